/*
 * Checks that ImageSaver.saveBitmap stores a bitmap as a MediaStore image. The returned Uri is
 * queried for its display name, relative path and MIME type. The file that UriPathResolver maps it
 * to is then read back to confirm that its bytes begin as a JPEG.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import app.editor.util.UriPathResolver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {
    @Test
    public void writesAJpegIntoThePicturesAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        // The album name passed here is expected to come back under Pictures/ in the row's
        // relative path.
        Uri uri = ImageSaver.saveBitmap(bitmap, context, "1.jpeg", "Puzzle", 100);

        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("1.jpeg", cursor.getString(0));
            // startsWith leaves room for a trailing separator on the stored path; the value itself
            // is the failure message.
            assertTrue(cursor.getString(1), cursor.getString(1).startsWith("Pictures/Puzzle"));
            assertEquals("image/jpeg", cursor.getString(2));
        }
        byte[] jpeg = Files.readAllBytes(new File(UriPathResolver.getPath(context, uri)).toPath());
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the file was encoded as JPEG
        // and not only named that way.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
