/*
 * Holds named int constants for resources. One part is fixed integer literals in named series, and
 * the other part takes its values from the generated R.id class. Callers read these fields in
 * place of the raw numbers or R.id, so a lookup is a single static field read. The class has no
 * methods, no state that changes and no instance use; every member is a public static final int.
 */
package app.res;

import com.evrovex.puzzle.R;

/**
 * Only static constants live here, and no instance is ever needed to read them.
 */
public final class ResourceIds {

    /**
     * Each literal field is a compile-time constant, so javac copies its value into every class
     * that reads it. After a value is changed, all such callers must be recompiled or they keep
     * the old number.
     */
    public static final int resIdUpperA = 2131230982;
    public static final int resIdUpperB = 2131230983;
    public static final int resIdUpperC = 2131230984;
    public static final int resIdUpperD = 2131230985;
    public static final int resIdUpperE = 2131230986;
    public static final int resIdUpperF = 2131230987;
    public static final int resIdUpperG = 2131230989;
    public static final int resIdUpperH = 2131230992;
    public static final int resIdUpperI = 2131230993;
    public static final int resIdUpperJ = 2131230994;
    public static final int resIdUpperK = 2131230995;
    public static final int resIdUpperL = 2131230996;
    public static final int resIdUpperM = 2131230998;
    public static final int resIdUpperN = 2131230999;
    public static final int resIdUpperO = 2131231004;
    public static final int resIdUpperP = 2131231005;
    public static final int resIdUpperQ = 2131231006;
    public static final int resIdUpperR = 2131231007;
    public static final int resIdUpperS = 2131231008;
    public static final int resIdUpperT = 2131231045;
    public static final int resIdUpperU = 2131231063;
    public static final int resIdUpperV = 2131231067;
    public static final int resIdUpperW = 2131231069;
    public static final int resIdUpperX = 2131231077;
    public static final int resIdUpperY = 2131231079;
    public static final int resIdUpperZ = 2131231081;

