"""Shop, inn, destination picker and code entry: what RpgShop (638..672) and the buy and sell
lists of RpgList (505..520) read, and the scenes whose events open them (command 0x12 with
sub-commands 7, 9, 13 and 0x16).

Numbers kept for this part: scenes 30 and 31 (evtscene), map 29 (map0001 entry 13) drawn from map
image 19, evt02 entries 20..23, evtmove record 120, spr08 entry 81 (colour boxes, and the code
keys' words from spr08 image 6), shop 0 (pBinaryData[10] page 0), item 29, accessory 12,
destination set 0 with destinations 1 and 2. Screen is 576 x 384.
"""
from common import DETAIL_VALUES, KIND_MARK, LABEL_H, action, box, label, words
from gamedata import image_entry, pack, png, s16, u8

SPR_PROJ, SPR_ENTRY = 8, 81   # spr08 entry 81: every picture of these screens
MOVE = 120                    # evtmove record of the people in the scenes
ITEM, ACC = 29, 12            # the item and the accessory the shop sells
SHOP = 0                      # pBinaryData[10] page of the shop
INN_PRICE = 50
GIFT = 300                    # money the shopkeeper gives before the shop opens
CODE = (3, 1, 4, 1)           # the digits the door wants
SHOPS, FIELDS = 30, 31        # scenes: the square with the shop and friends, and the fields
MAP, MAP_IMAGE = 29, 19
CODE_X, CODE_Y = 160, 48      # code panel origin (the event command passes it)
KEYS_IMAGE = 6                # spr08 image 6 (spr0800 entry 6): the words of the code keys
# Code keys 0..9 (digits), 10 delete, 11 confirm: the touch box from the panel origin (p11 rows
# 102..113, three a row), the word and its colour on the key's box.
KEYS = [([16 + 60 * (i % 3), 40 + 48 * (i // 3), 52, 40], w, rgb)
        for i, (w, rgb) in enumerate([(str(n), (90, 90, 100)) for n in range(10)]
                                     + [('Del', (150, 50, 50)), ('OK', (40, 130, 60))])]


# The actions of spr08 entry 81, and the sprite rows (pBinaryData[0] p2 or p10) that name them.
# The lists' icons (p2 rows 46, 57, 272), the money mark (339), the back box (p11 row 20) and the
# quantity boxes (87..90, the volume's) are pause.py's; the digits of numbers (p10), common.py's.
ACTIONS = [
    action(box(576, 384, 0, 0, (60, 40, 20))),        # 0 shop window (p2 row 285)
    action(box(254, 230, 161, 110, (40, 40, 90))),    # 1 quantity dialog (p2 row 286)
    # 2 code panel (p2 row 296): each key a box on its touch box with its word in white
    action(box(200, 240, 0, 0, (30, 30, 30)),
           *[part for k, ((x, y, w, h), _, rgb) in enumerate(KEYS)
             for part in (box(w, h, x, y, rgb), label(KEYS_IMAGE, k, w, h, x, y))]),
    action(box(576, 384, 0, 0, (20, 90, 40))),        # 3 destination map (p2 row 349)
    action(box(16, 16, 0, 0, (255, 60, 60))),         # 4 party marker on the map (p2 rows 314, 315)
    # 5..8 a person in the scenes, facing up, left, down, right: one shade each
    *[action(box(32, 32, 0, 0, (220, 120 + 30 * i, 60))) for i in range(4)],
    # 9, 10 the marks of party members who may wear the accessory in a list's detail (p2 rows
    # 287, 288 for characters 0 and 1, drawn at the screen's origin): blue, green
    action(box(12, 12, 160, 320, (0, 0, 255))), action(box(12, 12, 176, 320, (0, 200, 0))),
]


def cmd(*a):
    """One 28-byte command record: a0 the command, a1..a13 its arguments."""
    return s16(*(list(a) + [0] * (14 - len(a))))


def page(examine, direction=2):
    """An event page: three 'always' conditions, evtmove record MOVE, action 0, the direction,
    then the three command lists: none automatic, examine, none on contact."""
    return bytes(12) + u8(MOVE, 0, direction) + pack([s16(0), s16(len(examine)) + b''.join(examine), s16(0)])


def scene(events, place):
    """Scene record: events {x tile, y tile, iNo}; map 29, the player walks, no BGM, layer 1,
    no encounter, place id place (its name is pause.py's row)."""
    return s16(len(events), 0, MAP) + u8(0, 0, 0, 1, 0, 0, 0, 0, 0, place) + pack([s16(*e) for e in events])


def evt02(n):
    return (2 << 9) | n


def describe(d):
    d.entry('spr%02d' % SPR_PROJ, SPR_ENTRY, pack(ACTIONS))
    d.entry('spr%02d00' % SPR_PROJ, KEYS_IMAGE, image_entry(words([(w, 52, LABEL_H, (255, 255, 255), None)
                                                                   for _, w, _ in KEYS])))
    # evtmove record 120: project 8, entry 81, one action whose four directions are actions 5..8.
    d.entry('evtmove', MOVE, s16(SPR_PROJ, SPR_ENTRY) + u8(1) + u8(5, 6, 7, 8, 0, 0, 0, 0))
    # pBinaryData[0] page 2, sprite rows {project, entry, action}.
    d.rows(0, 2, 'u8', 3, {
        285: [SPR_PROJ, SPR_ENTRY, 0],   # shop window
        286: [SPR_PROJ, SPR_ENTRY, 1],   # quantity dialog
        296: [SPR_PROJ, SPR_ENTRY, 2],   # code entry panel
        349: [SPR_PROJ, SPR_ENTRY, 3],   # destination map (table 15 row 0 column 0)
        314: [SPR_PROJ, SPR_ENTRY, 4],   # marker of character 0 leading the party
        315: [SPR_PROJ, SPR_ENTRY, 4],   # marker of character 1 leading the party
        287: [SPR_PROJ, SPR_ENTRY, 9],   # character 0 may wear the accessory
        288: [SPR_PROJ, SPR_ENTRY, 10],  # character 1 may wear the accessory
    })

    # pBinaryData[0] page 11, touch boxes {x, y, w, h}.
    d.rows(0, 11, 's16', 4, {
        73: [24, 40, 120, 40],      # shop: buy
        74: [24, 96, 120, 40],      # shop: sell
        138: [440, 40, 40, 40],     # list: scroll back
        139: [440, 250, 40, 40],    # list: scroll on
        **{140 + i: [160, 40 + 42 * i, 260, 40] for i in range(5)},   # list: the five rows
        **{102 + i: k[0] for i, k in enumerate(KEYS)},   # code keys, from the panel origin
    })
    # pBinaryData[0] page 14, text and cursor positions {x, y}.
    d.rows(0, 14, 's16', 2, {
        22: [20, 332], 23: [52, 332], 24: [16, 366],   # money bar: hours (and label), minutes, money
        187: [8, 52], 188: [8, 108],                   # shop cursor on buy, on sell
        190: [40, 52], 192: [40, 108],                 # shop labels buy, sell
        **{172 + i: [200, 52 + 42 * i] for i in range(5)},   # list rows' names
        182: [-24, 0],                                 # list icon, from the name
        183: [140, 0],                                 # list price or count, from the name
        186: [-40, 0],                                 # list cursor, from the name
        # The list's detail, one line under it: description or name (the marks of who may wear
        # it are left of it), then the kind mark and the values (rows 194..198), common.py's line.
        193: [200, 318], 143: KIND_MARK,
        **{194 + i: v for i, v in enumerate(DETAIL_VALUES)},
        170: [448, 54], 171: [448, 264],               # list: more above, more below (by scroll)
        201: [176, 124],                               # quantity dialog title
        202: [176, 150], 203: [200, 150],              # its icon and name
        205: [270, 250], 206: [330, 150],              # the count (between - and +), the total
        207: [196, 302], 208: [316, 302],              # "Buy" or "Sell" and "Back" on OK, cancel
        **{220 + i: [150 - 20 * i, 16] for i in range(4)},   # code digits, newest at the right
    })
    # pBinaryData[6] texts.
    d.rows(6, 20, 'str', 1, {
        4: ['Back'], 5: ['Rest for %d?' % INN_PRICE], 6: ['Buy'], 7: ['Sell'],
        0xb: ['How many to buy?'], 0xc: ['Not enough money.'], 0x12: ['How many to sell?'],
    })
    # The play time's label: drawn 4 px left of the hours, so blanks where the hours go, a colon
    # before the minutes and the word on the next line (the save slots' time uses it too).
    d.rows(6, 2, 'str', 1, {122: ['   :\nTime']})
    d.rows(6, 3, 'str', 1, {ITEM: ['Herb']})          # item names
    d.rows(6, 4, 'str', 1, {ITEM: ['Heals a little']})   # item descriptions
    d.rows(6, 18, 'str', 1, {ACC: ['Charm']})         # accessory names

    # pBinaryData[3] page 0, item ITEM: column 5 the price, column 18 = 0 (sellable, icon 57).
    d.rows(3, 0, 's16', 19, {ITEM: [0, 0, 0, 0, 0, 30]})
    # pBinaryData[2] page 0, accessory ACC: column 2 kind 2 (no number shown), columns 3..9
    # nobody marked, column 10 the price, 11..16 values 0.
    d.rows(2, 0, 's16', 17, {ACC: [0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 100]})
    # pBinaryData[10] page SHOP: row i = {-, kind (0 item, 1 accessory), number}; row 1
    # column 0 the number of goods.
    d.rows(10, SHOP, 's16', 3, {0: [0, 0, ITEM], 1: [2, 1, ACC]})

    # pBinaryData[0] page 15, destination set 0: column 0 the map's sprite row, columns 1..7
    # the destinations (0 none).
    d.rows(0, 15, 's16', 8, {0: [349, 1, 2]})
    # pBinaryData[0] page 16, destinations: marker x, y; touch box x, y, w, h; scene; tile x, y;
    # direction; the index of this destination in its set.
    d.rows(0, 16, 's16', 11, {
        1: [120, 160, 80, 120, 100, 80, SHOPS, 4, 5, 0, 0],    # the square
        2: [400, 200, 360, 160, 100, 80, FIELDS, 3, 3, 2, 1],  # the fields
    })

    # pBinaryData[0] page 17, the teleport items (row 0 column 0 their count; rows {-, item, kind}):
    # none. The item lists look it up, and a table's pages must reach it once 15 and 16 exist.
    d.rows(0, 17, 's16', 3, {0: [0, 0, 0]})

    # Map 29: 1 layer, 12 x 10, chip (0, 0) of image 19 everywhere, nothing blocked.
    w, h = 12, 10
    d.entry('map0001', MAP & 15, u8(1, w, h, 0) + u8(MAP_IMAGE, 0, 0, 0) + bytes(w * h * 2) + bytes(w * h))
    d.file('map00%04d' % MAP_IMAGE, png(32, 32, (150, 130, 90)))

    # The square (scene 30), around the tile (4, 5) where the tests stand: the shopkeeper above,
    # the innkeeper to the left, the door with the code to the right, the signpost below.
    # Shopkeeper: gives GIFT money, then opens shop 0.
    d.entry('evt02', 20, pack([page([cmd(0x12, 21, GIFT), cmd(0x12, 7, SHOP)])]))
    # Innkeeper: a night costs INN_PRICE.
    d.entry('evt02', 21, pack([page([cmd(0x12, 9, INN_PRICE)])]))
    # Door: asks for the code; page 1 (right) sets value 50 to 1, page 2 (wrong) to 2.
    d.entry('evt02', 22, pack([page([cmd(0x12, 13, *CODE, 1, 2)]),
                               page([cmd(0x05, 50, 0, 1)]), page([cmd(0x05, 50, 0, 2)])]))
    # Signpost: opens the destination picker of set 0 with the square (index 0) as here.
    d.entry('evt02', 23, pack([page([cmd(0x12, 0x16, 0)])]))
    d.entry('evtscene', SHOPS, scene([(4, 4, evt02(20)), (3, 5, evt02(21)), (5, 5, evt02(22)), (4, 6, evt02(23))], SHOPS))
    # The fields (scene 31): below the arrival tile (3, 3), route.py's exit back to the battle field
    # (evt01 entry 3).
    d.entry('evtscene', FIELDS, scene([(3, 4, 1 << 9 | 3)], FIELDS))
