/*
 * Shows a paged list of monthly figures per installation team and loads each page over HTTP.
 * onCreate looks up the views, attaches the adapter and listeners, then requests page 1. Scrolling
 * to the last row while idle requests the next page, and pull-to-refresh goes back to page 1.
 * Every request increments a generation counter and keeps its own copy, so late replies from older
 * requests cannot change the list, page number, loading flag or spinner. Page 1 replaces the
 * adapter's rows and any later page is appended to them.
 */
package com.lordenor.operationIndex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class InstallationTeamList_Act extends Activity implements
		AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView lv;
	private MyAdapter ma;
	private ImageView left;
	private TextView centre;
	/**
	 * Page number of the most recent request, starting at 1; a failed request puts it back one
	 * page so the next scroll asks for the same page again.
	 */
	private int num = 1;
	private MyInstallationTeamList myInstallationTeamList;
	/**
	 * True while a request is in flight; it stops onScrollStateChanged from starting another page.
	 */
	private boolean loading = false;
	/**
	 * Incremented for each request; a callback acts only if its captured value still equals this
	 * field.
	 */
	private int generation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before content is set, so this runs
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		finId();
		// The adapter must exist before action(), because action() attaches it to the list.
		ma = new MyAdapter(this);
		action();
		installationTeamListByAsyncHttpClientGet(this, 1);
	}

	private void action() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InstallationTeamList_Act.this.finish();
			}
		});
		centre.setText("月业务(对安装队)");
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv.setAdapter(ma);
		lv.setOnScrollListener(this);
	}

	/**
	 * Puts the page number and a fixed page size of 20 at the end of the endpoint, so page 3 ends
	 * in "-3-20", and sends the cookie store from getCookies.
	 */
	private void installationTeamListByAsyncHttpClientGet(final Context context,
			final int num) {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.totalbyinstallteam + "-"
				+ num + "-" + 20;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		loading = true;
		// A refresh can start while an older page is still loading; this captured value tells the
		// callbacks whether they are still the newest request.
		final int gen = ++generation;
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (statusCode == 200 && gen == generation) {
					String json = new String(responseBody);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							myInstallationTeamList = com.alibaba.fastjson.JSONObject.parseObject(
									json, MyInstallationTeamList.class);
							// A page-1 reply replaces the rows (first load or refresh), and any
							// other page is added after the rows already shown.
							if (num == 1) {
								ma.setBean(myInstallationTeamList);
							} else {
								ma.addBean(myInstallationTeamList);
							}
							ma.notifyDataSetChanged();
						} else if (status.equals("false")) {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							InstallationTeamList_Act.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// If page 3 fails to parse, num goes back to 2, so the next idle scroll
						// increments it to 3 and retries.
						InstallationTeamList_Act.this.num = num - 1;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Only the newest request rolls the page back, but the error toast appears for
				// every failed request.
				if (gen == generation) {
					InstallationTeamList_Act.this.num = num - 1;
				}
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// Without this check, an older request finishing late would clear the loading flag
				// and spinner while a newer request is still running.
				if (gen == generation) {
					loading = false;
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	private void finId() {
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Rows behind the list; setBean swaps in the response's own list, and addBean then appends
		 * to that same list object.
		 */
		public ArrayList<MyInstallationTeamList.ListV> lists = null;

		public MyAdapter(Context activity) {
			lists = new ArrayList<MyInstallationTeamList.ListV>();
		}

		public void addBean(MyInstallationTeamList myInstallationTeamList) {
			lists.addAll(myInstallationTeamList.list);
		}

		public void setBean(MyInstallationTeamList myInstallationTeamList) {
			lists = myInstallationTeamList.list;
		}

		@Override
		public int getCount() {
			return lists.size();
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
			ViewHolder mViewHolder;
			MyInstallationTeamList.ListV ListVs = lists.get(position);
			// The row layout is inflated and its twelve TextViews are looked up only when no
			// recycled view is passed in; the holder stored in the tag lets reused rows skip those
			// lookups.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(InstallationTeamList_Act.this,
						R.layout.installationteamlist_activity, null);
				mViewHolder.citymastername = (TextView) convertView
						.findViewById(R.id.installationteamlist_citymastername);
				mViewHolder.yearmonth = (TextView) convertView
						.findViewById(R.id.installationteamlist_yearmonth);
				mViewHolder.dealer = (TextView) convertView
						.findViewById(R.id.installationteamlist_installteamname);
				mViewHolder.totalqty = (TextView) convertView
						.findViewById(R.id.installationteamlist_totalqty);
				mViewHolder.totalnum = (TextView) convertView
						.findViewById(R.id.installationteamlist_totalnum);
				mViewHolder.totalprice = (TextView) convertView
						.findViewById(R.id.installationteamlist_totalprice);
				mViewHolder.okqty = (TextView) convertView
						.findViewById(R.id.installationteamlist_okqty);
				mViewHolder.oknum = (TextView) convertView
						.findViewById(R.id.installationteamlist_oknum);
				mViewHolder.okprice = (TextView) convertView
						.findViewById(R.id.installationteamlist_okprice);
				mViewHolder.acctotalqty = (TextView) convertView
						.findViewById(R.id.installationteamlist_acctotalqty);
				mViewHolder.acctotalnum = (TextView) convertView
						.findViewById(R.id.installationteamlist_acctotalnum);
				mViewHolder.acctotalprice = (TextView) convertView
						.findViewById(R.id.installationteamlist_acctotalprice);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Name and code are joined as "name(code)"; the count fields get a "件" suffix and most
			// money fields "元", but totalprice and the qty fields are shown as received.
			mViewHolder.citymastername.setText(ListVs.citymastername + "("
					+ ListVs.citymastercode + ")");
			mViewHolder.yearmonth.setText(ListVs.yearmonth);
			mViewHolder.dealer.setText(ListVs.installteamname);
			mViewHolder.totalqty.setText(ListVs.totalqty);
			mViewHolder.totalnum.setText(ListVs.totalnum + "件");
			mViewHolder.totalprice.setText(ListVs.totalprice);
			mViewHolder.okqty.setText(ListVs.okqty);
			mViewHolder.oknum.setText(ListVs.oknum + "件");
			mViewHolder.okprice.setText(ListVs.okprice + "元");
			mViewHolder.acctotalqty.setText(ListVs.acctotalqty);
			mViewHolder.acctotalnum.setText(ListVs.acctotalnum + "件");
			mViewHolder.acctotalprice.setText(ListVs.acctotalprice + "元");
			return convertView;
		}

		private class ViewHolder {
			public TextView citymastername, yearmonth, dealer, totalqty,
					totalnum, totalprice, okqty, oknum, okprice, acctotalqty,
					acctotalnum, acctotalprice;
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging and calls action() again, which sets the listeners and adapter once more;
		// the new request raises the generation, so a page still loading is dropped.
		num = 1;
		action();
		installationTeamListByAsyncHttpClientGet(this, 1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Paging starts only when the list is idle, no request is running, at least one reply
			// has been parsed, and the last row is on screen.
			if (!loading && myInstallationTeamList != null
					&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
				num++;
				// totalcount is compared with the page number: with totalcount 3, scrolling past
				// page 3 makes num 4, so the "最后" toast is shown and no request is sent.
				if (num <= myInstallationTeamList.totalcount) {
					installationTeamListByAsyncHttpClientGet(this, num);
				} else {
					Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty; paging is driven by onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
