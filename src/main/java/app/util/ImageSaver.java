package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

/**
 * Writes a bitmap as a JPEG into the pictures folder, in an album of the given name: through
 * MediaStore from Android Q on, as a plain file before. Returns the saved image's Uri (content:// or
 * file://), which UriPathResolver turns into a path.
 */
public final class ImageSaver {
    /**
     * quality is the JPEG quality from 0 to 100 and goes straight to Bitmap.compress.
     */
    public static final Uri saveBitmap(Bitmap bitmap, Context context, String fileName, String album, int quality) throws IOException {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(album, "album");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // For example, album "Trips" gives the relative path Pictures/Trips.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + album);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("MediaStore refused " + fileName);
            }
            // The try block closes the stream even when compress throws.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    throw new IOException("Could not open " + uri);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            return uri;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        // The mkdirs result is ignored; if the folder is still missing, FileOutputStream throws
        // FileNotFoundException, which is an IOException.
        dir.mkdirs();
        File file = new File(dir, fileName);
        // A file with the same name in the album is overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Lets the gallery see the new file.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        return Uri.fromFile(file);
    }
}
