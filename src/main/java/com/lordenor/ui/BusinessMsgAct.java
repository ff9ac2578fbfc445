/*
 * Shows every field of one business record passed in by the list screen under the "item" extra,
 * one TextView per field, with a title and a back button in the top bar. onCreate looks up the
 * views, fills them from the record, then sets the title and back action; with no record it
 * finishes the screen.
 */
package com.lordenor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.R;
import com.lordenor.bean.BusinessListVo;

public class BusinessMsgAct extends BaseAct {
	private TextView citymastercode;
	private TextView citymastername;
	private TextView cityusercode;
	private TextView teamno;
	private TextView teamname;
	private TextView no;
	private TextView productcode;
	private TextView partnumber;
	private TextView num;
	private TextView price;
	private TextView sumprice;
	private TextView shipdate;
	private TextView dealer;
	private TextView dealercode;
	private TextView apprise;
	private TextView apprisedate;
	private TextView workertype;
	private TextView taskstatus;
	private TextView payprice;
	private TextView infofree;

	private TextView centre;
	private ImageView left;

	/**
	 * The record received from the list screen, held for as long as the screen is open.
	 */
	private BusinessListVo item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessmessage_activity);
		// The views have to be found before getMessage writes into them. finish() inside
		// getMessage doesn't stop onCreate, so action() still runs.
		finId();
		getMessage();
		action();
	}

	private void action() {
		centre.setText("业务详细");
		left.setOnClickListener(new clickLeft());
	}

	private void finId() {
		citymastercode = (TextView) findViewById(R.id.businessmessage_citymastercode);
		citymastername = (TextView) findViewById(R.id.businessmessage_citymastername);
		cityusercode = (TextView) findViewById(R.id.businessmessage_cityusercode);
		teamno = (TextView) findViewById(R.id.businessmessage_teamno);
		teamname = (TextView) findViewById(R.id.businessmessage_teamname);
		no = (TextView) findViewById(R.id.businessmessage_no);
		productcode = (TextView) findViewById(R.id.businessmessage_productcode);
		partnumber = (TextView) findViewById(R.id.businessmessage_partnumber);
		num = (TextView) findViewById(R.id.businessmessage_num);
		price = (TextView) findViewById(R.id.businessmessage_price);
		sumprice = (TextView) findViewById(R.id.businessmessage_sumprice);
		shipdate = (TextView) findViewById(R.id.businessmessage_shipdate);
		dealer = (TextView) findViewById(R.id.businessmessage_dealer);
		dealercode = (TextView) findViewById(R.id.businessmessage_dealercode);
		apprise = (TextView) findViewById(R.id.businessmessage_apprise);
		apprisedate = (TextView) findViewById(R.id.businessmessage_apprisedate);
		workertype = (TextView) findViewById(R.id.businessmessage_workertype);
		taskstatus = (TextView) findViewById(R.id.businessmessage_taskstatus);
		payprice = (TextView) findViewById(R.id.businessmessage_payprice);
		infofree = (TextView) findViewById(R.id.businessmessage_infofree);
		centre = (TextView) findViewById(R.id.topbar_centre);
		left = (ImageView) findViewById(R.id.topbar_left);
	}

	private void getMessage() {
		item = (BusinessListVo) getIntent().getSerializableExtra("item");
		// A missing extra closes the screen at once without filling any field.
		if (item == null) {
			finish();
		} else {
			citymastercode.setText(item.citymastercode);
			citymastername.setText(item.citymastername);
			cityusercode.setText(item.cityusercode);
			teamno.setText(item.teamno);
			teamname.setText(item.teamname);
			no.setText(item.no);
			productcode.setText(item.productcode);
			partnumber.setText(item.partnumber);
			num.setText(item.num);
			price.setText(item.price);
			sumprice.setText(item.sumprice);
			shipdate.setText(item.shipdate);
			dealer.setText(item.dealer);
			dealercode.setText(item.dealercode);
			// An "apprise" of "-1" marks a record that has not been rated and is shown as "not
			// rated"; any other value is shown as it is.
			if (item.apprise.equals("-1")) {
				apprise.setText("未评价");
			} else {
				apprise.setText(item.apprise);
			}
			apprisedate.setText(item.apprisedate);
			workertype.setText(item.workertype);
			taskstatus.setText(item.taskstatus);
			payprice.setText(item.payprice);
			infofree.setText(item.infofree);
		}
	}

	private class clickLeft implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			BusinessMsgAct.this.finish();
		}

	}

}
