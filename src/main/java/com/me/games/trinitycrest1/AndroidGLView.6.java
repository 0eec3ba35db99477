/*
 * Computes battle statistics for party members and enemies and keeps the battle turn queues and
 * reference flags up to date. Party values start from a base row in pBinaryData[1], chosen by
 * cno+1 and iStatus[9][cno]+1, and then add the values of the three equipped accessories from
 * pBinaryData[2]. Enemy values come from pBinaryData[4] table 1, keyed by the enemy id in
 * iStatus[0][cno]. Some getters also apply timed modifiers from
 * iBattleStatusFrame/iBattleStatusValue, and these count down through RPG_Special_FrameCount. All
 * static arrays except SceneValue are declared without storage, so they must be allocated before
 * any method here runs.
 */
package com.me.games.trinitycrest1;

import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * RPG_Active_Clear writes index iPin+79, so iPin must stay below 49.
     */
    static int[] SceneValue = new int [128];
    static int iBattleFlag;
    static int iBattlePosTBLNo;
    /**
     * Rows used here: [0] enemy id per slot, [4] and [5] per-character state and bit flags, [7]
     * roster where a negative entry means empty, and [9] the row offset added to the party
     * base-stat lookup.
     */
    static int[][] iStatus;
    /**
     * Three equipped slots per character, each a row number in pBinaryData[2] table 0.
     */
    static int[][] iRpgPutAccessorie;
    public static byte[][] pBinaryData;

    /**
     * Base column 5 plus, for each of the three accessories, both column 12 and column 14, so one
     * accessory can add twice. Effect slot 21 adds its value while its frame count is positive,
     * for both sides.
     */
    public int RPG_Status_GetDefend(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){		AN+=Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 5);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 12);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 12);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 12);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 14);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 14);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 14);
        	if(iBattleStatusFrame[cno][21] > 0)
        		AN += iBattleStatusValue[cno][21];
    	}
    	else{
        	AN = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 6);
        	if(iBattleStatusFrame[cno][21] > 0)
        		AN += iBattleStatusValue[cno][21];
    	}
    	return AN;    	
    }
    /**
     * Slot 22 is added before slot 24 scales the total as a percentage, so the order matters.
     * Example: base 40 plus accessories 10 plus bonus 5 gives 55, and a slot 24 value of 150 gives
     * 55*150/100 = 82 after integer truncation.
     */
    public int RPG_Status_GetSpeed(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){
    		AN=Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 6);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 15);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 15);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 15);
        	if(iBattleStatusFrame[cno][22] > 0)
        		AN += iBattleStatusValue[cno][22];
        	if(iBattleStatusFrame[cno][24] > 0)
        		AN = AN * iBattleStatusValue[cno][24] / 100;
    	}
    	else{
    		AN = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 7);
        	if(iBattleStatusFrame[cno][22] > 0)
        		AN += iBattleStatusValue[cno][22];
        	if(iBattleStatusFrame[cno][24] > 0)
        		AN = AN * iBattleStatusValue[cno][24] / 100;
    	}
    	return AN;    	
    }
    
    //(attack element)
    public int RPG_Status_GetAttributeAtk(int iDummy, int bEnemy, int cno, int bMagic) {
    	int AN = 0;
    	if(bEnemy == 0){
    		int i;
        	for(i = 0; i < 5; i++){
        		if(Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], i+26) != 0)
        			AN |= (1 << i);
        	}
        	if(bMagic >= 0){
        		for(i = 0; i < 5; i++){
        			if(Table_GetValue(0, pBinaryData[1], 15, bMagic, i+23) != 0)
        				AN |= (1 << i);
        		}
        	}
    	}
    	else
    		AN = 0;
    	return AN;    	
    }
    //(Defend element)
    public int RPG_Status_GetAttributeDef(int iDummy, int bEnemy, int iEtr, int iSt_){
    	int AN = 0;
    	int iCnt = 0;
    	if(iSt_ == 0)
    		return 100;
    	if(bEnemy == 0)
    		return 100;
    	else{
    		for(int i = 0; i < 5; i++){
    			if((iSt_ & (1 << i)) != 0){
    				AN += Table_GetValue(0, pBinaryData[4], 1, iStatus[0][iEtr], i + 11);
    				iCnt++;
    			}
    		}
    		// If iSt_ has only bits above 4, iCnt stays 0 and the method returns 0 without
    		// dividing.
    		if(iCnt > 0)
    			AN /= iCnt;
    	}
    	return AN;    	
    }
    
    /**
     * Uses base column 7, accessory column 16 and effect slot 23.
     */
    public int RPG_Status_GetSkilAtk(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){
    		AN=Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 7);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 16);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 16);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 16);
        	if(iBattleStatusFrame[cno][23] > 0)
        		AN += iBattleStatusValue[cno][23];
    	}
    	else{
    		AN = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 8);
        	if(iBattleStatusFrame[cno][23] > 0)
        		AN += iBattleStatusValue[cno][23];
    	}
    	return AN;    	
    }
    /**
     * Magic attack returns exactly the skill attack value.
     */
    public int RPG_Status_GetMagicAtk(int iDummy, int bEnemy, int cno){
    	return RPG_Status_GetSkilAtk(0, bEnemy, cno);
    }
    /**
     * The party side adds accessory column 16 with no effect slot; slot 23 is applied only on the
     * enemy side.
     */
    public int RPG_Status_GetMagicDef(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){
    		AN=Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 8);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 16);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 16);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 16);
    	}
    	else{
    		AN = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 9);
        	if(iBattleStatusFrame[cno][23] > 0)
        		AN += iBattleStatusValue[cno][23];
    	}
    	return AN;    	
    }
    
	/**
	 * Party positions come from pBinaryData[0] table 4, row iNo. Enemy positions come from
	 * formation row iBattlePosTBLNo, where X is column 2+2*iNo and Y is the next column; for
	 * example iNo 2 reads columns 6 and 7.
	 */
	public int RPG_Status_GetXPos(int iDummy, int bEnemy, int iNo){	
		int iPos;
		if(bEnemy == 0)
			iPos = Table_GetValue(0, pBinaryData[0], 4, iNo + 0, 0);
		else
			iPos = Table_GetValue(0, pBinaryData[4], 3, iBattlePosTBLNo, (iNo << 1) + 2);
		return iPos;
	}

	public int RPG_Status_GetYPos(int iDummy, int bEnemy, int iNo){	
		int iPos;
		if(bEnemy == 0)
			iPos = Table_GetValue(0, pBinaryData[0], 4, iNo + 0, 1);
		else
			iPos = Table_GetValue(0, pBinaryData[4], 3, iBattlePosTBLNo, (iNo << 1) + 3);
		return iPos;
	}
