/*
 * Stores a user's song as a Realm object with an int id, a title, a list of MIDI notes and a
 * shared flag. It implements ISongData so other code can treat it like the other song kinds. It
 * reports class type 2, which UserData uses to store it in lastUserSong. Its length comes from the
 * last note's start time, and SongDurationFormat turns that into the text used by getFullName.
 */
package pl.weldevo.pianos.repository;

import io.realm.RealmCollection;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.playlist.ISongData;
import pl.weldevo.pianos.playlist.SongDurationFormat;

public class UserSongData extends RealmObject implements ISongData {

    private static final int PULSES_IN_SECOND = 1000;

    @PrimaryKey
    private int id;
    private String title;
    private RealmList<MidiNote> midiNotes;
    private boolean isShared;

    public UserSongData() {
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Reads the start time of the last note in list order at 1000 pulses per second, truncates and
     * adds one. So 12500 gives 12 + 1 = 13, and exactly 12000 also gives 13; null or empty notes
     * give 0.
     */
    @Override
    public int getLengthSeconds() {
        if (midiNotes == null || midiNotes.size() == 0) {
            return 0;
        }

        MidiNote lastNote = midiNotes.last();
        if (lastNote == null) {
            return 0;
        }
        int millis = lastNote.getStartTime() / PULSES_IN_SECOND;
        return millis +1;
    }

    @Override
    public List<MidiNote> getMidiNotes(RepositoryModule repositoryModule) {
        // A managed list is copied out through the module's Realm so callers get detached notes.
        // An unmanaged list, such as one built by Utils.createTmpUserFile, is returned as is.
        if (midiNotes.isManaged()) {
            return repositoryModule.getRealm().copyFromRealm(midiNotes);
        } else {
            return midiNotes;
        }
    }

    @Override
    public String getTitle(String titleLanguage) {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public RealmCollection<MidiNote> getMidiNotes() {
        return midiNotes;
    }

    @Override
    public String getFullName(String titleLanguage){
        return String.format("%s(%s)",
                getTitle(), getTimeString());
    }

    @Override
    public int getClassType() {
        // user song type
        return 2;
    }

    @Override
    public String getTimeString() {
        return SongDurationFormat.formatDuration(this);
    }

    public boolean isShared() {
        return isShared;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMidiNotes(RealmList<MidiNote> midiNotes) {
        this.midiNotes = midiNotes;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String toString() {
        return "UserSongData{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", midiNotes=" + midiNotes +
                ", isShared=" + isShared +
                '}';
    }
}
