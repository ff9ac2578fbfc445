/*
 * Lets the user pick an image or an .mp4 video from the device, or record one through
 * TakeVideo_Act, then previews it with its size and uploads it in two stages. onActivityResult
 * turns the chosen item into picPath, sets isvideo and saves a preview bitmap whose path goes into
 * imageUrl. Submitting calls getImageUrl, which uploads the file and keeps the returned key and
 * paths in fields. For a video it then uploads the saved thumbnail in a second call, and type
 * tells the two responses apart. PostImageByAsyhttp then sends those paths with the description,
 * vid and step, and the activity finishes with RESULT_OK when the server reports success.
 */
package com.lordenor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.BitmapTool;
import com.lordenor.Util.ToatUtil;
import com.lordenor.Util.getPic;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *从相册选取图片或视频界面
 */
public class AddVideo_Act extends BaseAct implements View.OnClickListener {

	/**
	 * Made visible only after a recorded video comes back from TakeVideo_Act.
	 */
	private LinearLayout layout_size_time;// 大小时间布局 默认隐藏
	private ImageView left;
	private TextView centre;
	private ImageView Image_view;// 图片预览
	private TextView tv_size;// 大小

	private TextView tv_goPicture;// 从相册取图片或视频
	private TextView tv_takeVideo;// 录像

	private EditText edit_content;// 视频描述

	private CheckBox check_box;
	private Button bt_cancel;// 取消按钮
	private Button btn_commint_file;// 提交按钮
	private Context context;// 当前对象上下文
	private ProgressDialog progressdialog;// 进度条Dialog

	// 从相册选取图片
	private static int SELECT_PIC = 1;// KITKA以下版本
	private static int SELECT_PIC_BY_PICK_PHOTO = 1;// 选取图片
	private static int SELECT_PIC_KITKAT = 0;
	// 视频
	private static int reqVideo_Code = 2;
	private final String TAG = "SelectPicActivity";

