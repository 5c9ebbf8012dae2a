/*
 * Holds a photo-frame widget of type "photoFrame": an image string, filter id, name, intensity and
 * local path, and the image's rotation, scale and x/y offsets. Filter intensity and image scale
 * start at 1.0. Degree and both offsets keep Java's default of 0. overrideSize starts with
 * Integer.MIN_VALUE on both sides. Unlike the image and sticker models, it does not override
 * getUploadResource or setRemoteResUrl.
 */
package com.evrovex.puzzle.model.editor;

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

import gson.FieldSerialization;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PhotoFrameWidgetModel extends WidgetBaseModel {
    private String filter;
    private String filterId;
    private float filterIntensity;
    private String image;
    /**
     * Rotation, offsetX and offsetY are never set in the constructor, so they start at 0.
     */
    private float imageDegree;
    private float imageScale;
    @FieldSerialization
    private String localFilterPath;
    private float offsetX;
    private float offsetY;
    @FieldSerialization
    private android.util.Size overrideSize;

    public PhotoFrameWidgetModel(android.util.Size editorSize) {
        super(editorSize);
        setType("photoFrame");
        this.image = "";
        this.filterId = "";
        this.filter = "";
        this.localFilterPath = "";
        this.filterIntensity = 1.0f;
        this.imageScale = 1.0f;
        // Integer.MIN_VALUE on both sides keeps this default apart from any real size and from the
        // Size(0, 0) that the no-arg constructor gives the editor size.
        this.overrideSize = new android.util.Size(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public PhotoFrameWidgetModel() {
        // Passes mask 1, so the editor size becomes Size(0, 0).
        this(null, 1, null);
    }

    // Bit 0 of the mask selects an empty size instead of the given one.
    public PhotoFrameWidgetModel(android.util.Size size, int mask, DefaultConstructorMarker constructorMarker) {
        // With mask 1 the size is Size(0, 0). With mask 0 the argument goes through unchanged,
        // even if it is null.
        this((mask & 1) != 0 ? new android.util.Size(0, 0) : size);
    }

    public final String getFilter() {
        return this.filter;
    }

    public final String getFilterId() {
        return this.filterId;
    }

    public final float getFilterIntensity() {
        return this.filterIntensity;
    }

    public final String getImage() {
        return this.image;
    }

    public final float getImageDegree() {
        return this.imageDegree;
    }

    public final float getImageScale() {
        return this.imageScale;
    }

    public final String getLocalFilterPath() {
        return this.localFilterPath;
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final android.util.Size getOverrideSize() {
        return this.overrideSize;
    }

    public final void setFilter(String filter) {
        this.filter = filter;
    }

    public final void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public final void setFilterIntensity(float filterIntensity) {
        this.filterIntensity = filterIntensity;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setImageDegree(float imageDegree) {
        this.imageDegree = imageDegree;
    }

    public final void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }

    public final void setLocalFilterPath(String localFilterPath) {
        this.localFilterPath = localFilterPath;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public final void setOverrideSize(android.util.Size overrideSize) {
        // Accepts any Size, including null, and replaces the default without any check.
        this.overrideSize = overrideSize;
    }
}
