package app.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.evrovex.puzzle.MainActivity;
import com.evrovex.puzzle.RouterActivity;
import com.evrovex.puzzle.ui.activity.editor.PuzzleEditorActivity;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import repository.LocalResServer;

/**
 * The photo editor reached as the Dart home page reaches it: its launcher call with the page's argument, the router,
 * one photo picked in the picker, then the editor the router starts.
 */
public final class EditorPath {
    private EditorPath() {
    }

    public static PuzzleEditorActivity open(File photosDir, String argument) throws Exception {
        // Touching LocalResServer initializes the Kotlin object before any activity starts.
        LocalResServer.INSTANCE.getBaseUrl();
        // One 80x40 PNG in the folder the picker is pointed at, so the picker lists exactly the
        // count of 1 that pick expects.
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", new File(photosDir, "a.png"));
        System.setProperty("picker.photos.dir", photosDir.getAbsolutePath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FlutterActivity) main).getFlutterEngine().getDartExecutor().getDartMessenger()
                .send("com.flutter.puzzle/edit.jumpto", new MethodCall("jumpToEditImagePage", argument), null);
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Picks row 0, the one listed photo.
        pick(router, 1, 0);
        Intent[] editor = {null};
        // Other starts may come first, so this polls until the started activity is the editor.
        idleUntil(() -> (editor[0] = shadowOf(router).getNextStartedActivity()) != null
                && PuzzleEditorActivity.class.getName().equals(editor[0].getComponent().getClassName()));
        // Cleared only after the pick, since the picker's scan uses the folder.
        System.clearProperty("picker.photos.dir");
        // visible() attaches the window, so the editor's views get measured and laid out.
        return Robolectric.buildActivity(PuzzleEditorActivity.class, editor[0]).setup().visible().get();
    }

    /**
     * Ticks the given rows in the picker the activity has just opened, once it lists the store's [count] photos,
     * taps Done and hands the picker's result back to the activity.
     */
    public static void pick(Activity activity, int count, int... rows) throws Exception {
        ShadowActivity.IntentForResult[] request = {null};
        // Robolectric lists every start here, the activity's own included: the picker's is the one wanted.
        idleUntil(() -> (request[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && EasyPhotosActivity.class.getName().equals(request[0].intent.getComponent().getClassName()));
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, request[0].intent).setup().get();
        // Child 2 of the picker's root is taken as its photo list and child 1 as its Done button;
        // a change in that child order breaks these indexes.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(2);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        for (int row : rows) {
            // The clicked view is null; position and id are both the row.
            list.performItemClick(null, row, row);
        }
        root.getChildAt(1).performClick();
        // Robolectric does not deliver the result itself, so the picker's result is handed to the
        // activity by hand. The main looper then runs what that posted.
        shadowOf(activity).receiveResult(request[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The fragment of that type among the manager's fragments and theirs, once it has a view. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Only a resumed fragment with a view counts, so one still being created or torn down
            // is skipped.
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.isResumed()) {
                return type.cast(fragment);
            }
            // Child managers are searched depth first, and only those of added fragments.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The list of that id under the root once it holds the given number of items; a loading list is out of the view. */
    public static RecyclerView list(View root, int id, int count) throws Exception {
        RecyclerView[] list = {null};
        // Polls because the adapter fills asynchronously; findViewById returns null while the list
        // is not in the view.
        idleUntil(() -> (list[0] = root.findViewById(id)) != null && list[0].getAdapter().getItemCount() == count);
        return list[0];
    }

    /**
     * Takes down the windows of the editors a test opened, at its end: the app's loads that land after it would otherwise
     * lay an editor out, and its keyboard listener read the display, while the next test has no application yet.
     */
    public static void closeEditors() {
        // Every lifecycle stage is checked, since an editor may be paused or stopped by then.
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                // peekDecorView creates no window; it returns null for an activity that never made
                // one.
                View decor = activity.getWindow().peekDecorView();
                if (activity instanceof PuzzleEditorActivity && decor != null && decor.isAttachedToWindow()) {
                    activity.getWindowManager().removeViewImmediate(decor);
                }
            }
        }
    }

    public static void idleUntil(BooleanSupplier condition) throws Exception {
        // Up to 1000 rounds of 10 ms real sleep and 50 ms of looper time: about 10 s of wall clock
        // and 50 s of main-looper time before failing.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets background threads progress, and advancing the looper then runs
            // what they posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("timed out");
    }
}
