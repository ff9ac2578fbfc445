/*
 * Tests of WXEntryActivity in two roles: adding or editing a payment account, and editing my pay
 * info. Both are reached from UserInfo_Act, which is opened as cell 0 of the "me" grid. The
 * helpers log in, open the screen from a profile view and pick a bank from the latest AlertDialog.
 * They also read shop1's payaccounts and meprofiles entries in the server store, so each result is
 * checked where it was written. The cases are: adding a bank account, card-number and owner
 * checks, editing an account in place, saving pay info while keeping the stored period, mode and
 * WeChat binding, and a refused WeChat authorization.
 */
package com.calmedor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.MeTestBase;
import com.calmedor.R;
import com.lordenor.UserMessage.UserInfo_Act;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends MeTestBase {

	/**
	 * Logs in as shop1 and reaches the profile through grid cell 0, the same path a user takes.
	 */
	private UserInfo_Act profile() throws Exception {
		login("shop1");
		return (UserInfo_Act) openCell(meGrid(), 0);
	}

	/**
	 * follow starts the activity that the click asked for and hands it back. The cast fails if the
	 * view opened some other screen.
	 */
	private WXEntryActivity open(UserInfo_Act info, int viewId) throws Exception {
		info.findViewById(viewId).performClick();
		return (WXEntryActivity) follow();
	}

	/**
	 * Clicks the item with this index in the newest AlertDialog, then settles so the choice
	 * reaches tv_bank. Index 1 is 中国建设银行 (bankcode CCB), and index 3 is the WeChat entry.
	 */
	private void pickBank(WXEntryActivity act, int index) {
		act.findViewById(R.id.layout_select_bank).performClick();
		AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(banks).clickOnItem(index);
		settle();
	}

	/**
	 * shop1 starts with two stored accounts, so one successful add makes the size 3 and puts the
	 * new account at index 2.
	 */
	private JSONArray accounts() {
		return server.store.getJSONObject("payaccounts").getJSONArray("shop1");
	}

	private JSONObject payInfo() {
		return server.store.getJSONObject("meprofiles").getJSONObject("shop1");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addsABankAccountPickedFromThePaytypeList() throws Exception {
		WXEntryActivity act = open(profile(), R.id.layout_addcard);
		assertEquals("添加支付账号", text(act, R.id.topbar_centre));
		pickBank(act, 1);
		assertEquals("中国建设银行", text(act, R.id.tv_bank));
		// 6217000010012345677 meets the Luhn rule (digit sum 50). The same number ending in 8,
		// used in the next test, gives 51 and is refused as a wrong card number.
		type(act, R.id.input_cardNum, "6217000010012345677");
		type(act, R.id.input_card_Ower, "王店长");
		screenshot(act, "me_addaccount");
		// topbar_right submits. On success the account is stored, 添加成功 is toasted, the screen
		// finishes and UserInfo_Act is started again.
		click(act, R.id.topbar_right);

		assertEquals(3, accounts().size());
		JSONObject added = accounts().getJSONObject(2);
		assertEquals("CCB", added.getString("bankcode"));
		assertEquals("6217000010012345677", added.getString("cashaccount"));
		assertEquals("添加成功", toast());
		assertTrue(act.isFinishing());
		assertEquals(UserInfo_Act.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void bankCardChecksAndEditingAnAccountOrMyPayInfo() throws Exception {
		UserInfo_Act info = profile();
		WXEntryActivity act = open(info, R.id.layout_addcard);
		pickBank(act, 0);
		// Eight digits fail the length check before the number is checked any further.
		type(act, R.id.input_cardNum, "62170000");
		click(act, R.id.topbar_right);
		assertEquals("输入的卡号位数不对", toast());
		type(act, R.id.input_cardNum, "6217000010012345678");
		click(act, R.id.topbar_right);
		assertEquals("请输入正确的银行卡号", toast());
		type(act, R.id.input_cardNum, "6217000010012345677");
		click(act, R.id.topbar_right);
		// A valid number with no owner is refused in a dialog, and the store still holds 2
		// accounts.
		assertTrue(dialogText().contains("账号不能为空"));
		assertEquals(2, accounts().size());
		// Finishing this screen lets the next steps work on info again, tapping its account list
		// and its pay-info entry.
		act.finish();

		// a bound account, opened from its row, is changed in place
		ListView rows = info.findViewById(R.id.listView);
		// Row 1 is shop1's Alipay account. Opened from the list, the screen hides the bank chooser
		// (layout_hide) and saving replaces cashaccount at index 1 instead of adding an account.
		rows.performItemClick(null, 1, 1);
		act = (WXEntryActivity) follow();
		assertEquals("支付宝账号", text(act, R.id.card_type));
		assertEquals(View.GONE, act.findViewById(R.id.layout_hide).getVisibility());
		type(act, R.id.input_cardNum, "wang@example.com");
		click(act, R.id.topbar_right);
		assertEquals("修改成功", toast());
		assertEquals(2, accounts().size());
		assertEquals("wang@example.com", accounts().getJSONObject(1).getString("cashaccount"));

		// my payment info: pay period, pay mode and the account number typed are stored
		act = open(info, R.id.layout_cardInfo);
		// The pay-info screen labels its submit button 提交 and prefills the stored cash account.
		assertEquals("提交", text(act, R.id.topbar_right));
		assertEquals("6222020200112233446", text(act, R.id.input_cardNum));
		// A 10-digit ID number is refused; the 18-digit one that follows is accepted.
		type(act, R.id.input_shenfenz, "1101011980");
		click(act, R.id.topbar_right);
		assertTrue(dialogText().contains("身份证为空或位数不对"));
		type(act, R.id.input_shenfenz, "110101198001015678");
		type(act, R.id.input_cardNum, "6217000010012345677");
		// btn2 and radiobtn_cash are expected to store paytime byWeek and paymode 0.
		act.findViewById(R.id.btn2).performClick();
		act.findViewById(R.id.radiobtn_cash).performClick();
		click(act, R.id.topbar_right);
		assertEquals("保存成功", toast());
		assertEquals("byWeek", payInfo().getString("paytime"));
		assertEquals("0", payInfo().getString("paymode"));
		assertEquals("110101198001015678", payInfo().getString("idcard"));
		assertEquals("6217000010012345677", payInfo().getString("cashaccount"));
	}

	@Test
	public void savingMyPayInfoKeepsTheStoredPayPeriodAndMode() throws Exception {
		login("team1");
		UserInfo_Act info = (UserInfo_Act) openCell(meGrid(), 0);
		WXEntryActivity act = open(info, R.id.layout_cardInfo);
		// team1's stored period checks btn1. Saving without touching the options must leave
		// paytime and paymode exactly as they were.
		assertTrue(((android.widget.RadioButton) act.findViewById(R.id.btn1)).isChecked());
		type(act, R.id.input_shenfenz, "110105198502020000");
		click(act, R.id.topbar_right);
		assertEquals("保存成功", toast());
		JSONObject team = server.store.getJSONObject("meprofiles").getJSONObject("team1");
		assertEquals("110105198502020000", team.getString("idcard"));
		assertEquals("byOreder", team.getString("paytime"));
		assertEquals("0", team.getString("paymode"));
	}

	@Test
	public void savingMyWeChatPayInfoKeepsTheBoundWeChatAccount() throws Exception {
		// The profile is changed before login so the screen loads a WeChat binding. The test keeps
		// this same object and reads it again after the save.
		JSONObject team = server.store.getJSONObject("meprofiles").getJSONObject("team1");
		team.put("bankcode", "pic_wxpay");
		team.put("cashaccount", "zhang_wx");
		team.put("openid", "UNION-ZHANG");
		login("team1");
		WXEntryActivity act = open((UserInfo_Act) openCell(meGrid(), 0), R.id.layout_cardInfo);
		click(act, R.id.topbar_right);
		assertEquals("保存成功", toast());
		assertEquals("UNION-ZHANG", team.getString("openid"));
		assertEquals("张队长", team.getString("realname"));
	}

	@Test
	public void weChatBindingIsRefusedByTheSignInStandIn() throws Exception {
		WXEntryActivity act = open(profile(), R.id.layout_addcard);
		pickBank(act, 3);
		assertEquals("微信账号", text(act, R.id.card_type));
		assertEquals(View.VISIBLE, act.findViewById(R.id.btn_weix).getVisibility());
		// Clearing toasts first makes a null toast() mean the WeChat click produced no toast at
		// all.
		ShadowToast.reset();
		click(act, R.id.btn_weix);
		// WeChat answers "denied": no code, no WeChat user, the screen stays
		assertEquals(null, toast());
		assertFalse(act.isFinishing());
		// The static unionid stays empty when authorization returns no code.
		assertEquals("", WXEntryActivity.unionid);

		type(act, R.id.input_card_Ower, "微信用户");
		// Clears the captured intents so that the final nextStarted sees only what this submit
		// starts.
		forgetStartedScreens();
		click(act, R.id.topbar_right);
		// nothing is sent before the WeChat account is confirmed
		assertEquals(null, toast());
		// The confirm dialog must be answered before the binding is checked. Even then the save is
		// refused: no account is added, the screen stays and nothing is started.
		press("请确认");
		assertEquals("请先授权绑定微信", toast());
		assertEquals(2, accounts().size());
		assertFalse(act.isFinishing());
		Intent none = nextStarted();
		assertEquals(null, none);
	}
}
