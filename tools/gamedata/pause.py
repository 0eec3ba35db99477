"""The pause menu and its screens (RpgPause 549..637) and the lists they open (RpgList 510..518):
items, equipment, settings, return to title, field magic, status, save and load.

Screen is 576 x 384. Every picture here is an action of sprite project 6 (the interface sprites
the menu releases when it closes), entry 0, made of colour boxes, so it needs no image file. The
cursor (p2 row 189) and the dialog window (row 261) are the title's.

Game numbers kept for this part: item 1 a potion (one member), item 2 a remedy (all members),
items 3..7 herbs; accessory 1 a sword (slot 0), accessory 2 a shield (slot 1), accessory 3 a club
(slot 0, the debug setup's); crests 0..7 named, crest 1 the one to equip; spells 19 (heal one) and
20 (heal all) in the spell group of crest 3 (group rows 3 * 6 + 1 ..), which the new game puts on
member 1.
"""
from common import DETAIL_VALUES, action, box
from gamedata import pack, s16, u8

PROJECT, ENTRY = 6, 0   # spr06 entry 0: every picture of the menu


# The actions of spr06 entry 0, in order; SPRITES maps each p2 row to its action.
ACTIONS = []
SPRITES = {}


def picture(rows, *parts):
    """Adds one action drawn by every p2 row in rows."""
    for r in rows:
        SPRITES[r] = [PROJECT, ENTRY, len(ACTIONS)]
    ACTIONS.append(action(*parts))


FULL = (576, 384, 0, 0)
picture([0xfb], box(*FULL, (20, 20, 60)))            # menu background: dark blue
picture([0x114], box(160, 36, 0, 0, (90, 90, 140)))  # menu button: slate
picture([0x115], box(*FULL, (20, 60, 20)))           # item and magic screens: dark green
picture([0x116], box(576, 352, 0, 32, (60, 40, 20)))  # equipment screen: dark brown, under the heading
picture([0x117], box(*FULL, (40, 20, 60)))           # status screen: dark purple
picture([0x118], box(*FULL, (20, 50, 60)))           # save / load screen: dark teal
picture(range(252, 259), box(32, 32, 0, 0, (240, 200, 160)))   # member face (252 + character)
picture(range(262, 270), box(16, 16, 0, 0, (200, 60, 200)))    # crest mark (262 + crest)
picture([0x145, 0x146, 0x147, 0x148], box(*FULL, (30, 30, 30)))  # settings pages' window: grey
picture(range(0x149, 0x151), box(32, 32, 0, 0, (200, 160, 0)))  # face page: one per crest owned
picture([0x111], box(12, 12, 0, 0, (0, 220, 0)))     # equipment compare: goes up (green)
picture([0x112], box(12, 12, 0, 0, (220, 0, 0)))     # equipment compare: goes down (red)
picture([44, 45, 46], box(16, 16, 0, 0, (160, 160, 220)))   # accessory slot / kind icons
picture([47], box(16, 16, 0, 0, (200, 60, 200)))     # crest slot icon
picture([57, 58], box(16, 16, 0, 0, (220, 220, 120)))  # item icons (used up / kept)
picture([270], box(16, 16, 0, 0, (230, 100, 60)))    # accessory detail kind: attack (red)
picture([271], box(16, 16, 0, 0, (100, 160, 255)))   # defence (blue)
picture([272], box(16, 16, 0, 0, (170, 170, 170)))   # neither (grey)
picture([212], box(254, 300, 312, 36, (10, 10, 40)))  # list frame (list rows on the right)
picture([213, 214], box(24, 12, 0, 0, (200, 200, 255)))  # list: more rows above / below
picture([0x153], box(12, 12, 0, 0, (255, 215, 0)))   # gold mark
# Touch boxes (pBinaryData[0] page 11, {x, y, w, h}).
MENU_X, MENU_Y, MENU_W, MENU_H, MENU_STEP = 400, 40, 160, 36, 40   # menu entries 37..43
PANEL_X, PANEL_Y, PANEL_W, PANEL_H, PANEL_STEP = 16, 40, 280, 88, 96   # members 45..47
LIST_X, LIST_Y, LIST_W, LIST_H = 320, 68, 240, 36                      # list rows 24..29
# The back button and the volume buttons are the shop's (back, quantity) with the same values.
BOXES = {
    20: [496, 320, 80, 64],                  # back (every screen)
    22: [LIST_X, 40, LIST_W, 24],            # list: scroll up
    23: [LIST_X, 300, LIST_W, 24],           # list: scroll down
    55: [280, 340, 80, 40],                  # previous member / previous text page
    56: [376, 340, 80, 40],                  # next member / next text page
    87: [180, 240, 48, 40],                  # volume minus
    88: [348, 240, 48, 40],                  # volume plus
    89: [180, 290, 96, 40],                  # volume: keep
    90: [300, 290, 96, 40],                  # volume: cancel
}
BOXES.update({24 + i: [LIST_X, LIST_Y + 38 * i, LIST_W, LIST_H] for i in range(6)})   # list rows
BOXES.update({37 + i: [MENU_X, MENU_Y + MENU_STEP * i, MENU_W, MENU_H] for i in range(7)})
BOXES.update({45 + i: [PANEL_X, PANEL_Y + PANEL_STEP * i, PANEL_W, PANEL_H] for i in range(3)})
BOXES.update({61 + i: [16, 48 + 96 * i, 544, 88] for i in range(3)})          # save slots 0..2
BOXES.update({65 + i: [16, 200 + 34 * i, 280, 32] for i in range(4)})         # equipment slots
BOXES.update({117 + i: [40, 40 + 44 * i, 240, 40] for i in range(6)})         # settings entries

