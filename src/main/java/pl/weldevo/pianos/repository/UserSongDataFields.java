/*
 * Names UserSongData's persisted fields for Realm queries. MIDI_NOTES builds dotted paths such as
 * midiNotes.startTime, which a query applies to the notes in the midiNotes list.
 */
package pl.weldevo.pianos.repository;

public final class UserSongDataFields {
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String IS_SHARED = "isShared";

    public static final class MIDI_NOTES {
        public static final String $ = "midiNotes";
        public static final String ID = MIDI_NOTES.$ + ".id";
        public static final String TOP = MIDI_NOTES.$ + ".top";
        public static final String NOTE_NUMBER = MIDI_NOTES.$ + ".noteNumber";
        public static final String CHANNEL = MIDI_NOTES.$ + ".channel";
        public static final String START_TIME = MIDI_NOTES.$ + ".startTime";
        public static final String DURATION = MIDI_NOTES.$ + ".duration";
    }
}
