/*
 * Lists the installation scenes (changjin) available for a province and city and opens
 * InstallList_Act for the chosen one. The province and city names and ids come from the host
 * activity's intent: the ids build the GET URL and the names fill a header row. The response fills
 * cjv, which MyAdapter reads, so the list shows only the header until the request succeeds and
 * notifyDataSetChanged runs. Row positions are offset by one because position 0 is the header, in
 * both the adapter and the click handler.
 */
package com.lordenor.newEntrust;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.newEntrust.bean.ChangjinVo;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class InstallFragment extends Fragment{
	private Activity activity;
	/**
	 * Starts empty, so getCount is 1 (header only) before data arrives. Each successful load
	 * replaces the list rather than appending to it.
	 */
	private List<ChangjinVo> cjv=new ArrayList<ChangjinVo>();
	private View view;
	private ListView lv;
	private MyAdapter ma;
	private ProgressDialog progressdialog;
	private String provinceName,cityName;
	/**
	 * The ids go into the request URL and are passed on to InstallList_Act together with the
	 * names.
	 */
	private String provinceId,cityId;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity=getActivity();
		getMessage();//传过来的省市
		// getMessage has already run because the header row and the request URL both read the
		// values it sets.
		view=inflater.inflate(R.layout.install_fragment, null);
		finId();
		ma=new MyAdapter();
		lv.setAdapter(ma);
		// Called after the adapter is set so the success callback has an adapter to notify.
		installByAsyncHttpClientGet(activity);
		
		lv.setOnItemClickListener(new click());
		return view;
	}
/**
 * 传过来的值
 */
	private void getMessage() {
		Intent in=activity.getIntent();
		provinceName=in.getStringExtra("pn");
		cityName=in.getStringExtra("cn");
		
		provinceId=in.getStringExtra("pi");
		cityId=in.getStringExtra("ci");
	}
/**
 * 找ID
 */
	private void finId() {
		lv=(ListView) view.findViewById(R.id.install_listview);
		
	}
/**
 * 接口
 */
	private void installByAsyncHttpClientGet(final Context context) {
		// The URL ends with provinceId-cityId-0 after the Install path, so ids 11 and 1101 give
		// "...11-1101-0".
		AsyncHttpClient client=new AsyncHttpClient();
		//请求地址URL
		String url=ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get+ApiClient_url.Install+provinceId+"-"+cityId+"-0";
		 //获取本地cookie，并提交
        getCookies cookie = new getCookies();
        client.setCookieStore(cookie.getCookie(context));
	    client.setTimeout(10000);
	    
	    client.get(url, new AsyncHttpResponseHandler(){
	        @Override
	        public void onStart() {
	            super.onStart();
	            // 进度条
			progressdialog = new ProgressDialog(context,"正在加载...",context.getResources().getColor(R.color.BackgroundColor));
			progressdialog.show();
			}
			@Override
			public void onSuccess(int code, Header[] arg1, byte[] data) {
				progressdialog.dismiss();
				if(code == 200){
		            String json = new String(data);
					Log.i("",json);
					try {
						JSONObject jsonObject=new JSONObject(json);
						String status=jsonObject.getString("status");
						if(status.equals("true")){
							// A fresh list replaces cjv. The adapter reads the field on every
							// call, so it sees the new list once notifyDataSetChanged runs.
							cjv=new ArrayList<ChangjinVo>();
							JSONArray changjin=jsonObject.getJSONArray("changjin");
							for (int i1 = 0; i1 < changjin.length(); i1++) {
								JSONObject cj=(JSONObject) changjin.opt(i1);
								ChangjinVo c=new ChangjinVo(
										cj.getString("code"), 
										cj.getString("remark"), 
										cj.getString("imagebig"), 
										cj.getString("imagesmall"), 
										cj.getString("text"));
								cjv.add(c);
							}
							ma.notifyDataSetChanged();
						}else if(status.equals("false")){
							String message=jsonObject.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
							// A false status closes the whole host activity after showing the
							// server message.
							activity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	            
		            
	            
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(activity, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * listviw适配器
	 *
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			// Adds one row for the header at position 0. With three scenes the list has four rows,
			// and row 3 shows cjv.get(2).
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
		public View getView(int position, View view, ViewGroup parent) {
			View v;
			// Position 0 shows the province and city names. Every other position maps to cjv index
			// position-1, and a new view is inflated on each call.
			if(position==0){
				 v = View.inflate(activity, R.layout.install_top, null);
				TextView pname=(TextView) v.findViewById(R.id.install_top_pname);
				TextView cname=(TextView) v.findViewById(R.id.install_top_cname);
				pname.setText(provinceName);
				cname.setText(cityName);
			}else{
				final ChangjinVo c=cjv.get(position-1);
				v = View.inflate(activity, R.layout.install_f, null);
				ImageView imagesmall=(ImageView) v.findViewById(R.id.imagesmall);
				TextView text=(TextView) v.findViewById(R.id.install_f_text);
				TextView remark=(TextView) v.findViewById(R.id.install_f_remark);
				
				String image=c.getImagesmall();
				text.setText(c.getText());
				remark.setText(c.getRemark());
				// The small image path from the server is appended to baseURL before Picasso loads
				// it.
				Picasso.with(activity)
				.load(ApiClient_url.baseURL+image)
				.into(imagesmall);
			}
				return v;
		}
		
	}
	/**
	 * 点击事件
	 *
	 */
	public class click implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The header row does nothing when tapped, and position 1 maps to cjv.get(0).
			if(position>0){
				Intent in=new Intent(activity,InstallList_Act.class);
				in.putExtra("code", cjv.get(position-1).getCode());
				in.putExtra("image", cjv.get(position-1).getImagebig());
				
				in.putExtra("pi", provinceId);
				in.putExtra("ci", cityId);
				in.putExtra("pn", provinceName);
				in.putExtra("cn", cityName);
				
				// workertype is fixed to "Install" for every item opened from this screen.
				in.putExtra("workertype","Install");
				startActivity(in);
			}
		}
	}
	

}
