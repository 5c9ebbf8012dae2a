/*
 * Robolectric tests, with native graphics, for the editor's background and filter panels. Each
 * test reaches the editor the way the home page does: a method call on the main activity's Flutter
 * engine starts the router, rows are picked in its picker, and the editor is built from the intent
 * the router then starts. setUp writes two solid-colour PNGs into a temporary folder and sets a
 * system property to that folder before MainActivity is built; tearDown clears the property. Tests
 * tap bottom tabs and list rows, then read the background view's drawable and widget model, the
 * texture lists, and the centre pixels of the cell bitmaps.
 */
package com.evrovex.puzzle.ui.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.editor.EditorPath.closeEditors;
import static app.editor.EditorPath.idleUntil;
import static app.editor.EditorPath.list;
import static app.editor.EditorPath.pick;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.util.RotationHelper;
import app.stitch.BackgroundView;
import app.stitch.ImageViewBase;

import com.evrovex.puzzle.MainActivity;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.RouterActivity;
import com.evrovex.puzzle.model.editor.BackgroundWidgetModel;
import com.evrovex.puzzle.model.editor.Layout;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;
import com.evrovex.puzzle.widget.ui.BottomNavigationBar;
import com.evrovex.puzzle.widget.ui.ColorBarView;
import com.evrovex.puzzle.widget.ui.ColorPanelView;
import com.evrovex.puzzle.widget.ui.PhotoFilterBar;
import com.warkiz.widget.IndicatorSeekBar;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import repository.LocalResServer;

