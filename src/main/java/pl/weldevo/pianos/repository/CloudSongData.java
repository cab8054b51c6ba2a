/*
 * Realm-stored record of a song fetched from the cloud, handed to the playlist through ISongData.
 * Its notes are kept as a JSON string and are turned into MidiNote objects only when
 * getMidiNotes(RepositoryModule) is called. Its display names combine either the user name or the
 * title with the duration text from SongDurationFormat. The getters and setters read and write the
 * persisted columns, whose names CloudSongDataFields and Migration repeat as string constants.
 */
package pl.weldevo.pianos.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Type;
import java.util.List;

import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.playlist.ISongData;
import pl.weldevo.pianos.playlist.SongDurationFormat;

public class CloudSongData extends RealmObject implements ISongData {
    /**
     * Primary key, so two records with the same id cannot coexist in the Realm.
     */
    @PrimaryKey
    private int id;
    private String userName;
    private String title;
    /**
     * Notes as JSON array text, decoded on demand by getMidiNotes(RepositoryModule).
     */
    private String midiNotes;
    private int lengthSeconds;
    private boolean isLiked;
    private boolean isAdded;
    private int likesCount;
    private boolean deleted;
    /**
     * Added to existing databases by the version-2 step of Migration.
     */
    private long createdAt;

    /**
     * Starts with no user name and with an empty title and empty notes, so getFullName falls back
     * to the empty title until the setters fill them in.
     */
    public CloudSongData() {
        userName = null;
        title = "";
        midiNotes = "";
    }

    public String getCloudName() {
        return String.format("%s(%s)", getTitle(), getTimeString());
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public String getFullName(String languageCode) {

        String userNameTemp;

        // A null or empty user name both fall back to the title; e.g. userName "" and title
        // "Waltz" give "Waltz(" followed by the duration text and ")". The languageCode argument
        // is not read.
        if (getUserName() == null || getUserName().length() == 0) {

            userNameTemp = getTitle();
        } else {

            userNameTemp = getUserName();
        }

        return String.format("%s(%s)", userNameTemp, getTimeString());
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getLengthSeconds() {
        return lengthSeconds;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public String getLikesCountString() {
        return Utils.getLikesString(likesCount);
    }

    public String getMidiNotes() {
        return midiNotes;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLengthSeconds(int lengthSeconds) {
        this.lengthSeconds = lengthSeconds;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setMidiNotes(String midiNotes) {
        this.midiNotes = midiNotes;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "CloudSongData{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", title='" + title + '\'' +
                ", midiNotes='" + midiNotes + '\'' +
                ", lengthSeconds=" + lengthSeconds +
                ", isLiked=" + isLiked +
                ", isAdded=" + isAdded +
                ", likesCount=" + likesCount +
                ", deleted=" + deleted +
                '}';
    }

    @Override
    public List<MidiNote> getMidiNotes(RepositoryModule repositoryModule) {
        // Decodes midiNotes again on every call and builds a new list each time; the
        // repositoryModule argument is not read.
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<MidiNote> type, so Gson builds
        // MidiNote elements rather than generic maps.
        Type listType = new TypeToken<List<MidiNote>>() {
        }.getType();
        return gson.fromJson(midiNotes, listType);
    }

    /**
     * Cloud songs have a single title, so the language code is ignored.
     */
    @Override
    public String getTitle(String languageCode) {
        return title;
    }

    /**
     * Returns 1 here and 0 in MidiSongData, letting callers tell the two ISongData kinds apart.
     */
    @Override
    public int getClassType() {
        return 1;
    }

    @Override
    public String getTimeString() {
        return SongDurationFormat.formatDuration(this);
    }

}
