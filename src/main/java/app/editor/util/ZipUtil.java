package app.editor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import af.l_2;
import lg.s_2;
import lg.u_2;
import xe.a_2;

public final class ZipUtil {
    public static final ZipUtil INSTANCE = new ZipUtil();

    /**
     * Writes only the first non-directory entry to output. Names are decoded as GBK, and an
     * archive with no files leaves output untouched.
     */
    public final void extractFirstFile(File input, File output) {
        try {
            l_2.f(input, "input");
            l_2.f(output, "output");
            u_2 zipFile = new u_2(input, "GBK");
            while (zipFile.c().hasMoreElements()) {
                s_2 entry = (s_2) zipFile.c().nextElement();
                if (!entry.isDirectory()) {
                    // The streams are not closed if the copy throws.
                    FileOutputStream fileOutputStream = new FileOutputStream(output);
                    InputStream inputStream = zipFile.d(entry);
                    l_2.e(inputStream, "inputStream");
                    a_2.b(inputStream, fileOutputStream, 0, 2, null);
                    inputStream.close();
                    fileOutputStream.close();
                    return;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked I/O exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
