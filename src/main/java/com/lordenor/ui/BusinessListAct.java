/*
 * Shows a pull-to-refresh list of business records, loaded 20 per page from the server with the
 * stored cookies. onCreate wires the views and adapter, then loads page 1; pulling down reloads
 * page 1, and stopping the scroll at the last row loads the next page while no other page is
 * loading. The records live in ListVs, which the adapter draws from and the row click handler
 * reads from. Tapping a row opens BusinessMsgAct with that record attached.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.dk.animation.Constant;
import com.dk.animation.SwitchAnimationUtil;
import com.lordenor.bean.BusinessListVo;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessListAct extends BaseAct implements AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {
	// 布局
	private ListView lv;
	private SwipeRefreshLayout swipeRefreshLayout;
	private MyAdapter ma;
	private ImageView left;
	private TextView centre;

	private List<BusinessListVo> businessList = new ArrayList<BusinessListVo>();
	/**
	 * Rows currently shown; the adapter replaces it on page 1 and appends to it on later pages.
	 */
	private List<BusinessListVo> ListVs;
	/**
	 * Last page loaded without error; it changes only in onSuccess, so a failed load leaves it
	 * unchanged and the next bottom scroll tries the same page again.
	 */
	private int num = 1;
	/**
	 * Taken from each successful response and compared with the next page number, so it acts as
	 * the last page number.
	 */
	private int totalcount;
	/**
	 * Set just before a paging request and cleared in onFinish, so bottom scrolls are ignored
	 * while a page is loading.
	 */
	private boolean loading;

	@Override
	public void onRefresh() {
		// The pull-down reload ignores the loading flag, so it can overlap a page request.
		num = 1;
		synchronized (this) {
			businessListByAsyncHttpClientGet(this, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		Constant.mType = SwitchAnimationUtil.AnimationType.SCALE;
		new SwitchAnimationUtil().startAnimation(getWindow().getDecorView(),
				Constant.mType);
		finId();
		action();
		businessListByAsyncHttpClientGet(this, 1);
	}

	private void businessListByAsyncHttpClientGet(Context context, int num) {

		AsyncHttpClient client = new AsyncHttpClient();
		// The page number and page size 20 follow the list path directly, e.g. page 2 gives
		// "...2-20".
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.citymasterbusinesslist
				+ num + "-20";

		getCookies cookie = new getCookies();
		// Requests give up after 10000 ms and end in onFailure, so the spinner and loading flag
		// can't stay set indefinitely.
		client.setTimeout(10000);
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (statusCode == 200) {
					String json = new String(responseBody);
					Log.i("", json);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {

							JSONArray jsonArray = jsonObject
									.getJSONArray("list");
							totalcount = jsonObject.getInt("totalcount");
							businessList = com.alibaba.fastjson.JSONArray.parseArray(
									jsonArray.toString(), BusinessListVo.class);
							// Page 1 replaces the rows, so a refresh drops earlier pages; any
							// later page is appended.
							if (num == 1) {
								ma.setBean(businessList);
							} else {
								ma.addBean(businessList);
							}
							ma.notifyDataSetChanged();
							// Records the page that actually loaded; this is what the next bottom
							// scroll adds 1 to.
							BusinessListAct.this.num = num;
						} else {

							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();
							BusinessListAct.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the loading flag and spinner are always reset
				// once the request ends.
				loading = false;
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	private void finId() {
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
	}

	private void action() {
		ma = new MyAdapter(this);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessListAct.this.finish();
			}
		});
		centre.setText("业务明细");
		swipeRefreshLayout.setOnRefreshListener(this);
		// 设置下拉刷新时颜色
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv.setAdapter(ma);
		lv.setOnItemClickListener(new click());
		lv.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当Listener停止滚动时判断该List逇最后一个item是否已完全显示
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// E.g. with 40 rows loaded and idle, the last visible position 39 equals the count 40
			// minus 1, so the next page is considered.
			if (!loading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// With num 2 and totalcount 3 page 3 is loaded; with num 3 only the "last" toast
				// is shown.
				if (num + 1 <= totalcount) {
					loading = true;
					businessListByAsyncHttpClientGet(this, num + 1);
				} else {
					Toast.makeText(getApplicationContext(), "最后",
							Toast.LENGTH_SHORT).show();
				}

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private class MyAdapter extends BaseAdapter {
		ViewHolder mViewHolder;

		public MyAdapter(Context activity) {
			// Writes the outer ListVs, so the list is empty and not null before the first response
			// arrives.
			ListVs = new ArrayList<BusinessListVo>();
		}

		public void setBean(List<BusinessListVo> list) {
			ListVs = list;
		}

		public void addBean(List<BusinessListVo> list) {
			// Appends into whichever list setBean last installed.
			ListVs.addAll(list);
		}

		@Override
		public int getCount() {
			return ListVs.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			BusinessListVo listV = ListVs.get(position);
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(BusinessListAct.this,
						R.layout.businesslist, null);
				mViewHolder.no = (TextView) convertView
						.findViewById(R.id.businesslist_no);
				mViewHolder.teamname = (TextView) convertView
						.findViewById(R.id.businesslist_teamname);
				mViewHolder.taskstatus = (TextView) convertView
						.findViewById(R.id.businesslist_taskstatus);
				mViewHolder.apprise = (TextView) convertView
						.findViewById(R.id.businesslist_apprise);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.no.setText("    单号:" + listV.no);
			mViewHolder.teamname.setText("安装队:" + listV.teamname);
			mViewHolder.taskstatus.setText("    状态:" + listV.taskstatus);

			if (listV.apprise.equals("-1")) {
				mViewHolder.apprise.setText("评价:未评价");
			} else {
				mViewHolder.apprise.setText("评价:" + listV.apprise);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView no;
			public TextView teamname;
			public TextView taskstatus;
			public TextView apprise;
		}
	}

	private class click implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent in = new Intent(BusinessListAct.this, BusinessMsgAct.class);
			// The record goes in as a Serializable extra under "item", the key BusinessMsgAct
			// reads back; the cast throws if the object isn't Serializable.
			in.putExtra("item", (Serializable) ListVs.get(position));
			startActivityForResult(in, 0);
		}
	}
}
