/*
 * Copies ten views from an inflated Diff_search_Act layout into the activity's package-visible
 * fields, and clears them again later. bind looks up each id through the ButterKnife Finder on the
 * given source. It then casts the view to the declared type of the target field. unbind sets the
 * same ten fields back to null, so the activity must not use them after that call.
 */
package com.lordenor.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calmedor.R;

public class Diff_search_Act$$ViewBinder<T extends Diff_search_Act> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView expects every id to exist in the layout. The quoted text names the field in
    // the error ButterKnife raises when the id is missing, so layout ids and field names must be
    // kept in step.
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'topbar_left'");
    target.topbar_left = finder.castView(view, R.id.topbar_left, "field 'topbar_left'");
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
    view = finder.findRequiredView(source, R.id.tv_Start_date, "field 'tv_Start_date'");
    target.tv_Start_date = finder.castView(view, R.id.tv_Start_date, "field 'tv_Start_date'");
    view = finder.findRequiredView(source, R.id.edt_recever_Order, "field 'edt_recever_Order'");
    target.edt_recever_Order = finder.castView(view, R.id.edt_recever_Order, "field 'edt_recever_Order'");
    view = finder.findRequiredView(source, R.id.tv_end_date, "field 'tv_end_date'");
    target.tv_end_date = finder.castView(view, R.id.tv_end_date, "field 'tv_end_date'");
    view = finder.findRequiredView(source, R.id.edt_cityOperte, "field 'edt_cityOperte'");
    target.edt_cityOperte = finder.castView(view, R.id.edt_cityOperte, "field 'edt_cityOperte'");
    view = finder.findRequiredView(source, R.id.btn_serach, "field 'btn_serach'");
    target.btn_serach = finder.castView(view, R.id.btn_serach, "field 'btn_serach'");
    // The layout id here is edt_chaJNo, while the field and the message use edt_wettuoNo. The
    // field named edt_wettuoNo is therefore filled from the edt_chaJNo view; keep this pair
    // matched with the @Bind on the activity field when editing either one.
    view = finder.findRequiredView(source, R.id.edt_chaJNo, "field 'edt_wettuoNo'");
    target.edt_wettuoNo = finder.castView(view, R.id.edt_chaJNo, "field 'edt_wettuoNo'");
    view = finder.findRequiredView(source, R.id.topbar_centre, "field 'topbar_centre'");
    target.topbar_centre = finder.castView(view, R.id.topbar_centre, "field 'topbar_centre'");
    view = finder.findRequiredView(source, R.id.edt_buninessName, "field 'edt_buninessName'");
    target.edt_buninessName = finder.castView(view, R.id.edt_buninessName, "field 'edt_buninessName'");
  }

  @Override public void unbind(T target) {
    target.topbar_left = null;
    target.radiogroup = null;
    target.tv_Start_date = null;
    target.edt_recever_Order = null;
    target.tv_end_date = null;
    target.edt_cityOperte = null;
    target.btn_serach = null;
    target.edt_wettuoNo = null;
    target.topbar_centre = null;
    target.edt_buninessName = null;
  }
}
