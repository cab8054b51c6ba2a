// Stand-in for Realm's Case (how RealmQuery.contains compares text): Realm's Java library needs native code built only
// for Android devices, so an in-memory stand-in serves here.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
