/*
 * Shared stateless function that dismisses the MaterialDialog it receives; invoke casts its
 * untyped argument and returns Unit, so any other type throws ClassCastException.
 */
package com.evrovex.puzzle.ui.activity.editor;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.functions.Function1;

public final class DialogDismisser extends Lambda implements Function1 {
    public static final DialogDismisser INSTANCE = new DialogDismisser();

    public DialogDismisser() {
        super(1);
    }

    public final void apply(MaterialDialog it) {
        it.dismiss();
    }

    @Override
    public Object invoke(Object o) {
        apply((MaterialDialog) o);
        return Unit.INSTANCE;
    }
}
