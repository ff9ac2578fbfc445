/*
 * Shows the logged-in user's vouchers in a pull-to-refresh list. When the screen is created it
 * binds its views and fetches the vouchers with a GET request keyed by LoginListAct.usercode,
 * showing a progress dialog meanwhile. A true status makes fastjson turn the "info" array into
 * Cash_order objects, and a new adapter is attached to the list. The adapter reads that list
 * directly and styles each row by whether the voucher is unused. Pulling to refresh only hides the
 * indicator.
 */
package com.lordenor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.bean.Cash_order;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Cash_Act extends BaseAct implements SwipeRefreshLayout.OnRefreshListener{
	ListView listView;
	SwipeRefreshLayout swipeRefreshLayout;
	private Context context;
	private ProgressDialog progressDialog;
	TextView topbar_centre;
	private cashAdapter adapter;
	ImageView topbar_left;
	/**
	 * Filled only by a successful response; the adapter is created afterwards, so getCount never
	 * runs before this list exists.
	 */
	private List<Cash_order> lisCash_orders;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycash_list_act);
		context = this;
		
		findID();
		// The request is asynchronous, so the title and listeners below are set before any
		// response arrives.
		getMycashList();
		topbar_centre.setText("代金券");
		topbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Action();
	}
	
	/**
	 * 找到控件ID
	 */
	private void findID() {
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swip);
		listView = (ListView)findViewById(R.id.listView);
		topbar_left = (ImageView)findViewById(R.id.topbar_left);
		topbar_centre = (TextView)findViewById(R.id.topbar_centre);
	}
	
	private void Action() {
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}
	
	/**
	 * 获取代金券列表
	 */
	private void getMycashList() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The user code is read from a static field of the login screen and added to the path
		// after "/getmyvoucher-".
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get+"/getmyvoucher-"+LoginListAct.usercode;
		Log.v("=====url", url);
		getCookies cookies = new getCookies();
		client.setCookieStore(cookies.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				progressDialog = new ProgressDialog(context, "加载中...", getResources().getColor(R.color.BackgroundColor));
				progressDialog.show();
			};
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The dialog is dismissed inside this branch, so only a 200 response closes it
				// here.
				if (arg0 == 200) {
					progressDialog.dismiss();
					String parseStr = new String(arg2);
					Log.v("===", parseStr);
					JSONObject jsonObject = JSONObject.parseObject(parseStr);
					if (jsonObject.getString("status").equals("true")) {
						lisCash_orders = new ArrayList<Cash_order>();
						JSONArray jsonArray = jsonObject.getJSONArray("info");
						// The empty list made above is replaced at once by the parsed one.
						lisCash_orders = JSONArray.parseArray(jsonArray.toString(), Cash_order.class);
						// A new adapter is attached on each successful load instead of notifying
						// an existing one.
						adapter = new cashAdapter();
						listView.setAdapter(adapter);
					} else {
						Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				progressDialog.dismiss();
				Toast.makeText(context, "数据失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private class cashAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lisCash_orders.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Cash_order cash_order = lisCash_orders.get(position);
			ViewHodler hodler;
			// Inflates a row only when no recycled view is given and caches its child views in the
			// tag, so rows that are reused skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.mycash_item, null);
				hodler = new ViewHodler();
				hodler.image_line = (ImageView) convertView.findViewById(R.id.image_line);
				hodler.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				hodler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				hodler.tv_lastTime = (TextView) convertView.findViewById(R.id.tv_lastTime);
				hodler.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				hodler.tv_Time = (TextView) convertView.findViewById(R.id.tv_Time);
				hodler.tv_No = (TextView) convertView.findViewById(R.id.tv_No);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			// Only the exact status "未使用" gets the green style and the remaining-days text; any
			// other status is drawn in gray and shown as it is.
			if (cash_order.vstatus.equals("未使用")) {
				hodler.image_line.setImageResource(R.drawable.cash_green);
				hodler.tv_price.setTextColor(getResources().getColor(R.color.BackgroundColor));
				hodler.tv_lastTime.setText("有效期还有"+cash_order.edays+"天");
				hodler.tv_lastTime.setTextColor(getResources().getColor(R.color.BackgroundColor));
			} else {
				hodler.image_line.setImageResource(R.drawable.cash_gray);
				hodler.tv_price.setTextColor(getResources().getColor(R.color.gray));
				hodler.tv_lastTime.setText(cash_order.vstatus);
				hodler.tv_lastTime.setTextColor(getResources().getColor(R.color.gray));
			}
			
			hodler.tv_price.setText("￥ "+cash_order.vomoney);
			hodler.tv_title.setText(cash_order.voname);
			// tv_content is set again below, so it ends up showing Title.
			hodler.tv_content.setText(cash_order.vomoney);
			hodler.tv_Time.setText("有效期至："+cash_order.effenddate);
			hodler.tv_content.setText(cash_order.Title);			
			hodler.tv_No.setText("代金券编号:"+cash_order.vono);
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so that getView can reuse them through the row's tag.
	 */
	class ViewHodler {
		ImageView image_line;
		TextView tv_price, tv_title, tv_content, tv_lastTime, tv_Time;
		TextView tv_No;
	}


	@Override
	public void onRefresh() {
		// Stops the spinner at once; no new request is made, so the list keeps its first data.
		swipeRefreshLayout.setRefreshing(false);
	}

}
