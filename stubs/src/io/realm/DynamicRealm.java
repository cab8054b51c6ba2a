// Stand-in for Realm's DynamicRealm (the schema a RealmMigration edits): Realm's Java library needs native
// code built only for Android devices, so an in-memory stand-in serves here. A test builds an old schema
// through getSchema() and runs the migration on it.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
