package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.bean.Apprise2;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class Post_yansActTest extends AppTest {
	static final String NO = "SI20261201001";

	/** The extras that the install order's detail (DistributionIns_Act) hands over. */
	static Intent fromDetail(Apprise2 apprise2, String qcchanged) {
		return new Intent().putExtra("No", NO).putExtra("apprise2", apprise2).putExtra("qcchanged", qcchanged);
	}

	static Apprise2 notYetSigned() {
		Apprise2 a = new Apprise2();
		a.signimg = "";
		return a;
	}

	static void draw(Activity pad) {
		View image = pad.findViewById(R.id.design_image);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int i = 1; i < 10; i++)
			image.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 20 + 15 * i, 20 + 8 * i, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 170, 100, 0));
	}

	@Test
	public void teamFillsSignsAndSubmitsTheAcceptance() throws Exception {
		login("team1");
		Post_yansAct form = start(Post_yansAct.class, fromDetail(notYetSigned(), "1"));
		for (int id : new int[] { R.id.rbt1_group0, R.id.rbt1_group1, R.id.rbt1_group2, R.id.rbt3_group3, R.id.rbt_group4,
				R.id.rbt_group5, R.id.rbt_group6, R.id.rbt_group7, R.id.rbt8_group8 })
			click(form, id);
		assertEquals("0", text(form, R.id.edt_no));
		((RatingBar) form.findViewById(R.id.ratingbar_1)).setRating(4);
		type(form, R.id.edit_Pjiacontent, "安装整洁");

		click(form, R.id.btn_sign);
		Intent asked = nextStarted();
		Canvns_Activity pad = start(Canvns_Activity.class, asked);
		draw(pad);
		click(pad, R.id.btn_getyansM);
		type(pad, R.id.edit_yanzm, server.find("receiptcodes", "sendinstallno", NO).getString("validcode"));
		click(pad, R.id.btn_save);
		assertTrue(pad.isFinishing());
		giveBack(form, asked, pad);
		assertEquals("已签名", ((Button) form.findViewById(R.id.btn_sign)).getText().toString());

		click(form, R.id.topbar_right);
		assertEquals("验收单已提交", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		JSONObject saved = server.find("acceptances", "sendinstallno", NO);
		assertEquals(shadowOf(pad).getResultIntent().getStringExtra("url"), saved.getString("signimg"));
		assertEquals("true", saved.getString("jianyanbz"));
		assertEquals("false", saved.getString("bujiansunhuai"));
		assertEquals("0", saved.getString("sunhuaiqty"));
		assertEquals(4, saved.getIntValue("apprise"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void submittedAcceptanceIsShownFilledIn() throws Exception {
		JSONObject saved = new JSONObject();
		saved.put("sendinstallno", NO);
		saved.put("signimg", "/uploads/sign.png");
		for (String k : new String[] { "chaixiang", "posunchaixiang", "bujiansunhuai", "biangen", "buhegexiang" })
			saved.put(k, "false");
		for (String k : new String[] { "yanshiok", "guhuasj", "jianyanbz", "lingjianyj" })
			saved.put(k, "true");
		saved.put("sunhuaiqty", "0");
		saved.put("apprise", 4);
		saved.put("apprisermk", "安装整洁");
		saved.put("buhegermk", "");
		saved.put("biangenremark", "");
		server.list("acceptances").add(saved);
		login("team1");
		// the detail hands the stored form over: shown filled, not to be submitted again
		Post_yansAct done = start(Post_yansAct.class, fromDetail(JSON.parseObject(saved.toJSONString(), Apprise2.class), "0"));
		assertEquals("查看验收单", text(done, R.id.topbar_centre));
		assertEquals(View.INVISIBLE, done.findViewById(R.id.topbar_right).getVisibility());
		assertTrue(((RadioButton) done.findViewById(R.id.rbt_group6)).isChecked());
		assertTrue(((RadioButton) done.findViewById(R.id.rbt1_group0)).isChecked());
		assertEquals("安装整洁", text(done, R.id.edit_Pjiacontent));
		assertEquals(4f, ((RatingBar) done.findViewById(R.id.ratingbar_1)).getRating(), 0.01);
		screenshot(done, "post_yans");
	}

	@Test
	public void submitNeedsTheSignatureTheReportChoiceAndOwnOrder() throws Exception {
		login("master1");
		Post_yansAct form = start(Post_yansAct.class, fromDetail(notYetSigned(), "1"));
		click(form, R.id.rbt1_group0);
		click(form, R.id.topbar_right);
		assertEquals("请先签名", toast());

		// signed as the pad returns it
		click(form, R.id.btn_sign);
		Intent signed = new Intent().putExtra("url", "/uploads/sign.png").putExtra("imagurl", "/nonexistent.png");
		shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, signed);
		click(form, R.id.topbar_right);
		assertEquals("请认真选择选项", toast());

		click(form, R.id.rbt6_group6);
		click(form, R.id.topbar_right);
		assertEquals("不是您的安装单", toast());
		assertFalse(form.isFinishing());
		assertNull(server.find("acceptances", "sendinstallno", NO));
	}
}
