package com.calmedor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lordenor.UserMessage.User_Msg_Act;
import com.lordenor.loginList.LoginListAct;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the "me" screen tests: a session, the "me" grid, and reading / pressing dialogs. */
public abstract class MeTestBase extends AppTest {

	/**
	 * Runs the looper a moment first, so that the requests just sent have reached the replacement: AppTest.settle
	 * alone returns at once when the replacement has served nothing yet.
	 */
	@Override
	protected void settle() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		super.settle();
	}

	/**
	 * Logs in as the user: through the login screen when the build has it, else with the login screen's own request
	 * (same URL, params and cookie store as Login_Act) and the statics that LoginListAct sets from its answer.
	 */
	protected void session(String usercode) throws Exception {
		if (RuntimeEnvironment.getApplication().getResources().getIdentifier("login_activity", "layout", "com.calmedor") != 0) {
			login(usercode);
			return;
		}
		final String[] answer = new String[1];
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(new PersistentCookieStore(RuntimeEnvironment.getApplication()));
		RequestParams params = new RequestParams();
		params.put("usercode", usercode);
		params.put("password", server.find("users", "usercode", usercode).getString("password"));
		client.post(server.url() + "/api/login", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String body) {
				answer[0] = body;
			}

			@Override
			public void onFailure(int status, Header[] headers, String body, Throwable e) {
			}
		});
		for (long end = System.currentTimeMillis() + 20000; answer[0] == null && System.currentTimeMillis() < end;)
			settle();
		assertNotNull("no login answer", answer[0]);
		JSONObject user = JSONObject.parseObject(answer[0]).getJSONObject("user");
		LoginListAct.usercode = user.getString("usercode");
		LoginListAct.username = user.getString("username");
		LoginListAct.role = user.getString("role");
	}

	/** The "me" grid, opened as the drawer's UserIDSugue item opens it. */
	protected User_Msg_Act meGrid() {
		return start(User_Msg_Act.class);
	}

	/** Taps a cell of the "me" grid and starts the screen it asked for. */
	protected Activity openCell(User_Msg_Act grid, int position) throws Exception {
		GridView g = grid.findViewById(R.id.gview);
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		settle();
		return follow();
	}

	protected View row(Activity act, int listId, int position) {
		ListView lv = act.findViewById(listId);
		return lv.getAdapter().getView(position, null, lv);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	protected Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	/** All the text that the dialog shows, its buttons included. */
	protected static String dialogText(Dialog d) {
		StringBuilder sb = new StringBuilder();
		collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Presses the dialog button that shows the text. */
	protected void press(Dialog d, String label) {
		Button b = find(d.getWindow().getDecorView(), label);
		assertNotNull("no button " + label, b);
		b.performClick();
		settle();
	}

	private static Button find(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString()) && v.getVisibility() == View.VISIBLE)
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = find(((ViewGroup) v).getChildAt(i), label);
				if (b != null)
					return b;
			}
		return null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected JSONObject user(String usercode) {
		return server.find("users", "usercode", usercode);
	}

	/** The started intent of the activity's last startActivity(ForResult). */
	protected static Intent startedBy(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}
}
