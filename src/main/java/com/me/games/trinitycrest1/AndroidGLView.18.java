/*
 * Plays out a battle spell as a chain of numbered steps, where the case number is md and every
 * step that advances writes the next case into tcbNow.md and zeroes tcbNow.lp. The caster's steps
 * (381 to 384, then 416) show the name and pose, read the spell's range and target columns, and
 * spawn one child task. That child uses 385 for a single target, 392 for one target at a time, 397
 * for all targets at once, or 405 for random draws. Each child lowers HP in iStatus[1], copies HP
 * into SceneValue, starts number and death displays, and ends by setting iPlayItemEnd to 1 and
 * calling _TKill. The caster waits for that flag before deducting the spell cost. Steps hold on
 * iSceneFlag bit 0x20, sprite flag bit 0x4000 and the static flags iPlayItemEnd and iSpecialEnd.
 */
package com.me.games.trinitycrest1;
import android.opengl.GLSurfaceView;
import java.util.Random;

public class AndroidGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * Only bit 0x20 is read here, and while it is set every waiting step stays in its current
	 * case.
	 */
	static int		iSceneFlag						= 0;
	/**
	 * Index 1 is read as table 15 with the spell row: column 3 range, 4 target side, 5 power, 6
	 * cost and 8 effect number. Index 0 table 4 gives HP display X and Y from row 12 onward.
	 */
	public static byte			pBinaryData[][];

	/**
	 * Must exist before step 406, which draws random targets from it.
	 */
	public static Random	rand;

