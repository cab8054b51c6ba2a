package pl.weldevo.pianos.midi;

import java.util.ArrayList;
import java.util.List;

/**
 * One track (MTrk chunk) of a MIDI file: its notes in the order they start.
 */
public class MidiTrack {

    private final List<MidiNote> notes = new ArrayList<>();

    /**
     * Returns the live list, not a copy; MidiFile adds notes to it directly.
     */
    public List<MidiNote> getNotes() {
        return notes;
    }
}
