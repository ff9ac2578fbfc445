/*
 * Shows the device's current address and time and lets the user post them with a remark. onCreate
 * binds the views and starts the location client with a listener. The first fix fills the
 * longitude, latitude and address fields and the two labels, and then the listener unregisters
 * itself. Tapping submit posts these shared fields with the remark and stored cookies; a true
 * status closes the screen, and the server's message is toasted either way.
 */
package com.lordenor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

/*****************************************************************************************
 *                                      上报位置 Location_Act
 ******************************************************************************************/


public class Location_Act extends BaseAct {

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	
	@Bind(R.id.tv_location)TextView tv_location;//地理位置 
	@Bind(R.id.topbar_right)TextView right;//提交
	@Bind(R.id.tv_time) TextView tv_time;//时间
	@Bind(R.id.topbar_centre)TextView centre;//标题
	@Bind(R.id.edit)EditText edit;//备注
	@Bind(R.id.topbar_left)ImageView left;      //返回
	
	/**
	 * Filled only by MyLocationListener, so they stay null until the first fix arrives;
	 * postLocation sends whatever they hold at the moment of the tap.
	 */
	public Double Long;//经度
	public Double Lat;//纬度
	public String address;//地址
	public String time;//时间
	public String content;//备注
	
	private Context context;
	ProgressDialog dialog;//进度条
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_location_act);
		ButterKnife.bind(this);
		context = Location_Act.this;
		
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setCoorType("bd0911");//返回的定位结果是百度经纬度
		// Requests a fix every 2000 ms, but the listener removes itself after the first one, so
		// later scans reach no listener until onDestroy stops the client.
		option.setScanSpan(2000);//设置发起定位请求的间隔时间为2000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		
		mLocationClient.setLocOption(option);
		
		mMyLocationListener=new MyLocationListener();
		
		mLocationClient.registerLocationListener(mMyLocationListener);//注册监听函数
		mLocationClient.start();
		right.setText("提交");
		centre.setText("上报位置");
		
	}
	/**
	 * 点击事件
	 */
	@OnClick(R.id.topbar_left)
	public void onclik_back() {
		finish();
	}
	//提交数据
	@OnClick(R.id.topbar_right)
	public void postLocation(){
		
		content = edit.getText().toString();
		
		if(content==null){
			content ="";
		}
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.post;
		AsyncHttpClient client = new AsyncHttpClient();

		getCookies cookies = new getCookies();
		// Uses the cookie store that getCookies returns for this context, so the request carries
		// the cookies stored there.
		client.setCookieStore(cookies.getCookie(context));
		RequestParams params = new RequestParams();
    	params.put("code", "postposition");
    	params.put("pos", address);
    	params.put("latitude", Lat);
    	// Parameter keys must match what the server reads, including the spelling lontitude.
    	params.put("lontitude", Long);
    	params.put("remark", content);
    	
    	  client.post(url, params, new AsyncHttpResponseHandler() {
			
    		  @Override
    		  public void onStart() {
    		  super.onStart();
    		  // The dialog is created when the request starts and dismissed in both onSuccess and
    		  // onFailure, so each request shows and closes it once.
    		  dialog = new ProgressDialog(context, "提交数据", getResources().getColor(R.color.BackgroundColor));
  			  dialog.show();
    		   }
    		  @Override
    		  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    			String data = new String(responseBody);
    			JSONObject json = JSONObject.parseObject(data);
    			  
    			 dialog.dismiss();
    			 // Only a status of exactly "true" finishes the activity; the message toast below
    			 // is still shown after finish() is called.
    			 if(json.getString("status").equals("true")){
    				 finish();
    			}
    			ToatUtil.Toast_L(json.getString("message"),context);
    		}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dialog.dismiss();
				ToatUtil.Toast_L("访问服务失败",context);
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		// Stopping the client here ends the 2000 ms scan cycle started in onCreate.
		mLocationClient.stop();
		super.onDestroy();
	}
	private class MyLocationListener implements BDLocationListener {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void onReceiveLocation(BDLocation bdlocation) {
			Long = bdlocation.getLongitude();
			Lat = bdlocation.getLatitude();
			address = bdlocation.getAddrStr();
			
			// Detaching here makes this a one-shot listener: only the first fix updates the fields
			// and labels.
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			tv_location.setText(address);
			Date d = new Date();
			// The pattern gives the date, 24-hour time and the weekday name in Chinese, taken from
			// the device clock when the callback runs rather than from the fix itself.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm E",Locale.CHINA);
			time = df.format(d);
			tv_time.setText(df.format(d));
		}
	}

	

}
