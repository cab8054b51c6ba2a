/*
 * A non-cancelable dialog with one confirm button: clicking it dismisses the dialog, calls
 * setTempo with 14 on the attached activity if any, then runs the optional Callback.
 */
package pl.weldevo.pianos.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import pl.weldevo.pianolessonschristmas.R;

public class SingleButtonDialog extends CustomDialog {


    public interface Callback {
        void onConfirm();
    }

    Callback listener;

    private void onFirstButtonClick(View view) {
        dismiss();
        if(activity != null) activity.setTempo(14);
        if (listener != null) listener.onConfirm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_button_dialog_fragment, container);
        // Cancel is disabled, so the dialog closes only through this button.
        getDialog().setCancelable(false);
        unbinder = ButterKnife.bind(this, view);
        dialogTitleTextView.setText(title);
        dialogTextView.setText(message);

        firstButton.setText(firstButtonText);
        firstButton.setOnClickListener(this::onFirstButtonClick);

        return view;
    }

}
