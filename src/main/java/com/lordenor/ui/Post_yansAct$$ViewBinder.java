/*
 * Binds Post_yansAct's view fields to views in its layout, and clears them again. bind looks up
 * each id in source with findRequiredView and casts the view with castView, writing straight into
 * the activity's package-private fields. unbind sets the same 22 fields back to null, so the
 * activity no longer refers to the views. bind must run before the activity touches any of these
 * fields, which is why its onCreate calls ButterKnife.bind right after setContentView.
 */
package com.lordenor.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calmedor.R;

public class Post_yansAct$$ViewBinder<T extends Post_yansAct> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup here is required. If an id is not found in source, or the view is not of the
     * field's type, binding stops with an error that includes the quoted field description. So
     * every id listed must exist in the layout that is set before binding.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.topbar_right, "field 'topbar_right'");
        // The cast type comes from the field being assigned, so changing a field's declared type
        // in the activity changes what castView checks.
        target.topbar_right = finder.castView(view, R.id.topbar_right, "field 'topbar_right'");
        view = finder.findRequiredView(source, R.id.topbar_centre, "field 'topbar_centre'");
        target.topbar_centre = finder.castView(view, R.id.topbar_centre, "field 'topbar_centre'");
        // Id and field name differ here: the view with id group3 is stored in group1_az, which the
        // activity uses for its change question. Ids group4 to group8 likewise go into fields
        // ending in _Ts.
        view = finder.findRequiredView(source, R.id.group3, "field 'group1_az'");
        target.group1_az = finder.castView(view, R.id.group3, "field 'group1_az'");
        view = finder.findRequiredView(source, R.id.group8, "field 'group8_Ts'");
        target.group8_Ts = finder.castView(view, R.id.group8, "field 'group8_Ts'");
        view = finder.findRequiredView(source, R.id.image_design, "field 'image_design'");
        target.image_design = finder.castView(view, R.id.image_design, "field 'image_design'");
        view = finder.findRequiredView(source, R.id.rbt3_group3, "field 'rbt3_group3'");
        target.rbt3_group3 = finder.castView(view, R.id.rbt3_group3, "field 'rbt3_group3'");
        view = finder.findRequiredView(source, R.id.group7, "field 'group7_Ts'");
        target.group7_Ts = finder.castView(view, R.id.group7, "field 'group7_Ts'");
        view = finder.findRequiredView(source, R.id.group0, "field 'group0'");
        target.group0 = finder.castView(view, R.id.group0, "field 'group0'");
        view = finder.findRequiredView(source, R.id.topbar_left, "field 'topbar_left'");
        target.topbar_left = finder.castView(view, R.id.topbar_left, "field 'topbar_left'");
        view = finder.findRequiredView(source, R.id.edit_content, "field 'edit_content'");
        target.edit_content = finder.castView(view, R.id.edit_content, "field 'edit_content'");
        view = finder.findRequiredView(source, R.id.edit_x, "field 'edit_x'");
        target.edit_x = finder.castView(view, R.id.edit_x, "field 'edit_x'");
        view = finder.findRequiredView(source, R.id.group6, "field 'group6_Ts'");
        target.group6_Ts = finder.castView(view, R.id.group6, "field 'group6_Ts'");
        view = finder.findRequiredView(source, R.id.group2, "field 'group2'");
        target.group2 = finder.castView(view, R.id.group2, "field 'group2'");
        view = finder.findRequiredView(source, R.id.group4, "field 'group4_Ts'");
        target.group4_Ts = finder.castView(view, R.id.group4, "field 'group4_Ts'");
        view = finder.findRequiredView(source, R.id.group5, "field 'group5_Ts'");
        target.group5_Ts = finder.castView(view, R.id.group5, "field 'group5_Ts'");
        view = finder.findRequiredView(source, R.id.ratingbar_1, "field 'ratingbar_1'");
        target.ratingbar_1 = finder.castView(view, R.id.ratingbar_1, "field 'ratingbar_1'");
        view = finder.findRequiredView(source, R.id.btn_sign, "field 'btn_sign'");
        target.btn_sign = finder.castView(view, R.id.btn_sign, "field 'btn_sign'");
        view = finder.findRequiredView(source, R.id.edt_no, "field 'edt_no'");
        target.edt_no = finder.castView(view, R.id.edt_no, "field 'edt_no'");
        view = finder.findRequiredView(source, R.id.rbt8_group8, "field 'rbt8_group8'");
        target.rbt8_group8 = finder.castView(view, R.id.rbt8_group8, "field 'rbt8_group8'");
        view = finder.findRequiredView(source, R.id.group1, "field 'group1'");
        target.group1 = finder.castView(view, R.id.group1, "field 'group1'");
        view = finder.findRequiredView(source, R.id.edit_Pjiacontent, "field 'edit_Pjiacontent'");
        target.edit_Pjiacontent = finder.castView(view, R.id.edit_Pjiacontent, "field 'edit_Pjiacontent'");
        view = finder.findRequiredView(source, R.id.rbt1_group0, "field 'rbt1_group0'");
        target.rbt1_group0 = finder.castView(view, R.id.rbt1_group0, "field 'rbt1_group0'");
    }

    /**
     * Clears exactly the fields that bind set, one for one. A field added to bind without a
     * matching line here keeps its view reachable after unbinding.
     */
    @Override public void unbind(T target) {
        target.topbar_right = null;
        target.topbar_centre = null;
        target.group1_az = null;
        target.group8_Ts = null;
        target.image_design = null;
        target.rbt3_group3 = null;
        target.group7_Ts = null;
        target.group0 = null;
        target.topbar_left = null;
        target.edit_content = null;
        target.edit_x = null;
        target.group6_Ts = null;
        target.group2 = null;
        target.group4_Ts = null;
        target.group5_Ts = null;
        target.ratingbar_1 = null;
        target.btn_sign = null;
        target.edt_no = null;
        target.rbt8_group8 = null;
        target.group1 = null;
        target.edit_Pjiacontent = null;
        target.rbt1_group0 = null;
    }
}