//シーン管理変数
	static int		SceneValue[]		=	new int[128];							///シーンプログラム管理変数(ＶＡＬＵＥ）

	/**
	 * Slot count for the side used when _work[3] is nonzero; that side's sprite and status indices
	 * are slot+7, so 3 slots use indices 7 to 9.
	 */
	static int		iBtlEnCnt;
	/**
	 * Row 1 is lowered by damage and clamped at zero, and row 2 by spell cost. Row 7 maps a party
	 * slot to a status index and is negative for an empty slot.
	 */
	static int[][]	iStatus;

	/**
	 * The task being stepped; its _work array carries the spell's values between calls, because
	 * locals are lost whenever a case breaks.
	 */
	static TCB	tcbNow;

	/**
	 * Handshake between caster and child: 383 clears it when the child is spawned, the child's
	 * last step sets it to 1, and 384 polls it.
	 */
	static int iPlayItemEnd;
	/**
	 * Cleared just before each RPG_SpecialSet call; steps 391 and 411 go on only once it reads
	 * zero.
	 */
	static int iSpecialEnd;

	/**
	 * Indexed by battle sprite index; step 381 passes the caster's TP, OP, X and Y entries to
	 * RPG_PlayerSprite.
	 */
	static int iBattleSpriteX[];
	static int iBattleSpriteY[];
	static int iBattleSpriteTP[];
	static int iBattleSpriteOP[];
	/**
	 * Bit 0x4000 is the condition that steps 382, 389, 402 and 414 wait for before they move on.
	 */
	static int iBattleSpriteFlag[];

	/**
	 * For the caster, _work[1] indexes the sprite arrays, _work[2] the iStatus column, _work[10]
	 * the chosen target and _work[18] the spell row. Children receive these values in _work[0] to
	 * _work[3].
	 */
	public void RpgBattleMagic(int md)
	{
		int no;
		
		switch(md){
		case(381):								//魔法入口情報の保存
			//	プレイヤーのポーズ設定
			RPG_PlayerSprite(0,iBattleSpriteTP[tcbNow._work[1]],
								iBattleSpriteOP[tcbNow._work[1]],0,1,
								tcbNow._work[2]+30,tcbNow._work[1],tcbNow._work[2],iBattleSpriteX[tcbNow._work[1]],
								iBattleSpriteY[tcbNow._work[1]]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],false);
			_RPG_EFFECT(0, 461824, 262272,			//メッセージＥＦＦＥＣＴ
						10,
						RPG_Status_GetXPos(0,0,tcbNow._work[1]),
						RPG_Status_GetYPos(0,0,tcbNow._work[1]),1);

			// The string row is _work[18]-1, while the table lookups in 383 use _work[18] itself.
			Table_String(0,462592, 262357,
										12, 216, 16777215,6, 5, tcbNow._work[18]-1, 0);

			//	名前を表示するスプライトを発生させる
			RPG_BinarySprite(0,462592,
							262356,
							0,2,216,0,0);

			//	タスクモードをコール用からプレイヤーのデモ処理に変更する
			tcbNow.md = 382;
			tcbNow.lp = 0;

			break;

		case(382):
			// Needs both the scene flag clear and the caster sprite's 0x4000 bit set; until then
			// the case is entered again with nothing changed.
			if((iSceneFlag & 0x20)==0)
				if((iBattleSpriteFlag[tcbNow._work[1]] & 0x4000)!=0)
				{
					_TKilx(462592,462592);		/* 発生させた名前のスプライトを停止する */

					tcbNow.md = 383;
					tcbNow.lp = 0;
				}
			break;

		case(383):							//魔法パレットチェック
		{
			int res1;
			res1 = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[18],3));	//効果範囲
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[18],4));		//効果対象
			iPlayItemEnd = 0;
			// Every branch copies the spell row, target and caster index into the child's
			// _work[0..2]. Only the entry case differs, along with _work[3], which is 1 when the
			// target column is 0.
			switch(res1){
			case(0):		//１体単体   tcbNow._work[10]:対象 tcbNow._work[2]:状態
				if(no == 0){
					TCB	tcb;
				  	tcb = _TaskMake(385,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 1;	//味方が敵に魔法をかける場合
						tcb._work[5]				= 0;
				}
				else {
					TCB	tcb;
				  	tcb = _TaskMake(385,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 0;
						tcb._work[5]				= 0;
				}
				break;
			case(1):		//全体（１体ずつ）
				if(no == 0){
					TCB	tcb;
		  			tcb = _TaskMake(392,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 1;	//味方が敵に魔法をかける場合
						tcb._work[5]				= 0;
				}
				else {
					TCB	tcb;
		  			tcb = _TaskMake(392,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 0;
						tcb._work[5]				= 0;
				}
				break;
			case(2):		//全体（同時）
				if(no == 0){
					TCB	tcb;
		  			tcb = _TaskMake(397,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 1;	//味方が敵に魔法をかける場合
						tcb._work[5]				= 0;
				}
				else {
					TCB	tcb;
		  			tcb = _TaskMake(397,tcbNow.prio);
						tcb._work[0]				= tcbNow._work[18];
						tcb._work[1]				= tcbNow._work[10];
						tcb._work[2]				= tcbNow._work[2];
						tcb._work[3]				= 0;
						tcb._work[5]				= 0;
				}
				break;
			// Random resolution starts only for target column 0, and always with _work[3] set to
			// 1.
			case(3):		//ランダム
				if(no == 0){
					TCB	tcb;
		  			tcb = _TaskMake(405,tcbNow.prio);
					tcb._work[0]				= tcbNow._work[18];
					tcb._work[1]				= tcbNow._work[10];
					tcb._work[2]				= tcbNow._work[2];
					tcb._work[3]				= 1;
					tcb._work[5]				= 0;
				}
				break;
			default:
				break;
			}
			// The caster moves on to 384 at once and polls iPlayItemEnd there while the child
			// runs.
			tcbNow.md = 384;
			tcbNow.lp = 0;
			break;
		}
		case(384):
			if(iPlayItemEnd!=0){
				//	スキルの消費値を差し引く
				iStatus[2][tcbNow._work[2]] -= Table_GetValue(0,pBinaryData[1],15,tcbNow._work[18],6);
				//セーブ情報を書き換える
				SceneValue[tcbNow._work[1]+70] = iStatus[2][tcbNow._work[2]];
				// Stops the 16 task addresses from 462592, a wider range than the single address
				// stopped in 382.
				_TKilx(462592,462592+15);	//名前のスプライトを停止する
				tcbNow.md = 416;
				tcbNow.lp = 0;
			}
			break;
							//魔法シングルメインループ
		case(385):
			// Side 0 targets a party slot whose status index comes from iStatus[7]. The other side
			// uses slot+7 for both sprite and status, so slot 2 gives 9.
			if(tcbNow._work[3]==0){
				tcbNow._work[20]	= tcbNow._work[1];
				tcbNow._work[21]	= iStatus[7][tcbNow._work[1]];
			}
			else {
				tcbNow._work[20]	= tcbNow._work[1]+7;
				tcbNow._work[21]	= tcbNow._work[1]+7;
			}
			tcbNow._work[19]		= Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5);	//威力
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],8));
			
			_RPG_EFFECT(0, 461824, 262272,no,
							RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[1]),
							RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[1]),1);		//エフェクト作っている

			// Shakes only for positive power; with zero power the effect still plays, but 386
			// skips damage and goes to 390.
			if(tcbNow._work[19]>0)
				if(tcbNow._work[3]==0)
					_RPGBATTLE_BURU_PLAYER(0,tcbNow._work[20]);
				else
					_RPGBATTLE_BURU_ENEMY(0,tcbNow._work[20]);
			tcbNow.md = 386;
			tcbNow.lp = 0;
			break;
		case(386):
			if((iSceneFlag & 0x20)==0){			//ＳＴＯＰＭＥＳ

				if(tcbNow._work[19]>0){
					int	ten;
					no = tcbNow._work[21];
					if(tcbNow._work[3]==0)
					{			//味方側はダメージなし
						ten=0;
					}
					else
					{
						// Damage is computed only on the nonzero side and also passed to
						// RPG_BurstGage with the target's status index.
						ten=_RPG_CAL_SKILL_PARTY(0,tcbNow._work[2],no,tcbNow._work[0]);
						RPG_BurstGage(0,ten,no);
					}
					// Stops all 256 addresses from 461824 so the spell effect ends before the HIT
					// task is started at that base.
					_TKilx(461824,461824+255);
					{//ＨＩＴの表示
						TCB	tcb;
				  		tcb = _TaskMake(698,461824);
						tcb._work[0]			= 262336;
						tcb._work[1]			= RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[1]);
						tcb._work[2]			= RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[1]);
						tcb._work[3]			= 0;
						tcb._work[4]			= ten;
						tcb._work[5]			= 1000;	//ＨＩＴ１００タイマー
						tcb._work[6]			= 1;		//フォントのみ
						tcb._work[7]			= 1;		//味方のみ表示
						tcb._work[8]			= 0;		//表示する色情報
						tcb._work[9]			= 9;
					}
					// Subtract, then clamp: HP 30 hit for 45 becomes -15 and is stored as 0.
					iStatus[1][no]-=ten;
					if(iStatus[1][no]<0)iStatus[1][no] = 0;
					if(tcbNow._work[3]==0){
						int		x,y;

						x = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1]+12,0);
						y = Table_GetValue(0,pBinaryData[0],4,tcbNow._work[1]+12,1);

						// Each status index gets its own pair of task addresses, so index 3 uses
						// 467206.
						_RPG_HP_DRAW(0,no,467200+(no<<1),			// 発生させるタスクコールアドレス
								262336,1,										// 発生履歴を残すカウンタワークアドレス・敵のＨＰ表示？・表示ＣＧ指定？
								tcbNow._work[1]+65,1000,					// セーブワーク・表示タイマー
								0,x,y,											// スクロールＸＹ・表示Ｘ・表示Ｙ
								0,0,9);									// ブレンド処理・文字間隔・表示CG

						// Party HP is mirrored at SceneValue 65+slot and the other side's at
						// 83+slot.
						SceneValue[tcbNow._work[1]+65]	= iStatus[1][no];
					}
					else{				//ＨＰ情報のＳＶ領域
						SceneValue[tcbNow._work[1]+83]	= iStatus[1][no];
					}
					tcbNow.md = 387;
					tcbNow.lp = 0;
				}
				else{
					tcbNow.md = 390;
					tcbNow.lp = 0;
				}
			}
			break;
	//--------------------------------------------------------
		case(387):
			 _TLoop(10,388);
			break;
		case(388):					//ＨＰチェックし体力０だったら停止する
			no = tcbNow._work[21];
			// Also catches HP that 386 has already clamped to zero.
			if(iStatus[1][no]<=0){
				if(tcbNow._work[3]==0){
					_RPGBATTLE_DEATH_PLAYER(0,tcbNow._work[20]);
					// A fallen party member goes straight to 390, while an enemy passes through
					// 389 to wait for its sprite's 0x4000 bit.
					tcbNow.md = 390;
					tcbNow.lp = 0;
				}
				else{
					_RPGBATTLE_DEATH_ENEMY(0,no);
					tcbNow.md = 389;
					tcbNow.lp = 0;
				}
			}
			else{		//体力が０じゃなかった場合
					tcbNow.md = 390;
					tcbNow.lp = 0;
			}
			break;
		case(389):				//敵が倒れるまでタイミング待ちをする
			if((iBattleSpriteFlag[tcbNow._work[21]] & 0x4000)!=0){	//ＫＥＢＡ死んで動かなくなったのが判明する
				tcbNow.md = 390;
				tcbNow.lp = 0;
			}
			break;
		case(390):
			iSpecialEnd = 0;
			RPG_SpecialSet(0,461824,262336,tcbNow._work[20],tcbNow._work[21],0,1,tcbNow._work[0]);		//すぺしゃる発動
			tcbNow.md = 391;
			tcbNow.lp = 0;
			break;
		case(391):
			if(iSpecialEnd==0){
				// Signals the caster before the child ends itself.
				iPlayItemEnd = 1;	//全部の効果が終わった
				_TKill();
			}
			break;
							/* 魔法エフェクト全体（１体ずつ） */
		case(392):
			// The target count is 5 for side 0 and iBtlEnCnt otherwise; _work[1] walks the slots
			// from 0 to count-1.
			tcbNow._work[1] = 0;
			if(tcbNow._work[3]==0)tcbNow._work[18] = 5;
			else tcbNow._work[18] = iBtlEnCnt;
			tcbNow._work[19] = Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5);	//威力
			tcbNow.md = 393;
			tcbNow.lp = 0;
			// Calls Game with the new case at once, and the return skips everything after the
			// switch.
			Game(tcbNow.md);
			return;
		case(393):
			//対象を設定する
			if(tcbNow._work[3]==0){
				tcbNow._work[20]	= tcbNow._work[1];
				tcbNow._work[21]	= iStatus[7][tcbNow._work[1]];
			}
			else {
				tcbNow._work[20]	= tcbNow._work[1]+7;
				tcbNow._work[21]	= tcbNow._work[1]+7;
			}
			tcbNow.md = 394;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			return;
		// Empty party slots and targets that _RPGBATTLE_DEATH_CHECK reports as nonzero jump to 396
		// with no effect.
		case(394):
			//対象がいない・倒れている場合はスキップ
			if(tcbNow._work[3]==0){
				if(tcbNow._work[21]<0){
					tcbNow.md = 396;
					tcbNow.lp = 0;
					Game(tcbNow.md);
					return;
				}
			}
			else if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[21])!=0){
				tcbNow.md = 396;
				tcbNow.lp = 0;
				Game(tcbNow.md);
				return;
			}
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],8));
			_RPG_EFFECT(0, 461824, 262272,no,
						RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[1]),
						RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[1]),1);		//エフェクト作っている
			if(tcbNow._work[19]>0)
				if(tcbNow._work[3]==0)
					_RPGBATTLE_BURU_PLAYER(0,tcbNow._work[20]);
				else
					_RPGBATTLE_BURU_ENEMY(0,tcbNow._work[20]);
			tcbNow.md = 395;
			tcbNow.lp = 0;
			break;
		case(395):
			if((iSceneFlag & 0x20)==0){			//ＳＴＯＰＭＥＳ
				tcbNow.md = 396;
				tcbNow.lp = 0;
			}
			break;
		case(396):
			if((iSceneFlag & 0x20)==0){
				tcbNow._work[1]++;
				// After the last slot (for example when _work[1] reaches 5), control goes to 399,
				// which applies damage to every slot together; this loop only plays the effects.
				if(tcbNow._work[1]>=tcbNow._work[18]){
					tcbNow.md = 399;
					tcbNow.lp = 0;
					return;
				}
				tcbNow.md = 393;
				tcbNow.lp = 0;
				Game(tcbNow.md);
			}
			break;
							/* 魔法エフェクト全体（同時） */
		case(397):
		{
			int		loop;
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],8));
			if(tcbNow._work[3]==0)tcbNow._work[18] = 5;
			else tcbNow._work[18] = iBtlEnCnt;
			tcbNow._work[19] = Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5);	//威力
			// Plays one effect at 0,0 for the whole side instead of one effect per target.
			_RPG_EFFECT(0, 461824, 262272,no,0,0,1);		//エフェクト作っている
			if(tcbNow._work[19]>0){
				for(loop=0;loop<tcbNow._work[18];loop++)
				{
					if(tcbNow._work[3]==0){
						// Only living targets shake; on side 0 the check uses the status index
						// from iStatus[7].
						if(_RPGBATTLE_DEATH_CHECK(0,iStatus[7][loop])==0)_RPGBATTLE_BURU_PLAYER(0,loop);
					}
					else if(_RPGBATTLE_DEATH_CHECK(0,loop+7)==0)_RPGBATTLE_BURU_ENEMY(0,loop+7);
				}
			}
			tcbNow.md = 398;
			tcbNow.lp = 0;
			break;
		}
		case(398):
			if((iSceneFlag & 0x20)==0){
				tcbNow.md = 399;
				tcbNow.lp = 0;
			}
			break;
		case(399):
		{
			int		work		= 461824;
			int		temp		= 0;
			int		loop;
			_TKilx(work,work+255);		/* エフェクト停止する */
			tcbNow._work[19] = Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5);
			// With zero or negative power, damage and death checks are skipped and control goes to
			// 403.
			if(tcbNow._work[19]>0){
				for(loop=0;loop<tcbNow._work[18];loop++)
				{
					if(tcbNow._work[3]==0){
						tcbNow._work[20] = loop;
						tcbNow._work[21] = iStatus[7][loop];
					}
					else{
						tcbNow._work[20] = loop+7;
						tcbNow._work[21] = loop+7;
					}
					if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[21])==0){
						int	ten;
						if(tcbNow._work[3]==0)
						{			//味方側はダメージなし
							ten=0;
						}
						else
						{
							ten=_RPG_CAL_SKILL_PARTY(0,tcbNow._work[2],tcbNow._work[21],tcbNow._work[0]);
							RPG_BurstGage(0,ten,tcbNow._work[20]);
						}
						{
						TCB	tcb;
			  				// Number tasks sit four addresses apart by slot, so slot 2 is at
			  				// 461832.
			  				tcb = _TaskMake(698,(loop<<2)+work);	///必ず４ずつスクロールする
							tcb._work[0]			= 262336;
							tcb._work[1]			= RPG_Status_GetXPos(0,tcbNow._work[3],loop);
							tcb._work[2]			= RPG_Status_GetYPos(0,tcbNow._work[3],loop);
							tcb._work[3]			= 0;
							tcb._work[4]			= ten;
							tcb._work[5]			= 1000;
							tcb._work[6]			= 1;		//フォントのみ
							tcb._work[7]			= 1;
							tcb._work[8]			= 0;		//表示する色情報
							tcb._work[9]			= 9;
						}
						iStatus[1][tcbNow._work[21]]-=ten;
						if(iStatus[1][tcbNow._work[21]]<0)iStatus[1][tcbNow._work[21]] = 0;
						if(tcbNow._work[3]==0){
							int		x,y;

							x = Table_GetValue(0,pBinaryData[0],4,loop+12,0);
							y = Table_GetValue(0,pBinaryData[0],4,loop+12,1);

							_RPG_HP_DRAW(0,tcbNow._work[21],467200+(tcbNow._work[21]<<1),	// 発生させるタスクコールアドレス
									262336,1,								// 発生履歴を残すカウンタワークアドレス・敵のＨＰ表示？・表示ＣＧ指定？
									loop+65,1000,								// セーブワーク・表示タイマー
									0,x,y,									// スクロールＸＹ・表示Ｘ・表示Ｙ
									0,0,9);							// ブレンド処理・文字間隔・表示CG
							SceneValue[loop+65] = iStatus[1][tcbNow._work[21]];
						}
						else{
							SceneValue[loop+83] = iStatus[1][tcbNow._work[21]];
						}
						temp++;
					}
				}
				tcbNow.md = 400;
				tcbNow.lp = 0;
				break;
			}
			tcbNow.md = 403;
			tcbNow.lp = 0;
			break;
		}
		case(400):
			 _TLoop(10,401);
			break;
		case(401):				//体力０になった対象を倒す
		{
			int		flg=0;
			int		work;
			for(work=0;work<iBtlEnCnt;work++)
			{
				if(tcbNow._work[3]==0){
					no = iStatus[7][work];
				}
				else no = work+7;
				if(_RPGBATTLE_DEATH_CHECK(0,no)==0){
					if(iStatus[1][no]<=0){
						if(tcbNow._work[3]==0)
						{
							_RPGBATTLE_DEATH_PLAYER(0,work);
						}
						else
						{
							_RPGBATTLE_DEATH_ENEMY(0,no);
						}
						flg++;
					}
				}
			}
			// Only the nonzero side waits in 402 for fallen sprites. Party deaths, and turns where
			// nobody fell, go straight to 403.
			if((flg!=0) && tcbNow._work[3]!=0){
				tcbNow.md = 402;
				tcbNow.lp = 0;
			}
			else{
				tcbNow.md = 403;
				tcbNow.lp = 0;
			}
			break;
		}
		case(402):				//敵が全部倒れるまでタイミング待ちをする
			for(no=0;no<iBtlEnCnt;no++)
				if((iBattleSpriteFlag[no+7] & 0x4000)==0)return;
			tcbNow.md = 403;
			tcbNow.lp = 0;
			break;
		case(403):
		{
			int		loop;
			int		index;
			int		work		= 461824;
			iSpecialEnd = 0;
			// Each target gets its own RPG_SpecialSet base 15 addresses apart, so the third is at
			// 461854. Empty party slots are skipped but still advance the base.
			for(loop=0;loop<tcbNow._work[18];loop++)
			{
				if(tcbNow._work[3]==0){
					index = loop;
					no    = iStatus[7][loop];
				}
				else{
					index = loop+7;
					no    = loop+7;
				}
				if(no>=0){
					RPG_SpecialSet(0,work,262336,index,no,0,1,tcbNow._work[0]);		//すぺしゃる発動
				}
				work += 15;
			}
			tcbNow.md = 404;
			tcbNow.lp = 0;
			break;
		}
		case(404):
			iPlayItemEnd = 1;	//全部の効果が終わった
			_TKill();
			break;
				/* 魔法エフェクトランダムチェック */
		case(405):
			// Makes four random draws, and nothing stops the same target from being drawn more
			// than once.
			tcbNow._work[1] 		= 0;
			tcbNow._work[5]			= 0;
			tcbNow._work[18]		= 4;
			tcbNow._work[19] = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],5));
			tcbNow.md = 406;
			tcbNow.lp = 0;
			Game(tcbNow.md);
			break;
		case(406):
			{
				int		cnt=0;
				// -1 means no living target has been found yet.
				tcbNow._work[5]=-1;
				//生きている対象をランダムに選ぶ（最大５０回）
				while(cnt<50){
					cnt++;
					// Both draws are masked to 0..32767 first. For example, 300 gives 45, and 1000
					// gives 1000>>8 = 3; 45|3 = 47, and with iBtlEnCnt 4 that is 47%4 = 3.
					no  = (rand.nextInt() & 0x7fff) % 255;
					no |= ((((rand.nextInt() & 0x7fff) % 65280) >> 8) & 0xff);
					// iBtlEnCnt must be positive, or this modulo throws ArithmeticException.
					no  = no % iBtlEnCnt;
					if(tcbNow._work[3]==0){
						// A draw that hits an empty party slot still counts toward the 50 tries.
						if(iStatus[7][no]<0)continue;
						tcbNow._work[20]	= no;
						tcbNow._work[21]	= iStatus[7][no];
					}
					else{
						tcbNow._work[20]	= no+7;
						tcbNow._work[21]	= no+7;
					}
					if(_RPGBATTLE_DEATH_CHECK(0,tcbNow._work[21])==0){
						tcbNow._work[5] = no;
						break;
					}
				}
				// If no living target turns up in 50 tries, tcbNow.md stays 406.
				if(tcbNow._work[5]>=0){
					tcbNow.md = 407;
					tcbNow.lp = 0;
					Game(tcbNow.md);
				}
		 	} break;
		case(407):
		{
			int		tp;
			// Each drawn slot gets an 8-address block, so slot 3 gives 461352.
			tp = 461328 + (tcbNow._work[5]<<3);
			no = (Table_GetValue(0,pBinaryData[1],15,tcbNow._work[0],8));
			_RPG_EFFECT(0, tp, 262272,no,		//エフェクト作っている
							RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[5]),
							RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[5]),1);
			if(tcbNow._work[3]==0)
				_RPGBATTLE_BURU_PLAYER(0,tcbNow._work[21]);
			else
				_RPGBATTLE_BURU_ENEMY(0,tcbNow._work[21]);
			tcbNow.md = 408;
			tcbNow.lp = 0;
			} break;

		case(408):
		{
				int	ten,tp;
				tp = 461328 + (tcbNow._work[5]<<3);

				if(tcbNow._work[3]!=0)	ten=_RPG_CAL_SKILL_PARTY(0,tcbNow._work[2],tcbNow._work[21],tcbNow._work[0]);
				else ten=0;
				if(tcbNow._work[3]!=0)
				{ 
					RPG_BurstGage(0,ten,tcbNow._work[21]);		
				}
				{
				TCB	tcb;
		  			// The number task's address and its _work[0] both come from this draw's tp.
		  			tcb = _TaskMake(146,tp+10);
					tcb._work[0]			= tp+2;
					tcb._work[1]			= 262336;
					tcb._work[2]			= RPG_Status_GetXPos(0,tcbNow._work[3],tcbNow._work[5]);
					tcb._work[3]			= RPG_Status_GetYPos(0,tcbNow._work[3],tcbNow._work[5]);
					tcb._work[4]			= ten;
					tcb._work[5]			= 0;
					tcb._work[6]			= 1;
					tcb._work[7]			= 1;
					tcb._work[8]			= tcbNow._work[21];
					tcb._work[9]			= 9;

				}
				tcbNow.md = 409;
				tcbNow.lp = 0;
			break;
		}
		case(409):
			if((iSceneFlag&0x20)==0){
				tcbNow.md = 410;
				tcbNow.lp = 0;
			}
			break;
		case(410):
			iSpecialEnd = 0;
			RPG_SpecialSet(0,461824,262336,tcbNow._work[20],tcbNow._work[21],0,1,tcbNow._work[0]);		//すぺしゃる発動
			tcbNow.md = 411;
			tcbNow.lp = 0;
			break;
		case(411):
			if(iSpecialEnd==0){
				tcbNow._work[1]++;
				// After the fourth draw go to 412; otherwise 406 runs again at once for the next
				// draw.
				if(tcbNow._work[1]>=tcbNow._work[18]){
					tcbNow.md = 412;
					tcbNow.lp = 0;
					return;
				}
				tcbNow.md = 406;
				tcbNow.lp = 0;
				Game(tcbNow.md);
			}
			break;
		case(412):
			 _TLoop(20,413);
			break;
		case(413):				//体力０になった敵を倒す
			{
				int		flg=0;
				int		loop;
				// Checks only indices slot+7, because this path deals damage only on the nonzero
				// side.
				for(loop=0;loop<iBtlEnCnt;loop++)
				{
					no = loop+7;
					if(_RPGBATTLE_DEATH_CHECK(0,no)==0){
						if(iStatus[1][no]<=0){
							_RPGBATTLE_DEATH_ENEMY(0,no);
							flg++;
						}
					}
				}
				if(flg==0){
					tcbNow.md = 415;
					tcbNow.lp = 0;
				}
				else{
					tcbNow.md = 414;
					tcbNow.lp = 0;
				}
			}
			break;

		case(414):				//敵が全部倒れるまでタイミング待ちをする
			{
				int		loop;
				for(loop=0;loop<iBtlEnCnt;loop++)
				{
					no = loop;
					no += 7;
					if((iBattleSpriteFlag[no] & 0x4000)==0)return;
				}
				tcbNow.md = 415;
				tcbNow.lp = 0;
				// Returns once every sprite from index 7 has bit 0x4000 set; any sprite without it
				// keeps the task in 414.
				return;
			}
		case(415):
			iPlayItemEnd = 1;	//全部の効果が終わった
			_TKill();
			break;
		case(416):
			// Resets the caster's drawing and effects after the cost has been deducted, then moves
			// to 460.
			_RPGBATTLE_PLAYER_DRAW_INIT(0,tcbNow._work[1],tcbNow._work[2]);
			_RPGBATTLE_PLAYER_EFFECT_INIT(0,tcbNow._work[1],tcbNow._work[2],true);
			tcbNow.md = 460;
			tcbNow.lp = 0;
			break;
	 	default:break;
		}
		
		return;
	}

};
