/*
 * Runs the touch-driven list screens for buying, selling, choosing an accessory or crest for an
 * equipment slot, using an item and choosing a spell, all as one state machine in RpgList keyed on
 * the md value of tcbNow. The setup states 506, 508, 510, 514 and 517 reset the cursor slots and
 * move to the matching running state, which runs again on every call. The running states 507, 509,
 * 511, 515 and 518 hit-test the touch, update the cursor and scroll slots in tcbNow._work, and
 * redraw only when one of them changed. A setup state must run before its running state, because
 * it leaves _work[19] at -1 and, for most lists, refills iAccessorieCntBuf. Results go back to the
 * caller through static fields such as iSelectItemNo, iSelectItemType, iSelectMagicMp and
 * iRpgPutAccessorie.
 */
package com.me.games.trinitycrest1;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

/**
 * GLSurfaceView subclass that is also its own Renderer; the list logic below keeps its state in
 * static fields and in the work array of tcbNow, not in instance fields.
 */
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	//------------------------------------------------
	//	非固定値宣言
	//------------------------------------------------
	static int iAccessorieCntMAX;
	/**
	 * While nonzero, states 507 and 509 return before any touch or drawing, and state 518 still
	 * draws its list but ignores touches and hides the cursor and the description line.
	 */
	static int iListItemLock;
	/**
	 * Request flag read by the running states: 1 only forces a redraw, and 2 in states 509, 515
	 * and 518 also rebuilds or resets the list first; each state clears the flag once it has
	 * handled it.
	 */
	static int iListItemReflesh;
	/**
	 * Compared with each entry's price in the buy list: rows the player cannot afford are greyed
	 * and cannot be confirmed.
	 */
	static int iRpgMoney;
	/**
	 * Subtracted from the raw touch coordinates before they are tested against the touch
	 * rectangles from table 11, so the rectangles are relative to the screen offset.
	 */
	static int iScreenOffsetX;
	static int iScreenOffsetY;
	/**
	 * Main output of a confirmed choice: the entry id from iAccessorieCntBuf or a magic index;
	 * states 510 and 519 set it to -1, and state 511 rewrites it with the highlighted id on every
	 * redraw.
	 */
	static int iSelectItemNo;
	/**
	 * Holds the cursor position within the list (_work[18]), not an item id; states 515 and 518
	 * write it.
	 */
	static int iSelectItemNoNow;
	/**
	 * Set together with iSelectItemNo in the buy and sell lists, copying the bAccessorieCntBufType
	 * value of the confirmed entry.
	 */
	static int iSelectItemType;
	/**
	 * MP cost of the spell confirmed in state 518, read from column 6 of the magic table.
	 */
	static int iSelectMagicMp;
	/**
	 * State 519 stays put while this is nonzero and only then returns to the magic list.
	 */
	static int iWaitItemWindow;
	/**
	 * The record whose md, prio and _work slots RpgList reads and changes; every case works on
	 * this one record.
	 */
	static TCB tcbNow;
	/**
	 * Only entries 0 and 1 of these arrays are read here, and a negative X in entry 0 makes the
	 * running states skip touch handling entirely.
	 */
	static int iTouchPushX[] = new int[5];								                    //タッチしている座標X
	static int iTouchPushY[] = new int[5];					                        	//タッチしている座標Y
	/**
	 * Indexed by accessory id in state 511 to fill the second number column of each row.
	 */
	static byte iAccessorieCnt[];
	/**
	 * Ids of the entries in the current list; the running states read positions 0 to
	 * iAccessorieCntMAX-1 through the scroll and cursor slots.
	 */
	static int iAccessorieCntBuf[];
	/**
	 * Per-entry kind matching iAccessorieCntBuf: 0 makes the code read the item tables of
	 * pBinaryData[3] and string table 3, anything else reads pBinaryData[2] and string table 18.
	 */
	static byte bAccessorieCntBufType[];
	/**
	 * Indexed by the value from checkTelepo; a zero entry greys the item and blocks its use in
	 * state 515.
	 */
	static int iTelepo[];
	/**
	 * Indexed as [row][_work[4]]: row 2 is compared with a spell's cost, and row magicCategory+47
	 * gives the number of spells in state 518.
	 */
	static int iStatus[][];
	/**
	 * Quantity per item id: an item is drawn and can be used in state 515 only while its value is
	 * above 0, and the sell list prints it as the count.
	 */
	static byte iRpgItem[];
	/**
	 * Indexed by crest id to fill the second number column when state 511 shows crests.
	 */
	static byte iRpgCreast[];
	/**
	 * Indexed as [_work[4]][_work[5]]; state 511 writes the confirmed id into it, and state 518
	 * reads column 3 as the magic category.
	 */
	static int iRpgPutAccessorie[][];
	/**
	 * Binary data tables: index 0 (also reached through austerity) supplies layout rows from
	 * tables 11 and 14, index 1 magic data, index 2 accessory data and index 3 item data.
	 */
	public static byte pBinaryData[][];

	private MediaPlayer mp = null;

	/**
	 * Runs one step of the list state given by md, which the callers pass as tcbNow.md. The work
	 * slots shared by every list are: _work[0] the draw layer base (op), [1] and [2] the panel
	 * origin, [3] the mode compared with each entry's usage field (bkno), [17] the first visible
	 * row, [18] the cursor as an absolute list index, and [19] the index last drawn. A [19] of -1
	 * blocks touch handling and forces the next redraw.
	 */
	public void RpgList(int md)
	{
		// Always 0 here, so every pBinaryData[austerity] lookup reads pBinaryData[0], and the same
		// 0 is passed as the first argument of every helper call.
		int austerity = 0;		

		// The label lets the use-item and magic confirmations leave the whole switch from inside
		// the nested loops, which skips the redraw and leaves _work[19] unchanged.
		modeSwitch:
		switch(md){

		//--------------------------------------------------------------------------------------------------------------------------
		//	BUYITEM_LIST
		//--------------------------------------------------------------------------------------------------------------------------
			case 506:										//BUYITEM_LIST
				// Runs before the cursor is reset; state 507 reads the list only through
				// iAccessorieCntBuf, bAccessorieCntBufType and iAccessorieCntMAX, using _work[4]
				// as passed here.
				RPG_BuyBuf(austerity, tcbNow._work[4]);

				tcbNow._work[18] = 0;						//カーソルの現在の場所
				tcbNow._work[17] = 0;						//スクロールする場所
				// -1 can never equal a cursor index, so the first pass of 507 skips touch handling
				// and redraws the list without playing the move sound.
				tcbNow._work[19] = -1;						//判定用

				// Switches to the running state and passes the new value straight to Game within
				// the same call.
				tcbNow.md = 507;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;

			case 507:										//BUYITEM_LIST
				{
					int j=0;
					// Every sprite and text below is placed at prio+2 to prio+4 counted from this
					// base, and the _TKilx span further down covers that range.
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];
					int tx,ty,cur,itno;
					int hit = -1;
					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];

					// An empty list makes the state do nothing at all, so no cursor is drawn and
					// no index into the buffers can go out of range.
					if(iAccessorieCntMAX == 0){
						break;
					}

					if(iListItemLock != 0){
						break;
					}

					// Only request 1 is handled here: it forces a redraw without touching the
					// cursor or the scroll position.
					switch(iListItemReflesh){
						case 1:
							iListItemReflesh = 0;
							tcbNow._work[19] = -1;					//判定用
							break;
					}

					// Only touch 0 is tested for presence, but once it is present both touch
					// points 0 and 1 are hit-tested, and the first rectangle hit wins.
					if(iTouchPushX[j] >= 0){
						// Touches are ignored until the list has been drawn once (_work[19] not
						// -1), so a tap that is still held while the list opens is not taken as a
						// choice.
						if(tcbNow._work[19] >= 0){
							for(j=0;j<2;j++){
								int tpx = iTouchPushX[j]-iScreenOffsetX;
								int tpy = iTouchPushY[j]-iScreenOffsetY;

								// Layout rows 138 to 144 of table 11 give seven rectangles as x,
								// y, w and h; the test is strict, so with x=10 and w=50 only tpx
								// from 11 to 59 counts.
								for(int i=0;i<7;i++){
									int x = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+138 , 0);
									int y = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+138 , 1);
									int w = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+138 , 2);
									int h = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+138 , 3);

									if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
										hit = i;
										break;
									}
								}
								if(hit >= 0){
									break;
								}
							}
							if(hit >= 0 ){							//判定用
								// Rectangle 0 scrolls back, rectangle 1 scrolls forward, and
								// rectangles 2 to 6 are the five visible rows.
								switch(hit){
									case 0:
										// The scroll floors at 0, and the cursor is then pulled
										// back inside the five visible rows: with scroll 2 and
										// cursor 7, the row limit is 2+4=6, so the cursor becomes
										// 6.
										tcbNow._work[17]--;
										if(tcbNow._work[17] < 0){
											tcbNow._work[17] = 0;
										}

										if(tcbNow._work[18] > tcbNow._work[17]+5-1){
											tcbNow._work[18] = tcbNow._work[17]+4;
										}

										break;

									case 1:
										// The scroll stops at count-5: with 8 entries it can reach
										// 3, and a press at 3 leaves it there; a cursor left above
										// the window moves down to the new first row.
										if( (iAccessorieCntMAX-5) > tcbNow._work[17] ){
											tcbNow._work[17]++;
										}

										if(tcbNow._work[18] < tcbNow._work[17]){
											tcbNow._work[18] = tcbNow._work[17];
										}

										break;

									default:
										// The row under the tap becomes the absolute index
										// hit-2+scroll, so rectangle 4 with scroll 2 selects entry
										// 4; a tap below the last entry of a short list does
										// nothing.
										if( (hit-2) < iAccessorieCntMAX ){
											tcbNow._work[18] = hit-2;
											tcbNow._work[18] += tcbNow._work[17];

											// oldx was read before this touch, so a purchase is
											// chosen only by tapping the row that was already
											// highlighted; the first tap on a new row just moves
											// the cursor.
											if(tcbNow._work[18] == oldx){

												int gold;
												// The price comes from column 5 of the item table
												// for kind 0, and from column 10 of the accessory
												// table otherwise.
												if(bAccessorieCntBufType[tcbNow._work[18]] == 0){
													gold = Table_GetValue(austerity , pBinaryData[3],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 5);
												}else{
													gold = Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 10);
												}

												// With 100 money and a price of 150 the choice is
												// ignored, matching the grey name drawn for that
												// row.
												if(iRpgMoney >= gold){
													iSelectItemType = bAccessorieCntBufType[tcbNow._work[18]];
													iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
												}
											}
										}

										break;
								}
							}
						}
					}

					// goldx keeps the scroll from before this touch, so the state skips the redraw
					// only when neither the cursor nor the scroll has moved.
					if( (tcbNow._work[18] == tcbNow._work[19]) && (goldx == tcbNow._work[17])){													//カーソル移動まで待つ
						break;
					}

					// The sound is skipped on the redraw that follows a -1 reset, so opening or
					// refreshing the list makes no sound.
					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(austerity,43);
					}

					// Recording the drawn index here is what makes later calls skip the redraw
					// until something changes.
					tcbNow._work[19] = tcbNow._work[18];

					// The span prio+2 to prio+15 contains every priority used by the redraw below,
					// and this call comes before any of them.
					_TKilx( prio+2 , prio+2+13 );

					// The cursor row on screen is the absolute index minus the scroll; it picks
					// layout row 172+row, and row 186 adds a fixed offset to it.
					cur = tcbNow._work[18]-tcbNow._work[17];										//カーソル

					tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+172 , 0);
					ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+172 , 1);
					tx += Table_GetValue(austerity , pBinaryData[austerity],  14 , 186 , 0);
					ty += Table_GetValue(austerity , pBinaryData[austerity],  14 , 186 , 1);
					RPG_BinarySprite(austerity , prio+2 ,op+2 ,0 ,2, 189, tx , ty);

					cur = tcbNow._work[17];

					// At most five rows are drawn from the scroll position, and fewer when the
					// list ends first: 7 entries with scroll 3 draw entries 3 to 6.
					for(int i=0;i<5;i++){
						if( (cur+i) >= iAccessorieCntMAX ){
							break;
						}
						itno = iAccessorieCntBuf[cur+i];

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+172 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+172 , 1);

						int btx = tx;
						int bty = ty;

						tx += Table_GetValue(austerity , pBinaryData[austerity],  14 , 182 , 0);
						ty += Table_GetValue(austerity , pBinaryData[austerity],  14 , 182 , 1);

						// Text buffer 4+i carries row i's number; it is cleared and refilled here,
						// and the task made below is given the same buffer index.
						SceneTextBufClear(austerity , 4+i);

						if(bAccessorieCntBufType[cur+i] == 0){
							// The name is drawn grey (0x808080) when the price is above iRpgMoney
							// and white otherwise, using the same price as the confirmation check.
							if(iRpgMoney < Table_GetValue(austerity , pBinaryData[3],  0 , itno , 5)){			//価格が足りない
								Table_String(austerity , prio+2 ,op+2 ,btx,bty, 0x808080, 6 ,3,itno,0);
							}
							else{

								Table_String(austerity , prio+2 ,op+2 ,btx,bty, 0xffffff, 6 ,3,itno,0);
							}

							// Column 18 of the item row picks icon sprite 57 when it is zero and
							// 58 otherwise.
							if(Table_GetValue(austerity , pBinaryData[3],  0 , itno , 18) == 0){
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 57, tx , ty);
							}
							else{
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 58, tx , ty);
							}

							RPG_TextAppendNum(austerity , 4+i , Table_GetValue(austerity , pBinaryData[3],  0 , itno , 5) ,1 , 7);										//COST
						}
						else{
							if(iRpgMoney < Table_GetValue(austerity , pBinaryData[2],  0 , itno , 10)){
								Table_String(austerity , prio+2 ,op+2 ,btx,bty, 0x808080, 6 ,18,itno,0);
							}
							else{
								Table_String(austerity , prio+2 ,op+2 ,btx,bty, 0xffffff, 6 ,18,itno,0);
							}

							// Column 2 of the accessory row selects icon 44, 45 or 46, and any
							// value above 1 falls to 46.
							if(Table_GetValue(austerity , pBinaryData[2],  0 , itno , 2) == 0){										//TYPE種類で判定
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 44, tx , ty);
							}
							else if(Table_GetValue(austerity , pBinaryData[2],  0 , itno , 2) == 1){								//TYPE種類で判定
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 45, tx , ty);
							}
							else{
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 46, tx , ty);
							}

							RPG_TextAppendNum(austerity , 4+i , Table_GetValue(austerity , pBinaryData[2],  0 , itno , 10) ,1 , 7);										//COST
						}
						tx = btx+Table_GetValue(austerity , pBinaryData[austerity],  14 , 183 , 0);
						ty = bty+Table_GetValue(austerity , pBinaryData[austerity],  14 , 183 , 1);

						// Task 487 at prio+3 gets the text buffer index in slot 1, its position in
						// slots 2 and 3, the color 0xffffff in slot 5 and the layer in slot 6.
						TCB tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 4+i;
						tcb_temp._work[2] = tx;
						tcb_temp._work[3] = ty;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 339, tx+62 , ty+4);

						ty += 37;
					}

					// The detail panel always describes the cursor entry, which the scroll
					// handling keeps within the list, and not the first visible row.
					itno = iAccessorieCntBuf[tcbNow._work[18]];

					if(bAccessorieCntBufType[tcbNow._work[18]] == 0){
						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 193 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 193 , 1);
						Table_String(austerity , prio+3 ,op+2 ,tx,ty, 0x80ff80, 6 ,4,itno,0);			//DATA 4 の自分で持つモジの名前の項目へ
					}
					else{
						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 193 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 193 , 1);
						Table_String(austerity , prio+3 ,op+2 ,tx,ty, 0xffffff, 6 ,18,iAccessorieCntBuf[tcbNow._work[18]],0);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 143 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 143 , 1);

						// The kind in column 2 picks sprite 270, 271 or 272; kinds 0 and 1 also
						// print the value from column 11 or 12, while kind 2 prints no number.
						switch(Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 2)){
							case 0:
								RPG_BinarySprite(austerity, prio+3 ,op+2 ,0 ,2, 270, tx, ty);

								tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 194 , 0);
								ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 194 , 1);
								_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 11) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 1:
								RPG_BinarySprite(austerity, prio+3 ,op+2 ,0 ,2, 271, tx, ty);

								tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 194 , 0);
								ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 194 , 1);
								_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 12) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 2:
								RPG_BinarySprite(austerity, prio+3 ,op+2 ,0 ,2, 272, tx, ty);
								break;
						}

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 195 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 195 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 13) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 196 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 196 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 14) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 197 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 197 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 15) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 198 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 198 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 16) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						// Columns 3 to 9 of the accessory row are checked against
						// RPG_Charctor_Check for indexes 0 to 6, and each index where both are
						// nonzero adds sprite 287+i at 0,0.
						for(int i=0;i<7;i++){
							if( Table_GetValue(austerity , pBinaryData[2],  0 , itno , i+3) != 0){
								if(RPG_Charctor_Check(austerity , i) != 0){
									RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 287+i, 0 , 0);
								}
							}
						}
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0 ){
					}

					// The sprites at layout rows 170 and 171 appear only when the list is longer
					// than the five rows: 214 while the scroll can still grow, and 213 while it is
					// above 0.
					if(iAccessorieCntMAX > 5){
						if( (iAccessorieCntMAX-5) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 171 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 171 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 170 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 170 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

		//--------------------------------------------------------------------------------------------------------------------------
		//	SUBITEM_LIST
		//--------------------------------------------------------------------------------------------------------------------------
			case 508:														//SUBITEM_LIST
				// The sell list is built here without the _work[4] argument that the buy list
				// passes.
				RPG_SaleBuf(austerity);

				tcbNow._work[18] = 0;						//カーソルの現在の場所
				tcbNow._work[17] = 0;						//スクロールする場所
				tcbNow._work[19] = -1;						//判定用

				tcbNow.md = 509;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;

			case 509:										//SUBITEM_LIST
				{
					int j = 0;
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];

					int tx,ty,cur,itno;
					int hit = -1;
					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];

					if(iAccessorieCntMAX == 0){
						break;
					}

					if(iListItemLock != 0){
						break;
					}

					switch(iListItemReflesh){
						case 1:
							iListItemReflesh = 0;
							tcbNow._work[19] = -1;					//判定用
							break;

						// Request 2 rebuilds the list, and if it is now empty the flag is left at
						// 2, so the rebuild runs again on every call until entries exist.
						case 2:
							RPG_SaleBuf(austerity);

							if(iAccessorieCntMAX == 0){
								break;
							}
							iListItemReflesh = 0;

							if(iAccessorieCntMAX < 5){
								tcbNow._work[17] = 0;
								tcbNow._work[18] = 0;
							}
							else{
								// After a rebuild the scroll steps back by one when fewer than
								// five entries remain below it: count 7 and scroll 3 give 7-3=4,
								// so the scroll becomes 2 and the cursor is capped at 2+4=6.
								if( (iAccessorieCntMAX-tcbNow._work[17])<5){
									if( (tcbNow._work[17] > 0) ){
										tcbNow._work[17]--;
									}
								}

								if(tcbNow._work[18] > tcbNow._work[17]+5-1){
									tcbNow._work[18] = tcbNow._work[17]+4;
								}
							}

							tcbNow._work[19] = -1;					//判定用
							break;
					}

					// A second empty check is needed because the rebuild above can empty the list.
					if(iAccessorieCntMAX == 0){
						break;
					}

					if(iTouchPushX[j] >= 0){
						if(tcbNow._work[19] >= 0){
							for(j=0;j<2;j++){
								int tpx = iTouchPushX[j]-iScreenOffsetX;
								int tpy = iTouchPushY[j]-iScreenOffsetY;

								for(int i=0;i<7;i++){
									int x = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+138 , 0);
									int y = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+138 , 1);
									int w = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+138 , 2);
									int h = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+138 , 3);

									if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
										hit = i;
										break;
									}
								}
								if(hit >= 0){
									break;
								}
							}
							if(hit >= 0 ){							//判定用
								switch(hit){
									case 0:
										tcbNow._work[17]--;
										if(tcbNow._work[17] < 0){
											tcbNow._work[17] = 0;
										}

										if(tcbNow._work[18] > tcbNow._work[17]+5-1){
											tcbNow._work[18] = tcbNow._work[17]+4;
										}

										break;

									case 1:
										if( (iAccessorieCntMAX-5) > tcbNow._work[17] ){
											tcbNow._work[17]++;
										}

										if(tcbNow._work[18] < tcbNow._work[17]){
											tcbNow._work[18] = tcbNow._work[17];
										}

										break;

									default:
										if( (hit-2) < iAccessorieCntMAX ){
											tcbNow._work[18] = hit-2;
											tcbNow._work[18] += tcbNow._work[17];
											// Selling has no price check: a second tap on the
											// highlighted row sets the kind and id at once.
											if(tcbNow._work[18] == oldx){
												iSelectItemType = bAccessorieCntBufType[tcbNow._work[18]];
												iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
											}
										}

										break;
								}
							}
						}
					}

					if( (tcbNow._work[18] == tcbNow._work[19]) && (goldx == tcbNow._work[17])){													//カーソル移動まで待つ
						break;
					}

					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(austerity ,43);
					}

					tcbNow._work[19] = tcbNow._work[18];

					_TKilx( prio+2 , prio+2+13 );

					cur = tcbNow._work[18]-tcbNow._work[17];										//カーソル

					tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+172 , 0);
					ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+172 , 1);
					tx += Table_GetValue(austerity , pBinaryData[austerity],  14 , 186 , 0);
					ty += Table_GetValue(austerity , pBinaryData[austerity],  14 , 186 , 1);
					RPG_BinarySprite(austerity , prio+2 ,op+2 ,0 ,2, 189, tx , ty);

					cur = tcbNow._work[17];

					for(int i=0;i<5;i++){
						if( (cur+i) >= iAccessorieCntMAX ){
							break;
						}
						itno = iAccessorieCntBuf[cur+i];

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+172 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+172 , 1);

						int btx = tx;
						int bty = ty;

						tx += Table_GetValue(austerity , pBinaryData[austerity],  14 , 182 , 0);
						ty += Table_GetValue(austerity , pBinaryData[austerity],  14 , 182 , 1);

						SceneTextBufClear(austerity , 4+i);

						// Sell rows are never greyed; every entry is drawn in white.
						if(bAccessorieCntBufType[cur+i] == 0){

							Table_String(austerity , prio+2 ,op+2 ,btx,bty, 0xffffff, 6 ,3,itno,0);

							if(Table_GetValue(austerity , pBinaryData[3],  0 , itno , 18) == 0){
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 57, tx , ty);
							}
							else{
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 58, tx , ty);
							}

							// The count comes from iRpgItem for items and from RPG_AccessorieCnt
							// for accessories, in contrast to the price shown in the buy list.
							RPG_TextAppendNum(austerity , 4+i , iRpgItem[itno] ,1 , 7);										//所持数
						}
						else{
							Table_String(austerity , prio+2 ,op+2 ,btx,bty, 0xffffff, 6 ,18,itno,0);

							if(Table_GetValue(austerity , pBinaryData[2],  0 , itno , 2) == 0){										//TYPE種類で判定
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 44, tx , ty);
							}
							else if(Table_GetValue(austerity , pBinaryData[2],  0 , itno , 2) == 1){								//TYPE種類で判定
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 45, tx , ty);
							}
							else{
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 46, tx , ty);
							}

							RPG_TextAppendNum(austerity , 4+i , RPG_AccessorieCnt(austerity , itno),1 , 7);										//所持数
						}
						tx = btx+Table_GetValue(austerity , pBinaryData[austerity],  14 , 183 , 0);
						ty = bty+Table_GetValue(austerity , pBinaryData[austerity],  14 , 183 , 1);

						TCB tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 4+i;
						tcb_temp._work[2] = tx;
						tcb_temp._work[3] = ty;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						ty += 37;
					}

					itno = iAccessorieCntBuf[tcbNow._work[18]];

					if(bAccessorieCntBufType[tcbNow._work[18]] == 0){
						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 193 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 193 , 1);
						Table_String(austerity , prio+3 ,op+2 ,tx,ty, 0x80ff80, 6 ,4,itno,0);			//DATA 4 の自分で持つモジの名前の項目へ
					}
					else{
						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 193 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 193 , 1);
						Table_String(austerity , prio+3 ,op+2 ,tx,ty, 0xffffff, 6 ,18,iAccessorieCntBuf[tcbNow._work[18]],0);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 143 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 143 , 1);

						switch(Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 2)){
							case 0:
								RPG_BinarySprite(austerity, prio+3 ,op+2 ,0 ,2, 270, tx, ty);

								tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 194 , 0);
								ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 194 , 1);
								_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 11) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 1:
								RPG_BinarySprite(austerity, prio+3 ,op+2 ,0 ,2, 271, tx, ty);

								tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 194 , 0);
								ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 194 , 1);
								_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 12) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 2:
								RPG_BinarySprite(austerity, prio+3 ,op+2 ,0 ,2, 272, tx, ty);
								break;
						}

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 195 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 195 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 13) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 196 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 196 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 14) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 197 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 197 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 15) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 198 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 198 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 16) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						for(int i=0;i<7;i++){
							if( Table_GetValue(austerity , pBinaryData[2],  0 , itno , i+3) != 0){
								if(RPG_Charctor_Check(austerity , i) != 0){
									RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 287+i, 0 , 0);
								}
							}
						}
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0 ){
					}

					if(iAccessorieCntMAX > 5){
						if( (iAccessorieCntMAX-5) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 171 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 171 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 170 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 170 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

		//--------------------------------------------------------------------------------------------------------------------------
		//	ACCESORIE_LIST
		//--------------------------------------------------------------------------------------------------------------------------
			case 510:												//アクセサリ/紋章リストの作成
				// A _work[5] of 3 lists crests through RPG_CrestBuf; any other slot builds
				// accessories for character _work[4] and slot _work[5].
				if(tcbNow._work[5] == 3){														//MEDAL
					RPG_CrestBuf(austerity);
				}
				else{
					RPG_AccessorieBuf(austerity,tcbNow._work[4],tcbNow._work[5]);
				}
				tcbNow._work[18] = 0;						//カーソルの現在の場所
				tcbNow._work[17] = 0;						//スクロールする場所
				tcbNow._work[19] = -1;						//判定用

				// Cleared so that no earlier choice remains visible before state 511 writes the
				// highlighted id.
				iSelectItemNo = -1;

				// The frame sprite 212 is drawn once here at the panel origin, below the prio+2 to
				// prio+15 span that the running state clears.
				RPG_BinarySprite(austerity,tcbNow.prio+1 ,tcbNow._work[0]+2 ,0,2, 212, tcbNow._work[1] , tcbNow._work[2]);

				tcbNow.md = 511;
				tcbNow.lp = 0;
				Game(tcbNow.md);

				break;

			case 511:											//情報の表示
				{
					int j=0;
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];
					int crsPos = -1;
					int itno,tx,ty,cur,tempV1;

					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];

					// Unlike the buy and sell states, this one does not check iListItemLock or
					// iListItemReflesh.
					if(iAccessorieCntMAX <= 0){					//EQで持っているものがない
						break;
					}

					if(iTouchPushX[j] >= 0){
						if(tcbNow._work[19] >= 0){
							for(j=0;j<2;j++){
								int tpx = iTouchPushX[j]-iScreenOffsetX;
								int tpy = iTouchPushY[j]-iScreenOffsetY;

								// Rectangles 22 to 29 of table 11 are used here: two scroll
								// rectangles plus six rows, matching the six-row window of this
								// list.
								for(int i=0;i<8;i++){
									int x = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 0);
									int y = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 1);
									int w = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 2);
									int h = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 3);

									if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
										crsPos = i;
										break;
									}
								}
								if(crsPos >= 0){
									break;
								}
							}

							if(crsPos >= 0 ){							//判定用
								switch(crsPos){
									case 0:
										tcbNow._work[17]--;
										if(tcbNow._work[17] < 0){
											tcbNow._work[17] = 0;
										}

										// The window is six rows, so the cursor is capped at
										// scroll+5: with scroll 1 and cursor 8, it becomes 6.
										if(tcbNow._work[18] > tcbNow._work[17]+6-1){
											tcbNow._work[18] = tcbNow._work[17]+5;
										}

										break;

									case 1:
										if( (iAccessorieCntMAX-6) > tcbNow._work[17] ){
											tcbNow._work[17]++;
										}

										if(tcbNow._work[18] < tcbNow._work[17]){
											tcbNow._work[18] = tcbNow._work[17];
										}

										break;

									default:
										if( (crsPos-2) < iAccessorieCntMAX ){
											tcbNow._work[18] = crsPos-2;
											tcbNow._work[18] += tcbNow._work[17];

											// Equipping also needs a second tap on the highlighted
											// row, and the write happens only when the matching
											// count for the id is above 0.
											if(tcbNow._work[18] == oldx){
												if(tcbNow._work[5] == 3){
													if(_RPG_GET_CreastCnt(austerity,iAccessorieCntBuf[tcbNow._work[18]]) > 0){										//実際に持っている紋章
														iRpgPutAccessorie[tcbNow._work[4]][tcbNow._work[5]] = iAccessorieCntBuf[tcbNow._work[18]];										//EQ更新
														// Resetting to -1 forces a redraw on this same call
														// even though the cursor did not move, so the counts
														// shown are drawn again after the equipment change.
														tcbNow._work[19] = -1;					//判定用
													}
												}
												else{
													if(RPG_AccessorieCnt(austerity,iAccessorieCntBuf[tcbNow._work[18]]) > 0){											//実際に持っている アクセサリ
														iRpgPutAccessorie[tcbNow._work[4]][tcbNow._work[5]] = iAccessorieCntBuf[tcbNow._work[18]];										//EQ更新
														tcbNow._work[19] = -1;					//判定用
													}
												}
											}
										}

										break;
								}
							}
						}
					}

					if( (tcbNow._work[18] == tcbNow._work[19]) && (goldx == tcbNow._work[17])){													//カーソル移動まで待つ
						break;
					}

					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(austerity ,43);
					}
					tcbNow._work[19] = tcbNow._work[18];

					// This runs on every redraw, so iSelectItemNo follows the cursor in this list
					// even without a confirmation.
					iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];

					_TKilx( prio+2,prio+2+13 );

					cur = tcbNow._work[18]-tcbNow._work[17];										//カーソル

					tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+153 , 0);
					ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+153 , 1);
					tx += Table_GetValue(austerity , pBinaryData[austerity],  14 , 167 , 0);
					ty += Table_GetValue(austerity , pBinaryData[austerity],  14 , 167 , 1);

					RPG_BinarySprite(austerity , prio+2 ,op+2 ,0 ,2, 189, tx , ty);

					cur = tcbNow._work[17];

					// Each of the six rows shows a name from string table 9 (crests) or 18, an
					// icon, and two numbers held in text buffers 4+i and 14+i.
					for(int i=0;i<6;i++) {
						int ntx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+153 , 0);
						int nty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+153 , 1);

						if( (cur+i) >= iAccessorieCntMAX ){
							break;
						}

						itno = iAccessorieCntBuf[cur+i];
	
						if(tcbNow._work[5] == 3){														//MEDAL
							Table_String(austerity , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,9,itno,0);
						}else{
							Table_String(austerity , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,18,itno,0);
						}

						tx = ntx+Table_GetValue(austerity , pBinaryData[austerity],  14 , 163 , 0);
						ty = nty+Table_GetValue(austerity , pBinaryData[austerity],  14 , 163 , 1);

						if(tcbNow._work[5] == 3){														//MEDAL
							RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 47, tx , ty);
						}
						else{
							if(Table_GetValue(austerity , pBinaryData[2],  0 , itno , 2) == 0){
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 44, tx , ty);
							}
							else if(Table_GetValue(austerity , pBinaryData[2],  0 , itno , 2) == 1){
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 45, tx , ty);
							}
							else{
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 46, tx , ty);
							}
						}

						Table_String(austerity , prio+2 ,op+2 ,ntx+153+20,ty, 0xffffff, 6 ,2,129,0);

						int ndx = ntx+Table_GetValue(austerity , pBinaryData[austerity],  14 , 164 , 0);
						int ndy = nty+Table_GetValue(austerity , pBinaryData[austerity],  14 , 164 , 1);
	
						if(tcbNow._work[5] == 3){														//MEDAL
							// Crests take the first number from _RPG_GET_CreastCnt and accessories
							// from RPG_AccessorieCnt, the same checks that gate equipping above.
							tempV1 = _RPG_GET_CreastCnt(austerity,itno);
						}
						else{
							tempV1 = RPG_AccessorieCnt(austerity,itno);
						}

						SceneTextBufClear(austerity , 4+i);
						RPG_TextAppendNum(austerity , 4+i , tempV1 ,1 , 7);

						TCB tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 4+i;
						tcb_temp._work[2] = ndx+20;
						tcb_temp._work[3] = ndy;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						// The second number reads the iRpgCreast or iAccessorieCnt array directly
						// by id.
						if(tcbNow._work[5] == 3){														//MEDAL
							tempV1 = 	iRpgCreast[itno];
						}
						else{
							tempV1 = iAccessorieCnt[itno];
						}

						ntx = ntx+Table_GetValue(austerity , pBinaryData[austerity],  14 , 165 , 0);
						nty = nty+Table_GetValue(austerity , pBinaryData[austerity],  14 , 165 , 1);

						SceneTextBufClear(austerity , 14+i);
						RPG_TextAppendNum(austerity , 14+i , tempV1 ,1 , 7);

						tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 14+i;
						tcb_temp._work[2] = ntx+20;
						tcb_temp._work[3] = nty;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						nty += 37;
					}

					// Crests get no detail panel; accessories show their name at row 144 and then
					// the same kind and stat columns 11 to 16 as the shop lists, at rows 143 and
					// 145 to 149.
					if(tcbNow._work[5] != 3){														//MEDAL以外
						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 144 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 144 , 1);
						Table_String(austerity , prio+3 ,op+2 ,tx,ty, 0xffffff, 6 ,18,iAccessorieCntBuf[tcbNow._work[18]],0);
						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 143 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 143 , 1);
						switch(Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 2)){							//種類
							case 0:
								RPG_BinarySprite(austerity, prio+3 ,op+2 ,0 ,2, 270, tx, ty);

								tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 145 , 0);
								ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 145 , 1);
								_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 11) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 1:
								RPG_BinarySprite(austerity, prio+3 ,op+2 ,0 ,2, 271, tx, ty);

								tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 145 , 0);
								ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 145 , 1);
								_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 12) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 2:
								RPG_BinarySprite(austerity, prio+3 ,op+2 ,0 ,2, 272, tx, ty);
								break;
						}

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 146 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 146 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 13) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 147 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 147 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 14) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 148 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 148 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 15) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 149 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 149 , 1);
						_RPG_NUMBER_DRAW2(austerity , prio+3 ,op+2 ,0 ,Table_GetValue(austerity , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 16) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0 ){
					}

					// The sprites 214 and 213 use layout rows 151 and 152 and the six-row limit of
					// this list.
					if(iAccessorieCntMAX > 6){
						if( (iAccessorieCntMAX-6) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 152 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 152 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 151 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 151 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

			case 512:
				// Draws string 69 of table 2 at offset 104,100 from the panel origin and moves to
				// 513 without passing through Game.
				Table_String(austerity , tcbNow.prio+2 ,tcbNow._work[0]+2 ,tcbNow._work[1]+104,tcbNow._work[2]+100, 0xffffff, 6 ,2,69,0);

				tcbNow.md = 513;
				tcbNow.lp = 0;
				break;

			case 513:										//タッチされるまで待つ
				// The state waits while touch 0 has both X and Y at or below 0; any positive
				// coordinate ends the wait.
				if(iTouchPushX[0] <= 0){
					if(iTouchPushY[0] <= 0){
						break;
					}
				}

				// Going back to 511 with -1 in _work[19] makes the list redraw and blocks touch
				// handling for that first pass.
				tcbNow._work[19] = -1;					//判定用
				tcbNow.md = 511;
				tcbNow.lp = 0;
				break;

			case 514:										//ITEM_LIST
				RPG_ItemBuf(austerity);

				tcbNow._work[18] = 0;						//カーソルの現在の場所
				tcbNow._work[17] = 0;						//スクロールする場所
				tcbNow._work[19] = -1;						//判定用
				// Clearing the refresh flag here keeps a request left over from another screen
				// from resetting this new list.
				iListItemReflesh = 0;

				// Mode 3 adds sprite 210 on layer op rather than op+2, together with string 30 of
				// table 2, before the usual frame.
				if(tcbNow._work[3] == 3){										//USE
					RPG_BinarySprite(austerity,tcbNow.prio+1 ,tcbNow._work[0] ,0,2, 210, tcbNow._work[1] , tcbNow._work[2]);
					Table_String(austerity , tcbNow.prio+1 ,tcbNow._work[0]+2 ,tcbNow._work[1]+71,tcbNow._work[2]+10, 0xffffff, 6 ,2,30,0);
				}

				RPG_BinarySprite(austerity,tcbNow.prio+1 ,tcbNow._work[0]+2 ,0,2, 212, tcbNow._work[1] , tcbNow._work[2]);

				tcbNow.md = 515;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;

			case 515:										//ITEM_LIST (item use 判定付き）
				{
					int j = 0;
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];
					int tx,ty,cur,itno;
					int hit = -1;
					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];
					int ret1;

					switch(iListItemReflesh){
						case 1:
							iListItemReflesh = 0;
							tcbNow._work[19] = -1;					//判定用
							break;

						// Request 2 rebuilds the items and moves the cursor back to 0, but leaves
						// the scroll in _work[17] as it was.
						case 2:
							iListItemReflesh = 0;
							tcbNow._work[18] = 0;
							tcbNow._work[19] = -1;
							RPG_ItemBuf(austerity);
							break;
					}

					if(iAccessorieCntMAX == 0){					//持っているもの チェック
						break;
					}

					if(iTouchPushX[j] >= 0){
						if(tcbNow._work[19] >= 0){
							for(j=0;j<2;j++){
								int tpx = iTouchPushX[j]-iScreenOffsetX;
								int tpy = iTouchPushY[j]-iScreenOffsetY;

								for(int i=0;i<8;i++){
									int x = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 0);
									int y = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 1);
									int w = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 2);
									int h = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 3);

									if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
										hit = i;
										break;
									}
								}
								if(hit >= 0){
									break;
								}
							}
							if(hit >= 0 ){							//判定用
								switch(hit){
									case 0:
										tcbNow._work[17]--;
										if(tcbNow._work[17] < 0){
											tcbNow._work[17] = 0;
										}

										if(tcbNow._work[18] > tcbNow._work[17]+6-1){
											tcbNow._work[18] = tcbNow._work[17]+5;
										}

										break;

									case 1:
										if( (iAccessorieCntMAX-6) > tcbNow._work[17] ){
											tcbNow._work[17]++;
										}

										if(tcbNow._work[18] < tcbNow._work[17]){
											tcbNow._work[18] = tcbNow._work[17];
										}

										break;

									default:
										if( (hit-2) < iAccessorieCntMAX ){
											tcbNow._work[18] = hit-2;
											tcbNow._work[18] += tcbNow._work[17];

											if(tcbNow._work[18] == oldx){

												// bkno is the list mode in _work[3]; an item is
												// usable only when column 4 of its row is 255, or
												// equals that mode, and is never 0.
												int itemNo1 = bkno;

												int aform1 = Table_GetValue(austerity , pBinaryData[3],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 4);
												// With mode 3: a usage value of 3 or 255 passes, 2
												// fails, and 0 fails in every mode.
												if(((aform1 == 255) || (aform1 == itemNo1)) && (aform1 != 0)  ){
													if(iRpgItem[iAccessorieCntBuf[tcbNow._work[18]]] > 0){
														ret1 = 1;

														// A non-negative index from checkTelepo replaces the
														// default permission of 1 with the iTelepo entry, so
														// a zero there blocks the use.
														int tepno = checkTelepo(austerity,iAccessorieCntBuf[tcbNow._work[18]]);

														if(tepno >= 0){
															ret1 = iTelepo[tepno];
														}

														// In mode 3 the choice also calls _TKilx over the
														// whole span tcbNow.prio to prio+255; in other modes
														// only the id is stored.
														if(ret1 != 0){
															if(itemNo1 == 3){
																iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
																_TKilx(tcbNow.prio , tcbNow.prio + 255);
															}else{
																iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
															}
															// Leaving the switch here skips the redraw and
															// leaves _work[19] as it was, so the caller sees
															// iSelectItemNo while the list stays on screen.
															break modeSwitch;
														}
													}
												}
											}
										}

										break;
								}
							}
						}
					}

					if( (tcbNow._work[18] == tcbNow._work[19]) && (goldx == tcbNow._work[17])){													//カーソル移動まで待つ
						break;
					}

					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(austerity ,43);
					}

					tcbNow._work[19] = tcbNow._work[18];

					// The cursor position is published on every redraw, separately from
					// iSelectItemNo, which is set only by a confirmation.
					iSelectItemNoNow = tcbNow._work[18];

					_TKilx( prio+2,prio+2+13 );

					cur = tcbNow._work[18]-tcbNow._work[17];										//カーソル

					tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+153 , 0);
					ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+153 , 1);
					tx += Table_GetValue(austerity , pBinaryData[austerity],  14 , 167 , 0);
					ty += Table_GetValue(austerity , pBinaryData[austerity],  14 , 167 , 1);

					RPG_BinarySprite(austerity , prio+2 ,op+2 ,0 ,2, 189, tx , ty);

					cur = tcbNow._work[17];

					for(int i=0;i<6;i++){
						if( (cur+i) >= iAccessorieCntMAX ){
							break;
						}

                        int ntx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+153 , 0);
                        int nty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+153 , 1);

						itno = iAccessorieCntBuf[cur+i];

						// Rows whose quantity is 0 draw nothing, not even an empty line, though
						// they still take up their position in the list.
						if( iRpgItem[itno] > 0){
							int itemNo1;
							itemNo1 = bkno;

							int aform1 = Table_GetValue(austerity , pBinaryData[3],  0 , itno , 4);
							int bType = Table_GetValue(austerity , pBinaryData[3],  0 , itno , 18);

							// The row color follows the same usage and teleport checks as the
							// confirmation above, so grey rows cannot be used.
							if(((aform1 == 255) || (aform1 == itemNo1)) && (aform1 != 0)  ){
								int tepno = checkTelepo(austerity,itno);

								if(tepno >= 0){
									if(iTelepo[tepno] == 0){
										Table_String(austerity , prio+2 ,op+2 ,ntx,nty, 0x808080, 6 ,3,itno,0);			//TELEPO不可
									}else{
										Table_String(austerity , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,3,itno,0);
									}
								}else{
									Table_String(austerity , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,3,itno,0);
								}
							}else{
								Table_String(austerity , prio+3 ,op+2 ,ntx,nty, 0x808080, 6 ,3,itno,0);			//SEL不可
							}

							tx = ntx+Table_GetValue(austerity , pBinaryData[austerity],  14 , 163 , 0);
							ty = nty+Table_GetValue(austerity , pBinaryData[austerity],  14 , 163 , 1);

							if(bType == 0){
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 57, tx , ty);
							}else{
								RPG_BinarySprite(austerity , prio+3 ,op+2 ,0 ,2, 58, tx , ty);
							}

							tx = ntx+Table_GetValue(austerity , pBinaryData[austerity],  14 , 165 , 0);
							ty = nty+Table_GetValue(austerity , pBinaryData[austerity],  14 , 165 , 1);
							SceneTextBufClear(austerity , 4+i);
							RPG_TextAppendNum(austerity , 4+i , iRpgItem[itno] , 1 , 7);

							TCB tcb_temp = _TaskMake( 487 , prio+3 );
							tcb_temp._work[0] = 0;
							tcb_temp._work[1] = 4+i;
							tcb_temp._work[2] = tx;
							tcb_temp._work[3] = ty;
							tcb_temp._work[4] = 0;
							tcb_temp._work[5] =0xffffff;
							tcb_temp._work[6] =op+2;

							ty += 37;
						}
					}

					itno = iAccessorieCntBuf[tcbNow._work[18]];

					// The description from string table 4 is shown only while the highlighted item
					// is still held.
					if(iRpgItem[iAccessorieCntBuf[tcbNow._work[18]]] > 0){
						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 144 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 144 , 1);
						Table_String(austerity , prio+3 ,op+2 ,tx,ty, 0x80ff80, 6 ,4,itno,0);			//DATA 4 の自分で持つモジの名前の項目へ
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0 ){
					}

					if(iAccessorieCntMAX > 6){
						if( (iAccessorieCntMAX-6) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 152 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 152 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 151 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 151 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

		//--------------------------------------------------------------------------------------------------------------------------
		//	MAGIC_LIST
		//--------------------------------------------------------------------------------------------------------------------------
			case 517:										//REFRESH
				// Slots 16 and 20 are reset only in this state.
				tcbNow._work[16] = 0;
				tcbNow._work[18] = 0;
				tcbNow._work[17] = 0;
				tcbNow._work[19] = -1;
				tcbNow._work[20] = -1;

				// Mode 3 also clears iListItemLock and draws sprite 210 and string 31, in the same
				// way state 514 does for items.
				if(tcbNow._work[3] == 3){										//USE
					iListItemLock = 0;
					RPG_BinarySprite(austerity,tcbNow.prio+1 ,tcbNow._work[0] ,0,2, 210, tcbNow._work[1] , tcbNow._work[2]);
					Table_String(austerity , tcbNow.prio+1 ,tcbNow._work[0]+2 ,tcbNow._work[1]+71,tcbNow._work[2]+10, 0xffffff, 6 ,2,31,0);
				}

				RPG_BinarySprite(austerity,tcbNow.prio+1 ,tcbNow._work[0]+2 ,0,2, 212, tcbNow._work[1] , tcbNow._work[2]);

				tcbNow.md = 518;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;

			case 518:
				{
					// The value in column 3 of the character's equipment row picks the spell
					// group: each group takes six ids, starting at category*6+1.
					int magicCategory = iRpgPutAccessorie[tcbNow._work[4]][3];
					// The number of spells learned comes from iStatus row category+47 of character
					// _work[4]; if it is zero, the state stops below before drawing anything.
					int magicCount = iStatus[magicCategory+47][tcbNow._work[4]];

					int j = 0;
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];
					int crsPos = -1;
					int itno,tx,ty,cur;
					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];

					switch(iListItemReflesh){
						case 1:
							iListItemReflesh = 0;
							tcbNow._work[19] = -1;					//判定用
							break;

						case 2:
							iListItemReflesh = 0;
							tcbNow._work[17] = 0;
							tcbNow._work[18] = 0;
							tcbNow._work[19] = -1;
							RPG_ItemBuf(austerity);
							break;
					}

					if(magicCount == 0){							//魔法を習得していない
						break;
					}

					if( iTouchPushX[j] >= 0){										//カーソルをうごかす

						// The lock blocks only the hit test here; the list is still drawn when the
						// cursor changes.
						if(iListItemLock == 0){
							if(tcbNow._work[19] >= 0){
								for(j=0;j<2;j++){
									int tpx = iTouchPushX[j]-iScreenOffsetX;
									int tpy = iTouchPushY[j]-iScreenOffsetY;

									for(int i=0;i<8;i++){
										int x = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 0);
										int y = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 1);
										int w = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 2);
										int h = Table_GetValue(austerity , pBinaryData[austerity],  11 , i+22 , 3);

										if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
											crsPos = i;
											break;
										}
									}
									if(crsPos >= 0){
										break;
									}
								}
								if(crsPos >= 0 ){							//判定用
									switch(crsPos){
										case 0:
											tcbNow._work[17]--;
											if(tcbNow._work[17] < 0){
												tcbNow._work[17] = 0;
											}

											break;

										case 1:
											// The scroll stops at magicCount-6; with 9 spells it
											// can reach 3.
											if( (magicCount-6) > tcbNow._work[17] ){
												tcbNow._work[17]++;
											}

											break;

										default:
											if( (crsPos-2) < magicCount ){
												tcbNow._work[18] = crsPos-2;
												tcbNow._work[18] += tcbNow._work[17];

												if(tcbNow._work[18] == oldx){

													int itemNo1;

													// The spell index is cursor+scroll+1+category*6:
													// with cursor 2, scroll 0 and category 1, this gives
													// 2+0+1+6=9.
													itemNo1 = tcbNow._work[18] + tcbNow._work[17] + 1 + magicCategory*6;

													// Column 7 is the usage field (255, equal to bkno,
													// and never 0) and column 6 is the MP cost compared
													// with iStatus row 2 of the character.
													int aform1 = Table_GetValue(austerity , pBinaryData[1],  15 , itemNo1 , 7);
													int cons1 = Table_GetValue(austerity , pBinaryData[1],  15 , itemNo1 , 6);

													if( ((aform1 == 255) || (aform1 == bkno)) && (aform1 != 0)  ){
														if(cons1 <= iStatus[2][tcbNow._work[4]]){																											//MP
															iSelectMagicMp = cons1;

															iSelectItemNo = itemNo1;

															// Mode 3 also calls _TKilx over tcbNow.prio to
															// prio+255 before leaving the switch with the spell
															// stored.
															if(bkno == 3){
																_TKilx(tcbNow.prio , tcbNow.prio + 255);
															}
															break modeSwitch;
														}
													}
												}
											}

											break;
									}
								}
							}
						}
					}

					if( tcbNow._work[18] == tcbNow._work[19]){													//カーソル移動まで待つ
						break;
					}

					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(austerity ,43);
					}
					tcbNow._work[19] = tcbNow._work[18];

					iSelectItemNoNow = tcbNow._work[18];

					// This span starts at prio+1, one lower than in the other lists.
					_TKilx( prio+1,prio+1+14 );

					// While locked, no cursor sprite is drawn, but the rows and their costs are
					// still drawn.
					if(iListItemLock == 0){
						cur = tcbNow._work[18]-tcbNow._work[17];										//魔法のカーソル

						tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+153 , 0);
						ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , cur+153 , 1);
						tx += Table_GetValue(austerity , pBinaryData[austerity],  14 , 167 , 0);
						ty += Table_GetValue(austerity , pBinaryData[austerity],  14 , 167 , 1);
						RPG_BinarySprite(austerity , prio+2 ,op+2 ,0 ,2, 189, tx  , ty);
					}

					//MPSTATUS
					cur = tcbNow._work[17];

					for(int i=0;i<6;i++){

						int ntx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+153 , 0);
						int nty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , i+153 , 1);

						if( (cur+i) >= magicCount ){
							break;
						}
						// Drawn rows use id cur+i+1+category*6, and the name is string itno-1 of
						// table 5.
						itno = cur+i+1 + magicCategory*6;

						int aform1 = Table_GetValue(austerity , pBinaryData[1],  15 , itno , 7);
						int aform2 = Table_GetValue(austerity , pBinaryData[1],  15 , itno , 19);
						int aform3 = Table_GetValue(austerity , pBinaryData[1],  15 , itno , 20);
						int cons1 = Table_GetValue(austerity , pBinaryData[1],  15 , itno , 6);

						// A spell is white only when its usage field fits the mode and its cost is
						// not above the character's MP; otherwise it is grey.
						if( ((aform1 == 255) || (aform1 == bkno)) && (aform1 != 0)  ){
							if(cons1 <= iStatus[2][tcbNow._work[4]]){
								Table_String(austerity , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,5,itno-1,0);
							}
							else{
								Table_String(austerity , prio+2 ,op+2 ,ntx,nty, 0x808080, 6 ,5,itno-1,0);
							}

						}
						else{
							Table_String(austerity , prio+2 ,op+2 ,ntx,nty, 0x808080 , 6 ,5,itno-1,0);
						}

						ntx = ntx+Table_GetValue(austerity , pBinaryData[austerity],  14 , 165 , 0);
						nty = nty+Table_GetValue(austerity , pBinaryData[austerity],  14 , 165 , 1);
						SceneTextBufClear(austerity , 4+i);
						// The number in each row is the MP cost from column 6.
						RPG_TextAppendNum(austerity , 4+i , cons1 , 1 , 7);

						TCB tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 4+i;
						tcb_temp._work[2] = ntx;
						tcb_temp._work[3] = nty;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						nty += 37;
					}

					if(iListItemLock == 0){
						if( (tcbNow._work[18] >= 0)){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 144 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 144 , 1);
							// The description uses string table 7 at index cursor+category*6,
							// shown only while the list is unlocked.
							itno = tcbNow._work[18] + 1 + magicCategory*6;
							Table_String(austerity , prio+2 ,op+2 ,tx,ty, 0x80ff80, 6 ,7,itno-1,0);		//SUBのデータをだす
						}
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0){ //ITEMがないとき
					}

					if(magicCount > 6){
						if( (magicCount-6) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 152 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 152 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(austerity , pBinaryData[austerity],  14 , 151 , 0);
							ty = basey+Table_GetValue(austerity , pBinaryData[austerity],  14 , 151 , 1);
							RPG_BinarySprite(austerity, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

			case 519:										//USE
				// The state waits until iWaitItemWindow is zero, then clears the choice and
				// returns to 518 with -1 in _work[19] so that the list redraws.
				if(iWaitItemWindow != 0){
					break;
				}

				iSelectItemNo = -1;
				tcbNow._work[19] = -1;					//判定用

				tcbNow.md = 518;
				tcbNow.lp = 0;
				break;
		}
	}
}
