package app.widget;

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

/**
 * What an InteractiveWidget does where it says nothing itself: it is interactive, keeps no model
 * and has no edit state of its own.
 */
public final class InteractiveWidgetHelper {
    private InteractiveWidgetHelper() {
    }

    public static void setEditable(InteractiveWidget widget, boolean editable) {
    }

    public static boolean getInteractiveState(InteractiveWidget widget) {
        // Always true. setInteractiveState here stores nothing, so a widget without overrides
        // never changes this value.
        return true;
    }

    public static void setInteractiveState(InteractiveWidget widget, boolean state) {
    }

    public static WidgetBaseModel getWidgetData(InteractiveWidget widget) {
        // The default widget has no model.
        return null;
    }

    public static void onWidgetRefresh(InteractiveWidget widget) {
    }
}
