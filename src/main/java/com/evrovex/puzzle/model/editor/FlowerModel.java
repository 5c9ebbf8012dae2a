/*
 * Holds the state of a "flower" widget: a background image with a remote URL and a local path, and
 * a text layer. The text layer has font, color, size, position, rotation, bold, stroke and shadow
 * settings. Several sizes and positions exist twice, as plain numbers such as textLeft and
 * textWidth and as ratios such as textLeftRatio and textWidthRatio. Nothing in this class derives
 * one from the other, so setting one leaves its partner unchanged. The local paths, both scales
 * and the plain text geometry are marked FieldSerialization, and getTypeface loads the font from
 * the local font path.
 */
package com.evrovex.puzzle.model.editor;

import android.graphics.Typeface;
import android.util.Size;

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

import gson.FieldSerialization;

import java.io.File;

public final class FlowerModel extends WidgetBaseModel {

    /**
     * Remote URL of the background image, while localBgImage holds a path on the device; both
     * start empty.
     */
    private String bgImageUrl;

    @FieldSerialization
    private String localBgImage;

    /**
     * Both scale factors are set to 1.0 in the constructor rather than left at the float default
     * of 0.
     */
    @FieldSerialization
    private float scale;
    @FieldSerialization
    private float textScale;

    /**
     * The font is named by id and key with a remote URL. localFont is the path that getTypeface
     * reads, so it must point to a real file for a typeface to load.
     */
    private String text;
    private String fontId;
    private String fontKey;
    private String fontUrl;
    @FieldSerialization
    private String localFont;
    /**
     * This color and the stroke and shadow colors are hex strings, all starting as "#000000".
     */
    private String textColor;
    /**
     * Starts at 0.16. The plain textSize field is separate, starts at 0, and is not marked
     * FieldSerialization.
     */
    private float textSizeRatio;
    /**
     * The constructor gives textWidth and textHeight 0.75, and the ratios 0.5 for width and 0.75
     * for height. Before any setter runs, the plain fields therefore hold the same kind of small
     * fractions as the ratios.
     */
    @FieldSerialization
    private float textWidth;
    @FieldSerialization
    private float textHeight;
    private float textWidthRatio;
    private float textHeightRatio;

    @FieldSerialization
    private float textLeft;
    @FieldSerialization
    private float textTop;
    /**
     * These ratios, the plain left, top and center values, and textDegree are never set in the
     * constructor, so each starts at 0.
     */
    private float textLeftRatio;
    private float textTopRatio;
    @FieldSerialization
    private float textCenterX;
    @FieldSerialization
    private float textCenterY;

    /**
     * Kept apart from the widget-wide degree that the base class reports through getDegree.
     */
    private float textDegree;
    /**
     * Stroke and shadow each have a boolean switch plus ratio fields. The switches start false and
     * the ratios at 0, so both effects are off until set.
     */
    private boolean isBold;
    private boolean isShowTextStroke;
    private String textStrokeColor;
    private float strokeWidthRatio;
    private boolean isShowTextShadow;
    private float shadowRadiusRatio;
    private float shadowDxRatio;
    private float shadowDyRatio;
    private String shadowColor;
    private float textSize;

    public FlowerModel() {
        this(new Size(0, 0));
    }

