package pl.weldevo.pianos.piano;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pl.weldevo.pianos.keyboard.KeyboardView;

/**
 * The mini piano overview above the keyboard: its shadow covers the part of the 52 white keys
 * the keyboard shows and follows the scrolling; touching the overview scrolls the keyboard there.
 */
public class KeyboardChangesListener implements View.OnTouchListener {

    private static final int WHITE_KEYS = 52;

    private final View miniPianoLayout;
    private final ImageView shadowImage;
    private KeyboardView keyboardView;

    // in white keys
    private float keyOffset;
    /**
     * Starts at 1, not 0, so onScrollChanged and onTouch never work with zero visible keys before
     * the first onLayoutChanged.
     */
    private float visibleKeys = 1;

    public KeyboardChangesListener(View miniPianoLayout, ImageView shadowImage) {
        this.miniPianoLayout = miniPianoLayout;
        this.shadowImage = shadowImage;
        // The shadow width depends on the overview's width, so it is recomputed on every relayout.
        // Before the first layout getWidth() is 0 and the shadow is 0 wide.
        miniPianoLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateShadow());
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindKeyboard(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        // The touch listener is set only here, after keyboardView, so onTouch never sees
        // keyboardView null.
        miniPianoLayout.setOnTouchListener(this);
    }

    public void onLayoutChanged(int keyOffset, int visibleKeys, float remainder) {
        this.keyOffset = keyOffset;
        this.visibleKeys = visibleKeys + remainder;
        updateShadow();
    }

    // fraction: the scroll position in keyboard widths
    public void onScrollChanged(float fraction) {
        // One keyboard width is visibleKeys white keys. For example, 2.5 widths with 10 keys
        // visible is an offset of 25 keys.
        keyOffset = fraction * visibleKeys;
        updateShadow();
    }

    private void updateShadow() {
        // For example, a 520 px overview gives 10 px per white key. 7.5 visible keys make the
        // shadow 75 px wide, and an offset of 13 keys moves it 130 px.
        float keyWidth = (float) miniPianoLayout.getWidth() / WHITE_KEYS;
        ViewGroup.LayoutParams params = shadowImage.getLayoutParams();
        int width = Math.round(keyWidth * visibleKeys);
        // Setting layout params requests a new layout, so it is skipped when the width has not
        // changed.
        if (params.width != width) {
            params.width = width;
            shadowImage.setLayoutParams(params);
        }
        shadowImage.setTranslationX(keyWidth * keyOffset);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // the touched key comes to the middle of the keyboard
        float touchedKey = event.getX() / view.getWidth() * WHITE_KEYS;
        // For example, touching key 30 with 10 keys visible scrolls to (30 - 5) / 10 = 2.5 widths,
        // which puts key 30 in the middle.
        keyboardView.scrollToFraction((touchedKey - visibleKeys / 2) / visibleKeys);
        return true;
    }
}
