/*
 * Tests of a city operator's install-team list and the map screen opened from it. The list holds
 * the teams whose citymaster is the logged-in user. Tapping a team looks up its member's record in
 * "positions" and starts the map screen with that record's coordinates, or shows a dialog when
 * there is none.
 */
package com.lordenor.installation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.positionInformation.OverlayDemo_Act;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class InstallationListActTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void teamsOfTheCityAndAMembersPositionOnTheMap() throws Exception {
		login("city1");
		InstallationListAct act = start(InstallationListAct.class);
		screenshot(act, "teams");
		ListView lv = act.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(2, lv.getAdapter().getCount());
		// texts joins every text view in a row, each followed by "|".
		assertEquals("名称:王师傅安装队|编号:team1|联系人:王师傅|手机:13800000002|地址:北京市朝阳区安装路8号|位置：朝阳区|",
				texts(row(lv, 0)));

		shadowOf(lv).performItemClick(0);
		Intent map = nextStarted();
		assertEquals(OverlayDemo_Act.class.getName(), map.getComponent().getClassName());
		// The extra x carries the longitude and y the latitude of the member's position record.
		assertEquals("116.4609", map.getStringExtra("x"));
		assertEquals("39.9087", map.getStringExtra("y"));
		assertEquals("王师傅", map.getStringExtra("name"));
		Activity overlay = start(OverlayDemo_Act.class, map);
		screenshot(overlay, "team_position");
		assertTrue(texts(overlay.getWindow().getDecorView()).contains("北京市朝阳区建国路90号"));

		shadowOf(lv).performItemClick(1);
		// team2 has no position record, so nothing starts and a dialog explains why.
		assertNull(nextStarted());
		assertTrue(dialogText().contains("当先暂没有此师傅的位置信息"));
	}

	@Test
	public void aNewPositionIsShownOnRefreshAndOtherCitiesTeamsAreNot() throws Exception {
		login("city1");
		InstallationListAct act = start(InstallationListAct.class);
		com.alibaba.fastjson.JSONObject at = new com.alibaba.fastjson.JSONObject();
		at.put("usercode", "team2");
		at.put("pos", "北京市海淀区学院路6号");
		at.put("latitude", "39.99");
		at.put("lontitude", "116.35");
		server.list("positions").add(at);
		// Moving team1 to another city and refreshing leaves only team2, which now has the
		// position added above.
		server.find("installteams", "teamno", "team1").put("citymaster", "city2");
		act.onRefresh();
		settle();
		ListView lv = act.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		assertEquals("116.35", nextStarted().getStringExtra("x"));
	}
}
