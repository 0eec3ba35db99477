/*
 * Checks the title through GameDriver frames. The splash sprites (p2 rows 300 and 301) hold until
 * a tap. The menu then shows rows 302 and 341, with the cursor on item 2. A save.dat with the
 * manual and suspend slots set brings header row 304 and puts the cursor on item 4. shows and
 * assertCursorOn read the expected values from pBinaryData[0] tables.
 */
package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.RecordingGL;

/** The title: splash, the touch that opens the menu, the header by save state, the cursor. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	@Test
	public void splashThenTouchOpensTheMenu() {
		GameDriver g = new GameDriver();
		java.util.Arrays.fill(AndroidGLView.ConfigData, (byte) 0);
		g.frames(1);
		g.until(680, 200);
		assertTrue(shows(g, 300) && shows(g, 301));
		g.frames(5);
		assertTrue(g.hasTask(680));

		g.tap(288, 192);
		g.until(685, 40);
		g.frames(2);
		assertTrue(shows(g, 302) && shows(g, 341));
		assertCursorOn(g, 2);
		g.gl.draws.clear();
		g.frames(1);
		int[] first = g.box(96);
		boolean button = false;
		for (RecordingGL.Draw d : g.gl.draws) {
			// The first button's textured quad starts 80 left of and 20 above box 96's point, with
			// y negated. For a box at (100, 50), that vertex is (20, -30).
			button |= d.texture != 0 && d.xy.length >= 2 && d.xy[0] == first[0] - 80 && d.xy[1] == -(first[1] - 20);
		}
		assertTrue(button);
	}

	@Test
	public void headerAndCursorFollowTheSavesAndTaps() throws Exception {
		GameDriver g = new GameDriver();
		byte[] save = new byte[25280];
		save[0] = 1;
		save[255] = 1;          // manual slot 0
		save[255 + 3 * 25] = 1; // suspend slot
		try (FileOutputStream out = g.activity.openFileOutput("save.dat", 0)) {
			out.write(save);
		}
		TitleSteps.toMenu(g);
		assertTrue(shows(g, 304));
		assertCursorOn(g, 4);

		// Taps on buttons 99 and 98 move the cursor to items 3 and 2 while task 685, the menu,
		// keeps running.
		g.tapBox(99);
		assertCursorOn(g, 3);
		g.tapBox(98);
		assertCursorOn(g, 2);
		assertTrue(g.hasTask(685));
	}

	/** A sprite task draws the action that p2 row names. */
	static boolean shows(GameDriver g, int row) {
		byte[] t = AndroidGLView.pBinaryData[0];
		for (TCB k = AndroidGLView.tcbHead.next; k != null; k = k.next) {
			if (k.act && k.md == 0x1e4 && k.obj.iSprProjNo == g.view.Table_GetValue(0, t, 2, row, 0)
					&& k.obj.iSprDataNo == g.view.Table_GetValue(0, t, 2, row, 1)
					&& k.obj.iSprActionNo == g.view.Table_GetValue(0, t, 2, row, 2)) {
				return true;
			}
		}
		return false;
	}

	/** The title cursor (prio 655381) stands at p14 row 224 + item. */
	static void assertCursorOn(GameDriver g, int item) {
		byte[] t = AndroidGLView.pBinaryData[0];
		for (TCB k = AndroidGLView.tcbHead.next; k != null; k = k.next) {
			if (k.act && k.prio == 655381) {
				assertEquals(g.view.Table_GetValue(0, t, 14, 224 + item, 0), k.obj.x);
				assertEquals(g.view.Table_GetValue(0, t, 14, 224 + item, 1), k.obj.y);
				assertEquals(item, TitleSteps.title(g)._work[12]);
				return;
			}
		}
		throw new AssertionError("no cursor");
	}
}
