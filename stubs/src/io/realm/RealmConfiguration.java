// Stand-in for Realm's RealmConfiguration: Realm's Java library needs native code built only for Android
// devices, so an in-memory stand-in serves here. Each configuration is one in-memory database.
package io.realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RealmConfiguration {

    // the stored objects by class, and the Realm instances open on them
    final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
    final Set<Realm> openRealms = new CopyOnWriteArraySet<>();
    // a new in-memory database already has this schema version, so its migration is never due
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {

        private long schemaVersion;
        private RealmMigration migration;

        /**
         * Negative versions pass here; Realm throws IllegalArgumentException for them.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
