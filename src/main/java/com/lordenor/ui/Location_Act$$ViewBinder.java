/*
 * Connects Location_Act's annotated fields and click methods to its layout. bind finds each
 * required view by id and casts it into the matching field of the target. It also wires the two
 * top-bar views to postLocation and onclik_back through debounced click listeners, and unbind
 * clears the six fields again. The binder writes the activity's package-private fields directly,
 * so it must stay in the same package.
 */
package com.lordenor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calmedor.R;

public class Location_Act$$ViewBinder<T extends Location_Act> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_location'");
    target.tv_location = finder.castView(view, R.id.tv_location, "field 'tv_location'");
    view = finder.findRequiredView(source, R.id.topbar_right, "field 'right' and method 'postLocation'");
    target.right = finder.castView(view, R.id.topbar_right, "field 'right'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.postLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.topbar_centre, "field 'centre'");
    target.centre = finder.castView(view, R.id.topbar_centre, "field 'centre'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'left' and method 'onclik_back'");
    target.left = finder.castView(view, R.id.topbar_left, "field 'left'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onclik_back();
      }
    });
  }

  /**
   * Drops the view references so the target no longer holds them; the click listeners set in bind
   * are not removed here.
   */
  @Override public void unbind(T target) {
    target.tv_location = null;
    target.right = null;
    target.tv_time = null;
    target.centre = null;
    target.edit = null;
    target.left = null;
  }
}
