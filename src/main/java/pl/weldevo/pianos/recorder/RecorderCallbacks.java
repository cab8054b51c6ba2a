package pl.weldevo.pianos.recorder;

import e.a.Observable;

import pl.weldevo.pianos.keyboard.KeyNoteData;

public interface RecorderCallbacks {
    void onTick(long length);
    void onStop();
    Observable<KeyNoteData> getNotes();
}
