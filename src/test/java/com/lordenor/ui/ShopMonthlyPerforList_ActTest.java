/*
 * Checks the dealers' monthly performance list built from sendinstall orders: a city operator sees
 * rows for its own dealers only, while admin sees all of them. The first test reads one row's
 * month, dealer, piece count and amounts, and also checks another row's completed amount. The
 * second test changes the server's orders first and checks that the rows follow.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class ShopMonthlyPerforList_ActTest extends AppTest {
	static final int LIST = R.id.swiperefreshlayout_listview;

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cityOperatorReadsEachDealersMonth() throws Exception {
		login("city1");
		Activity list = start(ShopMonthlyPerforList_Act.class);
		assertEquals("经销商月度业绩", text(list, R.id.topbar_centre));
		assertEquals(2, rows(list, LIST));
		screenshot(list, "shop_monthly");
		assertEquals("2026-12", rowText(list, LIST, 0, R.id.shopmonthlyperformance_yearmonth));
		assertEquals("城东家居店", rowText(list, LIST, 0, R.id.shopmonthlyperformance_dealer));
		assertEquals("shop1", rowText(list, LIST, 0, R.id.shopmonthlyperformance_dealercode));
		assertEquals("2件", rowText(list, LIST, 0, R.id.shopmonthlyperformance_totalnum));
		assertEquals("470.00元", rowText(list, LIST, 0, R.id.shopmonthlyperformance_totalprice));
		// The accumulated total is larger than the month's total: 970.00 against 470.00.
		assertEquals("970.00元", rowText(list, LIST, 0, R.id.shopmonthlyperformance_acctotalprice));
		assertEquals("500.00元", rowText(list, LIST, 1, R.id.shopmonthlyperformance_okprice));
	}

	@Test
	public void dealersOfOtherCityOperatorsAndPiecesOfAnOrder() throws Exception {
		// A copy of an order under another dealer and another city operator adds rows for admin
		// but none for city1.
		JSONObject o = (JSONObject) server.find("sendinstall", "No", "SI20261201001").clone();
		o.put("No", "SI-X");
		o.put("dealer", "shop9");
		o.put("citymaster", "city2");
		server.list("sendinstall").add(o);
		// Raising this order's num to 3 lifts row 0's piece count from 2 to 4, so pieces are
		// summed per order rather than counted once per order.
		server.find("sendinstall", "No", "SI20261210002").put("num", 3);
		login("city1");
		Activity mine = start(ShopMonthlyPerforList_Act.class);
		assertEquals(2, rows(mine, LIST));
		assertEquals("4件", rowText(mine, LIST, 0, R.id.shopmonthlyperformance_totalnum));
		login("admin");
		Activity all = start(ShopMonthlyPerforList_Act.class);
		assertEquals(4, rows(all, LIST));
	}
}
