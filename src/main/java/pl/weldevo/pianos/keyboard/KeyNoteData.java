/*
 * Holds one piano key as read from JSON by Gson: the exposed fields map the "id", "note", "midi"
 * and "is_white" keys, while pressed, upAction and goodLessonsKey are runtime state that KeyView
 * sets before emitting this object on its event stream. The same instance is mutated and
 * re-emitted on every press and release, so a subscriber that keeps it sees its latest state, not
 * the state at emission.
 */
package pl.weldevo.pianos.keyboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyNoteData {

    @Expose
    @SerializedName("id")
    private int keyId;

    @Expose
    @SerializedName("note")
    private String noteName;

    @Expose
    @SerializedName("midi")
    private int midiNumber;

    /**
     * Stored as an int: only exactly 1 counts as white in isWhite, and any other value is treated
     * as black.
     */
    @Expose
    @SerializedName("is_white")
    private int whiteFlag;

    private boolean pressed;
    /**
     * False marks a press event; KeyView sets it to true just before emitting a release.
     */
    private boolean upAction = false;
    private boolean goodLessonsKey;

    public int getMidiNumber() {
        return midiNumber;
    }

    public String getNoteName() {
        return noteName;
    }

    public boolean isWhite() {
        return whiteFlag == 1;
    }

    /**
     * Only the inverse of upAction; it does not read pressed.
     */
    public boolean isDown() {
        return !isUpAction();
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isGoodLessonsKey() {
        return goodLessonsKey;
    }

    public void setGoodLessonsKey(boolean goodLessonsKey) {
        this.goodLessonsKey = goodLessonsKey;
    }

    public boolean isUpAction() {
        return upAction;
    }

    public void setUpAction(boolean upAction) {
        this.upAction = upAction;
    }

    @Override
    public String toString() {
        return "KeyNoteData{" +
                "id=" + keyId +
                ", note='" + noteName + '\'' +
                ", midi=" + midiNumber +
                ", isWhite=" + whiteFlag +
                ", upAction=" + upAction +
                ", isGoodLessonsKey=" + goodLessonsKey +
                '}';
    }
}
