package com.me.games.trinitycrest1;

/**
 * Steps through battles as a player takes them, on the battle field that {@link RouteSteps} walks
 * to from a new game.
 */
class BattleSteps {
	static final int BURST = 13, ATTACK = 14, MAGIC = 15, ITEM = 16, DEFEND = 17, ESCAPE = 18;
	static final int AUTO = 11, LINE0 = 24;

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
