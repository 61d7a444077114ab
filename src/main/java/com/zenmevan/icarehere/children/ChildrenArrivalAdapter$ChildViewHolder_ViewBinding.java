package com.zenmevan.icarehere.children;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icarehere.R;

/**
 * BINDS THE HOLDER'S VIEW FIELDS BY ID. EACH LOOKUP THROWS IF THE LAYOUT LACKS THE ID OR THE VIEW
 * HAS ANOTHER TYPE, SO LAYOUT CHANGES MUST KEEP THESE IDS AND TYPES.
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
    // UNBIND MAY RUN ONLY ONCE. A SECOND CALL THROWS BECAUSE THE TARGET IS ALREADY CLEARED.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTime = null;
    target.vStatus = null;
    target.vChildName = null;
    target.tvClassName = null;
    target.vChildImage = null;
  }
}
