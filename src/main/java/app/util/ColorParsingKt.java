package app.util;

import android.graphics.Color;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ColorParsingKt {
    /**
     * Parse color hex string to color int.
     * Supports formats: #RRGGBB, #AARRGGBB
     * @return Parsed color int
     */
    public static final int parseColor(@NotNull String $this$parseColor) {
        Intrinsics.checkNotNullParameter($this$parseColor, "<this>");
        // Throws IllegalArgumentException on a bad or missing '#' string; parseColorSafe catches
        // this and returns black instead.
        return Color.parseColor($this$parseColor);
    }
}
