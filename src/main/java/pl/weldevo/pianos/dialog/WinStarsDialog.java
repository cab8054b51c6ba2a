/*
 * A non-cancelable dialog that fills in star images one at a time and plays a sound for each, with
 * a confirm button. When the view is created, showStars starts an RxJava timer that emits indexes
 * 0 to starsCount-1, one every 500 ms, and on the main thread each index fills the matching child
 * of starsLayout. The timer is disposed in onStop. The host activity must be a PianoActivity,
 * since its SoundsManager is used for the sounds.
 */
package pl.weldevo.pianos.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.PianoActivity;
import pl.weldevo.pianos.player.SoundsManager;
import pl.weldevo.pianos.logging.CrashLogger;

public class WinStarsDialog extends CustomDialog {

    @BindView(R.id.starsLayout) LinearLayout starsLayout;
    private int starsCount;
    private Disposable disposable;
    Callback listener;

    public interface Callback {
        void onConfirm();
    }

    private void onFirstButtonClick(View view) {
        dismiss();
        if(activity != null) activity.setTempo(14);
        if (listener != null) listener.onConfirm();
    }

    /**
     * starNumber is the zero-based index from the timer; the child at that index gets the filled
     * star image and the sound uses the one-based position.
     */
    private void showStar(LinearLayout starsLayout, SoundsManager soundsManager, Long starNumber) throws Exception {
        ImageView star = (ImageView) starsLayout.getChildAt(starNumber.intValue());
        star.setImageResource(R.drawable.loadtracks_star_2);
        playStarSound(soundsManager, starNumber.intValue() + 1);
    }

    private void playStarSound(SoundsManager soundsManager, int starNumber) {
        // Only positions 1 to 3 have a sound; for example index 2 gives position 3 and sound 20,
        // while any higher position plays nothing.
        switch (starNumber) {
            case 1:
                soundsManager.playSound(18);
                break;
            case 2:
                soundsManager.playSound(19);
                break;
            case 3:
                soundsManager.playSound(20);
                break;
        }
    }

    private void showStars(int starsCount, LinearLayout starsLayout) {
        // With no attached activity there is no SoundsManager, so no stars are shown.
        if (getActivity() == null) return;

        // The cast means this dialog may only be shown from a PianoActivity.
        SoundsManager soundsManager = ((PianoActivity) getActivity()).getSoundsManager();
        // With starsCount 0 or less no timer starts and all stars stay as the layout draws them;
        // with 3, stars fill at 500, 1000 and 1500 ms.
        if (starsCount > 0) {
            // one star every 500 ms, shown on the main thread
            disposable = Observable.intervalRange(0,
                    starsCount,
                    500,
                    500,
                    TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(starNumber -> showStar(starsLayout, soundsManager, starNumber),
                            CrashLogger.errorHandler("WinStarsDialog.showStars: "));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing stops any stars still pending, so no image or sound update runs after the
        // dialog stops.
        if (disposable!=null)
            disposable.dispose();
    }

    public void setStarsCount(int count) {
        starsCount = count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.end_play_stars_dialog, container);
        getDialog().setCancelable(false);
        unbinder = ButterKnife.bind(this, view);
        dialogTitleTextView.setText(title);
        dialogTextView.setText(message);

        firstButton.setText(firstButtonText);
        firstButton.setOnClickListener(this::onFirstButtonClick);

        showStars(starsCount, starsLayout);

        return view;
    }
}
