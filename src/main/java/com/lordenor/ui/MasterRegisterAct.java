/*
 * Collects a worker's registration details and posts them to the server. onCreate looks up the
 * views, then action sets the title and attaches listeners. The work-type, service-type and area
 * labels open picker activities for a result, and onActivityResult stores the returned codes and
 * names in fields. The submit listener checks the inputs in a fixed order, stopping at the first
 * failure with a dialog, then hands everything to masterByAsyncHttpClientPost. A true status shows
 * the server message and, once accepted, returns RESULT_OK and closes the screen.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.views.Button;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.datalistAct.AreasAct;
import com.lordenor.datalistAct.ServicetypeAct;
import com.lordenor.datalistAct.WorkerTypeAct;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/*****************************************************************************************
 *                              师傅注册 MasterRegisterAct
 ******************************************************************************************/

public class MasterRegisterAct extends BaseAct {

	private EditText mobile,mastername,password,confirmpassword,worktyperemark,address,special,idcard,
			emermobile,creditcart,creditname,creditno,serviceother;          //文本框
	/**
	 * workercode, servicecode and areas start as empty strings and are set only by
	 * onActivityResult; the four region codes start null and are filled together by the area
	 * picker.
	 */
	private String workercode="",servicecode="",areas="",provincecode,citycode,districtcode,rangecode;                   //工种代码   服务类型代码
	private TextView worktype,service,area;                     //工种，服务类型 ,地区
	private ImageView left;                          //返回
	private TextView centre;                         //标题
	private Button click;                            //注册
	private Dialog dialog;                           //提示窗口
	private ProgressDialog progressdialog;           //进度条
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.masterregister_activity);
		// finId must run before action, because action sets text and listeners on the views it
		// looks up.
		finId();
		action();
		
	}
	
	/**
	 * 找控件
	 */
	private void finId(){
		mobile = (EditText) findViewById(R.id.master_mobile);
		mastername = (EditText) findViewById(R.id.master_mastername);
		password = (EditText) findViewById(R.id.master_password);
		confirmpassword = (EditText) findViewById(R.id.master_confirmpassword);
		worktyperemark = (EditText) findViewById(R.id.master_worktyperemark);
		address = (EditText) findViewById(R.id.master_address);
		special = (EditText) findViewById(R.id.master_special);
		idcard = (EditText) findViewById(R.id.master_idcard);
		emermobile = (EditText) findViewById(R.id.master_emermobile);
		creditcart = (EditText) findViewById(R.id.master_creditcart);
		creditname = (EditText) findViewById(R.id.master_creditname);
		creditno = (EditText) findViewById(R.id.master_creditno);
		serviceother = (EditText) findViewById(R.id.master_serviceother);
		
		worktype = (TextView) findViewById(R.id.master_worktype);
		service = (TextView) findViewById(R.id.master_service);
		area = (TextView) findViewById(R.id.master_area);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		click = (Button) findViewById(R.id.master_nextstep);
		
	}
	
	/**
	 * 响应事件
	 */
	private void action(){
		
		centre.setText("师傅");                         //标题
		
		left.setOnClickListener(new clickLeft());       //返回事件
		
		worktype.setOnClickListener(new clickOption()); //工种选择
		
		service.setOnClickListener(new clickOption());  //服务类型选择
		
		area.setOnClickListener(new clickOption());     //地区选择
		
		click.setOnClickListener(new click());
	}
	
	/***
	 * 提交事件
	 *
	 */
	private class click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Each check passes its value in a different argument position of TextVerification,
			// with the other positions null.
			RegularVerification rv = new RegularVerification();           //初始化正则验证类
			
			String Mobile = mobile.getText().toString().trim();
			// From here the local boolean mobile hides the EditText field of the same name inside
			// this method; each later check variable shadows its field in the same way.
			boolean mobile = rv.TextVerification(null, null, Mobile, null, null);       
			if(mobile==false){
				dialog = new Dialog(MasterRegisterAct.this, "提示", "请正确输入你的手机号码");
				dialog.addAcceptButton("确定");
				dialog.show();
				return;
			}
			
			String Mastername = mastername.getText().toString().trim();
			boolean mastername = rv.TextVerification(null, Mastername, null, null, null);
			if(mastername==false){
				dialog = new Dialog(MasterRegisterAct.this, "提示", "用户名必须为中文");
				dialog.addAcceptButton("确定");
				dialog.show();
				return;
			}
			
			String Password = password.getText().toString().trim();
			boolean password = rv.TextVerification(null, null, null, Password, null);
			if(password==false){
				dialog = new Dialog(MasterRegisterAct.this, "提示", "密码输入有误");
				dialog.addAcceptButton("确定");
				dialog.show();
				return;
			}
			
			String Confirmpassword = confirmpassword.getText().toString().trim();
			// Passes the already checked password in the first slot together with the confirmation
			// value.
			boolean confirmpassword = rv.TextVerification(Password, null, null, Confirmpassword, null);
			if(confirmpassword==false){
				dialog = new Dialog(MasterRegisterAct.this, "提示", "密码不一致");
				dialog.addAcceptButton("确定");
				dialog.show();
				return;
			}
			
			
			
			// Work type, service type and area are checked through the values stored by
			// onActivityResult, not the label text, and those stay empty strings until the
			// matching picker returns RESULT_OK.
			String Worktype =workercode;
			boolean workercode = rv.TextVerification(null, null, null, null,Worktype);
			if(workercode==false){
				dialog = new Dialog(MasterRegisterAct.this, "提示", "请选择工种");
				dialog.addAcceptButton("确定");
				dialog.show();
				return;
			}
			
			
			
			String Servicetype = servicecode;
			boolean servicecode = rv.TextVerification(null, null, null, null,Servicetype);
			if(servicecode==false){
				dialog = new Dialog(MasterRegisterAct.this, "提示", "请选择服务类型");
				dialog.addAcceptButton("确定");
				dialog.show();
				return;
			}
			
			
			
			String Areas = areas;
			boolean areas = rv.TextVerification(null, null, null, null,Areas);
			if(areas==false){
				dialog = new Dialog(MasterRegisterAct.this, "提示", "请选择地区");
				dialog.addAcceptButton("确定");
				dialog.show();
				return;
			}
			
			// The region codes are not checked on their own; they arrive with the area text in the
			// same picker result.
			String Province = provincecode;                 //省份
			String City = citycode;
			String District = districtcode;
			String Range = rangecode;
			
			
			String Worktyperemark = worktyperemark.getText().toString().trim();		//工种备注
			// A work-type remark is required only when the chosen code contains Other. For
			// example, a code of Other gives index 0 and triggers the check; any other code sends
			// the remark unchecked, possibly empty.
			int idx = Worktype.indexOf("Other"); 
			if(idx>-1){
				
				boolean worktyperemark = rv.TextVerification(null, null, null, null, Worktyperemark);
				if(worktyperemark==false){
					dialog = new Dialog(MasterRegisterAct.this, "提示", "请输入备注工种");
					dialog.addAcceptButton("确定");
					dialog.show();
					return;
				}
			}
			
			
			String Serviceother = serviceother.getText().toString().trim();    //服务备注
			// Same rule for the service type: the service remark is checked only when the service
			// code contains Other.
			int ids = Servicetype.indexOf("Other");
			if(ids>-1){
				
				boolean serviceother = rv.TextVerification(null, null, null, null, Serviceother);
				if(serviceother==false){
					dialog = new Dialog(MasterRegisterAct.this, "提示", "请输入备注服务");
					dialog.addAcceptButton("确定");
					dialog.show();
					return;
				}
			}
			
			// The remaining fields are sent as typed, trimmed but not validated.
			String Address=address.getText().toString().trim();
			
			String Special = special.getText().toString().trim();
			
			String Idcard = idcard.getText().toString().trim();
			
			String Emermobile = emermobile.getText().toString().trim();
			
			String Creditcart = creditcart.getText().toString().trim();
			
			String Creditname = creditname.getText().toString().trim();
			
			String Creditno = creditno.getText().toString().trim();
			
			// Argument order must follow the parameter list of masterByAsyncHttpClientPost; every
			// argument is a String, so a swap would not be caught by the compiler.
			masterByAsyncHttpClientPost(MasterRegisterAct.this, Mobile, Mastername, Password, Worktype, Servicetype, Areas,Province,City,District,Range, Worktyperemark,Address,Special,Idcard,Emermobile,Creditcart,Creditname, Creditno, Serviceother);
			
			}
		}
	
	/**
	 * 提交方法
	 */
	
	private void masterByAsyncHttpClientPost(final Context context,String mobile,String mastername,String password,String worktype,String servicetype,String areas,String province,String city,String district,String range,String worktyperemark,String address,String special,String idcard,String emermobile,String creditcart,String creditname,String creditno,String serviceother){
		
		// A new client is built for each submission; the parameter keys below are what the server
		// reads, and the service remark goes under servicetyperemark.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.masterregister;
		RequestParams params = new RequestParams();
		
		// Marks every registration sent from this screen as coming from Android.
		params.put("comefrom", "ANDROID");
    	params.put("mobile", mobile);
    	params.put("mastername", mastername);
    	params.put("password", password);
    	params.put("worktype", worktype);
    	params.put("servicetype", servicetype);
    	params.put("area", areas);
    	params.put("province", province);
    	params.put("city", city);
    	params.put("district", district);
    	params.put("range", range);
    	params.put("worktyperemark", worktyperemark);
    	params.put("address", address);
    	params.put("special", special);
    	params.put("idcard", idcard);
    	params.put("emermobile", emermobile);
    	params.put("creditcart", creditcart);
    	params.put("creditname", creditname);
    	params.put("creditno", creditno);
    	params.put("servicetyperemark", serviceother);
    	client.post(url, params, new AsyncHttpResponseHandler() {
    		@Override
    		public void onStart() {
    			super.onStart();
    			// Shown when the request starts and dismissed in both onSuccess and onFailure.
    			progressdialog = new ProgressDialog(MasterRegisterAct.this, "正在加载...",getResources().getColor(R.color.BackgroundColor));
    	        progressdialog.show();
    		}
    		@Override
    		public void onSuccess(int code, Header[] headers, byte[] data) {
    			progressdialog.dismiss();
    			// Only HTTP 200 is parsed; any other success code closes the progress dialog
    			// without showing a message.
    			if (code==200) {
    				String json = new String(data);
    				try {
    					
    					// org.json's getString throws when status or message is missing, and the
    					// catch below turns that into the server error toast.
    					JSONObject jsonObject = new JSONObject(json);
    					String status = jsonObject.getString("status");
    					String message = jsonObject.getString("message");
    					
    					if (status.equals("true")) {
    						
    						dialog = new Dialog(MasterRegisterAct.this, "提示", message);
    						dialog.addAcceptButton("确定");
    						// Setting the result and finishing wait for the accept button, so the
    						// server message stays on screen until the user dismisses it.
    						dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									Intent in = new Intent();
			            			   MasterRegisterAct.this.setResult(RESULT_OK, in);
			            			   MasterRegisterAct.this.finish();
								}
							});
    						dialog.show();
    						
						}else if(status.equals("false")){
							dialog = new Dialog(MasterRegisterAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
    					
					} catch (Exception e) {
						e.printStackTrace(); 
						Toast.makeText(context, "服务器异常",Toast.LENGTH_SHORT).show();
					}
    			}
    		}
    		@Override
    		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    			progressdialog.dismiss();
    			Toast.makeText(context, "服务器异常",Toast.LENGTH_SHORT).show();                      //显示服务异常
    		}
    	});
	}
	
	/**
	 * 返回事件
	 */
	private class clickLeft implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();                        //返回上一层
		}
		
	}
	
	//跳转
	private class clickOption implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// claz stays null only in the default branch, which the three views given this
			// listener never reach.
			Class<?> claz = null;
			switch (v.getId()) {
			case R.id.master_worktype:
				claz = WorkerTypeAct.class;
				break;
				
			case R.id.master_service:
				claz = ServicetypeAct.class;
				break;
				
			case R.id.master_area:
				claz = AreasAct.class;
				break;
			default:
				break;
			}
			Intent in = new Intent(MasterRegisterAct.this,claz);
			switch (v.getId()) {
			case R.id.master_worktype:
				// The work-type and service pickers both receive the extra y = 1; the area picker
				// receives none.
				in.putExtra("y", 1);
				// Request codes 0, 1 and 2 must match the branches in onActivityResult.
				startActivityForResult(in,0);
				break;
				
			case R.id.master_service:
				in.putExtra("y", 1);
				startActivityForResult(in,1);
				break;
				
			case R.id.master_area:
				
				startActivityForResult(in,2);
				break;
				
			default:
				break;
			}
			
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		// Results other than RESULT_OK, such as the user backing out of a picker, leave the
		// earlier choice in place.
		if (requestCode==0&&resultCode==RESULT_OK) {
			workercode = in.getStringExtra("code");
			worktype.setText(in.getStringExtra("name"));
		}else if (requestCode==1&&resultCode==RESULT_OK) {
			servicecode = in.getStringExtra("code");
			service.setText(in.getStringExtra("name"));
		}else if (requestCode==2&&resultCode==RESULT_OK) {
			provincecode = in.getStringExtra("provincecode");
			citycode = in.getStringExtra("citycode");
			districtcode = in.getStringExtra("districtcode");
			rangecode = in.getStringExtra("rangecode");
			
			String province = in.getStringExtra("province");
			String city = in.getStringExtra("city");
			String district = in.getStringExtra("district");
			String range = in.getStringExtra("range");
			
			// Names are joined with commas, so province P, city C, district D and range R give
			// P,C,D,R, and the same string is later sent as the area parameter.
			area.setText(province+","+city+","+district+","+range);
			areas = province+","+city+","+district+","+range;
		}
	}
}
