// Stand-in for Realm's RealmObject: Realm's Java library needs native code built only for Android devices,
// so an in-memory stand-in serves here. Its own state is transient, so Gson leaves it out of the JSON.
package io.realm;

public abstract class RealmObject implements RealmModel {

    // the Realm that keeps this object, null while it is unmanaged
    transient Realm realm;
    transient boolean deleted;

    /**
     * False only after deletion; Realm also after closing.
     */
    public final boolean isValid() {
        return !deleted;
    }

    public final boolean isManaged() {
        return realm != null;
    }

    public final void deleteFromRealm() {
        realm.delete(this);
    }

    public static boolean isValid(RealmModel object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }

    public static boolean isManaged(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).isManaged();
    }
}
