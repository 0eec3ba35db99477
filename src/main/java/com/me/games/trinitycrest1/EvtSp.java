/*
 * Mutable record of one event sprite's state, with package-private fields read and written
 * directly by other code.
 */
package com.me.games.trinitycrest1;

public final class EvtSp {
 		int 	iNo;
 		int 	iState;
 		int 	iFlags;
 		int 	iHitXOff;
 		int 	iHitYOff;
 		int 	iHitW;
 		int 	iHitH;
 		int 	iMCharNo;
 		int 	iMCharNoBuf;
 		/**
 		 * Arrays here and below are allocated per instance with fixed lengths (14, 3, 3, 5, 18, 4,
 		 * 4), so indexes past those throw.
 		 */
 		int[] 	iActStatus = new int[14];
 		int 	iMActionNo;
 		int 	iEvtNowAdr;
 		int 	iEvtAdrPage;
 		int 	iEvtNowPos;
 		int 	iEvtPageNo;
 		int 	iEvtPageMax;
 		int 	iEvtLocalPross;
 		int 	iEvtManejerType;
 		int[] 	iEvtAdrManejer = new int[3];
 		int[] 	iEvtPageEventMax = new int[3];
 		int[] 	iWork = new int[5];
    	int 	iDirection;
 	    int[] 	iActWork = new int[18];
 	   	int[] 	iMDirection = new int[4];
 	   	int[] 	iMWork = new int[4];
 	   	int 	iEvtDataNo;
 	    int 	iXpos;
 	  	int 	iYpos;
 	   	byte 	bMapHit;
 }
