/*
 * Exercises shop1's price-difference list. It covers the row texts, item clicks, and the per-row
 * popup menu whose entries depend on the confirm and pay state. It also covers the search screen's
 * result, a refresh after a server-side change, and paging. The tests read the intents the list
 * starts instead of letting those screens run, and start the next screen by hand with that intent
 * where they need to follow through. The server store is edited before or after the screen loads,
 * depending on whether the first load or only a refresh should see the change.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.distributioninstallation.DistributionIns_Act;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

public class Dif_PriceList_ActTest extends AppTest {

	/**
	 * Robolectric keeps the newest popup window per application; the row menu is read through it
	 * after settle() has let the popup show.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listsTheShopsPriceDifferencesAndARowsMenuOpensTheWork() throws Exception {
		login("shop1");
		Dif_PriceList_Act act = start(Dif_PriceList_Act.class);
		screenshot(act, "pricediff_list");
		ListView lv = act.findViewById(R.id.listView);
		assertEquals(3, lv.getAdapter().getCount());
		// The expected string lists the row's texts in layout order, each followed by a bar.
		assertEquals("送装单号：|SI20261201001|差价单号：|CJ20261205001|确认状态：|已确认|支付状态：|未支付|日期：|2026-12-05|待付金额：￥|95.50|更多|",
				texts(row(lv, 0)));

		// Clicking position 2 starts the detail of that row's price-difference number, passed as
		// the extra no.
		shadowOf(lv).performItemClick(2);
		assertEquals("CJ20261107003", nextStarted().getStringExtra("no"));

		// Row 0 is confirmed and unpaid, so its menu shows both confirm and pay; row 1 is checked
		// below to hide pay.
		row(lv, 0).findViewById(R.id.go_next).performClick();
		settle();
		View menu = popup().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_menucfm).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_pay).getVisibility());
		menu.findViewById(R.id.tv_pay).performClick();
		Intent work = nextStarted();
		assertEquals(DistributionIns_Act.class.getName(), work.getComponent().getClassName());
		// The extra type carries the literal string type, which is what the work screen is started
		// with.
		assertEquals("type", work.getStringExtra("type"));
		assertEquals("CJ20261205001", work.getStringExtra("no"));
		assertEquals("SI20261201001", work.getStringExtra("sendinstallno"));
		Activity detail = start(DistributionIns_Act.class, work);
		assertEquals("编号:  SI20261201001", text(detail, R.id.install_no));
		// The second tab of the work screen lists the order's documents; only the start of the
		// first row is compared.
		click(detail, R.id.rbt2);
		ListView words = detail.findViewById(R.id.word_list);
		assertTrue(texts(row(words, 0)).startsWith("顶柜加装确认单|"));

		row(lv, 1).findViewById(R.id.go_next).performClick();
		settle();
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.tv_menucfm).getVisibility());
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.tv_pay).getVisibility());
		popup().getContentView().findViewById(R.id.tv_menucfm).performClick();
		assertEquals("CJ20261211002", nextStarted().getStringExtra("no"));
	}

	@Test
	public void searchReplacesTheListAndNoMatchSaysSo() throws Exception {
		login("shop1");
		Dif_PriceList_Act act = start(Dif_PriceList_Act.class);
		click(act, R.id.topbar_right);
		// The search is started for a result; the test starts it by hand with that same intent and
		// later feeds its result back through receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
		Diff_search_Act search = start(Diff_search_Act.class, asked.intent);
		type(search, R.id.edt_chaJNo, "CJ2026");
		// rbt2 with the partial number CJ2026 narrows the list to the single unconfirmed order
		// CJ20261211002.
		click(search, R.id.rbt2);
		click(search, R.id.btn_serach);
		assertTrue(search.isFinishing());
		shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		ListView lv = act.findViewById(R.id.listView);
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(texts(row(lv, 0)).contains("|CJ20261211002|确认状态：|未确认|"));

		// Started with no intent from the list, the search still shows the no-data toast and stays
		// open when nothing matches.
		Diff_search_Act none = start(Diff_search_Act.class);
		type(none, R.id.edt_buninessName, "城西");
		click(none, R.id.btn_serach);
		assertEquals("没有查到数据", toast());
		assertFalse(none.isFinishing());
	}

	@Test
	public void refreshShowsAPaymentMadeMeanwhileAlsoInAReusedRow() throws Exception {
		login("shop1");
		Dif_PriceList_Act act = start(Dif_PriceList_Act.class);
		// Marking the order paid only after the first load means that only the refresh can show
		// it.
		server.find("pricediffs", "no", "CJ20261205001").put("paystatus", "1");
		act.onRefresh();
		settle();
		ListView lv = act.findViewById(R.id.listView);
		// Passing row 1's view as the convertView makes the adapter reuse a view drawn for another
		// record; the paid state must still hide dif_layout and show image_ensure on it.
		View paid = lv.getAdapter().getView(0, row(lv, 1), lv);
		assertTrue(texts(paid).contains("|支付状态：|已支付|"));
		assertEquals(View.GONE, paid.findViewById(R.id.dif_layout).getVisibility());
		assertEquals(View.VISIBLE, paid.findViewById(R.id.image_ensure).getVisibility());
	}

	@Test
	public void afterAPullToRefreshScrollingShowsTheSecondPageAgain() throws Exception {
		// Adds 21 copies numbered CJ20261001010 to CJ20261001030, so together with the three
		// stored orders there are 24 records.
		for (int i = 10; i < 31; i++)
			server.list("pricediffs").add(((JSONObject) server.find("pricediffs", "no", "CJ20261107003").clone()).fluentPut("no", "CJ202610010" + i));
		login("shop1");
		Dif_PriceList_Act act = start(Dif_PriceList_Act.class);
		scrollToEnd(act, R.id.listView);
		// Scrolling to the end loads the last 4 after the first 20. Refresh drops back to 20, and
		// scrolling again must load the second page once more rather than stop at 20.
		assertEquals(24, rows(act, R.id.listView));
		act.onRefresh();
		settle();
		assertEquals(20, rows(act, R.id.listView));
		scrollToEnd(act, R.id.listView);
		assertEquals(24, rows(act, R.id.listView));
	}
}
