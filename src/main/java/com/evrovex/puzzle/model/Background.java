/*
 * Describes a background choice with an id, a name, a thumbnail, a type, and a resource URL that
 * the constructor always sets to empty. The type doubles as the list item type.
 */
package com.evrovex.puzzle.model;

import android.content.Context;

import app.editor.util.ResourceFileCache;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;

public final class Background implements MultiItemEntity {

    /**
     * getItemType returns the stored type, so these two values let a multi-item adapter lay out
     * preset and custom entries differently. The constructor does not check that the type is one
     * of them.
     */
    public final static int TYPE_BACKGROUND = 1;
    public final static int TYPE_CUSTOM = 2;

    private String id;
    private String name;
    private String thumbImg;
    private int type;
    private String bgResUrl;

    public Background(String id, String name, String thumbImg, int type) {
        this.id = id;
        this.name = name;
        this.thumbImg = thumbImg;
        this.type = type;
        this.bgResUrl = "";
    }

    /**
     * Looks up the local file for this background through ResourceFileCache, passing the id
     * unchanged.
     */
    public File getBackgroundFile(Context context) {
        return ResourceFileCache.INSTANCE.getBackgroundFileById(context,id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBgResUrl() {
        return bgResUrl;
    }

    public void setBgResUrl(String bgResUrl) {
        this.bgResUrl = bgResUrl;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
