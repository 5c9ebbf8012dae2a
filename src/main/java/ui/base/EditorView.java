/*
 * View contract whose default methods each forward to a ViewUtils static and pass this view along.
 * Implementers override only the methods they need.
 */
package ui.base;

public interface EditorView {
    default void dismissDialog() { ViewUtils.dismissDialog(this); }

    default void hideLoading() { ViewUtils.hideLoading(this); }

    /**
     * A null exception throws inside ViewUtils.showError, because of its argument check.
     */
    default void onError(Exception e) { ViewUtils.showError(this, e); }

    default void showDialog(String message) { ViewUtils.showMessage(this, message); }

    default void showEmpty() { ViewUtils.showEmpty(this); }

    default void showLoading() { ViewUtils.showLoading(this); }

    default void showToast(String message) { ViewUtils.showToast(this, message); }
}
