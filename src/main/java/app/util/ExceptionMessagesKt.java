/*
 * Joins a caller's message with an exception's message in parentheses.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

public final class ExceptionMessagesKt {
    @NotNull
    public static final String withExceptionMessage(@NotNull Exception $this$withExceptionMessage, @NotNull String message) {
        Intrinsics.checkNotNullParameter($this$withExceptionMessage, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        String e = $this$withExceptionMessage.getMessage();
        if (e == null) {
            e = "";
        }
        String exceptionMsg = e;
        // For "Save failed" and an exception message "disk full" this gives "Save failed(disk
        // full)", with no space; a null, empty or blank exception message returns "Save failed"
        // alone.
        return !StringsKt.isBlank(exceptionMsg) ? message + "(" + exceptionMsg + ")" : message;
    }
}
