/*
 * Stand-in for AndroidX Hilt's @HiltWorker (androidx.hilt:hilt-work, which Maven Central does not serve): the
 * marker annotation that the app puts on its assisted-inject workers.
 */
package androidx.hilt.work;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface HiltWorker {
}
