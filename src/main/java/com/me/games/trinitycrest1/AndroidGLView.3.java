/*
 * Plays effect and sprite actions frame by frame on one shared ObjReq object (objExec), reading
 * little-endian headers from packed byte arrays. It also holds the sprite, binary, sound, texture
 * and scene-text caches and the ConfigData byte array used for settings and saves.
 * Effect_ActionSet or Sprite_ActionSet must run before the matching ActionRun, because the run
 * methods advance the counters and addresses the set methods initialise; the getters then read the
 * results back. Sprite data is loaded into pSprite on first use and released by nulling entries.
 * Scene text is built per window as bytes, tracking a byte counter and a character count
 * separately.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;
import javax.microedition.khronos.opengles.GL10;

//OpenGL用
public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Passed to loadTexture in Sprite_SetImage; it starts null, so any texture load made before it
	 * is assigned receives null.
	 */
	GL10 _gl = null;	//ブラシ
	/**
	 * Holds int-truncated millisecond differences; SaveData_SaveSystem adds the time since
	 * iStartTime and then moves iStartTime forward, so each interval is counted once.
	 */
	static int iPlayTime;			//プレイ時間
	static int iStartTime;		//プレイ時間の計測開始時刻

    //動作オブジェクト（全体で１つ）
    static ObjReq objExec;                      //動作オブジェクト

	//スプライト関係
    static byte[] pSpriteBuf;					//活動スプライトバッファ
    /**
     * -1 means no buffer is registered; every release method resets this together with pSpriteBuf.
     */
    static int iSpriteBufNo;					//活動スプライトバッファ登録番号
    /**
     * Indexed [projNo][dataNo]; Sprite_ReleaseALL walks 13 projects and Sprite_Release clears 85
     * entries each, so the arrays must be at least that large.
     */
    public static byte[][][] pSprite;			//スプライトデータ管理配列

    //バイナリデータ
    public static byte[][] pBinaryData;			//バイナリ管理配列
    
    //効果音
    soundData sdd = null;						//効果音データ

	//エフェクト関係
    static byte[] pEffect;						//エフェクトデータ

    //テクスチャ
    private static AndroidGLTexture[] bmp;
	
    //テキストバッファ
    public static char[][] cSceneText;
    /**
     * Bytes written per window (one or two per character), used as the next write position; 32
     * windows matches the loop in SceneTextBufRelease.
     */
    static int[] iSceneTextCounter =
		new int[32];
    /**
     * Characters per window, independent of width: one full-width character adds 2 to the counter
     * but 1 here.
     */
    static int[] iSceneTextLength =
		new int[32];
    /**
     * SceneTextBufClear zeroes 400 bytes, so each window buffer must be at least that long.
     */
    static byte[][] cSceneTextBuf;	//各ウィンドウ最大200文字で２バイトなので400バイト
    
	//全体データ部
    static byte ConfigData[] =
    		new byte [25280];
    
    /**
     * Sprite images use kind projNo + 3, so ImageIndex[projNo + 3] + dataNo selects one texture
     * slot in bmp.
     */
    static int ImageIndex[] =					//画像種別ごとのテクスチャ開始番号
			new int [16];
    
    /**
     * Does nothing when objExec is null. The effect record header is four little-endian 16-bit
     * values (frame stride, parts count, frame count, loop flag). After it, both the action and
     * frame addresses point at the first frame; for example, bytes 0x10, 0x00 at offset 0 give
     * iDataOffset 16.
     */
    public void Effect_ActionSet(int iDummy,int dataNo)
    {
    	if (objExec != null){
	        objExec.iSprActionNo = dataNo;
	        objExec.iSprAdrAction = GetPack_Pos(0, pEffect, dataNo, 0);
	        // The short cast sign-extends, so a stored value above 0x7FFF becomes negative; a
	        // frame count at or below zero ends the action at once.
	        objExec.iDataOffset = (short)(((pEffect[objExec.iSprAdrAction + 0]) & 0xFF) | (((pEffect[objExec.iSprAdrAction + 0 + 1]) & 0xFF) << 8));
	        objExec.iSprActionPartsMax = (short)(((pEffect[objExec.iSprAdrAction + 2]) & 0xFF) | (((pEffect[objExec.iSprAdrAction + 2 + 1]) & 0xFF) << 8));
	        objExec.iSprActionFrameMax = (short)(((pEffect[objExec.iSprAdrAction + 4]) & 0xFF) | (((pEffect[objExec.iSprAdrAction + 4 + 1]) & 0xFF) << 8));
	        objExec.iSprActionLoop = (short)(((pEffect[objExec.iSprAdrAction + 6]) & 0xFF) | (((pEffect[objExec.iSprAdrAction + 6 + 1]) & 0xFF) << 8));
	
	        objExec.iSprAdrAction += 8;
	        objExec.iSprAdrFrame = objExec.iSprAdrAction;
	
	        objExec.iSprActionEnd = 0;
	        objExec.iSprActionLoopCnt  = 0;		//アクションループ回数
	        objExec.iSprActionFrame = 0;		//フレーム位置
	        if (objExec.iSprActionFrameMax <= 0){
	        	objExec.iSprActionEnd = 1;
	        }
    	}
    }

    /**
     * Each call advances one frame; the frame address moves iDataOffset * iSprActionPartsMax
     * bytes. On reaching iSprActionFrameMax, the action stops if the loop flag is 0; otherwise it
     * rewinds to the first frame and counts a loop.
     */
    public void Effect_ActionRun(int iDummy)
    {
    	if (objExec != null){
	        if (objExec.iSprActionEnd == 0){
	        	//ここから動作
	        	//フレーム位置更新
	        	objExec.iSprActionFrame++;
	        	if (objExec.iSprActionFrame >= objExec.iSprActionFrameMax){
	        		//最終コマへ
	        		if (objExec.iSprActionLoop == 0){
	        			//ループしない
	        			objExec.iSprActionEnd = 1;
	        		} else {
	        			//ループする
	        			//フレーム位置
	        			objExec.iSprActionFrame = 0;
	        			objExec.iSprAdrFrame = objExec.iSprAdrAction;
	        			objExec.iSprActionLoopCnt++;
	        		}
	        	} else {
	        		// Example: stride 16 and 3 parts move the frame address 48 bytes per frame.
	        		objExec.iSprAdrFrame += objExec.iDataOffset * objExec.iSprActionPartsMax;
	        	}
	        }
    	}
    }

    /**
     * Unlike Set and Run, these getters do not check objExec for null and will throw if none is
     * set.
     */
    public int Effect_GetDataPos(int iDummy){
    	return objExec.iSprAdrFrame;
    }
    public int Effect_ActionEnd(int iDummy){
    	return objExec.iSprActionEnd;
    }
    
    public int Effect_GetLoopCount(int iDummy){
    	return objExec.iSprActionLoopCnt;
    }
    
    //---------------------------
    //スプライト
    //---------------------------
    //初期化
    public void Sprite_Init(int iDummy){
    }
    
    //ロード
    public void Sprite_Setup(int iDummy,int projNo,int dataNo){
    	//スプライトデータを読み込む
    	if (pSprite[projNo][dataNo] == null){
    		// Loaded only while the slot is empty, so repeated setup calls for a resident sprite
    		// read nothing.
    		pSprite[projNo][dataNo] = GetPack_File(0, "spr" + InttoString(2, projNo), dataNo);
    	}
    }
    
    public void Sprite_Release(int iDummy,int projNo){
    	//スプライトデータを開放する
    	for (int i = 0;i < 85;i++){
    		pSprite[projNo][i] = null;
    	}
    }
    public void Sprite_ReleaseOne(int iDummy,int projNo, int dataNo){
    	//スプライトデータを開放する
    	pSprite[projNo][dataNo] = null;
    }
    public void Sprite_ReleaseALL(int iDummy){
    	//スプライトデータをすべて開放する
    	for (int i = 0;i < 13;i++){
    		Sprite_Release(0, i);
    	}
    	//使用中のものをクリアする
    	pSpriteBuf = null;
    	iSpriteBufNo = -1;
    }
    
    //イメージのロード
    public void Sprite_SetImage(int iDummy,int projNo,int dataNo){
    	//スプライトデータを読み込む
    	int imageNo = ImageIndex[projNo + 3] + dataNo;
    	// A value of -1 from GetImage is treated as not yet loaded; only then is the container
    	// file read.
    	if (bmp[imageNo].GetImage() == -1){
    		//画像読み込み
            //コンテナオフセット読み込み
            int _packNo = dataNo >> 3;
            // Each container holds 8 images, and its name appends the pack number; for example,
            // dataNo 19 gives pack 2, entry 3.
            int _dataNo = dataNo & 0x07;
    		byte[] work = ReadData_ResBin(0, "spr" + InttoString(2,projNo) + InttoString(2, _packNo));
            //コンテナディレクトリ数取得
            int dataCount = work[0] & 0xFF;
            // The container starts with a 16-bit little-endian entry count.
            dataCount += (work[1] & 0xFF) << 8;
            
            //マスタディレクトリから該当データのオフセットを取得
            //データ位置
            int pos = (_dataNo << 3) + 2;
            int dataPos = work[pos] & 0xFF;
            dataPos |= (work[pos + 1] & 0xFF) << 8;
            dataPos |= (work[pos + 2] & 0xFF) << 16;
            dataPos |= (work[pos + 3] & 0xFF) << 24;
            //データ長
            int dataSize = work[pos + 4] & 0xFF;
            dataSize |= (work[pos + 5] & 0xFF) << 8;
            dataSize |= (work[pos + 6] & 0xFF) << 16;
            // Offsets are relative to the end of the directory: with 5 entries and dataPos 100,
            // data starts at 5*8+2+100 = 142, and the texture skips the first 32 bytes of it.
            dataSize |= (work[pos + 7] & 0xFF) << 24;
            
            //該当データのオフセットを取得

   			pos = (dataCount << 3) + 2 + dataPos;
   			//テクスチャ読み込み（先頭32バイトを除く）
   			bmp[imageNo].loadTexture(_gl,work,pos + 32,dataSize - 32,true);
    	}
    }
    /**
     * Clears all images of kind projNo + 3 and drops the active sprite buffer.
     */
    public void Sprite_ReleaseImage(int iDummy,int projNo){
    	//スプライト画像を開放する
    	ReleaseImage(0, projNo + 3);
    	pSpriteBuf = null;
    	iSpriteBufNo = -1;
    }
    /**
     * Releases images of kind projNo + 3 from offset onward and drops the active sprite buffer.
     */
    public void Sprite_ReleaseImageOffset(int iDummy,int projNo, int offset){
    	//スプライト画像を指定位置以降開放する
    	ReleaseImageOffset(0, projNo + 3,offset);
    	pSpriteBuf = null;
    	iSpriteBufNo = -1;
    }
    

  //スプライト処理
    //スプライトのセット
    public void Sprite_SpriteSet(int iDummy,int projNo,int dataNo){
    	// Records the project and data numbers that Sprite_ActionSet and Sprite_ActionRun index
    	// with; skipped when objExec is null.
    	if (objExec != null){
	        //スプライトバッファに登録
	        objExec.iSprProjNo = projNo;
	        objExec.iSprDataNo = dataNo;
	        //スプライトのロード
	        Sprite_Setup(0, projNo, dataNo);
    	}
    }
    
    //アクションのセット
    public void Sprite_ActionSet(int iDummy,int actionNo){
    	if (objExec != null){
	        // Reloads the sprite if it was released after Sprite_SpriteSet.
	        if (pSprite[objExec.iSprProjNo][objExec.iSprDataNo] == null){
	        	Sprite_Setup(0, objExec.iSprProjNo, objExec.iSprDataNo);
	        }
	        // The action header is 10 bytes: an unsigned frame count byte, a loop flag byte, then
	        // four signed 16-bit values for initial X/Y speed and X/Y acceleration.
	        objExec.iSprAdrAction = GetPack_Pos(0, pSprite[objExec.iSprProjNo][objExec.iSprDataNo], (int)actionNo, 0);
	
	        objExec.iSprActionNo = actionNo;
	        objExec.iSprActionFrameMax = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 0] & 0xFF;						//アクションフレームの数
	        objExec.iSprActionLoop = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 1] & 0xFF;						//ループするかどうか
	        objExec.iSprActionX = (short)(((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 2]) & 0xFF) | (((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 2 + 1]) & 0xFF) << 8));
	        objExec.iSprActionY = (short)(((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 4]) & 0xFF) | (((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 4 + 1]) & 0xFF) << 8));
	        objExec.iSprActionXSpeedAdd = (short)(((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 6]) & 0xFF) | (((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 6 + 1]) & 0xFF) << 8));
	        objExec.iSprActionYSpeedAdd = (short)(((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 8]) & 0xFF) | (((pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrAction + 8 + 1]) & 0xFF) << 8));
	
	        objExec.iSprAdrAction += 10;	//アクションコマ位置
	
	        // With zero frames, only the end flag is set; the counters and motion fields keep
	        // their previous values.
	        if (objExec.iSprActionFrameMax <= 0){
	            objExec.iSprActionEnd = 1;
	        } else {
		        objExec.iSprActionLoopCnt = 0;		//アクションループ回数
		        objExec.iSprActionFrame = 0;		//フレーム位置
		        objExec.iSprActionFrameWait = 0;	//ウェイト
		        objExec.iSprActionFrameCnt = 0;		//フレームカウント位置
		        objExec.iSprActionEnd = 0;
		        objExec.iSprActionXBase = 0;
		        objExec.iSprActionYBase = 0;
		        // Speeds restart from the header's initial values; the base offsets accumulate
		        // from zero.
		        objExec.iSprActionXSpeed = objExec.iSprActionX;
		        objExec.iSprActionYSpeed = objExec.iSprActionY;
		
		        //パーツのフレームセット
		        objExec.iSprAdrFrame = GetPack_Pos(0,pSprite[objExec.iSprProjNo][objExec.iSprDataNo], 0,objExec.iSprAdrAction);
		        // Each frame record begins with a parts-count byte and a wait byte, followed by
		        // part data.
		        objExec.iSprActionPartsMax = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame] & 0xFF;
		        objExec.iSprActionFrameWait = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame + 1] & 0xFF;
		        objExec.iSprAdrFrame += 2;	//データのスタート位置
	        }
	    }
    }

    //アクションの実行
    public void Sprite_ActionRun(int iDummy){
    	// There is no null check on objExec. Each call either applies motion and increments the
    	// frame counter, or, once the counter exceeds the wait, switches frame. With wait 2,
    	// counts 0, 1 and 2 move, and the fourth call switches, so each frame lasts wait + 2
    	// calls.
    	if (objExec.iSprActionEnd == 0){
	        //ここから動作
	        //フレーム位置更新
	        if (objExec.iSprActionFrameCnt > objExec.iSprActionFrameWait ){
	        	//ループカウンタリセット
	        	objExec.iSprActionFrameCnt = 0;
	
	        	//フレーム位置更新
	        	objExec.iSprActionFrame++;
	
	        	//最終コマへ?
	        	if (objExec.iSprActionFrame >= objExec.iSprActionFrameMax ){
	        		//ループ?	
	        		if (objExec.iSprActionLoop == 0){
	        			 //停止
	        			objExec.iSprActionEnd = 1;
	        			// Returning here leaves the frame index equal to the frame count and the
	        			// address on the last frame.
	        			return;
	        		} else {
	        			 //ループする
	        			//フレーム更新
	        			objExec.iSprActionFrame = 0;
	        			// On a loop, motion restarts from the initial speeds, as in
	        			// Sprite_ActionSet.
	        			objExec.iSprActionXBase = 0;
	        			objExec.iSprActionYBase = 0;
	        			objExec.iSprActionXSpeed = objExec.iSprActionX;
	        			objExec.iSprActionYSpeed = objExec.iSprActionY;
	
	        		    //ループフラグ
	       				objExec.iSprActionLoopCnt++;		//アクションループ回数
	       			}
	        	}
                                
	        	//スプライトが無い場合はここで進める（不整合を起こさないため）
	        	if (pSprite[objExec.iSprProjNo][objExec.iSprDataNo] == null){
	                //スプライトのロード
	                Sprite_Setup(0,objExec.iSprProjNo, objExec.iSprDataNo);
	            }

	            //フレーム位置更新
	            objExec.iSprAdrFrame = GetPack_Pos(0,pSprite[objExec.iSprProjNo][objExec.iSprDataNo], objExec.iSprActionFrame, objExec.iSprAdrAction);
	            // Reads the new frame's parts count and wait byte, as Sprite_ActionSet does for
	            // frame 0.
	            objExec.iSprActionPartsMax = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame] & 0xFF;
	            objExec.iSprActionFrameWait = pSprite[objExec.iSprProjNo][objExec.iSprDataNo][objExec.iSprAdrFrame + 1] & 0xFF;
	            objExec.iSprAdrFrame += 2;	//データのスタート位置
	
	        } else {
	        	//移動補正
	        	objExec.iSprActionXBase += objExec.iSprActionXSpeed / 128;
	        	objExec.iSprActionYBase += objExec.iSprActionYSpeed / 128;
	        	objExec.iSprActionXSpeed += objExec.iSprActionXSpeedAdd;
	        	objExec.iSprActionYSpeed += objExec.iSprActionYSpeedAdd;

	            //フレームカウント更新
	            objExec.iSprActionFrameCnt++;
	        }
        }
    }

    public int Sprite_ActionEnd(int iDummy){
    	return objExec.iSprActionEnd;
    }
    public int Sprite_ActionLoopCnt(int iDummy){
    	return objExec.iSprActionLoopCnt;
    }
    
    
  //効果音読み込み
    public void Sound_Setup(int iDummy)
    {
    	// The sound holder is created once and reused; the loop then loads 32 effects numbered 1
    	// to 32.
    	if (sdd == null){
    		sdd = new soundData();
    	}
    	for (int i =0;i < 32;i++){
    		sdd.load(this.getContext(),"se_"+ InttoString(2, i + 1));
    	}
    }

    
  //バイナリ読み込み
    public void Bin_Setup(int iDummy){
    	// Copies each packed entry of the "binary" resource into pBinaryData unless that slot is
    	// filled. The entry count must fit the array; Bin_Release clears 30 slots.
    	byte[] buf = ReadData_ResBin(0,"binary");
    	int count = GetPack_Count(0,buf, 0);
    	for (int i = 0;i < count;i++){
    		if (pBinaryData[i] == null){
    			pBinaryData[i] = GetPack_Binary(0,buf, i);
    		}
    	}
    }
    public void Bin_Release(int iDummy){
    	for (int i = 0;i < 30;i++){
    		pBinaryData[i] = null;
    	}
    }
    
  //---------------------------
  //    テキストウィンドウ 操作
  //---------------------------

    //テキストバッファにテキストセット
    public void SceneTextAppend(int iDummy,int no, int iData){
        // A zero high byte stores one byte; otherwise the high byte comes first. For example,
        // 0x82A0 writes 0x82, 0xA0 and a zero terminator. The next append overwrites that
        // terminator, so writes must stay within the buffer.
        if ((iData & 0xFF00) == 0){
            //半角カナ

            //バッファにセット
            cSceneTextBuf[no][iSceneTextCounter[no]] = (byte)(iData & 0xFF);	//L byte
            cSceneTextBuf[no][iSceneTextCounter[no]+1] = 0;	//終端
            iSceneTextCounter[no]++;
        } else {
            //全角

            //バッファにセット
            cSceneTextBuf[no][iSceneTextCounter[no]] = (byte)((iData >> 8) & 0xFF);	//H byte
            cSceneTextBuf[no][iSceneTextCounter[no]+1] = (byte)(iData & 0xFF);			//L byte
            //終端
            cSceneTextBuf[no][iSceneTextCounter[no]+2] = 0;
            iSceneTextCounter[no] += 2;
        }
        iSceneTextLength[no]++;
    }
    /**
     * Drops the window's cSceneText entry and stores in objExec.work[2] the characters added since
     * the count held in work[1]; for example, length 12 and work[1] 5 give 7.
     */
    public void SceneTextFlash(int iDummy,int no){
        //そのウィンドウを開放
        cSceneText[no] = null;
        objExec.work[2] = iSceneTextLength[no] - objExec.work[1];
    }
    //バッファクリア
    public void SceneTextBufClear(int iDummy,int no){
        //バッファ初期化
        //カウンタ
        iSceneTextCounter[no] = 0;
        //文字長さ
        iSceneTextLength[no] = 0;
        for (int j = 0;j < 400;j++){
            cSceneTextBuf[no][j] = 0;
        }
    }
    //バッファ開放
    public void SceneTextBufRelease(int iDummy){
	    // Nulls all 32 windows; SceneTextBufClear then fails on a released window until its buffer
	    // is allocated again.
	    for (int i = 0;i < 32;i++){
	        cSceneText[i] = null;
	        cSceneTextBuf[i] = null;
	    }
    }
    //数値を文字列にして出力（文字数を返す）
    //文字出力
    public int SceneTextAppendNum(int iDummy,int buf,int num){
        // Divides by 100000 down to 1, skipping leading zeros until the first nonzero digit sets
        // ret; for example, 1205 appends '1', '2', '0', '5' and returns 4. The loop breaks after
        // the units digit. num is expected below 1000000.
        int keta = 100000;
        int cnt = 0;
        boolean ret = false;
        if (num != 0){
            for (int i = 0; i < 7;i++){
                int work = num / keta;
                num %= keta;
                if (work != 0 || ret == true){
                    int iData = work + 0x30;
		            SceneTextAppend(0,buf,iData);
		            ret = true;
		            cnt++;
                }
                keta = keta / 10;
                if (keta == 0) break;
            }
        } else {
	            // Zero appends '0', but cnt stays 0, so the return value is 0.
	            int iData = '0';
	            SceneTextAppend(0,buf,iData);
        }
        SceneTextFlash(0,buf);
        return cnt;
    }

    //文字判定
    public boolean Check2Byte(int iData){
        //半角カタカナも２バイトにした。
	     if (iData < 32 || (iData >= 128 && iData <= 160) || iData >= 224){
	            // True for codes below 32, from 128 to 160, and from 224 up; for example, 65 gives
	            // false and 150 gives true.
	            return true;
	    }
        
        //２バイトが存在しない文字
        return false;
    }

    //半角カタカナ
    public boolean CheckHalfKana(int iData){
        // The inclusive range 32 to 223, which covers ASCII printables and 161–223 alike.
        if (iData >= 32 && iData <= 223){
            return true;
        }
        return false;
    }
    
    //音量を設定（0-3で巡回）
    void VolumeSet(int iDummy,int add){
        // ConfigData[64] holds a volume of 0–3 that wraps: 3 + 1 becomes 0, and 0 - 1 becomes 3.
        // ChangeVolume is then called with the stored value in place.
        int val = ConfigData[64];
        val += add;
        if (val < 0){
            val = 3;
        } else if (val > 3){
            val = 0;
        }
        ConfigData[64] = (byte)val;
        ChangeVolume(0);
    }


    //振動を設定
    void VibSet(int iDummy,int sw){
        // The flag is inverted: ConfigData[66] stores 1 for off and 0 for on.
        if (sw == 0){//振動Off
            ConfigData[66] = (byte)1;
        } else {//振動On
            ConfigData[66] = (byte)0;
            SceneVib(0,3);				//確認用
        }
    }
    
  //バイナリスプライト
    public TCB BinarySprite(int iDummy,int tp,int op,int binno,int page,int row,int x,int y){
        // Reads columns 0–2 of the given page and row from table binno, then fills a task made by
        // _TaskMake(52, tp) in slots 2–8 with those values, the position, the next type and flip
        // 0. Unlike TableSprite, slot 9 is left unset.
        int pno = Table_GetValue(0,pBinaryData[binno], page, row, 0);
        int cno = Table_GetValue(0,pBinaryData[binno], page, row, 1);
        int ano = Table_GetValue(0,pBinaryData[binno], page, row, 2);
        TCB t = _TaskMake(52,tp);
        t._work[1] = 0;
        t._work[2] = pno;
        t._work[3] = cno;
        t._work[4] = ano;
        t._work[5] = x;
        t._work[6] = y;
        t._work[7] = op;			//次のオブジェクトのタイプ
        t._work[8] = 0;			//FlipX
        return t;
    }
    
  //テーブルスプライト
    public TCB TableSpriteBase(int iDummy,int tp,int op,int binno,int page,int row,int x,int y,int flag, int objflag){
        // Same layout as BinarySprite, except slot 8 takes flag and slot 9 takes objflag.
        int pno = Table_GetValue(0,pBinaryData[binno], page, row, 0);
        int cno = Table_GetValue(0,pBinaryData[binno], page, row, 1);
        int ano = Table_GetValue(0,pBinaryData[binno], page, row, 2);
        TCB t = _TaskMake(52,tp);
        t._work[1] = 0;
        t._work[2] = pno;
        t._work[3] = cno;
        t._work[4] = ano;
        t._work[5] = x;
        t._work[6] = y;
        t._work[7] = op;			//次のオブジェクトのタイプ
        t._work[8] = flag;		//Flip
        t._work[9] = objflag;
        return t;
    }
    public TCB TableSprite(int iDummy,int tp,int op,int binno,int page,int row,int x,int y){
        // Passes 0 for both flag and objflag, so slot 9 is written as 0.
        TCB t = TableSpriteBase(0,tp,op,binno,page,row,x,y,0,0);
        return t;
    }
    
    //セーブデータチェック
    public int SaveData_Check(int iDummy,int no){
        //セーブが存在するかチェック
        int iPos = no * 25 + 255;
        // Save slots are 25 bytes apart, with the flag at 255 + no*25 (slot 2 at 305); the byte is
        // returned sign-extended.
        return ConfigData[iPos];
    }
    //セーブデータチェックオール
    public int SaveData_CheckAll(int iDummy){
        //各セーブ領域の有無をビットで返す
        int ret = 0;
        // Sets bit i for each of slots 0–2 that has its flag; for example, slots 0 and 2 give 5.
        for (int i = 0;i < 3;i++){
            if (SaveData_Check(0,i) != 0){
                ret |= 1 << i;
            }
        }
        return ret;
    }
    //システムセーブ
    public void SaveData_SaveSystem(int iDummy,int no){
        // The slot base is no*25: the flag sits at +255 and the 4-byte little-endian play time at
        // +276. For slot 1, that is byte 280 and bytes 301–304.
        int iSaveSize = no * 25;
        int iTime = (int)java.lang.System.currentTimeMillis();
        //プレイ時間
        int iSTime = iStartTime;
        //セーブフラグON
        ConfigData[iSaveSize + 255] = 1;
        //プレイ時間のセット
        iPlayTime += iTime - iSTime;
        // Little-endian, low byte first; for example, 0x00012345 stores 0x45, 0x23, 0x01, 0x00.
        ConfigData[iSaveSize + 276] = (byte)(iPlayTime & 0xFF);
        ConfigData[iSaveSize + 276 + 1] = (byte)((iPlayTime >> 8) & 0xFF);
        ConfigData[iSaveSize + 276 + 2] = (byte)((iPlayTime >> 16) & 0xFF);
        ConfigData[iSaveSize + 276 + 3] = (byte)((iPlayTime >> 24) & 0xFF);
        // Moving the start mark prevents the next save from adding this interval again.
        iStartTime = iTime;
        //セーブ行う
        _FILESaveLen(0,1280);
    }
    
}
