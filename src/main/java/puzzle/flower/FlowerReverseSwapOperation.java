package puzzle.flower;

import checks.NullChecks;

import app.flower.FlowerView;

import com.evrovex.puzzle.model.editor.FlowerModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import tuple.FlowerPair;

import editing.EditorOperation;

/**
 * Mirror of FlowerSwapOperation: redo removes the undo flower and undo adds back the redo flower.
 */
public final class FlowerReverseSwapOperation implements EditorOperation {
    public final PuzzleEditorView editorView;
    public FlowerPair<FlowerView, FlowerModel> undoFlower;
    public FlowerPair<FlowerView, FlowerModel> redoFlower;

    public FlowerReverseSwapOperation(PuzzleEditorView editorView) {
        NullChecks.checkParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    /**
     * The model may be null because only the view is used, to remove it.
     */
    public final void setUndoFlower(FlowerView flowerView, FlowerModel model) {
        NullChecks.checkParameter(flowerView, "flowerView");
        undoFlower = new FlowerPair<>(flowerView, model);
    }

    public final void setRedoFlower(FlowerView flowerView, FlowerModel model) {
        NullChecks.checkParameter(flowerView, "flowerView");
        NullChecks.checkParameter(model, "model");
        redoFlower = new FlowerPair<>(flowerView, model);
    }

    @Override
    public void redo() {
        // Redo reads undoFlower on purpose; the two pairs are used in the opposite roles to
        // FlowerSwapOperation.
        FlowerPair<FlowerView, FlowerModel> flowerPair = undoFlower;
        if (flowerPair != null) {
            editorView.removeView(flowerPair.getFirst());
        }
    }

    @Override
    public void undo() {
        // Undo restores redoFlower, so that pair must hold the view that was removed.
        FlowerPair<FlowerView, FlowerModel> flowerPair = redoFlower;
        if (flowerPair != null) {
            flowerPair.getFirst().addToEditor(editorView, flowerPair.getSecond());
            editorView.refreshWidgets();
            editorView.selectWidget(flowerPair.getFirst());
        }
    }
}
