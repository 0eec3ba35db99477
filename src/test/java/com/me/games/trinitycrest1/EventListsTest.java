package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page choice by conditions, the automatic list, the examine and contact lists, and end. */
@RunWith(RobolectricTestRunner.class)
public class EventListsTest {
	@Test
	public void theFirstPageWhoseThreeConditionsPassRunsItsAutomaticList() {
		GameDriver g = EventSteps.enter(EventSteps.LISTS);
		EventSteps.until(g, () -> AndroidGLView.SceneValue[10] != 0, 30, "the last page");
		// always -> item 7 held -> event flag 0 -> value 11 counted up to 3 -> flag 20 -> end
		assertEquals(1, AndroidGLView.iRpgItem[7]);
		assertEquals(1, AndroidGLView.bEventFlag[9]);
		assertEquals(3, AndroidGLView.SceneValue[11]);
		assertTrue(g.view.CheckFlags(0, 20, 1));
		// 99 would mean the page whose flag condition fails had run
		assertEquals(4, AndroidGLView.SceneValue[10]);
		// end: the event's task is gone and the player can no longer hit it
		g.frames(1);
		assertNull(EventSteps.event(0));
		assertTrue((AndroidGLView.EvtStatus[0].iState & 0x400000) != 0);
	}

	@Test
	public void examiningAndWalkingIntoEventsRunTheirLists() {
		GameDriver g = EventSteps.enter(EventSteps.LISTS);
		ObjReq villager = EventSteps.event(1).obj;
		assertEquals(1, villager.iSprActionNo); // facing left
		// examine: a tap away from the pad while facing the event above
		g.tap(400, 100);
		EventSteps.until(g, () -> AndroidGLView.SceneValue[30] == 1, 5, "the examine list");
		assertEquals(FieldSteps.DOWN, AndroidGLView.EvtStatus[1].iDirection); // turned to the player
		assertEquals(2, villager.iSprActionNo);
		EventSteps.until(g, () -> AndroidGLView.iControllerType == 1, 10, "the examine list's end");
		// the event and its object are back as they were
		assertEquals(FieldSteps.LEFT, AndroidGLView.EvtStatus[1].iDirection);
		assertEquals(1, villager.iSprActionNo);
		assertEquals(1, AndroidGLView.SceneValue[30]);
		// contact: walking right into the event beside the player
		int[] right = g.box(FieldSteps.RIGHT);
		g.touch(MotionEvent.ACTION_DOWN, right[0], right[1]);
		EventSteps.until(g, () -> AndroidGLView.SceneValue[31] == 1, 10, "the contact list");
		g.touch(MotionEvent.ACTION_UP, right[0], right[1]);
		assertEquals(4 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(1, AndroidGLView.SceneValue[30]);
	}
}
