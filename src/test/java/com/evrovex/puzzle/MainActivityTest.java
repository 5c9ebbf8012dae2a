/*
 * Exercises MainActivity's two Flutter method channels, one for base info and one for edit jumps.
 * Each call is sent straight to its engine's Dart messenger, as the Dart page would send it.
 * Replies are captured through a MethodChannel.Result, and each opened screen is read as the next
 * intent the Robolectric shadow recorded. The edit calls open web, feedback, camera, template and
 * photo-editor screens, store a uuid and move the task back. Unknown methods answer
 * notImplemented. After each test, any editors are closed.
 */
package com.evrovex.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.editor.EditorPath;
import app.stitch.PhotoFrameView;

import com.evrovex.puzzle.ui.activity.CameraActivity;
import com.evrovex.puzzle.ui.activity.editor.PuzzleEditorActivity;
import com.evrovex.puzzle.ui.activity.editor.TemplateEditorActivity;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;

import constants.EditorConstants;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher and the calls its Dart home page sends on the two channels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * BASE_INFO answers device data and EDIT opens screens; these must be the names MainActivity
     * registers its handlers on.
     */
    private static final String BASE_INFO = "com.flutter.puzzle/phone.baseInfo";
    private static final String EDIT = "com.flutter.puzzle/edit.jumpto";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new test instance per method, so each test gets a freshly created and resumed
     * MainActivity from this initializer.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Sends a call as the Dart page would and returns its reply: the value, "error:CODE", "notImplemented" or null if none. */
    private Object send(String channel, String method, Object arguments) {
        // A one-element array lets the anonymous Result write the reply, since a captured local
        // must be effectively final.
        Object[] reply = {null};
        ((FlutterActivity) main).getFlutterEngine().getDartExecutor().getDartMessenger().send(channel, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply[0] = "error:" + errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                    }
                });
        // Idling the main looper runs any reply posted to it, so the value is in place when it is
        // returned; a call that never replies leaves null.
        ShadowLooper.idleMainLooper();
        return reply[0];
    }

    @After
    public void closeEditors() {
        // This runs after every test, failing ones included, so editors opened by an edit call are
        // closed before the next test starts.
        EditorPath.closeEditors();
    }

    @Test
    public void phoneBaseInfoAnswersTheAndroidIdAndStoreChannel() {
        Map<?, ?> info = (Map<?, ?>) send(BASE_INFO, "getPhoneBaseInfo", null);
        // Exactly two keys are expected, so any extra field added to this reply fails the size
        // check.
        assertEquals(2, info.size());
        assertTrue(info.containsKey("androidId"));
        assertEquals("official", info.get("storeChn"));
    }

    @Test
    public void pageJumpsOpenTheirScreens() {
        // The argument is a JSON string with title and url, which the handler copies into the
        // KEY_TITLE and KEY_PRODUCT_URL extras.
        send(EDIT, "jumpToWebViewPage", "{\"title\":\"Help\",\"url\":\"https://example.com/help\"}");
        // getNextStartedActivity takes the intent off the shadow's queue, so each check after a
        // jump sees only what that jump started.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/help", web.getStringExtra("KEY_PRODUCT_URL"));
        assertEquals("Help", web.getStringExtra("KEY_TITLE"));

        // Not JSON: nothing opens and nothing is thrown.
        send(EDIT, "jumpToWebViewPage", "help");
        // Null here also shows that the earlier web intent was already taken off the queue.
        assertNull(shadowOf(main).getNextStartedActivity());

        // setPhoneUUIDInfo stores the UUID field in EditorConstants.UserInfo, and
        // jumpToFeedbackPage reads it back as KEY_USER_ID, so these two calls must stay in this
        // order.
        send(EDIT, "setPhoneUUIDInfo", "{\"UUID\":\"uuid-42\"}");
        assertEquals("uuid-42", EditorConstants.UserInfo.INSTANCE.getUuid());
        send(EDIT, "jumpToFeedbackPage", null);
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("uuid-42", feedback.getStringExtra("KEY_USER_ID"));

        send(EDIT, "jumpToTakePhotoPage", null);
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // Building the camera screen from the recorded intent checks that it starts and does not
        // finish itself during setup.
        assertFalse(Robolectric.buildActivity(CameraActivity.class, camera).setup().get().isFinishing());

        send(EDIT, "jumpToCreateTemplatePage", null);
        assertEquals(TemplateEditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        send(EDIT, "jumpToAddQQGroup", null);
        // Only the URI scheme of the started intent's data is asserted.
        assertEquals("mqqopensdkapi", shadowOf(main).getNextStartedActivity().getData().getScheme());

        send(EDIT, "jumpToBackDeskTop", null);
        // The shadow sets this flag when the activity calls moveTaskToBack.
        assertTrue(shadowOf(main).isTaskMovedToBack());

        // Unknown method names on either channel answer notImplemented, not an error and not
        // silence.
        assertEquals("notImplemented", send(EDIT, "jumpToNowhere", null));
        assertEquals("notImplemented", send(BASE_INFO, "getNothing", null));
    }

    @Test
    public void editImageWithIdOpensThePhotoEditorOnThatPhoto() throws Exception {
        File photo = folder.newFile("photo.png");
        // The image is 60x30, twice as wide as it is tall; the final canvas-ratio check depends on
        // this shape.
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", photo);

        // A missing file opens nothing and toasts.
        send(EDIT, "jumpToEditImagePageWithId", new File(folder.getRoot(), "none.png").getPath());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The toast text is compared exactly, so changing the message resource breaks this
        // assertion.
        assertEquals("图片路径异常", ShadowToast.getTextOfLatestToast());

        send(EDIT, "jumpToEditImagePageWithId", photo.getPath());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PuzzleEditorActivity.class.getName(), intent.getComponent().getClassName());
        // With a default of 0, a missing extra fails this check unless PHOTO_EDIT is itself 0.
        assertEquals(EditorConstants.PHOTO_EDIT, intent.getIntExtra("KEY_FUNC_TYPE", 0));
        assertEquals(Arrays.asList(photo.getPath()), intent.getStringArrayListExtra("KEY_PHOTO_PATHS"));
        // The default of false makes a missing extra fail here, while CameraActivityTest expects
        // false on its gallery path.
        assertTrue(intent.getBooleanExtra("KEY_IS_FROM_PUBLISH_PAGE", false));

        PuzzleEditorActivity editor = Robolectric.buildActivity(PuzzleEditorActivity.class, intent).setup().get();
        PuzzleEditorView canvas = editor.findViewById(R.id.puzzleEditor);
        PhotoFrameView frame = null;
        // This loop runs up to 500 rounds of a 10 ms sleep plus main-looper idling, about five
        // seconds. It stops once a PhotoFrameView holding a drawable is found, because the photo's
        // frame appears only after real time passes.
        for (int i = 0; i < 500 && (frame == null || frame.getDrawable() == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            // If the canvas holds several PhotoFrameView children, the last one wins.
            for (int c = 0; c < canvas.getChildCount(); c++) {
                if (canvas.getChildAt(c) instanceof PhotoFrameView) {
                    frame = (PhotoFrameView) canvas.getChildAt(c);
                }
            }
        }
        assertNotNull(frame);
        assertEquals(photo.getPath(), frame.getWidgetModel().getImage());
        Drawable drawable = ((ImageView) frame).getDrawable();
        assertNotNull(drawable);
        // A 60x30 photo gives a width-to-height ratio of 2.0, and the canvas is expected to match
        // it within 0.05.
        assertEquals(2.0f, (float) canvas.getCanvasSize().getWidth() / canvas.getCanvasSize().getHeight(), 0.05f);
    }
}
