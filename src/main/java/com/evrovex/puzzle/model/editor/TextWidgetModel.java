/*
 * Holds a text widget of type "text": the text, font ids and a local font path, colors, alignment
 * and arrangement codes, spacing, stroke and shadow settings, and a scale. The text size is
 * TEXT_SIZE_DEFAULT times scale. textSizeRatio is that size divided by the container width.
 * setScale and updateEditorSize keep scale and derive the ratio from it. setEditorSize goes the
 * other way: it keeps the ratio and derives scale, so text stays the same share of a resized
 * container. getTypeface loads the font from localFont only when that file exists.
 */
package com.evrovex.puzzle.model.editor;

import android.graphics.Typeface;
import android.text.Layout;

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

import gson.FieldSerialization;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.stitch.TextWidgetView;

import java.io.File;

public final class TextWidgetModel extends WidgetBaseModel {
    /**
     * An int code compared against TextWidgetView.AlignmentMode constants. It starts at FIRST.
     */
    private int alignment;
    private boolean isBold;
    private boolean isShowTextShadow;
    private boolean isShowTextStroke;
    private float letterSpacing;
    private String text;
    private String font;
    private String fontId;
    @FieldSerialization
    private String localFont;
    private String color;
    private float lineSpacingMultiplier;
    private float shadowDyRatio;
    private float strokeWidthRatio;
    private int arrangement;
    @FieldSerialization
    private float scale;
    /**
     * Stays 0 after construction until setScale, setEditorSize, updateEditorSize or
     * setTextSizeRatio sets it.
     */
    private float textSizeRatio;
    private String shadowColor;
    private float shadowDxRatio;
    private float shadowRadius;
    private String textStrokeColor;

    public TextWidgetModel(android.util.Size editorSize) {
        super(editorSize);
        setType("text");
        this.text = "";
        this.fontId = "";
        this.font = "";
        this.localFont = "";
        this.color = "#000000";
        this.lineSpacingMultiplier = 1.0f;
        this.alignment = TextWidgetView.AlignmentMode.INSTANCE.getFIRST();
        this.arrangement = TextWidgetView.ArrangementMode.INSTANCE.getFIRST();
        this.textStrokeColor = "#000000";
        this.strokeWidthRatio = 0.2f;
        this.shadowRadius = 0.01f;
        this.shadowDxRatio = 0.03f;
        this.shadowDyRatio = 0.03f;
        this.shadowColor = "#4D000000";
        // Assigned directly rather than through setScale, so textSizeRatio is not computed here.
        this.scale = 1.0f;
    }

    public TextWidgetModel() {
        this(null, 1, null);
    }

