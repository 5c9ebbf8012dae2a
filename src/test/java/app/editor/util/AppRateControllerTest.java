package app.editor.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRateControllerTest {
    @Test
    public void promptsOnTheSecondFifthAndThirtiethCheckSinceTheUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 1000L;
        AppRateController controller = AppRateController.Companion.getOrCreate(app);
        List<Integer> prompted = new ArrayList<>();
        for (int check = 1; check <= 31; check++) {
            int current = check;
            controller.runAtRateThreshold(() -> {
                prompted.add(current);
                return Unit.INSTANCE;
            });
        }
        assertEquals(List.of(2, 5, 30), prompted);

        // An update starts the count again: its first check does not prompt, the second does.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 2000L;
        prompted.clear();
        controller.runAtRateThreshold(() -> {
            prompted.add(1);
            return Unit.INSTANCE;
        });
        controller.runAtRateThreshold(() -> {
            prompted.add(2);
            return Unit.INSTANCE;
        });
        assertEquals(List.of(2), prompted);
    }
}
