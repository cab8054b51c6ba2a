/*
 * Plays a list of notes against the uptime clock and runs a lesson mode that waits for a key per
 * note. Playback schedules one main-thread timer for each remaining note, one for the end and one
 * repeating position tick. All of them are held in the playback disposable, so reset, pause and
 * stop cancel them together. nextNote is shared by both modes: playback advances it as notes fire,
 * so a resume skips what was played, and lessons advance it on each good key. The static tick rate
 * is set by loadMidiFile or setNotes and is used by toMillis for every instance.
 */
package pl.weldevo.pianos.player;

import android.os.SystemClock;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.weldevo.pianos.controller.GameController;
import pl.weldevo.pianos.controller.GameSongScore;
import pl.weldevo.pianos.keyboard.KeyNoteData;
import pl.weldevo.pianos.midi.MidiFile;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.midi.MidiTrack;
import pl.weldevo.pianos.repository.MidiSongData;

/**
 * The song player: plays the loaded notes in time (play/pause/replay) and runs the lessons,
 * where it shows the next note, waits for its key and counts the clicks.
 * State: 0 stopped, 1 playing, 2 paused.
 */
public class DurationUtils {

    /**
     * These are the values pushed to stateSubject; bindPlayPauseClicks pauses only from PLAYING,
     * so a click in STOPPED or PAUSED plays.
     */
    private static final int STOPPED = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;

    // ticks of the loaded notes in a millisecond: MIDI files count in ticks, user songs in milliseconds
    private static double ticksPerMillisecond = 1;

    private final PlayerCallbacks callbacks;
    private final GameController controller;
    /**
     * Starts as STOPPED and, being a BehaviorSubject, hands its latest state to each new observer
     * of observeState.
     */
    private final BehaviorSubject<Integer> stateSubject = BehaviorSubject.createDefault(STOPPED);
    /**
     * Holds every timer of a play and the pending lesson note; clear() cancels them but leaves the
     * container usable for the next play.
     */
    private final CompositeDisposable playback = new CompositeDisposable();

    /**
     * Sorted by start time when loaded from a MIDI file; setNotes keeps the order it is given.
     */
    private List<MidiNote> notes = new ArrayList<>();
    private MidiSongData song;
    private GameSongScore score;
    private boolean learning;
    /**
     * Index of the first note not yet played or learned; play schedules only the notes from here
     * on.
     */
    private int nextNote;
    /**
     * Where a pause left the song, in milliseconds from its start; reset sets it back to 0.
     */
    private long positionMillis;
    /**
     * Uptime at which the song would have started, so uptime minus this is the song position.
     */
    private long startUptime;

    public DurationUtils(PlayerCallbacks callbacks, GameController controller) {
        this.callbacks = callbacks;
        this.controller = controller;
    }

    /**
     * Merges the notes of all tracks into one stream ordered by start time, so index order in
     * notes is play order.
     */
    public static Observable<MidiNote> getNotes(MidiFile midiFile) {
        return Observable.fromIterable(midiFile.getTracks())
                .flatMapIterable(MidiTrack::getNotes)
                .sorted((first, second) -> Integer.compare(first.getStartTime(), second.getStartTime()));
    }

    /**
     * Converts with the tick rate of the last loaded song and truncates: at 0.5 ticks per
     * millisecond, 480 ticks give 960 ms.
     */
    public static long toMillis(int duration) {
        return (long) (duration / ticksPerMillisecond);
    }

    public Disposable bindKeyNotes(Observable<KeyNoteData> keyNotes) {
        // only the user's presses: keys lit by the player come with pressed = false
        return keyNotes.filter(key -> key.isDown() && key.isPressed())
                .subscribe(this::onKeyPressed);
    }

    public Disposable bindPlayPauseClicks(Observable<Object> clicks) {
        // Clicks are ignored in lesson mode; otherwise PLAYING pauses, and STOPPED or PAUSED plays
        // from positionMillis.
        return clicks.filter(click -> !learning)
                .subscribe(click -> {
                    if (stateSubject.getValue() == PLAYING) pause();
                    else play();
                });
    }

    public Observable<Integer> observeState() {
        return stateSubject;
    }

    /**
     * Collects the sorted notes synchronously; song is cleared, so a setSong meant for this file
     * has to come after this call.
     */
    public void loadMidiFile(MidiFile midiFile) {
        reset();
        notes = getNotes(midiFile).toList().blockingGet();
        ticksPerMillisecond = midiFile.getTicksPerMillisecond();
        song = null;
    }

    public void setSong(MidiSongData song) {
        this.song = song;
    }

    public void setNotes(List<MidiNote> notes) {
        reset();
        this.notes = notes;
        // User songs time their notes in milliseconds, so the rate goes back to 1.
        ticksPerMillisecond = 1;
        song = null;
    }

