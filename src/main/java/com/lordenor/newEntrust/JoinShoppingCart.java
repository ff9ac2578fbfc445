/*
 * Hosts the product screen: it sets up the action bar and layout, then puts one of two fragments
 * into join_content. Which fragment it uses depends on whether the launching Intent carries a
 * "cartid" extra. The cart menu item opens ShoppingCart, and the logo closes the activity.
 */
package com.lordenor.newEntrust;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.calmedor.R;
import com.calmedor.SystemBar;

public class JoinShoppingCart extends Activity{
	private RelativeLayout conent;
	public String text;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		SystemBar.initSystemBar(this);
		actionBar();
		setContentView(R.layout.join_shopping);
		finId();
		
		//加入购物车后的fragment
		// 修改购物车中的商品(带 cartid)用列表式的 JoinShoppingFragment2
		Fragment contentFragment = getIntent().getStringExtra("cartid") == null ? new JoinShoppingFragment() : new JoinShoppingFragment2();
		FragmentManager fm = getFragmentManager();
		// replace swaps out whatever join_content holds; commit is asynchronous, so the fragment
		// appears after onCreate returns.
		fm.beginTransaction().replace(R.id.join_content, contentFragment).commit();

	}
	private void finId(){
		conent = ((RelativeLayout) findViewById(R.id.content));  //content
	}
	
	//ActionBar的一些操作
	private void actionBar(){
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("商品");
		// With home-as-up off, the back icon set as the logo serves as the back button and reaches
		// onOptionsItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setLogo(R.drawable.back_icon);
	}
	
	//oncreateoptionsmenu
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_order_details, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.shopping_cart:
			Intent in = new Intent(JoinShoppingCart.this, ShoppingCart.class);
			// Opened with request code 1.
			startActivityForResult(in, 1);
			break;
		case android.R.id.home:
			//ActionBar返回
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
