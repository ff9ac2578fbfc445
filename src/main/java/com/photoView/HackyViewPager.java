/*
 * A ViewPager that catches the IllegalArgumentException a pinch gesture can raise while it decides
 * whether to intercept a touch.
 */
package com.photoView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager 与 PhotoView 缩放手势一起用时，onInterceptTouchEvent 会抛 IllegalArgumentException（多点触控索引越界），这里吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false means the pager does not take that event, so the child view still
			// receives it.
			return false;
		}
	}
}
