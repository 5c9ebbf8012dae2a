/*
 * Bitmap helpers that return new bitmaps: flipHorizontal mirrors the image left to right with a
 * matrix, and applyFilter renders it through GPUImage using a lookup filter whose table is a
 * second bitmap.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class BitmapFiltersKt {
    @NotNull
    public static final Bitmap flipHorizontal(@NotNull Bitmap $this$flipHorizontal) {
        Intrinsics.checkNotNullParameter($this$flipHorizontal, "<this>");
        Matrix matrix = new Matrix();
        Matrix matrix1 = new Matrix();
        // A -1 scale on x mirrors about the left edge, and createBitmap shifts the result back
        // into bounds, so in a 100-pixel-wide image column 0 lands at column 99.
        matrix1.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
        matrix.postConcat(matrix1);
        Bitmap createBitmap = Bitmap.createBitmap($this$flipHorizontal, 0, 0, $this$flipHorizontal.getWidth(), $this$flipHorizontal.getHeight(), matrix, true);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(this, 0, 0, …his.height, matrix, true)");
        return createBitmap;
    }

    @NotNull
    public static final Bitmap applyFilter(@NotNull Bitmap $this$applyFilter, @NotNull Context context, @NotNull Bitmap filterBitmap, float strength) {
        Intrinsics.checkNotNullParameter($this$applyFilter, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filterBitmap, "filterBitmap");
        // Strength is the lookup filter's intensity, which blends looked-up colors with the
        // originals; filterBitmap supplies the lookup table.
        GPUImageTwoInputFilter filter = new GPUImageLookupFilter(strength);
        filter.setBitmap(filterBitmap);
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage($this$applyFilter);
        gpuImage.setFilter(filter);
        // The image and the filter must both be set before this render call.
        Bitmap bitmapWithFilterApplied = gpuImage.getBitmapWithFilterApplied();
        Intrinsics.checkNotNullExpressionValue(bitmapWithFilterApplied, "gpuImage.bitmapWithFilterApplied");
        return bitmapWithFilterApplied;
    }
}
