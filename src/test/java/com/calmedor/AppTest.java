package com.calmedor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Base of the screen tests: a fresh backend replacement for each test, and the user's part (type, click, wait). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend server;

	@Before
	public void startBackend() throws Exception {
		server = Backend.start();
		ApiClient_url.baseURL = server.url();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper until the backend has answered every request and the app has handled the answers. */
	protected void settle() {
		long started = System.currentTimeMillis(), deadline = started + 20000;
		while (System.currentTimeMillis() < deadline) {
			// a request that the app has just sent (at the start, or handling an answer) may not have reached the
			// server yet: wait for it a while after the looper last had work
			if (appWork())
				started = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idle();
			if (server.quietFor(250) && System.currentTimeMillis() - started > 250 && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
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
}
