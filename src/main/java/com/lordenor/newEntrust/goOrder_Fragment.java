/*
 * Runs a checkout screen for a delivery-and-install order. It reads cart and price values from the
 * host activity's intent, then loads saved addresses, the pickup address, the free-floor count and
 * vehicle options from the server. The user picks an address, date, time, expedite, whole-vehicle
 * and stair options. Each choice updates shared fields (Quicken, Car, Mode, urgent, Value, slsams)
 * and posts a message to handler, which recomputes the totals in Refresh; only the first load's
 * message (what 1) also runs action() to bind listeners and fill the address. The submit button
 * validates the form, asks the elevator question once, then posts the order and opens the payment
 * screen, whose OK result closes the host activity.
 */
package com.lordenor.newEntrust;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.actionsheet.ActionSheet;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.newEntrust.bean.addrlistVo;
import com.lordenor.newEntrust.bean.vehlistVo;
import com.lordenor.num_dialog.NumberPickerDialog;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class goOrder_Fragment extends Fragment {
	private View view;
	private Activity activity;
	private Dialog dialog;
	private ProgressDialog progressdialog;
	/**
	 * Intent values: id is sent as cartidlist, pro and city go into both server URLs, slprice is
	 * the charge per extra floor and bprice is only displayed.
	 */
	private String pro = "",city = "",type = "",id = "",slprice = "",bprice = "";
	private LinearLayout addre,Times,car,moda;
	private TextView timedata,textv_time,quickens,slprices,bprices,values;
	private EditText daishou,pz,sales;
	private TextView pname,pnum,paddre,paddress;
	private CheckBox quicken = null;
	/**
	 * times holds the chosen date as year-month-day without zero padding, shijian the chosen time,
	 * and sam the floor count from the number picker, which is sent as floor.
	 */
	private String times = null,shijian = null,sam ="";
	private String pnames,pnums,paddresss,paddresds,address;  
	private List<addrlistVo> alv = new ArrayList<addrlistVo>();
	private List<vehlistVo> vlv = new ArrayList<vehlistVo>();
	/**
	 * Quicken means the expedite fee applies, Car means a whole vehicle was chosen, and Mode true
	 * means an elevator is available, so Refresh adds no stair fee.
	 */
	private Boolean Quicken =false,Car = false,Mode = false;
	/**
	 * value is the chosen vehicle id sent as isvehicleid and Value its price used in Refresh;
	 * urgent stays null until the server quotes an expedite fee for the chosen date, and the
	 * checkbox listener depends on that null.
	 */
	private String pickaddr="",value="",freefloor="",urgent=null,Value =null;
	protected static final int ACTION_WORK = 1;
	/**
	 * Set once show_picDialog has run; until then the submit button asks the elevator question
	 * instead of posting.
	 */
	private boolean flag = false;
	private String totals,totalsMoney;
	/**
	 * freight is the grand total shown on screen; accessorial is the sum of the extra fees on top
	 * of totalsMoney.
	 */
	private float freight,accessorial;
	private Button button;
	private TextView money,total,tv_totalMoney,freights;
	private String provincecode,citycode,districtcode,rangecode,installstr,pickstr;
	/**
	 * Stair fee from the floor picker; Refresh adds it only when Mode is false.
	 */
	private float slsams;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity must be set before getMessage, which reads its intent.
		activity = getActivity();
		getMessage();
		ViewGroup part = (ViewGroup) inflater.inflate(
				R.layout.checkout_activity, null);
		// The returned view is the checkoutf child rather than the inflated root, so it gets its
		// own fill-parent layout params.
		view = part.findViewById(R.id.checkoutf);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		// finId needs view to be assigned. The GET then loads the data that action() reads later,
		// and Status shows the default choices meanwhile.
		finId();
		checKoutFragmentByAsyncHttpClientGet(activity);
		Status();
		return view;
	}
	
	/**
	 * Resets to elevator delivery with no stair fee, no whole vehicle and no expedite; id and
	 * price are set to "0" so that Refresh can parse Value.
	 */
	private void Status(){
		Mode = true;
		slprices.setText("￥"+0);
		Car = false;
		value = "0";
		Value = "0";
		values.setText("不整车运送");
		Quicken = false;
		quickens.setText("");
		
	}

	private void getMessage() {
		Intent in = activity.getIntent();
		id = in.getStringExtra("id");
		pro = in.getStringExtra("pro");
		city =  in.getStringExtra("city");
		type =  in.getStringExtra("type");
		slprice = in.getStringExtra("slprice");
		bprice = in.getStringExtra("bprice");
		totals = in.getStringExtra("totals");
		totalsMoney = in.getStringExtra("totalsMoney");
		Log.v("================", id+pro+"city"+city);
	}

	/**
	 * Posts the order. The chosen region codes fill both the pickup and the install fields, and
	 * installdate joins times and shijian with a space. On status true, the returned number goes
	 * to ConfirmAndPay_Act under request code 1, which onActivityResult handles.
	 */
	private void checKoutFragmentByAsyncHttpClientPost(final Context context,
			int isurgent, int isvehicle, String km, int isup, String daishou,
			String installstr, String pickstr,String remark,String orderid) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "appsendinstallno");
		params.put("usercode", LoginListAct.usercode);
		params.put("cartidlist", id);
		params.put("pickpro", provincecode);
		params.put("pickcity", citycode);
		params.put("pickdis", districtcode);
		params.put("pickrng",rangecode);
		params.put("pickstr", pickstr);
		params.put("installpro",provincecode);
		params.put("installcity", citycode);
		params.put("installdis", districtcode);
		params.put("installrng", rangecode);
		params.put("installstr", installstr);
		params.put("linkmen", pnames);
		params.put("linkmentel", pnums);
		params.put("installdate", times+" "+shijian);
		params.put("isurgent", isurgent);
		params.put("isvehicle", isvehicle);
		params.put("isvehicleid", value);
		params.put("km", km);
		params.put("isup", isup);
		params.put("floor", sam);
		params.put("daishou", daishou);
		params.put("remark", remark);
		params.put("orderid", orderid);
		params.put("sendinstallnotype", 1);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context)); 
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Shown while the request runs; both callbacks dismiss it.
				progressdialog = new ProgressDialog(context, "正在加载...",
						context.getResources()
								.getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				if (arg0 == 200) {
					// Only status 200 is handled, and parse errors are only printed, so the user
					// sees no message in those cases.
					String json = new String(arg2);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						String sendinstallno = jsonObject.optString("sendinstallno");
						if (status.equals("true")) {
							Intent in = new Intent(activity,ConfirmAndPay_Act.class);
							in.putExtra("no", sendinstallno);
							startActivityForResult(in, 1);
						} else if (status.equals("false")) {
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
				Toast.makeText(activity, "提交数据失败", Toast.LENGTH_SHORT).show();
				
			}
		});
	}

	/**
	 * One listener class serves every clickable row and the submit button, dispatching on the view
	 * id.
	 */
	private class click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_addre:
				Intent in = new Intent(activity,AddreSet_Act.class);
				// After a successful first load, alv holds at least one entry, because an empty
				// list is replaced by a blank address; these listeners are bound only after that
				// load.
				in.putExtra("bean", (Serializable)alv.get(0));
				in.putExtra("pickaddr", pickaddr);
				in.putExtra("p", pro);
				in.putExtra("c", city);
				// Request code 0: the edited contact and address come back in onActivityResult.
				startActivityForResult(in,0);
				break;
			case R.id.addre_timedata:
				final Time time = new Time();
				time.setToNow();
				new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
						// Both dates are packed as year*10000 + month*100 + day, with zero-based
						// months on both sides, so they compare consistently. Picking today gives
						// 0 and is accepted; any earlier day gives a negative value and is
						// rejected.
						int date = (year * 10000 + monthOfYear * 100 + dayOfMonth)-(time.year * 10000 + time.month * 100 + time.monthDay);
						if(date>=0){
							// DatePicker months start at 0, hence the +1.
							times = String.format("%d-%d-%d", year, monthOfYear + 1,dayOfMonth);
							timedata.setText(times);
							// A new date needs a fresh expedite quote, and the time picker opens
							// on its own if no time has been chosen yet.
							quickenByAsyncHttpClientGet(activity,times);
							if(textv_time.getText().equals("")){
								setTime();
							}
						}else{
							Toast.makeText(activity, "请选择正确的时间", Toast.LENGTH_SHORT).show();
						}
						
					}
				}, time.year, time.month, time.monthDay).show();
				break;
			case R.id.textv_time:
				setTime();
				
				break;
			case R.id.addre_car:
				dialog = new Dialog(activity, "配送方式", "是否整车运送");
				dialog.addAcceptButton("是");
				dialog.addCancelButton("否");
				dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The style is set on the activity before the ActionSheet is built from
						// it.
						activity.setTheme(R.style.ActionSheetStyleIOS7);
						ActionSheet menuView = new ActionSheet(activity);
						menuView.setCancelButtonTitle("取消");
						// One menu row is added per vehicle option. With no options from the
						// server, the single default row has id and price "0".
						for(int i=0;i<vlv.size();i++){
							menuView.add(vlv.get(i).getText());
						}
						menuView.addItems();
						menuView.setItemClickListener(new ActionS());
						menuView.setCancelableOnTouchMenuOutside(true);
						menuView.showMenu();
					}
				});
				dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Declining a whole vehicle restores the same defaults as Status, then
						// refreshes the totals.
						Car = false;
						value = "0";
						Value = "0";
						values.setText("不整车运送");
						synchronized (activity) {
							// Message.obtain leaves what at 0, so the handler runs only Refresh,
							// not action().
							Message msg = Message.obtain();
							handler.sendMessage(msg);
						}
					}
				});
				dialog.show();
				break;
			case R.id.addre_mode:
				show_picDialog();
				break;
			case R.id.joi_button:
				// Each boolean choice maps to a 0/1 request flag.
				int isurgent=0,isvehicle=0,isup=0;
				String daishous = daishou.getText().toString();
				String orderid = sales.getText().toString();
				if(Quicken) isurgent =1;
				if(Car) isvehicle = 1;
				if(Mode) isup = 1;
				Log.i("", "在这里"+pnames);
				// This check rejects both the no-contact texts and the empty strings left by a
				// blank default address.
				if(!installstr.equals("暂无送装地址")&&!pnames.equals("暂无联系人")
						&&!installstr.equals("")&&!pnames.equals("")){
					// The displayed time replaces what setTime stored, so a time such as "9:30" is
					// sent without seconds.
					shijian = textv_time.getText().toString();
						if(times == null){
							Toast.makeText(activity, "请选择你的预约日期", Toast.LENGTH_SHORT).show();
							break;
						}else if(shijian.equals("")){
							Toast.makeText(activity, "请选择你的预约时间", Toast.LENGTH_SHORT).show();
							break;
						}else if(value.equals("")){
							Toast.makeText(activity, "请选择是否整车配送", Toast.LENGTH_SHORT).show();
							break;
						}else if(slprice.equals("")){
							Toast.makeText(activity, "请选择上楼方式", Toast.LENGTH_SHORT).show();
						}
						
						// Entering a collection amount makes a sales order number mandatory, and
						// that number must pass RegularVerification; with no amount, "0" is sent.
						if(!daishou.getText().toString().equals("")&&daishou.getText().toString()!=null){
							if(sales.getText().toString().equals("")||sales.getText().toString()==null){
								Toast.makeText(activity, "请输入销售单号", Toast.LENGTH_SHORT).show();
								break;
							}else{
								 Boolean o = new RegularVerification().TextVerification(orderid, null, null, null, null);
								 if(!o){
									 Toast.makeText(activity, "单号只允许数字与字母", Toast.LENGTH_SHORT).show();
									 break;
								 }
							}
						}else{
							daishous = "0";
						}
						String remark = pz.getText().toString();
						// The first press only asks the elevator question, which sets flag; a
						// later press submits.
						if(!flag){
							show_picDialog();
						}else{
							// km is always sent as "0" from here.
							checKoutFragmentByAsyncHttpClientPost(activity, isurgent, isvehicle, "0", isup, daishous, installstr, pickstr,remark,orderid);
						}
				}else{
					Toast.makeText(activity, "请填写你的送装地址及联系方式", Toast.LENGTH_SHORT).show();
					break;
				}
			default:
				break;
			}
		}

		/**
		 * Asks whether an elevator is available. Yes sets Mode and shows a zero stair fee; no
		 * clears Mode and opens the floor picker, whose listener computes slsams.
		 */
		public void show_picDialog() {
			dialog = new Dialog(activity, "上楼方式", "是否有电梯运送");
			dialog.addAcceptButton("是");
			dialog.addCancelButton("否");
			flag = true;
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Mode = true;
					slprices.setText("￥"+0);
					synchronized (activity) {
						Message msg = Message.obtain();
						handler.sendMessage(msg);
					}
				}
			});
			dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Mode = false;
					showNumberPicker(sam, 0);
				}
			});
			dialog.show();
		}
		
		/**
		 * Opens a 24-hour time picker that starts at the current time.
		 */
		public void setTime() {
			Time time2 = new Time();
			time2.setToNow();
			new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					// round up to the next half hour, at most 23:30
					if (minute < 30 || hourOfDay == 23) {
						// For example, 14:10 shows 14:30 and 23:50 shows 23:30; shijian adds
						// seconds, giving "14:30:00".
						textv_time.setText(hourOfDay+":30");
						shijian = hourOfDay+":30"+":00";
						
					} else {
						// For example, 14:45 becomes 15:00.
						hourOfDay += 1;
						textv_time.setText(hourOfDay+":00");
						shijian = hourOfDay+":00"+":00";
					}
					
				}
			}, time2.hour, time2.minute, true).show();
		}

	}

	/**
	 * Handles a vehicle choice: value gets the option's id and Value its price, which Refresh adds
	 * to the total.
	 */
	private class ActionS implements ActionSheet.MenuItemClickListener {

		@Override
		public void onItemClick(int itemPosition) {
			Car = true;
			value = vlv.get(itemPosition).getValue();
			Value = vlv.get(itemPosition).getPrice();
			values.setText("￥"+Value);
			synchronized (activity) {
				Message msg = Message.obtain();
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created without a Looper, so it runs on the thread that built the fragment. Every state
	 * change ends in a message here, so the totals are always recomputed; what 1 also binds
	 * listeners and fills the address.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ACTION_WORK:
				action();
				break;
			}
			Refresh();
		}
	};

	private void quickenByAsyncHttpClientGet(final Context context,String time) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The expedite price is looked up by province, city and date joined with backticks.
		String url  = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+ApiClient_url.azezwurgentfree+pro+"`"+city+"`"+time;
		Log.i("", url);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context)); 
		client.setTimeout(10000);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String json = new String(arg2);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							// Checking the box fires clikcQuicken, which sets Quicken now that
							// urgent is known.
							urgent = jsonObject.getString("urgent");
							quicken.setChecked(true);
							quickens.setText("￥"+urgent);
						} else if (status.equals("false")) {
							// urgent is cleared before unchecking, so the listener turns Quicken
							// off instead of re-checking the box.
							urgent = null;
							quicken.setChecked(false);
							String message = jsonObject.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						}
						synchronized (activity) {
							Message msg = Message.obtain();
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(activity, "获取加急费用失败", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	
	private void checKoutFragmentByAsyncHttpClientGet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Header data is keyed by user code, type, province and city joined with hyphens.
		String url  = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+ApiClient_url.appheadinfo+LoginListAct.usercode+"-"+type+"-"+pro+"-"+city;
		Log.i("", url);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context)); 
		client.setTimeout(10000);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...",
						context.getResources()
								.getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				if (arg0 == 200) {
					String json = new String(arg2);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							pickaddr = jsonObject.getString("pickaddr");
							freefloor = jsonObject.getString("freefloor");
							JSONArray addrlist = jsonObject.getJSONArray("addrlist");
							if (addrlist.length()>0) {
								// fastjson maps each address object to addrlistVo; action() reads
								// only the first one.
								alv = com.alibaba.fastjson.JSONArray.parseArray(addrlist.toString(),addrlistVo.class);
							}else{
								// A blank address keeps alv.get(0) valid; its empty fields make
								// action() show the no-contact texts.
								addrlistVo al = new addrlistVo("", "", "", "", "", "", "", "", "", "", "", "");
								alv.add(al);
							}
							JSONArray vehlist = jsonObject.getJSONArray("vehlist");
							// An empty vehicle list is replaced by one option with id and price
							// "0".
							if(!vehlist.toString().equals("[]")){
								for(int i= 0;i<vehlist.length();i++){
									JSONObject v = (JSONObject) vehlist.opt(i);
									vehlistVo vl = new vehlistVo(v.getString("value"), v.getString("text"), v.getString("price"));
									vlv.add(vl);
								}
							}else{
								vehlistVo vl = new vehlistVo("0", "没有配送信息", "0");
								vlv.add(vl);
							}
						} else if (status.equals("false")) {
							String message = jsonObject.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
							// On status false the host activity closes and no message is sent, so
							// the listeners are never bound.
							activity.finish();
							return;
						}
						synchronized (context) {
							Message msg = Message.obtain();
							// what 1 (ACTION_WORK) makes the handler run action() before Refresh.
							msg.what = 1;
							handler.sendMessage(msg);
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
			}
		});
	}

	private void finId() {
		addre = (LinearLayout) view.findViewById(R.id.check_addre);
		Times = (LinearLayout) view.findViewById(R.id.addre_time);
		car = (LinearLayout) view.findViewById(R.id.addre_car);
		moda = (LinearLayout) view.findViewById(R.id.addre_mode);
		timedata = (TextView) view.findViewById(R.id.addre_timedata);
		textv_time = (TextView) view.findViewById(R.id.textv_time);
		quickens = (TextView) view.findViewById(R.id.addre_quickens);
		slprices = (TextView) view.findViewById(R.id.addre_slprices);
		bprices = (TextView) view.findViewById(R.id.addre_bprices);
		values = (TextView) view.findViewById(R.id.addre_values);
		quicken = (CheckBox) view.findViewById(R.id.addre_quicken);
		daishou = (EditText) view.findViewById(R.id.addre_daishou);
		pz = (EditText) view.findViewById(R.id.addre_pz);
		sales = (EditText) view.findViewById(R.id.addre_sales);
		pname = (TextView) view.findViewById(R.id.people_name);
		pnum = (TextView) view.findViewById(R.id.people_num);
		paddre = (TextView) view.findViewById(R.id.people_addre);
		paddress = (TextView) view.findViewById(R.id.people_address);
		// button and money belong to the host activity's layout, so they are looked up there
		// rather than in view.
		button = (Button) activity.findViewById(R.id.joi_button);
		money = (TextView) activity.findViewById(R.id.joi_money);
		total = (TextView) view.findViewById(R.id.addre_total);
		tv_totalMoney = (TextView) view.findViewById(R.id.addre_totalMoney);
		freights = (TextView) view.findViewById(R.id.addre_freights);
	}
	
	private void action() {
		addre.setOnClickListener(new click());
		timedata.setOnClickListener(new click());
		textv_time.setOnClickListener(new click());
		car.setOnClickListener(new click());
		moda.setOnClickListener(new click());
		quicken.setOnCheckedChangeListener(new clikcQuicken());
		// The first saved address supplies the contact, install address and region codes used by
		// the POST until the user picks another address.
		pnames = alv.get(0).linkmen;
		pnums = alv.get(0).linkmentel;
		installstr = alv.get(0).sendaddr;
		provincecode = alv.get(0).pro;
		citycode = alv.get(0).city;
		districtcode = alv.get(0).dis;
		rangecode = alv.get(0).rng;
		if(!pnames.equals("")&&!pnums.equals("")&&!installstr.equals("")){
			pname.setText(pnames);
			pnum.setText(pnums);
			paddre.setText("送装地址: "+installstr);
		}else{
			pname.setText("暂无联系人");
			paddre.setText("暂无送装地址");
		}
		// The text "null", an empty string and the no-pickup text all count as no pickup address;
		// pickstr then carries the no-pickup text.
		if(!pickaddr.equals("null")&&!pickaddr.equals("")&&pickaddr!=null&&!pickaddr.equals("暂无提货地址")){
			pickstr = pickaddr;
			paddress.setText("提货地址: "+pickaddr);
		}else{
			paddress.setText("暂无提货地址");
			pickstr = "暂无提货地址";
		}
		
	}
	
	/**
	 * Recomputes the totals from totalsMoney plus whichever extras apply: urgent when Quicken is
	 * set, Value when Car is set, and slsams when Mode is false. The eight branches cover every
	 * combination of the three flags. For example, totalsMoney 100, urgent 20, Value 30 and slsams
	 * 15, with Quicken and Car on and Mode off, gives freight 165 and accessorial 65.
	 */
	private void Refresh(){
		bprices.setText("￥"+bprice);
		// The submit listener is bound again on every refresh.
		button.setOnClickListener(new click());
		total.setText("共"+totals+"件商品");
		// u stays 0 unless Quicken is set, so the expedite part of the fee line then shows 0.
		float u = 0;
		float t;
		if(!Quicken&&!Car&&Mode){
			// totalsMoney from the intent must parse as a float here and in every branch.
			t = Float.parseFloat(totalsMoney);
			freight = t;
			accessorial = 0;
			tv_totalMoney.setText("￥"+t);
		}else if(!Quicken&&!Car){
			t = Float.parseFloat(totalsMoney);
			freight = t+slsams;
			accessorial = slsams;
			tv_totalMoney.setText("￥"+freight);
		}else if(!Quicken&&Mode){
			t = Float.parseFloat(totalsMoney);
			float v = Float.parseFloat(Value);
			freight = t+v;
			accessorial = v;
			tv_totalMoney.setText("￥"+freight);
		}else if(!Car&&Mode){
			t = Float.parseFloat(totalsMoney);
			u = Float.parseFloat(urgent);
			freight = t+u;
			accessorial = u;
			tv_totalMoney.setText("￥"+freight);		
		}else if(!Quicken){
			t = Float.parseFloat(totalsMoney);
			float v = Float.parseFloat(Value);
			freight = t+v+slsams;
			accessorial = slsams+v;
			tv_totalMoney.setText("￥"+freight);	
		}else if(!Car){
			t = Float.parseFloat(totalsMoney);
			u = Float.parseFloat(urgent);
			freight = t+u+slsams;
			accessorial = slsams+u;
			tv_totalMoney.setText("￥"+freight);
		}else if(Mode){
			t = Float.parseFloat(totalsMoney);
			u = Float.parseFloat(urgent);
			float v = Float.parseFloat(Value);
			freight = t+u+v;
			accessorial = u+v;
			tv_totalMoney.setText("￥"+freight);
		}else{
			t = Float.parseFloat(totalsMoney);
			u = Float.parseFloat(urgent);
			float v = Float.parseFloat(Value);
			freight = t+u+v+slsams;
			accessorial = u+v+slsams;
			tv_totalMoney.setText("￥"+freight);
		}
		freights.setText("￥"+accessorial+"加急："+u);
		money.setText("￥"+freight);;
	}

	/**
	 * Keeps Quicken tied to urgent. Once a fee is known, the box cannot be unchecked and is made
	 * unclickable; without a fee, checking it only shows a toast.
	 */
	private class clikcQuicken implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked){
				if(urgent!=null){
					Quicken = true;
					quickens.setText("￥"+urgent);
				}else{
					Toast.makeText(activity, "请先选择预约时间", Toast.LENGTH_SHORT).show();
				}
			}else{
				if(urgent!=null){
					// Re-checking from inside the listener fires it again with isChecked true,
					// which takes the first branch.
					quicken.setChecked(true);
					quicken.setClickable(false);
					Quicken = true;
					quickens.setText("￥"+urgent);
				}else{
					Quicken = false;
					quicken.setChecked(false);
					quickens.setText("");
				}
			}
			synchronized (activity) {
				Message msg = Message.obtain();
				handler.sendMessage(msg);
			}
		}

	}
	
	private NumberPickerDialog.OnMyNumberSetListener listener = new NumberPickerDialog.OnMyNumberSetListener() {
		
		@Override
		public void onNumberSet(String number, int mode) {
			// At most two characters are accepted, so floors run up to 99.
			if(number.length()>2){
				Toast.makeText(activity, "快住上太空了，这都没有电梯师傅好累的", Toast.LENGTH_SHORT).show();
			}else{
				sam = number;
				float num = Float.parseFloat(number);
				if(slprice.equals("")){
					slprices.setText("￥0");
				}else{
					float slsam = Float.parseFloat(slprice);
					float i = Float.parseFloat(freefloor);
					if(num>i){
						// Each floor above freefloor is charged at slprice. For example, slprice
						// 5, freefloor 3 and floor 7 give (7-3)*5 = 20, while floor 2 gives 0.
						slsams = (num-i)*slsam;
						slprices.setText("￥"+slsams);
					}else{
						slsams = 0;
						slprices.setText("￥"+slsams);
					}					
				}
				synchronized (activity) {
					Message msg = Message.obtain();
					handler.sendMessage(msg);
				}
			}
		}
	};
	
	/**
	 * The picker starts at the last chosen floor, or 0 if none has been chosen.
	 */
	private void showNumberPicker(String number,int mode) {
		String nowNumber = "0";
		if (!number.equals("")) {
			nowNumber = number;
		}
		NumberPickerDialog npd = new NumberPickerDialog(activity,
				listener, nowNumber, mode);
		npd.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		// Result from AddreSet_Act: the contact and region codes replace those of the first
		// address, and installstr becomes address plus detail joined without the spacing used on
		// screen.
		if(requestCode ==0&&resultCode ==Activity.RESULT_OK){
			pnames = in.getStringExtra("pnames");
			pnums = in.getStringExtra("pnums");
			paddresss = in.getStringExtra("paddresss");
			paddresds = in.getStringExtra("paddresds");
			address = in.getStringExtra("address");
			provincecode = in.getStringExtra("provincecode");
			citycode = in.getStringExtra("citycode");
			districtcode = in.getStringExtra("districtcode");
			rangecode =  in.getStringExtra("rangecode");
			pname.setText(pnames);
			pnum.setText(pnums);
			paddre.setText("送装地址: "+address+"  "+paddresss);
			// The same "null", empty or no-pickup rule as in action() decides the pickup address;
			// here pickstr also gets the address prefix.
			if(!paddresds.equals("null")&&!paddresds.equals("")&&paddresds!=null&&!paddresds.equals("暂无提货地址")){
				paddress.setText("提货地址: "+address+"  "+paddresds);
				pickstr =address+paddresds;
			}else{
				paddress.setText("暂无提货地址");
				pickstr = "暂无提货地址";
			}
			installstr = address+paddresss;	
		}else if (requestCode ==1&&resultCode ==Activity.RESULT_OK) {
			// The payment screen finished with OK: its result is passed to the host activity,
			// which then closes.
			activity.setResult(Activity.RESULT_OK, in);
			activity.finish();
		}

	}
}
