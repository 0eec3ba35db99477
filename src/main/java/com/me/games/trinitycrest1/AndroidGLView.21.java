/*
 * Drives the pause menu and its sub-screens (items, magic, equipment, status, settings, save/load
 * and return to title) as one switch over numbered cases, each run against the current record
 * tcbNow. A case usually draws its screen once, then writes the number of a following case into
 * tcbNow.md and resets lp. The following case then checks the first two touch points against
 * rectangles from pBinaryData[0] on every call. Per-screen state lives in tcbNow._work, where
 * _work[11] = -1 means the cursor is not drawn yet, so that call only draws and ignores touches.
 * Shared state is static: party and item data in iStatus, iRpgItem and iRpgPutAccessorie, picks in
 * iSelectItemNo and iSelectItemNoNow that the cases reset to -1 and then wait to see become 0 or
 * more, and the handshakes iSpecialEnd, iPauseSave and bit 0x10 of iSceneFlag.
 */
package com.me.games.trinitycrest1;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

/**
 * Every field below is static, so all instances and every TCB handled by RpgPause share one copy;
 * the cases rely on this to pass picks and completion flags from one case to the next.
 */
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	
	/**
	 * Indexed as pBinaryData[table]. Table 0 supplies every screen position and touch rectangle
	 * read here through Table_GetValue. Table 1 holds the NextExp rows and the spell range column,
	 * table 2 the equipment columns compared in case 589, and table 3 the item columns read from
	 * case 611 on.
	 */
	public static byte []pBinaryData[];			// テーブルデータ本体

	/**
	 * Written as 1 after a use that leaves the spell or item available and as 2 after a use that
	 * exhausts it (cases 605, 609, 616 and 620).
	 */
	static int iListItemReflesh;
	/**
	 * Set to 1 while the magic screen lists spells for picking a caster (case 598) and to 0 once a
	 * caster is confirmed (case 600).
	 */
	static int iListItemLock;
	/**
	 * Treated as a pick once it is 0 or more. The list cases reset it and iSelectItemNoNow to -1
	 * before making a list TCB, and again right after copying a pick into _work[12] and _work[15].
	 */
	static int iSelectItemNo;
	static int iSelectItemNoNow;
	static int iSelectMagicMp;
	/**
	 * Holds the result of checkTelepo for the last picked item; a value of 0 or more sends case
	 * 611 straight to case 612.
	 */
	static int iTelepoType;
	/**
	 * True from case 565 until the back button of case 624 or a load in case 626 clears it; case
	 * 566 polls it to learn that the save screen has closed.
	 */
	static boolean iPauseSave;
	static boolean bPause;

	static boolean bTaskRepeat;
	static boolean bTaskSkip;

	static boolean bClrBack;

	/**
	 * Zeroed before each RPG_SpecialSet call; cases 605, 608, 609, 616, 619 and 620 act only in a
	 * call where it reads 0.
	 */
	static int iSpecialEnd;
	/**
	 * Element 0 keeps the caster's party slot between visits to the magic screen: case 597 starts
	 * the cursor there and case 599 stores the confirmed slot.
	 */
	static int []iMenuSelected;
	static int iRpgMoney;
	/**
	 * Item counts as bytes, indexed by item number; cases 612, 616 and 620 decrement the picked
	 * entry.
	 */
	static byte []iRpgItem;
	/**
	 * Indexed [character][slot] for four equipment slots 0 to 3. Slot 3 also gives cst, the offset
	 * for the strings, status rows and sprites in cases 550 and 590.
	 */
	static int [][]iRpgPutAccessorie;
	/**
	 * Indexed [row][character or slot]. Row 7 maps party slots 0 to 6 to character numbers,
	 * negative meaning empty. Rows 1 and 2 are read as current HP and MP next to
	 * RPG_Status_GetHPMax and GetMPMax. Rows 8 and 9 are drawn as experience and level, and rows
	 * 0x2f to 0x36 are the eight values of the status detail.
	 */
	static int [][]iStatus;
	
	/**
	 * Milliseconds counted before iStartTime; case 555 adds the time elapsed since iStartTime to
	 * get the total.
	 */
	static int iPlayTime;
	static int iPlayBGMNo;
	static int iStartTime;
	
	static int iSetupNo;

	static TCB tcbNow;
	/**
	 * Settings bytes. Bytes 0x40 and 0x41 hold the two levels edited through settings entries 0
	 * and 1, and case 575 keeps them within 0 to 10.
	 */
	static byte []ConfigData = new byte[25280];
	/**
	 * Case 623 starts the slot cursor on this number, and a load in case 626 overwrites it.
	 */
	static int iNowSaveNo;									//現在セーブされているデータ番号

	/**
	 * Tile coordinates: case 565 and a save in case 626 divide the pixel position by 32, so x =
	 * 330 is stored as 10. The direction keeps only its low four bits.
	 */
	static int iSaveXpos;
	static int iSaveYpos;
	static int iSaveDire;
	static int iSaveSceneNo;									//セーブ時のマップ番号
	

	private MediaPlayer mp = null;
	// マップデータ
	static int iMapID;
	static int iMapWorldLayer;
	static EvtSp PlayerStatus;
	/**
	 * Bit 0x100 is OR-ed in when a tap hits the entry already highlighted or a move button. Every
	 * confirm test checks (iJoyTrig & 0x200100), so bit 0x200000 confirms as well.
	 */
	static int iJoyTrig;
	
	/**
	 * 128 ints (512 bytes / 4). These cases write HP to slot 65 + index, MP to 70 + index and the
	 * status detail values to 95 to 102, then pass the slot number to a 0x32 TCB in its _work[7].
	 */
	static int [] SceneValue = new int[512/4];
	/**
	 * Five touch points are kept, but every screen here tests only entries 0 and 1.
	 */
	static int iTouchPushX[] = new int[5];
	static int iTouchPushY[] = new int[5];	
	static int [] iSoftKey = new int[2];
	static int iSceneFlag;
	
	//ウインドウ処理
	public void RpgPause(int mode) {
		// The label lets a hit found inside nested loops leave the whole case with break dispatch;
		// a plain break there would only leave the innermost loop.
		dispatch:
		switch (mode) {
		//キャラクターの状態表示
		case 550:
		{
			// Reads its layout from its own _work. Slots 0 and 1 are passed to every draw call,
			// slots 2 and 3 are the panel origin added to each table offset, slot 4 is the
			// character number and slot 5 is the SceneValue index.
			int tp = tcbNow._work[0];
			int op = tcbNow._work[1];

			int x1 = tcbNow._work[2];
			int y1 = tcbNow._work[3];
			
			int index = tcbNow._work[5];
			// cst is the character's slot-3 equipment entry. It offsets the string (cst + 8), the
			// status row (cst + 47) and the sprite (cst + 262) below, so entry 2 reads row 49.
			int cst = iRpgPutAccessorie[tcbNow._work[4]][3];

			// The sprite number is the character number plus 252; case 621 uses the same base
			// (0xfc) for save slots.
			RPG_BinarySprite(0,tp,op,0,2,tcbNow._work[4] + 252,x1,y1);
			
			// Each position is a row of table 14 in pBinaryData[0], column 0 for x and column 1
			// for y, shifted by the panel origin. Moving the panel therefore needs only _work[2]
			// and _work[3] to change.
			int x = Table_GetValue(0,pBinaryData[0],14,8,0) + tcbNow._work[2];
			int y = Table_GetValue(0,pBinaryData[0],14,8,1) + tcbNow._work[3];
			Table_String(0, tp,op + 1,x,y,0xffffff,6, 15, tcbNow._work[4] + 2, 0);

			x = Table_GetValue(0,pBinaryData[0],14,10,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,10,1) + tcbNow._work[3];
			Table_String(0, tp,op + 1,x,y,0xffffff,6, 9, cst + 8, 0);


			x = Table_GetValue(0,pBinaryData[0],14,9,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,9,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0,iStatus[9][tcbNow._work[4]],10,0,x,y,0,0,9);
			
			x = Table_GetValue(0,pBinaryData[0],14,11,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,11,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0,iStatus[cst + 47][tcbNow._work[4]],10,0,x,y,0,0,9);

			x = Table_GetValue(0,pBinaryData[0],14,17,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,17,1) + tcbNow._work[3];
			RPG_BinarySprite(0,tp,op + 1,0,2,cst + 262,x,y);

			x = Table_GetValue(0,pBinaryData[0],14,12,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,12,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tp,op + 1,0,iStatus[1][tcbNow._work[4]],1000,0,x,y,0,0,9);

			x = Table_GetValue(0,pBinaryData[0],14,13,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,13,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tp,op + 1,0,RPG_Status_GetHPMax(0, 0, tcbNow._work[4]),1000,0,x,y,0,0,9);
			
			x = Table_GetValue(0,pBinaryData[0],14,14,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,14,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tp,op + 1,0,iStatus[2][tcbNow._work[4]],100,0,x,y,0,0,9);

			// The current HP goes into SceneValue, not into the new TCB, which receives only the
			// slot number in _work[7] and the maximum in _work[6]; with index 1 the slot is 66.
			SceneValue[65 + index] = iStatus[1][tcbNow._work[4]];
			TCB t = _TaskMake(0x32,tp + 1);
			t._work[1] = op + 1;

			t._work[2] = Table_GetValue(0,pBinaryData[0],14,15,0) + tcbNow._work[2];
			t._work[3] = Table_GetValue(0,pBinaryData[0],14,15,1) + tcbNow._work[3];
			t._work[4] = Table_GetValue(0,pBinaryData[0],13,6,0);
			t._work[5] = Table_GetValue(0,pBinaryData[0],13,6,1);
			t._work[6] = RPG_Status_GetHPMax(0,0,tcbNow._work[4]);
			t._work[7] = 65 + index;
			// Columns 0 to 2 of table 12 row 0 are copied twice, into _work[8..10] and
			// _work[11..13]; the MP record below does the same with row 2.
			t._work[8]  = Table_GetValue(0,pBinaryData[0],12,0,0);
			t._work[9]  = Table_GetValue(0,pBinaryData[0],12,0,1);
			t._work[10] = Table_GetValue(0,pBinaryData[0],12,0,2);
			t._work[11] = Table_GetValue(0,pBinaryData[0],12,0,0);
			t._work[12] = Table_GetValue(0,pBinaryData[0],12,0,1);
			t._work[13] = Table_GetValue(0,pBinaryData[0],12,0,2);
			t._work[14] = 0;
			
			// MP uses slots 70 + index, five above the HP slots, so indexes 0 to 4 keep the two
			// ranges apart.
			SceneValue[70 + index] = iStatus[2][tcbNow._work[4]];
			t = _TaskMake(0x32,tp + 2);
			t._work[1] = op + 1;
			t._work[2] = Table_GetValue(0,pBinaryData[0],14,16,0) + tcbNow._work[2];
			t._work[3] = Table_GetValue(0,pBinaryData[0],14,16,1) + tcbNow._work[3];
			t._work[4] = Table_GetValue(0,pBinaryData[0],13,7,0);
			t._work[5] = Table_GetValue(0,pBinaryData[0],13,7,1);
			t._work[6] = RPG_Status_GetMPMax(0, 0, tcbNow._work[4]);
			t._work[7] = 70 + index;
			t._work[8]  = Table_GetValue(0,pBinaryData[0],12,2,0);
			t._work[9]  = Table_GetValue(0,pBinaryData[0],12,2,1);
			t._work[10] = Table_GetValue(0,pBinaryData[0],12,2,2);
			t._work[11] = Table_GetValue(0,pBinaryData[0],12,2,0);
			t._work[12] = Table_GetValue(0,pBinaryData[0],12,2,1);
			t._work[13] = Table_GetValue(0,pBinaryData[0],12,2,2);
			t._work[14]= 0;
			
			_TKill();
			break;
		}
		case 551://メニューフェードイン
		{
			// Applies _TFlag with 0x20 over 0x60001 to 0x60fff and sets bTaskSkip; this case
			// writes no following number into md.
			_TFlag(0x60001,0x60fff,0x20,~0x20,0);	//表示
			bTaskSkip = true;
			break;
		}
		case 552://メニューフェードアウト
		{
			// Two phases keyed on _work[1]. While it is 0, only bit 0x20 is applied over _work[0]
			// to _work[0] + 0xfff. Once it is non-zero, bits 0x60 are masked off that range and
			// _TKill is called. Nothing in this case changes _work[1].
			if (tcbNow._work[1] == 0) {
				_TFlag(tcbNow._work[0],0x00fff+tcbNow._work[0],0x20,~0x20,0);
			} else {
				_TFlag(tcbNow._work[0],0x00fff+tcbNow._work[0],0x00,~0x60,0);
				_TKill();
			}
			break;
		}
		case 553://パーティメンバーの状態表示
		{
			// op counts the members already shown. It picks the table-14 row (1 + op) and is
			// passed on as the SceneValue index, so the three panels use HP slots 65 to 67.
			int op = 0;
			_TKilx(0x023010,0x0230ff);
			// Scans all seven party slots in order, skips negative entries and stops after three
			// are shown. With slots 0 and 3 filled, slot 0 gets row 1 and slot 3 gets row 2.
			for(int i = 0; i < 7; i++){
				if (iStatus[7][i] >= 0) {

					int x = Table_GetValue(0,pBinaryData[0],14,1 + op,0);
					int y = Table_GetValue(0,pBinaryData[0],14,1 + op,1);

					// 0x226 equals 550, the label of the status-panel case, and the _work slots
					// filled here are the ones that case reads.
					TCB t = _TaskMake(0x226,0x02200a);
					// Each party slot gets its own band of four numbers, so slot 2 draws from
					// 0x023028; the _TKilx range above (0x023010 to 0x0230ff) covers every band.
					t._work[0] = 0x023020 + (i << 2);
					t._work[1] = 0x070020;
					t._work[2] = x;
					t._work[3] = y;
					t._work[4] = iStatus[7][i];
					t._work[5] = op;
					op++;
				}
				//表示は3人まで
				if (op >= 3) {
					break;
				}
			}	
			break;				
		}
		case 554://インタフェースのタスク本体
		{
			// _work[0] becomes prio + 1. The time texts use _work[0] + 1 and the money text uses
			// _work[0] + 2, which lets case 555 replace each group on its own.
			tcbNow._work[0] = tcbNow.prio + 1;
			_TKilx(tcbNow._work[0],tcbNow._work[0] + 1);

			// Setting _work[11] here and _work[10] below to -1 makes the first pass of case 555
			// draw both the money and the time.
			tcbNow._work[11] = -1;
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x16,0) + tcbNow._work[2];
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x16,1) + tcbNow._work[3];
			Table_String(0, tcbNow._work[0],tcbNow._work[1] + 1,x - 4,y,0xffffff,6, 2, 122, 0);
			
			tcbNow._work[10] = -1;
			tcbNow.md = 555;
			// Game is called with 555 right after md is set to it; many cases below use the same
			// pairing after changing md.
			tcbNow.lp = 0;	Game(tcbNow.md);
			break;
		}
		//インタフェース本体
		case 555:
		{
			//プレイ時間表示の更新(分単位)
			int pt = iPlayTime + ((int)System.currentTimeMillis() - iStartTime);
			// Minutes played are iPlayTime plus the milliseconds since iStartTime, divided by 1000
			// and then by 60. The cast keeps only the low 32 bits of the clock, and the
			// subtraction still holds if iStartTime was cut the same way. Example: pt = 3,725,000
			// gives 62.
			int ptime = pt / 1000 / 60;
			int x,y;
			// _work[10] caches the minute count last drawn, so the two time texts are rebuilt once
			// a minute instead of on every call.
			if (ptime != tcbNow._work[10]) {
				tcbNow._work[10] = ptime;
				_TKilx(tcbNow._work[0] + 1,tcbNow._work[0] + 1);
				
				x = Table_GetValue(0,pBinaryData[0],0xe,0x17,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x17,1) + tcbNow._work[3];
				// Text buffer 26 gets the minutes within the hour: 62 minutes prints 2.
				SceneTextBufClear(0,26);	RPG_TextAppendNum(0,26,tcbNow._work[10] % 60,2,2);
				TCB t = _TaskMake(0x1e7,tcbNow._work[0] + 1);
				t._work[0] = 0;
				t._work[1] = 26;
				t._work[2] = x;
				t._work[3] = y;
				t._work[4] = 0;
				t._work[5] = 0xffffff;
				t._work[6] = tcbNow._work[1];
				t._work[7] = 0x07;

				x = Table_GetValue(0,pBinaryData[0],0xe,0x16,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x16,1) + tcbNow._work[3];
				// Buffer 27 gets the hours modulo 99, on the row of the label drawn in case 554.
				// 62 minutes gives 1, and 100 hours wraps to 1.
				SceneTextBufClear(0,27);	RPG_TextAppendNum(0,27,(tcbNow._work[10] / 60) % 99,2,2);
				t = _TaskMake(0x1e7,tcbNow._work[0] + 1);
				t._work[0] = 0;
				t._work[1] = 27;
				t._work[2] = x;
				t._work[3] = y;
				t._work[4] = 0;
				t._work[5] = 0xffffff;
				t._work[6] = tcbNow._work[1];
				t._work[7] = 0x07;
			}
			
			//お金表示の更新
			if (tcbNow._work[11] != iRpgMoney) {
				// Only the money text at _work[0] + 2 is passed to _TKilx, so the time texts at
				// _work[0] + 1 stay in place; buffer 25 holds the amount.
				_TKilx(tcbNow._work[0] + 2,tcbNow._work[0] + 2);
				x = Table_GetValue(0,pBinaryData[0],0xe,0x18,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x18,1) + tcbNow._work[3];
				SceneTextBufClear(0,25);	RPG_TextAppendNum(0,25,iRpgMoney,1,7);
				TCB t = _TaskMake(0x1e7,tcbNow._work[0] + 2);
				t._work[0] = 0;
				t._work[1] = 25;
				t._work[2] = x;
				t._work[3] = y;
				t._work[4] = 0;
				t._work[5] = 0xffffff;
				t._work[6] = tcbNow._work[1];
				t._work[7] = 7;
				// Caching the drawn amount means this text is rebuilt only when iRpgMoney changes.
				tcbNow._work[11] = iRpgMoney;
			}
			break;
		}
		case 556:		//メニュータスク本体
			// 0x227 equals 551 (fade-in) and 0x22a below equals 554 (interface), both labels of
			// this switch.
			_TaskMake(0x227,0x027000);	//フェードイン
			// _work[10] = 0 puts the main-menu cursor on entry 0 when the menu first opens.
			tcbNow._work[10] = 0;
			
			RPG_BinarySprite(0,0x022000,0x070010,0,2,0xfb,0,0);//背景

			//インタフェースタスクを生成する
			{
				TCB t = _TaskMake(0x22a,0x025000);
				t._work[1] = 0x070021;
				t._work[2] = 0;
				t._work[3] = 0;
			}
			tcbNow.md = 557;
			tcbNow.lp = 0; Game(tcbNow.md);			
			break;
		case 557:
		{
			int op = 0;
			int x,y;
			
			int utp = 0x023000;

			// The whole 0x023000 to 0x023fff range is handed to _TKilx, covering anything a
			// submenu drew, before the main menu is redrawn; every return from a submenu passes
			// through here.
			_TKilx(utp,utp + 0xfff);

			x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			// The heading is entry iMapID of the string group passed as 12; case 621 prints a
			// saved value from the same group.
			Table_String(0, 0x023100,0x070022,x,y,0xffffff,6, 12, iMapID, 0);

			//メニュー表示開始
			Game(553);

			// Seven buttons are drawn: sprite 0x114 at rows 0x30 to 0x36 of table 14 and labels
			// 115 to 121 at rows 0x38 to 0x3e. The cursor in case 558 reuses rows 0x30 + n.
			for(int i = op; i < 7; i++){ 
				x = Table_GetValue(0,pBinaryData[0],0xe,i + 0x30,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,i + 0x30,1);
				RPG_BinarySprite(0,0x023100,0x070020,0,2,0x114,x,y);
				
				x = Table_GetValue(0,pBinaryData[0],0xe,i + 0x38,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,i + 0x38,1);
				Table_String(0, 0x023100,0x070021,x,y,0xffffff,6, 2, i + 115, 0);
			}
			// _work[10] is kept, so the cursor starts where _work[10] was left. The equipment,
			// status and item screens store other values there, such as a party slot.
			tcbNow._work[11] = -1;	tcbNow.md = 558;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}
		case 558:
		{
			// _work[11] is the entry the cursor is drawn on, or -1 before the first draw. Touches
			// are read only once it is 0 or more, so the call right after entering draws the
			// cursor and ignores touches.
			int iSelectSprite = 0;
			
			int utp = 0x023000;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					// Only the first two touch points are checked, and the loop stops at the first
					// one that hits a menu entry.
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],11,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],11,20,1);
					int w = Table_GetValue(0,pBinaryData[0],11,20,2);
					int h = Table_GetValue(0,pBinaryData[0],11,20,3);
					// The hit test is strict on all four edges: with x = 10 and w = 40, touches at
					// 11 to 49 hit and 10 or 50 miss. Row 20 of table 11 is the back rectangle
					// shared by every screen here.
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// Back closes the whole menu. Images 2 and 6 are released, bPause and
						// bTaskSkip are cleared, and every number from 0x21000 to 0x27fff goes to
						// _TKilx.
						Sprite_ReleaseImage(0,2);//インターフェースグラフィックを開放
						Sprite_ReleaseImage(0,6);//インターフェースグラフィックを開放
						Sprite_Release(0,6);//インターフェースを削除
						bTaskSkip = false;
						_TFlag(0x60001,0x61000,0x00,~0x60,0);
						_TKilx(0x21000,0x27fff);//タスク停止
						bPause = false;

						_RPG_SE_PLAY(0,0x2b);
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 7; j++) {
						// Entry rectangles are rows 37 to 43 of table 11, in button order.
						x = Table_GetValue(0,pBinaryData[0],0xb,37 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,37 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,37 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,37 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							tcbNow._work[10] = j;
							// A tap on the entry already highlighted confirms it, while a tap
							// elsewhere only moves the cursor, which the block at the end draws.
							// Choosing entry 5 while the cursor is on entry 2 therefore takes two
							// taps.
							if (tcbNow._work[10] == tcbNow._work[11]) {
								iJoyTrig |= 0x100;
							}
							iSelectSprite = 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				if ((iJoyTrig & 0x200100) != 0){
					// Entries map to cases: 0 items (610), 1 equipment (586), 2 settings (571), 3
					// the return-to-title dialog (559), 4 magic (596), 5 status (591) and 6 save
					// (565). Only entry 3 skips _TKilx, so its dialog opens over the menu.
					switch(tcbNow._work[10]) {
						case 0:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 610;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 1:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 586;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 2:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 571;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 3:
							tcbNow.md = 559;	tcbNow.lp = 0;
							break;
						case 4:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 596;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 5:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 591;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 6:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 565;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
					}
					// The sound plays for any value of _work[10], even one outside 0 to 6 that
					// matches no case.
					_RPG_SE_PLAY(0,0x2b);
					break;
				}
			}
			
			// 選択状態が変化した?
			if (tcbNow._work[10] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				// The new entry is recorded first, so this block runs once per change; the sound
				// is skipped when _work[11] was -1, on the first draw.
				tcbNow._work[11] = tcbNow._work[10];
				// Only the cursor sprite is drawn at utp + 512 (0x023200), so only it is replaced.
				// It sits at the button row plus the offset stored in row 0x1d.
				_TKilx(utp + 512,utp + 528);//CHR管理を削除する

				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 48,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 48,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,0x1d,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,0x1d,1);
				RPG_BinarySprite(0,utp + 512,0x070020,0,2,0xbd,x,y);
			}
			break;
		}
		case 559://ウインドウタスク本体
		{					
			// The dialog is numbered from 0x023500, inside the menu's 0x023000 to 0x023fff range,
			// so the ranges the menu hands to _TKilx cover it as well.
			int utp = 0x023500;

			_TKilx(utp,utp + 0xff);
			RPG_BinarySprite(0,utp,0x07002a,0,2,0x105,0,0);//メインウインドウ

			int x = Table_GetValue(0,pBinaryData[0],0xe,0x55,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x55,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 110, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,0x53,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0x53,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 7, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,0x54,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0x54,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 8, 0);

			// The dialog starts with choice 0 highlighted, and _work[11] = -1 makes case 560 draw
			// the cursor before it reads touches.
			tcbNow._work[12] = 0;	tcbNow._work[11] = -1;	tcbNow.md = 560;	tcbNow.lp = 0;
			break;
		}
		case 560:
		{
			int iSelectSprite = 0;

			int utp = 0x023500;
			// Choice rectangles are rows 0x3a and 0x3b of table 11; a choice is confirmed as in
			// the menu, by tapping the highlighted one again.
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//ガイド選択
					for (int j = 0; j < 2; j++) {
						int x = Table_GetValue(0,pBinaryData[0],0xb,0x3a + j,0);
						int y = Table_GetValue(0,pBinaryData[0],0xb,0x3a + j,1);
						int w = Table_GetValue(0,pBinaryData[0],0xb,0x3a + j,2);
						int h = Table_GetValue(0,pBinaryData[0],0xb,0x3a + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							tcbNow._work[12] = j;
							if (tcbNow._work[12] == tcbNow._work[11]) {
								iJoyTrig |= 0x100;
							}
							iSelectSprite = 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				if ((iJoyTrig & 0x200100) != 0){
					_RPG_SE_PLAY(0,0x2b);
					// Choice 0 goes on to case 561. Choice 1 hands 0x023500 to 0x023600 to _TKilx
					// and returns to case 557 to redraw the menu.
					if (tcbNow._work[12] == 0) {
						tcbNow.md = 561;	tcbNow.lp = 0;
					} else {
						_TKilx(utp,utp + 0x100);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
					}
					break;
				}
			}
			
			// 選択状態が変化した?
			if (tcbNow._work[12] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				tcbNow._work[11] = tcbNow._work[12];
				_TKilx(utp + 10,utp + 10);//CHR管理を削除する

				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 0x56,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 0x56,1);
				RPG_BinarySprite(0,utp + 10,0x07002d,0,2,0xbd,x,y);
			}
			break;
		}
		case 561://タイトルへ戻る
			{
				TCB t = _TaskMake(0x22,0x023000);
				t._work[0] = 7;
				t._work[1] = 1;
				t._work[12] = 0;
				t._work[23] = 0x07011f;
			// Bit 0x10 of iSceneFlag is the handshake: case 562 waits until it has been cleared
			// again before it starts BGM 0 and moves to 697.
			iSceneFlag |= 0x10;
			tcbNow.md = 562;	tcbNow.lp = 0;
			
			}
			break;
		case 562://タイトルへ戻る
			if ((iSceneFlag & 0x10) == 0) {
				_RPG_BGM_PLAY(0,0);
				tcbNow.md = 697;	tcbNow.lp = 0;
			}
			break;
	
		case 565://セーブ
		{
			// iPauseSave marks that the save screen was opened from this menu; cases 566 and 624
			// check it.
			iPauseSave = true;
			_TKilx(0x028000,0x028fff);
				
			// Converts the pixel position to a tile: 330 / 32 = 10. The direction keeps bits 0 to
			// 3, and the scene number comes from iSetupNo.
			iSaveXpos = PlayerStatus.iXpos / 32;
			iSaveYpos = PlayerStatus.iYpos / 32;
			iSaveDire = PlayerStatus.iDirection & 15;
			iSaveSceneNo = iSetupNo;

			{
				// 0x26f equals 623, the save/load screen case, and _work[0] = 0 selects save mode
				// there.
				TCB t = _TaskMake(0x26f,0x028000);
				t._work[0] = 0;
			}
			tcbNow.md = 566;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}

		case 566://セーブ画面の終了待ち
			// Polled until iPauseSave is cleared, either by the back button of case 624 or by a
			// load in case 626; bTaskSkip is set on each waiting call.
			if (iPauseSave) {
				bTaskSkip = true;
				break;
			}
			
			// Once the save screen closes, bits 0x60 are masked off 0x21001 to 0x27fff, the save
			// screen's 0x028000 range goes to _TKilx and case 557 rebuilds the menu.
			_TFlag(0x21001,0x27fff,0x00,~0x60,0);
			_TKilx(0x028000,0x028fff);

			iSoftKey[1] = 10;

			tcbNow._work[11] = -1;	tcbNow._work[12] = 0;	tcbNow.md = 557;	tcbNow.lp = 0;
			
			break;
		
		case 571://設定
			// Settings opens on entry 0 with no cursor drawn yet.
			tcbNow._work[12] = 0;	tcbNow._work[11] = -1;	tcbNow.md = 572;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		case 572:
		{
			// The settings window and its six labels are numbered from 0x023100; every sub-page
			// returns here to rebuild them.
			int utp = 0x023100;

			_TKilx(utp,utp + 1023);

			RPG_BinarySprite(0,utp,0x07002a,0,2,0x145,0,0);//メインウインドウ
			for (int i = 0; i < 6; i++) {
				//設定項目表示
				int x = Table_GetValue(0,pBinaryData[0],0xe,i + 0xe9,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,i + 0xe9,1);
				Table_String(0, utp,0x07002c,x,y,0xffffff,6, 22, i, 0);
			}
			
			tcbNow.md = 573;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}
		case 573:
		{
			boolean bFound = false;
			int iSelectSprite = 0;

			// utp is 0x023064, and the cursor and description use utp + 1. The _TKilx range utp to
			// utp + 1023 reaches 0x023463, so leaving for a sub-page also covers the window drawn
			// by case 572.
			int utp = 0x023064;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for(int i = 0; i < 2; i++){
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 6; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,117 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,117 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,117 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,117 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							// Here _work[12] is compared before it is overwritten, which has the
							// same effect as in the menu: a second tap on the highlighted entry
							// confirms it.
							if (tcbNow._work[12] == j) {
								iJoyTrig |= 0x100;
							}
							tcbNow._work[12] = j;
							iSelectSprite = 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				if ((iJoyTrig & 0x200100) != 0){
					// Entries 0 and 1 share case 574 and differ only in _work[14], which picks
					// ConfigData byte 0x40 or 0x41. Entries 2 and 3 open the two text pages (576,
					// 579), 4 the face page (582) and 5 the sound test (584).
					switch(tcbNow._work[12]) {
						case 0:
							_TKilx(utp,utp + 1023);//初期化							
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 574;	tcbNow.lp = 0;
							tcbNow._work[14] = 0;
							break;
						case 1:
							_TKilx(utp,utp + 1023);//初期化
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 574;	tcbNow.lp = 0;
							tcbNow._work[14] = 1;
							break;
						case 2:
							_TKilx(utp,utp + 1023);//初期化
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 576;	tcbNow.lp = 0;
							break;
						case 3:
							_TKilx(utp,utp + 1023);//初期化
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 579;	tcbNow.lp = 0;
							break;
						case 4:
							_TKilx(utp,utp + 1023);//初期化
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 582;	tcbNow.lp = 0;
							break;
						case 5:
						{
							//フラグが全て立っている場合のみ選択できる
							for (int i = 0; i < 8; i++) {
								// Entry 5 stays locked unless RPG_Reference_GetFlag(0, 2, i) is
								// non-zero for every i from 0 to 7. One zero sets bFound, and the
								// tap then does nothing, not even a sound.
								if (RPG_Reference_GetFlag(0,2,i) == 0) {
									bFound = true;
									break;
								}
							}
							if (!bFound){
								_TKilx(utp,utp + 1023);//初期化
								_RPG_SE_PLAY(0,0x2b);
								tcbNow.md = 584;	tcbNow.lp = 0;
							}
							break;
						}
					}
				}
			}
			
			// 選択状態が変化した?
			if (tcbNow._work[12] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				tcbNow._work[11] = tcbNow._work[12];
				_TKilx(utp + 1,utp + 1);//CHR管理を削除する

				// A description, string entry _work[12] + 8, follows the cursor. Both are drawn at
				// utp + 1, so one _TKilx call replaces them together.
				int x = Table_GetValue(0,pBinaryData[0],0xe,0xe8,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,0xe8,1);
				Table_String(0, utp + 1,0x07002c,x,y,0xffffff,6, 22, tcbNow._work[12] + 8, 0);
                                
				//選択部分を表示する
				x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 259,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 259,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,0x1d,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,0x1d,1);
				RPG_BinarySprite(0,utp + 1,0x07002d,0,2,0xbd,x,y);
			}
			break;
		}
		case 574://音量調整タスク本体
		{
			// This range runs from 0x02312c to 0x02322b; case 575 draws its value text at
			// 0x023190, inside it.
			int utp = 0x02312c;
			
			_TKilx(utp,utp + 255);

			// _work[15] keeps the level as it was on entry so that back and cancel can restore it;
			// _work[14] is 0 or 1, as set by case 573.
			tcbNow._work[15] = ConfigData[0x40 + tcbNow._work[14]];
			RPG_BinarySprite(0,utp,0x07002a,0,2,0x147,0,0);//メインウインドウ			

			int x = Table_GetValue(0,pBinaryData[0],0xe,0xc9,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0xc9,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 22, 16 + tcbNow._work[14], 0);

			x = Table_GetValue(0,pBinaryData[0],0xe,0xcf,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0xcf,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 0x6f, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,0xd0,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0xd0,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 20, 0x004, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,25 * 10 + 17,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,25 * 10 + 17,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 22, 0x1d, 0);

			// Starting with _work[11] = -1 makes case 575 skip touches once and draw the current
			// level.
			tcbNow._work[11] = -1;
			tcbNow.md = 575;	tcbNow.lp = 0;	Game(tcbNow.md);
			break;
		}
		case 575:
		{
			int iSelectSprite = 0;
			// iOp is the ConfigData index being edited, 0x40 or 0x41.
			int iOp = 64 + tcbNow._work[14];	//オプションのインデックス
			int iNo = tcbNow._work[10];
			
			int utp = 0x023190;

			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// Back restores the level saved in _work[15] and returns to the settings
						// page.
						ConfigData[iOp] = (byte)tcbNow._work[15];
						tcbNow.md = 572;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,87 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,87 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,87 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,87 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iSelectSprite = 1;

							// Minus and plus (rows 87 and 88) step by one within 0 to 10, so plus
							// at 10 stays at 10. ChangeVolume runs after every tap on them.
							if (j == 0) {		//ー
								if (ConfigData[iOp] > 0) {
									ConfigData[iOp] -= 1;
								}
							} else {

								if (ConfigData[iOp] < 10) {
									ConfigData[iOp] += 1;
								}
							}
							ChangeVolume(0);
							
							_RPG_SE_PLAY(0,0x2b);
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
					
					//決定or取消
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,89 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,89 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,89 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,89 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							// Of the two buttons in rows 89 and 90, the second restores the saved
							// level and the first keeps the edited one; either way control returns
							// to case 572.
							if (j == 1) {
								ConfigData[iOp] = (byte)tcbNow._work[15];
							}
							
							tcbNow.md = 572;	tcbNow.lp = 0;
							_RPG_SE_PLAY(0,0x2b);
							tcbNow._work[11] = -1;
							break dispatch;
						}
					}
				}
			}
			
			// Redraws the level text after a step or on the first call. The string is entry 18 +
			// level, so levels 0 to 10 use entries 18 to 28.
			if (iSelectSprite != 0 || tcbNow._work[11] < 0){
				tcbNow._work[11] = 0;

				//音量表示の変更
				_TKilx(utp,utp);
				int x = Table_GetValue(0,pBinaryData[0],0xe,0x10a,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,0x10a,1);
				Table_String(0, utp,0x07002d,x,y,0xffffff,6, 22, 18 + ConfigData[iOp], 0);
			}
			break;
		}
		case 576:
		{
			// Text pages start at page 0 in _work[11], which never goes negative here, so case 578
			// reads touches from its first call.
			int utp = 0x02312c;
			_TKilx(utp,utp + 255);
			RPG_BinarySprite(0, utp, 0x07002a, 0, 2, 0x146, 0, 0);//メインウインドウ
			
			tcbNow._work[11] = 0; tcbNow.md = 577; tcbNow.lp = 0;	
			bTaskRepeat = true;		//他処理を通過
			break;
		}
		case 577://ページの文章表示
		{
			// Each page is 18 lines of string group 21, entries page * 18 to page * 18 + 17, so
			// page 3 shows 54 to 71. The line step is column 1 of table 14 row 0x110.
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x10f,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x10f,1);

			int utp = 0x023190;
			
			_TKilx(utp,utp + 255);
			for (int i = 0; i < 18; i++) {
				Table_String(0, utp,0x07002c,x,y,0xffffff,6, 21, tcbNow._work[11] * 18 + i, 0);
				y += Table_GetValue(0,pBinaryData[0],0xe,0x110,1);
			}
			tcbNow.md = 578;	tcbNow.lp = 0;
			break;
		}
		case 578:
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// This break leaves only the touch loop; the case then ends anyway, with
						// md already holding 572.
						tcbNow.md = 572;	tcbNow.lp = 0;
						break;
					}
					//ページ送り
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,55 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,55 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,55 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,55 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							// Page buttons clamp the page to 0 to 9 and send control back to case
							// 577 to redraw; pressing next on page 9 redraws page 9.
							if (j == 0) {
								tcbNow._work[11]--;
								if (tcbNow._work[11] < 0) {
									tcbNow._work[11] = 0;
								}
							} else {
								tcbNow._work[11]++; if (tcbNow._work[11] > 9) {	tcbNow._work[11] = 9;	}
							}
							tcbNow.md = 577;	tcbNow.lp = 0;
							_RPG_SE_PLAY(0,0x2b);
							break dispatch;
						}
					}
				}
			}
			break;
		}
		case 579:
		{
			int utp = 0x02312c;
			_TKilx(utp,utp + 255);

			RPG_BinarySprite(0,utp,0x07002a,0,2,0x146,0,0);//メインウインドウ

			tcbNow._work[11] = 0;	tcbNow.md = 580;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他処理を通過
			break;
		}
		case 580://ページの文章表示
		{
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x10f,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x10f,1);

			int utp = 0x023190;
			
			_TKilx(utp,utp + 255);
			// Same layout as case 577 but with 15 lines from string group 25; _work[11] stays 0,
			// so this page always shows entries 0 to 14.
			for(int i = 0; i < 15; i++){
				Table_String(0, utp,0x07002c,x,y,0xffffff,6, 25, tcbNow._work[11] * 15 + i, 0);
				y += Table_GetValue(0,pBinaryData[0],0xe,0x110,1);
			}
			tcbNow.md = 581;	tcbNow.lp = 0;
			break;
		}
		case 581:
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						tcbNow.md = 572;	tcbNow.lp = 0;
						break;
					}
					//ページ送り(このページでは何もしない)
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,55 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,55 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,55 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,55 + j,3);
						// A tap on a page button ends the call and changes nothing.
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							break dispatch;
						}
					}
				}
			}
			break;
		}
		case 582:
		{
			// Eight entries are shown. The name, entry i of string group 9, always appears, while
			// sprite 0x149 + i appears only when flag i is set.
			int utp = 0x02312c;
			_TKilx(utp,utp + 255);

			RPG_BinarySprite(0,utp,0x07002a,0,2,0x148,0,0);//メインウインドウ
			
			int x,y;
			
			for (int i = 0; i < 8; i++) {
				if (RPG_Reference_GetFlag(0, 2,i) != 0) {
					x = Table_GetValue(0,pBinaryData[0],0xe,0xf1 + i,0);
					y = Table_GetValue(0,pBinaryData[0],0xe,0xf1 + i,1);
					RPG_BinarySprite(0,utp,0x07002c,0,2,0x149 + i,x,y);//顔グラ
				}
				x = Table_GetValue(0,pBinaryData[0],0xe,0xf9 + i,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,0xf9 + i,1);
				Table_String(0, utp,0x07002c,x,y,0xffffff,6, 9, i, 0);
			}

			x = Table_GetValue(0,pBinaryData[0],0xe,0xe8,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0xe8,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 22, 32, 0);
				
			// _work[11] = -1 makes case 583 ignore touches on its first call.
			tcbNow._work[11] = -1;	tcbNow.md = 583;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}
		case 583:
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら

				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						tcbNow.md = 572;	tcbNow.lp = 0;
						break dispatch;
					}
				}
			}
			// Setting 0 after the check turns on touch reading from the second call; back is the
			// only active button on this page.
			tcbNow._work[11] = 0;
			break;
		}
		case 584://サウンドテスト
		{
			int utp = 0x02312c;

			_TKilx(utp,utp + 255);//初期化

			// _work[15] is the track index shown (0 to 13), and _work[16] is the BGM number to
			// restore on leaving, iPlayBGMNo + 1, matching the + 1 added when a track is played.
			tcbNow._work[11] = -1;  tcbNow._work[15] = 0;	tcbNow._work[16] = iPlayBGMNo + 1;
			RPG_BinarySprite(0,utp,0x07002a,0,2,0x147,0,0);//メインウインドウ
			
			int x = Table_GetValue(0,pBinaryData[0],0xe,0xcf,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0xcf,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 0x72, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,0xd0,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0xd0,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 20, 0x004, 0);
			
			tcbNow.md = 585; tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}
		case 585://サウンドテスト
		{
			int iSelectSprite = 0;
			int iOp = 64 + tcbNow._work[14];
			int iNo = tcbNow._work[10];

			int utp = 0x023190;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// Back restores the BGM saved in _work[16]; unlike the other pages, it
						// plays no selection sound.
						tcbNow.md = 572;	tcbNow.lp = 0; SceneBGM(0,tcbNow._work[16]);
						break dispatch;
					}
					//曲番号の選択
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,87 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,87 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,87 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,87 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iSelectSprite = 1;

							// Steps the index within 0 to 13. The bottom block redraws it and
							// plays the sound only when the value changed, so a tap at a limit is
							// silent.
							if (j == 0) {
								if (tcbNow._work[15] > 0) {
									tcbNow._work[15] -= 1;
								}
							} else {

								if (tcbNow._work[15] < 13) {
									tcbNow._work[15] += 1;
								}
							}
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
					//再生or取消
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,89 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,89 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,89 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,89 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							// The first button (row 89) plays track _work[15] + 1 and stays on the
							// page, so index 0 plays 1 and index 13 plays 14. The second restores
							// the saved BGM and returns to case 572.
							if (j == 0) {
								SceneBGM(0,tcbNow._work[15] + 1);
								break dispatch;
							}
							tcbNow.md = 572;	tcbNow.lp = 0;
							_RPG_SE_PLAY(0,0x2b);
							SceneBGM(0,tcbNow._work[16]);
							break dispatch;
						}
					}
				}
			}
			
			// _work[11] doubles as the last index drawn, so after the first call it is 0 or more
			// and touches are read.
			if (tcbNow._work[15] != tcbNow._work[11]) {
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);	}				
				tcbNow._work[11] = tcbNow._work[15];
			
				_TKilx(utp,utp);
				int x = Table_GetValue(0,pBinaryData[0],0xe,0xc9,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,0xc9,1);
				Table_String(0, utp,0x07002d,x,y,0xffffff,6, 24, tcbNow._work[15],  0);
			}
			break;
		}
		case 586:		//装備
		{
			// The equipment screen starts on the first filled party slot found from slot 0; if
			// every slot is negative, _work[10] stays 0.
			int utp = 0x023000;

			_TKilx(utp,utp + 0xfff);
			
			RPG_BinarySprite(0,0x023000,0x070029,0,2,0x116,0,0);//背景
			
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			Table_String(0, 0x023000,0x070021,x,y,0xffffff,6, 2, 116, 0);
			
			tcbNow._work[10] = 0;

			for (int i = 0; i < 7; i++){
				int j = (tcbNow._work[10] + i) % 7;
				if (iStatus[7][j] >= 0) {
					tcbNow._work[10] = j;
					break;					
				}
			}
		
			tcbNow.md = 587;	tcbNow.lp = 0;	Game(tcbNow.md);
			break;
		}
		case 587:
			// _work[12] = -1 makes case 589 draw the slot cursor and make the 0x1fe TCB on its
			// next pass, and _work[14] = 0 picks slot 0.
			tcbNow._work[11] = -1;
			tcbNow._work[12] = -1;
			tcbNow._work[14] = 0;
			tcbNow.md = 588;	tcbNow.lp = 0;	Game(tcbNow.md);
			break;
		case 588:
		{
			// Rebuilds the character panel; it runs again whenever the item in the chosen slot
			// changes or another member is shown.
			_TKilx(0x023001,0x0230ff);//初期化
			
			//メイン画面のキャラ表示
			{
				// 0x24e equals 590, the detail case; _work[5] = 0 leaves bit 0 clear, so that case
				// skips its status columns here.
				TCB t = _TaskMake(0x24e,0x023001);
				t._work[0] = 0x023002;
				t._work[1] = 0x07002a;
				t._work[2] = 0;
				t._work[3] = 0;
				t._work[4] = iStatus[7][tcbNow._work[10]];
				t._work[5] = 0;
			}
			// _work[15] = -1 forces the stat comparison in case 589 to be redrawn.
			tcbNow._work[15] = -1;	tcbNow.md = 589;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}
		case 589:
		{
			// iSelectSprite becomes 1 or 2 for the previous and next member buttons (rows 55 and
			// 56). iSelectType marks a tap on one of the four slot rows 65 to 68, which also sets
			// _work[14].
			int iSelectSprite = 0;
			int iSelectType = 0;
			int i;
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int j = 0; j < 2; j++) {
					int tpx = iTouchPushX[j];
					int tpy = iTouchPushY[j];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);	_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//移動ボタン
					for (i = 0; i < 2; i++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,55 + i,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,55 + i,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,55 + i,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,55 + i,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iJoyTrig |= 0x100;
							iSelectSprite = i + 1; break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
					//装備箇所の選択
					for (i = 0; i < 4; i++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,65 + i,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,65 + i,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,65 + i,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,65 + i,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							tcbNow._work[14] = i;
							iSelectType = 1;
							break;
						}
					}
					if (iSelectType > 0) {
						break;
					}
				}
			}
			// Touches are read from the second call on. Each time the slot cursor is redrawn
			// below, _work[11] goes back to -1, and the next call skips touches again.
			tcbNow._work[11] = 0;	
			int x, y;
			if (tcbNow._work[12] != tcbNow._work[14]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[12] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				// On a slot change, the cursor and comparison ranges go to _TKilx. The cursor is
				// drawn at row 94 + slot plus the offset in row 104, and a 0x1fe TCB is made for
				// that character and slot.
				_TKilx(0x023110,0x0231ff);
				_TKilx(0x023210,0x0232ff);

				x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[14] + 94,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[14] + 94,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,104,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,104,1);
				RPG_BinarySprite(0,0x023111,0x07002c,0,2,0xbd,x,y);

				TCB t = _TaskMake(0x1fe, 0x023112);
				t._work[0] = 0x07002a;
				t._work[1] = 0;
				t._work[2] = 0;
				t._work[4] = iStatus[7][tcbNow._work[10]];
				t._work[5] = tcbNow._work[14];

				tcbNow._work[11] = -1;
				tcbNow._work[12] = tcbNow._work[14];
				// _work[13] caches the item in the chosen slot for the change check below; the
				// break ends this call.
				tcbNow._work[13] = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[14]];
				break;									
			}
				
			// If the item in the chosen slot no longer matches the cache, the equipment has
			// changed since the last call, and case 588 redraws the panel with the new values.
			if (tcbNow._work[13] != iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]]) {
				tcbNow._work[13] = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]];
				tcbNow.md = 588;	tcbNow.lp = 0;
				break;
			}
				
			// The comparison follows iSelectItemNo. Slot 3 is skipped, and in that case _work[15]
			// is not updated, so this test stays true without drawing anything.
			if (iSelectItemNo != tcbNow._work[15]) {//アイテム番号が違ったら表示
				if (tcbNow._work[12] != 3) {
				_TKilx(0x023210,0x0232ff);
				//パラメータの増減表示
				int []am = new int[6];
				int _a = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]];
				
				// Each difference is the candidate's column minus the equipped item's column in
				// pBinaryData[2]. Columns 0xd, 0xe, 0xf, 0x10, 0xb and 0xc map to display rows
				// 0x82 to 0x87.
				am[0] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xd) - Table_GetValue(0, pBinaryData[2], 0, _a,0xd);
				am[1] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xe) - Table_GetValue(0, pBinaryData[2], 0, _a,0xe);
				am[2] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xf) - Table_GetValue(0, pBinaryData[2], 0, _a,0xf);
				am[3] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0x10) - Table_GetValue(0, pBinaryData[2], 0, _a,0x10);
				am[4] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xb) - Table_GetValue(0, pBinaryData[2], 0, _a,0xb);
				am[5] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xc) - Table_GetValue(0, pBinaryData[2], 0, _a,0xc);
				for (i = 0; i < 6; i++) {
					x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x82, 0);
					y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x82, 1);
					// A positive difference draws sprite 0x111 and the value. A negative one is
					// negated first and drawn with sprite 0x112, so a new 5 against an old 9 shows
					// 4. Zero draws nothing.
					if (am[i] > 0) {//上昇
						RPG_BinarySprite(0, 0x023210, 0x07002a, 0, 2, 0x111, x, y);
						x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x88, 0);
						y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x88, 1);
						_RPG_NUMBER_DRAW2(0, 0x023210, 0x07002a, 0, am[i], 10, 0, x, y, 0, 3, 9);
					} else if (am[i] < 0) {//下降
						am[i] *= -1;
						RPG_BinarySprite(0, 0x023210, 0x07002a, 0, 2, 0x112, x, y);
						x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x88, 0);
						y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x88, 1);
						_RPG_NUMBER_DRAW2(0, 0x023210, 0x07002a, 0, am[i], 10, 0, x, y, 0, 2, 9);
					}
				}
					
				tcbNow._work[15] = iSelectItemNo;
				}
			}
				
			if (iSelectSprite != 0){
				if (iSelectSprite == 1) {
					//表示するメンバーを前へ
					int j = tcbNow._work[10];
					// Previous member steps back up to three times, wrapping from -1 to 2, so it
					// searches only slots 0 to 2. From slot 0 with slots 0 and 1 filled, it tries
					// 2 and then picks 1.
					for (i = 0 ; i < 3 ; i++) {
						j--;
						if (j < 0) {
							j = 2;
						}
						if (iStatus[7][j] >= 0) {
							tcbNow._work[12] = -1;
							tcbNow._work[14] = 0;
							tcbNow._work[10] = j;
							break;
						}
					}
				} else {
					//表示するメンバーを次へ
					int j = tcbNow._work[10];
					// Next member tries the following six slots modulo 7, so from slot 1 it checks
					// 2 to 6 and then 0. If none is filled, _work[10] is kept.
					for (i = 1; i < 7 ;i ++) {
						int k = (j + i) % 7;
						if (iStatus[7][k] >= 0) {
							tcbNow._work[12] = -1;
							tcbNow._work[14] = 0;
							tcbNow._work[10] = k;
							break;									
						}
					}
				}
			
				// Both moves end in case 587, which resets the slot selection again.
				_TKilx(0x023210,0x0232ff);
				tcbNow.md = 587;	tcbNow.lp = 0;
			
				_RPG_SE_PLAY(0,0x2b);
			}
			break;
		}
		case 590://キャラクターの詳細表示
		{
			int x, y;
			int cst;
			int op = 0;
			// Uses the same _work layout as case 550 (0 and 1 passed to the draw calls, 2 and 3
			// the origin, 4 the character), with _work[5] as a set of bits where bit 0 adds the
			// status columns.
			cst = iRpgPutAccessorie[tcbNow._work[4]][3];
			
			// Everything this panel draws falls within _work[0] to _work[0] + 255, so a rebuild
			// starts by handing that range to _TKilx.
			_TKilx(tcbNow._work[0],tcbNow._work[0] + 255);

			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 1 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 1 + op,1) + tcbNow._work[3];
			// The nested status-panel TCB (case 550) uses _work[0] + 1 and gets the character
			// number as its SceneValue index, so HP lands in slot 65 + character.
			TCB t = _TaskMake(550,tcbNow._work[0]);
			t._work[0] = tcbNow._work[0] + 1;
			t._work[1] = tcbNow._work[1] + 1;
			t._work[2] = x;
			t._work[3] = y;
			t._work[4] = tcbNow._work[4];
			t._work[5] = tcbNow._work[4];
            
			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 90 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 90 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,RPG_Status_GetStr(0,0,tcbNow._work[4]),100,0,x,y,0,0,9);
			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 91 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 91 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,RPG_Status_GetVit(0,0,tcbNow._work[4]),100,0,x,y,0,0,9);
			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 92 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 92 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,RPG_Status_GetSpd(0,0,tcbNow._work[4]),100,0,x,y,0,0,9);
			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 93 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 93 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,RPG_Status_GetMagicAtk(0,0,tcbNow._work[4]),100,0,x,y,0,0,9);
			
			int i;
			//装備アイコンを表示
			for (i = 0; i < 4; i++) {
				x = Table_GetValue(0, pBinaryData[0], 0xe, 0 * 1 + 94 + i + op, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 0xe, 0 * 1 + 94 + i + op, 1) + tcbNow._work[3];
				RPG_BinarySprite(0, tcbNow._work[0], tcbNow._work[1] + 1, 0, 2, 0x2c + i, x, y);
				x = Table_GetValue(0, pBinaryData[0], 0xe, 0 * 1 + 98 + i + op, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 0xe, 0 * 1 + 98 + i + op, 1) + tcbNow._work[3];
				// Slot 3's name comes from string group 9 and slots 0 to 2 from group 0x12; each
				// slot also gets icon sprite 0x2c + slot at rows 94 to 97.
				if (i == 3) {
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 1, x, y, 0xffffff, 6, 9, iRpgPutAccessorie[tcbNow._work[4]][i], 0);
				} else {
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 1, x, y, 0xffffff, 6, 0x12, iRpgPutAccessorie[tcbNow._work[4]][i], 0);
				}
			}
			//数値の部分
			x = Table_GetValue(0,pBinaryData[0],0xe,0x66 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0x66 + op,1) + tcbNow._work[3];
			// These two figures read the same pBinaryData[2] columns, 11 and 12, that case 589
			// compares, for the items in slots 0 and 1.
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0, Table_GetValue(0, pBinaryData[2], 0,iRpgPutAccessorie[tcbNow._work[4]][0],11),10,0,x,y,0,0,9);
			x = Table_GetValue(0,pBinaryData[0],0xe,0x67 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0x67 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0, Table_GetValue(0, pBinaryData[2], 0,iRpgPutAccessorie[tcbNow._work[4]][1],12),10,0,x,y,0,0,9);

			//経験値と次のレベルまでの経験値
			x = Table_GetValue(0,pBinaryData[0],0xe,0x80 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0x80 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,iStatus[8][tcbNow._work[4]],10000000,0,x,y,0,0,9);
			// The next-level figure appears only below level 99. It is column 1 of pBinaryData[1]
			// group character + 1, row level + 1, so level 12 reads row 13.
			if (iStatus[9][tcbNow._work[4]] < 99) {
				int NextExp = Table_GetValue(0, pBinaryData[1], tcbNow._work[4] + 1, iStatus[9][tcbNow._work[4]] + 1, 1);
				x = Table_GetValue(0,pBinaryData[0],0xe,0x81 + op,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x81 + op,1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,NextExp,10000000,0,x,y,0,0,9);
			}

			// Bit 0 of _work[5], set by the status screen, adds eight values from iStatus rows
			// 0x2f to 0x36. Each is drawn as a number and through a 0x32 TCB whose maximum is 4.
			if ((tcbNow._work[5] & 1) != 0) {
				x = Table_GetValue(0,pBinaryData[0],0xe,0x69 + op,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x69 + op,1) + tcbNow._work[3];
				Table_String(0, tcbNow._work[0],tcbNow._work[1] + 1,x,y,0xffffff,6, 2, 0x7b, 0);
				for (i = 0; i < 8; i++) {
					x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x6a + op, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x6a + op, 1) + tcbNow._work[3];
					_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 1, 0, iStatus[i + 0x2f][tcbNow._work[4]], 10, 0, x, y, 0, 0, 9);
					// SceneValue slots 95 to 102 take these values, one per row.
					SceneValue[95 + i] = iStatus[i + 0x2f][tcbNow._work[4]];
                                
					t = _TaskMake(0x32, tcbNow._work[0] + 1 + i);//数値描画
					t._work[1] = tcbNow._work[1] + 1;
					t._work[2] = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x72, 0) + tcbNow._work[2];
					t._work[3] = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x72, 1) + tcbNow._work[3];
					t._work[4] = Table_GetValue(0, pBinaryData[0], 0xd, 6, 0);
					t._work[5] = Table_GetValue(0, pBinaryData[0], 0xd, 6, 1);
					t._work[6] = 4;
					t._work[7] = 95 + i;
					t._work[8] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 0);
					t._work[9] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 1);
					t._work[10] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 2);
					t._work[11] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 0);
					t._work[12] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 1);
					t._work[13] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 2);
					t._work[14] = 0;
				}
				x = Table_GetValue(0, pBinaryData[0], 0xe, 0x7a + op, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 0xe, 0x7a + op, 1) + tcbNow._work[3];
				Table_String(0, tcbNow._work[0], tcbNow._work[1] + 1, x, y, 0xffffff, 6, 9, iRpgPutAccessorie[tcbNow._work[4]][3] + 0x10, 0);
				for (i = 0; i < 4; i++) {
					x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x7b + op, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x7b + op, 1) + tcbNow._work[3];
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 1, x, y, 0xffffff, 6, 2, i + 0x7c, 0);
                                
					if (iStatus[cst + 0x2f][tcbNow._work[4]] > i) {
						x = Table_GetValue(0,pBinaryData[0],0xe,i + 0x7b + op,0) + tcbNow._work[2] + 64;
						y = Table_GetValue(0,pBinaryData[0],0xe,i + 0x7b + op,1) + tcbNow._work[3];
						Table_String(0, tcbNow._work[0],tcbNow._work[1] + 1,x,y,0xffffff,6, 5, cst * 6 + i, 0);
					}
				}
			}
			if ((tcbNow._work[5] & 2) != 0) {
				if (tcbNow._work[6] > 0) {
				}
			}
			
			_TKill();
			break;
		}
		case 591:	//ステータス
		{
			// The status screen uses the same member search as case 586, and case 592 then builds
			// the panel.
			int utp = 0x023000;

			_TKilx(utp,utp + 0xfff);
			
			RPG_BinarySprite(0,0x023000,0x070020,0,2,0x117,0,0);//背景
			
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			Table_String(0, 0x023000,0x070021,x,y,0xffffff,6, 2, 34, 0);
			
			tcbNow._work[10] = 0;

			for (int i = 0; i < 7; i++){
				int j = (tcbNow._work[10] + i) % 7;
				if (iStatus[7][j] >= 0) {
					tcbNow._work[10] = j;
					break;
				}
			}
			
			tcbNow.md = 592;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}
		case 592:
		{
			int tp = 0x023001;
			_TKilx(tp,tp + 255);

			//メイン画面のキャラ表示
			{
				TCB t = _TaskMake(590,tp);
				t._work[0] = tp + 1;
				t._work[1] = 0x07002a;
				t._work[2] = 0;
				t._work[3] = 0;
				t._work[4] = iStatus[7][tcbNow._work[10]];
				// _work[5] = 1 sets bit 0, which turns on the status columns of case 590.
				t._work[5] = 1;
			}
			
			// _work[11] = -1 delays touch reading by one call.
			tcbNow.md = 593;	tcbNow.lp = 0;	tcbNow._work[11] = -1;
				bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}
		case 593:
		{
			int iSelectSprite = 0;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら	

				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);	_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//移動ボタン
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,55 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,55 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,55 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,55 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iJoyTrig |= 0x100;
							iSelectSprite = j + 1; break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}


			//カーソル移動処理
			if ((iJoyTrig & 0x200100) != 0){
				// Member moves work as in case 589: previous wraps from -1 to 2 within slots 0 to
				// 2, and next tries the six following slots modulo 7. Case 592 rebuilds the panel
				// even when no other member was found.
				switch(iSelectSprite) {
					case 1: 
					{
						int j = tcbNow._work[10];

						for (int i = 0; i < 3; i++) {
							j--;
							if (j < 0) {
								j = 2;
							}
							if (iStatus[7][j] >= 0) {
								tcbNow._work[10] = j;
								break;
							}
						}
						break;
					}
					case 2:
						for (int i = 1; i < 7; i++){
							int j = (tcbNow._work[10] + i) % 7;
							if (iStatus[7][j] >= 0) {
								tcbNow._work[10] = j;
								break;
							}
						}
						break;
				}
				
				
				_RPG_SE_PLAY(0,0x2b);
				tcbNow.md = 592;	tcbNow.lp = 0;
				break;
			}
			}
			tcbNow._work[11] = 0;

			break;
		}
		case 596://魔法
			// The background and party panels of the magic screen are drawn once here; case 597
			// redraws only the titles each time the caster is chosen again.
			_TKilx(0x023000,0x023fff);
			RPG_BinarySprite(0,0x023000,0x070020,0,2,0x115,0,0);//背景
			Game(553);
			
			tcbNow.md = 597;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他処理を通過
			break;
		case 597:
		{
			// Starts the caster cursor on the slot confirmed last time, kept in iMenuSelected[0].
			tcbNow._work[10] = iMenuSelected[0];
			tcbNow._work[11] = -1;
			_TKilx(0x023100,0x0233ff);
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			Table_String(0, 0x023100,0x070021,x,y,0xffffff,6, 2, 31, 0);

			x = Table_GetValue(0,pBinaryData[0],0xe,0x90,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0x90,1);
			Table_String(0, 0x023100,0x070021,x,y,0xffffff,6, 2, 130, 0);

			tcbNow.md = 598;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}
		case 598:
		{
			_TKilx(0x023110,0x0231ff);
			iSelectItemNoNow = -1;
			// iListItemLock = 1 while a caster is chosen; the list TCB gets the caster's character
			// number in _work[4] and iMapWorldLayer in _work[3].
			iSelectItemNo = -1;	iListItemLock = 1;
			
			{
				TCB t = _TaskMake(0x205,0x023110);
				t._work[0] = 0x07002a;
				t._work[1] = 0;
				t._work[2] = 0;//x
				t._work[3] = iMapWorldLayer;
				t._work[4] = iStatus[7][tcbNow._work[10]];
			}
			tcbNow.md = 599;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他処理を通過
			break;
		}		
		case 599:
		{
			int iSelectSprite = 0;
			// Only slots 0 to 2 holding a character respond. Tapping another member returns to
			// case 598 to rebuild that member's list, and tapping the same member again confirms.
			int iOld = tcbNow._work[10];

			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);//初期化
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy) && iStatus[7][j] >= 0) {
							iSelectSprite = 1;
							tcbNow._work[10] = j;
							if (iOld != tcbNow._work[10]) {
								tcbNow.md = 598;	tcbNow.lp = 0;
								break dispatch;
							}
							iJoyTrig |= 0x100;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					_TKilx(0x023200,0x0232ff);
					//キャラを変更する
					iMenuSelected[0] = tcbNow._work[10];
					
					// Confirming stores the slot in iMenuSelected[0] and moves on to spell choice
					// in case 600.
					tcbNow.md = 600;	tcbNow.lp = 0;
					bTaskRepeat = true;		//他の処理を飛ばして後を処理する
					break;					
				}								
			}
			
			// 選択状態が変化した?
			if (tcbNow._work[10] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);					
				}//SE

				tcbNow._work[11] = tcbNow._work[10];

				_TKilx(0x023200,0x0232ff);
				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
				RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
					
			}
			break;
		}

		case 600:			
		{
			// The range 0x023100 to 0x0233ff covers the titles, the cursor at 0x023200 and the
			// list made by case 598 at 0x023110, before the new list is made at 0x023300.
			_TKilx(0x023100,0x0233ff);
			iSelectItemNoNow = -1;
			iSelectItemNo = -1;	iListItemLock = 0;

			{
				TCB t = _TaskMake(0x205,0x023300);
				t._work[0] = 0x07002a;
				t._work[1] = 0;
				t._work[2] = 0;//x
				// This list gets 1 in _work[3] where case 598 passed iMapWorldLayer, and
				// iListItemLock is now 0.
				t._work[3] = 1;
				t._work[4] = iStatus[7][iMenuSelected[0]];
			}
			tcbNow.md = 601;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他処理を通過
			break;
		}		
		case 601:
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_RPG_SE_PLAY(0,0x2b);
						// Back returns to case 597, the caster choice, not to the main menu.
						tcbNow.md = 597;	tcbNow.lp = 0;
						break dispatch;
					}
				}
			}

			tcbNow._work[11] = 0;
			
			if (iSelectItemNo >= 0) {
				tcbNow._work[12] = iSelectItemNo;
				tcbNow._work[15] = iSelectItemNoNow;
				iSelectItemNo = -1;
				iSelectItemNoNow = -1;
				// Column 3 of pBinaryData[1] group 15 for the spell picks the target mode: 0 leads
				// to single-target choice (602), and any other value to the all-party path (606).
				int item_range = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[12], 3);
				if(item_range == 0){
					tcbNow.md = 602;	tcbNow.lp = 0;
				} else {
					tcbNow.md = 606;	tcbNow.lp = 0;						
				}
				_RPG_SE_PLAY(0,0x2b);
			}
			break;
		}
		
		case 602:
		{
			// Single-target choice starts with the cursor on slot 0 and no cursor drawn.
			tcbNow._work[10] = 0;
			tcbNow._work[11] = -1;
			tcbNow.md = 603;	tcbNow.lp = 0;				
			break;
		}
		
		case 603:
		{
			int iSelectSprite = 0;
			
			int iOld = tcbNow._work[10];

			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023200,0x0232ff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 601;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy) && iStatus[7][j] >= 0) {
							iSelectSprite = 1;
							tcbNow._work[10] = j;
							if (iOld == tcbNow._work[10]) {
								iJoyTrig |= 0x100;
							}
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					// RPG_CheckHPMP must return 0 for the target (last argument 1 for spells, 0
					// for items) before the spell runs; any other value leaves the screen waiting
					// for another tap.
					if (RPG_CheckHPMP(0,tcbNow._work[12],iStatus[7][tcbNow._work[10]],1) == 0){							
						_RPG_SE_PLAY(0,0x0b);
						tcbNow.md = 604;	tcbNow.lp = 0;	
					}
				}								
			}
			
			// Picking another spell in the list during target choice goes back to case 601 and
			// calls Game with it in the same call.
			if (iSelectItemNoNow >= 0 && tcbNow._work[15] != iSelectItemNoNow) {
				_TKilx(0x023200,0x0232ff);
				tcbNow.md = 601;	tcbNow.lp = 0;	Game(tcbNow.md);
				break;
			}

			// 選択状態が変化した?
			if (tcbNow._work[10] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);					
				}//SE

				tcbNow._work[11] = tcbNow._work[10];

				_TKilx(0x023200,0x0232ff);
				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
				RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
					
			}
			break;
		}
		case 604:
		{
			// iSpecialEnd is zeroed just before RPG_SpecialSet, which gets the target slot, its
			// character number and the spell from _work[12].
			iSpecialEnd = 0;
			RPG_SpecialSet(0,0x0234ff,0x07002a,tcbNow._work[10],iStatus[7][tcbNow._work[10]],1,1,tcbNow._work[12]);
			tcbNow.md = 605;	tcbNow.lp = 0;
			break;
		}
		case 605:
		{
			if (iSpecialEnd == 0) {
				//MPを消費する
				iStatus[2][iStatus[7][iMenuSelected[0]]] -= iSelectMagicMp;
				// MP is taken from the caster in iMenuSelected[0], not from the target. If what is
				// left is below iSelectMagicMp, the list refreshes with 2 and the spell is
				// dropped; otherwise it refreshes with 1 and target choice goes on. Example: 30 MP
				// at cost 12 leaves 18 and stays, and a second cast leaves 6 and returns.
				if(iStatus[2][iStatus[7][iMenuSelected[0]]]< iSelectMagicMp ){
					_TKilx(0x023100,0x0232ff);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 601;	tcbNow.lp = 0;
				} else {
					iListItemReflesh = 1;
					tcbNow.md = 603;	tcbNow.lp = 0;
				}
				// Game(553) rebuilds the party panels so the new HP and MP show.
				Game(553);
				bTaskRepeat = true;		//他処理を通過
			}
			
			break;
		}
		case 606:
		{
			// All-party spells draw the cursor on every filled slot 0 to 2 at once.
			_TKilx(0x023200,0x0232ff);
			for(int i = 0; i < 3; i++){
				if (iStatus[7][i] >= 0) {
					int x = Table_GetValue(0,pBinaryData[0],0xe,0 + 1 + i,0);
					int y = Table_GetValue(0,pBinaryData[0],0xe,0 + 1 + i,1);
					x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
					y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
					RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
				}
			}

			tcbNow.md = 607;	tcbNow.lp = 0;
			break;
		}
		case 607:
		{
			int iSelectSprite = 0;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023200,0x0232ff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 601;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						// Any of the three rectangles confirms on the first tap, whether its slot
						// is filled or not.
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iJoyTrig |= 0x100;
							iSelectSprite = j + 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					//全員対象:一人でも効果があれば実行する
					for(int j = 0; j < 3; j++){
						// The spell runs if at least one filled slot 0 to 2 passes RPG_CheckHPMP;
						// the first such slot starts case 608 at slot 0.
						if (iStatus[7][j] >= 0) {
							if (RPG_CheckHPMP(0,tcbNow._work[12],iStatus[7][j],1) == 0){															
								_RPG_SE_PLAY(0,0x0b);
								iSpecialEnd = 0;
								tcbNow._work[10] = 0;
								tcbNow.md = 608;	tcbNow.lp = 0;	
								break dispatch;
							}
						}											
					}
				}
			}
			
			if (iSelectItemNoNow >= 0 && tcbNow._work[15] != iSelectItemNoNow) {
				_TKilx(0x023200,0x0232ff);
				tcbNow.md = 601;	tcbNow.lp = 0;	Game(tcbNow.md);
				break;
			}
			tcbNow._work[11] = 0;
			break;
		}
		case 608:
		{
			// Handles one slot per call in which iSpecialEnd reads 0. Filled slots get
			// RPG_SpecialSet and empty ones are skipped, including filled slots that failed the
			// check. After slot 2, case 609 charges MP once.
			if (iSpecialEnd == 0) {
				if(iStatus[7][tcbNow._work[10]] >= 0){		
				iSpecialEnd = 0;
				RPG_SpecialSet(0,0x0232ff,0x07002a,tcbNow._work[10],iStatus[7][tcbNow._work[10]],1,1,tcbNow._work[12]);
			}
			tcbNow._work[10]++;
			if (tcbNow._work[10] >= 3) {
				tcbNow.md = 609;	tcbNow.lp = 0;
			}
			}
			break;
		}
		
		case 609:
		{
			if (iSpecialEnd == 0) {
				//MPを消費する
				iStatus[2][iStatus[7][iMenuSelected[0]]] -= iSelectMagicMp;
				// Same MP rule as case 605, but success returns to case 607, and on exhaustion
				// only the cursor range goes to _TKilx.
				if(iStatus[2][iStatus[7][iMenuSelected[0]]]< iSelectMagicMp ){
					_TKilx(0x023200,0x0232ff);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 601;	tcbNow.lp = 0;
				} else {
					iListItemReflesh = 1;
					tcbNow.md = 607;	tcbNow.lp = 0;
				}
				Game(553);
				bTaskRepeat = true;		//他処理を通過
			}
			
			break;
		}

		case 610://アイテム
		{
			// The item screen draws the background, title and party panels, then makes a 0x202
			// list TCB at 0x023112; _work[15] = -1 records that no item is highlighted.
			_TKilx(0x023000,0x023fff);
			RPG_BinarySprite(0,0x023000,0x070020,0,2,0x115,0,0);//背景
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			Table_String(0, 0x023000,0x070021,x,y,0xffffff,6, 2, 30, 0);
			tcbNow._work[10] = 0;	tcbNow._work[11] = -1;

			Game(553);

			iSelectItemNoNow = -1;
			tcbNow._work[15] = -1;
			iSelectItemNo = -1;
			TCB t = _TaskMake(0x202,0x023112);
			t._work[0] = 0x07002a;
			t._work[1] = 0;
			t._work[2] = 0;//x
			t._work[3] = iMapWorldLayer;

			tcbNow.md = 611;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}

		case 611://アイテム使用
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
				}
			}

			tcbNow._work[11] = 0;
			
			if (iSelectItemNo >= 0) {
				
				// checkTelepo is tried first. A result of 0 or more goes to case 612 before the
				// pick is cleared, because case 612 still reads iSelectItemNo.
				iTelepoType = checkTelepo(0, iSelectItemNo);			
				
				//テレポート系アイテム
				if(iTelepoType >= 0) {
					tcbNow.md = 612;	tcbNow.lp = 0;	Game(tcbNow.md);
					break;
				}
				
				tcbNow._work[12] = iSelectItemNo;
				tcbNow._work[15] = iSelectItemNoNow;
				iSelectItemNo = -1;
				iSelectItemNoNow = -1;
				// Column 2 of pBinaryData[3] picks the target mode: 0 for single (613), otherwise
				// all party (617). The pick is copied into _work[12] and _work[15] and cleared, so
				// the list can report a new one.
				int item_range = Table_GetValue(0,pBinaryData[3], 0,tcbNow._work[12],2);
				if(item_range == 0){
					tcbNow.md = 613;	tcbNow.lp = 0;
				} else {
					tcbNow.md = 617;	tcbNow.lp = 0;							
				}
				_RPG_SE_PLAY(0,0x2b);
			}
			break;
		}
		case 612://テレポポーション
			// Makes the same bTaskSkip, bPause, _TFlag and _TKilx changes as the menu's back
			// button, adds bit 0x100 to PlayerStatus.iState and releases images 2, 6, 7 and 8.
			bTaskRepeat = true;
			PlayerStatus.iState |= 0x100;
			
			Sprite_ReleaseImage(0,2);
			Sprite_ReleaseImage(0,6);
			Sprite_ReleaseImage(0,7);
			Sprite_ReleaseImage(0,8);

			_RPG_SE_PLAY(0,0x2b);

			bTaskSkip = false;
			bPause = false;
			

			_TFlag(0x60001,0x61000,0x00,~0x60,0);
			_TKilx(0x21000,0x27fff);
			// The item is used up only when column 18 of its pBinaryData[3] row is 0.
			if (Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 18) == 0) {
				iRpgItem[iSelectItemNo] -= 1;
			}

			break;
		case 613:
		{
			tcbNow._work[10] = 0;	tcbNow._work[11] = -1;	tcbNow.md = 614;	tcbNow.lp = 0;
			break;
		}
		case 614://対象選択
		{
			int iSelectSprite = 0;
			int iOld = tcbNow._work[10];

			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// Back from item target choice closes the whole item screen and returns to
						// case 557, unlike the magic screen, which goes back to its list.
						_TKilx(0x023000,0x023fff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy) && iStatus[7][j] >= 0) {
							iSelectSprite = 1;
							tcbNow._work[10] = j;
							if (iOld == tcbNow._work[10]) {
								iJoyTrig |= 0x100;
							}
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					// Items call RPG_CheckHPMP with 0 as the last argument, and the confirm sound
					// is the number in column 19 of the item's row.
					if (RPG_CheckHPMP(0,tcbNow._work[12],iStatus[7][tcbNow._work[10]],0) == 0){
						_RPG_SE_PLAY(0,Table_GetValue(0, pBinaryData[3], 0,tcbNow._work[12],19));
						tcbNow.md = 615;	tcbNow.lp = 0;	
					}
				}								
			}
			
			if (iSelectItemNoNow >= 0 && tcbNow._work[15] != iSelectItemNoNow) {
				_TKilx(0x023200,0x0232ff);
				tcbNow.md = 611;	tcbNow.lp = 0;	Game(tcbNow.md);
				break;
			}

			// 選択状態が変化した?
			if (tcbNow._work[10] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);					
				}//SE

				tcbNow._work[11] = tcbNow._work[10];

				_TKilx(0x023200,0x0232ff);
				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
				RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
					
			}
			break;
		}
		case 615:
		{
			iSpecialEnd = 0;
			// Same call as case 604, with 0 instead of 1 as the seventh argument for items.
			RPG_SpecialSet(0,0x0232ff,0x07002a,tcbNow._work[10],iStatus[7][tcbNow._work[10]],1,0,tcbNow._work[12]);
			tcbNow.md = 616;	tcbNow.lp = 0;
			break;
		}
		case 616:
		{
			if (iSpecialEnd == 0) {				
				// One item is used per application. At 0 or below, the list refreshes with 2 and
				// the screen returns to picking; otherwise it refreshes with 1 and stays on target
				// choice. A count of 1 becomes 0 and returns to case 611.
				iRpgItem[tcbNow._work[12]] -= 1;
				if(iRpgItem[tcbNow._work[12]] <= 0){
					_TKilx(0x023200,0x0232ff);
					iListItemReflesh = 2;
					iSelectItemNo = -1;
					tcbNow.md = 611;	tcbNow.lp = 0;
				} else {
					iListItemReflesh = 1;
					tcbNow.md = 614;	tcbNow.lp = 0;
				}
				Game(553);
				bTaskRepeat = true;		//他処理を通過
			}
			
			break;
		}
		case 617:
		{
			_TKilx(0x023200,0x0232ff);
			// Cursors go on every filled slot 0 to 2, as in case 606.
			for(int i = 0; i < 3; i++){
				if (iStatus[7][i] >= 0) {
					int x = Table_GetValue(0,pBinaryData[0],0xe,0 + 1 + i,0);
					int y = Table_GetValue(0,pBinaryData[0],0xe,0 + 1 + i,1);
					x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
					y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
					RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
				}
			}

			tcbNow.md = 618;	tcbNow.lp = 0;
			break;
		}
		case 618:
		{
			int iSelectSprite = 0;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iJoyTrig |= 0x100;
							iSelectSprite = j + 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					//全員対象:一人でも効果があれば実行する
					for(int j = 0; j < 7; j++){
						// This check scans all seven party slots, while case 619 applies the item
						// to slots 0 to 2.
						if(iStatus[7][j] >= 0){
							if (RPG_CheckHPMP(0,tcbNow._work[12],iStatus[7][j],0) == 0){															
								_RPG_SE_PLAY(0,Table_GetValue(0, pBinaryData[3], 0,tcbNow._work[12],19));
								iSpecialEnd = 0;
								tcbNow._work[10] = 0;
								tcbNow.md = 619;	tcbNow.lp = 0;	
								break dispatch;
							}
						}											
					}
				}
			}
			
			if (iSelectItemNoNow >= 0 && tcbNow._work[15] != iSelectItemNoNow) {
				_TKilx(0x023200,0x0232ff);
				tcbNow.md = 611;	tcbNow.lp = 0;	Game(tcbNow.md);
				break;
			}
			tcbNow._work[11] = 0;
			break;
		}
		case 619:
		{
			if (iSpecialEnd == 0) {
				// Applies the item to one filled slot per call in which iSpecialEnd reads 0, as
				// case 608 does; case 620 then uses up a single item for the whole party.
				if(iStatus[7][tcbNow._work[10]] >= 0){		
					iSpecialEnd = 0;
					RPG_SpecialSet(0,0x0232ff,0x07002a,tcbNow._work[10],iStatus[7][tcbNow._work[10]],1,0,tcbNow._work[12]);
			}
			tcbNow._work[10]++;
			if (tcbNow._work[10] >= 3) {
				tcbNow.md = 620;	tcbNow.lp = 0;
			}
			}
			break;
		}
		
		case 620:
		{
			if (iSpecialEnd == 0) {
				iRpgItem[tcbNow._work[12]] -= 1;
				if(iRpgItem[tcbNow._work[12]] <= 0){
					_TKilx(0x023200,0x0232ff);
					iListItemReflesh = 2;
					iSelectItemNo = -1;
					tcbNow.md = 611;	tcbNow.lp = 0;
				} else {
					iListItemReflesh = 1;
					tcbNow.md = 618;	tcbNow.lp = 0;
				}
				Game(553);
				bTaskRepeat = true;		//他処理を通過
			}
			
			break;
		}

		case 621://セーブデータ1件の表示
		{
			int x,y;
			// Shows the summary of save slot _work[4], read from the stored data with
			// SaveData_GetData(index, offset, size) and drawn with the same layout rows as case
			// 550.
			int tp = tcbNow._work[0];
			int op = tcbNow._work[1];

			int x1 = tcbNow._work[2];
			int y1 = tcbNow._work[3];
			
			int index = tcbNow._work[4];
			// The 2-byte value at offset 0 selects the character record. Records are 0x136 bytes
			// apart, so character 1's level is at 0x116 + 0x136 = 0x24c.
			int ch = SaveData_GetData(0, index,0,2);
			int lv = SaveData_GetData(0, index, 0x116 + ch * 0x136, 2);
			// The 2-byte value at 0x68 in the record is used like cst in case 550 (string value +
			// 8, sprite 0x106 = 262 + value). clv reads that entry of the 2-byte array at 0x118,
			// so record 1 with value 2 reads 0x118 + 4 + 0x136 = 0x252.
			int clv = SaveData_GetData(0, index,SaveData_GetData(0, index,0x68 + ch * 0x136,2) * 2 + 0x118 + ch * 0x136,2);
			int hp = SaveData_GetData(0, index, 0x44 + ch * 0x136, 2);
			// The maximums are recomputed from character and level with the Save variants, not
			// read from the data.
			int hpmax = RPG_Status_GetHPMaxSave(0, ch, lv);
			int mp = SaveData_GetData(0, index, 0x48 + ch * 0x136, 2);
			int mpmax = RPG_Status_GetMPMaxSave(0, ch,lv);
			
			RPG_BinarySprite(0, tp, op, 0, 2, ch + 0xfc, x1, y1);
			
			x = Table_GetValue(0,pBinaryData[0],0xe,8,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,8,1) + tcbNow._work[3];
			Table_String(0, tp, op + 1, x, y, 0xffffff, 6, 15, ch + 2, 0);

			x = Table_GetValue(0, pBinaryData[0], 0xe, 10, 0) + tcbNow._work[2];
			y = Table_GetValue(0, pBinaryData[0], 0xe, 10, 1) + tcbNow._work[3];
			Table_String(0, tp, op + 1, x, y, 0xffffff, 6, 9, SaveData_GetData(0, index, 0x68 + ch * 0x136,2) + 8, 0);


			x = Table_GetValue(0,pBinaryData[0],0xe,9,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,9,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, lv,10,0,x,y,0,0,9);
			
			x = Table_GetValue(0,pBinaryData[0],0xe,0xb,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0xb,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, clv,10,0,x,y,0,0,9);

			x = Table_GetValue(0, pBinaryData[0], 0xe, 0x11, 0) + tcbNow._work[2];
			y = Table_GetValue(0, pBinaryData[0], 0xe, 0x11, 1) + tcbNow._work[3];
			RPG_BinarySprite(0, tp,op + 1,0, 2, 0x106 + SaveData_GetData(0, index, 0x68 + ch * 0x136,2), x, y);

			x = Table_GetValue(0,pBinaryData[0],0xe,0xc,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0xc,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, hp,1000,0,x,y,0,0,9);//HP

			x = Table_GetValue(0,pBinaryData[0],0xe,0xd,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0xd,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, hpmax,1000,0,x,y,0,0,9);			

			x = Table_GetValue(0,pBinaryData[0],0xe,0xe,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0xe,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, mp, 100,0,x,y,0,0,9);


			// HP and MP go to the same SceneValue slots as in case 550 (65 + index and 70 +
			// index), with the slot number as the index.
			SceneValue[index + 65] = hp;
			TCB t = _TaskMake(0x32,tp + 1);
			t._work[1] = op + 1;

			t._work[2] = Table_GetValue(0,pBinaryData[0],14,15,0) + tcbNow._work[2];
			t._work[3] = Table_GetValue(0,pBinaryData[0],14,15,1) + tcbNow._work[3];
			t._work[4] = Table_GetValue(0,pBinaryData[0],13,6,0);
			t._work[5] = Table_GetValue(0,pBinaryData[0],13,6,1);
			t._work[6] = hpmax;
			t._work[7] = 65 + index;
			t._work[8]  = Table_GetValue(0,pBinaryData[0],12,0,0);
			t._work[9]  = Table_GetValue(0,pBinaryData[0],12,0,1);
			t._work[10] = Table_GetValue(0,pBinaryData[0],12,0,2);
			t._work[11] = Table_GetValue(0,pBinaryData[0],12,0,0);
			t._work[12] = Table_GetValue(0,pBinaryData[0],12,0,1);
			t._work[13] = Table_GetValue(0,pBinaryData[0],12,0,2);
			t._work[14] = 0;
			
			SceneValue[index + 70] = mp;

			t = _TaskMake(0x32,tp + 2);
			t._work[1] = op + 1;
			t._work[2] = Table_GetValue(0,pBinaryData[0],0xe,0x10,0) + tcbNow._work[2];
			t._work[3] = Table_GetValue(0,pBinaryData[0],0xe,0x10,1) + tcbNow._work[3];
			t._work[4] = Table_GetValue(0,pBinaryData[0],0xd,7,0);
			t._work[5] = Table_GetValue(0,pBinaryData[0],0xd,7,1);
			t._work[6] = mpmax;
			t._work[7] = index + 70;
			t._work[8]  = Table_GetValue(0,pBinaryData[0],12,2,0);
			t._work[9]  = Table_GetValue(0,pBinaryData[0],12,2,1);
			t._work[10] = Table_GetValue(0,pBinaryData[0],12,2,2);
			t._work[11] = Table_GetValue(0,pBinaryData[0],12,2,0);
			t._work[12] = Table_GetValue(0,pBinaryData[0],12,2,1);
			t._work[13] = Table_GetValue(0,pBinaryData[0],12,2,2);
			t._work[14] = 0;

			x = Table_GetValue(0,pBinaryData[0],14,73,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,73,1) + tcbNow._work[3];

			// The location name comes from one byte at 0xf81, drawn from the same string group
			// (12) as the menu heading.
			Table_String(0, tp, op + 5, x, y, 0xffffff, 6, 12, SaveData_GetData(0, index, 0xf81, 1), 0);
			
			x = Table_GetValue(0,pBinaryData[0],14,0x44,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,0x44,1) + tcbNow._work[3];
			Table_String(0, tp, op + 1,x - 4, y, 0xffffff, 6, 2, 122, 0);//プレイ時間表示

			// Play time is read from the system data, 0x19 bytes per slot starting at 0x114, in
			// milliseconds. Example: 7,380,000 ms is 123 minutes, shown as 03 minutes and 2 hours.
			int time = SaveData_GetSysData(0, 0x114 + index * 0x19, 4);
			time = time / 1000;//ミリ秒を秒へ
			time = time / 60;//秒を分へ
			x = Table_GetValue(0, pBinaryData[0], 14, 0x45, 0) + tcbNow._work[2];
			y = Table_GetValue(0, pBinaryData[0], 14, 0x45, 1) + tcbNow._work[3];
			//分
			SceneTextBufClear(0, 14 + (index << 1));
			// Text buffers 14 + 2 * index and 15 + 2 * index hold the minutes and hours, so slots
			// 0 to 2 use 14 to 19, apart from buffers 4 to 6 for money and 25 to 27 used by case
			// 555.
			RPG_TextAppendNum(0, 14 + (index << 1), time % 60, 2, 2);
			t = _TaskMake(0x1e7, tp);
			t._work[0] = 0;
			t._work[1] = 14 + (index << 1);
			t._work[2] = x;
			t._work[3] = y;
			t._work[4] = 0;
			t._work[5] = 0xffffff;
			t._work[6] = op + 1;
			t._work[7] = 0x07;
			//時間
			x = Table_GetValue(0, pBinaryData[0], 14, 0x44, 0) + tcbNow._work[2];
			y = Table_GetValue(0, pBinaryData[0], 14, 0x44, 1) + tcbNow._work[3];

			SceneTextBufClear(0, 15 + (index << 1));
			RPG_TextAppendNum(0, 15 + (index << 1), (time / 60) % 99, 2, 2);
			t = _TaskMake(0x1e7, tp);
			t._work[0] = 0;
			t._work[1] = 15 + (index << 1);
			t._work[2] = x;
			t._work[3] = y;
			t._work[4] = 0;
			t._work[5] = 0xffffff;
			t._work[6] = op + 1;
			t._work[7] = 0x07;

			x = Table_GetValue(0,pBinaryData[0],14,0x46,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,0x46,1) + tcbNow._work[3];
			// Money is 4 bytes at 0xdde, placed in buffer 4 + index; the sprite after it sits 64
			// pixels right of the same position.
			SceneTextBufClear(0, 4 + index);
			RPG_TextAppendNum(0, 4 + index, SaveData_GetData(0, index, 0xdde, 4), 1, 7);
			t = _TaskMake(0x1e7, tp);
			t._work[0] = 0;
			t._work[1] = 4 + index;
			t._work[2] = x;
			t._work[3] = y;
			t._work[4] = 0;
			t._work[5] = 0xffffff;
			t._work[6] = op + 1;
			t._work[7] = 7;

			RPG_BinarySprite(0,tp,op + 1,0,2,0x153,x + 64,y + 3);//ゴールド

			_TKill();
			break;
		}
		case 622://セーブデータ一覧の表示
		{
			// Slot positions start at row 65 and advance by column 1 of row 66 for every slot,
			// filled or not, so an empty slot leaves its row blank.
			int x = Table_GetValue(0,pBinaryData[0],0xe,65,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,65,1);
			
			_TKilx(0x02800a,0x0280ff);
			for (int i = 0; i < 3; i++) {
				// 0x26d equals 621, the slot summary case, and all three summaries share 0x02800a
				// as their number.
				if (SaveData_Check(0, i) != 0) {
					TCB t = _TaskMake(0x26d,0x02800a);
					t._work[0] = 0x02800a;
					t._work[1] = 0x070020;
					t._work[2] = x;
					t._work[3] = y;
					t._work[4] = i;	//データ番号を渡す
				}
				y += Table_GetValue(0, pBinaryData[0], 0xe, 66, 1);
			}
			break;
		}
		case 623://セーブ/ロード画面
			{
			// Everything on the save/load screen is numbered from 0x28001. _work[0] is 0 for save
			// and non-zero for load, and it selects the title (17 or 9).
			int tp = 0x28001;

			_TKilx(tp, tp + 4094);

			RPG_BinarySprite(0, tp, 0x070020, 0, 2, 0x118, 0, 0);//背景

			int x, y;
			
			if (tcbNow._work[0] == 0) {//セーブ
				x = Table_GetValue(0, pBinaryData[0], 0xe, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 0xe, 21, 1);
				Table_String(0, tp, 458832, x, y, 0xffffff, 6, 2, 17, 0);
			} else {
				x = Table_GetValue(0, pBinaryData[0], 0xe, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 0xe, 21, 1);
				Table_String(0, tp, 458832, x, y, 0xffffff, 6, 2, 9, 0);

			}

			// 0x227 equals 551. It is made at 0x029000, the single number that the back and load
			// paths hand to _TKilx.
			_TaskMake(0x227,0x029000);

			for (int i = 0; i < 3; i++) {
				x = Table_GetValue(0, pBinaryData[0], 0xe, i + 75, 0);
				y = Table_GetValue(0, pBinaryData[0], 0xe, i + 75, 1);
				Table_String(0, tp, 458785 + 0, x, y, 0xffffff, 6, 2, 11 + i, 0);
			}

			// Game(622) lists the slots, and the cursor starts on iNowSaveNo.
			Game(622);
			tcbNow._work[10] = iNowSaveNo;
			tcbNow._work[11] = -1;
			bClrBack = true;
			tcbNow.md = 624; tcbNow.lp = 0;
			break;
			}
		case 624:
		{
			// Slot rectangles are rows 61 to 63, and as elsewhere a second tap on the highlighted
			// slot confirms. Loading needs SaveData_Check to report data in the slot; saving
			// accepts any slot.
			int iSelectSprite = 0;

			int tp = 0x28001;

			if (tcbNow._work[11] >= 0) {
				for (int i = 0; i < 2; i++) {

					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],11,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],11,20,1);
					int w = Table_GetValue(0,pBinaryData[0],11,20,2);
					int h = Table_GetValue(0,pBinaryData[0],11,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						bTaskSkip = false;
						_RPG_SE_PLAY(0,0x2b);
						// When the menu opened this screen (iPauseSave true), the 0x60001 to
						// 0x60fff flags are left alone; case 566 resets the menu's own range once
						// it sees iPauseSave cleared.
						if (!iPauseSave) {
							_TFlag(0x60001,0x60fff,0x00,~0x60,0);
						}
						iPauseSave = false;
						_TKilx(0x29000,0x29000);
						_TKilx(0x28000,0x28fff);
						bPause = false;
						bTaskRepeat = true;
						
						Sprite_Release(0,6);
						Sprite_ReleaseImage(0,6);

						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,61 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,61 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,61 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,61 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							tcbNow._work[10] = j;
							if (tcbNow._work[10] == tcbNow._work[11]) {
								iJoyTrig |= 0x100;
							}
							iSelectSprite = 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0){
					_RPG_SE_PLAY(0,0x2b);
					if (tcbNow._work[0] != 0) {//ロード
						if (SaveData_Check(0, tcbNow._work[10]) != 0) {
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 625;	tcbNow.lp = 0;
						}
					} else {
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 625;	tcbNow.lp = 0;
					}
					break;
				}
			}

			if (tcbNow._work[10] != tcbNow._work[11]) {
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				tcbNow._work[11] = tcbNow._work[10];
															
				// The slot cursor is drawn at tp + 512 (0x028201), inside the range case 623 hands
				// to _TKilx on entry.
				_TKilx(tp + 512,tp + 528);

				int x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 79, 0);
				int y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 79, 1);
				RPG_BinarySprite(0, tp + 512, 0x070020, 0, 2, 0xbd, x, y);
			}
			break;
		}
		case 625://確認ウインドウ
		{
			// The confirmation dialog is numbered 0x28100 to 0x2810f. The question is string 19 +
			// slot for save or 14 + slot for load, so slot 2 uses 21 or 16.
			int y = 0;
			int tp = 0x28100;

			_TKilx(tp,tp + 15);
			RPG_BinarySprite(0, tp, 0x07002a, 0, 2, 0x105, 0, 0);//メインウインドウ

			int x;
			//項目表示
			if (tcbNow._work[0] == 0) {//セーブ
				x = Table_GetValue(0, pBinaryData[0], 14, 0x55, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 0x55, 1);
				Table_String(0, tp, 0x07002c, x, y, 0xffffff, 6, 2, 19 + tcbNow._work[10], 0);
			} else {
				x = Table_GetValue(0, pBinaryData[0], 14, 0x55, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 0x55, 1);
				Table_String(0, tp, 0x07002c, x, y, 0xffffff, 6, 2, 14 + tcbNow._work[10], 0);
			}
			x = Table_GetValue(0,pBinaryData[0],14,0x53,0);
			y = Table_GetValue(0,pBinaryData[0],14,0x53,1);
			Table_String(0, tp,0x07002c,x,y,0xffffff,6, 2, 7, 0);
			x = Table_GetValue(0,pBinaryData[0],14,0x54,0);
			y = Table_GetValue(0,pBinaryData[0],14,0x54,1);
			Table_String(0, tp,0x07002c,x,y,0xffffff,6, 2, 8, 0);
			// The dialog starts on choice 0 with no cursor drawn, so case 626 ignores touches
			// once.
			tcbNow._work[12] = 0;	tcbNow._work[11] = -1;	tcbNow.md = 626;	tcbNow.lp = 0;
			break;
		}
		case 626:
		{
			int iSelectSprite = 0;

			int tp = 0x28100;

			// Choice rectangles are rows 58 and 59 of table 11, and choice 0 carries out the save
			// or load.
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
					for (int i = 0; i < 2; i++) {
						int tpx = iTouchPushX[i];
						int tpy = iTouchPushY[i];
						//ガイド選択
						for (int j = 0; j < 2; j++) {
							int x = Table_GetValue(0,pBinaryData[0],0xb,58 + j,0);
							int y = Table_GetValue(0,pBinaryData[0],0xb,58 + j,1);
							int w = Table_GetValue(0,pBinaryData[0],0xb,58 + j,2);
							int h = Table_GetValue(0,pBinaryData[0],0xb,58 + j,3);
							if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
								tcbNow._work[12] = j;
								if (tcbNow._work[12] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelectSprite = 1;
								break;
							}
						}
						if (iSelectSprite != 0) {
							break;
						}
					}
					if ((iJoyTrig & 0x200100) != 0) {
						_RPG_SE_PLAY(0,0x2b);
						if (tcbNow._work[12] == 0) {
							if (tcbNow._work[0] != 0) {//ロード
								// Loading clears iPauseSave, bTaskSkip and bPause and hands the
								// menu, save-screen and 0x60001 to 0x15ffff ranges to _TKilx
								// before releasing images 7 and 8.
								iNowSaveNo = tcbNow._work[10];
								SaveData_LoadGame(0, tcbNow._work[10]);

								_TFlag(0x60001,0x60fff,0x00,~0x60,0);
								iPauseSave = false;
								bClrBack = true;
								bTaskSkip = false;
								bPause = false;
								bTaskRepeat = true;

								_TKilx(0x21000,0x29fff);	//タスクを消す
								_TKilx(0x60001,0x15ffff);	//タスクを消す

								_TKilx(0x29000,0x29000);

								Sprite_ReleaseImage(0,7);	//背景を消す
								Sprite_Release(0,7);	//背景を消す
								Sprite_Release(0,8);

								// iMapWorldLayer is read after SaveData_LoadGame. A value of 0
								// makes a 0x297 TCB at 0x60001; otherwise RPG_EventScene_Setup
								// gets iSaveXpos, iSaveYpos and iSaveDire.
								if (iMapWorldLayer == 0) {
									_TaskMake(0x297,0x60001);
									break;
								}
								RPG_EventScene_Setup(0,iSaveXpos,iSaveYpos,iSaveDire);
							} else {
								// A save recomputes the position from PlayerStatus right before
								// SaveData_SaveGame, then returns to case 623 so the slot list
								// shows the new data.
								iSaveXpos = PlayerStatus.iXpos / 32;
								iSaveYpos = PlayerStatus.iYpos / 32;
								iSaveDire = PlayerStatus.iDirection & 15;

								SaveData_SaveGame(0, tcbNow._work[10]);

								tcbNow.md = 623;	tcbNow.lp = 0;
							}
						} else {
							// For No, tp to tp + 10 covers the window, its texts and the cursor at
							// tp + 10; case 624 redraws its slot cursor because _work[11] is -1.
							_TKilx(tp,tp + 10);
							tcbNow._work[11] = -1;
							tcbNow.md = 624;	tcbNow.lp = 0;
						}
						break;
					}
				}
			

				// This check sits outside the touch block but works as on the other screens:
				// nothing is redrawn while the highlighted choice is unchanged.
				if (tcbNow._work[12] == tcbNow._work[11]) {
					break;
				}
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}//SE
				tcbNow._work[11] = tcbNow._work[12];
				_TKilx(tp + 10,tp + 10);//CHR管理を削除する

				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 86,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 86,1);							
				RPG_BinarySprite(0,tp + 10,0x07002d,0,2,0xbd,x,y);

			break;
		}
		default:
			break;
	}
	}
}
