package com.me.games.trinitycrest1;

import java.util.function.BooleanSupplier;

/**
 * Steps to the event test scenes of tools/gamedata/events.py, as a player walks there: the route
 * from a new game to scene 21 and its exit into the scene, at tile (4, 5) facing up.
 */
final class EventSteps {
	static final int TALK = 5, LISTS = 6, MOVES = 7, BATTLE = 8, FADE = 9, FADE2 = 10, FADE3 = 11, SUBS = 12,
			SCREENS = 13, DESTINATIONS = 14, RULES = 15, CODE = 16;

	private EventSteps() {
	}

	/** A new game from the title, the route to scene 21, then the scene. */
	static GameDriver enter(int scene) {
		GameDriver g = new GameDriver();
		RouteSteps.toEventField(g);
		RouteSteps.toEventScene(g, scene);
		return g;
	}

	/** Runs frames until cond holds; fails after max frames. */
	static void until(GameDriver g, BooleanSupplier cond, int max, String what) {
		for (int i = 0; i < max; i++) {
			if (cond.getAsBoolean()) {
				return;
			}
			g.frames(1);
		}
		if (!cond.getAsBoolean()) {
			throw new AssertionError(what + " not after " + max + " frames");
		}
	}

	/** The first live task at priority prio, or null. */
	static TCB task(int prio) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && t.prio == prio) {
				return t;
			}
		}
		return null;
	}

	/** The task of scene event no (its interpreter task sits at 0x60300 + no * 8). */
	static TCB event(int no) {
		return task(0x60300 + (no << 3));
	}

	static String text(byte[] buf) {
		int n = 0;
		while (n < buf.length && buf[n] != 0) {
			n++;
		}
		return new String(buf, 0, n);
	}
}
