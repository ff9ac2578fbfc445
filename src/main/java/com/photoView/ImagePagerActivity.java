/*
 * Pages through orders one per screen, loading each order's first image into a zoomable PhotoView.
 * The "id" extra gives the list of order numbers and the "index" extra gives the first page to
 * show. The adapter makes a page for each number and starts an HTTP request that fills that page's
 * view when the answer arrives. The indicator shows the position, the count and the current order
 * number.
 */
package com.photoView;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.lordenor.cookies.getCookies;
import com.lordenor.ui.BaseAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

import uk.co.senab.photoview.PhotoView;

/**
 * 按单号左右翻看各单的图片，extras：id（单号列表）、index（起始位置）
 */
public class ImagePagerActivity extends BaseAct {
	private HackyViewPager mPager;
	private TextView indicator;
	private ArrayList<String> ids;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		context = this;
		// The list must be non-null, because the adapter, the indicator and the page count all
		// read it.
		ids = getIntent().getStringArrayListExtra("id");
		int index = getIntent().getIntExtra("index", 0);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		mPager.setCurrentItem(index);
		// Called directly because setCurrentItem may fire no page change, for example when the
		// index is 0 and page 0 is already current.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// For position 1 of 5 ids this shows "2/5", two spaces, then the second id.
		indicator.setText((position + 1) + "/" + ids.size() + "  " + ids.get(position));
	}

	/**
	 * 取该单的图片（与客户评价页同一接口），显示第一张
	 */
	private void loadImage(String no, final ImageView imageView) {
		// The order number is joined to "installimage" with a backtick.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + "/" + "installimage"
				+ "`" + no;
		AsyncHttpClient client = new AsyncHttpClient();
		getCookies cookie = new getCookies();
		// The stored session cookies go with the request.
		client.setCookieStore(cookie.getCookie(context));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				JSONObject jsonObject = JSONObject.parseObject(new String(arg2));
				// Only status "1" counts as success; any other status shows the server's message
				// as a toast.
				if ("1".equals(jsonObject.getString("status"))) {
					JSONArray array = jsonObject.getJSONArray("img");
					if (array != null && array.size() > 0) {
						// Only the first image is shown, and its filepath is relative to baseURL.
						ImageLoader.getInstance().displayImage(
								ApiClient_url.baseURL + array.getJSONObject(0).getString("filepath"), imageView);
					} else {
						Toast.makeText(context, "当前无图片资源", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ids.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoView, so a page built again makes a new request.
			PhotoView photoView = new PhotoView(context, null);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			loadImage(ids.get(position), photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
