/*
 * Builds UserSongData from a note list, either unsaved or stored under a new id, and formats like
 * counts.
 */
package pl.weldevo.pianos.repository;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;

import pl.weldevo.pianos.midi.MidiNote;

public class Utils {
    /**
     * Returns an unmanaged object that is not written to Realm, so its id stays 0.
     */
    public static UserSongData createTmpUserFile(List<MidiNote> midiFile, String name) {
        UserSongData userSongData = new UserSongData();
        userSongData.setTitle(name);
        RealmList<MidiNote> midiNotes = new RealmList<>();
        midiNotes.addAll(midiFile);
        userSongData.setMidiNotes(midiNotes);
        return userSongData;
    }

    public static UserSongData createNewUserFile(List<MidiNote> midiFile, Realm realm, String name) {
        final UserSongData[] userSongData = new UserSongData[1];
        // Inside one transaction the id is the highest stored id plus one, or 0 when max returns
        // null because no user songs exist. The one-element array carries the managed copy out of
        // the lambda.
        realm.executeTransaction(realm1 -> {
            RealmList<MidiNote> midiNotes = new RealmList<>();
            midiNotes.addAll(midiFile);
            Number max = realm.where(UserSongData.class).max(UserSongDataFields.ID);
            UserSongData userSongDataNew = new UserSongData();
            if (max != null) {
                userSongDataNew.setId(max.intValue() + 1);
            }
            userSongDataNew.setTitle(name);
            userSongDataNew.setMidiNotes(midiNotes);
            userSongData[0] = realm1.copyToRealmOrUpdate(userSongDataNew);
        });

        return userSongData[0];
    }

    public static String getLikesString(int likes) {
        if (likes < 1000) {
            return likes + "";
        }
        // Integer division keeps one truncated decimal: 1550 / 100 = 15, and 15 / 10 as a float =
        // 1.5, giving "1.5k".
        return (float) (likes / 100) / 10 + "k";
    }
}
