/*
 * Robolectric tests, with native graphics, for the puzzle editor across its modes. setUp writes
 * three PNGs to a temporary folder and points a system property at it, then builds MainActivity.
 * pickThroughRouter sends a launcher call on the main engine and picks rows in the router's
 * picker; throughRouter goes on to build the editor from the intent the router starts. Other tests
 * build the editor directly through the material-editor launcher. The tests check saving, back
 * with unsaved changes, the template, layout, filter and sticker panels, the "more" buttons that
 * open pages on cached Flutter engines, and the answers those pages send on the material channel.
 * The answer helper records each reply through a MethodChannel.Result, and nextStarted waits for
 * and removes the next intent an activity started.
 */
package com.evrovex.puzzle.ui.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.editor.EditorPath.closeEditors;
import static app.editor.EditorPath.idleUntil;
import static app.editor.EditorPath.pick;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.editor.adapter.FilterAdapter;
import app.stitch.ImageViewBase;
import app.stitch.PhotoFrameView;

import com.evrovex.puzzle.MainActivity;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.RouterActivity;
import com.evrovex.puzzle.model.Filter;
import com.evrovex.puzzle.ui.activity.PreviewSavedImageActivity;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;
import com.evrovex.puzzle.widget.ui.BottomNavigationBar;

import constants.EditorConstants;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import repository.LocalResServer;

