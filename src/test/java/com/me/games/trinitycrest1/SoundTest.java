/*
 * Runs the game under Robolectric with SoundLog as the SoundPool shadow and checks what it plays.
 * It covers the music player made for each track, that player's looping and volume, and the stops
 * that come on pause, on a new track and on track zero, along with the effect log's play and stop
 * lines. Each test starts from a fresh log and driver and boots to the title menu or a new game.
 * It then calls the view's sound methods directly or taps through the pause menu's sound test.
 */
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
 * the menu sound (effect map row 43, se_01), the volume levels, pause and resume, and the sound
 * test in the pause menu's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundLog.class)
public class SoundTest {
	GameDriver g;

	/**
	 * SoundLog's lists are static, so start clears what an earlier test left and hooks player
	 * creation before the driver is made.
	 */
	@Before
	public void host() {
		SoundLog.start(RuntimeEnvironment.getApplication());
		g = new GameDriver();
	}

	@Test
	public void titleMusicLoopsAtTheMusicVolumeAndANewTrackReplacesItUntilZeroStopsIt() {
		TitleSteps.toMenu(g);
		MediaPlayer title = SoundLog.last();
		assertEquals("bgm_01", SoundLog.track(title));
		assertTrue(title.isPlaying() && title.isLooping());
		// Volume is the level over ten: the default level 10 gives 1.0 here, and level 5 gives 0.5
		// further down.
		assertEquals(1.0f, shadowOf(title).getLeftVolume(), 0);

		g.view._RPG_BGM_PLAY(0, 14);
		assertEquals(State.END, shadowOf(title).getState());
		assertEquals("bgm_14", SoundLog.track(SoundLog.last()));
		assertTrue(SoundLog.last().isPlaying());

		// Track 0 ends the playing player and makes none, so only the title player and the bgm_14
		// player were ever created.
		g.view._RPG_BGM_PLAY(0, 0);
		assertEquals(State.END, shadowOf(SoundLog.last()).getState());
		assertEquals(2, SoundLog.players.size());
	}

	@Test
	public void pauseStopsTheMusicAndResumeStartsItAgain() {
		TitleSteps.toMenu(g);
		MediaPlayer title = SoundLog.last();
		g.view.Pause();
		assertEquals(State.END, shadowOf(title).getState());
		// Frames run while paused make no new player: the count stays at the one title player.
		g.frames(2);
		assertEquals(1, SoundLog.players.size());

		// The ended player is not reused; after a frame the last player is a new bgm_01 one that
		// is playing.
		g.view.Resume();
		g.frames(1);
		assertEquals("bgm_01", SoundLog.track(SoundLog.last()));
		assertTrue(SoundLog.last().isPlaying());
	}

	@Test
	public void menuSoundPlaysAndANewEffectStopsTheOnePlaying() {
		TitleSteps.toMenu(g);
		assertEquals(Arrays.asList("play se_01 1.0"), SoundLog.effects);

		g.view._RPG_SE_PLAY(0, 43);
		g.frames(1);
		// The second effect from row 43 first stops stream 1, which belongs to the first play, and
		// then plays again.
		assertEquals(Arrays.asList("play se_01 1.0", "stop 1", "play se_01 1.0"), SoundLog.effects);
	}

	@Test
	public void volumeLevelsChangeThePlayingMusicAndTheNextEffect() {
		TitleSteps.toMenu(g);
		AndroidGLView.ConfigData[64] = 5;
		AndroidGLView.ConfigData[65] = 3;
		// ChangeVolume applies the music level to the playing player at once; the effect level 3
		// only shows on the next play, as 0.3.
		g.view.ChangeVolume(0);
		assertEquals(0.5f, shadowOf(SoundLog.last()).getLeftVolume(), 0);

		g.view._RPG_SE_PLAY(0, 43);
		g.frames(1);
		assertEquals("play se_01 0.3", SoundLog.effects.get(SoundLog.effects.size() - 1));
	}

	@Test
	public void soundTestPlaysTheChosenTrackAndLeavingRestoresTheSceneMusic() {
		FieldSteps.newGame(g);                // scene 0 has no music: the title music stopped
		assertEquals(State.END, shadowOf(SoundLog.last()).getState());
		for (int i = 0; i < 8; i++) {
			g.view.RPG_Reference_SetFlag(0, 2, i);
		}
		PauseSteps.open(g);
		PauseSteps.choose(g, 2);
		PauseSteps.settle(g, 573);
		g.tapBox(122);                        // sound test: highlight, open
		g.tapBox(122);
		PauseSteps.settle(g, 585);
		// Moves to track index 1, which plays bgm_02 looping.
		g.tapBox(88);                         // track index 1
		g.tapBox(89);                         // play
		MediaPlayer chosen = SoundLog.last();
		assertEquals("bgm_02", SoundLog.track(chosen));
		assertTrue(chosen.isPlaying() && chosen.isLooping());

		g.tapBox(90);                         // leave: back to no music
		PauseSteps.settle(g, 573);
		assertEquals(State.END, shadowOf(chosen).getState());
		// Leaving restores scene 0's lack of music: the chosen player ends and no new player
		// follows it.
		assertEquals(chosen, SoundLog.last());
	}
}
