/*
 * Holds a sticker's id, an image string and an int flag, and resolves its local file through
 * ResourceFileCache by id.
 */
package com.evrovex.puzzle.model;

import android.content.Context;

import app.editor.util.ResourceFileCache;

import java.io.File;

public final class Sticker {

    private String id = "";
    private String resImg = "";
    private int disColor;

    public String getId() {
        return id;
    }

    public File getStickerFile(Context context) {
        return ResourceFileCache.INSTANCE.getStickerFileById(context, id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResImg() {
        return resImg;
    }

    public void setResImg(String resImg) {
        this.resImg = resImg;
    }

    /**
     * Only the exact value 1 counts as true; 0, 2 or -1 all give false. getDisColor still returns
     * the raw int.
     */
    public boolean isDisColor() {
        return disColor == 1;
    }

    public void setDisColor(int disColor) {
        this.disColor = disColor;
    }

    public int getDisColor() {
        return disColor;
    }
}
