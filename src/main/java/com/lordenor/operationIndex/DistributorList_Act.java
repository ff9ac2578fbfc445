/*
 * Shows a paged, pull-to-refresh list of per-city monthly figures fetched from the server.
 * onCreate binds the views, builds the adapter and requests page 1. Each request goes through
 * distributorListByAsyncHttpClientGet, whose success handler parses the JSON twice: once into
 * DistributorListVo objects kept in dlv, and once with fastjson into MyDistributorList, whose list
 * the adapter appends and shows. The fields num, loading and myDistributorList are shared between
 * the request callbacks and the scroll listener. Scrolling to the last row asks for page num + 1
 * until num reaches totalcount, and a pull-down refresh rebuilds the adapter and starts again from
 * page 1.
 */
package com.lordenor.operationIndex;

import android.app.Activity;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.cookies.getCookies;
import com.lordenor.operationIndex.MyDistributorList.ListV;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own scroll and refresh listener, so both callbacks read the same paging
 * fields.
 */
public class DistributorList_Act extends Activity implements OnScrollListener,OnRefreshListener{
	private SwipeRefreshLayout swipeRefreshLayout;
	private MyAdapter ma;
	private MyDistributorList myDistributorList;
	private TextView centre;
	/**
	 * Collects one DistributorListVo per received row across pages; onRefresh replaces it with an
	 * empty list.
	 */
	private List<DistributorListVo> dlv = new ArrayList<DistributorListVo>();
	/**
	 * Last page whose response was shown. It advances only after a successful parse, so after a
	 * failed request the next bottom scroll asks for the same page again.
	 */
	private int num = 1;
	/**
	 * True while a request is outstanding, so reaching the bottom does not start a second request
	 * before the first returns.
	 */
	private boolean loading = false;
	private ListView lv;
	private ImageView left;
	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before content is set, so this call stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(DistributorList_Act.this);
		super.onCreate(arg0);
		setContentView(R.layout.swiperefresh_activity1);
		// finId must run before action, which uses the views it looks up. action must run before
		// the first request so that ma exists when the response arrives.
		finId();
		action();
		distributorListByAsyncHttpClientGet(DistributorList_Act.this,1);
	}
	/**
	 * Creates a fresh, empty adapter and wires up the listeners. onRefresh calls this again, and
	 * the new adapter is what clears the old rows, since setBean only appends.
	 */
	private void action() {
		ma = new MyAdapter(DistributorList_Act.this);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("月业务(对店铺)");
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);
		lv.setAdapter(ma);//给listview设置适配器
		lv.setOnScrollListener(DistributorList_Act.this);
	}
	//获取对店铺列表
	private void distributorListByAsyncHttpClientGet(final Context context,final int num) {  
		AsyncHttpClient client = new AsyncHttpClient();
		// The path ends in the page number and a fixed 20, joined by hyphens; for page 3 the
		// suffix is -3-20.
		String path1 = ApiClient_url.baseURL +ApiClient_url.baseLink+ApiClient_url.get+ApiClient_url.totalbycitymaster+"-"+num+"-"+20;
		getCookies cookie = new getCookies();
		// Attaches the cookie store that getCookies returns for this context.
		client.setCookieStore(cookie.getCookie(context));
		// Set before the request starts and cleared in both callbacks.
		loading = true;
		client.get(path1, new AsyncHttpResponseHandler() {  
		    @Override  
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    	// Clears the flag and stops the spinner before parsing, so a malformed or rejected
		    	// response still ends the refresh animation.
		    	loading = false;
		    	handler.sendEmptyMessage(0);
		    	if(statusCode == 200){
		    		String json = new String(responseBody);
		    		Log.i("", json);
		    		try {
						JSONObject json1 = new JSONObject(json);
						String status = json1.getString("status");
						// A status of true appends one value object per element, and false shows
						// the server's message and closes the screen. Any other status falls
						// through to the fastjson step below.
						if(status.equals("true")){
							JSONArray infoArr = json1.getJSONArray("list");
							for (int i = 0; i < infoArr.length(); i++) {
								JSONObject personObj = (JSONObject) infoArr.opt(i);
								DistributorListVo dl = new DistributorListVo(personObj.getString("citymastercode"),
										personObj.getString("citymastername"),
										personObj.getString("yearmonth"),
										personObj.getString("dealer"),
										personObj.getString("totalqty"),
										personObj.getString("totalnum"),
										personObj.getString("totalprice"),
										personObj.getString("okqty"),
										personObj.getString("oknum"),
										personObj.getString("okprice"),
										personObj.getString("acctotalqty"),
										personObj.getString("acctotalnum"),
										personObj.getString("acctotalprice"));
		    					dlv.add(dl);
		    		    	}
						}else if(status.equals("false")){
							//服务器返回提示消息
							String message = json1.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							finish();
							return ;
						}
					} catch (Exception e) {
						// A missing key or malformed JSON ends the callback here, before the
						// adapter or num are touched.
						e.printStackTrace();
						return;
					}
		    		// A second parse of the same text. The adapter shows MyDistributorList.list,
		    		// not dlv, and the scroll listener reads totalcount from this object.
		    		myDistributorList = com.alibaba.fastjson.JSONObject.parseObject(json, MyDistributorList.class);
		    		ma.setBean(myDistributorList);//给适配器加值
		    		ma.notifyDataSetChanged();//提示数据改变
		    		// The parameter shadows the field, so the qualified name is needed to record
		    		// this page as the last one loaded.
		    		DistributorList_Act.this.num = num;
		    	}
		    }
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Same cleanup as on success, so a failed request does not block later loads from
				// scrolling.
				loading = false;
				handler.sendEmptyMessage(0);
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}					
		});
	}
	private void finId() {
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);//List列表
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);//刷新布局
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);//头部信息
	}
	@Override
	public void onRefresh() {//刷新时调用的方法
		// Resets paging to page 1. lv is nulled only to be looked up again by finId right after.
		dlv = new ArrayList<DistributorListVo>();
		lv = null;
		num = 1;
		finId();
		action();
		// The request is asynchronous, so this lock is held only while the request is started, not
		// until its response arrives.
		synchronized (DistributorList_Act.this) {
			distributorListByAsyncHttpClientGet(DistributorList_Act.this,1);
		}
	}
	/**
	 * Created as a field on the UI thread, so setRefreshing runs on the thread that owns the
	 * views, whichever callback sends the message.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			swipeRefreshLayout.setRefreshing(false);//取消刷新
		}
	};
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when scrolling is idle, no request is pending, at least one page has
			// been shown and the last row is visible. For example, with num 2 and totalcount 3,
			// page 3 is requested; once it arrives num is 3, and since 4 exceeds 3 the next bottom
			// scroll only shows a toast.
			if (!loading && myDistributorList != null && view.getLastVisiblePosition() == view.getCount() - 1) {
				// 加载更多数据..
				if(num + 1 <= myDistributorList.totalcount){
				distributorListByAsyncHttpClientGet(DistributorList_Act.this,num + 1);
				}else{
					Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}
	/**
	 * Backs the ListView with MyDistributorList.ListV rows. Rows from every loaded page accumulate
	 * in lists until onRefresh replaces the adapter.
	 */
	private class MyAdapter extends BaseAdapter {
		ViewHolder mViewHolder;
		public MyAdapter(Context activity) {
			// Field initializers run before the constructor body, so the null given at the
			// declaration below is overwritten here, and lists is non-null once construction ends.
			lists=new ArrayList<MyDistributorList.ListV>();
		}
		
		public ArrayList<ListV> lists=null;
		/**
		 * Appends and never replaces. The parsed list must be non-null, because ArrayList.addAll
		 * throws on a null collection.
		 */
		public void setBean(MyDistributorList myDistributorList) {
			lists.addAll(myDistributorList.list);
		}
		@Override
		public int getCount() {
			return lists.size();
		}
		/**
		 * getItem and getItemId return fixed values; getView reads lists directly, so the rows do
		 * not depend on them.
		 */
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
			ListV ListVs = (ListV) lists.get(position);
			// A new row inflates the layout once and keeps its TextViews in a ViewHolder tag. A
			// recycled row reuses that holder instead of searching the view tree again.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(DistributorList_Act.this, R.layout.distributorlist_activity,null);
				mViewHolder.citymastername = (TextView) convertView.findViewById(R.id.distributorlist_citymastername);
				mViewHolder.yearmonth = (TextView) convertView.findViewById(R.id.distributorlist_yearmonth);
				mViewHolder.dealer = (TextView) convertView.findViewById(R.id.distributorlist_dealer);
				mViewHolder.totalqty = (TextView) convertView.findViewById(R.id.distributorlist_totalqty);
				mViewHolder.totalnum = (TextView) convertView.findViewById(R.id.distributorlist_totalnum);
				mViewHolder.totalprice = (TextView) convertView.findViewById(R.id.distributorlist_totalprice);
				mViewHolder.okqty = (TextView) convertView.findViewById(R.id.distributorlist_okqty);
				mViewHolder.oknum = (TextView) convertView.findViewById(R.id.distributorlist_oknum);
				mViewHolder.okprice = (TextView) convertView.findViewById(R.id.distributorlist_okprice);
				mViewHolder.acctotalqty = (TextView) convertView.findViewById(R.id.distributorlist_acctotalqty);
				mViewHolder.acctotalnum = (TextView) convertView.findViewById(R.id.distributorlist_acctotalnum);
				mViewHolder.acctotalprice = (TextView) convertView.findViewById(R.id.distributorlist_acctotalprice);
				//把对象放入到缓存
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The name is shown with the code in brackets, so name A and code 01 give A(01). The
			// num fields gain the 件 suffix and okprice and acctotalprice gain 元, while totalprice
			// is shown bare.
			mViewHolder.citymastername.setText(ListVs.citymastername+"("+ListVs.citymastercode+")");
			mViewHolder.yearmonth.setText(ListVs.yearmonth);
			mViewHolder.dealer.setText(ListVs.dealer);
			mViewHolder.totalqty.setText(ListVs.totalqty);
			mViewHolder.totalnum.setText(ListVs.totalnum+"件");
			mViewHolder.totalprice.setText(ListVs.totalprice);
			mViewHolder.okqty.setText(ListVs.okqty);
			mViewHolder.oknum.setText(ListVs.oknum+"件");
			mViewHolder.okprice.setText(ListVs.okprice+"元");
			mViewHolder.acctotalqty.setText(ListVs.acctotalqty);
			mViewHolder.acctotalnum.setText(ListVs.acctotalnum+"件");
			mViewHolder.acctotalprice.setText(ListVs.acctotalprice+"元");
			return convertView;
		}
		/**
		 * One holder per inflated row, stored as that row's tag.
		 */
		private class ViewHolder {
			public TextView citymastername, yearmonth, dealer, totalqty, totalnum, totalprice,
					okqty,oknum,okprice,acctotalqty,acctotalnum,acctotalprice;
		}
	}	
}
