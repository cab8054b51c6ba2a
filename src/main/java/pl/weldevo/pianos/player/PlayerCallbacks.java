/*
 * Calls the player makes on the screen: DurationUtils plays and releases each note back to back,
 * reports whole seconds, passes scores and a min–max key range.
 */
package pl.weldevo.pianos.player;

import pl.weldevo.pianos.controller.GameSongScore;
import pl.weldevo.pianos.midi.MidiNote;

/**
 * What the player needs from the piano screen.
 */
public interface PlayerCallbacks {

    void playMidiNote(MidiNote midiNote);

    void releaseMidiNote(MidiNote midiNote);

    void onPositionChanged(long seconds);

    void showScore(GameSongScore gameSongScore);

    void highlightKey(int minNote, int maxNote);

    void playClickSound(int soundId);
}
