/*
 * Describes a downloadable font by id, key, thumbnail, name, MD5 string and resource URL, with
 * every string starting empty. It resolves its local files through ResourceFileCache. It is
 * Serializable, so it can go wherever Java serialization is used.
 */
package com.evrovex.puzzle.model;

import android.content.Context;

import app.editor.util.ResourceFileCache;

import java.io.File;
import java.io.Serializable;

public final class Font implements Serializable {

    private String id = "";
    private String key = "";
    private String thumbImg = "";
    private String name = "";
    /**
     * Stored exactly as given; nothing in this class compares it against the file.
     */
    private String md5 = "";
    private String fontResUrl = "";

    public File getFontFile(Context context) {
        return ResourceFileCache.INSTANCE.getFontFileById(context, id);
    }

    /**
     * Uses the same lookup as getFontFile but appends ".zip" to the id, so for id "abc" it asks
     * for "abc.zip".
     */
    public File getZipFontFile(Context context) {
        return ResourceFileCache.INSTANCE.getFontFileById(context, id + ".zip");
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFontResUrl() {
        return fontResUrl;
    }

    public void setFontResUrl(String fontResUrl) {
        this.fontResUrl = fontResUrl;
    }
}
