/*
 * Checks how a user song's length in seconds follows from its notes: no notes give 0, and start
 * times of 0, 1200 and 2500 ms give 3, the whole second after the last start.
 */
package pl.weldevo.pianos.repository;

import static org.junit.Assert.assertEquals;

import io.realm.RealmList;

import org.junit.Test;

import pl.weldevo.pianos.midi.MidiNote;

public class UserSongDataTest {

    @Test
    public void songWithoutNotesLastsNoTime() {
        UserSongData song = new UserSongData();
        song.setMidiNotes(new RealmList<>());
        assertEquals(0, song.getLengthSeconds());
    }

    @Test
    public void songLastsUntilTheSecondAfterItsLastNoteStarts() {
        RealmList<MidiNote> notes = new RealmList<>();
        for (int startTime : new int[]{0, 1200, 2500}) {
            MidiNote note = new MidiNote();
            note.setStartTime(startTime);
            notes.add(note);
        }
        UserSongData song = new UserSongData();
        song.setMidiNotes(notes);
        assertEquals(3, song.getLengthSeconds());
    }
}
