package com.me.games.trinitycrest1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.RecordingGL;

/** What the title and its dialog show reaches GL: textures from the images, quads, glyphs. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
	@Test
	public void titleAndDialogDrawTexturedQuadsAndGlyphs() {
		GameDriver g = new GameDriver();
		TitleSteps.toMenu(g);
		TitleSteps.back(g);
		g.gl.draws.clear();
		g.frames(1);

		byte[] t = AndroidGLView.pBinaryData[0];
		int[] button = g.box(96);
		assertTrue(quadAt(g, button[0] - 80, button[1] - 20, 160, 40));
		// "Quit?", "Yes", "No" at p14 rows 85, 83, 84, one glyph of the font size a letter
		int size = g.view.GetTextData_FontSize(0);
		for (int row : new int[] { 85, 83, 84 }) {
			int x = g.view.Table_GetValue(0, t, 14, row, 0);
			int y = g.view.Table_GetValue(0, t, 14, row, 1);
			assertTrue("text row " + row, quadAt(g, x, y, size, size));
			assertTrue("text row " + row, quadAt(g, x + 8, y, size, size));
		}
		// the dialog cursor on "yes", p14 row 86
		assertTrue(quadAt(g, g.view.Table_GetValue(0, t, 14, 86, 0), g.view.Table_GetValue(0, t, 14, 86, 1), 16, 16));
		// each placeholder image drawn (splash, menu buttons, cursor, dialog) and the glyph page
		// is a live texture
		java.util.Set<Integer> used = new java.util.HashSet<>();
		for (RecordingGL.Draw d : g.gl.draws) {
			if (d.mode == GL10.GL_TRIANGLES) {
				used.add(d.texture);
			}
		}
		assertEquals(5, used.size());
		assertTrue(g.gl.textures.containsAll(used));
	}

	@Test
	public void spritePartWithAlphaZeroIsSkippedAndTheNextIsDrawn() {
		GameDriver g = new GameDriver();
		g.frames(1);
		g.until(675, 10);
		AndroidGLView.pSprite[8][1] = pack(action(frame(part(0, 0, 0, 30, 30, 0), part(0, 400, 300, 20, 10, 255))));
		g.view.RPG_CreateSprite(0, 0x30000, 0x70000, 8, 1, 0, 0, 0);
		g.frames(2);
		assertTrue(quadAt(g, 400, 300, 20, 10));
		assertFalse(quadAt(g, 0, 0, 30, 30));
	}

	@Test
	public void rectangleOutlineGoesRoundTheEdge() {
		GameDriver g = new GameDriver();
		g.frames(1);
		g.gl.draws.clear();
		g.view.DrawRect(g.gl.gl, 10, 20, 30, 40);
		RecordingGL.Draw loop = g.gl.draws.get(0);
		assertEquals(GL10.GL_LINE_LOOP, loop.mode);
		assertArrayEquals(new float[] { 10, -20, 10, -60, 40, -60, 40, -20 }, loop.xy, 0);
	}

	/** A textured triangle pair with top-left (x, y) and bottom-left (x, y + h), w wide. */
	static boolean quadAt(GameDriver g, int x, int y, int w, int h) {
		for (RecordingGL.Draw d : g.gl.draws) {
			for (int i = 0; d.mode == GL10.GL_TRIANGLES && d.texture != 0 && i + 12 <= d.xy.length; i += 12) {
				if (d.xy[i] == x && d.xy[i + 1] == -y && d.xy[i + 3] == -(y + h) && Math.abs(d.xy[i + 4] - d.xy[i]) == w) {
					return true;
				}
			}
		}
		return false;
	}

	/** A texture part: all of image 0 (8 x 8) drawn w x h at (x, y) with the given alpha. */
	static byte[] part(int image, int x, int y, int w, int h, int alpha) {
		return le(22).put((byte) 0).putShort((short) image).putShort((short) 0).putShort((short) 0).putShort((short) 8)
				.putShort((short) 8).putShort((short) w).putShort((short) h).putShort((short) x).putShort((short) y)
				.put((byte) 0).put((byte) alpha).put((byte) 0).array();
	}

	static byte[] frame(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(parts.length);
		out.write(0);
		for (byte[] p : parts) {
			out.writeBytes(p);
		}
		return out.toByteArray();
	}

	/** One frame, shown once. */
	static byte[] action(byte[] frame) {
		byte[] frames = pack(frame);
		return le(10 + frames.length).put((byte) 1).put((byte) 0).putLong(0).put(frames).array();
	}

	/** u16 n; n x {u32 pos, u32 size}; payloads. */
	static byte[] pack(byte[]... entries) {
		int size = 2 + 8 * entries.length;
		for (byte[] e : entries) {
			size += e.length;
		}
		ByteBuffer b = le(size).putShort((short) entries.length);
		int pos = 0;
		for (byte[] e : entries) {
			b.putInt(pos).putInt(e.length);
			pos += e.length;
		}
		for (byte[] e : entries) {
			b.put(e);
		}
		return b.array();
	}

	static ByteBuffer le(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}
}
