/*
 * Places a PuzzleEditorView below an EditPanelToolbar in a real activity layout and routes the
 * editor's undo/redo state callback to the toolbar. Each test then makes edits: adding and moving
 * stickers, reordering them, changing the background, and replacing a text with a flower. After
 * each undo and redo it checks the canvas's children and models as well as the toolbar buttons.
 * setUp waits until the editor is measured and has its background view before any test edits.
 * Sticker images are PNG files written into a per-test temporary folder.
 */
package puzzle.editor.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.flower.FlowerView;
import app.stitch.PhotoEditListener;
import app.stitch.StickerView;
import app.stitch.TextWidgetView;
import app.widget.InteractiveWidget;

import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.ColorModel;
import com.evrovex.puzzle.model.editor.BackgroundWidgetModel;
import com.evrovex.puzzle.model.editor.FlowerModel;
import com.evrovex.puzzle.model.editor.StickerWidgetModel;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;
import com.evrovex.puzzle.widget.ui.EditPanelToolbar;

import floating.FloatingActionMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Edits on the canvas are undone and redone in order, and the toolbar's undo and redo buttons follow
 * onUndoRedoStateChanged as the editor screen wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorHistoryControllerTest {
    /**
     * Gives each test a fresh folder for the sticker PNGs and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PuzzleEditorView editor;
    private EditPanelToolbar toolbar;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        toolbar = new EditPanelToolbar(activity, null);
        content.addView(toolbar);
        FrameLayout host = new FrameLayout(activity);
        // The host is fixed at 400 by 600 pixels so the editor, which fills it with MATCH_PARENT,
        // gets the known width that setUp waits for.
        content.addView(host, new LinearLayout.LayoutParams(400, 600));
        activity.setContentView(content);
        editor = new PuzzleEditorView(activity);
        host.addView(editor, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Must be set before any edit so every undo/redo state change reaches the toolbar;
        // assertButtons reads the toolbar's buttons, not the editor.
        editor.setListenerAndBindAction(new ToolbarListener());
        // Starts a layout with ratio 1 and no photos; the background view is not guaranteed to
        // exist right after this call, which is why the next line polls for it.
        editor.startLayoutPuzzle(1f, Collections.emptyList());
        // Layout takes several main-looper passes, so the wait covers both the background view and
        // the measured 400-pixel width.
        idleUntil(() -> editor.getBackgroundView() != null && editor.getWidth() == 400);
    }

    @Test
    public void addAndMoveAreUndoneAndRedoneInOrder() throws Exception {
        // A fresh editor has nothing to undo or redo.
        assertButtons(false, false);
        // The added sticker becomes the current selection, which is how the test gets hold of its
        // view.
        editor.addStickerFromFile(png());
        StickerView sticker = (StickerView) editor.getCurrSelectedStickerView();
        float start = centerX(sticker);
        // Adding a sticker is itself one history step, so undo turns on while redo stays off.
        assertButtons(true, false);

        // A drag: the sticker tells the canvas the edit starts, moves, then that it ends.
        editor.onEditStart(sticker);
        sticker.moveBy(30f, 0f);
        editor.onEditEnd(sticker);
        assertEquals(start + 30f, centerX(sticker), 0f);
        // The move is a second step on top of the add, so two undos are needed to empty the
        // history below.
        assertButtons(true, false);

        // The first undo reverts only the move: the sticker stays on the canvas, back at its start
        // position, and redo becomes available.
        editor.undo();
        assertTrue(editor.indexOfChild(sticker) > 0);
        assertEquals(start, centerX(sticker), 0f);
        assertButtons(true, true);

        // The second undo reverts the add and removes the sticker (index -1), leaving nothing to
        // undo.
        editor.undo();
        assertEquals(-1, editor.indexOfChild(sticker));
        assertButtons(false, true);

        // Redo re-adds the same StickerView object at its pre-move position; the move is still on
        // the redo side, so both buttons are on.
        editor.redo();
        assertTrue(editor.indexOfChild(sticker) > 0);
        assertEquals(start, centerX(sticker), 0f);
        assertButtons(true, true);
    }

    @Test
    public void aZOrderChangeIsUndone() throws Exception {
        editor.addStickerFromFile(png());
        StickerView lower = (StickerView) editor.getCurrSelectedStickerView();
        editor.addStickerFromFile(png());
        StickerView upper = (StickerView) editor.getCurrSelectedStickerView();
        // Each new sticker goes on top, so the first lands at child index 1 and the second at 2.
        assertEquals(1, editor.indexOfChild(lower));
        assertEquals(2, editor.indexOfChild(upper));

        // The floating menu's move-to-top action on the lower sticker is the recorded edit; it
        // swaps the two stickers.
        editor.onFloatingAction(lower, FloatingActionMenu.ActionType.ACTION_MOVE_TOP.getValue());
        assertEquals(2, editor.indexOfChild(lower));

        editor.undo();
        assertEquals(1, editor.indexOfChild(lower));
        assertEquals(2, editor.indexOfChild(upper));

        // Redo puts lower back on top, which pushes upper down to index 1.
        editor.redo();
        assertEquals(2, editor.indexOfChild(lower));
        assertEquals(1, editor.indexOfChild(upper));
    }

    @Test
    public void aBackgroundChangeIsUndone() {
        // A background color change is a history step like any widget edit, so afterwards undo is
        // on and redo is off.
        editor.setBackgroundColorModel(new ColorModel("#ff0000"));
        assertEquals("#ff0000", backgroundColor());
        assertButtons(true, false);

        editor.undo();
        // The starting background color is #ffffff; undoing the only edit leaves nothing to undo.
        assertEquals("#ffffff", backgroundColor());
        assertButtons(false, true);

        editor.redo();
        assertEquals("#ff0000", backgroundColor());
    }

    @Test
    public void aTextSwitchedToAFlowerIsUndone() {
        editor.addTextWidget("hello");
        TextWidgetView text = editor.getCurrSelectedZoomTextView();
        int index = editor.indexOfChild(text);

        // With a text widget selected, adding a flower replaces the text in place: the text leaves
        // the canvas, and the flower takes its child index and carries over its text "hello".
        editor.addFlowerWidget(new FlowerModel());
        FlowerView flower = (FlowerView) editor.getCurrSelectedView();
        assertEquals(-1, editor.indexOfChild(text));
        assertEquals(index, editor.indexOfChild(flower));
        assertEquals("hello", flower.getFlowerModel().getText());

        // One undo removes the flower and puts the text back at its old index, so the replacement
        // is recorded as a single step.
        editor.undo();
        assertEquals(-1, editor.indexOfChild(flower));
        assertEquals(index, editor.indexOfChild(text));

        editor.redo();
        assertEquals(-1, editor.indexOfChild(text));
        assertEquals(index, editor.indexOfChild(flower));
    }

    /**
     * Position is read from the sticker's widget model; moveBy(30, 0) raises this value by exactly
     * 30.
     */
    private float centerX(StickerView sticker) {
        return ((StickerWidgetModel) sticker.getWidgetData()).getCenterX();
    }

    private String backgroundColor() {
        return ((BackgroundWidgetModel) editor.getBackgroundView().getWidgetData()).getColor();
    }

    /**
     * Reads the toolbar's own buttons, whose enabled state comes from ToolbarListener, so each
     * check also covers the editor's callback.
     */
    private void assertButtons(boolean undo, boolean redo) {
        assertEquals("undo enabled", undo, toolbar.findViewById(R.id.flRevoke).isEnabled());
        assertEquals("redo enabled", redo, toolbar.findViewById(R.id.flRestore).isEnabled());
    }

    /**
     * Writes a solid green 40x20 PNG to a new temporary file and returns its path, which
     * addStickerFromFile takes.
     */
    private String png() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Polls up to 500 times, running the main looper and then sleeping 10 ms on each pass (about 5
     * seconds at most), and fails with "timed out" if the check still does not hold.
     */
    private static void idleUntil(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", check.getAsBoolean());
    }

    /** Passes the undo and redo state to the toolbar, as the editor screen does. */
    private class ToolbarListener implements PhotoEditListener {
        @Override
        public void onUndoRedoStateChanged(boolean canUndo, boolean canRedo) {
            toolbar.setUndoRedoEnabled(canUndo, canRedo);
        }

        /**
         * The remaining callbacks are not needed by these tests and do nothing.
         */
        @Override
        public void onViewSelected(InteractiveWidget view) {
        }

        @Override
        public void onViewLongPressed(InteractiveWidget view) {
        }

        @Override
        public void onViewDeselected(InteractiveWidget view) {
        }

        @Override
        public void onViewEdit(InteractiveWidget view) {
        }

        @Override
        public void onTextEditOpened(InteractiveWidget view) {
        }

        @Override
        public void onPhotoFilterSelected(InteractiveWidget view) {
        }

        @Override
        public void onViewReleased(InteractiveWidget view) {
        }
    }
}
