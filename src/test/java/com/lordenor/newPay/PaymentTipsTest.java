/*
 * Exercises the PaymentTips screen against install orders held by the server. The open helper
 * builds the launch intent from an order number and the amount stored on that order. Each test
 * presses pay, then checks the toast, the order's paystatus, the shop's balance and whether the
 * screen closes. A paid order must set paystatus to 1, debit the balance and finish with
 * RESULT_OK. A refused payment must leave all three unchanged and keep the screen open.
 */
package com.lordenor.newPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmedor.R;
import com.lordenor.newEntrust.OrderTestBase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class PaymentTipsTest extends OrderTestBase {
	/**
	 * The price extra is read back from the stored order, so the screen is always given the amount
	 * the server holds for that order number.
	 */
	private PaymentTips open(String no) {
		return start(PaymentTips.class, new Intent().putExtra("no", no).putExtra("price",
				server.find("sendinstall", "No", no).getString("amount")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void enoughBalancePaysTheOrder() throws Exception {
		String no = placeOrder("2");
		login("shop1");
		PaymentTips act = open(no);
		screenshot(act, "paymenttips");
		assertEquals("￥90.00", text(act.getWindow().getDecorView(), R.id.pay_zongjia));
		click(act, R.id.pay_button);
		assertEquals("支付成功", toast());
		assertEquals("1", server.find("sendinstall", "No", no).getString("paystatus"));
		// The shop starts with 500.00, and paying the 90.00 order from balance leaves 500.00 −
		// 90.00 = 410.00.
		assertEquals("410.00", server.find("users", "usercode", "shop1").getString("balance"));
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
	}

	@Test
	public void tooLittleBalanceOrAlipayLeaveTheOrderUnpaid() throws Exception {
		String no = placeOrder("1", "isvehicle", "1", "isvehicleid", "V2");
		login("shop1");
		PaymentTips act = open(no);
		click(act, R.id.pay_button);
		// The vehicle options make this order cost more than the 500.00 balance, so the balance
		// route is refused before anything is written.
		assertEquals("余额不足，当前余额￥500.00", toast());
		assertFalse(act.isFinishing());

		// Switching to Alipay, which answers unpaid, must also keep the screen open and leave both
		// the order and the balance as they were.
		click(act, R.id.pay_zhifubao);
		click(act, R.id.pay_button);
		assertEquals("支付失败", toast());
		assertEquals("0", server.find("sendinstall", "No", no).getString("paystatus"));
		assertEquals("500.00", server.find("users", "usercode", "shop1").getString("balance"));
		assertFalse(act.isFinishing());
	}
}
