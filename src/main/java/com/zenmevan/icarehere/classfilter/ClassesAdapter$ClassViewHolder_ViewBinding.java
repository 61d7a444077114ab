/*
 * Connects the two views of a class row to its view holder and later detaches them. The
 * constructor looks up the name text view and the check box by id in the row view and stores them
 * in the holder's fields. unbind then sets those fields to null.
 */
package com.zenmevan.icarehere.classfilter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icarehere.R;

public class ClassesAdapter$ClassViewHolder_ViewBinding implements Unbinder {
  private ClassesAdapter.ClassViewHolder target;

  public ClassesAdapter$ClassViewHolder_ViewBinding(ClassesAdapter.ClassViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the item
    // layout must contain both ids with these widget types.
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tvClassName, "field 'tvClassName'", TextView.class);
    target.chkClass = Utils.findRequiredViewAsType(source, R.id.chkClass, "field 'chkClass'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ClassesAdapter.ClassViewHolder target = this.target;
    // A second unbind call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClassName = null;
    target.chkClass = null;
  }
}
