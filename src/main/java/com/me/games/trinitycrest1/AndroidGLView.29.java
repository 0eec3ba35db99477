/*
 * Draws 2D graphics through OpenGL ES client-side arrays: colored lines and rectangles, single
 * textured quads, and text built from a glyph table whose glyphs sit on up to three texture pages,
 * plus helpers for app files, raw resources, direct buffers and opening a browser. Callers pass
 * screen coordinates with Y pointing down, and every draw negates Y into GL space. Text is queued
 * rather than drawn at once: DrawStringImageSJIS appends two triangles per glyph to a page's
 * _vertex/_coord arrays and bumps iTextCount, and the flush methods then copy them into that
 * page's FloatBuffers, bind the page texture and draw. SetTextImage must run before any glyph
 * lookup, because lookups read TextData.
 */
package com.me.games.trinitycrest1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	// 画像取得インデックス 
	static int [] ImageIndex= 
	{
		0,0,0,0,
		0,0,0,0,
		0,0,0,0,
		0,0,0,0,
	};
	/**
	 * Static, so all instances share it; the text code reads texture handles from it with
	 * GetImage(), and SetTextImage treats -1 as not yet loaded.
	 */
	private static AndroidGLTexture[] bmp;

    
	/**
	 * Kept so SetTextImage can load textures without a GL argument; it must be set before that
	 * call.
	 */
	GL10 _gl = null;						// ＧＬ
	/**
	 * Holds the texture last bound by the text flush methods so they can skip rebinding; -1 means
	 * none. It stays accurate only if other texture binds also update it.
	 */
	int	iBindID = -1;						// 画像バインドＩＤ
	
	/**
	 * One array per text page, two floats per vertex. Page 0 doubles as scratch space for
	 * DrawLine, DrawRect, DrawFillRect and the single-quad DrawImage, which overwrite its first
	 * floats, so flush queued page-0 glyphs before calling them.
	 */
	float [][] _vertex= new float[3][];		//頂点座標
	float [][] _coord= new float[3][];		//テクスチャ座標
	float [][] _color= new float[3][];		//色設定

	FloatBuffer [] _vertexBuffer= new FloatBuffer[3];	// 頂点のバッファ 
	FloatBuffer [] _coordBuffer= new FloatBuffer[3];	// テクスチャ座標のバッファ
	FloatBuffer [] _colorBuffer= new FloatBuffer[3];	// 色設定
	
	/**
	 * Floats queued per page. It grows by 12 per glyph (six vertices) and the flush methods reset
	 * it to 0.
	 */
	int	[] iTextCount= new int[3];					// diplay string count

	
	public void SetColor(GL10 gl,int r,int g,int b,float alp)
	{
		// A negative component works as a "keep current color" sentinel. Example: (255,128,0,1f)
		// sets the color to 1.0, about 0.502, 0.0.
		if(r>=0 &&
		   g>=0 &&
		   b>=0 ){
			gl.glColor4f((float) ((float)r/255), (float)((float)g/255), (float)((float)b/255), alp);
		}
	}

	
	//----------------------------------------------------------------------
	// 描画色設定
	//----------------------------------------------------------------------
	public void SetColor(GL10 gl,int col,int alp)
	{
		// Unpacks 0xRRGGBB. For example, col 0xFF8000 with alp 128 gives r 1.0, g about 0.502, b
		// 0.0 and a about 0.502.
		int	r = (col>>16)&0xff;
		int	g = (col>>8)&0xff;
		int	b = (col)&0xff;
		
		// Copies the same RGBA into all four vertex slots of _color[0] (16 floats), which the line
		// and rectangle draws feed as a color array. The GL current color is not changed.
		for(int i=0;i<4;i++){
			_color[0][i*4+0] = (float) ((float)r/255);
			_color[0][i*4+1] = (float) ((float)g/255);
			_color[0][i*4+2] = (float) ((float)b/255);
			_color[0][i*4+3] = (float) ((float)alp/255);
		}
	}
    
	//----------------------------------------------------------------------
	// ライン描画
	//----------------------------------------------------------------------
  public void DrawLine(GL10 gl,int x1,int y1,int x2,int y2)
  {
	  	_vertex[0][0]= x1;
	  	// Y is negated so the caller's downward screen Y maps onto GL's upward Y axis.
	  	_vertex[0][1]= -y1;
	  	_vertex[0][2]= x2;
	  	_vertex[0][3]= -y2;
	  	
		// put writes from the buffer's current position. Resetting the position to 0 lets the next
		// put overwrite from the start and lets GL read from the first float. The buffer must hold
		// the whole _vertex[0] array.
		_vertexBuffer[0].put(_vertex[0]);
		_vertexBuffer[0].position(0);

		_colorBuffer[0].put(_color[0]);
		_colorBuffer[0].position(0);
		
		// Texturing is turned off so only the color array shades the line, then turned back on,
		// because the other draws expect GL_TEXTURE_2D to be enabled.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		
		// The color array stays enabled after return; the textured DrawImage overloads disable it
		// again.
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);		// 頂点のポインタ 
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);		// 色のポインタ 

		// 指定したバッファの頂点座標に従って、グラフィックスを描画します。 
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
		gl.glEnable(GL10.GL_TEXTURE_2D);

  }

  //----------------------------------------------------------------------
  // 四角描画
  //----------------------------------------------------------------------
  public void DrawRect(GL10 gl,int x,int y,int width,int height)
  {
  	// Corners go top-left, bottom-left, top-right, bottom-right, which is the order a four-vertex
  	// triangle strip needs.
  	_vertex[0][0]= x;
  	_vertex[0][1]= -y;
  	_vertex[0][2]= x;
  	_vertex[0][3]= -(y+height);
  	_vertex[0][4]= x+width;
  	_vertex[0][5]= -y;
  	_vertex[0][6]= x+width;
  	_vertex[0][7]= -(y+height);
  	
		_vertexBuffer[0].put(_vertex[0]);
		_vertexBuffer[0].position(0);

		_colorBuffer[0].put(_color[0]);
		_colorBuffer[0].position(0);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);		// 頂点のポインタ 
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);		// 色のポインタ 

		// 指定したバッファの頂点座標に従って、グラフィックスを描画します。 
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		// Points are then drawn on the same four corners that the line loop joined in stored
		// order.
		gl.glDrawArrays(GL10.GL_POINTS, 0, 4);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);

  }

  //----------------------------------------------------------------------
  // 塗りつぶし四角描画
  //----------------------------------------------------------------------
  public void DrawFillRect(GL10 gl,int x,int y,int width,int height)
  {
  	_vertex[0][0]= x;
  	_vertex[0][1]= -y;
  	_vertex[0][2]= x;
  	_vertex[0][3]= -(y+height);
  	_vertex[0][4]= x+width;
  	_vertex[0][5]= -y;
  	_vertex[0][6]= x+width;
  	_vertex[0][7]= -(y+height);
  	
		_vertexBuffer[0].put(_vertex[0]);
		_vertexBuffer[0].position(0);

		_colorBuffer[0].put(_color[0]);
		_colorBuffer[0].position(0);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);		// 頂点のポインタ 
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffer[0]);		// 色のポインタ 

		// 指定したバッファの頂点座標に従って、グラフィックスを描画します。 
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glEnable(GL10.GL_TEXTURE_2D);

  }

  //----------------------------------------------------------------------
  // イメージ描画
  //----------------------------------------------------------------------
  public void DrawImage(GL10 gl,FloatBuffer vb,FloatBuffer cb,int count,int type)
  {
	  	// Draws count vertices from buffers the caller has filled, using whatever texture is
	  	// bound. The color array is disabled, so every vertex takes the current glColor4f value;
	  	// the caller picks the primitive type.
	  	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vb);			// 頂点のポインタ 
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, cb);	// テクスチャ座標のポインタ 
		
		gl.glDrawArrays(type, 0, count);
  }

  //----------------------------------------------------------------------
  // イメージ描画
  // bRev: 左右反転
  //----------------------------------------------------------------------
  public void DrawImage(GL10 gl,int x,int y,int width,int height,float ux,float uy,float uw,float uh,boolean bRev)
  {
	  	_vertex[0][0]= x;
  		_vertex[0][1]= -y;
  		_vertex[0][2]= x;
  		_vertex[0][3]= -(y+height);
  		_vertex[0][4]= x+width;
  		_vertex[0][5]= -y;
  		_vertex[0][6]= x+width;
  		_vertex[0][7]= -(y+height);
  	
	  	// With bRev the U values swap sides to mirror the image horizontally: ux 0.25 and uw 0.25
	  	// give the left edge U 0.5 and the right edge U 0.25. V is the same in both cases.
	  	if(!bRev){
	  		_coord[0][0]= ux;
	  		_coord[0][1]= uy;
	  		_coord[0][2]= ux;
	  		_coord[0][3]= uy+uh;
	  		_coord[0][4]= ux+uw;
	  		_coord[0][5]= uy;
	  		_coord[0][6]= ux+uw;
	  		_coord[0][7]= uy+uh;
	  	}
	  	else{
	  		_coord[0][0]= ux+uw;
	  		_coord[0][1]= uy;
	  		_coord[0][2]= ux+uw;
	  		_coord[0][3]= uy+uh;
	  		_coord[0][4]= ux;
	  		_coord[0][5]= uy;
	  		_coord[0][6]= ux;
	  		_coord[0][7]= uy+uh;
	  	}
	  	
	  	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		_vertexBuffer[0].put(_vertex[0]);
		_vertexBuffer[0].position(0);

		_coordBuffer[0].put(_coord[0]);
		_coordBuffer[0].position(0);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer[0]);			// 頂点のポインタ 
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _coordBuffer[0]);	// テクスチャ座標のポインタ 
		
		
    	// No texture is bound here; the one bound at call time is used.
    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }


  //----------------------------------------------------------------------
  // 文字イメージ描画
  // 
  //----------------------------------------------------------------------
  public void DrawStringImageSJIS(GL10 gl,byte [] sjis_data,int len,int idx,int x,int y,int drawlen)
  {	 
	  int		data,code=0;
	  boolean	b2byte = false;
	  int		BaseX = x;
	  int		sx,sy;
	  float		ix,iy;
	  int		index,page;
	  int		iImageNo;
	  int		iFontSize;
	  int		iRange;
	  float		fFontSize;

	  // The advance is fixed at 16 for full-width glyphs and 8 for half-width ones, and a newline
	  // moves down 16, whatever font size the table gives.
	  iRange = 16;
	  // フォントサイズ取得
	  iFontSize = GetTextData_FontSize(0);
	  // Glyph extent in texture units, taken from page 0's texture width and used for both U and V
	  // on every page. For example, font size 16 on a 256-wide texture gives 0.0625.
	  fFontSize = (float)iFontSize / bmp[ImageIndex[14]].GetWidth();
	  
	  // m runs from idx while it is below len and not above drawlen, so at most drawlen+1 bytes
	  // are consumed.
	  for(int m=0;m<len&&m<=drawlen&&(sjis_data.length>=(m));m++){
		  data = (int)((int)sjis_data[idx+m]&0xff);
		  // A 0x0a byte starts a new line at the starting x and drops any pending lead byte.
		  if(data == 0x0a){
			  x = BaseX;
			  y += iRange;
			  b2byte = false;continue;
		  }
		  
		  if(b2byte == false){
		  // A lead byte is stored in the high 8 bits and the loop waits for the next byte, so lead
		  // 0x82 then 0xA0 gives code 0x82A0. Single-byte codes are used as they are.
		  if(Check2Byte(data)){
			code = (int)(data&0xff)<<8;b2byte = true;continue;
		  }
		  code = data;
		  }
		  else{
			code |= data;
		  }
		  b2byte = false;
		  // A code missing from the table (index -1) draws nothing but still advances x.
		  index = GetTextImageIndex(0,code);
		  if(index>=0){
		  	// page
		  	page = (int)((short)((TextData[8+(index<<3)]&0xff)|
		  							 ((TextData[8+(index<<3)+1]&0xff)<<8)));
		  	
			// Entry i is 8 bytes at offset 6+i*8: a big-endian code, then little-endian signed
			// shorts for page, source x and source y. For example, entry 3 has its page at bytes
			// 32-33.
			iImageNo =(ImageIndex[14]+page);
			
			// source x pos
			ix = (float)((short)((TextData[8+2+(index<<3)]&0xff)|
			     		((TextData[8+2+(index<<3)+1]&0xff)<<8)));
			// Pixel offsets become texture coordinates by dividing by the page texture's own width
			// and height.
			ix /= bmp[iImageNo].GetWidth();

			// source y pos
			iy = (float)((short)((TextData[8+4+(index<<3)]&0xff)|
			     		((TextData[8+4+(index<<3)+1]&0xff)<<8)));
			iy /= bmp[iImageNo].GetHeight();
			
			
			// Each glyph is two triangles, (x,y)(x,y+s)(x+s,y+s) and (x,y)(x+s,y)(x+s,y+s),
			// written as 12 floats at the page's current count. The texture coordinates below
			// follow the same vertex order.
			sx = iTextCount[page];
			_vertex[page][sx++] = (int)x;
			_vertex[page][sx++] = -y;
			_vertex[page][sx++] = (int)x;
			_vertex[page][sx++] = -(y+iFontSize);
			
			_vertex[page][sx++] = (int)x+iFontSize;
			_vertex[page][sx++] = -(y+iFontSize);

			_vertex[page][sx++] = (int)x;
			_vertex[page][sx++] = -y;
			
			_vertex[page][sx++] = (int)x+iFontSize;
			_vertex[page][sx++] = -y;

			_vertex[page][sx++] = (int)x+iFontSize;
			_vertex[page][sx++] = -(y+iFontSize);

			// テクスチャ座標
			sy = iTextCount[page];
			_coord[page][sy++] = ix;
			_coord[page][sy++] = iy;

			_coord[page][sy++] = ix;
			_coord[page][sy++] = iy+fFontSize;

			_coord[page][sy++] = ix+fFontSize;
			_coord[page][sy++] = iy+fFontSize;

			_coord[page][sy++] = ix;
			_coord[page][sy++] = iy;
			
			_coord[page][sy++] = ix+fFontSize;
			_coord[page][sy++] = iy;
			_coord[page][sy++] = ix+fFontSize;
			_coord[page][sy++] = iy+fFontSize;
			
			// 格納数を進める
		  	iTextCount[page]+=12;
			
			// 240 floats is 20 glyphs. Reaching that draws and empties the page, so each page
			// array must hold at least 240 floats.
			if(iTextCount[page]>=(4*20*3)){
				// バッファが一杯なので描画して空にする
				DrawStringImageFlash(gl,page);
			}
		  }	

		  // Half-width advance applies when CheckHalfKana accepts the code.
		  if(CheckHalfKana(code)){
			  x+=(iRange/2);
		  }
		  else{
			  x+=(iRange);
		  }
	  }
  }

  //----------------------------------------------------------------------
  // 溜めた頂点をまとめて描画
  //----------------------------------------------------------------------
  public void DrawImageFlash(GL10 gl,int page,int icount)
  {
	  // Draws icount floats already placed in the page arrays, as icount>>1 vertices; for example,
	  // 24 floats from two SetVertex calls make 12 vertices. It uses whichever texture is bound
	  // and, unlike DrawStringImageFlash, neither binds a texture nor resets iTextCount.
	  if(icount<=0){return;}
	  	
		_vertexBuffer[page].put(_vertex[page]);
		_vertexBuffer[page].position(0);

		_coordBuffer[page].put(_coord[page]);
		_coordBuffer[page].position(0);

		DrawImage(gl,_vertexBuffer[page],_coordBuffer[page],(int)icount>>1,
				GL10.GL_TRIANGLES
				);
  }

  //----------------------------------------------------------------------
  // 文字列一括収集
  // 溜めた文字をまとめて描画
  //----------------------------------------------------------------------
  public void DrawStringImageFlash(GL10 gl,int page)
  {
	  int iImageNo;
	  int iHandle;
	  
	// テクスチャ環境設定
	gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	// GL_MODULATE is set even when nothing is queued, so the glyph texture is tinted by the
	// current glColor4f. The count is reset afterwards in every case.
	if(iTextCount[page]>0){
		// The page texture is bmp[ImageIndex[14]+page]; binding is skipped when its handle matches
		// iBindID.
		iImageNo =(ImageIndex[14]+page);
		iHandle = bmp[iImageNo].GetImage();
		// バインドＩＤ変更
		if(iBindID != iHandle){
			gl.glBindTexture(GL10.GL_TEXTURE_2D,iHandle);
			iBindID = iHandle;
		}
		
		_vertexBuffer[page].put(_vertex[page]);
		_vertexBuffer[page].position(0);

		_coordBuffer[page].put(_coord[page]);
		_coordBuffer[page].position(0);

		// The vertex count is floats/2: for example, 5 queued glyphs are 60 floats, 30 vertices
		// and 10 triangles.
		DrawImage(gl,_vertexBuffer[page],_coordBuffer[page],(int)iTextCount[page]>>1,
				GL10.GL_TRIANGLES
				);
  	}
		iTextCount[page]=0;
  }

  //----------------------------------------------------------------------
  // 文字列一括収集
  // 全ページの溜めた文字をまとめて描画
  //----------------------------------------------------------------------
  public void DrawStringImageFlash(GL10 gl)
  {
	  int p;
	  int iImageNo;
	  int iHandle;
	// テクスチャ環境設定
	gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	
	// Flushes pages 0 to 2 in order, each with its own texture, then zeroes all counts. Queued
	// text appears on screen only when this method or the per-page flush runs.
	for(p=0;p<3;p++){
		if(iTextCount[p]>0){
			iImageNo =(ImageIndex[14]+p);
			iHandle = bmp[iImageNo].GetImage();
			// バインドＩＤ変更
			if(iBindID != iHandle){
				gl.glBindTexture(GL10.GL_TEXTURE_2D,iHandle);
				iBindID = iHandle;
			}
			
			_vertexBuffer[p].put(_vertex[p]);
			_vertexBuffer[p].position(0);

			_coordBuffer[p].put(_coord[p]);
			_coordBuffer[p].position(0);

			DrawImage(gl,_vertexBuffer[p],_coordBuffer[p],(int)iTextCount[p]>>1,
					GL10.GL_TRIANGLES
					);
		}
	}
	 iTextCount[0]=0;
	 iTextCount[1]=0;
	 iTextCount[2]=0;
  }

  //----------------------------------------------------------------------
  //頂点座標設定
  //※戻り値：要素数
  //----------------------------------------------------------------------
  public int SetVertex(int vertex,int page,int idx,int x,int y,int w,int h,float u,float v,float uw,float vh)
  {
	  	// Writes the same two-triangle layout as a text glyph at float offset idx of the page
	  	// arrays, using u, v, uw and vh as texture coordinates. The caller adds the returned 12 to
	  	// its offset and passes the total to DrawImageFlash.
	  	int i=idx;

		// 頂点座標
		_vertex[page][i++] = x;
		_vertex[page][i++] = -y;
		
		_vertex[page][i++] = x;
		_vertex[page][i++] = -(y+h);

		_vertex[page][i++] = x+w;
		_vertex[page][i++] = -(y+h);
		
		_vertex[page][i++] = x;
		_vertex[page][i++] = -y;

		_vertex[page][i++] = x+w;
		_vertex[page][i++] = -y;
		_vertex[page][i++] = x+w;
		_vertex[page][i++] = -(y+h);

		// texture section
		i=idx;
		_coord[page][i++] = u;
		_coord[page][i++] = v;
		
		_coord[page][i++] = u;
		_coord[page][i++] = v+vh;
		
		_coord[page][i++] = u+uw;
		_coord[page][i++] = v+vh;

		_coord[page][i++] = u;
		_coord[page][i++] = v;

		_coord[page][i++] = u+uw;
		_coord[page][i++] = v;
		
		_coord[page][i++] = u+uw;
		_coord[page][i++] = v+vh;
		
		return 12;

  }

  //----------------------------------------------------------------------
  //文字コードからインデックスを二分探索
  //----------------------------------------------------------------------
  public int GetTextImageIndex(int vertex,int code)
  {
	   int start=0;
	   // Binary search over entries sorted by ascending code, from entry 0 up to the count in
	   // bytes 2-3. It returns the entry index, or -1 if the code is not found.
	   int end= (int)((short)((TextData[2]&0xff)|
	     				 ((TextData[3]&0xff)<<8)));
	   int middle;
	   int i,_code;
	 for(;start<=end;){
		middle = (start + end) / 2;
		// Codes are stored big-endian, while the header and the other entry fields are
		// little-endian.
		i= (int) ((TextData[6+(middle<<3)]&0xff)<<8);
		i |= (int)(TextData[6+(middle<<3)+1]&0xff);
		_code = (int)i;

		if (_code == code) {
			return middle;
		} else if (_code < code) {
			start = middle + 1;
		} else {
			end = middle - 1;
		}
	 }
	 return -1;
  }

  //----------------------------------------------------------------------
  //データ内容取得
  //----------------------------------------------------------------------
  public int GetTextData_Page(int vertex)
  {
	  // Header fields are little-endian signed 16-bit values at bytes 0, 2 and 4 (page count,
	  // entry count, font size); for example, bytes 0x10,0x00 at 4-5 give 16. SetTextImage must
	  // have loaded TextData first.
	  return (int)((short)((TextData[0]&0xff)|
			       ((TextData[1]&0xff)<<8)));
  }
  public int GetTextData_Length(int vertex)
  {
	  return (int)((short)((TextData[2]&0xff)|
			       ((TextData[3]&0xff)<<8)));
  }
  public int GetTextData_FontSize(int vertex)
  {
	  return (int)((short)((TextData[4]&0xff)|
			       ((TextData[5]&0xff)<<8)));
  }
	
  //----------------------------------------------------------------------
  //文字列参照用データ初期化
  //----------------------------------------------------------------------
  byte [] TextData = null;
  /**
   * Loads the glyph table once and keeps it, then loads each page's texture from resource
   * "textimage" plus InttoString(2,p) unless that page already has a handle. It needs _gl set, and
   * drawing supports at most 3 pages. Any exception makes it return false, and pages loaded before
   * the failure stay loaded.
   */
  public boolean SetTextImage(int vertex)
  {
		boolean		bFlag = false;
		int			p;
		byte []		pData = null;
		
		try{
			// データ読み込み
			if(TextData == null){
				TextData = ReadData_ResBin(0,"textimage");
			}
			
			pData = TextData;
			int pageMax= (int)((short)((pData[0]&0xff)|
			     		((pData[1]&0xff)<<8)));

			for(p=0;p<pageMax;p++){
				// イメージリソースから
				int iImageNo =(ImageIndex[14]+p);
				if(bmp[iImageNo].GetImage() == -1){
					pData = ReadData_ResBin(0,"textimage"+InttoString(2,p));
		  			// ロードテクスチャ!
					bmp[iImageNo].loadTexture(_gl,pData);
				}
			}
			bFlag = true;
		}catch(Exception e){
			// 失敗時は false を返す
		}
		
		return bFlag;
  }
  public void ReleaseTextImage()
  {
	    // Clears only the table and the flag; loaded textures keep their handles, so a later
	    // SetTextImage rereads the table but skips those pages.
	    bInitText = false;
		TextData = null;
  }
  
    boolean		bInitText= false;			// 文字列初期化

    boolean		bSkipRun=true;
    Intent iWebIntent = null;
    
  //----------------------------------------------------------------------
  // Web飛ばす機能
  //----------------------------------------------------------------------
  public void startBrowser(int No,String str)
  {
	    // Clears bSkipRun before launching. The view's context must be an Activity, or the cast
	    // throws ClassCastException.
	    bSkipRun = false;
		Uri uri = Uri.parse(str);
		if(iWebIntent != null){
			iWebIntent= null;
			//already intent
		}

		
		// Each call builds a new ACTION_VIEW intent; any earlier one is simply dropped.
		iWebIntent = new Intent(Intent.ACTION_VIEW, uri);
		Activity a = (Activity)this.getContext();
		a.startActivity(iWebIntent);
  }
  
  //----------------------------------------------------------------------
  //ファイル書き込みベース
  //----------------------------------------------------------------------
  private void writeDataFile(String filename,byte[] w)
  	throws Exception
  {
	OutputStream out = null;
	   try {
			// コンテキスト取得
			out = getContext().openFileOutput(filename,0x0002);
			out.write(w,0,w.length);
			out.close();
				
	   }catch(Exception e){
		 	if(out != null){
		 		try{
		 			out.close();
		 		}catch(Exception e2){
		 			
		 		}
		 	}
	   throw(e);
	   }
  }

  //----------------------------------------------------------------------
  //ファイル書き込みシーク位置指定
  //----------------------------------------------------------------------
  private void writeDataFile(String filename,byte[] w,int start,int size,int seek)
  	throws Exception
  {
	   // Clamps size to the bytes left after start: start 10, size 50 and w.length 40 give 30. A
	   // zero or negative size returns without opening the file.
	   if((start+size)>w.length){
		size = w.length-start;
	   }
	   if(size<=0){return;}
	   
	   RandomAccessFile	out = null;
	   String			fname;
	   int				i;
	   try {
			fname = "/data/data/com.me.games.trinitycrest1/files/";
			fname += filename;
			// "rw" creates the file if it is missing. Bytes are written one at a time from the
			// seek offset, overwriting existing data and extending the file if needed.
			out = new RandomAccessFile(fname,"rw");
			out.seek((long)seek);
			for(i=0;i<size;i++){
				out.writeByte(w[start+i]);
			}
			out.close();
	   }catch(Exception e){
		   	if(out != null){
		   		try{
		   			out.close();
		   		}catch(Exception e2){
		   			
		   		}
		   	}
			throw(e);
	   }

  }

  //----------------------------------------------------------------------
  //ファイル読み込みベース
  //----------------------------------------------------------------------
  private byte[] readDataFile(String filename)
  {
	  int 	newSize=0;
	  Context c=null;
	   InputStream in = null;
	   byte[] w= null;
	   try {
			// コンテキスト取得
			c = getContext();
			in = c.openFileInput(filename);
			// 内容の確認
	 		newSize = in.available();
	 		// サイズに応じて作成
	 		if(newSize>0){
		 		// The size comes from available() and is read in one call. An empty file returns
		 		// null, the same as a missing or unreadable one, since every exception is
		 		// swallowed.
		 		w= new byte[newSize];
				// 読み込み
		 		in.read(w);
	 		}
			in.close();
	   }catch(Exception e){
		   w= null;
		   if(in != null){
			   try{
				   in.close();
			   }catch(Exception e2){
			   }
		   }
	   }
	   return w;
  }
  
  //----------------------------------------------------------------------
  //rawリソース読み込み
  //----------------------------------------------------------------------
  private byte[]readDataRaw(String filename)
  	throws Exception
  {
		   InputStream 	in = null;
		   byte[]		w= null;
		   Resources	r=null;
		   Context		c=null;
		   int			newSize=0;
	   int ID=0;
	   try {
		   // The raw resource ID is looked up by name through ResourceMiner. Unlike readDataFile,
		   // errors are rethrown after the stream is closed, but an empty resource still returns
		   // null.
		   ID = Integer.parseInt(ResourceMiner.getInstance().getFieldValue("raw",filename).toString());
	   
			// コンテキスト取得
			c = getContext();
			// リソース取得
			r = c.getResources();
			// raw の取得
			in = r.openRawResource(ID);
			// 内容の確認
	 		newSize = in.available();
	 		// サイズに応じて作成
	 		if(newSize>0){
		 		w= new byte[newSize];
				// 読み込み
		 		in.read(w);
	 		}
			in.close();
	   }catch(Exception e){
		   if(in != null){
			   try{
				   in.close();
			   }catch(Exception e2){
				   // ignore
			   }
		   }
		   throw(e);
	   }
	   return w;
  }
   
  //----------------------------------------------------------------------
  //intbuffer
  //----------------------------------------------------------------------
  public IntBuffer makeIntBuffer(int[] vertices)
  {
	  	// A direct buffer in native byte order with 4 bytes per int (8 ints take 32 bytes). Its
	  	// position is left at 0 so GL reads from the first element.
	  	ByteBuffer byteBuffer = ByteBuffer
	  	.allocateDirect(vertices.length * 4);
	  	byteBuffer.order(ByteOrder.nativeOrder());
	  	IntBuffer ib = byteBuffer.asIntBuffer();
	  	ib.put(vertices);
	  	ib.position(0);

	  	return ib;
  }

  //----------------------------------------------------------------------
  //shortbuffer
  //----------------------------------------------------------------------
  public ShortBuffer makeShortBuffer(short[] vertices)
  {
	  	// Same as makeIntBuffer, with 2 bytes per short.
	  	ByteBuffer byteBuffer = ByteBuffer
	  	.allocateDirect(vertices.length * 2);
	  	byteBuffer.order(ByteOrder.nativeOrder());
	  	ShortBuffer ib = byteBuffer.asShortBuffer();
	  	ib.put(vertices);
	  	ib.position(0);

	  	return ib;
  }


  
}
