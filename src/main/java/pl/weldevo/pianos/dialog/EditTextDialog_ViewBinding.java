/*
 * Adds the editTextView binding on top of the fields bound by CustomDialog_ViewBinding, and clears
 * it on unbind.
 */
package pl.weldevo.pianos.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import pl.weldevo.pianolessonschristmas.R;

public class EditTextDialog_ViewBinding extends CustomDialog_ViewBinding {
  private EditTextDialog target2;

  public EditTextDialog_ViewBinding(EditTextDialog target2, View source) {
    super(target2, source);
    this.target2 = target2;

    target2.editTextView = Utils.findRequiredViewAsType(source, R.id.editTextView, "field 'editTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EditTextDialog target2 = this.target2;
    if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target2.editTextView = null;

    // The field here is cleared first, then the parent binder clears the shared fields; a repeated
    // call throws before reaching the parent.
    super.unbind();
  }
}
