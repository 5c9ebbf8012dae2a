/*
 * Zero-argument function that returns the rate controller from AppRateController's getOrCreate for
 * the application instance; its single INSTANCE feeds the lazy delegate in the preview screen, so
 * the lookup runs only on first use.
 */
package com.evrovex.puzzle.ui.activity;

import kotlin.jvm.internal.Lambda;

import com.evrovex.App;

import app.editor.util.AppRateController;

import kotlin.jvm.functions.Function0;

public final class PreviewManagerInitializer extends Lambda<AppRateController> implements Function0<AppRateController> {
    public static final PreviewManagerInitializer INSTANCE = new PreviewManagerInitializer();

    public PreviewManagerInitializer() {
        super(0);
    }

    @Override
    public final AppRateController invoke() {
        return AppRateController.Companion.getOrCreate(App.Companion.getInstance());
    }
}
