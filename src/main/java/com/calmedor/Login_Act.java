/*
 * Login screen that fills the username and password fields from the "Login" preferences and posts
 * them to the server's login endpoint. On status "1" it saves the credentials and opens
 * LoginListAct, passing the raw response JSON. onCreate clears persisted cookies, binds views,
 * opens the preferences, then calls action to fill the fields and attach this activity as click
 * listener. onNewIntent repeats action so an existing instance refreshes its fields. onClick sends
 * the register links to Browser_Act, choosing a test-host or production-host page by comparing
 * ApiClient_url.baseURL with the test host.
 */
package com.calmedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.ui.CheckUpAct;
import com.lordenor.ui.ResetPsdAct;
import com.lordenor.ui.Zhuye_Act;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import org.apache.http.Header;
import org.json.JSONObject;

public class Login_Act extends Activity implements View.OnClickListener,View.OnKeyListener{
	
	/**
	 * Replaced on every login attempt; only the latest request's client is kept.
	 */
	AsyncHttpClient client;
	/**
	 * Trimmed input captured when login is tapped; the success callback saves these values, not
	 * whatever the fields hold at that later moment.
	 */
	private String userName,passWord;
	private EditText username,password;
	private TextView forgetPassword,shop_register,master_register,left,centre;
	private Button btn_click;
	private Context mContext;
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	private ProgressDialog progressdialog;
	private Dialog dialog;
	Intent in;
	PersistentCookieStore myCookieStore;
	private TextView resert_account;//重设账户
	private TextView factory_register;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which is why it precedes the
		// layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		//清除cookie缓存
		myCookieStore = new PersistentCookieStore(this);
		// Clears cookies each time the screen is created, so no earlier session cookie is sent
		// with the login request.
		myCookieStore.clear();
		
		// Views are bound before action(), which dereferences them, and mContext is set before it
		// is used to open the preferences.
		finId();
		mContext = Login_Act.this;
		
		preference = mContext.getSharedPreferences("Login", Context.MODE_PRIVATE);
		editor = preference.edit();
		
		action();
		
