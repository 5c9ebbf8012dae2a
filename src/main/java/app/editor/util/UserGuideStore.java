package app.editor.util;

import android.content.SharedPreferences;

import com.evrovex.App;

import kotlin.jvm.internal.Intrinsics;

/**
 * Remembers which user guides have been shown, in the app's "sp_puzzle" preferences.
 */
public final class UserGuideStore {
    /**
     * mode is the SharedPreferences mode the file is opened with (0 is private).
     */
    public static final boolean hasShown(int mode, String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // An unknown key reads as false, so each guide counts as unshown until markShown runs for
        // it.
        return App.Companion.getInstance().getSharedPreferences("sp_puzzle", mode).getBoolean(key, false);
    }

    public static final void markShown(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor editor = App.Companion.getInstance().getSharedPreferences("sp_puzzle", 0).edit();
        editor.putBoolean(key, true);
        // apply writes to disk later, but a read right after already sees true.
        editor.apply();
    }
}
