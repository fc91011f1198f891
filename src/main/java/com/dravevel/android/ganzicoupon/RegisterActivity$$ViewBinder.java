/*
 * Binds the register screen's views into the fields of a RegisterActivity and releases them again.
 * bind looks up each view by its id in source through the Finder, casts it to the field's type and
 * stores it on the target. The back image, the three address labels and the register button also
 * get a click listener that forwards to target.onClick. unbind is meant to follow bind and clears
 * all 17 fields, so the activity stops holding the views.
 */
package com.dravevel.android.ganzicoupon;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RegisterActivity$$ViewBinder<T extends com.dravevel.android.ganzicoupon.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout lacking any of these ids makes bind
   * fail at that point instead of leaving a null field. The description text names the field, and
   * the method when one is wired, for that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is kept in a local because it is used twice: once cast into the field and once to
    // attach the click listener.
    view = finder.findRequiredView(source, R.id.iv_register_back, "field 'ivRegisterBack' and method 'onClick'");
    target.ivRegisterBack = finder.castView(view, R.id.iv_register_back, "field 'ivRegisterBack'");
    // The debouncing listener collapses rapid repeated taps into one doClick, which passes the
    // tapped view on so that onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // Fields without a click handler are found and cast in one nested call; castView turns a view
    // of the wrong class into an error that names the field.
    target.rbtnRegisterHotel = finder.castView(finder.findRequiredView(source, R.id.rbtn_register_hotel, "field 'rbtnRegisterHotel'"), R.id.rbtn_register_hotel, "field 'rbtnRegisterHotel'");
    target.rbtnRegisterFamily = finder.castView(finder.findRequiredView(source, R.id.rbtn_register_family, "field 'rbtnRegisterFamily'"), R.id.rbtn_register_family, "field 'rbtnRegisterFamily'");
    target.rgRegisterType = finder.castView(finder.findRequiredView(source, R.id.rg_register_type, "field 'rgRegisterType'"), R.id.rg_register_type, "field 'rgRegisterType'");
    target.etRegisterName = finder.castView(finder.findRequiredView(source, R.id.et_register_name, "field 'etRegisterName'"), R.id.et_register_name, "field 'etRegisterName'");
    target.etRegisterCode = finder.castView(finder.findRequiredView(source, R.id.et_register_code, "field 'etRegisterCode'"), R.id.et_register_code, "field 'etRegisterCode'");
    target.etRegisterRange = finder.castView(finder.findRequiredView(source, R.id.et_register_range, "field 'etRegisterRange'"), R.id.et_register_range, "field 'etRegisterRange'");
    target.etRegisterPerson = finder.castView(finder.findRequiredView(source, R.id.et_register_person, "field 'etRegisterPerson'"), R.id.et_register_person, "field 'etRegisterPerson'");
    target.etRegisterPhone = finder.castView(finder.findRequiredView(source, R.id.et_register_phone, "field 'etRegisterPhone'"), R.id.et_register_phone, "field 'etRegisterPhone'");
    view = finder.findRequiredView(source, R.id.tv_register_province, "field 'tvRegisterProvince' and method 'onClick'");
    target.tvRegisterProvince = finder.castView(view, R.id.tv_register_province, "field 'tvRegisterProvince'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register_city, "field 'tvRegisterCity' and method 'onClick'");
    target.tvRegisterCity = finder.castView(view, R.id.tv_register_city, "field 'tvRegisterCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register_area, "field 'tvRegisterArea' and method 'onClick'");
    target.tvRegisterArea = finder.castView(view, R.id.tv_register_area, "field 'tvRegisterArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    target.activityRegister = finder.castView(finder.findRequiredView(source, R.id.activity_register, "field 'activityRegister'"), R.id.activity_register, "field 'activityRegister'");
    target.etRegisterPwd = finder.castView(finder.findRequiredView(source, R.id.et_register_pwd, "field 'etRegisterPwd'"), R.id.et_register_pwd, "field 'etRegisterPwd'");
    target.etRegisterEmail = finder.castView(finder.findRequiredView(source, R.id.et_register_email, "field 'etRegisterEmail'"), R.id.et_register_email, "field 'etRegisterEmail'");
    target.etRegisterRepwd = finder.castView(finder.findRequiredView(source, R.id.et_register_repwd, "field 'etRegisterRepwd'"), R.id.et_register_repwd, "field 'etRegisterRepwd'");
  }

  /**
   * Clears every field that bind filled, in the same order; the click listeners stay attached to
   * the views.
   */
  @Override public void unbind(T target) {
    target.ivRegisterBack = null;
    target.rbtnRegisterHotel = null;
    target.rbtnRegisterFamily = null;
    target.rgRegisterType = null;
    target.etRegisterName = null;
    target.etRegisterCode = null;
    target.etRegisterRange = null;
    target.etRegisterPerson = null;
    target.etRegisterPhone = null;
    target.tvRegisterProvince = null;
    target.tvRegisterCity = null;
    target.tvRegisterArea = null;
    target.btnRegister = null;
    target.activityRegister = null;
    target.etRegisterPwd = null;
    target.etRegisterEmail = null;
    target.etRegisterRepwd = null;
  }
}
