/*
 * Holds a filter entry with an id, cover, name, resource URL, tag id and label color, all starting
 * non-null. getItemType returns 0, which sets it apart from FilterTag's 1 when both share one
 * multi-item list.
 */
package com.evrovex.puzzle.model;

import android.content.Context;

import app.editor.util.ResourceFileCache;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;

public final class Filter implements MultiItemEntity {

    private String id = "";
    private String cover = "";
    private String name = "";
    private String resUrl = "";
    private String tagId = "";
    /**
     * Default label color as a hex string, kept until setLabelColor replaces it.
     */
    private String labelColor = "#FCB7FA";

    /**
     * Resolves the filter's local file through ResourceFileCache by id, so the id must be set
     * before calling this.
     */
    public File getFilterFile(Context context) {
        return ResourceFileCache.INSTANCE.getFilterFileById(context, id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    /**
     * A fixed 0 for every filter, so the type comes from the class rather than from any field.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String toString() {
        // resUrl is left out of this text, so two filters that differ only in their URL print the
        // same.
        return "Filter(" +
                "id='" + id + '\'' +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", tagId='" + tagId + '\'' +
                ", labelColor='" + labelColor + '\'' +
                ')';
    }
}
