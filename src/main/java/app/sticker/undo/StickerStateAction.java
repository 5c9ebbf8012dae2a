/*
 * Records a sticker being placed on the editor as an undoable step. redo reattaches the redo view
 * with its model and makes it the active view; undo only removes the undo view from the editor.
 * Both pairs start as null, and each step does nothing until its setter has been called.
 */
package app.sticker.undo;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.model.editor.StickerWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.stitch.StickerView;
import kotlin.Pair;
import history.EditorOperation;

public final class StickerStateAction implements EditorOperation {
    public final PuzzleEditorView editorView;
    public Pair<StickerView, StickerWidgetModel> redoSticker;
    public Pair<StickerView, StickerWidgetModel> undoSticker;

    public StickerStateAction(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    /**
     * Applies a default model: when bit 2 of mask is set, the model becomes null whatever was
     * passed. For example, mask 2 gives setUndoSticker(view, null), while mask 0 passes the model
     * through. marker is ignored.
     */
    public static void setUndoStickerOrDefault(StickerStateAction action, StickerView stickerView, StickerWidgetModel model, int mask, Object marker) {
        if ((mask & 2) != 0) {
            model = null;
        }
        action.setUndoSticker(stickerView, model);
    }

    @Override
    public void redo() {
        Pair<StickerView, StickerWidgetModel> pair = this.redoSticker;
        if (pair != null) {
            pair.getFirst().attachTo(this.editorView, pair.getSecond());
            // Selection is cleared first, and then the reattached sticker is set as the active
            // view.
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    @Override
    public void undo() {
        Pair<StickerView, StickerWidgetModel> pair = this.undoSticker;
        if (pair != null) {
            // Only the view is used here, so the undo pair's model is never read.
            this.editorView.removeView(pair.getFirst());
        }
    }

    public final void setRedoSticker(StickerView stickerView, StickerWidgetModel model) {
        Intrinsics.checkNotNullParameter(stickerView, "stickerView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.redoSticker = new Pair<>(stickerView, model);
    }

    public final void setUndoSticker(StickerView stickerView, StickerWidgetModel model) {
        Intrinsics.checkNotNullParameter(stickerView, "stickerView");
        // Only the view is required; the model may be null because undo never reads it.
        this.undoSticker = new Pair<>(stickerView, model);
    }
}
