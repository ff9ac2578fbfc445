/*
 * Loads and shows one order's details: it takes the order code from the host activity's intent,
 * requests the order info with the stored session cookie, and fills text fields plus a product
 * list from the reply. Network callbacks copy the order fields into string fields and append
 * products to pro, then post a message so handler calls action() to bind views and the adapter. A
 * status of "0" shows the server message and closes the host activity. Tapping a product row opens
 * ProductParamteFraAct with that product's id.
 */
package com.lordenor.orderForm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 订单详情
 * 
 *
 */
public class OrderDetailsFragment extends Fragment{
	private View view;
	private Activity activity;
	
	private ListView lv;
	
	private TextView no;//订单号
	private TextView amount;//金额
	private TextView status;//订单状态
	private TextView datetime;//日期
	private TextView apply;//申请状态
	private TextView discount;//折扣
	
	private ProgressDialog progressdialog;

	
	/**
	 * Filled from the "order" object by the success callback and copied into the text views by
	 * action().
	 */
	private String Code;
	private String Amount;
	private String Status;
	private String Datetime;
	private String Apply;
	private String Discount;
	
	/**
	 * Only appended to by the success callback and never cleared here, so each completed request
	 * adds its products after any already present.
	 */
	private List<Pro> pro = new ArrayList<Pro>();
	
	private MyAdapter ma;
	
	/**
	 * Order code taken from the intent extra "code" and sent as the "id" request parameter.
	 */
	private String code;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// Uses the order_tracking layout, inflated without a parent.
		view = inflater.inflate(R.layout.order_tracking, null);
		
		// Order matters: code must be read before the request is built, and the views must be
		// looked up before the handler runs action().
		getMessage();
		finId();
		myOrderDetailsByAsyncHttpClientGet(activity);
		return view;
	}
	
	/**
	 * @category 获取intent传递参数
	 */
	private void getMessage() {
		Intent intent = activity.getIntent();
		code = intent.getStringExtra("code");
		
	}

	private void finId() {
		no = (TextView) view.findViewById(R.id.orderdetails_code);
		amount = (TextView) view.findViewById(R.id.orderdetails_amount);
		status = (TextView) view.findViewById(R.id.orderdetails_status);
		datetime = (TextView) view.findViewById(R.id.orderdetails_datetime);
		apply = (TextView) view.findViewById(R.id.orderdetails_apply);
		discount = (TextView) view.findViewById(R.id.orderdetails_discount);
		lv = (ListView) view.findViewById(R.id.orderdetails_listview);
		
	}
	
	/**
	 * @category  我的订单详情/订单跟踪
	 * @param context
	 */
	private void myOrderDetailsByAsyncHttpClientGet(Context context){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.orderInfo;
		RequestParams Params = new RequestParams();
		// The order code goes out under the parameter name "id".
		Params.put("id", code);
		/**
		 * 存储对话状态的 COOKIE
		 */
		getCookies cookie = new getCookies();
		// Attaches the stored cookie store so the request carries the logged-in session.
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, Params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Created here and dismissed in both onSuccess and onFailure, so the dialog is
				// closed on every outcome.
				progressdialog = new ProgressDialog(context, "正在加载...", context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}
			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();
				// Only HTTP 200 is parsed; any other success code leaves the page empty.
				if(code == 200){
					String json = new String(data);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						// "1" fills the page, "0" shows the message and closes the activity, and
						// any other status does nothing.
						if(status.equals("1")){
							JSONObject order = jsonObject.getJSONObject("order");
							
							Code = order.getString("code");
							Amount = order.getString("amount");
							Status = order.getString("status");
							Datetime = order.getString("datetime");
							Apply = order.getString("apply");
							Discount = order.getString("discount");
							
							JSONArray jsonArray = jsonObject.getJSONArray("pro");
							for (int i = 0; i < jsonArray.length(); i++) {
								// opt returns null for a missing element, and a non-object element
								// fails the cast; either error goes to the catch below and stops
								// the loop.
								JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(i);
								// Each product entry must carry all five keys as strings, or
								// getString throws and the remaining entries are skipped.
								Pro p = new Pro(jsonObjectSon.getString("id"), jsonObjectSon.getString("name"), jsonObjectSon.getString("count"), jsonObjectSon.getString("price"), jsonObjectSon.getString("imgurl"));
								OrderDetailsFragment.this.pro.add(p);
								
							}
							
							synchronized (context) {
								//适配器
								ma = new MyAdapter();
								// The message carries no data; it only makes handler call action()
								// after ma has been created.
								Message msg =  Message.obtain();
								handler.sendMessage(msg);
							}
						}else{
							if(status.equals("0")){
								String message = jsonObject.getString("message");
								// The server message is shown before the host activity finishes.
								Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
								//跳转
								activity.finish();
							}
						}
						
						
					} catch (Exception e) {
						// Any missing key or malformed JSON is only printed, and the views keep
						// their layout defaults.
						e.printStackTrace();
					}
					
				}
				
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failed request only closes the dialog, so the page stays empty with no notice.
				progressdialog.dismiss();
				
			}
		});
	}
	
	/**
	 * 在主线程刷新界面
	 */
	Handler handler = new Handler(){
		// The no-argument Handler is bound to the looper of the thread that creates this fragment,
		// so action() runs on that thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			action();
		};
	};
	
	
	/**
	 * @category 提供数据
	 */
	private void action() {
		//订单代码
		no.setText(Code);
		//金额
		amount.setText(Amount);
		//订单状态
		status.setText(Status);
		//日期
		datetime.setText(Datetime);
		//申请状态
		apply.setText(Apply);
		//折扣
		discount.setText(Discount);
		
		//适配器
		lv.setAdapter(ma);
		// The listener is set after the adapter, and it reads pro by position, so row indices
		// match list indices.
		lv.setOnItemClickListener(new click());
	}
	
	/***
	 * @category 点击事件
	 *
	 */
	private class click implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent in = new Intent(activity, ProductParamteFraAct.class);
			// The product id is sent to the next page as the "id" extra.
			in.putExtra("id", OrderDetailsFragment.this.pro.get(position).getId());
			startActivity(in);
		}
		
	}
	
	
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return pro.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, and getItemId returns 0, so callers must read from pro by position
			// instead, as click does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Pro p = pro.get(position);
			ViewHolder mViewHolder;
			// A new row is inflated only when none is recycled; otherwise the ViewHolder stored in
			// the tag is reused, and all three fields are reset below for the new position.
			if(convertView == null){
				mViewHolder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.order_tracking_ma, null);
				mViewHolder.name = (TextView) convertView.findViewById(R.id.order_tracking_name);
				mViewHolder.count = (TextView) convertView.findViewById(R.id.order_tracking_count);
				mViewHolder.price = (TextView) convertView.findViewById(R.id.order_tracking_price);
				
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder= (ViewHolder) convertView.getTag();
			}
			mViewHolder.name.setText(p.getName());
			mViewHolder.count.setText(p.getCount());
			mViewHolder.price.setText(p.getPrice());
			
			return convertView;
		}
		
		
		/**
		 * 列表优化
		 */
		private class ViewHolder{
			public TextView name;
			public TextView count;
			public TextView price;
		}
		
	}

}
