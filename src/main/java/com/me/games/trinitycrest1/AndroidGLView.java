/*
 * Acts as the game's OpenGL surface and registers itself as its own renderer, while also holding,
 * as statics, the game-wide state (task lists, scene scripts, text buffers, map slots, battle
 * slots, touch input) shared by all code that refers to this class. Many of these tables are
 * groups of parallel arrays of the same length, one slot per sprite, map, text line or battle
 * participant. Drawing work is described by ObjReq records taken from a fixed pool of 410 nodes
 * that _InitObj builds as a doubly linked chain headed by O_stx. _InitObj must run before any code
 * uses O_stk or O_stx, since both start null; _CopyObj then moves drawing and animation state
 * between two pooled records.
 */
package com.me.games.trinitycrest1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.view.MotionEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Random;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Being both the view and its Renderer, the frame and surface callbacks arrive on this same
 * object, so its instance fields and the statics below are reached from the GL thread.
 */
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Static fields have no access modifier unless marked, so any class in the package reads and
	 * writes the same single copy; a second instance of the view would share them too.
	 */
	static int Effect3D_CommonFlag;
	static EvtSp EvtStatusRsm;
	private static final int FPS = 22; // fps
	private static String NetURLData;
	static EvtSp PlayerStatus;
	/**
	 * Integer division gives the frame budget in milliseconds: 1000 / 22 = 45, not 45.45, so the
	 * real rate is slightly above 22 frames per second.
	 */
	private static final long TIME_TO_SLEEP = 1000 / FPS; // ミリ秒単位
	static int TbRet;
	private static String TrialURLData;
	private static int _iZpos;
	static boolean bAlphaEnable;
	static boolean bBGMPlayLoop;
	static boolean bBattleBackAttack;
	static boolean bBattleBurstChange;
	static boolean bBattleCommandOK;
	static boolean bBattleCritical;
	static boolean bBattleEventPause;
	static boolean bBattleFirstAttack;
	static boolean bBattleMiss;
	static boolean bBinTextEnd;
	static byte[] bCharImageList;
	static boolean bCharctorGuidDraw;
	static boolean bChoiceStart;
	static boolean bClrBack;
	static boolean bClrOffScreen;
	public static boolean bDrawInitialize;
	static boolean bDrawSkip;
	static boolean bKeyOn;
	static boolean bPause;
	static boolean bReqSEType;
	static boolean bResume;
	static boolean bResumeLoad;
	static boolean bRpgItemBack;
	static boolean bSoundLoop;
	static boolean bSubEvent;
	static boolean bTaskNext;
	static boolean bTaskRepeat;
	static boolean bTaskSkip;
	static int bTelepo;
	static boolean bThreadActive;
	static boolean bTouch;
	static boolean bTouchOn;
	static String bURL;
	static boolean bWebEnd;
	static int frame;
	static int iAccessorieCntMAX;
	static int iAppEnd;
	static int iBacCount;
	static int iBattleActiveGageLastIndex;
	static int iBattleActiveLastIndex;
	static int iBattleActiveLastIndexE;
	static int iBattleAutoWait;
	static int iBattleBGMChange;
	static int iBattleBackNo;
	static int iBattleCExp;
	static int iBattleCmdKill;
	static int iBattleCmdOK;
	static int iBattleCmdOldIndex;
	static int iBattleCmdPlayer;
	static int iBattleCmdSelect;
	static int iBattleCmdType;
	static int iBattleCommandCount;
	static int iBattleCommandIndex;
	static int iBattleEnemyHP;
	static int iBattleEventNo;
	static int iBattleExp;
	static int iBattleFlag;
	static int iBattleGroupNo;
	static int iBattleMoney;
	static int iBattlePosTBLNo;
	static int iBattlePross;
	static int iBinCount;
	static int iBinDataLength;
	static int iBinDataPageCnt;
	static int iBinDataPageSize;
	static int iBinDataPagePos;
	static int iBinDataPos;
	static int iBtlEnCnt;
	static int iBtlEscapeCnt;
	static int iChoiceCount;
	static int iChoiceCur;
	static int iChoiceSelect;
	static int iClockLast;
	static int iControllerType;
	static int iDataInit;
	static int iDataSize;
	static int iDebugCmdCounter;
	static int iDebugCmdFlag;
	static int iDebugMode;
	static int iDeleteItemWindow;
	static int iDrawSkip;
	private static int iDrawXOffset;
	private static int iDrawYOffset;
	static int iEffectCount;
	static int iErrCode;
	static int iEventMoveActionCnt;
	static int iEventMoveProjNo;
	static int iEventMoveSprNo;
	static int iEvtCnt;
	static int iFadeCol;
	static int iFadeNo;
	static int iFrameWait;
	static int iJarDataMax;
	static int iJoy;
	static int iJoy1PushTrig;
	static int iJoyOnTrig;
	static int iJoyPullTrig;
	static int iJoyTrig;
	static int iJoyWork;
	static int iJoyWorkTrig;
	static int iKeyOnCnt;
	static int iKeyOnType;
	static int iListItemLock;
	static int iListItemReflesh;
	static int iLoadDraw;
	static int iLoadSize;
	static int iLoadingRect;
	static int iLoopCounter;
	static int iMapBGM;
	static int iMapCenterX;
	static int iMapCenterY;
	static int iMapChipTra;
	static int iMapClipChipWidth;
	static int iMapClipX;
	static int iMapEncntNo;
	static int iMapEncountCnt;
	static int iMapEncountPar;
	static int iMapEncountStop;
	static int iMapEncountTime;
	static int iMapEncountTimeSub;
	static int iMapFade;
	static int iMapID;
	static int iMapLocation;
	static int iMapNo;
	static int iMapNoOld;
	static int iMapOffsetX;
	static int iMapPlayAuto;
	static int iMapWorldLayer;
	static int iMyPage;
	static int iMySpeed;
	static int iMyXmove;
	static int iMyYmove;
	static int iNowSaveNo;
	static int iNowVol;
	public static int iObjNum;
	static int iOldMapNo;
	static int iPartyCnt;
	static boolean iPauseSave;
	static int iPlayBGMNo;
	static int iPlayItemEnd;
	static int iPlaySENo;
	static int iPlayTime;
	static int iRMapScrollX;
	static int iRMapScrollY;
	static int iRefleshItemWindow;
	static int iReqSENo;
	static int iResumeCnt;
	static int iReturnTask;
	static int iRpgDropItemCnt;
	static int iRpgMoney;
	static int iSaveDire;
	static int iSaveSceneNo;
	static int iSaveSuspend;
	static int iSaveSuspendXpos;
	static int iSaveSuspendYpos;
	static int iSaveXpos;
	static int iSaveYpos;
	static int iSceneControllerType;
	static int iSceneDataPos;
	static int iSceneEventCount;
	static int iSceneFlag;
	static int iSceneNo;
	static int iSceneSpriteCount;
	static int iSceneTextKeyPush;
	static int iScreenCenterX;
	static int iScreenCenterY;
	static int iScreenOffsetX;
	static int iScreenOffsetY;
	static int iScreenScalHeight;
	static int iScreenScalWidth;
	static int iScreenX;
	static int iScreenY;
	static int iSelectItemNo;
	static int iSelectItemNoNow;
	static int iSelectItemType;
	static int iSelectMagicMp;
	static int iSetupNo;
	static int iSkipFrame;
	static int iSpecialEnd;
	static int iSpoundType;
	static int iSpriteBufNo;
	static int iStartTime;
	static int iSubEventWork;
	static int iSystemFix;
	static int iTaskLoop;
	static int iTelepoPos;
	static int iTelepoType;
	static int iTelopNo;
	static int iTexCount;
	static int iTextFlag;
	static int iTitleMenuNo;
	static int iTitleMenuReturn;
	static int iTitleMenuType;
	static int iTouchPullX;
	static int iTouchPullY;
	static int iTraCount;
	static int iVibration;
	static int iWaitItemWindow;
	static int iWorldLayer;
	static int iWorldNo;
	static ObjReq objEvtResume;
	static ObjReq objExec;
	static byte[] pEffect;
	public static byte[] pScene;
	public static byte[] pSceneData;
	public static byte[] pSceneTextData;
	static byte[] pSpriteBuf;
	static byte[] pText;
	static byte[] pWabData;
	static String sWebToURL;

	// tcbの一覧 Task Status Table
	static TCB tcbChoice;
	/**
	 * tcbHead, tcbNow, tcbPrev and tcbStock are plain references that start null; nothing here
	 * allocates TCB objects, so they stay null until other code assigns them.
	 */
	static TCB tcbHead;
	static TCB tcbNow;
	static TCB tcbPrev;
	static TCB tcbStock;
	static int wSystemFlag;

	static byte[] ConfigData = new byte[25280];
	static int[] ImageIndex = new int[16];
	static byte[] SceneCmnFlags = new byte[16];
	static byte[] SceneFlags = new byte[200];
	static int[] SceneCmnValue = new int[8];
	static int[] SceneValue = new int[128];
	static int[] SoftKey = new int[2];
	static int[] SetSoftKey = new int[2];
	/**
	 * The five-entry touch arrays line up with the five-entry instance arrays _TouchPush,
	 * _Touched, _TouchX, _TouchY and hashIndex, so five is the most touch points these tables can
	 * hold.
	 */
	static int[] iTouchX = new int[5];
	static int[] iTouchY = new int[5];
	static int[] iTouchPushX = new int[5];
	static int[] iTouchPushY = new int[5];
	static int[] iTouchFlag = new int[5];
	static int[] iVol = new int[3];
	static int[] iSoftKey = new int[2];
	static int[] iSoftKeyBak = new int[2];
	static int[] iSceneStatusFlag = new int[1];
	/**
	 * The counters and lengths hold 32 entries, one per row of cSceneTextBuf and cSceneText;
	 * cSceneText rows start null because only the outer array is allocated.
	 */
	static int[] iSceneTextCounter = new int[32];
	static int[] iSceneTextLength = new int[32];

	// シーンマネージャ関係
	static byte[][] cSceneTextBuf = new byte[32][400];
	public static char[][] cSceneText = new char[32][];
	/**
	 * Only the first two levels are allocated, giving 13 by 85 slots, and each innermost byte
	 * array stays null until loaded.
	 */
	public static byte[][][] pSprite = new byte[13][85][];
	static int[] iSpriteStatus = new int[50];
	static int[] iMenuSelected = new int[10];
	static int[] iSceneWork = new int[8];
	static int[][] iSceneImageNo = new int[2][8];
	static int[][] iSceneEventData = new int[50][16];
	/**
	 * The sprite tables below are parallel, each with 32 slots, so a single sprite index selects
	 * its TCB, its move list of 16 entries, its counters and its base and current positions.
	 */
	static TCB[] tcbSprite = new TCB[32];
	static int[][] iSpriteMoveNo = new int[32][16];
	static int[] iSpriteMoveCount = new int[32];
	static int[] iSpriteMoveX = new int[32];
	static int[] iSpriteMoveY = new int[32];
	static int[] iSpriteMoveBaseX = new int[32];
	static int[] iSpriteMoveBaseY = new int[32];
	static int[] iSpriteMoveIndex = new int[32];
	static int[] iSpriteMoveFrameCount = new int[32];
	static int[] iCharctorGuid = new int[32];
	static int[] iCharctorGuidBuf = new int[32];
	static int[] iCharctorGuidNew = new int[32];
	static int[] iCharctorGuidOpenCount = new int[4];
	static boolean[] bTextEnd = new boolean[6];
	/**
	 * The 256 rows of bTxtData and the 6 rows of bTextPointer are null until assigned;
	 * bTextPointer matches the six flags in bTextEnd.
	 */
	public static byte[][] bTxtData = new byte[256][];
	public static byte[][] bTextPointer = new byte[6][];
	static byte[] iAccessorieCnt = new byte[150];
	static int[] iAccessorieCntBuf = new int[182];
	static byte[] bAccessorieCntBufType = new byte[182];
	static int[] iTelepo = new int[2];
	static int[] iTelepoItemNo = new int[2];
	/**
	 * These 40 rows of 64 bytes pair with iTextCounter, iTextLength and cRPGText, which use the
	 * same 40 by 64 shape, so a row index refers to the same text line in all four.
	 */
	static byte[][] sRPGTextBuf = new byte[40][64];
	static int[] iTextCounter = new int[40];
	static int[] iTextLength = new int[40];
	static char[][] cRPGText = new char[40][64];
	/**
	 * EvtStatus holds 50 null references; the EvtSp objects are created elsewhere.
	 */
	static EvtSp[] EvtStatus = new EvtSp[50];
	static int[][] iStatus = new int[84][13];
	static byte[] iRpgItem = new byte[32];
	static byte[] iRpgItemBack = new byte[32];
	static byte[] iRpgCreast = new byte[8];
	static int[][] iRpgPutAccessorie = new int[7][4];
	static int[][] iRpgPutAccessorieResume = new int[7][4];
	static int[] iBtlItemUse = new int[13];
	static int[] iBattleNextActiveNo = new int[13];
	static int[] iBattleNextActiveGageNo = new int[13];
	static int[] iBattleNextActiveNoE = new int[13];
	static int[] iBattleImageIndex = new int[13];
	static int[] iRpgDropItem = new int[6];
	static int[] iRpgDropType = new int[6];
	static int[] iDebugCmd = new int[10];
	static int[] iReferenceMax = new int[6];
	static int[] iStrongWeapon = new int[4];
	static int[] iScreenShakeX = new int[8];
	static int[] iScreenShakeY = new int[8];
	static int[] iTelepoStatus = new int[4];
	static byte[] bItemListFlag = new byte[30];
	public static byte[][] pBinaryData = new byte[30][];
	/**
	 * Each of the 156 map slots indexes pMapData and every iMapData array alike, and the [156][7]
	 * tables give each slot seven per-layer entries.
	 */
	public static byte[][] pMapData = new byte[156][];
	static int[] iMapDataLayerCnt = new int[156];
	static int[] iMapDataX = new int[156];
	static int[] iMapDataY = new int[156];
	static int[] iMapDataTrans = new int[156];
	static int[][] iMapDataDrawType = new int[156][7];
	static int[][] iMapDataDrawX = new int[156][7];
	static int[][] iMapDataDrawY = new int[156][7];
	static int[][] iMapDataImageNo = new int[156][7];
	static int[][] iMapDataPosLayer = new int[156][7];
	static int[] iMapDataPosStatus = new int[156];
	static byte[] bMapDataImageFlag = new byte[50];
	static int[] iMapDataNo = new int[4];
	static int[] iMapX = new int[4];
	static int[] iMapY = new int[4];
	static int[] iMapLX = new int[4];
	static int[] iMapLY = new int[4];
	public static byte[][] pEventMove = new byte[128][];
	static int[] iEventMoveDirection = new int[4];
	static int[] iEventMoveWork = new int[4];
	public static byte[][] pSceneEvent = new byte[64][];
	static int[] iSceneEventNo = new int[64];
	static byte[] bEventFlag = new byte[10];
	static int[] iClassLock = new int[2];
	static int[] iBattleCommandIndexBak = new int[13];
	/**
	 * The battle tables share 13 slots per participant, and iBattleStatusFrame and
	 * iBattleStatusValue give each slot 38 paired entries.
	 */
	static int[] iBattleSpriteNo = new int[13];
	static int[] iBattleSpriteX = new int[13];
	static int[] iBattleSpriteY = new int[13];
	static int[] iBattleSpriteTP = new int[13];
	static int[] iBattleSpriteOP = new int[13];
	static int[] iBattleSpriteFlag = new int[13];
	static int[] iBattleSpriteActionNo = new int[13];
	static int[] iBattleSpriteBinNo = new int[13];
	static int[] iBattleSpritePageNo = new int[13];
	static int[][] iBattleStatusFrame = new int[13][38];
	static int[][] iBattleStatusValue = new int[13][38];
	static int[] iBackupHP = new int[7];
	static int[] iBackupMP = new int[7];
	static int[] iBackupBurst = new int[7];

	/**
	 * O_stk and ObjSortTable stay null until _InitObj allocates them with 410 entries each, the
	 * size of the object pool.
	 */
	private static ObjReq[] O_stk = null;
	private static ObjReq O_stx = null;
	private static ObjReq pObjReqBuffer = null;
	private static ObjReq[] ObjSortTable = null;
	/**
	 * Up to 450 texture references, all null at start.
	 */
	private static AndroidGLTexture[] bmp = new AndroidGLTexture[450];
	private static int iDrawObjNum = 0;
	public static int iFontHeight = 0;
	public static int iFontAcsent = 0;
	static GameTimer timer_obj = new GameTimer(100);
	public static Random rand = new Random();
	private static byte[] LoadBuffer = null;

	/**
	 * Sixteen entries, the same count as ImageIndex.
	 */
	final int[] DefaultImageFiles = {1,1,35,2,12,6,4,40,20,20,6,100,1,3,3,1};
	boolean bInitText = false;
	boolean bInit = false;
	boolean bCreate = false;
	boolean bInitScreen = false;
	boolean bSkipRun = true;
	Intent iWebIntent = null;
	boolean bDrawRun = true;
	GL10 _gl = null;
	int iScreenWidth = 0;
	int iScreenHeight = 0;
	int iDrawEndCounter = 0;
	int iBindID = -1;
	/**
	 * Three parallel sets of vertex, texture-coordinate and colour arrays, each with its
	 * FloatBuffer, match the three counters in iTextCount.
	 */
	float[][] _vertex = new float[3][];
	float[][] _coord = new float[3][];
	float[][] _color = new float[3][];
	FloatBuffer[] _vertexBuffer = new FloatBuffer[3];
	FloatBuffer[] _coordBuffer = new FloatBuffer[3];
	FloatBuffer[] _colorBuffer = new FloatBuffer[3];
	int[] iTextCount = new int[3];
	byte[] TextData = null;
	float fVolume = 1.0f;
	float fVolumeSE = 1.0f;
	Context _context = null;
	Activity _activity = null;
	boolean[] _TouchPush = new boolean[5];
	boolean[] _Touched = new boolean[5];
	int[] _TouchX = new int[5];
	int[] _TouchY = new int[5];
	/**
	 * Twenty-three entries, with zero where no value is given.
	 */
	int iSoftkeyIndex[] = new int[] { 0,0,0, 310,0, 314, 313, 311, 0,0, 312, 315, 316, 317, 318, 0, 0,0,0,0,0,0,0 };
	Vibrator vibrator = null;
	float fScreenScal = 1.0f;
	private HashMap<String, PointF> points = new HashMap<String, PointF>();
	private String[] hashIndex = new String[5];
	soundData sdd = null;
	private MediaPlayer mp = null;

	/**
	 * setRenderer runs before _context is assigned, and GLSurfaceView allows setRenderer only once
	 * per view, so this object stays the renderer for its whole life; _activity is left null here.
	 */
	public AndroidGLView(Context context) {
		super(context);
		setRenderer(this);
		_context = context;
	}

	// Builds the object request pool as a doubly linked list
	public void _InitObj() {
		// Calling this again drops the previous pool, so ObjReq references kept elsewhere would
		// point at nodes no longer in O_stk.
		ObjSortTable = new ObjReq[410];
		O_stk = new ObjReq[410];
		int i;
		// Every slot gets a fresh ObjReq before any linking, because the links below read O_stk[i
		// + 1] and O_stk[i - 1].
		for (i = 0; i < 410; i++) {
			O_stk[i] = new ObjReq();
		}
		// The head node has no predecessor, so prev is null while next points at node 1; each
		// node's first nine lnk entries are cleared, which needs lnk to hold at least nine slots.
		i = 0;
		O_stk[i].next = O_stk[i + 1];
		O_stk[i].prev = null;
		int j;
		for (j = 0; j < 9; j++) {
			O_stk[i].lnk[j] = null;
		}
		i++;
		// Nodes 1 through 408 link both ways; when the loop ends i is 409, so the code after it
		// handles the last node.
		for (; i < 409; i++) {
			O_stk[i].next = O_stk[i + 1];
			O_stk[i].prev = O_stk[i - 1];
			for (j = 0; j < 9; j++) {
				O_stk[i].lnk[j] = null;
			}
		}
		// The tail ends the chain with next null, so a walk from O_stx visits exactly 410 nodes,
		// from O_stk[0] to O_stk[409].
		O_stk[i].next = null;
		O_stk[i].prev = O_stk[i - 1];
		for (j = 0; j < 9; j++) {
			O_stk[i].lnk[j] = null;
		}
		// O_stx is left on the head node and pObjReqBuffer is cleared, so any later use of the
		// pool starts from the first node of the full chain.
		O_stx = O_stk[0];
		pObjReqBuffer = null;
	}

	// Copies the drawing and animation state of tmp1 into tmp2
	void _CopyObj(ObjReq tmp1, ObjReq tmp2) {
		// With either argument null nothing is copied and no error is raised.
		if (tmp1 != null && tmp2 != null) {
			// Only drawing, priority, flag and animation fields are copied; next, prev and lnk are
			// left alone, so tmp2 stays where it was in the pool chain.
			tmp2.pal = tmp1.pal;
			tmp2.x = tmp1.x;
			tmp2.y = tmp1.y;
			tmp2.prio = tmp1.prio;
			tmp2.img = tmp1.img;
			tmp2.acttype = tmp1.acttype;
			tmp2.ano = tmp1.ano;
			tmp2.iAlpha = tmp1.iAlpha;
			tmp2.iFlags = tmp1.iFlags;
			tmp2.iTaskPrio = tmp1.iTaskPrio;
			tmp2.iDrawFlag = tmp1.iDrawFlag;
			tmp2.wActFlag = tmp1.wActFlag;
			tmp2.wObjFlag = tmp1.wObjFlag;
			tmp2.iActPrio = tmp1.iActPrio;
			tmp2.iLinkNum = tmp1.iLinkNum;
			// The first nine LinkData entries are copied into tmp2's own array rather than sharing
			// tmp1's array, so both arrays must hold at least nine entries.
			for (int i = 0; i < 9; i++) {
				tmp2.LinkData[i] = tmp1.LinkData[i];
			}
			tmp2.iSprProjNo = tmp1.iSprProjNo;
			tmp2.iSprDataNo = tmp1.iSprDataNo;
			tmp2.iSprActionNo = tmp1.iSprActionNo;
			tmp2.iSprActionFrameMax = tmp1.iSprActionFrameMax;
			tmp2.iSprActionPartsMax = tmp1.iSprActionPartsMax;
			tmp2.iSprActionFrame = tmp1.iSprActionFrame;
			tmp2.iSprActionFrameWait = tmp1.iSprActionFrameWait;
			tmp2.iSprActionFrameCnt = tmp1.iSprActionFrameCnt;
			tmp2.iSprActionLoop = tmp1.iSprActionLoop;
			tmp2.iSprActionEnd = tmp1.iSprActionEnd;
			tmp2.iSprAdrAction = tmp1.iSprAdrAction;
			tmp2.iSprAdrFrame = tmp1.iSprAdrFrame;
			tmp2.iEventNo = tmp1.iEventNo;
		}
	}

	/*
	 * Keeps the game's shared runtime state in statics and offers helper routines that script and task
	 * code call through this view. Display objects come from a free list (O_stx) and move onto a
	 * doubly linked used list (pObjReqBuffer) while alive. Child objects hang off lnk[], and priority
	 * and position changes are copied to them. Scene flags and values are stored as bit and int
	 * arrays, and sound and vibration settings come from ConfigData. Packed resource files and paged
	 * tables are read as little-endian byte layouts. SetLoad must run before any image release or
	 * load, because it fills ImageIndex, which maps each image type to its first slot in bmp.
	 */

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
        SetObj(p, tcbNow.obj);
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
     * is null, with the head left on the free list, and _SetAct checks for that before using the
     * result.
     */
    ObjReq GetNewObj(int iDummy)
    {
        int i;
        ObjReq s;

        s = O_stx;
        O_stx = O_stx.next;

	if(O_stx == null) { O_stx = s; s = null; }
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
	iPlayBGMNo = -1;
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

	/*
	 * Plays effect and sprite actions frame by frame on one shared ObjReq object (objExec), reading
	 * little-endian headers from packed byte arrays. It also holds the sprite, binary, sound, texture
	 * and scene-text caches and the ConfigData byte array used for settings and saves.
	 * Effect_ActionSet or Sprite_ActionSet must run before the matching ActionRun, because the run
	 * methods advance the counters and addresses the set methods initialise; the getters then read the
	 * results back. Sprite data is loaded into pSprite on first use and released by nulling entries.
	 * Scene text is built per window as bytes, tracking a byte counter and a character count
	 * separately.
	 */

	//OpenGL用

	/**
     * Does nothing when objExec is null. The effect record header is four little-endian 16-bit
     * values (frame stride, parts count, frame count, loop flag). After it, both the action and
     * frame addresses point at the first frame; for example, bytes 0x10, 0x00 at offset 0 give
     * iDataOffset 16.
     */
    public void Effect_ActionSet(int iDummy,int dataNo)
    {
    	if (objExec != null){
	        objExec.iSprActionNo = dataNo;
	        objExec.iSprAdrAction = GetPack_Pos(0, pEffect, dataNo, 0);
	        // The short cast sign-extends, so a stored value above 0x7FFF becomes negative; a
	        // frame count at or below zero ends the action at once.
	        objExec.iDataOffset = (short)(((pEffect[objExec.iSprAdrAction + 0]) & 0xFF) | (((pEffect[objExec.iSprAdrAction + 0 + 1]) & 0xFF) << 8));
	        objExec.iSprActionPartsMax = (short)(((pEffect[objExec.iSprAdrAction + 2]) & 0xFF) | (((pEffect[objExec.iSprAdrAction + 2 + 1]) & 0xFF) << 8));
	        objExec.iSprActionFrameMax = (short)(((pEffect[objExec.iSprAdrAction + 4]) & 0xFF) | (((pEffect[objExec.iSprAdrAction + 4 + 1]) & 0xFF) << 8));
	        objExec.iSprActionLoop = (short)(((pEffect[objExec.iSprAdrAction + 6]) & 0xFF) | (((pEffect[objExec.iSprAdrAction + 6 + 1]) & 0xFF) << 8));
	
	        objExec.iSprAdrAction += 8;
	        objExec.iSprAdrFrame = objExec.iSprAdrAction;
	
	        objExec.iSprActionEnd = 0;
	        objExec.iSprActionLoopCnt  = 0;		//アクションループ回数
	        objExec.iSprActionFrame = 0;		//フレーム位置
	        if (objExec.iSprActionFrameMax <= 0){
	        	objExec.iSprActionEnd = 1;
	        }
    	}
    }

	/**
     * Each call advances one frame; the frame address moves iDataOffset * iSprActionPartsMax
     * bytes. On reaching iSprActionFrameMax, the action stops if the loop flag is 0; otherwise it
     * rewinds to the first frame and counts a loop.
     */
    public void Effect_ActionRun(int iDummy)
    {
    	if (objExec != null){
	        if (objExec.iSprActionEnd == 0){
	        	//ここから動作
	        	//フレーム位置更新
	        	objExec.iSprActionFrame++;
	        	if (objExec.iSprActionFrame >= objExec.iSprActionFrameMax){
	        		//最終コマへ
	        		if (objExec.iSprActionLoop == 0){
	        			//ループしない
	        			objExec.iSprActionEnd = 1;
	        		} else {
	        			//ループする
	        			//フレーム位置
	        			objExec.iSprActionFrame = 0;
	        			objExec.iSprAdrFrame = objExec.iSprAdrAction;
	        			objExec.iSprActionLoopCnt++;
	        		}
	        	} else {
	        		// Example: stride 16 and 3 parts move the frame address 48 bytes per frame.
	        		objExec.iSprAdrFrame += objExec.iDataOffset * objExec.iSprActionPartsMax;
	        	}
	        }
    	}
    }

	/**
     * Unlike Set and Run, these getters do not check objExec for null and will throw if none is
     * set.
     */
    public int Effect_GetDataPos(int iDummy){
    	return objExec.iSprAdrFrame;
    }

	public int Effect_ActionEnd(int iDummy){
    	return objExec.iSprActionEnd;
    }

	public int Effect_GetLoopCount(int iDummy){
    	return objExec.iSprActionLoopCnt;
    }

	//---------------------------
    //スプライト
    //---------------------------
    //初期化
    public void Sprite_Init(int iDummy){
    }

	//ロード
    public void Sprite_Setup(int iDummy,int projNo,int dataNo){
    	//スプライトデータを読み込む
    	if (pSprite[projNo][dataNo] == null){
    		// Loaded only while the slot is empty, so repeated setup calls for a resident sprite
    		// read nothing.
    		pSprite[projNo][dataNo] = GetPack_File(0, "spr" + InttoString(2, projNo), dataNo);
    	}
    }

	public void Sprite_Release(int iDummy,int projNo){
    	//スプライトデータを開放する
    	for (int i = 0;i < 85;i++){
    		pSprite[projNo][i] = null;
    	}
    }

	public void Sprite_ReleaseOne(int iDummy,int projNo, int dataNo){
    	//スプライトデータを開放する
    	pSprite[projNo][dataNo] = null;
    }

	public void Sprite_ReleaseALL(int iDummy){
    	//スプライトデータをすべて開放する
    	for (int i = 0;i < 13;i++){
    		Sprite_Release(0, i);
    	}
    	//使用中のものをクリアする
    	pSpriteBuf = null;
    	iSpriteBufNo = -1;
    }

	//イメージのロード
    public void Sprite_SetImage(int iDummy,int projNo,int dataNo){
    	//スプライトデータを読み込む
    	int imageNo = ImageIndex[projNo + 3] + dataNo;
    	// A value of -1 from GetImage is treated as not yet loaded; only then is the container
    	// file read.
    	if (bmp[imageNo].GetImage() == -1){
    		//画像読み込み
            //コンテナオフセット読み込み
            int _packNo = dataNo >> 3;
            // Each container holds 8 images, and its name appends the pack number; for example,
            // dataNo 19 gives pack 2, entry 3.
            int _dataNo = dataNo & 0x07;
    		byte[] work = ReadData_ResBin(0, "spr" + InttoString(2,projNo) + InttoString(2, _packNo));
            //コンテナディレクトリ数取得
            int dataCount = work[0] & 0xFF;
            // The container starts with a 16-bit little-endian entry count.
            dataCount += (work[1] & 0xFF) << 8;
            
            //マスタディレクトリから該当データのオフセットを取得
            //データ位置
            int pos = (_dataNo << 3) + 2;
            int dataPos = work[pos] & 0xFF;
            dataPos |= (work[pos + 1] & 0xFF) << 8;
            dataPos |= (work[pos + 2] & 0xFF) << 16;
            dataPos |= (work[pos + 3] & 0xFF) << 24;
            //データ長
            int dataSize = work[pos + 4] & 0xFF;
            dataSize |= (work[pos + 5] & 0xFF) << 8;
            dataSize |= (work[pos + 6] & 0xFF) << 16;
            // Offsets are relative to the end of the directory: with 5 entries and dataPos 100,
            // data starts at 5*8+2+100 = 142, and the texture skips the first 32 bytes of it.
            dataSize |= (work[pos + 7] & 0xFF) << 24;
            
            //該当データのオフセットを取得

   			pos = (dataCount << 3) + 2 + dataPos;
   			//テクスチャ読み込み（先頭32バイトを除く）
   			bmp[imageNo].loadTexture(_gl,work,pos + 32,dataSize - 32,true);
    	}
    }

	/**
     * Clears all images of kind projNo + 3 and drops the active sprite buffer.
     */
    public void Sprite_ReleaseImage(int iDummy,int projNo){
    	//スプライト画像を開放する
    	ReleaseImage(0, projNo + 3);
    	pSpriteBuf = null;
    	iSpriteBufNo = -1;
    }

	/**
     * Releases images of kind projNo + 3 from offset onward and drops the active sprite buffer.
     */
    public void Sprite_ReleaseImageOffset(int iDummy,int projNo, int offset){
    	//スプライト画像を指定位置以降開放する
    	ReleaseImageOffset(0, projNo + 3,offset);
    	pSpriteBuf = null;
    	iSpriteBufNo = -1;
    }

	//スプライト処理
    //スプライトのセット
    public void Sprite_SpriteSet(int iDummy,int projNo,int dataNo){
    	// Records the project and data numbers that Sprite_ActionSet and Sprite_ActionRun index
    	// with; skipped when objExec is null.
    	if (objExec != null){
	        //スプライトバッファに登録
	        objExec.iSprProjNo = projNo;
	        objExec.iSprDataNo = dataNo;
	        //スプライトのロード
	        Sprite_Setup(0, projNo, dataNo);
    	}
    }

	//アクションのセット
    public void Sprite_ActionSet(int iDummy,int actionNo){
    	if (objExec != null){
	        // Reloads the sprite if it was released after Sprite_SpriteSet.
	        if (pSprite[objExec.iSprProjNo][objExec.iSprDataNo] == null){
	        	Sprite_Setup(0, objExec.iSprProjNo, objExec.iSprDataNo);
	        }
	        // The action header is 10 bytes: an unsigned frame count byte, a loop flag byte, then
	        // four signed 16-bit values for initial X/Y speed and X/Y acceleration.
	        objExec.iSprAdrAction = GetPack_Pos(0, pSprite[objExec.iSprProjNo][objExec.iSprDataNo], actionNo, 0);
	
	        objExec.iSprActionNo = actionNo;
	        objExec.iSprActionFrameMax = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 0] & 0xFF;						//アクションフレームの数
	        objExec.iSprActionLoop = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 1] & 0xFF;						//ループするかどうか
	        objExec.iSprActionX = (short)(((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 2]) & 0xFF) | (((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 2 + 1]) & 0xFF) << 8));
	        objExec.iSprActionY = (short)(((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 4]) & 0xFF) | (((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 4 + 1]) & 0xFF) << 8));
	        objExec.iSprActionXSpeedAdd = (short)(((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 6]) & 0xFF) | (((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 6 + 1]) & 0xFF) << 8));
	        objExec.iSprActionYSpeedAdd = (short)(((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 8]) & 0xFF) | (((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 8 + 1]) & 0xFF) << 8));
	
	        objExec.iSprAdrAction += 10;	//アクションコマ位置
	
	        // With zero frames, only the end flag is set; the counters and motion fields keep
	        // their previous values.
	        if (objExec.iSprActionFrameMax <= 0){
	            objExec.iSprActionEnd = 1;
	        } else {
		        objExec.iSprActionLoopCnt = 0;		//アクションループ回数
		        objExec.iSprActionFrame = 0;		//フレーム位置
		        objExec.iSprActionFrameWait = 0;	//ウェイト
		        objExec.iSprActionFrameCnt = 0;		//フレームカウント位置
		        objExec.iSprActionEnd = 0;
		        objExec.iSprActionXBase = 0;
		        objExec.iSprActionYBase = 0;
		        // Speeds restart from the header's initial values; the base offsets accumulate
		        // from zero.
		        objExec.iSprActionXSpeed = objExec.iSprActionX;
		        objExec.iSprActionYSpeed = objExec.iSprActionY;
		
		        //パーツのフレームセット
		        objExec.iSprAdrFrame = GetPack_Pos(0,pSprite[objExec.iSprProjNo][objExec.iSprDataNo], 0,objExec.iSprAdrAction);
		        // Each frame record begins with a parts-count byte and a wait byte, followed by
		        // part data.
		        objExec.iSprActionPartsMax = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame] & 0xFF;
		        objExec.iSprActionFrameWait = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame + 1] & 0xFF;
		        objExec.iSprAdrFrame += 2;	//データのスタート位置
	        }
	    }
    }

	//アクションの実行
    public void Sprite_ActionRun(int iDummy){
    	// There is no null check on objExec. Each call either applies motion and increments the
    	// frame counter, or, once the counter exceeds the wait, switches frame. With wait 2,
    	// counts 0, 1 and 2 move, and the fourth call switches, so each frame lasts wait + 2
    	// calls.
    	if (objExec.iSprActionEnd == 0){
	        //ここから動作
	        //フレーム位置更新
	        if (objExec.iSprActionFrameCnt > objExec.iSprActionFrameWait ){
	        	//ループカウンタリセット
	        	objExec.iSprActionFrameCnt = 0;
	
	        	//フレーム位置更新
	        	objExec.iSprActionFrame++;
	
	        	//最終コマへ?
	        	if (objExec.iSprActionFrame >= objExec.iSprActionFrameMax ){
	        		//ループ?	
	        		if (objExec.iSprActionLoop == 0){
	        			 //停止
	        			objExec.iSprActionEnd = 1;
	        			// Returning here leaves the frame index equal to the frame count and the
	        			// address on the last frame.
	        			return;
	        		} else {
	        			 //ループする
	        			//フレーム更新
	        			objExec.iSprActionFrame = 0;
	        			// On a loop, motion restarts from the initial speeds, as in
	        			// Sprite_ActionSet.
	        			objExec.iSprActionXBase = 0;
	        			objExec.iSprActionYBase = 0;
	        			objExec.iSprActionXSpeed = objExec.iSprActionX;
	        			objExec.iSprActionYSpeed = objExec.iSprActionY;
	
	        		    //ループフラグ
	       				objExec.iSprActionLoopCnt++;		//アクションループ回数
	       			}
	        	}
                                
	        	//スプライトが無い場合はここで進める（不整合を起こさないため）
	        	if (pSprite[objExec.iSprProjNo][objExec.iSprDataNo] == null){
	                //スプライトのロード
	                Sprite_Setup(0,objExec.iSprProjNo, objExec.iSprDataNo);
	            }

	            //フレーム位置更新
	            objExec.iSprAdrFrame = GetPack_Pos(0,pSprite[objExec.iSprProjNo][objExec.iSprDataNo], objExec.iSprActionFrame, objExec.iSprAdrAction);
	            // Reads the new frame's parts count and wait byte, as Sprite_ActionSet does for
	            // frame 0.
	            objExec.iSprActionPartsMax = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame] & 0xFF;
	            objExec.iSprActionFrameWait = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame + 1] & 0xFF;
	            objExec.iSprAdrFrame += 2;	//データのスタート位置
	
	        } else {
	        	//移動補正
	        	objExec.iSprActionXBase += objExec.iSprActionXSpeed / 128;
	        	objExec.iSprActionYBase += objExec.iSprActionYSpeed / 128;
	        	objExec.iSprActionXSpeed += objExec.iSprActionXSpeedAdd;
	        	objExec.iSprActionYSpeed += objExec.iSprActionYSpeedAdd;

	            //フレームカウント更新
	            objExec.iSprActionFrameCnt++;
	        }
        }
    }

	public int Sprite_ActionEnd(int iDummy){
    	return objExec.iSprActionEnd;
    }

	public int Sprite_ActionLoopCnt(int iDummy){
    	return objExec.iSprActionLoopCnt;
    }

	//効果音読み込み
    public void Sound_Setup(int iDummy)
    {
    	// The sound holder is created once and reused; the loop then loads 32 effects numbered 1
    	// to 32.
    	if (sdd == null){
    		sdd = new soundData();
    	}
    	for (int i =0;i < 32;i++){
    		sdd.load(this.getContext(),"se_"+ InttoString(2, i + 1));
    	}
    }

	//バイナリ読み込み
    public void Bin_Setup(int iDummy){
    	// Copies each packed entry of the "binary" resource into pBinaryData unless that slot is
    	// filled. The entry count must fit the array; Bin_Release clears 30 slots.
    	byte[] buf = ReadData_ResBin(0,"binary");
    	int count = GetPack_Count(0,buf, 0);
    	for (int i = 0;i < count;i++){
    		if (pBinaryData[i] == null){
    			pBinaryData[i] = GetPack_Binary(0,buf, i);
    		}
    	}
    }

	public void Bin_Release(int iDummy){
    	for (int i = 0;i < 30;i++){
    		pBinaryData[i] = null;
    	}
    }

	//---------------------------
  //    テキストウィンドウ 操作
  //---------------------------

    //テキストバッファにテキストセット
    public void SceneTextAppend(int iDummy,int no, int iData){
        // A zero high byte stores one byte; otherwise the high byte comes first. For example,
        // 0x82A0 writes 0x82, 0xA0 and a zero terminator. The next append overwrites that
        // terminator, so writes must stay within the buffer.
        if ((iData & 0xFF00) == 0){
            //半角カナ

            //バッファにセット
            cSceneTextBuf[no][iSceneTextCounter[no]] = (byte)(iData & 0xFF);	//L byte
            cSceneTextBuf[no][iSceneTextCounter[no]+1] = 0;	//終端
            iSceneTextCounter[no]++;
        } else {
            //全角

            //バッファにセット
            cSceneTextBuf[no][iSceneTextCounter[no]] = (byte)((iData >> 8) & 0xFF);	//H byte
            cSceneTextBuf[no][iSceneTextCounter[no]+1] = (byte)(iData & 0xFF);			//L byte
            //終端
            cSceneTextBuf[no][iSceneTextCounter[no]+2] = 0;
            iSceneTextCounter[no] += 2;
        }
        iSceneTextLength[no]++;
    }

	/**
     * Drops the window's cSceneText entry and stores in objExec.work[2] the characters added since
     * the count held in work[1]; for example, length 12 and work[1] 5 give 7.
     */
    public void SceneTextFlash(int iDummy,int no){
        //そのウィンドウを開放
        cSceneText[no] = null;
        objExec.work[2] = iSceneTextLength[no] - objExec.work[1];
    }

	//バッファクリア
    public void SceneTextBufClear(int iDummy,int no){
        //バッファ初期化
        //カウンタ
        iSceneTextCounter[no] = 0;
        //文字長さ
        iSceneTextLength[no] = 0;
        for (int j = 0;j < 400;j++){
            cSceneTextBuf[no][j] = 0;
        }
    }

	//バッファ開放
    public void SceneTextBufRelease(int iDummy){
	    // Nulls all 32 windows; SceneTextBufClear then fails on a released window until its buffer
	    // is allocated again.
	    for (int i = 0;i < 32;i++){
	        cSceneText[i] = null;
	        cSceneTextBuf[i] = null;
	    }
    }

	//数値を文字列にして出力（文字数を返す）
    //文字出力
    public int SceneTextAppendNum(int iDummy,int buf,int num){
        // Divides by 100000 down to 1, skipping leading zeros until the first nonzero digit sets
        // ret; for example, 1205 appends '1', '2', '0', '5' and returns 4. The loop breaks after
        // the units digit. num is expected below 1000000.
        int keta = 100000;
        int cnt = 0;
        boolean ret = false;
        if (num != 0){
            for (int i = 0; i < 7;i++){
                int work = num / keta;
                num %= keta;
                if (work != 0 || ret == true){
		            SceneTextAppend(0,buf,work + 0x30);
		            ret = true;
		            cnt++;
                }
                keta = keta / 10;
                if (keta == 0) break;
            }
        } else {
	            // Zero appends '0' and counts it.
	            SceneTextAppend(0,buf,'0');
	            cnt++;
        }
        SceneTextFlash(0,buf);
        return cnt;
    }

	//文字判定
    public boolean Check2Byte(int iData){
        //半角カタカナも２バイトにした。
	     if (iData < 32 || (iData >= 128 && iData <= 160) || iData >= 224){
	            // True for codes below 32, from 128 to 160, and from 224 up; for example, 65 gives
	            // false and 150 gives true.
	            return true;
	    }
        
        //２バイトが存在しない文字
        return false;
    }

	//半角カタカナ
    public boolean CheckHalfKana(int iData){
        // The inclusive range 32 to 223, which covers ASCII printables and 161–223 alike.
        if (iData >= 32 && iData <= 223){
            return true;
        }
        return false;
    }

	//音量を設定（0-3で巡回）
    void VolumeSet(int iDummy,int add){
        // ConfigData[64] holds a volume of 0–3 that wraps: 3 + 1 becomes 0, and 0 - 1 becomes 3.
        // ChangeVolume is then called with the stored value in place.
        int val = ConfigData[64];
        val += add;
        if (val < 0){
            val = 3;
        } else if (val > 3){
            val = 0;
        }
        ConfigData[64] = (byte)val;
        ChangeVolume(0);
    }

	//振動を設定
    void VibSet(int iDummy,int sw){
        // The flag is inverted: ConfigData[66] stores 1 for off and 0 for on.
        if (sw == 0){//振動Off
            ConfigData[66] = (byte)1;
        } else {//振動On
            ConfigData[66] = (byte)0;
            SceneVib(0,3);				//確認用
        }
    }

	//バイナリスプライト
    public TCB BinarySprite(int iDummy,int tp,int op,int binno,int page,int row,int x,int y){
        // Reads columns 0–2 of the given page and row from table binno, then fills a task made by
        // _TaskMake(52, tp) in slots 2–8 with those values, the position, the next type and flip
        // 0. Unlike TableSprite, slot 9 is left unset.
        int pno = Table_GetValue(0,pBinaryData[binno], page, row, 0);
        int cno = Table_GetValue(0,pBinaryData[binno], page, row, 1);
        int ano = Table_GetValue(0,pBinaryData[binno], page, row, 2);
        TCB t = _TaskMake(52,tp);
        t._work[1] = 0;
        t._work[2] = pno;
        t._work[3] = cno;
        t._work[4] = ano;
        t._work[5] = x;
        t._work[6] = y;
        t._work[7] = op;			//次のオブジェクトのタイプ
        t._work[8] = 0;			//FlipX
        return t;
    }

	//テーブルスプライト
    public TCB TableSpriteBase(int iDummy,int tp,int op,int binno,int page,int row,int x,int y,int flag, int objflag){
        // Same layout as BinarySprite, except slot 8 takes flag and slot 9 takes objflag.
        int pno = Table_GetValue(0,pBinaryData[binno], page, row, 0);
        int cno = Table_GetValue(0,pBinaryData[binno], page, row, 1);
        int ano = Table_GetValue(0,pBinaryData[binno], page, row, 2);
        TCB t = _TaskMake(52,tp);
        t._work[1] = 0;
        t._work[2] = pno;
        t._work[3] = cno;
        t._work[4] = ano;
        t._work[5] = x;
        t._work[6] = y;
        t._work[7] = op;			//次のオブジェクトのタイプ
        t._work[8] = flag;		//Flip
        t._work[9] = objflag;
        return t;
    }

	public TCB TableSprite(int iDummy,int tp,int op,int binno,int page,int row,int x,int y){
        // Passes 0 for both flag and objflag, so slot 9 is written as 0.
        return TableSpriteBase(0,tp,op,binno,page,row,x,y,0,0);
    }

	//セーブデータチェック
    public int SaveData_Check(int iDummy,int no){
        //セーブが存在するかチェック
        int iPos = no * 25 + 255;
        // Save slots are 25 bytes apart, with the flag at 255 + no*25 (slot 2 at 305); the byte is
        // returned sign-extended.
        return ConfigData[iPos];
    }

	//セーブデータチェックオール
    public int SaveData_CheckAll(int iDummy){
        //各セーブ領域の有無をビットで返す
        int ret = 0;
        // Sets bit i for each of slots 0–2 that has its flag; for example, slots 0 and 2 give 5.
        for (int i = 0;i < 3;i++){
            if (SaveData_Check(0,i) != 0){
                ret |= 1 << i;
            }
        }
        return ret;
    }

	//システムセーブ
    public void SaveData_SaveSystem(int iDummy,int no){
        // The slot base is no*25: the flag sits at +255 and the 4-byte little-endian play time at
        // +276. For slot 1, that is byte 280 and bytes 301–304.
        int iSaveSize = no * 25;
        int iTime = (int)java.lang.System.currentTimeMillis();
        //プレイ時間
        int iSTime = iStartTime;
        //セーブフラグON
        ConfigData[iSaveSize + 255] = 1;
        //プレイ時間のセット
        iPlayTime += iTime - iSTime;
        // Little-endian, low byte first; for example, 0x00012345 stores 0x45, 0x23, 0x01, 0x00.
        ConfigData[iSaveSize + 276] = (byte)(iPlayTime & 0xFF);
        ConfigData[iSaveSize + 276 + 1] = (byte)((iPlayTime >> 8) & 0xFF);
        ConfigData[iSaveSize + 276 + 2] = (byte)((iPlayTime >> 16) & 0xFF);
        ConfigData[iSaveSize + 276 + 3] = (byte)((iPlayTime >> 24) & 0xFF);
        // Moving the start mark prevents the next save from adding this interval again.
        iStartTime = iTime;
        //セーブ行う
        _FILESaveLen(0,1280);
    }

	/*
	 * Keeps the game's save state in one static byte buffer and moves it between that buffer and the
	 * static game fields. Saving packs character stats, equipment, scene flags and values, items,
	 * money and map position into a 6000-byte slot, low byte first, and then hands the slot to
	 * _FILESaveLen. Loading unpacks the same offsets back into the fields, so the two methods must
	 * always change together. Suspend fills the position fields and writes slot 3, and Resume reads
	 * slot 3 back and clears its header marker. Scene setup loads a scene data pack and resets its
	 * read position.
	 */

	/**
 * The buffer and the game state are static fields, so every instance shares one save buffer and
 * one set of game values.
 */

	// Save All Data to Memory 
    // no : Memory No 
    public int SaveData_SaveGame(int iDummy, int no)
    {
        // Writes the header for slot no through SaveData_SaveSystem, then packs each field at a
        // fixed offset from base = no*6000+1280 and passes the whole slot to _FILESaveLen.
        // SaveData_LoadGame reads the very same offsets, so any change to an offset or width here
        // must be mirrored there. Always returns 0.
        int		i, j, ch, iPos;

        SaveData_SaveSystem(0, no);

        iPos=no*6000+ 1280 + 0;
        for(i=0; i<7; i++) {
            // A 16-bit field keeps only its low two bytes, so 0x1234 is stored as 0x34 then 0x12.
            // Values above 32767 or below -32768 do not survive the round trip, because loading
            // sign-extends them.
            ConfigData[(i<<1)+iPos+0]= (byte)(iStatus[7][i]&0xff);
            ConfigData[(i<<1)+iPos+1]= (byte)((iStatus[7][i]>>8)&0xff);
        }
        for(ch=0; ch<7; ch++) {
            // Each character record is 310 bytes starting at base+64. Character 6 starts at
            // base+64+1860 = base+1924, and the last record ends at base+2234.
            iPos=no*6000+ 1280 + 64+ch*310;
            ConfigData[iPos+4]= (byte)(iStatus[1][ch]&0xff);
            ConfigData[iPos+4+1]= (byte)((iStatus[1][ch]>>8)&0xff);
            ConfigData[iPos+8]= (byte)(iStatus[2][ch]&0xff);
            ConfigData[iPos+8+1]= (byte)((iStatus[2][ch]>>8)&0xff);
            ConfigData[iPos+12]= (byte)(iStatus[3][ch]&0xff);
            ConfigData[iPos+12+1]= (byte)((iStatus[3][ch]>>8)&0xff);
            // Four-byte fields keep the full int, unlike the 16-bit ones above.
            ConfigData[iPos+30]= (byte)(iStatus[5][ch]&0xff);
            ConfigData[iPos+30+1]= (byte)((iStatus[5][ch]>>8)&0xff);
            ConfigData[iPos+30+2]= (byte)((iStatus[5][ch]>>16)&0xff);
            ConfigData[iPos+30+3]= (byte)((iStatus[5][ch]>>24)&0xff);

            ConfigData[iPos+34]= (byte)(iRpgPutAccessorie[ch][0]&0xff);
            ConfigData[iPos+34+1]= (byte)((iRpgPutAccessorie[ch][0]>>8)&0xff);
            ConfigData[iPos+36]= (byte)(iRpgPutAccessorie[ch][1]&0xff);
            ConfigData[iPos+36+1]= (byte)((iRpgPutAccessorie[ch][1]>>8)&0xff);
            ConfigData[iPos+38]= (byte)(iRpgPutAccessorie[ch][2]&0xff);
            ConfigData[iPos+38+1]= (byte)((iRpgPutAccessorie[ch][2]>>8)&0xff);
            ConfigData[iPos+40]= (byte)(iRpgPutAccessorie[ch][3]&0xff);
            ConfigData[iPos+40+1]= (byte)((iRpgPutAccessorie[ch][3]>>8)&0xff);
            ConfigData[iPos+42]= (byte)(iRpgPutAccessorieResume[ch][0]&0xff);
            ConfigData[iPos+42+1]= (byte)((iRpgPutAccessorieResume[ch][0]>>8)&0xff);
            ConfigData[iPos+44]= (byte)(iRpgPutAccessorieResume[ch][1]&0xff);
            ConfigData[iPos+44+1]= (byte)((iRpgPutAccessorieResume[ch][1]>>8)&0xff);
            ConfigData[iPos+46]= (byte)(iRpgPutAccessorieResume[ch][2]&0xff);
            ConfigData[iPos+46+1]= (byte)((iRpgPutAccessorieResume[ch][2]>>8)&0xff);
            ConfigData[iPos+48]= (byte)(iRpgPutAccessorieResume[ch][3]&0xff);
            ConfigData[iPos+48+1]= (byte)((iRpgPutAccessorieResume[ch][3]>>8)&0xff);

            ConfigData[iPos+50]= (byte)(iStatus[8][ch]&0xff);
            ConfigData[iPos+50+1]= (byte)((iStatus[8][ch]>>8)&0xff);
            ConfigData[iPos+50+2]= (byte)((iStatus[8][ch]>>16)&0xff);
            ConfigData[iPos+50+3]= (byte)((iStatus[8][ch]>>24)&0xff);
            // Rows 10 to 17 follow as eight 4-byte values at record offsets 54 to 85.
            iPos+=54;
            for(j=0; j<8; j++) {
                ConfigData[iPos+0]= (byte)(iStatus[j+10][ch]&0xff);
                ConfigData[iPos+1]= (byte)((iStatus[j+10][ch]>>8)&0xff);
                ConfigData[iPos+2]= (byte)((iStatus[j+10][ch]>>16)&0xff);
                ConfigData[iPos+3]= (byte)((iStatus[j+10][ch]>>24)&0xff);
                iPos+=4;
            }
            // Resets to the record start because the second block is addressed from offset 214,
            // not from where the first loop stopped.
            iPos = no*6000+ 1280 + 64+ch*310;

            ConfigData[iPos+214]= (byte)(iStatus[9][ch]&0xff);
            ConfigData[iPos+214+1]= (byte)((iStatus[9][ch]>>8)&0xff);
            iPos+=216;
            // Rows 47 to 54 are stored as 2-byte values at record offsets 216 to 231.
            for(j=0; j<8; j++) {
                ConfigData[iPos+0]= (byte)(iStatus[j+47][ch]&0xff);
                ConfigData[iPos+1]= (byte)((iStatus[j+47][ch]>>8)&0xff);
                iPos+=2;
            }
        }

        // Flags 
        iPos=no*6000+1280 + 2460;
        for(i=0; i<200; i++) {
            ConfigData[i+iPos]= (byte)(SceneFlags[i]&0xff);
        }

        // Scene Value 
        iPos=no*6000+1280 + 4020;
        for(i=0; i<128; i++) {
            // i<<2 is i*4, so SceneValue[i] fills base+4020+4i up to base+4020+4i+3, past the
            // flags (base+2460..2659) and the items (base+2784..2815).
            ConfigData[(i<<2)+iPos+0]= (byte)(SceneValue[i]&0xff);
            ConfigData[(i<<2)+iPos+1]= (byte)((SceneValue[i]>>8)&0xff);
            ConfigData[(i<<2)+iPos+2]= (byte)((SceneValue[i]>>16)&0xff);
            ConfigData[(i<<2)+iPos+3]= (byte)((SceneValue[i]>>24)&0xff);
        }

        // Item  
        iPos=no*6000+1280 + 2784;
        for(i=0; i<32; i++) {
            ConfigData[i+iPos]= (byte)(iRpgItem[i]&0xff);
        }

        // Creast 
        iPos=no*6000+1280 + 3039;
        for(i=0; i<8; i++) {
            ConfigData[i+iPos]= (byte)(iRpgCreast[i]&0xff);
        }

        iPos=no*6000+1280 + 3294;

        // Money    
        iPos=no*6000+1280 + 3550;
        ConfigData[iPos+0]= (byte)(iRpgMoney&0xff);
        ConfigData[iPos+1]= (byte)((iRpgMoney>>8)&0xff);
        ConfigData[iPos+2]= (byte)((iRpgMoney>>16)&0xff);
        ConfigData[iPos+3]= (byte)((iRpgMoney>>24)&0xff);

        // Accessorie    
        iPos=no*6000+1280 + 3555;
        for(i=0; i<150; i++) {
            ConfigData[iPos+i]= (byte)(iAccessorieCnt[i]&0xff);
        }

        // Setup map
        iPos=no*6000+1280 + 3960;		// Map Location 
        ConfigData[iPos+0]= (byte)(iMapLocation&0xff);
        ConfigData[iPos+1]= (byte)((iMapLocation>>8)&0xff);

        iPos=no*6000+1280 + 3962;		// now Scene No 
        // GameData_Suspend sets iSaveSceneNo from iSetupNo, and SaveData_LoadGame reads this field
        // back into iSetupNo.
        ConfigData[iPos+0]= (byte)(iSaveSceneNo&0xff);
        ConfigData[iPos+1]= (byte)((iSaveSceneNo>>8)&0xff);

        iPos=no*6000+1280 + 3964;
        ConfigData[iPos+0]= (byte)(iSaveXpos&0xff);
        ConfigData[iPos+1]= (byte)((iSaveXpos>>8)&0xff);

        iPos=no*6000+1280 + 3966;
        ConfigData[iPos+0]= (byte)(iSaveYpos&0xff);
        ConfigData[iPos+1]= (byte)((iSaveYpos>>8)&0xff);

        iPos=no*6000+1280 + 3968;
        // Direction and map ID are single bytes, so only 0 to 255 round-trip.
        ConfigData[iPos]= (byte)(iSaveDire&0xff);

        iPos=no*6000+1280 + 3969;
        ConfigData[iPos]= (byte)(iMapID&0xff);

        iPos=no*6000+1280 + 3970;		// now Page No 
        ConfigData[iPos+0]= (byte)(iMyPage&0xff);
        ConfigData[iPos+1]= (byte)((iMyPage>>8)&0xff);

        iPos=no*6000+1280 + 3974;		// now Layer 
        ConfigData[iPos+0]= (byte)(iMapWorldLayer&0xff);
        ConfigData[iPos+1]= (byte)((iMapWorldLayer>>8)&0xff);

        iPos=no*6000+1280 + 3976;		// TelepoStatus 
        // Four 2-byte entries fill offsets 3976 to 3983.
        for(i=0; i<4; i++) {
            ConfigData[iPos+0]= (byte)(iTelepoStatus[i]&0xff);
            ConfigData[iPos+1]= (byte)((iTelepoStatus[i]>>8)&0xff);
            iPos+=2;
        }

        iPos=no*6000+1280 + 3984;
        ConfigData[iPos+0]= (byte)(iWorldNo&0xff);
        ConfigData[iPos+1]= (byte)((iWorldNo>>8)&0xff);

        iPos=no*6000+1280 + 3989;
        for(i=0; i<30; i++) {
            ConfigData[i+iPos]= (byte)(bItemListFlag[i]&0xff);
        }

        iPos=no*6000+1280;							// File Write 
        // Writes only this slot's 6000 bytes; the header was handled by SaveData_SaveSystem above.
        _FILESaveLen(iPos, 6000);

        return 0;
    }

	// Get SaveData 
    public int SaveData_GetData(int iDummy, int sno, int pos, int type)
    {
        int  iPos, val;

        // Reads from slot sno at byte offset pos. Type 1 gives an unsigned byte (0 to 255), type 2
        // a sign-extended 16-bit value, and type 4 a full int. Any other type returns -1, which
        // cannot be told apart from a stored -1 read with type 2 or 4. Example: bytes 0xFE 0xFF
        // with type 2 give 0xFFFE, which the short cast turns into -2.
        iPos=sno*6000+1280+pos;
        val= -1;
        switch(type) {
            case 1:
                val= ConfigData[iPos]&0xff;
                break;
            case 2:
                val=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8);
                val=(short)val;
                break;
            case 4:
                val=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8)
                    |((ConfigData[iPos+2]&0xff)<<16)|((ConfigData[iPos+3]&0xff)<<24);
                break;
        }
        return val;
    }

	// Get SystemData 
    public int SaveData_GetSysData(int iDummy, int pos, int type)
    {
        int  iPos, val;

        // Decodes the same way as SaveData_GetData, but pos is an absolute ConfigData offset, so
        // this can read the header area.
        iPos=pos;
        val= -1;
        switch(type) {
            case 1:
                val= ConfigData[iPos]&0xff;
                break;
            case 2:
                val=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8);
                val=(short)val;
                break;
            case 4:
                val=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8)
                    |((ConfigData[iPos+2]&0xff)<<16)|((ConfigData[iPos+3]&0xff)<<24);
                break;
        }
        return val;
    }

	// LoadSystemData 
    public void SaveData_LoadSystem(int iDummy, int no)
    {
        int iSaveSize;

        // Header entries are 25 bytes apart. Play time is the 4-byte value at 276+no*25, so slot 3
        // reads bytes 351 to 354.
        iSaveSize= no*25;
        // The cast keeps only the low 32 bits of the millisecond clock.
        iStartTime= (int)System.currentTimeMillis(); 
        iPlayTime=(ConfigData[276+iSaveSize]&0xff)|((ConfigData[276+iSaveSize+1]&0xff)<<8)
            |((ConfigData[276+iSaveSize+2]&0xff)<<16)|((ConfigData[276+iSaveSize+3]&0xff)<<24);
    }

	// Load All Data to Memory 
    // no : Memory No 
    public int SaveData_LoadGame(int iDummy, int no)
    {
        int		i, j, ch, iPos;

        // Returns 1 without touching any field when SaveData_Check gives 0 for the slot. Otherwise
        // it only reads ConfigData, so the slot's bytes must already be in memory.
        if(SaveData_Check(0, no)==0) return 1;

        SaveData_LoadSystem(0, no);

        iPos=no*6000+  1280 + 0;
        for(i=0; i<7; i++) {
            // The short cast sign-extends, so bytes 0xFF 0xFF load as -1, not 65535.
            iStatus[7][i]=(short)((ConfigData[(i<<1)+iPos+0]&0xff)|((ConfigData[(i<<1)+iPos+1]&0xff)<<8));
        }
        for(ch=0; ch<7; ch++) {
            iPos=no*6000+  1280 + 64+ch*310;
            iStatus[1][ch]=(short)((ConfigData[iPos+4]&0xff)|((ConfigData[iPos+4+1]&0xff)<<8));
            iStatus[2][ch]=(short)((ConfigData[iPos+8]&0xff)|((ConfigData[iPos+8+1]&0xff)<<8));
            iStatus[3][ch]=(short)((ConfigData[iPos+12]&0xff)|((ConfigData[iPos+12+1]&0xff)<<8));
            // No cast here, because this 4-byte field fills the whole int.
            iStatus[5][ch]=(ConfigData[iPos+30]&0xff)|((ConfigData[iPos+30+1]&0xff)<<8)
                |((ConfigData[iPos+30+2]&0xff)<<16)|((ConfigData[iPos+30+3]&0xff)<<24);

            iRpgPutAccessorie[ch][0]=(short)((ConfigData[iPos+34]&0xff)|((ConfigData[iPos+34+1]&0xff)<<8));
            iRpgPutAccessorie[ch][1]=(short)((ConfigData[iPos+36]&0xff)|((ConfigData[iPos+36+1]&0xff)<<8));
            iRpgPutAccessorie[ch][2]=(short)((ConfigData[iPos+38]&0xff)|((ConfigData[iPos+38+1]&0xff)<<8));
            iRpgPutAccessorie[ch][3]=(short)((ConfigData[iPos+40]&0xff)|((ConfigData[iPos+40+1]&0xff)<<8));
            iRpgPutAccessorieResume[ch][0]=(short)((ConfigData[iPos+42]&0xff)|((ConfigData[iPos+42+1]&0xff)<<8));
            iRpgPutAccessorieResume[ch][1]=(short)((ConfigData[iPos+44]&0xff)|((ConfigData[iPos+44+1]&0xff)<<8));
            iRpgPutAccessorieResume[ch][2]=(short)((ConfigData[iPos+46]&0xff)|((ConfigData[iPos+46+1]&0xff)<<8));
            iRpgPutAccessorieResume[ch][3]=(short)((ConfigData[iPos+48]&0xff)|((ConfigData[iPos+48+1]&0xff)<<8));

            iStatus[8][ch]=(ConfigData[iPos+50]&0xff)|((ConfigData[iPos+50+1]&0xff)<<8)
                |((ConfigData[iPos+50+2]&0xff)<<16)|((ConfigData[iPos+50+3]&0xff)<<24);
            iPos+=54;
            for(j=0; j<8; j++) {
                iStatus[j+10][ch]=(ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8)
                    |((ConfigData[iPos+2]&0xff)<<16)|((ConfigData[iPos+3]&0xff)<<24);
                iPos+=4;
            }
            iPos=no*6000+  1280 + 64+ch*310;

            iStatus[9][ch]=(short)((ConfigData[iPos+214]&0xff)|((ConfigData[iPos+214+1]&0xff)<<8));
            iPos+=216;
            for(j=0; j<8; j++) {
                iStatus[j+47][ch]=(short)((ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8));
                iPos+=2;
            }
        }

        // Flags 
        iPos=no*6000+  1280 + 2460;
        for(i=0; i<200; i++) {
            SceneFlags[i]=(byte)(ConfigData[i+iPos]&0xff);
        }

        // Scene Value 
        iPos=no*6000+  1280 + 4020;

        for(i=0; i<128; i++) {
            SceneValue[i]=(ConfigData[(i<<2)+iPos]&0xff)|((ConfigData[(i<<2)+iPos+1]&0xff)<<8)
                |((ConfigData[(i<<2)+iPos+2]&0xff)<<16)|((ConfigData[(i<<2)+iPos+3]&0xff)<<24);
        }

        // Item  
        iPos=no*6000+  1280 + 2784;
        for(i=0; i<32; i++) {
            iRpgItem[i]=(byte)(ConfigData[i+iPos]&0xff);
        }
        // Creast 
        iPos=no*6000+  1280 + 3039;
        for(i=0; i<8; i++) {
            iRpgCreast[i]=(byte)(ConfigData[i+iPos]&0xff);
        }

        iPos=no*6000+  1280 + 3294;

        // Money    
        iPos=no*6000+  1280 + 3550;
        iRpgMoney=(ConfigData[iPos+0]&0xff)|((ConfigData[iPos+0+1]&0xff)<<8)
            |((ConfigData[iPos+0+2]&0xff)<<16)|((ConfigData[iPos+0+3]&0xff)<<24);

        // Accessorie    
        iPos=no*6000+  1280 + 3555;
        for(i=0; i<150; i++) {
            iAccessorieCnt[i]=(byte)(ConfigData[iPos+i]&0xff);
        }

        // Setup map
        iPos=no*6000+  1280 + 3960;		// Map Location 
        iMapLocation=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3962;		// now Scene No 
        // Loads into iSetupNo, not iSaveSceneNo; GameData_Suspend copies it back across before the
        // next save.
        iSetupNo=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3964;
        iSaveXpos=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3966;
        iSaveYpos=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3968;
        // Read without a cast, so these single bytes come back as 0 to 255.
        iSaveDire=(ConfigData[iPos]&0xff);

        iPos=no*6000+  1280 + 3969;
        iMapID=(ConfigData[iPos]&0xff);

        iPos=no*6000+  1280 + 3970;
        iMyPage= (short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3974;
        iMapWorldLayer=(short)((ConfigData[iPos+0]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3976;		// TelepoStatus 
        for(i=0; i<4; i++) {
            iTelepoStatus[i]=(short)((ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8));
            iPos+=2;
        }

        iPos=no*6000+  1280 + 3984;
        iWorldNo=(short)((ConfigData[iPos]&0xff)|((ConfigData[iPos+1]&0xff)<<8));

        iPos=no*6000+  1280 + 3989;
        for(i=0; i<30; i++) {				// Item List Flag 
            bItemListFlag[i]=(byte)(ConfigData[i+iPos]&0xff);
        }

        return 0;
    }

	// Clear Save Data of Current Loading Game 
    // no : Memory No 
    public void SaveData_Clear(int iDummy, int no)
    {
        int iSaveSize;

        // Zeroes the header byte at 255+no*25 (byte 330 for slot 3) and rewrites the first 1280
        // bytes. The slot's own 6000 bytes are left as they are in memory.
        iSaveSize= no*25;
        ConfigData[255+iSaveSize]= 0;
        _FILESaveLen(0, 1280);
    }

	/*********************************
    Suspend/Resume 
     *********************************/

    // Suspend
    public void GameData_Suspend(int iDummy)
    {
        int	i;

        // The pending flag is cleared at the end, so a second call does nothing until iSaveSuspend
        // is set again.
        if(iSaveSuspend==0) return;			// no suspend pending 

        iSaveXpos=0; iSaveYpos=0; iSaveDire=0;

        iSaveSceneNo= iSetupNo;

        // When iMapPlayAuto is 0, the position comes from PlayerStatus divided by 32 using integer
        // division, so an iXpos of 100 saves as 3. The direction is masked to 0 to 15. Otherwise
        // the stored suspend coordinates are used and the direction stays 0.
        if(iMapPlayAuto==0) {
            iSaveXpos=PlayerStatus.iXpos/32;
            iSaveYpos=PlayerStatus.iYpos/32;	// Scene Player Info
            iSaveDire=PlayerStatus.iDirection&15;
        } else {								// Map Player Info
            iSaveXpos= iSaveSuspendXpos;
            iSaveYpos= iSaveSuspendYpos;
        }

        // Back up (Item)
        if(bRpgItemBack) {
            // When bRpgItemBack is set (a battle is on), the items, and HP, MP and Burst for all
            // seven characters, are overwritten from the backups taken when it began, so both
            // the slot and the live fields carry the backed-up values.
            for(i=0; i<32; i++) iRpgItem[i]=iRpgItemBack[i];
            for(i=0; i<7; i++) {
                iStatus[1][i]=iBackupHP[i];	
                iStatus[2][i]=iBackupMP[i]; 
                iStatus[3][i]=iBackupBurst[i];
            }
        }

        // Save Data for Temp 
        SaveData_SaveGame(0, 3);

        // Slot 3, header and body, has already been written when the pending flag is cleared.
        iSaveSuspend = 0;

        return;					// suspended 
    }

	// Resume
    public void GameData_Resume(int iDummy)
    {
        // Slot 3 is loaded only when SaveData_Check gives nonzero. Its header marker is then
        // zeroed and the header rewritten, while the live fields keep the values just loaded.
        if(SaveData_Check(0, 3)!=0) {		// Data check 
            // Load Data for Temp 
            SaveData_LoadGame(0, 3);
            // Clear Data 
            SaveData_Clear(0, 3);
        }
        return;
    }

	//***************************************
    // Scene
    //***************************************

    // Scene Release 
    public void  Scene_Release (int iDummy, int no)
    {
        // Drops the scene buffer; the no argument is not used.
        pSceneData=null;
    }

	// Scene Setup
    public void  Scene_Setup (int iDummy, int no)

    {
        // Releases the previous scene data before entry no of the scndata pack is read.
        pSceneData = null;
        pSceneData = GetPack_File(0,"scndata",no);// Read Scene Data
        // Reading starts again at byte 0 of the new scene data.
        iSceneDataPos=0;
    }

	// Scene Image Release
    void  SceneImageRelease (int iDummy )

    {
        int iIndex;

        // Walks the DefaultImageFiles[3] = 2 images of group 3 and tests each image's bit in
        // iSceneImageNo[1] along with GetImage() != -1. For a larger count, image 37 would test
        // word 1, bit 5.
        iIndex=ImageIndex[3];
        for(int i=0; i<DefaultImageFiles[3]; i++) {
            if (((iSceneImageNo[1][i>>5]&(1<<(i&31)))!=0) && (bmp[iIndex+i].GetImage() != -1)){
            }
        }
    }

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
            iMapDataLayerCnt[mapno] = pMapData[mapno][0]&0xff;
            iMapDataX[mapno] = pMapData[mapno][1]&0xff;
            iMapDataY[mapno] = pMapData[mapno][2]&0xff;
            iMapDataTrans[mapno] = pMapData[mapno][3]&0xff;

            pos = 4;
            // switch (1) always runs its default branch.
            switch (1) {
            default:
                // For a 20x15 map, size is 600: layer 0's header is at 4 and its tiles at 8, and
                // layer 1's header is at 608.
                size = iMapDataX[mapno] * iMapDataY[mapno] * 2;
                for (int i = 0; i < iMapDataLayerCnt[mapno]; i++) {
                    iMapDataImageNo[mapno][i] = pMapData[mapno][pos]&0xff;
                    pos++;
                    iMapDataDrawType[mapno][i] = pMapData[mapno][pos]&0xff;
                    pos++;
                    iMapDataDrawX[mapno][i] = pMapData[mapno][pos]&0xff;
                    pos++;
                    iMapDataDrawY[mapno][i] = pMapData[mapno][pos]&0xff;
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
        iEventMoveActionCnt = pEventMove[moveNo][iPos]&0xff;
        iPos += 1;
        iActionStart = iPos;

        iPos = (actionNo << 3) + iActionStart;

        iEventMoveDirection[0] = pEventMove[moveNo][iPos + 0]&0xff;
        iEventMoveDirection[1] = pEventMove[moveNo][iPos + 1]&0xff;
        iEventMoveDirection[2] = pEventMove[moveNo][iPos + 2]&0xff;
        iEventMoveDirection[3] = pEventMove[moveNo][iPos + 3]&0xff;
    }

	public void RPG_Text_Setup(int iDummy)
    {
        pSceneTextData = null;
        pSceneTextData = ReadData_ResBin(0, "evttxt");
        pText = ReadData_ResBin(0, "evttxtout");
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
        iMapPlayAuto = pScene[iBase + iPos]&0xff;
        iPos += 1;
        iMapBGM = pScene[iBase + iPos]&0xff;
        iPos += 1;
        iMapWorldLayer = pScene[iBase + iPos + 1]&0xff;
        iPos += 2;
        int FlagSpec = pScene[iBase + iPos]&0xff;
        iPos += 1;
        int FlagSoft1 = pScene[iBase + iPos]&0xff;
        iPos += 1;
        int FlagSoft2 = pScene[iBase + iPos]&0xff;
        iPos += 1;
        iMapEncntNo = pScene[iBase + iPos]&0xff;
        iPos += 1;
        iMapEncountTime = pScene[iBase + iPos]&0xff;
        iPos += 1;
        iMapID = pScene[iBase + iPos]&0xff;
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
        // its parsed data cached; a scene without a map (-1) left none to release.
        if (iMapNoOld != iMapNo) {
            if (iMapNoOld >= 0) RPG_Map_Release(0,iMapNoOld);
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

	/*
	 * Builds the shared selection list used by menus, sets up party status and starting inventory from
	 * binary tables, queues sprite, text, number and effect tasks, and does collision tests for
	 * battles and map movement. All data lives in static arrays, so every instance shares one state.
	 * The builders (RPG_ReferenceBuf_Init, RPG_ItemBuf, RPG_WeaponBuf, RPG_WorldBuf,
	 * RPG_AccessorieBuf) all reset iAccessorieCntMAX and overwrite iAccessorieCntBuf and
	 * bAccessorieCntBufType. The list therefore holds only the result of the last builder called, and
	 * a caller must read it before another builder runs. Draw helpers only queue a task through
	 * _TaskMake with parameters in its _work slots.
	 */

	/**
	 * Lists table rows of the kind chosen by type and returns how many listed rows have their
	 * bItemListFlag bit set. Cases 0 to 2 keep rows of pBinaryData[2] whose column 2 equals type,
	 * and cases 4 and 5 keep rows of pBinaryData[3] whose column 18 is zero or nonzero. Case 3
	 * lists indices 0 to 7 without any table check. Only rows with a nonzero data column are
	 * listed, and a negative column value ends the scan early.
	 */
	public int RPG_ReferenceBuf_Init(int iDummy, int type) {
		int cnt;
		int use_cnt = 0;
		int r;
		int dat;

		iAccessorieCntMAX = 0;
		iAccessorieCntBuf[0] = 0;

		switch (type) {
			case 0:
				for (cnt = 0 + 1; cnt < 150; cnt++) {
					r = -1;
					// iAccessorieCntMAX never passes cnt, so this -1 always lands past the part
					// already filled and marks the end of the list.
					iAccessorieCntBuf[cnt] = r;
					r = Table_GetValue(0, pBinaryData[2], 0, cnt, 2);
					dat = Table_GetValue(0, pBinaryData[2], 0, cnt, 1);
					if (r < 0)
						break;
					if (r == 0 && dat != 0) {
						// The byte index is shifted by 40 but the bit index is not, so row 3 tests
						// bit 3 of byte (43 >> 3) = 5.
						if ((bItemListFlag[((cnt + 40)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 1;
						iAccessorieCntMAX += 1;
					}
				}
				break;
			case 1:
				for (cnt = 0 + 1; cnt < 150; cnt++) {
					r = -1;
					iAccessorieCntBuf[cnt] = r;
					r = Table_GetValue(0, pBinaryData[2], 0, cnt, 2);
					dat = Table_GetValue(0, pBinaryData[2], 0, cnt, 1);
					if (r < 0)
						break;
					if (r == 1 && dat != 0) {
						if ((bItemListFlag[((cnt + 40)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 1;
						iAccessorieCntMAX += 1;
					}
				}
				break;
			case 2:
				for (cnt = 0 + 1; cnt < 150; cnt++) {
					r = -1;
					iAccessorieCntBuf[cnt] = r;
					r = Table_GetValue(0, pBinaryData[2], 0, cnt, 2);
					dat = Table_GetValue(0, pBinaryData[2], 0, cnt, 1);
					if (r < 0)
						break;
					if (r == 2 && dat != 0) {
						if ((bItemListFlag[((cnt + 40)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 1;
						iAccessorieCntMAX += 1;
					}
				}
				break;
			case 3:
				for (cnt = 0; cnt < 8; cnt++) {
					if ((bItemListFlag[cnt >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
						use_cnt += 1;
					}
					iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
					bAccessorieCntBufType[iAccessorieCntMAX] = 1;
					iAccessorieCntMAX += 1;
				}
				break;
			case 4:
				for (cnt = 0; cnt < 32; cnt++) {
					r = -1;
					iAccessorieCntBuf[cnt] = r;
					dat = Table_GetValue(0, pBinaryData[3], 0, cnt, 17);
					r = Table_GetValue(0, pBinaryData[3], 0, cnt, 18);
					if (r < 0)
						break;
					if (r == 0 && dat != 0) {
						if ((bItemListFlag[((cnt + 8)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 0;
						iAccessorieCntMAX += 1;
					}
				}
				break;
			case 5:
				for (cnt = 0; cnt < 32; cnt++) {
					r = -1;
					iAccessorieCntBuf[cnt] = r;
					dat = Table_GetValue(0, pBinaryData[3], 0, cnt, 17);
					r = Table_GetValue(0, pBinaryData[3], 0, cnt, 18);
					if (r < 0)
						break;
					if (r != 0 && dat != 0) {
						if ((bItemListFlag[((cnt + 8)) >> 3] & (0x1 << ((cnt) & 0x7))) != 0) {
							use_cnt += 1;
						}
						iAccessorieCntBuf[iAccessorieCntMAX] = cnt;
						bAccessorieCntBufType[iAccessorieCntMAX] = 0;
						iAccessorieCntMAX += 1;
					}
				}
				break;
		}
		return use_cnt;
	}

	public void RPG_EventFlag_Clear(int iDummy) {
		for (int i = 0; i < 10; i++) {
			bEventFlag[i] = 0;
		}
	}

	/**
	 * Returns 1 when every resource the item restores is already at its maximum. Bit 1 of set
	 * stands for HP and bit 2 for MP, collected from four effect columns (6, 8, 10, 12 for type 0,
	 * or 9, 11, 13, 15 of page 15). When neither bit is found, set and check are both 0, so the
	 * result is 1.
	 */
	public int RPG_CheckHPMP(int iDummy, int itemNo, int ch, int type) {
		int set = 0;
		int check = 0;
		int i, k;
		for (i = 0; i < 4; i++) {
			if (type == 0)
				k = Table_GetValue(0, pBinaryData[3], 0, itemNo, 6 + (i << 1));
			else
				k = Table_GetValue(0, pBinaryData[1], 8 + 7, itemNo, 9 + (i << 1));
			if (k == 1 || k == 2)
				set |= k;
		}
		if ((set & 1) != 0 && iStatus[1][ch] >= RPG_Status_GetHPMax(0, 0, ch))
			check |= set & 1;
		if ((set & 2) != 0 && iStatus[2][ch] >= RPG_Status_GetMPMax(0, 0, ch))
			check |= set & 2;
		return (check == set ? 1 : 0);
	}

	/**
	 * Fills each of the seven characters from row i+1 of page 0: level-type values, four equipped
	 * slots, and eight base values in iStatus[47..54]. Each base value is then used as a row index
	 * into page 8 to get iStatus[10..17]. HP and MP are set to their maxima last, after all other
	 * fields of that character are stored.
	 */
	public void RPG_Status_Init(int iDummy) {
		int i, j;
		for (i = 0; i < 7; i++) {
			iStatus[9][i] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 1);
			iStatus[8][i] = Table_GetValue(0, pBinaryData[1], i + 1, iStatus[9][i], 1);
			iRpgPutAccessorie[i][0] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 5);
			iRpgPutAccessorie[i][1] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 6);
			iRpgPutAccessorie[i][2] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 7);
			iRpgPutAccessorie[i][3] = Table_GetValue(0, pBinaryData[1], 0, i + 1, 8);

			// -1 marks a resume slot with nothing saved.
			iRpgPutAccessorieResume[i][0] = -1;
			iRpgPutAccessorieResume[i][1] = -1;
			iRpgPutAccessorieResume[i][2] = -1;
			iRpgPutAccessorieResume[i][3] = -1;

			for (j = 0; j < 8; j++) {
				iStatus[j + 47][i] = Table_GetValue(0, pBinaryData[1], 0, i + 1, j + 9);
				iStatus[j + 10][i] = Table_GetValue(0, pBinaryData[1], 8, iStatus[j + 47][i], j + 1);
			}
			iStatus[1][i] = RPG_Status_GetHPMax(0, 0, i);
			iStatus[2][i] = RPG_Status_GetMPMax(0, 0, i);
		}
	}

	public void RPG_Item_Init(int iDummy, int page) {
		int i;
		int wk0, wk1, wk2, wk3;
		for (i = 0; i < 32; i++)
			iRpgItem[i] = 0;
		for (i = 0; i < 8; i++)
			iRpgCreast[i] = 0;
		for (i = 0; i < 8; i++)
			iRpgCreast[i] = 0;
		for (i = 0; i < 150; i++) {
			iAccessorieCnt[i] = 0;
			iAccessorieCntBuf[i] = 0;
		}

		// Reads rows until column 0 is zero. Column 1 selects the counter, column 2 the index and
		// column 3 the amount to add. For example, row (1,1,5,3) adds 3 to iRpgItem[5]. Other
		// column-1 values are skipped.
		for (i = 1; ; i++) {
			wk0 = Table_GetValue(0, pBinaryData[1], page, i, 0);
			wk1 = Table_GetValue(0, pBinaryData[1], page, i, 1);
			wk2 = Table_GetValue(0, pBinaryData[1], page, i, 2);
			wk3 = Table_GetValue(0, pBinaryData[1], page, i, 3);
			if (wk0 == 0)
				break;
			switch (wk1) {
				case 0:
					iAccessorieCnt[wk2] += wk3;
					RPG_Reference_SetFlag(0, 0, wk2);
					break;
				case 1:
					iRpgItem[wk2] += wk3;
					RPG_Reference_SetFlag(0, 1, wk2);
					break;
				case 2:
					iRpgCreast[wk2] += wk3;
					RPG_Reference_SetFlag(0, 2, wk2);
					break;
			}
		}
	}

	/**
	 * Queues task 702 in slot tp; the text parameters go in _work[0..5].
	 */
	public void _RPG_STRING_DRAW(int iDummy, int tp, int op, int ano, int no, int pal, int x, int y) {
		TCB work;
		work = _TaskMake(702, tp);
		work._work[0] = ano;
		work._work[1] = no;
		work._work[2] = x;
		work._work[3] = y;
		work._work[4] = pal;

		work._work[5] = op;
	}

	/**
	 * Queues task 483 in slot tp; _work[1] and _work[7] start at 0.
	 */
	public void RPG_CreateSprite(int iDummy, int tp, int op, int pno, int cno, int ano, int x, int y) {
		TCB work;
		work = _TaskMake(483, tp);
		work._work[1] = 0;
		work._work[2] = pno;
		work._work[3] = cno;
		work._work[4] = ano;
		work._work[5] = x;
		work._work[6] = y;
		work._work[7] = 0;
		work._work[8] = op;
	}

	/**
	 * Like RPG_CreateSprite but uses task 88 and adds type (0 for players, 1 for enemies), the
	 * buffer number and the character in _work[9..11].
	 */
	public void RPG_CreateSpriteBattle(int iDummy, int tp, int op, int pno, int cno, int ano, int type, int bufNo, int ch, int x, int y) {
		TCB work;
		work = _TaskMake(88, tp);
		work._work[1] = 0;
		work._work[2] = pno;
		work._work[3] = cno;
		work._work[4] = ano;
		work._work[5] = x;
		work._work[6] = y;
		work._work[7] = 0;
		work._work[8] = op;
		work._work[9] = type;
		work._work[10] = bufNo;
		work._work[11] = ch;
	}

	/**
	 * Columns 0 to 2 of the given row supply pno, cno and ano.
	 */
	public void RPG_BinarySprite(int iDummy, int tp, int op, int binno, int page, int row, int x, int y) {
		int pno, cno, ano;
		pno = Table_GetValue(0, pBinaryData[binno], page, row, 0);
		cno = Table_GetValue(0, pBinaryData[binno], page, row, 1);
		ano = Table_GetValue(0, pBinaryData[binno], page, row, 2);
		RPG_CreateSprite(0, tp, op, pno, cno, ano, x, y);
	}

	public void RPG_PlayerSprite(int iDummy, int tp, int op, int binno, int page, int row, int bufNo, int ch, int x, int y) {
		int pno, cno, ano;
		pno = Table_GetValue(0, pBinaryData[binno], page, row, 0);
		cno = Table_GetValue(0, pBinaryData[binno], page, row, 1);
		ano = Table_GetValue(0, pBinaryData[binno], page, row, 2);

		// Removes any task already in slot tp and clears the buffer flag, so the new battle sprite
		// replaces the old one.
		_TKilx(tp, tp);
		iBattleSpriteFlag[bufNo] = 0;
		RPG_CreateSpriteBattle(0, tp, op, pno, cno, ano, 0, bufNo, ch, x, y);
	}

	public void RPG_EnemySprite(int iDummy, int tp, int op, int tblNo, int type, int bufNo, int ch, int x, int y) {
		int pno, cno, ano;
		pno = Table_GetValue(0, pBinaryData[4], 0, tblNo, 5);
		cno = Table_GetValue(0, pBinaryData[4], 0, tblNo, 6);
		// type is used as a column index, so it picks the animation column of the enemy row.
		ano = Table_GetValue(0, pBinaryData[4], 0, tblNo, type);

		_TKilx(tp, tp);
		iBattleSpriteFlag[bufNo] = 0;
		RPG_CreateSpriteBattle(0, tp, op, pno, cno, ano, 1, bufNo, ch, x, y);

	}

	/**
	 * Returns 1 when bit 0x1000 of iStatus[5][c] is set.
	 */
	public int _RPGBATTLE_DEATH_CHECK(int iDummy, int c) {
		if ((iStatus[5][c] & 0x1000) != 0)
			return 1;
		else
			return 0;
	}

	/**
	 * iStatus[7][0..4] holds character indices, and a negative value is an empty slot that is
	 * skipped. The result is the count, not a yes/no.
	 */
	public int _RPGBATTLE_DEATH_CHECK_PARTY(int iDummy) {
		int i;
		int d;

		d = 0;
		for (i = 0; i < 5; i++) {
			if (iStatus[7][i] >= 0)
				d += _RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]);
		}
		return d;
	}

	public int _RPGBATTLE_DEATH_CHECK_ENEMY(int iDummy) {
		int i;
		int d;

		d = 0;
		for (i = 0; i < iBtlEnCnt; i++)
			d += _RPGBATTLE_DEATH_CHECK(0, i + 7);
		return d;
	}

	/**
	 * Maps a logical number to a track through column 0 of table 9; _RPG_SE_PLAY does the same
	 * with table 8.
	 */
	public void _RPG_BGM_PLAY(int iDummy, int no) {
		SceneBGM(0, Table_GetValue(0, pBinaryData[9], 0, no, 0));
	}

	public void _RPG_SE_PLAY(int iDummy, int no) {
		SceneSE(0, Table_GetValue(0, pBinaryData[8], 0, no, 0));
	}

	/**
	 * Boxes overlap when the centre distance on each axis is below half the summed sizes, and the
	 * comparison is strict. Example: md1=16 and ed1=24 give DX=20, so dx=19 hits and dx=20 does
	 * not.
	 */
	public int RPG_HitCheck(int mx, int my, int md1, int md2, int ex, int ey, int ed1, int ed2) {
		int DX, DY;
		int dx, dy;
		DX = ((md1 + ed1) >> 1);
		DY = ((md2 + ed2) >> 1);
		dx = Math.abs(mx - ex);
		dy = Math.abs(my - ey);
		if (dx < DX && dy < DY)
			return 1;
		return 0;
	}

	public int RPG_HitPlayerToEvent(int iDummy, int no, int x, int y) {
		// Events with bit 0x400000 set are never hit. The player box is grown by one pixel per
		// axis. x and y are the player position and get the player hit offsets added.
		if ((EvtStatus[no].iState & 0x400000) == 0) {
			int l, t;
			int d;
			int sizeW1, sizeH1;
			int sizeW2, sizeH2;

			sizeW1 = PlayerStatus.iHitW + 1;
			sizeH1 = PlayerStatus.iHitH + 1;

			sizeW2 = EvtStatus[no].iHitW;
			sizeH2 = EvtStatus[no].iHitH;

			x += PlayerStatus.iHitXOff;
			y += PlayerStatus.iHitYOff;
			l = EvtStatus[no].iXpos + EvtStatus[no].iHitXOff;
			t = EvtStatus[no].iYpos + EvtStatus[no].iHitYOff;
			d = RPG_HitCheck(x, y, sizeW1, sizeH1, l, t, sizeW2, sizeH2);

			if (d != 0)
				return 1;

		}
		return 0;
	}

	/**
	 * Tests only while player state bit 0x10000 is set. Returns the first hit event index plus
	 * one, so 0 means no hit.
	 */
	public int RPG_HitPlayerToEventALL(int iDummy, int x, int y) {
		int i;
		if ((PlayerStatus.iState & 0x10000) != 0) {
			for (i = 0; i < iEvtCnt; i++) {
				if (RPG_HitPlayerToEvent(0, i, x, y) != 0)
					return (i + 1);
			}
		}
		return 0;
	}

	/**
	 * Returns bit 0 of the map cell byte, or 0 when cx or cy is past the map width or height. Cell
	 * address is the status offset plus width*cy+cx; for example, width 20 with cx=3 and cy=2
	 * gives offset+43. The & 255 reads the byte unsigned.
	 */
	int RPG_MapPassCheck(int iDummy, int mapno, int cx, int cy) {
		int pass = 0;
		int _binadr;

		if (pMapData[mapno] == null)
			RPG_Map_Setup(0, mapno);
		if (cx < iMapDataX[mapno] && cy < iMapDataY[mapno]) {
			_binadr = (iMapDataPosStatus[mapno] + (iMapDataX[mapno] * cy + cx));
			pass |= ((pMapData[mapno][_binadr] & 255) & 1);
		}

		return pass;
	}

	/**
	 * Tests the four corners of the box in 32-pixel cells. Bit 0 is top-left, bit 1 top-right, bit
	 * 2 bottom-right and bit 3 bottom-left. Example: x=40, y=70, w=20, h=30 gives cells (1,2) and
	 * (1,3), so the corners share columns.
	 */
	int RPG_HitMap(int iDummy, int mapno, int x, int y, int w, int h) {
		int x1, y1, x2, y2;
		int ret;
		x1 = x / 32;
		y1 = y / 32;
		x2 = (x + w) / 32;
		y2 = (y + h) / 32;
		ret = RPG_MapPassCheck(0, mapno, x1, y1) | (RPG_MapPassCheck(0, mapno, x2, y1) << 1) | (RPG_MapPassCheck(0, mapno, x2, y2) << 2) | (RPG_MapPassCheck(0, mapno, x1, y2) << 3);
		return ret;
	}

	int RPG_HitMapToPlayer(int iDummy, int mapno, int x, int y) {
		return RPG_HitMap(0, mapno, x + PlayerStatus.iHitXOff, y + PlayerStatus.iHitYOff, PlayerStatus.iHitW, PlayerStatus.iHitH);
	}

	public int RPG_HitMapToEvent(int iDummy, int mapno, int no) {
		return RPG_HitMap(0, mapno, EvtStatus[no].iXpos + EvtStatus[no].iHitXOff, EvtStatus[no].iYpos + EvtStatus[no].iHitYOff, EvtStatus[no].iHitW, EvtStatus[no].iHitH);
	}

	/**
	 * Each character owns 16 task slots starting at 475392 + cno*16. They are always cleared
	 * first, so calling with draw false only removes the effects. Frame counters 14 and 15 start
	 * effects 80 and 81 in the first two slots.
	 */
	public void _RPGBATTLE_PLAYER_EFFECT_INIT(int iDummy, int no, int cno, boolean draw) {
		int tp = 475392;
		tp += (cno << 4);
		_TKilx(tp, tp + 15);

		if (draw == false || iStatus[1][cno] <= 0)
			return;

		int x, y;
		x = RPG_Status_GetXPos(0, 0, no);
		y = RPG_Status_GetYPos(0, 0, no);

		if (iBattleStatusFrame[cno][14] > 0) {
			_RPG_EFFECT(0, tp, 262256, 80, x, y, 0);
		}
		if (iBattleStatusFrame[cno][15] > 0) {
			_RPG_EFFECT(0, tp + 1, 262256, 81, x, y, 0);
		}
		if (iBattleStatusFrame[cno][16] > 0) {

			x += Table_GetValue(0, pBinaryData[7], 1, 2, 0);

			y += Table_GetValue(0, pBinaryData[7], 1, 2, 1);
		}
		if (iBattleStatusFrame[cno][17] > 0) {
		}

	}

	/**
	 * HP max must be nonzero for the percentage. The action number is a base plus cno, in this
	 * order: 50 when HP is 0 or below, 80 when status bit 0x2000 is set, 0 when HP is at least 30%
	 * and frame 14 is not running, otherwise 40. Example: 25 of 100 HP gives 25%, so 40+cno.
	 */
	public void _RPGBATTLE_PLAYER_DRAW_INIT(int iDummy, int no, int cno) {
		int hpPar = (iStatus[1][cno] * 100) / RPG_Status_GetHPMax(0, 0, cno);

		iBattleSpriteFlag[no] &= ~2;

		iBattleSpriteBinNo[no] = 0;
		iBattleSpritePageNo[no] = 1;

		if (iStatus[1][cno] <= 0) {
			iBattleSpriteFlag[no] |= 4;
			iBattleSpriteActionNo[no] = 50 + cno;
		} else if ((iStatus[5][cno] & 0x2000) != 0) {
			iBattleSpriteFlag[no] |= 4;
			iBattleSpriteActionNo[no] = 80 + cno;
		} else if (hpPar >= 30 && iBattleStatusFrame[cno][14] <= 0) {
			iBattleSpriteFlag[no] |= 4;
			iBattleSpriteActionNo[no] = 0 + cno;
		} else {
			iBattleSpriteFlag[no] |= 4;
			iBattleSpriteActionNo[no] = 40 + cno;
		}
	}

	/**
	 * Also sets bit 0x20 of iSceneFlag each time an effect is queued.
	 */
	public void _RPG_EFFECT(int iDummy, int tp, int op, int effect, int x, int y, int flag) {
		TCB work;
		work = _TaskMake(18, tp);
		work._work[0] = effect;
		work._work[2] = op;
		work._work[3] = x;
		work._work[4] = y;
		work._work[5] = flag;
		iSceneFlag |= 0x20;
	}

	/**
	 * Same task as _RPG_NUMBER_DRAW2, with the spacing fixed at 6.
	 */
	public void _RPG_NUMBER_DRAW(int iDummy, int tp, int op, int type, int no, int len, int flag, int x, int y, int ef, int col) {
		TCB work;
		work = _TaskMake(698, tp);
		work._work[0] = op;
		work._work[1] = x;
		work._work[2] = y;
		work._work[3] = type;
		work._work[4] = no;
		work._work[5] = len;
		work._work[6] = flag;
		work._work[7] = ef;
		work._work[8] = col;
		work._work[9] = 6;
	}

	public void _RPG_NUMBER_DRAW2(int iDummy, int tp, int op, int type, int no, int len, int flag, int x, int y, int ef, int col, int space) {
		TCB work;
		work = _TaskMake(698, tp);
		work._work[0] = op;
		work._work[1] = x;
		work._work[2] = y;
		work._work[3] = type;
		work._work[4] = no;
		work._work[5] = len;
		work._work[6] = flag;
		work._work[7] = ef;
		work._work[8] = col;
		work._work[9] = space;
	}

	/**
	 * The col argument is ignored and the colour comes from HP instead: 2 at 0 or below, 1 under
	 * 30%, otherwise 0. Example: 29 of 100 gives 1. The old task in tp is removed first.
	 */
	public void _RPG_HP_DRAW(int iDummy, int ch, int tp, int op, int type, int no, int len, int flag, int x, int y, int ef, int col, int space) {
		int hpPar = (iStatus[1][ch] * 100) / RPG_Status_GetHPMax(0, 0, ch);
		_TKilx(tp, tp);
		if (iStatus[1][ch] <= 0) {
			_RPG_NUMBER_DRAW2(0, tp, op, type, no, len, flag, x, y, ef, 2, space);
		} else if (hpPar < 30) {
			_RPG_NUMBER_DRAW2(0, tp, op, type, no, len, flag, x, y, ef, 1, space);
		} else {
			_RPG_NUMBER_DRAW2(0, tp, op, type, no, len, flag, x, y, ef, 0, space);
		}
	}

	/**
	 * Lists items 0 to 31 whose owned count stays above zero after subtracting the five battle
	 * reservations in iBtlItemUse. A reservation of 0 counts as empty, so it never reduces item 0.
	 * Example: iRpgItem[3]=2 with two slots holding 3 leaves 0, and item 3 is not listed.
	 */
	public void RPG_ItemBuf(int iDummy) {
		int i;
		int cnt, sCnt;

		iAccessorieCntMAX = 0;
		for (i = 0; i < 32; i++) {
			iAccessorieCntBuf[i] = -1;
			cnt = iRpgItem[i];
			for (sCnt = 0; sCnt < 5; sCnt++) {
				if (iBtlItemUse[sCnt] > 0) {
					if (iBtlItemUse[sCnt] == i)
						cnt -= 1;
				}
			}
			if (cnt > 0) {
				iAccessorieCntBuf[iAccessorieCntMAX] = i;
				bAccessorieCntBufType[iAccessorieCntMAX] = 0;
				iAccessorieCntMAX += 1;
			}
		}
	}

	/**
	 * Lists indices 1 to 149 whose RPG_AccessorieCnt is positive, with type 1.
	 */
	public void RPG_WeaponBuf(int iDummy) {
		int i;
		iAccessorieCntMAX = 0;
		iAccessorieCntBuf[0] = 0;
		for (i = 1; i < 150; i++) {

			if (RPG_AccessorieCnt(0, i) > 0) {
				iAccessorieCntBuf[iAccessorieCntMAX] = i;
				bAccessorieCntBufType[iAccessorieCntMAX] = 1;
				iAccessorieCntMAX += 1;
			}
		}
	}

	/**
	 * Row GetVul(0,0) of page 12 gives the entry count in column 1 and the entries from column 2
	 * on. For example, a count of 3 lists columns 2, 3 and 4.
	 */
	public void RPG_WorldBuf(int iDummy) {
		int vno = GetVul(0, 0);
		int max = Table_GetValue(0, pBinaryData[0], 12, vno, 1);

		iAccessorieCntMAX = 0;
		for (int i = 0; i < max; i++) {
			iAccessorieCntBuf[i] = -1;
			iAccessorieCntBuf[iAccessorieCntMAX] = Table_GetValue(0, pBinaryData[0], 12, vno, i + 1 + 1);
			iAccessorieCntMAX += 1;
		}
	}

	/**
	 * Keeps owned entries whose per-character column cno+3 is nonzero and whose column 2 equals
	 * type.
	 */
	public void RPG_AccessorieBuf(int iDummy, int cno, int type) {
		int i;
		iAccessorieCntMAX = 0;
		for (i = 1; i < 150; i++) {
			if (iAccessorieCnt[i] > 0) {
				if (Table_GetValue(0, pBinaryData[2], 0, i, cno + 3) != 0) {
					if (Table_GetValue(0, pBinaryData[2], 0, i, 2) == type) {
						iAccessorieCntBuf[iAccessorieCntMAX] = i;
						bAccessorieCntBufType[iAccessorieCntMAX] = 1;
						iAccessorieCntMAX += 1;
					}
				}
			}
		}
	}

	/*
	 * Keeps the shared static state of an RPG and the routines that read it. Inventory arrays feed
	 * three list builders (crests, sellable goods, shop stock), which fill one parallel pair of index
	 * and type arrays that a menu reads back. One event's state can be saved to a single snapshot slot
	 * and written back later. The battle helpers compute damage, miss, critical and burst gauge from
	 * stats and from rows of iStatus and the binary tables. Party members sit at indices 0–6 and
	 * enemies at 7 onward, so every enemy loop adds 7. RPG_WorkInit must run before the snapshot or
	 * event arrays are used.
	 */

	/**
	 * Lists crest indices 0–7 whose owned count is positive, tagged kind 1; for counts
	 * {0,2,0,1,0,0,0,0} the list becomes [1,3] with length 2.
	 */
	public void RPG_CrestBuf(int iDummy) {
		iAccessorieCntMAX = 0;
		for (int i = 0; i < 8; i++) {
			if (iRpgCreast[i] > 0) {
				iAccessorieCntBuf[iAccessorieCntMAX] = i;
				bAccessorieCntBufType[iAccessorieCntMAX] = 1;
				iAccessorieCntMAX++;
			}
		}

	}

	/**
	 * Builds the sellable list in two passes: items first (kind 0), then accessories (kind 1), so
	 * item entries always come before accessory entries.
	 */
	public void RPG_SaleBuf(int iDummy) {
		int CostItem;
		// アイテム
		iAccessorieCntMAX = 0;
		for (int i = 0; i < 32; i++) {
			if (iRpgItem[i] > 0) {
				CostItem = Table_GetValue(0, pBinaryData[3], 0, i, 5);
				// An item qualifies only when column 5 of its table row is positive and column 18
				// is zero.
				if (CostItem > 0
						&& Table_GetValue(0, pBinaryData[3], 0, i, 18) == 0) {
					iAccessorieCntBuf[iAccessorieCntMAX] = i;
					bAccessorieCntBufType[iAccessorieCntMAX] = 0;
					iAccessorieCntMAX++;

				}
			}
		}

		// Accessory number 0 is never listed. The count used is what remains after equipped copies
		// are taken away, so fully equipped accessories are left out.
		for (int i = 1; i < 150; i++) {
			if (RPG_AccessorieCnt(0, i) > 0) {
				CostItem = Table_GetValue(0, pBinaryData[2], 0, i, 10);
				if (CostItem > 0) {
					iAccessorieCntBuf[iAccessorieCntMAX] = i;
					bAccessorieCntBufType[iAccessorieCntMAX] = 1;
					iAccessorieCntMAX++;
				}
			}
		}

	}

	/**
	 * The entry count comes from column 0 of row 1 of the shop's page. Each row i then gives the
	 * kind (column 1) and the number (column 2), copied in table order without any filtering.
	 */
	public void RPG_BuyBuf(int iDummy, int shopNo) {
		int max = Table_GetValue(0, pBinaryData[10], shopNo, 1, 0);
		iAccessorieCntMAX = 0;
		for (int i = 0; i < max; i++) {
			int type = Table_GetValue(0, pBinaryData[10], shopNo, i, 1);
			int no = Table_GetValue(0, pBinaryData[10], shopNo, i, 2);

			bAccessorieCntBufType[iAccessorieCntMAX] = (byte)type;
			iAccessorieCntBuf[iAccessorieCntMAX] = no;
			iAccessorieCntMAX++;
		}

	}

	// ボリューム設定
	void RPG_VolumeSet(int iDummy, int add) {
	}

	// The RPG text lines mirror the scene text windows on their own 40 rows of sRPGTextBuf.
	public void RPG_TextCleaer(int iDummy, int no) {
		iTextCounter[no] = 0;
		iTextLength[no] = 0;
		for (int j = 0; j < 64; j++) {
			sRPGTextBuf[no][j] = 0;
		}
	}

	public void RPG_TextFlash(int iDummy, int no) {
		cRPGText[no] = null;
	}

	public void RPG_TextAppend(int iDummy, int no, int iData) {
		if ((iData & 0xFF00) == 0) {
			sRPGTextBuf[no][iTextCounter[no]] = (byte) (iData & 0xFF);
			sRPGTextBuf[no][iTextCounter[no] + 1] = 0;
			iTextCounter[no]++;
		} else {
			sRPGTextBuf[no][iTextCounter[no]] = (byte) ((iData >> 8) & 0xFF);
			sRPGTextBuf[no][iTextCounter[no] + 1] = (byte) (iData & 0xFF);
			sRPGTextBuf[no][iTextCounter[no] + 2] = 0;
			iTextCounter[no] += 2;
		}
		iTextLength[no]++;
	}

	/**
	 * There is only one snapshot slot, so a second suspend before a resume overwrites the first.
	 * Only the fields copied here survive; any other field of e is not saved.
	 */
	public void RPG_EventSuspend(int iDummy, ObjReq _evtobj, EvtSp e) {

		_CopyObj(_evtobj, objEvtResume);

		EvtStatusRsm.iXpos = e.iXpos;
		EvtStatusRsm.iYpos = e.iYpos;
		EvtStatusRsm.iState = e.iState;
		EvtStatusRsm.iDirection = e.iDirection;
		int i;

		for (i = 0; i < 14; i++)
			EvtStatusRsm.iActStatus[i] = e.iActStatus[i];
		for (i = 0; i < 18; i++)
			EvtStatusRsm.iActWork[i] = e.iActWork[i];
		for (i = 0; i < 5; i++)
			EvtStatusRsm.iWork[i] = e.iWork[i];

		EvtStatusRsm.iEvtAdrPage = e.iEvtAdrPage;
		EvtStatusRsm.iEvtDataNo = e.iEvtDataNo;
		EvtStatusRsm.iEvtPageNo = e.iEvtPageNo;
		EvtStatusRsm.iEvtManejerType = e.iEvtManejerType;

		EvtStatusRsm.iEvtNowPos = e.iEvtNowPos;
		EvtStatusRsm.iEvtNowAdr = e.iEvtNowAdr;
		EvtStatusRsm.iEvtPageMax = e.iEvtPageMax;

		EvtStatusRsm.iEvtLocalPross = e.iEvtLocalPross;
		EvtStatusRsm.iMCharNo = e.iMCharNo;
		EvtStatusRsm.iMActionNo = e.iMActionNo;

		for (i = 0; i < 3; i++) {
			EvtStatusRsm.iEvtAdrManejer[i] = e.iEvtAdrManejer[i];
			EvtStatusRsm.iEvtPageEventMax[i] = e.iEvtPageEventMax[i];
		}

		for (i = 0; i < 4; i++) {
			EvtStatusRsm.iMDirection[i] = e.iMDirection[i];
			EvtStatusRsm.iMWork[i] = e.iMWork[i];
		}
	}

	/**
	 * Mirror of RPG_EventSuspend: it writes back exactly the fields that were saved, so it returns
	 * whatever the most recent suspend stored.
	 */
	public void RPG_EventResume(int iDummy, ObjReq _evtobj, EvtSp e) {

		_CopyObj(objEvtResume, _evtobj);

		e.iXpos = EvtStatusRsm.iXpos;
		e.iYpos = EvtStatusRsm.iYpos;
		e.iState = EvtStatusRsm.iState;
		e.iDirection = EvtStatusRsm.iDirection;
		int i;

		for (i = 0; i < 14; i++)
			e.iActStatus[i] = EvtStatusRsm.iActStatus[i];

		for (i = 0; i < 18; i++)
			e.iActWork[i] = EvtStatusRsm.iActWork[i];

		for (i = 0; i < 5; i++)
			e.iWork[i] = EvtStatusRsm.iWork[i];

		e.iEvtAdrPage = EvtStatusRsm.iEvtAdrPage;
		e.iEvtDataNo = EvtStatusRsm.iEvtDataNo;
		e.iEvtPageNo = EvtStatusRsm.iEvtPageNo;
		e.iEvtManejerType = EvtStatusRsm.iEvtManejerType;

		e.iEvtNowPos = EvtStatusRsm.iEvtNowPos;
		e.iEvtNowAdr = EvtStatusRsm.iEvtNowAdr;
		e.iEvtPageMax = EvtStatusRsm.iEvtPageMax;

		e.iEvtLocalPross = EvtStatusRsm.iEvtLocalPross;
		e.iMCharNo = EvtStatusRsm.iMCharNo;
		e.iMActionNo = EvtStatusRsm.iMActionNo;

		for (i = 0; i < 3; i++) {
			e.iEvtAdrManejer[i] = EvtStatusRsm.iEvtAdrManejer[i];
			e.iEvtPageEventMax[i] = EvtStatusRsm.iEvtPageEventMax[i];
		}

		for (i = 0; i < 4; i++) {
			e.iMDirection[i] = EvtStatusRsm.iMDirection[i];
			e.iMWork[i] = EvtStatusRsm.iMWork[i];
		}

	}

	// Owned count minus the copies equipped by party members
	public int RPG_AccessorieCnt(int iDummy, int no) {
		// A count of zero or less is returned as is, with no scan.
		int cnt = iAccessorieCnt[no];
		if (cnt > 0) {
			// Scans all seven party slots and the three accessory slots of each occupied one; slot
			// 3 of the same rows belongs to crests.
			for (int i = 0; i < 7; i++) {
				if (iStatus[7][i] >= 0) {

					for (int j = 0; j < 3; j++) {
						if (no == iRpgPutAccessorie[iStatus[7][i]][j]) {
							// The count stops at zero. For example, with 2 owned and three members
							// each wearing one, the result is 0, not -1.
							if (cnt == 0) {
								break;
							}
							cnt--;
						}
					}
				}
			}
		}
		return cnt;
	}

	public void RPG_WorkInit(int iDummy) {

		// Fills fixed shake offsets into arrays that already exist; the 50 event objects and the
		// snapshot objects are created fresh on every call.
		iScreenShakeX[0] = -1;
		iScreenShakeX[1] = 0;
		iScreenShakeX[2] = 1;
		iScreenShakeX[3] = 0;
		iScreenShakeX[4] = -1;
		iScreenShakeX[5] = 0;
		iScreenShakeX[6] = 0;
		iScreenShakeX[7] = 1;

		iScreenShakeY[0] = -1;
		iScreenShakeY[1] = 1;
		iScreenShakeY[2] = 0;
		iScreenShakeY[3] = -1;
		iScreenShakeY[4] = 0;
		iScreenShakeY[5] = 1;
		iScreenShakeY[6] = -1;
		iScreenShakeY[7] = 1;

		for (int i = 0; i < 50; i++) {
			EvtStatus[i] = new EvtSp();
		}

		PlayerStatus = new EvtSp();
		EvtStatusRsm = new EvtSp();
		objEvtResume = new ObjReq();
	}

	/**
	 * After this call, PlayerStatus, EvtStatusRsm and every EvtStatus slot are null until
	 * RPG_WorkInit runs again.
	 */
	public void RPG_WorkRelease(int iDummy) {

		for (int i = 0; i < 50; i++) {
			EvtStatus[i] = null;
		}
		PlayerStatus = null;
		EvtStatusRsm = null;
		objEvtResume = null;
	}

	public void _RPGBATTLE_DEATH_PLAYER(
			int iDummy
			, int no
	) {
		TCB t;
		int eno;

		// no is a party slot and eno is the character it maps to. The flag, the task id (459520
		// plus eno) and the effect all use these values.
		eno = iStatus[7][no];
		iStatus[5][eno] |= 0x1000;

		_TKilx(459520 + eno, 459520 + eno);
		t = _TaskMake(421, 459520 + eno);
		t._work[1] = no;
		t._work[2] = eno;

		_RPGBATTLE_PLAYER_EFFECT_INIT(0, no, eno, false);
	}

	public void _RPGBATTLE_DEATH_ENEMY(int iDummy, int eno) {
		TCB t;
		int se = 0;
		int flag;

		// Column 40 of the enemy's row selects one of two paths: zero handles only this enemy, and
		// nonzero handles every enemy that is not yet flagged.
		flag = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][eno], 40);
		if (flag == 0) {

			// The 0x1000 check makes a second call for the same enemy do nothing, so the task,
			// sprite and sound are not repeated.
			if ((iStatus[5][eno] & 0x1000) == 0) {
				iStatus[5][eno] |= 0x1000;

				_TKilx(459264 + eno, 459264 + eno);
				t = _TaskMake(307, 459264 + eno);
				t._work[1] = eno;
				t._work[2] = iStatus[7][eno];

				_RPGBATTLE_DEATH_CLEAR_ENEMY_A(0, eno);
				RPG_EnemySprite(0, iBattleSpriteTP[eno], iBattleSpriteOP[eno],
						iBattleSpriteNo[eno], 4, eno, iStatus[7][eno],
						iBattleSpriteX[eno], iBattleSpriteY[eno]);
				se = 1;

			}
		} else {
			for (int i = 0; i < iBtlEnCnt; i++) {
				int ch = i + 7;
				if ((iStatus[5][ch] & 0x1000) == 0) {

					_TKilx(459264 + ch, 459264 + ch);
					iStatus[1][ch] = 0;
					iStatus[5][ch] |= 0x1000;

					t = _TaskMake(307, 459264 + ch);
					t._work[1] = ch;
					t._work[2] = iStatus[7][ch];

					_RPGBATTLE_DEATH_CLEAR_ENEMY_A(0, ch);
					RPG_EnemySprite(0, iBattleSpriteTP[ch],
							iBattleSpriteOP[ch], iBattleSpriteNo[ch], 4, ch,
							iStatus[7][ch], iBattleSpriteX[ch],
							iBattleSpriteY[ch]);
					se = 1;
				}
			}

		}

		// The sound plays once per call, however many enemies were handled, and not at all when
		// none were.
		if (se != 0) {
			_RPG_SE_PLAY(0, 2);
		}
	}

	/**
	 * Returns 1 as soon as any living enemy has bit 0x100000 set in row 5, otherwise 0.
	 */
	public int _RPGBATTLE_ACTION_CHECK_ENEMY(int iDummy) {
		for (int i = 0; i < iBtlEnCnt; i++) {
			int ch = i + 7;
			if (_RPGBATTLE_DEATH_CHECK(0, ch) == 0) {
				if ((iStatus[5][ch] & 0x100000) != 0) {
					return 1;
				}
			}
		}
		return 0;
	}

	public int _RPG_CAL_ATTACK_PARTY(
			int iDummy
			, int ch
			, int eno
	) {

		int damege;
		int val00 = RPG_Status_GetAttack(0, 0, ch);
		int val01 = RPG_Status_GetDefend(0, 1, eno);

		int pattr = RPG_Status_GetAttributeAtk(0, 0, ch, -1);
		int eattr = RPG_Status_GetAttributeDef(0, 1, eno, pattr);

		// The base damage is attack squared over defense, then scaled by the attribute percent.
		// For example, attack 50, defense 25 and attribute 150 give 100 and then 150.
		damege = (val00 * val00) / val01;
		damege = (damege * eattr) / 100;

		// ダメージ値を振る
		if (damege > 10) {
			// Because % and / group left to right, this adds (r % damage) / 10; for damage 150
			// that is 0–14. Masking with 0x7FFF keeps r between 0 and 32767, so the result is
			// never negative.
			damege += (rand.nextInt() & 0x7FFF) % damege / 10;
		}

		// Status slot 26 scales the damage as a percent when its frame counter is active; bit
		// 0x100 is applied after that and halves the result.
		if (iBattleStatusFrame[eno][26] > 0) {
			damege = (iBattleStatusValue[eno][26] * damege) / 100;
		}

		if ((iStatus[5][eno] & 0x100) != 0) {
			damege >>= 1;
		}

		return damege;

	}

	public int _RPG_CAL_BURST_PARTY(
			int iDummy
			, int ch
			, int eno
	) {

		int damege;
		int val00 = RPG_Status_GetAttack(0, 0, ch);
		int val01 = RPG_Status_GetDefend(0, 1, eno);
		int burst = RPG_Status_GetBurstAttack(0, 0, ch);
		// The burst percent scales the squared attack before the division by defense. Defense is
		// raised to at least 1 first, so the division cannot be by zero.
		int atk = (val00 * val00) * burst / 100;

		int pattr = RPG_Status_GetAttributeAtk(0, 0, ch, -1);
		int eattr = RPG_Status_GetAttributeDef(0, 1, eno, pattr);

		if (val01 <= 0) {
			val01 = 1;
		}
		damege = (atk / val01) * eattr / 100;

		if (damege > 10) {
			damege += (rand.nextInt() & 0x7FFF) % (damege / 10);
		}
		if (iBattleStatusFrame[eno][26] > 0) {
			damege = (iBattleStatusValue[eno][26] * damege) / 100;
		}

		if ((iStatus[5][eno] & 0x100) != 0) {
			damege >>= 1;
		}

		return damege;
	}

	public int _RPG_CAL_SKILL_PARTY(
			int iDummy
			, int ch
			, int eno
			, int magicNo
	) {

		int damege;
		int type;
		int val00;
		int val01;

		// Column 2 chooses physical stats when it is 0 and magic stats otherwise; column 5 is a
		// power percent.
		type = Table_GetValue(0, pBinaryData[1], 15, magicNo, 2);
		int mag
				= Table_GetValue(0, pBinaryData[1], 15, magicNo, 5);
		int pattr = RPG_Status_GetAttributeAtk(0, 0, ch, magicNo);
		int eattr = RPG_Status_GetAttributeDef(0, 1, eno, pattr);

		if (type == 0) {
			val00 = RPG_Status_GetAttack(0, 0, ch);
			val01 = RPG_Status_GetDefend(0, 1, eno);

		} else {
			val00 = RPG_Status_GetMagicAtk(0, 0, ch);
			val01 = RPG_Status_GetMagicDef(0, 1, eno);

		}
		if (val01 <= 0) {
			val01 = 1;
		}
		// Example: attack 40, defense 20, power 150, attribute 100 gives 1600/20 = 80, then 120,
		// then 120. The random bonus r % 12 then adds 0–11.
		damege = ((val00 * val00) / val01 * mag / 100) * eattr / 100;

		// Here status slot 27 scales the damage before the random bonus, unlike the physical
		// formulas.
		if (iBattleStatusFrame[eno][27] > 0) {
			damege
					= (iBattleStatusValue[eno][27] * damege) / 100;
		}

		if (damege > 10) {
			damege += (rand.nextInt() & 0x7FFF) % (damege / 10);
		}

		if ((iStatus[5][eno] & 0x100) != 0) {

			damege >>= 1;
		}

		return damege;
	}

	public int _RPG_CAL_ATTACK_ENEMY(
			int iDummy
			, int ch
			, int eno
	) {
		int damege;
		int val00 = RPG_Status_GetAttack(0, 1, eno);
		int val01 = RPG_Status_GetDefend(0, 0, ch);

		damege = (val00 * val00) / val01;

		// ダメージ値を振る
		if (damege > 10) {
			damege += (rand.nextInt() & 0x7FFF) % (damege / 10);
		}

		// For enemy attacks the halving comes before the slot 26 scaling, so integer rounding can
		// differ from the party order.
		if ((iStatus[5][ch] & 0x100) != 0) {
			damege >>= 1;
		}

		if (iBattleStatusFrame[ch][26] > 0) {
			damege = (iBattleStatusValue[ch][26] * damege) / 100;
		}

		return damege;
	}

	public int _RPG_CAL_SPECIAL_ENEMY(
			int iDummy
			, int ch
			, int eno
			, int mgno
	) {
		int damege;
		int val01;
		int type;
		int atk;

		// The skill row in enemy page 5 supplies the kind (column 2) and a fixed attack value
		// (column 5); the enemy's own attack stat is not used.
		type = Table_GetValue(0, pBinaryData[4], 5, mgno
				, 2);
		atk = Table_GetValue(0, pBinaryData[4], 5, mgno
				, 5);

		if (type == 0) {

			val01 = RPG_Status_GetDefend(0, 0, ch);
			damege = (atk * atk) / val01;
			if (iBattleStatusFrame[ch][26] > 0) {
				damege
						= (iBattleStatusValue[ch][26] * damege)
						/ 100;
			}

		} else {

			val01 = RPG_Status_GetMagicDef(0, 0, ch);
			if (val01 <= 0) {
				val01 = 1;
			}
			damege = (atk * atk) / val01;
			if (iBattleStatusFrame[ch][27] > 0) {
				damege
						= (iBattleStatusValue[ch][27] * damege)
						/ 100;
			}
		}

		// ダメージ値を振る
		if (damege > 10) {
			damege += (rand.nextInt() & 0x7FFF) % (damege / 10);
		}

		if ((iStatus[5][ch] & 0x100) != 0) {
			damege >>= 1;
		}

		return damege;
	}

	public int _RPG_MISS_CHECK_PARTY(
			int iDummy
			, int ch
			, int eno
	) {

		// A miss has roughly a 3% chance, and after a miss the cooldown is set to 2. The next two
		// calls then only count it down (2→1→0) and return 0, and the call after that rolls again.
		if (iStatus[6][ch] <= 0) {
			if (((rand.nextInt() & 0x7FFF) % 10000) >= 9700) {
				iStatus[6][ch] = 2;
				return 1;

			}
		} else {
			iStatus[6][ch]--;
		}

		return 0;
	}

	public int _RPG_MISS_CHECK_ENEMY(
			int iDummy
			, int ch
			, int eno
	) {
		int val;

		// Column 24 of the enemy's row acts as a hit percent: 90 gives about a 10% miss, 100 or
		// more never misses, and 0 or less always misses.
		val = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][eno], 24);

		if (((rand.nextInt() & 0x7FFF) % 100) >= val) {

			return 1;
		}
		return 0;
	}

	public int _RPG_GET_CreastCnt(
			int iDummy
			, int no
	) {

		// Counts crests still free by subtracting every party member whose crest slot (column 3)
		// holds this number. It returns early once the count reaches zero, so 1 owned and 2
		// equipped gives 0.
		int cnt = iRpgCreast[no];

		for (int i = 0; i < 7; i++) {
			if (iStatus[7][i] >= 0) {

				if (no == iRpgPutAccessorie[iStatus[7][i]][3]) {
					if (cnt == 0) {
						return cnt;
					}
					cnt--;
				}
			}
		}

		return cnt;

	}

	public int _RPG_GET_AccessorieCnt(
			int iDummy
			, int no
			, int type
	) {
		// Same as RPG_AccessorieCnt, but it looks at only one equipment column, given by type.
		int cnt = iAccessorieCnt[no];
		if (cnt > 0) {
			for (int i = 0; i < 7; i++) {
				if (iStatus[7][i] >= 0) {

					if (no == iRpgPutAccessorie[iStatus[7][i]][type]) {
						if (cnt == 0) {
							return cnt;
						}
						cnt--;
					}
				}
			}
		}

		return cnt;
	}

	public void RPG_BurstGage(
			int iDummy
			, int dm
			, int ch
	) {
		int HPMAX;
		int BGMAX;
		int bgage;
		if (dm > 0) {

			// Indices below 7 are read as party stats and the rest as enemy stats.
			if (ch < 7) {
				HPMAX = RPG_Status_GetHPMax(0, 0, ch);
				BGMAX = RPG_Status_GetBurstMax(0, 0, ch);
			} else {

				HPMAX = RPG_Status_GetHPMax(0, 1, ch);
				BGMAX = RPG_Status_GetBurstMax(0, 1, ch);
			}
			// The gauge gain is (damage × 128 / max HP) × 100, with a floor of 1. For 50 damage
			// against 400 max HP: 6400/400 = 16, giving 1600. For 2 damage, 256/400 = 0, so the
			// gain is 1. The gauge is then capped at BGMAX.
			bgage = (dm << 7) / HPMAX;
			bgage *= 100;
			if (bgage <= 0) {

				bgage = 1;
			}
			iStatus[3][ch] += bgage;
			if (BGMAX < iStatus[3][ch]) {
				iStatus[3][ch] = BGMAX;
			}
		}

	}

	public void _RPGBATTLE_BURU_ENEMY(int iDummy, int eno) {
		int flag;
		// Column 3 selects single or whole-group mode, as column 40 does for death; both paths set
		// sprite mode 3 and bit 0x02.
		flag = Table_GetValue(0, pBinaryData[4], 1, iStatus[0][eno], 3);
		if (flag == 0) {
			if ((iStatus[5][eno] & 0x1000) == 0) {
				RPG_EnemySprite(0, iBattleSpriteTP[eno], iBattleSpriteOP[eno],
						iBattleSpriteNo[eno], 3, eno, iStatus[7][eno],
						iBattleSpriteX[eno], iBattleSpriteY[eno]);
				iBattleSpriteFlag[eno] |= 0x02;
			}

		} else {
			for (int i = 0; i < iBtlEnCnt; i++) {
				int ch = i + 7;
				if (_RPGBATTLE_DEATH_CHECK(0, ch) == 0) {

					RPG_EnemySprite(0, iBattleSpriteTP[ch]
							, iBattleSpriteOP[ch], iBattleSpriteNo[ch], 3, ch
							, iStatus[7][ch], iBattleSpriteX[ch]
							, iBattleSpriteY[ch]);
					iBattleSpriteFlag[ch] |= 0x02;
				}

			}
		}
	}

	public void _RPGBATTLE_BURU_PLAYER(
	        int iDummy
            , int no
    ) {
		int cno = iStatus[7][no];
		RPG_PlayerSprite(0, iBattleSpriteTP[no], iBattleSpriteOP[no], 0, 1,
				cno + 70, no, cno, RPG_Status_GetXPos(0, 0, no),
				RPG_Status_GetYPos(0, 0, no));
		iBattleSpriteFlag[no] |= 0x02;
	}

	public int _RPG_CAL_CHECK_CRITICAL_PARTY(int iDummy, int ch) {
		int ret = 0;

		// Critical is a percent roll: a value of 0 never hits, and 100 or more always hits.
		if (((rand.nextInt() & 0x7FFF) % 100) < RPG_Status_GetCritical(
				0, 0, ch)) {
			ret = 1;
		}
		return ret;
	}

	public int _RPG_CAL_CHECK_CRITICAL_ENEMY(int iDummy, int eno) {
		int ret = 0;

		if (((rand.nextInt() & 0x7FFF) % 100) < RPG_Status_GetCritical(
				0, 1, eno)) {
			ret = 1;
		}
		return ret;
	}

	/**
	 * Walks from no backward (type nonzero) or forward, wrapping around, and returns the first
	 * enemy still alive. The loop runs one more time than the enemy count, so the start is checked
	 * again. If none are alive, the index where the walk stopped is returned.
	 */
	public int _RPGBATTLE_CUR_CHECK_ENEMY(int iDummy, int no, int type) {
		for (int i = 0; i <= iBtlEnCnt; i++) {
			if (_RPGBATTLE_DEATH_CHECK(0, no + 7) == 0) {
				return no;

			}

			if (type != 0) {
				no--;
				if (no < 0) {
					no = iBtlEnCnt - 1;
				}

			} else {
				no++;
				if (no >= iBtlEnCnt) {
					no = 0;
				}

			}
		}

		return no;

	}

	public int _RPGBATTLE_CUR_CHECK_PLAYER(int iDummy, int no, int type) {

		for (int i = 0; i <= iPartyCnt; i++) {
			// Life is checked on the mapped character iStatus[7][no], but the walk and the return
			// value use party slots.
			if (_RPGBATTLE_DEATH_CHECK(0, iStatus[7][no]) == 0) {
				return no;
			}

			if (type != 0) {
				no--;
				if (no < 0) {
					no = iPartyCnt - 1;
				}

			} else {
				no++;
				if (no >= iPartyCnt) {
					no = 0;
				}

			}
		}

		return no;
	}

	public int RPG_GetPrevCommandChar(int iDummy) {

		int i;
		int no;

		// Walks backward through the recorded commands and counts the steps. A negative entry ends
		// the walk with 0. For recorded [a,b,c] where c's slot 14 frame is active and b's is zero,
		// the result is 2.
		no = iBattleCommandCount - 1;
		int ret = 0;
		if (no >= 0) {
			for (i = no; i >= 0; i--) {
				ret++;
				if (iBattleCommandIndexBak[i] < 0) {
					break;
				}
				int st = iBattleStatusFrame[iBattleCommandIndexBak[i]][14];
				if (st == 0) {

					return ret;
				}
			}
		}
		return 0;
	}

	/**
	 * Resets all 38 status slots, both frame counters and values, for one combatant.
	 */
	public void RPG_StatusValueClear(int iDummy, int ch) {
		int i;
		for (i = 0; i < 38; i++) {

			iBattleStatusFrame[ch][i] = 0;
			iBattleStatusValue[ch][i] = 0;

		}
	}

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

	/*---------------------//---------------------//---------------------*/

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
}

	// _RPG_LEVEL_UP()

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
}

	// _RPG_CLEVEL_UP()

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
    
    // val=0 stops after one digit with count2 still 0; that zero is still one digit drawn.
    if ( count2==0 ){
        count2=1;
    }
    return ((keta-count2)*space);
}

	// RPG_TextNumSpace()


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
}

	//end checkTelepo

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
}

	// RPG_TextAppendNum()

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
            tcbNow._work[13]=Table_GetValue(0,pBinaryData[7],2,tcbNow._work[0],tcbNow._work[12]);


            // Column 0 of the step's table 0 row being zero selects the sprite path (mode 23); any
            // other value selects the effect path (mode 20).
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
}

	//end of Game1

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
}

	/*end of Game2*/

	/*
	 * Runs the script of each map event as a small per-frame state machine, with the event chosen by
	 * tcbNow._work[1], which indexes both EvtStatus and pSceneEvent. An event task first picks the
	 * first page whose three conditions all pass and loads that page's three command lists. It then
	 * decodes one 28-byte command record at a time and runs it through mode 0x01e1 until the command
	 * sets bit 0x40000 in iState, which makes mode 0x01e0 load the next record or end the list. The
	 * helper modes are run as separate tasks for typed text, choice menus and attached sprites, and
	 * they report back through shared statics such as iSceneFlag, iSubEventWork, bTextEnd and the
	 * event's iActWork slots. All state is static, so each call works on the single current task
	 * tcbNow and the single current object objExec.
	 */

	// Scene-event state machine: Game4 runs the task modes 477 to 503.

	/**
     * Advances the current task by one step in the given mode; to hand control to another mode a
     * case writes tcbNow.md, clears lp, and either returns or calls Game with the new mode so it
     * also runs in this same call.
     */
    public void
    Game4(
            int mode
    ) {
        int i;
        int j;
        int pos;

        switch (mode) {

            // 初期化
            case 0x01dd:
                // _work[0] records whether this event's display object exists: 0 until the first
                // page that has a sprite creates it, then 1, so _SetAct and _SetObj run only once
                // per task.
                tcbNow._work[0] = 0;
                EvtStatus[tcbNow._work[1]].bMapHit = 0;
                EvtStatus[tcbNow._work[1]].iHitXOff = 0;
                EvtStatus[tcbNow._work[1]].iHitYOff = 0;
                // Every event gets a 32 by 32 hit box with no offset.
                EvtStatus[tcbNow._work[1]].iHitW = 32;
                EvtStatus[tcbNow._work[1]].iHitH = 32;
                // Positions arrive in 32-pixel tiles and become pixels here, for example tile
                // (3,5) becomes (96,160); this scaling happens only in 0x01dd, so the mode must
                // run exactly once per event.
                EvtStatus[tcbNow._work[1]].iXpos *= 32;
                EvtStatus[tcbNow._work[1]].iYpos *= 32;
                // iEvtPageMax is the number of pages in the event's script pack and bounds the
                // page search below.
                EvtStatus[tcbNow._work[1]].iEvtPageMax = GetPack_Count(0, pSceneEvent[tcbNow._work[1]], 0);
                // Draw priority is a fixed base plus the pixel Y, so objects lower on screen get
                // larger values; at y=160 it is 0x00040050+0xA0 = 0x000400F0. Command 1 recomputes
                // it every time the event moves.
                tcbNow._work[5] = 0x00040050 + EvtStatus[tcbNow._work[1]].iYpos;

                // Page search runs straight away in the same call.
                tcbNow.md = 0x01de;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;
            case 0x01de:
                // Zeroing the three lists first means an event with no passing page has empty
                // lists while the search keeps repeating.
                for (j = 0; j < 3; j++) {
                    EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] = 0;
                    EvtStatus[tcbNow._work[1]].iEvtPageEventMax[j] = 0;
                    EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] = 0;
                }
                // Pages are tried in order and the first one whose conditions all pass wins. If
                // none passes, the loop ends with md still 0x01de, so the same search runs again
                // on the next call.
                for (i = 0; i < EvtStatus[tcbNow._work[1]].iEvtPageMax; i++) {
                    // Page layout from pos: bytes 0-11 are three 4-byte conditions, bytes 12-14
                    // are sprite number, action number and direction, and from byte 15 comes a
                    // pack of the three command lists.
                    pos = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]], i, 0);
                    EvtStatus[tcbNow._work[1]].iEvtAdrPage = pos;
                    int ret = 0;
                    // Condition j sits at pos + j*4, for example j=2 reads bytes pos+8 to pos+11.
                    // The four bytes are passed unsigned, and any nonzero total rejects the page.
                    for (j = 0; j < 3; j++) {
                        ret += RPG_EventScene_CondCheck(0,
                                EvtStatus[tcbNow._work[1]].iNo,
                                pSceneEvent[tcbNow._work[1]][(j << 2) + pos] & 0xff,
                                pSceneEvent[tcbNow._work[1]][(j << 2) + pos + 1] & 0xff,
                                pSceneEvent[tcbNow._work[1]][(j << 2) + pos + 2] & 0xff,
                                pSceneEvent[tcbNow._work[1]][(j << 2) + pos + 3] & 0xff
                        );
                    }
                    if (ret != 0) {
                        continue;
                    }

                    EvtStatus[tcbNow._work[1]].iEvtPageNo = i;
                    for (j = 0; j < 3; j++) {
                        // Each list starts with a two-byte little-endian count, for example bytes
                        // 03 00 mean three commands. The address is then moved 2 bytes on, so it
                        // points at the first 28-byte record.
                        EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]
                                = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]], j, pos + 15);
                        // The cast to short makes counts of 0x8000 and above negative, and every
                        // test on these counts is "> 0", so such lists behave as empty.
                        EvtStatus[tcbNow._work[1]].iEvtPageEventMax[j]
                                = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]] & 0xff)
                                | (pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] + 1] & 0xff) << 8);
                        EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] += 2;
                    }
                    // A new page always starts on list 0, the one that runs without the player
                    // triggering anything; lists 1 and 2 are switched in by the trigger check in
                    // 0x01e0.
                    EvtStatus[tcbNow._work[1]].iEvtManejerType = 0;
                    EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                    EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[0];

                    // 移動
                    pos += 12;
                    // A sprite number of 255 means the page shows no sprite, and then the whole
                    // sprite setup below is skipped.
                    EvtStatus[tcbNow._work[1]].iMCharNo = pSceneEvent[tcbNow._work[1]][pos] & 0xff;
                    EvtStatus[tcbNow._work[1]].iMActionNo = pSceneEvent[tcbNow._work[1]][pos + 1] & 0xff;
                    EvtStatus[tcbNow._work[1]].iDirection = pSceneEvent[tcbNow._work[1]][pos + 2] & 0xff;

                    if (EvtStatus[tcbNow._work[1]].iMCharNo < 255) {
                        // The page's raw sprite number is kept in iMCharNoBuf because iMCharNo is
                        // replaced by the resolved number, and command 4 needs the raw one to
                        // resolve a new action.
                        EvtStatus[tcbNow._work[1]].iMCharNoBuf = EvtStatus[tcbNow._work[1]].iMCharNo;
                        RPG_Move_GetActionNo(0, EvtStatus[tcbNow._work[1]].iMCharNo, EvtStatus[tcbNow._work[1]].iMActionNo);
                        EvtStatus[tcbNow._work[1]].iMCharNo = iEventMoveProjNo;
                        EvtStatus[tcbNow._work[1]].iMActionNo = iEventMoveSprNo;
                        for (j = 0; j < 4; j++) {
                            EvtStatus[tcbNow._work[1]].iMDirection[j] = iEventMoveDirection[j];
                            EvtStatus[tcbNow._work[1]].iMWork[j] = iEventMoveWork[j];
                        }
                        // The display object is created on the first page that has a sprite, and
                        // later page changes only swap its sprite and action.
                        if (tcbNow._work[0] == 0) {
                            _SetAct(3, EvtStatus[tcbNow._work[1]].iMCharNo);
                            _SetObj(tcbNow._work[5]);
                            tcbNow._work[0] = 1;

                            objExec.iFlags |= 0x1000;
                        }
                        // iDirection selects one of the four animation numbers in iMDirection, so
                        // the page's direction byte must be 0 to 3.
                        Sprite_SpriteSet(0, EvtStatus[tcbNow._work[1]].iMCharNo, EvtStatus[tcbNow._work[1]].iMActionNo);
                        Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
                        objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
                        objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
                    }

                    // 継続判定
                    if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] > 0) {
                        // Decodes the first record into 14 little-endian shorts from 28 bytes. For
                        // example, the bytes 01 00 10 00 give iActStatus[0]=1, the command type,
                        // and iActStatus[1]=16. The address then points at the next record.
                        for (j = 0; j < 14; j++) {
                            EvtStatus[tcbNow._work[1]].iActStatus[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (j << 1)] & 0xff)
                                    | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (j << 1) + 1] & 0xff) << 8));
                        }
                        EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
                    }
                    // Resets the per-command step so the first command starts at step 0.
                    EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
                    EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
                    // The whole iState is cleared only when a page is picked by search; the forced
                    // jump in 0x01df keeps the existing bits.
                    EvtStatus[tcbNow._work[1]].iState = 0x00;

                    // The first run frame happens in this same call, and the break leaves the page
                    // loop after the first page that matches.
                    tcbNow.md = 0x01e0;
                    tcbNow.lp = 0;
                    Game(tcbNow.md);
                    break;
                }
                break;

            case 0x01df:
                // Jumps to the page already written to iEvtPageNo by a choice or sub-event, with
                // no condition test. The current list type is kept and that list restarts at its
                // first record, while the event's current sprite is also kept.
                pos = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]], EvtStatus[tcbNow._work[1]].iEvtPageNo, 0);
                // The list type in use is saved across the reload so a triggered list keeps
                // running from its own start instead of falling back to list 0.
                int mtype = EvtStatus[tcbNow._work[1]].iEvtManejerType;
                EvtStatus[tcbNow._work[1]].iEvtAdrPage = pos;

                for (j = 0; j < 3; j++) {
                    EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] = GetPack_Pos(0, pSceneEvent[tcbNow._work[1]], j, pos + 15);
                    EvtStatus[tcbNow._work[1]].iEvtPageEventMax[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j]] & 0xff)
                            | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] + 1] & 0xff) << 8));
                    EvtStatus[tcbNow._work[1]].iEvtAdrManejer[j] += 2;
                }
                EvtStatus[tcbNow._work[1]].iEvtManejerType = mtype;
                EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[mtype];

                // 移動
                pos += 12;
                // Creates the display object only if no earlier page ever did, using the event's
                // current iMCharNo.
                if (tcbNow._work[0] == 0) {
                    _SetAct(3, EvtStatus[tcbNow._work[1]].iMCharNo);
                    _SetObj(tcbNow._work[5]);
                    tcbNow._work[0] = 1;

                    objExec.iFlags |= 0x1000;
                }
                objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
                objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
                // 継続判定
                if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] > 0) {
                    for (j = 0; j < 14; j++) {
                        EvtStatus[tcbNow._work[1]].iActStatus[j] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (j << 1)] & 0xff)
                                | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (j << 1) + 1] & 0xff) << 8));
                    }
                    EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
                }
                // Unlike the search in 0x01de, iState is left as it is here, so flags such as 0x10
                // carry over into the new page.
                EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
                EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;

                tcbNow.md = 0x01e0;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;


            // タスク処理
            case 0x01e0:
                // The animation advances every frame before any test, so the sprite keeps
                // animating even while script processing is held by 0x80000.
                Sprite_ActionRun(0);

                // Bit 0x80000 holds script processing: no trigger check and no command step happen
                // while it is set.
                if ((EvtStatus[tcbNow._work[1]].iState & 0x80000) != 0) {
                    break;
                }
                // Bit 0x100000 ends this event task before anything else runs.
                if ((EvtStatus[tcbNow._work[1]].iState & 0x100000) != 0) {
                    _TKill();
                    break;
                }

                // プレイヤーイテント
                if (
                        ((EvtStatus[tcbNow._work[1]].iState & 0x10) == 0) &&
                                (EvtStatus[tcbNow._work[1]].iEvtManejerType == 0) &&
                                (PlayerStatus.iActWork[0] == tcbNow._work[1])) {
                    int iDataCnt = 0;

                    // Bit 0x0001 takes precedence over 0x0002. A list is switched in only if it
                    // has commands, and iDataCnt stays 0 otherwise.
                    if ((PlayerStatus.iState & 0x0001) != 0) {
                        if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[1] > 0) {
                            iDataCnt = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[1];
                            EvtStatus[tcbNow._work[1]].iEvtManejerType = 1;
                            EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[1];
                            PlayerStatus.iState |= 0x0001;
                            // While a triggered list runs, iControllerType is 2; it goes back to 1
                            // when that list finishes.
                            iControllerType = 2;
                        }
                    } else if ((PlayerStatus.iState & 0x0002) != 0) {
                        if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[2] > 0) {
                            iDataCnt = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[2];
                            EvtStatus[tcbNow._work[1]].iEvtManejerType = 2;
                            EvtStatus[tcbNow._work[1]].iEvtNowAdr = EvtStatus[tcbNow._work[1]].iEvtAdrManejer[2];
                            PlayerStatus.iState |= 0x0002;
                            iControllerType = 2;
                        }
                    }
                    if (iDataCnt > 0) {
                        // Suspension is called with the object and event state before the event
                        // turns to face the player; RPG_EventResume undoes it at the end of the
                        // triggered list.
                        RPG_EventSuspend(0, objExec, EvtStatus[tcbNow._work[1]]);


                        // The event turns to face the player by taking the flip of the player's
                        // direction.
                        EvtStatus[tcbNow._work[1]].iDirection = RPG_EventScene_GetDirectionFlip(0, PlayerStatus.iDirection);
                        Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
                        EvtStatus[tcbNow._work[1]].iActWork[0] = 0;
                        // iActWork[1] keeps the length of the triggered list.
                        EvtStatus[tcbNow._work[1]].iActWork[1] = iDataCnt;
                        EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                        // Clears any completion left by the automatic list, so the first triggered
                        // command is not skipped as already done.
                        EvtStatus[tcbNow._work[1]].iState &= 0xfffbffff;

                        for (i = 0; i < 14; i++) {
                            EvtStatus[tcbNow._work[1]].iActStatus[i] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (i << 1)] & 0xff)
                                    | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (i << 1) + 1] & 0xff) << 8));
                        }
                        EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
                        EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
                        EvtStatus[tcbNow._work[1]].iEvtNowPos = 0;
                    } else {
                        // Neither triggered list has commands, so the player's engagement is
                        // dropped here and the check does not repeat every frame.
                        PlayerStatus.iState &= 0xfffffffc;
                        PlayerStatus.iActWork[0] = -1;
                    }
                }

                // タスク呼び出し
                if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] > 0) {
                    Game(0x01e1);
                }

                // A command has finished, so the index advances; with a count of 3, the third
                // completion makes iEvtNowPos 3, which ends the list.
                if ((EvtStatus[tcbNow._work[1]].iState & 0x40000) != 0) {
                    EvtStatus[tcbNow._work[1]].iEvtNowPos++;

                    int iDataCnt = EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType];

                    if (EvtStatus[tcbNow._work[1]].iEvtNowPos >= iDataCnt) {
                        // 次のページ検索
                        if (EvtStatus[tcbNow._work[1]].iEvtManejerType == 0) {
                            tcbNow.md = 0x01de;
                            tcbNow.lp = 0;
                            break;
                        } else {
                            // When a triggered list ends, the event is resumed, bits 0 and 1 are
                            // cleared in both the event and the player, the engagement is
                            // released, and the event returns to list 0 with normal control.
                            RPG_EventResume(0, objExec, EvtStatus[tcbNow._work[1]]);
                            EvtStatus[tcbNow._work[1]].iState &= 0xfffffffc;
                            PlayerStatus.iState &= 0xfffffffc;
                            PlayerStatus.iActWork[0] = -1;
                            EvtStatus[tcbNow._work[1]].iEvtManejerType = 0;
                            iControllerType = 1;
                        }
                    } else {
                        // The completion bit is cleared before the next record is decoded, and the
                        // local step is reset so the new command starts at step 0.
                        EvtStatus[tcbNow._work[1]].iState &= 0xfffbffff;
                        for (i = 0; i < 14; i++) {
                            EvtStatus[tcbNow._work[1]].iActStatus[i] = (short) ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (i << 1)] & 0xff)
                                    | ((pSceneEvent[tcbNow._work[1]][EvtStatus[tcbNow._work[1]].iEvtNowAdr + (i << 1) + 1] & 0xff) << 8));
                        }
                        EvtStatus[tcbNow._work[1]].iEvtNowAdr += 28;
                        EvtStatus[tcbNow._work[1]].iEvtLocalPross = 0;
                    }

                }

                // イベント設定数なし
                if (EvtStatus[tcbNow._work[1]].iEvtPageEventMax[EvtStatus[tcbNow._work[1]].iEvtManejerType] <= 0) {
                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                }
                break;

            case 0x01e1:
                // Dispatches on the command type. Each command walks through its own steps in
                // iEvtLocalPross, which starts at 0 for each record, and finishes by setting
                // 0x40000.
                switch (EvtStatus[tcbNow._work[1]].iActStatus[0]) {

                    //********************************
                    // メッセージ
                    case 0x0000:
                        // Message command. Step 0 sets 0x10 to block player triggers and starts
                        // the text through mode 0x01ea, which sets iSceneFlag 0x01. Step 1 waits
                        // for that bit to clear. Step 2 removes the text tasks and completes.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                            EvtStatus[tcbNow._work[1]].iState |= 0x10;
                            Game(0x01ea);
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            if ((iSceneFlag & 0x01) == 0) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            _TKilx(0x00060500, 0x0006050a);
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                            EvtStatus[tcbNow._work[1]].iState &= 0xffffffef;
                        }
                        break;

                    // 移動
                    case 0x0001:
                        // Move command in 7-bit fixed point: the per-frame step is
                        // ((offset<<7)/frames)*2. For example, dx=16 over 8 frames gives
                        // 2048/8=256, doubled to 512, which is 4 px per frame and 32 px in total,
                        // the same as 16<<1.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[4] = EvtStatus[tcbNow._work[1]].iXpos;
                            EvtStatus[tcbNow._work[1]].iActWork[5] = EvtStatus[tcbNow._work[1]].iYpos;
                            // 移動フレーム数0のときは割らない
                            if (EvtStatus[tcbNow._work[1]].iActStatus[3] != 0) {
                                EvtStatus[tcbNow._work[1]].iActWork[8] = (EvtStatus[tcbNow._work[1]].iActStatus[1] << 7) / EvtStatus[tcbNow._work[1]].iActStatus[3];
                                EvtStatus[tcbNow._work[1]].iActWork[9] = (EvtStatus[tcbNow._work[1]].iActStatus[2] << 7) / EvtStatus[tcbNow._work[1]].iActStatus[3];
                            }
                            // The doubling matches the final snap, which adds offset<<1, so the
                            // offsets are in units of 2 pixels.
                            EvtStatus[tcbNow._work[1]].iActWork[8] *= 2;
                            EvtStatus[tcbNow._work[1]].iActWork[9] *= 2;
                            EvtStatus[tcbNow._work[1]].iActWork[6] = (EvtStatus[tcbNow._work[1]].iXpos << 7);
                            EvtStatus[tcbNow._work[1]].iActWork[7] = (EvtStatus[tcbNow._work[1]].iYpos << 7);
                            EvtStatus[tcbNow._work[1]].iActWork[10] = 0;
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;

                            if (EvtStatus[tcbNow._work[1]].iActStatus[3] == 0) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }

                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            // The previous fixed-point position is saved so the step can be undone
                            // if the event would overlap the player.
                            int _dstX = EvtStatus[tcbNow._work[1]].iActWork[6];
                            int _dstY = EvtStatus[tcbNow._work[1]].iActWork[7];
                            EvtStatus[tcbNow._work[1]].iActWork[6] += EvtStatus[tcbNow._work[1]].iActWork[8];
                            EvtStatus[tcbNow._work[1]].iActWork[7] += EvtStatus[tcbNow._work[1]].iActWork[9];

                            // Integer division by 128 drops the fraction, so the pixel position
                            // can lag the exact path until the final snap.
                            EvtStatus[tcbNow._work[1]].iXpos = EvtStatus[tcbNow._work[1]].iActWork[6] / 128;
                            EvtStatus[tcbNow._work[1]].iYpos = EvtStatus[tcbNow._work[1]].iActWork[7] / 128;

                            // A nonzero hit test puts the event back on its previous position
                            // without counting the frame, so the move pauses until the player is
                            // out of the way.
                            if (RPG_HitPlayerToEvent(0, tcbNow._work[1], PlayerStatus.iXpos, PlayerStatus.iYpos) == 0) {
                                objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
                                objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
                                // The priority follows the new Y so draw order stays correct while
                                // moving.
                                tcbNow._work[5] = 0x00040050 + EvtStatus[tcbNow._work[1]].iYpos;
                                _SetObj(tcbNow._work[5]);

                                EvtStatus[tcbNow._work[1]].iActWork[10]++;
                                if (EvtStatus[tcbNow._work[1]].iActWork[10] >= EvtStatus[tcbNow._work[1]].iActStatus[3]) {
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                                }
                            } else {
                                EvtStatus[tcbNow._work[1]].iXpos = _dstX / 128;
                                EvtStatus[tcbNow._work[1]].iYpos = _dstY / 128;
                                EvtStatus[tcbNow._work[1]].iActWork[6] = _dstX;
                                EvtStatus[tcbNow._work[1]].iActWork[7] = _dstY;
                            }
                            bClrBack = true;

                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {

                            // Snapping to start + offset*2 removes any drift from the fixed-point
                            // rounding; for example, a start of 96 and an offset of 16 ends at
                            // 128.
                            EvtStatus[tcbNow._work[1]].iXpos = EvtStatus[tcbNow._work[1]].iActWork[4]
                                    + (EvtStatus[tcbNow._work[1]].iActStatus[1] << 1);

                            EvtStatus[tcbNow._work[1]].iYpos = EvtStatus[tcbNow._work[1]].iActWork[5]
                                    + (EvtStatus[tcbNow._work[1]].iActStatus[2] << 1);
                            objExec.x = EvtStatus[tcbNow._work[1]].iXpos;
                            objExec.y = EvtStatus[tcbNow._work[1]].iYpos;
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }
                        break;

                    // 会話
                    case 0x0002:
                        // Choice command. Step 0 builds the lines through 0x01f4 and sets 0x10.
                        // Step 1 waits until task 0x01f5 moves it to step 2. Step 2 reads input
                        // through 0x01f6 each call. Step 3, which 0x01f4 sets when no line has
                        // text and 0x01f6 on a confirm, completes.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                            EvtStatus[tcbNow._work[1]].iState |= 0x10;
                            Game(0x01f4);
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            Game(0x01f6);
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 3) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                            EvtStatus[tcbNow._work[1]].iState &= 0xffffffef;
                        }
                        break;


                    //********************************
                    // 向き変更
                    case 0x0003:
                        // Sets the facing direction straight from the argument, which must be 0 to
                        // 3 because it indexes iMDirection.
                        EvtStatus[tcbNow._work[1]].iDirection = EvtStatus[tcbNow._work[1]].iActStatus[1];
                        Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
                        EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        break;

                    // 移動
                    case 0x0004:
                        // Resolves a new action for the page's raw sprite number kept in
                        // iMCharNoBuf, then copies the results at once.
                        RPG_Move_GetActionNo(0, EvtStatus[tcbNow._work[1]].iMCharNoBuf, EvtStatus[tcbNow._work[1]].iActStatus[1]);
                        EvtStatus[tcbNow._work[1]].iMCharNo = iEventMoveProjNo;
                        EvtStatus[tcbNow._work[1]].iMActionNo = iEventMoveSprNo;
                        for (j = 0; j < 4; j++) {
                            EvtStatus[tcbNow._work[1]].iMDirection[j] = iEventMoveDirection[j];
                            EvtStatus[tcbNow._work[1]].iMWork[j] = iEventMoveWork[j];
                        }
                        // A positive iMWork[0] makes the sprite depend on a party member. cNo
                        // comes from iMWork[1] and wNo from that member's slot 3 equipment. The
                        // row is the value in table 0 at iMWork[2] plus cNo, and table wNo+1 in
                        // pBinaryData[11] supplies the sprite, action and four directions. For
                        // example, a table 0 value of 10 with cNo=2 reads row 12.
                        if (EvtStatus[tcbNow._work[1]].iMWork[0] > 0) {
                            int cNo = EvtStatus[tcbNow._work[1]].iMWork[1];
                            int wNo = iRpgPutAccessorie[cNo][3];

                            int tNo = Table_GetValue(0, pBinaryData[11], 0, EvtStatus[tcbNow._work[1]].iMWork[2], 0) + cNo;
                            EvtStatus[tcbNow._work[1]].iMCharNo = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 0);
                            EvtStatus[tcbNow._work[1]].iMActionNo = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 1);
                            EvtStatus[tcbNow._work[1]].iMDirection[0] = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 2);
                            EvtStatus[tcbNow._work[1]].iMDirection[1] = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 3);
                            EvtStatus[tcbNow._work[1]].iMDirection[2] = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 4);
                            EvtStatus[tcbNow._work[1]].iMDirection[3] = Table_GetValue(0, pBinaryData[11], (wNo + 1), tNo, 5);
                        }
                        Sprite_SpriteSet(0, EvtStatus[tcbNow._work[1]].iMCharNo, EvtStatus[tcbNow._work[1]].iMActionNo);
                        Sprite_ActionSet(0, EvtStatus[tcbNow._work[1]].iMDirection[EvtStatus[tcbNow._work[1]].iDirection]);
                        EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        break;

                    // 変数エディット
                    case 0x0005:
                        // Variable edit: operation 0 sets, 1 adds and 2 subtracts the value in
                        // iActStatus[3]; any other operation writes the old value back unchanged.
                        int num = GetVul(0, EvtStatus[tcbNow._work[1]].iActStatus[1]);
                        switch (
                                EvtStatus[tcbNow._work[1]].iActStatus[2]
                                ) {
                            case 0:
                                num = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                break;
                            case 1:
                                num += EvtStatus[tcbNow._work[1]].iActStatus[3];
                                break;
                            case 2:
                                num -= EvtStatus[tcbNow._work[1]].iActStatus[3];
                                break;
                        }
                        SetVul(0, EvtStatus[tcbNow._work[1]].iActStatus[1], num);
                        EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        break;

                    // フラグエディット
                    case 0x0006:
                        // Target 0 edits flags belonging to this event, keyed by its iNo; any
                        // other value edits the global flags.
                        if (EvtStatus[tcbNow._work[1]].iActStatus[1] == 0) {
                            RPG_EventScene_SetFlags(0,
                                    EvtStatus[tcbNow._work[1]].iNo,
                                    EvtStatus[tcbNow._work[1]].iActStatus[2],
                                    EvtStatus[tcbNow._work[1]].iActStatus[3]
                            );
                        } else {
                            SetFlags(0,
                                    EvtStatus[tcbNow._work[1]].iActStatus[2],
                                    EvtStatus[tcbNow._work[1]].iActStatus[3]
                            );
                        }
                        EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        break;

                    // ウェイト
                    case 0x0007:
                        // The three steps are separate ifs, so one call can pass through all of
                        // them. Because the test is '>', a wait of N takes N+1 calls: for N=3 the
                        // counter reaches 4 on the fourth call and the command completes in that
                        // same call.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                        }
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            EvtStatus[tcbNow._work[1]].iActWork[5]++;

                            if ((EvtStatus[tcbNow._work[1]].iActWork[5]) > EvtStatus[tcbNow._work[1]].iActStatus[1]) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        }
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        }
                        break;

                    // BGM演奏
                    case 0x0008:
                        // The BGM number is stored in iMapBGM as well as played.
                        iMapBGM = EvtStatus[tcbNow._work[1]].iActStatus[1];
                        _RPG_BGM_PLAY(0, EvtStatus[tcbNow._work[1]].iActStatus[1]);
                        EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        break;

                    // SE演奏
                    case 0x0009:
                        _RPG_SE_PLAY(0, EvtStatus[tcbNow._work[1]].iActStatus[1]);
                        EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        break;

                    case 0x000a:
                        // Drops the player's engagement if it points at this event, marks the
                        // event with 0x400000, and ends the event task.
                        if (PlayerStatus.iActWork[0] == tcbNow._work[1]) {
                            PlayerStatus.iState &= 0xfffffffc;
                            PlayerStatus.iActWork[0] = -1;
                        }
                        EvtStatus[tcbNow._work[1]].iState |= 0x400000;
                        _TKill();
                        break;

                    case 0x000b:
                        // Draws a full-screen rectangle whose color packs three arguments as r<<16
                        // | g<<8 | b, for example 255,0,0 giving 0xFF0000. The next call removes
                        // it again and completes.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            _TKilx(0x00060e00, 0x00060e00);
                            __Rect(0, 0x00060e00, 0x00040e0f, -60, 0, 854, 600,
                                    (EvtStatus[tcbNow._work[1]].iActStatus[1]) << 16 |
                                            (EvtStatus[tcbNow._work[1]].iActStatus[2]) << 8 |
                                            (EvtStatus[tcbNow._work[1]].iActStatus[3]),
                                    0x0000
                            );
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            _TKilx(0x00060e00, 0x00060e00);
                            EvtStatus[tcbNow._work[1]].iState |= 0x00040000;
                        }
                        break;

                    // 画面揺れ
                    case 0x000c:
                        // Shake command. Step 0 saves the scroll offset and sets 0x10. Step 1 sets
                        // the offset to a table entry times the amplitude in iActStatus[1], so an
                        // entry of 2 with amplitude 3 gives 6, and cycles the index through 0 to
                        // 7. After iActStatus[2] frames it restores the saved offset.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[4] = 0;
                            EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                            EvtStatus[tcbNow._work[1]].iActWork[6] = iMapLX[0];
                            EvtStatus[tcbNow._work[1]].iActWork[7] = iMapLY[0];
                            EvtStatus[tcbNow._work[1]].iActWork[8] = 0;
                            EvtStatus[tcbNow._work[1]].iActWork[9] = 0;
                            EvtStatus[tcbNow._work[1]].iState |= 0x10;
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            iMapLX[0] = iScreenShakeX[EvtStatus[tcbNow._work[1]].iActWork[4]] * EvtStatus[tcbNow._work[1]].iActStatus[1];
                            iMapLY[0] = iScreenShakeY[EvtStatus[tcbNow._work[1]].iActWork[4]] * EvtStatus[tcbNow._work[1]].iActStatus[1];
                            EvtStatus[tcbNow._work[1]].iActWork[4] = (EvtStatus[tcbNow._work[1]].iActWork[4] + 1) & 0x0007;
                            EvtStatus[tcbNow._work[1]].iActWork[5]++;
                            if ((EvtStatus[tcbNow._work[1]].iActWork[5]) >= EvtStatus[tcbNow._work[1]].iActStatus[2]) {
                                iMapLX[0] = EvtStatus[tcbNow._work[1]].iActWork[6];
                                iMapLY[0] = EvtStatus[tcbNow._work[1]].iActWork[7];

                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                            EvtStatus[tcbNow._work[1]].iState &= 0xffffffef;
                        }
                        break;

                    case 0x000d:
                        // Completes at once with no other effect.
                        EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        break;

                    // スクロール移動
                    case 0x000e:
                        // Scroll command: uses the same fixed-point stepping and final snap as the
                        // move command, but applies them to the map offset iMapLX[0] and
                        // iMapLY[0], with no hit test.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[4] = iMapLX[0];
                            EvtStatus[tcbNow._work[1]].iActWork[5] = iMapLY[0];
                            // 移動フレーム数0のときは割らない
                            if (EvtStatus[tcbNow._work[1]].iActStatus[3] != 0) {
                                EvtStatus[tcbNow._work[1]].iActWork[8] = (EvtStatus[tcbNow._work[1]].iActStatus[1] << 7) / EvtStatus[tcbNow._work[1]].iActStatus[3];
                                EvtStatus[tcbNow._work[1]].iActWork[9] = (EvtStatus[tcbNow._work[1]].iActStatus[2] << 7) / EvtStatus[tcbNow._work[1]].iActStatus[3];
                            }
                            EvtStatus[tcbNow._work[1]].iActWork[8] *= 2;
                            EvtStatus[tcbNow._work[1]].iActWork[9] *= 2;
                            EvtStatus[tcbNow._work[1]].iActWork[6] = (iMapLX[0] << 7);
                            EvtStatus[tcbNow._work[1]].iActWork[7] = (iMapLY[0] << 7);
                            EvtStatus[tcbNow._work[1]].iActWork[10] = 0;
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                            if (EvtStatus[tcbNow._work[1]].iActStatus[3] == 0) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            {
                                EvtStatus[tcbNow._work[1]].iActWork[6] += EvtStatus[tcbNow._work[1]].iActWork[8];
                                EvtStatus[tcbNow._work[1]].iActWork[7] += EvtStatus[tcbNow._work[1]].iActWork[9];

                                iMapLX[0] = EvtStatus[tcbNow._work[1]].iActWork[6] / 128;
                                iMapLY[0] = EvtStatus[tcbNow._work[1]].iActWork[7] / 128;

                                EvtStatus[tcbNow._work[1]].iActWork[10]++;
                                if (EvtStatus[tcbNow._work[1]].iActWork[10] >= EvtStatus[tcbNow._work[1]].iActStatus[3]) {
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                                }
                            }
                            bClrBack = true;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            iMapLX[0] = EvtStatus[tcbNow._work[1]].iActWork[4] + (EvtStatus[tcbNow._work[1]].iActStatus[1] << 1);
                            iMapLY[0] = EvtStatus[tcbNow._work[1]].iActWork[5] + (EvtStatus[tcbNow._work[1]].iActStatus[2] << 1);
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }
                        break;

                    // バトル開始
                    case 0x000f:
                        // Battle command. Step 0 calls the task-skip helpers, creates the battle
                        // task with the two arguments, records the group, and clears the
                        // first-attack and back-attack flags and the saved keys. The next call
                        // moves to step 2, and the call after that completes.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                            _Tskipx(0x00060001, 0x00061000, 2);
                            _Tskip(10);
                            TCB t = _TaskMake(0x003e, 0x00070001);
                            t._work[0] = EvtStatus[tcbNow._work[1]].iActStatus[1];
                            t._work[1] = EvtStatus[tcbNow._work[1]].iActStatus[2];
                            iBattleGroupNo = EvtStatus[tcbNow._work[1]].iActStatus[1];
                            bBattleFirstAttack = false;
                            bBattleBackAttack = false;
                            iSoftKey[0] = 0;
                            iSoftKey[1] = 0;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }
                        break;

                    case 0x0010:
                        // Scene change. If the fade number in iActStatus[4] is positive, a fade
                        // task is started, iSceneFlag 0x10 is set, and step 1 waits for it to
                        // clear. With no fade, step 0 goes straight to step 2. Step 2 stores the
                        // setup and telop numbers, runs the scene setup, and ends the task.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            iFadeNo = EvtStatus[tcbNow._work[1]].iActStatus[4];
                            if (iFadeNo > 0) {
                                _TKilx(0x00070e00, 0x00070eff);
                                TCB t = _TaskMake(0x0022, 0x00070e00);
                                t._work[0] = iFadeNo;
                                t._work[1] = 1;
                                t._work[12] = 0;
                                t._work[23] = 0x0007001a;
                                iSceneFlag |= 0x10;
                                _TKilx(0x000002cd, 0x000002d2);

                                _Tskipx(0x00060001, 0x00061000, 0x000000ff);
                                _Tskip(0);
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;

                            } else {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            if ((iSceneFlag & 0x10) == 0) {
                                EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                            }
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            iSetupNo = EvtStatus[tcbNow._work[1]].iActStatus[1];
                            iTelopNo = EvtStatus[tcbNow._work[1]].iActStatus[6];
                            RPG_EventScene_Setup(0,
                                    EvtStatus[tcbNow._work[1]].iActStatus[2],
                                    EvtStatus[tcbNow._work[1]].iActStatus[3],
                                    EvtStatus[tcbNow._work[1]].iActStatus[5]
                            );
                            _TKill();
                        }
                        break;

                    case 0x0011:
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            // Attached sprite in slot bufNo: any task already using that slot's
                            // priority is removed first. If iActStatus[1] is 0, a 0x01e3 task is
                            // created with sprite, action, direction, x and y offsets and a follow
                            // flag from iActStatus[3] to [8]. Any other value only clears the
                            // slot. The command completes on the next call.
                            int bufNo = EvtStatus[tcbNow._work[1]].iActStatus[2];
                            _TKilx(0x00060700 + bufNo, 0x00060700 + bufNo);

                            if (EvtStatus[tcbNow._work[1]].iActStatus[1] == 0) {
                                TCB t = _TaskMake(0x01e3, 0x00060700 + bufNo);
                                t._work[1] = tcbNow._work[1];
                                t._work[2] = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                t._work[3] = EvtStatus[tcbNow._work[1]].iActStatus[4];
                                t._work[4] = EvtStatus[tcbNow._work[1]].iActStatus[5];
                                t._work[5] = EvtStatus[tcbNow._work[1]].iActStatus[6];
                                t._work[6] = EvtStatus[tcbNow._work[1]].iActStatus[7];
                                t._work[7] = EvtStatus[tcbNow._work[1]].iActStatus[8];
                                t._work[8] = 0x00040ec0;
                            }

                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                        } else if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 2) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }
                        break;

                    // 仲間変更
                    case 0x0012:
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                            // Multi-purpose command: iActStatus[1] picks the subcommand, and every
                            // subcommand runs only from step 0.
                            switch (
                                    EvtStatus[tcbNow._work[1]].iActStatus[1]
                                    ) {
                                // 仲間変更
                                case 0:
                                    // Removal (iActStatus[3] nonzero): finds the member given by
                                    // iActStatus[2] in the party row. If iActStatus[4] is nonzero,
                                    // the member's equipment is saved for a later return and the
                                    // held counts are reduced; the equipment is then cleared and
                                    // the later members shift left.
                                    if (EvtStatus[tcbNow._work[1]].iActStatus[3] != 0) {
                                        int ret = 0;
                                        for (i = 0; i < 7; i++) {
                                            if (ret == 0 && iStatus[7][i] == EvtStatus[tcbNow._work[1]].iActStatus[2]) {
                                                ret = 1;
                                                iRpgPutAccessorieResume[iStatus[7][i]][0] = -1;
                                                iRpgPutAccessorieResume[iStatus[7][i]][1] = -1;
                                                iRpgPutAccessorieResume[iStatus[7][i]][2] = -1;
                                                iRpgPutAccessorieResume[iStatus[7][i]][3] = -1;
                                                if (EvtStatus[tcbNow._work[1]].iActStatus[4] != 0) {
                                                    iRpgPutAccessorieResume[iStatus[7][i]][0] = iRpgPutAccessorie[iStatus[7][i]][0];
                                                    iRpgPutAccessorieResume[iStatus[7][i]][1] = iRpgPutAccessorie[iStatus[7][i]][1];
                                                    iRpgPutAccessorieResume[iStatus[7][i]][2] = iRpgPutAccessorie[iStatus[7][i]][2];
                                                    iRpgPutAccessorieResume[iStatus[7][i]][3] = iRpgPutAccessorie[iStatus[7][i]][3];
                                                    if (iRpgPutAccessorie[iStatus[7][i]][0] != 0)
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][0]]--;
                                                    if (iRpgPutAccessorie[iStatus[7][i]][1] != 0)
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][1]]--;
                                                    if (iRpgPutAccessorie[iStatus[7][i]][2] != 0)
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][2]]--;
                                                    iRpgCreast[iRpgPutAccessorie[iStatus[7][i]][3]]--;
                                                }
                                                iRpgPutAccessorie[iStatus[7][i]][0] = 0;
                                                iRpgPutAccessorie[iStatus[7][i]][1] = 0;
                                                iRpgPutAccessorie[iStatus[7][i]][2] = 0;
                                                iRpgPutAccessorie[iStatus[7][i]][3] = 0;
                                            }
                                            // Once the member is found, each slot copies the next
                                            // one, stopping at i=5 so the last read is slot 6.
                                            // Slot 6 is then emptied; for example, {0,3,5,-1,...}
                                            // without 3 becomes {0,5,-1,...}.
                                            if (ret != 0) {
                                                iStatus[7][i] = iStatus[7][i + 1];
                                                if (i >= 5) {
                                                    break;
                                                }
                                            }
                                        }
                                        iStatus[7][6] = -1;

                                    } else {
                                        // Joining happens only when RPG_Charctor_Check returns 0.
                                        // The member takes the first empty slot with full HP and
                                        // MP, and any saved equipment at or above 0 is put back
                                        // with its counts raised; the saved values are then reset
                                        // to -1.
                                        if (RPG_Charctor_Check(0, EvtStatus[tcbNow._work[1]].iActStatus[2]) == 0) {
                                            for (i = 0; i < 7; i++) {
                                                if (iStatus[7][i] == -1) {
                                                    iStatus[7][i] = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                                    iStatus[1][iStatus[7][i]] = RPG_Status_GetHPMax(0, 0, iStatus[7][i]);
                                                    iStatus[2][iStatus[7][i]] = RPG_Status_GetMPMax(0, 0, iStatus[7][i]);
                                                    if (iRpgPutAccessorieResume[iStatus[7][i]][0] >= 0) {
                                                        iRpgPutAccessorie[iStatus[7][i]][0] = iRpgPutAccessorieResume[iStatus[7][i]][0];
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][0]]++;
                                                    }
                                                    if (iRpgPutAccessorieResume[iStatus[7][i]][1] >= 0) {
                                                        iRpgPutAccessorie[iStatus[7][i]][1] = iRpgPutAccessorieResume[iStatus[7][i]][1];
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][1]]++;
                                                    }
                                                    if (iRpgPutAccessorieResume[iStatus[7][i]][2] >= 0) {
                                                        iRpgPutAccessorie[iStatus[7][i]][2] = iRpgPutAccessorieResume[iStatus[7][i]][2];
                                                        iAccessorieCnt[iRpgPutAccessorie[iStatus[7][i]][2]]++;
                                                    }
                                                    if (iRpgPutAccessorieResume[iStatus[7][i]][3] >= 0) {
                                                        iRpgPutAccessorie[iStatus[7][i]][3] = iRpgPutAccessorieResume[iStatus[7][i]][3];
                                                        iRpgCreast[iRpgPutAccessorie[iStatus[7][i]][3]]++;
                                                    }

                                                    iRpgPutAccessorieResume[iStatus[7][i]][0] = -1;
                                                    iRpgPutAccessorieResume[iStatus[7][i]][1] = -1;
                                                    iRpgPutAccessorieResume[iStatus[7][i]][2] = -1;
                                                    iRpgPutAccessorieResume[iStatus[7][i]][3] = -1;
                                                    break;
                                                }
                                            }
                                            // Sorts the party ascending, with empty slots (-1)
                                            // counted as 255 so they end up last; for example,
                                            // {5,0,-1} becomes {0,5,-1}.
                                            for (i = 0; i < 6; i++) {
                                                for (j = i + 1; j < 7; j++) {
                                                    int i1 = iStatus[7][i];
                                                    int j1 = iStatus[7][j];
                                                    if (i1 < 0) {
                                                        i1 = 255;
                                                    }
                                                    if (j1 < 0) {
                                                        j1 = 255;
                                                    }


                                                    if (i1 > j1) {
                                                        int _work = iStatus[7][j];
                                                        iStatus[7][j] = iStatus[7][i];
                                                        iStatus[7][i] = _work;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                // アイテム初期化
                                case 1:
                                    RPG_Item_Init(0, EvtStatus[tcbNow._work[1]].iActStatus[2]);
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 2:
                                    iMyPage = EvtStatus[tcbNow._work[1]].iActStatus[2];

                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 3:
                                    // Stores the four teleport arguments unchanged.
                                    iTelepoStatus[0] = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                    iTelepoStatus[1] = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                    iTelepoStatus[2] = EvtStatus[tcbNow._work[1]].iActStatus[4];
                                    iTelepoStatus[3] = EvtStatus[tcbNow._work[1]].iActStatus[5];
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 4:
                                    // Effect slot iActStatus[5] owns eight task IDs from
                                    // 0x00060e00 + slot*8, so slot 2 owns 0x00060e10 to
                                    // 0x00060e17. They are always cleared first, and a new effect
                                    // starts only if iActStatus[2] is positive.
                                    int _prio = 0x00060e00 + (EvtStatus[tcbNow._work[1]].iActStatus[5] << 3);
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    _TKilx(_prio, _prio + 7);
                                    if (EvtStatus[tcbNow._work[1]].iActStatus[2] > 0) {
                                        _RPG_EFFECT(0, _prio, 0x00040e10 + EvtStatus[tcbNow._work[1]].iActStatus[5],
                                                EvtStatus[tcbNow._work[1]].iActStatus[2], EvtStatus[tcbNow._work[1]].iActStatus[3], EvtStatus[tcbNow._work[1]].iActStatus[4], 1
                                        );
                                    }
                                    break;

                                case 5:
                                    // Item grant: iActStatus[2] picks the table (0 items, 1
                                    // crests, 2 accessories), [3] the entry and [4] the amount,
                                    // and a reference flag is set for that entry. For items, the
                                    // under-99 test is made on the count before adding.
                                    switch ((EvtStatus[tcbNow._work[1]].iActStatus[2])) {
                                        case 0:
                                            if (iRpgItem[EvtStatus[tcbNow._work[1]].iActStatus[3]] < 99) {
                                                iRpgItem[EvtStatus[tcbNow._work[1]].iActStatus[3]] += EvtStatus[tcbNow._work[1]].iActStatus[4];
                                            }
                                            RPG_Reference_SetFlag(0, 1, EvtStatus[tcbNow._work[1]].iActStatus[3]);
                                            break;
                                        case 1:
                                            iRpgCreast[EvtStatus[tcbNow._work[1]].iActStatus[3]] += EvtStatus[tcbNow._work[1]].iActStatus[4];
                                            RPG_Reference_SetFlag(0, 2, EvtStatus[tcbNow._work[1]].iActStatus[3]);
                                            break;
                                        case 2:
                                            iAccessorieCnt[EvtStatus[tcbNow._work[1]].iActStatus[3]] += EvtStatus[tcbNow._work[1]].iActStatus[4];
                                            RPG_Reference_SetFlag(0, 0, EvtStatus[tcbNow._work[1]].iActStatus[3]);
                                            break;
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                // 世界変更
                                case 6:
                                    iWorldNo = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                // 選択肢
                                case 7:
                                    // Opens a choice menu task at the given x, y and count,
                                    // clearing iSubEventWork first; the polling after this switch
                                    // then runs from this same call.
                                    if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 0) {
                                        iSubEventWork = 0;
                                        EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                        TCB t = _TaskMake(0x027f, 0x00061000);
                                        t._work[0] = 0x00061001;
                                        t._work[1] = 0x00041000;
                                        t._work[2] = (EvtStatus[tcbNow._work[1]].iActStatus[2]);    //x
                                        t._work[3] = (EvtStatus[tcbNow._work[1]].iActStatus[3]);    //y
                                        t._work[4] = (EvtStatus[tcbNow._work[1]].iActStatus[4]);    //num

                                        EvtStatus[tcbNow._work[1]].iActWork[4] = iSoftKey[0];
                                        EvtStatus[tcbNow._work[1]].iActWork[5] = iSoftKey[1];

                                    }
                                    break;

                                // 数値選択
                                case 8:
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                // 表情選択
                                case 9:
                                    // Opens a face selection task the same way as the choice menu,
                                    // and it shares the same iSubEventWork polling.
                                    iSubEventWork = 0;
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                    TCB t = _TaskMake(0x028e, 0x00061000);
                                    t._work[0] = 0x00061001;
                                    t._work[1] = 0x00041000;
                                    t._work[2] = (EvtStatus[tcbNow._work[1]].iActStatus[2]);    //x
                                    t._work[3] = (EvtStatus[tcbNow._work[1]].iActStatus[3]);    //y
                                    t._work[4] = (EvtStatus[tcbNow._work[1]].iActStatus[4]);    //num
                                    EvtStatus[tcbNow._work[1]].iActWork[4] = iSoftKey[0];
                                    EvtStatus[tcbNow._work[1]].iActWork[5] = iSoftKey[1];

                                    break;

                                // フラグ一括設定
                                case 10:
                                    // Sets flags from iActStatus[2] up to but not including
                                    // iActStatus[3], for example 10 and 13 set flags 10, 11 and
                                    // 12; nothing is set when the end is not above the start.
                                    for (i = (EvtStatus[tcbNow._work[1]].iActStatus[2]);
                                         i < (EvtStatus[tcbNow._work[1]].iActStatus[3]); i++) {
                                        SetFlags(0, i, (EvtStatus[tcbNow._work[1]].iActStatus[4]));
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;
                                // 全ステータス回復
                                case 11:
                                    // Only occupied party slots are refilled to their maximum HP
                                    // and MP.
                                    for (i = 0; i < 7; i++) {
                                        if (iStatus[7][i] >= 0) {
                                            iStatus[1][iStatus[7][i]] = RPG_Status_GetHPMax(0, 0, iStatus[7][i]);
                                            iStatus[2][iStatus[7][i]] = RPG_Status_GetMPMax(0, 0, iStatus[7][i]);
                                        }
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;
                                // ＨＰＭＰ回復アイテム
                                case 12:
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;
                                case 13:
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                    // Opens a sub-event task with a fixed position and count plus
                                    // the type, two commands and a value, and sets bSubEvent; the
                                    // polling below waits for bSubEvent to return to false.
                                    t = _TaskMake(0x029d, 0x00061000);
                                    t._work[0] = 0x00061001;
                                    t._work[1] = 0x00041000;
                                    t._work[2] = 160;
                                    t._work[3] = 48;
                                    t._work[4] = 4;
                                    t._work[5] = (EvtStatus[tcbNow._work[1]].iActStatus[2]);    //type
                                    t._work[6] = (EvtStatus[tcbNow._work[1]].iActStatus[3]);    //command1
                                    t._work[7] = (EvtStatus[tcbNow._work[1]].iActStatus[4]);    //command2
                                    t._work[8] = (EvtStatus[tcbNow._work[1]].iActStatus[5]);    //value
                                    bSubEvent = true;
                                    break;

                                case 14:
                                    // Plays BGM number 0 and switches this task to mode 0x02b9,
                                    // which later calls resume in.
                                    _RPG_BGM_PLAY(0, 0);
                                    tcbNow.md = 0x02b9;
                                    tcbNow.lp = 0;
                                    break;

                                case 15:
                                    iMapEncountStop = 1;

                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 16:
                                    // When the character given by iActStatus[2] is in the party,
                                    // its four equipment slots are overwritten directly, and the
                                    // held counts are left unchanged.
                                    if (
                                            (EvtStatus[tcbNow._work[1]].iActStatus[2]) >= 0
                                            ) {
                                        for (i = 0; i < 7; i++) {
                                            if (
                                                    iStatus[7][i] == (EvtStatus[tcbNow._work[1]].iActStatus[2])
                                                    ) {
                                                iRpgPutAccessorie[iStatus[7][i]][0] = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                                iRpgPutAccessorie[iStatus[7][i]][1] = EvtStatus[tcbNow._work[1]].iActStatus[4];
                                                iRpgPutAccessorie[iStatus[7][i]][2] = EvtStatus[tcbNow._work[1]].iActStatus[5];
                                                iRpgPutAccessorie[iStatus[7][i]][3] = EvtStatus[tcbNow._work[1]].iActStatus[6];
                                                break;
                                            }
                                        }
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 17:
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                    bTaskSkip = true;
                                    break;

                                case 19:
                                    // Copies the slot 3 equipment of character cno into variable
                                    // vno.
                                    int vno = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                    int cno = EvtStatus[tcbNow._work[1]].iActStatus[3];
                                    SetVul(0, vno, iRpgPutAccessorie[cno][3]);
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 20:
                                    // 武器選択
                                    Table_GetRowCount(0, pBinaryData[0], 14);
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    for (j = 0; j < 3; j++) {
                                        int count = 0;

                                        for (i = 0; i < 5; i++) {
                                            int job = Table_GetValue(0, pBinaryData[0], 14, j, i);
                                            if (
                                                    iRpgPutAccessorie[i][3] == job || job == -1
                                                    ) {
                                                count++;
                                            }
                                        }
                                        if (count == 5) {
                                            iSetupNo = Table_GetValue(0, pBinaryData[0], 14, j, 7);
                                            RPG_EventScene_Setup(0,
                                                    Table_GetValue(0, pBinaryData[0], 14, j, 8),
                                                    Table_GetValue(0, pBinaryData[0], 14, j, 9),
                                                    Table_GetValue(0, pBinaryData[0], 14, j, 10));
                                            _TKill();
                                            break;
                                        }
                                    }
                                    break;

                                case 21:
                                    // 所持金増減
                                    iRpgMoney += EvtStatus[tcbNow._work[1]].iActStatus[2];
                                    if (iRpgMoney > 999999) {
                                        iRpgMoney = 999999;
                                    }
                                    EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                                    break;

                                case 0x0016:
                                    // Starts a fade with the last iFadeNo and sets iSceneFlag
                                    // 0x10. The polling below waits for that bit to clear, then
                                    // creates task 0x0297, stores the argument in
                                    // SceneValue[0x79], and ends this task.
                                    t = _TaskMake(0x0022, 0x00070e00);
                                    t._work[0] = iFadeNo;
                                    t._work[1] = 1;
                                    t._work[12] = 0;
                                    t._work[23] = 0x0007001a;
                                    iSceneFlag |= 0x10;
                                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 1;
                                    break;
                            }
                        } else if (((EvtStatus[tcbNow._work[1]].iEvtLocalPross) == 2)) {
                            EvtStatus[tcbNow._work[1]].iState |= 0x40000;
                        }

                        // Polling runs in the same call that set step 1, so a selection task is
                        // checked straight after it is created.
                        if (EvtStatus[tcbNow._work[1]].iEvtLocalPross == 1) {
                            switch ((EvtStatus[tcbNow._work[1]].iActStatus[1])) {
                                case 7:
                                case 8:
                                case 9:
                                    // Selection result: 1 keeps the other tasks skipped for this
                                    // frame. 2 removes the menu tasks, lifts the skip, and moves
                                    // to step 2, which completes on the next call.
                                    switch (iSubEventWork) {
                                        case 1:
                                            _Tskipx(0x00060001, 0x00060fff, 1);
                                            _Tskip(0);
                                            break;

                                        case 2:
                                            EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                                            _TKilx(0x00061000, 0x00061fff);
                                            _Tskipx(0x00060001, 0x00061fff, 0);
                                            break;
                                    }
                                    break;

                                case 13:
                                    // Once the sub-event task clears bSubEvent, a result of 0
                                    // jumps to the page in iActStatus[6] and any other result
                                    // jumps to the page in iActStatus[7], both through the forced
                                    // page load in 0x01df.
                                    if (bSubEvent == false) {
                                        if (iSubEventWork == 0) {
                                            EvtStatus[tcbNow._work[1]].iEvtPageNo = EvtStatus[tcbNow._work[1]].iActStatus[6];
                                            tcbNow.md = 0x01df;
                                            tcbNow.lp = 0;
                                        } else {
                                            EvtStatus[tcbNow._work[1]].iEvtPageNo = EvtStatus[tcbNow._work[1]].iActStatus[7];
                                            tcbNow.md = 0x01df;
                                            tcbNow.lp = 0;
                                        }
                                    }
                                    break;

                                case 0x0016:
                                    // Waits for the fade bit to clear before the scene task is
                                    // created and this event task ends.
                                    if ((iSceneFlag & 0x10) == 0) {
                                        _TaskMake(0x0297, 0x00060000);
                                        SceneValue[0x79] = EvtStatus[tcbNow._work[1]].iActStatus[2];
                                        _TKill();
                                        break;
                                    }
                                    break;
                            }
                        }
                }
                break;

            case 0x01e2:    // シーンセットアップ
                // Standalone setup task: its own _work[0] to _work[3] give the setup number and
                // the three scene arguments, and it ends after one call.
                iSetupNo = tcbNow._work[0];
                RPG_EventScene_Setup(0,
                        tcbNow._work[1],
                        tcbNow._work[2],
                        tcbNow._work[3]
                );
                _TKill();
                break;


            case 0x01e3:
                // Attached sprite task created by command 0x11: _work[2], [3] and [4] are sprite,
                // action and direction, [8] is the priority, and a nonzero follow flag in [7] also
                // sets object bit 0x1000.
                _SetAct(3, tcbNow._work[2]);
                _SetObj(tcbNow._work[8]);
                Sprite_SpriteSet(0, tcbNow._work[2], tcbNow._work[3]);
                Sprite_ActionSet(0, tcbNow._work[4]);
                if (tcbNow._work[7] != 0) {
                    objExec.iFlags |= 0x1000;
                }
                tcbNow.md = 0x01e4;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;
            case 0x01e4:
                Sprite_ActionRun(0);
                if (tcbNow._work[7] != 0) {
                    // When following, the offset is added to the event's pixel position, so an
                    // offset (0,-16) on an event at (96,160) gives (96,144). Otherwise the offset
                    // is used as an absolute position.
                    objExec.x = tcbNow._work[5] + EvtStatus[tcbNow._work[1]].iXpos;
                    objExec.y = tcbNow._work[6] + EvtStatus[tcbNow._work[1]].iYpos;
                } else {
                    objExec.x = tcbNow._work[5];
                    objExec.y = tcbNow._work[6];
                }
                break;

            // イベントテキスト
            case 0x01e5:
                // Creates a text line object from the creator's mode, buffer index, position, wait
                // and color, at a fixed priority, then moves to mode 0x01e6. Its ano 1 draws the
                // RPG text row rather than a scene text buffer.
                _SetAct(128, 1);
                objExec.work[0] = tcbNow._work[0];
                objExec.work[1] = tcbNow._work[1];
                objExec.x = tcbNow._work[2];
                objExec.y = tcbNow._work[3];
                objExec.work[2] = tcbNow._work[4];
                objExec.pal = tcbNow._work[5];
                objExec.prio = 0x00040fff;

                tcbNow.md = 0x01e6;
                tcbNow.lp = 0;
                break;

            case 0x01e7:
                // Creates a text object at the priority in _work[6], with buffer index _work[1]
                // and cleared work slots, and flashes that buffer before moving to mode 0x01e8.
                _SetAct(128, 0);
                _SetObj(tcbNow._work[6]);
                objExec.x = tcbNow._work[2];
                objExec.y = tcbNow._work[3];
                objExec.pal = tcbNow._work[5];
                objExec.work[0] = tcbNow._work[1];
                objExec.work[1] = 0;
                objExec.work[2] = 0;
                objExec.work[3] = 0;
                SceneTextFlash(0, tcbNow._work[1]);

                tcbNow.md = 0x01e8;
                tcbNow.lp = 0;
                break;

            case 0x01e9:
                _TKilx(0x00060500, 0x00060504);
                break;

            // イベントテキスト
            case 0x01ea:
                // Starts the event's message. Old message tasks are removed, and the size of text
                // entry iActStatus[1] is checked; a positive size draws the window sprite and
                // creates the text task with mode, packed color, speed and position. A key
                // argument of 0 also sets that task's _work[17] to 10.
                _TKilx(0x00060500, 0x0006050a);
                tcbNow._work[10] = 0;
                EvtStatus[tcbNow._work[1]].iActWork[4] = GetPack_Size(0, pSceneTextData, EvtStatus[tcbNow._work[1]].iActStatus[1], 0);
                if (EvtStatus[tcbNow._work[1]].iActWork[4] > 0) {
                    int x = EvtStatus[tcbNow._work[1]].iActStatus[2];
                    int y = EvtStatus[tcbNow._work[1]].iActStatus[3];
                    int s = EvtStatus[tcbNow._work[1]].iActStatus[4];
                    int r = EvtStatus[tcbNow._work[1]].iActStatus[5];
                    int g = EvtStatus[tcbNow._work[1]].iActStatus[6];
                    int b = EvtStatus[tcbNow._work[1]].iActStatus[7];
                    int key = EvtStatus[tcbNow._work[1]].iActStatus[8];

                    RPG_BinarySprite(0, 0x0006050A, 0x00040EC0, 0, 2, 220, 0, 0);
                    TCB t = _TaskMake(0x0002, 0x00060501);
                    t._work[0] = EvtStatus[tcbNow._work[1]].iActStatus[1];    //mode
                    t._work[1] = (r << 16) | (g << 8) | b;    //color
                    t._work[2] = s;                            //speed
                    t._work[3] = 0;                            //page
                    t._work[4] = 0x00040EC0;                    //prio
                    t._work[5] = x;                            //x
                    t._work[6] = y;                            //y
                    t._work[7] = 0;                            //width
                    t._work[8] = 0;                            //height
                    t._work[9] = 0;
                    t._work[10] = 0;
                    t._work[11] = 0;
                    t._work[20] = -1;

                    if (key == 0) {
                        t._work[17] = 10;
                    }

                    // The message command waits in step 1 until this bit reads 0 again.
                    iSceneFlag |= 0x01;
                } else {
                    // An empty text entry creates no task and only writes 2 into iActWork[3].
                    EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
                }
                break;

            case 0x01eb:
                // Moves the event's command to step 2 once message text is no longer running.
                if ((iSceneFlag & 0x01) == 0) {
                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                }
                break;

            case 0x01ec: {
                // Typing task: [0] is the base ID for its line tasks, [2] the bTextPointer slot,
                // [3] the first text buffer, [4] and [5] the origin, [6] the wait per character,
                // [7] the color, [8] the flags, [9] the length and [20] the start offset. [11],
                // [12] and [13] count down, hold the read position and hold the current line.
                tcbNow._work[11] = 0;
                tcbNow._work[12] = 0;
                tcbNow._work[13] = 0;
                tcbNow._work[14] = tcbNow._work[4];
                tcbNow._work[15] = tcbNow._work[5];
                bTextEnd[tcbNow._work[2]] = false;

                // The first line task is created at the base ID, and typing starts in this same
                // call.
                TCB t = _TaskMake(0x01e5, tcbNow._work[0]);
                t._work[0] = 0;                //mode
                t._work[1] = tcbNow._work[3];    //Index
                t._work[2] = tcbNow._work[14];    //x
                t._work[3] = tcbNow._work[15];    //y
                t._work[4] = tcbNow._work[6];    //wait
                t._work[5] = tcbNow._work[7];    //color
                tcbNow.md = 0x01ed;
                tcbNow.lp = 0;
                Game(tcbNow.md);
                break;
            }

            case 0x01ed:
                int iData = 0;
                int val = 0;
                boolean bEnd = false;
                boolean bEnter = false;

                // A pause set by the 0x78 escape holds reading for that many calls.
                if (tcbNow._work[10] > 0) {
                    tcbNow._work[10]--;
                    break;
                }

                // Flag 0x01 means waiting for a key after the 0x6b escape; confirm removes the
                // marker at base+10 and resumes on a later call.
                if ((tcbNow._work[8] & 0x01) != 0) {
                    if ((iJoyTrig & 0x00200100) != 0) {
                        _TKilx(tcbNow._work[0] + 10, tcbNow._work[0] + 10);
                        tcbNow._work[8] &= 0xfffffffe;
                    }
                    break;
                }

                // Confirm while typing sets the wait to 0, so the rest of the text is read in one
                // call.
                if ((iJoyTrig & 0x00200100) != 0) {
                    tcbNow._work[6] = 0;
                    tcbNow._work[11] = 0;
                }

                --tcbNow._work[11];
                if (tcbNow._work[11] <= 0) {
                    // With a positive wait, only one character is read per countdown; with a wait
                    // of 0, everything up to the end or a stopping escape is read at once.
                    while (tcbNow._work[9] > tcbNow._work[12]) {
                        iData = (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff);
                        tcbNow._work[12]++;
                        // A 0x0d byte also consumes the byte after it and starts a new line.
                        if (iData == 0x000d) {
                            tcbNow._work[12]++;
                            bEnter = true;
                        } else if (iData == 0x005c) {
                            int cmd = (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff);
                            tcbNow._work[12]++;

                            // Reads decimal digits as the new per-character wait, so the digits
                            // "12" give 12 calls between characters, and reading continues.
                            if (cmd == 0x77) {
                                while (tcbNow._work[9] > tcbNow._work[12]) {
                                    int d = (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff);
                                    if (d < '0' || d > '9') {
                                        break;
                                    }
                                    val *= 10;
                                    val += d - '0';
                                    tcbNow._work[12]++;
                                }
                                tcbNow._work[6] = val;
                                continue;
                            } else if (cmd == 0x6b) {
                                tcbNow._work[8] |= 0x01;
                                if ((tcbNow._work[8] & 0x02) != 0) {
                                    int x = iTextCounter[tcbNow._work[13] + tcbNow._work[3]] * 6 + tcbNow._work[14];
                                    RPG_BinarySprite(0, tcbNow._work[0] + 10, tcbNow._work[1], 0, 2, 0x67, x + 1, tcbNow._work[15] + 6);
                                }
                                break;
                            } else if (cmd == 0x63) {
                                break;
                            } else if (cmd == 0x78) {
                                while (tcbNow._work[9] > tcbNow._work[12]) {
                                    int d = (bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff);
                                    if (d < '0' || d > '9') {
                                        break;
                                    }
                                    val *= 10;
                                    val += d - '0';
                                    tcbNow._work[12]++;
                                }
                                bEnd = true;
                                tcbNow._work[10] = val;
                                break;
                            } else if (cmd == 0x6c) {
                                _TKilx(tcbNow._work[0], tcbNow._work[0] + tcbNow._work[13]);
                                for (i = 0; i <= tcbNow._work[13]; i++) {
                                    RPG_TextCleaer(0, tcbNow._work[3] + i);
                                }
                                tcbNow._work[13] = 0;
                                tcbNow._work[14] = tcbNow._work[4];
                                tcbNow._work[15] = tcbNow._work[5];

                                TCB t = _TaskMake(0x01e5, tcbNow._work[0] + tcbNow._work[13]);
                                t._work[0] = 0;                //mode
                                t._work[1] = tcbNow._work[3];    //Index
                                t._work[2] = tcbNow._work[14];    //x
                                t._work[3] = tcbNow._work[15];    //y
                                t._work[4] = tcbNow._work[6];    //wait
                                t._work[5] = tcbNow._work[7];    //color
                                break;
                            } else if (cmd == 0x7a) {
                                // Flag 0x04 keeps the line tasks when the text ends.
                                tcbNow._work[8] |= 0x04;
                                break;
                            } else if (cmd == 0x65) {
                                break;
                            }
                        }

                        if (bEnter) {
                            // Flushes the current line, moves down 14 pixels, and creates the next
                            // line task at base+line; bEnd stops the task from ending in this
                            // call.
                            RPG_TextFlash(0, tcbNow._work[3] + tcbNow._work[13]);
                            tcbNow._work[13]++;
                            tcbNow._work[15] += 14;

                            TCB t = _TaskMake(0x01e5, tcbNow._work[0] + tcbNow._work[13]);
                            t._work[0] = 0;                //mode
                            t._work[1] = tcbNow._work[3] + tcbNow._work[13];    //Index
                            t._work[2] = tcbNow._work[14];    //x
                            t._work[3] = tcbNow._work[15];    //y
                            t._work[4] = tcbNow._work[6];    //wait
                            t._work[5] = tcbNow._work[7];    //color
                            bEnd = true;
                            bEnter = false;
                            continue;
                        }

                        // Bytes below 0x20, from 0x80 to 0xa0, or from 0xe0 upward start a
                        // two-byte code, so 0x82 followed by 0xA0 gives 0x82A0.
                        if ((iData < 0x0020) || (iData >= 0x0080 && iData <= 0x00a0) || (iData >= 0x00e0)) {
                            iData = (iData & 0x000000ff) << 8;
                            iData |= ((bTextPointer[tcbNow._work[2]][tcbNow._work[12] + tcbNow._work[20]] & 0xff) & 0x000000ff);
                            tcbNow._work[12]++;
                        }

                        if (iData > 0) {
                            RPG_TextAppend(0, tcbNow._work[3] + tcbNow._work[13], iData);
                        }
                        if (tcbNow._work[6] > 0) {
                            break;
                        }
                    }

                    RPG_TextFlash(0, tcbNow._work[3] + tcbNow._work[13]);

                    // The countdown reloads from the current wait, so a wait of 3 reads the next
                    // character three calls later.
                    tcbNow._work[11] = tcbNow._work[6];
                    // The task ends only when everything is read, no key wait is pending and no
                    // pause or new line happened in this call. Its line tasks are removed unless
                    // flag 0x04 is set, and bTextEnd for the slot is raised.
                    if ((!bEnd) && (tcbNow._work[9] <= tcbNow._work[12] && (tcbNow._work[8] & 0x01) == 0)) {
                        if ((tcbNow._work[8] & 0x04) == 0) {
                            _TKilx(tcbNow._work[0], tcbNow._work[0] + tcbNow._work[13]);
                        }
                        bTextEnd[tcbNow._work[2]] = true;
                        _TKill();
                    }
                }
                break;

            case 0x01f0:
                // Choice line object: buffer index, position and packed color r<<16 | g<<8 | b, at
                // a fixed priority.
                _SetAct(128, 0);
                objExec.work[1] = tcbNow._work[3];
                objExec.x = tcbNow._work[4];
                objExec.y = tcbNow._work[5];
                objExec.work[2] = tcbNow._work[7];
                objExec.pal = (tcbNow._work[8] << 16) | (tcbNow._work[9] << 8) | tcbNow._work[10];
                objExec.prio = 0x00040e70;

                tcbNow._work[12] = 0;
                tcbNow.md = 0x01f1;
                tcbNow.lp = 0;
                break;
            case 0x01f1:
                // While the event's cursor is on this line, the highlight bar is drawn once at the
                // line's y, and the line's target page is written to iActWork[6]. Moving away
                // clears _work[12], so the bar is redrawn when the line is reselected.
                if (EvtStatus[tcbNow._work[1]].iActWork[5] == tcbNow._work[2]) {
                    if (tcbNow._work[12] == 0) {
                        tcbNow._work[12] = 1;
                        _TKilx(0x00060800, 0x00060800);
                        __Rect(0, 0x00060800, 0x00040e72, 10, tcbNow._work[5], 220, 14, 0x00ff0b7b, 0);
                    }
                    EvtStatus[tcbNow._work[1]].iActWork[6] = tcbNow._work[11];
                } else {
                    tcbNow._work[12] = 0;
                }
                break;

            // テキスト
            case 0x01f2:
                _SetAct(0x0100, 0);
                objExec.acttype = 0x0100;
                objExec.x = tcbNow._work[1] << 7;
                objExec.y = tcbNow._work[2] << 7;
                objExec.imgw = tcbNow._work[3];
                objExec.imgh = tcbNow._work[4];
                objExec.prio = tcbNow._work[5];
                objExec.pal = tcbNow._work[6];
                objExec.img = 2;

                tcbNow.md = 0x01f3;
                tcbNow.lp = 0;
                break;
            // 選択肢テキスト
            case 0x01f4:
                // Choice builder: iActStatus[1] to [3] are text entries, [4] is x, [6] to [8] are
                // the color and [9] to [11] are target pages. Each line gets a typing task and a
                // highlight task.
                int x = EvtStatus[tcbNow._work[1]].iActStatus[4];
                i = EvtStatus[tcbNow._work[1]].iActStatus[5];
                int r = EvtStatus[tcbNow._work[1]].iActStatus[6];
                int g = EvtStatus[tcbNow._work[1]].iActStatus[7];
                int b = EvtStatus[tcbNow._work[1]].iActStatus[8];

                int cnt = 0;
                int i1;
                for (i1 = 0; i1 < 8; i1++) {
                    RPG_TextCleaer(0, i1 + 6);
                }

                // A cursor of -1 makes 0x01f6 ignore input until task 0x01f5 sets it to 0.
                EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                _TKilx(0x00060600, 0x00060617);

                int y = 0;
                for (i1 = 0; i1 < 3; i1++) {
                    int bufNo = (tcbNow._work[1] << 2) + 1 + i1;
                    bTxtData[bufNo] = null;
                    bTxtData[bufNo] = GetPack_Binary(0, pText, EvtStatus[tcbNow._work[1]].iActStatus[i1 + 1]);
                    int len = GetPack_Size(0, pText, EvtStatus[tcbNow._work[1]].iActStatus[i1 + 1], 0);
                    if (len > 0) {
                        // Empty entries are skipped, and cnt counts only the shown lines, so y =
                        // cnt*12 keeps the shown lines packed together.
                        if ((bTxtData[bufNo][0] & 0xff) != 0) {
                            bTextPointer[i1 + 1] = bTxtData[bufNo];

                            // Each line's typing task is placed at 0x00060600 + line*8 with its
                            // line tasks 2 IDs above it, and flags 4 keeps the text after typing
                            // ends.
                            TCB t = _TaskMake(0x01ec, 0x00060600 + (i1 << 3));
                            t._work[0] = 0x00060600 + (i1 << 3) + 2;    //pntr
                            t._work[1] = 0x00040ec0;
                            t._work[2] = i1 + 1;
                            t._work[3] = i1 + 6;
                            t._work[4] = x;                        //x
                            t._work[5] = cnt * 12 + y;                //y
                            t._work[6] = 0;                        //wait
                            t._work[7] = (r << 16) | (g << 8) | b;    //color
                            t._work[8] = 4;
                            t._work[9] = len;                        //counter
                            t._work[20] = 0;

                            t = _TaskMake(0x01f0, 0x00060600 + i1);
                            t._work[0] = len;
                            t._work[1] = tcbNow._work[1];
                            t._work[2] = i1;
                            t._work[3] = i1 + 6;
                            t._work[4] = x;                        //x
                            t._work[5] = cnt * 12 + y;                //y
                            t._work[6] = 0;                        //wait
                            t._work[7] = 0;
                            t._work[8] = r;
                            t._work[9] = g;
                            t._work[10] = b;
                            t._work[11] = EvtStatus[tcbNow._work[1]].iActStatus[i1 + 9];    //char

                            cnt++;
                        }
                    }
                }

                if (cnt > 0) {
                    // The count of shown lines in iActWork[4] bounds the cursor wrap.
                    EvtStatus[tcbNow._work[1]].iActWork[4] = cnt;

                    TCB t = _TaskMake(0x01f5, 0x00060600);
                    t._work[1] = tcbNow._work[1];
                    t._work[10] = 0;
                    EvtStatus[tcbNow._work[1]].iActWork[5] = -1;
                } else {
                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 3;
                }
                break;

            case 0x01f5:
                ++tcbNow._work[10];
                if (tcbNow._work[10] > 24) {
                    EvtStatus[tcbNow._work[1]].iEvtLocalPross = 2;
                    EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                    _TKill();
                }
                break;

            case 0x01f6:
                // The cursor wraps both ways: with 3 lines, moving back from 0 gives 2, and moving
                // forward from 2 gives 0.
                if (EvtStatus[tcbNow._work[1]].iActWork[5] >= 0) {
                    if ((iJoyTrig & 0x00040002) != 0) {
                        _RPG_SE_PLAY(0, 43);
                        EvtStatus[tcbNow._work[1]].iActWork[5]--;
                        if (EvtStatus[tcbNow._work[1]].iActWork[5] < 0) {
                            EvtStatus[tcbNow._work[1]].iActWork[5] = (EvtStatus[tcbNow._work[1]].iActWork[4] - 1);
                        }
                    } else if ((iJoyTrig & 0x01000040) != 0) {
                        _RPG_SE_PLAY(0, 43);
                        EvtStatus[tcbNow._work[1]].iActWork[5]++;
                        if (EvtStatus[tcbNow._work[1]].iActWork[5] >= EvtStatus[tcbNow._work[1]].iActWork[4]) {
                            EvtStatus[tcbNow._work[1]].iActWork[5] = 0;
                        }
                    } else if ((iJoyTrig & 0x00200100) != 0) {
                        // Confirm removes the highlight and choice tasks, frees the three line
                        // buffers and moves the command to its last step. If the selected line set
                        // a page of 0 or more, that page is loaded through 0x01df instead.
                        _RPG_SE_PLAY(0, 43);
                        _TKilx(0x00060800, 0x00060800);
                        _TKilx(0x00060600, 0x00060617);

                        for (i = 0; i < 3; i++) {
                            bTxtData[(tcbNow._work[1] << 2) + 1 + i] = null;
                        }
                        EvtStatus[tcbNow._work[1]].iEvtLocalPross = 3;

                        if (EvtStatus[tcbNow._work[1]].iActWork[6] >= 0) {
                            EvtStatus[tcbNow._work[1]].iEvtPageNo = (EvtStatus[tcbNow._work[1]].iActWork[6]);
                            tcbNow.md = 0x01df;
                            tcbNow.lp = 0;
                        }
                    }
                }
                break;

            case 0x01f7:
                // Writes 2 into the event's iActWork[3] and ends this task.
                EvtStatus[tcbNow._work[1]].iActWork[3] = 2;
                _TKill();
                break;
        }
    }

	/*
	 * Game5 drives several small state machines through one switch on a numbered mode: the splash and
	 * title menu with its new-game, continue and debug-setup paths, a digit-sprite number display, a
	 * timed object, a scene transition, an accessory picker with a confirm box, a battle-effect
	 * applier, and on-screen controller input. Each call runs one case for the task in tcbNow, usually
	 * stores the next case number in tcbNow.md with lp cleared, and sometimes runs it at once through
	 * Game(tcbNow.md). The cases share state only through static fields: touch arrays, iJoyTrig bits,
	 * the 0x10 bit of iSceneFlag, SceneValue slots, the iStatus rows and the _work slots of each task.
	 */

	/**
 * Also acts as its own GLSurfaceView.Renderer, and holds the game state in static fields so that
 * every task case reads and writes the same copy.
 */

	/**
     * One step of the task in tcbNow; mode picks the case, and a case hands over by writing the
     * next mode into tcbNow.md and clearing lp, or by calling Game right away.
     */
    public void Game5( int mode ){

      // "break Other" leaves this whole switch from inside nested loops, so no code after the hit
      // test in case 685 runs on that call, including the cursor redraw.
      Other:
      switch( mode ){
      // Splash start: the save-state slots _work[13] and _work[14] are cleared before the menu
      // fills them, then the first picture is shown and the task moves to the wait case.
      case 674:
        tcbNow._work[13] = 0;
        tcbNow._work[14] = 0;
        iSaveSuspend = 0;
        bRpgItemBack = false;
        _TKilx( 655361, 720896 );
        RPG_BinarySprite( 0, 655361, 458768, 0, 2, 299, 0, 0 );
        // Each two-case pair here (675, 677, 679) passes a count and the following case to _TLoop,
        // which builds the timed splash chain 674→676→678→680.
        tcbNow.md = 675;
        tcbNow.lp = 0;
        break;
      case 675:
        _TLoop( 60, 676 );
        break;

      case 676:
        // The title music starts with the second picture, after the first wait has ended.
        _RPG_BGM_PLAY( 0, 1 );
        _TKilx( 655361, 720896 );
        RPG_BinarySprite( 0, 655361, 458768, 0, 2, 300, 0, 0 );
        tcbNow.md = 677;
        tcbNow.lp = 0;
        break;
      case 677:
        _TLoop( 40, 678 );
        break;
      case 678:
        RPG_BinarySprite( 0, 655362, 458768, 0, 2, 301, 0, 0 );
        tcbNow.md = 679;
        tcbNow.lp = 0;
        break;
      case 679:
        _TLoop( 4, 680 );
        break;
      case 680:
        // Stays in 680 until pointer 0 has a positive push X; the second picture is removed before
        // the menu case runs.
        if( iTouchPushX[0] > 0 ){
          _TKilx( 655362, 720896 );
          tcbNow.md = 681;
          tcbNow.lp = 0;
        }
        break;

      case 681:
        {
            iDebugMode = 0;
            iTitleMenuNo = 0;
            // _work[13] and _work[14] record the two save checks; they decide the first
            // highlighted item below and whether items 3 and 4 respond to taps.
            tcbNow._work[13] = SaveData_Check( 0, 3 );
            tcbNow._work[14] = SaveData_CheckAll( 0 );
            // A nonzero value at table 0, row 0, column 0 of binary block 11 turns on debug mode,
            // which shows an extra picture and an extra touch box in case 685.
            iDebugMode = Table_GetValue( 0, pBinaryData[11], 0, 0, 0 );
            iDebugCmdFlag = 0;
            if( iDebugMode != 0 ){
                RPG_BinarySprite( 0, 655361, 458770, 0, 2, 343, 0, 0 );
            }
            // The initial highlight in _work[12] follows the save checks: both zero gives 2;
            // _work[14] set with _work[13] zero gives 3; _work[13] set gives 4 either way;
            // _work[10] = 5 is how many menu boxes case 685 tests.
            if( tcbNow._work[14] != 0 ){
                tcbNow._work[10] = 5;
                if( tcbNow._work[13] == 0 ){
                    RPG_BinarySprite( 0, 655361, 458770, 0, 2, 303, 0, 0 );
                    tcbNow._work[12] = 3;
                } else {
                    RPG_BinarySprite( 0, 655361, 458770, 0, 2, 304, 0, 0 );
                    tcbNow._work[12] = 4;
                }
            } else {
                tcbNow._work[10] = 5;
                if( tcbNow._work[13] == 0 ){
                    RPG_BinarySprite( 0, 655361, 458770, 0, 2, 302, 0, 0 );
                    tcbNow._work[12] = 2;
                } else {
                    RPG_BinarySprite( 0, 655361, 458770, 0, 2, 298, 0, 0 );
                    tcbNow._work[12] = 4;
                }
            }
            // A type 2 task is set up with its parameters in _work 0–20 before this task moves on;
            // its values must be written here because nothing below sets them again.
            TCB t3 = _TaskMake( 2, 655362 );
            t3._work[0] = 0;
            t3._work[1] = 0;
            t3._work[2] = 0;
            t3._work[3] = 10+6;
            t3._work[4] = 458770;
            t3._work[5] = 0;
            t3._work[6] = -100;
            t3._work[7] = 30;
            t3._work[8] = 6;
            t3._work[9] = 26;
            t3._work[10] = 0;
            t3._work[11] = 0;
            t3._work[17] = 4;
            t3._work[20] = -1;
            iDebugCmdCounter = 0;
            iDebugCmdFlag = 0;
            tcbNow.md = 682;
            tcbNow.lp = 0;
        }
        break;
      case 682:
        iMapBGM = 1;
        // Sets _work[11] to -1 and zeroes the touch state, so the tap that ended the splash is not
        // taken as a menu tap and case 685 redraws the cursor on its first run without the move
        // sound.
        tcbNow.md = 683;
        tcbNow.lp = 0;
        //すべてのタッチ解除
        for ( int i = 0; i < 5; i++) {
            _RPG_SE_PLAY( 0, 43 );
            iTouchFlag[i] = 0;
            iTouchPushX[i] = -32000;
            iTouchPushY[i] = -32000;
            iTouchX[i] = 0;
            iTouchY[i] = 0;
            tcbNow._work[11] = -1;
        }
        break;

        case 683:
          // Short wait before the menu frame picture is drawn in case 684.
          _TLoop( 13, 684 );
          break;
      case 684:
        RPG_BinarySprite( 0, 655361, 458770, 0, 2, 341, 0, 0 );
        tcbNow.md = 685;
        tcbNow.lp = 0;
        break;
      case 685:
        {
          // iOld is the item highlighted before this tap; a tap on the already highlighted item 2
          // or 3 selects it, while a tap on another item only moves the highlight.
          int iOld = tcbNow._work[12];
          // Taps are ignored until the cursor has been drawn once, since _work[11] stays -1 until
          // the redraw at the end of this case.
          if (tcbNow._work[11] >= 0) {

              // Both pointers are tested, so a tap with either of the first two fingers counts.
              for ( int j = 0; j < 2; j++) {
              int _tpx = iTouchPushX[j];
              int _tpy = iTouchPushY[j];
              int _x, _y, _w, _h;
//デバッグ？
                if( iDebugMode != 0 ){
                  // The debug box is row 149 of table 11 in block 0, laid out as x, y, width,
                  // height in columns 0–3, and it is tested before the normal menu boxes.
                  _x = Table_GetValue( 0, pBinaryData[0], 11, 149, 0 );
                  _y = Table_GetValue( 0, pBinaryData[0], 11, 149, 1 );
                  _w = Table_GetValue( 0, pBinaryData[0], 11, 149, 2 );
                  _h = Table_GetValue( 0, pBinaryData[0], 11, 149, 3 );
                  // Edges are strict: a box with x = 10 and width = 20 accepts push X from 11 to
                  // 29 only.
                  if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                    //押しました
                    _RPG_SE_PLAY( 0, 43 );
                    iDebugCmdFlag = 1;
                    tcbNow.md = 691;
                    tcbNow.lp = 0;
                    // The debug path marks iDebugCmdFlag so that case 693 loads the debug setup
                    // (case 694) instead of the normal new game.
                    break Other;
                  }
                }
                // Menu boxes are rows 96 to 96 + _work[10] - 1, that is rows 96–100 with _work[10]
                // = 5; the box index i is the menu item number.
                for( int i = 0; i < tcbNow._work[10]; i++ ){
                  _x = Table_GetValue( 0, pBinaryData[0], 11, 96+i, 0 );
                  _y = Table_GetValue( 0, pBinaryData[0], 11, 96+i, 1 );
                  _w = Table_GetValue( 0, pBinaryData[0], 11, 96+i, 2 );
                  _h = Table_GetValue( 0, pBinaryData[0], 11, 96+i, 3 );

                  if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                    //押しました
                    switch( i ){
                    // Items 0 and 1 both copy scene text buffer 30 into sWebToURL, make a type 15
                    // task, and then wait in case 686 for 10 counts before returning to the menu.
                    case 0:
                    case 1:
                      tcbNow.md = 686;
                      tcbNow.lp = 0;
                      _RPG_SE_PLAY( 0, 43 );
                      sWebToURL = new String( cSceneTextBuf[30], 0, iSceneTextCounter[30] );
                      _TaskMake( 15, 655362 );
                      break Other;
                    // First tap on item 2 only highlights it; a second tap while highlighted goes
                    // to the new-game path at 691.
                    case 2:
                      _RPG_SE_PLAY( 0, 43 );
                      if( iOld == i ){
                        tcbNow.md = 691;
                        tcbNow.lp = 0;
                        break Other;
                      }
                      tcbNow._work[12] = i;
                      break;
                    // Item 3 reacts only when _work[14] is nonzero; a second tap goes to 695,
                    // which opens the type 1*256+367 task.
                    case 3:
                      if( tcbNow._work[14] != 0 ){
                        _RPG_SE_PLAY( 0, 43 );
                        if( iOld == i ){
                          tcbNow.md = 695;
                          tcbNow.lp = 0;
                          break Other;
                        }
                        tcbNow._work[12] = i;
                      }
                      break;
                    // Item 4 reacts only when _work[13] is nonzero and, unlike items 2 and 3,
                    // starts at once without a highlight step.
                    case 4:
                      if( tcbNow._work[13] != 0 ){
                        _RPG_SE_PLAY( 0, 43 );
                        tcbNow.md = 687;
                        tcbNow.lp = 0;
                        break Other;
                      }
                      break;
                    }
                  }
                }
              }
          }
          // The cursor is redrawn only when the highlighted item changes; the sound is skipped
          // when _work[11] was -1, which is the case on the first draw after 682 or 696.
          if( tcbNow._work[11] != tcbNow._work[12] ){
            if( tcbNow._work[11] >= 0 ){
              _RPG_SE_PLAY( 0, 43 );
            }
            tcbNow._work[11] = tcbNow._work[12];
            _TKilx( 655381, 655381 );
            // Cursor position is read from rows 224 onward of table 14, so item 3 uses row 227.
            int x = Table_GetValue( 0, pBinaryData[0], 14, 224+tcbNow._work[12], 0 );
            int y = Table_GetValue( 0, pBinaryData[0], 14, 224+tcbNow._work[12], 1 );
            RPG_BinarySprite( 0, 655381, 458771, 0, 2, 189, x, y );
          }
          break;
        }

      case 686:
        // Returns to the menu after the type 15 task made for item 0 or 1 has had 10 counts.
        _TLoop( 10, 685 );
        break;
      case 687:
          tcbNow.md = 688;
          tcbNow.lp = 0;
          break;
      case 688:
        {
          // Everything in 396800–397055 is removed first so only one type 34 task with these
          // parameters exists.
          _TKilx( 396800, 397055 );
          TCB t2 = _TaskMake( 34, 396800 );
          t2._work[0] = 7;
          t2._work[1] = 1;
          t2._work[12] = 0;
          t2._work[23] = 459008;
          // Setting bit 0x10 here is what case 689 waits on; if nothing cleared it, the task would
          // stay in 689.
          iSceneFlag |= 0x10;

          tcbNow.md = 689;
          tcbNow.lp = 0;
          break;
        }
      case 689:
          if( ( iSceneFlag & 0x10 ) == 0 ){
              tcbNow.md = 690;
              tcbNow.lp = 0;
          }
          break;
      case 690:
          // Continue path: session flags and per-run data are reset before GameData_Resume(0), so
          // the resumed values are not overwritten afterwards.
          iNowSaveNo = 0;
          iPauseSave = false;
          bClrBack = true;
          bTaskSkip = false;
          bPause = false;
          bTaskRepeat = true;
          iTelopNo = 0;
          // Sprite slots 1–8 are released; slot 0 is left alone here.
          for( int i = 1; i < 9; i++ ){
            Sprite_ReleaseImage( 0, i );
            Sprite_Release( 0, i );
          }
          for( int i = 0;i < 5; i++ ){
           iBtlItemUse[i] = 0;
          }
          for ( int i = 0; i < 40; i++ ) {
            RPG_TextCleaer( 0, i );
          }
          RPG_EventFlag_Clear( 0 );
          ClrFlags( 0 );
          ClrValue( 0 );
          iBattleMoney = 0;
          iRpgMoney = 0;
          iMapX[0] = 16;
          iMapY[0] = 16;
          iMapLX[0] = 0;
          iMapLY[0] = 0;
          iMapEncountStop = 0;
          iPlayTime = 0;
          _TKilx( 135168, 172031 );
          _TKilx( 393217, 1441791 );
          _TKilx( 167936, 167936 );
          GameData_Resume( 0 );
          // iMapWorldLayer as left by the resume decides the start: zero makes the 1*256+407 task,
          // otherwise the scene is set up at the stored iSaveXpos, iSaveYpos and iSaveDire with
          // iFadeNo reset.
          if( iMapWorldLayer == 0 ){
            _TaskMake( 1*256+407, 393217 ); //ワールド
          } else {
            iFadeNo = 0;
            RPG_EventScene_Setup( 0, iSaveXpos, iSaveYpos, iSaveDire );//マップ
          }
          // The title task ends itself once the game has been handed over.
          _TKill();
          break;
      case 695:
        {
        // iTitleMenuReturn is 1 only while the sub-menu from item 3 is open; case 696 sets it back
        // to 0.
        iTitleMenuReturn = 1;
        bTaskSkip = true;
        bPause = true;
        _TKilx( 131072+32768, 131072+36863 );
        TCB t5 = _TaskMake( 1*256+367, 131072+32768 );
        t5._work[0] = 1;
        // iSoftKey[1] is 11 while the sub-menu is open and 12 again in case 696.
        iSoftKey[1] = 11;
        tcbNow.md = 696;
        tcbNow.lp = 0;
        break;
        }
      case 696:
        // Coming back from the sub-menu, pausing is turned off and _work[11] is set to -1 so case
        // 685 redraws the cursor without a sound.
        bTaskSkip = false;
        bPause = false;
        tcbNow.md = 685;
        tcbNow.lp = 0;
        tcbNow._work[11] = -1;
        iTitleMenuReturn = 0;
        iSoftKey[1] = 12;
        break;
      case 691:
        {
          // New-game path: page, item list flags and status are reset, and for the seven status
          // slots the party order is emptied (-1), row 3 zeroed and the special frames cleared.
          iMyPage = 0;
          for( int i = 0; i < 30; i++ ){
            bItemListFlag[i] = 0;
          }
          RPG_Status_Init( 0 );
          for ( int i = 0; i < 7; i++) {
            iStatus[7][i] = -1;
            iStatus[3][i] = 0;
            RPG_Special_FrameClear( 0, i );
          }
          _TKilx( 396800, 397055 );
          TCB t4 = _TaskMake( 34, 396800 );
          t4._work[0] = 3;
          t4._work[1] = 1;
          t4._work[12] = 0;
          t4._work[23] = 458778;
          // Same wait pattern as case 688, with _work[0] = 3 and a different _work[23] value for
          // the type 34 task.
          iSceneFlag |= 0x10;
          tcbNow.md = 692;
          tcbNow.lp = 0;
          break;
        }
      case 692:
        if( ( iSceneFlag & 0x10 ) == 0 ){
          tcbNow.md = 693;
          tcbNow.lp = 0;
        }
        break;
      case 693:
        {
          // Removes every task from 393216 to 1441791, which includes this range's lower bound
          // 393216 that case 690 leaves in place.
          _TKilx( 393216, 1441791 );
          RPG_EventFlag_Clear( 0 );
          ClrFlags( 0 );
          ClrValue( 0 );
          for ( int i = 0; i < 5; i++) {
            iStatus[7][i] = -1;
          }
          for( int i = 1; i < 9; i++ ){
            Sprite_ReleaseImage( 0, i );
            Sprite_Release( 0, i );
          }
          for( int i = 0;i < 5; i++ ){
           iBtlItemUse[i] = 0;
          }
          for ( int i = 0; i < 40; i++) {
            RPG_TextCleaer( 0, i );
          }
          iBattleMoney = 0;
          iRpgMoney = 0;
          iMapX[0] = 16;
          iMapY[0] = 16;
          iMapLX[0] = 0;
          iMapLY[0] = 0;
          iMapEncountStop = 0;
          iPlayTime = 0;
          // Play time restarts from zero, and iStartTime keeps the low 32 bits of the current time
          // in milliseconds, as the cast to int keeps.
          iStartTime = ( int ) ( System.currentTimeMillis() );
          // With the debug flag set, case 694 runs within this same call and sets up its own scene
          // from the table, and then _TKill below ends the task.
          if( iDebugCmdFlag != 0 ){
            Game(694);
          } else {
            // Normal new game: items are set up with 17, accessory slot 3 of member 1 is set to 3,
            // and the scene starts at x 4, y 5, direction 0 with setup 0.
            RPG_Item_Init( 0, 10+7 );
            iRpgPutAccessorie[1][3] = 3;
            iSetupNo = 0;
            int x = 4;
            int y = 5;
            int d = 0;
            RPG_EventScene_Setup( 0, x, y, d );
          }
          _TKill();
          break;
        }
      case 694:
        {
          // Debug setup reads all start data from block 11; count is the next free party slot and
          // grows only for rows that are used.
          int count = 0;
          // Subtable 1 holds one party member per row; a negative character number in column 0
          // ends the list early, so rows after it are never read.
          int r = Table_GetRowCount( 0, pBinaryData[11], 1 );
          for ( int i = 0; i < 32; i++) {
            iRpgItem[i] = 0;
          }
          for ( int i = 0; i < 8; i++) {
            iRpgCreast[i] = 0;
          }
          for ( int i = 0; i < 150; i++) {
            iAccessorieCnt[i] = 0;
            iAccessorieCntBuf[i] = 0;
          }
          for ( int i = 0; i < r; i++) {
            if( Table_GetValue( 0, pBinaryData[11], 1, i, 0 ) < 0 ){
              break;
            }
            // Column 0 is the character number, used to look up iStatus[8] in block 1, table count
            // + 1; HP and MP start at their maximum.
            iStatus[9][count] = Table_GetValue( 0, pBinaryData[11], 1, i, 0 );//キャラクター番号
            iStatus[8][count] = Table_GetValue( 0, pBinaryData[1], count+1, iStatus[9][count], 1 );
            iStatus[1][count] = RPG_Status_GetHPMax( 0, 0, count );
            iStatus[2][count] = RPG_Status_GetMPMax( 0, 0, count );
            iRpgPutAccessorie[count][0] = Table_GetValue( 0, pBinaryData[11], 1, i, 1 );
            iRpgPutAccessorie[count][1] = Table_GetValue( 0, pBinaryData[11], 1, i, 2 );
            iRpgPutAccessorie[count][2] = Table_GetValue( 0, pBinaryData[11], 1, i, 3 );
            iRpgPutAccessorie[count][3] = Table_GetValue( 0, pBinaryData[11], 1, i, 4 );
            // Columns 5–12 give eight equipment numbers into iStatus rows 47–54, and each one is
            // looked up in block 1, table 8, column j + 1 to fill iStatus rows 10–17.
            for ( int j = 0; j < 8; j++) {
              iStatus[j+47][count] = Table_GetValue( 0, pBinaryData[11], 1, i, j+5 );
              iStatus[j+10][count] = Table_GetValue( 0, pBinaryData[1], 7+1, iStatus[j+47][count], j+1 );
            }
            count++;
          }
          // Items, accessories, flags and values use the same row format: number in column 0,
          // amount or value in column 1, and a negative number ends the list.
          r = Table_GetRowCount( 0, pBinaryData[11], 2 );//アイテム
          int no;
          for ( int i = 0; i < r; i++) {
            no = Table_GetValue( 0, pBinaryData[11], 2, i, 0 );
            if( no < 0 ){
              break;
            }
            // Amounts are added, so two rows for the same item give the sum; each item also gets
            // its reference flag set in group 1.
            iRpgItem[no] += Table_GetValue( 0, pBinaryData[11], 2, i, 1 );
            RPG_Reference_SetFlag( 0, 1, no );
          }
          r = Table_GetRowCount( 0, pBinaryData[11], 3 );//アクセサリー
          for ( int i = 0; i < r; i++) {
            no = Table_GetValue( 0, pBinaryData[11], 3, i, 0 );
            if( no < 0 ){
              break;
            }
            iAccessorieCnt[no] += Table_GetValue( 0, pBinaryData[11], 3, i, 1 );
            RPG_Reference_SetFlag( 0, 0, no );
          }
          // Crests have no end marker: row i sets crest slot i directly, cast to byte, and sets
          // reference flag i in group 2.
          r = Table_GetRowCount( 0, pBinaryData[11], 7 );
          for ( int i = 0; i < r; i++) {
            int c = Table_GetValue( 0, pBinaryData[11], 7, i, 0 );
            // Only the low 8 bits of each crest value are kept by the byte cast.
            iRpgCreast[i] = ( byte ) c;
            RPG_Reference_SetFlag( 0, 2, i );
          }
          // Flag rows are passed to SetFlags and value rows to SetVul with the same
          // number-then-value columns.
          r = Table_GetRowCount( 0, pBinaryData[11], 4 );//フラグ
          for ( int i = 0; i < r; i++) {
            no = Table_GetValue( 0, pBinaryData[11], 4, i, 0 );
            if( no < 0 ){
              break;
            }
            SetFlags( 0, no, Table_GetValue( 0, pBinaryData[11], 4, i, 1 ) );
          }
          r = Table_GetRowCount( 0, pBinaryData[11], 5 );
          for ( int i = 0; i < r; i++) {
            no = Table_GetValue( 0, pBinaryData[11], 5, i, 0 );
            if( no < 0 ){
              break;
            }
            SetVul( 0, no, Table_GetValue( 0, pBinaryData[11], 5, i, 1 ) );
          }
          // Row 5 of subtable 6 marks which of the five slots join the party; they are packed to
          // the front of iStatus[7]. With row 5 = {1,0,1,0,0} the result is {0,2,-1,-1,-1}; idx
          // never exceeds i, so clearing slot i first never wipes a packed entry.
          int idx = 0;
          for ( int i = 0; i < 5; i++) {
            int joins = Table_GetValue( 0, pBinaryData[11], 6, 5, i );
            iStatus[7][i] = -1;
            if( joins != 0 ){
              iStatus[7][idx] = i;
              idx++;
            }
          }
          // Rows 0–4 of subtable 6, column 0, give the setup number, start x, start y, start
          // direction and the encounter-stop value.
          iMapEncountStop = Table_GetValue( 0, pBinaryData[11], 6, 4, 0 );
          iSetupNo = Table_GetValue( 0, pBinaryData[11], 6, 0, 0 );
          int x = Table_GetValue( 0, pBinaryData[11], 6, 1, 0 );
          int y = Table_GetValue( 0, pBinaryData[11], 6, 2, 0 );
          int d = Table_GetValue( 0, pBinaryData[11], 6, 3, 0 );
          RPG_EventScene_Setup( 0, x, y, d );//マップ
          break;
        }
      case 697:
        // Return-to-title: the task ranges used by the game are cleared, flags and values zeroed,
        // sprite images 0–7 and sprites 2–6 released, and a fresh task 674 restarts the splash.
        _TKilx( 135168, 172031 );
        _TKilx( 393217, 1441791 );
        _TKilx( 167936, 167936 );
        bClrBack = true;
        bTaskSkip = false;
        bPause = false;
        bTaskRepeat = true;
        iFadeNo = 0;
        for( int i = 0; i < 200; i++ ){
          SceneFlags[i] = 0;
        }
        for( int i = 0; i < 128; i++ ){
          SceneValue[i] = 0;
        }
        Sprite_ReleaseImage( 0, 0 );
        Sprite_ReleaseImage( 0, 1 );
        Sprite_ReleaseImage( 0, 2 );
        Sprite_ReleaseImage( 0, 3 );
        Sprite_ReleaseImage( 0, 4 );
        Sprite_ReleaseImage( 0, 5 );
        Sprite_ReleaseImage( 0, 6 );
        Sprite_ReleaseImage( 0, 7 );
        for( int i = 2; i < 7; i++ ){
          Sprite_Release( 0, i );
        }
        _TaskMake( 674, 655360 );
        break;
      // number display: fixed value or tracked scene value
      case 698:
        // _work[3] picks the mode: 0 draws the fixed number in _work[4] once, 1 follows
        // SceneValue[_work[4]] and redraws when it changes.
        switch( tcbNow._work[3] ){
        case 0:
          tcbNow._work[10] = tcbNow._work[4];
          tcbNow.md = 699;
          tcbNow.lp = 0;
          break;
        case 1:
          // Setting the last-drawn value to one less than the current value makes case 701 see a
          // change and draw on its first run.
          tcbNow._work[10] = SceneValue[tcbNow._work[4]] - 1;
          tcbNow.md = 701;
          tcbNow.lp = 0;
          break;
        default:
          break;
        }
        // Runs the chosen draw case in the same call, so the number appears on the frame the task
        // starts.
        Game( tcbNow.md );
        break;
      case 699:
        {
          int flag = 0;
          // _work[5] is the highest place value and the modulo keeps only that many digits: with
          // _work[5] = 1000, 12345 becomes 2345.
          int num = tcbNow._work[10] % ( tcbNow._work[5] * 10 );
          int keta = tcbNow._work[5];
          int base = tcbNow._work[8] * 10;
          int x = tcbNow._work[1];
          int y = tcbNow._work[2];
          int spflag = 0;
          // Bit 0 of _work[7] moves the digit frames 40 on and sets sprite flag 1; with _work[8] =
          // 3 the digit w is frame 70 + w instead of 30 + w.
          if( ( tcbNow._work[7] & 1 ) != 0 ){
            base += 40;
            spflag |= 1;
            _TKill();
          }
          // Trace for 45 with _work[5] = 1000: places 1000 and 100 give 0 and are skipped, 10
          // draws 4, 1 draws 5; skipped places still move x by _work[9], so the number is
          // right-aligned.
          for( int i = 0; i < 8; i++ ){
            if( keta > 0 ){
              int w = num / keta;
              // Leading zeros are hidden, but once a digit is drawn all later zeros are drawn, and
              // the ones place always draws, so 0 shows as one zero.
              if( flag != 0 || w != 0 || keta == 1 ){
                TableSpriteBase( 0, tcbNow.prio, tcbNow._work[0], 0, 10, base + w, x, y, spflag, 0 );
                flag = 1;
              }
              x += tcbNow._work[9];
              num %= keta;
              keta /= 10;
            }
          }
          tcbNow.md = 700;
          tcbNow.lp = 0;
          break;
        }
      case 701:
        // Nothing is drawn while the watched value is unchanged, so this case costs one compare
        // per call.
        if( tcbNow._work[10] != SceneValue[tcbNow._work[4]] ){
          int flag = 0;
          int num = SceneValue[tcbNow._work[4]] % ( tcbNow._work[5] * 10 );
          int keta = tcbNow._work[5];
          int base = tcbNow._work[8] * 10;
          int x = tcbNow._work[1];
          int y = tcbNow._work[2];
          int spflag = 0;
          // The old digits are removed from priority prio + 1 before the new ones are drawn at
          // that same priority.
          _TKilx( tcbNow.prio + 1, tcbNow.prio + 1 );
          if( ( tcbNow._work[7] & 1 ) != 0 ){
            base += 40;
            spflag |= 1;
          }
          for( int i = 0; i < 8; i++ ){
            if( keta > 0 ){
              int w = num / keta;
              if( flag != 0 || w != 0 || keta == 1 ){
                TableSpriteBase( 0, tcbNow.prio + 1, tcbNow._work[0], 0, 10, base + w, x, y, spflag, 0 );
                flag = 1;
              }
              x += tcbNow._work[9];
              num %= keta;
              keta /= 10;
            }
          }
          // Storing the value just drawn makes the next calls idle until SceneValue changes again.
          tcbNow._work[10] = SceneValue[tcbNow._work[4]];
        }
        break;
      case 702:
        tcbNow.md = 703;
        tcbNow.lp = 0;
        break;
      case 704:
        // _SetAct and _SetObj are called before objExec is written, and the object fields are then
        // filled from this task's _work slots.
        _SetAct( 131, 0 );
        _SetObj( tcbNow._work[4] );
        objExec.x = tcbNow._work[2];
        objExec.y = tcbNow._work[3];
        objExec.basex = 0;
        objExec.basey = 0;
        objExec.offsetx = 0;
        objExec.offsety = 0;
        objExec.work[0] = tcbNow._work[0];
        objExec.work[1] = tcbNow._work[1];
        objExec.work[2] = 0;
        tcbNow.md = 705;
        tcbNow.lp = 0;
        break;
      case 705:
        // objExec.work[2] counts calls; when it reaches _work[5] it either restarts at 0 (if
        // _work[6] is nonzero) or the task ends. With _work[5] = 30 and _work[6] = 0 the task ends
        // on the 30th call.
        objExec.work[2]++;
        if( tcbNow._work[5] <= objExec.work[2] ){
          if( tcbNow._work[6] != 0 ){
            objExec.work[2] = 0;
            break;
          }
          _TKill();
        }
        break;
      case 706:
        // A positive _work[1] makes a type 34 task first (case 707); otherwise the task goes
        // straight to waiting in 708.
        if( tcbNow._work[1] > 0 ){
          tcbNow.md = 707;
          tcbNow.lp = 0;
          break;
        }
        tcbNow.md = 708;
        tcbNow.lp = 0;
        break;
      case 707:
        {
          // Tasks in 393217–458751 are passed to _Tskipx with 255, and the 256 priorities from
          // _work[0] are cleared, before the new type 34 task is made there.
          _Tskipx( 393217, 458751, 255 );
          _TKilx( tcbNow._work[0], tcbNow._work[0] + 255 );
          TCB t = _TaskMake( 34, tcbNow._work[0] );
          t._work[0] = tcbNow._work[1];
          t._work[1] = tcbNow._work[2];
          t._work[12] = tcbNow._work[3];
          t._work[23] = 458778;
          // Case 708 waits on this bit; with _work[1] not positive the bit is not set here, so 708
          // passes at once unless it was already set.
          iSceneFlag |= 0x10;
          tcbNow.md = 708;
          tcbNow.lp = 0;
          break;
        }
      case 708:
        bClrBack = true;
        // bClrBack is set on every call while waiting; when the bit clears, a positive iTelopNo
        // ends the task without the second _Tskipx call.
        if( ( iSceneFlag & 0x10 ) == 0 ){
          if( iTelopNo > 0 ){
            _TKill();
            break;
          }
          _Tskipx( 393217, 397312, 0 );
          _TKill();
        }
        break;
      case 709:
        {
          int tp = tcbNow.prio + 1;
          // Start of the accessory list: the selection and its screen row begin at 0, and
          // _work[19] = -1 forces the first draw in 710 without a sound.
          RPG_WorldBuf( 0 );
          // Cursor layout, quoted from the later draw: the highlight bar starts at basey + 7 + row
          // × 14 and entries at basey + 8, 14 pixels apart, so row 2 is at basey + 35.
          tcbNow._work[18] = 0;
          tcbNow._work[17] = 0;
          tcbNow._work[19] = -1;
          RPG_BinarySprite( 0, tp, tcbNow._work[0], 0, 2, 11, tcbNow._work[1], tcbNow._work[2] );
          tcbNow.md = 710;
          tcbNow.lp = 0;
          // Runs case 710 now so the list appears in the same call.
          Game( tcbNow.md );
          break;
        }
      // accessory list: _work[18] is the selected entry, _work[17] its row on screen
      case 710:
        {
          // Nothing moves or is drawn when iAccessorieCntMAX is 0, so the list stays empty and
          // waits.
          int tp = tcbNow.prio + 1;
          int op = tcbNow._work[0];
          int basex = tcbNow._work[1];
          int basey = tcbNow._work[2] - 12;
          int i = tcbNow._work[3];
          // Moving back from entry 0 wraps to the last entry and puts it on the bottom row: with 6
          // entries, _work[18] becomes 5 and _work[17] 3, so entries 2–5 are shown.
          if( iAccessorieCntMAX != 0 ){
            // Moving back inside the list lowers the screen row but never below 0; at row 0 the
            // window scrolls instead.
            if( ( iJoyTrig & 0x40002 ) != 0 ){
              tcbNow._work[18]--;
              if( tcbNow._work[18] < 0 ){
                tcbNow._work[18] = iAccessorieCntMAX - 1;
                if( iAccessorieCntMAX >= 4 ){
                  tcbNow._work[17] = 3;
                } else {
                  tcbNow._work[17] = iAccessorieCntMAX - 1;
                }
              } else {
                tcbNow._work[17]--;
                if( tcbNow._work[17] < 0 ){
                  tcbNow._work[17] = 0;
                }
              }
            } else if( ( iJoyTrig & 0x1000040 ) != 0 ){
              // Moving forward past the last entry wraps to entry 0 on row 0; otherwise the row
              // grows but stops at 3, so the window scrolls from there.
              tcbNow._work[18]++;
              if( tcbNow._work[18] >= iAccessorieCntMAX ){
                tcbNow._work[18] = 0;
                tcbNow._work[17] = 0;
              } else {
                tcbNow._work[17]++;
                if( tcbNow._work[17] >= 4 ){
                  tcbNow._work[17] = 3;
                }
              }
            } else if( ( iJoyTrig & 0x200100 ) != 0 ){
              // A confirm bit opens the yes/no box in 711; the redraw check below still runs but
              // sees no change.
              tcbNow.md = 711;
              tcbNow.lp = 0;
            }
            // Redraws only when the selection changed; the sound is skipped on the first draw,
            // where _work[19] was -1.
            if( tcbNow._work[18] != tcbNow._work[19] ){
              if( tcbNow._work[19] >= 0 ){
                _RPG_SE_PLAY( 0, 43 );
              }
              tcbNow._work[19] = tcbNow._work[18];
              _TKilx( tp + 1, tp + 15 );
              // The highlight bar is 210 by 14 and sits on the screen row in _work[17].
              __Rect( 0, tp + 1, op + 1, basex + 14, basey + 7 + tcbNow._work[17] * 14, 210, 14, 16714619, 0 );
              int y = basey + 8;
              // cur is the entry shown on the top row, the selection minus its row; up to four
              // entries from there are drawn, fewer near the end of the list.
              int cur = tcbNow._work[18] - tcbNow._work[17];
              for( int i1 = 0; i1 < 4 && cur + i1 < iAccessorieCntMAX; i1++ ){
                int item_no = iAccessorieCntBuf[cur + i1];
                int strPage = Table_GetValue( 0, pBinaryData[0], 11, item_no, 0 );
                int strNo = Table_GetValue( 0, pBinaryData[0], 11, item_no, 1 );
                _RPG_STRING_DRAW( 0, tp + 2, op + 2, strPage, strNo, 16777215, basex + 21, y );
                y += 14;
              }
              // For the selected entry, columns 2–3 of its row give the description text and
              // columns 4–5 the position of sprite 27.
              int item_no = iAccessorieCntBuf[tcbNow._work[18]];
              int strPage = Table_GetValue( 0, pBinaryData[0], 11, item_no, 2 );
              int strNo = Table_GetValue( 0, pBinaryData[0], 11, item_no, 3 );
              _RPG_STRING_DRAW( 0, tp + 2, op + 2, strPage, strNo, 8454016, basex + 13, basey + 75 );
              int x = Table_GetValue( 0, pBinaryData[0], 11, item_no, 4 );
              y = Table_GetValue( 0, pBinaryData[0], 11, item_no, 5 );
              RPG_BinarySprite( 0, tp + 2, op + 2, 0, 2, 27, x, y - 16 );
              // Scroll arrows appear only with more than three entries: the down arrow (103) when
              // entries exist below the window, the up arrow (102) when cur > 0.
              cur = tcbNow._work[18] - tcbNow._work[17];
              if( cur < 0 ){
                cur = 0;
              }
              if( iAccessorieCntMAX > 3 ){
                if( cur + 4 < iAccessorieCntMAX ){
                  RPG_BinarySprite( 0, tp + 4, op + 2, 0, 2, 103, basex + 226, basey + 61 );
                }
                if( cur > 0 ){
                  RPG_BinarySprite( 0, tp + 4, op + 2, 0, 2, 102, basex + 226, basey + 14 );
                }
              }
            }
          }
          break;
        }
      case 711:
        {
          int tp = tcbNow.prio + 1;
          // The confirm box is drawn 10 priorities and 10 order steps above the list, 30 right and
          // 82 up from it, so clearing tp + 10 to tp + 31 removes only the box.
          int op = tcbNow._work[0] + 10;
          int basex = tcbNow._work[1] + 30;
          int basey = tcbNow._work[2] - 82;
          _TKilx( tp + 10, tp + 31 );
          RPG_BinarySprite( 0, tp + 10, op, 0, 2, 9, basex, basey );
          _RPG_STRING_DRAW( 0, tp + 10, op + 1, 0, 116, 16777215, basex + 7, basey + 10 );
          _RPG_STRING_DRAW( 0, tp + 10, op + 2, 0, 7, 16777215, basex + 66, basey + 24 );
          _RPG_STRING_DRAW( 0, tp + 10, op + 2, 0, 8, 16777215, basex + 60, basey + 38 );
          // _work[15] is the yes/no choice (0 first) and _work[16] = -1 forces the first cursor
          // draw.
          tcbNow._work[15] = 0;
          tcbNow._work[16] = -1;
          tcbNow.md = 712;
          tcbNow.lp = 0;
          break;
        }
      case 712:
        {
          int tp = tcbNow.prio + 1;
          int op = tcbNow._work[0] + 10;
          int basex = tcbNow._work[1] + 30;
          int basey = tcbNow._work[2] - 82;
          // Any of these direction bits flips the choice between 0 and 1 with XOR, so two presses
          // return to the start.
          if( ( iJoyTrig & 0x1040042 ) != 0 ){
            tcbNow._work[15] ^= 1;
          } else {
            if( ( iJoyTrig & 0x200100 ) != 0 ){
              // Choosing 0 stores the selected accessory number in iSelectItemNo and removes all
              // tasks from prio to prio + 255, this task included.
              if( tcbNow._work[15] == 0 ){
                iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
                _TKilx( tcbNow.prio, tcbNow.prio + 255 );
                break;
              }
              _TKilx( tp + 10, tp + 31 );
              tcbNow.md = 710;
              tcbNow.lp = 0;
              break;
            }
            // Bit 0x8000 closes the box like choosing 1 and returns to the list with the selection
            // kept.
            if( ( iJoyTrig & 0x8000 ) != 0 ){
              _TKilx( tp + 10, tp + 31 );
              tcbNow.md = 710;
              tcbNow.lp = 0;
              break;
            }
          }
          // The 136-pixel bar is redrawn only when the choice changed since the last draw.
          if( tcbNow._work[15] != tcbNow._work[16] ){
            tcbNow._work[16] = tcbNow._work[15];
            _TKilx( tp + 11, tp + 31 );
            __Rect( 0, tp + 11, op + 1, basex + 14, basey + 24 + tcbNow._work[15] * 14, 136, 14, 16714619, 0 );
          }
          break;
        }
      case 713:
        // iSpecialEnd counts effect tasks still running; 716 lowers it again at the end.
        iSpecialEnd++;
        tcbNow._work[15] = 0;
        // _work[16] records whether the target was already down before any effect, which decides
        // below whether an HP gain also restarts it.
        tcbNow._work[16] = _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] );
        tcbNow._work[17] = 0;
        tcbNow.md = 714;
        tcbNow.lp = 0;
        Game( tcbNow.md );
        break;
      // applies up to four (type, value) effects stored in _work[5..12]
      case 714:
        {
          int ret = 0;
          int tp = tcbNow.prio;
          // Slot _work[15] picks the pair: slot 2 reads type from _work[9] and value from
          // _work[10].
          int type = tcbNow._work[( tcbNow._work[15] << 1 ) + 5];
          int val = tcbNow._work[( tcbNow._work[15] << 1 ) + 6];
          int frame = tcbNow._work[13];
          // Status origin for on-screen index _work[1] comes from rows 4 onward of table 4; the HP
          // and MP number offsets are added to it.
          int status_x = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 4, 0 );
          int status_y = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 4, 1 );
          int x;
          int y;
          switch( type ){
          case 1:
            {
              // A down target takes HP only if an earlier slot was type 10, which sets _work[17].
              if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) != 0 && tcbNow._work[17] == 0 ){
                break;
              }
              TCB t;
              int HPMAX;
              // With _work[3] zero a type 698 number task shows the change: fixed mode, value val,
              // place value 1000 (four digits), flag bit set, digit set 3 (frames 70 onward) and
              // 9-pixel spacing; ret = 1 then adds the 10-count pause.
              if( tcbNow._work[3] == 0 ){
                _TKilx( tp + 1, tp + 14 );
                t = _TaskMake( 698, tp + 1 );
                t._work[0] = tcbNow._work[4];
                // On-screen indices below 7 use side 0 for the status lookups and all others side
                // 1.
                if( tcbNow._work[1] < 7 ){
                  t._work[1] = RPG_Status_GetXPos( 0, 0, tcbNow._work[1] ) - 18;
                  t._work[2] = RPG_Status_GetYPos( 0, 0, tcbNow._work[1] );
                  HPMAX = RPG_Status_GetHPMax( 0, 0, tcbNow._work[2] );
                } else {
                  t._work[1] = RPG_Status_GetXPos( 0, 1, tcbNow._work[1] ) - 18;
                  t._work[2] = RPG_Status_GetYPos( 0, 1, tcbNow._work[1] );
                  HPMAX = RPG_Status_GetHPMax( 0, 1, tcbNow._work[1] );
                }
                t._work[3] = 0;
                t._work[4] = val;
                t._work[5] = 1000;
                t._work[6] = 1;
                t._work[7] = 1;
                t._work[8] = 3;
                t._work[9] = 9;
                ret = 1;
              } else if( tcbNow._work[1] < 7 ){
                HPMAX = RPG_Status_GetHPMax( 0, 0, tcbNow._work[2] );
              } else {
                HPMAX = RPG_Status_GetHPMax( 0, 1, tcbNow._work[1] );
              }
              // HP is raised by val and capped at the maximum: 90 + 30 with a maximum of 100 gives
              // 100; a negative val lowers HP with no lower limit here.
              iStatus[1][tcbNow._work[2]] += val;
              if( HPMAX < iStatus[1][tcbNow._work[2]] ){
                iStatus[1][tcbNow._work[2]] = HPMAX;
              }
              // The new HP is also copied to SceneValue slot 65 + index so displays that track
              // that slot update.
              SceneValue[tcbNow._work[1] + 65] = iStatus[1][tcbNow._work[2]];
              if( tcbNow._work[3] == 0 ){
                if( tcbNow._work[1] < 7 ){
                  x = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 12, 0 ) + status_x;
                  y = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 12, 1 ) + status_y;
                  _RPG_HP_DRAW( 0, tcbNow._work[2], 467200 + ( tcbNow._work[2] << 1 ), 262336, 1,
                          tcbNow._work[1] + 65, 1000, 0, x, y, 0, 0, 8 );
                  _RPGBATTLE_PLAYER_DRAW_INIT( 0, tcbNow._work[1], tcbNow._work[2] );
                }
                // When the target was down before this task and is on side 0, a type 429 task is
                // made for it and bit 0x1000 of iStatus[5] is cleared.
                if( tcbNow._work[16] != 0 && tcbNow._work[1] < 7 ){
                  _TKilx( 459520 + tcbNow._work[2], 459520 + tcbNow._work[2] );
                  t = _TaskMake( 429, 459520 + tcbNow._work[2] );
                  t._work[1] = tcbNow._work[1];
                  t._work[2] = tcbNow._work[2];
                  iStatus[5][tcbNow._work[2]] &= ~0x1000;
                }
              }
              break;
            }
          case 2:
            // MP changes only for a target that is not down, and are capped at the maximum the
            // same way as HP.
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 ){
              int MPMAX;
              if( tcbNow._work[3] == 0 ){
                _TKilx( tp + 1, tp + 14 );
                TCB t = _TaskMake( 698, tp + 1 );
                t._work[0] = tcbNow._work[4];
                if( tcbNow._work[1] < 7 ){
                  t._work[1] = RPG_Status_GetXPos( 0, 0, tcbNow._work[1] ) - 18;
                  t._work[2] = RPG_Status_GetYPos( 0, 0, tcbNow._work[1] );
                  MPMAX = RPG_Status_GetMPMax( 0, 0, tcbNow._work[2] );
                } else {
                  t._work[1] = RPG_Status_GetXPos( 0, 1, tcbNow._work[1] ) - 18;
                  t._work[2] = RPG_Status_GetYPos( 0, 1, tcbNow._work[1] );
                  MPMAX = RPG_Status_GetMPMax( 0, 1, tcbNow._work[1] );
                }
                t._work[3] = 0;
                t._work[4] = val;
                t._work[5] = 1000;
                t._work[6] = 1;
                t._work[7] = 1;
                t._work[8] = 3;
                t._work[9] = 9;
                ret = 1;
              } else if( tcbNow._work[1] < 7 ){
                MPMAX = RPG_Status_GetMPMax( 0, 0, tcbNow._work[2] );
              } else {
                MPMAX = RPG_Status_GetMPMax( 0, 1, tcbNow._work[1] );
              }
              iStatus[2][tcbNow._work[2]] += val;
              if( MPMAX < iStatus[2][tcbNow._work[2]] ){
                iStatus[2][tcbNow._work[2]] = MPMAX;
              }
              if( tcbNow._work[3] == 0 ){
                if( tcbNow._work[1] < 7 ){
                  x = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 16, 0 ) + status_x;
                  y = Table_GetValue( 0, pBinaryData[0], 4, tcbNow._work[1] + 16, 1 ) + status_y;
                  _RPG_NUMBER_DRAW2( 0, 467712 + ( tcbNow._work[2] << 1 ), 262336, 1,
                          tcbNow._work[1] + 70, 100, 0, x, y, 0, 0, 8 );
                }
              }
              SceneValue[tcbNow._work[1] + 70] = iStatus[2][tcbNow._work[2]];
            }
            break;
          // Type 10 changes nothing itself; it only lets later HP effects in this task reach a
          // down target.
          case 10:
            tcbNow._work[17] = 1;
            break;
          case 14:
            // Types 14–17 are stored only for a living target when _work[14] is zero; type 14 also
            // resets the active state of side-0 targets.
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 && tcbNow._work[14] == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
              if( tcbNow._work[1] < 7 ){
                RPG_Active_Clear( 0, tcbNow._work[1], tcbNow._work[2] );
                RPG_Active_Change( 0, tcbNow._work[1], tcbNow._work[2], 0 );
                _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
              }
            }
            break;
          case 15:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 && tcbNow._work[14] == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
              if( tcbNow._work[1] < 7 ){
                _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
              }
            }
            break;
          case 16:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 && tcbNow._work[14] == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
              if( tcbNow._work[1] < 7 ){
                _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
              }
            }
            break;
          case 17:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 && tcbNow._work[14] == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
              if( tcbNow._work[1] < 7 ){
                _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
              }
            }
            break;
          // Type 19 clears the frame counts of types 14–17 without checking whether the target is
          // down, and turns the side-0 effect display off.
          case 19:
            iBattleStatusFrame[tcbNow._work[2]][14] = 0;
            iBattleStatusFrame[tcbNow._work[2]][15] = 0;
            iBattleStatusFrame[tcbNow._work[2]][16] = 0;
            iBattleStatusFrame[tcbNow._work[2]][17] = 0;
            if( tcbNow._work[1] < 7 ){
              _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], false );
              _RPGBATTLE_PLAYER_DRAW_INIT( 0, tcbNow._work[1], tcbNow._work[2] );
            }
            break;
          // Types 20–27 are stored for a living target whatever _work[14] holds.
          case 20:
          case 21:
          case 22:
          case 23:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
            }
            break;
          case 24:
          case 25:
          case 26:
          case 27:
            if( _RPGBATTLE_DEATH_CHECK( 0, tcbNow._work[2] ) == 0 ){
              iBattleStatusFrame[tcbNow._work[2]][type] = frame;
              iBattleStatusValue[tcbNow._work[2]][type] = val;
            }
            break;
          default:
            break;
          }
          // Effects with nothing to show go to 716 in the same call; effects that showed a number
          // first wait 10 counts in 715.
          if( ret == 0 ){
            tcbNow.md = 716;
            tcbNow.lp = 0;
            Game( tcbNow.md );
            break;
          }
          tcbNow.md = 715;
          tcbNow.lp = 0;
          break;
        }
      case 715:
        _TLoop( 10, 716 );
        break;
      case 716:
        // After four slots the effect display is refreshed, the running count lowered and the task
        // ended; a type of 0 in a slot does nothing.
        tcbNow._work[15]++;
        if( tcbNow._work[15] < 4 ){
          tcbNow.md = 714;
          tcbNow.lp = 0;
          break;
        }
        _RPGBATTLE_PLAYER_EFFECT_INIT( 0, tcbNow._work[1], tcbNow._work[2], true );
        iSpecialEnd--;
        _TKill();
        break;
      // picks the on-screen controller handler for the current controller type
      case 717:
        {
          // The controller task keeps its sprites at prio + 1; they are removed here so a type
          // change never leaves the old controller's pictures.
          int tp = tcbNow.prio + 1;
          _TKilx( tp, tp );
          // _work[0] remembers the type this handler was chosen for; each handler goes back to 717
          // when iControllerType differs.
          tcbNow._work[0] = iControllerType;
          switch( iControllerType ){
          // Type 0 has no handler input, type 2 only a confirm box, type 4 only the pause box,
          // type 1 a full pad; other types stay in 717 and are chosen again on every call.
          case 0:
            tcbNow.md = 720;
            tcbNow.lp = 0;
            break;
          case 1:
            // The pad picture is placed left by iScreenOffsetX + 48, and the direction boxes below
            // are moved left by the same offset.
            TableSprite( 0, tp, 458784, 0, 2, 179, 0 - ( iScreenOffsetX + 48 ), 0 );
            TableSprite( 0, tp, 458784, 0, 2, 180, -48, 0 );
            tcbNow.md = 718;
            tcbNow.lp = 0;
            break;
          case 2:
            tcbNow.md = 719;
            tcbNow.lp = 0;
            break;
          case 4:
            tcbNow.md = 721;
            tcbNow.lp = 0;
            break;
          default:
            break;
          }
          break;
        }
      case 718:
        {
          int tp = tcbNow.prio + 1;
          // Sprites are removed here before switching, since type 1 is the case that drew them.
          if( tcbNow._work[0] != iControllerType ){
            _TKilx( tp, tp );
            tcbNow.md = 717;
            tcbNow.lp = 0;
            break;
          }
          for( int j = 0; j < 2; j++ ){
            int _tpx = iTouchPushX[j];
            int _tpy = iTouchPushY[j];
            int _tx = iTouchX[j];
            int _ty = iTouchY[j];
            int _x = Table_GetValue( 0, pBinaryData[0], 11, 10, 0 );
            int _y = Table_GetValue( 0, pBinaryData[0], 11, 10, 1 );
            int _w = Table_GetValue( 0, pBinaryData[0], 11, 10, 2 );
            int _h = Table_GetValue( 0, pBinaryData[0], 11, 10, 3 );
            boolean ret = false;
            // Touching the pause box row 10 starts the pause task only when not already paused;
            // the break also skips the second pointer on that call.
            if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy ){
              if( !bPause ){
                _RPG_SE_PLAY( 0, 43 );
                bPause = true;
                _TKilx( 135168, 151551 );
                _TaskMake( 556, 135168 );
              }
              break;
            }
            // Direction boxes are rows 0–3 and use the current touch position, so a held finger
            // keeps setting its bit each call; the first box hit wins.
            int i = 0;
            while( i < 4 ){
              _x = Table_GetValue( 0, pBinaryData[0], 11, i, 0 ) - iScreenOffsetX;
              _y = Table_GetValue( 0, pBinaryData[0], 11, i, 1 );
              _w = Table_GetValue( 0, pBinaryData[0], 11, i, 2 );
              _h = Table_GetValue( 0, pBinaryData[0], 11, i, 3 );
              // Outside a box, or on its edge, moves to the next box, which gives the same strict
              // test as elsewhere.
              if( _x >= _tx || _x + _w <= _tx || _y >= _ty || _y + _h <= _ty ){
                i++;
                continue;
              }
              // Box 0 sets bit 2, 1 sets bit 4, 2 sets bit 0x40, 3 sets bit 0x20; i stays below 4
              // here, so the labels 4–7 are never reached.
              switch( i ){
              case 0:
              case 4:
                iJoyTrig |= 2;
                break;
              case 1:
              case 5:
                iJoyTrig |= 4;
                break;
              case 2:
              case 6:
                iJoyTrig |= 0x40;
                break;
              case 3:
              case 7:
                iJoyTrig |= 0x20;
                break;
              default:
                break;
              }
              ret = true;
              break;
            }
            // A touch outside every direction box sets the confirm bit 0x100 when the push X or
            // the push Y is positive (both are -32000 with no press).
            if( !ret && ( _tpx > 0 || _tpy > 0 ) ){
              iJoyTrig |= 0x100;
            }
          }
          break;
        }
      case 719:
        {
          if( tcbNow._work[0] != iControllerType ){
            tcbNow.md = 717;
            tcbNow.lp = 0;
            break;
          }
          // Type 2 tests only box row 8, against push positions shifted by both screen offsets,
          // and sets bit 0x100 on a hit.
          int _x = Table_GetValue( 0, pBinaryData[0], 11, 8, 0 );
          int _y = Table_GetValue( 0, pBinaryData[0], 11, 8, 1 );
          int _w = Table_GetValue( 0, pBinaryData[0], 11, 8, 2 );
          int _h = Table_GetValue( 0, pBinaryData[0], 11, 8, 3 );
          for( int j = 0; j < 2; j++ ){
            int _tpx = iTouchPushX[j] - iScreenOffsetX;
            int _tpy = iTouchPushY[j] - iScreenOffsetY;
            if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy ){
              iJoyTrig |= 0x100;
            }
          }
          break;
        }
      case 720:
        {
          int tp = tcbNow.prio + 1;
          // Type 0 only watches for a controller type change; its sprite range is cleared before
          // returning to 717.
          if( tcbNow._work[0] != iControllerType ){
            _TKilx( tp, tp );
            tcbNow.md = 717;
            tcbNow.lp = 0;
          }
          break;
        }
      case 721:
        // Type 4 has no pad, only the pause box, tested on both pointers with the same one-start
        // rule as type 1.
        if( tcbNow._work[0] != iControllerType ){
          tcbNow.md = 717;
          tcbNow.lp = 0;
          break;
        }
        for( int j = 0; j < 2; j++ ){
          int _tpx = iTouchPushX[j];
          int _tpy = iTouchPushY[j];
          int _x = Table_GetValue( 0, pBinaryData[0], 11, 10, 0 );
          int _y = Table_GetValue( 0, pBinaryData[0], 11, 10, 1 );
          int _w = Table_GetValue( 0, pBinaryData[0], 11, 10, 2 );
          int _h = Table_GetValue( 0, pBinaryData[0], 11, 10, 3 );
          if( _x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy ){
            if( !bPause ){
              _RPG_SE_PLAY( 0, 43 );
              bPause = true;
              _TKilx( 135168, 151551 );
              _TaskMake( 556, 135168 );
            }
            break;
          }
        }
        break;
      default:
        break;
      }
    }

	/*
	 * Runs the map tasks: Game6 does one step for the current task tcbNow and writes into the object
	 * it drives through objExec. One group builds layered base maps, with one child task per layer
	 * whose object follows a shared per-slot map position. A second group draws a map view that is
	 * centred when it fits in 240 and otherwise follows the player and the bits in iJoyOnTrig. A third
	 * draws a scaled overview with point markers taken from a binary table, plus a player marker. All
	 * of this state lives in static fields shared by every task.
	 */

	//GLを使ったグラフィック

	/** マップ関連タスクの処理 */
	 public void Game6(int md) {
		 	switch (md) {
	 	case 522:
	 		// 底レイヤー設定(モードタスク制御)
	 		// work[2] = map_no
	 		int map_no = tcbNow._work[2];
	 		RPG_Map_Setup(0, map_no);
	 		iMapDataNo[tcbNow._work[3]] = map_no;
	 		// When work[6] is 1, the slot's base position takes work[4] and work[5] and its
	 		// offsets are cleared; otherwise the slot keeps the position it already had.
	 		if (tcbNow._work[6] == 1) {
	 			iMapX[tcbNow._work[3]] = tcbNow._work[4];
	 			iMapY[tcbNow._work[3]] = tcbNow._work[5];
	 			iMapLX[tcbNow._work[3]] = 0;
	 			iMapLY[tcbNow._work[3]] = 0;
	 		}
	 		TCB Map_tcb;
	 		// Makes one 523 task per layer. Each one takes its object number from tcbNow._work[i],
	 		// so the creating task must hold one object number per layer, starting at work[0].
	 		for (int i = 0; i < iMapDataLayerCnt[map_no]; i++) {
	 			Map_tcb = _TaskMake(523, tcbNow.prio + 1);		// 底のレイヤーの処理をMakeする(523)
	 			Map_tcb._work[0] = tcbNow._work[i];
	 			Map_tcb._work[1] = i;							// マップのレイヤー番号
	 			Map_tcb._work[2] = map_no;						// マップの番号
	 			Map_tcb._work[3] = tcbNow._work[3];				// マップの管理スロット番号
	 		}
	 		RPG_Map_SetImage(0, map_no);
	 		_TKill();
	 		break;
	 		// 底レイヤー設定(実処理)
	 	case 523:
	 		map_no = iMapDataNo[tcbNow._work[3]];
	 		_SetAct( 2, iMapDataImageNo[map_no][tcbNow._work[1]] );	// アクションのNo
			_SetObj( tcbNow._work[0] );									// アクションの構造の格納先
			objExec.work[1] = tcbNow._work[2];						// マップの番号
			objExec.work[2] = tcbNow._work[1];						// レイヤー番号
			// The position is the slot's base plus its offset, so changing iMapX or iMapLX for a
			// slot moves every layer that shares that slot.
			objExec.work[3] = iMapX[tcbNow._work[3]] + iMapLX[tcbNow._work[3]];		// X位置
			objExec.work[4] = iMapY[tcbNow._work[3]] + iMapLY[tcbNow._work[3]];		// Y位置
	 		tcbNow.md = 524;							// 次：処理へ
			tcbNow.lp = 0;
	 		break;
	 		// 底レイヤー実処理(スクロール追従)
	 	case 524:
 			// Recomputed on every step so the layer follows later changes to the slot's position.
 			objExec.work[3] = iMapX[tcbNow._work[3]] + iMapLX[tcbNow._work[3]];		// 位置情報をスクロールポジションから算出する
			objExec.work[4] = iMapY[tcbNow._work[3]] + iMapLY[tcbNow._work[3]];
	 		break;
		 	// マップ描画モードタスク
		 	case 525:
		 		boolean bScroll = false;
				_SetAct(132, 0);							// アクションの設定
				_SetObj( tcbNow._work[1] );					// オブジェクトの登録先
				objExec.ano = tcbNow._work[2];
				objExec.imgw = tcbNow._work[3];
				objExec.imgh = tcbNow._work[4];
				iRMapScrollX = 0;							// マップのスクロール位置の保存
				iRMapScrollY = 0;
				// Extents are the sizes in work[3] and work[4] minus 2, times 4. For example, 32
				// gives 120, which fits in 240 and is centred at (240-120)/2 = 60, while 100 gives
				// 392 and turns on scrolling for that axis.
				tcbNow._work[10] = (tcbNow._work[3] - 2) * 4;
				tcbNow._work[11] = (tcbNow._work[4] - 2) * 4;
				tcbNow._work[12] = 0;								// スクロール可能な方向(1:横, 2:縦)
				// Stays 0 until case 528 has run once, which forces the first marker redraw.
				tcbNow._work[13] = 0;								// 0:初回の描画前
				objExec.work[3] = 1;						// スクロール位置
				objExec.work[4] = 1;
				if (tcbNow._work[10] > 240) {
					bScroll = true;
					tcbNow._work[12] |= 1;
					iRMapScrollX = 0;
				} else {
					iRMapScrollX = (240 - tcbNow._work[10]) / 2;	// 中央寄せ
				}
				objExec.imgx = iRMapScrollX;						// チップ描画時の絶対座標を変更
				if (tcbNow._work[11] > 240) {
					bScroll = true;
					tcbNow._work[12] |= 2;
					iRMapScrollY = 0;
				} else {
					iRMapScrollY = (240 - tcbNow._work[11]) / 2;
				}
				objExec.imgy = iRMapScrollY;
				if(bScroll) {
					tcbNow.md = 527;								// 次：処理へ
					tcbNow.lp = 0;
				} else {
					tcbNow.md = 526;								// 次：処理へ
					tcbNow.lp = 0;
				}
				objExec.work[1]=PlayerStatus.iXpos;			// X座標
				objExec.work[2]=PlayerStatus.iYpos;		// Y座標
				Game(tcbNow.md);
		 		break;
		 		// マップ描画実処理
		 	case 526:
		 		objExec.work[3] = 1;					// スクロール位置
				objExec.work[4] = 1;
		 		break;
		 		// マップ描画実処理
		 	case 527:
				if ((tcbNow._work[12] & 1) != 0)	{
					// Centres on the player. X 2000 gives 2000/4 - 120 = 380, but with work[10] =
					// 392 only 12 would remain, which is under 236, so the value is clamped to 392
					// - 236 = 156. The range is 0 to work[10] - 236.
					iRMapScrollX = ((objExec.work[1])) / 4 - 120;// マップのスクロール位置保存
					// マップのスクロールが左右に飛び出ないように処理
					if (iRMapScrollX < 0)	iRMapScrollX = 0;
					if ((tcbNow._work[10] - iRMapScrollX) < 236)	iRMapScrollX = tcbNow._work[10] - 236;
				}
				if ((tcbNow._work[12] & 2) != 0) {
					iRMapScrollY = ((objExec.work[2])) / 4 - 120;// マップのスクロール位置保存
					// マップのスクロールが上下に飛び出ないように処理
					if (iRMapScrollY < 0)	iRMapScrollY = 0;
					if ((tcbNow._work[11] - iRMapScrollY) < 236)	iRMapScrollY = tcbNow._work[11] - 236;
				}
				tcbNow.md = 528;						// 次：処理へ
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
		 	case 528:
		 		{
					int _x = iRMapScrollX;
					int _y = iRMapScrollY;
					// マップ左右スクロール処理
					if ((tcbNow._work[12] & 1) != 0)	{	// 横スクロール可能な場合
						// Each matching input moves the view by 4 and is clamped to the same range
						// as case 527. Left is tested first, so if both masks match, only left
						// applies.
						if ((iJoyOnTrig & 0x100004) != 0)	{	// 左スクロール
							iRMapScrollX -= 4;
							if (iRMapScrollX < 0)	iRMapScrollX = 0;
						}else if ((iJoyOnTrig & 0x400020) != 0)	{	// 右スクロール
							iRMapScrollX += 4;
							if ((tcbNow._work[10] - iRMapScrollX) < 236)iRMapScrollX = tcbNow._work[10] - 236;
						}
						// Redraws only on change or on the first pass. Markers on prio+1 are
						// killed and redrawn only on sides where more map remains; the vertical
						// ones use prio+2, so each axis clears only its own.
						if (_x != iRMapScrollX || tcbNow._work[13] == 0) {
							objExec.work[3] = iRMapScrollX / 4;		// マップスクロール
							_TKilx( tcbNow.prio+1, tcbNow.prio+1);
							if (iRMapScrollX > 0)
								RPG_BinarySprite(0, tcbNow.prio+1, tcbNow._work[1]+3, 0, 2, 40, 2, 91);
							if ((tcbNow._work[10] - iRMapScrollX) > 236)
								RPG_BinarySprite(0, tcbNow.prio+1, tcbNow._work[1]+3, 0, 2, 41, 226, 91);
						}
					}
					if ((tcbNow._work[12] & 2) != 0)	{
						if ((iJoyOnTrig & 0x40002) != 0)	{	// 上スクロール
							iRMapScrollY -= 4;
							if (iRMapScrollY < 0)	iRMapScrollY = 0;
						}else if ((iJoyOnTrig & 0x1000040) != 0) {	// 下スクロール
							iRMapScrollY += 4;
							if ((tcbNow._work[11] - iRMapScrollY) < 236)iRMapScrollY = tcbNow._work[11] - 236;
						}
						if (_y != iRMapScrollY || tcbNow._work[13] == 0)	{
							objExec.work[4] = iRMapScrollY / 4;		// マップスクロール
							_TKilx( tcbNow.prio + 2, tcbNow.prio + 2);
							if (iRMapScrollY > 0)
							RPG_BinarySprite(0, tcbNow.prio+2, tcbNow._work[1]+3, 0, 2, 42, 110, 2);
							if ((tcbNow._work[11] - iRMapScrollY) > 236)
							RPG_BinarySprite(0, tcbNow.prio+2, tcbNow._work[1]+3, 0, 2, 43, 110, 226);
						}
					}
					tcbNow._work[13] = 1;
		 		}
		 		break;
		 	// 全体地図の表示
		 	case 529:
				TCB Map_World_tcb = _TaskMake( 530, tcbNow.prio + 1);	// 地図描画タスクを作成(530)
				Map_World_tcb._work[0] = tcbNow._work[0];								// オブジェクト番号
				Map_World_tcb._work[1] = 166;									// 地図の表示位置 X
				Map_World_tcb._work[2] = 166;									// 地図の表示位置 Y
				Map_World_tcb._work[3] = iMapDataX[iMapNo] * 32;			// マップの大きさ X
				Map_World_tcb._work[4] = iMapDataY[iMapNo] * 32;			// マップの大きさ Y
				Map_World_tcb._work[5] = 72;								// 地図の表示サイズ X
				Map_World_tcb._work[6] = 72;								// 地図の表示サイズ Y
				_TKill();
		 		break;
		 	// 地図実処理( 地点描画 )
		 	case 530:
		 		{
		 			int BIN_No = tcbNow.prio + 1;			// マップの地形描画
					int Pri = tcbNow._work[0];				// オブジェクト番号
					RPG_BinarySprite(0, BIN_No, Pri++,	0, 2, 105, tcbNow._work[1],	tcbNow._work[2]);
					// Table 6, row iWorldNo, holds a count at index 0 and then one triple per
					// point: kind at 1+i*3, X at 2+i*3, Y at 3+i*3.
					tcbNow._work[10] = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 0);		// マップの地点情報の個数 N
					// The scale is in hundredths with integer division. A 1600-wide map gives
					// 72*100/1600 = 4, so a point at 25 lands at 25*32*4/100 + 166 = 198.
					tcbNow._work[12] = tcbNow._work[5] * 100 / tcbNow._work[3];		// スケーリング X
					tcbNow._work[13] = tcbNow._work[6] * 100 / tcbNow._work[4];		// スケーリング Y
					for (int i = 0; i < tcbNow._work[10]; i++)	{
						int c = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 1 + i * 3);		// 地点の種類
						int x = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 2 + i * 3)	* 32 * tcbNow._work[12]/100 + tcbNow._work[1];		// X座標の計算
						int y = Table_GetValue(0, pBinaryData[0], 6, iWorldNo, 3 + i * 3)	* 32 * tcbNow._work[13]/100 + tcbNow._work[2];		// Y座標の計算
						// Kind 1 is drawn white; kind 0 and every other kind are drawn red.
						switch (c)	{
							case 0:__Rect( 0, BIN_No, Pri, x, y, 2, 2, 0xff0000, 0);break;
							case 1:__Rect( 0, BIN_No, Pri, x, y, 2, 2, 0xffffff, 0);break;
							default:__Rect( 0, BIN_No, Pri, x, y, 2, 2, 0xff0000, 0);break;
						}
					}
					// The -1 seed differs from any non-negative scaled position, so the first 531
					// step draws the marker.
					tcbNow._work[10] = -1;										// 直前の座標としてwork10　と11　を使う
					tcbNow._work[11] = -1;
		 			tcbNow.md = 531;
		 			tcbNow.lp = 0;
		 		}
		 		break;
		 		// 地図実処理( キャラクターポイント描画 )
		 	case	531:
		 		{
		 			int BIN_No = tcbNow.prio+2;
		 			int Pri = tcbNow._work[0];// オブジェクト番号
					// The player position uses the same scale factors but without the *32.
					int x = PlayerStatus.iXpos * tcbNow._work[12] / 100;// X座標の計算
					int y = PlayerStatus.iYpos * tcbNow._work[13] / 100;// Y座標の計算
					if (tcbNow._work[10] != x 		||	tcbNow._work[11] != y)	{	// 変更がある場合のみ再描画する
						tcbNow._work[10] = x;
						tcbNow._work[11] = y;
						_TKilx(BIN_No, BIN_No);
						__Rect( 0, BIN_No, Pri, x + tcbNow._work[1], y + tcbNow._work[2], 2, 2,  0xffff00, 0);
					}
		 		}
		 		break;
		 	default:
		 		break;
		 	}
	 }

	/*
	 * Game7 runs the player-on-field-map task as a step machine: md picks the step, and each step sets
	 * tcbNow.md (and resets lp) to choose the next one. Step 534 places the player and camera, 536 is
	 * the per-frame loop that reads input through 535, moves with collision, scans for events and
	 * rolls random encounters, and 537 sets up a battle. Steps 538 and 539 wait for an event to clear
	 * its flag, and 540 to 547 run the defeat sequence. All steps share the static fields,
	 * PlayerStatus, objExec and the current task tcbNow.
	 */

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
					iMapClipX = (int)(576.0F+iScreenOffsetX+96.0F);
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

	/**
 * Holds its working state in static fields, so every instance and every task shares one copy of
 * the scene flags, the current task and object, and the table cursor.
 */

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

	/*
	 * Runs one RPG battle from start to finish as a task whose step number, tcbNow.md, picks a case in
	 * RpgBattle. The steps cover the opening fade and the inventory and stat snapshot, battle setup,
	 * the per-pass victory and defeat checks, the reward screens for experience, crest experience,
	 * money and drops, the level-up reports, and the teardown back to the map. Several cases are run
	 * by separate tasks made with _TaskMake whose first argument equals a case value, such as the
	 * banner at 0x00000049 and the toggle at 0x0000005B. All state is static and shared by every step
	 * and task. Many steps wait for bit 16 of iSceneFlag to drop, or for a positive iTouchPushX[0],
	 * before they move on.
	 */

	/**
 * The class holds the battle's state in static fields, so every task that reaches RpgBattle
 * through tcbNow reads and writes the same values.
 */

	// Battle task state machine: each case is one step, tcbNow.md selects the next one.
    public void RpgBattle(int iExec) {
        // md holds a decimal step and the cases are written in hex, so md = 63 selects case
        // 0x0000003F and md = 126 selects 0x0000007E.
        switch(iExec) {
            case 0x0000003E:
                // The fade task range is cleared first, so entering again never leaves two fade
                // tasks at 0x00075100.
                _TKilx(0x00075100,0x000751FF);
                // The task's _work[1] chooses between a fade-in that step 63 must wait out and
                // going straight on to step 64.
                if(tcbNow._work[1] == 0) {
                    TCB TaskWork=_TaskMake(0x00000022,0x00075100);
                    TaskWork._work[0] = 8;
                    TaskWork._work[1] = 1;
                    TaskWork._work[12] = 0;
                    TaskWork._work[23] = 0x0007001A;
                    iSceneFlag |= 16;
                    _RPG_SE_PLAY(0,3);
                    tcbNow.md = 63;
                    tcbNow.lp = 0;
                } else {
                    tcbNow.md = 64;
                    tcbNow.lp = 0;
                    _TaskMake(0x00000057,0x00070001);
                }
                // Items and rows 1 to 3 of iStatus are copied before any battle action can change
                // them.
                bRpgItemBack = true;
                for (int i = 0; i < 32; i++) {
                    iRpgItemBack[i] = iRpgItem[i];
                }
                for (int i = 0; i < 7; i++) {
                    iBackupHP[i] = iStatus[1][i];
                    iBackupMP[i] = iStatus[2][i];
                    iBackupBurst[i] = iStatus[3][i];
                }
                // When the group's column 14 is 0, the battle plays its own tracks here and at
                // step 67.
                iBattleBGMChange = Table_GetValue(0,pBinaryData[4],2,iBattleGroupNo,14);
                if(iBattleBGMChange == 0) {
                    _RPG_BGM_PLAY(0,0);
                }
                _Tskipx(0x00060001,0x00060FFF,255);
            break;
            case 0x0000003F:
                // Nothing happens until bit 16 drops, so md stays at 63 and this check repeats.
                if((iSceneFlag & 16) == 0) {
                    tcbNow.md = 64;
                    tcbNow.lp = 0;
                    _TaskMake(0x00000057,0x00070001);
                    bTaskRepeat = true;
                }
            break;
            case 0x00000040:
                tcbNow.md = 65;
                tcbNow.lp = 0;
            break;
            case 0x00000041:
                // Resets every per-battle counter so nothing carries over from the last fight:
                // turn queues, item use, experience, crest experience, money, escape count and the
                // six drop slots.
                iBattlePosTBLNo = Table_GetValue(0,pBinaryData[4],2,iBattleGroupNo,9);
                _TaskMake(0x0000005B,0x00070003);
                iBattleAutoWait = 0;
                iSoftKey[0] = 0;
                _TaskMake(0x000001A3,0x00070002);
                _TaskMake(0x00000131,0x00070002);
                iBattleFlag = 0;
                for (int i = 0; i < 13; i++) {
                    iBattleNextActiveNo[i] = -1;
                    iBattleNextActiveNoE[i] = -1;
                }
                iBattleActiveLastIndex = 0;
                iBattleActiveLastIndexE = 0;
                for (int i = 0; i < 13; i++) {
                    iBattleNextActiveGageNo[i] = -1;
                }
                iBattleActiveGageLastIndex = 0;
                for (int i = 0; i <5; i++) {
                    iBtlItemUse[i] = 0;
                }
                iBattleExp = 0;
                iBattleCExp = 0;
                iBattleMoney = 0;
                iBtlEscapeCnt = 0;
                for (int i = 0; i < 6; i++) {
                    iRpgDropItem[i] = 0;
                    iRpgDropType[i] = -1;
                }
                iRpgDropItemCnt = 0;
                RPG_ItemBuf(0);
                iKeyOnType = 256;
                tcbNow.md = 66;
                tcbNow.lp = 0;
            break;
            case 0x00000042:
                // Bit 4 stays set from here until step 70 clears it after the banner pause.
                iBattleFlag |= 4;
                tcbNow.md = 67;
                tcbNow.lp = 0;
            break;
            case 0x00000043:
                if(iBattleBGMChange == 0) {
                    // Plays the track in column 11 of the group's row, unless the group sets its
                    // own music.
                    _RPG_BGM_PLAY(0,Table_GetValue(0,pBinaryData[4],2,iBattleGroupNo,11));
                }
                _TKilx(0x00075100,0x000751FF);
                tcbNow.md = 68;
                tcbNow.lp = 0;
            break;
            case 0x00000044:
                // Removes the 0x00075200 range and marks the background for clearing before the
                // pause at step 69.
                _TKilx(0x00075200,0x000752FF);
                bClrBack = true;
                tcbNow.md = 69;
                tcbNow.lp = 0;
                // If both flags are set, first attack wins; the banner task's _work[0], 0 or 1,
                // picks its text in case 0x00000049.
                if(bBattleFirstAttack) {
                    TCB TaskWork = _TaskMake(0x00000049,0x00070F00);
                    TaskWork._work[0] = 0;
                }else if(bBattleBackAttack) {
                    TCB TaskWork = _TaskMake(0x00000049,0x00070F00);
                    TaskWork._work[0] = 1;
                }
            break;
            case 0x00000045:
                // The second argument of _TLoop is always the step after this case, here 70
                // (0x00000046).
                _TLoop(17,70);
            break;
            case 0x00000046:
                iBattleFlag &= 0xFFFFFFFB;
                tcbNow.md = 71;
                tcbNow.lp = 0;
            break;
            case 0x00000047:
                // The flag-8 branch has no break, so an enemy wipe (step 93) or a party wipe (step
                // 80) found below replaces its step 116. Enemies are counted first, so when both
                // sides are down the result is step 93.
                if((iBattleFlag & 8) != 0) {
                    _TKilx(0x00070003,0x00070003);
                    tcbNow.md = 116;
                    tcbNow.lp = 0;
                }
                if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt ) {
                    _TKilx(0x00070003,0x00070003);
                    tcbNow.md = 93;
                    tcbNow.lp = 0;
                    break;
                }
                if(_RPGBATTLE_DEATH_CHECK_PARTY(0) >= iPartyCnt ) {
                    _TKilx(0x00070003,0x00070003);
                    tcbNow.md = 80;
                    tcbNow.lp = 0;
                    break;
                }
            break;
            case 0x00000048:
                // While bit 0x00100000 is clear, sets the soft keys as step 93 does and jumps
                // there, as on an enemy wipe.
                if((iBattleFlag & 1048576) == 0) {
                    iSoftKey[1] = 0;
                    iSoftKey[0] = 1;
                    _TKilx(0x00070003,0x00070003);
                    tcbNow.md = 93;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000049:
                // First step of the banner task made at step 68: it draws the frame, then one of
                // two table strings picked by _work[0]; step 74 pauses and step 75 removes
                // 0x00070F00 and ends the task with _TKill.
                RPG_BinarySprite(0,0x00070F00,0x000400D3,0,2,216,0,0);
                if(tcbNow._work[0] == 0) {
                    Table_String(0,0x00070F00,0x000400D5,12,216,16777215,6,2,103,0);
                }else {
                    Table_String(0,0x00070F00,0x000400D5,12,216,16777215,6,2,104,0);
                }
                tcbNow.md = 74;
                tcbNow.lp = 0;
            break;
            case 0x0000004A:
                _TLoop(19,75);
            break;
            case 0x0000004B:
                _TKilx(0x00070F00,0x00070F00);
                _TKill();
            break;
            case 0x0000004D:
                // Starts a fade with _work[0] = 9 at 0x00075100; step 78 waits for bit 16 to drop,
                // then goes to the teardown at step 126.
                _TKilx(0x00075100,0x000751FF);
                TCB TaskWork = _TaskMake(0x00000022,0x00075100);
                TaskWork._work[0] = 9;
                TaskWork._work[1] = 1;
                TaskWork._work[12] = 0;
                TaskWork._work[23] = 0x0007001A;
                iSceneFlag |= 16;
                tcbNow.md = 78;
                tcbNow.lp = 0;
            break;
            case 0x0000004E:
                if((iSceneFlag & 16) == 0) {
                    tcbNow.md = 126;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000050:
                _TLoop(17,81);
            break;
            case 0x00000051:
                // Defeat path after step 80: it holds while bit 0x00100000 is set, then starts a
                // fade with _work[0] = 7 at 0x00070E00.
                if((iBattleFlag & 1048576) == 0) {
                    _TKilx(0x00070E00,0x00070EFF);
                    TaskWork = _TaskMake(0x00000022,0x00070E00);
                    TaskWork._work[0] = 7;
                    TaskWork._work[1] = 1;
                    TaskWork._work[12] = 0;
                    TaskWork._work[23] = 0x0007001A;
                    iSceneFlag |= 16;
                    tcbNow.md = 82;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000052:
                if((iSceneFlag & 16) == 0) {
                    // Once the fade clears bit 16, the music switches to track 0 and step 83 frees
                    // the battle assets.
                    _RPG_BGM_PLAY(0,0);
                    tcbNow.md = 83;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000053:
                // Frees images 1 to 6 and the battle background, then removes every task from
                // 0x00070002 to 0x0007FFFF. The image at 0x00070E00 lies inside that range, so it
                // must be made after the kill or it would go with the rest.
                int tp=0x00070E00;
                for (int i = 0; i < 6; i++) {
                    Sprite_ReleaseImage(0,i + 1);
                }
                RPG_Map_Release(0,iBattleBackNo);
                _TKilx(0x00070002,0x0007FFFF);
                RPG_BinarySprite(0,tp,0x00040093,0,2,345,0,0);
                tcbNow.md = 84;
                tcbNow.lp = 0;
            break;
            case 0x00000054:
                _TLoop(34,85);
            break;
            case 0x00000055:
                // A second fade at the same place, so the defeat image is covered before step 86
                // waits for it.
                _TKilx(0x00070E00,0x00070EFF);
                TaskWork = _TaskMake(0x00000022,0x00070E00);
                TaskWork._work[0] = 7;
                TaskWork._work[1] = 1;
                TaskWork._work[12] = 0;
                TaskWork._work[23] = 0x0007001A;
                iSceneFlag |= 16;
                tcbNow.md = 86;
                tcbNow.lp = 0;
            break;
            case 0x00000056:
                // Leaves the battle for step 697 once the second fade has cleared bit 16.
                if((iSceneFlag & 16) == 0) {
                    tcbNow.md = 697;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000057:
                // Run by the task made with 0x00000057 at steps 62 and 63; it never changes md, so
                // the task stays on this case.
                _Tskipx(0x00060001,0x00061000,255);
                _TFlag(0x00060001,0x00061000,32,-33,0);
            break;
            case 0x00000058:
                // Sprite task setup from its slots: _work[2] and [3] pick the sprite, [4] the
                // first action and [8] the object. _work[9] = 0 leads to step 89, which takes
                // actions from the sprite's own table, and any other value to step 90, which uses
                // pBinaryData[4]. Passing the new step to Game lets the first update run in the
                // same call.
                tcbNow._work[0] = 0;
                _SetAct(3,tcbNow._work[2]);
                _SetObj(tcbNow._work[8]);
                Sprite_SpriteSet(0,tcbNow._work[2],tcbNow._work[3]);
                Sprite_ActionSet(0,tcbNow._work[4]);
                if(tcbNow._work[9] == 0) {
                    tcbNow.md = 89;
                    tcbNow.lp = 0;
                }else {
                    tcbNow.md = 90;
                    tcbNow.lp = 0;
                }
                Game(tcbNow.md);
            break;
            case 0x00000059:
                // _work[10] indexes the iBattleSprite arrays. Bit 0x4000 latches after one loop or
                // at the end of the action and is never cleared here; bit 0x2000 is set only on
                // passes where the action has ended.
                Sprite_ActionRun(0);
                if(Sprite_ActionLoopCnt(0) == 1) {
                    iBattleSpriteFlag[tcbNow._work[10]] |=0x4000;
                }
                if(Sprite_ActionEnd(0)!= 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] |= 0x4000;
                    iBattleSpriteFlag[tcbNow._work[10]] |= 0x2000;
                }else {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFdFFF;
                }
                // A new action comes from the sprite's own bin, page and action number. Clearing
                // bit 2 as well means the draw-init branch below is skipped on that pass.
                if((iBattleSpriteFlag[tcbNow._work[10]] & 4) != 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFFFFD;
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFFFFB;
                    Sprite_ActionSet(0,Table_GetValue(0,
                            pBinaryData[iBattleSpriteBinNo[tcbNow._work[10]]],
                            iBattleSpritePageNo[tcbNow._work[10]],
                            iBattleSpriteActionNo[tcbNow._work[10]],
                            2));
                }
                // Bit 2 waits for the current action to finish, then clears itself and hands
                // _work[10] and _work[11] to _RPGBATTLE_PLAYER_DRAW_INIT.
                if((iBattleSpriteFlag[tcbNow._work[10]] & 2) != 0 && Sprite_ActionEnd(0) != 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFFFFD;
                    _RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[10],tcbNow._work[11]);
                }
                // The position is copied on every pass, so moving the sprite means writing
                // _work[5] and _work[6].
                objExec.x=tcbNow._work[5];
                objExec.y=tcbNow._work[6];
            break;
            case 0x0000005A:
                // The same latching as step 89 but with no bit 4. When bit 2 is set and the action
                // ends, the next action comes from page 0 of pBinaryData[4], in the row given by
                // iBattleSpriteNo.
                Sprite_ActionRun(0);
                if(Sprite_ActionLoopCnt(0) == 1) {
                    iBattleSpriteFlag[tcbNow._work[10]] |=0x4000;
                }
                if(Sprite_ActionEnd(0)!= 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] |= 0x4000;
                    iBattleSpriteFlag[tcbNow._work[10]] |= 0x2000;
                }else {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFdFFF;
                }
                if((iBattleSpriteFlag[tcbNow._work[10]] & 2) != 0 && Sprite_ActionEnd(0) != 0) {
                    iBattleSpriteFlag[tcbNow._work[10]] &= 0xFFFFFFFD;
                    Sprite_ActionSet(0,Table_GetValue(0,pBinaryData[4],0,iBattleSpriteNo[tcbNow._work[10]],2));
                }
                objExec.x=tcbNow._work[5];
                objExec.y=tcbNow._work[6];
            break;

            case 0x0000005B:
                // Toggle task made at step 65: it sets bit 4096 with _work[10] = 0, so step 92
                // runs once without a touch.
                iBattleFlag |= 4096;
                tcbNow._work[10] = 0;
                tcbNow.md = 92;
                tcbNow.lp = 0;
            break;
            case 0x0000005C:
                // Tests touch points 0 and 1 against page 11, row 11, columns 0 to 3 (x, y, w, h)
                // of pBinaryData[0]; the bounds are strict, so a point on the edge misses. On the
                // first pass _work[10] = 0, so the toggle runs without a hit: the bit set at step
                // 91 is cleared and sprite 247 is drawn. The battle therefore starts with bit 4096
                // clear, and later passes toggle only on a hit.
                boolean bSelect=false;
                for(int j=0;j<2;j++ ) {
                    int _tpx = iTouchPushX[j];
                    int _tpy = iTouchPushY[j];
                    int _x=Table_GetValue(0,pBinaryData[0],11,11,0);
                    int _y=Table_GetValue(0,pBinaryData[0],11,11,1);
                    int _w=Table_GetValue(0,pBinaryData[0],11,11,2);
                    int _h=Table_GetValue(0,pBinaryData[0],11,11,3);
                    if(_x < _tpx && _x+_w > _tpx) {
                        if(_y < _tpy && _y+_h > _tpy) {
                            bSelect = true;
                            break;
                        }
                    }
                }
                if(!bSelect) {
                    if(tcbNow._work[10] != 0) break;
                }
                _TKilx(0x00073200,0x00073200);
                if((iBattleFlag & 4096)!= 0) {
                    iBattleFlag &= 0xFFFFEFFF;
                    TableSprite(0,0x00073200,0x00040B00,0,2,247,0,0);
                }else {
                    iBattleFlag |= 4096;
                    TableSprite(0,0x00073200,0x00040B00,0,2,248,0,0);
                }
                tcbNow._work[10] = 1;
            break;
            case 0x0000005D:
                // Victory entry at step 93. It removes the command and status tasks and plays
                // track 14 unless the group sets its own music. Each filled slot whose character
                // is alive gets a task at 0x00070300 plus the character index, with _work[1] the
                // slot and _work[2] the character. RPG_Special_FrameClear runs for every filled
                // slot, alive or not.
                tp = 0x00070300;
                if((iBattleFlag & 0x00100000)==0) {
                    _TKilx(0x00073200,0x00073200);
                    _TKilx(0x00074100,0x000741FF);
                    _TKilx(0x00074110,0x0007420F);
                    if((iBattleFlag & 0x00100000)==0) {
                        _TKilx(0x00070300,0x00070307);
                        _TKilx(0x00070700,0x0007071F);
                        if(iBattleBGMChange == 0) {
                            _RPG_BGM_PLAY(0,14);
                        }
                        for (int i = 0; i < 5; i++) {
                            int ch = iStatus[7][i];
                            if(ch >= 0) {
                                if(_RPGBATTLE_DEATH_CHECK(0,ch) == 0) {
                                    TaskWork = _TaskMake(0x000001A7,tp+ch);
                                    TaskWork._work[1] = i;
                                    TaskWork._work[2] = ch;
                                }
                                RPG_Special_FrameClear(0,ch);
                            }
                        }
                        iSoftKey[1] = 0;
                        iSoftKey[0] = 1;
                        tcbNow.md = 95;
                        tcbNow.lp = 0;
                    }
                }
            break;
            case 0x0000005E:
                _TLoop(20,95);
            break;
            case 0x0000005F:
                // Bit 0x2000 skips all the reward screens and goes to step 115. Otherwise
                // _work[10] and [11] are zeroed to collect level and crest-level bits for each
                // slot, and _work[12] to count slots later.
                for (int i = 0; i < 5; i++) {
                    iBtlItemUse[i] = 0;
                }
                if((iBattleFlag & 0x00002000) == 0) {
                    tcbNow.md = 97;
                    tcbNow.lp = 0;
                    tcbNow._work[10] = 0;
                    tcbNow._work[11] = 0;
                    tcbNow._work[12] = 0;
                }else {
                    tcbNow.md = 115;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000060:
                _TLoop(10,97);
            break;
            case 0x00000061:
                // First reward screen: the result frame, then the experience total.
                RPG_BinarySprite(0,0x00070F00,0x000400D4,0,2,216,0,0);
                RPG_BinarySprite(0,0x00070F00,0x000400D4,0,2,220,0,0);
                SceneTextBufClear(0,24);
                // The number goes into text buffer 24, and the return value times 12 gives the
                // label's x offset: a return of 3 makes x = 36 and puts the label at 48.
                int x=RPG_TextAppendNum(0,24,iBattleExp,0,7)*12;
                TaskWork= _TaskMake(0x000001E7,0x00076100);
                TaskWork._work[0] = 0;
                TaskWork._work[1] = 24;
                TaskWork._work[2] = 12;
                TaskWork._work[3] = 216;
                TaskWork._work[4] = 0;
                TaskWork._work[5] = 16777215;
                TaskWork._work[6] = 0x00040FFF;
                Table_String(0,0x00076100,0x00040E70,x+12,216,16777215,6,2,42,0);
                // Only living characters in filled slots gain experience. Row 8 is capped at
                // 99999999, then row 9 rises while it is below 99 and experience reaches the
                // threshold on page character+1, row level+1, column 1 of pBinaryData[1]. At most
                // 99 rises happen in one pass, and a return of 0 from _RPG_LEVEL_UP stops the
                // loop.
                for (int i = 0; i < 5; i++) {
                    if(iStatus[7][i] >= 0) {
                        if(_RPGBATTLE_DEATH_CHECK(0,iStatus[7][i]) == 0) {
                            iStatus[8][iStatus[7][i]] = iStatus[8][iStatus[7][i]]+iBattleExp;
                            if(iStatus[8][iStatus[7][i]] > 99999999) iStatus[8][iStatus[7][i]] = 99999999;
                            if(iStatus[9][iStatus[7][i]] < 99) {
                                for (int j = 0; j < 99; j++) {
                                    int NextExp=Table_GetValue(0,pBinaryData[1],iStatus[7][i]+1,iStatus[9][iStatus[7][i]]+1,1);
                                    if(iStatus[8][iStatus[7][i]] < NextExp) break;
                                    if(iStatus[9][iStatus[7][i]] < 99) {
                                        if( _RPG_LEVEL_UP(0,iStatus[7][i]) != 0) {
                                            // The bits are per party slot, not per character: a
                                            // rise in slot 2 sets bit 4 (1 << 2), which step 107
                                            // reads.
                                            tcbNow._work[10] |= 1 << i;
                                        }else {
                                            break;
                                        }
                                    }else {
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
                tcbNow.md = 99;
                tcbNow.lp = 0;
            break;
            case 0x00000062:
                _TLoop(40,99);
            break;
            case 0x00000063:
                // Waits for a positive iTouchPushX[0], then removes the message tasks 0x00076100
                // to 0x000761FF before the next screen.
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00076100,0x000761FF);
                    tcbNow.md = 100;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000064:
                SceneTextBufClear(0,24);
                // Crest experience is shown with the same layout as step 97, and label string 43
                // takes the place of 42.
                x=RPG_TextAppendNum(0,24,iBattleCExp,0,7)*12;
                TaskWork= _TaskMake(0x000001E7,0x00076100);
                TaskWork._work[0] = 0;
                TaskWork._work[1] = 24;
                TaskWork._work[2] = 12;
                TaskWork._work[3] = 216;
                TaskWork._work[4] = 0;
                TaskWork._work[5] = 16777215;
                TaskWork._work[6] = 0x00040FFF;
                Table_String(0,0x00076100,0x00040E70,x+12,216,16777215,6,2,43,0);
                for (int i = 0; i < 5; i++) {
                    int ch=iStatus[7][i];
                    if(ch >= 0) {
                        // The crest index is column 3 of the character's accessory row. For crest
                        // 2, experience is in iStatus row 12, capped at 999, and the crest level
                        // is in row 49.
                        int crest=iRpgPutAccessorie[ch][3];
                        if(_RPGBATTLE_DEATH_CHECK(0,ch) == 0) {
                            iStatus[crest+10][ch] = iStatus[crest+10][ch] + iBattleCExp;
                            if(iStatus[crest+10][ch] > 999) iStatus[crest+10][ch] = 999;
                            // Rises are tried only while the crest level is below 4 and experience
                            // is under 999, at most 4 times, with thresholds from page 8, row
                            // level+1, column crest+1 of pBinaryData[1].
                            if(iStatus[crest+47][ch] < 4 && iStatus[crest+10][ch] < 999) {
                                for (int j = 0; j < 4; j++) {
                                    int NextExp=Table_GetValue(0,pBinaryData[1],8,iStatus[crest+47][ch]+1,crest+1);
                                    if(iStatus[crest+10][ch] < NextExp) break;
                                    if(iStatus[crest+47][ch] < 6) {
                                        // Unlike _RPG_LEVEL_UP, a return of 0 here counts as a
                                        // rise and sets bit i of _work[11]; any other value stops
                                        // the loop.
                                        if( _RPG_CLEVEL_UP(0,ch,crest) == 0) {
                                            tcbNow._work[11] |= 1 << i;
                                        }else {
                                            break;
                                        }
                                    }else {
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
                tcbNow.md = 102;
                tcbNow.lp = 0;
            break;
            case 0x00000065:
                _TLoop(40,102);
            break;
            case 0x00000066:
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00076100,0x000761FF);
                    tcbNow.md = 103;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000067:
                // The money is added once, capped at 999999, and shown the same way as experience.
                iRpgMoney=iRpgMoney+iBattleMoney;
                if(iRpgMoney > 999999) iRpgMoney = 999999;
                SceneTextBufClear(0,24);
                x=RPG_TextAppendNum(0,24,iBattleMoney,0,7)*12;
                TaskWork= _TaskMake(0x000001E7,0x00076100);
                TaskWork._work[0] = 0;
                TaskWork._work[1] = 24;
                TaskWork._work[2] = 12;
                TaskWork._work[3] = 216;
                TaskWork._work[4] = 0;
                TaskWork._work[5] = 16777215;
                TaskWork._work[6] = 0x00040FFF;
                Table_String(0,0x00076100,0x00040E70,x+12,216,16777215,6,2,44,0);
                tcbNow.md = 104;
                tcbNow.lp = 0;
            break;
            case 0x00000068:
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00076100,0x000761FF);
                    // With drops, _work[12] indexes them from step 105; with none, the result
                    // frame, 0x00070F00 to 0x00070F01, and tasks 0x00070700 to 0x00070711 are
                    // removed and the level reports start at step 107.
                    if(iRpgDropItemCnt > 0) {
                        tcbNow._work[12] = 0;
                        tcbNow.md = 105;
                        tcbNow.lp = 0;
                    }else {
                        _TKilx(0x00070F00,0x00070F01);
                        tcbNow.md = 107;
                        tcbNow.lp = 0;
                        _TKilx(0x00070700,0x00070711);
                    }
                }
            break;
            case 0x00000069:
                int index=tcbNow._work[12];
                // Shows the dropped thing's name from the table for its store, then adds one to
                // its count. A count already at 99 is left alone and RPG_Reference_SetFlag is not
                // called, but the name is still shown.
                switch(iRpgDropType[index]) {
                    case 0:
                        Table_String(0,0x00076100,0x00040E70,116,216,16777215,6,3,iRpgDropItem[index],0);
                        if(iRpgItem[iRpgDropItem[index]] <99) {
                            iRpgItem[iRpgDropItem[index]] = (byte) (iRpgItem[iRpgDropItem[index]] +1);
                            RPG_Reference_SetFlag(0,1,iRpgDropItem[index]);
                        }

                        break;
                    case 1:
                        Table_String(0,0x00076100,0x00040E70,116,216,16777215,6,9,iRpgDropItem[index],0);
                        if(iRpgCreast[iRpgDropItem[index]] < 99) {
                            iRpgCreast[iRpgDropItem[index]] = (byte) (iRpgCreast[iRpgDropItem[index]] +1);
                            RPG_Reference_SetFlag(0,2,iRpgDropItem[index]);
                        }
                        break;
                    case 2:
                        Table_String(0,0x00076100,0x00040E70,116,216,16777215,6,18,iRpgDropItem[index],0);
                        if(iAccessorieCnt[iRpgDropItem[index]] < 99 ) {
                            iAccessorieCnt[iRpgDropItem[index]] = (byte) (iAccessorieCnt[iRpgDropItem[index]]+1);
                            RPG_Reference_SetFlag(0,0,iRpgDropItem[index]);
                        }

                        break;
                }
                Table_String(0,0x00076100,0x00040E70,12,216,16777215,6,2,45,0);
                tcbNow.md = 106;
                tcbNow.lp = 0;
            break;
            case 0x0000006A:
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00076100,0x000761FF);
                    // Each touch moves _work[12] on by one. When it reaches iRpgDropItemCnt, it
                    // and _work[13] are reset for the level-report walk at step 107.
                    tcbNow._work[12] = tcbNow._work[12]+1;
                    if(tcbNow._work[12]>= iRpgDropItemCnt) {
                        _TKilx(0x00070F00,0x00070F01);
                        tcbNow._work[12] = 0;
                        tcbNow._work[13] = 0;
                        tcbNow.md = 107;
                        tcbNow.lp = 0;
                        _TKilx(0x00070700,0x00070711);
                    }else {
                        tcbNow.md = 105;
                        tcbNow.lp = 0;
                    }
                }
            break;
            case 0x0000006B:
                // Walks party slots 0 to 4 in _work[12]. The bits from steps 97 and 100 choose the
                // banner beside portrait ch+100: both give sprite 219, level only 30 and crest
                // only 31. An empty slot has a negative ch but never carries bits, so nothing is
                // drawn for it.
                boolean ret=false;
                int op=0x000400C5;
                int ch=iStatus[7][tcbNow._work[12]];
                if((tcbNow._work[10] & 1 << tcbNow._work[12]) != 0) {
                    if((tcbNow._work[11] & 1 << tcbNow._work[12]) != 0) {
                        ret = true;
                        RPG_BinarySprite(0,0x00076100,op,0,1,ch+100,0,0);
                        RPG_BinarySprite(0,0x00076100,op+1,0,2,219,0,0);
                    }else {
                        ret = true;
                        RPG_BinarySprite(0,0x00076100,op,0,1,ch+100,0,0);
                        RPG_BinarySprite(0,0x00076100,op+1,0,2,30,0,0);
                    }
                }else if((tcbNow._work[11] & 1 << tcbNow._work[12]) != 0) {
                    ret = true;
                    RPG_BinarySprite(0,0x00076100,op,0,1,ch+100,0,0);
                    RPG_BinarySprite(0,0x00076100,op+1,0,2,31,0,0);
                }
                if(ret) {
                    tcbNow._work[13] = 1;
                    _RPG_SE_PLAY(0,41);
                }

                // After slot 4 the walk ends at step 112, even if this slot drew a report.
                // Otherwise a report goes to step 108 with the character kept in _work[14], and an
                // empty slot goes back to step 107 for the next one.
                tcbNow._work[12] += 1;
                if(tcbNow._work[12] == 5) {
                    tcbNow.md = 112;
                    tcbNow.lp = 0;
                }else {
                    if(ret) {
                        tcbNow.md = 108;
                        tcbNow.lp = 0;
                        tcbNow._work[14] = ch;
                    }else {
                        tcbNow.md = 107;
                        tcbNow.lp = 0;
                    }
                }
            break;
            case 0x0000006C:
                _TLoop(20,109);
            break;
            case 0x0000006D:
                // Swaps the banner for image ch+140 of the character kept in _work[14] and redraws
                // the frame; steps 110 and 111 wait for a touch, then step 107 moves on.
                ch=tcbNow._work[14];
                op=0x000400C5;
                _TKilx(0x00076100,0x000761FF);
                RPG_BinarySprite(0,0x00076100,op,0,1,ch+140,0,0);
                RPG_BinarySprite(0,0x00070F00,0x000400D4,0,2,220,0,0);
                tcbNow.md = 110;
                tcbNow.lp = 0;
            break;
            case 0x0000006E:
                _TLoop(10,111);
            break;
            case 0x0000006F:
                if(iTouchPushX[0] > 0) {
                    _TKilx(0x00070F00,0x00070F01);
                    tcbNow.md = 107;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000070:
                // If no slot rose in level or crest level, the pause is skipped and the walk goes
                // straight to step 115.
                if(tcbNow._work[10] == 0 && tcbNow._work[11] == 0) {
                    tcbNow.md = 115;
                    tcbNow.lp = 0;
                    break;
                }
                _TLoop(10,115);
            break;
            case 0x00000071:
                if(iTouchPushX[0] > 0) {
                    tcbNow.md = 115;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000072:
                // Advances the slot count and clears the report tasks, ending at step 115 after
                // slot 4.
                tcbNow._work[12] = tcbNow._work[12]+1;
                _TKilx(0x00076100,0x000761FF);
                if(tcbNow._work[12] == 5) {
                    tcbNow.md = 115;
                    tcbNow.lp = 0;
                }else {
                    tcbNow.md = 107;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000073:
                // Step 115 is where every reward path ends; its pause leads to the fade-out at
                // step 116.
                _TLoop(8,116);
            break;

            case 0x00000074:
                _TKilx(0x00075100,0x000751FF);
                TaskWork = _TaskMake(0x00000022,0x00075100);
                TaskWork._work[0] = 9;
                TaskWork._work[1] = 1;
                TaskWork._work[12] = 0;
                TaskWork._work[23] = 0x0007001A;
                iSceneFlag |= 16;
                tcbNow.md = 117;
                tcbNow.lp = 0;
            break;
            case 0x00000075:
                if((iSceneFlag & 16) == 0) {
                    _TKilx(0x00073200,0x00073200);
                    _TKilx(0x00074100,0x000741FF);
                    _TKilx(0x00074110,0x0007420F);
                    _TKilx(0x00070300,0x00070307);
                    _TKilx(0x00070700,0x0007071F);
                    tcbNow.md = 118;
                    tcbNow.lp = 0;
                }
            break;
            case 0x00000076:
                // Frees image 4 and removes the enemy tasks 0x00070200 to 0x00070207 plus
                // iBtlEnCnt; with 3 enemies the range ends at 0x0007020A.
                Sprite_ReleaseImage(0,4);
                System.gc();
                _TKilx(0x00070200,0x00070207+iBtlEnCnt);
                _TKilx(0x00070300,0x00070307);
                tcbNow.md = 126;
                tcbNow.lp = 0;
            break;
            case 0x00000077:
                if((iBattleFlag & 4) != 0) {

                }
            break;
            case 0x00000078:
                // String task: _work[0] = 1 or 2 picks one of two table strings, and any other
                // value draws nothing. Bit 4 stays set until step 122 removes the five tasks from
                // 0x0007060A and clears it.
                tp=0x0007060A;
                op=0x00040095;
                if(tcbNow._work[0] == 1) {
                    _RPG_STRING_DRAW(0,tp+2,op+10,0,103,16777215,8,4);
                }else if(tcbNow._work[0] == 2) {
                    _RPG_STRING_DRAW(0,tp+2,op+10,0,104,16777215,8,4);
                }
                iBattleFlag |= 4;
                tcbNow.md = 121;
                tcbNow.lp = 0;
            break;
            case 0x00000079:
                _TLoop(20,122);
            break;
            case 0x0000007A:
                tp=0x0007060A;
                _TKilx(tp,tp+4);
                iBattleFlag &= 0xFFFFFFFB;
                _TKill();
            break;
            case 0x0000007B:
                // Second string variant: _work[11] starts at 0xFFFFFFA0, which is -96, and step
                // 124 adds 24 on each of 13 passes, while _work[10] counts 1 to 13, reaching 216
                // before step 125.
                tp=0x0007060A;
                op=0x00040095;
                if(tcbNow._work[0] == 1) {
                    _RPG_STRING_DRAW(0,tp,op+2,0,103,16777215,8,4);
                }else if(tcbNow._work[0] == 2) {
                    _RPG_STRING_DRAW(0,tp,op+2,0,104,16777215,8,4);
                }
                iBattleFlag |= 4;
                tcbNow._work[10] = 0;
                tcbNow._work[11] = 0xFFFFFFA0;
                tcbNow.md = 124;
                tcbNow.lp = 0;
            break;
            case 0x0000007C:
                tp=0x00070600;
                _TKilx(tp,tp);
                tcbNow._work[11] = tcbNow._work[11]+24;
                tcbNow._work[10] = tcbNow._work[10]+1;
                if(tcbNow._work[10] > 12) {
                    tcbNow.md = 125;
                    tcbNow.lp = 0;
                }
            break;
            case 0x0000007D:
                // Removes all 256 tasks from 0x00070600 to 0x000706FF, clears bit 4 and ends this
                // task.
                tp=0x00070600;
                _TKilx(tp,tp+255);
                iBattleFlag &= 0xFFFFFFFB;
                _TKill();
            break;

            case 0x0000007E:
                // Common teardown at step 126. It restores the map music, removes every battle
                // task from 0x00070000 to 0x0007FFFF and frees images 3 and 4. Any party member
                // with row 1 at 0 or below is set to 1, row 5 is zeroed, the item backup is marked
                // unused and the controller type returns to iSceneControllerType.
                _RPG_BGM_PLAY(0,iMapBGM);
                bClrBack = true;
                _TKilx(0x00075100,0x000751FF);
                _Tskipx(0x00060001,0x00061000,1);
                _TKilx(0x00070000,0x0007FFFF);
                _TFlag(0x00060001,0x00061000,0,-97,0);
                Sprite_ReleaseImage(0,3);
                Sprite_ReleaseImage(0,4);
                for (int i = 0; i < 5; i++) {
                    ch = iStatus[7][i];
                    if(ch >= 0) {
                        if(iStatus[1][ch] <= 0) {
                            iStatus[1][ch] = 1;
                        }
                        iStatus[5][ch]=0;
                    }
                }
                bRpgItemBack = false;
                iControllerType = iSceneControllerType;
            break;
        }
    }

	/*
	 * Runs the player side of an active-gauge battle as a per-task state machine. RpgBattlePlayer is
	 * called with the current task's mode, works on tcbNow, and moves the task on by setting md and
	 * clearing lp. Mode 419 builds every party member's status window and bars and spawns one task per
	 * member. Each of those tasks fills its gauge, opens the command window, queues its chosen action,
	 * waits for its turn, then resets and loops. The tasks coordinate only through static state:
	 * iStatus rows, SceneValue slots, bit flags in iBattleFlag, and two queue arrays. Some modes call
	 * Game directly so that the next mode runs in the same frame.
	 */

	// 逃走失敗回数
	
	/**
	 * Each case is one mode. A mode either leaves md unchanged so it is polled again next call,
	 * sets md and lp for the next call, or sets them and calls Game(md) to run the new mode at
	 * once; _TKill ends the current task.
	 */
	public void RpgBattlePlayer(int md) {
	switch(md) {
	case 419:
		{ // Battle Player
			// Only slots whose iStatus[7] entry is non-negative are counted and built; empty slots
			// are skipped entirely.
			iPartyCnt = 0;
			for(int i=0;i<5;i++) {
				int ch = iStatus[7][i];
				if(ch < 0) continue;
				RPG_Special_FrameClear(0, ch);			// フレーム経過処理
				iPartyCnt++;
				// Flags are cleared first so bits left from a previous battle cannot survive;
				// 0x1000 is then set only for a member whose HP is zero or below.
				iStatus[5][ch] = 0;			// バトルフラグ
				TCB t;
				if(iStatus[1][ch] <= 0) {
					iStatus[5][ch] |= 0x1000;		// 生存フラグ
					// Each member task is numbered 459520 plus the character number, and it always
					// gets the party position in _work[1] and the character in _work[2]; dead
					// members start in mode 421, living ones in mode 429.
					t = _TaskMake(421, 459520+ch);		// キャラクタごとに生存確認のキューを発行
					t._work[1] = i;
					t._work[2] = ch;
				} else {
					t = _TaskMake(429, 459520+ch);		// キャラクタごとに生存確認のキューを発行
					t._work[1] = i;
					t._work[2] = ch;
				}
				
				// Status window origin for this position, from row i+4 of table 4; every number
				// and bar below is offset from it.
				int status_x = Table_GetValue(0, pBinaryData[0], 4, i+4, 0);
				int status_y = Table_GetValue(0, pBinaryData[0], 4, i+4, 1);

				// ステータスウィンドウ描画
				RPG_BinarySprite(0, 468992, 262334, 0, 2, ch+184, status_x, status_y);
				iStatus[6][ch] = 2;		// ステータスウィンドウのプライオリティデフォルト
				int tpStatus = 461312+ch;
				int opStatus = 262336;
				int hpX = Table_GetValue(0, pBinaryData[0], 4, 12, 0)+status_x;
				int hpY = Table_GetValue(0, pBinaryData[0], 4, 12, 1)+status_y;
				// Recorded per position because the frame-out, escape and selection modes redraw
				// this sprite with the same task and object numbers.
				iBattleSpriteTP[i] = 460032+ch;
				iBattleSpriteOP[i] = 262224+i;
				iBattleSpriteX[i] = RPG_Status_GetXPos(0, 0, i);
				iBattleSpriteY[i] = RPG_Status_GetYPos(0, 0, i);
				RPG_PlayerSprite(0, iBattleSpriteTP[i], iBattleSpriteOP[i], 0, 1, ch, i, ch, iBattleSpriteX[i], iBattleSpriteY[i]);
				int x, y;
				x = Table_GetValue(0, pBinaryData[0], 4, i+20, 0)+status_x;
				y = Table_GetValue(0, pBinaryData[0], 4, i+20, 1)+status_y;
				
				
				// _RPG_HP_DRAW below reads the current HP from SceneValue slot i+65, so that slot
				// must be filled before it is called.
				_RPG_NUMBER_DRAW2(0, 467456+ch, opStatus, 0, RPG_Status_GetHPMax(0, 0, ch), 1000, 0, x, y, 0, 0, 9);
				SceneValue[i+65] = iStatus[1][ch];
				
				
				
				x = Table_GetValue(0, pBinaryData[0], 4, i+12, 0)+status_x;
				y = Table_GetValue(0, pBinaryData[0], 4, i+12, 1)+status_y;
				_RPG_HP_DRAW(0, ch, 467200+(ch<<1), opStatus, 1, i+65, 1000, 0, x, y, 0, 0, 9);
				SceneValue[i+70] = iStatus[2][ch];
				
				
				x = Table_GetValue(0, pBinaryData[0], 4, i+16, 0)+status_x;
				y = Table_GetValue(0, pBinaryData[0], 4, i+16, 1)+status_y;
				_RPG_NUMBER_DRAW2(0, 467712+(ch<<1), opStatus, 1, i+70, 100, 0, x, y, 0, 0, 9);
				
				
				// HPバー
				__Rect(0, 468992, 262335, Table_GetValue(0, pBinaryData[0], 4, i+24, 0)+status_x, Table_GetValue(0, pBinaryData[0], 4, i+24, 1)+status_y, Table_GetValue(0, pBinaryData[0], 13, 0, 0), Table_GetValue(0, pBinaryData[0], 13, 0, 1), Table_GetValue(0, pBinaryData[0], 12, 1, 0)<<16 | Table_GetValue(0, pBinaryData[0], 12, 1, 1)<<8 | Table_GetValue(0, pBinaryData[0], 12, 1, 2), 0);
				// Each bar is a static background rectangle plus a mode-50 task given position,
				// size, maximum value, SceneValue slot and two RGB colours; _work[14] is 0 for the
				// HP and MP bars and 1 for the burst and gauge bars.
				t = _TaskMake(50, 467968+(ch<<2));
				t._work[1] = 262337;
				t._work[2] = Table_GetValue(0, pBinaryData[0], 4, i+24, 0)+status_x;
				t._work[3] = Table_GetValue(0, pBinaryData[0], 4, i+24, 1)+status_y;
				t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 0, 0);
				t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 0, 1);
				t._work[6] = RPG_Status_GetHPMax(0, 0, ch);
				t._work[7] = i+65;
				t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
				t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
				t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
				t._work[14] = 0;
				SceneValue[i+65] = iStatus[1][ch];
				
				// MPバー
				__Rect(0, 468992, 262335, Table_GetValue(0, pBinaryData[0], 4, i+28, 0)+status_x, Table_GetValue(0, pBinaryData[0], 4, i+28, 1)+status_y, Table_GetValue(0, pBinaryData[0], 13, 1, 0), Table_GetValue(0, pBinaryData[0], 13, 1, 1), Table_GetValue(0, pBinaryData[0], 12, 3, 0)<<16 | Table_GetValue(0, pBinaryData[0], 12, 3, 1)<<8 | Table_GetValue(0, pBinaryData[0], 12, 3, 2), 0);
				t = _TaskMake(50, 468224+(ch<<2));
				t._work[1] = 262337;
				t._work[2] = Table_GetValue(0, pBinaryData[0], 4, i+28, 0)+status_x;
				t._work[3] = Table_GetValue(0, pBinaryData[0], 4, i+28, 1)+status_y;
				t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 1, 0);
				t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 1, 1);
				t._work[6] = RPG_Status_GetMPMax(0, 0, ch);
				t._work[7] = i+70;
				t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 2, 0);
				t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 2, 1);
				t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 2, 2);
				t._work[14] = 0;
				
				
				// バーストバー
				__Rect(0, 468992, 262335, Table_GetValue(0, pBinaryData[0], 4, i+36, 0)+status_x, Table_GetValue(0, pBinaryData[0], 4, i+36, 1)+status_y, Table_GetValue(0, pBinaryData[0], 13, 2, 0), Table_GetValue(0, pBinaryData[0], 13, 2, 1), Table_GetValue(0, pBinaryData[0], 12, 6, 0)<<16 | Table_GetValue(0, pBinaryData[0], 12, 6, 1)<<8 | Table_GetValue(0, pBinaryData[0], 12, 6, 2), 0);
				t = _TaskMake(50, 468480+(ch<<2));
				t._work[1] = 262337;
				t._work[2] = Table_GetValue(0, pBinaryData[0], 4, i+36, 0)+status_x;
				t._work[3] = Table_GetValue(0, pBinaryData[0], 4, i+36, 1)+status_y;
				t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 2, 0);
				t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 2, 1);
				t._work[6] = RPG_Status_GetBurstMax(0, 0, ch);
				t._work[7] = i+75;
				t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 4, 0);
				t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 4, 1);
				t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 4, 2);
				t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 5, 0);
				t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 5, 1);
				t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 5, 2);
				t._work[14] = 1;
				SceneValue[i+75] = iStatus[3][ch];
				
				// Starting gauge: full on a first attack, empty on a back attack, otherwise half,
				// so a timer maximum of 1000 starts at 500.
				if(bBattleFirstAttack) {		// 先制
					iStatus[4][ch] =  RPG_Status_GetTimerMax(0, 0, ch);
				} else if(bBattleBackAttack){	// 奇襲
					iStatus[4][ch] =  0;
				} else {						// 通常
					iStatus[4][ch] =  RPG_Status_GetTimerMax(0, 0, ch)/2;
				}
				
				// ゲージバー
				__Rect(0, 468992, 262335, Table_GetValue(0, pBinaryData[0], 4, i+32, 0)+status_x, Table_GetValue(0, pBinaryData[0], 4, i+32, 1)+status_y, Table_GetValue(0, pBinaryData[0], 13, 3, 0), Table_GetValue(0, pBinaryData[0], 13, 3, 1), Table_GetValue(0, pBinaryData[0], 12, 9, 0)<<16 | Table_GetValue(0, pBinaryData[0], 12, 9, 1)<<8 | Table_GetValue(0, pBinaryData[0], 12, 9, 2), 0);
				SceneValue[i+79] = iStatus[4][ch];
				
				t = _TaskMake(50, 468736+(ch<<2)+2);
				t._work[1] = 262337;
				t._work[2] = Table_GetValue(0, pBinaryData[0], 4, i+32, 0)+status_x;
				t._work[3] = Table_GetValue(0, pBinaryData[0], 4, i+32, 1)+status_y;
				t._work[4] = Table_GetValue(0, pBinaryData[0], 13, 3, 0);
				t._work[5] = Table_GetValue(0, pBinaryData[0], 13, 3, 1);
				t._work[6] = RPG_Status_GetTimerMax(0, 0, ch);
				t._work[7] = i+79;
				t._work[8] = Table_GetValue(0, pBinaryData[0], 12, 7, 0);
				t._work[9] = Table_GetValue(0, pBinaryData[0], 12, 7, 1);
				t._work[10] = Table_GetValue(0, pBinaryData[0], 12, 7, 2);
				t._work[11] = Table_GetValue(0, pBinaryData[0], 12, 8, 0);
				t._work[12] = Table_GetValue(0, pBinaryData[0], 12, 8, 1);
				t._work[13] = Table_GetValue(0, pBinaryData[0], 12, 8, 2);
				t._work[14] = 1;
				_RPGBATTLE_PLAYER_DRAW_INIT(0, i, ch);
			}
			
			if(bBattleFirstAttack) RPG_Status_SetActiveNo(0);		// アクティブゲージ初期キュー設定
			
			// The setup task only builds things; it ends on its next call through mode 420.
			tcbNow.md = 420;
			tcbNow.lp = 0;
		}
		break;
	case 420:
		{ // Battle Player
			_TKill();
		}
		break;
	case 421:
		{ // Battle Player(dead)
			// Kills sixteen task numbers per character: for character 2 that is 475424 through
			// 475439.
			int tp = 475392+(tcbNow._work[2]<<4);
			_TKilx(tp,tp+15);
			iBtlItemUse[tcbNow._work[1]] = 0;

			// If the dead member held the open command window (bit 2), the global lock is released
			// and the window tasks are torn down, so other gauges do not stay paused.
			if((iStatus[5][ tcbNow._work[2] ] & 2) != 0) {
				iStatus[5][ tcbNow._work[2] ] &= ~2;
				iBattleFlag &= ~2;
				_TKilx(462612, 462613);
				_TKilx(460544, 460560);
				_TKilx(462832, 462833);
				_TFlag(462592, 462602, 0, -97, 0);
				_TFlag(461312, 461314, 0, -97, 0);
				_TFlag(461568, 461823, 0, -97, 0);
				_TKilx(462612, 462867);
			}

			// The action-in-progress lock is released for the same reason, so queued actions of
			// others can proceed.
			if((iStatus[5][ tcbNow._work[2] ] & 0x100000) != 0) {
				iStatus[5][ tcbNow._work[2] ] &= ~0x100000;
				iBattleFlag &= ~0x100000;
			}

			RPG_StatusValueClear(0, tcbNow._work[2]);

			// Burst and gauge are zeroed together with their SceneValue slots so the bars show
			// empty right away.
			iStatus[5][ tcbNow._work[2] ] &= ~0x4000;
			iStatus[4][ tcbNow._work[2] ] = 0;					// ゲージリセット
			SceneValue[79+tcbNow._work[1]] = 0;
			iStatus[3][ tcbNow._work[2] ] = 0;
			SceneValue[75+tcbNow._work[1]] = 0;
			_RPGBATTLE_DEATH_CLEAR_PARTY_A(0, tcbNow._work[2]);
			_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
			
			// Mode 422 then polls every call until HP is raised above zero.
			tcbNow.md = 422;
			tcbNow.lp = 0;
		}
		break;
	case 422:
		{ // 蘇生ケース
			if(iStatus[1][ tcbNow._work[2] ] > 0) {
				RPG_Special_FrameClear(0, tcbNow._work[2]);
				// On revival a new mode-429 task with the same position and character takes over,
				// and this task ends.
				TCB t = _TaskMake(429, 459520+tcbNow._work[2]);		// キャラクタごとに生存確認のキューを発行
				t._work[1] = tcbNow._work[1];
				t._work[2] = tcbNow._work[2];
				_TKill();
			}
		}
		break;
	case 423:
		{ // 味方フレームアウト処理
			// Frame-out swaps the member's sprite for image ch+60 at the same place, then waits 30
			// through _TLoop before ending in mode 425.
			_TKilx(iBattleSpriteTP[tcbNow._work[1]],iBattleSpriteTP[tcbNow._work[1]]);
			RPG_BinarySprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2]+60,
					iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
			tcbNow.md=424;
			tcbNow.lp = 0;
		}
		break;
	case 424:
		{ // 味方フレームアウト処理
			_TLoop(30, 425);
		}
		break;
	case 425:
		{ // 味方フレームアウト処理
			_TKill();
		}
		break;
	case 426:
		{ // Escape
			// Only members that _RPGBATTLE_DEATH_CHECK reports as 0 get the escape sprite (image
			// ch+80) and effect.
			for(int i=0;i<5;i++) {
				if(iStatus[7][i] >= 0) {
					if(_RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]) == 0) {
						RPG_BinarySprite(0, iBattleSpriteTP[ i ], iBattleSpriteOP[ i ], 0, 1, iStatus[7][i]+80,
									iBattleSpriteX[ i ], iBattleSpriteY[ i ]);
						_RPGBATTLE_PLAYER_EFFECT_INIT(0, i, iStatus[7][i], false);			// エフェクト
					}
				}
			}
			_RPG_SE_PLAY(0, 6);
			tcbNow.md = 427;
			tcbNow.lp = 0;
		}
		break;
	case 427:
		{
			_TLoop(40, 428);
		}
		break;
	case 428:
		{
			_TKill();
			// Bit 8 records the escape; the related task numbers are cleared right after.
			iBattleFlag |= 8;	// 逃亡
			int tp = 462833;
			_TKilx(tp, tp+1);
		}
		break;
	case 429:
		{ // Battle Player REVIVAL.
			// Redraws the member, then enters the wait loop at mode 433.
			_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
			tcbNow.md = 433;
			tcbNow.lp = 0;
		}
		break;
	case 430:
		{ // Battle Player DEAD.
			// Same lock release as mode 421, but md is not changed, so this body repeats on every
			// call.
			if((iStatus[5][ tcbNow._work[2] ] & 2) != 0) {
				iStatus[5][ tcbNow._work[2] ] &= ~2;
				iBattleFlag &= ~2;
				_TKilx(462612, 462613);
				_TKilx(460544, 460560);
				
				_TKilx(462832, 462833);
				_TFlag(462592, 462602, 0, -97, 0);
				_TFlag(461312, 461314, 0, -97, 0);
				_TFlag(461568, 461823, 0, -97, 0);
			}

			if((iStatus[5][ tcbNow._work[2] ] & 0x100000) != 0) {
				iStatus[5][ tcbNow._work[2] ] &= ~0x100000;
				iBattleFlag &= ~0x100000;
			}

			iStatus[4][ tcbNow._work[2] ] = 0;						// ゲージリセット
			SceneValue[79+tcbNow._work[1]] = 0;
			iStatus[5][ tcbNow._work[2] ] &= ~0x100;
			_RPGBATTLE_DEATH_CLEAR_PARTY_A(0, tcbNow._work[2]);
		}
		break;
	case 431:
		tcbNow.md = 432;
		tcbNow.lp = 0;
		break;
	case 433:
		{ // Battle Player-------------
			// アクティブ処理へ待機
			if((iBattleFlag & 4) != 0)		break;		// アクティブ処理中
			tcbNow.md = 434;
			tcbNow.lp = 0;
			Game(tcbNow.md);
		}
		break;
	case 434:
		{ // Battle Player ゲージ処理＆死亡処理
			if((iBattleFlag & 4) != 0)		break;		// アクティブ処理中
			
			// The gauge rises by the member's speed each call while it is below maximum and no
			// command window is open. With maximum 1000 and speed 30, the 34th call reaches 1020
			// and triggers.
			if(iStatus[4][ tcbNow._work[2] ] < RPG_Status_GetTimerMax(0, 0, tcbNow._work[2])) {
				if((iBattleFlag & 2) == 0) {		// ゲージ経過
					iStatus[4][ tcbNow._work[2] ] += RPG_Status_GetSpeed(0, 0, tcbNow._work[2]);
					if(iStatus[4][ tcbNow._work[2] ] >= RPG_Status_GetTimerMax(0, 0, tcbNow._work[2])) {
						// Counters 14 and 15 are read before RPG_Special_FrameCount. The effect
						// and portrait are reset only when one of them has just dropped to zero
						// during this call.
						int count1 = iBattleStatusFrame[tcbNow._work[2]][14];
						int count2 = iBattleStatusFrame[tcbNow._work[2]][15];

						RPG_Special_FrameCount(0, tcbNow._work[2]);

						if((iBattleStatusFrame[tcbNow._work[2]][14] == 0 && iBattleStatusFrame[tcbNow._work[2]][14] != count1)
							  || (iBattleStatusFrame[tcbNow._work[2]][15] == 0 && iBattleStatusFrame[tcbNow._work[2]][15] != count2) ) {
							_RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], true);
							// 状態が変わったので立ち絵再セット
							_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
						}

						// ステータス異常のゲージが回復中は行動ゲージ回復停止
						if(iBattleStatusFrame[tcbNow._work[2]][14] > 0) {
							iStatus[4][ tcbNow._work[2] ] = 0;
						// ゲージ行動分
						} else {
							iStatus[4][ tcbNow._work[2] ] = RPG_Status_GetTimerMax(0, 0, tcbNow._work[2]);
							iBattleNextActiveGageNo[iBattleActiveGageLastIndex] = tcbNow._work[2];
							iBattleActiveGageLastIndex++;
						}
					} else {
					    // The gauge SceneValue is refreshed only while not frozen, so a frozen bar
					    // keeps showing its last value.
					    if(iBattleStatusFrame[tcbNow._work[2]][14] <= 0){
							SceneValue[79+tcbNow._work[1]] = iStatus[4][ tcbNow._work[2] ];
						}
					}
				}
			}
			// 攻撃中のフラグ管理
			if(iStatus[4][ tcbNow._work[2] ] >= RPG_Status_GetTimerMax(0, 0, tcbNow._work[2])	// ゲージがMAX
				&& (iBattleFlag & 2) == 0											// 戦闘待機中
				&& _RPGBATTLE_DEATH_CHECK_ENEMY(0) < iBtlEnCnt												// 敵がまだ残ってるのならば
				&& iBattleNextActiveGageNo[0] == tcbNow._work[2]) {							// アクティブキューの先頭のキャラ
				// Pops the head: [2,0,-1,-1] becomes [0,-1,-1,-1] and the count drops by one.
				iBattleNextActiveGageNo[0] = iBattleNextActiveGageNo[1];
				iBattleNextActiveGageNo[1] = iBattleNextActiveGageNo[2];
				iBattleNextActiveGageNo[2] = iBattleNextActiveGageNo[3];
				iBattleNextActiveGageNo[3] = -1;
				iBattleActiveGageLastIndex--;
				// 戦闘待機に移行
				iBattleFlag |= 2;
				iStatus[5][ tcbNow._work[2] ] |= 2;
				iStatus[5][ tcbNow._work[2] ] &= ~0x100;
				if((iBattleFlag & 0x1000) == 0) {							// 戦闘勝利フラグが立っていないのであれば
					// Cursor sprite 190 is placed 26 pixels left and 12 up from the member's
					// sprite.
					RPG_BinarySprite(0, 460560, 262320, 0, 2, 190, iBattleSpriteX[ tcbNow._work[1] ]-26, iBattleSpriteY[ tcbNow._work[1] ]-12);
					_RPG_SE_PLAY(0, 0);
					
					tcbNow.md = 436;
					tcbNow.lp = 0;
					break;
				} else {
					// 戦闘勝利
					
					tcbNow.md = 442;
					tcbNow.lp = 0;
					break;
				}
				
			}
		}
		break;
	case 436:
		{ // Battle Player ゲージMAX処理
			// Clears the cursor and work slots, then opens the command window in the same frame.
			tcbNow._work[10] = 0;
			tcbNow._work[22] = 0;
			
			tcbNow.md = 437;
			tcbNow.lp = 0;
			Game(tcbNow.md);
		}
		break;
	case 437:
		{ // Battle Player ゲージMAX処理（待ち受け）
			// コマンド設定
			if((iBattleFlag & 0x1000) == 0) {
				iSoftKey[0] = 41;
			}
			tcbNow._work[16] = 0;
			tcbNow._work[23] = 0;
			// Old window tasks are removed first, because cancel from the item or skill window
			// returns here and would otherwise stack a second window.
			_TKilx(460288, 460543);
			
			iSelectItemNo = -1;
			
			// コマンドウィンドウ
			TCB t = _TaskMake(274, 460288);
			t._work[0] = tcbNow._work[2];
			t._work[1] = tcbNow._work[1];
			t._work[2] = 262304;

			// Cleared before the window exists, so a value left from an earlier turn cannot be
			// read by mode 438 as a commit.
			iBattleCmdOK = 0;
			// カーソル
			tcbNow._work[11] = -1;

			tcbNow.md = 438;
			tcbNow.lp = 0;
		}
		break;
	case 438:
		{ // Battle Player ゲージMAX処理（コマンド待ち）
			// 敵が１匹もいないとき(戦闘勝利)
			if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
				// コマンドウィンドウを削除
				_TKilx(460288, 460543);
				_TKilx(460544, 460560);
				_TKill();
				break;
			}
				// 状態異常でゲージリセット
				if(iBattleStatusFrame[tcbNow._work[2]][14] > 0) {
					// ゲージリセット
					iStatus[4][ tcbNow._work[2] ] = 0;

					// コマンドウィンドウを削除
					_TKilx(460288, 460543);
					_TKilx(460544, 460560);
				
					iBattleFlag &= ~2;
					iStatus[5][ tcbNow._work[2] ] &= ~2;
					
					tcbNow.md = 433;
					tcbNow.lp = 0;
					break;
				}
				
			if((iBattleFlag & 0x1000) != 0) {
				// コマンドウィンドウを削除
				_TKilx(460288, 460543);
				_TKilx(460544, 460560);

				tcbNow.md = 442;
				tcbNow.lp = 0;
				break;
			}
				
				// The shared command variables are copied into this task's _work, because the next
				// member's window will overwrite them.
				if(iBattleCmdOK != 0) {			// コマンド確定
					// コマンドウィンドウを削除
					_TKilx(460288, 460543);
					_TKilx(460544, 460560);
					// サウンド(コマンド確定）
					_RPG_SE_PLAY(0, 43);
					
					// コマンドを保存
					tcbNow._work[20] = iBattleCmdType;
					tcbNow._work[10] = iBattleCmdSelect;
					tcbNow._work[18] = iSelectItemNo;
					tcbNow._work[21] = iBattleCmdPlayer;
				
					tcbNow.md = 455;
					tcbNow.lp = 0;					
				}
			}
			break;
	case 442:	// 殲滅時のコマンド走査離脱用
		{
			// Type 4 is the sweep used after victory; its target comes from
			// _RPGBATTLE_CUR_CHECK_ENEMY starting at 0.
			tcbNow._work[20] = 4;		// 4＝殲滅用
			tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
					
			tcbNow.md = 455;
			tcbNow.lp = 0;
		}
		break;
	case 445:
		{ // Battle Player ゲージMAX処理（コマンドで操作）
			tcbNow._work[10] = 0;
			tcbNow._work[11] = -1;

			// スキル
			if(tcbNow._work[20] == 5) {
				// Burst row ch+1 of table 16 maps to a target mode: range 0 with object 0 gives 0
				// (one enemy), range 0 with nonzero object gives 2 (one ally), nonzero range gives
				// 1 or 3 for all enemies or all allies.
				int burst_range = Table_GetValue(0, pBinaryData[1], 16, tcbNow._work[2]+1, 3);
				int burst_object = Table_GetValue(0, pBinaryData[1], 16, tcbNow._work[2]+1, 4);
				
				// 単体
				if(burst_range == 0) {
					if(burst_object == 0)		tcbNow._work[21] = 0;		// 敵
					else						tcbNow._work[21] = 2;		// 味方
				// 全体
				} else {
					if(burst_object == 0)		tcbNow._work[21] = 1;		// 敵
					else						tcbNow._work[21] = 3;		// 味方
				}
			}
			else {
				tcbNow._work[21] = 0;		// 個数狙い
			}
			tcbNow.md = 446;
			tcbNow.lp = 0;
			Game(tcbNow.md);	
		}
		break;
	case 446:
		{ // Battle Player ゲージMAX処理（コマンドカーソル）
		// 状態ごとの振り分け
		switch(tcbNow._work[21]) {
		case 0:
			tcbNow.md = 449;		// 通常個数狙い
			tcbNow.lp = 0;
			Game(tcbNow.md);	
			break;
			
		case 1:
			tcbNow.md = 450;		// 全体狙い
			tcbNow.lp = 0;
			Game(tcbNow.md);	
			break;
		case 2:
			tcbNow.md = 447;		// 味方・ひとり
			tcbNow.lp = 0;
			Game(tcbNow.md);	
			break;
		case 3:
			tcbNow.md = 448;		// 味方・ぜんいん
			tcbNow.lp = 0;
			Game(tcbNow.md);	
			break;
		}
		
			// Set on every pass, after whichever target mode ran.
			iSoftKey[1] = 11;
		}
		break;
	case 451:	// アイテムウィンドウ
		{
			// アイテムウィンドウの表示
			int tp = 462612;
			int op = 262352;

			// Reset before the window opens, so mode 452 knows a choice has arrived only when the
			// window writes a non-negative number.
			iSelectItemNo = -1;
			
			iDeleteItemWindow = 1;
			TCB t = _TaskMake(514, tp);
			t._work[0] = op;
			t._work[1] = 0;
			t._work[2] = 161;
			t._work[3] = 3;

			iSoftKey[1] = 11;
			
			tcbNow.md = 452;
			tcbNow.lp = 0;		
		}
		break;
	case 452:	// アイテムウィンドウ（選択待ち）
		{
			int tp = 462612;
			// 敵が全滅しているとき
			if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
				// アイテムウィンドウ（表示系）破棄
				_TKilx(460544, 460544);					// 名前ウィンドウ
				_TKilx(462832, 462833);					// 説明ウィンドウ
				// アイテムウィンドウ（操作系）破棄
				_TKilx(tp, tp+15);
				
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除
				_TKill();
				break;
			}

			// 選択したアイテムを取得
			if(iSelectItemNo >= 0) {
				// The item row's columns 2 and 3 give range and object, mapped to _work[21]
				// exactly as burst rows are in mode 445.
				int item_range = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 2);
				int item_object = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 3);

				// アイテムウィンドウ（表示系）破棄
				_TKilx(460544, 460544);					// 名前ウィンドウ
				_TKilx(462832, 462833);					// 説明ウィンドウ
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除

				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;

				tcbNow._work[18] = iSelectItemNo;
				// 単体
				if(item_range == 0) {
					if(item_object == 0) {
						tcbNow._work[21] = 0;
					} else {
						tcbNow._work[21] = 2;
					}
				// 全体
				} else {
					if(item_object == 0)		tcbNow._work[21] = 1;		// 敵
					else						tcbNow._work[21] = 3;		// 味方
				}
				tcbNow.md = 446;
				tcbNow.lp = 0;
				_RPG_SE_PLAY(0, 43);
				break;
			}
			
			// キャンセル
			if((iJoyTrig & 0x8000) != 0) {
				// アイテムウィンドウ（操作系）破棄
				_TKilx(tp, tp+15);
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除
				
				iSoftKey[1] = 0;
				_RPG_SE_PLAY(0, 43);

				tcbNow.md = 437;
				tcbNow.lp = 0;	
				break;
			}
		}
		break;
	case 453:	// スキルウィンドウ	(ひとり)
		{
			// スキルウィンドウの表示
			int tp = 462612;
			int op = 262352;

			// 敵が全滅しているとき
			if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
				_TKill();
				break;
			}

			iSelectItemNo = -1;
			
			iDeleteItemWindow = 1;
			TCB t = _TaskMake(517, tp);
			t._work[0] = op;
			t._work[1] = 0;
			t._work[2] = 161;
			t._work[3] = 3;
			t._work[4] = tcbNow._work[2];			// 誰がスキルを使用したのか
			
			iSoftKey[1] = 11;
			
			tcbNow.md = 454;
			tcbNow.lp = 0;		
		}
		break;
	case 454:	// スキルウィンドウ（選択待ち）	(ひとり)
		{
			int tp = 462612;
			// 敵が全滅しているとき
			if(_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
				// アイテムウィンドウ（表示系）破棄
				_TKilx(460544, 460544);					// 名前ウィンドウ
				_TKilx(462832, 462833);					// 説明ウィンドウ
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除
				// アイテムウィンドウ（操作系）破棄
				_TKilx(tp, tp+255);
				_TKill();
				break;
			}

			// 選択したアイテムを取得
			if(iSelectItemNo >= 0) {
				// Skill rows come from table 15 of pBinaryData[1], columns 3 and 4, with the same
				// range and object mapping.
				int item_range = Table_GetValue(0, pBinaryData[1], 15, iSelectItemNo, 3);		// スキル用のエントリ
				int item_object = Table_GetValue(0, pBinaryData[1], 15, iSelectItemNo, 4);

				// アイテムウィンドウ（表示系）破棄
				_TKilx(460544, 460544);					// 名前ウィンドウ
				_TKilx(462832, 462833);					// 説明ウィンドウ
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除

				tcbNow._work[10] = 0;
				tcbNow._work[11] = -1;

				tcbNow._work[18] = iSelectItemNo;
				// 単体
				if(item_range == 0) {
					if(item_object == 0) {
						tcbNow._work[21] = 0;
					} else {
						tcbNow._work[21] = 2;
					}
				// 全体
				} else {
					if(item_object == 0)		tcbNow._work[21] = 1;		// 敵
					else						tcbNow._work[21] = 3;		// 味方
				}
				tcbNow.md = 446;
				tcbNow.lp = 0;
				_RPG_SE_PLAY(0, 43);
				break;
			}
			
			// キャンセル
			if((iJoyTrig & 0x8000) != 0) {
				// アイテムウィンドウ（操作系）破棄
				_TKilx(tp, tp+15);
				_TFlag(461312, 461314, 0, -97, 0);	// ステータス系スプライト設定解除
				_TFlag(461568, 461823, 0, -97, 0);	// ステータス系スプライト設定解除
				
				iSoftKey[1] = 0;
				_RPG_SE_PLAY(0, 43);

				tcbNow.md = 437;
				tcbNow.lp = 0;	
				break;
			}
		}
		break;
	case 455:
		{ // Battle Player ゲージMAX処理（コマンドで操作）
		// 状態ごとの振り分け
		switch(tcbNow._work[20]) {
		// Only the item command needs extra work here: the item is recorded for this position and
		// RPG_ItemBuf(0) is called.
		case 3:	// アイテム
			iBtlItemUse[tcbNow._work[1]] = tcbNow._work[18];
			RPG_ItemBuf(0);
			break;
		}

			// Releasing bit 2 lets other gauges resume while this member waits in the action
			// queue.
			iBattleFlag &= ~2;
			iStatus[5][ tcbNow._work[2] ] &= ~2;
			
			// アクティブ保存
			iBattleNextActiveNo[iBattleActiveLastIndex] = tcbNow._work[2];
			iBattleActiveLastIndex++;

			iSoftKey[1] = 0;
			tcbNow.md = 456;
			tcbNow.lp = 0;
		}
		break;
	case 456:
		{ // 行動決定（キュー処理待ち）
				// Acts only as head of the action queue, with no action running and enemies left;
				// setting 0x100000 then makes every other queued member wait.
				if(iBattleNextActiveNo[0] == tcbNow._work[2]
					&& (iBattleFlag & 0x100000) == 0			// 攻撃処理を行っていないとき
					&& _RPGBATTLE_DEATH_CHECK_ENEMY(0) < iBtlEnCnt) {
					iBattleFlag |= 0x100000;
					iStatus[5][ tcbNow._work[2] ] |= 0x100000;
					// 封殺チェック
					if((iStatus[5][ tcbNow._work[2] ] & 0x4000) != 0) {
						tcbNow.md = 460;
						tcbNow.lp = 0;
						break;
					}

					// 攻撃セット
					switch(tcbNow._work[20]) {
					case 0:			// ぼうぎょ
						tcbNow.md = 460;
						tcbNow.lp = 0;
						break;
					case 1:
						// ターゲット保存
						if(tcbNow._work[21] == 0)		tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);	
						else if(tcbNow._work[21] == 2)	;													
						
						tcbNow.md = 381;		// へんすう入れたまま攻撃準備
						tcbNow.lp = 0;
						break;
					case 2:
						tcbNow.md = 457;			// にげる
						tcbNow.lp = 0;
						break;
					case 3:
						tcbNow.md = 369;			// アイテム
						tcbNow.lp = 0;
						break;
					case 4:
						tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);					// 巻き込まれる敵をさぐっぷする
						tcbNow.md = 129;			// へんすう入れたまま攻撃準備
						tcbNow.lp = 0;
						break;
					case 5:
						tcbNow.md = 154;			// スキル
						tcbNow.lp = 0;

						// ターゲット保存
						tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);
						break;
					default:
						tcbNow.md = 460;
						tcbNow.lp = 0;
						break;
					}
						
				}
		}
		break;
	case 457:
		{ // 逃げる（Playerのみ)
			int ret=0;
			int tp;
			// Roll: (nextInt & 0x7FFF) is 0 to 32767, and taken modulo 10000 it is below 9000 for
			// 29768 of 32768 values, about 90.8%. Seven earlier failures make success certain,
			// unless bit 0x10 blocks escape.
			if((iBattleFlag & 0x10) == 0
				&& (((rand.nextInt() & 0x7FFF) % 10000) < (9000) 
					|| iBtlEscapeCnt >= 7)) {
				// クリア(プレイヤー)
				_TKilx(459520, 459527);
				// クリア（エネミー）
				_TKilx(459264, 459271+iBtlEnCnt);
				_TKilx(460544, 460561);

				// 逃げるアニメ
				_TaskMake(426, 459520+tcbNow._work[2]);

				// ステータスウィンドウのスプライトを作り直す（ステータスを再構築する）
				for(int i=0;i<5;i++) {
					if(iStatus[7][i] >= 0) {
						iStatus[5][ iStatus[7][i] ] |= 0x2000;
						_RPGBATTLE_PLAYER_DRAW_INIT(0, i, iStatus[7][i]);
					}
				}
				ret = 1;

				// 逃走成功メッセージ
				tp = 462833;
				_TKilx(tp, tp+1);
				Table_String(0, tp   , 262355, 12, 216, 0xffffff, 6, 2, 4, 0);
									
				RPG_BinarySprite(0, tp, 262354, 0, 2, 216, 0, 0);

				_TKill();
			}
			
			// 逃走失敗
			if(ret == 0) {
				tp = 462833;
				_TKilx(tp, tp+1);
				Table_String(0, tp   , 262355, 12, 216, 0xffffff, 6, 2, 3, 0);
										
				RPG_BinarySprite(0, tp, 262354, 0, 2, 216, 0, 0);
				
				iBtlEscapeCnt++;
				tcbNow.md = 458;
				tcbNow.lp = 0;
			}
		}
		break;
	case 458:
		{ // あとしまつ
			_TLoop(20, 459);
		}
		break;
	case 459:
		{ // あとしまつ
			int tp = 462833;
			_TKilx(tp, tp+1);

			tcbNow.md = 460;
			tcbNow.lp = 0;
		}
		break;
	case 460:
		{ // リロード　(プレイヤーモード・エネミーモード合流）
			// Poison (column 15) is applied before the queue advances, but only while enemies
			// remain.
			if(iBattleStatusFrame[tcbNow._work[2]][15] > 0
				&& _RPGBATTLE_DEATH_CHECK_ENEMY(0) < iBtlEnCnt) {
				tcbNow.md = 464;
				tcbNow.lp = 0;
				break;
			}
			tcbNow.md = 461;
			tcbNow.lp = 0;
		}
		break;
	case 461:
		{ // リロード　(プレイヤーモード・エネミーモード合流）
			// アクティブキューを進める
			int i;
			// Shifts the action queue left by one: with count 3, [4,1,2,-1] becomes [1,2,-1,-1]
			// and the count becomes 2.
			for(i=0;i<iBattleActiveLastIndex-1;i++) {
				iBattleNextActiveNo[i] = iBattleNextActiveNo[i+1];
			}
			iBattleNextActiveNo[i] = -1;
			iBattleActiveLastIndex--;

			tcbNow.md = 462;
			tcbNow.lp = 0;
			Game(tcbNow.md);
		}
		break;
	case 462:
		{ // 攻撃終了処理
			// The action lock is released and the gauge reset. A member at zero HP goes to
			// _RPGBATTLE_DEATH_PLAYER and keeps its md; any other member returns to waiting.
			iBattleFlag &= ~0x100000;
			iStatus[5][ tcbNow._work[2] ] &= ~0x100000;
			
			iStatus[4][ tcbNow._work[2] ] = 0;						// ゲージリセット
			SceneValue[79+tcbNow._work[1]] = iStatus[4][ tcbNow._work[2] ];

			if(iStatus[1][ tcbNow._work[2] ] <= 0) {
				_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[1]);
				break;
			}

			tcbNow.md = 433;
			tcbNow.lp = 0;
		}
		break;
	case 463:
		{ // 2回行動用（Player)
			// Waits until iBattleCommandCount reaches zero or below, then clears 0x4000 and
			// rejoins the wait loop.
			if(iBattleCommandCount <= 0) {
				tcbNow.md = 433;
				tcbNow.lp = 0;
				iStatus[5][ tcbNow._work[2] ] &= ~0x4000;
			}
		}
		break;
	case 464:
		{ // どく
			// [毒] ダメージ計算
			int HPMAX=RPG_Status_GetHPMax(0, 0, tcbNow._work[2]);		// MaxHP取得
			// Damage is 10% of max HP plus 0 to 6: (value & 0x7FFF) % 0xFF is 0 to 254 and % 7
			// leaves 0 to 6. Max HP 250 gives 25 to 31; the result is at least 1, and HP is
			// clamped at 0.
			int damege = HPMAX*10/100;
			damege += ((rand.nextInt() & 0x7FFF) % 0xFF) % 7;		// 少し乱数を持たせる
			if(damege <= 0) damege = 1;
			iStatus[1][ tcbNow._work[2] ] -= damege;

			if(iStatus[1][ tcbNow._work[2] ] < 0) iStatus[1][ tcbNow._work[2] ] = 0;
			
			// どくダメージ表示
			TCB t = _TaskMake(698, 475904);
			t._work[0] = 262336;
			t._work[1] = RPG_Status_GetXPos(0, 0, tcbNow._work[1])-18;
			t._work[2] = RPG_Status_GetYPos(0, 0, tcbNow._work[1]);
			t._work[3] = 0;
			t._work[4] = damege;
			t._work[5] = 1000;
			t._work[6] = 1;
			t._work[7] = 1;
			t._work[8] = 0;
			t._work[9] = 9;
			
			SceneValue[65+tcbNow._work[1]] = iStatus[1][ tcbNow._work[2] ];

			int x, y;
			// Same position as the setup HP number: status window origin (row +4) plus HP offset
			// (row +12).
			x = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1]+4, 0);
			y = Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1]+4, 1);
			x += Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1]+12, 0);
			y += Table_GetValue(0, pBinaryData[0], 4, tcbNow._work[1]+12, 1);

			SceneValue[65+tcbNow._work[1]] = iStatus[1][ tcbNow._work[2] ];
			_RPG_HP_DRAW(0, tcbNow._work[2], 467200+(tcbNow._work[2]<<1), 262336, 1, 65+tcbNow._work[1], 1000, 0, x, y, 0, 0, 9);
				
			tcbNow.md = 465;
			tcbNow.lp = 0;
		}
		break;
	case 465:
		{ // どく
			_TLoop(10, 466);
		}
		break;
	case 466:
		{ // どく
			// The member is redrawn only if it survived the poison; either way the queue then
			// advances through mode 461.
			if(iStatus[1][ tcbNow._work[2] ] > 0) {
				// HP再表示
				_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
			}

			_TKilx(475904, 476159);								// ＨＰ表示消去
			
			tcbNow.md = 461;
			tcbNow.lp = 0;
		}
		break;
	case 467:
		{ // 選択ウィンドウ発生
			// Builds five option sprites at prio+1. op counts down from _work[2]+5 so each row has
			// its own object, and y is i*23+64, which is 64 for the first row and 156 for the
			// last.
			int tp = tcbNow.prio+1;
			int op = tcbNow._work[2]+5;
			_TKilx(tcbNow.prio, tcbNow.prio+10);
			for(int i=0;i<5;i++) {
				int type;
				type = i;
				// A negative _work[3] means no cursor, so every row uses mode 471. Otherwise the
				// selected row gets op+5 and flag 1 in mode 473.
				if(tcbNow._work[3] < 0) {			// カーソル移動なし
					TCB t = _TaskMake(471, tp);
					t._work[1] = i;
					t._work[2] = op;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				} else if(i == tcbNow._work[3]) {		// カーソル選択中
					TCB t = _TaskMake(473, tp);
					t._work[1] = type;
					t._work[2] = op+5;
					t._work[3] = 1;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				} else {							// カーソル移動あり
					TCB t = _TaskMake(473, tp);
					t._work[1] = type;
					t._work[2] = op;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				}
				op--;
			}
			
			_TKill();
		}	
		break;
	case 468:
		{ // 選択処理
			int op = tcbNow._work[2]+5;
			_TKilx(tcbNow.prio+1, tcbNow.prio+10);
			for(int i=0;i<5;i++) {
				int type, tp;
				type = i;
				
				// Same layout as mode 467, but the first row's task sits at prio+10 and no row
				// gets the highlighted flag.
				if(i == 0)		tp = (tcbNow.prio+10);
				else			tp = tcbNow.prio+1;
					
				if(tcbNow._work[3] < 0) {
					TCB t = _TaskMake(471, tp);
					t._work[1] = i;
					t._work[2] = op;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				} else if(i == tcbNow._work[3]) {
					TCB t = _TaskMake(473, tp);
					t._work[1] = type;
					t._work[2] = op+5;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				} else {
					TCB t = _TaskMake(473, tp);
					t._work[1] = type;
					t._work[2] = op;
					t._work[3] = 0;
					t._work[4] = i*23+64;
					t._work[5] = 101;
				}
				op--;
			}
			tcbNow.md = 469;
			tcbNow.lp = 0;
		}
		break;
	case 469:
		{ // 選択処理
			// Prepares the cursor slide: y is _work[3]*15+169 (row 2 gives 199), x starts at -100,
			// and image offset 5 is used when _work[4] is nonzero.
			tcbNow._work[10] = tcbNow.prio+10;
			tcbNow._work[11] = tcbNow._work[2]+20;
			tcbNow._work[12] = tcbNow._work[3]*15+169;
			tcbNow._work[13] = -100;
			tcbNow._work[14] = 0;
			
			if(tcbNow._work[4] != 0)		tcbNow._work[14] = 5;

			tcbNow.md = 470;
			tcbNow.lp = 0;
		}
		break;
	case 470:
		{ // 選択処理
			// cursor
			if(tcbNow._work[13] > 0) {
				// 一旦開放
				_TKilx(tcbNow._work[10], tcbNow._work[10]+20);
				TCB t = _TaskMake(473, tcbNow.prio+1);
				t._work[1] = tcbNow._work[14];
				t._work[2] = tcbNow._work[2]+5;
				t._work[3] = 1;
				t._work[4] = 0;
				t._work[5] = tcbNow._work[12];
				
					_TKill();
			} else {
				// 一旦開放
				_TKilx(tcbNow._work[10]+10, tcbNow._work[10]+20);
				TCB t = _TaskMake(473, tcbNow._work[10]+10);
				t._work[1] = tcbNow._work[14];
				t._work[2] = tcbNow._work[11];
				t._work[3] = 1;
				t._work[4] = tcbNow._work[13];
				t._work[5] = tcbNow._work[12];
				
				tcbNow._work[13] += 20;
			}
		}
		break;
	case 471:
		{
			int tp = tcbNow.prio+1;

			// Draws the plain image _work[1]+20 once, then parks in mode 474.
			RPG_BinarySprite(0, tp, tcbNow._work[2], 0, 2, tcbNow._work[1]+20, tcbNow._work[4], tcbNow._work[5]);
			tcbNow.md = 474;
			tcbNow.lp = 0;
		}	
		break;
	case 473:
		{
			int tp = tcbNow.prio+1;

			// Flag 0 draws the plain image. Flag 1 draws image _work[1]+14, string _work[1]+77 and
			// sprite 182 at 89,122.
			if(tcbNow._work[3] == 0) {
				RPG_BinarySprite(0, tp, tcbNow._work[2], 0, 2, tcbNow._work[1]+20, tcbNow._work[4], tcbNow._work[5]);
			} else {
				RPG_BinarySprite(0, tp, tcbNow._work[2], 0, 2, tcbNow._work[1]+14, tcbNow._work[4], tcbNow._work[5]);
				_RPG_STRING_DRAW(0, tp, tcbNow._work[2]+1, 0, tcbNow._work[1]+63+14, 0xffffff, 114, 126);
						
				RPG_BinarySprite(0, tp, tcbNow._work[2], 0, 2, 182, 89, 122);
			}
			tcbNow.md = 472;
			tcbNow.lp = 0;
		}	
		break;
	case 474:
		{
			if(tcbNow._work[1] == 5) {}
		}
		break;
	default:
		break;
	}
	}

	/*
	 * Runs the enemy side of a gauge-based battle as one switch over case numbers, stepped through by
	 * per-enemy TCBs. Case 305 builds the enemy group from the binary tables and makes one TCB per
	 * enemy at 313. Each of those then cycles through filling its gauge (317), choosing an action
	 * (319), queueing (324/325), a normal attack or a special, and the end-of-turn reset (366), which
	 * returns to 317. Per-enemy values live in tcbNow._work, while the static arrays carry HP, gauges,
	 * sprite data and display numbers between enemies, the party side and the drawing code. Specials
	 * run in a second TCB made in case 344, which reports back through iPlayItemEnd; defeated enemies
	 * pass through 307–311 to add rewards and a possible drop.
	 */

	// Enemy-side battle state machine: sets up the enemy group, fills each
	// enemy's action gauge, picks and runs its action and handles deaths.
	public void RpgBattleEnemy(int md) {
		switch (md) {
		// set up the enemies of the current battle group
		case 305:
			// Group row iBattleGroupNo: column 2 is the enemy count, columns 3 up are enemy ids,
			// column 13 is the background number, and columns 12 and 10 set battle flag bits 0x10
			// and 0x2000.
			iBattleEventNo = Table_GetValue(0, pBinaryData[4], 2,
					iBattleGroupNo, 13);
			iBattleEventNo = 0;
			if (Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 12) != 0) {
				iBattleFlag |= 0x10;
			}
			iBtlEnCnt = Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 2);
			iBattleBackNo = Table_GetValue(0, pBinaryData[4], 2,
					iBattleGroupNo, 13);
			if (Table_GetValue(0, pBinaryData[4], 2, iBattleGroupNo, 10) != 0) {
				iBattleFlag |= 0x2000;
			}

			// Enemy i goes into status slot i + 7, so the first enemy is slot 7. The sprite arrays
			// and iBattleStatusFrame use the same index.
			for (int i = 0; i < iBtlEnCnt; i++) {
				int bufNo = i + 7;
				RPG_Special_FrameClear(0, bufNo);
				iStatus[5][bufNo] = 0;
				iStatus[0][bufNo] = Table_GetValue(0, pBinaryData[4], 2,
						iBattleGroupNo, i + 3);

				iStatus[7][bufNo] = bufNo;
				// The starting gauge is 0 when the party strikes first, enemy column 21 on a back
				// attack and column 22 otherwise, so enemies can start partway to acting.
				if (bBattleFirstAttack) {
					iStatus[4][bufNo] = 0;
				} else if (bBattleBackAttack) {
					iStatus[4][bufNo] = Table_GetValue(0, pBinaryData[4], 1,
							iStatus[0][bufNo], 21);
				} else {
					iStatus[4][bufNo] = Table_GetValue(0, pBinaryData[4], 1,
							iStatus[0][bufNo], 22);
				}
				// The burst gauge starts at 1, not 0.
				iStatus[3][bufNo] = 1;

				iStatus[1][bufNo] = RPG_Status_GetHPMax(0, 1, bufNo);
				iStatus[2][bufNo] = RPG_Status_GetMPMax(0, 1, bufNo);

				iBattleSpriteNo[bufNo] = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][bufNo], 2);
				// Each enemy gets its own sprite keys, spaced 1 apart for TP and 4 apart for OP;
				// case 311 later passes the same TP key to _TKilx.
				iBattleSpriteTP[bufNo] = 459776 + bufNo;
				iBattleSpriteOP[bufNo] = 262192 + bufNo * 4;
				iBattleSpriteX[bufNo] = RPG_Status_GetXPos(0, 1, i);
				iBattleSpriteY[bufNo] = RPG_Status_GetYPos(0, 1, i);

				RPG_EnemySprite(0, iBattleSpriteTP[bufNo],
						iBattleSpriteOP[bufNo], iBattleSpriteNo[bufNo], 2,
						bufNo, iStatus[7][bufNo], iBattleSpriteX[bufNo],
						iBattleSpriteY[bufNo]);
				// The per-enemy TCB starts at case 313 with _work[1] as the sprite index and
				// _work[2] as the status slot. For enemies both equal bufNo, and later cases read
				// them separately.
				TCB t = _TaskMake(313, 459264 + bufNo);
				t._work[1] = bufNo;
				t._work[2] = iStatus[7][bufNo];

			}

			// Background column 4 picks the source: zero draws from background table 6, non-zero
			// uses binary sprite 217.
			if (Table_GetValue(0, pBinaryData[4], 6, iBattleBackNo, 4) == 0) {
				TableSpriteBase(0, 459008, 262160, 4, 6, iBattleBackNo, 0, 0,
						0, 16384);
			} else {
				RPG_BinarySprite(0, 459008, 262160, 0, 2, 217, 0, 0);
			}

			_TKill();
			break;

		// Waits for sprite flag 0x4000 on this enemy before giving out rewards.
		case 307:
			if ((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000) != 0) {
				tcbNow.md = 308;
				tcbNow.lp = 0;
			}
			break;
		case 308:
			tcbNow.md = 309;
			tcbNow.lp = 0;
			// Game is called at once with the new case number, so the reward step does not wait a
			// further pass.
			Game(tcbNow.md);
			break;
		// rewards and item drop of a defeated enemy
		case 309: {

			// Enemy columns 25, 26 and 27 are added to money, experience and the CExp total;
			// column 28 is the drop chance in percent.
			iBattleMoney += Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[1]], 25);
			iBattleExp += Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[1]], 26);
			iBattleCExp += Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[1]], 27);

			int par = Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[1]], 28);
			if (par > 0) {
				// The masked value modulo 100 gives 0–99, so a chance of 30 passes for 30 of the
				// 100 residues. A drop is stored only while the count is still 0, so at most one
				// item is kept until something else resets the counter.
				if (((AndroidGLView.rand.nextInt() & 0x7fff) % 100) < par) {
					if (iRpgDropItemCnt == 0) {
						iRpgDropType[iRpgDropItemCnt] = Table_GetValue(0,
								pBinaryData[4], 1,
								iStatus[0][tcbNow._work[1]], 29);
						iRpgDropItem[iRpgDropItemCnt] = Table_GetValue(0,
								pBinaryData[4], 1,
								iStatus[0][tcbNow._work[1]], 30);
						iRpgDropItemCnt++;
					}
				}
			}

			tcbNow.md = 310;
			tcbNow.lp = 0;
			break;
		}
		case 310:
			tcbNow.md = 311;
			tcbNow.lp = 0;
			break;
		case 311:
			_TKilx(459776 + tcbNow._work[1], 459776 + tcbNow._work[1]);
			tcbNow.md = 312;
			tcbNow.lp = 0;
			break;

		case 313:
			// Status bit 0x200 sends the enemy to 314; every other enemy begins filling its gauge
			// at 317.
			if ((iStatus[5][tcbNow._work[2]] & 0x200) != 0) {
				tcbNow.md = 314;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 317;
				tcbNow.lp = 0;
			}
			break;
		case 315:
			_TLoop(10, 316);
			break;
		case 316:
			// An enemy at or below 0 HP has its status set to exactly 4096, replacing all other
			// bits. It gets a new TCB at 307 carrying the same _work[1] and _work[2].
			if (iStatus[1][tcbNow._work[2]] <= 0) {
				iStatus[5][tcbNow._work[2]] = 4096;
				TCB t = _TaskMake(307, 459264 + tcbNow._work[2]);
				t._work[1] = tcbNow._work[1];
				t._work[2] = tcbNow._work[2];
				_TKill();

			} else {
				tcbNow.md = 317;
				tcbNow.lp = 0;
			}
			break;
		// fill the action gauge until the enemy may act
		case 317:
			// Battle flag bit 4 stops every gauge; bit 2 also stops filling and, in case 325,
			// blocks starting a turn.
			if ((iBattleFlag & 4) == 0) {
				if (iStatus[4][tcbNow._work[2]] < RPG_Status_GetTimerMax(0, 1,
						tcbNow._work[2])) {
					if ((iBattleFlag & 2) == 0) {
						if (_RPGBATTLE_ACTION_CHECK_ENEMY(0) == 0) {
							iStatus[4][tcbNow._work[2]] += RPG_Status_GetSpeed(
									0, 1, tcbNow._work[2]);
							// While frame counter 14 of this enemy is positive, a full gauge wraps
							// back to 0. The gauge therefore stays below the maximum and never
							// reaches the act branch. The frame counters advance only when the
							// gauge wraps.
							if (iBattleStatusFrame[tcbNow._work[2]][14] > 0) {
								if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(
										0, 1, tcbNow._work[2])) {
									iStatus[4][tcbNow._work[2]] = 0;
									RPG_Special_FrameCount(0, tcbNow._work[2]);
								}
							} else {
								// Otherwise the gauge is clamped to the maximum. The next pass
								// then finds it not below the maximum, marks the enemy busy with
								// 0x100000 and moves on to 318.
								if (iStatus[4][tcbNow._work[2]] >= RPG_Status_GetTimerMax(
										0, 1, tcbNow._work[2])) {
									iStatus[4][tcbNow._work[2]] = RPG_Status_GetTimerMax(
											0, 1, tcbNow._work[2]);
								}
								RPG_Special_FrameCount(0, tcbNow._work[2]);
							}
						}
					}
				} else {

					iStatus[5][tcbNow._work[2]] |= 0x100000;
					tcbNow.md = 318;
					tcbNow.lp = 0;
				}
			}
			break;
		case 318:
			if (iStatus[3][tcbNow._work[2]] >= RPG_Status_GetBurstMax(0, 1,
					tcbNow._work[2])) {
				tcbNow.md = 319;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 319;
				tcbNow.lp = 0;
			}
			break;

		// choose between a normal attack and a special depending on HP
		case 319: {
			int _cmd = 3;

			int HPMAX = RPG_Status_GetHPMax(0, 1, tcbNow._work[2]);
			// The HP percentage is computed in fixed point with 7 fractional bits and then
			// truncated. For example, 50 of 200 HP gives (6400/200)=32, then 3200, then 25. With 1
			// of 300 HP, 128/300 is already 0, so it gives 0.
			int hppar = (((iStatus[1][tcbNow._work[2]] << 7) / HPMAX) * 100) >> 7;

			// Two action rows are read from enemy columns 34–36 and 42–43. A row is tried only
			// when its threshold par is at or above the current HP percentage, so a low-HP row can
			// wait until the enemy is hurt.
			for (int i = 0; i < 2; i++) {
				int type = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][tcbNow._work[2]], i * 3 + 34);
				int val = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][tcbNow._work[2]], i * 3 + 35);
				int par = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][tcbNow._work[2]], i * 3 + 36);
				int no = Table_GetValue(0, pBinaryData[4], 1,
						iStatus[0][tcbNow._work[2]], i + 42);
				// Gives 0–100. A type 1 row with val 50 therefore fires for 50 of the 101 values,
				// and a val of 101 or more always fires.
				int cmnpar = ((AndroidGLView.rand.nextInt() & 0x7fff) % 101);
				if (par >= hppar) {
					if (type == 1) {
						if (cmnpar < val) {
							tcbNow._work[18] = no;
							_cmd = 1;
							break;
						}
					} else if (type == 2) {
						if (RPG_Status_GetBurstMax(0, 1, tcbNow._work[2]) <= iStatus[3][tcbNow._work[2]]) {
							iStatus[3][tcbNow._work[2]] = 0;
							tcbNow._work[18] = no;
							_cmd = 1;
							break;
						}
					}
				}
			}

			// Only _cmd 1 (special, _work[20] = 1) and the default 3 (normal attack, _work[20] =
			// 4) are produced above. Case 325 sends both to target selection at 327.
			switch (_cmd) {
			case 0:
				tcbNow.md = 320;
				tcbNow.lp = 0;
				tcbNow._work[20] = 0;
				break;
			case 1:
				tcbNow.md = 322;
				tcbNow.lp = 0;
				tcbNow._work[20] = 1;
				break;

			case 2:
				tcbNow.md = 323;
				tcbNow.lp = 0;
				tcbNow._work[20] = 2;
				break;
			case 3:

				tcbNow.md = 321;
				tcbNow.lp = 0;
				tcbNow._work[20] = 4;
				break;
			default:
				break;
			}
			break;
		}

		case 320:
			tcbNow.md = 324;
			tcbNow.lp = 0;
			break;
		case 321:
			tcbNow.md = 324;
			tcbNow.lp = 0;
			break;

		case 322:

			tcbNow.md = 324;
			tcbNow.lp = 0;
			break;

		case 323:

			tcbNow.md = 324;
			tcbNow.lp = 0;
			break;

		// queue this enemy for its turn
		case 324:
			// Appends this enemy's slot to the turn queue; the enemy then waits in 325 until it
			// reaches the front.
			iBattleNextActiveNoE[iBattleActiveLastIndexE] = tcbNow._work[2];
			iBattleActiveLastIndexE++;

			tcbNow.md = 325;
			tcbNow.lp = 0;
			break;

		case 325:
			if ((iBattleFlag & 2) == 0) {

				// The turn starts only when this enemy heads the queue, no other actor holds
				// battle flag 0x100000, and the party check returns less than iPartyCnt. Case 366
				// clears both 0x100000 bits set here.
				if (iBattleNextActiveNoE[0] == tcbNow._work[2]) {
					if ((iBattleFlag & 0x100000) == 0) {
						if (_RPGBATTLE_DEATH_CHECK_PARTY(0) < iPartyCnt) {

							iStatus[5][tcbNow._work[2]] &= ~0x100;
							iStatus[5][tcbNow._work[2]] |= 0x100000;
							iBattleFlag |= 0x100000;

							switch (tcbNow._work[20]) {
							case 0:
								tcbNow.md = 326;
								tcbNow.lp = 0;
								break;
							case 1:
								tcbNow.md = 327;
								tcbNow.lp = 0;
								break;

							case 2:
								tcbNow.md = 366;
								tcbNow.lp = 0;
								break;
							case 4:
								tcbNow.md = 327;
								tcbNow.lp = 0;
								break;
							}
						}
					}
				}

			}
			break;

		case 326:

			iStatus[5][tcbNow._work[2]] |= 0x100;
			tcbNow.md = 366;
			tcbNow.lp = 0;
			break;

		// pick a living party member as target, starting at a random slot
		case 327: {
			tcbNow._work[10] = -1;
			// Picks a random start slot from 0 to 2: for example 17456 % 3000 = 2456, and /1000
			// gives 2. The slots are then tried in the order 2, 0, 1, and the first one holding a
			// living member is chosen.
			int _cmd = AndroidGLView.rand.nextInt() & 0x7fff;
			_cmd = ((_cmd % 3000) / 1000);
			for (int i = 0; i < 3; i++) {
				int index = _cmd + i;
				index %= 3;
				int ch = iStatus[7][index];
				if (ch >= 0) {
					if (_RPGBATTLE_DEATH_CHECK(0, ch) == 0) {
						tcbNow._work[10] = index;
						break;
					}
				}
			}
			// When no slot qualifies, the enemy skips straight to the end of its turn.
			if (tcbNow._work[10] == -1) {
				tcbNow.md = 341;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 328;
				tcbNow.lp = 0;
			}
			break;
		}

		case 328:
			tcbNow._work[12] = 0;

			// A zero result from the miss check means a hit (case 330); any other value shows the
			// miss sprite at case 338.
			tcbNow._work[12] = _RPG_MISS_CHECK_ENEMY(0,
					iStatus[7][tcbNow._work[10]], tcbNow._work[2]);
			tcbNow.md = 329;
			tcbNow.lp = 0;
			tcbNow._work[11] = 0;
			break;
		case 329:
			// Counts 8 passes in _work[11] and draws the effect only on the first. A special
			// (_work[20] == 1) then goes on to 342, and the miss result is not used.
			if (tcbNow._work[11] >= 8) {
				if (tcbNow._work[20] == 1) {
					tcbNow.md = 342;
					tcbNow.lp = 0;
				} else if (tcbNow._work[12] == 0) {
					tcbNow.md = 330;
					tcbNow.lp = 0;
				} else {
					tcbNow.md = 338;
					tcbNow.lp = 0;
				}
			} else {
				if (tcbNow._work[11] == 0) {
					int tp = 461824;
					int op = 262272;

					_RPG_EFFECT(0, tp, op, 19,
							iBattleSpriteX[tcbNow._work[1]],
							iBattleSpriteY[tcbNow._work[1]], 1);
				}
				tcbNow._work[11]++;
			}
			break;

		case 330: {
			int tp = 461328;

			int effect = Table_GetValue(0, pBinaryData[4], 1,
					iStatus[0][tcbNow._work[2]], 41);
			_RPG_EFFECT(
					0,
					tp,
					262272,
					effect,
					RPG_Status_GetXPos(0, 0, tcbNow._work[10]),
					RPG_Status_GetYPos(0, 0, tcbNow._work[10]), 1);
			_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[10]);
			tcbNow.md = 331;
			tcbNow.lp = 0;
			break;
		}

		case 331:
			// Waits until iSceneFlag bit 0x20 is clear; cases 347, 356 and 358 wait on the same
			// bit.
			if ((iSceneFlag & 0x20) == 0) {
				tcbNow.md = 333;
				tcbNow.lp = 0;
			}
			break;

		case 332:
			tcbNow.md = 333;
			tcbNow.lp = 0;
			break;

		// apply the damage of a normal attack
		case 333: {
			int eno = iStatus[7][tcbNow._work[10]];
			// The HP number's screen position is the sum of two rows of position table 4: slot + 4
			// and slot + 12.
			int status_x = Table_GetValue(0, pBinaryData[0], 4,
					tcbNow._work[10] + 4, 0);
			int status_y = Table_GetValue(0, pBinaryData[0], 4,
					tcbNow._work[10] + 4, 1);
			int x = Table_GetValue(0, pBinaryData[0], 4,
					tcbNow._work[10] + 12, 0)
					+ status_x;
			int y = Table_GetValue(0, pBinaryData[0], 4,
					tcbNow._work[10] + 12, 1)
					+ status_y;
			int damege = _RPG_CAL_ATTACK_ENEMY(0, eno, tcbNow._work[2]);
			// HP is clamped at 0 so the displayed value and the later death check never see a
			// negative amount.
			iStatus[1][eno] -= damege;
			if (iStatus[1][eno] < 0) {
				iStatus[1][eno] = 0;
			}
			SceneValue[tcbNow._work[10] + 65] = iStatus[1][eno];
			_RPG_HP_DRAW(0, eno, 467200 + (eno << 1), 262336,
					1, tcbNow._work[10] + 65, 1000, 0,
					x, y, 0, 0, 9);
			// The damage taken feeds the victim's burst gauge, and the new gauge value is copied
			// into SceneValue for display.
			RPG_BurstGage(0, damege, eno);
			SceneValue[tcbNow._work[10] + 75] = iStatus[3][eno];

			_TKilx(461824, 462079);
			// _work[4] carries the damage amount, and the X position is offset 18 to the left of
			// the target.
			TCB t = _TaskMake(698, 461824);
			t._work[0] = 262336;
			t._work[1] = RPG_Status_GetXPos(0, 0, tcbNow._work[10]) - 18;
			t._work[2] = RPG_Status_GetYPos(0, 0, tcbNow._work[10]);
			t._work[3] = 0;
			t._work[4] = damege;
			t._work[5] = 1000;
			t._work[6] = 1;
			t._work[7] = 1;
			t._work[8] = 0;
			t._work[9] = 9;
			tcbNow.md = 334;
			tcbNow.lp = 0;
			break;
		}
		case 334:
			_TLoop(10, 335);
			break;
		case 335: {
			int eno = iStatus[7][tcbNow._work[10]];
			// A member left at 0 HP goes through the player death handling; otherwise the member's
			// drawing is reset before the turn ends.
			if (iStatus[1][eno] <= 0) {
				_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[10]);
				tcbNow.md = 336;
				tcbNow.lp = 0;
			} else {
				_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[10], eno);
				tcbNow.md = 337;
				tcbNow.lp = 0;
			}
			_TKilx(461824, 462079);
			break;
		}
		case 336:
			_TLoop(5, 337);
			break;
		case 337:
			_TLoop(10, 341);
			break;
		// the attack missed
		case 338:
			RPG_BinarySprite(0, 461824, 262336, 0, 2, 29,
					iBattleSpriteX[tcbNow._work[10]],
					iBattleSpriteY[tcbNow._work[10]]);

			tcbNow.md = 339;
			tcbNow.lp = 0;
			break;
		case 339:
			_TLoop(10, 340);
			break;

		case 340:
			_TKilx(461824, 462079);

			tcbNow.md = 341;
			tcbNow.lp = 0;
			break;

		case 341:
			tcbNow.md = 366;
			tcbNow.lp = 0;
			break;

		// show the name of the special
		case 342: {
			// Special column 20 stores the name string index plus one, so 0 means no name is shown
			// and a value of 3 shows string 2.
			int magic_name = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[18], 20) - 1;
			if (magic_name >= 0) {
				Table_String(0, 462592, 262357, 12, 216, 16777215, 6, 10,
						magic_name, 0);
				RPG_BinarySprite(0, 462592, 262356, 0, 2, 216, 0, 0);
			}

			tcbNow.md = 344;
			tcbNow.lp = 0;
			break;
		}

		case 343:
			tcbNow.md = 344;
			tcbNow.lp = 0;
			break;

		// start the special task matching its range
		case 344: {
			// Range 0 and 3 use the single-target case 346, range 1 the per-target case 353, and
			// range 2 the shared-effect case 357. A magic_object of 0 sets _work[3] to 1, so
			// targets are enemy slots; any other value sets 0, so targets are party slots.
			int magic_range = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[18], 3);
			int magic_object = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[18], 4);
			// iPlayItemEnd is cleared before the special TCB is made. Case 345 then waits until
			// that TCB's case 352 or 364 sets it back to 1.
			iPlayItemEnd = 0;

			switch (magic_range) {

			case 0:
				if (magic_object == 0) {
					TCB t = _TaskMake(346, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
					t._work[5] = 0;
				} else {
					TCB t = _TaskMake(346, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 0;
					t._work[5] = 0;
				}
				break;
			case 1:
				if (magic_object == 0) {
					TCB t = _TaskMake(353, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
					t._work[5] = 0;
				} else {
					TCB t = _TaskMake(353, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 0;
					t._work[5] = 0;
				}
				break;
			case 2:
				if (magic_object == 0) {
					TCB t = _TaskMake(357, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
					t._work[5] = 0;
				} else {
					TCB t = _TaskMake(357, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 0;
					t._work[5] = 0;
				}
				break;
			case 3:
				if (magic_object == 0) {
					TCB t = _TaskMake(346, tcbNow.prio);
					t._work[0] = tcbNow._work[18];
					t._work[1] = tcbNow._work[10];
					t._work[2] = tcbNow._work[2];
					t._work[3] = 1;
					t._work[5] = 0;
				}
				break;
			}
			tcbNow.md = 345;
			tcbNow.lp = 0;
			break;
		}

		case 345:

			if (iPlayItemEnd != 0) {
				_TKilx(462592, 462607);
				tcbNow.md = 366;
				tcbNow.lp = 0;
			}
			break;

		// special on a single target
		case 346: {
			// For party targets _work[20] is the party slot and _work[21] the character number
			// from row 7. For enemy targets both are the enemy index plus 7.
			if (tcbNow._work[3] == 0) {
				tcbNow._work[20] = tcbNow._work[1];
				tcbNow._work[21] = iStatus[7][tcbNow._work[1]];
			} else {
				tcbNow._work[20] = tcbNow._work[1] + 7;
				tcbNow._work[21] = tcbNow._work[1] + 7;
			}
			// Special column 5 decides whether damage is dealt. When it is 0, no shake is played
			// and case 347 skips straight to 351.
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 5);
			int magic_effect = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 8);
			_RPG_EFFECT(0, 461824, 262272,
					magic_effect,
					RPG_Status_GetXPos(0, tcbNow._work[3],
							tcbNow._work[1]),
					RPG_Status_GetYPos(0, tcbNow._work[3],
							tcbNow._work[1]), 1);
			if (tcbNow._work[19] > 0) {
				if (tcbNow._work[3] == 0) {
					_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
				} else {
					_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
				}
			}

			tcbNow.md = 347;
			tcbNow.lp = 0;
			break;
		}
		case 347:
			if ((iSceneFlag & 0x20) == 0) {
				if (tcbNow._work[19] > 0) {
					int damage = 0;
					int eno = tcbNow._work[21];
					// Damage to a party member comes from _RPG_CAL_SPECIAL_ENEMY and also raises
					// that member's burst gauge. Damage to an enemy comes from
					// _RPG_CAL_SKILL_PARTY with the caster as the first argument.
					if (tcbNow._work[3] == 0) {
						damage = _RPG_CAL_SPECIAL_ENEMY(0, eno,
								tcbNow._work[2], tcbNow._work[0]);
						RPG_BurstGage(0, damage, eno);
					} else {
						damage = _RPG_CAL_SKILL_PARTY(0,
								tcbNow._work[2], eno, tcbNow._work[0]);
					}

					_TKilx(461824, 462079);
					TCB t = _TaskMake(698, 461824);
					t._work[0] = 262336;
					t._work[1] = RPG_Status_GetXPos(
							0, tcbNow._work[3], tcbNow._work[1])
							- 18;
					t._work[2] = RPG_Status_GetYPos(
							0, tcbNow._work[3], tcbNow._work[1]);
					t._work[3] = 0;
					t._work[4] = damage;
					t._work[5] = 1000;
					t._work[6] = 1;
					t._work[7] = 1;
					t._work[8] = 0;
					t._work[9] = 9;

					iStatus[1][eno] -= damage;
					if (iStatus[1][eno] < 0) {
						iStatus[1][eno] = 0;
					}
					// Party HP is redrawn at its table position and mirrored into SceneValue 65+
					// and 75+. Enemy HP only updates SceneValue 83 plus the enemy index.
					if (tcbNow._work[3] == 0) {
						int status_x = Table_GetValue(
								0,
								pBinaryData[0],
								4,
								tcbNow._work[1] + 4,
								0);
						int status_y = Table_GetValue(
								0,
								pBinaryData[0],
								4,
								tcbNow._work[1] + 4,
								1);
						int x = Table_GetValue(
								0,
								pBinaryData[0],
								4,
								tcbNow._work[1] + 12,
								0)
								+ status_x;
						int y = Table_GetValue(
								0,
								pBinaryData[0],
								4,
								tcbNow._work[1] + 12,
								1)
								+ status_y;

						_RPG_HP_DRAW(0, eno, 467200 + (eno << 1),
								262336, 1, tcbNow._work[1] + 65, 1000,
								0, x, y,
								0,
								0,
								9);
						SceneValue[tcbNow._work[1] + 65] = iStatus[1][eno];

						SceneValue[tcbNow._work[1] + 75] = iStatus[3][eno];
					} else {
						SceneValue[tcbNow._work[1] + 83] = iStatus[1][eno];
					}

					tcbNow.md = 348;
					tcbNow.lp = 0;
				} else {
					tcbNow.md = 351;
					tcbNow.lp = 0;
				}
			}
			break;

		case 348:
			_TLoop(10, 349);
			break;
		case 349: {
			int eno = tcbNow._work[21];
			if (iStatus[1][eno] <= 0) {
				// A defeated enemy goes to 350 to wait for sprite flag 0x4000 before the special's
				// follow-up; a defeated party member does not wait.
				if (tcbNow._work[3] == 0) {
					_RPGBATTLE_DEATH_PLAYER(0, tcbNow._work[20]);
					tcbNow.md = 351;
					tcbNow.lp = 0;
				} else {

					_RPGBATTLE_DEATH_ENEMY(0, eno);
					tcbNow.md = 350;
					tcbNow.lp = 0;
				}
			} else {
				tcbNow.md = 351;
				tcbNow.lp = 0;
			}
			break;
		}

		case 350:
			if ((iBattleSpriteFlag[tcbNow._work[21]] & 0x4000) != 0) {
				tcbNow.md = 351;
				tcbNow.lp = 0;
			}
			break;

		case 351:
			// iSpecialEnd is cleared before RPG_SpecialSet; case 352 finishes only once it reads
			// 0.
			iSpecialEnd = 0;
			RPG_SpecialSet(0, 461824, 262336, tcbNow._work[20],
					tcbNow._work[21], 0, 2, tcbNow._work[0]);
			tcbNow.md = 352;
			tcbNow.lp = 0;
			break;

		case 352:
			if (iSpecialEnd == 0) {
				if (tcbNow._work[3] == 0) {
					_RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1],
							tcbNow._work[21]);
				}
				// Setting iPlayItemEnd releases the attacking enemy waiting in case 345, and this
				// special TCB then ends.
				iPlayItemEnd = 1;
				_TKill();
			}
			break;

		// special on every target, one effect per target
		case 353:
			tcbNow._work[1] = 0;
			if (tcbNow._work[3] == 0) {
				// _work[18] is the number of targets to visit: 5 party slots, or iBtlEnCnt
				// enemies. _work[1] counts through them from 0.
				tcbNow._work[18] = 5;
			} else {
				tcbNow._work[18] = iBtlEnCnt;
			}
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 5);
			tcbNow.md = 354;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;
		case 354:
			if (tcbNow._work[3] == 0) {
				tcbNow._work[20] = tcbNow._work[1];
				tcbNow._work[21] = iStatus[7][tcbNow._work[1]];
			} else {
				tcbNow._work[20] = tcbNow._work[1] + 7;
				tcbNow._work[21] = tcbNow._work[1] + 7;
			}
			// Empty party slots have a negative character number and are skipped without any
			// effect.
			if(tcbNow._work[21]<0)
			{
				tcbNow.md = 356;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}
			tcbNow.md = 355;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;
		case 355: {
			if (_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21]) != 0) {
				tcbNow.md = 356;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;
			}

			int magic_effect = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 8);
			_RPG_EFFECT(0, 461824, 262272,
					magic_effect,
					RPG_Status_GetXPos(0, tcbNow._work[3],
							tcbNow._work[1]),
					RPG_Status_GetYPos(0, tcbNow._work[3],
							tcbNow._work[1]), 1);
			if (tcbNow._work[19] > 0) {
				if (tcbNow._work[3] == 0) {
					_RPGBATTLE_BURU_PLAYER(0, tcbNow._work[20]);
				} else {
					_RPGBATTLE_BURU_ENEMY(0, tcbNow._work[20]);
				}
			}

			tcbNow.md = 356;
			tcbNow.lp = 0;
			break;
		}

		case 356:
			// Moves to the next target only after the current effect clears bit 0x20. After the
			// last target, damage for all of them is applied together in 359.
			if ((iSceneFlag & 0x20) == 0) {
				tcbNow._work[1]++;
				if (tcbNow._work[1] < tcbNow._work[18]) {
					tcbNow.md = 354;
					tcbNow.lp = 0;
					Game(tcbNow.md);
				} else {
					tcbNow.md = 359;
					tcbNow.lp = 0;
				}
			}
			break;

		// special on every target with a single shared effect
		case 357: {
			int magic_effect = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 8);
			if (tcbNow._work[3] == 0) {
				tcbNow._work[18] = 5;
			} else {
				tcbNow._work[18] = iBtlEnCnt;
			}
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 5);
			// Plays one effect at position 0,0 for the whole side, then shakes every living target
			// when the special deals damage.
			_RPG_EFFECT(0, 461824, 262272, magic_effect, 0, 0, 1);
			if (tcbNow._work[19] > 0) {
				for (int i = 0; i < tcbNow._work[18]; i++) {
					if (tcbNow._work[3] == 0) {
						if (iStatus[7][i] >= 0
								&& _RPGBATTLE_DEATH_CHECK(0, iStatus[7][i]) == 0) {
							_RPGBATTLE_BURU_PLAYER(0, i);
						}
					} else if (_RPGBATTLE_DEATH_CHECK(0, i + 7) == 0) {
						_RPGBATTLE_BURU_ENEMY(0, i + 7);
					}
				}
			}
			tcbNow.md = 358;
			tcbNow.lp = 0;
			break;
		}

		case 358:
			if ((iSceneFlag & 0x20) == 0) {
				tcbNow.md = 359;
				tcbNow.lp = 0;
			}
			break;

		// apply the damage of a special to every living target
		case 359: {
			int tp = 461824;
			// Clears the full range of 256 keys before making the damage-number TCBs. Each target
			// uses tp + i*4, so target 2 uses 461832 and the keys stay apart.
			_TKilx(tp, tp + 255);
			tcbNow._work[19] = Table_GetValue(0, pBinaryData[4], 5,
					tcbNow._work[0], 5);
			if (tcbNow._work[19] > 0) {
				int num = 0;
				for (int i = 0; i < tcbNow._work[18]; i++) {
					if (tcbNow._work[3] == 0) {
						tcbNow._work[20] = i;
						tcbNow._work[21] = iStatus[7][i];
					} else {
						tcbNow._work[20] = i + 7;
						tcbNow._work[21] = i + 7;
					}
					if(tcbNow._work[21]>=0)
					{
						if (_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[21]) == 0) {
							int damage = 0;

							if (tcbNow._work[3] == 0) {
								damage = _RPG_CAL_SPECIAL_ENEMY(0, tcbNow._work[21], tcbNow._work[2], tcbNow._work[0]);
								RPG_BurstGage(0, damage, tcbNow._work[21]);
							} else {
								damage = _RPG_CAL_SKILL_PARTY(0, tcbNow._work[2], tcbNow._work[21], tcbNow._work[0]);
							}

							TCB t = _TaskMake(698, tp + (i << 2));
							t._work[0] = 262336;
							t._work[1] = RPG_Status_GetXPos(0,
									tcbNow._work[3], i)
									- 18;
							t._work[2] = RPG_Status_GetYPos(0,
									tcbNow._work[3], i);
							t._work[3] = 0;
							t._work[4] = damage;
							t._work[5] = 1000;
							t._work[6] = 1;
							t._work[7] = 1;
							t._work[8] = 0;
							t._work[9] = 9;

							iStatus[1][tcbNow._work[21]] -= damage;
							if (iStatus[1][tcbNow._work[21]] < 0) {
								iStatus[1][tcbNow._work[21]] = 0;
							}
							if (tcbNow._work[3] == 0) {
								int status_x = Table_GetValue(0,
										pBinaryData[0], 4, i + 4, 0);
								int status_y = Table_GetValue(0,
										pBinaryData[0], 4, i + 4, 1);
								int x = Table_GetValue(0,
										pBinaryData[0], 4, i + 12, 0)
										+ status_x;
								int y = Table_GetValue(0,
										pBinaryData[0], 4, i + 12, 1)
										+ status_y;

								_RPG_HP_DRAW(0, tcbNow._work[21], 467200
										+ (tcbNow._work[21] << 1), 262336,
										1, i + 65, 1000,
										0, x, y, 0,
										0, 9);

								SceneValue[i + 65] = iStatus[1][tcbNow._work[21]];

								SceneValue[i + 75] = iStatus[3][tcbNow._work[21]];
							} else {
								SceneValue[i + 83] = iStatus[1][tcbNow._work[21]];
							}
							num++;
						}
					}

				}
				tcbNow.md = 360;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 363;
				tcbNow.lp = 0;
			}
			break;
		}
		case 360:
			_TLoop(10, 361);
			break;

		case 361: {
			int num = 0;
			for (int i = 0; i < tcbNow._work[18]; i++) {
				int eno = -1;
				if (tcbNow._work[3] == 0) {
					eno = iStatus[7][i];
				} else {
					eno = i + 7;
				}
				if(eno>=0)
				{
					if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
						// Counts targets that passed the death check but now have 0 HP, and runs
						// the death handling for them. Only enemy deaths lead to the wait in 362.
						if (iStatus[1][eno] <= 0) {
							if (tcbNow._work[3] == 0) {
								_RPGBATTLE_DEATH_PLAYER(0, i);
							} else {
								_RPGBATTLE_DEATH_ENEMY(0, eno);
							}
							num++;
						}
					}
				}

			}
			if (num != 0 && tcbNow._work[3] != 0) {
				tcbNow.md = 362;
				tcbNow.lp = 0;
			} else {
				tcbNow.md = 363;
				tcbNow.lp = 0;
			}
			break;
		}
		// wait until every dying enemy has finished its death animation
		case 362: {
			int num = 0;
			for (int i = 0; i < tcbNow._work[18]; i++) {
				int eno = i + 7;
				// Keeps waiting while any enemy that still passes the death check has not yet set
				// sprite flag 0x4000.
				if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
					if ((iBattleSpriteFlag[eno] & 0x4000) == 0) {
						num = 1;
						break;
					}
				}
			}
			if (num == 0) {
				tcbNow.md = 363;
				tcbNow.lp = 0;
			}
			break;
		}
		case 363: {
			int tp = 461824;
			iSpecialEnd = 0;
			for (int i = 0; i < tcbNow._work[18]; i++) {
				int no = -1;
				int eno = -1;
				if (tcbNow._work[3] == 0) {
					no = i;
					eno = iStatus[7][i];
				} else {
					no = i + 7;
					eno = i + 7;
				}
				if(eno>=0)
				{
					// Follow-up specials go only to targets still above 0 HP, each at a TP key 15
					// higher than the last.
					if( iStatus[1][eno] > 0)
					{
						RPG_SpecialSet(0, tp, 262336, no,
								eno, 0, 2, tcbNow._work[0]);
						tp += 15;
					}

				}

			}
			tcbNow.md = 364;
			tcbNow.lp = 0;
			break;
		}

		case 364:
			if (tcbNow._work[3] == 0) {
				for (int i = 0; i < 5; i++) {
					if (iStatus[7][i] >= 0) {
						_RPGBATTLE_PLAYER_DRAW_INIT(0, i, iStatus[7][i]);
					}
				}
			}
			iPlayItemEnd = 1;
			_TKill();
			break;

		// end of the turn: drop this enemy from the queue and reset its gauge
		case 366: {
			int i;
			// Removes the head of the queue by shifting left. For example, [8,9,10] with length 3
			// becomes [9,10,-1] with length 2. This relies on case 325 having started the turn
			// only when this enemy was at index 0.
			for (i = 0; i < iBattleActiveLastIndexE - 1; i++) {
				iBattleNextActiveNoE[i] = iBattleNextActiveNoE[i + 1];
			}
			iBattleNextActiveNoE[i] = -1;
			iBattleActiveLastIndexE--;
			_TKilx(480000, 480255);
			iBattleFlag &= ~0x100000;
			iStatus[5][tcbNow._work[2]] &= ~0x100000;
			// Empties the gauge and clears both busy bits, so the next actor may start and this
			// enemy fills from 0 again at 317.
			iStatus[4][tcbNow._work[2]] = 0;
			tcbNow.md = 317;
			tcbNow.lp = 0;
			break;
		}
		}
	}

	/*
	 * Plays out a battle spell as a chain of numbered steps, where the case number is md and every
	 * step that advances writes the next case into tcbNow.md and zeroes tcbNow.lp. The caster's steps
	 * (381 to 384, then 416) show the name and pose, read the spell's range and target columns, and
	 * spawn one child task. That child uses 385 for a single target, 392 for one target at a time, 397
	 * for all targets at once, or 405 for random draws. Each child lowers HP in iStatus[1], copies HP
	 * into SceneValue, starts number and death displays, and ends by setting iPlayItemEnd to 1 and
	 * calling _TKill. The caster waits for that flag before deducting the spell cost. Steps hold on
	 * iSceneFlag bit 0x20, sprite flag bit 0x4000 and the static flags iPlayItemEnd and iSpecialEnd.
	 */

	/**
	 * For the caster, _work[1] indexes the sprite arrays, _work[2] the iStatus column, _work[10]
	 * the chosen target and _work[18] the spell row. Children receive these values in _work[0] to
	 * _work[3].
	 */
	public void RpgBattleMagic(int md)
	{
		int no;
		
		switch(md){
		case(381):								//魔法入口情報の保存
			//	プレイヤーのポーズ設定
			RPG_PlayerSprite(0,iBattleSpriteTP[tcbNow._work[1]],
								iBattleSpriteOP[tcbNow._work[1]],0,1,
								tcbNow._work[2]+30,tcbNow._work[1],tcbNow._work[2],iBattleSpriteX[tcbNow._work[1]],
								iBattleSpriteY[tcbNow._work[1]]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],false);
			_RPG_EFFECT(0, 461824, 262272,			//メッセージＥＦＦＥＣＴ
						10,
						RPG_Status_GetXPos(0,0,tcbNow._work[1]),
						RPG_Status_GetYPos(0,0,tcbNow._work[1]),1);

			// The string row is _work[18]-1, while the table lookups in 383 use _work[18] itself.
			Table_String(0,462592, 262357,
										12, 216, 16777215,6, 5, tcbNow._work[18]-1, 0);

			//	名前を表示するスプライトを発生させる
			RPG_BinarySprite(0,462592,
							262356,
							0,2,216,0,0);

			//	タスクモードをコール用からプレイヤーのデモ処理に変更する
			tcbNow.md = 382;
			tcbNow.lp = 0;

			break;

		case(382):
			// Needs both the scene flag clear and the caster sprite's 0x4000 bit set; until then
			// the case is entered again with nothing changed.
			if((iSceneFlag & 0x20)==0)
				if((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000)!=0)
				{
					_TKilx(462592,462592);		/* 発生させた名前のスプライトを停止する */

					tcbNow.md = 383;
					tcbNow.lp = 0;
				}
			break;

		case(383):							//魔法パレットチェック
		{
			int res1;
			res1 = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[18],3));	//効果範囲
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[18],4));		//効果対象
			iPlayItemEnd = 0;
			// Every branch copies the spell row, target and caster index into the child's
			// _work[0..2]. Only the entry case differs, along with _work[3], which is 1 when the
			// target column is 0.
			switch(res1){
			case(0):		//１体単体   tcbNow._work[10]:対象 tcbNow._work[2]:状態
				if(no == 0){
					TCB	tcb;
				  	tcb = _TaskMake(385,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 1;	//味方が敵に魔法をかける場合
						tcb._work[5]				= 0;
				}
				else {
					TCB	tcb;
				  	tcb = _TaskMake(385,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 0;
						tcb._work[5]				= 0;
				}
				break;
			case(1):		//全体（１体ずつ）
				if(no == 0){
					TCB	tcb;
		  			tcb = _TaskMake(392,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 1;	//味方が敵に魔法をかける場合
						tcb._work[5]				= 0;
				}
				else {
					TCB	tcb;
		  			tcb = _TaskMake(392,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 0;
						tcb._work[5]				= 0;
				}
				break;
			case(2):		//全体（同時）
				if(no == 0){
					TCB	tcb;
		  			tcb = _TaskMake(397,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 1;	//味方が敵に魔法をかける場合
						tcb._work[5]				= 0;
				}
				else {
					TCB	tcb;
		  			tcb = _TaskMake(397,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 0;
						tcb._work[5]				= 0;
				}
				break;
			case(3):		//ランダム
				if(no == 0){
					TCB	tcb;
		  			tcb = _TaskMake(405,tcbNow.prio);
					tcb._work[0]				= tcbNow._work[18];
					tcb._work[1]				= tcbNow._work[10];
					tcb._work[2]				= tcbNow._work[2];
					tcb._work[3]				= 1;
					tcb._work[5]				= 0;
				}
				else {
					TCB	tcb;
		  			tcb = _TaskMake(405,tcbNow.prio);
					tcb._work[0]				= tcbNow._work[18];
					tcb._work[1]				= tcbNow._work[10];
					tcb._work[2]				= tcbNow._work[2];
					tcb._work[3]				= 0;
					tcb._work[5]				= 0;
				}
				break;
			default:
				break;
			}
			// The caster moves on to 384 at once and polls iPlayItemEnd there while the child
			// runs.
			tcbNow.md = 384;
			tcbNow.lp = 0;
			break;
		}
		case(384):
			if(iPlayItemEnd!=0){
				//	スキルの消費値を差し引く
				iStatus[2][tcbNow._work[2]] -= Table_GetValue(0,pBinaryData[1],15,tcbNow._work[18],6);
				//セーブ情報を書き換える
				SceneValue[tcbNow._work[1]+70] = iStatus[2][tcbNow._work[2]];
				// Stops the 16 task addresses from 462592, a wider range than the single address
				// stopped in 382.
				_TKilx(462592,462592+15);	//名前のスプライトを停止する
				tcbNow.md = 416;
				tcbNow.lp = 0;
			}
			break;
							//魔法シングルメインループ
		case(385):
			// Side 0 targets a party slot whose status index comes from iStatus[7]. The other side
			// uses slot+7 for both sprite and status, so slot 2 gives 9.
			if(tcbNow._work[3]==0){
				tcbNow._work[20]	= tcbNow._work[1];
				tcbNow._work[21]	= iStatus[7][tcbNow._work[1]];
			}
			else {
				tcbNow._work[20]	= tcbNow._work[1]+7;
				tcbNow._work[21]	= tcbNow._work[1]+7;
			}
			tcbNow._work[19]		= Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5);	//威力
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],8));
			
			_RPG_EFFECT(0, 461824, 262272,no,
							RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[1]),
							RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[1]),1);		//エフェクト作っている

			// Shakes only for positive power; with zero power the effect still plays, but 386
			// skips damage and goes to 390.
			if(tcbNow._work[19]>0)
				if(tcbNow._work[3]==0)
					_RPGBATTLE_BURU_PLAYER(0,tcbNow._work[20]);
				else
					_RPGBATTLE_BURU_ENEMY(0,tcbNow._work[20]);
			tcbNow.md = 386;
			tcbNow.lp = 0;
			break;
		case(386):
			if((iSceneFlag & 0x20)==0){			//ＳＴＯＰＭＥＳ

				if(tcbNow._work[19]>0){
					int	ten;
					no = tcbNow._work[21];
					if(tcbNow._work[3]==0)
					{			//味方側はダメージなし
						ten=0;
					}
					else
					{
						// Damage is computed only on the nonzero side and also passed to
						// RPG_BurstGage with the target's status index.
						ten=_RPG_CAL_SKILL_PARTY(0,tcbNow._work[2],no,tcbNow._work[0]);
						RPG_BurstGage(0,ten,no);
					}
					// Stops all 256 addresses from 461824 so the spell effect ends before the HIT
					// task is started at that base.
					_TKilx(461824,461824+255);
					{//ＨＩＴの表示
						TCB	tcb;
				  		tcb = _TaskMake(698,461824);
						tcb._work[0]			= 262336;
						tcb._work[1]			= RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[1]);
						tcb._work[2]			= RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[1]);
						tcb._work[3]			= 0;
						tcb._work[4]			= ten;
						tcb._work[5]			= 1000;	//ＨＩＴ１００タイマー
						tcb._work[6]			= 1;		//フォントのみ
						tcb._work[7]			= 1;		//味方のみ表示
						tcb._work[8]			= 0;		//表示する色情報
						tcb._work[9]			= 9;
					}
					// Subtract, then clamp: HP 30 hit for 45 becomes -15 and is stored as 0.
					iStatus[1][no]-=ten;
					if(iStatus[1][no]<0)iStatus[1][no] = 0;
					if(tcbNow._work[3]==0){
						int		x,y;

						x = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1]+12,0);
						y = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1]+12,1);

						// Each status index gets its own pair of task addresses, so index 3 uses
						// 467206.
						_RPG_HP_DRAW(0,no,467200+(no<<1),			// 発生させるタスクコールアドレス
								262336,1,										// 発生履歴を残すカウンタワークアドレス・敵のＨＰ表示？・表示ＣＧ指定？
								tcbNow._work[1]+65,1000,					// セーブワーク・表示タイマー
								0,x,y,											// スクロールＸＹ・表示Ｘ・表示Ｙ
								0,0,9);									// ブレンド処理・文字間隔・表示CG

						// Party HP is mirrored at SceneValue 65+slot and the other side's at
						// 83+slot.
						SceneValue[tcbNow._work[1]+65]	= iStatus[1][no];
					}
					else{				//ＨＰ情報のＳＶ領域
						SceneValue[tcbNow._work[1]+83]	= iStatus[1][no];
					}
					tcbNow.md = 387;
					tcbNow.lp = 0;
				}
				else{
					tcbNow.md = 390;
					tcbNow.lp = 0;
				}
			}
			break;
	//--------------------------------------------------------
		case(387):
			 _TLoop(10,388);
			break;
		case(388):					//ＨＰチェックし体力０だったら停止する
			no = tcbNow._work[21];
			// Also catches HP that 386 has already clamped to zero.
			if(iStatus[1][no]<=0){
				if(tcbNow._work[3]==0){
					_RPGBATTLE_DEATH_PLAYER(0,tcbNow._work[20]);
					// A fallen party member goes straight to 390, while an enemy passes through
					// 389 to wait for its sprite's 0x4000 bit.
					tcbNow.md = 390;
					tcbNow.lp = 0;
				}
				else{
					_RPGBATTLE_DEATH_ENEMY(0,no);
					tcbNow.md = 389;
					tcbNow.lp = 0;
				}
			}
			else{		//体力が０じゃなかった場合
					tcbNow.md = 390;
					tcbNow.lp = 0;
			}
			break;
		case(389):				//敵が倒れるまでタイミング待ちをする
			if((iBattleSpriteFlag[tcbNow._work[21]] & 0x4000)!=0){	//ＫＥＢＡ死んで動かなくなったのが判明する
				tcbNow.md = 390;
				tcbNow.lp = 0;
			}
			break;
		case(390):
			iSpecialEnd = 0;
			RPG_SpecialSet(0,461824,262336,tcbNow._work[20],tcbNow._work[21],0,1,tcbNow._work[0]);		//すぺしゃる発動
			tcbNow.md = 391;
			tcbNow.lp = 0;
			break;
		case(391):
			if(iSpecialEnd==0){
				// Signals the caster before the child ends itself.
				iPlayItemEnd = 1;	//全部の効果が終わった
				_TKill();
			}
			break;
							/* 魔法エフェクト全体（１体ずつ） */
		case(392):
			// The target count is 5 for side 0 and iBtlEnCnt otherwise; _work[1] walks the slots
			// from 0 to count-1.
			tcbNow._work[1] = 0;
			if(tcbNow._work[3]==0)tcbNow._work[18] = 5;
			else tcbNow._work[18] = iBtlEnCnt;
			tcbNow._work[19] = Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5);	//威力
			tcbNow.md = 393;
			tcbNow.lp = 0;
			// Calls Game with the new case at once, and the return skips everything after the
			// switch.
			Game(tcbNow.md);
			return;
		case(393):
			//対象を設定する
			if(tcbNow._work[3]==0){
				tcbNow._work[20]	= tcbNow._work[1];
				tcbNow._work[21]	= iStatus[7][tcbNow._work[1]];
			}
			else {
				tcbNow._work[20]	= tcbNow._work[1]+7;
				tcbNow._work[21]	= tcbNow._work[1]+7;
			}
			tcbNow.md = 394;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			return;
		// Empty party slots and targets that _RPGBATTLE_DEATH_CHECK reports as nonzero jump to 396
		// with no effect.
		case(394):
			//対象がいない・倒れている場合はスキップ
			if(tcbNow._work[3]==0){
				if(tcbNow._work[21]<0){
					tcbNow.md = 396;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					return;
				}
			}
			else if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[21])!=0){
				tcbNow.md = 396;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				return;
			}
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],8));
			_RPG_EFFECT(0, 461824, 262272,no,
						RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[1]),
						RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[1]),1);		//エフェクト作っている
			if(tcbNow._work[19]>0)
				if(tcbNow._work[3]==0)
					_RPGBATTLE_BURU_PLAYER(0,tcbNow._work[20]);
				else
					_RPGBATTLE_BURU_ENEMY(0,tcbNow._work[20]);
			tcbNow.md = 395;
			tcbNow.lp = 0;
			break;
		case(395):
			if((iSceneFlag & 0x20)==0){			//ＳＴＯＰＭＥＳ
				tcbNow.md = 396;
				tcbNow.lp = 0;
			}
			break;
		case(396):
			if((iSceneFlag & 0x20)==0){
				tcbNow._work[1]++;
				// After the last slot (for example when _work[1] reaches 5), control goes to 399,
				// which applies damage to every slot together; this loop only plays the effects.
				if(tcbNow._work[1]>=tcbNow._work[18]){
					tcbNow.md = 399;
					tcbNow.lp = 0;
					return;
				}
				tcbNow.md = 393;
				tcbNow.lp = 0;
				Game(tcbNow.md);
			}
			break;
							/* 魔法エフェクト全体（同時） */
		case(397):
		{
			int		loop;
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],8));
			if(tcbNow._work[3]==0)tcbNow._work[18] = 5;
			else tcbNow._work[18] = iBtlEnCnt;
			tcbNow._work[19] = Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5);	//威力
			// Plays one effect at 0,0 for the whole side instead of one effect per target.
			_RPG_EFFECT(0, 461824, 262272,no,0,0,1);		//エフェクト作っている
			if(tcbNow._work[19]>0){
				for(loop=0;loop<tcbNow._work[18];loop++)
				{
					if(tcbNow._work[3]==0){
						// Only living targets shake; on side 0 the check uses the status index
						// from iStatus[7], skipping empty slots.
						if(iStatus[7][loop]>=0 && _RPGBATTLE_DEATH_CHECK(0,iStatus[7][loop])==0)_RPGBATTLE_BURU_PLAYER(0,loop);
					}
					else if(_RPGBATTLE_DEATH_CHECK(0,loop+7)==0)_RPGBATTLE_BURU_ENEMY(0,loop+7);
				}
			}
			tcbNow.md = 398;
			tcbNow.lp = 0;
			break;
		}
		case(398):
			if((iSceneFlag & 0x20)==0){
				tcbNow.md = 399;
				tcbNow.lp = 0;
			}
			break;
		case(399):
		{
			int		work		= 461824;
			int		temp		= 0;
			int		loop;
			_TKilx(work,work+255);		/* エフェクト停止する */
			tcbNow._work[19] = Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5);
			// With zero or negative power, damage and death checks are skipped and control goes to
			// 403.
			if(tcbNow._work[19]>0){
				for(loop=0;loop<tcbNow._work[18];loop++)
				{
					if(tcbNow._work[3]==0){
						tcbNow._work[20] = loop;
						tcbNow._work[21] = iStatus[7][loop];
					}
					else{
						tcbNow._work[20] = loop+7;
						tcbNow._work[21] = loop+7;
					}
					if(tcbNow._work[21]>=0 && _RPGBATTLE_DEATH_CHECK(0,tcbNow._work[21])==0){
						int	ten;
						if(tcbNow._work[3]==0)
						{			//味方側はダメージなし
							ten=0;
						}
						else
						{
							ten=_RPG_CAL_SKILL_PARTY(0,tcbNow._work[2],tcbNow._work[21],tcbNow._work[0]);
							RPG_BurstGage(0,ten,tcbNow._work[20]);
						}
						{
						TCB	tcb;
			  				// Number tasks sit four addresses apart by slot, so slot 2 is at
			  				// 461832.
			  				tcb = _TaskMake(698,(loop<<2)+work);	///必ず４ずつスクロールする
							tcb._work[0]			= 262336;
							tcb._work[1]			= RPG_Status_GetXPos(0,tcbNow._work[3],loop);
							tcb._work[2]			= RPG_Status_GetYPos(0,tcbNow._work[3],loop);
							tcb._work[3]			= 0;
							tcb._work[4]			= ten;
							tcb._work[5]			= 1000;
							tcb._work[6]			= 1;		//フォントのみ
							tcb._work[7]			= 1;
							tcb._work[8]			= 0;		//表示する色情報
							tcb._work[9]			= 9;
						}
						iStatus[1][tcbNow._work[21]]-=ten;
						if(iStatus[1][tcbNow._work[21]]<0)iStatus[1][tcbNow._work[21]] = 0;
						if(tcbNow._work[3]==0){
							int		x,y;

							x = Table_GetValue(0,pBinaryData[0],4,loop+12,0);
							y = Table_GetValue(0,pBinaryData[0],4,loop+12,1);

							_RPG_HP_DRAW(0,tcbNow._work[21],467200+(tcbNow._work[21]<<1),	// 発生させるタスクコールアドレス
									262336,1,								// 発生履歴を残すカウンタワークアドレス・敵のＨＰ表示？・表示ＣＧ指定？
									loop+65,1000,								// セーブワーク・表示タイマー
									0,x,y,									// スクロールＸＹ・表示Ｘ・表示Ｙ
									0,0,9);							// ブレンド処理・文字間隔・表示CG
							SceneValue[loop+65] = iStatus[1][tcbNow._work[21]];
						}
						else{
							SceneValue[loop+83] = iStatus[1][tcbNow._work[21]];
						}
						temp++;
					}
				}
				tcbNow.md = 400;
				tcbNow.lp = 0;
				break;
			}
			tcbNow.md = 403;
			tcbNow.lp = 0;
			break;
		}
		case(400):
			 _TLoop(10,401);
			break;
		case(401):				//体力０になった対象を倒す
		{
			int		flg=0;
			int		work;
			for(work=0;work<tcbNow._work[18];work++)
			{
				if(tcbNow._work[3]==0){
					no = iStatus[7][work];
				}
				else no = work+7;
				if(no>=0 && _RPGBATTLE_DEATH_CHECK(0,no)==0){
					if(iStatus[1][no]<=0){
						if(tcbNow._work[3]==0)
						{
							_RPGBATTLE_DEATH_PLAYER(0,work);
						}
						else
						{
							_RPGBATTLE_DEATH_ENEMY(0,no);
						}
						flg++;
					}
				}
			}
			// Only the nonzero side waits in 402 for fallen sprites. Party deaths, and turns where
			// nobody fell, go straight to 403.
			if((flg!=0) && tcbNow._work[3]!=0){
				tcbNow.md = 402;
				tcbNow.lp = 0;
			}
			else{
				tcbNow.md = 403;
				tcbNow.lp = 0;
			}
			break;
		}
		case(402):				//敵が全部倒れるまでタイミング待ちをする
			for(no=0;no<iBtlEnCnt;no++)
				if((iBattleSpriteFlag[no+7] & 0x4000)==0)return;
			tcbNow.md = 403;
			tcbNow.lp = 0;
			break;
		case(403):
		{
			int		loop;
			int		index;
			int		work		= 461824;
			iSpecialEnd = 0;
			// Each target gets its own RPG_SpecialSet base 15 addresses apart, so the third is at
			// 461854. Empty party slots are skipped but still advance the base.
			for(loop=0;loop<tcbNow._work[18];loop++)
			{
				if(tcbNow._work[3]==0){
					index = loop;
					no    = iStatus[7][loop];
				}
				else{
					index = loop+7;
					no    = loop+7;
				}
				if(no>=0){
					RPG_SpecialSet(0,work,262336,index,no,0,1,tcbNow._work[0]);		//すぺしゃる発動
				}
				work += 15;
			}
			tcbNow.md = 404;
			tcbNow.lp = 0;
			break;
		}
		case(404):
			iPlayItemEnd = 1;	//全部の効果が終わった
			_TKill();
			break;
				/* 魔法エフェクトランダムチェック */
		case(405):
			// Makes four random draws, and nothing stops the same target from being drawn more
			// than once.
			tcbNow._work[1] 		= 0;
			tcbNow._work[5]			= 0;
			tcbNow._work[18]		= 4;
			tcbNow._work[19] = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5));
			tcbNow.md = 406;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;
		case(406):
			{
				int		cnt=0;
				// -1 means no living target has been found yet.
				tcbNow._work[5]=-1;
				//生きている対象をランダムに選ぶ（最大５０回）
				while(cnt<50){
					cnt++;
					// Both draws are masked to 0..32767 first. For example, 300 gives 45, and 1000
					// gives 1000>>8 = 3; 45|3 = 47, and with iBtlEnCnt 4 that is 47%4 = 3.
					no  = (rand.nextInt() & 0x7fff) % 255;
					no |= ((((rand.nextInt() & 0x7fff) % 65280) >> 8) & 0xff);
					// iBtlEnCnt must be positive, or this modulo throws ArithmeticException.
					no  = no % iBtlEnCnt;
					if(tcbNow._work[3]==0){
						// A draw that hits an empty party slot still counts toward the 50 tries.
						if(iStatus[7][no]<0)continue;
						tcbNow._work[20]	= no;
						tcbNow._work[21]	= iStatus[7][no];
					}
					else{
						tcbNow._work[20]	= no+7;
						tcbNow._work[21]	= no+7;
					}
					if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[21])==0){
						tcbNow._work[5] = no;
						break;
					}
				}
				// If no living target turns up in 50 tries, tcbNow.md stays 406.
				if(tcbNow._work[5]>=0){
					tcbNow.md = 407;
					tcbNow.lp = 0;
					Game(tcbNow.md);
				}
		 	} break;
		case(407):
		{
			int		tp;
			// Each drawn slot gets an 8-address block, so slot 3 gives 461352.
			tp = 461328 + (tcbNow._work[5]<<3);
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],8));
			_RPG_EFFECT(0, tp, 262272,no,		//エフェクト作っている
							RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[5]),
							RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[5]),1);
			if(tcbNow._work[3]==0)
				_RPGBATTLE_BURU_PLAYER(0,tcbNow._work[21]);
			else
				_RPGBATTLE_BURU_ENEMY(0,tcbNow._work[21]);
			tcbNow.md = 408;
			tcbNow.lp = 0;
			} break;

		case(408):
		{
				int	ten,tp;
				tp = 461328 + (tcbNow._work[5]<<3);

				if(tcbNow._work[3]!=0)	ten=_RPG_CAL_SKILL_PARTY(0,tcbNow._work[2],tcbNow._work[21],tcbNow._work[0]);
				else ten=0;
				if(tcbNow._work[3]!=0)
				{ 
					RPG_BurstGage(0,ten,tcbNow._work[21]);		
				}
				{
				TCB	tcb;
		  			// The number task's address and its _work[0] both come from this draw's tp.
		  			tcb = _TaskMake(146,tp+10);
					tcb._work[0]			= tp+2;
					tcb._work[1]			= 262336;
					tcb._work[2]			= RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[5]);
					tcb._work[3]			= RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[5]);
					tcb._work[4]			= ten;
					tcb._work[5]			= 0;
					tcb._work[6]			= 1;
					tcb._work[7]			= 1;
					tcb._work[8]			= tcbNow._work[21];
					tcb._work[9]			= 9;

				}
				tcbNow.md = 409;
				tcbNow.lp = 0;
			break;
		}
		case(409):
			if((iSceneFlag&0x20)==0){
				tcbNow.md = 410;
				tcbNow.lp = 0;
			}
			break;
		case(410):
			iSpecialEnd = 0;
			RPG_SpecialSet(0,461824,262336,tcbNow._work[20],tcbNow._work[21],0,1,tcbNow._work[0]);		//すぺしゃる発動
			tcbNow.md = 411;
			tcbNow.lp = 0;
			break;
		case(411):
			if(iSpecialEnd==0){
				tcbNow._work[1]++;
				// After the fourth draw go to 412; otherwise 406 runs again at once for the next
				// draw.
				if(tcbNow._work[1]>=tcbNow._work[18]){
					tcbNow.md = 412;
					tcbNow.lp = 0;
					return;
				}
				tcbNow.md = 406;
				tcbNow.lp = 0;
				Game(tcbNow.md);
			}
			break;
		case(412):
			 _TLoop(20,413);
			break;
		case(413):				//体力０になった敵を倒す
			{
				int		flg=0;
				int		loop;
				// Checks only indices slot+7, because this path deals damage only on the nonzero
				// side.
				for(loop=0;loop<iBtlEnCnt;loop++)
				{
					no = loop+7;
					if(_RPGBATTLE_DEATH_CHECK(0,no)==0){
						if(iStatus[1][no]<=0){
							_RPGBATTLE_DEATH_ENEMY(0,no);
							flg++;
						}
					}
				}
				if(flg==0){
					tcbNow.md = 415;
					tcbNow.lp = 0;
				}
				else{
					tcbNow.md = 414;
					tcbNow.lp = 0;
				}
			}
			break;

		case(414):				//敵が全部倒れるまでタイミング待ちをする
			{
				int		loop;
				for(loop=0;loop<iBtlEnCnt;loop++)
				{
					no = loop;
					no += 7;
					if((iBattleSpriteFlag[no] & 0x4000)==0)return;
				}
				tcbNow.md = 415;
				tcbNow.lp = 0;
				// Returns once every sprite from index 7 has bit 0x4000 set; any sprite without it
				// keeps the task in 414.
				return;
			}
		case(415):
			iPlayItemEnd = 1;	//全部の効果が終わった
			_TKill();
			break;
		case(416):
			// Resets the caster's drawing and effects after the cost has been deducted, then moves
			// to 460.
			_RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[1],tcbNow._work[2]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
			tcbNow.md = 460;
			tcbNow.lp = 0;
			break;
	 	default:break;
		}
		
		return;
	}

	/*
	 * Runs one step of a party member's burst attack in battle, chosen by the mode passed in, and
	 * works on the shared task record tcbNow. Each case does its work and then does one of three
	 * things: it writes the next mode into tcbNow.md and clears lp, it hands a count and a follow-up
	 * mode to _TLoop, or it leaves md unchanged so that it can poll a flag again on a later call.
	 * Cases 154–168 play a common intro and then branch on _work[2] to one attack routine. Most
	 * routines spawn hit tasks whose _work layout matches what cases 146–151 read; those cases roll
	 * damage and subtract it from iStatus row 1. Every routine ends in cases 269–271, which reset the
	 * attacker's state and finish with Game(153).
	 */

	/**
 * Extends GLSurfaceView and also acts as its own Renderer. All battle state below is held in
 * static fields, so every instance shares it.
 */

	// Battle burst and battle flow state machine, one case per mode.
    public void RpgBattleBurst(int md) {
        // The label lets a loop inside a case leave the whole switch at once. Because md is then
        // untouched, the same case runs again on the next call; cases 183, 197, 209, 222, 232, 251
        // and 265 wait this way. The switch tests the md argument, while every transition writes
        // tcbNow.md.
        l1:
        switch (md) {
            case 146:
                // Case 146 prepares a hit task before case 147 uses these fields: _work[10] counts
                // hits spawned, _work[11] totals their damage, and _work[12] is a four-step pacing
                // counter.
                tcbNow._work[10] = 0;
                tcbNow._work[11] = 0;
                tcbNow._work[12] = 0;
                // Clears the id range used by the damage-number tasks of case 147, from _work[0]
                // through _work[0] + _work[6], before any of them are made.
                _TKilx(tcbNow._work[0], tcbNow._work[0] + tcbNow._work[6]);
                tcbNow.md = 147;
                tcbNow.lp = 0;
                break;
            case 147:
                // The mask at the end of this case makes _work[12] cycle 0, 1, 2, 3. A new hit, or
                // the end check, therefore happens only on the call where it is 0, which is one
                // call in four.
                if (tcbNow._work[12] != 0) {
                } else {
                    // _work[6] is the number of hits. Once _work[10] reaches it, _work[9] chooses
                    // the next step: 0 goes to 148 and then 150, which handles death; anything
                    // else goes to 149 and then 151, which only subtracts.
                    if (tcbNow._work[10] < tcbNow._work[6]) {
                        int sDamege = tcbNow._work[4];
                        // Damage variance depends on the base _work[4]. Above 10 it adds 0 to
                        // base/10 − 1, so 250 yields 250–274. From 1 to 10 it adds 0 to base − 1,
                        // so 5 yields 5–9. At 0 or below nothing is added. The > 10 test keeps the
                        // divisor base/10 at least 1, and the mask keeps the random value in
                        // 0–32767 so the remainder is never negative.
                        if (tcbNow._work[4] > 10) {
                            sDamege += (rand.nextInt() & Short.MAX_VALUE) % (tcbNow._work[4] / 10);
                        } else if (tcbNow._work[4] > 0) {
                            sDamege += (rand.nextInt() & Short.MAX_VALUE) % tcbNow._work[4];
                        }
                        // Spawns a task with id _work[0] + hit number, which lies inside the range
                        // cleared in case 146. It is placed 18 units above the target's Y and
                        // carries the rolled damage in its _work[4].
                        TCB nt = _TaskMake(698, tcbNow._work[0] + tcbNow._work[10]);
                        nt._work[0] = tcbNow._work[1];
                        nt._work[1] = tcbNow._work[2] - 18;
                        nt._work[2] = tcbNow._work[3];
                        nt._work[3] = 0;
                        nt._work[4] = sDamege;
                        nt._work[5] = 1000;
                        nt._work[6] = 1;
                        nt._work[7] = 1;
                        nt._work[8] = 0;
                        nt._work[9] = 9;
                        // This running total in _work[11] is what case 150 or 151 later subtracts
                        // in one step.
                        tcbNow._work[11] += sDamege;
                        tcbNow._work[10]++;
                    } else {
                        if (tcbNow._work[9] == 0) {
                            tcbNow.md = 148;
                            tcbNow.lp = 0;
                        } else {
                            tcbNow.md = 149;
                            tcbNow.lp = 0;
                        }
                    }
                }
                // Runs on every call, including the calls that do nothing else, so the pacing
                // counter keeps advancing.
                tcbNow._work[12] = (tcbNow._work[12] + 1) & 3;
                break;
            case 148:
                // Both 148 and 149 pass a count of 10 to _TLoop before the damage is applied in
                // case 150 or 151.
                _TLoop(10, 150);
                break;
            case 149:
                _TLoop(10, 151);
                break;
            case 150: {
                int eno = tcbNow._work[8];
                // An enemy that already has bit 4096 in iStatus row 5 is skipped entirely, so this
                // path never reduces its HP a second time.
                if ((iStatus[5][eno] & 4096) == 0) {
                    iStatus[1][eno] -= tcbNow._work[11];
                    if (iStatus[1][eno] < 0) {
                        iStatus[1][eno] = 0;
                    }
                    // After the clamp, only 0 passes this test. With _work[7] set, the enemy goes
                    // to _RPGBATTLE_DEATH_ENEMY and its HP of 0 is copied to SceneValue. Otherwise
                    // bit 4096 is set, the id 459520 + index is cleared and reused for a new task
                    // 421, and _RPGBATTLE_DEATH_CLEAR_PARTY_A is called.
                    if (iStatus[1][eno] <= 0) {
                        if (tcbNow._work[7] != 0) {
                            _RPGBATTLE_DEATH_ENEMY(0, eno);
                            SceneValue[(tcbNow._work[8] - 7) + 83] = iStatus[1][eno];
                        } else {
                            iStatus[5][eno] = iStatus[5][eno] | 4096;
                            _TKilx(459520 + eno, 459520 + eno);
                            TCB nt2 = _TaskMake(421, 459520 + eno);
                            nt2._work[1] = tcbNow._work[10];
                            nt2._work[2] = eno;
                            _RPGBATTLE_DEATH_CLEAR_PARTY_A(0, eno);
                        }
                    } else {
                        // An enemy that survives gets the whole accumulated damage passed to
                        // RPG_BurstGage.
                        RPG_BurstGage(0, tcbNow._work[11], eno);
                    }
                }
                // The hit task is ended right after the damage is applied, so each task applies
                // its total exactly once.
                _TKill();
                break;
            }
            case 151: {
                // Case 151 subtracts and clamps like case 150, but it does not check bit 4096 and
                // does not handle death. Every hit task made in this method sets _work[9] = 1 and
                // so ends here, which leaves defeats to the sweep cases that follow each attack.
                int eno = tcbNow._work[8];
                iStatus[1][eno] -= tcbNow._work[11];
                if (iStatus[1][eno] < 0) {
                    iStatus[1][eno] = 0;
                }
                if (tcbNow._work[7] != 0) {
                    // SceneValue is updated only when _work[7] is set; every hit task made here
                    // sets it to 1.
                    SceneValue[(tcbNow._work[8] - 7) + 83] = iStatus[1][eno];
                }
                _TKill();
                break;
            }
            case 152:
                // Cases 152 and 153 pass the same id range, 459008–459263, to _TFlag and differ
                // only in the two mask arguments.
                _TFlag(459008, 459263, 32, -33, 0);
                break;
            case 153:
                _TFlag(459008, 459263, 0, -97, 0);
                break;
            case 154:
                // Start of the shared intro: effect setup for the attacker, followed by pose
                // _work[2] + 100 on sprite id 461328.
                _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);
                tcbNow.md = 155;
                tcbNow.lp = 0;
                break;
            case 155:
                RPG_BinarySprite(0, 461328, 262369, 0, 1, tcbNow._work[2] + 100, 0, 0);
                tcbNow.md = 156;
                tcbNow.lp = 0;
                break;
            case 156:
                _TLoop(10, 157);
                break;
            case 157:
                RPG_BinarySprite(0, 461328, 262369, 0, 2, 218, 0, 0);
                // Draws _work[2] as a table string between the two sprite calls on 262369 and
                // 262368.
                Table_String(0, 461328, 262369, 12, 216, 16777215, 6, 14, tcbNow._work[2], 0);
                RPG_BinarySprite(0, 461328, 262368, 0, 2, 216, 0, 0);
                tcbNow.md = 158;
                tcbNow.lp = 0;
                break;
            case 158:
                _TLoop(10, 159);
                break;
            case 159:
                _RPG_EFFECT(0, 461328, 262371, 22, 0, 0, 1);
                tcbNow.md = 160;
                tcbNow.lp = 0;
                break;
            case 160:
                // Stays at mode 160 until bit 32 of iSceneFlag is clear.
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 161;
                    tcbNow.lp = 0;
                }
                break;
            case 161:
                _TKilx(461328, 461328);
                RPG_BinarySprite(0, 461328, 262369, 0, 1, tcbNow._work[2] + 140, 0, 0);
                tcbNow.md = 162;
                tcbNow.lp = 0;
                break;
            case 162:
                _TLoop(5, 163);
                break;
            case 163:
                // The first argument, 152, is also a case label of this switch. The new task gets
                // id 483584, which lies in the range that _TKilx clears in case 271.
                _TaskMake(152, 483584);
                tcbNow.md = 164;
                tcbNow.lp = 0;
                break;
            case 164:
                tcbNow.md = 165;
                tcbNow.lp = 0;
                break;
            case 165:
                _TLoop(20, 166);
                break;
            case 166:
                _TKilx(461331, 461331);
                tcbNow.md = 167;
                tcbNow.lp = 0;
                break;
            case 167:
                _TLoop(10, 168);
                break;
            case 168:
                // Clears ids 461328 to 461331, which the intro sprites and effect used.
                _TKilx(461328, 461331);
                // Dispatch by _work[2]: 0 goes to 213, 1 to 201, 2 and 4 to 239, 3 to 256, 5 to
                // 169, and 6 to 234. Any other value leaves md at 168, so the next call repeats
                // this case.
                switch (tcbNow._work[2]) {
                    case 0:
                        tcbNow.md = 213;
                        tcbNow.lp = 0;
                        break;
                    case 1:
                        tcbNow.md = 201;
                        tcbNow.lp = 0;
                        break;
                    case 2:
                        tcbNow.md = 239;
                        tcbNow.lp = 0;
                        break;
                    case 3:
                        tcbNow.md = 256;
                        tcbNow.lp = 0;
                        break;
                    case 4:
                        tcbNow.md = 239;
                        tcbNow.lp = 0;
                        break;
                    case 5:
                        tcbNow.md = 169;
                        tcbNow.lp = 0;
                        break;
                    case 6:
                        tcbNow.md = 234;
                        tcbNow.lp = 0;
                        break;
                }
                break;
            case 169:
                // Routine for _work[2] = 5: six single hits on random enemies, with _work[12]
                // counting the strikes from 0 to 5.
                tcbNow._work[12] = 0;
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 132, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 170;
                tcbNow.lp = 0;
                break;
            case 170:
                _TLoop(5, 171);
                break;
            case 171:
                // Moves the attacker to (72, 88) with pose 133 before striking.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 133, tcbNow._work[1], tcbNow._work[2], 72, 88);
                tcbNow.md = 172;
                tcbNow.lp = 0;
                break;
            case 172:
                _TLoop(5, 173);
                break;
            case 173:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], 72, 88);
                tcbNow.md = 174;
                tcbNow.lp = 0;
                break;
            case 174: {
                // Each strike gets its own effect id, 461328 + 2 × strike, and its own hit task
                // id, 484608 + 8 × strike. Strike 3, for example, uses effect 461334 and task
                // 484632.
                int tp = 461328 + (tcbNow._work[12] << 1);
                int count = 0;
                int _cmd = 0;
                int eno = 0;
                // Pick a random living enemy, up to 20 tries
                while (count < 20) {
                    count++;
                    // Because & binds tighter than |, this is (a % 255) | (((b % 65280) >> 8) &
                    // 255), reduced modulo iBtlEnCnt to the range 0 to count − 1. Example: a = 300
                    // and b = 1000 give 45 | 3 = 47, and with 3 enemies 47 % 3 = 2, which is enemy
                    // index 9.
                    _cmd = (((rand.nextInt() & Short.MAX_VALUE) % 255) | (((rand.nextInt() & Short.MAX_VALUE) % 65280) >> 8) & 255) % iBtlEnCnt;
                    if (_RPGBATTLE_DEATH_CHECK(0, _cmd + 7) == 0) {
                        eno = _cmd + 7;
                        break;
                    }
                }
                // Index 0 is never an enemy, so eno = 0 means all 20 tries landed on defeated
                // enemies. md then stays at 174 and the next call tries again.
                if (eno != 0) {
                    _RPGBATTLE_BURU_ENEMY(0, eno);
                    _RPG_EFFECT(0, tp, 262272, 4, RPG_Status_GetXPos(0, 1, _cmd), RPG_Status_GetYPos(0, 1, _cmd), 1);
                    // Hit task with a single hit (_work[6] = 1) at the target's status position.
                    // Its damage-number ids start at tp + 1, and _work[9] = 1 sends it to case
                    // 151.
                    TCB t = _TaskMake(146, 484608 + (tcbNow._work[12] << 3));
                    t._work[0] = tp + 1;
                    t._work[1] = 262336;
                    t._work[2] = RPG_Status_GetXPos(0, 1, _cmd);
                    t._work[3] = RPG_Status_GetYPos(0, 1, _cmd);
                    t._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                    t._work[5] = 0;
                    t._work[6] = 1;
                    t._work[7] = 1;
                    t._work[8] = eno;
                    t._work[9] = 1;
                    tcbNow.md = 175;
                    tcbNow.lp = 0;
                }
                break;
            }
            case 175:
                _TLoop(5, 176);
                break;
            case 176:
                // When _work[12] reaches 6 after the sixth strike, the attacker returns; otherwise
                // control goes back to 174 for another target.
                tcbNow._work[12] = tcbNow._work[12] + 1;
                if (tcbNow._work[12] >= 6) {
                    tcbNow.md = 177;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 174;
                    tcbNow.lp = 0;
                    break;
                }
            case 177:
                // Return sequence: pose 132 at (72, 88), then pose 133 and finally the base pose
                // at the slot's own position.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 132, tcbNow._work[1], tcbNow._work[2], 72, 88);
                tcbNow.md = 178;
                tcbNow.lp = 0;
                break;
            case 178:
                _TLoop(5, 179);
                break;
            case 179:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 133, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 180;
                tcbNow.lp = 0;
                break;
            case 180:
                _TLoop(5, 181);
                break;
            case 181:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 182;
                tcbNow.lp = 0;
                break;
            case 182: {
                int ret = 0;
                // Post-attack sweep. Each enemy that _RPGBATTLE_DEATH_CHECK still counts as alive
                // but whose HP is at or below 0 goes to _RPGBATTLE_DEATH_ENEMY. Example: 3 enemies
                // with HP 0, 40 and 0 give ret = 2, leading to case 183; with none found, that
                // wait is skipped.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 184;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 183;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 183:
                // Wait until every enemy sprite has the 0x4000 flag set
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    // The check covers every enemy index, including enemies that were defeated
                    // before this attack.
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 184;
                tcbNow.lp = 0;
                break;
            case 184:
                // Redraws the attacker and goes to the shared ending at 269.
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 185:
                // Pose _work[2] + 80 and effect setup, followed by poses + 90 and + 20 at (170,
                // 80), with a count of 8 between them.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 80, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);
                tcbNow.md = 186;
                tcbNow.lp = 0;
                break;
            case 186:
                _TLoop(8, 187);
                break;
            case 187:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], 170, 80);
                tcbNow.md = 188;
                tcbNow.lp = 0;
                break;
            case 188:
                _TLoop(8, 189);
                break;
            case 189:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], 170, 80);
                _RPG_EFFECT(0, 461328, 262272, 51, 0, 0, 1);
                tcbNow.md = 190;
                tcbNow.lp = 0;
                break;
            case 190:
                // Every living enemy gets _RPGBATTLE_BURU_ENEMY in one pass before case 191 waits
                // on iSceneFlag.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        _RPGBATTLE_BURU_ENEMY(0, eno);
                    }
                }
                tcbNow.md = 191;
                tcbNow.lp = 0;
                break;
            case 191:
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 192;
                    tcbNow.lp = 0;
                }
                break;
            case 192: {
                int i = 461328 + tcbNow._work[2];
                int tp = 484608;
                // One hit task per living enemy. tp advances by 10 for every enemy slot, living or
                // not, so enemy 7 + k always gets id 484608 + 10k (the third enemy gets 484628),
                // and its damage-number ids start at the next id.
                for (int i1 = 0; i1 < iBtlEnCnt; i1++) {
                    int eno = i1 + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t0 = _TaskMake(146, tp);
                        t0._work[0] = tp + 1;
                        t0._work[1] = 262336;
                        t0._work[2] = iBattleSpriteX[eno];
                        t0._work[3] = iBattleSpriteY[eno];
                        // Damage for each target comes from _RPG_CAL_BURST_PARTY, using the
                        // attacker's _work[2] and that enemy.
                        t0._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t0._work[5] = 0;
                        t0._work[6] = 1;
                        t0._work[7] = 1;
                        t0._work[8] = eno;
                        t0._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 193;
                tcbNow.lp = 0;
                break;
            }
            case 193:
                _TLoop(20, 194);
                break;
            case 194:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 90, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 195;
                tcbNow.lp = 0;
                break;
            case 195:
                _TLoop(20, 196);
                break;
            case 196: {
                int ret = 0;
                // Same sweep as case 182; only the branch targets, 200 and 197, differ.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 200;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 197;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 197:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 200;
                tcbNow.lp = 0;
                break;
            case 198:
                // Polls the attacker's own flag bit 16384 and leaves md at 198 until it is set.
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0) {
                } else {
                    tcbNow.md = 200;
                    tcbNow.lp = 0;
                }
                break;
            case 199:
                _TLoop(6, 200);
                break;
            case 200:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 201:
                // Routine for _work[2] = 1: pose, effect 50 on 461328, a shake of every living
                // enemy, a wait for iSceneFlag bit 32 to clear, then one hit on each living enemy.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], false);
                tcbNow.md = 202;
                tcbNow.lp = 0;
                break;
            case 202:
                tcbNow.md = 203;
                tcbNow.lp = 0;
                break;
            case 203:
                _RPG_EFFECT(0, 461328, 262272, 50, 0, 0, 1);
                tcbNow.md = 204;
                tcbNow.lp = 0;
                break;
            case 204:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        _RPGBATTLE_BURU_ENEMY(0, eno);
                    }
                }
                tcbNow.md = 205;
                tcbNow.lp = 0;
                break;
            case 205:
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 206;
                    tcbNow.lp = 0;
                }
                break;
            case 206: {
                int i = 461328 + tcbNow._work[2];
                int tp = 484608;
                // Uses the same fixed id layout as case 192: enemy slot k gets 484608 + 10k.
                for (int i1 = 0; i1 < iBtlEnCnt; i1++) {
                    int eno = i1 + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t1 = _TaskMake(146, tp);
                        t1._work[0] = tp + 1;
                        t1._work[1] = 262336;
                        t1._work[2] = iBattleSpriteX[eno];
                        t1._work[3] = iBattleSpriteY[eno];
                        t1._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t1._work[5] = 0;
                        t1._work[6] = 1;
                        t1._work[7] = 1;
                        t1._work[8] = eno;
                        t1._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 207;
                tcbNow.lp = 0;
                break;
            }
            case 207:
                _TLoop(20, 208);
                break;
            case 208: {
                int ret = 0;
                // Same sweep as case 182, leading to 212 directly or through the wait in 209.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 212;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 209;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 209:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 212;
                tcbNow.lp = 0;
                break;
            case 210:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 211;
                tcbNow.lp = 0;
                break;
            case 211:
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0) {
                } else {
                    tcbNow.md = 212;
                    tcbNow.lp = 0;
                }
                break;
            case 212:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 213:
                // Routine for _work[2] = 0: pose, a count of 19, effect 1, then the same all-enemy
                // pattern as the routine for _work[2] = 1.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 215;
                tcbNow.lp = 0;
                break;
            case 215:
                _TLoop(19, 216);
                break;
            case 216:
                _RPG_EFFECT(0, 461328, 262272, 1, 0, 0, 1);
                tcbNow.md = 217;
                tcbNow.lp = 0;
                break;
            case 217:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        _RPGBATTLE_BURU_ENEMY(0, eno);
                    }
                }
                tcbNow.md = 218;
                tcbNow.lp = 0;
                break;
            case 218:
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 219;
                    tcbNow.lp = 0;
                }
                break;
            case 219: {
                int i = 461328 + tcbNow._work[2];
                int tp = 484608;
                // Uses the same fixed per-slot ids as case 192.
                for (int i1 = 0; i1 < iBtlEnCnt; i1++) {
                    int eno = i1 + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t2 = _TaskMake(146, tp);
                        t2._work[0] = tp + 1;
                        t2._work[1] = 262336;
                        t2._work[2] = iBattleSpriteX[eno];
                        t2._work[3] = iBattleSpriteY[eno];
                        t2._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t2._work[5] = 0;
                        t2._work[6] = 1;
                        t2._work[7] = 1;
                        t2._work[8] = eno;
                        t2._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 220;
                tcbNow.lp = 0;
                break;
            }
            case 220:
                _TLoop(20, 221);
                break;
            case 221: {
                int ret = 0;
                // Same sweep as case 182, leading to 225 directly or through the wait in 222.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 225;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 222;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 222:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 225;
                tcbNow.lp = 0;
                break;
            case 223:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 224;
                tcbNow.lp = 0;
                break;
            case 224:
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0) {
                } else {
                    tcbNow.md = 225;
                    tcbNow.lp = 0;
                }
                break;
            case 225:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 226:
                // Four random strikes that pick targets like case 174. Each hit task carries
                // _work[6] = 4 hits, so the target receives four rolled damages summed into one
                // subtraction.
                tcbNow._work[12] = 0;
                tcbNow.md = 227;
                tcbNow.lp = 0;
                break;
            case 227: {
                int tp = 461328 + (tcbNow._work[12] << 1);
                int count = 0;
                int _cmd = 0;
                int eno = 0;
                // Pick a random living enemy, up to 20 tries
                while (count < 20) {
                    count++;
                    _cmd = (((rand.nextInt() & Short.MAX_VALUE) % 255) | (((rand.nextInt() & Short.MAX_VALUE) % 65280) >> 8) & 255) % iBtlEnCnt;
                    if (_RPGBATTLE_DEATH_CHECK(0, _cmd + 7) == 0) {
                        eno = _cmd + 7;
                        break;
                    }
                }
                if (eno != 0) {
                    // The attacker's pose is redrawn on every strike, before the target is shaken.
                    RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                    _RPGBATTLE_BURU_ENEMY(0, eno);
                    _RPG_EFFECT(0, tp, 262272, 38, RPG_Status_GetXPos(0, 1, _cmd), RPG_Status_GetYPos(0, 1, _cmd), 1);
                    TCB t3 = _TaskMake(146, 484608 + (tcbNow._work[12] << 3));
                    t3._work[0] = tp + 1;
                    t3._work[1] = 262336;
                    t3._work[2] = RPG_Status_GetXPos(0, 1, _cmd);
                    t3._work[3] = RPG_Status_GetYPos(0, 1, _cmd);
                    t3._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                    t3._work[5] = 0;
                    t3._work[6] = 4;
                    t3._work[7] = 1;
                    t3._work[8] = eno;
                    t3._work[9] = 1;
                    tcbNow.md = 228;
                    tcbNow.lp = 0;
                }
                break;
            }
            case 228:
                _TLoop(14, 229);
                break;
            case 229:
                tcbNow._work[12] = tcbNow._work[12] + 1;
                // When _work[12] reaches 4 after the fourth strike, the attacker goes back to its
                // base pose.
                if (tcbNow._work[12] >= 4) {
                    RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 0, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                    tcbNow.md = 230;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 227;
                    tcbNow.lp = 0;
                    break;
                }
            case 230:
                _TLoop(20, 231);
                break;
            case 231: {
                int ret = 0;
                // Same sweep as case 182, leading to 233 directly or through the wait in 232.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 233;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 232;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 232:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 233;
                tcbNow.lp = 0;
                break;
            case 233:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 234: {
                // Routine for _work[2] = 6, which heals the party instead of hitting enemies. Its
                // effect id is 460112 + _work[2], drawn at (0, 170).
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                int tp = 460112 + tcbNow._work[2];
                _RPG_EFFECT(0, tp, 262272, 60, 0, 170, 1);
                tcbNow._work[14] = 0;
                tcbNow.md = 235;
                tcbNow.lp = 0;
                break;
            }
            case 235:
                // Moves on only when the attacker's flag bit 16384 is set and iSceneFlag bit 32 is
                // clear; if either condition fails, md stays at 235.
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0 || (iSceneFlag & 32) != 0) {
                } else {
                    tcbNow.md = 236;
                    tcbNow.lp = 0;
                }
                break;
            case 236:
                // Clears the healing-number id range 461824–462079 before new tasks are made in
                // it; case 238 clears it again afterwards.
                _TKilx(461824, 462079);
                for (int i = 0; i < 5; i++) {
                    // Empty slots (negative character number) and defeated characters are skipped.
                    // The number task is placed using the slot index i, while HP is read and
                    // written using the character number ch.
                    int ch = iStatus[7][i];
                    if (ch >= 0 && _RPGBATTLE_DEATH_CHECK(0, ch) == 0) {
                        int HPMAX = RPG_Status_GetHPMax(0, 0, ch);
                        int val2 = 500;
                        TCB t4 = _TaskMake(698, 461824 + (i << 1));
                        t4._work[0] = 262336;
                        t4._work[1] = iBattleSpriteX[i];
                        t4._work[2] = iBattleSpriteY[i];
                        t4._work[3] = 0;
                        t4._work[4] = val2;
                        t4._work[5] = 1000;
                        t4._work[6] = 1;
                        t4._work[7] = 1;
                        t4._work[8] = 4;
                        t4._work[9] = 9;
                        // Adds 500 and caps the result at the maximum: HP 1800 of 2000 becomes
                        // 2300 and is cut back to 2000. The capped value is copied to
                        // SceneValue[65 + slot].
                        iStatus[1][ch] = iStatus[1][ch] + val2;
                        if (HPMAX < iStatus[1][ch]) {
                            iStatus[1][ch] = HPMAX;
                        }
                        SceneValue[i + 65] = iStatus[1][ch];
                        // The gauge position comes from row 12 + slot of table 4 in
                        // pBinaryData[0], column 0 for X and column 1 for Y. The gauge task id is
                        // 467200 + 2 × character number.
                        int x = Table_GetValue(0, pBinaryData[0], 4, i + 12, 0);
                        int y = Table_GetValue(0, pBinaryData[0], 4, i + 12, 1);
                        _RPG_HP_DRAW(0, ch, 467200 + (ch << 1), 262336, 1, i + 65, 1000, 0, x, y, 0, 0, 9);
                    }
                }
                tcbNow.md = 237;
                tcbNow.lp = 0;
                break;
            case 237:
                _TLoop(15, 238);
                break;
            case 238:
                _TKilx(461824, 462079);
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 239:
                // The routines for _work[2] values 2 and 4 enter here and go straight to 245.
                tcbNow.md = 245;
                tcbNow.lp = 0;
                break;
            case 240:
                _TLoop(8, 241);
                break;
            case 241:
                tcbNow.md = 242;
                tcbNow.lp = 0;
                break;
            case 242:
                _TLoop(5, 243);
                break;
            case 243:
                tcbNow.md = 244;
                tcbNow.lp = 0;
                break;
            case 244:
                _TLoop(6, 245);
                break;
            case 245:
                // Pose 130 for the attacker and effect 11 on id 461328.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, 130, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                _RPG_EFFECT(0, 461328, 262272, 11, 0, 0, 1);
                tcbNow.md = 246;
                tcbNow.lp = 0;
                break;
            case 246: {
                int tp = 484608;
                // Built like the other all-enemy routines, but each task carries four hits
                // (_work[6] = 4), so each enemy gets four rolled damages summed before case 151
                // subtracts them.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t5 = _TaskMake(146, tp);
                        t5._work[0] = tp + 1;
                        t5._work[1] = 262336;
                        t5._work[2] = iBattleSpriteX[eno];
                        t5._work[3] = iBattleSpriteY[eno];
                        t5._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t5._work[5] = 0;
                        t5._work[6] = 4;
                        t5._work[7] = 1;
                        t5._work[8] = eno;
                        t5._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 247;
                tcbNow.lp = 0;
                break;
            }
            case 247:
                // Two _TLoop stages, with counts of 30 and then 8, separate the hit tasks from the
                // sweep in case 250.
                _TLoop(30, 248);
                break;
            case 248:
                tcbNow.md = 249;
                tcbNow.lp = 0;
                break;
            case 249:
                _TLoop(8, 250);
                break;
            case 250: {
                int ret = 0;
                // Same sweep as case 182, leading to 254 directly or through the wait in 251.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 254;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 251;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 251:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 254;
                tcbNow.lp = 0;
                break;
            case 252:
                // For every occupied slot this runs effect setup with true, and for members with
                // HP above 0 it draws pose character + 90.
                for (int i = 0; i < 5; i++) {
                    if (iStatus[7][i] >= 0) {
                        _RPGBATTLE_PLAYER_EFFECT_INIT(0, i, iStatus[7][i], true);
                        if (iStatus[1][iStatus[7][i]] > 0) {
                            RPG_PlayerSprite(0, iBattleSpriteTP[i], iBattleSpriteOP[i], 0, 1, iStatus[7][i] + 90, i, iStatus[7][i], iBattleSpriteX[i], iBattleSpriteY[i]);
                        }
                    }
                }
                tcbNow.md = 253;
                tcbNow.lp = 0;
                break;
            case 253:
                _TLoop(8, 254);
                break;
            case 254:
                // Unlike the other routines, which redraw only the attacker, this one redraws
                // every occupied party slot before 255 leads to 269.
                for (int i = 0; i < 5; i++) {
                    if (iStatus[7][i] >= 0) {
                        _RPGBATTLE_PLAYER_DRAW_INIT(0, i, iStatus[7][i]);
                    }
                }
                tcbNow.md = 255;
                tcbNow.lp = 0;
                break;
            case 255:
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 256:
                // Routine for _work[2] = 3: the same shape as the routine for 0, using effect 17.
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 258;
                tcbNow.lp = 0;
                break;
            case 258:
                _TLoop(19, 259);
                break;
            case 259:
                _RPG_EFFECT(0, 461328, 262272, 17, 0, 0, 1);
                tcbNow.md = 260;
                tcbNow.lp = 0;
                break;
            case 260:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        _RPGBATTLE_BURU_ENEMY(0, eno);
                    }
                }
                tcbNow.md = 261;
                tcbNow.lp = 0;
                break;
            case 261:
                if ((iSceneFlag & 32) == 0) {
                    tcbNow.md = 262;
                    tcbNow.lp = 0;
                }
                break;
            case 262: {
                int i = 461328 + tcbNow._work[2];
                int tp = 484608;
                // Uses the same fixed per-slot ids as case 192.
                for (int i1 = 0; i1 < iBtlEnCnt; i1++) {
                    int eno = i1 + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0) {
                        TCB t6 = _TaskMake(146, tp);
                        t6._work[0] = tp + 1;
                        t6._work[1] = 262336;
                        t6._work[2] = iBattleSpriteX[eno];
                        t6._work[3] = iBattleSpriteY[eno];
                        t6._work[4] = _RPG_CAL_BURST_PARTY(0, tcbNow._work[2], eno);
                        t6._work[5] = 0;
                        t6._work[6] = 1;
                        t6._work[7] = 1;
                        t6._work[8] = eno;
                        t6._work[9] = 1;
                    }
                    tp += 10;
                }
                tcbNow.md = 263;
                tcbNow.lp = 0;
                break;
            }
            case 263:
                _TLoop(20, 264);
                break;
            case 264: {
                int ret = 0;
                // Same sweep as case 182, leading to 268 directly or through the wait in 265.
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if (_RPGBATTLE_DEATH_CHECK(0, eno) == 0 && iStatus[1][eno] <= 0) {
                        _RPGBATTLE_DEATH_ENEMY(0, eno);
                        ret++;
                    }
                }
                if (ret == 0) {
                    tcbNow.md = 268;
                    tcbNow.lp = 0;
                    break;
                } else {
                    tcbNow.md = 265;
                    tcbNow.lp = 0;
                    break;
                }
            }
            case 265:
                for (int i = 0; i < iBtlEnCnt; i++) {
                    int eno = i + 7;
                    if ((iBattleSpriteFlag[eno] & 16384) == 0) {
                        break l1;
                    }
                }
                tcbNow.md = 268;
                tcbNow.lp = 0;
                break;
            case 266:
                RPG_PlayerSprite(0, iBattleSpriteTP[tcbNow._work[1]], iBattleSpriteOP[tcbNow._work[1]], 0, 1, tcbNow._work[2] + 20, tcbNow._work[1], tcbNow._work[2], iBattleSpriteX[tcbNow._work[1]], iBattleSpriteY[tcbNow._work[1]]);
                tcbNow.md = 267;
                tcbNow.lp = 0;
                break;
            case 267:
                if ((iBattleSpriteFlag[tcbNow._work[1]] & 16384) == 0) {
                } else {
                    tcbNow.md = 268;
                    tcbNow.lp = 0;
                }
                break;
            case 268:
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                tcbNow.md = 269;
                tcbNow.lp = 0;
                break;
            case 269:
                // Shared ending for every routine: clears ids 462592–462593, then case 270 passes
                // a count of 3 to _TLoop.
                _TKilx(462592, 462593);
                tcbNow.md = 270;
                tcbNow.lp = 0;
                break;
            case 270:
                _TLoop(3, 271);
                break;
            case 271:
                // Clears the attacker's iStatus row 3 entry (indexed by _work[2]) and its
                // SceneValue[75 + slot] entry.
                iStatus[3][tcbNow._work[2]] = 0;
                SceneValue[tcbNow._work[1] + 75] = 0;
                // System.gc only requests a collection, and the JVM is free to ignore the request.
                System.gc();
                _RPGBATTLE_PLAYER_DRAW_INIT(0, tcbNow._work[1], tcbNow._work[2]);
                _RPGBATTLE_PLAYER_EFFECT_INIT(0, tcbNow._work[1], tcbNow._work[2], true);
                // md is set to 460 before the range 483328–487423 is cleared. That range covers
                // the task 483584 made in case 163 and the hit task ids used above, which start at
                // 484608. Game(153) runs last.
                tcbNow.md = 460;
                tcbNow.lp = 0;
                _TKilx(483328, 487423);
                Game(153);
                break;
        }
    }

	/*
	 * Runs the battle steps for using an item and for a normal attack as state machines on the current
	 * task tcbNow. Each call switches on the mode passed in, does one step, then stores the next mode
	 * in md and resets lp to 0, so the task resumes from that step on its next call. Waits are done by
	 * staying in one mode until a shared flag changes: sprite flag bit 0x4000, scene flag bit 0x20,
	 * iSpecialEnd or iPlayItemEnd. Item use spawns a child task at mode 373 that walks the targets and
	 * sets iPlayItemEnd when it finishes. Both flows end by restoring the actor's display and moving
	 * to mode 460.
	 */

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
                // A miss rolled in 130 skips both the hit effect and the damage.
                if( bBattleMiss ) {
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

	/*
	 * Drives the pause menu and its sub-screens (items, magic, equipment, status, settings, save/load
	 * and return to title) as one switch over numbered cases, each run against the current record
	 * tcbNow. A case usually draws its screen once, then writes the number of a following case into
	 * tcbNow.md and resets lp. The following case then checks the first two touch points against
	 * rectangles from pBinaryData[0] on every call. Per-screen state lives in tcbNow._work, where
	 * _work[11] = -1 means the cursor is not drawn yet, so that call only draws and ignores touches.
	 * Shared state is static: party and item data in iStatus, iRpgItem and iRpgPutAccessorie, picks in
	 * iSelectItemNo and iSelectItemNoNow that the cases reset to -1 and then wait to see become 0 or
	 * more, and the handshakes iSpecialEnd, iPauseSave and bit 0x10 of iSceneFlag.
	 */

	/**
 * Every field below is static, so all instances and every TCB handled by RpgPause share one copy;
 * the cases rely on this to pass picks and completion flags from one case to the next.
 */

	//ウインドウ処理
	public void RpgPause(int mode) {
		// The label lets a hit found inside nested loops leave the whole case with break dispatch;
		// a plain break there would only leave the innermost loop.
		dispatch:
		switch (mode) {
		//キャラクターの状態表示
		case 550:
		{
			// Reads its layout from its own _work. Slots 0 and 1 are passed to every draw call,
			// slots 2 and 3 are the panel origin added to each table offset, slot 4 is the
			// character number and slot 5 is the SceneValue index.
			int tp = tcbNow._work[0];
			int op = tcbNow._work[1];

			int x1 = tcbNow._work[2];
			int y1 = tcbNow._work[3];
			
			int index = tcbNow._work[5];
			// cst is the character's slot-3 equipment entry. It offsets the string (cst + 8), the
			// status row (cst + 47) and the sprite (cst + 262) below, so entry 2 reads row 49.
			int cst = iRpgPutAccessorie[tcbNow._work[4]][3];

			// The sprite number is the character number plus 252; case 621 uses the same base
			// (0xfc) for save slots.
			RPG_BinarySprite(0,tp,op,0,2,tcbNow._work[4] + 252,x1,y1);
			
			// Each position is a row of table 14 in pBinaryData[0], column 0 for x and column 1
			// for y, shifted by the panel origin. Moving the panel therefore needs only _work[2]
			// and _work[3] to change.
			int x = Table_GetValue(0,pBinaryData[0],14,8,0) + tcbNow._work[2];
			int y = Table_GetValue(0,pBinaryData[0],14,8,1) + tcbNow._work[3];
			Table_String(0, tp,op + 1,x,y,0xffffff,6, 15, tcbNow._work[4] + 2, 0);

			x = Table_GetValue(0,pBinaryData[0],14,10,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,10,1) + tcbNow._work[3];
			Table_String(0, tp,op + 1,x,y,0xffffff,6, 9, cst + 8, 0);


			x = Table_GetValue(0,pBinaryData[0],14,9,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,9,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0,iStatus[9][tcbNow._work[4]],10,0,x,y,0,0,9);
			
			x = Table_GetValue(0,pBinaryData[0],14,11,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,11,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0,iStatus[cst + 47][tcbNow._work[4]],10,0,x,y,0,0,9);

			x = Table_GetValue(0,pBinaryData[0],14,17,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,17,1) + tcbNow._work[3];
			RPG_BinarySprite(0,tp,op + 1,0,2,cst + 262,x,y);

			x = Table_GetValue(0,pBinaryData[0],14,12,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,12,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tp,op + 1,0,iStatus[1][tcbNow._work[4]],1000,0,x,y,0,0,9);

			x = Table_GetValue(0,pBinaryData[0],14,13,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,13,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tp,op + 1,0,RPG_Status_GetHPMax(0, 0, tcbNow._work[4]),1000,0,x,y,0,0,9);
			
			x = Table_GetValue(0,pBinaryData[0],14,14,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,14,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tp,op + 1,0,iStatus[2][tcbNow._work[4]],100,0,x,y,0,0,9);

			// The current HP goes into SceneValue, not into the new TCB, which receives only the
			// slot number in _work[7] and the maximum in _work[6]; with index 1 the slot is 66.
			SceneValue[65 + index] = iStatus[1][tcbNow._work[4]];
			TCB t = _TaskMake(0x32,tp + 1);
			t._work[1] = op + 1;

			t._work[2] = Table_GetValue(0,pBinaryData[0],14,15,0) + tcbNow._work[2];
			t._work[3] = Table_GetValue(0,pBinaryData[0],14,15,1) + tcbNow._work[3];
			t._work[4] = Table_GetValue(0,pBinaryData[0],13,6,0);
			t._work[5] = Table_GetValue(0,pBinaryData[0],13,6,1);
			t._work[6] = RPG_Status_GetHPMax(0,0,tcbNow._work[4]);
			t._work[7] = 65 + index;
			// Columns 0 to 2 of table 12 row 0 are copied twice, into _work[8..10] and
			// _work[11..13]; the MP record below does the same with row 2.
			t._work[8]  = Table_GetValue(0,pBinaryData[0],12,0,0);
			t._work[9]  = Table_GetValue(0,pBinaryData[0],12,0,1);
			t._work[10] = Table_GetValue(0,pBinaryData[0],12,0,2);
			t._work[11] = Table_GetValue(0,pBinaryData[0],12,0,0);
			t._work[12] = Table_GetValue(0,pBinaryData[0],12,0,1);
			t._work[13] = Table_GetValue(0,pBinaryData[0],12,0,2);
			t._work[14] = 0;
			
			// MP uses slots 70 + index, five above the HP slots, so indexes 0 to 4 keep the two
			// ranges apart.
			SceneValue[70 + index] = iStatus[2][tcbNow._work[4]];
			t = _TaskMake(0x32,tp + 2);
			t._work[1] = op + 1;
			t._work[2] = Table_GetValue(0,pBinaryData[0],14,16,0) + tcbNow._work[2];
			t._work[3] = Table_GetValue(0,pBinaryData[0],14,16,1) + tcbNow._work[3];
			t._work[4] = Table_GetValue(0,pBinaryData[0],13,7,0);
			t._work[5] = Table_GetValue(0,pBinaryData[0],13,7,1);
			t._work[6] = RPG_Status_GetMPMax(0, 0, tcbNow._work[4]);
			t._work[7] = 70 + index;
			t._work[8]  = Table_GetValue(0,pBinaryData[0],12,2,0);
			t._work[9]  = Table_GetValue(0,pBinaryData[0],12,2,1);
			t._work[10] = Table_GetValue(0,pBinaryData[0],12,2,2);
			t._work[11] = Table_GetValue(0,pBinaryData[0],12,2,0);
			t._work[12] = Table_GetValue(0,pBinaryData[0],12,2,1);
			t._work[13] = Table_GetValue(0,pBinaryData[0],12,2,2);
			t._work[14]= 0;
			
			_TKill();
			break;
		}
		case 551://メニューフェードイン
		{
			// Applies _TFlag with 0x20 over 0x60001 to 0x60fff and sets bTaskSkip; this case
			// writes no following number into md.
			_TFlag(0x60001,0x60fff,0x20,~0x20,0);	//表示
			bTaskSkip = true;
			break;
		}
		case 552://メニューフェードアウト
		{
			// Two phases keyed on _work[1]. While it is 0, only bit 0x20 is applied over _work[0]
			// to _work[0] + 0xfff. Once it is non-zero, bits 0x60 are masked off that range and
			// _TKill is called. Nothing in this case changes _work[1].
			if (tcbNow._work[1] == 0) {
				_TFlag(tcbNow._work[0],0x00fff+tcbNow._work[0],0x20,~0x20,0);
			} else {
				_TFlag(tcbNow._work[0],0x00fff+tcbNow._work[0],0x00,~0x60,0);
				_TKill();
			}
			break;
		}
		case 553://パーティメンバーの状態表示
		{
			// op counts the members already shown. It picks the table-14 row (1 + op) and is
			// passed on as the SceneValue index, so the three panels use HP slots 65 to 67.
			int op = 0;
			_TKilx(0x023010,0x0230ff);
			// Scans all seven party slots in order, skips negative entries and stops after three
			// are shown. With slots 0 and 3 filled, slot 0 gets row 1 and slot 3 gets row 2.
			for(int i = 0; i < 7; i++){
				if (iStatus[7][i] >= 0) {

					int x = Table_GetValue(0,pBinaryData[0],14,1 + op,0);
					int y = Table_GetValue(0,pBinaryData[0],14,1 + op,1);

					// 0x226 equals 550, the label of the status-panel case, and the _work slots
					// filled here are the ones that case reads.
					TCB t = _TaskMake(0x226,0x02200a);
					// Each party slot gets its own band of four numbers, so slot 2 draws from
					// 0x023028; the _TKilx range above (0x023010 to 0x0230ff) covers every band.
					t._work[0] = 0x023020 + (i << 2);
					t._work[1] = 0x070020;
					t._work[2] = x;
					t._work[3] = y;
					t._work[4] = iStatus[7][i];
					t._work[5] = op;
					op++;
				}
				//表示は3人まで
				if (op >= 3) {
					break;
				}
			}	
			break;				
		}
		case 554://インタフェースのタスク本体
		{
			// _work[0] becomes prio + 1. The time texts use _work[0] + 1 and the money text uses
			// _work[0] + 2, which lets case 555 replace each group on its own.
			tcbNow._work[0] = tcbNow.prio + 1;
			_TKilx(tcbNow._work[0],tcbNow._work[0] + 1);

			// Setting _work[11] here and _work[10] below to -1 makes the first pass of case 555
			// draw both the money and the time.
			tcbNow._work[11] = -1;
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x16,0) + tcbNow._work[2];
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x16,1) + tcbNow._work[3];
			Table_String(0, tcbNow._work[0],tcbNow._work[1] + 1,x - 4,y,0xffffff,6, 2, 122, 0);
			
			tcbNow._work[10] = -1;
			tcbNow.md = 555;
			// Game is called with 555 right after md is set to it; many cases below use the same
			// pairing after changing md.
			tcbNow.lp = 0;	Game(tcbNow.md);
			break;
		}
		//インタフェース本体
		case 555:
		{
			//プレイ時間表示の更新(分単位)
			int pt = iPlayTime + ((int)System.currentTimeMillis() - iStartTime);
			// Minutes played are iPlayTime plus the milliseconds since iStartTime, divided by 1000
			// and then by 60. The cast keeps only the low 32 bits of the clock, and the
			// subtraction still holds if iStartTime was cut the same way. Example: pt = 3,725,000
			// gives 62.
			int ptime = pt / 1000 / 60;
			int x,y;
			// _work[10] caches the minute count last drawn, so the two time texts are rebuilt once
			// a minute instead of on every call.
			if (ptime != tcbNow._work[10]) {
				tcbNow._work[10] = ptime;
				_TKilx(tcbNow._work[0] + 1,tcbNow._work[0] + 1);
				
				x = Table_GetValue(0,pBinaryData[0],0xe,0x17,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x17,1) + tcbNow._work[3];
				// Text buffer 26 gets the minutes within the hour: 62 minutes prints 2.
				SceneTextBufClear(0,26);	RPG_TextAppendNum(0,26,tcbNow._work[10] % 60,2,2);
				TCB t = _TaskMake(0x1e7,tcbNow._work[0] + 1);
				t._work[0] = 0;
				t._work[1] = 26;
				t._work[2] = x;
				t._work[3] = y;
				t._work[4] = 0;
				t._work[5] = 0xffffff;
				t._work[6] = tcbNow._work[1];
				t._work[7] = 0x07;

				x = Table_GetValue(0,pBinaryData[0],0xe,0x16,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x16,1) + tcbNow._work[3];
				// Buffer 27 gets the hours modulo 99, on the row of the label drawn in case 554.
				// 62 minutes gives 1, and 100 hours wraps to 1.
				SceneTextBufClear(0,27);	RPG_TextAppendNum(0,27,(tcbNow._work[10] / 60) % 99,2,2);
				t = _TaskMake(0x1e7,tcbNow._work[0] + 1);
				t._work[0] = 0;
				t._work[1] = 27;
				t._work[2] = x;
				t._work[3] = y;
				t._work[4] = 0;
				t._work[5] = 0xffffff;
				t._work[6] = tcbNow._work[1];
				t._work[7] = 0x07;
			}
			
			//お金表示の更新
			if (tcbNow._work[11] != iRpgMoney) {
				// Only the money text at _work[0] + 2 is passed to _TKilx, so the time texts at
				// _work[0] + 1 stay in place; buffer 25 holds the amount.
				_TKilx(tcbNow._work[0] + 2,tcbNow._work[0] + 2);
				x = Table_GetValue(0,pBinaryData[0],0xe,0x18,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x18,1) + tcbNow._work[3];
				SceneTextBufClear(0,25);	RPG_TextAppendNum(0,25,iRpgMoney,1,7);
				TCB t = _TaskMake(0x1e7,tcbNow._work[0] + 2);
				t._work[0] = 0;
				t._work[1] = 25;
				t._work[2] = x;
				t._work[3] = y;
				t._work[4] = 0;
				t._work[5] = 0xffffff;
				t._work[6] = tcbNow._work[1];
				t._work[7] = 7;
				// Caching the drawn amount means this text is rebuilt only when iRpgMoney changes.
				tcbNow._work[11] = iRpgMoney;
			}
			break;
		}
		case 556:		//メニュータスク本体
			// 0x227 equals 551 (fade-in) and 0x22a below equals 554 (interface), both labels of
			// this switch.
			_TaskMake(0x227,0x027000);	//フェードイン
			// _work[10] = 0 puts the main-menu cursor on entry 0 when the menu first opens.
			tcbNow._work[10] = 0;
			
			RPG_BinarySprite(0,0x022000,0x070010,0,2,0xfb,0,0);//背景

			//インタフェースタスクを生成する
			{
				TCB t = _TaskMake(0x22a,0x025000);
				t._work[1] = 0x070021;
				t._work[2] = 0;
				t._work[3] = 0;
			}
			tcbNow.md = 557;
			tcbNow.lp = 0; Game(tcbNow.md);			
			break;
		case 557:
		{
			int op = 0;
			int x,y;
			
			int utp = 0x023000;

			// The whole 0x023000 to 0x023fff range is handed to _TKilx, covering anything a
			// submenu drew, before the main menu is redrawn; every return from a submenu passes
			// through here.
			_TKilx(utp,utp + 0xfff);

			x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			// The heading is entry iMapID of the string group passed as 12; case 621 prints a
			// saved value from the same group.
			Table_String(0, 0x023100,0x070022,x,y,0xffffff,6, 12, iMapID, 0);

			//メニュー表示開始
			Game(553);

			// Seven buttons are drawn: sprite 0x114 at rows 0x30 to 0x36 of table 14 and labels
			// 115 to 121 at rows 0x38 to 0x3e. The cursor in case 558 reuses rows 0x30 + n.
			for(int i = op; i < 7; i++){ 
				x = Table_GetValue(0,pBinaryData[0],0xe,i + 0x30,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,i + 0x30,1);
				RPG_BinarySprite(0,0x023100,0x070020,0,2,0x114,x,y);
				
				x = Table_GetValue(0,pBinaryData[0],0xe,i + 0x38,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,i + 0x38,1);
				Table_String(0, 0x023100,0x070021,x,y,0xffffff,6, 2, i + 115, 0);
			}
			// _work[10] is kept, so the cursor starts where _work[10] was left. The equipment,
			// status and item screens store other values there, such as a party slot.
			tcbNow._work[11] = -1;	tcbNow.md = 558;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}
		case 558:
		{
			// _work[11] is the entry the cursor is drawn on, or -1 before the first draw. Touches
			// are read only once it is 0 or more, so the call right after entering draws the
			// cursor and ignores touches.
			int iSelectSprite = 0;
			
			int utp = 0x023000;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					// Only the first two touch points are checked, and the loop stops at the first
					// one that hits a menu entry.
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],11,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],11,20,1);
					int w = Table_GetValue(0,pBinaryData[0],11,20,2);
					int h = Table_GetValue(0,pBinaryData[0],11,20,3);
					// The hit test is strict on all four edges: with x = 10 and w = 40, touches at
					// 11 to 49 hit and 10 or 50 miss. Row 20 of table 11 is the back rectangle
					// shared by every screen here.
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// Back closes the whole menu. Images 2 and 6 are released, bPause and
						// bTaskSkip are cleared, and every number from 0x21000 to 0x27fff goes to
						// _TKilx.
						Sprite_ReleaseImage(0,2);//インターフェースグラフィックを開放
						Sprite_ReleaseImage(0,6);//インターフェースグラフィックを開放
						Sprite_Release(0,6);//インターフェースを削除
						bTaskSkip = false;
						_TFlag(0x60001,0x61000,0x00,~0x60,0);
						_TKilx(0x21000,0x27fff);//タスク停止
						bPause = false;

						_RPG_SE_PLAY(0,0x2b);
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 7; j++) {
						// Entry rectangles are rows 37 to 43 of table 11, in button order.
						x = Table_GetValue(0,pBinaryData[0],0xb,37 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,37 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,37 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,37 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							tcbNow._work[10] = j;
							// A tap on the entry already highlighted confirms it, while a tap
							// elsewhere only moves the cursor, which the block at the end draws.
							// Choosing entry 5 while the cursor is on entry 2 therefore takes two
							// taps.
							if (tcbNow._work[10] == tcbNow._work[11]) {
								iJoyTrig |= 0x100;
							}
							iSelectSprite = 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				if ((iJoyTrig & 0x200100) != 0){
					// Entries map to cases: 0 items (610), 1 equipment (586), 2 settings (571), 3
					// the return-to-title dialog (559), 4 magic (596), 5 status (591) and 6 save
					// (565). Only entry 3 skips _TKilx, so its dialog opens over the menu.
					switch(tcbNow._work[10]) {
						case 0:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 610;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 1:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 586;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 2:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 571;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 3:
							tcbNow.md = 559;	tcbNow.lp = 0;
							break;
						case 4:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 596;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 5:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 591;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
						case 6:
							_TKilx(utp,utp + 0xfff);//初期化
							tcbNow.md = 565;	tcbNow.lp = 0; bTaskRepeat = true;
							break;
					}
					// The sound plays for any value of _work[10], even one outside 0 to 6 that
					// matches no case.
					_RPG_SE_PLAY(0,0x2b);
					break;
				}
			}
			
			// 選択状態が変化した?
			if (tcbNow._work[10] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				// The new entry is recorded first, so this block runs once per change; the sound
				// is skipped when _work[11] was -1, on the first draw.
				tcbNow._work[11] = tcbNow._work[10];
				// Only the cursor sprite is drawn at utp + 512 (0x023200), so only it is replaced.
				// It sits at the button row plus the offset stored in row 0x1d.
				_TKilx(utp + 512,utp + 528);//CHR管理を削除する

				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 48,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 48,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,0x1d,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,0x1d,1);
				RPG_BinarySprite(0,utp + 512,0x070020,0,2,0xbd,x,y);
			}
			break;
		}
		case 559://ウインドウタスク本体
		{					
			// The dialog is numbered from 0x023500, inside the menu's 0x023000 to 0x023fff range,
			// so the ranges the menu hands to _TKilx cover it as well.
			int utp = 0x023500;

			_TKilx(utp,utp + 0xff);
			RPG_BinarySprite(0,utp,0x07002a,0,2,0x105,0,0);//メインウインドウ

			int x = Table_GetValue(0,pBinaryData[0],0xe,0x55,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x55,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 110, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,0x53,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0x53,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 7, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,0x54,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0x54,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 8, 0);

			// The dialog starts with choice 0 highlighted, and _work[11] = -1 makes case 560 draw
			// the cursor before it reads touches.
			tcbNow._work[12] = 0;	tcbNow._work[11] = -1;	tcbNow.md = 560;	tcbNow.lp = 0;
			break;
		}
		case 560:
		{
			int iSelectSprite = 0;

			int utp = 0x023500;
			// Choice rectangles are rows 0x3a and 0x3b of table 11; a choice is confirmed as in
			// the menu, by tapping the highlighted one again.
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//ガイド選択
					for (int j = 0; j < 2; j++) {
						int x = Table_GetValue(0,pBinaryData[0],0xb,0x3a + j,0);
						int y = Table_GetValue(0,pBinaryData[0],0xb,0x3a + j,1);
						int w = Table_GetValue(0,pBinaryData[0],0xb,0x3a + j,2);
						int h = Table_GetValue(0,pBinaryData[0],0xb,0x3a + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							tcbNow._work[12] = j;
							if (tcbNow._work[12] == tcbNow._work[11]) {
								iJoyTrig |= 0x100;
							}
							iSelectSprite = 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				if ((iJoyTrig & 0x200100) != 0){
					_RPG_SE_PLAY(0,0x2b);
					// Choice 0 goes on to case 561. Choice 1 hands 0x023500 to 0x023600 to _TKilx
					// and returns to case 557 to redraw the menu.
					if (tcbNow._work[12] == 0) {
						tcbNow.md = 561;	tcbNow.lp = 0;
					} else {
						_TKilx(utp,utp + 0x100);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
					}
					break;
				}
			}
			
			// 選択状態が変化した?
			if (tcbNow._work[12] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				tcbNow._work[11] = tcbNow._work[12];
				_TKilx(utp + 10,utp + 10);//CHR管理を削除する

				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 0x56,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 0x56,1);
				RPG_BinarySprite(0,utp + 10,0x07002d,0,2,0xbd,x,y);
			}
			break;
		}
		case 561://タイトルへ戻る
			{
				TCB t = _TaskMake(0x22,0x023000);
				t._work[0] = 7;
				t._work[1] = 1;
				t._work[12] = 0;
				t._work[23] = 0x07011f;
			// Bit 0x10 of iSceneFlag is the handshake: case 562 waits until it has been cleared
			// again before it starts BGM 0 and moves to 697.
			iSceneFlag |= 0x10;
			tcbNow.md = 562;	tcbNow.lp = 0;
			
			}
			break;
		case 562://タイトルへ戻る
			if ((iSceneFlag & 0x10) == 0) {
				_RPG_BGM_PLAY(0,0);
				tcbNow.md = 697;	tcbNow.lp = 0;
			}
			break;
	
		case 565://セーブ
		{
			// iPauseSave marks that the save screen was opened from this menu; cases 566 and 624
			// check it.
			iPauseSave = true;
			_TKilx(0x028000,0x028fff);
				
			// Converts the pixel position to a tile: 330 / 32 = 10. The direction keeps bits 0 to
			// 3, and the scene number comes from iSetupNo.
			iSaveXpos = PlayerStatus.iXpos / 32;
			iSaveYpos = PlayerStatus.iYpos / 32;
			iSaveDire = PlayerStatus.iDirection & 15;
			iSaveSceneNo = iSetupNo;

			{
				// 0x26f equals 623, the save/load screen case, and _work[0] = 0 selects save mode
				// there.
				TCB t = _TaskMake(0x26f,0x028000);
				t._work[0] = 0;
			}
			tcbNow.md = 566;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}

		case 566://セーブ画面の終了待ち
			// Polled until iPauseSave is cleared, either by the back button of case 624 or by a
			// load in case 626; bTaskSkip is set on each waiting call.
			if (iPauseSave) {
				bTaskSkip = true;
				break;
			}
			
			// Once the save screen closes, bits 0x60 are masked off 0x21001 to 0x27fff, the save
			// screen's 0x028000 range goes to _TKilx and case 557 rebuilds the menu.
			_TFlag(0x21001,0x27fff,0x00,~0x60,0);
			_TKilx(0x028000,0x028fff);

			iSoftKey[1] = 10;

			tcbNow._work[11] = -1;	tcbNow._work[12] = 0;	tcbNow.md = 557;	tcbNow.lp = 0;
			
			break;
		
		case 571://設定
			// Settings opens on entry 0 with no cursor drawn yet.
			tcbNow._work[12] = 0;	tcbNow._work[11] = -1;	tcbNow.md = 572;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		case 572:
		{
			// The settings window and its six labels are numbered from 0x023100; every sub-page
			// returns here to rebuild them.
			int utp = 0x023100;

			_TKilx(utp,utp + 1023);

			RPG_BinarySprite(0,utp,0x07002a,0,2,0x145,0,0);//メインウインドウ
			for (int i = 0; i < 6; i++) {
				//設定項目表示
				int x = Table_GetValue(0,pBinaryData[0],0xe,i + 0xe9,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,i + 0xe9,1);
				Table_String(0, utp,0x07002c,x,y,0xffffff,6, 22, i, 0);
			}
			
			tcbNow.md = 573;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}
		case 573:
		{
			boolean bFound = false;
			int iSelectSprite = 0;

			// utp is 0x023064, and the cursor and description use utp + 1. The _TKilx range utp to
			// utp + 1023 reaches 0x023463, so leaving for a sub-page also covers the window drawn
			// by case 572.
			int utp = 0x023064;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for(int i = 0; i < 2; i++){
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 6; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,117 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,117 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,117 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,117 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							// Here _work[12] is compared before it is overwritten, which has the
							// same effect as in the menu: a second tap on the highlighted entry
							// confirms it.
							if (tcbNow._work[12] == j) {
								iJoyTrig |= 0x100;
							}
							tcbNow._work[12] = j;
							iSelectSprite = 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				if ((iJoyTrig & 0x200100) != 0){
					// Entries 0 and 1 share case 574 and differ only in _work[14], which picks
					// ConfigData byte 0x40 or 0x41. Entries 2 and 3 open the two text pages (576,
					// 579), 4 the face page (582) and 5 the sound test (584).
					switch(tcbNow._work[12]) {
						case 0:
							_TKilx(utp,utp + 1023);//初期化							
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 574;	tcbNow.lp = 0;
							tcbNow._work[14] = 0;
							break;
						case 1:
							_TKilx(utp,utp + 1023);//初期化
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 574;	tcbNow.lp = 0;
							tcbNow._work[14] = 1;
							break;
						case 2:
							_TKilx(utp,utp + 1023);//初期化
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 576;	tcbNow.lp = 0;
							break;
						case 3:
							_TKilx(utp,utp + 1023);//初期化
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 579;	tcbNow.lp = 0;
							break;
						case 4:
							_TKilx(utp,utp + 1023);//初期化
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 582;	tcbNow.lp = 0;
							break;
						case 5:
						{
							//フラグが全て立っている場合のみ選択できる
							for (int i = 0; i < 8; i++) {
								// Entry 5 stays locked unless RPG_Reference_GetFlag(0, 2, i) is
								// non-zero for every i from 0 to 7. One zero sets bFound, and the
								// tap then does nothing, not even a sound.
								if (RPG_Reference_GetFlag(0,2,i) == 0) {
									bFound = true;
									break;
								}
							}
							if (!bFound){
								_TKilx(utp,utp + 1023);//初期化
								_RPG_SE_PLAY(0,0x2b);
								tcbNow.md = 584;	tcbNow.lp = 0;
							}
							break;
						}
					}
				}
			}
			
			// 選択状態が変化した?
			if (tcbNow._work[12] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				tcbNow._work[11] = tcbNow._work[12];
				_TKilx(utp + 1,utp + 1);//CHR管理を削除する

				// A description, string entry _work[12] + 8, follows the cursor. Both are drawn at
				// utp + 1, so one _TKilx call replaces them together.
				int x = Table_GetValue(0,pBinaryData[0],0xe,0xe8,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,0xe8,1);
				Table_String(0, utp + 1,0x07002c,x,y,0xffffff,6, 22, tcbNow._work[12] + 8, 0);
                                
				//選択部分を表示する
				x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 259,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 259,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,0x1d,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,0x1d,1);
				RPG_BinarySprite(0,utp + 1,0x07002d,0,2,0xbd,x,y);
			}
			break;
		}
		case 574://音量調整タスク本体
		{
			// This range runs from 0x02312c to 0x02322b; case 575 draws its value text at
			// 0x023190, inside it.
			int utp = 0x02312c;
			
			_TKilx(utp,utp + 255);

			// _work[15] keeps the level as it was on entry so that back and cancel can restore it;
			// _work[14] is 0 or 1, as set by case 573.
			tcbNow._work[15] = ConfigData[0x40 + tcbNow._work[14]];
			RPG_BinarySprite(0,utp,0x07002a,0,2,0x147,0,0);//メインウインドウ			

			int x = Table_GetValue(0,pBinaryData[0],0xe,0xc9,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0xc9,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 22, 16 + tcbNow._work[14], 0);

			x = Table_GetValue(0,pBinaryData[0],0xe,0xcf,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0xcf,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 0x6f, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,0xd0,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0xd0,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 20, 0x004, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,25 * 10 + 17,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,25 * 10 + 17,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 22, 0x1d, 0);

			// Starting with _work[11] = -1 makes case 575 skip touches once and draw the current
			// level.
			tcbNow._work[11] = -1;
			tcbNow.md = 575;	tcbNow.lp = 0;	Game(tcbNow.md);
			break;
		}
		case 575:
		{
			int iSelectSprite = 0;
			// iOp is the ConfigData index being edited, 0x40 or 0x41.
			int iOp = 64 + tcbNow._work[14];	//オプションのインデックス
			int iNo = tcbNow._work[10];
			
			int utp = 0x023190;

			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// Back restores the level saved in _work[15], applies it and returns to
						// the settings page.
						ConfigData[iOp] = (byte)tcbNow._work[15];
						ChangeVolume(0);
						tcbNow.md = 572;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,87 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,87 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,87 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,87 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iSelectSprite = 1;

							// Minus and plus (rows 87 and 88) step by one within 0 to 10, so plus
							// at 10 stays at 10. ChangeVolume runs after every tap on them.
							if (j == 0) {		//ー
								if (ConfigData[iOp] > 0) {
									ConfigData[iOp] -= 1;
								}
							} else {

								if (ConfigData[iOp] < 10) {
									ConfigData[iOp] += 1;
								}
							}
							ChangeVolume(0);
							
							_RPG_SE_PLAY(0,0x2b);
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
					
					//決定or取消
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,89 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,89 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,89 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,89 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							// Of the two buttons in rows 89 and 90, the second restores the saved
							// level (and applies it) and the first keeps the edited one; either way
							// control returns to case 572.
							if (j == 1) {
								ConfigData[iOp] = (byte)tcbNow._work[15];
								ChangeVolume(0);
							}
							
							tcbNow.md = 572;	tcbNow.lp = 0;
							_RPG_SE_PLAY(0,0x2b);
							tcbNow._work[11] = -1;
							break dispatch;
						}
					}
				}
			}
			
			// Redraws the level text after a step or on the first call. The string is entry 18 +
			// level, so levels 0 to 10 use entries 18 to 28.
			if (iSelectSprite != 0 || tcbNow._work[11] < 0){
				tcbNow._work[11] = 0;

				//音量表示の変更
				_TKilx(utp,utp);
				int x = Table_GetValue(0,pBinaryData[0],0xe,0x10a,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,0x10a,1);
				Table_String(0, utp,0x07002d,x,y,0xffffff,6, 22, 18 + ConfigData[iOp], 0);
			}
			break;
		}
		case 576:
		{
			// Text pages start at page 0 in _work[11], which never goes negative here, so case 578
			// reads touches from its first call.
			int utp = 0x02312c;
			_TKilx(utp,utp + 255);
			RPG_BinarySprite(0, utp, 0x07002a, 0, 2, 0x146, 0, 0);//メインウインドウ
			
			tcbNow._work[11] = 0; tcbNow.md = 577; tcbNow.lp = 0;	
			bTaskRepeat = true;		//他処理を通過
			break;
		}
		case 577://ページの文章表示
		{
			// Each page is 18 lines of string group 21, entries page * 18 to page * 18 + 17, so
			// page 3 shows 54 to 71. The line step is column 1 of table 14 row 0x110.
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x10f,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x10f,1);

			int utp = 0x023190;
			
			_TKilx(utp,utp + 255);
			for (int i = 0; i < 18; i++) {
				Table_String(0, utp,0x07002c,x,y,0xffffff,6, 21, tcbNow._work[11] * 18 + i, 0);
				y += Table_GetValue(0,pBinaryData[0],0xe,0x110,1);
			}
			tcbNow.md = 578;	tcbNow.lp = 0;
			break;
		}
		case 578:
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// This break leaves only the touch loop; the case then ends anyway, with
						// md already holding 572.
						tcbNow.md = 572;	tcbNow.lp = 0;
						break;
					}
					//ページ送り
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,55 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,55 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,55 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,55 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							// Page buttons clamp the page to 0 to 9 and send control back to case
							// 577 to redraw; pressing next on page 9 redraws page 9.
							if (j == 0) {
								tcbNow._work[11]--;
								if (tcbNow._work[11] < 0) {
									tcbNow._work[11] = 0;
								}
							} else {
								tcbNow._work[11]++; if (tcbNow._work[11] > 9) {	tcbNow._work[11] = 9;	}
							}
							tcbNow.md = 577;	tcbNow.lp = 0;
							_RPG_SE_PLAY(0,0x2b);
							break dispatch;
						}
					}
				}
			}
			break;
		}
		case 579:
		{
			int utp = 0x02312c;
			_TKilx(utp,utp + 255);

			RPG_BinarySprite(0,utp,0x07002a,0,2,0x146,0,0);//メインウインドウ

			tcbNow._work[11] = 0;	tcbNow.md = 580;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他処理を通過
			break;
		}
		case 580://ページの文章表示
		{
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x10f,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x10f,1);

			int utp = 0x023190;
			
			_TKilx(utp,utp + 255);
			// Same layout as case 577 but with 15 lines from string group 25; _work[11] stays 0,
			// so this page always shows entries 0 to 14.
			for(int i = 0; i < 15; i++){
				Table_String(0, utp,0x07002c,x,y,0xffffff,6, 25, tcbNow._work[11] * 15 + i, 0);
				y += Table_GetValue(0,pBinaryData[0],0xe,0x110,1);
			}
			tcbNow.md = 581;	tcbNow.lp = 0;
			break;
		}
		case 581:
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						tcbNow.md = 572;	tcbNow.lp = 0;
						break;
					}
					//ページ送り(このページでは何もしない)
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,55 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,55 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,55 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,55 + j,3);
						// A tap on a page button ends the call and changes nothing.
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							break dispatch;
						}
					}
				}
			}
			break;
		}
		case 582:
		{
			// Eight entries are shown. The name, entry i of string group 9, always appears, while
			// sprite 0x149 + i appears only when flag i is set.
			int utp = 0x02312c;
			_TKilx(utp,utp + 255);

			RPG_BinarySprite(0,utp,0x07002a,0,2,0x148,0,0);//メインウインドウ
			
			int x,y;
			
			for (int i = 0; i < 8; i++) {
				if (RPG_Reference_GetFlag(0, 2,i) != 0) {
					x = Table_GetValue(0,pBinaryData[0],0xe,0xf1 + i,0);
					y = Table_GetValue(0,pBinaryData[0],0xe,0xf1 + i,1);
					RPG_BinarySprite(0,utp,0x07002c,0,2,0x149 + i,x,y);//顔グラ
				}
				x = Table_GetValue(0,pBinaryData[0],0xe,0xf9 + i,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,0xf9 + i,1);
				Table_String(0, utp,0x07002c,x,y,0xffffff,6, 9, i, 0);
			}

			x = Table_GetValue(0,pBinaryData[0],0xe,0xe8,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0xe8,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 22, 32, 0);
				
			// _work[11] = -1 makes case 583 ignore touches on its first call.
			tcbNow._work[11] = -1;	tcbNow.md = 583;	tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}
		case 583:
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら

				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						tcbNow.md = 572;	tcbNow.lp = 0;
						break dispatch;
					}
				}
			}
			// Setting 0 after the check turns on touch reading from the second call; back is the
			// only active button on this page.
			tcbNow._work[11] = 0;
			break;
		}
		case 584://サウンドテスト
		{
			int utp = 0x02312c;

			_TKilx(utp,utp + 255);//初期化

			// _work[15] is the track index shown (0 to 13), and _work[16] is the BGM number to
			// restore on leaving, iPlayBGMNo + 1, matching the + 1 added when a track is played.
			tcbNow._work[11] = -1;  tcbNow._work[15] = 0;	tcbNow._work[16] = iPlayBGMNo + 1;
			RPG_BinarySprite(0,utp,0x07002a,0,2,0x147,0,0);//メインウインドウ
			
			int x = Table_GetValue(0,pBinaryData[0],0xe,0xcf,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0xcf,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 2, 0x72, 0);
			x = Table_GetValue(0,pBinaryData[0],0xe,0xd0,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0xd0,1);
			Table_String(0, utp,0x07002c,x,y,0xffffff,6, 20, 0x004, 0);
			
			tcbNow.md = 585; tcbNow.lp = 0; Game(tcbNow.md);
			break;
		}
		case 585://サウンドテスト
		{
			int iSelectSprite = 0;
			int iOp = 64 + tcbNow._work[14];
			int iNo = tcbNow._work[10];

			int utp = 0x023190;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// Back restores the BGM saved in _work[16]; unlike the other pages, it
						// plays no selection sound.
						tcbNow.md = 572;	tcbNow.lp = 0; SceneBGM(0,tcbNow._work[16]);
						break dispatch;
					}
					//曲番号の選択
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,87 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,87 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,87 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,87 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iSelectSprite = 1;

							// Steps the index within 0 to 13. The bottom block redraws it and
							// plays the sound only when the value changed, so a tap at a limit is
							// silent.
							if (j == 0) {
								if (tcbNow._work[15] > 0) {
									tcbNow._work[15] -= 1;
								}
							} else {

								if (tcbNow._work[15] < 13) {
									tcbNow._work[15] += 1;
								}
							}
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
					//再生or取消
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,89 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,89 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,89 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,89 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							// The first button (row 89) plays track _work[15] + 1 and stays on the
							// page, so index 0 plays 1 and index 13 plays 14. The second restores
							// the saved BGM and returns to case 572.
							if (j == 0) {
								SceneBGM(0,tcbNow._work[15] + 1);
								break dispatch;
							}
							tcbNow.md = 572;	tcbNow.lp = 0;
							_RPG_SE_PLAY(0,0x2b);
							SceneBGM(0,tcbNow._work[16]);
							break dispatch;
						}
					}
				}
			}
			
			// _work[11] doubles as the last index drawn, so after the first call it is 0 or more
			// and touches are read.
			if (tcbNow._work[15] != tcbNow._work[11]) {
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);	}				
				tcbNow._work[11] = tcbNow._work[15];
			
				_TKilx(utp,utp);
				int x = Table_GetValue(0,pBinaryData[0],0xe,0xc9,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,0xc9,1);
				Table_String(0, utp,0x07002d,x,y,0xffffff,6, 24, tcbNow._work[15],  0);
			}
			break;
		}
		case 586:		//装備
		{
			// The equipment screen starts on the first filled party slot found from slot 0; if
			// every slot is negative, _work[10] stays 0.
			int utp = 0x023000;

			_TKilx(utp,utp + 0xfff);
			
			RPG_BinarySprite(0,0x023000,0x070029,0,2,0x116,0,0);//背景
			
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			Table_String(0, 0x023000,0x070021,x,y,0xffffff,6, 2, 116, 0);
			
			tcbNow._work[10] = 0;

			for (int i = 0; i < 7; i++){
				int j = (tcbNow._work[10] + i) % 7;
				if (iStatus[7][j] >= 0) {
					tcbNow._work[10] = j;
					break;					
				}
			}
		
			tcbNow.md = 587;	tcbNow.lp = 0;	Game(tcbNow.md);
			break;
		}
		case 587:
			// _work[12] = -1 makes case 589 draw the slot cursor and make the 0x1fe TCB on its
			// next pass, and _work[14] = 0 picks slot 0.
			tcbNow._work[11] = -1;
			tcbNow._work[12] = -1;
			tcbNow._work[14] = 0;
			tcbNow.md = 588;	tcbNow.lp = 0;	Game(tcbNow.md);
			break;
		case 588:
		{
			// Rebuilds the character panel; it runs again whenever the item in the chosen slot
			// changes or another member is shown.
			_TKilx(0x023001,0x0230ff);//初期化
			
			//メイン画面のキャラ表示
			{
				// 0x24e equals 590, the detail case; _work[5] = 0 leaves bit 0 clear, so that case
				// skips its status columns here.
				TCB t = _TaskMake(0x24e,0x023001);
				t._work[0] = 0x023002;
				t._work[1] = 0x07002a;
				t._work[2] = 0;
				t._work[3] = 0;
				t._work[4] = iStatus[7][tcbNow._work[10]];
				t._work[5] = 0;
			}
			// _work[15] = -1 forces the stat comparison in case 589 to be redrawn.
			tcbNow._work[15] = -1;	tcbNow.md = 589;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}
		case 589:
		{
			// iSelectSprite becomes 1 or 2 for the previous and next member buttons (rows 55 and
			// 56). iSelectType marks a tap on one of the four slot rows 65 to 68, which also sets
			// _work[14].
			int iSelectSprite = 0;
			int iSelectType = 0;
			int i;
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int j = 0; j < 2; j++) {
					int tpx = iTouchPushX[j];
					int tpy = iTouchPushY[j];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);	_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//移動ボタン
					for (i = 0; i < 2; i++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,55 + i,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,55 + i,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,55 + i,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,55 + i,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iJoyTrig |= 0x100;
							iSelectSprite = i + 1; break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
					//装備箇所の選択
					for (i = 0; i < 4; i++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,65 + i,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,65 + i,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,65 + i,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,65 + i,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							tcbNow._work[14] = i;
							iSelectType = 1;
							break;
						}
					}
					if (iSelectType > 0) {
						break;
					}
				}
			}
			// Touches are read from the second call on. Each time the slot cursor is redrawn
			// below, _work[11] goes back to -1, and the next call skips touches again.
			tcbNow._work[11] = 0;	
			int x, y;
			if (tcbNow._work[12] != tcbNow._work[14]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[12] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				// On a slot change, the cursor and comparison ranges go to _TKilx. The cursor is
				// drawn at row 94 + slot plus the offset in row 104, and a 0x1fe TCB is made for
				// that character and slot.
				_TKilx(0x023110,0x0231ff);
				_TKilx(0x023210,0x0232ff);

				x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[14] + 94,0);
				y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[14] + 94,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,104,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,104,1);
				RPG_BinarySprite(0,0x023111,0x07002c,0,2,0xbd,x,y);

				TCB t = _TaskMake(0x1fe, 0x023112);
				t._work[0] = 0x07002a;
				t._work[1] = 0;
				t._work[2] = 0;
				t._work[4] = iStatus[7][tcbNow._work[10]];
				t._work[5] = tcbNow._work[14];

				tcbNow._work[11] = -1;
				tcbNow._work[12] = tcbNow._work[14];
				// _work[13] caches the item in the chosen slot for the change check below; the
				// break ends this call.
				tcbNow._work[13] = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[14]];
				break;									
			}
				
			// If the item in the chosen slot no longer matches the cache, the equipment has
			// changed since the last call, and case 588 redraws the panel with the new values.
			if (tcbNow._work[13] != iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]]) {
				tcbNow._work[13] = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]];
				tcbNow.md = 588;	tcbNow.lp = 0;
				break;
			}
				
			// The comparison follows iSelectItemNo. Slot 3 is skipped, and in that case _work[15]
			// is not updated, so this test stays true without drawing anything.
			if (iSelectItemNo != tcbNow._work[15]) {//アイテム番号が違ったら表示
				if (tcbNow._work[12] != 3) {
				_TKilx(0x023210,0x0232ff);
				//パラメータの増減表示
				int []am = new int[6];
				int _a = iRpgPutAccessorie[iStatus[7][tcbNow._work[10]]][tcbNow._work[12]];
				
				// Each difference is the candidate's column minus the equipped item's column in
				// pBinaryData[2]. Columns 0xd, 0xe, 0xf, 0x10, 0xb and 0xc map to display rows
				// 0x82 to 0x87.
				am[0] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xd) - Table_GetValue(0, pBinaryData[2], 0, _a,0xd);
				am[1] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xe) - Table_GetValue(0, pBinaryData[2], 0, _a,0xe);
				am[2] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xf) - Table_GetValue(0, pBinaryData[2], 0, _a,0xf);
				am[3] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0x10) - Table_GetValue(0, pBinaryData[2], 0, _a,0x10);
				am[4] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xb) - Table_GetValue(0, pBinaryData[2], 0, _a,0xb);
				am[5] = Table_GetValue(0, pBinaryData[2], 0,iSelectItemNo,0xc) - Table_GetValue(0, pBinaryData[2], 0, _a,0xc);
				for (i = 0; i < 6; i++) {
					x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x82, 0);
					y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x82, 1);
					// A positive difference draws sprite 0x111 and the value. A negative one is
					// negated first and drawn with sprite 0x112, so a new 5 against an old 9 shows
					// 4. Zero draws nothing.
					if (am[i] > 0) {//上昇
						RPG_BinarySprite(0, 0x023210, 0x07002a, 0, 2, 0x111, x, y);
						x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x88, 0);
						y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x88, 1);
						_RPG_NUMBER_DRAW2(0, 0x023210, 0x07002a, 0, am[i], 10, 0, x, y, 0, 3, 9);
					} else if (am[i] < 0) {//下降
						am[i] *= -1;
						RPG_BinarySprite(0, 0x023210, 0x07002a, 0, 2, 0x112, x, y);
						x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x88, 0);
						y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x88, 1);
						_RPG_NUMBER_DRAW2(0, 0x023210, 0x07002a, 0, am[i], 10, 0, x, y, 0, 2, 9);
					}
				}
					
				tcbNow._work[15] = iSelectItemNo;
				}
			}
				
			if (iSelectSprite != 0){
				if (iSelectSprite == 1) {
					//表示するメンバーを前へ
					int j = tcbNow._work[10];
					// Previous member tries the six preceding slots, wrapping from -1 to 6, as
					// next does forward. From slot 0 with slots 0 and 1 filled, it tries 6 to 2
					// and then picks 1.
					for (i = 0 ; i < 6 ; i++) {
						j--;
						if (j < 0) {
							j = 6;
						}
						if (iStatus[7][j] >= 0) {
							tcbNow._work[12] = -1;
							tcbNow._work[14] = 0;
							tcbNow._work[10] = j;
							break;
						}
					}
				} else {
					//表示するメンバーを次へ
					int j = tcbNow._work[10];
					// Next member tries the following six slots modulo 7, so from slot 1 it checks
					// 2 to 6 and then 0. If none is filled, _work[10] is kept.
					for (i = 1; i < 7 ;i ++) {
						int k = (j + i) % 7;
						if (iStatus[7][k] >= 0) {
							tcbNow._work[12] = -1;
							tcbNow._work[14] = 0;
							tcbNow._work[10] = k;
							break;									
						}
					}
				}
			
				// Both moves end in case 587, which resets the slot selection again.
				_TKilx(0x023210,0x0232ff);
				tcbNow.md = 587;	tcbNow.lp = 0;
			
				_RPG_SE_PLAY(0,0x2b);
			}
			break;
		}
		case 590://キャラクターの詳細表示
		{
			int x, y;
			int cst;
			int op = 0;
			// Uses the same _work layout as case 550 (0 and 1 passed to the draw calls, 2 and 3
			// the origin, 4 the character), with _work[5] as a set of bits where bit 0 adds the
			// status columns.
			cst = iRpgPutAccessorie[tcbNow._work[4]][3];
			
			// Everything this panel draws falls within _work[0] to _work[0] + 255, so a rebuild
			// starts by handing that range to _TKilx.
			_TKilx(tcbNow._work[0],tcbNow._work[0] + 255);

			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 1 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 1 + op,1) + tcbNow._work[3];
			// The nested status-panel TCB (case 550) uses _work[0] + 1 and gets the character
			// number as its SceneValue index, so HP lands in slot 65 + character.
			TCB t = _TaskMake(550,tcbNow._work[0]);
			t._work[0] = tcbNow._work[0] + 1;
			t._work[1] = tcbNow._work[1] + 1;
			t._work[2] = x;
			t._work[3] = y;
			t._work[4] = tcbNow._work[4];
			t._work[5] = tcbNow._work[4];
            
			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 90 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 90 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,RPG_Status_GetStr(0,0,tcbNow._work[4]),100,0,x,y,0,0,9);
			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 91 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 91 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,RPG_Status_GetVit(0,0,tcbNow._work[4]),100,0,x,y,0,0,9);
			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 92 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 92 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,RPG_Status_GetSpd(0,0,tcbNow._work[4]),100,0,x,y,0,0,9);
			x = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 93 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0 * 1 + 93 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,RPG_Status_GetMagicAtk(0,0,tcbNow._work[4]),100,0,x,y,0,0,9);
			
			int i;
			//装備アイコンを表示
			for (i = 0; i < 4; i++) {
				x = Table_GetValue(0, pBinaryData[0], 0xe, 0 * 1 + 94 + i + op, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 0xe, 0 * 1 + 94 + i + op, 1) + tcbNow._work[3];
				RPG_BinarySprite(0, tcbNow._work[0], tcbNow._work[1] + 1, 0, 2, 0x2c + i, x, y);
				x = Table_GetValue(0, pBinaryData[0], 0xe, 0 * 1 + 98 + i + op, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 0xe, 0 * 1 + 98 + i + op, 1) + tcbNow._work[3];
				// Slot 3's name comes from string group 9 and slots 0 to 2 from group 0x12; each
				// slot also gets icon sprite 0x2c + slot at rows 94 to 97.
				if (i == 3) {
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 1, x, y, 0xffffff, 6, 9, iRpgPutAccessorie[tcbNow._work[4]][i], 0);
				} else {
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 1, x, y, 0xffffff, 6, 0x12, iRpgPutAccessorie[tcbNow._work[4]][i], 0);
				}
			}
			//数値の部分
			x = Table_GetValue(0,pBinaryData[0],0xe,0x66 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0x66 + op,1) + tcbNow._work[3];
			// These two figures read the same pBinaryData[2] columns, 11 and 12, that case 589
			// compares, for the items in slots 0 and 1.
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0, Table_GetValue(0, pBinaryData[2], 0,iRpgPutAccessorie[tcbNow._work[4]][0],11),10,0,x,y,0,0,9);
			x = Table_GetValue(0,pBinaryData[0],0xe,0x67 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0x67 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0, Table_GetValue(0, pBinaryData[2], 0,iRpgPutAccessorie[tcbNow._work[4]][1],12),10,0,x,y,0,0,9);

			//経験値と次のレベルまでの経験値
			x = Table_GetValue(0,pBinaryData[0],0xe,0x80 + op,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0x80 + op,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,iStatus[8][tcbNow._work[4]],10000000,0,x,y,0,0,9);
			// The next-level figure appears only below level 99. It is column 1 of pBinaryData[1]
			// group character + 1, row level + 1, so level 12 reads row 13.
			if (iStatus[9][tcbNow._work[4]] < 99) {
				int NextExp = Table_GetValue(0, pBinaryData[1], tcbNow._work[4] + 1, iStatus[9][tcbNow._work[4]] + 1, 1);
				x = Table_GetValue(0,pBinaryData[0],0xe,0x81 + op,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x81 + op,1) + tcbNow._work[3];
				_RPG_NUMBER_DRAW2(0,tcbNow._work[0],tcbNow._work[1] + 1,0,NextExp,10000000,0,x,y,0,0,9);
			}

			// Bit 0 of _work[5], set by the status screen, adds eight values from iStatus rows
			// 0x2f to 0x36. Each is drawn as a number and through a 0x32 TCB whose maximum is 4.
			if ((tcbNow._work[5] & 1) != 0) {
				x = Table_GetValue(0,pBinaryData[0],0xe,0x69 + op,0) + tcbNow._work[2];
				y = Table_GetValue(0,pBinaryData[0],0xe,0x69 + op,1) + tcbNow._work[3];
				Table_String(0, tcbNow._work[0],tcbNow._work[1] + 1,x,y,0xffffff,6, 2, 0x7b, 0);
				for (i = 0; i < 8; i++) {
					x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x6a + op, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x6a + op, 1) + tcbNow._work[3];
					_RPG_NUMBER_DRAW2(0, tcbNow._work[0], tcbNow._work[1] + 1, 0, iStatus[i + 0x2f][tcbNow._work[4]], 10, 0, x, y, 0, 0, 9);
					// SceneValue slots 95 to 102 take these values, one per row.
					SceneValue[95 + i] = iStatus[i + 0x2f][tcbNow._work[4]];
                                
					t = _TaskMake(0x32, tcbNow._work[0] + 1 + i);//数値描画
					t._work[1] = tcbNow._work[1] + 1;
					t._work[2] = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x72, 0) + tcbNow._work[2];
					t._work[3] = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x72, 1) + tcbNow._work[3];
					t._work[4] = Table_GetValue(0, pBinaryData[0], 0xd, 6, 0);
					t._work[5] = Table_GetValue(0, pBinaryData[0], 0xd, 6, 1);
					t._work[6] = 4;
					t._work[7] = 95 + i;
					t._work[8] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 0);
					t._work[9] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 1);
					t._work[10] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 2);
					t._work[11] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 0);
					t._work[12] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 1);
					t._work[13] = Table_GetValue(0, pBinaryData[0], 0xc, 10, 2);
					t._work[14] = 0;
				}
				x = Table_GetValue(0, pBinaryData[0], 0xe, 0x7a + op, 0) + tcbNow._work[2];
				y = Table_GetValue(0, pBinaryData[0], 0xe, 0x7a + op, 1) + tcbNow._work[3];
				Table_String(0, tcbNow._work[0], tcbNow._work[1] + 1, x, y, 0xffffff, 6, 9, iRpgPutAccessorie[tcbNow._work[4]][3] + 0x10, 0);
				for (i = 0; i < 4; i++) {
					x = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x7b + op, 0) + tcbNow._work[2];
					y = Table_GetValue(0, pBinaryData[0], 0xe, i + 0x7b + op, 1) + tcbNow._work[3];
					Table_String(0, tcbNow._work[0], tcbNow._work[1] + 1, x, y, 0xffffff, 6, 2, i + 0x7c, 0);
                                
					if (iStatus[cst + 0x2f][tcbNow._work[4]] > i) {
						x = Table_GetValue(0,pBinaryData[0],0xe,i + 0x7b + op,0) + tcbNow._work[2] + 64;
						y = Table_GetValue(0,pBinaryData[0],0xe,i + 0x7b + op,1) + tcbNow._work[3];
						Table_String(0, tcbNow._work[0],tcbNow._work[1] + 1,x,y,0xffffff,6, 5, cst * 6 + i, 0);
					}
				}
			}
			if ((tcbNow._work[5] & 2) != 0) {
				if (tcbNow._work[6] > 0) {
				}
			}
			
			_TKill();
			break;
		}
		case 591:	//ステータス
		{
			// The status screen uses the same member search as case 586, and case 592 then builds
			// the panel.
			int utp = 0x023000;

			_TKilx(utp,utp + 0xfff);
			
			RPG_BinarySprite(0,0x023000,0x070020,0,2,0x117,0,0);//背景
			
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			Table_String(0, 0x023000,0x070021,x,y,0xffffff,6, 2, 34, 0);
			
			tcbNow._work[10] = 0;

			for (int i = 0; i < 7; i++){
				int j = (tcbNow._work[10] + i) % 7;
				if (iStatus[7][j] >= 0) {
					tcbNow._work[10] = j;
					break;
				}
			}
			
			tcbNow.md = 592;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}
		case 592:
		{
			int tp = 0x023001;
			_TKilx(tp,tp + 255);

			//メイン画面のキャラ表示
			{
				TCB t = _TaskMake(590,tp);
				t._work[0] = tp + 1;
				t._work[1] = 0x07002a;
				t._work[2] = 0;
				t._work[3] = 0;
				t._work[4] = iStatus[7][tcbNow._work[10]];
				// _work[5] = 1 sets bit 0, which turns on the status columns of case 590.
				t._work[5] = 1;
			}
			
			// _work[11] = -1 delays touch reading by one call.
			tcbNow.md = 593;	tcbNow.lp = 0;	tcbNow._work[11] = -1;
				bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}
		case 593:
		{
			int iSelectSprite = 0;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら	

				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);	_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//移動ボタン
					for (int j = 0; j < 2; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,55 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,55 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,55 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,55 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iJoyTrig |= 0x100;
							iSelectSprite = j + 1; break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}


			//カーソル移動処理
			if ((iJoyTrig & 0x200100) != 0){
				// Member moves work as in case 589: previous tries the six preceding slots and
				// next the six following ones, modulo 7. Case 592 rebuilds the panel even when no
				// other member was found.
				switch(iSelectSprite) {
					case 1: 
					{
						int j = tcbNow._work[10];

						for (int i = 0; i < 6; i++) {
							j--;
							if (j < 0) {
								j = 6;
							}
							if (iStatus[7][j] >= 0) {
								tcbNow._work[10] = j;
								break;
							}
						}
						break;
					}
					case 2:
						for (int i = 1; i < 7; i++){
							int j = (tcbNow._work[10] + i) % 7;
							if (iStatus[7][j] >= 0) {
								tcbNow._work[10] = j;
								break;
							}
						}
						break;
				}
				
				
				_RPG_SE_PLAY(0,0x2b);
				tcbNow.md = 592;	tcbNow.lp = 0;
				break;
			}
			}
			tcbNow._work[11] = 0;

			break;
		}
		case 596://魔法
			// The background and party panels of the magic screen are drawn once here; case 597
			// redraws only the titles each time the caster is chosen again.
			_TKilx(0x023000,0x023fff);
			RPG_BinarySprite(0,0x023000,0x070020,0,2,0x115,0,0);//背景
			Game(553);
			
			tcbNow.md = 597;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他処理を通過
			break;
		case 597:
		{
			// Starts the caster cursor on the slot confirmed last time, kept in iMenuSelected[0].
			tcbNow._work[10] = iMenuSelected[0];
			tcbNow._work[11] = -1;
			_TKilx(0x023100,0x0233ff);
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			Table_String(0, 0x023100,0x070021,x,y,0xffffff,6, 2, 31, 0);

			x = Table_GetValue(0,pBinaryData[0],0xe,0x90,0);
			y = Table_GetValue(0,pBinaryData[0],0xe,0x90,1);
			Table_String(0, 0x023100,0x070021,x,y,0xffffff,6, 2, 130, 0);

			tcbNow.md = 598;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}
		case 598:
		{
			_TKilx(0x023110,0x0231ff);
			iSelectItemNoNow = -1;
			// iListItemLock = 1 while a caster is chosen; the list TCB gets the caster's character
			// number in _work[4] and iMapWorldLayer in _work[3].
			iSelectItemNo = -1;	iListItemLock = 1;
			
			{
				TCB t = _TaskMake(0x205,0x023110);
				t._work[0] = 0x07002a;
				t._work[1] = 0;
				t._work[2] = 0;//x
				t._work[3] = iMapWorldLayer;
				t._work[4] = iStatus[7][tcbNow._work[10]];
			}
			tcbNow.md = 599;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他処理を通過
			break;
		}		
		case 599:
		{
			int iSelectSprite = 0;
			// Only slots 0 to 2 holding a character respond. Tapping another member returns to
			// case 598 to rebuild that member's list, and tapping the same member again confirms.
			int iOld = tcbNow._work[10];

			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);//初期化
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy) && iStatus[7][j] >= 0) {
							iSelectSprite = 1;
							tcbNow._work[10] = j;
							if (iOld != tcbNow._work[10]) {
								tcbNow.md = 598;	tcbNow.lp = 0;
								break dispatch;
							}
							iJoyTrig |= 0x100;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					_TKilx(0x023200,0x0232ff);
					//キャラを変更する
					iMenuSelected[0] = tcbNow._work[10];
					
					// Confirming stores the slot in iMenuSelected[0] and moves on to spell choice
					// in case 600.
					tcbNow.md = 600;	tcbNow.lp = 0;
					bTaskRepeat = true;		//他の処理を飛ばして後を処理する
					break;					
				}								
			}
			
			// 選択状態が変化した?
			if (tcbNow._work[10] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);					
				}//SE

				tcbNow._work[11] = tcbNow._work[10];

				_TKilx(0x023200,0x0232ff);
				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
				RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
					
			}
			break;
		}

		case 600:			
		{
			// The range 0x023100 to 0x0233ff covers the titles, the cursor at 0x023200 and the
			// list made by case 598 at 0x023110, before the new list is made at 0x023300.
			_TKilx(0x023100,0x0233ff);
			iSelectItemNoNow = -1;
			iSelectItemNo = -1;	iListItemLock = 0;

			{
				TCB t = _TaskMake(0x205,0x023300);
				t._work[0] = 0x07002a;
				t._work[1] = 0;
				t._work[2] = 0;//x
				// This list gets 1 in _work[3] where case 598 passed iMapWorldLayer, and
				// iListItemLock is now 0.
				t._work[3] = 1;
				t._work[4] = iStatus[7][iMenuSelected[0]];
			}
			tcbNow.md = 601;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他処理を通過
			break;
		}		
		case 601:
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_RPG_SE_PLAY(0,0x2b);
						// Back returns to case 597, the caster choice, not to the main menu.
						tcbNow.md = 597;	tcbNow.lp = 0;
						break dispatch;
					}
				}
			}

			tcbNow._work[11] = 0;
			
			if (iSelectItemNo >= 0) {
				tcbNow._work[12] = iSelectItemNo;
				tcbNow._work[15] = iSelectItemNoNow;
				iSelectItemNo = -1;
				iSelectItemNoNow = -1;
				// Column 3 of pBinaryData[1] group 15 for the spell picks the target mode: 0 leads
				// to single-target choice (602), and any other value to the all-party path (606).
				int item_range = Table_GetValue(0, pBinaryData[1], 15, tcbNow._work[12], 3);
				if(item_range == 0){
					tcbNow.md = 602;	tcbNow.lp = 0;
				} else {
					tcbNow.md = 606;	tcbNow.lp = 0;						
				}
				_RPG_SE_PLAY(0,0x2b);
			}
			break;
		}
		
		case 602:
		{
			// Single-target choice starts with the cursor on slot 0 and no cursor drawn.
			tcbNow._work[10] = 0;
			tcbNow._work[11] = -1;
			tcbNow.md = 603;	tcbNow.lp = 0;				
			break;
		}
		
		case 603:
		{
			int iSelectSprite = 0;
			
			int iOld = tcbNow._work[10];

			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023200,0x0232ff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 601;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy) && iStatus[7][j] >= 0) {
							iSelectSprite = 1;
							tcbNow._work[10] = j;
							if (iOld == tcbNow._work[10]) {
								iJoyTrig |= 0x100;
							}
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					// RPG_CheckHPMP must return 0 for the target (last argument 1 for spells, 0
					// for items) before the spell runs; any other value leaves the screen waiting
					// for another tap.
					if (RPG_CheckHPMP(0,tcbNow._work[12],iStatus[7][tcbNow._work[10]],1) == 0){							
						_RPG_SE_PLAY(0,0x0b);
						tcbNow.md = 604;	tcbNow.lp = 0;	
					}
				}								
			}
			
			// Picking another spell in the list during target choice goes back to case 601 and
			// calls Game with it in the same call.
			if (iSelectItemNoNow >= 0 && tcbNow._work[15] != iSelectItemNoNow) {
				_TKilx(0x023200,0x0232ff);
				tcbNow.md = 601;	tcbNow.lp = 0;	Game(tcbNow.md);
				break;
			}

			// 選択状態が変化した?
			if (tcbNow._work[10] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);					
				}//SE

				tcbNow._work[11] = tcbNow._work[10];

				_TKilx(0x023200,0x0232ff);
				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
				RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
					
			}
			break;
		}
		case 604:
		{
			// iSpecialEnd is zeroed just before RPG_SpecialSet, which gets the target slot, its
			// character number and the spell from _work[12].
			iSpecialEnd = 0;
			RPG_SpecialSet(0,0x0234ff,0x07002a,tcbNow._work[10],iStatus[7][tcbNow._work[10]],1,1,tcbNow._work[12]);
			tcbNow.md = 605;	tcbNow.lp = 0;
			break;
		}
		case 605:
		{
			if (iSpecialEnd == 0) {
				//MPを消費する
				iStatus[2][iStatus[7][iMenuSelected[0]]] -= iSelectMagicMp;
				// MP is taken from the caster in iMenuSelected[0], not from the target. If what is
				// left is below iSelectMagicMp, the list refreshes with 2 and the spell is
				// dropped; otherwise it refreshes with 1 and target choice goes on. Example: 30 MP
				// at cost 12 leaves 18 and stays, and a second cast leaves 6 and returns.
				if(iStatus[2][iStatus[7][iMenuSelected[0]]]< iSelectMagicMp ){
					_TKilx(0x023100,0x0232ff);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 601;	tcbNow.lp = 0;
				} else {
					iListItemReflesh = 1;
					tcbNow.md = 603;	tcbNow.lp = 0;
				}
				// Game(553) rebuilds the party panels so the new HP and MP show.
				Game(553);
				bTaskRepeat = true;		//他処理を通過
			}
			
			break;
		}
		case 606:
		{
			// All-party spells draw the cursor on every filled slot 0 to 2 at once.
			_TKilx(0x023200,0x0232ff);
			for(int i = 0; i < 3; i++){
				if (iStatus[7][i] >= 0) {
					int x = Table_GetValue(0,pBinaryData[0],0xe,0 + 1 + i,0);
					int y = Table_GetValue(0,pBinaryData[0],0xe,0 + 1 + i,1);
					x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
					y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
					RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
				}
			}

			tcbNow.md = 607;	tcbNow.lp = 0;
			break;
		}
		case 607:
		{
			int iSelectSprite = 0;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023200,0x0232ff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 601;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						// Any of the three rectangles confirms on the first tap, whether its slot
						// is filled or not.
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iJoyTrig |= 0x100;
							iSelectSprite = j + 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					//全員対象:一人でも効果があれば実行する
					for(int j = 0; j < 3; j++){
						// The spell runs if at least one filled slot 0 to 2 passes RPG_CheckHPMP;
						// the first such slot starts case 608 at slot 0.
						if (iStatus[7][j] >= 0) {
							if (RPG_CheckHPMP(0,tcbNow._work[12],iStatus[7][j],1) == 0){															
								_RPG_SE_PLAY(0,0x0b);
								iSpecialEnd = 0;
								tcbNow._work[10] = 0;
								tcbNow.md = 608;	tcbNow.lp = 0;	
								break dispatch;
							}
						}											
					}
				}
			}
			
			if (iSelectItemNoNow >= 0 && tcbNow._work[15] != iSelectItemNoNow) {
				_TKilx(0x023200,0x0232ff);
				tcbNow.md = 601;	tcbNow.lp = 0;	Game(tcbNow.md);
				break;
			}
			tcbNow._work[11] = 0;
			break;
		}
		case 608:
		{
			// Handles one slot per call in which iSpecialEnd reads 0. Filled slots get
			// RPG_SpecialSet and empty ones are skipped, including filled slots that failed the
			// check. After slot 2, case 609 charges MP once.
			if (iSpecialEnd == 0) {
				if(iStatus[7][tcbNow._work[10]] >= 0){		
				iSpecialEnd = 0;
				RPG_SpecialSet(0,0x0232ff,0x07002a,tcbNow._work[10],iStatus[7][tcbNow._work[10]],1,1,tcbNow._work[12]);
			}
			tcbNow._work[10]++;
			if (tcbNow._work[10] >= 3) {
				tcbNow.md = 609;	tcbNow.lp = 0;
			}
			}
			break;
		}
		
		case 609:
		{
			if (iSpecialEnd == 0) {
				//MPを消費する
				iStatus[2][iStatus[7][iMenuSelected[0]]] -= iSelectMagicMp;
				// Same MP rule as case 605, but success returns to case 607, and on exhaustion
				// only the cursor range goes to _TKilx.
				if(iStatus[2][iStatus[7][iMenuSelected[0]]]< iSelectMagicMp ){
					_TKilx(0x023200,0x0232ff);
						iListItemReflesh = 2;
						iSelectItemNo = -1;
						tcbNow.md = 601;	tcbNow.lp = 0;
				} else {
					iListItemReflesh = 1;
					tcbNow.md = 607;	tcbNow.lp = 0;
				}
				Game(553);
				bTaskRepeat = true;		//他処理を通過
			}
			
			break;
		}

		case 610://アイテム
		{
			// The item screen draws the background, title and party panels, then makes a 0x202
			// list TCB at 0x023112; _work[15] = -1 records that no item is highlighted.
			_TKilx(0x023000,0x023fff);
			RPG_BinarySprite(0,0x023000,0x070020,0,2,0x115,0,0);//背景
			int x = Table_GetValue(0,pBinaryData[0],0xe,0x15,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,0x15,1);
			Table_String(0, 0x023000,0x070021,x,y,0xffffff,6, 2, 30, 0);
			tcbNow._work[10] = 0;	tcbNow._work[11] = -1;

			Game(553);

			iSelectItemNoNow = -1;
			tcbNow._work[15] = -1;
			iSelectItemNo = -1;
			TCB t = _TaskMake(0x202,0x023112);
			t._work[0] = 0x07002a;
			t._work[1] = 0;
			t._work[2] = 0;//x
			t._work[3] = iMapWorldLayer;

			tcbNow.md = 611;	tcbNow.lp = 0;
			bTaskRepeat = true;		//他の処理を飛ばして後を処理する
			break;
		}

		case 611://アイテム使用
		{
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
				}
			}

			tcbNow._work[11] = 0;
			
			if (iSelectItemNo >= 0) {
				
				// checkTelepo is tried first. A result of 0 or more goes to case 612 before the
				// pick is cleared, because case 612 still reads iSelectItemNo.
				iTelepoType = checkTelepo(0, iSelectItemNo);			
				
				//テレポート系アイテム
				if(iTelepoType >= 0) {
					tcbNow.md = 612;	tcbNow.lp = 0;	Game(tcbNow.md);
					break;
				}
				
				tcbNow._work[12] = iSelectItemNo;
				tcbNow._work[15] = iSelectItemNoNow;
				iSelectItemNo = -1;
				iSelectItemNoNow = -1;
				// Column 2 of pBinaryData[3] picks the target mode: 0 for single (613), otherwise
				// all party (617). The pick is copied into _work[12] and _work[15] and cleared, so
				// the list can report a new one.
				int item_range = Table_GetValue(0,pBinaryData[3], 0,tcbNow._work[12],2);
				if(item_range == 0){
					tcbNow.md = 613;	tcbNow.lp = 0;
				} else {
					tcbNow.md = 617;	tcbNow.lp = 0;							
				}
				_RPG_SE_PLAY(0,0x2b);
			}
			break;
		}
		case 612://テレポポーション
			// Makes the same bTaskSkip, bPause, _TFlag and _TKilx changes as the menu's back
			// button, adds bit 0x100 to PlayerStatus.iState and releases images 2, 6, 7 and 8.
			bTaskRepeat = true;
			PlayerStatus.iState |= 0x100;
			
			Sprite_ReleaseImage(0,2);
			Sprite_ReleaseImage(0,6);
			Sprite_ReleaseImage(0,7);
			Sprite_ReleaseImage(0,8);

			_RPG_SE_PLAY(0,0x2b);

			bTaskSkip = false;
			bPause = false;
			

			_TFlag(0x60001,0x61000,0x00,~0x60,0);
			_TKilx(0x21000,0x27fff);
			// The item is used up only when column 18 of its pBinaryData[3] row is 0.
			if (Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 18) == 0) {
				iRpgItem[iSelectItemNo] -= 1;
			}

			break;
		case 613:
		{
			tcbNow._work[10] = 0;	tcbNow._work[11] = -1;	tcbNow.md = 614;	tcbNow.lp = 0;
			break;
		}
		case 614://対象選択
		{
			int iSelectSprite = 0;
			int iOld = tcbNow._work[10];

			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						// Back from item target choice closes the whole item screen and returns to
						// case 557, unlike the magic screen, which goes back to its list.
						_TKilx(0x023000,0x023fff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy) && iStatus[7][j] >= 0) {
							iSelectSprite = 1;
							tcbNow._work[10] = j;
							if (iOld == tcbNow._work[10]) {
								iJoyTrig |= 0x100;
							}
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					// Items call RPG_CheckHPMP with 0 as the last argument, and the confirm sound
					// is the number in column 19 of the item's row.
					if (RPG_CheckHPMP(0,tcbNow._work[12],iStatus[7][tcbNow._work[10]],0) == 0){
						_RPG_SE_PLAY(0,Table_GetValue(0, pBinaryData[3], 0,tcbNow._work[12],19));
						tcbNow.md = 615;	tcbNow.lp = 0;	
					}
				}								
			}
			
			if (iSelectItemNoNow >= 0 && tcbNow._work[15] != iSelectItemNoNow) {
				_TKilx(0x023200,0x0232ff);
				tcbNow.md = 611;	tcbNow.lp = 0;	Game(tcbNow.md);
				break;
			}

			// 選択状態が変化した?
			if (tcbNow._work[10] != tcbNow._work[11]) {
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);					
				}//SE

				tcbNow._work[11] = tcbNow._work[10];

				_TKilx(0x023200,0x0232ff);
				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[10] + 1,1);
				x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
				y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
				RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
					
			}
			break;
		}
		case 615:
		{
			iSpecialEnd = 0;
			// Same call as case 604, with 0 instead of 1 as the seventh argument for items.
			RPG_SpecialSet(0,0x0232ff,0x07002a,tcbNow._work[10],iStatus[7][tcbNow._work[10]],1,0,tcbNow._work[12]);
			tcbNow.md = 616;	tcbNow.lp = 0;
			break;
		}
		case 616:
		{
			if (iSpecialEnd == 0) {				
				// One item is used per application. At 0 or below, the list refreshes with 2 and
				// the screen returns to picking; otherwise it refreshes with 1 and stays on target
				// choice. A count of 1 becomes 0 and returns to case 611.
				iRpgItem[tcbNow._work[12]] -= 1;
				if(iRpgItem[tcbNow._work[12]] <= 0){
					_TKilx(0x023200,0x0232ff);
					iListItemReflesh = 2;
					iSelectItemNo = -1;
					tcbNow.md = 611;	tcbNow.lp = 0;
				} else {
					iListItemReflesh = 1;
					tcbNow.md = 614;	tcbNow.lp = 0;
				}
				Game(553);
				bTaskRepeat = true;		//他処理を通過
			}
			
			break;
		}
		case 617:
		{
			_TKilx(0x023200,0x0232ff);
			// Cursors go on every filled slot 0 to 2, as in case 606.
			for(int i = 0; i < 3; i++){
				if (iStatus[7][i] >= 0) {
					int x = Table_GetValue(0,pBinaryData[0],0xe,0 + 1 + i,0);
					int y = Table_GetValue(0,pBinaryData[0],0xe,0 + 1 + i,1);
					x += Table_GetValue(0,pBinaryData[0],0xe,28,0);
					y += Table_GetValue(0,pBinaryData[0],0xe,28,1);
					RPG_BinarySprite(0,0x023200,0x07002c,0,2,0xbd,x,y);
				}
			}

			tcbNow.md = 618;	tcbNow.lp = 0;
			break;
		}
		case 618:
		{
			int iSelectSprite = 0;
			
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
				for (int i = 0; i < 2; i++) {
					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],0xb,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],0xb,20,1);
					int w = Table_GetValue(0,pBinaryData[0],0xb,20,2);
					int h = Table_GetValue(0,pBinaryData[0],0xb,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						_TKilx(0x023000,0x023fff);
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 557;	tcbNow.lp = 0;
						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,45 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,45 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,45 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,45 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							iJoyTrig |= 0x100;
							iSelectSprite = j + 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0) {
					//全員対象:一人でも効果があれば実行する
					for(int j = 0; j < 3; j++){
						// Checks the slots 0 to 2 that case 619 applies the item to.
						if(iStatus[7][j] >= 0){
							if (RPG_CheckHPMP(0,tcbNow._work[12],iStatus[7][j],0) == 0){															
								_RPG_SE_PLAY(0,Table_GetValue(0, pBinaryData[3], 0,tcbNow._work[12],19));
								iSpecialEnd = 0;
								tcbNow._work[10] = 0;
								tcbNow.md = 619;	tcbNow.lp = 0;	
								break dispatch;
							}
						}											
					}
				}
			}
			
			if (iSelectItemNoNow >= 0 && tcbNow._work[15] != iSelectItemNoNow) {
				_TKilx(0x023200,0x0232ff);
				tcbNow.md = 611;	tcbNow.lp = 0;	Game(tcbNow.md);
				break;
			}
			tcbNow._work[11] = 0;
			break;
		}
		case 619:
		{
			if (iSpecialEnd == 0) {
				// Applies the item to one filled slot per call in which iSpecialEnd reads 0, as
				// case 608 does; case 620 then uses up a single item for the whole party.
				if(iStatus[7][tcbNow._work[10]] >= 0){		
					iSpecialEnd = 0;
					RPG_SpecialSet(0,0x0232ff,0x07002a,tcbNow._work[10],iStatus[7][tcbNow._work[10]],1,0,tcbNow._work[12]);
			}
			tcbNow._work[10]++;
			if (tcbNow._work[10] >= 3) {
				tcbNow.md = 620;	tcbNow.lp = 0;
			}
			}
			break;
		}
		
		case 620:
		{
			if (iSpecialEnd == 0) {
				iRpgItem[tcbNow._work[12]] -= 1;
				if(iRpgItem[tcbNow._work[12]] <= 0){
					_TKilx(0x023200,0x0232ff);
					iListItemReflesh = 2;
					iSelectItemNo = -1;
					tcbNow.md = 611;	tcbNow.lp = 0;
				} else {
					iListItemReflesh = 1;
					tcbNow.md = 618;	tcbNow.lp = 0;
				}
				Game(553);
				bTaskRepeat = true;		//他処理を通過
			}
			
			break;
		}

		case 621://セーブデータ1件の表示
		{
			int x,y;
			// Shows the summary of save slot _work[4], read from the stored data with
			// SaveData_GetData(index, offset, size) and drawn with the same layout rows as case
			// 550.
			int tp = tcbNow._work[0];
			int op = tcbNow._work[1];

			int x1 = tcbNow._work[2];
			int y1 = tcbNow._work[3];
			
			int index = tcbNow._work[4];
			// The 2-byte value at offset 0 selects the character record. Records are 0x136 bytes
			// apart, so character 1's level is at 0x116 + 0x136 = 0x24c.
			int ch = SaveData_GetData(0, index,0,2);
			int lv = SaveData_GetData(0, index, 0x116 + ch * 0x136, 2);
			// The 2-byte value at 0x68 in the record is used like cst in case 550 (string value +
			// 8, sprite 0x106 = 262 + value). clv reads that entry of the 2-byte array at 0x118,
			// so record 1 with value 2 reads 0x118 + 4 + 0x136 = 0x252.
			int clv = SaveData_GetData(0, index,SaveData_GetData(0, index,0x68 + ch * 0x136,2) * 2 + 0x118 + ch * 0x136,2);
			int hp = SaveData_GetData(0, index, 0x44 + ch * 0x136, 2);
			// The maximums are recomputed from character and level with the Save variants, not
			// read from the data.
			int hpmax = RPG_Status_GetHPMaxSave(0, ch, lv);
			int mp = SaveData_GetData(0, index, 0x48 + ch * 0x136, 2);
			int mpmax = RPG_Status_GetMPMaxSave(0, ch,lv);
			
			RPG_BinarySprite(0, tp, op, 0, 2, ch + 0xfc, x1, y1);
			
			x = Table_GetValue(0,pBinaryData[0],0xe,8,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,8,1) + tcbNow._work[3];
			Table_String(0, tp, op + 1, x, y, 0xffffff, 6, 15, ch + 2, 0);

			x = Table_GetValue(0, pBinaryData[0], 0xe, 10, 0) + tcbNow._work[2];
			y = Table_GetValue(0, pBinaryData[0], 0xe, 10, 1) + tcbNow._work[3];
			Table_String(0, tp, op + 1, x, y, 0xffffff, 6, 9, SaveData_GetData(0, index, 0x68 + ch * 0x136,2) + 8, 0);


			x = Table_GetValue(0,pBinaryData[0],0xe,9,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,9,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, lv,10,0,x,y,0,0,9);
			
			x = Table_GetValue(0,pBinaryData[0],0xe,0xb,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0xb,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, clv,10,0,x,y,0,0,9);

			x = Table_GetValue(0, pBinaryData[0], 0xe, 0x11, 0) + tcbNow._work[2];
			y = Table_GetValue(0, pBinaryData[0], 0xe, 0x11, 1) + tcbNow._work[3];
			RPG_BinarySprite(0, tp,op + 1,0, 2, 0x106 + SaveData_GetData(0, index, 0x68 + ch * 0x136,2), x, y);

			x = Table_GetValue(0,pBinaryData[0],0xe,0xc,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0xc,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, hp,1000,0,x,y,0,0,9);//HP

			x = Table_GetValue(0,pBinaryData[0],0xe,0xd,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0xd,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, hpmax,1000,0,x,y,0,0,9);			

			x = Table_GetValue(0,pBinaryData[0],0xe,0xe,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],0xe,0xe,1) + tcbNow._work[3];
			_RPG_NUMBER_DRAW2(0, tp,op + 1,0, mp, 100,0,x,y,0,0,9);


			// HP and MP go to the same SceneValue slots as in case 550 (65 + index and 70 +
			// index), with the slot number as the index.
			SceneValue[index + 65] = hp;
			TCB t = _TaskMake(0x32,tp + 1);
			t._work[1] = op + 1;

			t._work[2] = Table_GetValue(0,pBinaryData[0],14,15,0) + tcbNow._work[2];
			t._work[3] = Table_GetValue(0,pBinaryData[0],14,15,1) + tcbNow._work[3];
			t._work[4] = Table_GetValue(0,pBinaryData[0],13,6,0);
			t._work[5] = Table_GetValue(0,pBinaryData[0],13,6,1);
			t._work[6] = hpmax;
			t._work[7] = 65 + index;
			t._work[8]  = Table_GetValue(0,pBinaryData[0],12,0,0);
			t._work[9]  = Table_GetValue(0,pBinaryData[0],12,0,1);
			t._work[10] = Table_GetValue(0,pBinaryData[0],12,0,2);
			t._work[11] = Table_GetValue(0,pBinaryData[0],12,0,0);
			t._work[12] = Table_GetValue(0,pBinaryData[0],12,0,1);
			t._work[13] = Table_GetValue(0,pBinaryData[0],12,0,2);
			t._work[14] = 0;
			
			SceneValue[index + 70] = mp;

			t = _TaskMake(0x32,tp + 2);
			t._work[1] = op + 1;
			t._work[2] = Table_GetValue(0,pBinaryData[0],0xe,0x10,0) + tcbNow._work[2];
			t._work[3] = Table_GetValue(0,pBinaryData[0],0xe,0x10,1) + tcbNow._work[3];
			t._work[4] = Table_GetValue(0,pBinaryData[0],0xd,7,0);
			t._work[5] = Table_GetValue(0,pBinaryData[0],0xd,7,1);
			t._work[6] = mpmax;
			t._work[7] = index + 70;
			t._work[8]  = Table_GetValue(0,pBinaryData[0],12,2,0);
			t._work[9]  = Table_GetValue(0,pBinaryData[0],12,2,1);
			t._work[10] = Table_GetValue(0,pBinaryData[0],12,2,2);
			t._work[11] = Table_GetValue(0,pBinaryData[0],12,2,0);
			t._work[12] = Table_GetValue(0,pBinaryData[0],12,2,1);
			t._work[13] = Table_GetValue(0,pBinaryData[0],12,2,2);
			t._work[14] = 0;

			x = Table_GetValue(0,pBinaryData[0],14,73,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,73,1) + tcbNow._work[3];

			// The location name comes from one byte at 0xf81, drawn from the same string group
			// (12) as the menu heading.
			Table_String(0, tp, op + 5, x, y, 0xffffff, 6, 12, SaveData_GetData(0, index, 0xf81, 1), 0);
			
			x = Table_GetValue(0,pBinaryData[0],14,0x44,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,0x44,1) + tcbNow._work[3];
			Table_String(0, tp, op + 1,x - 4, y, 0xffffff, 6, 2, 122, 0);//プレイ時間表示

			// Play time is read from the system data, 0x19 bytes per slot starting at 0x114, in
			// milliseconds. Example: 7,380,000 ms is 123 minutes, shown as 03 minutes and 2 hours.
			int time = SaveData_GetSysData(0, 0x114 + index * 0x19, 4);
			time = time / 1000;//ミリ秒を秒へ
			time = time / 60;//秒を分へ
			x = Table_GetValue(0, pBinaryData[0], 14, 0x45, 0) + tcbNow._work[2];
			y = Table_GetValue(0, pBinaryData[0], 14, 0x45, 1) + tcbNow._work[3];
			//分
			SceneTextBufClear(0, 14 + (index << 1));
			// Text buffers 14 + 2 * index and 15 + 2 * index hold the minutes and hours, so slots
			// 0 to 2 use 14 to 19, apart from buffers 4 to 6 for money and 25 to 27 used by case
			// 555.
			RPG_TextAppendNum(0, 14 + (index << 1), time % 60, 2, 2);
			t = _TaskMake(0x1e7, tp);
			t._work[0] = 0;
			t._work[1] = 14 + (index << 1);
			t._work[2] = x;
			t._work[3] = y;
			t._work[4] = 0;
			t._work[5] = 0xffffff;
			t._work[6] = op + 1;
			t._work[7] = 0x07;
			//時間
			x = Table_GetValue(0, pBinaryData[0], 14, 0x44, 0) + tcbNow._work[2];
			y = Table_GetValue(0, pBinaryData[0], 14, 0x44, 1) + tcbNow._work[3];

			SceneTextBufClear(0, 15 + (index << 1));
			RPG_TextAppendNum(0, 15 + (index << 1), (time / 60) % 99, 2, 2);
			t = _TaskMake(0x1e7, tp);
			t._work[0] = 0;
			t._work[1] = 15 + (index << 1);
			t._work[2] = x;
			t._work[3] = y;
			t._work[4] = 0;
			t._work[5] = 0xffffff;
			t._work[6] = op + 1;
			t._work[7] = 0x07;

			x = Table_GetValue(0,pBinaryData[0],14,0x46,0) + tcbNow._work[2];
			y = Table_GetValue(0,pBinaryData[0],14,0x46,1) + tcbNow._work[3];
			// Money is 4 bytes at 0xdde, placed in buffer 4 + index; the sprite after it sits 64
			// pixels right of the same position.
			SceneTextBufClear(0, 4 + index);
			RPG_TextAppendNum(0, 4 + index, SaveData_GetData(0, index, 0xdde, 4), 1, 7);
			t = _TaskMake(0x1e7, tp);
			t._work[0] = 0;
			t._work[1] = 4 + index;
			t._work[2] = x;
			t._work[3] = y;
			t._work[4] = 0;
			t._work[5] = 0xffffff;
			t._work[6] = op + 1;
			t._work[7] = 7;

			RPG_BinarySprite(0,tp,op + 1,0,2,0x153,x + 64,y + 3);//ゴールド

			_TKill();
			break;
		}
		case 622://セーブデータ一覧の表示
		{
			// Slot positions start at row 65 and advance by column 1 of row 66 for every slot,
			// filled or not, so an empty slot leaves its row blank.
			int x = Table_GetValue(0,pBinaryData[0],0xe,65,0);
			int y = Table_GetValue(0,pBinaryData[0],0xe,65,1);
			
			_TKilx(0x02800a,0x0280ff);
			for (int i = 0; i < 3; i++) {
				// 0x26d equals 621, the slot summary case, and all three summaries share 0x02800a
				// as their number.
				if (SaveData_Check(0, i) != 0) {
					TCB t = _TaskMake(0x26d,0x02800a);
					t._work[0] = 0x02800a;
					t._work[1] = 0x070020;
					t._work[2] = x;
					t._work[3] = y;
					t._work[4] = i;	//データ番号を渡す
				}
				y += Table_GetValue(0, pBinaryData[0], 0xe, 66, 1);
			}
			break;
		}
		case 623://セーブ/ロード画面
			{
			// Everything on the save/load screen is numbered from 0x28001. _work[0] is 0 for save
			// and non-zero for load, and it selects the title (17 or 9).
			int tp = 0x28001;

			_TKilx(tp, tp + 4094);

			RPG_BinarySprite(0, tp, 0x070020, 0, 2, 0x118, 0, 0);//背景

			int x, y;
			
			if (tcbNow._work[0] == 0) {//セーブ
				x = Table_GetValue(0, pBinaryData[0], 0xe, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 0xe, 21, 1);
				Table_String(0, tp, 458832, x, y, 0xffffff, 6, 2, 17, 0);
			} else {
				x = Table_GetValue(0, pBinaryData[0], 0xe, 21, 0);
				y = Table_GetValue(0, pBinaryData[0], 0xe, 21, 1);
				Table_String(0, tp, 458832, x, y, 0xffffff, 6, 2, 9, 0);

			}

			// 0x227 equals 551. It is made at 0x029000, the single number that the back and load
			// paths hand to _TKilx.
			_TaskMake(0x227,0x029000);

			for (int i = 0; i < 3; i++) {
				x = Table_GetValue(0, pBinaryData[0], 0xe, i + 75, 0);
				y = Table_GetValue(0, pBinaryData[0], 0xe, i + 75, 1);
				Table_String(0, tp, 458785 + 0, x, y, 0xffffff, 6, 2, 11 + i, 0);
			}

			// Game(622) lists the slots, and the cursor starts on iNowSaveNo.
			Game(622);
			tcbNow._work[10] = iNowSaveNo;
			tcbNow._work[11] = -1;
			bClrBack = true;
			tcbNow.md = 624; tcbNow.lp = 0;
			break;
			}
		case 624:
		{
			// Slot rectangles are rows 61 to 63, and as elsewhere a second tap on the highlighted
			// slot confirms. Loading needs SaveData_Check to report data in the slot; saving
			// accepts any slot.
			int iSelectSprite = 0;

			int tp = 0x28001;

			if (tcbNow._work[11] >= 0) {
				for (int i = 0; i < 2; i++) {

					int tpx = iTouchPushX[i];
					int tpy = iTouchPushY[i];
					//戻るボタン
					int x = Table_GetValue(0,pBinaryData[0],11,20,0);// 範囲は固定
					int y = Table_GetValue(0,pBinaryData[0],11,20,1);
					int w = Table_GetValue(0,pBinaryData[0],11,20,2);
					int h = Table_GetValue(0,pBinaryData[0],11,20,3);
					if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
						bTaskSkip = false;
						_RPG_SE_PLAY(0,0x2b);
						// When the menu opened this screen (iPauseSave true), the 0x60001 to
						// 0x60fff flags are left alone; case 566 resets the menu's own range once
						// it sees iPauseSave cleared.
						if (!iPauseSave) {
							_TFlag(0x60001,0x60fff,0x00,~0x60,0);
						}
						iPauseSave = false;
						_TKilx(0x29000,0x29000);
						_TKilx(0x28000,0x28fff);
						bPause = false;
						bTaskRepeat = true;
						
						Sprite_Release(0,6);
						Sprite_ReleaseImage(0,6);

						break dispatch;
					}
					//ガイド選択
					for (int j = 0; j < 3; j++) {
						x = Table_GetValue(0,pBinaryData[0],0xb,61 + j,0);
						y = Table_GetValue(0,pBinaryData[0],0xb,61 + j,1);
						w = Table_GetValue(0,pBinaryData[0],0xb,61 + j,2);
						h = Table_GetValue(0,pBinaryData[0],0xb,61 + j,3);
						if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
							tcbNow._work[10] = j;
							if (tcbNow._work[10] == tcbNow._work[11]) {
								iJoyTrig |= 0x100;
							}
							iSelectSprite = 1;
							break;
						}
					}
					if (iSelectSprite != 0) {
						break;
					}
				}
				
				if ((iJoyTrig & 0x200100) != 0){
					_RPG_SE_PLAY(0,0x2b);
					if (tcbNow._work[0] != 0) {//ロード
						if (SaveData_Check(0, tcbNow._work[10]) != 0) {
							_RPG_SE_PLAY(0,0x2b);
							tcbNow.md = 625;	tcbNow.lp = 0;
						}
					} else {
						_RPG_SE_PLAY(0,0x2b);
						tcbNow.md = 625;	tcbNow.lp = 0;
					}
					break;
				}
			}

			if (tcbNow._work[10] != tcbNow._work[11]) {
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}
				tcbNow._work[11] = tcbNow._work[10];
															
				// The slot cursor is drawn at tp + 512 (0x028201), inside the range case 623 hands
				// to _TKilx on entry.
				_TKilx(tp + 512,tp + 528);

				int x = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 79, 0);
				int y = Table_GetValue(0, pBinaryData[0], 14, tcbNow._work[10] + 79, 1);
				RPG_BinarySprite(0, tp + 512, 0x070020, 0, 2, 0xbd, x, y);
			}
			break;
		}
		case 625://確認ウインドウ
		{
			// The confirmation dialog is numbered 0x28100 to 0x2810f. The question is string 19 +
			// slot for save or 14 + slot for load, so slot 2 uses 21 or 16.
			int y = 0;
			int tp = 0x28100;

			_TKilx(tp,tp + 15);
			RPG_BinarySprite(0, tp, 0x07002a, 0, 2, 0x105, 0, 0);//メインウインドウ

			int x;
			//項目表示
			if (tcbNow._work[0] == 0) {//セーブ
				x = Table_GetValue(0, pBinaryData[0], 14, 0x55, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 0x55, 1);
				Table_String(0, tp, 0x07002c, x, y, 0xffffff, 6, 2, 19 + tcbNow._work[10], 0);
			} else {
				x = Table_GetValue(0, pBinaryData[0], 14, 0x55, 0);
				y = Table_GetValue(0, pBinaryData[0], 14, 0x55, 1);
				Table_String(0, tp, 0x07002c, x, y, 0xffffff, 6, 2, 14 + tcbNow._work[10], 0);
			}
			x = Table_GetValue(0,pBinaryData[0],14,0x53,0);
			y = Table_GetValue(0,pBinaryData[0],14,0x53,1);
			Table_String(0, tp,0x07002c,x,y,0xffffff,6, 2, 7, 0);
			x = Table_GetValue(0,pBinaryData[0],14,0x54,0);
			y = Table_GetValue(0,pBinaryData[0],14,0x54,1);
			Table_String(0, tp,0x07002c,x,y,0xffffff,6, 2, 8, 0);
			// The dialog starts on choice 0 with no cursor drawn, so case 626 ignores touches
			// once.
			tcbNow._work[12] = 0;	tcbNow._work[11] = -1;	tcbNow.md = 626;	tcbNow.lp = 0;
			break;
		}
		case 626:
		{
			int iSelectSprite = 0;

			int tp = 0x28100;

			// Choice rectangles are rows 58 and 59 of table 11, and choice 0 carries out the save
			// or load.
			if (tcbNow._work[11] >= 0) {//現在値が０以上なら
					for (int i = 0; i < 2; i++) {
						int tpx = iTouchPushX[i];
						int tpy = iTouchPushY[i];
						//ガイド選択
						for (int j = 0; j < 2; j++) {
							int x = Table_GetValue(0,pBinaryData[0],0xb,58 + j,0);
							int y = Table_GetValue(0,pBinaryData[0],0xb,58 + j,1);
							int w = Table_GetValue(0,pBinaryData[0],0xb,58 + j,2);
							int h = Table_GetValue(0,pBinaryData[0],0xb,58 + j,3);
							if ((x < tpx) && (x + w > tpx) && (y < tpy) && (y + h > tpy)) {
								tcbNow._work[12] = j;
								if (tcbNow._work[12] == tcbNow._work[11]) {
									iJoyTrig |= 0x100;
								}
								iSelectSprite = 1;
								break;
							}
						}
						if (iSelectSprite != 0) {
							break;
						}
					}
					if ((iJoyTrig & 0x200100) != 0) {
						_RPG_SE_PLAY(0,0x2b);
						if (tcbNow._work[12] == 0) {
							if (tcbNow._work[0] != 0) {//ロード
								// Loading clears iPauseSave, bTaskSkip and bPause and hands the
								// menu, save-screen and 0x60001 to 0x15ffff ranges to _TKilx
								// before releasing images 7 and 8.
								iNowSaveNo = tcbNow._work[10];
								SaveData_LoadGame(0, tcbNow._work[10]);

								_TFlag(0x60001,0x60fff,0x00,~0x60,0);
								iPauseSave = false;
								bClrBack = true;
								bTaskSkip = false;
								bPause = false;
								bTaskRepeat = true;

								_TKilx(0x21000,0x29fff);	//タスクを消す
								_TKilx(0x60001,0x15ffff);	//タスクを消す

								_TKilx(0x29000,0x29000);

								Sprite_ReleaseImage(0,7);	//背景を消す
								Sprite_Release(0,7);	//背景を消す
								Sprite_Release(0,8);

								// iMapWorldLayer is read after SaveData_LoadGame. A value of 0
								// makes a 0x297 TCB at 0x60001; otherwise RPG_EventScene_Setup
								// gets iSaveXpos, iSaveYpos and iSaveDire.
								if (iMapWorldLayer == 0) {
									_TaskMake(0x297,0x60001);
									break;
								}
								RPG_EventScene_Setup(0,iSaveXpos,iSaveYpos,iSaveDire);
							} else {
								// A save recomputes the position from PlayerStatus right before
								// SaveData_SaveGame, then returns to case 623 so the slot list
								// shows the new data.
								iSaveXpos = PlayerStatus.iXpos / 32;
								iSaveYpos = PlayerStatus.iYpos / 32;
								iSaveDire = PlayerStatus.iDirection & 15;

								SaveData_SaveGame(0, tcbNow._work[10]);

								tcbNow.md = 623;	tcbNow.lp = 0;
							}
						} else {
							// For No, tp to tp + 10 covers the window, its texts and the cursor at
							// tp + 10; case 624 redraws its slot cursor because _work[11] is -1.
							_TKilx(tp,tp + 10);
							tcbNow._work[11] = -1;
							tcbNow.md = 624;	tcbNow.lp = 0;
						}
						break;
					}
				}
			

				// This check sits outside the touch block but works as on the other screens:
				// nothing is redrawn while the highlighted choice is unchanged.
				if (tcbNow._work[12] == tcbNow._work[11]) {
					break;
				}
				//もし、現在の選択枠と次に選択された項目が違うならば
				if (tcbNow._work[11] >= 0) {
					_RPG_SE_PLAY(0,0x2b);
				}//SE
				tcbNow._work[11] = tcbNow._work[12];
				_TKilx(tp + 10,tp + 10);//CHR管理を削除する

				int x = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 86,0);
				int y = Table_GetValue(0,pBinaryData[0],0xe,tcbNow._work[12] + 86,1);							
				RPG_BinarySprite(0,tp + 10,0x07002d,0,2,0xbd,x,y);

			break;
		}
		default:
			break;
	}
	}

	/*
	 * Runs battle visual effects as task steps: RpgEffect performs one step of the current task
	 * tcbNow, chosen by its mode md, then sets the next mode and resets lp, sometimes also calling
	 * Game with that mode. Effect sequences are read from the table in pBinaryData[7] and spawn child
	 * tasks for screen shake (mode 297) and effect drawing (0x2c0). Each child's priority is the
	 * sequence's base priority plus 1 plus the track index, so later steps can remove it with _TKilx.
	 * Shake tasks write offsets into the shared iMapLX/iMapLY arrays, and bit 0x40 of iBattleFlag
	 * stays set while a sequence plays.
	 */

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
			// The sequence ends only when both values are zero; otherwise it rereads the table
			// from mode 293.
			if( tcbNow._work[5]==0 && tcbNow._work[11]==0 ){
				iBattleFlag&=~0x40;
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

	/*
	 * Runs the battle command menu as numbered cases on the current task tcbNow. Case 274 resets
	 * state, and 275 hit-tests touches against six button rectangles. A chosen button either finishes
	 * at once or creates a child task. That child may pick a row from a list (278 to 281) and then a
	 * target (282 to 289). Steps share data through tcbNow._work slots and the static fields below. A
	 * child reports a finished choice by setting iBattleCmdKill and iBattleCmdSelect, or a back-out by
	 * setting iBattleCmdType to -1, and the menu reacts on its next pass. All rectangle tests use
	 * strict bounds, so a touch exactly on an edge misses.
	 */

	// Battle command menu: reads touch input, moves between the command, enemy and party
  // selection states, and draws the selection sprites.
  public void RpgCMD(int md) {
    int i, i1, j, x, y, w, h;
    TCB task;
    switch (md) {
    case 274:
      // Setting -1 and -2 makes the two slots differ, so the first 275 pass always redraws the
      // buttons. The -2 also keeps that redraw silent, because the sound only plays when _work[11]
      // >= 0.
      tcbNow._work[10] = -1;
      tcbNow._work[11] = -2;
      tcbNow._work[12] = 0;
      tcbNow._work[15] = tcbNow._work[16] = 0;
      iBattleCmdPlayer = 0;
      iBattleCmdOldIndex = 0;
      // Button 0 is only drawn and touchable while _work[12] is 1, that is once this actor's
      // iStatus[3] has reached the burst maximum.
      if (iStatus[3][tcbNow._work[0]] >= RPG_Status_GetBurstMax(0, 0, tcbNow._work[0]))
        tcbNow._work[12] = 1;
      iBattleCmdKill = 0;
      iBattleCmdType = 0;
      iBattleCmdSelect = 0;
      tcbNow.md = 275;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      break;
    case 275:
      int DoubleTap = 0;
      i = 0;
      // The gauge can fill while the menu is open. Setting _work[11] to -2 the first time forces a
      // silent redraw that adds button 0.
      if (iStatus[3][tcbNow._work[0]] >= RPG_Status_GetBurstMax(0, 0, tcbNow._work[0])) {
        if (tcbNow._work[12] == 0)
          tcbNow._work[11] = -2;
        tcbNow._work[12] = 1;
      }
      // After a child backs out (type -1), the highlight is cleared and the buttons are redrawn on
      // this pass.
      if (iBattleCmdType < 0) {
        tcbNow._work[10] = -1;
        tcbNow._work[11] = -2;
      }
      if (iBattleCmdKill == 0) {
        int _tpx, _tpy;
        // While the list child of button 2 or 3 is open, the buttons ignore touches.
        if (iBattleCmdType != 1 && iBattleCmdType != 3) {
          for (j = 0; j < 2; j++) {
            _tpx = iTouchPushX[j];
            _tpy = iTouchPushY[j];
            // Rows 13 to 18 of table 11 are the rectangles of buttons 0 to 5. Example: a rectangle
            // with x = 100 and w = 50 accepts touch x from 101 to 149.
            for (i1 = 0; i1 < 6; i1++) {
              x = Table_GetValue(0, pBinaryData[0], 11, i1 + 13, 0);
              y = Table_GetValue(0, pBinaryData[0], 11, i1 + 13, 1);
              w = Table_GetValue(0, pBinaryData[0], 11, i1 + 13, 2);
              h = Table_GetValue(0, pBinaryData[0], 11, i1 + 13, 3);
              if (x < _tpx && x + w > _tpx && y < _tpy && y + h > _tpy) {
                if (i1 == 0 && tcbNow._work[12] == 0) {
                } else {
                  i = 1;
                  tcbNow._work[10] = i1;
                  // Touching the button that is already highlighted counts as a double tap. It
                  // plays no sound here and is passed to the child in _work[3].
                  if (tcbNow._work[10] == tcbNow._work[11]) {
                    DoubleTap = 1;
                  } else {
                    _RPG_SE_PLAY(0, 43);
                  }
                  break;
                }
              }
            }
            if (i != 0)
              break;
          }
        }
        // Redraws only when the highlight changed, using image 192 + n for the highlighted button
        // and 198 + n for the others.
        if (tcbNow._work[10] != tcbNow._work[11]) {
          if (tcbNow._work[11] >= 0) {
            _RPG_SE_PLAY(0, 43);
          }
          tcbNow._work[11] = tcbNow._work[10];
          _TKilx(tcbNow.prio + 1, tcbNow.prio + 1);
          for (i1 = 0; i1 < 6; i1++) {
            if (i1 == 0 && tcbNow._work[12] == 0) {
            } else {
              if (i1 == tcbNow._work[10])
                RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[2], 0, 2, i1 + 192, 0, 0);
              else
                RPG_BinarySprite(0, tcbNow.prio + 1, tcbNow._work[2], 0, 2, i1 + 198, 0, 0);
            }
          }
        }
        if (i != 0) {
          // Removes any earlier child at prio + 2 to prio + 10, so only one picker exists at a
          // time. Each child gets the actor in [0], the same [1], and [2] + 10 as its base.
          _TKilx(tcbNow.prio + 2, tcbNow.prio + 10);
          switch (tcbNow._work[10]) {
          case 0:
            task = _TaskMake(276, tcbNow.prio + 2);
            task._work[0] = tcbNow._work[0];
            task._work[1] = tcbNow._work[1];
            task._work[2] = tcbNow._work[2] + 10;
            task._work[3] = DoubleTap;
            iBattleCmdType = 5;
            break;
          case 1:
            task = _TaskMake(277, tcbNow.prio + 2);
            task._work[0] = tcbNow._work[0];
            task._work[1] = tcbNow._work[1];
            task._work[2] = tcbNow._work[2] + 10;
            task._work[3] = DoubleTap;
            iBattleCmdType = 4;
            break;
          case 2:
            task = _TaskMake(278, tcbNow.prio + 2);
            task._work[0] = tcbNow._work[0];
            task._work[1] = tcbNow._work[1];
            task._work[2] = tcbNow._work[2] + 10;
            task._work[3] = 0;
            iBattleCmdType = 1;
            break;
          case 3:
            task = _TaskMake(280, tcbNow.prio + 2);
            task._work[0] = tcbNow._work[0];
            task._work[1] = tcbNow._work[1];
            task._work[2] = tcbNow._work[2] + 10;
            task._work[3] = 0;
            iBattleCmdType = 3;
            break;
          case 4:
            // Button 4 finishes at once by setting bit 0x0100 in the actor's iStatus[5]; no target
            // is chosen.
            iStatus[5][tcbNow._work[0]] |= 0x0100;
            iBattleCmdType = 0;
            iBattleCmdKill = 1;
            break;
          case 5:
            iBattleCmdType = 2;
            iBattleCmdKill = 1;
            break;
          }
        }
      } else {
        // A child has finished. This clears prio to prio + 10, a range that includes this task
        // itself.
        iBattleCmdOK = 1;
        _TKilx(tcbNow.prio, tcbNow.prio + 10);
      }
      break;

    case 276: {
      i1 = tcbNow.prio + 1;
      int op = tcbNow._work[2];
      // Reads row actor + 1 of table 16. Range 0 with object 0 goes to 282, range 0 with any other
      // object to 286, other ranges with object 0 to 284, and everything else to 288.
      int _range = Table_GetValue(0, pBinaryData[1], 16, tcbNow._work[0] + 1, 3);
      int _object = Table_GetValue(0, pBinaryData[1], 16, tcbNow._work[0] + 1, 4);
      if (_range == 0) {
        if (_object == 0) {
          tcbNow.md = 282;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        }
        tcbNow.md = 286;
        tcbNow.lp = 0;
        Game(tcbNow.md);
        return;
      } else if (_object == 0) {
        tcbNow.md = 284;
        tcbNow.lp = 0;
        Game(tcbNow.md);
        return;
      }
      tcbNow.md = 288;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      return;
    }
    case 277:
      // Button 1 always goes to the single-enemy picker.
      tcbNow.md = 282;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      return;

    case 278: {
      i1 = tcbNow.prio + 1;
      // If every enemy is already dead, the child ends itself instead of opening a list.
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKill();
        return;
      }
      _TKilx(i1, i1 + 32);
      iSelectItemNo = -1;
      iDeleteItemWindow = 1;
      // Opens list task 517 one priority above; case 279 then polls iSelectItemNo for its result.
      task = _TaskMake(517, i1);
      task._work[0] = 262341;
      task._work[1] = 0;
      task._work[2] = 0;
      task._work[3] = 3;
      task._work[4] = tcbNow._work[0];
      tcbNow.md = 279;
      tcbNow.lp = 0;
      break;
    }
    case 279: {
      i1 = tcbNow.prio + 1;
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKilx(i1, i1 + 32);
        _TKill();
        return;
      }
      int _tpx, _tpy, _x, _y, _w, _h;
      for (j = 0; j < 2; j++) {
        if (iTouchPushX[j] >= 0) {
          _tpx = iTouchPushX[j];
          _tpy = iTouchPushY[j];
          _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
          _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
          _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
          _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
          // Row 20 of table 11 is the back button. Setting type -1 and removing prio to prio + 32
          // (this child and its list) makes the menu reset on its next pass.
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            _RPG_SE_PLAY(0, 43);
            iBattleCmdType = -1;
            _TKilx(tcbNow.prio, tcbNow.prio + 32);
            return;
          }
        }
      }
      // Once a row is chosen, its range and object columns in table 15 route to the same four
      // target cases as 276, and the row is kept in _work[18].
      if (iSelectItemNo >= 0) {
        int _range = Table_GetValue(0, pBinaryData[1], 15, iSelectItemNo, 3);
        int _object = Table_GetValue(0, pBinaryData[1], 15, iSelectItemNo, 4);
        _TKilx(i1, i1 + 32);
        // Setting [10] = 0 and [11] = -1 makes the two slots differ, so the target picker draws on
        // its first pass.
        tcbNow._work[10] = 0;
        tcbNow._work[11] = -1;
        tcbNow._work[18] = iSelectItemNo;
        if (_range == 0) {
          if (_object == 0) {
            tcbNow.md = 282;
            tcbNow.lp = 0;
            Game(tcbNow.md);
            return;
          }
          tcbNow.md = 286;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        } else if (_object == 0) {
          tcbNow.md = 284;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        }
        tcbNow.md = 288;
        tcbNow.lp = 0;
        Game(tcbNow.md);
        return;
      }
      break;
    }

    case 280: {
      i1 = tcbNow.prio + 1;
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKill();
        return;
      }
      _TKilx(i1, i1 + 32);
      iSelectItemNo = -1;
      iDeleteItemWindow = 1;
      // Same flow as 278, but with list task 514, which case 281 polls.
      task = _TaskMake(514, i1);
      task._work[0] = 262341;
      task._work[1] = 0;
      task._work[2] = 0;
      task._work[3] = 3;
      task._work[4] = tcbNow._work[0];
      tcbNow.md = 281;
      tcbNow.lp = 0;
      break;
    }
    case 281: {
      i1 = tcbNow.prio + 1;
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKilx(i1, i1 + 32);
        _TKill();
        return;
      }
      for (j = 0; j < 2; j++) {
        if (iTouchPushX[j] >= 0) {
          int _tpx, _tpy, _x, _y, _w, _h;
          _tpx = iTouchPushX[j];
          _tpy = iTouchPushY[j];
          _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
          _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
          _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
          _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            _RPG_SE_PLAY(0, 43);
            iBattleCmdType = -1;
            _TKilx(tcbNow.prio, tcbNow.prio + 32);
            return;
          }
        }
      }
      if (iSelectItemNo >= 0) {
        // Rows of this list come from table 0 of pBinaryData[3], with range and object in columns
        // 2 and 3 instead of 3 and 4.
        int _range = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 2);
        int _object = Table_GetValue(0, pBinaryData[3], 0, iSelectItemNo, 3);
        _TKilx(i1, i1 + 32);
        tcbNow._work[10] = 0;
        tcbNow._work[11] = -1;
        tcbNow._work[18] = iSelectItemNo;
        if (_range == 0) {
          if (_object == 0) {
            tcbNow.md = 282;
            tcbNow.lp = 0;
            Game(tcbNow.md);
            return;
          }
          tcbNow.md = 286;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        }
        if (_object == 0) {
          tcbNow.md = 284;
          tcbNow.lp = 0;
          Game(tcbNow.md);
          return;
        }
        tcbNow.md = 288;
        tcbNow.lp = 0;
        Game(tcbNow.md);
        return;
      }
      break;
    }

    case 282: {
      // Starts on the first live enemy. Draws marker image 211 on each live enemy at priority prio
      // + 2 + i, and image 212 at prio + 1.
      i1 = tcbNow.prio + 2;
      int op = tcbNow._work[2];
      iBattleCmdPlayer = 0;
      tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
      tcbNow._work[11] = -1;
      for (i = 0; i < iBtlEnCnt; i++) {
        if (_RPGBATTLE_DEATH_CHECK(0, i + 7) == 0) {
          x = RPG_Status_GetXPos(0, 1, i);
          y = RPG_Status_GetYPos(0, 1, i);
          RPG_BinarySprite(0, i1 + i, op, 0, 2, 211, x, y);
        }
      }
      i1 = tcbNow.prio + 1;
      RPG_BinarySprite(0, i1, 262342, 0, 2, 212, 0, 0);
      tcbNow.md = 283;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      return;
    }
    case 283: {
      int iOld = tcbNow._work[10];
      int _tpx, _tpy, _x, _y, _w, _h;
      i = 0;
      // With all enemies dead, this removes the picker's sprites and the task itself.
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKilx(tcbNow.prio + 1, tcbNow.prio + 10);
        _TKill();
        return;
      }
      // While _work[11] is still -1 from 282, no touch is read; touches count only after the first
      // draw has stored a selection there.
      if (tcbNow._work[11] >= 0) {
        for (j = 0; j < 2; j++) {
          if (iTouchPushX[j] >= 0) {
            _tpx = iTouchPushX[j];
            _tpy = iTouchPushY[j];
            _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
            _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
            _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
            _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
              _RPG_SE_PLAY(0, 43);
              // Back from the picker: button 2 reopens its list through 278, button 3 through 280,
              // and buttons 0 and 1 back out to the menu. Other types just return.
              switch (iBattleCmdType) {
              case 1:
                tcbNow.md = 278;
                tcbNow.lp = 0;
                break;
              case 4:
              case 5:
                iBattleCmdType = -1;
                _TKilx(tcbNow.prio, tcbNow.prio + 32);
                break;
              case 3:
                tcbNow.md = 280;
                tcbNow.lp = 0;
                break;
              }
              return;
            }
            // Each live enemy is hit-tested with a 128-pixel square centred on its position. For
            // example, an enemy at (300, 200) takes touches strictly between 236 and 364 in x and
            // between 136 and 264 in y.
            for (i1 = 0; i1 < iBtlEnCnt; i1++) {
              if (_RPGBATTLE_DEATH_CHECK(0, i1 + 7) == 0) {
                _x = RPG_Status_GetXPos(0, 1, i1) - 64;
                _y = RPG_Status_GetYPos(0, 1, i1) - 64;
                _w = 128;
                _h = 128;
                if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                  i = 1;
                  tcbNow._work[10] = i1;
                  iBattleCmdOldIndex = i1;
                  break;
                }
              }
            }
            // Row 14, the same rectangle as menu button 1, selects the enemy that
            // _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0) returns.
            if (i == 0) {
              _x = Table_GetValue(0, pBinaryData[0], 11, 14, 0);
              _y = Table_GetValue(0, pBinaryData[0], 11, 14, 1);
              _w = Table_GetValue(0, pBinaryData[0], 11, 14, 2);
              _h = Table_GetValue(0, pBinaryData[0], 11, 14, 3);
              if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                i = 1;
                tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
              }
            }
            if (i != 0)
              break;
          }
        }
      }
      // If the highlighted enemy has died, the selection moves to the next live one and a redraw
      // is forced.
      if (_RPGBATTLE_DEATH_CHECK(0, tcbNow._work[10] + 7) != 0) {
        tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, tcbNow._work[10], 0);
        tcbNow._work[11] = -1;
      }
      // When entered by a double tap, this picks the last touched enemy if it is alive, otherwise
      // the first live one, and finishes without waiting for input.
      if (tcbNow._work[3] != 0) {
        if (_RPGBATTLE_DEATH_CHECK(0, iBattleCmdOldIndex + 7) == 0)
          tcbNow._work[10] = iBattleCmdOldIndex;
        else
          tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
        iBattleCmdSelect = tcbNow._work[10];
        iBattleCmdKill = 1;
        _TKill();
        return;
      } else if (iOld == tcbNow._work[10] && i != 0) {
        iBattleCmdSelect = tcbNow._work[10];
        iBattleCmdKill = 1;
        _TKill();
      }
      // Removes markers of enemies that died, using the same priority prio + 2 + i as in 282.
      for (i = 0; i < iBtlEnCnt; i++) {
        if (_RPGBATTLE_DEATH_CHECK(0, i + 7) != 0)
          _TKilx(tcbNow.prio + 2 + i, tcbNow.prio + 2 + i);
      }
      if (tcbNow._work[10] != tcbNow._work[11]) {
        // i1 becomes the status column of the highlighted enemy.
        i1 = tcbNow._work[10] + 7;
        int tp = tcbNow.prio + 8;
        int op = tcbNow._work[2];
        int i2 = (iStatus[1][i1]) * 100 / (RPG_Status_GetHPMax(0, 1, i1));
        if (tcbNow._work[11] >= 0) {
          _RPG_SE_PLAY(0, 43);
        }
        _TKilx(tp, tp);
        // Rebuilds the whole panel at prio + 8: frame image 34, a name string from iStatus[0] + 8,
        // a marker, a number drawn from iStatus[1], and a 70 by 24 rectangle.
        RPG_BinarySprite(0, tp, op, 0, 2, 34, 0, 0);
        op++;
        Table_String(0, tp, op, 150, 8, 0xffffff, 6, 15, iStatus[0][tcbNow._work[10]
            + 7] + 8, 0);
        RPG_BinarySprite(0, tp, op, 0, 2, 189, iBattleSpriteX[i1] - 22, iBattleSpriteY[i1] - 22);
        _RPG_NUMBER_DRAW2(0, tp, op + 2, 0, iStatus[1][i1], 10000, 1, 81, 10, 0, 0, 9);
        // Packs the three components of table 12 row 1 as c0 << 16 | c1 << 8 | c2; for example
        // 255, 128, 0 gives 0xFF8000.
        __Rect(0, tp, op, 70, 24, Table_GetValue(0, pBinaryData[0], 13, 4, 0), Table_GetValue(0,
            pBinaryData[0], 13, 4, 1), Table_GetValue(0, pBinaryData[0], 12, 1, 0) << 16
            | Table_GetValue(0, pBinaryData[0], 12, 1, 1) << 8 | Table_GetValue(0, pBinaryData[0],
            12, 1, 2), 0);
        // Task 50 receives the rectangle size minus one (70, 24), its position, the HP maximum,
        // and in [7] the SceneValue slot seeded below.
        task = _TaskMake(50, tp);
        task._work[1] = op + 1;
        task._work[2] = (71 - 1);
        task._work[3] = (25 - 1);
        task._work[4] = Table_GetValue(0, pBinaryData[0], 13, 4, 0);
        task._work[5] = Table_GetValue(0, pBinaryData[0], 13, 4, 1);
        task._work[6] = RPG_Status_GetHPMax(0, 1, i1);
        task._work[7] = tcbNow._work[10] + 83;
        task._work[8] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
        task._work[9] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
        task._work[10] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
        task._work[11] = Table_GetValue(0, pBinaryData[0], 12, 0, 0);
        task._work[12] = Table_GetValue(0, pBinaryData[0], 12, 0, 1);
        task._work[13] = Table_GetValue(0, pBinaryData[0], 12, 0, 2);
        task._work[14] = 0;
        SceneValue[tcbNow._work[10] + 83] = iStatus[1][tcbNow._work[10] + 7];
        tcbNow._work[11] = tcbNow._work[10];
      }
      break;
    }

    case 284: {
      int _x, _y;
      i1 = tcbNow.prio + 2;
      int op = tcbNow._work[2];
      iBattleCmdPlayer = 0;
      // For a choice covering every enemy, all live enemies are marked, and _work[15] keeps the
      // dead count so later deaths can be detected.
      tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_ENEMY(0, 0, 0);
      tcbNow._work[11] = -1;
      tcbNow._work[15] = _RPGBATTLE_DEATH_CHECK_ENEMY(0);
      for (i = 0; i < iBtlEnCnt; i++) {
        if (_RPGBATTLE_DEATH_CHECK(0, i + 7) == 0) {
          _x = RPG_Status_GetXPos(0, 1, i);
          _y = RPG_Status_GetYPos(0, 1, i);
          RPG_BinarySprite(0, i1 + i, op, 0, 2, 211, _x, _y);
        }
      }
      RPG_BinarySprite(0, tcbNow.prio + 1, 262342, 0, 2, 212, 0, 0);
      tcbNow.md = 285;
      tcbNow.lp = 0;
      Game(tcbNow.md);
      return;
    }
    case 285: {
      int iCur = tcbNow._work[10];
      int _tpx, _tpy, _x, _y, _w, _h;
      i = 0;
      if (_RPGBATTLE_DEATH_CHECK_ENEMY(0) >= iBtlEnCnt) {
        _TKilx(tcbNow.prio + 1, tcbNow.prio + 10);
        _TKill();
        return;
      }
      // Uses the same touch rules as 283, but any hit on a live enemy or on row 14 confirms at
      // once.
      if (tcbNow._work[11] >= 0) {
        for (j = 0; j < 2; j++) {
          _tpx = iTouchPushX[j];
          _tpy = iTouchPushY[j];
          _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
          _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
          _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
          _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            _RPG_SE_PLAY(0, 43);
            switch (iBattleCmdType) {
            case 1:
              tcbNow.md = 278;
              tcbNow.lp = 0;
              break;
            case 4:
            case 5:
              iBattleCmdType = -1;
              _TKilx(tcbNow.prio, tcbNow.prio + 32);
              break;
            case 3:
              tcbNow.md = 280;
              tcbNow.lp = 0;
              break;
            }
            return;
          }
          for (i1 = 0; i1 < iBtlEnCnt; i1++) {
            if (_RPGBATTLE_DEATH_CHECK(0, i1 + 7) == 0) {
              _x = RPG_Status_GetXPos(0, 1, i1) - 64;
              _y = RPG_Status_GetYPos(0, 1, i1) - 64;
              _w = 128;
              _h = 128;
              if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
                i = 1;
                break;
              }
            }
          }
          if (i == 0) {
            _x = Table_GetValue(0, pBinaryData[0], 11, 14, 0);
            _y = Table_GetValue(0, pBinaryData[0], 11, 14, 1);
            _w = Table_GetValue(0, pBinaryData[0], 11, 14, 2);
            _h = Table_GetValue(0, pBinaryData[0], 11, 14, 3);
            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
              i = 1;
            }
          }
          if (i != 0)
            break;
        }
      }
      // Without a hit or a double tap the picker keeps waiting; a double tap falls through to
      // confirm immediately.
      if (i == 0 && tcbNow._work[3] == 0) {
        for (i = 0; i < iBtlEnCnt; i++) {
          if (_RPGBATTLE_DEATH_CHECK(0, i + 7) != 0)
            _TKilx(tcbNow.prio + 2 + i, tcbNow.prio + 2 + i);
        }
        // A change in the dead count forces a redraw, so the panel drops the markers of fallen
        // enemies.
        if (tcbNow._work[15] != _RPGBATTLE_DEATH_CHECK_ENEMY(0)) {
          tcbNow._work[15] = _RPGBATTLE_DEATH_CHECK_ENEMY(0);
          tcbNow._work[11] = -1;
        }
        if (tcbNow._work[10] != tcbNow._work[11]) {
          int tp = tcbNow.prio + 8;
          int op = tcbNow._work[2];
          _TKilx(tp, tp);
          RPG_BinarySprite(0, tp, op, 0, 2, 183, 0, 0);
          op++;
          Table_String(0, tp, op + 1, 64, 8, 0xffffff, 6, 2, 112, 0);
          for (i = 0; i < iBtlEnCnt; i++) {
            i1 = i + 7;
            if (_RPGBATTLE_DEATH_CHECK(0, i1) == 0)
              RPG_BinarySprite(0, tp, op, 0, 2, 189, iBattleSpriteX[i1] - 22, iBattleSpriteY[i1] - 22);
          }
          tcbNow._work[11] = tcbNow._work[10];
        }
        break;
      }
      // Reports the enemy chosen in 284, not the one touched.
      iBattleCmdSelect = tcbNow._work[10];
      iBattleCmdKill = 1;
      _TKill();
      return;
    }

    // 味方
    case 286: {
      int tp = tcbNow.prio + 1;
      int op = tcbNow._work[2];
      // Single party member picker; the party side sets iBattleCmdPlayer to 2.
      iBattleCmdPlayer = 2;
      tcbNow._work[10] = _RPGBATTLE_CUR_CHECK_PLAYER(0, 0, 0);
      tcbNow._work[11] = -1;
      RPG_BinarySprite(0, tcbNow.prio + 1, 262342, 0, 2, 212, 0, 0);
      tcbNow.md = 287;
      tcbNow.lp = 0;
      break;
    }
    case 287: {
      int iSelect, iOld = tcbNow._work[10];
      int _tpx, _tpy, _x, _y, _w, _h;
      iSelect = 0;
      // Ends once the dead-party count reaches the party size.
      if (_RPGBATTLE_DEATH_CHECK_PARTY(0) >= iPartyCnt) {
        _TKilx(tcbNow.prio + 1, tcbNow.prio + 10);
        _TKill();
        return;
      }
      for (j = 0; j < 2; j++) {
        if (iTouchPushX[j] >= 0) {
          _tpx = iTouchPushX[j];
          _tpy = iTouchPushY[j];
          _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
          _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
          _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
          _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            _RPG_SE_PLAY(0, 43);
            switch (iBattleCmdType) {
            case 1:
              tcbNow.md = 278;
              tcbNow.lp = 0;
              break;
            case 4:
            case 5:
              iBattleCmdType = -1;
              _TKilx(tcbNow.prio, tcbNow.prio + 32);
              break;
            case 3:
              tcbNow.md = 280;
              tcbNow.lp = 0;
              break;
            }
            return;
          }
          for (i = 0; i < iPartyCnt; i++) {
            // Party members are hit-tested with a 48-pixel square centred on their position.
            _x = RPG_Status_GetXPos(0, 0, i) - 24;
            _y = RPG_Status_GetYPos(0, 0, i) - 24;
            _w = 48;
            _h = 48;
            if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
              iSelect = 1;
              _RPG_SE_PLAY(0, 43);
              tcbNow._work[10] = i;
              break;
            }
          }
          if (iSelect != 0)
            break;
        }
      }
      // Touching the member already highlighted confirms; touching another one moves the
      // highlight.
      if (iOld == tcbNow._work[10] && iSelect != 0) {
        iBattleCmdSelect = tcbNow._work[10];
        iBattleCmdKill = 1;
        _TKill();
      }
      if (tcbNow._work[10] != tcbNow._work[11]) {
        int tp = tcbNow.prio + 8;
        int op = tcbNow._work[2];
        x = RPG_Status_GetXPos(0, 0, tcbNow._work[10]) - 24;
        y = RPG_Status_GetYPos(0, 0, tcbNow._work[10]) - 24;
        _TKilx(tp, tp);
        RPG_BinarySprite(0, tp, op, 0, 2, 183, 0, 0);
        // The name string index is iStatus[7] + 2 for this party slot.
        Table_String(0, tp, op + 1, 64, 8, 0xffffff, 6, 15, iStatus[7][tcbNow._work[10]] + 2, 0);
        RPG_BinarySprite(0, tp, op, 0, 2, 189, x, y);
        tcbNow._work[11] = tcbNow._work[10];
      }
      break;
    }

    case 288: {
      int tp = tcbNow.prio + 1;
      int op = tcbNow._work[2];
      iBattleCmdPlayer = 2;
      tcbNow._work[10] = 0;
      tcbNow._work[11] = -1;
      // _work[12] keeps the dead-party count, so 289 can redraw when it changes.
      tcbNow._work[12] = _RPGBATTLE_DEATH_CHECK_PARTY(0);
      RPG_BinarySprite(0, tcbNow.prio + 1, 262342, 0, 2, 212, 0, 0);
      tcbNow.md = 289;
      tcbNow.lp = 0;
      break;
    }
    case 289: {
      int _tpx, _tpy, _x, _y, _w, _h;
      int pcount, iSelect;
      iSelect = 0;
      pcount = _RPGBATTLE_DEATH_CHECK_PARTY(0);
      if (pcount >= iPartyCnt) {
        _TKilx(tcbNow.prio + 1, tcbNow.prio + 10);
        _TKill();
        return;
      }
      for (j = 0; j < 2; j++) {
        _tpx = iTouchPushX[j];
        _tpy = iTouchPushY[j];
        _x = Table_GetValue(0, pBinaryData[0], 11, 20, 0);
        _y = Table_GetValue(0, pBinaryData[0], 11, 20, 1);
        _w = Table_GetValue(0, pBinaryData[0], 11, 20, 2);
        _h = Table_GetValue(0, pBinaryData[0], 11, 20, 3);
        if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
          _RPG_SE_PLAY(0, 43);
          switch (iBattleCmdType) {
          case 1:
            tcbNow.md = 278;
            tcbNow.lp = 0;
            break;
          case 4:
          case 5:
            iBattleCmdType = -1;
            _TKilx(tcbNow.prio, tcbNow.prio + 32);
            break;
          case 3:
            tcbNow.md = 280;
            tcbNow.lp = 0;
            break;
          }
          return;
        }
        for (i = 0; i < iPartyCnt; i++) {
          _x = RPG_Status_GetXPos(0, 0, i) - 24;
          _y = RPG_Status_GetYPos(0, 0, i) - 24;
          _w = 48;
          _h = 48;
          if (_x < _tpx && _x + _w > _tpx && _y < _tpy && _y + _h > _tpy) {
            iSelect = 1;
            break;
          }
        }
        if (iSelect != 0)
          break;
      }
      // Any touch on a party member confirms the whole party, and iBattleCmdSelect is always 0
      // here.
      if (iSelect != 0) {
        iBattleCmdSelect = 0;
        iBattleCmdKill = 1;
        _TKill();
      }
      if (pcount != tcbNow._work[12]) {
        tcbNow._work[12] = pcount;
        tcbNow._work[11] = -1;
      }
      if (tcbNow._work[10] != tcbNow._work[11]) {
        int tp = tcbNow.prio + 8;
        int op = tcbNow._work[2];
        _TKilx(tp, tp);
        RPG_BinarySprite(0, tp, op, 0, 2, 183, 0, 0);
        Table_String(0, tp, op + 1, 64, 8, 0xffffff, 6, 2, 113, 0);
        // Marks each of the five party slots whose iStatus[7] is not negative.
        for (i = 0; i < 5; i++) {
          if (iStatus[7][i] >= 0)
            RPG_BinarySprite(0, tp, op, 0, 2, 189, iBattleSpriteX[i] - 24, iBattleSpriteY[i]
                - 24);
        }
        tcbNow._work[11] = tcbNow._work[10];
      }
      break;
    }

    }
  }

	/*
	 * Drives the shop, inn, destination picker and code entry screens as a per-frame state machine
	 * inside a GLSurfaceView renderer. RpgShop takes a case number, and each case draws sprites and
	 * strings, reads touches, and moves tcbNow.md to the next case. All state lives in static fields
	 * and in the current task's _work array, whose slots carry base offsets, the cursor, the quantity,
	 * the unit price and the entered digits between frames. Screen positions and touch rectangles come
	 * from tables in pBinaryData[0], and item prices come from pBinaryData[2] and pBinaryData[3]. Each
	 * screen starts with a setup case that sets _work[11] (or _work[16]) to -1, so its input case
	 * draws once before it accepts touches.
	 */

	// Runs one step of the current task for the shop, inn, destination select and code entry screens.
	public void RpgShop(int mode){
switch(mode){
			//ショップTOP
			case 639:
			{{
				// Saves iControllerType in _work[15] and zeroes it while the shop is open; only
				// the exit through table 11 row 20 in case 641 restores it.
				int tp=tcbNow._work[0]+1;
				int op=tcbNow._work[1]+1;
				tcbNow._work[15]=iControllerType;
				iControllerType=0;
				// -1 makes case 641 draw its cursor and skip touch input on its first pass.
				tcbNow._work[11]=-1;
				_TKilx(tp,tp+0xff);
				TCB t=_TaskMake(554,tp);
				t._work[1]=0x70022;
				t._work[2]=0;
				t._work[3]=0;
				RPG_BinarySprite(0,tp,op,0,2,285,0,0);
			};tcbNow.md=640;
			   tcbNow.lp=0;
			   bTaskRepeat=true;
			};break;
			case 640:
			{{
				int x;
				int y;
				// Slot _work[0]+5 holds only the two option labels, so clearing it first lets case
				// 641 repaint them later in white and gray.
				int tp=tcbNow._work[0]+5;
				int op=tcbNow._work[1]+1;
				tcbNow._work[11]=-1;
				_TKilx(tp,tp);
				x=(Table_GetValue(0,pBinaryData[0],14,190,0));
				y=(Table_GetValue(0,pBinaryData[0],14,190,1));
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,6,0);
				x=(Table_GetValue(0,pBinaryData[0],14,192,0));
				y=(Table_GetValue(0,pBinaryData[0],14,192,1));
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,7,0);
				tcbNow.md=641;
				tcbNow.lp=0;
				 // Passes the new md straight to Game within this same call.
				 Game(tcbNow.md);
			};};break;
			case 641:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int i=0;
				int j;
				int _tpx,_tpy;
				int x=(0);
				int y=(0);
				// op keeps the option highlighted before this pass, so a tap on that same option
				// can be told apart from a tap that only moves the cursor.
				int op=tcbNow._work[10];
				int tp=tcbNow._work[0]+6;
				int op1=tcbNow._work[1]+1;
				// Input is read only after the first pass, once the redraw below has replaced the
				// -1 in _work[11] with the current option.
				if(tcbNow._work[11]>=0){
					// Checks the first two touch points; the first one that hits a rectangle
					// decides, and later points are not examined.
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						// A point strictly inside the rectangle at table 11 row 20 leaves the
						// shop: it restores the saved controller type, sets iSubEventWork to 2,
						// clears bSubEvent and removes the range _work[0] to _work[0]+0xff.
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								iControllerType=tcbNow._work[15];
								iSubEventWork=2;
								bSubEvent=false;
								_TKill();
								_TKilx(tcbNow._work[0],tcbNow._work[0]+0xff);
						  		_RPG_SE_PLAY(0,43);
								return;
						}}}}
						// Rows 73 and 74 are the buy and sell options; tapping one selects it, and
						// tapping the one already highlighted also sets bit 0x100 so the confirm
						// test below fires at once.
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+73,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+73,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+73,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+73,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									tcbNow._work[10]=i;
									if(op==tcbNow._work[10]){
										iJoyTrig|=0x100;
									}
									break;
							}}}}
						}
						if(bSelect){break;}
					}
					// On confirm, option 0 goes to buying (642) and any other to selling (648);
					// both labels are redrawn with the chosen one in 0xffffff and the other in
					// 0x808080.
					if((iJoyTrig&0x200100)!=0){

						_TKilx(tcbNow._work[0]+5,tcbNow._work[0]+5);
						if(tcbNow._work[10]==0){
							tcbNow.md=642;
							tcbNow.lp=0;
							x=(Table_GetValue(0,pBinaryData[0],14,190,0));
							y=(Table_GetValue(0,pBinaryData[0],14,190,1));
							Table_String(0,tcbNow._work[0]+5,op1+1,x,y,0xffffff,6,20,6,0);
							x=(Table_GetValue(0,pBinaryData[0],14,192,0));
							y=(Table_GetValue(0,pBinaryData[0],14,192,1));
							Table_String(0,tcbNow._work[0]+5,op1+1,x,y,0x808080,6,20,7,0);
						}
						else{
							tcbNow.md=648;
							tcbNow.lp=0;
							x=(Table_GetValue(0,pBinaryData[0],14,190,0));
							y=(Table_GetValue(0,pBinaryData[0],14,190,1));
							Table_String(0,tcbNow._work[0]+5,op1+1,x,y,0x808080,6,20,6,0);
							x=(Table_GetValue(0,pBinaryData[0],14,192,0));
							y=(Table_GetValue(0,pBinaryData[0],14,192,1));
							Table_String(0,tcbNow._work[0]+5,op1+1,x,y,0xffffff,6,20,7,0);
						}
						_RPG_SE_PLAY(0,43);
					}
				}
				// The cursor moves only when the selection changed; its position is table 14 row
				// 187 plus the option, so option 1 uses row 188.
				if(tcbNow._work[10]!=tcbNow._work[11]){
					tcbNow._work[11]=tcbNow._work[10];
					_TKilx(tp,tp);
					x=(Table_GetValue(0,pBinaryData[0],14,tcbNow._work[10]+187,0));
					y=(Table_GetValue(0,pBinaryData[0],14,tcbNow._work[10]+187,1));
					RPG_BinarySprite(0,tp,op1+2,0,2,189,x,y);
				}
};};break;
			//買う
			case 642:
			{{
				int tp=tcbNow._work[0]+10;
				int op=tcbNow._work[1]+10;
				// Resets iSelectItemNo and iSelectItemNoNow to -1 so case 643 waits for a fresh
				// pick instead of reusing the last one, and unlocks the list.
				_TKilx(tp,tp+10);
				iListItemLock=0;
				iSelectItemNoNow=-1;
				iSelectItemNo=-1;
				TCB t=_TaskMake(506,tp);
				t._work[0]=op;
				t._work[1]=0;
				t._work[2]=0;
				t._work[3]=1;
				t._work[4]=tcbNow._work[2];
			};tcbNow.md=643;
			   tcbNow.lp=0;
			   bTaskRepeat=true;
			};break;
			case 643:
			{{
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				int tp=tcbNow._work[0]+10;
				int op=tcbNow._work[1]+1;
				// Row 20 here only steps back to the buy/sell menu in case 640 after clearing
				// tp..tp+10; it does not leave the shop.
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								_TKilx(tp,tp+10);
						  		_RPG_SE_PLAY(0,43);
								tcbNow.md=640;
								tcbNow.lp=0;
								return;
						}}}}
					}
				}
				// Enables input from the next pass on, then waits until iSelectItemNo turns
				// non-negative; the list stays locked with iListItemLock set to 1 while the
				// quantity dialog is open.
				tcbNow._work[11]=0;
				if(iSelectItemNo>=0){
					iListItemLock=1;
					tcbNow.md=644;
					tcbNow.lp=0;
				}
};};break;
			case 644:
			{{
				int x;
				int y;
				int tp=tcbNow._work[0]+20;
				int op=tcbNow._work[1]+22;
				// _work[11]=-1 blocks input for the dialog's first pass, _work[12]=1 forces the
				// count and total to be drawn, and the quantity in _work[13] starts at 1.
				tcbNow._work[11]=-1;
				tcbNow._work[12]=1;
				tcbNow._work[13]=1;
				_TKilx(tp,tp+10);
				RPG_BinarySprite(0,tp,op	,0,2,286,0,0);
				x=Table_GetValue(0,pBinaryData[0],14,201,0);
				y=Table_GetValue(0,pBinaryData[0],14,201,1);
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,0xb,0);
				x=Table_GetValue(0,pBinaryData[0],14,207,0);
				y=Table_GetValue(0,pBinaryData[0],14,207,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,20,6,0);
				x=Table_GetValue(0,pBinaryData[0],14,208,0);
				y=Table_GetValue(0,pBinaryData[0],14,208,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,20,4,0);
				/*アイテム名*/
				if(iSelectItemType==0){
					// Type 0 items take their unit price from pBinaryData[3] column 5 and use
					// sprite 57; other types take it from pBinaryData[2] column 10 and use sprite
					// column 2 plus 44.
					tcbNow._work[14]=Table_GetValue(0,pBinaryData[3],0,iSelectItemNo,5);
					x=Table_GetValue(0,pBinaryData[0],14,203,0);
					y=Table_GetValue(0,pBinaryData[0],14,203,1);
					Table_String(0,tp,op+2,x,y,0xffffff,6,3,iSelectItemNo,0);

					x=Table_GetValue(0,pBinaryData[0],14,202,0);
					y=Table_GetValue(0,pBinaryData[0],14,202,1);
					RPG_BinarySprite(0,tp,op+2,0,2,57,x,y);
				}
				else{
					tcbNow._work[14]=Table_GetValue(0,pBinaryData[2],0,iSelectItemNo,10);
					x=Table_GetValue(0,pBinaryData[0],14,203,0);
					y=Table_GetValue(0,pBinaryData[0],14,203,1);
					Table_String(0,tp,op+2,x,y,0xffffff,6,18,iSelectItemNo,0);

					x=Table_GetValue(0,pBinaryData[0],14,202,0);
					y=Table_GetValue(0,pBinaryData[0],14,202,1);
					RPG_BinarySprite(0,tp,op+2,0,2,Table_GetValue(0,pBinaryData[2],0,iSelectItemNo,2)+44,x,y);
				}
				tcbNow.md=645;
				tcbNow.lp=0;
};};break;
			case 645:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				int tp=tcbNow._work[0]+20;
				int op=tcbNow._work[1]+23;
				// Same one-pass input delay as case 641, driven by the -1 that case 644 put in
				// _work[11].
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						// Row 20 closes the dialog without buying and goes to case 646.
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								_TKilx(tp,tp+10);
						  		_RPG_SE_PLAY(0,43);
								iSelectItemNo=-1;
								tcbNow.md=646;
								tcbNow.lp=0;
								return;
						}}}}
						// Rows 87 and 88 step the quantity down and up; both set _work[12] so the
						// display is redrawn below.
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+87,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+87,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+87,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+87,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									if(i==0){
										int iAcc=0;
										if(iSelectItemType==0){
											iAcc=iRpgItem[iSelectItemNo];
										}
										else{
											iAcc=iAccessorieCnt[iSelectItemNo];
										}
										// Stepping down from 1 wraps to the largest affordable
										// count that keeps owned plus count at 99 or below: with
										// 1000 money, price 300 and 97 owned, 1000/300=3, and
										// 3+97=100 exceeds 99, so the count becomes 2.
										tcbNow._work[13]--;
										if(tcbNow._work[13]==0){
											tcbNow._work[13]=iRpgMoney/tcbNow._work[14];
											if(tcbNow._work[13]+iAcc>99){
												tcbNow._work[13]=99-iAcc;
											}
										}
										_RPG_SE_PLAY(0,43);
									}
									else{
										// Stepping up checks the price of one more unit and the 99
										// limit, and failing either wraps back to 1: with price
										// 50, count 3 and 180 money, 50*4=200 is over 180, so the
										// count returns to 1.
										int iTtlPrice=(tcbNow._work[14]*(tcbNow._work[13]+1));
										int iAcc=0;
										if(iSelectItemType==0){
											iAcc=iRpgItem[iSelectItemNo];
										}
										else{
											iAcc=iAccessorieCnt[iSelectItemNo];
										}
										_RPG_SE_PLAY(0,43);
										if(tcbNow._work[13]+iAcc<99){if(iTtlPrice<=iRpgMoney){
											tcbNow._work[13]++;
										}else{tcbNow._work[13]=1;}}else{tcbNow._work[13]=1;}
									}
									tcbNow._work[12]=1;
									break;
							}}}}
						}
						if(bSelect){break;}
						// Rows 89 and 90 are confirm and cancel; both close the dialog and go to
						// case 646, except when a confirm fails its checks.
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+89,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+89,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+89,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+89,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									int iAcc;/*所持数*/
									bSelect=true;
									if(i==0){
										int iTtlPrice=(tcbNow._work[14]*tcbNow._work[13]);
										if(iSelectItemType==0){
											iAcc=iRpgItem[iSelectItemNo];
										}
										else{
											iAcc=iAccessorieCnt[iSelectItemNo];
										}
										// A purchase needs owned plus count of at most 99 and a
										// total no larger than the money; if either fails, the
										// method returns and the dialog stays open with nothing
										// changed. On success the count is added to the owned
										// item, price times count is taken from the money, sound
										// 49 plays and iListItemReflesh becomes 1.
										if(tcbNow._work[13]+iAcc<=99){if(iTtlPrice<=iRpgMoney){
											/*所持数を適応*/
											if(iSelectItemType==0){
												iRpgItem[iSelectItemNo]+=tcbNow._work[13];
											}
											else{
												iAccessorieCnt[iSelectItemNo]+=tcbNow._work[13];
											}
											iRpgMoney-=(tcbNow._work[14]*tcbNow._work[13]);
											_RPG_SE_PLAY(0,49);
											iListItemReflesh=1;
										}else{return;}}else{return;}
									}
									else{
										_RPG_SE_PLAY(0,43);
									}
									_TKilx(tp,tp+10);
									iSelectItemNo=-1;
									tcbNow.md=646;
									tcbNow.lp=0;
									break;
							}}}}
						}
						if(bSelect){break;}
					}
					if((iJoyTrig&0x200100)!=0){
					}
				}
				// From here on input is read on every pass of this dialog.
				tcbNow._work[11]=0;
				// Clears tp+1..tp+10 and spawns two task-487 entries on tp+1: buffer 0x1d gets the
				// count and buffer 0x1c gets price times count, placed at table 14 rows 205 and
				// 206.
				if(tcbNow._work[12]!=0){
					int x;
					int y;
					tcbNow._work[12]=0;
					_TKilx(tp+1,tp+10);

					/*個数表示*/
					x=Table_GetValue(0,pBinaryData[0],14,205,0);
					y=Table_GetValue(0,pBinaryData[0],14,205,1);
					SceneTextBufClear(0,0x1d);
					RPG_TextAppendNum(0,0x1d,tcbNow._work[13],1,2);
					TCB t=_TaskMake(487,tp+1);
					t._work[0]=0;
					t._work[1]=0x1d;
					t._work[2]=x;//ptx
					t._work[3]=y;//pty
					t._work[4]=0;
					t._work[5]=0xffffff;//col
					t._work[6]=op+2;

					/*金表示*/
					x=Table_GetValue(0,pBinaryData[0],14,206,0);
					y=Table_GetValue(0,pBinaryData[0],14,206,1);
					SceneTextBufClear(0,0x1c);
					RPG_TextAppendNum(0,0x1c,(tcbNow._work[14]*tcbNow._work[13]),1,7);
					t=_TaskMake(487,tp+1);
					t._work[0]=0;
					t._work[1]=0x1c;
					t._work[2]=x;//ptx
					t._work[3]=y;//pty
					t._work[4]=0;
					t._work[5]=0xffffff;//col
					t._work[6]=op+2;
				}
};};break;
			case 646:
			{{
				_TLoop(2,647);
};};break;
			case 647:
			{{
				// Unlocks the list and returns to waiting for a pick, so buying loops through 643,
				// 644, 645, 646 and 647 until row 20 is tapped in case 643.
				iListItemLock=0;
				tcbNow.md=643;
				tcbNow.lp=0;
};};break;
			//売る
			case 648:
			{{
				// Same setup as case 642, but it spawns task 508 and continues in case 649 for
				// selling.
				int tp=tcbNow._work[0]+10;
				int op=tcbNow._work[1]+10;
				_TKilx(tp,tp+10);
				iListItemLock=0;
				iSelectItemNoNow=-1;
				iSelectItemNo=-1;
				TCB t=_TaskMake(508,tp);
				t._work[0]=op;
				t._work[1]=0;
				t._work[2]=0;
				t._work[3]=1;
				t._work[4]=tcbNow._work[2];
			};tcbNow.md=649;
			   tcbNow.lp=0;
			   bTaskRepeat=true;
			};break;
			case 649:
			{{
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				int tp=tcbNow._work[0]+10;
				int op=tcbNow._work[1]+1;
				// Mirrors case 643 for the sell list: row 20 returns to case 640, and a pick moves
				// to case 650.
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								_TKilx(tp,tp+10);
						  		_RPG_SE_PLAY(0,43);
								tcbNow.md=640;
								tcbNow.lp=0;
								return;
						}}}}
					}
				}
				tcbNow._work[11]=0;
				if(iSelectItemNo>=0){
					iListItemLock=1;
					tcbNow.md=650;
					tcbNow.lp=0;
				}
};};break;
			case 650:
			{{
				int x;
				int y;
				int tp=tcbNow._work[0]+20;
				int op=tcbNow._work[1]+22;
				tcbNow._work[11]=-1;
				tcbNow._work[12]=1;
				tcbNow._work[13]=1;
				_TKilx(tp,tp+10);
				RPG_BinarySprite(0,tp,op	,0,2,286,0,0);
				x=Table_GetValue(0,pBinaryData[0],14,201,0);
				y=Table_GetValue(0,pBinaryData[0],14,201,1);
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,0x12,0);
				x=Table_GetValue(0,pBinaryData[0],14,207,0);
				y=Table_GetValue(0,pBinaryData[0],14,207,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,20,7,0);
				x=Table_GetValue(0,pBinaryData[0],14,208,0);
				y=Table_GetValue(0,pBinaryData[0],14,208,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,20,4,0);
				/*アイテム名*/
				if(iSelectItemType==0){
					// Sell price is half the buy price by integer division, so a price of 75 sells
					// for 37 each.
					tcbNow._work[14]=Table_GetValue(0,pBinaryData[3],0,iSelectItemNo,5)/2;
					x=Table_GetValue(0,pBinaryData[0],14,203,0);
					y=Table_GetValue(0,pBinaryData[0],14,203,1);
					Table_String(0,tp,op+2,x,y,0xffffff,6,3,iSelectItemNo,0);

					x=Table_GetValue(0,pBinaryData[0],14,202,0);
					y=Table_GetValue(0,pBinaryData[0],14,202,1);
					RPG_BinarySprite(0,tp,op+2,0,2,57,x,y);
				}
				else{
					tcbNow._work[14]=Table_GetValue(0,pBinaryData[2],0,iSelectItemNo,10)/2;
					x=Table_GetValue(0,pBinaryData[0],14,203,0);
					y=Table_GetValue(0,pBinaryData[0],14,203,1);
					Table_String(0,tp,op+2,x,y,0xffffff,6,18,iSelectItemNo,0);

					x=Table_GetValue(0,pBinaryData[0],14,202,0);
					y=Table_GetValue(0,pBinaryData[0],14,202,1);
					RPG_BinarySprite(0,tp,op+2,0,2,Table_GetValue(0,pBinaryData[2],0,iSelectItemNo,2)+44,x,y);
				}
				tcbNow.md=651;
				tcbNow.lp=0;
};};break;
			case 651:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				int tp=tcbNow._work[0]+20;
				int op=tcbNow._work[1]+23;
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						_x=(Table_GetValue(0,pBinaryData[0],11,20,0));
						_y=(Table_GetValue(0,pBinaryData[0],11,20,1));
						_w=(Table_GetValue(0,pBinaryData[0],11,20,2));
						_h=(Table_GetValue(0,pBinaryData[0],11,20,3));
						if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
								_TKilx(tp,tp+10);
						  		_RPG_SE_PLAY(0,43);
								iSelectItemNo=-1;
								tcbNow.md=652;
								tcbNow.lp=0;
								return;
						}}}}
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+87,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+87,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+87,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+87,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									if(i==0){
										// Stepping down from 1 wraps to the full owned count;
										// accessories are counted through RPG_AccessorieCnt here
										// rather than by reading iAccessorieCnt directly.
										tcbNow._work[13]--;
										if(tcbNow._work[13]==0){
											int iAcc=0;
											if(iSelectItemType==0){
												iAcc=iRpgItem[iSelectItemNo];
											}
											else{
												iAcc=RPG_AccessorieCnt(0,iSelectItemNo);
											}
											tcbNow._work[13]=iAcc;
										}
										_RPG_SE_PLAY(0,43);
									}
									else{
										int iAcc=0;
										if(iSelectItemType==0){
											iAcc=iRpgItem[iSelectItemNo];
										}
										else{
											iAcc=RPG_AccessorieCnt(0,iSelectItemNo);
										}
										_RPG_SE_PLAY(0,43);
										// Stepping up stops at the owned count and then wraps to
										// 1, or to 0 when nothing is owned; with 3 owned the count
										// goes 1, 2, 3, 1.
										if(tcbNow._work[13]<iAcc){
											tcbNow._work[13]++;
										}
										else{tcbNow._work[13]=0;if(iAcc>0){tcbNow._work[13]=1;}}
									}
									tcbNow._work[12]=1;
									break;
							}}}}
						}
						if(bSelect){break;}
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+89,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+89,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+89,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+89,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									if(i==0){
										// Confirming has no further check: it subtracts the count
										// from the owned number, sets iListItemReflesh to 2
										// instead of 1 once that number reaches zero, adds price
										// times count to the money and clamps it at 999999.
										iListItemReflesh=1;
										/*所持数を適応*/
										if(iSelectItemType==0){
											iRpgItem[iSelectItemNo]-=tcbNow._work[13];
											if(iRpgItem[iSelectItemNo]==0){iListItemReflesh=2;}
										}
										else{
											iAccessorieCnt[iSelectItemNo]-=tcbNow._work[13];
											if(RPG_AccessorieCnt(0,iSelectItemNo)==0){iListItemReflesh=2;}
										}
										/*金を適応*/
										iRpgMoney+=((tcbNow._work[14]*tcbNow._work[13]));
										if(iRpgMoney>999999){iRpgMoney=999999;}
										_RPG_SE_PLAY(0,49);
									}
									else{
										_RPG_SE_PLAY(0,43);
									}
									_TKilx(tp,tp+10);
									iSelectItemNo=-1;
									tcbNow.md=652;
									tcbNow.lp=0;
									break;
							}}}}
						}
						if(bSelect){break;}
					}
					if((iJoyTrig&0x200100)!=0){
					}
				}
				tcbNow._work[11]=0;
				if(tcbNow._work[12]!=0){
					int x;
					int y;
					tcbNow._work[12]=0;
					_TKilx(tp+1,tp+10);

					/*個数表示*/
					x=Table_GetValue(0,pBinaryData[0],14,205,0);
					y=Table_GetValue(0,pBinaryData[0],14,205,1);
					SceneTextBufClear(0,0x1d);
					RPG_TextAppendNum(0,0x1d,tcbNow._work[13],1,2);
					TCB t=_TaskMake(487,tp+1);
					t._work[0]=0;
					t._work[1]=0x1d;
					t._work[2]=x;//ptx
					t._work[3]=y;//pty
					t._work[4]=0;
					t._work[5]=0xffffff;//col
					t._work[6]=op+2;

					/*金表示*/
					x=Table_GetValue(0,pBinaryData[0],14,206,0);
					y=Table_GetValue(0,pBinaryData[0],14,206,1);
					SceneTextBufClear(0,0x1c);
					RPG_TextAppendNum(0,0x1c,(tcbNow._work[14]*tcbNow._work[13]),1,7);
					t=_TaskMake(487,tp+1);
					t._work[0]=0;
					t._work[1]=0x1c;
					t._work[2]=x;//ptx
					t._work[3]=y;//pty
					t._work[4]=0;
					t._work[5]=0xffffff;//col
					t._work[6]=op+2;
				}
};};break;
			case 652:
			{{
				_TLoop(2,653);
};};break;
			case 653:
			{{
				// Mirrors case 647, returning to the sell list wait in case 649.
				iListItemLock=0;
				tcbNow.md=649;
				tcbNow.lp=0;
};};break;


			// inn: pay to restore the party's HP and MP
			case 654:
			{{
				int x;
				int y;
				int tp=tcbNow._work[0]+1;
				int op=tcbNow._work[1]+1;
				// Clears tp..tp+255 and draws the inn panel with its prompt and the two option
				// labels at table 14 rows 85, 83 and 84.
				_TKilx(tp,tp+255);
				RPG_BinarySprite(0,tp,op	,0,2, 261,0,0);
				x=Table_GetValue(0,pBinaryData[0],14,85,0);
				y=Table_GetValue(0,pBinaryData[0],14,85,1);
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,5,0);
				x=Table_GetValue(0,pBinaryData[0],14,83,0);
				y=Table_GetValue(0,pBinaryData[0],14,83,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,2,7,0);
				x=Table_GetValue(0,pBinaryData[0],14,84,0);
				y=Table_GetValue(0,pBinaryData[0],14,84,1);
				Table_String(0,tp,op+2,x,y,0xffffff,6,2,8,0);
				/*所持金*/
				x=404;
				y=290;
				// Current money goes into buffer 0x19 and is shown at the fixed point 404,290 with
				// _work[7]=7, and sprite 339 is placed 62 right and 4 down from that point.
				SceneTextBufClear(0,0x19);
				RPG_TextAppendNum(0,0x19,iRpgMoney,1,7);
				TCB t=_TaskMake(487,tp+1);
				t._work[0]=0;
				t._work[1]=0x19;
				t._work[2]=x;//ptx
				t._work[3]=y;//pty
				t._work[4]=0;
				t._work[5]=0xffffff;//col
				t._work[6]=op+3;
				t._work[7]=7;
				x+=62;
				y+=4;
				RPG_BinarySprite(0,tp+3,op	+2,0,2,339,x,y);

				// The cursor starts on option 0, and _work[11]=-1 makes case 655 draw it before
				// taking input.
				tcbNow._work[10]=0;
				tcbNow._work[11]=-1;
				tcbNow.md=655;
				tcbNow.lp=0;
};};break;
			case 655:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int i=tcbNow._work[10];
				int j;
				int _tpx,_tpy;
				// Here op holds _work[0]+10 and tp holds _work[1]+10, and they are passed in that
				// order to _TKilx and RPG_BinarySprite below.
				int op=tcbNow._work[0]+10;
				int tp=tcbNow._work[1]+10;
				if(tcbNow._work[11]>=0){
					for(j=0;j<2;j++){
						_tpx=(iTouchPushX[j]);
						_tpy=(iTouchPushY[j]);
						// Rows 58 and 59 are the two options, and one tap acts at once. Option 1
						// leaves the inn the same way the shop exits. Option 0 compares the money
						// with the price in _work[2]: below it goes to case 656, otherwise to case
						// 659.
						for(i=0;i<2;i++){
							_x=(Table_GetValue(0,pBinaryData[0],11,i+58,0));
							_y=(Table_GetValue(0,pBinaryData[0],11,i+58,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+58,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+58,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									bSelect=true;
									if(i!=0){
										bSubEvent=false;
										iSubEventWork=2;
										_TKill();
										_TKilx(tcbNow._work[0],tcbNow._work[0]+0xff);
								  		 _RPG_SE_PLAY(0,43);
										return;
									}
									else{
										if(iRpgMoney<tcbNow._work[2]){
											tcbNow.md=656;
											tcbNow.lp=0;
										}else{
											tcbNow.md=659;
											tcbNow.lp=0;
										}
										break;
									}
							}}}}
						}
						if(bSelect){break;}
					}
				}
				// Draws the cursor at table 14 row 86 plus _work[10] whenever _work[11] differs
				// from it; no sound plays on the first draw because _work[11] is still -1.
				if(tcbNow._work[10]!=tcbNow._work[11]){
					if(tcbNow._work[11]>=0){
						_RPG_SE_PLAY(0,43);
					}
					tcbNow._work[11]=tcbNow._work[10];
					_TKilx(op,op);
					int x=Table_GetValue(0,pBinaryData[0],14,tcbNow._work[10]+86,0);
					int y=Table_GetValue(0,pBinaryData[0],14,tcbNow._work[10]+86,1);
					RPG_BinarySprite(0,op,tp,0,2,189,x,y);
				}
};};break;
			case 656:
			{{
				int tp=tcbNow._work[0]+1;
				int op=tcbNow._work[1]+1;
				// Redraws the same panel with string 0xc of table 20 in the prompt position, then
				// waits through case 657.
				_TKilx(tp,tp+255);
				RPG_BinarySprite(0,tp,op	,0,2, 261,0,0);
				/*お金たりない*/
				int x=Table_GetValue(0,pBinaryData[0],14,85,0);
				int y=Table_GetValue(0,pBinaryData[0],14,85,1);
				Table_String(0,tp,op+1,x,y,0xffffff,6,20,0xc,0);
				tcbNow.md=657;
				tcbNow.lp=0;
};};break;
			case 657:
			{{
				_TLoop(2,658);
};};break;
			case 658:
			{{
				// A touch with x above 0 at the first touch point closes the message and ends the
				// sub event with iSubEventWork set to 2.
				if(iTouchPushX[0]>0){
					_TKilx(tcbNow._work[0],tcbNow._work[0]+0xff);
					iSubEventWork=2;
					bSubEvent=false;
					_TKill();
				}
};};break;
			case 659:
			{{
				int op=tcbNow._work[0]+1;
				_TKilx(op,op+0xff);
				// Spawns task 34 at 140*0x400 with _work[1]=1 and sets bit 0x10 of iSceneFlag;
				// case 660 waits for that bit to clear before changing any stats.
				int tp=140*0x400;
				TCB t=_TaskMake(34,tp);
				t._work[0]=7;
				t._work[1]=1;
				t._work[12]=0;
				t._work[23]=0x7011f;
				iSceneFlag|=0x10;
			};tcbNow.md=660;
			   tcbNow.lp=0;
};break;
			case 660:
			{{
				// Returns on every pass while bit 0x10 of iSceneFlag is set, then fills current HP
				// and MP to their maxima for each member listed in iStatus row 7, skipping
				// negative slots.
				if((iSceneFlag&0x10)!=0){return;}
				for(int j=0;j<7;j++){
					if(iStatus[7][j]>=0){
						iStatus[1][iStatus[7][j]]=RPG_Status_GetHPMax(0,0,iStatus[7][j]);
						iStatus[2][iStatus[7][j]]=RPG_Status_GetMPMax(0,0,iStatus[7][j]);
					}
				}
				_RPG_SE_PLAY(0,11);
				tcbNow.md=661;
				tcbNow.lp=0;
};};break;
			case 661:
			{{
				// Same task 34 as in case 659 but with _work[1]=0, again guarded by bit 0x10 and
				// awaited in case 662.
				int tp=140*0x400;
				TCB t=_TaskMake(34,tp);
				t._work[0]=7;
				t._work[1]=0;
				t._work[12]=0;
				t._work[23]=0x7011f;
				iSceneFlag|=0x10;
			};tcbNow.md=662;
			   tcbNow.lp=0;
};break;
			case 662:
			{{
				if((iSceneFlag&0x10)!=0){return;}
				// Money is deducted only here, after both waits, using the price that was checked
				// in case 655.
				iRpgMoney-=(tcbNow._work[2]);
				_TKilx(tcbNow._work[0],tcbNow._work[0]+0xff);

				iSubEventWork=2;
				bSubEvent=false;
				_TKill();
};};break;

			// destination select
			case 663:
			{{
				// This screen bases everything on tcbNow.prio+1; it clears tp..tp+4094 and draws
				// the sprite named in column 0 of table 15 row SceneValue[120].
				int tp=tcbNow.prio+1;
				int sp=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],0);
				_TKilx(tp,tp+4095-1);
				RPG_BinarySprite(0,tp,0x7002a,0,2,sp,0,0);
				// _work[12] is the destination index taken from SceneValue[121]; columns 1 to 7 of
				// the table 15 row hold destination ids into table 16, so index i reads column
				// i+1.
				tcbNow._work[12]=SceneValue[121];
				tcbNow._work[11]=-1;
				iSaveSuspend=1;
				iMapWorldLayer=0;
				iMapID=19;
				/*先頭の仲間*/
				for(int i=0;i<7;i++){
					// The first non-negative entry in iStatus row 7 picks the character whose
					// sprite, 314 plus its index, marks the current destination; if every slot is
					// negative, _work[10] keeps its old value.
					if(iStatus[7][i]>=0){
						tcbNow._work[10]=iStatus[7][i];
						break;
					}
				}
				_TKilx(0x60100,0x60100);
				// Table 16 columns 0 and 1 give a destination's marker position; for index 2 the
				// id comes from column 3 of the table 15 row.
				int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],tcbNow._work[12]+1);
				int x=Table_GetValue(0,pBinaryData[0],16,_c,0);
				int y=Table_GetValue(0,pBinaryData[0],16,_c,1);
				RPG_BinarySprite(0,tp+20,0x7002d,0,2,tcbNow._work[10]+314,x,y);
				_RPG_BGM_PLAY(0,8);
				tcbNow.md=664;
				tcbNow.lp=0;
};};break;
			case 664:
			{{
				boolean bSelect=false;
				int _x,_y,_w,_h;
				int _tpx,_tpy;
				int tp=tcbNow.prio+1;
				if(tcbNow._work[11]>=0){
					for(int j=0;j<2;j++){
						_tpx=iTouchPushX[j];
						_tpy=iTouchPushY[j];
						// Tests all seven destinations and skips ids of 0 or less; table 16
						// columns 2 to 5 give each touch rectangle. Tapping the highlighted one
						// sets bit 0x100, and any confirm moves to case 665.
						for(int i=0;i<7;i++){
							int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],i+1);
							if(_c<=0){continue;}
							_x=Table_GetValue(0,pBinaryData[0],16,_c,2);
							_y=Table_GetValue(0,pBinaryData[0],16,_c,3);
							_w=Table_GetValue(0,pBinaryData[0],16,_c,4);
							_h=Table_GetValue(0,pBinaryData[0],16,_c,5);
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									tcbNow._work[12]=i;
									if(tcbNow._work[12]==tcbNow._work[11]){
										iJoyTrig|=0x100;
									}
									bSelect=true;
									break;
							}}}}
						}
						if(bSelect){break;}
					}
					if((iJoyTrig&0x200100)!=0){
						tcbNow.md=665;
						tcbNow.lp=0;
						return;
					}
				}
				// Cursor sprite 189 is drawn 16 pixels left of the destination's marker position,
				// and the sound is skipped on the first draw.
				if(tcbNow._work[12]!=tcbNow._work[11]){
					int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],tcbNow._work[12]+1);
					if(tcbNow._work[11]>=0){
						_RPG_SE_PLAY(0,43);
					}
					tcbNow._work[11]=tcbNow._work[12];
					_TKilx(tp+10,tp+10);
					int x=Table_GetValue(0,pBinaryData[0],16,_c,0);
					int y=Table_GetValue(0,pBinaryData[0],16,_c,1);
					RPG_BinarySprite(0,tp+10,0x7002d,0,2,189,x-16,y);
				}
};};break;
			case 665:
			{{
				int tp=tcbNow.prio+1;
				// Moves the character sprite at tp+20 onto the chosen destination before the wait
				// in case 666.
				int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],tcbNow._work[12]+1);
				int x=Table_GetValue(0,pBinaryData[0],16,_c,0);
				int y=Table_GetValue(0,pBinaryData[0],16,_c,1);
				_TKilx(tp+20,tp+20);
				RPG_BinarySprite(0,tp+20,0x7002d,0,2,tcbNow._work[10]+314,x,y);
				tcbNow.md=666;
				tcbNow.lp=0;
};};break;
			case 666:
			{{
				_TLoop(3,667);
};};break;
			case 667:
			{{
				// Spawns task 34 at tcbNow.prio+10 and sets bit 0x10, which case 668 waits on.
				int tp=tcbNow.prio+10;
				TCB t=_TaskMake(34,tp);
				t._work[0]=7;
				t._work[1]=1;
				t._work[12]=0;
				t._work[23]=0x7011f;
				iSceneFlag|=0x10;
				tcbNow.md=668;
				tcbNow.lp=0;
};};break;
			case 668:
			{{
				if((iSceneFlag&0x10)!=0){return;}
				// Reads the chosen destination's _mapX, _mapY and _mapD from table 16 columns 7 to
				// 9, its setup number from column 6 and the next SceneValue[121] from column 10,
				// then clears this task and prio..prio+255 before calling RPG_EventScene_Setup.
				int _c=Table_GetValue(0,pBinaryData[0],15,SceneValue[120],tcbNow._work[12]+1);
				int _mapX=Table_GetValue(0,pBinaryData[0],16,_c,7);
				int _mapY=Table_GetValue(0,pBinaryData[0],16,_c,8);
				int _mapD=Table_GetValue(0,pBinaryData[0],16,_c,9);
				_TKill();
				_TKilx(tcbNow.prio,tcbNow.prio+255);
				SceneValue[121]=Table_GetValue(0,pBinaryData[0],16,_c,10);
				iSetupNo=Table_GetValue(0,pBinaryData[0],16,_c,6);
				iFadeNo=7;
				RPG_EventScene_Setup(0,_mapX,_mapY,_mapD);
};};break;

			// code entry: up to four digits, 10 deletes, 11 confirms
			case 669:
			{{
				// _work[10] to _work[13] hold the digits, with -1 for empty, _work[14] counts the
				// digits entered, and _work[16]=-1 makes case 670 skip input on its first pass;
				// _work[1] to _work[3] are used as they already are, for the op and the panel's x
				// and y origin.
				tcbNow._work[0]=tcbNow.prio+1;
				tcbNow._work[10]=-1;
				tcbNow._work[11]=-1;
				tcbNow._work[12]=-1;
				tcbNow._work[13]=-1;
				tcbNow._work[14]=0;
				tcbNow._work[16]=-1;
				// Starts at 0, and case 671 sets it to 1 on a mismatch.
				iSubEventWork=0;
				RPG_BinarySprite(0,tcbNow._work[0],tcbNow._work[1],0,2,296,tcbNow._work[2],tcbNow._work[3]);
			};tcbNow.md=670;
			   tcbNow.lp=0;
			    Game(tcbNow.md);
};break;
			case 670:
			{{
				int j;
				int i;
				int x;
				int y;
				boolean bSelect=false;
				int index=0;
				int _x,_y,_w,_h;
				int _tpx;
				int _tpy;
				int op1=tcbNow._work[10];
				int tp1=tcbNow._work[0]+1;
				int op2=tcbNow._work[1]+1;
				boolean bDraw=false;
				if(tcbNow._work[16]>=0){
					for(j=0;j<2;j++){
						_tpx=iTouchPushX[j];
						_tpy=iTouchPushY[j];
						// Twelve keys at table 11 rows 102 to 113, offset by the panel origin in
						// _work[2] and _work[3]; indices 0 to 9 are digits. Every hit plays sound
						// 43.
						for(i=0;i<12;i++){
							_x=tcbNow._work[2]+(Table_GetValue(0,pBinaryData[0],11,i+102,0));
							_y=tcbNow._work[3]+(Table_GetValue(0,pBinaryData[0],11,i+102,1));
							_w=(Table_GetValue(0,pBinaryData[0],11,i+102,2));
							_h=(Table_GetValue(0,pBinaryData[0],11,i+102,3));
							if(_x<_tpx){if(_x+_w>_tpx){if(_y<_tpy){if(_y+_h>_tpy){
									_RPG_SE_PLAY(0,43);
									index=i;
									bSelect=true;
									break;
							}	}	}	}
						}
						if(bSelect){
							break;
						}
					}
				}
				// After the first pass this is 0, so every later pass reads input.
				tcbNow._work[16]=0;
				if(bSelect){
					switch(index){
						case 10:
						{
							// Delete clears the last filled slot: with a count of 2 the count
							// becomes 1 and _work[11] goes back to -1; at a count of 0 nothing
							// happens.
							if(tcbNow._work[14]>0){
								tcbNow._work[14]--;
								tcbNow._work[tcbNow._work[14]+10]=-1;
								bDraw=true;
							}
						};break;
						case 11:
						{
							tcbNow.md=671;
							tcbNow.lp=0;
						};break;
						default:
						{
							// A digit fills slot _work[10+count] only while fewer than four are
							// entered; a fifth digit is dropped but still causes a redraw.
							if(tcbNow._work[14]<=3){
								tcbNow._work[tcbNow._work[14]+10]=index;
								tcbNow._work[14]++;
							}
							bDraw=true;
						};break;
					}
				}
				if(bDraw){
					j=0;
					_TKilx(tp1,tp1);
					// Reads the slots from _work[13] down to _work[10] and places each filled one
					// at the next table 14 row from 220, so the newest digit is drawn first:
					// entering 4 then 7 draws 7 at row 220 and 4 at row 221. Each digit's sprite
					// is 80 plus the digit.
					for(i=0;i<4;i++){
						int iNum=tcbNow._work[3-i+10];
						if(iNum>=0){
							x=(Table_GetValue(0,pBinaryData[0],14,j+220,0));
							y=(Table_GetValue(0,pBinaryData[0],14,j+220,1));
							x+=tcbNow._work[2];
							y+=tcbNow._work[3];
							RPG_BinarySprite(0,tp1,op2+2,0,10, iNum+80,x,y);
							j++;
						}
					}
				}
};};break;
			case 671:
			{{
				int i;
				// Compares the first _work[4] entered slots with the expected digits from _work[5]
				// on; one mismatch sets iSubEventWork to 1, otherwise it stays 0 from case 669.
				// With _work[4] at 0 nothing is compared, and digits past _work[4] are not
				// checked.
				for(i=0;i<tcbNow._work[4];i++){
					if(tcbNow._work[i+10]==tcbNow._work[i+5]){
						continue;
					}
					iSubEventWork=1;
					break;
				}
			};bSubEvent=false;
			   // Ends the sub event and clears prio..prio+10 whether or not the code matched.
			   _TKilx(tcbNow.prio,tcbNow.prio+10);
};break;

}
	}

	/*
	 * Runs the touch-driven list screens for buying, selling, choosing an accessory or crest for an
	 * equipment slot, using an item and choosing a spell, all as one state machine in RpgList keyed on
	 * the md value of tcbNow. The setup states 506, 508, 510, 514 and 517 reset the cursor slots and
	 * move to the matching running state, which runs again on every call. The running states 507, 509,
	 * 511, 515 and 518 hit-test the touch, update the cursor and scroll slots in tcbNow._work, and
	 * redraw only when one of them changed. A setup state must run before its running state, because
	 * it leaves _work[19] at -1 and, for most lists, refills iAccessorieCntBuf. Results go back to the
	 * caller through static fields such as iSelectItemNo, iSelectItemType, iSelectMagicMp and
	 * iRpgPutAccessorie.
	 */

	/**
 * GLSurfaceView subclass that is also its own Renderer; the list logic below keeps its state in
 * static fields and in the work array of tcbNow, not in instance fields.
 */

	/**
	 * Runs one step of the list state given by md, which the callers pass as tcbNow.md. The work
	 * slots shared by every list are: _work[0] the draw layer base (op), [1] and [2] the panel
	 * origin, [3] the mode compared with each entry's usage field (bkno), [17] the first visible
	 * row, [18] the cursor as an absolute list index, and [19] the index last drawn. A [19] of -1
	 * blocks touch handling and forces the next redraw.
	 */
	public void RpgList(int md)
	{
		// Always 0 here, so every pBinaryData[iDummy] lookup reads pBinaryData[0], and the same
		// 0 is passed as the first argument of every helper call.
		int iDummy = 0;		

		// The label lets the use-item and magic confirmations leave the whole switch from inside
		// the nested loops, which skips the redraw and leaves _work[19] unchanged.
		modeSwitch:
		switch(md){

		//--------------------------------------------------------------------------------------------------------------------------
		//	BUYITEM_LIST
		//--------------------------------------------------------------------------------------------------------------------------
			case 506:										//BUYITEM_LIST
				// Runs before the cursor is reset; state 507 reads the list only through
				// iAccessorieCntBuf, bAccessorieCntBufType and iAccessorieCntMAX, using _work[4]
				// as passed here.
				RPG_BuyBuf(iDummy, tcbNow._work[4]);

				tcbNow._work[18] = 0;						//カーソルの現在の場所
				tcbNow._work[17] = 0;						//スクロールする場所
				// -1 can never equal a cursor index, so the first pass of 507 skips touch handling
				// and redraws the list without playing the move sound.
				tcbNow._work[19] = -1;						//判定用

				// Switches to the running state and passes the new value straight to Game within
				// the same call.
				tcbNow.md = 507;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;

			case 507:										//BUYITEM_LIST
				{
					int j=0;
					// Every sprite and text below is placed at prio+2 to prio+4 counted from this
					// base, and the _TKilx span further down covers that range.
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];
					int tx,ty,cur,itno;
					int hit = -1;
					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];

					// An empty list makes the state do nothing at all, so no cursor is drawn and
					// no index into the buffers can go out of range.
					if(iAccessorieCntMAX == 0){
						break;
					}

					if(iListItemLock != 0){
						break;
					}

					// Only request 1 is handled here: it forces a redraw without touching the
					// cursor or the scroll position.
					switch(iListItemReflesh){
						case 1:
							iListItemReflesh = 0;
							tcbNow._work[19] = -1;					//判定用
							break;
					}

					// Only touch 0 is tested for presence, but once it is present both touch
					// points 0 and 1 are hit-tested, and the first rectangle hit wins.
					if(iTouchPushX[j] >= 0){
						// Touches are ignored until the list has been drawn once (_work[19] not
						// -1), so a tap that is still held while the list opens is not taken as a
						// choice.
						if(tcbNow._work[19] >= 0){
							for(j=0;j<2;j++){
								int tpx = iTouchPushX[j]-iScreenOffsetX;
								int tpy = iTouchPushY[j]-iScreenOffsetY;

								// Layout rows 138 to 144 of table 11 give seven rectangles as x,
								// y, w and h; the test is strict, so with x=10 and w=50 only tpx
								// from 11 to 59 counts.
								for(int i=0;i<7;i++){
									int x = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+138 , 0);
									int y = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+138 , 1);
									int w = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+138 , 2);
									int h = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+138 , 3);

									if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
										hit = i;
										break;
									}
								}
								if(hit >= 0){
									break;
								}
							}
							if(hit >= 0 ){							//判定用
								// Rectangle 0 scrolls back, rectangle 1 scrolls forward, and
								// rectangles 2 to 6 are the five visible rows.
								switch(hit){
									case 0:
										// The scroll floors at 0, and the cursor is then pulled
										// back inside the five visible rows: with scroll 2 and
										// cursor 7, the row limit is 2+4=6, so the cursor becomes
										// 6.
										tcbNow._work[17]--;
										if(tcbNow._work[17] < 0){
											tcbNow._work[17] = 0;
										}

										if(tcbNow._work[18] > tcbNow._work[17]+5-1){
											tcbNow._work[18] = tcbNow._work[17]+4;
										}

										break;

									case 1:
										// The scroll stops at count-5: with 8 entries it can reach
										// 3, and a press at 3 leaves it there; a cursor left above
										// the window moves down to the new first row.
										if( (iAccessorieCntMAX-5) > tcbNow._work[17] ){
											tcbNow._work[17]++;
										}

										if(tcbNow._work[18] < tcbNow._work[17]){
											tcbNow._work[18] = tcbNow._work[17];
										}

										break;

									default:
										// The row under the tap becomes the absolute index
										// hit-2+scroll, so rectangle 4 with scroll 2 selects entry
										// 4; a tap below the last entry of a short list does
										// nothing.
										if( (hit-2) < iAccessorieCntMAX ){
											tcbNow._work[18] = hit-2;
											tcbNow._work[18] += tcbNow._work[17];

											// oldx was read before this touch, so a purchase is
											// chosen only by tapping the row that was already
											// highlighted; the first tap on a new row just moves
											// the cursor.
											if(tcbNow._work[18] == oldx){

												int gold;
												// The price comes from column 5 of the item table
												// for kind 0, and from column 10 of the accessory
												// table otherwise.
												if(bAccessorieCntBufType[tcbNow._work[18]] == 0){
													gold = Table_GetValue(iDummy , pBinaryData[3],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 5);
												}else{
													gold = Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 10);
												}

												// With 100 money and a price of 150 the choice is
												// ignored, matching the grey name drawn for that
												// row.
												if(iRpgMoney >= gold){
													iSelectItemType = bAccessorieCntBufType[tcbNow._work[18]];
													iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
												}
											}
										}

										break;
								}
							}
						}
					}

					// goldx keeps the scroll from before this touch, so the state skips the redraw
					// only when neither the cursor nor the scroll has moved.
					if( (tcbNow._work[18] == tcbNow._work[19]) && (goldx == tcbNow._work[17])){													//カーソル移動まで待つ
						break;
					}

					// The sound is skipped on the redraw that follows a -1 reset, so opening or
					// refreshing the list makes no sound.
					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(iDummy,43);
					}

					// Recording the drawn index here is what makes later calls skip the redraw
					// until something changes.
					tcbNow._work[19] = tcbNow._work[18];

					// The span prio+2 to prio+15 contains every priority used by the redraw below,
					// and this call comes before any of them.
					_TKilx( prio+2 , prio+2+13 );

					// The cursor row on screen is the absolute index minus the scroll; it picks
					// layout row 172+row, and row 186 adds a fixed offset to it.
					cur = tcbNow._work[18]-tcbNow._work[17];										//カーソル

					tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+172 , 0);
					ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+172 , 1);
					tx += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 186 , 0);
					ty += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 186 , 1);
					RPG_BinarySprite(iDummy , prio+2 ,op+2 ,0 ,2, 189, tx , ty);

					cur = tcbNow._work[17];

					// At most five rows are drawn from the scroll position, and fewer when the
					// list ends first: 7 entries with scroll 3 draw entries 3 to 6.
					for(int i=0;i<5;i++){
						if( (cur+i) >= iAccessorieCntMAX ){
							break;
						}
						itno = iAccessorieCntBuf[cur+i];

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+172 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+172 , 1);

						int btx = tx;
						int bty = ty;

						tx += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 182 , 0);
						ty += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 182 , 1);

						// Text buffer 4+i carries row i's number; it is cleared and refilled here,
						// and the task made below is given the same buffer index.
						SceneTextBufClear(iDummy , 4+i);

						if(bAccessorieCntBufType[cur+i] == 0){
							// The name is drawn grey (0x808080) when the price is above iRpgMoney
							// and white otherwise, using the same price as the confirmation check.
							if(iRpgMoney < Table_GetValue(iDummy , pBinaryData[3],  0 , itno , 5)){			//価格が足りない
								Table_String(iDummy , prio+2 ,op+2 ,btx,bty, 0x808080, 6 ,3,itno,0);
							}
							else{

								Table_String(iDummy , prio+2 ,op+2 ,btx,bty, 0xffffff, 6 ,3,itno,0);
							}

							// Column 18 of the item row picks icon sprite 57 when it is zero and
							// 58 otherwise.
							if(Table_GetValue(iDummy , pBinaryData[3],  0 , itno , 18) == 0){
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 57, tx , ty);
							}
							else{
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 58, tx , ty);
							}

							RPG_TextAppendNum(iDummy , 4+i , Table_GetValue(iDummy , pBinaryData[3],  0 , itno , 5) ,1 , 7);										//COST
						}
						else{
							if(iRpgMoney < Table_GetValue(iDummy , pBinaryData[2],  0 , itno , 10)){
								Table_String(iDummy , prio+2 ,op+2 ,btx,bty, 0x808080, 6 ,18,itno,0);
							}
							else{
								Table_String(iDummy , prio+2 ,op+2 ,btx,bty, 0xffffff, 6 ,18,itno,0);
							}

							// Column 2 of the accessory row selects icon 44, 45 or 46, and any
							// value above 1 falls to 46.
							if(Table_GetValue(iDummy , pBinaryData[2],  0 , itno , 2) == 0){										//TYPE種類で判定
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 44, tx , ty);
							}
							else if(Table_GetValue(iDummy , pBinaryData[2],  0 , itno , 2) == 1){								//TYPE種類で判定
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 45, tx , ty);
							}
							else{
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 46, tx , ty);
							}

							RPG_TextAppendNum(iDummy , 4+i , Table_GetValue(iDummy , pBinaryData[2],  0 , itno , 10) ,1 , 7);										//COST
						}
						tx = btx+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 183 , 0);
						ty = bty+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 183 , 1);

						// Task 487 at prio+3 gets the text buffer index in slot 1, its position in
						// slots 2 and 3, the color 0xffffff in slot 5 and the layer in slot 6.
						TCB tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 4+i;
						tcb_temp._work[2] = tx;
						tcb_temp._work[3] = ty;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 339, tx+62 , ty+4);

						ty += 37;
					}

					// The detail panel always describes the cursor entry, which the scroll
					// handling keeps within the list, and not the first visible row.
					itno = iAccessorieCntBuf[tcbNow._work[18]];

					if(bAccessorieCntBufType[tcbNow._work[18]] == 0){
						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 193 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 193 , 1);
						Table_String(iDummy , prio+3 ,op+2 ,tx,ty, 0x80ff80, 6 ,4,itno,0);			//DATA 4 の自分で持つモジの名前の項目へ
					}
					else{
						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 193 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 193 , 1);
						Table_String(iDummy , prio+3 ,op+2 ,tx,ty, 0xffffff, 6 ,18,iAccessorieCntBuf[tcbNow._work[18]],0);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 143 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 143 , 1);

						// The kind in column 2 picks sprite 270, 271 or 272; kinds 0 and 1 also
						// print the value from column 11 or 12, while kind 2 prints no number.
						switch(Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 2)){
							case 0:
								RPG_BinarySprite(iDummy, prio+3 ,op+2 ,0 ,2, 270, tx, ty);

								tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 194 , 0);
								ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 194 , 1);
								_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 11) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 1:
								RPG_BinarySprite(iDummy, prio+3 ,op+2 ,0 ,2, 271, tx, ty);

								tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 194 , 0);
								ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 194 , 1);
								_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 12) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 2:
								RPG_BinarySprite(iDummy, prio+3 ,op+2 ,0 ,2, 272, tx, ty);
								break;
						}

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 195 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 195 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 13) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 196 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 196 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 14) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 197 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 197 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 15) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 198 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 198 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 16) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						// Columns 3 to 9 of the accessory row are checked against
						// RPG_Charctor_Check for indexes 0 to 6, and each index where both are
						// nonzero adds sprite 287+i at 0,0.
						for(int i=0;i<7;i++){
							if( Table_GetValue(iDummy , pBinaryData[2],  0 , itno , i+3) != 0){
								if(RPG_Charctor_Check(iDummy , i) != 0){
									RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 287+i, 0 , 0);
								}
							}
						}
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0 ){
					}

					// The sprites at layout rows 170 and 171 appear only when the list is longer
					// than the five rows: 214 while the scroll can still grow, and 213 while it is
					// above 0.
					if(iAccessorieCntMAX > 5){
						if( (iAccessorieCntMAX-5) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 171 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 171 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 170 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 170 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

		//--------------------------------------------------------------------------------------------------------------------------
		//	SUBITEM_LIST
		//--------------------------------------------------------------------------------------------------------------------------
			case 508:														//SUBITEM_LIST
				// The sell list is built here without the _work[4] argument that the buy list
				// passes.
				RPG_SaleBuf(iDummy);

				tcbNow._work[18] = 0;						//カーソルの現在の場所
				tcbNow._work[17] = 0;						//スクロールする場所
				tcbNow._work[19] = -1;						//判定用

				tcbNow.md = 509;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;

			case 509:										//SUBITEM_LIST
				{
					int j = 0;
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];

					int tx,ty,cur,itno;
					int hit = -1;
					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];

					if(iAccessorieCntMAX == 0){
						break;
					}

					if(iListItemLock != 0){
						break;
					}

					switch(iListItemReflesh){
						case 1:
							iListItemReflesh = 0;
							tcbNow._work[19] = -1;					//判定用
							break;

						// Request 2 rebuilds the list, and if it is now empty the flag is left at
						// 2, so the rebuild runs again on every call until entries exist.
						case 2:
							RPG_SaleBuf(iDummy);

							if(iAccessorieCntMAX == 0){
								break;
							}
							iListItemReflesh = 0;

							if(iAccessorieCntMAX < 5){
								tcbNow._work[17] = 0;
								tcbNow._work[18] = 0;
							}
							else{
								// After a rebuild the scroll steps back by one when fewer than
								// five entries remain below it: count 7 and scroll 3 give 7-3=4,
								// so the scroll becomes 2 and the cursor is capped at 2+4=6.
								if( (iAccessorieCntMAX-tcbNow._work[17])<5){
									if( (tcbNow._work[17] > 0) ){
										tcbNow._work[17]--;
									}
								}

								if(tcbNow._work[18] > tcbNow._work[17]+5-1){
									tcbNow._work[18] = tcbNow._work[17]+4;
								}
							}

							tcbNow._work[19] = -1;					//判定用
							break;
					}

					// A second empty check is needed because the rebuild above can empty the list.
					if(iAccessorieCntMAX == 0){
						break;
					}

					if(iTouchPushX[j] >= 0){
						if(tcbNow._work[19] >= 0){
							for(j=0;j<2;j++){
								int tpx = iTouchPushX[j]-iScreenOffsetX;
								int tpy = iTouchPushY[j]-iScreenOffsetY;

								for(int i=0;i<7;i++){
									int x = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+138 , 0);
									int y = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+138 , 1);
									int w = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+138 , 2);
									int h = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+138 , 3);

									if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
										hit = i;
										break;
									}
								}
								if(hit >= 0){
									break;
								}
							}
							if(hit >= 0 ){							//判定用
								switch(hit){
									case 0:
										tcbNow._work[17]--;
										if(tcbNow._work[17] < 0){
											tcbNow._work[17] = 0;
										}

										if(tcbNow._work[18] > tcbNow._work[17]+5-1){
											tcbNow._work[18] = tcbNow._work[17]+4;
										}

										break;

									case 1:
										if( (iAccessorieCntMAX-5) > tcbNow._work[17] ){
											tcbNow._work[17]++;
										}

										if(tcbNow._work[18] < tcbNow._work[17]){
											tcbNow._work[18] = tcbNow._work[17];
										}

										break;

									default:
										if( (hit-2) < iAccessorieCntMAX ){
											tcbNow._work[18] = hit-2;
											tcbNow._work[18] += tcbNow._work[17];
											// Selling has no price check: a second tap on the
											// highlighted row sets the kind and id at once.
											if(tcbNow._work[18] == oldx){
												iSelectItemType = bAccessorieCntBufType[tcbNow._work[18]];
												iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
											}
										}

										break;
								}
							}
						}
					}

					if( (tcbNow._work[18] == tcbNow._work[19]) && (goldx == tcbNow._work[17])){													//カーソル移動まで待つ
						break;
					}

					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(iDummy ,43);
					}

					tcbNow._work[19] = tcbNow._work[18];

					_TKilx( prio+2 , prio+2+13 );

					cur = tcbNow._work[18]-tcbNow._work[17];										//カーソル

					tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+172 , 0);
					ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+172 , 1);
					tx += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 186 , 0);
					ty += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 186 , 1);
					RPG_BinarySprite(iDummy , prio+2 ,op+2 ,0 ,2, 189, tx , ty);

					cur = tcbNow._work[17];

					for(int i=0;i<5;i++){
						if( (cur+i) >= iAccessorieCntMAX ){
							break;
						}
						itno = iAccessorieCntBuf[cur+i];

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+172 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+172 , 1);

						int btx = tx;
						int bty = ty;

						tx += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 182 , 0);
						ty += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 182 , 1);

						SceneTextBufClear(iDummy , 4+i);

						// Sell rows are never greyed; every entry is drawn in white.
						if(bAccessorieCntBufType[cur+i] == 0){

							Table_String(iDummy , prio+2 ,op+2 ,btx,bty, 0xffffff, 6 ,3,itno,0);

							if(Table_GetValue(iDummy , pBinaryData[3],  0 , itno , 18) == 0){
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 57, tx , ty);
							}
							else{
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 58, tx , ty);
							}

							// The count comes from iRpgItem for items and from RPG_AccessorieCnt
							// for accessories, in contrast to the price shown in the buy list.
							RPG_TextAppendNum(iDummy , 4+i , iRpgItem[itno] ,1 , 7);										//所持数
						}
						else{
							Table_String(iDummy , prio+2 ,op+2 ,btx,bty, 0xffffff, 6 ,18,itno,0);

							if(Table_GetValue(iDummy , pBinaryData[2],  0 , itno , 2) == 0){										//TYPE種類で判定
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 44, tx , ty);
							}
							else if(Table_GetValue(iDummy , pBinaryData[2],  0 , itno , 2) == 1){								//TYPE種類で判定
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 45, tx , ty);
							}
							else{
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 46, tx , ty);
							}

							RPG_TextAppendNum(iDummy , 4+i , RPG_AccessorieCnt(iDummy , itno),1 , 7);										//所持数
						}
						tx = btx+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 183 , 0);
						ty = bty+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 183 , 1);

						TCB tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 4+i;
						tcb_temp._work[2] = tx;
						tcb_temp._work[3] = ty;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						ty += 37;
					}

					itno = iAccessorieCntBuf[tcbNow._work[18]];

					if(bAccessorieCntBufType[tcbNow._work[18]] == 0){
						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 193 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 193 , 1);
						Table_String(iDummy , prio+3 ,op+2 ,tx,ty, 0x80ff80, 6 ,4,itno,0);			//DATA 4 の自分で持つモジの名前の項目へ
					}
					else{
						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 193 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 193 , 1);
						Table_String(iDummy , prio+3 ,op+2 ,tx,ty, 0xffffff, 6 ,18,iAccessorieCntBuf[tcbNow._work[18]],0);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 143 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 143 , 1);

						switch(Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 2)){
							case 0:
								RPG_BinarySprite(iDummy, prio+3 ,op+2 ,0 ,2, 270, tx, ty);

								tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 194 , 0);
								ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 194 , 1);
								_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 11) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 1:
								RPG_BinarySprite(iDummy, prio+3 ,op+2 ,0 ,2, 271, tx, ty);

								tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 194 , 0);
								ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 194 , 1);
								_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 12) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 2:
								RPG_BinarySprite(iDummy, prio+3 ,op+2 ,0 ,2, 272, tx, ty);
								break;
						}

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 195 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 195 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 13) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 196 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 196 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 14) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 197 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 197 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 15) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 198 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 198 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 16) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						for(int i=0;i<7;i++){
							if( Table_GetValue(iDummy , pBinaryData[2],  0 , itno , i+3) != 0){
								if(RPG_Charctor_Check(iDummy , i) != 0){
									RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 287+i, 0 , 0);
								}
							}
						}
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0 ){
					}

					if(iAccessorieCntMAX > 5){
						if( (iAccessorieCntMAX-5) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 171 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 171 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 170 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 170 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

		//--------------------------------------------------------------------------------------------------------------------------
		//	ACCESORIE_LIST
		//--------------------------------------------------------------------------------------------------------------------------
			case 510:												//アクセサリ/紋章リストの作成
				// A _work[5] of 3 lists crests through RPG_CrestBuf; any other slot builds
				// accessories for character _work[4] and slot _work[5].
				if(tcbNow._work[5] == 3){														//MEDAL
					RPG_CrestBuf(iDummy);
				}
				else{
					RPG_AccessorieBuf(iDummy,tcbNow._work[4],tcbNow._work[5]);
				}
				tcbNow._work[18] = 0;						//カーソルの現在の場所
				tcbNow._work[17] = 0;						//スクロールする場所
				tcbNow._work[19] = -1;						//判定用

				// Cleared so that no earlier choice remains visible before state 511 writes the
				// highlighted id.
				iSelectItemNo = -1;

				// The frame sprite 212 is drawn once here at the panel origin, below the prio+2 to
				// prio+15 span that the running state clears.
				RPG_BinarySprite(iDummy,tcbNow.prio+1 ,tcbNow._work[0]+2 ,0,2, 212, tcbNow._work[1] , tcbNow._work[2]);

				tcbNow.md = 511;
				tcbNow.lp = 0;
				Game(tcbNow.md);

				break;

			case 511:											//情報の表示
				{
					int j=0;
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];
					int crsPos = -1;
					int itno,tx,ty,cur,tempV1;

					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];

					// Unlike the buy and sell states, this one does not check iListItemLock or
					// iListItemReflesh.
					if(iAccessorieCntMAX <= 0){					//EQで持っているものがない
						break;
					}

					if(iTouchPushX[j] >= 0){
						if(tcbNow._work[19] >= 0){
							for(j=0;j<2;j++){
								int tpx = iTouchPushX[j]-iScreenOffsetX;
								int tpy = iTouchPushY[j]-iScreenOffsetY;

								// Rectangles 22 to 29 of table 11 are used here: two scroll
								// rectangles plus six rows, matching the six-row window of this
								// list.
								for(int i=0;i<8;i++){
									int x = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 0);
									int y = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 1);
									int w = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 2);
									int h = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 3);

									if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
										crsPos = i;
										break;
									}
								}
								if(crsPos >= 0){
									break;
								}
							}

							if(crsPos >= 0 ){							//判定用
								switch(crsPos){
									case 0:
										tcbNow._work[17]--;
										if(tcbNow._work[17] < 0){
											tcbNow._work[17] = 0;
										}

										// The window is six rows, so the cursor is capped at
										// scroll+5: with scroll 1 and cursor 8, it becomes 6.
										if(tcbNow._work[18] > tcbNow._work[17]+6-1){
											tcbNow._work[18] = tcbNow._work[17]+5;
										}

										break;

									case 1:
										if( (iAccessorieCntMAX-6) > tcbNow._work[17] ){
											tcbNow._work[17]++;
										}

										if(tcbNow._work[18] < tcbNow._work[17]){
											tcbNow._work[18] = tcbNow._work[17];
										}

										break;

									default:
										if( (crsPos-2) < iAccessorieCntMAX ){
											tcbNow._work[18] = crsPos-2;
											tcbNow._work[18] += tcbNow._work[17];

											// Equipping also needs a second tap on the highlighted
											// row, and the write happens only when the matching
											// count for the id is above 0.
											if(tcbNow._work[18] == oldx){
												if(tcbNow._work[5] == 3){
													if(_RPG_GET_CreastCnt(iDummy,iAccessorieCntBuf[tcbNow._work[18]]) > 0){										//実際に持っている紋章
														iRpgPutAccessorie[tcbNow._work[4]][tcbNow._work[5]] = iAccessorieCntBuf[tcbNow._work[18]];										//EQ更新
														// Resetting to -1 forces a redraw on this same call
														// even though the cursor did not move, so the counts
														// shown are drawn again after the equipment change.
														tcbNow._work[19] = -1;					//判定用
													}
												}
												else{
													if(RPG_AccessorieCnt(iDummy,iAccessorieCntBuf[tcbNow._work[18]]) > 0){											//実際に持っている アクセサリ
														iRpgPutAccessorie[tcbNow._work[4]][tcbNow._work[5]] = iAccessorieCntBuf[tcbNow._work[18]];										//EQ更新
														tcbNow._work[19] = -1;					//判定用
													}
												}
											}
										}

										break;
								}
							}
						}
					}

					if( (tcbNow._work[18] == tcbNow._work[19]) && (goldx == tcbNow._work[17])){													//カーソル移動まで待つ
						break;
					}

					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(iDummy ,43);
					}
					tcbNow._work[19] = tcbNow._work[18];

					// This runs on every redraw, so iSelectItemNo follows the cursor in this list
					// even without a confirmation.
					iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];

					_TKilx( prio+2,prio+2+13 );

					cur = tcbNow._work[18]-tcbNow._work[17];										//カーソル

					tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+153 , 0);
					ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+153 , 1);
					tx += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 167 , 0);
					ty += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 167 , 1);

					RPG_BinarySprite(iDummy , prio+2 ,op+2 ,0 ,2, 189, tx , ty);

					cur = tcbNow._work[17];

					// Each of the six rows shows a name from string table 9 (crests) or 18, an
					// icon, and two numbers held in text buffers 4+i and 14+i.
					for(int i=0;i<6;i++) {
						int ntx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+153 , 0);
						int nty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+153 , 1);

						if( (cur+i) >= iAccessorieCntMAX ){
							break;
						}

						itno = iAccessorieCntBuf[cur+i];
	
						if(tcbNow._work[5] == 3){														//MEDAL
							Table_String(iDummy , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,9,itno,0);
						}else{
							Table_String(iDummy , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,18,itno,0);
						}

						tx = ntx+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 163 , 0);
						ty = nty+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 163 , 1);

						if(tcbNow._work[5] == 3){														//MEDAL
							RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 47, tx , ty);
						}
						else{
							if(Table_GetValue(iDummy , pBinaryData[2],  0 , itno , 2) == 0){
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 44, tx , ty);
							}
							else if(Table_GetValue(iDummy , pBinaryData[2],  0 , itno , 2) == 1){
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 45, tx , ty);
							}
							else{
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 46, tx , ty);
							}
						}

						Table_String(iDummy , prio+2 ,op+2 ,ntx+153+20,ty, 0xffffff, 6 ,2,129,0);

						int ndx = ntx+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 164 , 0);
						int ndy = nty+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 164 , 1);
	
						if(tcbNow._work[5] == 3){														//MEDAL
							// Crests take the first number from _RPG_GET_CreastCnt and accessories
							// from RPG_AccessorieCnt, the same checks that gate equipping above.
							tempV1 = _RPG_GET_CreastCnt(iDummy,itno);
						}
						else{
							tempV1 = RPG_AccessorieCnt(iDummy,itno);
						}

						SceneTextBufClear(iDummy , 4+i);
						RPG_TextAppendNum(iDummy , 4+i , tempV1 ,1 , 7);

						TCB tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 4+i;
						tcb_temp._work[2] = ndx+20;
						tcb_temp._work[3] = ndy;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						// The second number reads the iRpgCreast or iAccessorieCnt array directly
						// by id.
						if(tcbNow._work[5] == 3){														//MEDAL
							tempV1 = 	iRpgCreast[itno];
						}
						else{
							tempV1 = iAccessorieCnt[itno];
						}

						ntx = ntx+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 165 , 0);
						nty = nty+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 165 , 1);

						SceneTextBufClear(iDummy , 14+i);
						RPG_TextAppendNum(iDummy , 14+i , tempV1 ,1 , 7);

						tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 14+i;
						tcb_temp._work[2] = ntx+20;
						tcb_temp._work[3] = nty;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						nty += 37;
					}

					// Crests get no detail panel; accessories show their name at row 144 and then
					// the same kind and stat columns 11 to 16 as the shop lists, at rows 143 and
					// 145 to 149.
					if(tcbNow._work[5] != 3){														//MEDAL以外
						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 144 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 144 , 1);
						Table_String(iDummy , prio+3 ,op+2 ,tx,ty, 0xffffff, 6 ,18,iAccessorieCntBuf[tcbNow._work[18]],0);
						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 143 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 143 , 1);
						switch(Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 2)){							//種類
							case 0:
								RPG_BinarySprite(iDummy, prio+3 ,op+2 ,0 ,2, 270, tx, ty);

								tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 145 , 0);
								ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 145 , 1);
								_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 11) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 1:
								RPG_BinarySprite(iDummy, prio+3 ,op+2 ,0 ,2, 271, tx, ty);

								tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 145 , 0);
								ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 145 , 1);
								_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 12) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
								break;

							case 2:
								RPG_BinarySprite(iDummy, prio+3 ,op+2 ,0 ,2, 272, tx, ty);
								break;
						}

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 146 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 146 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 13) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 147 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 147 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 14) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 148 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 148 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 15) , 10 , 0 , tx , ty , 0 , 0 , 0x09);

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 149 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 149 , 1);
						_RPG_NUMBER_DRAW2(iDummy , prio+3 ,op+2 ,0 ,Table_GetValue(iDummy , pBinaryData[2],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 16) , 10 , 0 , tx , ty , 0 , 0 , 0x09);
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0 ){
					}

					// The sprites 214 and 213 use layout rows 151 and 152 and the six-row limit of
					// this list.
					if(iAccessorieCntMAX > 6){
						if( (iAccessorieCntMAX-6) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 152 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 152 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 151 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 151 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

			case 512:
				// Draws string 69 of table 2 at offset 104,100 from the panel origin and moves to
				// 513 without passing through Game.
				Table_String(iDummy , tcbNow.prio+2 ,tcbNow._work[0]+2 ,tcbNow._work[1]+104,tcbNow._work[2]+100, 0xffffff, 6 ,2,69,0);

				tcbNow.md = 513;
				tcbNow.lp = 0;
				break;

			case 513:										//タッチされるまで待つ
				// The state waits while touch 0 has both X and Y at or below 0; any positive
				// coordinate ends the wait.
				if(iTouchPushX[0] <= 0){
					if(iTouchPushY[0] <= 0){
						break;
					}
				}

				// Going back to 511 with -1 in _work[19] makes the list redraw and blocks touch
				// handling for that first pass.
				tcbNow._work[19] = -1;					//判定用
				tcbNow.md = 511;
				tcbNow.lp = 0;
				break;

			case 514:										//ITEM_LIST
				RPG_ItemBuf(iDummy);

				tcbNow._work[18] = 0;						//カーソルの現在の場所
				tcbNow._work[17] = 0;						//スクロールする場所
				tcbNow._work[19] = -1;						//判定用
				// Clearing the refresh flag here keeps a request left over from another screen
				// from resetting this new list.
				iListItemReflesh = 0;

				// Mode 3 adds sprite 210 on layer op rather than op+2, together with string 30 of
				// table 2, before the usual frame.
				if(tcbNow._work[3] == 3){										//USE
					RPG_BinarySprite(iDummy,tcbNow.prio+1 ,tcbNow._work[0] ,0,2, 210, tcbNow._work[1] , tcbNow._work[2]);
					Table_String(iDummy , tcbNow.prio+1 ,tcbNow._work[0]+2 ,tcbNow._work[1]+71,tcbNow._work[2]+10, 0xffffff, 6 ,2,30,0);
				}

				RPG_BinarySprite(iDummy,tcbNow.prio+1 ,tcbNow._work[0]+2 ,0,2, 212, tcbNow._work[1] , tcbNow._work[2]);

				tcbNow.md = 515;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;

			case 515:										//ITEM_LIST (item use 判定付き）
				{
					int j = 0;
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];
					int tx,ty,cur,itno;
					int hit = -1;
					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];
					int ret1;

					switch(iListItemReflesh){
						case 1:
							iListItemReflesh = 0;
							tcbNow._work[19] = -1;					//判定用
							break;

						// Request 2 rebuilds the items and moves the cursor and the scroll back
						// to 0.
						case 2:
							iListItemReflesh = 0;
							tcbNow._work[17] = 0;
							tcbNow._work[18] = 0;
							tcbNow._work[19] = -1;
							RPG_ItemBuf(iDummy);
							break;
					}

					if(iAccessorieCntMAX == 0){					//持っているもの チェック
						break;
					}

					if(iTouchPushX[j] >= 0){
						if(tcbNow._work[19] >= 0){
							for(j=0;j<2;j++){
								int tpx = iTouchPushX[j]-iScreenOffsetX;
								int tpy = iTouchPushY[j]-iScreenOffsetY;

								for(int i=0;i<8;i++){
									int x = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 0);
									int y = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 1);
									int w = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 2);
									int h = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 3);

									if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
										hit = i;
										break;
									}
								}
								if(hit >= 0){
									break;
								}
							}
							if(hit >= 0 ){							//判定用
								switch(hit){
									case 0:
										tcbNow._work[17]--;
										if(tcbNow._work[17] < 0){
											tcbNow._work[17] = 0;
										}

										if(tcbNow._work[18] > tcbNow._work[17]+6-1){
											tcbNow._work[18] = tcbNow._work[17]+5;
										}

										break;

									case 1:
										if( (iAccessorieCntMAX-6) > tcbNow._work[17] ){
											tcbNow._work[17]++;
										}

										if(tcbNow._work[18] < tcbNow._work[17]){
											tcbNow._work[18] = tcbNow._work[17];
										}

										break;

									default:
										if( (hit-2) < iAccessorieCntMAX ){
											tcbNow._work[18] = hit-2;
											tcbNow._work[18] += tcbNow._work[17];

											if(tcbNow._work[18] == oldx){

												// bkno is the list mode in _work[3]; an item is
												// usable only when column 4 of its row is 255, or
												// equals that mode, and is never 0.
												int itemNo1 = bkno;

												int aform1 = Table_GetValue(iDummy , pBinaryData[3],  0 , iAccessorieCntBuf[tcbNow._work[18]] , 4);
												// With mode 3: a usage value of 3 or 255 passes, 2
												// fails, and 0 fails in every mode.
												if(((aform1 == 255) || (aform1 == itemNo1)) && (aform1 != 0)  ){
													if(iRpgItem[iAccessorieCntBuf[tcbNow._work[18]]] > 0){
														ret1 = 1;

														// A non-negative index from checkTelepo replaces the
														// default permission of 1 with the iTelepo entry, so
														// a zero there blocks the use.
														int tepno = checkTelepo(iDummy,iAccessorieCntBuf[tcbNow._work[18]]);

														if(tepno >= 0){
															ret1 = iTelepo[tepno];
														}

														// In mode 3 the choice also calls _TKilx over the
														// whole span tcbNow.prio to prio+255; in other modes
														// only the id is stored.
														if(ret1 != 0){
															if(itemNo1 == 3){
																iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
																_TKilx(tcbNow.prio , tcbNow.prio + 255);
															}else{
																iSelectItemNo = iAccessorieCntBuf[tcbNow._work[18]];
															}
															// Leaving the switch here skips the redraw and
															// leaves _work[19] as it was, so the caller sees
															// iSelectItemNo while the list stays on screen.
															break modeSwitch;
														}
													}
												}
											}
										}

										break;
								}
							}
						}
					}

					if( (tcbNow._work[18] == tcbNow._work[19]) && (goldx == tcbNow._work[17])){													//カーソル移動まで待つ
						break;
					}

					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(iDummy ,43);
					}

					tcbNow._work[19] = tcbNow._work[18];

					// The cursor position is published on every redraw, separately from
					// iSelectItemNo, which is set only by a confirmation.
					iSelectItemNoNow = tcbNow._work[18];

					_TKilx( prio+2,prio+2+13 );

					cur = tcbNow._work[18]-tcbNow._work[17];										//カーソル

					tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+153 , 0);
					ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+153 , 1);
					tx += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 167 , 0);
					ty += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 167 , 1);

					RPG_BinarySprite(iDummy , prio+2 ,op+2 ,0 ,2, 189, tx , ty);

					cur = tcbNow._work[17];

					for(int i=0;i<6;i++){
						if( (cur+i) >= iAccessorieCntMAX ){
							break;
						}

                        int ntx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+153 , 0);
                        int nty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+153 , 1);

						itno = iAccessorieCntBuf[cur+i];

						// Rows whose quantity is 0 draw nothing, not even an empty line, though
						// they still take up their position in the list.
						if( iRpgItem[itno] > 0){
							int itemNo1;
							itemNo1 = bkno;

							int aform1 = Table_GetValue(iDummy , pBinaryData[3],  0 , itno , 4);
							int bType = Table_GetValue(iDummy , pBinaryData[3],  0 , itno , 18);

							// The row color follows the same usage and teleport checks as the
							// confirmation above, so grey rows cannot be used.
							if(((aform1 == 255) || (aform1 == itemNo1)) && (aform1 != 0)  ){
								int tepno = checkTelepo(iDummy,itno);

								if(tepno >= 0){
									if(iTelepo[tepno] == 0){
										Table_String(iDummy , prio+2 ,op+2 ,ntx,nty, 0x808080, 6 ,3,itno,0);			//TELEPO不可
									}else{
										Table_String(iDummy , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,3,itno,0);
									}
								}else{
									Table_String(iDummy , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,3,itno,0);
								}
							}else{
								Table_String(iDummy , prio+3 ,op+2 ,ntx,nty, 0x808080, 6 ,3,itno,0);			//SEL不可
							}

							tx = ntx+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 163 , 0);
							ty = nty+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 163 , 1);

							if(bType == 0){
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 57, tx , ty);
							}else{
								RPG_BinarySprite(iDummy , prio+3 ,op+2 ,0 ,2, 58, tx , ty);
							}

							tx = ntx+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 165 , 0);
							ty = nty+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 165 , 1);
							SceneTextBufClear(iDummy , 4+i);
							RPG_TextAppendNum(iDummy , 4+i , iRpgItem[itno] , 1 , 7);

							TCB tcb_temp = _TaskMake( 487 , prio+3 );
							tcb_temp._work[0] = 0;
							tcb_temp._work[1] = 4+i;
							tcb_temp._work[2] = tx;
							tcb_temp._work[3] = ty;
							tcb_temp._work[4] = 0;
							tcb_temp._work[5] =0xffffff;
							tcb_temp._work[6] =op+2;

							ty += 37;
						}
					}

					itno = iAccessorieCntBuf[tcbNow._work[18]];

					// The description from string table 4 is shown only while the highlighted item
					// is still held.
					if(iRpgItem[iAccessorieCntBuf[tcbNow._work[18]]] > 0){
						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 144 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 144 , 1);
						Table_String(iDummy , prio+3 ,op+2 ,tx,ty, 0x80ff80, 6 ,4,itno,0);			//DATA 4 の自分で持つモジの名前の項目へ
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0 ){
					}

					if(iAccessorieCntMAX > 6){
						if( (iAccessorieCntMAX-6) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 152 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 152 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 151 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 151 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

		//--------------------------------------------------------------------------------------------------------------------------
		//	MAGIC_LIST
		//--------------------------------------------------------------------------------------------------------------------------
			case 517:										//REFRESH
				// Slots 16 and 20 are reset only in this state.
				tcbNow._work[16] = 0;
				tcbNow._work[18] = 0;
				tcbNow._work[17] = 0;
				tcbNow._work[19] = -1;
				tcbNow._work[20] = -1;

				// Mode 3 also clears iListItemLock and draws sprite 210 and string 31, in the same
				// way state 514 does for items.
				if(tcbNow._work[3] == 3){										//USE
					iListItemLock = 0;
					RPG_BinarySprite(iDummy,tcbNow.prio+1 ,tcbNow._work[0] ,0,2, 210, tcbNow._work[1] , tcbNow._work[2]);
					Table_String(iDummy , tcbNow.prio+1 ,tcbNow._work[0]+2 ,tcbNow._work[1]+71,tcbNow._work[2]+10, 0xffffff, 6 ,2,31,0);
				}

				RPG_BinarySprite(iDummy,tcbNow.prio+1 ,tcbNow._work[0]+2 ,0,2, 212, tcbNow._work[1] , tcbNow._work[2]);

				tcbNow.md = 518;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				break;

			case 518:
				{
					// The value in column 3 of the character's equipment row picks the spell
					// group: each group takes six ids, starting at category*6+1.
					int magicCategory = iRpgPutAccessorie[tcbNow._work[4]][3];
					// The number of spells learned comes from iStatus row category+47 of character
					// _work[4]; if it is zero, the state stops below before drawing anything.
					int magicCount = iStatus[magicCategory+47][tcbNow._work[4]];

					int j = 0;
					int prio = tcbNow.prio+1;
					int op = tcbNow._work[0];
					int basex = tcbNow._work[1];
					int basey = tcbNow._work[2];
					int bkno = tcbNow._work[3];
					int crsPos = -1;
					int itno,tx,ty,cur;
					int oldx = tcbNow._work[18];
					int goldx = tcbNow._work[17];

					switch(iListItemReflesh){
						case 1:
							iListItemReflesh = 0;
							tcbNow._work[19] = -1;					//判定用
							break;

						case 2:
							iListItemReflesh = 0;
							tcbNow._work[17] = 0;
							tcbNow._work[18] = 0;
							tcbNow._work[19] = -1;
							RPG_ItemBuf(iDummy);
							break;
					}

					if(magicCount == 0){							//魔法を習得していない
						break;
					}

					if( iTouchPushX[j] >= 0){										//カーソルをうごかす

						// The lock blocks only the hit test here; the list is still drawn when the
						// cursor changes.
						if(iListItemLock == 0){
							if(tcbNow._work[19] >= 0){
								for(j=0;j<2;j++){
									int tpx = iTouchPushX[j]-iScreenOffsetX;
									int tpy = iTouchPushY[j]-iScreenOffsetY;

									for(int i=0;i<8;i++){
										int x = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 0);
										int y = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 1);
										int w = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 2);
										int h = Table_GetValue(iDummy , pBinaryData[iDummy],  11 , i+22 , 3);

										if( (x < tpx) && ((x+w) > tpx) && (y < tpy) && ((y+h) > tpy)  ){ 									//_UVX,_UVY
											crsPos = i;
											break;
										}
									}
									if(crsPos >= 0){
										break;
									}
								}
								if(crsPos >= 0 ){							//判定用
									switch(crsPos){
										case 0:
											tcbNow._work[17]--;
											if(tcbNow._work[17] < 0){
												tcbNow._work[17] = 0;
											}

											if(tcbNow._work[18] > tcbNow._work[17]+6-1){
												tcbNow._work[18] = tcbNow._work[17]+5;
											}

											break;

										case 1:
											// The scroll stops at magicCount-6; with 9 spells it
											// can reach 3.
											if( (magicCount-6) > tcbNow._work[17] ){
												tcbNow._work[17]++;
											}

											if(tcbNow._work[18] < tcbNow._work[17]){
												tcbNow._work[18] = tcbNow._work[17];
											}

											break;

										default:
											if( (crsPos-2) < magicCount ){
												tcbNow._work[18] = crsPos-2;
												tcbNow._work[18] += tcbNow._work[17];

												if(tcbNow._work[18] == oldx){

													int itemNo1;

													// The spell index is the absolute cursor+1+category*6
													// (the cursor already counts the scroll): with cursor
													// 2 and category 1, this gives 2+1+6=9.
													itemNo1 = tcbNow._work[18] + 1 + magicCategory*6;

													// Column 7 is the usage field (255, equal to bkno,
													// and never 0) and column 6 is the MP cost compared
													// with iStatus row 2 of the character.
													int aform1 = Table_GetValue(iDummy , pBinaryData[1],  15 , itemNo1 , 7);
													int cons1 = Table_GetValue(iDummy , pBinaryData[1],  15 , itemNo1 , 6);

													if( ((aform1 == 255) || (aform1 == bkno)) && (aform1 != 0)  ){
														if(cons1 <= iStatus[2][tcbNow._work[4]]){																											//MP
															iSelectMagicMp = cons1;

															iSelectItemNo = itemNo1;

															// Mode 3 also calls _TKilx over tcbNow.prio to
															// prio+255 before leaving the switch with the spell
															// stored.
															if(bkno == 3){
																_TKilx(tcbNow.prio , tcbNow.prio + 255);
															}
															break modeSwitch;
														}
													}
												}
											}

											break;
									}
								}
							}
						}
					}

					if( (tcbNow._work[18] == tcbNow._work[19]) && (goldx == tcbNow._work[17])){													//カーソル移動まで待つ
						break;
					}

					if(tcbNow._work[19] >= 0){
						_RPG_SE_PLAY(iDummy ,43);
					}
					tcbNow._work[19] = tcbNow._work[18];

					iSelectItemNoNow = tcbNow._work[18];

					// This span starts at prio+1, one lower than in the other lists.
					_TKilx( prio+1,prio+1+14 );

					// While locked, no cursor sprite is drawn, but the rows and their costs are
					// still drawn.
					if(iListItemLock == 0){
						cur = tcbNow._work[18]-tcbNow._work[17];										//魔法のカーソル

						tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+153 , 0);
						ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , cur+153 , 1);
						tx += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 167 , 0);
						ty += Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 167 , 1);
						RPG_BinarySprite(iDummy , prio+2 ,op+2 ,0 ,2, 189, tx  , ty);
					}

					//MPSTATUS
					cur = tcbNow._work[17];

					for(int i=0;i<6;i++){

						int ntx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+153 , 0);
						int nty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , i+153 , 1);

						if( (cur+i) >= magicCount ){
							break;
						}
						// Drawn rows use id cur+i+1+category*6, and the name is string itno-1 of
						// table 5.
						itno = cur+i+1 + magicCategory*6;

						int aform1 = Table_GetValue(iDummy , pBinaryData[1],  15 , itno , 7);
						int aform2 = Table_GetValue(iDummy , pBinaryData[1],  15 , itno , 19);
						int aform3 = Table_GetValue(iDummy , pBinaryData[1],  15 , itno , 20);
						int cons1 = Table_GetValue(iDummy , pBinaryData[1],  15 , itno , 6);

						// A spell is white only when its usage field fits the mode and its cost is
						// not above the character's MP; otherwise it is grey.
						if( ((aform1 == 255) || (aform1 == bkno)) && (aform1 != 0)  ){
							if(cons1 <= iStatus[2][tcbNow._work[4]]){
								Table_String(iDummy , prio+2 ,op+2 ,ntx,nty, 0xffffff, 6 ,5,itno-1,0);
							}
							else{
								Table_String(iDummy , prio+2 ,op+2 ,ntx,nty, 0x808080, 6 ,5,itno-1,0);
							}

						}
						else{
							Table_String(iDummy , prio+2 ,op+2 ,ntx,nty, 0x808080 , 6 ,5,itno-1,0);
						}

						ntx = ntx+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 165 , 0);
						nty = nty+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 165 , 1);
						SceneTextBufClear(iDummy , 4+i);
						// The number in each row is the MP cost from column 6.
						RPG_TextAppendNum(iDummy , 4+i , cons1 , 1 , 7);

						TCB tcb_temp = _TaskMake( 487 , prio+3 );
						tcb_temp._work[0] = 0;
						tcb_temp._work[1] = 4+i;
						tcb_temp._work[2] = ntx;
						tcb_temp._work[3] = nty;
						tcb_temp._work[4] = 0;
						tcb_temp._work[5] =0xffffff;
						tcb_temp._work[6] =op+2;

						nty += 37;
					}

					if(iListItemLock == 0){
						if( (tcbNow._work[18] >= 0)){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 144 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 144 , 1);
							// The description uses string table 7 at index cursor+category*6,
							// shown only while the list is unlocked.
							itno = tcbNow._work[18] + 1 + magicCategory*6;
							Table_String(iDummy , prio+2 ,op+2 ,tx,ty, 0x80ff80, 6 ,7,itno-1,0);		//SUBのデータをだす
						}
					}

					if( (tcbNow._work[18]-tcbNow._work[17]) < 0){ //ITEMがないとき
					}

					if(magicCount > 6){
						if( (magicCount-6) > tcbNow._work[17] ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 152 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 152 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 214, tx, ty);
						}

						if(tcbNow._work[17] > 0 ){
							tx = basex+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 151 , 0);
							ty = basey+Table_GetValue(iDummy , pBinaryData[iDummy],  14 , 151 , 1);
							RPG_BinarySprite(iDummy, prio+4 ,op+2 ,0 ,2, 213, tx, ty);
						}
					}
				}
				break;

			case 519:										//USE
				// The state waits until iWaitItemWindow is zero, then clears the choice and
				// returns to 518 with -1 in _work[19] so that the list redraws.
				if(iWaitItemWindow != 0){
					break;
				}

				iSelectItemNo = -1;
				tcbNow._work[19] = -1;					//判定用

				tcbNow.md = 518;
				tcbNow.lp = 0;
				break;
		}
	}

	/*
	 * Runs the game as a GLSurfaceView that is also its own renderer. Each onDrawFrame call
	 * initialises pools and screen state once, runs the task list through TaskRun, draws with
	 * DrawExec, and pads the frame to about 45 ms. Tasks sit in a singly linked list sorted by prio,
	 * are taken from a preallocated free chain, and are dispatched by mode number through Game. Touch
	 * events arrive on another thread into five per-slot arrays, and onTouchEvent then waits on
	 * _context until onDrawFrame notifies it, so input and frames alternate. Static fields hold screen
	 * geometry, object-request pools and save bytes shared with the rest of the class.
	 */

	// Dispatches a task mode to the handler that owns its number range.
	public void Game(int md) {
			if (md >= 33 && md <= 60) {
				Object(md);
			} else if (md >= 61 && md <= 127) {
				RpgBattle(md);
			} else if (md >= 291 && md <= 303) {
				RpgEffect(md);
			} else if (md >= 549 && md <= 637) {
				RpgPause(md);
			} else if (md >= 128 && md <= 144) {
				RpgBattleAttack(md);
			} else if (md >= 380 && md <= 417) {
				RpgBattleMagic(md);
			} else if (md >= 368 && md <= 379) {
				RpgBattleItem(md);
			} else if (md >= 145 && md <= 272) {
				RpgBattleBurst(md);
			} else if (md >= 418 && md <= 475) {
				RpgBattlePlayer(md);
			} else if (md >= 304 && md <= 367) {
				RpgBattleEnemy(md);
			} else if (md >= 1 && md <= 5) {
				Game2(md);
			} else if (md >= 476 && md <= 504) {
				Game4(md);
			} else if (md >= 673 && md <= 722) {
				Game5(md);
			} else if (md >= 521 && md <= 532) {
				Game6(md);
			} else if (md >= 533 && md <= 548) {
				Game7(md);
			} else if (md >= 273 && md <= 290) {
				RpgCMD(md);
			} else if (md >= 638 && md <= 672) {
				RpgShop(md);
			} else if (md >= 505 && md <= 520) {
				RpgList(md);
			} else {
				Game1(md);
			}
	}

	/**
	 * Always returns 0 whatever key state is passed.
	 */
	public int CnvKeyCode(int iKeyState) {
		return 0;
	}

	public void GetKey() {

	}

	/**
	 * Builds the sentinel head and a free chain of 411 nodes (tcbStock plus 410 appended), then
	 * clears tcbNow so the first task made has no mother.
	 */
	public void _TaskInit() {
		tcbHead = null;
		tcbNow = null;
		tcbStock = null;

		tcbHead = new TCB();
		tcbNow = tcbStock = new TCB();

		for (int i = 0; i < 410; i++) {
			tcbNow.next = new TCB();
			tcbNow = tcbNow.next;
			tcbNow.obj = null;
			tcbNow.md = 0;
		}
		tcbNow = null;
		bThreadActive = true;
	}

	/**
	 * Pops the head of the free chain, so tcbStock must be non-null, and resets every field
	 * because the node is reused.
	 */
	public TCB _TaskMake(int no, int prio) {
		TCB tmp, tx;
		tx = tcbStock;
		tcbStock = tcbStock.next;

		tx.prio = prio;
		tx.act = true;
		tx.md = no;
		tx.skip = 0;
		tx.next = null;

		tx.mother = tcbNow;
		tx.lp = 0;
		tx.obj = null;
		tx.wFlag = 0;
		// Insert after the last task whose priority is lower
		tmp = tcbHead;
		while ((tmp.next != null) && tmp.next.prio < prio)
			tmp = tmp.next;

		tx.next = tmp.next;
		tmp.next = tx;

		// Clears the 24 work slots left over from the node's earlier use.
		for (int i = 0; i < 24; i++) {
			tx._work[i] = 0;
		}
		return tx;
	}

	/**
	 * Copies state but not next or mother, so tmp2 keeps its place in the list.
	 */
	public void _TCopy(TCB tmp1, TCB tmp2) {

		for (int i = 0; i < 24; i++) {
			tmp2._work[i] = tmp1._work[i];
		}
		tmp2.obj = tmp1.obj;
		tmp2.prio = tmp1.prio;
		tmp2.lp = tmp1.lp;
		tmp2.md = tmp1.md;
		tmp2.skip = tmp1.skip;
		tmp2.act = tmp1.act;
		tmp2.wFlag = tmp1.wFlag;
	}

	/**
	 * The first call arms lp with cnt and later calls count it down, switching tcbNow to mode md
	 * when it reaches 0. With cnt 3 the mode changes on the fourth call. With cnt 0 lp is re-armed
	 * with 0 every time, so the mode never changes.
	 */
	public void _TLoop(int cnt, int md) {
		if (tcbNow.lp == 0) {
			tcbNow.lp = (short) cnt;
		} else {
			tcbNow.lp--;
			if (tcbNow.lp == 0)
				tcbNow.md = md;
		}
	}

	public void _Tskip(int cnt) {
		tcbNow.skip = cnt;
	}

	/**
	 * Adds cnt to the skip of every task whose prio lies in p1..p2 inclusive; _Tskipx overwrites
	 * skip instead.
	 */
	public void _TskipAx(int p1, int p2, int cnt) {
		TCB tmp, n;
		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2)
				n.skip += cnt;
			tmp = n;
		}
	}

	public void _Tskipx(int p1, int p2, int cnt) {
		TCB tmp, n;
		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2)
				n.skip = cnt;
			tmp = n;
		}
	}

	/**
	 * Marks the current task inactive and releases its object; the node stays linked in the list
	 * here.
	 */
	public void _TKill() {
		tcbNow.act = false;
		if (tcbNow.obj != null) {
			_KillObj(tcbNow.obj);
			tcbNow.obj = null;
		}
	}

	public void _TKilx(int p1, int p2) {
		TCB tmp, n;
		tmp = tcbHead;

		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				n.act = false;
				if (n.obj != null) {
					_KillObj(n.obj);
					n.obj = null;
				}
			}
			tmp = n;
		}
	}

	/**
	 * For tasks in p1..p2 this ORs iTaskFlag into wFlag, then updates the task's object and its up
	 * to nine links. AND runs before OR, so iOr bits always end up set even when iAnd would clear
	 * them.
	 */
	public void _TFlag(int p1, int p2, int iOr, int iAnd, int iTaskFlag) {
		ObjReq o;
		TCB tmp, n;
		int j;
		tmp = tcbHead;
		while (tmp.next != null) {
			n = tmp.next;
			if (n.prio >= p1 && n.prio <= p2) {
				o = n.obj;
				n.wFlag |= iTaskFlag;
				if (o != null) {
					o.wObjFlag &= iAnd;
					o.wObjFlag |= iOr;

					for (j = 0; j < 9; j++) {
						if (o.lnk[j] != null) {
							o.lnk[j].wObjFlag &= iAnd;
							o.lnk[j].wObjFlag |= iOr;
						}
					}
				}
			}
			tmp = n;
		}
	}

	void DestroySound() {

	}

	/**
	 * Stops any sound effect already playing before starting effect i at fVolumeSE.
	 */
	public void SePlay(int i) {
		if (sdd != null) {
			sdd.stop();
			sdd.play(i, fVolumeSE);
		}
	}

	public void SeStop() {
		if (sdd != null)
			sdd.stop();
	}

	/**
	 * Releases the player and drops it, so the next BgmPlay builds a fresh one; trac is ignored.
	 */
	public void BgmStop(int trac) {
		if (mp != null) {
			if (!mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}

	}

	/**
	 * A negative snd_no does nothing and leaves the current track alone. Otherwise the raw
	 * resource is found by name, so snd_no 4 loads bgm_05, and it loops at fVolume.
	 */
	public void BgmPlay(int trac, int snd_no) {
		int ID;

		if (snd_no >= 0) {
			if (mp != null) {
				if (!mp.isPlaying()) {
					mp.stop();
				}
				mp.release();
				mp = null;
			}
			ID = Integer.parseInt(ResourceMiner
					.getInstance()
					.getFieldValue("raw",
							"bgm_" + InttoString(2, snd_no + 1)).toString());
			mp = MediaPlayer.create(getContext(), ID);
			mp.setVolume(fVolume, fVolume);
			mp.setLooping(true);
			mp.start();
		}
	}

	/**
	 * Scales vol by tenths, so 10 gives 1.0 and 5 gives 0.5. The value is only stored here and
	 * takes effect at the next BgmPlay, while SoundVolume also applies it to a playing track.
	 */
	public void SoundBaseVolume(int trac, int vol) {
		fVolume = 1.0f * vol / 10;
	}

	public void SoundVolume(int trac, int vol) {
		fVolume = 1.0f * vol / 10;
		if (mp != null)
			mp.setVolume(fVolume, fVolume);
	}

	/**
	 * Used by the next SePlay; an effect already playing keeps its volume.
	 */
	public void SEVolume(int trac, int vol) {
		fVolumeSE = 1.0f * vol / 10;
	}

	public void SoundStop(int no) {

	}

	public void SoundStopAll() {

	}

	/**
	 * Left-pads with zeros and keeps the last wWidth characters, so (2, 5) gives "05" and (2, 123)
	 * gives "23".
	 */
	public String InttoString(int wWidth, int iN) {
		String b = "0000000000000000" + iN;
		return b.substring(b.length() - wWidth, b.length());
	}

	/**
	 * Returns null on any read failure; iDummy is not used.
	 */
	public synchronized byte[] ReadData_ResBin(int iDummy, String path) {

		byte[] buf = null;
		try {
			buf = readDataRaw(path);
		} catch (Exception e) {
			buf = null;
		}
		return buf;
	}

	/**
	 * Copies save.dat over the start of ConfigData. A null read clears only byte 0, and a thrown
	 * exception leaves ConfigData as it was.
	 */
	public void _FILELoad() {
		try {
			byte[] temp = readDataFile("save.dat");
			if (temp != null) {
				System.arraycopy(temp, 0, ConfigData, 0, temp.length);
			} else {
				ConfigData[0] = 0;
			}
		} catch (Exception e) {

		}

		System.gc();
	}

	/**
	 * Passes the ConfigData range of len bytes from pos, with pos again, to writeDataFile;
	 * failures are swallowed.
	 */
	public void _FILESaveLen(int pos, int len) {
		try {
			writeDataFile("save.dat", ConfigData, pos, len, pos);
		} catch (Exception e) {
		}
	}

	public void _FILESave() {
		try {
			writeDataFile("save.dat", ConfigData);
		} catch (Exception e) {
		}
	}

	public boolean FILEInit() {
		_FILELoad();

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PointF pos;

		try {
			int action = event.getAction();

			int count = event.getPointerCount();

			int i, j;
			// The pointer index for POINTER_DOWN and POINTER_UP is packed in the action bits.
			int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// The pointer always goes into points, but when all five slots are taken it gets
				// no slot and is not reported.
				points.put(event.getPointerId(index) + "", new PointF(event.getX(index), event.getY(index)));
				for (i = 0; i < 5; i++) {
					if (hashIndex[i].length() == 0) {
						hashIndex[i] = event.getPointerId(index) + "";
						_TouchX[i] = (int) event.getX(index);
						_TouchY[i] = (int) event.getY(index);
						_Touched[i] = true;
						_TouchPush[i] = true;
						break;
					}
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Frees the slot and sets its coordinates to -1; _TouchPush stays set.
				points.remove(event.getPointerId(index) + "");
				String s1 = event.getPointerId(index) + "";
				for (i = 0; i < 5; i++) {
					if (s1.equals(hashIndex[i])) {
						hashIndex[i] = "";
						_Touched[i] = false;
						_TouchX[i] = -1;
						_TouchY[i] = -1;
						break;
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// Each move event carries every active pointer, so all tracked slots are updated.
				for (i = 0; i < count; i++) {
					pos = points.get(event.getPointerId(i) + "");
					pos.x = event.getX(i);
					pos.y = event.getY(i);
					String key = event.getPointerId(i) + "";
					for (j = 0; j < 5; j++) {
						if (key.equals(hashIndex[j])) {
							_TouchX[j] = (int) event.getX(i);
							_TouchY[j] = (int) event.getY(i);
						}
					}
				}
				break;
			}

			// Wait for the renderer to finish a frame before taking more input
			if (_context != null) {
				// Waits at most 1000 ms; the notify at the end of onDrawFrame ends the wait early.
				// Exceptions are swallowed and the event is always consumed.
				synchronized (_context) {
					try {
						_context.wait(1000);
					} catch (InterruptedException e) {

					}
				}
			}
		} catch (Exception e) {

		}
		return true;
	}

	public void AppEnd() {
		iAppEnd = 1;
	}

	public void GameSuspend() {
		GameData_Suspend(0);
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		long start = System.currentTimeMillis();
		// Init runs on the GL thread during the first frame because it needs the GL context.
		if (!bInit) {
			Init(gl);
			bInit = true;
			bThreadActive = true;
		}
		if (bThreadActive) {
			if (bSkipRun) {
				_gl = gl;
				// Resume clears bInitScreen, so the first frame after it rebuilds the projection
				// and drops all images and text data before tasks run.
				if (!bInitScreen) {
					InitScreen(gl);
					ReleaseAllImage();
					bInitText = false;
					TextData = null;
				}
				TaskRun();
				bDrawRun = true;
				DrawExec(gl);
				bDrawRun = false;
			}

			// Pads each frame to 45 ms: work that takes 30 ms leads to a 15 ms sleep, and work
			// over 45 ms leads to none.
			long sleep_time = TIME_TO_SLEEP - (System.currentTimeMillis() - start);
			if (sleep_time > 0) {
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {

				}
			}
		} else {
			// Requires the view's context to be an Activity.
			Activity a = (Activity) this.getContext();
			a.finish();
		}
		// Wakes a touch thread waiting in onTouchEvent.
		if (_context != null) {
			synchronized (_context) {
				_context.notify();
				Thread.yield();
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	/**
	 * Dropping both tables makes the next Init rebuild the object-request pools.
	 */
	public void Create() {
		ObjSortTable = null;
		O_stk = null;
	}

	public void LowMemory() {
		ImageList_Release(0, 6);
		ImageList_Release(0, 9);
		ImageList_Release(0, 0);
	}

	public void Restart() {
	}

	/**
	 * Clearing bResume lets the next Resume run, and clearing bSkipRun makes frames only sleep and
	 * notify.
	 */
	public void Pause() {
		ReleaseAllImage();
		bResume = false;
		BgmStop(0);
		bSkipRun = false;
	}

	/**
	 * bResume ensures this runs once per Pause; it forces a screen rebuild and clears touch state
	 * so no stale press carries over.
	 */
	public void Resume() {
		if (bThreadActive) {
			if (!bResume) {
				bInitScreen = false;
				bResume = true;
				bSkipRun = true;
				for (int i = 0; i < 5; i++) {
					iTouchFlag[i] = 0;
					_TouchPush[i] = false;
					iTouchPushX[i] = -32000;
					iTouchPushY[i] = -32000;
					iTouchX[i] = 0;
					iTouchY[i] = 0;
					_TouchX[i] = 0;
					_TouchY[i] = 0;
					_Touched[i] = false;
				}
			}
		}
	}

	public void Dispose() {
		// Spins at most five times while a draw is in progress, then releases resources anyway.
		while (bDrawRun) {
			iDrawEndCounter++;
			if (iDrawEndCounter >= 5 || iDrawEndCounter < 0) {
				iDrawEndCounter = 0;
				break;
			}
		}
		GameSuspend();
		ReleaseTextImage();
		ReleaseAllImage();
		Effect_Release(0);
		if (sdd != null) {
			sdd.dispose();
			sdd = null;
		}
	}

	public void Init(GL10 gl) {
		_TaskInit();
		// Buffers are direct and in native byte order, four bytes per float, in the form the GL
		// array pointers take.
		for (int i = 0; i < 3; i++) {
			_vertex[i] = null;

			if (_vertex[i] == null)
				_vertex[i] = new float[255];

			if (_coord[i] == null)
				_coord[i] = new float[255];

			if (_color[i] == null)
				_color[i] = new float[16];

			if (_vertexBuffer[i] == null) {
				ByteBuffer byteBuffer = ByteBuffer
						.allocateDirect(_vertex[i].length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				_vertexBuffer[i] = byteBuffer.asFloatBuffer();
			}
			if (_coordBuffer[i] == null) {
				ByteBuffer byteBuffer = ByteBuffer
						.allocateDirect(_coord[i].length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				_coordBuffer[i] = byteBuffer.asFloatBuffer();
			}
			if (_colorBuffer[i] == null) {
				ByteBuffer byteBuffer = ByteBuffer
						.allocateDirect(_color[i].length * 4);
				byteBuffer.order(ByteOrder.nativeOrder());
				_colorBuffer[i] = byteBuffer.asFloatBuffer();
			}

		}

		// Build the doubly linked pool of object requests
		if (ObjSortTable == null || O_stk == null) {
			ObjSortTable = null;
			O_stk = null;

			ObjSortTable = new ObjReq[410];
			O_stk = new ObjReq[410];

			for (int i = 0; i < 410; i++) {
				O_stk[i] = new ObjReq();
			}
			int i;
			i = 0;
			// The first node has no prev and the last, index 409, has no next; every lnk is
			// cleared.
			O_stk[i].next = O_stk[i + 1];
			O_stk[i].prev = null;
			for (int j = 0; j < 9; j++) {
				O_stk[i].lnk[j] = null;
			}

			for (i++; i < 409; i++) {
				O_stk[i].next = O_stk[i + 1];
				O_stk[i].prev = O_stk[i - 1];
				for (int j = 0; j < 9; j++) {
					O_stk[i].lnk[j] = null;
				}
			}

			O_stk[i].next = null;
			O_stk[i].prev = O_stk[i - 1];
			for (int j = 0; j < 9; j++) {
				O_stk[i].lnk[j] = null;
			}

			O_stx = O_stk[0];
		}
		pObjReqBuffer = null;
		for (int ii = 0; ii < 450; ii++) {
			bmp[ii] = new AndroidGLTexture();
		}
		for (int ii = 0; ii < 5; ii++) {
			hashIndex[ii] = "";
		}
		iObjNum = 0;
		InitScreen(gl);
		iReqSENo = -1;
		iPlayBGMNo = -1;
		int iAllNum = 0;

		// Prefix sums of DefaultImageFiles: types 0 to 4 start at 0, 1, 2, 37 and 39.
		for (int iType = 0; iType < 16; iType++) {
			ImageIndex[iType] = iAllNum;
			iAllNum += DefaultImageFiles[iType];
		}

		for (int ii = 0; ii < 13; ii++) {
			for (int iii = 0; iii < 85; iii++) {
				pSprite[ii][iii] = null;
			}
		}

		bInitText = false;
		for (int i = 0; i < 5; i++) {
			iTouchPushX[i] = -32000;
			iTouchPushY[i] = -32000;
			iTouchX[i] = -32000;
			iTouchY[i] = -32000;
			_Touched[i] = false;
			_TouchX[i] = -1;
			_TouchY[i] = -1;
		}

		// Creates the first task, mode 14, which Game sends to Game1; bCreate keeps this to a
		// single creation.
		if (!bCreate) {
			_TaskMake(14, 196608);
			bCreate = true;
		}
	}

	/**
	 * Maps the screen height to 384 logical units with a 576-wide area centred horizontally. For
	 * 1280x720 the scale is 0.533, the logical width is 682, iScreenOffsetX is 53 and halfWidth is
	 * 341. The translate then puts logical (0,0) at 53 units from the left edge and at the top.
	 */
	public void InitScreen(GL10 gl) {
		iScreenWidth = getWidth();
		iScreenHeight = getHeight();
		iDrawXOffset = 0;
		iDrawYOffset = 0;

		gl.glViewport(0, 0, iScreenWidth, iScreenHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// Scale so the screen height maps to 384 logical pixels
		fScreenScal = 384.0f / iScreenHeight;

		int iScreenScal = (int) (iScreenWidth * fScreenScal);
		iScreenOffsetX = (iScreenScal - 576) / 2;
		iScreenOffsetY = 0;

		int halfWidth = (int) (iScreenScal / 2.0f);
		gl.glOrthof(-halfWidth, halfWidth, -192.0f, 192.0f, -100.0f, 100.0f);
		gl.glTranslatef(-(halfWidth - iScreenOffsetX), 192.0f, 0f);

		iMapCenterX = 288;
		iMapCenterY = 192;
		// An offset of 1 to 31 is rounded up to one chip. With offset 53, add is 1, the clip width
		// becomes 26 chips, iMapOffsetX is 64 and iScreenScalWidth is 832.
		int add = iScreenOffsetX / 32;
		if (iScreenOffsetX > 0 && add <= 0)
			add = 1;
		iMapClipChipWidth = (add * 2) + 23;
		iMapOffsetX = add * 32 + 32;

		iMapClipChipWidth++;
		// From here iScreenWidth and iScreenHeight hold logical units, not pixels.
		iScreenWidth = iScreenScal;
		iScreenHeight = 384;
		iScreenScalWidth = iMapClipChipWidth * 32;
		iScreenScalHeight = 460;
		iScreenScalHeight += 32;

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glShadeModel(GL10.GL_FLAT);

		bInitScreen = true;
	}

	/*
	 * Runs one pass of a linked-list task scheduler for this view. It first restarts music after a
	 * resume and plays any requested sound effect. It then turns the raw state of five touch pointers
	 * into press and hold flags and into scaled, offset coordinates. Next it walks the task list from
	 * tcbHead, moves inactive nodes onto tcbStock, and calls Game with each ready task's md. Key
	 * triggers are cleared after each pass, and setting bTaskRepeat makes the whole pass run again
	 * within the same call.
	 */

	// 実行中タスクのオブジェクト

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // タッチ入力を更新し、タスクリストを順に実行する
    public void TaskRun(){
        if(bResume){
            BgmPlay(0, iPlayBGMNo);
            bResume = false;
        }
        // -1 means no request, and the value is reset after playing, so each request sounds once.
        if(iReqSENo == -1){
            // 何もしない
        }else{
            SePlay(iReqSENo);
            iReqSENo = -1;
        }
        iTaskLoop = 0;
    do{
        // タッチ管理（ビット1: 押した瞬間、ビット2: タッチ中）
        for(int ii=0; ii<5; ii++){
            // Bit 1 is rebuilt from _TouchPush and that flag is then cleared, so a press shows in
            // one pass only, even when the pass repeats.
            iTouchFlag[ii] &= ~1;
            if(_TouchPush[ii]){
                iTouchFlag[ii] |= 1;
            }
            _TouchPush[ii] = false;
            iTouchFlag[ii] &= ~2;
            if(_Touched[ii]){
                iTouchFlag[ii] |= 2;
            }

            // -32000 marks an unused value; for example, with fScreenScal 1.5, a raw x of 100 and
            // iScreenOffsetX 20, the result is 150 - 20 = 130.
            if((iTouchFlag[ii] & 1) == 0){
                iTouchPushX[ii] = -32000;
                iTouchPushY[ii] = -32000;
            }else{
                iTouchPushX[ii] = (int)(fScreenScal * _TouchX[ii]);
                iTouchPushY[ii] = (int)(fScreenScal * _TouchY[ii]);
                iTouchPushX[ii] = (int)(iTouchPushX[ii] * 1.0f) - iScreenOffsetX;
                iTouchPushY[ii] = (int)(iTouchPushY[ii] * 1.0f) - iScreenOffsetY;
            }
            if((iTouchFlag[ii] & (1|2)) == 0){
                iTouchX[ii] = -32000;
                iTouchY[ii] = -32000;
            }else{
                iTouchX[ii] = (int)(fScreenScal * _TouchX[ii]);
                iTouchY[ii] = (int)(fScreenScal * _TouchY[ii]);
                iTouchX[ii] = (int)(iTouchX[ii] * 1.0f) - iScreenOffsetX;
                iTouchY[ii] = (int)(iTouchY[ii] * 1.0f) - iScreenOffsetY;
            }
        }

        // タスクメイン ///////////////////////////////////////////////////////////////////////////////////
        bTaskSkip = false;
        bTaskRepeat = false;
        // tcbHead is never run itself; it only keeps tcbPrev valid for unlinking the first real
        // task.
        tcbNow = tcbHead.next;  // 最初の呼び出し待ちのタスクから...
        tcbPrev = tcbHead;
        while( tcbNow != null ){
            // bTaskSkip中は、優先度グループ0x20000以外のタスクに来たら終了する
            int pp = (tcbNow.prio & 0xf0000);
            // Masking with 0xf0000 takes the priority group, so prio 0x21234 gives 0x20000 and
            // still runs after a skip request.
            if(bTaskSkip && pp != 0x20000){
                break;  // 以降のTaskは実行しない。
            }
            // tcbPrev does not advance here, so the node that followed the removed one is checked
            // next.
            if(!tcbNow.act){
                // タスクの開放
                tcbPrev.next = tcbNow.next;
                // タスク削除はstockに繋ぎ直す
                tcbNow.next = tcbStock; // stockの先頭を繋ぐ
                tcbStock = tcbNow;  // 詰め直し
                tcbNow = tcbPrev.next;  // 次のタスクへ
                continue;
            }
            // スキップ判定
            if(tcbNow.skip > 0){
                // A task with skip 3 sits out three passes and runs on the fourth.
                tcbNow.skip --; // スキップ中
            }else{
                // スキップ設定を戻したあとに、Task実行
                if(tcbNow.md != 0){   // mdが0なら実行しない
                    tcbNow.skip = 0;
                    objExec = tcbNow.obj;
                    Game(tcbNow.md); // 実行
                }
            }
            tcbPrev = tcbNow;
            tcbNow = tcbNow.next;   // 次のタスクへ
        }

        // Clearing these after each pass means a repeated pass sees no new key edges.
        iJoyTrig = 0;
        iJoyPullTrig = 0;
        iJoyWorkTrig = 0;
        iJoy1PushTrig = 0;

        iTaskLoop ++;
    }while(bTaskRepeat);    // タスクをもう一度繰り返したいならtrue
    }

	/*
	 * Renders one frame of a 2D game scene with OpenGL ES 1.0 (GL10) from a linked list of draw
	 * requests (ObjReq). DrawExec clears the screen, gathers the drawable requests into ObjSortTable
	 * and orders them. It then draws each one by its acttype: sprite parts and effects from packed
	 * little-endian byte records, map layers from chip grids, text runs, and coloured rectangles.
	 * Textured quads are batched into _vertex[0]/_coord[0] and flushed through DrawImageFlash when the
	 * texture, alpha or blend mode changes or the batch fills, while text is batched apart and flushed
	 * by DrawStringImageFlash. Scene data sits in static fields, and textures and map or effect data
	 * are loaded on first use.
	 */

	/**
 * Acts as both the GL surface and its renderer; the drawing below works through the static scene
 * state plus a few per-instance batch buffers.
 */

	/**
	 * Tracks the bound texture, text colour, alpha and blend mode in locals, so GL state changes,
	 * and the batch is flushed, only when a value actually differs. After the loop, the last batch
	 * is flushed and the default white colour and alpha blending are restored.
	 */
	public void DrawExec(GL10 gl) {
		gl.glClearColor(0.f, 0.f, 0.f, 1.f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		if (bDrawSkip == false)
		{
			ObjReq pReq;
			// Forgetting the bound texture each frame makes the first textured quad always bind
			// explicitly.
			iBindID = -1;

			/* Current text color */
			int iColR = -1, iColG = -1, iColB = -1;
			/* Current alpha and blend mode */
			int iAlp = 0xff;
			// iEf 0 means blending with GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA; 1 means
			// GL_SRC_ALPHA, GL_ONE (additive).
			int iEf = 0;
			int iObjR, iObjG, iObjB;

			int iX, iY;
			int iFx;
			// acttype of the previous drawn request; -1 makes the first request trigger no flush.
			int iProc = -1;
			int i, j;
			int iA, iB;

			// Float counts in the pending textured batch; both advance by 12 per quad.
			int vertexi = 0;
			int uvi = 0;

			iTextCount[0] = 0;
			iTextCount[1] = 0;
			iTextCount[2] = 0;

			/* Object Sort */
			iDrawObjNum = 0;
			pReq = pObjReqBuffer;
			for (i = 0; i < iObjNum; i++) {
				// タスクスキップの場合
				if (bTaskSkip == true && pReq.prio < 0x70000) {
					pReq = pReq.next;
					continue;
				}
				// A prio of -1 always excludes the request.
				if (pReq.prio == -1) {
					pReq = pReq.next;
					continue;
				}
				// オブジェクトが非表示の場合
				if ((pReq.wObjFlag & 0x20) != 0) {
					pReq = pReq.next;
					continue;
				}
				ObjSortTable[iDrawObjNum++] = pReq;
				pReq = pReq.next;
			}

			// SetTextImage(0) is called on every frame for as long as TextData stays null.
			if (TextData == null)
			{
				bInitText = SetTextImage(0);
			}

			///////////////////////////////////////
			// Sort by draw priority, then by task priority
			for (i = 0; i < iDrawObjNum - 1; i++) {
				j = i + 1;
				iA = ObjSortTable[i].prio
						- ObjSortTable[i].iActPrio;
				for (; j < iDrawObjNum; j++) {
					iB = ObjSortTable[j].prio
							- ObjSortTable[j].iActPrio;
					if (iB < iA)
						iA = iB;
					else if (iB == iA) {
						// Equal iTaskPrio also swaps, so exact ties can change order.
						if (ObjSortTable[j].iTaskPrio <= ObjSortTable[i].iTaskPrio)
							iA = iB;
						else
							continue;
					} else
						continue;

					pReq = ObjSortTable[i];

					ObjSortTable[i] = ObjSortTable[j];
					ObjSortTable[j] = pReq;

				}
			}

			for (i = 0; i < iDrawObjNum; i++) {
				pReq = ObjSortTable[i];

				// Every sorted request gets bit 0x40 set and bit 4 cleared, even one skipped next
				// for a hidden parent.
				pReq.wObjFlag |= 0x40;

				pReq.wObjFlag &= ~4;

				if (pReq.parent != null) {
					if ((pReq.parent.wObjFlag & 0x20) != 0) {
						continue;
					}
				}

				if ((pReq.wObjFlag & 0x20) != 0) {
					continue;
				}

				// On a change of acttype, the previous kind's pending work is flushed and default
				// state restored, so sprite alpha or additive blending never leaks into later
				// kinds and text colour never tints sprites.
				if (iProc != pReq.acttype) {
					switch (iProc) {
					case 13: // エフェクト
					case 3: // スプライト
						if (vertexi > 0)
						{
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;
						}
						if (0xff != iAlp) {
							iAlp = 0xff;
							gl.glColor4f(1f, 1f, 1f, 1f);
						}
						if (iEf != 0) {
							gl.glBlendFunc(GL10.GL_SRC_ALPHA,
									GL10.GL_ONE_MINUS_SRC_ALPHA);
							iEf = 0;
						}

						break;
					case 128: // 文字
					case 130:
						DrawStringImageFlash(gl);
						SetColor(gl, 255, 255, 255, 1f);
						iColR = 255;
						iColG = 255;
						iColB = 255;
						break;
					}

					if ( (pReq.acttype == 3) || (pReq.acttype == 13))
					{
						vertexi = 0;
						uvi = 0;
					}

				}
				iProc = pReq.acttype;

				switch (pReq.acttype) {
				case 0:	//None
					break;

				case 3: // スプライト
				{
					int iI = ImageIndex[pReq.acttype
							+ pReq.iSprProjNo];

					int iDataPos = pReq.iSprAdrFrame;
					// A missing sprite data block skips the whole request.
					if (pSprite[pReq.iSprProjNo][pReq.iSprDataNo] == null)
						break;

					byte[] _data = pSprite[pReq.iSprProjNo][pReq.iSprDataNo];

					iX = pReq.x + pReq.iSprActionXBase;
					iY = pReq.y + pReq.iSprActionYBase;

					iX += iDrawXOffset;
					iY += iDrawYOffset;

					if ((pReq.iFlags & 0x1000) != 0) {
						iX -= iMapX[0] + iMapLX[0];
						iY -= iMapY[0] + iMapLY[0];
					} else if ((pReq.iFlags & 0x4000) != 0) {
						iX -= iMapLX[0];
						iY -= iMapLY[0];
					}

					// Each part is a 22-byte record: byte 0 is the kind (0 textured, otherwise a
					// colour box), followed by 16-bit fields, with alpha at byte 20 and blend mode
					// at 21.
					for (j = 0; j < pReq.iSprActionPartsMax; j++) {
						int alpha = _data[iDataPos + 0x14] & 0xff;
						if (alpha == 0) {
							iDataPos += 22;
							continue;
						}

						if ((_data[iDataPos] & 0xff) == 0) {
							// テクスチャ
							int ___i, dx, dy, dw, dh, tex;
							float _xx, _yy, _ww, _hh;

							// Fields are signed 16-bit little-endian: bytes 0x10,0x00 read as 16,
							// and 0xF0,0xFF as -16. Bytes 1-2 give the image number within this
							// project.
							___i = (short) (_data[iDataPos + 1] & 0xff
									| (_data[iDataPos + 1 + 1] & 0xff) << 8);
							// After loading the texture, iBindID is bound again so the GL binding
							// matches the quads still pending.
							if (bmp[iI + ___i].GetImage() == -1) {
								Sprite_SetImage(0, pReq.iSprProjNo,
										___i);
								gl.glBindTexture(GL10.GL_TEXTURE_2D,
										iBindID);
							}

							// Parts with a zero or negative source width (bytes 7-8) or height
							// (bytes 9-10) are skipped.
							if (bmp[iI + ___i].GetImage() != -1
									&& (short) (_data[iDataPos + 7] & 0xff | (_data[iDataPos + 7 + 1] & 0xff) << 8) > 0
									&& (short) (_data[iDataPos + 9] & 0xff | (_data[iDataPos + 9 + 1] & 0xff) << 8) > 0) {

								// The destination offset is read from bytes 15-18 and the drawn
								// size from 11-14, so a part can be scaled from its source
								// rectangle.
								dx = iX
										+ (short) (_data[iDataPos + 15] & 0xff | (_data[iDataPos + 15 + 1] & 0xff) << 8);

								dy = iY
										+ (short) (_data[iDataPos + 17] & 0xff | (_data[iDataPos + 17 + 1] & 0xff) << 8);

								dw = (short) (_data[iDataPos + 11] & 0xff | (_data[iDataPos + 11 + 1] & 0xff) << 8);

								dh = (short) (_data[iDataPos + 13] & 0xff | (_data[iDataPos + 13 + 1] & 0xff) << 8);

								// With iScreenScalWidth 480, a part at dx 470 with dw 20 still
								// draws, while one at dx 480 does not.
								if (	dx + dw > -iScreenOffsetX
										&& dx < iScreenScalWidth &&
										dy + dh > 0 &&
										dy < iScreenScalHeight)
								{

									// image

									_xx = (float) (short) (_data[iDataPos + 3] & 0xff | (_data[iDataPos + 3 + 1] & 0xff) << 8)
											/ bmp[iI
													+ ___i].GetWidth();

									// Source pixels become texture coordinates by dividing by the
									// texture size; x 64 on a 256-wide texture gives 0.25.
									_yy = (float) (short) (_data[iDataPos + 5] & 0xff | (_data[iDataPos + 5 + 1] & 0xff) << 8)
											/ bmp[iI
													+ ___i].GetHeight();

									_ww = (float) (short) (_data[iDataPos + 7] & 0xff | (_data[iDataPos + 7 + 1] & 0xff) << 8)
											/ bmp[iI
													+ ___i].GetWidth();

									_hh = (float) (short) (_data[iDataPos + 9] & 0xff | (_data[iDataPos + 9 + 1] & 0xff) << 8)
											/ bmp[iI
													+ ___i].GetHeight();

									tex = bmp[iI
									          + ___i].GetImage();
									// A change of texture, alpha or blend mode flushes the pending
									// quads first, because they were built for the old state.
									if (iBindID != tex) {

										DrawImageFlash(gl, 0,
												vertexi);
										vertexi = 0;
										uvi = 0;

										gl.glBindTexture(
												GL10.GL_TEXTURE_2D,
												tex);
										iBindID = tex;
									}


									if (alpha != iAlp) {
										DrawImageFlash(gl, 0,
												vertexi);
										vertexi = 0;
										uvi = 0;
										gl.glColor4f(1f, 1f, 1f,
												alpha / 255.f);
										iAlp = alpha;
									}

									// Blend byte 0 selects normal alpha blending and 1 additive;
									// other values leave the GL blend function unchanged but still
									// become iEf.
									iFx = _data[iDataPos + 21] & 0xff;
									if (iEf != iFx) {
										DrawImageFlash(gl, 0,
												vertexi);
										vertexi = 0;
										uvi = 0;

										switch (iFx) {
										case 0:
											gl.glBlendFunc(
													GL10.GL_SRC_ALPHA,
													GL10.GL_ONE_MINUS_SRC_ALPHA);
											break;
										case 1:
											gl.glBlendFunc(
													GL10.GL_SRC_ALPHA,
													GL10.GL_ONE);
											break;
										}
										iEf = iFx;
									}

									// Both branches emit the triangles (top-left, bottom-left,
									// bottom-right) and (top-left, top-right, bottom-right); the
									// flipped branch swaps left and right x while the UVs stay the
									// same. Y is negated for GL.
									if ((_data[iDataPos + 19] & 0xFF) != 0) // flipped horizontally
									{
										_vertex[0][vertexi] = dx + dw;
										_vertex[0][vertexi+1] = -(dy);
										_vertex[0][vertexi+2] = dx + dw;
										_vertex[0][vertexi+3] = -(dy + dh);
										_vertex[0][vertexi+4] = dx ;
										_vertex[0][vertexi+5] = -(dy + dh);
										_vertex[0][vertexi+6] = dx + dw;
										_vertex[0][vertexi+7] = -(dy);
										_vertex[0][vertexi+8] = dx	;
										_vertex[0][vertexi+9] = -(dy);
										_vertex[0][vertexi+10] = dx ;
										_vertex[0][vertexi+11] = -(dy + dh);
									}
									else
									{
										_vertex[0][vertexi] = dx ;
										_vertex[0][vertexi+1] = -(dy);
										_vertex[0][vertexi+2] = dx ;
										_vertex[0][vertexi+3] = -(dy + dh);
										_vertex[0][vertexi+4] = dx + dw;
										_vertex[0][vertexi+5] = -(dy + dh);
										_vertex[0][vertexi+6] = dx ;
										_vertex[0][vertexi+7] = -(dy);
										_vertex[0][vertexi+8] = dx + dw;
										_vertex[0][vertexi+9] = -(dy);
										_vertex[0][vertexi+10] = dx + dw;
										_vertex[0][vertexi+11] = -(dy + dh);
									}
									vertexi += 12;

									_coord[0][uvi] = _xx;
									_coord[0][uvi+1] = _yy;
									_coord[0][uvi+2] = _xx;
									_coord[0][uvi+3] = _yy + _hh;
									_coord[0][uvi+4] = _xx + _ww;
									_coord[0][uvi+5] = _yy + _hh;
									_coord[0][uvi+6] = _xx;
									_coord[0][uvi+7] = _yy;
									_coord[0][uvi+8] = _xx + _ww;
									_coord[0][uvi+9] = _yy;
									_coord[0][uvi+10] = _xx + _ww;
									_coord[0][uvi+11] = _yy + _hh;
									uvi += 12;


									// Flushes once 243 floats are reached; at 12 floats per quad
									// this happens after the 21st quad at 252 floats, so the
									// buffers need at least that many.
									if (vertexi >= 81 * 3)
									{
										DrawImageFlash(gl, 0, vertexi);
										vertexi = 0;
										uvi = 0;
									}
								}
							}
						} else if ((_data[iDataPos + 1] & 0xff) > 0
								&& (_data[iDataPos + 3] & 0xff) > 0) {
							// カラーボックス
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;

							// Colour boxes are drawn untextured at once, so the batch is flushed
							// first, alpha and blend are reset, and iBindID is forgotten.
							if (0xff != iAlp) {
								iAlp = 0xff;
								gl.glColor4f(1f, 1f, 1f, 1f);
							}
							if (iEf != 0) {
								gl.glBlendFunc(GL10.GL_SRC_ALPHA,
										GL10.GL_ONE_MINUS_SRC_ALPHA);
								iEf = 0;
							}

							iBindID = -1;

							// The colour is packed from bytes 9-11 as 0xRRGGBB with the part's
							// alpha; position comes from bytes 5-8 and size from 1-4.
							SetColor(
									gl,
									((_data[iDataPos + 9] & 0xff) << 16)
									+ ((_data[iDataPos + 9 + 1] & 0xff) << 8)
									+ (_data[iDataPos + 9 + 2] & 0xff),
									alpha);
							DrawFillRect(
									gl,
									iX
									+ (short) (_data[iDataPos + 5] & 0xff | (_data[iDataPos + 5 + 1] & 0xff) << 8),
									iY
									+ (short) (_data[iDataPos + 7] & 0xff | (_data[iDataPos + 7 + 1] & 0xff) << 8),
									(short) (_data[iDataPos + 1] & 0xff | (_data[iDataPos + 1 + 1] & 0xff) << 8),
									(short) (_data[iDataPos + 3] & 0xff | (_data[iDataPos + 3 + 1] & 0xff) << 8));

						}

						iDataPos += 22;
					}
					break;
				}

				case 13:	// エフェクト
				{
					// All effect textures start at ImageIndex[13], and every effect reads the
					// single pEffect block, which is set up on first use.
					int iI = ImageIndex[13];

					int iDataPos = pReq.iSprAdrFrame;
					if (pEffect == null) {
						Effect_Setup(0);
					}

					byte[] _data = pEffect;

					iX = pReq.x + iDrawXOffset;
					iY = pReq.y + iDrawYOffset;

					// Effects honour flag 0x1000 only, not 0x4000.
					if ((pReq.iFlags & 0x1000) != 0) {
						iX -= iMapX[0] + iMapLX[0];
						iY -= iMapY[0] + iMapLY[0];
					}

					// Each record is iDataOffset bytes: the image number at 0, four corner points
					// at 2-17, four matching pixel UVs at 18-33, alpha at 34 and blend at 35.
					for (j = 0; j < pReq.iSprActionPartsMax; j++) {
						int alpha = _data[iDataPos + 34] & 0xff;
						if (alpha == 0) {
							iDataPos += pReq.iDataOffset;
							continue;
						}

						int ___i = (short) (_data[iDataPos + 0] & 0xff
								| (_data[iDataPos + 0 + 1] & 0xff) << 8);
						// A negative image number leaves the record undrawn.
						if (___i < 0) {
							iDataPos += pReq.iDataOffset;
							continue;
						}

						if (bmp[iI + ___i].GetImage() == -1) {
							Effect_SetImage(0, ___i);
							gl.glBindTexture(GL10.GL_TEXTURE_2D,
									iBindID);
						}

						int tex = bmp[iI + ___i].GetImage();
						if (tex == -1) {
							iDataPos += pReq.iDataOffset;
							continue;
						}

						if (iBindID != tex) {
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;

							gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
							iBindID = tex;
						}

						if (alpha != iAlp) {
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;
							gl.glColor4f(1f, 1f, 1f, alpha / 255.f);
							iAlp = alpha;
						}

						iFx = _data[iDataPos + 35] & 0xff;
						if (iEf != iFx) {
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;

							switch (iFx) {
							case 0:
								gl.glBlendFunc(
										GL10.GL_SRC_ALPHA,
										GL10.GL_ONE_MINUS_SRC_ALPHA);
								break;
							case 1:
								gl.glBlendFunc(
										GL10.GL_SRC_ALPHA,
										GL10.GL_ONE);
								break;
							}
							iEf = iFx;
						}

						// four corners stored in the data, drawn as two triangles
						_vertex[0][vertexi] = (short) (_data[iDataPos + 2] & 0xff | (_data[iDataPos + 2 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+1] = -((short) (_data[iDataPos + 4] & 0xff | (_data[iDataPos + 4 + 1] & 0xff) << 8) + iY);
						_vertex[0][vertexi+2] = (short) (_data[iDataPos + 6] & 0xff | (_data[iDataPos + 6 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+3] = -((short) (_data[iDataPos + 8] & 0xff | (_data[iDataPos + 8 + 1] & 0xff) << 8) + iY);
						_vertex[0][vertexi+4] = (short) (_data[iDataPos + 10] & 0xff | (_data[iDataPos + 10 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+5] = -((short) (_data[iDataPos + 12] & 0xff | (_data[iDataPos + 12 + 1] & 0xff) << 8) + iY);
						// The triangles p0,p1,p2 and p0,p3,p2 cover the quad when the four corners
						// run around its edge.
						_vertex[0][vertexi+6] = (short) (_data[iDataPos + 2] & 0xff | (_data[iDataPos + 2 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+7] = -((short) (_data[iDataPos + 4] & 0xff | (_data[iDataPos + 4 + 1] & 0xff) << 8) + iY);
						_vertex[0][vertexi+8] = (short) (_data[iDataPos + 14] & 0xff | (_data[iDataPos + 14 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+9] = -((short) (_data[iDataPos + 16] & 0xff | (_data[iDataPos + 16 + 1] & 0xff) << 8) + iY);
						_vertex[0][vertexi+10] = (short) (_data[iDataPos + 10] & 0xff | (_data[iDataPos + 10 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+11] = -((short) (_data[iDataPos + 12] & 0xff | (_data[iDataPos + 12 + 1] & 0xff) << 8) + iY);
						vertexi += 12;

						// Each UV is a pixel position divided by the texture size, paired with the
						// corners in the same order.
						_coord[0][uvi] = (float) (short) (_data[iDataPos + 18] & 0xff | (_data[iDataPos + 18 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+1] = (float) (short) (_data[iDataPos + 20] & 0xff | (_data[iDataPos + 20 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+2] = (float) (short) (_data[iDataPos + 22] & 0xff | (_data[iDataPos + 22 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+3] = (float) (short) (_data[iDataPos + 24] & 0xff | (_data[iDataPos + 24 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+4] = (float) (short) (_data[iDataPos + 26] & 0xff | (_data[iDataPos + 26 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+5] = (float) (short) (_data[iDataPos + 28] & 0xff | (_data[iDataPos + 28 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+6] = (float) (short) (_data[iDataPos + 18] & 0xff | (_data[iDataPos + 18 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+7] = (float) (short) (_data[iDataPos + 20] & 0xff | (_data[iDataPos + 20 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+8] = (float) (short) (_data[iDataPos + 30] & 0xff | (_data[iDataPos + 30 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+9] = (float) (short) (_data[iDataPos + 32] & 0xff | (_data[iDataPos + 32 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+10] = (float) (short) (_data[iDataPos + 26] & 0xff | (_data[iDataPos + 26 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+11] = (float) (short) (_data[iDataPos + 28] & 0xff | (_data[iDataPos + 28 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						uvi += 12;

						if (vertexi >= 81 * 3)
						{
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;
						}

						iDataPos += pReq.iDataOffset;
					}
					break;
				}

				case 2:	// map
				{
					// work[1] is the map number, work[2] the layer, and work[3]/work[4] the pixel
					// scroll.
					if (pMapData[pReq.work[1]] == null)
					{
						RPG_Map_Setup(0, pReq.work[1]);
					}
					int iI = ImageIndex[pReq.acttype]
							+ iMapDataImageNo[pReq.work[1]][pReq.work[2]];

					if (bmp[iI].GetImage() == -1) {
						RPG_Map_SetImage(0, pReq.work[1]);
					}

					int mapX, mapY;

					// first visible chip
					mapX = (pReq.work[3] - iMapOffsetX) / 32;
					mapY = pReq.work[4] / 32;

					// E.g. scroll x 100 with iMapOffsetX 0: column 3 is drawn first and starts at
					// x = -4, since 3 * 32 = 96.
					iX = -(pReq.work[3] % 32);
					iY = -(pReq.work[4] % 32);

					int iMap = pReq.work[1]; //map No
					int iLayer = pReq.work[2]; //layer order

					iX -= iMapOffsetX;

					int tex;

					tex = bmp[iI].GetImage();

					// The texture is bound without a flush, because any pending textured batch was
					// flushed at the acttype change.
					if (iBindID != tex) {
						gl.glBindTexture(GL10.GL_TEXTURE_2D,
								tex);
						iBindID = tex;
					}

					// Draw types 1 and 2 draw the layer's whole image, with full 0..1 UVs, at its
					// stored chip position minus the scroll instead of drawing chips.
					if (iMapDataDrawType[iMap][iLayer] == 1) {
						int dx = iMapDataDrawX[iMap][iLayer]
								* 32 - pReq.work[3];
						iY = iMapDataDrawY[iMap][iLayer]
								* 32 - pReq.work[4];

						DrawImage(gl,
								dx,
								iY,
								bmp[iI].GetWidth(),
								bmp[iI].GetHeight(),
								0.0f,
								0.0f,
								1.0f,
								1.0f, true);

						break;
					}
					else if (iMapDataDrawType[iMap][iLayer] == 2) { // image drawn twice side by side
						int dx = iMapDataDrawX[iMap][iLayer]
								* 32 - pReq.work[3];
						iY = iMapDataDrawY[iMap][iLayer]
								* 32 - pReq.work[4];

						DrawImage(gl,
								dx,
								iY,
								bmp[iI].GetWidth(),
								bmp[iI].GetHeight(),
								0.0f,
								0.0f,
								1.0f,
								1.0f, true);

						dx += bmp[iI].GetWidth();
						DrawImage(gl,
								dx,
								iY,
								bmp[iI].GetWidth(),
								bmp[iI].GetHeight(),
								0.0f,
								0.0f,
								1.0f,
								1.0f, true);

						break;
					}

					// mapchip type: one 32x32 quad per chip
					int _vertexi = 0;
					int _uvi = 0;
					float _xx = 32.0f;
					float _yy = 32.0f;

					// _xx becomes 1 / GetWidth() and _yy 1 / GetHeight(), and _ww/_hh twice those,
					// so each chip's UVs are inset by one texel and shrunk by two; on a 256-wide
					// texture a chip spans 30/256 rather than 32/256.
					_xx = _xx
							/ bmp[iI].GetWidth() / _xx;
					_yy = _yy
							/ bmp[iI].GetHeight() / _yy;
					float _ww = _xx * 2.0f;
					float _hh = _yy * 2.0f;

					// At most 14 rows and iMapClipChipWidth columns are drawn, clipped to the
					// map's size in chips.
					for (int _j2 = 0; _j2 < 14
							&& _j2 + mapY < iMapDataY[iMap]; _j2++) {
						// Cell index _a = column + row * map width; the layer holds 2 bytes per
						// cell (chip column and row) and the status area holds 1 byte.
						int _a = mapX + (mapY + _j2) * iMapDataX[iMap];
						int data = iMapDataPosLayer[iMap][iLayer] + (_a << 1);
						int status = iMapDataPosStatus[iMap] + _a;
						int dx = iX;
						for (int _j3 = 0; _j3 < iMapClipChipWidth
								&& _j3 + mapX < iMapDataX[iMap]; _j3++) {
							int iStat = pMapData[iMap][status] & 0xff;
							boolean effe = false; // flipped chip

							// Layer 0 tests status bit 0x02, layer 1 bit 0x04, and so on.
							if (((2 << iLayer) & iStat) != 0) {
								effe = true;
							}

							// Shifting by 5 multiplies the chip column and row by 32 to give pixel
							// offsets in the image.
							int imgX = (pMapData[iMap][data + 0] & 0xff) << 5;
							int imgY = (pMapData[iMap][data + 1] & 0xff) << 5;

							boolean draw = false;

							// With iMapDataTrans 0, the chip at image position (0,0) counts as
							// empty and is not drawn.
							if (iMapDataTrans[iMap] == 0) {
								if (imgX != 0 || imgY != 0) {
									draw = true;
								}
							} else {
								draw = true;
							}

							if (draw) {
								float _left = (float) imgX
										/ bmp[iI].GetWidth();
								float _top = (float) imgY
										/ bmp[iI].GetHeight();
								float _right = 32.0f
										/ bmp[iI].GetWidth();
								float _bottom = 32.0f
										/ bmp[iI].GetHeight();

								_left += _xx;
								_top += _yy;
								_right -= _ww;
								_bottom -= _hh;

								if (effe == false)
								{
									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -(iY + 32);

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -(iY + 32);

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -(iY + 32);
								}
								else
								{
									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -(iY + 32);

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -(iY + 32);

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -(iY + 32);
								}
								_coord[0][_uvi++] = _left;
								_coord[0][_uvi++] = _top;
								_coord[0][_uvi++] = _left;
								_coord[0][_uvi++] = _top + _bottom;
								_coord[0][_uvi++] = _left + _right;
								_coord[0][_uvi++] = _top + _bottom;
								_coord[0][_uvi++] = _left;
								_coord[0][_uvi++] = _top;
								_coord[0][_uvi++] = _left + _right;
								_coord[0][_uvi++] = _top;
								_coord[0][_uvi++] = _left + _right;
								_coord[0][_uvi++] = _top + _bottom;

								// Uses the same 243-float threshold as sprites, but with the map's
								// own counters.
								if (_vertexi >= 81 * 3) {
									DrawImageFlash(gl, 0, _vertexi);
									_vertexi = 0;
									_uvi = 0;
								}
							}
							dx += 32;

							data += 2;
							status++;
						}
						iY += 32;
					}

					// The map flushes its leftover quads here, so none of its quads remain pending
					// for the next request.
					if (_vertexi > 0) {
						DrawImageFlash(gl, 0, _vertexi);
					}
					break;
				}

				case 131:
					break;

				case 130:
				{
					i2: {
					}
					// work[3] is the length and work[4] the start within pBinaryData[work[0]]; a
					// length of 0 draws nothing.
					int iLen = pReq.work[3];
					int iStart = pReq.work[4];
					if (iLen > 0) {
						iObjR = (pReq.pal & 0xff0000) >> 16; //R
						iObjG = (pReq.pal & 0xff00) >> 8; //G
						iObjB = pReq.pal & 0xff; //B
						if (0xff != iAlp) {
							iAlp = 0xff;
							gl.glColor4f(1f, 1f, 1f, 1f);
						}
						// Text is batched by colour, so a new colour first flushes the queued text
						// and then calls SetColor.
						if (iColR != iObjR
								|| iColG != iObjG
								|| iColB != iObjB) {
							DrawStringImageFlash(gl);
							SetColor(gl, iObjR, iObjG, iObjB, 1f);
							iColR = iObjR;
							iColG = iObjG;
							iColB = iObjB;
						}

						DrawStringImageSJIS(
								gl,
								pBinaryData[pReq.work[0]], iLen,
								iStart, pReq.x + iDrawXOffset, pReq.y + iDrawYOffset, iLen);
					}
					break;
				}

				case 128:
					// Scene text draws only when work[2] is positive; buffer work[0] gives the
					// bytes and iSceneTextCounter the length, starting at work[1]. An RPG text
					// line (ano 1) draws its row work[1] of sRPGTextBuf, iTextCounter long.
					if (pReq.work[2] > 0 || pReq.ano == 1) {
						iObjR = (pReq.pal & 0xff0000) >> 16;
						iObjG = (pReq.pal & 0xff00) >> 8;
						iObjB = pReq.pal & 0xff;
						if (0xff != iAlp) {
							iAlp = 0xff;
							gl.glColor4f(1f, 1f, 1f, 1f);
						}

						if (iColR != iObjR
								|| iColG != iObjG
								|| iColB != iObjB) {
							DrawStringImageFlash(gl);
							SetColor(gl, iObjR, iObjG, iObjB, 1f);
							iColR = iObjR;
							iColG = iObjG;
							iColB = iObjB;
						}

						if (pReq.ano == 1) {
							DrawStringImageSJIS(gl, sRPGTextBuf[pReq.work[1]], iTextCounter[pReq.work[1]], 0,
									pReq.x + iDrawXOffset, pReq.y + iDrawYOffset, iTextCounter[pReq.work[1]]);
							break;
						}
						DrawStringImageSJIS(
								gl,
								cSceneTextBuf[pReq.work[0]],
								iSceneTextCounter[pReq.work[0]],
								pReq.work[1], pReq.x + iDrawXOffset, pReq.y + iDrawYOffset,
								iSceneTextCounter[pReq.work[0]]);
					}
					break;

				default:
					// Any bit of 0xff00 set with bit 0x200 clear draws a rectangle coloured by pal
					// (0x336699 gives R 0x33, G 0x66, B 0x99); bit 0x100 selects filled over
					// outline.
					if ((pReq.acttype & 0xff00) != 0) {
						iObjR = (pReq.pal & 0xff0000) >> 16; //R
						iObjG = (pReq.pal & 0xff00) >> 8; //G
						iObjB = pReq.pal & 0xff; //B
						if ((pReq.acttype & 0x200) == 0) {
							// rectangle
							int dx = pReq.x + pReq.offsetx + iDrawXOffset;
							int dy = pReq.y + pReq.offsety + iDrawYOffset;

							// A zero or negative size, or an iAlpha of 0, draws nothing.
							if (pReq.imgw>0 && pReq.imgh>0 && pReq.iAlpha !=0)
							{
								if (0xff != iAlp) {
									iAlp = 0xff;
									gl.glColor4f(1f, 1f, 1f, 1f);
								}

								iBindID = -1;

								SetColor(gl, (iObjR << 16) + (iObjG << 8) + iObjB, pReq.iAlpha);

								switch (pReq.img) {
								default:
									if ((pReq.acttype & 0x100) != 0)
										DrawFillRect(gl,
												dx,
												dy,
												pReq.imgw, pReq.imgh);
									else
										DrawRect(gl,
												dx,
												dy,
												pReq.imgw, pReq.imgh);

									break;
								}
							}
						}
					}
					break;

				}

			}
			// Whatever the last kind left pending is flushed, and the default white colour and
			// alpha blending are put back for the next frame.
			switch (iProc) {

			case 13: // エフェクト
			case 3: // スプライト
				if (vertexi > 0) {
					DrawImageFlash(gl, 0, vertexi);
				}
				if (0xff != iAlp) {
					gl.glColor4f(1f, 1f, 1f, 1f);
				}
				if (iEf != 0) {
					gl.glBlendFunc(GL10.GL_SRC_ALPHA,
							GL10.GL_ONE_MINUS_SRC_ALPHA);
				}

				break;
			case 128: // 文字
			case 130:
				DrawStringImageFlash(gl);

				SetColor(gl, 255, 255, 255, 1f);

				break;
			}
		}
	}

	/*
	 * Draws 2D graphics through OpenGL ES client-side arrays: colored lines and rectangles, single
	 * textured quads, and text built from a glyph table whose glyphs sit on up to three texture pages,
	 * plus helpers for app files, raw resources, direct buffers and opening a browser. Callers pass
	 * screen coordinates with Y pointing down, and every draw negates Y into GL space. Text is queued
	 * rather than drawn at once: DrawStringImageSJIS appends two triangles per glyph to a page's
	 * _vertex/_coord arrays and bumps iTextCount, and the flush methods then copy them into that
	 * page's FloatBuffers, bind the page texture and draw. SetTextImage must run before any glyph
	 * lookup, because lookups read TextData.
	 */

	// diplay string count

	
	public void SetColor(GL10 gl,int r,int g,int b,float alp)
	{
		// A negative component works as a "keep current color" sentinel. Example: (255,128,0,1f)
		// sets the color to 1.0, about 0.502, 0.0.
		if(r>=0 &&
		   g>=0 &&
		   b>=0 ){
			gl.glColor4f((float)r/255, (float)g/255, (float)b/255, alp);
		}
	}

	//----------------------------------------------------------------------
	// 描画色設定
	//----------------------------------------------------------------------
	public void SetColor(GL10 gl,int col,int alp)
	{
		// Unpacks 0xRRGGBB. For example, col 0xFF8000 with alp 128 gives r 1.0, g about 0.502, b
		// 0.0 and a about 0.502.
		int	r = (col>>16)&0xff;
		int	g = (col>>8)&0xff;
		int	b = (col)&0xff;
		
		// Copies the same RGBA into all four vertex slots of _color[0] (16 floats), which the line
		// and rectangle draws feed as a color array. The GL current color is not changed.
		for(int i=0;i<4;i++){
			_color[0][i*4+0] = (float)r/255;
			_color[0][i*4+1] = (float)g/255;
			_color[0][i*4+2] = (float)b/255;
			_color[0][i*4+3] = (float)alp/255;
		}
	}

	//----------------------------------------------------------------------
	// ライン描画
	//----------------------------------------------------------------------
  public void DrawLine(GL10 gl,int x1,int y1,int x2,int y2)
  {
	  	_vertex[0][0]= x1;
	  	// Y is negated so the caller's downward screen Y maps onto GL's upward Y axis.
	  	_vertex[0][1]= -y1;
	  	_vertex[0][2]= x2;
	  	_vertex[0][3]= -y2;
	  	
		// put writes from the buffer's current position. Resetting the position to 0 lets the next
		// put overwrite from the start and lets GL read from the first float. The buffer must hold
		// the whole _vertex[0] array.
		_vertexBuffer[0].put(_vertex[0]);
		_vertexBuffer[0].position(0);

		_colorBuffer[0].put(_color[0]);
		_colorBuffer[0].position(0);
		
		// Texturing is turned off so only the color array shades the line, then turned back on,
		// because the other draws expect GL_TEXTURE_2D to be enabled.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		
		// The color array stays enabled after return; the textured DrawImage overloads disable it
		// again.
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);		// 頂点のポインタ 
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);		// 色のポインタ 

		// 指定したバッファの頂点座標に従って、グラフィックスを描画します。 
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
		gl.glEnable(GL10.GL_TEXTURE_2D);

  }

	//----------------------------------------------------------------------
  // 四角描画
  //----------------------------------------------------------------------
  public void DrawRect(GL10 gl,int x,int y,int width,int height)
  {
  	// Corners go top-left, bottom-left, bottom-right, top-right, the order a line loop goes
  	// round the edge in.
  	_vertex[0][0]= x;
  	_vertex[0][1]= -y;
  	_vertex[0][2]= x;
  	_vertex[0][3]= -(y+height);
  	_vertex[0][4]= x+width;
  	_vertex[0][5]= -(y+height);
  	_vertex[0][6]= x+width;
  	_vertex[0][7]= -y;
  	
		_vertexBuffer[0].put(_vertex[0]);
		_vertexBuffer[0].position(0);

		_colorBuffer[0].put(_color[0]);
		_colorBuffer[0].position(0);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);		// 頂点のポインタ 
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);		// 色のポインタ 

		// 指定したバッファの頂点座標に従って、グラフィックスを描画します。 
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		// Points are then drawn on the same four corners that the line loop joined in stored
		// order.
		gl.glDrawArrays(GL10.GL_POINTS, 0, 4);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);

  }

	//----------------------------------------------------------------------
  // 塗りつぶし四角描画
  //----------------------------------------------------------------------
  public void DrawFillRect(GL10 gl,int x,int y,int width,int height)
  {
  	_vertex[0][0]= x;
  	_vertex[0][1]= -y;
  	_vertex[0][2]= x;
  	_vertex[0][3]= -(y+height);
  	_vertex[0][4]= x+width;
  	_vertex[0][5]= -y;
  	_vertex[0][6]= x+width;
  	_vertex[0][7]= -(y+height);
  	
		_vertexBuffer[0].put(_vertex[0]);
		_vertexBuffer[0].position(0);

		_colorBuffer[0].put(_color[0]);
		_colorBuffer[0].position(0);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);		// 頂点のポインタ 
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);		// 色のポインタ 

		// 指定したバッファの頂点座標に従って、グラフィックスを描画します。 
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glEnable(GL10.GL_TEXTURE_2D);

  }

	//----------------------------------------------------------------------
  // イメージ描画
  //----------------------------------------------------------------------
  public void DrawImage(GL10 gl,FloatBuffer vb,FloatBuffer cb,int count,int type)
  {
	  	// Draws count vertices from buffers the caller has filled, using whatever texture is
	  	// bound. The color array is disabled, so every vertex takes the current glColor4f value;
	  	// the caller picks the primitive type.
	  	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vb);			// 頂点のポインタ 
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, cb);	// テクスチャ座標のポインタ 
		
		gl.glDrawArrays(type, 0, count);
  }

	//----------------------------------------------------------------------
  // イメージ描画
  // bRev: 左右反転
  //----------------------------------------------------------------------
  public void DrawImage(GL10 gl,int x,int y,int width,int height,float ux,float uy,float uw,float uh,boolean bRev)
  {
	  	_vertex[0][0]= x;
  		_vertex[0][1]= -y;
  		_vertex[0][2]= x;
  		_vertex[0][3]= -(y+height);
  		_vertex[0][4]= x+width;
  		_vertex[0][5]= -y;
  		_vertex[0][6]= x+width;
  		_vertex[0][7]= -(y+height);
  	
	  	// With bRev the U values swap sides to mirror the image horizontally: ux 0.25 and uw 0.25
	  	// give the left edge U 0.5 and the right edge U 0.25. V is the same in both cases.
	  	if(!bRev){
	  		_coord[0][0]= ux;
	  		_coord[0][1]= uy;
	  		_coord[0][2]= ux;
	  		_coord[0][3]= uy+uh;
	  		_coord[0][4]= ux+uw;
	  		_coord[0][5]= uy;
	  		_coord[0][6]= ux+uw;
	  		_coord[0][7]= uy+uh;
	  	}
	  	else{
	  		_coord[0][0]= ux+uw;
	  		_coord[0][1]= uy;
	  		_coord[0][2]= ux+uw;
	  		_coord[0][3]= uy+uh;
	  		_coord[0][4]= ux;
	  		_coord[0][5]= uy;
	  		_coord[0][6]= ux;
	  		_coord[0][7]= uy+uh;
	  	}
	  	
	  	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		_vertexBuffer[0].put(_vertex[0]);
		_vertexBuffer[0].position(0);

		_coordBuffer[0].put(_coord[0]);
		_coordBuffer[0].position(0);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);			// 頂点のポインタ 
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _coordBuffer[0]);	// テクスチャ座標のポインタ 
		
		
    	// No texture is bound here; the one bound at call time is used.
    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }

	//----------------------------------------------------------------------
  // 文字イメージ描画
  // 
  //----------------------------------------------------------------------
  public void DrawStringImageSJIS(GL10 gl,byte [] sjis_data,int len,int idx,int x,int y,int drawlen)
  {	 
	  int		data,code=0;
	  boolean	b2byte = false;
	  int		BaseX = x;
	  int		sx,sy;
	  float		ix,iy;
	  int		index,page;
	  int		iImageNo;
	  int		iFontSize;
	  int		iRange;
	  float		fFontSize;

	  // The advance is fixed at 16 for full-width glyphs and 8 for half-width ones, and a newline
	  // moves down 16, whatever font size the table gives.
	  iRange = 16;
	  // フォントサイズ取得
	  iFontSize = GetTextData_FontSize(0);
	  // Glyph extent in texture units, taken from page 0's texture width and used for both U and V
	  // on every page. For example, font size 16 on a 256-wide texture gives 0.0625.
	  fFontSize = (float)iFontSize / bmp[ImageIndex[14]].GetWidth();
	  
	  // m runs from idx while it is below len and not above drawlen, so at most drawlen+1 bytes
	  // are consumed.
	  for(int m=0;m<len&&m<=drawlen&&(sjis_data.length>=(m));m++){
		  data = sjis_data[idx+m]&0xff;
		  // A 0x0a byte starts a new line at the starting x and drops any pending lead byte.
		  if(data == 0x0a){
			  x = BaseX;
			  y += iRange;
			  b2byte = false;continue;
		  }
		  
		  if(b2byte == false){
		  // A lead byte is stored in the high 8 bits and the loop waits for the next byte, so lead
		  // 0x82 then 0xA0 gives code 0x82A0. Single-byte codes are used as they are.
		  if(Check2Byte(data)){
			code = (data&0xff)<<8;b2byte = true;continue;
		  }
		  code = data;
		  }
		  else{
			code |= data;
		  }
		  b2byte = false;
		  // A code missing from the table (index -1) draws nothing but still advances x.
		  index = GetTextImageIndex(0,code);
		  if(index>=0){
		  	// page
		  	page = (short)((TextData[8+(index<<3)]&0xff)|
		  							 ((TextData[8+(index<<3)+1]&0xff)<<8));
		  	
			// Entry i is 8 bytes at offset 6+i*8: a big-endian code, then little-endian signed
			// shorts for page, source x and source y. For example, entry 3 has its page at bytes
			// 32-33.
			iImageNo =(ImageIndex[14]+page);
			
			// source x pos
			ix = (short)((TextData[8+2+(index<<3)]&0xff)|
			     		((TextData[8+2+(index<<3)+1]&0xff)<<8));
			// Pixel offsets become texture coordinates by dividing by the page texture's own width
			// and height.
			ix /= bmp[iImageNo].GetWidth();

			// source y pos
			iy = (short)((TextData[8+4+(index<<3)]&0xff)|
			     		((TextData[8+4+(index<<3)+1]&0xff)<<8));
			iy /= bmp[iImageNo].GetHeight();
			
			
			// Each glyph is two triangles, (x,y)(x,y+s)(x+s,y+s) and (x,y)(x+s,y)(x+s,y+s),
			// written as 12 floats at the page's current count. The texture coordinates below
			// follow the same vertex order.
			sx = iTextCount[page];
			_vertex[page][sx++] = x;
			_vertex[page][sx++] = -y;
			_vertex[page][sx++] = x;
			_vertex[page][sx++] = -(y+iFontSize);
			
			_vertex[page][sx++] = x+iFontSize;
			_vertex[page][sx++] = -(y+iFontSize);

			_vertex[page][sx++] = x;
			_vertex[page][sx++] = -y;
			
			_vertex[page][sx++] = x+iFontSize;
			_vertex[page][sx++] = -y;

			_vertex[page][sx++] = x+iFontSize;
			_vertex[page][sx++] = -(y+iFontSize);

			// テクスチャ座標
			sy = iTextCount[page];
			_coord[page][sy++] = ix;
			_coord[page][sy++] = iy;

			_coord[page][sy++] = ix;
			_coord[page][sy++] = iy+fFontSize;

			_coord[page][sy++] = ix+fFontSize;
			_coord[page][sy++] = iy+fFontSize;

			_coord[page][sy++] = ix;
			_coord[page][sy++] = iy;
			
			_coord[page][sy++] = ix+fFontSize;
			_coord[page][sy++] = iy;
			_coord[page][sy++] = ix+fFontSize;
			_coord[page][sy++] = iy+fFontSize;
			
			// 格納数を進める
		  	iTextCount[page]+=12;
			
			// 240 floats is 20 glyphs. Reaching that draws and empties the page, so each page
			// array must hold at least 240 floats.
			if(iTextCount[page]>=(4*20*3)){
				// バッファが一杯なので描画して空にする
				DrawStringImageFlash(gl,page);
			}
		  }	

		  // Half-width advance applies when CheckHalfKana accepts the code.
		  if(CheckHalfKana(code)){
			  x+=(iRange/2);
		  }
		  else{
			  x+=(iRange);
		  }
	  }
  }

	//----------------------------------------------------------------------
  // 溜めた頂点をまとめて描画
  //----------------------------------------------------------------------
  public void DrawImageFlash(GL10 gl,int page,int icount)
  {
	  // Draws icount floats already placed in the page arrays, as icount>>1 vertices; for example,
	  // 24 floats from two SetVertex calls make 12 vertices. It uses whichever texture is bound
	  // and, unlike DrawStringImageFlash, neither binds a texture nor resets iTextCount.
	  if(icount<=0){return;}
	  	
		_vertexBuffer[page].put(_vertex[page]);
		_vertexBuffer[page].position(0);

		_coordBuffer[page].put(_coord[page]);
		_coordBuffer[page].position(0);

		DrawImage(gl,_vertexBuffer[page],_coordBuffer[page],icount>>1,
				GL10.GL_TRIANGLES
				);
  }

	//----------------------------------------------------------------------
  // 文字列一括収集
  // 溜めた文字をまとめて描画
  //----------------------------------------------------------------------
  public void DrawStringImageFlash(GL10 gl,int page)
  {
	  int iImageNo;
	  int iHandle;
	  
	// テクスチャ環境設定
	gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	// GL_MODULATE is set even when nothing is queued, so the glyph texture is tinted by the
	// current glColor4f. The count is reset afterwards in every case.
	if(iTextCount[page]>0){
		// The page texture is bmp[ImageIndex[14]+page]; binding is skipped when its handle matches
		// iBindID.
		iImageNo =(ImageIndex[14]+page);
		iHandle = bmp[iImageNo].GetImage();
		// バインドＩＤ変更
		if(iBindID != iHandle){
			gl.glBindTexture(GL10.GL_TEXTURE_2D,iHandle);
			iBindID = iHandle;
		}
		
		_vertexBuffer[page].put(_vertex[page]);
		_vertexBuffer[page].position(0);

		_coordBuffer[page].put(_coord[page]);
		_coordBuffer[page].position(0);

		// The vertex count is floats/2: for example, 5 queued glyphs are 60 floats, 30 vertices
		// and 10 triangles.
		DrawImage(gl,_vertexBuffer[page],_coordBuffer[page],iTextCount[page]>>1,
				GL10.GL_TRIANGLES
				);
  	}
		iTextCount[page]=0;
  }

	//----------------------------------------------------------------------
  // 文字列一括収集
  // 全ページの溜めた文字をまとめて描画
  //----------------------------------------------------------------------
  public void DrawStringImageFlash(GL10 gl)
  {
	  int p;
	  int iImageNo;
	  int iHandle;
	// テクスチャ環境設定
	gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	
	// Flushes pages 0 to 2 in order, each with its own texture, then zeroes all counts. Queued
	// text appears on screen only when this method or the per-page flush runs.
	for(p=0;p<3;p++){
		if(iTextCount[p]>0){
			iImageNo =(ImageIndex[14]+p);
			iHandle = bmp[iImageNo].GetImage();
			// バインドＩＤ変更
			if(iBindID != iHandle){
				gl.glBindTexture(GL10.GL_TEXTURE_2D,iHandle);
				iBindID = iHandle;
			}
			
			_vertexBuffer[p].put(_vertex[p]);
			_vertexBuffer[p].position(0);

			_coordBuffer[p].put(_coord[p]);
			_coordBuffer[p].position(0);

			DrawImage(gl,_vertexBuffer[p],_coordBuffer[p],iTextCount[p]>>1,
					GL10.GL_TRIANGLES
					);
		}
	}
	 iTextCount[0]=0;
	 iTextCount[1]=0;
	 iTextCount[2]=0;
  }

	//----------------------------------------------------------------------
  //頂点座標設定
  //※戻り値：要素数
  //----------------------------------------------------------------------
  public int SetVertex(int vertex,int page,int idx,int x,int y,int w,int h,float u,float v,float uw,float vh)
  {
	  	// Writes the same two-triangle layout as a text glyph at float offset idx of the page
	  	// arrays, using u, v, uw and vh as texture coordinates. The caller adds the returned 12 to
	  	// its offset and passes the total to DrawImageFlash.
	  	int i=idx;

		// 頂点座標
		_vertex[page][i++] = x;
		_vertex[page][i++] = -y;
		
		_vertex[page][i++] = x;
		_vertex[page][i++] = -(y+h);

		_vertex[page][i++] = x+w;
		_vertex[page][i++] = -(y+h);
		
		_vertex[page][i++] = x;
		_vertex[page][i++] = -y;

		_vertex[page][i++] = x+w;
		_vertex[page][i++] = -y;
		_vertex[page][i++] = x+w;
		_vertex[page][i++] = -(y+h);

		// texture section
		i=idx;
		_coord[page][i++] = u;
		_coord[page][i++] = v;
		
		_coord[page][i++] = u;
		_coord[page][i++] = v+vh;
		
		_coord[page][i++] = u+uw;
		_coord[page][i++] = v+vh;

		_coord[page][i++] = u;
		_coord[page][i++] = v;

		_coord[page][i++] = u+uw;
		_coord[page][i++] = v;
		
		_coord[page][i++] = u+uw;
		_coord[page][i++] = v+vh;
		
		return 12;

  }

	//----------------------------------------------------------------------
  //文字コードからインデックスを二分探索
  //----------------------------------------------------------------------
  public int GetTextImageIndex(int vertex,int code)
  {
	   int start=0;
	   // Binary search over entries sorted by ascending code, from entry 0 up to the last of the
	   // count in bytes 2-3. It returns the entry index, or -1 if the code is not found.
	   int end= (short)((TextData[2]&0xff)|
	     				 ((TextData[3]&0xff)<<8)) - 1;
	   int middle;
	   int i,_code;
	 for(;start<=end;){
		middle = (start + end) / 2;
		// Codes are stored big-endian, while the header and the other entry fields are
		// little-endian.
		i= (TextData[6+(middle<<3)]&0xff)<<8;
		i |= TextData[6+(middle<<3)+1]&0xff;
		_code = i;

		if (_code == code) {
			return middle;
		} else if (_code < code) {
			start = middle + 1;
		} else {
			end = middle - 1;
		}
	 }
	 return -1;
  }

	//----------------------------------------------------------------------
  //データ内容取得
  //----------------------------------------------------------------------
  public int GetTextData_Page(int vertex)
  {
	  // Header fields are little-endian signed 16-bit values at bytes 0, 2 and 4 (page count,
	  // entry count, font size); for example, bytes 0x10,0x00 at 4-5 give 16. SetTextImage must
	  // have loaded TextData first.
	  return (short)((TextData[0]&0xff)|
			       ((TextData[1]&0xff)<<8));
  }

	public int GetTextData_Length(int vertex)
  {
	  return (short)((TextData[2]&0xff)|
			       ((TextData[3]&0xff)<<8));
  }

	public int GetTextData_FontSize(int vertex)
  {
	  return (short)((TextData[4]&0xff)|
			       ((TextData[5]&0xff)<<8));
  }

	/**
   * Loads the glyph table once and keeps it, then loads each page's texture from resource
   * "textimage" plus InttoString(2,p) unless that page already has a handle. It needs _gl set, and
   * drawing supports at most 3 pages. Any exception makes it return false, and pages loaded before
   * the failure stay loaded.
   */
  public boolean SetTextImage(int vertex)
  {
		boolean		bFlag = false;
		int			p;
		byte []		pData = null;
		
		try{
			// データ読み込み
			if(TextData == null){
				TextData = ReadData_ResBin(0,"textimage");
			}
			
			pData = TextData;
			int pageMax= (short)((pData[0]&0xff)|
			     		((pData[1]&0xff)<<8));

			for(p=0;p<pageMax;p++){
				// イメージリソースから
				int iImageNo =(ImageIndex[14]+p);
				if(bmp[iImageNo].GetImage() == -1){
					pData = ReadData_ResBin(0,"textimage"+InttoString(2,p));
		  			// ロードテクスチャ!
					bmp[iImageNo].loadTexture(_gl,pData);
				}
			}
			bFlag = true;
		}catch(Exception e){
			// 失敗時は false を返す
		}
		
		return bFlag;
  }

	public void ReleaseTextImage()
  {
	    // Clears only the table and the flag; loaded textures keep their handles, so a later
	    // SetTextImage rereads the table but skips those pages.
	    bInitText = false;
		TextData = null;
  }

	//----------------------------------------------------------------------
  // Web飛ばす機能
  //----------------------------------------------------------------------
  public void startBrowser(int No,String str)
  {
	    // Clears bSkipRun before launching. The view's context must be an Activity, or the cast
	    // throws ClassCastException.
	    bSkipRun = false;
		Uri uri = Uri.parse(str);
		if(iWebIntent != null){
			iWebIntent= null;
			//already intent
		}

		
		// Each call builds a new ACTION_VIEW intent; any earlier one is simply dropped.
		iWebIntent = new Intent(Intent.ACTION_VIEW, uri);
		Activity a = (Activity)this.getContext();
		a.startActivity(iWebIntent);
  }

	//----------------------------------------------------------------------
  //ファイル書き込みベース
  //----------------------------------------------------------------------
  private void writeDataFile(String filename,byte[] w)
  	throws Exception
  {
	OutputStream out = null;
	   try {
			// コンテキスト取得
			out = getContext().openFileOutput(filename,Context.MODE_PRIVATE);
			out.write(w,0,w.length);
			out.close();
				
	   }catch(Exception e){
		 	if(out != null){
		 		try{
		 			out.close();
		 		}catch(Exception e2){
		 			
		 		}
		 	}
	   throw(e);
	   }
  }

	//----------------------------------------------------------------------
  //ファイル書き込みシーク位置指定
  //----------------------------------------------------------------------
  private void writeDataFile(String filename,byte[] w,int start,int size,int seek)
  	throws Exception
  {
	   // Clamps size to the bytes left after start: start 10, size 50 and w.length 40 give 30. A
	   // zero or negative size returns without opening the file.
	   if((start+size)>w.length){
		size = w.length-start;
	   }
	   if(size<=0){return;}
	   
	   RandomAccessFile	out = null;
	   String			fname;
	   int				i;
	   try {
			fname = getContext().getFilesDir() + "/";
			fname += filename;
			// "rw" creates the file if it is missing. Bytes are written one at a time from the
			// seek offset, overwriting existing data and extending the file if needed.
			out = new RandomAccessFile(fname,"rw");
			out.seek(seek);
			for(i=0;i<size;i++){
				out.writeByte(w[start+i]);
			}
			out.close();
	   }catch(Exception e){
		   	if(out != null){
		   		try{
		   			out.close();
		   		}catch(Exception e2){
		   			
		   		}
		   	}
			throw(e);
	   }

  }

	//----------------------------------------------------------------------
  //ファイル読み込みベース
  //----------------------------------------------------------------------
  private byte[] readDataFile(String filename)
  {
	  int 	newSize=0;
	  Context c=null;
	   InputStream in = null;
	   byte[] w= null;
	   try {
			// コンテキスト取得
			c = getContext();
			in = c.openFileInput(filename);
			// 内容の確認
	 		newSize = in.available();
	 		// サイズに応じて作成
	 		if(newSize>0){
		 		// The size comes from available() and is read in one call. An empty file returns
		 		// null, the same as a missing or unreadable one, since every exception is
		 		// swallowed.
		 		w= new byte[newSize];
				// 読み込み
		 		in.read(w);
	 		}
			in.close();
	   }catch(Exception e){
		   w= null;
		   if(in != null){
			   try{
				   in.close();
			   }catch(Exception e2){
			   }
		   }
	   }
	   return w;
  }

	//----------------------------------------------------------------------
  //rawリソース読み込み
  //----------------------------------------------------------------------
  private byte[]readDataRaw(String filename)
  	throws Exception
  {
		   InputStream 	in = null;
		   byte[]		w= null;
		   Resources	r=null;
		   Context		c=null;
		   int			newSize=0;
	   int ID=0;
	   try {
		   // The raw resource ID is looked up by name through ResourceMiner. Unlike readDataFile,
		   // errors are rethrown after the stream is closed, but an empty resource still returns
		   // null.
		   ID = Integer.parseInt(ResourceMiner.getInstance().getFieldValue("raw",filename).toString());
	   
			// コンテキスト取得
			c = getContext();
			// リソース取得
			r = c.getResources();
			// raw の取得
			in = r.openRawResource(ID);
			// 内容の確認
	 		newSize = in.available();
	 		// サイズに応じて作成
	 		if(newSize>0){
		 		w= new byte[newSize];
				// 読み込み
		 		in.read(w);
	 		}
			in.close();
	   }catch(Exception e){
		   if(in != null){
			   try{
				   in.close();
			   }catch(Exception e2){
				   // ignore
			   }
		   }
		   throw(e);
	   }
	   return w;
  }

	//----------------------------------------------------------------------
  //intbuffer
  //----------------------------------------------------------------------
  public IntBuffer makeIntBuffer(int[] vertices)
  {
	  	// A direct buffer in native byte order with 4 bytes per int (8 ints take 32 bytes). Its
	  	// position is left at 0 so GL reads from the first element.
	  	ByteBuffer byteBuffer = ByteBuffer
	  	.allocateDirect(vertices.length * 4);
	  	byteBuffer.order(ByteOrder.nativeOrder());
	  	IntBuffer ib = byteBuffer.asIntBuffer();
	  	ib.put(vertices);
	  	ib.position(0);

	  	return ib;
  }

	//----------------------------------------------------------------------
  //shortbuffer
  //----------------------------------------------------------------------
  public ShortBuffer makeShortBuffer(short[] vertices)
  {
	  	// Same as makeIntBuffer, with 2 bytes per short.
	  	ByteBuffer byteBuffer = ByteBuffer
	  	.allocateDirect(vertices.length * 2);
	  	byteBuffer.order(ByteOrder.nativeOrder());
	  	ShortBuffer ib = byteBuffer.asShortBuffer();
	  	ib.put(vertices);
	  	ib.position(0);

	  	return ib;
  }

	/*
	 * A GL surface view that serves as its own renderer. It offers helpers that build direct,
	 * native-order float buffers for GL vertex data, a cached vibrator call, and an inner sound
	 * player. The sound player gives each loaded sample a number in load order, starting at 0, and
	 * play takes that number.
	 */

	public FloatBuffer makeFloatBuffer( float[] arr )
	{
	    // Four bytes per float; the buffer is direct and in native order so GL can read it without
	    // conversion.
	    ByteBuffer bb = ByteBuffer.allocateDirect( arr.length*4 );
	    bb.order( ByteOrder.nativeOrder() );
	    FloatBuffer fb = bb.asFloatBuffer();
	    fb.put( arr );
	    ((Buffer) fb).position( 0 );
	    return fb;
	}

	public FloatBuffer makeFloatBuffer( float[] arr , int _capaity)
	{
	    // The size comes from _capaity, not from arr, so spare room is left for later puts; if arr
	    // has more than _capaity elements, put throws BufferOverflowException.
	    ByteBuffer bb = ByteBuffer.allocateDirect( _capaity*4 );
	    bb.order( ByteOrder.nativeOrder() );
	    FloatBuffer fb = bb.asFloatBuffer();
	    fb.put( arr );
	    ((Buffer) fb).position( 0 );
	    return fb;
	}

	// Vibrator設定
	public void SetVibrator(int msec)
	{
		// Vibratorを取得
		if(vibrator == null)
		{
			// The service is fetched once and cached; the view's context must be an Activity or
			// this cast fails.
			vibrator = (Vibrator)((Activity)(this.getContext()  )).getSystemService(Context.VIBRATOR_SERVICE);
		}
		// 10msec以下は10msecするようにする
		if(msec < 10)msec = 10;
		vibrator.vibrate(msec);
	}

	public class soundData
	{
		public static final int SE_MAX = 40;

		private SoundPool soundPool = null;
        private HashMap<Integer, Integer> soundPoolMap = null;
        private int		sound_count = 0;
        private int		play_id = -1;
        private int		prio = 0;

        public soundData()
        {
        	sound_count = 0;
        }

        public void load(Context _context , String name)
        {
     	    try {
				// The value found for ("raw", name) is parsed as the resource id; a failure here is
				// only logged below, and the sample's number is used up all the same.
				int ID = Integer.parseInt(ResourceMiner.getInstance().getFieldValue("raw",name).toString());
				// サウンドプールが作成されていなければ作成
				if(soundPool == null)
				{
					soundPool =
						new SoundPool(SE_MAX, AudioManager.STREAM_MUSIC, 100);
				}
				// サウンドマップが作成されていなければ作成
				if(soundPoolMap == null)
				{
			        soundPoolMap = new HashMap<Integer, Integer>();
				}
		        // サウンドプールにリソースとして読み込む
			    soundPoolMap .put(sound_count, soundPool.load(_context, ID,1));
        	} catch (Exception e) {
    	    	System.out.println("soundPool[" +sound_count + "]:失敗=" + e);
        	}
        	sound_count++;
        }

        public void dispose()
        {
        	// サウンドプールをリリース
        	if(soundPool != null)
        	{
        		soundPool.release();
        		soundPool = null;
        		soundPoolMap.clear();
        		soundPoolMap = null;
        	}
	        play_id = -1;
        }

        public void play(int no , float volume)
        {
        	if(soundPool != null)
        	{
        		// Stores the returned stream id; uses the same volume on both channels, priority
        		// 1, no loop and normal rate.
        		play_id = soundPool.play(soundPoolMap.get(no), volume, volume,  1,  0,  1.0f);
        	}
        }

        public void stop()
        {
        	if(soundPool != null)
        	{
        		if(play_id != -1) {
        			soundPool.stop(play_id);
        			play_id = -1;
        		}
        	}
        }
	}
}
