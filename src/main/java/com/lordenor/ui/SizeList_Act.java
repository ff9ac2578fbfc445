/*
 * Shows a paged list of measurement orders fetched from the server. Pull-to-refresh reloads page
 * 1, and stopping a scroll at the last row loads the next page. sizeListByAsyncHttpClientGet
 * parses each response into SizeListVo rows, which either replace or extend the activity's shared
 * list field that MyAdapter reads. For an unread row and role "D", the row shows accept and refuse
 * buttons; these post through post_MersureStatus, and a successful post reloads page 1. Tapping a
 * row opens SizeMsg_Act with that row's MeasureNO as the "id" extra. The page counter num is
 * shared by refresh, scrolling and both request handlers.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.bean.SizeListVo;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 量尺滑动刷新
 */
public class SizeList_Act extends BaseAct implements AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Holds the page parsed last; it is reassigned on each successful response and handed to the
	 * adapter, which works from the shared list instead.
	 */
	private List<SizeListVo> slvs = new ArrayList<SizeListVo>();
	private ListView lv;
	private Context context;
	/**
	 * Taken from the response's totalcount and compared with num before another page is requested;
	 * it stays 0 until the first successful response, so no scroll-triggered page is requested
	 * before then.
	 */
	private int totalcount;
	private MyAdapter ma;
	/**
	 * The 1-based page requested last; refresh and a successful accept/refuse reset it to 1, and a
	 * bottom scroll increments it.
	 */
	private int num = 1;
	private ImageView left;
	private TextView centre;
	/**
	 * The rows the adapter shows; MyAdapter's constructor sets it to an empty list, setBean swaps
	 * in a new page and addBean appends to it.
	 */
	public List<SizeListVo> list = null;
	private ProgressDialog progressdialog;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * ifok and sizeNo keep the last accept (1) or refuse (2) choice and its measure number, set
	 * just before post_MersureStatus.
	 */
	private int ifok;
	private String sizeNo;

	/**
	 * Resets to page 1; action() builds a new adapter, which empties the shared list, so no rows
	 * show until the page-1 response arrives.
	 */
	public void onRefresh() {
		num = 1;
		this.action();
		synchronized (this) {
			this.sizeListByAsyncHttpClientGet(this, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		// Must run before action(), which dereferences the views found here.
		this.finId();
		context = this;
		this.action();
		this.sizeListByAsyncHttpClientGet(this, 1);
	}

	private void finId() {
		lv = (ListView) this.findViewById(R.id.swiperefreshlayout_listview);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
	}

	private void action() {
		// The constructor replaces the shared list with an empty one, so every call of action
		// clears the rows shown.
		ma = new MyAdapter(this);

		// 添加返回按钮
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SizeList_Act.this.finish();
			}
		});
		centre.setText("量尺列表");
		// 添加刷新
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv.setAdapter(ma);
		lv.setOnItemClickListener(new click());
		// The scroll listener drives paging in onScrollStateChanged.
		lv.setOnScrollListener(this);
	}

	// 量尺列表
	private void sizeListByAsyncHttpClientGet(final Context context, final int num) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Dash-separated path: getSize, the logged-in user code, the page number and a page size
		// of 20; for page 3 it ends with "-<usercode>-3-20".
		final String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.getSize + "-"
				+ LoginListAct.usercode + "-" + num + "-20";
		Log.v("===url", url);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// A new dialog is stored in the shared field on each start; the success and
				// failure handlers dismiss whichever dialog the field holds at that moment.
				progressdialog = new ProgressDialog(context, "加载中....",
						context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();

			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				// Only a 200 response is parsed; for any other code this handler leaves the dialog
				// and refresh spinner as they are.
				if (code == 200) {
					String json = new String(data);
					progressdialog.dismiss();
					swipeRefreshLayout.setRefreshing(false);
					Log.i("==========onSuccess ", json);
					try {
						// 总的json
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						// Status "0" carries a message shown as a toast, "1" carries totalcount
						// and list, and any other status changes nothing.
						if (status.equals("0")) {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();
						} else if (status.equals("1")) {
							totalcount = jsonObject.getInt("totalcount");
							// 包含list里面的json
							JSONArray jsonArray = jsonObject
									.getJSONArray("list");
							// The org.json array is turned back into text so fastjson can bind it
							// to SizeListVo objects.
							slvs = com.alibaba.fastjson.JSONArray.parseArray(
									jsonArray.toString(), SizeListVo.class);
							// Page 1 (first load, refresh or reload after accept/refuse) replaces
							// the rows; later pages are appended.
							if (num == 1) {
								ma.setBean(slvs);
							} else {
								ma.addBean(slvs);
							}
							ma.notifyDataSetChanged();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] data, Throwable error) {
				progressdialog.dismiss();
				swipeRefreshLayout.setRefreshing(false);
				// Sets the counter to one below the failed page, so the next bottom scroll asks
				// for it again; a failed page 3 leaves num at 2, and the next scroll raises it to
				// 3.
				SizeList_Act.this.num = num - 1;
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 查看量尺编号
	private class click implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Intent intent = new Intent(context, SizeMsg_Act.class);
			// pos indexes the shared list directly, the same list getView reads.
			intent.putExtra("id", list.get(pos).MeasureNO);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		switch (state) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (v.getLastVisiblePosition() == (v.getCount() - 1)) {

				// num is raised even when no request follows, so each further stop at the bottom
				// raises it again.
				num++;
				if (num <= totalcount) {
					this.sizeListByAsyncHttpClientGet(this, num);
				} else {
					Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 正在滚动
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// 手指抛动时，即第一次滚动

			break;
		}
	}

	// 适配器
	private class MyAdapter extends BaseAdapter {
		/**
		 * Holder of the row being bound, overwritten on every getView call.
		 */
		ViewHolder mViewHolder;

		public MyAdapter(Context context) {
			// Gives getCount a size of 0 before the first response.
			list = new ArrayList<SizeListVo>();
		}

		public void setBean(List<SizeListVo> slvs) {
			SizeList_Act.this.list = slvs;
		}

		public void addBean(List<SizeListVo> slvs) {
			// Appends into whatever list setBean installed last, which is the list fastjson
			// returned for page 1.
			SizeList_Act.this.list.addAll(slvs);
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			final SizeListVo sl = list.get(position);
			View view = null;
			// A recycled row reuses the holder stored in its tag instead of inflating and looking
			// up the views again.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				view = View.inflate(SizeList_Act.this,
						R.layout.sizelistfragment, null);
				mViewHolder.measureno = (TextView) view
						.findViewById(R.id.sizelist_measureno);
				mViewHolder.measuretype = (TextView) view
						.findViewById(R.id.measure_type);
				mViewHolder.yue_time = (TextView) view
						.findViewById(R.id.size_time);
				mViewHolder.measure_status = (TextView) view
						.findViewById(R.id.measure_status);
				mViewHolder.isread = (TextView) view
						.findViewById(R.id.sizelist_recevi_status);
				mViewHolder.btn_accept = (Button) view
						.findViewById(R.id.btn_accept);
				mViewHolder.btn_refuse = (Button) view
						.findViewById(R.id.btn_refuse);
				mViewHolder.layout_btn = (LinearLayout) view
						.findViewById(R.id.layout_btn);
				view.setTag(mViewHolder);
			} else {
				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();
			}
			mViewHolder.measureno.setText("量尺编号:" + sl.MeasureNO);
			mViewHolder.measure_status.setText("量尺状态：" + sl.MeasureStatusDesc);
			mViewHolder.isread.setText("接单状态：" + sl.IsReadDesc);

			mViewHolder.yue_time.setText("预约时间：" + sl.SendInstallComputeDate);
			mViewHolder.measuretype.setText("量尺类型：" + sl.ServiceName);

			// The button bar is shown only for rows whose read state is "未接" and when the
			// logged-in role is "D"; otherwise it is hidden, since a recycled view may still show
			// it from an earlier row.
			if (sl.IsReadDesc.equals("未接")
					&& LoginListAct.role.equals("D")) {
				// 未接单时显示接受/拒绝按钮
				mViewHolder.layout_btn.setVisibility(View.VISIBLE);

			} else {
				mViewHolder.layout_btn.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind so they capture this row's position, replacing
			// those of a recycled view.
			mViewHolder.btn_refuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ifok = 2;
					sizeNo = list.get(position).MeasureNO;
					post_MersureStatus(ifok, sizeNo);
				}
			});
			mViewHolder.btn_accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ifok = 1;
					sizeNo = list.get(position).MeasureNO;
					post_MersureStatus(ifok, sizeNo);

				}
			});
			return view;
		}

		/**
		 * Posts code "measureisread" with the measure number as key and ifok (1 accept, 2 refuse).
		 */
		protected void post_MersureStatus(int ok, String measureNo) {
			// 接收量尺时状态为1，不同意为2
			AsyncHttpClient client = new AsyncHttpClient();
			String url = ApiClient_url.baseURL + ApiClient_url.baseLink
					+ ApiClient_url.post;
			RequestParams params = new RequestParams();
			params.put("code", "measureisread");
			params.put("key", measureNo);
			params.put("ifok", ok);
			Log.v("==========measureisread", params.toString());
			client.setCookieStore(new getCookies().getCookie(context));
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					progressdialog = new ProgressDialog(context, "加载中....",
							context.getResources().getColor(
									R.color.BackgroundColor));
					progressdialog.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] data) {
					progressdialog.dismiss();
					String result = new String(data);
					try {
						JSONObject object = new JSONObject(result);
						String msg = object.getString("message");

						// This endpoint reports status "true" rather than "1"; on success page 1
						// is fetched again and, since num is 1, replaces the rows.
						if (object.getString("status").equals("true")) {
							num = 1;
							sizeListByAsyncHttpClientGet(context, 1);
						}
						// The server message is shown whether or not the status was "true".
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] data, Throwable error) {
					progressdialog.dismiss();
					Toast.makeText(context, "访问服务失败", Toast.LENGTH_SHORT).show();
				}
			});
		}

		private class ViewHolder {
			public TextView measureno;
			public TextView isread;
			public TextView measuretype, yue_time;
			public TextView measure_status;
			public Button btn_accept, btn_refuse;
			public LinearLayout layout_btn;
		}

	}

}
