/*
 * Verifies an account by phone number before a password reset. A text watcher enables the
 * next-step button only while the field holds more than ten characters, switching both its color
 * and its click listener on each edit. A tap sends the trimmed number to VerificationAct with
 * request code 0, and an OK result from there closes this screen too. The top-bar left icon closes
 * the screen.
 */
package com.lordenor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.R;
import com.dk.animation.Constant;
import com.dk.animation.SwitchAnimationUtil;

public class ResetPsdAct extends BaseAct {

	private ImageView left;
	private TextView centre;
	private EditText phonenumber;
	private TextView nextstep;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword_acativity);
	    Constant.mType = SwitchAnimationUtil.AnimationType.SCALE;
		new SwitchAnimationUtil().startAnimation(this.getWindow().getDecorView(), Constant.mType);
		finId();
		action();
	}
	
	private void finId()
	{
		left = (ImageView)findViewById(R.id.topbar_left);
		centre = (TextView)findViewById(R.id.topbar_centre);
		nextstep = (TextView)findViewById(R.id.resetpassword_nextstep);
		phonenumber = (EditText)findViewById(R.id.resetpassword_phonenumber);
	}
	
	private void action()
	{
		left.setOnClickListener(new clickLeft());
		centre.setText("账号验证");
		// The next-step button gets no listener until this watcher runs, so it stays inert until
		// the first edit reaches the length threshold.
		phonenumber.addTextChangedListener(mTextWatcher);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful verification chain closes this screen; a cancel returns the user here
		// to edit the number.
		if(requestCode == 0 &&resultCode == RESULT_OK)
		{
			finish();
		}
	}
	
	@SuppressLint("ResourceAsColor") TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public void afterTextChanged(Editable s) 
		{
			// The check counts raw characters before trimming. "12345678901" (11 chars) enables
			// the button, and so does "1234567890 " with a trailing space, although only ten
			// digits are then sent.
			if(phonenumber.getText().length()>10)
			{
				nextstep.setBackgroundColor(getResources().getColor(R.color.BackgroundColor));
				// Each qualifying edit installs a fresh listener that replaces the previous one,
				// so at most one is ever attached.
				nextstep.setOnClickListener(new click());
			}else
			{
				nextstep.setBackgroundColor(getResources().getColor(R.color.Grey));
				/*号码不完整时下一步不可点击*/
				nextstep.setOnClickListener(null);
			}
		}
	};
	
	/*账号验证的点击下一步*/
	private class click implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Trimming strips outer spaces that the length check above still counted.
			String Phonenumber = phonenumber.getText().toString().trim();
			Intent in = new Intent(ResetPsdAct.this,VerificationAct.class);
			in.putExtra("phonenumber", Phonenumber);
			startActivityForResult(in, 0);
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
}
