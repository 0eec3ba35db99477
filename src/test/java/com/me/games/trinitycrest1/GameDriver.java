package com.me.games.trinitycrest1;

import android.app.Activity;
import android.view.View;
import org.robolectric.Robolectric;
import standin.RecordingGL;

/**
 * Runs the game's view behind the licence check: a plain Activity shows it, laid out at 576x384
 * (scale 1, offset 0), and frames are drawn through the GL stand-in.
 */
class GameDriver {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final AndroidGLView view = new AndroidGLView(activity);
	final RecordingGL gl = new RecordingGL();

	GameDriver() {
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
}
