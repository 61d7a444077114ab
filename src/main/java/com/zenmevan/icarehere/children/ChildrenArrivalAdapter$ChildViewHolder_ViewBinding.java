package com.zenmevan.icarehere.children;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icarehere.R;

/**
 * Binds the holder's view fields by ID. Each lookup throws if the layout lacks the ID or the view
 * has another type, so layout changes must keep these IDs and types.
 */
public class ChildrenArrivalAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private ChildrenArrivalAdapter.ChildViewHolder target;

  public ChildrenArrivalAdapter$ChildViewHolder_ViewBinding(
      ChildrenArrivalAdapter.ChildViewHolder target, View source) {
    this.target = target;

    target.vTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'vTime'", TextView.class);
    target.vStatus = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'vStatus'", ImageButton.class);
    target.vChildName = Utils.findRequiredViewAsType(source, R.id.tvChildName, "field 'vChildName'", TextView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tvClassName, "field 'tvClassName'", TextView.class);
    target.vChildImage = Utils.findRequiredViewAsType(source, R.id.imgChild, "field 'vChildImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChildrenArrivalAdapter.ChildViewHolder target = this.target;
    // Unbind may run only once. A second call throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTime = null;
    target.vStatus = null;
    target.vChildName = null;
    target.tvClassName = null;
    target.vChildImage = null;
  }
}
