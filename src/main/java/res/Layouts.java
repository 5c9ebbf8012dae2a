package res;

import com.evrovex.puzzle.R;

/**
 * Layouts of the photo picker's screens.
 */
public final class Layouts {
    /**
     * A generated layout resource id; renaming the layout file breaks this line.
     */
    public static final int previewActivity = R.layout.activity_photo_preview;
}
