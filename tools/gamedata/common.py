"""What every screen draws with: the text-image glyph table (printable ASCII on one page) and
the word images of the buttons, all in DejaVu Sans Mono (Debian's fonts-dejavu-core, drawn with
python3-pil), the sprite parts that draw colour boxes, textures and words, and the digits of
numbers that the pause menu, the battle and the code panel share."""
import io

from PIL import Image, ImageDraw, ImageFont

from gamedata import image_entry, pack, s16, u16, u8

FONT = 16     # glyph cell size in pixels
PER_ROW = 16  # glyphs a row on the page
TTF = '/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf'
SIZE = 13     # point size: a letter is at most 8 pixels wide (the code moves 8 a letter) and 15 high
LABEL_H = 18  # height of a button's word cell in a words() image of labels
# The digits of numbers: pBinaryData[0] page 10 row 10 k + d draws digit d of colour set k, a
# 7 x 12 part of spr03 image 1 (spr0300 entry 1), through an action of spr03 entry 2. The code
# steps 8 or 9 px a digit. Sets: 0 numbers, 1 HP under 30 %, 2 a value going down (and HP 0),
# 3 going up; 4 damage and 7 healing (the code's effect bit adds 40 to sets 0 and 3), shown for
# 30 frames unless the battle clears them first. Rows 80..89, the code panel's digits, are set 0.
DIGIT_W, DIGIT_H = 7, 12   # a digit's ink (in an 8 px wide cell of the image)
DIGIT_PROJECT, DIGIT_ENTRY, DIGIT_IMAGE = 3, 2, 1
DIGIT_SETS = {0: (235, 235, 235), 1: (255, 200, 0), 2: (255, 80, 80), 3: (90, 230, 90),
              4: (255, 150, 40), 7: (90, 220, 255)}
# The detail line under a list of accessories, the same in the shop's lists and the equipment
# list, whose kind mark is one row (p14 row 143): the mark {x, y}, then the places of the five
# values right of it (attack or defence, strength, vitality, speed, magic).
KIND_MARK = [376, 316]
DETAIL_VALUES = [[398 + 32 * i, 318] for i in range(5)]


def font():
    return ImageFont.truetype(TTF, SIZE)


def encode(img):
    out = io.BytesIO()
    img.save(out, 'PNG', optimize=True)
    return out.getvalue()


def glyphs(codes):
    """The glyph page: each code white in the top-left 8 x 16 of its 16 x 16 cell, on a
    transparent ground, so the colour the code sets tints it. The page is square: the code
    takes a glyph's extent in texture units from the page's width, across and down."""
    img = Image.new('RGBA', (PER_ROW * FONT, PER_ROW * FONT), (255, 255, 255, 0))
    draw, face = ImageDraw.Draw(img), font()
    for i, c in enumerate(codes):
        draw.text(((i % PER_ROW) * FONT, (i // PER_ROW) * FONT - 1), chr(c), (255, 255, 255, 255), face)
    return encode(img)


def digits():
    """The digits image: row k the digits 0..9 in colour set k's colour (sets in order), each in
    an 8 x 12 cell, its ink from the cell's left and 2 px down, on a transparent ground."""
    img = Image.new('RGBA', (128, 128), (255, 255, 255, 0))
    draw, face = ImageDraw.Draw(img), font()
    for k, rgb in enumerate(DIGIT_SETS.values()):
        for n in range(10):
            draw.text((n * 8, k * DIGIT_H - 2), str(n), rgb + (255,), face)
    return encode(img)


def words(cells):
    """Button images: cells [(word, w, h, text rgb, ground rgb or None for transparent)] one
    under another from the top-left, each word centred in its w x h cell. The image is the
    next power of two wide and high that holds them."""
    w = max(c[1] for c in cells)
    h = sum(c[2] for c in cells)
    img = Image.new('RGBA', (1 << (w - 1).bit_length(), 1 << (h - 1).bit_length()), (255, 255, 255, 0))
    draw, face = ImageDraw.Draw(img), font()
    y = 0
    for word, cw, ch, text, ground in cells:
        if ground:
            draw.rectangle((0, y, cw - 1, y + ch - 1), tuple(ground) + (255,))
        draw.text((cw // 2, y + ch // 2), word, tuple(text) + (255,), face, anchor='mm')
        y += ch
    return encode(img)


def box(w, h, x, y, rgb, alpha=255):
    """A 22-byte colour-box sprite part: w x h at (x, y) from where the sprite is drawn, in one
    colour. The code draws a colour box only when the low bytes of w and h are not 0: no side is
    a multiple of 256."""
    return u8(1) + s16(w, h, x, y) + u8(*rgb) + bytes(8) + u8(alpha, 0)


def texture(image, x, y, w, h, src=(0, 0, 8, 8)):
    """A sprite part drawing the part src {x, y, w, h} of an image (all of an 8 x 8 one unless
    given) stretched to w x h at (x, y), opaque."""
    return u8(0) + s16(image, *src) + s16(w, h, x, y) + u8(0, 255, 0)


def action(*parts, wait=0):
    """One action of one still frame holding its parts, shown for wait + 2 calls: no loop, no
    motion. A sprite task draws it on after it ends unless it was told to end with it."""
    return u8(1, 0) + s16(0, 0, 0, 0) + pack([u8(len(parts), wait) + b''.join(parts)])


def label(image, k, w, h, x, y):
    """A sprite part drawing cell k (w x LABEL_H from y = LABEL_H k) of a words() image of
    labels, 1:1, centred down a w x h button at (x, y), opaque."""
    return texture(image, x, y + (h - LABEL_H) // 2, w, LABEL_H, (0, LABEL_H * k, w, LABEL_H))


def describe(d):
    codes = range(0x20, 0x7f)
    table = s16(1, len(codes), FONT)
    for i, c in enumerate(codes):
        table += u16(c)[::-1] + s16(0, (i % PER_ROW) * FONT, (i // PER_ROW) * FONT)
    d.file('textimage', table)
    d.file('textimage00', glyphs(codes))
    # The digits: one still frame each (wait 30 for damage and healing), drawn 1:1 from the image.
    actions, sprite = [], {}
    for k, key in enumerate(DIGIT_SETS):
        for n in range(10):
            part = texture(DIGIT_IMAGE, 0, 0, DIGIT_W, DIGIT_H, (n * 8, k * DIGIT_H, DIGIT_W, DIGIT_H))
            sprite[10 * key + n] = [DIGIT_PROJECT, DIGIT_ENTRY, len(actions)]
            actions.append(action(part, wait=30 if key > 3 else 0))
    sprite.update({80 + n: sprite[n] for n in range(10)})
    d.entry('spr%02d' % DIGIT_PROJECT, DIGIT_ENTRY, pack(actions))
    d.entry('spr%02d00' % DIGIT_PROJECT, DIGIT_IMAGE, image_entry(digits()))
    d.rows(0, 10, 'u8', 3, sprite)
