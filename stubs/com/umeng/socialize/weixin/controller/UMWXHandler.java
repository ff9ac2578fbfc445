// Stand-in for com.umeng.socialize.weixin.controller.UMWXHandler (Umeng social SDK, not served): the WeChat platform
// for Umeng sharing; there is no sharing here, so adding it does nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
