/*
 * Lets the user pick a district and then a range inside a province and city that the caller names,
 * and returns the whole selection. The area tree is a JSON string read from shared preferences.
 * AreaMessage finds the caller's city and lists its "discount" entries, and DistrictChoice then
 * lists the clicked entry's "range" entries. RangeChoice returns the four names and codes with
 * RESULT_OK, while missing data or a JSON error finishes with result code 1. areasVo, jsonArray
 * and the list's click listener change at each level, so rows and JSON entries must keep the same
 * order.
 */
package com.lordenor.datalistAct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.dataListvo.AreasVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaAct extends Activity {
	protected static final int UPDATE_TEXT = 1;
	private String requestedCity;
	private String requestedProvince;
	private TextView datalist_center;
	private ImageView datalist_left;
	private ListView lv;
	private MyAdapter ma;
	public ArrayList<AreasVo> areasVo = null;
	public String province, city, district, range;
	public String provincecode, citycode, districtcode, rangecode;
	public int j = 0;
	private JSONArray jsonArray;

	/**
	 * This handler is created during field setup on the main thread, so it is bound to that
	 * thread's looper. UPDATE_TEXT re-attaches the list to whatever adapter ma holds when the
	 * message is handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEXT:
				lv.setAdapter(ma);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * requestWindowFeature must run before setContentView, and finId inside AreaMessage needs the
	 * layout already set, so this order is required.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		getMessage();
		setContentView(R.layout.datalist_activity);
		AreaMessage(this);
	}
	
	/**
	 * Both extras are required: AreaMessage calls equals on them, so a missing one throws
	 * NullPointerException.
	 */
	private void getMessage() {
		Intent in = getIntent();
		requestedProvince = in.getStringExtra("pro");
		requestedCity = in.getStringExtra("city");
	}

	@SuppressWarnings("deprecation")
	public void AreaMessage(Context context) {
		finId();
		String Areas = getAreas(context);
		// With no stored tree nothing can be listed, so the caller gets result code 1 and the
		// screen closes.
		if (Areas == null) {
			Intent in = new Intent();
			setResult(1, in);
			finish();
		} else {

			try {
				areasVo = new ArrayList<AreasVo>();
				jsonArray = new JSONArray(Areas);
				// 获取存储的JSONObject数组，获取区县信息
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					if (requestedProvince.equals(jsonObject.getString("id"))) {
						provincecode = jsonObject.getString("id");
						province = jsonObject.getString("text");
						jsonArray = jsonObject.getJSONArray("cities");
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonOb5Son = (JSONObject) jsonArray
									.opt(j);
							if (requestedCity.equals(jsonOb5Son.getString("id"))) {
								citycode = jsonOb5Son.getString("id");
								city = jsonOb5Son.getString("text");
								 jsonArray = jsonOb5Son.getJSONArray("discount");
								 for(int t=0;t<jsonArray.length();t++){
									 JSONObject  jsonOb5Sonj=(JSONObject) jsonArray.opt(t);
									 AreasVo wtv = new AreasVo(
												jsonOb5Sonj.getString("id"),
												jsonOb5Sonj.getString("text"));
										areasVo.add(wtv);
									    
							
								 }	
							}
							
						}
					}
				}
				// The adapter reads areasVo live, so it is attached only once the list is
				// complete. The first click goes to DistrictChoice.
				ma = new MyAdapter();
				lv.setAdapter(ma);
				lv.setOnItemClickListener(new DistrictChoice());
			} catch (JSONException e) {
				e.printStackTrace();
				setResult(1, new Intent());
				finish();
			}

		}
	}

	/*
	 * 获取所有区县信息 字符串
	 */
	private String getAreas(Context contexet) {
		// Returns the tree stored under key "areas", or null if it was never saved, which
		// AreaMessage treats as a failure.
		SharedPreferences preferences = contexet.getSharedPreferences(
				"InformationStorage", Context.MODE_PRIVATE);
		String areas = preferences.getString("areas", null);
		return areas;
	}

	private void finId() {
		lv = (ListView) findViewById(R.id.datalist_listview);
		datalist_center = (TextView) findViewById(R.id.topbar_centre);
		datalist_center.setText("请选择地区");
		datalist_left = (ImageView) findViewById(R.id.topbar_left);
		datalist_left.setOnClickListener(new backUp());
	}

	 /**
	  * Second level: records the clicked district, rebuilds areasVo from that entry's "range"
	  * array and hands later clicks to RangeChoice. The row position is used as the jsonArray
	  * index, so clicking row 2 reads jsonArray entry 2.
	  */
	 private class DistrictChoice implements OnItemClickListener {
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					final long arg3) {
				districtcode = areasVo.get(position).getId();
				district = areasVo.get(position).getText();
				try {
					areasVo = new ArrayList<AreasVo>();
					// Runs exactly once, with i equal to position.
					for (int i = position; i < position + 1; i++) {
						JSONObject parentObject = (JSONObject) jsonArray.opt(i);
						// From here on jsonArray points at the range array, so RangeChoice's rows
						// match it by index.
						jsonArray = parentObject.getJSONArray("range");
						for (int j = 0; j < jsonArray.length(); j++) {

							JSONObject jsonOb5Son = (JSONObject) jsonArray.opt(j);
							String id = jsonOb5Son.getString("id");
							String text = jsonOb5Son.getString("text");
							AreasVo wtv = new AreasVo(id, text);
							areasVo.add(wtv);

						}
					}
					// A fresh adapter is made and the re-attach is queued through the handler, so
					// the list refreshes after this click callback returns.
					synchronized (AreaAct.this) {
						ma = new MyAdapter();
						Message msg = Message.obtain();
						msg.what = UPDATE_TEXT;
						handler.sendMessage(msg);
					}
					// This line is reached only if every range entry parsed. On a JSON error the
					// screen instead finishes with result code 1.
					lv.setOnItemClickListener(new RangeChoice());

				} catch (JSONException e) {
					e.printStackTrace();
					setResult(1, new Intent());
					finish();
				}
			}
		}
	 
	/**
	 * Final level: the clicked range completes the selection. All eight extras, names and codes
	 * for province, city, district and range, go back with RESULT_OK.
	 */
	private class RangeChoice implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				final long arg3) {

			rangecode = areasVo.get(position).getId();
			range = areasVo.get(position).getText();

			Intent in = new Intent();
			in.putExtra("province", province);
			in.putExtra("city", city);
			in.putExtra("district", district);
			in.putExtra("range", range);
			in.putExtra("provincecode", provincecode);
			in.putExtra("citycode", citycode);
			in.putExtra("districtcode", districtcode);
			in.putExtra("rangecode", rangecode);
			setResult(Activity.RESULT_OK, in);
			finish();

		}
	}

	/**
	 * Rows come from areasVo at call time. getItem and getItemId give no data, so the click
	 * handlers read areasVo by position instead.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return areasVo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Inflates a new radio-style row on every call without reusing convertView, and shows only
		 * the entry's text.
		 */
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(AreaAct.this,
					R.layout.myadapter_listview_radio, null);
			TextView datalist_textview = (TextView) view
					.findViewById(R.id.datalist_textview);
			datalist_textview.setText(areasVo.get(position).getText());

			return view;
		}
	}

	/**
	 * Closing with the top-bar back arrow sets no result, so the caller receives RESULT_CANCELED.
	 */
	private class backUp implements OnClickListener {
		@Override
		public void onClick(View v) {
			AreaAct.this.finish();
		}
	}
}
