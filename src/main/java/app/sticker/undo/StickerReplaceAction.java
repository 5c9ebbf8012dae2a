/*
 * Swaps one sticker view for another on the editor as an undoable step. redo takes out the old
 * view and puts in the new one, and undo does the reverse. Each step makes the view it adds
 * editable. Both views are kept for the action's lifetime, so the pair can be swapped back and
 * forth.
 */
package app.sticker.undo;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.stitch.StickerView;
import history.EditorOperation;

public final class StickerReplaceAction implements EditorOperation {
    public final PuzzleEditorView editorView;
    public final StickerView newStickerView;
    public final StickerView oldStickerView;

    public StickerReplaceAction(PuzzleEditorView editorView, StickerView oldStickerView, StickerView newStickerView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        Intrinsics.checkNotNullParameter(oldStickerView, "oldStickerView");
        Intrinsics.checkNotNullParameter(newStickerView, "newStickerView");
        this.editorView = editorView;
        this.oldStickerView = oldStickerView;
        this.newStickerView = newStickerView;
    }

    @Override
    public void redo() {
        // The old view is removed before the new one is added, so the editor does not hold both
        // stickers during this step.
        this.editorView.removeView(this.oldStickerView);
        this.editorView.addView(this.newStickerView);
        this.newStickerView.setEditable(true);
    }

    @Override
    public void undo() {
        this.editorView.removeView(this.newStickerView);
        // This mirrors redo: the new view is removed first, and then the old view is added back
        // and made editable.
        this.editorView.addView(this.oldStickerView);
        this.oldStickerView.setEditable(true);
    }
}
