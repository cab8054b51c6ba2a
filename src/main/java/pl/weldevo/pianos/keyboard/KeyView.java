/*
 * One piano key drawn as an image view whose background switches between off, on and wrong
 * bitmaps, publishing its shared KeyNoteData on keyNoteEvents when it goes down (pressKey) and
 * again when it goes up (finishRelease). Touch handling runs in three steps driven by the
 * keyboard: clearTouched, then hitTest for each touch point, then finishTouch, which presses a key
 * that was hit and releases one that was not. Playback instead calls releaseKey with down false,
 * which presses the key and schedules a delayed release; while releaseScheduled is set,
 * finishRelease does nothing until the posted cancelRelease clears it.
 */
package pl.weldevo.pianos.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import io.reactivex.subjects.PublishSubject;

import java.util.Locale;

import pl.weldevo.pianolessonschristmas.R;

public class KeyView extends AppCompatImageView {

    /**
     * Rectangle in the parent keyboard's coordinates; hitTest checks points against it and
     * setTouchArea sizes the label text from its width.
     */
    private RectF touchArea;

    private KeyNoteData keyNoteData;
    private String label = "";

    private Paint textPaint;

    private BitmapDrawable offDrawable, onDrawable, wrongDrawable;
    private boolean whiteKey;
    private boolean pressed;
    private boolean touched, releaseScheduled;
    /**
     * Value 1 makes pressKey show the wrong drawable for a key that applyResult has not marked
     * good.
     */
    private int mode;

    private PublishSubject<KeyNoteData> keyNoteEvents = PublishSubject.create();

    private boolean pianoSubtitlesOn;

    public KeyView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Shows the on image at once, then posts cancelRelease so the key is released after the delay.
     */
    private void showOnDelayed(long delay) {
        setBackground(onDrawable);

        postDelayed(this::cancelRelease, delay);
    }

    private boolean shouldDrawLabel() {
        return whiteKey && pianoSubtitlesOn;
    }

    /**
     * The flag must be cleared first because finishRelease ignores a key with a pending release;
     * down=false makes the emitted data report not pressed.
     */
    private void cancelRelease() {
        releaseScheduled = false;
        finishRelease(false);
    }

    /**
     * Emits an up event only for a pressed key with no pending scheduled release, so repeated
     * calls during touch handling emit at most one release; the down argument becomes the data's
     * pressed flag.
     */
    public void finishRelease(boolean down) {
        if (pressed && !releaseScheduled) {
            pressed = false;
            keyNoteData.setUpAction(true);
            keyNoteData.setPressed(down);
            keyNoteEvents.onNext(keyNoteData);
            setBackground(offDrawable);
        }
    }

    public void finishTouch() {
        if (touched) {
            releaseKey(true, 100);
        } else {
            finishRelease(false);
        }
    }

    /**
     * With down false a release is scheduled after timeout and the key is pressed if it is not
     * already, so a played note lights up and turns off later; with down true the key is only
     * pressed.
     */
    public void releaseKey(boolean down, long timeout) {
        if (!down) {
            scheduleRelease(timeout);
        }

        if (!pressed) {
            pressKey(down);
        }
    }

    public void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.gentium_font));
    }

    public KeyNoteData getKeyNoteData() {
        return keyNoteData;
    }

    public PublishSubject<KeyNoteData> getKeyNoteEvents() {
        return keyNoteEvents;
    }

    public RectF getTouchArea() {
        return touchArea;
    }

    public void scheduleRelease(long timeout) {
        // A release is already pending, as when the same note repeats: flash the key off, then in
        // a later posted runnable show it on again and post another cancelRelease after timeout.
        if (releaseScheduled) {
            setBackground(offDrawable);
            post(() -> showOnDelayed(timeout));
        } else {
            releaseScheduled = true;
            postDelayed(this::cancelRelease, timeout);
        }
    }

    /**
     * A good key has its touch, press and pending-release flags cleared and shows the on image
     * without emitting any event; a non-good key shows the off image unless a release is still
     * pending.
     */
    public void applyResult(boolean good) {
        keyNoteData.setGoodLessonsKey(good);
        if (good) {
            touched = pressed = releaseScheduled = false;
            setBackground(onDrawable);
        } else {
            if (!releaseScheduled) {
                setBackground(offDrawable);
            }
        }
    }

    /**
     * The down event is emitted before the image is chosen, so subscribers see upAction false and
     * the given pressed flag.
     */
    public void pressKey(boolean down) {
        pressed = true;
        keyNoteData.setUpAction(false);
        keyNoteData.setPressed(down);
        keyNoteEvents.onNext(keyNoteData);

        if (mode == 1 && !keyNoteData.isGoodLessonsKey()) {
            setBackground(wrongDrawable);
        } else {
            setBackground(onDrawable);
        }
    }

    /**
     * Sets touched only on a hit and never clears it; clearTouched does that before each touch
     * pass.
     */
    public boolean hitTest(PointF touchPoint) {
        if (touchArea.contains(touchPoint.x, touchPoint.y)) {

            touched = true;
            return true;

        }
        return false;
    }

    public void reset() {
        setBackground(offDrawable);
        keyNoteData.setGoodLessonsKey(false);
        pressed = releaseScheduled = touched = false;
    }

    public void clearTouched() {
        touched = false;
    }

    @Override
    @SuppressLint("CanvasSize")
    protected void onDraw(Canvas canvas) {
        // Label text is centred horizontally with its baseline at 90% of the canvas height, only
        // on white keys with subtitles on.
        if (shouldDrawLabel()) {
            canvas.drawText(label, canvas.getWidth() / 2f, canvas.getHeight() * .9f, textPaint);
        }
    }

    public void setKeyNoteData(KeyNoteData keyNoteData) {
        this.keyNoteData = keyNoteData;
        // Requires initPaint to have run (the constructor does it) and a non-null note name;
        // Locale.US keeps the case mapping independent of the device locale.
        this.label = keyNoteData.getNoteName().toUpperCase(Locale.US);
        this.whiteKey = keyNoteData.isWhite();
        textPaint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Changing mode also clears the good flag, press state and image via reset.
        reset();
    }

    public void setOffDrawable(BitmapDrawable offDrawable) {
        this.offDrawable = offDrawable;
        // The off image is shown immediately only when the key is not pressed.
        if (!pressed) {
            setBackground(offDrawable);
        }
    }

    public void setOnDrawable(BitmapDrawable onDrawable) {
        this.onDrawable = onDrawable;
        // The on image is shown immediately only when the key is pressed.
        if (pressed) {
            setBackground(onDrawable);
        }
    }

    public void setPianoSubtitlesOn(boolean pianoSubtitlesOn) {
        this.pianoSubtitlesOn = pianoSubtitlesOn;
        // postInvalidate redraws the label and may be called from any thread.
        postInvalidate();
    }

    public void setTouchArea(RectF touchArea) {
        this.touchArea = touchArea;
        // Text size is half the touch width: an 80 px wide key gets 40 px text.
        float textSize = touchArea.width() * .5f;
        textPaint.setTextSize(textSize);
    }

    public void setWrongDrawable(BitmapDrawable wrongDrawable) {
        this.wrongDrawable = wrongDrawable;
    }
}
