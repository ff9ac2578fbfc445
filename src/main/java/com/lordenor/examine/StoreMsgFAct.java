/*
 * Shows one store registration received as a Store_listV under the "bean" extra, hosts
 * FragmentStore in the content area, and lets the user approve a record that is not yet audited.
 * onCreate copies the bean's id, special and isaudit into fields, then either hides the approve
 * button or prompts for a special and wires the button. The special is chosen in SpecialcitysAct
 * under request code 0, and its returned code replaces Special, which the approval POST sends
 * along with Id. A confirmed approval returns RESULT_OK to the caller, and a result code 1 from
 * the picker is passed straight up as this activity's result.
 */
package com.lordenor.examine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.datalistAct.SpecialcitysAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/** 进驻企业审核界面 */

public class StoreMsgFAct extends FragmentActivity {
	private Intent in;// Intent对象
	private Dialog dialog;// 对话框
	private ProgressDialog progressdialog;
	private RelativeLayout content;
	private FragmentTransaction ft;
	private FragmentManager fm;
	private com.gc.materialdesign.views.Button messagetrue;// 通过按钮
	/**
	 * Set in getMessage from the bean. Special is later overwritten by the picker's "code" extra,
	 * so it holds the value to send rather than the bean's original.
	 */
	public String Id;
	public String Special;
	public String Isaudit;// 判断是否审核的状态
	private Store_listV listV_bean;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		SystemBar.initSystemBar(this);// 沉浸式
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examinemessage_activity);//布局
		// Must run before the Isaudit check below, which reads the field this call sets; a null
		// isaudit in the bean throws there because equals is called on it.
		getMessage();//接收数据
		finId();//加载控件
		fm = getSupportFragmentManager();//管理Fragment
		ft = fm.beginTransaction();
		// replace discards whatever fragment is already in R.id.content before adding a new
		// FragmentStore.
		ft.replace(R.id.content, new FragmentStore());
		ft.commit();
		if(Isaudit.equals("true")){//若已审核则隐藏按钮，未审核则可点击通过审核
			messagetrue.setVisibility(View.GONE);
		}else {
			action();
			messagetrue.setOnClickListener(new click());
		}
	}

	private void finId() {
		content = (RelativeLayout) findViewById(R.id.content);
		messagetrue = (com.gc.materialdesign.views.Button) findViewById(R.id.storemessage_true);
	}

	/** 接收数据 */
	private void getMessage() {
		in = getIntent();
		listV_bean = (Store_listV) in.getSerializableExtra("bean");
		Id = listV_bean.id;
		Special = listV_bean.special;
		Isaudit = listV_bean.isaudit;
	}

	/** 若没有选择，则调用对话框，让用户选择 */
	private void action() {
		// An empty Special means no special has been picked yet. Accepting the dialog starts the
		// picker with request code 0, which onActivityResult matches.
		if (Special.equals("")) {
			dialog = new Dialog(this, "\u63d0\u793a", "\u8bf7\u4e3a\u7528\u6237\u9009\u62e9\u57ce\u8fd0\u5546");
			dialog.addAcceptButton("\u786e\u5b9a");
			dialog.setOnAcceptButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					in = new Intent(StoreMsgFAct.this, SpecialcitysAct.class);
					startActivityForResult(in, 0);
				}
			});
			dialog.show();
		}
	}

	/** 点击事件实现类 */
	private class click implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Checking again on click covers a first prompt that was dismissed without picking, so
			// the user is asked again instead of an empty special being sent.
			if (Special.equals("")) {
				action();
				return;
			}
			dialog = new Dialog(StoreMsgFAct.this, "\u63d0\u793a", "\u662f\u5426\u786e\u5b9a\u901a\u8fc7\u5ba1\u6838");
			dialog.addAcceptButton("\u786e\u5b9a");
			dialog.addCancelButton("\u53d6\u6d88");
			dialog.setOnAcceptButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					storeByAsyncHttpClientPost(StoreMsgFAct.this);
				}
			});
			dialog.show();
		}
	}

	/** 进驻企业审核Post */
	private void storeByAsyncHttpClientPost(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "auditregshop");
		params.put("id", Id);
		params.put("special", Special);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Created here and dismissed in both onSuccess and onFailure, so the spinner
				// covers exactly the request's lifetime.
				progressdialog = new ProgressDialog(StoreMsgFAct.this,
						"\u6b63\u5728\u52a0\u8f7d...", getResources().getColor(
								R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				progressdialog.dismiss();
				// Only status 200 is handled; any other success code closes the spinner and shows
				// nothing.
				if (statusCode == 200) {
					String json = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// The server's status is compared as a string. Only "true" leads to
						// finishing with RESULT_OK once the dialog is accepted; any other value
						// shows the server message and keeps the screen open for another try.
						if (status.equals("true")) {
							dialog = new Dialog(StoreMsgFAct.this, "\u63d0\u793a", message);
							dialog.addAcceptButton("\u786e\u5b9a");
							dialog.setOnAcceptButtonClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent in = new Intent();
									setResult(RESULT_OK, in);
									finish();
								}
							});
							dialog.show();
						} else {
							dialog = new Dialog(StoreMsgFAct.this, "\u63d0\u793a", message);
							dialog.addAcceptButton("\u786e\u5b9a");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "\u670d\u52a1\u5668\u5f02\u5e38", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network or HTTP error leaves Special and Id untouched, so the user can press
				// the button again.
				progressdialog.dismiss();
				Toast.makeText(context, "\u670d\u52a1\u5668\u5f02\u5e38", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both "name" and "code" must be present: the name is shown in storemessage_special and
		// the code becomes Special. If either is missing, nothing changes.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (data.getStringExtra("name") != null
					&& data.getStringExtra("code") != null) {
				TextView special = (TextView) findViewById(R.id.storemessage_special);
				special.setText(data.getStringExtra("name"));
				Special = data.getStringExtra("code");
			}
		}else if (requestCode == 0 && resultCode == 1) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}
	}
}
