/*
 * Reads category values from the launching Intent, fetches a price list with a cookie-carrying
 * GET, and shows each entry as an image, name and price-per-unit row. The adapter is created early
 * but attached only once the response is parsed, so the list stays blank until then. Tapping a row
 * opens JoinShoppingCart with that row's code, price, name and unit, plus every Intent value this
 * screen received. The menu's home item closes the screen and its cart item opens ShoppingCart.
 */
package com.lordenor.newEntrust;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.newEntrust.bean.PurchaseVo;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品类别
 */
public class PurchaseGoods_Act extends Activity {

	/**
	 * Set in onCreate after getMessage, and used by the adapter, the menu and the click listener
	 * as the Context for views, Picasso and Intents.
	 */
	private Context context;
	/**
	 * The launch values read in getMessage; code, codel, pi and ci go into the request URL, and
	 * all of them are passed on unchanged to JoinShoppingCart.
	 */
	private String codel;
	private String code;
	private String image;
	private String pi;
	private String ci;
	private String pn;
	private String cn;
	private String workertype;
	private ListView listView;
	/**
	 * Rows parsed from the price list, read by position in both getView and onItemClick so list
	 * indices and entries match; each successful response appends to it.
	 */
	private List<PurchaseVo> pcv = new ArrayList<PurchaseVo>();
	private MyAdapter ma;
	private ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBar.initSystemBar(this);
		// Must run before the request at the end of onCreate, because the URL is built from the
		// extras it reads.
		getMessage();
		context = this;
		actionBar();
		setContentView(R.layout.purchase_goods);
		// Has to follow setContentView, since findViewById searches only the layout set there.
		finId();
		//网络请求，请求产品列表
		purchaseGoodsByAsyncHttpClientGet(PurchaseGoods_Act.this);
	}

	private void finId() {
		listView = (ListView) findViewById(R.id.listview);
		ma = new MyAdapter();
		// The adapter is not attached here; onSuccess attaches it after filling pcv.
		listView.setOnItemClickListener(new click());
	}

	private void getMessage() {
		Intent in = getIntent();
		code = in.getStringExtra("code");
		codel = in.getStringExtra("codel");
		image = in.getStringExtra("image");
		pi = in.getStringExtra("pi");
		ci = in.getStringExtra("ci");
		pn = in.getStringExtra("pn");
		cn = in.getStringExtra("cn");
		workertype = in.getStringExtra("workertype");
	}

	private void actionBar() {
		ActionBar actionBar = getActionBar();
		/** 为ActionBar扩展功能 */
		// 设置是否显示ActionBar的logo
		actionBar.setDisplayShowHomeEnabled(true);
		// 自定义样式
		actionBar.setTitle("产品类别");
		// 显示或隐藏应用程序图标旁的向上导航项。(就是back的箭头)
		actionBar.setDisplayHomeAsUpEnabled(false);
		// 设置是否显示或隐藏应用程序的home按钮的左侧，默认情况下，home是可点击的。
		actionBar.setHomeButtonEnabled(true);
		// 自定义logo
		actionBar.setLogo(R.drawable.back_icon);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_order_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Reached through the logo enabled by setHomeButtonEnabled and closes the screen.
		case android.R.id.home:
			finish();
			break;
		case R.id.shopping_cart:
			Intent in = new Intent(context, ShoppingCart.class);
			startActivity(in);
			break;
		}
		// Both handled cases still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Caches a row's three child views in its tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHodel {
		public ImageView iv;
		public TextView t1;
		public TextView t2;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pcv.size();// 把数量改变称需要显示的大小
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHodel hodel;
			PurchaseVo pv = pcv.get(position);
			// A new row and holder are built only when there is no recycled view; otherwise the
			// holder stored with setTag is reused.
			if (convertView == null) {
				view = View.inflate(context, R.layout.purchase_a, null);
				hodel = new ViewHodel();
				hodel.iv = (ImageView) view.findViewById(R.id.pu_imageview);
				hodel.t1 = (TextView) view.findViewById(R.id.pur_textView1);
				hodel.t2 = (TextView) view.findViewById(R.id.pur_textView2);
				view.setTag(hodel);
			} else {
				view = convertView;
				hodel = (ViewHodel) view.getTag();
			}
			// Image paths in the response are relative and are prefixed with baseURL.
			Picasso.with(context)
					.load(ApiClient_url.baseURL + pv.getImage())
					.into(hodel.iv);
			hodel.t1.setText(pv.getText());
			// For example, price "12" and unit "个" display as "12元/个".
			hodel.t2.setText(pv.getPrice() + "元/" + pv.getUnit());
			return view;
		}
	}

	public class click implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent in = new Intent(context, JoinShoppingCart.class);
			// The "codexl" key carries the tapped row's own code, while "code" forwards the code
			// this activity was launched with.
			in.putExtra("codexl", pcv.get(position).getCode());
			in.putExtra("price", pcv.get(position).getPrice());
			in.putExtra("text", pcv.get(position).getText());
			in.putExtra("unit", pcv.get(position).getUnit());
			in.putExtra("codel", codel);
			in.putExtra("code", code);
			in.putExtra("pi", pi);
			in.putExtra("ci", ci);
			in.putExtra("pn", pn);
			in.putExtra("cn", cn);
			in.putExtra("image", image);
			in.putExtra("workertype", workertype);
			startActivity(in);
		}
	}

	/**
	 * 网络请求，请求产品列表
	 * 
	 * @param context
	 */

	private void purchaseGoodsByAsyncHttpClientGet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Fields are joined by backticks with fixed 0 and 1 segments; pi "P", ci "C", code "A",
		// codel "B" give the suffix "P`C`0`A`B`1". A missing extra is concatenated as the text
		// "null".
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.price + pi + "`" + ci
				+ "`0`" + code + "`" + codel + "`1";
		// 下面是添加cookie
		getCookies cookie = new getCookies();
		// Stored cookies from getCookies are attached so the request carries them.
		CookieStore cookies = cookie.getCookie(context);
		client.setCookieStore(cookies);
		// 链接超时设置为10秒
		client.setTimeout(10000);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Created in onStart and kept in a field so that both onSuccess and onFailure can
				// dismiss it.
				progressdialog = new ProgressDialog(context, "正在加载...",
						context.getResources().getColor(
								R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				// Any other status code only closes the progress dialog and shows nothing.
				if (statusCode == 200) {
					// 成功
					String json = new String(responseBody);
					Log.i("============PurchaseGoods  ", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// getString throws when a key is absent, which lands in the catch below; a
						// status other than "true" or "false" leaves the screen blank.
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							// 获得需要的值
							JSONArray pricelist = jsonObject
									.getJSONArray("pricelist");
							for (int i = 0; i < pricelist.length(); i++) {
								// A non-object element makes the cast fail, which also ends in the
								// catch and its toast.
								JSONObject pl = (JSONObject) pricelist.opt(i);
								PurchaseVo pv = new PurchaseVo(
										pl.getString("code"),
										pl.getString("text"),
										pl.getString("price"),
										pl.getString("unit"),
										pl.getString("image"));
								pcv.add(pv);
							}
							// Attaching the adapter here is what makes the parsed rows appear.
							listView.setAdapter(ma);
						} else if (status.equals("false")) {
							// 获取错误信息并且提示用户
							final String msg = jsonObject.getString("message");
							// Decides what accepting does: role "D" closes the screen, and any
							// other role leaves it open.
							final String role = jsonObject.getString("role");
							final Dialog dialog = new Dialog(context, "提示", msg);
							dialog.addAcceptButton("确定");
							dialog.addCancelButton("取消");
							// 绑定监听器
							dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (role.equals("D")) {
										finish();
									}
								}
							});
							// Cancelling always closes the activity, whatever the role.
							dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A network failure only removes the progress dialog, leaving an empty list.
				progressdialog.dismiss();
				
			}
		});
	}
}
