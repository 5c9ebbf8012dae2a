package app.stitch;

import app.widget.InteractiveWidget;

import constants.EditorConstants;

/**
 * What a widget on the canvas reports to the editor that holds it.
 */
public interface FlowerEventListener {
    /** A press, pinch or button touch that may change the widget. */
    void onEditStart(InteractiveWidget view);

    /** The change that onEditStart opened is done. */
    void onEditEnd(InteractiveWidget view);

    /** The selected widget moved itself. */
    void onMoved(InteractiveWidget view);

    /** A finger dragged a widget that is not selected. */
    void onDrag(InteractiveWidget view, float dx, float dy);

    /**
     * Ends the drag that the onDrag calls reported.
     */
    void onDragEnd(InteractiveWidget view);

    void onRelease(InteractiveWidget view);

    void onTap(InteractiveWidget view);

    void onDoubleTap(InteractiveWidget view);

    /**
     * The widget has been added to its editor.
     */
    void onAttached(InteractiveWidget view);

    /** A corner button of the widget's frame. */
    void onButtonClick(InteractiveWidget view, EditorConstants.ButtonAction action);

    /** A tap outside every photo of a stitch. */
    void onBlankClick();

    void onImageClick(InteractiveWidget view);

    /**
     * Two photo cells traded places; both views are passed.
     */
    void onImageSwap(InteractiveWidget first, InteractiveWidget second);

    /**
     * The photo view's size changed.
     */
    void onImageResize(InteractiveWidget view);
}
