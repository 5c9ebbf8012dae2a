package res;

import com.evrovex.puzzle.R;

/**
 * Texts of the photo picker.
 */
public final class Strings {
    /**
     * String resource ids; resolve them with getString before showing them.
     */
    public static final int allPhotosTitle = R.string.picker_all_photos;
    public static final int selectMinCountHint = R.string.picker_select_min_count_hint;
}
