/*
 * Verifies an SMS code for the phone number passed in the launching intent. The get button
 * requests a code through resetPsdByPost and stays greyed until a failure re-enables it. The
 * next-step button is live only while the field holds six or more characters. It sends the code to
 * verificationByAsyncHttpClientPost, and a "true" status opens ConfirmPsdAct for a result. When
 * ConfirmPsdAct returns RESULT_OK, this activity finishes with RESULT_OK too. The back key and the
 * top-bar arrow also finish with RESULT_OK.
 */
package com.lordenor.ui;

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
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/** 
 * 验证短信
 * 
 */
public class VerificationAct extends BaseAct {
	private EditText validatecode;// 验证码输入
	private TextView get;// 获取验证码
	private ImageView left;// 左箭头
	private TextView centre;// 中间title
	private TextView nextstep;// 下一步
	/**
	 * Progress indicator shown only while the code-check request is running.
	 */
	private ProgressDialog dialog;// 提示框
	/**
	 * Read from the "phonenumber" extra in action(); it is null if the launching intent did not
	 * supply it.
	 */
	private String phonenumber;

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts raw characters: "12345" leaves the button grey, while "123456" colours it
			// BackgroundColor and installs the click listener.
			if (validatecode.getText().length() > 5) {
				nextstep.setBackgroundColor(getResources().getColor(
						R.color.BackgroundColor));
				nextstep.setOnClickListener(new click());
			} else {
				nextstep.setBackgroundColor(getResources().getColor(
						R.color.Grey));
				// Removing the listener, not just changing the colour, is what blocks the request
				// for short input.
				nextstep.setOnClickListener(null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_activity);
		Constant.mType = SwitchAnimationUtil.AnimationType.SCALE;
		new SwitchAnimationUtil().startAnimation(getWindow().getDecorView(),
				Constant.mType);
		finId();
		action();
	}

	/**
	 * 初始化对象
	 */
	private void finId() {
		validatecode = (EditText) findViewById(R.id.verification_validatecode);
		get = (TextView) findViewById(R.id.verification_get);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		nextstep = (TextView) findViewById(R.id.verification_nextstep);
	}

	/**
	 * 监听，操作
	 */
	private void action() {
		// Read before any listener is attached, since both requests send this number.
		phonenumber = getIntent().getStringExtra("phonenumber");
		left.setOnClickListener(new clickLeft());
		centre.setText("短信验证");
		validatecode.addTextChangedListener(mTextWatcher);
		get.setOnClickListener(new clickget());
	}

	/**
	 * 验证码验证
	 * 
	 */
	private void verificationByAsyncHttpClientPost(String validatecode,
			String phonenumber, Context context) {
		AsyncHttpClient client = new AsyncHttpClient();

		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		// Both requests post to the same URL and are told apart by the code parameter.
		params.put("code", ApiClient_url.valicationresetpassword);
		params.put("phonenumber", phonenumber);
		params.put("validatecode", validatecode);
		client.post(url, params, new AsyncHttpResponseHandler() {
			// Shows the progress dialog as the request begins; onSuccess and onFailure both
			// dismiss it before doing anything else.
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(context, "正在加载...", getResources()
						.getColor(R.color.BackgroundColor));
				dialog.show();
			};

			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				dialog.dismiss();
				// Only HTTP 200 is parsed; any other success code just closes the dialog, with no
				// message.
				if (code == 200) {
					String json = new String(data);

					try {

						JSONObject jsonObject = new JSONObject(json);
						String message = jsonObject.getString("message");
						// org.json's getString throws if status or message is missing, which lands
						// in the 服务器异常 toast below.
						if (jsonObject.getString("status").equals("true")) {
							Intent in = new Intent(VerificationAct.this,
									ConfirmPsdAct.class);
							in.putExtra("phonenumber", phonenumber);
							in.putExtra("validatecode", validatecode);
							// Request code 0 is the one onActivityResult checks for.
							startActivityForResult(in, 0);
						} else {
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_SHORT).show();
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "服务器异常",
								Toast.LENGTH_SHORT).show();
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

	/**
	 * 获取短信验证码
	 * 
	 */
	private void resetPsdByPost(Context context, String phonenumber) {
		AsyncHttpClient client = new AsyncHttpClient();

		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		// Asks the server to send a verification code to the phone number.
		params.put("code", "sendverfycodetophone");
		params.put("phonenumber", phonenumber);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {

				if (code == 200) {
					String json = new String(data);

					try {

						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// After a successful send, the get button stays greyed and unclickable;
						// the failure paths below call enableGet to allow another request.
						if (status.equals("true")) {
							Toast.makeText(getApplicationContext(), "已发送",
									Toast.LENGTH_SHORT).show();
						} else {
							enableGet();
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_SHORT).show();
							return;
						}

					} catch (Exception e) {
						// A reply that cannot be parsed re-enables the button but shows no toast.
						e.printStackTrace();
						enableGet();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				enableGet();
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * Restores the white text and clickability that clickget removed before sending.
	 */
	private void enableGet() {
		get.setTextColor(getResources().getColor(R.color.white));
		get.setClickable(true);
	}

	// Activity回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from ConfirmPsdAct ends this step; any other result leaves the user on
		// this screen.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Intent ins = new Intent();
				setResult(RESULT_OK, ins);
				finish();
			}
		}
	}

	/**
	 * 设置物理键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK with an empty intent, as the top-bar arrow does, and returns false;
		// other keys go to the default handling.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent ins = new Intent();
			setResult(RESULT_OK, ins);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 请求下一步
	 * 
	 * 
	 */
	private class click implements View.OnClickListener {

		public void onClick(View v) {
			// The code is trimmed before sending, and ConfirmPsdAct receives it in this trimmed
			// form.
			String Validatecode = validatecode.getText().toString().trim();
			verificationByAsyncHttpClientPost(Validatecode, phonenumber,
					VerificationAct.this);
		}

	}

	/**
	 * 返回
	 * 
	 */
	private class clickLeft implements View.OnClickListener {

		public void onClick(View v) {
			Intent in = new Intent();
			VerificationAct.this.setResult(RESULT_OK, in);
			VerificationAct.this.finish();
		}

	}

	/**
	 * 获取验证码
	 * 
	 * 
	 */
	private class clickget implements View.OnClickListener {

		public void onClick(View v) {
			// Greys out and disables the button before the request, so further taps send nothing
			// until a failure path calls enableGet.
			get.setTextColor(getResources().getColor(R.color.gray_bg));
			get.setClickable(false);
			resetPsdByPost(VerificationAct.this, phonenumber);
		}

	}
}
