/*
 * Checks the platform price list as the admin and the screen one row opens, then checks who may
 * read it. A city operator is refused and the screen closes. A session whose stored user code
 * names a different user is sent to log in and the screen closes as well.
 */
package com.lordenor.platformprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.loginList.LoginListAct;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class PlatPriceListActTest extends AppTest {
	static final int LIST = R.id.swiperefreshlayout_listview;

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void adminOpensAPlatformPrice() throws Exception {
		login("admin");
		Activity list = start(PlatPriceListAct.class);
		// The admin's list has two prices; row 1, the one priced by the piece, is the one opened.
		assertEquals(2, rows(list, LIST));
		assertEquals("一米橱柜", rowText(list, LIST, 0, R.id.cityoperatorprice_paraname));
		assertEquals("按件", rowText(list, LIST, 1, R.id.platformprice_pricingname));
		clickRow(list, LIST, 1);
		Activity price = follow();
		screenshot(price, "platform_price");
		assertEquals("平台价格", text(price, R.id.topbar_centre));
		// The address is shown as province and city, each followed by a space, hence the trailing
		// space.
		assertEquals("北京 北京市 ", text(price, R.id.platformprice_addr));
		assertEquals("两门衣柜", text(price, R.id.platformprice_paraname));
		assertEquals("200.00", text(price, R.id.platformprice_pricebycustom));
		assertEquals("已审核", text(price, R.id.platformprice_approvestatecn));
	}

	@Test
	public void onlyTheAdminReadsPlatformPricesAndOnlyHisOwn() throws Exception {
		login("city1");
		Activity refused = start(PlatPriceListAct.class);
		assertEquals("无权查看", toast());
		assertTrue(refused.isFinishing());

		login("admin");
		// The session still belongs to admin, but the static user code used to build requests now
		// says city1, and that mismatch must be turned away.
		LoginListAct.usercode = "city1"; // a path naming another user than the session's
		Activity other = start(PlatPriceListAct.class);
		assertEquals("请先登录", toast());
		assertTrue(other.isFinishing());
	}
}
