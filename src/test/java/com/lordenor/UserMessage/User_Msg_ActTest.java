/*
 * Tests of User_Msg_Act, the "me" grid. For a shop they check the 12 cells, their labels and which
 * screen each cell opens. They also check the cells that differ by role for team1 and city1, the
 * version check, the balance refresh and logout emptying the cookie store.
 */
package com.lordenor.UserMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.calmedor.Login_Act;
import com.calmedor.MeTestBase;
import com.calmedor.R;
import com.loopj.android.http.PersistentCookieStore;
import com.lordenor.feedback.UserFeedbackAct;
import com.lordenor.newPay.RechargeAct;
import com.lordenor.ui.Cash_Act;
import com.lordenor.ui.MasterSupp_Act;
import com.lordenor.ui.My_msgAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class User_Msg_ActTest extends MeTestBase {

	private static String cell(User_Msg_Act act, int position, int id) {
		GridView g = act.findViewById(R.id.gview);
		return text(row(g, position), id);
	}

	/**
	 * Clears captured intents first, so a null return means the tap started nothing. An intent
	 * with no component also maps to null.
	 */
	private Class<?> tap(User_Msg_Act act, int position) {
		forgetStartedScreens();
		GridView g = act.findViewById(R.id.gview);
		g.performItemClick(null, position, position);
		settle();
		Intent next = nextStarted();
		return next == null ? null : next.getComponent() == null ? null : classOf(next);
	}

	private static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test instead of being returned as null.
			throw new AssertionError(e);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shopGridShowsBalanceAndEachCellOpensItsScreen() throws Exception {
		login("shop1");
		User_Msg_Act act = meGrid();
		screenshot(act, "me_grid_shop");
		assertEquals(12, ((GridView) act.findViewById(R.id.gview)).getAdapter().getCount());
		assertEquals("余额", cell(act, 0, R.id.user_text));
		assertEquals("500.00￥", cell(act, 0, R.id.user_cone));
		assertEquals("代金券", cell(act, 3, R.id.user_text));
		assertEquals("1.0v", cell(act, 7, R.id.user_cone));

		Class<?>[] targets = { UserInfo_Act.class, AccountDetailsAct.class, RechargeAct.class, Cash_Act.class,
				OtherOptions_Act.class, My_msgAct.class, UserFeedbackAct.class };
		// For shop1, cells 0 to 6 open these screens in order, and cells 10 and 11 both open
		// OtherOptions_Act.
		for (int i = 0; i < targets.length; i++)
			assertEquals("cell " + i, targets[i], tap(act, i));
		assertEquals(OtherOptions_Act.class, tap(act, 10));
		assertEquals(OtherOptions_Act.class, tap(act, 11));
	}

	@Test
	public void versionCheckRolesGridAndLogout() throws Exception {
		login("team1");
		User_Msg_Act act = meGrid();
		// team1's grid is laid out differently: cell 3 is the notice and the version sits in cell
		// 6, where shop1 has it in cell 7.
		assertEquals("示例网公告", cell(act, 3, R.id.user_text));
		assertEquals("1.0v", cell(act, 6, R.id.user_cone));
		// the version cell asks the replacement, which has this version
		assertEquals(null, tap(act, 6));
		assertTrue(dialogText().contains("已是最新版本无需更新"));
		// "我的资料" opens the master's profile for D, and is not ready for other roles
		assertEquals(MasterSupp_Act.class, tap(act, 11));
		act.finish();

		login("city1");
		act = meGrid();
		// For city1, cell 11 starts nothing and shows 敬请期待.
		assertEquals(null, tap(act, 11));
		assertTrue(dialogText().contains("敬请期待"));

		// the balance cell follows the store
		user("city1").put("balance", "12.50");
		// For city1 the tap on cell 7 starts nothing, and afterwards cell 0 shows the changed
		// 12.50 from the store.
		assertEquals(null, tap(act, 7));
		assertEquals("12.50￥", cell(act, 0, R.id.user_cone));

		// topbar_right logs out: Login_Act is started and the persistent cookie store is left
		// empty.
		act.findViewById(R.id.topbar_right).performClick();
		assertEquals(Login_Act.class, classOf(nextStarted()));
		assertTrue(new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies().isEmpty());
	}
}
