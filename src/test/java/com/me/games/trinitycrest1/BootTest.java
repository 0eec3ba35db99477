package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
	@Test
	public void firstFramesWriteSaveDatWithFullVolumes() throws Exception {
		GameDriver g = new GameDriver();
		g.frames(1);
		byte[] save = Files.readAllBytes(new File(g.activity.getFilesDir(), "save.dat").toPath());
		assertEquals(25280, save.length);
		assertEquals(10, save[64]);
		assertEquals(10, save[65]);
	}
}
