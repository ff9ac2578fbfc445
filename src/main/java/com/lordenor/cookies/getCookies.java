/*
 * Hands out a PersistentCookieStore for the given context; each call creates a new store object.
 */
package com.lordenor.cookies;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

/**
 * 登录后保存的会话 cookie (登录时由 PersistentCookieStore 存入)
 */
public class getCookies {

	public getCookies() {
	}

	public PersistentCookieStore getCookie(Context context) {
		return new PersistentCookieStore(context);
	}
}
