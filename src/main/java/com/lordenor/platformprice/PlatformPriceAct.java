/*
 * Shows every field of one platform price row handed over by the list screen. onCreate reads the
 * row from the intent, finds the views and then fills them, so getMessage and finId must both run
 * before action.
 */
package com.lordenor.platformprice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.R;
import com.calmedor.SystemBar;

public class PlatformPriceAct extends Activity{
	private ImageView left;
	private TextView centre;
	private TextView Addr;						//价格所在的地址
	private TextView Typename;					//商品类型
	private TextView Paraname;					//商品名
	private TextView Pricingname;				//计价名称
	private TextView Workername;				//服务网点
	private TextView Pricebyfty;				//工厂价
	private TextView Pricebystorex;				//专卖店价
	private TextView Pricebycustom;				//客户价
	private TextView Pricebyinfo;				//信息价
	private TextView Effedatebeg;				//有效日期开始
	private TextView Effedateend;				//有效日期结束
	private TextView Approvestatecn;			//审核状态
	private TextView Approvedate;				//审核日期
	private TextView Approveremark;				//审核意见
	
	/**
	 * Row received under the item extra; null when the intent has no such extra, in which case
	 * only the title is set.
	 */
	private MyPlatformPriceList.ListV item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, since window features must be set
		// before the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platformprice_mess);
		getMessage();
		finId();
		action();
		
	}

	private void action() {
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		centre.setText("平台价格");
		// Fields are filled only when a row was received; otherwise the views keep their layout
		// text.
		if(item != null){
			// Province, city and district joined by single spaces into one address line.
			Addr.setText(item.pro + " " + item.city + " " + item.dis);
			Typename.setText(item.typename);
			Paraname.setText(item.paraname);
			Pricingname.setText(item.pricingname);
			Workername.setText(item.workername);
			Pricebyfty.setText(item.pricebyfty);
			Pricebystorex.setText(item.pricebystorex);
			Pricebycustom.setText(item.pricebycustom);
			Pricebyinfo.setText(item.pricebyinfo);
			Effedatebeg.setText(item.effedatebeg);
			Effedateend.setText(item.effedateend);
			Approvestatecn.setText(item.approvestatecn);
			Approvedate.setText(item.approvedate);
			Approveremark.setText(item.approveremark);
		}
	}

	private void finId() {
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		Addr = (TextView) findViewById(R.id.platformprice_addr);
		Typename = (TextView) findViewById(R.id.platformprice_typename);
		Paraname = (TextView) findViewById(R.id.platformprice_paraname);
		Pricingname = (TextView) findViewById(R.id.platformprice_pricingname);
		Workername = (TextView) findViewById(R.id.platformprice_workername);
		Pricebyfty = (TextView) findViewById(R.id.platformprice_pricebyfty);
		Pricebystorex = (TextView) findViewById(R.id.platformprice_pricebystorex);
		Pricebycustom = (TextView) findViewById(R.id.platformprice_pricebycustom);
		Pricebyinfo = (TextView) findViewById(R.id.platformprice_pricebyinfo);
		Effedatebeg = (TextView) findViewById(R.id.platformprice_effedatebeg);
		Effedateend = (TextView) findViewById(R.id.platformprice_effedateend);
		Approvestatecn = (TextView) findViewById(R.id.platformprice_approvestatecn);
		Approvedate = (TextView) findViewById(R.id.platformprice_approvedate);
		Approveremark = (TextView) findViewById(R.id.platformprice_approveremark);
	}
	
	private void getMessage(){
		// Reads back the ListV that the list screen put under the key item; ListV implements
		// Serializable so it can travel in the intent.
		item = (MyPlatformPriceList.ListV) getIntent()
				.getSerializableExtra("item");		
	}
}
