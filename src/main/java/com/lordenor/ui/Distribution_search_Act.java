/*
 * Search screen for SendInstall rows: it gathers a status and five filters, requests one
 * hyphen-joined GET path and returns any rows to the calling activity. onCreate binds the views
 * and runs Action, which sets the title, maps the radio group onto status and routes search, date
 * and back clicks to onClick. The search case copies the inputs into fields before
 * yanshou_ListByGet reads them. A non-empty reply sets RESULT_OK with the rows, the filter string
 * and totalCount, then finishes; any other outcome leaves the screen open with a toast.
 */
package com.lordenor.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.cookies.getCookies;
import com.lordenor.distributioninstallation.MyDistributionInstallationList;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class Distribution_search_Act extends BaseAct implements View.OnClickListener{
	@Bind(R.id.topbar_left)ImageView topbar_left;
	@Bind(R.id.topbar_centre)TextView topbar_centre;
	@Bind(R.id.tv_Start_date)TextView tv_Start_date;
	@Bind(R.id.tv_end_date)TextView tv_end_date;
	@Bind(R.id.radiogroup)RadioGroup radiogroup;
	@Bind(R.id.edt_recever_Order)EditText edt_recever_Order;
	@Bind(R.id.edt_cityOperte)EditText edt_cityOperte;
	@Bind(R.id.edt_wettuoNo)EditText edt_wettuoNo;
	@Bind(R.id.edt_buninessName)EditText edt_buninessName;
	@Bind(R.id.btn_serach)Button btn_serach;
	
	/**
	 * Public, and replaced by each parsed reply; only a non-empty list is handed back.
	 */
	public List<MyDistributionInstallationList.SendInstall> senlist=new ArrayList<MyDistributionInstallationList.SendInstall>();
	private int mYear,mMonth,mDay;
	StringBuilder times;
	private Context mcContext;
	/**
	 * status defaults to 已评, the same value rbt1 sets, so an untouched radio group searches that
	 * state. endUrl holds the last built filter string for the result bundle.
	 */
	private String endUrl,status="已评",person,cityOpert,buniness,WtNo,endTime,startTime;
	/**
	 * Chosen by onClick right before setTime, telling the picker callback which date view to fill;
	 * null until a date view is clicked.
	 */
	private Boolean isStartTime;
	private ProgressDialog progressDialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distribution_serach);
		ButterKnife.bind(this);
		mcContext=this;
		Action();
	}
	private void Action(){
		topbar_centre.setText("查询");
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.rbt1:
					status="已评";
					break;
				case R.id.rbt2:
					status="未评";
					break;
				case R.id.rbt3:
					status="全部";
					break;	
				}
			}
		});
		btn_serach.setOnClickListener(this);
		tv_Start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		topbar_left.setOnClickListener(this);
	}
	/*
	 * 验收查询yanshou_ListByGet
	 * 
	 * {status}-{person}-{cityOpert}-{buniness}-{WtNo}-{startTime}-{endTime}";*/
	private void yanshou_ListByGet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Seven values are joined in a fixed order, with cityOpert third. Empty inputs become
		// empty segments, so the default status with all other text empty gives 已评------.
		endUrl=String.format("%s-%s-%s-%s-%s-%s-%s", status,person,cityOpert,buniness,WtNo,startTime,endTime);
		// The user code and the fixed -1-20- segment sit between the endpoint path and the filter
		// string.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.sendinstalllist+LoginListAct.usercode+"-1-20-"+endUrl;
		Log.v("=====url", url);
	      getCookies cookie=new getCookies();	  
		  client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Closes a dialog left by a previous search before the field is overwritten, so
				// dialogs do not stack.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(
						mcContext, "加载中", mcContext.getResources()
								.getColor(R.color.BackgroundColor));
				progressDialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String message;
					String result = new String(arg2);
					progressDialog.dismiss();
					Log.i("===onSuccess搜索", result);
					try {
						JSONObject json = JSONObject.parseObject(result);
						// The string false in status shows the server's message. If status is
						// absent, equals on null throws and the catch shows 访问失败.
						if (json.getString("status").equals("false")) {
							message = json.getString("message");
							Toast.makeText(mcContext, message,
									Toast.LENGTH_SHORT).show();
						} else {
							JSONArray jsonArray = json.getJSONArray("sendInstall");
							senlist=JSONArray.parseArray(json.getJSONArray("sendInstall").toString(),MyDistributionInstallationList.SendInstall.class);
							// On a non-empty list the caller receives the filter string as type,
							// the server's totalCount and the rows as bean. getIntValue yields 0
							// for totalCount when that key is absent. The cast needs the parsed
							// list to be Serializable.
							if(senlist!=null&&senlist.size()>0){
								ToatUtil.Toast_L("查到数据"+senlist.size()+"条", context);
								Intent intent=new Intent();
								Bundle bundle =new Bundle();
								bundle.putString("type", endUrl);
								bundle.putInt("totalCount", json.getIntValue("totalCount"));
								bundle.putSerializable("bean", (Serializable) senlist);
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							}else{
								ToatUtil.Toast_L("没有查到数据", context);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				progressDialog.dismiss();
				Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_Start_date:
			isStartTime=true;
			setTime();
			break;
		case R.id.tv_end_date:
			isStartTime=false;
			setTime();
			break;
		// Copies every input, the date texts included, into fields before the request, because
		// yanshou_ListByGet builds the path from fields rather than from the views.
		case R.id.btn_serach:
			person=edt_recever_Order.getText().toString();
			cityOpert=edt_cityOperte.getText().toString();
			buniness=edt_buninessName.getText().toString();
			WtNo=edt_wettuoNo.getText().toString();
			endTime=tv_end_date.getText().toString();
			startTime=tv_Start_date.getText().toString();
			yanshou_ListByGet(mcContext);
			break;
		case R.id.topbar_left:
			finish();
			break;
		}
	}
	/**
	 * Opens a date picker preset to the current day; the callback writes the chosen date into the
	 * view that isStartTime picks.
	 */
	private void setTime() {
	    final Calendar c = Calendar.getInstance();
	    c.setTimeInMillis(System.currentTimeMillis());
	    DatePickerDialog dialog = new DatePickerDialog(mcContext,
	            new DatePickerDialog.OnDateSetListener() {
	                @Override
	                public void onDateSet(DatePicker view, int year,
	                        int month, int day) {
	                    mYear = year;
	                    mMonth = month;
	                    mDay = day;
	                    // Concatenates year, one-based month and day with no separator, padding
	                    // month and day to two digits: month index 11 and day 5 append 12 and 05.
	                    times = new StringBuilder().append(mYear)
	                    		.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1)
	                            .append(mDay < 10 ? "0" + mDay : mDay);
	                    if(isStartTime){
	                    	tv_Start_date.setText(times.toString());
	                    }else{
	                    	tv_end_date.setText(times.toString());
	                    }
	                }
	            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
	                    .get(Calendar.DAY_OF_MONTH));
	    dialog.show();
	}
}
