/*
 * Persists one user's app state in Realm: the last song played, a token, whether the add-song
 * dialog was shown and the last refresh time. The last song can be one of three kinds, each kept
 * in its own link field. The int songDataClassType records which field is current: setLastMidiSong
 * writes it from the song's getClassType, and getLastSong reads it to pick the field. The
 * constructor gives every instance primary key 0.
 */
package pl.weldevo.pianos.repository;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.weldevo.pianos.playlist.ISongData;

public class UserData extends RealmObject {

    private static final int USER_DATA_ID = 0;

    @PrimaryKey
    private int id;
    private int songDataClassType;
    private MidiSongData lastMidiSong;
    private CloudSongData lastCloudSong;
    private UserSongData lastUserSong;
    private String userToken;
    private boolean isAddSongDialogShowed;
    private long lastRefreshTimestamp;

    public UserData() {
        this.id = USER_DATA_ID;
    }

    /**
     * Returns the field named by the discriminator. A new object has the default 0, so this is
     * lastMidiSong, which stays null until set; any value outside 0 to 2 yields null.
     */
    public ISongData getLastSong() {
        // 0 = midi song, 1 = cloud song, 2 = user song
        switch (songDataClassType) {
            case 0: {
                return lastMidiSong;
            }
            case 1: {
                return lastCloudSong;
            }
            case 2: {
                return lastUserSong;
            }
            default: {
                return null;
            }
        }

    }

    public long getLastRefreshTimestampSeconds() {
        return lastRefreshTimestamp;
    }

    public String getUserToken() {
        return userToken;
    }

    public boolean isAddSongDialogShowed() {
        return isAddSongDialogShowed;
    }

    public void setAddSongDialogShowed() {
        isAddSongDialogShowed = true;
    }

    /**
     * Accepts any song kind: a UserSongData reports 2, so it lands in lastUserSong. Fields of the
     * other kinds keep their old values, and a type outside 0 to 2 stores nothing while still
     * changing the discriminator.
     */
    public void setLastMidiSong(ISongData lastMidiSong) {
        this.songDataClassType = lastMidiSong.getClassType();
        switch (songDataClassType) {
            case 0: {
                this.lastMidiSong = (MidiSongData) lastMidiSong;
                break;
            }
            case 1: {
                this.lastCloudSong = (CloudSongData) lastMidiSong;
                break;
            }
            case 2: {
                this.lastUserSong = (UserSongData) lastMidiSong;
                break;
            }
        }
    }

    public void setLastRefreshTimestampSeconds(long lastRefreshTimestampSeconds) {
        this.lastRefreshTimestamp = lastRefreshTimestampSeconds;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "id=" + id +
                ", lastMidiSong=" + lastMidiSong +
                ", userToken='" + userToken + '\'' +
                ", isAddSongDialogShowed=" + isAddSongDialogShowed +
                ", lastRefreshTimestamp=" + lastRefreshTimestamp +
                '}';
    }
}
