/*
 * Binds the camera scanner view to the barcodeView field of DepartureLandscapeActivity, on top of
 * the parent binding, and clears that field again on unbind.
 */
package com.zenmevan.icarehere.childrendeparture;

import android.view.View;

import butterknife.internal.Utils;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.children.ChildrenLogActivity_ViewBinding;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class DepartureLandscapeActivity_ViewBinding extends ChildrenLogActivity_ViewBinding {
  private DepartureLandscapeActivity target;

  public DepartureLandscapeActivity_ViewBinding(DepartureLandscapeActivity target) {
    // Uses the window's decor view as the root in which the scanner view is looked up.
    this(target, target.getWindow().getDecorView());
  }

  public DepartureLandscapeActivity_ViewBinding(DepartureLandscapeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the layout has no barcodeScanner view of type DecoratedBarcodeView; the quoted
    // field name is used in that error.
    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.barcodeScanner, "field 'barcodeView'", DecoratedBarcodeView.class);
  }

  @Override
  public void unbind() {
    DepartureLandscapeActivity target = this.target;
    // A second unbind throws here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeView = null;

    super.unbind();
  }
}
