/*
 * Runs a photo editor screen with five modes: plain photo editing with an optional sticker, filter
 * or text material, layout puzzles, templates, long photo stitching and movie-line stitching.
 * initPresenterAndViewModel takes the view model from the presenter and copies the launch extras
 * into it. initViews then registers the bottom sheets, adds the tab panels, builds the tab bar and
 * loads the canvas, and each of those steps reads that view model. Tab clicks, fragment callbacks,
 * canvas widget events and results from the Flutter pages all end as calls on the single
 * PuzzleEditorView, which is found through the view cache. Saving goes through the presenter, and
 * onImageSaved either returns the path to Flutter or opens a preview.
 */
package com.evrovex.puzzle.ui.activity.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import ui.base.ViewUtils;

import floating.FilterBarListeners;
import floating.HeightBarListeners;

import constants.EditorConstants;

import editor.bottomsheet.AspectRatioFragment;
import editor.bottomsheet.FilterFragment;
import editor.bottomsheet.TemplateFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.evrovex.puzzle.R;
import com.evrovex.App;
import com.evrovex.puzzle.MainActivity;
import com.evrovex.puzzle.helper.net.dto.LayoutListDto;
import com.evrovex.puzzle.model.Background;
import com.evrovex.puzzle.model.ColorModel;
import com.evrovex.puzzle.model.Filter;
import com.evrovex.puzzle.model.Font;
import com.evrovex.puzzle.model.Sticker;
import com.evrovex.puzzle.model.editor.AspectRatio;
import com.evrovex.puzzle.model.editor.FlowerModel;
import com.evrovex.puzzle.model.editor.Layout;
import com.evrovex.puzzle.model.editor.PhotoFrameWidgetModel;
import com.evrovex.puzzle.model.editor.TemplateModel;
import com.evrovex.puzzle.ui.activity.PreviewSavedImageActivity;
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView;
import com.evrovex.puzzle.widget.ui.BottomNavigationBar;
import com.evrovex.puzzle.widget.ui.BottomSheetLayout;
import com.evrovex.puzzle.widget.ui.CatButton;
import com.evrovex.puzzle.widget.ui.EditPanelToolbar;
import com.evrovex.puzzle.widget.ui.MovieLinesHeightBar;
import com.evrovex.puzzle.widget.ui.PhotoFilterBar;
import com.warkiz.widget.IndicatorSeekBar;

import ui.background.BackgroundFragment;

import app.editor.util.BottomSheetManager;
import app.editor.util.DialogHelper;
import app.editor.util.EditorWidgetType;
import app.editor.util.GradientUtil;
import app.editor.util.KeyboardUtils;
import app.editor.util.PhotoPickerLauncher;
import app.editor.util.TemplateUtil;

import ui.border.BorderFragment;

import com.github.florent37.viewanimator.ViewAnimator;

import app.ui.layout.LayoutFragment;

import app.util.ColorResolver;
import app.util.DimensionConverter;
import app.util.EditTextExtensionsKt;
import app.util.ResourceUtilsKt;
import app.util.ToastHelper;

import kotlin.text.StringsKt;

import ui.bottomsheet.color.ColorPickerFragment;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import model.SessionItem;

import app.sticker.ui.StickerColorListFragment;
import app.sticker.ui.StickerFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.textedit.FlowerTextListFragment;
import app.textedit.TextEditFragment;
import app.textedit.TextFragment;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.editor.util.UserGuideStore;

import ui.editor.PuzzleEditContract;

import android.text.TextWatcher;

import app.template.upload.PuzzleEditPresenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import com.warkiz.widget.SeekParams;

import kotlin.collections.CollectionsKt;

import com.afollestad.materialdialogs.MaterialDialog;

import editor.EditorViewModel;

import app.widget.InteractiveWidget;

import io.flutter.embedding.engine.FlutterEngineCache;

import app.stitch.BackgroundView;
import app.stitch.ImageViewBase;
import app.stitch.PhotoEditListener;
import app.stitch.PhotoEditListenerDefaults;
import app.stitch.PhotoFrameView;
import app.stitch.PuzzleImageView;
import app.stitch.StickerView;
import app.stitch.TextWidgetView;
import app.stitch.ZoomRotateImageView;

import app.res.FlutterNavChannel;
import app.res.ViewIds;

import app.puzzle.flower.FlowerWidget;

/**
 * Implements the callback interface of every panel fragment, so each sheet or tab panel reports
 * its choice straight to this activity. The activity then forwards that choice to the canvas or to
 * another panel.
 */
