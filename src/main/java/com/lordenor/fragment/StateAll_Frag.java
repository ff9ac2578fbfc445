/*
 * Workbench fragment that shows the logged-in username, a list of financial statements and four
 * summary counters. onCreateView inflates the layout and binds views, then starts two independent
 * GET requests with the session cookies. One response is flattened from nested arrays into the
 * static stateVo list, and a Handler message then sets a new MyAdapter on the ListView. The other
 * fills four counter TextViews. MyAdapter reads stateVo directly and starts a new group header
 * whenever a row's group name differs from the previous row's.
 */
package com.lordenor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.UserMessage.User_Msg_Act;
import com.lordenor.bean.StatementsVo;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：工作台所有的财务报表
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class StateAll_Frag extends Fragment {
	private Activity activity;
	private ImageView logo;
	private TextView username;
	private View view;
	private ListView statements_listview;
	// Static, so it is shared by every instance of this fragment; each successful list fetch
	// replaces it with a new list, which MyAdapter reads on every call.
	private static List<StatementsVo> stateVo = null;
	private MyAdapter mer;
	private ProgressDialog progressdialog;
	private TextView acount;
	private TextView dcount;
	private TextView mcount;
	private TextView rcount;
	// Counter strings from the server; they stay null until a response with status "true" arrives.
	private String Acount;
	private String Dcount;
	private String Mcount;
	private String Rcount;
	/**
	 * 更新UI的标记
	 */
	protected static final int UPDATE_TEXT = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// Inflated without a parent, so the root layout's own layout params are not applied.
		view = inflater.inflate(R.layout.statements_activity, null);
		finId();
		action();
		// The two requests run concurrently and may finish in either order; neither depends on the
		// other.
		statementsAllByAsyncHttpClientGet(activity);
		adminByAsyncHttpClientGet(activity);
		return view;
	}

	/**
	 * 动作监听
	 */
	private void action() {
		username.setText(LoginListAct.username);
		logo.setOnClickListener(new clickLogo());

	}

	/**
	 * 获取统计数值
	 * 
	 * @param context
	 */
	private void adminByAsyncHttpClientGet(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + "/" + "sysbusinessinfo";
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String result = new String(arg2);
					Log.i("adminByAsyncHttpClientGet=====", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// "info" is read before status is checked, so a response without it
						// throws, is swallowed by the catch below, and shows no toast.
						JSONObject info = jsonObject.getJSONObject("info");
						// This endpoint signals success with the string "true".
						if (status.equals("true")) {
							Acount = info.getString("acount");
							Dcount = info.getString("dcount");
							Mcount = info.getString("mcount");
							Rcount = info.getString("rcount");

						} else {
							Toast.makeText(activity, "获取数据出错",
									Toast.LENGTH_SHORT).show();
						}
						// Called on both branches, so a failed status still rewrites the counters
						// with their previous values, which are null on first load.
						setView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(activity, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 将获取到的值展示到界面上去
	 */
	private void setView() {
		// The views are looked up again on every call instead of being cached in finId.
		acount = (TextView) view.findViewById(R.id.admin_acount);
		dcount = (TextView) view.findViewById(R.id.admin_dcount);
		mcount = (TextView) view.findViewById(R.id.admin_mcount);
		rcount = (TextView) view.findViewById(R.id.admin_rcount);
		acount.setText(Acount);
		dcount.setText(Dcount);
		mcount.setText(Mcount);
		rcount.setText(Rcount);
	}

	/**
	 * Id
	 */
	private void finId() {
		statements_listview = (ListView) view
				.findViewById(R.id.statements_listview);
		logo = (ImageView) view.findViewById(R.id.workbenchfragment_logo);
		username = (TextView) view.findViewById(R.id.workbench_username);
	}

	/**
	 * 当用户点击logo时执行
	 */
	private class clickLogo implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(activity, User_Msg_Act.class);
			// Request code 1; onActivityResult only forwards to super, so nothing is refreshed
			// when User_Msg_Act returns.
			startActivityForResult(in, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
	}

	/**
	 * AsyncHttpClient get请求
	 * 
	 * @param context
	 **/
	private void statementsAllByAsyncHttpClientGet(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.operationindex;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...", context
						.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				try {
					String result = new String(arg2);
					// Expected shape is {"list":[[row,...],[row,...]]}; the inner arrays are
					// concatenated in order, e.g. [[a,b],[c]] yields stateVo [a,b,c].
					JSONObject jsonObject2 = new JSONObject(result);
					JSONArray jsonArray2 = jsonObject2
							.getJSONArray("list");
					// The new list is published before parsing, so a failure partway leaves a
					// partial list in stateVo without an adapter being set.
					stateVo = new ArrayList<StatementsVo>();
					for (int j = 0; j < jsonArray2.length(); j++) {
						JSONArray jsonArray = jsonObject2.getJSONArray(
								"list").getJSONArray(j);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjectSon = (JSONObject) jsonArray
									.opt(i);
							// Every row needs all eight keys; one missing key throws and stops the
							// parse for all remaining rows.
							StatementsVo svo = new StatementsVo(
									jsonObjectSon.getString("groupname"),
									jsonObjectSon.getString("no"),
									jsonObjectSon.getString("name"),
									jsonObjectSon.getString("text"),
									jsonObjectSon.getString("sum"),
									jsonObjectSon.getString("year"),
									jsonObjectSon.getString("month"),
									jsonObjectSon.getString("week"));
							stateVo.add(svo);
						}
					}
					synchronized (context) {
						mer = new MyAdapter();
						// 发送消息,通知主线程更新列表
						Message msg = Message.obtain();
						msg.what = UPDATE_TEXT;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any parse error is only printed to standard output, so the user sees an
					// empty list with no message.
					System.out.println("服务器异常");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed request closes the dialog and shows no message, unlike the counter
				// request.
				progressdialog.dismiss();
			}
		});
	}

	/**
	 * 在handler中更新主线程ListView
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_TEXT:
				statements_listview.setAdapter(mer);
				break;
			}
		}
	};

	/**
	 * 列表适配器
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes straight from the static list, so replacing stateVo changes what any
			// existing adapter reports.
			return stateVo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("null")
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The first row always opens a group, so it always gets the header layout.
			if (position == 0) {
				StatementsVo jsonAreas = stateVo.get(position);
				view = View
						.inflate(activity, R.layout.groupname_activity, null);
				TextView tv_groupname = (TextView) view
						.findViewById(R.id.statements_groupname);
				tv_groupname.setText(jsonAreas.getGroupname());
				TextView tv_text = (TextView) view
						.findViewById(R.id.statements_text2);
				tv_text.setText(jsonAreas.getText());
				TextView tv_name = (TextView) view
						.findViewById(R.id.statements_name2);
				tv_name.setText(jsonAreas.getName());
				TextView tv_sum = (TextView) view
						.findViewById(R.id.statements_sum2);
				tv_sum.setText("总额:" + jsonAreas.getSum());
				TextView tv_year = (TextView) view
						.findViewById(R.id.statements_year2);
				tv_year.setText("年:" + jsonAreas.getYear());
				TextView tv_month = (TextView) view
						.findViewById(R.id.statements_month2);
				tv_month.setText("月:" + jsonAreas.getMonth());
				TextView tv_week = (TextView) view
						.findViewById(R.id.statements_week2);
				tv_week.setText("周:" + jsonAreas.getWeek());

			} else {
				StatementsVo jsonAreas = stateVo.get(position);
				view = View.inflate(activity, R.layout.statements_main, null);
				TextView tv_text = (TextView) view
						.findViewById(R.id.statements_text);
				tv_text.setText(jsonAreas.getText());
				TextView tv_name = (TextView) view
						.findViewById(R.id.statements_name);
				tv_name.setText(jsonAreas.getName());
				TextView tv_sum = (TextView) view
						.findViewById(R.id.statements_sum);
				tv_sum.setText("总额:" + jsonAreas.getSum());
				TextView tv_year = (TextView) view
						.findViewById(R.id.statements_year);
				tv_year.setText("年:" + jsonAreas.getYear());
				TextView tv_month = (TextView) view
						.findViewById(R.id.statements_month);
				tv_month.setText("月:" + jsonAreas.getMonth());
				TextView tv_week = (TextView) view
						.findViewById(R.id.statements_week);
				tv_week.setText("周:" + jsonAreas.getWeek());
			}

			// Rows after the first choose their layout by comparing group names with the previous
			// row, e.g. groups [A,A,B] render as header, plain, header.
			if (position > 0) {
				StatementsVo jsonAreas = stateVo.get(position);
				StatementsVo jsonAreas2 = stateVo.get(position - 1);
				if (!jsonAreas.getGroupname().equals(jsonAreas2.getGroupname())) {
					view = View.inflate(activity, R.layout.groupname_activity,
							null);
					TextView tv_groupname = (TextView) view
							.findViewById(R.id.statements_groupname);
					tv_groupname.setText(jsonAreas.getGroupname());
					TextView tv_text = (TextView) view
							.findViewById(R.id.statements_text2);
					tv_text.setText(jsonAreas.getText());
					TextView tv_name = (TextView) view
							.findViewById(R.id.statements_name2);
					tv_name.setText(jsonAreas.getName());
					TextView tv_sum = (TextView) view
							.findViewById(R.id.statements_sum2);
					tv_sum.setText("总额:" + jsonAreas.getSum());
					TextView tv_year = (TextView) view
							.findViewById(R.id.statements_year2);
					tv_year.setText("年:" + jsonAreas.getYear());
					TextView tv_month = (TextView) view
							.findViewById(R.id.statements_month2);
					tv_month.setText("月:" + jsonAreas.getMonth());
					TextView tv_week = (TextView) view
							.findViewById(R.id.statements_week2);
					tv_week.setText("周:" + jsonAreas.getWeek());
				} else {
					view = View.inflate(activity, R.layout.statements_main,
							null);
					TextView tv_text = (TextView) view
							.findViewById(R.id.statements_text);
					tv_text.setText(jsonAreas.getText());
					TextView tv_name = (TextView) view
							.findViewById(R.id.statements_name);
					tv_name.setText(jsonAreas.getName());
					TextView tv_sum = (TextView) view
							.findViewById(R.id.statements_sum);
					tv_sum.setText("总额:" + jsonAreas.getSum());
					TextView tv_year = (TextView) view
							.findViewById(R.id.statements_year);
					tv_year.setText("年:" + jsonAreas.getYear());
					TextView tv_month = (TextView) view
							.findViewById(R.id.statements_month);
					tv_month.setText("月:" + jsonAreas.getMonth());
					TextView tv_week = (TextView) view
							.findViewById(R.id.statements_week);
					tv_week.setText("周:" + jsonAreas.getWeek());
				}
			}
			return view;
		}
	}
}
