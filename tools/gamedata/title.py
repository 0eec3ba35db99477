"""Boot, title screen, web link and exit dialog: the rows they read and the sprites they draw.

Screen is 576 x 384. Every picture here is one sprite of project 8, entry 0 (file spr08), one
action each, drawn from the solid placeholder images 0..5 of spr0800 or as colour boxes; image 3
holds the five menu buttons with their words.
"""
from common import action, box, texture, words
from gamedata import image_entry, pack, png, s16, u8

PROJECT = 8   # sprite project of the title and dialog pictures (spr08, images spr0800)
ENTRY = 0     # their entry in spr08

# Placeholder images (spr0800 entries = image numbers 0..5), 8 x 8 pixels of one colour each.
IMAGES = [
    (20, 30, 120),    # 0 first splash picture: dark blue
    (90, 30, 110),    # 1 second splash picture: purple
    (230, 190, 40),   # 2 title logo: gold
    (120, 120, 130),  # 3 title menu buttons: grey, each with its word in white (MENU_WORDS)
    (250, 250, 0),    # 4 cursor: yellow
    (110, 70, 30),    # 5 exit dialog window: brown
]

# Title menu: five buttons one under another (p11 rows 96..100, {x, y, w, h}).
MENU_X, MENU_Y, MENU_W, MENU_H, MENU_STEP = 208, 140, 160, 40, 48
MENU_WORDS = ['Web', 'Web', 'New game', 'Load', 'Continue']   # items 0 and 1 open the web page
BUTTONS = 3   # the image of the menu buttons: the five one under another, MENU_W x MENU_H each


# The actions of spr08 entry 0, and the p2 sprite rows that name them.
ACTIONS = [
    # 0 first splash (p2 row 299): the whole screen
    [texture(0, 0, 0, 576, 384)],
    # 1 second splash (row 300): the whole screen
    [texture(1, 0, 0, 576, 384)],
    # 2 title logo over the second splash (row 301)
    [texture(2, 88, 40, 400, 80)],
    # 3..6 menu header bar, one colour a save state
    [box(576, 24, 0, 0, (0, 160, 0))],     # 3 no saves (row 302): green
    [box(576, 24, 0, 0, (0, 120, 200))],   # 4 manual saves only (row 303): blue
    [box(576, 24, 0, 0, (200, 0, 0))],     # 5 manual and suspend saves (row 304): red
    [box(576, 24, 0, 0, (200, 120, 0))],   # 6 suspend save only (row 298): orange
    # 7 the five title menu buttons (row 341), on the touch boxes p11 rows 96..100
    [texture(BUTTONS, MENU_X, MENU_Y + i * MENU_STEP, MENU_W, MENU_H, (0, i * MENU_H, MENU_W, MENU_H))
     for i in range(5)],
    # 8 cursor, drawn at the position a p14 row gives (row 189)
    [texture(4, 0, 0, 16, 16)],
    # 9 exit dialog window (row 261)
    [texture(5, 140, 120, 296, 160)],
]


def describe(d):
    # pBinaryData[0] page 2: sprite rows {project, entry, action}.
    d.rows(0, 2, 'u8', 3, {
        299: [PROJECT, ENTRY, 0],   # first splash picture
        300: [PROJECT, ENTRY, 1],   # second splash picture
        301: [PROJECT, ENTRY, 2],   # title logo
        302: [PROJECT, ENTRY, 3],   # menu header with no save
        303: [PROJECT, ENTRY, 4],   # menu header with manual saves only
        304: [PROJECT, ENTRY, 5],   # menu header with manual and suspend saves
        298: [PROJECT, ENTRY, 6],   # menu header with the suspend save only
        341: [PROJECT, ENTRY, 7],   # title menu buttons
        189: [PROJECT, ENTRY, 8],   # cursor (title menu, exit dialog)
        261: [PROJECT, ENTRY, 9],   # exit dialog window
    })
    # pBinaryData[0] page 11: touch boxes {x, y, w, h}.
    d.rows(0, 11, 's16', 4, {96 + i: [MENU_X, MENU_Y + i * MENU_STEP, MENU_W, MENU_H]
                             for i in range(5)})   # title menu buttons, items 0..4
    d.rows(0, 11, 's16', 4, {
        58: [168, 220, 100, 40],   # exit dialog "yes"
        59: [308, 220, 100, 40],   # exit dialog "no"
    })
    # pBinaryData[0] page 14: text and cursor positions {x, y}.
    d.rows(0, 14, 's16', 2, {224 + i: [MENU_X - 24, MENU_Y + i * MENU_STEP + 12]
                             for i in range(5)})   # title menu cursor beside item 0..4
    d.rows(0, 14, 's16', 2, {
        85: [232, 160],   # exit dialog question
        83: [200, 232],   # exit dialog "yes"
        84: [340, 232],   # exit dialog "no"
        86: [176, 232],   # exit dialog cursor on "yes"
        87: [316, 232],   # exit dialog cursor on "no"
    })
    # pBinaryData[6]: texts.
    d.rows(6, 2, 'str', 1, {
        37: ['Quit?'],        # exit dialog question
        7: ['Yes'],           # exit dialog "yes"
        8: ['No'],            # exit dialog "no"
    })
    d.rows(6, 26, 'str', 1, {
        0: ['https://example.com/'],   # the web page title menu items 0 and 1 open
    })
    # pBinaryData[11] page 0 row 0 col 0: debug switch, off.
    d.rows(11, 0, 'u8', 1, {0: [0]})

    d.entry('spr%02d' % PROJECT, ENTRY, pack([action(*a) for a in ACTIONS]))
    for i, rgb in enumerate(IMAGES):
        img = png(8, 8, rgb)
        if i == BUTTONS:
            img = words([(w, MENU_W, MENU_H, (255, 255, 255), rgb) for w in MENU_WORDS])
        d.entry('spr%02d00' % PROJECT, i, image_entry(img))
