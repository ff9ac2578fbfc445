/*
 * Lets the user add or edit a payout account (bank card, WeChat or the "pic_alipay" kind) and also
 * serves as the WeChat SDK callback activity. onCreate registers the app with the WeChat API, and
 * action() fills the form from intent extras in one of two modes: add when no "item" extra
 * arrives, edit when it does. A WeChat login fetches an auth code through onResp, trades it for
 * openid/unionid in getWxopenId, then loads the nickname in getUserInfo. The top-right button
 * validates the form and posts it with addCardInfo (add) or PostCardInfo (edit). Both posts open
 * UserInfo_Act and finish when the server's status is "true".
 */
package com.calmedor.wxapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.UserMessage.UserInfo_Act;
import com.lordenor.Util.ToatUtil;
import com.lordenor.Util.check_card;
import com.lordenor.bean.UserInfo;
import com.lordenor.bean.paytypeVo;
import com.lordenor.cookies.getCookies;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.ui.BaseAct;
import com.lordenor.url.ApiClient_url;
import com.lordenor.url.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class WXEntryActivity extends BaseAct implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, IWXAPIEventHandler {
	/**
	 * Trimmed form values, copied from the inputs only when the top-right button is pressed.
	 */
	private String card_num, Mastername, code, shenfId, phoneNum, Bank;
	private EditText input_cardNum, input_card_Ower, input_shenfenz,
			edit_phoneNum;
	private LinearLayout layout_select_bank, layout_hide;
	private ImageView topbar_left;
	private TextView topbar_centre, topbar_right, tv_bank, card_type,
			card_typeName;
	/**
	 * Display names of the bank list, kept index-parallel to pte so a choice at position i maps to
	 * pte.get(i).
	 */
	private String[] ptes = null;
	/**
	 * Starts at -1 so the single-choice dialog opens with nothing preselected, then remembers the
	 * last pick for the next opening.
	 */
	private pteOnClick pteck = new pteOnClick(-1);// 创建开卡行点击事件对象
	private ArrayList<paytypeVo> pte = new ArrayList<paytypeVo>();
	/**
	 * Code of the chosen account kind: "pic_wxpay", "pic_alipay" or a bank value from pte. It
	 * decides which validation runs and which request fields get filled.
	 */
	private String banksvalue = "", timevalue;
	private RadioGroup radiogroup_payTime, radiogroup_payType;
	private ProgressDialog progressdialog;
	private Context mContext;
	Dialog dialog;
	/**
	 * Static, so ids fetched by getWxopenId outlive this instance and are read by later instances
	 * and by the posts.
	 */
	public static String  openid = "", access_token, unionid = "";
	public final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private IWXAPI api;
	UMWXHandler wxHandler;
	private Button btn_weix;
	private UserInfo mUserInfo;
	/**
	 * Stays "0" unless the intent carries an "id" extra, and is sent as the record id in
	 * addCardInfo.
	 */
	private String id = "0";
	/**
	 * Set only by the WeChat button, so onResp can tell a bind started here from a response that
	 * merely launched this activity.
	 */
	private Boolean flagClick = false;
	RegularVerification rv;
	/**
	 * Defaults sent by PostCardInfo until onCheckedChanged replaces them; "1" and "byMonth" match
	 * the paymode and paytime values the radio buttons produce.
	 */
	String payType = "1";
	String payTime = "byMonth";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbind_card);
		wxHandler = new UMWXHandler(this, Constants.wxAppId,Constants.appSecret);
		mContext = this;
		findView();
		// The WeChat API must be created and registered before handleIntent, because the incoming
		// intent may be the SDK's response delivered to this entry activity.
		api = WXAPIFactory.createWXAPI(this, Constants.wxAppId, true);
		api.registerApp(Constants.wxAppId);
		wxHandler.addToSocialSDK();
		api.handleIntent(getIntent(), this);
		action();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent() calls in step with the response
		// being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void action() {
		Intent intent = getIntent();
		// The bank list arrives as a serializable extra. Without it ptes stays null and the bank
		// chooser has no items.
		pte = (ArrayList<paytypeVo>) intent.getSerializableExtra("type");
		if (pte != null && pte.size() > 0) {// 开卡行列表数组
			ptes = new String[pte.size()];
			for (int i = 0; i < pte.size(); i++) {
				ptes[i] = pte.get(i).getText();
			}
		}
		mUserInfo = (UserInfo) intent.getSerializableExtra("item");
		String name = intent.getStringExtra("name");
		// A "name" extra prefills bank, account and owner from extras, relabels the fields for the
		// two wallet codes and collapses layout_hide.
		if (name != null) {
			banksvalue = intent.getStringExtra("code");
			tv_bank.setText(name);
			input_cardNum.setText(intent.getStringExtra("card"));
			input_card_Ower.setText(intent.getStringExtra("realname"));
			id = intent.getStringExtra("id");
			if (banksvalue.equals("pic_wxpay")) {
				card_typeName.setText("微信账号名");
				card_type.setText("微信账号");
			} else if (banksvalue.equals("pic_alipay")) {
				card_typeName.setText("支付宝账号名");
				card_type.setText("支付宝账号");
			}
			layout_hide.setVisibility(View.GONE);
		}
		topbar_centre.setText("我的支付信息");
		// The listeners are attached before showView() so that its check() calls fire
		// onCheckedChanged and copy the stored paymode/paytime into payType/payTime.
		radiogroup_payTime.setOnCheckedChangeListener(this);
		radiogroup_payType.setOnCheckedChangeListener(this);
		if (mUserInfo != null) {
			banksvalue = mUserInfo.bankcode;
			if (banksvalue.equals("pic_wxpay")) {
				btn_weix.setVisibility(View.VISIBLE);
				card_typeName.setText("微信账号名");
				card_type.setText("微信账号");
			} else if (banksvalue.equals("pic_alipay")) {
				card_typeName.setText("支付宝账号名");
				card_type.setText("支付宝账号");
			}
			topbar_right.setText("提交");
			// Overwrites the shared static openid with the one saved on the record, so an edit
			// posts it unless a new WeChat login replaces it.
			openid = mUserInfo.openid;
			showView();
			// The button label follows the openid held in UserInfo_Act's static user record, not
			// the local mUserInfo.
			if(!UserInfo_Act.mUserInfo.openid.equals("")){
				btn_weix.setText("微信账号已绑定");
			}
		} else {
			topbar_centre.setText("添加支付账号");
			topbar_right.setText("添加");
			layout_hide.setVisibility(View.GONE);
		}
		layout_select_bank.setOnClickListener(this);
		topbar_right.setOnClickListener(this);
		topbar_left.setOnClickListener(this);
		btn_weix.setOnClickListener(this);
	}

	/**
	 * Copies the saved record into the form in edit mode. paymode "1" selects the balance button
	 * and any other value selects cash; paytime "byOreder" → btn1, "byWeek" → btn2, anything else
	 * → btn3.
	 */
	private void showView() {
		input_cardNum.setText(mUserInfo.cashaccount);
		input_card_Ower.setText(mUserInfo.realname);
		input_shenfenz.setText(mUserInfo.idcard);
		edit_phoneNum.setText(mUserInfo.mobile);
		tv_bank.setText(mUserInfo.bankname);
		timevalue = mUserInfo.paytime;
		if (mUserInfo.paymode.equals("1")) {
			radiogroup_payType.check(R.id.radiobtn_yu);
		} else
			radiogroup_payType.check(R.id.radiobtn_cash);
		if (timevalue.equals("byOreder")) {
			radiogroup_payTime.check(R.id.btn1);
		} else if (timevalue.equals("byWeek")) {
			radiogroup_payTime.check(R.id.btn2);
		} else
			radiogroup_payTime.check(R.id.btn3);
	}

	private void findView() {
		input_cardNum = (EditText) findViewById(R.id.input_cardNum);
		input_card_Ower = (EditText) findViewById(R.id.input_card_Ower);
		input_shenfenz = (EditText) findViewById(R.id.input_shenfenz);
		edit_phoneNum = (EditText) findViewById(R.id.edit_phoneNum);
		layout_select_bank = (LinearLayout) findViewById(R.id.layout_select_bank);
		layout_hide = (LinearLayout) findViewById(R.id.layout_hide);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		// Puts the cursor at the end of whatever text the layout already holds. Text set later by
		// action() is not covered by these calls.
		input_cardNum.setSelection(input_cardNum.getText().length());
		input_card_Ower.setSelection(input_card_Ower.getText().length());
		input_shenfenz.setSelection(input_shenfenz.getText().length());
		edit_phoneNum.setSelection(edit_phoneNum.getText().length());
		topbar_centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_left = (ImageView) findViewById(R.id.topbar_left);
		topbar_right = (TextView) findViewById(R.id.topbar_right);
		radiogroup_payTime = (RadioGroup) findViewById(R.id.radiogroup_payTime);
		radiogroup_payType = (RadioGroup) findViewById(R.id.radiogroup_payType);
		btn_weix = (Button) findViewById(R.id.btn_weix);
		card_type = (TextView) findViewById(R.id.card_type);
		card_typeName = (TextView) findViewById(R.id.card_typeName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_select_bank:// 点击选择开卡行
			AlertDialog adr = new AlertDialog.Builder(this)
					.setTitle("选择开卡行")
					.setSingleChoiceItems(ptes, pteck.getIndex(), pteck)
					.create();
			adr.show();
			break;
		case R.id.btn_weix:
			// Marks the account as WeChat before the login starts, so validation and request
			// fields take the WeChat path whatever the list shows.
			banksvalue = "pic_wxpay";
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			// Opens WeChat for user-info authorization. The result comes back asynchronously
			// through onResp.
			api.sendReq(req);
			flagClick = true;
			break;
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			// No "item" extra means add mode, checked by addCardInfo. Otherwise the fuller edit
			// check feeds PostCardInfo.
			if(mUserInfo == null){
				card_num = input_cardNum.getText().toString().trim();
				Mastername = input_card_Ower.getText().toString().trim();
				// Only bank accounts get the digit checks. For example, "6222" has length 4 < 15
				// and is rejected before checkBankCard runs.
				if (!banksvalue.equals("pic_wxpay") && !banksvalue.equals("pic_alipay")) {
					if (card_num.length() < 15) {
						Toast.makeText(mContext, "输入的卡号位数不对", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!check_card.checkBankCard(card_num)) {
						Toast.makeText(mContext, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// An empty owner only shows a dialog and sends nothing. Because the branches are
				// an else-if chain, no request is made.
				if(Mastername.isEmpty()){
					dialog = new Dialog(mContext, "提示", "账号不能为空");
					dialog.addAcceptButton("确定");
					dialog.show();
					
				} else if (banksvalue.equals("pic_wxpay")) {
					dialog = new Dialog(mContext, "提示", "当前所填微信号为" + card_num);
					dialog.addAcceptButton("请确认", new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
							addCardInfo(card_num, Mastername);
						}
					});
					dialog.show();
				} else {
					addCardInfo(card_num,Mastername);
				} 
			} else {
				Mastername = input_card_Ower.getText().toString().trim();
				card_num = input_cardNum.getText().toString().trim();
				shenfId = input_shenfenz.getText().toString().trim();
				phoneNum = edit_phoneNum.getText().toString().trim();
				Bank = tv_bank.getText().toString().trim();
				// Edit mode checks each field in order and stops at the first failure: account
				// format, then owner name, then ID-card length.
				if (!banksvalue.equals("pic_wxpay") && !banksvalue.equals("pic_alipay")) {
					if (card_num.length() < 15) {
						ToatUtil.Toast_short("输入的卡号位数不对", mContext);
						return;
					}
					if (!check_card.checkBankCard(card_num)) {
						ToatUtil.Toast_short("请输入正确的银行卡号", mContext);
						return;
					}
				} else {
					rv = new RegularVerification();
					boolean mobile = rv.IsPhone(phoneNum);
					if(card_num.length() == 0){
						ToatUtil.Toast_L("卡号不能为空", mContext);
						return;
					}
					// For wallet accounts, a value that passes the bank-card check is rejected,
					// which keeps a card number out of a wallet entry.
					if (check_card.checkBankCard(card_num)) {
						ToatUtil.Toast_short("请输入正确的支付帐号", mContext);
						return;
					}
					 if (!mobile) {// 判断手机号输入不正确
						ToatUtil.Toast_short("请输入手机号", mContext);
						return;
					}
				}
				 if (Mastername.isEmpty()) {
					dialog = new Dialog(mContext, "提示", "账号名不能为空");
					dialog.addAcceptButton("确定");
					dialog.show();
					return;
				}
				// ID numbers shorter than 18 characters are refused and the field is cleared.
				// Longer values pass this check.
				if (shenfId.isEmpty() || shenfId.length() < 18) {// 判断身份证号为空或位数不对
					dialog = new Dialog(mContext, "提示", "身份证为空或位数不对");
					dialog.addAcceptButton("确定");
					dialog.show();
					input_shenfenz.setText("");
					return;
				}
		
				PostCardInfo(Mastername, card_num, shenfId, phoneNum, Bank, openid);
				Log.v("======", Mastername + "==" + card_num + "==" + shenfId	+ "==" + phoneNum + "=Bank=" + Bank + "==" + openid);
			}
			break;
		}

	}

	// 添加支付账号
	private void addCardInfo(String accountNum, String mastername) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		client.setTimeout(20000);
		client.setConnectTimeout(25000);// 设置连接超时
		RequestParams params = new RequestParams();
		params.put("code", "setmymessage2");
		params.put("id", id);
		params.put("bankname", banksvalue);
		params.put("realname", mastername);
		if (banksvalue.equals("pic_wxpay")) {
			params.put("openid", unionid);
			params.put("cashaccount", "");
		} else {
			params.put("cashaccount", accountNum);
			params.put("openid", "");
		}
		getCookies cookies = new getCookies();
		client.setCookieStore(cookies.getCookie(mContext));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is created in onStart and dismissed in both onSuccess and
				// onFailure.
				progressdialog = new ProgressDialog(mContext, "正在加载...", mContext.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				String result = new String(responseBody);
				Log.v("=======onSuccess  ", result);
				JSONObject object = JSONObject.parseObject(result);
				String status = object.getString("status");
				String message = object.getString("message");
				// The status is compared as the string "true". On success the app returns to
				// UserInfo_Act, and the server message is toasted whatever the status.
				if (status.equals("true")) {
					Intent intent = new Intent(mContext, UserInfo_Act.class);
					startActivity(intent);
					finish();
				}
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				progressdialog.dismiss();
				Toast.makeText(mContext, "访问服务失败", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Edit-mode request ("setmymessage") carrying payTime/payType from the radio groups. The
	 * openid parameter shadows the static field and receives the value passed in by onClick.
	 */
	private void PostCardInfo(String mastername, String card_num,String shenfId, String phoneNum, String Bank, String openid) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "setmymessage");
		params.put("paytime", payTime);
		params.put("paymode", payType);
		params.put("mobile", phoneNum);
		params.put("idcard", shenfId);
		params.put("bankname", banksvalue);
		if (banksvalue.equals("pic_wxpay")) {
			dialog = new Dialog(mContext, "提示", "当前所填微信号为" + card_num);
			dialog.addAcceptButton("请确认");
			dialog.show();
			// A non-null nickname means getUserInfo finished in this instance, so the unionid and
			// nickname from that login replace the passed openid and the typed owner name.
			params.put("openid", nickname != null ? unionid : openid);
			params.put("cashaccount", card_num);
			params.put("realname", nickname != null ? nickname : mastername);
		} else {
			params.put("openid", "");
			params.put("cashaccount", card_num);
			params.put("realname", mastername);
		}
		getCookies cookies = new getCookies();
		client.setCookieStore(cookies.getCookie(mContext));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(mContext, "正在加载...", mContext.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				String data = new String(responseBody);
				JSONObject object = JSONObject.parseObject(data);
				// Message, status and navigation are read inside the try; an exception there is
				// swallowed and the screen stays as it is.
				try {
					Log.v("PostCardInfo", object.toString());
					String msg = object.getString("message");
					Toast.makeText(mContext, msg, 2).show();
					if (object.getString("status").equals("true")) {
						Intent intent = new Intent(mContext, UserInfo_Act.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
				progressdialog.dismiss();
				Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int id = group.getCheckedRadioButtonId();
		switch (id) {
		case R.id.btn1:// 按单
			payTime = "byOreder";
			break;
		case R.id.btn2:// 每周
			payTime = "byWeek";
			break;
		case R.id.btn3:// 每月
			payTime = "byMonth";
			break;
		case R.id.radiobtn_yu:// 余额支付
			payType = "1";
			break;
		case R.id.radiobtn_cash:// 现金支付
			payType = "0";
			break;
		}
	}

	class pteOnClick implements DialogInterface.OnClickListener {
		private int index;

		public pteOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * The dialog parameter shadows the activity's dialog field, so dismiss() closes the bank
		 * chooser.
		 */
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			tv_bank.setText(ptes[index]);
			banksvalue = pte.get(index).getValue();
			// Switching to WeChat clears the account field and shows the login button. Other kinds
			// hide the button and relabel the fields.
			if (banksvalue.equals("pic_wxpay")) {
				btn_weix.setClickable(true);
				btn_weix.setVisibility(View.VISIBLE);
				card_typeName.setText("微信账号名");
				card_type.setText("微信账号");
				input_cardNum.setText("");
			} else if (banksvalue.equals("pic_alipay")) {
				btn_weix.setVisibility(View.GONE);
				card_typeName.setText("支付宝账号名");
				card_type.setText("支付宝账号");
			} else {
				btn_weix.setVisibility(View.GONE);
				card_typeName.setText("银行卡账号名");
				card_type.setText("银行卡账号");
			}
			dialog.dismiss();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v("=========openId",resp.openId + "==" + resp.toString());
		// 1: 授权登录返回
		if(resp.getType() == 1){
			code = ((SendAuth.Resp) resp).code;
		}
		// Only ERR_OK is acted on. Cancelled or failed responses fall through with no message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			int result = R.string.errcode_success;
			// When the login was started here, the code is exchanged for ids. Otherwise the
			// activity only reports success and closes.
			if(flagClick){
				getWxopenId(code);
			} else {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}

	/**
	 * Sends the auth code to WeChat's OAuth token endpoint and stores openid, access_token and
	 * unionid in the static fields. It then chains getUserInfo with them. On failure the statics
	 * keep their earlier values.
	 */
	private void getWxopenId(String code) {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appid", Constants.wxAppId);
		params.put("secret", Constants.appSecret);
		params.put("code", code);
		params.put("grant_type", "authorization_code");

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String result = new String(responseBody);
					JSONObject object = JSONObject.parseObject(result);
					WXEntryActivity.openid = object.getString("openid");
					WXEntryActivity.access_token = object.getString("access_token");
					WXEntryActivity.unionid = object.getString("unionid");
					getUserInfo(WXEntryActivity.openid, WXEntryActivity.access_token);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {

			}
		});
	}

	/**
	 * Profile values from the last successful getUserInfo. nickname stays null until then, which
	 * PostCardInfo relies on.
	 */
	String nickname, sex, province, city, headimgurl;

	protected void getUserInfo(String openid, String access_token) {
		String url = "https://api.weixin.qq.com/sns/userinfo";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		params.put("openid", openid);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String result = new String(responseBody);
					JSONObject object = JSONObject.parseObject(result);
					nickname = object.getString("nickname");
					sex = object.getString("sex");
					province = object.getString("province");
					city = object.getString("city");
					headimgurl = object.getString("headimgurl");
					// The confirmation appears only for a non-empty nickname. Accept writes the
					// nickname into the owner field, and the other button clears the account
					// field.
					if(nickname != null && !nickname.equals("")){
						dialog = new Dialog(mContext, "请确认微信信息是否一致(微信号)", "微信昵称：" +nickname);
						dialog.addAcceptButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								input_card_Ower.setText("微信昵称：" +nickname);
								dialog.dismiss();
							}
						});
						dialog.addCancelButton("修改", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								input_cardNum.setText("");
							}
						});
						dialog.show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps an open dialog from outliving the activity's window. Clearing the
		// field drops the reference.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		Log.v("WXEntryActivity", "onDestroy");
	}
}