# Positions (pBinaryData[0] page 14, {x, y}); rows not given are (0, 0). Digits are 9 px apart
# and right-aligned in their places (a level 2 places, HP 4, MP 3, experience 8); a text letter is
# 8 px wide and 16 high.
POS = {
    21: [16, 8],                             # screen title
    28: [-16, 8],                            # member cursor, from the member's panel
    0x1d: [-16, 10],                         # menu / settings cursor, from the entry
    # A member panel (pause menu, status, save slot summary), from its origin, beside the face
    # (32 x 32 at the origin): name and level; crest mark, crest name and crest level; HP, HP
    # max and the HP gauge; MP and the MP gauge.
    8: [40, 0], 9: [120, 2],
    17: [40, 20], 10: [60, 20], 11: [120, 22],
    12: [40, 44], 13: [88, 44], 15: [136, 48],
    14: [49, 64], 16: [136, 68],
    # A save slot summary, right of the panel: place name, play time (hours, minutes) and money.
    73: [256, 0], 0x44: [260, 24], 0x45: [292, 24], 0x46: [256, 64],
    65: [96, 48], 66: [0, 96],               # save slot summaries: first, then the step (col 1)
    104: [-16, 8],                           # equipment slot cursor, from the slot row
    167: [-16, 10],                          # list cursor, from the list row
    144: [320, 318],                         # list: description of the highlighted entry
    # Status screen, under the panel: strength, vitality, speed, magic; experience and the next
    # level's; the attack and defence of the slot 0 and 1 equipment, beside their names.
    90: [16, 132], 91: [88, 132], 92: [160, 132], 93: [232, 132],
    0x80: [16, 156], 0x81: [112, 156],
    0x66: [200, 210], 0x67: [200, 244],
    # Its crest column on the right: the heading, the eight crest levels and their gauges, the
    # equipped crest's name, then Lv1..Lv4 (its spells 64 px to the right).
    0x69: [320, 40], 0x7a: [320, 200],
    151: [LIST_X + 108, 44], 152: [LIST_X + 108, 304],   # list: more above / more below
    232: [300, 60],                          # settings: description of the entry
    266: [280, 192],                         # volume: the level
    271: [32, 40], 272: [0, 16],             # text pages: first line, then the line step (col 1)
}
POS.update({1 + i: [PANEL_X, PANEL_Y + PANEL_STEP * i] for i in range(3)})     # member panels
POS.update({48 + i: [MENU_X, MENU_Y + MENU_STEP * i] for i in range(7)})       # menu buttons
POS.update({56 + i: [MENU_X + 8, MENU_Y + MENU_STEP * i + 10] for i in range(7)})   # their labels
POS.update({75 + i: [24, 52 + 96 * i] for i in range(3)})                      # slot labels
POS.update({79 + i: [0, 80 + 96 * i] for i in range(3)})                       # slot cursor
POS.update({94 + i: [16, 200 + 34 * i] for i in range(4)})                     # equipment slots
POS.update({98 + i: [40, 208 + 34 * i] for i in range(4)})                     # their names
POS.update({153 + i: [LIST_X + 24, LIST_Y + 38 * i + 10] for i in range(6)})   # list rows
POS.update({233 + i: [48, 52 + 44 * i] for i in range(6)})                     # settings labels
POS.update({259 + i: [40, 40 + 44 * i] for i in range(6)})                     # settings cursor
# The equipment list's values of the highlighted accessory (rows 145..149), right of its name
# (row 144) and its kind mark (row 143, written by shop.py): common.py's detail line.
POS.update({145 + i: v for i, v in enumerate(DETAIL_VALUES)})
POS.update({0x6a + i: [320, 64 + 16 * i] for i in range(8)})                  # crest levels
POS.update({0x72 + i: [344, 68 + 16 * i] for i in range(8)})                  # their gauges
POS.update({0x7b + i: [320, 224 + 20 * i] for i in range(4)})                 # Lv1..Lv4
# The equipment screen's comparison, right of each value it compares (strength, vitality, speed,
# magic, attack, defence): the up or down mark, then the difference.
for i, r in enumerate([90, 91, 92, 93, 0x66, 0x67]):
    POS[0x82 + i] = [POS[r][0] + 30, POS[r][1]]
    POS[0x88 + i] = [POS[r][0] + 44, POS[r][1]]

