/*
 * Review menu with three entries. The store and worker rows use a shared touch handler that shows
 * a pressed look while held and opens StoreListAct or MasterList_Act when the finger is lifted.
 * The factory row is a plain click that opens StoreListAct with type "F". The back icon closes the
 * screen, and finId must run before action because action uses the views it finds.
 */
package com.lordenor.examine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmedor.R;
import com.calmedor.SystemBar;

public class Examine_Act extends Activity {
	
	
	/**
	 * Rows and their label and icon views, kept as fields so the touch handler can recolour them
	 * on each event.
	 */
	private LinearLayout mainstore,mainworker,examine_factory;
	private TextView store,master,centre;
	private ImageView left;
	private ImageView shopiv,workeriv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine);
		finId();
		action();
	}
   private void action(){
	// Each row gets its own OnTouch instance, and the handler tells them apart by view id.
	mainstore.setOnTouchListener(new OnTouch());
	mainworker.setOnTouchListener(new OnTouch());
	
	examine_factory.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(Examine_Act.this,StoreListAct.class);
			// Only the factory entry sends type "F", while the store row opens the same list with
			// no type extra.
			in.putExtra("type", "F");
			startActivity(in);
		}
	});
	   left.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			   finish();
		}
	});
	   centre.setText("审核");
   }
   
   private void finId(){
	   mainstore = (LinearLayout)findViewById(R.id.examine_mainstore);
	   mainworker = (LinearLayout)findViewById(R.id.examine_mainworker);
	   store = (TextView)findViewById(R.id.examine_store);
	   master = (TextView)findViewById(R.id.examine_master);
	   left = (ImageView)findViewById(R.id.topbar_left);
	   centre = (TextView)findViewById(R.id.topbar_centre);
	   shopiv = (ImageView)findViewById(R.id.examine_shopiv);
	   workeriv = (ImageView)findViewById(R.id.examine_workeriv);
	   examine_factory = (LinearLayout)findViewById(R.id.examine_factory);
   }
   
   private class OnTouch implements android.view.View.OnTouchListener{

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.examine_mainstore:
			// DOWN switches the icon, background and text to the pressed style. UP restores them
			// after launching the list, and CANCEL restores them without launching.
			if(event.getAction() == event.ACTION_DOWN){
				shopiv.setImageResource(R.drawable.whitep);
				mainstore.setBackgroundColor(getResources().getColor(R.color.Main));
				store.setTextColor(getResources().getColor(R.color.white));
			}
			// No position check is made, so lifting the finger anywhere after pressing this row
			// still opens the list.
			if(event.getAction() == event.ACTION_UP){
				Intent in = new Intent(Examine_Act.this,StoreListAct.class);
				startActivity(in);
				shopiv.setImageResource(R.drawable.man2x);
				mainstore.setBackgroundColor(getResources().getColor(R.color.white));
				store.setTextColor(getResources().getColor(R.color.Black));
			}
			if(event.getAction() == event.ACTION_CANCEL){
				shopiv.setImageResource(R.drawable.man2x);
				mainstore.setBackgroundColor(getResources().getColor(R.color.white));
				store.setTextColor(getResources().getColor(R.color.Black));
			}
			// Returning true consumes DOWN, which is needed for this view to keep getting the UP
			// and CANCEL events.
			return true;
		case R.id.examine_mainworker:
			if(event.getAction() == event.ACTION_DOWN){
				workeriv.setImageResource(R.drawable.whitep);
				mainworker.setBackgroundColor(getResources().getColor(R.color.Main));
				master.setTextColor(getResources().getColor(R.color.white));
			}
			if(event.getAction() == event.ACTION_UP){
				Intent in = new Intent(Examine_Act.this,MasterList_Act.class);
				startActivity(in);
				workeriv.setImageResource(R.drawable.man2x);
				mainworker.setBackgroundColor(getResources().getColor(R.color.white));
				master.setTextColor(getResources().getColor(R.color.Black));
			}
			if(event.getAction() == event.ACTION_CANCEL){
				workeriv.setImageResource(R.drawable.man2x);
				mainworker.setBackgroundColor(getResources().getColor(R.color.white));
				master.setTextColor(getResources().getColor(R.color.Black));
			}
			return true;
		}
		// Views this handler does not know are left unconsumed.
		return false;
	}
   }
   
   
}
