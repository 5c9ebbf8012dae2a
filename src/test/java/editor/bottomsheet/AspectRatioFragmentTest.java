/*
 * Checks that the aspect-ratio bottom sheet reports each ratio button's value to its host
 * activity. Host implements the fragment's callback and records each reported ratio in order. The
 * fragment is added to the activity's content, and four buttons are clicked in turn.
 */
package editor.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evrovex.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioFragmentTest {
    public static class Host extends FragmentActivity implements AspectRatioFragment.AspectRatioCallback {
        final List<String> ratios = new ArrayList<>();

        @Override
        public void onRatioSelected(String ratio) {
            ratios.add(ratio);
        }
    }

    @Test
    public void eachRatioButtonReportsItsRatio() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AspectRatioFragment.Factory().newInstance()).commitNow();
        // Runs posted main-looper work so the fragment's views exist and are wired before they are
        // clicked; the second idle lets any posted callbacks finish before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        host.findViewById(R.id.fl43Ratio).performClick();
        host.findViewById(R.id.fl11Ratio).performClick();
        host.findViewById(R.id.fl169Ratio).performClick();
        host.findViewById(R.id.flSourceRatio).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The source-ratio button reports the text of the pic_original_ratio string resource
        // rather than a width:height pair, so the expected value is read from resources.
        assertEquals(List.of("4:3", "1:1", "16:9", host.getString(R.string.pic_original_ratio)), host.ratios);
    }
}
