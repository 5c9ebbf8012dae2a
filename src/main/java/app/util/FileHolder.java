package app.util;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Data holder for file references with nullable support.
 */
public final class FileHolder {
    /**
     * The field is public and mutable, so the file can be changed directly, not only through
     * setFile.
     */
    @Nullable
    public File file;

    /**
     * Create a new file holder with optional file reference
     * @param file Nullable file reference
     */
    public FileHolder(@Nullable File file) {
        // Null is allowed and means no file is held.
        this.file = file;
    }

    @Nullable
    public final File getFile() {
        return file;
    }

    public final void setFile(@Nullable File file) {
        this.file = file;
    }
}
