/*
 * Screen for sending a complaint or suggestion: the user types a title and a body, and the top-bar
 * right button sends them to the complaint endpoint. The trimmed body is first checked by
 * RegularVerification.LongInputBox, and a dialog is shown if that check fails. The request also
 * carries the stored scan result and LoginListAct.usercode, along with session cookies from
 * getCookies. The scan result is set only in onActivityResult for request code 0, so a submit
 * without a prior scan sends it unset.
 */
package com.lordenor.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：用户反馈
 */
public class UserFeedbackAct extends Activity {
	/**
	 * Top-bar title; action sets its text.
	 */
	private TextView centre;
	private ImageView left;
	private TextView right_tv;
	private TextView textview;
	/**
	 * Scan result taken from the returned intent's "result" extra and posted as "partnumber".
	 */
	private String result;
	private EditText text;
	private EditText title;
	private Dialog dialog;
	private ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfeedback_acativity);
		// finId must run before action, because action attaches listeners to the views it looks
		// up.
		finId();
		action();
	}

	private void finId() {
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		text = (EditText) findViewById(R.id.userfeedback_text);
		title = (EditText) findViewById(R.id.userfeedback_title);
		right_tv = (TextView) findViewById(R.id.topbar_right);
		right_tv.setText("提交");
	}

	private void action() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("投诉与建议");
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clikc(UserFeedbackAct.this);
			}
		});

	}

	/**
	 * Validates the body and either shows a modal hint or starts the POST; the title is never
	 * checked, so an empty title is allowed.
	 */
	private void clikc(Context context) {
		RegularVerification rv = new RegularVerification();
		String Text = text.getText().toString().trim();
		// This local boolean hides the EditText field of the same name for the rest of the method;
		// reach the field as this.text.
		boolean text = rv.LongInputBox(Text);
		if (text == false) {
			// The length rule is enforced inside LongInputBox; this dialog only states it to the
			// user.
			dialog = new Dialog(context, "提示", "文本必须大于7个字符以上");
			dialog.addAcceptButton("确定");
			dialog.show();
		} else {
			@SuppressWarnings("unused")
			String Title = title.getText().toString().trim();
			userFeedbackByAsyncHttpClientPost(UserFeedbackAct.this);
		}

	}
	
	/**
	 * Shows how many characters remain out of 200 in textview, e.g. 150 typed characters show
	 * "50".
	 */
	private class SearchListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence editTextString, int start, int before,
				int count) {

			textview.setText(String.valueOf(200 - editTextString.length()));

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK is handled; the result is stored before asking, and
		// answering "否" only closes the dialog.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			result = data.getExtras().getString("result");
			dialog = new Dialog(UserFeedbackAct.this, "提示", "是否扫描订单产品二维码");
			dialog.addAcceptButton("是");
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					userFeedbackByAsyncHttpClientPost(UserFeedbackAct.this);
				}
			});
			dialog.addCancelButton("否");
			dialog.show();
		}
	}


	/**
	 * 用户反馈
	 * 
	 * @param context
	 */
	private void userFeedbackByAsyncHttpClientPost(Context context) {
		// A new client and cookie store are built for each submit, so each submit is a separate
		// POST.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.editComplaint;
		RequestParams params = new RequestParams();
		// Title and content are sent as typed, without the trim applied during validation.
		params.put("title", title.getText().toString());
		params.put("content", text.getText().toString());
		params.put("partnumber", result);
		params.put("usercode", LoginListAct.usercode);

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens when the request starts and is dismissed in both
				// onSuccess and onFailure.
				progressdialog = new ProgressDialog(context, "正在加载...", context
						.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				// Only HTTP 200 is parsed; any other success code closes the dialog and shows
				// nothing.
				if (arg0 == 200) {
					String result = new String(arg2);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// Status "1" means accepted: the screen closes and the server message is
						// toasted via the application context, which outlives the finishing
						// activity.
						if (status.equals("1")) {
							finish();
							Toast.makeText(getApplicationContext(),
									message, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A body that is not JSON, or lacks "status" or "message", ends here with
						// the generic server-error toast.
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
