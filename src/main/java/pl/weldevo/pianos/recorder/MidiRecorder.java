package pl.weldevo.pianos.recorder;

import android.util.Pair;

import e.a.u.a;

import e.a.Observable;
import e.a.u.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.weldevo.pianos.controller.GameController;
import pl.weldevo.pianos.keyboard.KeyNoteData;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.logging.CrashLogger;

public class MidiRecorder {

    private final RecorderCallbacks callbacks;
    private final a subscriptions = new a();
    private boolean noteRecorded;
    private e.a.a0.a<Integer> countSubject = e.a.a0.a.g0(0);
    private final GameController view;

    public MidiRecorder(RecorderCallbacks callbacks, GameController view) {
        this.callbacks = callbacks;
        this.view = view;
    }

    //countSubject == 1
    public boolean isRecording() {
        return countSubject.h0() == 1;
    }

    public void reset() {
        subscriptions.d();
        countSubject.d(0);
    }

    public Disposable observeCount(Observable<Object> backButtonObservable) {
        return backButtonObservable
                .J(o -> getCount(o))
                .S(state -> onStateChanged(state));
    }

    private Integer getCount(Object o) throws Exception {
        return countSubject.h0();
    }

    public void startRecording() {
        final long startTime = System.currentTimeMillis();
        subscriptions.d();

        final Observable<KeyNoteData> keyPresses = callbacks.getNotes()
                .f();

        noteRecorded = false;
        subscriptions.b(keyPresses
                .A()
                .d(note -> onNote(note)));

        subscriptions.b(Observable.h(keyPresses, countSubject, Pair::create)
                .Y(o -> shouldContinue(o))
                .J(o -> new MidiNote((int) (System.currentTimeMillis() - startTime), 0, o.first.getMidiNumber(), 1000))
                .b0()
                .d(songPlayNotes -> onRecordingDone(songPlayNotes), CrashLogger.logError("MidiRecorder.startRecording: ")));

        countSubject.d(1);
        startTimer();
    }

    private void onNote(KeyNoteData note) throws Exception {
        noteRecorded = true;
    }

    public void stopRecording() {
        countSubject.d(0);
        callbacks.onStop();
        if (!noteRecorded)
            view.onNothingRecorded();
    }

    private boolean shouldContinue(Pair<KeyNoteData, Integer> o) throws Exception {
        return isRecording();
    }

    private void onRecordingDone(List<MidiNote> notes) {
        subscriptions.d();
        if (notes.size() > 0) {
            view.onRecordingFinished(notes);
            countSubject.d(0);
            callbacks.onStop();
        }
    }

    private void onStateChanged(int state) {
        if(view.getGameMode() == 2) {
            switch (state) {
                // not recording
                case 0:
                    startRecording();
                    break;
                // recording
                case 1:
                    countSubject.d(0);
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
        subscriptions.b(Observable.E(0L, 1L, TimeUnit.SECONDS)
                .Y(o -> shouldTick(o))
                .K(e.a.t.c.a.a())
                .T(callbacks::onTick, CrashLogger.logError("MidiRecorder.startRecording: ")));
    }

    private boolean shouldTick(Long o) throws Exception {
        return isRecording();
    }
}