/*-------------------------------
    RPG_Status_GetSpd
-------------------------------*/
    public int RPG_Status_GetSpd(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){
    		AN=Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 6);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 15);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 15);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 15);
    	}
    	else{
    		AN = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 7);
    	}
    	return AN;    	
    }
    
/*-------------------------------
    RPG_Status_GetStr
-------------------------------*/
    public int RPG_Status_GetStr(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){
    		AN=Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 4);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 13);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 13);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 13);
    	}
    	else{
    	}
    	return AN;    	
    }
/*-------------------------------
    RPG_Status_GetVit
-------------------------------*/
    public int RPG_Status_GetVit(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){
    		AN=Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno]+1, 5);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 14);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 14);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 14);
    	}
    	else{
    	}
    	return AN;    	
    }
    
/*-------------------------------
    RPG_Status_GetAtk
-------------------------------*/
    public int RPG_Status_GetAtk(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 11);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 11);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 11);
    	}
    	else{
    		AN = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 5);
    	}
    	return AN;    	
    }
    /**
     * Party accessories column 12 only; enemies get 0.
     */
    public int RPG_Status_GetDef(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 12);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 12);
        	AN+=Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 12);
    	}else{
    	}
    	return AN;    	
    }
    
    public int RPG_Weapon_Status(int iDummy, int iNo, int iStNo){
    	return Table_GetValue(0, pBinaryData[2], 0, iNo, iStNo);    	
    }
    
/*-------------------------------
    Burst attack value
-------------------------------*/
    public int RPG_Status_GetBurstAttack(int iDummy, int bEnemy, int cno){
    	int AN = 0;
    	if(bEnemy == 0){
    		AN = Table_GetValue(0, pBinaryData[1], 16, cno+1, 5);
    	}
    	else{
    		AN = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 5);
    	}
    	return AN;    	
    	
    }
    
