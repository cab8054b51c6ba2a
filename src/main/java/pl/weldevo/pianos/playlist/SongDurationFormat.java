/*
 * Turns a song's length in seconds into a two-digit "mm:ss" string.
 */
package pl.weldevo.pianos.playlist;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats a song's length as minutes and seconds.
 */
public final class SongDurationFormat {

    public static String formatDuration(ISongData result) {
        int i = result.getLengthSeconds();
        long minutes = TimeUnit.SECONDS.toMinutes(i);
        // For example, 125 seconds gives 2 minutes and 5 seconds, shown as "02:05".
        long seconds = (long) i - minutes * 60;
        return String.format(Locale.US, "%02d:%02d",
                minutes,
                seconds);
    }
}
