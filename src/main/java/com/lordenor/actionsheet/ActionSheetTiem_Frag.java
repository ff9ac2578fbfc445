/*
 * A DialogFragment bottom sheet built through Builder: createBuilder returns a Builder, whose
 * setters collect items, text size and listener, and whose show copies them into a new fragment
 * and shows it under the tag "actionSheet". onCreateDialog builds one row per item plus a cancel
 * row. Tapping an item reports its index and dismisses the sheet, and every dismissal tells the
 * listener whether it was a cancel.
 */
package com.lordenor.actionsheet;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmedor.R;

/**
 * 底部弹出的选择框：若干选项加一个取消项
 */
public class ActionSheetTiem_Frag extends DialogFragment {

	/**
	 * State sets for pressed and default; NORMAL is empty, so it matches any state and must come
	 * after PRESSED.
	 */
	private static final int[] PRESSED = { android.R.attr.state_pressed };
	private static final int[] NORMAL = {};

	private Item mCancelItem;
	private Item[] mOtherItems;
	private int mTextSize;
	private boolean mCancelableOnTouchOutside;
	private ActionSheetListener mListener;
	/**
	 * Stays true unless an item row is tapped, so an outside touch, Back and the cancel row all
	 * count as a cancel.
	 */
	private boolean isCancel = true;

	/**
	 * context is not used; only the fragment manager is kept.
	 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面重建后系统新建的选择框没有选项和监听: 关掉, 由用户重新打开
		if (mListener == null) {
			// Turning off showsDialog first keeps the fragment from building a dialog out of the
			// missing items.
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < mOtherItems.length; i++) {
			final int index = i;
			// Top margin 0 for the first row and 1 pixel for the others, leaving a thin line
			// between rows.
			TextView itemView = createItemView(mOtherItems[i], i == 0 ? 0 : 1);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared before dismiss so that onDismiss reports a choice, not a cancel.
					isCancel = false;
					mListener.onOtherButtonClick(ActionSheetTiem_Frag.this, index);
					dismiss();
				}
			});
			panel.addView(itemView);
		}
		// A 10dp gap above the cancel row.
		TextView cancelView = createItemView(mCancelItem, dp(10));
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		panel.addView(cancelView);

		dialog.setContentView(panel);
		dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popwind_style);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after every dismissal, whether from an item, the cancel row, Back or an outside
		// touch.
		mListener.onDismiss(this, isCancel);
	}

	private TextView createItemView(Item item, int topMargin) {
		Resources res = getResources();
		TextView view = new TextView(getActivity());
		view.setText(item.text);
		view.setGravity(Gravity.CENTER);
		// mTextSize is in sp, 18 unless the Builder sets another value.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		// ColorStateList takes the first matching state set, so pressed is listed before the empty
		// default set.
		view.setTextColor(new ColorStateList(new int[][] { PRESSED, NORMAL },
				new int[] { res.getColor(item.pressedTextColor), res.getColor(item.textColor) }));
		StateListDrawable bg = new StateListDrawable();
		bg.addState(PRESSED, new ColorDrawable(res.getColor(item.pressedBgColor)));
		bg.addState(NORMAL, new ColorDrawable(res.getColor(item.bgColor)));
		view.setBackground(bg);
		// iconRes 0 means no icon; with an icon, 20dp padding on both sides keeps it off the
		// edges.
		if (item.iconRes != 0) {
			StateListDrawable icon = new StateListDrawable();
			icon.addState(PRESSED, res.getDrawable(item.pressedIconRes));
			icon.addState(NORMAL, res.getDrawable(item.iconRes));
			view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			view.setPadding(dp(20), 0, dp(20), 0);
		}
		// weight: 行高，以48dp为单位
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (dp(48) * item.weight));
		// Example of the height above: weight 1.5 at density 2 gives 96 * 1.5 = 144 pixels.
		params.topMargin = topMargin;
		view.setLayoutParams(params);
		return view;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel; example: 10dp at density 2.75 gives 27.5 + 0.5, truncated
		// to 28.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public static class Builder {
		private FragmentManager mFragmentManager;
		private Item mCancelItem;
		/**
		 * Defaults: no other items, 18sp text, and cancelable by an outside touch.
		 */
		private Item[] mOtherItems = new Item[0];
		private int mTextSize = 18;
		private boolean mCancelableOnTouchOutside = true;
		private ActionSheetListener mListener;

		private Builder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelItem(Item cancelItem) {
			mCancelItem = cancelItem;
			return this;
		}

		/**
		 * Replaces any earlier items; the order given is the display order.
		 */
		public Builder setmOtherItems(Item... otherItems) {
			mOtherItems = otherItems;
			return this;
		}

		public Builder setmTextSize(int textSize) {
			mTextSize = textSize;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		/**
		 * Values are set on the new fragment's fields directly; mCancelItem must be set, since the
		 * cancel row always reads its text and colors.
		 */
		public ActionSheetTiem_Frag show() {
			ActionSheetTiem_Frag sheet = new ActionSheetTiem_Frag();
			sheet.mCancelItem = mCancelItem;
			sheet.mOtherItems = mOtherItems;
			sheet.mTextSize = mTextSize;
			sheet.mCancelableOnTouchOutside = mCancelableOnTouchOutside;
			sheet.mListener = mListener;
			sheet.show(mFragmentManager, "actionSheet");
			return sheet;
		}
	}

	/**
	 * 一个选项：背景色、按下背景色、图标、按下图标（0为无图标）、字色、按下字色、文字、行高
	 */
	public static class Item {
		/**
		 * Colors and icons are resource ids resolved through Resources, not color values.
		 */
		int bgColor, pressedBgColor, iconRes, pressedIconRes, textColor, pressedTextColor;
		String text;
		float weight;

		public Item(int bgColor, int pressedBgColor, int iconRes, int pressedIconRes,
				int textColor, int pressedTextColor, String text, float weight) {
			this.bgColor = bgColor;
			this.pressedBgColor = pressedBgColor;
			this.iconRes = iconRes;
			this.pressedIconRes = pressedIconRes;
			this.textColor = textColor;
			this.pressedTextColor = pressedTextColor;
			this.text = text;
			this.weight = weight;
		}
	}

	/**
	 * index is the position among the items given to setmOtherItems; isCancel in onDismiss is
	 * false only when an item row was tapped.
	 */
	public interface ActionSheetListener {
		void onOtherButtonClick(ActionSheetTiem_Frag actionSheet, int index);

		void onDismiss(ActionSheetTiem_Frag actionSheet, boolean isCancel);
	}
}
