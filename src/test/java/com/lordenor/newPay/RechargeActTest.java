/*
 * Drives the recharge screen for shop1 and checks each top-up through the records the server keeps
 * under recharges.shop1. A top-up passes through the amount check, then the promotion dialog where
 * the city has one, then payment. A promotion top-up is recorded with ID 7 and a normal one with
 * ID 0. Every payment here comes back unpaid, so the balance stays at 500.00 throughout.
 */
package com.lordenor.newPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.calmedor.Browser_Act;
import com.calmedor.MeTestBase;
import com.calmedor.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class RechargeActTest extends MeTestBase {

	/**
	 * Top-ups recorded for shop1 in the order they were made, so index 0 is the first attempt of a
	 * test.
	 */
	private JSONArray recharges() {
		return server.store.getJSONObject("recharges").getJSONArray("shop1");
	}

	/**
	 * Types the amount and then presses recharge; an empty string exercises the empty-amount
	 * check.
	 */
	private void pay(RechargeAct act, String amount) {
		type(act, R.id.recharge_edittext, amount);
		click(act, R.id.recharge_button);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void topUpThroughAlipayThatAnswersUnpaid() throws Exception {
		login("shop1");
		RechargeAct act = (RechargeAct) openCell(meGrid(), 2);
		// The promotion notice appears on opening and must be dismissed before the amount can be
		// entered.
		assertTrue(dialogText().contains("充多少送多少"));
		press("我已知晓");
		pay(act, "200");
		screenshot(act, "me_recharge");
		assertTrue(dialogText().contains("是否参与"));
		press("我要参加");
		// the Alipay stand-in leaves it unpaid: the app says so, the top-up stays unpaid and the balance stays
		assertEquals("支付失败", toast());
		assertEquals(1, recharges().size());
		assertEquals("200.00", recharges().getJSONObject(0).getString("money"));
		// ID 7 is the promotion the user joined; a normal recharge records 0, as the other test
		// checks.
		assertEquals("7", recharges().getJSONObject(0).getString("ID"));
		assertEquals("未支付", recharges().getJSONObject(0).getString("status"));
		assertEquals("500.00", user("shop1").getString("balance"));
		assertFalse(act.isFinishing());
	}

	@Test
	public void amountChecksThePromotionPageAndNoPromotionElsewhere() throws Exception {
		login("shop1");
		RechargeAct act = start(RechargeAct.class);
		press("活动详情");
		Intent page = nextStarted();
		assertEquals(Browser_Act.class.getName(), page.getComponent().getClassName());
		try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("充值送代金券"));
		}

		pay(act, "");
		assertEquals("充值金额不能为空", toast());
		pay(act, "50");
		// 50 is under the 100 minimum for the offer, so the dialog only offers a normal recharge,
		// which is recorded with ID 0.
		assertTrue(dialogText().contains("充值额度小于最低优惠额度100元"));
		press("正常充值");
		assertEquals("支付失败", toast());
		assertEquals("0", recharges().getJSONObject(0).getString("ID"));
		// Zero passes the empty check but is rejected as an incorrect amount after the
		// normal-recharge choice. That closes the screen without writing a record, so the count
		// stays 1.
		pay(act, "0");
		press("正常充值");
		assertEquals("充值金额不正确", toast());
		assertTrue(act.isFinishing());
		assertEquals(1, recharges().size());

		// a city without the promotion: no offer, straight to payment
		user("shop1").put("city", "广州市");
		act = start(RechargeAct.class);
		// With no promotion in this city no dialog is shown, so the press goes straight to payment
		// and the second record carries goin 0.
		pay(act, "30");
		assertEquals("支付失败", toast());
		assertEquals(2, recharges().size());
		assertEquals("0", recharges().getJSONObject(1).getString("goin"));
		assertEquals("500.00", user("shop1").getString("balance"));
	}
}
