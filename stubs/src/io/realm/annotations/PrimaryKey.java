// Stand-in for Realm's @PrimaryKey: Realm's Java library needs native code built only for Android
// devices, so this in-memory stand-in serves here. The stand-in finds the key field by this annotation.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
