/*
 * Checks the Realm schema migration on a DynamicRealm built by hand with the first release's
 * schema. Migrating from 0 to 3 must run every step: CloudSongData appears with id as primary key
 * and its version 1 fields plus createdAt, UserSongData gains isShared, and user data gains the
 * version 3 fields. The second test adds by hand what versions 1 and 2 added, then migrates from 2
 * to 3, so it passes only if the earlier steps are skipped.
 */
package pl.weldevo.pianos.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import org.junit.Test;

public class MigrationTest {

    /**
     * The fields CloudSongData has besides id from version 1 on.
     */
    private static final String[] CLOUD_SONG_FIELDS_V1 = {CloudSongDataFields.USER_NAME, CloudSongDataFields.TITLE,
            CloudSongDataFields.MIDI_NOTES, CloudSongDataFields.LENGTH_SECONDS, CloudSongDataFields.IS_LIKED,
            CloudSongDataFields.IS_ADDED, CloudSongDataFields.LIKES_COUNT, CloudSongDataFields.DELETED};

    @Test
    public void migratesVersion0ThroughEveryStep() {
        DynamicRealm realm = version0();
        new Migration().migrate(realm, 0, 3);

        RealmSchema schema = realm.getSchema();
        RealmObjectSchema cloudSong = schema.get(Migration.CLOUD_SONG_DATA_CLASS);
        assertEquals(CloudSongDataFields.ID, cloudSong.getPrimaryKey());
        for (String field : CLOUD_SONG_FIELDS_V1) {
            assertTrue(field, cloudSong.hasField(field));
        }
        assertTrue(cloudSong.hasField(CloudSongDataFields.CREATED_AT));
        assertTrue(schema.get(Migration.USER_SONG_DATA_CLASS).hasField("isShared"));
        assertUserDataOfVersion3(schema);
    }

    @Test
    public void migratesVersion2ByTheLastStepOnly() {
        DynamicRealm realm = version0();
        RealmSchema schema = realm.getSchema();
        // what versions 1 and 2 added: running their steps again would throw
        RealmObjectSchema cloudSong = schema.create(Migration.CLOUD_SONG_DATA_CLASS)
                .addField(CloudSongDataFields.ID, int.class, FieldAttribute.PRIMARY_KEY);
        for (String field : CLOUD_SONG_FIELDS_V1) {
            // Added as String whatever their real type, since only their presence is checked.
            cloudSong.addField(field, String.class);
        }
        schema.get(Migration.USER_DATA_CLASS).addField("isAddSongDialogShowed", boolean.class)
                .addField("userToken", String.class).addField("lastRefreshTimestamp", long.class);
        schema.get(Migration.USER_SONG_DATA_CLASS).addField("isShared", boolean.class);

        // This step has only createdAt and the last three user data fields below left to add.
        new Migration().migrate(realm, 2, 3);

        assertTrue(cloudSong.hasField(CloudSongDataFields.CREATED_AT));
        assertUserDataOfVersion3(schema);
    }

    /**
     * The first three come from versions 1 and 2; songDataClassType, lastUserSong and
     * lastCloudSong come from the step to version 3, as the second test shows.
     */
    private static void assertUserDataOfVersion3(RealmSchema schema) {
        for (String field : new String[]{"isAddSongDialogShowed", "userToken", "lastRefreshTimestamp",
                "songDataClassType", "lastUserSong", "lastCloudSong"}) {
            assertTrue(field, schema.get(Migration.USER_DATA_CLASS).hasField(field));
        }
    }

    /** The schema of the first release (UserSongData.midiNotes, a list, left out). */
    private static DynamicRealm version0() {
        DynamicRealm realm = new DynamicRealm();
        RealmSchema schema = realm.getSchema();
        RealmObjectSchema midiNote = schema.create("MidiNote");
        for (String field : new String[]{"id", "top", "noteNumber", "channel", "startTime", "duration"}) {
            midiNote.addField(field, int.class);
        }
        RealmObjectSchema midiSong = schema.create("MidiSongData").addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                .addField("midiFileName", String.class).addField("lengthSeconds", int.class)
                .addField("lengthNotes", int.class).addField("bestStarsScore", int.class);
        // Nine language suffixes, each giving a composer and a title field: 18 fields.
        for (String language : new String[]{"En", "Ru", "Fr", "De", "Es", "Ja", "Ko", "Pt", "Pl"}) {
            midiSong.addField("composer" + language, String.class).addField("title" + language, String.class);
        }
        schema.create(Migration.USER_SONG_DATA_CLASS).addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                .addField("title", String.class);
        // User data links to its last MIDI song, a reference version 0 already had.
        schema.create(Migration.USER_DATA_CLASS).addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                .addRealmObjectField("lastMidiSong", midiSong);
        return realm;
    }
}
