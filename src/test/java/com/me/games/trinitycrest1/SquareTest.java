package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The square's innkeeper, signpost and door: the inn, the destination picker and the code entry. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {
	static final int YES = 58, DELETE = 10, ENTER = 11;

	/** A trip leaves iFadeNo 7 for the process's later scenes; a fresh process starts at 0. */
	@After
	public void freshFade() {
		AndroidGLView.iFadeNo = 0;
	}

	/** Whether a text of pBinaryData[6] page 20 row is on screen (task 54/55 of Table_String). */
	static boolean shows(int row) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && (t.md == 54 || t.md == 55) && t._work[7] == 6 && t._work[8] == 20 && t._work[9] == row) {
				return true;
			}
		}
		return false;
	}

	/** The party's first member comes back worn out: HP 1, MP 0. */
	static void wornOutMember() {
		AndroidGLView.iStatus[1][0] = 1;
		AndroidGLView.iStatus[2][0] = 0;
	}

	@Test
	public void innRestsThePartyForItsPrice() {
		GameDriver g = ShopSteps.enter();
		wornOutMember();
		ShopSteps.examine(g, ShopSteps.UP, 641);   // the shopkeeper gives 300; leave at once
		ShopSteps.press(g, ShopTest.BACK);
		ShopSteps.backOnField(g);

		ShopSteps.examine(g, ShopSteps.LEFT, 655);
		ShopSteps.press(g, YES);
		ShopSteps.backOnField(g);
		assertEquals(250, AndroidGLView.iRpgMoney);
		assertEquals(g.view.RPG_Status_GetHPMax(0, 0, 0), AndroidGLView.iStatus[1][0]);
		assertEquals(g.view.RPG_Status_GetMPMax(0, 0, 0), AndroidGLView.iStatus[2][0]);
		assertTrue(AndroidGLView.iStatus[1][0] > 1 && AndroidGLView.iStatus[2][0] > 0);
	}

	@Test
	public void innWithoutTheMoneySaysSo() {
		GameDriver g = ShopSteps.enter();
		wornOutMember();
		ShopSteps.examine(g, ShopSteps.LEFT, 655);
		ShopSteps.press(g, YES);
		assertTrue(g.hasTask(658) && shows(0xc));
		g.tap(300, 200);
		ShopSteps.backOnField(g);
		assertEquals(0, AndroidGLView.iRpgMoney);
		assertEquals(1, AndroidGLView.iStatus[1][0]);
	}

	@Test
	public void signpostTakesThePartyToTheFields() {
		GameDriver g = ShopSteps.enter();
		ShopSteps.examine(g, ShopSteps.DOWN, 664);
		int[] fields = { 360 + 50, 160 + 40 };   // destination 2's box (p16 row 2)
		g.tap(fields[0], fields[1]);             // the cursor moves from the square to the fields
		g.frames(1);
		assertTrue(g.hasTask(664));
		g.tap(fields[0], fields[1]);
		g.until(718, 80);
		assertEquals(ShopSteps.FIELDS, AndroidGLView.iSetupNo);
		assertEquals(3 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(3 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(1, AndroidGLView.SceneValue[121]);   // where the party now is in the set
		// after the fade-in, the exit below the arrival leads back to the battle field
		EventSteps.until(g, () -> (AndroidGLView.iSceneFlag & 0x10) == 0, 20, "the fade-in");
		RouteSteps.enter(g, FieldSteps.DOWN, 1, RouteSteps.FIELD);
	}

	/** Examines the door, keys the digits, confirms and returns the value its page sets (50). */
	static int door(int... keys) throws Exception {
		GameDriver g = ShopSteps.enter();
		AndroidGLView.SceneValue[50] = 0;
		ShopSteps.examine(g, ShopSteps.RIGHT, 670);
		// the panel shows each key's word on its touch box (a textured part centred down it)
		g.gl.draws.clear();
		g.frames(1);
		for (int k = 0; k <= ENTER; k++) {
			int[] c = g.box(102 + k);
			assertTrue("key " + k, DrawingTest.quadAt(g, 160 + c[0] - 26, 48 + c[1] - 9, 52, 18));
		}
		for (int k : keys) {
			ShopSteps.key(g, k);
		}
		DrawingTest.assertReadable(g, "code");
		ShopSteps.key(g, ENTER);
		ShopSteps.backOnField(g);
		return AndroidGLView.SceneValue[50];
	}

	@Test
	public void rightCodeLeadsToTheFirstPage() throws Exception {
		assertEquals(1, door(3, 1, 4, 2, DELETE, 1));   // a slip of the finger, deleted
	}

	@Test
	public void wrongCodeLeadsToTheSecondPage() throws Exception {
		assertEquals(2, door(3, 1, 4, 2));
	}
}
