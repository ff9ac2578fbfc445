/*
 * Shows one factory registration, read from the serialized fty_bean in the "bean" extra, and lets
 * the user approve it. The approve button posts code "auditregfactory" with the bean id, sending
 * the stored cookies. On status "true" it reports success, sets RESULT_OK and finishes; otherwise
 * it shows the server's message. A bean that is already audited hides the button.
 */
package com.lordenor.examine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.fty_bean;
import com.lordenor.cookies.getCookies;
import com.lordenor.ui.BaseAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class Facty_Check_Act extends BaseAct {
    /**
     * Bound fields are package-private because Facty_Check_Act$$ViewBinder assigns them directly
     * from the same package.
     */
    @Bind(R.id.tv_bankcode)
    TextView tv_bankcode;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_person)
    TextView tv_person;
    @Bind(R.id.tv_code)
    TextView tv_code;
    @Bind(R.id.btn_shehe)
    Button btn_shehe;
    
    @Bind(R.id.tv_shehe_status)
    TextView tv_shehe_status;
    @Bind(R.id.tv_ower_person)
    TextView tv_ower_person;
    
    @Bind(R.id.tv_telphone)
    TextView tv_telphone;
    @Bind(R.id.tv_bankname)
    TextView tv_bankname;
    
    @Bind(R.id.tv_sheh_time)
    TextView tv_sheh_time;
    @Bind(R.id.facty_phone)
    TextView facty_phone;
    @Bind(R.id.Crete_time)
    TextView Crete_time;
    @Bind(R.id.topbar_left)
    ImageView topbar_left;
    @Bind(R.id.topbar_centre)
    TextView topbar_centre;
    @Bind(R.id.tv_sheh_person)
    TextView tv_sheh_person;
    @Bind(R.id.tv_address)
    TextView tv_address;
    
    fty_bean bean;
	private Context context;
	private ProgressDialog progressdialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.fregment_facty);
    	// Binding must follow setContentView so that the views exist, and setView depends on both
    	// these fields and the bean.
    	ButterKnife.bind(this);
    	// The caller must supply the "bean" extra, because setView and the post read its fields
    	// without checking for null.
    	bean=(fty_bean) getIntent().getSerializableExtra("bean");
    	context=this;
    	setView();
    	topbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	btn_shehe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 post_shehe_Aschttp();
			}
		});
    	
    }
    protected void post_shehe_Aschttp() {
    	AsyncHttpClient client = new AsyncHttpClient();
    	String url=ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.post;
    	RequestParams params = new RequestParams();
    	params.put("code", "auditregfactory");
    	params.put("id", bean.id);
    	getCookies cookie=new getCookies();
    	// The saved cookie store is attached so the post carries the current login session.
    	client.setCookieStore(cookie.getCookie(context));
    	Log.v("=========",url+params.toString());
    	client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is created when the request starts and dismissed in both
				// onSuccess and onFailure.
				progressdialog=new ProgressDialog(context, "审核中",getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data=new String(responseBody);
				// The body is parsed as a JSON object whose "status" string decides success, and
				// "message" gives the text shown on failure.
				JSONObject object=JSONObject.parseObject(data);
				progressdialog.dismiss();
				if(object.getString("status").equals("true")){
					ToatUtil.Toast_L("审核成功", context);
					btn_shehe.setVisibility(View.GONE);
					new Intent();
					// Only the result code is returned, with no data, which tells the caller the
					// audit went through.
					setResult(RESULT_OK);
					finish();
				}else {
					ToatUtil.Toast_short(object.getString("message"), context);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				progressdialog.dismiss();
				ToatUtil.Toast_short("访问服务失败", context);
			} 
		});
	}
		private void setView() {
			topbar_centre.setText("工厂审核");
			tv_address.setText(bean.ftyaddress);
			tv_bankcode.setText(bean.bankaccno);
			tv_bankname.setText(bean.bankname);
			tv_code.setText(bean.usercode);
			tv_name.setText(bean.ftyname);
			tv_ower_person.setText(bean.legalperson);
			tv_person.setText(bean.ftycontact);
			tv_sheh_person.setText(bean.auditer);
			facty_phone.setText(bean.ftycontacttel);
			Crete_time.setText(bean.createdate);
			tv_sheh_time.setText(bean.auditDate);
			// Only the exact string "true" counts as audited, so any other value shows unaudited
			// and keeps the approve button visible.
			if(bean.isaudit.equals("true")){
				tv_shehe_status.setText("已审核");
				btn_shehe.setVisibility(View.GONE);
			}else {
				tv_shehe_status.setText("未审核");
			}
			tv_telphone.setText(bean.ftycontactmobile);
		}
}
