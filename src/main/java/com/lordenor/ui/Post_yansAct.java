/*
 * Shows an acceptance form made of yes/no radio groups, remarks, a star rating and a signature.
 * The form is either prefilled read-only from a passed Apprise2 record, or filled in by the user
 * and posted to the server. onCreate reads the order number, record and mode flag from the intent,
 * optionally calls showView, then lets setCheck attach listeners. After that, each radio choice
 * stores a 0/1 value in its int field through onCheckedChanged, and the signature returns from
 * Canvns_Activity through onActivityResult. PostDesign reads the text boxes, applies the "no"
 * overrides, checks the signature and the group6 answer, and posts everything as form parameters
 * with stored cookies.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.Apprise2;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class Post_yansAct extends BaseAct implements
		android.view.View.OnClickListener,
		android.widget.RadioGroup.OnCheckedChangeListener {
	/**
	 * 各验收选项的取值：0 否，1 是
	 */
	private int chaixiang, bujiansunhuai, posunchaixiang, bianGen,
			yanshiok, guhuasj, jianyyanbz, lingjianyj,buhegexiang;
	/**
	 * Order number from the "No" extra. It is sent as sendinstallno on submit and passed on to the
	 * signature screen.
	 */
	private String sendinstallno;
	@Bind(R.id.group0) RadioGroup group0;
	@Bind(R.id.group4) RadioGroup group4_Ts;
	@Bind(R.id.group5)  RadioGroup group5_Ts;
	@Bind(R.id.group6)  RadioGroup group6_Ts;
	@Bind(R.id.group7)  RadioGroup group7_Ts;
	@Bind(R.id.group8)  RadioGroup group8_Ts;

	/**
	 * Bound to R.id.group3. Its buttons rbt_group3 and rbt3_group3 set bianGen and show or hide
	 * edit_content.
	 */
	@Bind(R.id.group3)  RadioGroup group1_az;
	@Bind(R.id.group2)  RadioGroup group2;
	@Bind(R.id.group1)  RadioGroup group1;
	@Bind(R.id.btn_sign)  Button btn_sign;
	@Bind(R.id.topbar_left)  ImageView topbar_left;
	@Bind(R.id.topbar_right)  TextView topbar_right;
	@Bind(R.id.topbar_centre)  TextView topbar_centre;
	private Apprise2 apprise2;
	private ProgressDialog progressDialog;
	@Bind(R.id.ratingbar_1)  RatingBar ratingbar_1;
	@Bind(R.id.rbt3_group3)  RadioButton rbt3_group3;
	@Bind(R.id.rbt8_group8)  RadioButton rbt8_group8;
	@Bind(R.id.rbt1_group0)  RadioButton rbt1_group0;
	private Context context;
	@Bind(R.id.edit_Pjiacontent)  EditText edit_Pjiacontent;
	@Bind(R.id.image_design)  ImageView image_design;
	@Bind(R.id.edt_no)  EditText edt_no;
	@Bind(R.id.edit_x)  EditText edit_x;
	@Bind(R.id.edit_content)  EditText edit_content;
	private String  biangenremark,buhegermk,apprisermk;
	/**
	 * signimg holds the signature value. It is taken from apprise2 at start, replaced by the "url"
	 * extra after signing, and must be non-empty before submitting. qcchanged is "1" for submit
	 * mode and "0" for view mode.
	 */
	private String signimg,qcchanged;
	private int sunhuaiqty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.desigen_act);
		ButterKnife.bind(this);
		topbar_right.setText("提交");
		topbar_centre.setText("验收单");
		sendinstallno = getIntent().getStringExtra("No");
		apprise2 = (Apprise2) getIntent().getSerializableExtra("apprise2");
		qcchanged= getIntent().getStringExtra("qcchanged");
		context = this;
		// A record with a non-empty signimg counts as already signed and is shown through
		// showView. A record with an empty signimg leaves the form editable, but its signimg still
		// feeds the submit check.
		if (apprise2 != null) {
			Log.v("=======apprise2", apprise2.toString());
			if (!apprise2.signimg.equals("")) {
				showView();
			}
		}
		if(qcchanged.equals("0")){//等于0  带入查看


			topbar_centre.setText("查看验收单");
		}
		if (apprise2 != null) {
			signimg=apprise2.signimg;
		}
		
		// Listeners are attached only after showView has checked the radio buttons, so those
		// prefilled checks never reach onCheckedChanged. That is why showView sets the 0/1 fields
		// and flags itself.
		setCheck();
		// This runs after showView, so it decides the final visibility. A signed record with
		// qcchanged "1" gets its submit label back, while a missing record hides it.
		if(apprise2!=null && qcchanged.equals("1")){
			topbar_right.setVisibility(View.VISIBLE);//等于 1 就是提交状态
		}else{
			topbar_right.setVisibility(View.INVISIBLE);//等于0 就是查看状态
		}
	}

	/**
	 * boolean_clik records that the inspection-report question (group6) has an answer, set from
	 * showView or onCheckedChanged. PostDesign refuses to submit while it is false. boolean_clik2
	 * is set the same way for group8.
	 */
	private  boolean   boolean_clik=false,boolean_clik2=false;
	// dispaly data
	private void showView() {

			topbar_centre.setText("查看验收单");
			topbar_right.setVisibility(View.INVISIBLE);
		// Each answer arrives as the string "true" or "false". For most groups, any other value
		// makes no check call and leaves the field at its current value, 0 by default. yanshiok
		// and guhuasj below instead treat anything but "true" as 0.
		if (apprise2.chaixiang.equals("true")) {
			group1.check(R.id.rbt_group1);
			chaixiang = 1;
		} else if (apprise2.chaixiang.equals("false")) {
			group1.check(R.id.rbt1_group1);
			chaixiang = 0;
		}

		if (apprise2.posunchaixiang.equals("true")) {
			group2.check(R.id.rbt_group2);
			posunchaixiang = 1;
		} else if (apprise2.posunchaixiang.equals("false")) {
			group2.check(R.id.rbt1_group2);
			posunchaixiang = 0;
		}
		
		
		if (apprise2.bujiansunhuai.equals("true")) {
			group0.check(R.id.rbt_group0);
			bujiansunhuai = 1;
		} else if (apprise2.bujiansunhuai.equals("false")) {
			group0.check(R.id.rbt1_group0);
			bujiansunhuai = 0;
		}

		
		if (apprise2.biangen.equals("true")) {
			group1_az.check(R.id.rbt_group3);
			bianGen = 1;
		} else if (apprise2.biangen.equals("false")) {
			group1_az.check(R.id.rbt3_group3);
			bianGen = 0;
		}

		if (apprise2.yanshiok.equals("true")) {
			group4_Ts.check(R.id.rbt_group4);
			yanshiok = 1;
		} else  {
			group4_Ts.check(R.id.rbt4_group4);
			yanshiok = 0;
		}

		
		if (apprise2.guhuasj.equals("true")) {
			group5_Ts.check(R.id.rbt_group5);
			guhuasj = 1;
		} else  {
			group5_Ts.check(R.id.rbt5_group5);
			guhuasj = 0;
		}
		
		if (apprise2.jianyanbz.equals("true")) {
			group6_Ts.check(R.id.rbt_group6);
			boolean_clik=true;
			jianyyanbz = 1;
		} else if(apprise2.jianyanbz.equals("false")){
			group6_Ts.check(R.id.rbt6_group6);
			boolean_clik=true;
			jianyyanbz = 0;
		}
		
		if (apprise2.lingjianyj.equals("true")) {
			group7_Ts.check(R.id.rbt_group7);
			lingjianyj = 1;
		} else if(apprise2.lingjianyj.equals("false")) {
			group7_Ts.check(R.id.rbt7_group7);
			lingjianyj = 0;
		}
		
		if (apprise2.buhegexiang.equals("true")) {
			group8_Ts.check(R.id.rbt_group8);
			boolean_clik2=true;
			buhegexiang = 1;
		} else  if(apprise2.buhegexiang.equals("false")){
			group8_Ts.check(R.id.rbt8_group8);
			boolean_clik2=true;
			buhegexiang = 0;
		}
		edit_Pjiacontent.setText(apprise2.apprisermk);
		ratingbar_1.setRating(apprise2.apprise);
		edit_x.setText(apprise2.buhegermk);
		edit_content.setText(apprise2.biangenremark);
		edt_no.setText(apprise2.sunhuaiqty);
		image_design.setVisibility(View.VISIBLE);
		// The signature image is loaded by appending the stored signimg to baseURL.
		ImageLoader.getInstance().displayImage( ApiClient_url.baseURL+apprise2.signimg, image_design);
	}

	/**
	 * This activity is the single handler for all clicks and group changes. onClick and
	 * onCheckedChanged tell the sources apart by view id.
	 */
	private void setCheck() {

		topbar_right.setOnClickListener(this);
		btn_sign.setOnClickListener(this);
		group1.setOnCheckedChangeListener(this);
		group0.setOnCheckedChangeListener(this);
		group2.setOnCheckedChangeListener(this);
		group1_az.setOnCheckedChangeListener(this);
		group4_Ts.setOnCheckedChangeListener(this);
		group5_Ts.setOnCheckedChangeListener(this);
		group6_Ts.setOnCheckedChangeListener(this);
		group7_Ts.setOnCheckedChangeListener(this);
		group8_Ts.setOnCheckedChangeListener(this);
		topbar_left.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_sign:
			// Opens the signature screen with request code 100. Its result comes back in
			// onActivityResult.
			Intent intent = new Intent(getBaseContext(), Canvns_Activity.class);
			intent.putExtra("No", sendinstallno);
			startActivityForResult(intent, 100);
			break;
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right://提交
			PostDesign();
            break;
		default:
			break;
		}
	}

	private void PostDesign() {
		// apprise 评价分数 apprisermk 评价内容 biangen 是否变更
		// biangenremark 变更内容
		// buhegexiang 不合格箱
		// buhegermk不合格备注
		 biangenremark =edit_content.getText().toString() ;
		 buhegermk = edit_x.getText().toString();
		 String qtyText = edt_no.getText().toString().trim();
		 // A blank quantity becomes 0; otherwise the trimmed text is parsed. For example, "12"
		 // gives 12, while non-numeric text throws NumberFormatException.
		 sunhuaiqty = qtyText.equals("") ? 0 : Integer.valueOf(qtyText);
		 apprisermk = edit_Pjiacontent.getText().toString();
		 
		// A "no" answer overrides typed text. With no bad boxes, the bad-box remark is sent empty;
		// with no change, the change remark is emptied. With no damaged parts, the count is forced
		// to 0: rbt1_group0 checked with "3" typed sends 0.
		if(rbt8_group8.isChecked()){
			buhegermk="";
		}
		
		if(rbt3_group3.isChecked()){
			biangenremark="";
		}
		
		if(rbt1_group0.isChecked()){//无部件损坏  损坏数量就是零
			sunhuaiqty=0;
		}
		
		// The signature is checked first, then the group6 answer. The request is built only when
		// signimg is non-empty and boolean_clik is true; otherwise a toast asks the user to sign
		// or to choose the options.
		if(signimg.equals("")){
			ToatUtil.Toast_L("请先签名", context);
		}else if(!boolean_clik){
			ToatUtil.Toast_L("请认真选择选项", context);
		}
		else{
			// The rating is truncated to an int, so 3.5 stars is sent as 3.
			int apprise =(int) ratingbar_1.getRating();
			AsyncHttpClient client = new AsyncHttpClient();
			String url = ApiClient_url.baseURL + ApiClient_url.baseLink
					+ ApiClient_url.post;
			RequestParams params = new RequestParams();
			// The fixed code value names the server operation. Each 0/1 answer below is sent as an
			// int from the fields set by onCheckedChanged or showView.
			params.put("code", "postreceivingt8t");
			params.put("sendinstallno", sendinstallno);//订单号
			
			params.put("chaixiang", chaixiang);//0：否 1 是
			params.put("posunchaixiang", posunchaixiang);//是否破损箱  0： 否1 有
			params.put("bujiansunhuai", bujiansunhuai);//是否有部件损坏  0 否 1 是
			params.put("sunhuaiqty", sunhuaiqty);//损坏数量
			
			params.put("apprise", apprise);//评价验收  分数级别
			params.put("apprisermk", apprisermk);//评价验收  备注 评价内容
			
			params.put("biangen", bianGen);//是否确认变更 0  不是  1 是
			params.put("yanshiok", yanshiok);//验收是否合格
			params.put("guhuasj",guhuasj);//封条固化时间
			
			params.put("jianyanbz", jianyyanbz);//检验报告是否递交
			
			params.put("lingjianyj", lingjianyj);//零件合格率
			params.put("buhegexiang", buhegexiang);//接收不合格箱
			
			params.put("biangenremark", biangenremark);//变更内容
			params.put("buhegermk", buhegermk);//不合格备注
			
			params.put("signimg", signimg);//签名
			Log.v("=======url", url + params.toString());
			getCookies cookies = new getCookies();
			// The cookie store from getCookies is attached, so the post carries the stored session
			// cookies.
			client.setCookieStore(cookies.getCookie(context));

			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					// A new dialog is created for each request here, and it is dismissed in both
					// onSuccess and onFailure.
					progressDialog = new ProgressDialog(context, "提交中",getResources().getColor(R.color.BackgroundColor));
					progressDialog.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					progressDialog.dismiss();
					try {
						// Waits half a second after closing the dialog before reading the
						// response.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					String result = new String(responseBody);
					JSONObject json = JSONObject.parseObject(result);
					Log.v("========签名", result.toString());
					// The reply is parsed as a JSON object, and only a "status" string equal to
					// "true" reports RESULT_OK to the caller and closes the screen. The server's
					// "message" is shown as a toast in both outcomes.
					if (json.getString("status").equals("true")) {
						setResult(RESULT_OK);
						finish();

					}
					ToatUtil.Toast_L(json.getString("message"), context);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					progressDialog.dismiss();
					ToatUtil.Toast_L("访问服务失败", context);
				}
			});
		}

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is accepted, whatever the request code. The "url" extra becomes the
		// signature value sent on submit, while "imagurl" is a local file path decoded into the
		// preview.
		if (resultCode == RESULT_OK) {
			String urlstring = data.getStringExtra("url");
			signimg = urlstring;
			String filename = data.getStringExtra("imagurl");
			Bitmap bm = BitmapFactory.decodeFile(filename);
			image_design.setImageBitmap(bm);
			image_design.setVisibility(View.VISIBLE);
			btn_sign.setText("已签名");
		}
	}

	/**
	 * Only checkedId is switched on, and case labels must be distinct, so each id maps to one
	 * answer without needing the group. A cleared group (checkedId -1) matches no case and changes
	 * nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 各验收选项：0 否 1 是
		switch (checkedId) {
		case R.id.rbt_group1://是差箱
			chaixiang = 1;
			break;
		case R.id.rbt1_group1://不是差箱
			chaixiang = 0;
			break;
		case R.id.rbt_group2://是破损箱
			posunchaixiang = 1;
			break;
		case R.id.rbt1_group2://不是破损箱
			posunchaixiang = 0;
			break;
		case R.id.rbt_group0://有部件损坏
			bujiansunhuai = 1;
			break;
		case R.id.rbt1_group0://无部件损坏
			bujiansunhuai = 0;
			// Choosing no damage also writes "0" into the quantity box, which PostDesign forces to
			// 0 in any case.
			edt_no.setText("0");//无损坏   那么 损坏数量 就为0
			break;
		case R.id.rbt_group3://确认变更
			bianGen =1;
			// INVISIBLE hides the change remark but keeps its layout space. Typed text stays in
			// the box and is emptied only at submit when rbt3_group3 is checked.
			edit_content.setVisibility(View.VISIBLE);
			break;
		case R.id.rbt3_group3://没有变更
			edit_content.setVisibility(View.INVISIBLE);
			bianGen = 0;
			break;
		
		case R.id.rbt_group4://验收是合格的
			yanshiok = 1;
			break;
		case R.id.rbt4_group4://验收不合格
			yanshiok = 0;
			break;
		
		case R.id.rbt_group5://封状固化时间 合格
			guhuasj = 1;
			break;
		case R.id.rbt5_group5://封条固化时间不合格
			guhuasj = 0;
			break;	
		
		case R.id.rbt_group6://检验证书递交合格
			boolean_clik=true;
			jianyyanbz = 1;
			break;
		case R.id.rbt6_group6://检验证书递交不合格
			boolean_clik=true;
			jianyyanbz = 0;
			break;
		
		case R.id.rbt_group7://零件合格率 合格
			lingjianyj = 1;
			break;
		case R.id.rbt7_group7://零件合格率 不合格
			lingjianyj = 0;
			break;
			
		case R.id.rbt_group8:// 有不合格箱
			boolean_clik2=true;
			buhegexiang = 1;
			// Shows the bad-box remark only for a "yes" answer. The "no" branch hides it, and
			// PostDesign then sends it empty.
			edit_x.setVisibility(View.VISIBLE);
			break;
		case R.id.rbt8_group8://无不合格箱
			boolean_clik2=true;
			edit_x.setVisibility(View.INVISIBLE);
			buhegexiang = 0;
			break;
		
		}
	}
}
