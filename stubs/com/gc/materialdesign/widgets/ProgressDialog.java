// Stand-in for com.gc.materialdesign.widgets.ProgressDialog (material-design widgets library, not served): a dialog
// with a spinning progress bar, tinted with the given color, beside the title.
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends android.app.Dialog {

	public ProgressDialog(Context context, String title) {
		this(context, title, null);
	}

	public ProgressDialog(Context context, String title, int color) {
		this(context, title, ColorStateList.valueOf(color));
	}

	private ProgressDialog(Context context, String title, ColorStateList tint) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		if (tint != null) {
			bar.setIndeterminateTintList(tint);
		}
		root.addView(bar);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(16);
		titleView.setPadding(pad, 0, 0, 0);
		root.addView(titleView);

		setContentView(root);
	}
}
