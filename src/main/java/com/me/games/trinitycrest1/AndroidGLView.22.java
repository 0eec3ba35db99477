/*
 * Runs battle visual effects as task steps: RpgEffect performs one step of the current task
 * tcbNow, chosen by its mode md, then sets the next mode and resets lp, sometimes also calling
 * Game with that mode. Effect sequences are read from the table in pBinaryData[7] and spawn child
 * tasks for screen shake (mode 297) and effect drawing (0x2c0). Each child's priority is the
 * sequence's base priority plus 1 plus the track index, so later steps can remove it with _TKilx.
 * Shake tasks write offsets into the shared iMapLX/iMapLY arrays, and bit 0x40 of iBattleFlag
 * stays set while a sequence plays.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer{
	public static byte[][] pBinaryData;

	static int[] iMapLX;
	static int[] iMapLY;
	static int iBattleFlag;

    static TCB tcbNow;

	static int[] iScreenShakeX;
	static int[] iScreenShakeY;

	public void RpgEffect( int md ){
		switch( md ){
	case 292:		//start a table-driven effect sequence
		// Keeps the sequence's own priority as the base for every child task it creates.
		tcbNow._work[ 1 ]=tcbNow.prio;
		iBattleFlag|=0x40;
		tcbNow.md=293;tcbNow.lp=0;
		break;
	case 293:		//read the track count and repeat count of the effect
		tcbNow._work[ 10 ]=Table_GetValue( 0,pBinaryData[ 7 ],2,tcbNow._work[ 0 ],0 );
		tcbNow._work[ 11 ]=Table_GetValue( 0,pBinaryData[ 7 ],2,tcbNow._work[ 0 ],1 );
		tcbNow._work[ 13 ]=0;
		// With zero tracks, both repeat values are cleared, so mode 296 ends the task.
		if( tcbNow._work[ 10 ]>0 ){
			tcbNow.md=294;tcbNow.lp=0;Game( tcbNow.md );
			break;
		}
		else{
			tcbNow._work[5]=0;
			tcbNow._work[ 11 ]=0;
			tcbNow.md=296;tcbNow.lp=0;
        	break;
		}
	case 294:		//start one track: screen shake, effect drawing and sound
		{
			// Columns 0 and 1 hold the track count and repeat count, so track n takes seven values
			// from column 2+n*7; track 1 reads columns 9 to 15.
			int iP=2+tcbNow._work[ 13 ]*7;
        	int iNo;
        	iNo=Table_GetValue( 0,pBinaryData[ 7 ],2,tcbNow._work[ 0 ],iP );	iP++;
			int iX=0;
			iX=Table_GetValue( 0,pBinaryData[ 7 ],2,tcbNow._work[ 0 ],iP );	iP++;
			iX+=tcbNow._work[ 3 ];
			int iY=0;
			iY=Table_GetValue( 0,pBinaryData[ 7 ],2,tcbNow._work[ 0 ],iP );	iP++;
			iY+=tcbNow._work[ 4 ];
			int iSe=Table_GetValue( 0,pBinaryData[ 7 ],2,tcbNow._work[ 0 ],iP );	iP++;
			{
            	TCB tcb=null;
				tcb=_TaskMake( 297,tcbNow._work[ 1 ]+1+tcbNow._work[ 13 ] );	//screen shake
				tcb._work[0]=1;
				tcb._work[1]=Table_GetValue( 0,pBinaryData[ 7 ],2,tcbNow._work[ 0 ],iP );	iP++;	//shake strength
				tcb._work[2]=Table_GetValue( 0,pBinaryData[ 7 ],2,tcbNow._work[ 0 ],iP );	iP++;	//shake duration
		    	tcbNow._work[12]=Table_GetValue( 0,pBinaryData[ 7 ],2,tcbNow._work[ 0 ],iP );	iP++;	//wait before the next track
				// Clamped to at least one, so _TLoop always waits before the next track.
				if( tcbNow._work[ 12 ]<=0 )tcbNow._work[ 12 ]=1;
			}
			{
            	TCB tcb=null;
				tcb=_TaskMake( 0x2c0,tcbNow._work[ 1 ]+1+tcbNow._work[ 13 ] );	//effect drawing
				tcb._work[0]=iNo;
				tcb._work[1]=0;
				tcb._work[2]=iX;
				// Y is negated for the drawing task, unlike X.
				tcb._work[3]=iY*-1;
				tcb._work[4]=tcbNow._work[2];
				tcb._work[5]=Table_GetValue( 0,pBinaryData[7],0,iNo,5 );
				if( iSe>0 ){_RPG_SE_PLAY( 0,iSe ); }
			}
			tcbNow.md=295;tcbNow.lp=0;
			break;
		}
	case 295:		//wait before the next track
		_TLoop( tcbNow._work[ 12 ],296 );
		break;
	case 296:		//next track, or repeat or finish the sequence
		tcbNow._work[  13 ]++;
		// After the increment, base+index is the priority the previous track's children were
		// given, so only that track's tasks are removed.
		_TKilx( tcbNow._work[ 1 ]+tcbNow._work[ 13 ],tcbNow._work[ 1 ]+tcbNow._work[ 13 ] );
		if( tcbNow._work[ 13 ]>=tcbNow._work[ 10 ] ){
			iBattleFlag&=~0x40;
			// The sequence ends only when both values are zero; otherwise it rereads the table
			// from mode 293.
			if( tcbNow._work[5]==0 && tcbNow._work[11]==0 ){
				_TKill();
				break;
			}
			tcbNow.md=293;tcbNow.lp=0;Game( tcbNow.md );
			break;
		}
		tcbNow.md=294;tcbNow.lp=0;Game( tcbNow.md );
		break;
	case 297:		//screen shake: keep the current offset
		// Saves the current offset of layer _work[0] so it can be restored when shaking ends.
		tcbNow._work[ 3 ]=iMapLX[tcbNow._work[0]];
		tcbNow._work[ 4 ]=iMapLY[tcbNow._work[0]];
		tcbNow._work[ 10 ]=0;
		tcbNow._work[ 11 ]=0;
		tcbNow.md=298;tcbNow.lp=0;
		break;
	case 298:
		tcbNow._work[ 10 ]++;
		if( tcbNow._work[ 2 ]<=tcbNow._work[ 10 ] ){
			if( tcbNow._work[0]==1 ){
				iMapLX[tcbNow._work[0]]=0;
				iMapLY[tcbNow._work[0]]=0;
			}else{
				iMapLX[tcbNow._work[0]]=tcbNow._work[3];
				iMapLY[tcbNow._work[0]]=tcbNow._work[4];
			}
           	_TKill();
		}
		else{
			// Offset is the pattern entry times the strength; the &7 wraps the index over eight
			// entries, so 7 goes to 0.
			iMapLX[tcbNow._work[0]]=iScreenShakeX[tcbNow._work[ 11 ]]*tcbNow._work[1];
			iMapLY[tcbNow._work[0]]=iScreenShakeY[tcbNow._work[ 11 ]]*tcbNow._work[1];
			tcbNow._work[ 11 ]++;
			tcbNow._work[ 11 ]&=7;
		}
		break;
	case 299:
		// Modes 299 to 301 swap drawing effect 0x20 at base+1, wait _work[6]-1, and repeat while
		// _work[5] is nonzero.
		_TKilx( tcbNow._work[1]+1,tcbNow._work[1]+1 );
		{
			TCB tcb=null;
			tcb=_TaskMake( 0x2c0,tcbNow._work[1]+1 );	//effect drawing
			tcb._work[0]=0x20;
			tcb._work[1]=0;
			tcb._work[4]=tcbNow._work[2];
			tcb._work[5]=tcbNow._work[6];
			tcbNow.md=300;tcbNow.lp=0;
		}
		break;
	case 300:
		_TLoop( tcbNow._work[6]-1,301 );
		break;
	case 301:
		_TKilx( tcbNow._work[1]+1,tcbNow._work[1]+1 );
		if( tcbNow._work[5]!=0 ){
			tcbNow.md=299;tcbNow.lp=0;Game( tcbNow.md );
			break;
		}
		_TKill();
		break;
	case 302:
		{
			// Places effect 0x23 one priority above this task, then ends the task.
			int tp=tcbNow.prio;
			TCB tcb=null;
			tp++;
			_TKilx( tp,tp );
			{
				tcb=_TaskMake( 0x2c0,tp );	//effect drawing
				tcb._work[0]=0x23;
				tcb._work[1]=0;
				tcb._work[2]=tcbNow._work[3];
				tcb._work[3]=tcbNow._work[4]*-1;
				tcb._work[4]=tcbNow._work[2];
				tcb._work[5]=4;
				tcb._work[6]=1;
			}
			_TKill();
			break;
		}
		}
	}
}
