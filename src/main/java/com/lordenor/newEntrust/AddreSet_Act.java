/*
 * Edits the contact and address details for an order. It starts from an addrlistVo passed in the
 * launching intent and prefills the form from it. The user can pick a new
 * province/city/district/range through AreaAct, and on confirm the typed fields plus the region
 * codes go back to the caller. The region codes (Pro, City, Dis, Range) and the comma-joined label
 * in Address are shared state: getMessage seeds them, onActivityResult overwrites them after a
 * pick, and the confirm menu item reads them. getMessage must run before action, because action
 * reads the fields it copies from the bean.
 */
package com.lordenor.newEntrust;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.lordenor.datalistAct.AreaAct;
import com.lordenor.newEntrust.bean.addrlistVo;

public class AddreSet_Act extends Activity{
	private LinearLayout choice;
	private TextView address;
	private String pickaddr;
	private EditText pname,pnum,paddress,paddresd;
	private String pro;
	private String city;
	/**
	 * Comma-joined region label sent back as "address". It is kept in step with the address
	 * TextView, so a confirm without a new pick still returns the label built from the bean's
	 * names.
	 */
	private String Address;
	private addrlistVo bean;
	private String Pro,City,Dis,Range,str,sendaddr,proname,cityname,disname,rngname,linkmen,linkmentel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        actionBar();
        SystemBar.initSystemBar(this);
        getMessage();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addreset_activity);
		finId();
		action();
	}
/**
 * 找ID
 */
	private void finId() {
		choice=(LinearLayout) findViewById(R.id.addre_choice);
		address=(TextView) findViewById(R.id.address);
		pname=(EditText) findViewById(R.id.pname);
		pnum=(EditText) findViewById(R.id.pnum);
		paddress=(EditText) findViewById(R.id.paddress);
		paddresd=(EditText) findViewById(R.id.paddresd);
		
		
	}
/**
 * 传过来得信息
 */
	private void getMessage() {
		Intent in=getIntent();
		// The bean supplies both the region codes returned on confirm and the names used for the
		// label and the prefill.
		bean=(addrlistVo) in.getSerializableExtra("bean");
		
		Pro = bean.pro;
		City = bean.city;
		Dis = bean.dis;
		Range = bean.rng;
		str = bean.str;
		sendaddr = bean.sendaddr;
		proname = bean.proname;
		cityname = bean.cityname;
		disname = bean.disname;
		rngname = bean.rngname;
		linkmen = bean.linkmen;
		linkmentel =bean.linkmentel;
		
		// pickaddr prefills the optional pick-up field, while p and c are only forwarded to
		// AreaAct when the region chooser opens.
		pickaddr=in.getStringExtra("pickaddr");
		pro=in.getStringExtra("p");
		city=in.getStringExtra("c");
		
		// Names are joined with commas, so province, city, district and range names A, B, C and D
		// give "A,B,C,D".
		Address=proname+","+cityname+","+disname+","+rngname;
		
	}
	
	private void action() {
		// The form is prefilled only when contact name, phone and province name are all non-empty.
		// Otherwise it starts blank, but the region codes copied from the bean are still returned
		// on confirm.
		if(!linkmen.equals("")&&!linkmentel.equals("")&&!proname.equals("")){
			pname.setText(linkmen);
			pnum.setText(linkmentel);
			address.setText(proname+","+cityname+","+disname+","+rngname);
			paddress.setText(str);
			paddresd.setText(pickaddr);
		}

		choice.setOnClickListener(new clickAddre());//选择地址
	}
	/**
	 * 显示actionbar
	 */
	private void actionBar() {
		ActionBar ab=getActionBar();//显示actionbar
		ab.setDisplayShowHomeEnabled(true);
	    ab.setTitle("确定下单");
	    ab.setDisplayHomeAsUpEnabled(false);
	    ab.setHomeButtonEnabled(true);
	    ab.setLogo(R.drawable.back_icon); 
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.addre, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home://返回（该布局得返回）
			finish();
			break;
		case R.id.queding://确定
			String Pname=pname.getText().toString();
			String Pnum=pnum.getText().toString();
			String Paddress=paddress.getText().toString();
			String Paddresd=paddresd.getText().toString();
			// The pick-up field (paddresd) is left out of this check, so it may be empty. If any
			// of the other three is empty, a toast is shown and the screen stays open.
			if(Pname.equals("")||Pnum.equals("")||Paddress.equals("")){
				Toast.makeText(this, "请完成信息填写(提货地址为选填)", Toast.LENGTH_SHORT).show();
			}else{
				//把填写的信息传回上一个页面
				Intent in=new Intent();
				in.putExtra("pnames", Pname);
				in.putExtra("pnums", Pnum);
				in.putExtra("paddresss", Paddress);
				in.putExtra("paddresds", Paddresd);
				
				in.putExtra("address", Address);
				in.putExtra("provincecode", Pro);
				in.putExtra("citycode", City);
				in.putExtra("districtcode", Dis);
				in.putExtra("rangecode", Range);
				
				// The caller gets RESULT_OK with these extras, whereas the home item finishes
				// without setting a result.
				setResult(RESULT_OK, in);
				finish();
			}
			
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
		// Request code 0 matches the AreaAct launch in clickAddre. A cancelled pick keeps the
		// previous codes and label.
		if(requestCode==0&&resultCode==RESULT_OK){
			Pro= in.getStringExtra("provincecode");//省编号
			City= in.getStringExtra("citycode");//城市编号
			Dis= in.getStringExtra("districtcode");//区编号
			Range= in.getStringExtra("rangecode");
			
			String province= in.getStringExtra("province");//省
			String city= in.getStringExtra("city");//城市
			String district= in.getStringExtra("district");//区
			String range=in.getStringExtra("range");
			
			address.setText(province+","+city+","+district+","+range);
			Address=province+","+city+","+district+","+range;
		}
	}
	
/**
 * 选择城市
 *
 */
	private class clickAddre implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The pro and city values from the launching intent are passed through, and AreaAct's
			// reply arrives in onActivityResult.
			Intent in=new Intent(AddreSet_Act.this,AreaAct.class);
			in.putExtra("pro",pro);
			in.putExtra("city", city);
			startActivityForResult(in, 0);
		}
	}
}
