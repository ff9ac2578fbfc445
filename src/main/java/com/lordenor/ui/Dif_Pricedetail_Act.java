/*
 * Shows one record identified by the "no" Intent extra. onCreate binds the views and calls
 * getPrice_Dif, which fetches the detail JSON, stores its head in bean and its rows in rows_list,
 * and lets setView fill the text fields and the list. The confirm button runs payrightinfo, which
 * checks bean's payment and confirmation flags locally, asks the server for permission and opens
 * PaymentTips for a result. When that screen returns RESULT_OK, the detail is fetched again. Both
 * requests share the client and progressdialog fields: the dialog opens on start and is dismissed
 * on success or failure.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.Dif_detailBean;
import com.lordenor.cookies.getCookies;
import com.lordenor.newPay.PaymentTips;
import com.lordenor.url.ApiClient_url;
import com.lordenor.wight.NoScroll_ListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class Dif_Pricedetail_Act extends BaseAct{

	/**
	 * Set to this Activity in onCreate before any request starts, since the response handlers use
	 * it for dialogs, toasts and resources.
	 */
	private Context context;
	/**
	 * Record number read from the launching Intent. It is appended to the detail URL and passed on
	 * to PaymentTips.
	 */
	private String no;
	/**
	 * Replaced by a new client on each request.
	 */
	AsyncHttpClient client;
	/**
	 * Shared by both requests; the dialog created by whichever onStart ran last is the one that
	 * success or failure dismisses.
	 */
	private ProgressDialog progressdialog;
	/**
	 * Stays null until the first successful load, and payrightinfo checks for that before doing
	 * anything.
	 */
	private Dif_detailBean bean ;
	private List<Dif_detailBean.Rows> rows_list;
    /**
     * 差价单基本信息控件
     */
    @Bind(R.id.weit_No)TextView weit_No;//派装单号
    @Bind(R.id.dif_price_No)TextView dif_price_No;//单号
    @Bind(R.id.shop_name)TextView shop_name;//营业厅名称
    @Bind(R.id.service_type)TextView service_type;//服务类型
    /**
     * 联系人信息
     */
    @Bind(R.id.link_name)TextView link_name;//联系人
    @Bind(R.id.link_phone)TextView link_phone;//联系人电话
    @Bind(R.id.custom_addres)TextView custom_addres;//地址
    /**
     * 支付信息
     */
    @Bind(R.id.pay_status)TextView pay_status;//支付状态
    @Bind(R.id.pay_money)TextView pay_money;//支付金额
	/**
	 * 支付时间
	 */
	@Bind(R.id.pay_time)TextView pay_time;
    /**
     * 处理结果
     */
    @Bind(R.id.do_time)TextView do_time;//处理时间
    @Bind(R.id.beizhu)TextView beizhu;//备注
    /**
     * Holds the full paymoney string with its decimals and is passed to PaymentTips. Only the
     * on-screen amount is cut to its integer part.
     */
    private String price;
	
    @Bind(R.id.noscroll_listview) NoScroll_ListView noscroll_listview;//差价信息
    /**
     * Paired by index with name: the value stored under name[k] in each row map goes to view id[k]
     * in each dif_list item. Both arrays must therefore keep the same order and length.
     */
    private int[] id = new int[]{R.id.tv_title,R.id.tv_content,R.id.tv_price,R.id.tv_num};
    private String[] name = new String[]{"title","content","price","num"};
	@Bind(R.id.topbar_centre) TextView topbar_centre;
	@Bind(R.id.ensure_status) TextView ensure_status;
	@Bind(R.id.topbar_left) ImageView topbar_left;
	@Bind(R.id.confirm_button) Button confirm_button;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diff_pricedetail);
		// The fields are bound before anything else so the views used below and in setView are not
		// null.
		ButterKnife.bind(this);
		context = this;
		no = getIntent().getStringExtra("no");
		// The load runs asynchronously, so setView runs later when the response arrives. The title
		// and listener below are set before any data is shown.
		getPrice_Dif();
		topbar_centre.setText("差价单详情");
		// This replaces the debounced listener attached in bind for back(); both paths end by
		// finishing the Activity.
		topbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@OnClick(R.id.topbar_left)
	public void back (){
		this.finish();
	}
	
	//加载差价单详情信息
		private void getPrice_Dif() {
			// Cookies from getCookies are attached so the request carries the saved session. The
			// URL ends with "-" plus no, so no "A1" gives a path ending in getpricediffdetails-A1.
			client = new AsyncHttpClient();
			String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+"/getpricediffdetails-"+no;
			getCookies cookie = new getCookies();
			client.setCookieStore(cookie.getCookie(context));
			
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					progressdialog = new ProgressDialog(context, "正在加载...", context.getResources().getColor(R.color.BackgroundColor));
					progressdialog.show();
				}
				@Override
				public void onSuccess(int i, Header[] headers, byte[] responseBody) {
					//返回时关闭progressdialog
					progressdialog.dismiss();
					// Only status 200 is handled; any other success code just leaves the dialog
					// dismissed and the screen unchanged.
					if (i == 200) {
						String str_diff = new String(responseBody);
						Log.v("getPrice_Dif======  ",str_diff);
						JSONObject  jsondata;
						try {
							jsondata = JSONObject.parseObject(str_diff);
							String status = jsondata.getString("status");
							// The body's own status field must be the string "true". Otherwise its
							// message is shown and bean keeps its earlier value.
							if (status.equals("true")) {
								JSONObject jsonobject1 = jsondata.getJSONObject("head");
								bean = JSONObject.parseObject(jsonobject1.toString(), Dif_detailBean.class);
								//rows信息
								JSONArray jsonobject2 = jsondata.getJSONArray("rows");
								rows_list = new ArrayList<Dif_detailBean.Rows>();
								rows_list = JSONArray.parseArray(jsonobject2.toString(),Dif_detailBean.Rows.class);
								//设置控件数据
								setView();
								
							}else {
								Toast.makeText(context,jsondata.getString("message"), Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							// A body that fails to parse is only logged, and the screen keeps
							// whatever it showed before.
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
					//返回时关闭progressdialog
					progressdialog.dismiss();
					Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		//设置控件数据
		protected void setView() {
			// Runs only after bean and rows_list have both been set from a successful response.
			price = bean.paymoney;
			weit_No.setText(bean.sendinstallno);
			dif_price_No.setText(bean.no);
			shop_name.setText(bean.dealer);
			service_type.setText(bean.servicename);
			link_name.setText(bean.linkmen);
			link_phone.setText(bean.linkmentel);
			custom_addres.setText(bean.addr);
			//确认状态：true 已确认 false未确认 
			
			if (bean.status.equals("false")) {
				ensure_status.setText("未确认");
			}else {
				ensure_status.setText("已确认");
			}
			// Any paystaus other than "0" displays as paid, just as any status other than "false"
			// displays as confirmed.
			if (bean.paystaus.equals("0")) {
				pay_status.setText("未支付");
			}else {
				pay_status.setText("已支付");
			}
			//只显示金额的整数部分
			int dot = bean.paymoney.indexOf(".");
			// Shows the integer part with no rounding. For example, "128.50" gives dot 3 and
			// displays "128", while "128" gives dot -1 and displays unchanged.
			pay_money.setText(dot >= 0 ? bean.paymoney.substring(0, dot) : bean.paymoney);
			pay_time.setText(bean.paytime);
			do_time.setText(bean.date);
			beizhu.setText(bean.remark);
			//差价信息
			List<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
			// Builds one map per row, keyed by the name array, so SimpleAdapter can copy each
			// value into the matching view.
			for(int i=0;i<rows_list.size();i++){
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("title",rows_list.get(i).qfreename);
				map.put("content", rows_list.get(i).qfreeremark);
				// Each money value is shown behind a fixed currency character.
				map.put("price", "\uffe5"+rows_list.get(i).money);
				map.put("num", rows_list.get(i).num);
				data.add(map);
			}
			// A new adapter is set on every load, so a reload after payment rebuilds the whole
			// list.
			noscroll_listview.setAdapter(new SimpleAdapter(context, data, R.layout.dif_list, name, id));
		}
		
	//校验支付权限后跳转到支付页面
	@OnClick(R.id.confirm_button)
	protected void payrightinfo(){
		// The tap is ignored until the detail has loaded at least once.
		if (bean == null) {
			return;
		}
		// The local checks run first: a paystaus of "1" shows one toast, and a status of "false"
		// shows another. Only the remaining records reach the server check.
		if (bean.paystaus.equals("1")) {
			Toast.makeText(context, "已支付", Toast.LENGTH_SHORT).show();
		}else if (bean.status.equals("false")) {
			Toast.makeText(context, "未确认", Toast.LENGTH_SHORT).show();
		}else {
			client = new AsyncHttpClient();
			String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+"/payrightinfo";
			getCookies cookie = new getCookies();
			client.setCookieStore(cookie.getCookie(context));
			
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					progressdialog = new ProgressDialog(context, "正在加载...", context.getResources().getColor(R.color.BackgroundColor));
					progressdialog.show();
				}
				@Override
				public void onSuccess(int i, Header[] headers, byte[] responseBody) {
					//返回时关闭progressdialog
					progressdialog.dismiss();
					if (i == 200) {
						String str_diff = new String(responseBody);
						Log.v("==========payrightinfo",str_diff);
						JSONObject  jsondata;
						try {
							jsondata = JSONObject.parseObject(str_diff);
							String status = jsondata.getString("status");
							// Payment is allowed only when the server's status is "true". The
							// screen's result comes back through onActivityResult with request
							// code 0.
							if (status.equals("true")) {
								//跳转到支付提示页面
								Intent in = new Intent(context, PaymentTips.class);
								in.putExtra("no", no);
								// This is the untruncated paymoney saved in setView.
								in.putExtra("price", price);
								in.putExtra("flag", true);
								startActivityForResult(in, 0);
							}else {
								ToatUtil.Toast_L(jsondata.getString("message"), context);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
					//返回时关闭progressdialog
					progressdialog.dismiss();
					Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	//支付成功返回后刷新详情
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any RESULT_OK triggers a refresh, whatever the request code. The paid label is set at
		// once and is then overwritten by setView when the reload succeeds.
		if (resultCode==RESULT_OK) {
			getPrice_Dif();
			pay_status.setText("已支付");
		}
	}
	
}
