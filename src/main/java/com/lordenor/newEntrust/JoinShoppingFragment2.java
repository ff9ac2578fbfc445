/*
 * Loads the extra service options for one product and city from the server, lets the user toggle
 * them and pick a "chaijiu" entry, keeps a running price, and posts the choice as a cart record.
 * onCreateView reads the intent extras, binds the views and sends a GET. Its success handler fills
 * others and chaijiuList and builds the selected and chaijiuNames arrays, then messages the
 * handler, which installs a fresh MyAdapter and calls action() to show the total and arm the
 * submit button. The same price sum is recomputed from shared fields (selected, quantity,
 * useChaijiu, selectedName) in action(), in the option-row click handler and in the spinner
 * listener.
 */
package com.lordenor.newEntrust;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class JoinShoppingFragment2 extends Fragment {
	private View view;
	private TextView money;
	private Button shoping;
	private ListView lv;
	public String shangl;
	public String peis;
	public String txt;
	private ProgressDialog progressdialog;
	private String cityId;
	private String proId;
	private String codexl;
	private String code;
	private String image;
	private String text;
	private String price;
	/**
	 * Starts at 1 so the first total shows one unit; every displayed amount is multiplied by it.
	 */
	private Float quantity = 1f;
	private List<othersVo> others = new ArrayList<othersVo>();
	private List<othersVo> chaijiuList = new ArrayList<othersVo>();
	private String chaijiuId;
	/**
	 * Starts true, so it stays true until the spinner first reports a selection; it decides
	 * whether the matching chaijiu price is added and whether chaijiu=1 is posted.
	 */
	Boolean useChaijiu =  true;
	/**
	 * Holds "true"/"false" strings, one per entry of others by index; it is rebuilt whenever
	 * others is replaced, and every loop over others indexes into it.
	 */
	String[] selected = null;
	/**
	 * Index 0 is the "不需要" entry and index k is the name of chaijiuList[k-1], so spinner positions
	 * are one ahead of chaijiuList.
	 */
	String[] chaijiuNames = null;
	/**
	 * Sum of selected option prices, excluding the base price; shangLouTotal separately sums
	 * options coded ShangLou.
	 */
	float total = 0;
	float shangLouTotal = 0;
	private String workertype;
	private Activity activity;
	private String selectedName;
	private String cartid;
	private ArrayAdapter<String> adapter;
	/**
	 * Receives the message sent after the option lists are parsed; it resets both sums, installs a
	 * new adapter so every row is rebuilt, then calls action() for the total.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			total = 0;
			shangLouTotal = 0;
			ma = new MyAdapter();
			lv.setAdapter(ma);
			action();
		}
	};
	/**
	 * Last text typed into the quantity field; rows are re-inflated on each getView, so this is
	 * what restores the field.
	 */
	String num = "";
	private MyAdapter ma;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity must be set first, because getMessage reads its intent.
		activity = getActivity();
		getMessage();
		// Only the join_scr child is used as the fragment's view, given match-parent layout params
		// here.
		ViewGroup join_fragment2v =(ViewGroup)inflater.inflate(R.layout.join_fragment2v, null);
		View join_view = join_fragment2v
				.findViewById(R.id.join_scr);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		join_view.setLayoutParams(lp);
		view = join_view;
		// Must run after view is assigned, since the list is looked up inside it.
		finId();
		joinShoppingFragmet(activity);
		return view;
	}

	/**
	 * 通过id找到控件
	 */
	private void finId() {
		// The button and total label are looked up in the host activity's layout, not in the
		// fragment view, so that layout must contain them.
		shoping = (Button) (activity.findViewById(R.id.joi_button));
		money = (TextView) (activity.findViewById(R.id.joi_money));
		lv = (ListView) view.findViewById(R.id.join_listVist);
		lv.setDividerHeight(1);
		lv.setDivider(new ColorDrawable(Color.GRAY));
	}

	/**
	 * 获取Activity传来的数据
	 */
	private void getMessage() {
		// Any of these extras may be null; price is later passed to Float.parseFloat in every
		// total computation.
		Intent in = activity.getIntent();
		codexl = in.getStringExtra("codexl");
		price = in.getStringExtra("price");
		code = in.getStringExtra("code");
		proId = in.getStringExtra("pi");
		cityId = in.getStringExtra("ci");
		image = in.getStringExtra("image");
		text = in.getStringExtra("text");
		workertype = in.getStringExtra("workertype");
		cartid = in.getStringExtra("cartid");
	}
	/**
	 * 所选项目的操作集合
	 */
	private void action() {
		// Worked example: price "100", selected options A=20 and a ShangLou option=5, chosen
		// chaijiu=30, quantity 2: total=50, sum=(50+100)*2=300, shangLouSum=5*2=10, shown as
		// "￥300.0 + ￥10.0/层".
		total = 0;
		shangLouTotal = 0;
		for (int i = 0; i< others.size(); i++) {
			if (selected[i].equals("true")) {
				if (others.get(i).getCode().equals("ShangLou")) {
					float value = Float.parseFloat(others.get(i).getPrice());
					shangLouTotal += value;
				}else {
					float value = Float.parseFloat(others.get(i).getPrice());
					total += value;
				}
			}
		}
		for (int i = 0; i < chaijiuList.size(); i++) {
			// Matching is by name, so every chaijiu entry sharing the selected name adds its
			// price.
			if (useChaijiu && chaijiuList.get(i).getName().equals(selectedName)) {
				float value = Float.parseFloat(chaijiuList.get(i).getPrice());
				total += value;
			}
		}
		float only = Float.parseFloat(price);
		float sum = (total+only)*quantity;
		float shangLouSum = shangLouTotal*quantity;
		// Only sum is rounded to two decimals half-up via BigDecimal; shangLouSum is shown
		// unrounded.
		BigDecimal   b   =   new   BigDecimal(sum);
		sum = b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		money.setText("￥"+sum+" + ￥"+shangLouSum+"/层");
		// The submit listener is attached only here, so the button has no effect from this class
		// until the first load finishes.
		shoping.setOnClickListener(new click());
	}
	


	/**
	 * 附加项目信息查询网络请求
	 * 
	 * @param context
	 */
	private void joinShoppingFragmet(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The query is appended to the path as proId, cityId, 0, codexl, code and 1 separated by
		// backticks.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.yewufujiajialist2 + proId
				+ '`' + cityId + "`" + "0" + '`' + codexl + '`'+code+"`1";
		Log.i("", url);
		getCookies cookie=new getCookies();
		// Session cookies from getCookies are attached so the request carries the logged-in state.
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...", context.getResources().getColor(
						R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				// A success callback with any code other than 200 leaves the screen unchanged.
				if (arg0 == 200) {
					String json = new String(arg2);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						Log.v("===========onSuccess  ", json + "");
						// "false" shows the server message and closes the activity; any other
						// status keeps the previous lists and still rebuilds the arrays below.
						if (status.equals("true")) {
							JSONArray chaijiu = jsonObject
									.getJSONArray("chaijiu");
							// fastjson maps each JSON element to an othersVo.
							chaijiuList = com.alibaba.fastjson.JSONArray
									.parseArray(chaijiu.toString(),
											othersVo.class);
							JSONArray others = jsonObject.getJSONArray("others");
							JoinShoppingFragment2.this.others = com.alibaba.fastjson.JSONArray.parseArray(others.toString(),othersVo.class);
						} else if(status.equals("false")) {
							String message = jsonObject.getString("message");
							Toast.makeText(activity,
									message, Toast.LENGTH_SHORT).show();
							activity.finish();
							return;
						}
						synchronized (context) {
							selected = new String[others.size()];
							for (int i = 0; i < others.size(); i++) {
								// Options with a null or empty price start unselected; all others
								// start selected and so count in the first total.
								selected[i] = others.get(i).getPrice() == null || others.get(i).getPrice().equals("") ? "false" : "true";
							}
							// For example, two entries A and B give ["不需要", "A", "B"].
							chaijiuNames = new String[chaijiuList.size()+1];
							for (int i = 0; i < chaijiuList.size()+1; i++) {
								if (i == 0) {
									chaijiuNames[i] = "不需要";
								}else {
									chaijiuNames[i] = chaijiuList.get(i-1).getName();
								}
							}
							Message msg = Message.obtain();
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				progressdialog.dismiss();
			}
		});

	}
	
	/**
	 * 网络请求_提交订单
	 * @param context
	 */
	private void postShoppingByAsync(Context context,int chaijiu,int yunsong, int shanglou) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		// With a cartid the existing cart record is updated; without one a new record is created.
		if (cartid != null) {
			params.put("code", "azezwcartrecordupdate");
			params.put("cartid ", cartid);
		} else {
			params.put("code", "azezwcartrecord");
		}
		params.put("usercode", LoginListAct.usercode);
		params.put("workertype", workertype);
		params.put("changjindm", code);
		params.put("paramid", codexl);
		// The quantity is sent as typed, including fractional values.
		params.put("num", quantity);
		params.put("chaijiu", chaijiu);
		params.put("chaijiuid", chaijiuId);
		params.put("yunsong", yunsong);
		params.put("shanglou", shanglou);
		params.put("proid", proId);
		params.put("cityid", cityId);
		// disid and sendinstallnotype are always sent as the fixed values 0 and 1.
		params.put("disid", 0);
		params.put("sendinstallnotype", 1);
		getCookies cookie=new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...", context.getResources().getColor(
						R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				if (arg0 == 200) {
					String data = new String(arg2);
					try {
						Log.v("===========joinShoppingFragmentByAsyncHttpClientPost",data);
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
					// On "true" the activity closes after the message; on "false" it stays open so
					// the user can change and resubmit.
					if (status.equals("true")) {
						String message = jsonObject.getString("message");
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						activity.finish();
					}else if(status.equals("false")){
						String message = jsonObject.getString("message");
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				progressdialog.dismiss();
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// For Install, row 0 is the product header, rows 1..others.size() are options and the
			// last row is the chaijiu spinner; e.g. 3 options give 5 rows. Other worker types show
			// only the header.
			return workertype.equals("Install")?others.size()+2:1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Becomes 1 after the spinner's first selection; it switches how the spinner row restores
		 * its choice when rebuilt.
		 */
		int spinnerSelected = 0;
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			/**
			 * 根据Item的位置填充不同的布局
			 */
			if (position == 0) {
				View joinTop = View.inflate(activity, R.layout.join_top, null);
				ImageView imagebig = (ImageView) joinTop
						.findViewById(R.id.join_f_iv);
				TextView name = (TextView) joinTop.findViewById(R.id.join_f_tv);
				final TextView tv_num=(TextView) joinTop.findViewById(R.id.tv_num);
				TextView nmoney = (TextView) joinTop
						.findViewById(R.id.join_f_tv2);
				final EditText editText = (EditText) joinTop
						.findViewById(R.id.shuliang);
				// The saved text is set before the watcher is attached, so restoring it does not
				// trigger a recalculation.
				editText.setText(num);
				name.setText(text);
				nmoney.setText("￥" + price + "");
				editText.setFocusable(true);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						num = editText.getText().toString();
						// An empty field is treated as quantity 0, which makes every displayed
						// amount 0.
						if ("".equals(num)) {
							num = "0";
							quantity = 0f;
						}
						quantity = Float.parseFloat(num);
						tv_num.setText("数量："+String.valueOf(quantity));
						// Recomputes and rounds the total for the new quantity.
						action();
					}
				});
				if (image != null) {
					Picasso.with(activity).load(ApiClient_url.baseURL + image).into(imagebig);
				}
				return joinTop;
			}else if (position>0&&position!=others.size()+1&&workertype.equals("Install")) {
				View joinConter = View.inflate(activity, R.layout.join_conter, null);
				TextView name = (TextView) joinConter.findViewById(R.id.join_f_name);
				final TextView moneys = (TextView) joinConter.findViewById(R.id.join_f_money);
				final LinearLayout fujiall=(LinearLayout)joinConter.findViewById(R.id.fujiall);
				final TextView car=(TextView)joinConter.findViewById(R.id.join_f_fujiacar);
				name.setText(others.get(position-1).getText());
				car.setText(others.get(position-1).getText());
				final int i = position-1;
				final String peis=others.get(position-1).getPrice();
				if (peis != null && !peis.equals("")) {
					// Shows unit price times quantity, e.g. "15" with quantity 2 gives "￥30.0".
					moneys.setText("￥"+Float.parseFloat(peis)*quantity);
				}
				// A row can be switched on only when its price is non-empty; switching off is
				// always allowed.
				fujiall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (selected[i].equals("true")) {
							selected[i] = "false";
							moneys.setText("");
							fujiall.setBackgroundResource(R.drawable.no_g);
						}else if (selected[i].equals("false") && peis!= null && !peis.equals("")) {
							selected[i] = "true";
							moneys.setText("￥"+Float.parseFloat(peis)*quantity);
							fujiall.setBackgroundResource(R.drawable.yes_g);
						}
						// Repeats action()'s sum without its rounding and without re-attaching the
						// submit listener.
						total = 0;
						shangLouTotal = 0;
						for (int i = 0; i< others.size(); i++) {
							if (selected[i].equals("true")) {
								if (others.get(i).getCode().equals("ShangLou")) {
									float value = Float.parseFloat(others.get(i).getPrice());
									shangLouTotal += value;
								}else {
									float value = Float.parseFloat(others.get(i).getPrice());
									total += value;
								}
							}
						}
						for (int i = 0; i < chaijiuList.size(); i++) {
							if (useChaijiu && chaijiuList.get(i).getName().equals(selectedName)) {
								float value = Float.parseFloat(chaijiuList.get(i).getPrice());
								total += value;
							}
						}
						float only = Float.parseFloat(price);
						float sum = (total+only)*quantity;
						float shangLouSum = shangLouTotal*quantity;
						money.setText("￥"+sum+" + ￥"+shangLouSum+"/层");
					}
				});
				// Restores the row's look from selected[i] when it is rebuilt; unselected rows are
				// forced to "false" with a blank amount.
				if (selected[i].equals("true")) {
					if (peis != null && !peis.equals("") && !peis.equals("0.0")) {
						if (peis != null && !peis.equals("")) {
							fujiall.setBackgroundResource(R.drawable.yes_g);
							moneys.setText("￥" + Float.parseFloat(peis) * quantity);
						} else {
							selected[i] = "false";
							moneys.setText("");
							fujiall.setBackgroundResource(R.drawable.no_g);
						}
					}
				}else {
					selected[i] = "false";
					moneys.setText("");
					fujiall.setBackgroundResource(R.drawable.no_g);
				}
				return joinConter;
			}else if (workertype.equals("Install")) {
				View jionBoon = View.inflate(activity, R.layout.join_boon, null);
				final TextView cmoney = (TextView) jionBoon.findViewById(R.id.join_f_chaijiutv2);
				final TextView cname = (TextView) jionBoon.findViewById(R.id.chaijiu_tv);
				final FrameLayout jionll = (FrameLayout) jionBoon.findViewById(R.id.jion_ll);
				final Spinner ccode=(Spinner)jionBoon.findViewById(R.id.chaijiull);
				// chaijiuNames is null only before the first load finishes.
				if (chaijiuNames != null) {
					adapter = new ArrayAdapter<String>(activity, R.layout.textview_s,chaijiuNames);
					adapter.setDropDownViewResource(R.layout.chencked_t);
					ccode.setAdapter(adapter);
				}
				ccode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						
						// Position 0 turns chaijiu off, and so does an entry whose price is null,
						// empty or "0.0"; chaijiuId is cleared in both cases.
						if (position == 0) {
							useChaijiu = false;
							jionll.setBackgroundColor(activity.getResources().getColor(R.color.Grey));
							cmoney.setText("");
							chaijiuId = "";
						}else if (chaijiuList.get(position-1).getPrice() != null && !chaijiuList.get(position-1).getPrice().equals("") && !chaijiuList.get(position-1).getPrice().equals("0.0")) {
							useChaijiu = true;
							jionll.setBackgroundColor(activity.getResources().getColor(R.color.BackgroundColor));
							chaijiuId = chaijiuList.get(position-1).getPriceid();
							cmoney.setText("￥"+Float.parseFloat(chaijiuList.get(position-1).getPrice())*quantity);
						}else {
							useChaijiu = false;
							jionll.setBackgroundColor(activity.getResources().getColor(R.color.Grey));
							cmoney.setText("");
							chaijiuId = "";
						}
						cname.setText(chaijiuNames[position]);
						selectedName = chaijiuNames[position];
						// From now on rebuilds restore the spinner by selectedName instead of by
						// text.
						spinnerSelected  = 1;
						total = 0;
						shangLouTotal = 0;
						for (int i = 0; i< others.size(); i++) {
							if (selected[i].equals("true")) {
								if (others.get(i).getCode().equals("ShangLou")) {
									float value = Float.parseFloat(others.get(i).getPrice());
									shangLouTotal += value;
								}else {
									float value = Float.parseFloat(others.get(i).getPrice());
									total += value;
								}
							}
						}
						for (int i = 0; i < chaijiuList.size(); i++) {
							if (useChaijiu && chaijiuList.get(i).getName().equals(selectedName)) {
								float value = Float.parseFloat(chaijiuList.get(i).getPrice());
								total += value;
							}
						}
						float only = Float.parseFloat(price);
						float sum = (total+only)*quantity;
						float shangLouSum = shangLouTotal*quantity;
						money.setText("￥"+sum+" + ￥"+shangLouSum+"/层");
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				// Before any selection the spinner is preset to the entry whose name equals text,
				// taking its priceid from chaijiuList[i-1]; after a selection it returns to
				// selectedName.
				for (int i = 0; i < chaijiuNames.length; i++) {
					if (spinnerSelected == 1) {
						if (chaijiuNames[i].equals(selectedName)) {
							ccode.setSelection(i);
							selectedName = chaijiuNames[i];
							if (i == 0) {
								chaijiuId = "";
							} else {
								chaijiuId = chaijiuList.get(i - 1).getPriceid();
							}
						}
					} else {
						if (chaijiuNames[i].equals(text)) {
							ccode.setSelection(i);
							chaijiuId = chaijiuList.get(i - 1).getPriceid();
							selectedName = chaijiuNames[i];
						}
					}
				}
				return jionBoon;
			}
			// Reached only for a non-Install type at a position above 0, which getCount never
			// produces.
			return parent;
		}
	}
	/**
	 * Turns the current choices into the 0/1 flags for the cart post; for any worker type other
	 * than Install all three stay 0.
	 */
	private class click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int chaijiu = 0;
			int yunsong = 0;
			int shanglou = 0;
			if (workertype.equals("Install")) {
				// Because useChaijiu starts true, chaijiu=1 is posted if the spinner has never
				// reported a selection.
				if (useChaijiu ) {
					chaijiu = 1;
				}
				for (int i = 0; i <others.size(); i++) {
					// Any selected ShangLou option sets shanglou and any selected YunSong option
					// sets yunsong; other codes affect neither flag.
					if (selected[i].equals("true") && others.get(i).getCode().equals("ShangLou")) {
						shanglou = 1;
					}else if (selected[i].equals("true") && others.get(i).getCode().equals("YunSong")) {
						yunsong = 1;
					}
				}
			}
			postShoppingByAsync(activity, chaijiu, yunsong, shanglou);
		}
	}
}