/*-------------------------------
    RPG_Status_SetActiveNo
-------------------------------*/
    public void RPG_Status_SetActiveNo(int iDummy){
    	int[] data = new int[5];
    	int[] num = new int[5];
    	int i;
    	int j;
    	for(i = 0; i < 5; i ++){
    		num[i] = iStatus[7][i];
    		if(num[i] >= 0)
    			data[i] = RPG_Status_GetSpeed(0, 0, num[i]);
    		else
    			data[i] = 255;
    	}
    	for(i = 0; i < 5 - 1;i ++){
    		for(j = i + 1;j < 5;j ++){
    			// Exchange sort on speed; num is swapped in step so each id stays paired with its
    			// speed.
    			if(data[i] < data[j]){
    				int k = data[i]; data[i] = data[j]; data[j] = k;
    				k = num[i]; num[i] = num[j]; num[j] = k;
    			}
    		}
    	}
    	for(i = 0; i < 5; i ++){
    		if(num[i] >= 0){
    			iBattleNextActiveGageNo[iBattleActiveGageLastIndex] = num[i];
    			iBattleActiveGageLastIndex++;
    		}
    	}
    }
	
    /**
     * Removes iNo from both party queues. From the first match onward, each entry is copied from
     * its successor; the vacated last slot then gets -1 and the count drops by one. Example:
     * [3,1,4] without 1 becomes [3,4,-1] with count 2. The copy reads index count, so each array
     * needs one slot beyond its count. If iNo is absent, nothing changes.
     */
    public void _RPGBATTLE_DEATH_CLEAR_PARTY_A(int iDummy, int iNo){

    	   int flg = 0;
    	   int i;
    	    for(i=0;i<iBattleActiveLastIndex;i++){
    	        if(iNo == iBattleNextActiveNo[i]) flg = 1;
    	        if(flg != 0)
    	            iBattleNextActiveNo[i] = iBattleNextActiveNo[i+1];
    	    }
    	    if(flg != 0){
    	        iBattleNextActiveNo[i]=-1;
    	        iBattleActiveLastIndex--;
    	    }

    	    flg = 0;
    	    for(i=0;i<iBattleActiveGageLastIndex;i++){
    	        if(iNo == iBattleNextActiveGageNo[i]) flg = 1;
    	        if(flg != 0)
    	            iBattleNextActiveGageNo[i] = iBattleNextActiveGageNo[i+1];
    	    }
    	    if(flg != 0){
        	        iBattleNextActiveGageNo[i]=-1;
        	        iBattleActiveGageLastIndex--;
    	    }
    }
    /**
     * Same removal, but only for the enemy queue; enemies have no gauge queue.
     */
    public void _RPGBATTLE_DEATH_CLEAR_ENEMY_A(int iDummy, int iNo){

 	   int flg = 0;
 	   int i;
 	    for(i=0;i<iBattleActiveLastIndexE;i++){
 	        if(iNo == iBattleNextActiveNoE[i]) flg = 1;
 	        if(flg != 0)
 	            iBattleNextActiveNoE[i] = iBattleNextActiveNoE[i+1];
 	    }
 	    if(flg != 0){
 	        iBattleNextActiveNoE[i]=-1;
 	        iBattleActiveLastIndexE--;
 	    }
    }

	/**
	 * Fills the TCB made by _TaskMake(713, iPage). _work[1..4] hold the equipment number, iAtk,
	 * iDef and the player number. _work[5..13] hold nine consecutive columns chosen by iType: 0
	 * reads pBinaryData[3] columns 6 to 14, 1 reads pBinaryData[1] table 15 columns 9 to 17, and 2
	 * reads pBinaryData[4] table 5 columns 9 to 17. Any other iType leaves _work[5..14] unset
	 * here.
	 */
	public void RPG_SpecialSet(int iDummy, int iPage, int iPlayNo, int iEquNo, int iAtk, int iDef, int iType, int iNo){
		TCB t = _TaskMake(713,iPage);
		t._work[1] = iEquNo;
		t._work[2] = iAtk;
		t._work[3] = iDef;
		t._work[4] = iPlayNo;
		if(iType == 0){
			t._work[5] = Table_GetValue(0, pBinaryData[3], 0, iNo, 6);
			t._work[6] = Table_GetValue(0, pBinaryData[3], 0, iNo, 7);
			t._work[7] = Table_GetValue(0, pBinaryData[3], 0, iNo, 8);
			t._work[8] = Table_GetValue(0, pBinaryData[3], 0, iNo, 9);
			t._work[9] = Table_GetValue(0, pBinaryData[3], 0, iNo, 10);
			t._work[10] = Table_GetValue(0, pBinaryData[3], 0, iNo, 11);
			t._work[11] = Table_GetValue(0, pBinaryData[3], 0, iNo, 12);
			t._work[12] = Table_GetValue(0, pBinaryData[3], 0, iNo, 13);
			t._work[13] = Table_GetValue(0, pBinaryData[3], 0, iNo, 14);
			t._work[14] = RPG_Status_GetEquSpecial(0, iAtk, 18);
		}
		else if(iType == 1){
			t._work[5] = Table_GetValue(0, pBinaryData[1], 15, iNo, 9);
			t._work[6] = Table_GetValue(0, pBinaryData[1], 15, iNo, 10);
			t._work[7] = Table_GetValue(0, pBinaryData[1], 15, iNo, 11);
			t._work[8] = Table_GetValue(0, pBinaryData[1], 15, iNo, 12);
			t._work[9] = Table_GetValue(0, pBinaryData[1], 15, iNo, 13);
			t._work[10] = Table_GetValue(0, pBinaryData[1], 15, iNo, 14);
			t._work[11] = Table_GetValue(0, pBinaryData[1], 15, iNo, 15);
			t._work[12] = Table_GetValue(0, pBinaryData[1], 15, iNo, 16);
			t._work[13] = Table_GetValue(0, pBinaryData[1], 15, iNo, 17);
			// For iType 1, iAtk is used as an enemy slot index into iStatus[0].
			t._work[14] = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][iAtk], 19);
		}
		else if(iType == 2){
			t._work[5] = Table_GetValue(0, pBinaryData[4], 5, iNo, 9);
			t._work[6] = Table_GetValue(0, pBinaryData[4], 5, iNo, 10);
			t._work[7] = Table_GetValue(0, pBinaryData[4], 5, iNo, 11);
			t._work[8] = Table_GetValue(0, pBinaryData[4], 5, iNo, 12);
			t._work[9] = Table_GetValue(0, pBinaryData[4], 5, iNo, 13);
			t._work[10] = Table_GetValue(0, pBinaryData[4], 5, iNo, 14);
			t._work[11] = Table_GetValue(0, pBinaryData[4], 5, iNo, 15);
			t._work[12] = Table_GetValue(0, pBinaryData[4], 5, iNo, 16);
			t._work[13] = Table_GetValue(0, pBinaryData[4], 5, iNo, 17);
			t._work[14] = RPG_Status_GetEquSpecial(0, iAtk, 18);
		}
	}
	
	/**
	 * 38 effect slots per character. A positive frame count means the effect is active, and slots
	 * 21 to 24 feed the stat getters above.
	 */
	static int[][] iBattleStatusFrame;
	static int[][] iBattleStatusValue;
	public void RPG_Special_FrameClear(int iDummy, int cno){
		for(int i = 0; i < 38; i ++){
			iBattleStatusFrame[cno][i] = 0;
		}
	}
	/**
	 * Call once per tick. Counts stop at 0, so an effect ends after iFrame calls.
	 */
	public void RPG_Special_FrameCount(int iDummy, int cno){
		for(int i = 0; i < 38; i ++){
			if(iBattleStatusFrame[cno][i] > 0){
				iBattleStatusFrame[cno][i] --;
			}
		}
	}

	/**
	 * Overwrites the slot, so a new effect replaces the old one rather than stacking; iFrame 0
	 * sets it inactive.
	 */
	public void RPG_Special_FrameSet(int iDummy, int cno, int iType, int iVal, int iFrame){
		iBattleStatusFrame[cno][iType] = iFrame;
		iBattleStatusValue[cno][iType] = iVal;
	}


