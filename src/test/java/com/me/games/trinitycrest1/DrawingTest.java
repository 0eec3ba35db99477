package com.me.games.trinitycrest1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
	public void textAfterASpriteKeepsItsColour() throws Exception {
		GameDriver g = new GameDriver();
		g.frames(1);
		g.until(675, 10);
		// the herb's name in red, a sprite, then the name in red again, under the splash
		AndroidGLView.pSprite[8][1] = pack(action(frame(part(0, 400, 300, 20, 10, 255))));
		g.view.Table_String(0, 0x30000, 0x70001, 100, 100, 0xff0000, 6, 3, 30, 0);
		g.view.RPG_CreateSprite(0, 0x30001, 0x70002, 8, 1, 0, 0, 0);
		g.view.Table_String(0, 0x30002, 0x70003, 100, 200, 0xff0000, 6, 3, 30, 0);
		g.frames(1);
		g.gl.draws.clear();
		g.frames(1);
		int page = glyphPage().GetImage();
		int glyphs = 0;
		for (RecordingGL.Draw d : g.gl.draws) {
			if (d.texture == page) {
				assertArrayEquals(new float[] { 1, 0, 0, 1 }, d.color, 0);
				glyphs++;
			}
		}
		assertEquals(2, glyphs);
	}

	@Test
	public void theObjectPoolKeepsItsLastNodeWhenSpent() {
		AndroidGLView v = new GameDriver().view;
		v._InitObj();
		ObjReq last = null;
		for (ObjReq o = v.GetNewObj(0); o != null; o = v.GetNewObj(0)) {
			last = o;
		}
		// spent, it hands out none, again and again, and takes a killed object back
		assertNull(v.GetNewObj(0));
		v._KillObj(last);
		assertSame(last, v.GetNewObj(0));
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

	/** The glyph page's texture (slot ImageIndex[14] of the view's private texture array). */
	static AndroidGLTexture glyphPage() throws Exception {
		Field f = AndroidGLView.class.getDeclaredField("bmp");
		f.setAccessible(true);
		return ((AndroidGLTexture[]) f.get(null))[AndroidGLView.ImageIndex[14]];
	}

	/**
	 * Runs a frame and checks that the screen's letters can be read: each letter (a quad from the
	 * glyph page but the blank's) samples a square of the page as it is drawn; each digit of a
	 * number (a sprite task showing a p10 row) is a textured quad at its place, not a colour box,
	 * and no number stands at (0, 0), where a place that the data doesn't give puts it.
	 * A letter (in its 8 x 16 cell) or digit overlaps no other, and lies wholly on any small colour
	 * box (a face, mark, gauge or button: under 200 px on a side) that it meets, drawn before it
	 * and not hidden by a larger box since.
	 */
	static void assertReadable(GameDriver g, String screen) throws Exception {
		g.gl.draws.clear();
		g.frames(1);
		AndroidGLTexture page = glyphPage();
		List<float[]> letters = new ArrayList<>(), boxes = new ArrayList<>();
		byte[] t = AndroidGLView.pBinaryData[0];
		Set<List<Integer>> digitRows = new HashSet<>();
		for (int r = 0; r < 90; r++) {
			digitRows.add(List.of(g.view.Table_GetValue(0, t, 10, r, 0), g.view.Table_GetValue(0, t, 10, r, 1),
					g.view.Table_GetValue(0, t, 10, r, 2)));
		}
		Set<List<Integer>> digits = new HashSet<>();
		for (TCB k = AndroidGLView.tcbHead.next; k != null; k = k.next) {
			assertFalse(screen + ": a number at 0, 0, a place the data doesn't give",
					k.act && (k.md == 700 || k.md == 701) && k._work[1] == 0 && k._work[2] == 0);
			if (k.act && k.md == 53 && digitRows.contains(List.of(k._work[10], k._work[11], k._work[12]))) {
				digits.add(List.of(k._work[5], k._work[6]));
			}
		}
		for (RecordingGL.Draw d : g.gl.draws) {
			if (d.mode == GL10.GL_TRIANGLE_STRIP && d.xy.length == 8) {
				float[] b = { Math.min(d.xy[0], d.xy[6]), -Math.max(d.xy[1], d.xy[7]), Math.abs(d.xy[6] - d.xy[0]),
						Math.abs(d.xy[7] - d.xy[1]) };
				if (b[2] < 200 || b[3] < 200) {
					for (float[] l : letters) {
						assertFalse(screen + ": a box over a letter at " + l[0] + ", " + l[1], meet(b, l));
					}
					boxes.add(b);
				} else {
					boxes.removeIf(o -> inside(o, b));   // hidden under a window or background
				}
			}
			for (int i = 0; d.mode == GL10.GL_TRIANGLES && d.texture != 0 && i + 12 <= d.xy.length; i += 12) {
				float[] l = { d.xy[i], -d.xy[i + 1], 8, 16 };
				if (digits.remove(List.of((int) l[0], (int) l[1]))) {
					l[2] = Math.abs(d.xy[i + 4] - d.xy[i]);
					l[3] = Math.abs(d.xy[i + 3] - d.xy[i + 1]);
				} else if (d.texture != page.GetImage() || d.uv[i] == 0 && d.uv[i + 1] == 0) {
					continue;
				} else {
					assertEquals(screen + ": a letter's rows", (d.uv[i + 4] - d.uv[i]) * page.GetWidth(),
							(d.uv[i + 3] - d.uv[i + 1]) * page.GetHeight(), 0.01);
				}
				for (float[] o : letters) {
					assertFalse(screen + ": letters at " + l[0] + ", " + l[1], meet(l, o));
				}
				for (float[] b : boxes) {
					assertTrue(screen + ": a letter partly on a box at " + l[0] + ", " + l[1], !meet(l, b) || inside(l, b));
				}
				letters.add(l);
			}
		}
		assertTrue(screen + ": digits drawn as boxes at " + digits, digits.isEmpty());
	}

	/** Whether rectangles {x, y, w, h} a and b share any area. */
	static boolean meet(float[] a, float[] b) {
		return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
	}

	/** Whether rectangle {x, y, w, h} a lies wholly in b. */
	static boolean inside(float[] a, float[] b) {
		return b[0] <= a[0] && b[1] <= a[1] && a[0] + a[2] <= b[0] + b[2] && a[1] + a[3] <= b[1] + b[3];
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
