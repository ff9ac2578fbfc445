/*
 * Tests of the datalistAct pickers and of Translate, both of which read dictionaries that load()
 * writes first. Started with y, a picker is multi-choice: boxes are checked and topbar_right
 * returns joined names and codes. Without y, a tap on a row returns that row's code and name, and
 * cascading pickers need one tap per level. Without dictionaries every picker finishes at once
 * with result code 1, and Translate finds no names.
 */
package com.lordenor.datalistAct;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.regularverification.Translate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The pickers over the dictionaries that CheckUpAct stores, and Translate over the same dictionaries. */
public class PickersTest extends AppTest {
	/**
	 * Must run before a picker starts. The third test starts pickers without it to see them finish
	 * at once.
	 */
	void load() {
		dictionaries(RuntimeEnvironment.getApplication());
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.datalist_listview);
	}

	/**
	 * Joins each row's label with spaces, taken from the TextView of a single-choice row or the
	 * CheckBox of a multi-choice row. For example, the service types give 安装 维修.
	 */
	static String rows(Activity a) {
		StringBuilder sb = new StringBuilder();
		ListView lv = list(a);
		for (int i = 0; i < lv.getCount(); i++) {
			View v = row(lv, i);
			TextView t = v.findViewById(R.id.datalist_textview);
			sb.append(t != null ? t.getText() : ((CheckBox) v.findViewById(R.id.datalist_checkbox)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Taps the given positions in turn, idling the main looper after each so a cascading picker
	 * has shown its next level before the next index is used. For example, AreaAct with 1, 0 picks
	 * district 1, then range 0.
	 */
	static void tap(Activity a, int... rows) {
		for (int r : rows) {
			list(a).performItemClick(null, r, 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Checks (or unchecks) the box of a row of a multi-choice picker, as drawn on the screen. */
	static void check(Activity a, int row, boolean on) {
		ListView lv = list(a);
		// Prefers the row drawn on screen, so the box changed belongs to the list's own child. It
		// builds a row through row() only when that position has no child.
		View v = lv.getChildAt(row);
		((CheckBox) (v != null ? v : row(lv, row)).findViewById(R.id.datalist_checkbox)).setChecked(on);
	}

	/**
	 * A picker delivers only by finishing, so the result intent is read from its shadow once
	 * isFinishing holds.
	 */
	static Intent result(Activity a) {
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void multiChoiceServiceTypesAsTheRegistrationStartsIt() throws Exception {
		load();
		ServicetypeAct a = start(ServicetypeAct.class, new Intent().putExtra("y", 1));
		assertEquals("服务大类", text(a, R.id.topbar_centre));
		assertEquals("安装 维修", rows(a));
		screenshot(a, "picker_servicetype");
		// Boxes go 0 on, 1 on, 0 off, 0 on. The result lists 维修 before 安装, so names and codes
		// follow the order the boxes were last checked, not the row order.
		check(a, 0, true);
		check(a, 1, true);
		check(a, 0, false);
		check(a, 0, true);
		click(a, R.id.topbar_right);
		Intent r = result(a);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("维修,安装", r.getStringExtra("name"));
		assertEquals("WeiXiu,Install", r.getStringExtra("code"));
	}

	@Test
	public void eachPickerReturnsWhatItsCallersRead() throws Exception {
		load();
		// Without y the picker is single-choice, and a tap on row 1 returns WeiXiu and 维修 at once.
		ServicetypeAct single = start(ServicetypeAct.class, new Intent());
		tap(single, 1);
		assertEquals("WeiXiu", result(single).getStringExtra("code"));
		assertEquals("维修", result(single).getStringExtra("name"));

		WorkerTypeAct workers = start(WorkerTypeAct.class, new Intent().putExtra("y", 1));
		check(workers, 0, true);
		check(workers, 1, true);
		click(workers, R.id.topbar_right);
		// -1 is RESULT_OK. Boxes checked in row order, 0 then 1, give Install,WeiXiu.
		assertEquals(-1, shadowOf(workers).getResultCode());
		assertEquals("安装,维修", result(workers).getStringExtra("name"));
		assertEquals("Install,WeiXiu", result(workers).getStringExtra("code"));
		WorkerTypeAct worker = start(WorkerTypeAct.class, new Intent());
		tap(worker, 1);
		assertEquals("WeiXiu", result(worker).getStringExtra("code"));

		BrandsAct brands = start(BrandsAct.class, new Intent().putExtra("y", 0));
		assertEquals("华美 宜居", rows(brands));
		tap(brands, 1);
		assertEquals("YJ", result(brands).getStringExtra("code"));
		assertEquals("宜居", result(brands).getStringExtra("name"));

		BusinessmodeAct mode = start(BusinessmodeAct.class, new Intent());
		tap(mode, 2);
		assertEquals("SendInstall", result(mode).getStringExtra("code"));

		SpecialcitysAct cities = start(SpecialcitysAct.class, new Intent());
		tap(cities, 1);
		assertEquals(-1, shadowOf(cities).getResultCode());
		assertEquals("310100", result(cities).getStringExtra("code"));
		assertEquals("上海市", result(cities).getStringExtra("name"));

		CategorysAct categorys = start(CategorysAct.class, new Intent());
		tap(categorys, 1);
		assertEquals("YG", result(categorys).getStringExtra("code"));
		assertEquals("衣柜", result(categorys).getStringExtra("name"));

		// the pricing spec of the repair service only
		PricingparamTextAct spec = start(PricingparamTextAct.class, new Intent().putExtra("parent", "WeiXiu"));
		assertEquals("家具维修", rows(spec));
		tap(spec, 0, 0);
		assertEquals("家具维修(柜门维修)", result(spec).getStringExtra("name"));
		assertEquals("JJWX", result(spec).getStringExtra("code"));
		assertEquals("211", result(spec).getStringExtra("pid"));

		// the district and range inside a given province and city
		AreaAct area = start(AreaAct.class, new Intent().putExtra("pro", "110000").putExtra("city", "110100"));
		assertEquals("朝阳区 海淀区", rows(area));
		tap(area, 1, 0);
		Intent r = result(area);
		assertEquals("北京", r.getStringExtra("province"));
		assertEquals("北京市", r.getStringExtra("city"));
		assertEquals("海淀区", r.getStringExtra("district"));
		assertEquals("11010801", r.getStringExtra("rangecode"));

		AreasAct areas = start(AreasAct.class, new Intent());
		// AreasAct starts at provinces: tap 1, then 0 for city, district and range, which reaches
		// 310115 and 外环内.
		tap(areas, 1, 0, 0, 0);
		assertEquals("310115", result(areas).getStringExtra("districtcode"));
		assertEquals("外环内", result(areas).getStringExtra("range"));
	}

	@Test
	public void withoutDictionariesThePickersAnswerOneAndTranslateHasNoName() throws Exception {
		for (Class<? extends Activity> c : new Class[] { AreaAct.class, AreasAct.class, BrandsAct.class, BusinessmodeAct.class, CategorysAct.class,
				PricingparamTextAct.class, ServicetypeAct.class, SpecialcitysAct.class, WorkerTypeAct.class }) {
			// Every picker gets the extras that AreaAct needs, so only the missing dictionaries
			// make it finish. Result code 1 equals RESULT_FIRST_USER, not RESULT_OK or
			// RESULT_CANCELED.
			Activity a = start(c, new Intent().putExtra("pro", "110000").putExtra("city", "110100"));
			assertTrue(c.getSimpleName(), a.isFinishing());
			assertEquals(c.getSimpleName(), 1, shadowOf(a).getResultCode());
		}
		Translate t = new Translate();
		t.Servicetype(RuntimeEnvironment.getApplication());
		// Before the dictionaries exist a lookup gives null. After load a code not in the
		// dictionary gives an empty string.
		assertNull(t.Servicetype("Install"));

		load();
		t = new Translate();
		t.Servicetype(RuntimeEnvironment.getApplication());
		t.Businessmode(RuntimeEnvironment.getApplication());
		t.Brands(RuntimeEnvironment.getApplication());
		t.WorkerType(RuntimeEnvironment.getApplication());
		t.MultiselectWorkerType(RuntimeEnvironment.getApplication());
		assertEquals("安装", t.Servicetype("Install"));
		assertEquals("", t.Servicetype("Nothing"));
		assertEquals("送货安装", t.Businessmode("SendInstall"));
		assertEquals("华美", t.Brands("HM"));
		assertEquals("维修", t.WorkerType("WeiXiu"));
		// Pricingparam is looked up without calling its context loader first, and still finds
		// 一米橱柜.
		assertEquals("一米橱柜", t.Pricingparam("121"));
	}
}