/*-------------------------------
	RPG_Active_Clear(cno);
-------------------------------*/
	public void RPG_Active_Clear(int iDummy, int iPin, int iEnemy){
		if((iStatus[5][iEnemy] & 0x2) != 0){
			iStatus[5][iEnemy] &= (~0x2);
			iBattleFlag &= (~0x2);
			_TKilx(0x70f14, 0x70f18);
			_TKilx(0x70700, 0x70710);
			_TKilx(0x70ff0, 0x70ff1);
			_TFlag(0x70f00, 0x70f00 + 10, 0, -97, 0);
			_TFlag(0x70a00, 0x70a00 + 2, 0, -97, 0);
			_TFlag(0x70b00, 0x70b00 + 0xff, 0, -97, 0);
		}
		if((iStatus[5][iEnemy] & 0x10_0000) != 0){
			iStatus[5][iEnemy] &= (~0x10_0000);
			iBattleFlag &= (~0x10_0000);
		}
		
		iStatus[5][iEnemy] &= (~0x100);
		iStatus[4][iEnemy] = 0;
		SceneValue[iPin + 79] = 0;

		_RPGBATTLE_DEATH_CLEAR_PARTY_A(0, iEnemy);
	}

	/**
	 * _TKilx is called on id 0x70300+iEnemy before _TaskMake reuses that same id when iFlg is 0;
	 * any nonzero iFlg skips the task creation.
	 */
	public void RPG_Active_Change(int iDummy, int iPin, int iEnemy,int iFlg){
		_TKilx(0x70300+iEnemy,0x70300+iEnemy);
	    if(iFlg==0){
			TCB t = _TaskMake(429,0x70300+iEnemy);
			t._work[1] = iPin;
			t._work[2] = iEnemy;
	    }
	}

	/**
	 * Queues of character ids; each last-index field counts the valid entries in its queue, and
	 * unused slots hold -1 after a removal.
	 */
	static int[] iBattleNextActiveNo;
	static int[] iBattleNextActiveGageNo;
	static int[] iBattleNextActiveNoE;
	static int iBattleActiveLastIndex;
	static int iBattleActiveGageLastIndex;
	static int iBattleActiveLastIndexE;
