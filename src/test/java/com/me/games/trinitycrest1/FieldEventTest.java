package com.me.games.trinitycrest1;

import static com.me.games.trinitycrest1.FieldSteps.DOWN;
import static com.me.games.trinitycrest1.FieldSteps.LEFT;
import static com.me.games.trinitycrest1.FieldSteps.RIGHT;
import static com.me.games.trinitycrest1.FieldSteps.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the player starts on the field: an event's examine or contact list, the pause menu, and the
 * route of tools/gamedata/route.py from a new game to the battle field, an event scene and the
 * square.
 */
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

	@Test
	public void theCompanionJoinsOnceAndTheRouteLeadsToTheBattleFieldAndTheSquare() {
		GameDriver g = new GameDriver();
		RouteSteps.toBattleField(g);
		int[][] s = AndroidGLView.iStatus;
		// characters 0 and 1 joined in slots 0 and 1 with full HP and MP; flag 120 keeps it
		assertEquals(0, s[7][0]);
		assertEquals(1, s[7][1]);
		assertEquals(-1, s[7][2]);
		assertEquals(g.view.RPG_Status_GetHPMax(0, 0, 1), s[1][1]);
		assertEquals(g.view.RPG_Status_GetMPMax(0, 0, 1), s[2][1]);
		assertTrue(g.view.CheckFlags(0, 120, 1));
		assertArrival(RouteSteps.FIELD, 5, 5, UP);
		// the exit below leads home, where the companion now shows its page 0: it only leads on
		RouteSteps.enter(g, DOWN, 1, RouteSteps.HOME);
		assertArrival(RouteSteps.HOME, 5, 5, DOWN);
		assertEquals(0, AndroidGLView.EvtStatus[2].iEvtPageNo);
		RouteSteps.enter(g, UP, 1, RouteSteps.FIELD);
		// the exit on the left leads to scene 21, an exit there into an event scene and the one
		// in its corner back to scene 21, and the one below scene 21's arrival back
		RouteSteps.enter(g, LEFT, 1, RouteSteps.EVENT_FIELD);
		RouteSteps.toEventScene(g, EventSteps.LISTS);
		assertArrival(EventSteps.LISTS, 4, 5, UP);
		RouteSteps.fromEventScene(g);
		assertArrival(RouteSteps.EVENT_FIELD, 5, 5, UP);
		RouteSteps.enter(g, DOWN, 1, RouteSteps.FIELD);
		assertArrival(RouteSteps.FIELD, 5, 5, UP);
		// the exit above leads to the square
		RouteSteps.enter(g, UP, 0, RouteSteps.SQUARE);
		assertArrival(RouteSteps.SQUARE, 4, 5, UP);
	}

	static void assertArrival(int scene, int x, int y, int dir) {
		assertEquals(scene, AndroidGLView.iSetupNo);
		assertEquals(x * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(y * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(dir, AndroidGLView.PlayerStatus.iDirection);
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