    /**
     * stop zeroes the position and nextNote before play, so the song starts over from its first
     * note.
     */
    public void startReplay() {
        stop();
        play();
    }

    public void stop() {
        reset();
        callbacks.onPositionChanged(0);
    }

    /**
     * Only resets the controller; the player's own state is left to reset or stop.
     */
    public void stopLearning() {
        controller.reset();
    }

    /**
     * Cancels every timer and any pending lesson note and returns to STOPPED without reporting a
     * position, unlike stop.
     */
    public void reset() {
        playback.clear();
        learning = false;
        nextNote = 0;
        positionMillis = 0;
        stateSubject.onNext(STOPPED);
    }

    private void play() {
        stateSubject.onNext(PLAYING);
        // Backdates the start by the paused position: paused at 3000 ms and resumed at uptime
        // 10000 gives 7000, so the clock reads 3 s and goes on.
        startUptime = SystemClock.uptimeMillis() - positionMillis;
        // The key range is shown only when playing from the first note, not on resume.
        if (nextNote == 0) showSongRange();
        for (MidiNote note : notes.subList(nextNote, notes.size())) {
            // Each delay is relative to the resume point: a note at 5000 ms resumed at 3000 ms
            // fires 2000 ms later.
            playback.add(after(toMillis(note.getStartTime()) - positionMillis).subscribe(tick -> playNote(note)));
        }
        // Ends at the latest note end, where stop turns the state to STOPPED and the position to
        // 0.
        playback.add(after(getEndMillis() - positionMillis).subscribe(tick -> stop()));
        // repeat resubscribes the one-second timer, giving a tick every second that reports the
        // whole elapsed seconds.
        playback.add(after(1000).repeat()
                .subscribe(tick -> callbacks.onPositionChanged((SystemClock.uptimeMillis() - startUptime) / 1000)));
    }

    private void pause() {
        // Saves the position before clearing the timers, so play can reschedule the rest relative
        // to it.
        positionMillis = SystemClock.uptimeMillis() - startUptime;
        playback.clear();
        stateSubject.onNext(PAUSED);
    }

    private Observable<Long> after(long millis) {
        return Observable.timer(millis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }

    /**
     * Takes the latest start plus duration over all notes, in milliseconds; with no notes it is 0,
     * so play stops at once.
     */
    private long getEndMillis() {
        long end = 0;
        for (MidiNote note : notes) {
            end = Math.max(end, toMillis(note.getStartTime() + note.getDuration()));
        }
        return end;
    }

    private void playNote(MidiNote note) {
        // Counted before playing, so a pause right after keeps this note out of the rescheduled
        // ones.
        nextNote++;
        // The note is played and released back to back; its duration is not waited for here.
        callbacks.playMidiNote(note);
        callbacks.releaseMidiNote(note);
        controller.checkNote(note);
    }

    /**
     * Scans all notes for the lowest and highest number; with no notes the callback gets
     * Integer.MAX_VALUE and 0.
     */
    private void showSongRange() {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (MidiNote note : notes) {
            min = Math.min(min, note.getNoteNumber());
            max = Math.max(max, note.getNoteNumber());
        }
        callbacks.highlightKey(min, max);
    }

    public void startLearning() {
        reset();
        learning = true;
        // Scores against the song given to setSong when there is one, else against the raw notes.
        score = song != null ? new GameSongScore(song) : new GameSongScore(notes);
        callbacks.showScore(score);
        showSongRange();
        showNextNote();
    }

    private void showNextNote() {
        // Past the last note, the lesson ends with scoring.
        if (nextNote >= notes.size()) {
            finishLearning();
            return;
        }
        // Shows the note at nextNote; its posted task joins playback, so a reset before it runs
        // drops it.
        MidiNote note = notes.get(nextNote);
        // after the keyboard has taken the lesson mode and the pressed key its colour
        playback.add(AndroidSchedulers.mainThread().scheduleDirect(() -> callbacks.playMidiNote(note)));
    }

    private void onKeyPressed(KeyNoteData key) {
        // A press that fails the controller's check, or comes outside lesson mode, is neither
        // scored nor advances the lesson.
        if (!controller.checkKey(key.getMidiNumber()) || !learning) return;
        score.addClick(key);
        callbacks.showScore(score);
        // Only a good lesson key moves on; other keys still count as clicks in the score.
        if (key.isGoodLessonsKey()) {
            nextNote++;
            showNextNote();
        }
    }

    private void finishLearning() {
        // Stars are computed before reset ends lesson mode, and then the controller shows the
        // score.
        score.calculateStars();
        reset();
        controller.showScore(score);
    }
}
