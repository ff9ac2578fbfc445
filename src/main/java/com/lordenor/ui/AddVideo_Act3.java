/*
 * Lets the user pick an image or mp4 from the system picker, or record a video in another
 * activity, then previews it with a size label and uploads it. Upload has two stages: getImageUrl
 * posts the file, and the path and key it returns go to PostImageByAsyhttp, which posts the final
 * record. For a video, the thumbnail that setThumbs saved is uploaded second: type flips from 0 to
 * 1, and the returned path becomes path2. The fields isvideo, type, picPath, imageUrl, path, key
 * and path2 carry state between these steps. On a true status the caller receives path, key,
 * isvideo and path2 through setResult, and the screen finishes.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.BitmapTool;
import com.lordenor.Util.ToatUtil;
import com.lordenor.cookies.getCookies;
import com.lordenor.distributioninstallation.DistributionIns_Act;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddVideo_Act3 extends BaseAct implements View.OnClickListener {

	private ImageView left;
	private TextView centre;

	private Button bt_cancel, btn_commint_file;
	private TextView tv_size;

	private LinearLayout layout_size_time;
	private Context context;
	/**
	 * The two request codes tell onActivityResult whether the result came from the picker or from
	 * TakeVideo_Act.
	 */
	private static int PICTURE_REQUEST_CODE = 1;
	private static int reqVideo_Code = 2;
	/**
	 * Local path of the chosen file, which is uploaded directly for videos; set to null when a
	 * .3gp file is refused.
	 */
	private String picPath;
	private ImageView Image_view;
	private TextView tv_goPicture, tv_takeVideo;
	private CheckBox check_box;
	private ProgressDialog progressdialog;
	String seq;
	/**
	 * path and key come from the first upload response; for images path is also sent as path2.
	 */
	String path, key;
	Bitmap bitmap, bitmap2;
	/**
	 * Path of the uploaded video thumbnail, filled from the second upload response.
	 */
	String path2, key2;
	private String groupid;
	/**
	 * 0 while the main file uploads, 1 while a video's thumbnail uploads; reset to 0 on every
	 * submit.
	 */
	private int type = 0;
	/**
	 * Path of the saved preview bitmap ("map.png"), uploaded as the image itself or as a video's
	 * thumbnail.
	 */
	String imageUrl = "";
	/**
	 * Kept as the string "0" or "1" because it is sent unchanged as a request parameter.
	 */
	private String isvideo = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myvideo_act);
		context = this;
		Intent intent = getIntent();
		// Group id from the "key" extra; sent as "key" in the file upload and as "vid" in the
		// final post.
		groupid = intent.getStringExtra("key");

		finId();
		action();
	}

	private void finId() {
		layout_size_time = (LinearLayout) findViewById(R.id.layout_size_time);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		Image_view = (ImageView) findViewById(R.id.Image_view);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_goPicture = (TextView) findViewById(R.id.tv_goPicture);
		tv_takeVideo = (TextView) findViewById(R.id.tv_takeVideo);
		check_box = (CheckBox) findViewById(R.id.check_box);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		btn_commint_file = (Button) findViewById(R.id.btn_commint_file);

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
		centre.setText("上传视频");

		// Only the checked state is handled: it recolours the submit button and makes it
		// clickable.
		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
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
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
			startActivityForResult(intent, PICTURE_REQUEST_CODE);
			break;

		case R.id.tv_takeVideo:
			Intent intent2 = new Intent(context, TakeVideo_Act.class);
			startActivityForResult(intent2, reqVideo_Code);
			break;
		case R.id.bt_cancel:
			finish();
			break;
		case R.id.btn_commint_file:
			type = 0;
			// A video uploads its original file first, while an image uploads the re-encoded copy
			// at imageUrl.
			getImageUrl(context, isvideo, isvideo.equals("1") ? picPath : imageUrl);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {

			// 获得图片的uri
			Uri uri = data.getData();
			if (uri != null) {
				String imgPath = null;
				// 判断文件的是否是视频还是图片
				ContentResolver cr = this.getContentResolver();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = cr.query(uri, proj, null, null, null);
				// Above API 18 the picker returns document URIs whose path ends in "type:id". For
				// "/document/image:42", split gives id "42", which is looked up with _id=? in the
				// Images table. Without a colon, imgPath stays the raw URI path unless the cursor
				// yields a row.
				if (Build.VERSION.SDK_INT > 18) {
					if (requestCode == PICTURE_REQUEST_CODE) {
						String wholeID = uri.getPath();
						imgPath = wholeID;
						// document URIs carry the media id after the ':'
						if (!TextUtils.isEmpty(wholeID) && wholeID.contains(":")) {
							String id = wholeID.split(":")[1];
							if (cursor != null) {
								cursor.close();
							}
							cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									proj, "_id=?", new String[] { id }, null);
						}
					}
				}
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndex(proj[0]);
					imgPath = cursor.getString(column_index);
				}
				if (cursor != null) {
					cursor.close();
				}
				if (!TextUtils.isEmpty(imgPath)) {
					picPath = imgPath;

					// The extension decides: .png or .jpg (either case) is previewed as a photo,
					// .mp4 is marked as a video, and .3gp is refused. Any other extension keeps
					// picPath but leaves the preview, isvideo and imageUrl from the previous pick.
					if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
						setPhoto(picPath);
					} else if (picPath != null && picPath.endsWith(".mp4")) {
						isvideo = "1";
						setThumbs();
					} else if (picPath != null && picPath.endsWith(".3gp")) {
						Toast.makeText(context, "不支持非mp4格式", Toast.LENGTH_SHORT).show();
						picPath = null;// refused: not to be uploaded
						return;
					}
				}
			}
		}
		if (requestCode == reqVideo_Code && resultCode == RESULT_OK) {
			// The recorder returns its file path in the "url" extra; the size/time row is shown
			// only for recorded videos.
			picPath = data.getStringExtra("url");
			setThumbs();
			isvideo = "1";
			layout_size_time.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void setThumbs() {
		// setThumbs reads isvideo nowhere, so the order of setting isvideo around this call does
		// not matter.
		Bitmap bitmap = BitmapTool.getVideoThumbnail(picPath, 450, 350, 3);
		Image_view.setImageBitmap(bitmap);
		File file = new File(picPath);
		// Integer division truncates. For example, 5,500,000 bytes is 5371 KB and shows "5M",
		// while 800,000 bytes shows "781kB".
		long bytes = file.length() / 1024;
		if (bytes > 1024) {
			bytes = (long) (bytes / 1024);
			tv_size.setText(bytes + "M");

		} else {
			tv_size.setText(bytes + "kB");
		}
		// The thumbnail overwrites the same "map.png" used for photos, so imageUrl always points
		// at the latest preview.
		imageUrl = BitmapTool.saveBitmap(context, bitmap, "map.png");
	}

	@SuppressWarnings({ "deprecation", "resource" })
	private void setPhoto(String picPath) {
		bitmap2 = BitmapTool.getimage(picPath);

		// The label reflects the decoded bitmap's memory, not the file size. A 1000×1000 bitmap at
		// 4 bytes per pixel is 4,000,000 bytes, which shows "3M".
		int bytes = bitmap2.getByteCount();
		if (bytes > 1024 * 1024) {
			tv_size.setText("大小：" + bytes / (1024 * 1024) + "M");
		} else {

			tv_size.setText("大小：" + (int) (bytes / 1024) + "K");
		}
		Image_view.setImageBitmap(bitmap2);
		// Resetting isvideo here makes a photo picked after a video upload as an image.
		isvideo = "0";

		imageUrl = BitmapTool.saveBitmap(context, bitmap2, "map.png");

	}

	/**
	 * isvideo1 is only the flag sent to the server; the response handler branches on the isvideo
	 * field and type instead.
	 */
	private void getImageUrl(final Context context, String isvideo1, final String picPath) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.add_Video2;
		// An empty path stops here, before any request or dialog.
		if (TextUtils.isEmpty(picPath)) {
			Toast.makeText(context, "文件路径为空，请重新选择图片或视频", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		try {
			params.put("key", groupid);
			params.put("isvideo", isvideo1);
			File file = new File(picPath);
			params.put("path", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		client.setTimeout(10000);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Each request creates a new dialog in this field, and onSuccess or onFailure
				// dismisses it.
				progressdialog = new ProgressDialog(context, "正在上传，请稍后...",
						context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				if (statusCode == 200) {
					String s = new String(arg2);
					Log.i("================", s);
					try {
						JSONObject jsonObj = new JSONObject(s);
						if (jsonObj.getString("success").equals("true")) {
							JSONArray jsonArray = jsonObj.getJSONArray("info");
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject jsonObject = jsonArray.getJSONObject(0);
								seq = jsonObject.getString("seq");
								// For an image, the path and key go straight to the final post.
								// For a video on type 0, the video's path and key are stored, type
								// becomes 1, and the thumbnail is uploaded with flag "0". On type
								// 1, only path2 is taken, so key remains the video's.
								if (isvideo.equals("0")) {
									path = jsonObject.getString("path");
									key = jsonObject.getString("key");
									PostImageByAsyhttp(context);
								} else if (isvideo.equals("1") && type == 0) {
									// video uploaded; now upload its thumbnail
									path = jsonObject.getString("path");
									key = jsonObject.getString("key");
									type = 1;
									getImageUrl(context, "0", imageUrl);
								} else if (isvideo.equals("1") && type == 1) {
									path2 = jsonObject.getString("path");
									PostImageByAsyhttp(context);
								}
							}
						} else {
							// A false success flag shows the server's message and stops the chain.
							ToatUtil.Toast_L(jsonObj.getString("message"),context);
						}
					} catch (Exception e) {
						// Parse errors are only logged; the dialog is already dismissed, so the
						// user stays on the screen.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void PostImageByAsyhttp(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Final record post, sent with code add_Video and the cookies of the stored session.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", ApiClient_url.add_Video);
		// Images send the same path as both path and path2; videos send the thumbnail path as
		// path2.
		if (isvideo.equals("0")) {
			params.put("key", key);
			params.put("path", path);
			params.put("isvideo", "0");
			params.put("path2", path);
		} else {
			params.put("key", key);
			params.put("path", path);
			params.put("isvideo", "1");
			params.put("path2", path2);
		}

		params.put("vid", groupid);
		params.put("description", "");
		params.put("seq", "0");
		// ordertype depends on the static DistributionIns_Act.type being exactly the string
		// "type".
		if (DistributionIns_Act.type != null && DistributionIns_Act.type.equals("type")) {
			params.put("ordertype", "diffprice");
		} else {
			params.put("ordertype", "sendinstall");
		}

		Log.v("=====PostImageByAsyhtt ", params.toString());

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...", context
						.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				if (statusCode == 200) {
					String s = new String(arg2);
					Log.i("PostImageByAsyhttp  ", s);

					try {
						JSONObject jsonObj = new JSONObject(s);
						String status = jsonObj.getString("status");
						String message = jsonObj.getString("message");

						// This response reports through "status", unlike the upload response's
						// "success".
						if (status.equals("true")) {
							Toast.makeText(context, "图片或视频已获得，请评价", Toast.LENGTH_SHORT).show();
							if (isvideo.equals("0")) {
								// The result extras mirror the posted parameters, so the caller
								// gets the same path, key, isvideo and path2.
								Intent retIntent = new Intent();
								retIntent.putExtra("path", path);
								retIntent.putExtra("key", key);
								retIntent.putExtra("isvideo", "0");
								retIntent.putExtra("path2", path);
								setResult(RESULT_OK, retIntent);
								Log.v("=========isvideo", "0");
								finish();

							} else {
								Intent retIntent = new Intent();
								retIntent.putExtra("path", path);
								retIntent.putExtra("key", key);
								retIntent.putExtra("isvideo", "1");
								retIntent.putExtra("path2", path2);
								setResult(RESULT_OK, retIntent);
								Log.v("=========isvideo", "1");
								finish();
							}
						} else {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				progressdialog.dismiss();
				Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
