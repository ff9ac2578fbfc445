package com.calmedor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.ui.CheckUpAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Screens of a signed-in user: signs in through the backend replacement the way the login screen does (same request,
 * same cookie store, same saved password, the role and user code that the main screen takes from the answer), and the
 * user's part on lists, dialogs and screens opened for a result.
 */
public abstract class SignedInTest extends AppTest {

	/**
	 * As AppTest's, but first gives a request that the app has just sent the time to reach the replacement: right
	 * after a click the replacement has often been quiet for long already, and the answer would come after the return.
	 */
	@Override
	protected void settle() {
		long until = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		super.settle();
	}

	protected void signIn(String usercode) {
		Context app = RuntimeEnvironment.getApplication();
		String password = server.find("users", "usercode", usercode).getString("password");
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(new PersistentCookieStore(app));
		RequestParams params = new RequestParams();
		params.put("usercode", usercode);
		params.put("password", password);
		final String[] body = new String[1];
		client.post(ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.login, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] bytes) {
				body[0] = new String(bytes, StandardCharsets.UTF_8);
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] bytes, Throwable error) {
			}
		});
		for (long until = System.currentTimeMillis() + 20000; body[0] == null && System.currentTimeMillis() < until;)
			settle();
		JSONObject user = JSON.parseObject(body[0]).getJSONObject("user");
		LoginListAct.usercode = user.getString("usercode");
		LoginListAct.username = user.getString("username");
		LoginListAct.role = user.getString("role");
		app.getSharedPreferences("Login", 0).edit().putString("username", usercode).putString("password", password).commit();
	}

	/** Fetches the dictionaries (areas, city operators, brands...) the way the app does on its home screen. */
	protected void dictionaries(Activity act) {
		CheckUpAct.getDataList(act);
		settle();
	}

	/** A GET with the session cookie, for reading what the replacement answers. */
	protected JSONObject get(String path) throws Exception {
		return JSON.parseObject(fetch(server.url() + ApiClient_url.baseLink + ApiClient_url.get + path));
	}

	protected String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		for (Cookie k : new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies())
			c.addRequestProperty("Cookie", k.getName() + "=" + k.getValue());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A touch on a view whose OnTouchListener acts on the finger's lifting. */
	protected void touch(Activity act, int id) {
		View v = act.findViewById(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
	}

	protected int rows(Activity act, int listId) {
		return ((ListView) act.findViewById(listId)).getAdapter().getCount();
	}

	/** The text of a view of one row of a list. */
	protected String rowText(Activity act, int listId, int position, int viewId) {
		ListView lv = act.findViewById(listId);
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	protected void clickRow(Activity act, int listId, int position) {
		ListView lv = act.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		settle();
	}

	protected String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Every text shown by the dialogs on screen. */
	protected String dialogs() {
		StringBuilder out = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				for (TextView t : texts(d.getWindow().getDecorView(), new ArrayList<TextView>()))
					out.append(t.getText()).append('\n');
		return out.toString();
	}

	/** Presses the button with this text on the last dialog shown that has one. */
	protected void press(String label) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				for (TextView t : texts(shown.get(i).getWindow().getDecorView(), new ArrayList<TextView>()))
					if (t instanceof Button && t.isShown() && label.contentEquals(t.getText())) {
						t.performClick();
						settle();
						return;
					}
		throw new AssertionError("no dialog button " + label + " in:\n" + dialogs());
	}

	private static List<TextView> texts(View v, List<TextView> into) {
		if (v instanceof TextView)
			into.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), into);
		return into;
	}

	/** Hands the result that `child` finished with back to `parent`, which had started it for a result. */
	protected void giveBack(Activity parent, Activity child) {
		Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}
}
