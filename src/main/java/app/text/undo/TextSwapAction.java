/*
 * An undo step that puts one of two text widgets back on the editor canvas, each kept as a view
 * together with the model it is attached with. undo works on firstText and redo on secondText.
 * Both run the same attach, clear and activate calls in that order. Each does nothing while its
 * pair is still null, so the setters must run before the step does anything.
 */
package app.text.undo;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.model.editor.TextWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.stitch.TextWidgetView;
import kotlin.Pair;
import history.EditorOperation;

/**
 * Undo attaches firstText and redo attaches secondText, each with its own model, and either one
 * becomes the active view.
 */
public final class TextSwapAction implements EditorOperation {
    /**
     * The canvas that both steps attach the view to and select it on.
     */
    public final PuzzleEditorView editorView;
    public Pair<TextWidgetView, TextWidgetModel> firstText;
    public Pair<TextWidgetView, TextWidgetModel> secondText;

    public TextSwapAction(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    @Override
    public void redo() {
        Pair<TextWidgetView, TextWidgetModel> pair = this.secondText;
        if (pair != null) {
            pair.getFirst().attachToParent(this.editorView, pair.getSecond());
            // Selection is cleared before the view is made active, so the restored view is the
            // only editable one. setActiveView then shows the floating menu on it and tells the
            // screen.
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    @Override
    public void undo() {
        Pair<TextWidgetView, TextWidgetModel> pair = this.firstText;
        if (pair != null) {
            pair.getFirst().attachToParent(this.editorView, pair.getSecond());
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    public final void setSecondText(TextWidgetView textView, TextWidgetModel model) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.secondText = new Pair<>(textView, model);
    }

    public final void setFirstText(TextWidgetView textView, TextWidgetModel model) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.firstText = new Pair<>(textView, model);
    }
}