    /**
     * Sets the type to "flower" and then fills defaults. Every string starts non-null, which
     * matters for getTypeface, because new File(null) throws NullPointerException.
     */
    public FlowerModel(Size editorSize) {
        super(editorSize);
        this.setType("flower");
        bgImageUrl = "";
        localBgImage = "";
        scale = 1.0F;
        textScale = 1.0F;
        text = "";
        fontId = "";
        fontKey = "";
        fontUrl = "";
        localFont = "";
        textColor = "#000000";
        textSizeRatio = 0.16F;
        textWidth = 0.75F;
        textHeight = 0.75F;
        textWidthRatio = 0.5F;
        textHeightRatio = 0.75F;
        textStrokeColor = "#000000";
        shadowColor = "#000000";
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public String getLocalBgImage() {
        return localBgImage;
    }

    public void setLocalBgImage(String localBgImage) {
        this.localBgImage = localBgImage;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getTextScale() {
        return textScale;
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public String getFontKey() {
        return fontKey;
    }

    public void setFontKey(String fontKey) {
        this.fontKey = fontKey;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public String getLocalFont() {
        return localFont;
    }

    public void setLocalFont(String localFont) {
        this.localFont = localFont;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public float getTextSizeRatio() {
        return textSizeRatio;
    }

    public void setTextSizeRatio(float textSizeRatio) {
        this.textSizeRatio = textSizeRatio;
    }

    public float getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(float textWidth) {
        this.textWidth = textWidth;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public float getTextWidthRatio() {
        return textWidthRatio;
    }

    public void setTextWidthRatio(float textWidthRatio) {
        this.textWidthRatio = textWidthRatio;
    }

    public float getTextHeightRatio() {
        return textHeightRatio;
    }

    public void setTextHeightRatio(float textHeightRatio) {
        this.textHeightRatio = textHeightRatio;
    }

    public float getTextLeft() {
        return textLeft;
    }

    public void setTextLeft(float textLeft) {
        this.textLeft = textLeft;
    }

    public float getTextTop() {
        return textTop;
    }

    public void setTextTop(float textTop) {
        this.textTop = textTop;
    }

    public float getTextLeftRatio() {
        return textLeftRatio;
    }

    public void setTextLeftRatio(float textLeftRatio) {
        this.textLeftRatio = textLeftRatio;
    }

    public float getTextTopRatio() {
        return textTopRatio;
    }

    public void setTextTopRatio(float textTopRatio) {
        this.textTopRatio = textTopRatio;
    }

    public float getTextCenterX() {
        return textCenterX;
    }

    public void setTextCenterX(float textCenterX) {
        this.textCenterX = textCenterX;
    }

    public float getTextCenterY() {
        return textCenterY;
    }

    public void setTextCenterY(float textCenterY) {
        this.textCenterY = textCenterY;
    }

    public float getTextDegree() {
        return textDegree;
    }

    public void setTextDegree(float textDegree) {
        this.textDegree = textDegree;
    }

    public boolean isBold() {
        return isBold;
    }

    /**
     * The setters for the three boolean flags drop the "is" prefix, while the getters keep it.
     */
    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isShowTextStroke() {
        return isShowTextStroke;
    }

    public void setShowTextStroke(boolean showTextStroke) {
        isShowTextStroke = showTextStroke;
    }

    public String getTextStrokeColor() {
        return textStrokeColor;
    }

    public void setTextStrokeColor(String textStrokeColor) {
        this.textStrokeColor = textStrokeColor;
    }

    public float getStrokeWidthRatio() {
        return strokeWidthRatio;
    }

    public void setStrokeWidthRatio(float strokeWidthRatio) {
        this.strokeWidthRatio = strokeWidthRatio;
    }

    public boolean isShowTextShadow() {
        return isShowTextShadow;
    }

    public void setShowTextShadow(boolean showTextShadow) {
        isShowTextShadow = showTextShadow;
    }

    public float getShadowRadiusRatio() {
        return shadowRadiusRatio;
    }

    public void setShadowRadiusRatio(float shadowRadiusRatio) {
        this.shadowRadiusRatio = shadowRadiusRatio;
    }

    public float getShadowDxRatio() {
        return shadowDxRatio;
    }

    public void setShadowDxRatio(float shadowDxRatio) {
        this.shadowDxRatio = shadowDxRatio;
    }

    public float getShadowDyRatio() {
        return shadowDyRatio;
    }

    public void setShadowDyRatio(float shadowDyRatio) {
        this.shadowDyRatio = shadowDyRatio;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Builds a new Typeface from the file on each call; nothing is cached in this class.
     */
    public Typeface getTypeface() {
        File file = new File(localFont);
        // Only an existing file is loaded; any other path gives null, so callers need their own
        // fallback typeface. A file that exists but is not a valid font is still passed to
        // Typeface.createFromFile.
        if (file.exists()) {
            return Typeface.createFromFile(file);
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the base class's geometry through its getters, then this class's own fields.
        // fontKey and textSize are left out, so two models that differ only in those print the
        // same.
        return "FlowerModel(" +
                "containerSize=" + getContainerSize() +
                ", type='" + getType() + '\'' +
                ", zIndex=" + getZIndex() +
                ", centerX=" + getCenterX() +
                ", centerY=" + getCenterY() +
                ", width=" + getWidth() +
                ", height=" + getHeight() +
                ", centerXRatio=" + getCenterXRatio() +
                ", centerYRatio=" + getCenterYRatio() +
                ", widthRatio=" + getWidthRatio() +
                ", heightRatio=" + getHeightRatio() +
                ", degree=" + getDegree() +
                ", isInteractive=" + isInteractive() +
                ", bgImageUrl='" + bgImageUrl + '\'' +
                ", localBgImage='" + localBgImage + '\'' +
                ", scale=" + scale +
                ", textScale=" + textScale +
                ", text='" + text + '\'' +
                ", fontId='" + fontId + '\'' +
                ", fontUrl='" + fontUrl + '\'' +
                ", localFont='" + localFont + '\'' +
                ", textColor='" + textColor + '\'' +
                ", textSizeRatio=" + textSizeRatio +
                ", textWidth=" + textWidth +
                ", textHeight=" + textHeight +
                ", textWidthRatio=" + textWidthRatio +
                ", textHeightRatio=" + textHeightRatio +
                ", textLeftRatio=" + textLeftRatio +
                ", textTopRatio=" + textTopRatio +
                ", textLeft=" + textLeft +
                ", textTop=" + textTop +
                ", textCenterX=" + textCenterX +
                ", textCenterY=" + textCenterY +
                ", textDegree=" + textDegree +
                ", isBold=" + isBold +
                ", isShowTextStroke=" + isShowTextStroke +
                ", textStrokeColor='" + textStrokeColor + '\'' +
                ", strokeWidthRatio=" + strokeWidthRatio +
                ", isShowTextShadow=" + isShowTextShadow +
                ", shadowRadiusRatio=" + shadowRadiusRatio +
                ", shadowDxRatio=" + shadowDxRatio +
                ", shadowDyRatio=" + shadowDyRatio +
                ", shadowColor='" + shadowColor + '\'' +
                ')';
    }
}
