/*
 * Shows a four-page swipeable intro, then routes the user onward once they reach the last page or
 * tap its jump image. Stored credentials in the "Login" preferences decide the route. When both
 * username and password are present it posts a login and moves to LoginListAct on status "1", or
 * to Zhuye_Act otherwise. A failed request goes to Login_Act, and every rejected or failed login
 * also clears the stored pair, so the next visit takes the path for no saved credentials. The
 * pages are inflated once in onCreate and served by the inner adapter from the shared viewList.
 */
package com.lordenor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.calmedor.Login_Act;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

//欢迎界面
public class Splash_Act extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager; // viewpager 对象
	private ViewPagerAdapter adapter; // pager 适配器
	/**
	 * Sets the page order for the adapter; index 3 is view4, the page that onPageSelected treats
	 * as the last one and that holds image_jump.
	 */
	private List<View> viewList = new ArrayList<View>(); // 保存view

	private ImageView image_jump; // 最后一页的跳转按钮
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private LayoutInflater inflater; // loader view

	private Context mcContext;

	private ProgressDialog progressDialog;
	/**
	 * Replaced by a new client on every login call.
	 */
	AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		SystemBar.initSystemBar(this); //初始化状态栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		inflater = getLayoutInflater();

		//检测升级
		CheckUpAct.Check(this);

		// 初始化view (加载界面)
		view1 = inflater.inflate(R.layout.splash_baner01, null);
		view2 = inflater.inflate(R.layout.splash_baner02, null);
		view3 = inflater.inflate(R.layout.splash_baner03, null);
		view4 = inflater.inflate(R.layout.splash_baner04, null);

		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		mcContext = this;
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 绑定adapter
		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);

		// image_jump belongs to the inflated view4 layout, not the activity layout, so it must be
		// looked up on view4.
		image_jump = (ImageView) view4.findViewById(R.id.image_jump);
		image_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMethod();
			}
		});
		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * Tries an automatic login only when both keys are non-null. If either is missing, including
	 * after a cleared pair, it opens Zhuye_Act directly and finishes the splash so Back does not
	 * return here.
	 */
	private void JumpMethod() {
		SharedPreferences preference = getSharedPreferences("Login",
				MODE_PRIVATE);
		String username = preference.getString("username", null);
		String password = preference.getString("password", null);

		if (username != null && password != null) {
			loginByAsyncHttpClientPost(username, password);

		} else {
			Intent it = new Intent(mcContext, Zhuye_Act.class);
			startActivity(it);
			finish();
		}
	}
 
	public void loginByAsyncHttpClientPost(String username, String password) {
		client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.login;
		RequestParams params = new RequestParams();
		params.put("usercode", username);
		params.put("password", password);
		params.put("appver", ApiClient_url.edition);
		params.put("mobiletype", "Android");
			
			Log.v("======url", url);
		 
			//将用户登录过的cookie保存
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			client.setCookieStore(myCookieStore);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Created in onStart so it stays visible for the whole request; the success and
				// failure callbacks dismiss it.
				progressDialog = new ProgressDialog(mcContext, "正在加载",
						getResources().getColor(R.color.BackgroundColor));
				progressDialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				if (arg0 == 200) {
					String json = new String(responseBody);
					Log.v("=========json", json);
					progressDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						// "1" is the only accepted status. The raw JSON is forwarded to
						// LoginListAct so it can use the response without a second request.
						if (status.equals("1")) {
							Intent in = new Intent(mcContext, LoginListAct.class);
							in.putExtra("json", json);
							in.putExtra("flag", true);
							startActivity(in);
							finish();
						} else {
							SharedPreferences preference = getSharedPreferences(
									"Login", MODE_PRIVATE);
							SharedPreferences.Editor editor = preference.edit();
							// Putting null is equivalent to removing the key, so later getString
							// calls return their null default and JumpMethod skips auto-login.
							editor.putString("username", null);
							editor.putString("password", null);
							editor.commit();
							Intent in = new Intent(mcContext, Zhuye_Act.class);
							in.putExtra("flag", false);
							startActivity(in);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				progressDialog.dismiss();

				SharedPreferences preference = getSharedPreferences("Login",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("username", null);
				editor.putString("password", null);
				editor.commit();
				Intent in = new Intent(mcContext, Login_Act.class);
				startActivity(in);
				finish();

			}
		});
	}
	/**
	 * Hands out the four pre-inflated views instead of inflating per position, so a page keeps its
	 * state when it is re-shown.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * Detaches the view so that a later instantiateItem can add it again; re-adding a view
		 * that still has a parent would throw.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		/**
		 * Adds the page's view to the pager and returns that same view as its key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(viewList.get(position), 0);
			return viewList.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Index 3 is the fourth and last page, so swiping to it has the same effect as tapping
		// image_jump.
		if (arg0 == 3) {
			JumpMethod();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("===Splash_Act  onDestroy", "onDestroy");
	}
}
