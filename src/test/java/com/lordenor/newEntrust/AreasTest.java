/*
 * Stores a province list with nested cities under the "areas" key of the "InformationStorage"
 * preferences. Areas.getAreaMessage is then expected to flatten it into one City per stored city,
 * in stored order, each carrying its pinyin and its province's id and name.
 */
package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lordenor.newEntrust.bean.City;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AreasTest extends OrderTestBase {
	@Test
	public void everyStoredCityGetsItsPinyin() {
		Context ctx = RuntimeEnvironment.getApplication();
		String areas = "[{\"id\":\"440000\",\"text\":\"广东\",\"cities\":[{\"id\":\"440100\",\"text\":\"广州市\"},"
				+ "{\"id\":\"440399\",\"text\":\"深圳A区\"},{\"id\":\"440600\",\"text\":\"佛山市\"}]},"
				+ "{\"id\":\"110000\",\"text\":\"北京\",\"cities\":[{\"id\":\"110100\",\"text\":\"北京市\"}]}]";
		ctx.getSharedPreferences("InformationStorage", 0).edit().putString("areas", areas).commit();
		ArrayList<City> cities = new Areas().getAreaMessage(ctx);
		assertEquals(4, cities.size());
		assertEquals("guangzhoushi", cities.get(0).getPinyi());
		// The Latin letter in 深圳A区 is kept as it is, case included, between the pinyin syllables.
		assertEquals("shenzhenAqu", cities.get(1).getPinyi());
		assertEquals("佛山市", cities.get(2).name);
		assertEquals("440000", cities.get(2).pid);
		assertEquals("北京", cities.get(3).pname);
	}
}
