// Stand-in for com.baidu.android.pushservice.PushManager (Baidu push SDK, not served): there is no push service
// here, so starting work registers nothing and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
