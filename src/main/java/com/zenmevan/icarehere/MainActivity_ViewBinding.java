/*
 * Binds seven MainActivity view fields to views found by id under a root view, and clears them
 * again. The one-argument constructor uses the activity window's decor view as that root. Every
 * lookup is required, so an absent id or a view of another class throws during construction.
 * unbind may run only once: it nulls the fields, and a second call throws.
 */
package com.zenmevan.icarehere;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.grantland.widget.AutofitTextView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can reach the activity; null here marks the bindings as already
   * cleared.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the id is absent or names a view of
    // another type.
    target.parentLay = Utils.findRequiredViewAsType(source, R.id.main_parent, "field 'parentLay'", ConstraintLayout.class);
    target.rbLeaving = Utils.findRequiredViewAsType(source, R.id.radioleaving, "field 'rbLeaving'", RadioButton.class);
    target.rbArrival = Utils.findRequiredViewAsType(source, R.id.radioarrival, "field 'rbArrival'", RadioButton.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", FloatingActionButton.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", AutofitTextView.class);
    target.imgInputType = Utils.findRequiredViewAsType(source, R.id.imgInputType, "field 'imgInputType'", ImageView.class);
    target.inputTypeText = Utils.findRequiredViewAsType(source, R.id.tv_Inputtype, "field 'inputTypeText'", AutofitTextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLay = null;
    target.rbLeaving = null;
    target.rbArrival = null;
    target.btnStart = null;
    target.tvDate = null;
    target.imgInputType = null;
    target.inputTypeText = null;
  }
}
