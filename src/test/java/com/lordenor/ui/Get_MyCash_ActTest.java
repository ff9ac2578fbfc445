/*
 * Tests the withdrawal screen that shop1 reaches from the me grid's user-info cell. ask types an
 * amount and presses the withdraw button. The screen first checks empty and over-balance amounts
 * itself, then shows a confirm dialog with the net amount and the fee. Pressing confirm posts to
 * the server, which may still refuse. withdrawals reads shop1's withdrawal list from the server
 * store, which is null before any withdrawal is made.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.calmedor.MeTestBase;
import com.calmedor.R;
import com.lordenor.UserMessage.UserInfo_Act;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class Get_MyCash_ActTest extends MeTestBase {

	private Get_MyCash_Act open() throws Exception {
		login("shop1");
		UserInfo_Act info = (UserInfo_Act) openCell(meGrid(), 0);
		info.findViewById(R.id.layout_tixian).performClick();
		return (Get_MyCash_Act) follow();
	}

	private void ask(Get_MyCash_Act act, String amount) {
		type(act, R.id.input_money, amount);
		click(act, R.id.btn_getCash);
	}

	private JSONArray withdrawals() {
		return server.store.getJSONObject("withdrawals").getJSONArray("shop1");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void withdrawsWithTheFeeOfTheReplacementAndLowersTheBalance() throws Exception {
		Get_MyCash_Act act = open();
		assertEquals("中国工商银行6222020200112233446", text(act, R.id.bank_info));
		assertEquals("可转出余额：  500.00元", text(act, R.id.tv_getcash));
		ask(act, "100");
		screenshot(act, "me_withdraw");
		// 100 with a 2.00 fee leaves 98.00 to pay out. The balance still drops by the full 100,
		// from 500.00 to 400.00, and a -100.00 balance record is appended.
		assertTrue(dialogText().contains("实际提现金额：98.00\n手续费：2.00"));
		press("确定");
		assertTrue(dialogText().contains("提现申请已提交，预计24小时到账"));
		assertEquals("400.00", user("shop1").getString("balance"));
		assertEquals(1, withdrawals().size());
		assertEquals("98.00", withdrawals().getJSONObject(0).getString("cash"));
		assertEquals("2.00", withdrawals().getJSONObject(0).getString("free"));
		JSONArray records = server.store.getJSONObject("balancerecords").getJSONArray("shop1");
		assertEquals("-100.00", records.getJSONObject(records.size() - 1).getString("money"));
		// The second confirm closes the success dialog, and only then does the screen finish with
		// RESULT_OK.
		press("确定");
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
	}

	@Test
	public void amountChecksOfTheScreenAndOfTheReplacement() throws Exception {
		Get_MyCash_Act act = open();
		ask(act, "");
		assertEquals("提现金额不能为空", toast());
		ask(act, "501");
		assertEquals("提现金额不足，请重新输入", toast());
		// the minimum fee, and an amount that does not cover it
		ask(act, "10");
		assertTrue(dialogText().contains("实际提现金额：8.00\n手续费：2.00"));
		press("取消");
		ask(act, "2");
		assertEquals("提现金额不足以支付手续费", toast());
		// the balance went down since the screen opened: the replacement refuses
		user("shop1").put("balance", "50.00");
		ask(act, "100");
		assertEquals("提现金额超过余额", toast());
		assertEquals(null, server.store.getJSONObject("withdrawals").getJSONArray("shop1"));
		assertEquals("50.00", user("shop1").getString("balance"));
		// an Alipay account has its own rate
		server.store.getJSONObject("meprofiles").getJSONObject("shop1").put("bankcode", "pic_alipay");
		user("shop1").put("balance", "500.00");
		act.getIntent().putExtra("bankcode", "pic_alipay");
		act = start(Get_MyCash_Act.class, act.getIntent());
		ask(act, "400");
		assertTrue(dialogText().contains("实际提现金额：398.00\n手续费：2.00"));
	}

	@Test
	public void aWithdrawalTheReplacementRefusesSaysWhyAndCanBeAskedAgain() throws Exception {
		Get_MyCash_Act act = open();
		ask(act, "100");
		user("shop1").put("balance", "50.00");
		press("确定");
		assertEquals("提现金额超过余额", toast());
		// After a refusal the withdraw button stays enabled, so the same request can be made
		// again.
		assertTrue(act.findViewById(R.id.btn_getCash).isEnabled());
	}
}
