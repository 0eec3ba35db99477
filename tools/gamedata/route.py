"""The route through the game: from a new game on scene 0 to the battle field (scene 20), and from
there to the scene of the event battle (21), to the square (30) and back home.

A new game leaves the party empty. On scene 0 the companion (tile (5, 4), above the villager's
neighbour (5, 5)) lets characters 0 and 1 join the first time the player walks into it, then
takes the player to the battle field; flag 120 remembers the join (a saved flag: a scene start
clears only flags 0..98). On the battle field, around the arrival tile (5, 5), three exits lead
on by contact: up to the square, left to scene 21, down back to scene 0; below the arrival tiles
of scene 21 and of the fields (31, where the square's signpost leads) an exit leads back to the
battle field. Scene 21 also leads to the event scenes 5..16 of events.py: from its arrival tile
(5, 5) the player walks right along row 5, with an exit above it at x 7, 9, .., 17 for scenes
5..10 and one below it at the same columns for scenes 11..16; each arrives at the scene's tile
(4, 5) facing up, and in its bottom right corner (11, 9) the way back leads to scene 21's arrival.
Every change is a scene change without a fade (command 0x10 with fade 0).

The scene records (field.py scene 0, battle.py scenes 20 and 21, shop.py scene 31, events.py's
scenes) list these events. Numbers kept for this part: evt00 entry 2 (the companion), evt01
entries 0..15 (the exits), evtmove records 2 and 3,
spr01 entries 13 and 14, flag 120. Sprites are colour boxes, so they need no image files.
"""
from common import action, box
from gamedata import pack, s16, u8

JOINED = 120                      # the flag set once characters 0 and 1 have joined
HOME, FIELD, EVENT_FIELD, SQUARE = 0, 20, 21, 30
UP, DOWN = 0, 2


def cmd(*a):
    """One 28-byte command record: a0 the command, a1..a13 its arguments."""
    return s16(*(list(a) + [0] * (14 - len(a))))


def go(scene, x, y, direction):
    """Command 0x10: scene change to scene at tile (x, y) facing direction, no fade, no telop."""
    return cmd(0x10, scene, x, y, 0, direction, 0)


def page(move, contact, cond=(0, 0, 0, 0)):
    """An event page: the condition cond and two 'always' ones, evtmove record move, action 0,
    facing down, and the command lists: none automatic, none on examine, contact."""
    return (u8(*cond) + bytes(8) + u8(move, 0, DOWN)
            + pack([s16(0), s16(0), s16(len(contact)) + b''.join(contact)]))


def describe(d):
    # spr01 entry 13, the companion: a cyan box. spr01 entry 14, an exit: a dark brown box.
    d.entry('spr01', 13, pack([action(box(32, 32, 0, 0, (0, 200, 200)))]))
    d.entry('spr01', 14, pack([action(box(32, 32, 0, 0, (70, 40, 10)))]))
    # evtmove record 2, the companion (spr01 entry 13), and 3, an exit (entry 14): project 1, one
    # action, sprite action 0 whichever way it faces.
    d.entry('evtmove', 2, s16(1, 13) + u8(1) + u8(0, 0, 0, 0, 0, 0, 0, 0))
    d.entry('evtmove', 3, s16(1, 14) + u8(1) + u8(0, 0, 0, 0, 0, 0, 0, 0))

    # evt00 entry 2, the companion on scene 0. Page 0, once flag 120 is on (condition type 2):
    # walking into it goes to the battle field. Page 1, before that: walking into it lets
    # characters 0 and 1 join (0x12 sub 0; a join fills the first free slot with full HP and MP
    # and sorts the party), turns flag 120 on (0x06, target 1 the flags) and goes to the battle
    # field. The battle field's arrival is tile (5, 5) facing up.
    to_field = go(FIELD, 5, 5, UP)
    d.entry('evt00', 2, pack([
        page(2, [to_field], (2, JOINED, 1, 0)),
        page(2, [cmd(0x12, 0, 0, 0, 0), cmd(0x12, 0, 1, 0, 0), cmd(0x06, 1, JOINED, 1), to_field])]))

    # evt01 entries 0..2, the battle field's exits: walking into one changes the scene.
    # 0 (above the arrival tile): the square at (4, 5) facing up, among its four people.
    d.entry('evt01', 0, pack([page(3, [go(SQUARE, 4, 5, UP)])]))
    # 1 (left of it, and the way back from each event scene): scene 21 at (5, 5) facing up, two
    # tiles below its battle event.
    d.entry('evt01', 1, pack([page(3, [go(EVENT_FIELD, 5, 5, UP)])]))
    # 2 (below it): scene 0 at (5, 5) facing down, below the companion.
    d.entry('evt01', 2, pack([page(3, [go(HOME, 5, 5, DOWN)])]))
    # 3 (on scenes 21 and 31): back to the battle field's arrival tile (5, 5) facing up.
    d.entry('evt01', 3, pack([page(3, [go(FIELD, 5, 5, UP)])]))
    # 4..15 (on scene 21): the event scenes 5..16 at (4, 5) facing up.
    for n in range(12):
        d.entry('evt01', 4 + n, pack([page(3, [go(5 + n, 4, 5, UP)])]))
