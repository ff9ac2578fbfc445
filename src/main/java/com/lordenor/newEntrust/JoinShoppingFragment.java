/*
 * Shows one service item passed in through the launching Intent, loads its add-on fees (moving,
 * carrying upstairs and a list of old-item removal options) with a GET request, and lets the user
 * set a quantity and toggle add-ons while the totals are recomputed. onCreateView reads the
 * extras, inflates and binds the views, starts the request, fills the static fields and wires the
 * listeners, in that order. Each listener, and the handler message sent after the data loads, runs
 * getNumber to refresh the shared quantity l and then action to redraw every price. The bottom
 * button then posts the current selection to the cart.
 */
package com.lordenor.newEntrust;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.newEntrust.bean.othersVo;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ValidFragment" })
public class JoinShoppingFragment extends Fragment {
	private Activity activity;
	private View view;
	private TextView tv_Sl_unitPrice, yuns_unitPrice;
	private ImageView imagebig;
	private TextView good_name, good_price, nmoney, chajiu_totalPric, chaijiu_type;
	private EditText editText;
	private TextView money;
	private CheckBox check_shangluo, check_yuns;
	private Button shoping;
	private LinearLayout layout_chai;
	// Quantity parsed from the text field by getNumber; action multiplies the unit prices by it.
	// It starts at 1 before the first parse.
	private Float l = 1.0F;
	// Add-on rows from the "others" array, replaced on each successful load.
	private List<othersVo> ov = new ArrayList<othersVo>();
	// Removal rows from the "chaijiu" array; position i here matches dialog entry i+1 in c.
	private List<othersVo> cjv = new ArrayList<othersVo>();
	// Labels for the removal dialog: entry 0 is the "none" choice and entry i is the name from
	// cjv.get(i-1). It stays null until the load succeeds.
	private String[] c = null;
	float sum;
	float Money = 0;
	private ProgressDialog progressdialog;
	// Remembers the chosen removal entry so the dialog reopens with it preselected; 0 means none.
	private pteOnClick pteck = new pteOnClick(0);
	String num = "";
	// chaijiu, yunsong and shanglou hold the amounts actually added to the total and are 0 when a
	// service is off.
	private Float chaijiu = 0.0f;
	private Float yunsong = 0.0f;
	private Float shanglou = 0.0f;
	private Float chai = 0.0f;
	// yun and shang keep the server unit prices so that re-ticking a checkbox can restore them.
	private Float yun = 0.0f;
	private Float shang = 0.0f;
	public String txt;
	public String peis;
	public String shangl;
	private String chaidi;
	private String price;
	private String code, unit, unit_cha = "", unit_yun = "", pi, ci, codexl, image, text, workertype, cartid;
	// 0/1 flags sent to the server for removal, upstairs and moving.
	private int chai_int, shang_int, yun_int;

