/*
 * Boots the game step by step so that a test can check each frame, starting from the state a new
 * process would have: the static data the view keeps is cleared first, because a GameDriver made
 * in an earlier test could have filled it already.
 */
package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Boot: frame 1 Init and mode 14, mode 16 SetLoad reads the data files, mode 17 starts the title. */
@RunWith(RobolectricTestRunner.class)
public class BootLoadTest {
	@Test
	public void bootWritesSaveDatReadsTheDataThenStartsTheTitle() throws Exception {
		GameDriver g = new GameDriver();
		// as in a new process: nothing read yet
		Arrays.fill(AndroidGLView.pBinaryData, null);
		AndroidGLView.pSceneTextData = null;
		AndroidGLView.pScene = null;
		AndroidGLView.pEffect = null;

		// After the first frame, the load task is only queued. Entry 0 is still unread, but
		// save.dat is already on disk.
		g.frames(1);
		assertTrue(g.hasTask(16) && g.hasTask(8));
		assertNull(AndroidGLView.pBinaryData[0]);
		byte[] save = Files.readAllBytes(new File(g.activity.getFilesDir(), "save.dat").toPath());
		assertEquals(25280, save.length);
		assertEquals(10, save[64]);
		assertEquals(10, save[65]);
		// The second frame does the loading, so entries 0 to 11 and the scene, text and effect
		// data must all be filled.
		g.frames(1);
		for (int i = 0; i <= 11; i++) {
			assertNotNull("binary entry " + i, AndroidGLView.pBinaryData[i]);
		}
		assertNotNull(AndroidGLView.pSceneTextData);
		assertNotNull(AndroidGLView.pScene);
		assertNotNull(AndroidGLView.pEffect);
		assertTrue(g.hasTask(17));
		// Two more frames let mode 17 hand over to title task 675.
		g.frames(2);
		assertTrue(g.hasTask(675) && TitleTest.shows(g, 299));
	}
}
