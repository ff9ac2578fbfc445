/*
 * Connects each annotated view field of Myvideo_search_Act to its view in the layout, and releases
 * those fields again. bind looks up each id through the ButterKnife finder, which reports the
 * named field when a required view is absent. It then casts the found view to the field's type
 * before assigning it. unbind sets the same ten fields back to null, so the activity no longer
 * holds its views.
 */
package com.lordenor.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calmedor.R;

public class Myvideo_search_Act$$ViewBinder<T extends com.lordenor.ui.Myvideo_search_Act> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.topbar_left, "field 'topbar_left'");
    target.topbar_left = (ImageView) finder.castView(view, R.id.topbar_left, "field 'topbar_left'");
    view = (View) finder.findRequiredView(source, R.id.tv_end_date, "field 'tv_end_date'");
    target.tv_end_date = (TextView) finder.castView(view, R.id.tv_end_date, "field 'tv_end_date'");
    view = (View) finder.findRequiredView(source, R.id.btn_serach, "field 'btn_serach'");
    target.btn_serach = (Button) finder.castView(view, R.id.btn_serach, "field 'btn_serach'");
    view = (View) finder.findRequiredView(source, R.id.edt_cityOperte, "field 'edt_cityOperte'");
    target.edt_cityOperte = (EditText) finder.castView(view, R.id.edt_cityOperte, "field 'edt_cityOperte'");
    view = (View) finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = (RadioGroup) finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
    view = (View) finder.findRequiredView(source, R.id.topbar_centre, "field 'topbar_centre'");
    target.topbar_centre = (TextView) finder.castView(view, R.id.topbar_centre, "field 'topbar_centre'");
    view = (View) finder.findRequiredView(source, R.id.edt_buninessName, "field 'edt_buninessName'");
    target.edt_buninessName = (EditText) finder.castView(view, R.id.edt_buninessName, "field 'edt_buninessName'");
    view = (View) finder.findRequiredView(source, R.id.tv_Start_date, "field 'tv_Start_date'");
    target.tv_Start_date = (TextView) finder.castView(view, R.id.tv_Start_date, "field 'tv_Start_date'");
    view = (View) finder.findRequiredView(source, R.id.edt_recever_Order, "field 'edt_recever_Order'");
    target.edt_recever_Order = (EditText) finder.castView(view, R.id.edt_recever_Order, "field 'edt_recever_Order'");
    view = (View) finder.findRequiredView(source, R.id.edt_wettuoNo, "field 'edt_wettuoNo'");
    target.edt_wettuoNo = (EditText) finder.castView(view, R.id.edt_wettuoNo, "field 'edt_wettuoNo'");
  }

  /**
   * Must clear every field that bind assigns; a field added to bind but not here would keep its
   * view after unbinding.
   */
  @Override public void unbind(T target) {
    target.topbar_left = null;
    target.tv_end_date = null;
    target.btn_serach = null;
    target.edt_cityOperte = null;
    target.radiogroup = null;
    target.topbar_centre = null;
    target.edt_buninessName = null;
    target.tv_Start_date = null;
    target.edt_recever_Order = null;
    target.edt_wettuoNo = null;
  }
}
