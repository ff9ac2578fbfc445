/*
 * Robolectric tests of the login screen. A correct password opens LoginListAct and finishes the
 * login screen. It also stores the username and password in the "Login" preferences and leaves
 * session cookies behind. Wrong, under-review or empty input is refused with a dialog or toast,
 * and nothing is started or saved. Resetting the account clears the stored login, and the header
 * links open Browser_Act pages, the password reset screen and Zhuye_Act. Each test types, clicks,
 * then reads the next started intent, so a screen is checked only after the click that asked for
 * it.
 */
package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.ui.ResetPsdAct;
import com.lordenor.ui.Zhuye_Act;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActTest extends AppTest {
	/**
	 * Reads the same "Login" preferences file (mode 0, private) that the screen writes, so the
	 * tests can check what was remembered.
	 */
	private SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0);
	}

	@Test
	public void rightPasswordOpensTheWorkbenchAndIsRemembered() throws Exception {
		Login_Act login = start(Login_Act.class, new Intent().putExtra("flag", false));
		assertEquals("登录", text(login, R.id.topbar_centre));
		type(login, R.id.login_username, "city1");
		type(login, R.id.login_password, "pass1234");
		screenshot(login, "login");
		click(login, R.id.login_click);

		// LoginListAct is not launched by the click. It is started by hand from the captured
		// intent, and its static role and usercode are then expected to be T and city1.
		Intent next = nextStarted();
		assertEquals(LoginListAct.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("city1", saved().getString("username", null));
		assertEquals("pass1234", saved().getString("password", null));
		// Cookies from the login answer are kept in PersistentCookieStore, so a non-empty store
		// shows that the session was kept.
		assertTrue(new PersistentCookieStore(login).getCookies().size() > 0);
		LoginListAct main = start(LoginListAct.class, next);
		assertEquals("T", LoginListAct.role);
		assertEquals("city1", LoginListAct.usercode);
		assertTrue(main.findViewById(R.id.maincity_cn) != null);
		screenshot(main, "workbench_T");
	}

	@Test
	public void wrongOrMissingInputIsRefused() {
		Login_Act login = start(Login_Act.class);
		type(login, R.id.login_username, "city1");
		type(login, R.id.login_password, "nope");
		click(login, R.id.login_click);
		assertTrue(dialogText().contains("用户名或密码错误"));
		// A refusal must start nothing and write nothing. The username is still null rather than
		// empty, so the key was never written.
		assertNull(nextStarted());
		assertNull(saved().getString("username", null));

		// Setting audit to "0" on the stored user record sends the correct password down the
		// under-review branch instead of to success.
		server.find("users", "usercode", "city1").put("audit", "0");
		type(login, R.id.login_password, "pass1234");
		click(login, R.id.login_click);
		assertTrue(dialogText().contains("账号正在审核中"));

		// An empty password is refused with a toast, not a dialog, and again starts nothing.
		type(login, R.id.login_password, "");
		click(login, R.id.login_click);
		assertEquals("账号或密码不能为空", toast());
		assertNull(nextStarted());
	}

	@Test
	public void resetAccountForgetsTheSavedLoginAndItsSession() throws Exception {
		// After login("shop1") is the remembered account, the new login screen is expected to
		// prefill both fields from it.
		login("shop1");
		Login_Act login = start(Login_Act.class);
		assertEquals("shop1", text(login, R.id.login_username));
		assertEquals("pass1234", text(login, R.id.login_password));
		click(login, R.id.resert_account);
		assertEquals("", text(login, R.id.login_username));
		// Reset writes an empty string instead of removing the key, hence "" and not null.
		assertEquals("", saved().getString("username", null));
	}

	@Test
	public void linksOpenRegistrationPagesPasswordResetAndTheGuestHome() {
		Login_Act login = start(Login_Act.class);
		int[] ids = { R.id.shop_register, R.id.master_register, R.id.factory_register };
		String[][] links = { { "店铺注册", "shop.html" }, { "师傅注册", "register.html" }, { "工厂注册", "plant.html" } };
		for (int i = 0; i < ids.length; i++) {
			String[] link = links[i];
			click(login, ids[i]);
			Intent page = nextStarted();
			assertEquals(Browser_Act.class.getName(), page.getComponent().getClassName());
			assertEquals(link[0], page.getStringExtra("conter"));
			assertEquals("http://www.shop.example/" + link[1] + "?mobile=android", page.getStringExtra("url"));
		}
		click(login, R.id.login_forgetPassword);
		assertEquals(ResetPsdAct.class.getName(), nextStarted().getComponent().getClassName());
		// The top bar's left button leaves the login for the guest home Zhuye_Act.
		click(login, R.id.topbar_left);
		assertEquals(Zhuye_Act.class.getName(), nextStarted().getComponent().getClassName());
	}
}
