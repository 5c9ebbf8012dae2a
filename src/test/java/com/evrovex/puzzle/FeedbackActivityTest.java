/*
 * Tests FeedbackActivity, which posts user data to a feedback page in its WebView. A shadow of
 * WebView records the last postUrl call so the tests can read the URL and the form body. One test
 * builds the intent by hand with a user id. The other reaches the activity through MainActivity's
 * channel call while the stored uuid is empty, and checks the body that results from an empty id.
 */
package com.evrovex.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import constants.EditorConstants;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackActivityTest.PostRecordingWebView.class)
public class FeedbackActivityTest {
    /** Robolectric's WebView does not record postUrl; this one does. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Both fields stay null until postUrl runs; the tests read them from the shadow extracted
         * from the activity's own WebView.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    @Test
    public void postsTheUserDataToTheFeedbackPageAndBackFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("KEY_PRODUCT_URL", "https://support.example.com/products/1")
                .putExtra("KEY_TITLE", "Feedback")
                .putExtra("KEY_USER_ID", "0123456789abcdef");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        PostRecordingWebView web = Shadow.extract(activity.webView);
        assertEquals("https://support.example.com/products/1", web.postedUrl);
        String body = new String(web.postedData);
        // The nickname is a fixed prefix plus the first five characters of the user id, so
        // 0123456789abcdef gives 01234, while the full id goes into openid.
        assertTrue(body, body.startsWith("nickname=游客_01234&avatar="));
        assertTrue(body, body.contains("&openid=0123456789abcdef&"));
        assertTrue(body, body.contains("&os=Android&"));
        // endsWith shows that clientVersion is the last field of the body, with no trailing
        // separator.
        assertTrue(body, body.endsWith("&clientVersion=1.0"));

        activity.findViewById(R.id.flBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensFromItsChannelCallBeforeTheDartPageHasSentAUserId() {
        // The start value; an earlier test's setPhoneUUIDInfo may have set it in this JVM.
        EditorConstants.UserInfo.INSTANCE.setUuid("");
        // With the uuid emptied, jumpToFeedbackPage passes an empty user id, so the nickname keeps
        // only its prefix and openid is empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FlutterActivity) main).getFlutterEngine().getDartExecutor().getDartMessenger()
                .send("com.flutter.puzzle/edit.jumpto", new MethodCall("jumpToFeedbackPage", null), null);
        // Robolectric records started intents without launching them, so the intent MainActivity
        // started is replayed here to build the feedback screen.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        String body = new String(((PostRecordingWebView) Shadow.extract(activity.webView)).postedData);
        assertTrue(body, body.startsWith("nickname=游客_&avatar="));
        assertTrue(body, body.contains("&openid=&"));
    }
}
