/*
 * Checks MediaAlbumLoader's scan under Robolectric. Two files are written into a temporary
 * Screenshots folder, whose path reaches the loader through the picker.photos.dir system property.
 * They must come back as two albums: the all-photos album and the folder's album, each holding
 * both photos.
 */
package album;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import model.Item;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SessionRule;
import session.SessionStore;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaAlbumLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Without this the property would carry into later tests in the same JVM.
        System.clearProperty("picker.photos.dir");
    }

    /** The query's placeholders must match its arguments, or the photo store refuses the query. */
    @Test
    public void scanGroupsTheStoresImagesIntoAllPhotosAndTheirFolder() throws Exception {
        File dir = folder.newFolder("Screenshots");
        for (String name : new String[]{"one.jpg", "two.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        System.setProperty("picker.photos.dir", dir.getAbsolutePath());
        // The scan is given the id "scan", so a default rule and an empty selection are put under
        // that same id.
        SessionStore.putRule("scan", new SessionRule());
        SessionStore.putSelection("scan", new ArrayList<>());

        MediaAlbumLoader loader = MediaAlbumLoader.getInstance();
        // The loader is a shared instance; clearing its registry drops albums from earlier scans
        // so the counts start at zero.
        loader.mItemRegistry.clear();
        loader.scanMediaStore(RuntimeEnvironment.getApplication(), "scan");

        List<Item> albums = loader.getAlbums();
        // Album 0 is the all-photos album; album 1 is named after the folder and keeps its full
        // path.
        assertEquals(2, albums.size());
        assertEquals(2, albums.get(0).children.size());
        assertEquals("Screenshots", albums.get(1).name);
        assertEquals(dir.getAbsolutePath(), albums.get(1).folder);
        assertEquals(2, albums.get(1).children.size());
    }
}
