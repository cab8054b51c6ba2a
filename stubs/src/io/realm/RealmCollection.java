// Stand-in for Realm's RealmCollection: Realm's Java library needs native code built only for Android
// devices, so an in-memory stand-in serves here.
package io.realm;

import java.util.Collection;

public interface RealmCollection<E> extends Collection<E> {

    /** Deletes every object of the collection from the Realm; true when there was something to delete. */
    boolean deleteAllFromRealm();
}
