/*
 * Runs the player side of an active-gauge battle as a per-task state machine. RpgBattlePlayer is
 * called with the current task's mode, works on tcbNow, and moves the task on by setting md and
 * clearing lp. Mode 419 builds every party member's status window and bars and spawns one task per
 * member. Each of those tasks fills its gauge, opens the command window, queues its chosen action,
 * waits for its turn, then resets and loops. The tasks coordinate only through static state:
 * iStatus rows, SceneValue slots, bit flags in iBattleFlag, and two queue arrays. Some modes call
 * Game directly so that the next mode runs in the same frame.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Tables read through Table_GetValue. Index 0 supplies layout positions, bar sizes and packed
	 * colours. Index 1 supplies burst and skill rows. Index 3 supplies item rows.
	 */
	public static byte[][] pBinaryData;

	/**
	 * The task being run right now; every mode reads its _work slots and advances it by writing md
	 * and lp.
	 */
	static TCB tcbNow;

	/**
	 * Used for the escape roll in mode 457 and for the poison damage jitter in mode 464.
	 */
	public static Random rand;
	
	/**
	 * Only bit 0x8000 is tested here, as cancel in the item and skill windows.
	 */
	static int iJoyTrig;

	/**
	 * Per-position display slots: 65+position holds HP, 70+position MP, 75+position burst and
	 * 79+position gauge; bar tasks receive the slot index in _work[7].
	 */
	static int[] SceneValue = new int[128];
	/**
	 * Index 0 is set to 41 when the command window opens; index 1 is set to 11 in window and
	 * target modes and back to 0 on cancel or commit.
	 */
	static int[] iSoftKey = new int[2];

	/**
	 * Rows are indexed by character number: 1 HP, 2 MP, 3 burst, 4 gauge, 5 flag bits, 6 status
	 * window priority. Row 7 is indexed by party position and maps it to a character number,
	 * negative for an empty slot.
	 */
	static int[][] iStatus;
	/**
	 * Recounted at setup as the number of filled party slots.
	 */
	static int iPartyCnt;

	/**
	 * Characters whose gauge is full, in arrival order; only the head may open a command window,
	 * and removal shifts four entries by hand and fills the tail with -1.
	 */
	static int iBattleNextActiveGageNo[];
	/**
	 * Characters whose command is chosen, in arrival order; mode 456 lets only the head act, and
	 * mode 461 removes it.
	 */
	static int iBattleNextActiveNo[];
	static int iBattleActiveLastIndex;					// アクティブキューの要素数
	static int iBattleActiveGageLastIndex;					// アクティブキューの要素数
	/**
	 * Bits used here: 2 a command window is open, 4 gauges paused, 8 party escaped, 0x10 escape
	 * always fails, 0x1000 victory, 0x100000 an action is executing.
	 */
	static int iBattleFlag;								// バトルフラグ

	/**
	 * Written by the command window task; mode 438 copies them into its own _work once
	 * iBattleCmdOK becomes nonzero.
	 */
	static int iBattleCmdPlayer;
	static int iBattleCmdType;
	static int iBattleCmdSelect;
	static int iBattleCmdOK;
	/**
	 * -1 means nothing chosen yet; the item and skill windows signal a choice by making it
	 * non-negative, which modes 452 and 454 poll.
	 */
	static int iSelectItemNo;				// 選択中のアイテムNO

	/**
	 * Indexed by party position; holds the item committed in mode 455 and is cleared to 0 when
	 * that member dies.
	 */
	static int iBtlItemUse[];
	/**
	 * These four arrays are indexed by party position and filled at setup, so later modes (423,
	 * 426, 470s) can redraw the same sprite slot at the same place.
	 */
	static int iBattleSpriteX[];
	static int iBattleSpriteY[];
	static int iBattleSpriteTP[];
	static int iBattleSpriteOP[];

	/**
	 * Column 14 above zero freezes the gauge at 0, and column 15 above zero routes the turn
	 * through poison damage; RPG_Special_FrameCount advances both.
	 */
	static int iBattleStatusFrame[][];		// ステータス異常管理変数 [CHRNO][FRAME]

	static boolean bBattleFirstAttack;					// 先制攻撃
	static boolean bBattleBackAttack;					// 奇襲
	/**
	 * Mode 463 waits until this reaches zero or below.
	 */
	static int iBattleCommandCount;			// 残りコマンド数
	
	/**
	 * Set to 1 whenever the item or skill window is opened.
	 */
	static int iDeleteItemWindow;
	
	/**
	 * Enemy count; _RPGBATTLE_DEATH_CHECK_ENEMY(0) reaching this value is treated as every enemy
	 * being down.
	 */
	static int iBtlEnCnt;
	/**
	 * Once this reaches 7, the random roll in mode 457 no longer matters.
	 */
	static int iBtlEscapeCnt;				// 逃走失敗回数
	
	/**
	 * Each case is one mode. A mode either leaves md unchanged so it is polled again next call,
	 * sets md and lp for the next call, or sets them and calls Game(md) to run the new mode at
	 * once; _TKill ends the current task.
	 */
	public void RpgBattlePlayer(int md) {
	switch(md) {
	case 419:
		{ // Battle Player
			// Only slots whose iStatus[7] entry is non-negative are counted and built; empty slots
			// are skipped entirely.
			iPartyCnt = 0;
			for(int i=0;i<5;i++) {
				int ch = iStatus[7][i];
				if(ch < 0) continue;
				RPG_Special_FrameClear(0, ch);			// フレーム経過処理
				iPartyCnt++;
				// Flags are cleared first so bits left from a previous battle cannot survive;
				// 0x1000 is then set only for a member whose HP is zero or below.
				iStatus[5][ch] = 0;			// バトルフラグ
				TCB t;
				if(iStatus[1][ch] <= 0) {
					iStatus[5][ch] |= 0x1000;		// 生存フラグ
					// Each member task is numbered 459520 plus the character number, and it always
					// gets the party position in _work[1] and the character in _work[2]; dead
					// members start in mode 421, living ones in mode 429.
					t = _TaskMake(421, 459520+ch);		// キャラクタごとに生存確認のキューを発行
					t._work[1] = i;
					t._work[2] = ch;
				} else {
					t = _TaskMake(429, 459520+ch);		// キャラクタごとに生存確認のキューを発行
					t._work[1] = i;
					t._work[2] = ch;
				}
				
				// Status window origin for this position, from row i+4 of table 4; every number
				// and bar below is offset from it.
				int status_x = Table_GetValue(0, pBinaryData[0], 4, i+4, 0);
				int status_y = Table_GetValue(0, pBinaryData[0], 4, i+4, 1);

				// ステータスウィンドウ描画
				RPG_BinarySprite(0, 468992, 262334, 0, 2, ch+184, status_x, status_y);
				iStatus[6][ch] = 2;		// ステータスウィンドウのプライオリティデフォルト
				int tpStatus = 461312+ch;
				int opStatus = 262336;
				int hpX = Table_GetValue(0, pBinaryData[0], 4, 12, 0)+status_x;
				int hpY = Table_GetValue(0, pBinaryData[0], 4, 12, 1)+status_y;
				// Recorded per position because the frame-out, escape and selection modes redraw
				// this sprite with the same task and object numbers.
				iBattleSpriteTP[i] = 460032+ch;
				iBattleSpriteOP[i] = 262224+i;
				iBattleSpriteX[i] = RPG_Status_GetXPos(0, 0, i);
				iBattleSpriteY[i] = RPG_Status_GetYPos(0, 0, i);
				RPG_PlayerSprite(0, iBattleSpriteTP[i], iBattleSpriteOP[i], 0, 1, ch, i, ch, iBattleSpriteX[i], iBattleSpriteY[i]);
				int x, y;
				x = Table_GetValue(0, pBinaryData[0], 4, i+20, 0)+status_x;
				y = Table_GetValue(0, pBinaryData[0], 4, i+20, 1)+status_y;
				
				
				// _RPG_HP_DRAW below reads the current HP from SceneValue slot i+65, so that slot
				// must be filled before it is called.
				_RPG_NUMBER_DRAW2(0, 467456+ch, opStatus, 0, RPG_Status_GetHPMax(0, 0, ch), 1000, 0, x, y, 0, 0, 9);
				SceneValue[i+65] = iStatus[1][ch];
				
				
				
				x = Table_GetValue(0, pBinaryData[0], 4, i+12, 0)+status_x;
				y = Table_GetValue(0, pBinaryData[0], 4, i+12, 1)+status_y;
				_RPG_HP_DRAW(0, ch, 467200+(ch<<1), opStatus, 1, i+65, 1000, 0, x, y, 0, 0, 9);
				SceneValue[i+70] = iStatus[2][ch];
				
				
				x = Table_GetValue(0, pBinaryData[0], 4, i+16, 0)+status_x;
				y = Table_GetValue(0, pBinaryData[0], 4, i+16, 1)+status_y;
				_RPG_NUMBER_DRAW2(0, 467712+(ch<<1), opStatus, 1, i+70, 100, 0, x, y, 0, 0, 9);
				
				
				// HPバー
				__Rect(0, 468992, 262335, Table_GetValue(0, pBinaryData[0], 4, i+24, 0)+status_x, Table_GetValue(0, pBinaryData[0], 4, i+24, 1)+status_y, Table_GetValue(0, pBinaryData[0], 13, 0, 0), Table_GetValue(0, pBinaryData[0], 13, 0, 1), Table_GetValue(0, pBinaryData[0], 12, 1, 0)<<16 | Table_GetValue(0, pBinaryData[0], 12, 1, 1)<<8 | Table_GetValue(0, pBinaryData[0], 12, 1, 2), 0);
				// Each bar is a static background rectangle plus a mode-50 task given position,
				// size, maximum value, SceneValue slot and two RGB colours; _work[14] is 0 for the
				// HP and MP bars and 1 for the burst and gauge bars.
				t = _TaskMake(50, 467968+(ch<<2));
				t._work[1] = 262337;
				t._work[2] = Table_GetValue(0, pBinaryData[0], 4, i+24, 0)+status_x;
				t._work[3] = Table_GetValue(0, pBinaryData[0], 4, i+24, 1)+status_y;
				t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 0, 0);
				t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 0, 1);
				t._work[6] = RPG_Status_GetHPMax(0, 0, ch);
				t._work[7] = i+65;
				t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				t._work[14] = 0;
				SceneValue[i+65] = iStatus[1][ch];
				
				// MPバー
				__Rect(0, 468992, 262335, Table_GetValue(0, pBinaryData[0], 4, i+28, 0)+status_x, Table_GetValue(0, pBinaryData[0], 4, i+28, 1)+status_y, Table_GetValue(0, pBinaryData[0], 13, 1, 0), Table_GetValue(0, pBinaryData[0], 13, 1, 1), Table_GetValue(0, pBinaryData[0], 12, 3, 0)<<16 | Table_GetValue(0, pBinaryData[0], 12, 3, 1)<<8 | Table_GetValue(0, pBinaryData[0], 12, 3, 2), 0);
				t = _TaskMake(50, 468224+(ch<<2));
				t._work[1] = 262337;
				t._work[2] = Table_GetValue(0, pBinaryData[0], 4, i+28, 0)+status_x;
				t._work[3] = Table_GetValue(0, pBinaryData[0], 4, i+28, 1)+status_y;
				t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 1, 0);
				t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 1, 1);
				t._work[6] = RPG_Status_GetMPMax(0, 0, ch);
				t._work[7] = i+70;
				t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				t._work[14] = 0;
				
				
				// バーストバー
				__Rect(0, 468992, 262335, Table_GetValue(0, pBinaryData[0], 4, i+36, 0)+status_x, Table_GetValue(0, pBinaryData[0], 4, i+36, 1)+status_y, Table_GetValue(0, pBinaryData[0], 13, 2, 0), Table_GetValue(0, pBinaryData[0], 13, 2, 1), Table_GetValue(0, pBinaryData[0], 12, 6, 0)<<16 | Table_GetValue(0, pBinaryData[0], 12, 6, 1)<<8 | Table_GetValue(0, pBinaryData[0], 12, 6, 2), 0);
				t = _TaskMake(50, 468480+(ch<<2));
				t._work[1] = 262337;
				t._work[2] = Table_GetValue(0, pBinaryData[0], 4, i+36, 0)+status_x;
				t._work[3] = Table_GetValue(0, pBinaryData[0], 4, i+36, 1)+status_y;
				t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 2, 0);
				t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 2, 1);
				t._work[6] = RPG_Status_GetBurstMax(0, 0, ch);
				t._work[7] = i+75;
				t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 4, 0);
				t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 4, 1);
				t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 4, 2);
				t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 5, 0);
				t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 5, 1);
				t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 5, 2);
				t._work[14] = 1;
				SceneValue[i+75] = iStatus[3][ch];
				
				// Starting gauge: full on a first attack, empty on a back attack, otherwise half,
				// so a timer maximum of 1000 starts at 500.
				if(bBattleFirstAttack) {		// 先制
					iStatus[4][ch] =  RPG_Status_GetTimerMax(0, 0, ch);
				} else if(bBattleBackAttack){	// 奇襲
					iStatus[4][ch] =  0;
				} else {						// 通常
					iStatus[4][ch] =  RPG_Status_GetTimerMax(0, 0, ch)/2;
				}
				
				// ゲージバー
				__Rect(0, 468992, 262335, Table_GetValue(0, pBinaryData[0], 4, i+32, 0)+status_x, Table_GetValue(0, pBinaryData[0], 4, i+32, 1)+status_y, Table_GetValue(0, pBinaryData[0], 13, 3, 0), Table_GetValue(0, pBinaryData[0], 13, 3, 1), Table_GetValue(0, pBinaryData[0], 12, 9, 0)<<16 | Table_GetValue(0, pBinaryData[0], 12, 9, 1)<<8 | Table_GetValue(0, pBinaryData[0], 12, 9, 2), 0);
				SceneValue[i+79] = iStatus[4][ch];
				
				t = _TaskMake(50, 468736+(ch<<2)+2);
				t._work[1] = 262337;
				t._work[2] = Table_GetValue(0, pBinaryData[0], 4, i+32, 0)+status_x;
				t._work[3] = Table_GetValue(0, pBinaryData[0], 4, i+32, 1)+status_y;
				t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 3, 0);
				t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 3, 1);
				t._work[6] = RPG_Status_GetTimerMax(0, 0, ch);
				t._work[7] = i+79;
				t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 7, 0);
				t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 7, 1);
				t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 7, 2);
				t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 8, 0);
				t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 8, 1);
				t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 8, 2);
				t._work[14] = 1;
				_RPGBATTLE_PLAYER_DRAW_INIT(0, i, ch);
			}
			
			if(bBattleFirstAttack) RPG_Status_SetActiveNo(0);		// アクティブゲージ初期キュー設定
			
			// The setup task only builds things; it ends on its next call through mode 420.
			tcbNow.md = 420;
			tcbNow.lp = 0;
		}
		break;
	case 420:
		{ // Battle Player
			_TKill();
		}
		break;
	case 421:
		{ // Battle Player(dead)
			// Kills sixteen task numbers per character: for character 2 that is 475424 through
			// 475439.
			int tp = 475392+(tcbNow._work[2]<<4);
			_TKilx(tp,tp+15);
			iBtlItemUse[tcbNow._work[1]] = 0;

			// If the dead member held the open command window (bit 2), the global lock is released
			// and the window tasks are torn down, so other gauges do not stay paused.
			if((iStatus[5][ tcbNow._work[2] ] & 2) != 0) {
				iStatus[5][ tcbNow._work[2] ] &= ~2;
				iBattleFlag &= ~2;
				_TKilx(462612, 462613);
				_TKilx(460544, 460560);
				_TKilx(462832, 462833);
				_TFlag(462592, 462602, 0, -97, 0);
				_TFlag(461312, 461314, 0, -97, 0);
				_TFlag(461568, 461823, 0, -97, 0);
				_TKilx(462612, 462867);
			}

			// The action-in-progress lock is released for the same reason, so queued actions of
			// others can proceed.
			if((iStatus[5][ tcbNow._work[2] ] & 0x100000) != 0) {
				iStatus[5][ tcbNow._work[2] ] &= ~0x100000;
				iBattleFlag &= ~0x100000;
			}

			RPG_StatusValueClear(0, tcbNow._work[2]);

			// Burst and gauge are zeroed together with their SceneValue slots so the bars show
			// empty right away.
			iStatus[5][ tcbNow._work[2] ] &= ~0x4000;
			iStatus[4][ tcbNow._work[2] ] = 0;					// ゲージリセット
			SceneValue[79+tcbNow._work[1]] = 0;
			iStatus[3][ tcbNow._work[2] ] = 0;
			SceneValue[75+tcbNow._work[1]] = 0;
			_RPGBATTLE_DEATH_CLEAR_PARTY_A(0, tcbNow._work[2]);
			_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
			
			// Mode 422 then polls every call until HP is raised above zero.
			tcbNow.md = 422;
			tcbNow.lp = 0;
		}
		break;
	case 422:
		{ // 蘇生ケース
			if(iStatus[1][ tcbNow._work[2] ] > 0) {
				RPG_Special_FrameClear(0, tcbNow._work[2]);
				// On revival a new mode-429 task with the same position and character takes over,
				// and this task ends.
				TCB t = _TaskMake(429, 459520+tcbNow._work[2]);		// キャラクタごとに生存確認のキューを発行
				t._work[1] = tcbNow._work[1];
				t._work[2] = tcbNow._work[2];
				_TKill();
			}
		}
		break;
	case 423:
		{ // 味方フレームアウト処理
			// Frame-out swaps the member's sprite for image ch+60 at the same place, then waits 30
			// through _TLoop before ending in mode 425.
			_TKilx(iBattleSpriteTP[tcbNow._work[1]],iBattleSpriteTP[tcbNow._work[1]]);
			RPG_BinarySprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2]+60,
					iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
			tcbNow.md=424;
			tcbNow.lp = 0;
		}
		break;
	case 424:
		{ // 味方フレームアウト処理
			_TLoop(30, 425);
		}
		break;
	case 425:
		{ // 味方フレームアウト処理
			_TKill();
		}
		break;
	case 426:
		{ // Escape
			// Only members that _RPGBATTLE_DEATH_CHECK reports as 0 get the escape sprite (image
			// ch+80) and effect.
			for(int i=0;i<5;i++) {
				if(iStatus[7][i] >= 0) {
					if(_RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]) == 0) {
						RPG_BinarySprite(0, iBattleSpriteTP[ i ], iBattleSpriteOP[ i ], 0, 1, iStatus[7][i]+80,
									iBattleSpriteX[ i ], iBattleSpriteY[ i ]);
						_RPGBATTLE_PLAYER_EFFECT_INIT(0, i, iStatus[7][i], false);			// エフェクト
					}
				}
			}
			_RPG_SE_PLAY(0, 6);
			tcbNow.md = 427;
			tcbNow.lp = 0;
		}
		break;
	case 427:
		{
			_TLoop(40, 428);
		}
		break;
	case 428:
		{
			_TKill();
			// Bit 8 records the escape; the related task numbers are cleared right after.
			iBattleFlag |= 8;	// 逃亡
			int tp = 462833;
			_TKilx(tp, tp+1);
		}
		break;
	case 429:
		{ // Battle Player REVIVAL.
			// Redraws the member, then enters the wait loop at mode 433.
			_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
			tcbNow.md = 433;
			tcbNow.lp = 0;
		}
		break;
	case 430:
		{ // Battle Player DEAD.
			// Same lock release as mode 421, but md is not changed, so this body repeats on every
			// call.
			if((iStatus[5][ tcbNow._work[2] ] & 2) != 0) {
				iStatus[5][ tcbNow._work[2] ] &= ~2;
				iBattleFlag &= ~2;
				_TKilx(462612, 462613);
				_TKilx(460544, 460560);
				
				_TKilx(462832, 462833);
				_TFlag(462592, 462602, 0, -97, 0);
				_TFlag(461312, 461314, 0, -97, 0);
				_TFlag(461568, 461823, 0, -97, 0);
			}

			if((iStatus[5][ tcbNow._work[2] ] & 0x100000) != 0) {
				iStatus[5][ tcbNow._work[2] ] &= ~0x100000;
				iBattleFlag &= ~0x100000;
			}

			iStatus[4][ tcbNow._work[2] ] = 0;						// ゲージリセット
			SceneValue[79+tcbNow._work[2]] = 0;
			iStatus[5][ tcbNow._work[2] ] &= ~0x100;
			_RPGBATTLE_DEATH_CLEAR_PARTY_A(0, tcbNow._work[2]);
		}
		break;
	case 431:
		tcbNow.md = 432;
		tcbNow.lp = 0;
		break;
	case 433:
		{ // Battle Player-------------
			// アクティブ処理へ待機
			if((iBattleFlag & 4) != 0)		break;		// アクティブ処理中
			tcbNow.md = 434;
			tcbNow.lp = 0;
			Game(tcbNow.md);
		}
		break;
	case 434:
		{ // Battle Player ゲージ処理＆死亡処理
			if((iBattleFlag & 4) != 0)		break;		// アクティブ処理中
			
			// The gauge rises by the member's speed each call while it is below maximum and no
			// command window is open. With maximum 1000 and speed 30, the 34th call reaches 1020
			// and triggers.
			if(iStatus[4][ tcbNow._work[2] ] < RPG_Status_GetTimerMax(0, 0, tcbNow._work[2])) {
				if((iBattleFlag & 2) == 0) {		// ゲージ経過
					iStatus[4][ tcbNow._work[2] ] += RPG_Status_GetSpeed(0, 0, tcbNow._work[2]);
					if(iStatus[4][ tcbNow._work[2] ] >= RPG_Status_GetTimerMax(0, 0, tcbNow._work[2])) {
						// Counters 14 and 15 are read before RPG_Special_FrameCount. The effect
						// and portrait are reset only when one of them has just dropped to zero
						// during this call.
						int count1 = iBattleStatusFrame[tcbNow._work[2]][14];
						int count2 = iBattleStatusFrame[tcbNow._work[2]][15];

						RPG_Special_FrameCount(0, tcbNow._work[2]);

						if((iBattleStatusFrame[tcbNow._work[2]][14] == 0 && iBattleStatusFrame[tcbNow._work[2]][14] != count1)
							  || (iBattleStatusFrame[tcbNow._work[2]][15] == 0 && iBattleStatusFrame[tcbNow._work[2]][15] != count2) ) {
							_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], true);
							// 状態が変わったので立ち絵再セット
							_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
						}

						// ステータス異常のゲージが回復中は行動ゲージ回復停止
						if(iBattleStatusFrame[tcbNow._work[2]][14] > 0) {
							iStatus[4][ tcbNow._work[2] ] = 0;
						// ゲージ行動分
						} else {
							iStatus[4][ tcbNow._work[2] ] = RPG_Status_GetTimerMax(0, 0, tcbNow._work[2]);
							iBattleNextActiveGageNo[iBattleActiveGageLastIndex] = tcbNow._work[2];
							iBattleActiveGageLastIndex++;
						}
					} else {
					    // The gauge SceneValue is refreshed only while not frozen, so a frozen bar
					    // keeps showing its last value.
					    if(iBattleStatusFrame[tcbNow._work[2]][14] <= 0){
							SceneValue[79+tcbNow._work[1]] = iStatus[4][ tcbNow._work[2] ];
						}
					}
				}
			}
			// 攻撃中のフラグ管理
			if(iStatus[4][ tcbNow._work[2] ] >= RPG_Status_GetTimerMax(0, 0, tcbNow._work[2])	// ゲージがMAX
				&& (iBattleFlag & 2) == 0											// 戦闘待機中
				&& _RPGBATTLE_DEATH_CHECK_ENEMY(0) < iBtlEnCnt												// 敵がまだ残ってるのならば
				&& iBattleNextActiveGageNo[0] == tcbNow._work[2]) {							// アクティブキューの先頭のキャラ
				// Pops the head: [2,0,-1,-1] becomes [0,-1,-1,-1] and the count drops by one.
				iBattleNextActiveGageNo[0] = iBattleNextActiveGageNo[1];
				iBattleNextActiveGageNo[1] = iBattleNextActiveGageNo[2];
				iBattleNextActiveGageNo[2] = iBattleNextActiveGageNo[3];
				iBattleNextActiveGageNo[3] = -1;
				iBattleActiveGageLastIndex--;
				// 戦闘待機に移行
				iBattleFlag |= 2;
				iStatus[5][ tcbNow._work[2] ] |= 2;
				iStatus[5][ tcbNow._work[2] ] &= ~0x100;
				if((iBattleFlag & 0x1000) == 0) {							// 戦闘勝利フラグが立っていないのであれば
					// Cursor sprite 190 is placed 26 pixels left and 12 up from the member's
					// sprite.
					RPG_BinarySprite(0, 460560, 262320, 0, 2, 190, iBattleSpriteX[ tcbNow._work[1] ]-26, iBattleSpriteY[ tcbNow._work[1] ]-12);
					_RPG_SE_PLAY(0, 0);
					
					tcbNow.md = 436;
					tcbNow.lp = 0;
					break;
				} else {
					// 戦闘勝利
					
					tcbNow.md = 442;
					tcbNow.lp = 0;
					break;
				}
				
			}
		}
		break;
	case 436:
		{ // Battle Player ゲージMAX処理
			// Clears the cursor and work slots, then opens the command window in the same frame.
			tcbNow._work[10] = 0;
			tcbNow._work[22] = 0;
			
			tcbNow.md = 437;
			tcbNow.lp = 0;
			Game(tcbNow.md);
		}
		break;
	case 437:
		{ // Battle Player ゲージMAX処理（待ち受け）
			// コマンド設定
			if((iBattleFlag & 0x1000) == 0) {
				iSoftKey[0] = 41;
			}
			tcbNow._work[16] = 0;
			tcbNow._work[23] = 0;
			// Old window tasks are removed first, because cancel from the item or skill window
			// returns here and would otherwise stack a second window.
			_TKilx(460288, 460543);
			
			iSelectItemNo = -1;
			
			// コマンドウィンドウ
			TCB t = _TaskMake(274, 460288);
			t._work[0] = tcbNow._work[2];
			t._work[1] = tcbNow._work[1];
			t._work[2] = 262304;

			// Cleared before the window exists, so a value left from an earlier turn cannot be
			// read by mode 438 as a commit.
			iBattleCmdOK = 0;
			// カーソル
			tcbNow._work[11] = -1;

			tcbNow.md = 438;
			tcbNow.lp = 0;
		}
		break;
	case 438:
		{ // Battle Player ゲージMAX処理（コマンド待ち）
			// 敵が１匹もいないとき(戦闘勝利)
			if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
				// コマンドウィンドウを削除
				_TKilx(460288, 460543);
				_TKilx(460544, 460560);
				_TKill();
				break;
			}
				// 状態異常でゲージリセット
				if(iBattleStatusFrame[tcbNow._work[2]][14] > 0) {
					// ゲージリセット
					iStatus[4][ tcbNow._work[2] ] = 0;

					// コマンドウィンドウを削除
					_TKilx(460288, 460543);
					_TKilx(460544, 460560);
				
					iBattleFlag &= ~2;
					iStatus[5][ tcbNow._work[2] ] &= ~2;
					
					tcbNow.md = 433;
					tcbNow.lp = 0;
					break;
				}
				
			if((iBattleFlag & 0x1000) != 0) {
				// コマンドウィンドウを削除
				_TKilx(460288, 460543);
				_TKilx(460544, 460560);

				tcbNow.md = 442;
				tcbNow.lp = 0;
				break;
			}
				
				// The shared command variables are copied into this task's _work, because the next
				// member's window will overwrite them.
				if(iBattleCmdOK != 0) {			// コマンド確定
					// コマンドウィンドウを削除
					_TKilx(460288, 460543);
					_TKilx(460544, 460560);
					// サウンド(コマンド確定）
					_RPG_SE_PLAY(0, 43);
					
					// コマンドを保存
					tcbNow._work[20] = iBattleCmdType;
					tcbNow._work[10] = iBattleCmdSelect;
					tcbNow._work[18] = iSelectItemNo;
					tcbNow._work[21] = iBattleCmdPlayer;
				
					tcbNow.md = 455;
					tcbNow.lp = 0;					
				}
			}
			break;
	case 442:	// 殲滅時のコマンド走査離脱用
		{
			// Type 4 is the sweep used after victory; its target comes from
			// _RPGBATTLE_CUR_CHECK_ENEMY starting at 0.
			tcbNow._work[20] = 4;		// 4＝殲滅用
			tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
					
			tcbNow.md = 455;
			tcbNow.lp = 0;
		}
		break;
	case 445:
		{ // Battle Player ゲージMAX処理（コマンドで操作）
			tcbNow._work[10] = 0;
			tcbNow._work[11] = -1;

			// スキル
			if(tcbNow._work[20] == 5) {
				// Burst row ch+1 of table 16 maps to a target mode: range 0 with object 0 gives 0
				// (one enemy), range 0 with nonzero object gives 2 (one ally), nonzero range gives
				// 1 or 3 for all enemies or all allies.
				int burst_range = Table_GetValue(0, pBinaryData[1], 16, tcbNow._work[2]+1, 3);
				int burst_object = Table_GetValue(0, pBinaryData[1], 16, tcbNow._work[2]+1, 4);
				
				// 単体
				if(burst_range == 0) {
					if(burst_object == 0)		tcbNow._work[21] = 0;		// 敵
					else						tcbNow._work[21] = 2;		// 味方
				// 全体
				} else {
					if(burst_object == 0)		tcbNow._work[21] = 1;		// 敵
					else						tcbNow._work[21] = 3;		// 味方
				}
			}
			else {
				tcbNow._work[21] = 0;		// 個数狙い
			}
			tcbNow.md = 446;
			tcbNow.lp = 0;
			Game(tcbNow.md);	
		}
		break;
	case 446:
		{ // Battle Player ゲージMAX処理（コマンドカーソル）
		// 状態ごとの振り分け
		switch(tcbNow._work[21]) {
		case 0:
			tcbNow.md = 449;		// 通常個数狙い
			tcbNow.lp = 0;
			Game(tcbNow.md);	
			break;
			
		case 1:
			tcbNow.md = 450;		// 全体狙い
			tcbNow.lp = 0;
			Game(tcbNow.md);	
			break;
		case 2:
			tcbNow.md = 447;		// 味方・ひとり
			tcbNow.lp = 0;
			Game(tcbNow.md);	
			break;
		case 3:
			tcbNow.md = 448;		// 味方・ぜんいん
			tcbNow.lp = 0;
			Game(tcbNow.md);	
			break;
		}
		
			// Set on every pass, after whichever target mode ran.
			iSoftKey[1] = 11;
		}
		break;
	case 451:	// アイテムウィンドウ
		{
			// アイテムウィンドウの表示
			int tp = 462612;
			int op = 262352;

			// Reset before the window opens, so mode 452 knows a choice has arrived only when the
			// window writes a non-negative number.
			iSelectItemNo = -1;
			
			iDeleteItemWindow = 1;
			TCB t = _TaskMake(514, tp);
			t._work[0] = op;
			t._work[1] = 0;
			t._work[2] = 161;
			t._work[3] = 3;

			iSoftKey[1] = 11;
			
			tcbNow.md = 452;
			tcbNow.lp = 0;		
		}
		break;
	case 452:	// アイテムウィンドウ（選択待ち）
		{
			int tp = 462612;
			// 敵が全滅しているとき
			if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
				// アイテムウィンドウ（表示系）破棄
				_TKilx(460544, 460544);					// 名前ウィンドウ
				_TKilx(462832, 462833);					// 説明ウィンドウ
				// アイテムウィンドウ（操作系）破棄
				_TKilx(tp, tp+15);
				
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除
				_TKill();
				break;
			}

			// 選択したアイテムを取得
			if(iSelectItemNo >= 0) {
				// The item row's columns 2 and 3 give range and object, mapped to _work[21]
				// exactly as burst rows are in mode 445.
				int item_range = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 2);
				int item_object = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 3);

				// アイテムウィンドウ（表示系）破棄
				_TKilx(460544, 460544);					// 名前ウィンドウ
				_TKilx(462832, 462833);					// 説明ウィンドウ
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除

				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;

				tcbNow._work[18] = iSelectItemNo;
				// 単体
				if(item_range == 0) {
					if(item_object == 0) {
						tcbNow._work[21] = 0;
					} else {
						tcbNow._work[21] = 2;
					}
				// 全体
				} else {
					if(item_object == 0)		tcbNow._work[21] = 1;		// 敵
					else						tcbNow._work[21] = 3;		// 味方
				}
				tcbNow.md = 446;
				tcbNow.lp = 0;
				_RPG_SE_PLAY(0, 43);
				break;
			}
			
			// キャンセル
			if((iJoyTrig & 0x8000) != 0) {
				// アイテムウィンドウ（操作系）破棄
				_TKilx(tp, tp+15);
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除
				
				iSoftKey[1] = 0;
				_RPG_SE_PLAY(0, 43);

				tcbNow.md = 437;
				tcbNow.lp = 0;	
				break;
			}
		}
		break;
	case 453:	// スキルウィンドウ	(ひとり)
		{
			// スキルウィンドウの表示
			int tp = 462612;
			int op = 262352;

			// 敵が全滅しているとき
			if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
				_TKill();
				break;
			}

			iSelectItemNo = -1;
			
			iDeleteItemWindow = 1;
			TCB t = _TaskMake(517, tp);
			t._work[0] = op;
			t._work[1] = 0;
			t._work[2] = 161;
			t._work[3] = 3;
			t._work[4] = tcbNow._work[2];			// 誰がスキルを使用したのか
			
			iSoftKey[1] = 11;
			
			tcbNow.md = 454;
			tcbNow.lp = 0;		
		}
		break;
	case 454:	// スキルウィンドウ（選択待ち）	(ひとり)
		{
			int tp = 462612;
			// 敵が全滅しているとき
			if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
				// アイテムウィンドウ（表示系）破棄
				_TKilx(460544, 460544);					// 名前ウィンドウ
				_TKilx(462832, 462833);					// 説明ウィンドウ
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除
				// アイテムウィンドウ（操作系）破棄
				_TKilx(tp, tp+255);
				_TKill();
				break;
			}

			// 選択したアイテムを取得
			if(iSelectItemNo >= 0) {
				// Skill rows come from table 15 of pBinaryData[1], columns 3 and 4, with the same
				// range and object mapping.
				int item_range = Table_GetValue(0, pBinaryData[1], 15, iSelectItemNo, 3);		// スキル用のエントリ
				int item_object = Table_GetValue(0, pBinaryData[1], 15, iSelectItemNo, 4);

				// アイテムウィンドウ（表示系）破棄
				_TKilx(460544, 460544);					// 名前ウィンドウ
				_TKilx(462832, 462833);					// 説明ウィンドウ
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除

				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;

				tcbNow._work[18] = iSelectItemNo;
				// 単体
				if(item_range == 0) {
					if(item_object == 0) {
						tcbNow._work[21] = 0;
					} else {
						tcbNow._work[21] = 2;
					}
				// 全体
				} else {
					if(item_object == 0)		tcbNow._work[21] = 1;		// 敵
					else						tcbNow._work[21] = 3;		// 味方
				}
				tcbNow.md = 446;
				tcbNow.lp = 0;
				_RPG_SE_PLAY(0, 43);
				break;
			}
			
			// キャンセル
			if((iJoyTrig & 0x8000) != 0) {
				// アイテムウィンドウ（操作系）破棄
				_TKilx(tp, tp+15);
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除
				
				iSoftKey[1] = 0;
				_RPG_SE_PLAY(0, 43);

				tcbNow.md = 437;
				tcbNow.lp = 0;	
				break;
			}
		}
		break;
	case 455:
		{ // Battle Player ゲージMAX処理（コマンドで操作）
		// 状態ごとの振り分け
		switch(tcbNow._work[20]) {
		// Only the item command needs extra work here: the item is recorded for this position and
		// RPG_ItemBuf(0) is called.
		case 3:	// アイテム
			iBtlItemUse[tcbNow._work[1]] = tcbNow._work[18];
			RPG_ItemBuf(0);
			break;
		}

			// Releasing bit 2 lets other gauges resume while this member waits in the action
			// queue.
			iBattleFlag &= ~2;
			iStatus[5][ tcbNow._work[2] ] &= ~2;
			
			// アクティブ保存
			iBattleNextActiveNo[iBattleActiveLastIndex] = tcbNow._work[2];
			iBattleActiveLastIndex++;

			iSoftKey[1] = 0;
			tcbNow.md = 456;
			tcbNow.lp = 0;
		}
		break;
	case 456:
		{ // 行動決定（キュー処理待ち）
				// Acts only as head of the action queue, with no action running and enemies left;
				// setting 0x100000 then makes every other queued member wait.
				if(iBattleNextActiveNo[0] == tcbNow._work[2]
					&& (iBattleFlag & 0x100000) == 0			// 攻撃処理を行っていないとき
					&& _RPGBATTLE_DEATH_CHECK_ENEMY(0) < iBtlEnCnt) {
					iBattleFlag |= 0x100000;
					iStatus[5][ tcbNow._work[2] ] |= 0x100000;
					// 封殺チェック
					if((iStatus[5][ tcbNow._work[2] ] & 0x4000) != 0) {
						tcbNow.md = 460;
						tcbNow.lp = 0;
						break;
					}

					// 攻撃セット
					switch(tcbNow._work[20]) {
					case 0:			// ぼうぎょ
						tcbNow.md = 460;
						tcbNow.lp = 0;
						break;
					case 1:
						// ターゲット保存
						if(tcbNow._work[21] == 0)		tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);	
						else if(tcbNow._work[21] == 2)	;													
						
						tcbNow.md = 381;		// へんすう入れたまま攻撃準備
						tcbNow.lp = 0;
						break;
					case 2:
						tcbNow.md = 457;			// にげる
						tcbNow.lp = 0;
						break;
					case 3:
						tcbNow.md = 369;			// アイテム
						tcbNow.lp = 0;
						break;
					case 4:
						tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);					// 巻き込まれる敵をさぐっぷする
						tcbNow.md = 129;			// へんすう入れたまま攻撃準備
						tcbNow.lp = 0;
						break;
					case 5:
						tcbNow.md = 154;			// スキル
						tcbNow.lp = 0;

						// ターゲット保存
						tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);
						break;
					default:
						tcbNow.md = 460;
						tcbNow.lp = 0;
						break;
					}
						
				}
		}
		break;
	case 457:
		{ // 逃げる（Playerのみ)
			int ret=0;
			int tp;
			// Roll: (nextInt & 0x7FFF) is 0 to 32767, and taken modulo 10000 it is below 9000 for
			// 29768 of 32768 values, about 90.8%. Seven earlier failures make success certain,
			// unless bit 0x10 blocks escape.
			if((iBattleFlag & 0x10) == 0
				&& (((rand.nextInt() & 0x7FFF) % 10000) < (9000) 
					|| iBtlEscapeCnt >= 7)) {
				// クリア(プレイヤー)
				_TKilx(459520, 459527);
				// クリア（エネミー）
				_TKilx(459264, 459271+iBtlEnCnt);
				_TKilx(460544, 460561);

				// 逃げるアニメ
				_TaskMake(426, 459520+tcbNow._work[2]);

				// ステータスウィンドウのスプライトを作り直す（ステータスを再構築する）
				for(int i=0;i<5;i++) {
					if(iStatus[7][i] >= 0) {
						iStatus[5][ iStatus[7][i] ] |= 0x2000;
						_RPGBATTLE_PLAYER_DRAW_INIT(0, i, iStatus[7][i]);
					}
				}
				ret = 1;

				// 逃走成功メッセージ
				tp = 462833;
				_TKilx(tp, tp+1);
				Table_String(0, tp   , 262355, 12, 216, 0xffffff, 6, 2, 4, 0);
									
				RPG_BinarySprite(0, tp, 262354, 0, 2, 216, 0, 0);

				_TKill();
			}
			
			// 逃走失敗
			if(ret == 0) {
				tp = 462833;
				_TKilx(tp, tp+1);
				Table_String(0, tp   , 262355, 12, 216, 0xffffff, 6, 2, 3, 0);
										
				RPG_BinarySprite(0, tp, 262354, 0, 2, 216, 0, 0);
				
				iBtlEscapeCnt++;
				tcbNow.md = 458;
				tcbNow.lp = 0;
			}
		}
		break;
	case 458:
		{ // あとしまつ
			_TLoop(20, 459);
		}
		break;
	case 459:
		{ // あとしまつ
			int tp = 462833;
			_TKilx(tp, tp+1);

			tcbNow.md = 460;
			tcbNow.lp = 0;
		}
		break;
	case 460:
		{ // リロード　(プレイヤーモード・エネミーモード合流）
			// Poison (column 15) is applied before the queue advances, but only while enemies
			// remain.
			if(iBattleStatusFrame[tcbNow._work[2]][15] > 0
				&& _RPGBATTLE_DEATH_CHECK_ENEMY(0) < iBtlEnCnt) {
				tcbNow.md = 464;
				tcbNow.lp = 0;
				break;
			}
			tcbNow.md = 461;
			tcbNow.lp = 0;
		}
		break;
	case 461:
		{ // リロード　(プレイヤーモード・エネミーモード合流）
			// アクティブキューを進める
			int i;
			// Shifts the action queue left by one: with count 3, [4,1,2,-1] becomes [1,2,-1,-1]
			// and the count becomes 2.
			for(i=0;i<iBattleActiveLastIndex-1;i++) {
				iBattleNextActiveNo[i] = iBattleNextActiveNo[i+1];
			}
			iBattleNextActiveNo[i] = -1;
			iBattleActiveLastIndex--;

			tcbNow.md = 462;
			tcbNow.lp = 0;
			Game(tcbNow.md);
		}
		break;
	case 462:
		{ // 攻撃終了処理
			// The action lock is released and the gauge reset. A member at zero HP goes to
			// _RPGBATTLE_DEATH_PLAYER and keeps its md; any other member returns to waiting.
			iBattleFlag &= ~0x100000;
			iStatus[5][ tcbNow._work[2] ] &= ~0x100000;
			
			iStatus[4][ tcbNow._work[2] ] = 0;						// ゲージリセット
			SceneValue[79+tcbNow._work[1]] = iStatus[4][ tcbNow._work[2] ];

			if(iStatus[1][ tcbNow._work[2] ] <= 0) {
				_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[1]);
				break;
			}

			tcbNow.md = 433;
			tcbNow.lp = 0;
		}
		break;
	case 463:
		{ // 2回行動用（Player)
			// Waits until iBattleCommandCount reaches zero or below, then clears 0x4000 and
			// rejoins the wait loop.
			if(iBattleCommandCount <= 0) {
				tcbNow.md = 433;
				tcbNow.lp = 0;
				iStatus[5][ tcbNow._work[2] ] &= ~0x4000;
			}
		}
		break;
	case 464:
		{ // どく
			// [毒] ダメージ計算
			int HPMAX=RPG_Status_GetHPMax(0, 0, tcbNow._work[2]);		// MaxHP取得
			// Damage is 10% of max HP plus 0 to 6: (value & 0x7FFF) % 0xFF is 0 to 254 and % 7
			// leaves 0 to 6. Max HP 250 gives 25 to 31; the result is at least 1, and HP is
			// clamped at 0.
			int damege = HPMAX*10/100;
			damege += ((rand.nextInt() & 0x7FFF) % 0xFF) % 7;		// 少し乱数を持たせる
			if(damege <= 0) damege = 1;
			iStatus[1][ tcbNow._work[2] ] -= damege;

			if(iStatus[1][ tcbNow._work[2] ] < 0) iStatus[1][ tcbNow._work[2] ] = 0;
			
			// どくダメージ表示
			TCB t = _TaskMake(698, 475904);
			t._work[0] = 262336;
			t._work[1] = RPG_Status_GetXPos(0, 0, tcbNow._work[1])-18;
			t._work[2] = RPG_Status_GetYPos(0, 0, tcbNow._work[1]);
			t._work[3] = 0;
			t._work[4] = damege;
			t._work[5] = 1000;
			t._work[6] = 1;
			t._work[7] = 1;
			t._work[8] = 0;
			t._work[9] = 9;
			
			SceneValue[65+tcbNow._work[1]] = iStatus[1][ tcbNow._work[2] ];

			int x, y;
			// Same position as the setup HP number: status window origin (row +4) plus HP offset
			// (row +12).
			x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1]+4, 0);
			y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1]+4, 1);
			x += Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1]+12, 0);
			y += Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1]+12, 1);

			SceneValue[65+tcbNow._work[1]] = iStatus[1][ tcbNow._work[2] ];
			_RPG_HP_DRAW(0, tcbNow._work[2], 467200+(tcbNow._work[2]<<1), 262336, 1, 65+tcbNow._work[1], 1000, 0, x, y, 0, 0, 9);
				
			tcbNow.md = 465;
			tcbNow.lp = 0;
		}
		break;
	case 465:
		{ // どく
			_TLoop(10, 466);
		}
		break;
	case 466:
		{ // どく
			// The member is redrawn only if it survived the poison; either way the queue then
			// advances through mode 461.
			if(iStatus[1][ tcbNow._work[2] ] > 0) {
				// HP再表示
				_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
			}

			_TKilx(475904, 476159);								// ＨＰ表示消去
			
			tcbNow.md = 461;
			tcbNow.lp = 0;
		}
		break;
	case 467:
		{ // 選択ウィンドウ発生
			// Builds five option sprites at prio+1. op counts down from _work[2]+5 so each row has
			// its own object, and y is i*23+64, which is 64 for the first row and 156 for the
			// last.
			int tp = tcbNow.prio+1;
			int op = tcbNow._work[2]+5;
			_TKilx(tcbNow.prio, tcbNow.prio+10);
			for(int i=0;i<5;i++) {
				int type;
				type = i;
				// A negative _work[3] means no cursor, so every row uses mode 471. Otherwise the
				// selected row gets op+5 and flag 1 in mode 473.
				if(tcbNow._work[3] < 0) {			// カーソル移動なし
					TCB t = _TaskMake(471, tp);
					t._work[1] = i;
					t._work[2] = op;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				} else if(i == tcbNow._work[3]) {		// カーソル選択中
					TCB t = _TaskMake(473, tp);
					t._work[1] = type;
					t._work[2] = op+5;
					t._work[3] = 1;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				} else {							// カーソル移動あり
					TCB t = _TaskMake(473, tp);
					t._work[1] = type;
					t._work[2] = op;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				}
				op--;
			}
			
			_TKill();
		}	
		break;
	case 468:
		{ // 選択処理
			int op = tcbNow._work[2]+5;
			_TKilx(tcbNow.prio+1, tcbNow.prio+10);
			for(int i=0;i<5;i++) {
				int type, tp;
				type = i;
				
				// Same layout as mode 467, but the first row's task sits at prio+10 and no row
				// gets the highlighted flag.
				if(i == 0)		tp = (tcbNow.prio+10);
				else			tp = tcbNow.prio+1;
					
				if(tcbNow._work[3] < 0) {
					TCB t = _TaskMake(471, tp);
					t._work[1] = i;
					t._work[2] = op;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				} else if(i == tcbNow._work[3]) {
					TCB t = _TaskMake(473, tp);
					t._work[1] = type;
					t._work[2] = op+5;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				} else {
					TCB t = _TaskMake(473, tp);
					t._work[1] = type;
					t._work[2] = op;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				}
				op--;
			}
			tcbNow.md = 469;
			tcbNow.lp = 0;
		}
		break;
	case 469:
		{ // 選択処理
			// Prepares the cursor slide: y is _work[3]*15+169 (row 2 gives 199), x starts at -100,
			// and image offset 5 is used when _work[4] is nonzero.
			tcbNow._work[10] = tcbNow.prio+10;
			tcbNow._work[11] = tcbNow._work[2]+20;
			tcbNow._work[12] = tcbNow._work[3]*15+169;
			tcbNow._work[13] = -100;
			tcbNow._work[14] = 0;
			
			if(tcbNow._work[4] != 0)		tcbNow._work[14] = 5;

			tcbNow.md = 470;
			tcbNow.lp = 0;
		}
		break;
	case 470:
		{ // 選択処理
			// cursor
			if(tcbNow._work[13] > 0) {
				// 一旦開放
				_TKilx(tcbNow._work[10], tcbNow._work[10]+20);
				TCB t = _TaskMake(473, tcbNow.prio+1);
				t._work[1] = tcbNow._work[14];
				t._work[2] = tcbNow._work[2]+5;
				t._work[3] = 1;
				t._work[4] = 0;
				t._work[5] = tcbNow._work[12];
				
					_TKill();
			} else {
				// 一旦開放
				_TKilx(tcbNow._work[10]+10, tcbNow._work[10]+20);
				TCB t = _TaskMake(473, tcbNow._work[10]+10);
				t._work[1] = tcbNow._work[14];
				t._work[2] = tcbNow._work[11];
				t._work[3] = 1;
				t._work[4] = tcbNow._work[13];
				t._work[5] = tcbNow._work[12];
				
				tcbNow._work[13] += 20;
			}
		}
		break;
	case 471:
		{
			int tp = tcbNow.prio+1;

			// Draws the plain image _work[1]+20 once, then parks in mode 474.
			RPG_BinarySprite(0, tp, tcbNow._work[2], 0, 2, tcbNow._work[1]+20, tcbNow._work[4], tcbNow._work[5]);
			tcbNow.md = 474;
			tcbNow.lp = 0;
		}	
		break;
	case 473:
		{
			int tp = tcbNow.prio+1;

			// Flag 0 draws the plain image. Flag 1 draws image _work[1]+14, string _work[1]+77 and
			// sprite 182 at 89,122.
			if(tcbNow._work[3] == 0) {
				RPG_BinarySprite(0, tp, tcbNow._work[2], 0, 2, tcbNow._work[1]+20, tcbNow._work[4], tcbNow._work[5]);
			} else {
				RPG_BinarySprite(0, tp, tcbNow._work[2], 0, 2, tcbNow._work[1]+14, tcbNow._work[4], tcbNow._work[5]);
				_RPG_STRING_DRAW(0, tp, tcbNow._work[2]+1, 0, tcbNow._work[1]+63+14, 0xffffff, 114, 126);
						
				RPG_BinarySprite(0, tp, tcbNow._work[2], 0, 2, 182, 89, 122);
			}
			tcbNow.md = 472;
			tcbNow.lp = 0;
		}	
		break;
	case 474:
		{
			if(tcbNow._work[1] == 5) {}
		}
		break;
	default:
		break;
	}
	}

}
