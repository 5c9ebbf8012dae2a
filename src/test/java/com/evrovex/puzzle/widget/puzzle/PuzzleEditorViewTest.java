/*
 * Exercises the editor canvas under Robolectric. setUp writes a solid red 800x400 PNG and a solid
 * blue 400x800 PNG, and hosts the canvas in a 400x600 frame inside a plain activity. Each mode is
 * started in turn on the same canvas, and the canvas size and its children's bounds are compared
 * with numbers worked from the photos' ratios. Other tests flip a selected photo through the
 * floating menu, and pan a layout cell before laying it out again and rotating it. idleUntil runs
 * the main looper between checks, because layout and photo loads land there.
 */
package com.evrovex.puzzle.widget.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.stitch.BackgroundView;
import app.stitch.ImageViewBase;
import app.stitch.PhotoFrameView;
import app.stitch.ZoomRotateImageView;
import floating.FloatingActionMenu;

import com.evrovex.puzzle.model.editor.BackgroundWidgetModel;
import com.evrovex.puzzle.model.editor.Layout;
import com.evrovex.puzzle.model.editor.PhotoFrameWidgetModel;
import com.evrovex.puzzle.model.editor.Size;
import com.evrovex.puzzle.model.editor.TemplateModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The editor canvas in each mode, with real photo files: a 800x400 one and a 400x800 one, on a
 * 400x600 screen area.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleEditorViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FrameLayout host;
    private PuzzleEditorView editor;
    private String wide;
    private String tall;

    @Before
    public void setUp() throws Exception {
        wide = png(800, 400, Color.RED);
        tall = png(400, 800, Color.BLUE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new FrameLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        // The 400x600 host area is what every layout number below is worked from.
        content.addView(host, new FrameLayout.LayoutParams(400, 600));
        activity.setContentView(content);
        editor = new PuzzleEditorView(activity);
        host.addView(editor, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Waits for the first layout pass, so the canvas has its size before a mode starts.
        idleUntil(() -> host.getWidth() == 400);
    }

    @Test
    public void eachModeLaysOutItsPhotos() throws Exception {
        // Photo edit: the photo fills a canvas of its own 2:1 ratio, over the background.
        editor.startPhotoBeauty(Arrays.asList(wide), "");
        // Child 0 is the background and child 1 the photo; a set drawable shows its load has
        // landed.
        idleUntil(() -> editor.getChildCount() == 2 && ((ImageView) editor.getChildAt(1)).getDrawable() != null);
        // A 2:1 photo at the 400 width gives a 400x200 canvas.
        assertCanvas(400, 200);
        assertTrue(editor.getChildAt(0) instanceof BackgroundView);
        assertFrame(editor.getChildAt(1), 0, 0, 400, 200);

        // Layout puzzle: two cells side by side on a square canvas.
        editor.startLayoutPuzzle(1f, Arrays.asList(cell(0f, wide), cell(0.5f, tall)));
        idleUntil(() -> editor.getChildCount() == 3 && ((ImageView) editor.getChildAt(2)).getDrawable() != null
                && ((ImageView) editor.getChildAt(1)).getDrawable() != null);
        // A square canvas at 400 wide is 400x400, so each half-width cell is 200x400 and the
        // second starts at x 200.
        assertCanvas(400, 400);
        assertTrue(editor.getChildAt(1) instanceof ImageViewBase);
        assertFrame(editor.getChildAt(1), 0, 0, 200, 400);
        assertFrame(editor.getChildAt(2), 200, 0, 200, 400);

        // Long stitch: the photos one under another at the canvas width, the second overlapping by
        // one pixel.
        editor.setupPhotoStitch(new ArrayList<>(Arrays.asList(wide, tall)));
        // Stitched photos sit in a ViewGroup inside the canvas's single child; stitchChildren
        // counts them once that nesting exists.
        idleUntil(() -> stitchChildren() == 2 && stitch().getChildAt(1).getHeight() > 0);
        assertCanvas(400, 600);
        assertTrue(stitch().getChildAt(0) instanceof ZoomRotateImageView);
        assertFrame(stitch().getChildAt(0), 0, 0, 400, 200);
        // The 2:1 photo scales to 400x200; the second photo starts one pixel up at 199 and is 799
        // tall.
        assertFrame(stitch().getChildAt(1), 0, 199, 400, 799);

        // Movie lines: the first photo in full, then 0.3 of the next one.
        editor.setupMovieLinesStitch(new ArrayList<>(Arrays.asList(wide, tall)));
        idleUntil(() -> stitchChildren() == 2 && stitch().getChildAt(1).getHeight() > 0);
        assertFrame(stitch().getChildAt(0), 0, 0, 400, 200);
        // 0.3 of the second photo's 800 scaled height is 240, less the one-pixel overlap, giving
        // 239 from y 199.
        assertFrame(stitch().getChildAt(1), 0, 199, 400, 239);

        // Template: a 1:2 page whose photo frame fills its upper half.
        PhotoFrameWidgetModel frame = new PhotoFrameWidgetModel(new android.util.Size(0, 0));
        frame.setCenterXRatio(0.5f);
        frame.setCenterYRatio(0.25f);
        frame.setWidthRatio(1f);
        // Centre at (0.5, 0.25), full width and half height put the frame over the page's top
        // half.
        frame.setHeightRatio(0.5f);
        frame.setZIndex(1);
        TemplateModel template = new TemplateModel("t", new Size(300, 600),
                Arrays.asList(new BackgroundWidgetModel(new android.util.Size(0, 0)), frame));
        editor.startTemplatePuzzle(template, new ArrayList<>(Arrays.asList(tall)));
        idleUntil(() -> editor.getChildCount() == 2 && ((ImageView) editor.getChildAt(1)).getDrawable() != null);
        // The 1:2 template is 300x600, so the frame's top half is 300x300 at the top left.
        assertCanvas(300, 600);
        assertTrue(editor.getChildAt(1) instanceof PhotoFrameView);
        assertFrame(editor.getChildAt(1), 0, 0, 300, 300);
    }

    @Test
    public void theFloatingMenuFlipsTheSelectedPhoto() throws Exception {
        editor.startPhotoBeauty(Arrays.asList(wide), "");
        idleUntil(() -> editor.getChildCount() == 2 && ((ImageView) editor.getChildAt(1)).getDrawable() != null);
        View photo = editor.getChildAt(1);

        editor.selectWidget((PhotoFrameView) photo);
        // Selecting the photo shows the floating menu among the host's children, where menu()
        // looks for it.
        idleUntil(() -> menu() != null && menu().getVisibility() == View.VISIBLE);
        int flip = FloatingActionMenu.ActionType.ACTION_FLIP.getValue();
        View flipItem = null;
        // Keeps the menu item whose action matches the flip value; if several match, the last one
        // wins.
        for (int i = 0; i < menu().getChildCount(); i++) {
            View item = menu().getChildAt(i);
            if (((FloatingActionMenu.MenuItemView) item).getItem().getAction() == flip) {
                flipItem = item;
            }
        }
        assertNotNull("the menu offers a flip", flipItem);
        flipItem.performClick();
        // Each click flips the photo 180 degrees about its vertical axis, and the second click
        // brings it back to 0.
        assertEquals(180f, photo.getRotationY(), 0f);
        flipItem.performClick();
        assertEquals(0f, photo.getRotationY(), 0f);
    }

    @Test
    public void aPannedCellKeepsItsPanThroughALaterLayoutAndItsTurnsKeepOneEndListener() throws Exception {
        editor.startLayoutPuzzle(1f, Arrays.asList(cell(0f, wide), cell(0.5f, tall)));
        idleUntil(() -> editor.getChildCount() == 3 && ((ImageView) editor.getChildAt(1)).getDrawable() != null);
        ZoomRotateImageView cell = (ZoomRotateImageView) editor.getChildAt(1);
        // Waits until the photo's bounds match the cell's height, so the fill is settled before
        // panning.
        idleUntil(() -> cell.imageBounds.height() == cell.getHeight());
        // The 2:1 photo fills the 1:2 cell's height exactly and overhangs its width, so it pans sideways.
        cell.imageMatrix.postTranslate(50f, 0f);
        cell.refreshMatrix();
        float left = cell.imageBounds.left;
        // A fresh layout pass must keep that left edge rather than reset the pan.
        cell.requestLayout();
        idleUntil(() -> !cell.isLayoutRequested());
        assertEquals(left, cell.imageBounds.left, 0f);

        // Two quarter turns, each given a second of looper time to finish.
        for (int turn = 0; turn < 2; turn++) {
            cell.animateRotate(90f);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // The animator must hold one end listener after both turns, not one per turn.
        assertEquals(1, cell.animator.getListeners().size());
    }

    private Layout cell(float left, String path) {
        // A cell of half the canvas width and full height, starting at the given fraction from the
        // left.
        Layout layout = new Layout();
        layout.setLeftRatio(left);
        layout.setTopRatio(0f);
        layout.setWidthRatio(0.5f);
        layout.setHeightRatio(1f);
        layout.setImagePath(path);
        return layout;
    }

    private ViewGroup stitch() {
        // The stitch is the only child of the canvas's only child.
        return (ViewGroup) ((ViewGroup) editor.getChildAt(0)).getChildAt(0);
    }

    private int stitchChildren() {
        // Gives 0 until the canvas holds exactly one ViewGroup with exactly one child, so the
        // waits keep polling.
        return editor.getChildCount() == 1 && editor.getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) editor.getChildAt(0)).getChildCount() == 1 ? stitch().getChildCount() : 0;
    }

    private ViewGroup menu() {
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i) instanceof FloatingActionMenu) {
                return (ViewGroup) host.getChildAt(i);
            }
        }
        // Null while no menu is in the host, which the waits treat as not ready.
        return null;
    }

    private void assertCanvas(int width, int height) {
        assertEquals("canvas width", width, editor.getWidth());
        assertEquals("canvas height", height, editor.getHeight());
    }

    private static void assertFrame(View view, int left, int top, int width, int height) {
        // The class name prefixes each message, so a failure says which child was off.
        String name = view.getClass().getSimpleName();
        assertEquals(name + " left", left, view.getLeft());
        assertEquals(name + " top", top, view.getTop());
        assertEquals(name + " width", width, view.getWidth());
        assertEquals(name + " height", height, view.getHeight());
    }

    private String png(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Named by size, such as 800x400.png, so the two photos get separate files.
        File file = folder.newFile(width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the main looper, where the canvas lays out and its photo loads land, until the check holds. */
    private static void idleUntil(BooleanSupplier check) throws InterruptedException {
        // At most 500 rounds of idle plus 10 ms sleep, about 5 seconds; the sleep gives work off
        // the main thread time to post back.
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle, then the check must hold, or the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", check.getAsBoolean());
    }
}
