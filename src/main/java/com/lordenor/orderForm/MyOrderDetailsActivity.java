/*
 * Shows one order as two swipeable pages, details and tracking, held in a ViewPager and chosen
 * through a radio group. onCreate sets up the action bar, builds both fragments into the list the
 * pager adapter reads, and then checks the details button, which moves the pager to page 0 through
 * onCheckedChanged. The action bar's logo works as the home button, and selecting it closes the
 * activity.
 */
package com.lordenor.orderForm;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.calmedor.R;
import com.calmedor.SystemBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 我的订单--详情
 */
public class MyOrderDetailsActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private OrderDetailsFragment odf;//订单详情
	private OrderTrackingFragment otf;//订单跟踪
	private RadioGroup radiogroup;
	private ViewPager mViewPager;
	/**
	 * Read by mPagerAdapter for both count and items, so list order sets page order: index 0 is
	 * details and index 1 is tracking, matching the indices in onCheckedChanged.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * 适配器
	 */
	private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int idx) {
			return fragments.get(idx);
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBar.initSystemBar(this);
		// Runs before setContentView and calls getActionBar(), so the activity's theme must supply
		// an action bar or this throws.
		ActionBar();
		setContentView(R.layout.activity_my_order_details);
		
		//初始化
		manager = getFragmentManager();
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		// Registered before the check below so that the initial check reaches onCheckedChanged.
		radiogroup.setOnCheckedChangeListener(this);
		
		// Both fragments are created on every onCreate and added in the order the radio buttons
		// expect.
		odf = new OrderDetailsFragment();
		otf = new OrderTrackingFragment();
		
		//设置适配器的数据
		fragments.add(odf);
		fragments.add(otf);
		
		//初始化数据
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Set only after the list is filled, so the adapter reports two pages from the start.
		mViewPager.setAdapter(mPagerAdapter);
		
		// Fires onCheckedChanged with order_detail, which selects page 0.
		radiogroup.check(R.id.order_detail);
		
		
	}
	
	/**
	 * @category ActionBar设置
	 */
	private void ActionBar() {
		ActionBar actionBar = getActionBar();
		//是否显示home键（默认true） setDisplayShowHomeEnabled
		actionBar.setDisplayShowHomeEnabled(true);
		//标题
		actionBar.setTitle("我的订单");
		
		actionBar.setHomeButtonEnabled(true); //设置是否可以点击  
		actionBar.setDisplayHomeAsUpEnabled(false); //不在标题栏显示退回的图标  
		
		// With the up arrow hidden, this back icon stands in as the visible back control, and
		// tapping it sends android.R.id.home.
		actionBar.setLogo(R.drawable.back_icon);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_order_details, menu);// 关联menu.xml
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home 键关闭页面
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// Closes the page, then still falls through to the superclass call below.
			MyOrderDetailsActivity.this.finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.order_detail:
			mViewPager.setCurrentItem(0);
			break;
		// Any checked id other than these two leaves the pager where it is.
		case R.id.order_zhuizon:
			mViewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
		
	}

}
