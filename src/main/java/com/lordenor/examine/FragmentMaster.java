/*
 * Shows one master record taken from the host activity's "bean" extra and lets the user pick a new
 * specialty for it. onCreateView binds the widgets, fills them from the record and then wires the
 * back arrow and the specialty picker, in that order because filling and wiring both use the bound
 * fields. The comma-separated worker-type and service-type codes are each run through Translate
 * and rejoined with commas, and a null translation closes the host with result code 1. A picked
 * specialty's name is shown here and its code is written into the host MasterMsgAct's Special
 * field.
 */
package com.lordenor.examine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.R;
import com.lordenor.datalistAct.SpecialcitysAct;
import com.lordenor.regularverification.Translate;

public class FragmentMaster extends Fragment{
	private View view;
	private Activity activity;
	private Intent intent;
	/**
	 * Read from the "bean" extra in getMessage, which assumes the record and its special, worktype
	 * and servicetype fields are non-null.
	 */
	listV bean;
	private Translate translator;
	private TextView usercode,username,special,worktyperemark ,worktype;
	private TextView servicetype,areas,idcard,emermobile,creditcart,creditname,creditno,servicetyperemark;
	private TextView centre;
	private ImageView left;
	private String Special;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.fregment_master, null);
		findViews();
		getMessage();
		// action still runs after getMessage has finished the activity early, so the listeners are
		// set either way.
		action();
		return view;
	}
	

	private void action() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		centre.setText("师傅");
		special.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(activity, SpecialcitysAct.class);
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult with request code 0.
				startActivityForResult(intent, 0);
			}
		});
	}

	
	
	private void getMessage() {
		translator = new Translate();
		intent = activity.getIntent();
		bean = (listV) intent.getSerializableExtra("bean");
		
		// An empty specialty leaves the layout's own text in place.
		Special = bean.special;
		usercode.setText(bean.usercode);
		username.setText(bean.username);
		if (!Special.equals("")){
			special.setText(Special);
		}else if (!(Special.equals(""))) {
			special.setText(Special);
		}
		
		String w = null;
		//师傅类型
		String[] Worktypes = bean.worktype.split(",");
		// The one-argument call with the activity is made once, before the per-code lookups below.
		translator.WorkerType(activity);
		for (int i=0; i < Worktypes.length; i++) {
			String worktype = Worktypes[i];
			// Example: worktype "1,3" splits into two codes; the first translation becomes w and
			// the second is appended after a comma, giving "A,B" when they translate to A and B.
			String worktypes = translator.WorkerType(worktype);
			// One untranslated code aborts the whole display: the host finishes with result code 1
			// and no field after this point is filled.
			if (worktypes == null) {
				Intent intent = new Intent();
				activity.setResult(1, intent);
				activity.finish();
				return;
			}else {
				if (i == 0) {
					w = worktypes;
				}else if (i > 0) {
					w = w + ","+ worktypes;
				}
			}
		}
		worktype.setText(w);
		String s = null;
		//技能
		String[] Servicetypes = bean.servicetype.split(",");
		translator.Servicetype(activity);
		for (int i=0; i < Servicetypes.length; i++) {
			String servicetype = Servicetypes[i];
			String servicetypes = translator.Servicetype(servicetype);
			// Same rule as for worker types; by the time this exits, the worker types are already
			// on screen.
			if (servicetypes == null) {
				Intent intent = new Intent();
				activity.setResult(1, intent);
				activity.finish();
				return;
			}else {
				if ((i ==0)) {
					s= servicetypes;
				}else if (i > 0) {
					s = s + "," + servicetypes;
				}
			}
			
		}
		servicetype.setText(s);
		areas.setText(bean.areas);
		idcard.setText(bean.idcard);
		emermobile.setText(bean.emermobile);
		creditcart.setText(bean.creditcart);
		creditname.setText(bean.creditname);
		creditno.setText(bean.creditno);
		worktyperemark.setText(bean.worktyperemark);
		servicetyperemark.setText(bean.servicetyperemark);
		
	}

	private void findViews() {
		usercode = (TextView)view.findViewById(R.id.mastermessage_usercode);
		username = (TextView)view.findViewById(R.id.mastermessage_username);
		special = (TextView)view.findViewById(R.id.mastermessage_special);
		worktyperemark = (TextView)view.findViewById(R.id.mastermessage_worktyperemark);
		worktype = (TextView)view.findViewById(R.id.mastermessage_worktype);
		servicetype = (TextView)view.findViewById(R.id.mastermessage_servicetype);
		areas = (TextView)view.findViewById(R.id.mastermessage_areas);
		idcard = (TextView)view.findViewById(R.id.mastermessage_idcard);
		emermobile = (TextView)view.findViewById(R.id.mastermessage_emermobile);
		creditcart = (TextView)view.findViewById(R.id.mastermessage_creditcart);
		creditname = (TextView)view.findViewById(R.id.mastermessage_creditname);
		creditno = (TextView)view.findViewById(R.id.mastermessage_creditno);
		servicetyperemark = (TextView)view.findViewById(R.id.mastermessage_servicetyperemark);
		left = (ImageView)view.findViewById(R.id.topbar_left);
		centre = (TextView)view.findViewById(R.id.topbar_centre);
	}
	
	/**
	 * Handles the SpecialcitysAct result started with request code 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode ==0 && resultCode == Activity.RESULT_OK) {
			// Both extras must be present. The host must be a MasterMsgAct or the cast fails.
			if (data.getStringExtra("name") != null && data.getStringExtra("code") != null) {
				MasterMsgAct mm = (MasterMsgAct) activity;
				special.setText(data.getStringExtra("name"));
				mm.Special = data.getStringExtra("code");
			}
			
		}else if (requestCode ==0 && resultCode == 1) {
			// Result code 1 from the picker is passed up: the host finishes with the same code.
			Intent intent = new Intent();
			activity.setResult(1, intent);
			activity.finish();
		}
	}
}