		//判断版本更新
		CheckUpAct.Check_Version(mContext);
		
	}
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance receives a new intent, this refills the fields from the
		// preferences, for example after they were reset.
		action();
	};
	
	private void finId(){
		username = (EditText)findViewById(R.id.login_username);
		password = (EditText)findViewById(R.id.login_password);
		forgetPassword = (TextView)findViewById(R.id.login_forgetPassword);
		btn_click = (Button)findViewById(R.id.login_click);
		shop_register = (TextView)findViewById(R.id.shop_register);
		master_register = (TextView)findViewById(R.id.master_register); 
		
		left = (TextView)findViewById(R.id.topbar_left);
		centre = (TextView)findViewById(R.id.topbar_centre);
		resert_account = (TextView) findViewById(R.id.resert_account);
		factory_register = (TextView)findViewById(R.id.factory_register);
	}
	
	private void action(){
		// A missing key yields the default "", so a first launch shows empty fields.
		username.setText(preference.getString("username", ""));
		password.setText(preference.getString("password", ""));
		
		centre.setText("登录");
		forgetPassword.setOnClickListener(this);
		btn_click.setOnClickListener(this);
		shop_register.setOnClickListener(this);
		master_register.setOnClickListener(this);
		left.setOnClickListener(this);
		resert_account.setOnClickListener(this);
		factory_register.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void loginByAsyncHttpClientPost(final Context con,String user,String psd) {
		client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.login;
		RequestParams params = new RequestParams();
		params.put("usercode", user);
		params.put("password", psd);
		params.put("appver", ApiClient_url.edition);
		params.put("mobiletype", "Android");

		// Login allows 20 s, twice the timeout of the location upload.
		client.setTimeout(20000);
		myCookieStore = new PersistentCookieStore(this);
		// The response's session cookies are persisted to this store for use by later requests.
		client.setCookieStore(myCookieStore);
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				// The dialog is created in onStart; both onSuccess and onFailure dismiss it.
				progressdialog = new ProgressDialog(Login_Act.this,"正在加载...",getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				progressdialog.dismiss();
				if (statusCode == 200) {
					String json = new String(body);
					Log.v("======json", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// getString throws if a key is absent; the catch below only prints the
						// trace, so the user sees nothing after the dialog closes.
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						
						// Example: {"status":"1",...} saves the credentials and opens
						// LoginListAct; {"status":"0","message":"..."} shows that message in a
						// dialog.
						if(status.equals("1")){
							editor.putString("username", userName);
							editor.putString("password", passWord);
							editor.commit();
							Intent in = new Intent(Login_Act.this, LoginListAct.class);
							in.putExtra("json", json);
							// CLEAR_TOP removes activities above an existing LoginListAct in the
							// task, and finish() then drops this screen.
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除栈中位于其上的Activity
							startActivity(in);
							finish();
						}else {
							dialog = new Dialog(Login_Act.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@SuppressLint("ShowToast")
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] body, Throwable error) {
				progressdialog.dismiss();
				try {
					// With no response body, new String(null) throws NullPointerException, so a
					// lost connection lands in the catch and shows the generic network-error
					// toast.
					String json = new String(body);
					JSONObject jsonObject = new JSONObject(json);
					String message = jsonObject.getString("message");
					Toast.makeText(con, message, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(con, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the home screen, then the event is passed on to the default handling.
			Intent intent = new Intent(mContext, Zhuye_Act.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			in = new Intent(mContext, Zhuye_Act.class);
			startActivity(in);
			break;
		case R.id.login_click:
			// Matching the test host only adds a warning toast; the login still proceeds.
			if (ApiClient_url.baseURL.equals("http://test.shop.example")){
				Toast.makeText(getApplicationContext(), "当前登录的是测试环境", Toast.LENGTH_SHORT).show();
			}
			userName = username.getText().toString().trim();
			passWord = password.getText().toString().trim();
			// Input that is empty after trimming, such as "  ", is rejected before any request.
			if (userName.equals("") || passWord.equals("")){
				Toast.makeText(getApplicationContext(), "账号或密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				loginByAsyncHttpClientPost(Login_Act.this, userName, passWord);
			}
			break;
		case R.id.shop_register:
			in = new Intent(mContext, Browser_Act.class);
			if (ApiClient_url.baseURL.equals("http://test.shop.example")){
				in.putExtra("url", "http://test.shop.example/shop.html?mobile=android");
			} else {
				in.putExtra("url", "http://www.shop.example/shop.html?mobile=android");
			}
			in.putExtra("conter", "店铺注册");
			startActivity(in);
			break;
		case R.id.master_register:
			in = new Intent(mContext, Browser_Act.class);
			if (ApiClient_url.baseURL.equals("http://test.shop.example")){
				in.putExtra("url", "http://test.shop.example/register.html?mobile=android");
			} else {
				in.putExtra("url", "http://www.shop.example/register.html?mobile=android");
			}
			in.putExtra("conter", "师傅注册");
			// Unlike the other register links, this one is started for a result with request code
			// 0.
			startActivityForResult(in, 0);
			break;
			
		case R.id.factory_register:
			in = new Intent(mContext, Browser_Act.class);
			if (ApiClient_url.baseURL.equals("http://test.shop.example")){
				in.putExtra("url", "http://test.shop.example/plant.html?mobile=android");
			} else {
				in.putExtra("url", "http://www.shop.example/plant.html?mobile=android");
			}
			in.putExtra("conter", "工厂注册");
			startActivity(in);
			break;
		case R.id.login_forgetPassword:
			in = new Intent(this,ResetPsdAct.class);
			startActivity(in);
			break;
		case R.id.resert_account:
			// Clears the saved credentials, the visible fields and the cookies from getCookies'
			// store, so the next launch starts with nothing filled in.
			editor.putString("username", "");
			editor.putString("password", "");
			editor.commit();
			
			username.setText("");
			password.setText("");
			getCookies c = new getCookies();
			c.getCookie(mContext).clear();
			break;
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back key ends the whole process through exit(); returning true consumes every key
			// for the view this listener handles.
			LocationApplication.getInstance().exit();
		}
		return true;
	}
}
