package app.editor.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.io.ByteStreamsKt;

/**
 * Text compressed for transport: gzip of the UTF-8 bytes, as Base64 without line breaks (compressFlag 1 of a
 * template's content).
 */
public final class GzipCodec {
    public static final GzipCodec INSTANCE = new GzipCodec();

    /**
     * Returns null when the text cannot be compressed.
     */
    public static final String compress(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            // A null text throws inside the try and so also returns null.
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            // Closing writes the gzip trailer, so the bytes must be read only after this, or the
            // output is cut short.
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the text is not Base64 of gzip data.
     */
    public static final String decompress(String text) {
        try {
            // Uses NO_WRAP to match compress. Bad Base64 or data that is not gzip throws, and the
            // catch turns that into null.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            byte[] plain = ByteStreamsKt.readBytes(gzip);
            gzip.close();
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
