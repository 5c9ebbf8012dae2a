/*
 * Parses a seven-character color string, skipping its first character, and returns an opaque
 * Android color int with each channel lowered by a fixed amount, never going below zero.
 */
package app.editor.util;

import android.graphics.Color;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public final class ColorUtil {
    public static final ColorUtil INSTANCE = new ColorUtil();

    /**
     * Example: "#808080" with darkenValue 48 gives red = green = blue = 128 - 48 = 80, returned as
     * argb(255, 80, 80, 80). Blue is read from index 5 to the end. A string shorter than six hex
     * digits throws StringIndexOutOfBoundsException, and non-hex text throws
     * NumberFormatException.
     */
    public static final int darkenHexColor(String rgbColor, int darkenValue) {
        Intrinsics.checkNotNullParameter(rgbColor, "rgbColor");
        String redHex = rgbColor.substring(1, 3);
        Intrinsics.checkNotNullExpressionValue(redHex, "this as java.lang.String…ing(startIndex, endIndex)");
        int red = Integer.parseInt(redHex, CharsKt.checkRadix(16));
        String greenHex = rgbColor.substring(3, 5);
        Intrinsics.checkNotNullExpressionValue(greenHex, "this as java.lang.String…ing(startIndex, endIndex)");
        int green = Integer.parseInt(greenHex, CharsKt.checkRadix(16));
        String blueHex = rgbColor.substring(5);
        Intrinsics.checkNotNullExpressionValue(blueHex, "this as java.lang.String).substring(startIndex)");
        int blue = Integer.parseInt(blueHex, CharsKt.checkRadix(16));
        // Each channel is floored at 0, so a large darkenValue gives black instead of a negative
        // component. Blue is floored inline in the argb call.
        int darkRed = red - darkenValue;
        if (darkRed < 0) {
            darkRed = 0;
        }
        int darkGreen = green - darkenValue;
        if (darkGreen < 0) {
            darkGreen = 0;
        }
        int darkBlue = blue - darkenValue;
        return Color.argb(255, darkRed, darkGreen, darkBlue >= 0 ? darkBlue : 0);
    }
}
