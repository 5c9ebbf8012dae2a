package app.util;

import android.widget.Toast;

import com.evrovex.App;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility for showing toast messages with automatic cancellation of previous toasts.
 */
public final class ToastHelper {
    @NotNull
    public static final ToastHelper INSTANCE = new ToastHelper();

    @Nullable
    public static Toast currentToast;

    /**
     * Show a toast message, cancelling the previous toast
     * @param message The message to display
     */
    public static final void showToast(@NotNull Object message) {
        Intrinsics.checkNotNullParameter(message, "<this>");
        Toast toast = currentToast;
        if (toast != null) {
            // The previous toast is cancelled first, so quick calls replace each other instead of
            // queueing up.
            toast.cancel();
        }
        // Duration 0 is Toast.LENGTH_SHORT. Any object is shown through its toString().
        currentToast = Toast.makeText(App.Companion.getInstance(), message.toString(), Toast.LENGTH_SHORT);
        Toast toast2 = currentToast;
        Intrinsics.checkNotNull(toast2);
        toast2.show();
    }
}
