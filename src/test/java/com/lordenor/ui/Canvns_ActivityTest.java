/*
 * Walks the signature pad through its save checks in order. Saving a blank pad fails, and clearing
 * the pad brings back the hint view. Saving without a code or with a wrong one is refused, and
 * only the code the server stored for the order lets the pad finish. The drawing helper and the
 * order number come from Post_yansActTest, and the saved image is found under target/uploads
 * through the url the pad returns.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calmedor.AppTest;
import com.calmedor.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class Canvns_ActivityTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void padChecksTheCodeBeforeUploadingTheSignature() throws Exception {
		login("team1");
		Canvns_Activity pad = start(Canvns_Activity.class, new Intent().putExtra("No", Post_yansActTest.NO));
		click(pad, R.id.btn_save);
		assertEquals("保存图片失败", toast());

		Post_yansActTest.draw(pad);
		assertEquals(View.GONE, pad.findViewById(R.id.tv_design).getVisibility());
		screenshot(pad, "canvns");
		click(pad, R.id.btn_resume);
		assertEquals("清除画板成功，可以重新开始签名", toast());
		assertEquals(View.VISIBLE, pad.findViewById(R.id.tv_design).getVisibility());

		Post_yansActTest.draw(pad);
		click(pad, R.id.btn_save);
		assertEquals("请输入验证码", toast());
		type(pad, R.id.edit_yanzm, "123456");
		click(pad, R.id.btn_save);
		assertEquals("验收码错误", toast());

		click(pad, R.id.btn_getyansM);
		assertEquals("验收码已发送至业主手机", toast());
		assertFalse(pad.findViewById(R.id.btn_getyansM).isClickable());
		String code = server.find("receiptcodes", "sendinstallno", Post_yansActTest.NO).getString("validcode");
		// Picks a code that surely differs from the stored one: if the stored code is 000000 it
		// types 000001, otherwise it types 000000.
		type(pad, R.id.edit_yanzm, code.equals("000000") ? "000001" : "000000");
		click(pad, R.id.btn_save);
		assertEquals("验收码错误", toast());
		// A wrong code leaves the pad open, so the correct code can still be typed after it.
		assertFalse(pad.isFinishing());

		type(pad, R.id.edit_yanzm, code);
		click(pad, R.id.btn_save);
		assertTrue(pad.isFinishing());
		String url = org.robolectric.Shadows.shadowOf(pad).getResultIntent().getStringExtra("url");
		// The returned url starts with /uploads/; cutting that prefix off gives the file name
		// under target/uploads, and the file must not be empty.
		assertTrue(new File("target/uploads", url.substring("/uploads/".length())).length() > 0);
	}
}
