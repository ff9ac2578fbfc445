/*
 * Shows monthly dealer performance rows in pages of 20, fetched by GET. Page one loads at start
 * and on pull-to-refresh, and it replaces the rows. When scrolling stops on the last row, the next
 * page is requested while num is no more than performanceList.totalcount, and its rows are
 * appended. The latest parsed reply is kept in performanceList, and num tracks the current page;
 * rollbackPage steps num back when that page's request fails.
 */
package com.lordenor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.lordenor.bean.MyShopMonthlyPerformanceList;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 经销商月度业绩列表，每页20条
 */
public class ShopMonthlyPerforList_Act extends BaseAct implements
		AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView lv;
	private ImageView left;
	private TextView centre;
	private MyAdapter ma;
	/**
	 * The latest successfully parsed reply. Its totalcount bounds paging, and it stays null until
	 * the first success, so scrolling to the end before then only shows the "最后" toast.
	 */
	private MyShopMonthlyPerformanceList performanceList;
	/**
	 * Page number of the latest request: 1 after a refresh, raised on each scroll to the end.
	 */
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		centre.setText("经销商月度业绩");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ma = new MyAdapter();
		lv.setAdapter(ma);
		lv.setOnScrollListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		shopListByGet(this, 1);
	}

	/**
	 * The parameter num shadows the field, so the callbacks use the page this request asked for.
	 * For example, page 2 builds baseURL + "/api/get/totalbydealer-2-20".
	 */
	private void shopListByGet(final Context context, final int num) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.totalbydealer + "-" + num + "-" + 20;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// This screen has no progress dialog; only the pull-to-refresh spinner is stopped.
				swipeRefreshLayout.setRefreshing(false);
				if (statusCode == 200) {
					String json = new String(responseBody);
					Log.i("ShopMonthlyPerforList_Act", json);
					try {
						JSONObject jsonObject = JSONObject.parseObject(json);
						if (jsonObject.getString("status").equals("true")) {
							performanceList = JSONObject.parseObject(json,
									MyShopMonthlyPerformanceList.class);
							// Page one clears the old rows first, so a refresh never duplicates
							// them.
							if (num == 1) {
								ma.lists.clear();
							}
							// A reply whose list is null makes addAll throw; the catch below then
							// treats it as a failed page.
							ma.lists.addAll(performanceList.list);
							ma.notifyDataSetChanged();
						} else {
							Toast.makeText(context, jsonObject.getString("message"),
									Toast.LENGTH_SHORT).show();
							// Any status other than "true" shows the server message and closes the
							// screen.
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						rollbackPage(num);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				swipeRefreshLayout.setRefreshing(false);
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
				rollbackPage(num);
			}
		});
	}

	/**
	 * Moves num back one only when the failed page is above 1 and still current. For example, a
	 * failure for page 4 while num is 4 leaves num at 3, so the next scroll asks for page 4 again.
	 */
	private void rollbackPage(int page) {
		if (page > 1 && num == page) {
			num--;
		}
	}

	@Override
	public void onRefresh() {
		num = 1;
		shopListByGet(this, 1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// num rises before the check. With totalcount 3 and num at 3, num becomes 4, no
			// request is sent, and num stays at 4 until a refresh resets it.
			num++;
			if (performanceList != null && num <= performanceList.totalcount) {
				shopListByGet(this, num);
			} else {
				Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * The rows shown, in order: replaced on page one and appended for later pages by
		 * shopListByGet.
		 */
		ArrayList<MyShopMonthlyPerformanceList.ListV> lists = new ArrayList<MyShopMonthlyPerformanceList.ListV>();

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			MyShopMonthlyPerformanceList.ListV item = lists.get(position);
			if (convertView == null) {
				// Each row is inflated once and its child views are kept in a ViewHolder tag for
				// reuse.
				convertView = View.inflate(ShopMonthlyPerforList_Act.this,
						R.layout.shopmonthlyperformancelist_activity, null);
				h = new ViewHolder();
				h.yearmonth = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_yearmonth);
				h.dealer = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_dealer);
				h.dealercode = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_dealercode);
				h.totalqty = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_totalqty);
				h.totalnum = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_totalnum);
				h.totalprice = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_totalprice);
				h.okqty = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_okqty);
				h.oknum = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_oknum);
				h.okprice = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_okprice);
				h.acctotalqty = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_acctotalqty);
				h.acctotalnum = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_acctotalnum);
				h.acctotalprice = (TextView) convertView.findViewById(R.id.shopmonthlyperformance_acctotalprice);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			h.yearmonth.setText(item.yearmonth);
			h.dealer.setText(item.dealer);
			h.dealercode.setText(item.dealercode);
			h.totalqty.setText(item.totalqty);
			// Count and amount fields get the units 件 and 元 appended; the qty fields are shown as
			// received.
			h.totalnum.setText(item.totalnum + "件");
			h.totalprice.setText(item.totalprice + "元");
			h.okqty.setText(item.okqty);
			h.oknum.setText(item.oknum + "件");
			h.okprice.setText(item.okprice + "元");
			h.acctotalqty.setText(item.acctotalqty);
			h.acctotalnum.setText(item.acctotalnum + "件");
			h.acctotalprice.setText(item.acctotalprice + "元");
			return convertView;
		}

		class ViewHolder {
			TextView yearmonth, dealer, dealercode, totalqty, totalnum, totalprice,
					okqty, oknum, okprice, acctotalqty, acctotalnum, acctotalprice;
		}
	}
}
