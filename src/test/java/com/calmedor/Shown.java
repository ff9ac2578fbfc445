package com.calmedor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the user sees besides the screen: the last toast, the last dialog's texts, the texts of a view tree. */
public class Shown {
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the dialog shown last, or "" when none is showing. */
	public static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** Presses the accept button (the last one) of the dialog shown last. */
	public static void accept() {
		List<View> buttons = new ArrayList<View>();
		buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
		buttons.get(buttons.size() - 1).performClick();
	}

	private static void buttons(View v, List<View> out) {
		if (v instanceof Button && v.getVisibility() == View.VISIBLE)
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				buttons(((ViewGroup) v).getChildAt(i), out);
	}

	/** All texts of the visible TextViews under the view, joined by "|". */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	/** The texts of each row that the adapter draws, one per row. */
	public static String rows(Adapter adapter, ViewGroup parent) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			sb.append(texts(adapter.getView(i, null, parent))).append("\n");
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
