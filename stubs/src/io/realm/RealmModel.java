// Stand-in for Realm's RealmModel (marks a class kept by Realm): Realm's Java library needs native code
// built only for Android devices, so an in-memory stand-in serves here.
package io.realm;

public interface RealmModel {
}
