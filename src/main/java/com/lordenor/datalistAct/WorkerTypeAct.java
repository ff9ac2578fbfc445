/*
 * Lists the work types stored as a JSON array under "workertype" in the "InformationStorage"
 * preferences, and returns the selection to the caller. The launching intent's "y" extra picks the
 * mode. With y at 0, a row tap returns one name and code through Choice. With y at 1, checkbox
 * rows build comma-joined name and work strings, which the confirm button returns through Ensure.
 * checkedItems holds each row's tick state, because rows are re-inflated whenever the list redraws
 * them.
 */
package com.lordenor.datalistAct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.dataListvo.WorkerTypeVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 工种
public class WorkerTypeAct extends Activity {
	private ListView lv;
	private TextView datalist_center;
	private ImageView datalist_left;
	private TextView datalist_right;
	private MyAdapter ma;
	public List<WorkerTypeVo> workertypeVo = null;
	public int y;
	public int j = 0;
	public String work;
	public String name;
	/**
	 * One flag per parsed entry, indexed by list position, so a rebuilt row shows its earlier tick
	 * state.
	 */
	private boolean[] checkedItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除窗口头部标题
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalist_activity);
		// A missing extra falls back to 0, the single-choice mode.
		y = this.getIntent().getIntExtra("y", 0);
		MultiselectWorkerType(this);
	}

	// 多选工种
	public void MultiselectWorkerType(final Context context) {
		finId();
		String workertype = getWorkertype(context);
		if (workertype == null) {
			Intent in = new Intent();
			this.setResult(1, in);
			this.finish();
		} else {
			try {
				workertypeVo = new ArrayList<WorkerTypeVo>();
				JSONArray jsonArray = new JSONArray(workertype);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					WorkerTypeVo wtv = new WorkerTypeVo(
							jsonObject.getString("name"),
							jsonObject.getString("code"));
					workertypeVo.add(wtv);
				}
				// Must be sized before the adapter is attached, because getView reads it for every
				// row.
				checkedItems = new boolean[workertypeVo.size()];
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

	public String getWorkertype(final Context contexet) {
		SharedPreferences sp = contexet.getSharedPreferences(
				"InformationStorage", Context.MODE_PRIVATE);
		String workertype = sp.getString("workertype", null);
		return workertype;
	}

	/** the comma separated list without the given item (the pickers' unticking) */
	static String removeItem(String list, String item) {
		// The -1 limit keeps empty segments, so positions in the list stay intact. List.remove
		// drops only the first element equal to item. For example, removeItem("3,5,7", "5") gives
		// "3,7", and removing "1" from "1,11" leaves "11".
		List<String> items = new ArrayList<String>(Arrays.asList(list.split(",", -1)));
		items.remove(item);
		return TextUtils.join(",", items);
	}

	private void finId() {
		lv = (ListView) findViewById(R.id.datalist_listview);
		datalist_center = (TextView) findViewById(R.id.topbar_centre);
		datalist_center.setText("工种");
		datalist_left = (ImageView) findViewById(R.id.topbar_left);
		datalist_left.setOnClickListener(new backUp());
		datalist_right = (TextView) findViewById(R.id.topbar_right);
		if (y == 1) {
			datalist_right.setText("确定");
			datalist_right.setOnClickListener(new Ensure());
		}
	}

	private class backUp implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			WorkerTypeAct.this.finish();
		}
	}

	private class Ensure implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Returns whatever name and work hold when confirmed: comma-joined values built by the
			// checkbox listener, or "" after every box has been unticked again.
			Intent in = new Intent();
			in.putExtra("name", name);
			in.putExtra("code", work);
			WorkerTypeAct.this.setResult(RESULT_OK, in);
			WorkerTypeAct.this.finish();
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return workertypeVo.size();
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
			if (y == 1) {
				view = View.inflate(WorkerTypeAct.this,
						R.layout.myadapter_listview, null);
				CheckBox datalist_textview = (CheckBox) view
						.findViewById(R.id.datalist_checkbox);
				datalist_textview.setText(workertypeVo.get(position).getName());
				// The state is restored before the listener is attached, so setting it here does
				// not fire the listener or change j.
				datalist_textview.setChecked(checkedItems[position]);
				datalist_textview
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Records the tick first, so a row rebuilt after scrolling shows
								// the same state.
								checkedItems[position] = isChecked;
								if (isChecked) {
									// For example, ticking the rows for codes 3 and then 5 gives
									// work "3" and then "3,5"; name builds up the same way.
									if (j < 1) {
										j++;
										name = workertypeVo.get(position).getName();
										work = workertypeVo.get(position).getCode();
									} else {
										j++;
										name = name+ ","+ workertypeVo.get(position).getName();
										work = work+ ","+ workertypeVo.get(position).getCode();
									}
								} else {
									// All three branches drop the row's name and code by exact
									// element match. For example, unticking 3 in "3,5" leaves "5",
									// and unticking the last one leaves "".
									j--;
									if (j == 0) {
										String name1 = removeItem(name, workertypeVo.get(position).getName());
										String work1 = removeItem(work, workertypeVo.get(position).getCode());
										name = name1;
										work = work1;
									} else if (position == 0&& j > 0) {
										String name1 = removeItem(name, workertypeVo.get(position).getName());
										name = name1;
										String work1 = removeItem(work, workertypeVo.get(position).getCode());
										work = work1;
									} else if (position > 0 && j > 0) {
										String name1 = removeItem(name, workertypeVo.get(position).getName());
										name = name1;
										String work1 = removeItem(work, workertypeVo.get(position).getCode());
										work = work1;
									}
								}
							}
						});
			} else {
				view = View.inflate(WorkerTypeAct.this,
						R.layout.myadapter_listview_radio, null);
				TextView datalist_textview = (TextView) view
						.findViewById(R.id.datalist_textview);
				datalist_textview.setText(workertypeVo.get(position).getName());
			}
			return view;
		}
	}

	private class Choice implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Single-choice mode sends back just the tapped row's code and name with RESULT_OK.
			work = workertypeVo.get(position).getCode();
			name = workertypeVo.get(position).getName();
			Intent in = new Intent();
			in.putExtra("name", name);
			in.putExtra("code", work);
			WorkerTypeAct.this.setResult(RESULT_OK, in);
			WorkerTypeAct.this.finish();
		}

	}
}
