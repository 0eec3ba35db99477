"""Battles: the party's battle values, enemies, groups, formations, an encounter table, a special,
a spell, two items, bursts, the effects they play and every sprite a battle draws.

Screen 576 x 384. Party slot 0 stands at (460, 150) and slot 1 at (460, 230); enemies stand on
the left; the six command buttons run along the bottom; the status of slot n is a band from
(8, 250 + 40 n). Battle sprites are colour boxes: project 3 entry 0 holds the party's poses
(spr03), project 3 entry 1 the windows, buttons and markers (entry 2, the digits, is common.py's),
project 4 entry 0 (spr04) the enemies, the background and the two battle fades. The buttons'
words are drawn over their boxes from spr03 image 0 (spr0300 entry 0). Effects are efdata entry
10 drawn from efimg image 2.

Numbers kept for this part: enemies 1..3, groups 1..3, formations 1 and 2, encounter
table 1, special 1, spell 1, items 30 and 31, background 1, scenes 20 and 21 (map 20,
map image 20), evt02 entry 0, evtmove 126, effect
definition row 0 and effect sequences 0, 1, 10, 19, 22 and 50.
"""
from common import LABEL_H, action, box, label, words
from gamedata import image_entry, pack, png, s16, u8

PARTY = [(460, 150), (460, 230)]            # party slots 0 and 1 (pBinaryData[0] p4 rows 0, 1)
STATUS = [(8, 250), (8, 290)]               # status band origins of slots 0, 1 (p4 rows 4, 5)
BUTTON_Y, BUTTON_W, BUTTON_H = 336, 90, 40  # command buttons 0..5 at x = 3 + 95 n
AUTO = (90, 36, 480, 0)                     # auto toggle {w, h, x, y}: top right, above the list
ONE = [(150, 170)]                          # formation 1: one enemy
TWO = [(130, 120), (130, 250)]              # formation 2: two enemies
SCENE, MAP = 20, 20                         # the battle field scene and its map (map0001 entry 4)
EVENT_SCENE = 21                            # a scene whose event starts a battle (command 0x0F)


# Party poses: pBinaryData[0] page 1 row pose + character -> spr03 entry 0 action 2 * i + c.
POSES = [0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 140]
# idle, attack, burst, magic/item, low HP, down, frame-out, hurt, escape, burst move, portrait
# (level-up report, burst), cut-in (burst, level-up report)
SHADE = [255, 230, 210, 190, 150, 60, 120, 170, 100, 220, 255, 255]
COLOUR = [lambda s: (0, 0, s), lambda s: (0, s, 0)]          # character 0 blue, character 1 green

