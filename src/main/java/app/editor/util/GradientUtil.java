/*
 * Creates GradientDrawables with rounded corners, either one solid color or a linear blend of
 * several colors.
 */
package app.editor.util;

import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.internal.Intrinsics;

public final class GradientUtil {
    public static final GradientUtil INSTANCE = new GradientUtil();

    /**
     * cornerRadius is in pixels and applies to all four corners.
     */
    public static final GradientDrawable createSolidDrawable(int color, float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static final GradientDrawable createGradientDrawable(int[] colors, float cornerRadius) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // Type 0 is GradientDrawable.LINEAR_GRADIENT. The colors are spread evenly from the left
        // edge to the right edge, in array order.
        gradientDrawable.setGradientType(0);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }
}
