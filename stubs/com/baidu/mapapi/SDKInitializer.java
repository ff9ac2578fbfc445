// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK, not served): there is no map engine to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
