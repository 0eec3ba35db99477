/*
 * Runs the map tasks: Game6 does one step for the current task tcbNow and writes into the object
 * it drives through objExec. One group builds layered base maps, with one child task per layer
 * whose object follows a shared per-slot map position. A second group draws a map view that is
 * centred when it fits in 240 and otherwise follows the player and the bits in iJoyOnTrig. A third
 * draws a scaled overview with point markers taken from a binary table, plus a player marker. All
 * of this state lives in static fields shared by every task.
 */
package com.me.games.trinitycrest1;

import android.opengl.GLSurfaceView;

//GLを使ったグラフィック
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	static EvtSp PlayerStatus;
	static int iJoyOnTrig;
	static int iMapNo;
	static int iRMapScrollX;
	static int iRMapScrollY;
	static int iWorldNo;
	static ObjReq objExec;
	static TCB tcbNow;
	public static byte[][] pBinaryData;
	static int[] iMapDataLayerCnt;
	static int[] iMapDataX;
	static int[] iMapDataY;
	static int[][] iMapDataImageNo;
	static int[] iMapDataNo;
	static int[] iMapX;
	static int[] iMapY;
	static int[] iMapLX;
	static int[] iMapLY;

	 /** マップ関連タスクの処理 */
	 public void Game6(int md) {
		 	switch (md) {
	 	case 522:
	 		// 底レイヤー設定(モードタスク制御)
	 		// work[2] = map_no
	 		int map_no = tcbNow._work[2];
	 		RPG_Map_Setup(0, map_no);
	 		iMapDataNo[tcbNow._work[3]] = map_no;
	 		// When work[6] is 1, the slot's base position takes work[4] and work[5] and its
	 		// offsets are cleared; otherwise the slot keeps the position it already had.
	 		if (tcbNow._work[6] == 1) {
	 			iMapX[tcbNow._work[3]] = tcbNow._work[4];
	 			iMapY[tcbNow._work[3]] = tcbNow._work[5];
	 			iMapLX[tcbNow._work[3]] = 0;
	 			iMapLY[tcbNow._work[3]] = 0;
	 		}
	 		TCB Map_tcb;
	 		// Makes one 523 task per layer. Each one takes its object number from tcbNow._work[i],
	 		// so the creating task must hold one object number per layer, starting at work[0].
	 		for (int i = 0; i < iMapDataLayerCnt[map_no]; i++) {
	 			Map_tcb = _TaskMake(523, tcbNow.prio + 1);		// 底のレイヤーの処理をMakeする(523)
	 			Map_tcb._work[0] = tcbNow._work[i];
	 			Map_tcb._work[1] = i;							// マップのレイヤー番号
	 			Map_tcb._work[2] = map_no;						// マップの番号
	 			Map_tcb._work[3] = tcbNow._work[3];				// マップの管理スロット番号
	 		}
	 		RPG_Map_SetImage(0, map_no);
	 		_TKill();
	 		break;
	 		// 底レイヤー設定(実処理)
	 	case 523:
	 		map_no = iMapDataNo[tcbNow._work[3]];
	 		_SetAct( 2, iMapDataImageNo[map_no][tcbNow._work[1]] );	// アクションのNo
			_SetObj( tcbNow._work[0] );									// アクションの構造の格納先
			objExec.work[1] = tcbNow._work[2];						// マップの番号
			objExec.work[2] = tcbNow._work[1];						// レイヤー番号
			// The position is the slot's base plus its offset, so changing iMapX or iMapLX for a
			// slot moves every layer that shares that slot.
			objExec.work[3] = iMapX[tcbNow._work[3]] + iMapLX[tcbNow._work[3]];		// X位置
			objExec.work[4] = iMapY[tcbNow._work[3]] + iMapLY[tcbNow._work[3]];		// Y位置
	 		tcbNow.md = 524;							// 次：処理へ
			tcbNow.lp = 0;
	 		break;
	 		// 底レイヤー実処理(スクロール追従)
	 	case 524:
 			// Recomputed on every step so the layer follows later changes to the slot's position.
 			objExec.work[3] = iMapX[tcbNow._work[3]] + iMapLX[tcbNow._work[3]];		// 位置情報をスクロールポジションから算出する
			objExec.work[4] = iMapY[tcbNow._work[3]] + iMapLY[tcbNow._work[3]];
	 		break;
		 	// マップ描画モードタスク
		 	case 525:
		 		boolean bScroll = false;
				_SetAct(132, 0);							// アクションの設定
				_SetObj( tcbNow._work[1] );					// オブジェクトの登録先
				objExec.ano = tcbNow._work[2];
				objExec.imgw = tcbNow._work[3];
				objExec.imgh = tcbNow._work[4];
				iRMapScrollX = 0;							// マップのスクロール位置の保存
				iRMapScrollY = 0;
				// Extents are the sizes in work[3] and work[4] minus 2, times 4. For example, 32
				// gives 120, which fits in 240 and is centred at (240-120)/2 = 60, while 100 gives
				// 392 and turns on scrolling for that axis.
				tcbNow._work[10] = (tcbNow._work[3] - 2) * 4;
				tcbNow._work[11] = (tcbNow._work[4] - 2) * 4;
				tcbNow._work[12] = 0;								// スクロール可能な方向(1:横, 2:縦)
				// Stays 0 until case 528 has run once, which forces the first marker redraw.
				tcbNow._work[13] = 0;								// 0:初回の描画前
				objExec.work[3] = 1;						// スクロール位置
				objExec.work[4] = 1;
				if (tcbNow._work[10] > 240) {
					bScroll = true;
					tcbNow._work[12] |= 1;
					iRMapScrollX = 0;
				} else {
					iRMapScrollX = (240 - tcbNow._work[10]) / 2;	// 中央寄せ
				}
				objExec.imgx = iRMapScrollX;						// チップ描画時の絶対座標を変更
				if (tcbNow._work[11] > 240) {
					bScroll = true;
					tcbNow._work[12] |= 2;
					iRMapScrollY = 0;
				} else {
					iRMapScrollY = (240 - tcbNow._work[11]) / 2;
				}
				objExec.imgy = iRMapScrollY;
				if(bScroll) {
					tcbNow.md = 527;								// 次：処理へ
					tcbNow.lp = 0;
				} else {
					tcbNow.md = 526;								// 次：処理へ
					tcbNow.lp = 0;
				}
				objExec.work[1]=PlayerStatus.iXpos;			// X座標
				objExec.work[2]=PlayerStatus.iYpos;		// Y座標
				Game(tcbNow.md);
		 		break;
		 		// マップ描画実処理
		 	case 526:
		 		objExec.work[3] = 1;					// スクロール位置
				objExec.work[4] = 1;
		 		break;
		 		// マップ描画実処理
		 	case 527:
				if ((tcbNow._work[12] & 1) != 0)	{
					// Centres on the player. X 2000 gives 2000/4 - 120 = 380, but with work[10] =
					// 392 only 12 would remain, which is under 236, so the value is clamped to 392
					// - 236 = 156. The range is 0 to work[10] - 236.
					iRMapScrollX = ((objExec.work[1])) / 4 - 120;// マップのスクロール位置保存
					// マップのスクロールが左右に飛び出ないように処理
					if (iRMapScrollX < 0)	iRMapScrollX = 0;
					if ((tcbNow._work[10] - iRMapScrollX) < 236)	iRMapScrollX = tcbNow._work[10] - 236;
				}
				if ((tcbNow._work[12] & 2) != 0) {
					iRMapScrollY = ((objExec.work[2])) / 4 - 120;// マップのスクロール位置保存
					// マップのスクロールが上下に飛び出ないように処理
					if (iRMapScrollY < 0)	iRMapScrollY = 0;
					if ((tcbNow._work[11] - iRMapScrollY) < 236)	iRMapScrollY = tcbNow._work[11] - 236;
				}
				tcbNow.md = 528;						// 次：処理へ
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
		 	case 528:
		 		{
					int _x = iRMapScrollX;
					int _y = iRMapScrollY;
					// マップ左右スクロール処理
					if ((tcbNow._work[12] & 1) != 0)	{	// 横スクロール可能な場合
						// Each matching input moves the view by 4 and is clamped to the same range
						// as case 527. Left is tested first, so if both masks match, only left
						// applies.
						if ((iJoyOnTrig & 0x100004) != 0)	{	// 左スクロール
							iRMapScrollX -= 4;
							if (iRMapScrollX < 0)	iRMapScrollX = 0;
						}else if ((iJoyOnTrig & 0x400020) != 0)	{	// 右スクロール
							iRMapScrollX += 4;
							if ((tcbNow._work[10] - iRMapScrollX) < 236)iRMapScrollX = tcbNow._work[10] - 236;
						}
						// Redraws only on change or on the first pass. Markers on prio+1 are
						// killed and redrawn only on sides where more map remains; the vertical
						// ones use prio+2, so each axis clears only its own.
						if (_x != iRMapScrollX || tcbNow._work[13] == 0) {
							objExec.work[3] = iRMapScrollX / 4;		// マップスクロール
							_TKilx( tcbNow.prio+1, tcbNow.prio+1);
							if (iRMapScrollX > 0)
								RPG_BinarySprite(0, tcbNow.prio+1, tcbNow._work[1]+3, 0, 2, 40, 2, 91);
							if ((tcbNow._work[10] - iRMapScrollX) > 236)
								RPG_BinarySprite(0, tcbNow.prio+1, tcbNow._work[1]+3, 0, 2, 41, 226, 91);
						}
					}
					if ((tcbNow._work[12] & 2) != 0)	{
						if ((iJoyOnTrig & 0x40002) != 0)	{	// 上スクロール
							iRMapScrollY -= 4;
							if (iRMapScrollY < 0)	iRMapScrollY = 0;
						}else if ((iJoyOnTrig & 0x1000040) != 0) {	// 下スクロール
							iRMapScrollY += 4;
							if ((tcbNow._work[11] - iRMapScrollY) < 236)iRMapScrollY = tcbNow._work[11] - 236;
						}
						if (_y != iRMapScrollY || tcbNow._work[13] == 0)	{
							objExec.work[4] = iRMapScrollY / 4;		// マップスクロール
							_TKilx( tcbNow.prio + 2, tcbNow.prio + 2);
							if (iRMapScrollY > 0)
							RPG_BinarySprite(0, tcbNow.prio+2, tcbNow._work[1]+3, 0, 2, 42, 110, 2);
							if ((tcbNow._work[11] - iRMapScrollY) > 236)
							RPG_BinarySprite(0, tcbNow.prio+2, tcbNow._work[1]+3, 0, 2, 43, 110, 226);
						}
					}
					tcbNow._work[13] = 1;
		 		}
		 		break;
		 	// 全体地図の表示
		 	case 529:
				TCB Map_World_tcb = _TaskMake( 530, tcbNow.prio + 1);	// 地図描画タスクを作成(530)
				Map_World_tcb._work[0] = tcbNow._work[0];								// オブジェクト番号
				Map_World_tcb._work[1] = 166;									// 地図の表示位置 X
				Map_World_tcb._work[2] = 166;									// 地図の表示位置 Y
				Map_World_tcb._work[3] = iMapDataX[iMapNo] * 32;			// マップの大きさ X
				Map_World_tcb._work[4] = iMapDataY[iMapNo] * 32;			// マップの大きさ Y
				Map_World_tcb._work[5] = 72;								// 地図の表示サイズ X
				Map_World_tcb._work[6] = 72;								// 地図の表示サイズ Y
				_TKill();
		 		break;
		 	// 地図実処理( 地点描画 )
		 	case 530:
		 		{
		 			int BIN_No = tcbNow.prio + 1;			// マップの地形描画
					int Pri = tcbNow._work[0];				// オブジェクト番号
					RPG_BinarySprite(0, BIN_No, Pri++,	0, 2, 105, tcbNow._work[1],	tcbNow._work[2]);
					// Table 6, row iWorldNo, holds a count at index 0 and then one triple per
					// point: kind at 1+i*3, X at 2+i*3, Y at 3+i*3.
					tcbNow._work[10] = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 0);		// マップの地点情報の個数 N
					// The scale is in hundredths with integer division. A 1600-wide map gives
					// 72*100/1600 = 4, so a point at 25 lands at 25*32*4/100 + 166 = 198.
					tcbNow._work[12] = tcbNow._work[5] * 100 / tcbNow._work[3];		// スケーリング X
					tcbNow._work[13] = tcbNow._work[6] * 100 / tcbNow._work[4];		// スケーリング Y
					for (int i = 0; i < tcbNow._work[10]; i++)	{
						int c = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 1 + i * 3);		// 地点の種類
						int x = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 2 + i * 3)	* 32 * tcbNow._work[12]/100 + tcbNow._work[1];		// X座標の計算
						int y = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 3 + i * 3)	* 32 * tcbNow._work[13]/100 + tcbNow._work[2];		// Y座標の計算
						// Kind 1 is drawn white; kind 0 and every other kind are drawn red.
						switch (c)	{
							case 0:__Rect( 0, BIN_No, Pri, x, y, 2, 2, 0xff0000, 0);break;
							case 1:__Rect( 0, BIN_No, Pri, x, y, 2, 2, 0xffffff, 0);break;
							default:__Rect( 0, BIN_No, Pri, x, y, 2, 2, 0xff0000, 0);break;
						}
					}
					// The -1 seed differs from any non-negative scaled position, so the first 531
					// step draws the marker.
					tcbNow._work[10] = -1;										// 直前の座標としてwork10　と11　を使う
					tcbNow._work[11] = -1;
		 			tcbNow.md = 531;
		 			tcbNow.lp = 0;
		 		}
		 		break;
		 		// 地図実処理( キャラクターポイント描画 )
		 	case	531:
		 		{
		 			int BIN_No = tcbNow.prio+2;
		 			int Pri = tcbNow._work[0];// オブジェクト番号
					// The player position uses the same scale factors but without the *32.
					int x = PlayerStatus.iXpos * tcbNow._work[12] / 100;// X座標の計算
					int y = PlayerStatus.iYpos * tcbNow._work[13] / 100;// Y座標の計算
					if (tcbNow._work[10] != x 		||	tcbNow._work[11] != y)	{	// 変更がある場合のみ再描画する
						tcbNow._work[10] = x;
						tcbNow._work[11] = y;
						_TKilx(BIN_No, BIN_No);
						__Rect( 0, BIN_No, Pri, x + tcbNow._work[1], y + tcbNow._work[2], 2, 2,  0xffff00, 0);
					}
		 		}
		 		break;
		 	default:
		 		break;
		 	}
	 }

}
