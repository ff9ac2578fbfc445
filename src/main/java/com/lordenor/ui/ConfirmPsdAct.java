/*
 * Second step of a password reset, taking the phone number and validation code as intent extras
 * from the screen that opens it. The user types the new password twice; a text watcher turns the
 * next-step button on only when both entries match and are at least six characters. A click checks
 * the password with RegularVerification and posts it with the code and phone number; a "true"
 * status returns RESULT_OK and closes the screen. The top-bar back icon and the hardware back key
 * also return RESULT_OK.
 */
package com.lordenor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.dk.animation.Constant;
import com.dk.animation.SwitchAnimationUtil;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ConfirmPsdAct extends BaseAct {
	private ImageView left;
	private EditText password, confirmpassword;// 密码，确认密码
	private TextView centre, nextstep;
	/**
	 * Progress dialog shared by the request callbacks; it is set in onStart and dismissed in
	 * onSuccess or onFailure.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmpassword_activity);
		Constant.mType = SwitchAnimationUtil.AnimationType.SCALE;// 动画
		new SwitchAnimationUtil().startAnimation(getWindow().getDecorView(),Constant.mType);
		finId();
		action();
	}

	private void finId() {
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		password = (EditText) findViewById(R.id.confirmpassword_password);
		confirmpassword = (EditText) findViewById(R.id.confirmpassword_confirmpassword);
		nextstep = (TextView) findViewById(R.id.confirmpassword_nextstep);
	}

	private void action() {
		left.setOnClickListener(new clickLeft());
		centre.setText("重置密码");
		password.addTextChangedListener(mTextWatcher);
		confirmpassword.addTextChangedListener(mTextWatcher);
	}

	private class clickLeft implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			ConfirmPsdAct.this.setResult(RESULT_OK, in);
			finish();
		}
	}

	/**
	 * Attached only by the text watcher, so it runs only while both fields hold the same text.
	 */
	private class click implements View.OnClickListener {
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			Intent in = getIntent();
			String phonenumber = in.getStringExtra("phonenumber");
			String validatecode = in.getStringExtra("validatecode");
			String Password = password.getText().toString().trim();
			RegularVerification rv = new RegularVerification();
			// The local boolean hides the password field inside this method; the trimmed text is
			// the only argument passed, the other four are null.
			boolean password = rv.TextVerification(Password, null, null, null,
					null);
			if (password == true) {
				confirmPasswordByAsyncHttpClientPost(Password, validatecode,
						phonenumber, ConfirmPsdAct.this);
			} else {
				Toast.makeText(getApplicationContext(), "密码类型错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@SuppressLint({ "ShowToast", "ResourceAsColor" })
		@Override
		public void afterTextChanged(Editable s) {
			// Lengths are compared before trimming and the text after: "abc123 " and "abc1234"
			// both have length 7, but their trimmed texts differ, so the mismatch toast shows.
			if (password.getText().length() == confirmpassword.getText()
					.length()
					&& password.getText().length() > 5
					&& confirmpassword.getText().length() > 5) {
				if (password.getText().toString().trim()
						.equals(confirmpassword.getText().toString().trim())) {
					nextstep.setBackgroundColor(getResources().getColor(
							R.color.BackgroundColor));
					nextstep.setOnClickListener(new click());
				} else {
					// Removing the listener keeps a stale click from submitting; the toast repeats
					// on each edit while the lengths stay equal but the text differs.
					nextstep.setOnClickListener(null);
					Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				nextstep.setOnClickListener(null);
				nextstep.setBackgroundColor(getResources()
						.getColor(R.color.Grey));
			}
		}
	};

	private void confirmPasswordByAsyncHttpClientPost(String password,
			String validatecode, String phonenumber, final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", ApiClient_url.resetpassword);
		params.put("password", password);
		params.put("validatecode", validatecode);
		params.put("phonenumber", phonenumber);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(context, "正在加载...", getResources()
						.getColor(R.color.BackgroundColor));
				dialog.show();
			}

			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				dialog.dismiss();
				// Only a 200 response is parsed; a missing "status" or "message" key lands in the
				// catch and only prints the trace.
				if (code == 200) {
					String json = new String(data);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						if (status.equals("true")) {
							Intent in = new Intent();
							// The caller gets RESULT_OK with an empty intent; it is the same
							// result that back navigation returns.
							setResult(RESULT_OK, in);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dialog.dismiss();
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听android 实体按键 是否按了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent ins = new Intent();
			setResult(RESULT_OK, ins);
			finish();
			// Returning false after finish means the key event is not reported as handled.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
