/*
 * Static builders for each dialog kind: each one creates a new dialog instance, writes the given
 * texts and listeners straight into its package-private fields, and returns it typed as
 * CustomDialog. Nothing is shown here; the caller shows the returned fragment, and the fields must
 * be set before its view is created, since onCreateView reads them then.
 */
package pl.weldevo.pianos.dialog;

import android.view.View;

public class DialogFactory {

    public static CustomDialog newEditTextDialog(
            String title,
            String message,
            String firstButtonText,
            String secondButtonText,
            EditTextDialog.Callback submitListener,
            EditTextDialog.InputValidator validator
    ) {
        // Both callbacks are stored as given; a null validator accepts any input and a null
        // submitListener is skipped on submit.
        EditTextDialog dialog = new EditTextDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.firstButtonText = firstButtonText;
        dialog.secondButtonText = secondButtonText;
        dialog.submitListener = submitListener;
        dialog.validator = validator;
        return dialog;
    }

    public static CustomDialog newSingleButtonDialog(String title,
                                                     String message,
                                                     String firstButtonText,
                                                     SingleButtonDialog.Callback listener){
        // No second button text or listener is set, since the single-button layout only wires
        // firstButton.
        SingleButtonDialog dialog = new SingleButtonDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.firstButtonText = firstButtonText;
        dialog.listener = listener;
        return dialog;

    }

    public static CustomDialog newCustomDialog(
            String title,
            String message,
            String firstButtonText,
            String secondButtonText,
            View.OnClickListener firstClickListener,
            View.OnClickListener secondClickListener
    ) {
        // Either listener may be null; the dialog still dismisses and calls setTempo when that
        // button is clicked.
        CustomDialog dialog = new CustomDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.firstButtonText = firstButtonText;
        dialog.secondButtonText = secondButtonText;
        dialog.firstClickListener = firstClickListener;
        dialog.secondClickListener = secondClickListener;
        return dialog;
    }

    public static CustomDialog newWinStarsDialog(
            String title,
            String message,
            int starsCount,
            String firstButtonText,
            WinStarsDialog.Callback listener
    ) {
        WinStarsDialog dialog = new WinStarsDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.firstButtonText = firstButtonText;
        // starsCount is private to WinStarsDialog, so it goes through the setter instead of a
        // field write.
        dialog.setStarsCount(starsCount);
        dialog.listener = listener;
        return dialog;
    }
}
