// Stand-in for Realm's RealmSchema: Realm's Java library needs native code built only for Android devices,
// so an in-memory stand-in serves here. It records the classes by name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema objectSchema = new RealmObjectSchema(className);
        classes.put(className, objectSchema);
        return objectSchema;
    }

    /** The class of that name, or null when the schema has none. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
