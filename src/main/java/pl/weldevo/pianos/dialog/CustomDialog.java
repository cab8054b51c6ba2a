/*
 * A full-screen dialog fragment with a title, a message and up to two buttons; its fields are
 * filled before it is shown, for example by DialogFactory. onCreateView inflates the layout, binds
 * the views and copies the texts and click handlers onto them. Each button click dismisses the
 * dialog, calls setTempo on the attached PianoActivity if one was set, then runs the caller's
 * listener. onDestroyView clears the activity reference and releases the view bindings.
 */
package pl.weldevo.pianos.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.PianoActivity;

public class CustomDialog extends DialogFragment {

    @BindView(R.id.dialogTitleTextView)
    TextView dialogTitleTextView;
    @BindView(R.id.firstButton)
    TextView firstButton;
    @BindView(R.id.dialogTextView)
    TextView dialogTextView;
    @BindView(R.id.secondButton)
    TextView secondButton;
    Unbinder unbinder;
    String title;
    String message;
    String firstButtonText;
    String secondButtonText;
    View.OnClickListener firstClickListener;
    View.OnClickListener secondClickListener;
    PianoActivity activity;


    /**
     * Order matters: the dialog is dismissed and setTempo is called before the caller's listener
     * runs, so the listener sees the dialog already closing.
     */
    private void onFirstButtonClick(View view) {
        dismiss();
        // activity is optional; it is set only through setActivity and is cleared in
        // onDestroyView, hence the null check.
        if(activity != null) activity.setTempo(15);
        if (firstClickListener != null) firstClickListener.onClick(view);

    }

    /**
     * Same sequence as the first button, but calls setTempo with 16 and runs secondClickListener.
     */
    private void onSecondButtonClick(View view) {
        dismiss();
        if(activity != null) activity.setTempo(16);
        if (secondClickListener != null) secondClickListener.onClick(view);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature must be requested here, before the dialog gets its content, or the
        // window would refuse the request.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // Stretching the window to match its parent and making its background transparent
                // lets the inflated layout draw the whole visible dialog.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    public void setActivity(PianoActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment, container);
        // The Unbinder is kept so onDestroyView can release these views.
        unbinder = ButterKnife.bind(this, view);
        dialogTitleTextView.setText(title);
        dialogTextView.setText(message);

        firstButton.setText(firstButtonText);
        firstButton.setOnClickListener(this::onFirstButtonClick);

        // nullable
        if (secondButton != null) {
            // secondButton is bound as optional, so it is null when the inflated layout has no
            // secondButton view; then secondButtonText and secondClickListener go unused.
            secondButton.setText(secondButtonText);
            secondButton.setOnClickListener(this::onSecondButtonClick);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping activity here keeps a dismissed dialog from calling setTempo on an activity
        // that may be gone.
        activity = null;
        unbinder.unbind();
    }
}
