/*
 * Shows the details of one measurement order, whose number arrives as the "id" extra, and reports
 * phone-call steps to the server. onCreate reads the id, binds views, wires listeners and calls
 * size_MSg_ClientGet. That request parses the "info" object into sizeBean, and setView copies its
 * fields into the views. The phone icon opens a dialog whose dial button posts doing 1 and starts
 * a call to the customer's phone. btn_call posts doing 2. After a post with status "true", the
 * details are fetched again, and a doing of 2 also relabels btn_call as "已预约" and makes it
 * unclickable.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.bean.SizeBean;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 量尺详单
 */
public class SizeMsg_Act extends BaseAct implements View.OnClickListener {

	private ImageView image_more, topbar_left;
	private Button btn_call;
	private TextView topbar_centre, tv_measure_no, order_status, mesure_status,
			mesure_type, yuyue_time, custom_name, custom_phone, custom_addres,
			mesure_time, mesure_agenTime, servic_money, pay_status, pay_time;
	private Context context;
	/**
	 * The measure number used as the key in both the detail GET URL and the measurecall POST.
	 */
	private String id;
	private ProgressDialog progressdialog;
	/**
	 * Null until the first successful detail response; the dial button checks it before using the
	 * phone number.
	 */
	private SizeBean sizeBean;
	/**
	 * 1 when posting from the phone dialog, 2 from btn_call; set in onClick before postStatusInfo
	 * reads it.
	 */
	private int doing;

	private void findID() {
		image_more = (ImageView) findViewById(R.id.image_more);
		topbar_left = (ImageView) findViewById(R.id.topbar_left);
		btn_call = (Button) findViewById(R.id.btn_call);
		topbar_centre = (TextView) findViewById(R.id.topbar_centre);
		tv_measure_no = (TextView) findViewById(R.id.measure_no);
		order_status = (TextView) findViewById(R.id.order_status);
		mesure_type = (TextView) findViewById(R.id.mesure_type);
		yuyue_time = (TextView) findViewById(R.id.yuyue_time);
		mesure_status = (TextView) findViewById(R.id.mesure_status);
		custom_name = (TextView) findViewById(R.id.custom_name);
		custom_phone = (TextView) findViewById(R.id.custom_phone);
		custom_addres = (TextView) findViewById(R.id.custom_addres);
		mesure_time = (TextView) findViewById(R.id.mesure_time);
		mesure_agenTime = (TextView) findViewById(R.id.mesure_agenTime);
		servic_money = (TextView) findViewById(R.id.servic_money);
		pay_status = (TextView) findViewById(R.id.pay_status);
		pay_time = (TextView) findViewById(R.id.pay_time);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.size_detail_info);
		context = this;
		Intent intent = getIntent();
		id = intent.getStringExtra("id");// 量尺编号
		// Must run before Action(), which dereferences these views.
		this.findID();
		this.Action();
		this.size_MSg_ClientGet(context);
	}

	/**
	 * 发起电话信息
	 */
	public void postStatusInfo(int doing) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		// Posts code "measurecall" with the measure number as key and the doing step.
		params.put("code", "measurecall");
		params.put("key", id);
		params.put("doing", doing);

		client.setCookieStore(new getCookies().getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "加载中....",
						context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				String result = new String(data);
				progressdialog.dismiss();
				JSONObject object = JSONObject.parseObject(result);
				if (object.getString("status").equals("true")) {
					// doing here is the method parameter, which shadows the field of the same
					// name.
					if (doing == 2) {
						btn_call.setText("已预约");
						btn_call.setClickable(false);
					}
					// Fetches the details again so the views reflect the new state.
					size_MSg_ClientGet(context);
				}
				Toast.makeText(context, object.getString("message"),
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] data, Throwable error) {
				progressdialog.dismiss();
				Toast.makeText(context, "返回数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void Action() {
		// 增加返回键功能
		topbar_centre.setText("量尺单详情");
		topbar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SizeMsg_Act.this.finish();
			}
		});
		// 设置电话显示
		image_more.setVisibility(View.VISIBLE);
		// Both the phone icon and btn_call are routed to this activity's onClick, which switches
		// on the view id.
		image_more.setImageResource(R.drawable.phone_white);
		image_more.setOnClickListener(this);
		btn_call.setOnClickListener(this);

	}

	/***
	 * 量尺详情
	 * 
	 * @param context
	 *            Context
	 */
	private void size_MSg_ClientGet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.getSize_Info + "-" + id;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "加载中....",
						context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();

			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();
				// Only a 200 response is parsed; status "0" shows the server message, "1" loads
				// the info object.
				if (code == 200) {
					String json = new String(data);
					Log.i("==========", json);
					try {
						// 总的json
						JSONObject jsonObject = JSONObject.parseObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("0")) {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();
						} else if (status.equals("1")) {
							JSONObject object = jsonObject
									.getJSONObject("info");
							sizeBean = JSONObject.parseObject(object.toString(),
									SizeBean.class);
							// An isred of "0" disables btn_call and shows a toast asking for the
							// order to be confirmed first; the details are still filled in.
							if (sizeBean.isred.equals("0")) {
								btn_call.setClickable(false);
								Toast.makeText(context, "当前订单未确认,请确认再预约",
										Toast.LENGTH_SHORT).show();
							}
							SizeMsg_Act.this.setView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] data, Throwable error) {
				Toast.makeText(context, "返回失败", Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
			}
		});
	}

	/**
	 * 填充数据
	 */
	protected void setView() {
		// Skips filling while no detail has loaded yet.
		if (sizeBean != null) {
			tv_measure_no.setText(sizeBean.No);
			order_status.setText(sizeBean.isreddesc);
			yuyue_time.setText(sizeBean.date);

			mesure_status.setText(sizeBean.measurestatusdesc);
			mesure_type.setText(sizeBean.servicename);
			custom_name.setText(sizeBean.client);
			custom_phone.setText(sizeBean.phone);
			custom_addres.setText(sizeBean.addr);
			mesure_time.setText(sizeBean.measuretime);
			mesure_agenTime.setText(sizeBean.addtime);
			servic_money.setText(sizeBean.money);
			pay_status.setText(sizeBean.paystatue);
			pay_time.setText(sizeBean.paydate);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_more:
			doing = 1;
			// The dialog's dial button reads doing when it is clicked, not when the dialog is
			// built.
			final Dialog dialog = new Dialog(context, "提示", "请打完电话后点击下方按钮预约");
			dialog.addAcceptButton("拨号", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without loaded details there is no phone number, so the dialog closes
					// without posting or dialing.
					if (sizeBean == null) {
						dialog.dismiss();
						return;
					}
					// The status post is sent and the call intent started at once, without waiting
					// for the post's response.
					SizeMsg_Act.this.postStatusInfo(doing);
					// 点击进入拨号拨打电话
					Intent in = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + sizeBean.phone));
					startActivity(in);
					dialog.dismiss();
				}
			});
			dialog.addCancelButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.btn_call:
			// Unlike the phone icon, this posts directly without a dialog.
			doing = 2;
			SizeMsg_Act.this.postStatusInfo(SizeMsg_Act.this.doing);
			break;
		}

	}

}
