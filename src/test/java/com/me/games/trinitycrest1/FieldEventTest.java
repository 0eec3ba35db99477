package com.me.games.trinitycrest1;

import static com.me.games.trinitycrest1.FieldSteps.DOWN;
import static com.me.games.trinitycrest1.FieldSteps.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the player starts on the field: an event's examine or contact list, the pause menu. */
@RunWith(RobolectricTestRunner.class)
public class FieldEventTest {
	@Test
	public void tapFacingTheVillagerExaminesItAndStandingStillDoesNot() {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		// walk up to the villager at (6, 5) and face it
		FieldSteps.walk(g, RIGHT, 4);
		assertEquals(5 * 32, AndroidGLView.PlayerStatus.iXpos);
		g.frames(5);
		assertEquals(0, AndroidGLView.PlayerStatus.iState & 1);
		// a tap outside the pad examines it: its list 1 shows message 0, the pad waits
		g.tap(300, 200);
		g.frames(3);
		assertEquals(1, AndroidGLView.PlayerStatus.iState & 1);
		assertEquals(0, AndroidGLView.PlayerStatus.iActWork[0]);
		assertEquals(2, AndroidGLView.iControllerType);
		assertTrue(shown("Hello, traveller."));
		closeMessage(g);
	}

	@Test
	public void walkingIntoTheStoneRunsItsContactList() {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		// the stone at (4, 8) stops the player on the tile above and its list 2 shows message 1
		FieldSteps.walk(g, DOWN, 8);
		assertEquals(7 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(2, AndroidGLView.PlayerStatus.iState & 2);
		assertEquals(1, AndroidGLView.PlayerStatus.iActWork[0]);
		g.frames(3);
		assertTrue(shown("You step on a loose stone."));
		closeMessage(g);
	}

	@Test
	public void pauseButtonOpensThePauseMenu() {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		assertFalse(AndroidGLView.bPause);
		// the press starts the menu's task (its screens are the pause menu's own)
		int[] c = g.box(10);
		g.touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
		assertTrue(AndroidGLView.bPause);
		assertTrue(g.hasTask(556));
	}

	@Test
	public void aSecondFingerOnThePauseButtonWhileWalkingOpensThePauseMenu() {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		int[] pad = g.box(FieldSteps.DOWN), pause = g.box(10);
		g.touch(MotionEvent.ACTION_DOWN, pad[0], pad[1]);
		g.frames(2);
		// the second finger's press (pointer index 1) while the first still holds the pad
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = pad[0];
		at[0].y = pad[1];
		at[1].x = pause[0];
		at[1].y = pause[1];
		int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		g.view.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		g.frames(1);
		assertTrue(AndroidGLView.bPause);
		assertTrue(g.hasTask(556));
	}

	/** A tap (box 8) closes the waiting message; the list ends and the pad walks again. */
	static void closeMessage(GameDriver g) {
		g.tapBox(8);
		g.frames(3);
		assertEquals(0, AndroidGLView.PlayerStatus.iState & 3);
		assertEquals(1, AndroidGLView.iControllerType);
	}

	static boolean shown(String text) {
		return new String(AndroidGLView.cSceneTextBuf[0], 0, text.length()).equals(text);
	}
}
