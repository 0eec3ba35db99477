package com.me.games.trinitycrest1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sub-commands of command 0x12, and the flag and value rules. */
@RunWith(RobolectricTestRunner.class)
public class EventSubsTest {
	/** A new game keeps the world and the teleport status: put back what the sub-commands set. */
	@After
	public void putBackWorldAndTeleport() {
		AndroidGLView.iWorldNo = 0;
		Arrays.fill(AndroidGLView.iTelepoStatus, 0);
	}

	static boolean inParty(int c) {
		for (int i = 0; i < 7; i++) {
			if (AndroidGLView.iStatus[7][i] == c) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void subCommandsChangeThePartyItemsAndStatusAndEachEnds() {
		GameDriver g = EventSteps.enter(EventSteps.SUBS);
		boolean joined = false;
		boolean left = false;
		boolean effect = false;
		boolean damaged = false;
		for (int i = 0; i < 40 && EventSteps.event(0) != null; i++) {
			joined |= inParty(2);
			left |= joined && !inParty(2);
			effect |= EventSteps.task(0x60e10) != null;
			if (!damaged && AndroidGLView.EvtStatus[0].iActStatus[1] == 11) {
				AndroidGLView.iStatus[1][2] = 1; // hurt before the full heal
				damaged = true;
			}
			g.frames(1);
		}
		assertNull("ended", EventSteps.event(0));
		assertEquals(1, AndroidGLView.SceneValue[51]);
		// party: join, leave keeping the equipment, join again with it back
		assertTrue(left);
		assertTrue(inParty(2));
		assertArrayEquals(new int[] { 1, 0, 0, 1 }, AndroidGLView.iRpgPutAccessorie[2]);
		assertEquals(1, AndroidGLView.SceneValue[50]); // its crest, by sub-command 19
		// items: the new-game list again, then the gifts
		assertEquals(3, AndroidGLView.iRpgItem[1]);
		assertEquals(3, AndroidGLView.iRpgItem[2]);
		assertEquals(1, AndroidGLView.iRpgCreast[1]);
		assertEquals(1, AndroidGLView.iAccessorieCnt[1]);
		assertEquals(2, AndroidGLView.iAccessorieCnt[3]);
		assertEquals(3, AndroidGLView.iMyPage);
		assertArrayEquals(new int[] { 1, 6, 7, 2 }, AndroidGLView.iTelepoStatus);
		assertTrue("effect", effect);
		assertEquals(2, AndroidGLView.iWorldNo);
		assertEquals(g.view.RPG_Status_GetHPMax(0, 0, 2), AndroidGLView.iStatus[1][2]);
		assertEquals(1, AndroidGLView.iMapEncountStop);
		// money is added once, not every frame
		assertEquals(500, AndroidGLView.iRpgMoney);
	}

	@Test
	public void theInnAndTheShopOpenAndHandTheEventBack() {
		GameDriver g = EventSteps.enter(EventSteps.SCREENS);
		assertTrue(g.hasTask(655));
		g.frames(3);
		assertEquals(0, AndroidGLView.SceneValue[60]);
		g.tapBox(59); // leave the inn
		EventSteps.until(g, () -> AndroidGLView.SceneValue[60] == 1, 5, "the inn's hand back");
		EventSteps.until(g, () -> g.hasTask(641), 5, "the shop");
		g.frames(1);
		g.tapBox(ShopTest.BACK); // leave the shop
		EventSteps.until(g, () -> AndroidGLView.SceneValue[60] == 2, 10, "the shop's hand back");
		// the event then ends, so the inn does not open again
		EventSteps.until(g, () -> EventSteps.event(0) == null, 3, "the event's end");
	}

	@Test
	public void theDestinationPickerOpensAndTheEventEnds() {
		GameDriver g = EventSteps.enter(EventSteps.DESTINATIONS);
		EventSteps.until(g, () -> g.hasTask(663), 30, "the destination picker");
		assertNull(EventSteps.event(0));
	}

	@Test
	public void valueAndFlagCommandsFollowTheirRulesAndTheTitleClearsThem() {
		GameDriver g = EventSteps.enter(EventSteps.RULES);
		EventSteps.until(g, () -> g.view.CheckFlags(0, 110, 1), 20, "the flag range");
		// values: set 7, add 5, subtract 2, operation 3 keeps; 130 is common value 2
		assertEquals(10, AndroidGLView.SceneValue[12]);
		assertEquals(6, AndroidGLView.SceneCmnValue[2]);
		// flags: on, on then off; 1600 is not a scene flag and is left alone
		assertTrue(g.view.CheckFlags(0, 100, 1));
		assertTrue(g.view.CheckFlags(0, 101, 0));
		assertTrue(g.view.CheckFlags(0, 1600, 0));
		// event flags 0..7 of this event only
		assertEquals(2, AndroidGLView.bEventFlag[8]);
		// the range sets 110..112, not 113
		assertTrue(g.view.CheckFlags(0, 111, 1));
		assertTrue(g.view.CheckFlags(0, 112, 1));
		assertTrue(g.view.CheckFlags(0, 113, 0));
		// return to title: the splash comes back with values and flags cleared; a new game then
		// clears the event flags too
		EventSteps.until(g, () -> g.hasTask(674) || g.hasTask(675), 20, "the title");
		assertEquals(0, AndroidGLView.SceneValue[12]);
		assertFalse(g.view.CheckFlags(0, 100, 1));
		FieldSteps.newGame(g);
		assertEquals(0, AndroidGLView.bEventFlag[8]);
	}
}
