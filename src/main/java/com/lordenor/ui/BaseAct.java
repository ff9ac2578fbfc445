/*
 * Base for the app's screens: before the parent onCreate runs, it removes the window title bar and
 * calls SystemBar.initSystemBar.
 */
package com.lordenor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.calmedor.SystemBar;

/**
 * 界面基类: 无标题栏, 状态栏着色
 */
public class BaseAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
	}
}
