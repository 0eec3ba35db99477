/*
 * Runs the per-frame steps of screen transitions and simple display tasks as one switch on the
 * current task's mode, tcbNow.md. Each case reads its parameters from tcbNow._work, moves md on to
 * the next step, resets lp, and often passes the new mode to Game in the same call. Mode 34 picks
 * a transition from _work[0]: horizontal stripes, a square grid, a shutter, a fade or a
 * table-driven sprite. _work[1] sets the direction, while _work[12] and _work[23] carry the colour
 * and second priority. Bit 0x10 of the shared iSceneFlag is cleared whenever a transition
 * finishes. The other modes set up objExec for a value bar, sprites, a timer or a generic object,
 * using SceneValue and the pBinaryData tables.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;

/**
 * Holds its working state in static fields, so every instance and every task shares one copy of
 * the scene flags, the current task and object, and the table cursor.
 */
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Transitions clear bit 0x10 when they end; no case here sets it.
     */
    static int iSceneFlag;
    /**
     * Set to true by the stripe wipe on every frame it draws, and by the shutter when it ends; no
     * case here sets it back to false.
     */
    static boolean bClrBack;
    static TCB tcbNow;
    static ObjReq objExec;
    /**
     * Values read by the bar modes 50 and 51 at index _work[7], so that index must stay within 0
     * to 127.
     */
    static int[] SceneValue = new int[128];
    public static byte[][] pBinaryData;
    /**
     * Together with iBinDataLength, written by Table_GetPos in mode 54 and copied out straight
     * away, because the next table lookup replaces them.
     */
    static int iBinDataPos;
    static int iBinDataLength;

    /**
     * Advances tcbNow by one step for the given mode; modes not listed here fall to the empty
     * default.
     */
    public void Object(int md) {
        int n,x,y,sx,sy,prio,pal,prio2=0;
        int nx,ny,i;
        int effect,type,max1;
        int dataNo,actionNo;
        TCB _tcb;
        switch(md) {
            case 34:
                n=tcbNow._work[0];
                // Any value of 6 or less, including zero and negatives, is forced to 7, so those
                // values take the fade path.
                if(tcbNow._work[0]<=6) {
                    tcbNow._work[0]=7;
                }
                switch(tcbNow._work[0]) {
                case 1:
                case 2:
                case 3:
                case 4:
                    if(tcbNow._work[1]==1) tcbNow._work[0]+=4;
                    tcbNow.md=39;
                    tcbNow.lp=0;
                    Game(tcbNow.md);
                    break;
                case 5:
                    if(tcbNow._work[1]==1) tcbNow._work[0]+=1;
                    tcbNow.md=35;
                    tcbNow.lp=0;
                    Game(tcbNow.md);
                    break;
                case 6:
                    if(tcbNow._work[1]==1) tcbNow._work[0]+=1;
                    tcbNow.md=37;
                    tcbNow.lp=0;
                    Game(tcbNow.md);
                    break;
                case 7:
                    tcbNow.md=43;
                    tcbNow.lp=0;
                    Game(tcbNow.md);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    // Maps 8 to 18 onto 0 to 10 for mode 45's table rows; values above 18 reach
                    // default and end the task with no effect drawn.
                    tcbNow._work[0]-=8;
                    tcbNow.md=45;
                    tcbNow.lp=0;
                    Game(tcbNow.md);
                    break;
                default:
                    iSceneFlag&=~0x10;
                    _TKill();
                    break;
                }
                break;

            case 35: // Horizontal stripes wipe
                // Type 6 grows the stripes from height 0 by 1 per frame; any other value shrinks
                // them from 16 by 1 per frame.
                if(tcbNow._work[0]==6) {
                    tcbNow._work[2]=0;
                    tcbNow._work[5]=1;
                } else {
                    tcbNow._work[2]=16;
                    tcbNow._work[5]=-1;
                }
                tcbNow._work[4]=tcbNow._work[3];
                tcbNow.md=36;
                tcbNow.lp=0;
                Game(tcbNow.md);
                break;

            case 36: // Horizontal stripes wipe
                prio=tcbNow.prio+1;
                prio2=tcbNow._work[23];
                pal=tcbNow._work[12];
                n=tcbNow._work[2];
                tcbNow._work[4]=0;
                // The height drawn is clamped to 0 to 15, while the counter itself may reach 16,
                // so a full stripe is 15 pixels tall and the 15-pixel rows meet with no gap.
                if(n>15) n=15;
                else if(n<0) n=0;
                // The wipe ends once the counter leaves 0 to 16; for example 0, 1, ... 16 gives 17
                // drawn frames before 17 stops it. Only the closing direction (_work[1] equal to
                // 0) runs the last _TKilx call.
                if(tcbNow._work[2]>16 || tcbNow._work[2]<0) {
                    if(tcbNow._work[1]==0) {
                        _TKilx(prio,prio);
                    }
                    iSceneFlag&=~0x10;
                    _TKill();
                    break;
                }
                bClrBack=true;
                _TKilx(prio,prio);
                // y takes the values 0, 15, ... 315, giving 22 stripes that each start at the top
                // of their own 15-pixel row.
                for(y=0;y<320;y+=15) {
                    sy=n;
                    _Rect(0,prio,prio2,0,y,480,sy,pal,0,255);
                }
                tcbNow._work[2]+=tcbNow._work[5];
                break;

            case 37: // Square grid wipe
                // Steps of 4 give 0, 4, 8, 12, 16 when opening, or 16, 12, 8, 4, 0 when closing.
                // The counter then hits 20 or -4 and the wipe stops after five frames.
                if(tcbNow._work[0]==7) {
                    tcbNow._work[2]=0;
                    tcbNow._work[5]=4;
                } else {
                    tcbNow._work[2]=16;
                    tcbNow._work[5]=-4;
                }
                tcbNow._work[4]=tcbNow._work[3];
                tcbNow.md=38;
                tcbNow.lp=0;
                Game(tcbNow.md);
                break;

            case 38: // Square grid wipe
                prio=tcbNow.prio+1;
                pal=tcbNow._work[12];
                prio2=tcbNow._work[23];
                n=tcbNow._work[2];
                tcbNow._work[4]=0;
                if(n>15) n=15;
                else if(n<0) n=0;
                if(tcbNow._work[2]>16 || tcbNow._work[2]<0) {
                    _TKilx(prio,prio);
                    // When _work[1] is non-zero, one full 480 by 320 rectangle is left in place so
                    // the screen stays covered after the task ends.
                    if(tcbNow._work[1]!=0) {
                        _TKilx(prio,prio);
                        x=0;
                        y=0;
                        _Rect(0,prio,prio2,x,y,480,320,pal,0,255);
                    }
                    iSceneFlag&=~0x10;
                    _TKill();
                    break;
                }
                _TKilx(prio,prio);
                // At n equal to 0 nothing is requested, which leaves the screen fully open.
                if(n>0) {
                    for(x=0;x<480;x+=30) {
                        // Each square is centred on its 30-pixel cell: n equal to 4 puts the
                        // corner at x+11 with side 8, and n equal to 15 fills the whole cell from
                        // x to x+30.
                        nx=x+15-n;
                        for(y=0;y<320;y+=30) {
                            ny=y+15-n;
                            sx=n<< 1;
                            sy=n<< 1;
                            _Rect(0,prio,prio2,nx,ny,sx,sy,pal,0,255);
                        }
                    }
                }
                tcbNow._work[2]+=tcbNow._work[5];
                break;

            case 39: // Shutter
                tcbNow._work[15]=0;
                tcbNow._work[16]=0;
                // Types 3, 4, 7 and 8 set _work[16] to 1, which makes mode 41 stack full-width
                // strips down the screen instead of placing full-height strips across it.
                if(tcbNow._work[0]==3 || tcbNow._work[0]==7 || tcbNow._work[0]==4 || tcbNow._work[0]==8) {
                    tcbNow._work[16]=1;
                }
                // Spawns the strip tasks first, then switches this task to mode 40, which only
                // counts frames.
                Game(41);
                tcbNow.md=40;
                tcbNow.lp=0;
                break;

            case 40: // Shutter
                prio=tcbNow.prio;
                // _work[15] starts at 0 and rises by 1 per frame, so the shutter ends on its 37th
                // call once the count passes 35.
                if(tcbNow._work[15]>35) {
                    _TKilx(prio+1,prio+1);
                    if(tcbNow._work[1]==0) {
                        _TKilx(prio+2,prio+2);
                    }
                    iSceneFlag&=~0x10;
                    bClrBack=true;
                    _TKill();
                    break;
                }
                // Uses prio+2, the same first priority that mode 41 stores in each strip's
                // _work[0].
                _TKilx(prio+2,prio+2);
                tcbNow._work[15]+=1;
                break;

            case 41: // Shutter: spawn one strip task per 15px
                i=0;
                prio=tcbNow.prio+1;
                max1=480;
                if(tcbNow._work[16]==1) {
                    max1=320;
                }
                // The loop runs inclusively to max1: 0 to 480 in steps of 15 makes 33 strips (i
                // from 0 to 32), and 0 to 320 makes 22.
                for(n=0;n<=max1;n+=15) {
                    _tcb=_TaskMake(42,prio);
                    _tcb._work[0]=tcbNow.prio+2;
                    _tcb._work[1]=tcbNow._work[12];
                    _tcb._work[2]=tcbNow._work[23];
                    if(tcbNow._work[16]==0) {
                        _tcb._work[3]=i*15;
                        _tcb._work[4]=0;
                    } else {
                        _tcb._work[3]=0;
                        _tcb._work[4]=i*15;
                    }
                    if(tcbNow._work[1]==0) {
                        // A closing shutter starts each strip 15 pixels thick and shrinks it by 1
                        // per frame; an opening one starts at 0 and grows by 1.
                        _tcb._work[5]=15;
                        _tcb._work[6]=-1;
                    } else {
                        _tcb._work[5]=0;
                        _tcb._work[6]=1;
                    }
                    if(tcbNow._work[0]!=1 && tcbNow._work[0]!=3 && tcbNow._work[0]!=5 && tcbNow._work[0]!=7) {
                        // Even types stagger the strips in reverse, so strip 0 waits 19 frames and
                        // strip 19 waits none. Strips past 19 get a negative delay and start at
                        // once, because mode 42 only waits while the delay is above 0.
                        _tcb._work[11]=19-i;
                    } else {
                        _tcb._work[11]=i;
                    }
                    _tcb._work[12]=0;
                    _tcb._work[13]=tcbNow._work[16];
                    _tcb._work[23]=tcbNow._work[23];
                    i++;
                }
                break;

            case 42: // Shutter strip
                // During the delay the strip is drawn at its starting thickness; with a vertical
                // strip, for example, that is _work[5] wide and 320 tall.
                if(tcbNow._work[11]>0) {
                    if(tcbNow._work[13]==0) {
                        _Rect(0,tcbNow._work[0],tcbNow._work[2],tcbNow._work[3],tcbNow._work[4],tcbNow._work[5],320,tcbNow._work[1],0,255);
                    } else {
                        _Rect(0,tcbNow._work[0],tcbNow._work[2],tcbNow._work[3],tcbNow._work[4],480,tcbNow._work[5],tcbNow._work[1],0,255);
                    }
                    tcbNow._work[11]--;
                    break;
                }
                // After exactly 15 steps the thickness has gone from 15 to 0 or from 0 to 15, and
                // it is then held there on every later frame.
                if(tcbNow._work[12]<15) {
                    tcbNow._work[12]++;
                    tcbNow._work[5]+=tcbNow._work[6];
                }
                if(tcbNow._work[13]==0) {
                    _Rect(0,tcbNow._work[0],tcbNow._work[2],tcbNow._work[3],tcbNow._work[4],tcbNow._work[5],320,tcbNow._work[1],0,255);
                    break;
                }
                _Rect(0,tcbNow._work[0],tcbNow._work[2],tcbNow._work[3],tcbNow._work[4],480,tcbNow._work[5],tcbNow._work[1],0,255);
                break;

            case 45:
                prio2 = tcbNow._work[23];
                if(tcbNow._work[1]==0) {
                    // Rows 224 to 234 serve the closing direction and rows 235 to 245 the opening
                    // one, indexed by the 0 to 10 left by mode 34. Columns 0, 1 and 2 give the
                    // priority, sprite data number and action number.
                    prio = Table_GetValue(0,pBinaryData[0],2,tcbNow._work[0]+224,0);
                    dataNo = Table_GetValue(0,pBinaryData[0],2,tcbNow._work[0]+224,1);
                    actionNo = Table_GetValue(0,pBinaryData[0],2,tcbNow._work[0]+224,2);
                } else {
                    prio = Table_GetValue(0,pBinaryData[0],2,tcbNow._work[0]+235,0);
                    dataNo = Table_GetValue(0,pBinaryData[0],2,tcbNow._work[0]+235,1);
                    actionNo = Table_GetValue(0,pBinaryData[0],2,tcbNow._work[0]+235,2);
                }
                _SetAct(0x03, prio);
                _SetObj(prio2);
                Sprite_SpriteSet(0, prio, dataNo);
                Sprite_ActionSet(0, actionNo);
                objExec.x=0;
                objExec.y=0;
                tcbNow.md = 46;
                tcbNow.lp = 0;
                break;

            case 46:
                Sprite_ActionRun(0);
                if(Sprite_ActionEnd(0) != 0) {
                    // Only the closing direction ends the task here. Either way md becomes 47,
                    // which matches no case in this switch, so later calls with that mode do
                    // nothing here.
                    if(tcbNow._work[1] == 0) {
                        _TKill();
                    }
                    iSceneFlag &= ~0x10;
                    tcbNow.md = 47;
                    tcbNow.lp = 0;
                }
                break;

            case 43: // Fade
                // Closing fades the alpha down from 255 in steps of 32; opening fades it up from
                // 0.
                if(tcbNow._work[1] == 0) {
                    tcbNow._work[2] = 255;
                    tcbNow._work[3] = -32;
                } else {
                    tcbNow._work[2] = 0;
                    tcbNow._work[3] = 32;
                }
                tcbNow._work[4] = 0;
                tcbNow.md = 44;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;

            case 44: // Fade
                prio = tcbNow.prio + 1;
                pal = tcbNow._work[12];
                prio2 = tcbNow._work[23];
                n = tcbNow._work[2];
                _TKilx(prio,prio);
                // The rectangle reaches from x -60 and is 854 by 600, more than the 480 by 320
                // used by the other wipes. The alpha passed is the value before this frame's step.
                _Rect(0, prio, prio2, -60, 0, 854, 600, pal, 0, tcbNow._work[2]);
                tcbNow._work[2] += tcbNow._work[3];
                // Closing therefore draws 255, 223, ... 31 and then 0, because 31 - 32 clamps to
                // 0. Opening draws 0, 32, ... 224 and then 255, because 256 clamps to 255.
                if(tcbNow._work[2] < 0) {
                    tcbNow._work[2] = 0;
                }
                if(tcbNow._work[2] > 255) {
                    tcbNow._work[2] = 255;
                }
                tcbNow._work[4]++;
                // The fade always ends after 11 frames, whether or not the alpha has reached its
                // limit.
                if(tcbNow._work[4] >= 11) {
                    if(tcbNow._work[1] == 0) {
                        _TKilx(prio,prio);
                    }
                    iSceneFlag &= ~0x10;
                    _TKill();
                    break;
                }
                break;

            case 48:
                _SetAct(0x0100, 0);
                // acttype is written again after _SetAct, and the rest of the object is copied
                // field by field from _work[1] to _work[8].
                objExec.acttype = 0x0100;
                objExec.x = tcbNow._work[1];
                objExec.y = tcbNow._work[2];
                objExec.imgw = tcbNow._work[3];
                objExec.imgh = tcbNow._work[4];
                objExec.prio = tcbNow._work[5];
                objExec.pal = tcbNow._work[6];
                objExec.img = tcbNow._work[7];
                objExec.iAlpha = tcbNow._work[8];
                objExec.offsetx = 0;
                objExec.offsety = 0;
                tcbNow.md = 49;
                tcbNow.lp = 0;
                break;

            case 50:
                // Starting one below the current value makes the first run of mode 51 see a
                // change, so the bar is sized straight away.
                tcbNow._work[15] = SceneValue[tcbNow._work[7]]-1;
                tcbNow._work[19] = 0;
                tcbNow._work[20] = 0;
                tcbNow._work[21] = 0;
                _SetAct(0x100, 0);
                objExec.acttype = 0x0100;
                objExec.prio = tcbNow._work[1];
                objExec.iAlpha = 0xFF;
                objExec.offsetx = 0;
                objExec.offsety = 0;
                tcbNow.md = 51;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;

            case 51: // SceneValue Bar
                // Bit 0 turns on blinking at the maximum; bits 1 to 3 hold the type, where 2 means
                // the bar shows only the part beyond the value.
                effect = tcbNow._work[14]&1;
                type = tcbNow._work[14]&0x000E;
                boolean bDraw = false;
                // The computed width is reset every frame, so position and size are updated only
                // on frames where the value changed.
                tcbNow._work[19] = 0;

                // 値が変わったらバーを更新
                if(tcbNow._work[15]!=SceneValue[tcbNow._work[7]]) {
                    tcbNow._work[15]=SceneValue[tcbNow._work[7]];
                    if(tcbNow._work[15]<=0) {
                        if(type != 2) {
                            // 幅0にする
                            objExec.imgw = 0;
                            // This break leaves the whole switch, so on this frame the colour is
                            // not updated either.
                            break;
                        }
                        tcbNow._work[19] = 0;
                        bDraw = true;
                    } else {
                        // 基準値と最大の比率を計算してMAXサイズにそれを乗算してバーサイズ決定
                        tcbNow._work[19] = tcbNow._work[15] * tcbNow._work[4] / tcbNow._work[6];
                        // 0ならば最低1
                        if(tcbNow._work[19]==0) {
                            tcbNow._work[19]=1;
                        }
                        bDraw = true;
                    }
                }

                if(bDraw && (tcbNow._work[19]>0 || type==2)) {
                    if(type==2) {
                        // For type 2 the bar begins where the filled part would end: width 50 of
                        // 100 draws from x+50 with width 50.
                        objExec.x = tcbNow._work[19]+tcbNow._work[2];
                        objExec.y = tcbNow._work[3];
                        objExec.imgw = tcbNow._work[4]-tcbNow._work[19];
                        objExec.imgh = tcbNow._work[5];
                        objExec.prio = tcbNow._work[1];
                        objExec.img = 0;
                    } else {
                        objExec.x = tcbNow._work[2];
                        objExec.y = tcbNow._work[3];
                        objExec.imgw = tcbNow._work[19];
                        objExec.imgh = tcbNow._work[5];
                        objExec.prio = tcbNow._work[1];
                        objExec.img = 0;
                    }
                    // 最大値以上かどうかで色を切り替え
                    if(tcbNow._work[15]>=tcbNow._work[6]) {
                        tcbNow._work[21] = 0;
                    } else {
                        tcbNow._work[21] = 1;
                    }
                }

                if(effect!=0) {
                    if(tcbNow._work[15]>=tcbNow._work[6]) {
                        // _work[20] starts at 0, so the first toggle comes on the 11th frame at
                        // the maximum and then every 10 frames after that. A change of value
                        // resets the colour choice through the block above.
                        if(tcbNow._work[20]>=10) {
                            tcbNow._work[21] ^= 1;
                            tcbNow._work[20]=0;
                        }
                        tcbNow._work[20]++;
                    }
                }

                if(tcbNow._work[21]==0) {
                    // Packs the three values into one int with the first in bits 16 to 23,
                    // assuming each is below 256.
                    objExec.pal=(tcbNow._work[11]<< 16)|(tcbNow._work[12]<< 8)|tcbNow._work[13];
                } else {
                    objExec.pal=(tcbNow._work[8]<< 16)|(tcbNow._work[9]<< 8)|tcbNow._work[10];
                }
                break;

            case 52:
                _SetAct(0x03, tcbNow._work[2]);
                _SetObj(tcbNow._work[7]);
                Sprite_SpriteSet(0, tcbNow._work[2], tcbNow._work[3]);
                Sprite_ActionSet(0, tcbNow._work[4]);
                // Keeps a copy of the priority, data number and action number used to set up the
                // sprite.
                tcbNow._work[10] = tcbNow._work[2];
                tcbNow._work[11] = tcbNow._work[3];
                tcbNow._work[12] = tcbNow._work[4];
                objExec.iFlags = tcbNow._work[9];
                objExec.x = tcbNow._work[5];
                objExec.y = tcbNow._work[6];
                tcbNow.md = 53;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;

            case 53:
                Sprite_ActionRun(0);
                // Position is taken again from _work[5] and _work[6] every frame, so changing
                // those fields moves the running sprite.
                objExec.x = tcbNow._work[5];
                objExec.y = tcbNow._work[6];
                if(Sprite_ActionEnd(0) != 0) {
                    // Bit 0 of iFlags marks that the action has finished; the task ends only when
                    // bit 0 of _work[8] asks for it.
                    objExec.iFlags |= 1;
                    if((tcbNow._work[8]&1)!=0) {
                        _TKill();
                    }
                }
                break;

            case 54:
                // Sets iBinDataLength / iBinDataPos for the table cell
                Table_GetPos(0,pBinaryData[tcbNow._work[7]],tcbNow._work[8],tcbNow._work[9],tcbNow._work[10]);
                _SetAct(0x82, 0);
                _SetObj(tcbNow._work[4]);
                objExec.x = tcbNow._work[5];
                objExec.y = tcbNow._work[6];
                objExec.pal = tcbNow._work[1];
                objExec.work[0] = tcbNow._work[7];
                // Copied right after the lookup, while the static table cursor still holds this
                // cell.
                objExec.work[3] = iBinDataLength;
                objExec.work[4] = iBinDataPos;
                tcbNow.md = 55;
                tcbNow.lp = 0;
                break;

            case 56:
                _SetAct(0x83, 0);
                _SetObj(tcbNow._work[4]);
                objExec.x = tcbNow._work[2];
                objExec.y = tcbNow._work[3];
                objExec.basex = 0;
                objExec.basey = 0;
                objExec.offsetx = 0;
                objExec.offsety = 0;
                objExec.work[0] = tcbNow._work[0];
                objExec.work[1] = tcbNow._work[1];
                // objExec.work[2] is the frame counter that mode 57 advances.
                objExec.work[2] = 0;
                tcbNow.md = 57;
                tcbNow.lp = 0;
                break;

            case 57:
                objExec.work[2]++;
                // With _work[5] set to 30, the 30th call reaches the limit. A non-zero _work[6]
                // restarts the count; otherwise the task ends. A limit of 1 or less triggers on
                // the first call.
                if(tcbNow._work[5] <= objExec.work[2]) {
                    // Loop again, or end the task
                    if(tcbNow._work[6] != 0) {
                        objExec.work[2] = 0;
                        break;
                    }
                    _TKill();
                }
                break;

            case 58:
                _SetAct(tcbNow._work[0], tcbNow._work[1]);
                _SetObj(tcbNow._work[2]);
                // Flag 0x200 takes the colour from _work[3]. Otherwise either bit of 0x500 (0x100
                // or 0x400) takes the colour from _work[1], the image from _work[14] and the alpha
                // from _work[15].
                if((tcbNow._work[0]&0x200)!=0) {
                    objExec.pal = tcbNow._work[3];
                } else if((tcbNow._work[0]&0x500)!=0) {
                    objExec.pal = tcbNow._work[1];
                    objExec.img = tcbNow._work[14];
                    objExec.iAlpha = tcbNow._work[15];
                }
                tcbNow.md = 59;
                tcbNow.lp = 0;
                _SetXY(tcbNow._work[4], tcbNow._work[5]);
                // Without 0x200, _work[3] is merged into wObjFlag instead of being used as a
                // colour.
                if((tcbNow._work[0]&0x200)==0) {
                    objExec.wObjFlag |= tcbNow._work[3];
                }
                tcbNow._work[6] = 0;
                tcbNow._work[7] = -1;
                Game(tcbNow.md);
                break;

            case 59:
                // Unless a bit of 0x500 is set, the alpha is forced to 0 on every frame, including
                // the first one run straight from mode 58.
                if((tcbNow._work[0]&0x500)==0) {
                    objExec.iAlpha = 0;
                }
                break;

            default:
                break;

        }

    }


}
