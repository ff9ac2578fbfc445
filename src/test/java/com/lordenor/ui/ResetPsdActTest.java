/*
 * Resets a password in three chained screens: a phone number, then a code sent to that phone, then
 * the new password entered twice. Each step starts the next with an intent the test captures. The
 * code the server generates is kept on the user's record as validatecode; it is carried forward as
 * an extra and cleared once the password changes. The first test ends by logging in with the new
 * password. The second test checks where each step stops: a short phone number, an unregistered
 * phone, a wrong code, mismatched passwords, and a bad code at the final step.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.Login_Act;
import com.calmedor.R;
import com.lordenor.loginList.LoginListAct;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResetPsdActTest extends AppTest {
	@Test
	public void codeByPhoneThenTheNewPasswordLogsIn() throws Exception {
		Login_Act login = start(Login_Act.class);
		click(login, R.id.login_forgetPassword);
		ResetPsdAct reset = (ResetPsdAct) follow();
		// The live server record, so validatecode and password read from it later show what the
		// server has changed.
		JSONObject shop = server.find("users", "usercode", "shop1");
		type(reset, R.id.resetpassword_phonenumber, shop.getString("mobile"));
		click(reset, R.id.resetpassword_nextstep);
		Intent step2 = nextStarted();
		VerificationAct verify = start(VerificationAct.class, step2);

		screenshot(reset, "resetpsd");
		click(verify, R.id.verification_get);
		assertEquals("已发送", toast());
		String code = shop.getString("validatecode");
		assertEquals(6, code.length());
		// Once a code has been sent, the get-code button stops accepting clicks.
		assertFalse(verify.findViewById(R.id.verification_get).isClickable());
		type(verify, R.id.verification_validatecode, code);
		click(verify, R.id.verification_nextstep);
		Intent step3 = nextStarted();
		assertEquals(ConfirmPsdAct.class.getName(), step3.getComponent().getClassName());
		// The code travels on to the last step as an extra, so the server can check it again when
		// the password is saved.
		assertEquals(code, step3.getStringExtra("validatecode"));

		ConfirmPsdAct confirm = start(ConfirmPsdAct.class, step3);
		type(confirm, R.id.confirmpassword_password, "newpass99");
		type(confirm, R.id.confirmpassword_confirmpassword, "newpass99");
		screenshot(confirm, "confirmpsd");
		click(confirm, R.id.confirmpassword_nextstep);
		assertTrue(confirm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertEquals("newpass99", shop.getString("password"));
		assertNull(shop.get("validatecode"));

		// the steps close one after the other
		shadowOf(verify).receiveResult(step3, Activity.RESULT_OK, new Intent());
		assertTrue(verify.isFinishing());
		shadowOf(reset).receiveResult(step2, Activity.RESULT_OK, new Intent());
		assertTrue(reset.isFinishing());

		// The new password logs shop1 in with role "G".
		LoginListAct main = login("shop1");
		assertEquals("G", LoginListAct.role);
		assertTrue(main.findViewById(R.id.go_orders) != null);
	}

	@Test
	public void shortPhoneUnknownPhoneWrongCodeAndMismatchAreStopped() {
		ResetPsdAct reset = start(ResetPsdAct.class);
		type(reset, R.id.resetpassword_phonenumber, "1380000");
		click(reset, R.id.resetpassword_nextstep);
		// A seven-digit number never leads to the verification step.
		assertNull(nextStarted());

		VerificationAct verify = start(VerificationAct.class, new Intent().putExtra("phonenumber", "13999999999"));
		click(verify, R.id.verification_get);
		assertEquals("该手机号未注册", toast());

		verify = start(VerificationAct.class, new Intent().putExtra("phonenumber", "13800000001"));
		click(verify, R.id.verification_get);
		// Types a code that is certain to differ from the stored one: "111111" if the stored code
		// is "000000", otherwise "000000".
		type(verify, R.id.verification_validatecode, "000000".equals(server.find("users", "mobile", "13800000001").getString("validatecode")) ? "111111" : "000000");
		click(verify, R.id.verification_nextstep);
		assertEquals("验证码错误", toast());
		assertNull(nextStarted());

		ConfirmPsdAct confirm = start(ConfirmPsdAct.class, new Intent().putExtra("phonenumber", "13800000001").putExtra("validatecode", "x"));
		type(confirm, R.id.confirmpassword_password, "newpass99");
		type(confirm, R.id.confirmpassword_confirmpassword, "newpass98");
		// The mismatch is reported while typing, before the next-step button is pressed.
		assertEquals("密码不一致", toast());
		type(confirm, R.id.confirmpassword_confirmpassword, "newpass99");
		click(confirm, R.id.confirmpassword_nextstep);
		// The code "x" is refused when saving, and the seeded password stays.
		assertEquals("验证码错误", toast());
		assertEquals("pass1234", server.find("users", "mobile", "13800000001").getString("password"));
	}
}