    /**
     * The 26 resIdLower fields also ascend in letter order. Their range lies entirely below the
     * resIdUpper range, so no value is repeated between the two series.
     */
    public static final int resIdLowerA = 2131230822;
    public static final int resIdLowerB = 2131230823;
    public static final int resIdLowerC = 2131230824;
    public static final int resIdLowerD = 2131230825;
    public static final int resIdLowerE = 2131230846;
    public static final int resIdLowerF = 2131230849;
    public static final int resIdLowerG = 2131230858;
    public static final int resIdLowerH = 2131230861;
    public static final int resIdLowerI = 2131230862;
    public static final int resIdLowerJ = 2131230870;
    public static final int resIdLowerK = 2131230878;
    public static final int resIdLowerL = 2131230895;
    public static final int resIdLowerM = 2131230896;
    public static final int resIdLowerN = 2131230897;
    public static final int resIdLowerO = 2131230898;
    public static final int resIdLowerP = 2131230910;
    public static final int resIdLowerQ = 2131230911;
    public static final int resIdLowerR = 2131230947;
    public static final int resIdLowerS = 2131230951;
    public static final int resIdLowerT = 2131230952;
    public static final int resIdLowerU = 2131230953;
    public static final int resIdLowerV = 2131230972;
    public static final int resIdLowerW = 2131230978;
    public static final int resIdLowerX = 2131230979;
    public static final int resIdLowerY = 2131230980;
    public static final int resIdLowerZ = 2131230981;
    /**
     * The numbered upper series declares a 0 and a 1 field for each letter A through M,
     * interleaved as A0, A1, B0, B1 and so on. Each of the two sub-series ascends on its own.
     */
    public static final int resIdUpperA0 = 2131231300;
    public static final int resIdUpperA1 = 2131231510;
    public static final int resIdUpperB0 = 2131231303;
    public static final int resIdUpperB1 = 2131231512;
    public static final int resIdUpperC0 = 2131231306;
    public static final int resIdUpperC1 = 2131231513;
    public static final int resIdUpperD0 = 2131231307;
    public static final int resIdUpperD1 = 2131231514;
    public static final int resIdUpperE0 = 2131231317;
    public static final int resIdUpperE1 = 2131231515;
    public static final int resIdUpperF0 = 2131231318;
    public static final int resIdUpperF1 = 2131231516;
    public static final int resIdUpperG0 = 2131231320;
    public static final int resIdUpperG1 = 2131231518;
    public static final int resIdUpperH0 = 2131231321;
    public static final int resIdUpperH1 = 2131231519;
    public static final int resIdUpperI0 = 2131231322;
    public static final int resIdUpperI1 = 2131231537;
    public static final int resIdUpperJ0 = 2131231323;
    public static final int resIdUpperJ1 = 2131231538;
    public static final int resIdUpperK0 = 2131231325;
    public static final int resIdUpperK1 = 2131231539;
    public static final int resIdUpperL0 = 2131231326;
    public static final int resIdUpperL1 = 2131231541;
    public static final int resIdUpperM0 = 2131231327;
    public static final int resIdUpperM1 = 2131231542;
    public static final int resIdUpperN0 = 2131231328;
    /**
     * From N onward the upper series has only a 0 field; no resIdUpperN1 through resIdUpperZ1
     * exists, so code that builds field names by letter must not assume a 1 variant here.
     */
    public static final int resIdUpperO0 = 2131231329;
    public static final int resIdUpperP0 = 2131231354;
    public static final int resIdUpperQ0 = 2131231355;
    public static final int resIdUpperR0 = 2131231356;
    public static final int resIdUpperS0 = 2131231358;
    public static final int resIdUpperT0 = 2131231359;
    public static final int resIdUpperU0 = 2131231360;
    public static final int resIdUpperV0 = 2131231361;
    public static final int resIdUpperW0 = 2131231397;
    public static final int resIdUpperX0 = 2131231398;
    public static final int resIdUpperY0 = 2131231399;
    public static final int resIdUpperZ0 = 2131231407;
    /**
     * Unlike the upper series, the numbered lower series declares both a 0 and a 1 field for all
     * 26 letters.
     */
    public static final int resIdLowerA0 = 2131231082;
    public static final int resIdLowerA1 = 2131231425;
    public static final int resIdLowerB0 = 2131231083;
    public static final int resIdLowerB1 = 2131231456;
    public static final int resIdLowerC0 = 2131231084;
    public static final int resIdLowerC1 = 2131231468;
    public static final int resIdLowerD0 = 2131231085;
    public static final int resIdLowerD1 = 2131231471;
    public static final int resIdLowerE0 = 2131231088;
    public static final int resIdLowerE1 = 2131231472;
    public static final int resIdLowerF0 = 2131231094;
    public static final int resIdLowerF1 = 2131231474;
    public static final int resIdLowerG0 = 2131231120;
    public static final int resIdLowerG1 = 2131231475;
    public static final int resIdLowerH0 = 2131231129;
    public static final int resIdLowerH1 = 2131231476;
    public static final int resIdLowerI0 = 2131231130;
    public static final int resIdLowerI1 = 2131231480;
    public static final int resIdLowerJ0 = 2131231131;
    public static final int resIdLowerJ1 = 2131231485;
    public static final int resIdLowerK0 = 2131231134;
    public static final int resIdLowerK1 = 2131231486;
    public static final int resIdLowerL0 = 2131231135;
    public static final int resIdLowerL1 = 2131231487;
    public static final int resIdLowerM0 = 2131231136;
    public static final int resIdLowerM1 = 2131231488;
    public static final int resIdLowerN0 = 2131231141;
    public static final int resIdLowerN1 = 2131231489;
    public static final int resIdLowerO0 = 2131231142;
    public static final int resIdLowerO1 = 2131231494;
    public static final int resIdLowerP0 = 2131231143;
    public static final int resIdLowerP1 = 2131231495;
    public static final int resIdLowerQ0 = 2131231145;
    public static final int resIdLowerQ1 = 2131231496;
    public static final int resIdLowerR0 = 2131231150;
    public static final int resIdLowerR1 = 2131231497;
    public static final int resIdLowerS0 = 2131231151;
    public static final int resIdLowerS1 = 2131231498;
    public static final int resIdLowerT0 = 2131231155;
    public static final int resIdLowerT1 = 2131231499;
    public static final int resIdLowerU0 = 2131231157;
    public static final int resIdLowerU1 = 2131231500;
    public static final int resIdLowerV0 = 2131231158;
    public static final int resIdLowerV1 = 2131231502;
    public static final int resIdLowerW0 = 2131231221;
    public static final int resIdLowerW1 = 2131231503;
    public static final int resIdLowerX0 = 2131231276;
    public static final int resIdLowerX1 = 2131231507;
    public static final int resIdLowerY0 = 2131231283;
    public static final int resIdLowerY1 = 2131231508;
    public static final int resIdLowerZ0 = 2131231297;
    public static final int resIdLowerZ1 = 2131231509;

