package com.me.games.trinitycrest1;

import java.util.Arrays;

/**
 * Steps onto the field as a player takes them: a new game from the title, and walking by holding
 * a direction of the on-screen pad.
 */
class FieldSteps {
	static final int UP = 0, LEFT = 1, DOWN = 2, RIGHT = 3;

	/**
	 * Boots g (a new driver, no frames run yet), picks new game on the title menu and returns once
	 * the player stands on scene 0 at tile (4, 5) and the pad takes touches.
	 */
	static void newGame(GameDriver g) {
		TitleSteps.toMenu(g);
		TitleSteps.choose(g, 2);
		toField(g);
	}

	/**
	 * Boots g (a new driver, no frames run yet) with the developer's debug switch
	 * (pBinaryData[11] p0 r0 c0, shipped off) turned on once the tables are loaded, opens the
	 * title menu, taps its debug button (p11 row 149) and returns once the player can walk where
	 * the debug setup (pBinaryData[11] pages 1..7) starts.
	 */
	static void debugSetup(GameDriver g) {
		Arrays.fill(AndroidGLView.ConfigData, (byte) 0);
		g.frames(1);
		g.until(680, 200);
		g.view.Table_GetPos(0, AndroidGLView.pBinaryData[11], 0, 0, 0);
		AndroidGLView.pBinaryData[11][AndroidGLView.iBinDataPos] = 1;
		g.tap(288, 192);
		g.until(685, 40);
		while (TitleSteps.title(g)._work[11] < 0) {
			g.frames(1);
		}
		g.tapBox(149);
		toField(g);
	}

	/** Runs frames until the player's task walks (mode 536) and the pad (718) takes touches. */
	static void toField(GameDriver g) {
		g.until(536, 100);
		g.until(718, 10);
	}

	/**
	 * Holds the pad's box for dir (UP, LEFT, DOWN, RIGHT: p11 rows 0..3, the same numbers as the
	 * player's direction) for frames frames after the press, then lets go. A player facing
	 * another way turns on the first of those frames and walks from the next.
	 */
	static void walk(GameDriver g, int dir, int frames) {
		int[] c = g.box(dir);
		g.hold(c[0], c[1], frames);
	}
}
