/*
 * Holds, in static fields shared by every instance, the state of a tile-map RPG: parsed map packs,
 * event-move records, scene scripts, per-event flag bytes and party status, all read from
 * little-endian binary packs. Setup methods parse those packs into parallel arrays indexed by map
 * or event number, and release methods drop the buffers and reset the indices to -1.
 * RPG_EventScene_Setup drives a scene change: it reads the scene record picked by iSetupNo, clears
 * the previous scene's tasks, sprites and images, loads the map and spawns tasks whose _work slots
 * carry their parameters. The status getters add equipment entries and timed battle modifiers to
 * values looked up in the pBinaryData tables. Buffers must be loaded before they are parsed:
 * pScene before a scene setup, and pEventMove before an action lookup.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    static EvtSp PlayerStatus;
    static boolean bClrBack;
    static boolean bTaskRepeat;
    static int bTelepo;
    /**
     * Length and read cursor of the current table cell, expected to be filled in by Table_GetPos;
     * Table_StringToNumber moves iBinDataPos forward as it reads, so only one lookup can use them
     * at a time.
     */
    static int iBinDataLength;
    static int iBinDataPos;
    static int iControllerType;
    static int iEventMoveActionCnt;
    static int iEventMoveProjNo;
    static int iEventMoveSprNo;
    static int iFadeCol;
    static int iFadeNo;
    static int iMapBGM;
    static int iMapEncntNo;
    static int iMapEncountPar;
    static int iMapEncountTime;
    static int iMapID;
    static int iMapLocation;
    static int iMapNo;
    static int iMapNoOld;
    static int iMapPlayAuto;
    static int iMapWorldLayer;
    static int iSaveSuspend;
    static int iSaveSuspendXpos;
    static int iSaveSuspendYpos;
    static int iSceneControllerType;

    /**
     * Picks which scene record in pScene RPG_EventScene_Setup reads.
     */
    static int   iSetupNo        = 0;

    public static byte[] pScene;

    public static byte[] pSceneTextData;

    /**
     * Base slots in bmp; RPG_Map_SetImage adds a map image number to ImageIndex[2] to find that
     * image's texture slot.
     */
    static int[] ImageIndex = new int[16];
    /**
     * Filled from bits 0 and 1 of scene header byte 8, so element 0 holds 0 or 1 while element 1
     * holds 0 or 2.
     */
    static int[] iTelepo;

    static EvtSp[] EvtStatus;

    static int[][] iStatus;
    /**
     * Held count per item; condition type 4 in RPG_EventScene_CondCheck treats 99 as a full stack.
     */
    static byte[] iRpgItem;
    /**
     * Indexed [character][slot 0..2] and holding a row number in pBinaryData[2];
     * RPG_Status_GetEquSpecial counts a slot only when this value is above 0.
     */
    static int[][] iRpgPutAccessorie;
    public static byte[][] pBinaryData;
    public static byte[][] pMapData;
    /**
     * Per-map arrays indexed by map number, filled by RPG_Map_Setup and set to -1 by
     * RPG_Map_Release; the two-dimensional ones add a layer index, and iMapDataPosLayer and
     * iMapDataPosStatus hold byte offsets into pMapData.
     */
    static int[] iMapDataLayerCnt;
    static int[] iMapDataX;
    static int[] iMapDataY;
    static int[] iMapDataTrans;
    static int[][] iMapDataDrawType;
    static int[][] iMapDataDrawX;
    static int[][] iMapDataDrawY;
    static int[][] iMapDataImageNo;
    static int[][] iMapDataPosLayer;
    static int[] iMapDataPosStatus;
    /**
     * One flag per map image number; RPG_Map_ImageFlagClr clears only the first 50 entries.
     */
    static byte[] bMapDataImageFlag;
    /**
     * Only element 0 is written in this code, holding the map that the current scene shows.
     */
    static int[] iMapDataNo;
    static int[] iMapX;
    static int[] iMapY;
    static int[] iMapLX;
    static int[] iMapLY;
    public static byte[][] pEventMove;
    static int[] iEventMoveDirection;
    public static byte[][] pSceneEvent;
    /**
     * Timed battle modifiers indexed [character][effect]; a value counts only while its frame
     * counter is above 0.
     */
    static int[][] iBattleStatusFrame;
    static int[][] iBattleStatusValue;
    private static AndroidGLTexture[] bmp;
    GL10 _gl = null;

    /**
     * Queues task 54 with its parameters in _work; slots 2 and 3 are left as _TaskMake returns
     * them.
     */
    void Table_String(int iDummy,int tp,int op,int x,int y,int col,int binno,int page,int row,int clum)
    {
        TCB t = _TaskMake(54, tp);
        t._work[0]=0;
        t._work[1]=col;
        t._work[4]=op;
        t._work[5]=x;
        t._work[6]=y;
        t._work[7]=binno;
        t._work[8]=page;
        t._work[9]=row;
        t._work[10]=clum;
    }

    /**
     * Parses an ASCII decimal cell. For "-42" the flag is set, val goes 4 then 42, and -42 is
     * returned. A '-' anywhere but first, or any other non-digit, makes the result 0, and so does
     * an empty cell.
     */
    int Table_StringToNumber(int iDummy,int no,int page,int row,int clm)
    {
        int iStr;
        int flag = 0;
        int val = 0;

        Table_GetPos(0, pBinaryData[no], page, row, clm);
        for(int i=0;i<iBinDataLength;i++){
            iStr = pBinaryData[no][iBinDataPos]&0xff;
            iBinDataPos++;

            if(i == 0 && iStr == '-'){
                flag = 1;
            }else if((iStr >= '0' && iStr <= '9') == false){
                return 0;				
            }else {
            	val = val *10 + (iStr - '0');
            }
        }
        if(flag != 0){
        	val *= -1;
        }

        return val;
    }

    /**
     * Hit-tests a point against rectangles stored as rows start to start+size-1 of table 0x14 in
     * pBinaryData[1], with columns x, y, w, h. The first match wins, and its index relative to
     * start is returned. The comparisons are strict, so a rectangle with x=10 and w=20 hits only
     * for x from 11 to 29. A negative coordinate or a miss returns -1.
     */
    int Check_TouchIndex(int iDummy,int x,int y,int start,int size)
    {
        int end = start + size;

        if(x < 0 || y < 0)return -1;
        for(int i=start;i<end;i++){
            int _x = Table_GetValue(0, pBinaryData[1], 0x14, i, 0);
            int _y = Table_GetValue(0, pBinaryData[1], 0x14, i, 1);
            int _w = Table_GetValue(0, pBinaryData[1], 0x14, i, 2);
            int _h = Table_GetValue(0, pBinaryData[1], 0x14, i, 3);

            if(_x < x && _x + _w > x){
                if(_y < y && _y + _h > y){
                    return i - start;
                }
            }
        }
        return -1;
    }

    static byte[] bCharImageList;

    /**
     * Reads a 16-bit entry count, then one 4-byte entry (count, offset) per list, then the 16-bit
     * image numbers, where offset counts 2-byte units. With max=10, list 3's entry is at byte 14
     * and its images start at 2+40+offset*2. Each value is sign-extended through the short cast.
     */
    void ImageList_Release(int iDummy,int no)
    {
        int imageno;
        if(bCharImageList == null)return;

        int max = (short)((bCharImageList[0] & 0xff) | ((bCharImageList[1] & 0xff) << 8));
        int count = (short)((bCharImageList[(no << 2) + 2] & 0xff) | ((bCharImageList[(no << 2) + 2 + 1] & 0xff) << 8));
        int offset = (short)((bCharImageList[(no << 2) + 2 + 2] & 0xff) | ((bCharImageList[(no << 2) + 2 + 2 + 1] & 0xff) << 8));
        int ipos = 2 + (max << 2) + (offset << 1);

        for (int i = 0; i < count; i++) {
            imageno = (short)((bCharImageList[ipos] & 0xff) | ((bCharImageList[ipos + 1] & 0xff) << 8));
            ReleaseImageOne(0, 3, imageno);
            ipos += 2;
        }
    }

    /**
     * Parses the map's header and layer table, loading the pack only if it is not cached. Each
     * layer has 4 header bytes and then X*Y*2 tile bytes, and the status block follows the last
     * layer.
     */
    public void RPG_Map_Setup(int iDummy,int mapno)
    {
        int iMapDataIndex;
        int iMapDataNo;

        if(pMapData[mapno] == null){
            // Maps come 16 to a pack file, so map 37 is entry 5 of pack 2. The local iMapDataNo
            // hides the static array of the same name and is only the entry index here.
            iMapDataIndex = mapno >> 4;
            iMapDataNo = mapno - (iMapDataIndex << 4);
            pMapData[mapno] = GetPack_File(0, "map00" + InttoString(2, iMapDataIndex), iMapDataNo);
        }

        // 0 レイヤー数
        // 1 X
        // 2 Y
        // 3 Trans
        // ----------------
        // レイヤー情報 (レイヤーごと)
        // 0 画像
        // 1 描画タイプ
        // 2 描画X
        // 3 描画Y
        // 以降 X * Y * 2 バイトのレイヤーデータ
        // ----------------
        // 最後にステータス
        if(pMapData[mapno] != null){
            int size;
            int pos;
            iMapDataLayerCnt[mapno] = (int)(pMapData[mapno][0]&0xff);
            iMapDataX[mapno] = (int)(pMapData[mapno][1]&0xff);
            iMapDataY[mapno] = (int)(pMapData[mapno][2]&0xff);
            iMapDataTrans[mapno] = (int)(pMapData[mapno][3]&0xff);

            pos = 4;
            // switch (1) always runs its default branch.
            switch (1) {
            default:
                // For a 20x15 map, size is 600: layer 0's header is at 4 and its tiles at 8, and
                // layer 1's header is at 608.
                size = iMapDataX[mapno] * iMapDataY[mapno] * 2;
                for (int i = 0; i < iMapDataLayerCnt[mapno]; i++) {
                    iMapDataImageNo[mapno][i] = (int)(pMapData[mapno][pos]&0xff);
                    pos++;
                    iMapDataDrawType[mapno][i] = (int)(pMapData[mapno][pos]&0xff);
                    pos++;
                    iMapDataDrawX[mapno][i] = (int)(pMapData[mapno][pos]&0xff);
                    pos++;
                    iMapDataDrawY[mapno][i] = (int)(pMapData[mapno][pos]&0xff);
                    pos++;
                    // Records where this layer's tile data begins, just past its 4-byte header.
                    iMapDataPosLayer[mapno][i] = pos;
                    pos += size;
                }
            }

            iMapDataPosStatus[mapno] = pos;
        }
    }

    public void RPG_Map_Release(int iDummy,int mapno)
    {
        pMapData[mapno] = null;

        iMapDataLayerCnt[mapno] = -1;
        iMapDataX[mapno] = -1;
        iMapDataY[mapno] = -1;
        // Resets seven layer slots, so the layer arrays' second dimension must be at least 7.
        for (int i = 0; i < 7; i++) {
            iMapDataImageNo[mapno][i] = -1;
            iMapDataPosLayer[mapno][i] = -1;
        }

        iMapDataPosStatus[mapno] = -1;
    }

    public void RPG_Map_ReleaseALL(int iDummy)
    {
        // Covers map numbers 0 to 155.
        for (int i = 0; i < 156; i++) {
            RPG_Map_Release(0, i);
        }
    }

    /**
     * Marks each used map image and loads its texture only when bmp reports -1 from GetImage, so
     * textures already in place are kept.
     */
    public void RPG_Map_SetImage(int iDummy,int mapno)
    {
        int imageNo;
        for (int i = 0; i < iMapDataLayerCnt[mapno]; i++) {
            // Layers with a negative image number are skipped without being flagged.
            if (iMapDataImageNo[mapno][i] < 0)continue;
            imageNo = ImageIndex[2] + iMapDataImageNo[mapno][i];
            bMapDataImageFlag[iMapDataImageNo[mapno][i]] = 1;
            if (bmp[imageNo].GetImage() != -1)continue;
            byte[] work = ReadData_ResBin(0, "map00" + InttoString(4, iMapDataImageNo[mapno][i]));
            if(work != null)bmp[imageNo].loadTexture(_gl,work, 0, work.length, true);
        }
    }

    public void RPG_Map_ImageFlagClr(int iDummy)
    {
        for (int i = 0; i < 50; i++) {
            bMapDataImageFlag[i] = 0;
        }
    }

    public void RPG_Map_ReleaseImage(int iDummy)
    {
        ReleaseImage(0, 2);
    }

    public void RPG_Map_ReleaseImageFlag(int iDummy)
    {
    }

    public void RPG_Move_Setup(int iDummy)
    {
        byte[] buf;
        int count;

        // Fills only the empty slots, so records loaded earlier stay as they are.
        buf = ReadData_ResBin(0, "evtmove");

        count = GetPack_Count(0, buf, 0);

        for (int i = 0; i < count; i++) {
            if (pEventMove[i] == null) {
                pEventMove[i] = GetPack_Binary(0, buf, i);
            }
        }
    }

    public void RPG_Move_Release(int iDummy)
    {
        for (int i = 0; i < 128; i++) {
            pEventMove[i] = null;
        }
    }

    /**
     * A move record holds a 2-byte project number, a 2-byte sprite number and a 1-byte action
     * count, then 8-byte action entries. Action 2 starts at 16+5=21, and its first four bytes go
     * to iEventMoveDirection. actionNo is not checked against the count.
     */
    public void RPG_Move_GetActionNo(int iDummy,int moveNo,int actionNo)
    {
        int iActionStart;
        int iPos = 0;

        iEventMoveProjNo = (short)((pEventMove[moveNo][iPos]&0xff) | ((pEventMove[moveNo][iPos + 1]&0xff) << 8));
        iPos += 2;
        iEventMoveSprNo = (short)((pEventMove[moveNo][iPos]&0xff) | ((pEventMove[moveNo][iPos + 1]&0xff) << 8));
        iPos += 2;
        iEventMoveActionCnt = (int)(pEventMove[moveNo][iPos]&0xff);
        iPos += 1;
        iActionStart = iPos;

        iPos = (actionNo << 3) + iActionStart;

        iEventMoveDirection[0] = (int)(pEventMove[moveNo][iPos + 0]&0xff);
        iEventMoveDirection[1] = (int)(pEventMove[moveNo][iPos + 1]&0xff);
        iEventMoveDirection[2] = (int)(pEventMove[moveNo][iPos + 2]&0xff);
        iEventMoveDirection[3] = (int)(pEventMove[moveNo][iPos + 3]&0xff);
    }

    /**
     * One byte per event, with its flags in bits 0 to 7.
     */
    static byte[] bEventFlag;

    public void RPG_Text_Setup(int iDummy)
    {
        pSceneTextData = null;
        pSceneTextData = ReadData_ResBin(0, "evttxt");
    }

    public void RPG_Text_Release(int iDummy)
    {
        pSceneTextData = null;
    }

    public void RPG_Scene_Setup(int iDummy)
    {
        pScene = null;
        pScene = ReadData_ResBin(0, "evtscene");
    }

    public void RPG_SceneEvent_Release(int iDummy)
    {
        for (int i = 0; i < 64; i++) {
            pSceneEvent[i] = null;
        }
    }

    public void RPG_Scene_Release(int iDummy)
    {
        pScene = null;
    }
    static int iEvtCnt = 0;

    /**
     * Header layout from iBase: event count at 0, map number at 4, auto-play at 6, BGM at 7, the
     * teleport bits in byte 8, world layer at 9, flags at 10 to 12, encounter number, time and map
     * id at 13 to 15, and event records located from offset 16.
     */
    void RPG_EventScene_Setup(int iDummy,int x,int y,int dire)
    {
        int iPos = 0;
        int iBase;
        int evtNo;

        iBase = GetPack_Pos(0, pScene, iSetupNo, 0);

        iEvtCnt = (short)((pScene[iBase + iPos + 0]&0xff) | ((pScene[iBase + iPos + 1]&0xff) << 8));
        iPos += 4;
        iMapNo = (short)((pScene[iBase + iPos]&0xff) | ((pScene[iBase + iPos + 1]&0xff) << 8));
        iPos += 2;
        iMapPlayAuto = (int)(pScene[iBase + iPos]&0xff);
        iPos += 1;
        iMapBGM = (int)(pScene[iBase + iPos]&0xff);
        iPos += 1;
        iMapWorldLayer = (int)(pScene[iBase + iPos + 1]&0xff);
        iPos += 2;
        int FlagSpec = (int)(pScene[iBase + iPos]&0xff);
        iPos += 1;
        int FlagSoft1 = (int)(pScene[iBase + iPos]&0xff);
        iPos += 1;
        int FlagSoft2 = (int)(pScene[iBase + iPos]&0xff);
        iPos += 1;
        iMapEncntNo = (int)(pScene[iBase + iPos]&0xff);
        iPos += 1;
        iMapEncountTime = (int)(pScene[iBase + iPos]&0xff);
        iPos += 1;
        iMapID = (int)(pScene[iBase + iPos]&0xff);
        iPos += 1;
        iTelepo[0] = (pScene[iBase + 8]&0xff) & 0x01;
        iTelepo[1] = (pScene[iBase + 8]&0xff) & 0x02;

        iSaveSuspendXpos = x;
        iSaveSuspendYpos = y;

        iMapWorldLayer = 1;

        iMapEncountPar = 0x0f00;

        iSaveSuspend = 1;

        // The range 0x60000–0x60fff covers every task id this method creates below, and it is
        // passed before any of them are made.
        _TKilx(0x60000,0x60fff);
        ClrFlagsRange(0, 0, 99);
        _RPG_BGM_PLAY(0,iMapBGM);

        // The old map is released only when the number changes, so re-entering the same map keeps
        // its parsed data cached.
        if (iMapNoOld != iMapNo) {
            RPG_Map_Release(0,iMapNoOld);
            iMapNoOld = iMapNo;
        }

        Sprite_Release(0, 2);
        Sprite_Release(0, 3);
        Sprite_Release(0, 4);
        Sprite_Release(0, 5);
        Sprite_Release(0, 6);
        Sprite_Release(0, 7);

        Sprite_ReleaseImage(0, 1);
        Sprite_ReleaseImage(0, 2);
        Sprite_ReleaseImage(0, 3);
        Sprite_ReleaseImage(0, 4);
        Sprite_ReleaseImage(0, 5);
        Sprite_ReleaseImage(0, 6);
        Sprite_ReleaseImage(0, 7);

        RPG_Map_ReleaseImage(0);

        // The map number is read as a signed short, so a negative value means the scene has no
        // map, and no map task or setup happens.
        if (iMapNo >= 0) {
            TCB t = _TaskMake(522, 0x60250);
            t._work[0] = 0x40020;
            t._work[1] = 0x40e00;
            t._work[2] = iMapNo;
            t._work[3] = 0;
            t._work[4] = 0;
            t._work[5] = 0;
            RPG_Map_Setup(0,iMapNo);
            iMapDataNo[0] = iMapNo;
            iMapX[0] = 0;
            iMapY[0] = 0;
            iMapLX[0] = 0;
            iMapLY[0] = 0;
        }

        if (iFadeNo > 0) {
            TCB t = _TaskMake(706, 0x70100);
            t._work[0] = 0x70e00;
            t._work[1] = iFadeNo;
            t._work[2] = 0;
            t._work[3] = 0;

            t._work[4] = FlagSoft1;
            t._work[5] = FlagSoft2;
            // Only the colour slot depends on iFadeCol: 0 keeps black and any other value gives
            // 0x00ffffff.
            if (iFadeCol == 0) {
                t._work[3] = 0;
            } else {
                t._work[3] = 0x00ffffff;
            }
        }

        PlayerStatus.iState = 0;
        // Parks the player at -128,-128 until a later task positions it.
        PlayerStatus.iXpos = -128;
        PlayerStatus.iYpos = -128;

        // Manual scenes hand the tile position and direction to task 534. Auto-play scenes set the
        // scroll directly in pixels at 32 per tile, so x=5 gives 160. Both start task 717 at
        // 0x60100.
        if (iMapPlayAuto == 0) {
            TCB w = _TaskMake(534, 0x60200);
            w._work[0] = x;
            w._work[1] = y;
            w._work[2] = dire;
            iControllerType = 1;

            _TaskMake(717, 0x60100);
            iSceneControllerType = 1;
        } else {
            iMapX[0] = x * 32;
            iMapY[0] = y * 32;
            iMapLX[0] = 0;
            iMapLY[0] = 0;
            iControllerType = 2;
            bTelepo = 0;

            _TaskMake(717, 0x60100);
            iSceneControllerType = 2;
        }

        // Clears all 64 slots first, so slots past iEvtCnt stay null. iEvtCnt above 64 would
        // overrun pSceneEvent's cleared range.
        for (evtNo = 0; evtNo < 64; evtNo++) {
            pSceneEvent[evtNo] = null;
        }

        for (evtNo = 0; evtNo < iEvtCnt; evtNo++) {
            iPos = GetPack_Pos(0, pScene, evtNo, iBase + 16);

            EvtStatus[evtNo].iXpos = (short)((pScene[iPos + 0]&0xff) | ((pScene[iPos + 1]&0xff) << 8));
            EvtStatus[evtNo].iYpos = (short)((pScene[iPos + 2]&0xff) | ((pScene[iPos + 3]&0xff) << 8));
            EvtStatus[evtNo].iNo= (short)((pScene[iPos + 4]&0xff) | ((pScene[iPos + 5]&0xff) << 8));

            iPos += 6;

            // The top bits pick the event pack and the low 9 bits the entry, so iNo=1030 loads
            // entry 6 of pack 2.
            int evtGroupNo = EvtStatus[evtNo].iNo >> 9;
            int evtDataNo = EvtStatus[evtNo].iNo & 0x01ff;
            pSceneEvent[evtNo] = GetPack_File(0, "evt" + InttoString(2, EvtStatus[evtNo].iNo >> 9), evtDataNo);

            // Event task ids are 8 apart, so event 3 gets 0x60318, inside the range cleared above.
            TCB pp = _TaskMake(477, 0x60300 + (evtNo << 3));
            pp._work[0] = 0;
            pp._work[1] = evtNo;
        }

        bClrBack = true;
        iMapLocation = 0;

       bTaskRepeat = true;
    }

    /**
     * Compares bit no of the event's flag byte with cmp. Only cmp 0 or 1 can match: with no=3 and
     * a byte of 0x08, cmp 1 gives 8==8 and returns true. A no of 8 or more always returns false.
     */
    public boolean RPG_EventScene_CheckFlags(int iDummy,int evtNo,int no,int cmp)
    {
    	int flag;
        if (no < 8) {
            flag = bEventFlag[evtNo];
            if (((1 << no) & flag) == (cmp << no))return true;
        }
        return false;
    }

    /**
     * Returns 0 when the condition holds and 1 otherwise, the reverse of a boolean. Unknown types,
     * and unknown val1 values in type 4, return 1.
     */
    public int RPG_EventScene_CondCheck(int iDummy,int evtNo,int type,int val0,int val1,int val2)
    {
        int ret = 1;

        switch (type) {
        case 0://無条件
            ret = 0;
            break;
        case 1:
            if (RPG_EventScene_CheckFlags(0, evtNo, val0, val1)) {
                ret = 0;
            }
            break;
        case 2:
            if (CheckFlags(0, val0, val1)) {
                ret = 0;
            }
            break;
        case 3:
            if (CheckVul(0, 0, val0, 1, val2, 0, val1)) {
                    ret = 0;
            }
            break;
        case 4:
            switch (val1) {
            case 0:	//アイテム持っているか
                if (iRpgItem[val0] > 0) {
                    ret = 0;
                }
                break;
            case 1:	//アイテム持っていないか
                if (iRpgItem[val0] <= 0) {
                    ret = 0;
                }
                break;
            case 2:	//所持数最大か
                if (iRpgItem[val0] >= 99) {
                    ret = 0;
                }
                break;
            case 3:	//所持数が満タンではないか
                if (iRpgItem[val0] < 99) {
                    ret = 0;
                }
                break;
            }
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * A no of 8 or more is ignored.
     */
    public void RPG_EventScene_SetFlags(int iDummy,int evtNo,int no,int on)
    {
        if (no < 8) {
            if (on == 0) {
                bEventFlag[evtNo] &= ~(1 << no);
            } else {
                bEventFlag[evtNo] |= (1 << no);
            }
        }
    }

    /**
     * Counts the slots in row 7 of iStatus that are non-negative, over 7 party positions.
     */
    public int RPG_PartyCount(int iDummy)
    {
        int cnt = 0;
        for (int i = 0; i < 7; i++) {
            if (iStatus[7][i] >= 0)cnt++;
        }
        return cnt;
    }

    /**
     * Swaps 0 with 2 and 1 with 3; any other value is returned unchanged.
     */
    public int RPG_EventScene_GetDirectionFlip(int iDummy,int direction)
    {
        switch (direction) {
        case 0:
            direction = 2;
            break;
        case 1:
            direction = 3;
            break;
        case 2:
            direction = 0;
            break;
        case 3:
            direction = 1;
            break;
        }
        return direction;
    }

    /**
     * For each equipped slot, checks two (type, value) column pairs, 17/18 and 19/20, of that
     * accessory's row, and sums the values whose type matches. j=1 reads columns 19 and 20.
     */
    public int RPG_Status_GetEquSpecial(int iDummy,int cno,int type)
    {
        int _type;
        int val = 0;

        for (int i = 0; i < 3; i++) {
            if (iRpgPutAccessorie[cno][i] > 0) {
                for (int j = 0; j < 2; j++) {
                    _type = Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][i], (j << 1) + 17);
                    if (_type == type) {
                        val += Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][i], (j << 1) + 18);
                    }
                }
            }
        }
        return val;
    }

    /**
     * Type 0 reads page cno+1 at row iStatus[9][cno]+1, which is the row RPG_Status_GetHPMaxSave
     * reads for lv, and adds equipment special 3. Any other type reads column 4 of row
     * iStatus[0][cno] in pBinaryData[4], with no equipment bonus.
     */
    public int RPG_Status_GetHPMax(int iDummy,int type,int cno)
    {
        int val;

        if (type == 0) {
            val = Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno] + 1, 2);
            val += RPG_Status_GetEquSpecial(0,cno, 3);
        } else {
            val = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 4);
        }
        return val;
    }

    public int RPG_Status_GetHPMaxSave(int iDummy,int cno,int lv)
    {
        return Table_GetValue(0, pBinaryData[1], cno+1, lv + 1, 2);
    }

    /**
     * Works like RPG_Status_GetHPMax with column 3 and equipment special 4, but any type other
     * than 0 returns 0.
     */
    public int RPG_Status_GetMPMax(int iDummy,int type,int cno)
    {
        int val = 0;

        if (type == 0) {
            val = Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno] + 1, 3);
            val += RPG_Status_GetEquSpecial(0,cno, 4);
        }
        return val;
    }

    public int RPG_Status_GetMPMaxSave(int iDummy,int cno,int lv)
    {
        return Table_GetValue(0, pBinaryData[1], cno+1, lv + 1, 3);
    }

    /**
     * The table value is shifted left by 7, a factor of 128, so 5 becomes 640.
     */
    public int RPG_Status_GetBurstMax(int iDummy,int type,int cno)
    {
        int val;

        if (type == 0) {
            val = Table_GetValue(0, pBinaryData[1], 0, cno+1, 2) << 7;
        } else {
            val = (Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 20) << 7);
        }
        return val;
    }

    public int RPG_Status_GetTimerMax(int iDummy,int type,int cno)
    {
        int val;

        if (type == 0) {
            val = Table_GetValue(0, pBinaryData[1], 0, cno+1, 3);
        } else {
            val = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 21);
        }
        return val;
    }

    /**
     * Type 0 adds equipment special 30. Other types add battle modifier 30 only while its frame
     * counter is above 0.
     */
    public int RPG_Status_GetCritical(int iDummy,int type,int cno)
    {
        int val;

        if (type == 0) {
            val = Table_GetValue(0, pBinaryData[1], 0, cno+1, 4);
            val += RPG_Status_GetEquSpecial(0,cno, 30);
        } else {
            val = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 23);
            if (iBattleStatusFrame[cno][30] > 0)val += iBattleStatusValue[cno][30];
        }
        return val;
    }

    /**
     * Starts from a base of 200. Type 0 adds equipment special 29; other types add the timed
     * battle modifier 29.
     */
    public int RPG_Status_GetCriticalDamage(int iDummy,int type,int cno)
    {
        int val;

        if (type == 0) {
            val = 200;
            val += RPG_Status_GetEquSpecial(0,cno, 29);
        } else {
            val = 200;
            if (iBattleStatusFrame[cno][29] > 0)val += iBattleStatusValue[cno][29];
        }
        return val;
    }

    /**
     * Type 0 adds columns 11 and 13 for all three accessory slots. Unlike RPG_Status_GetEquSpecial
     * it has no >0 check, so each slot adds whatever row its slot value names. Both branches add
     * battle modifier 20 while it is active.
     */
    public int RPG_Status_GetAttack(int iDummy,int type,int cno)
    {
        int val;

        if (type == 0) {
            val = Table_GetValue(0, pBinaryData[1], cno+1, iStatus[9][cno] + 1, 4);

            val += Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 11);
            val += Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 11);
            val += Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 11);
            val += Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][0], 13);
            val += Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][1], 13);
            val += Table_GetValue(0, pBinaryData[2], 0, iRpgPutAccessorie[cno][2], 13);

            if (iBattleStatusFrame[cno][20] > 0)val += iBattleStatusValue[cno][20];
        } else {
            val = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][cno], 5);
            if (iBattleStatusFrame[cno][20] > 0)val += iBattleStatusValue[cno][20];
        }
        return val;
    }

   }
