// Stand-in for com.gc.materialdesign.views.Button (material-design views library, not served): a plain button for layouts.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
