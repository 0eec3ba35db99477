/*
 * Renders one frame of a 2D game scene with OpenGL ES 1.0 (GL10) from a linked list of draw
 * requests (ObjReq). DrawExec clears the screen, gathers the drawable requests into ObjSortTable
 * and orders them. It then draws each one by its acttype: sprite parts and effects from packed
 * little-endian byte records, map layers from chip grids, text runs, and coloured rectangles.
 * Textured quads are batched into _vertex[0]/_coord[0] and flushed through DrawImageFlash when the
 * texture, alpha or blend mode changes or the batch fills, while text is batched apart and flushed
 * by DrawStringImageFlash. Scene data sits in static fields, and textures and map or effect data
 * are loaded on first use.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as both the GL surface and its renderer; the drawing below works through the static scene
 * state plus a few per-instance batch buffers.
 */
public class AndroidGLView extends
		GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * When true, DrawExec only clears the screen and draws nothing.
	 */
	static boolean bDrawSkip;
	/**
	 * When true, the filter step drops every request whose prio is below 0x70000.
	 */
	static boolean bTaskSkip;
	/**
	 * Added to sprite, effect, text and rectangle positions, but not to map chips, which use
	 * iMapOffsetX instead.
	 */
	private static int iDrawXOffset;
	private static int iDrawYOffset;
	/**
	 * Number of chip columns drawn per map row; each row is also cut off at the map's width
	 * iMapDataX.
	 */
	static int iMapClipChipWidth;
	/**
	 * Subtracted from the map scroll before the first chip column is found, and again from the
	 * starting x.
	 */
	static int iMapOffsetX;
	public static int iObjNum;
	/**
	 * Sprite parts are culled only when their right edge is at or left of -iScreenOffsetX, so
	 * parts reaching into that margin left of x = 0 still draw.
	 */
	static int iScreenOffsetX;
	static int iScreenScalHeight;
	static int iScreenScalWidth;
	static byte[] pEffect;
	/**
	 * Base index into bmp per draw kind: sprites use ImageIndex[3 + iSprProjNo], effects
	 * ImageIndex[13], and map layers ImageIndex[2] plus the layer's image number.
	 */
	static int[] ImageIndex = new int[16];
	static int[] iSceneTextCounter = new int[32];
	static byte[][] cSceneTextBuf;
	public static byte[][][] pSprite;
	public static byte[][] pBinaryData;
	public static byte[][] pMapData;
	static int[] iMapDataX;
	static int[] iMapDataY;
	static int[] iMapDataTrans;
	static int[][] iMapDataDrawType;
	static int[][] iMapDataDrawX;
	static int[][] iMapDataDrawY;
	static int[][] iMapDataImageNo;
	static int[][] iMapDataPosLayer;
	static int[] iMapDataPosStatus;
	/**
	 * Requests with flag 0x1000 subtract iMapX[0] + iMapLX[0] (and the Y pair), while those with
	 * 0x4000 subtract only iMapLX[0]/iMapLY[0].
	 */
	static int[] iMapX;
	static int[] iMapY;
	static int[] iMapLX;
	static int[] iMapLY;
	/**
	 * Head of the request list; DrawExec follows next links for iObjNum nodes, so the list must
	 * hold at least that many.
	 */
	private static ObjReq pObjReqBuffer;
	/**
	 * Filled each frame with the drawable requests and then reordered in place; it needs room for
	 * iObjNum entries.
	 */
	private static ObjReq[] ObjSortTable;
	/**
	 * Textures indexed from the ImageIndex bases; GetImage() returns -1 while a texture is not
	 * loaded.
	 */
	private static AndroidGLTexture[] bmp;
	private static int iDrawObjNum;
	boolean bInitText = false;
	/**
	 * Texture id last bound by this renderer, or -1 when unknown; pending quads are flushed before
	 * a different id is bound.
	 */
	int iBindID = -1;
	/**
	 * Batch buffers of x,y and u,v pairs; DrawExec uses only index 0, at 12 floats (two triangles)
	 * per quad.
	 */
	float[][] _vertex = new float[3][];
	float[][] _coord = new float[3][];
	int[] iTextCount = new int[3];
	byte[] TextData = null;

	/**
	 * Tracks the bound texture, text colour, alpha and blend mode in locals, so GL state changes,
	 * and the batch is flushed, only when a value actually differs. After the loop, the last batch
	 * is flushed and the default white colour and alpha blending are restored.
	 */
	public void DrawExec(GL10 gl) {
		gl.glClearColor(0.f, 0.f, 0.f, 1.f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		if (bDrawSkip == false)
		{
			ObjReq pReq;
			// Forgetting the bound texture each frame makes the first textured quad always bind
			// explicitly.
			iBindID = -1;

			/* Current text color */
			int iColR = -1, iColG = -1, iColB = -1;
			/* Current alpha and blend mode */
			int iAlp = 0xff;
			// iEf 0 means blending with GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA; 1 means
			// GL_SRC_ALPHA, GL_ONE (additive).
			int iEf = 0;
			int iObjR, iObjG, iObjB;

			int iX, iY;
			int iFx;
			// acttype of the previous drawn request; -1 makes the first request trigger no flush.
			int iProc = -1;
			int i, j;
			int iA, iB;

			// Float counts in the pending textured batch; both advance by 12 per quad.
			int vertexi = 0;
			int uvi = 0;

			iTextCount[0] = 0;
			iTextCount[1] = 0;
			iTextCount[2] = 0;

			/* Object Sort */
			iDrawObjNum = 0;
			pReq = pObjReqBuffer;
			for (i = 0; i < iObjNum; i++) {
				// タスクスキップの場合
				if (bTaskSkip == true && pReq.prio < 0x70000) {
					pReq = pReq.next;
					continue;
				}
				// A prio of -1 always excludes the request.
				if (pReq.prio == -1) {
					pReq = pReq.next;
					continue;
				}
				// オブジェクトが非表示の場合
				if ((pReq.wObjFlag & 0x20) != 0) {
					pReq = pReq.next;
					continue;
				}
				ObjSortTable[iDrawObjNum++] = pReq;
				pReq = pReq.next;
			}

			// SetTextImage(0) is called on every frame for as long as TextData stays null.
			if (TextData == null)
			{
				bInitText = SetTextImage(0);
			}

			///////////////////////////////////////
			// Sort by draw priority, then by task priority
			for (i = 0; i < iDrawObjNum - 1; i++) {
				j = i + 1;
				iA = ObjSortTable[i].prio
						- ObjSortTable[i].iActPrio;
				for (; j < iDrawObjNum; j++) {
					iB = ObjSortTable[j].prio
							- ObjSortTable[j].iActPrio;
					if (iB < iA)
						iA = iB;
					else if (iB == iA) {
						// Equal iTaskPrio also swaps, so exact ties can change order.
						if (ObjSortTable[j].iTaskPrio <= ObjSortTable[i].iTaskPrio)
							iA = iB;
						else
							continue;
					} else
						continue;

					pReq = ObjSortTable[i];

					ObjSortTable[i] = ObjSortTable[j];
					ObjSortTable[j] = pReq;

				}
			}

			for (i = 0; i < iDrawObjNum; i++) {
				pReq = ObjSortTable[i];

				// Every sorted request gets bit 0x40 set and bit 4 cleared, even one skipped next
				// for a hidden parent.
				pReq.wObjFlag |= 0x40;

				pReq.wObjFlag &= ~4;

				if (pReq.parent != null) {
					if ((pReq.parent.wObjFlag & 0x20) != 0) {
						continue;
					}
				}

				if ((pReq.wObjFlag & 0x20) != 0) {
					continue;
				}

				// On a change of acttype, the previous kind's pending work is flushed and default
				// state restored, so sprite alpha or additive blending never leaks into later
				// kinds and text colour never tints sprites.
				if (iProc != pReq.acttype) {
					switch (iProc) {
					case 13: // エフェクト
					case 3: // スプライト
						if (vertexi > 0)
						{
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;
						}
						if (0xff != iAlp) {
							iAlp = 0xff;
							gl.glColor4f(1f, 1f, 1f, 1f);
						}
						if (iEf != 0) {
							gl.glBlendFunc(GL10.GL_SRC_ALPHA,
									GL10.GL_ONE_MINUS_SRC_ALPHA);
							iEf = 0;
						}

						break;
					case 128: // 文字
					case 130:
						DrawStringImageFlash(gl);
						SetColor(gl, 255, 255, 255, 1f);
						break;
					}

					if ( (pReq.acttype == 3) || (pReq.acttype == 13))
					{
						vertexi = 0;
						uvi = 0;
					}

				}
				iProc = pReq.acttype;

				switch (pReq.acttype) {
				case 0:	//None
					break;

				case 3: // スプライト
				{
					int iI = ImageIndex[pReq.acttype
							+ pReq.iSprProjNo];

					int iDataPos = pReq.iSprAdrFrame;
					// A missing sprite data block skips the whole request.
					if (pSprite[pReq.iSprProjNo][pReq.iSprDataNo] == null)
						break;

					byte[] _data = pSprite[pReq.iSprProjNo][pReq.iSprDataNo];

					iX = pReq.x + pReq.iSprActionXBase;
					iY = pReq.y + pReq.iSprActionYBase;

					iX += iDrawXOffset;
					iY += iDrawYOffset;

					if ((pReq.iFlags & 0x1000) != 0) {
						iX -= iMapX[0] + iMapLX[0];
						iY -= iMapY[0] + iMapLY[0];
					} else if ((pReq.iFlags & 0x4000) != 0) {
						iX -= iMapLX[0];
						iY -= iMapLY[0];
					}

					// Each part is a 22-byte record: byte 0 is the kind (0 textured, otherwise a
					// colour box), followed by 16-bit fields, with alpha at byte 20 and blend mode
					// at 21.
					for (j = 0; j < pReq.iSprActionPartsMax; j++) {
						int alpha = _data[iDataPos + 0x14] & 0xff;
						// the read position only advances past visible parts
						if (alpha == 0) {
							continue;
						}

						if ((_data[iDataPos] & 0xff) == 0) {
							// テクスチャ
							int ___i, dx, dy, dw, dh, tex;
							float _xx, _yy, _ww, _hh;

							// Fields are signed 16-bit little-endian: bytes 0x10,0x00 read as 16,
							// and 0xF0,0xFF as -16. Bytes 1-2 give the image number within this
							// project.
							___i = (short) (_data[iDataPos + 1] & 0xff
									| (_data[iDataPos + 1 + 1] & 0xff) << 8);
							// After loading the texture, iBindID is bound again so the GL binding
							// matches the quads still pending.
							if (bmp[iI + ___i].GetImage() == -1) {
								Sprite_SetImage(0, pReq.iSprProjNo,
										___i);
								gl.glBindTexture(GL10.GL_TEXTURE_2D,
										iBindID);
							}

							// Parts with a zero or negative source width (bytes 7-8) or height
							// (bytes 9-10) are skipped.
							if (bmp[iI + ___i].GetImage() != -1
									&& (short) (_data[iDataPos + 7] & 0xff | (_data[iDataPos + 7 + 1] & 0xff) << 8) > 0
									&& (short) (_data[iDataPos + 9] & 0xff | (_data[iDataPos + 9 + 1] & 0xff) << 8) > 0) {

								// The destination offset is read from bytes 15-18 and the drawn
								// size from 11-14, so a part can be scaled from its source
								// rectangle.
								dx = iX
										+ (short) (_data[iDataPos + 15] & 0xff | (_data[iDataPos + 15 + 1] & 0xff) << 8);

								dy = iY
										+ (short) (_data[iDataPos + 17] & 0xff | (_data[iDataPos + 17 + 1] & 0xff) << 8);

								dw = (short) (_data[iDataPos + 11] & 0xff | (_data[iDataPos + 11 + 1] & 0xff) << 8);

								dh = (short) (_data[iDataPos + 13] & 0xff | (_data[iDataPos + 13 + 1] & 0xff) << 8);

								// With iScreenScalWidth 480, a part at dx 470 with dw 20 still
								// draws, while one at dx 480 does not.
								if (	dx + dw > -iScreenOffsetX
										&& dx < iScreenScalWidth &&
										dy + dh > 0 &&
										dy < iScreenScalHeight)
								{

									// image

									_xx = (float) (short) (_data[iDataPos + 3] & 0xff | (_data[iDataPos + 3 + 1] & 0xff) << 8)
											/ bmp[iI
													+ ___i].GetWidth();

									// Source pixels become texture coordinates by dividing by the
									// texture size; x 64 on a 256-wide texture gives 0.25.
									_yy = (float) (short) (_data[iDataPos + 5] & 0xff | (_data[iDataPos + 5 + 1] & 0xff) << 8)
											/ bmp[iI
													+ ___i].GetHeight();

									_ww = (float) (short) (_data[iDataPos + 7] & 0xff | (_data[iDataPos + 7 + 1] & 0xff) << 8)
											/ bmp[iI
													+ ___i].GetWidth();

									_hh = (float) (short) (_data[iDataPos + 9] & 0xff | (_data[iDataPos + 9 + 1] & 0xff) << 8)
											/ bmp[iI
													+ ___i].GetHeight();

									tex = bmp[iI
									          + ___i].GetImage();
									// A change of texture, alpha or blend mode flushes the pending
									// quads first, because they were built for the old state.
									if (iBindID != tex) {

										DrawImageFlash(gl, 0,
												vertexi);
										vertexi = 0;
										uvi = 0;

										gl.glBindTexture(
												GL10.GL_TEXTURE_2D,
												tex);
										iBindID = tex;
									}


									if (alpha != iAlp) {
										DrawImageFlash(gl, 0,
												vertexi);
										vertexi = 0;
										uvi = 0;
										gl.glColor4f(1f, 1f, 1f,
												alpha / 255.f);
										iAlp = alpha;
									}

									// Blend byte 0 selects normal alpha blending and 1 additive;
									// other values leave the GL blend function unchanged but still
									// become iEf.
									iFx = _data[iDataPos + 21] & 0xff;
									if (iEf != iFx) {
										DrawImageFlash(gl, 0,
												vertexi);
										vertexi = 0;
										uvi = 0;

										switch (iFx) {
										case 0:
											gl.glBlendFunc(
													GL10.GL_SRC_ALPHA,
													GL10.GL_ONE_MINUS_SRC_ALPHA);
											break;
										case 1:
											gl.glBlendFunc(
													GL10.GL_SRC_ALPHA,
													GL10.GL_ONE);
											break;
										}
										iEf = iFx;
									}

									// Both branches emit the triangles (top-left, bottom-left,
									// bottom-right) and (top-left, top-right, bottom-right); the
									// flipped branch swaps left and right x while the UVs stay the
									// same. Y is negated for GL.
									if ((_data[iDataPos + 19] & 0xFF) != 0) // flipped horizontally
									{
										_vertex[0][vertexi] = dx + dw;
										_vertex[0][vertexi+1] = -(dy);
										_vertex[0][vertexi+2] = dx + dw;
										_vertex[0][vertexi+3] = -(dy + dh);
										_vertex[0][vertexi+4] = dx ;
										_vertex[0][vertexi+5] = -(dy + dh);
										_vertex[0][vertexi+6] = dx + dw;
										_vertex[0][vertexi+7] = -(dy);
										_vertex[0][vertexi+8] = dx	;
										_vertex[0][vertexi+9] = -(dy);
										_vertex[0][vertexi+10] = dx ;
										_vertex[0][vertexi+11] = -(dy + dh);
									}
									else
									{
										_vertex[0][vertexi] = dx ;
										_vertex[0][vertexi+1] = -(dy);
										_vertex[0][vertexi+2] = dx ;
										_vertex[0][vertexi+3] = -(dy + dh);
										_vertex[0][vertexi+4] = dx + dw;
										_vertex[0][vertexi+5] = -(dy + dh);
										_vertex[0][vertexi+6] = dx ;
										_vertex[0][vertexi+7] = -(dy);
										_vertex[0][vertexi+8] = dx + dw;
										_vertex[0][vertexi+9] = -(dy);
										_vertex[0][vertexi+10] = dx + dw;
										_vertex[0][vertexi+11] = -(dy + dh);
									}
									vertexi += 12;

									_coord[0][uvi] = _xx;
									_coord[0][uvi+1] = _yy;
									_coord[0][uvi+2] = _xx;
									_coord[0][uvi+3] = _yy + _hh;
									_coord[0][uvi+4] = _xx + _ww;
									_coord[0][uvi+5] = _yy + _hh;
									_coord[0][uvi+6] = _xx;
									_coord[0][uvi+7] = _yy;
									_coord[0][uvi+8] = _xx + _ww;
									_coord[0][uvi+9] = _yy;
									_coord[0][uvi+10] = _xx + _ww;
									_coord[0][uvi+11] = _yy + _hh;
									uvi += 12;


									// Flushes once 243 floats are reached; at 12 floats per quad
									// this happens after the 21st quad at 252 floats, so the
									// buffers need at least that many.
									if (vertexi >= 81 * 3)
									{
										DrawImageFlash(gl, 0, vertexi);
										vertexi = 0;
										uvi = 0;
									}
								}
							}
						} else if ((_data[iDataPos + 1] & 0xff) > 0
								&& (_data[iDataPos + 3] & 0xff) > 0) {
							// カラーボックス
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;

							// Colour boxes are drawn untextured at once, so the batch is flushed
							// first, alpha and blend are reset, and iBindID is forgotten.
							if (0xff != iAlp) {
								iAlp = 0xff;
								gl.glColor4f(1f, 1f, 1f, 1f);
							}
							if (iEf != 0) {
								gl.glBlendFunc(GL10.GL_SRC_ALPHA,
										GL10.GL_ONE_MINUS_SRC_ALPHA);
								iEf = 0;
							}

							iBindID = -1;

							// The colour is packed from bytes 9-11 as 0xRRGGBB with the part's
							// alpha; position comes from bytes 5-8 and size from 1-4.
							SetColor(
									gl,
									((_data[iDataPos + 9] & 0xff) << 16)
									+ ((_data[iDataPos + 9 + 1] & 0xff) << 8)
									+ (_data[iDataPos + 9 + 2] & 0xff),
									alpha);
							DrawFillRect(
									gl,
									iX
									+ (short) (_data[iDataPos + 5] & 0xff | (_data[iDataPos + 5 + 1] & 0xff) << 8),
									iY
									+ (short) (_data[iDataPos + 7] & 0xff | (_data[iDataPos + 7 + 1] & 0xff) << 8),
									(short) (_data[iDataPos + 1] & 0xff | (_data[iDataPos + 1 + 1] & 0xff) << 8),
									(short) (_data[iDataPos + 3] & 0xff | (_data[iDataPos + 3 + 1] & 0xff) << 8));

						}

						iDataPos += 22;
					}
					break;
				}

				case 13:	// エフェクト
				{
					// All effect textures start at ImageIndex[13], and every effect reads the
					// single pEffect block, which is set up on first use.
					int iI = ImageIndex[13];

					int iDataPos = pReq.iSprAdrFrame;
					if (pEffect == null) {
						Effect_Setup(0);
					}

					byte[] _data = pEffect;

					iX = pReq.x + iDrawXOffset;
					iY = pReq.y + iDrawYOffset;

					// Effects honour flag 0x1000 only, not 0x4000.
					if ((pReq.iFlags & 0x1000) != 0) {
						iX -= iMapX[0] + iMapLX[0];
						iY -= iMapY[0] + iMapLY[0];
					}

					// Each record is iDataOffset bytes: the image number at 0, four corner points
					// at 2-17, four matching pixel UVs at 18-33, alpha at 34 and blend at 35.
					for (j = 0; j < pReq.iSprActionPartsMax; j++) {
						int alpha = _data[iDataPos + 34] & 0xff;
						if (alpha == 0) {
							iDataPos += pReq.iDataOffset;
							continue;
						}

						int ___i = (short) (_data[iDataPos + 0] & 0xff
								| (_data[iDataPos + 0 + 1] & 0xff) << 8);
						// A negative image number leaves the record undrawn.
						if (___i < 0) {
							iDataPos += pReq.iDataOffset;
							continue;
						}

						if (bmp[iI + ___i].GetImage() == -1) {
							Effect_SetImage(0, ___i);
							gl.glBindTexture(GL10.GL_TEXTURE_2D,
									iBindID);
						}

						int tex = bmp[iI + ___i].GetImage();
						if (tex == -1) {
							iDataPos += pReq.iDataOffset;
							continue;
						}

						if (iBindID != tex) {
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;

							gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
							iBindID = tex;
						}

						if (alpha != iAlp) {
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;
							gl.glColor4f(1f, 1f, 1f, alpha / 255.f);
							iAlp = alpha;
						}

						iFx = _data[iDataPos + 35] & 0xff;
						if (iEf != iFx) {
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;

							switch (iFx) {
							case 0:
								gl.glBlendFunc(
										GL10.GL_SRC_ALPHA,
										GL10.GL_ONE_MINUS_SRC_ALPHA);
								break;
							case 1:
								gl.glBlendFunc(
										GL10.GL_SRC_ALPHA,
										GL10.GL_ONE);
								break;
							}
							iEf = iFx;
						}

						// four corners stored in the data, drawn as two triangles
						_vertex[0][vertexi] = (short) (_data[iDataPos + 2] & 0xff | (_data[iDataPos + 2 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+1] = -((short) (_data[iDataPos + 4] & 0xff | (_data[iDataPos + 4 + 1] & 0xff) << 8) + iY);
						_vertex[0][vertexi+2] = (short) (_data[iDataPos + 6] & 0xff | (_data[iDataPos + 6 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+3] = -((short) (_data[iDataPos + 8] & 0xff | (_data[iDataPos + 8 + 1] & 0xff) << 8) + iY);
						_vertex[0][vertexi+4] = (short) (_data[iDataPos + 10] & 0xff | (_data[iDataPos + 10 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+5] = -((short) (_data[iDataPos + 12] & 0xff | (_data[iDataPos + 12 + 1] & 0xff) << 8) + iY);
						// The triangles p0,p1,p2 and p0,p3,p2 cover the quad when the four corners
						// run around its edge.
						_vertex[0][vertexi+6] = (short) (_data[iDataPos + 2] & 0xff | (_data[iDataPos + 2 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+7] = -((short) (_data[iDataPos + 4] & 0xff | (_data[iDataPos + 4 + 1] & 0xff) << 8) + iY);
						_vertex[0][vertexi+8] = (short) (_data[iDataPos + 14] & 0xff | (_data[iDataPos + 14 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+9] = -((short) (_data[iDataPos + 16] & 0xff | (_data[iDataPos + 16 + 1] & 0xff) << 8) + iY);
						_vertex[0][vertexi+10] = (short) (_data[iDataPos + 10] & 0xff | (_data[iDataPos + 10 + 1] & 0xff) << 8) + iX;
						_vertex[0][vertexi+11] = -((short) (_data[iDataPos + 12] & 0xff | (_data[iDataPos + 12 + 1] & 0xff) << 8) + iY);
						vertexi += 12;

						// Each UV is a pixel position divided by the texture size, paired with the
						// corners in the same order.
						_coord[0][uvi] = (float) (short) (_data[iDataPos + 18] & 0xff | (_data[iDataPos + 18 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+1] = (float) (short) (_data[iDataPos + 20] & 0xff | (_data[iDataPos + 20 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+2] = (float) (short) (_data[iDataPos + 22] & 0xff | (_data[iDataPos + 22 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+3] = (float) (short) (_data[iDataPos + 24] & 0xff | (_data[iDataPos + 24 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+4] = (float) (short) (_data[iDataPos + 26] & 0xff | (_data[iDataPos + 26 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+5] = (float) (short) (_data[iDataPos + 28] & 0xff | (_data[iDataPos + 28 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+6] = (float) (short) (_data[iDataPos + 18] & 0xff | (_data[iDataPos + 18 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+7] = (float) (short) (_data[iDataPos + 20] & 0xff | (_data[iDataPos + 20 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+8] = (float) (short) (_data[iDataPos + 30] & 0xff | (_data[iDataPos + 30 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+9] = (float) (short) (_data[iDataPos + 32] & 0xff | (_data[iDataPos + 32 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						_coord[0][uvi+10] = (float) (short) (_data[iDataPos + 26] & 0xff | (_data[iDataPos + 26 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetWidth();
						_coord[0][uvi+11] = (float) (short) (_data[iDataPos + 28] & 0xff | (_data[iDataPos + 28 + 1] & 0xff) << 8)
								/ bmp[iI + ___i].GetHeight();
						uvi += 12;

						if (vertexi >= 81 * 3)
						{
							DrawImageFlash(gl, 0, vertexi);
							vertexi = 0;
							uvi = 0;
						}

						iDataPos += pReq.iDataOffset;
					}
					break;
				}

				case 2:	// map
				{
					// work[1] is the map number, work[2] the layer, and work[3]/work[4] the pixel
					// scroll.
					if (pMapData[pReq.work[1]] == null)
					{
						RPG_Map_Setup(0, pReq.work[1]);
					}
					int iI = ImageIndex[pReq.acttype]
							+ iMapDataImageNo[pReq.work[1]][pReq.work[2]];

					if (bmp[iI].GetImage() == -1) {
						RPG_Map_SetImage(0, pReq.work[1]);
					}

					int mapX, mapY;

					// first visible chip
					mapX = (pReq.work[3] - iMapOffsetX) / 32;
					mapY = pReq.work[4] / 32;

					// E.g. scroll x 100 with iMapOffsetX 0: column 3 is drawn first and starts at
					// x = -4, since 3 * 32 = 96.
					iX = -(pReq.work[3] % 32);
					iY = -(pReq.work[4] % 32);

					int iMap = pReq.work[1]; //map No
					int iLayer = pReq.work[2]; //layer order

					iX -= iMapOffsetX;

					int tex;

					tex = bmp[iI].GetImage();

					// The texture is bound without a flush, because any pending textured batch was
					// flushed at the acttype change.
					if (iBindID != tex) {
						gl.glBindTexture(GL10.GL_TEXTURE_2D,
								tex);
						iBindID = tex;
					}

					// Draw types 1 and 2 draw the layer's whole image, with full 0..1 UVs, at its
					// stored chip position minus the scroll instead of drawing chips.
					if (iMapDataDrawType[iMap][iLayer] == 1) {
						int dx = iMapDataDrawX[iMap][iLayer]
								* 32 - pReq.work[3];
						iY = iMapDataDrawY[iMap][iLayer]
								* 32 - pReq.work[4];

						DrawImage(gl,
								dx,
								iY,
								bmp[iI].GetWidth(),
								bmp[iI].GetHeight(),
								0.0f,
								0.0f,
								1.0f,
								1.0f, true);

						break;
					}
					else if (iMapDataDrawType[iMap][iLayer] == 2) { // image drawn twice side by side
						int dx = iMapDataDrawX[iMap][iLayer]
								* 32 - pReq.work[3];
						iY = iMapDataDrawY[iMap][iLayer]
								* 32 - pReq.work[4];

						DrawImage(gl,
								dx,
								iY,
								bmp[iI].GetWidth(),
								bmp[iI].GetHeight(),
								0.0f,
								0.0f,
								1.0f,
								1.0f, true);

						dx += bmp[iI].GetWidth();
						DrawImage(gl,
								dx,
								iY,
								bmp[iI].GetWidth(),
								bmp[iI].GetHeight(),
								0.0f,
								0.0f,
								1.0f,
								1.0f, true);

						break;
					}

					// mapchip type: one 32x32 quad per chip
					int _vertexi = 0;
					int _uvi = 0;
					float _xx = 32.0f;
					float _yy = 32.0f;

					// _xx and _yy both become 1 / GetWidth() and _ww/_hh twice that, so each
					// chip's UVs are inset by one texel and shrunk by two; on a 256-wide texture a
					// chip spans 30/256 rather than 32/256.
					_xx = _xx
							/ bmp[iI].GetWidth() / _xx;
					_yy = _yy
							/ bmp[iI].GetWidth() / _yy;
					float _ww = _xx * 2.0f;
					float _hh = _yy * 2.0f;

					// At most 14 rows and iMapClipChipWidth columns are drawn, clipped to the
					// map's size in chips.
					for (int _j2 = 0; _j2 < 14
							&& _j2 + mapY < iMapDataY[iMap]; _j2++) {
						// Cell index _a = column + row * map width; the layer holds 2 bytes per
						// cell (chip column and row) and the status area holds 1 byte.
						int _a = mapX + (mapY + _j2) * iMapDataX[iMap];
						int data = iMapDataPosLayer[iMap][iLayer] + (_a << 1);
						int status = iMapDataPosStatus[iMap] + _a;
						int dx = iX;
						for (int _j3 = 0; _j3 < iMapClipChipWidth
								&& _j3 + mapX < iMapDataX[iMap]; _j3++) {
							int iStat = pMapData[iMap][status] & 0xff;
							boolean effe = false; // flipped chip

							// Layer 0 tests status bit 0x02, layer 1 bit 0x04, and so on.
							if (((2 << iLayer) & iStat) != 0) {
								effe = true;
							}

							// Shifting by 5 multiplies the chip column and row by 32 to give pixel
							// offsets in the image.
							int imgX = (pMapData[iMap][data + 0] & 0xff) << 5;
							int imgY = (pMapData[iMap][data + 1] & 0xff) << 5;

							boolean draw = false;

							// With iMapDataTrans 0, the chip at image position (0,0) counts as
							// empty and is not drawn.
							if (iMapDataTrans[iMap] == 0) {
								if (imgX != 0 || imgY != 0) {
									draw = true;
								}
							} else {
								draw = true;
							}

							if (draw) {
								float _left = (float) imgX
										/ bmp[iI].GetWidth();
								float _top = (float) imgY
										/ bmp[iI].GetHeight();
								float _right = 32.0f
										/ bmp[iI].GetWidth();
								float _bottom = 32.0f
										/ bmp[iI].GetHeight();

								_left += _xx;
								_top += _yy;
								_right -= _ww;
								_bottom -= _hh;

								if (effe == false)
								{
									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -(iY + 32);

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -(iY + 32);

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -(iY + 32);
								}
								else
								{
									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -(iY + 32);

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -(iY + 32);

									_vertex[0][_vertexi++] = dx + 32;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -iY;

									_vertex[0][_vertexi++] = dx;
									_vertex[0][_vertexi++] = -(iY + 32);
								}
								_coord[0][_uvi++] = _left;
								_coord[0][_uvi++] = _top;
								_coord[0][_uvi++] = _left;
								_coord[0][_uvi++] = _top + _bottom;
								_coord[0][_uvi++] = _left + _right;
								_coord[0][_uvi++] = _top + _bottom;
								_coord[0][_uvi++] = _left;
								_coord[0][_uvi++] = _top;
								_coord[0][_uvi++] = _left + _right;
								_coord[0][_uvi++] = _top;
								_coord[0][_uvi++] = _left + _right;
								_coord[0][_uvi++] = _top + _bottom;

								// Uses the same 243-float threshold as sprites, but with the map's
								// own counters.
								if (_vertexi >= 81 * 3) {
									DrawImageFlash(gl, 0, _vertexi);
									_vertexi = 0;
									_uvi = 0;
								}
							}
							dx += 32;

							data += 2;
							status++;
						}
						iY += 32;
					}

					// The map flushes its leftover quads here, so none of its quads remain pending
					// for the next request.
					if (_vertexi > 0) {
						DrawImageFlash(gl, 0, _vertexi);
					}
					break;
				}

				case 131:
					break;

				case 130:
				{
					i2: {
					}
					// work[3] is the length and work[4] the start within pBinaryData[work[0]]; a
					// length of 0 draws nothing.
					int iLen = pReq.work[3];
					int iStart = pReq.work[4];
					if (iLen > 0) {
						iObjR = (pReq.pal & 0xff0000) >> 16; //R
						iObjG = (pReq.pal & 0xff00) >> 8; //G
						iObjB = pReq.pal & 0xff; //B
						if (0xff != iAlp) {
							iAlp = 0xff;
							gl.glColor4f(1f, 1f, 1f, 1f);
						}
						// Text is batched by colour, so a new colour first flushes the queued text
						// and then calls SetColor.
						if (iColR != iObjR
								|| iColG != iObjG
								|| iColB != iObjB) {
							DrawStringImageFlash(gl);
							SetColor(gl, iObjR, iObjG, iObjB, 1f);
							iColR = iObjR;
							iColG = iObjG;
							iColB = iObjB;
						}

						DrawStringImageSJIS(
								gl,
								pBinaryData[pReq.work[0]], iLen,
								iStart, pReq.x + iDrawXOffset, pReq.y + iDrawYOffset, iLen);
					}
					break;
				}

				case 128:
					// Scene text draws only when work[2] is positive; buffer work[0] gives the
					// bytes and iSceneTextCounter the length, starting at work[1].
					if (pReq.work[2] > 0) {
						iObjR = (pReq.pal & 0xff0000) >> 16;
						iObjG = (pReq.pal & 0xff00) >> 8;
						iObjB = pReq.pal & 0xff;
						if (0xff != iAlp) {
							iAlp = 0xff;
							gl.glColor4f(1f, 1f, 1f, 1f);
						}

						if (iColR != iObjR
								|| iColG != iObjG
								|| iColB != iObjB) {
							DrawStringImageFlash(gl);
							SetColor(gl, iObjR, iObjG, iObjB, 1f);
							iColR = iObjR;
							iColG = iObjG;
							iColB = iObjB;
						}

						DrawStringImageSJIS(
								gl,
								cSceneTextBuf[pReq.work[0]],
								iSceneTextCounter[pReq.work[0]],
								pReq.work[1], pReq.x + iDrawXOffset, pReq.y + iDrawYOffset,
								iSceneTextCounter[pReq.work[0]]);
					}
					break;

				default:
					// Any bit of 0xff00 set with bit 0x200 clear draws a rectangle coloured by pal
					// (0x336699 gives R 0x33, G 0x66, B 0x99); bit 0x100 selects filled over
					// outline.
					if ((pReq.acttype & 0xff00) != 0) {
						iObjR = (pReq.pal & 0xff0000) >> 16; //R
						iObjG = (pReq.pal & 0xff00) >> 8; //G
						iObjB = pReq.pal & 0xff; //B
						if ((pReq.acttype & 0x200) == 0) {
							// rectangle
							int dx = pReq.x + pReq.offsetx + iDrawXOffset;
							int dy = pReq.y + pReq.offsety + iDrawYOffset;

							// A zero or negative size, or an iAlpha of 0, draws nothing.
							if (pReq.imgw>0 && pReq.imgh>0 && pReq.iAlpha !=0)
							{
								if (0xff != iAlp) {
									iAlp = 0xff;
									gl.glColor4f(1f, 1f, 1f, 1f);
								}

								iBindID = -1;

								SetColor(gl, (iObjR << 16) + (iObjG << 8) + iObjB, pReq.iAlpha);

								switch (pReq.img) {
								default:
									if ((pReq.acttype & 0x100) != 0)
										DrawFillRect(gl,
												dx,
												dy,
												pReq.imgw, pReq.imgh);
									else
										DrawRect(gl,
												dx,
												dy,
												pReq.imgw, pReq.imgh);

									break;
								}
							}
						}
					}
					break;

				}

			}
			// Whatever the last kind left pending is flushed, and the default white colour and
			// alpha blending are put back for the next frame.
			switch (iProc) {

			case 13: // エフェクト
			case 3: // スプライト
				if (vertexi > 0) {
					DrawImageFlash(gl, 0, vertexi);
				}
				if (0xff != iAlp) {
					gl.glColor4f(1f, 1f, 1f, 1f);
				}
				if (iEf != 0) {
					gl.glBlendFunc(GL10.GL_SRC_ALPHA,
							GL10.GL_ONE_MINUS_SRC_ALPHA);
				}

				break;
			case 128: // 文字
			case 130:
				DrawStringImageFlash(gl);

				SetColor(gl, 255, 255, 255, 1f);

				break;
			}
		}
	}
}
