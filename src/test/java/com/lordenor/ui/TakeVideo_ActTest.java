/*
 * Tests video recording end to end. AddVideo_Act starts TakeVideo_Act for a result, and the
 * recorder checks the typed length, starts and stops on taps, and returns the clip path in url.
 * AddVideo_Act then sizes the clip, takes a thumbnail and uploads both into a video group. The
 * device side is imitated by writing bytes to the returned path and by registering metadata and a
 * frame with ShadowMediaMetadataRetriever.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;

import com.calmedor.AppTest;
import com.calmedor.R;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

public class TakeVideo_ActTest extends AppTest {

	/**
	 * The shoot button is driven with raw touch events, a DOWN at time 0 and an UP at time 1 at
	 * the same point, rather than with performClick.
	 */
	static void tap(Activity act) {
		act.findViewById(R.id.shoot_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		act.findViewById(R.id.shoot_button).dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordedVideoIsUploadedWithItsThumbnailIntoTheGroup() throws Exception {
		login("team1");
		AddVideo_Act add = start(AddVideo_Act.class, new Intent().putExtra("key", "VG2"));
		screenshot(add, "addvideo");
		click(add, R.id.tv_takeVideo);
		Intent asked = nextStarted();
		TakeVideo_Act rec = start(TakeVideo_Act.class, asked);
		screenshot(rec, "takevideo");
		// A length of 10 is refused with a toast; 15 is accepted below.
		type(rec, R.id.video_time, "10");
		tap(rec);
		assertEquals("时间超出范围，请重新输入", toast());

		type(rec, R.id.video_time, "15");
		// With a valid length, the first tap starts recording and shows no dialog. The second tap
		// stops it and asks what to do, and the positive button keeps the clip and finishes with
		// RESULT_OK.
		tap(rec);
		settle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		tap(rec);
		settle();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(choose.isShowing());
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(rec.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
		String clip = shadowOf(rec).getResultIntent().getStringExtra("url");
		assertTrue(clip.endsWith(".mp4"));

		// what the recorder and the decoder (devices) give for the clip: its bytes, its size and length, a frame
		Files.write(new File(clip).toPath(), new byte[4096]);
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "16000");
		Bitmap frame = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		// The frame is registered at 8000000 µs, the midpoint of the 16000 ms duration, which is
		// where the thumbnail is expected to be taken.
		ShadowMediaMetadataRetriever.addFrame(clip, 8000000, frame);
		// giveBack delivers the recorder's result to AddVideo_Act for the intent it had started.
		giveBack(add, asked, rec);
		assertEquals("4kB", text(add, R.id.tv_size));
		click(add, R.id.check_box);
		click(add, R.id.btn_commint_file);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONObject file = server.where("videofiles", "vid", "VG2").get(0);
		assertTrue(file.getBooleanValue("isvideo"));
		// The stored paths drop a 9-character prefix to find the files under target/uploads. The
		// video keeps its 4096 bytes, and the thumbnail is a separate, non-empty file.
		assertEquals(4096, new File("target/uploads", file.getString("path").substring(9)).length());
		assertTrue(new File("target/uploads", file.getString("image").substring(9)).length() > 0);
		assertTrue(!file.getString("image").equals(file.getString("path")));
	}

	@Test
	public void aRecordingDoneAgainStopsOnTheSecondTapAgain() throws Exception {
		// Started without AddVideo_Act and with no length typed, the recorder still records and
		// stops.
		TakeVideo_Act rec = start(TakeVideo_Act.class);
		tap(rec);
		tap(rec);
		settle();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();// 重新录制
		settle();
		tap(rec);
		tap(rec);
		settle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// After the negative button, the same two taps must record anew and raise a new dialog, so
		// that choice resets the recorder's state.
		assertTrue(again != first && again.isShowing());
	}
}
