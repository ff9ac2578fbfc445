/*
 * Robolectric tests drive the admin's audit of master registrations. The path runs from the audit
 * hub to the master list, then into one master's detail screen, through the city-operator picker
 * and back, and ends with approval. Each test then checks both the list rows and the records held
 * by the test server. Every step that opens a screen is followed by follow() to obtain it, and
 * giveBack hands a finished screen's result to the screen that started it, so start, act, follow
 * and giveBack must run in that order. Other tests cover refusal without an operator, audited
 * rows, missing dictionaries, non-admin access and paging.
 */
package com.lordenor.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.datalistAct.SpecialcitysAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class MasterList_ActTest extends AppTest {
	/**
	 * Id of the list view that every row count and row text in these tests reads.
	 */
	static final int LIST = R.id.swiperefreshlayout_listview;

	/** The admin opens the audit hub, then the masters; returns the master list, dictionaries loaded. */
	private Activity masters() throws Exception {
		login("admin");
		Examine_Act hub = start(Examine_Act.class);
		touch(hub, R.id.examine_mainworker);
		Activity list = follow();
		// Dictionaries are loaded before any row is opened, because without them the detail screen
		// hands back result 1 instead of showing, as the third test shows.
		dictionaries(list);
		return list;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void adminPicksACityOperatorAndApprovesAPendingMaster() throws Exception {
		Activity list = masters();
		assertEquals("师傅", text(list, R.id.topbar_centre));
		// The fixture holds two registrations: row 0 is pending with no operator matched, and row
		// 1 is already audited.
		assertEquals(2, rows(list, LIST));
		assertEquals("张师傅", rowText(list, LIST, 0, R.id.examie_username));
		assertEquals("未审核", rowText(list, LIST, 0, R.id.examie_confirm));
		assertEquals("未匹配", rowText(list, LIST, 0, R.id.examie_special));
		assertEquals("已审核", rowText(list, LIST, 1, R.id.examie_confirm));

		clickRow(list, LIST, 0);
		Activity msg = follow();
		assertEquals("13900000011", text(msg, R.id.mastermessage_usercode));
		assertEquals("安装", text(msg, R.id.mastermessage_worktype));
		// A detail screen with no operator opens a prompt, and confirming it is what starts the
		// picker that follows.
		assertTrue(dialogText().contains("请为用户选择城运商"));
		press("确定");
		Activity picker = follow();
		assertTrue(picker instanceof SpecialcitysAct);
		clickRow(picker, R.id.datalist_listview, 0);
		// Delivering the picker's result to the detail screen is what fills the operator field
		// with the picked city name.
		giveBack(msg, picker);
		assertEquals("北京市", text(msg, R.id.mastermessage_special));
		screenshot(msg, "master_audit");

		// The first press confirms the approval, and the second dismisses the success dialog,
		// which finishes the detail screen; handing its result to the list makes the list reload.
		click(msg, R.id.storemessage_true);
		press("确定");
		assertTrue(dialogText().contains("审核成功"));
		press("确定");
		assertTrue(msg.isFinishing());
		giveBack(list, msg);

		assertEquals("已审核", rowText(list, LIST, 0, R.id.examie_confirm));
		assertEquals("北京市", rowText(list, LIST, 0, R.id.examie_special));
		// The server stores the picked entry's code rather than the displayed name, and the
		// approval also sets the user's audit flag and role.
		assertEquals("110100", server.find("regmasters", "usercode", "13900000011").getString("special"));
		assertEquals("1", server.find("users", "usercode", "13900000011").getString("audit"));
		assertEquals("J", server.find("users", "usercode", "13900000011").getString("role"));
	}

	@Test
	public void cityOperatorChosenOnTheFormReachesTheApproval() throws Exception {
		Activity list = masters();
		clickRow(list, LIST, 0);
		Activity msg = follow();
		// Tapping the operator field opens the picker directly, without the prompt; settle lets
		// the click's pending work run so that follow finds the started screen.
		msg.findViewById(R.id.mastermessage_special).performClick();
		settle();
		Activity picker = follow();
		// Picker row 1 gives a different name and code than row 0, which shows that the choice
		// made on the form, not a default, is what reaches the server.
		clickRow(picker, R.id.datalist_listview, 1);
		giveBack(msg, picker);
		assertEquals("上海市", text(msg, R.id.mastermessage_special));
		click(msg, R.id.storemessage_true);
		press("确定");
		assertTrue(dialogText().contains("审核成功"));
		assertEquals("310100", server.find("regmasters", "usercode", "13900000011").getString("special"));
	}

	@Test
	public void approvalRulesAndMissingDictionaries() throws Exception {
		// without a city operator the approval is refused and nothing changes
		Activity list = masters();
		clickRow(list, LIST, 0);
		Activity msg = follow();
		// This press dismisses the operator prompt without opening the picker, so the approval is
		// attempted with no operator set.
		press("确定");
		click(msg, R.id.storemessage_true);
		press("确定");
		assertTrue(dialogText().contains("请为用户选择城运商"));
		// The registration stays unaudited and no user record is created for the refused master.
		assertEquals("false", server.find("regmasters", "usercode", "13900000011").getString("isaudit"));
		assertNull(server.find("users", "usercode", "13900000011"));

		// an audited master shows no approval button
		clickRow(list, LIST, 1);
		Activity audited = follow();
		assertEquals(View.GONE, audited.findViewById(R.id.storemessage_true).getVisibility());
		assertEquals("110100", text(audited, R.id.mastermessage_special));

		// without dictionaries the detail hands back 1 and the list offers to fetch them
		RuntimeEnvironment.getApplication().getSharedPreferences("InformationStorage", 0).edit().clear().commit();
		clickRow(list, LIST, 0);
		Activity bare = follow();
		assertEquals(1, shadowOf(bare).getResultCode());
		// The list may have queued several screens for result, so the queue is drained to keep the
		// last one, the detail screen, and result 1 is then delivered to the list by hand.
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		while (shadowOf(list).peekNextStartedActivityForResult() != null)
			request = shadowOf(list).getNextStartedActivityForResult().intent;
		shadowOf(list).receiveResult(request, 1, new Intent());
		settle();
		assertTrue(dialogText().contains("暂无资源，无法操作，是否更新资源"));
		press("是");
		// Answering yes fetches the resources again, after which the "specialcitys" key is present
		// in the preferences.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("InformationStorage", 0).contains("specialcitys"));
	}

	@Test
	public void onlyTheAdminSeesTheRegistrations() throws Exception {
		login("city1");
		Activity list = start(MasterList_Act.class);
		// A city operator is turned away with a toast and the screen finishes, and the server's
		// list endpoint refuses the same user as well.
		assertEquals("无权查看", toast());
		assertTrue(list.isFinishing());
		assertEquals("false", get("/masterlist-1-20").getString("status"));
		assertEquals(0, rows(list, LIST));
	}

	@Test
	public void moreRegistrationsThanAPageAppendTheNextPageAlsoAfterAnAudit() throws Exception {
		// 21 copies plus the two fixture registrations make 23. Page one holds 20 rows, and
		// scrolling appends the other 3. The copy made when i is 1 has user code 13900000100 + 1 =
		// 13900000101.
		for (int i = 1; i <= 21; i++) {
			JSONObject reg = (JSONObject) server.find("regmasters", "id", "M2-13900000011").clone();
			reg.put("id", "MX" + i);
			reg.put("usercode", String.valueOf(13900000100L + i));
			reg.put("createdate", String.format("2026-06-%02d", i));
			server.list("regmasters").add(reg);
		}
		Activity list = masters();
		assertEquals(20, rows(list, LIST));
		scrollToEnd(list, LIST);
		assertEquals(23, rows(list, LIST));
		assertEquals("13900000101", rowText(list, LIST, 21, R.id.examie_userid));
		clickRow(list, LIST, 22);
		Activity msg = follow();
		assertEquals("master1", text(msg, R.id.mastermessage_usercode));

		// an audit from page 2 reloads page 1, and scrolling brings page 2 again
		clickRow(list, LIST, 21);
		msg = follow();
		press("确定");
		Activity picker = follow();
		clickRow(picker, R.id.datalist_listview, 0);
		giveBack(msg, picker);
		click(msg, R.id.storemessage_true);
		press("确定");
		press("确定");
		giveBack(list, msg);
		// After the approval the list holds only page one again, 20 rows, and scrolling reloads
		// page two with the approved row at position 21.
		assertEquals(20, rows(list, LIST));
		scrollToEnd(list, LIST);
		assertEquals(23, rows(list, LIST));
		assertEquals("已审核", rowText(list, LIST, 21, R.id.examie_confirm));
	}
}
