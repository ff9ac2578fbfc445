/*
 * Offers two registration routes as tappable icons, each opening Browser_Act on a web page with a
 * title passed as an extra. The page's host depends on whether ApiClient_url.baseURL names the
 * test server. A tap highlights its icon and starts the browser with request code 0. When any
 * result comes back, both icons return to their normal look, and an OK result closes this screen
 * as well. The top-bar left icon simply closes the screen.
 */
package com.lordenor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.Browser_Act;
import com.calmedor.R;
import com.dk.animation.Constant;
import com.dk.animation.SwitchAnimationUtil;
import com.lordenor.url.ApiClient_url;

public class RegisteredAct extends BaseAct {

	private ImageView left,store,master;
	private TextView centre,store_tv,master_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_activity);
	    // Constant.mType is a shared static field, so setting SCALE here also changes what any
	    // other code reading it sees afterwards.
	    Constant.mType = SwitchAnimationUtil.AnimationType.SCALE;
		new SwitchAnimationUtil().startAnimation(this.getWindow().getDecorView(), Constant.mType);
		// finId must run before action, because action calls methods on the views it looks up and
		// would hit null fields otherwise.
		finId();
		action();
	}
	
	private void finId()
	{
		left = (ImageView)findViewById(R.id.topbar_left);
		centre = (TextView)findViewById(R.id.topbar_centre);
		store = (ImageView)findViewById(R.id.registered_store);
		master = (ImageView)findViewById(R.id.registered_master);
		store_tv = (TextView)findViewById(R.id.registered_store_tv);
		master_tv = (TextView)findViewById(R.id.registered_master_tv);
	}
	
	private void action()
	{
		left.setOnClickListener(new clickLeft());
		centre.setText("快速注册");
		store.setOnClickListener(new clickStore());
		master.setOnClickListener(new clickMaster());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The reset runs for every returned result, including a cancel, so the highlight set by a
		// click never outlives the trip to the browser.
		store.setImageResource(R.drawable.home_store);
		store_tv.setTextColor(getResources().getColor(R.color.Black));
		master.setImageResource(R.drawable.home_master);
		master_tv.setTextColor(getResources().getColor(R.color.Black));
		
		// Both icons launch with request code 0, so either registration finishing with RESULT_OK
		// also closes this screen; backing out of the browser leaves it open.
		if(requestCode == 0 &&resultCode == RESULT_OK)
		{
			finish();
		}
	}
	
	private class clickLeft implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			finish();
		}
	}
	private class clickStore implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			
			store.setImageResource(R.drawable.home_store_0);
			store_tv.setTextColor(getResources().getColor(R.color.Main));
			Intent in = new Intent(RegisteredAct.this,Browser_Act.class);
			
			// This is an exact string match, so any other value of baseURL, even a slight variant
			// of the test host, sends the user to the production page.
			if(ApiClient_url.baseURL.equals("http://test.portal.example"))
			{
				in.putExtra("url", "http://test.portal.example/shop.html?mobile=android");
			}else
			{
				in.putExtra("url", "http://www.portal.example/shop.html?mobile=android");
			}

			// The title goes under the key spelled "conter", and a lookup under any other spelling
			// finds nothing.
			in.putExtra("conter", "店铺注册");
			startActivityForResult(in, 0);
		}
	}
	
	private class clickMaster implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			master.setImageResource(R.drawable.home_master_0);
			master_tv.setTextColor(getResources().getColor(R.color.Main));
			Intent in = new Intent(RegisteredAct.this,Browser_Act.class);
			/*测试，正式区分*/
			if(ApiClient_url.baseURL.equals("http://test.portal.example"))
			{
				in.putExtra("url", "http://test.portal.example/register.html?mobile=android");
			}else
			{
				in.putExtra("url", "http://www.portal.example/register.html?mobile=android");
			}
			in.putExtra("conter", "师傅注册");
			startActivityForResult(in, 0);
		}
	}
}
