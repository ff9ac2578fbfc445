/*
 * Shows one price record, handed over in the launching Intent's "item" extra, as a read-only
 * detail screen. onCreate sets the layout, reads the record, looks up every view and then fills
 * them, so both the record and the views exist before any text is set. When the extra is absent,
 * only the back button is wired and every field keeps its layout default.
 */
package com.lordenor.cityoperatorprice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.R;
import com.lordenor.ui.BaseAct;

public class CityOperatorPriceAct extends BaseAct {
	/**
	 * Record shown on this screen, taken from the Intent; null when the launching Intent carries
	 * no "item" extra.
	 */
	MyCityOperatorPriceList.ListV item;
	private ImageView left;
	private TextView centre;
	private TextView Teamorganizename;
	private TextView Dealername;
	private TextView Addr;
	private TextView Isnew;
	private TextView Typename;
	private TextView Pricingname;
	private TextView Workername;
	private TextView Paraname;
	private TextView Pricebyfty;
	private TextView Pricebyftysys;
	private TextView Pricebystorex;
	private TextView Pricebystorexsys;
	private TextView Pricebystorey;
	private TextView Pricebystoreysys;
	private TextView Pricebycustom;
	private TextView Pricebycustomsys;
	private TextView Priceforworker;
	private TextView Priceforworkersys;
	private TextView Effedatebeg;
	private TextView Effedateend;
	private TextView Approvestatecn;
	private TextView Approvedate;
	private TextView Approveremark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before finId, because findViewById searches only the content view set here.
		setContentView(R.layout.cityoperatorprice_mess);
		// Reads the record before action() runs, since action() decides from it whether to fill
		// the fields.
		getMessage();
		finId();
		action();
	}
	/**
	 * Wires the top-bar image to close the screen, then copies each record field into its
	 * TextView. The address joins province, city and district with single spaces, so "A", "B", "C"
	 * becomes "A B C"; string concatenation turns a null part into the text "null".
	 */
	private void action() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With no record, every field and the title stay as the layout defines them.
		if(item != null){
		centre.setText("城运商价格");
		Teamorganizename.setText(item.teamorganizename);
		Dealername.setText(item.dealername);
		Addr.setText(item.pro+" "+item.city+" "+item.dis);
		Isnew.setText(item.isnew);
		Typename.setText(item.typename);
		Pricingname.setText(item.pricingname);
		Workername.setText(item.workername);
		Paraname.setText(item.paraname);
		Pricebyfty.setText(item.pricebyfty);
		Pricebystorex.setText(item.pricebystorex);
		Pricebystorey.setText(item.pricebystorey);
		Pricebycustom.setText(item.pricebycustom);
		Priceforworker.setText(item.priceforworker);
		Effedatebeg.setText(item.effedatebeg);
		Effedateend.setText(item.effedateend);
		Pricebyftysys.setText(item.pricebyftysys);
		Pricebystorexsys.setText(item.pricebystorexsys);
		Pricebystoreysys.setText(item.pricebystoreysys);
		Pricebycustomsys.setText(item.pricebycustomsys);
		Priceforworkersys.setText(item.priceforworkersys);
		Approvestatecn.setText(item.approvestatecn);
		Approvedate.setText(item.approvedate);
		Approveremark.setText(item.approveremark);
		}
	}
	/**
	 * Binds each field to its TextView by id; the two approval views use ids with a different
	 * prefix from the other detail fields.
	 */
	private void finId() {
		left = (ImageView)findViewById(R.id.topbar_left);
		centre = (TextView)findViewById(R.id.topbar_centre);
		Teamorganizename = (TextView)findViewById(R.id.cityoperat_teamorganizename);
		Dealername = (TextView)findViewById(R.id.cityoperat_dealername);
		Addr = (TextView)findViewById(R.id.cityoperat_addr);
		Isnew = (TextView)findViewById(R.id.cityoperat_isnew);
		Typename = (TextView)findViewById(R.id.cityoperat_typename);
		Pricingname = (TextView)findViewById(R.id.cityoperat_pricingname);
		Workername = (TextView)findViewById(R.id.cityoperat_workername);
		Paraname = (TextView)findViewById(R.id.cityoperat_paraname);
		Pricebyfty = (TextView)findViewById(R.id.cityoperat_pricebyfty);
		Pricebystorex = (TextView)findViewById(R.id.cityoperat_pricebystorex);
		Pricebystorey = (TextView)findViewById(R.id.cityoperat_pricebystorey);
		Pricebycustom = (TextView)findViewById(R.id.cityoperat_pricebycustom);
		Priceforworker = (TextView)findViewById(R.id.cityoperat_priceforworker);
		Effedatebeg = (TextView)findViewById(R.id.cityoperat_effedatebeg);
		Effedateend = (TextView)findViewById(R.id.cityoperat_effedateend);
		Pricebyftysys = (TextView)findViewById(R.id.cityoperat_pricebyftysys);
		Pricebystorexsys = (TextView)findViewById(R.id.cityoperat_pricebystorexsys);
		Pricebystoreysys = (TextView)findViewById(R.id.cityoperat_pricebystoreysys);
		Pricebycustomsys = (TextView)findViewById(R.id.cityoperat_pricebycustomsys);
		Priceforworkersys = (TextView)findViewById(R.id.cityoperat_priceforworkersys);
		Approvestatecn = (TextView)findViewById(R.id.cityoperat_approvestatecn);
		Approvedate = (TextView)findViewById(R.id.cityoperatorpricemess_approvedate);
		Approveremark = (TextView)findViewById(R.id.cityoperatorpricemess_approveremark);
	}
	/**
	 * The key "item" must match the one CityOperatorPriceListAct uses when it starts this screen.
	 */
	private void getMessage() {
		 item = (MyCityOperatorPriceList.ListV) getIntent().getSerializableExtra("item");
	}
}
