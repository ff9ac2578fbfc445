/*
 * Tests the master profile form that cell 11 of the me grid opens for team1. choose clicks a
 * field, ticks the given items in the alert dialog it opens, and presses the positive button if
 * the dialog is still up. fill uses choose for bank, how-known and tools, then taps the pay-cycle
 * and team buttons and types the card, name and ID. Submitted values are read back from the
 * server's masterinfos record through info, which looks the record up in the store on every call
 * so later edits show.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.MeTestBase;
import com.calmedor.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class MasterSupp_ActTest extends MeTestBase {

	private JSONObject info() {
		return server.store.getJSONObject("masterinfos").getJSONObject("team1");
	}

	private void choose(MasterSupp_Act act, int viewId, int... items) {
		act.findViewById(viewId).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int i : items)
			shadowOf(d).clickOnItem(i);
		// A dialog that closed on the item click is left alone; one still showing with a positive
		// button is confirmed.
		if (d.isShowing() && d.getButton(DialogInterface.BUTTON_POSITIVE) != null)
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The bank, how heard (item 0 is pre-checked, item 2 added), tool, pay cycle, team, and the typed fields. */
	private void fill(MasterSupp_Act act) {
		choose(act, R.id.master_bank, 0);
		choose(act, R.id.master_howknow, 2);
		choose(act, R.id.master_tools, 2);
		act.findViewById(R.id.bt2).performClick();
		act.findViewById(R.id.master_team).performClick();
		type(act, R.id.master_card, "6222020200112233446");
		type(act, R.id.master_name, "张队长");
		type(act, R.id.master_id, "110105198502023456");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loadChooseUploadTheAvatarAndSubmit() throws Exception {
		login("team1");
		MasterSupp_Act act = (MasterSupp_Act) openCell(meGrid(), 11);
		assertEquals("张队长", text(act, R.id.textv_name));
		assertEquals("13900000002", text(act, R.id.master_phone));
		fill(act);
		assertEquals("中国工商银行", text(act, R.id.master_bank_tv));
		// The two how-known choices are joined with a comma, in list order.
		assertEquals("朋友介绍,门店宣传", text(act, R.id.master_hk_tv));
		assertEquals("全套工具", text(act, R.id.master_tools_tv));

		click(act, R.id.master_icon);
		Intent pick = nextStarted();
		// The avatar is picked with ACTION_GET_CONTENT; the test writes a 60×60 PNG into the cache
		// directory and returns its file URI as the pick result.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(act.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		settle();
		// The screen asks in a dialog before uploading the picked image.
		assertTrue(dialogText().contains("是否上传此图片"));
		press("确定");

		click(act, R.id.btn_commint);
		assertEquals("资料已保存", toast());
		assertTrue(act.isFinishing());
		// Labels shown on screen are stored as codes: the bank as ICBC, the how-known choices as
		// friend,shop, the full tool set as all, the weekly cycle as byWeek and the team button as
		// true.
		assertEquals("ICBC", info().getString("creditno"));
		assertEquals("6222020200112233446", info().getString("creditcart"));
		assertEquals("friend,shop", info().getString("howknow"));
		assertEquals("all", info().getString("tools"));
		assertEquals("byWeek", info().getString("paytime"));
		assertEquals("true", info().getString("ifgroup"));
		assertEquals("110105198502023456", info().getString("idcart"));
		assertTrue(info().getString("image").startsWith("/uploads/"));
		// The stored path under /uploads/ maps to a file under target, which proves the upload was
		// written.
		assertTrue(new File("target" + info().getString("image")).isFile());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void incompleteOrWrongProfilesAreRefusedAndTheStoredOneLoadsBack() throws Exception {
		login("team1");
		MasterSupp_Act act = start(MasterSupp_Act.class);
		click(act, R.id.btn_commint);
		assertEquals("请完成所有信息填写", toast());
		fill(act);
		screenshot(act, "me_mastersupp");
		// A seven-digit phone fails the screen's own check, so nothing is posted.
		type(act, R.id.master_phone, "1390000");
		click(act, R.id.btn_commint);
		assertEquals("请正确输入你的手机号码", toast());
		// no avatar yet: the stored (empty) one is sent, the rest is checked by the replacement
		type(act, R.id.master_phone, "13911112222");
		click(act, R.id.btn_commint);
		assertEquals("资料已保存", toast());
		assertEquals("13911112222", info().getString("emrtphone"));

		// Restarting the screen loads the saved profile back and shows the stored codes as labels
		// again.
		act = start(MasterSupp_Act.class);
		assertEquals("中国工商银行", text(act, R.id.master_bank_tv));
		assertEquals("每周", text(act, R.id.master_pt_tv));
		assertEquals("13911112222", text(act, R.id.textv_phone));
		// a tool is required by the replacement
		info().put("tools", "");
		// Reloaded with tools emptied, the form is sent after only the card is typed, and the
		// refusal names bank, pay cycle and tools.
		act = start(MasterSupp_Act.class);
		type(act, R.id.master_card, "6222020200112233446");
		click(act, R.id.btn_commint);
		assertEquals("请选择开户行、结算周期和工具", toast());
	}

	@Test
	public void changingTheToolKeepsTheCardNumberTyped() throws Exception {
		login("team1");
		MasterSupp_Act act = (MasterSupp_Act) openCell(meGrid(), 11);
		fill(act);
		// the tool changed after the card number was typed
		choose(act, R.id.master_tools, 1);
		assertEquals("6222020200112233446", text(act, R.id.master_card));
		click(act, R.id.btn_commint);
		assertEquals("cutter", info().getString("tools"));
		assertEquals("6222020200112233446", info().getString("creditcart"));
	}
}
