/*
 * A ListView whose measured height fits all its rows, for use inside a ScrollView.
 */
package com.lordenor.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView: 按全部条目的高度测量, 放在 ScrollView 中使用
 */
public class NoScroll_ListView extends ListView {

	public NoScroll_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, and AT_MOST lets the list
		// grow to the height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
