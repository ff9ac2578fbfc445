/*
 * Shows one product line of an entrust order and, depending on the intent extras, displays it
 * read-only, lets it be edited, or creates a new one. onCreate binds the views, attaches the
 * top-bar listeners, then roleAction reads the extras, picks the mode, fills the form through
 * getMessage and enables saving where allowed. Choosing a category opens PricingparamTextAct, and
 * onActivityResult stores the returned code and id in Category and Pid, which saving requires.
 * Saving validates the inputs and posts either an update or a create request. On success the
 * screen closes with RESULT_OK or, after a create, can clear the form for another entry.
 */
package com.lordenor.entrust;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.datalistAct.PricingparamTextAct;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑产品信息
 * @1 修改产品
 * @2 添加产品
 */


public class CommodityMsgAct extends Activity {
	//委托编号
	private String Code = null;
	//产品行状态
	private String approvestate = null;
	//规格属性编码 category
	private String Category = null;
	//传入的品牌
	private String Text = null;
	//注册用户的默认品牌 brand
	private String regbrand = null;
	//执行标准号pricingparam
	private String Pid = null;
	//产品品牌
	private String Brand = null;
	//父级名称
	private String parent = null;
	//页面接收
	private String id,add,audit,num,consignconfirm;
	private EditText brand,model,pnname,orderrowno,nums,remark;  //品牌  型号  产品名称  硬件版本号  数量   备注
	private TextView category,unitprice,sumprice;  //规格属性  单价  总价
	private ImageView left;			//返回上一界面
	private Dialog dialog;
	/**
	 * Created in each request's onStart and dismissed in its onSuccess or onFailure.
	 */
	private ProgressDialog progressdialog;
	private TextView right,centre;			//存储   标题
	private Intent in;
	/**
	 * The no-title feature is requested before super.onCreate and setContentView, because window
	 * features must be requested before content is added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉头部自带的title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//配置系统状态栏
		SystemBar.initSystemBar(CommodityMsgAct.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commoditymessage);
		// finId must run first: action and roleAction use the view fields it assigns.
		finId();               		//初始化遍历控件
		action();					//为控件添加事件
		roleAction();				//参数传递
	}

	/**
	 * 参数传递
	 */

	private void roleAction(){
		//硬件版本号不让编辑
		orderrowno.setFocusable(false);
		in = getIntent();
		add = in.getStringExtra("add");
		audit = in.getStringExtra("audit");
		approvestate = in.getStringExtra("approvestate");
		consignconfirm = in.getStringExtra("consignconfirm");
		num = in.getStringExtra("num");
		Code = in.getStringExtra("code");
		Text = in.getStringExtra("text");
		regbrand = in.getStringExtra("regbrand");

		// With no audit extra none of the modes below apply: the fields stay empty and editable,
		// the category picker is not attached, and the save button keeps the listener from action.
		if (audit!=null) {
			// Audit mode fills the form; the add checks below still run and may lock the form or
			// fill it again.
			if (audit.equals("true")) {
				centre.setText("产品");
				getMessage();             //接收传递的值
			}
			// add "false" is viewing only: focus moves to the text_notuse view so no edit field
			// takes focus or raises the keyboard, and the editable fields are locked.
			if (add.equals("false")) {
				centre.setText("产品");
				TextView textview = (TextView) findViewById(R.id.text_notuse);
				textview.requestFocus();
				prohibitAction();        //禁止编辑
				getMessage();             //接收传递的值
			}else{
				// An existing line whose approvestate is "passed" is shown locked.
				if (add.equals("true") && num!=null && approvestate.equals("passed")) {
					prohibitAction();        			//禁止编辑
					centre.setText("产品");
					TextView textview = (TextView) findViewById(R.id.text_notuse);
					textview.requestFocus();
					getMessage();             			//接收传递的值
				}
				else if (add.equals("true") && num!=null && approvestate.equals("")) {
					// An existing line with an empty approvestate is editable only when
					// consignconfirm is "0"; with "1" it is locked, and other values leave it
					// filled but without the save text or the picker.
					getMessage();             			//接收传递的值
					if (consignconfirm.equals("0")) {
						centre.setText("产品");
						// id is read only in this mode and is sent as the primary key by
						// commodityReviseByAsyncHttpClientPost.
						id = in.getStringExtra("id");
						category.setOnClickListener(new clickPricingparam());
						right.setText("存储");
						right.setOnClickListener(new click());
					}else if (consignconfirm.equals("1")) {
						prohibitAction();        			//禁止编辑
						centre.setText("产品");
					}
				}
				else if (add.equals("true")){				//新增
					parent = getIntent().getStringExtra("parent");
					centre.setText("新增产品");
					// A new line's brand is prefilled from the text extra, or from the registered
					// user's default brand when text is absent.
					if (Text==null) {
						brand.setText(regbrand);
					}else{
						brand.setText(Text);
					}
					category.setOnClickListener(new clickPricingparam());
					right.setText("存储");
					right.setOnClickListener(new click());
				}
			}
		}
	}

