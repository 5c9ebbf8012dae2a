package com.evrovex.puzzle.ui.activity;

import af.Lambda;

import com.evrovex.App;

import app.editor.util.PuzzlePreferences;

import ze.Function0;

/**
 * Lazy supplier for the app-wide PuzzlePreferences, built from the application context rather than
 * from the activity.
 */
public final class PreviewPrefsInitializer extends Lambda<PuzzlePreferences> implements Function0<PuzzlePreferences> {
    public static final PreviewPrefsInitializer INSTANCE = new PreviewPrefsInitializer();

    public PreviewPrefsInitializer() {
        super(0);
    }

    @Override
    public final PuzzlePreferences invoke() {
        return PuzzlePreferences.Companion.getInstance(App.Companion.getInstance());
    }
}
