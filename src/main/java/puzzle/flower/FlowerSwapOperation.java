/*
 * Records an editor history step for placing a flower. Redo adds the redoFlower view with its
 * model, refreshes the widgets and selects the view, and undo removes the undoFlower view from the
 * editor. Each pair is set after construction, and while a pair is null its direction does
 * nothing.
 */
package puzzle.flower;

import kotlin.jvm.internal.Intrinsics;

import app.flower.FlowerView;

import com.evrovex.puzzle.model.editor.FlowerModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import kotlin.Pair;

import history.EditorOperation;

public final class FlowerSwapOperation implements EditorOperation {
    public final PuzzleEditorView editorView;
    public Pair<FlowerView, FlowerModel> undoFlower;
    public Pair<FlowerView, FlowerModel> redoFlower;

    public FlowerSwapOperation(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    public final void setUndoFlower(FlowerView flowerView, FlowerModel model) {
        Intrinsics.checkNotNullParameter(flowerView, "flowerView");
        // The model may be null here, since undo only removes the view and never reads the model.
        undoFlower = new Pair<>(flowerView, model);
    }

    public final void setRedoFlower(FlowerView flowerView, FlowerModel model) {
        Intrinsics.checkNotNullParameter(flowerView, "flowerView");
        Intrinsics.checkNotNullParameter(model, "model");
        redoFlower = new Pair<>(flowerView, model);
    }

    @Override
    public void redo() {
        Pair<FlowerView, FlowerModel> flowerPair = redoFlower;
        if (flowerPair != null) {
            flowerPair.getFirst().addToEditor(editorView, flowerPair.getSecond());
            editorView.refreshWidgets();
            editorView.selectWidget(flowerPair.getFirst());
        }
    }

    @Override
    public void undo() {
        Pair<FlowerView, FlowerModel> flowerPair = undoFlower;
        if (flowerPair != null) {
            editorView.removeView(flowerPair.getFirst());
        }
    }
}
