/*
 * Shows a top-up screen that fetches promotion info for the logged-in user, takes an amount, posts
 * a recharge order to the server and hands the returned signed order string to the Alipay SDK.
 * onCreate binds the views, wires the listeners, then starts the promotion GET. Its reply fills
 * the shared fields doing, ID, minmoney and noteurl, which the button listener and the POST read
 * later. The POST's "sign" reply goes to pay, which runs the blocking PayTask on a worker thread
 * and posts the result back to mHandler on the main thread; a "9000" status ends the screen with
 * RESULT_OK.
 */
package com.lordenor.newPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calmedor.Browser_Act;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.views.Button;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAct extends Activity {
	/**
	 * Message codes that mHandler switches on; pay sends SDK_PAY_FLAG.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
    private Context context;
    private ImageView left;
    private TextView centre;
    private ProgressDialog progressdialog;
	private Button button;
	private Spinner spinner;
	private EditText edittext;
	private String citylist,minmoney;
	private Dialog dialog;
	/**
	 * Sent as the goin POST field; only the opt-in dialog buttons change it, so a below-minimum
	 * order or one with no promotion keeps its last value, which starts at "0".
	 */
	private String goin = "0"; //是否参与代金券
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may show
	 * toasts and finish; pay's worker thread reaches the UI only through it.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string PayTask.pay returned; PayResult splits it into result
				// text and a status code.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				Log.i("", resultInfo);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeAct.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent in = new Intent();
					RechargeAct.this.setResult(RESULT_OK, in);
					// Only this branch sets a result and closes the screen; the other branches
					// just toast and leave the screen open.
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeAct.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(RechargeAct.this, "支付失败", Toast.LENGTH_SHORT).show();
						
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(RechargeAct.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};
/**
 * payInfo is the signed order string from the recharge POST reply. PayTask.pay blocks until the
 * Alipay flow returns, hence the new thread.
 */
public void pay(final String payInfo){
		
		// 必须异步调用
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(RechargeAct.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();

		
	}
	/**
	 * Promotion state filled by getChangeSale: doing is "Yes" while a promotion runs, ID is posted
	 * with promoted orders, and noteurl is a path appended to baseURL. The defaults mean no
	 * promotion until the GET succeeds.
	 */
	private String doing = "";
	private String noteurl="";
	private String ID = "0";
	private boolean flag= false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and finId must run before
		// action, which attaches listeners to the views it looks up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);
		context = this;
		finId();
		action();
		getChangeSale(this);
	}

    private void finId() {
		left = (ImageView)findViewById(R.id.topbar_left);
		centre = (TextView)findViewById(R.id.topbar_centre);
		button = (Button)findViewById(R.id.recharge_button);
		spinner = (Spinner)findViewById(R.id.recharge_spinner);
		edittext = (EditText)findViewById(R.id.recharge_edittext);
	}



	private void action() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("在线充值");
		button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {	
				// Kept in the field money so the dialog callbacks below can still read it after
				// this listener returns.
				money = edittext.getText().toString();	
				if(money.equals("")){
					Toast.makeText(context,"充值金额不能为空", Toast.LENGTH_SHORT).show();
				}else{
					Float money2 = Float.parseFloat(money);
					// 活动信息未取到时没有最低额度
					Float min = minmoney == null ? 0f : Float.parseFloat(minmoney);
					Log.v("money2=====",money2+"===="+"min"+min);
					if (doing.equals("Yes")) { //是否需要参加代金券
						// With minmoney "50", an input of "30" gives 30 < 50 and the below-minimum
						// dialog; "50" or more goes to the opt-in dialog.
						if (money2 < min) {
							dialog=new Dialog(context, "温馨提示","充值额度小于最低优惠额度"+minmoney+"元  "+"不能参加活动"+"\n"+"是否继续？");
							// Posts with the promotion ID but leaves goin unchanged; the cancel
							// button only closes the dialog so the amount can be edited.
							dialog.addAcceptButton("正常充值", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									flag = true;
									rechargeByAsyncHttpClientPost(RechargeAct.this,money,ID);
								}
							});
							dialog.addCancelButton("修改金额", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
								}
							});
							dialog.show();			
						}else{
							dialog=new Dialog(RechargeAct.this, "温馨提示","请问你是否参与此次安装e站的优惠活动？");
							dialog.addAcceptButton("我要参加", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Both opt-in buttons post the same amount and ID and differ
									// only in goin.
									goin ="1";
									rechargeByAsyncHttpClientPost(RechargeAct.this,money,ID);
								}
							});
							dialog.addCancelButton("下次再说", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									goin = "0";
									rechargeByAsyncHttpClientPost(RechargeAct.this,money,ID);
								}
							});
							dialog.show();
						}				
					}else {
						// With no running promotion the order is posted with ID "0", whatever ID
						// was fetched.
						rechargeByAsyncHttpClientPost(RechargeAct.this, money, "0");
					}
				}		
			}
		});
	}
	
 //获取充值优惠活动信息
	private void getChangeSale(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL ends in '-' plus the logged-in user code from LoginListAct, and the request
		// carries the stored session cookies.
		String url1 = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+ApiClient_url.Issales_Action+'-'+LoginListAct.usercode;
		Log.v("url==========", url1);
		com.lordenor.cookies.getCookies cookies = new getCookies();
		client.setCookieStore(cookies.getCookie(context));
		client.get(url1, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(context, "返回数据失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				if (statusCode == 200) {
					String json = new String(data);
					Log.v("onsuccess",json);
					try {
						JSONObject object=new JSONObject(json);
						String status = object.getString("status");
						// Only status "1" updates the promotion fields. getString throws on a
						// missing key, so fields assigned before it keep their new values: a reply
						// without minmoney still sets doing, leaving minmoney null and the minimum
						// at 0.
						if (status.equals("1")) {
							ID = object.getString("ID");
							doing = object.getString("doing");
							citylist = object.getString("citylist");
							noteurl = object.getString("noteurl");
							minmoney = object.getString("minmoney");
							// An active promotion shows a dialog whose accept button opens the
							// details page in Browser_Act; its cancel button does nothing more.
							if (doing.equals("Yes")) {
								flag = true;
								dialog=new Dialog(context, "优惠活动！","安装e站正举行充值送代金券活动，充多少送多少，你还在等什么？");
								dialog.addAcceptButton("活动详情", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent in = new Intent(context,Browser_Act.class);
										in.putExtra("url", ApiClient_url.baseURL+noteurl);
										in.putExtra("conter","代金券详情");
										startActivity(in);
									}
								});
								dialog.addCancelButton("我已知晓", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
									}
								});
								dialog.show();
							}
							
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
		});	
	}
	String money = "";
    /**
     * The money parameter shadows the field, so the posted amount is this argument; doing and goin
     * are read from the fields at call time.
     */
    private void rechargeByAsyncHttpClientPost(final Context context,String money,String id){
    	AsyncHttpClient client =  new AsyncHttpClient();
		String url=ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.post;
		
		RequestParams params=new RequestParams();
		params.put("code", "alipayonline");
		params.put("ID", id);  //充值列表的ID，默认为0
		params.put("doing", doing);//是否有优惠活动
		params.put("money", money);//充值金额
		params.put("goin", goin);
		Log.v("========params", params.toString());
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		// Stays disabled until onFinish, which runs after either success or failure, so a second
		// tap cannot post a duplicate order while one is pending.
		button.setEnabled(false);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				button.setEnabled(true);
			}
			@Override
			public void onStart() {
				super.onStart();
				// Created here in onStart and dismissed in onSuccess and onFailure.
				progressdialog = new ProgressDialog(RechargeAct.this, "正在加载...",getResources().getColor(R.color.BackgroundColor));	
				progressdialog.show();
			}
			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();
				if (code==200) {
					flag = false;
					String json = new String(data);	
					try {
						Log.v("onSuccess=======",json);
						JSONObject jsonObject =new JSONObject(json);
						String status = jsonObject.getString("status");
						// Status "true" carries the signed order for pay, and "false" shows the
						// server's message and closes the screen. Any other status, or a non-200
						// code, only hides the progress dialog.
						if (status.equals("true")) {
							String sign =jsonObject.getString("sign");
		    				pay(sign);
						}else if(status.equals("false")){
							String message =jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							finish();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network and HTTP errors keep the screen open; the user can tap again once
				// onFinish re-enables the button.
				progressdialog.dismiss();
				Toast.makeText(context, "服务器异常",Toast.LENGTH_SHORT).show();
			}
		});
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
