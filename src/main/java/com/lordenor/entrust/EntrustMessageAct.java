/*
 * Shows, creates, edits, confirms and audits a single entrust order. String flags from the
 * launching Intent decide which of these the screen allows. onCreate reads those flags and binds
 * the views, then roleAction picks the listeners and top-bar button text and decides whether to
 * fetch an existing order. The GET callback fills the shared string fields and the commodity list,
 * then posts a message so setMessage copies them into the views. Picker screens return through
 * onActivityResult, which overwrites the same fields. Each POST sends those fields to one post
 * endpoint, selected by its "code" parameter, and result code 1 is passed back when the area
 * screen returns it or a code lookup in setMessage yields null.
 */
package com.lordenor.entrust;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.datalistAct.AreasAct;
import com.lordenor.datalistAct.BusinessmodeAct;
import com.lordenor.datalistAct.ServicetypeAct;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.regularverification.Translate;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

//委托单的单个数据
public class EntrustMessageAct extends Activity {
	 
	/**
	 * Editable inputs; prohibitAction makes all four unfocusable in the read-only cases.
	 */
	private EditText order,  street,  linkman, linkmantel;// 修改
	/**
	 * Display-only views; address, servicetype, source, expectdate and commodity become clickable
	 * only when roleAction attaches a listener.
	 */
	private TextView no, address, pickupaddress, servicetype,commodity;// 首行
	private TextView source, expectdate,centre,right;// 末行
	private ImageView left;
	/**
	 * Each request's onStart replaces this with a new dialog, and that request's callbacks dismiss
	 * whichever dialog is current.
	 */
	private ProgressDialog progressdialog;
	private Dialog dialog;
	/**
	 * Filled from the GET response's "rows"; clickCommodity flattens it into indexed Intent
	 * extras.
	 */
	private List<CommodityVo> commodityVo = new ArrayList<>();
	/**
	 * "0" or "1" from the Intent; it decides whether the confirm request sends confirm "1" or "0",
	 * and which dialogs and listeners appear.
	 */
	private String consignconfirm; // 标志位
	/**
	 * Values sent by the POST requests, loaded by the GET or set by the pickers; Servicetypes and
	 * Source hold codes, while the TextViews show the translated labels.
	 */
	private String Source, Servicetypes, Expectdate, Street, Pickupaddress, Address,Linkman,Linkmantel;
	/**
	 * Pro, City, Dis and Range are region codes from the GET or the area picker; No is the order
	 * number used by the confirm, audit and update requests.
	 */
	private String No,Order, Pro, City, Dis, Range, Regbrand;
	/**
	 * Raw flags from the launching Intent; num is the order number to fetch and is null when a new
	 * order is being created.
	 */
	private String add, num, audit, approvestate,paystatus;// 传递过来的数据

	protected static final int UPDATE_TEXT = 1;
	private Translate t;

