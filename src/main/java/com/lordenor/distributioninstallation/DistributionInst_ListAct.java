/*
 * Shows a paged list of delivery-and-installation orders fetched from the server. Pull-to-refresh
 * reloads page one, and an idle scroll at the bottom of the list loads the next page. The shared
 * counter num holds the page being requested, and totalCount holds the limit sent by the server;
 * each response either replaces or extends the adapter's list, depending on whether it was page 1.
 * Tapping a row opens the detail screen, and the search screen's result replaces the list and adds
 * a suffix, endurl, to every later request URL. Results from those screens drive reloads or a
 * resource-update prompt in onActivityResult.
 */
package com.lordenor.distributioninstallation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.alibaba.fastjson.JSONArray;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.distributioninstallation.MyDistributionInstallationList.SendInstall;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.ui.CheckUpAct;
import com.lordenor.ui.Distribution_search_Act;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *@Description:送装单列表页
 */
public class DistributionInst_ListAct extends Activity implements OnScrollListener, OnRefreshListener,OnClickListener {

	private ListView lv;
	private MyAdapter ma;
	private ImageView left;
	private TextView centre;
	private TextView topbar_right;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Context mcContext;
	/**
	 * Page counter shared by refresh, scroll paging and the request callbacks; it starts at 1 and
	 * goes back to 1 on refresh or after a returned result.
	 */
	private int num = 1;
	public List<SendInstall> senlist;
	/**
	 * Upper bound for num, taken from each successful response or from the search result; no
	 * request is made once num exceeds it.
	 */
	private int totalCount;
	private ProgressDialog progressdialog;
	private Dialog dialog;
	
	
	@Override
	public void onRefresh() {
		// Reset before the request so that the success handler sees page 1 and replaces the list
		// instead of appending to it.
		num=1;
		Installation_ListByGet(DistributionInst_ListAct.this, num);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		mcContext=this;
		// Views are looked up before action() wires listeners and the adapter onto them, and both
		// run before page 1 is first loaded.
		finId();
		action();
		Installation_ListByGet(DistributionInst_ListAct.this, num);
	}

	// 获取控件对象
	private void finId() {
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_right = (TextView) findViewById(R.id.topbar_right);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
	}

