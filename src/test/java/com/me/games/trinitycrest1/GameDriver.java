package com.me.games.trinitycrest1;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import org.robolectric.Robolectric;
import standin.RecordingGL;

/**
 * Runs the game's view behind the licence check: a plain Activity shows it, laid out at 576x384
 * (scale 1, offset 0), and frames are drawn through the GL stand-in. Touches go in as a player's
 * do: the event on its own thread (onTouchEvent waits for a frame), then a frame.
 */
class GameDriver {
	final Activity activity;
	final AndroidGLView view;
	final RecordingGL gl = new RecordingGL();

	GameDriver() {
		this(Robolectric.buildActivity(Activity.class).setup().get());
	}

	GameDriver(Activity activity) {
		this.activity = activity;
		view = new AndroidGLView(activity);
		view.Create();
		activity.setContentView(view);
		view.measure(View.MeasureSpec.makeMeasureSpec(576, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(384, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 576, 384);
		view.onSurfaceCreated(gl.gl, null);
		view.onSurfaceChanged(gl.gl, 576, 384);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			view.onDrawFrame(gl.gl);
		}
	}

	/** Runs frames until the task list holds a task in mode md; fails after max frames. */
	void until(int md, int max) {
		for (int i = 0; i < max; i++) {
			if (hasTask(md)) {
				return;
			}
			frames(1);
		}
		throw new AssertionError("no task in mode " + md + " after " + max + " frames");
	}

	boolean hasTask(int md) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && t.md == md) {
				return true;
			}
		}
		return false;
	}

	/** One touch event, then a frame that lets onTouchEvent return. */
	void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		Thread t = new Thread(() -> view.onTouchEvent(e));
		t.start();
		while (t.getState() != Thread.State.TIMED_WAITING && t.isAlive()) {
			Thread.yield();
		}
		frames(1);
		try {
			t.join();
		} catch (InterruptedException ex) {
			throw new AssertionError(ex);
		}
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Holds a finger on (x, y) for n frames after the press. */
	void hold(int x, int y, int n) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(n);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The centre of touch box row of pBinaryData[0] page 11 ({x, y, w, h}). */
	int[] box(int row) {
		byte[] t = AndroidGLView.pBinaryData[0];
		return new int[] { view.Table_GetValue(0, t, 11, row, 0) + view.Table_GetValue(0, t, 11, row, 2) / 2,
				view.Table_GetValue(0, t, 11, row, 1) + view.Table_GetValue(0, t, 11, row, 3) / 2 };
	}

	void tapBox(int row) {
		int[] c = box(row);
		tap(c[0], c[1]);
	}
}
