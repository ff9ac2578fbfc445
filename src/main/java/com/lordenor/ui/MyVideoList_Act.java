/*
 * Lists the user's video groups a page at a time from a GET request. The request carries the user
 * code, the page number, a page size of 20 and an optional search suffix. Page one loads at start
 * and on pull-to-refresh, and a later page loads when scrolling stops on the last row. A result
 * from the search screen replaces the list directly. The fields num, last and endurl hold the
 * paging and search state that every request reads. Tapping a row opens that group's file list,
 * and coming back with RESULT_OK reloads page one.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.BaseTools;
import com.lordenor.bean.myVideo;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的视频：视频分组列表，每页20条，下拉刷新，查询，点击进入分组文件列表
 */
public class MyVideoList_Act extends BaseAct implements AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {
	private ListView lv;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView left;
	private TextView centre;
	private TextView topbar_right;
	private MyAdapter ma;
	private ProgressDialog progressdialog;
	private Context mContext;
	/**
	 * Page number of the latest request. A refresh or a search resets it to 1, scrolling raises it
	 * by one, and pageFailed steps it back when that page fails.
	 */
	private int num = 1;
	/**
	 * Set once a page returns fewer than 20 rows; after that, scrolling to the end shows a toast
	 * instead of loading more.
	 */
	private boolean last = false;
	/**
	 * Search conditions appended after "-" to every list URL, so refreshes and later pages keep
	 * the filter. The value starts from the "endurl" extra and is replaced by whatever the search
	 * screen returns.
	 */
	private String endurl;
	/**
	 * The two request codes tell the search screen and the file screen apart in onActivityResult.
	 */
	private int Search_Code = 100;
	private int File_Code = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvideo_list_act);
		mContext = this;
		endurl = getIntent().getStringExtra("endurl");
		finId();
		action();
		videoListByGet(mContext, 1);
	}

	private void finId() {
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_right = (TextView) findViewById(R.id.topbar_right);
	}

	private void action() {
		centre.setText("我的视频");
		topbar_right.setText("查询");
		ma = new MyAdapter();
		lv.setAdapter(ma);
		lv.setOnScrollListener(this);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topbar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Myvideo_search_Act.class);
				startActivityForResult(intent, Search_Code);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, lookVideoFile_Act.class);
				// The row position indexes ma.list directly, because the adapter shows exactly
				// that list in order.
				intent.putExtra("key", ma.list.get(position).id);
				startActivityForResult(intent, File_Code);
			}
		});
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/**
	 * The parameter num shadows the field, so the callbacks use the page this request asked for,
	 * not the current field value.
	 */
	private void videoListByGet(final Context context, final int num) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Example: user code "u1" and page 3 give a URL ending in myvideolistnew2-u1-3-20; with
		// endurl "abc" it ends in -u1-3-20-abc.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.MyVideoListNew2
				+ LoginListAct.usercode + "-" + num + "-20";
		if (endurl != null) {
			url = url + "-" + endurl;
		}
		Log.v("=====MyVideoList_Act url", url);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...",
						context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The dialog and the refresh spinner stop before the status check, so a reply with
				// any code other than 200 changes nothing and shows no message.
				progressdialog.dismiss();
				swipeRefreshLayout.setRefreshing(false);
				if (statusCode == 200) {
					String json = new String(responseBody);
					Log.i("=====MyVideoList_Act", json);
					try {
						JSONObject jsonObject = JSONObject.parseObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							List<myVideo> videos = JSONArray.parseArray(jsonObject
									.getJSONArray("info").toString(), myVideo.class);
							// A full page of 20 leaves last false, so one more request is made. If
							// that page comes back empty, last turns true and nothing is appended.
							last = videos.size() < 20;
							// Page one replaces the rows; any later page is appended to them.
							if (num == 1) {
								ma.setBean(videos);
							} else {
								ma.addBean(videos);
							}
						} else {
							String message = jsonObject.getString("message");
							// Only this exact message, after trimming, goes to
							// BaseTools.Denlv_Jump; any other message is shown as a toast.
							if (message.trim().equals("用户登录信息已过期，请重新登录")) {
								BaseTools.Denlv_Jump(mContext, message);
							} else {
								Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Parse errors, including a reply without a status field, count as a
						// failed page, so num is stepped back.
						e.printStackTrace();
						pageFailed(num);
						Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressdialog.dismiss();
				swipeRefreshLayout.setRefreshing(false);
				pageFailed(num);
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Steps num back only when the failed page is above 1 and is still the current page. For
	 * example, if page 3 fails while num is 3, num becomes 2 and the next scroll to the end asks
	 * for page 3 again. A late failure arriving after a refresh has reset num to 1 leaves it
	 * alone.
	 */
	private void pageFailed(int page) {
		if (page > 1 && num == page) {
			num = page - 1;
		}
	}

	@Override
	public void onRefresh() {
		// endurl is left as it is, so a refresh reloads page one of the current search.
		num = 1;
		videoListByGet(mContext, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// The search screen returns its conditions as the "url" extra and its first page as a
		// serialized JSONObject with an "info" array. That page replaces the list without a new
		// request. Returning from the file screen reloads page one instead.
		if (requestCode == Search_Code) {
			// 查询页返回条件和第一页数据
			endurl = data.getStringExtra("url");
			JSONObject object = (JSONObject) data.getSerializableExtra("object");
			List<myVideo> videos = JSONArray.parseArray(object
					.getJSONArray("info").toString(), myVideo.class);
			num = 1;
			last = videos.size() < 20;
			ma.setBean(videos);
		} else if (requestCode == File_Code) {
			// 封面已改
			onRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// num is raised before the request, so that pageFailed can match a failure against it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (!last) {
				num++;
				videoListByGet(mContext, num);
			} else {
				Toast.makeText(getApplicationContext(), "已是最后一页",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * setBean takes the given list object itself rather than a copy, and addBean later appends to
	 * that same object.
	 */
	private class MyAdapter extends BaseAdapter {
		List<myVideo> list = new ArrayList<myVideo>();

		public void setBean(List<myVideo> videos) {
			list = videos;
			notifyDataSetChanged();
		}

		public void addBean(List<myVideo> videos) {
			list.addAll(videos);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position; rows have no other stable key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			myVideo item = list.get(position);
			// A new row view is inflated only when there is none to reuse; its child views are
			// looked up once and kept in the tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.myvideo_item, null);
				holder = new ViewHolder();
				holder.image_show = (ImageView) convertView.findViewById(R.id.image_show);
				holder.image_play = (ImageView) convertView.findViewById(R.id.image_play);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_post_name = (TextView) convertView.findViewById(R.id.tv_post_name);
				holder.tv_posttime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.tv_shenhe = (TextView) convertView.findViewById(R.id.tv_shenhe);
				holder.tv_look_number = (TextView) convertView.findViewById(R.id.tv_look_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image path from the server is relative and gets baseURL prefixed.
			ImageLoader.getInstance().displayImage(
					ApiClient_url.baseURL + item.image, holder.image_show);
			// The play icon shows only when isvideo is exactly the string "true"; null or any
			// other value hides it.
			holder.image_play.setVisibility("true".equals(item.isvideo) ? View.VISIBLE : View.GONE);
			holder.tv_title.setText(item.title);
			holder.tv_order_num.setText("单号：" + item.sendinstallno);
			holder.tv_type.setText(item.brandname + " " + item.typename + " " + item.paramname);
			holder.tv_post_name.setText(item.teamname + " " + item.createperson);
			holder.tv_posttime.setText("上传日期：" + item.date);
			holder.tv_shenhe.setText("状态：" + item.auditstatus);
			holder.tv_look_number.setText("浏览次数：" + item.browser);
			return convertView;
		}

		class ViewHolder {
			ImageView image_show, image_play;
			TextView tv_title, tv_order_num, tv_type, tv_post_name, tv_posttime,
					tv_shenhe, tv_look_number;
		}
	}
}
