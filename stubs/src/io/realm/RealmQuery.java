// Stand-in for Realm's RealmQuery: Realm's Java library needs native code built only for Android devices,
// so an in-memory stand-in serves here. Field names are the Java field names of the class, read by reflection.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    final Realm realm;
    private final Class<E> type;
    private final List<Predicate<E>> conditions = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /**
     * Field names are not checked here, unlike Realm, which throws IllegalArgumentException while
     * the query is built when the class lacks the field.
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return matching(object -> Objects.equals(Realm.read(object, fieldName), value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return matching(object -> Objects.equals(Realm.read(object, fieldName), value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return matching(object -> Objects.equals(Realm.read(object, fieldName), value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return matching(object -> ((Number) Realm.read(object, fieldName)).longValue() >= value);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return matching(object -> {
            Object text = Realm.read(object, fieldName);
            if (text == null) {
                return false;
            }
            return casing == Case.INSENSITIVE
                    ? text.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                    : text.toString().contains(value);
        });
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        order = by(fieldName, sortOrder);
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        order = by(fieldName1, sortOrder1).thenComparing(by(fieldName2, sortOrder2));
        return this;
    }

    /** The greatest value of a number field, or null when nothing matches. */
    public Number max(String fieldName) {
        Long max = null;
        for (E object : findAll()) {
            // Every value is cut to a long, so this stub returns a Long even for a floating-point
            // field, where Realm returns a Double.
            long value = ((Number) Realm.read(object, fieldName)).longValue();
            if (max == null || value > max) {
                max = value;
            }
        }
        return max;
    }

    public E findFirst() {
        List<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * The results are a copy taken at this call, unlike Realm's, which update themselves after
     * each commit.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(this);
        for (RealmModel object : realm.table(type)) {
            E candidate = type.cast(object);
            if (conditions.stream().allMatch(condition -> condition.test(candidate))) {
                results.add(candidate);
            }
        }
        if (order != null) {
            results.sort(order);
        }
        return results;
    }

    /** Queries at once: transactions here are synchronous, so there is nothing to wait for. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    private RealmQuery<E> matching(Predicate<E> condition) {
        conditions.add(condition);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<E> by(String fieldName, Sort sortOrder) {
        Comparator<E> ascending = Comparator.comparing(object -> (Comparable) Realm.read(object, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        return sortOrder == Sort.ASCENDING ? ascending : ascending.reversed();
    }
}
