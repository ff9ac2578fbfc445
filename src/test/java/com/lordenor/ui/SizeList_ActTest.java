/*
 * Shows the measuring-order list for the usercode extra. Only the team gets accept and refuse
 * buttons, and only on orders that are not yet accepted. Accepting sets the server's isread to
 * "1". Refusing sets isread to "2", clears the team and drops the row. Accepting an order that the
 * server has already handled is refused. The last test grows the list past one page and checks
 * that accepting reloads from the first page without duplicating rows.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class SizeList_ActTest extends AppTest {

	private SizeList_Act open(String user) {
		return start(SizeList_Act.class, new Intent().putExtra("usercode", user));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theTeamAcceptsAnUnreadMeasuringOrder() throws Exception {
		login("team1");
		SizeList_Act act = open("team1");
		screenshot(act, "measures");
		ListView lv = act.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(3, lv.getAdapter().getCount());
		View unread = row(lv, 2);
		assertTrue(texts(unread).startsWith("量尺编号:M20261211001|"));
		assertTrue(texts(unread).contains("|接单状态：未接|"));
		assertEquals(View.VISIBLE, unread.findViewById(R.id.layout_btn).getVisibility());
		// Row 0 is already accepted, so its buttons are hidden.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.layout_btn).getVisibility());

		unread.findViewById(R.id.btn_accept).performClick();
		settle();
		assertEquals("已接单", toast());
		// The server marks the order accepted, and the row switches to accepted in place without
		// its buttons.
		assertEquals("1", server.find("measures", "id", "M20261211001").getString("isread"));
		assertTrue(texts(row(lv, 2)).contains("|接单状态：已接|"));
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.layout_btn).getVisibility());

		shadowOf(lv).performItemClick(2);
		// Tapping the row starts its detail screen with the order id.
		assertEquals("M20261211001", nextStarted().getStringExtra("id"));
	}

	@Test
	public void refusingDropsTheOrderAndOnlyTheTeamGetsTheButtons() throws Exception {
		login("shop1");
		ListView shop = open("shop1").findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(3, shop.getAdapter().getCount());
		// The shop sees the same three orders without any buttons.
		assertEquals(View.GONE, row(shop, 2).findViewById(R.id.layout_btn).getVisibility());

		login("team1");
		SizeList_Act act = open("team1");
		ListView lv = act.findViewById(R.id.swiperefreshlayout_listview);
		row(lv, 2).findViewById(R.id.btn_refuse).performClick();
		settle();
		assertEquals("已拒单", toast());
		JSONObject m = server.find("measures", "id", "M20261211001");
		assertEquals("2", m.getString("isread"));
		assertEquals("", m.getString("team"));
		assertEquals(2, lv.getAdapter().getCount());

		// Puts the refused order back, then marks row 0's order accepted on the server only, so
		// the click on that row's stale button must be refused.
		m.put("team", "team1");
		m.put("isread", "1");
		View stale = row(lv, 0);
		server.find("measures", "id", "M20261212002").put("isread", "1");
		stale.findViewById(R.id.btn_accept).performClick();
		settle();
		assertEquals("该量尺单已处理", toast());
	}

	@Test
	public void acceptingAfterTheSecondPageShowsEachOrderOnce() throws Exception {
		// Adds 22 copies with ids M20261001010 to M20261001031, for 25 orders in all.
		for (int i = 10; i < 32; i++)
			server.list("measures").add(((JSONObject) server.find("measures", "id", "M20261212002").clone()).fluentPut("id", "M202610010" + i));
		login("team1");
		SizeList_Act act = open("team1");
		scrollToEnd(act, R.id.swiperefreshlayout_listview);
		assertEquals(25, rows(act, R.id.swiperefreshlayout_listview));
		row(act, R.id.swiperefreshlayout_listview, 2).findViewById(R.id.btn_accept).performClick();
		settle();
		assertEquals("已接单", toast());
		// Accepting reloads the list from its first page of 20; scrolling to the end again brings
		// back 25 rows with the last copy at the end, so no order appears twice.
		assertEquals(20, rows(act, R.id.swiperefreshlayout_listview));
		scrollToEnd(act, R.id.swiperefreshlayout_listview);
		assertEquals(25, rows(act, R.id.swiperefreshlayout_listview));
		assertTrue(rowText(act, R.id.swiperefreshlayout_listview, 24, R.id.sizelist_measureno).endsWith("M20261001031"));
	}
}
