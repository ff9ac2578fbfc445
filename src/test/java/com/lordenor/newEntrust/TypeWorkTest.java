/*
 * Tests the work-type screen for a city. Beijing shows its install scenes and, after switching
 * tabs, its repair categories; each opens InstallList_Act with its code, its work type and the
 * city. A city without service is told so and the screen closes.
 */
package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.widget.ListView;

import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class TypeWorkTest extends OrderTestBase {
	/**
	 * Finds the attached fragment of the given class and returns its root view as the list; if
	 * none is attached, the test fails.
	 */
	private ListView list(TypeWork act, Class<? extends Fragment> cls) {
		for (Fragment f : act.getFragmentManager().getFragments())
			if (cls.isInstance(f))
				return (ListView) f.getView();
		throw new AssertionError("no " + cls.getSimpleName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scenesAndRepairCategoriesOfTheCityOpenTheirTypes() throws Exception {
		login("shop1");
		TypeWork act = start(TypeWork.class, withCity(new Intent()));
		screenshot(act, "typework");
		ListView scenes = list(act, InstallFragment.class);
		// Row 0 is a header with the city name, followed by five scenes; row 2 is the second
		// scene.
		assertEquals(5 + 1, scenes.getAdapter().getCount());
		assertEquals("北京市", text(row(scenes, 0), R.id.install_top_cname));
		assertEquals("厨房", text(row(scenes, 2), R.id.install_f_text));
		clickRow(scenes, 2);
		Intent next = nextStarted();
		assertEquals(InstallList_Act.class.getName(), next.getComponent().getClassName());
		assertEquals("ChuFang", next.getStringExtra("code"));
		assertEquals("Install", next.getStringExtra("workertype"));
		assertEquals("110100", next.getStringExtra("ci"));

		click(act, R.id.parameters);
		// The repair categories are in ServiceFragment, two of them below a header.
		ListView repairs = list(act, ServiceFragment.class);
		assertEquals(2 + 1, repairs.getAdapter().getCount());
		assertEquals("家具维修", text(row(repairs, 1), R.id.install_f_text));
		clickRow(repairs, 1);
		next = nextStarted();
		assertEquals("JiaJuWeiXiu", next.getStringExtra("code"));
		assertEquals("WeiXiu", next.getStringExtra("workertype"));
	}

	@Test
	public void aCityWithoutServiceIsToldAndClosed() throws Exception {
		login("shop1");
		TypeWork act = start(TypeWork.class, extras("pn", "广东", "pi", "440000", "cn", "深圳市", "ci", "440300"));
		assertTrue(toast().startsWith("该城市暂未开通"));
		assertTrue(act.isFinishing());
	}
}
