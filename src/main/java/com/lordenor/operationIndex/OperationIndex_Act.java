/*
 * Menu screen with a back button and two entries, each of which opens a list screen: the install
 * entry starts InstallationTeamList_Act and the store entry starts DistributorList_Act. onCreate
 * calls finId before action because action attaches listeners to the views that finId looks up.
 */
package com.lordenor.operationIndex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmedor.R;
import com.calmedor.SystemBar;

public class OperationIndex_Act extends Activity {
	private LinearLayout mainstore, maininstall;
	private ImageView left;
	private TextView centre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, so it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operationindex_activity);
		finId();
		action();
	}

	private void action() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OperationIndex_Act.this.finish();
			}
		});
		centre.setText("运营指标");
		maininstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each entry starts a new activity on top of this one, so the back button there
				// returns here.
				Intent in = new Intent(OperationIndex_Act.this,
						InstallationTeamList_Act.class);
				startActivity(in);
			}
		});
		mainstore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(OperationIndex_Act.this,
						DistributorList_Act.class);
				startActivity(in);
			}
		});
	}

	private void finId() {
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		mainstore = (LinearLayout) findViewById(R.id.operation_mainstore);
		maininstall = (LinearLayout) findViewById(R.id.operation_maininstall);
	}
}
