/*
 * Robolectric tests of the evaluation entry that follows a finished send-install order. A helper
 * marks a seeded order finished in the store and opens the screen with its number and contact
 * phone. One test sends the SMS code, sets the five star bars, opens the terms page and submits,
 * then checks the stored evaluation; the other checks the refusals for an empty comment, a
 * malformed code and a wrong code.
 */
package com.lordenor.distributioninstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class EvaluationMessageActTest extends AppTest {

	/** The order finished on site, and its evaluation opened the way Process_Fragment opens it. */
	private EvaluationMessageAct openFinished() throws Exception {
		login("team1");
		JSONObject o = server.find("sendinstall", "No", "SI20261201001");
		o.put("status", "2");
		// On-site and finish times are set so the order is finished on site before the screen
		// opens.
		o.getJSONObject("process").put("IsStart", "2026-12-18 09:00");
		o.getJSONObject("process").put("IsFinish", "2026-12-18 11:00");
		return start(EvaluationMessageAct.class, new Intent().putExtra("No", "SI20261201001").putExtra("linktel", "13900000001"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void customerRatesWithTheSmsCodeAndTheEvaluationIsStored() throws Exception {
		EvaluationMessageAct act = openFinished();
		click(act, R.id.evaluation_obtain);
		// The code sent to the customer is kept on the order as vcode and is six characters long.
		assertEquals("验证码已发送至客户手机13900000001", toast());
		JSONObject o = server.find("sendinstall", "No", "SI20261201001");
		String code = o.getString("vcode");
		assertEquals(6, code.length());

		// Each bar's stars are stored doubled: 4, 5, 3, 5 and 4 become 8, 10, 6, 10 and 8 for
		// standard, in time, clean, quality and manner.
		float[] stars = { 4, 5, 3, 5, 4 };
		int[] bars = { R.id.ratingbar_1, R.id.ratingbar_2, R.id.ratingbar_3, R.id.ratingbar_4, R.id.ratingbar_5 };
		for (int i = 0; i < bars.length; i++)
			((RatingBar) act.findViewById(bars[i])).setRating(stars[i]);
		// The terms link starts ACTION_VIEW on the server's accept.html, and the page served there
		// is read back to check it holds the agreement title.
		click(act, R.id.evaluation_sf);
		Intent terms = nextStarted();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals(server.url() + "/accept.html", terms.getDataString());
		try (java.io.InputStream in = new java.net.URL(terms.getDataString()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("送装协议"));
		}
		type(act, R.id.evaluation_content, "师傅很专业，安装很仔细");
		type(act, R.id.evaluation_validate, code);
		screenshot(act, "evaluation");
		click(act, R.id.topbar_right);

		assertEquals("评价已提交", toast());
		assertTrue(act.isFinishing());
		JSONObject apprise = o.getJSONObject("apprise");
		assertEquals(8, apprise.getIntValue("scorestandard"));
		assertEquals(10, apprise.getIntValue("scoreintime"));
		assertEquals(6, apprise.getIntValue("scoreclean"));
		assertEquals(10, apprise.getIntValue("scorequality"));
		assertEquals(8, apprise.getIntValue("scoremanner"));
		assertEquals("师傅很专业，安装很仔细", apprise.getString("content"));
		// The overall score "8" agrees with the mean of the doubled scores, 42 / 5 = 8.4, with the
		// fraction dropped.
		assertEquals("8", o.getString("score"));
		// Opening the terms page marks isreadsf "1", while isreadqf stays "0".
		assertEquals("1", apprise.getString("isreadsf"));
		assertEquals("0", apprise.getString("isreadqf"));
	}

	@Test
	public void emptyCommentMalformedOrWrongCodeAreRefused() throws Exception {
		EvaluationMessageAct act = openFinished();
		JSONObject o = server.find("sendinstall", "No", "SI20261201001");
		// Submitting with nothing typed shows a dialog asking for the comment.
		click(act, R.id.topbar_right);
		assertTrue(dialogText().contains("请输入你的评价"));

		type(act, R.id.evaluation_content, "师傅很专业，安装很仔细");
		// "12a" is not a valid code form, so the dialog asks for the code even though the comment
		// is filled in.
		type(act, R.id.evaluation_validate, "12a");
		click(act, R.id.topbar_right);
		assertTrue(dialogText().contains("请输入验证码"));

		click(act, R.id.evaluation_obtain);
		// Picks whichever of two six-digit values differs from the sent code, so the entry is
		// wrong in every run; the wrong-code toast follows, the screen stays open and no apprise
		// is written.
		type(act, R.id.evaluation_validate, o.getString("vcode").equals("000000") ? "111111" : "000000");
		click(act, R.id.topbar_right);
		assertEquals("验证码错误", toast());
		assertFalse(act.isFinishing());
		assertNull(o.get("apprise"));
	}
}
