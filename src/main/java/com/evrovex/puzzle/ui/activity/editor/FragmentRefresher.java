package com.evrovex.puzzle.ui.activity.editor;

import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

import color.ColorFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class FragmentRefresher extends Lambda implements Function1 {
    public static final FragmentRefresher INSTANCE = new FragmentRefresher();

    public FragmentRefresher() {
        super(1);
    }

    /**
     * Fragments other than ColorFragment are skipped without error, so it can be applied to any
     * fragment in the editor.
     */
    public final void apply(Fragment it) {
        if (it instanceof ColorFragment) {
            ((ColorFragment) it).resetColors();
        }
    }

    @Override
    public Object invoke(Object o) {
        apply((Fragment) o);
        return Unit.INSTANCE;
    }
}
