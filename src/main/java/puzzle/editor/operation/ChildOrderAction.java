/*
 * Records one z-order change on the PuzzleEditorView as two (view, index) pairs, set through
 * setOldIndex and setNewIndex. Undo and redo both reinsert the view the same way: remove it, add
 * it back at the stored index, then refresh the canvas's widgets.
 */
package puzzle.editor.operation;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import kotlin.Pair;
import history.EditorOperation;

/**
 * A move of one child in the canvas's z order: undo puts the view back at its old index, redo at
 * its new one.
 */
public final class ChildOrderAction implements EditorOperation {
    public final PuzzleEditorView editorView;
    public Pair<View, Integer> oldIndex;
    public Pair<View, Integer> newIndex;

    public ChildOrderAction(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    @Override
    public void redo() {
        Pair<View, Integer> pair = this.newIndex;
        // A redo whose new index was never set does nothing.
        if (pair != null) {
            moveTo(pair.getFirst(), pair.getSecond());
        }
    }

    @Override
    public void undo() {
        Pair<View, Integer> pair = this.oldIndex;
        if (pair != null) {
            moveTo(pair.getFirst(), pair.getSecond());
        }
    }

    private void moveTo(View view, int index) {
        // The view must leave the canvas before re-adding, since adding a child that still has a
        // parent throws. The index is then counted among the remaining children: with children
        // [A,B,C] and pair (A,2), removal leaves [B,C] and adding at 2 gives [B,C,A].
        this.editorView.removeView(view);
        this.editorView.addView(view, index);
        this.editorView.refreshWidgets();
    }

    public final void setOldIndex(View view, int index) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.oldIndex = new Pair<>(view, index);
    }

    public final void setNewIndex(View view, int index) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.newIndex = new Pair<>(view, index);
    }
}
