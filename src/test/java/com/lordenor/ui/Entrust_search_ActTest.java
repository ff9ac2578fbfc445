/*
 * Tests the entrust search screen opened from the order list's top-bar button. search checks that
 * the button started Entrust_search_Act and starts that screen with the same intent. found presses
 * search and returns the bean from a RESULT_OK result, or null when the screen did not finish that
 * way. The first test feeds a result back into the list and checks that the filter survives a
 * refresh; the second checks the audit-state buttons and a start date.
 */
package com.lordenor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.entrust.EntrustListTextAct;
import com.lordenor.entrust.MyEntrustList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class Entrust_search_ActTest extends AppTest {
	Entrust_search_Act search(Activity list) {
		click(list, R.id.topbar_right);
		Intent in = nextStarted();
		assertEquals(Entrust_search_Act.class.getName(), in.getComponent().getClassName());
		return start(Entrust_search_Act.class, in);
	}

	MyEntrustList found(Entrust_search_Act s) {
		click(s, R.id.btn_serach);
		settle();
		// Any other result code, as when nothing matched and the screen stayed open, gives null.
		return shadowOf(s).getResultCode() == Activity.RESULT_OK ? (MyEntrustList) shadowOf(s).getResultIntent().getSerializableExtra("bean") : null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shopFindsAnOrderByNumberAndTheListShowsIt() throws Exception {
		login("shop1");
		settle();
		EntrustListTextAct list = start(EntrustListTextAct.class, new Intent());
		settle();
		Entrust_search_Act s = search(list);
		((RadioButton) s.findViewById(R.id.rbt3)).setChecked(true);
		type(s, R.id.edt_wettuoNo, "WT20261205");
		screenshot(s, "entrust_search");
		click(s, R.id.btn_serach);
		settle();
		assertTrue(s.isFinishing());
		Intent result = shadowOf(s).getResultIntent();
		// The type extra joins the filters with --: the state label, the typed number, and an
		// empty last field.
		assertEquals("全部--WT20261205--", result.getStringExtra("type"));
		shadowOf(list).receiveResult(s.getIntent(), Activity.RESULT_OK, result);
		settle();
		ListView lv = (ListView) list.findViewById(R.id.swiperefreshlayout_listview);
		assertEquals(1, lv.getCount());
		// paging and refreshing keep the filter
		list.onRefresh();
		settle();
		assertEquals(1, lv.getCount());

		// nothing matches: the search stays open and says so
		Entrust_search_Act none = search(list);
		type(none, R.id.edt_wettuoNo, "WT0000");
		assertNull(found(none));
		assertEquals("没有查到数据", toast());
		assertFalse(none.isFinishing());
		// A business name containing % must also find nothing, so the percent sign does not match
		// every name.
		type(none, R.id.edt_buninessName, "100%");
		assertNull(found(none));
		assertEquals("没有查到数据", toast());
	}

	@Test
	public void auditStateAndDatesFilterTheOrders() throws Exception {
		login("shop1");
		settle();
		EntrustListTextAct list = start(EntrustListTextAct.class, new Intent());
		settle();
		Entrust_search_Act s = search(list);
		// audited (the default choice): only the approved order
		MyEntrustList passed = found(s);
		assertEquals(1, passed.list.size());
		assertEquals("WT20261110003", passed.list.get(0).no);

		s = search(list);
		((RadioButton) s.findViewById(R.id.rbt2)).setChecked(true);
		click(s, R.id.tv_Start_date);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 is December and the field reads 20261203.
		d.updateDate(2026, 11, 3);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("20261203", ((android.widget.TextView) s.findViewById(R.id.tv_Start_date)).getText().toString());
		MyEntrustList late = found(s);
		assertEquals(1, late.list.size());
		assertEquals("WT20261205002", late.list.get(0).no);

		s = search(list);
		((RadioButton) s.findViewById(R.id.rbt3)).setChecked(true);
		type(s, R.id.edt_buninessName, "维修");
		assertNull(found(s));
	}
}
