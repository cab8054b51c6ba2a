package pl.weldevo.pianos.midi;

/**
 * Thrown when the data is not a Standard MIDI File this reader understands.
 */
public class MidiFileException extends Exception {

    public MidiFileException(String message, int offset) {
        // The offset is kept only in the message; no field holds it.
        super(message + " at byte " + offset);
    }
}
