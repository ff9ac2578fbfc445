/*
 * Checks that the location screen shows the position given through the baidu.location system
 * properties. On the top-bar button it posts that position with a typed remark to the server's
 * positions list.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class Location_ActTest extends AppTest {

	/**
	 * System properties outlive a test, so they are cleared after each one to keep this position
	 * from leaking into other tests.
	 */
	@After
	public void forgetTheLocation() {
		for (String k : new String[] { "lat", "lng", "addr" })
			System.clearProperty("baidu.location." + k);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCurrentPositionIsPostedWithARemark() throws Exception {
		System.setProperty("baidu.location.lat", "39.9123");
		System.setProperty("baidu.location.lng", "116.4712");
		System.setProperty("baidu.location.addr", "北京市朝阳区建国路100号");
		login("team1");
		Location_Act act = start(Location_Act.class);
		assertEquals("北京市朝阳区建国路100号", text(act, R.id.tv_location));
		assertTrue(text(act, R.id.tv_time).startsWith("20"));
		type(act, R.id.edit, "正在前往客户家");
		screenshot(act, "location");
		click(act, R.id.topbar_right);
		assertEquals("位置已上报", toast());
		assertTrue(act.isFinishing());
		List<JSONObject> mine = server.where("positions", "usercode", "team1");
		// The newest position for team1 is the last one in the list; its longitude is read from
		// the key lontitude, as the server stores it.
		JSONObject at = mine.get(mine.size() - 1);
		assertEquals("北京市朝阳区建国路100号", at.getString("pos"));
		assertEquals("39.9123", at.getString("latitude"));
		assertEquals("116.4712", at.getString("lontitude"));
		assertEquals("正在前往客户家", at.getString("remark"));
	}
}
