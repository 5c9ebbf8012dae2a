/*
 * Callers store the state from before a change with the rememberUndo setters and the state from
 * after it with the remember setters. undo and redo then replay one of the two sets through apply.
 * Each of the three pairs is optional, and a null pair leaves that part as it is, so an operation
 * that only changed the background restores only the background. The pairs hold the views
 * themselves, so replaying acts on those same view objects.
 */
package app.puzzle.undo;

import android.util.Size;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.evrovex.puzzle.model.editor.BackgroundWidgetModel;
import com.evrovex.puzzle.model.editor.ImageWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import app.stitch.BackgroundView;
import app.stitch.PuzzleImageView;
import kotlin.Pair;
import history.EditorOperation;

/**
 * A background change: the background's model, and where they changed with it, a photo's model and
 * the canvas size. Undo puts back the states remembered before the change, redo the ones after.
 */
public final class PuzzleEditorUndo implements EditorOperation {
    /**
     * This is the group that photo views are attached back into.
     */
    public final PuzzleEditorView editorView;
    /**
     * Each pair keeps a view together with the model or size to give it. The undo fields are read
     * only by undo, and the redo fields only by redo.
     */
    public Pair<PuzzleImageView, ImageWidgetModel> undoImage;
    public Pair<PuzzleImageView, ImageWidgetModel> redoImage;
    public Pair<BackgroundView, BackgroundWidgetModel> undoBackground;
    public Pair<BackgroundView, BackgroundWidgetModel> redoBackground;
    public Pair<PuzzleEditorView, Size> undoEditorSize;
    public Pair<PuzzleEditorView, Size> redoEditorSize;

    public PuzzleEditorUndo(PuzzleEditorView editorView) {
        Intrinsics.checkNotNullParameter(editorView, "editorView");
        this.editorView = editorView;
    }

    @Override
    public void redo() {
        apply(this.redoImage, this.redoBackground, this.redoEditorSize);
    }

    @Override
    public void undo() {
        apply(this.undoImage, this.undoBackground, this.undoEditorSize);
    }

    /**
     * The steps run in this order: photo, then background, then canvas size. Each step is skipped
     * when its pair is null.
     */
    private void apply(Pair<PuzzleImageView, ImageWidgetModel> image, Pair<BackgroundView, BackgroundWidgetModel> background, Pair<PuzzleEditorView, Size> editorSize) {
        if (image != null) {
            image.getFirst().attachToGroup(this.editorView, image.getSecond(), false);
        }
        if (background != null) {
            // The background takes the model's aspect ratio first and is then bound to the same
            // model.
            background.getFirst().setAspectRatio(background.getSecond().getAspectRatio());
            background.getFirst().bind(background.getSecond());
        }
        if (editorSize != null) {
            // The size is applied by changing the view's current layout params and setting them
            // back, which makes the view lay out again. For example, a stored Size of 1080x1350
            // sets width 1080 and height 1350.
            ViewGroup.LayoutParams params = editorSize.getFirst().getLayoutParams();
            params.width = editorSize.getSecond().getWidth();
            params.height = editorSize.getSecond().getHeight();
            editorSize.getFirst().setLayoutParams(params);
        }
    }

    /**
     * Each setter only stores a new Pair and replaces any earlier one, so calling it twice keeps
     * the last values.
     */
    public final void rememberUndoImage(PuzzleImageView imageView, ImageWidgetModel model) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.undoImage = new Pair<>(imageView, model);
    }

    public final void rememberImage(PuzzleImageView imageView, ImageWidgetModel model) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.redoImage = new Pair<>(imageView, model);
    }

    public final void rememberUndoBackground(BackgroundView backgroundView, BackgroundWidgetModel model) {
        Intrinsics.checkNotNullParameter(backgroundView, "backgroundView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.undoBackground = new Pair<>(backgroundView, model);
    }

    public final void rememberBackground(BackgroundView backgroundView, BackgroundWidgetModel model) {
        Intrinsics.checkNotNullParameter(backgroundView, "backgroundView");
        Intrinsics.checkNotNullParameter(model, "model");
        this.redoBackground = new Pair<>(backgroundView, model);
    }

    public final void rememberUndoEditorSize(PuzzleEditorView view, Size size) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(size, "size");
        this.undoEditorSize = new Pair<>(view, size);
    }

    public final void rememberEditorSize(PuzzleEditorView view, Size size) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(size, "size");
        this.redoEditorSize = new Pair<>(view, size);
    }
}
