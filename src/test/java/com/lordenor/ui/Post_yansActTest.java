/*
 * Follows team1 from the install-order list into an order's acceptance form, which is first
 * refused for a missing signature and then for unanswered options. The test then signs on the
 * canvas screen with the order's receipt code, submits, and reopens the form read-only. Each
 * screen is reached by capturing the intent the previous screen started and starting the next
 * activity with it. giveBack then delivers the child's result to its caller, and that result is
 * what turns the sign button to signed and later puts the form into view mode. draw() produces the
 * stroke that the pad needs before it can save.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.distributioninstallation.DistributionIns_Act;
import com.lordenor.distributioninstallation.DistributionInst_ListAct;

import org.junit.Test;

public class Post_yansActTest extends AppTest {
	/**
	 * Order used by both tests: its list row, its receipt code and its saved acceptance are all
	 * looked up by this number.
	 */
	static final String NO = "SI20261118004";

	/**
	 * Dispatches one stroke: a down event at (20,20), nine moves each stepping 15 right and 8 down
	 * (the last at (155,92)), and an up event at (170,100), which is the tenth step of the same
	 * line.
	 */
	static void draw(Activity pad) {
		View image = pad.findViewById(R.id.design_image);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int i = 1; i < 10; i++)
			image.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 20 + 15 * i, 20 + 8 * i, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 170, 100, 0));
	}

	@Test
	public void teamOpensTheFormFromTheOrderSignsSubmitsAndReadsItBack() throws Exception {
		login("team1");
		DistributionInst_ListAct list = start(DistributionInst_ListAct.class);
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		// Row 3 is checked by its number prefix so that the item click below opens this order.
		assertTrue(texts(row(lv, 3)).startsWith("单号:" + NO + "|"));
		shadowOf(lv).performItemClick(3);
		DistributionIns_Act detail = (DistributionIns_Act) follow();
		// the order asks for the acceptance form: the detail's top-right button opens it empty
		click(detail, R.id.distribu_right);
		Intent asked = nextStarted();
		Post_yansAct form = start(Post_yansAct.class, asked);
		assertEquals("验收单", text(form, R.id.topbar_centre));
		// Clicking rbt1_group0 fills edt_no with "0". Submitting still stops at the signature
		// check first.
		click(form, R.id.rbt1_group0);
		assertEquals("0", text(form, R.id.edt_no));
		click(form, R.id.topbar_right);
		assertEquals("请先签名", toast());

		click(form, R.id.btn_sign);
		Intent sign = nextStarted();
		Canvns_Activity pad = start(Canvns_Activity.class, sign);
		draw(pad);
		click(pad, R.id.btn_getyansM);
		// The pad's code field takes the validcode the server stored for this order in
		// receiptcodes, after the get-code button has asked for it.
		type(pad, R.id.edit_yanzm, server.find("receiptcodes", "sendinstallno", NO).getString("validcode"));
		click(pad, R.id.btn_save);
		// Hands the pad's result back for the sign request, which is what changes the button text
		// to signed.
		giveBack(form, sign, pad);
		assertEquals("已签名", ((Button) form.findViewById(R.id.btn_sign)).getText().toString());
		click(form, R.id.topbar_right);
		assertEquals("请认真选择选项", toast());

		// Answers the eight remaining option groups. With these the option check passes, and the
		// rating and comment go in with the form.
		for (int id : new int[] { R.id.rbt1_group1, R.id.rbt1_group2, R.id.rbt3_group3, R.id.rbt_group4, R.id.rbt_group5,
				R.id.rbt_group6, R.id.rbt_group7, R.id.rbt8_group8 })
			click(form, id);
		((RatingBar) form.findViewById(R.id.ratingbar_1)).setRating(4);
		type(form, R.id.edit_Pjiacontent, "安装整洁");
		click(form, R.id.topbar_right);
		assertEquals("验收单已提交", toast());
		JSONObject saved = server.find("acceptances", "sendinstallno", NO);
		// The stored signimg equals the url extra the pad returned, so the form forwards the
		// uploaded signature url unchanged.
		assertEquals(shadowOf(pad).getResultIntent().getStringExtra("url"), saved.getString("signimg"));
		assertEquals("true", saved.getString("jianyanbz"));
		assertEquals("false", saved.getString("bujiansunhuai"));
		assertEquals(4, saved.getIntValue("apprise"));

		// back on the order, the form opens filled in, to be read and not submitted again
		giveBack(detail, asked, form);
		click(detail, R.id.distribu_right);
		Post_yansAct done = (Post_yansAct) follow();
		assertEquals("查看验收单", text(done, R.id.topbar_centre));
		assertEquals(View.INVISIBLE, done.findViewById(R.id.topbar_right).getVisibility());
		assertTrue(((RadioButton) done.findViewById(R.id.rbt_group6)).isChecked());
		assertTrue(((RadioButton) done.findViewById(R.id.rbt1_group0)).isChecked());
		assertEquals("安装整洁", text(done, R.id.edit_Pjiacontent));
		assertEquals(4f, ((RatingBar) done.findViewById(R.id.ratingbar_1)).getRating(), 0.01);
	}

	@Test
	public void submittingWithTheDamageCountLeftEmptyAsksForTheSignature() throws Exception {
		login("team1");
		DistributionInst_ListAct list = start(DistributionInst_ListAct.class);
		shadowOf((ListView) list.findViewById(R.id.swiperefreshlayout_listview)).performItemClick(3);
		click(follow(), R.id.distribu_right);
		Post_yansAct form = start(Post_yansAct.class, nextStarted());
		// Without the group0 click the damage count stays empty, and the signature check still
		// fires first.
		assertEquals("", text(form, R.id.edt_no));
		click(form, R.id.topbar_right);
		assertEquals("请先签名", toast());
	}
}
