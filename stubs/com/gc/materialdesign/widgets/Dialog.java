// Stand-in for com.gc.materialdesign.widgets.Dialog (material-design widgets library, not served): a dialog with a
// title, a message and the accept / cancel buttons that were added; a button runs its listener, then closes the dialog.
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

	private final Button buttonAccept;
	private final Button buttonCancel;
	private View.OnClickListener onAcceptButtonClickListener;
	private View.OnClickListener onCancelButtonClickListener;

	public Dialog(Context context, String title, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(19);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setPadding(0, 0, 0, pad / 2);
		titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		root.addView(titleView);

		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextSize(16);
		root.addView(messageView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		buttons.setPadding(0, pad, 0, 0);
		buttonCancel = new Button(context);
		buttonCancel.setVisibility(View.GONE);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelButtonClickListener != null) {
					onCancelButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
		buttons.addView(buttonCancel);
		buttonAccept = new Button(context);
		buttonAccept.setVisibility(View.GONE);
		buttonAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAcceptButtonClickListener != null) {
					onAcceptButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
		buttons.addView(buttonAccept);
		root.addView(buttons);

		setContentView(root);
	}

	public void addAcceptButton(String text) {
		buttonAccept.setText(text);
		buttonAccept.setVisibility(View.VISIBLE);
	}

	public void addAcceptButton(String text, View.OnClickListener listener) {
		addAcceptButton(text);
		onAcceptButtonClickListener = listener;
	}

	public void addCancelButton(String text) {
		buttonCancel.setText(text);
		buttonCancel.setVisibility(View.VISIBLE);
	}

	public void addCancelButton(String text, View.OnClickListener listener) {
		addCancelButton(text);
		onCancelButtonClickListener = listener;
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		onAcceptButtonClickListener = listener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		onCancelButtonClickListener = listener;
	}
}
