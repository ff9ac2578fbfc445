/*
 * Tests the report list Table_Act. Its rows come from the server for the logged-in role, and a row
 * opens Browser_Act on that report's server URL. The report pages are also fetched directly so
 * their figures can be checked. The second test covers the refusals: a saved password that no
 * longer matches, and a role without access.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calmedor.AppTest;
import com.calmedor.Browser_Act;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class Table_ActTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void adminOpensAReportInTheBrowser() throws Exception {
		login("admin");
		Activity table = start(Table_Act.class);
		// admin gets two reports. The first row's title travels as the conter extra and becomes
		// the browser's title bar text.
		assertEquals(2, rows(table, R.id.listview));
		screenshot(table, "reports");
		assertEquals("送装单状态汇总", rowText(table, R.id.listview, 0, R.id.tv_title));
		clickRow(table, R.id.listview, 0);
		Intent browse = nextStarted();
		assertEquals(Browser_Act.class.getName(), browse.getComponent().getClassName());
		assertEquals("送装单状态汇总", browse.getStringExtra("conter"));
		assertEquals(server.url() + "/report?code=orders", browse.getStringExtra("url"));
		Activity browser = start(Browser_Act.class, browse);
		assertEquals("送装单状态汇总", text(browser, R.id.topbar_centre));
		// fetch reads the report page itself. The cell row checked is the count 1 and amount
		// 500.00 of the fixture's completed orders.
		assertTrue(fetch(browse.getStringExtra("url")).contains("<td>已完成</td><td>1</td><td>500.00</td>"));
	}

	@Test
	public void reportsNeedTheSavedPasswordAndARoleThatReadsThem() throws Exception {
		login("office1");
		assertEquals(2, rows(start(Table_Act.class), R.id.listview));
		// the registrations report counts what the audits left
		server.find("regshops", "id", "S2-shop2").put("isaudit", "true");
		// The expected row reflects the shop marked audited just before the fetch.
		assertTrue(fetch(server.url() + "/report?code=registrations").contains("<td>店铺</td><td>0</td><td>2</td>"));

		// Only the saved password changes, not the session. The list still loads empty and an
		// alert asks for a new login, so the screen checks the saved password on each load.
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putString("password", "wrong1").commit();
		Activity stale = start(Table_Act.class);
		assertEquals(0, ((android.widget.ListView) stale.findViewById(R.id.listview)).getCount());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("密码错误，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// city1 logs in successfully, but its role is refused the reports with a no-permission
		// alert.
		login("city1");
		start(Table_Act.class);
		assertEquals("无权查看", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Needed because this file does not import Shadows.shadowOf statically.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(android.app.AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
