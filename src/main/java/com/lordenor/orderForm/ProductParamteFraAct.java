/*
 * Hosts the product and parameter pages in a two-page ViewPager, with two radio buttons acting as
 * tabs. onCreate binds the views, creates both fragments, sets up the action bar and click
 * listeners, then gives the pager a SectionsPagerAdapter that returns those two fragment
 * instances. Clicking a button moves the pager, and swiping to a page checks the matching button,
 * which keeps the two in step. Both fragments read the "id" extra from this activity's intent.
 */
package com.lordenor.orderForm;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.calmedor.R;
import com.calmedor.SystemBar;

/**
 * 订单商品
 * 
 */
public class ProductParamteFraAct extends FragmentActivity {

	private ViewPager mViewPager;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ProductFragment pf;
	private ParameterFragment df;
	private RadioButton product;
	private RadioButton parameters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBar.initSystemBar(this);
		setContentView(R.layout.product_parameters);
		finId();
		// The fragments must exist before the adapter is set, because getItem only hands back
		// these instances.
		newFragem();
		actionBar();
		action();
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Page 0 checks product and page 1 checks parameters, the reverse of what the click
		// listener does.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						switch (position) {
						case 0:
							product.setChecked(true);
							break;
						case 1:
							parameters.setChecked(true);
							break;
						default:
							break;
						}
					}
				});
	}

	private void newFragem() {
		pf = new ProductFragment();
		df = new ParameterFragment();
	}

	private void action() {
		product.setOnClickListener(new clikc());
		parameters.setOnClickListener(new clikc());
	}

	private class clikc implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.product:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.parameters:
				mViewPager.setCurrentItem(1);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * The logo becomes the back icon and the home button is enabled, so tapping it reaches
	 * onOptionsItemSelected as android.R.id.home, which finishes the activity.
	 */
	private void actionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("商品详情");
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setLogo(R.drawable.back_icon);
	}

	private void finId() {
		mViewPager = (ViewPager) findViewById(R.id.content);
		product = (RadioButton) findViewById(R.id.product);
		parameters = (RadioButton) findViewById(R.id.parameters);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_order_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * With the pager's default off-screen limit of one, both pages are created when the pager
		 * is set up, so both fragments start their requests as soon as the activity opens.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = pf;
				break;
			case 1:
				fragment = df;
				break;
			default:
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

}
