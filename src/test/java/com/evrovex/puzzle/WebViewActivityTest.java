/*
 * Starts WebViewActivity with a URL and a title in its intent. It checks the shown title, the last
 * URL loaded into the WebView, and that the back button finishes the activity.
 */
package com.evrovex.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void loadsTheUrlShowsTheTitleAndBackFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("KEY_PRODUCT_URL", "https://example.com/privacy")
                .putExtra("KEY_TITLE", "Privacy");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("Privacy", ((TextView) activity.findViewById(R.id.tvTitleName)).getText().toString());
        // The shadow records loadUrl calls, so this page has to be loaded with loadUrl; a postUrl,
        // as FeedbackActivity uses, would not show up here.
        assertEquals("https://example.com/privacy", shadowOf(activity.webView).getLastLoadedUrl());

        // performClick runs the back view's listener at once, so isFinishing can be read right
        // after it.
        activity.findViewById(R.id.flBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
