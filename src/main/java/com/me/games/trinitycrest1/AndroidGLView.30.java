/*
 * A GL surface view that serves as its own renderer. It offers helpers that build direct,
 * native-order float buffers for GL vertex data, a cached vibrator call, and an inner sound
 * player. The sound player gives each loaded sample a number in load order, starting at 0, and
 * play takes that number.
 */
package com.me.games.trinitycrest1;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	Context _context = null;
	Vibrator vibrator = null;


	public FloatBuffer makeFloatBuffer( float[] arr )
	{
	    // Four bytes per float; the buffer is direct and in native order so GL can read it without
	    // conversion.
	    ByteBuffer bb = ByteBuffer.allocateDirect( arr.length*4 );
	    bb.order( ByteOrder.nativeOrder() );
	    FloatBuffer fb = bb.asFloatBuffer();
	    fb.put( arr );
	    ((Buffer) fb).position( 0 );
	    return fb;
	}

	public FloatBuffer makeFloatBuffer( float[] arr , int _capaity)
	{
	    // The size comes from _capaity, not from arr, so spare room is left for later puts; if arr
	    // has more than _capaity elements, put throws BufferOverflowException.
	    ByteBuffer bb = ByteBuffer.allocateDirect( _capaity*4 );
	    bb.order( ByteOrder.nativeOrder() );
	    FloatBuffer fb = bb.asFloatBuffer();
	    fb.put( arr );
	    ((Buffer) fb).position( 0 );
	    return fb;
	}

	// Vibrator設定
	public void SetVibrator(int msec)
	{
		// Vibratorを取得
		if(vibrator == null)
		{
			// The service is fetched once and cached; the view's context must be an Activity or
			// this cast fails.
			vibrator = (Vibrator)((Activity)(this.getContext()  )).getSystemService(Context.VIBRATOR_SERVICE);
		}
		// 10msec以下は10msecするようにする
		if(msec < 10)msec = 10;
		vibrator.vibrate(msec);
	}

	public class soundData
	{
		public static final int SE_MAX = 40;

		private SoundPool soundPool = null;
        private HashMap<Integer, Integer> soundPoolMap = null;
        private int		sound_count = 0;
        private int		play_id = -1;
        private int		prio = 0;

        public soundData()
        {
        	sound_count = 0;
        }

        public void load(Context _context , String name)
        {
     	    try {
				// The value found for ("raw", name) is parsed as the resource id; any failure here
				// is only logged below and leaves sound_count unchanged.
				int ID = Integer.parseInt(ResourceMiner.getInstance().getFieldValue("raw",name).toString());
				// サウンドプールが作成されていなければ作成
				if(soundPool == null)
				{
					soundPool =
						new SoundPool(SE_MAX, AudioManager.STREAM_MUSIC, 100);
				}
				// サウンドマップが作成されていなければ作成
				if(soundPoolMap == null)
				{
			        soundPoolMap = new HashMap<Integer, Integer>();
				}
		        // サウンドプールにリソースとして読み込む
			    soundPoolMap .put(sound_count, soundPool.load(_context, ID,1));
			    sound_count++;
        	} catch (Exception e) {
    	    	System.out.println("soundPool[" +sound_count + "]:失敗=" + e);
        	}
        }

        public void dispose()
        {
        	// サウンドプールをリリース
        	soundPool.release();
        	soundPool = null;
	        soundPoolMap.clear();
	        soundPoolMap = null;
	        play_id = -1;
        }

        public void play(int no , float volume)
        {
        	if(soundPool != null)
        	{
        		// Stores the returned stream id; uses the same volume on both channels, priority
        		// 1, no loop and normal rate.
        		play_id = soundPool.play(soundPoolMap.get(no), volume, volume,  1,  0,  1.0f);
        	}
        }

        public void stop()
        {
        	if(soundPool != null)
        	{
        		if(play_id != -1) {
        			play_id = -1;
        		}
        	}
        }
	}

}
