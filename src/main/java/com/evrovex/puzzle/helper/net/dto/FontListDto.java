/*
 * Holds a font list response: inherited status strings, a count and a list of Font records, each
 * with five string fields defaulting to empty strings. Font carries the same fontId, fontKey,
 * fontMd5, fontName and thumbImg fields as FlowerListDto.Flower but has no bgImg or textPos.
 */
package com.evrovex.puzzle.helper.net.dto;

import java.util.ArrayList;
import java.util.List;

public final class FontListDto extends BaseDto {

    /**
     * Separate from list, which getList returns directly without copying.
     */
    private int count;

    private List<Font> list;

    public FontListDto() {
        // Empty and non-null until setList is called; a later setList(null) makes getList return
        // null.
        this.list = new ArrayList<>();
    }

    public final int getCount() {
        return this.count;
    }

    public final List<Font> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<FontListDto.Font> list) {
        this.list = list;
    }

    public static final class Font {

        private String fontId = "";

        private String fontKey = "";

        /**
         * Kept as received; nothing here checks it against font data.
         */
        private String fontMd5 = "";

        private String fontName = "";

        private String thumbImg = "";

        public final String getFontId() {
            return this.fontId;
        }

        public final String getFontKey() {
            return this.fontKey;
        }

        public final String getFontMd5() {
            return this.fontMd5;
        }

        public final String getFontName() {
            return this.fontName;
        }

        public final String getThumbImg() {
            return this.thumbImg;
        }

        public final void setFontId(String fontId) {
            this.fontId = fontId;
        }

        public final void setFontKey(String fontKey) {
            this.fontKey = fontKey;
        }

        public final void setFontMd5(String fontMd5) {
            this.fontMd5 = fontMd5;
        }

        public final void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public final void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }
    }
}
