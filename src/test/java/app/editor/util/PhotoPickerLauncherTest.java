package app.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import kotlin.Unit;

import model.SessionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerLauncherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> newestFirst = new ArrayList<>();

    /** Three images in one folder, a.png the newest; the MediaStore stand-in lists that folder. */
    @Before
    public void setUp() throws Exception {
        File dir = folder.newFolder("Camera");
        long time = 1_700_000_000_000L;
        for (String name : new String[]{"c.png", "b.png", "a.png"}) {
            File file = new File(dir, name);
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
            file.setLastModified(time += 10_000);
            newestFirst.add(0, file.getAbsolutePath());
        }
        System.setProperty("picker.photos.dir", dir.getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty("picker.photos.dir");
    }

    @Test
    public void picksTwoOfThreeUpToTheLimit() throws Exception {
        List<String> paths = pick(2, 0, 2, 1);
        assertEquals(Arrays.asList(newestFirst.get(0), newestFirst.get(2)), paths);
    }

    @Test
    public void pickingNothingReturnsAnEmptyResult() throws Exception {
        assertEquals(new ArrayList<String>(), pick(2));
    }

    /** Launches the picker for up to maxPhoto photos, ticks the given rows of the all-photos album, taps Done. */
    private List<String> pick(int maxPhoto, int... rows) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<PhotoPickerLauncher.PickResult> picked = new AtomicReference<>();
        PhotoPickerLauncher.INSTANCE.launch(host, 0, maxPhoto, false, null, result -> {
            picked.set(result);
            return Unit.INSTANCE;
        });
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, request).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView photos = (ListView) root.getChildAt(2);
        for (int i = 0; i < 500 && (photos.getAdapter() == null || photos.getAdapter().getCount() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, photos.getAdapter().getCount());
        for (int row : rows) {
            photos.performItemClick(null, row, row);
        }
        root.getChildAt(1).performClick();

        ShadowActivity shadowPicker = shadowOf(picker);
        shadowOf(host).receiveResult(request, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(picked.get());
        List<String> paths = new ArrayList<>();
        for (SessionItem item : picked.get().getItems()) {
            paths.add(item.path);
        }
        return paths;
    }
}
