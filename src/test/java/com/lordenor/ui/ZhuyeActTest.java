/*
 * Tests the home page Zhuye_Act that a guest reaches from the splash. It covers the city shown and
 * changed through CitySearch_Act, and the tiles that start InstallList_Act and TypeWork with that
 * city. It also covers the call dialog, the login button and the server pages opened in
 * Browser_Act. Started directly, without the splash, the page has no stored dictionaries and must
 * offer to fetch them. Started with flag true, it hides image_login and offers tv_goto_zhuye.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calmedor.AppTest;
import com.calmedor.Browser_Act;
import com.calmedor.Login_Act;
import com.calmedor.R;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.newEntrust.CitySearch_Act;
import com.lordenor.newEntrust.InstallList_Act;
import com.lordenor.newEntrust.TypeWork;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZhuyeActTest extends AppTest {
	/** The guest home page as the start opens it: the splash, its last page. */
	private Zhuye_Act fromStart() throws Exception {
		// Going through the splash stores the dictionaries first, and the city name and scene
		// intents depend on them.
		Splash_Act splash = start(Splash_Act.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calmedor"));
		((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(3);
		settle();
		return (Zhuye_Act) follow();
	}

	@Test
	public void guestChoosesACityAndOpensAScene() throws Exception {
		Zhuye_Act home = fromStart();
		// 北京 is the city shown once the dictionaries exist and nothing has been chosen.
		assertEquals("北京", text(home, R.id.tV_city));
		assertEquals("v1.0", text(home, R.id.tv_version));
		screenshot(home, "zhuye");
		assertEquals(View.VISIBLE, home.findViewById(R.id.image_login).getVisibility());

		click(home, R.id.tV_city);
		Intent choose = nextStarted();
		assertEquals(CitySearch_Act.class.getName(), choose.getComponent().getClassName());
		assertEquals("choice", choose.getStringExtra("type"));
		// The chooser's answer carries codes and names under pi, pn, ci and cn; the page shows cn.
		Intent chosen = new Intent().putExtra("pi", "440000").putExtra("pn", "广东").putExtra("ci", "440300").putExtra("cn", "深圳市");
		shadowOf(home).receiveResult(choose, Activity.RESULT_OK, chosen);
		assertEquals("深圳市", text(home, R.id.tV_city));

		click(home, R.id.layout_chufang);
		Intent scene = nextStarted();
		assertEquals(InstallList_Act.class.getName(), scene.getComponent().getClassName());
		// The scene tile passes its code, the scene picture's server path, the chosen city code ci
		// and the worker type Install.
		assertEquals("ChuFang", scene.getStringExtra("code"));
		assertEquals("/uploads/scene-ChuFang.png", scene.getStringExtra("image"));
		assertEquals("440300", scene.getStringExtra("ci"));
		assertEquals("Install", scene.getStringExtra("workertype"));

		click(home, R.id.layout_more);
		Intent more = nextStarted();
		assertEquals(TypeWork.class.getName(), more.getComponent().getClassName());
		// The more tile passes the chosen city's name on to TypeWork.
		assertEquals("深圳市", more.getStringExtra("cn"));

		click(home, R.id.image_call);
		assertTrue(dialogText().contains("4008001234"));

		click(home, R.id.image_login);
		assertEquals(Login_Act.class.getName(), nextStarted().getComponent().getClassName());
		// Login starts Login_Act and finishes the home page.
		assertTrue(home.isFinishing());
	}

	@Test
	public void withoutDictionariesTheCityIsMissingAndCanBeFetched() {
		Zhuye_Act home = start(Zhuye_Act.class, new Intent().putExtra("flag", false));
		click(home, R.id.layout_keting);
		// With no dictionaries no city is set, so a scene tile only toasts and starts nothing.
		assertEquals("请选择城市", toast());

		// a child that found no dictionary answers 1: the page offers to fetch them
		click(home, R.id.tV_city);
		// The result comes with null data, so code 1 must be handled without reading the intent.
		// Answering 是 fetches the areas into InformationStorage.
		shadowOf(home).receiveResult(nextStarted(), 1, null);
		assertTrue(dialogText().contains("暂无资源"));
		press("是");
		settle();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("InformationStorage", 0).getString("areas", "").contains("北京市"));

		// after login, the page offers the way back to the workbench
		Zhuye_Act back = start(Zhuye_Act.class, new Intent().putExtra("flag", true));
		// flag true hides the login button.
		assertEquals(View.GONE, back.findViewById(R.id.image_login).getVisibility());
		click(back, R.id.tv_goto_zhuye);
		assertEquals(LoginListAct.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void pagesOfTheServerOpenInTheBrowser() throws Exception {
		Zhuye_Act home = fromStart();
		click(home, R.id.tv_aboutUs);
		Intent about = nextStarted();
		assertEquals(Browser_Act.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("conter"));
		// Server pages are addressed as /page?code=..., with the label passed as conter.
		assertEquals(server.url() + "/page?code=homeabout", about.getStringExtra("url"));
	}
}
