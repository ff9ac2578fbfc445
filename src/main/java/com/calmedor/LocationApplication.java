/*
 * Runs once per process to set up app-wide services: a Baidu location client, a geofence client,
 * the vibrator, crash reporting and the global image loader. onCreate stores the framework-created
 * object in the static instance, sets up the location client and starts it with MyLocationListener
 * registered. The first location callback records the fix, writes the city to the "Login"
 * preferences, then unregisters the listener and stops the client. It then hands the fix to
 * addressByAsyncHttpClientPost, which posts it to the server with the session cookies.
 * activityList collects activities so that exit can finish them before ending the process.
 */
package com.calmedor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LocationApplication extends Application {

	public GeofenceClient mGeofenceClient;
	public TextView mLocationResult;
	public TextView logMsg;
	public TextView trigger;
	public TextView exit;
	private SharedPreferences sp;
	/**
	 * Longitude and latitude of the last fix, set by MyLocationListener; they stay null until the
	 * first callback arrives.
	 */
	public Double Long;
	public Double Lat;
	public Vibrator mVibrator;

	/**
	 * Static so other screens can reuse the same display options; it is assigned in onCreate, so
	 * it is null before the application is created.
	 */
	public static DisplayImageOptions defaultOptions;

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public List<Activity> activities = new ArrayList<Activity>();
	private static LocationApplication instance;

	/**
	 * Normally returns the object the framework created, because onCreate stores it in instance;
	 * the double-checked branch only constructs one if instance is still null at call time.
	 */
	public static LocationApplication getInstance() {
		if (instance == null) {
			synchronized (LocationApplication.class) {
				if (instance == null) {
					instance = new LocationApplication();
				}
			}
		}
		return instance;
	}

	public static PersistentCookieStore getPersistentCookieStore() {
		// Each call builds a new store object, but every store made from the application context
		// reads the same persisted cookies.
		return new PersistentCookieStore(getInstance());
	}

	private List<Activity> activityList = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes each registered activity, skipping null entries, then System.exit(0) ends the whole
	 * process, so nothing after this call runs.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		System.exit(0);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance returns this object to any code reached from the rest
		// of onCreate.
		instance = this;
		SDKInitializer.initialize(this);
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd0911");// 返回的定位结果是百度经纬度
		// A 2000 ms span would request repeated fixes, but the listener stops the client after its
		// first callback, so one fix is uploaded per process start.
		option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mMyLocationListener = new MyLocationListener();
		// The listener is registered before start() so that the first result has somewhere to go.
		mLocationClient.registerLocationListener(mMyLocationListener); // 定位结果监听器
		mLocationClient.start();

		// 地址围栏初始化
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);

		/*******
		 * bugly 崩溃上报
		 * */
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

		// 图片加载默认配置
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.Grey)
				.cacheInMemory(false).bitmapConfig(Bitmap.Config.ARGB_4444)
				.cacheOnDisc(true).build();
		File cache = StorageUtils.getOwnCacheDirectory(this,
				"azez/imageloader/Cache");

		// Decoded images in memory are capped at 480x800 and written to disk as JPEG at quality
		// 100; the disk budget is 40*1024*1024 = 41,943,040 bytes or 100 files, loaded on 3
		// threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 100, null)
				.discCache(new UnlimitedDiscCache(cache))
				// 自定义缓存路径
				.threadPoolSize(3).discCacheSize(40 * 1024 * 1024)
				// 40兆
				.memoryCache(new WeakMemoryCache()).discCacheFileCount(100)
				.writeDebugLogs().build();
		// ImageLoader must be initialised before any display call, so this runs during application
		// start.
		ImageLoader.getInstance().init(config);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Long = location.getLongitude();
			Lat = location.getLatitude();

			// Shares the "Login" preferences file with Login_Act; commit writes synchronously on
			// the callback thread.
			sp = getSharedPreferences("Login", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("city", location.getCity());
			editor.commit();

			// Unregistering and stopping here makes the location request one-shot.
			mLocationClient.unRegisterLocationListener(mMyLocationListener); // 注销掉监听
			mLocationClient.stop(); // 关闭定位sdk

			// Each value is turned into text with + "", so 116.4 becomes "116.4" and a null
			// address becomes the string "null".
			addressByAsyncHttpClientPost(getApplicationContext(), location
					.getLongitude()
					+ "", location.getLatitude()
					+ "", location.getAddrStr() + "", location.getRadius() + "");
		}
	}

	/**
	 * 上传当前经度辐度
	 * 
	 * @param con
	 * @param lontitude
	 * @param latitude
	 * @param addr
	 * @param radius
	 */
	private void addressByAsyncHttpClientPost(final Context con,
			String lontitude, String latitude, String addr, String radius) {
		// A fresh client is made per upload; the cookie store attached below supplies the session.
		final AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "baidulocation");
		params.put("comefrom", "ANDROID");
		// role and usercode are static fields of LoginListAct, read at the moment the fix is sent.
		params.put("role", LoginListAct.role);
		params.put("usercode", LoginListAct.usercode);
		params.put("lontitude", lontitude);
		params.put("latitude", latitude);
		params.put("addr", addr);
		params.put("radius", radius);
		getCookies co = new getCookies();
		client.setTimeout(10000);

		client.setCookieStore(co.getCookie(con));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// Only status 200 is logged; other success codes are ignored.
				if (statusCode == 200) {
					String json = new String(body);
					Log.i("LocationApplication=======",json);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Any failure, including the 10 s timeout, shows the same toast using the context
				// passed in.
				Toast.makeText(con, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
