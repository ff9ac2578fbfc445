/*
 * Drives the city search screen over the dictionaries seeded through AppTest. A query can match by
 * Chinese name, by full pinyin in any case or by initials. A chosen city either starts TypeWork
 * for an order or, when the screen was started with type "choice", is answered straight back.
 * Without dictionaries the screen closes at once with result code 1.
 */
package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calmedor.AppTest;
import com.calmedor.R;
import com.lordenor.loginList.LoginListAct;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CitySearchActTest extends AppTest {
	/**
	 * Joins what each adapter item prints, separated by spaces, so one match reads as its bare
	 * city name.
	 */
	private String shown(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(list.getAdapter().getItem(i)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void shopPlacesAnOrderInTheChosenCity() throws Exception {
		dictionaries(RuntimeEnvironment.getApplication());
		LoginListAct main = login("shop1");
		click(main, R.id.go_orders);
		CitySearch_Act cities = (CitySearch_Act) follow();

		type(cities, R.id.sh, "guangzhou");
		ListView found = cities.findViewById(R.id.search_result);
		assertEquals("广州市", shown(found));
		settle();
		screenshot(cities, "citysearch");
		// In a plain search, tapping a match starts TypeWork with the city and its province as cn,
		// ci, pn and pi.
		found.performItemClick(null, 0, 0);
		Intent order = nextStarted();
		assertEquals(TypeWork.class.getName(), order.getComponent().getClassName());
		assertEquals("广州市", order.getStringExtra("cn"));
		assertEquals("440100", order.getStringExtra("ci"));
		assertEquals("广东", order.getStringExtra("pn"));
		assertEquals("440000", order.getStringExtra("pi"));

		// When TypeWork answers OK, the search closes too and returns the chosen city name under
		// "result".
		shadowOf(cities).receiveResult(order, Activity.RESULT_OK, new Intent());
		ShadowActivity shadow = shadowOf(cities);
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("广州市", shadow.getResultIntent().getStringExtra("result"));
	}

	@Test
	public void searchByNamePinyinAndInitialsAndChoiceAnswersTheCity() {
		dictionaries(RuntimeEnvironment.getApplication());
		CitySearch_Act cities = start(CitySearch_Act.class, new Intent().putExtra("type", "choice"));
		ListView all = cities.findViewById(R.id.list_view), found = cities.findViewById(R.id.search_result);
		// Before any query, the full list holds all four seeded cities.
		assertEquals(4, all.getAdapter().getCount());

		type(cities, R.id.sh, "深");
		assertEquals("深圳市", shown(found));
		type(cities, R.id.sh, "ShangHai");
		assertEquals("上海市", shown(found));
		type(cities, R.id.sh, "bjs");
		assertEquals("北京市", shown(found));
		// A query with no match hides the result list and shows the no-result text instead;
		// clearing the query brings the full list back.
		type(cities, R.id.sh, "xyz");
		assertEquals(View.VISIBLE, cities.findViewById(R.id.tv_noresult).getVisibility());
		assertEquals(View.GONE, found.getVisibility());
		type(cities, R.id.sh, "");
		assertEquals(View.VISIBLE, all.getVisibility());

		// In choice mode a tap answers the caller with RESULT_OK and the four codes instead of
		// starting TypeWork; "sz" finds 深圳市 by its initials.
		type(cities, R.id.sh, "sz");
		found.performItemClick(null, 0, 0);
		Intent answer = shadowOf(cities).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		assertEquals("440000", answer.getStringExtra("pi"));
		assertEquals("广东", answer.getStringExtra("pn"));
		assertEquals("440300", answer.getStringExtra("ci"));
		assertEquals("深圳市", answer.getStringExtra("cn"));
	}

	@Test
	public void withoutDictionariesItAnswersOne() {
		// No dictionaries are seeded here, so the screen finishes at once with result code 1.
		CitySearch_Act cities = start(CitySearch_Act.class);
		assertTrue(cities.isFinishing());
		assertEquals(1, shadowOf(cities).getResultCode());
	}
}
