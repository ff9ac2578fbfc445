/*
 * Tests the launch path. Splash_Act stores the server's resource dictionaries in the
 * InformationStorage preferences and their version in MessageCakeUp. Its ViewPager's last page
 * moves on to Zhuye_Act, or to LoginListAct when a saved login succeeds. CheckUpAct's resource and
 * app version checks are compared against values put into server.store. Preferences written by one
 * launch are still there for the next launch in the same test, which the login and version tests
 * rely on.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calmedor.AppTest;
import com.calmedor.Login_Act;
import com.calmedor.R;
import com.lordenor.loginList.LoginListAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActTest extends AppTest {
	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Launches with the package's launcher intent rather than a bare Intent, so Splash_Act is
	 * started as the launcher would start it.
	 */
	private Splash_Act launch() {
		return start(Splash_Act.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calmedor"));
	}

	@Test
	public void firstStartStoresTheDictionariesShowsFourPagesThenTheGuestHome() {
		Splash_Act splash = launch();

		// Each of the eight keys must hold JSON equal to the server's resx entry. Comparing parsed
		// values keeps key order and spacing out of the check.
		for (String key : new String[] { "areas", "brands", "workertype", "specialcitys", "businessmode", "servicetype", "categorys", "pricingparam" })
			assertEquals(key, server.store.getJSONObject("resx").get(key), JSON.parse(prefs("InformationStorage").getString(key, null)));
		// The first launch records version 1 under v in the message JSON.
		assertEquals(1, JSON.parseObject(prefs("MessageCakeUp").getString("message", null)).getIntValue("v"));

		ViewPager pager = splash.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Paging to index 3, the last of four pages, is what ends the splash; settle lets the
		// queued start run.
		pager.setCurrentItem(3);
		settle();
		assertEquals(Zhuye_Act.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void savedLoginLogsInAgainOrIsForgottenWhenRefused() {
		prefs("Login").edit().putString("username", "team1").putString("password", "pass1234").commit();
		Splash_Act splash = launch();
		((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(3);
		settle();
		Intent next = nextStarted();
		assertEquals(LoginListAct.class.getName(), next.getComponent().getClassName());
		// The saved credentials were sent again, and the login answer, with role D for team1, is
		// passed on as the json extra.
		assertTrue(next.getStringExtra("json").contains("\"role\":\"D\""));

		// A saved password the server refuses sends the relaunch to the guest home and clears the
		// saved username.
		prefs("Login").edit().putString("username", "team1").putString("password", "wrong").commit();
		splash = launch();
		((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(3);
		settle();
		assertEquals(Zhuye_Act.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(prefs("Login").getString("username", null));

	}

	@Test
	public void resourceCheckFetchesOnlyANewerVersion() {
		// The launched activity serves here only as the Context that CheckUpAct.Check needs.
		Context app = launch();
		assertEquals("资源更新成功", toast());

		CheckUpAct.Check(app);
		settle();
		assertEquals("当前为最新系统资源", toast());

		// Raising resxversion to 2 and emptying brands proves a real refetch: brands is stored as
		// "[]" and v becomes 2.
		server.store.put("resxversion", 2);
		server.store.getJSONObject("resx").getJSONArray("brands").clear();
		CheckUpAct.Check(app);
		settle();
		assertEquals("[]", prefs("InformationStorage").getString("brands", null));
		assertEquals(2, JSON.parseObject(prefs("MessageCakeUp").getString("message", null)).getIntValue("v"));

		// A server version of 1 against the stored 2 is not treated as newer, so the check ends in
		// a dialog.
		server.store.put("resxversion", 1);
		CheckUpAct.Check(app);
		settle();
		assertTrue(dialogText().contains("稍后再更新系统资源吧"));
	}

	@Test
	public void versionCheckTellsWhetherANewerAppExists() {
		Login_Act login = start(Login_Act.class);
		new CheckUpAct(login).cakeByAsyncHttpClientPostRun(login);
		settle();
		assertTrue(dialogText().contains("已是最新版本无需更新"));

		// With appversion unchanged the check reports no update; raised to 1.1 it reports a new
		// version and not the up-to-date message.
		server.store.put("appversion", "1.1");
		new CheckUpAct(login).cakeByAsyncHttpClientPostRun(login);
		settle();
		assertTrue(dialogText().contains("检查到新版本"));
		assertFalse(dialogText().contains("已是最新版本"));
	}

	@Test
	public void newerResourcesThatFailToArriveAreFetchedAtTheNextCheck() {
		Context app = launch();
		assertEquals("资源更新成功", toast());

		server.store.put("resxversion", 2);
		// With version 2 announced but resx gone, the fetch fails. Because the next check fetches
		// again and only then stores 2, a failed fetch must not record the new version.
		Object resx = server.store.remove("resx");
		CheckUpAct.Check(app);
		settle();
		assertEquals("资源更新失败", toast());

		server.store.put("resx", resx);
		CheckUpAct.Check(app);
		settle();
		assertEquals("资源更新成功", toast());
		assertEquals(2, JSON.parseObject(prefs("MessageCakeUp").getString("message", null)).getIntValue("v"));
	}
}
