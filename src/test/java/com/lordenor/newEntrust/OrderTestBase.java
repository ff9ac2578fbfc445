/*
 * Shared by the order tests. It builds start intents from key and value pairs and adds the fixed
 * Beijing city extras. It also places an order for shop1 straight through the test server's HTTP
 * endpoints, logging in first and reusing the session cookie for the order post.
 */
package com.lordenor.newEntrust;

import android.content.Intent;

import com.calmedor.AppTest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Helpers of the order and payment tests: the extras the screens are started with and an order placed through the backend. */
public abstract class OrderTestBase extends AppTest {
	/**
	 * Pairs of extra name and value giving the province and city names and codes for Beijing.
	 */
	protected static final String[] CITY = { "pn", "北京", "pi", "110000", "cn", "北京市", "ci", "110100" };

	/**
	 * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException when
	 * it reaches the last key.
	 */
	protected static Intent extras(String... kv) {
		Intent in = new Intent();
		for (int i = 0; i < kv.length; i += 2)
			in.putExtra(kv[i], kv[i + 1]);
		return in;
	}

	protected static Intent withCity(Intent in) {
		for (int i = 0; i < CITY.length; i += 2)
			in.putExtra(CITY[i], CITY[i + 1]);
		return in;
	}

	/** Places an order of the given cart lines of shop1 through the backend, as the checkout posts it; its number. */
	protected String placeOrder(String cartids, String... more) throws Exception {
		String cookie = post(null, "usercode", "shop1", "password", "pass1234");
		// The install date is five days after the day the tests run, so it always lies in the
		// future.
		String[] base = { "code", "appsendinstallno", "usercode", "shop1", "cartidlist", cartids, "installpro", "110000",
				"installcity", "110100", "installdis", "110105", "installrng", "1101051", "installstr", "北京,北京市,朝阳区,建国路街道建国路88号",
				"pickstr", "暂无提货地址", "linkmen", "张先生", "linkmentel", "13900000001",
				"installdate", java.time.LocalDate.now().plusDays(5) + " 10:30", "isurgent", "0", "isvehicle", "0", "isvehicleid", "0",
				"isup", "1", "floor", "", "daishou", "0", "remark", "", "orderid", "" };
		// The extra pairs are placed after the base pairs, so a key such as isvehicle then appears
		// twice in the request body.
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		String res = post(cookie, all);
		return com.alibaba.fastjson.JSON.parseObject(res).getString("sendinstallno");
	}

	private String post(String cookie, String... kv) throws Exception {
		// A null cookie means a login: the body goes to /login and the session cookie is returned.
		// Otherwise the body goes to /api/post with the cookie, and the response text is returned.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + (cookie == null ? "/login" : "/api/post")).openConnection();
		c.setDoOutput(true);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			String text = in.useDelimiter("\\A").next();
			// Only the name=value part before the first semicolon of Set-Cookie is kept, which is
			// the form a Cookie header takes.
			return cookie == null ? c.getHeaderField("Set-Cookie").split(";")[0] : text;
		}
	}
}
