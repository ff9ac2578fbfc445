/*
 * Robolectric tests of the send-install order list and its search screen, against the in-test
 * server's records. The list loads a page of the user's orders, and each row opens the detail
 * screen with the order number and the team. The top-right button asks the search screen for a
 * result with request code 100, and that result replaces the list's rows. Other tests cover a
 * search that finds nothing, the shop's refresh and paging, and a row showing the new state once
 * the detail and evaluation screens have handed their results back.
 */
package com.lordenor.distributioninstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.ui.Distribution_search_Act;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

public class DistributionInst_ListActTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listsTheTeamsOrdersAndSearchesTheRatedOnes() throws Exception {
		login("team1");
		DistributionInst_ListAct list = start(DistributionInst_ListAct.class);
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		screenshot(list, "sendinstall_list");
		// The team sees four seeded orders; each row joins number, kind, appointment and state
		// label, and the third row carries the rated label.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("单号:SI20261201001|送装|预约日期：2026-12-20 10:00|进行中|", texts(row(lv, 0)));
		assertEquals("单号:SI20261105003|送装|预约日期：2026-11-08 09:00|已评价|", texts(row(lv, 2)));

		// Clicking the first row passes its number and the team to the detail screen.
		shadowOf(lv).performItemClick(0);
		Intent detail = nextStarted();
		assertEquals(DistributionIns_Act.class.getName(), detail.getComponent().getClassName());
		assertEquals("SI20261201001", detail.getStringExtra("sendinstallno"));
		assertEquals("team1", detail.getStringExtra("teamno"));

		click(list, R.id.topbar_right);
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(100, asked.requestCode);
		// The search is started from the recorded intent, and its result intent is later handed
		// back to the list by hand.
		Distribution_search_Act search = start(Distribution_search_Act.class, asked.intent);
		screenshot(search, "sendinstall_search");
		// The first kind option alone finds one order, and the search then finishes with that
		// result.
		click(search, R.id.rbt1);
		click(search, R.id.btn_serach);
		assertEquals("查到数据1条", toast());
		assertTrue(search.isFinishing());
		shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(texts(row(lv, 0)).startsWith("单号:SI20261105003|"));
		// After the filtered single row, scrolling to the end finds no further page and says it is
		// the last data.
		scrollToEnd(list, R.id.swiperefreshlayout_listview);
		assertEquals("已是最后一列数据", toast());
	}

	@Test
	public void searchWithoutMatchSaysNoDataAndStays() throws Exception {
		login("team1");
		Distribution_search_Act search = start(Distribution_search_Act.class);
		// A name together with an order-number prefix matches nothing, so the screen stays open;
		// emptying the number and setting an eight-digit start date then finds one.
		click(search, R.id.rbt3);
		type(search, R.id.edt_recever_Order, "张先生");
		type(search, R.id.edt_wettuoNo, "SI2026110");
		click(search, R.id.btn_serach);
		assertEquals("没有查到数据", toast());
		assertFalse(search.isFinishing());

		type(search, R.id.edt_wettuoNo, "");
		((android.widget.TextView) search.findViewById(R.id.tv_Start_date)).setText("20261201");
		click(search, R.id.btn_serach);
		assertEquals("查到数据1条", toast());
	}

	@Test
	public void refreshShowsNewOrdersAndTheNextPageIsAppended() throws Exception {
		login("shop1");
		DistributionInst_ListAct list = start(DistributionInst_ListAct.class);
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		// The shop sees three orders at first.
		assertEquals(3, lv.getAdapter().getCount());
		// Twenty copies of one order are added under new numbers, and only afterwards is the
		// original moved to another shop, so the copies keep the old dealer: 3 - 1 + 20 = 22
		// orders, of which the first page holds 20 and scrolling to the end appends 2.
		for (int i = 0; i < 20; i++) {
			JSONObject o = (JSONObject) server.find("sendinstall", "No", "SI20261210002").clone();
			o.put("No", "SI2026121900" + i);
			server.list("sendinstall").add(o);
		}
		server.find("sendinstall", "No", "SI20261210002").put("dealer", "shop2");
		list.onRefresh();
		settle();
		assertEquals(20, lv.getAdapter().getCount());
		// Row 1 is a rated order whose icon is set; reusing that same view for row 2 must clear
		// the icon, so a recycled row does not keep the previous order's image.
		android.view.View rated = row(lv, 1);
		assertTrue(((android.widget.ImageView) rated.findViewById(R.id.imageView)).getDrawable() != null);
		android.view.View reused = lv.getAdapter().getView(2, rated, lv);
		assertNull(((android.widget.ImageView) reused.findViewById(R.id.imageView)).getDrawable());

		scrollToEnd(list, R.id.swiperefreshlayout_listview);
		assertEquals(22, lv.getAdapter().getCount());
	}

	@Test
	public void theRowShowsTheNewStateAfterFinishingAndTheEvaluation() throws Exception {
		login("team1");
		DistributionInst_ListAct list = start(DistributionInst_ListAct.class);
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		// Row 1 starts as not started; the test walks it through detail and evaluation, reading
		// the SMS code straight from the store.
		String before = texts(row(lv, 1));
		assertTrue(before, before.startsWith("单号:SI20261210002|") && before.endsWith("|待开始|"));
		clickRow(lv, 1);
		DistributionIns_Act detail = (DistributionIns_Act) follow();
		click(detail, R.id.rbt4);
		click(detail, R.id.tv_gohome_time);
		press("确定");
		click(detail, R.id.tv_workover);
		press("确定");
		EvaluationMessageAct evaluation = (EvaluationMessageAct) follow();
		click(evaluation, R.id.evaluation_obtain);
		type(evaluation, R.id.evaluation_content, "师傅很专业，安装很仔细");
		type(evaluation, R.id.evaluation_validate, server.find("sendinstall", "No", "SI20261210002").getString("vcode"));
		click(evaluation, R.id.topbar_right);
		// Results go back in order: the evaluation to the detail, which then finishes, and the
		// detail to the list, whose row must differ only in now showing the rated label.
		giveBack(detail, evaluation);
		assertTrue(detail.isFinishing());
		giveBack(list, detail);
		assertEquals(before.replace("待开始", "已评价"), texts(row(lv, 1)));
	}
}
