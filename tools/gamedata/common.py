"""What every screen draws with: the text-image glyph table (printable ASCII on one page)."""
from gamedata import png, s16, u16

FONT = 16     # glyph cell size in pixels
PER_ROW = 16  # glyphs a row on the page


def describe(d):
    codes = range(0x20, 0x7f)
    table = s16(1, len(codes), FONT)
    for i, c in enumerate(codes):
        table += u16(c)[::-1] + s16(0, (i % PER_ROW) * FONT, (i // PER_ROW) * FONT)
    d.file('textimage', table)
    d.file('textimage00', png(PER_ROW * FONT, 8 * FONT, (255, 255, 255)))
