/*
 * Drives the shop, inn, destination picker and code entry screens as a per-frame state machine
 * inside a GLSurfaceView renderer. RpgShop takes a case number, and each case draws sprites and
 * strings, reads touches, and moves tcbNow.md to the next case. All state lives in static fields
 * and in the current task's _work array, whose slots carry base offsets, the cursor, the quantity,
 * the unit price and the entered digits between frames. Screen positions and touch rectangles come
 * from tables in pBinaryData[0], and item prices come from pBinaryData[2] and pBinaryData[3]. Each
 * screen starts with a setup case that sets _work[11] (or _work[16]) to -1, so its input case
 * draws once before it accepts touches.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Owned count per accessory, indexed by item number; buying adds to it and is refused when the
	 * result would pass 99, and selling subtracts from it.
	 */
	static byte[] iAccessorieCnt;
	static int iSelectItemNoNow;
	static int iSelectItemType;
	/**
	 * Party money; purchases and the inn subtract from it, and sales add to it and clamp it at
	 * 999999.
	 */
	static int iRpgMoney;
	public static byte[][] pBinaryData;
	static boolean bTaskRepeat;
	/**
	 * Task whose _work slots every case reads and writes; the shop and inn cases add their tp and
	 * op offsets to _work[0] and _work[1], while the picker uses prio instead.
	 */
	static TCB tcbNow;
	static int iControllerType;
	/**
	 * Tested against 0x200100 to confirm a choice; the touch code ORs in 0x100 when the option
	 * already highlighted is tapped again, so a second tap confirms in the same pass.
	 */
	static int iJoyTrig;
		static int iSubEventWork;
		static boolean bSubEvent;
		/**
		 * Slots 120 and 121 pick the destination table row and the preselected destination; case
		 * 668 writes the chosen destination's column 10 back into slot 121, and case 663 starts
		 * the next visit from it.
		 */
		static int[] SceneValue=new int[0x80];
		static int iSaveSuspend;
		static int iListItemLock;
		static int iSelectItemNo;
		static int iMapWorldLayer;
		/**
		 * Row 7 lists party members by character index, with negative values for empty slots; rows
		 * 1 and 2 are indexed by character and are set to the HP and MP maxima by the inn.
		 */
		static int[][] iStatus;
		static int iSetupNo;
		static int iMapID;
		static int iFadeNo;
		static int iListItemReflesh;
		/**
		 * Owned count per type-0 item; purchases that would take it past 99 are refused.
		 */
		static byte[] iRpgItem;
		static int iSceneFlag;
		/**
		 * Only entries 0 and 1 are read by these screens, and case 658 treats iTouchPushX[0] above
		 * 0 as a tap.
		 */
		static int[] iTouchPushX = new int[5];
		static int[] iTouchPushY = new int[5];

	// Runs one step of the current task for the shop, inn, destination select and code entry screens.
	public void RpgShop(int mode){
switch(mode){
			//ショップTOP
			case 639:
			{{
				// Saves iControllerType in _work[15] and zeroes it while the shop is open; only
				// the exit through table 11 row 20 in case 641 restores it.
				int tp=tcbNow._work[0]+1;
				int op=tcbNow._work[1]+1;
				tcbNow._work[15]=iControllerType;
				iControllerType=0;
				// -1 makes case 641 draw its cursor and skip touch input on its first pass.
				tcbNow._work[11]=-1;
				_TKilx(tp,tp+0xff);
				TCB t=_TaskMake(554,tp);
				t._work[1]=0x70022;
				t._work[2]=0;
				t._work[3]=0;
				RPG_BinarySprite(0,tp,op,0,2,285,0,0);
			};tcbNow.md=640;
			   tcbNow.lp=0;
			   bTaskRepeat=true;
			};break;
			case 640:
			{{
				int x;
				int y;
				// Slot _work[0]+5 holds only the two option labels, so clearing it first lets case
				// 641 repaint them later in white and gray.
				int tp=tcbNow._work[0]+5;
				int op=tcbNow._work[1]+1;
				tcbNow._work[11]=-1;
				_TKilx(tp,tp);
				x=(Table_GetValue(0,pBinaryData[0],14,190,0));
				y=(Table_GetValue(0,pBinaryData[0],14,190,1));
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,6,0);
				x=(Table_GetValue(0,pBinaryData[0],14,192,0));
				y=(Table_GetValue(0,pBinaryData[0],14,192,1));
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,7,0);
				tcbNow.md=641;
				tcbNow.lp=0;
				 // Passes the new md straight to Game within this same call.
				 Game(tcbNow.md);
			};};break;
			case 641:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int i=0;
				int j;
				int _tpx,_tpy;
				int x=(0);
				int y=(0);
				// op keeps the option highlighted before this pass, so a tap on that same option
				// can be told apart from a tap that only moves the cursor.
				int op=tcbNow._work[10];
				int tp=tcbNow._work[0]+6;
				int op1=tcbNow._work[1]+1;
				// Input is read only after the first pass, once the redraw below has replaced the
				// -1 in _work[11] with the current option.
				if(tcbNow._work[11]>=0){
					// Checks the first two touch points; the first one that hits a rectangle
					// decides, and later points are not examined.
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						// A point strictly inside the rectangle at table 11 row 20 leaves the
						// shop: it restores the saved controller type, sets iSubEventWork to 2,
						// clears bSubEvent and removes the range _work[0] to _work[0]+0xff.
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								iControllerType=tcbNow._work[15];
								iSubEventWork=2;
								bSubEvent=false;
								_TKill();
								_TKilx(tcbNow._work[0],tcbNow._work[0]+0xff);
						  		_RPG_SE_PLAY(0,43);
								return;
						}}}}
						// Rows 73 and 74 are the buy and sell options; tapping one selects it, and
						// tapping the one already highlighted also sets bit 0x100 so the confirm
						// test below fires at once.
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+73,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+73,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+73,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+73,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									tcbNow._work[10]=i;
									if(op==tcbNow._work[10]){
										iJoyTrig|=0x100;
									}
									break;
							}}}}
						}
						if(bSelect){break;}
					}
					// On confirm, option 0 goes to buying (642) and any other to selling (648);
					// both labels are redrawn with the chosen one in 0xffffff and the other in
					// 0x808080.
					if((iJoyTrig&0x200100)!=0){

						_TKilx(tcbNow._work[0]+5,tcbNow._work[0]+5);
						if(tcbNow._work[10]==0){
							tcbNow.md=642;
							tcbNow.lp=0;
							x=(Table_GetValue(0,pBinaryData[0],14,190,0));
							y=(Table_GetValue(0,pBinaryData[0],14,190,1));
							Table_String(0,tcbNow._work[0]+5,op1+1,x,y,0xffffff,6,20,6,0);
							x=(Table_GetValue(0,pBinaryData[0],14,192,0));
							y=(Table_GetValue(0,pBinaryData[0],14,192,1));
							Table_String(0,tcbNow._work[0]+5,op1+1,x,y,0x808080,6,20,7,0);
						}
						else{
							tcbNow.md=648;
							tcbNow.lp=0;
							x=(Table_GetValue(0,pBinaryData[0],14,190,0));
							y=(Table_GetValue(0,pBinaryData[0],14,190,1));
							Table_String(0,tcbNow._work[0]+5,op1+1,x,y,0x808080,6,20,6,0);
							x=(Table_GetValue(0,pBinaryData[0],14,192,0));
							y=(Table_GetValue(0,pBinaryData[0],14,192,1));
							Table_String(0,tcbNow._work[0]+5,op1+1,x,y,0xffffff,6,20,7,0);
						}
						_RPG_SE_PLAY(0,43);
					}
				}
				// The cursor moves only when the selection changed; its position is table 14 row
				// 187 plus the option, so option 1 uses row 188.
				if(tcbNow._work[10]!=tcbNow._work[11]){
					tcbNow._work[11]=tcbNow._work[10];
					_TKilx(tp,tp);
					x=(Table_GetValue(0,pBinaryData[0],14,tcbNow._work[10]+187,0));
					y=(Table_GetValue(0,pBinaryData[0],14,tcbNow._work[10]+187,1));
					RPG_BinarySprite(0,tp,op1+2,0,2,189,x,y);
				}
};};break;
			//買う
			case 642:
			{{
				int tp=tcbNow._work[0]+10;
				int op=tcbNow._work[1]+10;
				// Resets iSelectItemNo and iSelectItemNoNow to -1 so case 643 waits for a fresh
				// pick instead of reusing the last one, and unlocks the list.
				_TKilx(tp,tp+10);
				iListItemLock=0;
				iSelectItemNoNow=-1;
				iSelectItemNo=-1;
				TCB t=_TaskMake(506,tp);
				t._work[0]=op;
				t._work[1]=0;
				t._work[2]=0;
				t._work[3]=1;
				t._work[4]=tcbNow._work[2];
			};tcbNow.md=643;
			   tcbNow.lp=0;
			   bTaskRepeat=true;
			};break;
			case 643:
			{{
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				int tp=tcbNow._work[0]+10;
				int op=tcbNow._work[1]+1;
				// Row 20 here only steps back to the buy/sell menu in case 640 after clearing
				// tp..tp+10; it does not leave the shop.
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								_TKilx(tp,tp+10);
						  		_RPG_SE_PLAY(0,43);
								tcbNow.md=640;
								tcbNow.lp=0;
								return;
						}}}}
					}
				}
				// Enables input from the next pass on, then waits until iSelectItemNo turns
				// non-negative; the list stays locked with iListItemLock set to 1 while the
				// quantity dialog is open.
				tcbNow._work[11]=0;
				if(iSelectItemNo>=0){
					iListItemLock=1;
					tcbNow.md=644;
					tcbNow.lp=0;
				}
};};break;
			case 644:
			{{
				int x;
				int y;
				int tp=tcbNow._work[0]+20;
				int op=tcbNow._work[1]+22;
				// _work[11]=-1 blocks input for the dialog's first pass, _work[12]=1 forces the
				// count and total to be drawn, and the quantity in _work[13] starts at 1.
				tcbNow._work[11]=-1;
				tcbNow._work[12]=1;
				tcbNow._work[13]=1;
				_TKilx(tp,tp+10);
				RPG_BinarySprite(0,tp,op	,0,2,286,0,0);
				x=Table_GetValue(0,pBinaryData[0],14,201,0);
				y=Table_GetValue(0,pBinaryData[0],14,201,1);
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,0xb,0);
				x=Table_GetValue(0,pBinaryData[0],14,207,0);
				y=Table_GetValue(0,pBinaryData[0],14,207,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,20,6,0);
				x=Table_GetValue(0,pBinaryData[0],14,208,0);
				y=Table_GetValue(0,pBinaryData[0],14,208,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,20,4,0);
				/*アイテム名*/
				if(iSelectItemType==0){
					// Type 0 items take their unit price from pBinaryData[3] column 5 and use
					// sprite 57; other types take it from pBinaryData[2] column 10 and use sprite
					// column 2 plus 44.
					tcbNow._work[14]=Table_GetValue(0,pBinaryData[3],0,iSelectItemNo,5);
					x=Table_GetValue(0,pBinaryData[0],14,203,0);
					y=Table_GetValue(0,pBinaryData[0],14,203,1);
					Table_String(0,tp,op+2,x,y,0xffffff,6,3,iSelectItemNo,0);

					x=Table_GetValue(0,pBinaryData[0],14,202,0);
					y=Table_GetValue(0,pBinaryData[0],14,202,1);
					RPG_BinarySprite(0,tp,op+2,0,2,57,x,y);
				}
				else{
					tcbNow._work[14]=Table_GetValue(0,pBinaryData[2],0,iSelectItemNo,10);
					x=Table_GetValue(0,pBinaryData[0],14,203,0);
					y=Table_GetValue(0,pBinaryData[0],14,203,1);
					Table_String(0,tp,op+2,x,y,0xffffff,6,18,iSelectItemNo,0);

					x=Table_GetValue(0,pBinaryData[0],14,202,0);
					y=Table_GetValue(0,pBinaryData[0],14,202,1);
					RPG_BinarySprite(0,tp,op+2,0,2,Table_GetValue(0,pBinaryData[2],0,iSelectItemNo,2)+44,x,y);
				}
				tcbNow.md=645;
				tcbNow.lp=0;
};};break;
			case 645:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				int tp=tcbNow._work[0]+20;
				int op=tcbNow._work[1]+23;
				// Same one-pass input delay as case 641, driven by the -1 that case 644 put in
				// _work[11].
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						// Row 20 closes the dialog without buying and goes to case 646.
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								_TKilx(tp,tp+10);
						  		_RPG_SE_PLAY(0,43);
								iSelectItemNo=-1;
								tcbNow.md=646;
								tcbNow.lp=0;
								return;
						}}}}
						// Rows 87 and 88 step the quantity down and up; both set _work[12] so the
						// display is redrawn below.
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+87,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+87,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+87,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+87,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									if(i==0){
										int iAcc=0;
										if(iSelectItemType==0){
											iAcc=iRpgItem[iSelectItemNo];
										}
										else{
											iAcc=iAccessorieCnt[iSelectItemNo];
										}
										// Stepping down from 1 wraps to the largest affordable
										// count that keeps owned plus count at 99 or below: with
										// 1000 money, price 300 and 97 owned, 1000/300=3, and
										// 3+97=100 exceeds 99, so the count becomes 2.
										tcbNow._work[13]--;
										if(tcbNow._work[13]==0){
											tcbNow._work[13]=iRpgMoney/tcbNow._work[14];
											if(tcbNow._work[13]+iAcc>99){
												tcbNow._work[13]=99-iAcc;
											}
										}
										_RPG_SE_PLAY(0,43);
									}
									else{
										// Stepping up checks the price of one more unit and the 99
										// limit, and failing either wraps back to 1: with price
										// 50, count 3 and 180 money, 50*4=200 is over 180, so the
										// count returns to 1.
										int iTtlPrice=(tcbNow._work[14]*(tcbNow._work[13]+1));
										int iAcc=0;
										if(iSelectItemType==0){
											iAcc=iRpgItem[iSelectItemNo];
										}
										else{
											iAcc=iAccessorieCnt[iSelectItemNo];
										}
										_RPG_SE_PLAY(0,43);
										if(tcbNow._work[13]+iAcc<99){if(iTtlPrice<=iRpgMoney){
											tcbNow._work[13]++;
										}else{tcbNow._work[13]=1;}}else{tcbNow._work[13]=1;}
									}
									tcbNow._work[12]=1;
									break;
							}}}}
						}
						if(bSelect){break;}
						// Rows 89 and 90 are confirm and cancel; both close the dialog and go to
						// case 646, except when a confirm fails its checks.
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+89,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+89,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+89,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+89,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									int iAcc;/*所持数*/
									bSelect=true;
									if(i==0){
										int iTtlPrice=(tcbNow._work[14]*tcbNow._work[13]);
										if(iSelectItemType==0){
											iAcc=iRpgItem[iSelectItemNo];
										}
										else{
											iAcc=iAccessorieCnt[iSelectItemNo];
										}
										// A purchase needs owned plus count of at most 99 and a
										// total no larger than the money; if either fails, the
										// method returns and the dialog stays open with nothing
										// changed. On success the count is added to the owned
										// item, price times count is taken from the money, sound
										// 49 plays and iListItemReflesh becomes 1.
										if(tcbNow._work[13]+iAcc<=99){if(iTtlPrice<=iRpgMoney){
											/*所持数を適応*/
											if(iSelectItemType==0){
												iRpgItem[iSelectItemNo]+=tcbNow._work[13];
											}
											else{
												iAccessorieCnt[iSelectItemNo]+=tcbNow._work[13];
											}
											iRpgMoney-=(tcbNow._work[14]*tcbNow._work[13]);
											_RPG_SE_PLAY(0,49);
											iListItemReflesh=1;
										}else{return;}}else{return;}
									}
									else{
										_RPG_SE_PLAY(0,43);
									}
									_TKilx(tp,tp+10);
									iSelectItemNo=-1;
									tcbNow.md=646;
									tcbNow.lp=0;
									break;
							}}}}
						}
						if(bSelect){break;}
					}
					if((iJoyTrig&0x200100)!=0){
					}
				}
				// From here on input is read on every pass of this dialog.
				tcbNow._work[11]=0;
				// Clears tp+1..tp+10 and spawns two task-487 entries on tp+1: buffer 0x1d gets the
				// count and buffer 0x1c gets price times count, placed at table 14 rows 205 and
				// 206.
				if(tcbNow._work[12]!=0){
					int x;
					int y;
					tcbNow._work[12]=0;
					_TKilx(tp+1,tp+10);

					/*個数表示*/
					x=Table_GetValue(0,pBinaryData[0],14,205,0);
					y=Table_GetValue(0,pBinaryData[0],14,205,1);
					SceneTextBufClear(0,0x1d);
					RPG_TextAppendNum(0,0x1d,tcbNow._work[13],1,2);
					TCB t=_TaskMake(487,tp+1);
					t._work[0]=0;
					t._work[1]=0x1d;
					t._work[2]=x;//ptx
					t._work[3]=y;//pty
					t._work[4]=0;
					t._work[5]=0xffffff;//col
					t._work[6]=op+2;

					/*金表示*/
					x=Table_GetValue(0,pBinaryData[0],14,206,0);
					y=Table_GetValue(0,pBinaryData[0],14,206,1);
					SceneTextBufClear(0,0x1c);
					RPG_TextAppendNum(0,0x1c,(tcbNow._work[14]*tcbNow._work[13]),1,7);
					t=_TaskMake(487,tp+1);
					t._work[0]=0;
					t._work[1]=0x1c;
					t._work[2]=x;//ptx
					t._work[3]=y;//pty
					t._work[4]=0;
					t._work[5]=0xffffff;//col
					t._work[6]=op+2;
				}
};};break;
			case 646:
			{{
				_TLoop(2,647);
};};break;
			case 647:
			{{
				// Unlocks the list and returns to waiting for a pick, so buying loops through 643,
				// 644, 645, 646 and 647 until row 20 is tapped in case 643.
				iListItemLock=0;
				tcbNow.md=643;
				tcbNow.lp=0;
};};break;
			//売る
			case 648:
			{{
				// Same setup as case 642, but it spawns task 508 and continues in case 649 for
				// selling.
				int tp=tcbNow._work[0]+10;
				int op=tcbNow._work[1]+10;
				_TKilx(tp,tp+10);
				iListItemLock=0;
				iSelectItemNoNow=-1;
				iSelectItemNo=-1;
				TCB t=_TaskMake(508,tp);
				t._work[0]=op;
				t._work[1]=0;
				t._work[2]=0;
				t._work[3]=1;
				t._work[4]=tcbNow._work[2];
			};tcbNow.md=649;
			   tcbNow.lp=0;
			   bTaskRepeat=true;
			};break;
			case 649:
			{{
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				int tp=tcbNow._work[0]+10;
				int op=tcbNow._work[1]+1;
				// Mirrors case 643 for the sell list: row 20 returns to case 640, and a pick moves
				// to case 650.
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								_TKilx(tp,tp+10);
						  		_RPG_SE_PLAY(0,43);
								tcbNow.md=640;
								tcbNow.lp=0;
								return;
						}}}}
					}
				}
				tcbNow._work[11]=0;
				if(iSelectItemNo>=0){
					iListItemLock=1;
					tcbNow.md=650;
					tcbNow.lp=0;
				}
};};break;
			case 650:
			{{
				int x;
				int y;
				int tp=tcbNow._work[0]+20;
				int op=tcbNow._work[1]+22;
				tcbNow._work[11]=-1;
				tcbNow._work[12]=1;
				tcbNow._work[13]=1;
				_TKilx(tp,tp+10);
				RPG_BinarySprite(0,tp,op	,0,2,286,0,0);
				x=Table_GetValue(0,pBinaryData[0],14,201,0);
				y=Table_GetValue(0,pBinaryData[0],14,201,1);
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,0x12,0);
				x=Table_GetValue(0,pBinaryData[0],14,207,0);
				y=Table_GetValue(0,pBinaryData[0],14,207,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,20,7,0);
				x=Table_GetValue(0,pBinaryData[0],14,208,0);
				y=Table_GetValue(0,pBinaryData[0],14,208,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,20,4,0);
				/*アイテム名*/
				if(iSelectItemType==0){
					// Sell price is half the buy price by integer division, so a price of 75 sells
					// for 37 each.
					tcbNow._work[14]=Table_GetValue(0,pBinaryData[3],0,iSelectItemNo,5)/2;
					x=Table_GetValue(0,pBinaryData[0],14,203,0);
					y=Table_GetValue(0,pBinaryData[0],14,203,1);
					Table_String(0,tp,op+2,x,y,0xffffff,6,3,iSelectItemNo,0);

					x=Table_GetValue(0,pBinaryData[0],14,202,0);
					y=Table_GetValue(0,pBinaryData[0],14,202,1);
					RPG_BinarySprite(0,tp,op+2,0,2,57,x,y);
				}
				else{
					tcbNow._work[14]=Table_GetValue(0,pBinaryData[2],0,iSelectItemNo,10)/2;
					x=Table_GetValue(0,pBinaryData[0],14,203,0);
					y=Table_GetValue(0,pBinaryData[0],14,203,1);
					Table_String(0,tp,op+2,x,y,0xffffff,6,18,iSelectItemNo,0);

					x=Table_GetValue(0,pBinaryData[0],14,202,0);
					y=Table_GetValue(0,pBinaryData[0],14,202,1);
					RPG_BinarySprite(0,tp,op+2,0,2,Table_GetValue(0,pBinaryData[2],0,iSelectItemNo,2)+44,x,y);
				}
				tcbNow.md=651;
				tcbNow.lp=0;
};};break;
			case 651:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				int tp=tcbNow._work[0]+20;
				int op=tcbNow._work[1]+23;
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								_TKilx(tp,tp+10);
						  		_RPG_SE_PLAY(0,43);
								iSelectItemNo=-1;
								tcbNow.md=652;
								tcbNow.lp=0;
								return;
						}}}}
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+87,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+87,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+87,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+87,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									if(i==0){
										// Stepping down from 1 wraps to the full owned count;
										// accessories are counted through RPG_AccessorieCnt here
										// rather than by reading iAccessorieCnt directly.
										tcbNow._work[13]--;
										if(tcbNow._work[13]==0){
											int iAcc=0;
											if(iSelectItemType==0){
												iAcc=iRpgItem[iSelectItemNo];
											}
											else{
												iAcc=RPG_AccessorieCnt(0,iSelectItemNo);
											}
											tcbNow._work[13]=iAcc;
										}
										_RPG_SE_PLAY(0,43);
									}
									else{
										int iAcc=0;
										if(iSelectItemType==0){
											iAcc=iRpgItem[iSelectItemNo];
										}
										else{
											iAcc=RPG_AccessorieCnt(0,iSelectItemNo);
										}
										_RPG_SE_PLAY(0,43);
										// Stepping up stops at the owned count and then wraps to
										// 1, or to 0 when nothing is owned; with 3 owned the count
										// goes 1, 2, 3, 1.
										if(tcbNow._work[13]<iAcc){
											tcbNow._work[13]++;
										}
										else{tcbNow._work[13]=0;if(iAcc>0){tcbNow._work[13]=1;}}
									}
									tcbNow._work[12]=1;
									break;
							}}}}
						}
						if(bSelect){break;}
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+89,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+89,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+89,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+89,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									if(i==0){
										// Confirming has no further check: it subtracts the count
										// from the owned number, sets iListItemReflesh to 2
										// instead of 1 once that number reaches zero, adds price
										// times count to the money and clamps it at 999999.
										iListItemReflesh=1;
										/*所持数を適応*/
										if(iSelectItemType==0){
											iRpgItem[iSelectItemNo]-=tcbNow._work[13];
											if(iRpgItem[iSelectItemNo]==0){iListItemReflesh=2;}
										}
										else{
											iAccessorieCnt[iSelectItemNo]-=tcbNow._work[13];
											if(RPG_AccessorieCnt(0,iSelectItemNo)==0){iListItemReflesh=2;}
										}
										/*金を適応*/
										iRpgMoney+=((tcbNow._work[14]*tcbNow._work[13]));
										if(iRpgMoney>999999){iRpgMoney=999999;}
										_RPG_SE_PLAY(0,49);
									}
									else{
										_RPG_SE_PLAY(0,43);
									}
									_TKilx(tp,tp+10);
									iSelectItemNo=-1;
									tcbNow.md=652;
									tcbNow.lp=0;
									break;
							}}}}
						}
						if(bSelect){break;}
					}
					if((iJoyTrig&0x200100)!=0){
					}
				}
				tcbNow._work[11]=0;
				if(tcbNow._work[12]!=0){
					int x;
					int y;
					tcbNow._work[12]=0;
					_TKilx(tp+1,tp+10);

					/*個数表示*/
					x=Table_GetValue(0,pBinaryData[0],14,205,0);
					y=Table_GetValue(0,pBinaryData[0],14,205,1);
					SceneTextBufClear(0,0x1d);
					RPG_TextAppendNum(0,0x1d,tcbNow._work[13],1,2);
					TCB t=_TaskMake(487,tp+1);
					t._work[0]=0;
					t._work[1]=0x1d;
					t._work[2]=x;//ptx
					t._work[3]=y;//pty
					t._work[4]=0;
					t._work[5]=0xffffff;//col
					t._work[6]=op+2;

					/*金表示*/
					x=Table_GetValue(0,pBinaryData[0],14,206,0);
					y=Table_GetValue(0,pBinaryData[0],14,206,1);
					SceneTextBufClear(0,0x1c);
					RPG_TextAppendNum(0,0x1c,(tcbNow._work[14]*tcbNow._work[13]),1,7);
					t=_TaskMake(487,tp+1);
					t._work[0]=0;
					t._work[1]=0x1c;
					t._work[2]=x;//ptx
					t._work[3]=y;//pty
					t._work[4]=0;
					t._work[5]=0xffffff;//col
					t._work[6]=op+2;
				}
};};break;
			case 652:
			{{
				_TLoop(2,653);
};};break;
			case 653:
			{{
				// Mirrors case 647, returning to the sell list wait in case 649.
				iListItemLock=0;
				tcbNow.md=649;
				tcbNow.lp=0;
};};break;


			// inn: pay to restore the party's HP and MP
			case 654:
			{{
				int x;
				int y;
				int tp=tcbNow._work[0]+1;
				int op=tcbNow._work[1]+1;
				// Clears tp..tp+255 and draws the inn panel with its prompt and the two option
				// labels at table 14 rows 85, 83 and 84.
				_TKilx(tp,tp+255);
				RPG_BinarySprite(0,tp,op	,0,2, 261,0,0);
				x=Table_GetValue(0,pBinaryData[0],14,85,0);
				y=Table_GetValue(0,pBinaryData[0],14,85,1);
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,5,0);
				x=Table_GetValue(0,pBinaryData[0],14,83,0);
				y=Table_GetValue(0,pBinaryData[0],14,83,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,2,7,0);
				x=Table_GetValue(0,pBinaryData[0],14,84,0);
				y=Table_GetValue(0,pBinaryData[0],14,84,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,2,8,0);
				/*所持金*/
				x=404;
				y=290;
				// Current money goes into buffer 0x19 and is shown at the fixed point 404,290 with
				// _work[7]=7, and sprite 339 is placed 62 right and 4 down from that point.
				SceneTextBufClear(0,0x19);
				RPG_TextAppendNum(0,0x19,iRpgMoney,1,7);
				TCB t=_TaskMake(487,tp+1);
				t._work[0]=0;
				t._work[1]=0x19;
				t._work[2]=x;//ptx
				t._work[3]=y;//pty
				t._work[4]=0;
				t._work[5]=0xffffff;//col
				t._work[6]=op+3;
				t._work[7]=7;
				x+=62;
				y+=4;
				RPG_BinarySprite(0,tp+3,op	+2,0,2,339,x,y);

				// The cursor starts on option 0, and _work[11]=-1 makes case 655 draw it before
				// taking input.
				tcbNow._work[10]=0;
				tcbNow._work[11]=-1;
				tcbNow.md=655;
				tcbNow.lp=0;
};};break;
			case 655:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				// Here op holds _work[0]+10 and tp holds _work[1]+10, and they are passed in that
				// order to _TKilx and RPG_BinarySprite below.
				int op=tcbNow._work[0]+10;
				int tp=tcbNow._work[1]+10;
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						// Rows 58 and 59 are the two options, and one tap acts at once. Option 1
						// leaves the inn the same way the shop exits. Option 0 compares the money
						// with the price in _work[2]: below it goes to case 656, otherwise to case
						// 659.
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+58,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+58,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+58,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+58,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									if(i!=0){
										bSubEvent=false;
										iSubEventWork=2;
										_TKill();
										_TKilx(tcbNow._work[0],tcbNow._work[0]+0xff);
								  		 _RPG_SE_PLAY(0,43);
										return;
									}
									else{
										if(iRpgMoney<tcbNow._work[2]){
											tcbNow.md=656;
											tcbNow.lp=0;
										}else{
											tcbNow.md=659;
											tcbNow.lp=0;
										}
										break;
									}
							}}}}
						}
						if(bSelect){break;}
					}
				}
				// Draws the cursor at table 14 row 86 plus _work[10] whenever _work[11] differs
				// from it; no sound plays on the first draw because _work[11] is still -1.
				if(tcbNow._work[10]!=tcbNow._work[11]){
					if(tcbNow._work[11]>=0){
						_RPG_SE_PLAY(0,43);
					}
					tcbNow._work[11]=tcbNow._work[10];
					_TKilx(op,op);
					int x=Table_GetValue(0,pBinaryData[0],14,tcbNow._work[10]+86,0);
					int y=Table_GetValue(0,pBinaryData[0],14,tcbNow._work[10]+86,1);
					RPG_BinarySprite(0,op,tp,0,2,189,x,y);
				}
};};break;
			case 656:
			{{
				int tp=tcbNow._work[0]+1;
				int op=tcbNow._work[1]+1;
				// Redraws the same panel with string 0xc of table 20 in the prompt position, then
				// waits through case 657.
				_TKilx(tp,tp+255);
				RPG_BinarySprite(0,tp,op	,0,2, 261,0,0);
				/*お金たりない*/
				int x=Table_GetValue(0,pBinaryData[0],14,85,0);
				int y=Table_GetValue(0,pBinaryData[0],14,85,1);
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,0xc,0);
				tcbNow.md=657;
				tcbNow.lp=0;
};};break;
			case 657:
			{{
				_TLoop(2,658);
};};break;
			case 658:
			{{
				// A touch with x above 0 at the first touch point closes the message and ends the
				// sub event with iSubEventWork set to 2.
				if(iTouchPushX[0]>0){
					_TKilx(tcbNow._work[0],tcbNow._work[0]+0xff);
					iSubEventWork=2;
					bSubEvent=false;
					_TKill();
				}
};};break;
			case 659:
			{{
				int op=tcbNow._work[0]+1;
				_TKilx(op,op+0xff);
				// Spawns task 34 at 140*0x400 with _work[1]=1 and sets bit 0x10 of iSceneFlag;
				// case 660 waits for that bit to clear before changing any stats.
				int tp=140*0x400;
				TCB t=_TaskMake(34,tp);
				t._work[0]=7;
				t._work[1]=1;
				t._work[12]=0;
				t._work[23]=0x7011f;
				iSceneFlag|=0x10;
			};tcbNow.md=660;
			   tcbNow.lp=0;
};break;
			case 660:
			{{
				// Returns on every pass while bit 0x10 of iSceneFlag is set, then fills current HP
				// and MP to their maxima for each member listed in iStatus row 7, skipping
				// negative slots.
				if((iSceneFlag&0x10)!=0){return;}
				for(int j=0;j<7;j++){
					if(iStatus[7][j]>=0){
						iStatus[1][iStatus[7][j]]=RPG_Status_GetHPMax(0,0,iStatus[7][j]);
						iStatus[2][iStatus[7][j]]=RPG_Status_GetMPMax(0,0,iStatus[7][j]);
					}
				}
				_RPG_SE_PLAY(0,11);
				tcbNow.md=661;
				tcbNow.lp=0;
};};break;
			case 661:
			{{
				// Same task 34 as in case 659 but with _work[1]=0, again guarded by bit 0x10 and
				// awaited in case 662.
				int tp=140*0x400;
				TCB t=_TaskMake(34,tp);
				t._work[0]=7;
				t._work[1]=0;
				t._work[12]=0;
				t._work[23]=0x7011f;
				iSceneFlag|=0x10;
			};tcbNow.md=662;
			   tcbNow.lp=0;
};break;
			case 662:
			{{
				if((iSceneFlag&0x10)!=0){return;}
				// Money is deducted only here, after both waits, using the price that was checked
				// in case 655.
				iRpgMoney-=(tcbNow._work[2]);
				_TKilx(tcbNow._work[0],tcbNow._work[0]+0xff);

				iSubEventWork=2;
				bSubEvent=false;
				_TKill();
};};break;

			// destination select
			case 663:
			{{
				// This screen bases everything on tcbNow.prio+1; it clears tp..tp+4094 and draws
				// the sprite named in column 0 of table 15 row SceneValue[120].
				int tp=tcbNow.prio+1;
				int sp=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],0);
				_TKilx(tp,tp+4095-1);
				RPG_BinarySprite(0,tp,0x7002a,0,2,sp,0,0);
				// _work[12] is the destination index taken from SceneValue[121]; columns 1 to 7 of
				// the table 15 row hold destination ids into table 16, so index i reads column
				// i+1.
				tcbNow._work[12]=SceneValue[121];
				tcbNow._work[11]=-1;
				iSaveSuspend=1;
				iMapWorldLayer=0;
				iMapID=19;
				/*先頭の仲間*/
				for(int i=0;i<7;i++){
					// The first non-negative entry in iStatus row 7 picks the character whose
					// sprite, 314 plus its index, marks the current destination; if every slot is
					// negative, _work[10] keeps its old value.
					if(iStatus[7][i]>=0){
						tcbNow._work[10]=iStatus[7][i];
						break;
					}
				}
				_TKilx(0x60100,0x60100);
				// Table 16 columns 0 and 1 give a destination's marker position; for index 2 the
				// id comes from column 3 of the table 15 row.
				int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],tcbNow._work[12]+1);
				int x=Table_GetValue(0,pBinaryData[0],16,_c,0);
				int y=Table_GetValue(0,pBinaryData[0],16,_c,1);
				RPG_BinarySprite(0,tp+20,0x7002d,0,2,tcbNow._work[10]+314,x,y);
				_RPG_BGM_PLAY(0,8);
				tcbNow.md=664;
				tcbNow.lp=0;
};};break;
			case 664:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int _tpx,_tpy;
				int tp=tcbNow.prio+1;
				if(tcbNow._work[11]>=0){
					for(int j=0;j<2;j++){
						_tpx=iTouchPushX[j];
						_tpy=iTouchPushY[j];
						// Tests all seven destinations and skips ids of 0 or less; table 16
						// columns 2 to 5 give each touch rectangle. Tapping the highlighted one
						// sets bit 0x100, and any confirm moves to case 665.
						for(int i=0;i<7;i++){
							int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],i+1);
							if(_c<=0){continue;}
							_x=Table_GetValue(0,pBinaryData[0],16,_c,2);
							_y=Table_GetValue(0,pBinaryData[0],16,_c,3);
							_w=Table_GetValue(0,pBinaryData[0],16,_c,4);
							_h=Table_GetValue(0,pBinaryData[0],16,_c,5);
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									tcbNow._work[12]=i;
									if(tcbNow._work[12]==tcbNow._work[11]){
										iJoyTrig|=0x100;
									}
									bSelect=true;
									break;
							}}}}
						}
						if(bSelect){break;}
					}
					if((iJoyTrig&0x200100)!=0){
						tcbNow.md=665;
						tcbNow.lp=0;
						return;
					}
				}
				// Cursor sprite 189 is drawn 16 pixels left of the destination's marker position,
				// and the sound is skipped on the first draw.
				if(tcbNow._work[12]!=tcbNow._work[11]){
					int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],tcbNow._work[12]+1);
					if(tcbNow._work[11]>=0){
						_RPG_SE_PLAY(0,43);
					}
					tcbNow._work[11]=tcbNow._work[12];
					_TKilx(tp+10,tp+10);
					int x=Table_GetValue(0,pBinaryData[0],16,_c,0);
					int y=Table_GetValue(0,pBinaryData[0],16,_c,1);
					RPG_BinarySprite(0,tp+10,0x7002d,0,2,189,x-16,y);
				}
};};break;
			case 665:
			{{
				int tp=tcbNow.prio+1;
				// Moves the character sprite at tp+20 onto the chosen destination before the wait
				// in case 666.
				int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],tcbNow._work[12]+1);
				int x=Table_GetValue(0,pBinaryData[0],16,_c,0);
				int y=Table_GetValue(0,pBinaryData[0],16,_c,1);
				_TKilx(tp+20,tp+20);
				RPG_BinarySprite(0,tp+20,0x7002d,0,2,tcbNow._work[10]+314,x,y);
				tcbNow.md=666;
				tcbNow.lp=0;
};};break;
			case 666:
			{{
				_TLoop(3,667);
};};break;
			case 667:
			{{
				// Spawns task 34 at tcbNow.prio+10 and sets bit 0x10, which case 668 waits on.
				int tp=tcbNow.prio+10;
				TCB t=_TaskMake(34,tp);
				t._work[0]=7;
				t._work[1]=1;
				t._work[12]=0;
				t._work[23]=0x7011f;
				iSceneFlag|=0x10;
				tcbNow.md=668;
				tcbNow.lp=0;
};};break;
			case 668:
			{{
				if((iSceneFlag&0x10)!=0){return;}
				// Reads the chosen destination's _mapX, _mapY and _mapD from table 16 columns 7 to
				// 9, its setup number from column 6 and the next SceneValue[121] from column 10,
				// then clears this task and prio..prio+255 before calling RPG_EventScene_Setup.
				int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],tcbNow._work[12]+1);
				int _mapX=Table_GetValue(0,pBinaryData[0],16,_c,7);
				int _mapY=Table_GetValue(0,pBinaryData[0],16,_c,8);
				int _mapD=Table_GetValue(0,pBinaryData[0],16,_c,9);
				_TKill();
				_TKilx(tcbNow.prio,tcbNow.prio+255);
				SceneValue[121]=Table_GetValue(0,pBinaryData[0],16,_c,10);
				iSetupNo=Table_GetValue(0,pBinaryData[0],16,_c,6);
				iFadeNo=7;
				RPG_EventScene_Setup(0,_mapX,_mapY,_mapD);
};};break;

			// code entry: up to four digits, 10 deletes, 11 confirms
			case 669:
			{{
				// _work[10] to _work[13] hold the digits, with -1 for empty, _work[14] counts the
				// digits entered, and _work[16]=-1 makes case 670 skip input on its first pass;
				// _work[1] to _work[3] are used as they already are, for the op and the panel's x
				// and y origin.
				tcbNow._work[0]=tcbNow.prio+1;
				tcbNow._work[10]=-1;
				tcbNow._work[11]=-1;
				tcbNow._work[12]=-1;
				tcbNow._work[13]=-1;
				tcbNow._work[14]=0;
				tcbNow._work[16]=-1;
				// Starts at 0, and case 671 sets it to 1 on a mismatch.
				iSubEventWork=0;
				RPG_BinarySprite(0,tcbNow._work[0],tcbNow._work[1],0,2,296,tcbNow._work[2],tcbNow._work[3]);
			};tcbNow.md=670;
			   tcbNow.lp=0;
			    Game(tcbNow.md);
};break;
			case 670:
			{{
				int j;
				int i;
				int x;
				int y;
				boolean bSelect=false;
				int index=0;
				int _x,_y,_w,_h;
				int _tpx;
				int _tpy;
				int op1=tcbNow._work[10];
				int tp1=tcbNow._work[0]+1;
				int op2=tcbNow._work[1]+1;
				boolean bDraw=false;
				if(tcbNow._work[16]>=0){
					for(j=0;j<2;j++){
						_tpx=iTouchPushX[j];
						_tpy=iTouchPushY[j];
						// Twelve keys at table 11 rows 102 to 113, offset by the panel origin in
						// _work[2] and _work[3]; indices 0 to 9 are digits. Every hit plays sound
						// 43.
						for(i=0;i<12;i++){
							_x=tcbNow._work[2]+(Table_GetValue(0,pBinaryData[0],11,i+102,0));
							_y=tcbNow._work[3]+(Table_GetValue(0,pBinaryData[0],11,i+102,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+102,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+102,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									_RPG_SE_PLAY(0,43);
									index=i;
									bSelect=true;
									break;
							}	}	}	}
						}
						if(bSelect){
							break;
						}
					}
				}
				// After the first pass this is 0, so every later pass reads input.
				tcbNow._work[16]=0;
				if(bSelect){
					switch(index){
						case 10:
						{
							// Delete clears the last filled slot: with a count of 2 the count
							// becomes 1 and _work[11] goes back to -1; at a count of 0 nothing
							// happens.
							if(tcbNow._work[14]>0){
								tcbNow._work[14]--;
								tcbNow._work[tcbNow._work[14]+10]=-1;
								bDraw=true;
							}
						};break;
						case 11:
						{
							tcbNow.md=671;
							tcbNow.lp=0;
						};break;
						default:
						{
							// A digit fills slot _work[10+count] only while fewer than four are
							// entered; a fifth digit is dropped but still causes a redraw.
							if(tcbNow._work[14]<=3){
								tcbNow._work[tcbNow._work[14]+10]=index;
								tcbNow._work[14]++;
							}
							bDraw=true;
						};break;
					}
				}
				if(bDraw){
					j=0;
					_TKilx(tp1,tp1);
					// Reads the slots from _work[13] down to _work[10] and places each filled one
					// at the next table 14 row from 220, so the newest digit is drawn first:
					// entering 4 then 7 draws 7 at row 220 and 4 at row 221. Each digit's sprite
					// is 80 plus the digit.
					for(i=0;i<4;i++){
						int iNum=tcbNow._work[3-i+10];
						if(iNum>=0){
							x=(Table_GetValue(0,pBinaryData[0],14,j+220,0));
							y=(Table_GetValue(0,pBinaryData[0],14,j+220,1));
							x+=tcbNow._work[2];
							y+=tcbNow._work[3];
							RPG_BinarySprite(0,tp1,op2+2,0,10, iNum+80,x,y);
							j++;
						}
					}
				}
};};break;
			case 671:
			{{
				int i;
				// Compares the first _work[4] entered slots with the expected digits from _work[5]
				// on; one mismatch sets iSubEventWork to 1, otherwise it stays 0 from case 669.
				// With _work[4] at 0 nothing is compared, and digits past _work[4] are not
				// checked.
				for(i=0;i<tcbNow._work[4];i++){
					if(tcbNow._work[i+10]==tcbNow._work[i+5]){
						continue;
					}
					iSubEventWork=1;
					break;
				}
			};bSubEvent=false;
			   // Ends the sub event and clears prio..prio+10 whether or not the code matched.
			   _TKilx(tcbNow.prio,tcbNow.prio+10);
};break;

}
	}
}
