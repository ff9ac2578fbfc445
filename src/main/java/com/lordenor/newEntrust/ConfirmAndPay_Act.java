/*
 * Hosts ConfirmAndPayFragment2 as the detail view of one entrust order and handles the screen's
 * exit paths and order cancellation. The order number and pay status come from the launching
 * intent in getMessage, which runs before the fragment is attached. Home, the hardware back key, a
 * RESULT_OK from any activity started from here, and a successful cancellation all finish with
 * RESULT_OK. The back menu item instead jumps to LoginListAct, clearing the activities above it.
 * Cancelling posts to the server through payByAsyncHttpClientGet.
 */
package com.lordenor.newEntrust;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ConfirmAndPay_Act extends Activity{
	private ProgressDialog progressdialog;
	private Dialog dialog;
	/**
	 * Set at the end of onCreate and used by the menu and request callbacks, which run only after
	 * onCreate.
	 */
	private Context mcContext;
	
	/**
	 * A paystatus of "1" is treated as paid and blocks cancellation. no identifies the order sent
	 * with the cancel request.
	 */
	private String paystatus,no;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getMessage();
		actionBar();
        SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_pay);
		
		
		Fragment contentFragment = new ConfirmAndPayFragment2();//加入片段
		FragmentManager fm = getFragmentManager();
		fm.beginTransaction().replace(R.id.confirm_content, contentFragment).commit();
		
		mcContext=this;
	}
	/**
	 * 显示actionbar
	 */
	private void actionBar() {
		 ActionBar ab=getActionBar();//显示actionbar
         ab.setDisplayShowHomeEnabled(true);
         ab.setTitle("委托详情");
         ab.setDisplayHomeAsUpEnabled(false);
         ab.setHomeButtonEnabled(true);
         ab.setLogo(R.drawable.back_icon);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.weitdan, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.back:
			Intent intent=new Intent(mcContext,LoginListAct.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginListAct forward and closes the
			// activities above it, including this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case android.R.id.home:
			Intent in=new Intent();
			setResult(RESULT_OK, in);
			finish();
			break;
		case R.id.action_quxiao://取消订单
			// This first check uses the pay status from the intent. A null status counts as not
			// paid and leads to the confirm dialog.
			if(paystatus!=null&&paystatus.equals("1")){
				dialog=new Dialog(this, "友情提示", "当前订单已支付，不可取消");
				dialog.addCancelButton("是");
				dialog.show();
			}else{
				dialog=new Dialog(this, "提示", "是否取消订单");
				dialog.addAcceptButton("是");
				dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm click re-checks the status held in
						// ConfirmAndPayFragment2.paystatus. Only "0" sends the cancel request; any
						// other value shows the already-paid toast.
						if(ConfirmAndPayFragment2.paystatus.equals("0")){
							payByAsyncHttpClientGet(ConfirmAndPay_Act.this,no);//取消订单
						}else{
							Toast.makeText(mcContext, "当前订单已支付，不可取消", Toast.LENGTH_SHORT).show();
						}
					}
				});
				dialog.addCancelButton("否");
				dialog.show();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		// Any child returning RESULT_OK, whatever the request code, is passed straight up with its
		// intent, and this screen closes.
		if (resultCode==RESULT_OK) {
			setResult(RESULT_OK,in);
			finish();
		}
	}
	
	/**
	 * 按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back is consumed here so the caller gets RESULT_OK rather than the default cancelled
		// result.
		if(keyCode==KeyEvent.KEYCODE_BACK){//返回键键
			Intent in=new Intent();
			setResult(RESULT_OK, in);
			finish();
			b=true;
		}else{
			b=super.onKeyDown(keyCode, event);
		}
		return b;
	}
	/**
	 * 获取传过来的值
	 */
	private void getMessage() {
		Intent in=getIntent();
		no=in.getStringExtra("no");
		
		paystatus=in.getStringExtra("paystatus");
	}
	/**
	 * 取消订单接口
	 */
	private void payByAsyncHttpClientGet(final Context context,String no) {
		AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;// 调用接口
        RequestParams params = new RequestParams();
        params.put("code", "cancelentrustorder");
        params.put("no", no);
      
        // Uses a ten-second timeout and attaches the cookies stored by getCookies to the request.
        client.setTimeout(10000);
        getCookies cookie = new getCookies();
        client.setCookieStore(cookie.getCookie(context));
        client.post(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
             // 进度条
    			progressdialog = new ProgressDialog(context,"正在加载...",context.getResources().getColor(R.color.BackgroundColor));
    			progressdialog.show();
            }
            @Override
            public void onSuccess(int code, Header[] arg1, byte[] data) {
            	progressdialog.dismiss();
                // A success callback with any code other than 200 only closes the dialog and shows
                // no message.
                if(code == 200){
                    String json = new String(data);
                    Log.v(" ===== 取消订单", json);
                    try {
						JSONObject jsonObject=new JSONObject(json);
						String status=jsonObject.getString("status");
						// A status of "true" shows the server message and finishes with RESULT_OK.
						// "false" shows the error message and stays on the screen. Any other
						// value, or a parse error, does nothing visible.
						if(status.equals("true")){
							String message=jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							Intent in=new Intent();
							setResult(RESULT_OK, in);
							finish();
						}else if(status.equals("false")){
							String message=jsonObject.getString("message");//错误信息
							ToatUtil.Toast_L(message, mcContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                   
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            	progressdialog.dismiss();
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
	}
}
