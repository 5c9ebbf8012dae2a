/*
 * Drives the editor's sticker sheet end to end under Robolectric with native graphics. EditorPath
 * opens the editor through the Flutter route with a stickerData argument. Helpers then tap list
 * rows, wait for the sticker picked onto the canvas, and bring up the Travel brand's page. The
 * tests check three things. The brand tabs are listed, and a pick lands fully opaque and then
 * follows the seek bar. A colour-changing sticker is recoloured from the colour list. The floating
 * menu stays with a sticker touched while a text is selected. After each test the editors' windows
 * are taken down.
 */
package app.sticker.ui;

import static app.editor.EditorPath.find;
import static app.editor.EditorPath.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.editor.EditorPath;
import app.editor.util.RotationHelper;
import app.stitch.StickerView;

import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.editor.StickerWidgetModel;
import com.evrovex.puzzle.ui.activity.editor.PuzzleEditorActivity;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;
import com.warkiz.widget.IndicatorSeekBar;

import floating.FloatingActionMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The editor's sticker sheet, opened as a Flutter sticker page opens the editor (its brand in stickerData). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerSheetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void tap(RecyclerView list, int position) throws Exception {
        // Rows are bound by the RecyclerView only after layout, so wait until the holder at that
        // position exists.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Zeroed before each tap so the tap does not depend on when the previous click happened.
        RotationHelper.lastClickTime = 0L;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static StickerWidgetModel model(StickerView view) {
        // The view's widget data is cast straight to StickerWidgetModel; the views passed here are
        // stickers.
        return (StickerWidgetModel) view.getWidgetData();
    }

    private static StickerView picked(PuzzleEditorActivity editor, String id) throws Exception {
        PuzzleEditorView canvas = editor.findViewById(R.id.puzzleEditor);
        StickerView[] view = {null};
        // Waits until the canvas's selection is a sticker carrying that id and has at least one
        // child view, which later checks read as its image.
        idleUntil(() -> (view[0] = canvas.getCurrSelectedStickerView()) != null
                && id.equals(model(view[0]).getStickerId()) && view[0].getChildCount() > 0);
        return view[0];
    }

    /**
     * The travel brand's list, page 2 of the sheet (ViewPager2 tags it "f2"), once it holds its one sticker. The local
     * server can answer before the sheet is attached, and the pager's smooth scroll to the named brand then stops short
     * of it here while the pager counts it as its current page; tapping another brand's tab and then Travel's, as a
     * user would, shows the page.
     */
    private static RecyclerView travelStickers(StickerFragment sheet) throws Exception {
        RecyclerView tabs = sheet.requireView().findViewById(R.id.brandTabList);
        tap(tabs, 1);
        tap(tabs, 2);
        // The pager creates its page fragments lazily; wait until tag "f2" resolves before reading
        // its view.
        idleUntil(() -> sheet.getChildFragmentManager().findFragmentByTag("f2") instanceof StickerListFragment);
        // Travel holds exactly one sticker, so the list is returned once its adapter reports one
        // item.
        return EditorPath.list(sheet.getChildFragmentManager().findFragmentByTag("f2").requireView(), R.id.stickerList, 1);
    }

    @After
    public void closeEditors() {
        EditorPath.closeEditors();
    }

    @Test
    public void theSheetListsTheServersBrandsAndAPickGoesOnTheCanvasAtTheBarsOpacity() throws Exception {
        PuzzleEditorActivity editor = EditorPath.open(folder.newFolder(), "{\"stickerData\":{\"brandId\":\"brand-travel\"}}");
        idleUntil(() -> editor.stickerFragment != null && editor.stickerFragment.getView() != null);
        StickerFragment sheet = editor.stickerFragment;
        RecyclerView tabs = sheet.requireView().findViewById(R.id.brandTabList);
        // Three tabs: the creative-text tab first, then the server's two brands.
        idleUntil(() -> tabs.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tvTabTitle)).getText().toString());
        }
        assertEquals(Arrays.asList(editor.getString(R.string.creative_text_sticker), "Cute", "Travel"), names);
        // The brand Flutter named is the page shown.
        ViewPager2 pager = sheet.requireView().findViewById(R.id.stickerPager);
        idleUntil(() -> pager.getCurrentItem() == 2);

        tap(travelStickers(sheet), 0);
        StickerView plane = picked(editor, "sticker-plane");
        // The picked sticker's model must point at an image file that exists on disk.
        assertTrue(new File(model(plane).getLocalImage()).isFile());
        // A newly placed sticker starts fully opaque, before the bar is touched.
        assertEquals(1f, plane.getStickerAlpha(), 0f);

        IndicatorSeekBar bar = sheet.requireView().findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A down, move and up at 40% of the bar's width; the assertion only asks for progress
        // below 60 rather than exactly 40.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, bar.getWidth() * 0.4f, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        assertTrue(bar.getProgressFloat() < 60);
        // Progress runs 0 to 100 and alpha 0 to 1. Progress 40, for example, must give alpha 0.4,
        // both on the sticker and on its image child.
        assertEquals(bar.getProgressFloat() / 100, plane.getStickerAlpha(), 1e-4f);
        assertEquals(plane.getStickerAlpha(), plane.getChildAt(0).getAlpha(), 1e-4f);
    }

    @Test
    public void aColourChangingStickerIsRecolouredFromTheColourSheet() throws Exception {
        // An empty brandId names no brand, and the test works on page 0's tags.
        PuzzleEditorActivity editor = EditorPath.open(folder.newFolder(), "{\"stickerData\":{\"brandId\":\"\"}}");
        // find searches through child fragment managers, so a resumed StickerListFragment nested
        // under the tag pages counts.
        idleUntil(() -> editor.stickerFragment != null && find(editor.stickerFragment.getChildFragmentManager(), StickerListFragment.class) != null);
        // Page 0: the colour-changing tags, each a page of its stickers.
        TagListFragment tags = find(editor.stickerFragment.getChildFragmentManager(), TagListFragment.class);
        StickerListFragment shapes = find(tags.getChildFragmentManager(), StickerListFragment.class);
        // The shapes tag's list holds two stickers, with the star first.
        RecyclerView stickers = EditorPath.list(shapes.requireView(), R.id.stickerList, 2);
        tap(stickers, 0);
        StickerView star = picked(editor, "sticker-star");
        assertTrue(star.isRecolorable());

        // The colour list is looked for in the editor's own fragment manager, not the sheet's.
        idleUntil(() -> find(editor.getSupportFragmentManager(), StickerColorListFragment.class) != null);
        StickerColorListFragment colours = find(editor.getSupportFragmentManager(), StickerColorListFragment.class);
        RecyclerView list = colours.requireView().findViewById(R.id.rv);
        tap(list, 1);
        // The sticker's first child is an ImageView holding a BitmapDrawable; its bitmap is the
        // image as now shown.
        Bitmap shown = ((BitmapDrawable) ((ImageView) star.getChildAt(0)).getDrawable()).getBitmap();
        int colour = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The centre pixel is checked two ways. It must no longer be 0xFFFFD60A, and its RGB with
        // alpha masked off, formatted as #RRGGBB, must equal the model's colour string. For
        // example, 0xFF12AB34 becomes "#12AB34".
        assertNotEquals(0xFFFFD60A, colour);
        assertEquals(model(star).getStickerColor(), String.format("#%06X", colour & 0xFFFFFF));
    }

    @Test
    public void theFloatingMenuStaysOnAStickerTouchedWhileATextIsSelected() throws Exception {
        PuzzleEditorActivity editor = EditorPath.open(folder.newFolder(), "{\"stickerData\":{\"brandId\":\"brand-travel\"}}");
        idleUntil(() -> editor.stickerFragment != null && editor.stickerFragment.getView() != null);
        tap(travelStickers(editor.stickerFragment), 0);
        StickerView plane = picked(editor, "sticker-plane");
        PuzzleEditorView canvas = editor.findViewById(R.id.puzzleEditor);
        // Adding a text selects it, so the sticker touch below happens while a text is the
        // selection.
        editor.findViewById(R.id.catTextButton).performClick();
        idleUntil(() -> canvas.getCurrSelectedZoomTextView() != null);

        long now = SystemClock.uptimeMillis();
        // A tap at the sticker's centre: down then up with the same timestamp.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, plane.getWidth() / 2f, plane.getHeight() / 2f, 0);
            plane.dispatchTouchEvent(event);
            event.recycle();
        }
        ViewGroup host = (ViewGroup) canvas.getParent();
        View[] menu = {null};
        // The menu is a sibling of the canvas in the canvas's parent; wait until it is found and
        // fully faded in.
        idleUntil(() -> {
            for (int i = 0; i < host.getChildCount(); i++) {
                if (host.getChildAt(i) instanceof FloatingActionMenu) {
                    menu[0] = host.getChildAt(i);
                }
            }
            return menu[0] != null && menu[0].getAlpha() == 1f;
        });
        // A further second of main-looper time, so any delayed hide or reselection would already
        // have run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(plane, canvas.getCurrSelectedView());
        assertEquals(View.VISIBLE, menu[0].getVisibility());
        assertEquals(1f, menu[0].getAlpha(), 0f);
    }
}
