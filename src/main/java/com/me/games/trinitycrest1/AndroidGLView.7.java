/*
 * Builds the shared selection list used by menus, sets up party status and starting inventory from
 * binary tables, queues sprite, text, number and effect tasks, and does collision tests for
 * battles and map movement. All data lives in static arrays, so every instance shares one state.
 * The builders (RPG_ReferenceBuf_Init, RPG_ItemBuf, RPG_WeaponBuf, RPG_WorldBuf,
 * RPG_AccessorieBuf) all reset iAccessorieCntMAX and overwrite iAccessorieCntBuf and
 * bAccessorieCntBufType. The list therefore holds only the result of the last builder called, and
 * a caller must read it before another builder runs. Draw helpers only queue a task through
 * _TaskMake with parameters in its _work slots.
 */
package com.me.games.trinitycrest1;

import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Tables read through Table_GetValue, chosen by index; the code here reads indices 0 to 4 and
	 * 7 to 9.
	 */
	public static byte[][] pBinaryData;

	/**
	 * One entry per map number; a null entry makes RPG_MapPassCheck call RPG_Map_Setup before
	 * reading it.
	 */
	public static byte[][] pMapData;

	static int iSceneFlag;

	static int[] iMapDataX;
	static int[] iMapDataY;
	static int[] iMapDataPosStatus;

	static byte[] iRpgItem;
	static byte[] iRpgCreast;
	static byte[] iAccessorieCnt;

	static int[] iAccessorieCntBuf;
	static byte[] bAccessorieCntBufType;
	static int iAccessorieCntMAX;
	static byte[] bItemListFlag;
	static int[] iBattleSpriteFlag;

	static int[] iBattleSpriteActionNo;
	static int[] iBattleSpriteBinNo;
	static int[] iBattleSpritePageNo;

	static int[][] iBattleStatusFrame;

	static int iBtlEnCnt;

	static int iEvtCnt;
	static EvtSp[] EvtStatus;
	static EvtSp PlayerStatus;

	/**
	 * Indexed as iStatus[field][character]; party characters use columns 0 to 6, and the death
	 * checks read enemies from column 7 on.
	 */
	static int[][] iStatus;
	static int[][] iRpgPutAccessorie;
	static int[][] iRpgPutAccessorieResume;
	static int[] iBtlItemUse;

	/**
	 * Lists table rows of the kind chosen by type and returns how many listed rows have their
	 * bItemListFlag bit set. Cases 0 to 2 keep rows of pBinaryData[2] whose column 2 equals type,
	 * and cases 4 and 5 keep rows of pBinaryData[3] whose column 18 is zero or nonzero. Case 3
	 * lists indices 0 to 7 without any table check. Only rows with a nonzero data column are
	 * listed, and a negative column value ends the scan early.
	 */
	public int RPG_ReferenceBuf_Init(int iDummy, int type) {
		int cnt;
		int use_cnt = 0;
		int r;
		int dat;

		iAccessorieCntMAX = 0;
		iAccessorieCntBuf[0] = 0;

		switch (type) {
			case 0:
				for (cnt = 0 + 1; cnt < 150; cnt++) {
					r = -1;
					// iAccessorieCntMAX never passes cnt, so this -1 always lands past the part
					// already filled and marks the end of the list.
					iAccessorieCntBuf[cnt] = r;
					r = Table_GetValue(0, pBinaryData[2], 0, cnt, 2);
					dat = Table_GetValue(0, pBinaryData[2], 0, cnt, 1);
					if (r < 0)
						break;
					if (r == 0 && dat != 0) {
						// The byte index is shifted by 40 but the bit index is not, so row 3 tests
						// bit 3 of byte (43 >> 3) = 5.
						if ((bItemListFlag[((cnt + 40)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 1;
						iAccessorieCntMAX += 1;
					}
				}
				break;
			case 1:
				for (cnt = 0 + 1; cnt < 150; cnt++) {
					r = -1;
					iAccessorieCntBuf[cnt] = r;
					r = Table_GetValue(0, pBinaryData[2], 0, cnt, 2);
					dat = Table_GetValue(0, pBinaryData[2], 0, cnt, 1);
					if (r < 0)
						break;
					if (r == 1 && dat != 0) {
						if ((bItemListFlag[((cnt + 40)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 1;
						iAccessorieCntMAX += 1;
					}
				}
				break;
			case 2:
				for (cnt = 0 + 1; cnt < 150; cnt++) {
					r = -1;
					iAccessorieCntBuf[cnt] = r;
					r = Table_GetValue(0, pBinaryData[2], 0, cnt, 2);
					dat = Table_GetValue(0, pBinaryData[2], 0, cnt, 1);
					if (r < 0)
						break;
					if (r == 2 && dat != 0) {
						if ((bItemListFlag[((cnt + 40)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 1;
						iAccessorieCntMAX += 1;
					}
				}
				break;
			case 3:
				for (cnt = 0; cnt < 8; cnt++) {
					if ((bItemListFlag[cnt >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
						use_cnt += 1;
					}
					iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
					bAccessorieCntBufType[iAccessorieCntMAX] = 1;
					iAccessorieCntMAX += 1;
				}
				break;
			case 4:
				for (cnt = 0; cnt < 32; cnt++) {
					r = -1;
					iAccessorieCntBuf[cnt] = r;
					dat = Table_GetValue(0, pBinaryData[3], 0, cnt, 17);
					r = Table_GetValue(0, pBinaryData[3], 0, cnt, 18);
					if (r < 0)
						break;
					if (r == 0 && dat != 0) {
						if ((bItemListFlag[((cnt + 8)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 0;
						iAccessorieCntMAX += 1;
					}
				}
				break;
			case 5:
				for (cnt = 0; cnt < 32; cnt++) {
					r = -1;
					iAccessorieCntBuf[cnt] = r;
					dat = Table_GetValue(0, pBinaryData[3], 0, cnt, 17);
					r = Table_GetValue(0, pBinaryData[3], 0, cnt, 18);
					if (r < 0)
						break;
					if (r != 0 && dat != 0) {
						if ((bItemListFlag[((cnt + 8)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 0;
						iAccessorieCntMAX += 1;
					}
				}
				break;
		}
		return use_cnt;
	}

	public void RPG_EventFlag_Clear(int iDummy) {
	}

	/**
	 * Returns 1 when every resource the item restores is already at its maximum. Bit 1 of set
	 * stands for HP and bit 2 for MP, collected from four effect columns (6, 8, 10, 12 for type 0,
	 * or 9, 11, 13, 15 of page 15). When neither bit is found, set and check are both 0, so the
	 * result is 1.
	 */
	public int RPG_CheckHPMP(int iDummy, int itemNo, int ch, int type) {
		int set = 0;
		int check = 0;
		int i, k;
		for (i = 0; i < 4; i++) {
			if (type == 0)
				k = Table_GetValue(0, pBinaryData[3], 0, itemNo, 6 + (i << 1));
			else
				k = Table_GetValue(0, pBinaryData[1], 8 + 7, itemNo, 9 + (i << 1));
			if (k == 1 || k == 2)
				set |= k;
		}
		if ((set & 1) != 0 && iStatus[1][ch] >= RPG_Status_GetHPMax(0, 0, ch))
			check |= set & 1;
		if ((set & 2) != 0 && iStatus[2][ch] >= RPG_Status_GetMPMax(0, 0, ch))
			check |= set & 2;
		return (check == set ? 1 : 0);
	}

	/**
	 * Fills each of the seven characters from row i+1 of page 0: level-type values, four equipped
	 * slots, and eight base values in iStatus[47..54]. Each base value is then used as a row index
	 * into page 8 to get iStatus[10..17]. HP and MP are set to their maxima last, after all other
	 * fields of that character are stored.
	 */
	public void RPG_Status_Init(int iDummy) {
		int i, j;
		for (i = 0; i < 7; i++) {
			iStatus[9][i] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 1);
			iStatus[8][i] = Table_GetValue(0, pBinaryData[1], i + 1, iStatus[9][i], 1);
			iRpgPutAccessorie[i][0] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 5);
			iRpgPutAccessorie[i][1] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 6);
			iRpgPutAccessorie[i][2] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 7);
			iRpgPutAccessorie[i][3] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 8);

			// -1 marks a resume slot with nothing saved.
			iRpgPutAccessorieResume[i][0] = -1;
			iRpgPutAccessorieResume[i][1] = -1;
			iRpgPutAccessorieResume[i][2] = -1;
			iRpgPutAccessorieResume[i][3] = -1;

			for (j = 0; j < 8; j++) {
				iStatus[j + 47][i] = Table_GetValue(0, pBinaryData[1], 0, i + 1, j + 9);
				iStatus[j + 10][i] = Table_GetValue(0, pBinaryData[1], 8, iStatus[j + 47][i], j + 1);
			}
			iStatus[1][i] = RPG_Status_GetHPMax(0, 0, i);
			iStatus[2][i] = RPG_Status_GetMPMax(0, 0, i);
		}
	}

	public void RPG_Item_Init(int iDummy, int page) {
		int i;
		int wk0, wk1, wk2, wk3;
		for (i = 0; i < 32; i++)
			iRpgItem[i] = 0;
		for (i = 0; i < 8; i++)
			iRpgCreast[i] = 0;
		for (i = 0; i < 8; i++)
			iRpgCreast[i] = 0;
		for (i = 0; i < 150; i++) {
			iAccessorieCnt[i] = 0;
			iAccessorieCntBuf[i] = 0;
		}

		// Reads rows until column 0 is zero. Column 1 selects the counter, column 2 the index and
		// column 3 the amount to add. For example, row (1,1,5,3) adds 3 to iRpgItem[5]. Other
		// column-1 values are skipped.
		for (i = 1; ; i++) {
			wk0 = Table_GetValue(0, pBinaryData[1], page, i, 0);
			wk1 = Table_GetValue(0, pBinaryData[1], page, i, 1);
			wk2 = Table_GetValue(0, pBinaryData[1], page, i, 2);
			wk3 = Table_GetValue(0, pBinaryData[1], page, i, 3);
			if (wk0 == 0)
				break;
			switch (wk1) {
				case 0:
					iAccessorieCnt[wk2] += wk3;
					RPG_Reference_SetFlag(0, 0, wk2);
					break;
				case 1:
					iRpgItem[wk2] += wk3;
					RPG_Reference_SetFlag(0, 1, wk2);
					break;
				case 2:
					iRpgCreast[wk2] += wk3;
					RPG_Reference_SetFlag(0, 2, wk2);
					break;
			}
		}
	}

	/**
	 * Queues task 702 in slot tp; the text parameters go in _work[0..5].
	 */
	public void _RPG_STRING_DRAW(int iDummy, int tp, int op, int ano, int no, int pal, int x, int y) {
		TCB work;
		work = _TaskMake(702, tp);
		work._work[0] = ano;
		work._work[1] = no;
		work._work[2] = x;
		work._work[3] = y;
		work._work[4] = pal;

		work._work[5] = op;
	}

	/**
	 * Queues task 483 in slot tp; _work[1] and _work[7] start at 0.
	 */
	public void RPG_CreateSprite(int iDummy, int tp, int op, int pno, int cno, int ano, int x, int y) {
		TCB work;
		work = _TaskMake(483, tp);
		work._work[1] = 0;
		work._work[2] = pno;
		work._work[3] = cno;
		work._work[4] = ano;
		work._work[5] = x;
		work._work[6] = y;
		work._work[7] = 0;
		work._work[8] = op;
	}

	/**
	 * Like RPG_CreateSprite but uses task 88 and adds type (0 for players, 1 for enemies), the
	 * buffer number and the character in _work[9..11].
	 */
	public void RPG_CreateSpriteBattle(int iDummy, int tp, int op, int pno, int cno, int ano, int type, int bufNo, int ch, int x, int y) {
		TCB work;
		work = _TaskMake(88, tp);
		work._work[1] = 0;
		work._work[2] = pno;
		work._work[3] = cno;
		work._work[4] = ano;
		work._work[5] = x;
		work._work[6] = y;
		work._work[7] = 0;
		work._work[8] = op;
		work._work[9] = type;
		work._work[10] = bufNo;
		work._work[11] = ch;
	}

	/**
	 * Columns 0 to 2 of the given row supply pno, cno and ano.
	 */
	public void RPG_BinarySprite(int iDummy, int tp, int op, int binno, int page, int row, int x, int y) {
		int pno, cno, ano;
		pno = Table_GetValue(0, pBinaryData[binno], page, row, 0);
		cno = Table_GetValue(0, pBinaryData[binno], page, row, 1);
		ano = Table_GetValue(0, pBinaryData[binno], page, row, 2);
		RPG_CreateSprite(0, tp, op, pno, cno, ano, x, y);
	}

	public void RPG_PlayerSprite(int iDummy, int tp, int op, int binno, int page, int row, int bufNo, int ch, int x, int y) {
		int pno, cno, ano;
		pno = Table_GetValue(0, pBinaryData[binno], page, row, 0);
		cno = Table_GetValue(0, pBinaryData[binno], page, row, 1);
		ano = Table_GetValue(0, pBinaryData[binno], page, row, 2);

		// Removes any task already in slot tp and clears the buffer flag, so the new battle sprite
		// replaces the old one.
		_TKilx(tp, tp);
		iBattleSpriteFlag[bufNo] = 0;
		RPG_CreateSpriteBattle(0, tp, op, pno, cno, ano, 0, bufNo, ch, x, y);
	}

	public void RPG_EnemySprite(int iDummy, int tp, int op, int tblNo, int type, int bufNo, int ch, int x, int y) {
		int pno, cno, ano;
		pno = Table_GetValue(0, pBinaryData[4], 0, tblNo, 5);
		cno = Table_GetValue(0, pBinaryData[4], 0, tblNo, 6);
		// type is used as a column index, so it picks the animation column of the enemy row.
		ano = Table_GetValue(0, pBinaryData[4], 0, tblNo, type);

		_TKilx(tp, tp);
		iBattleSpriteFlag[bufNo] = 0;
		RPG_CreateSpriteBattle(0, tp, op, pno, cno, ano, 1, bufNo, ch, x, y);

	}

	/**
	 * Returns 1 when bit 0x1000 of iStatus[5][c] is set.
	 */
	public int _RPGBATTLE_DEATH_CHECK(int iDummy, int c) {
		if ((iStatus[5][c] & 0x1000) != 0)
			return 1;
		else
			return 0;
	}

	/**
	 * iStatus[7][0..4] holds character indices, and a negative value is an empty slot that is
	 * skipped. The result is the count, not a yes/no.
	 */
	public int _RPGBATTLE_DEATH_CHECK_PARTY(int iDummy) {
		int i;
		int d;

		d = 0;
		for (i = 0; i < 5; i++) {
			if (iStatus[7][i] >= 0)
				d += _RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]);
		}
		return d;
	}

	public int _RPGBATTLE_DEATH_CHECK_ENEMY(int iDummy) {
		int i;
		int d;

		d = 0;
		for (i = 0; i < iBtlEnCnt; i++)
			d += _RPGBATTLE_DEATH_CHECK(0, i + 7);
		return d;
	}

	/**
	 * Maps a logical number to a track through column 0 of table 9; _RPG_SE_PLAY does the same
	 * with table 8.
	 */
	public void _RPG_BGM_PLAY(int iDummy, int no) {
		SceneBGM(0, Table_GetValue(0, pBinaryData[9], 0, no, 0));
	}

	public void _RPG_SE_PLAY(int iDummy, int no) {
		SceneSE(0, Table_GetValue(0, pBinaryData[8], 0, no, 0));
	}

	/**
	 * Boxes overlap when the centre distance on each axis is below half the summed sizes, and the
	 * comparison is strict. Example: md1=16 and ed1=24 give DX=20, so dx=19 hits and dx=20 does
	 * not.
	 */
	public int RPG_HitCheck(int mx, int my, int md1, int md2, int ex, int ey, int ed1, int ed2) {
		int DX, DY;
		int dx, dy;
		DX = ((md1 + ed1) >> 1);
		DY = ((md2 + ed2) >> 1);
		dx = Math.abs(mx - ex);
		dy = Math.abs(my - ey);
		if (dx < DX && dy < DY)
			return 1;
		return 0;
	}

	public int RPG_HitPlayerToEvent(int iDummy, int no, int x, int y) {
		// Events with bit 0x400000 set are never hit. The player box is grown by one pixel per
		// axis. x and y are the player position and get the player hit offsets added.
		if ((EvtStatus[no].iState & 0x400000) == 0) {
			int l, t;
			int d;
			int sizeW1, sizeH1;
			int sizeW2, sizeH2;

			sizeW1 = PlayerStatus.iHitW + 1;
			sizeH1 = PlayerStatus.iHitH + 1;

			sizeW2 = EvtStatus[no].iHitW;
			sizeH2 = EvtStatus[no].iHitH;

			x += PlayerStatus.iHitXOff;
			y += PlayerStatus.iHitYOff;
			l = EvtStatus[no].iXpos + EvtStatus[no].iHitXOff;
			t = EvtStatus[no].iYpos + EvtStatus[no].iHitYOff;
			d = RPG_HitCheck(x, y, sizeW1, sizeH1, l, t, sizeW2, sizeH2);

			if (d != 0)
				return 1;

		}
		return 0;
	}

	/**
	 * Tests only while player state bit 0x10000 is set. Returns the first hit event index plus
	 * one, so 0 means no hit.
	 */
	public int RPG_HitPlayerToEventALL(int iDummy, int x, int y) {
		int i;
		if ((PlayerStatus.iState & 0x10000) != 0) {
			for (i = 0; i < iEvtCnt; i++) {
				if (RPG_HitPlayerToEvent(0, i, x, y) != 0)
					return (i + 1);
			}
		}
		return 0;
	}

	/**
	 * Returns bit 0 of the map cell byte, or 0 when cx or cy is past the map width or height. Cell
	 * address is the status offset plus width*cy+cx; for example, width 20 with cx=3 and cy=2
	 * gives offset+43. The & 255 reads the byte unsigned.
	 */
	int RPG_MapPassCheck(int iDummy, int mapno, int cx, int cy) {
		int pass = 0;
		int _binadr;

		if (pMapData[mapno] == null)
			RPG_Map_Setup(0, mapno);
		if (cx < iMapDataX[mapno] && cy < iMapDataY[mapno]) {
			_binadr = (iMapDataPosStatus[mapno] + (iMapDataX[mapno] * cy + cx));
			pass |= ((pMapData[mapno][_binadr] & 255) & 1);
		}

		return pass;
	}

	/**
	 * Tests the four corners of the box in 32-pixel cells. Bit 0 is top-left, bit 1 top-right, bit
	 * 2 bottom-right and bit 3 bottom-left. Example: x=40, y=70, w=20, h=30 gives cells (1,2) and
	 * (1,3), so the corners share columns.
	 */
	int RPG_HitMap(int iDummy, int mapno, int x, int y, int w, int h) {
		int x1, y1, x2, y2;
		int ret;
		x1 = x / 32;
		y1 = y / 32;
		x2 = (x + w) / 32;
		y2 = (y + h) / 32;
		ret = RPG_MapPassCheck(0, mapno, x1, y1) | (RPG_MapPassCheck(0, mapno, x2, y1) << 1) | (RPG_MapPassCheck(0, mapno, x2, y2) << 2) | (RPG_MapPassCheck(0, mapno, x1, y2) << 3);
		return ret;
	}

	int RPG_HitMapToPlayer(int iDummy, int mapno, int x, int y) {
		return RPG_HitMap(0, mapno, x + PlayerStatus.iHitXOff, y + PlayerStatus.iHitYOff, PlayerStatus.iHitW, PlayerStatus.iHitH);
	}

	public int RPG_HitMapToEvent(int iDummy, int mapno, int no) {
		return RPG_HitMap(0, mapno, EvtStatus[no].iXpos + EvtStatus[no].iHitXOff, EvtStatus[no].iYpos + EvtStatus[no].iHitYOff, EvtStatus[no].iHitW, EvtStatus[no].iHitH);
	}

	/**
	 * Each character owns 16 task slots starting at 475392 + cno*16. They are always cleared
	 * first, so calling with draw false only removes the effects. Frame counters 14 and 15 start
	 * effects 80 and 81 in the first two slots.
	 */
	public void _RPGBATTLE_PLAYER_EFFECT_INIT(int iDummy, int no, int cno, boolean draw) {
		int tp = 475392;
		tp += (cno << 4);
		_TKilx(tp, tp + 15);

		if (draw == false || iStatus[1][cno] <= 0)
			return;

		int x, y;
		x = RPG_Status_GetXPos(0, 0, no);
		y = RPG_Status_GetYPos(0, 0, no);

		if (iBattleStatusFrame[cno][14] > 0) {
			_RPG_EFFECT(0, tp, 262256, 80, x, y, 0);
		}
		if (iBattleStatusFrame[cno][15] > 0) {
			_RPG_EFFECT(0, tp + 1, 262256, 81, x, y, 0);
		}
		if (iBattleStatusFrame[cno][16] > 0) {

			x += Table_GetValue(0, pBinaryData[7], 1, 2, 0);

			y += Table_GetValue(0, pBinaryData[7], 1, 2, 1);
		}
		if (iBattleStatusFrame[cno][17] > 0) {
		}

	}

	/**
	 * HP max must be nonzero for the percentage. The action number is a base plus cno, in this
	 * order: 50 when HP is 0 or below, 80 when status bit 0x2000 is set, 0 when HP is at least 30%
	 * and frame 14 is not running, otherwise 40. Example: 25 of 100 HP gives 25%, so 40+cno.
	 */
	public void _RPGBATTLE_PLAYER_DRAW_INIT(int iDummy, int no, int cno) {
		int hpPar = (iStatus[1][cno] * 100) / RPG_Status_GetHPMax(0, 0, cno);

		iBattleSpriteFlag[cno] &= ~2;

		iBattleSpriteBinNo[no] = 0;
		iBattleSpritePageNo[no] = 1;

		if (iStatus[1][cno] <= 0) {
			iBattleSpriteFlag[no] |= 4;
			iBattleSpriteActionNo[no] = 50 + cno;
		} else if ((iStatus[5][cno] & 0x2000) != 0) {
			iBattleSpriteFlag[no] |= 4;
			iBattleSpriteActionNo[no] = 80 + cno;
		} else if (hpPar >= 30 && iBattleStatusFrame[cno][14] <= 0) {
			iBattleSpriteFlag[no] |= 4;
			iBattleSpriteActionNo[no] = 0 + cno;
		} else {
			iBattleSpriteFlag[no] |= 4;
			iBattleSpriteActionNo[no] = 40 + cno;
		}
	}

	/**
	 * Also sets bit 0x20 of iSceneFlag each time an effect is queued.
	 */
	public void _RPG_EFFECT(int iDummy, int tp, int op, int effect, int x, int y, int flag) {
		TCB work;
		work = _TaskMake(18, tp);
		work._work[0] = effect;
		work._work[2] = op;
		work._work[3] = x;
		work._work[4] = y;
		work._work[5] = flag;
		iSceneFlag |= 0x20;
	}

	/**
	 * Same task as _RPG_NUMBER_DRAW2, with the spacing fixed at 6.
	 */
	public void _RPG_NUMBER_DRAW(int iDummy, int tp, int op, int type, int no, int len, int flag, int x, int y, int ef, int col) {
		TCB work;
		work = _TaskMake(698, tp);
		work._work[0] = op;
		work._work[1] = x;
		work._work[2] = y;
		work._work[3] = type;
		work._work[4] = no;
		work._work[5] = len;
		work._work[6] = flag;
		work._work[7] = ef;
		work._work[8] = col;
		work._work[9] = 6;
	}

	public void _RPG_NUMBER_DRAW2(int iDummy, int tp, int op, int type, int no, int len, int flag, int x, int y, int ef, int col, int space) {
		TCB work;
		work = _TaskMake(698, tp);
		work._work[0] = op;
		work._work[1] = x;
		work._work[2] = y;
		work._work[3] = type;
		work._work[4] = no;
		work._work[5] = len;
		work._work[6] = flag;
		work._work[7] = ef;
		work._work[8] = col;
		work._work[9] = space;
	}

	/**
	 * The col argument is ignored and the colour comes from HP instead: 2 at 0 or below, 1 under
	 * 30%, otherwise 0. Example: 29 of 100 gives 1. The old task in tp is removed first.
	 */
	public void _RPG_HP_DRAW(int iDummy, int ch, int tp, int op, int type, int no, int len, int flag, int x, int y, int ef, int col, int space) {
		int hpPar = (iStatus[1][ch] * 100) / RPG_Status_GetHPMax(0, 0, ch);
		_TKilx(tp, tp);
		if (iStatus[1][ch] <= 0) {
			_RPG_NUMBER_DRAW2(0, tp, op, type, no, len, flag, x, y, ef, 2, space);
		} else if (hpPar < 30) {
			_RPG_NUMBER_DRAW2(0, tp, op, type, no, len, flag, x, y, ef, 1, space);
		} else {
			_RPG_NUMBER_DRAW2(0, tp, op, type, no, len, flag, x, y, ef, 0, space);
		}
	}

	/**
	 * Lists items 0 to 31 whose owned count stays above zero after subtracting the five battle
	 * reservations in iBtlItemUse. A reservation of 0 counts as empty, so it never reduces item 0.
	 * Example: iRpgItem[3]=2 with two slots holding 3 leaves 0, and item 3 is not listed.
	 */
	public void RPG_ItemBuf(int iDummy) {
		int i;
		int cnt, sCnt;

		iAccessorieCntMAX = 0;
		for (i = 0; i < 32; i++) {
			iAccessorieCntBuf[i] = -1;
			cnt = iRpgItem[i];
			for (sCnt = 0; sCnt < 5; sCnt++) {
				if (iBtlItemUse[sCnt] > 0) {
					if (iBtlItemUse[sCnt] == i)
						cnt -= 1;
				}
			}
			if (cnt > 0) {
				iAccessorieCntBuf[iAccessorieCntMAX] = i;
				bAccessorieCntBufType[iAccessorieCntMAX] = 0;
				iAccessorieCntMAX += 1;
			}
		}
	}

	/**
	 * Lists indices 1 to 149 whose RPG_AccessorieCnt is positive, with type 1.
	 */
	public void RPG_WeaponBuf(int iDummy) {
		int i;
		iAccessorieCntMAX = 0;
		iAccessorieCntBuf[0] = 0;
		for (i = 1; i < 150; i++) {

			if (RPG_AccessorieCnt(0, i) > 0) {
				iAccessorieCntBuf[iAccessorieCntMAX] = i;
				bAccessorieCntBufType[iAccessorieCntMAX] = 1;
				iAccessorieCntMAX += 1;
			}
		}
	}

	/**
	 * Row GetVul(0,0) of page 12 gives the entry count in column 1 and the entries from column 2
	 * on. For example, a count of 3 lists columns 2, 3 and 4.
	 */
	public void RPG_WorldBuf(int iDummy) {
		int vno = GetVul(0, 0);
		int max = Table_GetValue(0, pBinaryData[0], 12, vno, 1);

		iAccessorieCntMAX = 0;
		for (int i = 0; i < max; i++) {
			iAccessorieCntBuf[i] = -1;
			iAccessorieCntBuf[iAccessorieCntMAX] = Table_GetValue(0, pBinaryData[0], 12, vno, i + 1 + 1);
			iAccessorieCntMAX += 1;
		}
	}

	/**
	 * Keeps owned entries whose per-character column cno+3 is nonzero and whose column 2 equals
	 * type.
	 */
	public void RPG_AccessorieBuf(int iDummy, int cno, int type) {
		int i;
		iAccessorieCntMAX = 0;
		for (i = 1; i < 150; i++) {
			if (iAccessorieCnt[i] > 0) {
				if (Table_GetValue(0, pBinaryData[2], 0, i, cno + 3) != 0) {
					if (Table_GetValue(0, pBinaryData[2], 0, i, 2) == type) {
						iAccessorieCntBuf[iAccessorieCntMAX] = i;
						bAccessorieCntBufType[iAccessorieCntMAX] = 1;
						iAccessorieCntMAX += 1;
					}
				}
			}
		}
	}

}
