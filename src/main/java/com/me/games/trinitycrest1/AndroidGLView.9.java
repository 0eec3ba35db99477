/*
 * Shared static game state and task-step handlers: per-character status tables, input triggers,
 * config bytes and binary data tables. Game1 and Game2 are switch-driven state machines keyed by
 * the current task's mode. Each case reads and writes tcbNow's _work slots, then sets tcbNow.md
 * (clearing lp) to choose the next step, and some cases call Game with the new mode so that step
 * runs in the same call. Game1 covers the exit dialog, key repeat, config reset, loading,
 * table-driven effect and sprite sequences, and screen shake. Game2 feeds scene text into a buffer
 * a character at a time, parsing backslash commands; small helpers format numbers and look up
 * teleport rows.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;

/*---------------------//---------------------//---------------------*/

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{

    /**
     * Object filled in after each _SetAct/_SetObj pair below; the cases then write its x, y, pal
     * and work slots directly, so those calls must come first.
     */
    static ObjReq objExec;
    /**
     * Task being stepped; every case reads its prio and _work slots and moves it on through md and
     * lp.
     */
    static TCB   tcbNow;
    /**
     * Mode 14 uses byte 0 as a has-been-initialised marker and writes 10 into bytes 0x40 and 0x41
     * before each save.
     */
    static byte[] ConfigData = new byte[0x62C0];
    static          boolean bThreadActive;	/*false=Exit Thread Loop*/
    static          boolean bClrBack;
    static          boolean bKeyOn;
    static          boolean bPause;
    /**
     * Mode 9 polls this and opens the exit dialog; modes 8, 9 and 12 clear it, so one request
     * opens at most one dialog.
     */
    static          int iAppEnd;			/*0以外でゲーム終了*/
    static          int iJoyOnTrig		= 0;
    /**
     * Either bit of mask 0x200100 counts as a decision press in mode 11 and in Game2; mode 11 also
     * sets bit 0x100 itself when a touch lands on the already highlighted button.
     */
    static          int iJoyTrig;
    static          int iKeyOnType	= 0;
    /**
     * Frames the iKeyOnType bits have been held, pinned at 18 by mode 13.
     */
    static          int iKeyOnCnt 	= 0;
    static          int iSaveSuspend		= 0;
    static          int iPlayBGMNo;
    /**
     * With iBinDataLength, receives Table_GetPos's result; Game2 mode 2 copies the pair into
     * _work[12] and _work[13] as read position and bytes left.
     */
    static          int iBinDataPos = 0;		/*テーブル取得に使っている*/
    static          int iBinDataLength = 0;
    /**
     * Nonzero acts like a decision press while Game2 shows text; it is cleared whenever it is
     * consumed.
     */
    static          int iSceneTextKeyPush=0;
    /**
     * Byte tables read through Table_GetValue; index 0 holds UI and teleport rows, index 7 the
     * effect sequences, and Game2's manual text source picks the index from _work[8].
     */
    static public   byte pBinaryData[][]=null;
    static public   byte[] pSceneTextData;
    static          boolean bTaskSkip = false;
    /**
     * Bit 0x20 is held for the life of an effect sequence whose _work[5] is nonzero; bit 1 is
     * cleared when non-manual scene text finishes.
     */
    static          int    iSceneFlag = 0;
    static          int    iTextFlag = 0;
    /**
     * Up to five touch points, but only entries 0 and 1 are tested by the exit dialog.
     */
    static          int[] iTouchPushX = new int[5];
    static          int[] iTouchPushY = new int[5];
    /**
     * Indexed [row][character]; row 9 is capped at 99 and rows 47+cl at 4 by the methods below.
     */
    static          int[][] iStatus;
    /**
     * Indexed with a counter masked by &7 in mode 27, so this array and iScreenShakeY need at
     * least eight entries.
     */
    static          int[] iScreenShakeX;
    static          int[] iScreenShakeY;
    /**
     * Only element 0 of this and iMapLY is moved by the shake.
     */
    static          int[] iMapLX;
    static          int[] iMapLY;
	

	/**
	 * Handed to startBrowser by mode 15.
	 */
	static String sWebToURL;
    /*---------------------------------------------------------------------*/
    /*---------------------------------------------------------------------*/

    public int _RPG_LEVEL_UP(int iDummy,			
                           int ch
                           )
{
    // Adds one while below 99 and returns 1; at 99 or above nothing changes and 0 comes back.
    // iDummy is not read, and ch must be a valid column or the array access throws.
    if(iStatus[9][ch]<99){
        iStatus[9][ch]++;
        return 1;
    }
    return 0;
} // _RPG_LEVEL_UP()

/*---------------------------------------------------------------------*/

	public int _RPG_CLEVEL_UP(int iDummy,			
                           int ch,
	                       int cl
                           )
{
    // Return sense is the reverse of _RPG_LEVEL_UP: 0 after a raise, 1 when the value is already 4
    // or more. cl picks the row, e.g. cl=2 touches row 49.
    if(iStatus[47+cl][ch]<4){
        iStatus[47+cl][ch]++;
        return 0;
    }
    return 1;
} // _RPG_CLEVEL_UP()

/*---------------------------------------------------------------------*/
/*数字を並べるのに使う スペースのチェック*/

	public int RPG_TextNumSpace(int iDummy,		
	                          int val,		/*数値*/
	                          int keta,		/*桁数*/
	                          int space		/*1桁の幅*/
	                                    )
{
    // Yields the pad width before a right-aligned number: count2 ends as the number of significant
    // digits, and the unused digit slots are multiplied by the per-digit width.
    int count0=0;	/*続いている0の桁数カウント*/
    int count2=0;		/*有効桁数*/
    int cnt;
    
    // count0 counts the zeros since the last nonzero digit; a nonzero digit adds that run plus
    // itself to count2. Trace val=1200, keta=6, space=8: digits 0,0,2 leave count2=3, then digit 1
    // makes 4, val hits 0 and the loop stops, giving (6-4)*8=16.
    for ( cnt=0;cnt<keta;cnt++ ){
        if ( (val % 10)!=0 ){
            count0++;
            count2+=count0;
            count0=0;
        }else{
            count0++;
        }
        val/=10;
        if ( val==0 ){
            break;
        }
    }
    
    // val=0 stops after one digit with count2 still 0, so zero is padded as if it had no digits
    // and the full keta*space comes back.
    return ((keta-count2)*space);
} // RPG_TextNumSpace()


/*---------------------------------------------------------------------*/
/*テレポート表から item に一致する行の行き先を返す 無ければ-1*/
	public int checkTelepo(int iDummy, int item){
	// The count is read from column 0 of row 0 while i is still 0, and the scan then also starts
	// at row 0. Rows hold the match value in column 1 and the result in column 2; the first match
	// wins.
	int cnt,i=0;	
	cnt = Table_GetValue(0,pBinaryData[0],17,i,0);								//テレポートの数
	for( i=0; i< cnt; i++)																		//FIND TELEPO
	{
     	if (Table_GetValue(0,pBinaryData[0],17,i,1)==item){
			return Table_GetValue(0,pBinaryData[0],17,i,2);
		}
	}
	return -1;		
}//end checkTelepo

/*---------------------------------------------------------------------*/
/*数字を並べるのに使う {ID,KETA,STYLE}  STYLE:0 先頭０無し 1 空白 2 ０*/

	public int RPG_TextAppendNum(int iDummy,		
	                          int buf,			/*バッファ番号*/
	                          int num,			/*数値*/
	                          int style,		/*表示設定*/
	                                    int length
	                                    )
{
    // dat starts at 10^(length-1) and peels digits off from the top; length of 0 or less means
    // seven digits. Example num=42, length=4: style 1 appends two spaces then "42" and returns 4,
    // style 0 appends only "42" and returns 2.
    int cnt,dat,work,len=0;
    boolean bNotZero=false;
    
    /*桁数 num=0は1桁確定*/
    if ( length>0 ){
        for ( dat=1,cnt=0;cnt<length-1;cnt++ ){
            dat*=10;
        }
    }else{
        dat=1000000;
        length=7;
    }
    
    for ( cnt=0;cnt<length;cnt++ ){
		work=num/dat;
		num%=dat;
        // Once a nonzero digit has been written every later digit is written too, and the units
        // digit (dat==1) always is, so num=0 still shows "0".
        if ( work!=0 || bNotZero==true || dat==1 ){
			bNotZero=true;
			// 0x30 plus a digit 0–9 gives that digit's character code.
			SceneTextAppend(0,buf,0x30+work);
			len++;
		}else{
			switch (style){
				default:break;				//0表示しない
				case 1:
					SceneTextAppend(0,buf,' ');
					len++;
					break;
				case 2:
					SceneTextAppend(0,buf,'0');
					len++;
					break;
			}
		}
        dat/=10;
		// Guards the loop when dat has reached 1 and its next division gives 0.
		if ( dat==0 ){
			break;
		}
    }
    return (len);
} // RPG_TextAppendNum()

    /*---------------------------------------------------------------------*/
    /*---------------------------------------------------------------------*/

    public void Game1(int md)
{
    int iPR;
    
    // Cases that end by calling Game with the new mode chain straight into the next step; the
    // others wait for the next call.
    switch( md )
    {
        case 7:
            bTaskSkip=true;
            // Passes bit 0x20 together with its complement mask 0xFFFFFFDF over task range
            // 0x64000–0x6BFFF.
            _TFlag(0x64000,0x6BFFF,0x20,0xFFFFFFDF,0);
            break;
        /*---------------------------------------------------------------------*/
    case	8:
            // Resets the dialog-selection slot and falls straight into the idle wait of mode 9.
            iAppEnd=0;
            tcbNow._work[0]=0;
            tcbNow.md=9;
            tcbNow.lp=0;
            Game(tcbNow.md);
            break;
            
        case	9:		/*永続*/
            if ( iAppEnd!=0 ){
                // Clearing the flag after spawning keeps a held request from opening a second
                // dialog.
                _TaskMake(10,1);
                iAppEnd=0;
                break;
            }
            break;
       /*---------------------------------------------------------------------*/
    case	10:		/*終了確認の表示*/
            // The dialog draws into priorities prio+1 up to prio+256, which are emptied first so a
            // reopened dialog does not stack on an old one. Rows 83–85 of table 14 place its three
            // strings.
            iPR=tcbNow.prio+1;
            _TKilx(iPR,iPR+255);
            RPG_BinarySprite(0,iPR,0x70F0A,0,2,0x105,0,0);
            Table_String(0,iPR,0x70F0C,Table_GetValue(0,pBinaryData[0],14,85,0),Table_GetValue(0,pBinaryData[0],14,85,1),0xFFFFFF,6,2,0x25,0);
            Table_String(0,iPR,0x70F0C,Table_GetValue(0,pBinaryData[0],14,83,0),Table_GetValue(0,pBinaryData[0],14,83,1),0xFFFFFF,6,2,7,0);
            Table_String(0,iPR,0x70F0C,Table_GetValue(0,pBinaryData[0],14,84,0),Table_GetValue(0,pBinaryData[0],14,84,1),0xFFFFFF,6,2,8,0);
            tcbNow._work[12]=0;		/*選択中*/
            // -1 can never equal a selection, so the first pass of mode 11 always draws the
            // cursor.
            tcbNow._work[11]=-1;	/*カーソル表示中の選択*/
            tcbNow.md=11;
            tcbNow.lp=0;
            Game(tcbNow.md);
            break;   

        case	11:		/*終了確認の選択*/
    {
        int iSelect=0;
        int x1,y1,x2,y2;
        // The cursor lives at prio+2 so it can be removed alone with _TKilx(iPR,iPR).
        iPR=tcbNow.prio; iPR++;iPR++;
        _Tskipx(0x201,0xFFFFF,2);
        
        // Input is taken only after the cursor has been drawn once.
        if ( tcbNow._work[11]>=0 ){
            int j;
            for( j=0;j<2;j++ )
            {
                int tpx=iTouchPushX[j];	//タッチしてるところ
                int tpy=iTouchPushY[j];	//タッチしてるところ
                int i;
                for( i=0;i<2;i++ )
                {
                    // Rows 58 and 59 of table 11 give x, y, width and height of the two buttons;
                    // the comparisons are strict, so the border pixels miss. A first tap on a
                    // button only moves the highlight, and a tap on the highlighted one counts as
                    // a press.
                    x1=Table_GetValue(0,pBinaryData[0],11,58+i,0);
                    y1=Table_GetValue(0,pBinaryData[0],11,58+i,1);
                    x2=Table_GetValue(0,pBinaryData[0],11,58+i,2);
                    y2=Table_GetValue(0,pBinaryData[0],11,58+i,3);
                    if ( x1<tpx && (x1+x2)>tpx && y1<tpy && (y1+y2)>tpy ){
                        tcbNow._work[12]=i;
                        if ( tcbNow._work[12]==tcbNow._work[11] ){
                            iJoyTrig|=0x100;
                        }
                        iSelect=1;
                        break;
                    }
                }
                if ( iSelect!=0 ){
                    break;
                }
            }
            
            if ( (iJoyTrig&0x200100)!=0 ){
                _RPG_SE_PLAY(0,0x2b);
                // Choice 0 suspends the game data, stops the thread loop and ends the task; any
                // other choice goes to mode 12. The break skips the cursor redraw.
                if ( tcbNow._work[12]==0 ){
                    GameData_Suspend(0);

                    bThreadActive=false;
                    _TKill();
                }else{
                    _RPG_SE_PLAY(0,0x2b);
                    tcbNow.md=12;
                    tcbNow.lp=0;
                }
                break;
            }
        }
        
        // The sound plays only when a cursor already existed, so the first draw is silent; row 86
        // or 87 of table 14 gives the cursor position.
        if ( tcbNow._work[12]!=tcbNow._work[11] ){
            if ( tcbNow._work[11]>=0 ){
                _RPG_SE_PLAY(0,0x2b);
            }
            tcbNow._work[11]=tcbNow._work[12];
            _TKilx(iPR,iPR);
            x1=Table_GetValue(0,pBinaryData[0],14,86+tcbNow._work[12],0);
            y1=Table_GetValue(0,pBinaryData[0],14,86+tcbNow._work[12],1);
            RPG_BinarySprite(0,iPR,0x70F0D,0,2,189,x1,y1);
        }
        break;
    }

	case	12:		/*戻る*/
            // Empties the dialog band prio..prio+255 and clears iAppEnd so mode 9 can open the
            // dialog again.
            iPR=tcbNow.prio;
            _Tskipx(0x60000,0x6FFFF,2);
            _Tskipx(0x21000,0x30FFF,2);
            iAppEnd=0;
            _TKilx(iPR,iPR+255);
            break;
            
        case	13:		/*キーリピート*/
            // While any iKeyOnType bit is held the count rises; bKeyOn turns true only once it
            // passes 18 and is then true every frame, because the count is pinned back to 18.
            // Releasing resets both.
            if ( (iJoyOnTrig&iKeyOnType)!=0 ){
                iKeyOnCnt++;
                bKeyOn=false;
                if ( iKeyOnCnt>18 ){	/*最大値*/
                    bKeyOn=true;
                    iKeyOnCnt=18;
                }
                
            }else{
                iKeyOnCnt=0;
                bKeyOn=false;
            }
            break;
            
            /*---------------------------------------------------------------------*/
        case	14:		/*設定の初期化*/
            {
                // Bytes 0x40 and 0x41 are set before the save so the stored file carries them. If
                // byte 0 is still zero afterwards it is marked 1 and saved again with the same two
                // values.
                iSaveSuspend=0;

                bClrBack=true;
               		
                ConfigData[0x40]=10;
                ConfigData[0x41]=10;
                FILEInit();
                _FILESave();	
	
                tcbNow.md=16;
                tcbNow.lp=0;

                // Clears task range 0x20000–0x2FFFF before placing task 8 at its start.
                _TKilx(0x20000,0x2FFFF);
                _TaskMake(8,0x20000);
                if ( ConfigData[0]==0 ){
                    ConfigData[0]=1;
                    ConfigData[0x40]=10;
                    ConfigData[0x41]=10;
                    _FILESave();	
                }
                ChangeVolume(0);//VOLUME再認識
                iPlayBGMNo=-1;	
                break;
            }

            
            /*---------------------------------------------------------------------*/
            
        case	15:		/*ブラウザ起動*/
            // The task is ended before the browser is started.
            _TKill();
	  		startBrowser(0,sWebToURL);
            break;
            
            /*---------------------------------------------------------------------*/
            
        case	16:		/*ロード*/
            SetLoad();
            // The load happens in this call; mode 17 unpauses and starts task 0x2A2 on the next
            // call.
            tcbNow.md=17;
            tcbNow.lp=0;
            break;
            
        case	17:		/*ロード*/
            bPause=false;
            _TaskMake(0x2A2,0xA0000);
            _TKill();
            break;
            
        case	18:		/*演出開始*/
            tcbNow._work[1]=0;
            // Row _work[0] of table 2 in pBinaryData[7] describes a sequence: column 0 is the step
            // count and column 1 decides whether it repeats. _work[1] counts finished steps.
            tcbNow._work[10]=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],0);
            tcbNow._work[11]=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],1);
            tcbNow._work[17]=0;

