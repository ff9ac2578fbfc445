/*
 * Starts the launcher activity named in the manifest and checks that it inflates four intro pages.
 */
package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherFromManifestInflatesItsIntroPages() throws Exception {
		// The launch intent comes from the manifest, so the test follows whichever activity the
		// manifest names.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calmedor");
		assertNotNull(launch);
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity act = Robolectric.buildActivity(cls, launch).setup().get();
		ViewPager pager = act.findViewById(R.id.viewpager);
		// Four pages are expected in the intro pager.
		assertEquals(4, pager.getAdapter().getCount());
	}
}