/**
 * The editor's background and filter panels, reached from the Dart launcher call through the router and the picker,
 * then the panel's bottom tab, against the local resource server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundAndFilterPanelsTest {
    /**
     * TemporaryFolder gives each test a new folder and deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Newest first, as the picker lists them: a red 80x40 photo, then a blue one. */
    private final List<String> photos = new ArrayList<>();
    /**
     * The activity whose Flutter engine receives the launcher call; setUp builds a new one for
     * every test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Called before any activity is built; its return value is not used.
        LocalResServer.INSTANCE.getBaseUrl();
        File dir = folder.newFolder("Camera");
        // Base timestamp. Each file gets 10 s more than the one before: b.png ends at
        // 1_700_000_010_000 and a.png at 1_700_000_020_000, so a.png is the newest.
        long time = 1_700_000_000_000L;
        for (String name : new String[]{"b.png", "a.png"}) {
            File file = new File(dir, name);
            BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 80; x++) {
                for (int y = 0; y < 40; y++) {
                    // Every pixel of a file gets the same colour, so the centre pixel that shown()
                    // reads is that file's colour whatever the scaling.
                    image.setRGB(x, y, name.equals("a.png") ? 0xC03020 : 0x2040C0);
                }
            }
            ImageIO.write(image, "png", file);
            // The pre-increment happens before the value is used, so even the first file is 10 s
            // past the base.
            file.setLastModified(time += 10_000);
            // Inserting at the front leaves photos as [a.png, b.png], newest first.
            photos.add(0, file.getAbsolutePath());
        }
        // Set before MainActivity is built and cleared in tearDown, so it does not carry over into
        // other tests.
        System.setProperty("picker.photos.dir", dir.getAbsolutePath());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("picker.photos.dir");
        closeEditors();
    }

    @Test
    public void aTappedColourBecomesTheLayoutPuzzleBackground() throws Exception {
        // Rows 0 and 1 pick both photos.
        PuzzleEditorActivity editor = throughRouter("jumpToFreePuzzlePage", 0, 1);
        BackgroundView background = backgroundView(editor);
        tab(editor, R.string.background);
        View panel = editor.findViewById(R.id.flBackgroundContainer);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Item 0 opens the colour picker; item 2 is the palette's #B5B5BF.
        tapItem(panel.findViewById(R.id.rvColorList), 2);
        // The colour is checked in both places: the drawable shown and the string stored in the
        // background's widget model.
        assertEquals(Color.parseColor("#B5B5BF"), ((ColorDrawable) background.getBackground()).getColor());
        assertEquals("#B5B5BF", ((BackgroundWidgetModel) background.getWidgetData()).getColor());

        // Item 0 opens the picker: a hue picked on its bar, then Done, leaves the panel's colour on the canvas.
        tapItem(panel.findViewById(R.id.rvColorList), 0);
        View picker = editor.findViewById(R.id.colorPickerBottomSheetA);
        ColorBarView bar = picker.findViewById(R.id.color_bar_view);
        // Bitmap.createBitmap throws for a zero width, so the test waits until the bar has been
        // laid out.
        idleUntil(() -> bar.getWidth() > 0);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // A single press at one third of the bar's width and half its height, with no move or
        // release.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 3f, bar.getHeight() / 2f, 0));
        picker.findViewById(R.id.ff_close).performClick();
        // ORing with 0xFF000000 forces full alpha so the result compares with the drawable's
        // colour; for example 0x00AB1234 becomes 0xFFAB1234.
        int picked = ((ColorPanelView) picker.findViewById(R.id.panel_view)).getColor() | 0xFF000000;
        // The new colour must differ from the palette colour set earlier, or the next check would
        // pass even if nothing changed.
        assertTrue(picked != Color.parseColor("#B5B5BF"));
        assertEquals(picked, ((ColorDrawable) background.getBackground()).getColor());
    }

    @Test
    public void aPickedPhotoBecomesThePhotoEditBackground() throws Exception {
        // Photo editing with row 1 starts from b.png alone.
        PuzzleEditorActivity editor = throughRouter("jumpToEditImagePage", 1);
        BackgroundView background = backgroundView(editor);
        tab(editor, R.string.background);
        View sheet = editor.findViewById(R.id.bgBottomSheet);
        sheet.findViewById(R.id.rlTextureTab).performClick();
        // In photo editing the sheet's texture list starts with its custom entry, which opens the picker.
        tapItem(list(sheet, R.id.rvTextureList, 3), 0);
        // Row 0 of the picker is photos.get(0), a.png; the 2 matches the number of photos written
        // in setUp.
        pick(editor, 2, 0);

        ImageView image = (ImageView) background.getChildAt(0);
        idleUntil(() -> image.getDrawable() != null);
        // Both the model's local path and the colour drawn must come from a.png; & 0xFFFFFF drops
        // alpha before the comparison.
        assertEquals(photos.get(0), ((BackgroundWidgetModel) background.getWidgetData()).getLocalImage());
        assertEquals(0xC03020, shown(image) & 0xFFFFFF);
    }

    @Test
    public void outsidePhotoEditingTheBackgroundSheetListsOnlyTheServersTextures() throws Exception {
        PuzzleEditorActivity editor = throughRouter("jumpToLongFigurePage", 0, 1);
        tab(editor, R.string.background);
        // The count here is 2, against 3 in photo editing, where the custom entry comes before the
        // server's textures.
        list(editor.findViewById(R.id.bgBottomSheet), R.id.rvTextureList, 2);
    }

    /** The GPU is the stand-in shadow of GPUImage (stubs/), which renders the lookup filter on the CPU. */
    @Test
    public void aPickedFilterRecolorsTheSelectedPhotoAndTheBarRendersOnlyOnRelease() throws Exception {
        PuzzleEditorActivity editor = throughRouter("jumpToFreePuzzlePage", 0, 1);
        PuzzleEditorView canvas = editor.findViewById(R.id.puzzleEditor);
        // The test waits until both cells have drawables, because shown() casts the drawable and
        // reads its pixels.
        idleUntil(() -> cells(canvas).size() == 2 && cells(canvas).get(0).getDrawable() != null
                && cells(canvas).get(1).getDrawable() != null);
        // Centre colours are recorded before any filter, for later comparison.
        int photo = shown(cells(canvas).get(0));
        int other = shown(cells(canvas).get(1));
        // The layout model of cell 0 is kept so its filter id and rendered bitmap can be read
        // after the taps.
        Layout selected = cells(canvas).get(0).getLayoutModel();
        // Clicking cell 0 selects it, so the filter goes to that cell only.
        cells(canvas).get(0).performClick();
        tab(editor, R.string.photo_filter);
        // Tags Film and Mood from the server; items Warm, Cool, the Mood header, Dim.
        RecyclerView list = list(editor.findViewById(R.id.flFilterContainer), R.id.recyclerView, 4);

        // Cool's table moves red down by 24 and blue up by 24; the other photo keeps its colours.
        tapItem(list, 1);
        // Rendering completes after the tap returns, so the test waits until the centre colour
        // changes.
        idleUntil(() -> shown(cells(canvas).get(0)) != photo);
        // For example, a red of 100 is expected as 76 and accepted from 73 to 79 by assertColor;
        // green must stay within 3 of its original.
        assertColor(Color.rgb(Color.red(photo) - 24, Color.green(photo), Color.blue(photo) + 24),
                shown(cells(canvas).get(0)));
        assertEquals(other, shown(cells(canvas).get(1)));
        assertEquals("filter-cool", selected.getFilterId());
        // A cell with no filter has an empty id, not null.
        assertEquals("", cells(canvas).get(1).getLayoutModel().getFilterId());
        // Tapping the chosen filter again renders nothing (given a second to come).
        Bitmap rendered = selected.getApplyFilterBitmap();
        tapItem(list, 1);
        // Twenty 50 ms sleeps, each followed by idling the main looper, give about one second of
        // real time for any render to arrive.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // assertSame compares identity, so any new render, even one of equal pixels, would fail
        // here.
        assertSame(rendered, selected.getApplyFilterBitmap());

        // Pressing and dragging the intensity bar to 0 renders nothing; letting go renders at 0: the photo's own colour.
        IndicatorSeekBar bar = ((PhotoFilterBar) editor.findViewById(R.id.photoFilterBar)).filterSeekBar;
        float y = bar.getHeight() / 2f;
        // The press starts at the right end, which is full intensity.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), y, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, y, 0));
        // While the finger is still down at x = 0, the intensity stays 1 and the bitmap stays the
        // same object.
        assertEquals(1f, selected.getFilterIntensity(), 0f);
        assertSame(rendered, selected.getApplyFilterBitmap());
        // Only the release at x = 0 sets the intensity to 0 and triggers a render.
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, y, 0));
        assertEquals(0f, selected.getFilterIntensity(), 0f);
        // At intensity 0 the exact original colour is expected, with no tolerance.
        assertEquals(photo, shown(cells(canvas).get(0)));
    }

    /** The colour in the middle of the cell's bitmap. */
    private static int shown(ImageView cell) {
        // A ClassCastException is thrown if the drawable is not a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        // For an 80x40 bitmap this reads pixel (40, 20).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Within the table's step of 255/63 per channel. */
    private static void assertColor(int expected, int actual) {
        // Shifts 0, 8 and 16 check blue, green and red; alpha is never compared. Each channel may
        // differ by up to 3, and the actual colour in hex is the failure message.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xFF, actual >> shift & 0xFF, 3);
        }
    }

    private static BackgroundView backgroundView(PuzzleEditorActivity editor) throws Exception {
        PuzzleEditorView canvas = editor.findViewById(R.id.puzzleEditor);
        // The test waits for a background view with at least one child, because callers read its
        // child 0.
        idleUntil(() -> canvas.getBackgroundView() != null && canvas.getBackgroundView().getChildCount() > 0);
        return canvas.getBackgroundView();
    }

    /**
     * Collects the ImageViewBase children in child order and skips every other kind of view.
     */
    private static List<ImageViewBase> cells(PuzzleEditorView canvas) {
        List<ImageViewBase> cells = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof ImageViewBase) {
                cells.add((ImageViewBase) canvas.getChildAt(i));
            }
        }
        return cells;
    }

    /** Taps the bottom tab with the given title. */
    private static void tab(PuzzleEditorActivity editor, int title) {
        // The tab views are the children of the bar's first child; each carries a Tab tag whose
        // title is compared with the string resource.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.bottomNavigationBar)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (editor.getString(title).equals(((BottomNavigationBar.Tab) tabs.getChildAt(i).getTag()).getTitle())) {
                tabs.getChildAt(i).performClick();
                // Idling runs the work posted by the click before the caller inspects the panel.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when no tab has the title.
        throw new AssertionError("no tab " + editor.getString(title));
    }

    private static void tapItem(RecyclerView list, int position) throws Exception {
        // Waits until the row has a bound view holder, because findViewHolderForAdapterPosition is
        // null until then.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The shared last-click time is reset to 0 before each tap, so taps in quick succession
        // are not held back by it.
        RotationHelper.lastClickTime = 0L;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Sends the launcher call, picks the given rows in the picker the router opens, and opens the editor it starts. */
    private PuzzleEditorActivity throughRouter(String method, int... rows) throws Exception {
        ((FlutterActivity) main).getFlutterEngine().getDartExecutor().getDartMessenger()
                .send("com.flutter.puzzle/edit.jumpto", new MethodCall(method, ""), null);
        // The launcher call is expected to have started the router from the main activity.
        Intent routerIntent = shadowOf(main).getNextStartedActivity();
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, routerIntent).setup().get();
        // The 2 matches the number of photos written in setUp.
        pick(router, 2, rows);
        // The array holds the intent because the lambda cannot assign a local variable.
        Intent[] next = {null};
        // The assignment is inside the condition, so the loop stops at the first started intent
        // and keeps it.
        idleUntil(() -> (next[0] = shadowOf(router).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(PuzzleEditorActivity.class, next[0]).setup().get();
    }
}
