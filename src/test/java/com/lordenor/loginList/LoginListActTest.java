/*
 * Tests of the main workbench that each role sees after login. Each test computes the expected
 * figures from the server's data and compares them with the screen. SEGUES maps a drawer entry's
 * Segue name to the simple class name of the screen it must start, and one test walks every user's
 * every menu entry against it. closeDrawer shuts the drawer without animation before screenshots
 * so the content shows. The other tests cover a team accepting and refusing orders, an expired
 * login, and the back key ending the app.
 */
package com.lordenor.loginList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.Login_Act;
import com.calmedor.R;

import java.security.Permission;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginListActTest extends AppTest {
	private void closeDrawer(LoginListAct main) {
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(main.findViewById(R.id.left_drawer), false);
		settle();
	}

	/** The screen that each drawer entry opens (simple class name), or "" for the entries that open none. */
	private static final Map<String, String> SEGUES = new HashMap<String, String>();
	static {
		String[] pairs = { "OrderList", "OrderFormAct", "ReceivingSeque", "Yansh_OrderAct", "entrustSegue", "EntrustListTextAct",
				"SendInstallSegue", "DistributionInst_ListAct", "CustomizedSugue", "SizeList_Act", "CSSugue", "FeedbackListAct",
				"UserIDSugue", "User_Msg_Act", "SearchSugue", "SearchAct", "InStoreSeque", "Scaning_In_out_Act", "OutStoreSeque",
				"Scaning_In_out_Act", "SysSegue", "Examine_Act", "ReportList", "BusinessListAct", "PriceDiffOrderSeque",
				"Dif_PriceList_Act", "ManageReport", "Table_Act", "InstallTeam", "InstallationListAct", "BusinessForTeamSegue",
				"InstallationTeamList_Act", "BusinessForShopSegue", "DistributorList_Act", "BusinessForDealerSegue",
				"ShopMonthlyPerforList_Act", "PricingSegue", "CityOperatorPriceListAct", "PricingSysSugue", "PlatPriceListAct",
				"SceneSegue", "CitySearch_Act", "myBonusSegue", "BonusListAct", "MyVideoSegue", "MyVideoList_Act",
				"UpLoadVideoGuide", "Browser_Act", "UpLoadVideo", "new_VideoGroupAct" };
		// The array is read two at a time, segue name then screen name, so its length must be even
		// or the static block fails with an index error.
		for (int i = 0; i < pairs.length; i += 2)
			SEGUES.put(pairs[i], pairs[i + 1]);
	}

	@Test
	public void shopsWorkbenchShowsItsFiguresTopUpAndPlaceOrderAndItsDrawer() throws Exception {
		LoginListAct main = login("shop1");
		JSONObject shop = server.find("users", "usercode", "shop1");
		List<JSONObject> orders = server.where("sendinstall", "dealer", "shop1");
		// The first seven characters of the ISO date are the year and month, and the test counts
		// this shop's orders whose date starts with them.
		String month = LocalDate.now().toString().substring(0, 7);
		int inMonth = 0, open = 0;
		for (JSONObject o : orders) {
			inMonth += o.getString("date").startsWith(month) ? 1 : 0;
			// Orders with status "0" are counted as not yet started.
			open += "0".equals(o.getString("status")) ? 1 : 0;
		}
		assertEquals(shop.getString("username"), text(main, R.id.text_name));
		assertEquals("账户余额：￥" + shop.getString("balance"), text(main, R.id.tv_userbalance));
		assertEquals(String.valueOf(inMonth), text(main, R.id.tv_orderNum));
		assertEquals(String.valueOf(open), text(main, R.id.tv_notbegging));
		screenshot(main, "workbench_G");
		click(main, R.id.tv_wallat);
		assertEquals("com.lordenor.newPay.RechargeAct", nextStarted().getComponent().getClassName());
		click(main, R.id.go_orders);
		assertEquals("com.lordenor.newEntrust.CitySearch_Act", nextStarted().getComponent().getClassName());

		JSONArray menu = shop.getJSONArray("menu");
		ListView drawer = main.findViewById(R.id.left_drawer);
		assertEquals(menu.size(), drawer.getAdapter().getCount());
		// Drawer rows are joined one per line, each ending in "|", so the prefix checks the first
		// two menu texts in order.
		assertTrue(rowTexts(drawer).startsWith(menu.getJSONObject(0).getString("Text") + "|\n" + menu.getJSONObject(1).getString("Text")));
	}

	@Test
	public void everyRolesDrawerEntryOpensItsScreen() throws Exception {
		for (Object u : server.list("users")) {
			JSONObject user = (JSONObject) u;
			LoginListAct main = login(user.getString("usercode"));
			ListView drawer = main.findViewById(R.id.left_drawer);
			JSONArray menu = user.getJSONArray("menu");
			assertEquals(menu.size(), drawer.getAdapter().getCount());
			for (int i = 0; i < menu.size(); i++) {
				String segue = menu.getJSONObject(i).getString("Segue");
				drawer.performItemClick(null, i, i);
				// The regular expression strips the package and leaves the simple class name; the
				// segue serves as the message, and a segue missing from SEGUES fails because its
				// expected value is null.
				assertEquals(segue, SEGUES.get(segue), nextStarted().getComponent().getClassName().replaceAll(".*\\.", ""));
			}
		}
	}

	@Test
	public void adminSeesThePlatformTotalsAndStatements() throws Exception {
		LoginListAct main = login("admin");
		// The admin sees the count of all users and the count of users with role "D".
		assertEquals(String.valueOf(server.list("users").size()), text(main, R.id.admin_acount));
		assertEquals(String.valueOf(server.where("users", "role", "D").size()), text(main, R.id.admin_dcount));
		assertEquals(server.find("users", "usercode", "admin").getString("username"), text(main, R.id.workbench_username));
		String rows = rowTexts(main.findViewById(R.id.statements_listview));
		assertTrue(rows, rows.startsWith("送装单|送装单待开始|待开始|总额:" + server.find("sendinstall", "status", "0").getString("amount")));
		// Exactly three statement rows are expected.
		assertEquals(3, rows.split("\n").length);
		closeDrawer(main);
		screenshot(main, "statements_A");
	}

	@Test
	public void teamHeadAcceptsOrRefusesTheNewOrder() throws Exception {
		LoginListAct main = login("team1");
		// find returns the first order with isread "0", which is the one the team's card must
		// show.
		JSONObject incoming = server.find("sendinstall", "isread", "0");
		String card = rowTexts(main.findViewById(R.id.swiperefreshlayout_listview));
		assertTrue(card, card.contains("送装单号:" + incoming.getString("No")));
		assertTrue(card, card.contains(incoming.getString("addr")));
		closeDrawer(main);
		screenshot(main, "workbench_D");
		String head = rowTexts(main.findViewById(R.id.workbenchfragment_listview));
		// The header starts with the number of orders assigned to team1.
		assertTrue(head, head.startsWith(server.where("sendinstall", "team", "team1").size() + "|"));

		ListView cards = main.findViewById(R.id.swiperefreshlayout_listview);
		ViewGroup row = (ViewGroup) row(cards, 0);
		// Accepting sets isread to "1" and empties the card list, which then shows its
		// placeholder.
		row.findViewById(R.id.btn_accept).performClick();
		settle();
		assertEquals("已接单", toast());
		assertEquals("1", incoming.getString("isread"));
		assertTrue(rowTexts(main.findViewById(R.id.swiperefreshlayout_listview)).contains("暂没有送装单"));

		row = (ViewGroup) row(cards, 0);
		row.findViewById(R.id.btn_refuse).performClick();
		// Refusing while no order is waiting only shows a dialog and changes nothing.
		assertTrue(dialogText().contains("暂没有新的送装单"));

		JSONObject other = server.find("sendinstall", "No", "SI20261105003");
		// Marking another order as new and refreshing the fragment puts it on the card.
		other.put("isread", "0");
		((WorkbenchFragment) main.getFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
		settle();
		row = (ViewGroup) row(cards, 0);
		row.findViewById(R.id.btn_refuse).performClick();
		settle();
		assertEquals("已拒单", toast());
		// Refusing sets isread to "2" and clears the order's team.
		assertEquals("2", other.getString("isread"));
		assertEquals("", other.getString("team"));
	}

	@Test
	public void cityOperatorAndOfficeSeeTheirNumbers() throws Exception {
		LoginListAct main = login("city1");
		String head = rowTexts(main.findViewById(R.id.workbenchfragment_listview));
		// The header counts the users whose citymaster is city1.
		assertEquals(server.where("users", "citymaster", "city1").size() + "|安装队|北京市|城市|\n", head);
		String card = rowTexts(main.findViewById(R.id.swiperefreshlayout_listview));
		int done = 0;
		for (JSONObject o : server.where("sendinstall", "citymaster", "city1"))
			done += "2".equals(o.getString("status")) ? 1 : 0;
		assertTrue(card, card.contains("已完成|送装单:" + done + "|"));

		main = login("office1");
		head = rowTexts(main.findViewById(R.id.workbenchfragment_listview));
		assertTrue(head, head.startsWith(server.list("users").size() + "|用户|"));
		closeDrawer(main);
		screenshot(main, "workbench_H");
	}

	@Test
	public void withoutALoginItGoesBackToTheLoginScreen() {
		// Clearing the static role stands in for a login that has expired.
		LoginListAct.role = null;
		LoginListAct main = start(LoginListAct.class);
		assertEquals(Login_Act.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("登陆过期", toast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyClosesEveryScreenAndEndsTheApp() throws Exception {
		LoginListAct main = login("team1");
		SecurityManager before = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into an exception carrying
		// the exit status, so the test survives the exit and can read the status; finally restores
		// the previous manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reaching this line means onKeyDown returned without calling System.exit.
			fail("the app did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		// The running application is the same object that LocationApplication.getInstance returns.
		assertTrue(RuntimeEnvironment.getApplication() == com.calmedor.LocationApplication.getInstance());
	}
}
