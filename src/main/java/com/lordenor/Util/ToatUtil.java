/*
 * Shows a message as a short or a long toast; in both methods the message comes before the
 * context.
 */
package com.lordenor.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToatUtil {

	public static void Toast_short(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void Toast_L(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
