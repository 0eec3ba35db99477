/*
 * Game7 runs the player-on-field-map task as a step machine: md picks the step, and each step sets
 * tcbNow.md (and resets lp) to choose the next one. Step 534 places the player and camera, 536 is
 * the per-frame loop that reads input through 535, moves with collision, scans for events and
 * rolls random encounters, and 537 sets up a battle. Steps 538 and 539 wait for an event to clear
 * its flag, and 540 to 547 run the defeat sequence. All steps share the static fields,
 * PlayerStatus, objExec and the current task tcbNow.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{

	static int iMapClipX;			//MapClipX位置
	static int iMyXmove;			//控制移動用waork
	static int iMyYmove;			//控制移動用waork
	static int iMySpeed;			//移動速度
	static int iSceneFlag;			//場景旗標
	static int iTelepoType;			//場所移動種別
	static int iSetupNo;			//場景 No

	static int[] iTelepoStatus;		//場所移動控制
	static int[] iMapDataNo;		//MAP編號 已登入列表
	static int[] iMapDataX;			//地圖大小X 已登入列表
	static int[] iMapDataY;			//地圖大小Y 已登入列表
	static int[] iMapX;
	static int[] iMapY;
	static int iMapNo;
	static int iMapCenterX;
	static int iMapCenterY;
	static int iScreenOffsetX;

	static int iJoyOnTrig;
	static int iJoyTrig;
	static int iControllerType;

	static int iMapEncntNo;
	static int iMapEncountCnt;
	static int iMapEncountPar;
	static int iMapEncountStop;
	static int iMapEncountTime;

	static int iBattleGroupNo;		//戰鬥敵人編號
	static boolean bClrBack;		//顯示側邊列
	static boolean bBattleFirstAttack;
	static boolean bBattleBackAttack;

	/**
	 * Bit 0x01 set here makes step 536 do nothing at all, so the player is frozen while a scene
	 * runs.
	 */
	static int[] iSceneStatusFlag = new int[1]; //0x01:場景執行中
	static int iMapWorldLayer;		//世界地圖 page
	static int iMyPage;
	static EvtSp[] EvtStatus;
	static EvtSp PlayerStatus;		//主角狀態
	static TCB tcbNow;
	static ObjReq objExec;
	public static byte[][] pBinaryData;
	public static Random rand;

	/**
	 * md is only read, never changed; a value with no case does nothing.
	 */
	public void Game7(final int md) {
		switch(md) {
			default: break;
			case 534:
				{
					int No = 0;
					// Map coordinates are in pixels with 32-pixel tiles.
					int dx = 32;					//player 位置
					int dy = 32;					//player 位置
					int mx = iMapDataX[iMapNo];		//map size
					int my = iMapDataY[iMapNo];		//map size

					// With iScreenOffsetX 0 this is 672, so a 40-tile map (1280 px) lets iMapX
					// reach at most 1280-672=608.
					iMapClipX = (int)(576.0F+(float)iScreenOffsetX+96.0F);
					// _work[0] and _work[1] hold the start tile and _work[2] the facing (0 up, 1
					// left, 2 down, 3 right).
					PlayerStatus.iXpos = tcbNow._work[0]*dx;
					PlayerStatus.iYpos = tcbNow._work[1]*dy;
					PlayerStatus.iState = 0;

					//initialize map position(玩家固定在中心)
					iMapX[0] = PlayerStatus.iXpos-(iMapCenterX-48);
					iMapY[0] = PlayerStatus.iYpos-(iMapCenterY);
					int pMapX = iMapDataX[iMapDataNo[No]]*32; 
					int pMapY = iMapDataY[iMapDataNo[No]]*32; 
					// The camera is kept in [offset+96, mapWidth-clip]; when the map is narrower
					// than the view the lower bound wins.
					if(iMapX[No]<iScreenOffsetX+96)      { iMapX[No] = iScreenOffsetX+96; }	//>0;空出左側畫面
					else if(iMapX[No]>pMapX-iMapClipX)  { iMapX[No] = pMapX-iMapClipX; if(iMapX[No]<iScreenOffsetX+96) { iMapX[No] = iScreenOffsetX+96; } }		//超過地圖大小
					if(iMapY[No]<96)           { iMapY[No] = 96; }				//>0;空出上側畫面
					else if(iMapY[No]>pMapY-480) { iMapY[No] = pMapY-480; if(iMapY[No]<96) { iMapY[No] = 96; } }		//超過地圖大小
					// _SetObj gets a key that grows with the player's y, so it is recomputed
					// whenever iYpos changes.
					tcbNow._work[5] = 0x40050+PlayerStatus.iYpos;

					PlayerStatus.iDirection = tcbNow._work[2];
					// _work[10] picks the table row for the party graphics; row+0 holds idle
					// animation data and row+10 (used in 535) walking data, column 0 the
					// character, 1 the action and 2+direction the facing animation.
					if(iMapWorldLayer==0) {
						tcbNow._work[10] = 7;		//世界地圖配置
					} else {
						tcbNow._work[10] = iMyPage;
					}

					PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0, tcbNow._work[10]+0, 0);
					PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0, tcbNow._work[10]+0, 1);
					_SetAct(3,PlayerStatus.iMCharNo);
					_SetObj(tcbNow._work[5]);
					objExec.iFlags |= 0x1000;
					objExec.iFlags |= 0x10000;
					objExec.x = PlayerStatus.iXpos;
					objExec.y = PlayerStatus.iYpos;
					PlayerStatus.iHitW = 31;
					PlayerStatus.iHitH = 31;

					Sprite_SpriteSet(0,PlayerStatus.iMCharNo,PlayerStatus.iMActionNo);
					Sprite_ActionSet(0,Table_GetValue(0, pBinaryData[0],0,tcbNow._work[10]+0, PlayerStatus.iDirection+2));
					// _work[7] records the current animation kind (0 idle, 1 walking) so 535
					// reloads sprites only on a change.
					tcbNow._work[7]=0x00;					//待機
					PlayerStatus.iActWork[0] = -1;
					tcbNow.md = 536;
					tcbNow.lp = 0;
				}
				break;
			case 535:
				{
					// Only one direction is taken per frame, tested left, right, up, down, so the
					// player never moves diagonally.
					int move = iJoyOnTrig|iJoyTrig;
					int dirMove = 0x01540066;	//any direction key
					iMyXmove =0; iMyYmove =0;iMySpeed = 10;//移動速度
					int tempdire = PlayerStatus.iDirection;
					if((0x00100004&move)!=0) {	//←
						// Pressing a new direction only turns the player; movement starts the next
						// frame once the facing matches. Facing up and pressing left gives
						// direction 1 and no move this frame.
						if(1==PlayerStatus.iDirection) iMyXmove =-1;
						PlayerStatus.iDirection = 1;
					} else if((0x00400020&move)!=0){ //→
						if(3==PlayerStatus.iDirection) iMyXmove =1;
						PlayerStatus.iDirection = 3;
					} else if((0x00040002&move)!=0){ //↑
						if(0==PlayerStatus.iDirection) iMyYmove =-1;
						PlayerStatus.iDirection = 0;
					} else if((0x01000040&move)!=0){ //↓
						if(2==PlayerStatus.iDirection) iMyYmove =1;
						PlayerStatus.iDirection = 2;
					}
					if((move&dirMove)!=0) {	//有鍵盤操作
						// Walking sprites are reloaded when starting to walk or when turning while
						// already walking.
						if(tcbNow._work[7]==0 || (tcbNow._work[7]==1 && tempdire != PlayerStatus.iDirection)) {
							PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0, tcbNow._work[10]+10, 0);
							PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0, tcbNow._work[10]+10, 1);
							_SetAct(3,PlayerStatus.iMCharNo);
							Sprite_SpriteSet(0,PlayerStatus.iMCharNo,PlayerStatus.iMActionNo);
							Sprite_ActionSet(0,Table_GetValue(0, pBinaryData[0],0,tcbNow._work[10]+10, PlayerStatus.iDirection+2));
							tcbNow._work[7]=1; //移動
						}
					} else {
						if((move&dirMove)==0 && tcbNow._work[7]!=0) { //無操作
							PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0, tcbNow._work[10]+0, 0);
							PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0, tcbNow._work[10]+0, 1);
							_SetAct(3,PlayerStatus.iMCharNo);
							Sprite_SpriteSet(0,PlayerStatus.iMCharNo,PlayerStatus.iMActionNo);
							Sprite_ActionSet(0,Table_GetValue(0, pBinaryData[0],0,tcbNow._work[10]+0, PlayerStatus.iDirection+2));
							tcbNow._work[7]=0x00; //待機
						}
					}
				}
				break;
			case 536:
				{
					int No = 0;
					int ret = 0;
					int iMapHitCheck = 0,iEventNo = 0;
					int iRetX = 0,iRetY = 0,i;
					Sprite_ActionRun(0);
					// The exit checks go in priority order: contact event, then examine event,
					// then the defeat flag; any of them leaves before movement.
					if((iSceneStatusFlag[0]&0x01)==0) {		//!場景執行
						if((PlayerStatus.iState & 0x02)!=0) {
							tcbNow.md = 539;
							tcbNow.lp = 0;
							break;			//接觸事件
						} else if((PlayerStatus.iState & 0x01)!=0) {
							tcbNow.md = 538;
							tcbNow.lp = 0;
							break;			//調查事件
						} else if((PlayerStatus.iState & 0x100)!=0) {
							tcbNow.md = 540;
							tcbNow.lp = 0;
							break;			//死亡場景
						}
						int  pMapX = iMapDataX[iMapDataNo[No]]*32; //map size
						int  pMapY = iMapDataY[iMapDataNo[No]]*32; //map size
						// iMyXmove and iMyYmove are read right after this call and cleared at the
						// end of the frame.
						Game(535);		//adjust joystick direction
						if(iMyXmove !=0 || iMyYmove !=0) {				//有移動
							// The loop tries the full speed first and shortens the step one pixel
							// at a time. If offsets 10 to 5 hit the map and 4 is free, the player
							// moves 4 pixels. At i==0 the move is cancelled.
							for(i=iMySpeed;i>=0 ;i--) {
								if(i==0) { iRetX = 0; iRetY = 0; break; }
								iRetX =  iMyXmove *i; iRetY =  iMyYmove *i;
								int iPositionX = PlayerStatus.iXpos + iRetX;
								int iPositionY = PlayerStatus.iYpos + iRetY;
								// Positions that would put the 32-pixel player past a map edge are
								// skipped, not clamped.
								if(iPositionX <0 || iPositionX>pMapX-32 || iPositionY <0 || iPositionY>pMapY-32) continue;
								ret = RPG_HitMapToPlayer(0,iMapNo,iPositionX,iPositionY);
								if(ret!=0) { iMapHitCheck = ret; continue; }		//不可移動
								// Bit 65536 is held in iState only for the duration of the event
								// scan.
								PlayerStatus.iState |= 65536;
								ret = RPG_HitPlayerToEventALL(0,iPositionX,iPositionY);			//scan for enter
								PlayerStatus.iState &= ~65536;
								if(ret==0) { break; }
								// Event numbers are 1-based. An event hit is remembered but the
								// loop keeps trying shorter steps, so the player can still move
								// while the contact is recorded.
								iEventNo = ret;
							}
							if(iEventNo>0) {
								// Only events whose page entry 2 is positive trigger on contact;
								// iActWork[0] stores the zero-based index.
								if(EvtStatus[iEventNo-1].iEvtPageEventMax[2]>0) {
									PlayerStatus.iState |= 0x02;
									PlayerStatus.iActWork[0] = iEventNo-1;
								}
							} else if(iMapHitCheck!=0) {			//在上面移動
								// When every step was blocked by the map, ret (the last hit
								// result) chooses a one-pixel sidestep across the facing. Facing
								// up with bit 0x01 clear gives a step left.
								if(iRetX ==0&&iRetY ==0) {
									switch(PlayerStatus.iDirection) {
										case 0: {
													if((ret&0x01)==0) { iRetX = -1; iRetY = 0;
													} else if((ret&0x02)==0) { iRetX =1; iRetY =0; }
													break;
												}
										case 1: {
													if((ret&0x01)==0) { iRetX =0; iRetY =-1;
													} else if((ret&0x08)==0) { iRetX =0; iRetY =1; }
													break;
												}
										case 2: {
													if((ret&0x08)==0) { iRetX = -1; iRetY = 0;
													} else if((ret&0x04)==0) { iRetX =1; iRetY =0; }
													break;
												}
										case 3: {
													if((ret&0x02)==0) { iRetX =0; iRetY =-1;
													} else if((ret&0x04)==0) { iRetX =0; iRetY =1; }
													break;
												}
									}
									int iPositionX = PlayerStatus.iXpos + iRetX;
									int iPositionY = PlayerStatus.iYpos + iRetY;
									PlayerStatus.iState |= 65536;
									iEventNo = RPG_HitPlayerToEventALL(0,iPositionX,iPositionY);			//scan for enter
									PlayerStatus.iState &= ~65536;
									// A sidestep that would enter an event is cancelled; the
									// contact flag is set only for a positive number with a
									// contact page.
									if(iEventNo!=0) { 
										if(iEventNo>0) {
											if(EvtStatus[iEventNo-1].iEvtPageEventMax[2]>0) {
												PlayerStatus.iState |= 0x02;
												PlayerStatus.iActWork[0] = iEventNo-1;
											}
										}
										iRetX = 0; iRetY = 0; 
									}
								}
							}
							if(iRetX !=0) {
								PlayerStatus.iXpos += iRetX;
								iMapX[No] = PlayerStatus.iXpos-(iMapCenterX-48);
								if(iMapX[No]<iScreenOffsetX+96)      { iMapX[No] = iScreenOffsetX+96; }	//>0;空出左側畫面
								else if(iMapX[No]>pMapX-iMapClipX)  { iMapX[No] = pMapX-iMapClipX; if(iMapX[No]<iScreenOffsetX+96) { iMapX [No]= iScreenOffsetX+96; } }		//超過地圖大小
							}

							if(iRetY !=0) {
								PlayerStatus.iYpos += iRetY;
								iMapY[No] = PlayerStatus.iYpos-(iMapCenterY);
								if(iMapY[No]<96)           { iMapY[No] = 96; }				//>0;空出上側畫面
								else if(iMapY[No]>pMapY-480) { iMapY[No] = pMapY-480; if(iMapY[No]<96) { iMapY[No] = 96; } }		//超過地圖大小
								tcbNow._work[5] = 0x40050+PlayerStatus.iYpos;
								_SetObj(tcbNow._work[5]);
							}
							bClrBack=true;
							// Encounters count only frames where the player actually moved, and
							// only while an encounter table is set, the rate is positive and
							// encounters are not stopped.
							if((iRetX !=0 || iRetY !=0)&&iMapEncntNo>0&&iMapEncountPar>0 && iMapEncountStop==0) {
								iMapEncountCnt++;		//遇敵機率開始
								// After iMapEncountTime moving frames, each frame draws 0..12799
								// and triggers if it is at most iMapEncountPar; at
								// iMapEncountTime+100 frames the battle is forced. A rate of 128
								// gives about 1%.
								if(iMapEncountCnt>iMapEncountTime && (((rand.nextInt()&0x00007FFF)%12800<=iMapEncountPar || iMapEncountCnt>=iMapEncountTime+100))) {
									iControllerType=0;	//遇敵結束歸零
									tcbNow.md = 537;
									tcbNow.lp = 0;
									_Tskipx(0x60300,0x604FF,1);		//start encount flush
								}
							}
							objExec.x = PlayerStatus.iXpos;
							objExec.y = PlayerStatus.iYpos;
						} else if((iJoyTrig&0x00200100)!=0) { 
							int iPositionX = PlayerStatus.iXpos ,iPositionY = PlayerStatus.iYpos;
							if(PlayerStatus.iDirection==0) iPositionY -=1;
							if(PlayerStatus.iDirection==1) iPositionX -=1;
							if(PlayerStatus.iDirection==2) iPositionY +=1;
							if(PlayerStatus.iDirection==3) iPositionX +=1;
							PlayerStatus.iState |= 65536;
							iEventNo = RPG_HitPlayerToEventALL(0,iPositionX,iPositionY);			//scan for enter
							if(iEventNo!=0 && EvtStatus[iEventNo-1].iEvtPageEventMax[1]>0) {
								PlayerStatus.iState |= 0x01;
								PlayerStatus.iActWork[0] = iEventNo-1;
								PlayerStatus.iMCharNo = Table_GetValue(0, pBinaryData[0], 0, tcbNow._work[10]+0, 0);
								PlayerStatus.iMActionNo = Table_GetValue(0, pBinaryData[0], 0, tcbNow._work[10]+0, 1);
								_SetAct(3,PlayerStatus.iMCharNo);
								Sprite_SpriteSet(0,PlayerStatus.iMCharNo,PlayerStatus.iMActionNo);
								Sprite_ActionSet(0,Table_GetValue(0, pBinaryData[0],0,tcbNow._work[10]+0, PlayerStatus.iDirection+2));
							}
							PlayerStatus.iState &= ~65536;
						}
						iMyXmove =0; iMyYmove =0;
					}
				}
				break;
			case 537:	//encount setup
				{
					int MinNo = Table_GetValue(0,pBinaryData[4],4,iMapEncntNo,2);
					int MaxNo = Table_GetValue(0,pBinaryData[4],4,iMapEncntNo,3);
					int ret = (rand.nextInt()&0x00007FFF)%1000;
					// The group is drawn from MinNo..MaxNo inclusive; with 3 and 5 it is 3 + r%3,
					// giving 3, 4 or 5.
					iBattleGroupNo = (rand.nextInt()&0x00007FFF)%(MaxNo-MinNo+1)+MinNo;
					bBattleFirstAttack = false;
					bBattleBackAttack = false;
					// ret is 0..999, so 0–19 is the 2% and 20–99 the 8%.
					if(ret<20) { bBattleBackAttack = true;}			//敵方先攻 2%
					else if(ret<100) { bBattleFirstAttack = true; }	//我方先攻 8%
					iMapEncountCnt = 0;		//遇敵計數歸零
					_Tskipx(0x60001,0x61000,1);
					// The new task receives the group number in _work[0]; this task goes straight
					// back to the movement loop.
					TCB t162 = _TaskMake(62,0x70001);
					t162._work[0] = iBattleGroupNo;
					tcbNow.md = 536;
					tcbNow.lp = 0;
					break;
				}
			case 538:
				{
					// Steps 538 and 539 wait until other code clears the matching iState bit, then
					// resume step 536.
					if((PlayerStatus.iState&0x01)==0) {
						tcbNow.md = 536;
						tcbNow.lp = 0;
					}
				}
				break;
			case 539:
				{
					if((PlayerStatus.iState&0x02)==0) {
						tcbNow.md = 536;
						tcbNow.lp = 0;
					}
				}
				break;
			case 540:		//主角被擊倒
				{
					TCB t543 = _TaskMake(543,tcbNow.prio);
					// The new task gets the player's position relative to the camera, which step
					// 543 reads from _work[0] and _work[1].
					t543._work[0] = PlayerStatus.iXpos-iMapX[0];
					t543._work[1] = PlayerStatus.iYpos-iMapY[0];
					tcbNow.md = 541;
					tcbNow.lp = 0;
				}
				break;
			case 541:
				// 542 is named as the following step, and it ends this task.
				_TLoop(8,542);	//戰鬥失敗
				break;
			case 542:
				_TKill();
				break;
			case 543:		//主角受傷
				// The effect is drawn 20 pixels below the stored position, one priority above the
				// task.
				_RPG_EFFECT(0,tcbNow.prio+1,0x40F00,32,tcbNow._work[0],tcbNow._work[1]+20,1);
				tcbNow.md = 544;
				tcbNow.lp = 0;
				break;
			case 544:
				// Waits until scene flag bit 0x0020 is cleared by other code.
				if((iSceneFlag&0x0020)==0) { tcbNow.md = 545; tcbNow.lp = 0; }
				break;
			case 545:
				{
					TCB t34 = _TaskMake(34,tcbNow.prio+2);
					t34._work[0] = 5;
					t34._work[1] = 1;
					t34._work[12] = 0;
					// Bit 0x0010 is set after task 34 is made; step 546 waits until other code
					// clears it.
					iSceneFlag |= 0x0010;
					tcbNow.md = 546;
					tcbNow.lp = 0;
					break;
				}
			case 546:
				if((iSceneFlag&0x0010)==0) { tcbNow.md = 547; tcbNow.lp = 0; }
				break;
			case 547:
				// iTelepoType 0 replaces the tasks in 0x60000–0x60FFF with task 663; otherwise
				// iTelepoStatus[0] becomes the scene number and entries 1–3 are passed to the
				// scene setup after this task is killed.
				if(iTelepoType==0) {
					_TKilx(0x60000,0x60FFF);
					_TaskMake(663,0x60000);
					_TKill();
				} else {
					iSetupNo = iTelepoStatus[0];
					_TKill();
					RPG_EventScene_Setup(0,iTelepoStatus[1],iTelepoStatus[2],iTelepoStatus[3]);
				}
				break;
		}

	}
}
