/*
 * Tests Yansh_OrderAct, team1's paged list of receiving orders. It loads pages of twenty from the
 * server's receivings and appends the next page on scrolling to the end. It toasts when nothing is
 * left and restarts from the first page on refresh. A search made in Yans_search_Act replaces its
 * contents and is paged the same way. addReceivings adds generated orders so the page boundaries
 * can be counted.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.Login_Act;
import com.calmedor.R;
import com.photoView.ImagePagerActivity;


import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class Yansh_OrderActTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void teamListsItsReceivingOrdersAndSearchesThem() throws Exception {
		login("team1");
		Yansh_OrderAct list = start(Yansh_OrderAct.class);// as the menu's ReceivingSeque starts it
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		screenshot(list, "yansh_order");
		// The fixture alone gives team1 three rows.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("SI20261201001", text(row(lv, 0), R.id.sendinstallno));
		assertEquals("王师傅安装队", text(row(lv, 0), R.id.post_name));

		click(list, R.id.topbar_right);
		Intent asked = nextStarted();
		Yans_search_Act search = start(Yans_search_Act.class, asked);
		click(search, R.id.rbt2);
		type(search, R.id.edt_buninessName, "城东");
		// With rbt2 chosen and a business name typed, the search matches one order, which comes
		// back with status 合格.
		click(search, R.id.btn_serach);
		assertTrue(search.isFinishing());
		giveBack(list, asked, search);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("SI20261105003", text(row(lv, 0), R.id.sendinstallno));
		assertEquals("合格", text(row(lv, 0), R.id.sh_status));

		// a row opens its order's pictures, swiped through
		row(lv, 0).performClick();
		// follow starts what the row asked for; the indicator shows picture 1 of 1 beside the
		// order number.
		ImagePagerActivity pager = (ImagePagerActivity) follow();
		assertEquals("1/1  SI20261105003", text(pager, R.id.indicator));
	}

	@Test
	public void pagesByTwentyUntilTheLastRefreshesAndNeedsALogin() throws Exception {
		// The 23 added orders plus the fixture's 3 make 26: 20 on the first page and 6 more after
		// one scroll. The next scroll toasts and adds nothing.
		addReceivings(23, 23);
		login("team1");
		Yansh_OrderAct list = start(Yansh_OrderAct.class);
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(20, lv.getAdapter().getCount());
		scrollToEnd(list, R.id.swiperefreshlayout_listview);
		assertEquals(26, lv.getAdapter().getCount());
		scrollToEnd(list, R.id.swiperefreshlayout_listview);
		assertEquals("已是最后一列数据", toast());
		assertEquals(26, lv.getAdapter().getCount());

		// With 25 left, a refresh restarts from the first page and shows 20, not rows appended to
		// the old list.
		server.list("receivings").remove(0);
		list.onRefresh();
		settle();
		assertEquals(20, lv.getAdapter().getCount());

		// no session: the list asks for a new login
		server.store.getJSONArray("receivings").clear();
		// The cookie store that getCookies returns is cleared in place, so the next request goes
		// without a session.
		com.lordenor.cookies.getCookies c = new com.lordenor.cookies.getCookies();
		c.getCookie(list).clear();
		list.onRefresh();
		settle();
		assertEquals("用户登录信息已过期，请重新登录", toast());
		assertEquals(Login_Act.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aSearchAfterScrollingPagesItsOwnResultFromItsFirstPageToItsEnd() throws Exception {
		// The 43 added orders, 23 of them unaudited, plus the fixture's 3 make 46, so two pages
		// give 40.
		addReceivings(43, 23);
		login("team1");
		Yansh_OrderAct list = start(Yansh_OrderAct.class);
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		scrollToEnd(list, R.id.swiperefreshlayout_listview);
		assertEquals(40, lv.getAdapter().getCount());

		click(list, R.id.topbar_right);
		Intent asked = nextStarted();
		Yans_search_Act search = start(Yans_search_Act.class, asked);
		click(search, R.id.btn_serach);// 未审: 25 orders
		giveBack(list, asked, search);
		// The search result restarts paging even though two pages were already loaded: 20 rows,
		// then 5, then the end toast.
		assertEquals(20, lv.getAdapter().getCount());
		scrollToEnd(list, R.id.swiperefreshlayout_listview);
		assertEquals(25, lv.getAdapter().getCount());
		scrollToEnd(list, R.id.swiperefreshlayout_listview);
		assertEquals("已是最后一列数据", toast());
	}

	/** count receivings of team1: the first unaudited of them 未审, the rest 合格 */
	private void addReceivings(int count, int unaudited) {
		for (int i = 0; i < count; i++) {
			JSONObject r = new JSONObject();
			// Numbers are the prefix plus 10 + i, so they differ for any count. The day of
			// CreateDate cycles through 10 to 27 via i % 18.
			r.put("SendInstallNo", "SI2026090" + (10 + i));
			r.put("SendInstallComputeDate", "2026-09-01");
			r.put("UserName", "王师傅安装队");
			r.put("CreateDate", "2026-09-" + (10 + i % 18));
			r.put("AuditStatus", i < unaudited ? "未审" : "合格");
			// team, dealer and citymaster tie each order to the fixture's users, which puts it in
			// team1's list.
			r.put("team", "team1");
			r.put("dealer", "shop1");
			r.put("citymaster", "city1");
			server.list("receivings").add(r);
		}
	}
}
