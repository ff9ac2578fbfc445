/*
 * Shows Dif_pricebean records in a pull-to-refresh list, requesting twenty per page over HTTP with
 * stored cookies and loading the next page when scrolling stops at the bottom. The field num is
 * the current page number, and it is shared by several paths: refresh and search results set it
 * back to 1, an idle scroll at the bottom raises it, and a failed later-page request lowers it
 * again. Tapping a row opens a detail screen for that row's no. Tapping a row's arrow fetches a
 * menu for that record, and the returned codes decide which of two popup entries appear; those
 * entries open screens using the no and sendinstallno saved from that row. A result from the
 * search screen replaces the rows and stores a URL suffix that every later page request carries.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.CodeBean;
import com.lordenor.bean.Dif_pricebean;
import com.lordenor.cookies.getCookies;
import com.lordenor.distributioninstallation.DistributionIns_Act;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Dif_PriceList_Act extends BaseAct implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * The activity itself, set in onCreate, used by the async callbacks for dialogs, toasts,
	 * cookies and intents.
	 */
	private Context context;
	/**
	 * Last parsed page or search result; after setBean the adapter holds this same list object, so
	 * a later addList appends into it.
	 */
	private List<Dif_pricebean> listdif_price = new ArrayList<Dif_pricebean>();
	/**
	 * Rows the adapter draws: replaced by setBean for page 1 and search results, grown by addList
	 * for later pages.
	 */
	private List<Dif_pricebean> listdif_adapter = new ArrayList<Dif_pricebean>();
	private PriceAdapter adapter;
	SwipeRefreshLayout swipeRefreshLayout;
	ListView listView;
	TextView topbar_centre;
	ImageView topbar_left;
	private ProgressDialog progressDialog;
	private TextView topbar_right;
	Intent intent;
	/**
	 * Taken from the last successful response; onScrollStateChanged compares the page number with
	 * it to decide whether to request more.
	 */
	private int totalcount;
	/**
	 * Null until the search screen returns; from then on it is added after "-" to every page URL,
	 * so refresh and paging keep the search.
	 */
	private String endUrl;
	PopupWindow popupWindow;
	/**
	 * no of the row whose arrow was tapped; onClick reads it when a popup entry is chosen.
	 */
	private String no;
	private List<CodeBean> list = new ArrayList<CodeBean>();
	/**
	 * sendinstallno of that same row; only the tv_pay entry sends it on.
	 */
	private String No;
	private TextView tv_menucfm, tv_pay;
	/**
	 * Menu codes from the most recent menu response.
	 */
	List<String> arry = new ArrayList<String>();
	private int num = 1;
	private View popView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycash_list_act);
		context = this;
		findID();
		// The adapter is only touched inside the response callback, which the handler runs on the
		// main thread after onCreate has finished and Action has created it.
		getPrice_Dif_List(num);
		topbar_centre.setText("差价单列表");
		topbar_right.setText("查询");
		topbar_right.setOnClickListener(this);
		topbar_left.setOnClickListener(this);
		Action();
	}

	private void findID() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		listView = (ListView) findViewById(R.id.listView);
		topbar_left = (ImageView) findViewById(R.id.topbar_left);
		topbar_centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_right = (TextView) findViewById(R.id.topbar_right);

	}

	private void Action() {
		// 设置刷新器
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the backing list directly because getItem returns null.
				String No = listdif_adapter.get(position).no;
				intent = new Intent(context, Dif_Pricedetail_Act.class);
				intent.putExtra("no", No);
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(this);
		adapter = new PriceAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Builds "...<usercode>-<page>-20"; for page 3 after a search this becomes
	 * "...<usercode>-3-20-<endUrl>".
	 */
	private void getPrice_Dif_List(final int num) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.Getpricediff
				+ LoginListAct.usercode + "-" + num + "-20";
		if (endUrl != null) {
			url = url + "-" + endUrl;
		}
		Log.v("=====url", url);
		getCookies cookies = new getCookies();
		client.setCookieStore(cookies.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog = new ProgressDialog(context, "加载中...",
						getResources().getColor(R.color.BackgroundColor));
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Stops the refresh spinner for any success status, before the JSON is checked.
				swipeRefreshLayout.setRefreshing(false);
				if (statusCode == 200) {
					progressDialog.dismiss();
					String result = new String(responseBody);
					Log.v("===onSuccess ", result);
					JSONObject object = JSONObject.parseObject(result);
					// The server reports success as the string "true" in its status field;
					// anything else shows its message.
					if (object.getString("status").equals("true")) {
						totalcount = object.getIntValue("totalcount");
						JSONArray array = object.getJSONArray("list");
						listdif_price = JSONArray.parseArray(array.toString(),
								Dif_pricebean.class);
						// Page 1 replaces the rows so a refresh does not duplicate them; later
						// pages are appended.
						if (num == 1) {
							adapter.setBean(listdif_price);
						} else {
							adapter.addList(listdif_price);
						}
						Log.v("======totalcount", totalcount + "");
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context, object.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressDialog.dismiss();
				swipeRefreshLayout.setRefreshing(false);
				// Undoes the scroll increment so the next bottom scroll asks for the same page
				// again, e.g. page 3 fails, num becomes 2, and the next scroll requests 3 again;
				// the equality check leaves num alone if it has already moved on.
				if (num > 1 && Dif_PriceList_Act.this.num == num) {
					Dif_PriceList_Act.this.num = num - 1;
				}
				Toast.makeText(context, "访问服务失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Draws listdif_adapter from the enclosing activity; the list is swapped or extended only
	 * through setBean and addList, followed by notifyDataSetChanged.
	 */
	private class PriceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdif_adapter == null ? 0 : listdif_adapter.size();

		}

		public void addList(List<Dif_pricebean> listdif_price) {
			listdif_adapter.addAll(listdif_price);
		}

		public void setBean(List<Dif_pricebean> listdif_price) {
			listdif_adapter = listdif_price;
		}

		/**
		 * Always null, and getItemId is always 0; click handlers index listdif_adapter themselves.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {

			ViewHodler hodler;
			final Dif_pricebean item = listdif_adapter.get(position);
			// Inflates a row and caches its views in a holder only the first time; recycled rows
			// get their holder back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.dif_price_activity, null);
				hodler = new ViewHodler();
				hodler.image_ensure = (ImageView) convertView
						.findViewById(R.id.image_ensure);
				hodler.weit_no = (TextView) convertView
						.findViewById(R.id.weit_no);
				hodler.dif_Price_no = (TextView) convertView
						.findViewById(R.id.dif_Price_no);
				hodler.commint_status = (TextView) convertView
						.findViewById(R.id.commint_status);
				hodler.pay_status = (TextView) convertView
						.findViewById(R.id.pay_status);
				hodler.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				hodler.dif_price = (TextView) convertView
						.findViewById(R.id.dif_price);
				hodler.dif_layout = (LinearLayout) convertView
						.findViewById(R.id.dif_layout);
				hodler.imagego_next = (ImageView) convertView
						.findViewById(R.id.go_next);
				convertView.setTag(hodler);

			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			// A paystatus of "0" shows the amount block and hides the image; any other value does
			// the reverse. Both branches set visibility so that recycled rows do not keep the
			// previous row's state.
			if (item.paystatus.equals("0")) {
				hodler.dif_layout.setVisibility(View.VISIBLE);
				hodler.image_ensure.setVisibility(View.INVISIBLE);
				hodler.dif_price.setText(item.paymoney);
				hodler.pay_status.setText("未支付");
			} else {
				hodler.dif_layout.setVisibility(View.GONE);
				hodler.image_ensure.setVisibility(View.VISIBLE);
				hodler.pay_status.setText("已支付");
			}
			hodler.weit_no.setText(item.sendinstallno);
			hodler.dif_Price_no.setText(item.no);
			hodler.commint_status.setText(item.status);
			hodler.tv_time.setText(item.date);

			// The listener is set again on every bind so that it captures this row's position and
			// not the position of the row the view last showed.
			hodler.imagego_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Saves both fields for onClick, which runs only after the menu request
					// succeeds and an entry is tapped.
					No = listdif_adapter.get(position).sendinstallno;
					no = listdif_adapter.get(position).no;
					getMenu(no, arg0);
				}
			});

			return convertView;
		}

		class ViewHodler {
			ImageView image_ensure;
			TextView weit_no;
			TextView dif_Price_no;
			TextView commint_status;
			TextView pay_status;
			TextView tv_time;
			TextView dif_price;
			LinearLayout dif_layout;
			ImageView imagego_next;

		}
	}

	/**
	 * Fetches the menu for record no and shows the popup anchored to the window of the tapped
	 * view.
	 */
	protected void getMenu(String no, View arg0) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + "/pricediffmenu-" + no;
		Log.v("=======menu url", url);
		getCookies cookies = new getCookies();
		client.setCookieStore(cookies.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Log.v("=====", result.toString());
				JSONObject object = JSONObject.parseObject(result);
				if (object.getString("status").equals("true")) {
					JSONArray array = object.getJSONArray("menu");
					list = JSONArray.parseArray(array.toString(),
							CodeBean.class);
					// Cleared before refilling so codes from a previously tapped record cannot
					// enable entries.
					arry.clear();
					for (int i = 0; i < list.size(); i++) {
						arry.add(list.get(i).code);
					}
					// The popup and its two entry views are built once and then reused for every
					// record; only their text, visibility and listeners are reset.
					if (popupWindow == null) {
						// 加载popupWindow的布局文件
						popView = getLayoutInflater().inflate(
								R.layout.menu_popwind, null);
						tv_menucfm = (TextView) popView
								.findViewById(R.id.tv_menucfm);
						tv_pay = (TextView) popView.findViewById(R.id.tv_pay);
						popupWindow = new PopupWindow(popView,
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						popupWindow.setAnimationStyle(R.style.popwind_style);
					}
					tv_menucfm.setText("业务详情");
					tv_pay.setText("作业详情");
					// Code "menudetail" controls the first entry and "menumaster" the second; if
					// neither code is present, the popup shows with no entries.
					if (arry.contains("menudetail")) {
						tv_menucfm.setVisibility(View.VISIBLE);
					} else {
						tv_menucfm.setVisibility(View.GONE);
					}
					if (arry.contains("menumaster")) {
						tv_pay.setVisibility(View.VISIBLE);
					} else {
						tv_pay.setVisibility(View.GONE);
					}
					tv_menucfm.setOnClickListener(Dif_PriceList_Act.this);
					tv_pay.setOnClickListener(Dif_PriceList_Act.this);
					popupWindow.setTouchable(true);
					popupWindow.setOutsideTouchable(true);
					// A background drawable is needed for PopupWindow to treat outside touches as
					// a dismiss.
					popupWindow
							.setBackgroundDrawable(new ColorDrawable());
					popupWindow.showAtLocation(arg0, Gravity.BOTTOM, 0, 20);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToatUtil.Toast_L("访问失败", context);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the search launch in onClick.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The search screen sends the rows as a serializable "bean" list and the filter as
			// "endurl"; num returns to 1 so the next bottom scroll asks for page 2 with the new
			// suffix.
			listdif_price = (List<Dif_pricebean>) data.getExtras()
					.getSerializable("bean");
			endUrl = data.getExtras().getString("endurl");
			num = 1;
			adapter.setBean(listdif_price);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging before refetching the first page; a successful response replaces the rows.
		num = 1;
		getPrice_Dif_List(1);
	}

	@Override
	public void onClick(View arg0) {
		// Handles the top bar buttons and the popup entries, which are registered in getMenu.
		switch (arg0.getId()) {
		case R.id.tv_menucfm:
			intent = new Intent(context, Dif_Pricedetail_Act.class);
			intent.putExtra("no", no);
			startActivity(intent);
			break;
		case R.id.tv_pay:
			intent = new Intent(context, DistributionIns_Act.class);
			intent.putExtra("no", no);
			intent.putExtra("sendinstallno", No);
			intent.putExtra("type", "type");
			startActivity(intent);
			break;
		case R.id.topbar_left:
			finish();
			break;

		case R.id.topbar_right:
			intent = new Intent(context, Diff_search_Act.class);
			// Opened for a result so that onActivityResult can load the search outcome.
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// 滚动到底部时加载下一页
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// num is raised before the check, e.g. with totalcount 3 and num 2, it becomes 3
				// and page 3 loads; the next bottom scroll makes it 4 and shows the toast without
				// a request.
				num++;
				if (num <= totalcount) {
					getPrice_Dif_List(num);
				} else {
					Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
				}							
			}
			break;
		default:
			break;
		}

	}
}
