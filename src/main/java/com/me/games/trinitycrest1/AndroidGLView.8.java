/*
 * Keeps the shared static state of an RPG and the routines that read it. Inventory arrays feed
 * three list builders (crests, sellable goods, shop stock), which fill one parallel pair of index
 * and type arrays that a menu reads back. One event's state can be saved to a single snapshot slot
 * and written back later. The battle helpers compute damage, miss, critical and burst gauge from
 * stats and from rows of iStatus and the binary tables. Party members sit at indices 0–6 and
 * enemies at 7 onward, so every enemy loop adds 7. RPG_WorkInit must run before the snapshot or
 * event arrays are used.
 */
package com.me.games.trinitycrest1;

import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * Eight x/y offset pairs filled by RPG_WorkInit; the two arrays are read together at the same
	 * index.
	 */
	static int[] iScreenShakeX;
	static int[] iScreenShakeY;

	static EvtSp PlayerStatus;
	static EvtSp[] EvtStatus;
	static EvtSp EvtStatusRsm;
	static ObjReq objEvtResume;
	/**
	 * Rows used here: 0 holds the enemy's table row, 1 is zeroed on group death, 3 is the burst
	 * gauge, 5 holds bit flags (0x1000 marks death handled, 0x100 halves damage taken), 6 is the
	 * party miss cooldown, 7 maps a party slot to a character index (negative means empty).
	 */
	static int[][] iStatus;

	static byte[] iAccessorieCnt;
	/**
	 * Output of the list builders: entry k is item number iAccessorieCntBuf[k] with kind
	 * bAccessorieCntBufType[k], for k below iAccessorieCntMAX. Each builder resets the count, so
	 * only the last list built survives.
	 */
	static int[] iAccessorieCntBuf;
	static byte[] bAccessorieCntBufType;
	static int iAccessorieCntMAX;

	static byte[] iRpgItem;
	static byte[] iRpgCreast;
	static int[][] iRpgPutAccessorie;

	static int iPartyCnt;
	static int iBtlEnCnt;

	static int[] iBattleSpriteNo;
	static int[] iBattleSpriteX;
	static int[] iBattleSpriteY;
	static int[] iBattleSpriteTP;
	static int[] iBattleSpriteOP;
	static int[] iBattleSpriteFlag;

	static int[][] iBattleStatusFrame;
	static int[][] iBattleStatusValue;

	static int[] iBattleCommandIndexBak;
	static int iBattleCommandCount;

	/**
	 * Lists crest indices 0–7 whose owned count is positive, tagged kind 1; for counts
	 * {0,2,0,1,0,0,0,0} the list becomes [1,3] with length 2.
	 */
	public void RPG_CrestBuf(int iDummy) {
		iAccessorieCntMAX = 0;
		for (int i = 0; i < 8; i++) {
			if (iRpgCreast[i] > 0) {
				iAccessorieCntBuf[iAccessorieCntMAX] = i;
				bAccessorieCntBufType[iAccessorieCntMAX] = 1;
				iAccessorieCntMAX++;
			}
		}

	}

	/**
	 * Builds the sellable list in two passes: items first (kind 0), then accessories (kind 1), so
	 * item entries always come before accessory entries.
	 */
	public void RPG_SaleBuf(int iDummy) {
		int CostItem;
		// アイテム
		iAccessorieCntMAX = 0;
		for (int i = 0; i < 32; i++) {
			if (iRpgItem[i] > 0) {
				CostItem = Table_GetValue(0, pBinaryData[3], 0, i, 5);
				// An item qualifies only when column 5 of its table row is positive and column 18
				// is zero.
				if (CostItem > 0
						&& Table_GetValue(0, pBinaryData[3], 0, i, 18) == 0) {
					iAccessorieCntBuf[iAccessorieCntMAX] = i;
					bAccessorieCntBufType[iAccessorieCntMAX] = 0;
					iAccessorieCntMAX++;

				}
			}
		}

		// Accessory number 0 is never listed. The count used is what remains after equipped copies
		// are taken away, so fully equipped accessories are left out.
		for (int i = 1; i < 150; i++) {
			if (RPG_AccessorieCnt(0, i) > 0) {
				CostItem = Table_GetValue(0, pBinaryData[2], 0, i, 10);
				if (CostItem > 0) {
					iAccessorieCntBuf[iAccessorieCntMAX] = i;
					bAccessorieCntBufType[iAccessorieCntMAX] = 1;
					iAccessorieCntMAX++;
				}
			}
		}

	}

	/**
	 * The entry count comes from column 0 of row 1 of the shop's page. Each row i then gives the
	 * kind (column 1) and the number (column 2), copied in table order without any filtering.
	 */
	public void RPG_BuyBuf(int iDummy, int shopNo) {
		int max = Table_GetValue(0, pBinaryData[10], shopNo, 1, 0);
		iAccessorieCntMAX = 0;
		for (int i = 0; i < max; i++) {
			int type = Table_GetValue(0, pBinaryData[10], shopNo, i, 1);
			int no = Table_GetValue(0, pBinaryData[10], shopNo, i, 2);

			bAccessorieCntBufType[iAccessorieCntMAX] = (byte)type;
			iAccessorieCntBuf[iAccessorieCntMAX] = no;
			iAccessorieCntMAX++;
		}

	}

	// ボリューム設定
	void RPG_VolumeSet(int iDummy, int add) {
	}

	public void RPG_TextCleaer(int iDummy, int no) {

	}

	public void RPG_TextFlash(int iDummy, int no) {

	}

	public void RPG_TextAppend(int iDummy, int no, int iData) {

	}

	/**
	 * There is only one snapshot slot, so a second suspend before a resume overwrites the first.
	 * Only the fields copied here survive; any other field of e is not saved.
	 */
	public void RPG_EventSuspend(int iDummy, ObjReq _evtobj, EvtSp e) {

		_CopyObj(_evtobj, objEvtResume);

		EvtStatusRsm.iXpos = e.iXpos;
		EvtStatusRsm.iYpos = e.iYpos;
		EvtStatusRsm.iState = e.iState;
		EvtStatusRsm.iDirection = e.iDirection;
		int i;

		for (i = 0; i < 14; i++)
			EvtStatusRsm.iActStatus[i] = e.iActStatus[i];
		for (i = 0; i < 18; i++)
			EvtStatusRsm.iActWork[i] = e.iActWork[i];
		for (i = 0; i < 5; i++)
			EvtStatusRsm.iWork[i] = e.iWork[i];

		EvtStatusRsm.iEvtAdrPage = e.iEvtAdrPage;
		EvtStatusRsm.iEvtDataNo = e.iEvtDataNo;
		EvtStatusRsm.iEvtPageNo = e.iEvtPageNo;
		EvtStatusRsm.iEvtManejerType = e.iEvtManejerType;

		EvtStatusRsm.iEvtNowPos = e.iEvtNowPos;
		EvtStatusRsm.iEvtNowAdr = e.iEvtNowAdr;
		EvtStatusRsm.iEvtPageMax = e.iEvtPageMax;

		EvtStatusRsm.iEvtLocalPross = e.iEvtLocalPross;
		EvtStatusRsm.iMCharNo = e.iMCharNo;
		EvtStatusRsm.iMActionNo = e.iMActionNo;

		for (i = 0; i < 3; i++) {
			EvtStatusRsm.iEvtAdrManejer[i] = e.iEvtAdrManejer[i];
			EvtStatusRsm.iEvtPageEventMax[i] = e.iEvtPageEventMax[i];
		}

		for (i = 0; i < 4; i++) {
			EvtStatusRsm.iMDirection[i] = e.iMDirection[i];
			EvtStatusRsm.iMWork[i] = e.iMWork[i];
		}
	}

	/**
	 * Mirror of RPG_EventSuspend: it writes back exactly the fields that were saved, so it returns
	 * whatever the most recent suspend stored.
	 */
	public void RPG_EventResume(int iDummy, ObjReq _evtobj, EvtSp e) {

		_CopyObj(objEvtResume, _evtobj);

		e.iXpos = EvtStatusRsm.iXpos;
		e.iYpos = EvtStatusRsm.iYpos;
		e.iState = EvtStatusRsm.iState;
		e.iDirection = EvtStatusRsm.iDirection;
		int i;

		for (i = 0; i < 14; i++)
			e.iActStatus[i] = EvtStatusRsm.iActStatus[i];

		for (i = 0; i < 18; i++)
			e.iActWork[i] = EvtStatusRsm.iActWork[i];

		for (i = 0; i < 5; i++)
			e.iWork[i] = EvtStatusRsm.iWork[i];

		e.iEvtAdrPage = EvtStatusRsm.iEvtAdrPage;
		e.iEvtDataNo = EvtStatusRsm.iEvtDataNo;
		e.iEvtPageNo = EvtStatusRsm.iEvtPageNo;
		e.iEvtManejerType = EvtStatusRsm.iEvtManejerType;

		e.iEvtNowPos = EvtStatusRsm.iEvtNowPos;
		e.iEvtNowAdr = EvtStatusRsm.iEvtNowAdr;
		e.iEvtPageMax = EvtStatusRsm.iEvtPageMax;

		e.iEvtLocalPross = EvtStatusRsm.iEvtLocalPross;
		e.iMCharNo = EvtStatusRsm.iMCharNo;
		e.iMActionNo = EvtStatusRsm.iMActionNo;

		for (i = 0; i < 3; i++) {
			e.iEvtAdrManejer[i] = EvtStatusRsm.iEvtAdrManejer[i];
			e.iEvtPageEventMax[i] = EvtStatusRsm.iEvtPageEventMax[i];
		}

		for (i = 0; i < 4; i++) {
			e.iMDirection[i] = EvtStatusRsm.iMDirection[i];
			e.iMWork[i] = EvtStatusRsm.iMWork[i];
		}

	}

	// Owned count minus the copies equipped by party members
	public int RPG_AccessorieCnt(int iDummy, int no) {
		// A count of zero or less is returned as is, with no scan.
		int cnt = iAccessorieCnt[no];
		if (cnt > 0) {
			// Scans all seven party slots and the three accessory slots of each occupied one; slot
			// 3 of the same rows belongs to crests.
			for (int i = 0; i < 7; i++) {
				if (iStatus[7][i] >= 0) {

					for (int j = 0; j < 3; j++) {
						if (no == iRpgPutAccessorie[iStatus[7][i]][j]) {
							// The count stops at zero. For example, with 2 owned and three members
							// each wearing one, the result is 0, not -1.
							if (cnt == 0) {
								break;
							}
							cnt--;
						}
					}
				}
			}
		}
		return cnt;
	}

	public void RPG_WorkInit(int iDummy) {

		// Fills fixed shake offsets into arrays that already exist; the 50 event objects and the
		// snapshot objects are created fresh on every call.
		iScreenShakeX[0] = -1;
		iScreenShakeX[1] = 0;
		iScreenShakeX[2] = 1;
		iScreenShakeX[3] = 0;
		iScreenShakeX[4] = -1;
		iScreenShakeX[5] = 0;
		iScreenShakeX[6] = 0;
		iScreenShakeX[7] = 1;

		iScreenShakeY[0] = -1;
		iScreenShakeY[1] = 1;
		iScreenShakeY[2] = 0;
		iScreenShakeY[3] = -1;
		iScreenShakeY[4] = 0;
		iScreenShakeY[5] = 1;
		iScreenShakeY[6] = -1;
		iScreenShakeY[7] = 1;

		for (int i = 0; i < 50; i++) {
			EvtStatus[i] = new EvtSp();
		}

		PlayerStatus = new EvtSp();
		EvtStatusRsm = new EvtSp();
	}

	/**
	 * After this call, PlayerStatus, EvtStatusRsm and every EvtStatus slot are null until
	 * RPG_WorkInit runs again.
	 */
	public void RPG_WorkRelease(int iDummy) {

		for (int i = 0; i < 50; i++) {
			EvtStatus[i] = null;
		}
		PlayerStatus = null;
		EvtStatusRsm = null;
		objEvtResume = null;
	}

	public void _RPGBATTLE_DEATH_PLAYER(
			int iDummy
			, int no
	) {
		TCB t;
		int eno;

		// no is a party slot and eno is the character it maps to. The flag, the task id (459520
		// plus eno) and the effect all use these values.
		eno = iStatus[7][no];
		iStatus[5][eno] |= 0x1000;

		_TKilx(459520 + eno, 459520 + eno);
		t = _TaskMake(421, 459520 + eno);
		t._work[1] = no;
		t._work[2] = eno;

		_RPGBATTLE_PLAYER_EFFECT_INIT(0, no, eno, false);
	}

	public void _RPGBATTLE_DEATH_ENEMY(int iDummy, int eno) {
		TCB t;
		int se = 0;
		int flag;

		// Column 40 of the enemy's row selects one of two paths: zero handles only this enemy, and
		// nonzero handles every enemy that is not yet flagged.
		flag = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][eno], 40);
		if (flag == 0) {

			// The 0x1000 check makes a second call for the same enemy do nothing, so the task,
			// sprite and sound are not repeated.
			if ((iStatus[5][eno] & 0x1000) == 0) {
				iStatus[5][eno] |= 0x1000;

				_TKilx(459264 + eno, 459264 + eno);
				t = _TaskMake(307, 459264 + eno);
				t._work[1] = eno;
				t._work[2] = iStatus[7][eno];

				_RPGBATTLE_DEATH_CLEAR_ENEMY_A(0, eno);
				RPG_EnemySprite(0, iBattleSpriteTP[eno], iBattleSpriteOP[eno],
						iBattleSpriteNo[eno], 4, eno, iStatus[7][eno],
						iBattleSpriteX[eno], iBattleSpriteY[eno]);
				se = 1;

			}
		} else {
			for (int i = 0; i < iBtlEnCnt; i++) {
				int ch = i + 7;
				if ((iStatus[5][ch] & 0x1000) == 0) {

					_TKilx(459264 + ch, 459264 + ch);
					iStatus[1][ch] = 0;
					iStatus[5][ch] |= 0x1000;

					t = _TaskMake(307, 459264 + ch);
					t._work[1] = ch;
					t._work[2] = iStatus[7][ch];

					_RPGBATTLE_DEATH_CLEAR_ENEMY_A(0, ch);
					RPG_EnemySprite(0, iBattleSpriteTP[ch],
							iBattleSpriteOP[ch], iBattleSpriteNo[ch], 4, ch,
							iStatus[7][ch], iBattleSpriteX[ch],
							iBattleSpriteY[ch]);
					se = 1;
				}
			}

		}

		// The sound plays once per call, however many enemies were handled, and not at all when
		// none were.
		if (se != 0) {
			_RPG_SE_PLAY(0, 2);
		}
	}

	/**
	 * Returns 1 as soon as any living enemy has bit 0x100000 set in row 5, otherwise 0.
	 */
	public int _RPGBATTLE_ACTION_CHECK_ENEMY(int iDummy) {
		for (int i = 0; i < iBtlEnCnt; i++) {
			int ch = i + 7;
			if (_RPGBATTLE_DEATH_CHECK(0, ch) == 0) {
				if ((iStatus[5][ch] & 0x100000) != 0) {
					return 1;
				}
			}
		}
		return 0;
	}

	public int _RPG_CAL_ATTACK_PARTY(
			int iDummy
			, int ch
			, int eno
	) {

		int damege;
		int val00 = RPG_Status_GetAttack(0, 0, ch);
		int val01 = RPG_Status_GetDefend(0, 1, eno);

		int pattr = RPG_Status_GetAttributeAtk(0, 0, ch, -1);
		int eattr = RPG_Status_GetAttributeDef(0, 1, eno, pattr);

		// The base damage is attack squared over defense, then scaled by the attribute percent.
		// For example, attack 50, defense 25 and attribute 150 give 100 and then 150.
		damege = (val00 * val00) / val01;
		damege = (damege * eattr) / 100;

		// ダメージ値を振る
		if (damege > 10) {
			// Because % and / group left to right, this adds (r % damage) / 10; for damage 150
			// that is 0–14. Masking with 0x7FFF keeps r between 0 and 32767, so the result is
			// never negative.
			damege += (rand.nextInt() & 0x7FFF) % damege / 10;
		}

		// Status slot 26 scales the damage as a percent when its frame counter is active; bit
		// 0x100 is applied after that and halves the result.
		if (iBattleStatusFrame[eno][26] > 0) {
			damege = (iBattleStatusValue[eno][26] * damege) / 100;
		}

		if ((iStatus[5][eno] & 0x100) != 0) {
			damege >>= 1;
		}

		return damege;

	}

	public int _RPG_CAL_BURST_PARTY(
			int iDummy
			, int ch
			, int eno
	) {

		int damege;
		int val00 = RPG_Status_GetAttack(0, 0, ch);
		int val01 = RPG_Status_GetDefend(0, 1, eno);
		int burst = RPG_Status_GetBurstAttack(0, 0, ch);
		// The burst percent scales the squared attack before the division by defense. Defense is
		// raised to at least 1 first, so the division cannot be by zero.
		int atk = (val00 * val00) * burst / 100;

		int pattr = RPG_Status_GetAttributeAtk(0, 0, ch, -1);
		int eattr = RPG_Status_GetAttributeDef(0, 1, eno, pattr);

		if (val01 <= 0) {
			val01 = 1;
		}
		damege = (atk / val01) * eattr / 100;

		if (damege > 10) {
			damege += (rand.nextInt() & 0x7FFF) % (damege / 10);
		}
		if (iBattleStatusFrame[eno][26] > 0) {
			damege = (iBattleStatusValue[eno][26] * damege) / 100;
		}

		if ((iStatus[5][eno] & 0x100) != 0) {
			damege >>= 1;
		}

		return damege;
	}

	public int _RPG_CAL_SKILL_PARTY(
			int iDummy
			, int ch
			, int eno
			, int magicNo
	) {

		int damege;
		int type;
		int val00;
		int val01;

		// Column 2 chooses physical stats when it is 0 and magic stats otherwise; column 5 is a
		// power percent.
		type = Table_GetValue(0, pBinaryData[1], 15, magicNo, 2);
		int mag
				= Table_GetValue(0, pBinaryData[1], 15, magicNo, 5);
		int pattr = RPG_Status_GetAttributeAtk(0, 0, ch, magicNo);
		int eattr = RPG_Status_GetAttributeDef(0, 1, eno, pattr);

		if (type == 0) {
			val00 = RPG_Status_GetAttack(0, 0, ch);
			val01 = RPG_Status_GetDefend(0, 1, eno);

		} else {
			val00 = RPG_Status_GetMagicAtk(0, 0, ch);
			val01 = RPG_Status_GetMagicDef(0, 1, eno);

		}
		if (val01 <= 0) {
			val01 = 1;
		}
		// Example: attack 40, defense 20, power 150, attribute 100 gives 1600/20 = 80, then 120,
		// then 120. The random bonus r % 12 then adds 0–11.
		damege = ((val00 * val00) / val01 * mag / 100) * eattr / 100;

		// Here status slot 27 scales the damage before the random bonus, unlike the physical
		// formulas.
		if (iBattleStatusFrame[eno][27] > 0) {
			damege
					= (iBattleStatusValue[eno][27] * damege) / 100;
		}

		if (damege > 10) {
			damege += (rand.nextInt() & 0x7FFF) % (damege / 10);
		}

		if ((iStatus[5][eno] & 0x100) != 0) {

			damege >>= 1;
		}

		return damege;
	}

	public int _RPG_CAL_ATTACK_ENEMY(
			int iDummy
			, int ch
			, int eno
	) {
		int damege;
		int val00 = RPG_Status_GetAttack(0, 1, eno);
		int val01 = RPG_Status_GetDefend(0, 0, ch);

		damege = (val00 * val00) / val01;

		// ダメージ値を振る
		if (damege > 10) {
			damege += (rand.nextInt() & 0x7FFF) % (damege / 10);
		}

		// For enemy attacks the halving comes before the slot 26 scaling, so integer rounding can
		// differ from the party order.
		if ((iStatus[5][ch] & 0x100) != 0) {
			damege >>= 1;
		}

		if (iBattleStatusFrame[ch][26] > 0) {
			damege = (iBattleStatusValue[ch][26] * damege) / 100;
		}

		return damege;
	}

	public int _RPG_CAL_SPECIAL_ENEMY(
			int iDummy
			, int ch
			, int eno
			, int mgno
	) {
		int damege;
		int val01;
		int type;
		int atk;

		// The skill row in enemy page 5 supplies the kind (column 2) and a fixed attack value
		// (column 5); the enemy's own attack stat is not used.
		type = Table_GetValue(0, pBinaryData[4], 5, mgno
				, 2);
		atk = Table_GetValue(0, pBinaryData[4], 5, mgno
				, 5);

		if (type == 0) {

			val01 = RPG_Status_GetDefend(0, 0, ch);
			damege = (atk * atk) / val01;
			if (iBattleStatusFrame[ch][26] > 0) {
				damege
						= (iBattleStatusValue[ch][26] * damege)
						/ 100;
			}

		} else {

			val01 = RPG_Status_GetMagicDef(0, 0, ch);
			if (val01 <= 0) {
				val01 = 1;
			}
			damege = (atk * atk) / val01;
			if (iBattleStatusFrame[ch][27] > 0) {
				damege
						= (iBattleStatusValue[ch][27] * damege)
						/ 100;
			}
		}

		// ダメージ値を振る
		if (damege > 10) {
			damege += (rand.nextInt() & 0x7FFF) % (damege / 10);
		}

		if ((iStatus[5][ch] & 0x100) != 0) {
			damege >>= 1;
		}

		return damege;
	}

	public int _RPG_MISS_CHECK_PARTY(
			int iDummy
			, int ch
			, int eno
	) {

		// A miss has roughly a 3% chance, and after a miss the cooldown is set to 2. The next two
		// calls then only count it down (2→1→0) and return 0, and the call after that rolls again.
		if (iStatus[6][ch] <= 0) {
			if (((rand.nextInt() & 0x7FFF) % 10000) >= 9700) {
				iStatus[6][ch] = 2;
				return 1;

			}
		} else {
			iStatus[6][ch]--;
		}

		return 0;
	}

	public int _RPG_MISS_CHECK_ENEMY(
			int iDummy
			, int ch
			, int eno
	) {
		int val;

		// Column 24 of the enemy's row acts as a hit percent: 90 gives about a 10% miss, 100 or
		// more never misses, and 0 or less always misses.
		val = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][eno], 24);

		if (((rand.nextInt() & 0x7FFF) % 100) >= val) {

			return 1;
		}
		return 0;
	}

	public int _RPG_GET_CreastCnt(
			int iDummy
			, int no
	) {

		// Counts crests still free by subtracting every party member whose crest slot (column 3)
		// holds this number. It returns early once the count reaches zero, so 1 owned and 2
		// equipped gives 0.
		int cnt = iRpgCreast[no];

		for (int i = 0; i < 7; i++) {
			if (iStatus[7][i] >= 0) {

				if (no == iRpgPutAccessorie[iStatus[7][i]][3]) {
					if (cnt == 0) {
						return cnt;
					}
					cnt--;
				}
			}
		}

		return cnt;

	}

	public int _RPG_GET_AccessorieCnt(
			int iDummy
			, int no
			, int type
	) {
		// Same as RPG_AccessorieCnt, but it looks at only one equipment column, given by type.
		int cnt = iAccessorieCnt[no];
		if (cnt > 0) {
			for (int i = 0; i < 7; i++) {
				if (iStatus[7][i] >= 0) {

					if (no == iRpgPutAccessorie[iStatus[7][i]][type]) {
						if (cnt == 0) {
							return cnt;
						}
						cnt--;
					}
				}
			}
		}

		return cnt;
	}

	public void RPG_BurstGage(
			int iDummy
			, int dm
			, int ch
	) {
		int HPMAX;
		int BGMAX;
		int bgage;
		if (dm > 0) {

			// Indices below 7 are read as party stats and the rest as enemy stats.
			if (ch < 7) {
				HPMAX = RPG_Status_GetHPMax(0, 0, ch);
				BGMAX = RPG_Status_GetBurstMax(0, 0, ch);
			} else {

				HPMAX = RPG_Status_GetHPMax(0, 1, ch);
				BGMAX = RPG_Status_GetBurstMax(0, 1, ch);
			}
			// The gauge gain is (damage × 128 / max HP) × 100, with a floor of 1. For 50 damage
			// against 400 max HP: 6400/400 = 16, giving 1600. For 2 damage, 256/400 = 0, so the
			// gain is 1. The gauge is then capped at BGMAX.
			bgage = (dm << 7) / HPMAX;
			bgage *= 100;
			if (bgage <= 0) {

				bgage = 1;
			}
			iStatus[3][ch] += bgage;
			if (BGMAX < iStatus[3][ch]) {
				iStatus[3][ch] = BGMAX;
			}
		}

	}

	public void _RPGBATTLE_BURU_ENEMY(int iDummy, int eno) {
		int flag;
		// Column 3 selects single or whole-group mode, as column 40 does for death; both paths set
		// sprite mode 3 and bit 0x02.
		flag = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][eno], 3);
		if (flag == 0) {
			if ((iStatus[5][eno] & 0x1000) == 0) {
				RPG_EnemySprite(0, iBattleSpriteTP[eno], iBattleSpriteOP[eno],
						iBattleSpriteNo[eno], 3, eno, iStatus[7][eno],
						iBattleSpriteX[eno], iBattleSpriteY[eno]);
				iBattleSpriteFlag[eno] |= 0x02;
			}

		} else {
			for (int i = 0; i < iBtlEnCnt; i++) {
				int ch = i + 7;
				if (_RPGBATTLE_DEATH_CHECK(0, ch) == 0) {

					RPG_EnemySprite(0, iBattleSpriteTP[ch]
							, iBattleSpriteOP[ch], iBattleSpriteNo[ch], 3, ch
							, iStatus[7][ch], iBattleSpriteX[ch]
							, iBattleSpriteY[ch]);
					iBattleSpriteFlag[ch] |= 0x02;
				}

			}
		}
	}

	public void _RPGBATTLE_BURU_PLAYER(
	        int iDummy
            , int no
    ) {
		int cno = iStatus[7][no];
		RPG_PlayerSprite(0, iBattleSpriteTP[no], iBattleSpriteOP[no], 0, 1,
				cno + 70, no, cno, RPG_Status_GetXPos(0, 0, no),
				RPG_Status_GetYPos(0, 0, no));
		iBattleSpriteFlag[cno] |= 0x02;
	}

	public int _RPG_CAL_CHECK_CRITICAL_PARTY(int iDummy, int ch) {
		int ret = 0;

		// Critical is a percent roll: a value of 0 never hits, and 100 or more always hits.
		if (((rand.nextInt() & 0x7FFF) % 100) < RPG_Status_GetCritical(
				0, 0, ch)) {
			ret = 1;
		}
		return ret;
	}

	public int _RPG_CAL_CHECK_CRITICAL_ENEMY(int iDummy, int eno) {
		int ret = 0;

		if (((rand.nextInt() & 0x7FFF) % 100) < RPG_Status_GetCritical(
				0, 1, eno)) {
			ret = 1;
		}
		return ret;
	}

	/**
	 * Walks from no backward (type nonzero) or forward, wrapping around, and returns the first
	 * enemy still alive. The loop runs one more time than the enemy count, so the start is checked
	 * again. If none are alive, the index where the walk stopped is returned.
	 */
	public int _RPGBATTLE_CUR_CHECK_ENEMY(int iDummy, int no, int type) {
		for (int i = 0; i <= iBtlEnCnt; i++) {
			if (_RPGBATTLE_DEATH_CHECK(0, no + 7) == 0) {
				return no;

			}

			if (type != 0) {
				no--;
				if (no < 0) {
					no = iBtlEnCnt - 1;
				}

			} else {
				no++;
				if (no >= iBtlEnCnt) {
					no = 0;
				}

			}
		}

		return no;

	}

	public int _RPGBATTLE_CUR_CHECK_PLAYER(int iDummy, int no, int type) {

		for (int i = 0; i <= iPartyCnt; i++) {
			// Life is checked on the mapped character iStatus[7][no], but the walk and the return
			// value use party slots.
			if (_RPGBATTLE_DEATH_CHECK(0, iStatus[7][no]) == 0) {
				return no;
			}

			if (type != 0) {
				no--;
				if (no < 0) {
					no = iPartyCnt - 1;
				}

			} else {
				no++;
				if (no >= iPartyCnt) {
					no = 0;
				}

			}
		}

		return no;
	}

	public int RPG_GetPrevCommandChar(int iDummy) {

		int i;
		int no;

		// Walks backward through the recorded commands and counts the steps. A negative entry ends
		// the walk with 0. For recorded [a,b,c] where c's slot 14 frame is active and b's is zero,
		// the result is 2.
		no = iBattleCommandCount - 1;
		int ret = 0;
		if (no >= 0) {
			for (i = no; i >= 0; i--) {
				ret++;
				if (iBattleCommandIndexBak[i] < 0) {
					break;
				}
				int st = iBattleStatusFrame[iBattleCommandIndexBak[i]][14];
				if (st == 0) {

					return ret;
				}
			}
		}
		return 0;
	}

	/**
	 * Resets all 38 status slots, both frame counters and values, for one combatant.
	 */
	public void RPG_StatusValueClear(int iDummy, int ch) {
		int i;
		for (i = 0; i < 38; i++) {

			iBattleStatusFrame[ch][i] = 0;
			iBattleStatusValue[ch][i] = 0;

		}
	}

	/**
	 * Shared by every roll in this class; each call masks its output to 0–32767 before taking a
	 * modulo.
	 */
	public static Random rand;

	/**
	 * Pages read here: 1 for skills, 2 for accessories, 3 for items, 4 for enemies, and 10 for
	 * shops, all through Table_GetValue.
	 */
	public static byte[][] pBinaryData;

}
