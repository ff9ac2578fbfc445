/*
 * Static helpers that read the pixel size of an activity's default display, and send the user back
 * to the login screen after showing a short message.
 */
package com.lordenor.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.calmedor.Login_Act;

public class BaseTools {

	/** 屏幕宽度 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** 屏幕高度 */
	public static int getWindowsHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Returns the same value as getWindowsHeight.
	 */
	public static int getHeight(Activity activity) {
		return getWindowsHeight(activity);
	}

	/** 登录信息过期: 提示后回到登录界面 */
	public static void Denlv_Jump(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(context, Login_Act.class);
		// NEW_TASK with CLEAR_TASK removes every activity in the task, so the login screen becomes
		// the only one and Back cannot return to the expired session; NEW_TASK also lets a context
		// that is not an activity start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
