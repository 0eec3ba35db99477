/*
 * Runs one pass of a linked-list task scheduler for this view. It first restarts music after a
 * resume and plays any requested sound effect. It then turns the raw state of five touch pointers
 * into press and hold flags and into scaled, offset coordinates. Next it walks the task list from
 * tcbHead, moves inactive nodes onto tcbStock, and calls Game with each ready task's md. Key
 * triggers are cleared after each pass, and setting bTaskRepeat makes the whole pass run again
 * within the same call.
 */
package com.me.games.trinitycrest1;

import android.opengl.GLSurfaceView;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer{

    static boolean bTaskRepeat = false; // タスクをもう一度繰り返したいならtrue
    static boolean bTaskSkip = false;   // それ以降のタスクの実行をスキップしたい場合はtrue
    /**
     * Starts at 0 on the first pass of each TaskRun call, so a task can tell when it is running in
     * a repeated pass.
     */
    static int iTaskLoop;                // この値が1以上ならタスクの繰り返し実行中

    static int iPlayBGMNo;
    static int iReqSENo;
    static boolean bResume = false;

    // 画面のキーを入力 ///////////////////////////////////////////////////////////////////////////////////////////
    static int iJoyTrig = 0;        // 押した瞬間のキートリガ情報
    static int iJoyPullTrig = 0;    // 離した瞬間のキートリガ情報
    static int iJoyWorkTrig = 0;    // 処理中用キートリガ情報
    static int iJoy1PushTrig = 0;   // 押した瞬間の1P用キートリガ情報

    /////////////////////////////////////////////////////////////////////////////////////
    // タッチ入力管理
    static int[] iTouchX = new int[5];
    static int[] iTouchY = new int[5];
    static int[] iTouchPushX = new int[5];
    static int[] iTouchPushY = new int[5];
    static int[] iTouchFlag = new int[5];
    boolean[] _TouchPush = new boolean[5];
    boolean[] _Touched = new boolean[5];
    int[] _TouchX = new int[5];
    int[] _TouchY = new int[5];

    float fScreenScal = 1.0f;               // 画面サイズの倍率
    static int iScreenOffsetX;              // 画面のXオフセット（ピクセル単位）。タッチ座標から差し引かれる。
    static int iScreenOffsetY;              // 画面のYオフセット（ピクセル単位）。

    static TCB tcbHead;
    static TCB tcbStock;
    static TCB tcbNow;
    static TCB tcbPrev;
    static ObjReq objExec;   // 実行中タスクのオブジェクト

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // タッチ入力を更新し、タスクリストを順に実行する
    public void TaskRun(){
        if(bResume){
            BgmPlay(0, iPlayBGMNo);
            bResume = false;
        }
        // -1 means no request, and the value is reset after playing, so each request sounds once.
        if(iReqSENo == -1){
            // 何もしない
        }else{
            SePlay(iReqSENo);
            iReqSENo = -1;
        }
        iTaskLoop = 0;
    do{
        // タッチ管理（ビット1: 押した瞬間、ビット2: タッチ中）
        for(int ii=0; ii<5; ii++){
            // Bit 1 is rebuilt from _TouchPush and that flag is then cleared, so a press shows in
            // one pass only, even when the pass repeats.
            iTouchFlag[ii] &= ~1;
            if(_TouchPush[ii]){
                iTouchFlag[ii] |= 1;
            }
            _TouchPush[ii] = false;
            iTouchFlag[ii] &= ~2;
            if(_Touched[ii]){
                iTouchFlag[ii] |= 2;
            }

            // -32000 marks an unused value; for example, with fScreenScal 1.5, a raw x of 100 and
            // iScreenOffsetX 20, the result is 150 - 20 = 130.
            if((iTouchFlag[ii] & 1) == 0){
                iTouchPushX[ii] = -32000;
                iTouchPushY[ii] = -32000;
            }else{
                iTouchPushX[ii] = (int)(fScreenScal * _TouchX[ii]);
                iTouchPushY[ii] = (int)(fScreenScal * _TouchY[ii]);
                iTouchPushX[ii] = (int)((float)iTouchPushX[ii] * 1.0f) - iScreenOffsetX;
                iTouchPushY[ii] = (int)((float)iTouchPushY[ii] * 1.0f) - iScreenOffsetY;
            }
            if((iTouchFlag[ii] & (1|2)) == 0){
                iTouchX[ii] = -32000;
                iTouchY[ii] = -32000;
            }else{
                iTouchX[ii] = (int)(fScreenScal * _TouchX[ii]);
                iTouchY[ii] = (int)(fScreenScal * _TouchY[ii]);
                iTouchX[ii] = (int)((float)iTouchX[ii] * 1.0f) - iScreenOffsetX;
                iTouchY[ii] = (int)((float)iTouchY[ii] * 1.0f) - iScreenOffsetY;
            }
        }

        // タスクメイン ///////////////////////////////////////////////////////////////////////////////////
        bTaskSkip = false;
        bTaskRepeat = false;
        // tcbHead is never run itself; it only keeps tcbPrev valid for unlinking the first real
        // task.
        tcbNow = tcbHead.next;  // 最初の呼び出し待ちのタスクから...
        tcbPrev = tcbHead;
        while( tcbNow != null ){
            // bTaskSkip中は、優先度グループ0x20000以外のタスクに来たら終了する
            int pp = (tcbNow.prio & 0xf0000);
            // Masking with 0xf0000 takes the priority group, so prio 0x21234 gives 0x20000 and
            // still runs after a skip request.
            if(bTaskSkip && pp != 0x20000){
                break;  // 以降のTaskは実行しない。
            }
            // tcbPrev does not advance here, so the node that followed the removed one is checked
            // next.
            if(!tcbNow.act){
                // タスクの開放
                tcbPrev.next = tcbNow.next;
                // タスク削除はstockに繋ぎ直す
                tcbNow.next = tcbStock; // stockの先頭を繋ぐ
                tcbStock = tcbNow;  // 詰め直し
                tcbNow = tcbPrev.next;  // 次のタスクへ
                continue;
            }
            // スキップ判定
            if(tcbNow.skip > 0){
                // A task with skip 3 sits out three passes and runs on the fourth.
                tcbNow.skip --; // スキップ中
            }else{
                // スキップ設定を戻したあとに、Task実行
                if(tcbNow.md != 0){   // mdが0なら実行しない
                    tcbNow.skip = 0;
                    objExec = tcbNow.obj;
                    Game(tcbNow.md); // 実行
                }
            }
            tcbPrev = tcbNow;
            tcbNow = tcbNow.next;   // 次のタスクへ
        }

        // Clearing these after each pass means a repeated pass sees no new key edges.
        iJoyTrig = 0;
        iJoyPullTrig = 0;
        iJoyWorkTrig = 0;
        iJoy1PushTrig = 0;

        iTaskLoop ++;
    }while(bTaskRepeat);    // タスクをもう一度繰り返したいならtrue
    }
}
