/*
 * Upgrades an existing Realm database one version at a time through the dynamic schema API. Each
 * version block runs only when oldVersion matches it and then advances the value, so a database at
 * version 0 passes through every block in order, while one at version 2 runs only the last. For
 * example, a database at version 1 skips the first block, gains the two UserData columns, and then
 * takes the version-2 changes in the same call.
 */
package pl.weldevo.pianos.repository;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Migration for database
 */
public class Migration implements RealmMigration {

    /**
     * Realm class names as stored in the schema, used to look classes up by name.
     */
    public static final String USER_DATA_CLASS = "UserData";
    public static final String USER_SONG_DATA_CLASS = "UserSongData";
    public static final String CLOUD_SONG_DATA_CLASS = "CloudSongData";

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        // Creates CloudSongData with the columns it had at version 1; createdAt is left to the
        // version-2 step, so every upgraded database gets it exactly once.
        if (oldVersion == 0) {

            // Migrate to version 1 : add CloudSongData and new flags on UserData and UserSongData
            schema.create(CLOUD_SONG_DATA_CLASS)
                    .addField(CloudSongDataFields.ID, int.class, FieldAttribute.PRIMARY_KEY)
                    .addField(CloudSongDataFields.USER_NAME, String.class)
                    .addField(CloudSongDataFields.TITLE, String.class)
                    .addField(CloudSongDataFields.MIDI_NOTES, String.class)
                    .addField(CloudSongDataFields.LENGTH_SECONDS, int.class)
                    .addField(CloudSongDataFields.IS_LIKED, boolean.class)
                    .addField(CloudSongDataFields.IS_ADDED, boolean.class)
                    .addField(CloudSongDataFields.LIKES_COUNT, int.class)
                    .addField(CloudSongDataFields.DELETED, boolean.class);

            schema.get(USER_DATA_CLASS)
                    .addField("isAddSongDialogShowed", boolean.class);

            schema.get(USER_SONG_DATA_CLASS)
                    .addField("isShared", boolean.class);

            // Advancing here lets the next block run in the same call.
            oldVersion++;
        }

        if (oldVersion == 1) {

            // Add userToken to UserData
            schema.get(USER_DATA_CLASS)
                    .addField("userToken", String.class);

            // Add lastRefreshTimestamp to UserData
            schema.get(USER_DATA_CLASS)
                    .addField("lastRefreshTimestamp", long.class);

            oldVersion++;
        }

        if (oldVersion == 2) {

            // Add createdAt to CloudSongData
            schema.get(CLOUD_SONG_DATA_CLASS)
                    .addField(CloudSongDataFields.CREATED_AT, long.class);

            // The two object links point at UserSongData and CloudSongData as fetched from the
            // schema, so both classes must already exist; for databases older than version 1, the
            // first block creates CloudSongData before this runs.
            schema.get(USER_DATA_CLASS)
                    .addField("songDataClassType", int.class)
                    .addRealmObjectField("lastUserSong", schema.get(USER_SONG_DATA_CLASS))
                    .addRealmObjectField("lastCloudSong", schema.get(CLOUD_SONG_DATA_CLASS));
        }
    }
}
