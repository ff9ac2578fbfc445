/*
 * Fetches one product's base information and fills a fixed form of text views and an image.
 * onCreateView reads the "id" extra from the host activity's intent, inflates the layout, binds
 * every view in finId() and sends a GET to orderProInfo with that id. The success callback copies
 * each value of the "baseis" object into a matching String field. It then posts a message to
 * handler, whose handleMessage calls action() to copy those strings into the views and load the
 * image. View fields and string fields pair one to one, so a new value needs a view lookup, a
 * parse line and a setText line.
 */
package com.lordenor.orderForm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 产品信息
 * 
 */
public class ProductFragment extends Fragment {

	private Activity activity;
	private View view;
	private ProgressDialog progressdialog;

	/**
	 * Each view field is bound in finId() to the layout id with the same name in lower case;
	 * Imgurl is an ImageView and all the others are TextViews.
	 */
	private TextView Adprice;
	private TextView Organize;
	private TextView Pncode;
	private TextView Count;
	private TextView Applytotal;
	private TextView Defaulttotal;
	private TextView Type;
	private TextView Pnname;
	private TextView Modelname;
	private TextView Remark;
	private TextView Dprice;
	private TextView No;
	private TextView Acoeffcient;
	private TextView Apprice;
	private TextView Rcoeffcient;
	private TextView Aprice;
	private TextView Dcoeffcient;
	private ImageView Imgurl;

	/**
	 * Hold the raw "baseis" strings between the callback and action(); they stay null until a
	 * status "1" response arrives.
	 */
	private String adprice;
	private String organize;
	private String pncode;
	private String imgurl;
	private String count;
	private String applytotal;
	private String defaulttotal;
	private String type;
	private String pnname;
	private String modelname;
	private String remark;
	private String dprice;
	private String no;
	private String acoeffcient;
	private String apprice;
	private String rcoeffcient;
	private String aprice;
	private String dcoeffcient;
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// Must run before the request so that id is set when it is added to the parameters.
		getMessage();
		view = inflater.inflate(R.layout.product_fragment, null);
		finId();
		myProductParametersByAsyncHttpClientGet(activity);
		return view;
	}

	private void finId() {
		Adprice = (TextView) view.findViewById(R.id.adprice);
		Organize = (TextView) view.findViewById(R.id.organize);
		Pncode = (TextView) view.findViewById(R.id.pncode);
		Count = (TextView) view.findViewById(R.id.count);
		Applytotal = (TextView) view.findViewById(R.id.applytotal);
		Defaulttotal = (TextView) view.findViewById(R.id.defaulttotal);
		Type = (TextView) view.findViewById(R.id.type);
		Pnname = (TextView) view.findViewById(R.id.pnname);
		Modelname = (TextView) view.findViewById(R.id.modelname);
		Remark = (TextView) view.findViewById(R.id.remark);
		Dprice = (TextView) view.findViewById(R.id.dprice);
		No = (TextView) view.findViewById(R.id.no);
		Acoeffcient = (TextView) view.findViewById(R.id.acoeffcient);
		Apprice = (TextView) view.findViewById(R.id.apprice);
		Rcoeffcient = (TextView) view.findViewById(R.id.rcoeffcient);
		Aprice = (TextView) view.findViewById(R.id.aprice);
		Dcoeffcient = (TextView) view.findViewById(R.id.dcoeffcient);
		Imgurl = (ImageView) view.findViewById(R.id.imgurl);
	}

	/**
	 * Reached only through handler after the callback finishes; each view receives whatever its
	 * string field holds at that moment.
	 */
	private void action() {
		Adprice.setText(adprice);
		Organize.setText(organize);
		Pncode.setText(pncode);
		Count.setText(count);
		Applytotal.setText(applytotal);
		Defaulttotal.setText(defaulttotal);
		Type.setText(type);
		Pnname.setText(pnname);
		Modelname.setText(modelname);
		Remark.setText(remark);
		Dprice.setText(dprice);
		No.setText(no);
		Acoeffcient.setText(acoeffcient);
		Apprice.setText(apprice);
		Rcoeffcient.setText(rcoeffcient);
		Aprice.setText(aprice);
		Dcoeffcient.setText(dcoeffcient);
		// The image path from the response is appended to baseURL, so an imgurl of "/a.jpg" loads
		// baseURL + "/a.jpg"; Picasso fetches it asynchronously and sets it on Imgurl when it is
		// ready.
		Picasso.with(activity).load(ApiClient_url.baseURL + imgurl)
				.into(Imgurl);
	}

	private void getMessage() {
		Intent intent = activity.getIntent();
		id = intent.getStringExtra("id");
	}

	// 商品参数
	private void myProductParametersByAsyncHttpClientGet(
			final Context context) {
		AsyncHttpClient get = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.orderProInfo;
		RequestParams params = new RequestParams();
		params.put("id", id);
		getCookies _getCookie = new getCookies();
		get.setCookieStore(_getCookie.getCookie(context));
		get.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...",
						context.getResources().getColor(
								R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Dismissed on every success callback before parsing, so the dialog closes even if
				// the JSON is malformed.
				progressdialog.dismiss();
				if (statusCode == 200) {
					String text = new String(responseBody);
					Log.i("", text);
					try {
						JSONObject jsonObject = new JSONObject(text);
						String status = jsonObject.getString("status");

						// Expected shape is
						// {"status":"1","baseis":{"adprice":..,"organize":..,...}}; getString
						// throws if any of the eighteen keys read below is absent, which sends
						// control to the catch and skips the view update.
						if (status.equals("1")) {
							JSONObject baseis = jsonObject
									.getJSONObject("baseis");
							adprice = baseis.getString("adprice");
							organize = baseis.getString("organize");
							pncode = baseis.getString("pncode");
							imgurl = baseis.getString("imgurl");
							count = baseis.getString("count");
							applytotal = baseis.getString("applytotal");
							defaulttotal = baseis.getString("defaulttotal");
							type = baseis.getString("type");
							pnname = baseis.getString("pnname");
							modelname = baseis.getString("modelname");
							remark = baseis.getString("remark");
							dprice = baseis.getString("dprice");
							no = baseis.getString("no");
							acoeffcient = baseis.getString("acoeffcient");
							apprice = baseis.getString("apprice");
							rcoeffcient = baseis.getString("rcoeffcient");
							aprice = baseis.getString("aprice");
							dcoeffcient = baseis.getString("dcoeffcient");
						} else if (status.equals("0")) {
							String message = jsonObject.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_SHORT)
									.show();
							activity.finish();
							return;
						}

						// The view update is deferred to handler, so this callback never touches
						// the views itself.
						synchronized (context) {
							Message msg = Message.obtain();
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request only closes the dialog; the views keep their layout defaults.
				progressdialog.dismiss();
			}
		});
	}

	/**
	 * Although declared after its use, it is initialized with the other fields when the fragment
	 * is constructed, so it exists before onCreateView starts the request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			action();
		};
	};

}