	// 逻辑方法
	private void action() {
		ma = new MyAdapter(DistributionInst_ListAct.this);
		centre.setText("送装单");
		topbar_right.setText("查询");
		left.setOnClickListener(this);
		topbar_right.setOnClickListener(this);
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
	 * 送装单列表网络 get请求
	 * 
	 * @param context
	 * @param num
	 */
	private void Installation_ListByGet(final Context context,final int num) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.sendinstalllist+LoginListAct.usercode+"-"+num+"-20";
		// endurl is only set after a search returns, so from then on every load, including a
		// refresh, carries the search suffix.
		if(endurl!=null){
			url+="-"+endurl;
		}
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			// 开始请求
			@Override
			public void onStart() {
				super.onStart();
				progressdialog=new ProgressDialog(DistributionInst_ListAct.this,"正在加载...",getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}
			// 请求成功
			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();
				swipeRefreshLayout.setRefreshing(false);// 停止刷新
				if (200 == code) {
					String json = new String(data);
					Log.i("==========onSuccess ", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						// A status of "false" shows the server message and closes the screen
						// rather than showing a list.
						if(status.equals("false")){
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							finish();
						}else{
							totalCount = jsonObject.getInt("totalCount");
							org.json.JSONArray jsonArray = jsonObject.getJSONArray("sendInstall");
							String json1 = jsonArray.toString();
							// The sendInstall array is turned back into text so that fastjson can
							// bind each element to a SendInstall.
							senlist = JSONArray.parseArray(json1,SendInstall.class);
							// Page 1 replaces the adapter's contents; any later page is appended
							// after the rows already shown.
							if (num == 1) {
								ma.setBean(senlist);
							} else {
								ma.addBean(senlist);
							}
							lv.setAdapter(ma);
							ma.notifyDataSetChanged();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// Rolls the shared counter back so the next bottom-of-list scroll
						// increments to the same page and retries it; for example, a failed page 3
						// leaves num at 2.
						DistributionInst_ListAct.this.num = num - 1;
						Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
					}
				}

			}

			// 请求失败
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] data, Throwable error) {
				progressdialog.dismiss();
				swipeRefreshLayout.setRefreshing(false);
				DistributionInst_ListAct.this.num = num - 1;
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();

			}

		});

	}
	

	/**
	 * listview的数据集合
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Rows shown by the list; setBean replaces this list and addBean extends it.
		 */
		public ArrayList<SendInstall> sendInstalls = null;

		ViewHolder mViewHolder;

		public MyAdapter(Context activity) {
			super();
			sendInstalls = new ArrayList<SendInstall>();
		}

		public void addBean(List<SendInstall> senlist) {
			sendInstalls.addAll(senlist);
		}

		public void setBean(List<SendInstall> senlist) {
			// Keeps the caller's list object itself, so the argument must be an ArrayList or the
			// cast throws, and a later addBean appends into that same list.
			sendInstalls = (ArrayList<SendInstall>) senlist;
		}
		
		public ArrayList<SendInstall> getSendInstall() {
			return sendInstalls;
		}
		
		@Override
		public int getCount() {
			return sendInstalls.size();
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			SendInstall div =sendInstalls.get(position);
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(DistributionInst_ListAct.this,
						R.layout.distributioninstallationlist, null);
				mViewHolder.sendinstallno = (TextView) convertView
						.findViewById(R.id.sendinstallno);
				mViewHolder.sendsnstallstatus = (TextView) convertView
						.findViewById(R.id.sendsnstallstatus);
				mViewHolder.orderno = (TextView) convertView
						.findViewById(R.id.distribu_orderno);
				mViewHolder.orderType = (TextView) convertView
						.findViewById(R.id.distribu_type);
				mViewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			mViewHolder.sendinstallno.setText("单号:" + div.SendInstallNo);
			int d = div.SendInstallStatus;
			// Clearing the icon first means a recycled row only shows it when its own status is 3.
			mViewHolder.imageView.setImageDrawable(null);
			mViewHolder.sendsnstallstatus.setText(div.process);
			mViewHolder.orderType.setText(div.typename);
			// Statuses 0 and 4 are red, 1 and 5 grey, 2 the main colour and 3 green with an icon;
			// any other value leaves the colour the reused row already had.
			if(d == 0) {// 红色
				mViewHolder.sendsnstallstatus.setTextColor(mcContext.getResources().getColor(R.color.red));
			}else if (d == 1) {// 灰色
				mViewHolder.sendsnstallstatus.setTextColor(mcContext.getResources().getColor(R.color.Grey));
			}else if (d == 2) { // 蓝色
				mViewHolder.sendsnstallstatus.setTextColor(mcContext.getResources().getColor(R.color.Main));
			}else if (d == 3) { // 	绿色
				mViewHolder.sendsnstallstatus.setTextColor(mcContext.getResources().getColor(R.color.green));
				mViewHolder.imageView.setImageResource(R.drawable.home_nav3_hover);
			}else if (d == 4) {// 红色
				mViewHolder.sendsnstallstatus.setTextColor(mcContext.getResources().getColor(R.color.red));
			}else if (d == 5) {// 灰色
				mViewHolder.sendsnstallstatus.setTextColor(mcContext.getResources().getColor(R.color.Grey));
			}
			
			mViewHolder.orderno.setText("预约日期："+div.date);
			return convertView;
		}

		private class ViewHolder {
			public TextView sendinstallno;
			public TextView sendsnstallstatus;
			public TextView orderType;
			public TextView orderno;
			public ImageView imageView;
		}

	}

	private class click implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ArrayList<SendInstall> list = ma.getSendInstall();
			Intent in = new Intent(DistributionInst_ListAct.this,
					DistributionIns_Act.class);
			// All values go out as string extras; the numeric fields become strings by
			// concatenation with an empty string.
			in.putExtra("sendinstallno", list.get(position).SendInstallNo);
			in.putExtra("SendInstallStatus", list.get(position).SendInstallStatus+"");
			in.putExtra("teamno",list.get(position).installteamno+"");
			in.putExtra("parter",list.get(position).partner+"");
			in.putExtra("qctype",list.get(position).qctype);
			// Request code 0 lets onActivityResult reload page 1 when the detail screen returns
			// RESULT_OK.
			startActivityForResult(in, 0);
			Log.v("==========clik", list.get(position).installteamno+"=="+list.get(position).partner);
		}

	}

	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	// 上拉刷新，分页请求
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 默认情况,即Item是空闲状态的时候执行的操作
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 当且仅当最后一个item完全显示出来并且静止时为真
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// num is advanced before the check; for example, with totalCount 3 and num 3 it
				// becomes 4, so no request is made and the last-data toast is shown.
				num++;
				if(num<=totalCount){
				Installation_ListByGet(DistributionInst_ListAct.this, num);
				}else{
					Toast.makeText(getApplicationContext(), "已是最后一列数据", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
	}
	
	String endurl;
	@Override
	protected void onActivityResult(int from, int to, Intent data) {
		super.onActivityResult(from, to, data);
		// A result code of -1 is RESULT_OK; request code 0 comes from the detail screen and
		// triggers a fresh load of page 1.
		if ((from == 0) && (to == -1)) {
			num = 1;
			Installation_ListByGet(DistributionInst_ListAct.this, 1);
		} else if ((from == 100) && (to == -1)) {
			// The search screen supplies the list, the URL suffix and the new limit, so the list
			// is shown directly without a request, and paging restarts from page 1 under the
			// search suffix.
			senlist = (List<SendInstall>) data.getExtras().getSerializable("bean");
			endurl=data.getExtras().getString("type");
			num = 1;
			totalCount = data.getExtras().getInt("totalCount");
			ma.setBean(senlist);
			ma.notifyDataSetChanged();
		}else if(to==1){
			dialog= new Dialog(this, "提示", "暂无资源，无法操作，是否更新资源");
			   dialog.addAcceptButton("是");
			   dialog.setOnAcceptButtonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckUpAct.getDataList(mcContext);
				}
			});
			dialog.addCancelButton("否");
			dialog.show();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			Intent intent=new Intent(mcContext, Distribution_search_Act.class);
			// Request code 100 routes the search result to its branch in onActivityResult.
			startActivityForResult(intent, 100);
			break;

		}
	}

}
