package app.editor.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoHelperTest {
    @Test
    public void channelComesFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("official", AppInfoHelper.instance.getChannel(app));
        assertEquals("null", PackageMetaData.getMetaString(app, "NO_SUCH_KEY"));
    }
}
