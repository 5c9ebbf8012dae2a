package ui.base;

import af.Intrinsics;

/**
 * Holds one attached view; getView returns null until setView has been called.
 */
public class BasePresenter<T extends EditorView>  {
    public T view;

    public void setView(T view) {
        Intrinsics.f(view, "view");
        this.view = view;
    }

    public final T getView() {
        return this.view;
    }

}
