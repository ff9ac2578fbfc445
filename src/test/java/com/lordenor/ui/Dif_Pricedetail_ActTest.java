/*
 * Checks the price-difference detail screen and its payment from the balance. open starts the
 * detail for a given number, and balancePay posts the balance-pay request itself and returns the
 * server's answer text. The first test pays through the PaymentTips screen when the app has its
 * layout and through balancePay otherwise. It then checks the server record, the user's balance
 * and the detail shown after the result comes back. The second test covers the refused cases from
 * both the button and a direct post.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmedor.AppTest;
import com.calmedor.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lordenor.cookies.getCookies;
import com.lordenor.newPay.PaymentTips;
import com.lordenor.url.ApiClient_url;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

public class Dif_Pricedetail_ActTest extends AppTest {

	private Dif_Pricedetail_Act open(String no) {
		return start(Dif_Pricedetail_Act.class, new Intent().putExtra("no", no));
	}

	/** What PaymentTips posts for a balance payment, with the app's cookies; the answer's text. */
	private String balancePay(String no) {
		// SyncHttpClient runs the post and its handler on the calling thread, so answer is set
		// before the method returns.
		SyncHttpClient client = new SyncHttpClient();
		// Reuses the cookies the app stored, so the post carries the same session that login() set
		// up for the screens.
		client.setCookieStore(new getCookies().getCookie(RuntimeEnvironment.getApplication()));
		RequestParams params = new RequestParams();
		params.put("code", "balancepayorder");
		params.put("no", no);
		// A one-element array lets the anonymous handler hand the text out, since the local
		// variables it captures must be effectively final.
		final String[] answer = new String[1];
		client.post(ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String text) {
				answer[0] = text;
			}

			@Override
			public void onFailure(int status, Header[] headers, String text, Throwable error) {
				// On failure the status code is put in front of the body, so the callers' contains
				// checks still find the server's message.
				answer[0] = status + " " + text;
			}
		});
		return answer[0];
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTheFeeLinesAndPaysFromTheBalance() throws Exception {
		login("shop1");
		Dif_Pricedetail_Act act = open("CJ20261205001");
		screenshot(act, "pricediff_detail");
		assertEquals("SI20261201001", text(act, R.id.weit_No));
		assertEquals("城东家居店", text(act, R.id.shop_name));
		assertEquals("已确认", text(act, R.id.ensure_status));
		assertEquals("未支付", text(act, R.id.pay_status));
		// The amount view shows 95 while the pay intent carries 95.50, so the screen and the
		// intent format the same sum differently.
		assertEquals("95", text(act, R.id.pay_money));
		ListView rows = act.findViewById(R.id.noscroll_listview);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("加装顶柜|0.6米顶柜两组|￥40.00|2|", texts(row(rows, 0)));

		click(act, R.id.confirm_button);
		ShadowActivity.IntentForResult pay = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(PaymentTips.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals("CJ20261205001", pay.intent.getStringExtra("no"));
		assertEquals("95.50", pay.intent.getStringExtra("price"));
		Intent result;
		// getIdentifier returns 0 when the app has no payment_tips layout; then the request is
		// posted directly, and an empty Intent stands for the screen's result.
		if (RuntimeEnvironment.getApplication().getResources().getIdentifier("payment_tips", "layout", "com.calmedor") != 0) {
			PaymentTips tips = start(PaymentTips.class, pay.intent);
			click(tips, R.id.pay_button);
			assertEquals("支付成功", toast());
			result = shadowOf(tips).getResultIntent();
		} else {
			assertTrue(balancePay("CJ20261205001").contains("支付成功"));
			result = new Intent();
		}
		assertEquals("1", server.find("pricediffs", "no", "CJ20261205001").getString("paystatus"));
		// 404.50 is shop1's stored balance of 500.00 less the 95.50 paid.
		assertEquals("404.50", server.find("users", "usercode", "shop1").getString("balance"));
		// Feeding the pay result back makes the detail reload, after which it must show paid and a
		// pay time that starts with the century.
		shadowOf(act).receiveResult(pay.intent, Activity.RESULT_OK, result);
		settle();
		assertEquals("已支付", text(act, R.id.pay_status));
		assertTrue(text(act, R.id.pay_time).startsWith("20"));
	}

	@Test
	public void unconfirmedPaidOrWithoutPayRightIsNotPaid() throws Exception {
		login("shop1");
		// Each refused case is checked on both sides: the button shows a toast and starts nothing,
		// and a direct post gets the server's own refusal.
		click(open("CJ20261211002"), R.id.confirm_button);
		assertEquals("未确认", toast());
		assertNull(nextStarted());
		assertTrue(balancePay("CJ20261211002").contains("差价单未确认"));

		click(open("CJ20261107003"), R.id.confirm_button);
		assertEquals("已支付", toast());
		assertNull(nextStarted());
		assertTrue(balancePay("CJ20261107003").contains("差价单已支付"));

		// A balance of 20.00 against 95.50 due is refused, and paystatus stays at 0.
		server.find("users", "usercode", "shop1").put("balance", "20.00");
		assertTrue(balancePay("CJ20261205001").contains("余额不足"));
		assertEquals("0", server.find("pricediffs", "no", "CJ20261205001").getString("paystatus"));

		// team1 can open the detail, but the pay button refuses it before any screen is started.
		login("team1");
		click(open("CJ20261205001"), R.id.confirm_button);
		assertEquals("当前账号没有付款权限", toast());
		assertNull(nextStarted());
	}
}
