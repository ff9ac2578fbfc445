/*
 * An Android screen that shows the details of one order and lets the user pay for it with the
 * Alipay SDK or from their account balance. onCreate reads the order number from the launching
 * intent and requests the order's view info. A successful reply fills the head fields and the line
 * list, builds the adapter, and signals the main-thread handler, which wires the top bar and shows
 * the list. Tapping "付款" opens a sheet of payment methods: Alipay fetches a signed order string
 * and runs PayTask on a worker thread, while balance posts a pay request. Either success returns
 * RESULT_OK and closes the screen.
 */
package com.lordenor.newPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.actionsheet.ActionSheetTiem_Frag;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class newPay_Act extends Activity {
	/**
	 * The message codes that mHandler switches on; the pay worker thread tags its result with
	 * SDK_PAY_FLAG.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	protected static final int UPDATE_TEXT = 1;

	private ListView listview;
	private ProgressDialog progressdialog;
	private ImageView left;
	private TextView centre;
	private TextView right;
	/**
	 * No is the order number taken from the intent and used in all three requests, while the
	 * lowercase no below is the number echoed back in the response head and shown in the header
	 * row.
	 */
	private String No;

	/**
	 * These are filled from the "head" object of the view-info reply and read by the adapter's
	 * header and footer rows.
	 */
	private String no;
	private String addr;
	private String linkman;
	private String tel;
	private String type;
	private String servicetype;
	private String team;
	private String worktype;
	private String price;

	/**
	 * Detail lines, one per element of the reply's "line" array, shown between the header row and
	 * the footer row.
	 */
	private List<AlipayVo> av = new ArrayList<AlipayVo>();

	private MyAdapter ma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_view);
		// getMessage must run before the request because the request reads No, and finId must run
		// before any reply because the handler uses listview and the top bar views.
		getMessage();
		finId();
		// 初始化订单信息
		alipayByAsyncHttpClientGet(getApplicationContext(), No);
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow returns, so it runs on a separate thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(newPay_Act.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				// The raw result string goes back through mHandler so the toasts and finish run on
				// the main thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				Log.i("", resultInfo);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(newPay_Act.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Only the 9000 branch sets a result and closes; the 8000 and failure branches
					// leave the screen open so the user can pay again.
					Intent in = new Intent();
					setResult(RESULT_OK, in);
					finish();
				} else {
					// 判断resultStatus 为非9000则代表可能支付失败
					// “8000” 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(newPay_Act.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(newPay_Act.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(newPay_Act.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	private void finId() {
		listview = (ListView) findViewById(R.id.alipay_listview);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		right = (TextView) findViewById(R.id.topbar_right);
	}

	/**
	 * action is reached only through handler after the order info has arrived, so the pay button
	 * has no listener until the data is loaded.
	 */
	private void action() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("支付详情");
		right.setText("付款");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActionSheet();
			}
		});
	}

	private void getMessage() {
		// Returns null if the extra is missing; string concatenation then puts the text "null"
		// into each URL.
		No = getIntent().getStringExtra("no");
	}

	/**
	 * Receives the single message sent after the order info is parsed, and attaches the listeners
	 * and adapter on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			action();
			listview.setAdapter(ma);
		}
	};

	/**
	 * 支付宝支付
	 * 
	 * @param context
	 */
	private void alipayRunByAsyncHttpClientGet(Context context, String num) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL joins the ApiClient_url parts, a literal "-1-", and the order number; for num
		// "A100" it ends in "-1-A100".
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get
				+ ApiClient_url.alipaysignstringfromsendinstallorder + "-" + 1 + "-" + num;
		getCookies cookie = new getCookies();
		// The request carries the cookies held by getCookies for this context.
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Each request replaces the shared progressdialog field, and its success or
				// failure callback dismisses whichever dialog is current.
				progressdialog = new ProgressDialog(newPay_Act.this, "正在加载...", getResources().getColor(
						R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				// Only HTTP 200 is handled; any other success code does nothing.
				if (status == 200) // 约定的成功返回
				{
					String json = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(json);

						String s = jsonObject.getString("status");
						// The "sign" value is passed whole as the order string for PayTask; a
						// status other than "true" does nothing visible.
						if (s.equals("true")) {
							String sign = jsonObject.getString("sign");
							pay(sign);
						}
					} catch (Exception e) {
						// JSON errors are only logged, so the dialog closes with no message.
						e.printStackTrace();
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
	 * 
	 * @param context
	 */
	private void alipayRunByAsyncHttpClientPost(Context context, String no) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		// The form field code selects the server action, and no carries the order number.
		params.put("code", "balancepayorder");
		params.put("no", no);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(newPay_Act.this, "正在加载...", getResources().getColor(
						R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				if (status == 200) // 约定的成功返回
				{
					String json = new String(responseBody);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// The status is compared as text: "true" shows the message, returns
						// RESULT_OK and closes; "false" shows the message and closes without a
						// result; any other value leaves the screen as it is.
						StringBuffer messageTrue = new StringBuffer(jsonObject.getString("status"));
						if (messageTrue.toString().equals("true")) {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							Intent in = new Intent();
							setResult(RESULT_OK, in);
							finish();
						} else if (messageTrue.toString().equals("false")) {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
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

	private void alipayByAsyncHttpClientGet(Context context, String num) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The order number is appended after "-" to the payviewinfo path.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.payviewinfo
				+ "-" + num;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(newPay_Act.this, "正在加载...", getResources().getColor(
						R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				if (status == 200) // 约定的成功返回
				{
					String json = new String(responseBody);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// head is assigned only in the "true" branch.
						JSONObject head = null;
						String message = jsonObject.getString("message");
						Log.i("=================", message);
						if (jsonObject.getString("status").equals("true")) {
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();
							head = jsonObject.getJSONObject("head");
							JSONArray line = jsonObject.getJSONArray("line");

							// If any key is missing, getString throws and the remaining lines are
							// skipped, leaving av partly filled.
							for (int i = 0; i < line.length(); i++) {
								JSONObject jsonObjectSon = (JSONObject) line.opt(i);
								AlipayVo alipayVo = new AlipayVo(jsonObjectSon.getString("typename"),
										jsonObjectSon.getString("paramname"), jsonObjectSon.getString("num"),
										jsonObjectSon.getString("price"), jsonObjectSon.getString("sum"),
										jsonObjectSon.getString("remark"));
								av.add(alipayVo);
							}
						} else {
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();
						}
						synchronized (context) {
							no = head.getString("no");
							addr = head.getString("addr");
							linkman = head.getString("linkman");
							tel = head.getString("tel");
							type = head.getString("type");
							servicetype = head.getString("servicetype");
							team = head.getString("team");
							worktype = head.getString("worktype");
							price = head.getString("price");

							// The adapter is created only after every head field is set, so the
							// first getView call sees them.
							ma = new MyAdapter();
							// The message is used only as a signal; handler ignores its what and
							// obj.
							Message msg = Message.obtain();
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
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

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Two rows are added to the lines: position 0 is the order header and the last
			// position is the total. With 3 lines the count is 5, positions 1–3 show av[0..2], and
			// position 4 shows the footer.
			return av.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (position == 0) {
				// The recycled view is ignored and each row is inflated fresh, because the three
				// row kinds use different layouts.
				view = View.inflate(newPay_Act.this, R.layout.alipay, null);
				((TextView) view.findViewById(R.id.alipay_no)).setText("订单号：" + no);
				((TextView) view.findViewById(R.id.alipay_servicetype)).setText("服务类型：" + servicetype);
				((TextView) view.findViewById(R.id.alipay_worktype)).setText("工种：" + worktype);
				((TextView) view.findViewById(R.id.alipay_linkman)).setText("联系人：" + linkman);
				((TextView) view.findViewById(R.id.alipay_tel)).setText("电话：" + tel);
				((TextView) view.findViewById(R.id.alipay_addr)).setText("地址：" + addr);
				((TextView) view.findViewById(R.id.alipay_team)).setText("安装队：" + team);
			} else if (position <= av.size()) {
				// Position is shifted by one because row 0 is the header.
				AlipayVo a = av.get(position - 1);
				view = View.inflate(newPay_Act.this, R.layout.alipay_activity, null);
				((TextView) view.findViewById(R.id.alipay_typename)).setText(a.typename);
				((TextView) view.findViewById(R.id.alipay_paramname)).setText(a.paramname);
				((TextView) view.findViewById(R.id.alipay_num)).setText("x" + a.num);
				((TextView) view.findViewById(R.id.alipay_price)).setText("单价 ￥" + a.price);
				((TextView) view.findViewById(R.id.alipay_sum)).setText("￥" + a.sum);
				((TextView) view.findViewById(R.id.alipay_remark)).setText(a.remark);
			} else {
				// The footer shows the order total from the head field price.
				view = View.inflate(newPay_Act.this, R.layout.alipay_boom, null);
				((TextView) view.findViewById(R.id.alipay_price)).setText("￥" + price);
			}
			return view;
		}

	}

	/**
	 * 
	 * 描述：选择支付方式.
	 * 
	 */
	private void showActionSheet() {
		com.lordenor.actionsheet.ActionSheetTiem_Frag.Item cancelItem = new com.lordenor.actionsheet.ActionSheetTiem_Frag.Item(
				R.color.white, R.color.Main, 0, 0, R.color.red, R.color.white, "取消", 1);
		ActionSheetTiem_Frag.Item zhifubao = new ActionSheetTiem_Frag.Item(R.color.white, R.color.Main,
				R.drawable.zhifufangshih, R.drawable.zhifufangshi, R.color.Main, R.color.white, "支付宝", 1);
		ActionSheetTiem_Frag.Item yue = new ActionSheetTiem_Frag.Item(R.color.white, R.color.Main,
				R.drawable.zhifufangshih, R.drawable.zhifufangshi, R.color.Main, R.color.white, "余额支付", 1);

		// The order of the other items sets the click index: 0 is Alipay and 1 is balance; the
		// cancel item is not routed to onOtherButtonClick.
		ActionSheetTiem_Frag.createBuilder(this, getFragmentManager()).setCancelItem(cancelItem)
				.setmOtherItems(zhifubao, yue).setmTextSize(18).setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetTiem_Frag.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheetTiem_Frag actionSheet, int index) {
						switch (index) {
						case 0:
							// The application context is used for the cookie lookup and the toasts
							// in each request.
							alipayRunByAsyncHttpClientGet(getApplicationContext(), No);
							break;
						case 1:
							alipayRunByAsyncHttpClientPost(getApplicationContext(), No);
							break;
						default:
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheetTiem_Frag actionSheet, boolean isCancel) {
					}
				}).show();
	}

}
