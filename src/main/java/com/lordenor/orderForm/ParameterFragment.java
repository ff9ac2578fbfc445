/*
 * Fetches a product's fixed features and lists them as name and value rows. onCreateView reads the
 * "id" extra from the host activity's intent, inflates the layout, finds the list and starts a GET
 * to the orderProInfo endpoint with that id. The success callback parses the "fixedfeature" array
 * into ffv, creates the adapter and posts a message to handler, which calls action() to attach the
 * adapter. ProductFragment calls the same endpoint with the same id and reads the "baseis" part of
 * the answer.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参数
 *
 */
public class ParameterFragment extends Fragment {
	private Activity activity;
	private View view;
	private ListView lv;
	/**
	 * Stays null until a status "1" response is parsed; each such response replaces it with a new
	 * list instead of appending, so the row count matches the latest load.
	 */
	private List<fixedfeatureVo> ffv = null;
	private ProgressDialog progressdialog;
	private String id;
	private MyAdapter ma;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// Runs before the request so that id holds the value sent as the "id" parameter.
		getMessage();
		view = inflater.inflate(R.layout.parameter_fragment, null);
		
		finId();
		myProductParametersByAsyncHttpClientGet(activity);
		return view;
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; each message it receives
	 * makes it call action().
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			action();
		};
	};

	private void finId() {
		lv = (ListView) view.findViewById(R.id.para_litsview);
	}

	private void action() {
		lv.setAdapter(ma);
	}
	
	private void getMessage() {
		Intent intent = activity.getIntent();
		id = intent.getStringExtra("id");
	}
	
	// 商品参数
		private void myProductParametersByAsyncHttpClientGet(final Context context) {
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
					// Closed on every success callback before parsing, so the dialog does not stay
					// open when JSON handling throws.
					progressdialog.dismiss();
					if (statusCode == 200) {
						String text = new String(responseBody);
						Log.i("", text);
						try {
							JSONObject jsonObject = new JSONObject(text);
							String status = jsonObject.getString("status");

							// Expected shape is
							// {"status":"1","fixedfeature":[{"FeatureName":..,"FeatureValueName":..},...]};
							// for example, two objects give two rows, each pairing a name with its
							// value.
							if (status.equals("1")) {
								ffv = new ArrayList<fixedfeatureVo>();
								JSONArray fixedfeature = jsonObject
										.getJSONArray("fixedfeature");
								for (int i = 0; i < fixedfeature.length(); i++) {
									// opt returns a plain Object, so an entry that is not a JSON
									// object fails this cast and lands in the catch below.
									JSONObject jsonObjectSon = (JSONObject) fixedfeature.opt(i);
									fixedfeatureVo f = new fixedfeatureVo(
											jsonObjectSon
													.getString("FeatureName"),
											jsonObjectSon
													.getString("FeatureValueName"));
									ffv.add(f);
								}
							} else if (status.equals("0")) {
								String message = jsonObject.getString("message");
								Toast.makeText(activity, message, Toast.LENGTH_SHORT)
										.show();
								activity.finish();
								return;
							}
							// Holds the context's monitor while building the adapter and sending
							// the message; the adapter reaches the list only when handler runs
							// action().
							synchronized (context) {
								ma = new MyAdapter();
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
					// A failed request closes the dialog and changes nothing else.
					progressdialog.dismiss();
				}
			});
		}
		
		private class MyAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return ffv.size();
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
				fixedfeatureVo f =ffv.get(position);
				ViewHolder mViewHolder;
				// Rows are recycled: a new row inflates parameter_f and keeps its two TextViews in
				// a ViewHolder tag, and a reused row reads them back, so each lookup happens once
				// per row view.
				if(convertView == null){
					mViewHolder = new ViewHolder();
					convertView = View.inflate(activity, R.layout.parameter_f, null);
					mViewHolder.FeatureName = (TextView) convertView.findViewById(R.id.FeatureName);
					mViewHolder.FeatureValueName = (TextView) convertView.findViewById(R.id.FeatureValueName);
					convertView.setTag(mViewHolder);
				}else{
					mViewHolder = (ViewHolder) convertView.getTag();
				}
				mViewHolder.FeatureName.setText(f.getFeatureName());
				mViewHolder.FeatureValueName.setText(f.getFeatureValueName());
				return convertView;
			}
		}
		
		/**
		 * Declared on the fragment rather than inside MyAdapter; each instance holds the name and
		 * value TextViews of one row.
		 */
		private class ViewHolder{
			public TextView FeatureName;
			public TextView FeatureValueName;
		}

}
