/*
 * Finds the views of a ChildrenLogActivity by resource id and stores them in its fields, then sets
 * those fields back to null on unbind. The one-argument constructor searches from the window's
 * decor view, and the two-argument constructor does the lookups. A binding can be unbound only
 * once, and ArrivalLandscapeActivity_ViewBinding extends it by calling super before and after its
 * own work.
 */
package com.zenmevan.icarehere.children;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icarehere.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ChildrenLogActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here marks the binding as already cleared.
   */
  private ChildrenLogActivity target;

  public ChildrenLogActivity_ViewBinding(ChildrenLogActivity target) {
    // The decor view is the root of the whole window, so the activity's content view must already
    // be set for the lookups below to find anything.
    this(target, target.getWindow().getDecorView());
  }

  public ChildrenLogActivity_ViewBinding(ChildrenLogActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception when the id is absent or the view has another
    // type, and the quoted field description goes into that error.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'mSwipeRefreshLayout'", SwipyRefreshLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.childsearch, "field 'searchView'", SearchView.class);
    target.rvChildren = Utils.findRequiredViewAsType(source, R.id.rv_children, "field 'rvChildren'", RecyclerView.class);
    target.tv_childrenCount = Utils.findRequiredViewAsType(source, R.id.tvChildCount, "field 'tv_childrenCount'", TextView.class);
    target.childImage = Utils.findRequiredViewAsType(source, R.id.imgChild, "field 'childImage'", ImageView.class);
    target.tvChildName = Utils.findRequiredViewAsType(source, R.id.tvChildName, "field 'tvChildName'", TextView.class);
    target.tvChildStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvChildStatus'", TextView.class);
    target.tvChildClass = Utils.findRequiredViewAsType(source, R.id.tvChildClass, "field 'tvChildClass'", TextView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tvClassName, "field 'tvClassName'", TextView.class);
    target.btnClassFilter = Utils.findRequiredViewAsType(source, R.id.btnClassFilter, "field 'btnClassFilter'", Button.class);
    target.layout_class_selection = Utils.findRequiredViewAsType(source, R.id.layout_class_selection, "field 'layout_class_selection'", ConstraintLayout.class);
    // rvClasses is the only optional lookup: it stays null when the layout has no such view, so
    // code using it must check for null.
    target.rvClasses = Utils.findOptionalViewAsType(source, R.id.rvClasses, "field 'rvClasses'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChildrenLogActivity target = this.target;
    // A second unbind throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.searchView = null;
    target.rvChildren = null;
    target.tv_childrenCount = null;
    target.childImage = null;
    target.tvChildName = null;
    target.tvChildStatus = null;
    target.tvChildClass = null;
    target.tvClassName = null;
    target.btnClassFilter = null;
    target.layout_class_selection = null;
    target.rvClasses = null;
  }
}
