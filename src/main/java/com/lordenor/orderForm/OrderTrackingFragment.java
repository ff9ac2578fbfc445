/*
 * Loads an order's tracking history and shows it as a list of time and message rows. onCreateView
 * inflates the layout, finds the list and reads the "code" extra from the host activity's intent.
 * It then starts a GET that sends that value as the "id" parameter. The response callback fills
 * the shared track list, builds an adapter and posts a message to handler, whose handleMessage
 * calls action() to attach that adapter to the list. The adapter reads track directly, so the list
 * must be filled before action() runs.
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
 * 订单跟踪
 * 
 */
public class OrderTrackingFragment extends Fragment {

	private Activity activity;
	private View view;
	private ListView lv;
	private String code;
	/**
	 * Filled only by the success callback and never cleared, so each successful load appends to
	 * whatever it already holds; the adapter's row count is this list's size.
	 */
	private List<Track> track = new ArrayList<Track>();
	private MyAdapter ma;
	private ProgressDialog progressdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.order_details, null);
		finId();
		// Must run before the request so that code is set when it is put into the request
		// parameters.
		getMessage();
		myOrderDetailsByAsyncHttpClientGet(activity);
		return view;
	}

	private void finId() {
		lv = (ListView) view.findViewById(R.id.details_listview);
	}

	private void getMessage() {
		Intent intent = activity.getIntent();
		code = intent.getStringExtra("code");
	}

	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the fragment; every message it receives just makes it call action().
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			action();
		};
	};

	// 订单跟踪
	private void myOrderDetailsByAsyncHttpClientGet(final Context context) {
		AsyncHttpClient get = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.orderInfo;
		RequestParams params = new RequestParams();
		params.put("id", code);
		getCookies _getCookie = new getCookies();
		// The request carries the cookies from the store that getCookies returns for this context.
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
				// Dismissed on every success callback before any status or JSON check, so the
				// dialog closes even when parsing later throws.
				progressdialog.dismiss();
				if (statusCode == 200) {
					String text = new String(responseBody);
					Log.i("", text);
					try {
						JSONObject jsonObject = new JSONObject(text);
						String status = jsonObject.getString("status");

						// Expected shape is {"status":"1","track":[[a,b],...]}; elements 0 and 1
						// of each inner array go to the Track constructor, so a track of three
						// pairs adds three entries and the list shows three rows.
						if (status.equals("1")) {
							JSONArray trackJson = jsonObject
									.getJSONArray("track");
							for (int i = 0; i < trackJson.length(); i++) {
								JSONArray trackArray = trackJson
										.getJSONArray(i);

								Track t = new Track(trackArray.getString(0),
										trackArray.getString(1));
								track.add(t);
							}
							// The adapter is created here but is attached only once handler
							// processes the message and calls action().
							synchronized (context) {
								ma = new MyAdapter();
								Message msg = Message.obtain();
								handler.sendMessage(msg);
							}

						} else if (status.equals("0")) {
							String message = jsonObject.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_SHORT)
									.show();
							activity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request only closes the dialog; the list gets no adapter.
				progressdialog.dismiss();
			}
		});
	}

	/**
	 * Reached only through handler, after the callback has set ma; attaching it makes the list
	 * draw its rows from track.
	 */
	private void action() {
		lv.setAdapter(ma);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return track.size();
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

			// Rows are recycled: a new row inflates order_details_ma and stores its two TextViews
			// in a ViewHolder tag, and a reused row reads them back from the tag, so findViewById
			// runs once per row view.
			Track t = track.get(position);
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.order_details_ma,
						null);
				mViewHolder.time = (TextView) convertView
						.findViewById(R.id.time);
				mViewHolder.message = (TextView) convertView
						.findViewById(R.id.message);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.time.setText(t.getTime());
			mViewHolder.message.setText(t.getMessage());
			return convertView;
		}

		private class ViewHolder {
			public TextView time;
			public TextView message;
		}
	}
}
