/*
 * Runtime field annotation whose two flags FieldExposureStrategy returns directly as its skip
 * decision for writing and for reading.
 */
package gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets Gson's FieldAttributes.getAnnotation find it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldSerialization {
    boolean serialize() default true;

    boolean deserialize() default true;
}
