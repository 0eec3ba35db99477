"""Event scripts: test scenes whose events run every command of the event interpreter (Game4).

Scenes 5 and up of evtscene, events in evt00 entries 8 and 9 (an event flag needs iNo < 10) and
evt03 entries 0..; texts evttxt 40.. (messages) and evttxtout 40.. (choice lines). Every scene
but FADE2 (no map) uses map 15 (map0000 entry 15): one layer of 12 x 10 free cells drawn from
map image 21. Every event shows sprite project 8 entry 84 through evtmove entry 127.
"""
from common import action, texture
from gamedata import image_entry, pack, png, s16, u8

MAP = 15            # map0000 entry 15
MAP_IMAGE = 21      # map000021
MOVE = 127          # evtmove entry of the event sprite
SPR_PROJ, SPR_ENTRY, SPR_IMAGE = 8, 84, 7   # spr08 entry 84, image 7 = spr0800 entry 7
BGM_ROW, BGM_FILE = 40, 14                  # pBinaryData[9] p0 row 40 plays bgm_14
SE_ROW, SE_FILE = 60, 32                    # pBinaryData[8] p0 row 60 plays se_32
BATTLE_GROUP = 1                            # pBinaryData[4] p2 row 1 (the battles' group 1)
EFFECT_ROW = 60                             # pBinaryData[7] p2 and p0 rows, efdata entry

# Scenes (evtscene index); route.py's exits on scene 21 lead into each at tile (4, 5) facing up.
TALK, LISTS, MOVES, BATTLE, FADE, FADE2, FADE3, SUBS, SCREENS, DESTINATIONS, RULES, CODE = range(5, 17)

ALWAYS = (0, 0, 0, 0)


def cmd(*a):
    """One 28-byte command record: a0 the command, a1..a13 its arguments."""
    return s16(*(list(a) + [0] * (14 - len(a))))


def page(lists, conds=(), move=MOVE, action=0, direction=0):
    """Three 4-byte conditions (missing ones always pass), the sprite (evtmove entry; every event
    shows one, as Sprite_ActionRun needs an object), action and direction, then the pack of the
    three command lists (0 automatic, 1 examine, 2 contact)."""
    conds = list(conds) + [ALWAYS] * (3 - len(conds))
    lists = list(lists) + [[]] * (3 - len(lists))
    return (b''.join(u8(*c) for c in conds) + u8(move, action, direction)
            + pack([s16(len(l)) + b''.join(l) for l in lists]))


def event(*pages):
    return pack(list(pages))


def scene(events, map=MAP, auto=0):
    """Scene record: events {x tile, y tile, iNo} and, last, route.py's way back to scene 21
    (evt01 entry 1) at tile (11, 9), the bottom right corner: off the arrival's column and row,
    so the pad's presses during a choice, which also turn and walk the player, don't lead into
    it; map 15 (or map, -1 none), the player walks (or auto, nonzero: the scene plays by
    itself), BGM row 0, no encounter."""
    events = events + [(11, 9, 1 << 9 | 1)]
    head = s16(len(events), 0, map) + u8(auto, 0, 0, 1, 0, 0, 0, 0, 0, 0)
    return head + pack([s16(*e) for e in events])


def evt03(n):
    return (3 << 9) | n


def message(text, key=0):
    """0x00: evttxt entry, at (16, 250), speed 1, white; key 0 lets a tap hurry the typing."""
    return cmd(0x00, text, 16, 250, 1, 255, 255, 255, key)


def value(no, op, v):
    return cmd(0x05, no, op, v)


def flag(target, no, on):
    return cmd(0x06, target, no, on)


def sub(n, *a):
    return cmd(0x12, n, *a)


END = cmd(0x0A)


