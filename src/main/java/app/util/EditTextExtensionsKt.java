/*
 * Two EditText helpers: one puts the cursor after the last character, and the other sets the text.
 */
package app.util;

import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class EditTextExtensionsKt {
    public static final void moveCursorToEnd(@NotNull EditText $this$moveCursorToEnd) {
        Intrinsics.checkNotNullParameter($this$moveCursorToEnd, "<this>");
        Integer length = $this$moveCursorToEnd.getText().length();
        // Empty text skips setSelection; otherwise the cursor goes to the text length, so for
        // "abc" it lands at position 3, after the c.
        if (length.intValue() > 0) {
            $this$moveCursorToEnd.setSelection(length.intValue());
        }
    }

    public static final void setTextSafe(@NotNull EditText $this$setTextSafe, @NotNull String text) {
        Intrinsics.checkNotNullParameter($this$setTextSafe, "<this>");
        Intrinsics.checkNotNullParameter(text, "text");
        $this$setTextSafe.setText(text);
    }
}
