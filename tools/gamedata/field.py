"""The field: what a new game sets up and what the player walks on.

Party and new-game tables (pBinaryData[1]), the player's sprite rows (pBinaryData[0] p0), the
on-screen controller (p11 boxes, p2 sprite rows), scene 0 (map 0, an examine event, a contact
event and route.py's companion) and scene 1 (map 1, where the debug setup starts), the maps and
their images, the event lists with their messages, and the debug setup (pBinaryData[11]).

Numbers kept for this part: scenes 0 and 1, maps 0 and 1 (map0000 entries 0 and 1), map images
0..2, evt00 entries 0 and 1, evtmove records 0 and 1, evttxt entries 0 and 1, spr01 entries 10..12,
spr02 entry 10, spr02 image 0. Sprites are colour boxes; the pause and debug buttons' words are
drawn over theirs from spr02 image 0 (spr0200 entry 0).
"""
from common import LABEL_H, action, box, label, words
from gamedata import image_entry, pack, png, s16, u8

W, H = 32, 24   # map 0 in tiles: wider than 24 and taller than 18, so the camera can follow
W1, H1 = 20, 15  # map 1 in tiles


def sprite(*actions):
    return pack(list(actions))


def tiles(w, h, chip):
    """A layer of w x h cells, each cell's chip (column, row) given by chip(x, y)."""
    return b''.join(u8(*chip(x, y)) for y in range(h) for x in range(w))


def wall0(x, y):
    """Map 0's blocked cells: its border, the cell (4, 3) two tiles above the start, and a
    pillar at (8, 10)."""
    return x in (0, W - 1) or y in (0, H - 1) or (x, y) in ((4, 3), (8, 10))


def event_page(move, direction, lists):
    """An event page: three 'always' conditions, the evtmove record (255 none), action 0, the
    direction, and the three command lists (0 automatic, 1 examine, 2 contact)."""
    return bytes(12) + u8(move, 0, direction) + pack([s16(len(l)) + b''.join(l) for l in lists])


def message(text):
    """Command 0x00: show evttxt entry text at (16, 300), all at once (speed 0), in white."""
    return s16(0, text, 16, 300, 0, 255, 255, 255, 0, 0, 0, 0, 0, 0)


