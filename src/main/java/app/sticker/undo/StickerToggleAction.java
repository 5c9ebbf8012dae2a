/*
 * Hides and shows a sticker as an undoable step. redo removes the hidden view from the editor, and
 * undo reattaches the shown view with its model and makes it active. The two pairs are set
 * separately, and each step does nothing while its pair is null.
 */
package app.sticker.undo;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.model.editor.StickerWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.stitch.StickerView;
import kotlin.Pair;
import history.EditorOperation;

public final class StickerToggleAction implements EditorOperation {
    public final PuzzleEditorView editorView;
    public Pair<StickerView, StickerWidgetModel> hiddenSticker;
    public Pair<StickerView, StickerWidgetModel> shownSticker;

    public StickerToggleAction(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    /**
     * When bit 2 of mask is set, the model is forced to null. For example, mask 2 stores (view,
     * null), while mask 0 keeps the given model. marker is unused.
     */
    public static void setHiddenStickerOrDefault(StickerToggleAction action, StickerView stickerView, StickerWidgetModel model, int mask, Object marker) {
        if ((mask & 2) != 0) {
            model = null;
        }
        action.setHiddenSticker(stickerView, model);
    }

    @Override
    public void redo() {
        Pair<StickerView, StickerWidgetModel> pair = this.hiddenSticker;
        if (pair != null) {
            // Only the view is used here, so the hidden pair's model may be null.
            this.editorView.removeView(pair.getFirst());
        }
    }

    @Override
    public void undo() {
        Pair<StickerView, StickerWidgetModel> pair = this.shownSticker;
        if (pair != null) {
            // The model passed to attachTo must be non-null, which setShownSticker enforces for
            // this pair.
            pair.getFirst().attachTo(this.editorView, pair.getSecond());
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    public final void setHiddenSticker(StickerView stickerView, StickerWidgetModel model) {
        Intrinsics.checkNotNullParameter(stickerView, "stickerView");
        this.hiddenSticker = new Pair<>(stickerView, model);
    }

    public final void setShownSticker(StickerView stickerView, StickerWidgetModel model) {
        Intrinsics.checkNotNullParameter(stickerView, "stickerView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.shownSticker = new Pair<>(stickerView, model);
    }
}
