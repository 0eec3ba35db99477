package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;

import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules battles rest on, on the game's data: character 0 at level 1 (attack 9, defence 5,
 * HP 41, critical 5 %), enemy 1 in status slot 7 (defence 2, attack 6, hit 100 %), special 1
 * (attack value 8). The game's random numbers are replaced by a fixed value.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {
	static final int[][] S = AndroidGLView.iStatus;
	AndroidGLView v;
	final Fixed roll = new Fixed();

	/** A random source whose every nextInt() gives the value last set. */
	static class Fixed extends Random {
		int value;

		@Override
		public int nextInt() {
			return value;
		}
	}

	@Before
	public void party() {
		GameDriver g = new GameDriver();
		for (int i = 0; i < 10 && AndroidGLView.pBinaryData[4] == null; i++) {
			g.frames(1);
		}
		v = g.view;
		S[9][0] = 1;
		S[0][7] = 1;
		S[5][0] = 0;
		S[5][7] = 0;
		S[6][0] = 0;
		for (int i = 0; i < 4; i++) {
			AndroidGLView.iRpgPutAccessorie[0][i] = 0;
		}
		v.RPG_Special_FrameClear(0, 0);
		v.RPG_Special_FrameClear(0, 7);
		AndroidGLView.rand = roll;
	}

	@After
	public void realRandom() {
		AndroidGLView.rand = new Random();
	}

	@Test
	public void damageIsAttackSquaredOverDefencePlusATenthAtRandomHalvedOnGuard() {
		// party: 9 * 9 / 2 = 40, plus (r % 40) / 10
		assertEquals(40, v._RPG_CAL_ATTACK_PARTY(0, 0, 7));
		roll.value = 39;
		assertEquals(43, v._RPG_CAL_ATTACK_PARTY(0, 0, 7));
		S[5][7] |= 0x100;
		roll.value = 0;
		assertEquals(20, v._RPG_CAL_ATTACK_PARTY(0, 0, 7));
		// enemy: 6 * 6 / 5 = 7, no random part at 10 or less; guarded 3
		assertEquals(7, v._RPG_CAL_ATTACK_ENEMY(0, 0, 7));
		S[5][0] |= 0x100;
		assertEquals(3, v._RPG_CAL_ATTACK_ENEMY(0, 0, 7));
		// special 1: its own attack value 8: 8 * 8 / 5 = 12, guarded 6
		S[5][0] = 0;
		assertEquals(12, v._RPG_CAL_SPECIAL_ENEMY(0, 0, 7, 1));
		// a blow fills the burst gauge by (damage * 128 / HP max) * 100, up to 5 << 7
		S[3][0] = 0;
		v.RPG_BurstGage(0, 1, 0);
		assertEquals(300, S[3][0]);
		v.RPG_BurstGage(0, 7, 0);
		assertEquals(640, S[3][0]);
	}

	@Test
	public void partyMissesAboutThreeInAHundredThenNotForTwoChecks() {
		roll.value = 9699;
		assertEquals(0, v._RPG_MISS_CHECK_PARTY(0, 0, 7));
		roll.value = 9700;
		assertEquals(1, v._RPG_MISS_CHECK_PARTY(0, 0, 7));
		assertEquals(0, v._RPG_MISS_CHECK_PARTY(0, 0, 7));
		assertEquals(0, v._RPG_MISS_CHECK_PARTY(0, 0, 7));
		assertEquals(1, v._RPG_MISS_CHECK_PARTY(0, 0, 7));
		// enemy 1 hits 100 %: every roll of 0..99 hits
		roll.value = 99;
		assertEquals(0, v._RPG_MISS_CHECK_ENEMY(0, 0, 7));
	}

	@Test
	public void criticalIsAPercentRollForDoubleDamage() {
		roll.value = 4;
		assertEquals(1, v._RPG_CAL_CHECK_CRITICAL_PARTY(0, 0));
		roll.value = 105;
		assertEquals(0, v._RPG_CAL_CHECK_CRITICAL_PARTY(0, 0));
		assertEquals(200, v.RPG_Status_GetCriticalDamage(0, 0, 0));
	}

	@Test
	public void levelsRiseToNinetyNineAndCrestLevelsToFour() {
		S[9][0] = 98;
		assertEquals(1, v._RPG_LEVEL_UP(0, 0));
		assertEquals(99, S[9][0]);
		assertEquals(0, v._RPG_LEVEL_UP(0, 0));
		assertEquals(99, S[9][0]);
		S[47][0] = 3;
		assertEquals(0, v._RPG_CLEVEL_UP(0, 0, 0));
		assertEquals(4, S[47][0]);
		assertEquals(1, v._RPG_CLEVEL_UP(0, 0, 0));
		assertEquals(4, S[47][0]);
		// the experience a level needs: character 0, level 2 at 20, level 3 at 40
		assertEquals(20, v.Table_GetValue(0, AndroidGLView.pBinaryData[1], 1, 2, 1));
		assertEquals(40, v.Table_GetValue(0, AndroidGLView.pBinaryData[1], 1, 3, 1));
	}
}
