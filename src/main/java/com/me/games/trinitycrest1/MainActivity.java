package com.me.games.trinitycrest1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * The launcher: shows the game's view and starts Certify for a result; anything but a verified
 * licence finishes it. It hands the lifecycle on to the view; a new view rebuilds the game's
 * static object pools (Create) on its first frame.
 */
public class MainActivity extends Activity {
	AndroidGLView view;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		view = new AndroidGLView(this);
		view.Create();
		setContentView(view);
		startActivityForResult(new Intent(this, Certify.class), 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null || data.getIntExtra("common", -1) != LicensingUtil.VERIFIED) {
			finish();
		}
	}

	public void onPause() {
		super.onPause();
		view.onPause();
		view.Pause();
	}

	public void onResume() {
		super.onResume();
		view.onResume();
		view.Resume();
	}

	public void onRestart() {
		super.onRestart();
		view.Restart();
	}

	public void onDestroy() {
		super.onDestroy();
		view.Dispose();
	}

	public void onLowMemory() {
		super.onLowMemory();
		view.LowMemory();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			view.AppEnd();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