    // Bit 0 of the mask selects an empty size instead of the given one.
    public TextWidgetModel(android.util.Size size, int mask, DefaultConstructorMarker constructorMarker) {
        this((mask & 1) != 0 ? new android.util.Size(0, 0) : size);
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final Layout.Alignment getLayoutAlignment() {
        int alignment = this.alignment;
        // FIRST maps to ALIGN_NORMAL and SECOND to ALIGN_CENTER. Every other value, not only a
        // third mode, maps to ALIGN_OPPOSITE.
        return alignment == TextWidgetView.AlignmentMode.INSTANCE.getFIRST() ? Layout.Alignment.ALIGN_NORMAL : alignment == TextWidgetView.AlignmentMode.INSTANCE.getSECOND() ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_OPPOSITE;
    }

    public final int getArrangement() {
        return this.arrangement;
    }

    public final String getColor() {
        return this.color;
    }

    public final String getFont() {
        return this.font;
    }

    public final String getFontId() {
        return this.fontId;
    }

    public final float getLetterSpacing() {
        return this.letterSpacing;
    }

    public final float getLineSpacingMultiplier() {
        return this.lineSpacingMultiplier;
    }

    public final String getLocalFont() {
        return this.localFont;
    }

    public final float getScale() {
        return this.scale;
    }

    public final String getShadowColor() {
        return this.shadowColor;
    }

    public final float getShadowDxRatio() {
        return this.shadowDxRatio;
    }

    public final float getShadowDyRatio() {
        return this.shadowDyRatio;
    }

    public final float getShadowRadius() {
        return this.shadowRadius;
    }

    public final float getStrokeWidthRatio() {
        return this.strokeWidthRatio;
    }

    public final String getText() {
        return this.text;
    }

    public final float getTextSize() {
        // Scales linearly: if the default were 20, scale 1.5 would give 30.
        return TextWidgetView.Companion.getTEXT_SIZE_DEFAULT() * this.scale;
    }

    public final float getTextSizeRatio() {
        return this.textSizeRatio;
    }

    public final String getTextStrokeColor() {
        return this.textStrokeColor;
    }

    public final Typeface getTypeface() {
        File file = new File(this.localFont);
        // Only the file's existence is checked. An existing file is passed to
        // Typeface.createFromFile as is, and a new Typeface is built on every call.
        if (!file.exists()) {
            return null;
        }
        return Typeface.createFromFile(file);
    }

    public final boolean isBold() {
        return this.isBold;
    }

    public final boolean isShowTextShadow() {
        return this.isShowTextShadow;
    }

    public final boolean isShowTextStroke() {
        return this.isShowTextStroke;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final void setArrangement(int arrangement) {
        this.arrangement = arrangement;
    }

    public final void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    /**
     * Turns the stored ratio back into a scale for the new width. With width 1000, ratio 0.03 and
     * base 20 the scale is 1.5. setScale then recomputes the ratio from that scale, so it stays
     * 0.03.
     */
    @Override
    public void setEditorSize(android.util.Size containerSize) {
        // The base update runs first, and setScale then reads getContainerSize to recompute the
        // ratio.
        super.setEditorSize(containerSize);
        setScale((((float) containerSize.getWidth()) * this.textSizeRatio) / TextWidgetView.Companion.getTEXT_SIZE_DEFAULT());
    }

    public final void setFont(String font) {
        this.font = font;
    }

    public final void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public final void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public final void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    public final void setLocalFont(String localFont) {
        this.localFont = localFont;
    }

    // The ratio is taken from the text size at the new scale.
    public final void setScale(float scale) {
        this.scale = scale;
        // With default 20, scale 1.5 and width 1000, the ratio is 30 / 1000 = 0.03.
        this.textSizeRatio = getTextSize() / ((float) getContainerSize().getWidth());
    }

    public final void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public final void setShadowDxRatio(float shadowDxRatio) {
        this.shadowDxRatio = shadowDxRatio;
    }

    public final void setShadowDyRatio(float shadowDyRatio) {
        this.shadowDyRatio = shadowDyRatio;
    }

    public final void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public final void setShowTextShadow(boolean isShowTextShadow) {
        this.isShowTextShadow = isShowTextShadow;
    }

    public final void setShowTextStroke(boolean isShowTextStroke) {
        this.isShowTextStroke = isShowTextStroke;
    }

    public final void setStrokeWidthRatio(float strokeWidthRatio) {
        this.strokeWidthRatio = strokeWidthRatio;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTextSizeRatio(float textSizeRatio) {
        // Changes only the ratio. scale and the text size stay the same until setEditorSize turns
        // this ratio back into a scale.
        this.textSizeRatio = textSizeRatio;
    }

    public final void setTextStrokeColor(String textStrokeColor) {
        this.textStrokeColor = textStrokeColor;
    }

    @Override
    public String toString() {
        // color is printed as textColor and arrangement as orientation. alpha comes from the base
        // model's getAlpha.
        return super.toString() + " TextWidgetModel(text='" + this.text + "', textColor='" + this.color + "', scale=" + this.scale + ", font='" + this.font + "', textSizeRatio=" + this.textSizeRatio + ", lineSpacingMultiplier=" + this.lineSpacingMultiplier + ", letterSpacing=" + this.letterSpacing + ", textAlign='" + this.alignment + "', alpha=" + getAlpha() + ", orientation='" + this.arrangement + "')";
    }

    @Override
    public void updateEditorSize(android.util.Size editorSize) {
        super.updateEditorSize(editorSize);
        // Keeps scale and recomputes the ratio, the reverse of setEditorSize. With default 20 and
        // scale 1.5, a width of 600 gives 30 / 600 = 0.05.
        this.textSizeRatio = getTextSize() / ((float) getContainerSize().getWidth());
    }
}
