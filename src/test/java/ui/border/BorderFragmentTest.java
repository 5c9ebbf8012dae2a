/*
 * Adds the border fragment to a host activity and taps each of its three seek bars. Each bar must
 * report its own BorderType to onBorderSeeking with progress 50, and the radius label must show
 * 50. Host logs each report as "type=progress"; its tracking callbacks do nothing.
 */
package ui.border;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evrovex.puzzle.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BorderFragmentTest {
    public static class Host extends FragmentActivity implements BorderFragment.Callback {
        final List<String> applied = new ArrayList<>();

        @Override
        public void onBorderTrackingStop(IndicatorSeekBar seekBar, BorderFragment.Companion.BorderType type) {
        }

        @Override
        public void onBorderTrackingStart(IndicatorSeekBar seekBar, BorderFragment.Companion.BorderType type) {
        }

        // The host's canvas takes the sizes from here.
        @Override
        public void onBorderSeeking(SeekParams seekParams, BorderFragment.Companion.BorderType type) {
            applied.add(type + "=" + seekParams.progress);
        }
    }

    /**
     * Sends a down and then an up at the bar's center with the same timestamp, which is a tap
     * rather than a moving drag; the test expects that tap to give progress 50.
     */
    private static void drag(View bar) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void eachBarSetsItsOwnBorder() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BorderFragment.Companion.newInstance()).commitNow();
        // drag reads each bar's width and height, which stay 0 until layout runs, so the looper is
        // idled first.
        shadowOf(Looper.getMainLooper()).idle();

        drag(host.findViewById(R.id.sbOuterBorder));
        drag(host.findViewById(R.id.sbInnerBorder));
        drag(host.findViewById(R.id.sbRadius));

        // Exactly one entry per bar, in tap order, means each tap fires onBorderSeeking once with
        // the bar's own type.
        assertEquals(List.of("OuterBorder=50", "InnerBorder=50", "Radius=50"), host.applied);
        assertEquals("50", ((android.widget.TextView) host.findViewById(R.id.tvRadiusValue)).getText().toString());
    }
}
