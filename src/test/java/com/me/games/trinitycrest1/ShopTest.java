package com.me.games.trinitycrest1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shopkeeper's shop: buying, selling, leaving, and the quantity and money rules. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	static final int BUY = 73, SELL = 74, LESS = 87, MORE = 88, OK = 89, BACK = 20, ROW0 = 140, ROW1 = 141, ROW2 = 142, ROW3 = 143;

	static int money() {
		return AndroidGLView.iRpgMoney;
	}

	static int herbs() {
		return AndroidGLView.iRpgItem[ShopSteps.HERB];
	}

	/** The quantity in the open dialog. */
	static int quantity() {
		return ShopSteps.screen()._work[13];
	}

	/**
	 * From the shop's first screen: the buy or sell list, then a row chosen (the highlighted row,
	 * the first, is taken at once). The sell list starts with the new game's 3 potions (item 1),
	 * then the herbs, then the new game's sword (accessory 1), then the charm.
	 */
	static void choose(GameDriver g, int first, int row) {
		ShopSteps.press(g, first);
		if (first == SELL) {
			ShopSteps.press(g, SELL);
		}
		ShopSteps.press(g, row);
		if (row != ROW0) {
			ShopSteps.press(g, row);
		}
	}

	@Test
	public void buySellAndLeave() {
		GameDriver g = ShopSteps.enter();
		ShopSteps.examine(g, ShopSteps.UP, 641);
		assertEquals(300, money());

		choose(g, BUY, ROW0);
		g.until(645, 5);
		ShopSteps.press(g, MORE);
		ShopSteps.press(g, OK);
		assertEquals(240, money());
		assertEquals(2, herbs());

		ShopSteps.press(g, BACK);
		choose(g, SELL, ROW1);
		g.until(651, 5);
		ShopSteps.press(g, OK);
		assertEquals(255, money());
		assertEquals(1, herbs());

		ShopSteps.press(g, BACK);
		ShopSteps.press(g, BACK);
		ShopSteps.backOnField(g);
		assertEquals(255, money());
	}

	@Test
	public void quantityStaysWithinTheMoney() {
		GameDriver g = ShopSteps.enter();
		ShopSteps.examine(g, ShopSteps.UP, 641);
		choose(g, BUY, ROW0);
		ShopSteps.press(g, LESS);
		assertEquals(10, quantity());   // one less than 1: all that 300 buys at 30
		ShopSteps.press(g, MORE);
		assertEquals(1, quantity());    // an 11th costs more than 300: back to 1
		ShopSteps.press(g, LESS);
		ShopSteps.press(g, OK);
		assertEquals(0, money());
		assertEquals(10, herbs());

		// the charm costs 100: with no money left its row is not taken
		ShopSteps.press(g, ROW1);
		ShopSteps.press(g, ROW1);
		assertFalse(g.hasTask(645));
		assertEquals(0, AndroidGLView.iAccessorieCnt[ShopSteps.CHARM]);
	}

	@Test
	public void ownedAndBoughtStayWithinNinetyNine() {
		GameDriver g = ShopSteps.enter();
		AndroidGLView.iRpgItem[ShopSteps.HERB] = 97;
		ShopSteps.examine(g, ShopSteps.UP, 641);
		choose(g, BUY, ROW0);
		ShopSteps.press(g, MORE);
		assertEquals(2, quantity());
		ShopSteps.press(g, MORE);
		assertEquals(1, quantity());    // 97 + 3 would pass 99
		ShopSteps.press(g, LESS);
		assertEquals(2, quantity());    // 300 buys 10, but only 2 fit
		ShopSteps.press(g, OK);
		assertEquals(99, herbs());
		assertEquals(240, money());
	}

	@Test
	public void sellingGivesHalfThePriceBack() throws Exception {
		GameDriver g = ShopSteps.enter();
		ShopSteps.examine(g, ShopSteps.UP, 641);
		choose(g, BUY, ROW1);
		ShopSteps.press(g, OK);
		ShopSteps.press(g, ROW0);       // the cursor stays on the charm: the first tap moves it
		ShopSteps.press(g, ROW0);
		ShopSteps.press(g, MORE);
		ShopSteps.press(g, MORE);
		ShopSteps.press(g, OK);
		assertEquals(300 - 100 - 3 * 30, money());

		ShopSteps.press(g, BACK);
		choose(g, SELL, ROW1);
		ShopSteps.press(g, LESS);
		assertEquals(3, quantity());    // one less than 1: all the herbs owned
		ShopSteps.press(g, MORE);
		assertEquals(1, quantity());
		ShopSteps.press(g, OK);
		assertEquals(110 + 15, money());
		assertEquals(2, herbs());
		ShopSteps.press(g, ROW2);       // over the sword: its detail marks the members who may wear it
		DrawingTest.assertReadable(g, "sell list");   // and shows its attack beside its kind mark
		ShopSteps.press(g, ROW3);
		ShopSteps.press(g, ROW3);
		ShopSteps.press(g, OK);
		assertEquals(125 + 50, money());
		assertEquals(0, AndroidGLView.iAccessorieCnt[ShopSteps.CHARM]);
	}
}
