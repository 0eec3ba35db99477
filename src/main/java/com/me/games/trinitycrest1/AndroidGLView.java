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
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Random;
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
}
