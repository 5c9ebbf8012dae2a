package app.widget;

import app.stitch.FlowerEventListener;

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

/**
 * A view on the editor canvas that the editor selects, edits and records. The defaults live in
 * InteractiveWidgetHelper.
 */
public interface InteractiveWidget {
    default void setEditable(boolean editable) {
        InteractiveWidgetHelper.setEditable(this, editable);
    }

    default boolean getInteractiveState() {
        return InteractiveWidgetHelper.getInteractiveState(this);
    }

    default void setInteractiveState(boolean state) {
        InteractiveWidgetHelper.setInteractiveState(this, state);
    }

    /**
     * Null by default, so callers must expect a widget without a model.
     */
    default WidgetBaseModel getWidgetData() {
        return InteractiveWidgetHelper.getWidgetData(this);
    }

    /**
     * The default drops the listener; a widget that reports events must override this.
     */
    default void setWidgetListener(FlowerEventListener listener) {
    }

    default void onWidgetRefresh() {
        InteractiveWidgetHelper.onWidgetRefresh(this);
    }

    /**
     * Does nothing by default; only widgets that override it react.
     */
    default void updateZIndex() {
    }
}
