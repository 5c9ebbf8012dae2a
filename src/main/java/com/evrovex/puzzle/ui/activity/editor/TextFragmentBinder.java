/*
 * Callback that gets the text style fragment, fills it from the bound widget's text model when the
 * widget is a text view, and sets its mode by widget type.
 */
package com.evrovex.puzzle.ui.activity.editor;

import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

import app.stitch.TextWidgetView;

import kotlin.Unit;

import app.textedit.TextFragment;

import app.widget.InteractiveWidget;

import kotlin.jvm.functions.Function1;

public final class TextFragmentBinder extends Lambda implements Function1 {
    public final PuzzleEditorActivity activity;
    public final InteractiveWidget widget;

    public TextFragmentBinder(PuzzleEditorActivity activity, InteractiveWidget widget) {
        super(1);
        this.activity = activity;
        this.widget = widget;
    }

    public final void apply(Fragment it) {
        // Only the first fragment passed in is stored; later calls reuse it.
        if (activity.textStyleFragment == null) {
            activity.textStyleFragment = (TextFragment) it;
        }
        // Other widget types leave the fragment's current text model unchanged.
        if (widget instanceof TextWidgetView) {
            TextFragment fragment = activity.textStyleFragment;
            fragment.showTextModel(((TextWidgetView) widget).getTextModel());
        }
        TextFragment fragment = activity.textStyleFragment;
        // Mode 2 is used for text widgets and 1 for every other widget.
        fragment.setMode(widget instanceof TextWidgetView ? 2 : 1);
    }

    @Override
    public Object invoke(Object o) {
        apply((Fragment) o);
        return Unit.INSTANCE;
    }
}
