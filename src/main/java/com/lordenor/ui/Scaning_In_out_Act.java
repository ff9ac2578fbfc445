/*
 * Lists scanned records held in the local SQLite table and submits them to the server as a
 * stock-in or stock-out batch, chosen by the launching intent's action extra. Scanning runs in
 * CaptureActivity, and when it returns OK the list is reloaded from the database and the pack
 * extra picks which of two row layouts shows it. The action sheet either posts the list, shaped by
 * getarray_fty or getArray2 according to that same pack choice, or wipes the table. Both adapters
 * read the shared tUsers_list field, so each reload replaces that reference and then notifies
 * whichever adapter the ListView holds.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.db.SQLiteDAOImpl;
import com.db.TUsers;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.actionsheet.ActionSheetTiem_Frag;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Scaning_In_out_Act extends BaseAct implements SwipeRefreshLayout.OnRefreshListener {
	private Context context;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView left, image_more;
	private TextView centre, topbar_right;
	private ListView lv;
	private ProgressDialog progressdialog;
	private Adapter adapter;
	private Pack_Adapter pack_Adapter;
	/**
	 * action is "instore" for stock-in and anything else for stock-out. bool_packge stays null
	 * until a scan returns, and later checks use "pack".equals, so null is treated as the plain
	 * layout.
	 */
	private String action,bool_packge;
	/**
	 * While false, Pack_Adapter hides the per-row delete icon.
	 */
	private Boolean flag = false;
	
	/**
	 * Request code that lets onActivityResult recognise the scanner's reply.
	 */
	private static final int Scaning = 200;
	/**
	 * Scratch reference that each adapter's getView reassigns to the row being bound, so it is not
	 * tied to any one row.
	 */
	TUsers  tUsers;
	/**
	 * Backing list for both adapters. getCount reads it on every call, so the screen refreshes by
	 * replacing it with a new findAll result and then notifying.
	 */
	private List<TUsers> tUsers_list = new ArrayList<TUsers>();
	SQLiteDAOImpl sqlite_dao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.factory_in_act);
		// The intent must carry this extra, because finId and showActionSheet call equals on it.
		action = this.getIntent().getStringExtra("action");
		context = this;
		
		sqlite_dao=new SQLiteDAOImpl(context);
		// The list starts with whatever rows are already in the table.
		tUsers_list =sqlite_dao.findAll();
		Log.v("=====", tUsers_list.toString());
		// finId must run before action, which uses the swipeRefreshLayout that finId looks up.
		finId();
		action();
	}


	private void action() {
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	private void finId() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_right = (TextView) findViewById(R.id.topbar_right);
		image_more = (ImageView) findViewById(R.id.image_more);

		image_more.setVisibility(View.VISIBLE);
		image_more.setImageResource(R.drawable.sanningwhite);
		image_more.setOnClickListener(new Onclik());
		if (action.equals("instore")) {
			centre.setText("入仓信息");
		} else {
			centre.setText("出仓信息");
		}
		topbar_right.setText("更多");
		topbar_right.setOnClickListener(new Onclik());
		left.setOnClickListener(new Onclik());
		// The plain adapter is the default until a scan result says otherwise.
		adapter = new Adapter();
		lv.setAdapter(adapter);
	}

	
	/**
	 * One listener class serves the back arrow, the More text and the scan icon, telling them
	 * apart by view id.
	 */
	private class Onclik implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topbar_left:
				finish();
				break;
			case R.id.topbar_right:
				showActionSheet();
				break;
			case R.id.image_more:
				Intent intent = new Intent(context,CaptureActivity.class);
				startActivityForResult(intent, Scaning);
				break;
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan leaves both the list and the layout as they were.
		if (requestCode == Scaning) {
			if (resultCode == RESULT_OK) {
				tUsers_list =sqlite_dao.findAll();
				// Expects the scanner to return extras holding a pack string. The value "pack"
				// selects the package layout and any other value selects the plain one. The choice
				// is kept in bool_packge so that a later submit uses the matching JSON shape.
				bool_packge = data.getExtras().getString("pack");
				Log.v("==========onActivityResult", bool_packge);
				pack_Adapter = new Pack_Adapter();
				// Both adapters are rebuilt on every scan, so the one set on the ListView is also
				// the one its field holds, and the submit callbacks notify that field.
				adapter =new Adapter();
				if (bool_packge.equals("pack")) {
					lv.setAdapter(pack_Adapter);
					pack_Adapter.notifyDataSetChanged();
				}else {
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	

	/**
	 * 弹出框
	 */
	private void showActionSheet() {
		ActionSheetTiem_Frag.Item cancelItem = new ActionSheetTiem_Frag.Item(R.color.white, R.color.Main,
                0, 0, R.color.red, R.color.white, "取消",1.0f);
		String in_out = null;
		
		if (action.equals("instore")) {
			in_out = "入仓";
		}else {
			in_out = "出仓";
		}
		ActionSheetTiem_Frag.Item factoryItem = new ActionSheetTiem_Frag.Item(R.color.white, R.color.Main,
				R.drawable.iconfontzhifuwenti, R.drawable.zhifufangshi, R.color.Main, R.color.white, in_out,
				1.0f);
	
		ActionSheetTiem_Frag.Item delete_item = new ActionSheetTiem_Frag.Item(R.color.white, R.color.Main,
				R.drawable.iconfontzhifuwenti, R.drawable.zhifufangshi, R.color.Main, R.color.white, "删除本地数据库",
				1.0f);
		ActionSheetTiem_Frag
				.createBuilder(this, getFragmentManager())
				.setCancelItem(cancelItem)
				.setmOtherItems(factoryItem,delete_item)
				.setmTextSize(18)
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetTiem_Frag.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheetTiem_Frag actionSheet,
							int index) {
						// Index 0 submits the current list and index 1 clears the local table.
						switch (index) {
						case 0:
							if (action.equals("instore")) {
								// The JSON shape and the server code both follow the last scan's
								// layout choice. Package rows go through getArray2 with a code
								// ending in package, and plain rows go through getarray_fty.
								if ("pack".equals(bool_packge)) {
									Log.v("========pack", "=====");
									JSONArray array2 = getArray2();
									Instore(array2,"batchinreceivestorebyftypackage");
								}else {
									Log.v("========storebyfty", "=====");
									JSONArray array = getarray_fty();
									Instore(array, "batchinreceivestorebyfty");
								}
								
							}else {
								//出仓
								if ("pack".equals(bool_packge)) {
									JSONArray array2 = getArray2();
									outStore(array2,"batchinsendstorebyftypackage");
									
								}else {
									JSONArray array = getarray_fty();
									outStore(array, "batchinsendstorebyfty");
								}
								
									
								}	
							break;
						case 1:
							// Re-reading the now-empty table leaves tUsers_list with zero rows.
							sqlite_dao.delete_all();
							tUsers_list = sqlite_dao.findAll();
							((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();// the list shown may be the package one
							break;
						default:
							break;
						}
					 
					}

					@Override
					public void onDismiss(ActionSheetTiem_Frag actionSheet,
							boolean isCancel) {
					}

				}).show();
	}

	/**
	 * Builds one JSON object per record with part number, order id, row and quantity. An empty
	 * list gives an empty array, and that array is still posted.
	 */
	private JSONArray getarray_fty() {

		JSONArray array = new JSONArray();

		for (TUsers tUsers : tUsers_list) {

			JSONObject object = new JSONObject();
			object.put("PN", tUsers.getPartnumber());
			Log.v("PN============", tUsers.getPartnumber());
			object.put("No", tUsers.getOrder_id());
			object.put("Row", tUsers.hang_id);
			// Num is sent as an Integer, not as text.
			object.put("Num", Integer.valueOf(tUsers.num));
			array.add(object);
		}
		return array;
	}

	/**
	 * Treats each order id as dash-separated. For example, S01-2-7 gives No S01, QS 2 and SCTN 7.
	 * The second split of the third part finds no dash and returns that part whole, and any parts
	 * after the third are dropped. An id with fewer than three parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private JSONArray getArray2() {

		JSONArray array2 = new JSONArray();
		for (TUsers tUsers : tUsers_list) {
			Log.v("=========array2", tUsers.getOrder_id().toString());
			String data = tUsers.getOrder_id();
			JSONObject object = new JSONObject();
			object.put("No",data.split("-")[0]);
			object.put("QS", data.split("-")[1]);
			object.put("SCTN", data.split("-")[2].split("-")[0]);
			
			object.put("Num", Integer.valueOf(tUsers.num));
			array2.add(object);
		}
		return array2;
	}
	

	// 入仓接口
	protected void Instore(JSONArray array ,String code) {
		
		// Posts the batch as the form fields code, list (JSON text) and user, reusing the cookie
		// store that getCookies returns for this context.
		AsyncHttpClient client = new AsyncHttpClient();
		String tager_url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", code);
		params.put("list", array.toJSONString());
		params.put("user", LoginListAct.usercode);
		Log.v("======list", array.toJSONString());
		getCookies cookies = new getCookies();
		client.setCookieStore(cookies.getCookie(context));
		client.post(tager_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is created when the request starts, and both onSuccess and
				// onFailure dismiss it.
				progressdialog = new ProgressDialog(context,  "数据提交中...", getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				String result = new String(arg2);
				
				Log.v("======Instore", result);
				try {

					JSONObject object = JSONObject.parseObject(result);
					// Only a status of "true" clears the local table, but the server's message is
					// shown in either case. A body that is not JSON, or that has no status, throws
					// here and is caught, which shows the generic failure toast instead.
					if (object.getString("status").equals("true")) {
						// 请求成功
						sqlite_dao.delete_all();
						tUsers_list =sqlite_dao.findAll();
						// Notifies the adapter that matches the current layout. Because the list
						// was just replaced, it now shows the empty table.
						if ("pack".equals(bool_packge)) {
							pack_Adapter.notifyDataSetChanged();
						}else{
							adapter.notifyDataSetChanged();
						}
						
					}
					ToatUtil.Toast_L(object.getString("message"), context);
				} catch (Exception e) {
					e.printStackTrace();
					ToatUtil.Toast_L("访问服务失败", context);
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				progressdialog.dismiss();
				ToatUtil.Toast_L("访问服务失败", context);
			}
		});
	}
	// 出仓接口
	protected void outStore(JSONArray array,String code) {
		// Handles the request and reply the same way as Instore. Only the code differs, and the
		// caller chooses it.
		AsyncHttpClient client = new AsyncHttpClient();
		String tager_url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code",code);
		params.put("list", array.toJSONString());
		params.put("user", LoginListAct.usercode);
		getCookies cookies = new getCookies();
		client.setCookieStore(cookies.getCookie(context));
		client.post(tager_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context,  "数据提交中...", getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				progressdialog.dismiss();
				String result = new String(arg2);
				Log.v("======Instore", result);
				try {
					JSONObject object = JSONObject.parseObject(result);
					if (object.getString("status").equals("true")) {
						// 请求成功
						sqlite_dao.delete_all();
						tUsers_list =sqlite_dao.findAll();
						if ("pack".equals(bool_packge)) {
							pack_Adapter.notifyDataSetChanged();
						}else{
							adapter.notifyDataSetChanged();
						}
						
					}
					ToatUtil.Toast_L(object.getString("message"), context);
				} catch (Exception e) {
					e.printStackTrace();
					ToatUtil.Toast_L("访问服务失败", context);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToatUtil.Toast_L("访问服务失败", context);
				progressdialog.dismiss();
			}
		});
	}



	/**
	 * Plain row layout showing order id, name, quantity and supplier for each record. getItem and
	 * getItemId return placeholders, so rows are addressed only by position.
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tUsers_list.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			tUsers = tUsers_list.get(position);
			// Row views are inflated once and then reused through the ViewHolder stored in the
			// tag. Text is set on every call because a reused view still carries an earlier row's
			// values.
			if (convertView == null) {
				convertView = getLayoutInflater()
						.inflate(R.layout.factory_in, null);
				holder = new ViewHolder();
				holder.order_id = (TextView) convertView
						.findViewById(R.id.order_id);
				holder.order_name = (TextView) convertView
						.findViewById(R.id.order_name);
				holder.order_num = (TextView) convertView
						.findViewById(R.id.order_num);
				holder.gong_ys = (TextView) convertView
						.findViewById(R.id.gong_ys);
				holder.shopping_dele = (ImageView) convertView
						.findViewById(R.id.shopping_dele);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.order_id.setText("销售单号：  "+tUsers.order_id);
			holder.order_name.setText("名称：  "+tUsers.order_name);
			holder.order_num.setText("数量： "+tUsers.num);
			holder.gong_ys.setText(tUsers.suppliername);

		
			return convertView;
		}

	}

	class ViewHolder {
		TextView order_id, order_name, order_num, gong_ys;
		ImageView shopping_dele;
	}
	/**
	 * Holder for package_info rows, which show more fields than ViewHolder.
	 */
	class ViewHolder2 {
		TextView order_id, order_name, sall_num, gong_ys,supply_num,getScan_num;
		ImageView shopping_dele;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing here means scanned records do not survive leaving this screen, whether or not
		// they were submitted.
		sqlite_dao.delete_all();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh re-reads the table and redraws whichever adapter is set. The spinner is
		// stopped right away because findAll has already returned.
		tUsers_list =sqlite_dao.findAll();
		((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
		swipeRefreshLayout.setRefreshing(false);
	}
	


	/**
	 * Package row layout, used after a scan reports pack.
	 */
	private class Pack_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tUsers_list.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder2 holder = null;
			tUsers = tUsers_list.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.package_info, null);
				holder = new ViewHolder2();
				holder.order_id = (TextView) convertView
						.findViewById(R.id.order_id);
				holder.order_name = (TextView) convertView
						.findViewById(R.id.order_name);
				holder.sall_num = (TextView) convertView
						.findViewById(R.id.sall_num);
				holder.gong_ys = (TextView) convertView
						.findViewById(R.id.gong_ys);
				holder.supply_num = (TextView) convertView
						.findViewById(R.id.supply_num);
				holder.getScan_num = (TextView) convertView
						.findViewById(R.id.getScan_num);
				holder.shopping_dele = (ImageView) convertView
						.findViewById(R.id.shopping_dele);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
		
			// The delete icon is shown and wired only while flag is true. Otherwise it is hidden,
			// which also resets a reused row that had shown it.
			if(flag){
				
				holder.shopping_dele.setVisibility(View.VISIBLE);
				holder.shopping_dele.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialog dialog = new Dialog(context,
								"友情提示", "是否删除当前数据");
						dialog.addAcceptButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// position was captured when this row was bound. The removal
								// changes only the in-memory list and not the SQLite table, so the
								// next findAll brings the record back.
								tUsers_list.remove(position);
								swipeRefreshLayout.setRefreshing(false);
								adapter.notifyDataSetChanged();
							}
						});
						dialog.addCancelButton("取消");
						dialog.show();
					}
				});
			}else {
				
				holder.shopping_dele.setVisibility(View.GONE);	
			}
			
			holder.order_name.setText("名称：  "+tUsers.order_name);
			// Only the text before the first dash of the order id is shown, for example S01 for
			// S01-2-7. hang_id fills the sall_num field and partnumber fills supply_num.
			holder.order_id.setText("销售单号：  "+tUsers.order_id.split("-")[0]);
			holder.sall_num.setText(tUsers.hang_id);
			holder.gong_ys.setText(tUsers.suppliername);
			holder.supply_num.setText(tUsers.partnumber);
			holder.getScan_num.setText("已扫码 ："+tUsers.num);
			return convertView;
		}

	}
}
