/*
 * Runs the battle command menu as numbered cases on the current task tcbNow. Case 274 resets
 * state, and 275 hit-tests touches against six button rectangles. A chosen button either finishes
 * at once or creates a child task. That child may pick a row from a list (278 to 281) and then a
 * target (282 to 289). Steps share data through tcbNow._work slots and the static fields below. A
 * child reports a finished choice by setting iBattleCmdKill and iBattleCmdSelect, or a back-out by
 * setting iBattleCmdType to -1, and the menu reacts on its next pass. All rectangle tests use
 * strict bounds, so a touch exactly on an edge misses.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
  /**
   * Set to 1 by a finished choice. The next 275 pass then sets iBattleCmdOK and removes the menu
   * tasks; 274 clears it.
   */
  static int iBattleCmdKill = 0;

  /**
   * 0 while an enemy picker (282, 284) is set up, 2 while a party picker (286, 288) is.
   */
  static int iBattleCmdPlayer = 0;

  /**
   * Set to 1 in case 275 once iBattleCmdKill is seen.
   */
  static int iBattleCmdOK = 0;

  /**
   * Index of the chosen target: an enemy index from 283 or 285, a party index from 287, and always
   * 0 from 289.
   */
  static int iBattleCmdSelect = 0;

  /**
   * Last enemy touched in 283. A double-tap entry reuses it if that enemy is still alive; 274
   * resets it to 0.
   */
  static int iBattleCmdOldIndex = 0;

  /**
   * Records which button led to the current child: 5 for button 0, 4 for button 1, 1 for button 2,
   * 3 for button 3, 0 for button 4, 2 for button 5, and -1 after a back-out. Pickers read it to
   * decide where their back button returns.
   */
  static int iBattleCmdType;

  /**
   * Party size. It bounds the party hit tests and is compared with the dead-party count.
   */
  static int iPartyCnt = 0;

  /**
   * Enemy count. Enemies sit in status columns i + 7, so enemy 0 is column 7.
   */
  static int iBtlEnCnt = 0;

  /**
   * Screen positions indexed by status column (party slots 0 to 4, enemies at i + 7). Markers are
   * drawn 22 or 24 pixels up and left of them.
   */
  static int[] iBattleSpriteX;

  static int[] iBattleSpriteY;

  /**
   * Set to 1 just before list task 517 or 514 is created.
   */
  static int iDeleteItemWindow = 0;

  /**
   * Holds -1 while a list task is open. Cases 279 and 281 poll until it becomes a row number, then
   * use it as the table row of the chosen entry.
   */
  static int iSelectItemNo;

  /**
   * Task whose _work slots every case uses: [0] actor, [2] base value for sprite calls, [3]
   * double-tap flag, [10] current selection, [11] last drawn selection, [12] and [15] count
   * snapshots, [18] chosen list row.
   */
  static TCB tcbNow;

  /**
   * Slot tcbNow._work[10] + 83 is seeded with an enemy's iStatus[1] value whenever its info panel
   * is drawn.
   */
  static int[] SceneValue = new int[128];

  /**
   * Only entries 0 and 1 are read here, and several cases treat a negative x as no touch.
   */
  static int[] iTouchPushX = new int[5];

  static int[] iTouchPushY = new int[5];

  /**
   * Rows 0 and 7 feed name string indices, row 1 is compared with RPG_Status_GetHPMax, row 3 with
   * RPG_Status_GetBurstMax, and row 5 takes bit 0x0100. Columns are status slots.
   */
  static int[][] iStatus;

  /**
   * In [0], table 11 holds rectangles as x, y, w, h columns, table 12 colour components and table
   * 13 positions. Table 16 and table 15 of [1] and table 0 of [3] give the range and object values
   * used for routing.
   */
  public static byte[][] pBinaryData;

  // Battle command menu: reads touch input, moves between the command, enemy and party
  // selection states, and draws the selection sprites.
  public void RpgCMD(int md) {
    int i, i1, j, x, y, w, h;
    TCB task;
    switch (md) {
    case 274:
      // Setting -1 and -2 makes the two slots differ, so the first 275 pass always redraws the
      // buttons. The -2 also keeps that redraw silent, because the sound only plays when _work[11]
      // >= 0.
      tcbNow._work[10] = -1;
      tcbNow._work[11] = -2;
      tcbNow._work[12] = 0;
      tcbNow._work[15] = tcbNow._work[16] = 0;
      iBattleCmdPlayer = 0;
      iBattleCmdOldIndex = 0;
      // Button 0 is only drawn and touchable while _work[12] is 1, that is once this actor's
      // iStatus[3] has reached the burst maximum.
      if (iStatus[3][tcbNow._work[0]] >= RPG_Status_GetBurstMax(0, 0, tcbNow._work[0]))
        tcbNow._work[12] = 1;
      iBattleCmdKill = 0;
      iBattleCmdType = 0;
      iBattleCmdSelect = 0;
      tcbNow.md = 275;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      break;
    case 275:
      int DoubleTap = 0;
      i = 0;
      // The gauge can fill while the menu is open. Setting _work[11] to -2 the first time forces a
      // silent redraw that adds button 0.
      if (iStatus[3][tcbNow._work[0]] >= RPG_Status_GetBurstMax(0, 0, tcbNow._work[0])) {
        if (tcbNow._work[12] == 0)
          tcbNow._work[11] = -2;
        tcbNow._work[12] = 1;
      }
      // After a child backs out (type -1), the highlight is cleared and the buttons are redrawn on
      // this pass.
      if (iBattleCmdType < 0) {
        tcbNow._work[10] = -1;
        tcbNow._work[11] = -2;
      }
      if (iBattleCmdKill == 0) {
        int _tpx, _tpy;
        // While the list child of button 2 or 3 is open, the buttons ignore touches.
        if (iBattleCmdType != 1 && iBattleCmdType != 3) {
          for (j = 0; j < 2; j++) {
            _tpx = iTouchPushX[j];
            _tpy = iTouchPushY[j];
            // Rows 13 to 18 of table 11 are the rectangles of buttons 0 to 5. Example: a rectangle
            // with x = 100 and w = 50 accepts touch x from 101 to 149.
            for (i1 = 0; i1 < 6; i1++) {
              x = Table_GetValue(0, pBinaryData[0], 11, i1 + 13, 0);
              y = Table_GetValue(0, pBinaryData[0], 11, i1 + 13, 1);
              w = Table_GetValue(0, pBinaryData[0], 11, i1 + 13, 2);
              h = Table_GetValue(0, pBinaryData[0], 11, i1 + 13, 3);
              if (x < _tpx && x + w > _tpx && y < _tpy && y + h > _tpy) {
                if (i1 == 0 && tcbNow._work[12] == 0) {
                } else {
                  i = 1;
                  tcbNow._work[10] = i1;
                  // Touching the button that is already highlighted counts as a double tap. It
                  // plays no sound here and is passed to the child in _work[3].
                  if (tcbNow._work[10] == tcbNow._work[11]) {
                    DoubleTap = 1;
                  } else {
                    _RPG_SE_PLAY(0, 43);
                  }
                  break;
                }
              }
            }
            if (i != 0)
              break;
          }
        }
        // Redraws only when the highlight changed, using image 192 + n for the highlighted button
        // and 198 + n for the others.
        if (tcbNow._work[10] != tcbNow._work[11]) {
          if (tcbNow._work[11] >= 0) {
            _RPG_SE_PLAY(0, 43);
          }
          tcbNow._work[11] = tcbNow._work[10];
          _TKilx(tcbNow.prio + 1, tcbNow.prio + 1);
          for (i1 = 0; i1 < 6; i1++) {
            if (i1 == 0 && tcbNow._work[12] == 0) {
            } else {
              if (i1 == tcbNow._work[10])
                RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[2], 0, 2, i1 + 192, 0, 0);
              else
                RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[2], 0, 2, i1 + 198, 0, 0);
            }
          }
        }
        if (i != 0) {
          // Removes any earlier child at prio + 2 to prio + 10, so only one picker exists at a
          // time. Each child gets the actor in [0], the same [1], and [2] + 10 as its base.
          _TKilx(tcbNow.prio + 2, tcbNow.prio + 10);
          switch (tcbNow._work[10]) {
          case 0:
            task = _TaskMake(276, tcbNow.prio + 2);
            task._work[0] = tcbNow._work[0];
            task._work[1] = tcbNow._work[1];
            task._work[2] = tcbNow._work[2] + 10;
            task._work[3] = DoubleTap;
            iBattleCmdType = 5;
            break;
          case 1:
            task = _TaskMake(277, tcbNow.prio + 2);
            task._work[0] = tcbNow._work[0];
            task._work[1] = tcbNow._work[1];
            task._work[2] = tcbNow._work[2] + 10;
            task._work[3] = DoubleTap;
            iBattleCmdType = 4;
            break;
          case 2:
            task = _TaskMake(278, tcbNow.prio + 2);
            task._work[0] = tcbNow._work[0];
            task._work[1] = tcbNow._work[1];
            task._work[2] = tcbNow._work[2] + 10;
            task._work[3] = 0;
            iBattleCmdType = 1;
            break;
          case 3:
            task = _TaskMake(280, tcbNow.prio + 2);
            task._work[0] = tcbNow._work[0];
            task._work[1] = tcbNow._work[1];
            task._work[2] = tcbNow._work[2] + 10;
            task._work[3] = 0;
            iBattleCmdType = 3;
            break;
          case 4:
            // Button 4 finishes at once by setting bit 0x0100 in the actor's iStatus[5]; no target
            // is chosen.
            iStatus[5][tcbNow._work[0]] |= 0x0100;
            iBattleCmdType = 0;
            iBattleCmdKill = 1;
            break;
          case 5:
            iBattleCmdType = 2;
            iBattleCmdKill = 1;
            break;
          }
        }
      } else {
        // A child has finished. This clears prio to prio + 10, a range that includes this task
        // itself.
        iBattleCmdOK = 1;
        _TKilx(tcbNow.prio, tcbNow.prio + 10);
      }
      break;

    case 276: {
      i1 = tcbNow.prio + 1;
      int op = tcbNow._work[2];
      // Reads row actor + 1 of table 16. Range 0 with object 0 goes to 282, range 0 with any other
      // object to 286, other ranges with object 0 to 284, and everything else to 288.
      int _range = Table_GetValue(0, pBinaryData[1], 16, tcbNow._work[0] + 1, 3);
      int _object = Table_GetValue(0, pBinaryData[1], 16, tcbNow._work[0] + 1, 4);
      if (_range == 0) {
        if (_object == 0) {
          tcbNow.md = 282;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        }
        tcbNow.md = 286;
        tcbNow.lp = 0;
        Game(tcbNow.md);
        return;
      } else if (_object == 0) {
        tcbNow.md = 284;
        tcbNow.lp = 0;
        Game(tcbNow.md);
        return;
      }
      tcbNow.md = 288;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      return;
    }
    case 277:
      // Button 1 always goes to the single-enemy picker.
      tcbNow.md = 282;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      return;

    case 278: {
      i1 = tcbNow.prio + 1;
      // If every enemy is already dead, the child ends itself instead of opening a list.
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKill();
        return;
      }
      _TKilx(i1, i1 + 32);
      iSelectItemNo = -1;
      iDeleteItemWindow = 1;
      // Opens list task 517 one priority above; case 279 then polls iSelectItemNo for its result.
      task = _TaskMake(517, i1);
      task._work[0] = 262341;
      task._work[1] = 0;
      task._work[2] = 0;
      task._work[3] = 3;
      task._work[4] = tcbNow._work[0];
      tcbNow.md = 279;
      tcbNow.lp = 0;
      break;
    }
    case 279: {
      i1 = tcbNow.prio + 1;
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKilx(i1, i1 + 32);
        _TKill();
        return;
      }
      int _tpx, _tpy, _x, _y, _w, _h;
      for (j = 0; j < 2; j++) {
        if (iTouchPushX[j] >= 0) {
          _tpx = iTouchPushX[j];
          _tpy = iTouchPushY[j];
          _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
          _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
          _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
          _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
          // Row 20 of table 11 is the back button. Setting type -1 and removing prio to prio + 32
          // (this child and its list) makes the menu reset on its next pass.
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            _RPG_SE_PLAY(0, 43);
            iBattleCmdType = -1;
            _TKilx(tcbNow.prio, tcbNow.prio + 32);
            return;
          }
        }
      }
      // Once a row is chosen, its range and object columns in table 15 route to the same four
      // target cases as 276, and the row is kept in _work[18].
      if (iSelectItemNo >= 0) {
        int _range = Table_GetValue(0, pBinaryData[1], 15, iSelectItemNo, 3);
        int _object = Table_GetValue(0, pBinaryData[1], 15, iSelectItemNo, 4);
        _TKilx(i1, i1 + 32);
        // Setting [10] = 0 and [11] = -1 makes the two slots differ, so the target picker draws on
        // its first pass.
        tcbNow._work[10] = 0;
        tcbNow._work[11] = -1;
        tcbNow._work[18] = iSelectItemNo;
        if (_range == 0) {
          if (_object == 0) {
            tcbNow.md = 282;
            tcbNow.lp = 0;
            Game(tcbNow.md);
            return;
          }
          tcbNow.md = 286;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        } else if (_object == 0) {
          tcbNow.md = 284;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        }
        tcbNow.md = 288;
        tcbNow.lp = 0;
        Game(tcbNow.md);
        return;
      }
      break;
    }

    case 280: {
      i1 = tcbNow.prio + 1;
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKill();
        return;
      }
      _TKilx(i1, i1 + 32);
      iSelectItemNo = -1;
      iDeleteItemWindow = 1;
      // Same flow as 278, but with list task 514, which case 281 polls.
      task = _TaskMake(514, i1);
      task._work[0] = 262341;
      task._work[1] = 0;
      task._work[2] = 0;
      task._work[3] = 3;
      task._work[4] = tcbNow._work[0];
      tcbNow.md = 281;
      tcbNow.lp = 0;
      break;
    }
    case 281: {
      i1 = tcbNow.prio + 1;
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKilx(i1, i1 + 32);
        _TKill();
        return;
      }
      for (j = 0; j < 2; j++) {
        if (iTouchPushX[j] >= 0) {
          int _tpx, _tpy, _x, _y, _w, _h;
          _tpx = iTouchPushX[j];
          _tpy = iTouchPushY[j];
          _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
          _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
          _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
          _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            _RPG_SE_PLAY(0, 43);
            iBattleCmdType = -1;
            _TKilx(tcbNow.prio, tcbNow.prio + 32);
            return;
          }
        }
      }
      if (iSelectItemNo >= 0) {
        // Rows of this list come from table 0 of pBinaryData[3], with range and object in columns
        // 2 and 3 instead of 3 and 4.
        int _range = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 2);
        int _object = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 3);
        _TKilx(i1, i1 + 32);
        tcbNow._work[10] = 0;
        tcbNow._work[11] = -1;
        tcbNow._work[18] = iSelectItemNo;
        if (_range == 0) {
          if (_object == 0) {
            tcbNow.md = 282;
            tcbNow.lp = 0;
            Game(tcbNow.md);
            return;
          }
          tcbNow.md = 286;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        }
        if (_object == 0) {
          tcbNow.md = 284;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        }
        tcbNow.md = 288;
        tcbNow.lp = 0;
        Game(tcbNow.md);
        return;
      }
      break;
    }

    case 282: {
      // Starts on the first live enemy. Draws marker image 211 on each live enemy at priority prio
      // + 2 + i, and image 212 at prio + 1.
      i1 = tcbNow.prio + 2;
      int op = tcbNow._work[2];
      iBattleCmdPlayer = 0;
      tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
      tcbNow._work[11] = -1;
      for (i = 0; i < iBtlEnCnt; i++) {
        if (_RPGBATTLE_DEATH_CHECK(0, i + 7) == 0) {
          x = RPG_Status_GetXPos(0, 1, i);
          y = RPG_Status_GetYPos(0, 1, i);
          RPG_BinarySprite(0, i1 + i, op, 0, 2, 211, x, y);
        }
      }
      i1 = tcbNow.prio + 1;
      RPG_BinarySprite(0, i1, 262342, 0, 2, 212, 0, 0);
      tcbNow.md = 283;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      return;
    }
    case 283: {
      int iOld = tcbNow._work[10];
      int _tpx, _tpy, _x, _y, _w, _h;
      i = 0;
      // With all enemies dead, this removes the picker's sprites and the task itself.
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKilx(tcbNow.prio + 1, tcbNow.prio + 10);
        _TKill();
        return;
      }
      // While _work[11] is still -1 from 282, no touch is read; touches count only after the first
      // draw has stored a selection there.
      if (tcbNow._work[11] >= 0) {
        for (j = 0; j < 2; j++) {
          if (iTouchPushX[j] >= 0) {
            _tpx = iTouchPushX[j];
            _tpy = iTouchPushY[j];
            _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
            _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
            _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
            _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
              _RPG_SE_PLAY(0, 43);
              // Back from the picker: button 2 reopens its list through 278, button 3 through 280,
              // and buttons 0 and 1 back out to the menu. Other types just return.
              switch (iBattleCmdType) {
              case 1:
                tcbNow.md = 278;
                tcbNow.lp = 0;
                break;
              case 4:
              case 5:
                iBattleCmdType = -1;
                _TKilx(tcbNow.prio, tcbNow.prio + 32);
                break;
              case 3:
                tcbNow.md = 280;
                tcbNow.lp = 0;
                break;
              }
              return;
            }
            // Each live enemy is hit-tested with a 128-pixel square centred on its position. For
            // example, an enemy at (300, 200) takes touches strictly between 236 and 364 in x and
            // between 136 and 264 in y.
            for (i1 = 0; i1 < iBtlEnCnt; i1++) {
              if (_RPGBATTLE_DEATH_CHECK(0, i1 + 7) == 0) {
                _x = RPG_Status_GetXPos(0, 1, i1) - 64;
                _y = RPG_Status_GetYPos(0, 1, i1) - 64;
                _w = 128;
                _h = 128;
                if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                  i = 1;
                  tcbNow._work[10] = i1;
                  iBattleCmdOldIndex = i1;
                  break;
                }
              }
            }
            // Row 14, the same rectangle as menu button 1, selects the enemy that
            // _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0) returns.
            if (i == 0) {
              _x = Table_GetValue(0, pBinaryData[0], 11, 14, 0);
              _y = Table_GetValue(0, pBinaryData[0], 11, 14, 1);
              _w = Table_GetValue(0, pBinaryData[0], 11, 14, 2);
              _h = Table_GetValue(0, pBinaryData[0], 11, 14, 3);
              if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                i = 1;
                tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
              }
            }
            if (i != 0)
              break;
          }
        }
      }
      // If the highlighted enemy has died, the selection moves to the next live one and a redraw
      // is forced.
      if (_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[10] + 7) != 0) {
        tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);
        tcbNow._work[11] = -1;
      }
      // When entered by a double tap, this picks the last touched enemy if it is alive, otherwise
      // the first live one, and finishes without waiting for input.
      if (tcbNow._work[3] != 0) {
        if (_RPGBATTLE_DEATH_CHECK(0, iBattleCmdOldIndex + 7) == 0)
          tcbNow._work[10] = iBattleCmdOldIndex;
        else
          tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
        iBattleCmdSelect = tcbNow._work[10];
        iBattleCmdKill = 1;
        _TKill();
        return;
      } else if (iOld == tcbNow._work[10] && i != 0) {
        iBattleCmdSelect = tcbNow._work[10];
        iBattleCmdKill = 1;
        _TKill();
      }
      // Removes markers of enemies that died, using the same priority prio + 2 + i as in 282.
      for (i = 0; i < iBtlEnCnt; i++) {
        if (_RPGBATTLE_DEATH_CHECK(0, i + 7) != 0)
          _TKilx(tcbNow.prio + 2 + i, tcbNow.prio + 2 + i);
      }
      if (tcbNow._work[10] != tcbNow._work[11]) {
        // i1 becomes the status column of the highlighted enemy.
        i1 = tcbNow._work[10] + 7;
        int tp = tcbNow.prio + 8;
        int op = tcbNow._work[2];
        int i2 = (iStatus[1][i1]) * 100 / (RPG_Status_GetHPMax(0, 1, i1));
        if (tcbNow._work[11] >= 0) {
          _RPG_SE_PLAY(0, 43);
        }
        _TKilx(tp, tp);
        // Rebuilds the whole panel at prio + 8: frame image 34, a name string from iStatus[0] + 8,
        // a marker, a number drawn from iStatus[1], and a 70 by 24 rectangle.
        RPG_BinarySprite(0, tp, op, 0, 2, 34, 0, 0);
        op++;
        Table_String(0, tp, op, 150, 8, 0xffffff, 6, 15, iStatus[0][tcbNow._work[10]
            + 7] + 8, 0);
        RPG_BinarySprite(0, tp, op, 0, 2, 189, iBattleSpriteX[i1] - 22, iBattleSpriteY[i1] - 22);
        _RPG_NUMBER_DRAW2(0, tp, op + 2, 0, iStatus[1][i1], 10000, 1, 81, 10, 0, 0, 9);
        // Packs the three components of table 12 row 1 as c0 << 16 | c1 << 8 | c2; for example
        // 255, 128, 0 gives 0xFF8000.
        __Rect(0, tp, op, 70, 24, Table_GetValue(0, pBinaryData[0], 13, 4, 0), Table_GetValue(0,
            pBinaryData[0], 13, 4, 1), Table_GetValue(0, pBinaryData[0], 12, 1, 0) << 16
            | Table_GetValue(0, pBinaryData[0], 12, 1, 1) << 8 | Table_GetValue(0, pBinaryData[0],
            12, 1, 2), 0);
        // Task 50 receives the rectangle size minus one (70, 24), its position, the HP maximum,
        // and in [7] the SceneValue slot seeded below.
        task = _TaskMake(50, tp);
        task._work[1] = op + 1;
        task._work[2] = (71 - 1);
        task._work[3] = (25 - 1);
        task._work[4] = Table_GetValue(0, pBinaryData[0], 13, 4, 0);
        task._work[5] = Table_GetValue(0, pBinaryData[0], 13, 4, 1);
        task._work[6] = RPG_Status_GetHPMax(0, 1, i1);
        task._work[7] = tcbNow._work[10] + 83;
        task._work[8] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
        task._work[9] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
        task._work[10] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
        task._work[11] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
        task._work[12] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
        task._work[13] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
        task._work[14] = 0;
        SceneValue[tcbNow._work[10] + 83] = iStatus[1][tcbNow._work[10] + 7];
        tcbNow._work[11] = tcbNow._work[10];
      }
      break;
    }

    case 284: {
      int _x, _y;
      i1 = tcbNow.prio + 2;
      int op = tcbNow._work[2];
      iBattleCmdPlayer = 0;
      // For a choice covering every enemy, all live enemies are marked, and _work[15] keeps the
      // dead count so later deaths can be detected.
      tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
      tcbNow._work[11] = -1;
      tcbNow._work[15] = _RPGBATTLE_DEATH_CHECK_ENEMY(0);
      for (i = 0; i < iBtlEnCnt; i++) {
        if (_RPGBATTLE_DEATH_CHECK(0, i + 7) == 0) {
          _x = RPG_Status_GetXPos(0, 1, i);
          _y = RPG_Status_GetYPos(0, 1, i);
          RPG_BinarySprite(0, i1 + i, op, 0, 2, 211, _x, _y);
        }
      }
      RPG_BinarySprite(0, tcbNow.prio + 1, 262342, 0, 2, 212, 0, 0);
      tcbNow.md = 285;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      return;
    }
    case 285: {
      int iCur = tcbNow._work[10];
      int _tpx, _tpy, _x, _y, _w, _h;
      i = 0;
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKilx(tcbNow.prio + 1, tcbNow.prio + 10);
        _TKill();
        return;
      }
      // Uses the same touch rules as 283, but any hit on a live enemy or on row 14 confirms at
      // once.
      if (tcbNow._work[11] >= 0) {
        for (j = 0; j < 2; j++) {
          _tpx = iTouchPushX[j];
          _tpy = iTouchPushY[j];
          _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
          _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
          _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
          _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            _RPG_SE_PLAY(0, 43);
            switch (iBattleCmdType) {
            case 1:
              tcbNow.md = 278;
              tcbNow.lp = 0;
              break;
            case 4:
            case 5:
              iBattleCmdType = -1;
              _TKilx(tcbNow.prio, tcbNow.prio + 32);
              break;
            case 3:
              tcbNow.md = 280;
              tcbNow.lp = 0;
              break;
            }
            return;
          }
          for (i1 = 0; i1 < iBtlEnCnt; i1++) {
            if (_RPGBATTLE_DEATH_CHECK(0, i1 + 7) == 0) {
              _x = RPG_Status_GetXPos(0, 1, i1) - 64;
              _y = RPG_Status_GetYPos(0, 1, i1) - 64;
              _w = 128;
              _h = 128;
              if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                i = 1;
                break;
              }
            }
          }
          if (i == 0) {
            _x = Table_GetValue(0, pBinaryData[0], 11, 14, 0);
            _y = Table_GetValue(0, pBinaryData[0], 11, 14, 1);
            _w = Table_GetValue(0, pBinaryData[0], 11, 14, 2);
            _h = Table_GetValue(0, pBinaryData[0], 11, 14, 3);
            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
              i = 1;
            }
          }
          if (i != 0)
            break;
        }
      }
      // Without a hit or a double tap the picker keeps waiting; a double tap falls through to
      // confirm immediately.
      if (i == 0 && tcbNow._work[3] == 0) {
        for (i = 0; i < iBtlEnCnt; i++) {
          if (_RPGBATTLE_DEATH_CHECK(0, i + 7) != 0)
            _TKilx(tcbNow.prio + 2 + i, tcbNow.prio + 2 + i);
        }
        // A change in the dead count forces a redraw, so the panel drops the markers of fallen
        // enemies.
        if (tcbNow._work[15] != _RPGBATTLE_DEATH_CHECK_ENEMY(0)) {
          tcbNow._work[15] = _RPGBATTLE_DEATH_CHECK_ENEMY(0);
          tcbNow._work[11] = -1;
        }
        if (tcbNow._work[10] != tcbNow._work[11]) {
          int tp = tcbNow.prio + 8;
          int op = tcbNow._work[2];
          _TKilx(tp, tp);
          RPG_BinarySprite(0, tp, op, 0, 2, 183, 0, 0);
          op++;
          Table_String(0, tp, op + 1, 64, 8, 0xffffff, 6, 2, 112, 0);
          for (i = 0; i < iBtlEnCnt; i++) {
            i1 = i + 7;
            if (_RPGBATTLE_DEATH_CHECK(0, i1) == 0)
              RPG_BinarySprite(0, tp, op, 0, 2, 189, iBattleSpriteX[i1] - 22, iBattleSpriteY[i1] - 22);
          }
          tcbNow._work[11] = tcbNow._work[10];
        }
        break;
      }
      // Reports the enemy chosen in 284, not the one touched.
      iBattleCmdSelect = tcbNow._work[10];
      iBattleCmdKill = 1;
      _TKill();
      return;
    }

    // 味方
    case 286: {
      int tp = tcbNow.prio + 1;
      int op = tcbNow._work[2];
      // Single party member picker; the party side sets iBattleCmdPlayer to 2.
      iBattleCmdPlayer = 2;
      tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_PLAYER(0, 0, 0);
      tcbNow._work[11] = -1;
      RPG_BinarySprite(0, tcbNow.prio + 1, 262342, 0, 2, 212, 0, 0);
      tcbNow.md = 287;
      tcbNow.lp = 0;
      break;
    }
    case 287: {
      int iSelect, iOld = tcbNow._work[10];
      int _tpx, _tpy, _x, _y, _w, _h;
      iSelect = 0;
      // Ends once the dead-party count reaches the party size.
      if (_RPGBATTLE_DEATH_CHECK_PARTY(0) >= iPartyCnt) {
        _TKilx(tcbNow.prio + 1, tcbNow.prio + 10);
        _TKill();
        return;
      }
      for (j = 0; j < 2; j++) {
        if (iTouchPushX[j] >= 0) {
          _tpx = iTouchPushX[j];
          _tpy = iTouchPushY[j];
          _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
          _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
          _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
          _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            _RPG_SE_PLAY(0, 43);
            switch (iBattleCmdType) {
            case 1:
              tcbNow.md = 278;
              tcbNow.lp = 0;
              break;
            case 4:
            case 5:
              iBattleCmdType = -1;
              _TKilx(tcbNow.prio, tcbNow.prio + 32);
              break;
            case 3:
              tcbNow.md = 280;
              tcbNow.lp = 0;
              break;
            }
            return;
          }
          for (i = 0; i < iPartyCnt; i++) {
            // Party members are hit-tested with a 48-pixel square centred on their position.
            _x = RPG_Status_GetXPos(0, 0, i) - 24;
            _y = RPG_Status_GetYPos(0, 0, i) - 24;
            _w = 48;
            _h = 48;
            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
              iSelect = 1;
              _RPG_SE_PLAY(0, 43);
              tcbNow._work[10] = i;
              break;
            }
          }
          if (iSelect != 0)
            break;
        }
      }
      // Touching the member already highlighted confirms; touching another one moves the
      // highlight.
      if (iOld == tcbNow._work[10] && iSelect != 0) {
        iBattleCmdSelect = tcbNow._work[10];
        iBattleCmdKill = 1;
        _TKill();
      }
      if (tcbNow._work[10] != tcbNow._work[11]) {
        int tp = tcbNow.prio + 8;
        int op = tcbNow._work[2];
        x = RPG_Status_GetXPos(0, 0, tcbNow._work[10]) - 24;
        y = RPG_Status_GetYPos(0, 0, tcbNow._work[10]) - 24;
        _TKilx(tp, tp);
        RPG_BinarySprite(0, tp, op, 0, 2, 183, 0, 0);
        // The name string index is iStatus[7] + 2 for this party slot.
        Table_String(0, tp, op + 1, 64, 8, 0xffffff, 6, 15, iStatus[7][tcbNow._work[10]] + 2, 0);
        RPG_BinarySprite(0, tp, op, 0, 2, 189, x, y);
        tcbNow._work[11] = tcbNow._work[10];
      }
      break;
    }

    case 288: {
      int tp = tcbNow.prio + 1;
      int op = tcbNow._work[2];
      iBattleCmdPlayer = 2;
      tcbNow._work[10] = 0;
      tcbNow._work[11] = -1;
      // _work[12] keeps the dead-party count, so 289 can redraw when it changes.
      tcbNow._work[12] = _RPGBATTLE_DEATH_CHECK_PARTY(0);
      RPG_BinarySprite(0, tcbNow.prio + 1, 262342, 0, 2, 212, 0, 0);
      tcbNow.md = 289;
      tcbNow.lp = 0;
      break;
    }
    case 289: {
      int _tpx, _tpy, _x, _y, _w, _h;
      int pcount, iSelect;
      iSelect = 0;
      pcount = _RPGBATTLE_DEATH_CHECK_PARTY(0);
      if (pcount >= iPartyCnt) {
        _TKilx(tcbNow.prio + 1, tcbNow.prio + 10);
        _TKill();
        return;
      }
      for (j = 0; j < 2; j++) {
        _tpx = iTouchPushX[j];
        _tpy = iTouchPushY[j];
        _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
        _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
        _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
        _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
        if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
          _RPG_SE_PLAY(0, 43);
          switch (iBattleCmdType) {
          case 1:
            tcbNow.md = 278;
            tcbNow.lp = 0;
            break;
          case 4:
          case 5:
            iBattleCmdType = -1;
            _TKilx(tcbNow.prio, tcbNow.prio + 32);
            break;
          case 3:
            tcbNow.md = 280;
            tcbNow.lp = 0;
            break;
          }
          return;
        }
        for (i = 0; i < iPartyCnt; i++) {
          _x = RPG_Status_GetXPos(0, 0, i) - 24;
          _y = RPG_Status_GetYPos(0, 0, i) - 24;
          _w = 48;
          _h = 48;
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            iSelect = 1;
            break;
          }
        }
        if (iSelect != 0)
          break;
      }
      // Any touch on a party member confirms the whole party, and iBattleCmdSelect is always 0
      // here.
      if (iSelect != 0) {
        iBattleCmdSelect = 0;
        iBattleCmdKill = 1;
        _TKill();
      }
      if (pcount != tcbNow._work[12]) {
        tcbNow._work[12] = pcount;
        tcbNow._work[11] = -1;
      }
      if (tcbNow._work[10] != tcbNow._work[11]) {
        int tp = tcbNow.prio + 8;
        int op = tcbNow._work[2];
        _TKilx(tp, tp);
        RPG_BinarySprite(0, tp, op, 0, 2, 183, 0, 0);
        Table_String(0, tp, op + 1, 64, 8, 0xffffff, 6, 2, 113, 0);
        // Marks each of the five party slots whose iStatus[7] is not negative.
        for (i = 0; i < 5; i++) {
          if (iStatus[7][i] >= 0)
            RPG_BinarySprite(0, tp, op, 0, 2, 189, iBattleSpriteX[i] - 24, iBattleSpriteY[i]
                - 24);
        }
        tcbNow._work[11] = tcbNow._work[10];
      }
      break;
    }

    }
  }
}
