/*
 * Records one editor step as two snapshots, each pairing a PuzzleImageView with the
 * ImageWidgetModel to restore. recordUndo and recordRedo fill the snapshots. undo and redo each
 * reattach the stored view to the editor with its model, clear the selection, then make that view
 * active. A side that was never recorded does nothing.
 */
package puzzle.history;

import com.evrovex.puzzle.model.editor.ImageWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import history.EditorOperation;

import kotlin.Pair;

import app.stitch.PuzzleImageView;

public final class WidgetHistory implements EditorOperation {
    public final PuzzleEditorView editorView;

    public WidgetHistory(PuzzleEditorView puzzleEditorView) {
        this.editorView = puzzleEditorView;
    }

    /**
     * Null until recordUndo runs; undo does nothing while it stays null.
     */
    public Pair<PuzzleImageView, ImageWidgetModel> undoSnapshot = null;

    public Pair<PuzzleImageView, ImageWidgetModel> redoSnapshot = null;

    @Override
    public void undo() {
        // Read into a local once, so the null check and its use see the same pair.
        Pair<PuzzleImageView, ImageWidgetModel> undoHistory = this.undoSnapshot;
        if (undoHistory != null) {
            // resetSize stays false, its default.
            undoHistory.getFirst().attachToGroup(editorView, undoHistory.getSecond(), false);
            editorView.clearSelectionState();
            editorView.setActiveView(undoHistory.getFirst());
        }
    }

    @Override
    public void redo() {
        Pair<PuzzleImageView, ImageWidgetModel> redoHistory = this.redoSnapshot;
        if (redoHistory != null) {
            // The same attach, clear, activate sequence as undo, but with the redo snapshot.
            redoHistory.getFirst().attachToGroup(editorView, redoHistory.getSecond(), false);
            editorView.clearSelectionState();
            editorView.setActiveView(redoHistory.getFirst());
        }
    }

    public final void recordUndo(PuzzleImageView puzzleImageVIew, ImageWidgetModel model) {
        // Replaces any earlier snapshot, so each side holds one state only.
        undoSnapshot = new Pair<>(puzzleImageVIew, model);
    }

    public final void recordRedo(PuzzleImageView puzzleImageVIew, ImageWidgetModel model) {
        redoSnapshot = new Pair<>(puzzleImageVIew, model);
    }
}
