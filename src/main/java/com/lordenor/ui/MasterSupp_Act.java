/*
 * Loads a worker's supplementary profile from the server, lets the user edit it, and posts it
 * back. onCreate binds the views and starts a GET request. A successful response fills the option
 * lists, the label arrays and the current values, then posts a message to the handler, which runs
 * action() to fill the form and attach listeners. The pickers, the checkbox and the photo upload
 * write into shared fields such as banksvalue, paytimevalue, howknowvalue, toolsvalue, teams and
 * path. The commit button checks those fields and the text inputs before sending the update.
 */
package com.lordenor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.BitmapTool;
import com.lordenor.bean.paytypeVo;
import com.lordenor.cookies.getCookies;
import com.lordenor.regularverification.RegularVerification;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MasterSupp_Act extends Activity implements
		android.view.View.OnClickListener {

	private ImageView topbar_left;
	/**
	 * Option lists parsed from the GET response. The parse replaces each list, so these empty
	 * defaults only matter before it arrives or if it fails.
	 */
	private List<paytypeVo> pt = new ArrayList<paytypeVo>();
	private List<paytypeVo> hk = new ArrayList<paytypeVo>();
	private List<paytypeVo> tool = new ArrayList<paytypeVo>();
	private List<paytypeVo> paytype = new ArrayList<paytypeVo>();

	// 与服务器通信的参数
	private String ids;
	private String emrtphones;
	private String paytimes;
	private String phones;
	private String creditcarts;
	private String creditnames;
	private String creditnos;
	private String idcarts;
	private String toolss;
	private String howknows;
	private String ifgroups;
	private String images;
	private String names;
	Dialog dialog;

	// 自定义
	Boolean dan = false;
	Boolean zhou = false;
	Boolean yue = false;
	/**
	 * Server codes chosen for submission. They start null, so commit is refused until a picker or
	 * the loaded profile sets them.
	 */
	private String banksvalue = null;
	private String paytimevalue = null;
	private String howknowvalue = null;
	/**
	 * Starts as an empty string rather than null. The commit check does not test it, so a form
	 * with no tool chosen can still be sent.
	 */
	private String toolsvalue = "";

	// 控件
	private LinearLayout bank;
	private LinearLayout howknow;
	private RelativeLayout icon;
	private LinearLayout tools;

	private TextView bank_tv;
	private TextView pt_tv;
	private TextView hk_tv;
	private TextView tools_tv;

	private EditText number;
	private EditText id;
	private EditText name;
	private EditText phone_num;

	private ImageView icon_mini;
	private RadioGroup radioGroup;
	private ListView areaCheckListView;

	private CheckBox team;

	private ProgressDialog progressdialog;
	private TextView textv_name;
	private TextView topbar_centre;
	private TextView textv_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView. The view lookup must also
		// finish before the GET request, because its callback fills those views.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master_supplement);
		finId();
		context = this;
		MasterByAsyncHttpClientGet(this);

	}

	// 初始化控件
	private Button btn_commint;

	private void finId() {
		topbar_left = (ImageView) this.findViewById(R.id.topbar_left);
		topbar_centre= (TextView) this.findViewById(R.id.topbar_centre);
		bank = (LinearLayout) this.findViewById(R.id.master_bank);
		howknow = (LinearLayout) this.findViewById(R.id.master_howknow);
		icon = (RelativeLayout) this.findViewById(R.id.master_icon);
		tools = (LinearLayout) this.findViewById(R.id.master_tools);

		bank_tv = (TextView) this.findViewById(R.id.master_bank_tv);
		pt_tv = (TextView) this.findViewById(R.id.master_pt_tv);
		hk_tv = (TextView) this.findViewById(R.id.master_hk_tv);
		tools_tv = (TextView) this.findViewById(R.id.master_tools_tv);

		number = (EditText) this.findViewById(R.id.master_card);
		id = (EditText) this.findViewById(R.id.master_id);
		name = (EditText) this.findViewById(R.id.master_name);
		phone_num = (EditText) this.findViewById(R.id.master_phone);

		icon_mini = (ImageView) this.findViewById(R.id.master_icon_mini);
		team = (CheckBox)this.findViewById(R.id.master_team);	
		topbar_centre.setText("补充资料");
		topbar_left.setOnClickListener(this);
		
		btn_commint = (Button)this.findViewById(R.id.btn_commint);
		btn_commint.setOnClickListener(this);
		textv_phone = (TextView)this.findViewById(R.id.textv_phone);
		textv_name  = (TextView)this.findViewById(R.id.textv_name);
		radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		

	}

	// 监听器
	private void action() {
		// Runs only through the handler, after the GET callback has filled the fields and lists.
		// It pushes loaded values into the views and only then enables the pickers, so no dialog
		// opens with null label arrays.
		Picasso.with(MasterSupp_Act.this).load(ApiClient_url.baseURL + images)
		.resize(80, 80).centerCrop().into(icon_mini);
		phone_num.setText(emrtphones);
		number.setText(creditcarts);
		textv_phone.setText(emrtphones);
		textv_name.setText(names);
		// Maps the stored bank code to its display text. If several entries match, the last one
		// wins. If none match, the label keeps its layout text.
		for (int i = 0; i < paytype.size(); i++) {
			if (paytype.get(i).getValue().equals(creditnos)) {
				bank_tv.setText(paytype.get(i).getText());
			}
		}
		id.setText(idcarts);
		name.setText(creditnames);
		for (int i = 0; i < pt.size(); i++) {
			if (pt.get(i).getValue().equals(paytimes)) {
				pt_tv.setText(pt.get(i).getText());
			}
		}
    
		bank.setOnClickListener(new click());
		howknow.setOnClickListener(new click());
		icon.setOnClickListener(new click());
		tools.setOnClickListener(new click());
		team.setOnCheckedChangeListener(new clikcIfgroup());
		// 只给RadioButton 设置一个监听器
		if(pt != null && pt.size() > 2){
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.bt1:
					paytimevalue = pt.get(0).getValue();
					break;
				case R.id.bt2:
					paytimevalue = pt.get(1).getValue();
					break;
				case R.id.bt3:
					paytimevalue = pt.get(2).getValue();
					break;
				}
			}
		});
		}
		
	}

	// /异步通信

	@SuppressWarnings("deprecation")
	private void masterSupplementByAsyncHttp(final Context context,
			String emerphone, String idcard, String isgroup, String image,
			String creditcart, String creditname) {
		// Sends the edited profile as one POST with the action code "updatemasterinfomation".
		// Picker values are read from fields, and typed values come in as arguments. On a "true"
		// status the activity shows the server message and closes itself.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "updatemasterinfomation");
		params.put("id", ids);
		params.put("paytime", paytimevalue);
		params.put("isgroup", isgroup);
		params.put("idcard", idcard);
		params.put("emerphone", emerphone);
		params.put("image", image);
		params.put("howknow", howknowvalue);
		params.put("creditcart", creditcart);
		// The bank picker's code goes under "creditno", while the typed card number arrives as
		// creditcart.
		params.put("creditno", banksvalue);
		params.put("creditname", creditname);
		params.put("tools", toolsvalue);

		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		// The saved cookie store is reused, so the request carries the session from earlier
		// logins.
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...",context.getResources().getColor(R.color.BackgroundColor));
	               progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();	
				if (code == 200) {
					String json = new String(data);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message,
									Toast.LENGTH_SHORT).show();
							finish();

						} else if (status.equals("false")) {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message,
									Toast.LENGTH_SHORT).show();

						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressdialog.dismiss();
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT)
						.show();

			}
		});
	}

	/**
	 * Display texts for the tool picker, filled in the GET callback in the same order as tool.
	 */
	private String[] tls = null;
	/**
	 * Starts at index 1, so on first open the dialog shows the second tool as checked, even though
	 * toolsvalue stays unchanged until a tap.
	 */
	private TlOnClick OnClickTl = new TlOnClick(1);

	/**
	 * Single-choice listener that keeps the last tapped position. The next dialog therefore
	 * reopens with that item checked.
	 */
	class TlOnClick implements DialogInterface.OnClickListener {
		private int index;

		public TlOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Uses the same position for the label array and the value list. This relies on both
		 * having been built from tool in the same order.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			tools_tv.setText(tls[index]);
			toolsvalue = tool.get(index).getValue();
			dialog.dismiss();
		}
	}

	/**
	 * Fetches the current profile and option lists, then hands control to action() through the
	 * handler. The handler is also called on a "false" status, so the form is wired even when no
	 * profile loads.
	 */
	@SuppressWarnings("deprecation")
	private void MasterByAsyncHttpClientGet(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get + ApiClient_url.masterinfomation;
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...",context.getResources().getColor(R.color.BackgroundColor));
	              progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();
				
				if (code == 200) {
					String json = new String(data);
					Log.i("", "masterinfomation response received");
					try {
						Log.v("====MasterSupp_Act  =====", "length: " + json.length());
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							//基本资料
							JSONObject info = jsonObject.getJSONObject("info");
							// Each getString throws if its key is absent. The whole parse then
							// falls to the catch block, and action() is never triggered.
							ids = info.getString("id");
							paytimes = info.getString("paytime");
							phones = info.getString("phone");
							creditcarts = info.getString("creditcart");
							creditnames = info.getString("creditname");
							emrtphones = info.getString("emrtphone");
							creditnos = info.getString("creditno");
							images = info.getString("image");
							idcarts = info.getString("idcart");
							toolss = info.getString("tools");
							howknows = info.getString("howknow");
							ifgroups = info.getString("ifgroup");
							names = info.getString("name");
							//点击事件内容
							JSONArray paytype1 = jsonObject.getJSONArray("paytype");
							// fastjson maps each array element onto paytypeVo, and the code later
							// reads its text and value.
							paytype = com.alibaba.fastjson.JSONArray.parseArray(paytype1.toString(), paytypeVo.class);							
							JSONArray toolslist = jsonObject.getJSONArray("toolslist");
							tool = com.alibaba.fastjson.JSONArray.parseArray(toolslist.toString(), paytypeVo.class);
							JSONArray paytime = jsonObject.getJSONArray("paytime");
							pt = com.alibaba.fastjson.JSONArray.parseArray(paytime.toString(), paytypeVo.class);
							JSONArray howknow = jsonObject.getJSONArray("howknow");
							hk = com.alibaba.fastjson.JSONArray.parseArray(howknow.toString(), paytypeVo.class);
							// Builds the dialog label arrays. Index i of each array matches index
							// i of its list, which the click listeners rely on.
							synchronized (context) {
								knowAbout = new String[hk.size()];
								for (int i = 0; i < hk.size(); i++) {
									knowAbout[i] = hk.get(i).getText();
								}
								tls = new String[tool.size()];
								for (int i = 0; i < tool.size(); i++) {
									tls[i] = tool.get(i).getText();
								}
								paytypes = new String[paytype.size()];
								for (int i = 0; i < paytype.size(); i++) {
									paytypes[i] = paytype.get(i).getText();
								}
								// When the loaded values pass this check, they become the
								// submission values. A user who changes nothing can then resubmit
								// the stored profile.
								if ((!creditnos.equals("") && !paytimes.equals("")
										&& !toolss.equals("")
										&& !howknows.equals("") && !images
											.equals(""))
										|| (!creditnos.equals("null")
												&& !paytimes
														.equals("null")
												&& !toolss
														.equals("null")
												&& !howknows
														.equals("null") && !images
													.equals("null"))
										|| (creditnos != null
												&& paytimes != null
												&& toolss != null
												&& howknows != null && images != null)

								) {
									banksvalue = creditnos;
									paytimevalue = paytimes;
									toolsvalue = toolss;
									howknowvalue = howknows;

									// teams stays null unless ifgroup is exactly "true" or
									// "false". In that case the user must toggle the checkbox
									// before commit is accepted.
									if (ifgroups.equals("true")) {
										teams = true;
									} else if (ifgroups
											.equals("false")) {
										teams = false;
									}
									path = images;

								}
								// An empty message is enough, because handleMessage ignores its
								// contents and only calls action().
								Message msg = Message.obtain();
								handler.sendMessage(msg);
							}
						} else if (status.equals("false")) {
							String message = jsonObject.getString("message");
							Toast.makeText(MasterSupp_Act.this, message,
									Toast.LENGTH_SHORT).show();
							// Also posts on failure. action() then runs with unset profile
							// strings, and the loops that compare against them find no match.
							Message msg = Message.obtain();
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressdialog.dismiss();
				Toast.makeText(MasterSupp_Act.this, "失败", Toast.LENGTH_SHORT)
						.show();

			}
		});

	}

	// 数据前准备
	private String[] paytypes = null;
	/**
	 * Bank picker state. It mirrors the tool picker and also starts at index 1.
	 */
	private paytypeOnClick paytypeck = new paytypeOnClick(1);

	class paytypeOnClick implements DialogInterface.OnClickListener {
		private int index;

		public paytypeOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Writes the chosen bank's display text and code. paytypes and paytype must share order
		 * for the index to match.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			bank_tv.setText(paytypes[index]);
			banksvalue = paytype.get(index).getValue();
			dialog.dismiss();
		}
	}

	// 选择图片部分

	private int PICTURE_REQUEST_CODE = 1;
	/**
	 * Stays an empty string. The upload path reads imageUrl instead.
	 */
	private String picPath = "";
	private final String TAG = "SelectPicActivity";

	/**
	 * 进入手机相册
	 */
	private void pickPhoto() {
		// The returned content URI is handled in onActivityResult under PICTURE_REQUEST_CODE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*"); // 图片
		startActivityForResult(intent, PICTURE_REQUEST_CODE);
	}

	String imageUrl;

	/**
	 * Resolves the picked content URI to a file path and passes only PNG or JPG files on to
	 * setPhoto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String imgPath = null;
				ContentResolver resolver = getContentResolver();
				String[] columns = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(uri, columns, null, null, null);
				// Android 4.4之后无法进行直接的UriPath获取，应该使用ContentProvider resolver进行跨进程数据查询
				if (Build.VERSION.SDK_INT > 18
						&& requestCode == PICTURE_REQUEST_CODE) {
					// For a URI path such as /document/image:42, the text after the first colon,
					// 42, is used as the media row ID for a second query.
					imgPath = uri.getPath();
					if (!TextUtils.isEmpty(imgPath) && imgPath.contains(":")) {
						// The first cursor is closed before it is replaced, so only one cursor is
						// open at a time.
						String imgIndex = imgPath.split(":")[1];
						if (cursor != null) {
							cursor.close();
						}
						cursor = resolver.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								columns,
								MediaStore.Images.Media._ID + "=?",
								new String[] { imgIndex }, null);
					}
				}
				// If neither query returns a row, imgPath keeps whatever was set before. That is
				// null, or the raw URI path on newer releases.
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(columns[0]);
					imgPath = cursor.getString(columnIndex);
				}
				if (cursor != null) {
					cursor.close();
				}
				// The extension test is case-sensitive for these four spellings only. For example,
				// "a.Jpg" or "a.jpeg" is ignored silently.
				if (!TextUtils.isEmpty(imgPath) && imgPath != null
						&& (imgPath.endsWith(".png") || imgPath.endsWith(".PNG")
								|| imgPath.endsWith(".jpg") || imgPath
									.endsWith(".JPG"))) {
					setPhoto(imgPath);
				}
			}

		}

	}

	/**
	 * 显示图片
	 * 
	 * @param picPath
	 *            图片文件路径
	 */
	private void setPhoto(String picPath) {

		// Scales the picked file and saves it as "map.png", storing the saved path in imageUrl. It
		// then asks for confirmation, and only the accept button triggers the upload.
		Bitmap bitmap = BitmapTool.getimage(picPath);

		imageUrl = BitmapTool.saveBitmap(context, bitmap, "map" + ".png");
		dialog = new Dialog(this, "提示", "是否上传此图片");
		dialog.addAcceptButton("确定");
		
		
		
		// 为按钮绑定点击事件监听器
		dialog.setOnAcceptButtonClickListener(new clickUploadPhotos());

		dialog.addCancelButton("取消");
		dialog.show();

	}

	private class clickUploadPhotos implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// The upload method ignores its picPath argument and sends the file at imageUrl.
			iconPhotosByAsyncHttpClientPost(MasterSupp_Act.this, picPath);
		}
		
	}
	
	// 异步通信

	/**
	 * 运维上传头像
	 * 
	 * @param context
	 * @param picPath
	 */
	@SuppressWarnings("deprecation")
	private void iconPhotosByAsyncHttpClientPost(final Context context,
			String picPath) {
		// Guards against saveBitmap returning no path. Without a file there is nothing to upload.
		if (imageUrl == null) {
			Toast.makeText(context, "文件路径为空，请重新选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();

		String url = ApiClient_url.baseURL + ApiClient_url.uploadpicture;

		RequestParams params = new RequestParams();

		params.put("path", "WorkerIMG");
		params.put("pathType", "HeadImage");
		// 上传文件
		try {
			// If the file is missing, the exception is printed and the request still goes out
			// without the "pictyre" part.
			params.put("pictyre", new File(imageUrl));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(context));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "正在加载...",context.getResources().getColor(R.color.BackgroundColor));
	             progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {

				progressdialog.dismiss();
				if (code == 200) {
					String json = new String(data);
					Log.i("", json);
					try {

						JSONObject jsonObject = new JSONObject(json);
						// This endpoint replies with "success" and "msg" keys, unlike the "status"
						// and "message" keys used by the other two requests.
						String success = jsonObject.getString("success");
						String msg = jsonObject.getString("msg");
						if (success.equals("true")) {
							dialog.dismiss();
							// The returned server path becomes path, which commit sends as the
							// image field and requires to be non-null.
							path = jsonObject.getString("path");
							
							Picasso.with(MasterSupp_Act.this).load(ApiClient_url.baseURL + path)
							.resize(80, 80).centerCrop().into(icon_mini);

						} else if (success.equals("false")) {

							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						}

					} catch (Exception e) {
						e.printStackTrace();

					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressdialog.dismiss();
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT)
						.show();

			}
		});

	}

	/**
	 * Handles taps on the four picker rows. Each dialog is built fresh from the label arrays
	 * filled by the GET callback.
	 */
	private class click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.master_icon:
				pickPhoto();
				break;
			case R.id.master_bank:

				AlertDialog adr = new AlertDialog.Builder(MasterSupp_Act.this)
						.setTitle("请选择")
						.setSingleChoiceItems(paytypes, paytypeck.getIndex(),
								paytypeck).create();
				adr.show();
				break;
			case R.id.master_howknow:
				// Multi-choice dialog for how the user heard about the service. Checked positions
				// are read back from the dialog's list view when the user confirms.
				AlertDialog adc = new AlertDialog.Builder(MasterSupp_Act.this)
						.setTitle("请选择")
						.setMultiChoiceItems(knowAbout, areaState,

						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton, boolean isChecked) {
							}
						})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Joins the checked labels and codes with commas. For
										// example, if items 0 and 2 are checked, s becomes "A,C"
										// and howknowvalue becomes "v0,v2". f marks whether the
										// first checked item has been seen.
										String s = "";
										int f = 0;
										if (knowAbout != null) {
											for (int i = 0; i < knowAbout.length; i++) {
												// 如果该项被选中
												if (areaCheckListView
														.getCheckedItemPositions()
														.get(i)) {
													if (f == 0) {
														f = f + 1;
														s = s
																+ ""
																+ areaCheckListView
																		.getAdapter()
																		.getItem(
																				i);
														// The first checked item resets howknowvalue. If
														// nothing is checked, howknowvalue keeps its earlier
														// value.
														howknowvalue = hk
																.get(i)
																.getValue();
													} else {
														s = s
																+ ","
																+ areaCheckListView
																		.getAdapter()
																		.getItem(
																				i);
														howknowvalue = howknowvalue
																+ ","
																+ hk.get(i)
																		.getValue();
													}
												} else {
													areaCheckListView
															.getCheckedItemPositions()
															.get(i, false);
												}
											}
											// The label is updated only when the checked-position
											// array has entries.
											if (areaCheckListView
													.getCheckedItemPositions()
													.size() > 0) {
												hk_tv.setText(s);
											}
											dialog.dismiss();
										}
									}

								}).setNegativeButton("取消", null).create();
				// Captured before show, so the confirm listener can read checked positions from
				// this dialog's list.
				areaCheckListView = adc.getListView();
				adc.show();
				break;
			case R.id.master_tools:
				AlertDialog adcs = new AlertDialog.Builder(MasterSupp_Act.this)
						.setTitle("请选择")
						.setSingleChoiceItems(tls, OnClickTl.getIndex(),
								OnClickTl).create();
				tlv = adcs.getListView();
				adcs.show();
				break;
			}

		}

	}

	// 是否选择群组

	private ListView tlv;
	/**
	 * Initial checked flags for the how-known dialog. Seven entries, with the first one
	 * pre-checked.
	 */
	private boolean[] areaState = { true, false, false, false, false, false,
			false };
	/**
	 * Null means "not yet chosen". Commit refuses to send until it is true or false.
	 */
	private Boolean teams = null;

	// 指定复选框选中的事件
	private class clikcIfgroup implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				teams = true;
			} else {
				teams = false;
			}
		}

	};

	/**
	 * Handles the back arrow and the commit button. Commit validates three picker values, four
	 * text fields, the group flag and the photo path. Only then does it check the phone format.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
			
		case R.id.btn_commint:
			RegularVerification rv = new RegularVerification();
			String idcard = id.getText().toString();

			String creditno = number.getText().toString();

			String creditname = name.getText().toString();

			String emerphone = phone_num.getText().toString();

			// This local boolean hides the phone_num EditText field for the rest of the case.
			boolean phone_num = rv.TextVerification(null, null, emerphone,
					null, null);

			// A failure in either the picker check or the text check shows the same
			// incomplete-form toast.
			if (banksvalue != null && paytimevalue != null
					&& howknowvalue != null) {
				if (!(emerphone.equals("")) && !(idcard.equals(""))
						&& teams != null && !(creditno.equals(""))
						&& !(creditname.equals("")) && path != null) {

					if (phone_num) {
						// The group flag is sent as "1" or "0", not as the "true"/"false" strings
						// read from the server.
						String isgrogup = "0";
						if (teams) {
							isgrogup = "1";
						}

						masterSupplementByAsyncHttp(this, emerphone, idcard,
								isgrogup, path, creditno, creditname);

					} else {
						Toast.makeText(this,
								"请正确输入你的手机号码", Toast.LENGTH_SHORT).show();

					}

				} else {

					Toast.makeText(this, "请完成所有信息填写",
							Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(this, "请完成所有信息填写",
						Toast.LENGTH_SHORT).show();

			}

			break;

		}
		
	}
	
	// handler 
	private Handler handler = new Handler() {
		// Runs action() on the thread that built the handler. Here that is the activity's main
		// thread, since field initializers run when the activity is constructed.
		public void handleMessage(Message msg) {
			action();
				
		};
	};
    
	
	
	
	
	/**
	 * Server-relative image path, taken from the loaded profile or from the upload response.
	 */
	private String path;
	/**
	 * Set in onCreate and used by setPhoto when saving the scaled bitmap.
	 */
	private Context context;
	
	/**
	 * How-known display texts, in the same order as hk.
	 */
	private String[] knowAbout = null;

}
