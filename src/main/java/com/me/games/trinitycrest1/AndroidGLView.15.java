/*
 * Runs one RPG battle from start to finish as a task whose step number, tcbNow.md, picks a case in
 * RpgBattle. The steps cover the opening fade and the inventory and stat snapshot, battle setup,
 * the per-pass victory and defeat checks, the reward screens for experience, crest experience,
 * money and drops, the level-up reports, and the teardown back to the map. Several cases are run
 * by separate tasks made with _TaskMake whose first argument equals a case value, such as the
 * banner at 0x00000049 and the toggle at 0x0000005B. All state is static and shared by every step
 * and task. Many steps wait for bit 16 of iSceneFlag to drop, or for a positive iTouchPushX[0],
 * before they move on.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;

/**
 * The class holds the battle's state in static fields, so every task that reaches RpgBattle
 * through tcbNow reads and writes the same values.
 */
public class AndroidGLView extends GLSurfaceView  implements GLSurfaceView.Renderer {
    /**
     * Bit 16 is raised whenever a fade task of type 0x00000022 is started, and the steps that
     * follow do nothing until it is clear again.
     */
    static int iSceneFlag;
    /**
     * Steps 89 and 90 copy _work[5] and _work[6] of the running task into its x and y on every
     * pass.
     */
    static ObjReq objExec;
    /**
     * The task now being run: md is its next step, lp is zeroed on every change of step, and _work
     * holds per-task slots whose meaning depends on the step.
     */
    static TCB tcbNow;
    /**
     * Only entries 0 and 1 are read here; a positive X in entry 0 counts as the touch that
     * advances a message screen.
     */
    static int[] iTouchPushX=new int[5];
    static int[] iTouchPushY=new int[5];
    /**
     * Copied back into iControllerType in the final teardown at step 126.
     */
    static int iSceneControllerType;
    static int iPartyCnt;
    /**
     * Raised by the battle's money at step 103 and capped at 999999.
     */
    static int iRpgMoney;
    static int iMapBGM;
    /**
     * Set when the item snapshot is taken at step 62 and cleared at step 126.
     */
    static boolean bRpgItemBack;
    static boolean bClrBack;
    static boolean bTaskRepeat;
    static boolean bBattleFirstAttack;
    static boolean bBattleBackAttack;
    /**
     * Rows used here: 1 to 3 are backed up per character, 5 is zeroed at the end, 7 maps party
     * slot to character (negative when the slot is empty), 8 is experience, 9 is level, crest+10
     * is crest experience and crest+47 is crest level.
     */
    static int[][] iStatus;
    /**
     * Byte counts indexed by item number; drops only add to an entry while it is below 99, so it
     * stays inside byte range.
     */
    static byte[] iRpgItem;
    static byte[] iRpgItemBack;
    static byte[] iRpgCreast;
    static byte[] iAccessorieCnt;
    /**
     * Column 3 of a character's row gives the crest index used for crest experience at step 100.
     */
    static int[][] iRpgPutAccessorie;
    static int[] iBtlItemUse;
    static int iBtlEnCnt;
    static int iBtlEscapeCnt;
    static int iKeyOnType;
    static int iControllerType;
    static int iBattlePosTBLNo;
    static int iBattleAutoWait;
    static int iBattleBackNo;
    /**
     * Steps 72 and 93 set entry 0 to 1 and entry 1 to 0; step 65 sets entry 0 to 0.
     */
    static int[] iSoftKey=new int[2];
    /**
     * Turn queues for the party, the enemies and the gauge: all 13 slots get -1 and the last
     * indexes 0 at step 65.
     */
    static int[] iBattleNextActiveNo;
    static int iBattleActiveLastIndex;
    static int[] iBattleNextActiveNoE;
    static int iBattleActiveLastIndexE;
    static int[] iBattleNextActiveGageNo;
    static int iBattleActiveGageLastIndex;
    static int iBattleExp;
    static int iBattleCExp;
    static int iBattleMoney;
    static int iBattleGroupNo;
    /**
     * Bits used here: 4 is held during the intro and by the string tasks, 8 sends the loop to step
     * 116, 4096 is the toggle shown by step 92, 0x2000 skips the rewards, and while 0x00100000 is
     * set, steps 72, 81 and 93 hold.
     */
    static int iBattleFlag;
    /**
     * Column 14 of the group's row; while it is nonzero, the battle skips every track change
     * except the one back to the map at step 126.
     */
    static int iBattleBGMChange;
    static int iRpgDropItemCnt;
    /**
     * Six drop slots filled elsewhere: iRpgDropItem is the index and iRpgDropType the store, where
     * -1 means empty, 0 items, 1 crests and 2 accessories.
     */
    static int[] iRpgDropItem;
    static int[] iRpgDropType;
    /**
     * Tables read through Table_GetValue: index 4 holds the battle group rows (page 2, columns 9,
     * 11 and 14), index 1 the experience thresholds, index 0 the touch rectangle; the sprite steps
     * pick an index from iBattleSpriteBinNo.
     */
    public static byte[][] pBinaryData;

    static int[] iBattleSpriteNo;
    /**
     * Per-sprite bits: 2 waits for the end of an action, 4 asks for a new action, 0x2000 follows
     * whether the action has ended and 0x4000 latches once it loops or ends.
     */
    static int[] iBattleSpriteFlag;
    static int[] iBattleSpriteActionNo;
    static int[] iBattleSpriteBinNo;
    static int[] iBattleSpritePageNo;
    /**
     * Filled at step 62 from rows 1, 2 and 3 of iStatus for characters 0 to 6.
     */
    static int[] iBackupHP;
    static int[] iBackupMP;
    static int[] iBackupBurst;

