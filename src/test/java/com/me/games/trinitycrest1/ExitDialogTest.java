package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Back asks whether to quit (Game1 8..12): "yes" (p11 r58) ends the game, "no" (p11 r59, a tap
 * to pick it and one to confirm) closes the dialog and play goes on. The view gets Back as
 * MainActivity.onKeyDown hands it on: view.AppEnd().
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
	@Test
	public void launcherHandsBackToTheView() {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		AndroidGLView.iAppEnd = 0;
		assertTrue(launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, AndroidGLView.iAppEnd);
	}

	@Test
	public void noClosesTheDialogAndTheMenuGoesOn() {
		GameDriver g = new GameDriver();
		TitleSteps.toMenu(g);
		TitleSteps.back(g);
		assertTrue(g.hasTask(11) && TitleTest.shows(g, 261));

		g.gl.draws.clear();
		g.tapBox(59);
		byte[] t = AndroidGLView.pBinaryData[0];
		assertTrue(g.hasTask(11) && DrawingTest.quadAt(g, g.view.Table_GetValue(0, t, 14, 87, 0),
				g.view.Table_GetValue(0, t, 14, 87, 1), 16, 16));
		g.tapBox(59);
		assertFalse(g.hasTask(11) || TitleTest.shows(g, 261));
		g.frames(3);
		TitleSteps.choose(g, 0);
		Intent browser = shadowOf(g.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
	}

	@Test
	public void yesSavesTheSuspendSlotAndEndsTheGame() throws Exception {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		TitleSteps.back(g);
		g.tapBox(58);
		assertTrue(g.activity.isFinishing());
		byte[] save = Files.readAllBytes(new File(g.activity.getFilesDir(), "save.dat").toPath());
		assertEquals(1, save[255 + 3 * 25]);
	}
}
