/*
 * Tests of UserInfo_Act, the profile reached from the balance cell. It shows the header, balance
 * and bind state from the stored profile, plus a list of accounts whose rows open WXEntryActivity
 * for editing. Its withdraw entry passes the balance and bank to Get_MyCash_Act. The tests also
 * cover the unbound layout, reloading on onNewIntent, and a withdrawal's new balance reaching both
 * the profile and the grid.
 */
package com.lordenor.UserMessage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calmedor.MeTestBase;
import com.calmedor.R;
import com.calmedor.wxapi.WXEntryActivity;
import com.lordenor.ui.Get_MyCash_Act;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class UserInfo_ActTest extends MeTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileWalletAndAccountsFromTheBalanceCell() throws Exception {
		login("shop1");
		UserInfo_Act act = (UserInfo_Act) openCell(meGrid(), 0);
		screenshot(act, "me_userinfo");
		// The header joins the usercode and name with "——", and the money is followed by ￥.
		assertEquals("shop1——城东家居店", text(act, R.id.usermessage_usercode));
		assertEquals("500.00￥", text(act, R.id.usermessage_money));
		assertEquals("可提现余额：500.00", text(act, R.id.tv_tixian));
		assertEquals("中国工商银行", text(act, R.id.tv_cardInfo));
		assertEquals("已绑定", text(act, R.id.tv_bind));
		// A bound shop hides the credit line and shows the add-account entry. The unbound team in
		// the next test shows the reverse.
		assertEquals(View.GONE, act.findViewById(R.id.tv_shouxin).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_addcard).getVisibility());

		ListView accounts = act.findViewById(R.id.listView);
		assertEquals(2, accounts.getAdapter().getCount());
		assertEquals("支付宝", text(row(act, R.id.listView, 1), R.id.tv_cardInfo));
		// a row opens that account for editing
		accounts.performItemClick(null, 1, 1);
		Intent edit = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), edit.getComponent().getClassName());
		// A row passes bankcode as code, the account as card and the record id as id, which
		// WXEntryActivity then uses to edit that record.
		assertEquals("pic_alipay", edit.getStringExtra("code"));
		assertEquals("shop1@example.com", edit.getStringExtra("card"));
		assertEquals("2", edit.getStringExtra("id"));

		act.findViewById(R.id.layout_tixian).performClick();
		Intent cash = nextStarted();
		assertEquals(Get_MyCash_Act.class.getName(), cash.getComponent().getClassName());
		assertEquals("500.00", cash.getStringExtra("cash"));
		// bank is the bank name joined directly to the card number, with no separator.
		assertEquals("中国工商银行6222020200112233446", cash.getStringExtra("bank"));
	}

	@Test
	public void unboundUserHasNoAddEntryAndTheStoreIsReadAgainOnReturn() throws Exception {
		// An empty bankcode makes team1 unbound, and cebalance is shown as the credit line. With
		// nothing bound, the list is given no adapter at all.
		server.store.getJSONObject("meprofiles").getJSONObject("team1").put("bankcode", "");
		server.store.getJSONObject("meprofiles").getJSONObject("team1").put("cebalance", "1000");
		login("team1");
		UserInfo_Act act = start(UserInfo_Act.class);
		assertEquals("未绑定", text(act, R.id.tv_bind));
		assertEquals("1000", text(act, R.id.tv_shouxin));
		assertEquals(View.GONE, act.findViewById(R.id.layout_addcard).getVisibility());
		assertEquals(null, ((ListView) act.findViewById(R.id.listView)).getAdapter());

		user("team1").put("balance", "321.00");
		// onNewIntent reads the store again, so the changed balance shows without restarting the
		// screen.
		act.onNewIntent(new Intent());
		settle();
		assertEquals("321.00￥", text(act, R.id.usermessage_money));
	}

	@Test
	public void theGridShowsTheNewBalanceAfterAWithdrawal() throws Exception {
		login("shop1");
		User_Msg_Act grid = meGrid();
		UserInfo_Act info = (UserInfo_Act) openCell(grid, 0);
		info.findViewById(R.id.layout_tixian).performClick();
		Get_MyCash_Act cash = (Get_MyCash_Act) follow();
		type(cash, R.id.input_money, "410");
		click(cash, R.id.btn_getCash);
		// The withdrawal needs two confirmations. 500.00 minus 410 leaves 90.00.
		press("确定");
		press("确定");
		// Once each closed screen's result is handed back, the profile and then the grid's cell 0
		// are both expected to show 90.00￥.
		giveBack(info, cash);
		assertEquals("90.00￥", text(info, R.id.usermessage_money));
		click(info, R.id.topbar_left);
		giveBack(grid, info);
		assertEquals("90.00￥", text(row((GridView) grid.findViewById(R.id.gview), 0), R.id.user_cone));
	}
}
