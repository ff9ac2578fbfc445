/*
 * Loads price records from the server twenty at a time into a pull-to-refresh list, and opens the
 * detail screen when a row is tapped. onCreate binds views, builds the adapter and listeners, then
 * requests page 1. Each response is parsed into ListV rows: page 1 replaces the adapter's rows,
 * and later pages are appended. Scrolling to the bottom raises the page number and asks for the
 * next page, while pulling to refresh starts again from page 1. The page counter num, the server's
 * totalcount and the outer list_vs are shared by the network callback, the scroll listener and the
 * click handler.
 */
package com.lordenor.cityoperatorprice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calmedor.R;
import com.lordenor.cityoperatorprice.MyCityOperatorPriceList.ListV;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.ui.BaseAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CityOperatorPriceListAct extends BaseAct implements OnScrollListener, OnRefreshListener {
	/**
	 * Last page requested, starting at 1; it is raised before a request and lowered again when
	 * that request fails, so the next bottom scroll asks for the same page.
	 */
	private int num = 1;
	/**
	 * Rows from the most recent response only, not the whole list.
	 */
	public ArrayList<ListV> ListVs = new ArrayList<>();
	private MyAdapter ma;
	private ListView lv;
	/**
	 * Rows backing the adapter, held by the outer class so the click handler indexes the same list
	 * the adapter draws.
	 */
	private List<ListV> list_vs;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView left;
	private TextView centre;
	/**
	 * Value of the response's "totalcount"; the scroll listener compares the page number against
	 * it before fetching more.
	 */
	private int totalcount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		finId();
		action();
		// Runs after action(), so the adapter already exists when the response arrives.
		priceListByAsyncHttpClientGet(this,1);
	}
	private void finId() {
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		left = (ImageView)findViewById(R.id.topbar_left);
		centre = (TextView)findViewById(R.id.topbar_centre);
	}
	/**
	 * Each call builds a new adapter, whose constructor empties list_vs; onRefresh relies on this
	 * to drop old rows.
	 */
	private void action() {
		ma = new MyAdapter(this);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("城运商价格");
		swipeRefreshLayout.setOnRefreshListener(this);
		// 设置几个不同的颜色
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		lv.setAdapter(ma);
		lv.setOnItemClickListener(new click());
		lv.setOnScrollListener(this);
	}

	/**
	 * The URL ends in usercode, "-", page and "-20", so page 3 ends in "usercode-3-20". Cookies
	 * from getCookies go with the request. The num parameter is the page asked for and shadows the
	 * field of the same name.
	 */
	private void priceListByAsyncHttpClientGet(final Context context, final int num) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+ApiClient_url.costcitymaster+LoginListAct.usercode+"-"+num+"-20";
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] data) {
				// The refresh spinner is stopped before the status check or any parsing.
				handler.sendEmptyMessage(0);// 通知handler关闭刷新图标
				// Only code 200 is parsed; other success codes leave the list unchanged.
				if (status == 200) {
					String json = new String(data);
					Log.i("priceListByAsyncHttpClientGet =====", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// The status arrives as the text "true". Any other value toasts the
						// server's message and closes this screen.
						if (jsonObject.getString("status").equals("true")) {
							totalcount = jsonObject.getInt("totalcount");
							// fastjson maps each element of "list" onto a ListV by public field
							// name.
							ListVs = (ArrayList<ListV>) JSONArray.parseArray(jsonObject.getJSONArray("list").toString(), ListV.class);
							// Page 1 replaces the rows and later pages append, so after page 2 of
							// twenty rows the adapter shows forty.
							if (num == 1) {
								ma.setBean(ListVs);
							} else {
								ma.addBean(ListVs);
							}
							ma.notifyDataSetChanged();
						} else {
							String message = jsonObject.getString("message");
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure sets the field back to the page before the one asked
						// for, so the same page is requested again.
						CityOperatorPriceListAct.this.num = num - 1;
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				handler.sendEmptyMessage(0);
				// A network failure also rolls the page back and shows a toast.
				CityOperatorPriceListAct.this.num = num - 1;
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});	
	}
	@Override
	public void onRefresh() {
		// Resets paging, rebuilds the adapter (which empties the list), then requests page 1.
		num = 1;
		action();
		// The request is asynchronous, so the lock is held only while it is issued and not while
		// its response is handled.
		synchronized (this) {
			priceListByAsyncHttpClientGet(this,1);
		}
	}
	/**
	 * Any message, whatever its code, stops the refresh indicator; both network callbacks send 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			swipeRefreshLayout.setRefreshing(false);
		}
	};
	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		switch (state) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Fires only when scrolling stops with the last row visible; with 20 rows, that is
			// position 19 equal to count minus 1.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// The field keeps this increment even when no request follows.
				num++;
				if (num <= totalcount) {
					priceListByAsyncHttpClientGet(this,num);
				} else {
					Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Adapter drawing list_vs rows; it writes the outer field directly rather than holding its own
	 * list.
	 */
	private class MyAdapter extends BaseAdapter {
		ViewHolder mViewHolder;

		public MyAdapter(Context activity) {
			// 构造函数
			super();
			list_vs = new ArrayList<ListV>();
		}

		public void addBean(ArrayList<ListV> list) {
			list_vs.addAll(list);
		}

		/**
		 * Keeps the list it is passed rather than copying it, so list_vs and ListVs then refer to
		 * the same list.
		 */
		public void setBean(ArrayList<ListV> list) {
			list_vs = list;
		}

		@Override
		public int getCount() {
			return list_vs.size();// 有多少个条目就返回多少
		}

		@Override
		public Object getItem(int postion) {
			// Item and id lookups return constants; row clicks read list_vs directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			// 就是对应的条目
			ListV cov = list_vs.get(postion);
			// Inflates a row once and keeps its TextViews in the tag, so recycled rows skip the
			// lookups.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(CityOperatorPriceListAct.this, R.layout.cityoperatorprice_activity, null);
				mViewHolder.teamorganizename = (TextView) convertView.findViewById(R.id.cityoperatorprice_teamorganizename);
				mViewHolder.isnew = (TextView) convertView.findViewById(R.id.cityoperatorprice_isnew);
				mViewHolder.paraname = (TextView) convertView.findViewById(R.id.cityoperatorprice_paraname);
				mViewHolder.workername = (TextView) convertView.findViewById(R.id.cityoperatorprice_workername);
				mViewHolder.pricingname = (TextView) convertView.findViewById(R.id.cityoperatorprice_pricingname);
				mViewHolder.pricebystorey = (TextView) convertView.findViewById(R.id.cityoperatorprice_pricebystorey);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.teamorganizename.setText(cov.teamorganizename);
			// The label shows only when the field is exactly "true"; otherwise it is cleared, so a
			// recycled row does not keep a stale label.
			if(cov.isnew.equals("true")){
			mViewHolder.isnew.setText("最新");
			} else {
			mViewHolder.isnew.setText("");
			}
			mViewHolder.paraname.setText(cov.paraname);
			mViewHolder.workername.setText(cov.workername);
			mViewHolder.pricingname.setText(cov.pricingname);
			mViewHolder.pricebystorey.setText(cov.pricebystorey);
			return convertView;
		}

		private class ViewHolder {
			public TextView teamorganizename;
			public TextView isnew;
			public TextView paraname;
			public TextView workername;
			public TextView pricingname;
			public TextView pricebystorey;
		}
	}

	/**
	 * Passes the tapped row as the Serializable "item" extra, the key CityOperatorPriceAct reads,
	 * using the click position as the index into list_vs.
	 */
	public class click implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
			Intent in = new Intent(CityOperatorPriceListAct.this, CityOperatorPriceAct.class);
			ListV cov = list_vs.get(location);
			in.putExtra("item", cov);
			startActivityForResult(in, 0);
		}
	}

}
