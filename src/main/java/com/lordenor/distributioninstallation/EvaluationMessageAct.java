/*
 * Collects a customer's evaluation of a finished installation, made of five star ratings, free
 * text and a verification code, and posts it to the server. The order id and phone number come
 * from the launching intent. Tapping the code button requests a code for them and starts a
 * 60-second countdown, which runs on a background HandlerThread and reports each tick to a
 * main-thread handler. Submitting checks the text and the code first, then sends the ratings
 * doubled to integers, together with flags that record whether the two agreement pages were
 * opened. On a success status the screen returns RESULT_OK and closes.
 */
package com.lordenor.distributioninstallation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *@Description:送装单评价页
 */
public class EvaluationMessageAct extends Activity {
	private ImageView left;
	private TextView centre;
	private TextView right;
	private EditText content;
	private EditText validate;
	private Button obtain;
	private TextView sf;
	private TextView qf;
	private RatingBar ratingbar_1;//达到标准
	private RatingBar ratingbar_2;//按时预约上门
	private RatingBar ratingbar_3;//安装室内保持清洁
	private RatingBar ratingbar_4;//送货产品的质量
	private RatingBar ratingbar_5;//司机师傅的服务态度
	private String id;
	private String linktel;
	private Dialog dialog;
	/**
	 * Set on submit and read by postMsgByAsyncClient as the vafity parameter.
	 */
	String Validate;//验证码
	String appraise;//评价内容
	/**
	 * Stays 0 until the agreement link is tapped, then becomes 1; it is sent with the evaluation,
	 * as is isreadqf.
	 */
	private int isreadsf=0;//送装协议
	private int isreadqf=0;//安装条款
	//验证码倒计时60秒
	int tim = 60;//验证码倒计时
	private Handler mHandler;
	/**
	 * Set on destroy; it is checked both before a tick starts and when its message arrives, so no
	 * further tick is queued.
	 */
	boolean terminateCount = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_activity);
		getMessage();
		finId();
		action();
	}
	
	private void getMessage(){
		Intent in=getIntent();
		// The order id and phone number are used both for the verification code request and for
		// the submission.
		id=in.getStringExtra("No");
		linktel=in.getStringExtra("linktel");
	}
	
	//获取控件对象
	private void finId(){
		left=(ImageView) findViewById(R.id.topbar_left);
		centre=(TextView) findViewById(R.id.topbar_centre);
		right=(TextView) findViewById(R.id.topbar_right);
		obtain=(Button) findViewById(R.id.evaluation_obtain);
		ratingbar_1=(RatingBar) findViewById(R.id.ratingbar_1);
		ratingbar_2=(RatingBar) findViewById(R.id.ratingbar_2);
		ratingbar_3=(RatingBar) findViewById(R.id.ratingbar_3);
		ratingbar_4=(RatingBar) findViewById(R.id.ratingbar_4);
		ratingbar_5=(RatingBar) findViewById(R.id.ratingbar_5);
		content=(EditText) findViewById(R.id.evaluation_content);
		validate=(EditText) findViewById(R.id.evaluation_validate);
		sf=(TextView) findViewById(R.id.evaluation_sf);
		qf=(TextView) findViewById(R.id.evaluation_qf);
		
	}
	
	//逻辑方法
	private void action(){
		sf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marked as read on the tap alone, before the page opens in an external viewer.
				isreadsf=1;
				Intent intent = new Intent();
				 intent.setAction("android.intent.action.VIEW"); 
                 Uri uri = Uri.parse(ApiClient_url.baseURL +ApiClient_url.accept); 
                 intent.setData(uri);
                 startActivity(intent);
				
			}
		});
		// Must run before any tap on the code button, since it creates the mHandler that the tap
		// posts to and that onDestroy quits.
		stop();
		qf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isreadqf=1;
				   Intent intent = new Intent();
				     intent.setAction("android.intent.action.VIEW"); 
	                 Uri uri = Uri.parse(ApiClient_url.baseURL +ApiClient_url.rule); 
	                 intent.setData(uri);
	                 startActivity(intent);
				
			}
		});
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("完成安装评价");
		right.setText("提交");
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    RegularVerification rv=new RegularVerification();
				String Content=content.getText().toString().trim();
				// The text is checked before the code, so an empty evaluation is reported first
				// even when the code is also missing.
				boolean content=rv.LongInputBox(Content);
				if(content==false){
					dialog=new Dialog(EvaluationMessageAct.this, "提示", "请输入你的评价");
					dialog.addAcceptButton("确定");
					dialog.show();
				}else{
					Validate=validate.getText().toString().trim();
					boolean flag=rv.Verification(Validate);
					if(flag==false){
						dialog=new Dialog(EvaluationMessageAct.this, "提示", "请输入验证码");
						dialog.addAcceptButton("确定");
						dialog.show();
					}else{
					
					postMsgByAsyncClient(EvaluationMessageAct.this,isreadsf,isreadqf,Content);
					}
				}
			}
		});
	}
	
	/**
	 * get 请求获取验证码
	 */
	private void CodeByAsyncHttpClient (final Context context,String tel,String id){

		AsyncHttpClient client = new AsyncHttpClient();
		// The GET path joins the user code, phone number and order id with dashes; no body is
		// sent.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get+"/newinstallvafity"+"-"+LoginListAct.usercode+"-"+tel+"-"+id;
		Log.v("==========", url);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			//成功请求
			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				if (200 == code) {
					String json = new String(data);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						if(status.equals("1")){
							
						}
						// The server message is shown whatever the status value.
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
				
			}
			//请求失败
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Toast.makeText(context, "访问服务失败", Toast.LENGTH_SHORT).show();
				
			}
			
		});
	}
	
	/**
	 * post请求提交评论内容
	 * @param context
	 */
	private void postMsgByAsyncClient(final Context context,final int isreadsf,final int isreadqf,String content) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink+ ApiClient_url.post;
		RequestParams params = new RequestParams();
        params.put("code", "newinstallover");
        params.put("id", id);
        params.put("user", LoginListAct.usercode);
        params.put("vafity", Validate);
		// Each star rating is doubled and truncated, so 3.5 stars gives 7 and a full 5 stars gives
		// 10.
		int a=(int) (ratingbar_1.getRating()*2);//达到标准
		int b=(int) (ratingbar_2.getRating()*2);//按时预约上门
		int c=(int) (ratingbar_3.getRating()*2);//安装室内保持清洁
		int d=(int) (ratingbar_4.getRating()*2);//送货产品的质量
		int e=(int) (ratingbar_5.getRating()*2);//司机师傅的服务态度
		params.put("scorestandard",a);
		params.put("scoreintime",b);
		params.put("scoreclean",c);
		params.put("scorequality",d);
		params.put("scoremanner",e);
		params.put("isreadsf",isreadsf);
		params.put("isreadqf",isreadqf);
		params.put("content",content);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {
			//请求成功
			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				if (200 == code) {
					String json = new String(data);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						if(status.equals("1")){
							// RESULT_OK lets the launching screen react to the finished
							// evaluation.
							setResult(RESULT_OK);
							finish();
						}
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			//请求失败
			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody,Throwable error) {
				Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	// 子线程更新Ui界面。
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread, since the handler is built when the activity is
			// constructed. While time remains it shows the count and queues the next tick on the
			// background thread; otherwise it restores and re-enables the button. For example, the
			// tick that lowers tim to 0 sends 0, which lands in the else branch.
			if (tim > 0 && !terminateCount) {
				obtain.setText(msg.arg1 + "秒");
				// 激活Handler。
				mHandler.post(oneSecondThread);

			} else {
				obtain.setText("获取验证码");
				obtain.setEnabled(true);
			}
		};
	};
	
	// 定义每一秒执行一次的Thread。
	Thread oneSecondThread = new Thread(new Runnable() {
		// 用Message通知UI修改数值。
		@Override
		public void run() {
			// The Thread object is only used as a Runnable posted to mHandler, so run() executes
			// on the HandlerThread, and its one-second sleep blocks that thread, not the UI.
			try {

				// Each run handles one tick: starting from 60, it drops to 59, waits a second,
				// then sends 59 for display.
				if (tim > 0 && !terminateCount) {
					tim--;
					Thread.sleep(1000);
					Message msg = new Message();
					msg.arg1 = tim;
					uiHandler.sendMessage(msg);
				}
			} catch (Exception e) {

			}
		}
	});
	
	private void stop(){
			obtain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CodeByAsyncHttpClient(EvaluationMessageAct.this, linktel, id);
				// The request is sent first; the countdown then restarts at 60, with the button
				// disabled until the count reaches 0.
				tim = 60;
				terminateCount = false;
				obtain.setEnabled(false);
				mHandler.post(oneSecondThread);
			}
		
	});
		// The countdown thread runs a looper so that tick runnables can be posted to it one after
		// another.
		HandlerThread mHandlerThread = new HandlerThread("count", HandlerThread.NORM_PRIORITY);
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
	}

	@Override
	protected void onDestroy() {
		terminateCount = true;
		// Quitting the looper ends the countdown thread; terminateCount, set just before, makes
		// uiHandler stop reposting if a tick message still arrives.
		mHandler.getLooper().quit();
		super.onDestroy();
	}

}
