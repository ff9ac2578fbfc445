/*
 * Hosts the main screen after login: it reads the user and menu JSON passed in the launching
 * intent, keeps the user fields in static fields, and fills a navigation drawer from the menu
 * entries. The user's role picks which fragment fills the content frame, and a missing role sends
 * the user back to the login screen. Tapping a drawer entry dispatches on its Segue string to open
 * the matching screen, and two entries are started for a result that onActivityResult handles. A
 * new intent repeats the parse, the drawer setup and the fragment choice, and the back key exits
 * the whole application.
 */
package com.lordenor.loginList;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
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

import com.calmedor.Browser_Act;
import com.calmedor.LocationApplication;
import com.calmedor.Login_Act;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.UserMessage.User_Msg_Act;
import com.lordenor.Util.BaseTools;
import com.lordenor.cityoperatorprice.CityOperatorPriceListAct;
import com.lordenor.distributioninstallation.DistributionInst_ListAct;
import com.lordenor.entrust.EntrustListTextAct;
import com.lordenor.examine.Examine_Act;
import com.lordenor.feedback.FeedbackListAct;
import com.lordenor.fragment.StateAll_Frag;
import com.lordenor.installation.InstallationListAct;
import com.lordenor.newEntrust.CitySearch_Act;
import com.lordenor.operationIndex.DistributorList_Act;
import com.lordenor.operationIndex.InstallationTeamList_Act;
import com.lordenor.orderForm.OrderFormAct;
import com.lordenor.platformprice.PlatPriceListAct;
import com.lordenor.ui.BonusListAct;
import com.lordenor.ui.BusinessListAct;
import com.lordenor.ui.CheckUpAct;
import com.lordenor.ui.Dif_PriceList_Act;
import com.lordenor.ui.MyVideoList_Act;
import com.lordenor.ui.Scaning_In_out_Act;
import com.lordenor.ui.SearchAct;
import com.lordenor.ui.ShopMonthlyPerforList_Act;
import com.lordenor.ui.SizeList_Act;
import com.lordenor.ui.Table_Act;
import com.lordenor.ui.Yansh_OrderAct;
import com.lordenor.ui.Zhuye_Act;
import com.lordenor.ui.new_VideoGroupAct;
import com.lordenor.url.ApiClient_url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginListAct extends Activity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Static so other screens can read the logged-in user's fields; they keep the values of the
	 * last parsed login JSON for the life of the process, so role can be non-null even when this
	 * launch carried no JSON.
	 */
	public static String usercode;
	public static String username;
	public static String role;
	public static String interval;
	private MyAdapter ma;
	private Intent in;
	private Context mContext;
	/**
	 * Drawer menu entries; getJson replaces this reference with a new list, and the adapter reads
	 * the field on each call, so it always sees the current list.
	 */
	private List<LoginListVo> listVo = new ArrayList<LoginListVo>();
	Fragment contentFragment;
	public LocationClient mLocationClient;
	/**
	 * Request code for the user-info screen, distinct from the 0 used for the scene screen, so the
	 * RESULT_OK toast in onActivityResult applies only to the latter.
	 */
	public int UserMessageNum = 1;// 用户信息
	/**
	 * Raw JSON string from the intent extra "json", kept so it can be written to the saved
	 * instance state.
	 */
	String data;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.loginlist_activity);
		LocationApplication.getInstance().addActivity(this);
		// Runs before showView so that role and the menu list are filled; it does not use
		// mContext, so it can run before mContext is set.
		getJson();
		mContext = this;
		/* 判断更新 */
		CheckUpAct.Check_Version(mContext);
		// finId must come before action, which uses the drawer views it looks up.
		finId();
		action();
		/* 可用 分辨率宽和高放到SP */
		sp = getSharedPreferences("device", MODE_PRIVATE);
		editor = sp.edit();
		editor.putInt("width", BaseTools.getWindowsWidth(this));
		editor.putInt("height", BaseTools.getWindowsHeight(this));
		editor.commit();
		/* 判断角色，加载对应界面 */
		showView();
		// push
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");
	}

	/* 判断角色，加载对应界面 */
	private void showView() {
		// role is null only when neither this intent nor an earlier parse in the process supplied
		// it; the user is then sent to login and this activity finishes before any fragment is
		// added.
		if (role == null) {
			Intent intent = new Intent(mContext, Login_Act.class);
			startActivity(intent);
			Toast.makeText(mContext, "登陆过期", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		FragmentManager fm = getFragmentManager();
		Log.v("======role", role);
		// Role "A" gets StateAll_Frag and any other role gets WorkbenchFragment; replace swaps out
		// whatever fragment an earlier call left in the frame.
		if (role != null&&role.equals("A")) {
			contentFragment =new StateAll_Frag();
			fm.beginTransaction().replace(R.id.content_frame, contentFragment)
			.commit();
		} else {
			contentFragment = new WorkbenchFragment();
			fm.beginTransaction().replace(R.id.content_frame, contentFragment)
					.commit();
		}
	}

	/* 实例化 */
	private void finId() {
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/* 适配器 */
	private void action() {
		// The drawer starts open, so the menu is the first thing shown.
		mDrawerLayout.openDrawer(mDrawerList);
		ma = new MyAdapter();
		mDrawerList.setAdapter(ma);
		mDrawerList.setOnItemClickListener(new clickList());
		// The toggle links the action bar home button to the drawer; its callbacks invalidate the
		// menu so onPrepareOptionsMenu re-evaluates the search item's visibility.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.color.BackgroundColor, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Only opening sets the title; closing leaves "请选择" in place.
				getActionBar().setTitle("请选择");
				invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The search action is hidden while the drawer is open and shown again once it closes.
		boolean isDrawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		menu.findItem(R.id.action_websearch).setVisible(!isDrawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button first; the switch runs only when it declines, and its
		// home case then opens or closes the drawer itself.
		if (!mDrawerToggle.onOptionsItemSelected(item)) {
			switch (item.getItemId()) {
			case android.R.id.home:
				if (mDrawerLayout.isDrawerOpen(mDrawerList))
					mDrawerLayout.closeDrawer(mDrawerList);
				else
					mDrawerLayout.openDrawer(mDrawerList);
				break;
			case R.id.action_websearch:
				Intent intent = new Intent(mContext, Zhuye_Act.class);
				intent.putExtra("flag", true);
				startActivity(intent);
				break;
			default:
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listVo.size();
		}

		@Override
		public Object getItem(int position) {
			return listVo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row through the holder stored in its tag, so findViewById runs
			// only when a row is first inflated.
			ViewHodler hodler;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.loginoption, null);
				hodler = new ViewHodler();
				hodler.textview = (TextView) convertView
						.findViewById(R.id.option_textview);
				hodler.imageview = (ImageView) convertView
						.findViewById(R.id.option_imageview);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.textview.setText(listVo.get(position).Text);
			// Icon names map to bundled drawables; a name not listed leaves the image view as it
			// was, which on a recycled row is the previous entry's icon.
			String icon = listVo.get(position).Icon;
			if (icon.equals("dan.png")) {
				hodler.imageview.setImageResource(R.drawable.dan);
			} else if (icon.equals("diao.png")) {
				hodler.imageview.setImageResource(R.drawable.diao);
			} else if (icon.equals("sendinstall.png")) {
				hodler.imageview.setImageResource(R.drawable.sendinstall);
			} else if (icon.equals("order.png")) {
				hodler.imageview.setImageResource(R.drawable.order);
			} else if (icon.equals("sanning.png")) {
				hodler.imageview.setImageResource(R.drawable.sanning);
			} else if (icon.equals("serach.png")) {
				hodler.imageview.setImageResource(R.drawable.serach);
			} else if (icon.equals("tousu.png")) {
				hodler.imageview.setImageResource(R.drawable.tousu);
			} else if (icon.equals("myuser.png")) {
				hodler.imageview.setImageResource(R.drawable.myuser);
			}
			return convertView;
		}
	}

	class ViewHodler {
		ImageView imageview;
		TextView textview;
	}

	private class clickList implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Dispatches on the entry's Segue string; strings that match no branch, and entries
			// that open nothing, still reach the drawer close below.
			String t = listVo.get(position).Segue;
			if (t.equals("OrderList")) {
				in = new Intent(mContext, OrderFormAct.class);
				startActivity(in);
			} else if (t.equals("ReceivingSeque")) {
				in = new Intent(mContext, Yansh_OrderAct.class);
				startActivity(in);
			} else if (t.equals("entrustSegue")) {
				in = new Intent(mContext, EntrustListTextAct.class);
				startActivity(in);
			} else if (t.equals("SendInstallSegue")) {
				in = new Intent(mContext, DistributionInst_ListAct.class);
				startActivity(in);
			} else if (t.equals("TransferSegue")) {
			} else if (t.equals("CustomizedSugue")) {// 尺寸列表
				in = new Intent(mContext, SizeList_Act.class);
				in.putExtra("usercode", usercode);
				startActivity(in);
			} else if (t.equals("CSSugue")) {// 意见反馈
				in = new Intent(mContext, FeedbackListAct.class);
				startActivity(in);
			} else if (t.equals("UserIDSugue")) {
				in = new Intent(mContext, User_Msg_Act.class);
				// Started for a result with request code 1; onActivityResult reacts only to the
				// result code it returns.
				startActivityForResult(in, UserMessageNum);
			} else if (t.equals("SearchSugue")) {
				in = new Intent(mContext, SearchAct.class);
				startActivity(in);
			} else if (t.equals("SanningSugue")) {// 扫入和扫出
				// Declares a local Intent that shadows the field in, so the field keeps its
				// previous value.
				Intent in = new Intent(mContext, Scaning_In_out_Act.class);
				// This entry and InStoreSeque both open the scan screen in "instore" mode.
				in.putExtra("action", "instore");
				startActivity(in);
			} else if (t.equals("InStoreSeque")) {
				Intent in = new Intent(mContext, Scaning_In_out_Act.class);
				in.putExtra("action", "instore");
				startActivity(in);
			} else if (t.equals("OutStoreSeque")) {
				Intent in = new Intent(mContext, Scaning_In_out_Act.class);
				in.putExtra("action", "outstore");
				startActivity(in);
			} else if (t.equals("SysSegue")) {// 存货分析
				in = new Intent(mContext, Examine_Act.class);
				startActivity(in);
			} else if (t.equals("ReportList")) {// 月度业绩
				Intent in = new Intent(mContext, BusinessListAct.class);
				startActivity(in);
			} else if (t.equals("ChartReportsSegue")) {// 表格
			} else if (t.equals("PriceDiffOrderSeque")) {// 实时价差监控
				in = new Intent(mContext, Dif_PriceList_Act.class);
				startActivity(in);
			} else if (t.equals("Examination")) {
			} else if (t.equals("ManageReport")) {// 管理报表
				in = new Intent(mContext, Table_Act.class);
				startActivity(in);
			} else if (t.equals("InstallTeam")) {// 安装队培训
				in = new Intent(mContext, InstallationListAct.class);
				startActivity(in);
			} else if (t.equals("BusinessForTeamSegue")) {// 安装队业绩列表
				in = new Intent(mContext, InstallationTeamList_Act.class);
				startActivity(in);
			} else if (t.equals("BusinessForShopSegue")) {// 门市业绩列表
				in = new Intent(mContext, DistributorList_Act.class);
				startActivity(in);
			} else if (t.equals("BusinessForDealerSegue")) {// 经销商月度业绩
				in = new Intent(mContext, ShopMonthlyPerforList_Act.class);
				startActivity(in);
			} else if (t.equals("PricingSegue")) {// 管理价格
				in = new Intent(mContext, CityOperatorPriceListAct.class);
				startActivity(in);
			} else if (t.equals("PricingSysSugue")) {// 平台调价
				in = new Intent(mContext, PlatPriceListAct.class);
				startActivity(in);
			} else if (t.equals("testUserIdSegue")) {// 测试用 用户信息
				in = new Intent(mContext, User_Msg_Act.class);
				startActivityForResult(in, UserMessageNum);
			} else if (t.equals("SceneSegue")) { // 定制电器
				in = new Intent(mContext, CitySearch_Act.class);
				// Request code 0 is the one onActivityResult checks to toast the returned "result"
				// extra.
				startActivityForResult(in, 0);
			} else if (t.equals("myBonusSegue")) { // 我的分红
				in = new Intent(mContext, BonusListAct.class);
				startActivity(in);
			} else if (t.equals("MyVideoSegue")) { // 我的视频
				in = new Intent(mContext, MyVideoList_Act.class);
				startActivity(in);
			} else if (t.equals("UpLoadVideoGuide")) { // 上传视频引导
				in = new Intent(mContext, Browser_Act.class);
				// The page URL is the API base URL joined with the video-post path, and "conter"
				// carries the title text.
				in.putExtra("url", ApiClient_url.baseURL+ApiClient_url.PostVideo_Inf);
				in.putExtra("conter", "上传视频引导");
				startActivity(in);
			} else if (t.equals("UpLoadVideo")) { // 上传视频
				in = new Intent(mContext, new_VideoGroupAct.class);
				startActivity(in);
			}
			// Closes the drawer after every tap, whether or not a screen was opened.
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	private void getJson() {
		// If the extra is absent, every static field and the menu list keep their current values.
		data = getIntent().getStringExtra("json");
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// Fields are assigned in order, so a parse error partway, for example a missing
				// "interval", leaves usercode, username and role updated while the menu list stays
				// unchanged; the exception is only printed.
				JSONObject user = jsonObject.getJSONObject("user");
				usercode = user.getString("usercode");
				username = user.getString("username");
				role = user.getString("role");
				interval = user.getString("interval");
				JSONArray menu = user.getJSONArray("menu");
				Log.v("=======usercode", usercode);
				Log.v("==========LoginListAct =menu", menu.toString());
				if (listVo != null && listVo.size() > 0) {
					listVo.clear();
				}
				// fastjson maps each menu object onto LoginListVo by matching its keys to the
				// public fields.
				listVo=com.alibaba.fastjson.JSONArray.parseArray(
						menu.toString(), LoginListVo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getJson read the new intent's "json" extra instead of the original one.
		setIntent(intent);
		getJson();
		// action builds a new adapter and toggle from the reparsed list and opens the drawer
		// again.
		action();
		showView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the raw JSON string is saved.
		outState.putString("data", data);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, where getJson has already parsed from the intent, so this only
		// restores the data field.
		data = savedInstanceState.getString("data");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		// Request code 0 with RESULT_OK comes from the scene screen, whose returned intent must
		// carry extras holding "result".
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String re = in.getExtras().getString("result");
			Toast.makeText(mContext, re, Toast.LENGTH_SHORT).show();
		}else if(resultCode==1){
			dialog=new Dialog(mContext, "提示", "暂无资源，无法操作，是否更新资源");
			dialog.addAcceptButton("是");
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckUpAct.getDataList(LoginListAct.this);
				}
			});
			dialog.addCancelButton("否");
			dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the destroyed activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/* 推出整个系统 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back exits through the application object instead of finishing only this screen;
			// returning true stops the default back handling.
			LocationApplication.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
