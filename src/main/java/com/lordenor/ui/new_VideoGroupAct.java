/*
 * A form that creates a video group. It posts brand, type, spec, title, description, a comment and
 * three ratings with code createvideogroup. When opened with an order-item "no" extra, brand, type
 * and spec are filled from the pin, shuxin and gui extras; the request then sends that no as key
 * and issystem as true. A reply whose status is "true" returns RESULT_OK and closes the screen.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 新建视频分组；从订单商品进入时带 pin(品牌) shuxin(类型) gui(规格) no(订单商品号)
 */
public class new_VideoGroupAct extends BaseAct implements View.OnClickListener {
	private Context mContext;
	private ImageView left;
	private TextView centre;
	private EditText edit_pinpai;
	private EditText edit_type;
	private EditText edit_guige;
	private EditText edit_title;
	private EditText edit_content;
	private EditText edit_zancontent;
	private RatingBar install_ratingbar;
	private RatingBar use_easy_ratingbar;
	private RatingBar backrepair_ratingbar;
	private Button btn_comint;
	private ProgressDialog progressdialog;
	/**
	 * Null when the screen is opened without an order item; it decides both the key and issystem
	 * in the request.
	 */
	private String no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_addgroup_act2);
		mContext = this;
		finId();
		action();
	}

	private void finId() {
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		edit_pinpai = (EditText) findViewById(R.id.edit_pinpai);
		edit_type = (EditText) findViewById(R.id.edit_type);
		edit_guige = (EditText) findViewById(R.id.edit_guige);
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		edit_zancontent = (EditText) findViewById(R.id.edit_zancontent);
		install_ratingbar = (RatingBar) findViewById(R.id.install_ratingbar);
		use_easy_ratingbar = (RatingBar) findViewById(R.id.use_easy_ratingbar);
		backrepair_ratingbar = (RatingBar) findViewById(R.id.backrepair_ratingbar);
		btn_comint = (Button) findViewById(R.id.btn_comint);
	}

	private void action() {
		centre.setText("新建视频分组");
		left.setOnClickListener(this);
		btn_comint.setOnClickListener(this);
		// 标题由品牌、类型、规格组成
		edit_guige.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The title is rebuilt only when the spec field changes to a non-empty value.
				// Brand "A", type "B" and spec "C" give the title "ABC". Editing only brand or
				// type leaves the title alone, and a hand-typed title holds until the spec changes
				// again.
				if (!edit_guige.getText().toString().equals("")) {
					edit_title.setText(edit_pinpai.getText().toString()
							+ edit_type.getText().toString() + edit_guige.getText());
				}
			}
		});
		// The watcher is registered before the prefill, and brand and type are set before spec, so
		// filling gui builds the title from all three values.
		Intent intent = getIntent();
		no = intent.getStringExtra("no");
		if (no != null) {
			edit_pinpai.setText(intent.getStringExtra("pin"));
			edit_type.setText(intent.getStringExtra("shuxin"));
			edit_guige.setText(intent.getStringExtra("gui"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.btn_comint:
			String pinpai = edit_pinpai.getText().toString();
			String type = edit_type.getText().toString();
			String guige = edit_guige.getText().toString();
			String title = edit_title.getText().toString();
			String content = edit_content.getText().toString();
			// Fields are checked in the order brand, type, title, spec, and only the first empty
			// one is reported. Nothing is trimmed, so spaces count as content. Description,
			// comment and ratings may be left empty.
			if (pinpai.isEmpty()) {
				Toast.makeText(mContext, "品牌不能为空", Toast.LENGTH_SHORT).show();
			} else if (type.isEmpty()) {
				Toast.makeText(mContext, "类型不为空", Toast.LENGTH_SHORT).show();
			} else if (title.isEmpty()) {
				Toast.makeText(mContext, "标题不能为空", Toast.LENGTH_SHORT).show();
			} else if (guige.isEmpty()) {
				Toast.makeText(mContext, "规格不能为空", Toast.LENGTH_SHORT).show();
			} else {
				addGroupByPost(pinpai, type, guige, title, content);
			}
			break;
		default:
			break;
		}
	}

	private void addGroupByPost(String pinpai, String type, String guige,
			String title, String content) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", ApiClient_url.CreteVideo_group);
		// Without an order item the key is sent as an empty string.
		params.put("key", no == null ? "" : no);// 订单商品号
		params.put("type", type);
		params.put("brand", pinpai);
		params.put("param", guige);
		params.put("title", title);
		params.put("description", content);
		// issystem is true exactly when the screen came from an order item.
		params.put("issystem", Boolean.valueOf(no != null));
		params.put("evaluation", edit_zancontent.getText().toString());
		// Ratings are sent as float text, such as "3.5" or "0.0" for an untouched bar.
		params.put("easyinstall", install_ratingbar.getRating() + "");
		params.put("easyuse", use_easy_ratingbar.getRating() + "");
		params.put("repair", backrepair_ratingbar.getRating() + "");
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(mContext));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(mContext, "正在提交...",
						mContext.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				if (statusCode == 200) {
					String json = new String(responseBody);
					Log.v("new_VideoGroupAct", json);
					try {
						JSONObject jsonObject = JSONObject.parseObject(json);
						String message = jsonObject.getString("message");
						// The server message is shown whenever present, on success or failure
						// alike.
						if (message != null) {
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						}
						// On any other status the form stays open for editing; parse errors are
						// only printed.
						if (jsonObject.getString("status").equals("true")) {
							setResult(RESULT_OK, new Intent());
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
				progressdialog.dismiss();
				Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
