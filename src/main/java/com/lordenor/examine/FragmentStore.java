/*
 * Shows one store record from the host activity's "bean" extra and lets the user pick a specialty
 * for it, binding, filling and wiring the views in that order. Category codes are translated one
 * by one through Translate and joined with commas, while the raw codes go to a second field. The
 * brand is either a registered brand substituted for "-1" or a code translated through Translate.
 * Any missing translation finishes the host with result code 1. A picked specialty's name is shown
 * and its code is stored in the host StoreMsgFAct's Special field.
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

public class FragmentStore extends Fragment {

	private View view;
	private Activity activity;
	private Intent intent;
	private TextView usercode, linkmantel, username, category, storeaddress, brand,
					address, categoryother, special;
	private ImageView left;
	private TextView centre;
	private Store_listV	listV_bean;
	private Translate translator;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.fregment_store, null);
		findViews();
		getMessage();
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
		centre.setText("店铺");
		special.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(activity, SpecialcitysAct.class);
				startActivityForResult(intent, 0);
			}
		});

	}

	private void getMessage() {
		translator = new Translate();
		intent = activity.getIntent();
		listV_bean = (Store_listV) intent.getSerializableExtra("bean");
		usercode.setText(listV_bean.usercode);
		linkmantel.setText(listV_bean.linkmantel);
		username.setText(listV_bean.username);
		
		String s = null;
		
		// Example: category "2,5" yields two lookups shown as "X,Y" when they translate to X and
		// Y, while categoryother below keeps the raw "2,5".
		String[] Servicetypes = listV_bean.category.split(",");  
		translator.Servicetype(activity);
		for (int i = 0; i < Servicetypes.length; i++) {
			String servicetype = Servicetypes[i];
			String servicetypes = translator.Servicetype(servicetype);
			// A single untranslated code ends the host with result code 1; specialty, brand and
			// addresses are then left unset.
			if (servicetypes == null){
				Intent intent = new Intent();
				activity.setResult(1, intent);
				activity.finish();
				return;
			}else {
				if (i == 0) {
					s = servicetypes;
				} else if (i > 0) {
					s = s + "," + servicetypes;
				}
			}			
		}
		category.setText(s);
		
		String Special = listV_bean.special;
		String Specialname = listV_bean.specialname;
		// The specialty name wins over the specialty code, and with both empty the layout's text
		// stays. specialname must be non-null here.
		if (!Specialname.equals("")) {
			special.setText(Specialname);
		}else if (!("".equals(Special))){
			special.setText(Special);
		}
		
		
		
		String Brand = listV_bean.brand;
		
		
		// Every "-1" in the brand is replaced by regbrand, so regbrand must be non-null even when
		// no "-1" occurs. Example: brand "-1" with regbrand "X" gives "X".
		String brandss = Brand.replace("-1", listV_bean.regbrand);
		
		// An unchanged string means no "-1" was present, so the brand is treated as a code and
		// translated; otherwise the substituted text is shown as it is.
		if (Brand.equals(brandss)) {
			translator.Brands(activity);
			String brands = translator.Brands(Brand);
			if (brands == null) {
				Intent intent = new Intent();
				activity.setResult(1, intent);
				activity.finish();
				return;
			}else {
				brand.setText(brands);
			}
		}else {				
			brand.setText(brandss);
		}
		
		
		
		
		
		
		storeaddress.setText(listV_bean.storeaddress);
		address.setText(listV_bean.address);
		categoryother.setText(listV_bean.category);
		intent.getStringExtra("id");   
		intent.getStringExtra("special");
	
	}

	private void findViews() {
		usercode = (TextView) view.findViewById(R.id.storemessage_usercode);
		linkmantel = (TextView) view.findViewById(R.id.storemessage_linkmantel);
		username = (TextView) view.findViewById(R.id.storemessage_username);
		category = (TextView) view.findViewById(R.id.storemessage_category);
		brand = (TextView) view.findViewById(R.id.storemessage_brand);
		storeaddress = (TextView) view.findViewById(R.id.storemessage_storeaddress);
		address = (TextView) view.findViewById(R.id.storemessage_address);
		special = (TextView) view.findViewById(R.id.storemessage_special);
		categoryother = (TextView) view.findViewById(R.id.storemessage_categoryother);
		left = (ImageView) view.findViewById(R.id.topbar_left);
		centre = (TextView) view.findViewById(R.id.topbar_centre);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode ==0 && resultCode == Activity.RESULT_OK) {
			if (data.getStringExtra("name") != null && data.getStringExtra("code") != null) {
				// The host must be a StoreMsgFAct or this cast fails; the name is shown and the
				// code is handed to the host.
				StoreMsgFAct sm= (StoreMsgFAct) activity;
				special.setText(data.getStringExtra("name"));
				sm.Special = data.getStringExtra("code");
			}
			
		}else if (requestCode ==0 && resultCode == 1) {
			// Result code 1 from the picker is passed up by finishing the host with the same code.
			Intent intent = new Intent();
			activity.setResult(1, intent);
			activity.finish();
		}
	}

}
