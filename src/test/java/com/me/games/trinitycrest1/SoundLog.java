package com.me.games.trinitycrest1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * What the game plays: the music players it makes, in order, and (as the SoundPool shadow) the
 * effects it plays and stops: "play se_01 0.3" (file, volume), "stop 1" (stream).
 */
@Implements(SoundPool.class)
public class SoundLog extends ShadowSoundPool {
	static final List<MediaPlayer> players = new ArrayList<>();
	static final List<String> effects = new ArrayList<>();
	private static Context context;
	private final Map<Integer, Integer> files = new HashMap<>();

	static void start(Context c) {
		context = c;
		players.clear();
		effects.clear();
		ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> players.add(p));
	}

	/** The raw file name a player was made from. */
	static String track(MediaPlayer p) {
		return context.getResources().getResourceEntryName(shadowOf(p).getSourceResId());
	}

	static MediaPlayer last() {
		return players.get(players.size() - 1);
	}

	@Implementation
	@Override
	protected int load(Context c, int resId, int priority) {
		int id = super.load(c, resId, priority);
		files.put(id, resId);
		return id;
	}

	@Implementation
	@Override
	protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
		effects.add("play " + context.getResources().getResourceEntryName(files.get(soundId)) + " " + left);
		return super._play(soundId, left, right, priority, loop, rate);
	}

	@Implementation
	protected void stop(int streamId) {
		effects.add("stop " + streamId);
	}
}