	// Lets the network callback trigger a recompute through a message after the add-on prices are
	// set.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getNumber();
			action();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// Must run before the request below, because the URL is built from pi, ci, codexl and code
		// taken from the Intent.
		getMessage();
		// Inflated with no parent, so only the join_scr subview is kept and it is given
		// match-parent params by hand.
		view = ((ViewGroup) inflater.inflate(R.layout.go_order, null)).findViewById(R.id.join_scr);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		// Binds the views every later step uses. The button and total label are looked up in the
		// activity, not in this fragment's view.
		joinFragment();
		joinShoppingFragmet(activity);
		setView();
		setAction();
		return view;
	}

	private void setAction() {
		// 上楼
		check_shangluo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unticking zeroes the applied amount and replaces the label text, because action
				// only rewrites that label while the flag is 1.
				if (isChecked) {
					shanglou = shang;
					shang_int = 1;
				} else {
					tv_Sl_unitPrice.setText("该项服务没选");
					shanglou = 0.0f;
					shang_int = 0;
				}
				getNumber();
				action();
			}
		});
		// 运送
		check_yuns.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					yunsong = yun;
					yun_int = 1;
				} else {
					yuns_unitPrice.setText("该项服务没选");
					yunsong = 0.0f;
					yun_int = 0;
				}
				getNumber();
				action();
			}
		});
		// 拆旧项
		layout_chai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Single-choice list built from c, with pteck's stored index preselected; pteck
				// handles the pick.
				AlertDialog adr = new AlertDialog.Builder(activity).setTitle("选择拆旧项")
						.setSingleChoiceItems(c, pteck.getIndex(), pteck).create();
				adr.show();
				
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes after every edit of the quantity.
				getNumber();
				action();
			}
		});
	}

	private void joinFragment() {
		check_shangluo = (CheckBox) view.findViewById(R.id.check_shangluo);
		check_yuns = (CheckBox) view.findViewById(R.id.check_yuns);
		shoping = (Button) activity.findViewById(R.id.joi_button);
		money = (TextView) activity.findViewById(R.id.joi_money);
		imagebig = (ImageView) view.findViewById(R.id.join_f_iv);
		good_name = (TextView) view.findViewById(R.id.good_name);
		good_price = (TextView) view.findViewById(R.id.good_price);
		nmoney = (TextView) view.findViewById(R.id.good_UnitPrice);
		editText = (EditText) view.findViewById(R.id.shuliang);
		chajiu_totalPric = (TextView) view.findViewById(R.id.chajiu_totalPric);
		chaijiu_type = (TextView) view.findViewById(R.id.chaijiu_type);
		tv_Sl_unitPrice = (TextView) view.findViewById(R.id.tv_Sl_unitPrice);
		yuns_unitPrice = (TextView) view.findViewById(R.id.yuns_unitPrice);
		layout_chai = (LinearLayout) view.findViewById(R.id.layout_chai);
	}

	private void getMessage() {
		Intent in = activity.getIntent();

		codexl = in.getStringExtra("codexl");
		price = in.getStringExtra("price");
		code = in.getStringExtra("code");
		unit = in.getStringExtra("unit");
		pi = in.getStringExtra("pi");
		ci = in.getStringExtra("ci");
		image = in.getStringExtra("image");
		text = in.getStringExtra("text");
		workertype = in.getStringExtra("workertype");
		cartid = in.getStringExtra("cartid");
	}

	// Worked example: price "10", l=2, yunsong 5, shanglou 3, chaijiu 4 gives sum=(5+10+3)*2+4=40
	// and sl=6, shown as "￥40.0 + ￥6.0/上楼". The removal fee is added once and is not multiplied by
	// the quantity.
	private void action() {
		if (yun_int == 1)
			yuns_unitPrice
					.setText("小计：" + getXj(yunsong * l) + "  单价" + yunsong + "/" + unit_yun);
		if (shang_int == 1)
			tv_Sl_unitPrice
					.setText("小计：" + getXj(shanglou * l) + "  单层价" + shanglou + "/" + unit_yun);

		// Float.parseFloat throws if the price extra is null or not numeric.
		float only = Float.parseFloat(price);
		good_price.setText("单价￥：" + only);
		if (l == 0) {
			nmoney.setText("小计￥：" + only);
		}
		nmoney.setText("￥" + getXj(l * only) + "单价：￥" + only + "/" + unit);
		Log.v("=======action  ", l + " chaijiu");
		sum = (yunsong + only + shanglou) * l + chaijiu;
		float sl = shanglou * l;
		sum = getXj(sum);//四舍五入
		sl = getXj(sl);//单层价四舍五入
		money.setText("￥" + sum + " + ￥" + sl + "/上楼");
		// Sets a new listener on every call, replacing the previous one.
		shoping.setOnClickListener(new click());
	}
	//保留小数点后两位，四舍五入
	private float getXj(float sum) {
		BigDecimal b = new BigDecimal(sum);
		float  f1= b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return f1;
	}

	private void joinShoppingFragmet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The path segments are joined with backticks: pi, ci, a literal 0, codexl, code and a
		// literal 1.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.yewufujiajialist2
				+ pi + "`" + ci + "`0`" + codexl + "`" + code + "`" + 1;
		Log.i("", url);
		getCookies cookie = new getCookies();
		// Attaches the stored cookies so the request carries the session.
		client.setCookieStore(cookie.getCookie(context));// 参数数获得cookie
		client.setTimeout(10000);
		client.get(url, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				// The dialog is kept in a field that the post request also uses; each callback
				// dismisses whichever dialog was created last.
				progressdialog = new ProgressDialog(context, "正在加载...", context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] bytes) {
				progressdialog.dismiss();
				if (code == 200) {
					String json = new String(bytes);
					
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
					Log.v("===========onSuccess  ", json);
						if (status.equals("true")) {
							JSONArray chaijiuArray = jsonObject.getJSONArray("chaijiu");
							cjv = com.alibaba.fastjson.JSONArray.parseArray(chaijiuArray.toString(), othersVo.class);
							JSONArray others = jsonObject.getJSONArray("others");
							ov = com.alibaba.fastjson.JSONArray.parseArray(others.toString(), othersVo.class);
                           // The YunSong row gives the moving unit price and the unit label, which
                           // action also uses for the upstairs label. The ShangLou row gives the
                           // per-floor price. If a code is absent, its price keeps its previous
                           // value, 0 at first.
                           for(int i=0;i<ov.size();i++){
                        	   if(ov.get(i).getCode().equals("YunSong")){
                        		   yun=Float.parseFloat(ov.get(i).price);
                        		   unit_yun=ov.get(i).unit.toString();
                        	   }
                        	   if(ov.get(i).getCode().equals("ShangLou")){
                        		   shang=Float.parseFloat(ov.get(i).price);
                        		   yunsong=yun;
                        		   yun_int=1;
                        	   }
                           }
							 // Both add-ons are switched on after every load, whatever the
							 // checkbox state is.
							 shanglou =shang;
							 shang_int=1;
							 yunsong =yun;
							 yun_int=1;
							Log.v("check_shangluo", String.valueOf(yunsong)+"=="+String.valueOf(shanglou)+"==yun"+String.valueOf(yun));
							// 拆旧项初始化
							chaijiu = 0.0f;
							chaidi = "";
							chajiu_totalPric.setText("0");
							chai_int = 0;
							// 拆旧选项列表
							synchronized (context) {
								// The array has one more slot than cjv. For example, two removal
								// rows give {"不需要", name0, name1}.
								c = new String[(cjv.size() + 1)];
								for (int i = 0; i < cjv.size() + 1; i++) {
									if (i == 0) {
										c[i] = "不需要";
									} else {
										c[i] = cjv.get(i - 1).getName();
										unit_cha=cjv.get(i - 1).getUnit();
										// If the first removal row has an empty name and price
										// "0", the removal row is made non-clickable.
										if(cjv.get(0).getName().equals("")&&"0".equals(cjv.get(0).price)){
											layout_chai.setClickable(false);
										}
									}

								}
							}
							// Runs getNumber and action through the handler once the prices are in
							// place.
							Message msg =Message.obtain();
							handler.sendMessage(msg);
						} else if (status.equals("false")) {
							// The server refused, so the message is shown and the activity is
							// closed.
							String message = jsonObject.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
							activity.finish();
						}
					} catch (Exception e) {
						// JSON errors are only printed; the dialog was already dismissed above.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// A failed request only closes the dialog; nothing is shown to the user.
				progressdialog.dismiss();
			}
		});

	}

	public void setView() {
		// num is still empty here, so the quantity field starts blank.
		editText.setText(num);
		good_name.setText(text);
		good_price.setText("￥" + price);
		editText.setFocusable(true);
		nmoney.setText("￥" + price);
		// Also recomputes on key events; returning false lets the key be handled normally.
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				getNumber();
				action();
				return false;
			}
		});

		// The image path is relative to the base URL.
		if (image != null) {
			Picasso.with(activity).load(ApiClient_url.baseURL + image).into(imagebig);
		}
	}

	// Single-choice handler for the removal dialog, which also remembers the last choice.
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
		 * whichButton is the chosen list position. Entry 0 clears the removal fee and id. Any
		 * other entry takes the price, price id and unit from cjv.get(index-1).
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			chaijiu_type.setText(c[index]);
			if (index == 0) {
				chaijiu = 0.0f;
				chaidi = "";
				chajiu_totalPric.setText("0");
				chai_int = 0;
			} else {
				// parseFloat throws if the row's price is not numeric.
				chaijiu = Float.parseFloat(cjv.get(index - 1).getPrice());
				chajiu_totalPric.setText("" + String.valueOf(chaijiu));
				chaidi = cjv.get(index - 1).getPriceid();
				unit_cha=cjv.get(index - 1).getUnit();
				chai_int = 1;
			}
			getNumber();
			dialog.dismiss();
			// Runs after getNumber so the total uses the current quantity.
			action();

		}

	}

	// Empty text counts as quantity 0. Text that parseFloat cannot read throws a
	// NumberFormatException.
	private void getNumber() {
		num = editText.getText().toString();
		if ("".equals(num)) {
			num = "0";
			l = 0.0f;
		}
		l = Float.parseFloat(num);
	}

	// 异步请求
	private void postShoppingByAsync(final Context context, int chai_int, int yun_int, int shang_int) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		client.setTimeout(10000);
		// A cartid from the Intent makes this an update of an existing cart record; without one a
		// new record is created.
		if (cartid != null) {
			params.put("code", "azezwcartrecordupdate");
			params.put("cartid ", cartid);
		} else {
			params.put("code", "azezwcartrecord");
		}

		// usercode is read from a static field on the login screen.
		params.put("usercode", LoginListAct.usercode);
		params.put("workertype", workertype);
		params.put("changjindm", code);
		params.put("paramid", codexl);
		// Sends the quantity as the parsed float l, not the raw text.
		params.put("num", l);
		params.put("chaijiu", chai_int);
		params.put("chaijiuid", chaidi);
		params.put("yunsong", yun_int);
		params.put("shanglou", shang_int);
		params.put("proid", pi);
		params.put("cityid", ci);
		params.put("disid", 0);
		params.put("sendinstallnotype", 1);

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...", context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] bytes) {
				progressdialog.dismiss();
				if (code == 200) {
					String json = new String(bytes);
					try {
						Log.v("===========joinShoppingFragmentByAsyncHttpClientPost",json);
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						// On success the message is shown and the screen closes; on "false" the
						// message is shown and the user stays to retry.
						if (status.equals("true")) {
							String message = jsonObject.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
							activity.finish();
						} else if (status.equals("false")) {
							String message = jsonObject.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				progressdialog.dismiss();
			}
		});

	}

	// Posts with the flags current at the moment of the click.
	private class click implements OnClickListener {

		@Override
		public void onClick(View v) {
			postShoppingByAsync(activity, chai_int, yun_int, shang_int);
		}
	}
}
