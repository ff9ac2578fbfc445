/*
 * Shows a paged, pull-to-refresh list of platform prices for the logged-in user code and opens a
 * detail screen when a row is tapped. onCreate finds the views, builds the adapter and fetches
 * page 1. A pull-down resets the page counter and fetches page 1 again, and scrolling to the last
 * row while idle requests the next page. Each response is parsed into MyPlatformPriceList and
 * either replaces or extends the shared ListVs list, which both the adapter and the click handler
 * read. Every response, success or failure, posts to handler to stop the refresh spinner.
 */
package com.lordenor.platformprice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 平台价格
 */
@SuppressLint("HandlerLeak")
public class PlatPriceListAct extends Activity implements OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Page number of the latest request, starting at 1; the scroll listener increments it,
	 * onRefresh resets it, and a failed later page steps it back.
	 */
	public int num = 1;	//往后翻页
	private ListView lv;
	/**
	 * Created on the main thread together with the activity, so handleMessage runs there; any
	 * message, whatever its what, stops the pull-to-refresh spinner.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            swipeRefreshLayout.setRefreshing(false);
		}
		
	};
	
	private MyAdapter ma;
	
	/**
	 * Last successfully parsed response; it stays null until the first page arrives, which blocks
	 * paging in onScrollStateChanged.
	 */
	private MyPlatformPriceList myPlatformPriceList = null;
	/**
	 * Rows shown by the adapter and read by position in the item click handler; page 1 replaces
	 * this reference, later pages append to it.
	 */
	public ArrayList<MyPlatformPriceList.ListV> ListVs = null;

	private ImageView left;
	private TextView centre;

	/**
	 * Calls action() before fetching so that a fresh adapter starts from an empty list and is
	 * attached to the list view again.
	 */
	public void onRefresh() {
		num = 1;
		action();
		synchronized (PlatPriceListAct.this) {
			priceListByAsyncHttpClientGet(PlatPriceListAct.this, num);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, because window features can't be
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		// Views must be found before action() attaches listeners and the adapter to them.
		finId();
		action();
		
		priceListByAsyncHttpClientGet(this, num);
	}
	
	//************************************ 异步基础类 GET
	private void priceListByAsyncHttpClientGet(Context context, final int num){
		// Requests one page: the URL ends with the user code, the page number and the page size 20
		// joined by dashes, e.g. ...-3-20 for page three. The num parameter is the page asked for
		// and is captured by the callbacks, separately from the num field.
		AsyncHttpClient client = new AsyncHttpClient();
		String costsyslist;
		costsyslist = new StringBuilder()
		.append(ApiClient_url.baseURL)
		.append(ApiClient_url.baseLink)
		.append(ApiClient_url.get)
		.append(ApiClient_url.costsyslist)
		.append(LoginListAct.usercode)
		.append("-")
		.append(num)
		.append("-")
		.append("20") //每页20条数据
		.toString();
		
		//cookie:
		getCookies cookie = new getCookies();	
		// Sends the stored cookies so the server sees the logged-in session.
		client.setCookieStore(cookie.getCookie(context));
		client.get(costsyslist,
			new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Stops the spinner first, whatever the status code or parse result.
				handler.sendEmptyMessage(0);
				if(statusCode == 200){
					String responseBodys = new String(responseBody);
					Log.i("", responseBodys);
					
					try {
						JSONObject jsonObject = new JSONObject(responseBodys);
						String status = jsonObject.getString("status");
						// The status field is read as a string, and only the exact text true
						// counts as success.
						if(status.equals("true")){
							myPlatformPriceList = com.alibaba.fastjson.JSONObject.parseObject(responseBodys, MyPlatformPriceList.class);
							// Page 1 replaces the rows; any other page appends its rows to those
							// already shown.
							if(num == 1){
								ma.setBean(myPlatformPriceList);
							}else{
								ma.addBean(myPlatformPriceList);
							}
							ma.notifyDataSetChanged();
							
						}else{
							// On a false status the server's message is shown and the screen
							// closes.
							String message = jsonObject.getString("message");
							
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							
							finish();
						}
						
					} catch (Exception e) {
						// Parse errors only print the trace; the spinner is already stopped and
						// the list is left as it was.
						e.printStackTrace();
					}
				}
			}
			
			@Override	//服务器异常
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				handler.sendEmptyMessage(0);
				// Steps back only when this failed request is still the latest page and not page
				// 1, so the next scroll to the bottom asks for the same page again: if page 3
				// fails while num is 3, num becomes 2 and the next scroll retries page 3.
				if(num > 1 && PlatPriceListAct.this.num == num){
					PlatPriceListAct.this.num = num - 1;
				}
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void action(){
		// The adapter constructor sets ListVs to a new empty list, so each call clears what is
		// shown.
		ma = new MyAdapter(this);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		centre.setText("平台价格");
		
        swipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新的按钮的颜色
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //设置数据适配器
        lv.setAdapter(ma);
        //监听
        lv.setOnItemClickListener(new click());
        lv.setOnScrollListener(this);
	}
	private void finId(){
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
	}
	
	private class MyHandler extends Handler{
		private WeakReference<PlatPriceListAct> activityWeakReference;
		
		public MyHandler(PlatPriceListAct activity) {
			activityWeakReference = new WeakReference<PlatPriceListAct>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	
	//列表点击事件
	public class click implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			Intent in = new Intent(PlatPriceListAct.this, PlatformPriceAct.class);
			// Passes the row as a Serializable extra under the key item, which PlatformPriceAct
			// reads back; position indexes ListVs directly.
			in.putExtra("item", ListVs.get(position));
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
		case OnScrollListener.SCROLL_STATE_IDLE:
			
			// Acts only when scrolling has stopped, at least one page has loaded and the last row
			// is visible.
			if (myPlatformPriceList != null && view.getLastVisiblePosition() == view.getCount() - 1) {
				num ++;		//更多
				// The incremented page is compared against totalcount from the last response;
				// above it, no request is made and a toast is shown instead.
				if(num <= myPlatformPriceList.totalcount){
					priceListByAsyncHttpClientGet(this, num);
				}else{
					Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	private class MyAdapter extends BaseAdapter{

		public MyAdapter(Context activity) {
			ListVs = new ArrayList<MyPlatformPriceList.ListV>();
		}
		
		public void addBean(MyPlatformPriceList persons){
			ListVs.addAll(persons.list);
		}
		public void setBean(MyPlatformPriceList persons){
			// Keeps the response's list by reference, so later pages are appended into it.
			ListVs = persons.list;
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
			
			MyPlatformPriceList.ListV ListVd = ListVs.get(position);
			
			ViewHolder viewHolder = null;
			
			// Inflates the row and looks up its four text views only for a new row, keeping them
			// in the tag so reused rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PlatPriceListAct.this, R.layout.platformprice_activity, null);
				viewHolder.paraname = (TextView) convertView .findViewById(R.id.cityoperatorprice_paraname); //配件名称
				viewHolder.workername = (TextView) convertView .findViewById(R.id.platformprice_workername); //公司
				viewHolder.pricingname = (TextView) convertView .findViewById(R.id.platformprice_pricingname); //价格
				viewHolder.createdate = (TextView) convertView .findViewById(R.id.platformprice_createdate); //时间
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.paraname.setText(ListVd.paraname);	//配件名称
			viewHolder.workername.setText(ListVd.workername);	//公司
			viewHolder.pricingname.setText(ListVd.pricingname);	//价格
			viewHolder.createdate.setText(ListVd.createdate);	//日期
			
			
			return convertView;
		}
		
		private class ViewHolder{
			public TextView paraname;
			public TextView workername;
			public TextView pricingname;
			public TextView createdate;
			
		}
		
	}

}
