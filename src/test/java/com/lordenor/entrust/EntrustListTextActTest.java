/*
 * Robolectric tests of the shop's entrust order list, its row menu and the screens it opens,
 * against the in-test server's entrust records. Each test signs in as the shop, and a helper opens
 * a row's action menu and reads back the visible entries in a fixed order, so assertions can
 * compare the menu with the order's state. The tests confirm and pay, take back a confirmation,
 * view details and cancel an unpaid order, and open the acceptance, video, follow-up and
 * evaluation screens. They also handle a missing city dictionary, page through more than twenty
 * orders, and check that the menu still acts on its own row after the list is drawn again.
 */
package com.lordenor.entrust;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.newEntrust.CitySearch_Act;
import com.lordenor.newEntrust.ConfirmAndPay_Act;
import com.lordenor.newPay.PaymentTips;
import com.lordenor.ui.Weit_detail_Act;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class EntrustListTextActTest extends AppTest {

	EntrustListTextAct open() throws Exception {
		login("shop1");
		settle();
		return start(EntrustListTextAct.class, new Intent());
	}

	static ListView list(Activity act) {
		return (ListView) act.findViewById(R.id.swiperefreshlayout_listview);
	}

	/** Opens row i's menu (on the row as drawn) and returns the labels of the menu entries shown. */
	String menu(EntrustListTextAct act, int i) {
		settle();
		// Prefers the row view the ListView has on screen, found by subtracting the first visible
		// position; when that row is not attached, it falls back to row().
		View drawn = list(act).getChildAt(i - list(act).getFirstVisiblePosition());
		(drawn != null ? drawn : row(list(act), i)).findViewById(R.id.entrust_actionsheet).performClick();
		settle();
		StringBuilder sb = new StringBuilder();
		// Labels are collected in this fixed order and joined by single spaces, so an expected
		// string also checks the order of the entries.
		for (TextView t : new TextView[] { act.tv_menucfm, act.tv_pay, act.tv_detail, act.tv_Look_yans, act.tv_status, act.tv_workOver, act.tv_pinjia })
			if (t.getVisibility() == View.VISIBLE)
				sb.append(t.getText()).append(' ');
		return sb.toString().trim();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shopConfirmsAnOrderAndIsOfferedThePayment() throws Exception {
		EntrustListTextAct act = open();
		settle();
		// The shop has three seeded orders, the first not yet confirmed.
		assertEquals(3, list(act).getCount());
		assertEquals("单号：WT20261201001", text(row(list(act), 0), R.id.entrust_no));
		assertEquals("未确定", text(row(list(act), 0), R.id.entrust_consignconfirm));
		assertEquals(View.VISIBLE, act.findViewById(R.id.image_more).getVisibility());
		screenshot(act, "entrust_list");

		assertEquals("确认 详情", menu(act, 0));
		// Confirming marks consignconfirm "1" in the store and asks whether to pay at once; yes
		// starts the payment tips screen with the number and the price 240.00.
		act.tv_menucfm.performClick();
		settle();
		assertEquals("1", server.find("entrusts", "no", "WT20261201001").getString("consignconfirm"));
		assertDialog("是否马上支付");
		press("是");
		Intent pay = nextStarted();
		assertEquals(PaymentTips.class.getName(), pay.getComponent().getClassName());
		assertEquals("WT20261201001", pay.getStringExtra("no"));
		assertEquals("240.00", pay.getStringExtra("price"));
		// paid from the balance
		PaymentTips tips = start(PaymentTips.class, pay);
		click(tips, R.id.pay_button);
		assertEquals("1", server.find("entrusts", "no", "WT20261201001").getString("paystatus"));
		// Paying from the balance sets paystatus "1" and leaves the shop's stored balance at
		// 260.00.
		assertEquals("260.00", server.find("users", "usercode", "shop1").getString("balance"));
		// Handing the payment result back makes the first row read confirmed.
		giveBack(act, pay, tips);
		settle();
		assertEquals("已确定", text(row(list(act), 0), R.id.entrust_consignconfirm));

		// image_more starts the city search for a new order.
		act.findViewById(R.id.image_more).performClick();
		assertEquals(CitySearch_Act.class.getName(), nextStarted().getComponent().getClassName());

		// a row opens the order itself: confirmed and unpaid, it may be taken back; the list shows it on return
		list(act).performItemClick(null, 1, 0);
		Intent open = nextStarted();
		// Rows open the order screen with add "true" and audit "false".
		assertEquals("true", open.getStringExtra("add"));
		assertEquals("false", open.getStringExtra("audit"));
		EntrustMessageAct order = start(EntrustMessageAct.class, open);
		settle();
		assertEquals("WT20261205002", text(order, R.id.entrustmessage_no));
		// On a confirmed, unpaid order the top-right action takes the confirmation back; after the
		// dialogs the screen sets RESULT_OK, and the list then shows the row unconfirmed.
		click(order, R.id.topbar_right);
		press("确定");
		settle();
		assertDialog("已取消确认");
		press("确定");
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		shadowOf(act).receiveResult(open, Activity.RESULT_OK, shadowOf(order).getResultIntent());
		settle();
		assertEquals("未确定", text(row(list(act), 1), R.id.entrust_consignconfirm));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailsShowTheOrderWhichUnpaidMayBeCancelled() throws Exception {
		EntrustListTextAct act = open();
		settle();
		// Row 1's menu is opened only so the details entry acts on that row.
		menu(act, 1);
		act.tv_detail.performClick();
		Intent asked = nextStarted();
		// The details list holds the order header, then one goods line, then the totals.
		ConfirmAndPay_Act details = start(ConfirmAndPay_Act.class, asked);
		screenshot(details, "entrust_details");
		ListView lv = details.findViewById(R.id.confirm_pay_f2);
		assertEquals("安装服务|城东家居店|李女士|13900000002|送装地址: 北京北京市海淀区五环内中关村大街1号|暂无提货地址|预约时间: 2026/12/30|WT20261205002|",
				texts(row(lv, 0)));
		View line = row(lv, 1);
		// One line of three units at 80.00 each: 3 × 80 = 240, shown as 240.0 in the install sum
		// and as 240.00 payable and paid, with 0.00 off.
		assertEquals("一米橱柜 x3 安装单价 ￥80.00  ", text(line, R.id.confirm_name) + " " + text(line, R.id.confirm_num) + " " + text(line, R.id.confirm_money));
		assertEquals("安装: ￥240.0", text(row(lv, 2), R.id.conflrm_pay_sumfujia));
		assertEquals("应付金额:240.00\n优惠金额:0.00\n实付金额:240.00", text(row(lv, 2), R.id.salse_tv));

		// The cancel menu item, answered yes, cancels the unpaid order, and once handed back the
		// row reads cancelled.
		shadowOf(details).clickMenuItem(R.id.action_quxiao);
		press("是");
		assertEquals("订单已取消", toast());
		giveBack(act, asked, details);
		assertEquals("已取消", text(row(list(act), 1), R.id.entrust_consignconfirm));
	}

	@Test
	public void theInstalledOrdersSheetVideosAndEvaluationOpen() throws Exception {
		EntrustListTextAct act = open();
		settle();
		// Row 2 is the paid, installed order; its acceptance entry opens a list holding that
		// order's single sheet.
		menu(act, 2);
		act.tv_Look_yans.performClick();
		Activity sheets = follow();
		assertEquals(1, rows(sheets, R.id.swiperefreshlayout_listview));
		assertEquals("WT20261110003", rowText(sheets, R.id.swiperefreshlayout_listview, 0, R.id.sendinstallno));

		// The work-finished entry opens the video list with that same order's one row.
		menu(act, 2);
		act.tv_workOver.performClick();
		Activity videos = follow();
		assertEquals(1, rows(videos, R.id.swiperefreshlayout_listview));
		assertEquals("单号：WT20261110003", rowText(videos, R.id.swiperefreshlayout_listview, 0, R.id.tv_order_num));

		// The evaluation entry opens the read-only evaluation with the stored comment, five stars
		// on the first bar and the brand and title line.
		menu(act, 2);
		act.tv_pinjia.performClick();
		settle();
		Activity evaluation = follow();
		assertEquals("安装及时", text(evaluation, R.id.checkevaluation_content));
		assertEquals(5f, ((RatingBar) evaluation.findViewById(R.id.ratingbar_1)).getRating(), 0);
		assertEquals("品牌   验收单", text(evaluation, R.id.tv_title));
	}

	@Test
	public void withoutTheCityDictionaryTheNewOrderOffersToLoadIt() throws Exception {
		EntrustListTextAct act = open();
		settle();
		act.findViewById(R.id.image_more).performClick();
		// Answering the city search with result code 1 makes the list offer to load the
		// dictionary, and yes stores an "areas" entry in the InformationStorage preferences.
		Intent city = nextStarted();
		shadowOf(act).receiveResult(city, 1, null);
		settle();
		assertDialog("暂无资源，无法操作，是否更新资源");
		press("是");
		settle();
		assertNotNull(act.getSharedPreferences("InformationStorage", 0).getString("areas", null));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMenuFollowsTheOrdersState() throws Exception {
		EntrustListTextAct act = open();
		settle();
		// confirmed, unpaid: cancel the confirmation or pay
		assertEquals("取消确认 付款 详情", menu(act, 1));
		// Pay starts the payment screen with the number and price of row 1.
		act.tv_pay.performClick();
		Intent pay = nextStarted();
		assertEquals("WT20261205002", pay.getStringExtra("no"));
		assertEquals("240.00", pay.getStringExtra("price"));
		// Taking the confirmation back sets consignconfirm to "0"; the dialog that follows is
		// answered no, and the row reads unconfirmed.
		act.tv_menucfm.performClick();
		settle();
		assertEquals("0", server.find("entrusts", "no", "WT20261205002").getString("consignconfirm"));
		press("否");
		settle();
		assertEquals("未确定", text(row(list(act), 1), R.id.entrust_consignconfirm));

		// paid and installed: details, state, acceptance, work finished, evaluation; state opens the follow-up table
		assertEquals("详情 验收 状态 完工 评价", menu(act, 2));
		assertEquals("已安装", text(row(list(act), 2), R.id.entrust_consignconfirm));
		// The state entry opens the follow-up table with six steps, the evaluation date first and
		// the order date last.
		act.tv_status.performClick();
		Weit_detail_Act detail = (Weit_detail_Act) follow();
		settle();
		screenshot(detail, "entrust_follow_up");
		assertEquals("WT20261110003", text(detail, R.id.weit_Num));
		ListView steps = (ListView) detail.findViewById(R.id.listview);
		assertEquals(6, steps.getCount());
		View first = row(steps, 0);
		assertEquals("评价日期", text(first, R.id.tv_title));
		assertEquals("2026-11-16 10:00", text(first, R.id.tv_time));
		assertEquals("下单日期", text(row(steps, 5), R.id.tv_title));

		// the work-finished menu leaves the list's own address alone
		menu(act, 2);
		// Work-finished passes an endurl naming the order; a refresh afterwards still lists the
		// three orders, so that address did not replace the list's own.
		act.tv_workOver.performClick();
		assertTrue(nextStarted().getStringExtra("endurl").contains("WT20261110003"));
		act.onRefresh();
		settle();
		assertEquals(3, list(act).getCount());

		// confirming an order without goods is refused and shown
		JSONObject empty = (JSONObject) server.find("entrusts", "no", "WT20261201001").clone();
		// The copy with an empty lines array goes to the top of the list; confirming it is refused
		// with an add-goods dialog, and its consignconfirm stays "0".
		empty.put("no", "WT20261201009");
		empty.put("lines", new com.alibaba.fastjson.JSONArray());
		server.list("entrusts").add(0, empty);
		act.onRefresh();
		settle();
		menu(act, 0);
		act.tv_menucfm.performClick();
		settle();
		assertDialog("请先添加商品");
		assertEquals("0", empty.getString("consignconfirm"));
	}

	@Test
	public void pagesOfTwentyRefreshAndOnlyTheShopsOwnOrders() throws Exception {
		// 23 copies plus the three seeded orders give the shop 26 of its own; the copy under a
		// factory dealer must not appear in any row.
		for (int i = 0; i < 23; i++) {
			JSONObject e = (JSONObject) server.find("entrusts", "no", "WT20261201001").clone();
			e.put("no", String.format("WT20261202%03d", i));
			server.list("entrusts").add(e);
		}
		JSONObject other = (JSONObject) server.find("entrusts", "no", "WT20261201001").clone();
		other.put("no", "WT20261202999");
		other.put("dealer", "factory1");
		server.list("entrusts").add(other);

		EntrustListTextAct act = open();
		settle();
		ListView lv = list(act);
		// The first page holds 20, scrolling to the end appends the remaining 6, and a refresh
		// goes back to the first page of 20.
		assertEquals(20, lv.getCount());
		scrollToEnd(act, R.id.swiperefreshlayout_listview);
		assertEquals(26, lv.getCount());
		for (int i = 0; i < lv.getCount(); i++)
			assertNotEquals("单号：WT20261202999", text(row(list(act), i), R.id.entrust_no));
		act.onRefresh();
		settle();
		assertEquals(20, lv.getCount());
	}

	@Test
	public void theMenuActsOnItsRowAfterTheListIsDrawnAgain() throws Exception {
		EntrustListTextAct act = open();
		// The menu is opened for row 2 and then row 0 is built, so the list draws again; the
		// evaluation entry must still open row 2's evaluation.
		menu(act, 2);
		row(list(act), 0);
		act.tv_pinjia.performClick();
		settle();
		assertEquals("安装及时", text(follow(), R.id.checkevaluation_content));
	}
}