/**
 * The editor reached the way the Dart home page reaches it: each mode from its launcher call (through the router
 * and the photo picker), save, back, the template and layout panels, the "more" buttons that open the Flutter
 * material pages, and those pages' answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleEditorActivityTest {
    /**
     * The launcher channel on the main engine. The publish-page save test also listens on it for
     * the editor's call back.
     */
    private static final String EDIT = "com.flutter.puzzle/edit.jumpto";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Newest first, as the picker lists them: two 80x40 photos, then a 40x80 one. */
    private final List<String> photos = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LocalResServer.INSTANCE.getBaseUrl();
        File dir = folder.newFolder("Camera");
        long time = 1_700_000_000_000L;
        for (String name : new String[]{"c.png", "b.png", "a.png"}) {
            File file = new File(dir, name);
            // c.png is 40x80 and the other two are 80x40, so picking rows 0 and 2 mixes the two
            // sizes.
            BufferedImage image = name.equals("c.png") ? new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB)
                    : new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
            ImageIO.write(image, "png", file);
            // c.png ends at +10 s, b.png at +20 s and a.png at +30 s, so after the front inserts
            // photos is [a, b, c].
            file.setLastModified(time += 10_000);
            photos.add(0, file.getAbsolutePath());
        }
        System.setProperty("picker.photos.dir", dir.getAbsolutePath());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("picker.photos.dir");
        closeEditors();
    }

    @Test
    public void eachModeOpensFromItsLauncherCallWithThePickedPhotos() throws Exception {
        // Rows 0 and 1 are a.png and b.png, both 80x40.
        PuzzleEditorActivity layout = throughRouter("jumpToFreePuzzlePage", "", 0, 1);
        assertEquals(EditorConstants.LAYOUT_PUZZLE, layout.viewModel.getFuncType());
        PuzzleEditorView canvas = canvas(layout);
        idleUntil(() -> cells(canvas).size() > 1 && cells(canvas).get(0).getDrawable() != null);
        HashSet<String> used = new HashSet<>();
        for (ImageViewBase cell : cells(canvas)) {
            // Paths go into a set, so the order of the cells does not matter.
            used.add(cell.layoutModel.getImagePath());
        }
        assertEquals(new HashSet<>(photos.subList(0, 2)), used);

        // Rows 0 and 2 have different sizes, yet long stitching opens the editor with both photos
        // and shows no warning.
        PuzzleEditorActivity longStitch = throughRouter("jumpToLongFigurePage", "", 0, 2);
        assertEquals(EditorConstants.LONG_PHOTO_STITCH, longStitch.viewModel.getFuncType());
        PuzzleEditorView longCanvas = canvas(longStitch);
        // The stitch view must end up with one child per picked photo.
        idleUntil(() -> longCanvas.getPhotoStitchView() != null && longCanvas.getPhotoStitchView().getChildCount() == 2);

        // Lines mode is given two photos of the same size, so the router goes straight to the
        // editor.
        PuzzleEditorActivity lines = throughRouter("jumpToLinesPage", "", 0, 1);
        assertEquals(EditorConstants.MOVIE_LINES, lines.viewModel.getFuncType());
        assertEquals(View.VISIBLE, lines.findViewById(R.id.movieLinesHeightBar).getVisibility());
        PuzzleEditorView linesCanvas = canvas(lines);
        idleUntil(() -> linesCanvas.getStitchLayout() != null && linesCanvas.getStitchLayout().getChildCount() == 2);

        // Row 2 is the portrait c.png.
        PuzzleEditorActivity photoEdit = throughRouter("jumpToEditImagePage", "", 2);
        assertEquals(EditorConstants.PHOTO_EDIT, photoEdit.viewModel.getFuncType());
        assertEquals(photos.get(2), photoFrame(photoEdit).getWidgetModel().getImage());

        // The argument is JSON naming the template to open.
        PuzzleEditorActivity template = throughRouter("jumpToTemplatePage", "{\"templateData\":{\"templateId\":\"tpl-party\"}}", 1);
        assertEquals(EditorConstants.TEMPLATE, template.viewModel.getFuncType());
        // Its photo frame takes the picked photo (drawing it needs GL for the template's filter,
        // which Robolectric lacks, so only the model is checked).
        assertEquals(photos.get(1), photoFrame(template, false).getWidgetModel().getImage());
        // The template's loading dialog is closed once the template is on the canvas.
        Dialog loading = ShadowDialog.getLatestDialog();
        // This passes if no dialog was ever shown or if the latest one has been dismissed.
        assertTrue(loading == null || !loading.isShowing());
    }

    @Test
    public void linesWithPhotosOfTwoSizesWaitForTheWarningAndItsConfirmOpensTheLongStitch() throws Exception {
        // Rows 0 and 2 are a.png (80x40) and c.png (40x80).
        RouterActivity router = pickThroughRouter("jumpToLinesPage", "", 0, 2);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The router stays open while the warning is showing.
        assertFalse(router.isFinishing());
        warning.findViewById(R.id.rlConfirmButton).performClick();
        // Confirming starts the editor in long stitching instead, with both paths in the order
        // they were picked.
        Intent editor = nextStarted(router);
        assertEquals(EditorConstants.LONG_PHOTO_STITCH, editor.getIntExtra("KEY_FUNC_TYPE", 0));
        assertEquals(Arrays.asList(photos.get(0), photos.get(2)), editor.getStringArrayListExtra("KEY_PHOTO_PATHS"));
        assertTrue(router.isFinishing());
    }

    @Test
    public void saveWritesAJpegAndOpensThePreview() throws Exception {
        // The editor opens on photos.get(0), a.png, which is 80x40.
        PuzzleEditorActivity editor = photoEditor(false);
        // The test waits until the photo is drawn before saving.
        photoFrame(editor);
        editor.findViewById(R.id.editPanelToolbar).findViewById(R.id.flButton).performClick();
        Intent preview = nextStarted(editor);
        assertEquals(PreviewSavedImageActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("KEY_SAVED_IMAGE_PATH");
        assertTrue(path, new File(path).isFile());
        assertTrue(path.endsWith(".jpeg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // An 80x40 photo saved 1080 wide gives 1080 × 40 / 80 = 540 high, with 2 px of tolerance.
        assertEquals(1080, saved.getWidth());
        assertEquals(540, saved.getHeight(), 2);
        // The latest dialog must no longer be showing once the preview has started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Saved: back leaves without asking.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveFromThePublishPageSendsThePngBackToFlutter() throws Exception {
        // The list receives the method name at index 0 and the arguments at index 1, once per
        // call.
        List<Object> sent = new ArrayList<>();
        ((FlutterActivity) main).getFlutterEngine().getDartExecutor().getDartMessenger().setMessageHandler(EDIT, (call, result) -> {
            sent.add(call.method);
            sent.add(call.arguments);
        });
        PuzzleEditorActivity editor = photoEditor(true);
        photoFrame(editor);
        editor.findViewById(R.id.editPanelToolbar).findViewById(R.id.flButton).performClick();
        // From the publish page, saving goes back to MainActivity instead of the preview.
        Intent home = nextStarted(editor);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("editPhotoBackToFlutter", sent.get(0));
        String path = (String) sent.get(1);
        assertTrue(path.endsWith(".png"));
        // The PNG must lie under the parent of either the internal or the external files
        // directory.
        assertTrue(path.startsWith(editor.getFilesDir().getParent()) || path.startsWith(editor.getExternalFilesDir(null).getParent()));
        assertNotNull(BitmapFactory.decodeFile(path));
    }

    @Test
    public void backWithUnsavedChangesAsksFirst() throws Exception {
        PuzzleEditorActivity editor = photoEditor(false);
        photoFrame(editor);
        // Back is tapped before any save, so the unsaved-changes dialog is expected.
        editor.findViewById(R.id.editPanelToolbar).findViewById(R.id.flBack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.edit_un_save_tip), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(editor.isFinishing());
        // Cancel dismisses the dialog and leaves the editor open.
        dialog.findViewById(R.id.rlCancelButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        // A second back shows the dialog again, and its confirm button finishes the editor.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirmButton).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void materialPagesAnswerWithATemplate() throws Exception {
        PuzzleEditorActivity editor = photoEditor(false);
        PhotoFrameView frame = photoFrame(editor);
        // openFilterEngine is called directly instead of through a panel button.
        editor.openFilterEngine();
        Intent page = nextStarted(editor);
        assertEquals(FlutterActivity.class.getName(), page.getComponent().getClassName());
        FlutterActivity pageActivity = Robolectric.buildActivity(FlutterActivity.class, page).setup().get();
        // The test plays the page's side by sending calls on the messenger of the cached
        // "filter_engine" engine.
        BinaryMessenger dart = FlutterEngineCache.getInstance().get("filter_engine").getDartExecutor().getDartMessenger();

        // A malformed answer is dropped and the page is told; the editor stays as it was.
        assertEquals("error:nativeCallBackMethod", answer(dart, "nativeCallBackMethod", "{\"filterData\":{\"filter\":1}}"));
        assertFalse(frame.hasFilter());
        // The answering page is closed, back to the editor.
        assertTrue(pageActivity.isFinishing());
        assertFalse(editor.isFinishing());

        // Outside template mode a chosen template opens a template editor on the same photo.
        assertNull(answer(dart, "nativeCallBackMethod", "{\"templateData\":{\"templateId\":\"tpl-party\"}}"));
        // The template editor's intent is started by the editor, not the page.
        Intent template = nextStarted(editor);
        assertEquals(EditorConstants.TEMPLATE, template.getIntExtra("KEY_FUNC_TYPE", 0));
        assertEquals("tpl-party", template.getStringExtra("KEY_TEMPLATE_ID"));
        // The single photo of the material editor is passed on unchanged.
        assertEquals(Arrays.asList(photos.get(0)), template.getStringArrayListExtra("KEY_PHOTO_PATHS"));

        // A method other than nativeCallBackMethod is answered with notImplemented.
        assertEquals("notImplemented", answer(dart, "somethingElse", "{}"));
    }

    @Test
    public void templatePanelPickStartsTheTemplateEditorWithThePhotos() throws Exception {
        PuzzleEditorActivity editor = throughRouter("jumpToFreePuzzlePage", "", 0, 1);
        tab(editor, R.string.template);
        // Row 0 of the template list is expected to carry the id tpl-duo.
        clickItem(editor.findViewById(R.id.flTemplateContainer).findViewById(R.id.rvTemplates), 0);
        Intent template = nextStarted(editor);
        assertEquals(PuzzleEditorActivity.class.getName(), template.getComponent().getClassName());
        assertEquals(EditorConstants.TEMPLATE, template.getIntExtra("KEY_FUNC_TYPE", 0));
        assertEquals("tpl-duo", template.getStringExtra("KEY_TEMPLATE_ID"));
        // Compared as sets, so the order of the paths is not checked.
        assertEquals(new HashSet<>(photos.subList(0, 2)), new HashSet<>(template.getStringArrayListExtra("KEY_PHOTO_PATHS")));
    }

    @Test
    public void layoutPanelPickRelaysTheCellsAndARatioResizesTheCanvas() throws Exception {
        PuzzleEditorActivity editor = throughRouter("jumpToFreePuzzlePage", "", 0, 1);
        PuzzleEditorView canvas = canvas(editor);
        // The test waits for two cells with a nonzero width.
        idleUntil(() -> cells(canvas).size() == 2 && cells(canvas).get(0).getWidth() > 0);
        // The first layout (two columns) is laid out at first.
        assertEquals(canvas.getHeight(), cells(canvas).get(0).getHeight(), 2);
        View panel = editor.findViewById(R.id.flLayoutContainer);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Row 1 stacks the cells, so the test waits until the first cell takes more than 90% of
        // the canvas width.
        clickItem(panel.findViewById(R.id.rvLayout), 1);
        idleUntil(() -> cells(canvas).size() == 2 && cells(canvas).get(0).getWidth() > canvas.getWidth() * 0.9);
        ImageViewBase top = cells(canvas).get(0);
        ImageViewBase bottom = cells(canvas).get(1);
        // Each stacked cell is half the canvas height, and the second starts where the first ends.
        assertEquals(canvas.getHeight() / 2.0, top.getHeight(), 2);
        assertEquals(top.getBottom(), bottom.getTop(), 2);

        // Ratio 2:3 (the second of the eight) makes the square canvas taller than wide.
        RecyclerView ratios = panel.findViewById(R.id.rvAspectRatio);
        // The test waits until all eight ratios are listed before tapping one.
        idleUntil(() -> ratios.getAdapter() != null && ratios.getAdapter().getItemCount() == 8);
        // The canvas is square before a ratio is chosen.
        assertEquals(canvas.getWidth(), canvas.getHeight(), 2);
        clickItem(ratios, 1);
        idleUntil(() -> canvas.getHeight() > canvas.getWidth());
        // Width over height must come within 0.01 of 0.667; for example 720 wide and 1080 high.
        assertEquals(2.0 / 3, (double) canvas.getWidth() / canvas.getHeight(), 0.01);
        // After resizing, the top cell is still half the new height.
        assertEquals(canvas.getHeight() / 2.0, cells(canvas).get(0).getHeight(), 2);
    }

    @Test
    public void eachMoreButtonOpensItsCachedEnginePage() throws Exception {
        PuzzleEditorActivity editor = photoEditor(false);
        photoFrame(editor);
        tab(editor, R.string.template);
        // Each button must start a page that runs on its own cached engine, which openPage checks
        // by identity.
        openPage(editor, editor.findViewById(R.id.flTemplateContainer).findViewById(R.id.llConfirm), "template_engine");
        tab(editor, R.string.photo_filter);
        openPage(editor, editor.findViewById(R.id.flFilterContainer).findViewById(R.id.llConfirm), "filter_engine");
        tab(editor, R.string.sticker);
        openPage(editor, stickerSheet(editor).findViewById(R.id.secondaryButton), "sticker_engine");
    }

    @Test
    public void materialPagesAnswerWithAStickerBrandOrAFilter() throws Exception {
        PuzzleEditorActivity editor = throughRouter("jumpToFreePuzzlePage", "", 0, 1);
        PuzzleEditorView canvas = canvas(editor);
        idleUntil(() -> cells(canvas).size() == 2 && cells(canvas).get(0).getDrawable() != null);

        // The sticker sheet's pages: the tag list, then one per brand (brand-cute, brand-travel).
        tab(editor, R.string.sticker);
        ViewPager2 pager = stickerSheet(editor).findViewById(R.id.stickerPager);
        // Three pages: the tag list plus one for each of the two brands.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3);
        assertEquals(0, pager.getCurrentItem());
        FlutterActivity stickers = openPage(editor, stickerSheet(editor).findViewById(R.id.secondaryButton), "sticker_engine");
        // answer returns null only when success(null) was called, because its reply starts as
        // "none".
        assertNull(answer(dart("sticker_engine"), "nativeCallBackMethod", "{\"stickerData\":{\"brandId\":\"brand-travel\"}}"));
        assertTrue(stickers.isFinishing());
        // brand-travel is the second brand, so the pager moves to page 2.
        assertEquals(2, pager.getCurrentItem());

        // With no cell selected the chosen filter goes to every cell, and the panel shows it selected.
        tab(editor, R.string.photo_filter);
        View panel = editor.findViewById(R.id.flFilterContainer);
        RecyclerView filters = panel.findViewById(R.id.recyclerView);
        idleUntil(() -> filters.getAdapter() != null && filters.getAdapter().getItemCount() >= 3);
        FilterAdapter adapter = (FilterAdapter) filters.getAdapter();
        // -1 means no filter is selected before the page answers.
        assertEquals(-1, adapter.selectedPosition);
        openPage(editor, panel.findViewById(R.id.llConfirm), "filter_engine");
        assertNull(answer(dart("filter_engine"), "nativeCallBackMethod", "{\"filterData\":{\"filterId\":\"filter-cool\"}}"));
        // After the answer, the adapter's selected position points at filter-cool.
        assertEquals("filter-cool", ((Filter) adapter.getData().get(adapter.selectedPosition)).getId());
        // No cell was clicked, so every cell must carry the filter id.
        for (ImageViewBase cell : cells(canvas)) {
            assertEquals("filter-cool", cell.layoutModel.getFilterId());
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.photoFilterBar).getVisibility());
        assertFalse(editor.isFinishing());
    }

    // ---- helpers ----

    private PuzzleEditorActivity photoEditor(boolean fromPublishPage) {
        // Starts the material editor from the main activity on a.png, then builds the editor from
        // the intent this starts.
        PuzzleEditorActivity.launcher.startMaterialEditor(main, photos.get(0), 0, "", 1, "", fromPublishPage);
        return Robolectric.buildActivity(PuzzleEditorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickingNothingToastsAndUnequalLinesPhotosWarn() throws Exception {
        // Picking no rows shows a toast and keeps the router open.
        RouterActivity router = pickThroughRouter("jumpToFreePuzzlePage", "");
        assertEquals(router.getString(R.string.please_select_at_least_one_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(router.isFinishing());

        // Lines mode with rows 0 and 2, which differ in size, shows the warning dialog.
        pickThroughRouter("jumpToLinesPage", "", 0, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Sends the launcher call, picks the given rows in the picker the router opens, and opens the editor it starts. */
    private PuzzleEditorActivity throughRouter(String method, String argument, int... rows) throws Exception {
        RouterActivity router = pickThroughRouter(method, argument, rows);
        Intent editorIntent = nextStarted(router);
        // The router must have started the editor and then finished.
        assertEquals(PuzzleEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertTrue(router.isFinishing());
        // Robolectric still lists the picker's start: drop it, so later checks see the editor's own starts.
        while (shadowOf(router).getNextStartedActivity() != null) {
        }
        // Built only after the start queue is empty, so nextStarted(editor) later sees only the
        // editor's own starts.
        return Robolectric.buildActivity(PuzzleEditorActivity.class, editorIntent).setup().get();
    }

    /** Sends the launcher call and picks the given rows in the picker the router opens. */
    private RouterActivity pickThroughRouter(String method, String argument, int... rows) throws Exception {
        ((FlutterActivity) main).getFlutterEngine().getDartExecutor().getDartMessenger().send(EDIT, new MethodCall(method, argument), null);
        // The launcher call must start RouterActivity from the main activity.
        Intent routerIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(RouterActivity.class.getName(), routerIntent.getComponent().getClassName());
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, routerIntent).setup().get();
        // The 3 matches the number of photos written in setUp.
        pick(router, 3, rows);
        return router;
    }

    private static Intent nextStarted(Activity activity) throws Exception {
        // The array holds the intent because the lambda cannot assign a local variable.
        Intent[] next = {null};
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Object answer(BinaryMessenger dart, String method, String arguments) {
        // "none" stays when no callback runs before the looper has been idled once, which keeps
        // that case apart from a null success.
        Object[] reply = {"none"};
        // Page answers go on the material channel of the given engine, not on the launcher
        // channel.
        dart.send("com.flutter.puzzle/material.jumpto", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // An error is reported as "error:" plus its code, for example
                // "error:nativeCallBackMethod" for the malformed answer.
                reply[0] = "error:" + errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        // Idling lets a reply posted to the main looper arrive before it is read.
        ShadowLooper.idleMainLooper();
        return reply[0];
    }

    /** Taps the bottom tab with the given title. */
    private static void tab(Activity editor, int title) {
        // Unlike the other test class's tab helper, this one neither stops at the first match nor
        // fails when no tab matches.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.bottomNavigationBar)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (editor.getString(title).equals(((BottomNavigationBar.Tab) tabs.getChildAt(i).getTag()).getTitle())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // A sheet opens 100 ms after its tab.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** Taps a row of a list once it is laid out. */
    private static void clickItem(RecyclerView list, int position) throws Exception {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The panels take one tap per 300 ms of the wall clock.
        Thread.sleep(310);
        // Clicks only after the sleep, so the tap is not dropped by the panels' 300 ms limit.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a "more" button and opens the Flutter page it starts, which must run on the named cached engine. */
    private static FlutterActivity openPage(Activity editor, View button, String engineId) throws Exception {
        // The click must start exactly one page, which nextStarted then removes from the queue.
        button.performClick();
        Intent page = nextStarted(editor);
        assertEquals(FlutterActivity.class.getName(), page.getComponent().getClassName());
        FlutterActivity activity = Robolectric.buildActivity(FlutterActivity.class, page).setup().get();
        // Identity comparison: the page must use the very engine cached under engineId.
        assertTrue(activity.getFlutterEngine() == FlutterEngineCache.getInstance().get(engineId));
        return activity;
    }

    private static BinaryMessenger dart(String engineId) {
        // Returns the messenger of the cached engine with this id, on which the tests send the
        // page's answers.
        return FlutterEngineCache.getInstance().get(engineId).getDartExecutor().getDartMessenger();
    }

    private static View stickerSheet(Activity editor) throws Exception {
        View sheet = editor.findViewById(R.id.stickerBottomSheetA);
        // The sheet's content is added after the tab is tapped, so the test waits for its
        // secondary button.
        idleUntil(() -> sheet.findViewById(R.id.secondaryButton) != null);
        return sheet;
    }

    private static PuzzleEditorView canvas(Activity editor) {
        // Every editor mode draws on this same view.
        return editor.findViewById(R.id.puzzleEditor);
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

    /** The canvas's photo frame once its photo is drawn. */
    private static PhotoFrameView photoFrame(Activity editor) throws Exception {
        // Waits until the photo is drawn, not just until the frame exists.
        return photoFrame(editor, true);
    }

    /**
     * With drawn false, a frame without a drawable is accepted; the template test uses this
     * because its frame is not drawn here.
     */
    private static PhotoFrameView photoFrame(Activity editor, boolean drawn) throws Exception {
        PuzzleEditorView canvas = canvas(editor);
        PhotoFrameView[] frame = {null};
        idleUntil(() -> {
            for (int i = 0; i < canvas.getChildCount(); i++) {
                // If several frames match, the last one in child order is returned.
                if (canvas.getChildAt(i) instanceof PhotoFrameView && (!drawn || ((ImageView) canvas.getChildAt(i)).getDrawable() != null)) {
                    frame[0] = (PhotoFrameView) canvas.getChildAt(i);
                }
            }
            return frame[0] != null;
        });
        return frame[0];
    }
}
