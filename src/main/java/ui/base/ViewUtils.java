/*
 * Static handlers used by EditorView's default methods. Only the exception and message arguments
 * are checked for null, and a null there throws from Intrinsics. The view argument is never
 * checked, so null is accepted. Several methods, such as onStart, onStop, showInfo and
 * showProgress, are not reached through EditorView's defaults.
 */
package ui.base;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUtils {
    public static void showEmpty(EditorView view) {
    }

    public static void onDestroy(EditorView view) {
    }

    public static void onStart(EditorView view) {
    }

    /**
     * The check runs before anything else, so EditorView.onError(null) fails here rather than in
     * the caller.
     */
    public static void showError(EditorView view, Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    public static void onStop(EditorView view) {
    }

    public static void showMessage(EditorView view, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }

    public static void showInfo(EditorView view, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }

    public static void showLoading(EditorView view) {
    }

    public static void hideLoading(EditorView view) {
    }

    public static void showContent(EditorView view) {
    }

    public static void hideContent(EditorView view) {
    }

    public static void hideStatus(EditorView view) {
    }

    public static void dismissDialog(EditorView view) {
    }

    public static void showProgress(EditorView view, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }

    /**
     * Reached from EditorView.showToast. A null message throws at this check.
     */
    public static void showToast(EditorView view, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
