/*
 * Typed access to the "sp_puzzle" SharedPreferences file. It stores the last seen package update
 * time, the rate check count and a feedback guide flag, with defaults of 0, 0 and true when a
 * value is absent. Companion is a LazyHolder, so getOrCreate(context) shares one instance, and
 * AppRateController reads and writes the first two values through it.
 */
package app.editor.util;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * values:
 * - appLastUpdateTime: Long, the value of PackageInfo#lastUpdateTime for rating count tracking
 * - appRateCheckCount: Int, number of rate checks since that update, matched against rateThresholds
 */
public final class PuzzlePreferences {
    public static final Companion Companion = new Companion(null);

    public final Context context;
    /**
     * Holds the file name only for reference; the constructor passes its own literal, so changing
     * this field alone does not change the file used.
     */
    public final String preferencesName;
    public final SharedPreferences preferences;

    public long getLastUpdateTime() {
        return preferences.getLong("appLastUpdateTime", 0L);
    }

    public int getRateCheckCount() {

        return preferences.getInt("appRateCheckCount", 0);
    }

    public boolean isFeedbackGuideShown() {
        // Reads true when the flag has never been written.
        return preferences.getBoolean("isShowFeedbackGuide", true);
    }

    public void setLastUpdateTime(final long value) {
        final SharedPreferences sp = preferences;
        Intrinsics.checkNotNullExpressionValue(sp, "sp");
        final SharedPreferences.Editor editor = sp.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putLong("appLastUpdateTime", value);
        // commit writes synchronously, so the count logic reads back the saved time on its next
        // call; the boolean result is not checked.
        editor.commit();
    }

    public void setRateCheckCount(final int value) {
        final SharedPreferences sp = preferences;
        Intrinsics.checkNotNullExpressionValue(sp, "sp");
        final SharedPreferences.Editor editor = sp.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putInt("appRateCheckCount", value);
        // Same synchronous commit as the update time, so the two values are saved before the rate
        // check returns.
        editor.commit();
    }

    public void setFeedbackGuideShown(boolean isShown) {
        final SharedPreferences sp = preferences;
        Intrinsics.checkNotNullExpressionValue(sp, "sp");
        final SharedPreferences.Editor editor = sp.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putBoolean("isShowFeedbackGuide", isShown);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public PuzzlePreferences(final Context context) {
        this.context = context;
        this.preferencesName = "sp_puzzle";
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = this.context.getSharedPreferences("sp_puzzle", 0);
    }

    public PuzzlePreferences(final Context context, final DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * getOrCreate(context) builds the preferences from the first context passed; later contexts
     * are ignored.
     */
    public static final class Companion extends LazyHolder<app.editor.util.PuzzlePreferences, Context> {
        public Companion() {
            super(PuzzlePreferences$Companion$Factory.instance);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
