/*
 * Covers the confirm-and-pay screen for a placed order. The screen lists a header, the ordered
 * line and a fee summary, and refuses payment until the order is confirmed. It then starts
 * PaymentTips with the amount to pay and closes with the payment's result. Further cases check
 * that a new order's state does not carry over from a paid entrust opened earlier, and that only
 * the ordering shop may confirm or cancel.
 */
package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmedor.R;
import com.lordenor.entrust.EntrustListTextAct;
import com.lordenor.newPay.PaymentTips;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class ConfirmAndPay_ActTest extends OrderTestBase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theOrderIsShownConfirmedAndSentToPayment() throws Exception {
		String no = placeOrder("1", "isvehicle", "1", "isvehicleid", "V1");
		login("shop1");
		ConfirmAndPay_Act act = start(ConfirmAndPay_Act.class, new Intent().putExtra("no", no));
		ListView lv = act.findViewById(R.id.confirm_pay_f2);
		// One header row, one row per ordered line and one summary row.
		assertEquals(1 + 2, lv.getAdapter().getCount());
		assertEquals(no, text(row(lv, 0), R.id.conflrm_pay_No));
		assertEquals("张先生", text(row(lv, 0), R.id.people_name));
		assertEquals("13900000001", text(row(lv, 0), R.id.people_num));
		assertEquals("两门衣柜", text(row(lv, 1), R.id.confirm_name));
		assertEquals("上楼 ￥0.0   拆旧 ￥0.0   配送 ￥40.0", text(row(lv, 1), R.id.confirm_fujia));
		assertEquals("整车: ￥190.0\n安装: ￥400.0", text(row(lv, 2), R.id.conflrm_pay_sumfujia));
		screenshot(act, "confirmpay");
		// not confirmed yet: paying is refused
		click(act, R.id.confirm_button);
		assertEquals("当前单未确认，请确认委托单", toast());
		click(act, R.id.confirm_tv);
		assertEquals("1", server.find("sendinstall", "No", no).getString("consignconfirm"));
		assertEquals("已确认", text(act.getWindow().getDecorView(), R.id.confirm_tv));
		// The amount to pay is the two summary fees added together: 190 + 400 = 590.00.
		assertTrue(text(row(lv, 2), R.id.salse_tv).contains("实付金额:590.00"));
		click(act, R.id.confirm_button);
		Intent pay = nextStarted();
		assertEquals(PaymentTips.class.getName(), pay.getComponent().getClassName());
		assertEquals("590.00", pay.getStringExtra("price"));
		// the payment's result reaches this screen, which closes with it
		shadowOf(act).receiveResult(pay, Activity.RESULT_OK, null);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
	}

	@Test
	public void aNewOrderOpenedAfterAPaidEntrustIsUnpaid() throws Exception {
		String no = placeOrder("1");
		login("shop1");
		EntrustListTextAct list = start(EntrustListTextAct.class);
		// Row 2 of the entrust list is a paid entrust, and its detail opens with paystatus "1"
		// before the new order is opened.
		assertEquals("单号：WT20261110003", rowText(list, R.id.swiperefreshlayout_listview, 2, R.id.entrust_no));
		row(list, R.id.swiperefreshlayout_listview, 2).findViewById(R.id.entrust_actionsheet).performClick();
		settle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_detail).performClick();
		Intent paid = nextStarted();
		assertEquals("1", paid.getStringExtra("paystatus"));
		start(ConfirmAndPay_Act.class, paid);

		// the checkout opens its new order with its number only
		ConfirmAndPay_Act act = start(ConfirmAndPay_Act.class, new Intent().putExtra("no", no));
		click(act, R.id.confirm_tv);
		assertEquals("去支付", text(act, R.id.confirm_button));
	}

	@Test
	public void onlyAShopOfItsOwnUnpaidOrderMayConfirmPayOrCancel() throws Exception {
		String no = placeOrder("2");
		login("team1");
		ConfirmAndPay_Act act = start(ConfirmAndPay_Act.class, new Intent().putExtra("no", no));
		// team1 did not place this order, so the dialog shown on confirm is dismissed and the
		// server still holds consignconfirm "0".
		click(act, R.id.confirm_tv);
		assertTrue(dialog().isShowing());
		press("确定");
		assertEquals("0", server.find("sendinstall", "No", no).getString("consignconfirm"));

		login("shop1");
		act = start(ConfirmAndPay_Act.class, new Intent().putExtra("no", no));
		// The ordering shop cancels through the menu; the order disappears from the server and the
		// screen closes.
		shadowOf(act).clickMenuItem(R.id.action_quxiao);
		press("是");
		assertEquals("订单已取消", toast());
		assertEquals(null, server.find("sendinstall", "No", no));
		assertTrue(act.isFinishing());
	}
}
