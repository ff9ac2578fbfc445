/*
 * Collects a shop registration form, checks each field in a fixed order and posts it to the shop
 * registration endpoint. Brand and category are not typed. Tapping them opens BrandsAct or
 * ServicetypeAct for a result, whose "name" is shown and whose "code" is kept in brands or
 * categorys for submission. The submit listener stops at the first failed check and shows a dialog
 * for it; only when all checks pass does it call storeByAsyncHttpClientPost. A server status of
 * "true" closes the activity with RESULT_OK once the user accepts the message dialog.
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
import com.lordenor.datalistAct.BrandsAct;
import com.lordenor.datalistAct.ServicetypeAct;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

//店铺注册


public class StoreRegisAct extends BaseAct {
	private EditText usercode;
	private EditText password;
	private EditText confirmpassword;
	private EditText mobile;
	private EditText contact;
	private EditText storename;
	private EditText toreaddress;
	private EditText address;
	private EditText regbrand;
	private EditText special;
	private EditText serviceother;

	private Button click;
	private ImageView left;
	private TextView centre;

	/**
	 * Brand code returned by BrandsAct; empty until a pick returns. The code "-1" moves validation
	 * from the brand itself to the regbrand remark.
	 */
	private String brands = "";
	private TextView brand;
	/**
	 * Category code returned by ServicetypeAct; empty until picked. If it contains "Other", the
	 * serviceother remark becomes required.
	 */
	private String categorys = "";
	private TextView category;

	private ProgressDialog progressdialog;
	/**
	 * Shared by every validation and server message; each new message replaces the reference.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storeregistration_activity);
		// Views must be bound before action() attaches listeners to them.
		finId();
		action();
	}

	private void finId() {
		usercode = (EditText) findViewById(R.id.store_usercode);
		password = (EditText) findViewById(R.id.store_password);
		confirmpassword = (EditText) findViewById(R.id.store_confirmpassword);
		mobile = (EditText) findViewById(R.id.store_mobile);
		contact = (EditText) findViewById(R.id.store_contact);
		storename = (EditText) findViewById(R.id.store_storename);
		toreaddress = (EditText) findViewById(R.id.store_toreaddress);
		address = (EditText) findViewById(R.id.store_address);
		regbrand = (EditText) findViewById(R.id.store_regbrand);
		special = (EditText) findViewById(R.id.store_special);
		serviceother = (EditText) findViewById(R.id.store_serviceother);

		category = (TextView) findViewById(R.id.store_category);
		brand = (TextView) findViewById(R.id.store_brand);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		click = (Button) findViewById(R.id.store_nextstep);
	}

	private void action() {
		centre.setText("店铺");
		left.setOnClickListener(new clickLeft());
		brand.setOnClickListener(new clickOption());
		category.setOnClickListener(new clickOption());
		click.setOnClickListener(new click());

	}

	/**
	 * Sends the already-validated fields as form parameters and reports the outcome in dialogs or
	 * toasts. The context argument is used only for the error toasts.
	 */
	private void storeByAsyncHttpClientPost(Context context, String usercode,
			String password, String mobile, String contact, String storename,
			String toreaddress, String address, String regbrand, String brands,
			String category, String special, String serviceother) {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.shopregistration;

		RequestParams params = new RequestParams();

		params.put("comefrom", "ANDROID");
		params.put("usercode", usercode);
		params.put("password", password);
		params.put("mobile", mobile);
		params.put("contact", contact);
		params.put("storename", storename);
		params.put("toreaddress", toreaddress);
		params.put("address", address);
		params.put("regbrand", regbrand);
		params.put("brand", brands);
		params.put("category", category);
		params.put("special", special);
		// The serviceother remark is sent under regcategory and the brand code under brand, while
		// regbrand carries the typed brand remark.
		params.put("regcategory", serviceother);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(StoreRegisAct.this,
						"正在加载...", getResources().getColor(
								R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				// Dismissed before the code is checked, so a non-200 success clears the spinner
				// and shows nothing else.
				progressdialog.dismiss();
				if (arg0 == 200) {
					String json = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// Only the exact string "true" counts as success. Accepting the dialog
						// then returns RESULT_OK with an empty Intent and closes the form. Any
						// other status shows the server message and leaves the form open for
						// correction.
						if (status.equals("true")) {
							dialog = new Dialog(StoreRegisAct.this,
									"提示", message);
							dialog.addAcceptButton("确定");
							dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent in =new Intent();
									setResult(RESULT_OK, in);
									finish();
								}
								});
							dialog.show();
						} else {
							dialog = new Dialog(StoreRegisAct.this,
									"提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					} catch (Exception e) {
						// A body that is not JSON, or that lacks status or message, ends here and
						// shows the same server-error toast as a network failure.
						e.printStackTrace();
						Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
					}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			brand.setText(in.getStringExtra("name"));
			brands = in.getStringExtra("code");
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			category.setText(in.getStringExtra("name"));
			categorys = in.getStringExtra("code");
		}
	}

	/**
	 * Runs the checks in a fixed order: username, password, confirmation, phone, contact,
	 * category, brand, store name, store address, address, brand remark, service remark. Only the
	 * first failure is reported.
	 */
	private class click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			RegularVerification rv = new RegularVerification();
			String Usercode = usercode.getText().toString().trim();
			if (Usercode.equals("")) {
				dialog = new Dialog(StoreRegisAct.this, "提示", "用户名有误");
				dialog.addAcceptButton("确定");
				dialog.show();
			} else {
				// 密码验证
				String Password = password.getText().toString().trim();
				// The argument slot that holds a value decides which check runs. Judging by the
				// failure dialogs, the fourth slot is paired with the password, the first with the
				// value it must match, the third with the phone, the second with Chinese-only
				// names and the fifth with required selections and text. The local booleans reuse
				// the field names and shadow those fields for the rest of their block, so each
				// field is read before its shadowing declaration.
				boolean password = rv.TextVerification(null, null, null, Password, null);
				if (password == false) {
					dialog = new Dialog(StoreRegisAct.this, "提示", "密码输入有误");
					dialog.addAcceptButton("确定");
					dialog.show();
				} else {
					// 第二次密码验证
					String Confirmpassword = confirmpassword.getText().toString()
							.trim();
					boolean confirmpassword = rv.TextVerification(Password,null, null, Confirmpassword,
							null);
					if (confirmpassword == false) {
						dialog = new Dialog(StoreRegisAct.this, "提示", "密码不一致");
						dialog.addAcceptButton("确定");
						dialog.show();
					} else {
						// 联系电话验证
						String Mobile = mobile.getText().toString().trim();
						boolean mobile = rv.TextVerification(null, null, Mobile,
								null, null);
						if (mobile == false) {
							dialog = new Dialog(StoreRegisAct.this, "提示", "请输入负责人电话");
							dialog.addAcceptButton("确定");
							dialog.show();
						} else {
							//负责人名验证
							String Contact = contact.getText().toString().trim();
							boolean contact = rv.TextVerification(null, Contact, null,
									null, null);
							if (contact == false) {
								dialog = new Dialog(StoreRegisAct.this, "提示", "负责人名称输入有误(必须为中文)");
								dialog.addAcceptButton("确定");
								dialog.show();
							} else {
								
								// 产品验证
								String Category = categorys;
								boolean categorys = rv.TextVerification(null, null, null, null,
										Category);
								if (categorys == false) {
									dialog = new Dialog(StoreRegisAct.this, "提示", "请选择产品");
									dialog.addAcceptButton("确定");
									dialog.show();
								} else {
									
									// 品牌验证
									String Brands = brands;
									// For "-1" the brand check is deferred to the regbrand remark
									// further down. Any other value, including the empty default
									// when nothing was picked, goes through the fifth-slot check.
									// The return is needed because this branch has no else chain
									// to stop the flow.
									if (!Brands.equals("-1")) {
										boolean brands = rv.TextVerification(null, null, null, null,
												Brands);
										if (brands == false) {
											dialog = new Dialog(StoreRegisAct.this, "提示", "请选择品牌");
											dialog.addAcceptButton("确定");
											dialog.show();
											return;
										} 
										
									}
									

									//店铺名称验证
									String Storename = storename.getText().toString().trim();
									boolean storename = rv.TextVerification(null, Storename, null, null,
											null);
									if (storename == false) {
										dialog = new Dialog(StoreRegisAct.this, "提示", "请输入店铺名(必须为中文)");
										dialog.addAcceptButton("确定");
										dialog.show();
									} else {
										//店铺地址验证
										String Toreaddress = toreaddress.getText().toString().trim();
										boolean toreaddress = rv.TextVerification(null, null, null, null,
												Toreaddress);
										if (toreaddress == false) {
											dialog = new Dialog(StoreRegisAct.this, "提示", "请输入店铺地址");
											dialog.addAcceptButton("确定");
											dialog.show();
										} else {
											//详细地址验证
											String Address = address.getText().toString().trim();
											boolean address = rv.TextVerification(null, null, null, null,
													Address);
											if (address == false) {
												dialog = new Dialog(StoreRegisAct.this, "提示", "请输入收货地址");
												dialog.addAcceptButton("确定");
												dialog.show();
											} else {
												//品牌备注验证
												String Regbrand = regbrand.getText().toString().trim();
												// With brand "-1" the typed remark is checked
												// together with the code; other brands skip this
												// check, but the remark is still sent.
												if (Brands.equals("-1")) {
													boolean regbrand = rv.TextVerification(Regbrand, null, null, null, Brands);
													if (regbrand == false) {
														dialog = new Dialog(StoreRegisAct.this, "提示", "请输入备注品牌");
														dialog.addAcceptButton("确定");
														dialog.show();
														return;
													} 
													
												}
												//服务备注验证
												String Serviceother = serviceother.getText().toString().trim();
												// indexOf finds "Other" anywhere in the code. For
												// example, the code "Other" gives index 0 and
												// requires the remark, while a code without it gives
												// -1 and sends the remark unchecked.
												int ids = Category.indexOf("Other");
												if (ids > -1) {
													boolean serviceother = rv.TextVerification(null, null, null, null, Serviceother);
													if (serviceother == false) {
														dialog = new Dialog(StoreRegisAct.this, "提示", "请输入备注服务");
														dialog.addAcceptButton("确定");
														dialog.show();
														return;
													} 
													
												}
												// Sent as typed, with no check.
												String Special = special.getText().toString().trim();
												storeByAsyncHttpClientPost(StoreRegisAct.this, 
													Usercode, Password, Mobile, Contact, 
													Storename, Toreaddress, Address, Regbrand, Brands, 
													Category, Special, Serviceother);
											}
										}
										
									}
								}
							}
						}
					}
				}
				
			}
		}
	}

	/**
	 * Closes without setting a result, so the caller receives RESULT_CANCELED.
	 */
	private class clickLeft implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * The request code and the "y" extra are both 0 for brand and 1 for category, matching the
	 * branches in onActivityResult. Only the brand and category views get this listener, so the
	 * default branches, which would leave className null, are not reached from this activity.
	 */
	private class clickOption implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Class<?> className = null;
			switch (v.getId()) {
			case R.id.store_category:
				className = ServicetypeAct.class;
				break;
			case R.id.store_brand:
				className = BrandsAct.class;
				break;
			default:
				break;
			}
			Intent in = new Intent(StoreRegisAct.this, className);
			switch (v.getId()) {
			case R.id.store_category:
				in.putExtra("y", 1);
				startActivityForResult(in, 1);
				break;
			case R.id.store_brand:
				in.putExtra("y", 0);
				startActivityForResult(in, 0);
				break;

			default:
				break;
			}
		}
	}
}
