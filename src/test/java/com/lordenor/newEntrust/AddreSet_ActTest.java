/*
 * Checks the address screen when it is opened with shop1's stored address record. The screen is
 * expected to show the contact and region and to pass the stored city code to the area picker. It
 * must refuse an empty phone number, and it returns the typed phone, the street and the stored
 * district code as an OK result.
 */
package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.calmedor.R;
import com.lordenor.datalistAct.AreaAct;
import com.lordenor.newEntrust.bean.addrlistVo;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

public class AddreSet_ActTest extends OrderTestBase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theContactAndAddressAreCheckedAndReturned() throws Exception {
		login("shop1");
		// The server's address record reaches an addrlistVo through a JSON round trip, which is
		// the bean type the screen reads from the "bean" extra.
		addrlistVo bean = JSON.parseObject(server.find("addresses", "usercode", "shop1").toJSONString(), addrlistVo.class);
		Intent in = new Intent().putExtra("bean", bean).putExtra("pickaddr", "东三环仓库1号").putExtra("p", "110000").putExtra("c", "110100");
		AddreSet_Act act = start(AddreSet_Act.class, in);
		screenshot(act, "addreset");
		assertEquals("张先生", text(act.getWindow().getDecorView(), R.id.pname));
		assertEquals("北京,北京市,朝阳区,建国路街道", text(act.getWindow().getDecorView(), R.id.address));

		click(act, R.id.addre_choice);
		Intent area = nextStarted();
		assertEquals(AreaAct.class.getName(), area.getComponent().getClassName());
		assertEquals("110100", area.getStringExtra("city"));

		// An empty phone number is refused, even though the pickup address may be left empty.
		type(act, R.id.pnum, "");
		shadowOf(act).clickMenuItem(R.id.queding);
		assertEquals("请完成信息填写(提货地址为选填)", toast());
		type(act, R.id.pnum, "13911112222");
		type(act, R.id.paddress, "建国路99号");
		shadowOf(act).clickMenuItem(R.id.queding);
		ShadowActivity s = shadowOf(act);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		assertEquals("13911112222", s.getResultIntent().getStringExtra("pnums"));
		assertEquals("建国路99号", s.getResultIntent().getStringExtra("paddresss"));
		assertEquals("110105", s.getResultIntent().getStringExtra("districtcode"));
	}
}
