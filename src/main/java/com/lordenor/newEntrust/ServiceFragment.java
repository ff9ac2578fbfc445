/*
 * Shows a header row with the names pn and cn, followed by one row per entry fetched from the
 * server for the pi and ci values in the host activity's Intent. The adapter is attached at once,
 * so the header appears before the response. On success the entry list is replaced and the adapter
 * notified. Because row 0 is the header, entry i sits at position i+1, and both getView and the
 * click listener subtract one. Tapping an entry opens InstallList_Act with its code, large image,
 * the four launch values and workertype "WeiXiu".
 */
package com.lordenor.newEntrust;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.lordenor.cookies.getCookies;
import com.lordenor.newEntrust.bean.ChangjinVo;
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
 * 维修类别
 */
public class ServiceFragment extends Fragment {

	private View view;
	private ListView lv;
	private String pi;
	private String ci;
	private String pn;
	private String cn;
	/**
	 * Starts empty so that only the header shows until a response arrives; a successful response
	 * replaces it rather than appending.
	 */
	private List<ChangjinVo> cjv = new ArrayList<ChangjinVo>();
	private MyAdapter ma;
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured first because getMessage reads this activity's Intent.
		activity = getActivity();
		getMessage();
		view = inflater.inflate(R.layout.service_fragment, null);
		finId();
		ma = new MyAdapter();
		// Attached before the request, so the list shows the header row immediately.
		lv.setAdapter(ma);
		// 发送网络请求
		weiXiuByAsyncHttpClientGet(activity);
		//监听器
		lv.setOnItemClickListener(new click());
		return view;
	}

	private void getMessage() {
		Intent in = activity.getIntent();
		pn = in.getStringExtra("pn");
		cn = in.getStringExtra("cn");
		pi = in.getStringExtra("pi");
		ci = in.getStringExtra("ci");
	}

	private void finId() {
		lv = (ListView) view.findViewById(R.id.install_listview);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the header; three entries give four rows.
			return cjv.size()+1;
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
			// A fresh view is inflated on every call; convertView is not reused.
			if (position==0) {
				//第一条的时候显示此布局
				view = View.inflate(activity, R.layout.service_top, null);
				TextView pname = (TextView) view.findViewById(R.id.pname);
				TextView cname = (TextView) view.findViewById(R.id.cname);
				pname.setText(pn);
				cname.setText(cn);
			}else {
				// Position 1 maps to entry 0 because the header takes position 0.
				ChangjinVo c = cjv.get(position-1);
				view = View.inflate(activity, R.layout.install_f, null);
				ImageView imagesmall = (ImageView) view.findViewById(R.id.imagesmall);
				TextView text = (TextView) view.findViewById(R.id.install_f_text);
				TextView remark = (TextView) view.findViewById(R.id.install_f_remark);
				String image  = c.getImagesmall();
				text.setText(c.getText());
				remark.setText(c.getRemark());
				Picasso.with(activity)
				.load(ApiClient_url.baseURL + image)
				.into(imagesmall);
			}
			return view;
		}
	}
	
	/**
	 * 网络请求，维修类别信息
	 * 
	 * @param context
	 */

	private void weiXiuByAsyncHttpClientGet(final Context context) {

		AsyncHttpClient client = new AsyncHttpClient();
		// Fields are joined by dashes with a fixed trailing 0; pi "P" and ci "C" give the suffix
		// "P-C-0".
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.WeiXiu + pi + "-" + ci
				+ "-0";
		// 下面是添加cookie
		getCookies cookie = new getCookies();
		CookieStore cookies = cookie.getCookie(context);
		client.setCookieStore(cookies);
		// 链接超时设置为10秒
		client.setTimeout(10000);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					// 成功
					String json = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							 // A new list per success means repeated responses replace the rows;
							 // the adapter reads the field, so the notify call below picks up the
							 // new list.
							 cjv = new ArrayList<ChangjinVo>();
							// 获得需要的值
							JSONArray changjin = jsonObject
									.getJSONArray("changjin");
							for (int i = 0; i < changjin.length(); i++) {
								JSONObject cj = (JSONObject) changjin.opt(i);
								ChangjinVo c = new ChangjinVo(
										cj.getString("code"),
										cj.getString("remark"),
										cj.getString("imagebig"),
										cj.getString("imagesmall"),
										cj.getString("text"));
								cjv.add(c);
							}
						 ma.notifyDataSetChanged();
						} else if (status.equals("false")) {
							// 获取错误信息并且提示用户
							String message = jsonObject.getString("message");
							// A "false" status shows the server message and closes the host
							// activity.
							Toast.makeText(activity, message,
									Toast.LENGTH_SHORT).show();
							activity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Missing keys or a non-object element end here with the generic failure
						// toast.
						Toast.makeText(activity, "失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A network failure shows the same toast, and the list keeps only the header.
				Toast.makeText(activity, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public class click implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps on the header row are ignored.
			if (position > 0) {
				Intent in = new Intent(activity, InstallList_Act.class);
				in.putExtra("code", cjv.get(position-1).getCode());
				in.putExtra("image", cjv.get(position-1).getImagebig());
				in.putExtra("pi", pi);
				in.putExtra("ci", ci);
				in.putExtra("pn", pn);
				in.putExtra("cn", cn);
				// A fixed marker identifying this repair path to the next screen, as opposed to
				// the values forwarded from the launch Intent.
				in.putExtra("workertype", "WeiXiu");
				startActivity(in);
			}
		}
	}
}
