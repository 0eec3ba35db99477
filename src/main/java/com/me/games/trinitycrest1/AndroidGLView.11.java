/*
 * Game5 drives several small state machines through one switch on a numbered mode: the splash and
 * title menu with its new-game, continue and debug-setup paths, a digit-sprite number display, a
 * timed object, a scene transition, an accessory picker with a confirm box, a battle-effect
 * applier, and on-screen controller input. Each call runs one case for the task in tcbNow, usually
 * stores the next case number in tcbNow.md with lp cleared, and sometimes runs it at once through
 * Game(tcbNow.md). The cases share state only through static fields: touch arrays, iJoyTrig bits,
 * the 0x10 bit of iSceneFlag, SceneValue slots, the iStatus rows and the _work slots of each task.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;

/**
 * Also acts as its own GLSurfaceView.Renderer, and holds the game state in static fields so that
 * every task case reads and writes the same copy.
 */
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    static boolean bClrBack;
    /**
     * Set while the pause task 556 or the title sub-menu task is up; the controller cases test it
     * so a held pause box starts only one pause task.
     */
    static boolean bPause;
    static boolean bRpgItemBack;
    static boolean bTaskRepeat;
    static boolean bTaskSkip;
    static int frame;
    static int iAccessorieCntMAX;
    static int iBattleMoney;
    static int iControllerType;
    static int iDebugCmdCounter;
    static int iDebugCmdFlag;
    static int iDebugMode;
    static int iFadeNo;
    /**
     * Input bits are OR-ed in here by the controller cases 718 and 719 and tested by the list
     * cases 710 and 712, so a single bit set by a touch acts like a button press.
     */
    static int iJoyTrig;
    static int iMapBGM;
    static int iMapEncountStop;
    static int iMapWorldLayer;
    static int iMyPage;
    static int iNowSaveNo;
    static boolean iPauseSave;
    static int iPlayTime;
    static int iRpgMoney;
    static int iSaveDire;
    static int iSaveSuspend;
    static int iSaveXpos;
    static int iSaveYpos;
    /**
     * Bit 0x10 is set just before a type 34 task is made, and the waiting cases (689, 692, 708)
     * move on only once that bit is clear again.
     */
    static int iSceneFlag;
    static int iScreenOffsetX;
    static int iScreenOffsetY;
    static int iSelectItemNo;
    static int iSetupNo;
    static int iSpecialEnd;
    static int iStartTime;
    static int iTelopNo;
    static int iTitleMenuNo;
    static int iTitleMenuReturn;
    static ObjReq objExec;
    static String sWebToURL;
    static TCB tcbNow;
    /**
     * The 200 scene flags and the 128 scene values below are zeroed together in case 697 when the
     * game goes back to the title.
     */
    static byte[] SceneFlags = new byte[200];
    /**
     * Slots from 65 hold HP and slots from 70 hold MP for on-screen status index 0 upward, which
     * case 714 writes after changing iStatus.
     */
    static int[] SceneValue = new int[128];
    /**
     * Current touch position for up to five pointers; case 718 tests these for held direction
     * boxes, while taps are tested against the push arrays.
     */
    static int[] iTouchX = new int[5];
    static int[] iTouchY = new int[5];
    /**
     * Position where each pointer first touched; the hit tests here read only pointers 0 and 1.
     */
    static int[] iTouchPushX = new int[5];
    static int[] iTouchPushY = new int[5];
    static int[] iTouchFlag = new int[5];
    static int[] iSoftKey = new int[2];
    static byte[][] cSceneTextBuf;
    /**
     * Per-accessory counts indexed by accessory number; case 694 zeroes 150 entries and then adds
     * the setup table amounts.
     */
    static byte[] iAccessorieCnt;
    /**
     * Case 694 clears this as 150 entries; the list cases read it as the displayed entries, and
     * entries below iAccessorieCntMAX hold accessory numbers used as table rows.
     */
    static int[] iAccessorieCntBuf;
    /**
     * Row 1 is current HP, row 2 current MP, row 7 the party order with -1 for an empty slot, row
     * 9 the character number; rows 10–17 and 47–54 are filled per member from the setup table.
     */
    static int[][] iStatus;
    static byte[] iRpgItem;
    static byte[] iRpgCreast;
    static int[][] iRpgPutAccessorie;
    static int[] iBtlItemUse;
    static byte[] bItemListFlag;
    public static byte[][] pBinaryData;
    static int[] iMapX;
    static int[] iMapY;
    static int[] iMapLX;
    static int[] iMapLY;
    /**
     * Indexed [target][effect type]; case 714 stores the effect frame count and value here for
     * types 14–17 and 20–27, and type 19 zeroes types 14–17.
     */
    static int[][] iBattleStatusFrame;
    static int[][] iBattleStatusValue;

    /**
     * One step of the task in tcbNow; mode picks the case, and a case hands over by writing the
     * next mode into tcbNow.md and clearing lp, or by calling Game right away.
     */
    public void Game5( int mode ){

      // "break Other" leaves this whole switch from inside nested loops, so no code after the hit
      // test in case 685 runs on that call, including the cursor redraw.
      Other:
      switch( mode ){
      // Splash start: the save-state slots _work[13] and _work[14] are cleared before the menu
      // fills them, then the first picture is shown and the task moves to the wait case.
      case 674:
        tcbNow._work[13] = 0;
        tcbNow._work[14] = 0;
        iSaveSuspend = 0;
        bRpgItemBack = false;
        _TKilx( 655361, 720896 );
        RPG_BinarySprite( 0, 655361, 458768, 0, 2, 299, 0, 0 );
        // Each two-case pair here (675, 677, 679) passes a count and the following case to _TLoop,
        // which builds the timed splash chain 674→676→678→680.
        tcbNow.md = 675;
        tcbNow.lp = 0;
        break;
      case 675:
        _TLoop( 60, 676 );
        break;

      case 676:
        // The title music starts with the second picture, after the first wait has ended.
        _RPG_BGM_PLAY( 0, 1 );
        _TKilx( 655361, 720896 );
        RPG_BinarySprite( 0, 655361, 458768, 0, 2, 300, 0, 0 );
        tcbNow.md = 677;
        tcbNow.lp = 0;
        break;
      case 677:
        _TLoop( 40, 678 );
        break;
      case 678:
        RPG_BinarySprite( 0, 655362, 458768, 0, 2, 301, 0, 0 );
        tcbNow.md = 679;
        tcbNow.lp = 0;
        break;
      case 679:
        _TLoop( 4, 680 );
        break;
      case 680:
        // Stays in 680 until pointer 0 has a positive push X; the second picture is removed before
        // the menu case runs.
        if( iTouchPushX[0] > 0 ){
          _TKilx( 655362, 720896 );
          tcbNow.md = 681;
          tcbNow.lp = 0;
        }
        break;

      case 681:
        {
            iDebugMode = 0;
            iTitleMenuNo = 0;
            // _work[13] and _work[14] record the two save checks; they decide the first
            // highlighted item below and whether items 3 and 4 respond to taps.
            tcbNow._work[13] = SaveData_Check( 0, 3 );
            tcbNow._work[14] = SaveData_CheckAll( 0 );
            // A nonzero value at table 0, row 0, column 0 of binary block 11 turns on debug mode,
            // which shows an extra picture and an extra touch box in case 685.
            iDebugMode = Table_GetValue( 0, pBinaryData[11], 0, 0, 0 );
            iDebugCmdFlag = 0;
            if( iDebugMode != 0 ){
                RPG_BinarySprite( 0, 655361, 458770, 0, 2, 343, 0, 0 );
            }
            // The initial highlight in _work[12] follows the save checks: both zero gives 2;
            // _work[14] set with _work[13] zero gives 3; _work[13] set gives 4 either way;
            // _work[10] = 5 is how many menu boxes case 685 tests.
            if( tcbNow._work[14] != 0 ){
                tcbNow._work[10] = 5;
                if( tcbNow._work[13] == 0 ){
                    RPG_BinarySprite( 0, 655361, 458770, 0, 2, 303, 0, 0 );
                    tcbNow._work[12] = 3;
                } else {
                    RPG_BinarySprite( 0, 655361, 458770, 0, 2, 304, 0, 0 );
                    tcbNow._work[12] = 4;
                }
            } else {
                tcbNow._work[10] = 5;
                if( tcbNow._work[13] == 0 ){
                    RPG_BinarySprite( 0, 655361, 458770, 0, 2, 302, 0, 0 );
                    tcbNow._work[12] = 2;
                } else {
                    RPG_BinarySprite( 0, 655361, 458770, 0, 2, 298, 0, 0 );
                    tcbNow._work[12] = 4;
                }
            }
            // A type 2 task is set up with its parameters in _work 0–20 before this task moves on;
            // its values must be written here because nothing below sets them again.
            TCB t3 = _TaskMake( 2, 655362 );
            t3._work[0] = 0;
            t3._work[1] = 0;
            t3._work[2] = 0;
            t3._work[3] = 10+6;
            t3._work[4] = 458770;
            t3._work[5] = 0;
            t3._work[6] = -100;
            t3._work[7] = 30;
            t3._work[8] = 6;
            t3._work[9] = 26;
            t3._work[10] = 0;
            t3._work[11] = 0;
            t3._work[17] = 4;
            t3._work[20] = -1;
            iDebugCmdCounter = 0;
            iDebugCmdFlag = 0;
            tcbNow.md = 682;
            tcbNow.lp = 0;
        }
        break;
      case 682:
        iMapBGM = 1;
        // Sets _work[11] to -1 and zeroes the touch state, so the tap that ended the splash is not
        // taken as a menu tap and case 685 redraws the cursor on its first run without the move
        // sound.
        tcbNow.md = 683;
        tcbNow.lp = 0;
        //すべてのタッチ解除
        for ( int i = 0; i < 5; i++) {
            _RPG_SE_PLAY( 0, 43 );
            iTouchFlag[i] = 0;
            iTouchPushX[i] = -32000;
            iTouchPushX[i] = -32000;
            iTouchX[i] = 0;
            iTouchY[i] = 0;
            tcbNow._work[11] = -1;
        }
        break;

        case 683:
          // Short wait before the menu frame picture is drawn in case 684.
          _TLoop( 13, 684 );
          break;
      case 684:
        RPG_BinarySprite( 0, 655361, 458770, 0, 2, 341, 0, 0 );
        tcbNow.md = 685;
        tcbNow.lp = 0;
        break;
      case 685:
        {
          // iOld is the item highlighted before this tap; a tap on the already highlighted item 2
          // or 3 selects it, while a tap on another item only moves the highlight.
          int iOld = tcbNow._work[12];
          // Taps are ignored until the cursor has been drawn once, since _work[11] stays -1 until
          // the redraw at the end of this case.
          if (tcbNow._work[11] >= 0) {

              // Both pointers are tested, so a tap with either of the first two fingers counts.
              for ( int j = 0; j < 2; j++) {
              int _tpx = iTouchPushX[j];
              int _tpy = iTouchPushY[j];
              int _x, _y, _w, _h;
//デバッグ？
                if( iDebugMode != 0 ){
                  // The debug box is row 149 of table 11 in block 0, laid out as x, y, width,
                  // height in columns 0–3, and it is tested before the normal menu boxes.
                  _x = Table_GetValue( 0, pBinaryData[0], 11, 149, 0 );
                  _y = Table_GetValue( 0, pBinaryData[0], 11, 149, 1 );
                  _w = Table_GetValue( 0, pBinaryData[0], 11, 149, 2 );
                  _h = Table_GetValue( 0, pBinaryData[0], 11, 149, 3 );
                  // Edges are strict: a box with x = 10 and width = 20 accepts push X from 11 to
                  // 29 only.
                  if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                    //押しました
                    _RPG_SE_PLAY( 0, 43 );
                    iDebugCmdFlag = 1;
                    tcbNow.md = 691;
                    tcbNow.lp = 0;
                    // The debug path marks iDebugCmdFlag so that case 693 loads the debug setup
                    // (case 694) instead of the normal new game.
                    break Other;
                  }
                }
                // Menu boxes are rows 96 to 96 + _work[10] - 1, that is rows 96–100 with _work[10]
                // = 5; the box index i is the menu item number.
                for( int i = 0; i < tcbNow._work[10]; i++ ){
                  _x = Table_GetValue( 0, pBinaryData[0], 11, 96+i, 0 );
                  _y = Table_GetValue( 0, pBinaryData[0], 11, 96+i, 1 );
                  _w = Table_GetValue( 0, pBinaryData[0], 11, 96+i, 2 );
                  _h = Table_GetValue( 0, pBinaryData[0], 11, 96+i, 3 );

                  if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                    //押しました
                    switch( i ){
                    // Items 0 and 1 both copy scene text buffer 30 into sWebToURL, make a type 15
                    // task, and then wait in case 686 for 10 counts before returning to the menu.
                    case 0:
                    case 1:
                      tcbNow.md = 686;
                      tcbNow.lp = 0;
                      _RPG_SE_PLAY( 0, 43 );
                      sWebToURL = new String( cSceneTextBuf[30] );
                      _TaskMake( 15, 655362 );
                      break Other;
                    // First tap on item 2 only highlights it; a second tap while highlighted goes
                    // to the new-game path at 691.
                    case 2:
                      _RPG_SE_PLAY( 0, 43 );
                      if( iOld == i ){
                        tcbNow.md = 691;
                        tcbNow.lp = 0;
                        break Other;
                      }
                      tcbNow._work[12] = i;
                      break;
                    // Item 3 reacts only when _work[14] is nonzero; a second tap goes to 695,
                    // which opens the type 1*256+367 task.
                    case 3:
                      if( tcbNow._work[14] != 0 ){
                        _RPG_SE_PLAY( 0, 43 );
                        if( iOld == i ){
                          tcbNow.md = 695;
                          tcbNow.lp = 0;
                          break Other;
                        }
                        tcbNow._work[12] = i;
                      }
                      break;
                    // Item 4 reacts only when _work[13] is nonzero and, unlike items 2 and 3,
                    // starts at once without a highlight step.
                    case 4:
                      if( tcbNow._work[13] != 0 ){
                        _RPG_SE_PLAY( 0, 43 );
                        tcbNow.md = 687;
                        tcbNow.lp = 0;
                        break Other;
                      }
                      break;
                    }
                  }
                }
              }
          }
          // The cursor is redrawn only when the highlighted item changes; the sound is skipped
          // when _work[11] was -1, which is the case on the first draw after 682 or 696.
          if( tcbNow._work[11] != tcbNow._work[12] ){
            if( tcbNow._work[11] >= 0 ){
              _RPG_SE_PLAY( 0, 43 );
            }
            tcbNow._work[11] = tcbNow._work[12];
            _TKilx( 655381, 655381 );
            // Cursor position is read from rows 224 onward of table 14, so item 3 uses row 227.
            int x = Table_GetValue( 0, pBinaryData[0], 14, 224+tcbNow._work[12], 0 );
            int y = Table_GetValue( 0, pBinaryData[0], 14, 224+tcbNow._work[12], 1 );
            RPG_BinarySprite( 0, 655381, 458771, 0, 2, 189, x, y );
          }
          break;
        }

      case 686:
        // Returns to the menu after the type 15 task made for item 0 or 1 has had 10 counts.
        _TLoop( 10, 685 );
        break;
      case 687:
          tcbNow.md = 688;
          tcbNow.lp = 0;
          break;
      case 688:
        {
          // Everything in 396800–397055 is removed first so only one type 34 task with these
          // parameters exists.
          _TKilx( 396800, 397055 );
          TCB t2 = _TaskMake( 34, 396800 );
          t2._work[0] = 7;
          t2._work[1] = 1;
          t2._work[12] = 0;
          t2._work[23] = 459008;
          // Setting bit 0x10 here is what case 689 waits on; if nothing cleared it, the task would
          // stay in 689.
          iSceneFlag |= 0x10;

          tcbNow.md = 689;
          tcbNow.lp = 0;
          break;
        }
      case 689:
          if( ( iSceneFlag & 0x10 ) == 0 ){
              tcbNow.md = 690;
              tcbNow.lp = 0;
          }
          break;
      case 690:
          // Continue path: session flags and per-run data are reset before GameData_Resume(0), so
          // the resumed values are not overwritten afterwards.
          iNowSaveNo = 0;
          iPauseSave = false;
          bClrBack = true;
          bTaskSkip = false;
          bPause = false;
          bTaskRepeat = true;
          iTelopNo = 0;
          // Sprite slots 1–8 are released; slot 0 is left alone here.
          for( int i = 1; i < 9; i++ ){
            Sprite_ReleaseImage( 0, i );
            Sprite_Release( 0, i );
          }
          for( int i = 0;i < 5; i++ ){
           iBtlItemUse[i] = 0;
          }
          for ( int i = 0; i < 40; i++ ) {
            RPG_TextCleaer( 0, i );
          }
          RPG_EventFlag_Clear( 0 );
          ClrFlags( 0 );
          ClrValue( 0 );
          iBattleMoney = 0;
          iRpgMoney = 0;
          iMapX[0] = 16;
          iMapY[0] = 16;
          iMapLX[0] = 0;
          iMapLY[0] = 0;
          iMapEncountStop = 0;
          iPlayTime = 0;
          _TKilx( 135168, 172031 );
          _TKilx( 393217, 1441791 );
          _TKilx( 167936, 167936 );
          GameData_Resume( 0 );
          // iMapWorldLayer as left by the resume decides the start: zero makes the 1*256+407 task,
          // otherwise the scene is set up at the stored iSaveXpos, iSaveYpos and iSaveDire with
          // iFadeNo reset.
          if( iMapWorldLayer == 0 ){
            _TaskMake( 1*256+407, 393217 ); //ワールド
          } else {
            iFadeNo = 0;
            RPG_EventScene_Setup( 0, iSaveXpos, iSaveYpos, iSaveDire );//マップ
          }
          // The title task ends itself once the game has been handed over.
          _TKill();
          break;
      case 695:
        {
        // iTitleMenuReturn is 1 only while the sub-menu from item 3 is open; case 696 sets it back
        // to 0.
        iTitleMenuReturn = 1;
        bTaskSkip = true;
        bPause = true;
        _TKilx( 131072+32768, 131072+36863 );
        TCB t5 = _TaskMake( 1*256+367, 131072+32768 );
        t5._work[0] = 1;
        // iSoftKey[1] is 11 while the sub-menu is open and 12 again in case 696.
        iSoftKey[1] = 11;
        tcbNow.md = 696;
        tcbNow.lp = 0;
        break;
        }
      case 696:
        // Coming back from the sub-menu, pausing is turned off and _work[11] is set to -1 so case
        // 685 redraws the cursor without a sound.
        bTaskSkip = false;
        bPause = false;
        tcbNow.md = 685;
        tcbNow.lp = 0;
        tcbNow._work[11] = -1;
        iTitleMenuReturn = 0;
        iSoftKey[1] = 12;
        break;
      case 691:
        {
          // New-game path: page, item list flags and status are reset, and for the seven status
          // slots the party order is emptied (-1), row 3 zeroed and the special frames cleared.
          iMyPage = 0;
          for( int i = 0; i < 30; i++ ){
            bItemListFlag[i] = 0;
          }
          RPG_Status_Init( 0 );
          for ( int i = 0; i < 7; i++) {
            iStatus[7][i] = -1;
            iStatus[3][i] = 0;
            RPG_Special_FrameClear( 0, i );
          }
          _TKilx( 396800, 397055 );
          TCB t4 = _TaskMake( 34, 396800 );
          t4._work[0] = 3;
          t4._work[1] = 1;
          t4._work[12] = 0;
          t4._work[23] = 458778;
          // Same wait pattern as case 688, with _work[0] = 3 and a different _work[23] value for
          // the type 34 task.
          iSceneFlag |= 0x10;
          tcbNow.md = 692;
          tcbNow.lp = 0;
          break;
        }
      case 692:
        if( ( iSceneFlag & 0x10 ) == 0 ){
          tcbNow.md = 693;
          tcbNow.lp = 0;
        }
        break;
      case 693:
        {
          // Removes every task from 393216 to 1441791, which includes this range's lower bound
          // 393216 that case 690 leaves in place.
          _TKilx( 393216, 1441791 );
          RPG_EventFlag_Clear( 0 );
          ClrFlags( 0 );
          ClrValue( 0 );
          for ( int i = 0; i < 5; i++) {
            iStatus[7][i] = -1;
          }
          for( int i = 1; i < 9; i++ ){
            Sprite_ReleaseImage( 0, i );
            Sprite_Release( 0, i );
          }
          for( int i = 0;i < 5; i++ ){
           iBtlItemUse[i] = 0;
          }
          for ( int i = 0; i < 40; i++) {
            RPG_TextCleaer( 0, i );
          }
          iBattleMoney = 0;
          iRpgMoney = 0;
          iMapX[0] = 16;
          iMapY[0] = 16;
          iMapLX[0] = 0;
          iMapLY[0] = 0;
          iMapEncountStop = 0;
          iPlayTime = 0;
          // Play time restarts from zero, and iStartTime keeps the low 32 bits of the current time
          // in milliseconds, as the cast to int keeps.
          iStartTime = ( int ) ( System.currentTimeMillis() );
          // With the debug flag set, case 694 runs within this same call and sets up its own scene
          // from the table, and then _TKill below ends the task.
          if( iDebugCmdFlag != 0 ){
            Game(694);
          } else {
            // Normal new game: items are set up with 17, accessory slot 3 of member 1 is set to 3,
            // and the scene starts at x 4, y 5, direction 0 with setup 0.
            RPG_Item_Init( 0, 10+7 );
            iRpgPutAccessorie[1][3] = 3;
            iSetupNo = 0;
            int x = 4;
            int y = 5;
            int d = 0;
            RPG_EventScene_Setup( 0, x, y, d );
          }
          _TKill();
          break;
        }
      case 694:
        {
          // Debug setup reads all start data from block 11; count is the next free party slot and
          // grows only for rows that are used.
          int count = 0;
          // Subtable 1 holds one party member per row; a negative character number in column 0
          // ends the list early, so rows after it are never read.
          int r = Table_GetRowCount( 0, pBinaryData[11], 1 );
          for ( int i = 0; i < 32; i++) {
            iRpgItem[i] = 0;
          }
          for ( int i = 0; i < 8; i++) {
            iRpgCreast[i] = 0;
          }
          for ( int i = 0; i < 150; i++) {
            iAccessorieCnt[i] = 0;
            iAccessorieCntBuf[i] = 0;
          }
          for ( int i = 0; i < r; i++) {
            if( Table_GetValue( 0, pBinaryData[11], 1, i, 0 ) < 0 ){
              break;
            }
            // Column 0 is the character number, used to look up iStatus[8] in block 1, table count
            // + 1; HP and MP start at their maximum.
            iStatus[9][count] = Table_GetValue( 0, pBinaryData[11], 1, i, 0 );//キャラクター番号
            iStatus[8][count] = Table_GetValue( 0, pBinaryData[1], count+1, iStatus[9][count], 1 );
            iStatus[1][count] = RPG_Status_GetHPMax( 0, 0, count );
            iStatus[2][count] = RPG_Status_GetMPMax( 0, 0, count );
            iRpgPutAccessorie[count][0] = Table_GetValue( 0, pBinaryData[11], 1, i, 1 );
            iRpgPutAccessorie[count][1] = Table_GetValue( 0, pBinaryData[11], 1, i, 2 );
            iRpgPutAccessorie[count][2] = Table_GetValue( 0, pBinaryData[11], 1, i, 3 );
            iRpgPutAccessorie[count][3] = Table_GetValue( 0, pBinaryData[11], 1, i, 4 );
            // Columns 5–12 give eight equipment numbers into iStatus rows 47–54, and each one is
            // looked up in block 1, table 8, column j + 1 to fill iStatus rows 10–17.
            for ( int j = 0; j < 8; j++) {
              iStatus[j+47][count] = Table_GetValue( 0, pBinaryData[11], 1, i, j+5 );
              iStatus[j+10][count] = Table_GetValue( 0, pBinaryData[1], 7+1, iStatus[j+47][count], j+1 );
            }
            count++;
          }
          // Items, accessories, flags and values use the same row format: number in column 0,
          // amount or value in column 1, and a negative number ends the list.
          r = Table_GetRowCount( 0, pBinaryData[11], 2 );//アイテム
          int no;
          for ( int i = 0; i < r; i++) {
            no = Table_GetValue( 0, pBinaryData[11], 2, i, 0 );
            if( no < 0 ){
              break;
            }
            // Amounts are added, so two rows for the same item give the sum; each item also gets
            // its reference flag set in group 1.
            iRpgItem[no] += Table_GetValue( 0, pBinaryData[11], 2, i, 1 );
            RPG_Reference_SetFlag( 0, 1, no );
          }
          r = Table_GetRowCount( 0, pBinaryData[11], 3 );//アクセサリー
          for ( int i = 0; i < r; i++) {
            no = Table_GetValue( 0, pBinaryData[11], 3, i, 0 );
            if( no < 0 ){
              break;
            }
            iAccessorieCnt[no] += Table_GetValue( 0, pBinaryData[11], 3, i, 1 );
            RPG_Reference_SetFlag( 0, 0, no );
          }
          // Crests have no end marker: row i sets crest slot i directly, cast to byte, and sets
          // reference flag i in group 2.
          r = Table_GetRowCount( 0, pBinaryData[11], 7 );
          for ( int i = 0; i < r; i++) {
            int c = Table_GetValue( 0, pBinaryData[11], 7, i, 0 );
            // Only the low 8 bits of each crest value are kept by the byte cast.
            iRpgCreast[i] = ( byte ) c;
            RPG_Reference_SetFlag( 0, 2, i );
          }
          // Flag rows are passed to SetFlags and value rows to SetVul with the same
          // number-then-value columns.
          r = Table_GetRowCount( 0, pBinaryData[11], 4 );//フラグ
          for ( int i = 0; i < r; i++) {
            no = Table_GetValue( 0, pBinaryData[11], 4, i, 0 );
            if( no < 0 ){
              break;
            }
            SetFlags( 0, no, Table_GetValue( 0, pBinaryData[11], 4, i, 1 ) );
          }
          r = Table_GetRowCount( 0, pBinaryData[11], 5 );
          for ( int i = 0; i < r; i++) {
            no = Table_GetValue( 0, pBinaryData[11], 5, i, 0 );
            if( no < 0 ){
              break;
            }
            SetVul( 0, no, Table_GetValue( 0, pBinaryData[11], 5, i, 1 ) );
          }
          // Row 5 of subtable 6 marks which of the five slots join the party; they are packed to
          // the front of iStatus[7]. With row 5 = {1,0,1,0,0} the result is {0,2,-1,-1,-1}; idx
          // never exceeds i, so clearing slot i first never wipes a packed entry.
          int idx = 0;
          for ( int i = 0; i < 5; i++) {
            int toom = Table_GetValue( 0, pBinaryData[11], 6, 5, i );
            iStatus[7][i] = -1;
            if( toom != 0 ){
              iStatus[7][idx] = i;
              idx++;
            }
          }
          // Rows 0–4 of subtable 6, column 0, give the setup number, start x, start y, start
          // direction and the encounter-stop value.
          iMapEncountStop = Table_GetValue( 0, pBinaryData[11], 6, 4, 0 );
          iSetupNo = Table_GetValue( 0, pBinaryData[11], 6, 0, 0 );
          int x = Table_GetValue( 0, pBinaryData[11], 6, 1, 0 );
          int y = Table_GetValue( 0, pBinaryData[11], 6, 2, 0 );
          int d = Table_GetValue( 0, pBinaryData[11], 6, 3, 0 );
          RPG_EventScene_Setup( 0, x, y, d );//マップ
          break;
        }
      case 697:
        // Return-to-title: the task ranges used by the game are cleared, flags and values zeroed,
        // sprite images 0–7 and sprites 2–6 released, and a fresh task 674 restarts the splash.
        _TKilx( 135168, 172031 );
        _TKilx( 393217, 1441791 );
        _TKilx( 167936, 167936 );
        bClrBack = true;
        bTaskSkip = false;
        bPause = false;
        bTaskRepeat = true;
        iFadeNo = 0;
        for( int i = 0; i < 200; i++ ){
          SceneFlags[i] = 0;
        }
        for( int i = 0; i < 128; i++ ){
          SceneValue[i] = 0;
        }
        Sprite_ReleaseImage( 0, 0 );
        Sprite_ReleaseImage( 0, 1 );
        Sprite_ReleaseImage( 0, 2 );
        Sprite_ReleaseImage( 0, 3 );
        Sprite_ReleaseImage( 0, 4 );
        Sprite_ReleaseImage( 0, 5 );
        Sprite_ReleaseImage( 0, 6 );
        Sprite_ReleaseImage( 0, 7 );
        for( int i = 2; i < 7; i++ ){
          Sprite_Release( 0, i );
        }
        _TaskMake( 674, 655360 );
        break;
      // number display: fixed value or tracked scene value
      case 698:
        // _work[3] picks the mode: 0 draws the fixed number in _work[4] once, 1 follows
        // SceneValue[_work[4]] and redraws when it changes.
        switch( tcbNow._work[3] ){
        case 0:
          tcbNow._work[10] = tcbNow._work[4];
          tcbNow.md = 699;
          tcbNow.lp = 0;
          break;
        case 1:
          // Setting the last-drawn value to one less than the current value makes case 701 see a
          // change and draw on its first run.
          tcbNow._work[10] = SceneValue[tcbNow._work[4]] - 1;
          tcbNow.md = 701;
          tcbNow.lp = 0;
          break;
        default:
          break;
        }
        // Runs the chosen draw case in the same call, so the number appears on the frame the task
        // starts.
        Game( tcbNow.md );
        break;
      case 699:
        {
          int flag = 0;
          // _work[5] is the highest place value and the modulo keeps only that many digits: with
          // _work[5] = 1000, 12345 becomes 2345.
          int num = tcbNow._work[10] % ( tcbNow._work[5] * 10 );
          int keta = tcbNow._work[5];
          int base = tcbNow._work[8] * 10;
          int x = tcbNow._work[1];
          int y = tcbNow._work[2];
          int spflag = 0;
          // Bit 0 of _work[7] moves the digit frames 40 on and sets sprite flag 1; with _work[8] =
          // 3 the digit w is frame 70 + w instead of 30 + w.
          if( ( tcbNow._work[7] & 1 ) != 0 ){
            base += 40;
            spflag |= 1;
            _TKill();
          }
          // Trace for 45 with _work[5] = 1000: places 1000 and 100 give 0 and are skipped, 10
          // draws 4, 1 draws 5; skipped places still move x by _work[9], so the number is
          // right-aligned.
          for( int i = 0; i < 8; i++ ){
            if( keta > 0 ){
              int w = num / keta;
              // Leading zeros are hidden, but once a digit is drawn all later zeros are drawn, and
              // the ones place always draws, so 0 shows as one zero.
              if( flag != 0 || w != 0 || keta == 1 ){
                TableSpriteBase( 0, tcbNow.prio, tcbNow._work[0], 0, 10, base + w, x, y, spflag, 0 );
                flag = 1;
              }
              x += tcbNow._work[9];
              num %= keta;
              keta /= 10;
            }
          }
          tcbNow.md = 700;
          tcbNow.lp = 0;
          break;
        }
      case 701:
        // Nothing is drawn while the watched value is unchanged, so this case costs one compare
        // per call.
        if( tcbNow._work[10] != SceneValue[tcbNow._work[4]] ){
          int flag = 0;
          int num = SceneValue[tcbNow._work[4]] % ( tcbNow._work[5] * 10 );
          int keta = tcbNow._work[5];
          int base = tcbNow._work[8] * 10;
          int x = tcbNow._work[1];
          int y = tcbNow._work[2];
          int spflag = 0;
          // The old digits are removed from priority prio + 1 before the new ones are drawn at
          // that same priority.
          _TKilx( tcbNow.prio + 1, tcbNow.prio + 1 );
          if( ( tcbNow._work[7] & 1 ) != 0 ){
            base += 40;
            spflag |= 1;
          }
          for( int i = 0; i < 8; i++ ){
            if( keta > 0 ){
              int w = num / keta;
              if( flag != 0 || w != 0 || keta == 1 ){
                TableSpriteBase( 0, tcbNow.prio + 1, tcbNow._work[0], 0, 10, base + w, x, y, spflag, 0 );
                flag = 1;
              }
              x += tcbNow._work[9];
              num %= keta;
              keta /= 10;
            }
          }
          // Storing the value just drawn makes the next calls idle until SceneValue changes again.
          tcbNow._work[10] = SceneValue[tcbNow._work[4]];
        }
        break;
      case 702:
        tcbNow.md = 703;
        tcbNow.lp = 0;
        break;
      case 704:
        // _SetAct and _SetObj are called before objExec is written, and the object fields are then
        // filled from this task's _work slots.
        _SetAct( 131, 0 );
        _SetObj( tcbNow._work[4] );
        objExec.x = tcbNow._work[2];
        objExec.y = tcbNow._work[3];
        objExec.basex = 0;
        objExec.basey = 0;
        objExec.offsetx = 0;
        objExec.offsety = 0;
        objExec.work[0] = tcbNow._work[0];
        objExec.work[1] = tcbNow._work[1];
        objExec.work[2] = 0;
        tcbNow.md = 705;
        tcbNow.lp = 0;
        break;
      case 705:
        // objExec.work[2] counts calls; when it reaches _work[5] it either restarts at 0 (if
        // _work[6] is nonzero) or the task ends. With _work[5] = 30 and _work[6] = 0 the task ends
        // on the 30th call.
        objExec.work[2]++;
        if( tcbNow._work[5] <= objExec.work[2] ){
          if( tcbNow._work[6] != 0 ){
            objExec.work[2] = 0;
            break;
          }
          _TKill();
        }
        break;
      case 706:
        // A positive _work[1] makes a type 34 task first (case 707); otherwise the task goes
        // straight to waiting in 708.
        if( tcbNow._work[1] > 0 ){
          tcbNow.md = 707;
          tcbNow.lp = 0;
          break;
        }
        tcbNow.md = 708;
        tcbNow.lp = 0;
        break;
      case 707:
        {
          // Tasks in 393217–458751 are passed to _Tskipx with 255, and the 256 priorities from
          // _work[0] are cleared, before the new type 34 task is made there.
          _Tskipx( 393217, 458751, 255 );
          _TKilx( tcbNow._work[0], tcbNow._work[0] + 255 );
          TCB t = _TaskMake( 34, tcbNow._work[0] );
          t._work[0] = tcbNow._work[1];
          t._work[1] = tcbNow._work[2];
          t._work[12] = tcbNow._work[3];
          t._work[23] = 458778;
          // Case 708 waits on this bit; with _work[1] not positive the bit is not set here, so 708
          // passes at once unless it was already set.
          iSceneFlag |= 0x10;
          tcbNow.md = 708;
          tcbNow.lp = 0;
          break;
        }
      case 708:
        bClrBack = true;
        // bClrBack is set on every call while waiting; when the bit clears, a positive iTelopNo
        // ends the task without the second _Tskipx call.
        if( ( iSceneFlag & 0x10 ) == 0 ){
          if( iTelopNo > 0 ){
            _TKill();
            break;
          }
          _Tskipx( 393217, 397312, 0 );
          _TKill();
        }
        break;
      case 709:
        {
          int tp = tcbNow.prio + 1;
          // Start of the accessory list: the selection and its screen row begin at 0, and
          // _work[19] = -1 forces the first draw in 710 without a sound.
          RPG_WorldBuf( 0 );
          // Cursor layout, quoted from the later draw: the highlight bar starts at basey + 7 + row
          // × 14 and entries at basey + 8, 14 pixels apart, so row 2 is at basey + 35.
          tcbNow._work[18] = 0;
          tcbNow._work[17] = 0;
          tcbNow._work[19] = -1;
          RPG_BinarySprite( 0, tp, tcbNow._work[0], 0, 2, 11, tcbNow._work[1], tcbNow._work[2] );
          tcbNow.md = 710;
          tcbNow.lp = 0;
          // Runs case 710 now so the list appears in the same call.
          Game( tcbNow.md );
          break;
        }
      // accessory list: _work[18] is the selected entry, _work[17] its row on screen
      case 710:
        {
          // Nothing moves or is drawn when iAccessorieCntMAX is 0, so the list stays empty and
          // waits.
          int tp = tcbNow.prio + 1;
          int op = tcbNow._work[0];
          int basex = tcbNow._work[1];
          int basey = tcbNow._work[2] - 12;
          int i = tcbNow._work[3];
          // Moving back from entry 0 wraps to the last entry and puts it on the bottom row: with 6
          // entries, _work[18] becomes 5 and _work[17] 3, so entries 2–5 are shown.
          if( iAccessorieCntMAX != 0 ){
            // Moving back inside the list lowers the screen row but never below 0; at row 0 the
            // window scrolls instead.
            if( ( iJoyTrig & 0x40002 ) != 0 ){
              tcbNow._work[18]--;
              if( tcbNow._work[18] < 0 ){
                tcbNow._work[18] = iAccessorieCntMAX - 1;
                if( iAccessorieCntMAX >= 4 ){
                  tcbNow._work[17] = 3;
                } else {
                  tcbNow._work[17] = iAccessorieCntMAX - 1;
                }
              } else {
                tcbNow._work[17]--;
                if( tcbNow._work[17] < 0 ){
                  tcbNow._work[17] = 0;
                }
              }
            } else if( ( iJoyTrig & 0x1000040 ) != 0 ){
              // Moving forward past the last entry wraps to entry 0 on row 0; otherwise the row
              // grows but stops at 3, so the window scrolls from there.
              tcbNow._work[18]++;
              if( tcbNow._work[18] >= iAccessorieCntMAX ){
                tcbNow._work[18] = 0;
                tcbNow._work[17] = 0;
              } else {
                tcbNow._work[17]++;
                if( tcbNow._work[17] >= 4 ){
                  tcbNow._work[17] = 3;
                }
              }
            } else if( ( iJoyTrig & 0x200100 ) != 0 ){
              // A confirm bit opens the yes/no box in 711; the redraw check below still runs but
              // sees no change.
              tcbNow.md = 711;
              tcbNow.lp = 0;
            }
            // Redraws only when the selection changed; the sound is skipped on the first draw,
            // where _work[19] was -1.
            if( tcbNow._work[18] != tcbNow._work[19] ){
              if( tcbNow._work[19] >= 0 ){
                _RPG_SE_PLAY( 0, 43 );
              }
              tcbNow._work[19] = tcbNow._work[18];
              _TKilx( tp + 1, tp + 15 );
              // The highlight bar is 210 by 14 and sits on the screen row in _work[17].
              __Rect( 0, tp + 1, op + 1, basex + 14, basey + 7 + tcbNow._work[17] * 14, 210, 14, 16714619, 0 );
              int y = basey + 8;
              // cur is the entry shown on the top row, the selection minus its row; up to four
              // entries from there are drawn, fewer near the end of the list.
              int cur = tcbNow._work[18] - tcbNow._work[17];
              for( int i1 = 0; i1 < 4 && cur + i1 < iAccessorieCntMAX; i1++ ){
                int item_no = iAccessorieCntBuf[cur + i1];
                int strPage = Table_GetValue( 0, pBinaryData[0], 11, item_no, 0 );
                int strNo = Table_GetValue( 0, pBinaryData[0], 11, item_no, 1 );
                _RPG_STRING_DRAW( 0, tp + 2, op + 2, strPage, strNo, 16777215, basex + 21, y );
                y += 14;
              }
              // For the selected entry, columns 2–3 of its row give the description text and
              // columns 4–5 the position of sprite 27.
              int item_no = iAccessorieCntBuf[tcbNow._work[18]];
              int strPage = Table_GetValue( 0, pBinaryData[0], 11, item_no, 2 );
              int strNo = Table_GetValue( 0, pBinaryData[0], 11, item_no, 3 );
              _RPG_STRING_DRAW( 0, tp + 2, op + 2, strPage, strNo, 8454016, basex + 13, basey + 75 );
              int x = Table_GetValue( 0, pBinaryData[0], 11, item_no, 4 );
              y = Table_GetValue( 0, pBinaryData[0], 11, item_no, 5 );
              RPG_BinarySprite( 0, tp + 2, op + 2, 0, 2, 27, x, y - 16 );
              // Scroll arrows appear only with more than three entries: the down arrow (103) when
              // entries exist below the window, the up arrow (102) when cur > 0.
              cur = tcbNow._work[18] - tcbNow._work[17];
              if( cur < 0 ){
                cur = 0;
              }
              if( iAccessorieCntMAX > 3 ){
                if( cur + 4 < iAccessorieCntMAX ){
                  RPG_BinarySprite( 0, tp + 4, op + 2, 0, 2, 103, basex + 226, basey + 61 );
                }
                if( cur > 0 ){
                  RPG_BinarySprite( 0, tp + 4, op + 2, 0, 2, 102, basex + 226, basey + 14 );
                }
              }
            }
          }
          break;
        }
      case 711:
        {
          int tp = tcbNow.prio + 1;
          // The confirm box is drawn 10 priorities and 10 order steps above the list, 30 right and
          // 82 up from it, so clearing tp + 10 to tp + 31 removes only the box.
          int op = tcbNow._work[0] + 10;
          int basex = tcbNow._work[1] + 30;
          int basey = tcbNow._work[2] - 82;
          _TKilx( tp + 10, tp + 31 );
          RPG_BinarySprite( 0, tp + 10, op, 0, 2, 9, basex, basey );
          _RPG_STRING_DRAW( 0, tp + 10, op + 1, 0, 116, 16777215, basex + 7, basey + 10 );
          _RPG_STRING_DRAW( 0, tp + 10, op + 2, 0, 7, 16777215, basex + 66, basey + 24 );
          _RPG_STRING_DRAW( 0, tp + 10, op + 2, 0, 8, 16777215, basex + 60, basey + 38 );
          // _work[15] is the yes/no choice (0 first) and _work[16] = -1 forces the first cursor
          // draw.
          tcbNow._work[15] = 0;
          tcbNow._work[16] = -1;
          tcbNow.md = 712;
          tcbNow.lp = 0;
          break;
        }
      case 712:
        {
          int tp = tcbNow.prio + 1;
          int op = tcbNow._work[0] + 10;
          int basex = tcbNow._work[1] + 30;
          int basey = tcbNow._work[2] - 82;
          // Any of these direction bits flips the choice between 0 and 1 with XOR, so two presses
          // return to the start.
          if( ( iJoyTrig & 0x1040042 ) != 0 ){
            tcbNow._work[15] ^= 1;
          } else {
            if( ( iJoyTrig & 0x200100 ) != 0 ){
              // Choosing 0 stores the selected accessory number in iSelectItemNo and removes all
              // tasks from prio to prio + 255, this task included.
              if( tcbNow._work[15] == 0 ){
                iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
                _TKilx( tcbNow.prio, tcbNow.prio + 255 );
                break;
              }
              _TKilx( tp + 10, tp + 31 );
              tcbNow.md = 710;
              tcbNow.lp = 0;
              break;
            }
            // Bit 0x8000 closes the box like choosing 1 and returns to the list with the selection
            // kept.
            if( ( iJoyTrig & 0x8000 ) != 0 ){
              _TKilx( tp + 10, tp + 31 );
              tcbNow.md = 710;
              tcbNow.lp = 0;
              break;
            }
          }
          // The 136-pixel bar is redrawn only when the choice changed since the last draw.
          if( tcbNow._work[15] != tcbNow._work[16] ){
            tcbNow._work[16] = tcbNow._work[15];
            _TKilx( tp + 11, tp + 31 );
            __Rect( 0, tp + 11, op + 1, basex + 14, basey + 24 + tcbNow._work[15] * 14, 136, 14, 16714619, 0 );
          }
          break;
        }
      case 713:
        // iSpecialEnd counts effect tasks still running; 716 lowers it again at the end.
        iSpecialEnd++;
        tcbNow._work[15] = 0;
        // _work[16] records whether the target was already down before any effect, which decides
        // below whether an HP gain also restarts it.
        tcbNow._work[16] = _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] );
        tcbNow._work[17] = 0;
        tcbNow.md = 714;
        tcbNow.lp = 0;
        Game( tcbNow.md );
        break;
      // applies up to four (type, value) effects stored in _work[5..12]
      case 714:
        {
          int ret = 0;
          int tp = tcbNow.prio;
          // Slot _work[15] picks the pair: slot 2 reads type from _work[9] and value from
          // _work[10].
          int type = tcbNow._work[( tcbNow._work[15] << 1 ) + 5];
          int val = tcbNow._work[( tcbNow._work[15] << 1 ) + 6];
          int frame = tcbNow._work[13];
          // Status origin for on-screen index _work[1] comes from rows 4 onward of table 4; the HP
          // and MP number offsets are added to it.
          int status_x = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 4, 0 );
          int status_y = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 4, 1 );
          int x;
          int y;
          switch( type ){
          case 1:
            {
              // A down target takes HP only if an earlier slot was type 10, which sets _work[17].
              if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) != 0 && tcbNow._work[17] == 0 ){
                break;
              }
              TCB t;
              int HPMAX;
              // With _work[3] zero a type 698 number task shows the change: fixed mode, value val,
              // place value 1000 (four digits), flag bit set, digit set 3 (frames 70 onward) and
              // 9-pixel spacing; ret = 1 then adds the 10-count pause.
              if( tcbNow._work[3] == 0 ){
                _TKilx( tp + 1, tp + 14 );
                t = _TaskMake( 698, tp + 1 );
                t._work[0] = tcbNow._work[4];
                // On-screen indices below 7 use side 0 for the status lookups and all others side
                // 1.
                if( tcbNow._work[1] < 7 ){
                  t._work[1] = RPG_Status_GetXPos( 0, 0, tcbNow._work[1] ) - 18;
                  t._work[2] = RPG_Status_GetYPos( 0, 0, tcbNow._work[1] );
                  HPMAX = RPG_Status_GetHPMax( 0, 0, tcbNow._work[2] );
                } else {
                  t._work[1] = RPG_Status_GetXPos( 0, 1, tcbNow._work[1] ) - 18;
                  t._work[2] = RPG_Status_GetYPos( 0, 1, tcbNow._work[1] );
                  HPMAX = RPG_Status_GetHPMax( 0, 1, tcbNow._work[1] );
                }
                t._work[3] = 0;
                t._work[4] = val;
                t._work[5] = 1000;
                t._work[6] = 1;
                t._work[7] = 1;
                t._work[8] = 3;
                t._work[9] = 9;
                ret = 1;
              } else if( tcbNow._work[1] < 7 ){
                HPMAX = RPG_Status_GetHPMax( 0, 0, tcbNow._work[2] );
              } else {
                HPMAX = RPG_Status_GetHPMax( 0, 1, tcbNow._work[1] );
              }
              // HP is raised by val and capped at the maximum: 90 + 30 with a maximum of 100 gives
              // 100; a negative val lowers HP with no lower limit here.
              iStatus[1][tcbNow._work[2]] += val;
              if( HPMAX < iStatus[1][tcbNow._work[2]] ){
                iStatus[1][tcbNow._work[2]] = HPMAX;
              }
              // The new HP is also copied to SceneValue slot 65 + index so displays that track
              // that slot update.
              SceneValue[tcbNow._work[1] + 65] = iStatus[1][tcbNow._work[2]];
              if( tcbNow._work[3] == 0 ){
                if( tcbNow._work[1] < 7 ){
                  x = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 12, 0 ) + status_x;
                  y = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 12, 1 ) + status_y;
                  _RPG_HP_DRAW( 0, tcbNow._work[2], 467200 + ( tcbNow._work[2] << 1 ), 262336, 1,
                          tcbNow._work[1] + 65, 1000, 0, x, y, 0, 0, 8 );
                  _RPGBATTLE_PLAYER_DRAW_INIT( 0, tcbNow._work[1], tcbNow._work[2] );
                }
                // When the target was down before this task and is on side 0, a type 429 task is
                // made for it and bit 0x1000 of iStatus[5] is cleared.
                if( tcbNow._work[16] != 0 && tcbNow._work[1] < 7 ){
                  _TKilx( 459520 + tcbNow._work[2], 459520 + tcbNow._work[2] );
                  t = _TaskMake( 429, 459520 + tcbNow._work[2] );
                  t._work[1] = tcbNow._work[1];
                  t._work[2] = tcbNow._work[2];
                  iStatus[5][tcbNow._work[2]] &= ~0x1000;
                }
              }
              break;
            }
          case 2:
            // MP changes only for a target that is not down, and are capped at the maximum the
            // same way as HP.
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 ){
              int MPMAX;
              if( tcbNow._work[3] == 0 ){
                _TKilx( tp + 1, tp + 14 );
                TCB t = _TaskMake( 698, tp + 1 );
                t._work[0] = tcbNow._work[4];
                if( tcbNow._work[1] < 7 ){
                  t._work[1] = RPG_Status_GetXPos( 0, 0, tcbNow._work[1] ) - 18;
                  t._work[2] = RPG_Status_GetYPos( 0, 0, tcbNow._work[1] );
                  MPMAX = RPG_Status_GetMPMax( 0, 0, tcbNow._work[2] );
                } else {
                  t._work[1] = RPG_Status_GetXPos( 0, 1, tcbNow._work[1] ) - 18;
                  t._work[2] = RPG_Status_GetYPos( 0, 1, tcbNow._work[1] );
                  MPMAX = RPG_Status_GetMPMax( 0, 1, tcbNow._work[1] );
                }
                t._work[3] = 0;
                t._work[4] = val;
                t._work[5] = 1000;
                t._work[6] = 1;
                t._work[7] = 1;
                t._work[8] = 3;
                t._work[9] = 9;
                ret = 1;
              } else if( tcbNow._work[1] < 7 ){
                MPMAX = RPG_Status_GetMPMax( 0, 0, tcbNow._work[2] );
              } else {
                MPMAX = RPG_Status_GetMPMax( 0, 1, tcbNow._work[1] );
              }
              iStatus[2][tcbNow._work[2]] += val;
              if( MPMAX < iStatus[2][tcbNow._work[2]] ){
                iStatus[2][tcbNow._work[2]] = MPMAX;
              }
              if( tcbNow._work[3] == 0 ){
                if( tcbNow._work[1] < 7 ){
                  x = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 16, 0 ) + status_x;
                  y = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 16, 1 ) + status_y;
                  _RPG_NUMBER_DRAW2( 0, 467712 + ( tcbNow._work[2] << 1 ), 262336, 1,
                          tcbNow._work[1] + 70, 100, 0, x, y, 0, 0, 8 );
                }
                SceneValue[tcbNow._work[1] + 70] = iStatus[2][tcbNow._work[2]];
              }
            }
            break;
          // Type 10 changes nothing itself; it only lets later HP effects in this task reach a
          // down target.
          case 10:
            tcbNow._work[17] = 1;
            break;
          case 14:
            // Types 14–17 are stored only for a living target when _work[14] is zero; type 14 also
            // resets the active state of side-0 targets.
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 && tcbNow._work[14] == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
              if( tcbNow._work[1] < 7 ){
                RPG_Active_Clear( 0, tcbNow._work[1], tcbNow._work[2] );
                RPG_Active_Change( 0, tcbNow._work[1], tcbNow._work[2], 0 );
                _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
              }
            }
            break;
          case 15:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 && tcbNow._work[14] == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
              if( tcbNow._work[1] < 7 ){
                _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
              }
            }
            break;
          case 16:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 && tcbNow._work[14] == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
              if( tcbNow._work[1] < 7 ){
                _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
              }
            }
            break;
          case 17:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 && tcbNow._work[14] == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
              if( tcbNow._work[1] < 7 ){
                _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
              }
            }
            break;
          // Type 19 clears the frame counts of types 14–17 without checking whether the target is
          // down, and turns the side-0 effect display off.
          case 19:
            iBattleStatusFrame[tcbNow._work[2]][14] = 0;
            iBattleStatusFrame[tcbNow._work[2]][15] = 0;
            iBattleStatusFrame[tcbNow._work[2]][16] = 0;
            iBattleStatusFrame[tcbNow._work[2]][17] = 0;
            if( tcbNow._work[1] < 7 ){
              _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], false );
              _RPGBATTLE_PLAYER_DRAW_INIT( 0, tcbNow._work[1], tcbNow._work[2] );
            }
            break;
          // Types 20–27 are stored for a living target whatever _work[14] holds.
          case 20:
          case 21:
          case 22:
          case 23:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
            }
            break;
          case 24:
          case 25:
          case 26:
          case 27:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
            }
            break;
          default:
            break;
          }
          // Effects with nothing to show go to 716 in the same call; effects that showed a number
          // first wait 10 counts in 715.
          if( ret == 0 ){
            tcbNow.md = 716;
            tcbNow.lp = 0;
            Game( tcbNow.md );
            break;
          }
          tcbNow.md = 715;
          tcbNow.lp = 0;
          break;
        }
      case 715:
        _TLoop( 10, 716 );
        break;
      case 716:
        // After four slots the effect display is refreshed, the running count lowered and the task
        // ended; a type of 0 in a slot does nothing.
        tcbNow._work[15]++;
        if( tcbNow._work[15] < 4 ){
          tcbNow.md = 714;
          tcbNow.lp = 0;
          break;
        }
        _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
        iSpecialEnd--;
        _TKill();
        break;
      // picks the on-screen controller handler for the current controller type
      case 717:
        {
          // The controller task keeps its sprites at prio + 1; they are removed here so a type
          // change never leaves the old controller's pictures.
          int tp = tcbNow.prio + 1;
          _TKilx( tp, tp );
          // _work[0] remembers the type this handler was chosen for; each handler goes back to 717
          // when iControllerType differs.
          tcbNow._work[0] = iControllerType;
          switch( iControllerType ){
          // Type 0 has no handler input, type 2 only a confirm box, type 4 only the pause box,
          // type 1 a full pad; other types stay in 717 and are chosen again on every call.
          case 0:
            tcbNow.md = 720;
            tcbNow.lp = 0;
            break;
          case 1:
            // The pad picture is placed left by iScreenOffsetX + 48, and the direction boxes below
            // are moved left by the same offset.
            TableSprite( 0, tp, 458784, 0, 2, 179, 0 - ( iScreenOffsetX + 48 ), 0 );
            TableSprite( 0, tp, 458784, 0, 2, 180, -48, 0 );
            tcbNow.md = 718;
            tcbNow.lp = 0;
            break;
          case 2:
            tcbNow.md = 719;
            tcbNow.lp = 0;
            break;
          case 4:
            tcbNow.md = 721;
            tcbNow.lp = 0;
            break;
          default:
            break;
          }
          break;
        }
      case 718:
        {
          int tp = tcbNow.prio + 1;
          // Sprites are removed here before switching, since type 1 is the case that drew them.
          if( tcbNow._work[0] != iControllerType ){
            _TKilx( tp, tp );
            tcbNow.md = 717;
            tcbNow.lp = 0;
            break;
          }
          for( int j = 0; j < 2; j++ ){
            int _tpx = iTouchPushX[j];
            int _tpy = iTouchPushY[j];
            int _tx = iTouchX[j];
            int _ty = iTouchY[j];
            int _x = Table_GetValue( 0, pBinaryData[0], 11, 10, 0 );
            int _y = Table_GetValue( 0, pBinaryData[0], 11, 10, 1 );
            int _w = Table_GetValue( 0, pBinaryData[0], 11, 10, 2 );
            int _h = Table_GetValue( 0, pBinaryData[0], 11, 10, 3 );
            boolean ret = false;
            // Touching the pause box row 10 starts the pause task only when not already paused;
            // the break also skips the second pointer on that call.
            if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy ){
              if( !bPause ){
                _RPG_SE_PLAY( 0, 43 );
                bPause = true;
                _TKilx( 135168, 151551 );
                _TaskMake( 556, 135168 );
              }
              break;
            }
            // Direction boxes are rows 0–3 and use the current touch position, so a held finger
            // keeps setting its bit each call; the first box hit wins.
            int i = 0;
            while( i < 4 ){
              _x = Table_GetValue( 0, pBinaryData[0], 11, i, 0 ) - iScreenOffsetX;
              _y = Table_GetValue( 0, pBinaryData[0], 11, i, 1 );
              _w = Table_GetValue( 0, pBinaryData[0], 11, i, 2 );
              _h = Table_GetValue( 0, pBinaryData[0], 11, i, 3 );
              // Outside a box, or on its edge, moves to the next box, which gives the same strict
              // test as elsewhere.
              if( _x >= _tx || _x + _w <= _tx || _y >= _ty || _y + _h <= _ty ){
                i++;
                continue;
              }
              // Box 0 sets bit 2, 1 sets bit 4, 2 sets bit 0x40, 3 sets bit 0x20; i stays below 4
              // here, so the labels 4–7 are never reached.
              switch( i ){
              case 0:
              case 4:
                iJoyTrig |= 2;
                break;
              case 1:
              case 5:
                iJoyTrig |= 4;
                break;
              case 2:
              case 6:
                iJoyTrig |= 0x40;
                break;
              case 3:
              case 7:
                iJoyTrig |= 0x20;
                break;
              default:
                break;
              }
              ret = true;
              break;
            }
            // A touch outside every direction box sets the confirm bit 0x100 when the push X is
            // positive or the push Y is negative.
            if( !ret && ( _tpx > 0 || _tpy < 0 ) ){
              iJoyTrig |= 0x100;
            }
          }
          break;
        }
      case 719:
        {
          if( tcbNow._work[0] != iControllerType ){
            tcbNow.md = 717;
            tcbNow.lp = 0;
            break;
          }
          // Type 2 tests only box row 8, against push positions shifted by both screen offsets,
          // and sets bit 0x100 on a hit.
          int _x = Table_GetValue( 0, pBinaryData[0], 11, 8, 0 );
          int _y = Table_GetValue( 0, pBinaryData[0], 11, 8, 1 );
          int _w = Table_GetValue( 0, pBinaryData[0], 11, 8, 2 );
          int _h = Table_GetValue( 0, pBinaryData[0], 11, 8, 3 );
          for( int j = 0; j < 2; j++ ){
            int _tpx = iTouchPushX[j] - iScreenOffsetX;
            int _tpy = iTouchPushY[j] - iScreenOffsetY;
            if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy ){
              iJoyTrig |= 0x100;
            }
          }
          break;
        }
      case 720:
        {
          int tp = tcbNow.prio + 1;
          // Type 0 only watches for a controller type change; its sprite range is cleared before
          // returning to 717.
          if( tcbNow._work[0] != iControllerType ){
            _TKilx( tp, tp );
            tcbNow.md = 717;
            tcbNow.lp = 0;
          }
          break;
        }
      case 721:
        // Type 4 has no pad, only the pause box, tested on both pointers with the same one-start
        // rule as type 1.
        if( tcbNow._work[0] != iControllerType ){
          tcbNow.md = 717;
          tcbNow.lp = 0;
          break;
        }
        for( int j = 0; j < 2; j++ ){
          int _tpx = iTouchPushX[j];
          int _tpy = iTouchPushY[j];
          int _x = Table_GetValue( 0, pBinaryData[0], 11, 10, 0 );
          int _y = Table_GetValue( 0, pBinaryData[0], 11, 10, 1 );
          int _w = Table_GetValue( 0, pBinaryData[0], 11, 10, 2 );
          int _h = Table_GetValue( 0, pBinaryData[0], 11, 10, 3 );
          if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy ){
            if( !bPause ){
              _RPG_SE_PLAY( 0, 43 );
              bPause = true;
              _TKilx( 135168, 151551 );
              _TaskMake( 556, 135168 );
            }
            break;
          }
        }
        break;
      default:
        break;
      }
    }
}
