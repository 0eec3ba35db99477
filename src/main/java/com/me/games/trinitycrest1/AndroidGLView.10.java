/*
 * Runs the script of each map event as a small per-frame state machine, with the event chosen by
 * tcbNow._work[1], which indexes both EvtStatus and pSceneEvent. An event task first picks the
 * first page whose three conditions all pass and loads that page's three command lists. It then
 * decodes one 28-byte command record at a time and runs it through mode 0x01e1 until the command
 * sets bit 0x40000 in iState, which makes mode 0x01e0 load the next record or end the list. The
 * helper modes are run as separate tasks for typed text, choice menus and attached sprites, and
 * they report back through shared statics such as iSceneFlag, iSubEventWork, bTextEnd and the
 * event's iActWork slots. All state is static, so each call works on the single current task
 * tcbNow and the single current object objExec.
 */
package com.me.games.trinitycrest1;

import android.opengl.GLSurfaceView;

// Scene-event state machine: Game4 runs the task modes 477 to 503.
public class AndroidGLView extends GLSurfaceView
        implements GLSurfaceView.Renderer {

    /**
     * Task being stepped: _work[1] is the event index used by nearly every case, md is the mode
     * that later calls resume in, and lp is always cleared together with any change to md.
     */
    static TCB tcbNow;
    static int iControllerType;

    /**
     * Player state shared with the events: iActWork[0] holds the index of the event the player is
     * engaged with (-1 for none), and iState bits 0x0001 and 0x0002 choose which of that event's
     * triggered command lists runs.
     */
    static EvtSp PlayerStatus;
    static boolean bSubEvent;
    static ObjReq objExec;
    /**
     * Result word for the selection commands: command 0x12 clears it to 0 before starting a
     * selection task and then polls it, where 1 keeps the other tasks skipped and 2 closes the
     * selection.
     */
    static int iSubEventWork;
    static int iBattleGroupNo;
    static boolean bBattleFirstAttack;
    static boolean bBattleBackAttack;
    public static byte[] pSceneTextData;
    /**
     * Two saved key values: cleared when a battle starts, and copied into the event's iActWork[4]
     * and iActWork[5] when a choice or face selection opens.
     */
    static int[] iSoftKey = new int[2];
    /**
     * Buttons triggered this frame: 0x00200100 confirms or fast-forwards text, and in the choice
     * menu 0x00040002 moves the cursor back while 0x01000040 moves it forward.
     */
    static int iJoyTrig;
    /**
     * One end flag per text slot: cleared when a typing task starts on bTextPointer[slot] and set
     * just before that task kills itself.
     */
    static boolean[] bTextEnd;
    public static byte[][] bTxtData;
    static int iTelopNo;
    /**
     * Byte source per text slot, read by the typing mode 0x01ed; the choice builder stores its
     * three line buffers in slots 1 to 3.
     */
    public static byte[][] bTextPointer;
    static int iFadeNo;
    static byte[] iAccessorieCnt;
    static int iRpgMoney;
    /**
     * Per-text-buffer values read when placing the key-wait marker (6 pixels per unit past the
     * line's x).
     */
    static int[] iTextCounter;

    static int iSetupNo;
    static boolean bTaskSkip;
    /**
     * Shared scene bits polled here: 0x01 is set while event message text is running, and 0x10 is
     * set when a fade task starts; commands wait for each to read as 0 again.
     */
    static int iSceneFlag;
    static int iWorldNo;
    static int iMyPage;
    static int[] iTelepoStatus;
    /**
     * Raw script bytes of each event, as a pack of pages; every offset into EvtStatus's address
     * fields indexes this array.
     */
    public static byte[][] pSceneEvent;
    /**
     * These four statics carry the result of RPG_Move_GetActionNo, and every caller copies them
     * into the event at once, before another call can overwrite them.
     */
    static int iEventMoveProjNo;
    static int iEventMoveSprNo;
    static int[] iEventMoveDirection;
    static int[] iEventMoveWork;
    /**
     * Runtime state of every event, indexed by the same number as pSceneEvent; iActStatus holds
     * the decoded command, iActWork holds per-command scratch and iEvtLocalPross holds the
     * command's own step.
     */
    static EvtSp[] EvtStatus;
    static byte[] pText;
    public static byte[][] pBinaryData;
    static int iMapEncountStop;
    static byte iRpgItem[];
    static byte iRpgCreast[];
    static int[][] iRpgPutAccessorie;
    static int[][] iRpgPutAccessorieResume;
    /**
     * Party and stat tables: row 7 holds the seven party slots (-1 empty), and rows 1 and 2 are
     * indexed by character number and filled from RPG_Status_GetHPMax and RPG_Status_GetMPMax.
     */
    static int[][] iStatus;
    static int iMapBGM;
    static boolean bClrBack;
    /**
     * Element 0 is the scroll offset that the shake and scroll commands move and later restore or
     * snap.
     */
    static int[] iMapLX;
    static int[] iMapLY;
    /**
     * Shake offset tables indexed by a counter masked with 7, so only entries 0 to 7 are used.
     */
    static int[] iScreenShakeX;
    static int[] iScreenShakeY;
    /**
     * Scene values; entry 0x79 receives a command argument just before the task ends in command
     * 0x12 subcommand 0x16.
     */
    static int[] SceneValue = new int[128];


    /**
     * Advances the current task by one step in the given mode; to hand control to another mode a
     * case writes tcbNow.md, clears lp, and either returns or calls Game with the new mode so it
     * also runs in this same call.
     */
    public void
    Game4(
            int mode
    ) {
        int i;
        int j;
        int pos;

        switch (mode) {

            // 初期化
            case 0x01dd:
                // _work[0] records whether this event's display object exists: 0 until the first
                // page that has a sprite creates it, then 1, so _SetAct and _SetObj run only once
                // per task.
                tcbNow._work[0] = 0;
                EvtStatus[tcbNow._work[1]].bMapHit = 0;
                EvtStatus[tcbNow._work[1]].iHitXOff = 0;
                EvtStatus[tcbNow._work[1]].iHitYOff = 0;
                // Every event gets a 32 by 32 hit box with no offset.
                EvtStatus[tcbNow._work[1]].iHitW = 32;
                EvtStatus[tcbNow._work[1]].iHitH = 32;
                // Positions arrive in 32-pixel tiles and become pixels here, for example tile
                // (3,5) becomes (96,160); this scaling happens only in 0x01dd, so the mode must
                // run exactly once per event.
                EvtStatus[tcbNow._work[1]].iXpos *= 32;
                EvtStatus[tcbNow._work[1]].iYpos *= 32;
                // iEvtPageMax is the number of pages in the event's script pack and bounds the
                // page search below.
                EvtStatus[tcbNow._work[1]].iEvtPageMax = GetPack_Count(0, pSceneEvent[tcbNow._work[1]], 0);
                // Draw priority is a fixed base plus the pixel Y, so objects lower on screen get
                // larger values; at y=160 it is 0x00040050+0xA0 = 0x000400F0. Command 1 recomputes
                // it every time the event moves.
                tcbNow._work[5] = 0x00040050 + EvtStatus[tcbNow._work[1]].iYpos;

                // Page search runs straight away in the same call.
                tcbNow.md = 0x01de;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;
            case 0x01de:
                // Zeroing the three lists first means an event with no passing page has empty
                // lists while the search keeps repeating.
                for (j = 0; j < 3; j++) {
                    EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] = 0;
                    EvtStatus[tcbNow._work[1]].iEvtPageEventMax[j] = 0;
                    EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] = 0;
                }
                // Pages are tried in order and the first one whose conditions all pass wins. If
                // none passes, the loop ends with md still 0x01de, so the same search runs again
                // on the next call.
                for (i = 0; i < EvtStatus[tcbNow._work[1]].iEvtPageMax; i++) {
                    // Page layout from pos: bytes 0-11 are three 4-byte conditions, bytes 12-14
                    // are sprite number, action number and direction, and from byte 15 comes a
                    // pack of the three command lists.
                    pos = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]], i, 0);
                    EvtStatus[tcbNow._work[1]].iEvtAdrPage = pos;
                    int ret = 0;
                    // Condition j sits at pos + j*4, for example j=2 reads bytes pos+8 to pos+11.
                    // The four bytes are passed unsigned, and any nonzero total rejects the page.
                    for (j = 0; j < 3; j++) {
                        ret += RPG_EventScene_CondCheck(0,
                                EvtStatus[tcbNow._work[1]].iNo,
                                pSceneEvent[tcbNow._work[1]][(j << 2) + pos] & 0xff,
                                pSceneEvent[tcbNow._work[1]][(j << 2) + pos + 1] & 0xff,
                                pSceneEvent[tcbNow._work[1]][(j << 2) + pos + 2] & 0xff,
                                pSceneEvent[tcbNow._work[1]][(j << 2) + pos + 3] & 0xff
                        );
                    }
                    if (ret != 0) {
                        continue;
                    }

                    EvtStatus[tcbNow._work[1]].iEvtPageNo = i;
                    for (j = 0; j < 3; j++) {
                        // Each list starts with a two-byte little-endian count, for example bytes
                        // 03 00 mean three commands. The address is then moved 2 bytes on, so it
                        // points at the first 28-byte record.
                        EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]
                                = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]], j, pos + 15);
                        // The cast to short makes counts of 0x8000 and above negative, and every
                        // test on these counts is "> 0", so such lists behave as empty.
                        EvtStatus[tcbNow._work[1]].iEvtPageEventMax[j]
                                = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]] & 0xff)
                                | (pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] + 1] & 0xff) << 8);
                        EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] += 2;
                    }
                    // A new page always starts on list 0, the one that runs without the player
                    // triggering anything; lists 1 and 2 are switched in by the trigger check in
                    // 0x01e0.
                    EvtStatus[tcbNow._work[1]].iEvtManejerType = 0;
                    EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                    EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[0];

                    // 移動
                    pos += 12;
                    // A sprite number of 255 means the page shows no sprite, and then the whole
                    // sprite setup below is skipped.
                    EvtStatus[tcbNow._work[1]].iMCharNo = pSceneEvent[tcbNow._work[1]][pos] & 0xff;
                    EvtStatus[tcbNow._work[1]].iMActionNo = pSceneEvent[tcbNow._work[1]][pos + 1] & 0xff;
                    EvtStatus[tcbNow._work[1]].iDirection = pSceneEvent[tcbNow._work[1]][pos + 2] & 0xff;

                    if (EvtStatus[tcbNow._work[1]].iMCharNo < 255) {
                        // The page's raw sprite number is kept in iMCharNoBuf because iMCharNo is
                        // replaced by the resolved number, and command 4 needs the raw one to
                        // resolve a new action.
                        EvtStatus[tcbNow._work[1]].iMCharNoBuf = EvtStatus[tcbNow._work[1]].iMCharNo;
                        RPG_Move_GetActionNo(0, EvtStatus[tcbNow._work[1]].iMCharNo, EvtStatus[tcbNow._work[1]].iMActionNo);
                        EvtStatus[tcbNow._work[1]].iMCharNo = iEventMoveProjNo;
                        EvtStatus[tcbNow._work[1]].iMActionNo = iEventMoveSprNo;
                        for (j = 0; j < 4; j++) {
                            EvtStatus[tcbNow._work[1]].iMDirection[j] = iEventMoveDirection[j];
                            EvtStatus[tcbNow._work[1]].iMWork[j] = iEventMoveWork[j];
                        }
                        // The display object is created on the first page that has a sprite, and
                        // later page changes only swap its sprite and action.
                        if (tcbNow._work[0] == 0) {
                            _SetAct(3, (int) (EvtStatus[tcbNow._work[1]].iMCharNo));
                            _SetObj(tcbNow._work[5]);
                            tcbNow._work[0] = 1;

                            objExec.iFlags |= 0x1000;
                        }
                        // iDirection selects one of the four animation numbers in iMDirection, so
                        // the page's direction byte must be 0 to 3.
                        Sprite_SpriteSet(0, EvtStatus[tcbNow._work[1]].iMCharNo, EvtStatus[tcbNow._work[1]].iMActionNo);
                        Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
                        objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
                        objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
                    }

                    // 継続判定
                    if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] > 0) {
                        // Decodes the first record into 14 little-endian shorts from 28 bytes. For
                        // example, the bytes 01 00 10 00 give iActStatus[0]=1, the command type,
                        // and iActStatus[1]=16. The address then points at the next record.
                        for (j = 0; j < 14; j++) {
                            EvtStatus[tcbNow._work[1]].iActStatus[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (j << 1)] & 0xff)
                                    | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (j << 1) + 1] & 0xff) << 8));
                        }
                        EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
                    }
                    // Resets the per-command step so the first command starts at step 0.
                    EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
                    EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
                    // The whole iState is cleared only when a page is picked by search; the forced
                    // jump in 0x01df keeps the existing bits.
                    EvtStatus[tcbNow._work[1]].iState = 0x00;

                    // The first run frame happens in this same call, and the break leaves the page
                    // loop after the first page that matches.
                    tcbNow.md = 0x01e0;
                    tcbNow.lp = 0;
                    Game(tcbNow.md);
                    break;
                }
                break;

            case 0x01df:
                // Jumps to the page already written to iEvtPageNo by a choice or sub-event, with
                // no condition test. The current list type is kept and that list restarts at its
                // first record, while the event's current sprite is also kept.
                pos = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]], EvtStatus[tcbNow._work[1]].iEvtPageNo, 0);
                // The list type in use is saved across the reload so a triggered list keeps
                // running from its own start instead of falling back to list 0.
                int mtype = EvtStatus[tcbNow._work[1]].iEvtManejerType;
                EvtStatus[tcbNow._work[1]].iEvtAdrPage = pos;

                for (j = 0; j < 3; j++) {
                    EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]], j, pos + 15);
                    EvtStatus[tcbNow._work[1]].iEvtPageEventMax[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]] & 0xff)
                            | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] + 1] & 0xff) << 8));
                    EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] += 2;
                }
                EvtStatus[tcbNow._work[1]].iEvtManejerType = mtype;
                EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[mtype];

                // 移動
                pos += 12;
                // Creates the display object only if no earlier page ever did, using the event's
                // current iMCharNo.
                if (tcbNow._work[0] == 0) {
                    _SetAct(3, (int) (EvtStatus[tcbNow._work[1]].iMCharNo));
                    _SetObj(tcbNow._work[5]);
                    tcbNow._work[0] = 1;

                    objExec.iFlags |= 0x1000;
                }
                objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
                objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
                // 継続判定
                if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] > 0) {
                    for (j = 0; j < 14; j++) {
                        EvtStatus[tcbNow._work[1]].iActStatus[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (j << 1)] & 0xff)
                                | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (j << 1) + 1] & 0xff) << 8));
                    }
                    EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
                }
                // Unlike the search in 0x01de, iState is left as it is here, so flags such as 0x10
                // carry over into the new page.
                EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
                EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;

                tcbNow.md = 0x01e0;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;


            // タスク処理
            case 0x01e0:
                // The animation advances every frame before any test, so the sprite keeps
                // animating even while script processing is held by 0x80000.
                Sprite_ActionRun(0);

                // Bit 0x80000 holds script processing: no trigger check and no command step happen
                // while it is set.
                if ((EvtStatus[tcbNow._work[1]].iState & 0x80000) != 0) {
                    break;
                }
                // Bit 0x100000 ends this event task before anything else runs.
                if ((EvtStatus[tcbNow._work[1]].iState & 0x100000) != 0) {
                    _TKill();
                    break;
                }

                // プレイヤーイテント
                if (
                        ((EvtStatus[tcbNow._work[1]].iState & 0x10) == 0) &&
                                (EvtStatus[tcbNow._work[1]].iEvtManejerType == 0) &&
                                (PlayerStatus.iActWork[0] == tcbNow._work[1])) {
                    int iDataCnt = 0;

                    // Bit 0x0001 takes precedence over 0x0002. A list is switched in only if it
                    // has commands, and iDataCnt stays 0 otherwise.
                    if ((PlayerStatus.iState & 0x0001) != 0) {
                        if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[1] > 0) {
                            iDataCnt = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[1];
                            EvtStatus[tcbNow._work[1]].iEvtManejerType = 1;
                            EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[1];
                            PlayerStatus.iState |= 0x0001;
                            // While a triggered list runs, iControllerType is 2; it goes back to 1
                            // when that list finishes.
                            iControllerType = 2;
                        }
                    } else if ((PlayerStatus.iState & 0x0002) != 0) {
                        if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[2] > 0) {
                            iDataCnt = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[2];
                            EvtStatus[tcbNow._work[1]].iEvtManejerType = 2;
                            EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[2];
                            PlayerStatus.iState |= 0x0002;
                            iControllerType = 2;
                        }
                    }
                    if (iDataCnt > 0) {
                        // Suspension is called with the object and event state before the event
                        // turns to face the player; RPG_EventResume undoes it at the end of the
                        // triggered list.
                        RPG_EventSuspend(0, objExec, EvtStatus[tcbNow._work[1]]);


                        // The event turns to face the player by taking the flip of the player's
                        // direction.
                        EvtStatus[tcbNow._work[1]].iDirection = RPG_EventScene_GetDirectionFlip(0, PlayerStatus.iDirection);
                        Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
                        EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
                        // iActWork[1] keeps the length of the triggered list.
                        EvtStatus[tcbNow._work[1]].iActWork[1] = iDataCnt;
                        EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                        // Clears any completion left by the automatic list, so the first triggered
                        // command is not skipped as already done.
                        EvtStatus[tcbNow._work[1]].iState &= 0xfffbffff;

                        for (i = 0; i < 14; i++) {
                            EvtStatus[tcbNow._work[1]].iActStatus[i] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (i << 1)] & 0xff)
                                    | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (i << 1) + 1] & 0xff) << 8));
                        }
                        EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
                        EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
                        EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                    } else {
                        // Neither triggered list has commands, so the player's engagement is
                        // dropped here and the check does not repeat every frame.
                        PlayerStatus.iState &= 0xfffffffc;
                        PlayerStatus.iActWork[0] = -1;
                    }
                }

                // タスク呼び出し
                if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] > 0) {
                    Game(0x01e1);
                }

                // A command has finished, so the index advances; with a count of 3, the third
                // completion makes iEvtNowPos 3, which ends the list.
                if ((EvtStatus[tcbNow._work[1]].iState & 0x40000) != 0) {
                    EvtStatus[tcbNow._work[1]].iEvtNowPos++;

                    int iDataCnt = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType];

                    if (EvtStatus[tcbNow._work[1]].iEvtNowPos >= iDataCnt) {
                        // 次のページ検索
                        if (EvtStatus[tcbNow._work[1]].iEvtManejerType == 0) {
                            tcbNow.md = 0x01de;
                            tcbNow.lp = 0;
                            break;
                        } else {
                            // When a triggered list ends, the event is resumed, bits 0 and 1 are
                            // cleared in both the event and the player, the engagement is
                            // released, and the event returns to list 0 with normal control.
                            RPG_EventResume(0, objExec, EvtStatus[tcbNow._work[1]]);
                            EvtStatus[tcbNow._work[1]].iState &= 0xfffffffc;
                            PlayerStatus.iState &= 0xfffffffc;
                            PlayerStatus.iActWork[0] = -1;
                            EvtStatus[tcbNow._work[1]].iEvtManejerType = 0;
                            iControllerType = 1;
                        }
                    } else {
                        // The completion bit is cleared before the next record is decoded, and the
                        // local step is reset so the new command starts at step 0.
                        EvtStatus[tcbNow._work[1]].iState &= 0xfffbffff;
                        for (i = 0; i < 14; i++) {
                            EvtStatus[tcbNow._work[1]].iActStatus[i] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (i << 1)] & 0xff)
                                    | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (i << 1) + 1] & 0xff) << 8));
                        }
                        EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
                        EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
                    }

                }

                // イベント設定数なし
                if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] <= 0) {
                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                }
                break;

            case 0x01e1:
                // Dispatches on the command type. Each command walks through its own steps in
                // iEvtLocalPross, which starts at 0 for each record, and finishes by setting
                // 0x40000.
                switch (EvtStatus[tcbNow._work[1]].iActStatus[0]) {

                    //********************************
                    // メッセージ
                    case 0x0000:
                        // Message command. Step 0 sets 0x10 to block player triggers and starts
                        // the text through mode 0x01ea, which sets iSceneFlag 0x01. Step 1 waits
                        // for that bit to clear. Step 2 removes the text tasks and completes.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                            EvtStatus[tcbNow._work[1]].iState |= 0x10;
                            Game(0x01ea);
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            if ((iSceneFlag & 0x01) == 0) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            _TKilx(0x00060500, 0x0006050a);
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                            EvtStatus[tcbNow._work[1]].iState &= 0xffffffef;
                        }
                        break;

                    // 移動
                    case 0x0001:
                        // Move command in 7-bit fixed point: the per-frame step is
                        // ((offset<<7)/frames)*2. For example, dx=16 over 8 frames gives
                        // 2048/8=256, doubled to 512, which is 4 px per frame and 32 px in total,
                        // the same as 16<<1.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[4] = EvtStatus[tcbNow._work[1]].iXpos;
                            EvtStatus[tcbNow._work[1]].iActWork[5] = EvtStatus[tcbNow._work[1]].iYpos;
                            // 移動フレーム数0のときは割らない
                            if (EvtStatus[tcbNow._work[1]].iActStatus[3] != 0) {
                                EvtStatus[tcbNow._work[1]].iActWork[8] = (EvtStatus[tcbNow._work[1]].iActStatus[1] << 7) / EvtStatus[tcbNow._work[1]].iActStatus[3];
                                EvtStatus[tcbNow._work[1]].iActWork[9] = (EvtStatus[tcbNow._work[1]].iActStatus[2] << 7) / EvtStatus[tcbNow._work[1]].iActStatus[3];
                            }
                            // The doubling matches the final snap, which adds offset<<1, so the
                            // offsets are in units of 2 pixels.
                            EvtStatus[tcbNow._work[1]].iActWork[8] *= 2;
                            EvtStatus[tcbNow._work[1]].iActWork[9] *= 2;
                            EvtStatus[tcbNow._work[1]].iActWork[6] = (EvtStatus[tcbNow._work[1]].iXpos << 7);
                            EvtStatus[tcbNow._work[1]].iActWork[7] = (EvtStatus[tcbNow._work[1]].iYpos << 7);
                            EvtStatus[tcbNow._work[1]].iActWork[10] = 0;
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;

                            if (EvtStatus[tcbNow._work[1]].iActStatus[3] == 0) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }

                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            // The previous fixed-point position is saved so the step can be undone
                            // if the event would overlap the player.
                            int _dstX = EvtStatus[tcbNow._work[1]].iActWork[6];
                            int _dstY = EvtStatus[tcbNow._work[1]].iActWork[7];
                            EvtStatus[tcbNow._work[1]].iActWork[6] += EvtStatus[tcbNow._work[1]].iActWork[8];
                            EvtStatus[tcbNow._work[1]].iActWork[7] += EvtStatus[tcbNow._work[1]].iActWork[9];

                            // Integer division by 128 drops the fraction, so the pixel position
                            // can lag the exact path until the final snap.
                            EvtStatus[tcbNow._work[1]].iXpos = EvtStatus[tcbNow._work[1]].iActWork[6] / 128;
                            EvtStatus[tcbNow._work[1]].iYpos = EvtStatus[tcbNow._work[1]].iActWork[7] / 128;

                            // A nonzero hit test puts the event back on its previous position
                            // without counting the frame, so the move pauses until the player is
                            // out of the way.
                            if (RPG_HitPlayerToEvent(0, tcbNow._work[1], PlayerStatus.iXpos, PlayerStatus.iYpos) == 0) {
                                objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
                                objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
                                // The priority follows the new Y so draw order stays correct while
                                // moving.
                                tcbNow._work[5] = 0x00040050 + EvtStatus[tcbNow._work[1]].iYpos;
                                _SetObj(tcbNow._work[5]);

                                EvtStatus[tcbNow._work[1]].iActWork[10]++;
                                if (EvtStatus[tcbNow._work[1]].iActWork[10] >= EvtStatus[tcbNow._work[1]].iActStatus[3]) {
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                                }
                            } else {
                                EvtStatus[tcbNow._work[1]].iXpos = _dstX / 128;
                                EvtStatus[tcbNow._work[1]].iYpos = _dstY / 128;
                                EvtStatus[tcbNow._work[1]].iActWork[6] = _dstX;
                                EvtStatus[tcbNow._work[1]].iActWork[7] = _dstY;
                            }
                            bClrBack = true;

                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {

                            // Snapping to start + offset*2 removes any drift from the fixed-point
                            // rounding; for example, a start of 96 and an offset of 16 ends at
                            // 128.
                            EvtStatus[tcbNow._work[1]].iXpos = EvtStatus[tcbNow._work[1]].iActWork[4]
                                    + (EvtStatus[tcbNow._work[1]].iActStatus[1] << 1);

                            EvtStatus[tcbNow._work[1]].iYpos = EvtStatus[tcbNow._work[1]].iActWork[5]
                                    + (EvtStatus[tcbNow._work[1]].iActStatus[2] << 1);
                            objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
                            objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }
                        break;

                    // 会話
                    case 0x0002:
                        // Choice command. Step 0 builds the lines through 0x01f4 and sets 0x10.
                        // Step 1 waits until task 0x01f5 moves it to step 2. Step 2 reads input
                        // through 0x01f6 each call. Step 3, which 0x01f4 sets when no line has
                        // text, completes.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                            EvtStatus[tcbNow._work[1]].iState |= 0x10;
                            Game(0x01f4);
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            Game(0x01f6);
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 3) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                            EvtStatus[tcbNow._work[1]].iState &= 0xffffffef;
                        }
                        break;


                    //********************************
                    // 向き変更
                    case 0x0003:
                        // Sets the facing direction straight from the argument, which must be 0 to
                        // 3 because it indexes iMDirection.
                        EvtStatus[tcbNow._work[1]].iDirection = EvtStatus[tcbNow._work[1]].iActStatus[1];
                        Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
                        EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        break;

                    // 移動
                    case 0x0004:
                        // Resolves a new action for the page's raw sprite number kept in
                        // iMCharNoBuf, then copies the results at once.
                        RPG_Move_GetActionNo(0, EvtStatus[tcbNow._work[1]].iMCharNoBuf, EvtStatus[tcbNow._work[1]].iActStatus[1]);
                        EvtStatus[tcbNow._work[1]].iMCharNo = iEventMoveProjNo;
                        EvtStatus[tcbNow._work[1]].iMActionNo = iEventMoveSprNo;
                        for (j = 0; j < 4; j++) {
                            EvtStatus[tcbNow._work[1]].iMDirection[j] = iEventMoveDirection[j];
                            EvtStatus[tcbNow._work[1]].iMWork[j] = iEventMoveWork[j];
                        }
                        // A positive iMWork[0] makes the sprite depend on a party member. cNo
                        // comes from iMWork[1] and wNo from that member's slot 3 equipment. The
                        // row is the value in table 0 at iMWork[2] plus cNo, and table wNo+1 in
                        // pBinaryData[11] supplies the sprite, action and four directions. For
                        // example, a table 0 value of 10 with cNo=2 reads row 12.
                        if (EvtStatus[tcbNow._work[1]].iMWork[0] > 0) {
                            int cNo = EvtStatus[tcbNow._work[1]].iMWork[1];
                            int wNo = iRpgPutAccessorie[cNo][3];

                            int tNo = Table_GetValue(0, pBinaryData[11], 0, EvtStatus[tcbNow._work[1]].iMWork[2], 0) + cNo;
                            EvtStatus[tcbNow._work[1]].iMCharNo = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 0);
                            EvtStatus[tcbNow._work[1]].iMActionNo = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 1);
                            EvtStatus[tcbNow._work[1]].iMDirection[0] = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 2);
                            EvtStatus[tcbNow._work[1]].iMDirection[1] = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 3);
                            EvtStatus[tcbNow._work[1]].iMDirection[2] = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 4);
                            EvtStatus[tcbNow._work[1]].iMDirection[3] = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 5);
                        }
                        Sprite_SpriteSet(0, EvtStatus[tcbNow._work[1]].iMCharNo, EvtStatus[tcbNow._work[1]].iMActionNo);
                        Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
                        EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        break;

                    // 変数エディット
                    case 0x0005:
                        // Variable edit: operation 0 sets, 1 adds and 2 subtracts the value in
                        // iActStatus[3]; any other operation writes the old value back unchanged.
                        int num = GetVul(0, EvtStatus[tcbNow._work[1]].iActStatus[1]);
                        switch (
                                EvtStatus[tcbNow._work[1]].iActStatus[2]
                                ) {
                            case 0:
                                num = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                break;
                            case 1:
                                num += EvtStatus[tcbNow._work[1]].iActStatus[3];
                                break;
                            case 2:
                                num -= EvtStatus[tcbNow._work[1]].iActStatus[3];
                                break;
                        }
                        SetVul(0, EvtStatus[tcbNow._work[1]].iActStatus[1], num);
                        EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        break;

                    // フラグエディット
                    case 0x0006:
                        // Target 0 edits flags belonging to this event, keyed by its iNo; any
                        // other value edits the global flags.
                        if (EvtStatus[tcbNow._work[1]].iActStatus[1] == 0) {
                            RPG_EventScene_SetFlags(0,
                                    EvtStatus[tcbNow._work[1]].iNo,
                                    EvtStatus[tcbNow._work[1]].iActStatus[2],
                                    EvtStatus[tcbNow._work[1]].iActStatus[3]
                            );
                        } else {
                            SetFlags(0,
                                    EvtStatus[tcbNow._work[1]].iActStatus[2],
                                    EvtStatus[tcbNow._work[1]].iActStatus[3]
                            );
                        }
                        EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        break;

                    // ウェイト
                    case 0x0007:
                        // The three steps are separate ifs, so one call can pass through all of
                        // them. Because the test is '>', a wait of N takes N+1 calls: for N=3 the
                        // counter reaches 4 on the fourth call and the command completes in that
                        // same call.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                        }
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            EvtStatus[tcbNow._work[1]].iActWork[5]++;

                            if ((EvtStatus[tcbNow._work[1]].iActWork[5]) > EvtStatus[tcbNow._work[1]].iActStatus[1]) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        }
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        }
                        break;

                    // BGM演奏
                    case 0x0008:
                        // The BGM number is stored in iMapBGM as well as played.
                        iMapBGM = EvtStatus[tcbNow._work[1]].iActStatus[1];
                        _RPG_BGM_PLAY(0, EvtStatus[tcbNow._work[1]].iActStatus[1]);
                        EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        break;

                    // SE演奏
                    case 0x0009:
                        _RPG_SE_PLAY(0, EvtStatus[tcbNow._work[1]].iActStatus[1]);
                        EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        break;

                    case 0x000a:
                        // Drops the player's engagement if it points at this event, marks the
                        // event with 0x400000, and ends the event task.
                        if (PlayerStatus.iActWork[0] == tcbNow._work[1]) {
                            PlayerStatus.iState &= 0xfffffffc;
                            PlayerStatus.iActWork[0] = -1;
                        }
                        EvtStatus[tcbNow._work[1]].iState |= 0x400000;
                        _TKill();
                        break;

                    case 0x000b:
                        // Draws a full-screen rectangle whose color packs three arguments as r<<16
                        // | g<<8 | b, for example 255,0,0 giving 0xFF0000. The next call removes
                        // it again and completes.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            _TKilx(0x00060e00, 0x00060e00);
                            __Rect(0, 0x00060e00, 0x00040e0f, -60, 0, 854, 600,
                                    (EvtStatus[tcbNow._work[1]].iActStatus[1]) << 16 |
                                            (EvtStatus[tcbNow._work[1]].iActStatus[2]) << 8 |
                                            (EvtStatus[tcbNow._work[1]].iActStatus[3]),
                                    0x0000
                            );
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            _TKilx(0x00060e00, 0x00060e00);
                            EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        }
                        break;

                    // 画面揺れ
                    case 0x000c:
                        // Shake command. Step 0 saves the scroll offset and sets 0x10. Step 1 sets
                        // the offset to a table entry times the amplitude in iActStatus[1], so an
                        // entry of 2 with amplitude 3 gives 6, and cycles the index through 0 to
                        // 7. After iActStatus[2] frames it restores the saved offset.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[4] = 0;
                            EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                            EvtStatus[tcbNow._work[1]].iActWork[6] = iMapLX[0];
                            EvtStatus[tcbNow._work[1]].iActWork[7] = iMapLY[0];
                            EvtStatus[tcbNow._work[1]].iActWork[8] = 0;
                            EvtStatus[tcbNow._work[1]].iActWork[9] = 0;
                            EvtStatus[tcbNow._work[1]].iState |= 0x10;
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            iMapLX[0] = iScreenShakeX[EvtStatus[tcbNow._work[1]].iActWork[4]] * EvtStatus[tcbNow._work[1]].iActStatus[1];
                            iMapLY[0] = iScreenShakeY[EvtStatus[tcbNow._work[1]].iActWork[4]] * EvtStatus[tcbNow._work[1]].iActStatus[1];
                            EvtStatus[tcbNow._work[1]].iActWork[4] = (EvtStatus[tcbNow._work[1]].iActWork[4] + 1) & 0x0007;
                            EvtStatus[tcbNow._work[1]].iActWork[5]++;
                            if ((EvtStatus[tcbNow._work[1]].iActWork[5]) >= EvtStatus[tcbNow._work[1]].iActStatus[2]) {
                                iMapLX[0] = EvtStatus[tcbNow._work[1]].iActWork[6];
                                iMapLY[0] = EvtStatus[tcbNow._work[1]].iActWork[7];

                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                            EvtStatus[tcbNow._work[1]].iState &= 0xffffffef;
                        }
                        break;

                    case 0x000d:
                        // Completes at once with no other effect.
                        EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        break;

                    // スクロール移動
                    case 0x000e:
                        // Scroll command: uses the same fixed-point stepping and final snap as the
                        // move command, but applies them to the map offset iMapLX[0] and
                        // iMapLY[0], with no hit test.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[4] = iMapLX[0];
                            EvtStatus[tcbNow._work[1]].iActWork[5] = iMapLY[0];
                            // 移動フレーム数0のときは割らない
                            if (EvtStatus[tcbNow._work[1]].iActStatus[3] != 0) {
                                EvtStatus[tcbNow._work[1]].iActWork[8] = (EvtStatus[tcbNow._work[1]].iActStatus[1] << 7) / EvtStatus[tcbNow._work[1]].iActStatus[3];
                                EvtStatus[tcbNow._work[1]].iActWork[9] = (EvtStatus[tcbNow._work[1]].iActStatus[2] << 7) / EvtStatus[tcbNow._work[1]].iActStatus[3];
                            }
                            EvtStatus[tcbNow._work[1]].iActWork[8] *= 2;
                            EvtStatus[tcbNow._work[1]].iActWork[9] *= 2;
                            EvtStatus[tcbNow._work[1]].iActWork[6] = (iMapLX[0] << 7);
                            EvtStatus[tcbNow._work[1]].iActWork[7] = (iMapLY[0] << 7);
                            EvtStatus[tcbNow._work[1]].iActWork[10] = 0;
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                            if (EvtStatus[tcbNow._work[1]].iActStatus[3] == 0) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            {
                                EvtStatus[tcbNow._work[1]].iActWork[6] += EvtStatus[tcbNow._work[1]].iActWork[8];
                                EvtStatus[tcbNow._work[1]].iActWork[7] += EvtStatus[tcbNow._work[1]].iActWork[9];

                                iMapLX[0] = EvtStatus[tcbNow._work[1]].iActWork[6] / 128;
                                iMapLY[0] = EvtStatus[tcbNow._work[1]].iActWork[7] / 128;

                                EvtStatus[tcbNow._work[1]].iActWork[10]++;
                                if (EvtStatus[tcbNow._work[1]].iActWork[10] >= EvtStatus[tcbNow._work[1]].iActStatus[3]) {
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                                }
                            }
                            bClrBack = true;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            iMapLX[0] = EvtStatus[tcbNow._work[1]].iActWork[4] + (EvtStatus[tcbNow._work[1]].iActStatus[1] << 1);
                            iMapLY[0] = EvtStatus[tcbNow._work[1]].iActWork[5] + (EvtStatus[tcbNow._work[1]].iActStatus[2] << 1);
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }
                        break;

                    // バトル開始
                    case 0x000f:
                        // Battle command. Step 0 calls the task-skip helpers, creates the battle
                        // task with the two arguments, records the group, and clears the
                        // first-attack and back-attack flags and the saved keys. The next call
                        // moves to step 2, and the call after that completes.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                            _Tskipx(0x00060001, 0x00061000, 2);
                            _Tskip(10);
                            TCB t = _TaskMake(0x003e, 0x00070001);
                            t._work[0] = EvtStatus[tcbNow._work[1]].iActStatus[1];
                            t._work[1] = EvtStatus[tcbNow._work[1]].iActStatus[2];
                            iBattleGroupNo = EvtStatus[tcbNow._work[1]].iActStatus[1];
                            bBattleFirstAttack = false;
                            bBattleBackAttack = false;
                            iSoftKey[0] = 0;
                            iSoftKey[1] = 0;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }
                        break;

                    case 0x0010:
                        // Scene change. If the fade number in iActStatus[4] is positive, a fade
                        // task is started, iSceneFlag 0x10 is set, and step 1 waits for it to
                        // clear. With no fade, step 0 goes straight to step 2. Step 2 stores the
                        // setup and telop numbers, runs the scene setup, and ends the task.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            iFadeNo = EvtStatus[tcbNow._work[1]].iActStatus[4];
                            if (iFadeNo > 0) {
                                _TKilx(0x00070e00, 0x00070eff);
                                TCB t = _TaskMake(0x0022, 0x00070e00);
                                t._work[0] = iFadeNo;
                                t._work[1] = 1;
                                t._work[12] = 0;
                                t._work[23] = 0x0007001a;
                                iSceneFlag |= 0x10;
                                _TKilx(0x000002cd, 0x000002d2);

                                _Tskipx(0x00060001, 0x00061000, 0x000000ff);
                                _Tskip(0);
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;

                            } else {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            if ((iSceneFlag & 0x10) == 0) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            iSetupNo = EvtStatus[tcbNow._work[1]].iActStatus[1];
                            iTelopNo = EvtStatus[tcbNow._work[1]].iActStatus[6];
                            RPG_EventScene_Setup(0,
                                    EvtStatus[tcbNow._work[1]].iActStatus[2],
                                    EvtStatus[tcbNow._work[1]].iActStatus[3],
                                    EvtStatus[tcbNow._work[1]].iActStatus[5]
                            );
                            _TKill();
                        }
                        break;

                    case 0x0011:
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            // Attached sprite in slot bufNo: any task already using that slot's
                            // priority is removed first. If iActStatus[1] is 0, a 0x01e3 task is
                            // created with sprite, action, direction, x and y offsets and a follow
                            // flag from iActStatus[3] to [8]. Any other value only clears the
                            // slot. The command completes on the next call.
                            int bufNo = EvtStatus[tcbNow._work[1]].iActStatus[2];
                            _TKilx(0x00060700 + bufNo, 0x00060700 + bufNo);

                            if (EvtStatus[tcbNow._work[1]].iActStatus[1] == 0) {
                                TCB t = _TaskMake(0x01e3, 0x00060700 + bufNo);
                                t._work[1] = tcbNow._work[1];
                                t._work[2] = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                t._work[3] = EvtStatus[tcbNow._work[1]].iActStatus[4];
                                t._work[4] = EvtStatus[tcbNow._work[1]].iActStatus[5];
                                t._work[5] = EvtStatus[tcbNow._work[1]].iActStatus[6];
                                t._work[6] = EvtStatus[tcbNow._work[1]].iActStatus[7];
                                t._work[7] = EvtStatus[tcbNow._work[1]].iActStatus[8];
                                t._work[8] = 0x00040ec0;
                            }

                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }
                        break;

                    // 仲間変更
                    case 0x0012:
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            // Multi-purpose command: iActStatus[1] picks the subcommand, and every
                            // subcommand runs only from step 0.
                            switch (
                                    EvtStatus[tcbNow._work[1]].iActStatus[1]
                                    ) {
                                // 仲間変更
                                case 0:
                                    // Removal (iActStatus[3] nonzero): finds the member given by
                                    // iActStatus[2] in the party row. If iActStatus[4] is nonzero,
                                    // the member's equipment is saved for a later return and the
                                    // held counts are reduced; the equipment is then cleared and
                                    // the later members shift left.
                                    if (EvtStatus[tcbNow._work[1]].iActStatus[3] != 0) {
                                        int ret = 0;
                                        for (i = 0; i < 7; i++) {
                                            if (ret == 0 && iStatus[7][i] == EvtStatus[tcbNow._work[1]].iActStatus[2]) {
                                                ret = 1;
                                                iRpgPutAccessorieResume[iStatus[7][i]][0] = -1;
                                                iRpgPutAccessorieResume[iStatus[7][i]][1] = -1;
                                                iRpgPutAccessorieResume[iStatus[7][i]][2] = -1;
                                                iRpgPutAccessorieResume[iStatus[7][i]][3] = -1;
                                                if (EvtStatus[tcbNow._work[1]].iActStatus[4] != 0) {
                                                    iRpgPutAccessorieResume[iStatus[7][i]][0] = iRpgPutAccessorie[iStatus[7][i]][0];
                                                    iRpgPutAccessorieResume[iStatus[7][i]][1] = iRpgPutAccessorie[iStatus[7][i]][1];
                                                    iRpgPutAccessorieResume[iStatus[7][i]][2] = iRpgPutAccessorie[iStatus[7][i]][2];
                                                    iRpgPutAccessorieResume[iStatus[7][i]][3] = iRpgPutAccessorie[iStatus[7][i]][3];
                                                    if (iRpgPutAccessorie[iStatus[7][i]][0] != 0)
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][0]]--;
                                                    if (iRpgPutAccessorie[iStatus[7][i]][1] != 0)
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][1]]--;
                                                    if (iRpgPutAccessorie[iStatus[7][i]][2] != 0)
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][2]]--;
                                                    iRpgCreast[iRpgPutAccessorie[iStatus[7][i]][3]]--;
                                                }
                                                iRpgPutAccessorie[iStatus[7][i]][0] = 0;
                                                iRpgPutAccessorie[iStatus[7][i]][1] = 0;
                                                iRpgPutAccessorie[iStatus[7][i]][2] = 0;
                                                iRpgPutAccessorie[iStatus[7][i]][3] = 0;
                                            }
                                            // Once the member is found, each slot copies the next
                                            // one, stopping at i=5 so the last read is slot 6.
                                            // Slot 6 is then emptied; for example, {0,3,5,-1,...}
                                            // without 3 becomes {0,5,-1,...}.
                                            if (ret != 0) {
                                                iStatus[7][i] = iStatus[7][i + 1];
                                                if (i >= 5) {
                                                    break;
                                                }
                                            }
                                        }
                                        iStatus[7][6] = -1;

                                    } else {
                                        // Joining happens only when RPG_Charctor_Check returns 0.
                                        // The member takes the first empty slot with full HP and
                                        // MP, and any saved equipment at or above 0 is put back
                                        // with its counts raised; the saved values are then reset
                                        // to -1.
                                        if (RPG_Charctor_Check(0, EvtStatus[tcbNow._work[1]].iActStatus[2]) == 0) {
                                            for (i = 0; i < 7; i++) {
                                                if (iStatus[7][i] == -1) {
                                                    iStatus[7][i] = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                                    iStatus[1][iStatus[7][i]] = RPG_Status_GetHPMax(0, 0, iStatus[7][i]);
                                                    iStatus[2][iStatus[7][i]] = RPG_Status_GetMPMax(0, 0, iStatus[7][i]);
                                                    if (iRpgPutAccessorieResume[iStatus[7][i]][0] >= 0) {
                                                        iRpgPutAccessorie[iStatus[7][i]][0] = iRpgPutAccessorieResume[iStatus[7][i]][0];
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][0]]++;
                                                    }
                                                    if (iRpgPutAccessorieResume[iStatus[7][i]][1] >= 0) {
                                                        iRpgPutAccessorie[iStatus[7][i]][1] = iRpgPutAccessorieResume[iStatus[7][i]][1];
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][1]]++;
                                                    }
                                                    if (iRpgPutAccessorieResume[iStatus[7][i]][2] >= 0) {
                                                        iRpgPutAccessorie[iStatus[7][i]][2] = iRpgPutAccessorieResume[iStatus[7][i]][2];
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][2]]++;
                                                    }
                                                    if (iRpgPutAccessorieResume[iStatus[7][i]][3] >= 0) {
                                                        iRpgPutAccessorie[iStatus[7][i]][3] = iRpgPutAccessorieResume[iStatus[7][i]][3];
                                                        iRpgCreast[iRpgPutAccessorie[iStatus[7][i]][3]]++;
                                                    }

                                                    iRpgPutAccessorieResume[iStatus[7][i]][0] = -1;
                                                    iRpgPutAccessorieResume[iStatus[7][i]][1] = -1;
                                                    iRpgPutAccessorieResume[iStatus[7][i]][2] = -1;
                                                    iRpgPutAccessorieResume[iStatus[7][i]][3] = -1;
                                                    break;
                                                }
                                            }
                                            // Sorts the party ascending, with empty slots (-1)
                                            // counted as 255 so they end up last; for example,
                                            // {5,0,-1} becomes {0,5,-1}.
                                            for (i = 0; i < 6; i++) {
                                                for (j = i + 1; j < 7; j++) {
                                                    int i1 = iStatus[7][i];
                                                    int j1 = iStatus[7][j];
                                                    if (i1 < 0) {
                                                        i1 = 255;
                                                    }
                                                    if (j1 < 0) {
                                                        j1 = 255;
                                                    }


                                                    if (i1 > j1) {
                                                        int _work = iStatus[7][j];
                                                        iStatus[7][j] = iStatus[7][i];
                                                        iStatus[7][i] = _work;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                // アイテム初期化
                                case 1:
                                    RPG_Item_Init(0, EvtStatus[tcbNow._work[1]].iActStatus[2]);
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 2:
                                    iMyPage = EvtStatus[tcbNow._work[1]].iActStatus[2];

                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 3:
                                    // Stores the four teleport arguments unchanged.
                                    iTelepoStatus[0] = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                    iTelepoStatus[1] = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                    iTelepoStatus[2] = EvtStatus[tcbNow._work[1]].iActStatus[4];
                                    iTelepoStatus[3] = EvtStatus[tcbNow._work[1]].iActStatus[5];
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 4:
                                    // Effect slot iActStatus[5] owns eight task IDs from
                                    // 0x00060e00 + slot*8, so slot 2 owns 0x00060e10 to
                                    // 0x00060e17. They are always cleared first, and a new effect
                                    // starts only if iActStatus[2] is positive.
                                    int _prio = 0x00060e00 + (EvtStatus[tcbNow._work[1]].iActStatus[5] << 3);
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    _TKilx(_prio, _prio + 7);
                                    if (EvtStatus[tcbNow._work[1]].iActStatus[2] > 0) {
                                        _RPG_EFFECT(0, _prio, 0x00040e10 + EvtStatus[tcbNow._work[1]].iActStatus[5],
                                                EvtStatus[tcbNow._work[1]].iActStatus[2], EvtStatus[tcbNow._work[1]].iActStatus[3], EvtStatus[tcbNow._work[1]].iActStatus[4], 1
                                        );
                                    }
                                    break;

                                case 5:
                                    // Item grant: iActStatus[2] picks the table (0 items, 1
                                    // crests, 2 accessories), [3] the entry and [4] the amount,
                                    // and a reference flag is set for that entry. For items, the
                                    // under-99 test is made on the count before adding.
                                    switch ((EvtStatus[tcbNow._work[1]].iActStatus[2])) {
                                        case 0:
                                            if (iRpgItem[EvtStatus[tcbNow._work[1]].iActStatus[3]] < 99) {
                                                iRpgItem[EvtStatus[tcbNow._work[1]].iActStatus[3]] += EvtStatus[tcbNow._work[1]].iActStatus[4];
                                            }
                                            RPG_Reference_SetFlag(0, 1, EvtStatus[tcbNow._work[1]].iActStatus[3]);
                                            break;
                                        case 1:
                                            iRpgCreast[EvtStatus[tcbNow._work[1]].iActStatus[3]] += EvtStatus[tcbNow._work[1]].iActStatus[4];
                                            RPG_Reference_SetFlag(0, 2, EvtStatus[tcbNow._work[1]].iActStatus[3]);
                                            break;
                                        case 2:
                                            iAccessorieCnt[EvtStatus[tcbNow._work[1]].iActStatus[3]] += EvtStatus[tcbNow._work[1]].iActStatus[4];
                                            RPG_Reference_SetFlag(0, 0, EvtStatus[tcbNow._work[1]].iActStatus[3]);
                                            break;
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                // 世界変更
                                case 6:
                                    iWorldNo = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                // 選択肢
                                case 7:
                                    // Opens a choice menu task at the given x, y and count,
                                    // clearing iSubEventWork first; the polling after this switch
                                    // then runs from this same call.
                                    if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                                        iSubEventWork = 0;
                                        EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                        TCB t = _TaskMake(0x027f, 0x00061000);
                                        t._work[0] = 0x00061001;
                                        t._work[1] = 0x00041000;
                                        t._work[2] = (EvtStatus[tcbNow._work[1]].iActStatus[2]);    //x
                                        t._work[3] = (EvtStatus[tcbNow._work[1]].iActStatus[3]);    //y
                                        t._work[4] = (EvtStatus[tcbNow._work[1]].iActStatus[4]);    //num

                                        EvtStatus[tcbNow._work[1]].iActWork[4] = iSoftKey[0];
                                        EvtStatus[tcbNow._work[1]].iActWork[5] = iSoftKey[1];

                                    }
                                    break;

                                // 数値選択
                                case 8:
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                // 表情選択
                                case 9:
                                    // Opens a face selection task the same way as the choice menu,
                                    // and it shares the same iSubEventWork polling.
                                    iSubEventWork = 0;
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                    TCB t = _TaskMake(0x028e, 0x00061000);
                                    t._work[0] = 0x00061001;
                                    t._work[1] = 0x00041000;
                                    t._work[2] = (EvtStatus[tcbNow._work[1]].iActStatus[2]);    //x
                                    t._work[3] = (EvtStatus[tcbNow._work[1]].iActStatus[3]);    //y
                                    t._work[4] = (EvtStatus[tcbNow._work[1]].iActStatus[4]);    //num
                                    EvtStatus[tcbNow._work[1]].iActWork[4] = iSoftKey[0];
                                    EvtStatus[tcbNow._work[1]].iActWork[5] = iSoftKey[1];

                                    break;

                                // フラグ一括設定
                                case 10:
                                    // Sets flags from iActStatus[2] up to but not including
                                    // iActStatus[3], for example 10 and 13 set flags 10, 11 and
                                    // 12; nothing is set when the end is not above the start.
                                    for (i = (EvtStatus[tcbNow._work[1]].iActStatus[2]);
                                         i < (EvtStatus[tcbNow._work[1]].iActStatus[3]); i++) {
                                        SetFlags(0, i, (EvtStatus[tcbNow._work[1]].iActStatus[4]));
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;
                                // 全ステータス回復
                                case 11:
                                    // Only occupied party slots are refilled to their maximum HP
                                    // and MP.
                                    for (i = 0; i < 7; i++) {
                                        if (iStatus[7][i] >= 0) {
                                            iStatus[1][iStatus[7][i]] = RPG_Status_GetHPMax(0, 0, iStatus[7][i]);
                                            iStatus[2][iStatus[7][i]] = RPG_Status_GetMPMax(0, 0, iStatus[7][i]);
                                        }
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;
                                // ＨＰＭＰ回復アイテム
                                case 12:
                                    EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
                                    break;
                                case 13:
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                    // Opens a sub-event task with a fixed position and count plus
                                    // the type, two commands and a value, and sets bSubEvent; the
                                    // polling below waits for bSubEvent to return to false.
                                    t = _TaskMake(0x029d, 0x00061000);
                                    t._work[0] = 0x00061001;
                                    t._work[1] = 0x00041000;
                                    t._work[2] = 160;
                                    t._work[3] = 48;
                                    t._work[4] = 4;
                                    t._work[5] = (EvtStatus[tcbNow._work[1]].iActStatus[2]);    //type
                                    t._work[6] = (EvtStatus[tcbNow._work[1]].iActStatus[3]);    //command1
                                    t._work[7] = (EvtStatus[tcbNow._work[1]].iActStatus[4]);    //command2
                                    t._work[8] = (EvtStatus[tcbNow._work[1]].iActStatus[5]);    //value
                                    bSubEvent = true;
                                    break;

                                case 14:
                                    // Plays BGM number 0 and switches this task to mode 0x02b9,
                                    // which later calls resume in.
                                    _RPG_BGM_PLAY(0, 0);
                                    tcbNow.md = 0x02b9;
                                    tcbNow.lp = 0;
                                    break;

                                case 15:
                                    iMapEncountStop = 1;

                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 16:
                                    // When the character given by iActStatus[2] is in the party,
                                    // its four equipment slots are overwritten directly, and the
                                    // held counts are left unchanged.
                                    if (
                                            (EvtStatus[tcbNow._work[1]].iActStatus[2]) >= 0
                                            ) {
                                        for (i = 0; i < 7; i++) {
                                            if (
                                                    iStatus[7][i] == (EvtStatus[tcbNow._work[1]].iActStatus[2])
                                                    ) {
                                                iRpgPutAccessorie[iStatus[7][i]][0] = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                                iRpgPutAccessorie[iStatus[7][i]][1] = EvtStatus[tcbNow._work[1]].iActStatus[4];
                                                iRpgPutAccessorie[iStatus[7][i]][2] = EvtStatus[tcbNow._work[1]].iActStatus[5];
                                                iRpgPutAccessorie[iStatus[7][i]][3] = EvtStatus[tcbNow._work[1]].iActStatus[6];
                                                break;
                                            }
                                        }
                                    }
                                    break;

                                case 17:
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                    bTaskSkip = true;
                                    break;

                                case 19:
                                    // Copies the slot 3 equipment of character cno into variable
                                    // vno.
                                    int vno = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                    int cno = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                    SetVul(0, vno, iRpgPutAccessorie[cno][3]);
                                    EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
                                    break;

                                case 20:
                                    // 武器選択
                                    Table_GetRowCount(0, pBinaryData[0], 14);
                                    EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
                                    for (j = 0; j < 3; j++) {
                                        int count = 0;

                                        for (i = 0; i < 5; i++) {
                                            int job = Table_GetValue(0, pBinaryData[0], 14, j, i);
                                            if (
                                                    iRpgPutAccessorie[i][3] == job || job == -1
                                                    ) {
                                                count++;
                                            }
                                        }
                                        if (count == 5) {
                                            iSetupNo = Table_GetValue(0, pBinaryData[0], 14, j, 7);
                                            RPG_EventScene_Setup(0,
                                                    Table_GetValue(0, pBinaryData[0], 14, j, 8),
                                                    Table_GetValue(0, pBinaryData[0], 14, j, 9),
                                                    Table_GetValue(0, pBinaryData[0], 14, j, 10));
                                            _TKill();
                                            break;
                                        }
                                    }
                                    break;

                                case 21:
                                    // 所持金増減
                                    iRpgMoney += EvtStatus[tcbNow._work[1]].iActStatus[2];
                                    if (iRpgMoney > 999999) {
                                        iRpgMoney = 999999;
                                    }
                                    EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
                                    break;

                                case 0x0016:
                                    // Starts a fade with the last iFadeNo and sets iSceneFlag
                                    // 0x10. The polling below waits for that bit to clear, then
                                    // creates task 0x0297, stores the argument in
                                    // SceneValue[0x79], and ends this task.
                                    t = _TaskMake(0x0022, 0x00070e00);
                                    t._work[0] = iFadeNo;
                                    t._work[1] = 1;
                                    t._work[12] = 0;
                                    t._work[23] = 0x0007001a;
                                    iSceneFlag |= 0x10;
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                    break;
                            }
                        } else if (((EvtStatus[tcbNow._work[1]].iEvtLocalPross) == 2)) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }

                        // Polling runs in the same call that set step 1, so a selection task is
                        // checked straight after it is created.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            switch ((EvtStatus[tcbNow._work[1]].iActStatus[1])) {
                                case 7:
                                case 8:
                                case 9:
                                    // Selection result: 1 keeps the other tasks skipped for this
                                    // frame. 2 removes the menu tasks, lifts the skip, and moves
                                    // to step 2, which completes on the next call.
                                    switch (iSubEventWork) {
                                        case 1:
                                            _Tskipx(0x00060001, 0x00060fff, 1);
                                            _Tskip(0);
                                            break;

                                        case 2:
                                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                                            _TKilx(0x00061000, 0x00061fff);
                                            _Tskipx(0x00060001, 0x00061fff, 0);
                                            break;
                                    }
                                    break;

                                case 13:
                                    // Once the sub-event task clears bSubEvent, a result of 0
                                    // jumps to the page in iActStatus[6] and any other result
                                    // jumps to the page in iActStatus[7], both through the forced
                                    // page load in 0x01df.
                                    if (bSubEvent == false) {
                                        if (iSubEventWork == 0) {
                                            EvtStatus[tcbNow._work[1]].iEvtPageNo = EvtStatus[tcbNow._work[1]].iActStatus[6];
                                            tcbNow.md = 0x01df;
                                            tcbNow.lp = 0;
                                        } else {
                                            EvtStatus[tcbNow._work[1]].iEvtPageNo = EvtStatus[tcbNow._work[1]].iActStatus[7];
                                            tcbNow.md = 0x01df;
                                            tcbNow.lp = 0;
                                        }
                                    }
                                    break;

                                case 0x0016:
                                    // Waits for the fade bit to clear before the scene task is
                                    // created and this event task ends.
                                    if ((iSceneFlag & 0x10) == 0) {
                                        _TaskMake(0x0297, 0x00060000);
                                        SceneValue[0x79] = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                        _TKill();
                                        break;
                                    }
                                    break;
                            }
                        }
                }
                break;

            case 0x01e2:    // シーンセットアップ
                // Standalone setup task: its own _work[0] to _work[3] give the setup number and
                // the three scene arguments, and it ends after one call.
                iSetupNo = tcbNow._work[0];
                RPG_EventScene_Setup(0,
                        tcbNow._work[1],
                        tcbNow._work[2],
                        tcbNow._work[3]
                );
                _TKill();
                break;


            case 0x01e3:
                // Attached sprite task created by command 0x11: _work[2], [3] and [4] are sprite,
                // action and direction, [8] is the priority, and a nonzero follow flag in [7] also
                // sets object bit 0x1000.
                _SetAct(3, tcbNow._work[2]);
                _SetObj(tcbNow._work[8]);
                Sprite_SpriteSet(0, tcbNow._work[2], tcbNow._work[3]);
                Sprite_ActionSet(0, tcbNow._work[4]);
                if (tcbNow._work[7] != 0) {
                    objExec.iFlags |= 0x1000;
                }
                tcbNow.md = 0x01e4;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;
            case 0x01e4:
                Sprite_ActionRun(0);
                if (tcbNow._work[7] != 0) {
                    // When following, the offset is added to the event's pixel position, so an
                    // offset (0,-16) on an event at (96,160) gives (96,144). Otherwise the offset
                    // is used as an absolute position.
                    objExec.x = tcbNow._work[5] + EvtStatus[tcbNow._work[1]].iXpos;
                    objExec.y = tcbNow._work[6] + EvtStatus[tcbNow._work[1]].iYpos;
                } else {
                    objExec.x = tcbNow._work[5];
                    objExec.y = tcbNow._work[6];
                }
                break;

            // イベントテキスト
            case 0x01e5:
                // Creates a text line object from the creator's mode, buffer index, position, wait
                // and color, at a fixed priority, then moves to mode 0x01e6.
                _SetAct(128, 0);
                objExec.work[0] = tcbNow._work[0];
                objExec.work[1] = tcbNow._work[1];
                objExec.x = tcbNow._work[2];
                objExec.y = tcbNow._work[3];
                objExec.work[2] = tcbNow._work[4];
                objExec.pal = tcbNow._work[5];
                objExec.prio = 0x00040fff;

                tcbNow.md = 0x01e6;
                tcbNow.lp = 0;
                break;

            case 0x01e7:
                // Creates a text object at the priority in _work[6], with buffer index _work[1]
                // and cleared work slots, and flashes that buffer before moving to mode 0x01e8.
                _SetAct(128, 0);
                _SetObj(tcbNow._work[6]);
                objExec.x = tcbNow._work[2];
                objExec.y = tcbNow._work[3];
                objExec.pal = tcbNow._work[5];
                objExec.work[0] = tcbNow._work[1];
                objExec.work[1] = 0;
                objExec.work[2] = 0;
                objExec.work[3] = 0;
                SceneTextFlash(0, tcbNow._work[1]);

                tcbNow.md = 0x01e8;
                tcbNow.lp = 0;
                break;

            case 0x01e9:
                _TKilx(0x00060500, 0x00060504);
                break;

            // イベントテキスト
            case 0x01ea:
                // Starts the event's message. Old message tasks are removed, and the size of text
                // entry iActStatus[1] is checked; a positive size draws the window sprite and
                // creates the text task with mode, packed color, speed and position. A key
                // argument of 0 also sets that task's _work[17] to 10.
                _TKilx(0x00060500, 0x0006050a);
                tcbNow._work[10] = 0;
                EvtStatus[tcbNow._work[1]].iActWork[4] = GetPack_Size(0, pSceneTextData, EvtStatus[tcbNow._work[1]].iActStatus[1], 0);
                if (EvtStatus[tcbNow._work[1]].iActWork[4] > 0) {
                    int x = EvtStatus[tcbNow._work[1]].iActStatus[2];
                    int y = EvtStatus[tcbNow._work[1]].iActStatus[3];
                    int s = EvtStatus[tcbNow._work[1]].iActStatus[4];
                    int r = EvtStatus[tcbNow._work[1]].iActStatus[5];
                    int g = EvtStatus[tcbNow._work[1]].iActStatus[6];
                    int b = EvtStatus[tcbNow._work[1]].iActStatus[7];
                    int key = EvtStatus[tcbNow._work[1]].iActStatus[8];

                    RPG_BinarySprite(0, 0x0006050A, 0x00040EC0, 0, 2, 220, 0, 0);
                    TCB t = _TaskMake(0x0002, 0x00060501);
                    t._work[0] = EvtStatus[tcbNow._work[1]].iActStatus[1];    //mode
                    t._work[1] = (r << 16) | (g << 8) | b;    //color
                    t._work[2] = s;                            //speed
                    t._work[3] = 0;                            //page
                    t._work[4] = 0x00040EC0;                    //prio
                    t._work[5] = x;                            //x
                    t._work[6] = y;                            //y
                    t._work[7] = 0;                            //width
                    t._work[8] = 0;                            //height
                    t._work[9] = 0;
                    t._work[10] = 0;
                    t._work[11] = 0;
                    t._work[20] = -1;

                    if (key == 0) {
                        t._work[17] = 10;
                    }

                    // The message command waits in step 1 until this bit reads 0 again.
                    iSceneFlag |= 0x01;
                } else {
                    // An empty text entry creates no task and only writes 2 into iActWork[3].
                    EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
                }
                break;

            case 0x01eb:
                // Moves the event's command to step 2 once message text is no longer running.
                if ((iSceneFlag & 0x01) == 0) {
                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                }
                break;

            case 0x01ec: {
                // Typing task: [0] is the base ID for its line tasks, [2] the bTextPointer slot,
                // [3] the first text buffer, [4] and [5] the origin, [6] the wait per character,
                // [7] the color, [8] the flags, [9] the length and [20] the start offset. [11],
                // [12] and [13] count down, hold the read position and hold the current line.
                tcbNow._work[11] = 0;
                tcbNow._work[12] = 0;
                tcbNow._work[13] = 0;
                tcbNow._work[14] = tcbNow._work[4];
                tcbNow._work[15] = tcbNow._work[5];
                bTextEnd[tcbNow._work[2]] = false;

                // The first line task is created at the base ID, and typing starts in this same
                // call.
                TCB t = _TaskMake(0x01e5, tcbNow._work[0]);
                t._work[0] = 0;                //mode
                t._work[1] = tcbNow._work[3];    //Index
                t._work[2] = tcbNow._work[14];    //x
                t._work[3] = tcbNow._work[15];    //y
                t._work[4] = tcbNow._work[6];    //wait
                t._work[5] = tcbNow._work[7];    //color
                tcbNow.md = 0x01ed;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;
            }

            case 0x01ed:
                int iData = 0;
                int val = 0;
                boolean bEnd = false;
                boolean bEnter = false;

                // A pause set by the 0x78 escape holds reading for that many calls.
                if (tcbNow._work[10] > 0) {
                    tcbNow._work[10]--;
                    break;
                }

                // Flag 0x01 means waiting for a key after the 0x6b escape; confirm removes the
                // marker at base+10 and resumes on a later call.
                if ((tcbNow._work[8] & 0x01) != 0) {
                    if ((iJoyTrig & 0x00200100) != 0) {
                        _TKilx(tcbNow._work[0] + 10, tcbNow._work[0] + 10);
                        tcbNow._work[8] &= 0xfffffffe;
                    }
                    break;
                }

                // Confirm while typing sets the wait to 0, so the rest of the text is read in one
                // call.
                if ((iJoyTrig & 0x00200100) != 0) {
                    tcbNow._work[6] = 0;
                    tcbNow._work[11] = 0;
                }

                --tcbNow._work[11];
                if (tcbNow._work[11] <= 0) {
                    // With a positive wait, only one character is read per countdown; with a wait
                    // of 0, everything up to the end or a stopping escape is read at once.
                    while (tcbNow._work[9] > tcbNow._work[12]) {
                        iData = (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff);
                        tcbNow._work[12]++;
                        // A 0x0d byte also consumes the byte after it and starts a new line.
                        if (iData == 0x000d) {
                            tcbNow._work[12]++;
                            bEnter = true;
                        } else if (iData == 0x005c) {
                            int cmd = (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff);
                            tcbNow._work[12]++;

                            // Reads decimal digits as the new per-character wait, so the digits
                            // "12" give 12 calls between characters, and reading continues.
                            if (cmd == 0x77) {
                                while (tcbNow._work[9] > tcbNow._work[12]) {
                                    int d = (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff);
                                    if (d < '0' || d > '9') {
                                        break;
                                    }
                                    val *= 10;
                                    val += d - '0';
                                    tcbNow._work[12]++;
                                }
                                tcbNow._work[6] = val;
                                continue;
                            } else if (cmd == 0x6b) {
                                tcbNow._work[8] |= 0x01;
                                if ((tcbNow._work[8] & 0x02) != 0) {
                                    int x = iTextCounter[tcbNow._work[13] + tcbNow._work[3]] * 6 + tcbNow._work[14];
                                    RPG_BinarySprite(0, tcbNow._work[0] + 10, tcbNow._work[1], 0, 2, 0x67, x + 1, tcbNow._work[15] + 6);
                                }
                                break;
                            } else if (cmd == 0x63) {
                                break;
                            } else if (cmd == 0x78) {
                                while (tcbNow._work[9] > tcbNow._work[12]) {
                                    int d = (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff);
                                    if (d < '0' || d > '9') {
                                        break;
                                    }
                                    val *= 10;
                                    val += d - '0';
                                    tcbNow._work[12]++;
                                }
                                bEnd = true;
                                tcbNow._work[10] = val;
                                break;
                            } else if (cmd == 0x6c) {
                                _TKilx(tcbNow._work[0], tcbNow._work[0] + tcbNow._work[13]);
                                for (i = 0; i <= tcbNow._work[13]; i++) {
                                    RPG_TextCleaer(0, tcbNow._work[3] + i);
                                }
                                tcbNow._work[13] = 0;
                                tcbNow._work[14] = tcbNow._work[4];
                                tcbNow._work[15] = tcbNow._work[5];

                                TCB t = _TaskMake(0x01e5, tcbNow._work[0] + tcbNow._work[13]);
                                t._work[0] = 0;                //mode
                                t._work[1] = tcbNow._work[3];    //Index
                                t._work[2] = tcbNow._work[14];    //x
                                t._work[3] = tcbNow._work[15];    //y
                                t._work[4] = tcbNow._work[6];    //wait
                                t._work[5] = tcbNow._work[7];    //color
                                break;
                            } else if (cmd == 0x7a) {
                                // Flag 0x04 keeps the line tasks when the text ends.
                                tcbNow._work[8] |= 0x04;
                                break;
                            } else if (cmd == 0x65) {
                                break;
                            }
                        }

                        if (bEnter) {
                            // Flushes the current line, moves down 14 pixels, and creates the next
                            // line task at base+line; bEnd stops the task from ending in this
                            // call.
                            RPG_TextFlash(0, tcbNow._work[3] + tcbNow._work[13]);
                            tcbNow._work[13]++;
                            tcbNow._work[15] += 14;

                            TCB t = _TaskMake(0x01e5, tcbNow._work[0] + tcbNow._work[13]);
                            t._work[0] = 0;                //mode
                            t._work[1] = tcbNow._work[3] + tcbNow._work[13];    //Index
                            t._work[2] = tcbNow._work[14];    //x
                            t._work[3] = tcbNow._work[15];    //y
                            t._work[4] = tcbNow._work[6];    //wait
                            t._work[5] = tcbNow._work[7];    //color
                            bEnd = true;
                            bEnter = false;
                            continue;
                        }

                        // Bytes below 0x20, from 0x80 to 0xa0, or from 0xe0 upward start a
                        // two-byte code, so 0x82 followed by 0xA0 gives 0x82A0.
                        if ((iData < 0x0020) || (iData >= 0x0080 && iData <= 0x00a0) || (iData >= 0x00e0)) {
                            iData = (iData & 0x000000ff) << 8;
                            iData |= ((bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff) & 0x000000ff);
                            tcbNow._work[12]++;
                        }

                        if (iData > 0) {
                            RPG_TextAppend(0, tcbNow._work[3] + tcbNow._work[13], iData);
                        }
                        if (tcbNow._work[6] > 0) {
                            break;
                        }
                    }

                    RPG_TextFlash(0, tcbNow._work[3] + tcbNow._work[13]);

                    // The countdown reloads from the current wait, so a wait of 3 reads the next
                    // character three calls later.
                    tcbNow._work[11] = tcbNow._work[6];
                    // The task ends only when everything is read, no key wait is pending and no
                    // pause or new line happened in this call. Its line tasks are removed unless
                    // flag 0x04 is set, and bTextEnd for the slot is raised.
                    if ((!bEnd) && (tcbNow._work[9] <= tcbNow._work[12] && (tcbNow._work[8] & 0x01) == 0)) {
                        if ((tcbNow._work[8] & 0x04) == 0) {
                            _TKilx(tcbNow._work[0], tcbNow._work[0] + tcbNow._work[13]);
                        }
                        bTextEnd[tcbNow._work[2]] = true;
                        _TKill();
                    }
                }
                break;

            case 0x01f0:
                // Choice line object: buffer index, position and packed color r<<16 | g<<8 | b, at
                // a fixed priority.
                _SetAct(128, 0);
                objExec.work[1] = tcbNow._work[3];
                objExec.x = tcbNow._work[4];
                objExec.y = tcbNow._work[5];
                objExec.work[2] = tcbNow._work[7];
                objExec.pal = (tcbNow._work[8] << 16) | (tcbNow._work[9] << 8) | tcbNow._work[10];
                objExec.prio = 0x00040e70;

                tcbNow._work[12] = 0;
                tcbNow.md = 0x01f1;
                tcbNow.lp = 0;
                break;
            case 0x01f1:
                // While the event's cursor is on this line, the highlight bar is drawn once at the
                // line's y, and the line's target page is written to iActWork[6]. Moving away
                // clears _work[12], so the bar is redrawn when the line is reselected.
                if (EvtStatus[tcbNow._work[1]].iActWork[5] == tcbNow._work[2]) {
                    if (tcbNow._work[12] == 0) {
                        tcbNow._work[12] = 1;
                        _TKilx(0x00060800, 0x00060800);
                        __Rect(0, 0x00060800, 0x00040e72, 10, tcbNow._work[5], 220, 14, 0x00ff0b7b, 0);
                    }
                    EvtStatus[tcbNow._work[1]].iActWork[6] = tcbNow._work[11];
                } else {
                    tcbNow._work[12] = 0;
                }
                break;

            // テキスト
            case 0x01f2:
                _SetAct(0x0100, 0);
                objExec.acttype = 0x0100;
                objExec.x = tcbNow._work[1] << 7;
                objExec.y = tcbNow._work[2] << 7;
                objExec.imgw = tcbNow._work[3];
                objExec.imgh = tcbNow._work[4];
                objExec.prio = tcbNow._work[5];
                objExec.pal = tcbNow._work[6];
                objExec.img = 2;

                tcbNow.md = 0x01f3;
                tcbNow.lp = 0;
                break;
            // 選択肢テキスト
            case 0x01f4:
                // Choice builder: iActStatus[1] to [3] are text entries, [4] is x, [6] to [8] are
                // the color and [9] to [11] are target pages. Each line gets a typing task and a
                // highlight task.
                int x = EvtStatus[tcbNow._work[1]].iActStatus[4];
                i = EvtStatus[tcbNow._work[1]].iActStatus[5];
                int r = EvtStatus[tcbNow._work[1]].iActStatus[6];
                int g = EvtStatus[tcbNow._work[1]].iActStatus[7];
                int b = EvtStatus[tcbNow._work[1]].iActStatus[8];

                int cnt = 0;
                int i1;
                for (i1 = 0; i1 < 8; i1++) {
                    RPG_TextCleaer(0, i1 + 6);
                }

                // A cursor of -1 makes 0x01f6 ignore input until task 0x01f5 sets it to 0.
                EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                _TKilx(0x00060600, 0x00060604);

                int y = 0;
                for (i1 = 0; i1 < 3; i1++) {
                    int bufNo = (tcbNow._work[1] << 2) + 1 + i1;
                    bTxtData[bufNo] = null;
                    bTxtData[bufNo] = GetPack_Binary(0, pText, (int) (EvtStatus[tcbNow._work[1]].iActStatus[i1 + 1]));
                    int len = GetPack_Size(0, pText, (int) (EvtStatus[tcbNow._work[1]].iActStatus[i1 + 1]), 0);
                    if (len > 0) {
                        // Empty entries are skipped, and cnt counts only the shown lines, so y =
                        // cnt*12 keeps the shown lines packed together.
                        if ((bTxtData[bufNo][0] & 0xff) != 0) {
                            bTextPointer[i1 + 1] = bTxtData[bufNo];

                            // Each line's typing task is placed at 0x00060600 + line*8 with its
                            // line tasks 2 IDs above it, and flags 4 keeps the text after typing
                            // ends.
                            TCB t = _TaskMake(0x01ec, 0x00060600 + (i1 << 3));
                            t._work[0] = 0x00060600 + (i1 << 3) + 2;    //pntr
                            t._work[1] = 0x00040ec0;
                            t._work[2] = i1 + 1;
                            t._work[3] = i1 + 6;
                            t._work[4] = x;                        //x
                            t._work[5] = cnt * 12 + y;                //y
                            t._work[6] = 0;                        //wait
                            t._work[7] = (r << 16) | (g << 8) | b;    //color
                            t._work[8] = 4;
                            t._work[9] = len;                        //counter
                            t._work[20] = 0;

                            t = _TaskMake(0x01f0, 0x00060600 + i1);
                            t._work[0] = len;
                            t._work[1] = tcbNow._work[1];
                            t._work[2] = i1;
                            t._work[3] = i1 + 6;
                            t._work[4] = x;                        //x
                            t._work[5] = cnt * 12 + y;                //y
                            t._work[6] = 0;                        //wait
                            t._work[7] = 0;
                            t._work[8] = r;
                            t._work[9] = g;
                            t._work[10] = b;
                            t._work[11] = EvtStatus[tcbNow._work[1]].iActStatus[i1 + 9];    //char

                            cnt++;
                        }
                    }
                }

                if (cnt > 0) {
                    // The count of shown lines in iActWork[4] bounds the cursor wrap.
                    EvtStatus[tcbNow._work[1]].iActWork[4] = cnt;

                    TCB t = _TaskMake(0x01f5, 0x00060600);
                    t._work[1] = tcbNow._work[1];
                    t._work[10] = 0;
                    EvtStatus[tcbNow._work[1]].iActWork[5] = -1;
                } else {
                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 3;
                }
                break;

            case 0x01f5:
                ++tcbNow._work[10];
                if (tcbNow._work[10] > 24) {
                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                    EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                    _TKill();
                }
                break;

            case 0x01f6:
                // The cursor wraps both ways: with 3 lines, moving back from 0 gives 2, and moving
                // forward from 2 gives 0.
                if (EvtStatus[tcbNow._work[1]].iActWork[5] >= 0) {
                    if ((iJoyTrig & 0x00040002) != 0) {
                        _RPG_SE_PLAY(0, 43);
                        EvtStatus[tcbNow._work[1]].iActWork[5]--;
                        if (EvtStatus[tcbNow._work[1]].iActWork[5] < 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[5] = (EvtStatus[tcbNow._work[1]].iActWork[4] - 1);
                        }
                    } else if ((iJoyTrig & 0x01000040) != 0) {
                        _RPG_SE_PLAY(0, 43);
                        EvtStatus[tcbNow._work[1]].iActWork[5]++;
                        if (EvtStatus[tcbNow._work[1]].iActWork[5] >= EvtStatus[tcbNow._work[1]].iActWork[4]) {
                            EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                        }
                    } else if ((iJoyTrig & 0x00200100) != 0) {
                        // Confirm removes the highlight and choice tasks and frees the three line
                        // buffers. If the selected line set a page of 0 or more, that page is
                        // loaded through 0x01df.
                        _RPG_SE_PLAY(0, 43);
                        _TKilx(0x00060800, 0x00060800);
                        _TKilx(0x00060600, 0x0006060f);

                        for (i = 0; i < 3; i++) {
                            bTxtData[(tcbNow._work[1] << 2) + 1 + i] = null;
                        }
                        EvtStatus[tcbNow._work[1]].iActWork[3] = 3;

                        if (EvtStatus[tcbNow._work[1]].iActWork[6] >= 0) {
                            EvtStatus[tcbNow._work[1]].iEvtPageNo = (EvtStatus[tcbNow._work[1]].iActWork[6]);
                            tcbNow.md = 0x01df;
                            tcbNow.lp = 0;
                        }
                    }
                }
                break;

            case 0x01f7:
                // Writes 2 into the event's iActWork[3] and ends this task.
                EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
                _TKill();
                break;
        }
    }
}
