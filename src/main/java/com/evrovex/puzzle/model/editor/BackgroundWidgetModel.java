/*
 * Models the editor's background layer: a color, a preset background id, a remote image URL, a
 * repeat flag, a local image path and an aspect ratio. Both the local image path and the aspect
 * ratio are marked FieldSerialization. The constructor places the widget at the center with full
 * width and height ratios and turns interaction off. setRemoteResUrl writes its argument into
 * image, replacing any earlier value.
 */
package com.evrovex.puzzle.model.editor;

import android.util.Size;

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

import kotlin.text.StringsKt;

import gson.FieldSerialization;

import java.io.File;

public final class BackgroundWidgetModel extends WidgetBaseModel {

    private String color;
    private String bgId;
    private String image;
    private boolean repeat;

    @FieldSerialization
    private String localImage;
    @FieldSerialization
    private AspectRatio aspectRatio;

    public BackgroundWidgetModel() {
        // Passes a 0 by 0 size to the main constructor, so all other defaults are the same.
        this(new Size(0, 0));
    }

    public BackgroundWidgetModel(Size editorSize) {
        super(editorSize);
        this.setType("background");
        this.setCenterXRatio(0.5f);
        this.setCenterYRatio(0.5f);
        this.setWidthRatio(1f);
        this.setHeightRatio(1f);
        this.setInteractive(false);

        // White is the starting color; the image strings start empty, so the isBlank checks below
        // see a blank id and a blank local path. aspectRatio stays null until set.
        this.color = "#ffffff";
        this.bgId = "";
        this.image = "";
        this.localImage = "";
    }

    // Only a local image needs uploading, and only when no preset background is chosen
    @Override
    public File getUploadResource() {
        // isBlank also treats whitespace-only text as empty, so a bgId of "  " still lets the
        // local image be returned.
        if (!StringsKt.isBlank(bgId)) return null;
        if (StringsKt.isBlank(localImage)) return null;
        // The File is built without checking that the path exists.
        File file = new File(localImage);
        return file;
    }

    @Override
    public void setRemoteResUrl(String url) {
        // Overwrites image, the same field that setImage writes, so whichever runs last wins.
        this.image = url;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBgId() {
        return bgId;
    }

    public void setBgId(String bgId) {
        this.bgId = bgId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public boolean getRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

}
