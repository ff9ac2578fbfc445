/*
 * Lists the service types stored as a JSON array under "servicetype" in the "InformationStorage"
 * preferences and returns the choice to the caller. With intent extra y at 0, tapping a row
 * returns that row's name and code at once through Choice. With y at 1, rows show checkboxes.
 * Their listener keeps name and servicetype as comma separated strings and counts checked rows in
 * j. The top bar button (Ensure) then returns both strings. When nothing is stored, the activity
 * finishes with result code 1.
 */
package com.lordenor.datalistAct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.dataListvo.ServicetypeVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicetypeAct extends Activity {
	private ListView lv;
	MyAdapter ma;
	private ImageView datalist_left;
	private TextView datalist_center, datalist_right;
	private List<ServicetypeVo> servicetypeVo = null;
	// 1 = multiple selection with checkboxes, 0 = single selection
	private int y;
	private String name, servicetype;
	// number of currently checked items
	private int j = 0;
	private boolean[] checkedItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalist_activity);
		Intent i = getIntent();

		// Defaults to 0, single selection, when the caller sets no "y" extra.
		y = i.getIntExtra("y", 0);

		this.MultiselectWorkerType(this);

	}

	public void MultiselectWorkerType(Context context) {
		finId();
		String Servicetype = getServicetype(context);

		if (Servicetype == null) {
			Intent in = new Intent();
			ServicetypeAct.this.setResult(1, in);
			ServicetypeAct.this.finish();
		} else {
			try {
				servicetypeVo = new ArrayList<ServicetypeVo>();
				JSONArray jsonArray = new JSONArray(Servicetype);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					// Each element must carry "name", "text" and "code" strings; otherwise
					// getString throws, and the catch leaves the list without an adapter.
					ServicetypeVo wtv = new ServicetypeVo(jsonObject.getString("name"),
							jsonObject.getString("text"), jsonObject.getString("code"));

					servicetypeVo.add(wtv);
				}
				// One flag per row, all false at first, and it must exist before the adapter is
				// set, because getView reads it.
				checkedItems = new boolean[servicetypeVo.size()];
				ma = new MyAdapter();
				lv.setAdapter(ma);
				if (y == 0) {
					lv.setOnItemClickListener(new Choice());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String getServicetype(Context contexet) {
		SharedPreferences sp = contexet.getSharedPreferences("InformationStorage", MODE_PRIVATE);
		String servicetype = sp.getString("servicetype", null);

		return servicetype;
	}

	private void finId() {
		lv = (ListView) this.findViewById(R.id.datalist_listview);
		datalist_center = (TextView) this.findViewById(R.id.topbar_centre);
		datalist_center.setText("服务大类");

		datalist_left = (ImageView) this.findViewById(R.id.topbar_left);

		datalist_left.setOnClickListener(new backUp());

		datalist_right = (TextView) this.findViewById(R.id.topbar_right);
		// y is already set here because onCreate reads it before calling MultiselectWorkerType.
		if (y == 1) {
			datalist_right.setText("确定");
			datalist_right.setOnClickListener(new Ensure());
		}

	}

	private class Ensure implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			// If no box was ever checked, name and servicetype are still null, so both extras are
			// null.
			in.putExtra("name", name);
			in.putExtra("code", servicetype);
			ServicetypeAct.this.setResult(RESULT_OK, in);

			ServicetypeAct.this.finish();
		}

	}

	private class backUp implements OnClickListener {

		@Override
		public void onClick(View v) {
			ServicetypeAct.this.finish();
		}

	}

	private class Choice implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			name = servicetypeVo.get(position).getName();
			servicetype = servicetypeVo.get(position).getCode();
			Intent in = new Intent();
			in.putExtra("code", servicetype);

			in.putExtra("name", name);
			ServicetypeAct.this.setResult(RESULT_OK, in);

			ServicetypeAct.this.finish();

		}

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return servicetypeVo.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (y == 1) {

				view = View.inflate(ServicetypeAct.this, R.layout.myadapter_listview, null);

				CheckBox datalist_textview = (CheckBox) view.findViewById(R.id.datalist_checkbox);

				datalist_textview.setText(servicetypeVo.get(position).getName());
				// Set before the listener is attached, so restoring the stored state on the fresh
				// row does not change j or the strings.
				datalist_textview.setChecked(checkedItems[position]);
				// keeps name and servicetype as comma separated lists of the checked items
				datalist_textview.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Stored so that a row redrawn after scrolling shows the same state.
						checkedItems[position] = isChecked;
						if (isChecked) {
							// The first checked item starts the strings, and later ones append
							// with a comma. For example, checking "A" then "B" gives name "A,B",
							// its codes likewise, and j of 2.
							if (j < 1) {
								j++;
								name = servicetypeVo.get(position).getName();
								servicetype = servicetypeVo.get(position).getCode();

							} else {
								j++;
								name = name + "," + servicetypeVo.get(position).getName();

								servicetype = servicetype + "," + servicetypeVo.get(position).getCode();
							}
						} else {
							// When j reaches zero, String.replace removes every occurrence of the
							// item's text, so "A" becomes "".
							j--;
							if (j == 0) {
								String names = name.replace(servicetypeVo.get(position).getName(), "");
								String servicetypes = servicetype.replace(servicetypeVo.get(position).getCode(), "");
								name = names;
								servicetype = servicetypes;
							} else if (position == 0 && j > 0) {
								name = WorkerTypeAct.removeItem(name, servicetypeVo.get(position).getName());

								servicetype = WorkerTypeAct.removeItem(servicetype, servicetypeVo.get(position).getCode());
							} else if (position > 0 && j > 0) {
								name = WorkerTypeAct.removeItem(name, servicetypeVo.get(position).getName());
								servicetype = WorkerTypeAct.removeItem(servicetype, servicetypeVo.get(position).getCode());
							}
						}
					}
				});
			} else {

				// Single selection rows show only the name; taps are handled by Choice on the
				// ListView.
				view = View.inflate(ServicetypeAct.this, R.layout.myadapter_listview_radio, null);

				TextView datalist_textview = (TextView) view.findViewById(R.id.datalist_textview);

				datalist_textview.setText(servicetypeVo.get(position).getName());
			}
			return view;

		}

	}

}