# Texts (pBinaryData[6], one string a row, column 0).
LABELS = {   # page 2
    9: 'Load', 11: 'Slot 1', 12: 'Slot 2', 13: 'Slot 3',
    14: 'Load slot 1?', 15: 'Load slot 2?', 16: 'Load slot 3?', 17: 'Save',
    19: 'Save to slot 1?', 20: 'Save to slot 2?', 21: 'Save to slot 3?',
    30: 'Items', 31: 'Magic', 34: 'Status', 110: 'Back to the title?', 111: 'Volume',
    115: 'Items', 116: 'Equip', 117: 'Settings', 118: 'Title', 119: 'Magic', 120: 'Status',
    121: 'Save', 123: 'Crest', 124: 'Lv1', 125: 'Lv2', 126: 'Lv3', 127: 'Lv4',
    129: 'x', 130: 'Who casts?',
}
SETTINGS = {   # page 22: entries, their descriptions, volume names and levels, face page
    0: 'Music', 1: 'Sound', 2: 'Help', 3: 'Credits', 4: 'Faces', 5: 'Sound test',
    8: 'Music volume', 9: 'Sound volume', 10: 'How to play', 11: 'Who made it',
    12: 'Crests met', 13: 'Hear the music', 16: 'Music', 17: 'Sound', 29: '- +', 32: 'Faces',
}
SETTINGS.update({18 + v: str(v) for v in range(11)})   # levels 0..10
CRESTS = ['Fire', 'Water', 'Wind', 'Earth', 'Light', 'Dark', 'Sun', 'Moon']


