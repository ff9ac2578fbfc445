package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.Login_Act;
import com.calmedor.R;
import com.photoView.ImagePagerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class Yansh_OrderActTest extends UiTest {

	private static String row(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.sendinstallno)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void teamListsItsReceivingOrdersAndSearchesThem() throws Exception {
		Session.signIn(server, "team1");
		Yansh_OrderAct list = start(Yansh_OrderAct.class);// as the menu's ReceivingSeque starts it
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		screenshot(list, "yansh_order");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("SI20261201001", row(lv, 0));
		assertEquals("王师傅安装队", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.post_name)).getText().toString());

		click(list, R.id.topbar_right);
		Intent asked = nextStarted();
		Yans_search_Act search = start(Yans_search_Act.class, asked);
		click(search, R.id.rbt2);
		type(search, R.id.edt_buninessName, "城东");
		click(search, R.id.btn_serach);
		assertTrue(search.isFinishing());
		shadowOf(list).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		settle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("SI20261105003", row(lv, 0));
		assertEquals("合格", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.sh_status)).getText().toString());

		// a row opens its order's pictures, swiped through
		lv.getAdapter().getView(0, null, lv).performClick();
		ImagePagerActivity pager = (ImagePagerActivity) follow();
		assertEquals("1/1  SI20261105003", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void pagesByTwentyUntilTheLastRefreshesAndNeedsALogin() throws Exception {
		for (int i = 0; i < 23; i++) {
			JSONObject r = new JSONObject();
			r.put("SendInstallNo", "SI2026090" + (10 + i));
			r.put("SendInstallComputeDate", "2026-09-01");
			r.put("UserName", "王师傅安装队");
			r.put("CreateDate", "2026-09-" + (10 + i % 18));
			r.put("AuditStatus", "未审");
			r.put("team", "team1");
			r.put("dealer", "shop1");
			r.put("citymaster", "city1");
			server.list("receivings").add(r);
		}
		Session.signIn(server, "team1");
		Yansh_OrderAct list = start(Yansh_OrderAct.class);
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(20, lv.getAdapter().getCount());
		toBottom(list, lv);
		assertEquals(25, lv.getAdapter().getCount());
		toBottom(list, lv);
		assertEquals("已是最后一列数据", ShadowToast.getTextOfLatestToast());
		assertEquals(25, lv.getAdapter().getCount());

		server.list("receivings").remove(0);
		list.onRefresh();
		settle();
		assertEquals(20, lv.getAdapter().getCount());

		// no session: the list asks for a new login
		server.store.getJSONArray("receivings").clear();
		com.lordenor.cookies.getCookies c = new com.lordenor.cookies.getCookies();
		c.getCookie(list).clear();
		list.onRefresh();
		settle();
		assertEquals("用户登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Login_Act.class.getName(), nextStarted().getComponent().getClassName());
	}

	private void toBottom(Yansh_OrderAct list, ListView lv) {
		lv.setSelection(lv.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
		list.onScrollStateChanged(lv, 0);
		settle();
	}
}
