/*
 * Zero-argument function that returns the puzzle preferences from PuzzlePreferences' getOrCreate
 * for the application instance; its single INSTANCE feeds a lazy delegate, so the preferences are
 * fetched on first use.
 */
package com.evrovex.puzzle.ui.activity;

import kotlin.jvm.internal.Lambda;

import com.evrovex.App;

import app.editor.util.PuzzlePreferences;

import kotlin.jvm.functions.Function0;

public final class PreviewPrefsInitializer extends Lambda<PuzzlePreferences> implements Function0<PuzzlePreferences> {
    public static final PreviewPrefsInitializer INSTANCE = new PreviewPrefsInitializer();

    public PreviewPrefsInitializer() {
        super(0);
    }

    @Override
    public final PuzzlePreferences invoke() {
        return PuzzlePreferences.Companion.getOrCreate(App.Companion.getInstance());
    }
}
