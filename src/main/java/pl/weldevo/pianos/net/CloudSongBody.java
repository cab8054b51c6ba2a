/*
 * Read-only view of one server song, with no setters or constructor here; likes are formatted for
 * display through Utils.
 */
package pl.weldevo.pianos.net;

import pl.weldevo.pianos.repository.Utils;

/**
 * A song as the songs server sends it; midiNotes is the JSON list of its MidiNotes.
 */
public class CloudSongBody {
    private int id;
    private String name;
    private String midiNotes;
    private int duration;
    private boolean deleted;
    private int likesCount;
    private long createdAt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMidiNotes() {
        return midiNotes;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Formats through Utils.getLikesString; getLikesCount still gives the raw number.
     */
    public String getLikesCountString() {
        return Utils.getLikesString(likesCount);
    }
}
