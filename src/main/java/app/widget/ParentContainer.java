package app.widget;

/**
 * The view group that holds the editor's widgets; a widget tells it when it is attached or
 * detached.
 */
public interface ParentContainer {
    /**
     * Takes no arguments, so the container must look at its children again itself.
     */
    void notifyChildChanged();
}
