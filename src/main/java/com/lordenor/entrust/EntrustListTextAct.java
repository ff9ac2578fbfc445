/*
 * Shows a pull-to-refresh, paged list of entrust orders fetched with AsyncHttpClient, plus a
 * per-row popup menu whose entries a second request shows or hides. Every page load goes through
 * entrustListByAsyncHttpClientGet. It replaces the adapter rows for page 1 and appends them for
 * later pages, driven by the shared page counter num from onRefresh, onActivityResult and
 * scrolling to the bottom. Tapping a row's action icon copies that row's fields into activity
 * fields (No, Status, PayMoney and others), which onClick and disInstalByAsyncHttp later read, so
 * the popup only exists after getMenu has succeeded once. Search results returned under request
 * code 100 replace the rows and set endurl, which is then appended to every later list URL.
 */
package com.lordenor.entrust;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.BaseTools;
import com.lordenor.Util.ToatUtil;
import com.lordenor.actionsheet.ActionSheetTiem_Frag;
import com.lordenor.actionsheet.ActionSheetTiem_Frag.ActionSheetListener;
import com.lordenor.actionsheet.ActionSheetTiem_Frag.Item;
import com.lordenor.bean.CodeBean;
import com.lordenor.bean.Distribution.Apprise;
import com.lordenor.cookies.getCookies;
import com.lordenor.distributioninstallation.CheckEvaluateMsgAct;
import com.lordenor.entrust.MyEntrustList.ListV;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.newEntrust.CitySearch_Act;
import com.lordenor.newEntrust.ConfirmAndPay_Act;
import com.lordenor.newPay.PaymentTips;
import com.lordenor.ui.BaseAct;
import com.lordenor.ui.CheckUpAct;
import com.lordenor.ui.Entrust_search_Act;
import com.lordenor.ui.MyVideoList_Act;
import com.lordenor.ui.Weit_detail_Act;
import com.lordenor.ui.Yansh_OrderAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 委托列表、店铺委托
 */
public class EntrustListTextAct extends BaseAct implements OnScrollListener, OnRefreshListener, OnClickListener {
	/**
	 * Adapter whose rows are replaced by page 1 and extended by later pages.
	 */
	private MyAdapter ma;
	private AsyncHttpClient client;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView lv;// 列出所有菜单

	/**
	 * Current 1-based page; bumped before a bottom-of-list load and rolled back by one when that
	 * load fails or cannot be parsed.
	 */
	private int num = 1;
	private Dialog dialog;
	private Context mContext;
	/**
	 * Last parsed list response; its totalcount limits paging and its add and audit flags are
	 * forwarded on row click.
	 */
	private MyEntrustList entrustlist = null;
	/**
	 * Raw "add" string from the last successful list response; only the exact value "true" makes
	 * the plus icon visible.
	 */
	private String add;
	private ProgressDialog progressdialog;
	private ImageView left, image_more;
	private TextView centre, right;
	Intent intent;
	// ================选中菜单==================
	View popView;
	private PopupWindow popupWindow;
	TextView tv_menucfm, tv_pay, tv_detail, tv_Look_yans, tv_status, tv_workOver,
			tv_workPhoto, tv_pinjia;
	ActionSheetTiem_Frag fSheetTiem_Frag;
	/**
	 * Order number and install team of the row whose action icon was tapped last; used by the menu
	 * actions and the evaluation request.
	 */
	private String No, installteamno;
	String Status = "", Content = "", Score = "";
	/**
	 * Filter suffix from the search screen; stays null until a search returns, after which every
	 * list URL ends with "-" plus this value.
	 */
	private String endurl = null;
	private Apprise apprise_;
	/**
	 * Every message stops the refresh spinner; only what == 1 also shows the plus icon, so
	 * messages with what 0 act purely as "loading finished".
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
			case 1:
				if (add != null) {
					if (add.equals("true")) {
						image_more.setVisibility(View.VISIBLE);
						image_more.setOnClickListener(new click());
					}
				}
				break;

			default:
				break;
			}

		};
	};
	// ================================end
	String paystatus, PayMoney = "", consignconfirm;;
	/**
	 * Menu entries from the last getMenu response; sList holds just their code strings, which
	 * onClick reads to choose between confirm and cancel.
	 */
	private List<CodeBean> list = new ArrayList<CodeBean>();
	private List<String> sList = new ArrayList<String>();


