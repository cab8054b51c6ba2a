/*
 * Parses the whole file in the constructor through one shared read offset, which every reader
 * method advances and bounds. The bound is the file length in the header and the track's end
 * inside readTrack. Each track becomes a MidiTrack with absolute tick times. The first tempo event
 * found anywhere sets the tempo that getTicksPerMillisecond uses. Malformed input throws
 * MidiFileException with the offset reached.
 */
package pl.weldevo.pianos.midi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Standard MIDI File (format 0 or 1) read from its bytes: the header chunk (MThd) with the
 * ticks per quarter note, then one MTrk chunk per track. Notes come from note on / note off
 * events (a note on with velocity 0 is a note off), the tempo from the first set-tempo meta
 * event; every other event is skipped.
 */
public class MidiFile {

    private static final int DEFAULT_TEMPO = 500000; // microseconds per quarter note (120 bpm)
    private static final int NOTE_OFF = 0x80;
    private static final int NOTE_ON = 0x90;
    private static final int PROGRAM_CHANGE = 0xC0;
    private static final int CHANNEL_PRESSURE = 0xD0;
    private static final int SYSEX = 0xF0;
    private static final int SYSEX_ESCAPE = 0xF7;
    private static final int META = 0xFF;
    private static final int META_END_OF_TRACK = 0x2F;
    private static final int META_TEMPO = 0x51;

    private final byte[] data;
    private final String name;
    private final List<MidiTrack> tracks = new ArrayList<>();
    private int offset;
    private int ticksPerQuarterNote;
    /**
     * Zero until a tempo event is read; readTrack keeps only the first in file order, and the
     * constructor falls back to DEFAULT_TEMPO.
     */
    private int tempo;
    private int totalTicks;

    public MidiFile(byte[] data, String name) throws MidiFileException {
        this.data = data;
        this.name = name;
        if (!"MThd".equals(readChunkId(data.length))) {
            throw error("no MThd header");
        }
        int headerLength = readNumber(4, data.length);
        int format = readNumber(2, data.length);
        int trackCount = readNumber(2, data.length);
        ticksPerQuarterNote = readNumber(2, data.length);
        // A headerLength under 6 can't hold the three fields read; format 2, a zero resolution and
        // SMPTE timing (top bit set) are refused.
        if (headerLength < 6 || format > 1 || ticksPerQuarterNote == 0 || (ticksPerQuarterNote & 0x8000) != 0) {
            throw error("unsupported header");
        }
        // Jumps past any extra header bytes: 4 id bytes, 4 length bytes, then headerLength, e.g. 8
        // + 6 = 14 for the usual header.
        offset = 8 + headerLength;
        for (int i = 0; i < trackCount; i++) {
            if (!"MTrk".equals(readChunkId(data.length))) {
                throw error("no MTrk chunk");
            }
            int length = readNumber(4, data.length);
            int end = offset + length;
            if (length < 0 || end > data.length) {
                throw error("track longer than the file");
            }
            tracks.add(readTrack(end));
            // Moves to the chunk end even when end of track stopped reading early, so bytes after
            // it are ignored.
            offset = end;
        }
        if (tempo == 0) {
            tempo = DEFAULT_TEMPO;
        }
    }

    private MidiTrack readTrack(int end) throws MidiFileException {
        MidiTrack track = new MidiTrack();
        // Keyed by channel * 128 + note number, one slot per channel and pitch, e.g. channel 2,
        // note 60 is 316.
        Map<Integer, MidiNote> soundingNotes = new HashMap<>();
        int time = 0;
        int runningStatus = 0;
        while (offset < end) {
            time += readVariableLength(end);
            int status = readByte(end);
            // Running status: a data byte where a status should be repeats the last channel
            // status, so offset-- puts the byte back to be read as data.
            if (status < 0x80) {
                if (runningStatus == 0) {
                    throw error("data byte without a status");
                }
                offset--;
                status = runningStatus;
            } else if (status < SYSEX) {
                runningStatus = status;
            }
            if (status == META) {
                int type = readByte(end);
                int length = readVariableLength(end);
                // Reads only a 3-byte tempo, and only while none is known, e.g. bytes 07 A1 20
                // give 500000; every other meta event is skipped by its length.
                if (type == META_TEMPO && length == 3 && tempo == 0) {
                    tempo = readNumber(3, end);
                } else {
                    skip(length, end);
                }
                if (type == META_END_OF_TRACK) {
                    break;
                }
            } else if (status == SYSEX || status == SYSEX_ESCAPE) {
                skip(readVariableLength(end), end);
            } else if (status >= SYSEX) {
                throw error("unexpected system message");
            } else {
                int command = status & 0xF0;
                int channel = status & 0x0F;
                int noteNumber = readByte(end);
                // These two commands carry one data byte, so no velocity is read; the others read
                // two.
                if (command == PROGRAM_CHANGE || command == CHANNEL_PRESSURE) {
                    continue;
                }
                int velocity = readByte(end);
                // Any note on or off first ends the note sounding on that key, so a repeated note
                // on cuts the earlier one short; only a velocity above 0 starts a new note.
                if (command == NOTE_ON || command == NOTE_OFF) {
                    Integer key = channel * 128 + noteNumber;
                    endNote(soundingNotes.remove(key), time);
                    if (command == NOTE_ON && velocity > 0) {
                        MidiNote note = new MidiNote(time, channel, noteNumber, 0);
                        track.getNotes().add(note);
                        soundingNotes.put(key, note);
                    }
                }
            }
        }
        // Notes never turned off end at the tick of the track's last event.
        for (MidiNote note : soundingNotes.values()) {
            endNote(note, time);
        }
        totalTicks = Math.max(totalTicks, time);
        return track;
    }

    private void endNote(MidiNote note, int time) {
        if (note != null) {
            note.setDuration(time - note.getStartTime());
        }
    }

    private String readChunkId(int end) throws MidiFileException {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            id.append((char) readByte(end));
        }
        return id.toString();
    }

    private int readByte(int end) throws MidiFileException {
        if (offset >= end) {
            throw error("unexpected end of data");
        }
        return data[offset++] & 0xFF;
    }

    private int readNumber(int bytes, int end) throws MidiFileException {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            // Big-endian, e.g. bytes 01 E0 give 480.
            value = (value << 8) | readByte(end);
        }
        return value;
    }

    private int readVariableLength(int end) throws MidiFileException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = readByte(end);
            // Seven bits per byte, and a set top bit means more follow, e.g. 81 48 gives 1 * 128 +
            // 72 = 200; a fifth byte is refused.
            value = (value << 7) | (b & 0x7F);
            if (b < 0x80) {
                return value;
            }
        }
        throw error("variable length number too long");
    }

    private void skip(int length, int end) throws MidiFileException {
        if (length > end - offset) {
            throw error("event longer than its track");
        }
        offset += length;
    }

    private MidiFileException error(String message) {
        return new MidiFileException(name + ": " + message, offset);
    }

    public List<MidiTrack> getTracks() {
        return tracks;
    }

    public int getTotalTicks() {
        return totalTicks;
    }

    public double getTicksPerMillisecond() {
        // E.g. 480 ticks per quarter note at 500000 microseconds gives 480 * 1000 / 500000 = 0.96
        // ticks per millisecond.
        return ticksPerQuarterNote * 1000.0 / tempo;
    }
}
