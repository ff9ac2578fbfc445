/*
 * Shows a swipeable set of images with a title and a position counter. onCreate reads parallel
 * title and url lists and a start index from the intent, and builds one page view per url in
 * advance. It attaches SamplePagerAdapter only when there are titles. The adapter loads each url
 * into its prepared page and keeps the labels in step with the page on screen.
 */
package com.lordenor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoView.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class Image_PagerAct extends BaseAct {
	private HackyViewPager mViewPager;
	private List<String> titleList = new ArrayList<String>();
	private List<String> urlList = new ArrayList<String>();
	private List<View> mList = new ArrayList<View>();
	private TextView tv_total;
	private View view;
	private PhotoView photoView;
	private TextView tv_title, topbar_centre;
	private int index;
	public Context context;
	private ImageView topbar_left;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		LayoutInflater layoutInflater = getLayoutInflater();
		context = this;
		titleList = getIntent().getStringArrayListExtra("title");
		urlList = getIntent().getStringArrayListExtra("url");
		index = getIntent().getIntExtra("index", 0);

		// One view per url is built here and reused, and the adapter looks up mList by pager
		// position.
		for (int i = 0; i < urlList.size(); i++) {
			view = layoutInflater.inflate(R.layout.yan_check_item, null);
			mList.add(view);
		}
		tv_title = (TextView) findViewById(R.id.title);
		tv_total = (TextView) findViewById(R.id.tv_total);
		topbar_centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_centre.setText("案列图");
		mViewPager = (HackyViewPager) findViewById(R.id.hackPager);
		topbar_left = (ImageView) findViewById(R.id.topbar_left);
		topbar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Image_PagerAct.this.finish();

			}
		});
		// Without titles no adapter is set, so nothing is shown. setPrimaryItem reads titleList by
		// pager position, so it needs at least as many titles as urls.
		if (titleList != null && titleList.size() > 0) {
			mViewPager.setAdapter(new SamplePagerAdapter());
			mViewPager.setCurrentItem(index);
		}

	}

	public class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Uses the prepared page, and asks for the image again each time the page is
			// recreated.
			photoView = (PhotoView) mList.get(position).findViewById(
					R.id.photoview);
			ImageLoader.getInstance().displayImage(urlList.get(position),
					photoView);
			// Removing the view first keeps addView from failing when the view is still attached
			// from an earlier call.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// the labels follow the page on screen, not the neighbour built ahead
			tv_total.setText((position + 1) + "/" + titleList.size());
			tv_title.setText(titleList.get(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page is matched by the view itself, because instantiateItem returns the view as
			// the page's key.
			return view == object;
		}

	}
}
