package com.evrovex.puzzle.ui.activity.editor;

import af.Lambda;

import oe.Unit;

import r1.c_2;

import ze.Function1;

public final class DialogDismisser extends Lambda implements Function1 {
    public static final DialogDismisser INSTANCE = new DialogDismisser();

    public DialogDismisser() {
        super(1);
    }

    /**
     * Stateless singleton that closes the dialog it is handed; it returns Unit so it can be used
     * as a Kotlin callback.
     */
    public final void apply(c_2 it) {
        it.dismiss();
    }

    @Override
    public Object invoke(Object o) {
        apply((c_2) o);
        return Unit.INSTANCE;
    }
}
