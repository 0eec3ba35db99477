/*
 * Keeps the game's shared runtime state in statics and offers helper routines that script and task
 * code call through this view. Display objects come from a free list (O_stx) and move onto a
 * doubly linked used list (pObjReqBuffer) while alive. Child objects hang off lnk[], and priority
 * and position changes are copied to them. Scene flags and values are stored as bit and int
 * arrays, and sound and vibration settings come from ConfigData. Packed resource files and paged
 * tables are read as little-endian byte layouts. SetLoad must run before any image release or
 * load, because it fills ImageIndex, which maps each image type to its first slot in bmp.
 */
package com.me.games.trinitycrest1;

import android.opengl.GLSurfaceView;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    static int iDataSize, iLoadSize, iNowVol;
    public static byte[] pSceneData;
    public static byte[] pSceneTextData;
    static byte[] pSpriteBuf;
    static int iBinDataPos, iBinDataLength;
    /**
     * O_stx heads the free list of reusable objects, linked through next. pObjReqBuffer heads the
     * list of objects in use, linked through prev and next, and iObjNum counts that list.
     */
    private static ObjReq O_stx, pObjReqBuffer;

    /**
     * Offsets 64 and 65 hold the BGM and SE volume levels, and offset 66 turns vibration off when
     * it is nonzero.
     */
    static byte[] ConfigData = new byte[25280]; // 設定・音量関連用データ
    static int[] SoftKey = new int[2]; // [0]Soft-L [1]Soft-R
    static int[] SetSoftKey = new int[2];
    static int[] iSoftKey = new int[2];

    private static AndroidGLTexture[] bmp;
    static boolean bKeyOn, bReqSEType;
    static boolean bResume, bResumeLoad;
    static int iReqSENo, iPlayBGMNo, iPlaySENo, iKeyOnCnt;
    static int iSkipFrame;
    static int iSpriteBufNo;
    static String bURL;
    static boolean bTaskNext;
    /**
     * Holds the first bmp slot for each of the 16 image types, as filled by SetLoad. The extra
     * element is never written by SetLoad.
     */
    static int[] ImageIndex = new int[11 + 4 + 1]; // 画像管理用
    static byte[] pWabData;
    static boolean bWebEnd, bClrBack;
    static int iErrCode;

    // ＲＰＧ用
    static byte[] SceneCmnFlags = new byte[16];
    /**
     * Holds 1600 scene flag bits (200 bytes × 8). Flag numbers 1600 to 1727 land in SceneCmnFlags
     * instead.
     */
    static byte[] SceneFlags = new byte[200];
    static int[] SceneCmnValue = new int[8];
    /**
     * Value numbers 0 to 127 address SceneValue, and 128 to 135 address SceneCmnValue through
     * GetVul, SetVul and CheckVul.
     */
    static int[] SceneValue = new int[128];

    static TCB tcbNow;
    static ObjReq objExec;
    public static int iObjNum;
    static int iVibration;

    static byte[] pEffect;

    // 画像種別ごとのファイル数
    final int[] DefaultImageFiles = {1, 1, 35, 2, 12, 6, 4, 40, 20, 20, 6, 100, 1, 3, 3, 1};
    GL10 _gl = null;

    /**
     * Unlinks o from the used list only if it is found there, recursively kills all nine children,
     * and then pushes o onto the head of the free list. The push reads O_stx.prev, so the free
     * list must be non-empty when this runs.
     */
    void _KillObj(ObjReq o)
    {
        int i;
        ObjReq s;

	if(o == null) return;

        for(s = pObjReqBuffer; s != null; s = s.next)
        {
            if(s == o)
            {
                if(o.prev != null) o.prev.next = o.next;
                if(o.next != null) o.next.prev = o.prev;
                if(pObjReqBuffer == o) pObjReqBuffer = o.next;
                iObjNum --;
                break;
            }
        }


        // リンクも解除
        for(i = 0; i < 9; i ++)
        {
            if(o.lnk[i] != null) {_KillObj(o.lnk[i]); o.lnk[i] = null;}
        }

        // バッファに登録（登録）
        O_stx.prev = o;
        o.next = O_stx;
        o.prev = null;
        O_stx = o;
    }
    public void _ActReqMain(ObjReq s)
    {
    }
    void _ActReq()
    {}
    void SetObj(int p, ObjReq s)
    {
        int i;

        // The update and the copy to linked objects run only when the priority actually changes.
        // Only the first iLinkNum links are touched.
        if(s != null) if(s.prio != p) //プライオリティ有効
        {
            s.prio = p;

            // リンク先も有効化
            for(i = 0; i < s.iLinkNum; i ++)
            {
                if(s.lnk[i] != null) s.lnk[i].prio = s.prio; 
            }
        }
    }
    void _SetObj(int p)
    {
        ObjReq s = tcbNow.obj;
        SetObj(p, s);
    }
    /**
     * Needs tcbNow.obj to be non-null, since no null check is made. Children are moved to the
     * parent's coordinates rather than being offset from them.
     */
    void _SetXY(int x, int y)
    {
        ObjReq s = tcbNow.obj;
        int i;

        // オブジェクトがあれば座標セット
        s.x = x;
        s.y = y;

        // リンク先も有効化
        for(i = 0; i < s.iLinkNum; i ++) if(s.lnk[i] != null)
        {
            s.lnk[i].x = s.x; 
            s.lnk[i].y = s.y; 
        }
    }
    void _SetSize(int x, int y, int dx, int dy)
    {
        ObjReq s = tcbNow.obj;

         s.x = x;
         s.y = y;
    }

    /**
     * Takes the head of the free list and resets every drawing field to its default. The node is
     * then pushed onto the front of the used list. Null is returned when the node after the head
     * is null, and _SetAct checks for that before using the result.
     */
    ObjReq GetNewObj(int iDummy)
    {
        int i;
        ObjReq s;

        s = O_stx;
        O_stx = O_stx.next;

	if(O_stx == null) s = null;
	else
	{
            s.prev = null;
            s.next = null;

            for(i = 0; i < 9; i ++) s.lnk[i] = null; //リンク無し
            s.x = 0;
            s.y = 0;
            s.ano = -1; //アニメＮＯ（エラー）
            s.img = 0; //イメージＮＯ（エラー）
            s.wObjFlag = 0;
            s.prio = -1;
            s.pal = 0;
            s.iDrawFlag = 0;
            s.parent = null; //親オブジェクト設定
            s.iActPrio = 0;
            s.iAlpha = 0;
            s.iFlags = 0;
            s.offsetx = 0;
            s.offsety = 0;

            //使用オブジェクトバッファに登録（登録）
            if(pObjReqBuffer == null)
            {
               pObjReqBuffer = s;
               s.next = null;
               s.prev = null;
               iObjNum = 1;
            }
           else
            {
               s.next = pObjReqBuffer;
               pObjReqBuffer.prev = s;
               s.prev = null;
               pObjReqBuffer = s;
               iObjNum ++;
            }
        }

        return s;
    }
    void _SetAct(int acttype, int no)
    {
	ObjReq s;
        int i;

        // ＯＢＪＥＣＴがＮＯＮＥの場合は生成する
	s = tcbNow.obj;
	// The current task gets an object on demand. objExec is pointed at it only when a new one is
	// created here.
	if(s == null)
	{
            s = GetNewObj(0);
            if(s == null) return;
            tcbNow.obj = s;
        	objExec = tcbNow.obj;
	}

        // A change of either the animation number or the action type drops all children. It also
        // sets the link count back to 0 and clears bit 0x40, so the links are built again later.
        if((s.ano != no) || (s.acttype != acttype))
        {
            for(i = 0; i < 9; i ++)
            {
		if(s.lnk[i] != null) {_KillObj(s.lnk[i]); s.lnk[i] = null;} //リンク先を消す
            }
            s.iLinkNum = 0; //リンク未定
            s.ano = no;
            s.acttype = acttype;
            s.wObjFlag &= ~0x40; //リンクセット未定
        }
    }
    void _LinkAdd(int iActNo, int x, int y)
    {
    }

    public void ReleaseAllSound()
    {
    }
    public void ReleaseAllImage()
    {
        int iType;

        for(iType = 0; iType < 16; iType ++) ReleaseImage(0, iType);
    }
    /**
     * Disposes every texture of one image type, from ImageIndex[iType] for
     * DefaultImageFiles[iType] slots. Nothing happens before _gl is set.
     */
    void ReleaseImage(int iDummy, int iType)
    {
        int i;

        int iIndex = ImageIndex[iType];
        if(_gl != null)
        {
        	for(i = 0; i < DefaultImageFiles[iType]; i ++)
                {
                    bmp[iIndex + i].Dispose(_gl);
                }
        }
    }
    void ReleaseImageOffset(int iDummy, int iType, int offset)
    {
        int i;

        int iIndex = ImageIndex[iType];
        if(_gl != null)
        {
        	for(i = offset; i < DefaultImageFiles[iType]; i ++)
                {
                    bmp[iIndex + i].Dispose(_gl);
                }
	}
    }
    void ReleaseImageOne(int iDummy, int iType, int no)
    {
        int iIndex = ImageIndex[iType];
        if(_gl != null)
        {
            bmp[iIndex + no].Dispose(_gl);
        }
    }

    /**
     * Builds ImageIndex as running totals of DefaultImageFiles. For example, types 0, 1 and 2
     * start at 0, 1 and 2, type 3 starts at 37, and type 13 starts at 248. The subsystem setups
     * run only after that.
     */
    private void SetLoad()
    {
        int iType;
        int iAllNum = 0;

	for(iType = 0; iType < 16; iType ++) //画像配列データ
        {
          ImageIndex[iType] = iAllNum;
          iAllNum += DefaultImageFiles[iType];
        }

        Sound_Setup(0);
        Bin_Setup(0);
        Sprite_Init(0);
    	RPG_WorkInit(0);
	RPG_Move_Setup(0);
	RPG_Text_Setup(0);
	Effect_Init(0);
        RPG_Scene_Setup(0);

    }
    void WorkInitialize(int iDummy)
    {
        bClrBack = false;

	SoftKey[0] = -1; //ソフトキーを無視する設定
	SoftKey[1] = -1;
	SetSoftKey[0] = -1;
	SetSoftKey[1] = -1;
	iSkipFrame = 1;
    }
    public TCB CreatePanel(int iDummy, int tprio, int atype, int ano, int oprio, int flg, int sx, int sy,
        	int ox, int oy, int type, int alp)
    {
    	TCB t;

    	// Task kind 58 takes its parameters from _work. Slots 12 to 15 hold the move and alpha
    	// settings that CreatePanelSingle leaves untouched.
    	t = _TaskMake(58, tprio);

    	t._work[0] = atype; //アクションＮＯ
        t._work[1] = ano; //アニメＮＯ
    	t._work[2] = oprio; //オプション（描画オプション関連）
    	t._work[3] = flg; //ＸＹサイズｏｒ全体
    	t._work[4] = sx;
    	t._work[5] = sy;
	//平行移動
	t._work[12] = ox;
	t._work[13] = oy;
	t._work[14] = type; //移動タイプ
	t._work[15] = alp; //アルファ初期値

    	return t;
    }
    public TCB CreatePanelSingle(int iDummy, int tprio, int atype, int ano, int oprio, int flg, int sx, int sy)
    {
    	TCB t;

    	t = _TaskMake(58, tprio);

    	t._work[0] = atype; //アクションＮＯ
        t._work[1] = ano; //アニメＮＯ
    	t._work[2] = oprio; //オプション（描画オプション関連）
    	t._work[3] = flg; //ＸＹサイズｏｒ全体
    	t._work[4] = sx;
    	t._work[5] = sy;

    	return t;
    }

    public void ChangeVolume(int iDummy)
    {
	// Levels above 10 are not applied but are still passed on. _FILESaveLen receives offset 64 and
	// length 2, which covers both volume bytes.
	if(ConfigData[64] <= 10){
		SoundVolume(0, ConfigData[64]);
		SoundVolume(1, ConfigData[64]);
	}
	if(ConfigData[65] <= 10) SEVolume(2, ConfigData[65]);
	_FILESaveLen(64, 2);
    }
    /**
     * Bit f_no % 8 of byte f_no / 8 is compared with f_cmp, where 1 tests for set and 0 tests for
     * clear. Bytes 200 and up come from SceneCmnFlags. For example, f_no 1605 gives byte 200 and
     * bit 5, which is SceneCmnFlags[0] bit 5.
     */
    public boolean CheckFlags(int iDummy, int f_no, int f_cmp)
    {
        int f_num_3 = 0xc8;

        int flag;
        // 1728 = 216 bytes × 8, which is the 200 scene bytes plus the 16 common bytes.
        if(f_no >= 1728) return false; // エラーチェック

	int f_num_1 = f_no / 8;
	int f_num_2 = f_no % 8;
	if(f_num_1 < f_num_3) flag = SceneFlags[f_num_1];
	else flag = (SceneCmnFlags[f_num_1 - f_num_3] );
	if((flag & ( 1 << f_num_2 ) ) == ( f_cmp << f_num_2 ) ) return true;
	else return false;
    }
    /**
     * An operand whose type is 1 is taken as a literal number. Any other type treats it as a value
     * number, so 0 to 127 come from SceneValue and 128 and up from SceneCmnValue. The comparison
     * type selects >, <, == or !=, and any other type gives false.
     */
    public boolean CheckVul(int iDummy, int v_t1, int v_n1, int v_t2, int v_n2, int v_n3, int type)
    {
        int num_1;
	
	if(v_t1 == 1) num_1 = v_n1;
	else {
		if(v_n1 < 128) num_1 = SceneValue[v_n1];
		else num_1 = SceneCmnValue[v_n1 - 128];
        }

        int num_2;
	if(v_t2 == 1) num_2 = v_n2;
	else {
		if(v_n2 < 128) num_2 = SceneValue[v_n2];
		else num_2 = SceneCmnValue[v_n2 - 128];
        }

        if(type == 0) 
        {
		if(num_1 > num_2) return true;
        }
        else if(type == 1) 
        {
		if(num_1 < num_2) return true;
        }
        else if(type == 2) 
        {
		if(num_1 == num_2) return true;
        }
        else if(type == 3)
        {
		if(num_1 != num_2) return true;
	}
	return false;
    }
    public int GetVul(int iDummy, int no)
    {
        if(no < 128) return SceneValue[no];
        else return SceneCmnValue[no - 128];
    }

    public void SetVul(int iDummy, int no, int vul)
    {
        if(no < 128) SceneValue[no] = vul;
        else SceneCmnValue[no - 128] = vul;
    }

    /**
     * Only flag numbers below 1600 are written, so common flags cannot be changed through this
     * method. A nonzero on sets the bit, and 0 clears it.
     */
    public void SetFlags(int iDummy, int no, int on)
    {
	int flag_no = no / 8;
	int flag_num = no % 8;
	// エラーチェック
	if(flag_no < 200)
	{
		if(on == 0) SceneFlags[flag_no] &= ~( 1 << flag_num );
		else  SceneFlags[flag_no] |= ( 1 << flag_num );
	}
    }
    public void ClrFlagsRange(int iDummy, int start, int end)
    {
	for(int i = start; i < end; i ++) SetFlags(0, i, 0);
    }

    public void ClrFlags(int iDummy)
    {
	for(int i = 0; i < 200; i++) SceneFlags[i] = 0;
    }

    public void ClrValue(int iDummy)
    {
	for(int i = 0; i < 128; i++) SceneValue[i] = 0;
    }

    public void GameDataInit(int iDummy)
    {
    	bTaskNext = false;
	iPlayBGMNo = -1;
    	iPlaySENo = -1;
    	iKeyOnCnt = 0;
	bKeyOn = false;
	bResume = false;
	iReqSENo = -1;
	iPlayBGMNo = 0;
	iNowVol = 100;
	bResumeLoad = false;

	pSceneTextData = null;
	pSceneData = null;
	pSpriteBuf = null;
	iSpriteBufNo = -1;
	
	iSoftKey[0] = 0;
	iSoftKey[1] = 0;
    }
    void WebAccessRelease(int iDummy)
    {
    	bWebEnd = false;
    	iErrCode = 0;
    	iDataSize = 0;
    	pWabData = null;
    	bURL = null;
    }
    void WebAccessStart(int iDummy, String url)
    {
    	bWebEnd = false;
    	pWabData = null;
    	iErrCode = 0;
    	iDataSize = 0;
    }

    public void SceneVolume(int iDummy, int add)
    {      	
    	int iVol;

	// The level wraps within 0 to 3, so adding 1 to level 3 gives 4 & 3 = 0, and adding -1 to
	// level 0 gives -1 & 3 = 3.
	iVol = (ConfigData[64] + add) & 3;
        ConfigData[64] = (byte)iVol;
	ChangeVolume(0);
    }

    public void SceneSE(int iDummy, int no)
    {
	// Scene sound numbers are 1-based, with 0 meaning stop. A request is only recorded here as a
	// 0-based number.
	if(no == 0) SeStop();
	else {iReqSENo = no - 1; bReqSEType = true;}
    }

    public void SceneBGM(int iDummy, int no)
    {
	int bgm_no;

	if(no == 0)
	{
	   BgmStop(0);
	   iPlayBGMNo = -1;
	}
	else
	{
	    bgm_no = (no - 1) * 1; //SOUND_RATEでかける
	    // A BGM that is already playing is not restarted when the same number is requested again.
	    if(iPlayBGMNo != bgm_no)
	    {
		BgmStop(0);
		iPlayBGMNo = bgm_no;
		iPlayBGMNo = bgm_no;
		BgmPlay(0, iPlayBGMNo);
	    }
	}
    }
    public void ResumeBGM(int iDummy)
    {
    	if(iPlayBGMNo >= 0)
	{
            BgmStop(0);
	    iPlayBGMNo = iPlayBGMNo;
            BgmPlay(0, iPlayBGMNo);
	}
    }
    public void SceneVib(int iDummy, int frame)
    {
        // Vibration is off when ConfigData[66] is nonzero or when frame is not positive. Otherwise
        // the vibrator is started and iVibration holds the frame count.
        if((ConfigData[66] != 0) || (frame <= 0)) iVibration = 0;
	else {
		SetVibrator(30);
		iVibration = frame;
	}
    }
    /**
     * Returns only the 32-bit little-endian count at the start of the table, and the page, row and
     * column arguments are ignored.
     */
    public int Table_GetCount(int iDummy, byte[] data, int page, int row, int clum)
    {
    	int w;
        int count = 0;

        w =
                ((data[0] & 0xff)) |
                ((data[1] & 0xff) << 8) |
                ((data[2] & 0xff) << 16) |
                ((data[3] & 0xff) << 24);
 
  	count = w;
     	return count;
    }
    /**
     * Each page has an 8-byte directory entry at 4 + page × 8, and its first 4 bytes give the page
     * offset. The page begins with a 16-bit column count, a 16-bit row count and a 1-byte cell
     * type.
     */
    public int Table_GetClumCount(int iDummy, byte[] data, int page)
    {
    	int w, d1;
        int page_pos, count = 0;

         d1 =
                ((data[((page << 3) + 4)] & 0xff)) |
                ((data[((page << 3) + 4) + 1] & 0xff) << 8) |
                ((data[((page << 3) + 4) + 2] & 0xff) << 16) |
                ((data[((page << 3) + 4) + 3] & 0xff) << 24);
 	page_pos = d1;
       	w =
                ((data[page_pos] & 0xff)) |
                ((data[page_pos + 1] & 0xff) << 8);
        count = (short)w;
     	return count;
    }
    public int Table_GetRowCount(int iDummy, byte[] data, int page)
    {
    	int w, d1;
        int page_pos, count = 0;

         d1 =
                ((data[((page << 3) + 4)] & 0xff)) |
                ((data[((page << 3) + 4) + 1] & 0xff) << 8) |
                ((data[((page << 3) + 4) + 2] & 0xff) << 16) |
                ((data[((page << 3) + 4) + 3] & 0xff) << 24);
 	page_pos = d1;
       	w =
                ((data[page_pos + 2] & 0xff)) |
                ((data[(page_pos + 2) + 1] & 0xff) << 8);
        count = (short)w;
     	return count;
    }
    /**
     * Returns its result through iBinDataPos and iBinDataLength, and Table_GetValue reads those
     * fields right after the call. Cells start 5 bytes after the page offset, and types 0 to 3
     * give fixed cells of 1, 2, 4 or 8 bytes. For example, type 1 with 3 columns, row 2 and column
     * 1 gives offset + 5 + 12 + 2 = offset + 19. Cell types not listed here leave both fields
     * unchanged and return 0.
     */
    public int Table_GetPos(int iDummy, byte[] data, int page, int row, int clum)
    {
    	int d1, t, page_pos, w;

        d1 =
                ((data[((page << 3) + 4)] & 0xff)) |
                ((data[((page << 3) + 4) + 1] & 0xff) << 8) |
                ((data[((page << 3) + 4) + 2] & 0xff) << 16) |
                ((data[((page << 3) + 4) + 3] & 0xff) << 24);

        page_pos = d1;
	w = (short)(
                ((data[page_pos] & 0xff)) |
                ((data[(page_pos + 1)] & 0xff) << 8));
        t = (data[(page_pos + 4)] & 0xff);

        page_pos += 5;
        switch(t)
        {
            case 0:
                iBinDataPos = page_pos + (row * w) + clum;
                iBinDataLength = 1;
                break;
            case 1:
                iBinDataPos = page_pos + ((w << 1) * row ) + (clum << 1);
                iBinDataLength = 2;
                break;
            case 2:
                iBinDataPos = page_pos + ((w << 2) * row ) + (clum << 2);
                iBinDataLength = 4;
                break;
            case 3:
                iBinDataPos = page_pos + ((w << 3) * row ) + (clum << 3);
                iBinDataLength = 8; 
                break;
            // Cells of type 4 are 6-byte entries. Each holds a 32-bit offset from the start of the
            // cells and a 16-bit length.
            case 4:
            	d1 =
                ((data[page_pos + (((row * w + clum) * 6))] & 0xff)) |
                ((data[page_pos + (((row * w + clum) * 6)) + 1] & 0xff) << 8) |
                ((data[page_pos + (((row * w + clum) * 6)) + 2] & 0xff) << 16) |
                ((data[page_pos + (((row * w + clum) * 6)) + 3] & 0xff) << 24);
 		iBinDataPos = page_pos + d1;
		t = (short)(
                ((data[page_pos + (((row * w + clum) * 6)) + 4] & 0xff)) |
                ((data[(page_pos + (((row * w + clum) * 6)) + 4) + 1] & 0xff) << 8));
                iBinDataLength = t;
                break;
       	    case 5:
		iBinDataPos = -1;
		iBinDataLength = -1;
		return -1;
        }

	return 0;
    }
    /**
     * Reads the cell found by Table_GetPos, with 2-byte cells sign-extended. Cells of 8 bytes,
     * variable-length cells and type 5 all give 0.
     */
    public int Table_GetValue(int iDummy, byte[] data, int page, int row, int clum)
    {
        int ret = 0;
        Table_GetPos(0, data, page, row, clum);

        switch(iBinDataLength)
        {
            case 1:
                ret = (data[iBinDataPos] & 0xff);
                break;
            case 2:
                ret =
                (short)(
                ((data[iBinDataPos] & 0xff)) |
                ((data[iBinDataPos + 1] & 0xff) << 8));
                break;
            case 4:
                ret =
                ((data[iBinDataPos] & 0xff)) |
                ((data[iBinDataPos + 1] & 0xff) << 8) |
                ((data[iBinDataPos + 2] & 0xff) << 16) |
                ((data[iBinDataPos + 3] & 0xff) << 24);
                break;
        }
        return ret;
    }
    public void _Rect(int iDummy, int tp, int op, int x, int y, int w, int h, int color, int type, int alpha)
    {
   	TCB t;

    	// Task kind 48 reads the rectangle from _work slots 1 to 8.
    	t = _TaskMake(48, tp);

    	t._work[1] = x; //ＸＹサイズｏｒ全体
    	t._work[2] = y;
    	t._work[3] = w;
    	t._work[4] = h;
	t._work[5] = op; //オプション（描画オプション関連）
	t._work[6] = color;
	t._work[7] = type;
	t._work[8] = alpha;
    }
    public void __Rect(int iDummy, int tp, int op, int x, int y, int w, int h, int color, int type)
    {
	_Rect(0 , tp, op, x, y, w, h, color, type, 255);
    }
    /**
     * A pack starts with a 16-bit entry count n and then n 8-byte entries, each a 32-bit position
     * and a 32-bit size. Payload positions are measured from 2 + n × 8. For example, with n = 3,
     * entry 1 is at byte 10 and the payloads start at byte 26. Any exception, such as an index
     * past the end, gives null.
     */
    public synchronized byte[] GetPack_File(int iDummy, String path, int no)
    {
	byte[] buf;
        int dcnt = 0;
        int dpos = 0;
        int dsize = 0;
        int pos;
        try
        {
            byte[] temp = ReadData_ResBin(0, path);
            dcnt = (temp[0] & 0xff);
            dcnt += ((temp[1] & 0xff) << 8);

            pos = (no << 3) + 2;
            dpos |= (temp[pos + 0] & 0xff);
            dpos |= ((temp[pos + 1] & 0xff) << 8);
            dpos |= ((temp[pos + 2] & 0xff) << 16);
            dpos |= ((temp[pos + 3] & 0xff) << 24);
            dsize |= (temp[pos + 4] & 0xff);
            dsize |= ((temp[pos + 5] & 0xff) << 8);
            dsize |= ((temp[pos + 6] & 0xff) << 16);
            dsize |= ((temp[pos + 7] & 0xff) << 24);

            pos = (dcnt << 3) + 2 + dpos;

		buf = new byte[dsize];
		System.arraycopy(temp, pos, buf, 0, dsize);

		iLoadSize = dsize;
	}
	catch(Exception e)
	{
            buf = null;
	}
	return buf;
    }

    /**
     * Uses the same layout as GetPack_File but reads from a buffer already in memory. iLoadSize is
     * set back to 0 first, so a null buffer leaves it at 0.
     */
    public byte[] GetPack_Binary(int iDummy, byte[] data, int no)
    {
	int iPos, dcnt, dpos, dsize;
	byte[] buf = null;

	iLoadSize = 0;
	if(data != null)
	{
            iPos = (no << 3) + 2;
            dcnt = (data[0] & 0xff);
            dcnt += ((data[1] & 0xff) << 8);
            dpos = (data[iPos] & 0xff);
            dpos += ((data[iPos + 1] & 0xff) << 8);
            dpos += ((data[iPos + 2] & 0xff) << 16);
            dpos += ((data[iPos + 3] & 0xff) << 24);
            dsize = (data[iPos + 4] & 0xff);
            dsize += ((data[iPos + 5] & 0xff) << 8);
            dsize += ((data[iPos + 6] & 0xff) << 16);
            dsize += ((data[iPos + 7] & 0xff) << 24);
            dpos += (dcnt << 3) + 2;

            buf = new byte[dsize];
            System.arraycopy(data, dpos, buf, 0, dsize);

            iLoadSize = dsize;
	}
	return buf;
    }

    public int GetPack_Count(int iDummy, byte[] data, int offset)
    {
	int iPos, dcnt;

	iPos = offset;
        dcnt = (data[iPos] & 0xff);
        dcnt += ((data[iPos + 1] & 0xff) << 8);

	return dcnt;
    }
    /**
     * Gives the absolute payload position of entry no for a pack that starts at offset inside
     * data.
     */
    public int GetPack_Pos(int iDummy, byte[] data, int no, int offset)
    {
	int iPos, dcnt, dpos;

	iPos = offset;
        dcnt = (data[iPos] & 0xff);
        dcnt += ((data[iPos + 1] & 0xff) << 8);

	iPos += (no << 3) + 2;
        dpos = (data[iPos] & 0xff);
        dpos += ((data[iPos + 1] & 0xff) << 8);
        dpos += ((data[iPos + 2] & 0xff) << 16);
        dpos += ((data[iPos + 3] & 0xff) << 24);

        dpos += (dcnt << 3) + 2 + offset;
	return dpos;
    }
    /**
     * Reads only the size half of the entry, so the entry count is not needed here.
     */
    public int GetPack_Size(int iDummy, byte[] data, int no, int offset)
    {
	int iPos, dsize;

	iPos = offset + 2 + (no << 3);
        dsize = (data[iPos + 4] & 0xff);
        dsize += ((data[iPos + 5] & 0xff) << 8);
        dsize += ((data[iPos + 6] & 0xff) << 16);
        dsize += ((data[iPos + 7] & 0xff) << 24);

	return dsize;
    }

    public void Effect_Setup(int iDummy)
    {
    	if(pEffect == null) pEffect = ReadData_ResBin(0, "efdata");
    }
    /**
     * Clears the effect data and its images (type 13) before reading the effect data again.
     */
    public void Effect_Init(int iDummy)
    {
	pEffect = null;
	ReleaseImage(0, 13);
	Effect_Setup(0);
    }
    public void Effect_Release(int iDummy)
    {
	pEffect = null;
	ReleaseImage(0, 13);
    }
    /**
     * Loads the texture only for a slot whose GetImage() returns -1, so later calls for the same
     * number do nothing. The payload is found with the pack layout, and its first 32 bytes are
     * skipped before the rest is handed to loadTexture.
     */
    public void Effect_SetImage(int iDummy, int dataNo)
    {
        int imageNo = ImageIndex[13] + dataNo;

	if(bmp[imageNo].GetImage() == -1)
        {
        	byte[] work = ReadData_ResBin(0, "efimg");

        	int dataCount = (work[0] & 0xff);
            	dataCount += ((work[1] & 0xff) << 8);

        	int pos = (dataNo << 3) + 2;
        	int dataPos = (work[pos + 0] & 0xff);
        	dataPos |= ((work[pos + 1] & 0xff) << 8);
        	dataPos |= ((work[pos + 2] & 0xff) << 16);
        	dataPos |= ((work[pos + 3] & 0xff) << 24);
        	int dataSize = (work[pos + 4] & 0xff);
        	dataSize |= ((work[pos + 5] & 0xff) << 8);
        	dataSize |= ((work[pos + 6] & 0xff) << 16);
        	dataSize |= ((work[pos + 7] & 0xff) << 24);
        	pos = (dataCount << 3) + 2 + dataPos;
        	bmp[imageNo].loadTexture(_gl, work, pos + 32, dataSize - 32, true);
        }
    }

}
