/*
 * Opens the order search from the drawer entry whose Segue is "SearchSugue" and searches entrust
 * orders by any part of their number. Results are limited to the logged-in dealer's own orders,
 * except for admin, who sees every order. Empty input and an expired session stop the search with
 * a toast, and the expired session also routes to the login screen.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.calmedor.AppTest;
import com.calmedor.Login_Act;
import com.calmedor.R;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.loginList.LoginListVo;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActTest extends AppTest {
	private SearchAct fromDrawer(String usercode) throws Exception {
		LoginListAct main = login(usercode);
		ListView drawer = main.findViewById(R.id.left_drawer);
		// Clicks every drawer entry with that Segue; if none matches, follow() gets no search
		// screen and the cast fails.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			if ("SearchSugue".equals(((LoginListVo) drawer.getAdapter().getItem(i)).Segue))
				drawer.performItemClick(null, i, i);
		return (SearchAct) follow();
	}

	@Test
	public void findsTheShopsOrderByPartOfItsNumber() throws Exception {
		SearchAct search = fromDrawer("shop1");
		type(search, R.id.search_text, "1205");
		click(search, R.id.btnSearch);
		ListView found = search.findViewById(R.id.search_result);
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(String.valueOf(found.getAdapter().getItem(0)).startsWith("单号：WT20261205002"));
		assertEquals(View.GONE, search.findViewById(R.id.tv_noresult).getVisibility());
		screenshot(search, "search");
	}

	@Test
	public void emptyUnknownAndExpiredSearches() throws Exception {
		SearchAct search = fromDrawer("admin");
		click(search, R.id.btnSearch);
		assertEquals("请输入单号", toast());

		type(search, R.id.search_text, "WT");
		click(search, R.id.btnSearch);
		// As admin, "WT" matches every entrust order.
		assertEquals(server.list("entrusts").size(), rows(search, R.id.search_result));

		type(search, R.id.search_text, "nosuch");
		click(search, R.id.btnSearch);
		assertEquals(0, rows(search, R.id.search_result));
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_noresult).getVisibility());

		// another user sees only their own orders
		search = fromDrawer("shop1");
		// Reassigning one order to shop2 makes the expected count for shop1 come from the server's
		// own dealer filter.
		server.find("entrusts", "no", "WT20261110003").put("dealer", "shop2");
		type(search, R.id.search_text, "WT");
		click(search, R.id.btnSearch);
		assertEquals(server.where("entrusts", "dealer", "shop1").size(), rows(search, R.id.search_result));

		// Clearing the saved cookies makes the next search report an expired session and start
		// Login_Act.
		new com.loopj.android.http.PersistentCookieStore(search).clear();
		click(search, R.id.btnSearch);
		assertEquals("用户登录信息已过期，请重新登录", toast());
		assertEquals(Login_Act.class.getName(), nextStarted().getComponent().getClassName());
	}
}
