/*
 * Butter Knife binder for Facty_Check_Act, run by ButterKnife.bind. bind finds each required view
 * by id in the source, checks it against the field type and assigns it to the target's field.
 * unbind sets every one of those fields back to null.
 */
package com.lordenor.examine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calmedor.R;

/**
 * T is bounded by Facty_Check_Act, so the same binder serves that activity and any subclass of it.
 */
public class Facty_Check_Act$$ViewBinder<T extends Facty_Check_Act>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView fails with an error naming the field if the id is missing from the layout,
    // and castView fails the same way if the view has the wrong type.
    target.tv_bankcode = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_bankcode, "field 'tv_bankcode'"), R.id.tv_bankcode, "field 'tv_bankcode'"));
    target.tv_name = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'"));
    target.tv_person = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_person, "field 'tv_person'"), R.id.tv_person, "field 'tv_person'"));
    target.tv_code = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_code, "field 'tv_code'"), R.id.tv_code, "field 'tv_code'"));
    target.btn_shehe = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_shehe, "field 'btn_shehe'"), R.id.btn_shehe, "field 'btn_shehe'"));
    target.tv_shehe_status = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_shehe_status, "field 'tv_shehe_status'"), R.id.tv_shehe_status, "field 'tv_shehe_status'"));
    target.tv_ower_person = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_ower_person, "field 'tv_ower_person'"), R.id.tv_ower_person, "field 'tv_ower_person'"));
    target.tv_telphone = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_telphone, "field 'tv_telphone'"), R.id.tv_telphone, "field 'tv_telphone'"));
    target.tv_bankname = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_bankname, "field 'tv_bankname'"), R.id.tv_bankname, "field 'tv_bankname'"));
    target.tv_sheh_time = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_sheh_time, "field 'tv_sheh_time'"), R.id.tv_sheh_time, "field 'tv_sheh_time'"));
    target.facty_phone = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.facty_phone, "field 'facty_phone'"), R.id.facty_phone, "field 'facty_phone'"));
    target.Crete_time = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.Crete_time, "field 'Crete_time'"), R.id.Crete_time, "field 'Crete_time'"));
    target.topbar_left = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.topbar_left, "field 'topbar_left'"), R.id.topbar_left, "field 'topbar_left'"));
    target.topbar_centre = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.topbar_centre, "field 'topbar_centre'"), R.id.topbar_centre, "field 'topbar_centre'"));
    target.tv_sheh_person = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_sheh_person, "field 'tv_sheh_person'"), R.id.tv_sheh_person, "field 'tv_sheh_person'"));
    target.tv_address = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'"), R.id.tv_address, "field 'tv_address'"));
  }

  @Override
  public void unbind(T target)
  {
    // Clearing the fields drops the target's references to its views once unbinding is requested.
    target.tv_bankcode = null;
    target.tv_name = null;
    target.tv_person = null;
    target.tv_code = null;
    target.btn_shehe = null;
    target.tv_shehe_status = null;
    target.tv_ower_person = null;
    target.tv_telphone = null;
    target.tv_bankname = null;
    target.tv_sheh_time = null;
    target.facty_phone = null;
    target.Crete_time = null;
    target.topbar_left = null;
    target.topbar_centre = null;
    target.tv_sheh_person = null;
    target.tv_address = null;
  }
}