	/**
	 * Receives UPDATE_TEXT from the GET callback and runs setMessage from this handler's queue,
	 * after the head fields have already been assigned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEXT:
				setMessage();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrustmessage_activity);
		// getMessage must run before roleAction, which reads the flags, and finId must run before
		// action and roleAction, which dereference the views.
		getMessage();
		finId();
		action();
		roleAction();
	}

	/**
	 * The audit block runs first, and the add block may then replace the right button's text and
	 * listener. For example, with audit "true", add "true", a number, approvestate "" and
	 * consignconfirm "0", the button ends as "操作" with clickRevise. Each flag compared here has to
	 * be present in the Intent, since equals is called on it.
	 */
	private void roleAction() {
		/*
		 * 判断审核权限下的跳转操作
		 */
		// 是审核权限下的操作且需要状态符合
		if (audit.equals("true")) {
			if (approvestate.equals("") && consignconfirm.equals("0")) {
				right.setText("确定");
				right.setOnClickListener(new click());
			} else if (approvestate.equals("") && consignconfirm.equals("1")) {
				right.setText("操作");
				right.setOnClickListener(new click());
			}
		}

		/*
		 * add="false"仅查看 add="true"拥有添加和修改权限
		 */
		if (add.equals("false")) {
			// Moving focus to the text_notuse view keeps it off the EditTexts before they are made
			// unfocusable.
			TextView textView = (TextView) findViewById(R.id.text_notuse);
			textView.requestFocus();
			prohibitAction();
			// View-only access still loads the order, and the commodity list can be opened from
			// it.
			entrustMessageByAsyncHttpClientGet(EntrustMessageAct.this, num);
			commodity.setOnClickListener(new clickCommodity());
		} else if (add.equals("true")) {
			// 有修改权限的操作(1)
			if (add.equals("true") && num != null && approvestate.equals("passed")) {
				prohibitAction();
				TextView textView = (TextView) findViewById(R.id.text_notuse);
				textView.requestFocus();
				entrustMessageByAsyncHttpClientGet(EntrustMessageAct.this, num);
				commodity.setOnClickListener(new clickCommodity());
			}

			// 有修改权限的操作(2)
			else if (add.equals("true") && num != null && !approvestate.equals("passed")) {
				entrustMessageByAsyncHttpClientGet(EntrustMessageAct.this, num);
				commodity.setOnClickListener(new clickCommodity());
				// 修改或添加商品操作
				if (consignconfirm.equals("0")) {
					address.setOnClickListener(new clickTitle());
					servicetype.setOnClickListener(new clickOption());
					source.setOnClickListener(new clickOption());
					expectdate.setOnClickListener(new clickTime());
					right.setText("操作");
					right.setOnClickListener(new clickRevise());
					// 取消确定操作
				} else if (consignconfirm.equals("1") && !paystatus.equals("1")) {
					prohibitAction();
					right.setText("取消");
					right.setOnClickListener(new clickCancel());
				}
			}

			// 有修改权限的操作(3)
			else if (add.equals("true")) {
				address.setOnClickListener(new clickOption());
				servicetype.setOnClickListener(new clickOption());
				source.setOnClickListener(new clickOption());
				expectdate.setOnClickListener(new clickTime());
				right.setOnClickListener(new clickEnsure());
				commodity.setOnClickListener(new clickTitle());
				right.setText("确定");
			}
		}
	}
	
	/**
	 * Only the four EditTexts are locked; the picker views stay inert simply because no listener
	 * is attached to them.
	 */
	private void prohibitAction() {
		order.setFocusable(false);
		street.setFocusable(false);
		linkman.setFocusable(false);
		linkmantel.setFocusable(false);
	}

