/*
 * Fills in the master and store registration forms, submits them, and checks the records the
 * server keeps in users, regmasters and regshops, plus the admin audit lists that show the new
 * entries. dictionaries() is called before any picker is used. Each picker helper clicks a form
 * field, takes the activity that click opened, chooses rows there and hands the result back to the
 * form. The validation test walks each form's checks in order, and each refusal must leave the
 * server without a new user. The last test covers the chooser, which hands both options to
 * Browser_Act.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calmedor.AppTest;
import com.calmedor.Browser_Act;
import com.calmedor.R;
import com.lordenor.examine.MasterList_Act;
import com.lordenor.examine.StoreListAct;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Registering a master or a store (opened by their intents: nothing in the app starts them) and the chooser. */
public class RegistrationTest extends AppTest {

	/** Ticks the given rows of a multiple-choice picker, confirms, and hands the choice back. */
	private void pickMany(Activity form, int field, int... positions) throws Exception {
		click(form, field);
		Activity picker = follow();
		ListView lv = picker.findViewById(R.id.datalist_listview);
		// Ticks each given position, so positions not listed stay unticked.
		for (int p : positions)
			((CheckBox) row(lv, p).findViewById(R.id.datalist_checkbox)).setChecked(true);
		click(picker, R.id.topbar_right);
		giveBack(form, picker);
	}

	/**
	 * A single-choice picker takes its answer from the row click itself, so unlike pickMany there
	 * is no confirm button to press.
	 */
	private void pickOne(Activity form, int field, int position) throws Exception {
		click(form, field);
		Activity picker = follow();
		clickRow(picker, R.id.datalist_listview, position);
		giveBack(form, picker);
	}

