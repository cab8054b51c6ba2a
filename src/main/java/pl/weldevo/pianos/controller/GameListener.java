/*
 * Declares what a game screen offers to the rest of the app: pause, resume and finish, tempo and
 * volume, hints, song selection and playback, dialogs, string lookup, the settings consent holder,
 * a full-screen action listener and a shared CompositeDisposable.
 */
package pl.weldevo.pianos.controller;

import io.reactivex.disposables.CompositeDisposable;

import app.consent.core.ConsentFormHolder;

import pl.weldevo.pianos.PianoActivity;
import pl.weldevo.pianos.dialog.CustomDialog;
import pl.weldevo.pianos.playlist.ISongData;

public interface GameListener {
    void pauseGame();

    void resumeGame();

    void setTempo(int value);

    void finishGame();

    void showHints();

    void setVolume(int value);

    String getString(int res);

    ConsentFormHolder getSettingsFragment();

    void setListener(PianoActivity.FullScreenAction listener);

    void playSong(ISongData item);

    void stopSong();

    void selectSong(ISongData item);

    void showDialog(CustomDialog dialog);

    CompositeDisposable getDisposables();

    boolean isPaused();
}
