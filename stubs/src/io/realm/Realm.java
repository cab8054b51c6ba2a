// Stand-in for Realm (io.realm.Realm): Realm's Java library needs native code built only for Android devices,
// so it cannot run here. This in-memory stand-in keeps the objects per class, keyed by their @PrimaryKey
// field (read by reflection). Transactions run at once on the calling thread (async ones too); after each
// commit the live results (RealmResults.asFlowable) query again and emit.
package io.realm;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.annotations.PrimaryKey;

public class Realm implements Closeable {

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final List<Runnable> commitListeners = new CopyOnWriteArrayList<>();
    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        configuration.openRealms.add(this);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** As Realm does, sets a default configuration: here a new, empty in-memory database. */
    public static void init(Context context) {
        setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each call gives a new instance, where Realm hands out a reference-counted instance per
        // thread.
        return new Realm(defaultConfiguration);
    }

    /** Stops the live results of this instance; the objects stay in the database. */
    @Override
    public void close() {
        configuration.openRealms.remove(this);
        commitListeners.clear();
    }

    public void executeTransaction(Transaction transaction) {
        // A throwing transaction leaves its changes in place; Realm cancels the transaction and
        // rolls them back.
        transaction.execute(this);
        for (Realm realm : configuration.openRealms) {
            for (Runnable listener : realm.commitListeners) {
                listener.run();
            }
        }
    }

    /** Runs at once on the calling thread; a failure is logged, as Realm does without an error callback. */
    public void executeTransactionAsync(Transaction transaction) {
        try {
            executeTransaction(transaction);
        } catch (RuntimeException e) {
            Log.e("Realm", "Async transaction failed", e);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * No write transaction is needed here; Realm throws IllegalStateException outside one.
     */
    public void insertOrUpdate(RealmModel object) {
        manage(object);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return manage(object);
    }

    /** Unmanaged deep copies of the objects. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copy(object));
        }
        return copies;
    }

    List<RealmModel> table(Class<?> clazz) {
        return configuration.tables.computeIfAbsent(clazz, key -> new ArrayList<>());
    }

    void delete(RealmModel object) {
        table(object.getClass()).removeIf(stored -> stored == object);
        ((RealmObject) object).deleted = true;
        // as Realm does, the links to a deleted object become null and it leaves every list
        for (List<RealmModel> table : configuration.tables.values()) {
            for (RealmModel stored : table) {
                for (Field field : fields(stored.getClass())) {
                    Object value = read(field, stored);
                    if (value == object) {
                        write(field, stored, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(element -> element == object);
                    }
                }
            }
        }
    }

    /**
     * Stores a new object, or copies its values into the stored object with the same primary key (which keeps
     * its identity), then does the same for the objects and lists it refers to. Returns the stored object.
     */
    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E manage(E object) {
        RealmObject stored = (RealmObject) object;
        if (!stored.isManaged()) {
            Field key = primaryKey(object.getClass());
            // Without a primary key, the object is always added, even by copyToRealmOrUpdate,
            // which throws for such a class in Realm.
            for (RealmModel candidate : key == null ? List.<RealmModel>of() : table(object.getClass())) {
                if (Objects.equals(read(key, candidate), read(key, object))) {
                    stored = (RealmObject) candidate;
                }
            }
            if (stored == object) {
                // The given object itself becomes the stored one; Realm stores a copy and leaves
                // the given object unmanaged.
                table(object.getClass()).add(object);
                stored.realm = this;
            } else {
                for (Field field : fields(object.getClass())) {
                    write(field, stored, read(field, object));
                }
            }
        }
        for (Field field : fields(stored.getClass())) {
            Object value = read(field, stored);
            if (value instanceof RealmModel) {
                write(field, stored, manage((RealmModel) value));
            } else if (value instanceof RealmList) {
                RealmList<RealmModel> list = (RealmList<RealmModel>) value;
                list.realm = this;
                list.replaceAll(this::manage);
            }
        }
        return (E) stored;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copy(E object) {
        try {
            E copy = (E) object.getClass().getConstructor().newInstance();
            for (Field field : fields(object.getClass())) {
                Object value = read(field, object);
                if (value instanceof RealmModel) {
                    value = copy((RealmModel) value);
                } else if (value instanceof RealmList) {
                    RealmList<RealmModel> list = new RealmList<>();
                    list.addAll(copyFromRealm((RealmList<RealmModel>) value));
                    value = list;
                }
                write(field, copy, value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass(), e);
        }
    }

    /** The persisted fields of a class: all but static and transient ones, the superclasses' too. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, key -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> type = key; type != null && type != RealmObject.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Object read(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                return read(field, object);
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass().getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
