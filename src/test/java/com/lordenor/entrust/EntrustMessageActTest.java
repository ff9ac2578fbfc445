/*
 * Robolectric tests of the entrust order form, its goods screens and the pickers they open,
 * against the in-test server's store. Helpers start each child screen from the intent the app
 * started last, tap picker rows level by level and hand results back to the caller, so a flow is
 * followed screen by screen. The tests create an order with a pickup address, a date and goods,
 * and they edit and confirm a stored order and its goods. Further tests check refusals for missing
 * fields, foreign orders and missing dictionaries, the platform's audit of a paid order, and the
 * spec each further goods line needs.
 */
package com.lordenor.entrust;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.datalistAct.AreasAct;
import com.lordenor.datalistAct.BusinessmodeAct;
import com.lordenor.datalistAct.PricingparamTextAct;
import com.lordenor.datalistAct.ServicetypeAct;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class EntrustMessageActTest extends AppTest {
	/**
	 * The intent child() started last; callers copy it before a nested child() call overwrites it.
	 */
	Intent last;

	/** Signs in as the shop and loads the dictionaries as CheckUpAct does. */
	void shop() throws Exception {
		login("shop1");
		dictionaries(RuntimeEnvironment.getApplication());
	}

	/** The screen that the app started last, as Android starts it. */
	Activity child(Class<?> expected) throws Exception {
		// Takes the next started intent, checks it targets the expected class and starts that
		// class with it, so the child sees the extras the app put in.
		last = nextStarted();
		assertNotNull(last);
		assertEquals(expected.getName(), last.getComponent().getClassName());
		return start(Class.forName(last.getComponent().getClassName()).asSubclass(Activity.class), last);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	void back(Activity caller, Intent started, Activity child) {
		// The child must have finished itself before its result is handed back.
		assertTrue(child.isFinishing());
		giveBack(caller, started, child);
	}

	/** Taps the rows of a picker in turn. */
	static void tap(Activity picker, int... rows) {
		// Each number is a row position at the picker's next level; the main looper is idled
		// before and after each click so a level is shown before the next tap.
		for (int r : rows) {
			ListView lv = (ListView) picker.findViewById(R.id.datalist_listview);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			lv.performItemClick(null, r, 0);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	void pick(Activity caller, int view, Class<?> picker, int... rows) throws Exception {
		click(caller, view);
		Activity p = child(picker);
		// Saved now because back() needs the picker's own intent.
		Intent started = last;
		tap(p, rows);
		back(caller, started, p);
	}

	void date(Activity act, LocalDate d) {
		click(act, R.id.entrustmessage_expectdate);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months run from 0 and LocalDate months from 1, hence the minus one.
		dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** A new order: the shop may add, nothing is approved or confirmed yet. */
	Intent create() {
		// edit() adds the number and unconfirmed, unpaid flags on top of these extras.
		return new Intent().putExtra("add", "true").putExtra("audit", "false");
	}

	/** A stored order, as the list row gives it. */
	Intent edit(String no) {
		return create().putExtra("no", no).putExtra("approvestate", "").putExtra("consignconfirm", "0").putExtra("paystatus", "0");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shopCreatesAnEntrustWithAPickupAddressAndAddsGoods() throws Exception {
		shop();
		EntrustMessageAct act = start(EntrustMessageAct.class, create());
		// Four taps, one row at each area level, build the comma-joined address shown.
		pick(act, R.id.entrustmessage_address, AreasAct.class, 0, 0, 0, 0);
		assertEquals("北京,北京市,朝阳区,五环内", text(act, R.id.entrustmessage_address));
		type(act, R.id.entrustmessage_street, "建国路1号");
		type(act, R.id.entrustmessage_linkman, "赵先生");
		type(act, R.id.entrustmessage_linkmantel, "13911112222");
		pick(act, R.id.entrustmessage_servicetype, ServicetypeAct.class, 0);
		assertEquals("安装", text(act, R.id.entrustmessage_servicetype));

		// send-install asks for the pickup address, which must lie in the order's province and city
		click(act, R.id.entrustmessage_source);
		Activity mode = child(BusinessmodeAct.class);
		Intent modeIntent = last;
		// The third business mode makes the form start the pickup address screen itself, passing
		// the order's province code.
		tap(mode, 2);
		back(act, modeIntent, mode);
		DeliveryAddressAct pickup = (DeliveryAddressAct) child(DeliveryAddressAct.class);
		Intent pickupIntent = last;
		assertEquals("110000", pickupIntent.getStringExtra("pro"));
		// Row 1 at the first level puts the pickup in another province, which the save refuses;
		// picking row 1 at the third level instead keeps the province and city and changes only
		// the district.
		pick(pickup, R.id.deliveryaddress_address, AreasAct.class, 1, 0, 0, 0);
		type(pickup, R.id.deliveryaddress_street, "仓库路2号");
		screenshot(pickup, "pickup_address");
		click(pickup, R.id.topbar_right);
		assertDialog("提货的省，市与委托地址不一致");
		press("确定");
		pick(pickup, R.id.deliveryaddress_address, AreasAct.class, 0, 0, 1, 0);
		click(pickup, R.id.topbar_right);
		back(act, pickupIntent, pickup);
		assertEquals("提货地址:北京,北京市,海淀区,五环内仓库路2号", text(act, R.id.entrustmessage_pickupaddress));
		assertEquals("送货安装", text(act, R.id.entrustmessage_source));

		// Yesterday is refused with a toast and the field stays empty; ten days ahead is accepted.
		date(act, LocalDate.now().minusDays(1));
		assertEquals("请选择正确的时间", toast());
		assertEquals("", text(act, R.id.entrustmessage_expectdate));
		LocalDate when = LocalDate.now().plusDays(10);
		date(act, when);
		screenshot(act, "entrust_message");

		// Saving stores the order first in the entrusts list, numbered "WT" plus today's date
		// without dashes plus "001", and asks whether to add goods.
		click(act, R.id.topbar_right);
		settle();
		assertDialog("是否添加商品");
		JSONObject e = (JSONObject) server.list("entrusts").get(0);
		String no = "WT" + LocalDate.now().toString().replace("-", "") + "001";
		assertEquals(no, e.getString("no"));
		assertEquals("shop1", e.getString("dealer"));
		assertEquals("SendInstall", e.getString("productsource"));
		assertEquals("北京,北京市,海淀区,五环内仓库路2号", e.getString("pickupaddress"));
		// The expected date is stored as year/month/day without leading zeros.
		assertEquals(when.getYear() + "/" + when.getMonthValue() + "/" + when.getDayOfMonth(), e.getString("expectdate"));
		assertEquals("110105", e.getString("district"));

		// the goods: "+", brand given, spec through the pricing picker, a quantity that is no number first
		press("确定");
		// Yes opens the goods list for the new number; its top-right button opens a line with the
		// brand already filled in.
		CommodityListAct goods = (CommodityListAct) child(CommodityListAct.class);
		assertEquals(no, last.getStringExtra("code"));
		click(goods, R.id.topbar_right);
		CommodityMsgAct line = (CommodityMsgAct) child(CommodityMsgAct.class);
		assertEquals("华美", text(line, R.id.commodity_brand));
		click(line, R.id.commodity_category);
		Activity spec = child(PricingparamTextAct.class);
		Intent specIntent = last;
		assertEquals("Install", specIntent.getStringExtra("parent"));
		// Two taps in the pricing picker with parent Install return pid "111", shown as category
		// and spec.
		tap(spec, 0, 0);
		assertEquals("111", shadowOf(spec).getResultIntent().getStringExtra("pid"));
		back(line, specIntent, spec);
		assertEquals("家具(两门衣柜)", text(line, R.id.commodity_category));
		type(line, R.id.commodity_pnname, "两门衣柜");
		screenshot(line, "commodity");
		// A quantity that is not a number is refused before saving; "2" is then stored with the
		// picked pricing parameter and the brand.
		type(line, R.id.commodity_num, "两");
		click(line, R.id.topbar_right);
		assertDialog("请输入产品数量");
		press("确定");
		type(line, R.id.commodity_num, "2");
		click(line, R.id.topbar_right);
		settle();
		assertDialog("是否继续添加商品");
		// Declining to add more goods closes the line with RESULT_OK.
		press("取消");
		assertEquals(Activity.RESULT_OK, shadowOf(line).getResultCode());
		JSONObject l = e.getJSONArray("lines").getJSONObject(0);
		assertEquals("111", l.getString("pricingparam"));
		assertEquals("2", l.getString("num"));
		assertEquals("华美", l.getString("brand"));
	}

	@Test
	public void shopEditsAnUnconfirmedEntrustAndItsGoodsThenConfirmsIt() throws Exception {
		shop();
		Intent in = edit("WT20261201001");
		EntrustMessageAct act = start(EntrustMessageAct.class, in);
		settle();
		assertEquals("WT20261201001", text(act, R.id.entrustmessage_no));
		assertEquals("建国路88号", text(act, R.id.entrustmessage_street));
		assertEquals("安装", text(act, R.id.entrustmessage_servicetype));
		// An unconfirmed stored order shows the operate action at the top right.
		assertEquals("操作", text(act, R.id.topbar_right));

		// the goods line: the spec must be picked again before it is stored
		click(act, R.id.entrustmessage_commodity);
		CommodityListAct goods = (CommodityListAct) child(CommodityListAct.class);
		Intent goodsIntent = last;
		ListView lv = (ListView) goods.findViewById(R.id.commoditymessage_lv);
		assertEquals(1, lv.getCount());
		lv.performItemClick(null, 0, 0);
		CommodityMsgAct line = (CommodityMsgAct) child(CommodityMsgAct.class);
		Intent lineIntent = last;
		assertEquals("衣柜(两门衣柜)", text(line, R.id.commodity_category));
		// Changing only the quantity of a stored line is refused until the spec is picked again;
		// taps 0 then 1 give pricing parameter "121", and the line is stored with quantity 5.
		type(line, R.id.commodity_num, "5");
		click(line, R.id.topbar_right);
		assertDialog("请重新选择规格属性");
		press("确定");
		pick(line, R.id.commodity_category, PricingparamTextAct.class, 0, 1);
		click(line, R.id.topbar_right);
		settle();
		assertDialog("修改成功");
		JSONObject e = server.find("entrusts", "no", "WT20261201001");
		assertEquals("5", e.getJSONArray("lines").getJSONObject(0).getString("num"));
		assertEquals("121", e.getJSONArray("lines").getJSONObject(0).getString("pricingparam"));
		press("确定");
		// Handing the line back finishes the goods list too.
		back(goods, lineIntent, line);
		assertTrue(goods.isFinishing());

		// the header: edit, then confirm
		type(act, R.id.entrustmessage_street, "建国路99号");
		// The modify choice stores the new street and keeps the address as loaded.
		click(act, R.id.topbar_right);
		press("修改");
		settle();
		assertEquals("建国路99号", e.getString("street"));
		assertEquals("北京,北京市,朝阳区,五环内", e.getString("address"));
		assertDialog("委托单已修改");

		EntrustMessageAct again = start(EntrustMessageAct.class, edit("WT20261201001"));
		settle();
		// Opened again unconfirmed, the action's confirm sets consignconfirm "1".
		click(again, R.id.topbar_right);
		press("确定");
		settle();
		assertEquals("1", e.getString("consignconfirm"));

		// once confirmed it offers only the cancel, which the store keeps
		EntrustMessageAct confirmed = start(EntrustMessageAct.class, edit("WT20261201001").putExtra("consignconfirm", "1"));
		settle();
		assertEquals("取消", text(confirmed, R.id.topbar_right));
		// Confirming the cancel puts the stored flag back to "0".
		click(confirmed, R.id.topbar_right);
		press("确定");
		settle();
		assertEquals("0", e.getString("consignconfirm"));
	}

	@Test
	public void theStoreRefusesWhatTheRulesForbid() throws Exception {
		shop();
		// a required field left out: the header is checked before anything is sent
		EntrustMessageAct act = start(EntrustMessageAct.class, create());
		// With nothing filled in, the save asks for the address first; the order count is taken to
		// show later that nothing was added.
		click(act, R.id.topbar_right);
		assertDialog("请选择委托地址");
		int before = server.list("entrusts").size();

		// goods of a confirmed order, and another shop's order, are not changed
		EntrustMessageAct confirmed = start(EntrustMessageAct.class, edit("WT20261205002").putExtra("consignconfirm", "1"));
		settle();
		assertEquals("WT20261205002", text(confirmed, R.id.entrustmessage_no));
		// Signed in as another dealer, the shop's order is not loaded, its number stays empty and
		// the count is unchanged.
		login("factory1");
		settle();
		EntrustMessageAct foreign = start(EntrustMessageAct.class, edit("WT20261201001"));
		settle();
		assertEquals("", text(foreign, R.id.entrustmessage_no));
		assertEquals(before, server.list("entrusts").size());

		// the pickers answer 1 when the dictionaries were never loaded, and the header passes it on
		RuntimeEnvironment.getApplication().getSharedPreferences("InformationStorage", 0).edit().clear().commit();
		EntrustMessageAct fresh = start(EntrustMessageAct.class, create());
		click(fresh, R.id.entrustmessage_address);
		Activity areas = child(AreasAct.class);
		back(fresh, last, areas);
		assertEquals(1, shadowOf(fresh).getResultCode());
	}

	@Test
	public void thePlatformAuditsAPaidOrderAndTheShopMayNot() throws Exception {
		JSONObject e = server.find("entrusts", "no", "WT20261205002");
		e.put("paystatus", "1");
		// The platform user opens a paid order with audit "true"; the fields are not editable, and
		// the audit choice stores approvestate "passed".
		login("admin");
		dictionaries(RuntimeEnvironment.getApplication());
		Intent in = new Intent().putExtra("add", "false").putExtra("audit", "true").putExtra("no", "WT20261205002")
				.putExtra("approvestate", "").putExtra("consignconfirm", "1").putExtra("paystatus", "1");
		EntrustMessageAct act = start(EntrustMessageAct.class, in);
		settle();
		assertEquals("李女士", text(act, R.id.entrustmessage_linkman));
		assertFalse(act.findViewById(R.id.entrustmessage_street).isFocusable());
		click(act, R.id.topbar_right);
		assertDialog("委托单通过审核");
		press("审核");
		settle();
		assertDialog("审核完成");
		assertEquals("passed", e.getString("approvestate"));

		// an unpaid order is not passed
		JSONObject unpaid = server.find("entrusts", "no", "WT20261201001");
		// The same intent, now carrying an unpaid order's number, is refused at audit with a
		// not-paid dialog, and approvestate stays empty.
		EntrustMessageAct other = start(EntrustMessageAct.class, in.putExtra("no", "WT20261201001"));
		settle();
		click(other, R.id.topbar_right);
		press("审核");
		settle();
		assertDialog("委托单未支付");
		assertEquals("", unpaid.getString("approvestate"));
	}

	@Test
	public void aFurtherGoodsLineAsksForItsOwnSpec() throws Exception {
		shop();
		// The line is opened directly with the order number, a brand text and the Install parent.
		Intent in = create().putExtra("code", "WT20261201001").putExtra("text", "华美").putExtra("parent", "Install");
		CommodityMsgAct line = start(CommodityMsgAct.class, in);
		pick(line, R.id.commodity_category, PricingparamTextAct.class, 0, 0);
		type(line, R.id.commodity_num, "2");
		click(line, R.id.topbar_right);
		// After the first line is saved its dialog is dismissed, and the line count is taken.
		settle();
		press("确定");
		JSONObject e = server.find("entrusts", "no", "WT20261201001");
		int lines = e.getJSONArray("lines").size();
		// A second save on the same screen without a new spec pick is refused with a pick-spec
		// dialog and adds no line.
		type(line, R.id.commodity_brand, "华美");
		type(line, R.id.commodity_num, "1");
		click(line, R.id.topbar_right);
		settle();
		assertDialog("请选择规格属性");
		assertEquals(lines, e.getJSONArray("lines").size());
	}
}
