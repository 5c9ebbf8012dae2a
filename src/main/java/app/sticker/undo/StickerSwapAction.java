/*
 * Switches between two recorded sticker states on the editor as an undoable step. undo reattaches
 * the first view with its model and redo the second, each time clearing the selection and making
 * that view active. Neither step removes the other view. Each pair stays null, and its step does
 * nothing, until setFirstSticker or setSecondSticker is called.
 */
package app.sticker.undo;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.model.editor.StickerWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.stitch.StickerView;
import kotlin.Pair;
import history.EditorOperation;

public final class StickerSwapAction implements EditorOperation {
    public final PuzzleEditorView editorView;
    /**
     * The state restored by undo. Its view and model must both be non-null when set.
     */
    public Pair<StickerView, StickerWidgetModel> firstSticker;
    /**
     * The state restored by redo. Its view and model must both be non-null when set.
     */
    public Pair<StickerView, StickerWidgetModel> secondSticker;

    public StickerSwapAction(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    @Override
    public void redo() {
        Pair<StickerView, StickerWidgetModel> pair = this.secondSticker;
        if (pair != null) {
            pair.getFirst().attachTo(this.editorView, pair.getSecond());
            // Selection is cleared before the attached view is set active; undo follows the same
            // order.
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    @Override
    public void undo() {
        Pair<StickerView, StickerWidgetModel> pair = this.firstSticker;
        if (pair != null) {
            pair.getFirst().attachTo(this.editorView, pair.getSecond());
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    public final void setSecondSticker(StickerView stickerView, StickerWidgetModel model) {
        Intrinsics.checkNotNullParameter(stickerView, "stickerView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.secondSticker = new Pair<>(stickerView, model);
    }

    public final void setFirstSticker(StickerView stickerView, StickerWidgetModel model) {
        Intrinsics.checkNotNullParameter(stickerView, "stickerView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.firstSticker = new Pair<>(stickerView, model);
    }
}
