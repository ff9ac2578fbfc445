package com.calmedor;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part and no more. Starts the backend replacement, launches the manifest's launcher
 * activity, runs the looper until the server's answers have arrived and writes target/screens/start.png.
 * Run: mvn -B test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calmedor");
		Activity act = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		screenshot(act, "start");
	}
}
