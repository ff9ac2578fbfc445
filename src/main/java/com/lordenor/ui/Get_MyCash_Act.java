/*
 * Shows a withdrawable balance and runs a two-step withdrawal. onCreate finds the views and reads
 * cash, time, bank and bankcode from the starting intent, and Action fills the labels and checks
 * the typed amount against cash. getAccess_money asks the server for the amount after fees and for
 * the fee, stores them in cashafter and free, and shows a confirm dialog. Accepting it calls
 * getInfoByHttp, which posts those values and on success returns RESULT_OK. The fee request must
 * come first, because the post reads the free field that it sets.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;

public class Get_MyCash_Act extends BaseAct {
	private ImageView topbar_left;
	private TextView topbar_centre;
	private TextView bank_info, tv_cash_time, tv_getcash;
	private EditText input_money;
	private TextView btn_getCash;
	private Context mcContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_text_detail);
		// findId must run before Action, which uses the fields it sets; topbar_centre is looked up
		// separately inside Action.
		findId();
		mcContext=this;
		Intent intent=getIntent();
		cash=intent.getStringExtra("cash");
		time=intent.getStringExtra("time");
		bank=intent.getStringExtra("bank");
		bankcode=intent.getStringExtra("bankcode");
		Action();
	}

	/**
	 * These are set from intent extras in onCreate. cash is parsed as a decimal balance, and
	 * bankcode goes into the fee query.
	 */
	private String cash,time,bankcode;
	private String bank;
	private void Action() {
		topbar_centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_centre.setText("我的资料");
		// A missing or empty bank extra shows placeholder text instead of the bank.
		if(bank==null||bank.equals("")){
			bank_info.setText("没有绑定开号");
		}else{
			bank_info.setText(bank);
		}
		tv_cash_time.setText("预计：24小时到账");
		tv_getcash.setText("可转出余额：  "+cash+"元");
		topbar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Get_MyCash_Act.this.finish();

			}
		});
		btn_getCash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = input_money.getText().toString();
				if(str!=null&&!str.equals("")){
					int money;
					try {
						// Only whole numbers pass, so an entry like "12.5" fails parsing and shows
						// the format toast.
						money=Integer.parseInt(str);
					} catch (NumberFormatException e) {
						Toast.makeText(mcContext, "提现金额格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
					float h = Float.parseFloat(cash);
					// The balance is cut down to a whole number before the comparison. For
					// example, cash "100.99" gives j = 100, so 101 is refused and 100 is allowed.
					int j=(int) h;
					if (money > j) {
						Toast.makeText(mcContext, "提现金额不足，请重新输入", Toast.LENGTH_SHORT).show();
					}else{
						// The raw text is sent, not the parsed int, so an entry such as "007" goes
						// into the URL as typed.
						getAccess_money(mcContext,str);
					}
				}else{
					Toast.makeText(mcContext, "提现金额不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	String cashafter;
	String free;
	protected void getAccess_money(Context c,final String input) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The amount and bankcode are added as dash-separated path segments after the fee
		// endpoint.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + "/getbankfree" + "-" + input + "-" + bankcode;
		Log.v("=========", url);
		getCookies cookie = new getCookies();
		CookieStore cookieStore = cookie.getCookie(c);
		client.setCookieStore(cookieStore);
		client.setTimeout(10000);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String result = new String(responseBody);
					JSONObject object = JSONObject.parseObject(result);
					Log.v("==========", object.toString());
					String ststus = object.getString("status");
					String msg = object.getString("message");
					// Only the exact string "true" counts as success. Anything else shows the
					// server's message.
					if (ststus.equals("true")) {
						// These are stored in fields because the accept listener and getInfoByHttp
						// read them later.
						cashafter=object.getString("cashafter");
						free=object.getString("free");
						dialog2=new Dialog(mcContext,"温馨提示","实际提现金额："+cashafter+"\n"+"手续费："+free);
						dialog2.addAcceptButton("确定");
						dialog2.addCancelButton("取消");
						dialog2.setOnAcceptButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getInfoByHttp(mcContext,cashafter);
								// Disables the button once the post is sent, so it cannot be
								// tapped again while the request runs. The post's callbacks turn
								// it back on if the withdrawal does not go through.
								btn_getCash.setEnabled(false);
								dialog2.dismiss();
							}
						});
						dialog2.setOnCancelButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog2.dismiss();
							}
						});
						dialog2.show();
					} else {
						Toast.makeText(mcContext, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(mcContext, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	private void findId() {
		topbar_left = (ImageView) findViewById(R.id.topbar_left);
		bank_info = (TextView) findViewById(R.id.bank_info);
		input_money = (EditText) findViewById(R.id.input_money);
		btn_getCash = (TextView) findViewById(R.id.btn_getCash);
		tv_cash_time = (TextView) findViewById(R.id.tv_cash_time);
		tv_getcash = (TextView) findViewById(R.id.tv_getcash);
	}
	Dialog dialog,dialog2;
	/**
	 * Posts code, cash and free. The cash parameter hides the field of the same name, and the
	 * caller passes cashafter, not the typed amount.
	 */
	private void getInfoByHttp(Context c,String cash) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		getCookies cookie = new getCookies();
		CookieStore cookieStore = cookie.getCookie(c);
		client.setCookieStore(cookieStore);
		RequestParams params = new RequestParams();
		params.put("code",ApiClient_url.postCash);
		params.put("cash",cash);
		params.put("free",free);
		client.setTimeout(10000);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String result = new String(responseBody);
					JSONObject object = JSONObject.parseObject(result);
					Log.v("==========", object.toString());
					String ststus = object.getString("status");
					String msg = object.getString("message");
					if (ststus.equals("true")) {
						// The button stays disabled after success. The dialog's accept button then
						// sets RESULT_OK and closes the screen.
						btn_getCash.setEnabled(false);
						dialog=new Dialog(mcContext,"提示",msg);
						dialog.addAcceptButton("确定");
						dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setResult(RESULT_OK);
                                Get_MyCash_Act.this.finish();
								dialog.dismiss();
							}
						});
						dialog.show();

					} else {
						// A refused or failed post turns the button back on so the user can try
						// again.
						btn_getCash.setEnabled(true);
						Toast.makeText(mcContext, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				btn_getCash.setEnabled(true);
				Toast.makeText(mcContext, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
