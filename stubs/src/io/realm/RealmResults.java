// Stand-in for Realm's RealmResults: Realm's Java library needs native code built only for Android devices,
// so an in-memory stand-in serves here. The results of a query; asFlowable() runs the query again and
// emits after every committed transaction, as Realm's live results do.
package io.realm;

import java.util.ArrayList;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * A fixed, writable snapshot; Realm's results update live and reject add.
 */
public class RealmResults<E extends RealmModel> extends ArrayList<E> implements RealmCollection<E> {

    private final transient RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    public Flowable<RealmResults<E>> asFlowable() {
        return Flowable.create(emitter -> {
            Runnable onCommit = () -> emitter.onNext(query.findAll());
            query.realm.commitListeners.add(onCommit);
            emitter.setCancellable(() -> query.realm.commitListeners.remove(onCommit));
            emitter.onNext(query.findAll());
        }, BackpressureStrategy.LATEST);
    }

    @Override
    public boolean deleteAllFromRealm() {
        boolean deleting = !isEmpty();
        for (E object : this) {
            query.realm.delete(object);
        }
        clear();
        return deleting;
    }
}