public final class PuzzleEditorActivity extends BaseActivity implements PuzzleEditContract, MethodChannel.MethodCallHandler,
        FilterFragment.Callback,
        TemplateFragment.TemplateCallback,
        ColorPickerFragment.Callback,
        AspectRatioFragment.AspectRatioCallback,
        StickerColorListFragment.Callback,
        StickerFragment.Callback,
        TextFragment.Callback,
        TextEditFragment.Callback,
        LayoutFragment.Callback,
        BorderFragment.Callback,
        BackgroundFragment.Callback,
        FlowerTextListFragment.Callback {

    /**
     * Stateless helper that builds the launch intents. The activity uses it itself to reopen the
     * editor in template mode.
     */
    public static final EditorLauncher launcher = new EditorLauncher();

    /**
     * Set by addFilterFragment, which setupFragments calls for every mode. Later code uses it
     * without a null check, so it must not be reached before setupFragments has run.
     */
    public FilterFragment filterFragment;
    /**
     * Stays null until the sticker sheet is first shown. It is taken from the fragment passed to
     * that sheet's show callback, which is why some callers check it for null first.
     */
    public StickerFragment stickerFragment;
    /**
     * Filled the same way from the text style sheet. This activity passes mode 2 when a plain text
     * widget is the target, and mode 1 for flower text and for the text material entry.
     */
    public TextFragment textStyleFragment;
    /**
     * Shared editor state: mode, photo paths, photo limit, arguments, publish flag, selected tab
     * and the sticker preview flag. It is assigned in initPresenterAndViewModel and read by nearly
     * every other method.
     */
    public EditorViewModel viewModel;
    /**
     * Holds the last loading dialog that showDialog opened, and dismissDialog closes it. A second
     * showDialog replaces the reference without closing the first dialog.
     */
    public MaterialDialog dialog;
    /**
     * Height of the window's visible frame, recorded on the first layout pass. Zero means it has
     * not been recorded yet. Later passes compare against it to tell when the soft keyboard has
     * shrunk the frame.
     */
    public int visibleFrameHeight;
    /**
     * Set by a long press on a sticker so that the color sheet, which a selection schedules 200 ms
     * ahead, is skipped. Selection clears it again right after it posts that delayed task.
     */
    public boolean colorPickerSuppressed;
    /**
     * Maps each view id to its view. Only successful lookups are stored, so an id with no view is
     * searched again on every call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Built on the first getPresenter call, with this activity as its argument.
     */
    public final Lazy<PuzzleEditPresenter> presenterLazy = LazyKt.lazy(() -> new PuzzleEditPresenter(this));
    /**
     * Registered in setupBottomSheets, one sheet per widget type. The sheet manager resolves its
     * lookups from this map.
     */
    public final Map<EditorWidgetType, BottomSheetLayout> bottomSheets = new LinkedHashMap<>();
    /**
     * The manager looks each sheet up in the map when it is first shown, so sheets registered after
     * the manager was created are still found.
     */
    public final Lazy<BottomSheetManager> sheetManagerLazy =
            LazyKt.lazy(() -> new BottomSheetManager(this, new BottomSheetLookup(this)));

    /**
     * Selects the tab whose title matches the sticker string. loadEditorContent posts it 200 ms
     * after starting a sticker material.
     */
    private void selectStickerTab() {
        BottomNavigationBar bar = (BottomNavigationBar) findCachedView(ViewIds.bottomNavigationBar);
        bar.selectTabByTitle(getString(R.string.sticker));
    }

    /**
     * Opens the sticker sheet and sets its opacity slider to the alpha of the selected sticker.
     * With no sticker selected the slider shows 1.0, full opacity. The fragment is captured on the
     * first call and reused after that.
     */
    private void onStickerTabClick(View view) {
        sheetManager().show(EditorWidgetType.STICKER, it -> {
            if (stickerFragment == null) {
                stickerFragment = (StickerFragment) it;
            }
            viewModel.setShowingPreview(true);
            StickerView currSelectedStickerView =
                    ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getCurrSelectedStickerView();
            float value = currSelectedStickerView != null ? currSelectedStickerView.getStickerAlpha() : 1.0F;
            stickerFragment.setSeekProgress(value);
            stickerFragment.setControlsVisible(true);
            return Unit.INSTANCE;
        });
    }

    /**
     * Adds a new text widget and opens the text style sheet, the same path as showTextInput.
     */
    private void onTextButtonClick(View view) {
        showTextInput();
    }

    /**
     * Opens the background sheet. Material mode is set only when the editor runs in plain photo
     * editing mode.
     */
    private void onBackgroundButtonClick(View view) {
        sheetManager().show(EditorWidgetType.BACKGROUND, it -> {
            if (it instanceof BackgroundFragment) {
                ((BackgroundFragment) it).setMaterialMode(isMaterialFunc());
            }
            return Unit.INSTANCE;
        });
    }

    private void onHideKeyboardClick(View view) {
        hideKeyboard();
    }

    // Shows the bottom input bar above the soft keyboard while the visible frame is shrunk.
    private void onGlobalLayoutChanged() {
        // Measures the part of the window that is visible now, which shrinks while the soft
        // keyboard is shown.
        Rect windowRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
        int newHeight = windowRect.height();
        int initialHeight = visibleFrameHeight;
        // The first pass records the baseline. Later passes compare against it. With a baseline of
        // 2200 and a current height of 1400, the bottom bar is shown with 800 px of bottom padding
        // so it sits above the keyboard. Once the heights match again, the bar is hidden and its
        // padding reset. Any change in the visible height counts, not only the keyboard.
        if (initialHeight == 0) {
            visibleFrameHeight = newHeight;
        } else if (initialHeight != newHeight) {
            ((RelativeLayout) findCachedView(ViewIds.rlBottom)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findCachedView(ViewIds.rlBottom)).setPadding(0, 0, 0, initialHeight - newHeight);
        } else {
            ((RelativeLayout) findCachedView(ViewIds.rlBottom)).setVisibility(View.GONE);
            ((RelativeLayout) findCachedView(ViewIds.rlBottom)).setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Fades the guide image from opaque to clear over 500 ms. It is set to GONE only when the fade
     * stops, so it no longer covers the canvas or takes taps.
     */
    private void onUserGuideClick(View view) {
        ViewAnimator.animate(findCachedView(ViewIds.ivUserGuide)).onStop(() -> hideUserGuide()).alpha(1.0F, 0.0F).duration(500L).start();
    }

    private void hideUserGuide() {
        findCachedView(ViewIds.ivUserGuide).setVisibility(View.GONE);
    }

    /**
     * Runs from a post after the edit box has asked for focus, so the keyboard is opened for a
     * view that already holds focus.
     */
    private void showKeyboardForEditText() {
        EditText editText = (EditText) findCachedView(ViewIds.editText);
        KeyboardUtils.showSoftInput(this, editText);
    }

    /**
     * Each picked file is added to the canvas as a sticker, in the order the picker returns them.
     * A null item list adds nothing.
     */
    public final void loadPhotosFromPicker() {
        PhotoPickerLauncher.INSTANCE.launch(this, 0, 9, false, null, result -> {
            Iterable<SessionItem> items = result.getItems();
            if (items != null) {
                for (SessionItem item : items) {
                    PuzzleEditorView puzzleEditorView = (PuzzleEditorView) findCachedView(ViewIds.puzzleEditor);
                    puzzleEditorView.addStickerFromFile(item.path);
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The hint string becomes the new widget's starting text. The style sheet then opens in mode
     * 2, the plain text mode.
     */
    public final void showTextInput() {
        PuzzleEditorView puzzleEditorView = (PuzzleEditorView) findCachedView(ViewIds.puzzleEditor);
        puzzleEditorView.addTextWidget(getString(R.string.text_input_hint));
        sheetManager().show(EditorWidgetType.TEXT_STYLE, it -> {
            if (textStyleFragment == null) {
                textStyleFragment = (TextFragment) it;
            }
            textStyleFragment.setMode(2);
            return Unit.INSTANCE;
        });
    }

    /**
     * Border values are applied only while dragging, in onBorderSeeking, so the start and stop
     * events do nothing.
     */
    @Override
    public void onBorderTrackingStop(IndicatorSeekBar seekBar, BorderFragment.Companion.BorderType seekbarType) {
    }

    /**
     * Starts the main activity first. The path is then sent as "editPhotoBackToFlutter" only when
     * the edit channel exists, so with no channel the main activity still opens but the path is
     * not delivered.
     */
    public final void sendBackToFlutter(String imagePath) {
        MainActivity.Companion.start(this);
        MethodChannel channel = FlutterNavChannel.Companion.getEditChannel();
        if (channel != null) {
            channel.invokeMethod("editPhotoBackToFlutter", imagePath);
        }
    }

    /**
     * Gives the layout slots photos in rotation, using the slot index modulo the photo count. With
     * 3 photos and 5 slots the photo indices are 0, 1, 2, 0 and 1. The list is changed in place
     * and the same list is returned. The photo list must not be empty, because a zero count makes
     * the modulo throw.
     */
    public final List<Layout> applyPhotosToLayouts(List<Layout> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Layout layout = list.get(i);
            ArrayList<String> editPhotos = viewModel.getEditPhotos();
            layout.setImagePath(editPhotos.get(i % viewModel.getEditPhotos().size()));
        }
        return list;
    }

    /**
     * Turns bold off for the selected text on the canvas.
     */
    @Override
    public void onBoldOff() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setTextBold(false);
    }

    /**
     * Sets the selected sticker's alpha live while the slider moves.
     */
    @Override
    public void onSeekChanging(float value) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setStickerAlpha(value);
    }

    /**
     * The first call creates the manager through the lazy field, and later calls reuse it.
     */
    public final BottomSheetManager sheetManager() {
        return sheetManagerLazy.getValue();
    }

    /**
     * In template mode the chosen template replaces the current one on this canvas. In any other
     * mode a new editor opens in template mode with the same photos, built template JSON and
     * publish flag, and this activity stays open below it.
     */
    @Override
    public void onTemplateChosen(TemplateModel template) {
        // Stores the template in the view model before drawing it, so later code sees the same
        // template the canvas shows.
        if (viewModel.getFuncType() == EditorConstants.FuncType.Companion.getTemplate()) {
            viewModel.setTemplate(template);
            showTemplate(template);
        } else {
            launcher.startTemplateEditor(this, viewModel.getEditPhotos(), template.getId(), viewModel.getMaxPhotoCount(),
                    TemplateUtil.INSTANCE.buildTemplateJson(template.getId()), viewModel.isFromPublishPage());
        }
    }

    /**
     * Returns the launch material id only when the material type is 1, the sticker case.
     * Otherwise, or when the id extra is missing, it returns an empty string.
     */
    public final String materialIdOfSticker() {
        int materialType = getIntent().getIntExtra("KEY_MATERIAL_TYPE", 0);
        String materialId = "";
        if (materialType == 1) {
            String stringExtra = getIntent().getStringExtra("KEY_MATERIAL_ID");
            if (stringExtra != null) {
                materialId = stringExtra;
            }
        }
        return materialId;
    }

    @Override
    public void onColorApplied(int color) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).applyColorToSelection(color);
    }

    /**
     * Same rule for material type 2, the filter case. Its result also preselects a filter in
     * addFilterFragment and loadEditorContent.
     */
    public final String materialIdOfFilter() {
        int materialType = getIntent().getIntExtra("KEY_MATERIAL_TYPE", 0);
        String materialId = "";
        if (materialType == 2) {
            String stringExtra = getIntent().getStringExtra("KEY_MATERIAL_ID");
            if (stringExtra != null) {
                materialId = stringExtra;
            }
        }
        return materialId;
    }

    /**
     * Lazily creates the presenter on first use.
     */
    public final PuzzleEditPresenter getPresenter() {
        return presenterLazy.getValue();
    }

    /**
     * Hides the intensity bar and passes an empty id so the filter panel shows no selection. It
     * needs filterFragment, so it cannot run before setupFragments.
     */
    public final void clearFilterSelection() {
        ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.GONE);
        filterFragment.selectFilter("");
    }

    /**
     * Errors reported by the presenter are shown through the shared view helper.
     */
    @Override
    public void onError(Exception e) {
        ViewUtils.showError(this, e);
    }

    /**
     * Hides the soft keyboard for this activity.
     */
    public final void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Closing the sticker color list hides only that sheet. The sticker sheet stays as it is.
     */
    @Override
    public void onCloseSticker() {
        sheetManager().hide(EditorWidgetType.STICKER_COLORS);
    }

    /**
     * Closes the edit step that onSeekStart or onSeekStarted opened on the canvas.
     */
    @Override
    public void onSeekStopped() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).endEdit();
    }

    /**
     * Reads the mode, defaulting to plain photo editing. The photo paths are appended to the view
     * model's existing list rather than replacing it, so a second call would duplicate them. A
     * missing path list adds nothing, missing arguments become an empty string, the photo limit
     * defaults to 0 and the publish flag defaults to false.
     */
    public final void readIntentExtras() {
        viewModel.setFuncType(getIntent().getIntExtra("KEY_FUNC_TYPE", EditorConstants.FuncType.Companion.getPhotoEdit()));
        ArrayList<String> editPhotos = viewModel.getEditPhotos();
        ArrayList<String> photoPaths = getIntent().getStringArrayListExtra("KEY_PHOTO_PATHS");
        List<String> paths;
        if (photoPaths == null || (paths = CollectionsKt.toMutableList(photoPaths)) == null) {
            paths = new ArrayList<>();
        }
        editPhotos.addAll(paths);
        viewModel.setMaxPhotoCount(getIntent().getIntExtra("KEY_MAX_PHOTO_COUNT", 0));
        String arguments = getIntent().getStringExtra("KEY_ARGUMENTS");
        viewModel.setArguments(arguments == null ? "" : arguments);
        viewModel.setFromPublishPage(getIntent().getBooleanExtra("KEY_IS_FROM_PUBLISH_PAGE", false));
    }

    /**
     * Ends a sticker edit step on the canvas.
     */
    public void onStickerEditEnded() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).endStickerEdit();
    }

    /**
     * Only the first layout group is used, laid out at scale 1.0 with the photos assigned in
     * rotation. An empty list leaves the canvas as it is.
     */
    @Override
    public void onLayoutsLoaded(List<LayoutListDto.LayoutInfoDto> dataList) {
        if (!dataList.isEmpty()) {
            ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor))
                    .startLayoutPuzzle(1.0F, applyPhotosToLayouts(dataList.get(0).toLayoutModelList()));
        }
    }

    /**
     * Each mode gets its own tab set and an initial tab: template for photo editing and template
     * mode, layout for puzzles, ratio for long stitching and border for movie lines. Any other
     * mode leaves the bar unset. Every tab click is routed to onBottomTabSelected, and the
     * position argument is ignored.
     */
    public final void setupBottomTabs() {
        int funcType = viewModel.getFuncType();
        EditorConstants.FuncType.Companion funcTypes = EditorConstants.FuncType.Companion;
        BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findCachedView(ViewIds.bottomNavigationBar);
        if (funcType == funcTypes.getPhotoEdit()) {
            bottomNavigationBar.setTabs(viewModel.getMaterialTabs(), (tab, position) -> {
                onBottomTabSelected(tab);
                return Unit.INSTANCE;
            });
            bottomNavigationBar.selectTabByTitle(getString(R.string.template));
        } else if (funcType == funcTypes.getLayoutPuzzle()) {
            bottomNavigationBar.setTabs(viewModel.getLayoutTabs(), (tab, position) -> {
                onBottomTabSelected(tab);
                return Unit.INSTANCE;
            });
            bottomNavigationBar.selectTabByTitle(getString(R.string.layout));
        } else if (funcType == funcTypes.getTemplate()) {
            bottomNavigationBar.setTabs(viewModel.getTemplateTabs(), (tab, position) -> {
                onBottomTabSelected(tab);
                return Unit.INSTANCE;
            });
            bottomNavigationBar.selectTabByTitle(getString(R.string.template));
        } else if (funcType == funcTypes.getLongPhotoStitch()) {
            bottomNavigationBar.setTabs(viewModel.getRatioTabs(), (tab, position) -> {
                onBottomTabSelected(tab);
                return Unit.INSTANCE;
            });
            bottomNavigationBar.selectTabByTitle(getString(R.string.ratio));
        } else if (funcType == funcTypes.getMovieLines()) {
            bottomNavigationBar.setTabs(viewModel.getBorderTabs(), (tab, position) -> {
                onBottomTabSelected(tab);
                return Unit.INSTANCE;
            });
            bottomNavigationBar.selectTabByTitle(getString(R.string.border));
        }
    }

    /**
     * Applies only when a text widget is selected. With none selected, the alignment choice is
     * dropped.
     */
    @Override
    public void onAlignmentChanged(int alignment) {
        TextWidgetView textView = ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getCurrSelectedZoomTextView();
        if (textView != null) {
            textView.setAlignmentValue(alignment, true);
        }
    }

    /**
     * Hides only the sticker sheet.
     */
    @Override
    public void onDismissRequested() {
        sheetManager().hide(EditorWidgetType.STICKER);
    }

    /**
     * Puts each sheet's fragment into its layout and registers the layout under its widget type.
     * Only these five types can be shown through the sheet manager, and only after this method has
     * run.
     */
    public final void setupBottomSheets() {
        BottomSheetLayout stickerSheet = (BottomSheetLayout) findCachedView(ViewIds.stickerBottomSheetA);
        stickerSheet.showFragment(getSupportFragmentManager(),
                StickerFragment.Companion.newInstance("", true));
        bottomSheets.put(EditorWidgetType.STICKER, stickerSheet);

        BottomSheetLayout textSheet = (BottomSheetLayout) findCachedView(ViewIds.customTextBottomSheet);
        textSheet.showFragment(getSupportFragmentManager(), TextFragment.Companion.newInstance());
        bottomSheets.put(EditorWidgetType.TEXT_STYLE, textSheet);

        BottomSheetLayout backgroundSheet = (BottomSheetLayout) findCachedView(ViewIds.bgBottomSheet);
        backgroundSheet.showFragment(getSupportFragmentManager(), BackgroundFragment.Companion.newInstance(false));
        bottomSheets.put(EditorWidgetType.BACKGROUND, backgroundSheet);

        BottomSheetLayout colorPickerSheet = (BottomSheetLayout) findCachedView(ViewIds.colorPickerBottomSheetA);
        colorPickerSheet.showFragment(getSupportFragmentManager(), ColorPickerFragment.Companion.newInstance());
        bottomSheets.put(EditorWidgetType.COLOR_PICKER, colorPickerSheet);

        BottomSheetLayout stickerColorsSheet = (BottomSheetLayout) findCachedView(ViewIds.stickerColorListBottomSheetA);
        stickerColorsSheet.showFragment(getSupportFragmentManager(), StickerColorListFragment.Companion.newInstance());
        bottomSheets.put(EditorWidgetType.STICKER_COLORS, stickerColorsSheet);
    }

    /**
     * Shows a presenter message through the shared view helper.
     */
    @Override
    public void showMessage(String message) {
        ViewUtils.showMessage(this, message);
    }

    /**
     * Fills the canvas according to the mode. Layout puzzle mode loads nothing here. Its canvas is
     * filled through onLayoutsLoaded or onLayoutSelected.
     */
    public final void loadEditorContent() {
        int funcType = viewModel.getFuncType();
        EditorConstants.FuncType.Companion funcTypes = EditorConstants.FuncType.Companion;
        if (funcType == funcTypes.getPhotoEdit()) {
            // Photo editing with no photos shows an empty canvas and selects no material.
            if (viewModel.getEditPhotos().isEmpty()) {
                return;
            }
            int materialType = getIntent().getIntExtra("KEY_MATERIAL_TYPE", 0);
            // Material type 0 opens the photo with no preselected filter and no panel change.
            if (materialType == 0) {
                PuzzleEditorView puzzleEditorView = (PuzzleEditorView) findCachedView(ViewIds.puzzleEditor);
                puzzleEditorView.startPhotoBeauty(CollectionsKt.toList(viewModel.getEditPhotos()), "");
            } else if (materialType == 1) {
                // For a sticker material the sticker tab is selected 200 ms after the photo
                // starts, through a post on the canvas view.
                PuzzleEditorView puzzleEditorView = (PuzzleEditorView) findCachedView(ViewIds.puzzleEditor);
                puzzleEditorView.startPhotoBeauty(CollectionsKt.toList(viewModel.getEditPhotos()), "");
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).postDelayed(() -> selectStickerTab(), 200L);
            } else if (materialType == 2) {
                // For a filter material the filter id is passed to the canvas. If the id is blank,
                // the filter tab and the full-intensity bar are skipped.
                String filterId = materialIdOfFilter();
                PuzzleEditorView puzzleEditorView = (PuzzleEditorView) findCachedView(ViewIds.puzzleEditor);
                puzzleEditorView.startPhotoBeauty(CollectionsKt.toList(viewModel.getEditPhotos()), filterId);
                if (!StringsKt.isBlank(filterId)) {
                    BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findCachedView(ViewIds.bottomNavigationBar);
                    bottomNavigationBar.selectTabByTitle(getString(R.string.photo_filter));
                    ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.VISIBLE);
                    ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setProgress(100.0F);
                }
            } else {
                // Any other material type opens the text tab and shows the text style sheet in
                // mode 1.
                PuzzleEditorView puzzleEditorView = (PuzzleEditorView) findCachedView(ViewIds.puzzleEditor);
                puzzleEditorView.startPhotoBeauty(CollectionsKt.toList(viewModel.getEditPhotos()), "");
                BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findCachedView(ViewIds.bottomNavigationBar);
                bottomNavigationBar.selectTabByTitle(getString(R.string.text));
                sheetManager().show(EditorWidgetType.TEXT_STYLE, it -> {
                    if (textStyleFragment == null) {
                        textStyleFragment = (TextFragment) it;
                    }
                    textStyleFragment.setMode(1);
                    return Unit.INSTANCE;
                });
            }
        } else if (funcType != funcTypes.getLayoutPuzzle()) {
            // A missing or blank template id loads nothing. Otherwise the presenter fetches the
            // template by id.
            if (funcType == funcTypes.getTemplate()) {
                String templateId = getIntent().getStringExtra("KEY_TEMPLATE_ID");
                if (templateId == null) {
                    templateId = "";
                }
                if (!StringsKt.isBlank(templateId)) {
                    getPresenter().loadTemplate(templateId);
                }
            } else if (funcType == funcTypes.getLongPhotoStitch()) {
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setupPhotoStitch(viewModel.getEditPhotos());
            } else if (funcType == funcTypes.getMovieLines()) {
                ((MovieLinesHeightBar) findCachedView(ViewIds.movieLinesHeightBar)).setVisibility(View.VISIBLE);
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setupMovieLinesStitch(viewModel.getEditPhotos());
            }
        }
    }

    /**
     * Adds the flower widget and, once the text sheet exists, switches it to mode 1 for flower
     * text.
     */
    @Override
    public void onFlowerChosen(FlowerModel flower) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).addFlowerWidget(flower);
        if (textStyleFragment != null) {
            textStyleFragment.setMode(1);
        }
    }

    /**
     * Changes the canvas background to the chosen aspect ratio.
     */
    @Override
    public void onAspectRatioSelected(AspectRatio aspectRatio) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).changeBackgroundRatio(aspectRatio);
    }

    /**
     * The cache is never cleared, so a view found once is returned for the rest of the activity's
     * life. All canvas and panel access in this class goes through here.
     */
    @Override
    public View findCachedView(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    /**
     * Shows the shared loading indicator.
     */
    @Override
    public void showLoading() {
        ViewUtils.showLoading(this);
    }

    /**
     * Draws the template with the current photo paths.
     */
    @Override
    public void showTemplate(TemplateModel templateModel) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).startTemplatePuzzle(templateModel, viewModel.getEditPhotos());
    }

    /**
     * Layout resource that the base activity inflates.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_puzzle_editor;
    }

    /**
     * The value -1 marks the entry that opens the color picker sheet. Any other color is applied
     * to the selected text.
     */
    @Override
    public void onColorSelected(ColorModel color) {
        if (color.getIntColor() == -1) {
            sheetManager().show(EditorWidgetType.COLOR_PICKER, it -> Unit.INSTANCE);
        } else {
            ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setTextColor(color);
        }
    }

    @Override
    public void onCustomRequested() {
        // The texture list's custom entry: the one picked photo becomes the canvas background.
        PhotoPickerLauncher.INSTANCE.launch(this, 0, 1, false, null, result -> {
            // The background view may be null. In that case, or when no photo comes back, the
            // background is left as it is.
            BackgroundView backgroundView = ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getBackgroundView();
            if (result.getItems() != null && !result.getItems().isEmpty() && backgroundView != null) {
                backgroundView.setLocalImage(result.getItems().get(0).path);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Connects the canvas events, the filter bar, the movie-line bar, the shortcut buttons, the
     * toolbar, the text box and the keyboard layout listener. It only registers listeners and
     * changes no content.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListeners() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setListenerAndBindAction(new PhotoEditListener() {
            // The interface's default handling runs first, then the toolbar's undo and redo
            // buttons are enabled to match.
            @Override
            public void onUndoRedoStateChanged(boolean canUndo, boolean canRedo) {
                PhotoEditListenerDefaults.onUndoRedoStateChanged(this, canUndo, canRedo);
                ((EditPanelToolbar) findCachedView(ViewIds.editPanelToolbar)).setUndoRedoEnabled(canUndo, canRedo);
            }

            // Adjusts the panels to the kind of widget that was tapped. Photo widgets hide all
            // sheets and show their filter state. Stickers may open their color list, and text or
            // flower widgets switch the text sheet's mode.
            @Override
            public void onViewSelected(InteractiveWidget view) {
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    // The color list opens 200 ms later only if no long press has set the suppress
                    // flag by then. A long press inside that window shows the sticker sheet
                    // instead.
                    if (stickerView.isRecolorable()) {
                        stickerView.postDelayed(() -> {
                            if (!colorPickerSuppressed) {
                                sheetManager().show(EditorWidgetType.STICKER_COLORS, null);
                            }
                        }, 200L);
                        // Cleared right after posting, so the flag only covers a long press that
                        // comes after this selection.
                        colorPickerSuppressed = false;
                    } else {
                        sheetManager().hideAll();
                    }
                    // Sets the opacity slider to this sticker's alpha if the sticker sheet has
                    // been created.
                    if (stickerFragment != null) {
                        stickerFragment.setSeekProgress(stickerView.getStickerAlpha());
                    }
                } else if (view instanceof TextWidgetView) {
                    // Selecting text clears any filter selection, then loads the text's style into
                    // the sheet in mode 2. Both steps are skipped while the sheet is still null.
                    clearFilterSelection();
                    if (textStyleFragment != null) {
                        textStyleFragment.showTextModel(((TextWidgetView) view).getTextModel());
                    }
                    if (textStyleFragment == null) {
                        return;
                    }
                    textStyleFragment.setMode(2);
                } else if (view instanceof FlowerWidget) {
                    if (textStyleFragment == null) {
                        return;
                    }
                    textStyleFragment.setMode(1);
                } else {
                    // A photo frame with a filter selects that filter in the panel. The intensity
                    // bar is shown only while the filter tab is active, with the stored 0 to 1
                    // intensity scaled to 0 to 100, so 0.6 shows as 60. A frame without a filter
                    // falls through to clearFilterSelection.
                    if (view instanceof PhotoFrameView) {
                        sheetManager().hideAll();
                        PhotoFrameView photoFrameView = (PhotoFrameView) view;
                        if (photoFrameView.hasFilter()) {
                            PhotoFrameWidgetModel model = photoFrameView.getWidgetModel();
                            filterFragment.selectFilter(model.getFilterId());
                            BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findCachedView(ViewIds.bottomNavigationBar);
                            // Compares titles the same way as isPhotoFilterTabSelected. On any
                            // other tab the panel selection still changes, but the bar is left
                            // alone.
                            if (!Objects.equals(bottomNavigationBar.getSelectedTab().getTitle(),
                                    ResourceUtilsKt.getResourceString(R.string.photo_filter))) {
                                return;
                            }
                            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setProgress(model.getFilterIntensity() * 100);
                            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.VISIBLE);
                            return;
                        }
                    } else if (view instanceof ImageViewBase) {
                        sheetManager().hideAll();
                        ImageViewBase imageView = (ImageViewBase) view;
                        if (imageView.hasFilter()) {
                            // An image with no layout model returns at once, without selecting or
                            // clearing any filter.
                            Layout layoutModel = imageView.getLayoutModel();
                            if (layoutModel == null) {
                                return;
                            }
                            filterFragment.selectFilter(layoutModel.getFilterId());
                            if (!isPhotoFilterTabSelected()) {
                                return;
                            }
                            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setProgress(layoutModel.getFilterIntensity() * 100);
                            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        // A widget of any other kind closes the sheets and returns, leaving the
                        // filter state untouched.
                        if (!(view instanceof ZoomRotateImageView)) {
                            sheetManager().hideAll();
                            return;
                        }
                        sheetManager().hideAll();
                        ZoomRotateImageView imageView = (ZoomRotateImageView) view;
                        // Same filter handling as the other photo widgets, but the id and
                        // intensity are read from the view itself.
                        if (imageView.hasFilter()) {
                            filterFragment.selectFilter(imageView.getFilter().getId());
                            if (!isPhotoFilterTabSelected()) {
                                return;
                            }
                            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setProgress(imageView.getFilterIntensity() * 100);
                            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // Reached only by a photo widget without a filter, whose panel selection and
                    // bar are then cleared.
                    clearFilterSelection();
                }
            }

            // A long press opens an editor for its widget: the keyboard editor for text, the
            // sticker sheet for stickers and the flower text editor for flower widgets.
            @Override
            public void onViewLongPressed(InteractiveWidget view) {
                if (view instanceof TextWidgetView) {
                    showTextEditor();
                } else if (view instanceof StickerView) {
                    clearFilterSelection();
                    // Set before the sheet opens so that the color list task, posted by the
                    // selection that came just before, is skipped.
                    colorPickerSuppressed = true;
                    sheetManager().show(EditorWidgetType.STICKER, it -> {
                        if (stickerFragment == null) {
                            stickerFragment = (StickerFragment) it;
                        }
                        stickerFragment.setSeekProgress(((StickerView) view).getStickerAlpha());
                        stickerFragment.setControlsVisible(true);
                        return Unit.INSTANCE;
                    });
                } else if (view instanceof FlowerWidget) {
                    showFlowerTextEditor();
                }
            }

            // Deselecting any widget clears the filter selection, hides the keyboard and closes
            // all sheets.
            @Override
            public void onViewDeselected(InteractiveWidget view) {
                clearFilterSelection();
                hideKeyboard();
                sheetManager().hideAll();
            }

            // Opens the picker, and each returned path is passed to replacePhoto for the widget
            // that asked for the edit.
            @Override
            public void onViewEdit(InteractiveWidget view) {
                PhotoPickerLauncher.INSTANCE.launch(PuzzleEditorActivity.this, 0, 1, false, null, result -> {
                    Iterable<SessionItem> items = result.getItems();
                    if (items != null) {
                        for (SessionItem item : items) {
                            ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).replacePhoto(view, item.path);
                        }
                    }
                    return Unit.INSTANCE;
                });
            }

            // Copies the widget's text and typeface into the edit box, then shows the text sheet
            // in mode 2 for plain text or mode 1 for anything else.
            @Override
            public void onTextEditOpened(InteractiveWidget view) {
                if (view instanceof TextWidgetView) {
                    TextWidgetView textWidgetView = (TextWidgetView) view;
                    setEditTextStyle(textWidgetView.getTextModel().getText(), textWidgetView.getTextModel().getTypeface());
                } else if (view instanceof FlowerWidget) {
                    FlowerWidget flowerWidget = (FlowerWidget) view;
                    setEditTextStyle(flowerWidget.getFlowerModel().getText(), flowerWidget.getFlowerModel().getTypeface());
                }
                sheetManager().show(EditorWidgetType.TEXT_STYLE, it -> {
                    if (textStyleFragment == null) {
                        textStyleFragment = (TextFragment) it;
                    }
                    textStyleFragment.setMode(view instanceof TextWidgetView ? 2 : 1);
                    return Unit.INSTANCE;
                });
            }

            // Switches to the filter tab first, then reuses the selection logic, so the bar shows
            // this widget's own intensity.
            @Override
            public void onPhotoFilterSelected(InteractiveWidget view) {
                BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findCachedView(ViewIds.bottomNavigationBar);
                bottomNavigationBar.selectTabByTitle(getString(R.string.photo_filter));
                onViewSelected(view);
            }

            // Text widgets also hide the keyboard. Every widget then closes all sheets.
            @Override
            public void onViewReleased(InteractiveWidget view) {
                if (view instanceof TextWidgetView) {
                    hideKeyboard();
                } else if (view instanceof StickerView) {
                }
                sheetManager().hideAll();
            }
        });

        ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setEventListener(new PhotoFilterBar.FilterListener() {
            // Nothing happens at drag start. The intensity is applied on release.
            @Override
            public void onStartSeek(IndicatorSeekBar seekBar) {
            }

            // The intensity is applied when the thumb is released. The bar's 0–100 progress is
            // scaled to the editor's 0–1 intensity. For example, 75 becomes 0.75.
            @Override
            public void onStopSeek(IndicatorSeekBar seekBar) {
                // Reads the bar's float progress, so fractional positions are kept.
                float intensity = seekBar.getProgressFloat() / 100.0F;
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setFilterIntensity(intensity);
            }

            // Pressing the compare control shows the unfiltered image, and releasing it shows the
            // filtered one again.
            @Override
            public void onCompareUp() {
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).showFilteredImage();
            }

            // Progress updates during the drag use the interface's default handling.
            @Override
            public void onProgressChanged(SeekParams seekParams) {
                FilterBarListeners.onProgressChanged(this, seekParams);
            }

            @Override
            public void onCompareDown() {
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).showOriginalImage();
            }
        });

        ((MovieLinesHeightBar) findCachedView(ViewIds.movieLinesHeightBar)).setEventListener(new MovieLinesHeightBar.HeightListener() {
            // Drag start and end use the interface's default handling. Only onHeightChanged
            // changes the canvas.
            @Override
            public void onSeeking(IndicatorSeekBar seekBar) {
                HeightBarListeners.onSeeking(this, seekBar);
            }

            @Override
            public void onSeekEnd(IndicatorSeekBar seekBar) {
                HeightBarListeners.onSeekEnd(this, seekBar);
            }

            // Sets the movie-line height on the canvas.
            @Override
            public void onHeightChanged(float height) {
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setMovieLineHeight(height);
            }
        });

        ((CatButton) findCachedView(ViewIds.catStickerButton)).setOnClickListener(view -> onStickerTabClick(view));
        ((CatButton) findCachedView(ViewIds.catTextButton)).setOnClickListener(view -> onTextButtonClick(view));
        ((CatButton) findCachedView(ViewIds.catBackgroundButton)).setOnClickListener(view -> onBackgroundButtonClick(view));

        // Toolbar buttons: 0 back, 1 undo, 2 redo, otherwise save.
        ((EditPanelToolbar) findCachedView(ViewIds.editPanelToolbar)).setOnEventListener((view, index) -> {
            // Back follows onBackPressed, so an edited canvas still asks for confirmation.
            if (index == 0) {
                onBackPressed();
            } else if (index == 1) {
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).undo();
            } else if (index == 2) {
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).redo();
            } else {
                // Any index above 2 saves the canvas through the presenter.
                PuzzleEditPresenter presenter = getPresenter();
                PuzzleEditorView puzzleEditorView = (PuzzleEditorView) findCachedView(ViewIds.puzzleEditor);
                presenter.save(puzzleEditorView);
            }
            return Unit.INSTANCE;
        });

        ((ImageView) findCachedView(ViewIds.ivHideKeyboard)).setOnClickListener(view -> onHideKeyboardClick(view));

        ((EditText) findCachedView(ViewIds.editText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).afterTextChangedEdit(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).beforeTextChangedEdit(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).onTextChangedEdit(s, start, before, count);
            }
        });

        // Registered on the decor view, so it runs on every layout pass of the window. It is not
        // removed in this class.
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> onGlobalLayoutChanged();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void onBoldOn() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setTextBold(true);
    }

    @Override
    public void hideLoading() {
        ViewUtils.hideLoading(this);
    }

    @Override
    public void onBackgroundSelected(Background background) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setBackgroundTexture(background);
    }

    /**
     * The order matters: the presenter gets the view, then the view model is taken from it, and
     * only then are the extras written into that view model.
     */
    @Override
    public void initPresenterAndViewModel() {
        getPresenter().setView(this);
        viewModel = getPresenter().getViewModel();
        readIntentExtras();
    }

    /**
     * Does nothing when no dialog has been opened.
     */
    @Override
    public void dismissDialog() {
        MaterialDialog loadingDialog = dialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sets a white stroke on the selected text.
     */
    @Override
    public void onStrokeWhite() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setTextStroke(Color.WHITE);
    }

    /**
     * Setup runs in a fixed order. The sheets are registered before loadEditorContent, which may
     * show the text sheet. setupFragments creates filterFragment before any tab or widget handler
     * can use it.
     */
    @Override
    public void initViews() {
        setupStatusBar();
        updateToolbarButtonText();
        hideCatButtons();
        setupEditTextBackground();
        setupBottomSheets();
        setupFragments();
        setupBottomTabs();
        showUserGuideIfNeeded();
        loadEditorContent();
    }

    /**
     * Uses the status view as the title bar spacer, with dark status icons and the navigation bar
     * color from resources.
     */
    public final void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this, false);
        immersionBar.titleBar(findCachedView(ViewIds.statusView));
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(R.color.navigationBar);
        immersionBar.init();
    }

    public void onTextRequestOpened() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).resetTextEdit();
    }

    /**
     * The eight radii are four corner pairs, in the order top-left, top-right, bottom-right,
     * bottom-left. Only the first four values are 20 dp, so the text box has rounded top corners
     * and square bottom corners.
     */
    public final void setupEditTextBackground() {
        LinearLayout textBox = (LinearLayout) findCachedView(ViewIds.textBox);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        DimensionConverter dimensionConverter = DimensionConverter.INSTANCE;
        backgroundDrawable.setCornerRadii(new float[]{
                dimensionConverter.dpToPx(20),
                dimensionConverter.dpToPx(20),
                dimensionConverter.dpToPx(20),
                dimensionConverter.dpToPx(20),
                0.0F, 0.0F, 0.0F, 0.0F
        });
        // The text box gets a white background. The edit box inside it gets its own solid color
        // with 10 dp corners.
        ColorResolver colorResolver = ColorResolver.INSTANCE;
        backgroundDrawable.setColor(colorResolver.getColor(this, R.color.white));
        textBox.setBackground(backgroundDrawable);
        ((EditText) findCachedView(ViewIds.editText)).setBackground(GradientUtil.INSTANCE.createSolidDrawable(
                colorResolver.getColor(this, R.color.editTextBg), dimensionConverter.dpToPx(10)));
    }

    /**
     * Ends the edit step on the canvas.
     */
    @Override
    public void onSeekStop() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).endEdit();
    }

    /**
     * Starts an edit step on the canvas, which the stop callbacks later close.
     */
    @Override
    public void onSeekStarted(float value) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).beginEdit();
    }

    /**
     * Applies only when a text widget is selected.
     */
    @Override
    public void onShadowStyle() {
        TextWidgetView textView = ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getCurrSelectedZoomTextView();
        if (textView != null) {
            textView.showTextShadow();
        }
    }

    /**
     * Applies only when a text widget is selected.
     */
    @Override
    public void onShadowOff() {
        TextWidgetView textView = ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getCurrSelectedZoomTextView();
        if (textView != null) {
            textView.hideTextShadow();
        }
    }

    /**
     * Both close callbacks hide the text style sheet.
     */
    @Override
    public void onClose() {
        onClose2();
    }

    /**
     * Opens the Flutter filter page.
     */
    @Override
    public void onFilterEngineRequested() {
        openFilterEngine();
    }

    /**
     * The save button reads "save" when the editor was opened from the publish page, and "save or
     * share" otherwise.
     */
    public final void updateToolbarButtonText() {
        EditPanelToolbar editPanelToolbar = (EditPanelToolbar) findCachedView(ViewIds.editPanelToolbar);
        String buttonText = getString(viewModel.isFromPublishPage() ? R.string.save : R.string.save_or_share);
        editPanelToolbar.setButtonText(buttonText);
    }

    /**
     * Starts an edit step on the canvas.
     */
    @Override
    public void onSeekStart() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).beginEdit();
    }

    /**
     * Shows the guide once per key, for layout puzzles and long stitching only. The key is marked
     * shown as soon as the image appears, not when it is dismissed. The click listener is attached
     * in every mode, even when the image stays hidden.
     */
    public final void showUserGuideIfNeeded() {
        int funcType = viewModel.getFuncType();
        EditorConstants.FuncType.Companion funcTypes = EditorConstants.FuncType.Companion;
        String key;
        if (funcType == funcTypes.getLayoutPuzzle()) {
            key = "layout_puzzle_user_guide";
            if (!UserGuideStore.hasShown(0, "layout_puzzle_user_guide")) {
                findCachedView(ViewIds.ivUserGuide).setVisibility(View.VISIBLE);
                UserGuideStore.markShown(key);
            }
        } else if (funcType == funcTypes.getLongPhotoStitch()) {
            key = "long_photo_stitch_user_guide";
            if (!UserGuideStore.hasShown(0, "long_photo_stitch_user_guide")) {
                findCachedView(ViewIds.ivUserGuide).setVisibility(View.VISIBLE);
                UserGuideStore.markShown(key);
            }
        }
        findCachedView(ViewIds.ivUserGuide).setOnClickListener(view -> onUserGuideClick(view));
    }

    /**
     * Sets the letter spacing of the selected text.
     */
    @Override
    public void onSpacingSelected(float value) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setTextSpacing(value);
    }

    /**
     * Border values are applied only while dragging, in onBorderSeeking.
     */
    @Override
    public void onBorderTrackingStart(IndicatorSeekBar seekBar, BorderFragment.Companion.BorderType seekbarType) {
    }

    // Handles results sent back from the Flutter material pages.
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Finishes whatever activity the app reports as current, before the call is examined.
        Activity currentActivity = App.Companion.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.finish();
        }
        // Only this method name is handled. Any other call is answered as not implemented.
        if (Objects.equals(call.method, "nativeCallBackMethod")) {
            // A blank argument string is treated as no arguments and is answered with success.
            String arguments = call.arguments.toString();
            boolean hasArguments = !StringsKt.isBlank(arguments);
            if (!hasArguments) {
                arguments = null;
            }
            if (arguments != null) {
                try {
                    // The payload is matched by its exact opening characters, so it must begin
                    // with the key, such as {"templateData":{"templateId":"t1"}}, which gives t1.
                    // Leading spaces or a different first key match no branch, and the call still
                    // succeeds.
                    if (StringsKt.startsWith(arguments, "{\"templateData\"", false)) {
                        String templateId = new JSONObject(arguments).getJSONObject("templateData").getString("templateId");
                        // In template mode the template loads on this canvas. Otherwise a template
                        // editor opens with the stored arguments, not with freshly built template
                        // JSON.
                        if (viewModel.getFuncType() == EditorConstants.FuncType.Companion.getTemplate()) {
                            PuzzleEditPresenter presenter = getPresenter();
                            presenter.loadTemplate(templateId);
                        } else {
                            launcher.startTemplateEditor(this, viewModel.getEditPhotos(), templateId,
                                    viewModel.getMaxPhotoCount(), viewModel.getArguments(), viewModel.isFromPublishPage());
                        }
                    } else if (StringsKt.startsWith(arguments, "{\"stickerData\"", false)) {
                        // If the sticker sheet has never been shown, the fragment is null and the
                        // brand is dropped.
                        String brandId = new JSONObject(arguments).getJSONObject("stickerData").getString("brandId");
                        StickerFragment fragment = stickerFragment;
                        if (fragment != null) {
                            fragment.selectBrand(brandId);
                        }
                    } else if (StringsKt.startsWith(arguments, "{\"filterData\"", false)) {
                        // Selects the filter in the panel and applies a new Filter that carries
                        // only the id, then shows the bar at full intensity.
                        String filterId = new JSONObject(arguments).getJSONObject("filterData").getString("filterId");
                        filterFragment.selectFilter(filterId);
                        PuzzleEditorView puzzleEditorView = (PuzzleEditorView) findCachedView(ViewIds.puzzleEditor);
                        Filter filter = new Filter();
                        filter.setId(filterId);
                        puzzleEditorView.setFilter(filter);
                        ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setProgress(100.0F);
                        ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed payload is dropped like an unmatched one, and the page is told.
                    e.printStackTrace();
                    result.error("nativeCallBackMethod", e.getMessage(), null);
                    return;
                }
            }
            // Also reached by payloads that match no prefix.
            result.success(null);
        } else {
            // Any other method name is answered as not implemented.
            result.notImplemented();
        }
    }

    /**
     * Seek bar changes need no handling here.
     */
    @Override
    public void onSeekBarChanged(IndicatorSeekBar seekbar) {
    }

    /**
     * Opens the Flutter sticker page.
     */
    @Override
    public void onStickerEngineRequested() {
        openStickerEngine();
    }

    /**
     * Sets the canvas background to the chosen color.
     */
    public void onColorChanged(ColorModel color) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setBackgroundColorModel(color);
    }

    /**
     * Only the sticker shortcut stays visible at start. The tab handlers change these later.
     */
    public final void hideCatButtons() {
        ((CatButton) findCachedView(ViewIds.catTextButton)).setVisibility(View.GONE);
        ((CatButton) findCachedView(ViewIds.catBackgroundButton)).setVisibility(View.GONE);
    }

    /**
     * Applies only when a text widget is selected.
     */
    @Override
    public void onArrangementSelected(int arrangement) {
        TextWidgetView textView = ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getCurrSelectedZoomTextView();
        if (textView != null) {
            textView.setArrangementValue(arrangement, true);
        }
    }

    /**
     * True only in plain photo editing mode. The background sheet uses it to choose material mode.
     */
    public final boolean isMaterialFunc() {
        return viewModel.getFuncType() == EditorConstants.FuncType.Companion.getPhotoEdit();
    }

    public void onStickerPanelOpened() {}

    /**
     * Compares the selected tab's title with the filter string, so it depends on titles, not
     * positions.
     */
    public final boolean isPhotoFilterTabSelected() {
        BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findCachedView(ViewIds.bottomNavigationBar);
        return Objects.equals(bottomNavigationBar.getSelectedTab().getTitle(), getString(R.string.photo_filter));
    }

    /**
     * Uses replace, so only one ratio panel stays in its container.
     */
    public final void addAspectRatioFragment() {
        AspectRatioFragment aspectRatioFragment = new AspectRatioFragment.Factory().newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flAspectRatioContainer, aspectRatioFragment);
        transaction.commit();
    }

    // The filter panel lives in its tab's container, not in a sheet, so its close button leaves
    // the editor as it is.
    @Override
    public void onDismiss() {}

    public void onTextPanelOpened() {}

    /**
     * Uses replace, so only one border panel stays in its container.
     */
    public final void addBorderFragment() {
        BorderFragment borderFragment = BorderFragment.Companion.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flBorderContainer, borderFragment);
        transaction.commit();
    }

    /**
     * Uses replace, so only one background panel stays in its container.
     */
    public final void addBackgroundFragment() {
        Fragment backgroundFragment = BackgroundFragment.Companion.newInstance(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flBackgroundContainer, backgroundFragment);
        transaction.commit();
    }

    /**
     * From the publish page the saved path goes back to Flutter. Otherwise a preview opens with
     * the path, mode, photo limit and arguments.
     */
    @Override
    public void onImageSaved(String imagePath) {
        if (viewModel.isFromPublishPage()) {
            sendBackToFlutter(imagePath);
        } else {
            PreviewSavedImageActivity.Companion.start(this, imagePath, viewModel.getFuncType(),
                    viewModel.getMaxPhotoCount(), viewModel.getArguments());
        }
    }

    /**
     * Applies the chosen filter and shows the bar at full intensity.
     */
    @Override
    public void onFilterSelected(Filter filter) {
        applyFilter(filter);
    }

    /**
     * Uses add rather than replace, so it is meant to run once per activity. setupFragments calls
     * it exactly once.
     */
    public final void addFilterFragment() {
        // Passing View.GONE hides the fragment's title. The filter preset from the launch extras,
        // if any, starts selected.
        filterFragment = new FilterFragment.Factory().setFilterId(materialIdOfFilter()).setTitleVisibility(View.GONE).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.flFilterContainer, filterFragment);
        transaction.commit();
    }

    /**
     * The value -1 opens the color picker sheet. Any other color becomes the canvas background.
     */
    @Override
    public void onColorPickerRequested(ColorModel color) {
        if (color.getIntColor() == -1) {
            sheetManager().show(EditorWidgetType.COLOR_PICKER, it -> Unit.INSTANCE);
        } else {
            ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setBackgroundColorModel(color);
        }
    }

    /**
     * The panel receives the photo count, so it can offer layouts that fit it.
     */
    public final void addLayoutFragment() {
        LayoutFragment layoutFragment = LayoutFragment.Companion.newInstance(viewModel.getEditPhotos().size());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flLayoutContainer, layoutFragment);
        transaction.commit();
    }

    /**
     * Places the sticker, using the preview flag from the view model. The slider is reset to 1.0,
     * and stickers that can be recolored open the color list at once.
     */
    @Override
    public void onStickerChosen(Sticker sticker) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).applySticker(sticker, viewModel.isShowingPreview());
        StickerFragment fragment = stickerFragment;
        if (fragment != null) {
            fragment.setSeekProgress(1.0F);
        }
        if (sticker.isDisColor()) {
            sheetManager().show(EditorWidgetType.STICKER_COLORS, null);
        }
    }

    /**
     * Uses add, so it runs once per activity. Outside template mode the panel is built with
     * selection disabled.
     */
    public final void addTemplateFragment() {
        TemplateFragment.Builder builder = new TemplateFragment.Builder().withPhotoCount(viewModel.getEditPhotos().size());
        TemplateFragment templateFragment = (viewModel.getFuncType() != EditorConstants.FuncType.Companion.getTemplate()
                ? builder.disableSelection() : builder).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.flTemplateContainer, templateFragment);
        transaction.commit();
    }

    @Override
    public void onAlphaSelected(float alpha) {
        // The style panel's slider gives 0–100, which the editor scales to the text's 0–1 alpha.
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setTextAlphaValue((int) alpha);
    }

    /**
     * Stores the tab, then makes only that tab's container visible. The filter bar is set
     * INVISIBLE, keeping its space, except on the filter tab when the image being edited has a
     * filter. The sticker and background branches return early, and the other known tabs fall
     * through to hide three shortcut buttons. An unknown title changes nothing after the tab is
     * stored.
     */
    public final void onBottomTabSelected(BottomNavigationBar.Tab tab) {
        viewModel.setSelectedTab(tab);
        String title = tab.getTitle();
        if (Objects.equals(title, getString(R.string.template))) {
            ((FrameLayout) findCachedView(ViewIds.flTabContainer)).setVisibility(View.VISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flRatioContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flLayoutContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flBorderContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flFilterContainer)).setVisibility(View.GONE);
            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.INVISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flBackgroundContainer)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catTextButton)).setVisibility(View.GONE);
        } else if (Objects.equals(title, getString(R.string.layout))) {
            ((FrameLayout) findCachedView(ViewIds.flTabContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flRatioContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flLayoutContainer)).setVisibility(View.VISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flBorderContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flFilterContainer)).setVisibility(View.GONE);
            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.INVISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flBackgroundContainer)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catTextButton)).setVisibility(View.GONE);
        } else if (Objects.equals(title, getString(R.string.ratio))) {
            ((FrameLayout) findCachedView(ViewIds.flTabContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flRatioContainer)).setVisibility(View.VISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flLayoutContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flBorderContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flFilterContainer)).setVisibility(View.GONE);
            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.INVISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flBackgroundContainer)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catTextButton)).setVisibility(View.GONE);
        } else if (Objects.equals(title, getString(R.string.border))) {
            ((FrameLayout) findCachedView(ViewIds.flTabContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flRatioContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flLayoutContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flBorderContainer)).setVisibility(View.VISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flFilterContainer)).setVisibility(View.GONE);
            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.INVISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flBackgroundContainer)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catTextButton)).setVisibility(View.GONE);
        } else if (Objects.equals(title, getString(R.string.photo_filter))) {
            ((FrameLayout) findCachedView(ViewIds.flTabContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flRatioContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flLayoutContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flBorderContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flFilterContainer)).setVisibility(View.VISIBLE);
            // The canvas may have no image being edited. In that case the bar stays hidden.
            PuzzleImageView currEditImage = ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getCurrEditImage();
            boolean hasFilter = currEditImage != null && currEditImage.hasFilter();
            if (hasFilter) {
                ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.VISIBLE);
            } else {
                ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.INVISIBLE);
            }
            ((FrameLayout) findCachedView(ViewIds.flBackgroundContainer)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catTextButton)).setVisibility(View.GONE);
        } else if (Objects.equals(title, getString(R.string.text))) {
            ((FrameLayout) findCachedView(ViewIds.flTabContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flRatioContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flLayoutContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flBorderContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flFilterContainer)).setVisibility(View.GONE);
            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.INVISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flBackgroundContainer)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catTextButton)).setVisibility(View.VISIBLE);
        } else if (Objects.equals(title, getString(R.string.sticker))) {
            ((FrameLayout) findCachedView(ViewIds.flTabContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flRatioContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flLayoutContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flBorderContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flFilterContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flBackgroundContainer)).setVisibility(View.GONE);
            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.INVISIBLE);
            ((CatButton) findCachedView(ViewIds.catTextButton)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catStickerButton)).setVisibility(View.VISIBLE);
            ((CatButton) findCachedView(ViewIds.catStickerColorsButton)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catBackgroundButton)).setVisibility(View.GONE);
            // Preselects the brand from the launch extras, which is an empty string unless the
            // editor was opened with a sticker material.
            sheetManager().show(EditorWidgetType.STICKER, it -> {
                if (stickerFragment == null) {
                    stickerFragment = (StickerFragment) it;
                }
                viewModel.setShowingPreview(true);
                stickerFragment.selectBrand(materialIdOfSticker());
                return Unit.INSTANCE;
            });
            return;
        } else if (Objects.equals(title, getString(R.string.background))) {
            ((FrameLayout) findCachedView(ViewIds.flTabContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flRatioContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flLayoutContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flBorderContainer)).setVisibility(View.GONE);
            ((FrameLayout) findCachedView(ViewIds.flFilterContainer)).setVisibility(View.GONE);
            ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.INVISIBLE);
            ((CatButton) findCachedView(ViewIds.catTextButton)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catStickerButton)).setVisibility(View.GONE);
            ((CatButton) findCachedView(ViewIds.catStickerColorsButton)).setVisibility(View.GONE);
            // Layout puzzles show the background panel in its tab container. Other modes show the
            // shortcut button and open the background sheet instead.
            if (viewModel.getFuncType() == EditorConstants.FuncType.Companion.getLayoutPuzzle()) {
                ((CatButton) findCachedView(ViewIds.catBackgroundButton)).setVisibility(View.GONE);
                ((FrameLayout) findCachedView(ViewIds.flBackgroundContainer)).setVisibility(View.VISIBLE);
                return;
            }
            ((CatButton) findCachedView(ViewIds.catBackgroundButton)).setVisibility(View.VISIBLE);
            ((FrameLayout) findCachedView(ViewIds.flBackgroundContainer)).setVisibility(View.GONE);
            sheetManager().show(EditorWidgetType.BACKGROUND, it -> {
                if (it instanceof BackgroundFragment) {
                    ((BackgroundFragment) it).setMaterialMode(isMaterialFunc());
                }
                return Unit.INSTANCE;
            });
            return;
        } else {
            // A title that matches no tab leaves every view unchanged.
            return;
        }
        ((CatButton) findCachedView(ViewIds.catStickerButton)).setVisibility(View.GONE);
        ((CatButton) findCachedView(ViewIds.catStickerColorsButton)).setVisibility(View.GONE);
        ((CatButton) findCachedView(ViewIds.catBackgroundButton)).setVisibility(View.GONE);
    }

    /**
     * Applies the chosen color's int value to the selected sticker.
     */
    @Override
    public void onStickerColorSelected(ColorModel color) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).applyColorToSelection(color.getIntColor());
    }

    /**
     * The border panel is added for puzzles, long stitching and movie lines. Puzzles also get
     * layout and background panels, and long stitching gets the ratio panel. The filter and
     * template panels are added in every mode.
     */
    public final void setupFragments() {
        EditorConstants.FuncType.Companion funcTypes = EditorConstants.FuncType.Companion;
        if (viewModel.getFuncType() == funcTypes.getLayoutPuzzle()) {
            addBorderFragment();
        } else if (viewModel.getFuncType() == funcTypes.getLongPhotoStitch()) {
            addBorderFragment();
        } else if (viewModel.getFuncType() == funcTypes.getMovieLines()) {
            addBorderFragment();
        }

        if (viewModel.getFuncType() == funcTypes.getLayoutPuzzle()) {
            addLayoutFragment();
            addBackgroundFragment();
        }

        if (viewModel.getFuncType() == funcTypes.getLongPhotoStitch()) {
            addAspectRatioFragment();
        }

        addFilterFragment();

        addTemplateFragment();
    }

    /**
     * Sets the chosen background texture on the canvas.
     */
    public void onBackgroundChosen(Background background) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setBackgroundTexture(background);
    }

    /**
     * Hides only the color picker sheet.
     */
    @Override
    public void onColorPickerHidden() {
        sheetManager().hide(EditorWidgetType.COLOR_PICKER);
    }

    /**
     * Shows the bar at 100, the full intensity.
     */
    public final void applyFilter(Filter filter) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setFilter(filter);
        ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.VISIBLE);
        ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setProgress(100.0F);
    }

    /**
     * Removes every frame from the canvas.
     */
    public void onClearAllFrames() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).clearAllFrames();
    }

    /**
     * Focuses the edit box and opens the keyboard in a post. The flower's typeface and text are
     * copied in only when the selected widget is a flower. A null text keeps the box's current
     * text, but the cursor still moves to the end.
     */
    public final void showFlowerTextEditor() {
        EditText editText = (EditText) findCachedView(ViewIds.editText);
        editText.requestFocus();
        editText.post(() -> showKeyboardForEditText());
        InteractiveWidget currSelectedView = ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getCurrSelectedView();
        if (currSelectedView instanceof FlowerWidget) {
            FlowerModel flowerModel = ((FlowerWidget) currSelectedView).getFlowerModel();
            editText.setTypeface(flowerModel.getTypeface());
            String text = flowerModel.getText();
            if (text != null) {
                EditTextExtensionsKt.setTextSafe(editText, text);
            }
            EditTextExtensionsKt.moveCursorToEnd(editText);
        }
    }

    /**
     * A null value is ignored. Outer and inner border types set their own sizes, and every other
     * type sets the corner radius, each from the integer progress.
     */
    @Override
    public void onBorderSeeking(SeekParams seekParams, BorderFragment.Companion.BorderType seekbarType) {
        if (seekParams != null) {
            switch (seekbarType) {
                case OuterBorder:
                    ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setOuterBorderSize(seekParams.progress);
                    break;
                case InnerBorder:
                    ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setInnerBorderSize(seekParams.progress);
                    break;
                default:
                    ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setRadius(seekParams.progress);
                    break;
            }
        }
    }

    /**
     * Keeps the dialog so dismissDialog can close it later.
     */
    @Override
    public void showDialog(String message) {
        dialog = DialogHelper.INSTANCE.showLoadingDialog(this, message);
    }

    /**
     * Resolves the ratio with this context and applies it to the canvas.
     */
    public void onAspectRatioChanged(AspectRatio aspectRatio) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setCanvasRatio(aspectRatio.getRatio(this));
    }

    public void onTextEditRequested() {
        showTextEditor();
    }

    /**
     * Focuses the edit box and opens the keyboard in a post. The selected text widget's text and
     * typeface are copied in, and nothing is copied when no text widget is selected.
     */
    public final void showTextEditor() {
        EditText editText = (EditText) findCachedView(ViewIds.editText);
        editText.requestFocus();
        editText.post(() -> showKeyboardForEditText());
        TextWidgetView zoomTextView = ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getCurrSelectedZoomTextView();
        if (zoomTextView != null) {
            setEditTextStyle(zoomTextView.getTextModel().getText(), zoomTextView.getTextModel().getTypeface());
        }
    }

    /**
     * When the presenter reports edits, a dialog asks first. Confirm closes the dialog and runs
     * the default back action, and cancel only closes the dialog. Without edits, back runs at
     * once.
     */
    @Override
    public void onBackPressed() {
        PuzzleEditPresenter presenter = getPresenter();
        PuzzleEditorView puzzleEditorView = (PuzzleEditorView) findCachedView(ViewIds.puzzleEditor);
        if (presenter.isEdited(puzzleEditorView)) {
            DialogHelper.INSTANCE.showUnsavedConfirmDialog(this, getString(R.string.edit_un_save_tip), confirmDialog -> {
                confirmDialog.dismiss();
                super.onBackPressed();
                return Unit.INSTANCE;
            }, cancelDialog -> {
                cancelDialog.dismiss();
                return Unit.INSTANCE;
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClearTextStyle() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).clearTextStyle();
    }

    @Override
    public void onClose2() {
        sheetManager().hide(EditorWidgetType.TEXT_STYLE);
    }

    @Override
    public void onFontSelected(Font font) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setTextFont(font);
    }

    /**
     * The handler is registered on the jump channel only when the engine id is cached. The Flutter
     * page starts either way. Each launch creates a new channel object on the same name and sets
     * this activity as its handler.
     */
    public final void launchFlutterEngine(String engineId) {
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(engineId);
        if (flutterEngine != null) {
            new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.flutter.puzzle/material.jumpto").setMethodCallHandler(this);
        }
        startActivity(FlutterActivity.withCachedEngine(engineId).build(this));
    }

    /**
     * Opens the picker and adds the chosen photos as stickers.
     */
    @Override
    public void onBackRequested() {
        loadPhotosFromPicker();
    }

    /**
     * Applies only when a text widget is selected.
     */
    @Override
    public void onLineSpacingSelected(float value) {
        TextWidgetView textView = ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).getCurrSelectedZoomTextView();
        if (textView != null) {
            textView.setLineSpacingValue(value, true);
        }
    }

    /**
     * Opens the filter page, whose result arrives as filterData in onMethodCall.
     */
    public final void openFilterEngine() {
        launchFlutterEngine("filter_engine");
    }

    /**
     * Passes the ratio title to the canvas.
     */
    @Override
    public void onRatioSelected(String aspectRatioTitle) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).changeAspectRatioTitle(aspectRatioTitle);
    }

    /**
     * Opens the sticker page, whose result arrives as stickerData.
     */
    public final void openStickerEngine() {
        launchFlutterEngine("sticker_engine");
    }

    /**
     * Starts an edit step on the canvas.
     */
    @Override
    public void onSeekStarted() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).beginEdit();
    }

    /**
     * Opens the template page, whose result arrives as templateData.
     */
    public final void openTemplateEngine() {
        launchFlutterEngine("template_engine");
    }

    /**
     * The typeface is set before the text, and the cursor is then moved to the end so typing
     * continues after the existing text.
     */
    public final void setEditTextStyle(String text, Typeface typeface) {
        EditText editText = (EditText) findCachedView(ViewIds.editText);
        editText.setTypeface(typeface);
        EditTextExtensionsKt.setTextSafe(editText, text);
        EditTextExtensionsKt.moveCursorToEnd(editText);
    }

    /**
     * Ends the sticker edit step when the slider is released.
     */
    @Override
    public void onSeekFinished(float value) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).endStickerEdit();
    }

    /**
     * Hides the bar and removes the filter from the canvas.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onFilterCleared() {
        ((PhotoFilterBar) findCachedView(ViewIds.photoFilterBar)).setVisibility(View.INVISIBLE);
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).clearFilter();
    }

    /**
     * Opens the Flutter template page.
     */
    @Override
    public void onTemplateEngineRequested() {
        openTemplateEngine();
    }

    /**
     * The add entry always opens the color picker sheet.
     */
    @Override
    public void onAddSelected() {
        sheetManager().show(EditorWidgetType.COLOR_PICKER, it -> Unit.INSTANCE);
    }

    /**
     * Assigns the photos in rotation to the chosen layout group and draws it.
     */
    @Override
    public void onLayoutSelected(LayoutListDto.LayoutInfoDto layout) {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setLayoutList(applyPhotosToLayouts(layout.getLayoutList()));
    }

    /**
     * Hides the content through the shared view helper.
     */
    public void onContentHidden() {
        ViewUtils.hideContent(this);
    }

    /**
     * No empty state is shown here.
     */
    @Override
    public void showEmpty() {
    }

    @Override
    public void showToast(String message) {
        // Shows a presenter message as a toast.
        ToastHelper.showToast(message);
    }

    /**
     * Sets a black stroke on the selected text.
     */
    @Override
    public void onStrokeBlack() {
        ((PuzzleEditorView) findCachedView(ViewIds.puzzleEditor)).setTextStroke(Color.BLACK);
    }

    /**
     * Hides only the background sheet.
     */
    @Override
    public void onBackgroundHidden() {
        sheetManager().hide(EditorWidgetType.BACKGROUND);
    }

    /**
     * Builds the intent for each mode. Every intent carries the mode, photo paths, photo limit and
     * arguments. Only the material and template starters set the publish flag, so the other modes
     * read false.
     */
    public static final class EditorLauncher {
        public EditorLauncher() {}

        /**
         * When bit 0x40 of the mask is set, isFromPublishPage is replaced by false. Every other
         * argument passes through unchanged, and the marker is ignored.
         */
        public static void startMaterialEditor$default(EditorLauncher launcher, Context context, String photo, int materialType,
                String materialId, int maxPhotoCount, String arguments, boolean isFromPublishPage, int mask, Object marker) {
            launcher.startMaterialEditor(context, photo, materialType, materialId, maxPhotoCount, arguments,
                    (mask & 0x40) != 0 ? false : isFromPublishPage);
        }

        /**
         * When bit 0x20 of the mask is set, isFromPublishPage is replaced by false. The other
         * arguments pass through unchanged.
         */
        public static void startTemplateEditor$default(EditorLauncher launcher, Context context, ArrayList photos, String templateId,
                int maxPhotoCount, String arguments, boolean isFromPublishPage, int mask, Object marker) {
            launcher.startTemplateEditor(context, photos, templateId, maxPhotoCount, arguments,
                    (mask & 0x20) != 0 ? false : isFromPublishPage);
        }

        /**
         * Starts the editor in layout puzzle mode.
         */
        public final void startLayoutEditor(Context context, ArrayList<String> photos, int maxPhotoCount, String arguments) {
            Intent intent = new Intent(context, PuzzleEditorActivity.class);
            intent.putExtra("KEY_FUNC_TYPE", EditorConstants.FuncType.Companion.getLayoutPuzzle());
            intent.putStringArrayListExtra("KEY_PHOTO_PATHS", photos);
            intent.putExtra("KEY_MAX_PHOTO_COUNT", maxPhotoCount);
            intent.putExtra("KEY_ARGUMENTS", arguments);
            context.startActivity(intent);
        }

        /**
         * Starts the editor in long photo stitch mode.
         */
        public final void startLongPhotoEditor(Context context, ArrayList<String> photos, int maxPhotoCount, String arguments) {
            Intent intent = new Intent(context, PuzzleEditorActivity.class);
            intent.putExtra("KEY_FUNC_TYPE", EditorConstants.FuncType.Companion.getLongPhotoStitch());
            intent.putStringArrayListExtra("KEY_PHOTO_PATHS", photos);
            intent.putExtra("KEY_MAX_PHOTO_COUNT", maxPhotoCount);
            intent.putExtra("KEY_ARGUMENTS", arguments);
            context.startActivity(intent);
        }

        /**
         * Starts the editor in movie-line stitch mode.
         */
        public final void startMovieLinesEditor(Context context, ArrayList<String> photos, int maxPhotoCount, String arguments) {
            Intent intent = new Intent(context, PuzzleEditorActivity.class);
            intent.putExtra("KEY_FUNC_TYPE", EditorConstants.FuncType.Companion.getMovieLines());
            intent.putStringArrayListExtra("KEY_PHOTO_PATHS", photos);
            intent.putExtra("KEY_MAX_PHOTO_COUNT", maxPhotoCount);
            intent.putExtra("KEY_ARGUMENTS", arguments);
            context.startActivity(intent);
        }

        /**
         * Starts plain photo editing with one photo and a material type and id. The type picks
         * what loadEditorContent opens: 1 for sticker, 2 for filter, 0 for nothing and any other
         * value for text.
         */
        public final void startMaterialEditor(Context context, String photo, int materialType, String materialId,
                int maxPhotoCount, String arguments, boolean isFromPublishPage) {
            Intent intent = new Intent(context, PuzzleEditorActivity.class);
            intent.putExtra("KEY_FUNC_TYPE", EditorConstants.FuncType.Companion.getPhotoEdit());
            // The single photo is wrapped in a one-element list, because the activity reads all
            // photos from one list extra.
            intent.putStringArrayListExtra("KEY_PHOTO_PATHS", CollectionsKt.arrayListOf(new String[]{photo}));
            intent.putExtra("KEY_MATERIAL_TYPE", materialType);
            intent.putExtra("KEY_MATERIAL_ID", materialId);
            intent.putExtra("KEY_MAX_PHOTO_COUNT", maxPhotoCount);
            intent.putExtra("KEY_ARGUMENTS", arguments);
            intent.putExtra("KEY_IS_FROM_PUBLISH_PAGE", isFromPublishPage);
            context.startActivity(intent);
        }

        /**
         * The template id is read back in loadEditorContent, and a blank id loads no template.
         */
        public final void startTemplateEditor(Context context, ArrayList<String> photos, String templateId,
                int maxPhotoCount, String arguments, boolean isFromPublishPage) {
            Intent intent = new Intent(context, PuzzleEditorActivity.class);
            intent.putExtra("KEY_FUNC_TYPE", EditorConstants.FuncType.Companion.getTemplate());
            intent.putStringArrayListExtra("KEY_PHOTO_PATHS", photos);
            intent.putExtra("KEY_TEMPLATE_ID", templateId);
            intent.putExtra("KEY_MAX_PHOTO_COUNT", maxPhotoCount);
            intent.putExtra("KEY_ARGUMENTS", arguments);
            intent.putExtra("KEY_IS_FROM_PUBLISH_PAGE", isFromPublishPage);
            context.startActivity(intent);
        }
    }
}
