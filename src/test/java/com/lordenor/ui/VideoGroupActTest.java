package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoGroupActTest extends UiTest {

	static JSONObject last(server.Backend s) {
		return (JSONObject) s.list("videogroups").get(s.list("videogroups").size() - 1);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void teamCreatesAVideoGroup() throws Exception {
		Session.signIn(server, "team1");
		new_VideoGroupAct form = start(new_VideoGroupAct.class);// as the menu's UpLoadVideo starts it
		type(form, R.id.edit_pinpai, "欧派");
		type(form, R.id.edit_type, "衣柜");
		type(form, R.id.edit_guige, "三门");
		assertEquals("欧派衣柜三门", ((TextView) form.findViewById(R.id.edit_title)).getText().toString());
		type(form, R.id.edit_content, "主卧衣柜");
		screenshot(form, "new_videogroup");
		click(form, R.id.btn_comint);
		assertEquals("视频分组已创建", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		JSONObject g = last(server);
		assertEquals("欧派衣柜三门", g.getString("title"));
		assertEquals("team1", g.getString("usercode"));
		assertEquals("未审", g.getString("auditstatus"));
	}

	@Test
	public void groupFromOneOfMyOrdersNeedsItsSpec() throws Exception {
		Session.signIn(server, "team1");
		VideoGroupAct form = start(VideoGroupAct.class);
		click(form, R.id.tv_add_selector);
		ListView orders = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		assertEquals(3, orders.getAdapter().getCount());
		orders.performItemClick(null, 1, 1);
		assertEquals("橱柜", ((TextView) form.findViewById(R.id.edit_type)).getText().toString());
		click(form, R.id.btn_comint);
		assertEquals("规格不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		type(form, R.id.edit_guige, "L形");
		click(form, R.id.btn_comint);
		assertTrue(form.isFinishing());
		JSONObject g = last(server);
		assertEquals("SI20261210002", g.getString("sendinstallno"));
		assertEquals("true", g.getString("issystem"));
		assertEquals("L形", g.getString("paramname"));
	}
}
