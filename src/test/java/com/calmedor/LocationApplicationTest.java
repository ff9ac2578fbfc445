/*
 * Tests for the application class: location upload on launch and access to the shared cookie
 * store. The first test sets a location through system properties and launches the app. It then
 * expects one location record on the backend, with the same coordinates, and the city kept in the
 * "Login" preferences. The second test checks that getInstance is the running application and that
 * a login leaves a JSESSIONID cookie in its store.
 */
package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocationApplicationTest extends AppTest {
	@After
	public void clearLocation() {
		// The properties are cleared so that no later test sees this location.
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		System.clearProperty("baidu.location.city");
	}

	@Test
	public void startUploadsTheLocationAndKeepsTheCity() throws Exception {
		// These properties give the location the launch reports.
		System.setProperty("baidu.location.lat", "31.23");
		System.setProperty("baidu.location.lng", "121.47");
		System.setProperty("baidu.location.city", "上海市");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calmedor");
		start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

		// Exactly one upload is expected from a single launch.
		assertEquals(1, server.list("locations").size());
		JSONObject loc = server.list("locations").getJSONObject(0);
		assertEquals("31.23", loc.getString("latitude"));
		assertEquals("121.47", loc.getString("lontitude"));
		// The city is kept under "city" in the "Login" preferences.
		assertEquals("上海市", RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).getString("city", null));
	}

	@Test
	public void getInstanceIsTheRunningApplicationWithTheLoginsCookies() throws Exception {
		assertSame(RuntimeEnvironment.getApplication(), LocationApplication.getInstance());
		// Logging in through the screens lets the session cookie reach the store.
		login("shop1");
		PersistentCookieStore store = LocationApplication.getPersistentCookieStore();
		boolean session = false;
		for (Cookie c : store.getCookies())
			session |= c.getName().equals("JSESSIONID");
		assertTrue(session);
	}
}