    // Battle task state machine: each case is one step, tcbNow.md selects the next one.
    public void RpgBattle(int iExec) {
        // md holds a decimal step and the cases are written in hex, so md = 63 selects case
        // 0x0000003F and md = 126 selects 0x0000007E.
        switch(iExec) {
            case 0x0000003E:
                // The fade task range is cleared first, so entering again never leaves two fade
                // tasks at 0x00075100.
                _TKilx(0x00075100,0x000751FF);
                // The task's _work[1] chooses between a fade-in that step 63 must wait out and
                // going straight on to step 64.
                if(tcbNow._work[1] == 0) {
                    TCB TaskWork=_TaskMake(0x00000022,0x00075100);
                    TaskWork._work[0] = 8;
                    TaskWork._work[1] = 1;
                    TaskWork._work[12] = 0;
                    TaskWork._work[23] = 0x0007001A;
                    iSceneFlag |= 16;
                    _RPG_SE_PLAY(0,3);
                    tcbNow.md = 63;
                    tcbNow.lp = 0;
                } else {
                    tcbNow.md = 64;
                    tcbNow.lp = 0;
                    _TaskMake(0x00000057,0x00070001);
                }
                // Items and rows 1 to 3 of iStatus are copied before any battle action can change
                // them.
                bRpgItemBack = true;
                for (int i = 0; i < 32; i++) {
                    iRpgItemBack[i] = iRpgItem[i];
                }
                for (int i = 0; i < 7; i++) {
                    iBackupHP[i] = iStatus[1][i];
                    iBackupMP[i] = iStatus[2][i];
                    iBackupBurst[i] = iStatus[3][i];
                }
                // When the group's column 14 is 0, the battle plays its own tracks here and at
                // step 67.
                iBattleBGMChange = Table_GetValue(0,pBinaryData[4],2,iBattleGroupNo,14);
                if(iBattleBGMChange == 0) {
                    _RPG_BGM_PLAY(0,0);
                }
                _Tskipx(0x00060001,0x00060FFF,255);
            break;
            case 0x0000003F:
                // Nothing happens until bit 16 drops, so md stays at 63 and this check repeats.
                if((iSceneFlag & 16) == 0) {
                    tcbNow.md = 64;
                    tcbNow.lp = 0;
                    _TaskMake(0x00000057,0x00070001);
                    bTaskRepeat = true;
                }
            break;
            case 0x00000040:
                tcbNow.md = 65;
                tcbNow.lp = 0;
            break;
            case 0x00000041:
                // Resets every per-battle counter so nothing carries over from the last fight:
                // turn queues, item use, experience, crest experience, money, escape count and the
                // six drop slots.
                iBattlePosTBLNo = Table_GetValue(0,pBinaryData[4],2,iBattleGroupNo,9);
                _TaskMake(0x0000005B,0x00070003);
                iBattleAutoWait = 0;
                iSoftKey[0] = 0;
                _TaskMake(0x000001A3,0x00070002);
                _TaskMake(0x00000131,0x00070002);
                iBattleFlag = 0;
                for (int i = 0; i < 13; i++) {
                    iBattleNextActiveNo[i] = -1;
                    iBattleNextActiveNoE[i] = -1;
                }
                iBattleActiveLastIndex = 0;
                iBattleActiveLastIndexE = 0;
                for (int i = 0; i < 13; i++) {
                    iBattleNextActiveGageNo[i] = -1;
                }
                iBattleActiveGageLastIndex = 0;
                for (int i = 0; i <5; i++) {
                    iBtlItemUse[i] = 0;
                }
                iBattleExp = 0;
                iBattleCExp = 0;
                iBattleMoney = 0;
                iBtlEscapeCnt = 0;
                for (int i = 0; i < 6; i++) {
                    iRpgDropItem[i] = 0;
                    iRpgDropType[i] = -1;
                }
                iRpgDropItemCnt = 0;
                RPG_ItemBuf(0);
                iKeyOnType = 256;
                tcbNow.md = 66;
                tcbNow.lp = 0;
            break;
            case 0x00000042:
                // Bit 4 stays set from here until step 70 clears it after the banner pause.
                iBattleFlag |= 4;
                tcbNow.md = 67;
                tcbNow.lp = 0;
            break;
            case 0x00000043:
                if(iBattleBGMChange == 0) {
                    // Plays the track in column 11 of the group's row, unless the group sets its
                    // own music.
                    _RPG_BGM_PLAY(0,Table_GetValue(0,pBinaryData[4],2,iBattleGroupNo,11));
                }
                _TKilx(0x00075100,0x000751FF);
                tcbNow.md = 68;
                tcbNow.lp = 0;
            break;
            case 0x00000044:
                // Removes the 0x00075200 range and marks the background for clearing before the
                // pause at step 69.
                _TKilx(0x00075200,0x000752FF);
                bClrBack = true;
                tcbNow.md = 70;
                tcbNow.lp = 0;
                // If both flags are set, first attack wins; the banner task's _work[0], 0 or 1,
                // picks its text in case 0x00000049.
                if(bBattleFirstAttack) {
                    TCB TaskWork = _TaskMake(0x00000049,0x00070F00);
                    TaskWork._work[0] = 0;
                }else if(bBattleBackAttack) {
                    TCB TaskWork = _TaskMake(0x00000049,0x00070F00);
                    TaskWork._work[0] = 1;
                }
            break;
            case 0x00000045:
                // The second argument of _TLoop is always the step after this case, here 70
                // (0x00000046).
                _TLoop(17,70);
            break;
            case 0x00000046:
                iBattleFlag &= 0xFFFFFFFB;
                tcbNow.md = 71;
                tcbNow.lp = 0;
            break;
            case 0x00000047:
                // The flag-8 branch has no break, so an enemy wipe (step 93) or a party wipe (step
                // 80) found below replaces its step 116. Enemies are counted first, so when both
                // sides are down the result is step 93.
                if((iBattleFlag & 8) != 0) {
                    _TKilx(0x00070003,0x00070003);
                    tcbNow.md = 116;
                    tcbNow.lp = 0;
                }
                if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt ) {
                    _TKilx(0x00070003,0x00070003);
                    tcbNow.md = 93;
                    tcbNow.lp = 0;
                    break;
                }
                if(_RPGBATTLE_DEATH_CHECK_PARTY(0) >= iPartyCnt ) {
                    _TKilx(0x00070003,0x00070003);
                    tcbNow.md = 80;
                    tcbNow.lp = 0;
                    break;
                }
            break;
            case 0x00000048:
                // While bit 0x00100000 is clear, sets the soft keys as step 93 does and jumps
                // there, as on an enemy wipe.
                if((iBattleFlag & 1048576) == 0) {
                    iSoftKey[1] = 0;
                    iSoftKey[0] = 1;
                    _TKilx(0x00070003,0x00070003);
                    tcbNow.md = 93;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000049:
                // First step of the banner task made at step 68: it draws the frame, then one of
                // two table strings picked by _work[0]; step 74 pauses and step 75 removes
                // 0x00070F00 and ends the task with _TKill.
                RPG_BinarySprite(0,0x00070F00,0x000400D3,0,2,216,0,0);
                if(tcbNow._work[0] == 0) {
                    Table_String(0,0x00070F00,0x000400D5,12,216,16777215,6,2,103,0);
                }else {
                    Table_String(0,0x00070F00,0x000400D5,12,216,16777215,6,2,104,0);
                }
                tcbNow.md = 74;
                tcbNow.lp = 0;
            break;
            case 0x0000004A:
                _TLoop(19,75);
            break;
            case 0x0000004B:
                _TKilx(0x00070F00,0x00070F00);
                _TKill();
            break;
            case 0x0000004D:
                // Starts a fade with _work[0] = 9 at 0x00075100; step 78 waits for bit 16 to drop,
                // then goes to the teardown at step 126.
                _TKilx(0x00075100,0x000751FF);
                TCB TaskWork = _TaskMake(0x00000022,0x00075100);
                TaskWork._work[0] = 9;
                TaskWork._work[1] = 1;
                TaskWork._work[12] = 0;
                TaskWork._work[23] = 0x0007001A;
                iSceneFlag |= 16;
                tcbNow.md = 78;
                tcbNow.lp = 0;
            break;
            case 0x0000004E:
                if((iSceneFlag & 16) == 0) {
                    tcbNow.md = 126;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000050:
                _TLoop(17,81);
            break;
            case 0x00000051:
                // Defeat path after step 80: it holds while bit 0x00100000 is set, then starts a
                // fade with _work[0] = 7 at 0x00070E00.
                if((iBattleFlag & 1048576) == 0) {
                    _TKilx(0x00070E00,0x00070EFF);
                    TCB TaskWork = _TaskMake(0x00000022,0x00070E00);
                    TaskWork._work[0] = 7;
                    TaskWork._work[1] = 1;
                    TaskWork._work[12] = 0;
                    TaskWork._work[23] = 0x0007001A;
                    iSceneFlag |= 16;
                    tcbNow.md = 82;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000052:
                if((iSceneFlag & 16) == 0) {
                    // Once the fade clears bit 16, the music switches to track 0 and step 83 frees
                    // the battle assets.
                    _RPG_BGM_PLAY(0,0);
                    tcbNow.md = 83;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000053:
                // Frees images 1 to 6 and the battle background, then removes every task from
                // 0x00070002 to 0x0007FFFF. The image at 0x00070E00 lies inside that range, so it
                // must be made after the kill or it would go with the rest.
                int tp=0x00070E00;
                for (int i = 0; i < 6; i++) {
                    Sprite_ReleaseImage(0,i + 1);
                }
                RPG_Map_Release(0,iBattleBackNo);
                _TKilx(0x00070002,0x0007FFFF);
                RPG_BinarySprite(0,tp,0x00040093,0,2,345,0,0);
                tcbNow.md = 84;
                tcbNow.lp = 0;
            break;
            case 0x00000054:
                _TLoop(34,85);
            break;
            case 0x00000055:
                // A second fade at the same place, so the defeat image is covered before step 86
                // waits for it.
                _TKilx(0x00070E00,0x00070EFF);
                TaskWork = _TaskMake(0x00000022,0x00070E00);
                TaskWork._work[0] = 7;
                TaskWork._work[1] = 1;
                TaskWork._work[12] = 0;
                TaskWork._work[23] = 0x0007001A;
                iSceneFlag |= 16;
                tcbNow.md = 86;
                tcbNow.lp = 0;
            break;
            case 0x00000056:
                // Leaves the battle for step 697 once the second fade has cleared bit 16.
                if((iSceneFlag & 16) == 0) {
                    tcbNow.md = 697;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000057:
                // Run by the task made with 0x00000057 at steps 62 and 63; it never changes md, so
                // the task stays on this case.
                _Tskipx(0x00060001,0x00061000,255);
                _TFlag(0x00060001,0x00061000,32,-33,0);
            break;
            case 0x00000058:
                // Sprite task setup from its slots: _work[2] and [3] pick the sprite, [4] the
                // first action and [8] the object. _work[9] = 0 leads to step 89, which takes
                // actions from the sprite's own table, and any other value to step 90, which uses
                // pBinaryData[4]. Passing the new step to Game lets the first update run in the
                // same call.
                tcbNow._work[0] = 0;
                _SetAct(3,tcbNow._work[2]);
                _SetObj(tcbNow._work[8]);
                Sprite_SpriteSet(0,tcbNow._work[2],tcbNow._work[3]);
                Sprite_ActionSet(0,tcbNow._work[4]);
                if(tcbNow._work[9] == 0) {
                    tcbNow.md = 89;
                    tcbNow.lp = 0;
                }else {
                    tcbNow.md = 90;
                    tcbNow.lp = 0;
                }
                Game(tcbNow.md);
            break;
            case 0x00000059:
                // _work[10] indexes the iBattleSprite arrays. Bit 0x4000 latches after one loop or
                // at the end of the action and is never cleared here; bit 0x2000 is set only on
                // passes where the action has ended.
                Sprite_ActionRun(0);
                if(Sprite_ActionLoopCnt(0) == 1) {
                    iBattleSpriteFlag[tcbNow._work[10]] |=0x4000;
                }
                if(Sprite_ActionEnd(0)!= 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] |= 0x4000;
                    iBattleSpriteFlag[tcbNow._work[10]] |= 0x2000;
                }else {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFdFFF;
                }
                // A new action comes from the sprite's own bin, page and action number. Clearing
                // bit 2 as well means the draw-init branch below is skipped on that pass.
                if((iBattleSpriteFlag[tcbNow._work[10]] & 4) != 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFFFFD;
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFFFFB;
                    Sprite_ActionSet(0,Table_GetValue(0,
                            pBinaryData[iBattleSpriteBinNo[tcbNow._work[10]]],
                            iBattleSpritePageNo[tcbNow._work[10]],
                            iBattleSpriteActionNo[tcbNow._work[10]],
                            2));
                }
                // Bit 2 waits for the current action to finish, then clears itself and hands
                // _work[10] and _work[11] to _RPGBATTLE_PLAYER_DRAW_INIT.
                if((iBattleSpriteFlag[tcbNow._work[10]] & 2) != 0 && Sprite_ActionEnd(0) != 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFFFFD;
                    _RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[10],tcbNow._work[11]);
                }
                // The position is copied on every pass, so moving the sprite means writing
                // _work[5] and _work[6].
                objExec.x=tcbNow._work[5];
                objExec.y=tcbNow._work[6];
            break;
            case 0x0000005A:
                // The same latching as step 89 but with no bit 4. When bit 2 is set and the action
                // ends, the next action comes from page 0 of pBinaryData[4], in the row given by
                // iBattleSpriteNo.
                Sprite_ActionRun(0);
                if(Sprite_ActionLoopCnt(0) == 1) {
                    iBattleSpriteFlag[tcbNow._work[10]] |=0x4000;
                }
                if(Sprite_ActionEnd(0)!= 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] |= 0x4000;
                    iBattleSpriteFlag[tcbNow._work[10]] |= 0x2000;
                }else {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFdFFF;
                }
                if((iBattleSpriteFlag[tcbNow._work[10]] & 2) != 0 && Sprite_ActionEnd(0) != 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFFFFD;
                    Sprite_ActionSet(0,Table_GetValue(0,pBinaryData[4],0,iBattleSpriteNo[tcbNow._work[10]],2));
                }
                objExec.x=tcbNow._work[5];
                objExec.y=tcbNow._work[6];
            break;

            case 0x0000005B:
                // Toggle task made at step 65: it sets bit 4096 with _work[10] = 0, so step 92
                // runs once without a touch.
                iBattleFlag |= 4096;
                tcbNow._work[10] = 0;
                tcbNow.md = 92;
                tcbNow.lp = 0;
            break;
            case 0x0000005C:
                // Tests touch points 0 and 1 against page 11, row 11, columns 0 to 3 (x, y, w, h)
                // of pBinaryData[0]; the bounds are strict, so a point on the edge misses. On the
                // first pass _work[10] = 0, so the toggle runs without a hit: the bit set at step
                // 91 is cleared and sprite 247 is drawn. The battle therefore starts with bit 4096
                // clear, and later passes toggle only on a hit.
                boolean bSelect=false;
                for(int j=0;j<2;j++ ) {
                    int _tpx = iTouchPushX[j];
                    int _tpy = iTouchPushY[j];
                    int _x=Table_GetValue(0,pBinaryData[0],11,11,0);
                    int _y=Table_GetValue(0,pBinaryData[0],11,11,1);
                    int _w=Table_GetValue(0,pBinaryData[0],11,11,2);
                    int _h=Table_GetValue(0,pBinaryData[0],11,11,3);
                    if(_x < _tpx && _x+_w > _tpx) {
                        if(_y < _tpy && _y+_h > _tpy) {
                            bSelect = true;
                            break;
                        }
                    }
                }
                if(!bSelect) {
                    if(tcbNow._work[10] != 0) break;
                }
                _TKilx(0x00073200,0x00073200);
                if((iBattleFlag & 4096)!= 0) {
                    iBattleFlag &= 0xFFFFEFFF;
                    TableSprite(0,0x00073200,0x00040B00,0,2,247,0,0);
                }else {
                    iBattleFlag |= 4096;
                    TableSprite(0,0x00073200,0x00040B00,0,2,248,0,0);
                }
                tcbNow._work[10] = 1;
            break;
            case 0x0000005D:
                // Victory entry at step 93. It removes the command and status tasks and plays
                // track 14 unless the group sets its own music. Each filled slot whose character
                // is alive gets a task at 0x00070300 plus the character index, with _work[1] the
                // slot and _work[2] the character. RPG_Special_FrameClear runs for every filled
                // slot, alive or not.
                tp = 0x00070300;
                if((iBattleFlag & 0x00100000)==0) {
                    _TKilx(0x00073200,0x00073200);
                    _TKilx(0x00074100,0x000741FF);
                    _TKilx(0x00074110,0x0007420F);
                    if((iBattleFlag & 0x00100000)==0) {
                        _TKilx(0x00070300,0x00070307);
                        _TKilx(0x00070700,0x0007071F);
                        if(iBattleBGMChange == 0) {
                            _RPG_BGM_PLAY(0,14);
                        }
                        for (int i = 0; i < 5; i++) {
                            int ch = iStatus[7][i];
                            if(ch >= 0) {
                                if(_RPGBATTLE_DEATH_CHECK(0,ch) == 0) {
                                    TaskWork = _TaskMake(0x000001A7,tp+ch);
                                    TaskWork._work[1] = i;
                                    TaskWork._work[2] = ch;
                                }
                                RPG_Special_FrameClear(0,ch);
                            }
                        }
                        iSoftKey[1] = 0;
                        iSoftKey[0] = 1;
                        tcbNow.md = 95;
                        tcbNow.lp = 0;
                    }
                }
            break;
            case 0x0000005E:
                _TLoop(20,95);
            break;
            case 0x0000005F:
                // Bit 0x2000 skips all the reward screens and goes to step 115. Otherwise
                // _work[10] and [11] are zeroed to collect level and crest-level bits for each
                // slot, and _work[12] to count slots later.
                for (int i = 0; i < 5; i++) {
                    iBtlItemUse[i] = 0;
                }
                if((iBattleFlag & 0x00002000) == 0) {
                    tcbNow.md = 97;
                    tcbNow.lp = 0;
                    tcbNow._work[10] = 0;
                    tcbNow._work[11] = 0;
                    tcbNow._work[12] = 0;
                }else {
                    tcbNow.md = 115;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000060:
                _TLoop(10,97);
            break;
            case 0x00000061:
                // First reward screen: the result frame, then the experience total.
                RPG_BinarySprite(0,0x00070F00,0x000400D4,0,2,216,0,0);
                RPG_BinarySprite(0,0x00070F00,0x000400D4,0,2,220,0,0);
                SceneTextBufClear(0,24);
                // The number goes into text buffer 24, and the return value times 12 gives the
                // label's x offset: a return of 3 makes x = 36 and puts the label at 48.
                int x=RPG_TextAppendNum(0,24,iBattleExp,0,7)*12;
                TaskWork= _TaskMake(0x000001E7,0x00076100);
                TaskWork._work[0] = 0;
                TaskWork._work[1] = 24;
                TaskWork._work[2] = 12;
                TaskWork._work[3] = 216;
                TaskWork._work[4] = 0;
                TaskWork._work[5] = 16777215;
                TaskWork._work[6] = 0x00040FFF;
                Table_String(0,0x00076100,0x00040E70,x+12,216,16777215,6,2,42,0);
                // Only living characters in filled slots gain experience. Row 8 is capped at
                // 99999999, then row 9 rises while it is below 99 and experience reaches the
                // threshold on page character+1, row level+1, column 1 of pBinaryData[1]. At most
                // 99 rises happen in one pass, and a return of 0 from _RPG_LEVEL_UP stops the
                // loop.
                for (int i = 0; i < 5; i++) {
                    if(iStatus[7][i] >= 0) {
                        if(_RPGBATTLE_DEATH_CHECK(0,iStatus[7][i]) == 0) {
                            iStatus[8][iStatus[7][i]] = iStatus[8][iStatus[7][i]]+iBattleExp;
                            if(iStatus[8][iStatus[7][i]] > 99999999) iStatus[8][iStatus[7][i]] = 99999999;
                            if(iStatus[9][iStatus[7][i]] < 99) {
                                for (int j = 0; j < 99; j++) {
                                    int NextExp=Table_GetValue(0,pBinaryData[1],iStatus[7][i]+1,iStatus[9][iStatus[7][i]]+1,1);
                                    if(iStatus[8][iStatus[7][i]] < NextExp) break;
                                    if(iStatus[9][iStatus[7][i]] < 99) {
                                        if( _RPG_LEVEL_UP(0,iStatus[7][i]) != 0) {
                                            // The bits are per party slot, not per character: a
                                            // rise in slot 2 sets bit 4 (1 << 2), which step 107
                                            // reads.
                                            tcbNow._work[10] |= 1 << i;
                                        }else {
                                            break;
                                        }
                                    }else {
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
                tcbNow.md = 99;
                tcbNow.lp = 0;
            break;
            case 0x00000062:
                _TLoop(40,99);
            break;
            case 0x00000063:
                // Waits for a positive iTouchPushX[0], then removes the message tasks 0x00076100
                // to 0x000761FF before the next screen.
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00076100,0x000761FF);
                    tcbNow.md = 100;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000064:
                SceneTextBufClear(0,24);
                // Crest experience is shown with the same layout as step 97, and label string 43
                // takes the place of 42.
                x=RPG_TextAppendNum(0,24,iBattleCExp,0,7)*12;
                TaskWork= _TaskMake(0x000001E7,0x00076100);
                TaskWork._work[0] = 0;
                TaskWork._work[1] = 24;
                TaskWork._work[2] = 12;
                TaskWork._work[3] = 216;
                TaskWork._work[4] = 0;
                TaskWork._work[5] = 16777215;
                TaskWork._work[6] = 0x00040FFF;
                Table_String(0,0x00076100,0x00040E70,x+12,216,16777215,6,2,43,0);
                for (int i = 0; i < 5; i++) {
                    int ch=iStatus[7][i];
                    if(ch >= 0) {
                        // The crest index is column 3 of the character's accessory row. For crest
                        // 2, experience is in iStatus row 12, capped at 999, and the crest level
                        // is in row 49.
                        int crest=iRpgPutAccessorie[ch][3];
                        if(_RPGBATTLE_DEATH_CHECK(0,ch) == 0) {
                            iStatus[crest+10][ch] = iStatus[crest+10][ch] + iBattleCExp;
                            if(iStatus[crest+10][ch] > 999) iStatus[crest+10][ch] = 999;
                            // Rises are tried only while the crest level is below 4 and experience
                            // is under 999, at most 4 times, with thresholds from page 8, row
                            // level+1, column crest+1 of pBinaryData[1].
                            if(iStatus[crest+47][ch] < 4 && iStatus[crest+10][ch] < 999) {
                                for (int j = 0; j < 4; j++) {
                                    int NextExp=Table_GetValue(0,pBinaryData[1],8,iStatus[crest+47][ch]+1,crest+1);
                                    if(iStatus[crest+10][ch] < NextExp) break;
                                    if(iStatus[crest+47][ch] < 6) {
                                        // Unlike _RPG_LEVEL_UP, a return of 0 here counts as a
                                        // rise and sets bit i of _work[11]; any other value stops
                                        // the loop.
                                        if( _RPG_CLEVEL_UP(0,ch,crest) == 0) {
                                            tcbNow._work[11] |= 1 << i;
                                        }else {
                                            break;
                                        }
                                    }else {
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
                tcbNow.md = 102;
                tcbNow.lp = 0;
            break;
            case 0x00000065:
                _TLoop(40,102);
            break;
            case 0x00000066:
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00076100,0x000761FF);
                    tcbNow.md = 103;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000067:
                // The money is added once, capped at 999999, and shown the same way as experience.
                iRpgMoney=iRpgMoney+iBattleMoney;
                if(iRpgMoney > 999999) iRpgMoney = 999999;
                SceneTextBufClear(0,24);
                x=RPG_TextAppendNum(0,24,iBattleMoney,0,7)*12;
                TaskWork= _TaskMake(0x000001E7,0x00076100);
                TaskWork._work[0] = 0;
                TaskWork._work[1] = 24;
                TaskWork._work[2] = 12;
                TaskWork._work[3] = 216;
                TaskWork._work[4] = 0;
                TaskWork._work[5] = 16777215;
                TaskWork._work[6] = 0x00040FFF;
                Table_String(0,0x00076100,0x00040E70,x+12,216,16777215,6,2,44,0);
                tcbNow.md = 104;
                tcbNow.lp = 0;
            break;
            case 0x00000068:
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00076100,0x000761FF);
                    // With drops, _work[12] indexes them from step 105; with none, the result
                    // frame, 0x00070F00 to 0x00070F01, and tasks 0x00070700 to 0x00070711 are
                    // removed and the level reports start at step 107.
                    if(iRpgDropItemCnt > 0) {
                        tcbNow._work[12] = 0;
                        tcbNow.md = 105;
                        tcbNow.lp = 0;
                    }else {
                        _TKilx(0x00070F00,0x00070F01);
                        tcbNow.md = 107;
                        tcbNow.lp = 0;
                        _TKilx(0x00070700,0x00070711);
                    }
                }
            break;
            case 0x00000069:
                int index=tcbNow._work[12];
                // Shows the dropped thing's name from the table for its store, then adds one to
                // its count. A count already at 99 is left alone and RPG_Reference_SetFlag is not
                // called, but the name is still shown.
                switch(iRpgDropType[index]) {
                    case 0:
                        Table_String(0,0x00076100,0x00040E70,116,216,16777215,6,3,iRpgDropItem[index],0);
                        if(iRpgItem[iRpgDropItem[index]] <99) {
                            iRpgItem[iRpgDropItem[index]] = (byte) (iRpgItem[iRpgDropItem[index]] +1);
                            RPG_Reference_SetFlag(0,1,iRpgDropItem[index]);
                        }

                        break;
                    case 1:
                        Table_String(0,0x00076100,0x00040E70,116,216,16777215,6,9,iRpgDropItem[index],0);
                        if(iRpgCreast[iRpgDropItem[index]] < 99) {
                            iRpgCreast[iRpgDropItem[index]] = (byte) (iRpgCreast[iRpgDropItem[index]] +1);
                            RPG_Reference_SetFlag(0,2,iRpgDropItem[index]);
                        }
                        break;
                    case 2:
                        Table_String(0,0x00076100,0x00040E70,116,216,16777215,6,18,iRpgDropItem[index],0);
                        if(iAccessorieCnt[iRpgDropItem[index]] < 99 ) {
                            iAccessorieCnt[iRpgDropItem[index]] = (byte) (iAccessorieCnt[iRpgDropItem[index]]+1);
                            RPG_Reference_SetFlag(0,0,iRpgDropItem[index]);
                        }

                        break;
                }
                Table_String(0,0x00076100,0x00040E70,12,216,16777215,6,2,45,0);
                tcbNow.md = 106;
                tcbNow.lp = 0;
            break;
            case 0x0000006A:
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00076100,0x000761FF);
                    // Each touch moves _work[12] on by one. When it reaches iRpgDropItemCnt, it
                    // and _work[13] are reset for the level-report walk at step 107.
                    tcbNow._work[12] = tcbNow._work[12]+1;
                    if(tcbNow._work[12]>= iRpgDropItemCnt) {
                        _TKilx(0x00070F00,0x00070F01);
                        tcbNow._work[12] = 0;
                        tcbNow._work[13] = 0;
                        tcbNow.md = 107;
                        tcbNow.lp = 0;
                        _TKilx(0x00070700,0x00070711);
                    }else {
                        tcbNow.md = 105;
                        tcbNow.lp = 0;
                    }
                }
            break;
            case 0x0000006B:
                // Walks party slots 0 to 4 in _work[12]. The bits from steps 97 and 100 choose the
                // banner beside portrait ch+100: both give sprite 219, level only 30 and crest
                // only 31. An empty slot has a negative ch but never carries bits, so nothing is
                // drawn for it.
                boolean ret=false;
                int op=0x000400C5;
                int ch=iStatus[7][tcbNow._work[12]];
                if((tcbNow._work[10] & 1 << tcbNow._work[12]) != 0) {
                    if((tcbNow._work[11] & 1 << tcbNow._work[12]) != 0) {
                        ret = true;
                        RPG_BinarySprite(0,0x00076100,op,0,1,ch+100,0,0);
                        RPG_BinarySprite(0,0x00076100,op+1,0,2,219,0,0);
                    }else {
                        ret = true;
                        RPG_BinarySprite(0,0x00076100,op,0,1,ch+100,0,0);
                        RPG_BinarySprite(0,0x00076100,op+1,0,2,30,0,0);
                    }
                }else if((tcbNow._work[11] & 1 << tcbNow._work[12]) != 0) {
                    ret = true;
                    RPG_BinarySprite(0,0x00076100,op,0,1,ch+100,0,0);
                    RPG_BinarySprite(0,0x00076100,op+1,0,2,31,0,0);
                }
                if(ret) {
                    tcbNow._work[13] = 1;
                    _RPG_SE_PLAY(0,41);
                }

                // After slot 4 the walk ends at step 112, even if this slot drew a report.
                // Otherwise a report goes to step 108 with the character kept in _work[14], and an
                // empty slot goes back to step 107 for the next one.
                tcbNow._work[12] += 1;
                if(tcbNow._work[12] == 5) {
                    tcbNow.md = 112;
                    tcbNow.lp = 0;
                }else {
                    if(ret) {
                        tcbNow.md = 108;
                        tcbNow.lp = 0;
                        tcbNow._work[14] = ch;
                    }else {
                        tcbNow.md = 107;
                        tcbNow.lp = 0;
                    }
                }
            break;
            case 0x0000006C:
                _TLoop(20,109);
            break;
            case 0x0000006D:
                // Swaps the banner for image ch+140 of the character kept in _work[14] and redraws
                // the frame; steps 110 and 111 wait for a touch, then step 107 moves on.
                ch=tcbNow._work[14];
                op=0x000400C5;
                _TKilx(0x00076100,0x000761FF);
                RPG_BinarySprite(0,0x00076100,op,0,1,ch+140,0,0);
                RPG_BinarySprite(0,0x00070F00,0x000400D4,0,2,220,0,0);
                tcbNow.md = 110;
                tcbNow.lp = 0;
            break;
            case 0x0000006E:
                _TLoop(10,111);
            break;
            case 0x0000006F:
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00070F00,0x00070F01);
                    tcbNow.md = 107;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000070:
                // If no slot rose in level or crest level, the pause is skipped and the walk goes
                // straight to step 115.
                if(tcbNow._work[10] == 0 && tcbNow._work[11] == 0) {
                    tcbNow.md = 115;
                    tcbNow.lp = 0;
                    break;
                }
                _TLoop(10,115);
            break;
            case 0x00000071:
                if(iTouchPushX[0] > 0) {
                    tcbNow.md = 115;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000072:
                // Advances the slot count and clears the report tasks, ending at step 115 after
                // slot 4.
                tcbNow._work[12] = tcbNow._work[12]+1;
                _TKilx(0x00076100,0x000761FF);
                if(tcbNow._work[12] == 5) {
                    tcbNow.md = 115;
                    tcbNow.lp = 0;
                }else {
                    tcbNow.md = 107;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000073:
                // Step 115 is where every reward path ends; its pause leads to the fade-out at
                // step 116.
                _TLoop(8,116);
            break;

            case 0x00000074:
                _TKilx(0x00075100,0x000751FF);
                TaskWork = _TaskMake(0x00000022,0x00075100);
                TaskWork._work[0] = 9;
                TaskWork._work[1] = 1;
                TaskWork._work[12] = 0;
                TaskWork._work[23] = 0x0007001A;
                iSceneFlag |= 16;
                tcbNow.md = 117;
                tcbNow.lp = 0;
            break;
            case 0x00000075:
                if((iSceneFlag & 16) == 0) {
                    _TKilx(0x00073200,0x00073200);
                    _TKilx(0x00074100,0x000741FF);
                    _TKilx(0x00074110,0x0007420F);
                    _TKilx(0x00070300,0x00070307);
                    _TKilx(0x00070700,0x0007071F);
                    tcbNow.md = 118;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000076:
                // Frees image 4 and removes the enemy tasks 0x00070200 to 0x00070207 plus
                // iBtlEnCnt; with 3 enemies the range ends at 0x0007020A.
                Sprite_ReleaseImage(0,4);
                System.gc();
                _TKilx(0x00070200,0x00070207+iBtlEnCnt);
                _TKilx(0x00070300,0x00070307);
                tcbNow.md = 126;
                tcbNow.lp = 0;
            break;
            case 0x00000077:
                if((iBattleFlag & 4) != 0) {

                }
            break;
            case 0x00000078:
                // String task: _work[0] = 1 or 2 picks one of two table strings, and any other
                // value draws nothing. Bit 4 stays set until step 122 removes the five tasks from
                // 0x0007060A and clears it.
                tp=0x0007060A;
                op=0x00040095;
                if(tcbNow._work[0] == 1) {
                    _RPG_STRING_DRAW(0,tp+2,op+10,0,103,16777215,8,4);
                }else if(tcbNow._work[0] == 2) {
                    _RPG_STRING_DRAW(0,tp+2,op+10,0,104,16777215,8,4);
                }
                iBattleFlag |= 4;
                tcbNow.md = 121;
                tcbNow.lp = 0;
            break;
            case 0x00000079:
                _TLoop(20,122);
            break;
            case 0x0000007A:
                tp=0x0007060A;
                _TKilx(tp,tp+4);
                iBattleFlag &= 0xFFFFFFFB;
                _TKill();
            break;
            case 0x0000007B:
                // Second string variant: _work[11] starts at 0xFFFFFFA0, which is -96, and step
                // 124 adds 24 on each of 13 passes, while _work[10] counts 1 to 13, reaching 216
                // before step 125.
                tp=0x0007060A;
                op=0x00040095;
                if(tcbNow._work[0] == 1) {
                    _RPG_STRING_DRAW(0,tp,op+2,0,103,16777215,8,4);
                }else if(tcbNow._work[0] == 2) {
                    _RPG_STRING_DRAW(0,tp,op+2,0,104,16777215,8,4);
                }
                iBattleFlag |= 4;
                tcbNow._work[10] = 0;
                tcbNow._work[11] = 0xFFFFFFA0;
                tcbNow.md = 124;
                tcbNow.lp = 0;
            break;
            case 0x0000007C:
                tp=0x00070600;
                _TKilx(tp,tp);
                tcbNow._work[11] = tcbNow._work[11]+24;
                tcbNow._work[10] = tcbNow._work[10]+1;
                if(tcbNow._work[10] > 12) {
                    tcbNow.md = 125;
                    tcbNow.lp = 0;
                }
            break;
            case 0x0000007D:
                // Removes all 256 tasks from 0x00070600 to 0x000706FF, clears bit 4 and ends this
                // task.
                tp=0x00070600;
                _TKilx(tp,tp+255);
                iBattleFlag &= 0xFFFFFFFB;
                _TKill();
            break;

            case 0x0000007E:
                // Common teardown at step 126. It restores the map music, removes every battle
                // task from 0x00070000 to 0x0007FFFF and frees images 3 and 4. Any party member
                // with row 1 at 0 or below is set to 1, row 5 is zeroed, the item backup is marked
                // unused and the controller type returns to iSceneControllerType.
                _RPG_BGM_PLAY(0,iMapBGM);
                bClrBack = true;
                _TKilx(0x00075100,0x000751FF);
                _Tskipx(0x00060001,0x00061000,1);
                _TKilx(0x00070000,0x0007FFFF);
                _TFlag(0x00060001,0x00061000,0,-97,0);
                Sprite_ReleaseImage(0,3);
                Sprite_ReleaseImage(0,4);
                for (int i = 0; i < 5; i++) {
                    ch = iStatus[7][i];
                    if(ch >= 0) {
                        if(iStatus[1][ch] <= 0) {
                            iStatus[1][ch] = 1;
                        }
                        iStatus[5][ch]=0;
                    }
                }
                bRpgItemBack = false;
                iControllerType = iSceneControllerType;
            break;
        }
    }

}
