package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Battles as a player fights them on the battle field (scene 20), reached by the game's route from
 * a new game ({@link RouteSteps}: characters 0 and 1 join on scene 0): seed 2 meets group 1
 * (enemy 1 alone), seed 1 group 2 (enemies 1 and 2), seed 7 group 3 (two of enemy 3). Party:
 * characters 0 and 1 at level 1 (HP 41 and 42, MP 15, attack 9, defence 5). Enemy 1: 12 HP,
 * attack 6; its gauge starts full, so it strikes first.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	static final int[][] S = AndroidGLView.iStatus;

	static GameDriver meet(long seed) {
		GameDriver g = new GameDriver();
		RouteSteps.toBattleField(g);
		BattleSteps.encounter(g, seed);
		return g;
	}

	/** Attacks the first enemy: the attack button, then the enemy the picker has marked. */
	static void attack(GameDriver g) {
		g.tapBox(BattleSteps.ATTACK);
		g.tap(150 - 20 * (AndroidGLView.iBtlEnCnt - 1), AndroidGLView.iBtlEnCnt == 1 ? 170 : 120);
	}

	/** Meets group 1, attacks and taps through the rewards: the party's first victory. */
	static GameDriver firstVictory() {
		GameDriver g = meet(2);
		attack(g);
		BattleSteps.tapThrough(g, 600);
		return g;
	}

	@Test
	public void walkingMeetsEnemiesAndTheCommandWindowOpens() {
		GameDriver g = new GameDriver();
		RouteSteps.toBattleField(g);
		AndroidGLView.rand.setSeed(2);
		FieldSteps.walk(g, FieldSteps.RIGHT, 4);
		// the battle opens with its fade (step 63 waits for it)
		g.until(63, 20);
		assertTrue((AndroidGLView.iSceneFlag & 0x10) != 0);
		// then the pause before the fight (step 69), the opening bit 4 still on
		g.until(69, 60);
		assertTrue((AndroidGLView.iBattleFlag & 4) != 0);
		BattleSteps.commands(g, 100);
		assertEquals(1, AndroidGLView.iBattleGroupNo);
		assertEquals(1, AndroidGLView.iBtlEnCnt);
		assertEquals(12, S[1][7]);
		// slot 0's gauge is full and its command window holds the other gauges
		assertEquals(100, S[4][0]);
		assertTrue((S[5][0] & 2) != 0);
		assertTrue((AndroidGLView.iBattleFlag & 2) != 0);
		assertTrue(BattleSteps.inBattle(g));
	}

	@Test
	public void anEventBattleOpensWithItsFade() {
		GameDriver g = new GameDriver();
		RouteSteps.toEventField(g);
		// walk up into the event at tile (5, 3): its contact list runs command 0x0F, group 1
		for (int i = 0; i < 8 && !g.hasTask(63); i++) {
			FieldSteps.walk(g, FieldSteps.UP, 1);
		}
		assertTrue((AndroidGLView.iSceneFlag & 0x10) != 0);
		BattleSteps.commands(g, 100);
		assertEquals(1, AndroidGLView.iBattleGroupNo);
		assertEquals(1, AndroidGLView.iBtlEnCnt);
		assertEquals(100, S[4][0]);
	}

	@Test
	public void attackStrikesTheEnemyDown() {
		GameDriver g = meet(2);
		attack(g);
		g.until(307, 60);
		assertEquals(0, S[1][7]);
		assertTrue((S[5][7] & 0x1000) != 0);
	}

	@Test
	public void enemyNormalAttackLowersPartyHp() {
		GameDriver g = meet(2);
		g.until(334, 60);
		// 6 * 6 / 5 = 7 on one member
		assertEquals(41 + 42 - 7, S[1][0] + S[1][1]);
	}

	@Test
	public void aHurtMemberIsRedrawnInItsOwnSlot() {
		// character 1 stands in slot 0 and character 0 in slot 1: set here, as no event can order
		// the party so (a join sorts it by character)
		GameDriver g = new GameDriver();
		RouteSteps.toBattleField(g);
		S[7][0] = 1;
		S[7][1] = 0;
		BattleSteps.encounter(g, 2);
		g.until(331, 60);
		int slot = BattleSteps.task(331)._work[10];
		// the hurt pose's sprite (the slot's) waits to be put back to the standing pose
		assertEquals(2, AndroidGLView.iBattleSpriteFlag[slot] & 2);
		assertEquals(0, AndroidGLView.iBattleSpriteFlag[1 - slot] & 2);
	}

	@Test
	public void anAttackThatMissesLeavesTheEnemyUnhurt() {
		GameDriver g = meet(2);
		// every roll from here misses (9999 % 10000 >= 9700); the member's miss pause is over
		BattleRulesTest.Fixed roll = new BattleRulesTest.Fixed();
		roll.value = 9999;
		AndroidGLView.rand = roll;
		S[6][0] = 0;
		try {
			attack(g);
			g.until(135, 40);
			g.until(460, 40);
			assertEquals(12, S[1][7]);
		} finally {
			AndroidGLView.rand = new java.util.Random();
		}
	}

	@Test
	public void enemySpecialHitsAMember() {
		GameDriver g = meet(1);
		assertEquals(2, AndroidGLView.iBattleGroupNo);
		// enemy 2 always uses special 1 (attack value 8): 8 * 8 / 5 = 12; the party defends
		// so that the enemies get their turns
		BattleSteps.defendUntil(g, 346, 300);
		int hp = S[1][0] + S[1][1];
		g.until(348, 30);
		// halved on a guarding member
		int lost = hp - S[1][0] - S[1][1];
		assertTrue("lost " + lost, lost == 12 || lost == 6);
	}

	@Test
	public void defendSetsTheGuardFlag() {
		GameDriver g = meet(2);
		g.tapBox(BattleSteps.DEFEND);
		g.frames(2);
		assertTrue((S[5][0] & 0x100) != 0);
	}

	@Test
	public void escapeEndsTheBattleWithoutRewards() {
		GameDriver g = meet(2);
		int money = AndroidGLView.iRpgMoney, exp = S[8][0];
		g.tapBox(BattleSteps.ESCAPE);
		BattleSteps.tapThrough(g, 200);
		g.until(536, 20);
		assertEquals(money, AndroidGLView.iRpgMoney);
		assertEquals(exp, S[8][0]);
		assertEquals(12, S[1][7]);
	}

	@Test
	public void victoryGivesMoneyExpLevelCrestAndDropThenTheFieldMusic() {
		GameDriver g = meet(2);
		int money = AndroidGLView.iRpgMoney, herbs = AndroidGLView.iRpgItem[30];
		attack(g);
		BattleSteps.tapThrough(g, 600);
		g.until(536, 20);
		assertEquals(money + 30, AndroidGLView.iRpgMoney);
		assertEquals(25, S[8][0]);
		assertEquals(2, S[9][0]);
		assertEquals(2, S[9][1]);
		assertEquals(5, S[10][0]);
		assertEquals(1, S[47][0]);
		assertEquals(herbs + 1, AndroidGLView.iRpgItem[30]);
		// the battle field's music, row 31: bgm_12
		assertEquals(11, AndroidGLView.iPlayBGMNo);
	}

	@Test
	public void magicCostsMpAndDamages() {
		GameDriver g = firstVictory();
		// crest 0 reached level 1 in the first fight: character 0 knows spell 1 (3 MP)
		BattleSteps.encounter(g, 1);
		int mp = S[2][0];
		g.tapBox(BattleSteps.MAGIC);
		g.until(518, 10);
		g.frames(1);
		g.tapBox(BattleSteps.LINE0);
		g.tap(130, 120);
		g.until(416, 80);
		assertEquals(mp - 3, S[2][0]);
		assertTrue(S[1][7] < 12);
	}

	@Test
	public void aSpellOnTheWholePartySkipsItsEmptySlots() {
		// member 1 (crest 3 at level 2: spells 19 and 20) stands in slot 1; slots 2..4 are empty
		GameDriver g = new GameDriver();
		RouteSteps.toBattleField(g);
		S[50][1] = 2;
		BattleSteps.encounter(g, 2);
		g.until(334, 60);
		// member 0 guards; then member 1's command window opens
		g.tapBox(BattleSteps.DEFEND);
		EventSteps.until(g, () -> g.hasTask(275) && (S[5][1] & 2) != 0, 200, "member 1's command window");
		g.tapBox(BattleSteps.MAGIC);
		g.until(518, 10);
		g.frames(1);
		// line 1, spell 20: heal all (power 100, every member at once, 6 MP)
		g.tapBox(BattleSteps.LINE0 + 1);
		g.tapBox(BattleSteps.LINE0 + 1);
		// the party picker: a tap on any member takes the whole party
		g.tap(460, 150);
		g.until(416, 120);
		assertEquals(15 - 6, S[2][1]);
		assertEquals(41 + 42, S[1][0] + S[1][1]);
	}

	@Test
	public void itemHealsAndItsCountDrops() throws Exception {
		GameDriver g = firstVictory();
		// the first fight dropped a herb (item 30, heals 15)
		BattleSteps.encounter(g, 2);
		g.until(334, 60);
		int hurt = S[1][0] < 41 ? 0 : 1;
		int hp = S[1][hurt], herbs = AndroidGLView.iRpgItem[30];
		BattleSteps.commands(g, 60);
		g.tapBox(BattleSteps.ITEM);
		g.until(515, 10);
		DrawingTest.assertReadable(g, "battle items");
		int line = 0;
		while (AndroidGLView.iAccessorieCntBuf[line] != 30) {
			line++;
		}
		// a line is taken when it is tapped while the cursor is on it: the cursor starts on line 0
		g.tapBox(BattleSteps.LINE0 + line);
		if (line != 0) {
			g.tapBox(BattleSteps.LINE0 + line);
		}
		int[] p = { 460, hurt == 0 ? 150 : 230 };
		g.frames(1);
		g.tap(p[0], p[1]);
		if (hurt == 1) {
			g.tap(p[0], p[1]);
		}
		g.until(378, 80);
		assertEquals(herbs - 1, AndroidGLView.iRpgItem[30]);
		assertTrue(S[1][hurt] > hp);
		// leaving the game in the battle (Back, then yes) saves the party as the battle found it
		TitleSteps.back(g);
		g.tapBox(58);
		assertEquals(herbs, AndroidGLView.iRpgItem[30]);
	}

	@Test
	public void burstWhenTheGaugeIsFull() {
		GameDriver g = meet(2);
		g.until(334, 60);
		// the blow filled the member's burst gauge (5 << 7)
		int hit = S[1][0] < 41 ? 0 : 1;
		assertEquals(640, S[3][hit]);
		while (!(g.hasTask(275) && (S[5][hit] & 2) != 0)) {
			BattleSteps.defendUntil(g, 275, 60);
			g.frames(1);
		}
		g.tapBox(BattleSteps.BURST);
		g.tap(150, 170);
		g.until(307, 300);
		g.frames(10);
		assertEquals(0, S[1][7]);
		assertEquals(0, S[3][hit]);
	}

	@Test
	public void autoToggleLetsThePartyAttackByItself() {
		GameDriver g = meet(2);
		g.tapBox(BattleSteps.AUTO);
		assertTrue((AndroidGLView.iBattleFlag & 0x1000) != 0);
		g.until(307, 100);
		assertEquals(0, S[1][7]);
	}

	@Test
	public void defeatReturnsToTheTitle() {
		GameDriver g = meet(7);
		assertEquals(3, AndroidGLView.iBattleGroupNo);
		BattleSteps.defendUntil(g, 680, 600);
		assertEquals(0, S[1][0]);
		assertEquals(0, S[1][1]);
	}
}
