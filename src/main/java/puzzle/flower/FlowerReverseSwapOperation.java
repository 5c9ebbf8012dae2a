/*
 * Mirrors FlowerSwapOperation with the directions swapped. Redo removes the undoFlower view from
 * the editor. Undo adds the redoFlower view back with its model, refreshes the widgets and selects
 * it. Both pairs are set separately after construction, and either may be absent, in which case
 * its direction does nothing.
 */
package puzzle.flower;

import kotlin.jvm.internal.Intrinsics;

import app.flower.FlowerView;

import com.evrovex.puzzle.model.editor.FlowerModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import kotlin.Pair;

import history.EditorOperation;

public final class FlowerReverseSwapOperation implements EditorOperation {
    public final PuzzleEditorView editorView;
    public Pair<FlowerView, FlowerModel> undoFlower;
    public Pair<FlowerView, FlowerModel> redoFlower;

    public FlowerReverseSwapOperation(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    public final void setUndoFlower(FlowerView flowerView, FlowerModel model) {
        Intrinsics.checkNotNullParameter(flowerView, "flowerView");
        // Only the view is checked because the model in this pair is never read: redo removes the
        // view alone.
        undoFlower = new Pair<>(flowerView, model);
    }

    public final void setRedoFlower(FlowerView flowerView, FlowerModel model) {
        Intrinsics.checkNotNullParameter(flowerView, "flowerView");
        Intrinsics.checkNotNullParameter(model, "model");
        redoFlower = new Pair<>(flowerView, model);
    }

    @Override
    public void redo() {
        Pair<FlowerView, FlowerModel> flowerPair = undoFlower;
        if (flowerPair != null) {
            editorView.removeView(flowerPair.getFirst());
        }
    }

    @Override
    public void undo() {
        Pair<FlowerView, FlowerModel> flowerPair = redoFlower;
        if (flowerPair != null) {
            flowerPair.getFirst().addToEditor(editorView, flowerPair.getSecond());
            editorView.refreshWidgets();
            editorView.selectWidget(flowerPair.getFirst());
        }
    }
}
