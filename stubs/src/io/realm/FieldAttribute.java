// Stand-in for Realm's FieldAttribute (attributes of a field added to a RealmObjectSchema): Realm's Java library needs native code built only
// for Android devices, so an in-memory stand-in serves here.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
