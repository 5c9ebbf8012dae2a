package floating;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.widget.ui.PhotoFilterBar;
import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.SeekParams;

/**
* Default progress and seek-stop handlers for the filter bar. Only the passed argument is
 * checked.
 */
public final class FilterBarListeners {
    public static void onProgressChanged(PhotoFilterBar.FilterListener listener, SeekParams seekParams) {
        Intrinsics.checkNotNullParameter(seekParams, "seekParams");
    }

    public static void onStopSeek(PhotoFilterBar.FilterListener listener, IndicatorSeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }
}
