/*
 * Callback for a photo picker result that swaps the photos in the activity's puzzle editor view
 * for the picked session items.
 */
package com.evrovex.puzzle.ui.activity.editor;

import kotlin.jvm.internal.Lambda;

import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.editor.util.PhotoPickerLauncher;

import java.util.ArrayList;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import model.SessionItem;

import app.res.ResourceIds;

import kotlin.jvm.functions.Function1;

public final class PuzzleListUpdater extends Lambda implements Function1 {
    public final PuzzleEditorActivity activity;

    public PuzzleListUpdater(PuzzleEditorActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void apply(PhotoPickerLauncher.PickResult it) {
        ArrayList<SessionItem> items = it.getItems();
        // A null item list leaves the editor's photos unchanged.
        if (items != null) {
            ((PuzzleEditorView) activity.findCachedView(ResourceIds.puzzleEditorView)).replacePhotos(CollectionsKt.toList(items));
        }
    }

    @Override
    public Object invoke(Object o) {
        apply((PhotoPickerLauncher.PickResult) o);
        return Unit.INSTANCE;
    }
}
