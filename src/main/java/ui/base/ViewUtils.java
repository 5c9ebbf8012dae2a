package ui.base;

import af.Intrinsics;

/**
 * Every hook here is a no-op apart from the argument check; the view itself is never touched.
 */
public final class ViewUtils {
    public static void onCreate(EditorView view) {
    }

    public static void onDestroy(EditorView view) {
    }

    public static void onStart(EditorView view) {
    }

    public static void showError(EditorView view, Exception e) {
        Intrinsics.f(e, "e");
    }

    public static void onStop(EditorView view) {
    }

    public static void showMessage(EditorView view, String message) {
        Intrinsics.f(message, "message");
    }

    public static void showInfo(EditorView view, String message) {
        Intrinsics.f(message, "message");
    }
}
