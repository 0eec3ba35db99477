/*
 * Runs one step of a party member's burst attack in battle, chosen by the mode passed in, and
 * works on the shared task record tcbNow. Each case does its work and then does one of three
 * things: it writes the next mode into tcbNow.md and clears lp, it hands a count and a follow-up
 * mode to _TLoop, or it leaves md unchanged so that it can poll a flag again on a later call.
 * Cases 154–168 play a common intro and then branch on _work[2] to one attack routine. Most
 * routines spawn hit tasks whose _work layout matches what cases 146–151 read; those cases roll
 * damage and subtract it from iStatus row 1. Every routine ends in cases 269–271, which reset the
 * attacker's state and finish with Game(153).
 */
package com.me.games.trinitycrest1;

import android.opengl.GLSurfaceView;
import java.util.Random;

/**
 * Extends GLSurfaceView and also acts as its own Renderer. All battle state below is held in
 * static fields, so every instance shares it.
 */
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Task record that every case reads and writes: md holds the mode, lp is cleared on each
     * transition, and _work carries the parameters. For the attacker, _work[1] is the party slot
     * used to index the sprite arrays, and _work[2] is added to pose numbers and passed to the
     * burst damage calculation.
     */
    static TCB tcbNow;
    /**
     * Only pBinaryData[0] is read here; case 236 takes each party slot's HP gauge position from
     * it.
     */
    public static byte[][] pBinaryData;
    /**
     * Slots used here: 65 + party slot holds that slot's HP after healing, 75 + party slot is
     * cleared when the burst ends, and 83 + (enemy index − 7) receives an enemy's HP, so enemy 7
     * writes slot 83.
     */
    static int[] SceneValue = new int[128];
    /**
     * Indexed both by party slot (0–4) and by enemy index (7 and up); gives the X position where
     * hit tasks and player sprites are placed, paired with iBattleSpriteY.
     */
    static int[] iBattleSpriteX;
    static int[] iBattleSpriteY;
    /**
     * Rows used here: row 1 is hit points per actor, clamped at 0 on damage and capped at the
     * maximum on healing. Row 3 is cleared for _work[2] at the end. Bit 4096 of row 5 marks an
     * enemy already handled by case 150. Row 7 maps party slot to character number and is negative
     * for an empty slot.
     */
    static int[][] iStatus;
    /**
     * Looked up by party slot and passed, together with iBattleSpriteOP, as the first two sprite
     * arguments of RPG_PlayerSprite.
     */
    static int[] iBattleSpriteTP;
    static int[] iBattleSpriteOP;
    /**
     * Bit 16384 (0x4000) of an actor's entry is polled by the waiting cases before the flow moves
     * on.
     */
    static int[] iBattleSpriteFlag;
    /**
     * Bit 32 is polled by cases 160, 191, 205, 218, 235 and 261, and each of them advances only
     * once it is clear.
     */
    static int iSceneFlag;
    /**
     * Number of enemies. Enemies occupy indices 7 through 6 + iBtlEnCnt, and the random target
     * picks take a modulus by this value, so it must be nonzero whenever those cases run.
     */
    static int iBtlEnCnt;
    /**
     * One shared generator, used both for damage variance and for random target selection.
     */
    public static Random rand;

    // Battle burst and battle flow state machine, one case per mode.
    public void RpgBattleBurst(int md) {
        // The label lets a loop inside a case leave the whole switch at once. Because md is then
        // untouched, the same case runs again on the next call; cases 183, 197, 209, 222, 232, 251
        // and 265 wait this way. The switch tests the md argument, while every transition writes
        // tcbNow.md.
        l1:
        switch (md) {
            case 146:
                // Case 146 prepares a hit task before case 147 uses these fields: _work[10] counts
                // hits spawned, _work[11] totals their damage, and _work[12] is a four-step pacing
                // counter.
                tcbNow._work[10] = 0;
                tcbNow._work[11] = 0;
                tcbNow._work[12] = 0;
                // Clears the id range used by the damage-number tasks of case 147, from _work[0]
                // through _work[0] + _work[6], before any of them are made.
                _TKilx(tcbNow._work[0], tcbNow._work[0] + tcbNow._work[6]);
                tcbNow.md = 147;
                tcbNow.lp = 0;
                break;
            case 147:
                // The mask at the end of this case makes _work[12] cycle 0, 1, 2, 3. A new hit, or
                // the end check, therefore happens only on the call where it is 0, which is one
                // call in four.
                if (tcbNow._work[12] != 0) {
                } else {
                    // _work[6] is the number of hits. Once _work[10] reaches it, _work[9] chooses
                    // the next step: 0 goes to 148 and then 150, which handles death; anything
                    // else goes to 149 and then 151, which only subtracts.
                    if (tcbNow._work[10] < tcbNow._work[6]) {
                        int sDamege = tcbNow._work[4];
                        // Damage variance depends on the base _work[4]. Above 10 it adds 0 to
                        // base/10 − 1, so 250 yields 250–274. From 1 to 10 it adds 0 to base − 1,
                        // so 5 yields 5–9. At 0 or below nothing is added. The > 10 test keeps the
                        // divisor base/10 at least 1, and the mask keeps the random value in
                        // 0–32767 so the remainder is never negative.
                        if (tcbNow._work[4] > 10) {
                            sDamege += (rand.nextInt() & Short.MAX_VALUE) % (tcbNow._work[4] / 10);
                        } else if (tcbNow._work[4] > 0) {
                            sDamege += (rand.nextInt() & Short.MAX_VALUE) % tcbNow._work[4];
                        }
                        // Spawns a task with id _work[0] + hit number, which lies inside the range
                        // cleared in case 146. It is placed 18 units above the target's Y and
                        // carries the rolled damage in its _work[4].
                        TCB nt = _TaskMake(698, tcbNow._work[0] + tcbNow._work[10]);
                        nt._work[0] = tcbNow._work[1];
                        nt._work[1] = tcbNow._work[2] - 18;
                        nt._work[2] = tcbNow._work[3];
                        nt._work[3] = 0;
                        nt._work[4] = sDamege;
                        nt._work[5] = 1000;
                        nt._work[6] = 1;
                        nt._work[7] = 1;
                        nt._work[8] = 0;
                        nt._work[9] = 9;
                        // This running total in _work[11] is what case 150 or 151 later subtracts
                        // in one step.
                        tcbNow._work[11] += sDamege;
                        tcbNow._work[10]++;
                    } else {
                        if (tcbNow._work[9] == 0) {
                            tcbNow.md = 148;
                            tcbNow.lp = 0;
                        } else {
                            tcbNow.md = 149;
                            tcbNow.lp = 0;
                        }
                    }
                }
                // Runs on every call, including the calls that do nothing else, so the pacing
                // counter keeps advancing.
                tcbNow._work[12] = (tcbNow._work[12] + 1) & 3;
                break;
            case 148:
                // Both 148 and 149 pass a count of 10 to _TLoop before the damage is applied in
                // case 150 or 151.
                _TLoop(10, 150);
                break;
            case 149:
                _TLoop(10, 151);
                break;
            case 150: {
                int eno = tcbNow._work[8];
                // An enemy that already has bit 4096 in iStatus row 5 is skipped entirely, so this
                // path never reduces its HP a second time.
                if ((iStatus[5][eno] & 4096) == 0) {
                    iStatus[1][eno] -= tcbNow._work[11];
                    if (iStatus[1][eno] < 0) {
                        iStatus[1][eno] = 0;
                    }
                    // After the clamp, only 0 passes this test. With _work[7] set, the enemy goes
                    // to _RPGBATTLE_DEATH_ENEMY and its HP of 0 is copied to SceneValue. Otherwise
                    // bit 4096 is set, the id 459520 + index is cleared and reused for a new task
                    // 421, and _RPGBATTLE_DEATH_CLEAR_PARTY_A is called.
                    if (iStatus[1][eno] <= 0) {
                        if (tcbNow._work[7] != 0) {
                            _RPGBATTLE_DEATH_ENEMY(0, eno);
                            SceneValue[(tcbNow._work[8] - 7) + 83] = iStatus[1][eno];
                        } else {
                            iStatus[5][eno] = iStatus[5][eno] | 4096;
                            _TKilx(459520 + eno, 459520 + eno);
                            TCB nt2 = _TaskMake(421, 459520 + eno);
                            nt2._work[1] = tcbNow._work[10];
                            nt2._work[2] = eno;
                            _RPGBATTLE_DEATH_CLEAR_PARTY_A(0, eno);
                        }
                    } else {
                        // An enemy that survives gets the whole accumulated damage passed to
                        // RPG_BurstGage.
                        RPG_BurstGage(0, tcbNow._work[11], eno);
                    }
                }
                // The hit task is ended right after the damage is applied, so each task applies
                // its total exactly once.
                _TKill();
                break;
            }
            case 151: {
                // Case 151 subtracts and clamps like case 150, but it does not check bit 4096 and
                // does not handle death. Every hit task made in this method sets _work[9] = 1 and
                // so ends here, which leaves defeats to the sweep cases that follow each attack.
                int eno = tcbNow._work[8];
                iStatus[1][eno] -= tcbNow._work[11];
                if (iStatus[1][eno] < 0) {
                    iStatus[1][eno] = 0;
                }
                if (tcbNow._work[7] != 0) {
                    // SceneValue is updated only when _work[7] is set; every hit task made here
                    // sets it to 1.
                    SceneValue[(tcbNow._work[8] - 7) + 83] = iStatus[1][eno];
                }
                _TKill();
                break;
            }
            case 152:
                // Cases 152 and 153 pass the same id range, 459008–459263, to _TFlag and differ
                // only in the two mask arguments.
                _TFlag(459008, 459263, 32, -33, 0);
                break;
            case 153:
                _TFlag(459008, 459263, 0, -97, 0);
                break;
            case 154:
                // Start of the shared intro: effect setup for the attacker, followed by pose
                // _work[2] + 100 on sprite id 461328.
                _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);
                tcbNow.md = 155;
                tcbNow.lp = 0;
                break;
            case 155:
                RPG_BinarySprite(0, 461328, 262369, 0, 1, tcbNow._work[2] + 100, 0, 0);
                tcbNow.md = 156;
                tcbNow.lp = 0;
                break;
            case 156:
                _TLoop(10, 157);
                break;
            case 157:
                RPG_BinarySprite(0, 461328, 262369, 0, 2, 218, 0, 0);
                // Draws _work[2] as a table string between the two sprite calls on 262369 and
                // 262368.
                Table_String(0, 461328, 262369, 12, 216, 16777215, 6, 14, tcbNow._work[2], 0);
                RPG_BinarySprite(0, 461328, 262368, 0, 2, 216, 0, 0);
                tcbNow.md = 158;
                tcbNow.lp = 0;
                break;
            case 158:
                _TLoop(10, 159);
                break;
            case 159:
                _RPG_EFFECT(0, 461328, 262371, 22, 0, 0, 1);
                tcbNow.md = 160;
                tcbNow.lp = 0;
                break;
            case 160:
                // Stays at mode 160 until bit 32 of iSceneFlag is clear.
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 161;
                    tcbNow.lp = 0;
                }
                break;
            case 161:
                _TKilx(461328, 461328);
                RPG_BinarySprite(0, 461328, 262369, 0, 1, tcbNow._work[2] + 140, 0, 0);
                tcbNow.md = 162;
                tcbNow.lp = 0;
                break;
            case 162:
                _TLoop(5, 163);
                break;
            case 163:
                // The first argument, 152, is also a case label of this switch. The new task gets
                // id 483584, which lies in the range that _TKilx clears in case 271.
                _TaskMake(152, 483584);
                tcbNow.md = 164;
                tcbNow.lp = 0;
                break;
            case 164:
                tcbNow.md = 165;
                tcbNow.lp = 0;
                break;
            case 165:
                _TLoop(20, 166);
                break;
            case 166:
                _TKilx(461331, 461331);
                tcbNow.md = 167;
                tcbNow.lp = 0;
                break;
            case 167:
                _TLoop(10, 168);
                break;
            case 168:
                // Clears ids 461328 to 461331, which the intro sprites and effect used.
                _TKilx(461328, 461331);
                // Dispatch by _work[2]: 0 goes to 213, 1 to 201, 2 and 4 to 239, 3 to 256, 5 to
                // 169, and 6 to 234. Any other value leaves md at 168, so the next call repeats
                // this case.
                switch (tcbNow._work[2]) {
                    case 0:
                        tcbNow.md = 213;
                        tcbNow.lp = 0;
                        break;
                    case 1:
                        tcbNow.md = 201;
                        tcbNow.lp = 0;
                        break;
                    case 2:
                        tcbNow.md = 239;
                        tcbNow.lp = 0;
                        break;
                    case 3:
                        tcbNow.md = 256;
                        tcbNow.lp = 0;
                        break;
                    case 4:
                        tcbNow.md = 239;
                        tcbNow.lp = 0;
                        break;
                    case 5:
                        tcbNow.md = 169;
                        tcbNow.lp = 0;
                        break;
                    case 6:
                        tcbNow.md = 234;
                        tcbNow.lp = 0;
                        break;
                }
                break;
            case 169:
                // Routine for _work[2] = 5: six single hits on random enemies, with _work[12]
                // counting the strikes from 0 to 5.
                tcbNow._work[12] = 0;
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 132, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 170;
                tcbNow.lp = 0;
                break;
            case 170:
                _TLoop(5, 171);
                break;
            case 171:
                // Moves the attacker to (72, 88) with pose 133 before striking.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 133, tcbNow._work[1], tcbNow._work[2], 72, 88);
                tcbNow.md = 172;
                tcbNow.lp = 0;
                break;
            case 172:
                _TLoop(5, 173);
                break;
            case 173:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], 72, 88);
                tcbNow.md = 174;
                tcbNow.lp = 0;
                break;
            case 174: {
                // Each strike gets its own effect id, 461328 + 2 × strike, and its own hit task
                // id, 484608 + 8 × strike. Strike 3, for example, uses effect 461334 and task
                // 484632.
                int tp = 461328 + (tcbNow._work[12] << 1);
                int count = 0;
                int _cmd = 0;
                int eno = 0;
                // Pick a random living enemy, up to 20 tries
                while (count < 20) {
                    count++;
                    // Because & binds tighter than |, this is (a % 255) | (((b % 65280) >> 8) &
                    // 255), reduced modulo iBtlEnCnt to the range 0 to count − 1. Example: a = 300
                    // and b = 1000 give 45 | 3 = 47, and with 3 enemies 47 % 3 = 2, which is enemy
                    // index 9.
                    _cmd = (((rand.nextInt() & Short.MAX_VALUE) % 255) | (((rand.nextInt() & Short.MAX_VALUE) % 65280) >> 8) & 255) % iBtlEnCnt;
                    if (_RPGBATTLE_DEATH_CHECK(0, _cmd + 7) == 0) {
                        eno = _cmd + 7;
                        break;
                    }
                }
                // Index 0 is never an enemy, so eno = 0 means all 20 tries landed on defeated
                // enemies. md then stays at 174 and the next call tries again.
                if (eno != 0) {
                    _RPGBATTLE_BURU_ENEMY(0, eno);
                    _RPG_EFFECT(0, tp, 262272, 4, RPG_Status_GetXPos(0, 1, _cmd), RPG_Status_GetYPos(0, 1, _cmd), 1);
                    // Hit task with a single hit (_work[6] = 1) at the target's status position.
                    // Its damage-number ids start at tp + 1, and _work[9] = 1 sends it to case
                    // 151.
                    TCB t = _TaskMake(146, 484608 + (tcbNow._work[12] << 3));
                    t._work[0] = tp + 1;
                    t._work[1] = 262336;
                    t._work[2] = RPG_Status_GetXPos(0, 1, _cmd);
                    t._work[3] = RPG_Status_GetYPos(0, 1, _cmd);
                    t._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                    t._work[5] = 0;
                    t._work[6] = 1;
                    t._work[7] = 1;
                    t._work[8] = eno;
                    t._work[9] = 1;
                    tcbNow.md = 175;
                    tcbNow.lp = 0;
                }
                break;
            }
            case 175:
                _TLoop(5, 176);
                break;
            case 176:
                // When _work[12] reaches 6 after the sixth strike, the attacker returns; otherwise
                // control goes back to 174 for another target.
                tcbNow._work[12] = tcbNow._work[12] + 1;
                if (tcbNow._work[12] >= 6) {
                    tcbNow.md = 177;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 174;
                    tcbNow.lp = 0;
                    break;
                }
            case 177:
                // Return sequence: pose 132 at (72, 88), then pose 133 and finally the base pose
                // at the slot's own position.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 132, tcbNow._work[1], tcbNow._work[2], 72, 88);
                tcbNow.md = 178;
                tcbNow.lp = 0;
                break;
            case 178:
                _TLoop(5, 179);
                break;
            case 179:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 133, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 180;
                tcbNow.lp = 0;
                break;
            case 180:
                _TLoop(5, 181);
                break;
            case 181:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 182;
                tcbNow.lp = 0;
                break;
            case 182: {
                int ret = 0;
                // Post-attack sweep. Each enemy that _RPGBATTLE_DEATH_CHECK still counts as alive
                // but whose HP is at or below 0 goes to _RPGBATTLE_DEATH_ENEMY. Example: 3 enemies
                // with HP 0, 40 and 0 give ret = 2, leading to case 183; with none found, that
                // wait is skipped.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 184;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 183;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 183:
                // Wait until every enemy sprite has the 0x4000 flag set
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    // The check covers every enemy index, including enemies that were defeated
                    // before this attack.
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 184;
                tcbNow.lp = 0;
                break;
            case 184:
                // Redraws the attacker and goes to the shared ending at 269.
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 185:
                // Pose _work[2] + 80 and effect setup, followed by poses + 90 and + 20 at (170,
                // 80), with a count of 8 between them.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 80, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);
                tcbNow.md = 186;
                tcbNow.lp = 0;
                break;
            case 186:
                _TLoop(8, 187);
                break;
            case 187:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], 170, 80);
                tcbNow.md = 188;
                tcbNow.lp = 0;
                break;
            case 188:
                _TLoop(8, 189);
                break;
            case 189:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], 170, 80);
                _RPG_EFFECT(0, 461328, 262272, 51, 0, 0, 1);
                tcbNow.md = 190;
                tcbNow.lp = 0;
                break;
            case 190:
                // Every living enemy gets _RPGBATTLE_BURU_ENEMY in one pass before case 191 waits
                // on iSceneFlag.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        _RPGBATTLE_BURU_ENEMY(0, eno);
                    }
                }
                tcbNow.md = 191;
                tcbNow.lp = 0;
                break;
            case 191:
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 192;
                    tcbNow.lp = 0;
                }
                break;
            case 192: {
                int i = 461328 + tcbNow._work[2];
                int tp = 484608;
                // One hit task per living enemy. tp advances by 10 for every enemy slot, living or
                // not, so enemy 7 + k always gets id 484608 + 10k (the third enemy gets 484628),
                // and its damage-number ids start at the next id.
                for (int i1 = 0; i1 < iBtlEnCnt; i1++) {
                    int eno = i1 + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t0 = _TaskMake(146, tp);
                        t0._work[0] = tp + 1;
                        t0._work[1] = 262336;
                        t0._work[2] = iBattleSpriteX[eno];
                        t0._work[3] = iBattleSpriteY[eno];
                        // Damage for each target comes from _RPG_CAL_BURST_PARTY, using the
                        // attacker's _work[2] and that enemy.
                        t0._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t0._work[5] = 0;
                        t0._work[6] = 1;
                        t0._work[7] = 1;
                        t0._work[8] = eno;
                        t0._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 193;
                tcbNow.lp = 0;
                break;
            }
            case 193:
                _TLoop(20, 194);
                break;
            case 194:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 195;
                tcbNow.lp = 0;
                break;
            case 195:
                _TLoop(20, 196);
                break;
            case 196: {
                int ret = 0;
                // Same sweep as case 182; only the branch targets, 200 and 197, differ.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 200;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 197;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 197:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 200;
                tcbNow.lp = 0;
                break;
            case 198:
                // Polls the attacker's own flag bit 16384 and leaves md at 198 until it is set.
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0) {
                } else {
                    tcbNow.md = 200;
                    tcbNow.lp = 0;
                }
                break;
            case 199:
                _TLoop(6, 200);
                break;
            case 200:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 201:
                // Routine for _work[2] = 1: pose, effect 50 on 461328, a shake of every living
                // enemy, a wait for iSceneFlag bit 32 to clear, then one hit on each living enemy.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);
                tcbNow.md = 202;
                tcbNow.lp = 0;
                break;
            case 202:
                tcbNow.md = 203;
                tcbNow.lp = 0;
                break;
            case 203:
                _RPG_EFFECT(0, 461328, 262272, 50, 0, 0, 1);
                tcbNow.md = 204;
                tcbNow.lp = 0;
                break;
            case 204:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        _RPGBATTLE_BURU_ENEMY(0, eno);
                    }
                }
                tcbNow.md = 205;
                tcbNow.lp = 0;
                break;
            case 205:
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 206;
                    tcbNow.lp = 0;
                }
                break;
            case 206: {
                int i = 461328 + tcbNow._work[2];
                int tp = 484608;
                // Uses the same fixed id layout as case 192: enemy slot k gets 484608 + 10k.
                for (int i1 = 0; i1 < iBtlEnCnt; i1++) {
                    int eno = i1 + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t1 = _TaskMake(146, tp);
                        t1._work[0] = tp + 1;
                        t1._work[1] = 262336;
                        t1._work[2] = iBattleSpriteX[eno];
                        t1._work[3] = iBattleSpriteY[eno];
                        t1._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t1._work[5] = 0;
                        t1._work[6] = 1;
                        t1._work[7] = 1;
                        t1._work[8] = eno;
                        t1._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 207;
                tcbNow.lp = 0;
                break;
            }
            case 207:
                _TLoop(20, 208);
                break;
            case 208: {
                int ret = 0;
                // Same sweep as case 182, leading to 212 directly or through the wait in 209.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 212;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 209;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 209:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 212;
                tcbNow.lp = 0;
                break;
            case 210:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 211;
                tcbNow.lp = 0;
                break;
            case 211:
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0) {
                } else {
                    tcbNow.md = 212;
                    tcbNow.lp = 0;
                }
                break;
            case 212:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 213:
                // Routine for _work[2] = 0: pose, a count of 19, effect 1, then the same all-enemy
                // pattern as the routine for _work[2] = 1.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 215;
                tcbNow.lp = 0;
                break;
            case 215:
                _TLoop(19, 216);
                break;
            case 216:
                _RPG_EFFECT(0, 461328, 262272, 1, 0, 0, 1);
                tcbNow.md = 217;
                tcbNow.lp = 0;
                break;
            case 217:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        _RPGBATTLE_BURU_ENEMY(0, eno);
                    }
                }
                tcbNow.md = 218;
                tcbNow.lp = 0;
                break;
            case 218:
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 219;
                    tcbNow.lp = 0;
                }
                break;
            case 219: {
                int i = 461328 + tcbNow._work[2];
                int tp = 484608;
                // Uses the same fixed per-slot ids as case 192.
                for (int i1 = 0; i1 < iBtlEnCnt; i1++) {
                    int eno = i1 + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t2 = _TaskMake(146, tp);
                        t2._work[0] = tp + 1;
                        t2._work[1] = 262336;
                        t2._work[2] = iBattleSpriteX[eno];
                        t2._work[3] = iBattleSpriteY[eno];
                        t2._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t2._work[5] = 0;
                        t2._work[6] = 1;
                        t2._work[7] = 1;
                        t2._work[8] = eno;
                        t2._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 220;
                tcbNow.lp = 0;
                break;
            }
            case 220:
                _TLoop(20, 221);
                break;
            case 221: {
                int ret = 0;
                // Same sweep as case 182, leading to 225 directly or through the wait in 222.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 225;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 222;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 222:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 225;
                tcbNow.lp = 0;
                break;
            case 223:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 224;
                tcbNow.lp = 0;
                break;
            case 224:
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0) {
                } else {
                    tcbNow.md = 225;
                    tcbNow.lp = 0;
                }
                break;
            case 225:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 226:
                // Four random strikes that pick targets like case 174. Each hit task carries
                // _work[6] = 4 hits, so the target receives four rolled damages summed into one
                // subtraction.
                tcbNow._work[12] = 0;
                tcbNow.md = 227;
                tcbNow.lp = 0;
                break;
            case 227: {
                int tp = 461328 + (tcbNow._work[12] << 1);
                int count = 0;
                int _cmd = 0;
                int eno = 0;
                // Pick a random living enemy, up to 20 tries
                while (count < 20) {
                    count++;
                    _cmd = (((rand.nextInt() & Short.MAX_VALUE) % 255) | (((rand.nextInt() & Short.MAX_VALUE) % 65280) >> 8) & 255) % iBtlEnCnt;
                    if (_RPGBATTLE_DEATH_CHECK(0, _cmd + 7) == 0) {
                        eno = _cmd + 7;
                        break;
                    }
                }
                if (eno != 0) {
                    // The attacker's pose is redrawn on every strike, before the target is shaken.
                    RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                    _RPGBATTLE_BURU_ENEMY(0, eno);
                    _RPG_EFFECT(0, tp, 262272, 38, RPG_Status_GetXPos(0, 1, _cmd), RPG_Status_GetYPos(0, 1, _cmd), 1);
                    TCB t3 = _TaskMake(146, 484608 + (tcbNow._work[12] << 3));
                    t3._work[0] = tp + 1;
                    t3._work[1] = 262336;
                    t3._work[2] = RPG_Status_GetXPos(0, 1, _cmd);
                    t3._work[3] = RPG_Status_GetYPos(0, 1, _cmd);
                    t3._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                    t3._work[5] = 0;
                    t3._work[6] = 4;
                    t3._work[7] = 1;
                    t3._work[8] = eno;
                    t3._work[9] = 1;
                    tcbNow.md = 228;
                    tcbNow.lp = 0;
                }
                break;
            }
            case 228:
                _TLoop(14, 229);
                break;
            case 229:
                tcbNow._work[12] = tcbNow._work[12] + 1;
                // When _work[12] reaches 4 after the fourth strike, the attacker goes back to its
                // base pose.
                if (tcbNow._work[12] >= 4) {
                    RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                    tcbNow.md = 230;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 227;
                    tcbNow.lp = 0;
                    break;
                }
            case 230:
                _TLoop(20, 231);
                break;
            case 231: {
                int ret = 0;
                // Same sweep as case 182, leading to 233 directly or through the wait in 232.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 233;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 232;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 232:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 233;
                tcbNow.lp = 0;
                break;
            case 233:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 234: {
                // Routine for _work[2] = 6, which heals the party instead of hitting enemies. Its
                // effect id is 460112 + _work[2], drawn at (0, 170).
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                int tp = 460112 + tcbNow._work[2];
                _RPG_EFFECT(0, tp, 262272, 60, 0, 170, 1);
                tcbNow._work[14] = 0;
                tcbNow.md = 235;
                tcbNow.lp = 0;
                break;
            }
            case 235:
                // Moves on only when the attacker's flag bit 16384 is set and iSceneFlag bit 32 is
                // clear; if either condition fails, md stays at 235.
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0 || (iSceneFlag & 32) != 0) {
                } else {
                    tcbNow.md = 236;
                    tcbNow.lp = 0;
                }
                break;
            case 236:
                // Clears the healing-number id range 461824–462079 before new tasks are made in
                // it; case 238 clears it again afterwards.
                _TKilx(461824, 462079);
                for (int i = 0; i < 5; i++) {
                    // Empty slots (negative character number) and defeated characters are skipped.
                    // The number task is placed using the slot index i, while HP is read and
                    // written using the character number ch.
                    int ch = iStatus[7][i];
                    if (ch >= 0 && _RPGBATTLE_DEATH_CHECK(0, ch) == 0) {
                        int HPMAX = RPG_Status_GetHPMax(0, 0, ch);
                        int val2 = 500;
                        TCB t4 = _TaskMake(698, 461824 + (i << 1));
                        t4._work[0] = 262336;
                        t4._work[1] = iBattleSpriteX[i];
                        t4._work[2] = iBattleSpriteY[i];
                        t4._work[3] = 0;
                        t4._work[4] = val2;
                        t4._work[5] = 1000;
                        t4._work[6] = 1;
                        t4._work[7] = 1;
                        t4._work[8] = 4;
                        t4._work[9] = 9;
                        // Adds 500 and caps the result at the maximum: HP 1800 of 2000 becomes
                        // 2300 and is cut back to 2000. The capped value is copied to
                        // SceneValue[65 + slot].
                        iStatus[1][ch] = iStatus[1][ch] + val2;
                        if (HPMAX < iStatus[1][ch]) {
                            iStatus[1][ch] = HPMAX;
                        }
                        SceneValue[i + 65] = iStatus[1][ch];
                        // The gauge position comes from row 12 + slot of table 4 in
                        // pBinaryData[0], column 0 for X and column 1 for Y. The gauge task id is
                        // 467200 + 2 × character number.
                        int x = Table_GetValue(0, pBinaryData[0], 4, i + 12, 0);
                        int y = Table_GetValue(0, pBinaryData[0], 4, i + 12, 1);
                        _RPG_HP_DRAW(0, ch, 467200 + (ch << 1), 262336, 1, i + 65, 1000, 0, x, y, 0, 0, 9);
                    }
                }
                tcbNow.md = 237;
                tcbNow.lp = 0;
                break;
            case 237:
                _TLoop(15, 238);
                break;
            case 238:
                _TKilx(461824, 462079);
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 239:
                // The routines for _work[2] values 2 and 4 enter here and go straight to 245.
                tcbNow.md = 245;
                tcbNow.lp = 0;
                break;
            case 240:
                _TLoop(8, 241);
                break;
            case 241:
                tcbNow.md = 242;
                tcbNow.lp = 0;
                break;
            case 242:
                _TLoop(5, 243);
                break;
            case 243:
                tcbNow.md = 244;
                tcbNow.lp = 0;
                break;
            case 244:
                _TLoop(6, 245);
                break;
            case 245:
                // Pose 130 for the attacker and effect 11 on id 461328.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 130, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                _RPG_EFFECT(0, 461328, 262272, 11, 0, 0, 1);
                tcbNow.md = 246;
                tcbNow.lp = 0;
                break;
            case 246: {
                int tp = 484608;
                // Built like the other all-enemy routines, but each task carries four hits
                // (_work[6] = 4), so each enemy gets four rolled damages summed before case 151
                // subtracts them.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t5 = _TaskMake(146, tp);
                        t5._work[0] = tp + 1;
                        t5._work[1] = 262336;
                        t5._work[2] = iBattleSpriteX[eno];
                        t5._work[3] = iBattleSpriteY[eno];
                        t5._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t5._work[5] = 0;
                        t5._work[6] = 4;
                        t5._work[7] = 1;
                        t5._work[8] = eno;
                        t5._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 247;
                tcbNow.lp = 0;
                break;
            }
            case 247:
                // Two _TLoop stages, with counts of 30 and then 8, separate the hit tasks from the
                // sweep in case 250.
                _TLoop(30, 248);
                break;
            case 248:
                tcbNow.md = 249;
                tcbNow.lp = 0;
                break;
            case 249:
                _TLoop(8, 250);
                break;
            case 250: {
                int ret = 0;
                // Same sweep as case 182, leading to 254 directly or through the wait in 251.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 254;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 251;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 251:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 254;
                tcbNow.lp = 0;
                break;
            case 252:
                // For every occupied slot this runs effect setup with true, and for members with
                // HP above 0 it draws pose character + 90.
                for (int i = 0; i < 5; i++) {
                    if (iStatus[7][i] >= 0) {
                        _RPGBATTLE_PLAYER_EFFECT_INIT(0, i, iStatus[7][i], true);
                        if (iStatus[1][iStatus[7][i]] > 0) {
                            RPG_PlayerSprite(0, iBattleSpriteTP[i], iBattleSpriteOP[i], 0, 1, iStatus[7][i] + 90, i, iStatus[7][i], iBattleSpriteX[i], iBattleSpriteY[i]);
                        }
                    }
                }
                tcbNow.md = 253;
                tcbNow.lp = 0;
                break;
            case 253:
                _TLoop(8, 254);
                break;
            case 254:
                // Unlike the other routines, which redraw only the attacker, this one redraws
                // every occupied party slot before 255 leads to 269.
                for (int i = 0; i < 5; i++) {
                    if (iStatus[7][i] >= 0) {
                        _RPGBATTLE_PLAYER_DRAW_INIT(0, i, iStatus[7][i]);
                    }
                }
                tcbNow.md = 255;
                tcbNow.lp = 0;
                break;
            case 255:
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 256:
                // Routine for _work[2] = 3: the same shape as the routine for 0, using effect 17.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 258;
                tcbNow.lp = 0;
                break;
            case 258:
                _TLoop(19, 259);
                break;
            case 259:
                _RPG_EFFECT(0, 461328, 262272, 17, 0, 0, 1);
                tcbNow.md = 260;
                tcbNow.lp = 0;
                break;
            case 260:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        _RPGBATTLE_BURU_ENEMY(0, eno);
                    }
                }
                tcbNow.md = 261;
                tcbNow.lp = 0;
                break;
            case 261:
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 262;
                    tcbNow.lp = 0;
                }
                break;
            case 262: {
                int i = 461328 + tcbNow._work[2];
                int tp = 484608;
                // Uses the same fixed per-slot ids as case 192.
                for (int i1 = 0; i1 < iBtlEnCnt; i1++) {
                    int eno = i1 + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t6 = _TaskMake(146, tp);
                        t6._work[0] = tp + 1;
                        t6._work[1] = 262336;
                        t6._work[2] = iBattleSpriteX[eno];
                        t6._work[3] = iBattleSpriteY[eno];
                        t6._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t6._work[5] = 0;
                        t6._work[6] = 1;
                        t6._work[7] = 1;
                        t6._work[8] = eno;
                        t6._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 263;
                tcbNow.lp = 0;
                break;
            }
            case 263:
                _TLoop(20, 264);
                break;
            case 264: {
                int ret = 0;
                // Same sweep as case 182, leading to 268 directly or through the wait in 265.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 268;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 265;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 265:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 268;
                tcbNow.lp = 0;
                break;
            case 266:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 267;
                tcbNow.lp = 0;
                break;
            case 267:
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0) {
                } else {
                    tcbNow.md = 268;
                    tcbNow.lp = 0;
                }
                break;
            case 268:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 269:
                // Shared ending for every routine: clears ids 462592–462593, then case 270 passes
                // a count of 3 to _TLoop.
                _TKilx(462592, 462593);
                tcbNow.md = 270;
                tcbNow.lp = 0;
                break;
            case 270:
                _TLoop(3, 271);
                break;
            case 271:
                // Clears the attacker's iStatus row 3 entry (indexed by _work[2]) and its
                // SceneValue[75 + slot] entry.
                iStatus[3][tcbNow._work[2]] = 0;
                SceneValue[tcbNow._work[1] + 75] = 0;
                // System.gc only requests a collection, and the JVM is free to ignore the request.
                System.gc();
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], true);
                // md is set to 460 before the range 483328–487423 is cleared. That range covers
                // the task 483584 made in case 163 and the hit task ids used above, which start at
                // 484608. Game(153) runs last.
                tcbNow.md = 460;
                tcbNow.lp = 0;
                _TKilx(483328, 487423);
                Game(153);
                break;
        }
    }

}
