"""Sound maps: which se_NN effect and which bgm_NN track a logical sound number plays; the texts
of the settings' sound test.

pBinaryData[8] page 0 (effects) and pBinaryData[9] page 0 (music): row = the number the game
asks for (_RPG_SE_PLAY / _RPG_BGM_PLAY), column 0 = the file it plays, 1-based (1 = se_01 or
bgm_01); 0 stops the sound. The files themselves are the silent WAVs gamedata.py writes.
"""


def describe(d):
    d.rows(8, 0, 'u8', 1, {
        43: [1],   # the menu cursor and confirm sound (title menu, pause menu, lists): se_01
    })
    d.rows(9, 0, 'u8', 1, {
        0: [0],    # music 0: stop (battle start, return to title)
        1: [1],    # the title music (splash, second picture): bgm_01
        14: [14],  # the victory music after a won battle: bgm_14
    })
    # pBinaryData[6] texts of the sound test page (settings entry 5): its title (page 2) and the
    # names of the 14 tracks it steps through (page 24, row = track index 0..13).
    d.rows(6, 2, 'str', 1, {114: ['Sound test']})
    d.rows(6, 24, 'str', 1, {i: ['Track %d' % (i + 1)] for i in range(14)})
