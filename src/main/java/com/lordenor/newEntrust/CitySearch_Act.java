package com.lordenor.newEntrust;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.newEntrust.bean.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 选择城市：按城市名或拼音（全拼/首字母）查找。
 * type=choice 时返回 pi,pn,ci,cn；否则进入该城市的下单页面(TypeWork)，返回后 RESULT_OK 带 result。
 * 没有省市资源时 resultCode 为 1。
 */
public class CitySearch_Act extends Activity {
	private Context mContext;
	private ImageView left;
	private TextView centre, tv_noresult;
	private EditText sh;
	private ListView list_view, search_result;
	private String type;
	private ArrayList<City> list = new ArrayList<City>();
	private List<String> initials = new ArrayList<String>();
	private List<City> results = new ArrayList<City>();
	private ArrayAdapter<String> resultAdapter;
	private City chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		mContext = this;
		type = getIntent().getStringExtra("type");
		list = new Areas().getAreaMessage(getApplicationContext());
		if (list.isEmpty()) {
			// 没有省市资源
			setResult(1);
			finish();
			return;
		}
		Collections.sort(list, new Comparator<City>() {
			@Override
			public int compare(City lhs, City rhs) {
				return lhs.getPinyi().compareTo(rhs.getPinyi());
			}
		});
		for (City c : list) {
			initials.add(initial(c.getName()));
		}
		setContentView(R.layout.city_search);
		finId();
		action();
	}

	private void finId() {
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		sh = (EditText) findViewById(R.id.sh);
		list_view = (ListView) findViewById(R.id.list_view);
		search_result = (ListView) findViewById(R.id.search_result);
		tv_noresult = (TextView) findViewById(R.id.tv_noresult);
	}

	private void action() {
		centre.setText("选择城市");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<String> names = new ArrayList<String>();
		for (City c : list) {
			names.add(c.getName());
		}
		list_view.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_city, R.id.city, names));
		resultAdapter = new ArrayAdapter<String>(mContext, R.layout.item_city, R.id.city, new ArrayList<String>());
		search_result.setAdapter(resultAdapter);
		search_result.setVisibility(View.GONE);
		tv_noresult.setVisibility(View.GONE);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(list.get(position));
			}
		});
		search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(results.get(position));
			}
		});
		sh.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim().toLowerCase());
			}
		});
	}

	// 按城市名、全拼、首字母查找
	private void search(String key) {
		if (key.equals("")) {
			list_view.setVisibility(View.VISIBLE);
			search_result.setVisibility(View.GONE);
			tv_noresult.setVisibility(View.GONE);
			return;
		}
		results.clear();
		resultAdapter.clear();
		for (int i = 0; i < list.size(); i++) {
			City c = list.get(i);
			if (c.getName().contains(key) || c.getPinyi().startsWith(key) || initials.get(i).startsWith(key)) {
				results.add(c);
				resultAdapter.add(c.getName());
			}
		}
		resultAdapter.notifyDataSetChanged();
		list_view.setVisibility(View.GONE);
		search_result.setVisibility(results.size() > 0 ? View.VISIBLE : View.GONE);
		tv_noresult.setVisibility(results.size() > 0 ? View.GONE : View.VISIBLE);
	}

	// 城市名拼音首字母
	private String initial(String name) {
		StringBuilder sb = new StringBuilder();
		for (char ch : name.toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch);
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : Character.toLowerCase(ch));
		}
		return sb.toString();
	}

	private void choose(City c) {
		if ("choice".equals(type)) {
			Intent in = new Intent();
			in.putExtra("pi", c.pid);
			in.putExtra("pn", c.pname);
			in.putExtra("ci", c.id);
			in.putExtra("cn", c.name);
			setResult(RESULT_OK, in);
			finish();
		} else {
			// 进入所选城市的下单页面
			chosen = c;
			Intent intent = new Intent(mContext, TypeWork.class);
			intent.putExtra("cn", c.name);
			intent.putExtra("ci", c.id);
			intent.putExtra("pn", c.pname);
			intent.putExtra("pi", c.pid);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && chosen != null) {
			Intent in = new Intent();
			in.putExtra("result", chosen.name);
			setResult(RESULT_OK, in);
			finish();
		}
	}
}
