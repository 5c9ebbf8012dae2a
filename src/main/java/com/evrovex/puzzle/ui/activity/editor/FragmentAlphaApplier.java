/*
 * Callback that gets the sticker fragment, hides the editor preview through the view model, and
 * sets the fragment's seek progress to the bound widget's sticker alpha.
 */
package com.evrovex.puzzle.ui.activity.editor;

import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

import app.stitch.StickerView;

import kotlin.Unit;

import app.sticker.ui.StickerFragment;

import editor.EditorViewModel;

import app.widget.InteractiveWidget;

import kotlin.jvm.functions.Function1;

public final class FragmentAlphaApplier extends Lambda implements Function1 {
    public final PuzzleEditorActivity activity;
    public final InteractiveWidget widget;

    public FragmentAlphaApplier(PuzzleEditorActivity activity, InteractiveWidget widget) {
        super(1);
        this.activity = activity;
        this.widget = widget;
    }

    public final void apply(Fragment it) {
        // Only the first fragment passed in is stored; later calls keep using that one.
        if (activity.stickerFragment == null) {
            activity.stickerFragment = (StickerFragment) it;
        }
        EditorViewModel viewModel = activity.viewModel;
        viewModel.setShowingPreview(false);
        StickerFragment fragment = activity.stickerFragment;
        // The widget is cast to StickerView, so any other widget type throws ClassCastException.
        fragment.setSeekProgress(((StickerView) widget).getStickerAlpha());
    }

    @Override
    public Object invoke(Object o) {
        apply((Fragment) o);
        return Unit.INSTANCE;
    }
}
