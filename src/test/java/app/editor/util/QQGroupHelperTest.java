package app.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQGroupHelperTest {
    @Test
    public void startsQqsJoinGroupIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(QQGroupHelper.INSTANCE.joinQQGroup(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("mqqopensdkapi", started.getData().getScheme());
        assertTrue(started.getDataString().endsWith("%26k%3D" + QQGroupHelper.GROUP_KEY));
    }
}
