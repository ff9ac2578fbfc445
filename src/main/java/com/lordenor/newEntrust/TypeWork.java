/*
 * Hosts a two-page swipeable screen with two tappable header labels, each paired with an indicator
 * view. Tapping a label and swiping the pager both end in leftView or setRightView, which recolor
 * the labels and indicators so the highlighted pair matches the current page. The adapter builds
 * an InstallFragment for page 0 and a ServiceFragment for page 1. The action bar home icon and the
 * back key both finish the activity, and a menu item opens ShoppingCart.
 */
package com.lordenor.newEntrust;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calmedor.R;
import com.calmedor.SystemBar;

public class TypeWork extends FragmentActivity {
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private TextView product, parameters;
	private View left, right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置沉浸式标题栏
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		actionBar();
		setContentView(R.layout.type_work);
		// Views must be bound before action(), because action() and leftView() use product,
		// parameters, left and right; reversing the order throws NullPointerException.
		finId();
		action();
		// getFragmentManager() returns the framework manager, which matches the v13
		// FragmentPagerAdapter that works with android.app fragments.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					// Keeps the tab colors in step with swipes; a tap already recolors in clikc,
					// and its setCurrentItem call then lands here again and applies the same
					// colors.
					@Override
					public void onPageSelected(int position) {
						// Highlight the tab matching the selected page.
						switch (position) {
						case 0:
							leftView();
							break;
						case 1:
							setRightView();
							break;

						default:
							break;
						}
					}
				});
	}

	// 左侧视图
	private void leftView() {
		product.setTextColor(getResources().getColor(R.color.BackgroundColor));
		parameters.setTextColor(getResources().getColor(R.color.gray));
		left.setBackgroundColor(getResources().getColor(R.color.BackgroundColor));
		right.setBackgroundColor(getResources().getColor(R.color.white));
	}

	// 右侧视图
	private void setRightView() {
		product.setTextColor(getResources().getColor(R.color.gray));
		parameters.setTextColor(getResources().getColor(R.color.BackgroundColor));
		right.setBackgroundColor(getResources().getColor(R.color.BackgroundColor));
		left.setBackgroundColor(getResources().getColor(R.color.white));
	}

	// 设置事件监听
	private void action() {
		// Paints the first tab as selected at start, matching the pager's initial page 0.
		leftView();
		// Each label gets its own clikc instance; the shared handler tells the labels apart by
		// view id.
		product.setOnClickListener(new clikc());
		parameters.setOnClickListener(new clikc());
	}

	ActionBar actionBar;

	// 创建 actionbar
	private void actionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("区域");
		actionBar.setDisplayHomeAsUpEnabled(false);//不显示返回键
		actionBar.setHomeButtonEnabled(true);//使左上角图标可点击
		actionBar.setLogo(R.drawable.back_icon);
	}

	// yemian控件绑定
	private void finId() {
		left = findViewById(R.id.viewleft);
		right = findViewById(R.id.viewright);
		mViewPager = (ViewPager) findViewById(R.id.type_content);
		product = (TextView) findViewById(R.id.product);
		parameters = (TextView) findViewById(R.id.parameters);
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Only positions 0 and 1 are ever requested because getCount returns 2; any other
			// position would return null.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new InstallFragment();
				break;
			case 1:
				fragment = new ServiceFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	private class clikc implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.product:
				leftView();
				mViewPager.setCurrentItem(0);
				break;
			case R.id.parameters:
				setRightView();
				mViewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_order_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.shopping_cart:
			Intent in = new Intent(this, ShoppingCart.class);
			// Request code 1 tags the ShoppingCart launch so its result can be told apart in a
			// result callback.
			startActivityForResult(in, 1);
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Both handled cases still fall through to super, whose return value is passed back.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so super does not handle it as well; the
			// activity is closed directly.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