	/** Picks province, city, district and range: the first row of each. */
	private void pickArea(Activity form) throws Exception {
		click(form, R.id.master_area);
		Activity picker = follow();
		// The same picker activity steps through four levels, and each row click moves it to the
		// next level, so row 0 is clicked four times before the result is handed back.
		for (int level = 0; level < 4; level++)
			clickRow(picker, R.id.datalist_listview, 0);
		giveBack(form, picker);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aMasterRegistersAndWaitsForTheAudit() throws Exception {
		MasterRegisterAct form = start(MasterRegisterAct.class);
		dictionaries(form);
		type(form, R.id.master_mobile, "13900000099");
		type(form, R.id.master_mastername, "赵师傅");
		type(form, R.id.master_password, "abc12345");
		type(form, R.id.master_confirmpassword, "abc12345");
		pickMany(form, R.id.master_worktype, 0);
		pickMany(form, R.id.master_service, 0, 1);
		// Rows 0 and 1 show in the field as their labels joined by a comma.
		assertEquals("安装,维修", text(form, R.id.master_service));
		pickArea(form);
		type(form, R.id.master_idcard, "110101199505050055");
		screenshot(form, "master_register");
		click(form, R.id.master_nextstep);
		assertTrue(dialogText().contains("注册成功，请等待审核"));
		press("确定");
		// After the success dialog is confirmed the form finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());

		// A new user starts with audit "0".
		assertEquals("0", server.find("users", "usercode", "13900000099").getString("audit"));
		// The server keeps service codes, not the labels shown in the field.
		assertEquals("Install,WeiXiu", server.find("regmasters", "usercode", "13900000099").getString("servicetype"));
		assertEquals(text(form, R.id.master_area), server.find("regmasters", "usercode", "13900000099").getString("areas"));
		// The login API refuses this account while its audit is pending.
		assertTrue(fetch(server.url() + "/api/login?usercode=13900000099&password=abc12345").contains("账号正在审核中"));
		// The admin's master audit list shows the newcomer first, still unaudited.
		login("admin");
		Activity list = start(MasterList_Act.class);
		assertEquals("赵师傅", rowText(list, R.id.swiperefreshlayout_listview, 0, R.id.examie_username));
		assertEquals("未审核", rowText(list, R.id.swiperefreshlayout_listview, 0, R.id.examie_confirm));
	}

	@Test
	public void aStoreRegistersAndShowsInTheStoreAudit() throws Exception {
		StoreRegisAct form = start(StoreRegisAct.class);
		dictionaries(form);
		type(form, R.id.store_usercode, "shop7");
		type(form, R.id.store_password, "abc12345");
		type(form, R.id.store_confirmpassword, "abc12345");
		type(form, R.id.store_mobile, "13900000077");
		type(form, R.id.store_contact, "钱店长");
		pickMany(form, R.id.store_category, 1);
		pickOne(form, R.id.store_brand, 1);
		assertEquals("宜居", text(form, R.id.store_brand));
		type(form, R.id.store_storename, "南城家居店");
		type(form, R.id.store_toreaddress, "北京市丰台区南三环1号");
		type(form, R.id.store_address, "北京市丰台区南三环1号仓库");
		click(form, R.id.store_nextstep);
		assertTrue(dialogText().contains("注册成功，请等待审核"));
		press("确定");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Brand row 1 displays as a label but is stored as its code.
		assertEquals("YJ", server.find("regshops", "usercode", "shop7").getString("brand"));
		assertEquals("0", server.find("users", "usercode", "shop7").getString("audit"));
		login("admin");
		Activity list = start(StoreListAct.class);
		assertEquals("南城家居店", rowText(list, R.id.swiperefreshlayout_listview, 0, R.id.examie_username));
	}

	@Test
	public void badPhonesAndPasswordMismatchesAreRefusedBeforeSending() throws Exception {
		MasterRegisterAct master = start(MasterRegisterAct.class);
		// A seven-digit phone number is refused before anything is sent. Each dialog is confirmed
		// before the next attempt.
		type(master, R.id.master_mobile, "1390000");
		click(master, R.id.master_nextstep);
		assertTrue(dialogText().contains("请正确输入你的手机号码"));
		press("确定");
		type(master, R.id.master_mobile, "13900000099");
		type(master, R.id.master_mastername, "赵师傅");
		type(master, R.id.master_password, "abc12345");
		type(master, R.id.master_confirmpassword, "abc12346");
		click(master, R.id.master_nextstep);
		assertTrue(dialogText().contains("密码不一致"));
		press("确定");
		type(master, R.id.master_confirmpassword, "abc12345");
		click(master, R.id.master_nextstep);
		// Phone, name and passwords now pass, so the worktype check is the next one to refuse.
		assertTrue(dialogText().contains("请选择工种"));
		press("确定");
		// None of the refused attempts created a user.
		assertNull(server.find("users", "usercode", "13900000099"));

		StoreRegisAct store = start(StoreRegisAct.class);
		type(store, R.id.store_usercode, "shop7");
		type(store, R.id.store_password, "abc12345");
		type(store, R.id.store_confirmpassword, "abc12345");
		// A phone number containing a letter is refused in the store form, again before any
		// request is sent.
		type(store, R.id.store_mobile, "1390000007x");
		click(store, R.id.store_nextstep);
		assertTrue(dialogText().contains("请输入负责人电话"));
		press("确定");
		assertNull(server.find("users", "usercode", "shop7"));

		// a phone already registered is refused by the replacement
		MasterRegisterAct again = start(MasterRegisterAct.class);
		dictionaries(again);
		// This number belongs to an existing user. The missing area is refused first, and only
		// after an area is picked does the server report the duplicate, and the form stays open.
		type(again, R.id.master_mobile, "13800000006");
		type(again, R.id.master_mastername, "李师傅");
		type(again, R.id.master_password, "abc12345");
		type(again, R.id.master_confirmpassword, "abc12345");
		pickMany(again, R.id.master_worktype, 0);
		pickMany(again, R.id.master_service, 0);
		click(again, R.id.master_nextstep);
		assertTrue(dialogText().contains("请选择地区"));
		press("确定");
		pickArea(again);
		click(again, R.id.master_nextstep);
		assertTrue(dialogText().contains("该手机号已注册"));
		assertFalse(again.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theChooserOpensTheRegistrationPages() throws Exception {
		RegisteredAct chooser = start(RegisteredAct.class);
		assertEquals("快速注册", text(chooser, R.id.topbar_centre));
		screenshot(chooser, "register_chooser");
		click(chooser, R.id.registered_master);
		Intent master = nextStarted();
		assertEquals(Browser_Act.class.getName(), master.getComponent().getClassName());
		assertEquals("师傅注册", master.getStringExtra("conter"));
		click(chooser, R.id.registered_store);
		Intent store = nextStarted();
		assertEquals("店铺注册", store.getStringExtra("conter"));
		// An OK result for the store request closes the chooser.
		shadowOf(chooser).receiveResult(store, Activity.RESULT_OK, new Intent());
		assertTrue(chooser.isFinishing());
	}
}
