package com.me.games.trinitycrest1;

/**
 * Steps through the pause menu as a player takes them: a party on the field, the pause button,
 * a menu entry, a screen's boxes.
 */
class PauseSteps {
	/** The menu task's priority (the field makes mode 556 there). */
	static final int MENU = 0x21000;

	/**
	 * A new game (g a new driver) whose party holds characters 0 and 1, as the events that let
	 * them join would leave it, with character 0 hurt (HP 5); returns on the field.
	 */
	static void party(GameDriver g) {
		FieldSteps.newGame(g);
		AndroidGLView.iStatus[7][0] = 0;
		AndroidGLView.iStatus[7][1] = 1;
		AndroidGLView.iStatus[1][0] = 5;
	}

	/** Taps the field's pause button (p11 row 10) and returns once the menu takes taps. */
	static void open(GameDriver g) {
		g.tapBox(10);
		settle(g, 558);
	}

	/** Runs frames until the menu task is in mode md with _work[11] >= 0 (it takes taps). */
	static void settle(GameDriver g, int md) {
		for (int i = 0; i < 30; i++) {
			TCB t = menu();
			if (t != null && t.md == md && t._work[11] >= 0) {
				return;
			}
			g.frames(1);
		}
		TCB t = menu();
		throw new AssertionError("menu not in " + md + ": " + (t == null ? "none" : t.md + "/" + t._work[11]));
	}

	/** The menu task, or null. */
	static TCB menu() {
		return task(MENU);
	}

	/** The live task at priority prio in RpgPause's or RpgList's modes, or null. */
	static TCB task(int prio) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && t.prio == prio && t.md >= 505 && t.md <= 637) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Picks menu entry 0..6 (items, equipment, settings, title, magic, status, save): a tap
	 * highlights it unless it is highlighted already, the next tap opens it.
	 */
	static void choose(GameDriver g, int entry) {
		if (menu()._work[11] != entry) {
			g.tapBox(37 + entry);
		}
		g.tapBox(37 + entry);
	}

	/** Runs frames until the list task at prio has drawn once (_work[19] >= 0) and takes taps. */
	static void list(GameDriver g, int prio) {
		for (int i = 0; i < 10 && (task(prio) == null || task(prio)._work[19] < 0); i++) {
			g.frames(1);
		}
	}
}
