/*
 * Holds an image widget of type "image": an image string and id, filter id, name, intensity and
 * local path, and two scale factors. getUploadResource treats a non-blank image as a local file to
 * upload, and setRemoteResUrl overwrites that same field with a URL. The filter file comes from
 * ResourceFileCache using filterId alone. Each string starts empty, and intensity and both scales
 * start at 1.0.
 */
package com.evrovex.puzzle.model.editor;

import android.content.Context;

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

import gson.FieldSerialization;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import app.editor.util.ResourceFileCache;

import java.io.File;

public final class ImageWidgetModel extends WidgetBaseModel {
    private String filter;
    private String filterId;
    private float filterIntensity;
    private String image;
    private String imageId;
    @FieldSerialization
    private String localFilterPath;
    @FieldSerialization
    private float scale;
    @FieldSerialization
    private float templateScaleFactor;

    public ImageWidgetModel(android.util.Size editorSize) {
        super(editorSize);
        // The type tag is set first, and the fields below then get their defaults.
        setType("image");
        this.imageId = "";
        this.image = "";
        this.filterId = "";
        this.filter = "";
        this.localFilterPath = "";
        this.filterIntensity = 1.0f;
        this.templateScaleFactor = 1.0f;
        this.scale = 1.0f;
    }

    public ImageWidgetModel() {
        // Passes mask 1, so the null size is replaced by Size(0, 0).
        this(null, 1, null);
    }

    // Bit 0 of the mask selects an empty size instead of the given one.
    public ImageWidgetModel(android.util.Size size, int mask, DefaultConstructorMarker constructorMarker) {
        // With mask 1 the editor size becomes Size(0, 0). With mask 0 the size argument is passed
        // on as given, including null.
        this((mask & 1) != 0 ? new android.util.Size(0, 0) : size);
    }

    public final String getFilter() {
        return this.filter;
    }

    public final File getFilterFile(Context context) {
        // The lookup uses only filterId, so changing filter or localFilterPath does not change
        // which file is returned.
        return ResourceFileCache.INSTANCE.getFilterFileById(context, this.filterId);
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

    public final String getImageId() {
        return this.imageId;
    }

    public final String getLocalFilterPath() {
        return this.localFilterPath;
    }

    public final float getScale() {
        return this.scale;
    }

    public final float getTemplateScaleFactor() {
        return this.templateScaleFactor;
    }

    @Override
    public File getUploadResource() {
        // Blank covers both empty and whitespace-only strings, and in either case there is nothing
        // to upload.
        if (StringsKt.isBlank(this.image)) {
            return null;
        }
        return new File(this.image);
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

    public final void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public final void setLocalFilterPath(String localFilterPath) {
        this.localFilterPath = localFilterPath;
    }

    @Override
    public void setRemoteResUrl(String url) {
        // Replaces the same field that getUploadResource reads as a local path, so the path is no
        // longer held here after this call.
        this.image = url;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setTemplateScaleFactor(float templateScaleFactor) {
        this.templateScaleFactor = templateScaleFactor;
    }
}
