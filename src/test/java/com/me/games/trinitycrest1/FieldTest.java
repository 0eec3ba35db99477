package com.me.games.trinitycrest1;

import static com.me.games.trinitycrest1.FieldSteps.DOWN;
import static com.me.games.trinitycrest1.FieldSteps.LEFT;
import static com.me.games.trinitycrest1.FieldSteps.RIGHT;
import static com.me.games.trinitycrest1.FieldSteps.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES10;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.RecordingGL;

/** New game from the title, and the field it starts: the map, the pad, walking. */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {
	EvtSp P;

	@Test
	public void newGameSetsUpPartyItemsAndSceneZeroWithThePad() {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		P = AndroidGLView.PlayerStatus;
		assertEquals(0, AndroidGLView.iSetupNo);
		assertEquals(0, AndroidGLView.iMapNo);
		// tile (4, 5), facing up
		assertEquals(4 * 32, P.iXpos);
		assertEquals(5 * 32, P.iYpos);
		assertEquals(UP, P.iDirection);
		// pBinaryData[1] p0: level 1; p1 row 2: HP max 41, MP max 15 for the first character
		assertEquals(1, AndroidGLView.iStatus[9][0]);
		assertEquals(41, AndroidGLView.iStatus[1][0]);
		assertEquals(15, AndroidGLView.iStatus[2][0]);
		// p17: 3 of item 1 and accessory 1; new game gives member 1 accessory 3 in slot 3
		assertEquals(3, AndroidGLView.iRpgItem[1]);
		assertEquals(1, AndroidGLView.iAccessorieCnt[1]);
		assertEquals(3, AndroidGLView.iRpgPutAccessorie[1][3]);
		// the pad (p2 row 179) over boxes 0..3 and the pause button at box 10
		g.gl.draws.clear();
		g.frames(1);
		assertTrue(drawn(g, 0, 240, 144, 144));
		assertTrue(drawn(g, 528, 0, 48, 48));
	}

	@Test
	public void walkingTurnsFirstMovesTenAFrameAndStopsAtABlockedCell() {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		P = AndroidGLView.PlayerStatus;
		// facing up already: 3 frames held (the press and 2) walk 30 px
		FieldSteps.walk(g, UP, 2);
		assertEquals(160 - 30, P.iYpos);
		// the cell (4, 3) above is blocked: the last step shortens to end on its edge
		FieldSteps.walk(g, UP, 3);
		assertEquals(4 * 32, P.iYpos);
		// a new direction turns on the first frame and walks from the next
		int[][] ways = { { LEFT, -1, 0 }, { DOWN, 0, 1 }, { RIGHT, 1, 0 }, { UP, 0, -1 } };
		for (int[] w : ways) {
			int x = P.iXpos, y = P.iYpos;
			FieldSteps.walk(g, w[0], 2);
			assertEquals(w[0], P.iDirection);
			assertEquals(x + 20 * w[1], P.iXpos);
			assertEquals(y + 20 * w[2], P.iYpos);
		}
	}

	@Test
	public void mapLayersAndPlayerFollowTheCamera() {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		P = AndroidGLView.PlayerStatus;
		// one column right (the villager stops the player there), clear of the stone below
		FieldSteps.walk(g, RIGHT, 4);
		assertEquals(5 * 32, P.iXpos);
		g.gl.draws.clear();
		g.frames(1);
		// layer 0 (grass) covers the view; layer 1 draws the pillar (8, 10) where the camera
		// puts it
		List<int[]> grass = chips(g, 0), walls = chips(g, 1);
		assertTrue(grass.size() >= 18 * 12);
		int camY = AndroidGLView.iMapY[0];
		assertTrue(has(walls, 8 * 32 - AndroidGLView.iMapX[0], 10 * 32 - camY));
		FieldSteps.walk(g, DOWN, 16);
		assertEquals(5 * 32 + 160, P.iYpos);
		assertEquals(192, P.iYpos - AndroidGLView.iMapY[0]);
		assertTrue(AndroidGLView.iMapY[0] > camY);
		g.gl.draws.clear();
		g.frames(1);
		assertTrue(has(chips(g, 1), 8 * 32 - AndroidGLView.iMapX[0], 10 * 32 - AndroidGLView.iMapY[0]));
		// the player is drawn where the camera puts it: the centre row
		assertTrue(drawn(g, P.iXpos - AndroidGLView.iMapX[0], 192, 32, 32));
	}

	/** The top-left corners of the map chips of layer n (the n-th texture of triangle draws). */
	static List<int[]> chips(GameDriver g, int layer) {
		List<Integer> textures = new ArrayList<>();
		List<int[]> out = new ArrayList<>();
		for (RecordingGL.Draw d : g.gl.draws) {
			if (d.mode != GLES10.GL_TRIANGLES) {
				continue;
			}
			if (!textures.contains(d.texture)) {
				textures.add(d.texture);
			}
			if (textures.indexOf(d.texture) == layer) {
				for (int i = 0; i < d.xy.length; i += 12) {
					out.add(new int[] { (int) d.xy[i], (int) -d.xy[i + 1] });
				}
			}
		}
		return out;
	}

	static boolean has(List<int[]> corners, int x, int y) {
		for (int[] c : corners) {
			if (c[0] == x && c[1] == y) {
				return true;
			}
		}
		return false;
	}

	/** Whether a box (a strip of 4 vertices) of w x h was drawn with its top-left at (x, y). */
	static boolean drawn(GameDriver g, int x, int y, int w, int h) {
		for (RecordingGL.Draw d : g.gl.draws) {
			if (d.mode == GLES10.GL_TRIANGLE_STRIP && d.xy.length == 8 && d.xy[0] == x && -d.xy[1] == y
					&& d.xy[6] - d.xy[0] == w && d.xy[1] - d.xy[7] == h) {
				return true;
			}
		}
		return false;
	}
}
