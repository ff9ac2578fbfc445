/*
 * Tests the product screen in its two roles. In the first it adds a product with its quantity and
 * options to shop1's cart. In the second, opened by a long press on a cart line, it edits that
 * line in place through JoinShoppingFragment2. The price line is recomputed as quantity and
 * options change, and the quantity is read whether it arrives as key events or as text set by a
 * soft keyboard.
 */
package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class JoinShoppingCartTest extends OrderTestBase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aProductWithItsOptionsIsAddedToTheCart() throws Exception {
		login("shop1");
		JoinShoppingCart act = start(JoinShoppingCart.class, withCity(extras("codexl", "CG1M", "price", "120.00", "text", "一米地柜",
				"unit", "米", "codel", "CG", "code", "ChuFang", "image", "/uploads/types-CG.png", "workertype", "Install")));
		// The cart size is saved first so that a refused add can be seen to add nothing and the
		// new line can be found at that index afterwards.
		int before = server.list("cart").size();
		// no quantity yet: refused
		click(act, R.id.joi_button);
		assertEquals("请输入数量", toast());
		assertEquals(before, server.list("cart").size());

		type(act, R.id.shuliang, "2");
		settle();
		TextView money = act.findViewById(R.id.joi_money);
		// Two metres at 120.00 make 240, yet the expected base is 290.0 plus 10.0 per floor, so
		// other charges already add 50 before any option is changed.
		assertEquals("￥290.0 + ￥10.0/上楼", money.getText().toString());
		click(act, R.id.layout_chai);
		AlertDialog choice = (AlertDialog) dialog();
		// The second removal choice picks 拆旧地柜, which is stored as chaijiuid CJ1.
		choice.getListView().performItemClick(null, 1, 1);
		settle();
		assertEquals("拆旧地柜", text(act, R.id.chaijiu_type));
		((CheckBox) act.findViewById(R.id.check_shangluo)).setChecked(false);
		settle();
		// With old-cabinet removal added and the upstairs box cleared, the base rises to 310.0 and
		// the per-floor fee drops to 0.0.
		assertEquals("￥310.0 + ￥0.0/上楼", money.getText().toString());
		screenshot(act, "joinshopping");
		click(act, R.id.joi_button);
		assertEquals("已加入购物车", toast());
		assertTrue(act.isFinishing());
		JSONObject line = (JSONObject) server.list("cart").get(before);
		assertEquals("2", line.getString("num"));
		assertEquals("CJ1", line.getString("chaijiuid"));
		assertEquals("1", line.getString("yunsong"));
		assertEquals("0", line.getString("shanglou"));
		assertEquals("shop1", line.getString("usercode"));
	}

	@Test
	public void aCartLineIsUpdatedFromTheCart() throws Exception {
		login("shop1");
		ShoppingCart cart = start(ShoppingCart.class);
		ListView lines = cart.findViewById(R.id.shoping_lv);
		lines.getOnItemLongClickListener().onItemLongClick(lines, row(lines, 0), 0, 0);
		JoinShoppingCart act = (JoinShoppingCart) follow();
		assertTrue(act.getFragmentManager().findFragmentById(R.id.join_content) instanceof JoinShoppingFragment2);
		ListView lv = act.findViewById(R.id.join_listVist);
		assertEquals(2 + 2, lv.getAdapter().getCount());
		View head = row(lv, 0);
		assertEquals("两门衣柜", text(head, R.id.join_f_tv));
		EditText qty = head.findViewById(R.id.shuliang);
		qty.setText("");
		// After the field is cleared, the quantity is typed with hardware key events, and the
		// shown count follows as a decimal.
		qty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
		qty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3));
		assertEquals("数量：3.0", text(head, R.id.tv_num));
		// the delivery surcharge (first of the others) is turned off
		View delivery = row(lv, 1);
		assertEquals("运送费", text(delivery, R.id.join_f_name));
		// Toggling the delivery row turns delivery off, which is stored as yunsong 0 while
		// shanglou stays 1.
		delivery.findViewById(R.id.fujiall).performClick();
		click(act, R.id.joi_button);
		assertEquals("购物车已更新", toast());
		JSONObject line = server.find("cart", "cartid", "1");
		assertEquals("3", line.getString("num"));
		assertEquals("0", line.getString("yunsong"));
		assertEquals("1", line.getString("shanglou"));
		List<JSONObject> mine = server.where("cart", "usercode", "shop1");
		assertEquals(2, mine.size());
		// back in the cart, the line shows its new quantity
		cart.onActivityResult(3, 0, null);
		settle();
		assertTrue(text(row(lines, 0), R.id.shopping_num).startsWith("数量：3"));
	}

	@Test
	public void aQuantityTypedOnTheSoftKeyboardUpdatesTheCartLine() throws Exception {
		login("shop1");
		ShoppingCart cart = start(ShoppingCart.class);
		ListView lines = cart.findViewById(R.id.shoping_lv);
		lines.getOnItemLongClickListener().onItemLongClick(lines, row(lines, 0), 0, 0);
		JoinShoppingCart act = (JoinShoppingCart) follow();
		View head = row((ListView) act.findViewById(R.id.join_listVist), 0);
		// a soft keyboard edits the text and sends no key events
		((EditText) head.findViewById(R.id.shuliang)).setText("3");
		assertEquals("数量：3.0", text(head, R.id.tv_num));
		click(act, R.id.joi_button);
		assertEquals("3", server.find("cart", "cartid", "1").getString("num"));
	}
}
