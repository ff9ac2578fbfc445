/*
 * Checks the voucher list that cell 3 of the me grid opens for shop1: the price, title, condition,
 * days left and number of each row, plus the gray styling of expired and used vouchers. The second
 * and third tests change shop1's first voucher in the server store before logging in, so the
 * screen loads the changed record. The second test also sets LoginListAct.usercode to shop1 while
 * team1 is logged in, which ends in a re-login toast and a list with no adapter.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.MeTestBase;
import com.calmedor.R;
import com.lordenor.loginList.LoginListAct;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class Cash_ActTest extends MeTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myVouchersFromTheShopGrid() throws Exception {
		login("shop1");
		Cash_Act act = (Cash_Act) openCell(meGrid(), 3);
		screenshot(act, "me_vouchers");
		assertEquals(2, rows(act, R.id.listView));
		View first = row(act, R.id.listView, 0);
		assertEquals("￥ 50", text(first, R.id.tv_price));
		assertEquals("充值送券", text(first, R.id.tv_title));
		assertEquals("满200元可用", text(first, R.id.tv_content));
		// The expected days are counted from today to 2027-06-30, so the text moves with the date
		// the test runs on; with 200 days left the row would read 有效期还有200天.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-06-30"));
		assertEquals("有效期还有" + days + "天", text(first, R.id.tv_lastTime));
		assertEquals("代金券编号:V2026120001", text(first, R.id.tv_No));
		View second = row(act, R.id.listView, 1);
		assertEquals("已过期", text(second, R.id.tv_lastTime));
		// Besides the expiry text, the price colour is compared with the gray resource to prove
		// the row is styled as unusable.
		assertEquals(act.getResources().getColor(R.color.gray), ((TextView) second.findViewById(R.id.tv_price)).getCurrentTextColor());
	}

	@Test
	public void aVoucherPastItsEndIsExpiredAndOnlyMineAreShown() throws Exception {
		// An end date of yesterday makes the first voucher expired whatever day the test runs.
		server.store.getJSONObject("vouchers").getJSONArray("shop1").getJSONObject(0).put("effenddate", LocalDate.now().minusDays(1).toString());
		login("shop1");
		Cash_Act act = start(Cash_Act.class);
		assertEquals("已过期", text(row(act, R.id.listView, 0), R.id.tv_lastTime));

		login("team1");
		LoginListAct.usercode = "shop1";
		act = start(Cash_Act.class);
		assertEquals("请重新登录", toast());
		assertEquals(null, ((ListView) act.findViewById(R.id.listView)).getAdapter());
	}

	@Test
	public void aUsedVoucherIsGrayWithItsStatus() throws Exception {
		server.store.getJSONObject("vouchers").getJSONArray("shop1").getJSONObject(0).put("vstatus", "已使用");
		login("shop1");
		Cash_Act act = start(Cash_Act.class);
		View used = row(act, R.id.listView, 0);
		assertEquals("已使用", text(used, R.id.tv_lastTime));
		assertEquals(act.getResources().getColor(R.color.gray), ((TextView) used.findViewById(R.id.tv_price)).getCurrentTextColor());
	}
}
