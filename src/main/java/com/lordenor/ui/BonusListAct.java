/*
 * Shows the signed-in user's bonus records in a pull-to-refresh list, loading them 20 per page
 * from the server and letting the user request a cash-out for each record. onCreate finds the
 * views, wires the adapter and listeners, then fetches page 1; pulling down reloads page 1, and
 * stopping the scroll at the last row fetches the next page and appends it. Every request carries
 * the stored cookies and shows a progress dialog until it answers. A successful cash-out request
 * reloads page 1 so each row's request state is current.
 */
package com.lordenor.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.dk.animation.Constant;
import com.dk.animation.SwitchAnimationUtil;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.bean.MyBonusList;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class BonusListAct extends BaseAct implements AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {
	// 布局
	private ListView lv;
	private SwipeRefreshLayout swipeRefreshLayout;
	private MyAdapter ma;
	private ProgressDialog progressdialog;
	/**
	 * Last page asked for, starting at 1; scrolling to the bottom raises it before the request,
	 * and a failed request lowers it again.
	 */
	private int num = 1;
	private ImageView left;
	private TextView centre;
	/**
	 * Latest parsed response; it stays null until the first page loads, which keeps the scroll
	 * handler from paging before then.
	 */
	private MyBonusList myBonusList;

	/**
	 * Runs on the main thread and only stops the pull-to-refresh spinner; both response callbacks
	 * post an empty message to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	@Override
	public void onRefresh() {
		// Resets paging so that the next bottom scroll asks for page 2 again.
		num = 1;
		synchronized (this) {
			bounsListByAsyncHttpClientGet(this, 1);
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
		bounsListByAsyncHttpClientGet(this, 1);

	}

	/**
	 * The num parameter hides the field; the callbacks use the page this request asked for, not
	 * whatever the field holds when the answer arrives.
	 */
	private void bounsListByAsyncHttpClientGet(Context context, int num) {

		AsyncHttpClient client = new AsyncHttpClient();
		// The page number and page size 20 are joined to the bonus-list path with dashes, so page
		// 3 gives "...-3-20".
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.bonuslist + "-" + num + "-20";

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// A new dialog is stored in the shared field on each start, and onSuccess or
				// onFailure dismisses the one held there.
				progressdialog = new ProgressDialog(context, "正在加载...",
						context.getResources().getColor(
								R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				progressdialog.dismiss();
				handler.sendEmptyMessage(0);
				if (statusCode == 200) {
					String json = new String(responseBody);
					Log.i("", json);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							myBonusList = null;
							myBonusList = com.alibaba.fastjson.JSONObject.parseObject(json,
									MyBonusList.class);
							// Pages after the first are appended to the adapter's list; page 1
							// replaces it, which clears old rows on refresh.
							if (num > 1) {
								ma.ListVs.addAll(myBonusList.info);
							} else {
								ma.setBean(myBonusList);
							}
							ma.notifyDataSetChanged();
						} else {

							// A "status" other than "true" shows the server's message and closes
							// the screen.
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();
							BonusListAct.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				progressdialog.dismiss();
				handler.sendEmptyMessage(0);
				// Goes back one page only if no newer request has moved the field; e.g. page 3
				// fails while num is 3, num becomes 2, and the next bottom scroll asks for 3
				// again.
				if (num > 1 && BonusListAct.this.num == num) {
					BonusListAct.this.num = num - 1;
				}
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends a cash-out request for one bonus record, with the record id sent as "key" and the
	 * fixed code "requestcash".
	 */
	private void requestcashByAsyncHttpClientPost(Context context, String id) {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "requestcash");
		params.put("key", id);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在提交...",
						context.getResources().getColor(
								R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				progressdialog.dismiss();
				if (statusCode == 200) {
					String json = new String(responseBody);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, 3)
									.show();
							// Reloads page 1 so the row that was just requested shows as applied
							// and loses its button.
							onRefresh();
						} else if (status.equals("false")) {
							String statusnum = jsonObject.getString("statusnum");
							// A "statusnum" of "2" means no payment account is bound, and the user
							// is told to bind one; any other failure shows the server's message.
							if (statusnum.equals("2")) {
								Toast.makeText(context, "你未绑定支付信息,请绑定支付账号",
										Toast.LENGTH_LONG).show();
							} else {
								String message = jsonObject
										.getString("message");
								Toast.makeText(context, message,
										3).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				progressdialog.dismiss();
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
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
		// The adapter has to exist before setAdapter, and before any response, because the
		// callbacks write into its list.
		ma = new MyAdapter(this);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BonusListAct.this.finish();
			}
		});
		centre.setText("我的奖金");

		swipeRefreshLayout.setOnRefreshListener(this);
		// 设置下拉刷新时颜色
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv.setAdapter(ma);
		lv.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当Listener停止滚动时判断该List逇最后一个item是否已完全显示
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Fires only when scrolling stops with the last row visible; e.g. with 20 rows loaded,
			// the last visible position 19 equals a count of 20 minus 1.
			if (myBonusList != null && view.getLastVisiblePosition() == (view.getCount() - 1)) {// 滑动到底部num加1
				num++;
				// "totalcount" is compared with the page number, so it is used as the number of
				// the last page; past it, a "last" toast is shown instead of a request.
				if (num <= myBonusList.totalcount) {
					bounsListByAsyncHttpClientGet(this, num);
				} else {
					Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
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

		/**
		 * Starts empty so getCount works before the first load; later it is the list object taken
		 * from the parsed response.
		 */
		public ArrayList<MyBonusList.ListV> ListVs = null;
		ViewHolder mViewHolder;

		public MyAdapter(Context activity) {
			ListVs = new ArrayList<MyBonusList.ListV>();
		}

		public void setBean(MyBonusList myBonusList) {
			// Keeps the response's own list, so later addAll calls append into that same list.
			this.ListVs = myBonusList.info;
		}

		@Override
		public int getCount() {
			return ListVs.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from ListVs by position, so the item and id here are never
			// used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyBonusList.ListV listV = ListVs.get(position);
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(BonusListAct.this,
						R.layout.bonuslist, null);
				mViewHolder.bonusno = (TextView) convertView
						.findViewById(R.id.bonuslist_bonusno);
				mViewHolder.bonusvalue = (TextView) convertView
						.findViewById(R.id.bonuslist_bonusvalue);
				mViewHolder.requestcash = (TextView) convertView
						.findViewById(R.id.bonuslist_requestcash);
				mViewHolder.requestdate = (TextView) convertView
						.findViewById(R.id.bonuslist_requestdate);
				mViewHolder.paystatus = (TextView) convertView
						.findViewById(R.id.bonuslist_paystatus);
				mViewHolder.paydate = (TextView) convertView
						.findViewById(R.id.bonuslist_paydate);
				mViewHolder.submit = (Button) convertView
						.findViewById(R.id.bonuslist_submit);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			mViewHolder.bonusno.setText("  奖金单号:" + listV.no+" ("+listV.type+")");
			mViewHolder.bonusvalue.setText("  金额:" + listV.money);
			// A "true" cash status hides the request button, so a record can't be requested again
			// from this row.
			if (listV.cashstatus.equals("true")) {
				mViewHolder.submit.setVisibility(View.GONE);
				mViewHolder.requestcash.setText("  提现申请:已申请");
			} else {
				mViewHolder.submit.setVisibility(View.VISIBLE);
				mViewHolder.requestcash.setText("  提现申请:未申请");
			}
			mViewHolder.requestdate.setText("  申请日期:" + listV.date);
			if (listV.paystatus.equals("true")) {
				mViewHolder.paystatus.setText("  处理状态:已支付");
			} else {
				mViewHolder.paystatus.setText("  处理状态:未处理");
			}
			mViewHolder.paydate.setText("  处理时间:" + listV.paydate);
			// The record id goes on the button so the shared click handler can read it back when
			// the row view is reused.
			mViewHolder.submit.setTag(listV.id);
			mViewHolder.submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestcashByAsyncHttpClientPost(BonusListAct.this, v
							.getTag().toString());
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public TextView bonusno;
			public TextView bonusvalue;
			public TextView requestcash;
			public TextView requestdate;
			public TextView paystatus;
			public TextView paydate;
			public Button submit;
		}

	}

}
