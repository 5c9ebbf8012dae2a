/*
 * Holds one editor widget's placement inside a container size, both as absolute values and as
 * ratios of the container's width or height, plus rotation, flip, z-order, alpha, interactivity
 * and a type string. The absolute setters for center and size also recompute the matching ratio,
 * while the ratio setters change only the ratio. A container resize can go two ways: setEditorSize
 * rebuilds the absolute values from the stored ratios, and updateEditorSize keeps the absolute
 * values and rebuilds the ratios. The upload resource and remote URL members are hooks that do
 * nothing here.
 */
package com.evrovex.puzzle.model.editor.base;

import android.util.Size;

import gson.FieldSerialization;

import java.io.File;

public class WidgetBaseModel {
    @FieldSerialization
    private float centerX;
    /**
     * Fraction of the container width, so 0.5 means the center sits halfway across; the other
     * ratio fields work the same against width or height.
     */
    private float centerXRatio;
    @FieldSerialization
    private float centerY;
    private float centerYRatio;
    private float degree;
    @FieldSerialization
    private float height;
    private float heightRatio;
    private boolean isFlipped;
    @FieldSerialization
    private float width;
    private float widthRatio;
    private int zIndex;
    @FieldSerialization
    private Size containerSize;
    private String type;
    private float alpha;
    private boolean isInteractive;

    /**
     * Only the container size and defaults are set; all geometry starts at zero until a setter or
     * a resize fills it in.
     */
    public WidgetBaseModel(Size editorSize) {
        containerSize = editorSize;
        type = "";
        alpha = 1.0F;
        isInteractive = true;
    }

    public final float getAlpha() {
        return alpha;
    }

    public final float getCenterX() {
        return centerX;
    }

    public final float getCenterXRatio() {
        return centerXRatio;
    }

    public final float getCenterY() {
        return centerY;
    }

    public final float getCenterYRatio() {
        return centerYRatio;
    }

    public final Size getContainerSize() {
        return containerSize;
    }

    public final float getDegree() {
        return degree;
    }

    public final float getHeight() {
        return height;
    }

    public final float getHeightRatio() {
        return heightRatio;
    }

    public final String getType() {
        return type;
    }

    /**
     * The base widget has no file to upload and returns null; overriding classes may supply one.
     */
    public File getUploadResource() {
        return null;
    }

    public final float getWidth() {
        return width;
    }

    public final float getWidthRatio() {
        return widthRatio;
    }

    public final int getZIndex() {
        return zIndex;
    }

    public final boolean isFlipped() {
        return isFlipped;
    }

    public final boolean isInteractive() {
        return isInteractive;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final void setCenterX(float centerX) {
        // The ratio divides by the container width, so containerSize must be set first (null
        // throws NullPointerException), and a zero width gives an Infinity or NaN ratio under
        // float division.
        centerXRatio = 1.0F * centerX / containerSize.getWidth();
        this.centerX = centerX;
    }

    /**
     * Only the ratio changes; centerX keeps its old value until setEditorSize rebuilds it from
     * this ratio.
     */
    public final void setCenterXRatio(float centerXRatio) {
        this.centerXRatio = centerXRatio;
    }

    public final void setCenterY(float centerY) {
        centerYRatio = 1.0F * centerY / containerSize.getHeight();
        this.centerY = centerY;
    }

    public final void setCenterYRatio(float centerYRatio) {
        this.centerYRatio = centerYRatio;
    }

    /**
     * Swaps the size without touching any position, size or ratio, unlike setEditorSize and
     * updateEditorSize.
     */
    public final void setContainerSize(Size containerSize) {
        this.containerSize = containerSize;
    }

    public final void setDegree(float degree) {
        this.degree = degree;
    }

    public void setEditorSize(Size containerSize) {
        this.containerSize = containerSize;
        // Absolute values are rebuilt from the ratios, and each setter recomputes its ratio from
        // the result: a ratio of 0.5 with a new width of 1080 gives centerX 540, and 540 / 1080
        // returns the ratio to 0.5.
        setCenterX(containerSize.getWidth() * centerXRatio);
        setCenterY(containerSize.getHeight() * centerYRatio);

        setWidth(containerSize.getWidth() * widthRatio);
        setHeight(containerSize.getHeight() * heightRatio);
    }

    public final void setFlipped(boolean isFlipped) {
        this.isFlipped = isFlipped;
    }

    public final void setHeight(float height) {
        // Height and the center Y are measured against the container height, width and the center
        // X against its width.
        heightRatio = 1.0F * height / containerSize.getHeight();
        this.height = height;
    }

    public final void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public final void setInteractive(boolean isInteractive) {
        this.isInteractive = isInteractive;
    }

    // Overridden by widgets that carry a remote resource
    public void setRemoteResUrl(String url) {
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setWidth(float width) {
        widthRatio = 1.0F * width / containerSize.getWidth();
        this.width = width;
    }

    public final void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public final void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public String toString() {
        return "WidgetBaseModel(containerSize=" + containerSize + ", type='" + type + "', zIndex=" + zIndex + ", centerX=" + centerX + ", " +
                "centerY=" + centerY + ", width=" + width + ", height=" + height + ", centerXRatio=" + centerXRatio + ", " +
                "centerYRatio=" + centerYRatio + ", widthRatio=" + widthRatio + ", heightRatio=" + heightRatio + ", " +
                "degree=" + degree + ", isInteractive=" + isInteractive + ")";
    }

    public void updateEditorSize(Size editorSize) {
        containerSize = editorSize;
        // The absolute values stay fixed and only the ratios follow the new size: centerX 540 in a
        // container now 720 wide gives a ratio of 0.75.
        centerXRatio = centerX * 1.0F / editorSize.getWidth();
        centerYRatio = centerY * 1.0F / containerSize.getHeight();
        widthRatio = width * 1.0F / containerSize.getWidth();
        heightRatio = height * 1.0F / containerSize.getHeight();
    }
}
