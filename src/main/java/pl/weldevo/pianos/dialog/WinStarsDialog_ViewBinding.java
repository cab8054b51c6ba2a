/*
 * Adds the starsLayout binding on top of the fields bound by CustomDialog_ViewBinding, and clears
 * it on unbind.
 */
package pl.weldevo.pianos.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import pl.weldevo.pianolessonschristmas.R;

public class WinStarsDialog_ViewBinding extends CustomDialog_ViewBinding {
  private WinStarsDialog target3;

  public WinStarsDialog_ViewBinding(WinStarsDialog target3, View source) {
    super(target3, source);
    this.target3 = target3;

    target3.starsLayout = Utils.findRequiredViewAsType(source, R.id.starsLayout, "field 'starsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WinStarsDialog target3 = this.target3;
    if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target3.starsLayout = null;

    // The stars field is cleared first, then the parent binder clears the shared dialog fields; a
    // repeated call throws before reaching the parent.
    super.unbind();
  }
}
