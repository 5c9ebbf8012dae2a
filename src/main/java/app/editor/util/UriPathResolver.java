/*
 * getPath chooses its route by the Uri's kind. A file Uri gives its own path. A document Uri is
 * split by its id. Any other content Uri goes to queryData, which reads the MediaStore DATA column
 * of the first row the provider returns.
 */
package app.editor.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import kotlin.jvm.internal.Intrinsics;

/**
 * Turns a file, MediaStore or document Uri into a local file path; null when no path can be found.
 */
public final class UriPathResolver {
    public static final String getPath(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:Pictures/a.jpg" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a path, so "primary:Pictures/a.jpg" gives the
                // external storage directory plus "/Pictures/a.jpg". An id of another volume, or
                // one with no colon part, gives null.
                return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // For "image:42" the type prefix is ignored, and the row with id 42 of the
                // external Files collection is queried.
                return queryData(context, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.parseLong(split[1])));
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri);
        }
        return null;
    }

    public static final String queryData(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A provider without a DATA column gives index -1 and so null. An exception from
                // the query is printed and also ends in null. Try-with-resources closes the cursor
                // on every path.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