def describe(d):
    # pBinaryData[0] page 0, the player's sprite rows: project, entry, then the action for each
    # direction (up, left, down, right). Row 0 standing, row 10 walking.
    d.rows(0, 0, 'u8', 6, {0: [1, 10, 0, 1, 2, 3], 10: [1, 10, 4, 5, 6, 7]})
    # spr01 entry 10, the player: standing actions 0..3 and walking actions 4..7, one 32x32 box
    # each, a shade per direction (walking a lighter one).
    d.entry('spr01', 10, sprite(*[action(box(32, 32, 0, 0, (40 + 50 * i, 40, 200))) for i in range(4)],
                                *[action(box(32, 32, 0, 0, (90 + 40 * i, 120, 255))) for i in range(4)]))
    # spr01 entry 11, the villager standing at the examine event: a green box for each direction.
    d.entry('spr01', 11, sprite(*[action(box(32, 32, 0, 0, (0, 160 + 20 * i, 0))) for i in range(4)]))
    # spr01 entry 12, the stone at the contact event: one grey box.
    d.entry('spr01', 12, sprite(action(box(32, 32, 0, 0, (150, 150, 150)))))
    # evtmove record 0, the villager: project 1, entry 11, one action whose four directions are
    # actions 0..3. Record 1, the stone: project 1, entry 12, action 0 whichever way it faces.
    d.entry('evtmove', 0, s16(1, 11) + u8(1) + u8(0, 1, 2, 3, 0, 0, 0, 0))
    d.entry('evtmove', 1, s16(1, 12) + u8(1) + u8(0, 0, 0, 0, 0, 0, 0, 0))

    # pBinaryData[0] page 11, touch boxes {x, y, w, h}: 0..3 the pad's up, left, down and right;
    # 8 the whole screen (confirm while a message shows); 10 the pause button (top right);
    # 149 the debug setup button on the title menu (top left).
    d.rows(0, 11, 's16', 4, {0: [48, 240, 48, 48], 1: [0, 288, 48, 48], 2: [48, 335, 48, 48],
                             3: [96, 288, 48, 48], 8: [0, 0, 576, 384], 10: [528, 0, 48, 48],
                             149: [0, 0, 48, 48]})
    # pBinaryData[0] page 2, sprite rows {project, entry, action}: 179 the pad, 180 its arrows,
    # 220 the message window, 340 the mark of a message waiting for a tap, 343 the debug button.
    # All in spr02 entry 10.
    d.rows(0, 2, 'u8', 3, {179: [2, 10, 0], 180: [2, 10, 1], 220: [2, 10, 2], 340: [2, 10, 4], 343: [2, 10, 3]})
    # spr02 entry 10: 0 the pad (a grey square, drawn 48 to the left), 1 its four arrows (blue
    # boxes over boxes 0..3, also drawn 48 to the left), 2 the message window (a dark blue band;
    # it comes out over its text, which has the same priority, so it lets white text show light
    # through it), 3 the debug button (red, "Debug" in white), 4 the waiting mark (a small white
    # box). The pause button (box 10) is a yellow box, "Menu" in black, drawn with the pad.
    d.entry('spr02', 10, sprite(
        action(box(144, 144, 48, 240, (128, 128, 128), 128), box(48, 48, 576, 0, (255, 220, 0)),
               label(0, 0, 48, 48, 576, 0)),
        action(*[box(40, 40, 48 + x + 4, y + 4, (0, 0, 255)) for x, y in ((48, 240), (0, 288), (48, 335), (96, 288))]),
        action(box(576, 96, 0, 288, (0, 0, 96), 96)),
        action(box(48, 48, 0, 0, (255, 0, 0)), label(0, 1, 48, 48, 0, 0)),
        action(box(8, 8, 0, 0, (255, 255, 255)))))
    # spr02 image 0, the word cells on a transparent ground: 0 "Menu", 1 "Debug".
    d.entry('spr0200', 0, image_entry(words([('Menu', 48, LABEL_H, (0, 0, 0), None),
                                             ('Debug', 48, LABEL_H, (255, 255, 255), None)])))

    # pBinaryData[1] page 0, one row a character (rows 1..7): col 1 start level, 2 burst max,
    # 3 timer max, 4 critical %, 5..8 accessories (0 none), 9..16 crests (0 none).
    d.rows(1, 0, 'u8', 17, {c: [0, 1, 5, 100, 5] for c in range(1, 8)})
    # pBinaryData[1] pages 1..7, a character's values by level: row r holds col 0 the level r,
    # 1 exp, 2 HP max, 3 MP max, 4 attack, 5 defence, 6 speed, 7 skill, 8 magic defence.
    # New game reads exp from row 1 and HP/MP max from row 2.
    for c in range(1, 8):
        d.rows(1, c, 's16', 9, {r: [r, 20 * (r - 1), 20 + 10 * r + c, 5 + 5 * r, 5 + 2 * r, 3 + r, 4 + r, 3, 3 + r]
                                for r in range(1, 5)})
    # pBinaryData[1] page 17, the new-game inventory from row 1: {1, kind (0 accessory,
    # 1 item, 2 crest), number, count}; 3 of item 1 and accessory 1; row 3 (col 0 = 0) ends it.
    d.rows(1, 17, 'u8', 4, {1: [1, 1, 1, 3], 2: [1, 0, 1, 1], 3: [0, 0, 0, 0]})

    # pBinaryData[11], the debug setup (page 0 row 0 col 0, the switch that shows the title's
    # debug button, ships off: title.py gives it).
    # Page 1 the party {character, 4 accessories, 8 crests}: characters 0 and 1; -1 ends.
    # Page 2 items {number, count}: 5 of item 2. Page 3 accessories: 2 of accessory 3.
    # Page 4 flags {number, value}: flag 100 on (a scene start clears flags 0..98).
    # Page 5 values {number, value}: value 2 = 7.
    # Page 6 rows 0..4 col 0: scene 1, tile (6, 7), facing down, encounters stopped; row 5:
    # characters 0 and 1 join. Page 7 crests, one a row: crest 0 = 2.
    d.rows(11, 1, 's16', 13, {0: [0], 1: [1], 2: [-1]})
    d.rows(11, 2, 's16', 2, {0: [2, 5], 1: [-1, 0]})
    d.rows(11, 3, 's16', 2, {0: [3, 2], 1: [-1, 0]})
    d.rows(11, 4, 's16', 2, {0: [100, 1], 1: [-1, 0]})
    d.rows(11, 5, 's16', 2, {0: [2, 7], 1: [-1, 0]})
    d.rows(11, 6, 's16', 5, {0: [1], 1: [6], 2: [7], 3: [2], 4: [1], 5: [1, 1, 0, 0, 0]})
    d.rows(11, 7, 's16', 1, {0: [2]})

    # evtscene 0: 3 events, map 0, the player walks (auto 0), no BGM, layer 1, no encounters;
    # event 0 the villager at tile (6, 5) (evt00 entry 0), event 1 at tile (4, 8) (evt00 entry 1),
    # event 2 the companion at tile (5, 4) (evt00 entry 2, route.py's).
    head = lambda n, m: s16(n, 0, m) + u8(0, 0, 0, 1, 0, 0, 0, 0, 0, m)
    d.entry('evtscene', 0, head(3, 0) + pack([s16(6, 5, 0), s16(4, 8, 1), s16(5, 4, 2)]))
    # evtscene 1: no events, map 1, the player walks.
    d.entry('evtscene', 1, head(0, 1) + pack([]))
    # Messages end with \\k, so each waits for a tap (box 8) before it closes.
    # evt00 entry 0, the villager: one page, shown by evtmove record 0 facing down; examining it
    # shows message 0.
    d.entry('evt00', 0, pack([event_page(0, 2, [[], [message(0)], []])]))
    # evt00 entry 1, a stone: one page, shown by evtmove record 1; walking into it shows message 1.
    d.entry('evt00', 1, pack([event_page(1, 0, [[], [], [message(1)]])]))
    d.entry('evttxt', 0, b'Hello, traveller.\\k')
    d.entry('evttxt', 1, b'You step on a loose stone.\\k')

    # map0000 entry 0, map 0: 2 layers, W x H, chip (0, 0) not drawn (trans 0). Layer 0 image 0
    # drawn as chips, all chip (1, 0) (grass); layer 1 image 1 drawn as chips, chip (1, 0) (wall)
    # on the blocked cells and (0, 0) (nothing) elsewhere. Status: bit 0 on the blocked cells.
    d.entry('map0000', 0, u8(2, W, H, 0)
            + u8(0, 0, 0, 0) + tiles(W, H, lambda x, y: (1, 0))
            + u8(1, 0, 0, 0) + tiles(W, H, lambda x, y: (1, 0) if wall0(x, y) else (0, 0))
            + bytes(int(wall0(x, y)) for y in range(H) for x in range(W)))
    # map0000 entry 1, map 1: 1 layer, W1 x H1, image 2 drawn as chips, all chip (1, 0); nothing
    # blocked.
    d.entry('map0000', 1, u8(1, W1, H1, 0) + u8(2, 0, 0, 0) + tiles(W1, H1, lambda x, y: (1, 0)) + bytes(W1 * H1))
    # Map images, two 32x32 chips side by side: 0 green (grass), 1 brown (wall), 2 sand.
    d.file('map000000', png(64, 32, (40, 160, 40)))
    d.file('map000001', png(64, 32, (120, 80, 40)))
    d.file('map000002', png(64, 32, (220, 200, 120)))
