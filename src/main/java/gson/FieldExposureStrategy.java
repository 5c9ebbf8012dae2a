/*
 * Gson exclusion strategy that decides per field from the FieldSerialization annotation. It reads
 * serialize() when built for writing and deserialize() when built for reading, and fields without
 * the annotation are never skipped.
 */
package gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import kotlin.jvm.internal.Intrinsics;

public final class FieldExposureStrategy implements ExclusionStrategy {
    public final boolean serializing;

    public FieldExposureStrategy(boolean serializing) {
        this.serializing = serializing;
    }

    @Override
    public boolean shouldSkipClass(Class<?> cls) {
        // No whole class is ever excluded; only annotated fields are affected.
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        Intrinsics.checkNotNullParameter(f, "f");
        FieldSerialization fieldSerialization = f.getAnnotation(FieldSerialization.class);
        if (fieldSerialization != null) {
            // The flag's value is itself the skip result. With the defaults (both true), an
            // annotated field is skipped in both directions, while serialize = false keeps it in
            // the output.
            return this.serializing ? fieldSerialization.serialize() : fieldSerialization.deserialize();
        }
        return false;
    }
}
