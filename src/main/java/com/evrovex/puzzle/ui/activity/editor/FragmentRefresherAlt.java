package com.evrovex.puzzle.ui.activity.editor;

import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

import ui.bottomsheet.color.ColorPickerFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class FragmentRefresherAlt extends Lambda implements Function1 {
    public static final FragmentRefresherAlt INSTANCE = new FragmentRefresherAlt();

    public FragmentRefresherAlt() {
        super(1);
    }

    /**
     * Fragments other than ColorPickerFragment are skipped without error, so it can be applied to
     * any fragment in the editor.
     */
    public final void apply(Fragment it) {
        if (it instanceof ColorPickerFragment) {
            ((ColorPickerFragment) it).resetColors();
        }
    }

    @Override
    public Object invoke(Object o) {
        apply((Fragment) o);
        return Unit.INSTANCE;
    }
}
