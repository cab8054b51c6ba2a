// Stand-in for Realm's Sort (the order of RealmQuery.sort): Realm's Java library needs native code built only
// for Android devices, so an in-memory stand-in serves here.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
