package com.me.games.trinitycrest1;

import java.util.Arrays;

/**
 * Steps to the title menu as a player takes them: boot, wait out the splash, touch, wait for the
 * menu's cursor; and picking a menu item by tapping its button.
 */
class TitleSteps {
	/**
	 * Boots g (a new driver, no frames run yet) as a fresh start of the app process would, with
	 * no save data in memory (save.dat in the files dir, if a test wrote one, is read as usual),
	 * waits out the splash, touches the screen and returns once the title menu takes taps.
	 */
	static void toMenu(GameDriver g) {
		Arrays.fill(AndroidGLView.ConfigData, (byte) 0);
		g.frames(1);
		g.until(680, 200);
		g.tap(288, 192);
		g.until(685, 40);
		for (int i = 0; title(g)._work[11] < 0; i++) {
			if (i == 20) {
				throw new AssertionError("the title menu draws no cursor");
			}
			g.frames(1);
		}
	}

	/**
	 * Taps menu item 0..4 (the button p11 row 96 + item) as many times as the menu needs to take
	 * it: items 2 and 3 are first highlighted unless they already are, then confirmed.
	 */
	static void choose(GameDriver g, int item) {
		g.tapBox(96 + item);
		if ((item == 2 || item == 3) && g.hasTask(685)) {
			g.tapBox(96 + item);
		}
	}

	/**
	 * Presses Back as MainActivity.onKeyDown hands it on (view.AppEnd()) and runs the frames the
	 * exit dialog takes to open and take taps.
	 */
	static void back(GameDriver g) {
		g.view.AppEnd();
		g.frames(2);
	}

	/** The title task (mode 674..697). */
	static TCB title(GameDriver g) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && t.md >= 674 && t.md <= 697) {
				return t;
			}
		}
		throw new AssertionError("no title task");
	}
}
