/*
 * Collects search filters for a video list and, if the server finds matches, returns the query to
 * the screen that started this one. The radio group keeps status current, and the two date labels
 * are filled by a date picker. The search button copies every field into the string members before
 * yanshou_ListByGet builds the request from them. A non-empty result closes the screen with
 * RESULT_OK and extras holding the filter suffix and the parsed reply; an empty result or a server
 * error leaves the screen open with a toast. ButterKnife.bind must run in onCreate before Action,
 * because Action uses the bound views.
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
import com.lordenor.Util.BaseTools;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.myVideo;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class Myvideo_search_Act extends BaseAct implements View.OnClickListener {
	private int mYear;
	private int mMonth;
	private int mDay;
	private List<myVideo> myVideos = new ArrayList<myVideo>();
	private Context mcContext;

	/**
	 * Last date chosen in the picker, formatted as the year, a two-digit month and a two-digit
	 * day.
	 */
	StringBuilder times;
	private ProgressDialog progressDialog;
	/**
	 * Filter values copied from the form on each search; endUrl is the dash-joined suffix built
	 * from them and returned to the caller.
	 */
	private String person, cityOpert, buniness, startTime, endTime, WtNo,endUrl;
	/**
	 * Tells the picker callback which label to fill; onClick sets it just before calling setTime.
	 */
	private Boolean isStartTime;
	/**
	 * Status filter sent as the first part of the suffix; it stays 未审 until another radio button
	 * is checked.
	 */
	private String status = "未审";
	@Bind(R.id.topbar_centre)
	TextView topbar_centre;
	@Bind(R.id.radiogroup)
	RadioGroup radiogroup;
	@Bind(R.id.edt_recever_Order)
	EditText edt_recever_Order;
	@Bind(R.id.edt_cityOperte)
	EditText edt_cityOperte;
	@Bind(R.id.edt_buninessName)
	EditText edt_buninessName;
	@Bind(R.id.edt_wettuoNo)
	EditText edt_wettuoNo;
	@Bind(R.id.btn_serach)
	Button btn_serach;
	@Bind(R.id.tv_Start_date)
	TextView tv_Start_date;
	@Bind(R.id.tv_end_date)
	TextView tv_end_date;
	@Bind(R.id.topbar_left)
	ImageView topbar_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yanshou_serach);
		ButterKnife.bind(this);
		mcContext = this;
		Action();
	}

	private void Action() {
		topbar_centre.setText("查询");
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Any id other than the four buttons falls back to 未审, the same as the starting
				// value.
				switch (arg1) {
				case R.id.rbt1:
					status = "未审";
					break;
				case R.id.rbt2:
					status = "合格";
					break;
				case R.id.rbt3:
					status = "不合格";
					break;
				case R.id.rbt4:
					status = "全部";
					break;
				default:
					status = "未审";
				break;
				}
			}
		});
		btn_serach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads every field at click time, so the request uses the form as it is now;
				// empty fields become empty parts of the suffix.
				person = edt_recever_Order.getText().toString();
				cityOpert = edt_cityOperte.getText().toString();
				buniness = edt_buninessName.getText().toString();
				WtNo = edt_wettuoNo.getText().toString();
				endTime = tv_end_date.getText().toString();
				startTime = tv_Start_date.getText().toString();
				yanshou_ListByGet(mcContext);
			}
		});
		tv_Start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		topbar_left.setOnClickListener(this);
	}

	private void yanshou_ListByGet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Joins the seven filters with dashes in a fixed order; with status set to 全部 and every
		// other field empty, this gives 全部 followed by six dashes.
		endUrl = String.format("%s-%s-%s-%s-%s-%s-%s", status, person, cityOpert, buniness, WtNo,
				startTime, endTime);
		// The request path ends with the current user's code, the fixed -1-20- segment and the
		// filter suffix.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.MyVideoListNew2
				+ LoginListAct.usercode + "-1-20-" + endUrl;
		Log.v("=====url", url);
		Log.v("=====endurl", endUrl);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Closes a dialog left over from an earlier search before showing a new one, so
				// repeated taps do not stack dialogs.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(mcContext, "加载中",
						mcContext.getResources()
								.getColor(R.color.BackgroundColor));
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (statusCode == 200) {
					String json = new String(responseBody);
					progressDialog.dismiss();
					Log.i("===onSuccess搜索", json);
					// A parse error, or a missing status or message field, ends in the catch below
					// and shows the failure toast.
					try {
						JSONObject jsonObject = (JSONObject) JSONObject
								.parseObject(json);
						// This local status is the reply's flag and hides the status filter field
						// within this block.
						String status = jsonObject.getString("status");
						if (status.equals("false")) {
							String message = jsonObject.getString("message");
							// An expired-login message is handed to BaseTools.Denlv_Jump; any
							// other false reply is only shown as a toast.
							if (message.trim().equals("用户登录信息已过期，请重新登录")) {
								BaseTools.Denlv_Jump(mcContext, message);
							} else {
								Toast.makeText(mcContext, message, Toast.LENGTH_SHORT).show();
							}
						} else {
							JSONArray jsonArray = jsonObject
									.getJSONArray("info");
							myVideos = JSONArray.parseArray(
									jsonArray.toString(), myVideo.class);
							// Only a non-empty info array ends the search; the caller receives
							// endUrl under url and the whole reply object under object.
							if (myVideos != null && myVideos.size() > 0) {
								Intent intent = new Intent();
								intent.putExtra("url", endUrl);
								intent.putExtra("object", jsonObject);
								setResult(RESULT_OK, intent);
								finish();
							} else {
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
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressDialog.dismiss();
				Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_Start_date:
			// isStartTime is set before setTime so the picker callback writes to the right label.
			isStartTime =true;
			setTime();
			break;
		case R.id.tv_end_date:
			isStartTime =false;
			setTime();
			break;
		case R.id.topbar_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void setTime() {
		// The picker opens on today's date, read from the current time.
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(System.currentTimeMillis());
		new DatePickerDialog(mcContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				mYear = year;
				mMonth = month;
				mDay = dayOfMonth;
				// The picker's month is zero-based, so one is added before padding: month index 2
				// and day 5 give 03 and 05 after the year.
				times = new StringBuilder().append(mYear)
						.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1)
						.append(mDay < 10 ? "0" + mDay : mDay);
				if (isStartTime) {
					tv_Start_date.setText(times.toString());
				}else {
					tv_end_date.setText(times.toString());
				}
			}
		}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE))
				.show();
	}

}
