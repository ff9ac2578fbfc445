/*
 * Runs the home screen: a two-image pager with dot indicators, a city label, scene tiles, a call
 * button and links to web pages. onCreate binds the views, reads the stored city from the "Login"
 * preferences, picks a matching City from the sorted city list, and then starts an asynchronous
 * request. That response fills beanList (URL codes, including the phone number) and installBeans
 * (scenes), which the click handlers read later, so clicks before it arrives do nothing or show a
 * toast. A city picked in the city picker replaces citybean, and onClick copies citybean into
 * cn/ci/pn/pi before each dispatch.
 */
package com.lordenor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.Browser_Act;
import com.calmedor.LocationApplication;
import com.calmedor.Login_Act;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.bean.InstallBean;
import com.lordenor.bean.InstallBean.webUrl;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.newEntrust.Areas;
import com.lordenor.newEntrust.CitySearch_Act;
import com.lordenor.newEntrust.InstallList_Act;
import com.lordenor.newEntrust.TypeWork;
import com.lordenor.newEntrust.bean.City;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

/**
 * @category 主页
 */
public class Zhuye_Act extends Activity implements OnClickListener,
		OnPageChangeListener {

	/**
	 * Each tile layout maps to one scene code in onClick; ll is the container for the dot
	 * indicators, filled by initDots.
	 */
	private LinearLayout layout_bedroom, layout_more, layout_study,
			layout_chufang, layout_keting, layout_weiyu,ll;
	private ImageView image_call, image_login;
	private TextView tv_publish, tv_help, tv_aboutUs, tv_version,
			tv_goto_zhuye, tV_city;
	private Context mContext;
	private SharedPreferences sp;
	/**
	 * tel comes from the "hometel" entry of the server response; pi, pn, ci and cn hold the
	 * current province and city, refreshed from citybean on every click or set by the city picker
	 * result.
	 */
	String json, tel, pi, pn, ci, cn, web_url, helpUrl, aboutUrl, homenotice;
	Intent in;
	private ViewPager viewPager;
	/**
	 * Index of the one enabled dot, kept equal to the selected page by onPageSelected.
	 */
	private int currentIndex = 0;
	/**
	 * Filled by initDots with one ImageView per entry of ids, so the pager always has ids.length
	 * (two) pages.
	 */
	private List<ImageView> viewList = new ArrayList<ImageView>();
	private int[] ids = { R.drawable.barren, R.drawable.barren2 };
	private String city;
	/**
	 * Empty until the home request succeeds; go_webAct and the call button find nothing before
	 * then.
	 */
	private List<webUrl> beanList = new ArrayList<webUrl>();
	private List<InstallBean> installBeans = new ArrayList<InstallBean>();
	private ArrayList<City> list = new ArrayList<City>();
	/**
	 * Stays null when no city name contains the stored city; clicks then keep whatever cn/ci/pn/pi
	 * already hold.
	 */
	private City citybean;
	private ViewPagerAdapter adapter;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nologin_activity);
		mContext = this;

		// findId must follow setContentView, because findViewById returns null before the layout
		// is inflated.
		findId();
		sp = mContext.getSharedPreferences("Login", Context.MODE_PRIVATE);
		// If nothing is stored, the default is "北京市"; its trailing "市" is stripped, leaving "北京",
		// which is then matched against full city names.
		city = sp.getString("city", "北京市");
		if (city.contains("市")) {
			city = city.substring(0, city.length() - 1);
		}
		Log.v("========city", city);
		Action();
		initDots();
		adapter = new ViewPagerAdapter();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// flag=true shows the go-to text and hides the login icon; a missing extra counts as
		// false.
		flag = getIntent().getBooleanExtra("flag", false);
		if (flag == false) {
			image_login.setVisibility(View.VISIBLE);
			tv_goto_zhuye.setVisibility(View.GONE);
		} else {
			image_login.setVisibility(View.GONE);
			tv_goto_zhuye.setVisibility(View.VISIBLE);
		}
		getCityList();
		// There is no break, so the last sorted city whose name contains the trimmed string wins;
		// "北京" matches "北京市".
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().contains(city)) {
				citybean = list.get(i);
				Log.v("=======citybean", citybean.toString());
			}
		}

		// The response arrives later on the callback, so tel, beanList and installBeans are still
		// empty when onCreate returns.
		getWeburl();
	}

	private ArrayList<City> getCityList() {
		// Replaces the field, then sorts it in place by the first pinyin letter using comparator.
		list = new Areas().getAreaMessage(getApplicationContext());
		// 调用方法，对城市针对首字母进行排序
		Collections.sort(list, comparator);
		return list;
	}

	private void getWeburl() {
		AsyncHttpClient client = new AsyncHttpClient();
		String Url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + "/gethometext" ;
		client.get(Url,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] data) {

						// Decodes the body with the platform default charset.
						String json = new String(data);
						JSONObject jsonObject;
						try {
							// A body that fastjson cannot parse, or that parses to null, ends in
							// the same failure toast as a network error.
							jsonObject = JSONObject.parseObject(json);
						} catch (RuntimeException e) {
							jsonObject = null;
						}
						if (jsonObject == null) {
							Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// status is compared as the string "true"; any other value shows the
						// server's message instead.
						if ("true".equals(jsonObject.getString("status"))) {
							JSONArray array_webUrl = jsonObject
									.getJSONArray("urllist");
							beanList = JSONArray.parseArray(
									array_webUrl.toString(), webUrl.class);
							// If several entries have the code "hometel", the last one sets tel.
							for (int i = 0; i < beanList.size(); i++) {
								if (beanList.get(i).code
										.equals("hometel")) {
									tel = beanList.get(i).url;
								}
							}
							JSONArray array_InstallBeans = jsonObject
									.getJSONArray("scenelist");
							// When "scenelist" is absent, the previous installBeans list is kept.
							if (array_InstallBeans != null) {
								installBeans = JSONArray.parseArray(
										array_InstallBeans.toString(),
										InstallBean.class);
							}
						} else {
							Toast.makeText(mContext,
									jsonObject.getString("message"),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Called from both onCreate and onNewIntent to refresh the city label, the json extra and the
	 * version text.
	 */
	private void Action() {
		tV_city.setText(city);
		Intent intent = getIntent();
		Log.v("Action   ===========  ", "断点前  ");
		json = intent.getStringExtra("json");
		tv_version.setText("v" + ApiClient_url.edition);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent() is not updated here because setIntent is never called, so Action still reads
		// the json extra from the intent that started the activity.
		flag = intent.getBooleanExtra("flag", false);
		if (flag == false) {
			image_login.setVisibility(View.VISIBLE);
			tv_goto_zhuye.setVisibility(View.GONE);
		} else {
			image_login.setVisibility(View.GONE);
			tv_goto_zhuye.setVisibility(View.VISIBLE);
		}
		Action();
	}

	boolean flag = false;

	/**
	 * Registers this activity as the click listener for all 13 clickable views; onClick tells them
	 * apart by view id.
	 */
	private void findId() {
		image_login = (ImageView) findViewById(R.id.image_login);
		tV_city = (TextView) findViewById(R.id.tV_city);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_aboutUs = (TextView) findViewById(R.id.tv_aboutUs);
		tv_goto_zhuye = (TextView) findViewById(R.id.tv_goto_zhuye);
		layout_chufang = (LinearLayout) findViewById(R.id.layout_chufang);
		layout_keting = (LinearLayout) findViewById(R.id.layout_keting);
		layout_weiyu = (LinearLayout) findViewById(R.id.layout_weiyu);
		layout_bedroom = (LinearLayout) findViewById(R.id.layout_bedroom);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);
		layout_study = (LinearLayout) findViewById(R.id.layout_study);
		image_call = (ImageView) findViewById(R.id.image_call);
		tv_version = (TextView) findViewById(R.id.tv_version);
		image_call.setOnClickListener(this);
		layout_bedroom.setOnClickListener(this);
		layout_more.setOnClickListener(this);
		layout_study.setOnClickListener(this);
		tV_city.setOnClickListener(this);
		tv_aboutUs.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		tv_publish.setOnClickListener(this);
		layout_chufang.setOnClickListener(this);
		layout_keting.setOnClickListener(this);
		layout_weiyu.setOnClickListener(this);
		tv_goto_zhuye.setOnClickListener(this);
		image_login.setOnClickListener(this);
	}

	private void initDots() {
		ll = (LinearLayout) findViewById(R.id.layout);
		// One params object is shared by every dot: 8x8 pixels with a 10-pixel left margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
		params.leftMargin = 10;
		for (int i = 0; i < ids.length; i++) {

			View view = new View(mContext);
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.point_background);
			ll.addView(view);

			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(ids[i]);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			viewList.add(imageView);
			// Dot i and page i are created together, so child index i of ll matches viewList index
			// i; this assumes ll starts empty.
			ll.getChildAt(i).setEnabled(false);
		}
		// After every dot is disabled, only the dot at currentIndex (0 at start) is enabled.
		ll.getChildAt(currentIndex).setEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 is the city picker; its result builds a new citybean, which the next click
		// copies into cn/ci/pn/pi.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			pi = data.getStringExtra("pi");
			pn = data.getStringExtra("pn");
			ci = data.getStringExtra("ci");
			cn = data.getStringExtra("cn");
			citybean = new City(cn, "", ci, pn, pi);
			tV_city.setText(cn);
			Log.i("=====onActivityResult", "pi====" + pi + "pn" + pn);
		}else if(resultCode == 1){
			dialog = new Dialog(mContext, "提示","暂无资源，无法操作，是否更新资源");
			dialog.addAcceptButton("是");
			dialog.setOnAcceptButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckUpAct.getDataList(mContext);
				}
			});
			dialog.addCancelButton("否");
			dialog.show();
		}
	}

	/**
	 * Compares only the first character of each pinyin, so "beijing" and "baoding" tie; both
	 * branches return the same value, and Collections.sort is stable, so tied cities keep the
	 * order Areas gave them.
	 */
	Comparator comparator = new Comparator<City>() {

		@Override
		public int compare(City lhs, City rhs) {
			String a = lhs.getPinyi().substring(0, 1);
			String b = rhs.getPinyi().substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				return a.compareTo(b);
			} else {
				return flag;
			}
		}

	};

	@Override
	public void onClick(View v) {
			City nullCityBean = new City("广州", "2", "190", "广东省", "19");
				// Copying here keeps the scene and more-types screens on the latest city; with
				// citybean null, pi stays null and Intent_Jump shows the choose-city toast.
				if (citybean != null) {
					cn = citybean.name;
					ci = citybean.id;
					pn = citybean.pname;
					pi = citybean.pid;
				}
				
			switch (v.getId()) {
			case R.id.image_call:
				// tel stays null until a successful response holds a "hometel" entry, so the
				// button does nothing until then.
				if (tel == null) {
					break;
				}
				final Dialog dialog = new Dialog(mContext, "拨打电话", tel);
				dialog.addAcceptButton("确定", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						in = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + tel));
						startActivity(in);
						dialog.dismiss();
					}
				});
				dialog.addCancelButton("取消", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case R.id.tV_city:
				Intent intent2 = new Intent(mContext, CitySearch_Act.class);
				intent2.putExtra("type", "choice");
				// Request code 100 is the one onActivityResult handles as a city choice.
				startActivityForResult(intent2, 100);
				Log.v("=========tv_city", "==");
				break;
			case R.id.image_login:
				Intent in = new Intent(mContext, Login_Act.class);
				in.putExtra("flag", false);
				startActivity(in);
				finish();
				break;
			case R.id.tv_goto_zhuye:
				in = new Intent(mContext, LoginListAct.class);
				startActivity(in);
				finish();
				break;
			case R.id.layout_weiyu:

				Intent_Jump("WeiShengJianMuYuQu");
				break;
			case R.id.layout_chufang:
				Intent_Jump("ChuFang");
				break;
			case R.id.layout_keting:
				Intent_Jump("KeTing");
				break;
			case R.id.layout_bedroom:
				Intent_Jump("WoShi");
				break;
			case R.id.layout_study:
				Intent_Jump("ShuFang");
				break;
			case R.id.layout_more:
				Intent intent = new Intent(mContext, TypeWork.class);
				intent.putExtra("cn", cn);
				intent.putExtra("ci", ci);
				intent.putExtra("pn", pn);
				intent.putExtra("pi", pi);
				// Started with request 0, so only result code 1 from this screen triggers the
				// resource dialog.
				startActivityForResult(intent, 0);
				break;
			case R.id.tv_publish:
				go_webAct("homenotice", "最新公告");
				break;
			case R.id.tv_aboutUs:
				go_webAct("homeabout", "关于我们");
				break;
			case R.id.tv_help:
				go_webAct("homehelp", "帮助");
				break;
			default:
				break;
			}

	}

	/**
	 * Starts Browser_Act once for each entry whose code matches, so an unknown code does nothing
	 * and duplicate codes open several pages; the title goes in the "conter" extra.
	 */
	private void go_webAct(String url, String title) {
		for (int i = 0; i < beanList.size(); i++) {
			if (beanList.get(i).code.equals(url)) {
				Intent in = new Intent(this, Browser_Act.class);
				in.putExtra("url", beanList.get(i).url);
				in.putExtra("conter", title);
				startActivity(in);
			}
		}
	}

	// 三级页面跳转
	private void Intent_Jump(String scenecode) {
		// A city is required first. Scenes open only when at least six scene entries arrived: with
		// five entries a tile tap does nothing, while a null or empty pi shows a toast.
		if(pi != null && !pi.equals("")){
			if (installBeans != null) {
				if (installBeans.size() >= 6) {
					for (int i = 0; i < installBeans.size(); i++) {
						if (installBeans.get(i).scenecode.equals(scenecode)) {
							String imageurl = installBeans.get(i).bigimage;
							in = new Intent(mContext, InstallList_Act.class);
							in.putExtra("code", scenecode);
							in.putExtra("image", imageurl);
							in.putExtra("pi", pi);
							in.putExtra("ci", ci);
							in.putExtra("pn", pn);
							in.putExtra("cn", cn);
							in.putExtra("workertype", "Install");
							startActivity(in);
						}
					}
				}
			}
		}else{
			Toast.makeText(mContext, "请选择城市", Toast.LENGTH_SHORT).show();;
		}

	}

	/**
	 * @category viewPage适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Pages are the fixed ImageViews from viewList, reused on every call rather than rebuilt.
		 */
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(viewList.get(position));
			return viewList.get(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Moves the enabled state from the old dot to the new one; dot indexes line up with page
		// indexes from initDots.
		ll.getChildAt(currentIndex).setEnabled(false);
		ll.getChildAt(position).setEnabled(true);
		currentIndex = position;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks the application object to exit and consumes the key, so the default back
		// handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LocationApplication.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