	/**
	 * 禁止编辑
	 */

	private void prohibitAction(){
		//产品名称不让编辑
		pnname.setFocusable(false);
		//硬件版本号不让编辑
		orderrowno.setFocusable(false);
		//数量
		nums.setFocusable(false);
		//备注
		remark.setFocusable(false);
		// setFocusable(false) keeps a field from gaining focus, so it cannot be typed into;
		// category is a TextView, which stays read-only because the picker listener is not
		// attached.
		brand.setFocusable(false);
	}

	/**
	 * 接收传递的值
	 */
	private void getMessage(){
		Intent in = getIntent();
		// Category and Pid are not set here, so saving an edited line first requires choosing a
		// category again through the picker.
		parent = in.getStringExtra("parent");
		Brand = in.getStringExtra("brand");
		brand.setText(Brand);
		String typename = in.getStringExtra("typename");
		String paramname = in.getStringExtra("paramname");
		// For example, typename "Board" and paramname "Rev2" show as "Board(Rev2)"; a missing
		// extra appears as the text null.
		category.setText(typename+"("+paramname+")");
		pnname.setText(in.getStringExtra("pnname"));
		orderrowno.setText(in.getStringExtra("orderrowno"));
		//最多保留两位小数
		String intdata = in.getStringExtra("nums");
		String parten = "#.##";
		DecimalFormat decimal = new DecimalFormat(parten);
		// The #.## pattern keeps at most two decimals and drops trailing zeros: "12.50" shows as
		// "12.5" and "3" as "3". The nums extra must hold a number, since parseFloat throws on
		// null or non-numeric text.
		String str = decimal.format(Float.parseFloat(intdata));
		nums.setText(str);
		remark.setText(in.getStringExtra("remark"));
		unitprice.setText(in.getStringExtra("unitprice"));
		sumprice.setText(in.getStringExtra("sumprice"));
	}

