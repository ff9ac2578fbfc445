/*
 * Lets the user set filters for an entrust list query, then returns the list it finds to the
 * screen that started it. onCreate binds the views, and Action wires the listeners. The radio
 * group sets status, the two date labels open a picker that fills them, and the search button
 * copies the inputs into fields before calling yanshou_ListByGet. That method builds a
 * dash-separated GET path, sends it with the stored cookies, and on a non-empty list returns it
 * with RESULT_OK and closes.
 */
package com.lordenor.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.cookies.getCookies;
import com.lordenor.entrust.MyEntrustList;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;

public class Entrust_search_Act extends BaseAct implements View.OnClickListener {

	@Bind(R.id.radiogroup)
	RadioGroup radiogroup;
	/**编号**/
	@Bind(R.id.edt_wettuoNo)
	EditText edt_wettuoNo;
	@Bind(R.id.topbar_left)
	ImageView topbar_left;
	@Bind(R.id.btn_serach)
	Button btn_serach;
	/**开始时间*/
	@Bind(R.id.tv_Start_date)
	TextView tv_Start_date;
	/**结束时间*/
	@Bind(R.id.tv_end_date)
	TextView tv_end_date;
	@Bind(R.id.topbar_centre)
	TextView topbar_centre;
	@Bind(R.id.edt_buninessName)
	EditText edt_buninessName;
	private MyEntrustList entrustlist=null;
	private Context mcContext;
	/**
	 * This is the status sent if the radio group never changes, and it equals the value assigned
	 * for rbt1.
	 */
	private String status = "已审";
	/**委托编号*/
	private String WtNo;
	/**业务名称*/
	private String buniness;
	private ProgressDialog progressDialog;
	/** 年月日 */
	private int mYear;
	private int mMonth;
	private int mDay;
	StringBuilder times;
	/**选择的是开始时间还是结束时间。*/
	private Boolean isStartTime;
	private String startTime;
	private String endTime;
	String url;
	String endUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrust_serach);
		// Binding needs the layout already set, and it must run before Action, which uses the
		// bound fields.
		ButterKnife.bind(this);
		mcContext=Entrust_search_Act.this;
		Action();
	}

	private void Action() {
		topbar_centre.setText("查询");
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							RadioGroup radioGroup, int checkedId) {
						// Any id other than the three radio buttons leaves status unchanged.
						switch (checkedId) {
						case R.id.rbt1:
							status = "已审";
							break;
						case R.id.rbt2:
							status = "未审";
							break;
						case R.id.rbt3:
							status = "全部";
							break;

						default:
							break;
						}
					}
				});
		btn_serach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the inputs at click time, because yanshou_ListByGet reads these fields
				// and not the views.
				buniness=edt_buninessName.getText().toString();
				WtNo=edt_wettuoNo.getText().toString();
				endTime = tv_end_date.getText().toString();
				startTime = tv_Start_date.getText().toString();
				yanshou_ListByGet(mcContext);
			}
		});
		tv_Start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		topbar_left.setOnClickListener(this);
	}
	/**
	 * 按条件查询委托列表，有结果时返回给上一页
	 */
	private void yanshou_ListByGet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Only the name and the number are URL-encoded, while status and the dates go in as they
		// are. For example, status S, name "ab" and empty number and dates give "S-ab---". The
		// result is kept in endUrl so it can be handed back with the list.
		endUrl=String.format("%s-%s-%s-%s-%s",status,Uri.encode(buniness),Uri.encode(WtNo),startTime,endTime);
		// The user code and the fixed segments 1 and 20 come before the filter part of the path.
		url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.entrustList
				+ LoginListAct.usercode + "-" + "1" + "-" + "20" + "-"+endUrl;
		Log.v("=====url", url);
		getCookies cookie = new getCookies();
		CookieStore cookieStore = cookie.getCookie(context);
		client.setCookieStore(cookieStore);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Closes any dialog left from an earlier search before making a new one, so
				// repeated searches do not stack dialogs that the field no longer references.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(mcContext, "加载中", mcContext
						.getResources().getColor(R.color.BackgroundColor));
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				if (statusCode == 200) {
					String result = new String(responseBody);
					progressDialog.dismiss();
					Log.i("===onSuccess搜索", result);
					try {
						JSONObject tjstatus=JSONObject.parseObject(result);
						String resultStatus=tjstatus.getString("status");
						// Any status other than the string "false" counts as success, and the
						// whole response is then parsed into MyEntrustList.
						if (!resultStatus.equals("false")) {
							entrustlist= JSONObject
									.parseObject(result, MyEntrustList.class);
							if (entrustlist.list.size() > 0) {
								Intent intent=new Intent();
								Bundle bundle=new Bundle();
								bundle.putSerializable("bean",entrustlist);
								// Sends back the filter suffix along with the list, so the caller
								// can run the same query again.
								bundle.putString("type",endUrl);
								intent.putExtras(bundle);
								setResult(RESULT_OK,intent);
                                Entrust_search_Act.this.finish();
							}else{
								ToatUtil.Toast_L("没有查到数据", context);
							}


						}
					} catch (Exception e) {
						// A parse error or a missing list ends here with a failure toast; the
						// dialog was already dismissed before parsing.
						e.printStackTrace();
						ToatUtil.Toast_L("查询失败", context);
					}


				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				progressDialog.dismiss();
				Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_Start_date:
				isStartTime = true;
				setTime();
				break;
			case R.id.tv_end_date:
				isStartTime = false;
				setTime();
				break;
			case R.id.topbar_left:
				finish();
				break;
		}
	}

	private void setTime() {
		final Calendar calendar;
		calendar = Calendar.getInstance();
		// Opens the picker on the current day.
		calendar.setTimeInMillis(System.currentTimeMillis());
		new DatePickerDialog(mcContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						// monthOfYear starts at zero, so one is added, and month and day are
						// padded to two digits. For example, year Y with monthOfYear 2 and day 5
						// gives Y followed by "0305".
						times = new StringBuilder().append(mYear).append(
								(mMonth + 1) < 10 ? "0" + (mMonth + 1)
										: (mMonth + 1)).append(
								(mDay < 10) ? "0" + mDay : mDay);
						if(isStartTime){
							tv_Start_date.setText(times.toString());
						}else{
							tv_end_date.setText(times.toString());
						}

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
