/*
 * Loads one short sound per keyboard key and per effect number into a single SoundPool and plays
 * them by number. loadSounds builds the pool once, loading effects 14 to 20 and then every MIDI
 * number listed in the keyboard asset. Each sound asset is found by its number under the sounds
 * folder. releaseSounds drops the pool, and play then answers false until loadSounds runs again,
 * whether directly, through reloadSounds or from startLoading on a new thread. The pool and
 * context are volatile so the loading and playing threads see each other's writes.
 */
package pl.weldevo.pianos.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import pl.weldevo.pianos.keyboard.KeyNoteData;
import pl.weldevo.pianos.midi.MidiNote;
import timber.log.Timber;

/**
 * The sounds of the piano: one per key of assets/keyboard.json, found under its MIDI number, and
 * the click and star effects 14-20, all played through one SoundPool.
 */
public class SoundsManager {

    private static final String SOUNDS_PATH = "sounds/";
    private static final String SOUND_SUFFIX = ".wav";
    private static final String KEYBOARD_JSON = "keyboard.json";
    private static final int FIRST_EFFECT = 14;
    private static final int LAST_EFFECT = 20;
    /**
     * At most ten streams play together.
     */
    private static final int MAX_STREAMS = 10;

    /**
     * Pool sound ids indexed by MIDI or effect number, so numbers must stay within 0 to 127; a
     * slot never loaded holds 0, which SoundPool.play cannot play.
     */
    private final int[] soundIds = new int[128];
    private volatile SoundPool soundPool;
    private volatile Context context;
    private volatile boolean loaded;

    public synchronized void loadSounds(Context context) {
        // The context is stored even when the pool already exists, so a later startLoading reloads
        // with the latest one.
        this.context = context;
        // Loading runs once per pool; a second caller waits for the lock and then returns here.
        if (soundPool != null) {
            return;
        }
        soundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .build();
        for (int effect = FIRST_EFFECT; effect <= LAST_EFFECT; effect++) {
            load(effect);
        }
        // A missing or unreadable keyboard asset is only logged; the effects stay loaded.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(KEYBOARD_JSON))) {
            List<KeyNoteData> keys = new Gson().fromJson(reader, new TypeToken<List<KeyNoteData>>() {
            }.getType());
            for (KeyNoteData key : keys) {
                load(key.getMidiNumber());
            }
        } catch (IOException e) {
            Timber.e(e, "SoundsManager.loadSounds: no keyboard");
        }
        // Set even when some sounds failed, and SoundPool finishes each load in the background, so
        // loaded means the loads were requested.
        loaded = true;
    }

    private void load(int code) {
        // For example, code 60 opens sounds/60.wav; a missing file is logged and leaves its slot
        // unchanged.
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(SOUNDS_PATH + code + SOUND_SUFFIX)) {
            soundIds[code] = soundPool.load(descriptor, 1);
        } catch (IOException e) {
            Timber.e(e, "SoundsManager.load: sound %d", code);
        }
    }

    public void reloadSounds(Context context) {
        releaseSounds();
        loadSounds(context);
    }

    public synchronized void releaseSounds() {
        // Marked unloaded first, so isLoaded turns false before the pool goes away.
        loaded = false;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void resume() {
        if (soundPool != null) {
            soundPool.autoResume();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    // the splash asks for the sounds: loads them again, off the main thread, if they were released meanwhile
    public void startLoading() {
        // Reads the pool without the lock; context stays null until the first loadSounds, so
        // nothing starts before that.
        Context released = soundPool == null ? context : null;
        if (released != null) {
            new Thread(() -> loadSounds(released)).start();
        }
    }

    // false when the sound cannot play: the pool is released or SoundPool.play answers 0
    public boolean play(int midiCode) {
        // A local copy keeps the null check and the play on the same pool if releaseSounds runs
        // meanwhile.
        SoundPool pool = soundPool;
        return pool != null && pool.play(soundIds[midiCode], 1f, 1f, 1, 0, 1f) != 0;
    }

    public boolean play(MidiNote midiNote) {
        return play(midiNote.getNoteNumber());
    }

    /**
     * Effects share the number space with keys, so 14 to 20 play the effect sounds.
     */
    public void playSound(int effectId) {
        play(effectId);
    }
}
