/*
 * Builds a workbench screen that depends on the login role. Role "G" gets a shop summary filled by
 * one HTTP request; every other role gets two single-row lists whose rows are drawn from string
 * fields that several requests carrying stored cookies fill. onCreateView inflates the layout,
 * finId binds the views for that same role, and action wires listeners and starts the requests;
 * onRefresh runs action again. Each list request stores its reply in fields and posts a message to
 * a handler, which stops the refresh spinner and resets the matching adapter so getView rebuilds
 * the row from the fields. Click listeners open other screens, or post an accept or refuse
 * decision for the pending order and then reload it.
 */
package com.lordenor.loginList;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.Browser_Act;
import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.UserMessage.User_Msg_Act;
import com.lordenor.cookies.getCookies;
import com.lordenor.distributioninstallation.DistributionInst_ListAct;
import com.lordenor.entrust.EntrustListTextAct;
import com.lordenor.newEntrust.CitySearch_Act;
import com.lordenor.newPay.RechargeAct;
import com.lordenor.operationIndex.OperationIndex_Act;
import com.lordenor.ui.Location_Act;
import com.lordenor.ui.ShopMonthlyPerforList_Act;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 工作台
 */
public class WorkbenchFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private View view;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView lv;
	private MyAdapter ma;

	public Button btn_accept, btn_refuse;
	private Activity activity;
	private ListView mainLv;
	private Main main;
	private AnimationDrawable mDrawable;
	private TextView username;

	private TextView text_name;
	private TextView tv_userbalance;// 账户余额
	private TextView tv_notbegging; // 待接受
	private TextView tv_nonpayment;// 未支付
	private TextView tv_doing;// 进行中
	private TextView not_shenhe;// 未审核
	private TextView tv_totalCash;// 本月累计收入
	private ImageView image_photo;// 头像
	private TextView text_date;// 开店时间
	private Button go_orders;
	private TextView tv_orderNum;// 本月累计订单
	/**
	 * Static, so the last balance from getShopINfo stays after this fragment is gone and other
	 * classes can read it through the class name.
	 */
	public static String userbalance = "";

	private Dialog dialog;

	/**
	 * 下拉刷新的部分
	 */
	@Override
	public void onRefresh() {
		// Runs the full setup for the current role again: new adapters are set at once with the
		// cached values, and the new requests refill them later.
		action();

		// The message has what 0, which matches no case in the handler, so it only stops the
		// refresh spinner at once; the real redraw comes from the messages the requests post.
		Message msg = Message.obtain();
		handler.sendMessage(msg);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached here because the network callbacks and click listeners use this field for toasts
		// and intents.
		activity = getActivity();
		// Role "G" gets the shop layout; every other role, including a null role, gets the list
		// layout. finId and action repeat this same test, so the fields they touch exist only in
		// the layout chosen here.
		if (LoginListAct.role != null && LoginListAct.role.equals("G")) {
			view = inflater.inflate(R.layout.dianpu_master, null);
		} else {
			view = inflater.inflate(R.layout.workbench_fragment, null);
		}

		// Must run before action, which sets listeners on the views found here.
		finId();

		action();
		return view;
	}

	/**
	 * Equals the what value the handler treats as a work-list redraw; the handler itself switches
	 * on literal numbers.
	 */
	protected static final int UPDATE_TEXT = 1;
	private TextView tv_wallat;// 充值入口

	/**
	 * 店铺信息
	 * 
	 * @param context
	 */
	private void getShopINfo(Context context) {
		// A new client for each call; the cookie store from getCookies sends the stored cookies
		// with the request.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.shopInfo;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			// 成功
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only status 200 is parsed; any other success code is ignored without a message.
				if (arg0 == 200) {
					String json = new String(arg2);
					Log.i("getShopINfo ", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						// info is read before status is checked, so a reply without an info object
						// throws, is caught and printed, and no toast appears.
						JSONObject info = jsonObject.getJSONObject("info");
						if (status.equals("true")) {
							notbegging = info.getString("notbegging");
							doing = info.getString("doing");
							nonpayment = info.getString("nonpayment");
							notaudit = info.getString("notaudit");
							odrqty = info.getString("odrqty");
							odramt = info.getString("odramt");
							regdate = info.getString("regdate");
							// Also written to the static userbalance, so other classes can read
							// the balance after this reply.
							userbalance = info.getString("userbalance");
							regname = info.getString("regname");

							// Writes the new values straight into the views, with no handler
							// message.
							setShopView();
						} else {
							Toast.makeText(activity, "false", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(activity, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Copies the nine fields from the last shop reply into the shop layout; the balance gets a
	 * currency prefix, e.g. userbalance "12.50" shows as "账户余额：￥12.50".
	 */
	protected void setShopView() {
		text_name.setText(regname);
		tv_userbalance.setText("账户余额：￥" + userbalance);
		tv_notbegging.setText(notbegging);
		tv_nonpayment.setText(nonpayment);
		tv_doing.setText(doing);
		tv_orderNum.setText(odrqty);
		not_shenhe.setText(notaudit);
		tv_totalCash.setText(odramt);
		text_date.setText(regdate);
	}

	/**
	 * Filled only by getShopINfo and read only by setShopView; they stay null until the first
	 * successful reply.
	 */
	String notbegging;// 待受理数量
	String nonpayment;// 未支付
	String doing;// 进行中
	String notaudit;// 未审核
	String odrqty;// 本月累计订单
	String odramt;// 本月累计收入
	String regdate;// 开店时间
	String regname;// 用户名

	/**
	 * findViewById
	 */
	private void finId() {

		// Binds only the views of the layout onCreateView chose; the other branch's fields stay
		// null, so any code that touches them must use the same role test.
		if (LoginListAct.role != null && LoginListAct.role.equals("G")) {
			text_name = (TextView) view.findViewById(R.id.text_name);
			tv_userbalance = (TextView) view.findViewById(R.id.tv_userbalance);
			tv_wallat = (TextView) view.findViewById(R.id.tv_wallat);
			tv_notbegging = (TextView) view.findViewById(R.id.tv_notbegging);
			tv_nonpayment = (TextView) view.findViewById(R.id.tv_nonpayment);
			tv_doing = (TextView) view.findViewById(R.id.tv_doing);
			tv_orderNum = (TextView) view.findViewById(R.id.tv_orderNum);
			not_shenhe = (TextView) view.findViewById(R.id.not_shenhe);
			tv_totalCash = (TextView) view.findViewById(R.id.tv_totalCash);
			go_orders = (Button) view.findViewById(R.id.go_orders);
			image_photo = (ImageView) view.findViewById(R.id.image_photo);
			text_date = (TextView) view.findViewById(R.id.text_date);
		} else {
			// lv holds the work row drawn by MyAdapter, mainLv the summary row drawn by Main.
			lv = (ListView) view.findViewById(R.id.swiperefreshlayout_listview);
			swipeRefreshLayout = (SwipeRefreshLayout) view
					.findViewById(R.id.swip);
			mainLv = (ListView) view
					.findViewById(R.id.workbenchfragment_listview);
			logo = (ImageView) view.findViewById(R.id.workbenchfragment_logo);
			username = (TextView) view.findViewById(R.id.workbench_username);
		}

	}

	/**
	 * Created when the fragment is built, so messages run on the looper of that thread. Every
	 * message stops the spinner first; then what 1 rebinds the work list and what 2 the summary
	 * list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
			case 1:
				// Resetting the adapter makes the list call getView again, which reads the freshly
				// stored fields.
				lv.setAdapter(ma);
				break;
			case 2:
				mainLv.setAdapter(main);
			}
		};
	};
	private ImageView logo;

	/**
	 * 设置
	 */
	private void action() {

		// For role "G" this only adds listeners and loads shop data; the swipe layout is never
		// bound, so pull-to-refresh is not set up there.
		if (LoginListAct.role != null && LoginListAct.role.equals("G")) {
			go_orders.setOnClickListener(this);
			tv_wallat.setOnClickListener(this);
			image_photo.setOnClickListener(this);
			getShopINfo(activity);
		} else {
			// The name shown comes from the static login state.
			username.setText(LoginListAct.username);
			logo.setOnClickListener(new clickLogo());
			mainLv.setDividerHeight(1);
			mainLv.setDivider(new ColorDrawable(Color.GRAY));
			lv.setDividerHeight(1);
			lv.setDivider(new ColorDrawable(Color.GRAY));
			// The requests started depend on the role: "D" loads team summary and team details,
			// "T" both city requests, "H" the platform counts, and "A" starts none, so its rows
			// keep whatever values the fields already hold.
			if ("D".equals(LoginListAct.role)) {
				masterMainByAsyncHttpClientGet(activity);
				masterByAsyncHttpClientGet(activity);
			} else if ("T".equals(LoginListAct.role)) {
				cityByAsyncHttpClientGet(activity);
				cityMainByAsyncHttpClientGet(activity);
			} else if ("A".equals(LoginListAct.role)) {

			} else if ("H".equals(LoginListAct.role)) {
				adminByAsyncHttpClientGet(activity);
			}
			// Adapters are replaced at once, so rows appear with cached or empty values before any
			// reply arrives.
			ma = new MyAdapter();
			lv.setAdapter(ma);
			main = new Main();
			mainLv.setAdapter(main);
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
		}
	}

	/**
	 * 城市经理总部记录
	 */
	private String Count = "";
	/**
	 * Acount, Dcount and Rcount are filled only by adminByAsyncHttpClientGet, Count and Cn only by
	 * cityMainByAsyncHttpClientGet; all start empty, so Main shows blank text until a reply
	 * arrives.
	 */
	private String Acount = "";
	private String Dcount = "";
	private String Rcount = "";
	private String Cn = "";

	private void cityMainByAsyncHttpClientGet(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.citymasterbusinessinfo;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String json = new String(arg2);
					Log.i("=============cityMainByAsync", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						JSONObject info = jsonObject.getJSONObject("info");
						if (status.equals("true")) {
							Count = info.getString("count");
							Cn = info.getString("cn");
						} else {
							Toast.makeText(activity, "没有数据",
									Toast.LENGTH_SHORT).show();
						}
						// Posted even when status is not true, so the summary row redraws with the
						// previous Count and Cn values.
						sendMsg();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 访问失败
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(activity, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 平台统计数值 (H)
	 */
	private void adminByAsyncHttpClientGet(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + "/" + "sysbusinessinfo";
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Unlike the other handlers, no status-code check is made: any success body is
				// parsed.
				try {
					JSONObject jsonObject = new JSONObject(new String(arg2));
					if (jsonObject.getString("status").equals("true")) {
						JSONObject info = jsonObject.getJSONObject("info");
						Acount = info.getString("acount");
						Dcount = info.getString("dcount");
						// Mcount is also written by masterMainByAsyncHttpClientGet for role "D";
						// here it holds the platform value that Main shows for "H".
						Mcount = info.getString("mcount");
						Rcount = info.getString("rcount");
					}
					// what 2 redraws Main; posted even when status is false.
					sendMsg();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(activity, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Decision code for iseradByAsyncHttpClientGet: clickMaster sets 1 for accept or 2 for refuse
	 * just before the call, and the request sends it as ifok.
	 */
	int type;

	/**
	 * 总经理接受或拒绝送装单
	 */
	private void iseradByAsyncHttpClientGet(Context context, String key) {
		// Posts code "isread", the order key from the last team details reply, and the current
		// type to the generic post endpoint.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "isread");
		params.put("key", key);
		params.put("ifok", type);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String json = new String(arg2);
					Log.i("iseradByAsyncHttpClientGet  ", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// On success the team details are fetched again, which replaces the
						// pending order fields and redraws the work row through sendmaMsg.
						if (status.equals("true")) {
							masterByAsyncHttpClientGet(activity);
						}
						// The server's message is shown whether or not status is true.
						Toast.makeText(activity, message, Toast.LENGTH_SHORT)
								.show();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(activity, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 个人信息总部公用
	 */
	private String Scount = "";
	/**
	 * Scount, Mcount, Icount, Ccount and Sumscore are read by Main for role "D"; the lowercase
	 * fields further down are separate ones used by MyAdapter.
	 */
	private String Mcount = "";
	private String Icount = "";
	private String Ccount = "";
	private String Sumscore = "";

	/**
	 * Fetches team summary counts into the capitalised fields and redraws Main through sendMsg; a
	 * false status leaves the old values but still redraws.
	 */
	private void masterMainByAsyncHttpClientGet(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.teambusinessinfo;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String json = new String(arg2);
					Log.i("masterMainByAsyncHttpClientGet======", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							JSONObject info = jsonObject.getJSONObject("info");
							Scount = info.getString("scount");
							Mcount = info.getString("mcount");
							Icount = info.getString("icount");
							Ccount = info.getString("ccount");
							Sumscore = info.getString("sumscore");
						}
						sendMsg();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 访问失败
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(activity, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks the handler to redraw the summary list drawn by Main.
	 */
	public void sendMsg() {
		Message msg = Message.obtain();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	/**
	 * Asks the handler to redraw the work list drawn by MyAdapter.
	 */
	public void sendmaMsg() {
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * 城市经理
	 * 
	 * @param context
	 */
	private void cityByAsyncHttpClientGet(Context context) {
		// Fills the same four lowercase counters as masterByAsyncHttpClientGet but none of the
		// order fields, then redraws the work list even when status is not true.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.citymasterbusinessdetails;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String json = new String(arg2);
					Log.i("===========", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						JSONObject info = jsonObject.getJSONObject("info");
						if (status.equals("true")) {
							scount = info.getString("scount");
							mcount = info.getString("mcount");
							icount = info.getString("icount");
							imcount = info.getString("imcount");
						} else {
							Toast.makeText(activity, "", Toast.LENGTH_SHORT)
									.show();
						}
						sendmaMsg();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 访问失败
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Uses the method's context argument rather than the cached activity.
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 总经理信息
	 */
	private String scount = "";
	/**
	 * Counters written by cityByAsyncHttpClientGet and masterByAsyncHttpClientGet and read by
	 * MyAdapter; "D" starts only the second and "T" only the first, so each role sees one source.
	 */
	private String mcount = "";
	private String icount = "";
	private String imcount = "";
	// 响应的内容
	private String no = "";
	private String addr = "";
	private String category = "";
	private String time = "";
	private String key = "";

	/**
	 * Order price; the work row shows it only when it is non-empty.
	 */
	private String masteroutacc = "";

	/**
	 * 总经理信息
	 * 
	 * @param context
	 */

	private void masterByAsyncHttpClientGet(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.teambusinessdetails;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String json = new String(arg2);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						JSONObject info = jsonObject.getJSONObject("info");
						if (status.equals("true")) {
							Log.v("=============masterByAsyncHttpClientGet===",
									info.toString());
							scount = info.getString("scount");
							mcount = info.getString("mcount");
							icount = info.getString("icount");
							imcount = info.getString("imcount");
							// The order object is required: if the reply lacks it, the parse
							// throws after the counters were already overwritten, and no redraw is
							// posted.
							JSONObject order = info.getJSONObject("order");
							no = order.getString("no");
							addr = order.getString("addr");
							category = order.getString("category");
							time = order.getString("time");
							key = order.getString("key");
							masteroutacc = order.getString("masteroutacc");
							// Redraws only on a true status; on false a toast appears and the row
							// keeps its old values.
							sendmaMsg();
						} else {
							Toast.makeText(activity, "false", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(activity, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shared by clickMaster and the fragment's own onClick; each click builds a new intent before
	 * starting it.
	 */
	Intent intent;

	/**
	 * 总经理操作
	 */
	private class clickMaster implements View.OnClickListener {
		/**
		 * Handles clicks from the "D" work row by view id; the two order-list entries open the
		 * same list screen and differ only in their toast.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.workbench_completed:
				intent = new Intent(activity, DistributionInst_ListAct.class);
				startActivity(intent);
				Toast.makeText(activity, "待完成", Toast.LENGTH_SHORT).show();
				break;
			case R.id.workbench_sure:
				intent = new Intent(activity, DistributionInst_ListAct.class);
				startActivity(intent);
				Toast.makeText(activity, "未确定", Toast.LENGTH_SHORT).show();
				break;
			case R.id.workbench_experience:
				// Opens the browser screen on the video-info page, with the title passed in the
				// extra "conter".
				intent = new Intent(getActivity(), Browser_Act.class);
				intent.putExtra("url",
						ApiClient_url.baseURL + ApiClient_url.PostVideo_Inf);
				intent.putExtra("conter", "上传视频介绍");
				startActivity(intent);
				break;
			case R.id.layout_location:
				intent = new Intent(activity, Location_Act.class);
				startActivity(intent);
				break;
			case R.id.workbench_index:
				Toast.makeText(activity, "运营指标", Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_accept:
				// type must be set before the request, which reads the field when it builds its
				// parameters.
				type = 1;
				// No order number means no pending order: a dialog asks the user to refresh
				// instead of sending a request with an empty key.
				if (no == null || no.equals("")) {
					dialog = new Dialog(activity, "提示", "暂没有新的送装单，请稍后刷新你的主页面");
					dialog.addAcceptButton("确定");
					dialog.show();
				} else {
					iseradByAsyncHttpClientGet(activity, key);
				}
				break;
			case R.id.btn_refuse:
				type = 2;
				if (no == null || no.equals("")) {
					dialog = new Dialog(activity, "提示", "暂没有新的送装单，请稍后刷新你的主页面");
					dialog.addAcceptButton("确定");
					dialog.show();
				} else {
					iseradByAsyncHttpClientGet(activity, key);
				}
				break;
			}
		}
	}

	/**
	 * 主页面样式：总部记录
	 */
	private class Main extends BaseAdapter {

		/**
		 * Summary row adapter: one row for "D", "T" or "H", none otherwise; getView picks the
		 * layout by role and fills it from the capitalised summary fields.
		 */
		@Override
		public int getCount() {
			int b = 0;
			if ("D".equals(LoginListAct.role) || "T".equals(LoginListAct.role)
					|| "H".equals(LoginListAct.role)) {
				b = 1;
			}
			return b;
		}

		@Override
		public Object getItem(int position) {
			// Rows have no backing item; all data comes from fragment fields.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// convertView is not reused: a fresh layout is inflated each time, so each redraw
			// shows the current field values. role is read without a null check here because
			// getCount returns 0 unless it matches.
			if (LoginListAct.role.equals("D")) {
				view = View.inflate(activity, R.layout.mainmess, null);
				TextView scount = (TextView) view.findViewById(R.id.main_scount);
				TextView mcount = (TextView) view.findViewById(R.id.main_mcount);
				TextView icount = (TextView) view.findViewById(R.id.main_icount);
				TextView ccount = (TextView) view.findViewById(R.id.main_ccount);
				TextView sumscore = (TextView) view
						.findViewById(R.id.main_sumscore);
				mcount.setText(Mcount);
				ccount.setText(Ccount);
				icount.setText(Icount);
				scount.setText(Scount);
				sumscore.setText(Sumscore);
			} else if (LoginListAct.role.equals("T")) {
				view = View.inflate(activity, R.layout.maincity, null);
				TextView count = (TextView) view.findViewById(R.id.maincity_count);
				TextView cn = (TextView) view.findViewById(R.id.maincity_cn);
				count.setText(Count);
				cn.setText(Cn);
			} else if (LoginListAct.role.equals("A")
					|| LoginListAct.role.equals("H")) {
				view = View.inflate(activity, R.layout.admin_activity, null);
				TextView acount = (TextView) view.findViewById(R.id.admin_acount);
				TextView dcount = (TextView) view.findViewById(R.id.admin_dcount);
				TextView mcount = (TextView) view.findViewById(R.id.admin_mcount);
				TextView rcount = (TextView) view.findViewById(R.id.admin_rcount);

				acount.setText(Acount);
				dcount.setText(Dcount);
				mcount.setText(Mcount);
				rcount.setText(Rcount);
			}
			return view;
		}
	}

	/**
	 * ListView设置显示：工作台
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Work row adapter: one row for "D" or "T", none otherwise; getView inflates a
		 * role-specific layout, attaches click listeners and fills in the counters and the pending
		 * order.
		 */
		@Override
		public int getCount() {
			int a = 0;
			if ("D".equals(LoginListAct.role) || "T".equals(LoginListAct.role)) {
				a = 1;
			}
			return a;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (LoginListAct.role.equals("D")) {
				// Every clickable child gets its own clickMaster, which switches on the view id,
				// so each id used here must also appear in that switch.
				view = View.inflate(activity, R.layout.workbench, null);
				// 已完成
				RelativeLayout completed = (RelativeLayout) view
						.findViewById(R.id.workbench_completed);
				completed.setOnClickListener(new clickMaster());
				RelativeLayout sure = (RelativeLayout) view
						.findViewById(R.id.workbench_sure);
				sure.setOnClickListener(new clickMaster());
				// 体验预约
				LinearLayout experience = (LinearLayout) view
						.findViewById(R.id.workbench_experience);
				experience.setOnClickListener(new clickMaster());
				// 运营指标
				LinearLayout index = (LinearLayout) view
						.findViewById(R.id.workbench_index);
				index.setOnClickListener(new clickMaster());
				// 位置查询
				LinearLayout layout_location = (LinearLayout) view
						.findViewById(R.id.layout_location);
				layout_location.setOnClickListener(new clickMaster());

				// 拒接
				Button btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
				btn_refuse.setOnClickListener(new clickMaster());
				// 接受
				Button btn_accept = (Button) view.findViewById(R.id.btn_accept);
				btn_accept.setOnClickListener(new clickMaster());

				// 动画提醒
				ImageView image_tixin = (ImageView) view
						.findViewById(R.id.image_tixin);
				image_tixin.setImageResource(R.drawable.animation);
				// The drawable is kept in mDrawable; it animates only while an order number is
				// present: a non-empty no starts it and an empty one stops it.
				mDrawable = (AnimationDrawable) image_tixin.getDrawable();
				if (no != null && !no.equals("")) {
					mDrawable.start();
				} else {
					mDrawable.stop();
				}

				// 送装单数量
				TextView Scount = (TextView) view
						.findViewById(R.id.workbench_scount);
				// The fields start as "", so before any reply the text is just the label, "送装单:";
				// with scount "3" it reads "送装单:3".
				if (scount != null) {
					Scount.setText("送装单:" + scount);
				} else {
					Scount.setText("送装单:");
				}
				// 量尺单数量
				TextView Mcount = (TextView) view
						.findViewById(R.id.workbench_mcount);
				if (mcount != null) {
					Mcount.setText("量尺单:" + mcount);
				} else {
					Mcount.setText("量尺单:");
				}
				// 完结送装单数量
				TextView Icount = (TextView) view
						.findViewById(R.id.workbench_icount);
				if (icount != null) {
					Icount.setText("送装单:" + icount);
				} else {
					Icount.setText("送装单:");
				}
				// 完结量尺单数量
				TextView Imcount = (TextView) view
						.findViewById(R.id.workbench_imcount);
				if (imcount != null) {
					Imcount.setText("量尺单:" + imcount);
				} else {
					Imcount.setText("量尺单:");
				}
				// 送装单单号
				TextView No = (TextView) view.findViewById(R.id.workbench_no);
				// Only null is checked, so an empty no still writes the bare label "送装单号:".
				if (no != null) {
					No.setText("送装单号:" + no);
				}
				// 地址
				TextView Addr = (TextView) view.findViewById(R.id.workbench_addr);
				// With no address the text is centred and replaced by a notice that there is no
				// order.
				if (addr != null && !addr.equals("")) {
					Addr.setText(addr);
				} else {
					Addr.setGravity(Gravity.CENTER_HORIZONTAL);
					Addr.setText("暂没有送装单");
				}
				// 产品类别
				TextView Category = (TextView) view
						.findViewById(R.id.workbench_category);
				if (category != null && !category.equals("")) {
					Category.setText("产品类别:" + category);
				} else {
					Category.setText("");
				}
				// 价格
				TextView workbench_price = (TextView) view
						.findViewById(R.id.workbench_price);
				// With no price the view keeps its layout text.
				if (masteroutacc != null && !masteroutacc.equals("")) {
					workbench_price.setText("价格:" + masteroutacc);
				}
				// 预约完成时间
				TextView Time = (TextView) view.findViewById(R.id.workbench_time);
				if (time != null && !time.equals("")) {
					Time.setText("预约完成时间:" + time);
				} else {
					Time.setText("");
				}

			} else if (LoginListAct.role.equals("T")) {
				// For "T" the counters are written without checks; the fields start as "", so the
				// labels stay bare until cityByAsyncHttpClientGet answers.
				view = View.inflate(activity, R.layout.cityoperator, null);
				// 已完成
				LinearLayout completed = (LinearLayout) view
						.findViewById(R.id.operator_completed);
				completed.setOnClickListener(new clickCity());
				// 已确定
				LinearLayout sure = (LinearLayout) view
						.findViewById(R.id.operator_sure);
				sure.setOnClickListener(new clickCity());
				// 体验预约
				LinearLayout experience = (LinearLayout) view
						.findViewById(R.id.operator_experience);
				experience.setOnClickListener(new clickCity());
				// 运营指标
				LinearLayout index = (LinearLayout) view
						.findViewById(R.id.operator_index);
				index.setOnClickListener(new clickCity());
				TextView Scount = (TextView) view
						.findViewById(R.id.operator_scount);
				TextView Mcount = (TextView) view
						.findViewById(R.id.operator_mcount);
				TextView Icount = (TextView) view
						.findViewById(R.id.operator_icount);
				TextView Imcount = (TextView) view
						.findViewById(R.id.operator_imcount);
				Icount.setText("送装单:" + icount);
				Scount.setText("送装单:" + scount);
				Mcount.setText("量尺单:" + mcount);
				Imcount.setText("量尺单:" + imcount);
			} else if (LoginListAct.role.equals("X")) {
				view = View.inflate(activity, R.layout.master, null);
				LinearLayout go_order = (LinearLayout) view
						.findViewById(R.id.layout_go_order);
				go_order.setOnClickListener(new clickCity());
				LinearLayout total = (LinearLayout) view
						.findViewById(R.id.week_business_total);
				total.setOnClickListener(new clickCity());
			}
			return view;
		}
	}

	/**
	 * 经理的总部点击事件
	 */
	private class clickCity implements View.OnClickListener {
		/**
		 * Handles clicks from the "T" row and the "X" layout by view id; the experience entry only
		 * shows a toast.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.operator_completed:
				Toast.makeText(activity, "待完成", Toast.LENGTH_SHORT).show();
				Intent inss = new Intent(activity, DistributionInst_ListAct.class);
				startActivity(inss);
				break;
			case R.id.operator_sure:
				Toast.makeText(activity, "未确定", Toast.LENGTH_SHORT).show();
				Intent ins = new Intent(activity, DistributionInst_ListAct.class);
				startActivity(ins);
				break;
			case R.id.operator_experience:
				Toast.makeText(activity, "通知下发", Toast.LENGTH_SHORT).show();
				break;
			case R.id.operator_index:
				Intent in = new Intent(activity, OperationIndex_Act.class);
				startActivity(in);
				break;
			case R.id.layout_go_order:
				Intent intent = new Intent(activity, EntrustListTextAct.class);
				startActivity(intent);
				break;
			case R.id.week_business_total:
				Intent intent2 = new Intent(activity,
						ShopMonthlyPerforList_Act.class);
				startActivity(intent2);
				break;
			}
		}
	}

	/**
	 * 点击头像跳到修改头像的界面
	 */
	private class clickLogo implements View.OnClickListener {

		/**
		 * Opens the user message screen with the login usercode, using request code 1.
		 */
		@Override
		public void onClick(View v) {
			Intent in = new Intent(activity, User_Msg_Act.class);
			in.putExtra("usercode", LoginListAct.usercode);
			startActivityForResult(in, 1);
		}
	}

	/**
	 * 到店长页面
	 */
	@Override
	public void onClick(View v) {
		// Clicks for the shop layout, set up in action for role "G": the photo opens the user
		// message screen with request code 1 but no usercode extra, the wallet text opens
		// recharge, and go_orders opens city search with request code 0.
		switch (v.getId()) {
		case R.id.image_photo:
			intent = new Intent(activity, User_Msg_Act.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_wallat:
			intent = new Intent(activity, RechargeAct.class);
			startActivity(intent);
			break;
		case R.id.go_orders:
			intent = new Intent(activity, CitySearch_Act.class);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}
}