	/**
	 * Local path of the chosen or recorded file; while it is null, getImageUrl refuses to send
	 * anything.
	 */
	private String picPath;// 图片路径
	private Uri photoUri;// 图片Uri
	/**
	 * key, path and path2 are filled from upload responses in getImageUrl and read by
	 * PostImageByAsyhttp; for an image path2 repeats path, for a video path2 is the uploaded
	 * thumbnail's path.
	 */
	String key;// 图片key
	private String vid;
	private String step;
	String path;
	String path2;
	/**
	 * 0 while the main file uploads, 1 while a video's thumbnail uploads; reset to 0 on each
	 * submit.
	 */
	private int type = 0;
	String seq;
	/**
	 * Holds the last video thumbnail made by getVideoThumbnail; onDestroy recycles it.
	 */
	Bitmap bitmap = null;
	Bitmap bitmap2;
	/**
	 * "1" after an .mp4 is chosen or recorded, "0" after an image; sent to the server and read by
	 * the upload callbacks to choose the next step.
	 */
	private String isvideo = "0";
	/**
	 * Path returned by BitmapTool.saveBitmap for the preview bitmap; for a video this thumbnail is
	 * what the second upload sends.
	 */
	private String imageUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myvideo_act);
		context = this;

		Intent intent = getIntent();
		// vid comes from the intent's "key" extra and is sent as "key" in the file upload and as
		// "vid" in the final post; step is sent as "seq".
		vid = intent.getStringExtra("key");
		step = intent.getStringExtra("step");

		// Must run before action, which attaches listeners to the views looked up here.
		finId();// 初始化控件
		action();
	}

	private void finId() {
		layout_size_time = (LinearLayout) findViewById(R.id.layout_size_time);
		left = (ImageView) findViewById(R.id.topbar_left);// 取消返回键
		centre = (TextView) findViewById(R.id.topbar_centre);// 标题
		Image_view = (ImageView) findViewById(R.id.Image_view);// 图片
		tv_size = (TextView) findViewById(R.id.tv_size);// 大小

		tv_goPicture = (TextView) findViewById(R.id.tv_goPicture);
		tv_takeVideo = (TextView) findViewById(R.id.tv_takeVideo);

		edit_content = (EditText) findViewById(R.id.edit_content);// 视频描述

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

		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Only acts when checked, enabling and recolouring the submit button; unchecking
				// leaves it as it is.
				if (check_box.isChecked()) {

					btn_commint_file.setBackgroundColor(context.getResources().getColor(R.color.BackgroundColor));
					btn_commint_file.setClickable(true);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_goPicture:// 相册
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
			if (Build.VERSION.SDK_INT >= 19) {
				startActivityForResult(intent, SELECT_PIC_KITKAT);
			} else {
				startActivityForResult(intent, SELECT_PIC);
			}
			break;
		case R.id.tv_takeVideo:// 录像
			Intent intent2 = new Intent(context, TakeVideo_Act.class);
			startActivityForResult(intent2, reqVideo_Code);
			break;
		case R.id.bt_cancel:

			finish();
			break;
		case R.id.btn_commint_file:// 提交
			// Restarts the upload chain so the first response is treated as the main file, not the
			// thumbnail.
			type = 0;
			getImageUrl(context, isvideo, picPath);

			break;
		default:
			break;
		}

	}

	// result
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Paths are sorted by extension: .png or .jpg in either case go to setPhoto, .mp4 becomes
		// a video, and .3gp is rejected with picPath cleared so a submit reports an empty path.
		if (requestCode == SELECT_PIC_KITKAT && resultCode == RESULT_OK) {
			if (data == null) {
				Toast.makeText(context, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				return;
			}
			picPath = getPic.getPath(context, photoUri);
			if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg")
					|| picPath.endsWith(".JPG"))) {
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
		if (requestCode == SELECT_PIC && resultCode == RESULT_OK) {
			doPhoto(requestCode, data);
		}
		if (requestCode == reqVideo_Code && resultCode == RESULT_OK) {
			// The recorder hands back the file path in the "url" extra.
			picPath = data.getStringExtra("url");
			setThumbs();
			isvideo = "1";
			layout_size_time.setVisibility(View.VISIBLE);

		}
	}

	// 设置视频logo
	private void setThumbs() {
		Bitmap bitmap = getVideoThumbnail(picPath, 90, 90,
				MediaStore.Video.Thumbnails.MICRO_KIND);
		Image_view.setImageBitmap(bitmap);
		File file = new File(picPath);
		// Integer division truncates: 5,500,000 bytes gives 5371 kB, which exceeds 1024 and shows
		// as 5M; 800,000 bytes stays 781kB.
		long lenth = (file.length()) / 1024;
		if (lenth > 1024) {
			lenth = lenth / 1024;
			tv_size.setText(lenth + "M");
		} else {
			tv_size.setText(lenth + "kB");
		}

		// Saved to a file so it can be uploaded as the video's image in the second stage.
		imageUrl = BitmapTool.saveBitmap(context, bitmap, "map");
	}

	private void doPhoto(int requestCode, Intent data) // 相册选择图片
	{
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片，有些手机有异常情况，请注意
		{
			if (data == null) {
				Toast.makeText(context, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(context, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// On the older picker path the URI is resolved through the MediaStore DATA column; if the
		// query returns null, picPath keeps its previous value.
		String[] pojo = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(photoUri, pojo, null, null,
				null);
		if (cursor != null) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(pojo[0]);
			cursor.moveToFirst();
			picPath = cursor.getString(columnIndex);
			cursor.close();
		}

		Log.i(TAG, "imagePath = " + picPath);
		if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg")
				|| picPath.endsWith(".JPG"))) {
			setPhoto(picPath);
		} else if (picPath != null && picPath.endsWith(".mp4")) {
			isvideo = "1";
			setThumbs();
		} else if (picPath != null && picPath.endsWith(".3gp")) {
			Toast.makeText(context, "不支持非mp4格式", Toast.LENGTH_SHORT).show();
		}

	}

	// 设置图片
	private void setPhoto(String picPath) {
		bitmap2 = BitmapTool.getimage(picPath);
		// getByteCount is the decoded bitmap's memory size, not the file size: 4,000,000 bytes
		// gives 4,000,000 / 1,048,576 = 3, shown as 3M.
		int kb = bitmap2.getByteCount();
		if (kb > 1024 * 1024) {
			tv_size.setText("大小：" + kb / (1024 * 1024) + "M");
		} else {
			tv_size.setText("大小：" + kb / 1024 + "K");
		}
		Image_view.setImageBitmap(bitmap2);
		// Resets the flag so picking an image after a video uploads it as an image.
		isvideo = "0";
		imageUrl = BitmapTool.saveBitmap(context, bitmap2, "map.png");
	}

	/**
	 * 
	 * 获取视频截图通过压缩显示截图
	 * 
	 * @param videoPath
	 * @param width
	 * @param height
	 * @param kind - could be : MICRO_KIND, MINI_KIND or FULL_SCREEN_KIND
	 * @return 压缩后的截图
	 */
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		// The frame is taken at the requested kind, then center-cropped to width by height;
		// OPTIONS_RECYCLE_INPUT frees the intermediate frame.
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 
	 * @Title: PostImageByAsyhttp
	 * @Description: 提交图片或视频信息
	 * @param @param context
	 * @return void
	 */
	private void PostImageByAsyhttp(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Metadata goes to baseURL + baseLink + post with the add_Video code, while the file
		// upload uses baseURL + add_Video2.
		String baseURL = ApiClient_url.baseURL;
		String baseLink1 = ApiClient_url.baseLink;
		String url = baseURL + baseLink1 + ApiClient_url.post;

		RequestParams map = new RequestParams();
		String title = "未填";
		String description = edit_content.getText().toString();

		map.put("code", ApiClient_url.add_Video);
		// Both branches send the same key and path; only the isvideo value differs.
		if (isvideo.equals("0")) {
			map.put("key", key);
			map.put("path", path);
			map.put("isvideo", "0");
		} else {
			map.put("key", key);
			map.put("path", path);
			map.put("isvideo", "1");
		}
		map.put("vid", vid);
		map.put("path2", path2);
		map.put("title", title);
		map.put("description", description);
		// seq carries the step from the intent, not the seq read from the upload response.
		map.put("seq", step);
		getCookies getCookie = new getCookies();
		// Attaches the cookie store from getCookies, as getImageUrl does for the upload.
		client.setCookieStore(getCookie.getCookie(context));
		client.post(url, map, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...",
						context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

				progressdialog.dismiss();

				// This response reports its outcome in "status", while the upload response uses
				// "success"; any other status code only closes the dialog.
				if (statusCode == 200) {
					String json = new String(bytes);
					Log.i("PostImageByAsyhttp  ", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						if (status.equals("true")) {
							Toast.makeText(context, "图片或视频上传成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							// RESULT_OK tells the caller the item was added before this screen
							// closes.
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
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

	/**
	 * 
	 * @Title: getImageUrl
	 * @Description: 上传文件并获取其路径
	 * @param @param context
	 * @return void
	 */

	private void getImageUrl(Context context, String videoFlag, String picPath) {
		AsyncHttpClient client = new AsyncHttpClient();
		String baseURL = ApiClient_url.baseURL;
		String url = baseURL + ApiClient_url.add_Video2;
		// Returns before any request when nothing was chosen or a .3gp was rejected.
		if (picPath == null) {
			Toast.makeText(context, "文件路径为空，请重新选择图片或视频", Toast.LENGTH_SHORT).show();
			return;
		} else {
			RequestParams map = new RequestParams();
			map.put("key", vid);
			map.put("isvideo", videoFlag);
			try {
				// Putting a File makes the request multipart; RequestParams throws
				// FileNotFoundException when the file is missing, which is handled like a null
				// path.
				map.put("path", new File(picPath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(context, "文件路径为空，请重新选择图片或视频", Toast.LENGTH_SHORT).show();
				return;
			}
			getCookies getCookie = new getCookies();
			client.setCookieStore(getCookie.getCookie(context));
			client.post(url, map, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {

					super.onStart();
					progressdialog = new ProgressDialog(context, "正在上传，请稍后...",
							context.getResources().getColor(R.color.BackgroundColor));
					progressdialog.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

					progressdialog.dismiss();
					if (statusCode == 200) {
						String json = new String(bytes);
						Log.i("================", json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String id = jsonObject.getString("success");
							if (id.equals("true")) {// 成功
								JSONArray array = jsonObject.getJSONArray("info");
								if (array != null && array.length() > 0) {
									// Only the first entry of "info" is read; the branch below
									// tests the field isvideo, not videoFlag, so the thumbnail
									// upload sent with "0" still follows the video branches.
									JSONObject obj = array.getJSONObject(0);
									seq = obj.getString("seq");
									// 判断是图片还是视频
									if (isvideo.equals("0")) {
										// For an image one upload is enough, so path2 repeats path
										// and the metadata is posted at once.
										path = obj.getString("path");
										key = obj.getString("key");
										path2 = obj.getString("path");
										PostImageByAsyhttp(context);
									} else if (isvideo.equals("1") && type == 0) {
										// Video trace: the first response stores the video's path
										// and key, sets type to 1 and uploads imageUrl with flag
										// "0"; the second response, with isvideo still "1", takes
										// the next branch, stores the thumbnail path as path2 and
										// posts.
										path = obj.getString("path");
										key = obj.getString("key");
										type = 1;
										getImageUrl(context, "0", imageUrl);
									} else if (isvideo.equals("1") && type == 1) {
										path2 = obj.getString("path");
										PostImageByAsyhttp(context);
									}
								}
							} else {

								// Failures report the server's "message" text instead of the
								// generic error.
								ToatUtil.Toast_L(jsonObject.getString("message"), context);

							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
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
}
