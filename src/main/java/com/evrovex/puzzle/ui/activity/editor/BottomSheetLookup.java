/*
 * One-argument function that returns the bottom sheet registered for an editor widget type in the
 * editor activity's bottomSheets collection.
 */
package com.evrovex.puzzle.ui.activity.editor;

import kotlin.jvm.internal.Lambda;

import com.evrovex.puzzle.widget.ui.BottomSheetLayout;

import app.editor.util.EditorWidgetType;

import kotlin.jvm.functions.Function1;

public final class BottomSheetLookup extends Lambda<BottomSheetLayout> implements Function1<EditorWidgetType, BottomSheetLayout> {
    public final PuzzleEditorActivity activity;

    public BottomSheetLookup(PuzzleEditorActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final BottomSheetLayout invoke(EditorWidgetType it) {
        // The stored value is cast to BottomSheetLayout.
        return (BottomSheetLayout) activity.bottomSheets.get(it);
    }
}
