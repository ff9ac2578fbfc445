/*
 * Shows the files of one group, named by the "key" intent extra, as a pull-to-refresh list loaded
 * over async HTTP with the stored cookie store. A successful load replaces videoFiles and rebuilds
 * urls and titleList in the same order, so a list position indexes all three. Tapping a row plays
 * a video in an external player or opens the image pager at that position. The row's menu icon
 * first stores the row in the shared item field and then opens a popup whose buttons post
 * cover-image or delete requests for that item. The list reloads on pull-to-refresh, on an upload
 * returning RESULT_OK, and after a successful delete.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.dk.animation.Constant;
import com.dk.animation.SwitchAnimationUtil;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.bean.VideoFile;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class lookVideoFile_Act extends BaseAct implements
		SwipeRefreshLayout.OnRefreshListener, OnClickListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listview;
	private Mydapter adapter;
	/**
	 * Replaced as a whole by each successful load; after setBean the adapter holds this same list
	 * object, so adapter positions index it directly.
	 */
	private List<VideoFile> videoFiles = new ArrayList<VideoFile>();
	private ImageView left;
	private TextView centre;
	private ProgressDialog progressdialog;
	private View popView;
	private PopupWindow popupWindow;
	private Context mContext;
	private String key;
	private TextView tv_cancel;
	private TextView tv_setphoto;
	private LinearLayout layout_player;
	private TextView tv_delete;
	/**
	 * Kept parallel to videoFiles: index i holds baseURL plus the image path of file i, and
	 * titleList index i holds its description, so the position sent to the pager lines up with
	 * both lists.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * The row last tapped or whose menu was opened; playVideo, the popup buttons and the three
	 * POST helpers all read it, so it must be set before any of them runs.
	 */
	private VideoFile item ;
	/**
	 * Becomes true only after a successful cover-image change; the back key then reports RESULT_OK
	 * to the caller.
	 */
	boolean flag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiperefresh_activity1);
		// The animation type is stored in a static field before the animation starts on the whole
		// decor view.
		Constant.mType = SwitchAnimationUtil.AnimationType.SCALE;
		mContext=this;
		View decorView = getWindow().getDecorView();
		new SwitchAnimationUtil().startAnimation(decorView,
				Constant.mType);
		finId();
		setLister();
		// Read before the first load because the list URL ends with this key; a missing extra
		// leaves it null, and string concatenation then puts the text "null" into the URL.
		key=getIntent().getStringExtra("key");
		getVideoFileByAsychttp();
	}

	private void setLister() {
		// The adapter is created here but only attached to the ListView on the first successful
		// load.
		adapter = new Mydapter();
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored in the shared field because playVideo reads the file from item rather
				// than from a parameter.
				item = videoFiles.get(position);
				
				if (item.isvideo.equals(true)) {
					playVideo();
				}else {
					// The image pager gets the whole url and title lists plus the tapped position,
					// so it can page through every row, not only images.
					Intent intent=new Intent(mContext, Image_PagerAct.class);
					intent.putExtra("url", urls);
					intent.putExtra("title", titleList);
					intent.putExtra("index", position);
					startActivity(intent);
				}
				
			}
		});
		centre.setText("文件列表");
		TextView right = (TextView) findViewById(R.id.topbar_right);// 上传文件到本分组
		right.setText("上传");
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1; onActivityResult ignores the code and reloads whenever the
				// result is RESULT_OK.
				startActivityForResult(new Intent(mContext, AddVideo_Act.class).putExtra("key", key), 1);
			}
		});
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	protected void showPopWind(View v) {

		// The popup and its views are inflated once and reused on every later call; only the
		// player row's visibility changes per item.
		if (popupWindow == null) {
			popView = getLayoutInflater().inflate(R.layout.myvideo_list_pop,
					null);
			tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
			tv_setphoto = (TextView) popView.findViewById(R.id.tv_setphoto);
			
			layout_player=(LinearLayout) popView.findViewById(R.id.layout_player);
			tv_delete= (TextView) popView.findViewById(R.id.tv_delete);
			popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popwind_style);
		}
		if(!item.isvideo.equals(true)){
			layout_player.setVisibility(View.GONE);
		} else {
			layout_player.setVisibility(View.VISIBLE);
		}
		popupWindow.setTouchable(true); // 设置PopupWindow可触摸
		popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// Listeners are attached again on every show; all four route to this activity's onClick.
		tv_cancel.setOnClickListener(this);
		tv_setphoto.setOnClickListener(this);
		layout_player.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
	}

	/**
	 * GETs the group's file list; the same call serves the first load, pull-to-refresh, the upload
	 * result and the post-delete reload.
	 */
	private void getVideoFileByAsychttp() {
		AsyncHttpClient client = new AsyncHttpClient();
		getCookies cookies=new getCookies();
		String url=ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.get+"/videogroupfilelistandroid`" + key;
		Log.e("v", url);
		client.setCookieStore(cookies.getCookie(mContext));
		client.get(mContext,url,new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// A new dialog is created on each request start, and the field then points
						// to it, so dismiss acts on the latest dialog.
						progressdialog = new ProgressDialog(mContext,
								"正在加载...", mContext.getResources().getColor(
										R.color.BackgroundColor));
						progressdialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						progressdialog.dismiss();
						// The refresh spinner is stopped on both success and failure so a
						// pull-to-refresh never stays stuck.
						swipeRefreshLayout.setRefreshing(false);
						String data = new String(responseBody);
						try {
							JSONObject object = JSONObject.parseObject(data);
							Log.v("lookVideoFile_Act=============", data);
							// Only a status string equal to "true" changes the list; any other
							// status leaves the rows as they were with no message, while a parse
							// failure or missing field lands in the catch and shows a toast.
							boolean flag = object.getString("status").equals(
									"true");
							if (flag) {

								JSONArray jsonArray1 = object
										.getJSONArray("info");
								
								videoFiles = JSONArray.parseArray(
										jsonArray1.toString(), VideoFile.class);
								// Attaching the adapter before setBean means the first load
								// connects it and notifyDataSetChanged then draws the new rows.
								listview.setAdapter(adapter);
								adapter.setBean(videoFiles);
								// Cleared first so the lists stay parallel: a reply with 3 files
								// leaves urls and titleList with exactly 3 entries each, not 3
								// added to the old ones.
								urls.clear();
								titleList.clear();
								for (int i = 0; i < videoFiles.size(); i++) {
									urls.add(ApiClient_url.baseURL+videoFiles.get(i).image);
									titleList.add(videoFiles.get(i).descript);
								}

							}

						} catch (Exception e) {
							Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						progressdialog.dismiss();
						swipeRefreshLayout.setRefreshing(false);
						Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void finId() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		listview = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
	}

	@Override
	public void onRefresh() {
		getVideoFileByAsychttp();
	}

	/**
	 * Adapter for the file rows; it renders whatever list setBean last gave it and starts empty.
	 */
	private class Mydapter extends BaseAdapter {
		List<VideoFile> list = new ArrayList<VideoFile>();
		ViewHolder holder = null;

		public Mydapter() {
			super();
		}

		public void setBean(List<VideoFile> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final VideoFile item = list.get(position);
			// Row views are recycled: a new view is inflated and its children are cached in a
			// ViewHolder only when none is passed in; otherwise the tag holder is reused.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.myvideo_file_item, null);
				holder = new ViewHolder();
				holder.image_hoto = (ImageView) convertView
						.findViewById(R.id.image_hoto);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_photo_type = (TextView) convertView
						.findViewById(R.id.tv_photo_type);
				holder.tv_shenhe = (TextView) convertView
						.findViewById(R.id.tv_shenhe);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.bowers = (TextView) convertView.findViewById(R.id.bowers);
				holder.image_showpop = (ImageView) convertView
						.findViewById(R.id.image_showpop);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The thumbnail URL is baseURL plus the file's image path, the same value placed in
			// urls for the pager.
			ImageLoader
					.getInstance()
					.displayImage(
							ApiClient_url.baseURL
									+ videoFiles.get(position).image,
							holder.image_hoto);
			holder.tv_title.setText(item.descript);
			if (item.isvideo.equals(true)) {
				holder.tv_photo_type.setText("视频");
			} else {
				holder.tv_photo_type.setText("图片");
			}
			// An audit value of 1 selects the approved-status text; every other value shows the
			// not-audited text.
			if (item.audit==1) {
				holder.tv_shenhe.setText("状态：审核通过");
			} else {
				holder.tv_shenhe.setText("状态 ：未审核");
			}
			holder.bowers.setText("浏览次数：" + item.browser);
			holder.tv_number.setText(item.seq);
			// The listener is replaced on each bind, so a recycled row always opens the menu for
			// its current position.
			holder.image_showpop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Qualified with the outer class because the local item declared above shadows
					// the activity's field.
					lookVideoFile_Act.this.item = videoFiles.get(position);
					showPopWind(v);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		ImageView image_hoto;
		TextView tv_title;
		TextView tv_photo_type;
		TextView tv_shenhe;
		TextView tv_number;
		TextView bowers;
		ImageView image_showpop;

	}
/**
 * POSTs the "checkvideogroupaudit" code with the current item's id; the raw JSON reply is toasted
 * first, then the server message in either status branch.
 */
protected void cheackByHttpclient(String string) {
	AsyncHttpClient client=new AsyncHttpClient();
	String url=ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.post;
	RequestParams params=new RequestParams();
	params.put("code", "checkvideogroupaudit");
	params.put("key", item.id);
	getCookies cookie=new getCookies();
	client.setCookieStore(cookie.getCookie(mContext));
	client.post(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
			progressdialog = new ProgressDialog(mContext, "正在提交...", mContext
					.getResources().getColor(R.color.BackgroundColor));
			progressdialog.show();
		}

		@Override
		public void onSuccess(int code, Header[] headers, byte[] data) {
			progressdialog.dismiss();
			// Only an HTTP 200 body is parsed; parse errors are only printed, so the user sees no
			// further message.
			if (code == 200) {
				String json = new String(data);

				try {
					JSONObject object = JSONObject.parseObject(json);
					String statr = object.getString("status");
					Log.v("cheackByHttpclient", object.toString());
					Toast.makeText(mContext, object.toString(),
							Toast.LENGTH_SHORT).show();
					String msg = object.getString("message");
					if (statr.equals("true")) {

						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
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
			Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
		}
	});
}
	
	/**
	 * Handles the four popup buttons; each acts on the item that was stored when the menu was
	 * opened.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setphoto:
			setPhotoByAsychttp(item.id);
			popupWindow.dismiss();
			break;
		case R.id.layout_player:
			if (item.isvideo.equals(true)) {
				playVideo();
			}
			
			popupWindow.dismiss();
			break;
		case R.id.tv_delete:
			// A delete request is sent only when the item has an id; this case does not dismiss
			// the popup.
			if (item.id!=null) {
				DeleteByAsychttp(item.id);
			}
			break;
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK result, here from the upload screen, triggers a full reload of the list.
		if (resultCode == RESULT_OK) {
			getVideoFileByAsychttp();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press after a successful cover change reports RESULT_OK before finishing;
		// otherwise the activity finishes without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				Intent intent=new Intent();
				setResult(RESULT_OK, intent);
				
			}
			finish();

		}
		return false;
	}
	
	/**
	 * POSTs "videofaceimage" with the selected file id as key and the group key as vid; on status
	 * "true" it sets flag, returns RESULT_OK and closes this screen.
	 */
	private void setPhotoByAsychttp(String key2) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "videofaceimage");
		params.put("key", item.id);
		params.put("vid", key);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(mContext));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(mContext, "正在提交...", mContext
						.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();
				if (code == 200) {
					String json = new String(data);
				
					try {
						JSONObject obj = JSONObject.parseObject(json);

						String satatus = obj.getString("status");
						if (satatus.equals("true")) {
							String msg = obj.getString("message");
							flag=true;
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
							Intent intent=new Intent();
							setResult(RESULT_OK, intent);
							finish();
							
						} else {
							String msg = obj.getString("message");
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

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
				Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * POSTs "deletevideogroupfile" with the selected file id; a true status reloads the list, so
	 * the deleted row and its url and title entries disappear together.
	 */
	private void DeleteByAsychttp(String key2) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "deletevideogroupfile");
		params.put("key", item.id);
		getCookies cookie = new getCookies();
		client.setCookieStore(cookie.getCookie(mContext));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(mContext, "正在提交...", mContext
						.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				progressdialog.dismiss();
				if (code == 200) {
					String json = new String(data);

					try {
						JSONObject obj = JSONObject.parseObject(json);

						// Status is read as a Boolean here, unlike the string comparison in the
						// other handlers, so a boolean true or the string "true" both reach the
						// success branch.
						Boolean satatus = obj.getBoolean("status");
						if (satatus.equals(true)) {
							String msg = obj.getString("message");
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
							getVideoFileByAsychttp();
						} else {
							String msg = obj.getString("message");
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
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
				Toast.makeText(mContext, "网络访问失败", Toast.LENGTH_SHORT).show();

			}
		});
	}
	/**
	 * Builds the stream URL from baseURL and the item's path, then asks the system for any
	 * activity that views video/mp4; with no such app installed, startActivity throws
	 * ActivityNotFoundException.
	 */
	private void playVideo() {
		Uri uri = Uri.parse(ApiClient_url.baseURL + item.path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Log.v("URI:::::::::", uri.toString());
		intent.setDataAndType(uri, "video/mp4");
		startActivity(intent);
	}

}
