/*
 * Lists master records page by page from the server in a pull-to-refresh ListView and opens one in
 * MasterMsgAct on tap. Each request GETs a page with the saved cookies, parses its "list" array
 * with fastjson and appends it to listVd, which the adapter and the click handler share; page 1
 * clears it first. Scrolling to the bottom while idle asks for the next page until num passes
 * totalcount. A pull, or an OK result from the detail screen, reloads from page 1, while result
 * code 1 instead offers to refresh resources through CheckUpAct.
 */
package com.lordenor.examine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.ui.CheckUpAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

//师傅资料安排

public class MasterList_Act extends Activity implements AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener {

	private MyAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;                                         //列表显示的listview
	private ProgressDialog progressdialog;
	private Dialog dialog;
	/**
	 * The last page requested: onScrollStateChanged raises it before a request, and a parse error
	 * lowers it again.
	 */
	private int num = 1;                                              //设置自动加载时实现的页数
	/**
	 * Taken from each successful response and compared with num to stop paging.
	 */
	private int totalcount;                                           //总页数
	private ImageView left;
	private TextView centre;
	/**
	 * Holds only the most recently parsed page; the rows on screen live in listVd.
	 */
	private List<listV> List = new ArrayList<>();
	/**
	 * Stays null until MyAdapter is constructed in action, which replaces it with a new empty list
	 * each time.
	 */
	public List<listV> listVd = null; 
	
	/**
	 * Rebuilding the adapter in action empties listVd before page 1 is fetched. The lock covers
	 * only issuing the asynchronous request, not handling its response.
	 */
	@Override                         //刷新
	public void onRefresh() {
		num = 1;
		findViews();
		action();
		synchronized (this) {
			masterListByAsyncHttpClientGet(this, 1);
		}
	}
	
	@Override     //去掉标题栏
	protected void onCreate(Bundle savedInstanceState) {           
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		findViews();
		// action must run before the first request, because the response handler clears and fills
		// listVd, which is null until the adapter exists.
		action();
		masterListByAsyncHttpClientGet(this, 1);      //请求列表数据    
		
	}
	//------------------------------------------
	 //请求列表数据
	private void masterListByAsyncHttpClientGet(final Context context,final int num) {
			//创建一个AsyncHttpClient对象
			AsyncHttpClient client = new AsyncHttpClient();
			//拼接请求地址
			String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+ApiClient_url.masterList+num+"-20";
			//使用本地保存的cookie
			getCookies cookie = new getCookies();
			// The URL ends with the page number followed by the fixed suffix "-20".
			client.setCookieStore(cookie.getCookie(context));
			//发送一个get请求
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// A new dialog is made for each request; the field holds the latest one, which
					// onSuccess and onFailure dismiss.
					progressdialog = new ProgressDialog(MasterList_Act.this,"正在加载...",getResources().getColor(R.color.BackgroundColor));
					progressdialog.show();
				}
	
