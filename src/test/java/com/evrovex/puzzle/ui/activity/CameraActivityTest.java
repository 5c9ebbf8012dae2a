/*
 * Drives CameraActivity with CameraView on Robolectric's camera shadow, opened as the app opens
 * it, through MainActivity's jumpToTakePhotoPage call. setUp registers a back and a front camera,
 * each with a camcorder profile and a longer picture-size list, and grants camera and media
 * permissions. It then reports the preview surface and waits for the engine to reach PREVIEW.
 * Tests press the screen's buttons and, when a picture is asked for, answer it with deviceTakes.
 * idleUntil polls conditions whose work needs real time, and tearDown clears the shadows' static
 * state and the picker property.
 */
package com.evrovex.puzzle.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.EditorPath;
import app.util.DimensionConverter;

import com.evrovex.puzzle.MainActivity;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.ui.activity.editor.PuzzleEditorActivity;
import com.evrovex.puzzle.widget.common.LMCameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.engine.orchestrator.CameraState;
import com.otaliastudios.cameraview.preview.CameraPreview;

import constants.EditorConstants;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera screen opened by its launcher call, on Robolectric's camera shadow (Camera1 engine). The test plays the
 * parts the shadow lacks: the preview's surface is reported through the CameraView preview's own callback (Robolectric
 * creates no GL surface), and a picture CameraView asks for is answered through the camera's own shutter and JPEG
 * callbacks (the shadow leaves the four-argument takePicture that CameraView calls unanswered).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    /**
     * Holds the folder that the gallery test hands to the photo picker through picker.photos.dir.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These are set in setUp for every test; cameraView's private engine and preview fields are
     * reached by reflection in the helpers.
     */
    private MainActivity main;
    private CameraActivity camera;
    private LMCameraView cameraView;

    @Before
    public void setUp() {
        // The shadow's camera list is static, so it is cleared before cameras are registered here
        // and again in tearDown.
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Id 0 is the back camera and id 1 the front; the switch-camera tests and the two-size
            // test rely on this mapping.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            CamcorderProfile profile = ShadowCamcorderProfile.createProfile(0, 0, 0, 0, 0, 0, 0, 0, 1280, 720, 0, 0);
            // Each camera id gets a QUALITY_LOW profile registered with the shadow, which tearDown
            // resets.
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_LOW, profile);
            // The picture sizes a phone's camera reports (the shadow's default lists three); the shadow keeps a
            // camera's parameters from one open to the next.
            Camera device = Camera.open(id);
            device.getParameters().set("picture-size-values", "1536x1536,1600x1200,1280x960,1280x720,640x480");
            device.release();
        }
        // The permissions are granted before MainActivity is built, so the camera screen finds
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FlutterActivity) main).getFlutterEngine().getDartExecutor().getDartMessenger()
                .send("com.flutter.puzzle/edit.jumpto", new MethodCall("jumpToTakePhotoPage", null), null);
        // The camera screen is built from the intent MainActivity actually started, so the
        // launcher's extras are covered too.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        cameraView = camera.findViewById(R.id.cameraView);
        // Every test begins with the preview running; tests that switch cameras call this again
        // for the newly opened one.
        surfaceAvailable();
    }

    @After
    public void tearDown() {
        // Only the gallery test sets this property; clearing it keeps later tests away from that
        // test's folder.
        System.clearProperty("picker.photos.dir");
        EditorPath.closeEditors();
        ShadowCamcorderProfile.reset();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void flashTimerAndRatioButtonsCycleTheirStates() throws Exception {
        View flash = camera.findViewById(R.id.btnFlash);
        // Flash alternates between ON and OFF, and each click swaps the button's drawable resource
        // with it.
        flash.performClick();
        assertEquals(Flash.ON, cameraView.getFlash());
        assertEquals(R.drawable.ic_flash_camera_selected, icon(flash));
        flash.performClick();
        assertEquals(Flash.OFF, cameraView.getFlash());
        assertEquals(R.drawable.ic_flash_camera_unselected, icon(flash));

        View timer = camera.findViewById(R.id.btnTimer);
        TextView delay = camera.findViewById(R.id.tvDelay);
        // The timer cycles through 3, then 10, then off. The label shows a two-line caption with
        // the seconds, and goes GONE when the timer is off.
        timer.performClick();
        assertEquals(View.VISIBLE, delay.getVisibility());
        assertEquals("倒计时\n3", delay.getText().toString());
        assertEquals(R.drawable.ic_timer_camera_selected, icon(timer));
        timer.performClick();
        assertEquals("倒计时\n10", delay.getText().toString());
        timer.performClick();
        assertEquals(View.GONE, delay.getVisibility());
        assertEquals(R.drawable.ic_timer_camera_unselected, icon(timer));

        View ratio = camera.findViewById(R.id.btnAspectRatio);
        TextView label = camera.findViewById(R.id.tvAspectRatio);
        // These are the height-per-width values for 2:3, 1:1, 3:5 and 9:16. Click i is paired with
        // entry i % 4, so click 2 expects 3:5 and 5/3 ≈ 1.667, and click 4 wraps back to 2:3. The
        // icon is unselected only at 2:3.
        float[] heightsPerWidth = {1.5f, 1f, 5f / 3, 16f / 9};
        for (int i = 1; i <= 4; i++) {
            ratio.performClick();
            assertEquals(new String[]{"2:3", "1:1", "3:5", "9:16"}[i % 4], label.getText().toString());
            ViewGroup.LayoutParams params = cameraView.getLayoutParams();
            // A tolerance of 0.02 absorbs integer pixel rounding of the layout height.
            assertEquals(heightsPerWidth[i % 4], (float) params.height / params.width, 0.02f);
            assertEquals(i % 4 == 0 ? R.drawable.ic_empty_camera_btn_unselected : R.drawable.ic_empty_camera_btn_selected,
                    icon(camera.findViewById(R.id.ivAspectRatio)));
        }
        // Each change reopens the camera.
        idleUntil(() -> cameraView.isOpened());

        camera.findViewById(R.id.ivClose).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aFrontCameraPictureIsSavedCroppedToTheRatioAndMirrored() throws Exception {
        ImageView gallery = camera.findViewById(R.id.ivGallery);
        // Before any photo is saved the gallery button is 24dp wide; after a save it grows to 48dp
        // and shows the photo.
        assertEquals(DimensionConverter.dpToPxInt(24), gallery.getLayoutParams().width);
        View ratio = camera.findViewById(R.id.btnAspectRatio);
        ratio.performClick();
        // Two clicks from the starting 2:3 select 3:5.
        ratio.performClick();
        // Switching facing reopens the camera, so the new preview needs its surface reported
        // again.
        camera.findViewById(R.id.btnSwitchCamera).performClick();
        assertEquals(Facing.FRONT, cameraView.getFacing());
        assertEquals(R.drawable.ic_lens_flip_selected, icon(camera.findViewById(R.id.btnSwitchCamera)));
        surfaceAvailable();

        // A 600x800 photo, red on its left half and blue on its right.
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 300, 800, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(300, 0, 600, 800, paint);
        // The shutter click makes CameraView ask the device for a picture, and deviceTakes answers
        // that request with this bitmap.
        camera.findViewById(R.id.btnTakePhoto).performClick();
        deviceTakes(photo);

        // Saved photos go to the public Pictures directory, in a folder named after the app.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                camera.getString(R.string.app_name));
        // Once saved, the gallery button shows the new photo.
        idleUntil(() -> gallery.getLayoutParams().width == DimensionConverter.dpToPxInt(48) && gallery.getDrawable() != null
                && shadowOf(gallery.getDrawable()).getCreatedFromResId() != R.drawable.ic_preview_camera);
        // The album is listed only once the gallery icon has changed, which happens after the
        // save.
        assertEquals(1, album.listFiles().length);
        File saved = album.listFiles()[0];
        assertTrue(saved.getName().endsWith(".jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // 3:5, scaled to the capture size's width (1280): 768x1280.
        assertEquals(768, jpeg.getWidth());
        assertEquals(1280, jpeg.getHeight());
        // Front-camera mirroring swaps the halves, so on the middle row (y = 640) blue sits at x =
        // 20 and red at x = 748, which is 768 − 20.
        assertEquals(Color.BLUE, opaque(jpeg.getPixel(20, 640)));
        assertEquals(Color.RED, opaque(jpeg.getPixel(748, 640)));
    }

    @Test
    public void aCameraWithFewerThanFourPictureSizesStillOpensItsPreview() throws Exception {
        // The front camera is given only two picture sizes before the switch. The test passes if
        // surfaceAvailable still sees PREVIEW, since it throws AssertionError on a timeout.
        Camera device = Camera.open(1);
        device.getParameters().set("picture-size-values", "1280x960,640x480");
        device.release();
        camera.findViewById(R.id.btnSwitchCamera).performClick();
        assertEquals(Facing.FRONT, cameraView.getFacing());
        surfaceAvailable();
    }

    @Test
    public void aSecondShutterTapDuringTheCountdownStartsNoSecondCountdown() throws Exception {
        camera.findViewById(R.id.btnTimer).performClick();
        View shutter = camera.findViewById(R.id.btnTakePhoto);
        TextView delay = camera.findViewById(R.id.tvDelay);
        // The first tap starts the 3-second countdown, and idling shows 3 at once.
        shutter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", delay.getText().toString());
        // A second tap in the middle of the countdown must not restart it: after 2.5 s the label
        // reads 1, as the first countdown alone gives.
        shutter.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("1", delay.getText().toString());
        // Real time passes so other threads can act, yet no picture is pending because the
        // countdown has not run out.
        Thread.sleep(300);
        assertNull(jpegCallback());
        // Another 600 ms passes the 3-second mark, so the countdown ends and the label hides while
        // the picture is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, delay.getVisibility());
        // Once the camera hands over the picture, the timer's label is back for the next shot.
        deviceTakes(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
        idleUntil(() -> delay.getVisibility() == View.VISIBLE);
        assertEquals("倒计时\n3", delay.getText().toString());
        // Five more seconds pass with no further tap. A second countdown started by the extra tap
        // would by now have asked for another picture, and the null callback shows none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        assertNull(jpegCallback());
    }

    @Test
    public void theGalleryButtonOpensThePhotoEditorOnThePickedPhoto() throws Exception {
        File dir = folder.newFolder("Camera");
        File picked = new File(dir, "a.png");
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The photo picker is pointed at this folder through picker.photos.dir, which tearDown
        // clears.
        System.setProperty("picker.photos.dir", dir.getAbsolutePath());

        camera.findViewById(R.id.ivGallery).performClick();
        // This completes the pick that the gallery click opened, choosing the one photo placed in
        // the folder; the editor then starts from the camera activity.
        EditorPath.pick(camera, 1, 0);

        Intent[] editor = {null};
        // The assignment inside the condition keeps the intent at the moment it appears, because
        // getNextStartedActivity takes it off the queue.
        idleUntil(() -> (editor[0] = shadowOf(camera).getNextStartedActivity()) != null);
        assertEquals(PuzzleEditorActivity.class.getName(), editor[0].getComponent().getClassName());
        assertEquals(EditorConstants.PHOTO_EDIT, editor[0].getIntExtra("KEY_FUNC_TYPE", 0));
        assertEquals(Arrays.asList(picked.getAbsolutePath()), editor[0].getStringArrayListExtra("KEY_PHOTO_PATHS"));
        // With a default of true, a missing extra fails, so the gallery path must set the flag to
        // false explicitly.
        assertFalse(editor[0].getBooleanExtra("KEY_IS_FROM_PUBLISH_PAGE", true));
    }

    // ---- helpers ----

    /** Reports the preview surface as the display would, and waits for the camera's preview. */
    private void surfaceAvailable() {
        try {
            // The field and method names are CameraView internals, so these helpers depend on them
            // staying as they are.
            Object preview = ReflectionHelpers.getField(cameraView, "mCameraPreview");
            Method available = CameraPreview.class.getDeclaredMethod("dispatchOnSurfaceAvailable", int.class, int.class);
            available.setAccessible(true);
            // 1080x1620 is a 2:3 portrait size (1620 / 1080 = 1.5), the same shape as the starting
            // ratio.
            available.invoke(preview, 1080, 1620);
            CameraEngine engine = ReflectionHelpers.getField(cameraView, "mCameraEngine");
            idleUntil(() -> engine.getState() == CameraState.PREVIEW);
        } catch (Exception e) {
            // Reflection errors and the timeout are rethrown as AssertionError, so callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /** The camera device's answer to the picture CameraView asked of it: the shutter, then a JPEG of the bitmap. */
    private void deviceTakes(Bitmap bitmap) throws Exception {
        // This waits until CameraView has called takePicture, which is when the shadow camera
        // holds a JPEG callback.
        idleUntil(() -> jpegCallback() != null);
        Camera device = ReflectionHelpers.getField(ReflectionHelpers.getField(cameraView, "mCameraEngine"), "mCamera");
        Camera.ShutterCallback shutter = ReflectionHelpers.getField(device, "mShutterCallback");
        Camera.PictureCallback jpegCallback = jpegCallback();
        // Clearing the stored callback marks the request as answered. jpegCallback() then returns
        // null until CameraView asks for another picture, which the countdown test relies on.
        ReflectionHelpers.setField(device, "mJpegCallback", null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The bitmap is compressed into JPEG bytes, the form in which a device hands a picture
        // over.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // The shutter callback comes first and the JPEG second, the order the camera API delivers
        // them in.
        shutter.onShutter();
        jpegCallback.onPictureTaken(jpeg.toByteArray(), device);
    }

    /** The JPEG callback of the camera's pending takePicture, or null. */
    private Camera.PictureCallback jpegCallback() {
        Camera device = ReflectionHelpers.getField(ReflectionHelpers.getField(cameraView, "mCameraEngine"), "mCamera");
        // The engine's camera field can be null, and then there is no pending callback to report.
        return device == null ? null : ReflectionHelpers.getField(device, "mJpegCallback");
    }

    private static int icon(View view) {
        // The shadow remembers which drawable resource built the image, so icons are compared by
        // resource id rather than by pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The colour with its JPEG noise rounded off. */
    private static int opaque(int pixel) {
        // Each channel above 127 becomes 255 and the rest 0, so a JPEG red such as (254, 1, 3)
        // comes back as exactly Color.RED.
        return Color.rgb(Color.red(pixel) > 127 ? 255 : 0, Color.green(pixel) > 127 ? 255 : 0, Color.blue(pixel) > 127 ? 255 : 0);
    }

    private static void idleUntil(BooleanSupplier condition) throws Exception {
        // The condition is checked before each of 500 rounds of a 10 ms sleep plus a main-looper
        // idle. That gives work on other threads about five seconds of real time and runs whatever
        // it posted back.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("timed out");
    }
}
