/*
 * Turns the province/city JSON array stored under the "areas" key of the InformationStorage
 * preferences into a flat list of City entries, one per city. Each entry holds the city's name and
 * id, a toneless pinyin spelling of the name, and its province's name and id.
 */
package com.lordenor.newEntrust;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordenor.newEntrust.bean.City;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将省市区的json数据转换成list
 */
public class Areas {
	/**
	 * Accumulates the pinyin of the city name being processed. It is cleared after each City is
	 * built.
	 */
	public String g = "";
	
	public ArrayList<City> getAreaMessage(Context context) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// (不带音调)
		
		String Areas = getAreas(context);
		ArrayList<City> areasVo = new ArrayList<City>();
		try {
			JSONArray jsonArray = new JSONArray(Areas);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject5 = (JSONObject) jsonArray.opt(i);
				JSONArray jsonArray2 = jsonObject5.getJSONArray("cities");// 取城市名字
			
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject jsonOb5Son = (JSONObject) jsonArray2.opt(j);
					
					String s = jsonOb5Son.getString("text");
					char[] strChar = s.toCharArray();
					for (int t = 0; t < strChar.length; t++) {
						char ch = strChar[t];
						String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(
								ch, format);// 获取一个汉字所有的拼音
						
						// Only the first reading of each character is used. Characters with no
						// pinyin, such as digits or Latin letters, are kept as they are, so a name
						// "A1" yields "A1".
						g += pinyin == null || pinyin.length == 0 ? String.valueOf(ch) : pinyin[0];
					}
					if (!g.equals("")) {
						City wtv = new City(jsonOb5Son.getString("text"), g, jsonOb5Son.getString("id"), jsonObject5.getString("text"),jsonObject5.getString("id"));
						areasVo.add(wtv);
						g = "";
					}

				}

			}

		} catch (Exception e) {
			// Any JSON error stops the loop, but the cities added before it are still returned.
			e.printStackTrace();
		}
		return areasVo;
	}
	
	/**
	 * 获取省市区
	 */
	private String getAreas(Context contexet) {
		 SharedPreferences sp = contexet.getSharedPreferences("InformationStorage", Context.MODE_PRIVATE);
			// Returns null when nothing has been stored under "areas".
			String areas = sp.getString("areas", null);
			return areas;
	}
}
