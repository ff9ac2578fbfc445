/*
 * Shows a customer evaluation for one installation. The star ratings and text come from the
 * "apprise" intent extra, and the installation's photos are fetched from the server using the "No"
 * extra and the stored cookies. onCreate binds the views, fills them from the intent, then starts
 * the request. The request's callback fills the parallel urls and titleList lists and shows the
 * first photo's details. Tapping the detail area hands those two lists to Image_PagerAct, so it
 * only has content after a response with status "1" and a non-empty img array.
 */
package com.lordenor.distributioninstallation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.bean.Distribution;
import com.lordenor.cookies.getCookies;
import com.lordenor.ui.Image_PagerAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CheckEvaluateMsgAct extends Activity implements View.OnClickListener{
	/**
	 * Each bar shows one score from the evaluation, halved.
	 */
	private RatingBar ratingbar_1,ratingbar_2,ratingbar_3,ratingbar_4,ratingbar_5;
	private Distribution.Apprise apprise;
	private TextView tv_title,tv_up_person,tv_up_time,content,centre;
	private ImageView image_icon,left;
	private RelativeLayout layout_detail;
	/**
	 * urls and titleList are parallel: entry i of each describes the same image, and both are
	 * passed together to the pager.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Replaced by the parsed img array on success; setView reads its first element.
	 */
	private List<Bean> bean = new ArrayList<CheckEvaluateMsgAct.Bean>();
	private Context context;
	private String installNo;
	public String no;
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(arg0);
		setContentView(R.layout.checkevaluatemessage_activity);
		// finId must run before action, which writes to the bound views. action also sets
		// installNo, which the request URL needs. context is assigned before getImageHttp because
		// the request reads cookies through it and its callbacks show toasts with it.
		finId();
		action();
		context=this;
		getImageHttp();
	}
	private void getImageHttp() {
		String urlExtra=ApiClient_url.get+"/"+"installimage"+"`"+installNo;
		String url= ApiClient_url.baseURL+ApiClient_url.baseLink+urlExtra;
		AsyncHttpClient client=new AsyncHttpClient();
		getCookies cookie=new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Only HTTP 200 bodies are parsed; other success codes are ignored.
					if(200==arg0){
						String json=new String(arg2);
						Log.i("====getImageHttp", json);
						try {
							JSONObject jsonObject=JSONObject.parseObject(json);
							String status=jsonObject.getString("status");
							String msg=jsonObject.getString("message");
							// Status "0" carries a message to show, "1" carries the img array, and
							// any other value does nothing. A missing status makes equals throw,
							// which the catch below prints.
							if (status.equals("0")) {
								Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
							}else if(status.equals("1")){
								JSONArray array=jsonObject.getJSONArray("img");
								if (null!=array&&array.size()>0) {
									// fastjson fills each Bean's public fields from the element
									// keys of the same name.
									bean=JSONArray.parseArray(array.toString(), Bean.class);
									for (int i = 0; i < array.size(); i++) {
										// Each filepath is relative to baseURL. The title joins
										// the image title, upload time and uploader on three lines
										// for the pager.
										String url=ApiClient_url.baseURL+bean.get(i).filepath;
										String title=bean.get(i).title+
												"\n上传时间"+bean.get(i).createdate
												+"\n上传人"+bean.get(i).username;
										urls.add(url);
										titleList.add(title);
									}
									// Reached only when the array is non-empty, so bean.get(0) in
									// setView has an element to read.
									setView();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void setView() {
		// Shows the first image and its details as the preview.
		ImageLoader.getInstance().displayImage(ApiClient_url.baseURL+bean.get(0).filepath, image_icon);
		tv_title.setText("品牌   "+bean.get(0).title);
		tv_up_person.setText("上传人：  "+bean.get(0).username);
		tv_up_time.setText("上传时间：  "+bean.get(0).createdate);
	}
	private void finId() {
		ratingbar_1=(RatingBar)findViewById(R.id.ratingbar_1);
		ratingbar_2=(RatingBar)findViewById(R.id.ratingbar_2);
		ratingbar_3=(RatingBar)findViewById(R.id.ratingbar_3);
		ratingbar_4=(RatingBar)findViewById(R.id.ratingbar_4);
		ratingbar_5=(RatingBar)findViewById(R.id.ratingbar_5);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_up_person=(TextView)findViewById(R.id.tv_up_person);
		tv_up_time=(TextView)findViewById(R.id.tv_up_time);
		layout_detail=(RelativeLayout)findViewById(R.id.layout_detail);
		image_icon=(ImageView)findViewById(R.id.image_icon);
		content=(TextView)findViewById(R.id.checkevaluation_content);
		left=(ImageView)findViewById(R.id.topbar_left);
		centre=(TextView)findViewById(R.id.topbar_centre);
	}
	private void action() {
		Intent intent=getIntent();
		apprise=(Distribution.Apprise) intent.getSerializableExtra("apprise");
		installNo=intent.getStringExtra("No");
		if (apprise != null) {
			// Scores are halved, e.g. a score of 7 gives setRating(3.5).
			ratingbar_1.setRating(apprise.scoreclean/2.0f);
			ratingbar_2.setRating(apprise.scoreintime/2.0f);
			ratingbar_3.setRating(apprise.scoremanner/2.0f);
			ratingbar_4.setRating(apprise.scorequality/2.0f);
			ratingbar_5.setRating(apprise.scorestandard/2.0f);
			content.setText(apprise.content);
		}
		centre.setText("客户评价");
		left.setOnClickListener(this);
		layout_detail.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.layout_detail:
			// urls is initialised at declaration, so in practice only the empty check matters: it
			// means nothing has been loaded or returned.
			if (urls==null||urls.isEmpty()) {
				Toast.makeText(context, "当前无图片资源", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent=new Intent(context , Image_PagerAct.class);
				intent.putExtra("url", urls);
				intent.putExtra("title", titleList);
				// The pager opens at the first image.
				intent.putExtra("index", 0);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * One element of the img array; field names must match the JSON keys for parseArray to fill
	 * them.
	 */
	public static class Bean implements Serializable{
		public String imageid;
		public String title;
		public String filepath;
		public String username;
		public String createdate;
	}
}