# Windows, buttons and markers: pBinaryData[0] page 2 row -> spr03 entry 1 action, with its parts.
UI = {
    28: [box(60, 16, -30, -40, (255, 255, 0))],        # "critical" label over an enemy: yellow
    29: [box(60, 16, -30, -40, (128, 128, 128))],      # "miss" label: grey
    30: [box(80, 20, 0, 0, (255, 128, 0))],            # level-up banner: orange
    31: [box(80, 20, 0, 0, (255, 0, 255))],            # crest-level-up banner: magenta
    219: [box(80, 20, 0, 0, (255, 64, 128))],          # level and crest up banner: pink
    34: [box(576, 40, 0, 0, (40, 40, 80))],            # enemy name panel of the target picker
    183: [box(576, 40, 0, 0, (40, 80, 40))],           # party panel of the ally pickers
    190: [box(20, 20, 0, 0, (255, 255, 255))],         # marker over the member whose turn it is
    210: [box(254, 300, 312, 36, (30, 30, 60))],       # item / spell list window in a battle
    211: [box(16, 16, -8, -8, (255, 0, 0))],           # marker on each enemy a choice can hit
    216: [box(576, 40, 0, 200, (0, 0, 80), 200)],      # message band (spell, item, escape names)
    217: [box(576, 384, 0, 0, (0, 40, 0))],            # second kind of battle background
    218: [box(576, 60, 0, 160, (80, 0, 80))],          # burst banner
    # auto toggle off and on (touch box p11 r11)
    247: [box(*AUTO, (80, 80, 80)), label(0, 12, *AUTO)],
    248: [box(*AUTO, (255, 200, 0)), label(0, 13, *AUTO)],
    345: [box(576, 384, 0, 0, (60, 0, 0))],            # defeat picture
    184: [box(200, 36, 0, 0, (0, 0, 60))],             # status band of character 0
    185: [box(200, 36, 0, 0, (0, 60, 0))],             # status band of character 1
}
# Command buttons 0..5 (burst, attack, magic, item, defend, escape): rows 192..197 lit, 198..203
# plain, drawn on the touch boxes p11 rows 13..18, each with its word: word cell n (black) when
# lit, 6 + n (white) when plain.
COMMANDS = ['Burst', 'Attack', 'Magic', 'Item', 'Defend', 'Escape']
for n in range(6):
    UI[192 + n] = [box(BUTTON_W, BUTTON_H, 3 + 95 * n, BUTTON_Y, (255, 255, 160)),
                   label(0, n, BUTTON_W, BUTTON_H, 3 + 95 * n, BUTTON_Y)]
    UI[198 + n] = [box(BUTTON_W, BUTTON_H, 3 + 95 * n, BUTTON_Y, (120, 120, 60)),
                   label(0, 6 + n, BUTTON_W, BUTTON_H, 3 + 95 * n, BUTTON_Y)]
UI_ROWS = sorted(UI)
# spr03 image 0: the word cells, one under another on a transparent ground: the commands lit
# (0..5) and plain (6..11), then the auto toggle off (12, white) and on (13, black).
BLACK, WHITE = (0, 0, 0), (255, 255, 255)
WORDS = ([(c, BUTTON_W, LABEL_H, BLACK, None) for c in COMMANDS] + [(c, BUTTON_W, LABEL_H, WHITE, None) for c in COMMANDS]
         + [('Auto off', 90, LABEL_H, WHITE, None), ('Auto on', 90, LABEL_H, BLACK, None)])

# Enemy e: pBinaryData[4] page 0 row e -> spr04 entry 0 actions 3 e - 3 (stand), 3 e - 2 (hurt),
# 3 e - 1 (falling), one box each.
ENEMY_COLOUR = {1: (200, 0, 0), 2: (200, 120, 0), 3: (90, 0, 90)}   # red, orange, dark purple


