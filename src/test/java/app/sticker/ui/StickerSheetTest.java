package app.sticker.ui;

import static app.editor.EditorPath.find;
import static app.editor.EditorPath.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor's sticker sheet, opened as a Flutter sticker page opens the editor (its brand in stickerData). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerSheetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void tap(RecyclerView list, int position) throws Exception {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        RotationHelper.lastClickTime = 0L;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static StickerWidgetModel model(StickerView view) {
        return (StickerWidgetModel) view.getWidgetData();
    }

    private static StickerView picked(PuzzleEditorActivity editor, String id) throws Exception {
        PuzzleEditorView canvas = editor.findViewById(R.id.puzzleEditor);
        StickerView[] view = {null};
        idleUntil(() -> (view[0] = canvas.getCurrSelectedStickerView()) != null
                && id.equals(model(view[0]).getStickerId()) && view[0].getChildCount() > 0);
        return view[0];
    }

    @Test
    public void theSheetListsTheServersBrandsAndAPickGoesOnTheCanvasAtTheBarsOpacity() throws Exception {
        PuzzleEditorActivity editor = EditorPath.open(folder.newFolder(), "{\"stickerData\":{\"brandId\":\"brand-travel\"}}");
        idleUntil(() -> editor.stickerFragment != null && editor.stickerFragment.getView() != null);
        StickerFragment sheet = editor.stickerFragment;
        RecyclerView tabs = sheet.requireView().findViewById(R.id.brandTabList);
        idleUntil(() -> tabs.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tvTabTitle)).getText().toString());
        }
        assertEquals(Arrays.asList(editor.getString(R.string.creative_text_sticker), "Cute", "Travel"), names);
        // The brand Flutter named is the page shown.
        ViewPager2 pager = sheet.requireView().findViewById(R.id.stickerPager);
        idleUntil(() -> pager.getCurrentItem() == 2);

        StickerListFragment travel = find(sheet.getChildFragmentManager(), StickerListFragment.class);
        RecyclerView stickers = travel.requireView().findViewById(R.id.stickerList);
        idleUntil(() -> stickers.getAdapter().getItemCount() == 1);
        tap(stickers, 0);
        StickerView plane = picked(editor, "sticker-plane");
        assertTrue(new File(model(plane).getLocalImage()).isFile());
        assertEquals(1f, plane.getStickerAlpha(), 0f);

        IndicatorSeekBar bar = sheet.requireView().findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, bar.getWidth() * 0.4f, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        assertTrue(bar.getProgressFloat() < 60);
        assertEquals(bar.getProgressFloat() / 100, plane.getStickerAlpha(), 1e-4f);
        assertEquals(plane.getStickerAlpha(), plane.getChildAt(0).getAlpha(), 1e-4f);
    }

    @Test
    public void aColourChangingStickerIsRecolouredFromTheColourSheet() throws Exception {
        PuzzleEditorActivity editor = EditorPath.open(folder.newFolder(), "{\"stickerData\":{\"brandId\":\"\"}}");
        idleUntil(() -> editor.stickerFragment != null && find(editor.stickerFragment.getChildFragmentManager(), StickerListFragment.class) != null);
        // Page 0: the colour-changing tags, each a page of its stickers.
        TagListFragment tags = find(editor.stickerFragment.getChildFragmentManager(), TagListFragment.class);
        StickerListFragment shapes = find(tags.getChildFragmentManager(), StickerListFragment.class);
        RecyclerView stickers = shapes.requireView().findViewById(R.id.stickerList);
        idleUntil(() -> stickers.getAdapter().getItemCount() == 2);
        tap(stickers, 0);
        StickerView star = picked(editor, "sticker-star");
        assertTrue(star.isRecolorable());

        idleUntil(() -> find(editor.getSupportFragmentManager(), StickerColorListFragment.class) != null);
        StickerColorListFragment colours = find(editor.getSupportFragmentManager(), StickerColorListFragment.class);
        RecyclerView list = colours.requireView().findViewById(R.id.rv);
        tap(list, 1);
        Bitmap shown = ((BitmapDrawable) ((ImageView) star.getChildAt(0)).getDrawable()).getBitmap();
        int colour = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertNotEquals(0xFFFFD60A, colour);
        assertEquals(model(star).getStickerColor(), String.format("#%06X", colour & 0xFFFFFF));
    }
}
