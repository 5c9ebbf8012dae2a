/*
 * Builds a Gson that writes null fields and applies FieldExposureStrategy, in writing mode for
 * serialization and in reading mode for deserialization.
 */
package gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class GsonProvider {
    public static final GsonProvider INSTANCE = new GsonProvider();

    public final Gson createGson() {
        // Each call builds a new Gson instance; INSTANCE holds no cached one.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .addSerializationExclusionStrategy(new FieldExposureStrategy(true))
                .addDeserializationExclusionStrategy(new FieldExposureStrategy(false))
                .create();
        // Throws if the builder returned null.
        Intrinsics.checkNotNullExpressionValue(gson, "GsonBuilder()\n          \u2026e))\n            .create()");
        return gson;
    }
}