def enemy_actions(rgb):
    dim = tuple(c // 2 for c in rgb)
    return [action(box(64, 64, -32, -32, rgb)), action(box(64, 64, -28, -32, (255, 255, 255))),
            action(box(64, 64, -32, -32, dim))]


def effect():
    """efdata effect: stride 36, 1 part, 2 frames, no loop; the part is efimg image 2 drawn 32 x 32
    centred on the effect's place (corners, then the image's four corners in pixels), opaque."""
    part = s16(2, -16, -16, 16, -16, 16, 16, -16, 16, 0, 0, 8, 0, 8, 8, 0, 8) + u8(255, 0)
    return s16(36, 1, 2, 0) + part * 2


def describe(d):
    # ---- Party (the new-game party of the field part: characters 0 and 1) --------------------
    # pBinaryData[1] page 0 row c + 1: col 1 start level, 2 burst max (x 128), 3 timer max,
    # 4 critical %, 5..8 accessories and crest (0 none), 9..16 crest levels.
    d.rows(1, 0, 'u8', 17, {c: [0, 1, 5, 100, 5] for c in range(1, 8)})
    # Pages c + 1, values by level r (rows 1..4): col 0 level, 1 exp to reach it, 2 HP max,
    # 3 MP max, 4 attack, 5 defence, 6 speed, 7 skill, 8 magic defence.
    for c in range(1, 8):
        d.rows(1, c, 's16', 9, {r: [r, 20 * (r - 1), 20 + 10 * r + c, 5 + 5 * r, 5 + 2 * r, 3 + r, 4 + r, 3, 3 + r]
                                for r in range(1, 5)})
    # Page 8, crest experience by crest level: row 0 what a new game starts with (none), row l
    # what crest level l needs in each of crests 0..7 (cols 1..8).
    d.rows(1, 8, 's16', 9, {0: [0] * 9, 1: [0] + [5] * 8, 2: [0] + [200] * 8, 3: [0] + [400] * 8,
                            4: [0] + [600] * 8, 5: [0] + [800] * 8})
    # Page 15, spells: col 2 kind (0 attack stats, else magic stats), 3 range (0 one target),
    # 4 side (0 enemies, 1 party), 5 power %, 6 MP cost, 7 where usable (255 anywhere), 8 effect
    # sequence, 9..16 what it does afterwards ({type, value} x 4: type 1 adds HP), 17 frames,
    # 19, 20 list columns, 23..27 attributes (none). Spells are numbered crest * 6 + 1 on:
    # spell 1 (crest 0, level 1) strikes one enemy for 150 % magic power at 3 MP. (Spells 19
    # and 20 of crest 3 are the pause menu's heals.)
    d.rows(1, 15, 's16', 28, {1: [0, 0, 1, 0, 0, 150, 3, 255, 0]})
    # Page 16 row c + 1, bursts: col 3 range (1 every enemy), 4 side (0 enemies), 5 power %.
    d.rows(1, 16, 'u8', 6, {c: [0, 0, 0, 1, 0, 200] for c in range(1, 8)})

    # ---- Items: pBinaryData[3] page 0 -------------------------------------------------------
    # col 2 range (0 one target), 3 side (1 party), 4 where usable (255 anywhere), 5 price,
    # 6..13 what it does ({type, value} x 4: type 1 adds HP, 2 adds MP), 14 frames, 15 effect
    # sequence, 18 key item (0 no). Item 30 heals 15 HP, item 31 restores 5 MP.
    d.rows(3, 0, 'u8', 19, {30: [0, 0, 0, 1, 255, 10, 1, 15], 31: [0, 0, 0, 1, 255, 10, 2, 5]})

    # ---- Enemies: pBinaryData[4] -------------------------------------------------------------
    # Page 0 row e, the enemy's sprite: col 2 standing action, 3 hurt action, 4 falling action,
    # 5 project, 6 entry (spr04 entry 0 actions 3 e - 3 .. 3 e - 1).
    d.rows(4, 0, 'u8', 7, {e: [0, 0, 3 * e - 3, 3 * e - 2, 3 * e - 1, 4, 0] for e in (1, 2, 3)})
    # Page 1 row e, the enemy's values: 2 sprite row (page 0), 3 shake alone (0), 4 HP, 5 attack,
    # 6 defence, 7 speed, 8 skill, 9 magic defence, 11..15 attribute damage %, 19 resistance,
    # 20 burst max, 21 timer max, 22 gauge at the start, 23 critical %, 24 hit %, 25 money,
    # 26 experience, 27 crest experience, 28 drop %, 29 drop kind (0 item), 30 drop number,
    # 34..39 two action rows {kind (1 special by chance), chance, up to HP %}, 40 falls alone (0),
    # 41 hit effect sequence, 42, 43 the specials of those rows.
    def enemy(e, hp, atk, spd, money, exp, drop, special):
        v = [0] * 44
        v[2], v[4], v[5], v[6], v[7], v[8], v[9] = e, hp, atk, 2, spd, 5, 2
        v[11:16] = [100] * 5
        v[20], v[21], v[22], v[24] = 1, 100, 100, 100
        v[25], v[26], v[27], v[28], v[30] = money, exp, 5, drop, 30
        if special:
            v[34:37], v[42] = [1, 101, 100], special
        return v
    d.rows(4, 1, 's16', 44, {
        # Enemy 1 (red): 12 HP, attack 6, normal attacks; 30 money, 25 exp, 5 crest exp, always
        # drops item 30. Its gauge starts full (col 22 = timer max), so it strikes first.
        1: enemy(1, 12, 6, 4, 30, 25, 100, 0),
        # Enemy 2 (orange): 20 HP, uses special 1 on every turn (chance 101 of 0..100, at any HP).
        2: enemy(2, 20, 6, 4, 20, 10, 0, 1),
        # Enemy 3 (dark): 99 HP, attack 40, fast: its blows fell a member at once.
        3: enemy(3, 99, 40, 100, 0, 0, 0, 0),
    })
    # Page 2 row g, groups: col 2 enemy count, 3.. the enemies, 9 formation, 10 no rewards (0),
    # 11 battle music (pBinaryData[9] row 30), 12 no escape (0), 13 background, 14 own music (0).
    d.rows(4, 2, 'u8', 15, {
        1: [0, 0, 1, 1, 0, 0, 0, 0, 0, 1, 0, 30, 0, 1, 0],   # group 1: enemy 1 alone
        2: [0, 0, 2, 1, 2, 0, 0, 0, 0, 2, 0, 30, 0, 1, 0],   # group 2: enemies 1 and 2
        3: [0, 0, 2, 3, 3, 0, 0, 0, 0, 2, 0, 30, 0, 1, 0],   # group 3: two of enemy 3
    })
    # Page 3 row f, formations: enemy n stands at cols 2 + 2 n, 3 + 2 n.
    d.rows(4, 3, 's16', 6, {1: [0, 0] + list(ONE[0]), 2: [0, 0] + [v for p in TWO for v in p]})
    # Page 4 row t, encounter tables: cols 2, 3 the first and last group it draws from.
    d.rows(4, 4, 'u8', 4, {1: [0, 0, 1, 3]})
    # Page 5 row s, specials: col 2 kind (0 attack stats), 3 range (0 one target), 4 side
    # (1 party), 5 attack value, 8 effect sequence, 9..17 afterwards (nothing), 20 name + 1.
    d.rows(4, 5, 's16', 21, {1: [0, 0, 0, 0, 1, 8, 0, 0, 0] + [0] * 11 + [1]})
    # Page 6 row b, backgrounds: cols 0..2 project, entry, action; 4 = 0 draws it from here.
    d.rows(4, 6, 'u8', 5, {1: [4, 0, 9, 0, 0]})

    # ---- Screen rows: pBinaryData[0] ----------------------------------------------------------
    # Page 1 row pose + c: the party's battle sprites {project, entry, action}.
    d.rows(0, 1, 'u8', 3, {p + c: [3, 0, 2 * i + c] for i, p in enumerate(POSES) for c in (0, 1)})
    # Page 2: the battle's sprite rows (see UI), and the fades: 235 opening a battle, 236 closing
    # it (spr04 entry 0 actions 10, 11).
    d.rows(0, 2, 'u8', 3, {r: [3, 1, i] for i, r in enumerate(UI_ROWS)})
    d.rows(0, 2, 'u8', 3, {235: [4, 0, 10], 236: [4, 0, 11]})
    # Page 4, positions {x, y}: rows 0, 1 the party slots; 4, 5 their status bands; offsets from
    # a band: 12, 13 HP, 16, 17 MP, 20, 21 HP max, 24, 25 HP bar, 28, 29 MP bar, 32, 33 gauge bar,
    # 36, 37 burst bar.
    pos = {0: PARTY[0], 1: PARTY[1], 4: STATUS[0], 5: STATUS[1]}
    for first, off in ((12, (8, 4)), (16, (120, 4)), (20, (60, 4)), (24, (8, 24)), (28, (60, 24)),
                       (32, (110, 24)), (36, (160, 24))):
        pos.update({first: off, first + 1: off})
    d.rows(0, 4, 's16', 2, {r: list(v) for r, v in pos.items()})
    # Page 10, the digits of numbers (HP, damage, healing), are common.py's.
    # Page 11, touch boxes {x, y, w, h}: 11 auto toggle, 13..18 commands. The back button (20) and
    # the list's boxes (22..29) are the pause menu's.
    boxes = {11: [AUTO[2], AUTO[3], AUTO[0], AUTO[1]]}
    boxes.update({13 + n: [3 + 95 * n, BUTTON_Y, BUTTON_W, BUTTON_H] for n in range(6)})
    d.rows(0, 11, 's16', 4, boxes)
    # Page 12, bar colours {R, G, B}: 0 HP, 1 HP frame, 2 MP, 3 MP frame, 4, 5 burst (filling,
    # full), 6 burst frame, 7, 8 gauge (filling, full), 9 gauge frame.
    d.rows(0, 12, 'u8', 3, {0: [0, 200, 0], 1: [0, 60, 0], 2: [0, 0, 220], 3: [0, 0, 60], 4: [200, 0, 200],
                            5: [255, 120, 255], 6: [60, 0, 60], 7: [200, 200, 0], 8: [255, 255, 255],
                            9: [60, 60, 0]})
    # Page 13, bar sizes {w, h}: 0 HP, 1 MP, 2 burst, 3 gauge, 4 the picked enemy's HP.
    d.rows(0, 13, 'u8', 2, {0: [48, 6], 1: [48, 6], 2: [36, 6], 3: [44, 6], 4: [70, 8]})
    # Page 14, list positions {x, y}: 163 the icon's and 165 the count's offset in a line (the
    # other list rows are the pause menu's). The equipment list draws an "x" at 173, right of the
    # icon, and its second count 20 px further than 165: its seven places end inside the frame.
    d.rows(0, 14, 's16', 2, {163: [156, 0], 165: [144, 0]})

    # ---- Texts: pBinaryData[6] ----------------------------------------------------------------
    d.rows(6, 2, 'str', 1, {3: ['Could not escape'], 4: ['Escaped'], 42: ['EXP'], 43: ['CREST EXP'],
                            44: ['G'], 45: ['Found'], 103: ['First strike'], 104: ['Ambushed'], 112: ['All enemies'],
                            113: ['All allies']})
    d.rows(6, 3, 'str', 1, {30: ['Herb'], 31: ['Tonic']})                 # item names
    d.rows(6, 4, 'str', 1, {30: ['Heals 15 HP'], 31: ['Restores 5 MP']})  # item descriptions
    d.rows(6, 5, 'str', 1, {0: ['Flare']})                             # spell names (spell - 1)
    d.rows(6, 7, 'str', 1, {0: ['Burns one foe']})
    d.rows(6, 10, 'str', 1, {0: ['Crush']})                            # special names (col 20 - 1)
    d.rows(6, 14, 'str', 1, {0: ['Star Fall'], 1: ['Leaf Storm']})     # burst names by character
    d.rows(6, 15, 'str', 1, {9: ['Slime'], 10: ['Ogre'], 11: ['Wyrm']})   # enemy e + 8

    # ---- Sound rows -----------------------------------------------------------------------------
    d.rows(9, 0, 'u8', 1, {30: [13], 31: [12]})   # battle music (bgm_13), the battle field's (bgm_12)

    # ---- Effects: pBinaryData[7] ----------------------------------------------------------------
    # Page 0 row 0, the one effect: col 0 = 1 plays it from efdata, col 4 efdata entry 10.
    d.rows(7, 0, 'u8', 6, {0: [1, 0, 0, 0, 10, 0]})
    # Page 2, sequences the battle plays: one step of effect 0 in place, no sound, no shake, no
    # repeat. 0 bare-handed hits, spells, items, specials and enemy hits; 1 and 50 the bursts of
    # characters 0 and 1; 10 casting; 19 an enemy's wind-up; 22 the burst opening.
    d.rows(7, 2, 'u8', 9, {s: [1, 0, 0, 0, 0, 0, 0, 0, 0] for s in (0, 1, 10, 19, 22, 50)})
    d.entry('efdata', 10, effect())
    d.entry('efimg', 2, image_entry(png(8, 8, (255, 255, 200))))

    # ---- The battle field: scene 20 on map 20 -------------------------------------------------------
    # Map 20 (map0001 entry 4): 1 layer of 20 x 15 chips (1, 0) of map image 20 (grey), nothing
    # blocked.
    d.entry('map0001', MAP & 15, u8(1, 20, 15, 0) + u8(20, 0, 0, 0) + u8(1, 0) * 300 + bytes(300))
    d.file('map000020', png(64, 32, (90, 90, 90)))
    # Scene 20: map 20, the player walks, music row 31, layer 1, encounter table 1 after 2 moving
    # frames; route.py's three exits around the arrival tile (5, 5): (5, 4) to the square, (4, 5)
    # to scene 21, (5, 6) back to scene 0 (evt01 entries 0..2, iNo 1 << 9 | n).
    d.entry('evtscene', SCENE, s16(3, 0, MAP) + u8(0, 31, 0, 1, 0, 0, 0, 1, 2, MAP)
            + pack([s16(5, 4, 1 << 9), s16(4, 5, 1 << 9 | 1), s16(5, 6, 1 << 9 | 2)]))

    # Scene 21: map 20, no encounters; one event at tile (5, 3), evt02 entry 0 (iNo 2 << 9),
    # route.py's exit back to the battle field at (5, 6) (evt01 entry 3), and its exits to the
    # event scenes 5..16 (evt01 entries 4..15): above row 5 at x 7, 9, .., 17, then below it.
    d.entry('evtscene', EVENT_SCENE, s16(14, 0, MAP) + u8(0, 31, 0, 1, 0, 0, 0, 0, 0, MAP)
            + pack([s16(5, 3, 2 << 9), s16(5, 6, 1 << 9 | 3)]
                   + [s16(7 + 2 * (n % 6), 4 + 2 * (n // 6), 1 << 9 | 4 + n) for n in range(12)]))
    # evt02 entry 0: one page, always shown (three empty conditions), drawn by evtmove 126 facing
    # up; walking into it (list 2) runs command 0x0F: battle with group 1, opened by its fade
    # (a2 = 0).
    battle = s16(0x0F, 1, 0) + bytes(22)
    d.entry('evt02', 0, pack([bytes(12) + u8(126, 0, 0) + pack([s16(0), s16(0), s16(1) + battle])]))
    # evtmove 126: spr04 entry 1 action 0 whichever way the event faces; spr04 entry 1 action 0 is
    # a dark red 32 x 32 box.
    d.entry('evtmove', 126, s16(4, 1) + u8(1) + u8(0, 0, 0, 0, 0, 0, 0, 0))
    d.entry('spr04', 1, pack([action(box(32, 32, 0, 0, (120, 0, 0)))]))

    # ---- Sprites ----------------------------------------------------------------------------------
    d.entry('spr03', 0, pack([action(box(32, 48, -16, -24, COLOUR[c](s))) for s in SHADE for c in (0, 1)]))
    d.entry('spr03', 1, pack([action(*UI[r]) for r in UI_ROWS]))
    d.entry('spr0300', 0, image_entry(words(WORDS)))
    d.entry('spr04', 0, pack(enemy_actions(ENEMY_COLOUR[1]) + enemy_actions(ENEMY_COLOUR[2])
                             + enemy_actions(ENEMY_COLOUR[3])
                             + [action(box(576, 384, 0, 0, (20, 20, 40))),    # 9 background 1
                                action(box(576, 384, -60, 0, (0, 0, 0), 128)),   # 10 opening fade
                                action(box(576, 384, -60, 0, (0, 0, 0), 128))]))  # 11 closing fade
