/*
 * Each constant holds the same int as its R.id field, so a lookup through ViewIds or through R.id
 * finds the same view.
 */
package app.res;

import com.evrovex.puzzle.R;

/**
 * View ids the activities look up by name; each points at the layout's id.
 */
public final class ViewIds {
    /**
     * Because every value is read from R.id, removing or renaming one of these ids in the
     * resources makes this class fail to compile instead of giving a wrong id.
     */
    public static final int bgBottomSheet = R.id.bgBottomSheet;
    public static final int bottomNavigationBar = R.id.bottomNavigationBar;
    public static final int catBackgroundButton = R.id.catBackgroundButton;
    public static final int catStickerButton = R.id.catStickerButton;
    public static final int catStickerColorsButton = R.id.catStickerColorsButton;
    public static final int catTextButton = R.id.catTextButton;
    public static final int colorPickerBottomSheetA = R.id.colorPickerBottomSheetA;
    public static final int customTextBottomSheet = R.id.customTextBottomSheet;
    public static final int editPanelToolbar = R.id.editPanelToolbar;
    public static final int editText = R.id.editText;
    public static final int flBackgroundContainer = R.id.flBackgroundContainer;
    public static final int flBorderContainer = R.id.flBorderContainer;
    public static final int flFilterContainer = R.id.flFilterContainer;
    public static final int flLayoutContainer = R.id.flLayoutContainer;
    public static final int flRatioContainer = R.id.flRatioContainer;
    public static final int flTabContainer = R.id.flTabContainer;
    public static final int ivHideKeyboard = R.id.ivHideKeyboard;
    public static final int ivUserGuide = R.id.ivUserGuide;
    public static final int movieLinesHeightBar = R.id.movieLinesHeightBar;
    public static final int photoFilterBar = R.id.photoFilterBar;
    public static final int puzzleEditor = R.id.puzzleEditor;
    public static final int rlBottom = R.id.rlBottom;
    public static final int statusView = R.id.statusView;
    public static final int stickerBottomSheetA = R.id.stickerBottomSheetA;
    public static final int stickerColorListBottomSheetA = R.id.stickerColorListBottomSheetA;
    public static final int textBox = R.id.textBox;
    public static final int titleBar = R.id.titleBar;
}
