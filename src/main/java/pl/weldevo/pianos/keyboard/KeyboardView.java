/*
 * A horizontally scrolling piano built from keyboard.json: setup loads the key data, and once the
 * view has a non-zero size layoutKeys creates a KeyView per key, places white keys side by side
 * and black keys across their boundaries, and feeds every key's events into one keyNoteEvents
 * subject. Each scroll recomputes which keys intersect the viewport and the lowest and highest
 * nearly fully shown MIDI numbers; onNoteOn and onNoteOff scroll when a note lies outside that
 * range, then mark or release the matching visible keys. Touches are tracked per pointer id, up to
 * ten, in content coordinates before hit-testing the visible keys. A KeyboardChangesListener, if
 * set, hears of layout and scroll changes.
 */
package pl.weldevo.pianos.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.piano.KeyboardChangesListener;
import pl.weldevo.pianos.player.DurationUtils;

public class KeyboardView extends HorizontalScrollView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Keys whose touch areas intersect the current viewport; only these are hit-tested and driven
     * by notes.
     */
    private ArrayList<KeyView> visibleKeyViews = new ArrayList<>();
    private ArrayList<KeyNoteData> keyNotes;
    /**
     * Ordered with the black keys first, in reverse of their JSON order, then the white keys from
     * left to right.
     */
    private ArrayList<KeyView> keyViews;
    private RelativeLayout keysLayout;

    private int visibleKeys;
    /**
     * Index of the leftmost white key in view, recomputed on each scroll as scrollX /
     * whiteKeyWidth.
     */
    private int keyOffset;

    /**
     * Indexed by pointer id; points are in content coordinates and pointerStates holds each
     * pointer's last masked action.
     */
    PointF[] touchPoints;
    private int[] pointerStates;
    int pointerCount;

    /**
     * Touches arriving within 50 ms of this time are ignored.
     */
    private long lastScrollTime;

    private PublishSubject<KeyNoteData> keyNoteEvents = PublishSubject.create();
    private KeyboardChangesListener keyboardChangesListener;

    private int viewWidth;
    private int viewHeight;
    private int whiteKeyWidth;
    private int blackKeyWidth;
    private int keyHeight;
    private int playerMode;
    /**
     * Lowest and highest MIDI numbers of keys shown nearly fully in the viewport; scrollToKey
     * scrolls only for notes outside this range.
     */
    private int minNote;
    private int maxNote;

    /**
     * Middle C by default; replaced by centerRange and scrolled to after every layout.
     */
    private int centerNote = 60;

    private boolean pianoSubtitlesOn;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout();
    }

    private void setSize(int width, int height) {
        // An unchanged size is a no-op; otherwise the global layout listener is dropped and
        // relayout re-adds it only if the size is still zero.
        if (this.viewWidth == width && viewHeight == height) {
            return;
        }

        viewWidth = width;
        viewHeight = height;
        getViewTreeObserver().removeOnGlobalLayoutListener(this);

        relayout();

    }

    /**
     * Example: width 1000 and 15 visible keys give white keys 66 px wide (integer division) and
     * black keys (int)(66 × 0.6551724) = 43 px; black keys are about 64% of the full height.
     */
    private void layoutKeys() {
        keyViews = new ArrayList<>();
        whiteKeyWidth = viewWidth / visibleKeys;
        blackKeyWidth = (int) (whiteKeyWidth * 0.6551724f);
        keyHeight = viewHeight;
        int blackKeyHeight = (int) (keyHeight * 0.63883495f);

        // The strip is sized for 52 white keys whatever the JSON holds; scrollByKeys clamps with
        // the same count.
        int contentWidth = whiteKeyWidth * 52;

        if (keysLayout == null) {
            keysLayout = new RelativeLayout(getContext());
        } else {
            // On relayout the old strip is detached and emptied so no earlier key views remain
            // before the new ones are made.
            removeView(keysLayout);
            keysLayout.removeAllViews();
        }
        // Adding first lets the scroll view assign default layout params, which the next two lines
        // then change.
        addView(keysLayout);

        keysLayout.getLayoutParams().width = contentWidth;
        keysLayout.getLayoutParams().height = viewHeight;

        int keyX = 0;
        List<KeyView> blackKeys = new ArrayList<>();

        // Each bitmap is decoded and scaled once per layout and shared by all keys of that colour;
        // the "on_1" image serves as the on state and "on_2" as the wrong state.
        Bitmap whiteOffBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_button_off), whiteKeyWidth, keyHeight, true);
        Bitmap whiteOn1Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_button_on_1), whiteKeyWidth, keyHeight, true);
        Bitmap whiteOn2Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_button_on_2), whiteKeyWidth, keyHeight, true);

        Bitmap blackOffBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_smallbutton_off), blackKeyWidth, blackKeyHeight, true);
        Bitmap blackOn1Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_smallbutton_on_1), blackKeyWidth, blackKeyHeight, true);
        Bitmap blackOn2Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.piano_smallbutton_on_2), blackKeyWidth, blackKeyHeight, true);

        for (KeyNoteData note : keyNotes) {
            KeyView keyView = new KeyView(getContext());
            keyView.setKeyNoteData(note);
            keyView.setPianoSubtitlesOn(pianoSubtitlesOn);
            // Each key's subject feeds the keyboard's subject, so consumers need only one
            // subscription.
            keyView.getKeyNoteEvents().subscribe(keyNoteEvents);
            if (note.isWhite()) {
                keysLayout.addView(keyView);
                keyView.setOnDrawable(new BitmapDrawable(getResources(), whiteOn1Bitmap));
                keyView.setOffDrawable(new BitmapDrawable(getResources(), whiteOffBitmap));
                keyView.setWrongDrawable(new BitmapDrawable(getResources(), whiteOn2Bitmap));

                keyView.setX(keyX);
                keyView.setTouchArea(new RectF(keyX, 0, keyX + whiteKeyWidth, keyHeight));
                keyViews.add(keyView);

                keyView.setLayoutParams(new RelativeLayout.LayoutParams(whiteKeyWidth, keyHeight));
                keyX += whiteKeyWidth;
            } else {
                blackKeys.add(keyView);
                keyView.setLayoutParams(new RelativeLayout.LayoutParams(blackKeyWidth, blackKeyHeight));
                // keyX is the right edge of the last white key, so the black key straddles that
                // boundary: keyX 66 and width 43 give x = 66 − 21 = 45 and a touch area from 44.5
                // to 87.5.
                keyView.setX(keyX - blackKeyWidth / 2);

                keyView.setOnDrawable(new BitmapDrawable(getResources(), blackOn1Bitmap));
                keyView.setOffDrawable(new BitmapDrawable(getResources(), blackOffBitmap));
                keyView.setWrongDrawable(new BitmapDrawable(getResources(), blackOn2Bitmap));

                keyView.setTouchArea(new RectF(keyX - blackKeyWidth / 2f, 0, keyX + blackKeyWidth / 2f, blackKeyHeight));
            }
        }

        // black keys are added last so they lie above the white keys and are hit-tested first
        for (KeyView keyView : blackKeys) {
            keysLayout.addView(keyView);
            keyViews.add(0, keyView);
        }

        // New key views start in the stored mode; setMode also resets each one.
        applyMode(playerMode);

        if (keyboardChangesListener != null) {
            int keyOffset = this.keyOffset;
            int visibleKeys = this.visibleKeys;
            // Fraction of a white key left over at the right edge: 1000 % 66 = 10, giving about
            // 0.15.
            float remainder = (float) (viewWidth % whiteKeyWidth) / whiteKeyWidth;
            keyboardChangesListener.onLayoutChanged(keyOffset, visibleKeys, remainder);
        }
    }

    /**
     * Visible keys are those whose touch areas intersect the viewport; min and max use a tolerance
     * of a tenth of a white key in integer pixels, so 66 px keys allow 6 px outside the edge. With
     * nothing visible, minNote stays Integer.MAX_VALUE and maxNote 0. Keys leaving the viewport
     * are reset unless marked good.
     */
    private void updateVisibleKeys(int scrollX) {

        RectF visibleArea = new RectF(scrollX, 0, scrollX + viewWidth, viewHeight);

        visibleKeyViews.clear();

        minNote = Integer.MAX_VALUE;
        maxNote = 0;

        for (KeyView keyView : keyViews) {
            if (RectF.intersects(visibleArea, keyView.getTouchArea())) {
                visibleKeyViews.add(keyView);
                int midi = keyView.getKeyNoteData().getMidiNumber();
                if (midi < minNote && visibleArea.left - whiteKeyWidth / 10 <= keyView.getTouchArea().left) {
                    minNote = midi;
                }
                if (midi > maxNote && visibleArea.right + whiteKeyWidth / 10 >= keyView.getTouchArea().right) {
                    maxNote = midi;
                }
            } else {
                if (!keyView.getKeyNoteData().isGoodLessonsKey()) {
                    keyView.reset();
                }
            }
        }
    }

    public void centerRange(int min, int max) {
        // Integer average: 55 and 70 give 62; the value is kept even before layout so
        // scrollToCenter uses it later.
        centerNote = (max + min) / 2;
        if (isReady() && keyViews != null) {
            scrollToNoteNumber(centerNote);
        }
    }

    public void setVisibleKeys(int visibleKeys) {
        this.visibleKeys = visibleKeys;

        relayout();
    }

    public void refreshLayout() {
        // While the size is still zero, wait for a global layout to supply it.
        setSize(getWidth(), getHeight());
        if (getWidth() == 0 && getHeight() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Must run before keys can be built, since layoutKeys iterates keyNotes; the arrays have one
     * slot for each pointer id 0 to 9.
     */
    public void setup(int visibleKeys, boolean pianoSubtitlesOn) {
        this.pianoSubtitlesOn = pianoSubtitlesOn;
        keyNotes = loadKeys();

        this.visibleKeys = visibleKeys;

        touchPoints = new PointF[10];
        pointerStates = new int[10];

        relayout();
    }

    public boolean isReady() {
        return viewWidth != 0 && viewHeight != 0;
    }

    public PublishSubject<KeyNoteData> getKeyNoteEvents() {
        return keyNoteEvents;
    }

    /**
     * Reads the keyboard.json asset as a list of keys; on IOException the empty list is returned.
     */
    public ArrayList<KeyNoteData> loadKeys() {
        ArrayList<KeyNoteData> result = new ArrayList<>();

        try {
            InputStreamReader reader = new InputStreamReader(getContext().getAssets().open("keyboard.json"));
            result = new Gson().fromJson(reader, new TypeToken<List<KeyNoteData>>() {
            }.getType());
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    public void onNoteOff(MidiNote note) {
        if (visibleKeyViews == null) {
            return;
        }

        scrollToNote(note);

        for (KeyView keyView : visibleKeyViews) {
            if (keyView.getKeyNoteData().getMidiNumber() == note.getNoteNumber()) {
                // Release time is four fifths of the DurationUtils.toMillis value: 500 gives 400
                // ms.
                keyView.releaseKey(false, DurationUtils.toMillis(note.getDuration()) * 4L / 5L);
            }
        }
    }

    public void scrollToFraction(float fraction) {
        // Scales by the view width, not the content width, matching the l / getWidth() fraction
        // passed to onScrollChanged.
        smoothScrollTo((int) (fraction * getWidth()), 0);
    }

    public void applyMode(int playerMode) {
        // Stored so that keys built by a later layout get the same mode.
        this.playerMode = playerMode;
        if (keyViews != null) {
            for (KeyView keyView : keyViews) {
                keyView.setMode(playerMode);
            }
        }
    }

    /**
     * Half the semitone gap approximates a white-key distance, plus a third of the visible keys as
     * margin: note 40, minNote 48 and 15 visible keys give (−8)/2 − 5 = −9 keys; note 75 above
     * maxNote 71 gives 2 + 5 = 7.
     */
    private void scrollToKey(int note) {

        if (note < minNote) {
            scrollByKeys((note - minNote) / 2 - visibleKeys / 3, false);
        } else if (note > maxNote) {
            scrollByKeys((note - maxNote) / 2 + visibleKeys / 3, false);
        }
    }

    private void scrollToNote(MidiNote note) {
        scrollToKey(note.getNoteNumber());
    }

    /**
     * Goes through scrollToKey, so it scrolls only when centerNote lies outside the current
     * visible range.
     */
    private void scrollToCenter() {
        scrollToKey(centerNote);
    }

    @Override
    public void onGlobalLayout() {
        // Zero sizes are ignored so keys are never laid out before the view is measured.
        int newWidth = getWidth();
        int newHeight = getHeight();
        if (newWidth != 0 && newHeight != 0) {
            setSize(newWidth, newHeight);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Skipped in the layout editor so no layout work runs there.
        if (isInEditMode()) {
            return;
        }

        refreshLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Recorded so that onTouchEvent can drop touches right after scrolling.
        lastScrollTime = System.currentTimeMillis();

        if (keyboardChangesListener != null) {
            keyboardChangesListener.onScrollChanged((float) l / getWidth());
        }

        updateVisibleKeys(l);

        // Leftmost white key index, e.g. scrollX 700 with 66 px keys gives 10.
        keyOffset = l / whiteKeyWidth;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Every event is consumed and super.onTouchEvent is never called, so finger drags do not
        // scroll the view; within 50 ms of a scroll events are dropped.
        if (System.currentTimeMillis() - lastScrollTime < 50) {
            return true;
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Index of the pointer that caused a POINTER_DOWN or POINTER_UP; 0 for other actions.
        int touchedPointer = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        pointerCount = event.getPointerCount();

        int currentPointerId = event.getPointerId(touchedPointer);

        // Pointer ids of 10 or more are ignored, as the arrays have ten slots.
        if (currentPointerId < 10) {
            pointerStates[currentPointerId] = action;
        }

        for (int pointer = 0; pointer < pointerCount; pointer++) {
            int pointerId = event.getPointerId(pointer);
            if (pointerId < 10) {
                // Adding scrollX converts screen x into the content coordinates used by the touch
                // areas.
                touchPoints[pointerId] = new PointF(event.getX(pointer) + getScrollX(), event.getY(pointer));
                // A move updates every pointer's state; other actions change only the acting
                // pointer.
                if (action == MotionEvent.ACTION_MOVE) {
                    pointerStates[pointerId] = action;
                }
            }
        }

        if (visibleKeyViews.size() == 0) {
            updateVisibleKeys(getScrollX());
        }

        // Flags are cleared so that only keys hit in this pass press; finishTouch then releases
        // all the others.
        for (KeyView keyView : visibleKeyViews) {
            keyView.clearTouched();
        }

        for (int i = 0; i < 10; i++) {
            PointF touchPoint = touchPoints[i];
            // Pointers whose last action was an up or cancel are skipped; break stops after the
            // first hit key, so one pointer presses one key.
            if ((touchPoint != null && pointerStates[i] == MotionEvent.ACTION_DOWN) ||
                    (pointerStates[i] == MotionEvent.ACTION_MOVE) || (pointerStates[i] == MotionEvent.ACTION_POINTER_DOWN)) {
                for (KeyView keyView : visibleKeyViews) {
                    if (keyView.hitTest(touchPoint)) {
                        break;
                    }
                }
            }
        }

        for (KeyView keyView : visibleKeyViews) {
            keyView.finishTouch();
        }

        return true;

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        refreshLayout();

    }

    public void relayout() {
        if (isReady()) {
            layoutKeys();

            // Posted so visible keys are computed after the new key views have been added.
            post(this::updateAfterLayout);
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void updateAfterLayout() {
        if (keyViews == null) return;

        updateVisibleKeys(getScrollX());

        // Posted again so centring runs after minNote and maxNote have been set.
        post(this::scrollToCenter);
    }

    /**
     * Centres the matching key; only white keys are keyHeight tall, which picks the half-width to
     * add.
     */
    public void scrollToNoteNumber(int noteNumber) {
        for (KeyView keyView : keyViews) {
            if (keyView.getKeyNoteData().getMidiNumber() == noteNumber) {
                if (keyView.getHeight() == keyHeight) {
                    scrollTo((int) (keyView.getX() - getWidth() / 2f + whiteKeyWidth / 2f), 0);
                } else {
                    scrollTo((int) (keyView.getX() - getWidth() / 2f + blackKeyWidth / 2f), 0);
                }
            }
        }
    }

    public void setKeyboardChangesListener(KeyboardChangesListener keyboardChangesListener) {
        this.keyboardChangesListener = keyboardChangesListener;
    }


    public void setPianoSubtitlesOn(boolean pianoSubtitlesOn) {
        this.pianoSubtitlesOn = pianoSubtitlesOn;
        if (keyViews != null) {
            for (KeyView keyView : keyViews) {
                keyView.setPianoSubtitlesOn(pianoSubtitlesOn);
            }
        }
    }

    public void setPlayerMode(int playerMode) {
        applyMode(playerMode);
    }

    public void scrollByKeys(int keys, boolean smooth) {
        // The offset is clamped to 0..52 − visibleKeys (37 for 15 keys), and nothing scrolls when
        // it does not change.
        int oldOffset = keyOffset;
        keyOffset += keys;
        if (keyOffset < 0) {
            keyOffset = 0;
        } else if (keyOffset > 52 - visibleKeys) {
            keyOffset = 52 - visibleKeys;
        }
        if (oldOffset != keyOffset) {
            if (smooth) {
                smoothScrollTo(keyOffset * whiteKeyWidth, 0);
            } else {
                scrollTo(keyOffset * whiteKeyWidth, 0);
            }
        }
    }

    /**
     * The scroll comes first because a non-smooth scrollTo calls onScrollChanged at once and
     * refreshes visibleKeyViews; the matching key is marked good and shown on, others are marked
     * not good, and no key events are emitted.
     */
    public void onNoteOn(MidiNote note) {
        if (visibleKeyViews == null) {
            return;
        }
        scrollToNote(note);

        for (KeyView keyView : visibleKeyViews) {
            if (keyView.getKeyNoteData().getMidiNumber() == note.getNoteNumber()) {
                keyView.applyResult(true);
            } else {
                keyView.applyResult(false);
            }
        }
    }
}
