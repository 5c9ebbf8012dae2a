package app.editor.util;

import android.graphics.Color;

import af.l_2;
import hf.a_2;

public final class ColorUtil {
    public static final ColorUtil INSTANCE = new ColorUtil();

    /**
     * Expects "#RRGGBB". Each channel is lowered by darkenValue and floored at 0, and alpha is
     * always 255. For example, "#804020" darkened by 48 gives (80,10,0) in hex.
     */
    public final int darkenHexColor(String rgbColor, int darkenValue) {
        l_2.f(rgbColor, "rgbColor");
        String redHex = rgbColor.substring(1, 3);
        l_2.e(redHex, "this as java.lang.String…ing(startIndex, endIndex)");
        int red = Integer.parseInt(redHex, a_2.a(16));
        String greenHex = rgbColor.substring(3, 5);
        l_2.e(greenHex, "this as java.lang.String…ing(startIndex, endIndex)");
        int green = Integer.parseInt(greenHex, a_2.a(16));
        String blueHex = rgbColor.substring(5);
        l_2.e(blueHex, "this as java.lang.String).substring(startIndex)");
        int blue = Integer.parseInt(blueHex, a_2.a(16));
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
