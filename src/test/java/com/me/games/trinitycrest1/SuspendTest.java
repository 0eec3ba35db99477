package com.me.games.trinitycrest1;

import static com.me.games.trinitycrest1.FieldSteps.DOWN;
import static com.me.games.trinitycrest1.FieldSteps.LEFT;
import static com.me.games.trinitycrest1.FieldSteps.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The debug setup, and the suspend slot (3): saved on leaving, brought back by continue. */
@RunWith(RobolectricTestRunner.class)
public class SuspendTest {
	static final int SUSPEND_FLAG = 255 + 3 * 25;

	@Test
	public void debugSetupStartsFromItsTables() {
		GameDriver g = new GameDriver();
		FieldSteps.debugSetup(g);
		// page 6: scene 1 at tile (6, 7) facing down, encounters stopped
		assertEquals(1, AndroidGLView.iSetupNo);
		assertEquals(1, AndroidGLView.iMapNo);
		assertEquals(6 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(7 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(DOWN, AndroidGLView.PlayerStatus.iDirection);
		assertEquals(1, AndroidGLView.iMapEncountStop);
		// page 1 characters 0 and 1 (HP at their max), page 6 row 5: both in the party
		assertEquals(1, AndroidGLView.iStatus[9][1]);
		assertEquals(42, AndroidGLView.iStatus[1][1]);
		assertEquals(0, AndroidGLView.iStatus[7][0]);
		assertEquals(1, AndroidGLView.iStatus[7][1]);
		assertEquals(-1, AndroidGLView.iStatus[7][2]);
		// pages 2, 3, 7, 4, 5: items, accessories, crests, flags, values
		assertEquals(5, AndroidGLView.iRpgItem[2]);
		assertEquals(2, AndroidGLView.iAccessorieCnt[3]);
		assertEquals(2, AndroidGLView.iRpgCreast[0]);
		assertTrue(g.view.CheckFlags(0, 100, 1));
		assertEquals(7, g.view.GetVul(0, 2));
	}

	@Test
	public void exitDialogYesSuspendsAndContinueBringsBackTheTile() throws Exception {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		FieldSteps.walk(g, RIGHT, 4);
		FieldSteps.walk(g, DOWN, 7);
		assertEquals(7, AndroidGLView.PlayerStatus.iYpos / 32);
		// Back opens the exit dialog; "yes" (p11 row 58, already chosen) saves slot 3 and quits
		TitleSteps.back(g);
		g.tapBox(58);
		assertTrue(g.activity.isFinishing());
		assertTrue(saveDat(g)[SUSPEND_FLAG] != 0);

		GameDriver again = continueGame();
		assertEquals(0, AndroidGLView.iSetupNo);
		assertEquals(5 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(7 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(DOWN, AndroidGLView.PlayerStatus.iDirection);
		// continuing uses the slot up: the file no longer holds it
		assertEquals(0, saveDat(again)[SUSPEND_FLAG]);
	}

	@Test
	public void closingTheAppSuspendsThroughDispose() throws Exception {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		GameDriver g = new GameDriver(app.get());
		FieldSteps.debugSetup(g);
		// map 1 has no blocked cells: the map's left edge stops the player, the last step short
		FieldSteps.walk(g, LEFT, 21);
		assertEquals(0, AndroidGLView.PlayerStatus.iXpos);
		// a flag past the first 256 and a value past the first 73 go into the slot too
		g.view.SetFlags(0, 1000, 1);
		g.view.SetVul(0, 75, 9);
		app.pause().stop().destroy();
		assertTrue(saveDat(g)[SUSPEND_FLAG] != 0);
		g.view.SetFlags(0, 1000, 0);
		g.view.SetVul(0, 75, 0);

		continueGame();
		assertTrue(g.view.CheckFlags(0, 1000, 1));
		assertEquals(9, g.view.GetVul(0, 75));
		assertEquals(1, AndroidGLView.iSetupNo);
		assertEquals(1, AndroidGLView.iMapNo);
		assertEquals(0, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(7 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(LEFT, AndroidGLView.PlayerStatus.iDirection);
	}

	@Test
	public void closingTheAppOnTheTitleSavesNoSuspendSlot() throws Exception {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		GameDriver g = new GameDriver(app.get());
		TitleSteps.toMenu(g);
		app.pause().stop().destroy();
		assertEquals(0, saveDat(g)[SUSPEND_FLAG]);
	}

	/** A new start of the app: title menu, item 4 (continue), on to the field. */
	static GameDriver continueGame() {
		GameDriver g = new GameDriver();
		TitleSteps.toMenu(g);
		TitleSteps.choose(g, 4);
		FieldSteps.toField(g);
		return g;
	}

	static byte[] saveDat(GameDriver g) throws Exception {
		return Files.readAllBytes(new File(g.activity.getFilesDir(), "save.dat").toPath());
	}
}
