package pl.weldevo.pianos.playlist;

import java.util.List;

import io.realm.RealmModel;

import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.repository.RepositoryModule;

/**
 * A song of the playlist: a built-in MIDI song (class type 0), a cloud song (1) or a user song (2).
 */
public interface ISongData extends RealmModel {

    int getId();

    int getLengthSeconds();

    /**
     * Title and full name take a language code, so the answer may differ per language.
     */
    String getTitle(String languageCode);

    void setTitle(String title);

    String getFullName(String languageCode);

    int getClassType();

    List<MidiNote> getMidiNotes(RepositoryModule repositoryModule);

    String getTimeString();

    boolean isValid();
}
