package com.lordenor.newEntrust;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.AppTest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import com.lordenor.loginList.LoginListAct;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the order and payment tests: dialogs, list rows, toasts and an order placed through the backend. */
public abstract class OrderTestBase extends AppTest {
	protected static final String[] CITY = { "pn", "北京", "pi", "110000", "cn", "北京市", "ci", "110100" };

	/**
	 * Logs in as the user: through the login screen (AppTest.login) when its layout is in the build; until the login
	 * screens land (issue 3), as that login leaves things: the session cookie in the app's cookie store and LoginListAct's user.
	 */
	protected void logIn(String usercode) throws Exception {
		try {
			RuntimeEnvironment.getApplication().getResources().getResourceName(com.calmedor.R.layout.login_activity);
		} catch (android.content.res.Resources.NotFoundException e) {
			String[] cookie = post(null, "usercode", usercode, "password", "pass1234").split("=", 2);
			PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication());
			store.clear();
			BasicClientCookie c = new BasicClientCookie(cookie[0], cookie[1]);
			c.setDomain("127.0.0.1");
			c.setPath("/");
			store.addCookie(c);
			LoginListAct.usercode = usercode;
			LoginListAct.role = server.find("users", "usercode", usercode).getString("role");
			return;
		}
		login(usercode);
	}

	/**
	 * AppTest.settle until the backend has been quiet for half a second, and for at least that long: a request that a
	 * click or an answer starts on a background thread may reach the backend only after AppTest's first check
	 * (250 ms) finds it quiet, on a loaded machine.
	 */
	@Override
	protected void settle() {
		long start = System.currentTimeMillis();
		do {
			super.settle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() - start < 500 || !server.quietFor(500));
	}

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

	/** The first visible view under root showing exactly this text. */
	protected static View byText(View root, String text) {
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the button or item with this text in the dialog shown last. */
	protected void tap(String text) {
		View v = byText(dialog().getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no \"" + text + "\" in the dialog");
		v.performClick();
		settle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected void clickItem(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, position);
		settle();
	}

	/** Places an order of the given cart lines of shop1 through the backend, as the checkout posts it; its number. */
	protected String placeOrder(String cartids, String... more) throws Exception {
		String cookie = post(null, "usercode", "shop1", "password", "pass1234");
		String[] base = { "code", "appsendinstallno", "usercode", "shop1", "cartidlist", cartids, "installpro", "110000",
				"installcity", "110100", "installdis", "110105", "installrng", "1101051", "installstr", "北京,北京市,朝阳区,建国路街道建国路88号",
				"pickstr", "暂无提货地址", "linkmen", "张先生", "linkmentel", "13900000001",
				"installdate", java.time.LocalDate.now().plusDays(5) + " 10:30", "isurgent", "0", "isvehicle", "0", "isvehicleid", "0",
				"isup", "1", "floor", "", "daishou", "0", "remark", "", "orderid", "" };
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		String res = post(cookie, all);
		return com.alibaba.fastjson.JSON.parseObject(res).getString("sendinstallno");
	}

	private String post(String cookie, String... kv) throws Exception {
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
			return cookie == null ? c.getHeaderField("Set-Cookie").split(";")[0] : text;
		}
	}
}
