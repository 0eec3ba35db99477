package com.me.games.trinitycrest1;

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
