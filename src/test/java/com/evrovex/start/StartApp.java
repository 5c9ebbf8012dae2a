/*
 * Runs the app's start-up as a script: `start` launches the first activity, sends each configured
 * call and prints what happens. `launch` and `follow` call each other recursively. `launch` builds
 * an activity from its intent and, for the photo picker, ticks photos first. `follow` then moves
 * on to whatever that activity started. When a for-result activity finishes at once, its result
 * goes back to the caller, which is followed again. State passes only through system properties,
 * Robolectric shadows and the returned front activity.
 */
package com.evrovex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.ResServer;

/**
 * The program's start under Robolectric: the resource server stand-in, App from the manifest, then the launcher
 * activity (or the activity named by -Dactivity), then each Dart-side call given as
 * -Dcalls="channel|method|argument;;..." sent to the handlers as the Dart page would, following every activity
 * started in turn. In the photo picker it ticks the first -Dpick photos (default 1) and taps Done, as a user would.
 * Prints the replies, the front activity and its texts, and writes target/front-activity.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) {
        // The exit code is 0 when every test passes and 1 otherwise.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The URL is set before any activity is created.
        System.setProperty("res.server.url", ResServer.start(0));
        samplePhotos(new File(System.getProperty("picker.photos.dir", "target/photos")));
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity front = launch(new Intent(RuntimeEnvironment.getApplication(), Class.forName(firstActivity())));
        String calls = System.getProperty("calls", "");
        // An empty property yields no calls, so only the launch is reported.
        for (String call : calls.isEmpty() ? new String[0] : calls.split(";;")) {
            // The limit of 3 lets the argument keep its own bars: "ch|m|a|b" gives "ch", "m" and
            // "a|b". Two parts send a null argument.
            String[] part = call.split("\\|", 3);
            System.out.println("call " + part[1] + " on " + part[0]);
            ((FlutterActivity) front).getFlutterEngine().getDartExecutor().getDartMessenger()
                    .send(part[0], new MethodCall(part[1], part.length > 2 ? part[2] : null), new PrintingResult());
            // After each call the front becomes whatever that call opened, if anything.
            front = follow(front);
        }
        System.out.println("front activity: " + front.getClass().getName() + (isMovedToBack(front) ? " (task moved to back)" : ""));
        List<String> texts = new ArrayList<>();
        collectTexts(front.getWindow().getDecorView(), texts);
        System.out.println("texts: " + texts);
        View root = front.getWindow().getDecorView();
        // `createBitmap` rejects a zero size, so an unlaid-out decor view still gets a 1 x 1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "front-activity.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * An explicit `-Dactivity` wins. Otherwise the first launcher activity of the app's own
     * package is used, and `get(0)` throws if there is none.
     */
    private static String firstActivity() {
        String named = System.getProperty("activity", "");
        if (!named.isEmpty()) {
            return named;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return info.activityInfo.name;
    }

    /**
     * The intent must name an explicit component, since its class is loaded by name.
     */
    private static Activity launch(Intent intent) throws Exception {
        System.out.println("start " + intent.getComponent().getClassName() + " " + intent.getExtras());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        if (activity instanceof EasyPhotosActivity) {
            pick(activity, Integer.getInteger("pick", 1));
        }
        return follow(activity);
    }

    private static Activity follow(Activity front) throws Exception {
        // Idling first records any activity started by pending work.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult forResult = shadowOf(front).getNextStartedActivityForResult();
        Intent next = shadowOf(front).getNextStartedActivity();
        // Intents with no component target other apps, so they are printed and skipped.
        while (next != null && next.getComponent() == null) {
            System.out.println("intent for another app: " + next);
            next = shadowOf(front).getNextStartedActivity();
        }
        if (next == null) {
            return front;
        }
        Activity started = launch(next);
        // Only a started activity that is already finishing counts as having answered.
        if (forResult != null && started.isFinishing()) {
            // The started activity answered: its result goes back to the one that asked.
            shadowOf(front).receiveResult(next, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            // The caller may start something else once it has the result, so it is followed again.
            return follow(front);
        }
        // Otherwise the newly started activity becomes the front.
        return started;
    }

    /** The device's photos: three plain sample pictures when the folder has none. */
    private static void samplePhotos(File folder) throws Exception {
        // Samples are written only when the folder does not exist yet and can be made. An existing
        // folder is left as it is, even if empty.
        if (folder.isDirectory() || !folder.mkdirs()) {
            return;
        }
        // Each row is width, height and an ARGB fill, saved as sample1.png to sample3.png.
        int[][] samples = {{800, 600, 0xFF3F7FBF}, {600, 800, 0xFFBF7F3F}, {800, 600, 0xFF3FBF7F}};
        for (int i = 0; i < samples.length; i++) {
            Bitmap photo = Bitmap.createBitmap(samples[i][0], samples[i][1], Bitmap.Config.ARGB_8888);
            photo.eraseColor(samples[i][2]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "sample" + (i + 1) + ".png"))) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Ticks the first photos of the picker's list once its scan has listed them, then taps Done. */
    private static void pick(Activity picker, int count) throws InterruptedException {
        // Relies on the picker's layout order: the content's first child holds the Done control at
        // index 1 and the photo list at index 2.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView photos = (ListView) root.getChildAt(2);
        // Polls up to 500 times at 10 ms, about 5 seconds, until the list shows at least `count`
        // photos.
        for (int i = 0; i < 500 && (photos.getAdapter() == null || photos.getAdapter().getCount() < count); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Clicks at most as many rows as are listed, and none if the adapter is still null.
        for (int row = 0; row < Math.min(count, photos.getAdapter() == null ? 0 : photos.getAdapter().getCount()); row++) {
            photos.performItemClick(null, row, row);
        }
        System.out.println("picked " + photos.getCheckedItemCount() + " photo(s)");
        root.getChildAt(1).performClick();
    }

    private static boolean isMovedToBack(Activity activity) {
        return shadowOf(activity).isTaskMovedToBack();
    }

    /**
     * Walks the view tree depth first. A text is collected when its own view is visible and not
     * empty, whatever its parents' visibility.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Prints each reply a sent call gets, whether success, error or not implemented.
     */
    private static final class PrintingResult implements MethodChannel.Result {
        @Override
        public void success(Object result) {
            System.out.println("reply: success " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            System.out.println("reply: error " + errorCode + " " + errorMessage);
        }

        @Override
        public void notImplemented() {
            System.out.println("reply: not implemented");
        }
    }
}