	/**
	 * Shared by the back arrow and the audit-mode right button, and dispatches on the clicked
	 * view's id.
	 */
	private class click implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topbar_left:
				finish();
				break;
			case R.id.topbar_right:
				// consignconfirm "0" leads to the confirm request. "1" with paystatus "1" leads to
				// the audit request, and "1" otherwise leads to a request that cancels the
				// confirmation.
				if (consignconfirm.equals("0")) {
					dialog = new Dialog(EntrustMessageAct.this, "提示", "是否确定委托单");
					dialog.addAcceptButton("确定");
					dialog.addCancelButton("取消");
					dialog.setOnAcceptButtonClickListener(new clickRight());
					dialog.show();
				}else if (consignconfirm.equals("1")) {
					if (paystatus.equals("1")) {
						dialog = new Dialog(EntrustMessageAct.this, "提示", "委托单通过审核");
						dialog.addAcceptButton("审核");
						dialog.setOnAcceptButtonClickListener(new clickExamine());
					}else if (!paystatus.equals("1")) {
						dialog = new Dialog(EntrustMessageAct.this, "提示", "取消委托单状态");
						dialog.addAcceptButton("取消确定");
						dialog.setOnAcceptButtonClickListener(new clickRight());
					}
					dialog.show();
				}
				break;
			}
		}
	}

	/**
	 * Any extra the caller did not supply becomes null.
	 */
	private void getMessage() {
		Intent in = getIntent();
		add = in.getStringExtra("add");
		num = in.getStringExtra("no");
		audit = in.getStringExtra("audit");
		approvestate = in.getStringExtra("approvestate");
		consignconfirm = in.getStringExtra("consignconfirm");
		paystatus = in.getStringExtra("paystatus");
	}

	/**
	 * Runs only through the handler, after the GET head was parsed. The service type and source
	 * codes are translated to labels; if either lookup returns null, the activity returns result
	 * code 1 and finishes, leaving the remaining views unset.
	 */
	private void setMessage() {
		t = new Translate();

		no.setText(No);
		order.setText(Order);
		address.setText(Address);
		linkman.setText(Linkman);
		linkmantel.setText(Linkmantel);

		// The call taking the Activity comes before the code lookup, and Businessmode below uses
		// the same pairing.
		t.Servicetype(EntrustMessageAct.this);
		String servicetypes = t.Servicetype(Servicetypes);
		if (servicetypes == null) {
			Intent in = new Intent();
			setResult(1, in);
			finish();
		} else {
			servicetype.setText(servicetypes);
			t.Businessmode(EntrustMessageAct.this);
			String worktype = t.Businessmode(Source);
			if (worktype == null) {
				Intent in = new Intent();
				setResult(1, in);
				finish();
			} else {
				source.setText(worktype);
				expectdate.setText(Expectdate);
				street.setText(Street);
				// org.json's getString returns the text "null" for a JSON null, so this keeps the
				// pickup label empty when the order has no pickup address.
				if (!Pickupaddress.equals("null")) {
					pickupaddress.setText("提货地址:" + Pickupaddress);
				}
			}
		}
	}

	private void finId() {
		order = (EditText) findViewById(R.id.entrustmessage_order);
		street = (EditText) findViewById(R.id.entrustmessage_street);
		linkman = (EditText) findViewById(R.id.entrustmessage_linkman);
		linkmantel = (EditText) findViewById(R.id.entrustmessage_linkmantel);
		no = (TextView) findViewById(R.id.entrustmessage_no);
		address = (TextView) findViewById(R.id.entrustmessage_address);
		servicetype = (TextView) findViewById(R.id.entrustmessage_servicetype);
		source = (TextView) findViewById(R.id.entrustmessage_source);
		expectdate = (TextView) findViewById(R.id.entrustmessage_expectdate);
		commodity = (TextView) findViewById(R.id.entrustmessage_commodity);
		pickupaddress = (TextView) findViewById(R.id.entrustmessage_pickupaddress);
		
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		right = (TextView) findViewById(R.id.topbar_right);
	}

	private void action() {
		left.setOnClickListener(new click());
		centre.setText("委托");
	}
	/**
	 * Shown for a confirmed, unpaid order; accepting runs the confirm request, which with
	 * consignconfirm "1" sends confirm "0".
	 */
	private class clickCancel implements OnClickListener {
		@Override
		public void onClick(View v) {
			dialog = new Dialog(EntrustMessageAct.this, "提示", "是否确定取消确定");
			dialog.addAcceptButton("确定");
			dialog.addCancelButton("取消");
			dialog.setOnAcceptButtonClickListener(new clickRight());
			dialog.show();
		}
	}
	/**
	 * The accept button ("修改") runs the edit validation and update, while the cancel-position
	 * button ("确定") confirms the order through clickRight.
	 */
	private class clickRevise implements OnClickListener {
		@Override
		public void onClick(View v) {
			dialog = new Dialog(EntrustMessageAct.this, "提示", "确定委托单或修改委托单");
			dialog.addAcceptButton("修改");
			dialog.setOnAcceptButtonClickListener(new clickReviseTrue());
			dialog.addCancelButton("确定");
			dialog.setOnCancelButtonClickListener(new clickRight());
			dialog.show();
		}
	}
	/**
	 * Reached only from the audit dialog, which appears when consignconfirm and paystatus are both
	 * "1".
	 */
	private class clickExamine implements OnClickListener {
		@Override
		public void onClick(View v) {
			examineMessageByAsyncHttpClientPost(EntrustMessageAct.this);
		}
	}
	
	/**
	 * Only shows notices: the address of an existing order cannot be changed, and commodities
	 * cannot be added before a new order is saved.
	 */
	private class clickTitle implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.entrustmessage_address:
				dialog = new Dialog(EntrustMessageAct.this, "提示", "地址不能修改");
				dialog.addAcceptButton("确定");
				dialog.show();
				break;
			case R.id.entrustmessage_commodity:
				dialog = new Dialog(EntrustMessageAct.this, "提示", "请确认委托单后再添加商品");
				dialog.addAcceptButton("确定");
				dialog.show();
				break;
			}
		}
	}
	
	/**
	 * The request it sends depends on consignconfirm at click time, so the same listener both
	 * confirms and unconfirms.
	 */
	private class clickRight implements OnClickListener {
		@Override
		public void onClick(View v) {
			entrustMessageByAsyncHttpClientPost(EntrustMessageAct.this);
		}
	}

	/**
	 * Validates a new order in a fixed sequence and stops at the first failing check, showing one
	 * dialog for it; the header is posted only when every check passes. Address, service type,
	 * source and date come from fields that only the pickers set, so the null checks catch any
	 * that were never chosen.
	 */
	private class clickEnsure implements OnClickListener {
		@Override
		public void onClick(View v) {
			RegularVerification rv = new RegularVerification();
			// 省市区
			boolean address = rv.TextVerification(null, null, null, null, Address);
			if (!address || Address == null) {
				dialog = new Dialog(EntrustMessageAct.this, "提示", "请选择委托地址");
				dialog.addAcceptButton("确定");
				dialog.show();
			} else {
				// 详细地址
				Street = street.getText().toString().trim();
				boolean streets = rv.TextVerification(null, null, null, null, Street);
				if (!streets) {
					dialog = new Dialog(EntrustMessageAct.this, "提示", "详细地址不能为空");
					dialog.addAcceptButton("确定");
					dialog.show();
				} else {
					// 联系人
					Linkman = linkman.getText().toString().trim();
					boolean linkmans = rv.TextVerification(null, null, null, null, Linkman);
					if (!linkmans) {
						dialog = new Dialog(EntrustMessageAct.this, "提示", "联系人不能为空");
						dialog.addAcceptButton("确定");
						dialog.show();
					} else {
						// 联系电话
						Linkmantel = linkmantel.getText().toString().trim();
						// The phone number goes in TextVerification's third argument, not the
						// fifth used for the plain text fields.
						boolean linkmantels = rv.TextVerification(null, null, Linkmantel, null, null);
						if (!linkmantels) {
							dialog = new Dialog(EntrustMessageAct.this, "提示", "联系电话不能为空");
							dialog.addAcceptButton("确定");
							dialog.show();
						} else {
							// 服务类型
							boolean servicetype = rv.TextVerification(null, null, null, null, Servicetypes);
							if (!servicetype || Servicetypes == null) {
								dialog = new Dialog(EntrustMessageAct.this, "提示", "请选择服务类型");
								dialog.addAcceptButton("确定");
								dialog.show();
							} else {
								// 安装要求
								boolean source = rv.TextVerification(null, null, null, null, Source);
								if (!source || Source == null) {
									dialog = new Dialog(EntrustMessageAct.this, "提示", "请选择安装类型");
									dialog.addAcceptButton("确定");
									dialog.show();
								} else {
									boolean expectdates = rv.TextVerification(null, null, null, null, Expectdate);
									// 安装时间
									if (!expectdates || Expectdate == null) {
										dialog = new Dialog(EntrustMessageAct.this, "提示", "请选择安装时间");
										dialog.addAcceptButton("确定");
										dialog.show();
									} else {
										// The order number is not validated on this path; it is
										// read and sent as typed.
										Order = order.getText().toString().trim();
										ensureMessageByAsyncHttpClientPost(EntrustMessageAct.this, Order, Linkman,
												Linkmantel, Street);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// 修改
	private class clickReviseTrue implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Edit path: validates the widgets' current text first, then the picker-backed fields,
			// stopping at the first failure. Unlike clickEnsure, the order number is checked here,
			// and the trimmed values stay local instead of overwriting the fields.
			RegularVerification rv = new RegularVerification();
			String streets = street.getText().toString().trim();
			String orders = order.getText().toString().trim();
			String linkmans = linkman.getText().toString().trim();
			String linkmantels = linkmantel.getText().toString().trim();
			String addresss = address.getText().toString().trim();
			// 验证单号正确性
			boolean orderverification = rv.TextVerification(null, null, null, null, orders);
			if (!orderverification) {
				dialog = new Dialog(EntrustMessageAct.this, "提示", "单号输入有误");
				dialog.addAcceptButton("确定");
				dialog.show();
			} 
			else {
				// Checks the visible address label, but also requires the Address field, which
				// only the GET or the area picker sets.
				boolean address = rv.TextVerification(null, null, null, null, addresss);
				if (!address || Address == null) {
					dialog = new Dialog(EntrustMessageAct.this, "提示", "地址选择有误");
					dialog.addAcceptButton("确定");
					dialog.show();
				} else {
					boolean streetverification = rv.TextVerification(null, null, null, null, streets);
					if (!streetverification) {
						dialog = new Dialog(EntrustMessageAct.this, "提示", "详细地址输入有误");
						dialog.addAcceptButton("确定");
						dialog.show();
					} else {
						boolean linkmanverification = rv.TextVerification(null, null, null, null, linkmans);
						if (!linkmanverification) {
							dialog = new Dialog(EntrustMessageAct.this, "提示", "联系人输入有误");
							dialog.addAcceptButton("确定");
							dialog.show();
						} else {
							boolean linkmantelverification = rv.TextVerification(null, null, linkmantels, null, null);
							if (!linkmantelverification) {
								dialog = new Dialog(EntrustMessageAct.this, "提示", "联系电话输入有误");
								dialog.addAcceptButton("确定");
								dialog.show();
							} else {
								boolean serververification = rv.TextVerification(null, null, null, null,
										Servicetypes);
								if (!serververification || Servicetypes == null) {
									dialog = new Dialog(EntrustMessageAct.this, "提示", "请选择服务类型");
									dialog.addAcceptButton("确定");
									dialog.show();
								} else {
									boolean sourceverification = rv.TextVerification(null, null, null, null, Source);
									if (!sourceverification || Source == null) {
										dialog = new Dialog(EntrustMessageAct.this, "提示", "请选择安装类型");
										dialog.addAcceptButton("确定");
										dialog.show();
									} else {
										boolean expectdateverification = rv.TextVerification(null, null, null, null,
												Expectdate);
										if (!expectdateverification || Expectdate == null) {
											dialog = new Dialog(EntrustMessageAct.this, "提示", "请选择安装时间");
											dialog.addAcceptButton("确定");
											dialog.show();
										} else {
											// The argument order matches the callee's (Street,
											// Order, Linkman, Linkmantel) parameters, not the
											// order in which the values were validated.
											reviseTrueByAsyncHttpClientPost(EntrustMessageAct.this, streets, orders,
													linkmans, linkmantels);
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
	 * Flattens each loaded item into extras suffixed with its index. With two items, "list" is 2
	 * and the keys run from "id0" to "sumprice0", then from "id1" to "sumprice1". The count
	 * reflects the items parsed so far, and "role" is added only when the list is non-empty.
	 * Request code 4 makes a RESULT_OK from that screen close this one too.
	 */
	private class clickCommodity implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(EntrustMessageAct.this, CommodityListAct.class);
			in.putExtra("add", add);
			in.putExtra("audit", audit);
			in.putExtra("approvestate", approvestate);
			in.putExtra("consignconfirm", consignconfirm);
			in.putExtra("num", num);
			in.putExtra("code", No);
			in.putExtra("parent",Servicetypes);
			in.putExtra("regbrand", Regbrand);
			in.putExtra("list", commodityVo.size());
			for (int i = 0; i < commodityVo.size(); i++) {
				in.putExtra("role", "");
				in.putExtra("id"+ i, commodityVo.get(i).getId());
				in.putExtra("brand"+ i, commodityVo.get(i).getBrand());
				in.putExtra("category" + i, commodityVo.get(i).getCategory());
				in.putExtra("model" + i, commodityVo.get(i).getModel());
				in.putExtra("pn" + i, commodityVo.get(i).getPn());
				in.putExtra("pnname"+ i, commodityVo.get(i).getPnname());
				in.putExtra("orderrowno"+ i, commodityVo.get(i).getOrderrowno());
				in.putExtra("num"+ i, commodityVo.get(i).getNum());
				in.putExtra("remark"+ i, commodityVo.get(i).getRemark());
				in.putExtra("paramid"+ i, commodityVo.get(i).getParamid());
				in.putExtra("typename"+ i, commodityVo.get(i).getTypename());
				in.putExtra("paramname"+ i, commodityVo.get(i).getParamname());
				in.putExtra("unitprice"+ i, commodityVo.get(i).getUnitprice());
				in.putExtra("sumprice" + i, commodityVo.get(i).getSumprice());
			}
			startActivityForResult(in, 4);
		}
	}

	/**
	 * The first switch picks the screen and the second its request code: 0 for area, 1 for service
	 * type, 2 for business mode; onActivityResult branches on these numbers.
	 */
	private class clickOption implements OnClickListener {
		@Override
		public void onClick(View v) {
			Class<?> className = null;
			switch (v.getId()) {
			 case R.id.entrustmessage_address:
			 className=AreasAct.class;
			 break;
			case R.id.entrustmessage_servicetype:
				className = ServicetypeAct.class;
				break;
			case R.id.entrustmessage_source:
				className = BusinessmodeAct.class;
				break;
			}
			Intent in = new Intent(EntrustMessageAct.this, className);
			switch (v.getId()) {
			case R.id.entrustmessage_address:
				startActivityForResult(in, 0);
				break;
			case R.id.entrustmessage_servicetype:
				startActivityForResult(in, 1);
				break;
			case R.id.entrustmessage_source:
				startActivityForResult(in, 2);
				break;
			}
		}
	}

	/**
	 * Opens a date picker preset to today and accepts only today or a later date.
	 */
	private class clickTime implements OnClickListener {
		@Override
		public void onClick(View v) {
			Time time = new Time();
			time.setToNow();

			DatePickerDialog datepickerdialog = new DatePickerDialog(EntrustMessageAct.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// Both sides pack year, zero-based month and day into one comparable
							// number. Year Y, month index 2, day 5 gives Y*10000+205; since
							// month*100+day stays below 10000, a larger number is always a later
							// date.
							int nowtime = time.year * 10000 + time.month * 100 + time.monthDay;
							int settime = year * 10000 + monthOfYear * 100 + dayOfMonth;

							if (settime - nowtime >= 0) {
								// The picker's month is zero-based, so index 2, day 5 is stored as
								// "Y/3/5"; this same text is later sent as the expectdate
								// parameter.
								Expectdate = String.format("%d/%d/%d", year, monthOfYear + 1, dayOfMonth);
								expectdate.setText(Expectdate);
							} else {
								Toast.makeText(getApplicationContext(), "请选择正确的时间", Toast.LENGTH_SHORT).show();
							}
						}
					}, time.year, time.month, time.monthDay);
			datepickerdialog.show();
		}
	}

	/**
	 * Posts an update to the existing order header identified by No. The capitalized parameters
	 * shadow the fields of the same names, so Street here is the typed text while Address,
	 * Servicetypes and the region codes still come from the fields.
	 */
	private void reviseTrueByAsyncHttpClientPost(final Context context, String Street, String Order, String Linkman,
			String Linkmantel) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "entrustorderheadupdate");
		params.put("entrustno", No);
		params.put("province", Pro);
		params.put("city", City);
		params.put("district", Dis);
		params.put("workrange", Range);
		// The install address is the Address text followed directly by the street, with no
		// separator.
		params.put("sendinstalladdress", Address + Street); // 详细地址
		params.put("servicetype", Servicetypes);
		params.put("productsource", Source);
		params.put("expectdate", Expectdate);
		params.put("pickupaddress", Pickupaddress);
		params.put("street", Street);
		params.put("orderno", Order);
		params.put("linkman", Linkman);
		params.put("linkmantel", Linkmantel);

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// A new progress dialog is created for each request and assigned to the shared
				// field.
				progressdialog = new ProgressDialog(EntrustMessageAct.this, "正在加载...", getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] heads, byte[] response) {
				progressdialog.dismiss();

				// Only 200 counts as success; any other code reaching onSuccess shows the same
				// failure toast as onFailure.
				if (code == 200) {
					String json = new String(response);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);

						// getString throws when a key is missing, and the catch here only prints
						// the trace, so no dialog appears in that case.
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// 信息修改完成
						if (status.equals("true")) {
							dialog = new Dialog(EntrustMessageAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							// Only an acknowledged update closes the screen with RESULT_OK; a
							// rejected one shows the server message and keeps the form open.
							dialog.setOnAcceptButtonClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent in = new Intent();
									setResult(RESULT_OK, in);
									finish();
								}
							});
							dialog.show();
						}
						else {
							dialog = new Dialog(EntrustMessageAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int code, Header[] heads, byte[] response, Throwable arg3) {
				// Network or HTTP errors dismiss the dialog and leave the form as it was, so the
				// user can submit again.
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Creates a new order header with code "entrustorderhead"; the request carries no order
	 * number, and the server returns one in its response.
	 */
	private void ensureMessageByAsyncHttpClientPost(final Context context, String Order, String Linkman,
			String Linkmantel, String Street) {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "entrustorderhead");
		params.put("province", Pro);
		params.put("city", City);
		params.put("district", Dis);
		params.put("workrange", Range);
		params.put("sendinstalladdress", Address + Street); // 详细地址
		params.put("servicetype", Servicetypes);
		params.put("productsource", Source);
		params.put("expectdate", Expectdate);
		params.put("pickupaddress", Pickupaddress);
		params.put("street", Street);
		params.put("orderno", Order);
		params.put("linkman", Linkman);
		params.put("linkmantel", Linkmantel);

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(EntrustMessageAct.this, "正在加载...", getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] heads, byte[] response) {
				progressdialog.dismiss();

				if (code == 200) {
					String json = new String(response);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);

						// All four keys are required; a missing one throws, and the catch shows a
						// server-error toast.
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						String Code = jsonObject.getString("code");
						String text = jsonObject.getString("text");

						// 提交成功
						if (status.equals("true")) {
							// On success the user either goes on to add commodities, or finishes
							// with RESULT_OK. Adding passes the server's returned code and text to
							// CommodityListAct under request code 4.
							dialog = new Dialog(EntrustMessageAct.this, "提示", "是否添加商品");
							dialog.addAcceptButton("确定");
							dialog.setOnAcceptButtonClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent in = new Intent(EntrustMessageAct.this, CommodityListAct.class);
									in.putExtra("approvestate", approvestate);
									in.putExtra("add", add);
									in.putExtra("num", num);
									in.putExtra("text", text);
									in.putExtra("code", Code);
									in.putExtra("audit", audit);// 审核权限
									in.putExtra("parent", Servicetypes);
									startActivityForResult(in, 4);
								}
							});
							dialog.addCancelButton("取消");
							dialog.setOnCancelButtonClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent in = new Intent();
									setResult(RESULT_OK, in);
									finish();
								}
							});
							dialog.show();
						}
						else {
							dialog = new Dialog(EntrustMessageAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int code, Header[] heads, byte[] response, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Approves order No with status "passed" and a fixed remark; success finishes the screen with
	 * RESULT_OK.
	 */
	private void examineMessageByAsyncHttpClientPost(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "auditentrustorder");
		params.put("no", No);
		params.put("status", "passed");
		params.put("remark", "Android端审核完成");

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(EntrustMessageAct.this, "正在加载...", getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] heads, byte[] response) {
				progressdialog.dismiss();

				if (code == 200) {
					String json = new String(response);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// 审核成功
						if (status.equals("true")) {
							dialog = new Dialog(EntrustMessageAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.setOnAcceptButtonClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent in = new Intent();
									setResult(RESULT_OK, in);
									finish();
								}
							});
							dialog.show();
						}
						else {
							dialog = new Dialog(EntrustMessageAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int code, Header[] heads, byte[] response, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Toggles confirmation: consignconfirm "0" sends confirm "1", and "1" sends confirm "0". With
	 * any other value no parameters are added, yet the post is still sent.
	 */
	private void entrustMessageByAsyncHttpClientPost(final Context context) {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();

		if (consignconfirm.equals("0")) {
			params.put("code", "confirmentrustorder");
			params.put("no", No);
			params.put("confirm", "1");
		} 
		
		else if (consignconfirm.equals("1")) {
			params.put("code", "confirmentrustorder");
			params.put("no", No);
			params.put("confirm", "0");
		}

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(EntrustMessageAct.this, "正在加载...", getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] heads, byte[] response) {
				progressdialog.dismiss();

				if (code == 200) {
					String json = new String(response);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// 提交成功
						if (status.equals("true")) {
							dialog = new Dialog(EntrustMessageAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.setOnAcceptButtonClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent in = new Intent();
									setResult(RESULT_OK, in);
									finish();
								}
							});
							dialog.show();
						}
						else {
							dialog = new Dialog(EntrustMessageAct.this, "提示", message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int code, Header[] heads, byte[] response, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Fetches one order by appending num to the get URL. The response's "head" object supplies the
	 * header fields and its "rows" array the commodity items.
	 */
	private void entrustMessageByAsyncHttpClientGet(final Context context, String num) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.entrustmessage + num;

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(EntrustMessageAct.this, "正在加载...", getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] heads, byte[] response) {
				progressdialog.dismiss();

				// A non-200 success code only dismisses the progress dialog, with no message to
				// the user.
				if (code == 200) {
					String json = new String(response);
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject obj = jsonObject.getJSONObject("head");
						// All head fields are assigned before UPDATE_TEXT is sent, so setMessage
						// reads a complete set.
						synchronized (context) {
							No = obj.getString("no");
							Order = obj.getString("order");
							Source = obj.getString("source");
							Address = obj.getString("address");
							Expectdate = obj.getString("expectdate");
							Linkman = obj.getString("linkman");
							Linkmantel = obj.getString("linkmantel");
							Servicetypes = obj.getString("servicetype");
							Street = obj.getString("street");
							Pickupaddress = obj.getString("pickupaddress");
							Pro = obj.getString("pro");
							City = obj.getString("city");
							Dis = obj.getString("dis");
							Range = obj.getString("range");
							Regbrand = obj.getString("regbrand");

							Message msg = Message.obtain();
							msg.what = UPDATE_TEXT;
							handler.sendMessage(msg);
						}

						// Rows are parsed after the view update is queued. A parse error here
						// leaves the head shown and the list only partly filled, and shows the
						// server-error toast.
						JSONArray jsonArray = jsonObject.getJSONArray("rows");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(i);
							String id = jsonObjectSon.getString("id");
							String brand = jsonObjectSon.getString("brand");
							String category = jsonObjectSon.getString("category");
							String model = jsonObjectSon.getString("model");
							String pn = jsonObjectSon.getString("pn");
							String pnname = jsonObjectSon.getString("pnname");
							String orderrowno = jsonObjectSon.getString("orderrowno");
							// This local num shadows both the parameter and the field inside the
							// loop.
							String num = jsonObjectSon.getString("num");
							String remark = jsonObjectSon.getString("remark");
							String paramid = jsonObjectSon.getString("paramid");
							String typename = jsonObjectSon.getString("typename");
							String paramname = jsonObjectSon.getString("paramname");
							String unitprice = jsonObjectSon.getString("unitprice");
							String sumprice = jsonObjectSon.getString("sumprice");

							CommodityVo cv = new CommodityVo(id,brand,category,model,pn,pnname,orderrowno,num,remark,paramid,typename,paramname,unitprice,sumprice);
							commodityVo.add(cv);
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int code, Header[] heads, byte[] response, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Request codes come from clickOption (0 to 2), the business-mode branch here (3) and the
	 * commodity screens (4).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		// Region codes go to Pro, City, Dis and Range for the requests. The names are joined with
		// commas, so names A, B, C, D give "A,B,C,D" for both the label and Address.
		if (requestCode == 0 && resultCode == RESULT_OK) { // 省市区
			Pro = in.getStringExtra("provincecode");
			City = in.getStringExtra("citycode");
			Dis = in.getStringExtra("districtcode");
			Range = in.getStringExtra("rangecode");
			String province = in.getStringExtra("province");
			String city = in.getStringExtra("city");
			String district = in.getStringExtra("district");
			String range = in.getStringExtra("range");
			address.setText(province + "," + city + "," + district + "," + range);
			Address = province + "," + city + "," + district + "," + range;
		} else if (requestCode == 1 && resultCode == RESULT_OK) { // 服务
			Servicetypes = in.getStringExtra("code");
			servicetype.setText(in.getStringExtra("name"));
		} else if (requestCode == 2 && resultCode == RESULT_OK) { // 业务
			// Choosing "SendInstall" opens the delivery address screen with the current province
			// and city codes, while any other mode clears the pickup address. Source is set in
			// both cases, after the delivery screen has been started.
			if (in.getStringExtra("code").equals("SendInstall")) {
				Intent intent = new Intent(EntrustMessageAct.this, DeliveryAddressAct.class);
				intent.putExtra("pro", Pro);
				intent.putExtra("city", City);
				startActivityForResult(intent, 3);
			} 
			else {
				Pickupaddress = null;
				pickupaddress.setText("");
			}
			Source = in.getStringExtra("code");
			source.setText(in.getStringExtra("name"));
		} 
		else if (requestCode == 3 && resultCode == RESULT_OK) { // 地址
			// Address and street are concatenated with no separator, and the label updates only
			// when the address extra is present. A "false" status clears the chosen mode code and
			// its label.
			Pickupaddress = in.getStringExtra("address") + in.getStringExtra("street");
			String address = in.getStringExtra("address");
			if (address != null) {
				pickupaddress.setText("提货地址:" + Pickupaddress);
			}
			if (in.getStringExtra("status").equals("false")) {
				Source = "";
				source.setText("");
			}
		}
		
		else if (requestCode == 4 && resultCode == RESULT_OK) { // 添加商品信息
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			finish();
		}
		else if (requestCode == 0 && resultCode == 1) { // 省市区
			Intent intent = new Intent();
			setResult(1,intent);
			finish();
		} 
	}
}
