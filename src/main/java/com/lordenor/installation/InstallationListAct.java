/*
 * Shows a pull-to-refresh list of installation teams, fetched page by page over HTTP GET with
 * stored cookies. Tapping a row opens a map screen with the first team member's coordinates.
 * onCreate binds the views, wires the listeners and requests page 1. A pull resets to page 1, and
 * scrolling to the bottom while idle requests the next page. The shared field num tracks the page,
 * is rolled back on failure, and decides whether the response replaces or appends rows. Every
 * request, whether it succeeds or fails, ends by posting to the handler that stops the refresh
 * spinner.
 */
package com.lordenor.installation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import com.calmedor.SystemBar;
import com.dk.animation.Constant;
import com.dk.animation.SwitchAnimationUtil;
import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.positionInformation.OverlayDemo_Act;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类说明:安装队列
 */
public class InstallationListAct extends Activity implements
		OnScrollListener, OnRefreshListener {

	private ListView lv;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView left;
	private TextView centre;
	private MyAdapter ma;
	/**
	 * Team members of the last tapped row; only its first element is ever read.
	 */
	private List<MyInstallationList.ListV.Teamusers> masterPosition = new ArrayList<MyInstallationList.ListV.Teamusers>();
	private Context context;
	private Dialog dialog;
	/**
	 * Last parsed response; it stays null until a page succeeds, and while null it blocks paging
	 * in onScrollStateChanged.
	 */
	private MyInstallationList myInstallationList = null;
	/**
	 * Page number of the latest request, starting at 1; it is incremented before a next-page
	 * request and stepped back by one when that request fails.
	 */
	private int num = 1;

	/**
	 * Created on the main thread as a field, so messages posted from onFinish stop the spinner on
	 * the thread that owns the view.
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
		// Resets paging so the coming response replaces rows rather than appending them.
		num = 1;
		// Rebuilds the adapter, which recreates ListVs as an empty list until page 1 arrives.
		action();
		synchronized (this) {
			instalList_ByGet(InstallationListAct.this, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		Constant.mType = SwitchAnimationUtil.AnimationType.SCALE;
		new SwitchAnimationUtil().startAnimation(getWindow().getDecorView(),
				Constant.mType);
		context = InstallationListAct.this;
		// Views must be bound before action() attaches listeners and the adapter to them.
		finId();
		action();
		instalList_ByGet(InstallationListAct.this, 1);
	}

	private void finId() {
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
	}

	private void action() {
		ma = new MyAdapter(InstallationListAct.this);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InstallationListAct.this.finish();
			}
		});
		centre.setText("安装队");
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv.setAdapter(ma);
		lv.setOnItemClickListener(new click());
		lv.setOnScrollListener(this);
	}

	/**
	 * GET方式请求安装队列
	 */
	private void instalList_ByGet(Context context, final int num) {
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建请求路径
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.getInstallTeamList + num
				+ "-20";
		// 请求时携带coolie
		getCookies cookie = new getCookies();
		// Attaches the cookies returned by getCookies to this client before the request is sent.
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0,
					Header[] headers,
					byte[] responseBody) {
				// Only a 200 response body is parsed; other codes leave the rows untouched.
				if (arg0 == 200) {
					String json = new String(responseBody);
					Log.i("instalList_ByGet======", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// The body is read with org.json only to check status, then parsed again
						// by fastjson, whose field mapping relies on MyInstallationList's field
						// names.
						if (jsonObject.getString("status").equals("true")) {
							myInstallationList = com.alibaba.fastjson.JSONObject
									.parseObject(json,
											MyInstallationList.class);

							// Page 1 replaces the adapter's list with the parsed one; later pages
							// append to it.
							if (num == 1) {
								ma.setBean(myInstallationList);

							} else {
								ma.addBean(myInstallationList);

							}
						}
						// Runs even when status is not "true", redrawing the existing rows.
						ma.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						// Parsing failed, so the page counter steps back: after requesting page 3
						// it becomes 2, and the next bottom scroll asks for page 3 again.
						InstallationListAct.this.num = num - 1;
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Same rollback as a parse failure, so the page is retried on the next bottom
				// scroll.
				InstallationListAct.this.num = num - 1;
				Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the spinner stops in either
				// case.
				Message msg = Message.obtain();
				handler.sendMessage(msg); // handler处理消息
			}

		});
	}

	/**
	 * Row data shared by the adapter and the click listener; setBean swaps in the response's own
	 * list, and addBean appends to whichever list is current.
	 */
	public ArrayList<MyInstallationList.ListV> ListVs = null;

	private class MyAdapter extends BaseAdapter {
		ViewHolder mViewHolder;

		public MyAdapter(Context activity) {
			ListVs = new ArrayList<MyInstallationList.ListV>();
		}

		public void addBean(MyInstallationList mData) {

			ListVs.addAll(mData.list);
		}

		public void setBean(MyInstallationList mData) {
			ListVs = mData.list;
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

			// Rows are read straight from ListVs, so getItem and getItemId play no part in
			// display.
			MyInstallationList.ListV ListVd = ListVs.get(position);
			// A recycled row reuses its ViewHolder from the tag; only a new row is inflated and
			// has its six text views looked up.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = convertView.inflate(InstallationListAct.this,
						R.layout.installationlist, null);
				mViewHolder.teamno = (TextView) convertView
						.findViewById(R.id.installationlist_teamno);
				mViewHolder.linkman = (TextView) convertView
						.findViewById(R.id.installationlist_linkman);
				mViewHolder.teamname = (TextView) convertView
						.findViewById(R.id.installationlist_teamname);
				mViewHolder.linkmanphone = (TextView) convertView
						.findViewById(R.id.installationlist_linkmanphone);
				mViewHolder.address = (TextView) convertView
						.findViewById(R.id.installationlist_address);
				mViewHolder.postion = (TextView) convertView
						.findViewById(R.id.instalist_pos);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			mViewHolder.teamno.setText("编号:" + ListVd.teamno);
			mViewHolder.linkman.setText("联系人:" + ListVd.linkman);
			mViewHolder.teamname.setText("名称:" + ListVd.teamname);
			mViewHolder.linkmanphone.setText("手机:" + ListVd.linkmanphone);
			mViewHolder.address.setText("地址:" + ListVd.address);
			mViewHolder.postion.setText("位置："+ListVd.pos);
			return convertView;
		}

		private class ViewHolder {
			public TextView teamno, linkman, teamname, linkmanphone, address, postion;
		}
	}

	private class click implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Only the first team member is used: an empty or null x shows a notice dialog, and
			// anything else opens OverlayDemo_Act with that member's fields as extras. A null or
			// empty member list does nothing.
			masterPosition = ListVs.get(position).teamusers;
			if (null != masterPosition && !masterPosition.isEmpty()) {
				if (masterPosition.size() >= 1
						&& ("".equals(masterPosition.get(0).x) || masterPosition
								.get(0).x == null)) {
					dialog = new Dialog(context, "提示", "当先暂没有此师傅的位置信息");
					dialog.addAcceptButton("确定");
					dialog.show();
				} else if (masterPosition.size() >= 1
						&& !"".equals(masterPosition.get(0).x)) {
					Intent in = new Intent(context,
							OverlayDemo_Act.class);
					in.putExtra("code", masterPosition.get(0).code);
					in.putExtra("date", masterPosition.get(0).date);
					in.putExtra("name", masterPosition.get(0).name);
					in.putExtra("x", masterPosition.get(0).x);
					in.putExtra("y", masterPosition.get(0).y);
					in.putExtra("addr", masterPosition.get(0).addr);
					in.putExtra("time", masterPosition.get(0).time);
					startActivity(in);
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:

			// Triggers only when scrolling stops with the last row visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Example: after page 2 has loaded, num becomes 3. With totalcount 5, page 3 is
				// requested; with totalcount 2, the "last" toast shows instead and num stays 3.
				num++;
				// 首页尚未加载成功时不请求下一页
				if (myInstallationList != null && num <= myInstallationList.totalcount) {

					instalList_ByGet(InstallationListAct.this, num);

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
