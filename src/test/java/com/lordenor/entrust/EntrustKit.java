package com.lordenor.entrust;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's part on the entrust screens: sign in, read and answer the dialogs, read the toast. */
public class EntrustKit {
	/**
	 * Signs in as the login screen does (POST login into the app's cookie store, then the statics that
	 * LoginListAct keeps); the caller settles. Stands for AppTest.login while the login screen's layout is missing here.
	 */
	public static void signIn(String usercode, String role) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(new getCookies().getCookie(RuntimeEnvironment.getApplication()));
		RequestParams params = new RequestParams();
		params.put("usercode", usercode);
		params.put("password", "pass1234");
		client.post(ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.login, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] body) {
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
			}
		});
		LoginListAct.usercode = usercode;
		LoginListAct.role = role;
	}

	/** Gives a request that was just sent time to reach the backend (then the test settles). */
	public static void pause() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The text of the dialog shown last (title and message and buttons). */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return texts(d.getWindow().getDecorView());
	}

	/** Checks that the dialog shown last says this. */
	public static void assertDialog(String part) {
		String text = dialogText();
		org.junit.Assert.assertTrue("dialog says " + text, text.contains(part));
	}

	/** Clicks the button with this text on the dialog shown last. */
	public static void answer(String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View b = find(d.getWindow().getDecorView(), button);
		assertNotNull("no button " + button + " in " + texts(d.getWindow().getDecorView()), b);
		b.performClick();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static View find(View v, String text) {
		if (v instanceof Button && v.getVisibility() == View.VISIBLE && text.equals(((Button) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	static String texts(View v) {
		if (v instanceof TextView)
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