	/**
	 *  初始化遍历控件
	 */
	private void finId(){
		// Each cast must match the view type in R.layout.commoditymessage, or a ClassCastException
		// is thrown.
		brand = (EditText) findViewById(R.id.commodity_brand);							//品牌
		category = (TextView) findViewById(R.id.commodity_category);					//规格属性
		pnname = (EditText) findViewById(R.id.commodity_pnname);						//产品名称
		orderrowno = (EditText) findViewById(R.id.commodity_orderrowno);				//硬件版本号
		nums = (EditText) findViewById(R.id.commodity_num);								//数量
		remark = (EditText) findViewById(R.id.commodity_remark);						//备注
		unitprice = (TextView) findViewById(R.id.commodity_unitprice);					//单价
		sumprice = (TextView) findViewById(R.id.commodity_sumprice);					//总价
		left = (ImageView) findViewById(R.id.topbar_left);								//返回上一界面
		centre = (TextView) findViewById(R.id.topbar_centre);							//标题
		right = (TextView) findViewById(R.id.topbar_right);								//存储
	}
	/**
	 * 添加事件
	 */
	private void action(){
		// Both top-bar buttons share the click handler, which switches on the view id; roleAction
		// may later replace the right button's listener with a new instance of the same class.
		left.setOnClickListener(new click());												//返回上一界面
		right.setOnClickListener(new click());												//存储

	}
	/**
	 * 产品修改
	 */
	private void commodityReviseByAsyncHttpClientPost(Context context,String Pnname,String Num,String Remark,String Brand,String Category) {
		// A new client is made for each request, and the cookie store from getCookies is attached
		// so the post carries the stored cookies.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.post;
		RequestParams params = new RequestParams();
		// sendinstallno comes from the num extra, while the num parameter carries the quantity
		// typed by the user; id and Pid come from roleAction and the category picker.
		params.put("sendinstallno", num);                                       //委托详情
		// This operation code selects the update; the create request sends "entrustorderline"
		// instead.
		params.put("code", "entrustorderlineupdate");
		params.put("id", id);                                              		 //主键
		params.put("category", Category);                                        //规格属性
		params.put("brand", Brand);                                       		 //品牌
		params.put("pnname", Pnname);                                      		 //产品名称
		params.put("num", Num);                                              	 //委托数量
		params.put("remark", Remark);                                      		 //备注
		params.put("pricingparam", Pid);                               			 //执行标准号Id
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opened here is closed at the start of both onSuccess and
				// onFailure.
				progressdialog = new ProgressDialog(CommodityMsgAct.this, "正在加载...",getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}
			@Override
			public void onSuccess(int code, Header[] arg1, byte[] data) {
				progressdialog.dismiss();
				// Only status 200 is parsed; any other code that reaches onSuccess just shows a
				// failure toast.
				if (code==200) {
					String json = new String(data);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// getString throws if status or message is missing or the body is not
						// JSON; the catch only logs, so no dialog appears.
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						if (status.equals("true")) {
							dialog = new Dialog(CommodityMsgAct.this, "提示", "修改成功");
							dialog.addAcceptButton("确定");
							dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent in = new Intent();
									// Returns RESULT_OK with an empty intent to the caller, then
									// closes.
									setResult(RESULT_OK,in);
									finish();
								}
							});
							dialog.show();
						}else{
							// A rejected update shows the server's message text.
							dialog = new Dialog(CommodityMsgAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								   Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 新增产品
	 */
	private void commodityMessageByAsyncHttpClientPost(Context context,String Pnname,String Num,String Remark,String Brand) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.post;
		RequestParams params = new RequestParams();
		// Create requests are keyed by the order code extra and carry no row id.
		params.put("sendinstallno", Code);                                       //委托详情
		params.put("code", "entrustorderline");
		params.put("category", Category);                                     	 //规格属性
		params.put("brand", Brand);                                       		 //品牌
		params.put("pnname", Pnname);                                      		 //产品名称
		params.put("num", Num);                                              	 //委托数量
		params.put("remark", Remark);                                      		 //备注
		params.put("pricingparam", Pid);                               			 //执行标准号Id
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(CommodityMsgAct.this, "正在加载...",getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}
			@Override
			public void onSuccess(int code, Header[] arg1, byte[] data) {
				progressdialog.dismiss();
				if (code==200) {
					String json = new String(data);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						if (status.equals("true")) {
							dialog = new Dialog(CommodityMsgAct.this, "提示", "是否继续添加商品");
							dialog.addAcceptButton("确定");
							dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Continuing to add clears the form and resets Category and
									// Pid to null, so the next save again needs a brand and a new
									// category pick.
									brand.setText("");
									category.setText("");
									Category = null;
									Pid = null;
									pnname.setText("");
									orderrowno.setText("");
									nums.setText("");
									remark.setText("");
								}
							});
							dialog.addCancelButton("取消");
							dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Cancel closes with RESULT_OK because the line has already
									// been created.
									Intent in = new Intent();
									setResult(RESULT_OK,in);
									finish();
								}
							});
							dialog.show();
						}else{
							dialog = new Dialog(CommodityMsgAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								   Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		// Request code 1 is the category picker: name is only displayed, while code and pid are
		// kept for the save requests.
		if(requestCode==1&&resultCode==RESULT_OK){										//信息填写
			category.setText(in.getStringExtra("name"));
			Category = in.getStringExtra("code");
			Pid = in.getStringExtra("pid");
		} else if (requestCode == 0 && resultCode == 1) {
			// Result code 1 for request code 0 is passed on to this activity's caller, closing
			// this screen as well.
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}
	}
	/**
	 * 实现类,实现  点击事件接口
	 *
	 */
	private class click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Both cases branch on add, so add must be non-null, and approvestate must be non-null
			// whenever add is "true" and num is set.
			switch (v.getId()) {
				case R.id.topbar_left:													//返回
					// Viewing and existing-line modes close at once; only the new-line form asks
					// before discarding.
					if (add.equals("false")) {
						finish();
					}else if (add.equals("true")) {
						if (add.equals("true") && num!=null && approvestate.equals("passed")) {
							finish();
						}
						else if (add.equals("true") && num!=null && approvestate.equals("")) {
							finish();
						}
						else if (add.equals("true")){
							dialog = new Dialog(CommodityMsgAct.this, "提示", "是否确定放弃添加商品");
							dialog.addAcceptButton("确定");
							dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									// Discarding still returns RESULT_OK to the caller.
									setResult(RESULT_OK, intent);
									finish();
								}
							});
							dialog.addCancelButton("取消");
							dialog.show();
						}
					}
					break;
				case R.id.topbar_right:													//存储
					// The edit path checks the brand, then the picked Category, then the quantity,
					// and shows the message for the first check that fails.
					if (add.equals("true") && num!=null && approvestate.equals("")) {
						RegularVerification rv = new RegularVerification();
						String Brand = brand.getText().toString().trim();
						// From here to the end of the block, the locals brand, category and num
						// hide the fields of the same names.
						boolean brand = rv.TextVerification(null,null,null,null,Brand);
						if (brand == true && Brand!=null) {
							boolean category = rv.TextVerification(null,null,null,null,Category);
							if (category ==true && Category!=null) {
								String Pnname = pnname.getText().toString().trim();
								String Num = nums.getText().toString().trim();
								boolean num = rv.Number(Num);
								if (num == true) {
									String Remark = remark.getText().toString().trim();
									// Brand is the trimmed input, while Category is the picked
									// code, not the displayed text.
									commodityReviseByAsyncHttpClientPost(CommodityMsgAct.this,Pnname,Num,Remark,Brand,Category);
								}else{
									dialog = new Dialog(CommodityMsgAct.this, "提示", "请输入产品数量");
									dialog.addAcceptButton("确定");
									dialog.show();
								}
							}else{
								dialog = new Dialog(CommodityMsgAct.this, "提示", "请重新选择规格属性");
								dialog.addAcceptButton("确定");
								dialog.show();
							}
						}else{
							dialog = new Dialog(CommodityMsgAct.this, "提示", "请选择品牌");
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					}else if (add.equals("true")) {										//新增页
						RegularVerification rv = new RegularVerification();
						String Brand = brand.getText().toString().trim();
						boolean brand = rv.TextVerification(null,null,null,null,Brand);
						if (brand == true && Brand!=null) {
							boolean category = rv.TextVerification(null,null,null,null,Category);
							if (category ==true && Category!=null) {
								String Pnname = pnname.getText().toString().trim();
								String Num = nums.getText().toString().trim();
								boolean num = rv.Number(Num);
								if (num == true) {
									String Remark = remark.getText().toString().trim();
									commodityMessageByAsyncHttpClientPost(CommodityMsgAct.this,Pnname,Num,Remark,Brand);
								}else{
									dialog = new Dialog(CommodityMsgAct.this, "提示", "请输入产品数量");
									dialog.addAcceptButton("确定");
									dialog.show();
								}
							}else{
								dialog = new Dialog(CommodityMsgAct.this, "提示", "请选择规格属性");
								dialog.addAcceptButton("确定");
								dialog.show();
							}
						}else{
							dialog = new Dialog(CommodityMsgAct.this, "提示", "请选择品牌");
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 信息填写
	 *
	 */
	private class clickPricingparam implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Passes the parent extra to the picker and uses request code 1, which
			// onActivityResult matches.
			Intent in = new Intent(CommodityMsgAct.this, PricingparamTextAct.class);
			in.putExtra("parent", parent);
			startActivityForResult(in, 1);
		}

	}

	/**
	 * 键盘监听事件  重写后退键keyDown事件，判断退出activity前的条件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first back event, not to auto-repeats while the
		// key is held; the exit rules match the top-bar back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (add.equals("false")) {
				finish();
			}else if (add.equals("true")) {
				if (add.equals("true") && num!=null && approvestate.equals("passed")) {
					finish();
				}
				else if (add.equals("true") && num!=null && approvestate.equals("")) {
					finish();
				}
				else if (add.equals("true")){
					dialog = new Dialog(CommodityMsgAct.this, "提示", "是否确定放弃添加商品");
					dialog.addAcceptButton("确定");
					dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					dialog.addCancelButton("取消");
					dialog.show();
				}
			}
			// Consumes the back key in every case, so the activity closes only through the finish
			// calls above or the dialog's accept button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
