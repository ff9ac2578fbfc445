/*
 * Tests the operations hub and its two lists: monthly business per store and per install team. The
 * order helper appends finished, paid and audited install orders to the server's sendinstall list
 * before login. This lets tests show how new orders move the counts, totals and paging. Access is
 * checked per user: a city operator sees only its own stores, the admin sees all of them, and an
 * install team is refused.
 */
package com.lordenor.operationIndex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.url.ApiClient_url;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class OperationIndex_ActTest extends AppTest {
	/**
	 * Both list screens use the same swipe-refresh list id, so one constant serves every row
	 * lookup.
	 */
	static final int LIST = R.id.swiperefreshlayout_listview;

	/**
	 * Every order is stored as paid (paystatus 1) and audited, with no master payout, so only
	 * city, store, team, status, amount and date vary between cases.
	 */
	private void order(String no, String citymaster, String dealer, String team, String status, String amount, String date) {
		// The true argument keeps the keys in insertion order.
		JSONObject o = new JSONObject(true);
		o.put("No", no);
		o.put("dealer", dealer);
		o.put("team", team);
		o.put("citymaster", citymaster);
		o.put("status", status);
		o.put("paystatus", "1");
		o.put("audit", "1");
		o.put("amount", amount);
		o.put("masteroutacc", "0.00");
		o.put("date", date);
		server.list("sendinstall").add(o);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cityOperatorReadsTheMonthsBusinessPerStoreAndPerTeam() throws Exception {
		login("city1");
		OperationIndex_Act hub = start(OperationIndex_Act.class);
		assertEquals("运营指标", text(hub, R.id.topbar_centre));
		click(hub, R.id.operation_mainstore);
		Activity stores = follow();
		assertEquals(2, rows(stores, LIST));
		assertEquals("北京城市经理(city1)", rowText(stores, LIST, 0, R.id.distributorlist_citymastername));
		assertEquals("2026-12", rowText(stores, LIST, 0, R.id.distributorlist_yearmonth));
		assertEquals("城东家居店", rowText(stores, LIST, 0, R.id.distributorlist_dealer));
		assertEquals("2", rowText(stores, LIST, 0, R.id.distributorlist_totalqty));
		// The store row sums this month's orders to 470.00 and 2 pieces, while the accumulated
		// columns also count earlier months: 970.00 and 3.
		assertEquals("470.00", rowText(stores, LIST, 0, R.id.distributorlist_totalprice));
		assertEquals("0.00元", rowText(stores, LIST, 0, R.id.distributorlist_okprice));
		assertEquals("3", rowText(stores, LIST, 0, R.id.distributorlist_acctotalqty));
		assertEquals("970.00元", rowText(stores, LIST, 0, R.id.distributorlist_acctotalprice));
		assertEquals("500.00元", rowText(stores, LIST, 1, R.id.distributorlist_okprice));
		screenshot(stores, "distributor_list");

		click(hub, R.id.operation_maininstall);
		Activity teams = follow();
		assertEquals("王师傅安装队", rowText(teams, LIST, 0, R.id.installationteamlist_installteamname));
		assertEquals("2件", rowText(teams, LIST, 0, R.id.installationteamlist_totalnum));
		assertEquals("1", rowText(teams, LIST, 1, R.id.installationteamlist_okqty));
		assertEquals("3件", rowText(teams, LIST, 0, R.id.installationteamlist_acctotalnum));
	}

	@Test
	public void figuresFollowTheStoredOrdersAndTheUser() throws Exception {
		// a new finished order of this month counts; one of another city operator does not
		order("SI-NEW", "city1", "shop1", "team1", "2", "100.00", "2026-12-15");
		order("SI-OTHER", "city2", "shop9", "team9", "2", "999.00", "2026-12-15");
		login("city1");
		Activity stores = start(DistributorList_Act.class);
		// SI-NEW belongs to an existing store and month, so the row count stays 2. The first row
		// grows from 2 to 3 pieces and from 470.00 to 470.00 + 100.00 = 570.00, while SI-OTHER of
		// city2 adds nothing.
		assertEquals(2, rows(stores, LIST));
		assertEquals("3", rowText(stores, LIST, 0, R.id.distributorlist_totalqty));
		assertEquals("1", rowText(stores, LIST, 0, R.id.distributorlist_okqty));
		assertEquals("570.00", rowText(stores, LIST, 0, R.id.distributorlist_totalprice));

		// the admin sees every city operator's stores
		login("admin");
		Activity all = start(DistributorList_Act.class);
		// The admin also sees city2's store rows, so the count rises from 2 to 4.
		assertEquals(4, rows(all, LIST));

		// an install team may not read them
		login("team1");
		Activity refused = start(InstallationTeamList_Act.class);
		assertEquals("无权查看", toast());
		assertTrue(refused.isFinishing());
	}

	@Test
	public void moreMonthsThanAPageLoadTheNextPageAtTheEnd() throws Exception {
		// Month m maps to year 2024 + (m−1)/12 and month (m−1)%12+1. For example, m=1 gives
		// 2024-01, m=13 gives 2025-01 and m=21 gives 2025-09, making 21 distinct older months.
		for (int m = 1; m <= 21; m++)
			order("SI-OLD" + m, "city1", "shop1", "team1", "2", "10.00", String.format("%d-%02d-01", 2024 + (m - 1) / 12, (m - 1) % 12 + 1));
		login("city1");
		DistributorList_Act stores = start(DistributorList_Act.class);
		// Together with the 2 existing rows there are 23 month rows, but a page holds 20.
		assertEquals(20, rows(stores, LIST));
		scrollToEnd(stores, LIST);
		// Reaching the end loads the remaining 3 rows, and the oldest month, 2024-01, comes last
		// at index 22.
		assertEquals(23, rows(stores, LIST));
		assertEquals("2024-01", rowText(stores, LIST, 22, R.id.distributorlist_yearmonth));
		assertEquals("22", rowText(stores, LIST, 1, R.id.distributorlist_acctotalqty));
	}

	@Test
	public void stoppingAtTheEndOfAListThatFailedToLoadDoesNoHarm() throws Exception {
		login("city1");
		// Port 1 on localhost refuses connections, so every request fails and both lists stay
		// empty.
		ApiClient_url.baseURL = "http://127.0.0.1:1"; // the network is down
		for (Class<? extends Activity> cls : java.util.Arrays.asList(DistributorList_Act.class, InstallationTeamList_Act.class)) {
			Activity act = start(cls);
			assertEquals("服务器异常", toast());
			((AbsListView.OnScrollListener) act).onScrollStateChanged(act.findViewById(LIST), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals(0, rows(act, LIST));
		}
	}
}