    /**
     * The ids callers look up by name; each points at the layout's id.
     */
    public static final int brandTabList = R.id.brandTabList;
    /**
     * Each of these fields copies the value of the R.id field of the same name, so it follows
     * whatever id the resource build assigns.
     */
    public static final int btnBack = R.id.btnBack;
    public static final int closeButton = R.id.closeButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int customButton = R.id.customButton;
    public static final int dismissButton = R.id.dismissButton;
    public static final int fl11Ratio = R.id.fl11Ratio;
    public static final int fl169Ratio = R.id.fl169Ratio;
    public static final int fl43Ratio = R.id.fl43Ratio;
    public static final int flBack = R.id.flBack;
    public static final int flFrame = R.id.flFrame;
    public static final int flHome = R.id.flHome;
    public static final int flImageContainer = R.id.flImageContainer;
    public static final int flMakeAgain = R.id.flMakeAgain;
    public static final int flSourceRatio = R.id.flSourceRatio;
    public static final int flStroke = R.id.flStroke;
    public static final int heightInput = R.id.heightInput;
    public static final int heightInputLayout = R.id.heightInputLayout;
    public static final int ivClose = R.id.ivClose;
    public static final int ivColorIndicator = R.id.ivColorIndicator;
    public static final int ivItalic = R.id.ivItalic;
    public static final int ivRate1 = R.id.ivRate1;
    public static final int ivRate2 = R.id.ivRate2;
    public static final int ivRate3 = R.id.ivRate3;
    public static final int ivRate4 = R.id.ivRate4;
    public static final int ivRate5 = R.id.ivRate5;
    public static final int ivSavedImage = R.id.ivSavedImage;
    public static final int ivTextureIndicator = R.id.ivTextureIndicator;
    public static final int ivUnderline = R.id.ivUnderline;
    public static final int letterSpacingSeekBar = R.id.letterSpacingSeekBar;
    public static final int llConfirm = R.id.llConfirm;
    public static final int llItalic = R.id.llItalic;
    public static final int llNone = R.id.llNone;
    public static final int llShadow = R.id.llShadow;
    public static final int llStyle = R.id.llStyle;
    public static final int llUnderline = R.id.llUnderline;
    /**
     * The one field whose name differs from its source: puzzleEditorView reads R.id.puzzleEditor,
     * so searches must use both names.
     */
    public static final int puzzleEditorView = R.id.puzzleEditor;
    public static final int rlColorTab = R.id.rlColorTab;
    public static final int rlFeedback = R.id.rlFeedback;
    public static final int rlTextureTab = R.id.rlTextureTab;
    public static final int rvAspectRatio = R.id.rvAspectRatio;
    public static final int rvColorList = R.id.rvColorList;
    public static final int rvColors = R.id.rvColors;
    public static final int rvFonts = R.id.rvFonts;
    public static final int rvLayout = R.id.rvLayout;
    public static final int rvTemplates = R.id.rvTemplates;
    public static final int rvTextureList = R.id.rvTextureList;
    public static final int sbInnerBorder = R.id.sbInnerBorder;
    public static final int sbOuterBorder = R.id.sbOuterBorder;
    public static final int sbRadius = R.id.sbRadius;
    public static final int secondaryButton = R.id.secondaryButton;
    public static final int seekAlpha = R.id.seekAlpha;
    public static final int seekBar = R.id.seekBar;
    public static final int seekLabel = R.id.seekLabel;
    public static final int spacingMultiplierSeekBar = R.id.spacingMultiplierSeekBar;
    public static final int stickerList = R.id.stickerList;
    public static final int stickerPager = R.id.stickerPager;
    public static final int tabLayout = R.id.tabLayout;
    public static final int tvAlignTitle = R.id.tvAlignTitle;
    public static final int tvArrangeTitle = R.id.tvArrangeTitle;
    public static final int tvCenter = R.id.tvCenter;
    public static final int tvColorTab = R.id.tvColorTab;
    public static final int tvColorTitle = R.id.tvColorTitle;
    public static final int tvCompareFilter = R.id.tvCompareFilter;
    public static final int tvHorizontal = R.id.tvHorizontal;
    public static final int tvInnerBorder = R.id.tvInnerBorder;
    public static final int tvInnerBorderValue = R.id.tvInnerBorderValue;
    public static final int tvItalicLabel = R.id.tvItalicLabel;
    public static final int tvLeft = R.id.tvLeft;
    public static final int tvLetterSpacingTitle = R.id.tvLetterSpacingTitle;
    public static final int tvNoneLabel = R.id.tvNoneLabel;
    public static final int tvOuterBorder = R.id.tvOuterBorder;
    public static final int tvOuterBorderValue = R.id.tvOuterBorderValue;
    public static final int tvRadius = R.id.tvRadius;
    public static final int tvRadiusValue = R.id.tvRadiusValue;
    public static final int tvRight = R.id.tvRight;
    public static final int tvShadowLabel = R.id.tvShadowLabel;
    public static final int tvSpacingMultiplierTitle = R.id.tvSpacingMultiplierTitle;
    public static final int tvStrokeTitle = R.id.tvStrokeTitle;
    public static final int tvStyleLabel = R.id.tvStyleLabel;
    public static final int tvSubmit = R.id.tvSubmit;
    public static final int tvTextureTab = R.id.tvTextureTab;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvUnderlineLabel = R.id.tvUnderlineLabel;
    public static final int tvVertical = R.id.tvVertical;
    public static final int viewBlackDot = R.id.viewBlackDot;
    public static final int viewPager = R.id.viewPager;
    public static final int viewWhiteDot = R.id.viewWhiteDot;
    public static final int widthInput = R.id.widthInput;
    /**
     * Adding a view id means declaring a field here that reads the matching R.id entry; the
     * literal series above do not change.
     */
    public static final int widthInputLayout = R.id.widthInputLayout;
}
