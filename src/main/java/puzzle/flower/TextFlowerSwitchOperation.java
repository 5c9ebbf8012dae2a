/*
 * Records an undo/redo step that swaps a text widget for a flower view in the editor. Redo removes
 * the text view and adds the flower view, and undo does the reverse. All three references are
 * fixed and non-null from construction, so either direction can run at any time.
 */
package puzzle.flower;

import kotlin.jvm.internal.Intrinsics;

import app.flower.FlowerView;
import app.stitch.TextWidgetView;

import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import history.EditorOperation;

public final class TextFlowerSwitchOperation implements EditorOperation {
    public final PuzzleEditorView editorView;
    public final TextWidgetView textView;
    public final FlowerView flowerTextView;

    public TextFlowerSwitchOperation(PuzzleEditorView editorView, TextWidgetView textView, FlowerView flowerTextView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(flowerTextView, "flowerTextView");
        this.editorView = editorView;
        this.textView = textView;
        this.flowerTextView = flowerTextView;
    }

    @Override
    public void redo() {
        editorView.removeView(textView);
        editorView.addView(flowerTextView);
        // The view just added is made editable, and undo does the same for the restored text view.
        flowerTextView.setEditable(true);
    }

    @Override
    public void undo() {
        editorView.removeView(flowerTextView);
        editorView.addView(textView);
        textView.setEditable(true);
    }
}
