"""What every screen draws with: the text-image glyph table (printable ASCII on one page) and
the word images of the buttons, all in DejaVu Sans Mono (Debian's fonts-dejavu-core, drawn with
python3-pil), and the sprite parts that draw colour boxes, textures and words."""
import io

from PIL import Image, ImageDraw, ImageFont

from gamedata import s16, u16, u8

FONT = 16     # glyph cell size in pixels
PER_ROW = 16  # glyphs a row on the page
TTF = '/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf'
SIZE = 13     # point size: a letter is at most 8 pixels wide (the code moves 8 a letter) and 15 high
LABEL_H = 18  # height of a button's word cell in a words() image of labels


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
