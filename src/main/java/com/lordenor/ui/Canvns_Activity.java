/*
 * Lets the user draw a signature on an image view, saves it as a PNG and uploads it only after a
 * server accepts a validation code. Each finger drag draws line segments onto a bitmap that is
 * shown back in the view. Saving writes the bitmap to the app's files directory, then sends the
 * typed code. Only a true status leads to the multipart upload, and a successful upload returns
 * both the local and the server path to the caller and finishes. The get-code button asks the
 * server to resend the code and starts a 60-second countdown, which a Timer drives by posting
 * messages to a main-thread Handler.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Canvns_Activity extends BaseAct {
	private ImageView topbar_left, design_image;
	private Context context;
	private TextView topbar_centre, tv_design;
	private Button btn_save, btn_resume, btn_getyansM;
	private Paint paint;
	/**
	 * Created on the first touch at the image view's size and stays null until then; resumeCanvas
	 * swaps it for a fresh white one.
	 */
	private Bitmap baseBitmap;
	private Canvas canvas;
	private String path, installno;
	private ProgressDialog progressdialog;
	/**
	 * Written by saveBitmap and read later inside the verification callback to find the PNG to
	 * upload.
	 */
	File saveFile;
	private EditText edit_yanzm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canves_main);
		// Install number given by the caller under the extra "No"; each request sends it as
		// sendinstallno.
		installno = getIntent().getStringExtra("No");
		context = this;
		paint = new Paint();

		paint.setStrokeWidth(5);
		paint.setColor(Color.BLACK);

		design_image = (ImageView) findViewById(R.id.design_image);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_resume = (Button) findViewById(R.id.btn_resume);
		topbar_centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_left = (ImageView) findViewById(R.id.topbar_left);
		tv_design = (TextView) findViewById(R.id.tv_design);
		edit_yanzm = (EditText) findViewById(R.id.edit_yanzm);
		btn_getyansM = (Button) findViewById(R.id.btn_getyansM);
		topbar_centre.setText("业主签名");
		topbar_left.setOnClickListener(click);
		btn_save.setOnClickListener(click);
		btn_resume.setOnClickListener(click);
		design_image.setOnTouchListener(touch);
		btn_getyansM.setOnClickListener(click);
	}

	/**
	 * Keeps the last touch point in startX/startY so that each move event can join the previous
	 * point to the current one.
	 */
	private OnTouchListener touch = new OnTouchListener() {
		float startX;
		float startY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tv_design.setVisibility(View.GONE);
				// The bitmap is built lazily because the view only has a real width and height
				// once laid out, which it is by the time it can be touched.
				if (baseBitmap == null) {
					baseBitmap = Bitmap.createBitmap(design_image.getWidth(),
							design_image.getHeight(), Bitmap.Config.RGB_565);
					canvas = new Canvas(baseBitmap);
					canvas.drawColor(Color.WHITE);
				}
				startX = event.getX();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float stopX = event.getX();
				float stopY = event.getY();
				// For example, a down at (10,10) then a move to (14,12) draws that segment, and
				// the next move starts from (14,12).
				canvas.drawLine(startX, startY, stopX, stopY, paint);
				startX = event.getX();
				startY = event.getY();

				// Setting the same bitmap again makes the view show the newly drawn segment.
				design_image.setImageBitmap(baseBitmap);
				break;
			default:
				break;
			}
			// Consuming ACTION_DOWN is what makes the view keep delivering ACTION_MOVE events for
			// the same gesture.
			return true;
		}
	};

	private OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save:
				saveBitmap();
				break;
			case R.id.btn_resume:
				resumeCanvas();
				break;
			case R.id.btn_getyansM:
				getYansM();
				btn_getyansM.setTextColor(getResources().getColor(R.color.gray));
				// The button stays unclickable until the Handler's countdown ends, so the running
				// task is not scheduled a second time.
				btn_getyansM.setClickable(false);
				// The countdown end sets timer to null, so a later press needs a new Timer here.
				if (timer == null) {
					timer = new Timer();
				}
				if (timer != null && task != null) {
					// A period of 1000 ms with no delay gives the first tick at once and then one
					// per second.
					timer.schedule(task, 0, 1000);
				}
				break;
			case R.id.topbar_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 保存Bitmap到本地文件
	 */
	protected void saveBitmap() {
		try {
			// Uses a fixed name, so each save replaces the previous signature file.
			saveFile = new File(context.getFilesDir(), "desigin.png");
			if (saveFile.exists()) {
				saveFile.delete();
			}
			FileOutputStream out = new FileOutputStream(saveFile);
			try {
				// The PNG format ignores the quality value. If nothing has been drawn yet,
				// baseBitmap is null, this call throws, and the catch below shows the failure
				// toast.
				baseBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			} finally {
				out.close();
			}
			// Verification only starts once the file has been fully written and closed.
			CheckInvidtion();
		} catch (Exception e) {
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 获取验收码
	 */
	protected void getYansM() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "resendvalidcodeforreceipt");
		params.put("sendinstallno", installno);
		Log.v("====getyans", url + params.toString());
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String result = new String(responseBody);
				Log.v("======result", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The server message is toasted whatever the status is.
					if (jsonObject.getString("status").equals("true")) {

					}
					ToatUtil
							.Toast_L(jsonObject.getString("message"), context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToatUtil.Toast_L("访问服务失败", context);
			}
		});
	}

	/**
	 * 验证验收码
	 */
	private void CheckInvidtion() {
		String yanzm = edit_yanzm.getText().toString();
		// An empty code stops the flow here, so the saved PNG is kept but not uploaded.
		if (yanzm.equals("")) {
			ToatUtil.Toast_L("请输入验证码", context);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			String url = ApiClient_url.baseURL + ApiClient_url.baseLink
					+ ApiClient_url.post;
			RequestParams params = new RequestParams();
			params.put("code", "checkvalidcodeforreceipt");
			params.put("sendinstallno", installno);
			params.put("validcode", yanzm);
			getCookies cookie = new getCookies();
			client.setCookieStore(cookie.getCookie(context));
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
					String result = new String(responseBody);
					Log.v("======check", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only a true status triggers the upload, and it uses the file written by
						// saveBitmap.
						if (jsonObject.getString("status").equals("true")) {
							PostImage(saveFile.getAbsolutePath());
						} 
						ToatUtil.Toast_L(jsonObject.getString("message"), context);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					ToatUtil.Toast_L("访问服务失败", context);
				}
			});
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param imageUrl
	 *            要上传的图片路径
	 */
	private void PostImage(final String imageUrl) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.add_Video2;

		RequestParams params = new RequestParams();
		params.put("key", "");
		params.put("path", "show");
		params.put("isimage", "1");
		params.put("sendinstallno", installno);
		params.put("fpath", "ReceivingQC2");

		try {
			// Sends the PNG as a multipart file under "discription". If the file is missing, the
			// exception is caught and the request goes out without it.
			params.put("discription", new File(imageUrl));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		client.setTimeout(10000);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在上传，请稍后...",
						context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				progressdialog.dismiss();
				// Only a 200 response is parsed; other success codes just close the dialog.
				if (arg0 == 200) {
					String json = new String(responseBody);
					Log.i("================", json);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						// This endpoint reports its result under "success", unlike the "status"
						// key used by the code requests.
						if (jsonObject.getString("success").equals("true")) {

							JSONArray jsonArray = jsonObject.getJSONArray("info");
							// An empty info array leaves the activity open with no message.
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject jsonObject1 = jsonArray.getJSONObject(0);
								path = jsonObject1.getString("path");
								Intent intt = new Intent();
								// The caller gets the local file path as "imagurl" and the server
								// path as "url".
								intt.putExtra("imagurl", imageUrl);
								intt.putExtra("url", path);
								setResult(RESULT_OK, intt);
								finish();
							}

						} else {
							Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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

	protected void resumeCanvas() {
		tv_design.setVisibility(View.VISIBLE);
		// With nothing drawn there is nothing to clear, so only the hint text comes back.
		if (baseBitmap != null) {
			baseBitmap = Bitmap.createBitmap(design_image.getWidth(),
					design_image.getHeight(), Bitmap.Config.RGB_565);
			canvas = new Canvas(baseBitmap);
			canvas.drawColor(Color.WHITE);
			design_image.setImageBitmap(baseBitmap);
			Toast.makeText(this, "清除画板成功，可以重新开始签名", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the ticks and drops any queued tick message so the Handler does not touch views
		// after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(1);
		super.onDestroy();
	}
	Timer timer;
	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves view updates to the
	 * Handler.
	 */
	TimerTask task = new TimerTask() {  
        public void run() {  
            Message message = new Message();      
            message.what = 1;      
            handler.sendMessage(message);     
         }
    };
    /**
     * Seconds left in the countdown; it goes back to 60 when the countdown ends.
     */
    private int i = 60;
    /**
     * Built on the main thread with the activity, so its messages are handled where views may be
     * changed.
     */
    Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1) {
				 // The post-decrement shows the value before lowering it: 60 is shown first, and
				 // after 1 is shown i becomes 0, giving 60 ticks in all.
				 btn_getyansM.setText(String.valueOf(i--));
				 // At zero the timer is stopped and the button text, click state and colour are
				 // restored for a new request.
				 if (i==0) {
					 timer.cancel();
					 timer = null;
					 // a TimerTask can only be scheduled once, so prepare a fresh one for the next countdown
					 task = new TimerTask() {
						 public void run() {
							 Message message = new Message();
							 message.what = 1;
							 handler.sendMessage(message);
						 }
					 };
					 i = 60;
					 btn_getyansM.setText("重取验收码");
					 btn_getyansM.setClickable(true);
					 btn_getyansM.setTextColor(getResources().getColor(R.color.red));
				}
			}
		};
    };
}
