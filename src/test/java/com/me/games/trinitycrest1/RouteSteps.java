package com.me.games.trinitycrest1;

import static com.me.games.trinitycrest1.FieldSteps.DOWN;
import static com.me.games.trinitycrest1.FieldSteps.LEFT;
import static com.me.games.trinitycrest1.FieldSteps.RIGHT;
import static com.me.games.trinitycrest1.FieldSteps.UP;

/**
 * The game's route of tools/gamedata/route.py as a player walks it: from a new game on scene 0
 * into the companion (characters 0 and 1 join) and on to the battle field (scene 20), from its
 * arrival tile (5, 5) into the exits up to the square (30) or left to scene 21, from scene 21's
 * arrival (5, 5) into the exits to the event scenes 5..16, and from theirs back. Contact with an
 * exit stops the player where it stands, so no walking frame on the battle field counts towards
 * an encounter.
 */
final class RouteSteps {
	static final int HOME = 0, FIELD = 20, EVENT_FIELD = 21, SQUARE = 30;

	private RouteSteps() {
	}

	/** Boots g, starts a new game and walks into the companion: returns on the battle field at (5, 5) facing up. */
	static void toBattleField(GameDriver g) {
		FieldSteps.newGame(g);
		FieldSteps.walk(g, RIGHT, 4);   // to (5, 5): the villager at (6, 5) stops the player
		enter(g, UP, 1, FIELD);         // turn up and walk into the companion at (5, 4)
	}

	/** The route on to scene 21 at (5, 5) facing up. */
	static void toEventField(GameDriver g) {
		toBattleField(g);
		enter(g, LEFT, 1, EVENT_FIELD);
	}

	/**
	 * From scene 21's arrival, walks right along row 5 to the column of the exit to event scene
	 * (5..16), x 7 + 2 (scene - 5) % 6, and into it: up for scenes 5..10, down for 11..16. Returns
	 * once the scene is set up, its events just started.
	 */
	static void toEventScene(GameDriver g, int scene) {
		int n = scene - 5;
		FieldSteps.walk(g, RIGHT, (64 * (n % 6 + 1) + 5) / 10);   // 10 px a frame after the turn
		FieldSteps.walk(g, n < 6 ? UP : DOWN, 1);
		EventSteps.until(g, () -> AndroidGLView.iSetupNo == scene, 5, "scene " + scene);
	}

	/**
	 * From an event scene's arrival (4, 5) facing up, walks down to its bottom row (9) and right
	 * into the way back in the corner (11, 9); returns on scene 21 at its arrival.
	 */
	static void fromEventScene(GameDriver g) {
		FieldSteps.walk(g, DOWN, 13);      // 128 px to the bottom row, the last step shortened
		enter(g, RIGHT, 20, EVENT_FIELD);  // 192 px to the corner's tile, then into it
	}

	/** The route on to the square at (4, 5) facing up. */
	static void toSquare(GameDriver g) {
		toBattleField(g);
		enter(g, UP, 0, SQUARE);
	}

	/**
	 * Walks dir (frames frames after the press) into an exit and runs frames until the player
	 * walks on scene and the pad takes touches.
	 */
	static void enter(GameDriver g, int dir, int frames, int scene) {
		FieldSteps.walk(g, dir, frames);
		EventSteps.until(g, () -> AndroidGLView.iSetupNo == scene && g.hasTask(536) && g.hasTask(718), 30,
				"scene " + scene);
	}
}
