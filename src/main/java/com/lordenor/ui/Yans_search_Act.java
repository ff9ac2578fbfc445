/*
 * Search form that queries either acceptance records or video records and hands the matches back
 * to the screen that opened it. The search button copies the text fields and the chosen dates into
 * fields, joins them with the selected review status into a hyphen-separated suffix, and sends a
 * cookie-carrying GET request. The intent extra "flag" chooses the endpoint. A non-empty result is
 * returned through setResult and the activity finishes. An error message, an empty list or a
 * failure only shows a toast. The date views open a date picker, and isStartTime tells the shared
 * callback which view to fill.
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
import com.lordenor.bean.Yanshou;
import com.lordenor.bean.myVideo;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;

public class Yans_search_Act extends BaseAct implements View.OnClickListener {
	/**
	 * Filled by ButterKnife.bind in onCreate through the generated binder, so the views are null
	 * before that call.
	 */
	@Bind(R.id.edt_recever_Order)
	EditText edt_recever_Order;
	/************************联动日期选择********************/
	@Bind(R.id.tv_Start_date)
	TextView tv_Start_date;// 开始日期
	@Bind(R.id.tv_end_date)
	TextView tv_end_date;// 结束日期
	@Bind(R.id.topbar_centre)
	TextView topbar_centre;
	@Bind(R.id.topbar_left)
	ImageView topbar_left;
	@Bind(R.id.edt_cityOperte)
	EditText edt_cityOperte;
	@Bind(R.id.btn_serach)
	Button btn_serach;
	@Bind(R.id.edt_wettuoNo)
	EditText edt_wettuoNo;
	@Bind(R.id.edt_buninessName)
	EditText edt_buninessName;

	@Bind(R.id.radiogroup)
	RadioGroup radiogroup;

	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Assigned in onClick just before each setTime call, so onDateSet knows whether the start or
	 * the end view gets the chosen date.
	 */
	private Boolean isStartTime;
	StringBuilder times;
	private Context mcContext;
	/**
	 * Read from the "flag" extra with a default of false, so a caller that omits the extra gets
	 * the acceptance-list search.
	 */
	private Boolean isVideo;

	/**
	 * These six values are captured in the search click handler, and both request methods read
	 * them when they build the query, so they must be set before either method is called.
	 */
	private String person;
	private String cityOpert;
	private String buniness;
	private String WtNo;
	private String endTime;
	private String startTime;
	private List<Yanshou> list = new ArrayList<Yanshou>();
    private ProgressDialog progressDialog;
    /**
     * The joined query suffix. It is kept so the success handler can return it to the caller,
     * under "type" for the list search and under "url" for the video search.
     */
    private String endUrl;//查询的条件
    private List<myVideo> myVideos = new ArrayList<myVideo>();//视频list

	private String allVideo;
	private String okVideo;
	private String shareNum;

	/**
	 * Matches the value the rbt1 case assigns. It holds until the radio group reports a change,
	 * because the listener only fires on a change.
	 */
	private String status="未审";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yanshou_serach);
		ButterKnife.bind(this);
		mcContext = Yans_search_Act.this;
		isVideo = getIntent().getBooleanExtra("flag", false);
		// Must run after ButterKnife.bind, because it installs listeners on the bound views.
		Action();
	}

	private void Action() {
		topbar_centre.setText("查询");
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves status unchanged.
				switch (checkedId) {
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
						break;
				}
			}
		});
		btn_serach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is read at tap time. An empty field gives an empty string, which still
				// takes its place in the hyphen-joined query.
				person = edt_recever_Order.getText().toString();
				cityOpert = edt_cityOperte.getText().toString();
				buniness = edt_buninessName.getText().toString();
				WtNo = edt_wettuoNo.getText().toString();
				endTime = tv_end_date.getText().toString();
				startTime = tv_Start_date.getText().toString();
				// isVideo comes from a primitive boolean, so it is never null, and one of the two
				// branches always runs.
				if (isVideo==false) {//不是视频验收
					yanshou_ListByGet(mcContext);
				} else if (isVideo==true) {//视频验收
                    Myvideo_ListByGet(mcContext);

				}
			}
		});
		/*****点击选择日期****/
		tv_Start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		topbar_left.setOnClickListener(this);

	}

	/**
	 * 验收
	 * @param context
	 */
	private void yanshou_ListByGet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Seven values are joined with six hyphens in a fixed order. For example, a status S, a
		// person "Li" and five empty values give "S-Li-----", so each position stays fixed even
		// when a field is left blank.
		endUrl = String.format("%s-%s-%s-%s-%s-%s-%s", status,person,cityOpert,buniness,WtNo,startTime,endTime);
		// The full URL is the base parts, then the list path, then "-" and the user code, then the
		// fixed "-1-20-" segment, then the suffix.
		String endUrl2 = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.yanshou_list + "-" + LoginListAct.usercode+ "-" + "1-20" + "-" + endUrl;
		Log.v("=====url",endUrl2);
		Log.v("=====endurl",endUrl);
		getCookies cookie = new getCookies();
		// Attaching the stored cookie store sends the saved session cookies with the request.
		CookieStore coo = cookie.getCookie(context);
		client.setCookieStore(coo);
		client.get(endUrl2, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// A dialog still showing from an earlier tap is dismissed before the reference is
				// replaced, so it is not left on screen with nothing pointing to it.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog( mcContext,"加载中", mcContext.getResources().getColor(R.color.BackgroundColor));
				progressDialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					// The bytes are decoded with the platform default charset.
					final String content = new String(arg2);
					progressDialog.dismiss();
					Log.i("===onSuccess搜索", content);
					try {
						JSONObject jsonObject = JSONObject.parseObject(content);
						// This local status hides the field of the same name. A value of "false"
						// marks a server-side error whose message is shown or acted on.
						String status = jsonObject.getString("status");
						if (status.equals("false")) {
							String msg = jsonObject.getString("message");
							// Only the exact expired-login message, after trimming, goes to
							// BaseTools.Denlv_Jump; any other message becomes a toast.
							if (msg.trim().equals("用户登录信息已过期，请重新登录")) {
								BaseTools.Denlv_Jump(mcContext,msg);
							}else {
								Toast.makeText(mcContext,msg, Toast.LENGTH_SHORT).show();
							}

						} else {
							JSONArray sendInstall = jsonObject.getJSONArray("sendInstall");
							String sendInstall2 = sendInstall.toString();
							// The "sendInstall" array is reparsed from its text into Yanshou
							// beans.
							list = JSONArray.parseArray(sendInstall2, Yanshou.class);
							if (list != null && list.size() > 0) {
								Intent intent = new Intent();
								Bundle b = new Bundle();
								// The caller receives the suffix, the server's totalCount and the
								// bean list, then finish closes this screen.
								b.putString("type", endUrl);
								b.putInt("totalCount", jsonObject.getIntValue("totalCount"));
								b.putSerializable("bean", (Serializable) list);
								intent.putExtras(b);
								setResult(RESULT_OK, intent);
								finish();

							}else {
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
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,	Throwable arg3) {
				progressDialog.dismiss();
				Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
    private void Myvideo_ListByGet(final Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        endUrl = String.format("%s-%s-%s-%s-%s-%s-%s", status,person,cityOpert,buniness,WtNo,startTime,endTime);
        // Unlike the list URL, no "-" is inserted between the video path constant and the user
        // code.
        String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.MyVideoListNew2 + LoginListAct.usercode + "-1-20-" + endUrl;
        Log.v("=====url",url);
        getCookies cookie = new getCookies();
        CookieStore coo = cookie.getCookie(context);
        client.setCookieStore(coo);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(mcContext,"加载中", mcContext.getResources().getColor(R.color.BackgroundColor));
                progressDialog.show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (arg0 == 200) {
                    final String content = new String(arg2);
                    progressDialog.dismiss();
                    Log.i("===Myvideo_  onSuccess搜索", content);
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        String status = jsonObject.getString("status");
                        if (status.equals("false")) {
                            String msg = jsonObject.getString("message");
                            if (msg.trim().equals("用户登录信息已过期，请重新登录")) {
                                BaseTools.Denlv_Jump(mcContext, msg);
                            } else {
                                Toast.makeText(mcContext, msg, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            JSONArray info = jsonObject.getJSONArray("info");
                            String info2 = info.toString();
                            myVideos = JSONArray.parseArray(info2, myVideo.class);
                            // The three counts from "mymsg" are joined with hyphens. For example,
                            // 10, 4 and 2 give "10-4-2", which is returned under the key "id".
                            JSONObject mymsg = jsonObject.getJSONObject("mymsg");
                            allVideo = mymsg.getString("allqty");
                            okVideo = mymsg.getString("auditqty");
                            shareNum = mymsg.getString("bonusqty");
                            StringBuilder id = new StringBuilder();
                            String s = id.append(allVideo + "-").append(okVideo + "-").append(shareNum).toString();
                            if (myVideos != null && myVideos.size() > 0) {
                                ToatUtil.Toast_L("查到数据" + myVideos.size() + "条", context);
                                Intent intent = new Intent();
                                Bundle b = new Bundle();
                                b.putString("url", endUrl);
                                b.putString("id", s);
                                // The video list is returned under the same "bean" key as the
                                // acceptance list, but its companion keys are "url" and "id", so
                                // the caller must read them according to the mode it requested.
                                b.putSerializable("bean", (Serializable) myVideos);
                                intent.putExtras(b);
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
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                progressDialog.dismiss();
                Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

	@Override
	public void onClick(View v) {
		// Only the two date views and the back arrow route here; the search button has its own
		// listener.
		switch (v.getId()) {
		case R.id.tv_Start_date://开始时间
			isStartTime = true;
			setTime();
			break;
		case R.id.tv_end_date://结束时间
			isStartTime = false;
			setTime();
			break;
		case R.id.topbar_left:
			finish();
			break;
		}
	}
	private void setTime() {
		// The picker always opens on the current day, not on the date chosen earlier.
		Calendar calendar = Calendar.getInstance();
		/*** 日期选择弹出框 **/
		calendar.setTimeInMillis(System.currentTimeMillis());
		DatePickerDialog dialog = new DatePickerDialog(mcContext,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						// Produces year, month and day with no separators. monthOfYear is
						// zero-based, so 1 is added. For example, year Y with monthOfYear 2 and
						// dayOfMonth 7 gives Y followed by "0307".
						times = new StringBuilder()
								.append(mYear)
								.append((mMonth + 1 < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
								.append((mDay < 10) ? ("0" + mDay) : (mDay));
						if (isStartTime) {
							tv_Start_date.setText(times.toString());
						} else {
							tv_end_date.setText(times.toString());
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}


}
