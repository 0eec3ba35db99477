package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pause menu's jobs, each as a player uses it from the field, then the rules they rest on: the
 * all-party item, the lists' scroll, the load screen's slots.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	static final int[][] S = AndroidGLView.iStatus;

	@Test
	public void pauseButtonOpensTheMenuAndBackGoesOnPlaying() {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		PauseSteps.open(g);
		assertTrue(AndroidGLView.bPause);
		int x = AndroidGLView.PlayerStatus.iXpos;
		FieldSteps.walk(g, FieldSteps.RIGHT, 4);
		assertEquals(x, AndroidGLView.PlayerStatus.iXpos);

		g.tapBox(20);
		g.frames(2);
		assertNull(PauseSteps.menu());
		assertFalse(AndroidGLView.bPause);
		FieldSteps.walk(g, FieldSteps.RIGHT, 4);
		assertTrue(AndroidGLView.PlayerStatus.iXpos > x);
	}

	@Test
	public void itemsHealOneMemberAndThenTheWholeParty() throws Exception {
		GameDriver g = new GameDriver();
		PauseSteps.party(g);
		AndroidGLView.iRpgItem[2] = 1;
		S[1][1] = 10;
		PauseSteps.open(g);
		PauseSteps.choose(g, 0);
		PauseSteps.settle(g, 611);
		PauseSteps.list(g, 0x023112);
		DrawingTest.assertReadable(g, "items");

		g.tapBox(24);                         // potion (list row 0, highlighted): use it
		PauseSteps.settle(g, 614);
		g.tapBox(45);                         // on member 0 (highlighted)
		PauseSteps.settle(g, 614);
		assertEquals(35, S[1][0]);
		assertEquals(10, S[1][1]);
		assertEquals(2, AndroidGLView.iRpgItem[1]);

		g.tapBox(20);                         // back to the menu, then the items again
		PauseSteps.settle(g, 558);
		PauseSteps.choose(g, 0);
		PauseSteps.settle(g, 611);
		PauseSteps.list(g, 0x023112);
		g.tapBox(25);                         // remedy (list row 1): highlight, then use
		g.tapBox(25);
		PauseSteps.settle(g, 618);
		g.tapBox(46);
		PauseSteps.settle(g, 611);
		assertEquals(41, S[1][0]);            // 35 + 20, capped at HP max 41
		assertEquals(30, S[1][1]);
		assertEquals(0, AndroidGLView.iRpgItem[2]);
	}

	@Test
	public void equipAnAccessoryAndACrestSwitchingMembers() throws Exception {
		GameDriver g = new GameDriver();
		PauseSteps.party(g);                  // the new game gave one sword (accessory 1)
		AndroidGLView.iAccessorieCnt[2] = 1;  // and the party found a shield and crest 1
		AndroidGLView.iRpgCreast[1] = 1;
		int[][] eq = AndroidGLView.iRpgPutAccessorie;
		PauseSteps.open(g);
		PauseSteps.choose(g, 1);
		PauseSteps.settle(g, 589);
		PauseSteps.list(g, 0x023112);
		DrawingTest.assertReadable(g, "equipment");   // the sword's attack compared beside it
		g.tapBox(24);                         // member 0, slot 0: the sword (highlighted)
		g.frames(1);
		assertEquals(1, eq[0][0]);
		g.tapBox(68);                         // slot 3: the crests
		PauseSteps.list(g, 0x023112);
		g.tapBox(24);
		g.frames(1);
		assertEquals(1, eq[0][3]);

		g.tapBox(56);                         // next member (1), slot 1: the shield
		PauseSteps.settle(g, 589);
		g.tapBox(66);
		PauseSteps.list(g, 0x023112);
		g.tapBox(24);
		g.frames(1);
		assertEquals(2, eq[1][1]);
		assertEquals(0, eq[1][0]);
		assertEquals(3, eq[1][3]);            // member 1 keeps the crest the new game gave
	}

	@Test
	public void settingsVolumesAreAppliedKeptInSaveDatAndCancelled() throws Exception {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		PauseSteps.open(g);
		PauseSteps.choose(g, 2);
		PauseSteps.settle(g, 573);
		g.tapBox(117);                        // music (highlighted)
		PauseSteps.settle(g, 575);
		g.tapBox(87);                         // down, down, up: 9
		g.tapBox(87);
		g.tapBox(88);
		assertEquals(9, AndroidGLView.ConfigData[64]);
		assertEquals(0.9f, g.view.fVolume, 1e-6);
		assertEquals(9, saveDat(g)[64]);
		g.tapBox(90);                         // cancel: back to 10, applied and kept
		PauseSteps.settle(g, 573);
		assertEquals(10, AndroidGLView.ConfigData[64]);
		assertEquals(1.0f, g.view.fVolume, 1e-6);
		assertEquals(10, saveDat(g)[64]);

		g.tapBox(118);                        // sound: highlight, open, down one, keep it
		g.tapBox(118);
		PauseSteps.settle(g, 575);
		g.tapBox(87);
		g.tapBox(89);
		PauseSteps.settle(g, 573);
		assertEquals(9, AndroidGLView.ConfigData[65]);
		assertEquals(0.9f, g.view.fVolumeSE, 1e-6);
		assertEquals(9, saveDat(g)[65]);

		g.tapBox(119);                        // help pages: the first, then the next
		g.tapBox(119);
		g.frames(3);
		assertTrue(shows(21, 0));
		g.tapBox(56);
		g.frames(2);
		assertTrue(shows(21, 18));
		assertFalse(shows(21, 0));
		g.tapBox(20);
		PauseSteps.settle(g, 573);
	}

	@Test
	public void returnToTitleFromTheMenu() {
		GameDriver g = new GameDriver();
		FieldSteps.newGame(g);
		PauseSteps.open(g);
		PauseSteps.choose(g, 3);
		PauseSteps.settle(g, 560);
		g.tapBox(58);                         // yes (highlighted)
		g.until(680, 150);
		assertNull(PauseSteps.menu());
		assertFalse(g.hasTask(536));
	}

	@Test
	public void fieldMagicCostsTheCasterMpAndHealsTheTarget() {
		GameDriver g = new GameDriver();
		PauseSteps.party(g);
		S[50][1] = 2;                         // member 1's crest 3 at level 2: two spells
		AndroidGLView.iMenuSelected[0] = 0;
		PauseSteps.open(g);
		PauseSteps.choose(g, 4);
		PauseSteps.settle(g, 599);
		g.tapBox(46);                         // caster: member 1 (highlight, then confirm)
		PauseSteps.settle(g, 599);
		g.tapBox(46);
		PauseSteps.list(g, 0x023300);
		g.tapBox(24);                         // heal (highlighted)
		PauseSteps.settle(g, 603);
		g.tapBox(45);                         // on member 0
		PauseSteps.settle(g, 603);
		assertEquals(30, S[1][0]);            // 5 + 25
		assertEquals(12, S[2][1]);            // 15 - 3
	}

	@Test
	public void aScrolledSpellListCastsTheSpellOnTheTappedRow() {
		GameDriver g = new GameDriver();
		PauseSteps.party(g);
		S[50][1] = 7;                         // crest 3 at level 7: seven spells, the list scrolls
		AndroidGLView.iMenuSelected[0] = 1;   // member 1 cast last time
		PauseSteps.open(g);
		PauseSteps.choose(g, 4);
		PauseSteps.settle(g, 599);
		g.tapBox(46);                         // caster: member 1 (highlighted)
		PauseSteps.list(g, 0x023300);
		g.tapBox(23);                         // scroll down one: rows show spells 20..25
		g.tapBox(24);                         // row 0, spell 20: highlight, cast
		g.tapBox(24);
		assertEquals(20, PauseSteps.menu()._work[12]);
	}

	@Test
	public void statusShowsEachMember() throws Exception {
		GameDriver g = new GameDriver();
		PauseSteps.party(g);
		PauseSteps.open(g);
		DrawingTest.assertReadable(g, "menu");
		PauseSteps.choose(g, 5);
		PauseSteps.settle(g, 593);
		DrawingTest.assertReadable(g, "status");
		assertTrue(shows(15, 2));             // character 0's name
		g.tapBox(56);
		PauseSteps.settle(g, 593);
		assertTrue(shows(15, 3));
		assertFalse(shows(15, 2));
	}

	@Test
	public void saveToASlotThenLoadItFromTheTitle() throws Exception {
		GameDriver g = new GameDriver();
		RouteSteps.toBattleField(g);
		S[1][0] = 5;
		PauseSteps.open(g);
		assertTrue(shows(12, 20));            // the heading names the battle field
		PauseSteps.choose(g, 6);
		saveScreen(g);
		g.tapBox(62);                         // slot 1: highlight, choose
		g.tapBox(62);
		confirm(g);
		assertTrue(shows(12, 20));            // the slot list shows the saved place
		DrawingTest.assertReadable(g, "slots");
		assertEquals(1, saveDat(g)[255 + 25]);

		g = new GameDriver();              // the app starts again
		TitleSteps.toMenu(g);
		TitleSteps.choose(g, 3);
		saveScreen(g);
		g.tapBox(62);
		g.tapBox(62);
		confirm(g);
		FieldSteps.toField(g);
		assertEquals(RouteSteps.FIELD, AndroidGLView.iSetupNo);
		assertEquals(5, AndroidGLView.PlayerStatus.iXpos / 32);
		assertEquals(5, AndroidGLView.PlayerStatus.iYpos / 32);
		assertEquals(0, S[7][0]);
		assertEquals(1, S[7][1]);
		assertEquals(5, S[1][0]);
	}

	@Test
	public void allPartyItemIsUsedOnlyWhenOneOfTheFirstThreeMembersNeedsIt() {
		GameDriver g = new GameDriver();
		PauseSteps.party(g);
		S[7][2] = 2;
		S[7][3] = 3;                          // a fourth member, hurt; the first three unhurt
		S[1][0] = 41;
		S[1][3] = 1;
		AndroidGLView.iRpgItem[1] = 0;
		AndroidGLView.iRpgItem[2] = 2;
		PauseSteps.open(g);
		PauseSteps.choose(g, 0);
		PauseSteps.settle(g, 611);
		PauseSteps.list(g, 0x023112);
		g.tapBox(24);                         // remedy
		PauseSteps.settle(g, 618);
		g.tapBox(45);
		g.frames(3);
		assertEquals(618, PauseSteps.menu().md);
		assertEquals(2, AndroidGLView.iRpgItem[2]);
		assertEquals(1, S[1][3]);

		S[1][2] = 1;                          // member 2 hurt too: now it works, on slots 0..2
		g.tapBox(45);
		PauseSteps.settle(g, 618);
		assertEquals(1, AndroidGLView.iRpgItem[2]);
		assertEquals(21, S[1][2]);
		assertEquals(1, S[1][3]);
	}

	@Test
	public void usingUpAnItemWhileScrolledRebuildsTheListFromTheTop() {
		GameDriver g = new GameDriver();
		PauseSteps.party(g);
		for (int i = 1; i <= 7; i++) {
			AndroidGLView.iRpgItem[i] = 1;    // seven kinds: the list scrolls
		}
		PauseSteps.open(g);
		PauseSteps.choose(g, 0);
		PauseSteps.settle(g, 611);
		PauseSteps.list(g, 0x023112);
		g.tapBox(23);                         // scroll down one: rows show items 2..7
		g.frames(1);
		TCB list = PauseSteps.task(0x023112);
		assertEquals(1, list._work[17]);
		g.tapBox(24);                         // item 2 (the cursor moved onto it): use it
		PauseSteps.settle(g, 618);
		g.tapBox(45);
		PauseSteps.settle(g, 611);
		g.frames(2);
		assertEquals(0, AndroidGLView.iRpgItem[2]);
		assertEquals(0, list._work[17]);
		assertEquals(0, list._work[18]);
		assertEquals(0, AndroidGLView.iSelectItemNoNow);
	}

	@Test
	public void onlyASavedSlotCanBeLoadedAndNoGoesBackToTheSlots() throws Exception {
		GameDriver g = new GameDriver();
		byte[] save = new byte[25280];
		save[0] = 1;
		save[64] = 10;
		save[65] = 10;
		save[255 + 25] = 1;                   // manual slot 1 only
		try (java.io.FileOutputStream out = g.activity.openFileOutput("save.dat", 0)) {
			out.write(save);
		}
		TitleSteps.toMenu(g);
		TitleSteps.choose(g, 3);
		saveScreen(g);
		g.tapBox(61);                         // slot 0 is empty: choosing it does nothing
		g.tapBox(61);
		g.frames(1);
		assertEquals(624, PauseSteps.task(0x28000).md);
		g.tapBox(62);                         // slot 1: the question; no goes back
		g.tapBox(62);
		assertEquals(626, PauseSteps.task(0x28000).md);
		g.frames(1);
		g.tapBox(59);
		g.tapBox(59);
		g.frames(1);
		assertEquals(624, PauseSteps.task(0x28000).md);
	}

	/** Runs frames until the save / load screen (prio 0x28000) takes taps. */
	static void saveScreen(GameDriver g) {
		for (int i = 0; i < 20; i++) {
			TCB t = PauseSteps.task(0x28000);
			if (t != null && t.md == 624 && t._work[11] >= 0) {
				return;
			}
			g.frames(1);
		}
		throw new AssertionError("no save screen");
	}

	/** Answers yes (highlighted) in the save screen's confirmation. */
	static void confirm(GameDriver g) {
		for (int i = 0; i < 5 && PauseSteps.task(0x28000)._work[11] < 0; i++) {
			g.frames(1);
		}
		g.tapBox(58);
		g.frames(2);
	}

	static byte[] saveDat(GameDriver g) throws Exception {
		return java.nio.file.Files.readAllBytes(new java.io.File(g.activity.getFilesDir(), "save.dat").toPath());
	}

	/** A text task draws pBinaryData[6] page row. */
	static boolean shows(int page, int row) {
		for (TCB t = AndroidGLView.tcbHead.next; t != null; t = t.next) {
			if (t.act && (t.md == 54 || t.md == 55) && t._work[7] == 6 && t._work[8] == page && t._work[9] == row) {
				return true;
			}
		}
		return false;
	}
}
