/*
 * Colors the status bar of an activity's window with the app's BackgroundColor resource.
 */
package com.calmedor;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色 (沉浸式)
 */
public class SystemBar {

	public static void initSystemBar(Activity activity) {
		Window window = activity.getWindow();
		// The window must draw system bar backgrounds, or setStatusBarColor has no effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(R.color.BackgroundColor));
	}
}
