package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TakeVideo_ActTest extends UiTest {

	static void tap(Activity act) {
		act.findViewById(R.id.shoot_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		act.findViewById(R.id.shoot_button).dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordsWithinTheAllowedLengthAndHandsTheFileBack() throws Exception {
		Session.signIn(server, "team1");
		AddVideo_Act add = start(AddVideo_Act.class, new Intent().putExtra("key", "VG2"));
		screenshot(add, "addvideo");
		click(add, R.id.tv_takeVideo);
		TakeVideo_Act rec = (TakeVideo_Act) follow();
		screenshot(rec, "takevideo");
		type(rec, R.id.video_time, "10");
		tap(rec);
		assertEquals("时间超出范围，请重新输入", ShadowToast.getTextOfLatestToast());

		type(rec, R.id.video_time, "15");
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
		assertTrue(shadowOf(rec).getResultIntent().getStringExtra("url").endsWith(".mp4"));
	}
}
