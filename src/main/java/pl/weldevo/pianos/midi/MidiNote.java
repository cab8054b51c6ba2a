/*
 * Realm-stored note with plain accessors; MidiFile creates each note with duration 0 and sets the
 * duration when the note ends.
 */
package pl.weldevo.pianos.midi;

import io.realm.RealmObject;

/**
 * One note of a song: its pitch (MIDI note number), channel, start time and duration
 * (in ticks for MIDI files, in milliseconds for user songs).
 */
public class MidiNote extends RealmObject {

    private int id;
    private int top;
    private int noteNumber;
    private int channel;
    /**
     * Absolute, not a delta: MidiFile passes the summed tick count.
     */
    private int startTime;
    private int duration;

    /**
     * Realm needs a public no-argument constructor to build the objects it loads.
     */
    public MidiNote() {
    }

    /**
     * id and top keep their 0 default here.
     */
    public MidiNote(int startTime, int channel, int noteNumber, int duration) {
        this.startTime = startTime;
        this.channel = channel;
        this.noteNumber = noteNumber;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(int noteNumber) {
        this.noteNumber = noteNumber;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