	/**
	 * Resetting to page 1 makes the success callback replace the rows instead of appending to
	 * them.
	 */
	@Override
	public void onRefresh() {
		num = 1;
		synchronized (mContext) {
			entrustListByAsyncHttpClientGet(EntrustListTextAct.this, num);
		}

	}

	/**
	 * finId must run before action because action wires listeners onto the views finId looks up;
	 * the client gets the stored cookies and a 10 second timeout before the first page is
	 * requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		mContext = this;
		finId();
		action();
		client = new AsyncHttpClient();
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(mContext));
		client.setTimeout(10 * 1000);
		entrustListByAsyncHttpClientGet(EntrustListTextAct.this, num);
	}

	/**
	 * 
	 * @param context
	 * @param num
	 *            要加载的页码
	 */
	private void entrustListByAsyncHttpClientGet(final Context context, final int num) {
		// The URL ends in user code, page and page size 20, e.g. page 3 gives
		// "...<usercode>-3-20".
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.entrustList
				+ LoginListAct.usercode + "-" + num + "-" + 20;

		// The search filter goes after the page size, so a filtered page 2 ends in "-2-20-" plus
		// endurl.
		if (endurl != null)
			url = url + "-" + endurl;
		Log.v("====url", url);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(mContext, "正在加载...",
						mContext.getResources()
								.getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			// The spinner is stopped for any response, whatever its status, before the body is
			// inspected.
			public void onSuccess(int code, Header[] header, byte[] arg2) {
				progressdialog.dismiss();
				handler.sendEmptyMessage(0);
				if (code == 200) {
					String json = new String(arg2);
					try {
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
								.parseObject(json);
						String status = jsonObject.getString("status");
						Log.i("委托单列表 yncHttpClientGet==========", json);
						// Status is compared as the string "true"; any other value shows the
						// server message and closes this screen.
						if (status.equals("true")) {
							add = jsonObject.getString("add");

							// The plus icon is handled through the handler using the add value
							// stored just above.
							synchronized (context) {
								Message msg = Message.obtain();
								msg.what = 1;
								handler.sendMessage(msg);
							}
							entrustlist = com.alibaba.fastjson.JSONObject
									.parseObject(json, MyEntrustList.class);
							
							if(entrustlist.list!=null)
							{
								if (entrustlist.list.size() > 0) {

									Toast.makeText(
											context,
											"成功获取" + entrustlist.list.size()
													+ "条数据", Toast.LENGTH_SHORT).show();
								}
							}
							// The page argument of this request, not the shared field, decides
							// replace versus append, so a late reply still lands in the right
							// place.
							if (num == 1) {
								ma.setBean(entrustlist);
							} else {
								ma.addBean(entrustlist);
							}
							ma.notifyDataSetChanged();
						} else {
							// An expired-login message is passed to BaseTools.Denlv_Jump first,
							// and the toast and finish still follow for every non-true status.
							String message = jsonObject.getString("message");
							if (message.trim().equals("用户登录信息已过期，请重新登录")) {
								BaseTools.Denlv_Jump(context, message);
							}
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							EntrustListTextAct.this.finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
						EntrustListTextAct.this.num = num - 1;
					}
				}

			};

			// Network failure undoes the page bump in the same way and shows a long toast.
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				progressdialog.dismiss();
				handler.sendEmptyMessage(0);
				EntrustListTextAct.this.num = num - 1;
				Toast.makeText(getApplicationContext(), "访问服务失败", Toast.LENGTH_LONG)
						.show();
			};
		});

	}

	// ==========================================评价=========================================
	/**
	 * 委托单点击评价
	 * @param context 
	 */
	private void disInstalByAsyncHttp(final Context context) {

		// Built from the last tapped row's order and install team numbers, with a fixed trailing
		// 0.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.sendinstallinfo + No + "-"
				+ installteamno + "-" + 0;
		client.get(url, new AsyncHttpResponseHandler() {
			// 开始执行前
			public void onStart() {

				progressdialog = new ProgressDialog(mContext, "加载中");
				progressdialog.show();
				super.onStart();
			}

			// 返回数据

			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				progressdialog.dismiss();
				if (i == 200) {
					String json = new String(bytes);
					Log.i("DistributionIns_Act", json);
					try {
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
								.parseObject(json);
						// This endpoint signals success with status "1", unlike the list
						// endpoint's "true".
						if (jsonObject.getString("status").equals("1")) {
							com.alibaba.fastjson.JSONObject apprise = jsonObject
									.getJSONObject("apprise");
							apprise_ = com.alibaba.fastjson.JSONObject
									.parseObject(apprise.toString(),
											Apprise.class);
							// Only a row whose status is "3" opens the evaluation viewer with the
							// parsed apprise; other statuses just show a toast.
							if (Status.equals("3")) {

								Intent in = new Intent(mContext,
										CheckEvaluateMsgAct.class);
								in.putExtra("No", No);
								in.putExtra("apprise", apprise_);
								startActivityForResult(in, 0);
							} else {
								ToatUtil.Toast_L("评价不可看", mContext);
							}
						} else {
							Toast.makeText(mContext,
									jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// =============获取委托单可用菜单并弹出菜单框===============
	/**
	 * 
	 * @param installNo
	 *            安装单号
	 * @param view
	 *            获取位置信息
	 */
	protected void getMenu(String installNo, final View view) {
		// The menu is requested per order as "/entrustmenu-" followed by the order number.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + "/entrustmenu" + "-" + installNo;
		Log.v("=====url", url);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Log.v("=====getmenu", result);
				JSONObject object = JSONObject.parseObject(result);
				if (object.getString("status").equals("true")) {
					// The previous menu entries are replaced by this response's entries.
					list = JSONArray.parseArray(
							object.getJSONArray("menu").toString(),
							CodeBean.class);
					// The popup and its text views are created once, on the first successful menu
					// load, and reused afterwards; onClick's dismiss calls depend on this having
					// happened.
					if (popupWindow == null) {
						popView = getLayoutInflater().inflate(
								R.layout.menu_popwind, null);
						tv_menucfm = (TextView) popView
								.findViewById(R.id.tv_menucfm);
						tv_pay = (TextView) popView.findViewById(R.id.tv_pay);
						tv_detail = (TextView) popView
								.findViewById(R.id.tv_detail);
						tv_Look_yans = (TextView) popView
								.findViewById(R.id.tv_Look_yans);
						tv_status = (TextView) popView
								.findViewById(R.id.tv_status);
						tv_workOver = (TextView) popView
								.findViewById(R.id.tv_workOver);
						tv_pinjia = (TextView) popView
								.findViewById(R.id.tv_pinjia);
						popupWindow = new PopupWindow(popView,
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						popupWindow.setAnimationStyle(R.style.popwind_style);

					}

					// sList is cleared and then rebuilt from the new entries, so it always mirrors
					// the latest menu.
					sList.clear();
					Log.v("========sli", sList.toString());
					tv_detail.setOnClickListener(EntrustListTextAct.this); // 详情
					tv_menucfm.setOnClickListener(EntrustListTextAct.this);// 确认

					tv_pay.setOnClickListener(EntrustListTextAct.this);// 支付
					tv_status.setOnClickListener(EntrustListTextAct.this);// 受理状态
					tv_workOver.setOnClickListener(EntrustListTextAct.this);// 工程结束
					tv_pinjia.setOnClickListener(EntrustListTextAct.this);// 评价

					tv_Look_yans.setOnClickListener(EntrustListTextAct.this);// 验收

					popupWindow.setTouchable(true);
						popupWindow.setOutsideTouchable(true);
					popupWindow.setBackgroundDrawable(new ColorDrawable());// 设置后才能返回取消

					// //////隐藏View///////////
					for (int i = 0; i < list.size(); i++) {
						sList.add(list.get(i).code);
					}
					// One view serves both codes: it reads 确认 when menucfm is present, otherwise
					// 取消确认 for menucancel; onClick tests menucancel first when it decides what to
					// send.
					if (sList.contains("menucfm") || sList.contains("menucancel")) {
						tv_menucfm.setVisibility(View.VISIBLE);
						if(sList.contains("menucfm"))
						{
							tv_menucfm.setText("确认");
						}else{
							tv_menucfm.setText("取消确认");
						}
						
					} else {
						tv_menucfm.setVisibility(View.GONE);
					}
					// Each remaining entry is visible only when its code is present: menupay pay,
					// menudetail detail, menueva evaluate, menustatus status, menureceive
					// acceptance, menucase project end.
					if (sList.contains("menupay")) {
						tv_pay.setVisibility(View.VISIBLE);
					} else {
						tv_pay.setVisibility(View.GONE);
					}

					if (sList.contains("menudetail")) {
						tv_detail.setVisibility(View.VISIBLE);
					} else {
						tv_detail.setVisibility(View.GONE);
					}

					if (sList.contains("menueva")) {
						tv_pinjia.setVisibility(View.VISIBLE);
					} else {
						tv_pinjia.setVisibility(View.GONE);
					}

					if (sList.contains("menustatus")) {
						tv_status.setVisibility(View.VISIBLE);
					} else {
						tv_status.setVisibility(View.GONE);
					}
					if (sList.contains("menureceive")) {
						tv_Look_yans.setVisibility(View.VISIBLE);
					} else {
						tv_Look_yans.setVisibility(View.GONE);
					}
					if (sList.contains("menucase")) {
						tv_workOver.setVisibility(View.VISIBLE);
					} else {
						tv_workOver.setVisibility(View.GONE);
					}

					// Shown along the bottom of the window that holds the tapped icon, raised 10
					// pixels.
					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 10);

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToatUtil.Toast_L("访问失败", mContext);
			}
		});

	}

	/**
	 * 确认与不同意
	 * 
	 * @param context
	 * 
	 * @param No
	 * @param price
	 * @param confirm
	 */
	private void entrustMsgHttpclient(final Context context, final String No,
			final String price, final String confirm) {
		// Posts to the shared post URL with the action code confirmentrustorder; price is not sent
		// and is only carried on to the payment screen.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "confirmentrustorder");
		params.put("no", No);
		params.put("confirm", confirm);
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(mContext, "正在加载...",
						mContext.getResources()
								.getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			public void onSuccess(int code, Header[] header, byte[] arg2) {
				progressdialog.dismiss();
				if (code == 200) {
					String json = new String(arg2);
					try {
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
								.parseObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// On success the user is asked to pay now: yes opens PaymentTips under
						// request 0, so a RESULT_OK there reloads page 1, and no reloads page 1
						// directly.
						if (status.equals("true")) {
							dialog = new Dialog(mContext, "提示", "是否马上支付");
							dialog.addAcceptButton("是");
							dialog.setOnAcceptButtonClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									/* 跳转支付 */
									Intent in = new Intent(mContext,
											PaymentTips.class);
									in.putExtra("no", No);
									in.putExtra("price", price);
									startActivityForResult(in, 0);

								}
							});
							dialog.addCancelButton("否");
							dialog.setOnCancelButtonClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									/* 不支付，刷新列表 */
									entrustListByAsyncHttpClientGet(context, 1);
								}
							});
							dialog.show();
						} else {

							// A non-true status shows the server's message in a dialog with a
							// single OK button.
							dialog = new Dialog(mContext, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
				}
			};

			public void onFailure(int code, Header[] header, byte[] arg2,
					Throwable throwable) {
				progressdialog.dismiss();
				Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();

			}

		});

	}

	/**
	 * Builds an action sheet with a cancel item and two entries; index 0 opens payment for the
	 * given order and amount, and index 1 opens its follow-up table.
	 */
	private void showActionSheet(final String no, final String PayMoney) {
		// 1. 规定标准
		Item cancelItem = new Item(R.color.white, R.color.Main, 0, 0,
				R.color.red, R.color.white, "取消", 1.0f);
		Item oneItem = new Item(R.color.white, R.color.Main,
				R.drawable.zhifufangshih, R.drawable.zhifufangshi,
				R.color.Main, R.color.white, "支付", 1.0f);
		Item twoItem = new Item(R.color.white, R.color.Main,
				R.drawable.chakan, R.drawable.chakan, R.color.Main,
				R.color.white, "委托单跟进表", 1.0f);
		// 2. 创建fragment
		ActionSheetTiem_Frag.createBuilder(this, getFragmentManager())
				.setCancelItem(cancelItem)// 取消
				.setmOtherItems(oneItem, twoItem)
				.setmTextSize(18).setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheetTiem_Frag actionSheet,
							int index) {
						Intent intent;
						// Index 0 uses request code 0, so a RESULT_OK from payment reloads page 1;
						// index 1 is started without expecting a result.
						switch (index) {
						case 0: // 支付
							Class<?> className = PaymentTips.class;
							Intent in = new Intent(mContext, className);
							in.putExtra("no", no);
							in.putExtra("price", PayMoney);
							startActivityForResult(in, 0);

							break;

						case 1:  //委托单跟进表
							intent = new Intent(mContext,
									Weit_detail_Act.class);
							intent.putExtra("Id", no);
							startActivity(intent);
							break;

						default:
							break;
						}
					}

					@Override
					public void onDismiss(
							ActionSheetTiem_Frag actionSheet,
							boolean isCancel) {

					}
				}).show();
	}

	/**
	 * Looks up the list, top bar and plus icon; the right-hand text becomes the search button, and
	 * onClick handles it by id.
	 */
	private void finId() {
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		right = (TextView) findViewById(R.id.topbar_right);
		image_more = (ImageView) findViewById(R.id.image_more);
		// 适配下拉
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		right.setText("查询");
		right.setOnClickListener(this);
	}

	/**
	 * Creates the adapter from mContext, so it must run after mContext is set in onCreate.
	 */
	private void action() {
		ma = new MyAdapter(mContext);
		left.setOnClickListener(this);
		centre.setText("店铺委托");
		// 设置下拉
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv.setAdapter(ma);
		lv.setOnItemClickListener(new clickEntrustMessage());
		lv.setOnScrollListener(this);
	}

	/**
	 * 点击加号
	 */
	private class click implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent in = new Intent(mContext, CitySearch_Act.class);
			startActivityForResult(in, 0);

		}

	}

	/**
	 * 列表item点击事件 点击之后跳转到委托单页面(查看、修改、确认); 详情见菜单
	 */
	public class clickEntrustMessage implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ArrayList<ListV> list = ma.getListV();
			Intent in = new Intent(mContext, EntrustMessageAct.class);
			in.putExtra("add", entrustlist.add);
			in.putExtra("audit", entrustlist.audit);
			in.putExtra("approvestate", list.get(position).approvestate);
			in.putExtra("no", list.get(position).no);
			in.putExtra("consignconfirm", list.get(position).consignconfirm);
			in.putExtra("paystatus", list.get(position).paystatus);
			in.putExtra("status", list.get(position).status);
			startActivityForResult(in, 0);
		}

	}

	/**
	 * lists starts empty; setBean swaps in the response's list object, or a fresh empty list when
	 * it is null, and addBean appends; getItem and getItemId return placeholders, so callers read
	 * rows through getListV.
	 */
	private class MyAdapter extends BaseAdapter {
		ArrayList<ListV> lists = null;

		public MyAdapter(Context context) {
			lists = new ArrayList<MyEntrustList.ListV>();

		}

		public void addBean(MyEntrustList entrustlist) {
			// Needs a non-null list, since ArrayList.addAll throws NullPointerException on null.
			lists.addAll(entrustlist.list);

		}

		public void setBean(MyEntrustList entrust) {
			lists = entrust.list != null ? entrust.list : new ArrayList<ListV>();

		}

		// 供点击listView之后取key值得时候使用
		public ArrayList<ListV> getListV() {
			return lists;
		}

		@Override
		public int getCount() {
			return lists.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated only when no recycled view is offered; its child views
			// are cached in a ViewHolder tag.
			ViewHolder mViewHolder = null;
			final ListV list_item = lists.get(position);

			if (convertView == null) {
				mViewHolder = new ViewHolder();

				convertView = View.inflate(mContext,
						R.layout.entrust_activity, null);

				mViewHolder.no = (TextView) convertView
						.findViewById(R.id.entrust_no);
				mViewHolder.approvestate = (TextView) convertView
						.findViewById((R.id.entrust_approvestate));
				mViewHolder.zf_status = (TextView) convertView
						.findViewById((R.id.zf_status));
				mViewHolder.orderno = (TextView) convertView
						.findViewById(R.id.entrust_orderno);
				mViewHolder.entrust_status = (TextView) convertView
						.findViewById(R.id.entrust_status);
				mViewHolder.consignconfirm = (TextView) convertView
						.findViewById(R.id.entrust_consignconfirm);
				mViewHolder.actionsheet = (ImageView) convertView
						.findViewById(R.id.entrust_actionsheet);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.no.setText("单号：" + list_item.no);
			mViewHolder.approvestate.setText(list_item.t1 + ":");
			mViewHolder.zf_status.setText(list_item.t2);
			mViewHolder.orderno.setText("预约：" + list_item.date);
			mViewHolder.entrust_status.setText(list_item.typename);
			// Status "3" shows 已安装 in green and "5" shows 已取消 in red; any other status shows 未确定
			// in red when consignconfirm is "0" and 已确定 in green otherwise.
			String itemStatus = list_item.status;
			String itemConfirm = list_item.consignconfirm;

			
			if (!itemStatus.equals("3") && !itemStatus.equals("5")) {

				if (itemConfirm.equals("0")) {
					mViewHolder.consignconfirm.setText("未确定");
					mViewHolder.consignconfirm.setTextColor(mContext
							.getResources().getColor(R.color.red));
				} else {
					mViewHolder.consignconfirm.setText("已确定");
					mViewHolder.consignconfirm.setTextColor(mContext
							.getResources().getColor(R.color.green));
				}
			} else {

				if (itemStatus.equals("3")) {
					mViewHolder.consignconfirm.setText("已安装");
					mViewHolder.consignconfirm.setTextColor(mContext
							.getResources().getColor(R.color.green));
				} else if (itemStatus.equals("5")) {
					mViewHolder.consignconfirm.setText("已取消");
					mViewHolder.consignconfirm.setTextColor(mContext
							.getResources().getColor(R.color.red));
				}
			}

			// 设置监听
			mViewHolder.actionsheet.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					installteamno = lists.get(position).installteamno;
					paystatus = lists.get(position).paystatus;
					consignconfirm = lists.get(position).consignconfirm;
					No = lists.get(position).no;
					Status = lists.get(position).status;
					Content = lists.get(position).content;
					Score = lists.get(position).score;
					PayMoney = lists.get(position).paymoney;
					getMenu(No, v);
					Log.v("=========", "No=" + No + "paystatus=" + paystatus
							+ "consignconfirm=" + consignconfirm);
					String role = LoginListAct.role;
					// The cancelled-order toast appears while the menu request is still in flight;
					// the menu is requested either way.
					if (Status.equals("5")) {
						ToatUtil.Toast_L("当前委托单已取消", mContext);
					}
				}
			});
			return convertView;
		}

		/**
		 * 内部listview界面复用策略
		 */
		private class ViewHolder {
			public TextView no;
			public TextView approvestate;
			public TextView zf_status;
			public TextView orderno;
			public TextView consignconfirm;
			public TextView entrust_status;
			public ImageView actionsheet;
		}
	}

	/**
	 * Paging is handled only when scrolling stops, in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (entrustlist != null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
				num++;
				if (num <= entrustlist.totalcount) {
					entrustListByAsyncHttpClientGet(mContext, num);
				} else {
					Toast.makeText(getApplicationContext(), "已是最后一列数据", Toast.LENGTH_SHORT)
							.show();
				}

			}
			break;
		}
	}

	/**
	 * Request 0 with RESULT_OK reloads page 1; request 100 with RESULT_OK applies search results;
	 * resultCode 1 from any request offers a resource update.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			num = 1;
			synchronized (mContext) {
				entrustListByAsyncHttpClientGet(EntrustListTextAct.this, num);
	            // The empty message has what 0, so it only stops the refresh spinner.
	            Message msg=Message.obtain();
	            handler.sendMessage(msg);
			}

		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// The search screen returns the whole first result page as a serialized MyEntrustList,
			// which replaces the rows without a request.
			entrustlist = (MyEntrustList) data.getExtras().getSerializable(
					"bean");
			ma.setBean(entrustlist);
			// Stored so that later pages loaded by scrolling keep the same filter.
			endurl = data.getExtras().getString("type");

			ma.notifyDataSetChanged();

		} else if (resultCode == 1) {
			dialog = new Dialog(mContext, "提示", "暂无资源，无法操作，是否更新资源");
			dialog.addAcceptButton("是");
			dialog.setOnAcceptButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckUpAct.getDataList(mContext);
				}
			});
			dialog.addCancelButton("否");
			dialog.show();
		}

	}

	/**
	 * Popup entries act on the fields copied from the last tapped row; most branches also dismiss
	 * the popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left: // 返回
			finish();
			break;
		case R.id.tv_menucfm: // 确认
			// menucancel sends confirm "0" and menucfm sends "1"; with neither code present
			// nothing is posted, though the popup still closes.
			if(sList.contains("menucancel"))
			{
				entrustMsgHttpclient(mContext, No, PayMoney, "0");
			}else if(sList.contains("menucfm"))
			{
				entrustMsgHttpclient(mContext, No, PayMoney, "1");
			}

			popupWindow.dismiss();

			break;

		case R.id.tv_pay: // 支付
			intent = new Intent(mContext, PaymentTips.class);
			intent.putExtra("no", No);
			intent.putExtra("price", PayMoney);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_status: // 受理状态
			Intent intent2 = new Intent(mContext, Weit_detail_Act.class);
			intent2.putExtra("Id", No);
			startActivity(intent2);
			popupWindow.dismiss();
			break;
		case R.id.tv_pinjia: // 评价
			disInstalByAsyncHttp(mContext);
			popupWindow.dismiss();
			break;
		case R.id.tv_detail: // 详情
			intent = new Intent(mContext, ConfirmAndPay_Act.class);
			intent.putExtra("no", No);
			intent.putExtra("consignconfirm", consignconfirm);
			intent.putExtra("paystatus", paystatus);
			intent.putExtra("status", Status);
			startActivityForResult(intent, 0);
			popupWindow.dismiss();
			break;
		case R.id.tv_Look_yans: // 验收
			intent = new Intent(mContext, Yansh_OrderAct.class);
			// Seven dash-joined fields with the order number fifth, e.g. order A1 gives
			// "全部----A1--".
			intent.putExtra("endurl", String.format("%s-%s-%s-%s-%s-%s-%s", "全部", "", "", "", No,
					"", ""));
			startActivity(intent);
			popupWindow.dismiss();
			break;
		case R.id.tv_workOver: // 工程结束
			intent = new Intent(mContext, MyVideoList_Act.class);
			intent.putExtra("endurl", String.format("%s-%s-%s-%s-%s-%s-%s", "全部", "", "", "", No,
					"", ""));
			startActivity(intent);
			popupWindow.dismiss();
			break;
		// The search screen is started under request 100, whose RESULT_OK return replaces the rows
		// and sets endurl.
		case R.id.topbar_right:
			intent = new Intent(mContext, Entrust_search_Act.class);
			startActivityForResult(intent, 100);
			break;
			
		default:
			break;
		}
	}

}
