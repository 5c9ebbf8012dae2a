/*
 * Color and string-resource helpers; the string lookups resolve through the App instance from
 * App.Companion.getInstance(), while the color helpers work on ARGB ints.
 */
package app.util;

import com.evrovex.App;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import org.jetbrains.annotations.NotNull;

public final class ResourceUtilsKt {
    /**
     * Apply alpha value to a color
     * @param alpha Alpha value as float (0.0 to 1.0)
     */
    public static final int withAlpha(int $this$withAlpha, float alpha) {
        // Scaling to 0..255 truncates and clamps: 0.5 gives 127, and 1.2 gives 255.
        int alphaInt = Math.min(255, Math.max(0, (int) (alpha * 255)));
        // The mask keeps the RGB bytes and alpha fills the top byte, so red 0xFFFF0000 at 0.5
        // becomes 0x7FFF0000.
        return (alphaInt << 24) + ($this$withAlpha & 16777215);
    }

    @NotNull
    public static final String getResourceString(int $this$getResourceString) {
        String string = App.Companion.getInstance().getString($this$getResourceString);
        Intrinsics.checkNotNullExpressionValue(string, "App.app.getString(this)");
        return string;
    }

    @NotNull
    public static final String getFormattedString(int $this$getFormattedString, @NotNull Object... formatArgs) {
        Intrinsics.checkNotNullParameter(formatArgs, "formatArgs");
        // formatArgs is passed on as the varargs of getString(int, Object...), filling the
        // string's format placeholders.
        String string = App.Companion.getInstance().getString($this$getFormattedString, formatArgs);
        Intrinsics.checkNotNullExpressionValue(string, "App.app.getString(this, formatArgs)");
        return string;
    }

    /**
     * Format color int as hex string without alpha (e.g., -65536 -> "#FF0000")
     * @return Hex color string with # prefix
     */
    @NotNull
    public static final String toHexColorString(int $this$toHexColorString) {
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        // Masking drops the alpha byte and %06X pads to six uppercase hex digits, so blue
        // -16776961 gives "#0000FF".
        String format = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf($this$toHexColorString & 16777215)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        return format;
    }
}
