/*
 * Follows a shop from its order list into an order's details, its tracking tab and a product's
 * parameters, and checks paging and ownership of orders. Each tap only records an intent, so the
 * next helper launches the recorded activity itself. Fragments inside pagers are reached by a tag
 * built from the pager's view id and the page position.
 */
package com.lordenor.orderForm;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class OrderFormActTest extends AppTest {
	/**
	 * Takes the most recently started intent, checks that it targets the expected class, starts
	 * that activity with the same intent and lets pending work run.
	 */
	Activity next(Class<?> expected) throws Exception {
		Intent in = nextStarted();
		assertNotNull(in);
		assertEquals(expected.getName(), in.getComponent().getClassName());
		Activity a = start(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
		settle();
		return a;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shopOpensAnOrderItsTrackingAndAProductsParameters() throws Exception {
		login("shop1");
		settle();
		OrderFormAct act = start(OrderFormAct.class, new Intent());
		settle();
		ListView lv = (ListView) act.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(2, lv.getCount());
		assertEquals("PO20261201001", text(row(lv, 0), R.id.orderNum));
		assertEquals("订单状态：已付款", text(row(lv, 0), R.id.orderStatus));
		assertEquals("两门衣柜 2件", text(row(lv, 0), R.id.desciption));
		screenshot(act, "my_orders");

		// Clicking row 0 opens the order whose number appears in that row; the details screen is
		// reached through the recorded intent.
		lv.performItemClick(null, 0, 0);
		MyOrderDetailsActivity details = (MyOrderDetailsActivity) next(MyOrderDetailsActivity.class);
		// The first page of the pager holds the detail fragment and the second holds tracking, so
		// the tags end in :0 and :1.
		View page = details.getFragmentManager().findFragmentByTag("pager:" + R.id.pager + ":0").getView();
		assertEquals("PO20261201001", text(page, R.id.orderdetails_code));
		assertEquals("2400.00", text(page, R.id.orderdetails_amount));
		assertEquals("0.95", text(page, R.id.orderdetails_discount));
		ListView pro = (ListView) page.findViewById(R.id.orderdetails_listview);
		assertEquals(1, pro.getCount());
		assertEquals("两门衣柜", text(row(pro, 0), R.id.order_tracking_name));
		screenshot(details, "my_order_details");

		// Details is the default tab; tapping the tracking button must move the pager to item 1.
		assertTrue(((android.widget.RadioButton) details.findViewById(R.id.order_detail)).isChecked());
		details.findViewById(R.id.order_zhuizon).performClick();
		settle();
		assertEquals(1, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
		Fragment tracking = details.getFragmentManager().findFragmentByTag("pager:" + R.id.pager + ":1");
		ListView track = (ListView) tracking.getView().findViewById(R.id.details_listview);
		assertEquals(2, track.getCount());
		// Tracking has two entries, and the second carries the paid message with its time.
		assertEquals("订单已付款", text(row(track, 1), R.id.message));
		assertEquals("2026-12-01 11:00", text(row(track, 1), R.id.time));

		pro.performItemClick(null, 0, 0);
		ProductParamteFraAct product = (ProductParamteFraAct) next(ProductParamteFraAct.class);
		View base = product.getFragmentManager().findFragmentByTag("pager:" + R.id.content + ":0").getView();
		assertEquals("两门衣柜", text(base, R.id.pnname));
		assertEquals("YG2M-01", text(base, R.id.pncode));
		assertEquals("白色", text(base, R.id.remark));
		screenshot(product, "product");
		// The parameter tab's fragment is only looked up after the click and a settle.
		product.findViewById(R.id.parameters).performClick();
		settle();
		View params = product.getFragmentManager().findFragmentByTag("pager:" + R.id.content + ":1").getView();
		ListView features = (ListView) params.findViewById(R.id.para_litsview);
		assertEquals(2, features.getCount());
		assertEquals("门数", text(row(features, 1), R.id.FeatureName));
		assertEquals("两门", text(row(features, 1), R.id.FeatureValueName));
	}

	@Test
	public void pagesRefreshAndOnlyTheUsersOwnOrders() throws Exception {
		JSONObject first = server.find("myorders", "code", "PO20261201001");
		// Clones of the first order give shop1 21 more orders, 23 in total with the two it already
		// had. A copy owned by factory1 must never be listed.
		for (int i = 0; i < 21; i++) {
			JSONObject o = (JSONObject) first.clone();
			o.put("code", "PO2026120200" + i);
			server.list("myorders").add(o);
		}
		JSONObject other = (JSONObject) first.clone();
		other.put("code", "PO-OTHER");
		other.put("usercode", "factory1");
		server.list("myorders").add(other);
		login("shop1");
		settle();
		OrderFormAct act = start(OrderFormAct.class, new Intent());
		settle();
		ListView lv = (ListView) act.findViewById(R.id.swiperefreshlayout_listview);
		// The first page shows 20 orders, and scrolling to the end loads the last 3, making 23.
		assertEquals(20, lv.getCount());
		scrollToEnd(act, R.id.swiperefreshlayout_listview);
		assertEquals(23, lv.getCount());
		for (int i = 0; i < lv.getCount(); i++)
			assertNotEquals("PO-OTHER", text(row(lv, i), R.id.orderNum));
		// A refresh reloads from the first page, so the list shrinks back to 20.
		act.onRefresh();
		settle();
		assertEquals(20, lv.getCount());

		// another user's order is not shown in detail
		MyOrderDetailsActivity details = start(MyOrderDetailsActivity.class, new Intent().putExtra("code", "PO-OTHER"));
		settle();
		assertEquals("订单不存在", toast());
	}
}
