/*
 * Returns the width and height at which an image file is displayed, without decoding its pixels.
 * It reads the stored bounds, then reads the EXIF orientation with androidx ExifInterface and
 * swaps the two sides for quarter-turn rotations.
 */
package app.editor.util;

import android.graphics.BitmapFactory;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapSizeHelper {
    public static final BitmapSizeHelper instance = new BitmapSizeHelper();

    public static final Size getImageSize(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        int outWidth;
        int outHeight;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // In bounds-only mode decodeFile fills outWidth and outHeight and allocates no bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        // Any EXIF read failure is ignored and the image is treated as unrotated.
        try {
            ExifInterface exifReader = new ExifInterface(file);
            orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {

        }
        // Images rotated by 90 or 270 degrees have their width and height swapped.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            // Example: a 4000x3000 file tagged ROTATE_90 yields Size(3000, 4000). Only these two
            // orientation values swap the sides.
            outWidth = bounds.outHeight;
            outHeight = bounds.outWidth;
        } else {
            outWidth = bounds.outWidth;
            outHeight = bounds.outHeight;
        }
        return new Size(outWidth, outHeight);
    }
}
