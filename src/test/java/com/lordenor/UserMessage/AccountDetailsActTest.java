/*
 * Tests of AccountDetailsAct, the balance-record list opened as cell 1 of the "me" grid. Records
 * load 20 to a page, newest first, and the next page loads when the list is scrolled to the end.
 * Once all 22 are in, a further scroll only toasts 最后. Pull-to-refresh reloads page one, records
 * belong to their own user, and a session that does not match the usercode is refused.
 */
package com.lordenor.UserMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.MeTestBase;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class AccountDetailsActTest extends MeTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void twentyAPageNewestFirstAndTheNextPageAtTheEnd() throws Exception {
		login("shop1");
		AccountDetailsAct act = (AccountDetailsAct) openCell(meGrid(), 1);
		screenshot(act, "me_accountdetails");
		ListView lv = act.findViewById(R.id.swiperefreshlayout_listview);
		// shop1 has 22 records. Page one shows 20, scrolling to the end loads the other 2, and the
		// oldest, 2026-11-01 09:00, ends up as row 21.
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("提现到 中国工商银行", text(row(act, R.id.swiperefreshlayout_listview, 0), R.id.remark));
		assertEquals("-100.00元", text(row(act, R.id.swiperefreshlayout_listview, 0), R.id.money));
		scrollToEnd(act, R.id.swiperefreshlayout_listview);
		assertEquals(22, lv.getAdapter().getCount());
		assertEquals("在线充值", text(row(act, R.id.swiperefreshlayout_listview, 21), R.id.remark));
		assertEquals("2026-11-01 09:00", text(row(act, R.id.swiperefreshlayout_listview, 21), R.id.datetime));
	}

	@Test
	public void theEndIsToldOnceTheLastPageIsIn() throws Exception {
		login("shop1");
		AccountDetailsAct act = start(AccountDetailsAct.class);
		scrollToEnd(act, R.id.swiperefreshlayout_listview);
		assertEquals(22, rows(act, R.id.swiperefreshlayout_listview));
		// A second scroll after the last page adds no rows and only tells the end.
		scrollToEnd(act, R.id.swiperefreshlayout_listview);
		assertEquals("最后", toast());
	}

	@Test
	public void pullToRefreshReadsPageOneAgainAndOthersRecordsStayOut() throws Exception {
		login("shop1");
		AccountDetailsAct act = start(AccountDetailsAct.class);
		scrollToEnd(act, R.id.swiperefreshlayout_listview);
		JSONObject rec = new JSONObject();
		rec.put("status", "1");
		rec.put("remark", "新的充值");
		rec.put("money", "88.00");
		rec.put("datetime", "2026-12-19 08:00");
		// The new record is appended at the end of shop1's array, yet it is expected at row 0
		// because its datetime is the newest. Refresh also drops back to the 20 rows of page one
		// instead of adding to the list.
		server.store.getJSONObject("balancerecords").getJSONArray("shop1").add(rec);
		act.onRefresh();
		settle();
		ListView lv = act.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("新的充值", text(row(act, R.id.swiperefreshlayout_listview, 0), R.id.remark));

		// another user has no records of mine; a session of someone else is refused
		login("team1");
		act = start(AccountDetailsAct.class);
		assertEquals(0, rows(act, R.id.swiperefreshlayout_listview));
		// Pointing the static usercode at shop1 while team1's session is current makes the two
		// disagree, and the screen toasts 请重新登录 and finishes.
		com.lordenor.loginList.LoginListAct.usercode = "shop1";
		act = start(AccountDetailsAct.class);
		assertEquals("请重新登录", toast());
		assertTrue(act.isFinishing());
	}
}
