package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class goOrder_FragmentTest extends OrderTestBase {
	/** The checkout as the cart starts it for line 1 (two wardrobes with delivery, ￥440). */
	private ShoppingCart checkout() throws Exception {
		login("shop1");
		return start(ShoppingCart.class, extras("id", "1", "pro", "110000", "city", "110100", "type", "Install", "slprice", "5",
				"bprice", "20", "totals", "2", "totalsMoney", "440"));
	}

	private void pickDate(LocalDate d) {
		DatePickerDialog dlg = (DatePickerDialog) dialog();
		// DatePicker months count from zero, so LocalDate's month is lowered by one.
		dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theOrderIsSentWithItsFeesAndStoredWithTheTotal() throws Exception {
		ShoppingCart act = checkout();
		assertEquals("张先生", text(act.getWindow().getDecorView(), R.id.people_name));
		assertEquals("提货地址: 北京市朝阳区东三环仓库1号", text(act.getWindow().getDecorView(), R.id.people_address));
		// no date yet: refused
		click(act, R.id.joi_button);
		assertEquals("请选择你的预约日期", toast());

		click(act, R.id.addre_timedata);
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		pickDate(tomorrow);
		TimePickerDialog time = (TimePickerDialog) dialog();
		// 10:10 shows as 10:30, because the time goes up to the next half hour.
		time.updateTime(10, 10);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("10:30", text(act.getWindow().getDecorView(), R.id.textv_time));
		// tomorrow is urgent in Beijing: the fee is checked and stays checked
		CheckBox urgent = act.findViewById(R.id.addre_quicken);
		assertTrue(urgent.isChecked());
		assertEquals("￥50", text(act.getWindow().getDecorView(), R.id.addre_quickens));

		click(act, R.id.addre_car);
		press("是");
		// Choosing a vehicle adds a ￥260 vehicle fee.
		press("中型货车");
		assertEquals("￥260", text(act.getWindow().getDecorView(), R.id.addre_values));
		click(act, R.id.addre_mode);
		press("否");
		// Answering 否 and then picking from the number pad gives an upstairs fee of ￥15.0 at
		// slprice 5.
		dialog().findViewById(R.id.btn_6).performClick();
		dialog().findViewById(R.id.ok).performClick();
		settle();
		assertEquals("￥15.0", text(act.getWindow().getDecorView(), R.id.addre_slprices));
		type(act, R.id.addre_pz, "请先电话联系");
		TextView money = act.findViewById(R.id.joi_money);
		// The total is 440 for the goods, 50 for urgency, 260 for the vehicle and 15 for upstairs,
		// giving 765.0.
		assertEquals("￥765.0", money.getText().toString());
		screenshot(act, "checkout");

		click(act, R.id.joi_button);
		Intent next = nextStarted();
		assertEquals(ConfirmAndPay_Act.class.getName(), next.getComponent().getClassName());
		JSONObject order = server.find("sendinstall", "No", next.getStringExtra("no"));
		assertEquals("765.00", order.getString("amount"));
		assertEquals("shop1", order.getString("dealer"));
		assertEquals("0", order.getString("paystatus"));
		// The stored time is the picked day with the rounded time, and the order gets city1 as its
		// city master.
		assertEquals(tomorrow + " 10:30", order.getString("time"));
		assertEquals("请先电话联系", order.getString("remark"));
		assertEquals("city1", order.getString("citymaster"));
		assertNull(server.find("cart", "cartid", "1"));
	}

	@Test
	public void aLaterDateThatNeedsNoUrgencyDropsTheUrgentFee() throws Exception {
		ShoppingCart act = checkout();
		click(act, R.id.addre_timedata);
		pickDate(LocalDate.now().plusDays(1));
		((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(((CheckBox) act.findViewById(R.id.addre_quicken)).isChecked());
		click(act, R.id.addre_timedata);
		// Ten days ahead needs no urgency, so a toast says so and the urgent box is cleared
		// together with its fee.
		pickDate(LocalDate.now().plusDays(10));
		assertEquals("该日期无需加急", toast());
		assertFalse(((CheckBox) act.findViewById(R.id.addre_quicken)).isChecked());
		// The first tap asks a question; answering 是 leaves the total at the goods' ￥440, and a
		// second tap sends the order.
		click(act, R.id.joi_button);
		press("是");
		assertEquals("￥440.0", text(act.getWindow().getDecorView(), R.id.joi_money));
		click(act, R.id.joi_button);
		JSONObject order = server.find("sendinstall", "No", nextStarted().getStringExtra("no"));
		assertEquals("440.00", order.getString("amount"));
		assertEquals("0", order.getString("isurgent"));
	}

	@Test
	public void aPastDateOrABadSalesNumberIsRefused() throws Exception {
		ShoppingCart act = checkout();
		click(act, R.id.addre_timedata);
		pickDate(LocalDate.now().minusDays(1));
		// A past date is refused and the date field stays empty.
		assertEquals("请选择正确的时间", toast());
		assertEquals("", text(act.getWindow().getDecorView(), R.id.addre_timedata));

		// a collected amount needs a sales number of letters and digits
		click(act, R.id.addre_timedata);
		pickDate(LocalDate.now().plusDays(10));
		assertEquals("该日期无需加急", toast());
		((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Entering a collected amount makes the sales number required.
		type(act, R.id.addre_daishou, "100");
		click(act, R.id.joi_button);
		assertEquals("请输入销售单号", toast());
		// XS-01 contains a hyphen, so the sales number is refused.
		type(act, R.id.addre_sales, "XS-01");
		click(act, R.id.joi_button);
		assertEquals("单号只允许数字与字母", toast());
	}

	@Test
	public void withoutAnAddressTheOrderWaitsForOneFromAddreSet() throws Exception {
		// With the shop's stored addresses cleared, the checkout has no contact and refuses to
		// send.
		server.list("addresses").clear();
		ShoppingCart act = checkout();
		assertEquals("暂无联系人", text(act.getWindow().getDecorView(), R.id.people_name));
		click(act, R.id.addre_timedata);
		pickDate(LocalDate.now().plusDays(10));
		((TimePickerDialog) dialog()).updateTime(15, 40);
		((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		click(act, R.id.joi_button);
		assertEquals("请填写你的送装地址及联系方式", toast());

		click(act, R.id.check_addre);
		Intent set = nextStarted();
		// The address screen is run by hand with the intent the checkout started, and giveBack
		// then hands its result back.
		AddreSet_Act addre = start(AddreSet_Act.class, set);
		type(addre, R.id.pname, "李女士");
		type(addre, R.id.pnum, "13922223333");
		type(addre, R.id.paddress, "中关村大街1号");
		click(addre, R.id.addre_choice);
		Intent area = nextStarted();
		// The area picker's answer carries the codes and names of the province, city, district and
		// range.
		shadowOf(addre).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("provincecode", "110000")
				.putExtra("citycode", "110100").putExtra("districtcode", "110108").putExtra("rangecode", "1101081")
				.putExtra("province", "北京").putExtra("city", "北京市").putExtra("district", "海淀区").putExtra("range", "中关村街道"));
		shadowOf(addre).clickMenuItem(R.id.queding);
		giveBack(act, set, addre);
		assertEquals("李女士", text(act.getWindow().getDecorView(), R.id.people_name));

		click(act, R.id.joi_button);
		press("是");
		click(act, R.id.joi_button);
		JSONObject order = server.find("sendinstall", "No", nextStarted().getStringExtra("no"));
		assertEquals("北京,北京市,海淀区,中关村街道中关村大街1号", order.getString("addr"));
		assertEquals("13922223333", order.getString("tel"));
		// 15:40 was raised to 16:00.
		assertEquals(LocalDate.now().plusDays(10) + " 16:00", order.getString("time"));
		assertEquals("440.00", order.getString("amount"));
		// the address is the shop's next time
		assertEquals("李女士", server.find("addresses", "usercode", "shop1").getString("linkmen"));
		// The chosen district code is stored as dis.
		assertEquals("110108", server.find("addresses", "usercode", "shop1").getString("dis"));
	}

	@Test
	public void aTimeAfterHalfPastElevenAtNightStaysOnTheDay() throws Exception {
		ShoppingCart act = checkout();
		click(act, R.id.addre_timedata);
		pickDate(LocalDate.now().plusDays(10));
		((TimePickerDialog) dialog()).updateTime(23, 45);
		((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// 23:45 is set back to 23:30 instead of moving into the next day.
		assertEquals("23:30", text(act.getWindow().getDecorView(), R.id.textv_time));
		click(act, R.id.joi_button);
		press("是");
		click(act, R.id.joi_button);
		JSONObject order = server.find("sendinstall", "No", nextStarted().getStringExtra("no"));
		assertEquals(LocalDate.now().plusDays(10) + " 23:30", order.getString("time"));
	}

	@Test
	public void anOrderTheServerRefusesShowsWhy() throws Exception {
		ShoppingCart act = checkout();
		click(act, R.id.addre_timedata);
		pickDate(LocalDate.now().plusDays(10));
		((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// the cart line was ordered meanwhile (from another device)
		server.list("cart").remove(server.find("cart", "cartid", "1"));
		click(act, R.id.joi_button);
		press("是");
		click(act, R.id.joi_button);
		// The server's refusal message appears as a toast, and no next screen is started.
		assertEquals("请选择要下单的商品", toast());
		assertNull(nextStarted());
	}
}
