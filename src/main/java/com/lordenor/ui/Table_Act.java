/*
 * Fetches a report list from the server and shows each report's name in a ListView. A tap opens
 * that report in Browser_Act. onCreate wires the views and then has getWeb_Url issue one GET. On
 * success, the response fills urlList and, in the same order, the title maps the adapter shows.
 * Itemclik later reads urlList by list position, so the two lists must stay index-aligned. A
 * status other than "true" shows the server's message in a dialog instead.
 */
package com.lordenor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.Browser_Act;
import com.calmedor.R;
import com.dk.animation.Constant;
import com.dk.animation.SwitchAnimationUtil;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class Table_Act extends BaseAct {
	private ImageView left;// 左
	private TextView centre;// 中
	private ListView listView;// 主页ListView显示
	/**
	 * Rows for SimpleAdapter, one map per report holding only a "title" key; rebuilt on each
	 * successful response.
	 */
	private List<Map<String, String>> list;
	Dialog dialog;// 消息
	private Context context;
	/**
	 * Starts empty and is replaced as a whole in onSuccess; no adapter is set until then, so no
	 * row can be tapped before the response arrives.
	 */
	private List<biaoUrl> urlList = new ArrayList<biaoUrl>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_act);
		Constant.mType = SwitchAnimationUtil.AnimationType.SCALE;
		new SwitchAnimationUtil().startAnimation(getWindow().getDecorView(),
				Constant.mType);
		finId();
		context = this;
		// Must come after context is set on the line above, because getWeb_Url reads preferences
		// and builds its dialog through it.
		getWeb_Url();
		listView.setOnItemClickListener(new Itemclik());
	}

	/**
	 * 获取web_url
	 * 
	 */
	private void getWeb_Url() {
		SharedPreferences sharedPreferences_config = context
				.getSharedPreferences("Login", Context.MODE_PRIVATE);
		// The saved password, or an empty string if none is stored, becomes the last path segment
		// of the request URL after "/getmanagereport-".
		String pwd = sharedPreferences_config.getString("password", "");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + "/getmanagereport-" + pwd;
		getCookies cookie = new getCookies();
		// Uses the cookie store returned by getCookies for this client's request.
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String data = new String(responseBody);
				JSONObject object = JSONObject.parseObject(data);
				Log.v("=====getWeb_Url", data);
				// The flag is compared as the text "true"; any other value takes the dialog branch
				// below.
				if (object.getString("status").equals("true")) {
					JSONArray array = object.getJSONArray("reportlist");
					// fastjson fills one biaoUrl per array element from its url and reportname
					// fields; the array is turned back into text because parseArray takes a
					// string.
					urlList = JSONArray.parseArray(array.toString(),
							biaoUrl.class);
					list = new ArrayList<Map<String, String>>();
					// Row i takes urlList.get(i).reportname, which keeps adapter positions equal
					// to urlList indexes for Itemclik.
					for (int i = 0; i < urlList.size(); i++) {

						Map<String, String> map1 = new ArrayMap<String, String>();
						map1.put("title", urlList.get(i).reportname);
						list.add(map1);
					}

					listView.setAdapter(new SimpleAdapter(context, list,
							R.layout.list_item2, new String[] { "title" },
							new int[] { R.id.tv_title })); // 将数据链接到适配器上
				} else if (!isFinishing()) {// 已关闭的界面不再弹框
					dialog = new AlertDialog.Builder(context).setTitle("提示")
							.setMessage(object.getString("message"))
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network and HTTP errors only show a toast; the list stays empty and nothing
				// retries.
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 初始化对象
	 */
	private void finId() {
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		listView = (ListView) findViewById(R.id.listview);
		centre.setText("报表统计");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * listView点击 进入详情
	 * 
	 */
	private class Itemclik implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, Browser_Act.class);
			// The report's url is appended to baseURL alone, without baseLink; for example, a url
			// of "/r/1" becomes baseURL + "/r/1".
			intent.putExtra("url", ApiClient_url.baseURL
					+ urlList.get(position).url);
			// Browser_Act receives the report name under the key "conter".
			intent.putExtra("conter",urlList.get(position).reportname);
			startActivity(intent);
		}
	}

	/**
	 * 封装
	 * 
	 */
	private static class biaoUrl implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url;
		public String reportname;

		public biaoUrl() {
		}
	}
}
