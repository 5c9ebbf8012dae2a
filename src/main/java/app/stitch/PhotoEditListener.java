package app.stitch;

import app.widget.InteractiveWidget;

/**
 * What the editor canvas tells its screen: selection, edit requests and the undo/redo state.
 */
public interface PhotoEditListener {
    /**
     * Both flags arrive together, so each call carries the whole undo and redo state.
     */
    void onUndoRedoStateChanged(boolean canUndo, boolean canRedo);

    void onViewSelected(InteractiveWidget view);

    void onViewLongPressed(InteractiveWidget view);

    void onViewDeselected(InteractiveWidget view);

    /** The widget asks for its photo to be replaced. */
    void onViewEdit(InteractiveWidget view);

    void onTextEditOpened(InteractiveWidget view);

    void onPhotoFilterSelected(InteractiveWidget view);

    void onViewReleased(InteractiveWidget view);
}
