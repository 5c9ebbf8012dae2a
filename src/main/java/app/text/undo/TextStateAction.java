package app.text.undo;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.model.editor.TextWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.stitch.TextWidgetView;
import kotlin.Pair;
import history.EditorOperation;

/**
 * Undo removes the undoText view. Redo attaches redoText with its model and makes it active.
 * Either step does nothing until its pair has been set.
 */
public final class TextStateAction implements EditorOperation {
    /**
     * The editor that each step attaches to or removes from; it is fixed at construction.
     */
    public final PuzzleEditorView editorView;
    public Pair<TextWidgetView, TextWidgetModel> redoText;
    public Pair<TextWidgetView, TextWidgetModel> undoText;

    public TextStateAction(PuzzleEditorView editorView) {
        // Throws NullPointerException at once for a null editor, rather than on the first undo or
        // redo.
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    @Override
    public void redo() {
        Pair<TextWidgetView, TextWidgetModel> pair = this.redoText;
        if (pair != null) {
            // Selection is cleared before setActiveView, so making this view active is the last
            // selection change.
            pair.getFirst().attachToParent(this.editorView, pair.getSecond());
            this.editorView.clearSelectionState();
            this.editorView.setActiveView(pair.getFirst());
        }
    }

    @Override
    public void undo() {
        Pair<TextWidgetView, TextWidgetModel> pair = this.undoText;
        if (pair != null) {
            // Removes only the view; the model in the pair is never read.
            this.editorView.removeView(pair.getFirst());
        }
    }

    /**
     * Both arguments must be non-null; a second call replaces the earlier pair.
     */
    public final void setRedoText(TextWidgetView textView, TextWidgetModel model) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.redoText = new Pair<>(textView, model);
    }

    public final void setUndoText(TextWidgetView textView, TextWidgetModel model) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        // The model may be null here, because undo only needs the view.
        this.undoText = new Pair<>(textView, model);
    }
}
