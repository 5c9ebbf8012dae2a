package app.sticker.undo;

import runtime.Intrinsics;

import com.evrovex.puzzle.model.editor.StickerWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.stitch.StickerView;
import core.FlowerPair;
import history.EditorOperation;

/**
 * Undo attaches firstSticker and redo attaches secondSticker, each with its own model, and either
 * one becomes the active view. Both setters require a model because both pairs get attached.
 */
public final class StickerSwapAction implements EditorOperation {
    public final PuzzleEditorView editorView;
    public FlowerPair<StickerView, StickerWidgetModel> firstSticker;
    public FlowerPair<StickerView, StickerWidgetModel> secondSticker;

    public StickerSwapAction(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    @Override
    public void redo() {
        FlowerPair<StickerView, StickerWidgetModel> pair = this.secondSticker;
        if (pair != null) {
            pair.getFirst().attachTo(this.editorView, pair.getSecond());
            // Clears the previous selection so that only the attached sticker is active.
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    @Override
    public void undo() {
        FlowerPair<StickerView, StickerWidgetModel> pair = this.firstSticker;
        if (pair != null) {
            pair.getFirst().attachTo(this.editorView, pair.getSecond());
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    public final void setSecondSticker(StickerView stickerView, StickerWidgetModel model) {
        Intrinsics.checkNotNullParameter(stickerView, "stickerView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.secondSticker = new FlowerPair<>(stickerView, model);
    }

    public final void setFirstSticker(StickerView stickerView, StickerWidgetModel model) {
        Intrinsics.checkNotNullParameter(stickerView, "stickerView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.firstSticker = new FlowerPair<>(stickerView, model);
    }
}
