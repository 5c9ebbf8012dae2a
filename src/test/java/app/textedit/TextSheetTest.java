/*
 * Drives the editor's text sheet under Robolectric, opening the editor through EditorPath on a
 * temporary folder and closing it after each test. Helpers tap list rows, click views on a sheet
 * page, drag seek bars, type into a new text widget, and switch the text sheet's tabs. Each helper
 * waits on the main looper until the views it needs exist. The tests cover placing a picked flower
 * text by its textPos, downloading and unzipping a picked font, keeping a text's size ratio
 * through a resize, and each style and spacing control.
 */
package app.textedit;

import static app.editor.EditorPath.find;
import static app.editor.EditorPath.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorPath;
import app.editor.util.RotationHelper;
import app.flower.FlowerTextView2;
import app.flower.FlowerView;
import app.stitch.TextWidgetView;

import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.editor.TextWidgetModel;
import com.evrovex.puzzle.ui.activity.editor.PuzzleEditorActivity;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor's text sheet, opened as a Flutter font-pack page opens the editor (the text tab, flower texts first). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSheetTest {
    /**
     * An empty fontPackData object, given to EditorPath.open as the pack the editor opens with.
     */
    private static final String FONT_PACK = "{\"fontPackData\":{}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void tap(RecyclerView list, int position) throws Exception {
        // Waits until the row is bound, since the list lays out on the main looper.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Zeroed before each click, so RotationHelper's last click time is never from the click
        // before.
        RotationHelper.lastClickTime = 0L;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void click(Fragment page, int id) {
        RotationHelper.lastClickTime = 0L;
        page.requireView().findViewById(id).performClick();
        // Runs the main looper so the work the click posts has landed before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(Fragment page, int id, float fraction) {
        View bar = page.requireView().findViewById(id);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, so the bar is set straight to the fraction.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // x is the fraction of the bar's width and y its middle: 0.9 on a 200-wide bar touches
            // at 180.
            MotionEvent event = MotionEvent.obtain(now, now, action, bar.getWidth() * fraction, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The text input: a text widget on the canvas, the sheet on its text pages. */
    private static TextWidgetView typed(PuzzleEditorActivity editor, String text) throws Exception {
        // The text style fragment and flower list must both exist before the text button is
        // pressed.
        idleUntil(() -> editor.textStyleFragment != null && find(editor.getSupportFragmentManager(), FlowerTextListFragment.class) != null);
        editor.findViewById(R.id.catTextButton).performClick();
        PuzzleEditorView canvas = editor.findViewById(R.id.puzzleEditor);
        // After the press, waits for a selected text widget on the canvas and the font list in the
        // sheet.
        idleUntil(() -> canvas.getCurrSelectedZoomTextView() != null && find(editor.getSupportFragmentManager(), FontListFragment.class) != null);
        ((EditText) editor.findViewById(R.id.editText)).setText(text);
        TextWidgetView widget = canvas.getCurrSelectedZoomTextView();
        assertEquals(text, widget.getTextModel().getText());
        return widget;
    }

    private static <T extends Fragment> T page(PuzzleEditorActivity editor, int index, Class<T> type) throws Exception {
        TextEditFragment text = find(editor.getSupportFragmentManager(), TextEditFragment.class);
        ((TabLayout) text.requireView().findViewById(R.id.tabLayout)).getTabAt(index).view.performClick();
        idleUntil(() -> find(text.getChildFragmentManager(), type) != null);
        return find(text.getChildFragmentManager(), type);
    }

    @After
    public void closeEditors() {
        // Closes the editors EditorPath opened, so the next test starts without a leftover
        // activity.
        EditorPath.closeEditors();
    }

    @Test
    public void aFlowerPickPutsItsTextOnTheCanvasWhereItsTextPosSays() throws Exception {
        PuzzleEditorActivity editor = EditorPath.open(folder.newFolder(), FONT_PACK);
        idleUntil(() -> editor.textStyleFragment != null && find(editor.getSupportFragmentManager(), FlowerTextListFragment.class) != null);
        FlowerTextListFragment greetings = find(editor.getSupportFragmentManager(), FlowerTextListFragment.class);
        RecyclerView flowers = EditorPath.list(greetings.requireView(), R.id.rvFlowerText, 2);
        tap(flowers, 0);
        PuzzleEditorView canvas = editor.findViewById(R.id.puzzleEditor);
        // One-slot arrays let the lambda below record what it finds across polls.
        FlowerView[] flower = {null};
        View[] parts = {null, null};
        // Polls until the selected view is a flower holding both an image child and a
        // FlowerTextView2 child.
        idleUntil(() -> {
            if (canvas.getCurrSelectedView() instanceof FlowerView) {
                flower[0] = (FlowerView) canvas.getCurrSelectedView();
                for (int i = 0; i < flower[0].getChildCount(); i++) {
                    View child = flower[0].getChildAt(i);
                    if (child instanceof FlowerTextView2) {
                        parts[1] = child;
                    } else if (child instanceof ImageView) {
                        parts[0] = child;
                    }
                }
            }
            return parts[0] != null && parts[1] != null;
        });
        assertEquals("Hello", flower[0].getFlowerModel().getText());
        // textPos on the 256x128 background: x 26, y 38, w 204, h 51.
        View picture = parts[0];
        View text = parts[1];
        idleUntil(() -> picture.getWidth() > 0 && text.getWidth() > 0);
        // Text size over picture size must match textPos over 256x128: 204/256 is about 0.797 and
        // 51/128 about 0.398.
        assertEquals(204 / 256f, text.getWidth() / (float) picture.getWidth(), 0.01f);
        assertEquals(51 / 128f, text.getHeight() / (float) picture.getHeight(), 0.01f);
        // Offsets are measured from the picture's position: 26/256 is about 0.102 and 38/128 about
        // 0.297.
        assertEquals(26 / 256f, (text.getX() - picture.getX()) / picture.getWidth(), 0.01f);
        assertEquals(38 / 128f, (text.getY() - picture.getY()) / picture.getHeight(), 0.01f);
    }

    @Test
    public void aFontPickIsDownloadedUnzippedAndSetOnTheTypedText() throws Exception {
        PuzzleEditorActivity editor = EditorPath.open(folder.newFolder(), FONT_PACK);
        TextWidgetView widget = typed(editor, "Hi");
        FontListFragment fonts = find(editor.getSupportFragmentManager(), FontListFragment.class);
        RecyclerView list = EditorPath.list(fonts.requireView(), R.id.rvFonts, 2);
        tap(list, 0);
        // Waits until the model's local font path names an existing file, which means the download
        // and unzip finished.
        idleUntil(() -> new File(widget.getTextModel().getLocalFont()).isFile());
        TextWidgetModel model = widget.getTextModel();
        assertEquals("font-sans", model.getFontId());
        // The unzipped font must match the system DejaVu Sans file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath()),
                Files.readAllBytes(new File(model.getLocalFont()).toPath()));
        // The zip for the first font must be deleted once it is unpacked.
        assertFalse(new File(fonts.viewModel.getFonts().get(0).getZipFontFile(editor).getPath()).exists());
        assertNotNull(model.getTypeface());
    }

    @Test
    public void aScaledTextKeepsItsSizeRatioThroughAnEditorResize() {
        TextWidgetModel model = new TextWidgetModel(new android.util.Size(1000, 500));
        model.setScale(1.5f);
        // Scale 1.5 on a 1000-wide editor gives a ratio of text size over 1000.
        assertEquals(model.getTextSize() / 1000f, model.getTextSizeRatio(), 1e-6f);
        model.setEditorSize(new android.util.Size(2000, 1000));
        // Doubling the editor to 2000 keeps that ratio, so the scale doubles from 1.5 to 3.
        assertEquals(3f, model.getScale(), 1e-4f);
    }

    @Test
    public void eachStyleAndSpacingControlChangesTheTextWidget() throws Exception {
        PuzzleEditorActivity editor = EditorPath.open(folder.newFolder(), FONT_PACK);
        TextWidgetView widget = typed(editor, "Hi");
        TextWidgetModel model = widget.getTextModel();

        TextStyleFragment style = page(editor, 1, TextStyleFragment.class);
        // Each click is checked by the model field it sets: llStyle a white stroke, llShadow a
        // black stroke, llItalic bold, llUnderline a shadow, and llNone clears all three.
        click(style, R.id.llStyle);
        assertTrue(model.isShowTextStroke());
        assertEquals("#FFFFFF", model.getTextStrokeColor());
        click(style, R.id.llShadow);
        assertEquals("#000000", model.getTextStrokeColor());
        click(style, R.id.llItalic);
        assertTrue(model.isBold());
        click(style, R.id.llUnderline);
        assertTrue(model.isShowTextShadow());
        click(style, R.id.llNone);
        assertFalse(model.isShowTextStroke() || model.isShowTextShadow() || model.isBold());
        // Row 1 of the colour list sets #D5D5DE.
        tap(style.requireView().findViewById(R.id.rvColors), 1);
        assertEquals("#D5D5DE", model.getColor());
        drag(style, R.id.seekAlpha, 0.5f);
        // Halfway along the bar, the alpha must land in the middle range, between 0.2 and 0.8.
        assertTrue(model.getAlpha() > 0.2f && model.getAlpha() < 0.8f);

        // The bars run in their model's units, letter spacing 0 to 1 em and line spacing 1 to 3, and
        // report whole steps: at 90% the text is still on the canvas.
        TextSpacingFragment spacing = page(editor, 2, TextSpacingFragment.class);
        drag(spacing, R.id.letterSpacingSeekBar, 0.9f);
        drag(spacing, R.id.spacingMultiplierSeekBar, 0.9f);
        assertEquals(1f, model.getLetterSpacing(), 0f);
        assertEquals(3f, model.getLineSpacingMultiplier(), 0f);
        View canvas = editor.findViewById(R.id.puzzleEditor);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the widget at the largest spacing must still fit within the
        // canvas.
        assertTrue(widget.getWidth() <= canvas.getWidth() && widget.getHeight() <= canvas.getHeight());
        click(spacing, R.id.tvVertical);
        // Vertical sets arrangement 2 and horizontal 1; right sets alignment 3 and left 1.
        assertEquals(2, model.getArrangement());
        click(spacing, R.id.tvHorizontal);
        assertEquals(1, model.getArrangement());
        click(spacing, R.id.tvRight);
        assertEquals(3, model.getAlignment());
        click(spacing, R.id.tvLeft);
        assertEquals(1, model.getAlignment());
    }
}
