// Stand-in for Realm's RealmList: Realm's Java library needs native code built only for Android devices,
// so an in-memory stand-in serves here. A plain list that becomes managed with the object holding it.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements RealmCollection<E> {

    // the Realm that keeps this list, null while it is unmanaged
    transient Realm realm;

    public boolean isManaged() {
        return realm != null;
    }

    public E last() {
        return get(size() - 1);
    }

    /**
     * Unmanaged: NullPointerException here, UnsupportedOperationException in Realm.
     */
    @Override
    public boolean deleteAllFromRealm() {
        boolean deleting = !isEmpty();
        for (E object : new ArrayList<>(this)) {
            realm.delete((RealmModel) object);
        }
        clear();
        return deleting;
    }
}
