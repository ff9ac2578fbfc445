/*
 * Tests of CityOperatorPriceListAct. They cover which prices each role may list, the 最新 mark on
 * the newest price of the same goods, and the detail screen that a row opens. Rows and fields are
 * read through the AppTest row helpers on one list id.
 */
package com.lordenor.cityoperatorprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class CityOperatorPriceListActTest extends AppTest {
	/**
	 * The list view id passed to every row helper in this class.
	 */
	static final int LIST = R.id.swiperefreshlayout_listview;

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cityOperatorOpensOneOfHisPrices() throws Exception {
		login("city1");
		Activity list = start(CityOperatorPriceListAct.class);
		// city1 sees its own two prices. Row 0 carries the 最新 mark at 168.00 and row 1 has no
		// mark.
		assertEquals(2, rows(list, LIST));
		assertEquals("北京城市经理", rowText(list, LIST, 0, R.id.cityoperatorprice_teamorganizename));
		assertEquals("最新", rowText(list, LIST, 0, R.id.cityoperatorprice_isnew));
		assertEquals("", rowText(list, LIST, 1, R.id.cityoperatorprice_isnew));
		assertEquals("168.00", rowText(list, LIST, 0, R.id.cityoperatorprice_pricebystorey));
		clickRow(list, LIST, 1);
		Activity price = follow();
		screenshot(price, "city_price");
		assertEquals("城运商价格", text(price, R.id.topbar_centre));
		assertEquals("城东家居店", text(price, R.id.cityoperat_dealername));
		// The detail shows isnew as plain text, false for the unmarked row 1.
		assertEquals("false", text(price, R.id.cityoperat_isnew));
		assertEquals("165.00", text(price, R.id.cityoperat_pricebystorey));
		assertEquals("160.00", text(price, R.id.cityoperat_pricebystoreysys));
		assertEquals("2026-06-30", text(price, R.id.cityoperat_effedateend));
	}

	@Test
	public void theLatestPriceAndTheViewersFollowTheStore() throws Exception {
		// a newer price of the same goods takes the "latest" mark; the admin sees every operator's prices
		server.find("cityprices", "id", "CP1").put("createdate", "2026-08-01");
		login("admin");
		Activity all = start(CityOperatorPriceListAct.class);
		assertEquals(3, rows(all, LIST));
		assertEquals("最新", rowText(all, LIST, 0, R.id.cityoperatorprice_isnew));
		assertEquals("165.00", rowText(all, LIST, 0, R.id.cityoperatorprice_pricebystorey));
		assertEquals("", rowText(all, LIST, 1, R.id.cityoperatorprice_isnew));

		login("shop1");
		// A shop may not list these prices: 无权查看 is toasted and the screen finishes.
		Activity refused = start(CityOperatorPriceListAct.class);
		assertEquals("无权查看", toast());
		assertTrue(refused.isFinishing());
	}
}
