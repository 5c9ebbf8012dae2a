/*
 * Builds a file name from UuidUtil.generateShortUuid(16), a dot and the file's extension, so
 * photo.png keeps ".png"; a file with no extension yields a name ending in a bare dot.
 */
package app.util;

import app.editor.util.UuidUtil;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class FileNamesKt {
    @NotNull
    public static final String uniqueFileName(@NotNull File $this$uniqueFileName) {
        Intrinsics.checkNotNullParameter($this$uniqueFileName, "<this>");
        return UuidUtil.INSTANCE.generateShortUuid(16) + "." + FilesKt.getExtension($this$uniqueFileName);
    }
}
