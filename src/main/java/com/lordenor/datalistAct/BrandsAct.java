/*
 * Shows a list of brands read from a JSON array kept in SharedPreferences, and returns the user's
 * pick to the calling activity. onCreate reads the mode flag y from the launching intent.
 * MultiselectWorkerType then wires the top bar, parses the stored array into BrandsVo items and
 * hands them to MyAdapter. When y is 0, each row is plain text and a tap returns that item's text
 * and code. When y is 1, each row is a checkbox, and its toggles build a comma-separated code
 * string in brands, counted by j. If nothing is stored, the activity finishes at once with result
 * code 1.
 */
package com.lordenor.datalistAct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.dataListvo.BrandsVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandsAct extends Activity {

	private ListView lv;

	private MyAdapter ma;

	private TextView datalist_center, datalist_right;

	private ImageView datalist_left;

	/**
	 * Count of boxes now checked in multi-select mode. It decides whether a newly checked code
	 * starts the brands string or is appended after a comma.
	 */
	private int j = 0;

	private List<BrandsVo> brandsVo = null;

	/**
	 * brands holds the chosen code, or in multi-select mode the comma-separated codes in the order
	 * they were checked.
	 */
	private String brands, name;

	/**
	 * Mode flag. At 1, rows become checkboxes and the top bar gets a confirm label. Any other
	 * value shows text rows, and only 0 also enables tap-to-return.
	 */
	private int y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SystemBar.initSystemBar(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalist_activity);

		// y must be read before MultiselectWorkerType, because finId, the adapter and the click
		// wiring all branch on it. A missing extra gives 0, which means single choice.
		y = getIntent().getIntExtra("y", 0);
		MultiselectWorkerType(this);
	}

	/**
	 * finId runs first so that lv exists before the adapter is attached. A null string finishes
	 * with result code 1. Otherwise each element becomes a BrandsVo from its "text" and "code"
	 * fields. A missing field throws JSONException, which is only printed; control then skips
	 * setAdapter, so the list stays empty.
	 */
	public void MultiselectWorkerType(Context context) {
		finId();
		String Brands = getBrands(context);

		if (Brands == null) {
			Intent in = new Intent();
			setResult(1, in);
			finish();
		} else {

			try {
				brandsVo = new ArrayList<BrandsVo>();

				JSONArray jsonArray = new JSONArray(Brands);

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

					BrandsVo wtv = new BrandsVo(jsonObject.getString("text"),
							jsonObject.getString("code"));
					brandsVo.add(wtv);
				}

				ma = new MyAdapter();
				lv.setAdapter(ma);

				// Tap-to-return is wired only in single-choice mode. In multi-select mode,
				// selection goes through each row's checkbox listener instead.
				if (y == 0) {
					lv.setOnItemClickListener(new Choice());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the "brands" key is absent from the "InformationStorage" preferences, and
	 * the caller treats that as nothing to show.
	 */
	private String getBrands(Context contexet) {

		SharedPreferences preferences = contexet.getSharedPreferences(
				"InformationStorage", Context.MODE_PRIVATE);

		String brands = preferences.getString("brands", null);

		return brands;
	}

	/**
	 * Sets the title and the back arrow. The confirm label and its listener are added only in
	 * multi-select mode.
	 */
	private void finId() {

		lv = (ListView) findViewById(R.id.datalist_listview);
		datalist_center = (TextView) findViewById(R.id.topbar_centre);
		datalist_center.setText("品牌");
		datalist_left = (ImageView) findViewById(R.id.topbar_left);
		datalist_left.setOnClickListener(new backUp());

		datalist_right = (TextView) findViewById(R.id.topbar_right);
		if (y == 1) {
			datalist_right.setText("确定");
			datalist_right.setOnClickListener(new Ensure());
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return brandsVo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view;

			// A new row is inflated on every call, and in checkbox mode a new listener is
			// attached, bound to this position's code.
			if (y == 1) {
				view = View.inflate(BrandsAct.this,
						R.layout.myadapter_listview, null);

				CheckBox datalist_textview = (CheckBox) view
						.findViewById(R.id.datalist_checkbox);

				datalist_textview.setText(brandsVo.get(position).getText());

				datalist_textview
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								// The first checked box (j below 1) starts brands with its code;
								// later ones append ",code". Checking codes 10 and then 20 leaves
								// j at 2 and brands at "10,20".
								if (isChecked) {

									if (j < 1) {
										j = j + 1;
										brands = brandsVo.get(position)
												.getCode();
									} else {
										j = j + 1;
										brands = brands
												+ ","
												+ brandsVo.get(position)
														.getCode();
									}
									Toast.makeText(getApplicationContext(), brands, Toast.LENGTH_SHORT)
									.show();
									
								} else {

									// j is decremented first. If it reaches 0, the code is
									// replaced by the empty string, so "10" becomes "". Both
									// remaining branches hand brands and the code to
									// WorkerTypeAct.removeItem and store what it returns.
									j = j - 1;
									if (j == 0) {
										brands = brands.replace(brandsVo
												.get(position).getCode(), "");
									} else if (position == 0 && j > 0) {
										brands = WorkerTypeAct.removeItem(brands,
												brandsVo.get(position).getCode());

									} else if (position > 0 && j > 0) {
										brands = WorkerTypeAct.removeItem(brands,
												brandsVo.get(position).getCode());
									}
									
									Toast.makeText(getApplicationContext(), brands, Toast.LENGTH_SHORT)
									.show();
								}
							}
						});
			} else {
				view = View.inflate(BrandsAct.this,
						R.layout.myadapter_listview_radio, null);
				TextView datalist_textview = (TextView) view
						.findViewById(R.id.datalist_textview);
				datalist_textview.setText(brandsVo.get(position).getText());
			}

			return view;
		}
	}

	// 单选逻辑
	private class Choice implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Returns the tapped item's code and display text under the extras "code" and "name"
			// with RESULT_OK, then closes.
			brands = brandsVo.get(position).getCode();
			name = brandsVo.get(position).getText();

			Intent in = new Intent();
			in.putExtra("name", name);
			in.putExtra("code", brands);
			BrandsAct.this.setResult(RESULT_OK, in);
			finish();

		}

	}

	private class Ensure implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	private class backUp implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Closes without calling setResult, so the caller receives whatever result was last
			// set, or RESULT_CANCELED if none was set.
			finish();

		}

	}
}