if ( tcbNow._work[5]!=0 ){
 iSceneFlag|=0x20;
}
            tcbNow.md=19;
            tcbNow.lp=0;
            Game(tcbNow.md);
            break;

        /*---------------------------------------------------------------------*/
        case	19:		/*演出の子タスク生成*/
        {
            int i;
            int tbl=2;
            int iAdd=0;

            // Back here after a step, a zero column 1 ends the sequence and drops the 0x20 scene
            // bit; otherwise the steps are spawned again.
            if ( tcbNow._work[1]>0 ){
                if ( tcbNow._work[11]==0 ){
if ( tcbNow._work[5]!=0 ){
 iSceneFlag&=0xffffffdf;
}
                    _TKill();
                    break;
                }
                tcbNow._work[1]=0;
            }


            // Each step takes seven columns starting at column 2 (2, 9, 16…). Every step but the
            // last goes to a child task with a start delay equal to the sum of the earlier steps'
            // column tbl+6; the last step stays with this task. Example with three steps: children
            // use columns 2 and 9 with delays 0 and d2, and this task keeps column 16 with delay
            // d2+d9.
            for( i=0;i<tcbNow._work[10];i++ )
            {
                if ( tcbNow._work[10]==(i+1) ){
                    tcbNow._work[12]=tbl;
                    break;
                }
                TCB pNow=_TaskMake(0x14,tcbNow.prio);
                pNow._work[0]=tcbNow._work[0];
                pNow._work[2]=tcbNow._work[2];
                pNow._work[3]=tcbNow._work[3];
                pNow._work[4]=tcbNow._work[4];
                pNow._work[12]=tbl;
                pNow._work[16]=iAdd;
                // A nonzero _work[17] makes mode 22 end the child after its one effect instead of
                // looping back to mode 19.
                pNow._work[17]=1;
                iAdd+=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tbl+6);
                tbl+=7;
            }
            tcbNow._work[16]=iAdd;


            // Column 0 of table 0 being zero selects the sprite path (mode 23); any other value
            // selects the effect path (mode 20).
            if ( (Table_GetValue(0,pBinaryData[7],0,tcbNow._work[13],0))==0 ){
                tcbNow.md=23;
                tcbNow.lp=0;
            }else{
                tcbNow.md=20;
                tcbNow.lp=0;
            }
            Game(tcbNow.md);
            break;
        }
        /*---------------------------------------------------------------------*/
        case	20:		/*シェイクの設定*/
        {
            int tbl=tcbNow._work[12];
            tcbNow._work[13]=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tbl);
            tcbNow._work[14]=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tbl+4);
            tcbNow._work[15]=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tbl+5);
            // Columns tbl+4 and tbl+5 go to a task whose _work[0] and _work[1] mode 27 reads as
            // shake multiplier and frames left; a shake starts only when both are positive.
            if ( tcbNow._work[14]>0 && tcbNow._work[15]>0 ){
                TCB pNow=_TaskMake(0x1A,tcbNow.prio);
                pNow._work[0]=tcbNow._work[14];
                pNow._work[1]=tcbNow._work[15];
            }
            tcbNow.md=21;
            tcbNow.lp=0;
            Game(tcbNow.md);
            break;
        }

        /*---------------------------------------------------------------------*/
        case	21:		/*エフェクトの演出*/
        {
            int tbl=tcbNow._work[12];
            int ct=Table_GetValue(0,pBinaryData[7],0,tcbNow._work[13],4);
            int px=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tbl+1);
            int py=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tbl+2);
            int se=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tbl+3);
            // _work[16] holds the start delay from mode 19 and is counted down one per call before
            // the effect starts.
            if ( tcbNow._work[16]>0 ){
                tcbNow._work[16]--;
                break;
            }
            if ( se>0 ){
                SceneSE(0,se);
            }
			_SetAct(13,0);
			_SetObj(tcbNow._work[2]);
			Effect_ActionSet(0,ct);
			// The effect is placed at the base position in _work[3] and _work[4] plus this step's
			// offsets from columns tbl+1 and tbl+2.
			objExec.x=tcbNow._work[3]+px;
			objExec.y=tcbNow._work[4]+py;
            tcbNow.md=22;
            tcbNow.lp=0;
            break;
        }
            /*---------------------------------------------------------------------*/
        case	22:		/*エフェクト終了待ち*/
        {
            Effect_ActionRun(0);
            // Either a completed loop or the end of the action finishes the step.
            if ( Effect_GetLoopCount(0)!=0 || Effect_ActionEnd(0)!=0 ){
if ( tcbNow._work[17]!=0 ){
 _TKill();
}else{
    tcbNow._work[1]++;
    tcbNow.md=19;
    tcbNow.lp=0;
}
            }
            break;
        }
        /*---------------------------------------------------------------------*/
        case	23:		/*SPRITES*/
        {
            int tbl=tcbNow._work[12];
            // Columns 1–3 of the table 0 row supply the sprite number and the values passed to
            // Sprite_SpriteSet and Sprite_ActionSet.
            int no =Table_GetValue(0,pBinaryData[7],0,tcbNow._work[13],1);

            int coli =Table_GetValue(0,pBinaryData[7],0,tcbNow._work[13],2);
            int actno =Table_GetValue(0,pBinaryData[7],0,tcbNow._work[13],3);

int px=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tbl+1);
int py=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tbl+2);
    
            _SetAct(3,no);
            _SetObj(tcbNow._work[2]);
            Sprite_SpriteSet(0,no,coli);
            Sprite_ActionSet(0,actno);
            objExec.x=tcbNow._work[3]+px;
            objExec.y=tcbNow._work[4]+py;
            tcbNow.md=24;
            tcbNow.lp=0;
            Game(tcbNow.md);
            break;
        }
        /*---------------------------------------------------------------------*/
        case	24:		/*CHECK*/
            // Here _work[16] works as a frame limit: the step ends on a loop, on the action's end,
            // or when the count runs out.
            tcbNow._work[16]--;

            Sprite_ActionRun(0);
