/*
 * Records key presses as MidiNote lists while countSubject holds 1, where 0 means idle.
 * startRecording shares the callbacks' note stream: one subscriber marks that a note arrived, and
 * another pairs each press with the count and timestamps it from the start time. When the count
 * drops to 0, takeWhile ends that chain, and toList passes the notes to onRecordingDone and then
 * to the GameController. Back-button events go through observeCount to onStateChanged, which acts
 * according to the game mode. A timer reports seconds on the main thread, and every chain lives in
 * subscriptions, which start and reset clear.
 */
package pl.weldevo.pianos.recorder;

import android.util.Pair;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.weldevo.pianos.controller.GameController;
import pl.weldevo.pianos.keyboard.KeyNoteData;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.logging.CrashLogger;

public class MidiRecorder {

    private final RecorderCallbacks callbacks;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private boolean noteRecorded;
    /**
     * The BehaviorSubject replays its latest value, so combineLatest gets the current state at
     * once but emits only after the first key press.
     */
    private BehaviorSubject<Integer> countSubject = BehaviorSubject.createDefault(0);
    private final GameController view;

    public MidiRecorder(RecorderCallbacks callbacks, GameController view) {
        this.callbacks = callbacks;
        this.view = view;
    }

    //countSubject == 1
    public boolean isRecording() {
        return countSubject.getValue() == 1;
    }

    public void reset() {
        subscriptions.clear();
        countSubject.onNext(0);
    }

    /**
     * Each back-button event is turned into the current count and sent on. The caller owns the
     * returned Disposable, which is not added to subscriptions.
     */
    public Disposable observeCount(Observable<Object> backButtonObservable) {
        return backButtonObservable
                .map(o -> getCount(o))
                .subscribe(state -> onStateChanged(state));
    }

    private Integer getCount(Object o) throws Exception {
        return countSubject.getValue();
    }

    public void startRecording() {
        final long startTime = System.currentTimeMillis();
        // Clearing here drops any earlier recording chain and timer, so two recordings never run
        // at the same time.
        subscriptions.clear();

        // share() lets the first-note check and the recording chain use one upstream subscription.
        final Observable<KeyNoteData> keyPresses = callbacks.getNotes()
                .share();

        noteRecorded = false;
        subscriptions.add(keyPresses
                .firstElement()
                .subscribe(note -> onNote(note)));

        // Each press while recording becomes a note at its elapsed milliseconds. Pushing 0 makes
        // combineLatest emit again, and takeWhile completes without that pair, so toList emits the
        // presses gathered so far.
        subscriptions.add(Observable.combineLatest(keyPresses, countSubject, Pair::create)
                .takeWhile(o -> shouldContinue(o))
                .map(o -> new MidiNote((int) (System.currentTimeMillis() - startTime), 0, o.first.getMidiNumber(), 1000))
                .toList()
                .subscribe(songPlayNotes -> onRecordingDone(songPlayNotes), CrashLogger.errorHandler("MidiRecorder.startRecording: ")));

        // Switches to recording only after both chains subscribe, so presses before this point are
        // never combined with a count of 1.
        countSubject.onNext(1);
        startTimer();
    }

    private void onNote(KeyNoteData note) throws Exception {
        noteRecorded = true;
    }

    public void stopRecording() {
        // Pushing 0 ends the recording chain, which delivers its notes to onRecordingDone before
        // the lines below run.
        countSubject.onNext(0);
        callbacks.onRecordingEnded();
        if (!noteRecorded)
            view.onNothingRecorded();
    }

    private boolean shouldContinue(Pair<KeyNoteData, Integer> o) throws Exception {
        return isRecording();
    }

    private void onRecordingDone(List<MidiNote> notes) {
        subscriptions.clear();
        // An empty list leaves the view and the callbacks untouched.
        if (notes.size() > 0) {
            view.onRecordingFinished(notes);
            countSubject.onNext(0);
            callbacks.onRecordingEnded();
        }
    }

    private void onStateChanged(int state) {
        // In mode 2, a back press toggles recording: state 0 starts it, and state 1 pushes 0,
        // which ends the chain the same way stopRecording does.
        if(view.getGameMode() == 2) {
            switch (state) {
                // not recording
                case 0:
                    startRecording();
                    break;
                // recording
                case 1:
                    countSubject.onNext(0);
                    if (!noteRecorded)
                        view.onNothingRecorded();
                    break;
            }
        }else if(view.getGameMode() == 1){
            view.showStopDialog();
        } else {
            view.restartGame();
        }
    }

    private void startTimer() {
        // The interval fires at once and then once per second, so onTick gets 0, 1, 2 and so on.
        // takeWhile stops it at the first tick after the count leaves 1.
        subscriptions.add(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .takeWhile(o -> shouldTick(o))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbacks::onTick, CrashLogger.errorHandler("MidiRecorder.startRecording: ")));
    }

    private boolean shouldTick(Long o) throws Exception {
        return isRecording();
    }
}
