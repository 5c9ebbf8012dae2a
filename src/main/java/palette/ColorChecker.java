package palette;

import androidx.core.graphics.ColorUtils;

public class ColorChecker {
    /**
     * True when the color is light enough that dark text or icons read better on it.
     */
    public static boolean isLightColor(int color) {
        // Luminance runs from 0 for black to 1 for white; exactly 0.5 counts as light.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }
}
