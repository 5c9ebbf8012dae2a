package floating;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.widget.ui.MovieLinesHeightBar;
import com.warkiz.widget.IndicatorSeekBar;

/**
* Default seeking and seek-end handlers for the height bar. Only the seekBar argument is checked.
 */
public final class HeightBarListeners {
    public static void onSeeking(MovieLinesHeightBar.HeightListener listener, IndicatorSeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    public static void onSeekEnd(MovieLinesHeightBar.HeightListener listener, IndicatorSeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }
}
