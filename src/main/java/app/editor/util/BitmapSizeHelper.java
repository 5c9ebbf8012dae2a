package app.editor.util;

import android.graphics.BitmapFactory;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapSizeHelper {
    public static final BitmapSizeHelper instance = new BitmapSizeHelper();

    /**
     * Reads only the header for dimensions, so no pixel memory is allocated.
     */
    public static final Size getImageSize(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        int outWidth;
        int outHeight;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int orientation = 1;
        // Any EXIF read failure is ignored and the image is treated as unrotated (orientation 1).
        try {
            ExifInterface exifReader = new ExifInterface(file);
            orientation = exifReader.getAttributeInt("Orientation", 1);
        } catch (Exception e) {

        }
        // Orientations 6 and 8 are rotated by 90 degrees, so width and height swap.
        if (orientation == 6 || orientation == 8) {
            outWidth = bounds.outHeight;
            outHeight = bounds.outWidth;
        } else {
            outWidth = bounds.outWidth;
            outHeight = bounds.outHeight;
        }
        return new Size(outWidth, outHeight);
    }
}
