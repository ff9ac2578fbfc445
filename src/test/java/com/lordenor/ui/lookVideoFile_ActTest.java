/*
 * Tests lookVideoFile_Act, the file list of one video group reached from MyVideoList_Act. Picture
 * rows open Image_PagerAct, and video rows are handed to a player by ACTION_VIEW. Each row's popup
 * menu sets the group's cover or deletes the file on the server. Group VG1's fixture holds one
 * picture and one video, which is why the rows are checked in that order.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.calmedor.AppTest;
import com.calmedor.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class lookVideoFile_ActTest extends AppTest {

	/** Opens the files of group VG1 from my video list, as the user does. */
	lookVideoFile_Act openGroup() throws Exception {
		login("team1");
		MyVideoList_Act groups = start(MyVideoList_Act.class);
		ListView lv = groups.findViewById(R.id.swiperefreshlayout_listview);
		// Position 1 of the group list must be VG1, which is asserted before the file list starts.
		lv.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals("VG1", next.getStringExtra("key"));
		lookVideoFile_Act files = start(lookVideoFile_Act.class, next);
		// Idling the main looper 100 ms of fake time lets work the screen posted with a delay run
		// before the rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return files;
	}

	static void menu(lookVideoFile_Act files, int row, int item) {
		ListView lv = files.findViewById(R.id.swiperefreshlayout_listview);
		// row is a child index of the ListView, so that row must already be laid out. The menu
		// item is found in the latest PopupWindow's content view.
		lv.getChildAt(row).findViewById(R.id.image_showpop).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void groupFilesArePlayedShownAndOneBecomesTheCover() throws Exception {
		lookVideoFile_Act files = openGroup();
		ListView lv = files.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("图片", text(row(lv, 0), R.id.tv_photo_type));
		assertEquals("状态：审核通过", text(row(lv, 0), R.id.tv_shenhe));
		assertEquals("视频", text(row(lv, 1), R.id.tv_photo_type));
		// settle lets the row pictures arrive before the loop checks their drawables.
		settle();
		for (int i = 0; i < 2; i++) // the files' pictures, as the server has them
			assertNotNull(((ImageView) lv.getChildAt(i).findViewById(R.id.image_hoto)).getDrawable());
		screenshot(files, "lookvideofile");

		// The video row plays from its full server URL; the picture row opens Image_PagerAct with
		// a list of URLs.
		lv.performItemClick(null, 1, 1);
		Intent play = nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(server.url() + "/uploads/vf2.mp4", play.getDataString());
		lv.performItemClick(null, 0, 0);
		Intent pictures = nextStarted();
		assertEquals(Image_PagerAct.class.getName(), pictures.getComponent().getClassName());
		assertEquals(server.url() + "/uploads/vf1.png", pictures.getStringArrayListExtra("url").get(0));

		// Setting the video as the cover stores its thumbnail path, not the .mp4, as the group's
		// image, then closes the list with RESULT_OK.
		menu(files, 1, R.id.tv_setphoto);
		settle();
		assertEquals("已设为封面", toast());
		assertEquals("/uploads/vf2.png", server.find("videogroups", "id", "VG1").getString("image"));
		assertTrue(files.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
	}

	@Test
	public void deletedFileLeavesTheListAndAGoneFileIsRefused() throws Exception {
		lookVideoFile_Act files = openGroup();
		ListView lv = files.findViewById(R.id.swiperefreshlayout_listview);
		menu(files, 0, R.id.tv_delete);
		settle();
		assertEquals("删除成功", toast());
		assertNull(server.find("videofiles", "id", "VF1"));
		// The deleted row leaves the adapter without a reload: 2 become 1.
		assertEquals(1, lv.getAdapter().getCount());

		// The server's files are cleared but the list keeps its row, so the delete reaches the
		// server for a file it no longer has and is refused.
		server.list("videofiles").clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		menu(files, 0, R.id.tv_delete);
		settle();
		assertEquals("文件不存在", toast());
	}
}
