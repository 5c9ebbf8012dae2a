package app.util;

import android.content.res.Resources;
import android.util.TypedValue;

import org.jetbrains.annotations.NotNull;

public final class DimensionConverter {
    @NotNull
    public static final DimensionConverter INSTANCE = new DimensionConverter();

    /**
     * Convert density-independent pixels (dp) to pixels (px) as float
     * @param dp Density-independent pixels value
     * @return Pixels value as float
     */
    public static final float dpToPx(float dp) {
        // Unit 1 is COMPLEX_UNIT_DIP. At density 2.0, 10 dp gives 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Convert density-independent pixels (dp) to pixels (px) as int
     * @param dp Density-independent pixels value
     * @return Pixels value as int
     */
    public static final int dpToPxInt(int dp) {
        // The cast cuts off the fraction, so 3 dp at density 1.5 gives 4 px, not 4.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Convert scale-independent pixels (sp) to pixels (px)
     * @param sp Scale-independent pixels value
     * @return Pixels value as float
     */
    public static final float spToPx(float sp) {
        // Uses the system display metrics, so the system font scale applies but not per-context
        // settings.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
