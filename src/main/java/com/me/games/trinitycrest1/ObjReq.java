/*
 * Mutable record for one drawable object: image, palette, source rectangle, screen position,
 * priority and sprite action counters, plus next, prev and parent references for chaining objects.
 * Fields are package-private and used directly.
 */
package com.me.games.trinitycrest1;

public final class ObjReq {
	int img;
    int pal;
    int imgw;
    int imgh;
    int imgx;
    int imgy;
    int x;
    int y;
    int acttype;
    int ano;
    int offsetx;
    int offsety;
    int prio;
    /**
     * The nine link slots start as null until filled; LinkData and work are zero-filled per
     * instance.
     */
    ObjReq lnk[] = new ObjReq[9];

    int basex;
    int basey;
 
    int iAlpha;
    
    int iFlags;
    int iLinkNum;
	int[] LinkData = new int [9];
	int[] work = new int [8];
    /**
     * next, prev and parent all start null.
     */
    ObjReq	next;
    ObjReq	prev;
    ObjReq	parent;
    int wObjFlag;
    int wActFlag;
    
    
    int iEventNo;
    
    int iDataOffset;
    int iActPrio;
    int iDrawFlag;
    int iSprProjNo;
    int iSprDataNo;
    int iTaskPrio;
    
    int iSprAdrFrame;
    int iSprAdrAction;
    
    int iSprActionNo;
   
    int iSprActionFrame;
    int iSprActionFrameCnt;
    int iSprActionFrameMax;
    
    int iSprActionFrameWait;
    
    int iSprActionEnd;
   
    int iSprActionPartsMax;
    
    int iSprActionLoop;
    int iSprActionLoopCnt;
    
    int iSprActionXSpeed;
    int iSprActionYSpeed;
    
    int iSprActionXSpeedAdd;
    int iSprActionYSpeedAdd;
    
    int iSprActionXBase;
    
    int iSprActionYBase;
   
    int iSprActionX;
    
    int iSprActionY;
         
}
