/*
 * Copies the first non-directory entry of a zip archive to a given file. It uses the Apache Ant
 * zip classes and decodes entry names as GBK.
 */
package app.editor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public final class ZipUtil {
    public static final ZipUtil INSTANCE = new ZipUtil();

    /**
     * Stops after the first file entry, in the archive's entry order. An archive holding only
     * directories writes nothing. An existing output file is overwritten.
     */
    public static final void extractFirstFile(File input, File output) {
        try {
            Intrinsics.checkNotNullParameter(input, "input");
            Intrinsics.checkNotNullParameter(output, "output");
            ZipFile zipFile = new ZipFile(input, "GBK");
            try {
                Enumeration<?> entries = zipFile.getEntries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (!entry.isDirectory()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(output);
                        InputStream inputStream = zipFile.getInputStream(entry);
                        Intrinsics.checkNotNullExpressionValue(inputStream, "inputStream");
                        // Copies with an 8192-byte buffer. The finally block closes the archive on
                        // every path, including this early return.
                        ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                        inputStream.close();
                        fileOutputStream.close();
                        return;
                    }
                }
            } finally {
                zipFile.close();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked I/O exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable, such as an IOException, unchanged;
        // nothing is ever returned.
        throw (T) thrown;
    }
}
