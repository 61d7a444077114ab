/*
 * Finds the five views of one departure row by resource id from the row's item view, stores them
 * in the ChildViewHolder fields and sets them to null on unbind. A lookup fails when a view is
 * absent or of another type.
 */
package com.zenmevan.icarehere.childrendeparture;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icarehere.R;

public class ChildrenDepartureAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private ChildrenDepartureAdapter.ChildViewHolder target;

  public ChildrenDepartureAdapter$ChildViewHolder_ViewBinding(
      ChildrenDepartureAdapter.ChildViewHolder target, View source) {
    // Kept so unbind knows which holder to clear; null afterwards.
    this.target = target;

    target.vTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'vTime'", TextView.class);
    target.vStatus = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'vStatus'", ImageButton.class);
    target.vChildName = Utils.findRequiredViewAsType(source, R.id.tvChildName, "field 'vChildName'", TextView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tvClassName, "field 'tvClassName'", TextView.class);
    target.vChildImage = Utils.findRequiredViewAsType(source, R.id.imgChild, "field 'vChildImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChildrenDepartureAdapter.ChildViewHolder target = this.target;
    // Unbinding twice throws, so each holder binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTime = null;
    target.vStatus = null;
    target.vChildName = null;
    target.tvClassName = null;
    target.vChildImage = null;
  }
}
