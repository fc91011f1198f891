/*
 * Binds and unbinds ShowDialog.ViewHolder's text field. bind finds the required
 * R.id.tv_item_dialog view in source and casts it to a TextView, and unbind sets the field back to
 * null.
 */
package com.dravevel.android.ganzicoupon.common;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dravevel.android.ganzicoupon.R;

public class ShowDialog$ViewHolder$$ViewBinder<T extends ShowDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_item_dialog, "field 'tvItemDialog'");
    target.tvItemDialog = (TextView) finder.castView(view, R.id.tv_item_dialog, "field 'tvItemDialog'");
  }

  @Override public void unbind(T target) {
    target.tvItemDialog = null;
  }
}
