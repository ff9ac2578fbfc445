/*
 * Lets the user pick an image or video with the system chooser, resolves the returned content Uri
 * to a file path through MediaStore, and for PNG or JPG files shows a preview and saves a local
 * copy. Submitting runs a two-step upload: getImageUrl posts the saved copy, takes the server path
 * from the first element of "info", stores it in path, then PostImageByAsyhttp sends that path
 * with installno to a second endpoint. The fields picPath, imageUrl and path carry state from the
 * picker result through the preview to both requests. If the second request reports true, the
 * activity returns RESULT_OK and closes.
 */
package com.lordenor.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.BitmapTool;
import com.lordenor.cookies.getCookies;
import com.lordenor.distributioninstallation.DistributionIns_Act;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddVideo_Act2 extends BaseAct implements View.OnClickListener {

	private ImageView left;
	private TextView centre;
	private ImageView Image_view;
	private TextView tv_goPicture;
	private Context context;
	private TextView tv_takeVideo;
	private String picPath; //图片真实地址
	private ProgressDialog progressdialog;
	private String path;   //返回的图片数据地址
	private CheckBox check_box;
	private Button bt_cancel;
	private Button btn_commint_file;
	private TextView tv_size; //图片大小
	File saveFile;
	
	/**
	 * Request code passed to the chooser and checked again in onActivityResult.
	 */
	private static int PICTURE_REQUEST_CODE =1;
	/**
	 * Taken from the launching intent and sent as sendinstallno in both requests.
	 */
	private String installno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myvideo_act);
		context = this;
		
		
		 installno = getIntent().getStringExtra("installno");
		
		finId();
		action();
	}
	private void finId() {
		
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		
		Image_view = (ImageView) findViewById(R.id.Image_view);
		tv_size = (TextView) findViewById(R.id.tv_size);
		
		tv_goPicture = (TextView) findViewById(R.id.tv_goPicture);
		tv_takeVideo = (TextView) findViewById(R.id.tv_takeVideo);
		
		check_box = (CheckBox) findViewById(R.id.check_box);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		btn_commint_file = (Button) findViewById(R.id.btn_commint_file);

		// Hidden, so the chooser is the only visible way to pick a file, though action() still
		// attaches a click listener.
		tv_takeVideo.setVisibility(View.GONE);
	}
	
	
	
	
	@SuppressLint("ResourceAsColor")
	private void action() {

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bt_cancel.setOnClickListener(this);
		btn_commint_file.setOnClickListener(this);
		tv_goPicture.setOnClickListener(this);
		tv_takeVideo.setOnClickListener(this);
		centre.setText("上传验收单");
		
		// Only the checked state is handled; unchecking leaves the submit button's colour and
		// clickability as they were.
		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if (check_box.isChecked()) {
					 btn_commint_file.setBackgroundColor(getResources().getColor(R.color.BackgroundColor));
					 btn_commint_file.setClickable(true);
				 }
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goPicture:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
			startActivityForResult(intent,PICTURE_REQUEST_CODE);
			break;
		case R.id.bt_cancel:
			finish();
			break;

		case R.id.btn_commint_file:
			// imageUrl is checked inside getImageUrl as well, so a file picked without a preview
			// is turned away there.
			getImageUrl(context, picPath);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String imgPath = null;
				ContentResolver resolver = getContentResolver();
				// DATA is the column holding the file path on the device.
				String[] media = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(uri, media, null, null, null);
				// On API levels above 18, document Uris carry a path like "/document/image:42".
				// The part after ':' ("42") is the media id, which is then looked up in the
				// external images table.
				if (Build.VERSION.SDK_INT > 18 && requestCode == PICTURE_REQUEST_CODE) {
					// 从路径中取出图片id，再到媒体库中查询真实路径
					imgPath = uri.getPath();
					if (!TextUtils.isEmpty(imgPath) && imgPath.contains(":")) {
						String imgIndex = imgPath.split(":")[1];
						if (cursor != null) {
							// Closed before the cursor variable is replaced, so the first query's
							// cursor is not left open.
							cursor.close();
						}
						cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media, "_id=?",
								new String[] { imgIndex }, null);
					}
				}

				// Reads from whichever query ran last. If neither returns a row, imgPath keeps the
				// raw Uri path or stays null.
				if (cursor != null && cursor.moveToFirst()) {
					int column = cursor.getColumnIndex(media[0]);
					imgPath = cursor.getString(column);
				}
				if (cursor != null) {
					cursor.close();
				}
				// An empty result leaves the previous picPath and preview in place.
				if (!TextUtils.isEmpty(imgPath)) {
					picPath = imgPath;
					// Only these four suffixes get a preview. A ".jpeg" or video path is stored in
					// picPath but leaves imageUrl at its earlier value, which starts as null.
					if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG")
							|| picPath.endsWith(".jpg") ||picPath.endsWith(".JPG"))) {
						setPhoto(picPath);
					}
				}
			}
		}
	}

	/**
	 * Path of the saved copy from setPhoto; it is the file that getImageUrl uploads.
	 */
	String imageUrl;
	/**
	 * 设置图片
	 * 
	 * @param picPath
	 */
	private void setPhoto(String picPath) {
		Bitmap bitmap = BitmapTool.getimage(picPath);
		Image_view.setImageBitmap(bitmap);
		//保存图片得到地址
		imageUrl = BitmapTool.saveBitmap(context, bitmap, "map.png");
		
		// getByteCount is the decoded bitmap's size in memory, not the file size. For example,
		// 1000x1000 at 4 bytes per pixel is 4,000,000 bytes, shown as "3M" because integer
		// division truncates.
		long bitmapsize = bitmap.getByteCount();
		// Exactly 1048576 bytes fails this test and is shown as "1024K".
		if(bitmapsize > 1024*1024){
			tv_size.setText("大小："+bitmapsize/(1024*1024)+"M");
		}else{
			tv_size.setText("大小："+bitmapsize/(1024)+"K");
		}
	}

	
	/**
	 * Second step, called only after getImageUrl has stored the server path in path.
	 */
	private void PostImageByAsyhttp(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
        String http = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code","createreceivingfile");
		params.put("path",path);
		params.put("sendinstallno",installno);
		 // A static flag on DistributionIns_Act chooses the order type: the value "type" gives
		 // "diffprice", and anything else, including null, gives "sendinstall".
		 if(DistributionIns_Act.type!=null&&DistributionIns_Act.type.equals("type")){
		   	params.put("ordertype","diffprice");
		  }else{
			     params.put("ordertype","sendinstall"); 
		  }
		Log.v("========param",params.toString());
		getCookies cookie = new getCookies();
	    // Reuses the stored cookies so the request runs in the logged-in session.
	    client.setCookieStore(cookie.getCookie(context));
		client.post(http, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = "";
				// Only status 200 is parsed. Other success codes end with no message to the user.
				if (statusCode == 200) {
					response = new String(responseBody);
					Log.i("", response);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// getString throws if a key is missing. The catch below then only logs it,
						// and no toast is shown.
						String  status= jsonObject.getString("status");
						String  message= jsonObject.getString("message");
						if(status.equals("true")){
							Toast.makeText(context, "图片或视频上传成功", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent();
							// The result is set before finish() so the calling screen receives
							// RESULT_OK.
							setResult(RESULT_OK,intent);
							finish();
						}else{
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	
	
	// 使用AsyncHttpClient
	private void getImageUrl(final Context context, String picPath) {
		AsyncHttpClient client = new AsyncHttpClient();
		String http = ApiClient_url.baseURL + ApiClient_url.add_Video2;
		RequestParams params = new RequestParams();
		// Stops here unless both a picked path and a saved preview copy exist.
		if (picPath == null || imageUrl == null) {
			Toast.makeText(context, "文件路径为空，请重新选择图片或视频", Toast.LENGTH_SHORT).show();
		} else {
			params.put("key", "");
			params.put("path", "show");
			params.put("isimage", "1");
			params.put("sendinstallno", installno);
			params.put("fpath", "Receiving");
			try {
				// If adding the File throws, the exception is logged and the request is still sent
				// without it.
				params.put("discription", new File(imageUrl));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// Timeout of 10 * 1000 ms, i.e. 10 seconds.
			client.setTimeout(10 * 1000); // 设置链接超时
			getCookies cookie = new getCookies();
			client.setCookieStore(cookie.getCookie(context));

			client.post(http, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();

					// Created when the request starts and dismissed in both onSuccess and
					// onFailure.
					progressdialog = new ProgressDialog(context, "正在上传，请稍后...",
							context.getResources().getColor(R.color.BackgroundColor));
					progressdialog.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					progressdialog.dismiss();
					String response = "";
					if (statusCode == 200) {
						response = new String(responseBody);
						Log.i("================", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// This endpoint reports the outcome under "success", while the second
							// one uses "status".
							if(jsonObject.getString("success").equals("true")){
								JSONArray array = jsonObject.getJSONArray("info");
								// An empty "info" array leaves path unchanged, skips the second
								// request and shows nothing.
								if (array != null && array.length() > 0) {
									JSONObject obj = array.getJSONObject(0);
									path = obj.getString("path");
									PostImageByAsyhttp(context);
								}
							}else{
								Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					progressdialog.dismiss();
					Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
				
}