def describe(d):
    d.rows(0, 2, 'u8', 3, SPRITES)           # sprite rows {project, entry, action}
    d.rows(0, 11, 's16', 4, BOXES)
    d.rows(0, 14, 's16', 2, POS)
    d.rows(0, 13, 'u8', 2, {6: [100, 4], 7: [100, 4]})   # bar sizes {w, h}: panel HP, MP and crest gauges
    d.rows(0, 12, 'u8', 3, {10: [200, 60, 200]})         # crest gauge colour {R, G, B}
    d.entry('spr%02d' % PROJECT, ENTRY, pack(ACTIONS))

    # pBinaryData[3] page 0, items: col 2 targets (0 one member, 1 all), 4 where usable (255
    # anywhere), 5 price, 6..13 four {effect, value} pairs (effect 1 HP), 18 kind (0 used up),
    # 19 sound on use.
    d.rows(3, 0, 's16', 20, {
        0: [],
        1: [0, 0, 0, 0, 255, 10, 1, 30] + [0] * 11 + [11],   # potion: one member, HP +30
        2: [0, 0, 1, 0, 255, 30, 1, 20] + [0] * 11 + [11],   # remedy: all members, HP +20
    })
    # Items 3..7, herbs: one member, HP +5 (a bag of more than six kinds makes the list scroll).
    d.rows(3, 0, 's16', 20, {i: [0, 0, 0, 0, 255, 5, 1, 5] + [0] * 11 + [11] for i in range(3, 8)})
    # pBinaryData[2] page 0, accessories: col 1 listed, 2 slot kind (0, 1, 2), 3..9 which
    # characters may wear it, 10 price, 11 attack, 12 defence, 13..16 strength, vitality, speed,
    # magic, 17..20 two {special, value} pairs. Row 0 is nothing equipped. The lists draw these
    # values as numbers, which have no minus: none is below 0.
    d.rows(2, 0, 's16', 21, {
        0: [],
        1: [0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 20, 5],       # sword: slot 0, attack 5
        2: [0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 20, 0, 4],    # shield: slot 1, defence 4
        3: [0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 20, 3, 0, 2],  # club (the debug setup's): attack 3, strength 2
    })
    # pBinaryData[1] page 15, spells: col 3 targets (0 one member, else all; in battle 2 all at
    # once), 4 side (1 party), 5 power % (in battle above 0 the party shakes, unhurt), 6 MP cost,
    # 7 where usable (255 anywhere), 9..16 four {effect, value} pairs (effect 1 HP).
    d.rows(1, 15, 's16', 21, {
        19: [0, 0, 0, 0, 1, 0, 3, 255, 0, 1, 25],    # heal: one member, 3 MP, HP +25
        20: [0, 0, 0, 2, 1, 100, 6, 255, 0, 1, 15],  # heal all: every member, 6 MP, HP +15
        25: [],   # the list reads up to row 1 + level + crest * 6: a level above 6 (start or
                  # debug data) lists the next group's rows, here empty
    })

    # pBinaryData[4] page 1 row 0: the enemy row a party member's iStatus[0] (0) names; a spell
    # cast on the field reads its col 19 (status resistance).
    d.rows(4, 1, 's16', 20, {0: []})

    d.rows(6, 2, 'str', 1, {r: [t] for r, t in LABELS.items()})
    d.rows(6, 3, 'str', 1, {0: [''], 1: ['Potion'], 2: ['Remedy']})                 # item names
    d.rows(6, 3, 'str', 1, {i: ['Herb %d' % i] for i in range(3, 8)})
    d.rows(6, 4, 'str', 1, {0: [''], 1: ['Heals one member'], 2: ['Heals everyone']})
    d.rows(6, 4, 'str', 1, {i: ['Heals a little'] for i in range(3, 8)})
    d.rows(6, 5, 'str', 1, {18: ['Heal'], 19: ['Heal all'], 24: ['']})             # spell names
    d.rows(6, 7, 'str', 1, {18: ['Heals one member'], 19: ['Heals everyone'], 24: ['']})
    # Crest names: rows 0..7 (face page, equipment slot 3), 8..15 and 16..23 (status panels).
    d.rows(6, 9, 'str', 1, {i + k: [c] for k in (0, 8, 16) for i, c in enumerate(CRESTS)})
    # Place names, by the place id of a scene record (19: the destination picker's own id).
    d.rows(6, 12, 'str', 1, {0: ['Meadow'], 1: ['Beach'], 19: ['Crossroads'], 20: ['Plains'],
                             30: ['Square'], 31: ['Fields']})
    d.rows(6, 15, 'str', 1, {2 + c: [n] for c, n in enumerate(['Ann', 'Bo', 'Cy', 'Di', 'Ed', 'Fay', 'Gil'])})
    d.rows(6, 18, 'str', 1, {0: ['-'], 1: ['Sword'], 2: ['Shield'], 3: ['Club']})  # accessory names
    # Help: ten pages of 18 lines (rows page * 18 + line); only the first lines have text.
    d.rows(6, 21, 'str', 1, {0: ['Tap a menu entry twice to open it.'],
                             1: ['Tap Back to close the menu.'], 18: ['Page 2.'], 179: ['']})
    d.rows(6, 22, 'str', 1, {r: [t] for r, t in SETTINGS.items()})
    d.rows(6, 25, 'str', 1, {0: ['Made with care.'], 14: ['']})                   # credits
