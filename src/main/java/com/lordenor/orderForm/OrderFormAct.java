/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more on scroll. Each
 * request sends the user code, the current page num and a fixed 20 in one "Id" value, and fastjson
 * parses the reply into MyOrder, whose rows are appended to the adapter. Pull-to-refresh resets
 * num to 1 and clears the rows before fetching again. Reaching the bottom while idle raises num
 * and fetches the next page while num stays within totalcount, and failed page requests step num
 * back. Tapping a row opens MyOrderDetailsActivity with that order's code.
 */
package com.lordenor.orderForm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.BaseTools;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.ui.BaseAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单列表页面
 * 
 *
 */
public class OrderFormAct extends BaseAct implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{
	private Context context;
	private MyAdapter ma;
	
	private ImageView left;
	private TextView conter;
	private ListView listview;
	private ProgressDialog progressdialog;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	
	/**
	 * 当前页码
	 */
	private int num = 1;
	/**
	 * 订单信息
	 */
	private MyOrder mOrderList = null;
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pages count from 1; refresh always restarts at the first page.
		num = 1;
		// Cleared before the fetch because setBean appends, so old rows would otherwise stay ahead
		// of page 1.
		ma.getOrders().clear();
		ma.notifyDataSetChanged();
		orderByHttpGet(this);
	}
	
	
	/**
	 * 在主线程结束刷新状态
	 */
	Handler handler = new Handler(){
		// Sent as an empty message from both success and failure, so the refresh spinner stops
		// whatever the result.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//停止刷新
			swipeRefreshLayout.setRefreshing(false);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.swiperefresh_activity1);
		// context must be set before action(), because MyAdapter and the row inflation use it;
		// action() must also run before the first request, since the callbacks use ma.
		context = this;
		finId();
		action();
		orderByHttpGet(this);
	}
	
	
	/**
	 * @category id绑定
	 */
	private void finId() {
		//返回
		left = (ImageView) findViewById(R.id.topbar_left);
		//标题
		conter = (TextView) findViewById(R.id.topbar_centre);
		//列表
		listview = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		//刷新
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		
	}
	
	/**
	 * 点击事件
	 */
	private void action() {
		//适配器
		ma = new MyAdapter(context);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//finish
				finish();
			}
		});
		
		conter.setText("我的订单");
		
		//下拉
		swipeRefreshLayout.setOnRefreshListener(this);
		// 改变加载进度条的颜色
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		listview.setAdapter(ma);
		listview.setOnItemClickListener(new click());
		listview.setOnScrollListener(this);
	}
	
	
	/**
	 * @category 订单列表
	 * @param context
	 */
	private void orderByHttpGet(Context context){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+"getpocorderlist";
		RequestParams Params = new RequestParams();
		// For page 3 the value is the user code followed by "-3-20".
		String id = LoginListAct.usercode+"-"+num+"-"+"20";
		Params.put("Id", id);
		/**
		 * 存储对话状态的 COOKIE
		 */
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, Params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...", context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}
			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();;
				// The spinner stops before parsing, even if the reply turns out to be an error.
				handler.sendEmptyMessage(0);
				if(code == 200){
					String json = new String(data);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						// Status "0" is an error: the expired-login message sends the user through
						// BaseTools.Denlv_Jump, and any other message steps num back so the same
						// page can be requested again, then shows the toast.
						if(status.equals("0")){
							String str = jsonObject.getString("message");
							if(str.trim().equals("用户登录信息已过期，请重新登录")){
								//强制退出
								BaseTools.Denlv_Jump(context, str);
								return;
							}else{
								if(num > 1) num--;
								Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
							
								return;
							}
						}
					} catch (Exception e) {
						// A parse error here is only printed, and the code still goes on to the
						// fastjson parse below.
						e.printStackTrace();
					}
					//解析
					OrderFormAct.this.mOrderList = com.alibaba.fastjson.JSONObject.parseObject(json,MyOrder.class);
					// Appends this page's rows after the rows already shown.
					OrderFormAct.this.ma.setBean(mOrderList);
					OrderFormAct.this.ma.notifyDataSetChanged();
					
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] data,
					Throwable error) {
				progressdialog.dismiss();;
				handler.sendEmptyMessage(0);
				// Rolls back the increment made in onScrollStateChanged, but never below page 1.
				if(num > 1) num--;
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	 
	
	private class MyAdapter extends BaseAdapter {
		/**
		 * Shared list: onRefresh clears it, setBean appends to it, and click reads rows from it by
		 * position.
		 */
		public ArrayList<MyOrder.OrderList> orders = null;

		/**
		 * The parameter is not stored; rows are inflated with the outer activity's context.
		 */
		public MyAdapter(Context activity) {
			orders = new ArrayList<MyOrder.OrderList>();
		}

		public void setBean(MyOrder order) {
			orders.addAll(order.orderlist);
		}

		public ArrayList<MyOrder.OrderList> getOrders() {
			return orders;
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, and getItemId returns 0, so row lookups go through getOrders()
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyOrder.OrderList order = orders.get(position);
			ViewHolder mViewHolder;
			if(convertView == null){
				mViewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.orderform_adapter, null);
				mViewHolder.orderNum = (TextView) convertView.findViewById(R.id.orderNum);
				mViewHolder.orderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
				mViewHolder.orderMoney = (TextView) convertView.findViewById(R.id.orderMoney);
				mViewHolder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
				mViewHolder.desciption = (TextView) convertView.findViewById(R.id.desciption);
				
				mViewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				
				
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.desciption.setText(order.name);
			mViewHolder.orderNum.setText(order.code);
			mViewHolder.orderStatus.setText("订单状态："+order.status);
			mViewHolder.orderMoney.setText(order.amount);
			mViewHolder.orderTime.setText(order.datatime);
			// imgurl is treated as a path relative to baseURL.
			Picasso.with(context).load(ApiClient_url.baseURL+order.imgurl).into(mViewHolder.image);
			
			return convertView;
		}

		
		private class ViewHolder{
			public ImageView image;

			/** 标题 */
			public TextView desciption;
			/** 订单编号 */
			public TextView orderNum;
			/** 订单状态 */
			public TextView orderStatus;
			/** 金额 */
			public TextView orderMoney;
			/** 日期 */
			public TextView orderTime;
		}
		
		
		
		
	}
	
	
	/**
	 * 列表滑动事件
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is handled, so the bottom check runs once scrolling stops.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
			// 通过API判断是否滑到最后一条
			int pos = view.getLastVisiblePosition();
			// True when the last row is visible, for example a last visible position of 19 with 20
			// rows.
			if (pos == view.getCount() - 1) {
				// Incremented before the check and left raised when no request is sent, so each
				// further stop at the bottom moves num higher.
				num++;
				// totalcount is used as the page limit: with totalcount 2 and page 2 loaded, num
				// becomes 3 and only the toast shows; before the first successful load, mOrderList
				// is null and no request is made.
				if (mOrderList != null && num <= mOrderList.totalcount) {
					orderByHttpGet(context);
				}else{
					Toast.makeText(getApplicationContext(), "已是最后一列数据",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		}

	}
	
	/**
	 * 每一条具体点击事件
	 *
	 */
	public class click implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ArrayList<MyOrder.OrderList> list = ma.getOrders();
			Intent in = new Intent(context, MyOrderDetailsActivity.class);
			// The order code is passed as the "code" extra, which OrderDetailsFragment reads as
			// its request id.
			in.putExtra("code", list.get(position).code);
			// Started with request code 0.
			startActivityForResult(in, 0);
			
			
		}
		
	}
}
