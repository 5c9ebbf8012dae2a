/*
 * Generic presenter base holding one attached view. getView returns null until setView is called.
 */
package ui.base;

import kotlin.jvm.internal.Intrinsics;

public class BasePresenter<T extends EditorView>  {
    public T view;

    public void setView(T view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    public final T getView() {
        return this.view;
    }

}
