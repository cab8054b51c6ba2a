/*
 * A non-cancelable dialog with a text input, where the first button closes without submitting and
 * the second validates the text and passes it to a Callback. Input counts as valid when there is
 * no validator or validator.isValid returns true. Invalid input keeps the dialog open and replaces
 * the message text with the validator's error message.
 */
package pl.weldevo.pianos.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.weldevo.pianolessonschristmas.R;

/**
 * Its private click handlers do not override those in CustomDialog; this class's own onCreateView
 * attaches them.
 */
public class EditTextDialog extends CustomDialog {
    public interface Callback {
        void onSubmit(String text);
    }

    public interface InputValidator {
        boolean isValid(String s);

        String errorMessageFor(String s);
    }

    Callback submitListener;
    InputValidator validator;

    @BindView(R.id.editTextView) TextView editTextView;


    /**
     * Closing with the first button never calls submitListener; it dismisses and calls setTempo
     * with 15.
     */
    private void onFirstButtonClick(View view) {
        dismiss();
        if(activity != null) activity.setTempo(15);
    }

    private void onSecondButtonClick(View view) {
        String input = editTextView.getText().toString();
        // On success the dialog is dismissed before onSubmit runs. For example, with a validator
        // rejecting "", an empty input leaves the dialog open and shows errorMessageFor("") in the
        // message view.
        if (isInputValid(input)) {
            dismiss();
            if(activity != null) activity.setTempo(17);
            if (submitListener != null) submitListener.onSubmit(input);
        } else {
            // This branch is reached only when validator is non-null, since a null validator makes
            // isInputValid return true.
            dialogTextView.setText(validator.errorMessageFor(input));
        }
    }

    private boolean isInputValid(String input) {
        return validator == null || validator.isValid(input);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_text_dialog_fragment, container);
        // Making it non-cancelable means the buttons are the only way to close it.
        getDialog().setCancelable(false);
        unbinder = ButterKnife.bind(this, view);
        dialogTitleTextView.setText(title);
        dialogTextView.setText(message);

        firstButton.setText(firstButtonText);
        firstButton.setOnClickListener(this::onFirstButtonClick);

        // nullable
        if (secondButton != null) {
            secondButton.setText(secondButtonText);
            secondButton.setOnClickListener(this::onSecondButtonClick);
        }

        return view;
    }
}
