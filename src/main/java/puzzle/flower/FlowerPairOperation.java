/*
 * Records an editor history step that holds two optional snapshots, each a flower view paired with
 * the model it should carry. Undo puts the first snapshot into the editor and redo puts the
 * second. Both snapshots are set by the caller after construction, and while one is null its
 * direction does nothing. After adding a view, each direction refreshes the editor's widgets and
 * selects that view.
 */
package puzzle.flower;

import kotlin.jvm.internal.Intrinsics;

import app.flower.FlowerView;

import com.evrovex.puzzle.model.editor.FlowerModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import kotlin.Pair;

import history.EditorOperation;

public final class FlowerPairOperation implements EditorOperation {
    public final PuzzleEditorView editorView;
    public Pair<FlowerView, FlowerModel> firstFlower;
    public Pair<FlowerView, FlowerModel> secondFlower;

    public FlowerPairOperation(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    public final void setFirstFlower(FlowerView flowerView, FlowerModel model) {
        Intrinsics.checkNotNullParameter(flowerView, "flowerView");
        Intrinsics.checkNotNullParameter(model, "model");
        firstFlower = new Pair<>(flowerView, model);
    }

    public final void setSecondFlower(FlowerView flowerView, FlowerModel model) {
        Intrinsics.checkNotNullParameter(flowerView, "flowerView");
        Intrinsics.checkNotNullParameter(model, "model");
        secondFlower = new Pair<>(flowerView, model);
    }

    @Override
    public void redo() {
        // The field is read into a local so the null check and the three uses below all see the
        // same pair.
        Pair<FlowerView, FlowerModel> flowerPair = secondFlower;
        if (flowerPair != null) {
            flowerPair.getFirst().addToEditor(editorView, flowerPair.getSecond());
            editorView.refreshWidgets();
            editorView.selectWidget(flowerPair.getFirst());
        }
    }

    @Override
    public void undo() {
        Pair<FlowerView, FlowerModel> flowerPair = firstFlower;
        if (flowerPair != null) {
            flowerPair.getFirst().addToEditor(editorView, flowerPair.getSecond());
            editorView.refreshWidgets();
            editorView.selectWidget(flowerPair.getFirst());
        }
    }
}
