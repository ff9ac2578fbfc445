/*
 * Opens the picture detail screen with path, title, person and data extras, and checks that the
 * title shows verbatim while the uploader and time carry fixed label prefixes.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class Rating_DetailActTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsOneUploadedPictureWithItsTitleUploaderAndTime() throws Exception {
		login("team1");
		Rating_DetailAct act = start(Rating_DetailAct.class, new Intent().putExtra("path", "/uploads/seed-SI20261105003-1.png")
				.putExtra("title", "衣柜安装完成").putExtra("person", "王师傅").putExtra("data", "2026-11-08 15:40"));
		screenshot(act, "rating_detail");
		assertEquals("衣柜安装完成", text(act, R.id.tv_title));
		assertEquals("上传人： 王师傅", text(act, R.id.tv_up_person));
		assertEquals("上传时间：2026-11-08 15:40", text(act, R.id.tv_up_time));
	}
}
