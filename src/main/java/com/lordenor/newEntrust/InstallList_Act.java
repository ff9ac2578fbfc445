/*
 * Shows the types available for the area and code passed in the launching Intent, as a list with a
 * banner image on top. onCreate reads the Intent extras, sets up the action bar, then starts an
 * asynchronous GET. On success the JSON "typelist" is parsed into cjv, a new adapter is built, and
 * a handler message makes the handler's thread attach it to the ListView. Row 0 is the banner, so
 * adapter and click positions map to cjv shifted by one. Tapping a type row opens
 * PurchaseGoods_Act with the original extras plus that type's code and small image.
 */
package com.lordenor.newEntrust;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.calmedor.Login_Act;
import com.calmedor.R;
import com.calmedor.SystemBar;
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

public class InstallList_Act extends Activity{
	private ListView lv;
	private MyAdapter ma;
	private String workertype = "";
	private Context context;
	private String code,image;
	private String pi,ci,cn,pn;
	private ProgressDialog progressdialog;
	private List<ChangjinVo> cjv = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBar.initSystemBar(this);
		// Must run before actionBar(), because the title is chosen from the workertype read here.
		getMessage();                           //获取传递过来的信息
		actionBar();
		context = this;
		setContentView(R.layout.install_list);
		finId();
		// Relies on pi, ci and code already read by getMessage(); the list only fills in later,
		// when the response arrives.
		installlistByAsyncHttpClientGet(this);
		lv.setOnItemClickListener(new click());
	}

	private void finId() {
		lv = (ListView)findViewById(R.id.list_view);                          //listView
	}


	private void action(){
		// Called only from the handler, so the adapter is set on the thread whose looper the
		// handler was built with when the activity was created.
		lv.setAdapter(ma);                          //adapter相应数据绑定到list上
	}
	//当adapter改变时候handler
	Handler handler = new Handler (){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The message carries no data; it only signals that ma now holds a freshly built
			// adapter.
			action();
		}
	};

	//ActionBar的右边
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_order_details, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.shopping_cart:
			Intent in = new Intent(context, ShoppingCart.class);                                 //打开购物车
			startActivityForResult(in, 1);
			break;
		case android.R.id.home:                                                   //返回
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	//获取Intent传递过来的数据
	private void getMessage(){
		Intent in = getIntent();
		code = in.getStringExtra("code");
		image = in.getStringExtra("image");
		pi = in.getStringExtra("pi");                      
		ci = in.getStringExtra("ci");
		pn = in.getStringExtra("pn");                      
		cn = in.getStringExtra("cn");
		workertype = in.getStringExtra("workertype"); 
	}
	//ActionBar的一些操作
	private void actionBar(){
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		if(workertype!=null&&workertype.equals("Install"))
			actionBar.setTitle("场景");  
		else if(workertype!=null&&workertype.equals("WeiXiu"))
			actionBar.setTitle("维修");  
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		// Home-as-up is off and the logo is a back icon, so tapping the logo arrives as
		// android.R.id.home and closes the screen.
		actionBar.setLogo(R.drawable.back_icon);
	}
	//下载数据
	private void installlistByAsyncHttpClientGet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The path ends with pi, ci, a fixed 0 and code joined by dashes, e.g. pi 12, ci 34, code
		// 5 give "...12-34-0-5" after codeInsall.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get+ ApiClient_url.codeInsall+pi+"-"+ci+"-0"+"-"+code ;
		Log.i("", url);
		getCookies cookie = new getCookies();
		// Sends the stored session cookies with the request, so the server can tell whether the
		// login is still valid.
		client.setCookieStore(cookie.getCookie(context));                                         //这段代码是添加cookie的方式
		// The timeout is in milliseconds, so 10000 is ten seconds.
		client.setTimeout(10000);                                 //设置超时时间
		client.get(url, new AsyncHttpResponseHandler() {                                 //开启get线程
			
            @Override
			public void onStart() {
				super.onStart();
				// Created in onStart and dismissed in both onSuccess and onFailure, so the dialog
				// closes whichever way the request ends.
				progressdialog = new ProgressDialog(context, "正在加载...",context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}
            
			@Override
            public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();
				// Any other status code leaves the screen as it is, with the dialog already
				// closed.
				if (code == 200) {
					String json = new String(data);
					Log.i("", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						
						//解析数据
						String status = jsonObject.getString("status");
						if(status.equals("true")){
							// A new list is built on each successful load, so earlier results are
							// replaced rather than added to.
							cjv = new ArrayList<ChangjinVo>();
							ChangjinVo c = null;
							String typeCode,remark,imagebig,imagesmall,text;
							JSONArray changjin = jsonObject.getJSONArray("typelist");
							for(int i=0;i<changjin.length();i++){
								JSONObject cj = (JSONObject)changjin.opt(i);
								typeCode = cj.getString("code");
								remark = cj.getString("remark");
								imagebig = cj.getString("imagebig");
								imagesmall = cj.getString("imagesmall");
								text = cj.getString("text");
								c = new ChangjinVo(typeCode, remark, imagebig, imagesmall, text);
								cjv.add(c);
							}
						}else if(status.equals("false")){                   //false就代表登录过期，需要重新登录
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(context, Login_Act.class);
							InstallList_Act.this.startActivity(intent);
							InstallList_Act.this.finish();
							// Returning here skips building the adapter, because the activity is
							// already closing.
							return;
						}
						synchronized (context) {                //绑定adapter
							// The adapter reads cjv when rows are drawn, so cjv must be filled
							// before the handler attaches it.
							ma = new MyAdapter();
							Message msg = Message.obtain();
							handler.sendMessage(msg);
						}
				    } catch (Exception e) {
					e.printStackTrace();
					// A missing key or a malformed body ends here, and no adapter is attached.
					Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
				    }
				}

			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				// On a network failure or timeout only the dialog is closed, and the list stays
				// without an adapter.
				progressdialog.dismiss();
			}
		});
	}
	
	//adapter
	private class MyAdapter extends BaseAdapter
	{

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Position 0 is the banner built from the image extra; for example, position 3 shows
			// cjv.get(2).
			if(position == 0){
				view = View.inflate(context, R.layout.install_top2, null);
				ImageView imagebig = (ImageView)view.findViewById(R.id.imagebig);
				Picasso.with(context).load(ApiClient_url.baseURL+image).into(imagebig);
			}
			else{
				ChangjinVo c = cjv.get(position-1);
				String image,text,remark;
				view = View.inflate(context, R.layout.install_f, null);  
				ImageView imagesmall = (ImageView)view.findViewById(R.id.imagesmall);
				TextView text1 = (TextView)view.findViewById(R.id.install_f_text);
				TextView remark1 = (TextView)view.findViewById(R.id.install_f_remark);
				image = c.getImagesmall();
				text = c.getText();
				remark = c.getRemark();
				text1.setText(text);
				remark1.setText(remark);
				// Image paths from the server are relative and are joined to baseURL before
				// loading.
				Picasso.with(context).load(ApiClient_url.baseURL+image).into(imagesmall);
			}
			return view;
		}

		@Override
		public int getCount() {
			// One extra row for the banner, so 4 types give 5 rows.
			return cjv.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Neither getItem nor getItemId is used by this screen; the click listener reads cjv
			// directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
	}
	public class click implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps on the banner row at position 0 are ignored.
			if(position>0){
				ChangjinVo c = cjv.get(position-1);
				Intent in = new Intent(context, PurchaseGoods_Act.class);
				in.putExtra("pn", pn);
				in.putExtra("cn", cn);
				in.putExtra("ci", ci);
				in.putExtra("pi", pi);
				in.putExtra("code", code);
				// "codel" carries the tapped type's code, while "code" passes on the code this
				// screen was opened with.
				in.putExtra("codel", c.getCode());
				in.putExtra("image", c.getImagesmall());
				in.putExtra("workertype", workertype);           
				startActivity(in);
			}
		}
		
	}
}
