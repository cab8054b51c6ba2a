/*
 * Holds a user song's name, MIDI notes, duration, note count and messaging token. The fields are
 * written only through setters; this class has no getters.
 */
package pl.weldevo.pianos.net;

/**
 * A user song sent to the songs server to be shared.
 */
public class UserSongDraftBody {
    private String name;
    private String midiNotes;
    private int duration;
    private int notesCount;
    private String messagingToken;

    public void setName(String name) {
        this.name = name;
    }

    public void setMidiNotes(String midiNotes) {
        this.midiNotes = midiNotes;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public void setMessagingToken(String messagingToken) {
        this.messagingToken = messagingToken;
    }
}
