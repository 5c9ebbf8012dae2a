/*
 * Checks what the App application object sets up once Robolectric creates it. It registers itself
 * as the companion instance and loads a font. It caches three Flutter engines under fixed keys,
 * each with its own initial route, with Dart already running at least on the sticker engine. It
 * also records the last activity that was set up as the current one.
 */
package com.evrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngineCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startLoadsTheFontWarmsTheEnginesAndTracksTheResumedActivity() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The instance Robolectric made from the manifest is the one the companion holds, so App
        // registers itself during creation.
        assertSame(app, App.Companion.getInstance());
        assertNotNull(App.Companion.getFont());
        // A key that App never cached returns null from get, and the test then fails with a
        // NullPointerException rather than an assertion message.
        assertEquals("/template", FlutterEngineCache.getInstance().get("template_engine").getNavigationChannel().getInitialRoute());
        assertEquals("/filter", FlutterEngineCache.getInstance().get("filter_engine").getNavigationChannel().getInitialRoute());
        assertEquals("/sticker", FlutterEngineCache.getInstance().get("sticker_engine").getNavigationChannel().getInitialRoute());
        // isExecutingDart shows that the sticker engine's entrypoint was started, not only that
        // the engine was created.
        assertTrue(FlutterEngineCache.getInstance().get("sticker_engine").getDartExecutor().isExecutingDart());

        // setup() drives create, start and resume, so App's tracking has seen this activity by the
        // time it is asked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, app.getCurrentActivity());
    }
}
