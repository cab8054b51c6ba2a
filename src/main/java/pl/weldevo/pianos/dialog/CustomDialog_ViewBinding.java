/*
 * Binds a CustomDialog's title, message and button views from a view tree and releases them again.
 * The constructor fills the dialog's fields; unbind nulls them and throws if it is called a second
 * time.
 */
package pl.weldevo.pianos.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.weldevo.pianolessonschristmas.R;

public class CustomDialog_ViewBinding implements Unbinder {
  private CustomDialog target;

  public CustomDialog_ViewBinding(CustomDialog target, View source) {
    this.target = target;

    target.dialogTitleTextView = Utils.findRequiredViewAsType(source, R.id.dialogTitleTextView, "field 'dialogTitleTextView'", TextView.class);
    target.firstButton = Utils.findRequiredViewAsType(source, R.id.firstButton, "field 'firstButton'", TextView.class);
    target.dialogTextView = Utils.findRequiredViewAsType(source, R.id.dialogTextView, "field 'dialogTextView'", TextView.class);
    // secondButton is looked up as optional, so a layout without it leaves the field null instead
    // of failing; CustomDialog and EditTextDialog check for that null.
    target.secondButton = Utils.findOptionalViewAsType(source, R.id.secondButton, "field 'secondButton'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitleTextView = null;
    target.firstButton = null;
    target.dialogTextView = null;
    target.secondButton = null;
  }
}
