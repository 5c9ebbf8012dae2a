package app.util;

import android.graphics.Color;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

public final class ColorUtilsKt {
    /**
     * Safely parse a color string, adding a leading '#' when it is missing.
     * Returns black if the string is blank or parsing fails.
     *
     * @return Parsed color int, or Color.BLACK (-16777216) if parsing fails
     */
    public static final int parseColorSafe(@NotNull String $this$parseColorSafe) {
        Intrinsics.checkNotNullParameter($this$parseColorSafe, "<this>");
        if (StringsKt.isBlank($this$parseColorSafe)) {
            // -16777216 is 0xFF000000, which is opaque black.
            return -16777216;
        }
        // Adds the '#' that Color.parseColor needs, so "FF0000" and "#FF0000" give the same
        // colour.
        String normalizedHex = StringsKt.startsWith($this$parseColorSafe, "#", false) ? $this$parseColorSafe : "#" + $this$parseColorSafe;
        try {
            return Color.parseColor(normalizedHex);
        } catch (Exception e) {
            return -16777216;
        }
    }
}
