/*
 * Connects each view field of a Dif_Pricedetail_Act to its widget in the inflated layout and wires
 * two click handlers. bind looks up every id through the Finder, casts the view to the field's
 * declared type and stores it on the target. It also attaches debounced listeners to topbar_left
 * and confirm_button, which call back() and payrightinfo(). unbind clears the same seventeen
 * fields, so it pairs with an earlier bind on the same target.
 */
package com.lordenor.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calmedor.R;
import com.lordenor.wight.NoScroll_ListView;

public class Dif_Pricedetail_Act$$ViewBinder<T extends Dif_Pricedetail_Act> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if the layout lacks one of these ids, the Finder fails with the
   * quoted description. This means bind can only work after the content view has been set. The
   * local view is reused for each lookup in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.custom_addres, "field 'custom_addres'");
    target.custom_addres = finder.castView(view, R.id.custom_addres, "field 'custom_addres'");
    view = finder.findRequiredView(source, R.id.ensure_status, "field 'ensure_status'");
    target.ensure_status = finder.castView(view, R.id.ensure_status, "field 'ensure_status'");
    // The description names both a field and a method because this one view fills topbar_left and
    // also drives back(). The listener is attached to the same view right after the cast.
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'topbar_left' and method 'back'");
    target.topbar_left = finder.castView(view, R.id.topbar_left, "field 'topbar_left'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing base class drops a second click that arrives before the first has been
      // handled, so a double tap runs back() once. onCreate later replaces this listener with one
      // that calls finish().
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.link_phone, "field 'link_phone'");
    target.link_phone = finder.castView(view, R.id.link_phone, "field 'link_phone'");
    view = finder.findRequiredView(source, R.id.topbar_centre, "field 'topbar_centre'");
    target.topbar_centre = finder.castView(view, R.id.topbar_centre, "field 'topbar_centre'");
    view = finder.findRequiredView(source, R.id.dif_price_No, "field 'dif_price_No'");
    target.dif_price_No = finder.castView(view, R.id.dif_price_No, "field 'dif_price_No'");
    view = finder.findRequiredView(source, R.id.weit_No, "field 'weit_No'");
    target.weit_No = finder.castView(view, R.id.weit_No, "field 'weit_No'");
    view = finder.findRequiredView(source, R.id.link_name, "field 'link_name'");
    target.link_name = finder.castView(view, R.id.link_name, "field 'link_name'");
    view = finder.findRequiredView(source, R.id.shop_name, "field 'shop_name'");
    target.shop_name = finder.castView(view, R.id.shop_name, "field 'shop_name'");
    view = finder.findRequiredView(source, R.id.service_type, "field 'service_type'");
    target.service_type = finder.castView(view, R.id.service_type, "field 'service_type'");
    view = finder.findRequiredView(source, R.id.pay_time, "field 'pay_time'");
    target.pay_time = finder.castView(view, R.id.pay_time, "field 'pay_time'");
    view = finder.findRequiredView(source, R.id.pay_status, "field 'pay_status'");
    target.pay_status = finder.castView(view, R.id.pay_status, "field 'pay_status'");
    view = finder.findRequiredView(source, R.id.pay_money, "field 'pay_money'");
    target.pay_money = finder.castView(view, R.id.pay_money, "field 'pay_money'");
    view = finder.findRequiredView(source, R.id.noscroll_listview, "field 'noscroll_listview'");
    target.noscroll_listview = finder.castView(view, R.id.noscroll_listview, "field 'noscroll_listview'");
    view = finder.findRequiredView(source, R.id.do_time, "field 'do_time'");
    target.do_time = finder.castView(view, R.id.do_time, "field 'do_time'");
    view = finder.findRequiredView(source, R.id.beizhu, "field 'beizhu'");
    target.beizhu = finder.castView(view, R.id.beizhu, "field 'beizhu'");
    // This follows the same pattern as topbar_left: the confirm button is bound and also triggers
    // payrightinfo(). The click is debounced, so a double tap does not start two permission
    // requests.
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirm_button' and method 'payrightinfo'");
    target.confirm_button = finder.castView(view, R.id.confirm_button, "field 'confirm_button'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.payrightinfo();
      }
    });
  }

  /**
   * Nulls every field set in bind so the target holds no view references afterwards. The click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.custom_addres = null;
    target.ensure_status = null;
    target.topbar_left = null;
    target.link_phone = null;
    target.topbar_centre = null;
    target.dif_price_No = null;
    target.weit_No = null;
    target.link_name = null;
    target.shop_name = null;
    target.service_type = null;
    target.pay_time = null;
    target.pay_status = null;
    target.pay_money = null;
    target.noscroll_listview = null;
    target.do_time = null;
    target.beizhu = null;
    target.confirm_button = null;
  }
}
