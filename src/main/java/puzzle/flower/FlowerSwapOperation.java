package puzzle.flower;

import checks.NullChecks;

import app.flower.FlowerView;

import com.evrovex.puzzle.model.editor.FlowerModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import tuple.FlowerPair;

import editing.EditorOperation;

/**
 * Redo adds the redo flower and selects it; undo only removes the undo flower's view and does not
 * put anything back.
 */
public final class FlowerSwapOperation implements EditorOperation {
    public final PuzzleEditorView editorView;
    public FlowerPair<FlowerView, FlowerModel> undoFlower;
    public FlowerPair<FlowerView, FlowerModel> redoFlower;

    public FlowerSwapOperation(PuzzleEditorView editorView) {
        NullChecks.checkParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    /**
     * The model may be null here, since undo only needs the view to remove it.
     */
    public final void setUndoFlower(FlowerView flowerView, FlowerModel model) {
        NullChecks.checkParameter(flowerView, "flowerView");
        undoFlower = new FlowerPair<>(flowerView, model);
    }

    /**
     * The model is required because redo passes it to addToEditor.
     */
    public final void setRedoFlower(FlowerView flowerView, FlowerModel model) {
        NullChecks.checkParameter(flowerView, "flowerView");
        NullChecks.checkParameter(model, "model");
        redoFlower = new FlowerPair<>(flowerView, model);
    }

    @Override
    public void redo() {
        FlowerPair<FlowerView, FlowerModel> flowerPair = redoFlower;
        if (flowerPair != null) {
            // Widgets are refreshed after adding so the selection in the next step refers to the
            // view just placed.
            flowerPair.getFirst().addToEditor(editorView, flowerPair.getSecond());
            editorView.refreshWidgets();
            editorView.selectWidget(flowerPair.getFirst());
        }
    }

    @Override
    public void undo() {
        FlowerPair<FlowerView, FlowerModel> flowerPair = undoFlower;
        if (flowerPair != null) {
            editorView.removeView(flowerPair.getFirst());
        }
    }
}
