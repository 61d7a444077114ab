/*
 * Binds the barcode scanner view of ArrivalLandscapeActivity on top of the bindings inherited from
 * ChildrenLogActivity_ViewBinding.
 */
package com.zenmevan.icarehere.children.arrival;

import android.view.View;

import butterknife.internal.Utils;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.children.ChildrenLogActivity_ViewBinding;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ArrivalLandscapeActivity_ViewBinding extends ChildrenLogActivity_ViewBinding {
  /**
   * Kept apart from the parent's private target, and each one tracks its own unbind state.
   */
  private ArrivalLandscapeActivity target;

  public ArrivalLandscapeActivity_ViewBinding(ArrivalLandscapeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArrivalLandscapeActivity_ViewBinding(ArrivalLandscapeActivity target, View source) {
    // The parent binds its fields first, from the same root view.
    super(target, source);

    this.target = target;

    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.barcodeScanner, "field 'barcodeView'", DecoratedBarcodeView.class);
  }

  @Override
  public void unbind() {
    ArrivalLandscapeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeView = null;

    // The parent then clears its fields and also throws if it was already cleared.
    super.unbind();
  }
}
