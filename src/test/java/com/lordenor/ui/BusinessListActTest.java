/*
 * Drives the business list screen through the test base's login and start helpers and checks it
 * against records held by the test server. One test reads row fields of a city operator's list and
 * opens the third row's record screen. The other edits a server record before logging in, so the
 * number of rows each role sees changes, and it checks that a shop account is turned away.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class BusinessListActTest extends AppTest {
	/**
	 * Id of the list view inside the swipe-refresh layout; every row count, row text and row click
	 * in this class passes it.
	 */
	static final int LIST = R.id.swiperefreshlayout_listview;

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cityOperatorOpensABusinessRecord() throws Exception {
		login("city1");
		Activity list = start(BusinessListAct.class);
		assertEquals(3, rows(list, LIST));
		screenshot(list, "business_list");
		assertEquals("    单号:SI20261210002", rowText(list, LIST, 0, R.id.businesslist_no));
		assertEquals("评价:未评价", rowText(list, LIST, 0, R.id.businesslist_apprise));
		assertEquals("安装队:王师傅安装队", rowText(list, LIST, 2, R.id.businesslist_teamname));
		assertEquals("    状态:已完成", rowText(list, LIST, 2, R.id.businesslist_taskstatus));
		assertEquals("评价:8", rowText(list, LIST, 2, R.id.businesslist_apprise));
		clickRow(list, LIST, 2);
		Activity record = follow();
		assertEquals("业务详细", text(record, R.id.topbar_centre));
		assertEquals("SI20261105003", text(record, R.id.businessmessage_no));
		assertEquals("城东家居店", text(record, R.id.businessmessage_dealer));
		assertEquals("260.00", text(record, R.id.businessmessage_payprice));
		assertEquals("240.00", text(record, R.id.businessmessage_infofree));
	}

	@Test
	public void recordsFollowTheViewer() throws Exception {
		// Moving SI20261210002 to city2 before any login drops city1's rows from 3 to 2, so this
		// edit has to come before the first start.
		server.find("sendinstall", "No", "SI20261210002").put("citymaster", "city2");
		login("city1");
		assertEquals(2, rows(start(BusinessListAct.class), LIST));
		login("office1");
		assertEquals(4, rows(start(BusinessListAct.class), LIST));
		login("shop1");
		// A shop login gets a refusal toast and the screen finishes itself, so there are no rows
		// to count here.
		Activity refused = start(BusinessListAct.class);
		assertEquals("无权查看", toast());
		assertTrue(refused.isFinishing());
	}
}
