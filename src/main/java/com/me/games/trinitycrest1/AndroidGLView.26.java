/*
 * Runs the game as a GLSurfaceView that is also its own renderer. Each onDrawFrame call
 * initialises pools and screen state once, runs the task list through TaskRun, draws with
 * DrawExec, and pads the frame to about 45 ms. Tasks sit in a singly linked list sorted by prio,
 * are taken from a preallocated free chain, and are dispatched by mode number through Game. Touch
 * events arrive on another thread into five per-slot arrays, and onTouchEvent then waits on
 * _context until onDrawFrame notifies it, so input and frames alternate. Static fields hold screen
 * geometry, object-request pools and save bytes shared with the rest of the class.
 */
package com.me.games.trinitycrest1;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	public static int iObjNum;
	private static ObjReq pObjReqBuffer;
	public static byte[][][] pSprite;
	/**
	 * Set by Init to O_stk[0], the head of the doubly linked free chain of object requests.
	 */
	private static ObjReq O_stx;
	private static ObjReq[] O_stk;
	/**
	 * Allocated with 410 slots in Init; setting it or O_stk to null, as Create does, makes the
	 * next Init rebuild both pools.
	 */
	private static ObjReq[] ObjSortTable;
	static int iScreenOffsetX, iScreenOffsetY;
	static int iMapOffsetX;
	static int iMapCenterX, iMapCenterY;
	static int iMapClipChipWidth;
	static int iScreenScalWidth, iScreenScalHeight;

	private static int iDrawXOffset, iDrawYOffset;
	static int iPlayBGMNo, iReqSENo;

	/**
	 * tcbHead is a sentinel whose next starts the live list in ascending prio, tcbStock heads the
	 * free chain, and tcbNow is the task that _TLoop, _Tskip and _TKill act on and that _TaskMake
	 * records as mother.
	 */
	static TCB tcbHead, tcbStock, tcbNow;
	/**
	 * Loaded from and saved to save.dat as raw bytes.
	 */
	static byte[] ConfigData = new byte[25280];
	static int iAppEnd;
	private static AndroidGLTexture bmp[];
	/**
	 * Per-type image counts, summing to 255; Init turns them into start offsets in ImageIndex.
	 */
	final int DefaultImageFiles[] = { 1, 1, 35, 2, 12, 6, 4, 40, 20, 20, 6,
			100, 1, 3, 3, 1 };
	static int[] ImageIndex = new int[16];
	boolean bInitText = false;
	boolean bInit = false;
	boolean bCreate = false;
	boolean bInitScreen = false;
	/**
	 * When false, onDrawFrame finishes the hosting Activity instead of running a frame.
	 */
	static boolean bThreadActive;
	/**
	 * Cleared by Pause so frames skip tasks and drawing until Resume sets it again.
	 */
	boolean bSkipRun = true;
	boolean bDrawRun = true;
	GL10 _gl = null;
	int iScreenWidth = 0;
	int iScreenHeight = 0;
	int iDrawEndCounter = 0;

	/**
	 * Three vertex, coord and color sets, each paired with a direct FloatBuffer of matching size
	 * built in Init.
	 */
	float _vertex[][] = new float[3][];
	float _coord[][] = new float[3][];
	float _color[][] = new float[3][];
	FloatBuffer _vertexBuffer[] = new FloatBuffer[3];
	FloatBuffer _coordBuffer[] = new FloatBuffer[3];
	FloatBuffer _colorBuffer[] = new FloatBuffer[3];
	byte TextData[] = null;
	float fVolume = 1.0f;
	float fVolumeSE = 1.0f;
	Context _context = null;
	static boolean bResume;
	/**
	 * Raw per-slot touch state written by onTouchEvent; a slot is picked through hashIndex.
	 */
	boolean _TouchPush[] = new boolean[5];
	boolean _Touched[] = new boolean[5];
	int _TouchX[] = new int[5];
	int _TouchY[] = new int[5];
	static int iTouchX[] = new int[5];
	static int iTouchY[] = new int[5];
	static int iTouchPushX[] = new int[5];
	static int iTouchPushY[] = new int[5];
	static int iTouchFlag[] = new int[5];
	float fScreenScal = 1.0f;

	private HashMap<String, PointF> points = new HashMap<String, PointF>();
	/**
	 * Maps each of the five slots to a pointer id string, with "" marking a free slot; points
	 * holds each pointer's latest position.
	 */
	private String hashIndex[] = new String[5];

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

	soundData sdd = null;

	private MediaPlayer mp = null;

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
				points.put(event.getPointerId(index) + "", new PointF(event.getX(), event.getY()));
				for (i = 0; i < 5; i++) {
					if (hashIndex[i].length() == 0) {
						hashIndex[i] = event.getPointerId(index) + "";
						_TouchX[i] = (int) event.getX();
						_TouchY[i] = (int) event.getY();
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
			long sleep_time = 45 - (System.currentTimeMillis() - start);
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
		gl.glDisable(256);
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

}
