package com.lordenor.num_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calmedor.R;

/**
 * 数字键盘输入框（楼层等）
 */
public class NumberPickerDialog extends Dialog implements View.OnClickListener {

	public interface OnMyNumberSetListener {
		void onNumberSet(String number, int mode);
	}

	private static final int[] DIGITS = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
			R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 };

	private OnMyNumberSetListener mListener;
	private int mMode;
	private TextView txt_inputNumber;

	public NumberPickerDialog(Activity activity, OnMyNumberSetListener listener, String nowNumber, int mode) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.number_picker_layout);
		mListener = listener;
		mMode = mode;
		txt_inputNumber = (TextView) findViewById(R.id.txt_inputNumber);
		txt_inputNumber.setText(nowNumber);
		for (int id : DIGITS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.btn_dot).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String now = txt_inputNumber.getText().toString();
		switch (v.getId()) {
		case R.id.btn_dot:
			if (!now.contains(".")) {
				txt_inputNumber.setText(now + ".");
			}
			break;
		case R.id.btn_clear:
			txt_inputNumber.setText("");
			break;
		case R.id.ok:
			dismiss();
			mListener.onNumberSet(now.length() == 0 ? "0" : now, mMode);
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			for (int i = 0; i < DIGITS.length; i++) {
				if (DIGITS[i] == v.getId()) {
					txt_inputNumber.setText(("0".equals(now) ? "" : now) + i);
				}
			}
			break;
		}
	}
}
