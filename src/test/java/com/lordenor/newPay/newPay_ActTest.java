/*
 * Opens the install-order payment screen for a freshly placed order. It checks the list of order
 * number, parameter and price, then pays first through Alipay, which answers unpaid, and then from
 * balance. Only the balance payment flips paystatus to 1 and closes the screen with RESULT_OK.
 */
package com.lordenor.newPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmedor.R;
import com.lordenor.newEntrust.OrderTestBase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class newPay_ActTest extends OrderTestBase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anInstallOrderIsPaidByAlipayOrBalance() throws Exception {
		String no = placeOrder("2");
		login("shop1");
		newPay_Act act = start(newPay_Act.class, new Intent().putExtra("no", no));
		ListView lv = act.findViewById(R.id.alipay_listview);
		// Row 0 holds the order number and the next two rows hold the parameter name and the
		// price, hence 1 + 2.
		assertEquals(1 + 2, lv.getAdapter().getCount());
		assertEquals("订单号：" + no, text(row(lv, 0), R.id.alipay_no));
		assertEquals("柜门调整", text(row(lv, 1), R.id.alipay_paramname));
		assertEquals("￥90.00", text(row(lv, 2), R.id.alipay_price));
		screenshot(act, "newpay");

		click(act, R.id.topbar_right);
		press("支付宝");
		assertEquals("支付失败", toast());
		assertEquals("0", server.find("sendinstall", "No", no).getString("paystatus"));

		// The failed Alipay attempt leaves the screen open, so the same top-bar menu can be used
		// again to choose balance.
		click(act, R.id.topbar_right);
		press("余额支付");
		assertEquals("支付成功", toast());
		assertEquals("1", server.find("sendinstall", "No", no).getString("paystatus"));
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
	}
}
