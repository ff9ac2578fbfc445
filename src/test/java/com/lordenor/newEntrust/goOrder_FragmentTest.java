package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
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
		// the device's clock shows today (the date picker refuses days before it)
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		logIn("shop1");
		return start(ShoppingCart.class, extras("id", "1", "pro", "110000", "city", "110100", "type", "Install", "slprice", "5",
				"bprice", "20", "totals", "2", "totalsMoney", "440"));
	}

	private void pickDate(LocalDate d) {
		DatePickerDialog dlg = (DatePickerDialog) dialog();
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
		time.updateTime(10, 10);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("10:30", text(act.getWindow().getDecorView(), R.id.textv_time));
		// tomorrow is urgent in Beijing: the fee is checked and stays checked
		CheckBox urgent = act.findViewById(R.id.addre_quicken);
		assertTrue(urgent.isChecked());
		assertEquals("￥50", text(act.getWindow().getDecorView(), R.id.addre_quickens));

		click(act, R.id.addre_car);
		tap("是");
		tap("中型货车");
		assertEquals("￥260", text(act.getWindow().getDecorView(), R.id.addre_values));
		click(act, R.id.addre_mode);
		tap("否");
		dialog().findViewById(R.id.btn_6).performClick();
		dialog().findViewById(R.id.ok).performClick();
		settle();
		assertEquals("￥15.0", text(act.getWindow().getDecorView(), R.id.addre_slprices));
		type(act, R.id.addre_pz, "请先电话联系");
		TextView money = act.findViewById(R.id.joi_money);
		assertEquals("￥765.0", money.getText().toString());
		screenshot(act, "checkout");

		click(act, R.id.joi_button);
		Intent next = nextStarted();
		assertEquals(ConfirmAndPay_Act.class.getName(), next.getComponent().getClassName());
		JSONObject order = server.find("sendinstall", "No", next.getStringExtra("no"));
		assertEquals("765.00", order.getString("amount"));
		assertEquals("shop1", order.getString("dealer"));
		assertEquals("0", order.getString("paystatus"));
		assertEquals(tomorrow + " 10:30", order.getString("time"));
		assertEquals("请先电话联系", order.getString("remark"));
		assertEquals("city1", order.getString("citymaster"));
		assertNull(server.find("cart", "cartid", "1"));
	}

	@Test
	public void aMissingAddressOrPastDateOrBadSalesNumberIsRefused() throws Exception {
		ShoppingCart act = checkout();
		click(act, R.id.addre_timedata);
		pickDate(LocalDate.now().minusDays(1));
		assertEquals("请选择正确的时间", toast());
		assertEquals("", text(act.getWindow().getDecorView(), R.id.addre_timedata));

		// a collected amount needs a sales number of letters and digits
		click(act, R.id.addre_timedata);
		pickDate(LocalDate.now().plusDays(10));
		assertEquals("该日期无需加急", toast());
		((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		type(act, R.id.addre_daishou, "100");
		click(act, R.id.joi_button);
		assertEquals("请输入销售单号", toast());
		type(act, R.id.addre_sales, "XS-01");
		click(act, R.id.joi_button);
		assertEquals("单号只允许数字与字母", toast());

		// a shop without an address for the city
		server.list("addresses").clear();
		ShoppingCart none = checkout();
		assertEquals("暂无联系人", text(none.getWindow().getDecorView(), R.id.people_name));
		click(none, R.id.joi_button);
		assertEquals("请填写你的送装地址及联系方式", toast());
		assertEquals(3, server.list("sendinstall").size());
	}
}
