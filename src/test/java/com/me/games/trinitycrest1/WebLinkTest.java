package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Title menu items 0 and 1 open the web page that pBinaryData[6] page 26 names. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {
	@Test
	public void menuItemOpensTheBrowserAndTheMenuGoesOnAfterIt() {
		GameDriver g = new GameDriver();
		TitleSteps.toMenu(g);
		g.view.Table_GetPos(0, AndroidGLView.pBinaryData[6], 26, 0, 0);
		String url = new String(AndroidGLView.pBinaryData[6], AndroidGLView.iBinDataPos, AndroidGLView.iBinDataLength);

		TitleSteps.choose(g, 1);
		Intent browser = shadowOf(g.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getData().toString());

		// Back from the browser: the launcher hands onPause and onResume on to the view.
		g.view.Pause();
		g.view.Resume();
		g.until(685, 20);
		TitleSteps.choose(g, 0);
		assertEquals(url, shadowOf(g.activity).getNextStartedActivity().getData().toString());
	}
}
