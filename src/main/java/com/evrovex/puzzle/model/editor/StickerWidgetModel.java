/*
 * Holds a sticker widget of type "sticker": a sticker id, an image URL field, a local image path,
 * a color string, an int color flag and a scale. A sticker only counts as uploadable when it has
 * no id and has a non-blank local image. setRemoteResUrl writes into image, not localImage, so the
 * upload source stays as it was. Recoloring is needed only when the flag equals 1 and a color
 * string is present.
 */
package com.evrovex.puzzle.model.editor;

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

import gson.FieldSerialization;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.io.File;

public final class StickerWidgetModel extends WidgetBaseModel {
    /**
     * Treated as a flag where only the value 1 means true. It defaults to 0, so isDisColor starts
     * false.
     */
    private int disColor;
    private String image;
    @FieldSerialization
    private String localImage;
    private String stickerColor;
    private String stickerId;
    @FieldSerialization
    private float scale;

    public StickerWidgetModel(android.util.Size containerSize) {
        super(containerSize);
        setType("sticker");
        this.stickerId = "";
        this.image = "";
        this.localImage = "";
        this.stickerColor = "";
        this.scale = 1.0f;
    }

    public StickerWidgetModel() {
        // Mask 1 replaces the null container size with Size(0, 0).
        this(null, 1, null);
    }

    // Bit 0 of the mask selects an empty size instead of the given one.
    public StickerWidgetModel(android.util.Size size, int mask, DefaultConstructorMarker constructorMarker) {
        this((mask & 1) != 0 ? new android.util.Size(0, 0) : size);
    }

    public final int getDisColor() {
        return this.disColor;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getLocalImage() {
        return this.localImage;
    }

    public final float getScale() {
        return this.scale;
    }

    public final String getStickerColor() {
        return this.stickerColor;
    }

    public final String getStickerId() {
        return this.stickerId;
    }

    // Only stickers without an id have a local file to upload.
    @Override
    public File getUploadResource() {
        if (!StringsKt.isBlank(this.stickerId)) {
            return null;
        }
        // A sticker with no id and no local image has nothing to upload either.
        if (StringsKt.isBlank(this.localImage)) {
            return null;
        }
        return new File(this.localImage);
    }

    public final boolean isDisColor() {
        // Any value other than 1, such as 2 or -1, counts as false.
        return this.disColor == 1;
    }

    public final boolean isNeedChangeColor() {
        // With disColor 1 and stickerColor "#FF0000" the result is true. With disColor 1 and a
        // blank color, or disColor 0 and any color, it is false.
        return isDisColor() && !StringsKt.isBlank(this.stickerColor);
    }

    public final void setDisColor(int disColor) {
        this.disColor = disColor;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    @Override
    public void setRemoteResUrl(String url) {
        // Writes into image and leaves localImage alone, so getUploadResource still returns the
        // same local file afterwards.
        this.image = url;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setStickerColor(String stickerColor) {
        this.stickerColor = stickerColor;
    }

    public final void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }
}
