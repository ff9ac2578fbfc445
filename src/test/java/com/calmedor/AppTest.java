package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.PersistentCookieStore;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.ui.CheckUpAct;
import com.lordenor.url.ApiClient_url;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Base of the screen tests: a fresh backend replacement for each test, and the user's part (type, click, wait). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend server;

	@Before
	public void startBackend() throws Exception {
		server = Backend.start();
		ApiClient_url.baseURL = server.url();
		// the host's clock reads today, as a device's does (Robolectric's starts at 0)
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/**
	 * Runs the main looper until the app is quiet: no app work due on the main looper, no loopj request thread running
	 * and no answer from the backend within the last 250 ms, all of it for 300 ms on end, so that a request just handed
	 * to the HTTP threads has the time to start (and its answer is handled too).
	 */
	protected void settle() {
		long now = System.currentTimeMillis(), deadline = now + 20000, calmSince = now;
		while (now < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (appWork() || requestRunning() || !server.quietFor(250))
				calmSince = now;
			else if (now - calmSince >= 300)
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			now = System.currentTimeMillis();
		}
	}

	/** True while a loopj request thread is running (connecting, sending or reading an answer). */
	private static boolean requestRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if ("com.loopj.android.http.AsyncHttpRequest".equals(e.getClassName()))
					return true;
		return false;
	}

	/** True when the main looper has a message due (not a sync barrier) other than the crash reporter's watchdog, which posts all the time. */
	private static boolean appWork() {
		try {
			Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
			head.setAccessible(true);
			next.setAccessible(true);
			for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m))
				if (m.getTarget() != null && m.getWhen() <= SystemClock.uptimeMillis()
						&& (m.getCallback() == null || !m.getCallback().getClass().getName().startsWith("com.tencent.bugly")))
					return true;
			return false;
		} catch (ReflectiveOperationException e) {
			return !shadowOf(Looper.getMainLooper()).isIdle();
		}
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T act = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
		settle();
		return act;
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** The activity that the app started last (and forgets it). */
	protected Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Forgets every screen that the app has started so far. */
	protected void forgetStartedScreens() {
		while (nextStarted() != null)
			;
	}

	/** Starts the screen that the app asked for last, as Android would. */
	protected Activity follow() throws ClassNotFoundException {
		Intent next = nextStarted();
		assertNotNull("no screen was started", next);
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	protected void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	protected void click(Activity act, int id) {
		act.findViewById(id).performClick();
		settle();
	}

	/** Logs in through the login screen and opens the main screen with the login's answer. */
	protected LoginListAct login(String usercode) throws Exception {
		Login_Act login = start(Login_Act.class);
		type(login, R.id.login_username, usercode);
		type(login, R.id.login_password, server.find("users", "usercode", usercode).getString("password"));
		click(login, R.id.login_click);
		return (LoginListAct) follow();
	}

	/** Writes the activity's screen to target/screens/NAME.png (needs @GraphicsMode(NATIVE) on the test). */
	protected void screenshot(Activity act, String name) throws Exception {
		View root = act.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Fetches the dictionaries (areas, city operators, brands...) the way the app does on its home screen. */
	protected void dictionaries(Context context) {
		CheckUpAct.getDataList(context);
		settle();
	}

	/** A touch on a view whose OnTouchListener acts on the finger's lifting. */
	protected void touch(Activity act, int id) {
		View v = act.findViewById(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
	}

	/** Hands the result that `child` finished with back to `parent`, which had started it for a result. */
	protected void giveBack(Activity parent, Activity child) {
		giveBack(parent, shadowOf(parent).getNextStartedActivityForResult().intent, child);
	}

	/** The same, for the request that `parent` started `child` with. */
	protected void giveBack(Activity parent, Intent request, Activity child) {
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** A GET of LINK/get/PATH with the session cookie, for reading what the backend answers. */
	protected JSONObject get(String path) throws Exception {
		return JSON.parseObject(fetch(server.url() + ApiClient_url.baseLink + ApiClient_url.get + path));
	}

	/** The body of a GET of the URL, sent with the session cookie of the app's cookie store. */
	protected static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		for (Cookie k : new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies())
			c.addRequestProperty("Cookie", k.getName() + "=" + k.getValue());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The text of the toast shown last. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the visible, non-empty TextViews under the view, each followed by '|'. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collectTexts(v, sb);
		return sb.toString();
	}

	private static void collectTexts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The row that the list's adapter draws at the position. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static View row(Activity act, int listId, int position) {
		return row((AdapterView<?>) act.findViewById(listId), position);
	}

	/** The number of rows of the list. */
	protected static int rows(Activity act, int listId) {
		return ((AdapterView<?>) act.findViewById(listId)).getAdapter().getCount();
	}

	/** The text of a view of one row of a list. */
	protected static String rowText(Activity act, int listId, int position, int viewId) {
		return text(row(act, listId, position), viewId);
	}

	/** The texts of each row of the list (as texts() gives them), one line a row. */
	protected static String rowTexts(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(texts(row(list, i))).append("\n");
		return sb.toString();
	}

	/** Scrolls the list to its last row and stops there, so that the screen (its scroll listener) asks for the next page. */
	protected void scrollToEnd(Activity act, int listId) {
		AbsListView lv = act.findViewById(listId);
		lv.setSelection(lv.getCount() - 1);
		settle();
		assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
		((AbsListView.OnScrollListener) act).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	protected void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
		settle();
	}

	protected void clickRow(Activity act, int listId, int position) {
		clickRow((AdapterView<?>) act.findViewById(listId), position);
	}

	/** The dialog shown last. */
	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	/** The texts of the dialog shown last (title, message, buttons), as texts() gives them; "" when none was shown. */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? "" : texts(d.getWindow().getDecorView());
	}

	/**
	 * Presses the button (else the item) showing this text on the last shown dialog that is still showing and has one
	 * (else on the dialog shown last).
	 */
	protected void press(String label) {
		List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		shown.add(ShadowDialog.getLatestDialog());
		for (boolean showing : new boolean[] { true, false })
			for (int i = shown.size() - 1; i >= 0; i--) {
				Dialog d = shown.get(i);
				if (d == null || d.isShowing() != showing)
					continue;
				View v = labelled(d.getWindow().getDecorView(), label, true);
				if (v == null)
					v = labelled(d.getWindow().getDecorView(), label, false);
				if (v != null) {
					v.performClick();
					settle();
					return;
				}
			}
		throw new AssertionError("no dialog button " + label + " in: " + dialogText());
	}

	/** The first visible view under root (a Button, or any TextView) that shows exactly this text. */
	private static View labelled(View root, String label, boolean buttonOnly) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && (!buttonOnly || root instanceof Button) && label.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = labelled(((ViewGroup) root).getChildAt(i), label, buttonOnly);
				if (v != null)
					return v;
			}
		return null;
	}

	/** The first visible view under root that shows exactly this text. */
	protected static View byText(View root, String text) {
		return labelled(root, text, false);
	}

	/** Checks that the dialog shown last says this. */
	protected static void assertDialog(String part) {
		String text = dialogText();
		assertTrue("dialog says " + text, text.contains(part));
	}
}
