/*
 * Presents categories parsed from a JSON array kept in SharedPreferences under "categorys", and
 * returns the user's choice to the launching activity. MultiselectWorkerType sets up the top bar,
 * turns each element's "code", "parent", "parentname" and "text" into a CategorysVo, and binds
 * them to MyAdapter, which shows the text. While y is 0, tapping a row returns its text and code
 * with RESULT_OK. When y is 1, checkboxes accumulate a comma-separated list of codes in categorys,
 * with j counting the checked rows. Missing stored data ends the activity with result code 1.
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
import com.lordenor.dataListvo.CategorysVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorysAct extends Activity {

	private ListView lv;

	private MyAdapter ma;

	private TextView datalist_center, datalist_right;

	private ImageView datalist_left;

	/**
	 * Tracks how many checkboxes are checked. It decides between starting the categorys string and
	 * appending ",code" to it.
	 */
	public int j = 0;

	private List<CategorysVo> categorysVo = null;

	/**
	 * categorys holds the chosen code, or the comma-joined checked codes in checkbox mode.
	 */
	private String categorys, name;

	/**
	 * Not assigned in this class, so it keeps the int default 0: text rows with tap-to-return.
	 * Only 1 switches to checkbox rows and the confirm label.
	 */
	public int y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SystemBar.initSystemBar(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalist_activity);

		MultiselectWorkerType(this);

	}

	/**
	 * finId runs first so that lv and the top bar exist before use. All four fields are read with
	 * getString, so an element missing any of them throws JSONException. That exception is
	 * printed, and setAdapter is skipped, leaving the list empty.
	 */
	public void MultiselectWorkerType(Context context) {
		finId();
		String Categorys = getCategorys(context);

		if (Categorys == null) {
			Intent in = new Intent();
			setResult(1, in);
			finish();
		} else {
			try {
				categorysVo = new ArrayList<CategorysVo>();

				JSONArray jsonArray = new JSONArray(Categorys);

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

					// Argument order follows the CategorysVo constructor: code, parent,
					// parentname, text. Only text and code are used on this screen.
					CategorysVo wtv = new CategorysVo(jsonObject
							.getString("code"), jsonObject
							.getString("parent"), jsonObject
							.getString("parentname"), jsonObject
							.getString("text"));
					categorysVo.add(wtv);
				}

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

	/**
	 * Returns null when no "categorys" entry exists in "InformationStorage", and the caller then
	 * ends with result code 1.
	 */
	public String getCategorys(Context contexet) {

		SharedPreferences preferences = contexet.getSharedPreferences(
				"InformationStorage", Context.MODE_PRIVATE);

		String categorys = preferences.getString("categorys", null);

		return categorys;
	}

	/**
	 * The back arrow always closes. The confirm label is shown only for y equal to 1.
	 */
	private void finId() {

		lv = (ListView) findViewById(R.id.datalist_listview);
		datalist_center = (TextView) findViewById(R.id.topbar_centre);
		datalist_center.setText("类别");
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
			return categorysVo.size();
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
			
			// Checkbox mode inflates a new row on every call, with a listener holding this row's
			// position.
			if (y == 1) {
				view = View.inflate(CategorysAct.this,
						R.layout.myadapter_listview, null);

				CheckBox datalist_textview = (CheckBox) view
						.findViewById(R.id.datalist_checkbox);

				datalist_textview.setText(categorysVo.get(position).getText());

				datalist_textview
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								// Checking the first box (j below 1) sets categorys to its code;
								// later boxes append ",code". Checking 5 and then 7 yields "5,7"
								// with j at 2.
								if (isChecked) {

									if (j < 1) {
										j++;
										categorys = categorysVo.get(position)
												.getCode();
									} else {
										j++;
										categorys = categorys
												+ ","
												+ categorysVo.get(position)
														.getCode();
									}
									
									Toast.makeText(getApplicationContext(),
											categorys, Toast.LENGTH_SHORT)
											.show();

								} else {

									// j is decremented before the tests, so reaching 0 means no
									// boxes remain checked. In that case the code is replaced with
									// the empty string, so "5" becomes "".
									j--;
									if (j == 0) {
										categorys = categorys.replace(
												categorysVo.get(position)
														.getCode(), "");
									} else if (position == 0 && j > 0) {
										// Removing "code," handles a code followed by a comma, and
										// removing ",code" handles one at the end. From "5,7,9",
										// unchecking 9 leaves "5,7"; unchecking 5 leaves "7,9".
										categorys = categorys
												.replace(categorysVo
														.get(position).getCode()
														+ ",", "");
										categorys = categorys
												.replace(
														","
																+ categorysVo.get(
																		position)
																		.getCode(),
														"");

									} else if (position > 0 && j > 0) {
										categorys = categorys
												.replace(categorysVo
														.get(position).getCode()
														+ ",", "");
										categorys = categorys
												.replace(
														","
																+ categorysVo.get(
																		position)
																		.getCode(),
														"");
									}

									
									Toast.makeText(getApplicationContext(),
											categorys, Toast.LENGTH_SHORT)
											.show();
								}
							}
						});

			} else {
				view = View.inflate(CategorysAct.this,
						R.layout.myadapter_listview_radio, null);
				TextView datalist_textview = (TextView) view
						.findViewById(R.id.datalist_textview);
				datalist_textview.setText(categorysVo.get(position).getText());
			}

			return view;
		}
	}

	// 单选逻辑
	private class Choice implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Returns the tapped category's code and text as "code" and "name" with RESULT_OK,
			// then closes the screen.
			categorys = categorysVo.get(position).getCode();
			name = categorysVo.get(position).getText();

			Intent in = new Intent();
			in.putExtra("name", name);
			in.putExtra("code", categorys);
			CategorysAct.this.setResult(RESULT_OK, in);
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

			// Closes without setting a result, so the caller sees RESULT_CANCELED unless a result
			// was set earlier.
			finish();

		}

	}
}