if ((Sprite_ActionLoopCnt(0)!=0 || Sprite_ActionEnd(0)!=0) || tcbNow._work[16]<=0 ){
    // Moves to the next seven-column step before mode 25 waits out the rest of the count.
    tcbNow._work[12]+=7;
    tcbNow._work[1]++;
    tcbNow.md=25;
    tcbNow.lp=0;
}
            break;
        /*---------------------------------------------------------------------*/
        case	25:		/*WORK*/
            tcbNow._work[16]--;
            if ( tcbNow._work[16]>0 ){
                break;
            }
tcbNow.md=19;
tcbNow.lp=0;
            break;

        /*---------------------------------------------------------------------*/

        case	26:		/*シェイク*/
            // Index and applied offsets start at zero so the first pass of mode 27 subtracts
            // nothing.
            tcbNow._work[10]=0;
            tcbNow._work[11]=0;
            tcbNow._work[12]=0;
            tcbNow.md=27;
            tcbNow.lp=0;
            Game(tcbNow.md);
            break;
            
        case	27:		/*シェイク*/
        // Each frame takes back the previous offset before adding the new one, so the map never
        // drifts. Example: _work[0]=2 and a table entry of 3 add 6; the index cycles 0–7. When the
        // frames run out the last offset is removed and the task ends.
        if ( tcbNow._work[1]>(0) ){
            iMapLX[0]-=tcbNow._work[11];
		    iMapLY[0]-=tcbNow._work[12];
            tcbNow._work[11]=iScreenShakeX[tcbNow._work[10]]*tcbNow._work[0];
            tcbNow._work[12]=iScreenShakeY[tcbNow._work[10]]*tcbNow._work[0];
            iMapLX[0]+=tcbNow._work[11];
		    iMapLY[0]+=tcbNow._work[12];
            tcbNow._work[10]=((tcbNow._work[10]+1)&7);
            tcbNow._work[1]--;
        }else{
            iMapLX[0]-=tcbNow._work[11];
		    iMapLY[0]-=tcbNow._work[12];
            _TKill();
        }
            break;

