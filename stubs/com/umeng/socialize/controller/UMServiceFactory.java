// Stand-in for com.umeng.socialize.controller.UMServiceFactory (Umeng social SDK, not served): hands out an inert service.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
		};
	}
}
