/*
 * Shows a two-level picker built from the JSON array stored under "pricingparam" in the
 * "InformationStorage" preferences. The first level lists the categories whose "parent" matches
 * the intent's "parent" extra. Tapping one shows its parameters. The field layer switches
 * MyAdapter between the two lists, and the list's click listener changes from Choice to Choice2
 * after the first tap. Choice2 returns the category text with the parameter name in brackets, the
 * category code and the parameter pid, then finishes. When nothing is stored, the activity
 * finishes at once with result code 1.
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
import com.lordenor.dataListvo.PricingparamTextVo;
import com.lordenor.dataListvo.paramVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PricingparamTextAct extends Activity {
	private ListView lv;
	MyAdapter ma;
	private ImageView datalist_left;
	private TextView datalist_center, datalist_right;
	private List<PricingparamTextVo> pricingparamVo = null;
	private List<paramVo> ParamVo = null;
	private JSONArray jsonArray;
	/**
	 * Checked in finId and MultiselectWorkerType: at 1 the right top bar button gets Ensure, and
	 * at 0 the list gets Choice.
	 */
	public int y;
	private String name, names, pid, parent, categorys;
	// 0 = category list, otherwise the parameter list of the chosen category
	public int layer;

	public int j = 0;
	protected static final int UPDATE_TEXT = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * adapter built in Choice is attached there when UPDATE_TEXT is handled.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalist_activity);
		Intent i = getIntent();
		parent = i.getStringExtra("parent");

		this.MultiselectWorkerType(this);

	}

	public void MultiselectWorkerType(Context context) {
		// Must run first, because lv has to be found before setAdapter and before the listener is
		// set below.
		finId();
		String pricingparam = getCategorys(context);
		if (pricingparam == null) {
			Intent in = new Intent();
			PricingparamTextAct.this.setResult(1, in);
			PricingparamTextAct.this.finish();
		} else {
			try {
				pricingparamVo = new ArrayList<PricingparamTextVo>();
				jsonArray = new JSONArray(pricingparam);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					// Only entries whose "parent" string equals the extra are kept; a missing
					// extra makes equals(null) false everywhere, leaving the list empty. A missing
					// "parent" key makes getString throw, and the catch below then leaves the list
					// without an adapter.
					if (jsonObject.getString("parent").equals(parent)) {
						// fastjson maps the entry's fields, including its nested param list, onto
						// a PricingparamTextVo.
						PricingparamTextVo ptv = com.alibaba.fastjson.JSONObject.parseObject(
								jsonObject.toString(), PricingparamTextVo.class);

						pricingparamVo.add(ptv);
					}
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

	public String getCategorys(Context contexet) {
		SharedPreferences sp = contexet.getSharedPreferences("InformationStorage", MODE_PRIVATE);
		// Null when the key was never written, which sends MultiselectWorkerType down the finish
		// path.
		String pricingparam = sp.getString("pricingparam", null);

		return pricingparam;
	}

	private void finId() {
		lv = (ListView) this.findViewById(R.id.datalist_listview);
		datalist_center = (TextView) this.findViewById(R.id.topbar_centre);
		datalist_center.setText("类别");

		datalist_left = (ImageView) this.findViewById(R.id.topbar_left);

		datalist_left.setOnClickListener(new backUp());

		datalist_right = (TextView) this.findViewById(R.id.topbar_right);
		if (y == 1) {
			datalist_right.setText("确定");
			datalist_right.setOnClickListener(new Ensure());
		}

	}

	private class Ensure implements OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}

	private class backUp implements OnClickListener {

		@Override
		public void onClick(View v) {
			PricingparamTextAct.this.finish();
		}

	}

	private class Choice implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Keeps the tapped category's text and code for Choice2, which joins them with the
			// chosen parameter.
			names = pricingparamVo.get(position).text;
			categorys = pricingparamVo.get(position).code;
			int p = pricingparamVo.get(position).param.size();
			// Must rise before the new adapter is drawn, since getCount and getView read layer to
			// pick which list to show.
			layer++;
			ParamVo = new ArrayList<paramVo>();
			// Copies each param entry of the tapped category, field by field, into a paramVo in
			// ParamVo.
			for (int j = 0; j < p; j++) {
				paramVo pvo = new paramVo(pricingparamVo.get(position).param.get(j).sid,
						pricingparamVo.get(position).param.get(j).tcode,
						pricingparamVo.get(position).param.get(j).pricingname,
						pricingparamVo.get(position).param.get(j).pname,
						pricingparamVo.get(position).param.get(j).tname,
						pricingparamVo.get(position).param.get(j).scode,
						pricingparamVo.get(position).param.get(j).pid,
						pricingparamVo.get(position).param.get(j).tid,
						pricingparamVo.get(position).param.get(j).pcode,
						pricingparamVo.get(position).param.get(j).sname,
						pricingparamVo.get(position).param.get(j).pricemode);
				ParamVo.add(pvo);
			}
			// setAdapter is not called here; the handler runs it when it processes the posted
			// message.
			synchronized (PricingparamTextAct.this) {
				ma = new MyAdapter();
				Message msg = Message.obtain();
				msg.what = UPDATE_TEXT;
				handler.sendMessage(msg);
			}
			// Later taps go to Choice2, which indexes ParamVo with the same positions the adapter
			// now shows.
			lv.setOnItemClickListener(new Choice2());
		}
	}

	private class Choice2 implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			name = ParamVo.get(position).getPname();

			// For example, category text "A" and parameter name "B" give "A(B)".
			String Name = names + "(" + name + ")";
			pid = ParamVo.get(position).getPid();
			Intent in = new Intent();

			in.putExtra("name", Name);

			in.putExtra("code", categorys);
			in.putExtra("pid", pid);
			PricingparamTextAct.this.setResult(RESULT_OK, in);

			PricingparamTextAct.this.finish();

		}

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads layer on each call, so the count follows whichever list is active.
			return layer == 0 ? pricingparamVo.size() : ParamVo.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated for every position; convertView is not reused.
			View view = View.inflate(PricingparamTextAct.this, R.layout.myadapter_listview_radio, null);

			TextView datalist_textview = (TextView) view.findViewById(R.id.datalist_textview);

			if (layer == 0) {
				datalist_textview.setText(pricingparamVo.get(position).text);
			} else {
				String pnname = ParamVo.get(position).getPname();
				datalist_textview.setText(pnname);
			}
			return view;

		}

	}

}
