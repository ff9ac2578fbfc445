/*
 * Lets the user choose a pickup address that must match the province and city codes the caller
 * passed in the "pro" and "city" extras. Tapping the address field opens AreasAct with request
 * code 0, and its result fills the address label and the Pro, City and Address fields. The confirm
 * button then checks those values and the typed street before handing them back. The back button
 * returns RESULT_OK with status "false", so the caller must read "status" and not only the result
 * code.
 */
package com.lordenor.entrust;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.datalistAct.AreasAct;

public class DeliveryAddressAct extends Activity {
	
	/**
	 * Codes and joined address text returned by the area picker; all stay null until the picker
	 * returns RESULT_OK at least once.
	 */
	private String Pro, City, Address;
	/**
	 * Codes supplied by the caller, which the picked address must match before it is accepted.
	 */
	private String pro,city;
	private TextView address,centre,right;
	private EditText street;
	private ImageView left;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature request has to come before setContentView, which is why this runs
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deliveryaddress_activity);
		getMessage();
		finId();
		action();
	}

	private void getMessage(){
		Intent in = getIntent();
		pro = in.getStringExtra("pro");
		city = in.getStringExtra("city");
	}
	
	private void finId(){
		address = (TextView)findViewById(R.id.deliveryaddress_address);
		street = (EditText)findViewById(R.id.deliveryaddress_street);
		left = (ImageView)findViewById(R.id.topbar_left);
		centre = (TextView)findViewById(R.id.topbar_centre);
		right = (TextView)findViewById(R.id.topbar_right);
	}

	private void action(){
		address.setOnClickListener(new clickAddress());
		left.setOnClickListener(new click());
		right.setOnClickListener(new click());
		
		right.setText("确定");
		centre.setText("提货");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		// The four names are joined with commas: province "P", city "C", district "D" and range
		// "R" give "P,C,D,R". A missing extra appears as the text "null" in that string.
		if(requestCode == 0 && resultCode == RESULT_OK){
			Pro = in.getStringExtra("provincecode");
			City = in.getStringExtra("citycode");
			String province = in.getStringExtra("province");
			String city = in.getStringExtra("city");
			String district = in.getStringExtra("district");
			String range = in.getStringExtra("range");
			address.setText(province+","+city+","+district+","+range);
			Address = province+","+city+","+district+","+range;
		}else if (requestCode == 0 && resultCode == 1) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}
	}
	
	private class clickAddress implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent in = new Intent(DeliveryAddressAct.this,AreasAct.class);
			startActivityForResult(in, 0);
		}
	}

	private class click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topbar_left:
				Intent intent = new Intent();
				intent.putExtra("status", "false");
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.topbar_right:
				Intent in = new Intent();
				String Street = street.getText().toString().trim();
				// The caller's codes are the receiver of equals, so a missing picker code just
				// fails the match. A trimmed street made only of spaces counts as empty.
				if (pro!=null && city!= null && pro.equals(Pro) && city.equals(City) && !Street.equals("")) {
					in.putExtra("address", Address);
					in.putExtra("street", Street);
					in.putExtra("status", "true");
					setResult(RESULT_OK, in);
					finish();
				} else if(Pro != null && City != null) {
					if (Street.equals("")) {
						dialog = new Dialog(DeliveryAddressAct.this, "提示", "详细地址不能为空");
						dialog.addAcceptButton("确定");
						dialog.show();
					} else {
						dialog = new Dialog(DeliveryAddressAct.this, "提示", "提货的省，市与委托地址不一致");
						dialog.addAcceptButton("确定");
						dialog.show();
					}
				} else {
					dialog = new Dialog(DeliveryAddressAct.this, "提示", "地址不能为空");
					dialog.addAcceptButton("确定");
					dialog.show();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
}
