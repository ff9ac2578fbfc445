/*
 * Covers shop1's cart, where each line shows its fees, region and quantity with price. Selected
 * lines are counted and totalled. Checkout needs lines of one region and one work type and hands
 * them to the checkout. In edit mode, selected lines are deleted.
 */
package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class ShoppingCartTest extends OrderTestBase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void selectedLinesAreTotalledAndCheckedOut() throws Exception {
		login("shop1");
		ShoppingCart act = start(ShoppingCart.class);
		ListView lv = act.findViewById(R.id.shoping_lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("两门衣柜", text(row(lv, 0), R.id.shopping_name));
		assertEquals("运送 ￥20/件", text(row(lv, 0), R.id.shopping_fujia));
		assertEquals("北京 北京市", text(row(lv, 0), R.id.shopping_diyu));
		assertEquals("数量：2  ￥440", text(row(lv, 0), R.id.shopping_num));
		// nothing selected
		click(act, R.id.shopping_button);
		assertEquals("请选择商品", toast());
		clickRow(lv, 0);
		clickRow(lv, 1);
		assertEquals("共5件", text(act.getWindow().getDecorView(), R.id.shopping_zongshu));
		assertEquals("￥530", text(act.getWindow().getDecorView(), R.id.shopping_money));
		screenshot(act, "shoppingcart");
		// an install and a repair line together are refused
		click(act, R.id.shopping_button);
		assertEquals("请选择同一地区、同一工种的商品结算", toast());
		clickRow(lv, 1);
		click(act, R.id.shopping_button);
		Intent next = nextStarted();
		assertEquals("1", next.getStringExtra("id"));
		assertEquals("Install", next.getStringExtra("type"));
		assertEquals("5", next.getStringExtra("slprice"));
		assertEquals("2", next.getStringExtra("totals"));
		assertEquals("440", next.getStringExtra("totalsMoney"));
		// Started with these extras, the same activity hosts goOrder_Fragment instead of the list.
		ShoppingCart checkout = start(ShoppingCart.class, next);
		assertEquals(goOrder_Fragment.class, checkout.getFragmentManager().findFragmentById(R.id.join_content).getClass());
	}

	@Test
	public void selectedLinesAreDeleted() throws Exception {
		login("shop1");
		ShoppingCart act = start(ShoppingCart.class);
		ListView lv = act.findViewById(R.id.shoping_lv);
		shadowOf(act).clickMenuItem(R.id.action_bianji);
		clickRow(lv, 1);
		click(act, R.id.shopping_button);
		press("是");
		assertEquals("已删除1件商品", toast());
		assertNull(server.find("cart", "cartid", "2"));
		assertEquals(1, lv.getAdapter().getCount());
		// The remaining line was never selected, so the total goes back to ￥0.
		assertEquals("￥0", text(act.getWindow().getDecorView(), R.id.shopping_money));
	}
}
