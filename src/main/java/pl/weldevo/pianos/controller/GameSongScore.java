/*
 * Keeps the score for one play of a song. The notes length comes from a raw note list or a stored
 * song. Each KeyNoteData counts as a good or wrong click, and stars are worked out only when
 * calculateStars is called.
 */
package pl.weldevo.pianos.controller;

import java.util.List;

import pl.weldevo.pianos.keyboard.KeyNoteData;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.repository.MidiSongData;

/**
 * Score of a played song.
 * Data: song id, notes length, good and wrong clicks.
 * Logic: counts clicks and calculates stars.
 */
public class GameSongScore{

    private int midiSongDataId;
    private int notesLength;
    private int userGoodClicks;
    private int userWrongClicks;
    private int starsScore;
    private boolean lessonsMode;

    /**
     * Used without stored song data, so midiSongDataId stays 0 and the score is not in lessons
     * mode.
     */
    public GameSongScore(List<MidiNote> notes){
        this.notesLength = notes.size();
        lessonsMode = false;
    }

    public GameSongScore(MidiSongData data){
        this.midiSongDataId = data.getId();
        this.notesLength = data.getLengthNotes();
        lessonsMode = true;
    }

    /**
     * Stars depend only on wrong clicks and floor at zero: 0 wrong gives 3, 1 wrong gives 2, and 5
     * wrong gives max(0, -2) = 0. Call this after the clicks are in, because getStars returns the
     * last computed value.
     */
    public void calculateStars(){
        starsScore = Math.max(0, 3 - userWrongClicks);
    }

    public int getMidiSongDataId() {
        return midiSongDataId;
    }

    public int getNotesLength() {
        return notesLength;
    }

    public int getStars(){
        return starsScore;
    }

    public int getGoodClicks(){
        return userGoodClicks;
    }

    public int getWrongClicks(){
        return userWrongClicks;
    }

    public boolean getLessonsMode() {
        return lessonsMode;
    }

    /**
     * Any key not marked as a good lessons key counts as wrong, so each click raises exactly one
     * of the two counters.
     */
    public void addClick(KeyNoteData clickedKey) {
        if(clickedKey.isGoodLessonsKey()) userGoodClicks++;
        else userWrongClicks++;
    }

    /**
     * Clears only the click counters, so starsScore keeps its old value until calculateStars runs
     * again.
     */
    public void reset(){
        userGoodClicks = 0;
        userWrongClicks = 0;
    }

    @Override
    public String toString() {
        return "GameSongScore{" +
                "midiSongDataId=" + midiSongDataId +
                ", midiSongNotesLength=" + notesLength +
                ", userGoodClicks=" + userGoodClicks +
                ", userWrongClicks=" + userWrongClicks +
                ", starsScore=" + starsScore +
                ", isLessonsScore=" + lessonsMode +
                '}';
    }
}
