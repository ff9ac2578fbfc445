/*
 * Tests the two forms that create a video group: new_VideoGroupAct, filled in by hand, and
 * VideoGroupAct, filled from one of the user's orders. Each new group is checked as the last entry
 * of the server's videogroups list.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class VideoGroupActTest extends AppTest {

	static JSONObject last(server.Backend s) {
		// Groups are appended, so the newest is the last element; on an empty list get(-1) throws.
		return (JSONObject) s.list("videogroups").get(s.list("videogroups").size() - 1);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void teamCreatesAVideoGroup() throws Exception {
		login("team1");
		new_VideoGroupAct form = start(new_VideoGroupAct.class);// as the menu's UpLoadVideo starts it
		type(form, R.id.edit_pinpai, "欧派");
		type(form, R.id.edit_type, "衣柜");
		type(form, R.id.edit_guige, "三门");
		// The title joins edit_pinpai, edit_type and edit_guige in that order with no separator.
		assertEquals("欧派衣柜三门", text(form, R.id.edit_title));
		type(form, R.id.edit_content, "主卧衣柜");
		screenshot(form, "new_videogroup");
		click(form, R.id.btn_comint);
		assertEquals("视频分组已创建", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		JSONObject g = last(server);
		assertEquals("欧派衣柜三门", g.getString("title"));
		assertEquals("team1", g.getString("usercode"));
		// A new group starts unaudited under the creator's user code.
		assertEquals("未审", g.getString("auditstatus"));
	}

	@Test
	public void groupFromOneOfMyOrdersNeedsItsSpec() throws Exception {
		login("team1");
		VideoGroupAct form = start(VideoGroupAct.class);
		click(form, R.id.tv_add_selector);
		ListView orders = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The order picker is the latest dialog; team1 has four orders there, and position 1, the
		// second, is chosen.
		assertEquals(4, orders.getAdapter().getCount());
		orders.performItemClick(null, 1, 1);
		assertEquals("橱柜", text(form, R.id.edit_type));
		assertEquals("安装城东家居", text(form, R.id.edit_title)); // the work and the goods' brand
		// The order fills the type and title but not edit_guige, so the first submit is refused
		// with a toast and the form stays open.
		click(form, R.id.btn_comint);
		assertEquals("规格不能为空", toast());
		assertFalse(form.isFinishing());

		type(form, R.id.edit_guige, "L形");
		click(form, R.id.btn_comint);
		assertTrue(form.isFinishing());
		JSONObject g = last(server);
		// A group made from an order carries that order's send-install number, issystem "true" and
		// the typed spec as paramname.
		assertEquals("SI20261210002", g.getString("sendinstallno"));
		assertEquals("true", g.getString("issystem"));
		assertEquals("L形", g.getString("paramname"));
	}
}
