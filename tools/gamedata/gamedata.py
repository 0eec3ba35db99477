#!/usr/bin/env python3
"""Writes the game's data files into src/main/res/raw from the readable descriptions beside it.

Run from anywhere: python3 tools/gamedata/gamedata.py. Each description module (every other .py
file in this folder) has describe(d) and adds its part: table rows, pack entries, whole files. Two modules may give
the same row or entry only with the same value. The formats are those the game's code reads.
Every R.raw name that no module gives is written as an empty pack (or a silent sound).
"""
import importlib, os, re, struct, sys, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, '..', '..'))
RAW = os.path.join(ROOT, 'src', 'main', 'res', 'raw')
AREAS = sorted(f[:-3] for f in os.listdir(HERE) if f.endswith('.py') and f != 'gamedata.py')

KINDS = {'u8': (0, '<B'), 's16': (1, '<h'), 's32': (2, '<i'), 'str': (4, None)}
WIDTH = {'u8': 0, 's16': 1, 's32': 2, 'str': 3}


def u8(*v): return struct.pack('<%dB' % len(v), *v)
def s16(*v): return struct.pack('<%dh' % len(v), *v)
def u16(*v): return struct.pack('<%dH' % len(v), *v)
def s32(*v): return struct.pack('<%di' % len(v), *v)


def pack(entries):
    """u16 n; n x {u32 pos, u32 size}; payloads in order."""
    out, pos = [], 0
    for e in entries:
        out.append(struct.pack('<II', pos, len(e)))
        pos += len(e)
    return u16(len(entries)) + b''.join(out) + b''.join(entries)


def png(w, h, rgb):
    """A w x h image of one solid colour."""
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def image_entry(img):
    """A packed image as the sprite, effect and text loaders read it: 32 skipped bytes first."""
    return bytes(32) + img


def wav(samples=800):
    """A short silent 8 kHz mono sound."""
    data = bytes(2 * samples)
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt '
            + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 16000, 2, 16) + b'data' + struct.pack('<I', len(data)) + data)


class Data:
    def __init__(self):
        self.pages = {}    # (table, page) -> [kind, cols, {row: values}]
        self.entries = {}  # file -> {index: bytes}
        self.files = {}    # file -> bytes

    def rows(self, table, page, kind, cols, rows):
        """Rows of pBinaryData[table] page: kind u8/s16/s32/str, cols columns, {row: [values]}.
        Modules may give one page with other widths: it takes the most columns and the widest
        kind (u8 < s16 < s32); a row given twice must hold the same values."""
        p = self.pages.setdefault((table, page), [kind, cols, {}])
        if (p[0] == 'str') != (kind == 'str'):
            raise ValueError('table %d page %d: strings and numbers' % (table, page))
        if WIDTH[kind] > WIDTH[p[0]]:
            p[0] = kind
        p[1] = max(p[1], cols)
        for r, v in rows.items():
            v = list(v)
            if len(v) > cols:
                raise ValueError('table %d page %d row %d: more than %d values' % (table, page, r, cols))
            old = p[2].get(r)
            if old is not None:
                n = max(len(old), len(v))
                pad = lambda x: x + [x and isinstance(x[0], str) and '' or 0] * (n - len(x))
                if pad(list(old)) != pad(v):
                    raise ValueError('table %d page %d row %d given twice: %r, %r' % (table, page, r, old, v))
                v = max(old, v, key=len)
            p[2][r] = v

    def entry(self, name, index, data):
        """Entry index of the pack file name."""
        e = self.entries.setdefault(name, {})
        if e.get(index, data) != data:
            raise ValueError('%s entry %d given twice' % (name, index))
        e[index] = data

    def file(self, name, data):
        if self.files.get(name, data) != data:
            raise ValueError('%s given twice' % name)
        self.files[name] = data

    def table(self, k):
        """u32 page count; directory {u32 page offset, 4 unused} a page; pages. Pages no module
        gives share one empty page (type 5: every read gives 0)."""
        pages = {p: v for (t, p), v in self.pages.items() if t == k}
        count = max(pages) + 1 if pages else 1
        body, where = [], {}
        pos = 4 + 8 * count
        empty = s16(0, 0) + u8(5)
        for p in range(count):
            if p not in pages:
                if None not in where:
                    where[None] = pos
                    body.append(empty)
                    pos += len(empty)
                where[p] = where[None]
                continue
            kind, cols, rows = pages[p]
            n = max(rows) + 1 if rows else 0
            blank = 0 if kind != 'str' else ''
            grid = [list(rows.get(r, [])) + [blank] * (cols - len(rows.get(r, []))) for r in range(n)]
            code, fmt = KINDS[kind]
            if kind == 'str':
                strings = [c.encode('ascii') if isinstance(c, str) else bytes(c) for row in grid for c in row]
                cells, text, off = b'', b'', 6 * len(strings)
                for b in strings:
                    cells += struct.pack('<Ih', off + len(text), len(b))
                    text += b
                data = cells + text
            else:
                data = b''.join(struct.pack(fmt, c) for row in grid for c in row)
            where[p] = pos
            page = s16(cols, n) + u8(code) + data
            body.append(page)
            pos += len(page)
        head = struct.pack('<I', count) + b''.join(struct.pack('<II', where[p], 0) for p in range(count))
        return head + b''.join(body)

    def build(self):
        out = dict(self.files)
        tables = {t for t, _ in self.pages}
        if tables:
            out['binary'] = pack([self.table(k) if k in tables else self.table(-1) for k in range(max(tables) + 1)])
        for name, e in self.entries.items():
            out[name] = pack([e.get(i, b'') for i in range(max(e) + 1)])
        return out


def raw_names():
    r = open(os.path.join(ROOT, 'src/main/java/com/me/games/trinitycrest1/R.java')).read()
    return re.findall(r'int (\w+)\s*=', re.search(r'class raw \{(.*?)\}', r, re.S).group(1))


def main():
    sys.path.insert(0, HERE)
    d = Data()
    for area in AREAS:
        importlib.import_module(area).describe(d)
    out = d.build()
    for name in raw_names():
        sound = name.startswith(('bgm_', 'se_'))
        data = out.pop(name, wav() if sound else u16(0))
        with open(os.path.join(RAW, name + ('.wav' if sound else '')), 'wb') as f:
            f.write(data)
    if out:
        raise ValueError('no R.raw name for %s' % sorted(out))


if __name__ == '__main__':
    main()
