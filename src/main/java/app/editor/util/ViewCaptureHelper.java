/*
 * Grabs a view's rendered contents as a Bitmap through the drawing cache, and reports the screen
 * size in pixels from the context's display metrics.
 */
package app.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewCaptureHelper {
    public static final ViewCaptureHelper instance = new ViewCaptureHelper();

    public final Bitmap captureView(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        v.setDrawingCacheEnabled(true);
        // The copy is made while the cache is still enabled, so the returned bitmap stays valid
        // after the cache is turned off.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
        return bitmap;
    }

    public static final Size getScreenSize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Pixel dimensions come from the resources' current display metrics.
        return new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
