package com.evrovex.puzzle.ui.activity.editor;

import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

import ui.bottomsheet.color.ColorPickerFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class FragmentStateNotifier extends Lambda implements Function1 {
    public static final FragmentStateNotifier INSTANCE = new FragmentStateNotifier();

    public FragmentStateNotifier() {
        super(1);
    }

    /**
     * Unlike FragmentRefresher there is no type check; a fragment that is not a ColorPickerFragment
     * throws ClassCastException.
     */
    public final void apply(Fragment it) {
        ((ColorPickerFragment) it).resetColors();
    }

    @Override
    public Object invoke(Object o) {
        apply((Fragment) o);
        return Unit.INSTANCE;
    }
}
