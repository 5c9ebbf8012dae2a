package res;

import com.evrovex.puzzle.R;

/**
 * Colors of the photo picker.
 */
public final class Colors {
    /**
     * This is a colour resource id, not a colour value; resolve it before use.
     */
    public static final int statusBarFallback = R.color.black;
}
