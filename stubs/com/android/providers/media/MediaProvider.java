// A stand-in for the device's photo store (MediaStore's provider, authority "media"), which a
// machine without a device lacks: it lists the image files of one folder, given by the system
// property "picker.photos.dir" or else by the provider's meta-data of that name in the manifest.
// A query runs as MediaStore's does, in SQLite over a table of those files (the MediaStore columns
// _id, _data, _display_name, date_added, date_modified, mime_type, width, height, _size,
// media_type), with the caller's projection, selection, selection arguments and sort order (a
// selection with more '?' than its arguments is refused, as the device's store refuses it); the
// image and file URIs of any volume read the same table. MediaStore.getVersion is answered. An insert
// (a saved image) creates its file where the device puts it, under the public storage folder at the
// row's RELATIVE_PATH, and the returned URI opens that file.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    public static final String FOLDER_SETTING = "picker.photos.dir";
    private final List<File> inserted = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The folder setting: the system property, else the manifest meta-data. */
    private String folder() {
        String folder = System.getProperty(FOLDER_SETTING);
        if (folder == null) {
            try {
                ProviderInfo info = getContext().getPackageManager().resolveContentProvider(MediaStore.AUTHORITY,
                        PackageManager.GET_META_DATA);
                folder = info != null && info.metaData != null ? info.metaData.getString(FOLDER_SETTING) : null;
            } catch (RuntimeException e) {
                folder = null;
            }
        }
        return folder;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The device's store binds each '?' of a selection to the next argument and fails when
        // they run out.
        int placeholders = selection == null ? 0 : selection.length() - selection.replace("?", "").length();
        int arguments = selectionArgs == null ? 0 : selectionArgs.length;
        if (arguments > 0 && placeholders > arguments) {
            throw new IllegalArgumentException(placeholders + " placeholders, " + arguments + " arguments: " + selection);
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, mime_type TEXT, width INTEGER, height INTEGER,"
                    + " _size INTEGER, media_type INTEGER, relative_path TEXT)");
            String folder = folder();
            File[] files = folder == null ? null : new File(folder).listFiles();
            String id = uri.getLastPathSegment();
            // A numeric last segment picks the n-th file this provider inserted, counting from 1,
            // and not the row with that _id as the device's store does; an id past the last insert
            // gives no rows.
            if (id != null && id.matches("\\d+")) {
                // One saved image.
                int index = Integer.parseInt(id) - 1;
                files = index < inserted.size() ? new File[]{inserted.get(index)} : new File[0];
            }
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    String mime = mimeType(file.getName());
                    if (!file.isFile() || mime == null) {
                        continue;
                    }
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                    ContentValues row = new ContentValues();
                    row.put("_data", file.getAbsolutePath());
                    row.put("_display_name", file.getName());
                    row.put("date_added", file.lastModified() / 1000);
                    row.put("date_modified", file.lastModified() / 1000);
                    row.put("mime_type", mime);
                    row.put("width", Math.max(bounds.outWidth, 0));
                    row.put("height", Math.max(bounds.outHeight, 0));
                    row.put("_size", file.length());
                    row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                    String parent = file.getParentFile().getAbsolutePath() + "/";
                    String root = publicRoot().getAbsolutePath() + "/";
                    row.put("relative_path", parent.startsWith(root) ? parent.substring(root.length()) : null);
                    db.insert("files", null, row);
                }
            }
            try (Cursor cursor = db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
                MatrixCursor copy = new MatrixCursor(cursor.getColumnNames());
                while (cursor.moveToNext()) {
                    Object[] values = new Object[cursor.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i)
                                : cursor.getString(i);
                    }
                    copy.addRow(values);
                }
                return copy;
            }
        } finally {
            db.close();
        }
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".bmp")) return "image/bmp";
        if (lower.endsWith(".heic")) return "image/heic";
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("get_version".equals(method)) {
            out.putString(Intent.EXTRA_TEXT, "1");
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, where the device's store answers with the MIME type of the
        // item or collection.
        return null;
    }

    /** The folder the public directories (Pictures, DCIM...) lie in; Robolectric keeps it apart from getExternalStorageDirectory. */
    private static File publicRoot() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A row without RELATIVE_PATH or DISPLAY_NAME makes File throw NullPointerException here,
        // where the device's store fills in a default folder and name.
        File dir = new File(publicRoot(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            if (!dir.isDirectory() && !dir.mkdirs() || !file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        inserted.add(file);
        return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int index = Integer.parseInt(uri.getLastPathSegment()) - 1;
        if (index < 0 || index >= inserted.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(inserted.get(index), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted here and 0 is reported, where the device's store removes the matching
        // rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
