// Stand-in for Realm's RealmMigration: Realm's Java library needs native code built only for Android
// devices, so an in-memory stand-in serves here.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
