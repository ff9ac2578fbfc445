/*
 * Lists the current user's feedback entries page by page, with pull-to-refresh and loading more
 * when the list is scrolled to its last row. Each GET asks for one page of 20 for
 * LoginListAct.usercode, appends the parsed FeedbackListVo items to flv, and hands that same list
 * to the adapter. num holds the last page requested and totalcount the server's count, which caps
 * further page requests. Tapping an entry opens FeedbackMsg_Act with that entry as "bean", and the
 * plus button opens UserFeedbackAct.
 */
package com.lordenor.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.calmedor.R;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.ui.BaseAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListAct extends BaseAct implements OnScrollListener,
		OnRefreshListener {
	private Context context;
	private MyAdapter ma;
	private ListView lv;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView centre;
	private ImageView left;
	private TextView topbar_right;
	/**
	 * After a successful load the adapter holds this same list object, so appended items appear on
	 * notifyDataSetChanged, and click positions index the rows shown.
	 */
	private List<FeedbackListVo> flv = new ArrayList<FeedbackListVo>();
	/**
	 * Compared with the page number num before another page is requested.
	 */
	private int totalcount;// 总数
	/**
	 * Last page requested. A failed request sets it back by one, so the next bottom scroll asks
	 * for the same page again.
	 */
	private int num=1;
	
	@Override
	public void onRefresh() {
		flv = new ArrayList<FeedbackListVo>();
		num=1;
		action();
		feedbackListByAsyncHttpClientGet(this,1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		finId();
		action();
		// Assigned after action(), but the plus button's listener reads it only when clicked, so
		// it is set by then.
		context = this;
		feedbackListByAsyncHttpClientGet(this,num);
	}

	private void finId() {
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_right = (TextView) findViewById(R.id.topbar_right);
	}

	private void action() {
		ma = new MyAdapter(this);// 适配器加载
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("\u6295\u8bc9\u4e0e\u5efa\u8bae");
		swipeRefreshLayout.setOnRefreshListener(this);
		// 设置下拉刷新的样式
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv.setAdapter(ma);// 设置ListView的绑定适配器
		lv.setOnItemClickListener(new click());// 设置ListView的监听事件
		lv.setOnScrollListener(this);// 设置ListView的滑动事件
		topbar_right.setText("+");
		topbar_right.setTextSize(25);// 加号
		topbar_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(FeedbackListAct.this.context,
						UserFeedbackAct.class);
				startActivity(in);
			}
		});
	}

	// 接受数据
	private void feedbackListByAsyncHttpClientGet(final Context context, final int num) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL ends with usercode, page and page size joined by dashes; for example, user code
		// U1 and page 3 give "U1-3-20" after the list path.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.complintlist
				+ LoginListAct.usercode + "-" + num + "-" + "20";
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The refresh spinner stops before the status check, so it also stops on a non-200
				// reply.
				swipeRefreshLayout.setRefreshing(false);
				String json = new String(responseBody);
				Log.i("FeedbackListAct =====", json);
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("list");
							// fastjson maps each element of "list" onto FeedbackListVo by field
							// name. Items are appended, not replaced, so pages build up in the
							// order they arrive.
							flv.addAll(com.alibaba.fastjson.JSONArray.parseArray(jsonArray.toString(), FeedbackListVo.class));
							totalcount = jsonObject.getInt("totalcount");
							ma.setBean(flv);
							ma.notifyDataSetChanged();
						} else if (status.equals("false")) {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The parameter num shadows the field and holds the page this request
						// asked for. For example, a failed refresh (page 1) sets the field to 0,
						// and the next bottom scroll asks for page 1 again.
						FeedbackListAct.this.num = num - 1;
						Toast.makeText(context, "\u670d\u52a1\u5668\u5f02\u5e38", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				swipeRefreshLayout.setRefreshing(false);
				FeedbackListAct.this.num = num - 1;
				Toast.makeText(context, "\u670d\u52a1\u5668\u5f02\u5e38", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 定义类Myadapter，并且继承BaseAdapter。实现填充ListView List按照json中顺序进行加载显示只需一个Item布局文件
	private class MyAdapter extends BaseAdapter {
		public List<FeedbackListVo> lists = null;

		// 构造函数
		public MyAdapter(Context activity) {
			// Starts empty, so getCount is 0 until setBean supplies flv.
			lists = new ArrayList<FeedbackListVo>();
		}

		public void setBean(List<FeedbackListVo> flv) {// 设置适配器的数据来源
			lists = flv;
		}

		@Override
		public int getCount() {// 返回列表条目数
			return lists.size();
		}

		@Override
		public Object getItem(int position) {// 未使用，返回null
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FeedbackListVo item = lists.get(position);
			ViewHolder mViewHolder;// ViewHolder对象
			View view;// 条目视图
			// A recycled row already carries its ViewHolder in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				mViewHolder = new ViewHolder();// 创建ViewHolder对象
				view = View.inflate(FeedbackListAct.this, R.layout.feedbacklist,
						null);// 加载条目布局
				mViewHolder.title = (TextView) view
						.findViewById(R.id.feedbacklist_title);
				mViewHolder.code = (TextView) view
						.findViewById(R.id.feedbacklist_code);
				mViewHolder.status = (TextView) view
						.findViewById(R.id.feedbacklist_status);
				mViewHolder.replycontent = (TextView) view
						.findViewById(R.id.feedbacklist_replycontent);
				view.setTag(mViewHolder);// 将holder和convertView关联
			} else {
				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();
			}
			mViewHolder.title.setText("\u95ee\u9898:    " + item.title);
			mViewHolder.code.setText("\u53d7\u7406\u7f16\u53f7:    " + item.code);
			// A status equal to the fixed text is shown in black, and any other status in green. A
			// null status throws here.
			if (item.status.equals("\u672a\u5904\u7406")) {
				mViewHolder.status.setTextColor(FeedbackListAct.this
						.getResources().getColor(R.color.Black));
				mViewHolder.status.setText("\u72b6\u6001:    " + item.status);
			} else {
				mViewHolder.status.setTextColor(FeedbackListAct.this
						.getResources().getColor(R.color.green));
				mViewHolder.status.setText("\u72b6\u6001:    " + item.status);
			}
			// A null reply is replaced by fixed placeholder text.
			if (item.replycontent != null) {
				mViewHolder.replycontent.setText("\u5ba2\u670d:    " + item.replycontent);
			} else {
				mViewHolder.replycontent.setText("\u5ba2\u670d:    " + "\u6682\u6ca1\u6709\u5904\u7406\u7ed3\u679c");
			}
			return view;
		}

		@SuppressWarnings("unused")
		private class ViewHolder {
			public TextView code;
			public TextView title;
			public TextView status;
			public TextView replycontent;
		}
	}

	public class click implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent in = new Intent(FeedbackListAct.this,
					FeedbackMsg_Act.class);
			// FeedbackListVo is cast to Serializable to travel as the "bean" extra that
			// FeedbackMsg_Act reads back.
			in.putExtra("bean", (Serializable) flv.get(position));
			startActivityForResult(in, 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:// 当不滚动时
			// Loads more only when the list stops scrolling with its last row visible; for
			// example, with 20 rows the last visible position must be 19.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {// 判断是否滚到最后一行
				num++;
				// num is raised even when it passes totalcount. For example, with totalcount 2 and
				// page 2 loaded, the next bottom scroll makes num 3 and shows the toast, and each
				// later scroll raises it again until onRefresh resets it.
				if (num <= totalcount) {
					feedbackListByAsyncHttpClientGet(this,num);
				} else {
					Toast.makeText(getApplicationContext(), "\u6700\u540e", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}
}
