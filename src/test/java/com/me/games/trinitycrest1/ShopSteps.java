package com.me.games.trinitycrest1;

/**
 * Steps to the square of tools/gamedata/shop.py (scene 30) and its screens, as a player takes
 * them: a new game (no money) and the game's route to the square ({@link RouteSteps}: characters 0
 * and 1 join on the way), then turning to one of the four people around the tile (4, 5) and
 * examining it.
 */
final class ShopSteps {
	static final int FIELDS = 31;
	static final int UP = 0, LEFT = 1, DOWN = 2, RIGHT = 3;   // shopkeeper, innkeeper, signpost, door
	static final int HERB = 29, CHARM = 12;                   // the item and the accessory for sale

	private ShopSteps() {
	}

	/** A new driver on the square at tile (4, 5) facing up, with no money, taking touches. */
	static GameDriver enter() {
		GameDriver g = new GameDriver();
		RouteSteps.toSquare(g);
		return g;
	}

	/**
	 * Turns to dir with a short press of the pad, examines (a tap beside it), waits for screen
	 * mode md and lets it draw once (a screen takes touches from its second pass).
	 */
	static void examine(GameDriver g, int dir, int md) {
		if (dir != UP) {
			FieldSteps.walk(g, dir, 0);
		}
		g.tap(520, 160);
		g.until(md, 40);
		g.frames(1);
	}

	/** Taps touch box row and lets the screen take it. */
	static void press(GameDriver g, int row) {
		g.tapBox(row);
		g.frames(3);
	}

	/** Taps key 0..11 of the code panel (p11 rows 102..113 from the panel origin 160, 48). */
	static void key(GameDriver g, int key) {
		int[] c = g.box(102 + key);
		g.tap(160 + c[0], 48 + c[1]);
		g.frames(1);
	}

	/** The screen task of RpgShop (638..672), or null once it has ended. */
	static TCB screen() {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && t.md >= 638 && t.md <= 672) {
				return t;
			}
		}
		return null;
	}

	/** Runs frames until the screen has ended and the pad takes touches again. */
	static void backOnField(GameDriver g) {
		for (int i = 0; i < 80 && (screen() != null || !g.hasTask(718)); i++) {
			g.frames(1);
		}
		if (screen() != null || !g.hasTask(718)) {
			throw new AssertionError("still in the screen");
		}
	}
}
