/*
 * Counts rating checks since the app package was last updated and runs a caller's block only when
 * that count hits one of the thresholds. The count and the last seen update time live in
 * PuzzlePreferences, which is resolved lazily through its own shared holder. Companion is a
 * LazyHolder, so getOrCreate(context) returns one controller per process.
 */
package app.editor.util;

import android.content.Context;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class AppRateController {
    public static final Companion Companion = new Companion(null);
    public final Context context;
    public final Lazy prefs;
    public final List<Integer> rateThresholds;

    public AppRateController(Context context) {
        this.context = context;
        // Resolved on the first getPrefs call; it uses the shared PuzzlePreferences built from
        // this controller's context.
        this.prefs = LazyKt.lazy(() -> PuzzlePreferences.Companion.getOrCreate(getContext(AppRateController.this)));
        // Membership is an exact match, so counts 2, 5 and 30 fire and every other count does not.
        this.rateThresholds = CollectionsKt.<Integer>listOf(new Integer[] { 2, 5, 30 });
    }

    public AppRateController(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public final PuzzlePreferences getPrefs() {
        return (PuzzlePreferences) (prefs.getValue());
    }

    // Counts checks since the last app update; the count restarts at 1 after an update.
    public final int incrementRateCheckCount() {
        try {
            // lastUpdateTime comes from PackageInfo and changes when the package is reinstalled or
            // updated.
            long newUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            int displayCount = 1;
            long previousUpdateTime = getPrefs().getLastUpdateTime();
            // Stored 0 means no check has run yet. Example: stored 0 gives count 1 and saves the
            // new time. A stored time equal to the current one with stored count 4 gives 5. A
            // different stored time resets the count to 1 and saves the new time.
            if (previousUpdateTime != 0L && newUpdateTime == previousUpdateTime) {
                displayCount = 1 + getPrefs().getRateCheckCount();
            } else {
                getPrefs().setLastUpdateTime(newUpdateTime);
            }
            getPrefs().setRateCheckCount(displayCount);
            return displayCount;
        } catch (Throwable throwable) {
            // A NameNotFoundException from the package lookup reaches the caller as is, and
            // nothing is written to the preferences.
            throw sneakyThrow(throwable);
        }
    }

    public final void runAtRateThreshold(final Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        int count = incrementRateCheckCount();
        // Example: the fourth call since an update returns 4, so the block is skipped. After 30,
        // counts keep rising, so the block cannot run again until the next update resets the
        // count.
        if (rateThresholds.contains(count)) {
            block.invoke();
        }
    }

    /**
     * Static accessor used by the lazy prefs initializer to reach the context.
     */
    public static final Context getContext(AppRateController $this) {
        return $this.context;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The first context passed to getOrCreate builds the controller; contexts from later calls are
     * ignored.
     */
    public static final class Companion extends LazyHolder<AppRateController, Context> {
        public Companion() {
            super(AppRateController$Companion$Factory.instance);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
