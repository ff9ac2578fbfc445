/*
 * A dialog anchored to the bottom that lists text buttons above a cancel button, styled from the
 * theme attribute actionSheetStyle. Callers set the cancel title, the item strings and the
 * listener, then call addItems to build the buttons and showMenu to display them. Tapping an item
 * dismisses the dialog and reports its position; the cancel button cancels the dialog.
 */
package com.lordenor.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calmedor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿iOS的底部菜单，样式取自当前主题的 actionSheetStyle
 */
public class ActionSheet extends Dialog {

	/**
	 * Receives the zero-based position of the tapped item.
	 */
	public interface MenuItemClickListener {
		void onItemClick(int itemPosition);
	}

	private LinearLayout mPanel;
	private String mCancelTitle;
	/**
	 * Item texts in display order; add appends to it and addItems reads it.
	 */
	private List<String> mItems = new ArrayList<String>();
	private MenuItemClickListener mListener;

	/**
	 * Backgrounds for the cancel button and for the first, middle, last and only item; they serve
	 * as templates, and each button gets its own copy.
	 */
	private Drawable mCancelBackground, mTopBackground, mMiddleBackground, mBottomBackground,
			mSingleBackground;
	private int mCancelTextColor, mOtherTextColor, mSpacing, mCancelMarginTop;
	private float mTextSize;

	public ActionSheet(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Attributes are resolved from the theme's actionSheetStyle; each one falls back to the
		// default given here (black text, zero padding and spacing) when unset.
		TypedArray a = activity.obtainStyledAttributes(null, R.styleable.ActionSheet,
				R.attr.actionSheetStyle, 0);
		Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
		mCancelBackground = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
		mTopBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
		mMiddleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
		mBottomBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
		mSingleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
		mCancelTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.BLACK);
		mOtherTextColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.BLACK);
		int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, 0);
		mSpacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, 0);
		mCancelMarginTop = a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, 0);
		// The text size defaults to 16sp converted to pixels, matching the pixel unit used in
		// createButton.
		mTextSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, activity.getResources().getDisplayMetrics()));
		// A TypedArray must be recycled once it has been read.
		a.recycle();

		mPanel = new LinearLayout(activity);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		mPanel.setPadding(padding, padding, padding, padding);
		mPanel.setBackground(background);
		setContentView(mPanel);
		Window window = getWindow();
		// A transparent window background lets only the panel's own background show.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		// Full width and content height, placed at the bottom edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popwind_style);
	}

	public void setCancelButtonTitle(String title) {
		mCancelTitle = title;
	}

	public void add(String item) {
		mItems.add(item);
	}

	/**
	 * 按已加入的条目生成按钮
	 */
	public void addItems() {
		// Clears earlier buttons so that calling addItems again does not duplicate them.
		mPanel.removeAllViews();
		for (int i = 0; i < mItems.size(); i++) {
			final int position = i;
			Drawable bg;
			// A single item uses the single shape; with more items, the first is top, the last
			// bottom and the rest middle, so three items get top, middle and bottom.
			if (mItems.size() == 1) {
				bg = mSingleBackground;
			} else if (i == 0) {
				bg = mTopBackground;
			} else if (i == mItems.size() - 1) {
				bg = mBottomBackground;
			} else {
				bg = mMiddleBackground;
			}
			// No spacing above the first item.
			Button button = createButton(mItems.get(i), bg, mOtherTextColor, i == 0 ? 0 : mSpacing);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the listener runs; the listener must be set before
					// any item is tapped.
					dismiss();
					mListener.onItemClick(position);
				}
			});
			mPanel.addView(button);
		}
		// The cancel button is always added last, even with no items, and its top margin sets it
		// apart from the list.
		Button cancel = createButton(mCancelTitle, mCancelBackground, mCancelTextColor, mCancelMarginTop);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() instead of dismiss(), so a cancel listener on the dialog is notified as
				// well.
				cancel();
			}
		});
		mPanel.addView(cancel);
	}

	private Button createButton(String text, Drawable bg, int textColor, int topMargin) {
		Button button = new Button(getContext());
		button.setText(text);
		// A new drawable from the constant state keeps buttons from sharing one drawable's state,
		// such as pressed.
		button.setBackground(bg == null ? null : bg.getConstantState().newDrawable());
		button.setTextColor(textColor);
		// mTextSize is already in pixels.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		button.setLayoutParams(params);
		return button;
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Decides whether a touch outside the panel cancels the dialog.
	 */
	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		show();
	}
}
