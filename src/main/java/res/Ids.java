/*
 * Gives six preview-screen ids short names, so code finds its bars, pager, page indicator and
 * buttons without naming the generated R ids.
 */
package res;

import com.evrovex.puzzle.R;

/**
 * View ids in the photo preview layout.
 */
public final class Ids {
    public static final int topBar = R.id.preview_top_bar;
    public static final int backButton = R.id.preview_back;
    public static final int pageIndicator = R.id.preview_page_indicator;
    public static final int viewPager = R.id.preview_pager;
    public static final int bottomBar = R.id.preview_bottom_bar;
    public static final int confirmButton = R.id.preview_confirm;
}
