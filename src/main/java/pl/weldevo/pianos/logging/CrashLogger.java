/*
 * Plants Timber's debug tree unless some tree is already planted, and makes Rx error consumers
 * that log the throwable with the tag as its message.
 */
package pl.weldevo.pianos.logging;

import android.content.Context;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Logs the errors of the app's streams through Timber.
 */
public class CrashLogger {

    public static void init(Context context) {
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static Consumer<Throwable> errorHandler(String tag) {
        return throwable -> Timber.e(throwable, tag);
    }
}