default:
}
}//end of Game1

/*---------------------------------------------------------------------*/

public void Game2(int md)
{
    switch( md )
    {

        /*---------------------------------------------------------------------*/

        case	2:		/*表示開始*/
        {
            // Bit 0x10 of _work[3] picks the source: clear means packed entry _work[0] of
            // pSceneTextData, set means table _work[9], row _work[10], column _work[11] of
            // pBinaryData[_work[8]]. Either way _work[12] becomes the read position and _work[13]
            // the bytes left.
            SceneTextBufClear(0,tcbNow._work[7]);
            if ( (tcbNow._work[3]&0x10)==0 ){
                tcbNow._work[12]=GetPack_Pos(0,pSceneTextData,tcbNow._work[0],0);
                tcbNow._work[13]=GetPack_Size(0,pSceneTextData,tcbNow._work[0],0);
            }else{	//手動
                Table_GetPos(0,pBinaryData[tcbNow._work[8]],tcbNow._work[9],tcbNow._work[10],tcbNow._work[11]);
                tcbNow._work[12]=iBinDataPos;
                tcbNow._work[13]=iBinDataLength;
            }

            _SetAct(128,0);	/*SCENE ON*/
            _SetObj(tcbNow._work[4]);
            objExec.x=tcbNow._work[5];
            objExec.y=tcbNow._work[6];
            objExec.pal=tcbNow._work[1];                 
            objExec.work[0]=tcbNow._work[7];
            objExec.work[1]=0;
            objExec.work[2]=0;
            objExec.work[3]=0;
            // _work[14] is a pause, _work[15] the frame countdown to the next character, _work[16]
            // the frames between characters, and _work[18]/_work[19] the pen offsets. _work[17] is
            // OR-ed, so earlier flag bits survive; bit 8 from _work[3] allows a press to skip
            // ahead.
            tcbNow._work[14]=0;
            tcbNow._work[15]=0;
            tcbNow._work[16]=tcbNow._work[2];
            tcbNow._work[17]|=(tcbNow._work[3]&0x8);		/*ウェイト*/
            tcbNow._work[18]=0;
            tcbNow._work[19]=0;
            tcbNow._work[21]=0;
            iSceneTextKeyPush=0;

            tcbNow.md=3;
            tcbNow.lp=0;
            break;
        }
            
        /*---------------------------------------------------------------------*/
        case	3:		/*LOOP*/
        {
            int iText=0;
            int val=0;
            boolean bBreak=false;
            boolean bFlash=false;
            boolean b2Byte=false;
            boolean bEnd=false;
            int iCmd=0;
            int cmd=0;
            /*---------------------------------------------------------------------*/
            int tp=tcbNow.prio;

            // A \x pause counts down here and restores the character delay when it ends.
            if ( tcbNow._work[14]>0 ){
                tcbNow._work[14]--;
                if ( tcbNow._work[14]==0 ){
                    tcbNow._work[16]=tcbNow._work[2];
                }
                break;
            }
            /*キー待ち*/
            if ( (tcbNow._work[17]&1)!=0 ){     
                // A press clears the wait bit, restores the delay and removes the marker drawn at
                // prio+1 by \k.
                if ( ( iJoyTrig&0x200100)!=0 || iSceneTextKeyPush!=0 ){
                    iSceneTextKeyPush=0;
                    tcbNow._work[17]&=(0xfffffffe);
                    tcbNow._work[16]=tcbNow._work[2];
                    _TKilx(tp+1,tp+1);
                }
                break;
            }

            if ( ( iJoyTrig&0x200100)!=0 || iSceneTextKeyPush!=0 ){
                iSceneTextKeyPush=0;
                // Zeroing the delay makes the loop below run without stopping, so the rest of the
                // text up to the next \k, \x or its end appears at once.
                if ( (tcbNow._work[17]&8)!=0 ){
                    tcbNow._work[16]=0;
                    tcbNow._work[15]=0;
                }
            }
                
            // With a delay of 3, one character is written and the next follows on the third call
            // after.
            tcbNow._work[15]--;
            if ( tcbNow._work[15]<=0 ){

                while ( true ) {
                    int iData=0;
                    /*---------------------------------------------------------------------*/
                    if (tcbNow._work[13]<=0 ){ 
                        // Stops once every byte of the source has been read.
                        break;
                    }
                    if ( (tcbNow._work[3]&0x10)==0 ){
                        iData=(pSceneTextData[tcbNow._work[12]])&0xff;
                    }else{	//手動
                        iData=(pBinaryData[tcbNow._work[8]][tcbNow._work[12]])&0xff;
                    }
                    tcbNow._work[12]++;
                    tcbNow._work[13]--;

                    if ( !(b2Byte) ){
                        // These checks apply only to the first byte of a character, so a second
                        // byte is never taken as a control code. A line feed resets x and moves y
                        // down 16 but still goes on to be appended.
                        if ( iData==0xa ){
                            tcbNow._work[18]=0;
                            tcbNow._work[19]+=16;
                        }
                        if ( iData==0xd ){
                            continue;
                        }
                        if ( iData=='\\' ){
                         iCmd=1;
                            continue;	/*\ヒットで有効*/
                        }
                    }

                    if ( iCmd!=0 ){
                        switch( iCmd ){
                            // q sets iTextFlag, z sets bit 4 so the task moves to mode 4 at the
                            // end instead of dying, k sets the key wait, draws a marker and stops
                            // the pass, and l clears the buffer and pen. Any other letter expects
                            // a decimal value.
                            case 1:	/*表示命令で終わる*/
                                cmd=iData;	/*命令値はこれからまとめ取り*/
                                val=0;		/*値クリア*/
                                iData=0;	/*表示なし*/
                                switch ( cmd ){
                                    default:iCmd=2;break;	/*値つき*/
                                        /*---------------------------------------------------------------------*/
                                    case	'q':
                                        iTextFlag=1;
                                        iCmd=0;
                                        break;

                                        case	'z':		/*ウェイトの設定*/
                                       tcbNow._work[17]|=(0x4);		/*ウェイト*/
                                       iCmd=0;
                                        break;


                                        case	'k':
                                            tcbNow._work[17]|=(0x1);		/*キー待ち*/
                                            bBreak=true;	/*ここで強制終了*/
                                            bFlash=true;
                                            iCmd=0;
                                            {
                                                // The marker goes at the text origin plus the pen
                                                // offset: x=_work[5]+_work[18],
                                                // y=_work[6]+_work[19].
                                                int i=tcbNow._work[4];		/*OBJP*/
                                                int i1=tcbNow._work[5]	;
                                                int i2=tcbNow._work[18];
                                                int i3=(i1+i2);
                                                i2=tcbNow._work[6];
                                                i1=i2+tcbNow._work[19];
                                                RPG_BinarySprite(0,tp+1,i,0,2,0x154,i3,i1);
                                            }
                                            break;
                                            
                                        case	'l':		/*display clear*/
                                            SceneTextBufClear(0,tcbNow._work[7]);
                                            /*no flash*/
                                            objExec.work[2]=0;
                                            iCmd=0;
                                            tcbNow._work[18]=0;
                                            tcbNow._work[19]=0;
                                            break;
                                }	/*end case*/
                                break;
                                
                            case 2:	/*表示命令の値取得*/
                                // Digits accumulate in val and each one rewrites the target, so
                                // "\w12" ends with a delay of 12. The break only leaves the
                                // switch; iCmd stays 2, so reading continues until a non-digit.
                                if ( iData>='0' && iData<='9' ){
                                    val*=10;
                                    val+=iData-'0';
                                    switch ( cmd ){
                                        /*---------------------------------------------------------------------*/
                                    case	'w':		//文字速度
                                        tcbNow._work[2]=val;
                                        tcbNow._work[16]=val;
                                        break;

                                    case	'x':		//ウェイト
                                        tcbNow._work[14]=val;
                                        bBreak=true;	/*ここで強制終了*/
                                        break;

                                    default:break;
                                        /*---------------------------------------------------------------------*/
                                    }
                                    break;
                                }else{
                                    // The first non-digit ends the value and is then handled as
                                    // ordinary text in the same pass; only at that point does a \x
                                    // take effect and stop the pass.
                                    iCmd=0;
                                }
                                break;
                                
                        }	/*命令解析ココまで*/
                        if ( iCmd!=0 ){
                            continue;
                        }
                    }
                    
                    iCmd=0;
                    cmd=0;
                    val=0;
                    /*---------------------------------------------------------------------*/
                    if ( iData>0 ){
                        if ( !(b2Byte) ){
                            /*2Byte相手*/
                            if ( Check2Byte(iData)!=false && iData!=0xa ){
                                iText = (iData&0xff);
                                iText <<= 8;
                                b2Byte=true;
                                continue;
                            }
                            iText = iData;
                        }else{
                            iText|=iData;
                        }
        
        /*---------------------------------------------------------------------*/
                        if (!b2Byte ){
                            tcbNow._work[18]+=8;
                        }else{
                            tcbNow._work[18]+=16;
                        }
                        b2Byte=false;
        
                    }	//iData==0は次の処理へ

                    if ( iText>0 ){
                        SceneTextAppend(0,tcbNow._work[7],iText);
                        bFlash=true;
                        iText=0;
                    }
        
                    // Any positive delay stops after one written character, while zero keeps
                    // going.
                    if ( tcbNow._work[16]>0 || bBreak ){
                        break;	/*一回に処理する文字数か命令値指定*/
                    }
                }	/*end while*/

                if ( bFlash ){
                    SceneTextFlash(0,tcbNow._work[7]);	//次回更新
                    // The countdown is reloaded only when something was written; otherwise it
                    // stays at or below zero and the next call reads on at once.
                    tcbNow._work[15]=tcbNow._work[16];
                }

                // Ends only with no pause, no bytes left and no key wait; non-manual text also
                // clears bit 1 of iSceneFlag.
                if (( tcbNow._work[14]<=0 && (tcbNow._work[13]<=0) && ((tcbNow._work[17]&1)==0) ) || bEnd ){
                    if ( (tcbNow._work[17]&0x4)==0 ){
                        _TKill();
                    }else{
                        tcbNow.md=4;
                        tcbNow.lp=0;
                    }
                    if( (tcbNow._work[3]&0x10) == 0)
                    {
                        iSceneFlag&=0xfffffffe;
                    }
                }
            }

        break;
    }
        /*---------------------------------------------------------------------*/

default:
}
}	/*end of Game2*/

};
