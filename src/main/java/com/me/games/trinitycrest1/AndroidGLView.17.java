/*
 * Runs the enemy side of a gauge-based battle as one switch over case numbers, stepped through by
 * per-enemy TCBs. Case 305 builds the enemy group from the binary tables and makes one TCB per
 * enemy at 313. Each of those then cycles through filling its gauge (317), choosing an action
 * (319), queueing (324/325), a normal attack or a special, and the end-of-turn reset (366), which
 * returns to 317. Per-enemy values live in tcbNow._work, while the static arrays carry HP, gauges,
 * sprite data and display numbers between enemies, the party side and the drawing code. Specials
 * run in a second TCB made in case 344, which reports back through iPlayItemEnd; defeated enemies
 * pass through 307–311 to add rewards and a possible drop.
 */
package com.me.games.trinitycrest1;

import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements
		GLSurfaceView.Renderer {

	/**
	 * Display values read by the HP and gauge drawing: index 65 plus a party slot holds that
	 * member's HP, 75 plus the slot its burst gauge, and 83 plus an enemy index that enemy's HP.
	 */
	static int SceneValue[] = new int[128];

	/**
	 * Every use masks nextInt() with 0x7fff, giving a non-negative value from 0 to 32767 before
	 * any modulo.
	 */
	public static Random rand;

	static TCB tcbNow;

	static int iSceneFlag;

	/**
	 * Index 4 holds the tables read through Table_GetValue: table 1 per enemy, 2 per group, 5 per
	 * special and 6 per background. Index 0 table 4 gives the screen positions used when party HP
	 * is drawn.
	 */
	public static byte pBinaryData[][];

	static boolean bBattleBackAttack;
	static boolean bBattleFirstAttack;
	static int iBattleActiveLastIndexE;
	static int iBattleBackNo;
	static int iBattleCExp;
	static int iBattleEventNo;
	static int iBattleExp;
	static int iBattleFlag;
	static int iBattleGroupNo;
	static int iBattleMoney;
	static int iBtlEnCnt;
	static int iPartyCnt;
	static int iPlayItemEnd;
	static int iRpgDropItemCnt;
	static int iSpecialEnd;
	/**
	 * Row 0 is the table id, 1 HP, 2 MP, 3 burst gauge, 4 action gauge and 5 status bits. Row 7
	 * maps a slot to its character number, which is negative for an empty party slot. Party slots
	 * start at 0 and enemies at 7.
	 */
	static int iStatus[][];
	/**
	 * Turn queue of enemy status slots, with iBattleActiveLastIndexE as its length; only the enemy
	 * at index 0 may start an action.
	 */
	static int iBattleNextActiveNoE[];
	static int iRpgDropItem[];
	static int iRpgDropType[];
	static int iBattleSpriteNo[];
	static int iBattleSpriteX[];
	static int iBattleSpriteY[];
	static int iBattleSpriteTP[];
	static int iBattleSpriteOP[];
	static int iBattleSpriteFlag[];
	static int iBattleStatusFrame[][];

	// Enemy-side battle state machine: sets up the enemy group, fills each
	// enemy's action gauge, picks and runs its action and handles deaths.
	public void RpgBattleEnemy(int md) {
		switch (md) {
		// set up the enemies of the current battle group
		case 305:
			// Group row iBattleGroupNo: column 2 is the enemy count, columns 3 up are enemy ids,
			// column 13 is the background number, and columns 12 and 10 set battle flag bits 0x10
			// and 0x2000.
			iBattleEventNo = Table_GetValue(0, pBinaryData[4], 2,
					iBattleGroupNo, 13);
			iBattleEventNo = 0;
			if (Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 12) != 0) {
				iBattleFlag |= 0x10;
			}
			iBtlEnCnt = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 2);
			iBattleBackNo = Table_GetValue(0, pBinaryData[4], 2,
					iBattleGroupNo, 13);
			if (Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 10) != 0) {
				iBattleFlag |= 0x2000;
			}

			// Enemy i goes into status slot i + 7, so the first enemy is slot 7. The sprite arrays
			// and iBattleStatusFrame use the same index.
			for (int i = 0; i < iBtlEnCnt; i++) {
				int bufNo = i + 7;
				RPG_Special_FrameClear(0, bufNo);
				iStatus[5][bufNo] = 0;
				iStatus[0][bufNo] = Table_GetValue(0, pBinaryData[4], 2,
						iBattleGroupNo, i + 3);

				iStatus[7][bufNo] = bufNo;
				// The starting gauge is 0 when the party strikes first, enemy column 21 on a back
				// attack and column 22 otherwise, so enemies can start partway to acting.
				if (bBattleFirstAttack) {
					iStatus[4][bufNo] = 0;
				} else if (bBattleBackAttack) {
					iStatus[4][bufNo] = Table_GetValue(0, pBinaryData[4], 1,
							iStatus[0][bufNo], 21);
				} else {
					iStatus[4][bufNo] = Table_GetValue(0, pBinaryData[4], 1,
							iStatus[0][bufNo], 22);
				}
				// The burst gauge starts at 1, not 0.
				iStatus[3][bufNo] = 1;

				iStatus[1][bufNo] = RPG_Status_GetHPMax(0, 1, bufNo);
				iStatus[2][bufNo] = RPG_Status_GetMPMax(0, 1, bufNo);

				iBattleSpriteNo[bufNo] = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][bufNo], 2);
				// Each enemy gets its own sprite keys, spaced 1 apart for TP and 4 apart for OP;
				// case 311 later passes the same TP key to _TKilx.
				iBattleSpriteTP[bufNo] = 459776 + bufNo;
				iBattleSpriteOP[bufNo] = 262192 + bufNo * 4;
				iBattleSpriteX[bufNo] = RPG_Status_GetXPos(0, 1, i);
				iBattleSpriteY[bufNo] = RPG_Status_GetYPos(0, 1, i);

				RPG_EnemySprite(0, iBattleSpriteTP[bufNo],
						iBattleSpriteOP[bufNo], iBattleSpriteNo[bufNo], 2,
						bufNo, iStatus[7][bufNo], iBattleSpriteX[bufNo],
						iBattleSpriteY[bufNo]);
				// The per-enemy TCB starts at case 313 with _work[1] as the sprite index and
				// _work[2] as the status slot. For enemies both equal bufNo, and later cases read
				// them separately.
				TCB t = _TaskMake(313, 459264 + bufNo);
				t._work[1] = bufNo;
				t._work[2] = iStatus[7][bufNo];

			}

			// Background column 4 picks the source: zero draws from background table 6, non-zero
			// uses binary sprite 217.
			if (Table_GetValue(0, pBinaryData[4], 6, iBattleBackNo, 4) == 0) {
				TableSpriteBase(0, 459008, 262160, 4, 6, iBattleBackNo, 0, 0,
						0, 16384);
			} else {
				RPG_BinarySprite(0, 459008, 262160, 0, 2, 217, 0, 0);
			}

			_TKill();
			break;

		// Waits for sprite flag 0x4000 on this enemy before giving out rewards.
		case 307:
			if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) != 0) {
				tcbNow.md = 308;
				tcbNow.lp = 0;
			}
			break;
		case 308:
			tcbNow.md = 309;
			tcbNow.lp = 0;
			// Game is called at once with the new case number, so the reward step does not wait a
			// further pass.
			Game(tcbNow.md);
			break;
		// rewards and item drop of a defeated enemy
		case 309: {

			// Enemy columns 25, 26 and 27 are added to money, experience and the CExp total;
			// column 28 is the drop chance in percent.
			iBattleMoney += Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[1]], 25);
			iBattleExp += Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[1]], 26);
			iBattleCExp += Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[1]], 27);

			int par = Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[1]], 28);
			if (par > 0) {
				// The masked value modulo 100 gives 0–99, so a chance of 30 passes for 30 of the
				// 100 residues. A drop is stored only while the count is still 0, so at most one
				// item is kept until something else resets the counter.
				if (((AndroidGLView.rand.nextInt() & 0x7fff) % 100) < par) {
					if (iRpgDropItemCnt == 0) {
						iRpgDropType[iRpgDropItemCnt] = Table_GetValue(0,
								pBinaryData[4], 1,
								iStatus[0][tcbNow._work[1]], 29);
						iRpgDropItem[iRpgDropItemCnt] = Table_GetValue(0,
								pBinaryData[4], 1,
								iStatus[0][tcbNow._work[1]], 30);
						iRpgDropItemCnt++;
					}
				}
			}

			tcbNow.md = 310;
			tcbNow.lp = 0;
			break;
		}
		case 310:
			tcbNow.md = 311;
			tcbNow.lp = 0;
			break;
		case 311:
			_TKilx(459776 + tcbNow._work[1], 459776 + tcbNow._work[1]);
			tcbNow.md = 312;
			tcbNow.lp = 0;
			break;

		case 313:
			// Status bit 0x200 sends the enemy to 314; every other enemy begins filling its gauge
			// at 317.
			if ((iStatus[5][tcbNow._work[2]] & 0x200) != 0) {
				tcbNow.md = 314;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 317;
				tcbNow.lp = 0;
			}
			break;
		case 315:
			_TLoop(10, 316);
			break;
		case 316:
			// An enemy at or below 0 HP has its status set to exactly 4096, replacing all other
			// bits. It gets a new TCB at 307 carrying the same _work[1] and _work[2].
			if (iStatus[1][tcbNow._work[2]] <= 0) {
				iStatus[5][tcbNow._work[2]] = 4096;
				TCB t = _TaskMake(307, 459264 + tcbNow._work[2]);
				t._work[1] = tcbNow._work[1];
				t._work[2] = tcbNow._work[2];
				_TKill();

			} else {
				tcbNow.md = 317;
				tcbNow.lp = 0;
			}
			break;
		// fill the action gauge until the enemy may act
		case 317:
			// Battle flag bit 4 stops every gauge; bit 2 also stops filling and, in case 325,
			// blocks starting a turn.
			if ((iBattleFlag & 4) == 0) {
				if (iStatus[4][tcbNow._work[2]] < RPG_Status_GetTimerMax(0, 1,
						tcbNow._work[2])) {
					if ((iBattleFlag & 2) == 0) {
						if (_RPGBATTLE_ACTION_CHECK_ENEMY(0) == 0) {
							iStatus[4][tcbNow._work[2]] += RPG_Status_GetSpeed(
									0, 1, tcbNow._work[2]);
							// While frame counter 14 of this enemy is positive, a full gauge wraps
							// back to 0. The gauge therefore stays below the maximum and never
							// reaches the act branch. The frame counters advance only when the
							// gauge wraps.
							if (iBattleStatusFrame[tcbNow._work[2]][14] > 0) {
								if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(
										0, 1, tcbNow._work[2])) {
									iStatus[4][tcbNow._work[2]] = 0;
									RPG_Special_FrameCount(0, tcbNow._work[2]);
								}
							} else {
								// Otherwise the gauge is clamped to the maximum. The next pass
								// then finds it not below the maximum, marks the enemy busy with
								// 0x100000 and moves on to 318.
								if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(
										0, 1, tcbNow._work[2])) {
									iStatus[4][tcbNow._work[2]] = RPG_Status_GetTimerMax(
											0, 1, tcbNow._work[2]);
								}
								RPG_Special_FrameCount(0, tcbNow._work[2]);
							}
						}
					}
				} else {

					iStatus[5][tcbNow._work[2]] |= 0x100000;
					tcbNow.md = 318;
					tcbNow.lp = 0;
				}
			}
			break;
		case 318:
			if (iStatus[3][tcbNow._work[2]] >= RPG_Status_GetBurstMax(0, 1,
					tcbNow._work[2])) {
				tcbNow.md = 319;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 319;
				tcbNow.lp = 0;
			}
			break;

		// choose between a normal attack and a special depending on HP
		case 319: {
			int _cmd = 3;

			int HPMAX = RPG_Status_GetHPMax(0, 1, tcbNow._work[2]);
			// The HP percentage is computed in fixed point with 7 fractional bits and then
			// truncated. For example, 50 of 200 HP gives (6400/200)=32, then 3200, then 25. With 1
			// of 300 HP, 128/300 is already 0, so it gives 0.
			int hppar = (((iStatus[1][tcbNow._work[2]] << 7) / HPMAX) * 100) >> 7;

			// Two action rows are read from enemy columns 34–36 and 42–43. A row is tried only
			// when its threshold par is at or above the current HP percentage, so a low-HP row can
			// wait until the enemy is hurt.
			for (int i = 0; i < 2; i++) {
				int type = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][tcbNow._work[2]], i * 3 + 34);
				int val = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][tcbNow._work[2]], i * 3 + 35);
				int par = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][tcbNow._work[2]], i * 3 + 36);
				int no = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][tcbNow._work[2]], i + 42);
				// Gives 0–100. A type 1 row with val 50 therefore fires for 50 of the 101 values,
				// and a val of 101 or more always fires.
				int cmnpar = ((AndroidGLView.rand.nextInt() & 0x7fff) % 101);
				if (par >= hppar) {
					if (type == 1) {
						if (cmnpar < val) {
							tcbNow._work[18] = no;
							_cmd = 1;
							break;
						}
					} else if (type == 2) {
						if (RPG_Status_GetBurstMax(0, 1, tcbNow._work[2]) <= iStatus[3][tcbNow._work[2]]) {
							iStatus[3][tcbNow._work[2]] = 0;
							tcbNow._work[18] = no;
							_cmd = 1;
						}
					}
				}
			}

			// Only _cmd 1 (special, _work[20] = 1) and the default 3 (normal attack, _work[20] =
			// 4) are produced above. Case 325 sends both to target selection at 327.
			switch (_cmd) {
			case 0:
				tcbNow.md = 320;
				tcbNow.lp = 0;
				tcbNow._work[20] = 0;
				break;
			case 1:
				tcbNow.md = 322;
				tcbNow.lp = 0;
				tcbNow._work[20] = 1;
				break;

			case 2:
				tcbNow.md = 323;
				tcbNow.lp = 0;
				tcbNow._work[20] = 2;
				break;
			case 3:

				tcbNow.md = 321;
				tcbNow.lp = 0;
				tcbNow._work[20] = 4;
				break;
			default:
				break;
			}
			break;
		}

		case 320:
			tcbNow.md = 324;
			tcbNow.lp = 0;
			break;
		case 321:
			tcbNow.md = 324;
			tcbNow.lp = 0;
			break;

		case 322:

			tcbNow.md = 324;
			tcbNow.lp = 0;
			break;

		case 323:

			tcbNow.md = 324;
			tcbNow.lp = 0;
			break;

		// queue this enemy for its turn
		case 324:
			// Appends this enemy's slot to the turn queue; the enemy then waits in 325 until it
			// reaches the front.
			iBattleNextActiveNoE[iBattleActiveLastIndexE] = tcbNow._work[2];
			iBattleActiveLastIndexE++;

			tcbNow.md = 325;
			tcbNow.lp = 0;
			break;

		case 325:
			if ((iBattleFlag & 2) == 0) {

				// The turn starts only when this enemy heads the queue, no other actor holds
				// battle flag 0x100000, and the party check returns less than iPartyCnt. Case 366
				// clears both 0x100000 bits set here.
				if (iBattleNextActiveNoE[0] == tcbNow._work[2]) {
					if ((iBattleFlag & 0x100000) == 0) {
						if (_RPGBATTLE_DEATH_CHECK_PARTY(0) < iPartyCnt) {

							iStatus[5][tcbNow._work[2]] &= ~0x100;
							iStatus[5][tcbNow._work[2]] |= 0x100000;
							iBattleFlag |= 0x100000;

							switch (tcbNow._work[20]) {
							case 0:
								tcbNow.md = 326;
								tcbNow.lp = 0;
								break;
							case 1:
								tcbNow.md = 327;
								tcbNow.lp = 0;
								break;

							case 2:
								tcbNow.md = 366;
								tcbNow.lp = 0;
								break;
							case 4:
								tcbNow.md = 327;
								tcbNow.lp = 0;
								break;
							}
						}
					}
				}

			}
			break;

		case 326:

			iStatus[5][tcbNow._work[2]] |= 0x100;
			tcbNow.md = 366;
			tcbNow.lp = 0;
			break;

		// pick a living party member as target, starting at a random slot
		case 327: {
			tcbNow._work[10] = -1;
			// Picks a random start slot from 0 to 2: for example 17456 % 3000 = 2456, and /1000
			// gives 2. The slots are then tried in the order 2, 0, 1, and the first one holding a
			// living member is chosen.
			int _cmd = AndroidGLView.rand.nextInt() & 0x7fff;
			_cmd = ((_cmd % 3000) / 1000);
			for (int i = 0; i < 3; i++) {
				int index = _cmd + i;
				index %= 3;
				int ch = iStatus[7][index];
				if (ch >= 0) {
					if (_RPGBATTLE_DEATH_CHECK(0, ch) == 0) {
						tcbNow._work[10] = index;
						break;
					}
				}
			}
			// When no slot qualifies, the enemy skips straight to the end of its turn.
			if (tcbNow._work[10] == -1) {
				tcbNow.md = 341;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 328;
				tcbNow.lp = 0;
			}
			break;
		}

		case 328:
			tcbNow._work[12] = 0;

			// A zero result from the miss check means a hit (case 330); any other value shows the
			// miss sprite at case 338.
			tcbNow._work[12] = _RPG_MISS_CHECK_ENEMY(0,
					iStatus[7][tcbNow._work[10]], tcbNow._work[2]);
			tcbNow.md = 329;
			tcbNow.lp = 0;
			tcbNow._work[11] = 0;
			break;
		case 329:
			// Counts 8 passes in _work[11] and draws the effect only on the first. A special
			// (_work[20] == 1) then goes on to 342, and the miss result is not used.
			if (tcbNow._work[11] >= 8) {
				if (tcbNow._work[20] == 1) {
					tcbNow.md = 342;
					tcbNow.lp = 0;
				} else if (tcbNow._work[12] == 0) {
					tcbNow.md = 330;
					tcbNow.lp = 0;
				} else {
					tcbNow.md = 338;
					tcbNow.lp = 0;
				}
			} else {
				if (tcbNow._work[11] == 0) {
					int tp = 461824;
					int op = 262272;

					_RPG_EFFECT(0, tp, op, 19,
							iBattleSpriteX[tcbNow._work[1]],
							iBattleSpriteY[tcbNow._work[1]], 1);
				}
				tcbNow._work[11]++;
			}
			break;

		case 330: {
			int tp = 461328;

			int effect = Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[2]], 41);
			_RPG_EFFECT(
					0,
					tp,
					262272,
					effect,
					RPG_Status_GetXPos(0, 0, tcbNow._work[10]),
					RPG_Status_GetYPos(0, 0, tcbNow._work[10]), 1);
			_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[10]);
			tcbNow.md = 331;
			tcbNow.lp = 0;
			break;
		}

		case 331:
			// Waits until iSceneFlag bit 0x20 is clear; cases 347, 356 and 358 wait on the same
			// bit.
			if ((iSceneFlag & 0x20) == 0) {
				tcbNow.md = 333;
				tcbNow.lp = 0;
			}
			break;

		case 332:
			tcbNow.md = 333;
			tcbNow.lp = 0;
			break;

		// apply the damage of a normal attack
		case 333: {
			int eno = iStatus[7][tcbNow._work[10]];
			// The HP number's screen position is the sum of two rows of position table 4: slot + 4
			// and slot + 12.
			int status_x = Table_GetValue(0, pBinaryData[0], 4,
					tcbNow._work[10] + 4, 0);
			int status_y = Table_GetValue(0, pBinaryData[0], 4,
					tcbNow._work[10] + 4, 1);
			int x = Table_GetValue(0, pBinaryData[0], 4,
					tcbNow._work[10] + 12, 0)
					+ status_x;
			int y = Table_GetValue(0, pBinaryData[0], 4,
					tcbNow._work[10] + 12, 1)
					+ status_y;
			int damege = _RPG_CAL_ATTACK_ENEMY(0, eno, tcbNow._work[2]);
			// HP is clamped at 0 so the displayed value and the later death check never see a
			// negative amount.
			iStatus[1][eno] -= damege;
			if (iStatus[1][eno] < 0) {
				iStatus[1][eno] = 0;
			}
			SceneValue[tcbNow._work[10] + 65] = iStatus[1][eno];
			_RPG_HP_DRAW(0, eno, 467200 + (eno << 1), 262336,
					1, tcbNow._work[10] + 65, 1000, 0,
					x, y, 0, 0, 9);
			// The damage taken feeds the victim's burst gauge, and the new gauge value is copied
			// into SceneValue for display.
			RPG_BurstGage(0, damege, eno);
			SceneValue[tcbNow._work[10] + 75] = iStatus[3][eno];

			_TKilx(461824, 462079);
			// _work[4] carries the damage amount, and the X position is offset 18 to the left of
			// the target.
			TCB t = _TaskMake(698, 461824);
			t._work[0] = 262336;
			t._work[1] = RPG_Status_GetXPos(0, 0, tcbNow._work[10]) - 18;
			t._work[2] = RPG_Status_GetYPos(0, 0, tcbNow._work[10]);
			t._work[3] = 0;
			t._work[4] = damege;
			t._work[5] = 1000;
			t._work[6] = 1;
			t._work[7] = 1;
			t._work[8] = 0;
			t._work[9] = 9;
			tcbNow.md = 334;
			tcbNow.lp = 0;
			break;
		}
		case 334:
			_TLoop(10, 335);
			break;
		case 335: {
			int eno = iStatus[7][tcbNow._work[10]];
			// A member left at 0 HP goes through the player death handling; otherwise the member's
			// drawing is reset before the turn ends.
			if (iStatus[1][eno] <= 0) {
				_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[10]);
				tcbNow.md = 336;
				tcbNow.lp = 0;
			} else {
				_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[10], eno);
				tcbNow.md = 337;
				tcbNow.lp = 0;
			}
			_TKilx(461824, 462079);
			break;
		}
		case 336:
			_TLoop(5, 337);
			break;
		case 337:
			_TLoop(10, 341);
			break;
		// the attack missed
		case 338:
			RPG_BinarySprite(0, 461824, 262336, 0, 2, 29,
					iBattleSpriteX[tcbNow._work[10]],
					iBattleSpriteY[tcbNow._work[10]]);

			tcbNow.md = 339;
			tcbNow.lp = 0;
			break;
		case 339:
			_TLoop(10, 340);
			break;

		case 340:
			_TKilx(461824, 462079);

			tcbNow.md = 341;
			tcbNow.lp = 0;
			break;

		case 341:
			tcbNow.md = 366;
			tcbNow.lp = 0;
			break;

		// show the name of the special
		case 342: {
			// Special column 20 stores the name string index plus one, so 0 means no name is shown
			// and a value of 3 shows string 2.
			int magic_name = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[18], 20) - 1;
			if (magic_name >= 0) {
				Table_String(0, 462592, 262357, 12, 216, 16777215, 6, 10,
						magic_name, 0);
				RPG_BinarySprite(0, 462592, 262356, 0, 2, 216, 0, 0);
			}

			tcbNow.md = 344;
			tcbNow.lp = 0;
			break;
		}

		case 343:
			tcbNow.md = 344;
			tcbNow.lp = 0;
			break;

		// start the special task matching its range
		case 344: {
			// Range 0 and 3 use the single-target case 346, range 1 the per-target case 353, and
			// range 2 the shared-effect case 357. A magic_object of 0 sets _work[3] to 1, so
			// targets are enemy slots; any other value sets 0, so targets are party slots.
			int magic_range = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[18], 3);
			int magic_object = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[18], 4);
			// iPlayItemEnd is cleared before the special TCB is made. Case 345 then waits until
			// that TCB's case 352 or 364 sets it back to 1.
			iPlayItemEnd = 0;

			switch (magic_range) {

			case 0:
				if (magic_object == 0) {
					TCB t = _TaskMake(346, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
					t._work[5] = 0;
				} else {
					TCB t = _TaskMake(346, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 0;
					t._work[5] = 0;
				}
				break;
			case 1:
				if (magic_object == 0) {
					TCB t = _TaskMake(353, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
					t._work[5] = 0;
				} else {
					TCB t = _TaskMake(353, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 0;
					t._work[5] = 0;
				}
				break;
			case 2:
				if (magic_object == 0) {
					TCB t = _TaskMake(357, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
					t._work[5] = 0;
				} else {
					TCB t = _TaskMake(357, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 0;
					t._work[5] = 0;
				}
				break;
			case 3:
				if (magic_object == 0) {
					TCB t = _TaskMake(346, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
					t._work[5] = 0;
				}
				break;
			}
			tcbNow.md = 345;
			tcbNow.lp = 0;
			break;
		}

		case 345:

			if (iPlayItemEnd != 0) {
				_TKilx(462592, 462607);
				tcbNow.md = 366;
				tcbNow.lp = 0;
			}
			break;

		// special on a single target
		case 346: {
			// For party targets _work[20] is the party slot and _work[21] the character number
			// from row 7. For enemy targets both are the enemy index plus 7.
			if (tcbNow._work[3] == 0) {
				tcbNow._work[20] = tcbNow._work[1];
				tcbNow._work[21] = iStatus[7][tcbNow._work[1]];
			} else {
				tcbNow._work[20] = tcbNow._work[1] + 7;
				tcbNow._work[21] = tcbNow._work[1] + 7;
			}
			// Special column 5 decides whether damage is dealt. When it is 0, no shake is played
			// and case 347 skips straight to 351.
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 5);
			int magic_effect = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 8);
			_RPG_EFFECT(0, 461824, 262272,
					magic_effect,
					RPG_Status_GetXPos(0, tcbNow._work[3],
							tcbNow._work[1]),
					RPG_Status_GetYPos(0, tcbNow._work[3],
							tcbNow._work[1]), 1);
			if (tcbNow._work[19] > 0) {
				if (tcbNow._work[3] == 0) {
					_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
				} else {
					_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
				}
			}

			tcbNow.md = 347;
			tcbNow.lp = 0;
			break;
		}
		case 347:
			if ((iSceneFlag & 0x20) == 0) {
				if (tcbNow._work[19] > 0) {
					int damage = 0;
					int eno = tcbNow._work[21];
					// Damage to a party member comes from _RPG_CAL_SPECIAL_ENEMY and also raises
					// that member's burst gauge. Damage to an enemy comes from
					// _RPG_CAL_SKILL_PARTY with the caster as the first argument.
					if (tcbNow._work[3] == 0) {
						damage = _RPG_CAL_SPECIAL_ENEMY(0, eno,
								tcbNow._work[2], tcbNow._work[0]);
						RPG_BurstGage(0, damage, eno);
					} else {
						damage = _RPG_CAL_SKILL_PARTY(0,
								tcbNow._work[2], eno, tcbNow._work[0]);
					}

					_TKilx(461824, 462079);
					TCB t = _TaskMake(698, 461824);
					t._work[0] = 262336;
					t._work[1] = RPG_Status_GetXPos(
							0, tcbNow._work[3], tcbNow._work[1])
							- 18;
					t._work[2] = RPG_Status_GetYPos(
							0, tcbNow._work[3], tcbNow._work[1]);
					t._work[3] = 0;
					t._work[4] = damage;
					t._work[5] = 1000;
					t._work[6] = 1;
					t._work[7] = 1;
					t._work[8] = 0;
					t._work[9] = 9;

					iStatus[1][eno] -= damage;
					if (iStatus[1][eno] < 0) {
						iStatus[1][eno] = 0;
					}
					// Party HP is redrawn at its table position and mirrored into SceneValue 65+
					// and 75+. Enemy HP only updates SceneValue 83 plus the enemy index.
					if (tcbNow._work[3] == 0) {
						int status_x = Table_GetValue(
								0,
								pBinaryData[0],
								4,
								tcbNow._work[1] + 4,
								0);
						int status_y = Table_GetValue(
								0,
								pBinaryData[0],
								4,
								tcbNow._work[1] + 4,
								1);
						int x = Table_GetValue(
								0,
								pBinaryData[0],
								4,
								tcbNow._work[1] + 12,
								0)
								+ status_x;
						int y = Table_GetValue(
								0,
								pBinaryData[0],
								4,
								tcbNow._work[1] + 12,
								1)
								+ status_y;

						_RPG_HP_DRAW(0, eno, 467200 + (eno << 1),
								262336, 1, tcbNow._work[1] + 65, 1000,
								0, x, y,
								0,
								0,
								9);
						SceneValue[tcbNow._work[1] + 65] = iStatus[1][eno];

						SceneValue[tcbNow._work[1] + 75] = iStatus[3][eno];
					} else {
						SceneValue[tcbNow._work[1] + 83] = iStatus[1][eno];
					}

					tcbNow.md = 348;
					tcbNow.lp = 0;
				} else {
					tcbNow.md = 351;
					tcbNow.lp = 0;
				}
			}
			break;

		case 348:
			_TLoop(10, 349);
			break;
		case 349: {
			int eno = tcbNow._work[21];
			if (iStatus[1][eno] <= 0) {
				// A defeated enemy goes to 350 to wait for sprite flag 0x4000 before the special's
				// follow-up; a defeated party member does not wait.
				if (tcbNow._work[3] == 0) {
					_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[20]);
					tcbNow.md = 351;
					tcbNow.lp = 0;
				} else {

					_RPGBATTLE_DEATH_ENEMY(0, eno);
					tcbNow.md = 350;
					tcbNow.lp = 0;
				}
			} else {
				tcbNow.md = 351;
				tcbNow.lp = 0;
			}
			break;
		}

		case 350:
			if ((iBattleSpriteFlag[tcbNow._work[21]] & 0x4000) != 0) {
				tcbNow.md = 351;
				tcbNow.lp = 0;
			}
			break;

		case 351:
			// iSpecialEnd is cleared before RPG_SpecialSet; case 352 finishes only once it reads
			// 0.
			iSpecialEnd = 0;
			RPG_SpecialSet(0, 461824, 262336, tcbNow._work[20],
					tcbNow._work[21], 0, 2, tcbNow._work[0]);
			tcbNow.md = 352;
			tcbNow.lp = 0;
			break;

		case 352:
			if (iSpecialEnd == 0) {
				if (tcbNow._work[3] == 0) {
					_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1],
							tcbNow._work[21]);
				}
				// Setting iPlayItemEnd releases the attacking enemy waiting in case 345, and this
				// special TCB then ends.
				iPlayItemEnd = 1;
				_TKill();
			}
			break;

		// special on every target, one effect per target
		case 353:
			tcbNow._work[1] = 0;
			if (tcbNow._work[3] == 0) {
				// _work[18] is the number of targets to visit: 5 party slots, or iBtlEnCnt
				// enemies. _work[1] counts through them from 0.
				tcbNow._work[18] = 5;
			} else {
				tcbNow._work[18] = iBtlEnCnt;
			}
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 5);
			tcbNow.md = 354;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;
		case 354:
			if (tcbNow._work[3] == 0) {
				tcbNow._work[20] = tcbNow._work[1];
				tcbNow._work[21] = iStatus[7][tcbNow._work[1]];
			} else {
				tcbNow._work[20] = tcbNow._work[1] + 7;
				tcbNow._work[21] = tcbNow._work[1] + 7;
			}
			// Empty party slots have a negative character number and are skipped without any
			// effect.
			if(tcbNow._work[21]<0)
			{
				tcbNow.md = 356;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}
			tcbNow.md = 355;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;
		case 355: {
			if (_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21]) != 0) {
				tcbNow.md = 356;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			int magic_effect = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 8);
			_RPG_EFFECT(0, 461824, 262272,
					magic_effect,
					RPG_Status_GetXPos(0, tcbNow._work[3],
							tcbNow._work[1]),
					RPG_Status_GetYPos(0, tcbNow._work[3],
							tcbNow._work[1]), 1);
			if (tcbNow._work[19] > 0) {
				if (tcbNow._work[3] == 0) {
					_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
				} else {
					_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
				}
			}

			tcbNow.md = 356;
			tcbNow.lp = 0;
			break;
		}

		case 356:
			// Moves to the next target only after the current effect clears bit 0x20. After the
			// last target, damage for all of them is applied together in 359.
			if ((iSceneFlag & 0x20) == 0) {
				tcbNow._work[1]++;
				if (tcbNow._work[1] < tcbNow._work[18]) {
					tcbNow.md = 354;
					tcbNow.lp = 0;
					Game(tcbNow.md);
				} else {
					tcbNow.md = 359;
					tcbNow.lp = 0;
				}
			}
			break;

		// special on every target with a single shared effect
		case 357: {
			int magic_effect = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 8);
			if (tcbNow._work[3] == 0) {
				tcbNow._work[18] = 5;
			} else {
				tcbNow._work[18] = iBtlEnCnt;
			}
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 5);
			// Plays one effect at position 0,0 for the whole side, then shakes every living target
			// when the special deals damage.
			_RPG_EFFECT(0, 461824, 262272, magic_effect, 0, 0, 1);
			if (tcbNow._work[19] > 0) {
				for (int i = 0; i < tcbNow._work[18]; i++) {
					if (tcbNow._work[3] == 0) {
						if (iStatus[7][i] >= 0
								&& _RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]) == 0) {
							_RPGBATTLE_BURU_PLAYER(0, i);
						}
					} else if (_RPGBATTLE_DEATH_CHECK(0, i + 7) == 0) {
						_RPGBATTLE_BURU_ENEMY(0, i + 7);
					}
				}
			}
			tcbNow.md = 358;
			tcbNow.lp = 0;
			break;
		}

		case 358:
			if ((iSceneFlag & 0x20) == 0) {
				tcbNow.md = 359;
				tcbNow.lp = 0;
			}
			break;

		// apply the damage of a special to every living target
		case 359: {
			int tp = 461824;
			// Clears the full range of 256 keys before making the damage-number TCBs. Each target
			// uses tp + i*4, so target 2 uses 461832 and the keys stay apart.
			_TKilx(tp, tp + 255);
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 5);
			if (tcbNow._work[19] > 0) {
				int num = 0;
				for (int i = 0; i < tcbNow._work[18]; i++) {
					if (tcbNow._work[3] == 0) {
						tcbNow._work[20] = i;
						tcbNow._work[21] = iStatus[7][i];
					} else {
						tcbNow._work[20] = i + 7;
						tcbNow._work[21] = i + 7;
					}
					if(tcbNow._work[21]>=0)
					{
						if (_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21]) == 0) {
							int damage = 0;

							if (tcbNow._work[3] == 0) {
								damage = _RPG_CAL_SPECIAL_ENEMY(0, tcbNow._work[21], tcbNow._work[2], tcbNow._work[0]);
								RPG_BurstGage(0, damage, tcbNow._work[21]);
							} else {
								// On enemy targets the damage here stays 0, so the number shown
								// and the HP subtracted are both zero.
								damage = 0;
							}

							TCB t = _TaskMake(698, tp + (i << 2));
							t._work[0] = 262336;
							t._work[1] = RPG_Status_GetXPos(0,
									tcbNow._work[3], i)
									- 18;
							t._work[2] = RPG_Status_GetYPos(0,
									tcbNow._work[3], i);
							t._work[3] = 0;
							t._work[4] = damage;
							t._work[5] = 1000;
							t._work[6] = 1;
							t._work[7] = 1;
							t._work[8] = 0;
							t._work[9] = 9;

							iStatus[1][tcbNow._work[21]] -= damage;
							if (iStatus[1][tcbNow._work[21]] < 0) {
								iStatus[1][tcbNow._work[21]] = 0;
							}
							if (tcbNow._work[3] == 0) {
								int status_x = Table_GetValue(0,
										pBinaryData[0], 4, i + 4, 0);
								int status_y = Table_GetValue(0,
										pBinaryData[0], 4, i + 4, 1);
								int x = Table_GetValue(0,
										pBinaryData[0], 4, i + 12, 0)
										+ status_x;
								int y = Table_GetValue(0,
										pBinaryData[0], 4, i + 12, 1)
										+ status_y;

								_RPG_HP_DRAW(0, tcbNow._work[21], 467200
										+ (tcbNow._work[21] << 1), 262336,
										1, i + 65, 1000,
										0, x, y, 0,
										0, 9);

								SceneValue[i + 65] = iStatus[1][tcbNow._work[21]];

								SceneValue[i + 75] = iStatus[3][tcbNow._work[21]];
							} else {
								SceneValue[i + 83] = iStatus[1][tcbNow._work[21]];
							}
							num++;
						}
					}

				}
				tcbNow.md = 360;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 363;
				tcbNow.lp = 0;
			}
			break;
		}
		case 360:
			_TLoop(10, 361);
			break;

		case 361: {
			int num = 0;
			for (int i = 0; i < tcbNow._work[18]; i++) {
				int eno = -1;
				if (tcbNow._work[3] == 0) {
					eno = iStatus[7][i];
				} else {
					eno = i + 7;
				}
				if(eno>=0)
				{
					if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
						// Counts targets that passed the death check but now have 0 HP, and runs
						// the death handling for them. Only enemy deaths lead to the wait in 362.
						if (iStatus[1][eno] <= 0) {
							if (tcbNow._work[3] == 0) {
								_RPGBATTLE_DEATH_PLAYER(0, i);
							} else {
								_RPGBATTLE_DEATH_ENEMY(0, eno);
							}
							num++;
						}
					}
				}

			}
			if (num != 0 && tcbNow._work[3] != 0) {
				tcbNow.md = 362;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 363;
				tcbNow.lp = 0;
			}
			break;
		}
		// wait until every dying enemy has finished its death animation
		case 362: {
			int num = 0;
			for (int i = 0; i < tcbNow._work[18]; i++) {
				int eno = i + 7;
				// Keeps waiting while any enemy that still passes the death check has not yet set
				// sprite flag 0x4000.
				if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
					if ((iBattleSpriteFlag[eno] & 0x4000) == 0) {
						num = 1;
						break;
					}
				}
			}
			if (num == 0) {
				tcbNow.md = 363;
				tcbNow.lp = 0;
			}
			break;
		}
		case 363: {
			int tp = 461824;
			iSpecialEnd = 0;
			for (int i = 0; i < tcbNow._work[18]; i++) {
				int no = -1;
				int eno = -1;
				if (tcbNow._work[3] == 0) {
					no = i;
					eno = iStatus[7][i];
				} else {
					no = i + 7;
					eno = i + 7;
				}
				if(eno>=0)
				{
					// Follow-up specials go only to targets still above 0 HP, each at a TP key 15
					// higher than the last.
					if( iStatus[1][eno] > 0)
					{
						RPG_SpecialSet(0, tp, 262336, no,
								eno, 0, 2, tcbNow._work[0]);
						tp += 15;
					}

				}

			}
			tcbNow.md = 364;
			tcbNow.lp = 0;
			break;
		}

		case 364:
			if (tcbNow._work[3] == 0) {
				for (int i = 0; i < 5; i++) {
					if (iStatus[7][i] >= 0) {
						_RPGBATTLE_PLAYER_DRAW_INIT(0, i, iStatus[7][i]);
					}
				}
			}
			iPlayItemEnd = 1;
			_TKill();
			break;

		// end of the turn: drop this enemy from the queue and reset its gauge
		case 366: {
			int i;
			// Removes the head of the queue by shifting left. For example, [8,9,10] with length 3
			// becomes [9,10,-1] with length 2. This relies on case 325 having started the turn
			// only when this enemy was at index 0.
			for (i = 0; i < iBattleActiveLastIndexE - 1; i++) {
				iBattleNextActiveNoE[i] = iBattleNextActiveNoE[i + 1];
			}
			iBattleNextActiveNoE[i] = -1;
			iBattleActiveLastIndexE--;
			_TKilx(480000, 480255);
			iBattleFlag &= ~0x100000;
			iStatus[5][tcbNow._work[2]] &= ~0x100000;
			// Empties the gauge and clears both busy bits, so the next actor may start and this
			// enemy fills from 0 again at 317.
			iStatus[4][tcbNow._work[2]] = 0;
			tcbNow.md = 317;
			tcbNow.lp = 0;
			break;
		}
		}
	}
}
