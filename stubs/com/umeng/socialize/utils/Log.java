// Stand-in for com.umeng.socialize.utils.Log (Umeng social SDK, not served): writes to the Android log.
package com.umeng.socialize.utils;

public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
