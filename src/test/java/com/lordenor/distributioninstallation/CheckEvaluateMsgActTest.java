/*
 * Robolectric tests of the screen that shows a stored customer evaluation of a send-install order.
 * Each test signs in as the installing team and opens the screen with the evaluation read from the
 * in-test server's order record, then checks the star bars, the comment and title lines, and the
 * tap on the detail area: with pictures it starts the image pager carrying their URLs and titles,
 * and without them it shows toasts.
 */
package com.lordenor.distributioninstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.bean.Distribution;
import com.lordenor.url.ApiClient_url;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class CheckEvaluateMsgActTest extends AppTest {

	/** Opened as DistributionIns_Act opens it: the order's stored evaluation and its number. */
	private CheckEvaluateMsgAct open(String no) {
		// The evaluation is kept on the order as plain JSON under "apprise"; when it is absent an
		// empty bean is sent, which is the case the second test relies on.
		Object stored = server.find("sendinstall", "No", no).get("apprise");
		// Writing the stored JSON out and parsing it back turns it into the Serializable bean the
		// screen reads from its extras.
		Distribution.Apprise apprise = stored == null ? new Distribution.Apprise() : JSON.parseObject(JSON.toJSONString(stored), Distribution.Apprise.class);
		return start(CheckEvaluateMsgAct.class, new Intent().putExtra("apprise", apprise).putExtra("No", no));
	}

	/**
	 * Reads a RatingBar's rating by id; callers compare it with a zero delta, so the stars must
	 * match exactly.
	 */
	private static float stars(Activity act, int id) {
		return ((RatingBar) act.findViewById(id)).getRating();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTheRatingsTheCommentAndOpensTheImages() throws Exception {
		login("team1");
		CheckEvaluateMsgAct act = open("SI20261105003");
		screenshot(act, "evaluation_check");
		assertEquals(5f, stars(act, R.id.ratingbar_1), 0);
		assertEquals(4f, stars(act, R.id.ratingbar_2), 0);
		assertEquals(3f, stars(act, R.id.ratingbar_3), 0);
		assertEquals(4f, stars(act, R.id.ratingbar_5), 0);
		assertEquals("师傅准时上门，安装干净利落", text(act, R.id.checkevaluation_content));
		assertEquals("品牌   衣柜安装完成", text(act, R.id.tv_title));
		assertEquals("上传人：  王师傅", text(act, R.id.tv_up_person));

		click(act, R.id.layout_detail);
		Intent pager = nextStarted();
		ArrayList<String> urls = pager.getStringArrayListExtra("url");
		// the order's install pictures and the files uploaded when it was received
		assertEquals(server.find("sendinstall", "No", "SI20261105003").getJSONArray("images").size()
				+ server.where("receivingfiles", "sendinstallno", "SI20261105003").size(), urls.size());
		// The second URL is the order's second seeded picture, placed under the client's base URL.
		assertEquals(ApiClient_url.baseURL + "/uploads/seed-SI20261105003-2.png", urls.get(1));
		assertTrue(pager.getStringArrayListExtra("title").get(0).startsWith("衣柜安装完成\n上传时间2026-11-08 15:40"));
		// The pager intent is replayed into the image viewer, which must title itself as the
		// case-image page and open on the first picture.
		Activity images = start(com.lordenor.ui.Image_PagerAct.class, pager);
		screenshot(images, "evaluation_images");
		assertEquals("案列图", text(images, R.id.topbar_centre));
		assertEquals(0, ((com.photoView.HackyViewPager) images.findViewById(R.id.hackPager)).getCurrentItem());
	}

	@Test
	public void anOrderWithoutImagesSaysSo() throws Exception {
		login("team1");
		CheckEvaluateMsgAct act = open("SI20261201001");
		// Opening an order without pictures already warns by toast, and tapping the detail area
		// then gives a different toast.
		assertEquals("暂无安装图片", toast());
		click(act, R.id.layout_detail);
		assertEquals("当前无图片资源", toast());
	}
}