def describe(d):
    # Map 15: 1 layer, 12 x 10, drawn as chips, chip (1, 0) of image 21 everywhere (chip (0, 0)
    # is the undrawn one), no cell blocked. Image 21: two 32 x 32 chips side by side, dark green.
    w, h = 12, 10
    d.entry('map0000', MAP, u8(1, w, h, 0) + u8(MAP_IMAGE, 0, 0, 0) + u8(1, 0) * (w * h) + bytes(w * h))
    d.file('map00%04d' % MAP_IMAGE, png(64, 32, (40, 120, 40)))

    # Event sprite: evtmove 127 = project 8, entry 84, action 0 faces with sprite actions 0..3,
    # action 1 with 4..7. Each of the 8 sprite actions is one 8-frame still of image 7 (32 x 32).
    d.entry('evtmove', MOVE, s16(SPR_PROJ, SPR_ENTRY) + u8(2) + u8(0, 1, 2, 3, 0, 0, 0, 0) + u8(4, 5, 6, 7, 0, 0, 0, 0))
    still = action(texture(SPR_IMAGE, 0, 0, 32, 32, (0, 0, 32, 32)), wait=8)
    d.entry('spr%02d' % SPR_PROJ, SPR_ENTRY, pack([still] * 8))
    d.entry('spr%02d00' % SPR_PROJ, SPR_IMAGE, image_entry(png(32, 32, (200, 40, 200))))

    # Sound rows the BGM and SE commands name.
    d.rows(9, 0, 'u8', 1, {BGM_ROW: [BGM_FILE]})
    d.rows(8, 0, 'u8', 1, {SE_ROW: [SE_FILE]})
    # Effect of sub-command 4: sequence row 60 = 1 step, no repeat, step 1 = definition row 60 at
    # (0, 0), no SE, no shake, no delay; definition row 60 = an efdata effect (kind 1), entry 60;
    # efdata entry 60 = one frame of one 36-byte part whose image -1 draws nothing.
    d.rows(7, 2, 'u8', 9, {EFFECT_ROW: [1, 0, EFFECT_ROW, 0, 0, 0, 0, 0, 0]})
    d.rows(7, 0, 'u8', 5, {EFFECT_ROW: [1, 0, 0, 0, EFFECT_ROW]})
    d.entry('efdata', EFFECT_ROW, s16(36, 1, 1, 0) + s16(-1) + bytes(34))

    # Texts. Messages: \w speed, \x pause, \k wait for a tap, \l clear.
    d.entry('evttxt', 40, b'Hello\\w0 there\\x3!\\k\\lBye')
    for i, t in enumerate([b'Red', b'Green', b'Blue']):
        d.entry('evttxtout', 40 + i, t)

    # TALK: an automatic event says message 40, then offers evttxtout lines 40..42 at x 40 in
    # yellow: 'Red' leads to no page (-1: the choice ends and the list runs again), 'Green' and
    # 'Blue' to pages 2 and 3; each of pages 1..3 sets value 20 to its number and ends.
    chosen = [page([[value(20, 0, k), END]]) for k in (1, 2, 3)]
    d.entry('evt03', 0, event(
        page([[message(40), cmd(0x02, 40, 41, 42, 40, 0, 255, 255, 0, -1, 2, 3)]]), *chosen))
    d.entry('evtscene', TALK, scene([(9, 1, evt03(0))]))

    # LISTS, event 0 (evt00 entry 9): its pages chain by their conditions, the first page whose
    # three conditions all pass runs its automatic list, then the search runs again.
    #   page 0  flag 20 on                    -> value 10 = 4, end
    #   page 1  value 11 > 2 and flag 21 on   -> value 10 = 99, end (never: flag 21 stays off)
    #   page 2  value 11 > 2 and flag 21 off  -> flag 20 on
    #   page 3  event flag 0 on               -> value 11 += 1 (runs three times)
    #   page 4  item 7 held                   -> event flag 0 on
    #   page 5  always                        -> give item 7 (an item the new game gives none of)
    d.entry('evt00', 9, event(
        page([[value(10, 0, 4), END]], [(2, 20, 1, 0)]),
        page([[value(10, 0, 99), END]], [(3, 11, 0, 2), (2, 21, 1, 0)]),
        page([[flag(1, 20, 1)]], [(3, 11, 0, 2), (2, 21, 0, 0)]),
        page([[value(11, 1, 1)]], [(1, 0, 1, 0)]),
        page([[flag(0, 0, 1)]], [(4, 7, 0, 0)]),
        page([[sub(5, 0, 7, 1)]])))
    # Event 1 (north of the player): the sprite faces left; examining it adds 1 to value 30.
    d.entry('evt03', 1, event(page([[], [value(30, 1, 1), cmd(0x07, 2)]], direction=1)))
    # Event 2 (east of the player): walking into it adds 1 to value 31.
    d.entry('evt03', 2, event(page([[], [], [value(31, 1, 1)]])))
    d.entry('evtscene', LISTS, scene([(1, 1, 9), (4, 4, evt03(1)), (5, 5, evt03(2))]))

    # MOVES: the sprite event at (8, 2) moves 32 px right in 4 frames, turns right, takes
    # action 1, attaches a sprite 16 px above itself in slot 1, waits, plays BGM and SE,
    # flashes red, shakes, does nothing (0x0D), scrolls the map 16 px right and ends.
    d.entry('evt03', 3, event(page([[
        cmd(0x01, 16, 0, 4), cmd(0x03, 3), cmd(0x04, 1),
        cmd(0x11, 0, 1, SPR_PROJ, SPR_ENTRY, 1, 0, -16, 1),
        cmd(0x07, 3), cmd(0x08, BGM_ROW), cmd(0x09, SE_ROW), cmd(0x0B, 255, 0, 0),
        cmd(0x0C, 2, 4), cmd(0x0D), cmd(0x0E, 8, 0, 2), END]], direction=2)))
    d.entry('evtscene', MOVES, scene([(8, 2, evt03(3))]))

    # BATTLE: starts a battle with the battles' enemy group 1, and ends after it (an automatic
    # list that runs out starts again).
    d.entry('evt03', 4, event(page([[cmd(0x0F, BATTLE_GROUP, 0), END]])))
    d.entry('evtscene', BATTLE, scene([(9, 1, evt03(4))]))

    # FADE: scene change with fade 7 to FADE2 at (3, 3) facing left; FADE2, a scene without a
    # map that plays by itself, sets value 40 to 1 and changes without a fade to FADE3 (no
    # events) at (6, 2) facing down.
    d.entry('evt03', 5, event(page([[cmd(0x10, FADE2, 3, 3, 7, 1, 0)]])))
    d.entry('evt03', 6, event(page([[value(40, 0, 1), cmd(0x10, FADE3, 6, 2, 0, 2, 0)]])))
    d.entry('evtscene', FADE, scene([(9, 1, evt03(5))]))
    d.entry('evtscene', FADE2, scene([(9, 1, evt03(6))], map=-1, auto=1))
    d.entry('evtscene', FADE3, scene([]))

    # SUBS: sub-commands that change the party, items and status, one after another: items back
    # to the new-game list (page 17); character 2 joins, is equipped (accessory 1, crest 1),
    # leaves keeping its equipment and joins again (the equipment comes back); player page 3;
    # teleport status (1, 6, 7, 2); effect row 60 at (100, 80) in slot 2; give 3 of item 2, 1 of
    # crest 1, 2 of accessory 3; world 2; number choice (8) and HP/MP recovery (12) end at once;
    # full heal; encounters stop; value 50 = character 2's crest (19); choose by equipment (20)
    # finds no match and goes on; money +500; value 51 = 1; end.
    d.entry('evt03', 7, event(page([[
        sub(1, 17), sub(0, 2, 0), sub(16, 2, 1, 0, 0, 1), sub(0, 2, 1, 1), sub(0, 2, 0),
        sub(2, 3), sub(3, 1, 6, 7, 2), sub(4, EFFECT_ROW, 100, 80, 2),
        sub(5, 0, 2, 3), sub(5, 1, 1, 1), sub(5, 2, 3, 2), sub(6, 2), sub(8), sub(12),
        sub(11), sub(15), sub(19, 50, 2), sub(20), sub(21, 500), value(51, 0, 1), END]])))
    d.entry('evtscene', SUBS, scene([(9, 1, evt03(7))]))

    # SCREENS: the inn (9; the inn reads a2 as its price, 20) opens; when it hands back, value
    # 60 = 1 and the shop (7; a2 the shop number, 1) opens; when that hands back, value 60 = 2
    # and the event ends.
    d.entry('evt03', 8, event(page([[sub(9, 20), value(60, 0, 1), sub(7, 1), value(60, 0, 2), END]])))
    d.entry('evtscene', SCREENS, scene([(9, 1, evt03(8))]))
    # CODE: the code entry (13) for the 4 digits 1 2 3 4 opens; a match goes to page 1 (value
    # 61 = 1), anything else to page 2 (value 61 = 2).
    d.entry('evt03', 10, event(page([[sub(13, 4, 1, 2, 3, 4, 1, 2)]]),
                               page([[value(61, 0, 1), END]]), page([[value(61, 0, 2), END]])))
    d.entry('evtscene', CODE, scene([(9, 1, evt03(10))]))
    # DESTINATIONS: the destination picker (0x16) opens after a fade and the event ends.
    d.entry('evt03', 9, event(page([[sub(0x16, 0)]])))
    d.entry('evtscene', DESTINATIONS, scene([(9, 1, evt03(9))]))

    # RULES (evt00 entry 8): value 12 = 7, += 5, -= 2, operation 3 keeps it (10); value 130
    # (a common value) = 6; flags 100 on, 101 on then off, 1600 on (ignored: not a scene flag);
    # event flags 1 on and 9 on (ignored: only 0..7); flags 110..112 on (sub 10, up to 113);
    # wait 5; return to the title (sub 14).
    d.entry('evt00', 8, event(page([[
        value(12, 0, 7), value(12, 1, 5), value(12, 2, 2), value(12, 3, 99), value(130, 0, 6),
        flag(1, 100, 1), flag(1, 101, 1), flag(1, 101, 0), flag(1, 1600, 1), flag(0, 1, 1), flag(0, 9, 1),
        sub(10, 110, 113, 1), cmd(0x07, 5), sub(14)]])))
    d.entry('evtscene', RULES, scene([(9, 1, 8)]))
