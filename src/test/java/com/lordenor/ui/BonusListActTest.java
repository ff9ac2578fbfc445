/*
 * Shows team1's bonus list and its cash-out request against bonus records held under
 * bonuses.team1. A bonus that has not been requested shows a submit button. Pressing it stores
 * cashstatus true and today's date, and the row is redrawn without the button. Without a payout
 * account the request is refused and nothing changes. The second test also checks paging in steps
 * of 20 and reset on refresh.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.MeTestBase;
import com.calmedor.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class BonusListActTest extends MeTestBase {

	/**
	 * The live stored array, so edits made before login are what the screen loads.
	 */
	private JSONArray bonuses() {
		return server.store.getJSONObject("bonuses").getJSONArray("team1");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myBonusesAndACashOutRequest() throws Exception {
		login("team1");
		BonusListAct act = start(BonusListAct.class);
		screenshot(act, "me_bonus");
		assertEquals(2, rows(act, R.id.swiperefreshlayout_listview));
		View first = row(act, R.id.swiperefreshlayout_listview, 0);
		assertEquals("  奖金单号:B20261201 (收入)", text(first, R.id.bonuslist_bonusno));
		assertEquals("  提现申请:未申请", text(first, R.id.bonuslist_requestcash));
		// The submit button is shown only for an unrequested bonus; the paid one in row 1 hides
		// it.
		assertEquals(View.VISIBLE, first.findViewById(R.id.bonuslist_submit).getVisibility());
		View second = row(act, R.id.swiperefreshlayout_listview, 1);
		assertEquals("  处理状态:已支付", text(second, R.id.bonuslist_paystatus));
		assertEquals(View.GONE, second.findViewById(R.id.bonuslist_submit).getVisibility());

		first.findViewById(R.id.bonuslist_submit).performClick();
		settle();
		assertEquals("提现申请已提交", toast());
		assertEquals("true", bonuses().getJSONObject(0).getString("cashstatus"));
		// The request date is stored as an ISO date, so it compares directly with LocalDate.now().
		assertEquals(LocalDate.now().toString(), bonuses().getJSONObject(0).getString("requsetdate"));
		first = row(act, R.id.swiperefreshlayout_listview, 0);
		assertEquals("  提现申请:已申请", text(first, R.id.bonuslist_requestcash));
		assertEquals(View.GONE, first.findViewById(R.id.bonuslist_submit).getVisibility());
	}

	@Test
	public void noPayoutAccountIsToldAndTheListIsPagedWithItsTotal() throws Exception {
		// An empty bank code counts as no payout account.
		server.store.getJSONObject("meprofiles").getJSONObject("team1").put("bankcode", "");
		for (int i = 0; i < 23; i++) {
			JSONObject b = (JSONObject) bonuses().getJSONObject(1).clone();
			b.put("id", String.valueOf(10 + i));
			// 23 clones of the paid bonus bring the list to 25. Their dates run from day 10 to day
			// 29 and then 10 to 12, since i%20 wraps after 20.
			b.put("date", "2026-10-" + (10 + i % 20));
			bonuses().add(b);
		}
		login("team1");
		BonusListAct act = start(BonusListAct.class);
		ListView lv = act.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(20, lv.getAdapter().getCount());
		row(act, R.id.swiperefreshlayout_listview, 0).findViewById(R.id.bonuslist_submit).performClick();
		settle();
		assertEquals("你未绑定支付信息,请绑定支付账号", toast());
		// The refused request leaves cashstatus false.
		assertEquals("false", bonuses().getJSONObject(0).getString("cashstatus"));

		// at the end of the list the next page is asked for and shown
		scrollToEnd(act, R.id.swiperefreshlayout_listview);
		// The first page showed 20 of 25 bonuses; the end of the list fetches the remaining 5.
		assertEquals(25, lv.getAdapter().getCount());
		// A refresh starts again from page one, so only 20 rows remain.
		act.onRefresh();
		settle();
		assertEquals(20, lv.getAdapter().getCount());
	}
}
