package com.me.games.trinitycrest1;

/**
 * Steps into and through battles as a player takes them. No event of the game's data yet brings
 * the party together or leads to the battle field, so {@link #toBattleField} stands in for that
 * story: after a new game it puts characters 0 and 1 in the party (full HP and MP, as the party-join
 * command does) and starts the game's own scene-setup task (mode 482) for scene 20.
 */
class BattleSteps {
	static final int BURST = 13, ATTACK = 14, MAGIC = 15, ITEM = 16, DEFEND = 17, ESCAPE = 18;
	static final int AUTO = 11, LINE0 = 24;

	/** Boots g, starts a new game and stands the party (characters 0, 1) on scene 20 at tile (5, 5). */
	static void toBattleField(GameDriver g) {
		toScene(g, 20, 0, 1);
	}

	/** The same with scene and the given characters in party slots 0 and 1. */
	static void toScene(GameDriver g, int scene, int... party) {
		FieldSteps.newGame(g);
		AndroidGLView v = g.view;
		for (int slot = 0; slot < 2; slot++) {
			int c = party[slot];
			AndroidGLView.iStatus[7][slot] = c;
			AndroidGLView.iStatus[1][c] = v.RPG_Status_GetHPMax(0, 0, c);
			AndroidGLView.iStatus[2][c] = v.RPG_Status_GetMPMax(0, 0, c);
		}
		FieldSteps.changeScene(g, scene, 5, 5, FieldSteps.UP);
		FieldSteps.toField(g);
	}

	/**
	 * Walks right (then back left) until the encounter opens a battle, seeding the game's random
	 * numbers first, and returns once the first party member's command window takes taps.
	 */
	static void encounter(GameDriver g, long seed) {
		AndroidGLView.rand.setSeed(seed);
		for (int i = 0; i < 20 && !g.hasTask(62) && !g.hasTask(63); i++) {
			FieldSteps.walk(g, i % 2 == 0 ? FieldSteps.RIGHT : FieldSteps.LEFT, 4);
		}
		commands(g, 200);
	}

	/** The running task in mode md. */
	static TCB task(int md) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && t.md == md) {
				return t;
			}
		}
		throw new AssertionError("no task in mode " + md);
	}

	/** Runs frames until a command window (mode 275) is open, at most max frames. */
	static void commands(GameDriver g, int max) {
		g.until(275, max);
	}

	/** Defends whenever a command window waits, until a task in mode md runs (at most max frames). */
	static void defendUntil(GameDriver g, int md, int max) {
		for (int i = 0; i < max; i++) {
			if (g.hasTask(md)) {
				return;
			}
			if (g.hasTask(275)) {
				g.tapBox(DEFEND);
			}
			g.frames(1);
		}
		throw new AssertionError("no task in mode " + md + " after " + max + " frames");
	}

	/** Taps the screen every few frames until the battle is over (its task 62.. is gone). */
	static void tapThrough(GameDriver g, int max) {
		for (int i = 0; i < max; i += 6) {
			if (!inBattle(g)) {
				return;
			}
			g.tap(300, 200);
			g.frames(4);
		}
		throw new AssertionError("the battle did not end");
	}

	static boolean inBattle(GameDriver g) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && t.md >= 62 && t.md <= 126 && t.prio == 0x70001) {
				return true;
			}
		}
		return false;
	}
}
