/*
 * Checks the view's binary readers against buffers built in memory: the table reader's cell types,
 * the pack reader's entries inside a larger buffer and in resource files, and the glyph lookup
 * over a sorted code list. The helpers page and table assemble a table whose directory holds
 * offsets into the same array, so each expected value can be traced back to the bytes written.
 */
package com.me.games.trinitycrest1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the table, pack and text-image readers that every screen's data rests on. */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {
	@Test
	public void tableCellsByType() {
		AndroidGLView v = new GameDriver().view;
		// The arguments after the directory index are row then column, read row by row: (0, 1) is
		// cell 0 × 2 + 1 = 1, the 7, and (1, 1) is cell 3, the 255; 200 and 255 coming back
		// positive show that type 0 cells are unsigned.
		byte[] u8 = page(2, 2, 0, new byte[] { (byte) 200, 7, 0, (byte) 255 });
		byte[] s16 = page(1, 2, 1, DrawingTest.le(4).putShort((short) -5).putShort((short) 300).array());
		byte[] s32 = page(1, 1, 2, DrawingTest.le(4).putInt(100000).array());
		byte[] empty = page(0, 0, 5, new byte[0]);
		// Type 4 cells hold an offset and a length counted from the first cell: 12 skips both
		// 6-byte cells to reach "ab", and 14 points at "xyz".
		byte[] str = page(1, 2, 4, DrawingTest.le(17).putInt(12).putShort((short) 2).putInt(14).putShort((short) 3)
				.put("abxyz".getBytes()).array());
		// directory entries 0 and 2 share the u8 page
		byte[] t = table(new byte[][] { u8, s16, u8, s32, empty, str });

		assertEquals(200, v.Table_GetValue(0, t, 0, 0, 0));
		assertEquals(255, v.Table_GetValue(0, t, 0, 1, 1));
		assertEquals(-5, v.Table_GetValue(0, t, 1, 0, 0));
		assertEquals(300, v.Table_GetValue(0, t, 1, 1, 0));
		assertEquals(7, v.Table_GetValue(0, t, 2, 0, 1));
		assertEquals(100000, v.Table_GetValue(0, t, 3, 0, 0));
		// The empty page answers 0 for any cell, even row 9, column 9, and -1 as its position.
		assertEquals(0, v.Table_GetValue(0, t, 4, 9, 9));
		assertEquals(-1, v.Table_GetPos(0, t, 4, 0, 0));
		assertEquals(0, v.Table_GetValue(0, t, 5, 1, 0));
		// Table_GetPos leaves the string's place in the static iBinDataPos and iBinDataLength,
		// counted within t itself, which the next line slices.
		v.Table_GetPos(0, t, 5, 1, 0);
		assertEquals("xyz", new String(t, AndroidGLView.iBinDataPos, AndroidGLView.iBinDataLength));
	}

	@Test
	public void packEntriesInBuffersAndRawFiles() {
		AndroidGLView v = new GameDriver().view;
		byte[] p = DrawingTest.pack("AB".getBytes(), "CDE".getBytes());
		// Three leading bytes put the pack at offset 3, passed as the last argument; the expected
		// position 3 + 2 + 16 + 2 includes that base, so positions are absolute in the buffer.
		byte[] inside = ByteBuffer.allocate(3 + p.length).put(new byte[3]).put(p).array();
		assertEquals(2, v.GetPack_Count(0, inside, 3));
		assertEquals(3 + 2 + 16 + 2, v.GetPack_Pos(0, inside, 1, 3));
		assertEquals(3, v.GetPack_Size(0, inside, 1, 3));
		assertArrayEquals("CDE".getBytes(), v.GetPack_Binary(0, p, 1));

		// spr08 is a resource file that is present; spr09 is absent, and both readers give null
		// for it.
		byte[] file = v.ReadData_ResBin(0, "spr08");
		assertNotNull(v.GetPack_File(0, "spr08", 0));
		assertArrayEquals(v.GetPack_Binary(0, file, 0), v.GetPack_File(0, "spr08", 0));
		assertNull(v.ReadData_ResBin(0, "spr09"));
		assertNull(v.GetPack_File(0, "spr09", 0));
	}

	@Test
	public void glyphIndexBySortedCode() {
		AndroidGLView v = new GameDriver().view;
		// A header of three shorts, the 3 matching the entry count, then 8-byte entries whose code
		// is written high byte first and kept in ascending order.
		ByteBuffer b = DrawingTest.le(6 + 3 * 8).putShort((short) 1).putShort((short) 3).putShort((short) 16);
		for (int code : new int[] { 0x41, 0x42, 0x8140 }) {
			b.put((byte) (code >> 8)).put((byte) code).putShort((short) 0).putShort((short) 0).putShort((short) 0);
		}
		v.TextData = b.array();
		assertEquals(0, v.GetTextImageIndex(0, 0x41));
		assertEquals(1, v.GetTextImageIndex(0, 0x42));
		assertEquals(2, v.GetTextImageIndex(0, 0x8140));
		// Codes below the first, between 0x42 and 0x8140, and above the last all give -1.
		assertEquals(-1, v.GetTextImageIndex(0, 0x20));
		assertEquals(-1, v.GetTextImageIndex(0, 0x43));
		assertEquals(-1, v.GetTextImageIndex(0, 0x8141));
	}

	/** s16 columns, s16 rows, u8 type, cells. */
	static byte[] page(int cols, int rows, int type, byte[] cells) {
		return DrawingTest.le(5 + cells.length).putShort((short) cols).putShort((short) rows).put((byte) type).put(cells).array();
	}

	/** u32 count; {u32 page offset, 4 unused} a directory entry; the distinct pages. */
	static byte[] table(byte[][] pages) {
		ByteBuffer dir = DrawingTest.le(4 + 8 * pages.length).putInt(pages.length);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		java.util.Map<byte[], Integer> at = new java.util.IdentityHashMap<>();
		for (byte[] p : pages) {
			if (!at.containsKey(p)) {
				// Offsets count from the table's start: with 6 entries the directory takes 4 + 48
				// = 52 bytes, so the first page sits at 52; the identity map writes a page used
				// twice only once and points both entries at it.
				at.put(p, 4 + 8 * pages.length + body.size());
				body.writeBytes(p);
			}
			dir.putInt(at.get(p)).putInt(0);
		}
		return ByteBuffer.allocate(dir.capacity() + body.size()).put(dir.array()).put(body.toByteArray()).array();
	}
}