				@Override
				public void onSuccess(int stateCode, Header[] headers,byte[] bytes) {
					progressdialog.dismiss();
					swipeRefreshLayout.setRefreshing(false);
					// Any other success status code only stops the spinners.
					if (stateCode == 200) {
						String json = new String(bytes);
						
						try {
							JSONObject jsonObject = new JSONObject(json);
							String jso = jsonObject.getString("status");
							// status is compared as the string "true"; any other value shows the
							// server's message and closes the list.
							if (jso.equals("true")) {
								JSONArray jsonArray = jsonObject.getJSONArray("list");
								totalcount = jsonObject.getInt("totalcount");
								
								List = com.alibaba.fastjson.JSONArray.parseArray(jsonArray.toString(), listV.class);
								// Page 1 replaces the rows for a refresh or a reload after
								// editing; later pages are only appended by setBean.
								if (num == 1) {
									listVd.clear();
								}
								adapter.setBean(List); 
								adapter.notifyDataSetChanged();
							}else {
								String message = jsonObject.getString("message");
								Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								MasterList_Act.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// The parameter num shadows the field, so the field is reached through
							// MasterList_Act.this. A failed page 3 sets the field back to 2, and
							// the next bottom scroll raises it to 3 again to retry.
							if (num > 1) {
								MasterList_Act.this.num = num - 1;
							}
							Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
						}
						}		
				}	
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					progressdialog.dismiss();
					swipeRefreshLayout.setRefreshing(false);
					Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	//初始化控件
	private void findViews() {
		listView = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swip);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView)findViewById(R.id.topbar_centre);
	}
	
	//点击查看师傅资料
	public class clickMasterMessage implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent in = new Intent(MasterList_Act.this, MasterMsgAct.class);
			// Passes the row at the tapped position; request code 0 brings the outcome back to
			// onActivityResult.
			in.putExtra("bean", (Serializable)listVd.get(position));  
			startActivityForResult(in,0);    
		}
	}
	
	private void action(){
		// Creating the adapter resets listVd to an empty list, so calling action again drops every
		// loaded row.
		adapter = new MyAdapter(this);
		
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MasterList_Act.this.finish();
			}
		});
		centre.setText("师傅");
		//设置SwipeRefreshLayout
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,android.R.color.holo_green_light, 
				android.R.color.holo_orange_light,android.R.color.holo_red_light);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new clickMasterMessage());
		// The activity handles scrolling itself; only state changes act, and onScroll is left
		// empty.
		listView.setOnScrollListener(this);         //监听ListView
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}
	// 监听加载下一页
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Fires when the last row is visible at rest; with an empty list both sides are
				// -1, so it fires then too. Example: totalcount 3 with page 3 shown makes num 4,
				// which exceeds 3 and shows a toast instead of a request.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					num++;
					if (num>totalcount) {
						Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
					} else {
						masterListByAsyncHttpClientGet(this,num);
					}
				}
				break;
		}	
	}

	//点击修改返回后重新刷新列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from MasterMsgAct reloads page 1 so edits show up.
		if (requestCode==0 && resultCode==RESULT_OK) {
			num = 1;
			masterListByAsyncHttpClientGet(this, 1);
		}else if (resultCode == 1) {
		
			// Reached on result code 1 for any request code, as when the detail screen closes over
			// a missing translation.
			dialog = new Dialog(MasterList_Act.this, "提示","暂无资源，无法操作，是否更新资源");
			dialog.addAcceptButton("是");
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the accept button gets a listener; the cancel button just closes the
					// dialog.
					CheckUpAct.getDataList(MasterList_Act.this);
				}
			});
			dialog.addCancelButton("否");
			dialog.show();
		}
		
	}
	/**
	 * Rows come from the outer listVd; setBean appends rather than replaces.
	 */
	private class MyAdapter extends BaseAdapter {

		ViewHolder mViewHolder;
		
		public MyAdapter(Context activity) {

			listVd = new ArrayList<listV>();
		}
		
		public void setBean(List<listV> List) {
			listVd.addAll(List);

		}

		@Override
		public int getCount() {
	    	return listVd.size();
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
		public View getView(int position, View convertview, ViewGroup arg2) {
			
			listV listVs = listVd.get(position);
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
			// is first inflated.
			if (convertview == null) {
				mViewHolder = new ViewHolder();
				convertview = View.inflate(MasterList_Act.this,R.layout.examine_activity, null);
				mViewHolder.username = (TextView) convertview.findViewById(R.id.examie_username);
				mViewHolder.userid = (TextView) convertview.findViewById(R.id.examie_userid);
				mViewHolder.time = (TextView) convertview.findViewById(R.id.examie_time);
				mViewHolder.confirm = (TextView) convertview.findViewById(R.id.examie_confirm);
				mViewHolder.special = (TextView) convertview	.findViewById(R.id.examie_special);
				mViewHolder.imageview = (ImageView) convertview.findViewById(R.id.examie_imageview);
				convertview.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertview.getTag();
			}
			mViewHolder.username.setText(listVs.username);
			mViewHolder.userid.setText(listVs.usercode);
			mViewHolder.time.setText(listVs.createdate);
			// isaudit must be non-null, and only the exact string "true" counts as audited.
			if (listVs.isaudit.equals("true")) {
				mViewHolder.imageview.setImageResource(R.drawable.home_nav3_hover);
				mViewHolder.confirm.setText("已审核");
				mViewHolder.confirm.setTextColor(getResources().getColor(R.color.green));
			}else {
				mViewHolder.confirm.setText("未审核");
				mViewHolder.imageview.setImageResource(R.drawable.home_nav3);
				mViewHolder.confirm.setTextColor(getResources().getColor(R.color.gray));
			}
			
			// Shows specialname when present, else special, else a red placeholder; both fields
			// must be non-null.
			if (listVs.specialname.equals("")) {
				if (!listVs.special.equals("")) {
					mViewHolder.special.setTextColor(getResources().getColor(R.color.Main));
					mViewHolder.special.setText(listVs.special);
				}else {
					mViewHolder.special.setTextColor(getResources().getColor(R.color.red));
					mViewHolder.special.setText("未匹配");
				}
			}else {
				mViewHolder.special.setTextColor(getResources().getColor(R.color.Main));
				mViewHolder.special.setText(listVs.specialname);
			}
			return convertview;
		}
		
		private class ViewHolder {
			public TextView username;
			public TextView userid;
			public TextView time;			
			public TextView confirm;
			public TextView special;
			public ImageView imageview;
		}

	}

}
