/*
 * Shows the signed-in user's profile, balances and linked bank cards, loaded as JSON from a GET
 * request that carries the session cookies. onCreate binds the views and starts the request. The
 * success callback parses the reply into the static profile, the pay-type list and the card list,
 * fills the card list view, then calls action() to write the profile fields. The card rows and the
 * add-card and card-info rows open WXEntryActivity, the withdraw row opens Get_MyCash_Act, and any
 * of these returning RESULT_OK triggers a fresh fetch.
 */
package com.lordenor.UserMessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.calmedor.wxapi.WXEntryActivity;
import com.lordenor.bean.Card;
import com.lordenor.bean.UserInfo;
import com.lordenor.bean.paytypeVo;
import com.lordenor.cookies.getCookies;
import com.lordenor.ui.BaseAct;
import com.lordenor.ui.Get_MyCash_Act;
import com.lordenor.url.ApiClient_url;
import com.lordenor.wight.NoScroll_ListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class UserInfo_Act extends BaseAct implements View.OnClickListener {
	/**
	 * Static, so the last fetched profile outlives this activity instance and can be read from
	 * other classes. It is null until a fetch succeeds, which is why action() and onClick check it
	 * before use.
	 */
	public static UserInfo mUserInfo;
	private TextView Usercode, Company, Address, Money, Mobile,tv_tixian,tv_shouxin,tv_bind,tv_cardInfo,tv_zhiwei;
	private ImageView left;
	private TextView centre;
	private LinearLayout layout_addcard,layout_cardInfo,layout_tixian;
	/**
	 * Pay types from the last reply, passed as a Serializable extra to every WXEntryActivity
	 * launch. It is still empty if the add-card row is tapped before the first fetch returns.
	 */
	private List<paytypeVo> list = new ArrayList<paytypeVo>();
	Intent intent;
	HashMap<String, String> map;
	/**
	 * Row data for the card list adapter, one map per card with the keys bankname and bind. It is
	 * cleared before each rebuild so a refetch does not duplicate rows.
	 */
	List<HashMap<String,String>> list2 = new ArrayList<HashMap<String,String>>();;
	String bankName;
	/**
	 * Cards from the reply's mymsgplus array. Its index matches list2 and the list view positions,
	 * and the item click handler relies on that match.
	 */
	List<Card> caList = new ArrayList<Card>();
	private NoScroll_ListView listView;
	private Context mcContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinformation_activity);
		finId();
		// Set before the request starts because the callbacks use it for the adapter and the
		// failure toast.
		mcContext = this;
		getInfoByHttp(this);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	// Reloads the profile when the activity receives a new intent. The intent itself is not read.
	getInfoByHttp(this);
	}
	
	/**
	 * 获取用户信息
	 */
	private void getInfoByHttp(Context context){
		AsyncHttpClient client = new AsyncHttpClient();
		String path = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+"/mymessage";
		getCookies cookie = new getCookies();
		// The session cookies from getCookies are sent with the request so the server can identify
		// the user.
		client.setCookieStore(cookie.getCookie(context));
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only a 200 reply whose status is "1" is handled. Any other reply is dropped
				// silently, and the views keep their previous contents.
				if(statusCode==200){
					    String data = new String(responseBody);
						JSONObject obj = JSONObject.parseObject(data);
						if(obj.getString("status").equals("1")){
							Log.v("==========onSuccess", obj.toString());
							
							JSONObject data2 = obj.getJSONObject("mymsg");
							  mUserInfo = JSONObject.parseObject(data2.toString(), UserInfo.class);
							  
							  JSONArray jsonArray = obj.getJSONArray("paytype");
							  
 							  list = JSONArray.parseArray(jsonArray.toString(), paytypeVo.class);
							  
							  JSONArray jsonArray2 = obj.getJSONArray("mymsgplus");
							  
							  caList = JSONArray.parseArray(jsonArray2.toString(), Card.class);
							  
							  // For two cards, the loop builds two maps, each holding that card's
							  // bankname and the bound label. The list then shows two rows, with
							  // the values bound to tv_cardInfo and tv_bind in simple_item.
							  int size = caList.size();
							  list2.clear();
							  if(size>0){
								  for(int i=0;i<size;i++){
									  map = new HashMap<String,String>();
									  map.put("bankname", caList.get(i).bankname);
									  map.put("bind", "已绑定");
									  list2.add(map);
								  }
								  listView.setAdapter(new SimpleAdapter(mcContext, list2,
										  R.layout.simple_item, new String[]{"bankname","bind"}, new int[]{R.id.tv_cardInfo,
										  R.id.tv_bind}));
								  // The handler reads caList by position when the row is tapped.
								  // caList and the adapter are replaced together on each fetch, so
								  // the positions stay aligned.
								  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										    intent = new Intent(getBaseContext(), WXEntryActivity.class);
										    intent.putExtra("type", (Serializable)list);
											intent.putExtra("name", caList.get(position).bankname);
											intent.putExtra("id", caList.get(position).id);
											intent.putExtra("card", caList.get(position).cashaccount);
											intent.putExtra("realname", caList.get(position).realname);
											intent.putExtra("code", caList.get(position).bankcode);
											startActivityForResult(intent, 0);
									}
								  });
							  }else{
								  // With no cards, the adapter is removed so that rows from an
								  // earlier fetch disappear.
								  listView.setAdapter(null);
							  }
						 // Runs only after a successful parse, so the profile views stay unfilled
						 // until then.
						 action();
						}
				}
			}		
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network and HTTP errors show a short toast and leave the screen unchanged.
				Toast.makeText(mcContext, "失败", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
	private void finId() {
		Usercode = (TextView) findViewById(R.id.usermessage_usercode);
		tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
		Mobile = (TextView) findViewById(R.id.usermessage_mobile);
		Company = (TextView) findViewById(R.id.usermessage_company);
		Address = (TextView) findViewById(R.id.usermessage_address);
		Money = (TextView) findViewById(R.id.usermessage_money);
		tv_shouxin = (TextView) findViewById(R.id.tv_shouxin);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		layout_addcard = (LinearLayout) findViewById(R.id.layout_addcard);
		tv_cardInfo = (TextView) findViewById(R.id.tv_cardInfo);
		layout_cardInfo = (LinearLayout) findViewById(R.id.layout_cardInfo);
		tv_tixian = (TextView) findViewById(R.id.tv_tixian);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		layout_tixian = (LinearLayout) findViewById(R.id.layout_tixian);
		listView = (NoScroll_ListView) findViewById(R.id.listView);
		
		// The activity itself handles these three rows in onClick.
		layout_addcard.setOnClickListener(this);
		layout_cardInfo.setOnClickListener(this);
		layout_tixian.setOnClickListener(this);
	}

	private void action() {
		// Set again on each successful fetch, replacing the previous listener.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("我的资料");
		if (mUserInfo != null) {
			Usercode.setText(mUserInfo.usercode+"——"+mUserInfo.username);
			tv_zhiwei.setText(mUserInfo.job);
			Money.setText(mUserInfo.cashbalance+"￥");
			Mobile.setText(mUserInfo.mobile);
			Company.setText(mUserInfo.organizename);
			Address.setText(mUserInfo.addr);
			// The comparison is on the exact string, so the credit balance is hidden only for "0";
			// a value such as "0.00" would still be shown.
			if(mUserInfo.cebalance.equals("0")){
				tv_shouxin.setVisibility(View.GONE);
			}else{
				tv_shouxin.setVisibility(View.VISIBLE);
			}
			tv_shouxin.setText(mUserInfo.cebalance);
			tv_tixian.setText("可提现余额："+mUserInfo.getcash);
			// When ifbind is "1", the add-card row is also made visible. Otherwise its visibility
			// stays as the layout declares it. The bank name is shown in both cases.
			if(mUserInfo.ifbind.equals("1")){
			layout_addcard.setVisibility(View.VISIBLE);
			tv_bind.setText("已绑定");
			tv_cardInfo.setText(mUserInfo.bankname);
			}else{
				tv_bind.setText("未绑定");
				tv_cardInfo.setText(mUserInfo.bankname);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_cardInfo:
			if (mUserInfo != null) {
				intent = new Intent(getBaseContext(), 
						WXEntryActivity.class);
				// Sends the whole profile object, so UserInfo must be a type that putExtra
				// accepts.
				intent.putExtra("item", mUserInfo);
				intent.putExtra("type", (Serializable)list);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.layout_addcard:
			intent = new Intent(getBaseContext(), 
					WXEntryActivity.class);
			intent.putExtra("type", (Serializable)list);
			startActivityForResult(intent, 0);
			break;
		case R.id.layout_tixian:
			// 提现
			if (mUserInfo != null) {
				// The withdraw screen receives the withdrawable amount, the bank code, the pay
				// time and a bank label that joins the bank name and the account number with no
				// separator.
				intent = new Intent(mcContext,
						Get_MyCash_Act.class);
				intent.putExtra("cash", mUserInfo.getcash);
				intent.putExtra("bankcode", mUserInfo.bankcode);
				intent.putExtra("time", mUserInfo.paytime);
				intent.putExtra("bank", mUserInfo.bankname+mUserInfo.cashaccount);
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every launch uses request code 0, so any of the three screens returning RESULT_OK
		// refetches the profile and passes RESULT_OK on to this activity's own caller.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Log.v("onActivityResult", "=======");
			getInfoByHttp(this);
			setResult(RESULT_OK);
		}
	}
}
