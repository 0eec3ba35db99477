/*
 * Runs the battle steps for using an item and for a normal attack as state machines on the current
 * task tcbNow. Each call switches on the mode passed in, does one step, then stores the next mode
 * in md and resets lp to 0, so the task resumes from that step on its next call. Waits are done by
 * staying in one mode until a shared flag changes: sprite flag bit 0x4000, scene flag bit 0x20,
 * iSpecialEnd or iPlayItemEnd. Item use spawns a child task at mode 373 that walks the targets and
 * sets iPlayItemEnd when it finishes. Both flows end by restoring the actor's display and moving
 * to mode 460.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * The task whose step is running; md, lp and _work are read and written through it.
     */
    static TCB tcbNow;

    /**
     * Set in mode 130 of the attack. Mode 132 runs the miss check again instead of reading this
     * flag.
     */
    static boolean bBattleMiss ;
    /**
     * Set in mode 130 only when the miss check failed, so one attack is never both a miss and a
     * critical. Later modes use it to draw the critical flash and multiply the damage.
     */
    static boolean bBattleCritical ;

    static int SceneValue[] = new int [128];
    
    static int   iScreenOffsetX ;
    static int   iScreenScalWidth ;
    static int   iSceneFlag;
    static int   iSpecialEnd;
    static int   iPlayItemEnd;
    static int   iStatus   [][];
    static byte  iRpgItem  [] ;
    static int   iRpgPutAccessorie [][];
    static int   iBtlItemUse[];
    public static byte []     pBinaryData [];
    /**
     * The battle sprite arrays are indexed by slot. The attack flow reaches enemy n at slot n+7
     * (_work[10]+7).
     */
    static int   iBattleSpriteX[];
    static int   iBattleSpriteY[];
    static int   iBattleSpriteTP[];
    static int   iBattleSpriteOP[];
    static int   iBattleSpriteFlag[];

    
    
    /**
     * Step function for a party member using an item: modes 369-372 and 378 run on the actor's
     * task, and modes 373-377 run on the child task it spawns.
     */
    public void RpgBattleItem( int pMode ) {
        switch( pMode ) { 
            case 369:
                // Redraws the actor with pose offset +30. The attack uses +10, and mode 139 of the
                // attack returns to +0.
                RPG_PlayerSprite(0,iBattleSpriteTP[tcbNow._work[1]],iBattleSpriteOP[tcbNow._work[1]],0,1,tcbNow._work[2]+30,tcbNow._work[1],tcbNow._work[2],iBattleSpriteX[tcbNow._work[1]],iBattleSpriteY[tcbNow._work[1]]); // 2キャラ移動
                Table_String(0,462592,262357,12,216,16777215,6, 3, tcbNow._work[18],0);
                RPG_BinarySprite( 0 ,462592,262356,0,2,216,0,0);

                _RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],false);
                tcbNow.md = 370;
                tcbNow.lp = 0;
                break;
            case 370:{
                // Waits until the actor's sprite sets flag bit 0x4000 before the item is applied.
                if( (iBattleSpriteFlag[tcbNow._work[1]]&0x4000)!=0 ) {
                    tcbNow.md = 371;
                    tcbNow.lp = 0;
                }
                }break;
            case 371:{
                int tNo = tcbNow._work[18];
                // Columns 2 and 3 of table 3 for this item are read as range and object. Range 0
                // targets only the member in _work[10]; any other range sweeps slots from 0.
                int range   = Table_GetValue(0, pBinaryData[3], 0, tNo, 2);
                int object = Table_GetValue(0, pBinaryData[3], 0, tNo, 3);

                if( range == 0 ) {
                    if( object != 0 ) {
                        TCB t;
                        t = _TaskMake(373,tcbNow.prio);
                        t._work[0] = tcbNow._work[18];
                        t._work[1] = tcbNow._work[10];
                        t._work[2] = tcbNow._work[2];
                        // _work[3] picks the child's target count in mode 373: 0 gives one target,
                        // 1 gives a sweep.
                        t._work[3] = 0;
                    }
                } else {        
                    if( object != 0 ) {
                        TCB t;
                        t = _TaskMake(373,tcbNow.prio);
                        t._work[0] = tcbNow._work[18];
                        t._work[1] = 0;
                        t._work[2] = tcbNow._work[2];
                        t._work[3] = 1;
                    }                
                }

                //需要を消す
                iRpgItem[tcbNow._work[18]]--;
                //使用済
                iBtlItemUse[tcbNow._work[1]]=0;

                tcbNow.md = 372;
                tcbNow.lp = 0;
                }break;

            case 372:{
                // Stays here until the child task sets iPlayItemEnd in mode 377, then clears the
                // priority range 462592 used by the text and sprite drawn in mode 369.
                if( iPlayItemEnd!=0 ) { //アイテム効果が終わるまで待つ
                    tcbNow.md = 378;
                    tcbNow.lp = 0;
                    _TKilx( 462592, 462592 );
                }
                }break;

            case 373:{
                // Clears the end marker so the actor's task, waiting in mode 372, keeps waiting
                // until this sweep is done.
                iPlayItemEnd =0;
                if( tcbNow._work[3] == 0 ) {
                    tcbNow._work[12] = 1;
                }else{
                    // _work[12] is an exclusive end for _work[1]. A sweep starting at 0 with end 5
                    // visits slots 0 to 4. A single target stops after its first pass, because
                    // _work[1]+1 >= 1 always holds.
                    tcbNow._work[12] = 5;
                }
                tcbNow.md = 374;
                tcbNow.lp = 0;
                // Calls Game at once so mode 374 runs in the same tick instead of the next one.
                Game(tcbNow.md);
                }break;
            case 374:{
                // _work[2] is reloaded from iStatus[7] for every slot. A negative value, or a slot
                // above 4, skips the effect and goes straight to the advance step.
                tcbNow._work[2] = iStatus[7][tcbNow._work[1]] ; 
                if( tcbNow._work[2]<0 || tcbNow._work[1]>4 ) {
                    tcbNow.md = 377; 
                    tcbNow.lp = 0;
                    Game(tcbNow.md);
                    break;
                }
                int iTableNo = tcbNow._work[0];
                // Column 15 of the item's row selects the effect played at the status position of
                // the current slot.
                int AlchemyTblNo = Table_GetValue(0,pBinaryData[3],0,iTableNo,15);
                _RPG_EFFECT(0,461824,262272,AlchemyTblNo,RPG_Status_GetXPos(0,0,tcbNow._work[1]),RPG_Status_GetYPos(0,0,tcbNow._work[1]),1);

                tcbNow.md = 375;
                tcbNow.lp = 0;
                }break;
            case 375:{ //スプライトがおわるまで
                // Waits until scene flag bit 0x20 clears, then resets iSpecialEnd before
                // RPG_SpecialSet starts the item's special.
                if( (iSceneFlag&0x20)==0 ) {
                    iSpecialEnd = 0;
                    int nTblNo = tcbNow._work[0];
                    RPG_SpecialSet(0,461824,262336, tcbNow._work[1],tcbNow._work[2],0,0,nTblNo);
                    tcbNow.md = 376;
                    tcbNow.lp = 0;
                }
                }break;

            case 376:{ //D発動待ち
                // Advances once iSpecialEnd reads zero.
                if( iSpecialEnd == 0 ) {
                    tcbNow.md = 377;
                    tcbNow.lp = 0;
                }
                }break;

            case 377:{
                tcbNow._work[1]++;
                // Once the last slot is done, the child sets iPlayItemEnd to release the actor and
                // kills itself with _TKill.
                if( tcbNow._work[1] >= tcbNow._work[12] ) { 
                    iPlayItemEnd = 1; //アイテムおわり
                    _TKill(); 
                    break;
                }
                tcbNow.md = 374;
                tcbNow.lp = 0;
                }break;

            case 378:{
                // Restores the actor's normal drawing and the display that was hidden in mode 369.
                _RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[1],tcbNow._work[2]);
                //消したARM表示を戻して効果終わり
                _RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
                tcbNow.md = 460;
                tcbNow.lp = 0;
                }break;

            default:
                break;
        }
    }


    /**
     * Step function for a party member's single-target attack. Its modes run from 129 to 143: a
     * miss branches through 135-136, and a critical through 137-138 before the shared damage step
     * 139.
     */
    public void RpgBattleAttack( int pMode ) {
        switch( pMode ) {
            case 129:{
                tcbNow.md = 130;
                tcbNow.lp = 0;
            }break;
            case 130:{
                // Clears the actor's sprite tasks before redrawing it with the attack pose, offset
                // +10.
                _TKilx( iBattleSpriteTP[tcbNow._work[1]] , iBattleSpriteTP[tcbNow._work[1]] );
                RPG_PlayerSprite(0,iBattleSpriteTP[tcbNow._work[1]],iBattleSpriteOP[tcbNow._work[1]],0,1,tcbNow._work[2]+10,tcbNow._work[1],tcbNow._work[2],iBattleSpriteX[tcbNow._work[1]],iBattleSpriteY[tcbNow._work[1]]); // 2キャラ移動

                // Sound 9 plays only when _work[2] is 2.
                if( tcbNow._work[2] == 2 )  _RPG_SE_PLAY( 0, 9 );
                _RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],false);
                bBattleMiss=false;
                bBattleCritical=false;
                if( _RPG_MISS_CHECK_PARTY(0,tcbNow._work[2],tcbNow._work[10]+7)!=0 ) {
                    bBattleMiss=true;
                }else if( _RPG_CAL_CHECK_CRITICAL_PARTY(0,tcbNow._work[2])!=0 ) {
                    bBattleCritical=true;
                }
                tcbNow.md = 131;
                tcbNow.lp = 0;
            }break;
            case 131:{
                if( (iBattleSpriteFlag[tcbNow._work[1]]&0x4000)!=0 ) {
                    tcbNow.md = 132;
                    tcbNow.lp = 0;
                }
            }break;
            case 132:{ //ミスならここから飛ばされます
                // The miss check is called again here, and a miss skips both the hit effect and
                // the damage.
                if( _RPG_MISS_CHECK_PARTY(0,tcbNow._work[2],tcbNow._work[10]+7)!=0 ) {
                    tcbNow.md = 135;
                    tcbNow.lp = 0;
                    break;
                }
                // On a critical, draws a white rectangle across the scaled screen width at
                // priority 476160. Mode 133 removes it.
                if( bBattleCritical ) __Rect( 0 ,476160,262272,-iScreenOffsetX,0,iScreenScalWidth,600,0xffffff,1 );

                tcbNow.md = 133;
                tcbNow.lp = 0;
            }break;
            case 133:{
                int pNo = tcbNow._work[10]+7;
                // The hit effect comes from column 22 of table 2, using the first accessory worn
                // by the actor.
                int nTbl = Table_GetValue(0, pBinaryData[2],0, iRpgPutAccessorie[tcbNow._work[2]][0],22);
                _RPG_EFFECT(0,461328,262276, nTbl ,iBattleSpriteX[tcbNow._work[10]+7],iBattleSpriteY[tcbNow._work[10]+7],1);
                _TKilx(476160,476160);
                _RPGBATTLE_BURU_ENEMY(0,pNo);

                tcbNow.md = 134;
                tcbNow.lp = 0;
            }break;
            //ゲージ減少
            case 134:{
                int No = tcbNow._work[10]+7;
                //終わるまで待つ
                if( (iSceneFlag&0x20)==0 ) {
                    //与ダメの計算
                    tcbNow._work[14] = _RPG_CAL_ATTACK_PARTY(0,tcbNow._work[2],No);
                    if( bBattleCritical ) {
                        //クリティカルを自動計算ダメージのx倍する
                        tcbNow._work[14] = (tcbNow._work[14] * RPG_Status_GetCriticalDamage(0, 0,tcbNow._work[2]) ) / 100;
                        tcbNow.md = 137;
                        tcbNow.lp = 0;
                        break;
                    }
                    tcbNow.md = 139;
                    tcbNow.lp = 0;
                }
            }break;

            // シングル・ミス
            case 135:{
                RPG_BinarySprite( 0 ,461824,262336,0,2,29,iBattleSpriteX[tcbNow._work[10]+7],iBattleSpriteY[tcbNow._work[10]+7]);               
                tcbNow.md = 136;
                tcbNow.lp = 0;
            }break;
            case 136:{
                // Shows the miss sprite for the loop count of 10, then jumps to mode 143, which
                // skips all damage.
                _TLoop( 10, 143 );
            }break;
            // シングル・クリティカル
            case 137:{
                RPG_BinarySprite( 0 ,461824,262336,0,2,28,iBattleSpriteX[tcbNow._work[10]+7],iBattleSpriteY[tcbNow._work[10]+7]);               
                tcbNow.md = 138;
                tcbNow.lp = 0;
            }break;
            case 138:{
                _TLoop( 10, 139 );
            }break;
            case 139:{ // ゲージバースト!!
                TCB t;
                int No = tcbNow._work[10]+7;
                RPG_BurstGage(0, tcbNow._work[14], No);
                _TKilx(461824,462079);

                    // The spawned task at mode 698 gets the enemy position shifted by -18 in x,
                    // the damage in _work[4] and fixed settings in the other slots.
                    t = _TaskMake(698,461824);
                    t._work[0] = 262336;
                    t._work[1] = -18+iBattleSpriteX[tcbNow._work[10]+7];
                    t._work[2] = iBattleSpriteY[tcbNow._work[10]+7];
                    t._work[3] = 0;
                    t._work[4] = tcbNow._work[14];
                    t._work[5] = 1000;
                    t._work[6] = 1;
                    t._work[7] = 0x0001;
                    t._work[8] = 0;
                    t._work[9] = 9;

                //マイナスにはならない
                iStatus[1][No] -= tcbNow._work[14];
                // The gauge is clamped at 0, and its value is copied to SceneValue[_work[10]+83].
                // For enemy 2 that is status slot 9 and SceneValue[85].
                if( iStatus[1][No] <0 ) iStatus[1][No]=0;
                SceneValue[tcbNow._work[10]+75+8] = iStatus[1][No];

                RPG_PlayerSprite(0,iBattleSpriteTP[tcbNow._work[1]],iBattleSpriteOP[tcbNow._work[1]],0,1,tcbNow._work[2]+0,tcbNow._work[1],tcbNow._work[2],iBattleSpriteX[tcbNow._work[1]],iBattleSpriteY[tcbNow._work[1]]); // 2キャラ移動

                tcbNow.md = 140                                                                                                                                                                                                                                                          ;
                tcbNow.lp = 0;
            }break;
            case 140:{ // ゲージが0なのかチェック!
                _TLoop(10,141);
            }break;            
            case 141:{
                int No = tcbNow._work[10]+7;
                //相手を殺すか２？
                if( iStatus[1][No] <= 0 ) {
                        _RPGBATTLE_DEATH_ENEMY( 0, No );
                        tcbNow.md = 142;
                        tcbNow.lp = 0;
                }else{
                        tcbNow.md = 143;
                        tcbNow.lp = 0;
                }
                _TKilx(461824,462079);
            }break;
            case 142:{
                int No =tcbNow._work[10]+7;
                if( (iBattleSpriteFlag[No]&0x4000)!=0 ) {
                    tcbNow.md = 143;
                    tcbNow.lp = 0;
                }
            }break;
            case 143:{
                // Clears the effect tasks in 461824-462079 again, then restores the actor as mode
                // 378 does for items.
                _TKilx(461824,462079);
                _RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[1],tcbNow._work[2]);

                //消したARM表示を戻して効果終わり
                _RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
                tcbNow.md = 460;
                tcbNow.lp = 0;
            }break;
            default:
                break;
        }
    }

}
