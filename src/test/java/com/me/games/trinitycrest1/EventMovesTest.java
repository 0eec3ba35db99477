package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands that move the event and the screen, play sound, start a battle and change scene. */
@RunWith(RobolectricTestRunner.class)
public class EventMovesTest {
	@Test
	public void anEventMovesTurnsActsAndDrivesTheScreenAndSound() throws Exception {
		GameDriver g = EventSteps.enter(EventSteps.MOVES);
		Field pool = AndroidGLView.soundData.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ObjReq sprite = EventSteps.event(0).obj;
		boolean flashed = false;
		boolean shook = false;
		for (int i = 0; i < 40 && EventSteps.event(0) != null; i++) {
			flashed |= EventSteps.task(0x60e00) != null;
			shook |= AndroidGLView.iMapLX[0] != 0 && AndroidGLView.EvtStatus[0].iActStatus[0] == 0x0C;
			g.frames(1);
		}
		assertNull("ended", EventSteps.event(0));
		// move 16 (x2 px) right, turn right, action 1 (its right-facing sprite action is 7)
		assertEquals(8 * 32 + 32, AndroidGLView.EvtStatus[0].iXpos);
		assertEquals(8 * 32 + 32, sprite.x);
		assertEquals(FieldSteps.RIGHT, AndroidGLView.EvtStatus[0].iDirection);
		assertEquals(7, sprite.iSprActionNo);
		// the attached sprite follows 16 px above the event
		ObjReq attached = EventSteps.task(0x60701).obj;
		assertEquals(8 * 32 + 32, attached.x);
		assertEquals(2 * 32 - 16, attached.y);
		// BGM row 40 plays bgm_14 and becomes the map's; SE row 60 plays se_32
		assertEquals(40, AndroidGLView.iMapBGM);
		assertEquals(13, AndroidGLView.iPlayBGMNo);
		assertTrue(shadowOf((SoundPool) pool.get(g.view.sdd)).wasResourcePlayed(R.raw.se_32));
		assertTrue("flash", flashed);
		assertTrue("shake", shook);
		// the scroll moved the map 8 (x2 px) right
		assertEquals(16, AndroidGLView.iMapLX[0]);
	}

	@Test
	public void theBattleCommandStartsABattle() {
		GameDriver g = EventSteps.enter(EventSteps.BATTLE);
		EventSteps.until(g, () -> g.hasTask(62) || g.hasTask(63), 3, "the battle");
		assertEquals(1, AndroidGLView.iBattleGroupNo);
		// after an escape the event ends (no second battle) and the way back leads to scene 21
		BattleSteps.commands(g, 200);
		g.tapBox(BattleSteps.ESCAPE);
		BattleSteps.tapThrough(g, 300);
		EventSteps.until(g, () -> EventSteps.event(0) == null, 40, "the event's end");
		RouteSteps.fromEventScene(g);
	}

	@Test
	public void sceneChangesWithAndWithoutAFadeSetUpTheNextScene() {
		GameDriver g = EventSteps.enter(EventSteps.FADE);
		EventSteps.until(g, () -> (AndroidGLView.iSceneFlag & 0x10) != 0, 3, "the fade");
		assertEquals(EventSteps.FADE, AndroidGLView.iSetupNo);
		EventSteps.until(g, () -> AndroidGLView.iSetupNo == EventSteps.FADE2, 60, "the faded change");
		// FADE2 (no map) runs its event: value 40, then at once to FADE3 at (6, 2) facing down
		EventSteps.until(g, () -> AndroidGLView.iSetupNo == EventSteps.FADE3, 40, "the change without fade");
		assertEquals(1, AndroidGLView.SceneValue[40]);
		g.frames(1);
		assertEquals(6 * 32, AndroidGLView.PlayerStatus.iXpos);
		assertEquals(2 * 32, AndroidGLView.PlayerStatus.iYpos);
		assertEquals(FieldSteps.DOWN, AndroidGLView.PlayerStatus.iDirection);
		assertNotNull(EventSteps.task(0x60200));
	}
}
