/*
 * Shows the entries stored as a JSON array under "specialcitys" in the "InformationStorage"
 * preferences, and returns the chosen one to the caller. onCreate sets the layout and calls
 * MultiselectWorkerType. That method calls finId to wire the top bar, parses the stored JSON into
 * specialcitysVo, then attaches MyAdapter. With y at 0, rows are plain text and a tap on one
 * returns its "name" and "code" through Choice. With y at 1, rows are checkboxes: the checkbox
 * listener keeps j as a tick count and builds a comma-joined code string in specialcitys.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.dataListvo.SpecialcitysVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialcitysAct extends Activity {
	private ListView lv;
	private TextView datalist_center;
	private ImageView datalist_left;
	private TextView datalist_right;
	private MyAdapter ma;
	/**
	 * Filled by MultiselectWorkerType before the adapter is attached; the adapter and Choice index
	 * it by list position.
	 */
	public List<SpecialcitysVo> specialcitysVo = null;
	/**
	 * 0 gives single-choice text rows with a tap listener; 1 gives checkbox rows and a confirm
	 * button.
	 */
	public int y;
	/**
	 * Number of currently ticked checkboxes; while it is 0, the next tick replaces specialcitys
	 * instead of appending to it.
	 */
	public int j = 0;
	public String specialcitys;
	public String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, or Android throws when the
		// feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除窗口头部标题
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalist_activity);
		MultiselectWorkerType(this);
	}

	public void MultiselectWorkerType(final Context context) {
		// Runs first so lv and the back button exist even when the activity finishes straight away
		// below.
		finId();
		String Specialcitys = getSpecialcitys(context);
		// With nothing stored, the activity finishes with result code 1 rather than RESULT_OK
		// (-1), so the caller can tell the two outcomes apart.
		if (Specialcitys == null) {
			Intent in = new Intent();
			this.setResult(1, in);
			this.finish();
		} else {
			try {
				specialcitysVo = new ArrayList<SpecialcitysVo>();
				// Each element must be an object with "name" and "code". Bad JSON or a missing key
				// throws before the adapter is set, so the list stays blank.
				JSONArray jsonArray = new JSONArray(Specialcitys);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					SpecialcitysVo wtv = new SpecialcitysVo(
							jsonObject.getString("name"),
							jsonObject.getString("code"));
					specialcitysVo.add(wtv);
				}
				ma = new MyAdapter();
				lv.setAdapter(ma);
				// Only single-choice mode closes on a row tap; checkbox mode stays open while
				// items are ticked.
				if(y==0){
				lv.setOnItemClickListener(new Choice());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static String getSpecialcitys(final Context contexet) {
		SharedPreferences sp = contexet.getSharedPreferences(
				"InformationStorage", Context.MODE_PRIVATE);
		// The null default is what the null check in MultiselectWorkerType relies on.
		String specialcitys = sp.getString("specialcitys", null);
		return specialcitys;
	}

	private void finId() {
		lv = (ListView) findViewById(R.id.datalist_listview);
		datalist_center = (TextView) findViewById(R.id.topbar_centre);
		datalist_center.setText("城运商");
		datalist_left = (ImageView) findViewById(R.id.topbar_left);
		datalist_left.setOnClickListener(new backUp());
		datalist_right = (TextView) findViewById(R.id.topbar_right);
		if(y==1){
			datalist_right.setText("确定");
			datalist_right.setOnClickListener(new Ensure());
		}
	}

	private class backUp implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SpecialcitysAct.this.finish();
		}
	}

	private class Ensure implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return specialcitysVo.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// A fresh row is inflated on every call and convertView is not reused.
			if (y == 1) {
				view = View.inflate(SpecialcitysAct.this,
						R.layout.myadapter_listview, null);
				CheckBox datalist_textview = (CheckBox) view
						.findViewById(R.id.datalist_checkbox);
				datalist_textview.setText(specialcitysVo.get(position).getName());
				datalist_textview
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									// The first tick replaces the string and later ticks append to
									// it. For example, ticking codes 11 and then 12 gives "11",
									// then "11,12".
									if (j < 1) {
										j++;
										specialcitys = specialcitysVo.get(position).getCode();
									} else {
										j++;
										specialcitys = specialcitys
												+ ","
												+ specialcitysVo.get(position).getCode();
									}
									Toast.makeText(getApplicationContext(),specialcitys, Toast.LENGTH_SHORT).show();
								} else {
									// The count drops before removal. For example, unticking 12 in
									// "11,12" leaves j at 1, so the code strips "12," (not found)
									// and then ",12", leaving "11". Once j is 0, only the bare
									// code is stripped, so "11" becomes "".
									j--;
									if (j == 0) {
										String work1 = specialcitys.replace(specialcitysVo.get(position).getCode(), "");
										specialcitys = work1;
									} else if (position == 0&& j > 0) {
										String work1 = specialcitys.replace(specialcitysVo.get(position).getCode()+ ",", "");
										String work3 = work1.replace(","+ specialcitysVo.get(position).getCode(),"");
										specialcitys = work3;
									} else if (position > 0 && j > 0) {
										String work1 = specialcitys.replace(specialcitysVo.get(position).getCode()+ ",", "");
										String work3 = work1.replace(","+ specialcitysVo.get(position).getCode(),"");
										specialcitys = work3;
									}
									Toast.makeText(getApplicationContext(),specialcitys, Toast.LENGTH_SHORT).show();
								}
							}
						});
			} else {
				view = View.inflate(SpecialcitysAct.this,R.layout.myadapter_listview_radio, null);
				TextView datalist_textview = (TextView) view.findViewById(R.id.datalist_textview);
				datalist_textview.setText(specialcitysVo.get(position).getName());
			}
			return view;
		}
	}

	private class Choice implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped row's code and name go back as the "code" and "name" extras with
			// RESULT_OK.
			specialcitys = specialcitysVo.get(position).getCode();
			name = specialcitysVo.get(position).getName();
			Intent in = new Intent();
			in.putExtra("name", name);
			in.putExtra("code", specialcitys);
			SpecialcitysAct.this.setResult(RESULT_OK, in);
			SpecialcitysAct.this.finish();
		}

	}

}
