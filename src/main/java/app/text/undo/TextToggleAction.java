/*
 * An undo step for a text widget leaving the canvas. redo takes the hiddenText view off the
 * canvas. undo attaches the shownText view with its model and selects it. The two pairs are set
 * separately, and a step whose pair is still null does nothing.
 */
package app.text.undo;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.model.editor.TextWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.stitch.TextWidgetView;
import kotlin.Pair;
import history.EditorOperation;

/**
 * Redo removes the hiddenText view. Undo attaches shownText with its model and makes it active.
 * Each step does nothing while its pair is unset.
 */
public final class TextToggleAction implements EditorOperation {
    public final PuzzleEditorView editorView;
    public Pair<TextWidgetView, TextWidgetModel> hiddenText;
    public Pair<TextWidgetView, TextWidgetModel> shownText;

    public TextToggleAction(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    @Override
    public void redo() {
        Pair<TextWidgetView, TextWidgetModel> pair = this.hiddenText;
        if (pair != null) {
            // Only the view is removed; redo never reads the pair's model.
            this.editorView.removeView(pair.getFirst());
        }
    }

    @Override
    public void undo() {
        Pair<TextWidgetView, TextWidgetModel> pair = this.shownText;
        if (pair != null) {
            pair.getFirst().attachToParent(this.editorView, pair.getSecond());
            // Clearing first leaves the restored view as the only selected widget.
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    /**
     * Only the view is checked here, so the model may be null; redo uses only the view.
     */
    public final void setHiddenText(TextWidgetView textView, TextWidgetModel model) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        this.hiddenText = new Pair<>(textView, model);
    }

    public final void setShownText(TextWidgetView textView, TextWidgetModel model) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.shownText = new Pair<>(textView, model);
    }
}
