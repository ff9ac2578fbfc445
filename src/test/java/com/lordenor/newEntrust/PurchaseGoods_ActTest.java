/*
 * Checks the product list for one type. A logged-in shop in Beijing sees each product with its
 * city price and picture, and a tapped product starts JoinShoppingCart with its code, price and
 * unit. A guest, a team account and a shop whose city has no price for the type are each refused
 * with a dialog.
 */
package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.calmedor.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class PurchaseGoods_ActTest extends OrderTestBase {
	/**
	 * Kitchen scene, CG type, Beijing; each test starts from these extras.
	 */
	private static Intent kitchenCabinets() {
		return withCity(extras("code", "ChuFang", "codel", "CG", "image", "/uploads/types-CG.png", "workertype", "Install"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theProductsWithTheirCityPriceOpenTheProduct() throws Exception {
		login("shop1");
		PurchaseGoods_Act act = start(PurchaseGoods_Act.class, kitchenCabinets());
		ListView lv = act.findViewById(R.id.listview);
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // Picasso hands its pictures over in batches
		settle();
		for (int i = 0; i < 2; i++) // the products' pictures, as the server has them
			assertNotNull(((ImageView) lv.getChildAt(i).findViewById(R.id.pu_imageview)).getDrawable());
		screenshot(act, "purchasegoods");
		// Two products and no header row.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("一米地柜", text(row(lv, 0), R.id.pur_textView1));
		assertEquals("120.00元/米", text(row(lv, 0), R.id.pur_textView2));
		// Row 1 is the second product, which costs 80.00 per metre.
		clickRow(lv, 1);
		Intent next = nextStarted();
		assertEquals(JoinShoppingCart.class.getName(), next.getComponent().getClassName());
		assertEquals("CGTM", next.getStringExtra("codexl"));
		assertEquals("80.00", next.getStringExtra("price"));
		assertEquals("米", next.getStringExtra("unit"));
	}

	@Test
	public void pricesAreForLoggedInShopsInServedCities() throws Exception {
		// a guest: refused with a dialog, cancel closes the screen
		PurchaseGoods_Act guest = start(PurchaseGoods_Act.class, kitchenCabinets());
		assertNotNull(byText(dialog().getWindow().getDecorView(), "请先登录门店账号再查看价格"));
		press("取消");
		assertTrue(guest.isFinishing());
		// a team head: refused, accepting closes the screen
		login("team1");
		PurchaseGoods_Act team = start(PurchaseGoods_Act.class, kitchenCabinets());
		press("确定");
		assertTrue(team.isFinishing());
		// a shop in a city without prices for the type
		login("shop1");
		// Shanghai's city code with the DG type has no price, so the no-price dialog appears.
		Intent sh = kitchenCabinets().putExtra("ci", "310100");
		sh.putExtra("codel", "DG");
		start(PurchaseGoods_Act.class, sh);
		assertNotNull(byText(dialog().getWindow().getDecorView(), "该城市暂无此类产品的报价"));
	}
}
