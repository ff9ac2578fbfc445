package com.lordenor;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests of issue 7: a signed-in user, and readers of the toast and the dialog shown last. */
public abstract class SignedInTest extends AppTest {

	/**
	 * Logs in through the login screen where that screen is in the build; else as that screen does: the same POST
	 * with the app's cookie store, and the statics that LoginListAct takes from the answer.
	 */
	protected void signIn(String usercode) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (app.getResources().getIdentifier("login_activity", "layout", app.getPackageName()) != 0) {
			login(usercode);
			while (nextStarted() != null)
				; // what the main screen started on its own is not what these tests look for
			return;
		}
		SyncHttpClient client = new SyncHttpClient();
		client.setCookieStore(new PersistentCookieStore(app));
		RequestParams params = new RequestParams();
		params.put("usercode", usercode);
		params.put("password", server.find("users", "usercode", usercode).getString("password"));
		final String[] body = new String[1];
		client.post(ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.login, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String text) {
				body[0] = text;
			}

			@Override
			public void onFailure(int status, Header[] headers, String text, Throwable error) {
				throw new AssertionError("login failed: " + status + " " + text);
			}
		});
		JSONObject user = JSON.parseObject(body[0]).getJSONObject("user");
		LoginListAct.usercode = user.getString("usercode");
		LoginListAct.username = user.getString("username");
		LoginListAct.role = user.getString("role");
	}

	/**
	 * AppTest's settle, after a short wait: a request that a click has just handed to the client's worker thread may
	 * not have reached the server yet, when the server has been quiet long enough to count as settled.
	 */
	@Override
	protected void settle() {
		// twice: an answer handled in the last round may have started a new request (a reload after a post)
		for (int round = 0; round < 2; round++) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			super.settle();
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the dialog shown last, joined by '|'. */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? null : texts(d.getWindow().getDecorView());
	}

	/** Clicks the button of the dialog shown last that reads the given text. */
	protected void clickInDialog(String label) {
		View b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		if (b == null)
			throw new AssertionError("no button " + label + " in " + dialogText());
		b.performClick();
		settle();
	}

	private static View find(View v, String label) {
		if (v instanceof android.widget.Button && label.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	protected static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	protected static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
