package ui.base;

/**
 * Callbacks a presenter uses to drive the loading, empty, error, dialog and message states.
 */
public interface EditorView {
    void dismissDialog();

    void hideLoading();

    void onError(Exception e);

    void showDialog(String message);

    void showEmpty();

    void showLoading();

    void showToast(String message);
}
