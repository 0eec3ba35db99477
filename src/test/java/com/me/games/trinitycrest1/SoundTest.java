package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * Music and effects as a player hears them from boot: the title music (music map row 1, bgm_01),
 * the menu sound (effect map row 43, se_01), the volume levels, pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundLog.class)
public class SoundTest {
	GameDriver g;

	@Before
	public void boot() {
		SoundLog.start(RuntimeEnvironment.getApplication());
		g = new GameDriver();
		TitleSteps.toMenu(g);
	}

	@Test
	public void titleMusicLoopsAtTheMusicVolumeAndANewTrackReplacesItUntilZeroStopsIt() {
		MediaPlayer title = SoundLog.last();
		assertEquals("bgm_01", SoundLog.track(title));
		assertTrue(title.isPlaying() && title.isLooping());
		assertEquals(1.0f, shadowOf(title).getLeftVolume(), 0);

		g.view._RPG_BGM_PLAY(0, 14);
		assertEquals(State.END, shadowOf(title).getState());
		assertEquals("bgm_14", SoundLog.track(SoundLog.last()));
		assertTrue(SoundLog.last().isPlaying());

		g.view._RPG_BGM_PLAY(0, 0);
		assertEquals(State.END, shadowOf(SoundLog.last()).getState());
		assertEquals(2, SoundLog.players.size());
	}

	@Test
	public void pauseStopsTheMusicAndResumeStartsItAgain() {
		MediaPlayer title = SoundLog.last();
		g.view.Pause();
		assertEquals(State.END, shadowOf(title).getState());
		g.frames(2);
		assertEquals(1, SoundLog.players.size());

		g.view.Resume();
		g.frames(1);
		assertEquals("bgm_01", SoundLog.track(SoundLog.last()));
		assertTrue(SoundLog.last().isPlaying());
	}

	@Test
	public void menuSoundPlaysAndANewEffectStopsTheOnePlaying() {
		assertEquals(Arrays.asList("play se_01 1.0"), SoundLog.effects);

		g.view._RPG_SE_PLAY(0, 43);
		g.frames(1);
		assertEquals(Arrays.asList("play se_01 1.0", "stop 1", "play se_01 1.0"), SoundLog.effects);
	}

	@Test
	public void volumeLevelsChangeThePlayingMusicAndTheNextEffect() {
		AndroidGLView.ConfigData[64] = 5;
		AndroidGLView.ConfigData[65] = 3;
		g.view.ChangeVolume(0);
		assertEquals(0.5f, shadowOf(SoundLog.last()).getLeftVolume(), 0);

		g.view._RPG_SE_PLAY(0, 43);
		g.frames(1);
		assertEquals("play se_01 0.3", SoundLog.effects.get(SoundLog.effects.size() - 1));
	}
}
