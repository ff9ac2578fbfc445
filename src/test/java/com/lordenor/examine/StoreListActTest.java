/*
 * Tests of the registration list the admin uses for stores and factories. The hub's store entry,
 * or a "type" extra of "F" for factories, selects the content of the same list screen, and the
 * title follows that choice. copies() pads a fixture record so that paging takes part in each
 * flow. A store is approved through a detail screen with a city-operator picker and a confirm
 * dialog. A factory is approved through a check screen whose single button ends with a toast and
 * finishes that screen.
 */
package com.lordenor.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class StoreListActTest extends AppTest {
	static final int LIST = R.id.swiperefreshlayout_listview;

	/** Adds 21 older copies of the registration, so that the list has a second page. */
	private void copies(String list, String id) {
		// i runs from 10 to 30, giving 21 copies with ids X10 to X30; every day number already has
		// two digits, so the date strings need no padding.
		for (int i = 10; i < 31; i++)
			server.list(list).add(((JSONObject) server.find(list, "id", id).clone()).fluentPut("id", "X" + i).fluentPut("createdate", "2025-01-" + i));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void adminApprovesAPendingStoreWithTheOperatorChosenOnTheForm() throws Exception {
		copies("regshops", "S1-shop1");
		login("admin");
		Examine_Act hub = start(Examine_Act.class);
		touch(hub, R.id.examine_mainstore);
		Activity list = follow();
		dictionaries(list);
		screenshot(hub, "examine_hub");
		screenshot(list, "store_list");
		assertEquals("店铺", text(list, R.id.topbar_centre));
		// Two fixture stores plus 21 copies make 23, of which page one shows 20.
		assertEquals(20, rows(list, LIST));
		assertEquals("西城家居店", rowText(list, LIST, 0, R.id.examie_username));
		assertEquals("未匹配", rowText(list, LIST, 0, R.id.examie_special));
		assertEquals("北京市", rowText(list, LIST, 1, R.id.examie_special));
		// Page two is loaded before the approval, so the later check for exactly 23 rows shows
		// that the reload after the approval does not repeat rows.
		scrollToEnd(list, LIST);

		clickRow(list, LIST, 0);
		Activity msg = follow();
		assertEquals("木艺", text(msg, R.id.storemessage_brand));
		assertEquals("安装,维修", text(msg, R.id.storemessage_category));
		msg.findViewById(R.id.storemessage_special).performClick();
		settle();
		Activity picker = follow();
		clickRow(picker, R.id.datalist_listview, 0);
		giveBack(msg, picker);
		click(msg, R.id.storemessage_true);
		press("确定");
		assertTrue(dialogText().contains("审核成功"));
		press("确定");
		giveBack(list, msg);

		assertEquals("已审核", rowText(list, LIST, 0, R.id.examie_confirm));
		assertEquals("北京市", rowText(list, LIST, 0, R.id.examie_special));
		scrollToEnd(list, LIST);
		assertEquals(23, rows(list, LIST));
		// Approving a store sets the owner's audit flag to "1" and the role to "G".
		assertEquals("1", server.find("users", "usercode", "shop2").getString("audit"));
		assertEquals("G", server.find("users", "usercode", "shop2").getString("role"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void adminApprovesAPendingFactoryFromTheSecondPage() throws Exception {
		copies("regfactories", "F1-factory1");
		login("admin");
		Examine_Act hub = start(Examine_Act.class);
		click(hub, R.id.examine_factory);
		Activity list = follow();
		assertEquals("工厂", text(list, R.id.topbar_centre));
		assertEquals("宜居木业", rowText(list, LIST, 0, R.id.examie_username));
		assertEquals("未审核", rowText(list, LIST, 0, R.id.examie_confirm));
		// In factory rows, the field that holds the operator for stores shows the contact person.
		assertEquals("联系人：吴经理", rowText(list, LIST, 0, R.id.examie_special));
		scrollToEnd(list, LIST);
		assertEquals(23, rows(list, LIST));

		clickRow(list, LIST, 0);
		Activity check = follow();
		screenshot(check, "factory_check");
		assertEquals("周厂长", text(check, R.id.tv_ower_person));
		assertEquals("未审核", text(check, R.id.tv_shehe_status));
		// The factory approval needs no confirm dialog: one click shows the toast and finishes the
		// check screen.
		click(check, R.id.btn_shehe);
		assertEquals("审核成功", toast());
		assertTrue(check.isFinishing());
		giveBack(list, check);

		assertEquals(20, rows(list, LIST));
		assertEquals("已审核", rowText(list, LIST, 0, R.id.examie_confirm));
		scrollToEnd(list, LIST);
		assertEquals(23, rows(list, LIST));
		// The server records the approver's name on the factory registration and sets the owner's
		// audit flag.
		assertEquals("平台管理员", server.find("regfactories", "usercode", "factory2").getString("auditer"));
		assertEquals("1", server.find("users", "usercode", "factory2").getString("audit"));
	}

	@Test
	public void auditedRegistrationsCannotBeApprovedAgain() throws Exception {
		login("admin");
		Activity list = start(StoreListAct.class);
		dictionaries(list);
		clickRow(list, LIST, 1);
		Activity msg = follow();
		assertEquals(View.GONE, msg.findViewById(R.id.storemessage_true).getVisibility());
		assertEquals("华美", text(msg, R.id.storemessage_brand));

		// The "type" extra of "F" switches the same list activity to factories.
		Activity factories = start(StoreListAct.class, new android.content.Intent().putExtra("type", "F"));
		clickRow(factories, LIST, 1);
		Activity check = follow();
		assertEquals("已审核", text(check, R.id.tv_shehe_status));
		assertEquals(View.GONE, check.findViewById(R.id.btn_shehe).getVisibility());
		// the replacement refuses a second approval too
		server.find("regfactories", "id", "F2-factory2").put("isaudit", "true");
		// Row 0 was loaded while it was still pending, so its check screen still offers the
		// button, and the refusal toast can only come from the server's answer.
		clickRow(factories, LIST, 0);
		Activity stale = follow();
		click(stale, R.id.btn_shehe);
		assertEquals("已审核，无需重复审核", toast());
	}
}
