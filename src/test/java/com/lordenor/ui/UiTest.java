package com.lordenor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmedor.AppTest;

/**
 * AppTest whose settle() also waits for the requests that the app has started but that have not reached the backend
 * yet (a loopj request thread still connecting or sending an upload), so that their answers are handled too.
 */
public abstract class UiTest extends AppTest {
	@Override
	protected void settle() {
		long deadline = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			pause(50);
			super.settle();
		} while (requestRunning() && System.currentTimeMillis() < deadline);
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static boolean requestRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if ("com.loopj.android.http.AsyncHttpRequest".equals(e.getClassName()))
					return true;
		return false;
	}
}
