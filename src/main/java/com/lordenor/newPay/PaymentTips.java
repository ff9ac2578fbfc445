package com.lordenor.newPay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 支付提示：显示单号与应付金额，选择余额支付或支付宝支付，支付成功 RESULT_OK
 */
public class PaymentTips extends Activity {
	private static final int SDK_PAY_FLAG = 1;

	private Context context;
	private ImageView left;
	private TextView centre, danhao, zongjia;
	private CompoundButton zhifubao, yuezhifu;
	private Button button;
	private ProgressDialog progressdialog;
	private String no, price;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 9000 支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_tips);
		context = this;
		no = getIntent().getStringExtra("no");
		price = getIntent().getStringExtra("price");
		finId();
		action();
	}

	private void finId() {
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		danhao = (TextView) findViewById(R.id.pay_danhao);
		zongjia = (TextView) findViewById(R.id.pay_zongjia);
		zhifubao = (CompoundButton) findViewById(R.id.pay_zhifubao);
		yuezhifu = (CompoundButton) findViewById(R.id.pay_yuezhifu);
		button = (Button) findViewById(R.id.pay_button);
	}

	private void action() {
		centre.setText("支付");
		danhao.setText(no);
		zongjia.setText("￥" + price);
		yuezhifu.setChecked(true);
		zhifubao.setChecked(false);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 支付方式二选一
		zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zhifubao.setChecked(true);
				yuezhifu.setChecked(false);
			}
		});
		yuezhifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yuezhifu.setChecked(true);
				zhifubao.setChecked(false);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button.setEnabled(false);
				if (zhifubao.isChecked()) {
					alipaySign(no);
				} else {
					balancePay(no);
				}
			}
		});
	}

	/**
	 * 调用SDK支付，必须异步调用
	 */
	private void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PaymentTips.this);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		new Thread(payRunnable).start();
	}

	/**
	 * 支付宝支付：取签名串后调起支付
	 */
	private void alipaySign(String num) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get
				+ ApiClient_url.alipaysignstringfromsendinstallorder + "-" + 1 + "-" + num;
		client.setCookieStore(new getCookies().getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				button.setEnabled(true);
			}

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...", getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				if (status == 200) {
					String json = new String(responseBody);
					Log.i("PaymentTips", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.getString("status").equals("true")) {
							pay(jsonObject.getString("sign"));
						} else {
							Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progressdialog.dismiss();
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 余额支付
	 */
	private void balancePay(String num) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "balancepayorder");
		params.put("no", num);
		client.setCookieStore(new getCookies().getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				button.setEnabled(true);
			}

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...", getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				if (status == 200) {
					String json = new String(responseBody);
					Log.i("PaymentTips", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						if (jsonObject.getString("status").equals("true")) {
							setResult(RESULT_OK);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progressdialog.dismiss();
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
