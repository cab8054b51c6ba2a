/*
 * Feeds pressed keys into the recorder and receives its per-second ticks and end-of-recording
 * notice.
 */
package pl.weldevo.pianos.recorder;

import io.reactivex.Observable;

import pl.weldevo.pianos.keyboard.KeyNoteData;

public interface RecorderCallbacks {
    void onTick(long length);
    void onRecordingEnded();
    Observable<KeyNoteData> getNotes();
}
