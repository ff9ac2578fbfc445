/*
 * Searches delegation orders by the number the user types in. The button trims the input and, when
 * it is not empty, sends a GET for page 1 of 20 with that number as the only filter. A successful
 * reply is parsed into MyEntrustList; its entries go into lists, and texts gets one display line
 * per entry for the ArrayAdapter. Tapping a row opens ConfirmAndPay_Act with that entry's no and
 * paystatus.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.BaseTools;
import com.lordenor.cookies.getCookies;
import com.lordenor.entrust.MyEntrustList;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.newEntrust.ConfirmAndPay_Act;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 查询：按输入的单号查询委托单，点击结果进入详情
 */
public class SearchAct extends BaseAct {
	private Context mContext;
	private ImageView left;
	private TextView centre;
	private EditText search_text;
	private Button btnSearch;
	private ListView search_result;
	private TextView tv_noresult;
	private ProgressDialog progressdialog;
	/**
	 * lists and texts must stay the same length and order, because the click handler looks up
	 * lists by the row position shown from texts.
	 */
	private List<MyEntrustList.ListV> lists = new ArrayList<MyEntrustList.ListV>();
	private List<String> texts = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		mContext = this;
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		search_text = (EditText) findViewById(R.id.search_text);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		search_result = (ListView) findViewById(R.id.search_result);
		tv_noresult = (TextView) findViewById(R.id.tv_noresult);
		centre.setText("查询");
		tv_noresult.setVisibility(View.GONE);
		// The adapter wraps texts itself, so clearing and refilling texts and then calling
		// notifyDataSetChanged redraws the rows.
		adapter = new ArrayAdapter<String>(mContext, R.layout.text_item, texts);
		search_result.setAdapter(adapter);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input trims to empty and only shows the prompt.
				String text = search_text.getText().toString().trim();
				if (text.isEmpty()) {
					Toast.makeText(mContext, "请输入单号", Toast.LENGTH_SHORT).show();
				} else {
					searchByGet(text);
				}
			}
		});
		search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyEntrustList.ListV item = lists.get(position);
				Intent intent = new Intent(mContext, ConfirmAndPay_Act.class);
				intent.putExtra("no", item.no);
				intent.putExtra("paystatus", item.paystatus);
				startActivity(intent);
			}
		});
	}

	private void searchByGet(String text) {
		AsyncHttpClient client = new AsyncHttpClient();
		// 委托单查询条件：状态-商家-单号-开始日期-结束日期
		String endUrl = String.format("%s-%s-%s-%s-%s", "全部", "", text, "", "");
		// The filter string fills status, shop, number, start date and end date in that order.
		// Input "A1" gives 全部--A1--, so the URL ends with usercode-1-20-全部--A1--; only the first
		// 20 matches are ever fetched.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.entrustList
				+ LoginListAct.usercode + "-1-20-" + endUrl;
		Log.v("=====SearchAct url", url);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(mContext));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// A dialog still showing from an earlier search is closed before a new one is
				// made, so repeated taps never leave an earlier dialog on screen.
				if (progressdialog != null && progressdialog.isShowing()) {
					progressdialog.dismiss();
				}
				progressdialog = new ProgressDialog(mContext, "正在查询...",
						mContext.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				if (statusCode == 200) {
					String json = new String(responseBody);
					Log.i("=====SearchAct", json);
					try {
						JSONObject jsonObject = JSONObject.parseObject(json);
						if (jsonObject.getString("status").equals("true")) {
							MyEntrustList entrustlist = JSONObject.parseObject(json,
									MyEntrustList.class);
							lists.clear();
							texts.clear();
							// A null list counts as no results.
							if (entrustlist.list != null) {
								lists.addAll(entrustlist.list);
							}
							for (MyEntrustList.ListV item : lists) {
								texts.add("单号：" + item.no + "  " + item.typename
										+ "  预约：" + item.date);
							}
							adapter.notifyDataSetChanged();
							// The no-result text appears only when the reply parsed fine and held
							// zero entries.
							tv_noresult.setVisibility(lists.size() > 0 ? View.GONE : View.VISIBLE);
						} else {
							String message = jsonObject.getString("message");
							// Only this exact message, after trimming, goes to
							// BaseTools.Denlv_Jump; other messages are shown as a toast, and
							// earlier results stay on screen.
							if (message.trim().equals("用户登录信息已过期，请重新登录")) {
								BaseTools.Denlv_Jump(mContext, message);
							} else {
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Both lists are cleared together on a parse error, so old rows never stay
						// clickable against data that no longer matches.
						lists.clear();
						texts.clear();
						adapter.notifyDataSetChanged();
						Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On a network failure the previous results stay listed and clickable.
				progressdialog.dismiss();
				Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
