/*
 * Drives the measure detail screen SizeMsg_Act through the AppTest harness and its server. Each
 * test opens a measure by its "id" extra and checks the fields shown. The tests then cover dialing
 * from the more menu, booking with btn_call, and the refusals for an unaccepted or missing
 * measure. The server's measures list is both the fixture the screen reads and the place the test
 * checks what the screen wrote.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class SizeMsg_ActTest extends AppTest {

	/**
	 * Every test opens the screen the same way, with the measure id as the only extra of the
	 * intent.
	 */
	private SizeMsg_Act open(String id) {
		return start(SizeMsg_Act.class, new Intent().putExtra("id", id));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailWithTheCallAndTheAppointmentPosted() throws Exception {
		login("team1");
		SizeMsg_Act act = open("M20261212002");
		screenshot(act, "measure_detail");
		assertEquals("M20261212002", text(act, R.id.measure_no));
		assertEquals("已接", text(act, R.id.order_status));
		assertEquals("周女士", text(act, R.id.custom_name));
		assertEquals("待预约", text(act, R.id.mesure_status));
		assertEquals("已支付", text(act, R.id.pay_status));

		click(act, R.id.image_more);
		press("拨号");
		// m is fetched once, yet the later status and addtime checks read it again after booking.
		// Those checks hold only because the server updates this record in place.
		JSONObject m = server.find("measures", "id", "M20261212002");
		// Dialing stamps calltime on the record; only its first two characters are checked, so the
		// test does not depend on the clock.
		assertTrue(m.getString("calltime").startsWith("20"));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000005", call.getDataString());

		// the call books nothing: the button still books
		assertTrue(act.findViewById(R.id.btn_call).isClickable());
		click(act, R.id.btn_call);
		assertEquals("预约成功", toast());
		// Booking sets status to "1", and the appointment time shown must be the addtime the
		// server stored.
		assertEquals("1", m.getString("status"));
		assertEquals("已预约", text(act, R.id.mesure_status));
		assertEquals(m.getString("addtime"), text(act, R.id.mesure_agenTime));
		assertEquals("已预约", text(act, R.id.btn_call));
		assertFalse(((Button) act.findViewById(R.id.btn_call)).isClickable());
	}

	@Test
	public void anUnacceptedOrderCannotBeAppointed() throws Exception {
		login("team1");
		SizeMsg_Act act = open("M20261211001");
		assertEquals("当前订单未确认,请确认再预约", toast());
		// The refusal toast comes on opening. A forced performClick only repeats it, and the
		// server's status stays "0".
		assertFalse(act.findViewById(R.id.btn_call).isClickable());
		act.findViewById(R.id.btn_call).performClick();
		settle();
		assertEquals("当前订单未确认,请确认再预约", toast());
		assertEquals("0", server.find("measures", "id", "M20261211001").getString("status"));
	}

	@Test
	public void dialingAGoneOrderDoesNotCrash() throws Exception {
		login("team1");
		// The record is removed before the screen loads, so the load gets the not-found answer.
		// forgetStartedScreens clears the earlier starts, so the final assertNull judges only what
		// dialing started.
		server.list("measures").remove(server.find("measures", "id", "M20261212002"));
		SizeMsg_Act act = open("M20261212002");
		assertEquals("量尺单不存在", toast());
		forgetStartedScreens();
		click(act, R.id.image_more);
		press("拨号");
		assertNull(nextStarted());
	}
}
