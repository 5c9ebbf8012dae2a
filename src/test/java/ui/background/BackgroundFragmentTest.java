/*
 * Opens the background fragment's texture tab in a host activity, taps the second texture, and
 * checks that the host's onBackgroundSelected receives it with its file already downloaded from
 * the local resource server. Host records each selected Background; its other callbacks do
 * nothing.
 */
package ui.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.util.RotationHelper;

import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.Background;
import com.evrovex.puzzle.model.ColorModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import repository.LocalResServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundFragmentTest {
    public static class Host extends FragmentActivity implements BackgroundFragment.Callback {
        final List<Background> selected = new ArrayList<>();

        @Override public void onColorPickerRequested(ColorModel color) { }
        @Override public void onCustomRequested() { }
        // The host's canvas takes the background from here.
        @Override public void onBackgroundSelected(Background background) { selected.add(background); }
        @Override public void onBackgroundHidden() { }
    }

    /**
     * Waits in real time for up to 10 seconds, running the main looper every 10 ms, so work
     * finishing off the main thread can post its result; it fails with "timed out" once the
     * deadline passes.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aTappedTextureIsDownloadedThenApplied() throws InterruptedException {
        // Starts the server and points res.server.url at it before the fragment loads its texture
        // list.
        LocalResServer.INSTANCE.getBaseUrl();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BackgroundFragment.Companion.newInstance(false)).commitNow();
        host.findViewById(R.id.rlTextureTab).performClick();
        // The list fills asynchronously; a view holder at position 1 means the list exists and at
        // least two items are bound.
        waitFor(() -> host.findViewById(R.id.rvTextureList) != null
                && ((RecyclerView) host.findViewById(R.id.rvTextureList)).findViewHolderForAdapterPosition(1) != null);

        // lastClickTime is static and carries over between clicks and tests, so it is cleared
        // before the tap.
        RotationHelper.lastClickTime = 0L;
        ((RecyclerView) host.findViewById(R.id.rvTextureList)).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> !host.selected.isEmpty());

        // Position 1 is the texture with id bg-sea; its file must exist and be non-empty, which
        // shows the download finished before the callback ran.
        Background applied = host.selected.get(0);
        assertEquals("bg-sea", applied.getId());
        File file = applied.getBackgroundFile(host);
        assertTrue(file.isFile() && file.length() > 0);
    }
}
