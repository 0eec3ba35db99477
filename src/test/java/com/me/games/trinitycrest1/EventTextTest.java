package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message (0x00) and choice (0x02) commands of the TALK scene's automatic event. */
@RunWith(RobolectricTestRunner.class)
public class EventTextTest {
	static String message() {
		return EventSteps.text(AndroidGLView.cSceneTextBuf[0]);
	}

	@Test
	public void aMessageIsTypedWithItsEscapesAndClosesWhenRead() {
		GameDriver g = EventSteps.enter(EventSteps.TALK);
		// speed 1: one character a frame until \w0 types the rest at once
		String first = message();
		assertTrue(first, first.length() < 5 && "Hello".startsWith(first));
		EventSteps.until(g, () -> message().equals("Hello there!"), 10, "the text up to the pause");
		// \x3 pauses, then \k waits for a tap with the text kept
		g.frames(8);
		assertEquals("Hello there!", message());
		assertTrue(g.hasTask(3));
		g.tap(400, 100);
		// \l cleared the window before "Bye"; the message then closes and the event goes on
		EventSteps.until(g, () -> message().equals("Bye"), 3, "the text after the clear");
		EventSteps.until(g, () -> !g.hasTask(3), 3, "the message's end");
		assertEquals(0, AndroidGLView.iSceneFlag & 1);
		EventSteps.until(g, () -> AndroidGLView.EvtStatus[0].iActStatus[0] == 0x02, 3, "the next command");
	}

	/** The TALK scene's message read, then its choice up to the cursor taking input. */
	static GameDriver choice() {
		GameDriver g = EventSteps.enter(EventSteps.TALK);
		EventSteps.until(g, () -> message().equals("Hello there!"), 10, "the message");
		g.frames(5);
		g.tap(400, 100);
		// the three lines are typed from evttxtout into RPG text lines 6..8 (mode 501 opens it),
		// and after the opening wait the cursor takes input
		EventSteps.until(g, () -> g.hasTask(501), 10, "the choice");
		EventSteps.until(g, () -> !g.hasTask(501), 30, "the cursor");
		return g;
	}

	@Test
	public void theChosenLineOfAChoiceRunsItsPage() {
		GameDriver g = choice();
		assertEquals("Red", EventSteps.text(AndroidGLView.sRPGTextBuf[6]));
		assertEquals("Green", EventSteps.text(AndroidGLView.sRPGTextBuf[7]));
		assertEquals("Blue", EventSteps.text(AndroidGLView.sRPGTextBuf[8]));
		// the three typed lines show while the choice waits; the pad's down arrow twice (the
		// presses also turn and walk the player), then confirm
		assertEquals(3, linesDrawn(g));
		g.tapBox(FieldSteps.DOWN);
		g.tapBox(FieldSteps.DOWN);
		assertEquals(2, AndroidGLView.EvtStatus[0].iActWork[5]);
		g.tap(400, 100);
		EventSteps.until(g, () -> AndroidGLView.SceneValue[20] != 0, 5, "the chosen page");
		assertEquals(3, AndroidGLView.SceneValue[20]);
		assertEquals(EventSteps.TALK, AndroidGLView.iSetupNo);
		assertFalse(g.hasTask(497));
		// the confirm takes all three lines off the screen
		assertEquals(0, linesDrawn(g));
	}

	@Test
	public void aLineWithoutAPageEndsTheChoiceAndTheListRunsAgain() {
		GameDriver g = choice();
		// the first line, 'Red', leads to no page: its confirm ends the command, and the list
		// starts again with its message
		g.tap(400, 100);
		EventSteps.until(g, () -> AndroidGLView.EvtStatus[0].iActStatus[0] == 0x00, 10, "the message again");
		assertEquals(0, AndroidGLView.SceneValue[20]);
	}

	/** How many choice lines (x 40, y 0, 12, 24) draw their first glyph in the next frame. */
	static int linesDrawn(GameDriver g) {
		g.gl.draws.clear();
		g.frames(1);
		int size = g.view.GetTextData_FontSize(0);
		int n = 0;
		for (int y = 0; y <= 24; y += 12) {
			n += DrawingTest.quadAt(g, 40, y, size, size) ? 1 : 0;
		}
		return n;
	}
}