/*-------------------------------
    RPG_Charctor_Check
-------------------------------*/
	public int RPG_Charctor_Check(int iDummy, int iChr){
		for(int i=0;i<7;i++){
			if(iChr == iStatus[7][i]) return(1);
		}
		return(0);
	}

	/**
	 * One shared bit array. Type 2 flags start at bit 0, type 1 at bit 8 and type 0 at bit 40.
	 * Example: type 0, iNo 10 is byte 50>>3 = 6, bit 10&7 = 2, which is overall bit 50.
	 */
	static byte[] bItemListFlag;
	static int[] iReferenceMax;
	/**
	 * Returns the masked bit itself, for example 4, not 1, so callers should test it against zero.
	 */
	public int RPG_Reference_GetFlag(int iDummy, int iType, int iNo){
		int uAn = 0;
		switch(iType){
		case 0:
			uAn = (bItemListFlag[(iNo+40)>>3] & (1 << (iNo & 7)));
			break;
		case 1:
			uAn = (bItemListFlag[(iNo+8)>>3] & (1 << (iNo & 7)));
			break;
		case 2:
			uAn = (bItemListFlag[iNo >> 3] & (1 << (iNo & 7)));
			break;
		}
		return uAn;
	}
	
	/**
	 * Types 0 and 1 set the bit only when the item's table flag column (1 or 17) is nonzero; type
	 * 2 always sets it.
	 */
	public void RPG_Reference_SetFlag(int iDummy, int iType, int iNo){
		switch(iType){
		case 0:
			if(Table_GetValue(0, pBinaryData[2], 0, iNo, 1) != 0)
				bItemListFlag[(iNo + 40)>>3] |= (1 << (iNo & 7));
			break;
		case 1:
			if(Table_GetValue(0, pBinaryData[3], 0, iNo, 17) != 0)
				bItemListFlag[(iNo + 8) >>3] |= (1 << (iNo & 7));
			break;
		case 2:
			bItemListFlag[iNo >> 3] |= (1 << (iNo & 7));
			break;
		}
	}
	
	/**
	 * Counts flagged rows per category. pBinaryData[2] rows 1 to 0x8c use column 2 as the category
	 * and column 1 as the flag, counted at index 0+category. pBinaryData[3] rows 1 to 0x1d use
	 * column 18 and a flag equal to exactly 1, counted at index 4+category. Each loop stops at the
	 * first negative category.
	 */
	public void RPG_ReferenceMax_Init(int iDummy){
		int an;
		for(an = 0; an < 6; an ++)
			iReferenceMax[an] = 0x0;
		for(int i = 1; i < 0x08d; i ++){
			an = Table_GetValue(0, pBinaryData[2], 0, i, 2);
			int iFlg = Table_GetValue(0, pBinaryData[2], 0, i, 1);
			if(an < 0)
				break;
			if(iFlg != 0){
				iReferenceMax[0+an] ++;
			}
		}
		// Overwrites any count the first loop left at index 3.
		iReferenceMax[3] = 8;
		for(int i = 1; i < 0x1e; i ++){
			an = Table_GetValue(0, pBinaryData[3], 0, i, 18);
			int iFlg = Table_GetValue(0, pBinaryData[3], 0, i, 17);
			if(an < 0)
				break;
			if(iFlg == 1){
				iReferenceMax[4+an] ++;
			}
		}
	}
}
