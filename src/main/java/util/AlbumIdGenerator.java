package util;

import java.io.File;

/**
 * The album key of a folder: its name, so the photos of one folder share one album.
 */
public class AlbumIdGenerator {
    public static String generate(String folderPath) {
        // Folders with the same name under different paths get the same key.
        return new File(folderPath).getName();
    }
}
