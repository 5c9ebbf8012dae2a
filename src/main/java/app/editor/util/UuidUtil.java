/*
 * Produces random hex ids of a chosen length by cutting down a random UUID with its dashes
 * removed.
 */
package app.editor.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.UUID;

public final class UuidUtil {
    public static final UuidUtil INSTANCE = new UuidUtil();

    /**
     * With the dashes removed, the UUID has 32 hex characters, and the result is its first length
     * characters. A length above 32 throws StringIndexOutOfBoundsException. A length of 0 or below
     * throws the Exception built here, rethrown unchecked.
     */
    public final String generateShortUuid(int length) {
        try {
            if (length > 0) {
                String uuid = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
                String compactUuid = StringsKt.replace(uuid, "-", "", false);
                StringBuilder x = new StringBuilder();
                int i = 0;
                while (i < length) {
                    x.append(compactUuid.charAt(i));
                    i++;
                }
                String result = x.toString();
                Intrinsics.checkNotNullExpressionValue(result, "fixLengthUUID.toString()");
                return result;
            }
            throw new Exception("指定的UUID长度要大于0");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the checked Exception from generateShortUuid propagate unchanged;
        // nothing is ever returned.
        throw (T) thrown;
    }
}
