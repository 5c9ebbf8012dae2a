/*
 * One-argument function that builds a PuzzlePreferences from a Context. It serves as the creator
 * that PuzzlePreferences.Companion passes to LazyHolder, so the preferences object is built at
 * most once.
 */
package app.editor.util;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PuzzlePreferences$Companion$Factory extends Lambda<PuzzlePreferences> implements Function1<Context, PuzzlePreferences> {
    public static final PuzzlePreferences$Companion$Factory instance;

    static {
        instance = new PuzzlePreferences$Companion$Factory();
    }

    public PuzzlePreferences$Companion$Factory() {
        super(1);
    }

    @Override
    public PuzzlePreferences invoke(Context p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return new PuzzlePreferences(p0, null);
    }
}
