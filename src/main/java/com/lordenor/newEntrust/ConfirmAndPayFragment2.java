/*
 * Shows one commission order, with a header row, its goods lines and a charges footer, and runs
 * its confirm-then-pay flow. On creation it reads the order number and states from the host
 * activity's intent, then a GET fills the order fields and the line list, and a handler message
 * runs action() to bind the list and set the status text and button. Confirming posts to the
 * server and then fetches the sales document, whose totals go into the footer and which runs
 * action() again. Paying first asks the server whether payment is allowed, then opens PaymentTips.
 * The network callbacks and the adapter share state only through the fragment's fields.
 */
package com.lordenor.newEntrust;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.cookies.getCookies;
import com.lordenor.newEntrust.bean.lineVo;
import com.lordenor.newPay.PaymentTips;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmAndPayFragment2 extends Fragment {
	private Activity activity;
	private View view;

	private Button button; // 确认支付按钮
	private Dialog dialog;
	/**
	 * Three-line text of amount due, discount and amount paid, built by getSalesHttpclient; it
	 * stays null until that response arrives, and the footer row reads it each time it is drawn.
	 */
	String salsTitle;
	private ProgressDialog progressdialog;
	/**
	 * Looked up in the activity's layout, not this fragment's view, as is the button; action()
	 * sets its text and click listener.
	 */
	private TextView Tv;
	/**
	 * Comes from the intent, or becomes "1" after a successful confirm post; action() treats null
	 * and "0" as unconfirmed and "1" as confirmed, and any other value leaves the status text and
	 * button unchanged.
	 */
	private String consignconfirm; // 确认状态
	private ListView lv;
	/**
	 * Rows between header and footer; replaced by the parsed "line" array when page data loads,
	 * and stays empty if that never happens.
	 */
	private List<lineVo> av = new ArrayList<lineVo>();
	private MyAdapter ma;
	private String status;
	/**
	 * Order number from the intent; it is appended after a hyphen to both GET URLs and sent in the
	 * confirm post and to PaymentTips.
	 */
	private String no;
	private String times;
	private String addr; // 送装地址
	private String paddrr;// 提货地址
	private String service;// 服务类型
	private String tel;// 电话
	private String dealer = "";// 门店名

	private String linkman;
	private String price;
	private String isurgent;
	private String sumurgent;
	private String isshanglou;
	private String sumshanglou;
	private String sumchaijiu;
	private String sumpeisong;
	private String sumdaishou;
	private String remark; // 备注
	/**
	 * Install total, the sum of price times quantity over av, added to by MyAdapter's constructor
	 * and shown last in the footer; it starts at 0 and nothing here clears it.
	 */
	private float wsams = 0;
	private String isvehicle;
	private String worktype;
	// 付款状态
	public static String paystatus = "0"; // 未支付=0,已支付=1
	private String orderid; // 销售单号
	// 数据加载完毕后刷新界面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			action();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// Inflates with no parent and keeps only the child with id confirm_pay_content2 as the
		// fragment's view; the next lines give that view full-size RelativeLayout params.
		view = ((ViewGroup) inflater.inflate(R.layout.confirm_pay_fragment2, null))
				.findViewById(R.id.confirm_pay_content2);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);

		// Order matters: finId must run before getMessage, which may attach a listener to the
		// button, and getMessage sets no, which the page-data request puts in its URL.
		finId();
		getMessage();
		payByAsyncHttpClientGet(activity, no);
		return view;
	}

	/**
	 * The list sits in this fragment's view, while the status text and button are looked up in the
	 * activity's hierarchy, so the host layout must contain those ids.
	 */
	private void finId() {
		lv = (ListView) view.findViewById(R.id.confirm_pay_f2);
		Tv = (TextView) activity.findViewById(R.id.confirm_tv);
		button = (Button) activity.findViewById(R.id.confirm_button);
	}

	/**
	 * Runs after page data loads and again after the sales document loads, so it can run more than
	 * once; each call rebinds ma, which is still null if page data has not arrived. Example:
	 * consignconfirm "1" with paystatus "0" gives the text 已确认 and a 去支付 button that checks
	 * payment rights.
	 */
	private void action() {
		lv.setAdapter(ma);
		if (consignconfirm != null && !consignconfirm.equals("0")) {
			if (consignconfirm != null && consignconfirm.equals("1")) {
				Tv.setText("已确认");// 下面看看付款状态
				// A paystatus other than "0" or "1" leaves the button as it was.
				if (paystatus.equals("0")) {
					button.setText("去支付");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							payrightinfo(activity);
						}
					});

				} else if (paystatus.equals("1")) {
					button.setText("已支付");

				}

			}
		} else {
			Tv.setText("未确认");
			// Only the status text is clickable while unconfirmed, and each tap sends a new
			// confirm post.
			Tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					entrustMessageByAsyncHttpClientPost(activity); // 确认委托单
				}
			});
		}
	}

	/**
	 * @param context
	 * @param no
	 *            订单id 获取销售单
	 */
	private void getSalesHttpclient(Context context, String no) {
		final Context context1 = context;
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL ends with GetEntrustOrderdis, a hyphen and the order number; the request sends
		// the cookies getCookies supplies for this context and times out after 10 seconds.
		String Url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get
				+ ApiClient_url.GetEntrustOrderdis + "-" + no;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.setTimeout(10000);
		client.get(Url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
				if (statusCode == 200) {
					String data = new String(arg2);
					Log.i("getSalesHttpclient==========", data);
					JSONObject Da = null;
					try {
						Da = new JSONObject(data);
						String status = Da.getString("status");
						// This endpoint signals success with "1", not "true" as the others here
						// do; any other status leaves salsTitle unchanged and skips action().
						if (status.equals("1")) {
							JSONObject Dis = Da.getJSONObject("dis");
							String cost = Dis.getString("TotalMoneyBef");
							String money = Dis.getString("DisCount"); // 优惠总价
							String totolmoney = Dis.getString("TotalMoney");
							// Example: TotalMoneyBef "200", DisCount "20" and TotalMoney "180"
							// give 应付金额:200, 优惠金额:20 and 实付金额:180 on three lines.
							salsTitle = "应付金额:" + cost + "\n优惠金额:" + money + "\n实付金额:" + totolmoney;
							// Rebinding the adapter redraws the footer with the new text, and once
							// consignconfirm is "1" it also shows the confirmed status and sets up
							// the pay button.
							action();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context1, "销售单数据解析失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(context1, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/****
	 * 是否有权限付款
	 * 
	 * @param context
	 */
	protected void payrightinfo(Context context) {
		final Context context1 = context;
		AsyncHttpClient client = new AsyncHttpClient();
		// Unlike the other requests, this URL carries no order number and sets no timeout, so the
		// library default applies.
		String Url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + "/payrightinfo";
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(Url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Each request that shows a dialog stores it in the single progressdialog field,
				// so overlapping requests replace each other's reference.
				progressdialog = new ProgressDialog(activity, "正在加载...",
						activity.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				if (statusCode == 200) {
					String data = new String(arg2);
					Log.v("ConfirmAndPayFragment2  ", data);
					JSONObject Da = null;
					try {
						Da = new JSONObject(data);
						String status = Da.getString("status");
						// On "true" the order number and the price from page data go to
						// PaymentTips; because startActivityForResult is called on the activity,
						// its result with request code 0 reaches the activity's onActivityResult,
						// not this fragment.
						if (status.equals("true")) {
							Intent in = new Intent(activity, PaymentTips.class);
							in.putExtra("no", no);
							in.putExtra("price", price);
							activity.startActivityForResult(in, 0);
						} else {
							ToatUtil.Toast_L(Da.getString("message"), context1);
						}
					} catch (JSONException e) {
						// A malformed body is only logged, so the user sees nothing.
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(context1, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * paystatus is read from the intent only when both consignconfirm and status are present,
	 * otherwise it stays "0"; the sales document is fetched here only for an order already
	 * confirmed with "1".
	 */
	private void getMessage() {
		Intent in = activity.getIntent();
		no = in.getStringExtra("no");
		paystatus = "0";
		status = in.getStringExtra("status");
		consignconfirm = in.getStringExtra("consignconfirm"); // 确认状态

		if (consignconfirm == null || status == null) {

		} else {
			paystatus = in.getStringExtra("paystatus");
			if (consignconfirm.equals("1")) {
				getSalesHttpclient(activity, no); // 获取销售单
			}
		}
		// With no confirm state at all, the button only asks the user to confirm first; action()
		// can replace this listener once the order is confirmed and unpaid.
		if (consignconfirm == null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(activity, "当前单未确认，请确认委托单", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param context
	 */
	private void payByAsyncHttpClientGet(Context context, String no) {
		final Context context1 = context;
		AsyncHttpClient client = new AsyncHttpClient();
		String Url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.payviewinfo + "-"
				+ no;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.setTimeout(10000);
		client.get(Url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(activity, "正在加载...",
						activity.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				if (statusCode == 200) {
					String data = new String(arg2);
					Log.v("页面数据============", data);
					JSONObject Da = null;
					try {
						Da = new JSONObject(data);
						String status = Da.getString("status");
						// Every header key must be present: a missing one throws JSONException,
						// which the catch below turns into the load-failed toast, with no adapter
						// built.
						if (status.equals("true")) {
							JSONObject head = Da.getJSONObject("head");
							times = head.getString("time");
							worktype = head.getString("worktype"); // 维修或安装
							sumchaijiu = head.getString("sumchaijiu");
							sumdaishou = head.getString("sumdaishou");
							sumpeisong = head.getString("sumpeisong");
							isvehicle = head.getString("isvehicle");
							isurgent = head.getString("isurgent");
							isshanglou = head.getString("isshanglou");
							linkman = head.getString("linkman");
							tel = head.getString("tel");

							sumurgent = head.getString("sumurgent");
							addr = head.getString("addr");
							service = head.getString("servicetype");
							price = head.getString("price");
							sumshanglou = head.getString("sumshanglou");
							paddrr = head.getString("paddrr");
							remark = head.getString("remark");
							orderid = head.getString("orderid");
							dealer = head.getString("dealer");
							JSONArray line = Da.getJSONArray("line");
							// fastjson maps the "line" array text onto lineVo objects, replacing
							// av wholesale.
							av = com.alibaba.fastjson.JSONArray.parseArray(line.toString(), lineVo.class);

						} else if (status.equals("false")) {
							String message = Da.getString("message");
							ToatUtil.Toast_L(message, context1);
							return;
						}

						synchronized (context1) {
							// Building the adapter sums wsams now; action() then runs later from
							// the handler's queue rather than inline.
							ma = new MyAdapter(); // 加载数据
							Message msg = Message.obtain();
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context1, "数据加载失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(context1, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/***
	 * @param context
	 *            确认委托单
	 */
	private void entrustMessageByAsyncHttpClientPost(Context context) {
		final Context context1 = context;
		AsyncHttpClient client = new AsyncHttpClient();
		// Posts the form fields code, no and confirm=1 to the shared post endpoint with a
		// 10-second timeout.
		String Url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "confirmentrustorder");
		params.put("no", no);
		params.put("confirm", "1");
		client.setTimeout(10000);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(Url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(activity, "正在加载...",
						activity.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				if (arg0 == 200) {
					String data = new String(arg2);
					Log.v("=======entrustMessage  ", data);
					JSONObject Da;
					try {
						Da = new JSONObject(data);
						String status = Da.getString("status");
						// Both keys must be present: if either is missing, the exception is only
						// logged and neither toast nor dialog appears, even on success.
						String message = Da.getString("message");
						if (status.equals("true")) {
							// Set before the sales request so that, when that request succeeds,
							// action() shows the confirmed state; if it fails, the status text
							// keeps showing unconfirmed.
							consignconfirm = "1";
							Toast.makeText(activity, "确认成功", Toast.LENGTH_SHORT).show();
							getSalesHttpclient(activity, no); // 获取销售单

						} else {
							// Shows the server's message in a dialog with a single accept button.
							dialog = new Dialog(activity, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/***
	 * 第一行为委托单详情，中间为各明细行，最后一行为费用汇总
	 ***/
	private class MyAdapter extends BaseAdapter {
		/**
		 * Parses each line's num and price as floats and adds their products into wsams; lines
		 * (num "2", price "50") and (num "1", price "30") add 130.0. A null or non-numeric value
		 * throws, and the catch in payByAsyncHttpClientGet shows the load-failed toast.
		 */
		public MyAdapter() {
			for (int i = 0; i < av.size(); i++) {
				float n = Float.parseFloat(av.get(i).getNum());
				float ps = Float.parseFloat(av.get(i).getPrice());
				wsams += ps * n;
			}

		}

		/**
		 * One header row, one row per line and one footer row: with 3 lines the count is 5, rows 1
		 * to 3 are lines and row 4 is the footer; with no lines only the header and footer remain.
		 */
		public int getCount() {
			return av.size() + 2;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * convertView is never reused; each call inflates a fresh layout for its row type.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			int size = av.size();

			if (position == 0) {
				v = View.inflate(activity, R.layout.confirm_pay_top, null);
				final ImageView worktypeall = (ImageView) v.findViewById(R.id.conflrm_pay_worktypeall);
				TextView servicetype = (TextView) v.findViewById(R.id.conflrm_pay_servicetype);
				final TextView name = (TextView) v.findViewById(R.id.people_name);
				final TextView num = (TextView) v.findViewById(R.id.people_num);
				final TextView addre = (TextView) v.findViewById(R.id.people_addre);
				final TextView address = (TextView) v.findViewById(R.id.people_address);
				TextView No = (TextView) v.findViewById(R.id.conflrm_pay_No);
				TextView time = (TextView) v.findViewById(R.id.conflrm_pay_time);
				TextView shop_name = (TextView) v.findViewById(R.id.shop_name);
				// A worktype other than these two keeps the icon the layout defines.
				if (worktype.equals("安装")) {
					worktypeall.setImageDrawable(getResources().getDrawable(R.drawable.weixiubanshou));
				} else if (worktype.equals("维修")) {
					worktypeall.setImageDrawable(getResources().getDrawable(R.drawable.weixiu));
				}
				shop_name.setText(dealer);
				name.setText(linkman);
				num.setText(tel);
				addre.setText("送装地址: " + addr);
				// An empty or placeholder pickup address both show the placeholder alone, without
				// the 提货地址 label.
				if (paddrr.equals("暂无提货地址") || paddrr.equals("")) {
					address.setText("暂无提货地址");
				} else {
					address.setText("提货地址: " + paddrr);
				}
				servicetype.setText(service);
				time.setText("预约时间: " + times);
				No.setText(no);
			} else if (position > 0 && position < size + 1) {
				// Line rows start at position 1, so position - 1 indexes av.
				final lineVo lv = av.get(position - 1);
				v = View.inflate(activity, R.layout.confirm_pay_f, null);

				final TextView name = (TextView) v.findViewById(R.id.confirm_name);
				TextView fujia = (TextView) v.findViewById(R.id.confirm_fujia);

				final TextView money = (TextView) v.findViewById(R.id.confirm_money);
				TextView num = (TextView) v.findViewById(R.id.confirm_num);

				ImageView view = (ImageView) v.findViewById(R.id.confirm_gz);

				ImageView worktypeall = (ImageView) v.findViewById(R.id.confirm_worktype);
				name.setText(lv.getParamname());
				fujia.setText("上楼 ￥" + lv.getSumshanglou() + "   拆旧 ￥" + lv.getSumchaijiu() + "   配送 ￥"
						+ lv.getSumyunsong());
				float shanglou = Float.parseFloat(lv.getSumshanglou());
				float yunshu = Float.parseFloat(lv.getSumyunsong());
				float chaijiu;
				if (lv.getSumchaijiu() == null) {
					chaijiu = 0;
				} else {
					chaijiu = Float.parseFloat(lv.getSumchaijiu());
				}
				float wxnum = Float.parseFloat(lv.getSum());
				money.setText("安装单价 ￥" + lv.getPrice() + "  ");
				float n = Float.parseFloat(lv.getNum());
				// The quantity is truncated to a whole number, so "2.0" shows as x2 and "2.7" as
				// x2.
				num.setText("x" + (int) n);
				if (worktype.equals("安装")) {
					worktypeall.setImageDrawable(getResources().getDrawable(R.drawable.weixiubanshou));
				} else if (worktype.equals("维修")) {
					worktypeall.setImageDrawable(getResources().getDrawable(R.drawable.weixiu));
				}
			} else {
				v = View.inflate(activity, R.layout.confirm_pay_boom, null);
				TextView sumfujia = (TextView) v.findViewById(R.id.conflrm_pay_sumfujia);

				TextView daishou = (TextView) v.findViewById(R.id.conflrm_pay_daishou);

				TextView Remark = (TextView) v.findViewById(R.id.conflrm_pay_remark);

				TextView Orderid = (TextView) v.findViewById(R.id.conflrm_pay_orderid);
				TextView salse_tv = (TextView) v.findViewById(R.id.salse_tv);
				Remark.setText("备注: " + remark);
				// An empty sales order number hides both the order number and the collected
				// balance.
				if (orderid.equals("")) {
					Orderid.setVisibility(View.GONE);
					daishou.setVisibility(View.GONE);
				} else {
					Orderid.setText("销售单号: " + orderid);
					daishou.setText("代收余额: ￥" + sumdaishou);
				}
				// Before the sales document loads, salsTitle is null, which TextView shows as
				// empty text.
				salse_tv.setText(salsTitle);

				// Chooses which surcharge lines to list before the install total, trying branches
				// top to bottom so the first match wins. Charges are compared as text to "0.0", so
				// "0" or "0.00" counts as non-zero. Example: removal, stairs and urgent at "0.0",
				// delivery "20.0" and isvehicle "false" reach the fifth branch and show 配送: ￥20.0,
				// then 安装: ￥130.0.
				if (sumchaijiu.equals("0.0") && sumshanglou.equals("0.0") && sumpeisong.equals("0.0")
						&& sumurgent.equals("0.0")) {
					sumfujia.setText("安装: ￥" + wsams);
				} else if (sumchaijiu.equals("0.0") && sumshanglou.equals("0.0") && sumpeisong.equals("0.0")) {
					sumfujia.setText("加急: ￥" + sumurgent + "\n安装: ￥" + wsams);
				} else if (sumshanglou.equals("0.0") && sumpeisong.equals("0.0") && sumurgent.equals("0.0")) {
					sumfujia.setText("拆旧: ￥" + sumchaijiu + "\n安装: ￥" + wsams);
				} else if (sumchaijiu.equals("0.0") && sumpeisong.equals("0.0") && sumurgent.equals("0.0")) {
					sumfujia.setText("上楼: ￥" + sumshanglou + "\n安装: ￥" + wsams);
				} else if (sumchaijiu.equals("0.0") && sumshanglou.equals("0.0") && sumurgent.equals("0.0")) {
					// isvehicle "true" only changes the label of the delivery charge to 整车; the
					// amount is still sumpeisong.
					if (isvehicle.equals("true")) {
						sumfujia.setText("整车: ￥" + sumpeisong + "\n安装: ￥" + wsams); // 整车
					}

					else {
						sumfujia.setText("配送: ￥" + sumpeisong + "\n安装: ￥" + wsams);
					}
				} else if (sumchaijiu.equals("0.0") && sumshanglou.equals("0.0")) {
					if (isvehicle.equals("true")) {
						sumfujia.setText("整车: ￥" + sumpeisong + "\n加急: ￥" + sumurgent + "\n安装: ￥" + wsams);
					}

					else {
						sumfujia.setText("配送: ￥" + sumpeisong + "\n加急: ￥" + sumurgent + "\n安装: ￥" + wsams);
					}
				} else if (sumshanglou.equals("0.0") && sumpeisong.equals("0.0")) {
					sumfujia.setText("拆旧: ￥" + sumchaijiu + "\n加急: ￥" + sumurgent + "\n安装: ￥" + wsams);
				} else if (sumpeisong.equals("0.0") && sumurgent.equals("0.0")) {
					sumfujia.setText("拆旧: ￥" + sumchaijiu + "\n上楼: ￥" + sumshanglou + "\n安装: ￥" + wsams);
				} else if (sumchaijiu.equals("0.0") && sumurgent.equals("0.0")) {
					if (isvehicle.equals("true")) {
						sumfujia.setText("上楼: ￥" + sumshanglou + "\n整车: ￥" + sumpeisong + "\n安装: ￥" + wsams);
					} else {
						sumfujia.setText("上楼: ￥" + sumshanglou + "\n配送: ￥" + sumpeisong + "\n安装: ￥" + wsams);
					}
				} else if (sumchaijiu.equals("0.0")) {
					if (isvehicle.equals("true")) {
						sumfujia.setText(
								"上楼: ￥" + sumshanglou + "\n整车: ￥" + sumpeisong + "\n加急: ￥" + sumurgent + "\n安装: ￥" + wsams);
					} else {
						sumfujia.setText(
								"上楼: ￥" + sumshanglou + "\n配送: ￥" + sumpeisong + "\n加急: ￥" + sumurgent + "\n安装: ￥" + wsams);
					}
				} else if (sumshanglou.equals("0.0")) {
					if (isvehicle.equals("true")) {
						sumfujia.setText(
								"拆旧: ￥" + sumchaijiu + "\n整车: ￥" + sumpeisong + "\n加急: ￥" + sumurgent + "\n安装: ￥" + wsams);
					} else {
						sumfujia.setText(
								"拆旧: ￥" + sumchaijiu + "\n配送: ￥" + sumpeisong + "\n加急: ￥" + sumurgent + "\n安装: ￥" + wsams);
					}
				} else if (sumpeisong.equals("0.0")) {
					sumfujia.setText("拆旧: ￥" + sumchaijiu + "\n上楼: ￥" + sumshanglou + "\n加急: ￥" + sumurgent + "\n安装: ￥"
							+ wsams);
				} else if (sumurgent.equals("0.0")) {
					if (isvehicle.equals("true")) {
						sumfujia.setText("拆旧: ￥" + sumchaijiu + "\n上楼: ￥" + sumshanglou + "\n整车: ￥" + sumpeisong + "\n安装: ￥"
								+ wsams);
					} else {
						sumfujia.setText("拆旧: ￥" + sumchaijiu + "\n上楼: ￥" + sumshanglou + "\n配送: ￥" + sumpeisong + "\n安装: ￥"
								+ wsams);
					}

				} else {
					if (isvehicle.equals("true")) {
						sumfujia.setText(
								"拆旧:  ￥" + sumchaijiu + "\n上楼: ￥" + sumshanglou + "\n整车: ￥" + sumpeisong + "\n加急: ￥"
										+ sumurgent + "\n安装: ￥" + wsams);
					} else {
						sumfujia.setText("拆旧: ￥" + sumchaijiu + "\n上楼: ￥" + sumshanglou + "\n配送: ￥" + sumpeisong + "\n加急: ￥"
								+ sumurgent + "\n安装: ￥" + wsams);
					}
				}
			}
			return v;
		}
	}
}
