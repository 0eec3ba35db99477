package com.me.games.trinitycrest1;

import android.content.Context;
import android.media.MediaPlayer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's media as a device has it: a raw resource that MediaPlayer.create opens (the game's
 * bgm_NN) is known as a one-second track. Every test has it (robolectric.properties), since the
 * title plays music.
 */
@Implements(MediaPlayer.class)
public class MediaHost extends ShadowMediaPlayer {
	@Implementation
	protected static MediaPlayer create(Context context, int resId) {
		addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resId),
				new MediaInfo(1000, 0));
		return ShadowMediaPlayer.create(context, resId);
	}
}
