/*
 * Holds the app id and app secret as public string constants.
 */
package com.lordenor.url;

/**
 * 微信开放平台的应用号与密钥
 */
public class Constants {

	public static final String wxAppId = "wx_app_id";

	public static final String appSecret = "wx_app_secret";
}
