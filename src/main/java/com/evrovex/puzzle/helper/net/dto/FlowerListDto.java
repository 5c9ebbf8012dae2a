/*
 * Holds a flower list response: inherited status strings, a count and a list of Flower records
 * whose fields are all strings. One field, textPos, carries JSON text, and getTextPos turns it
 * into a FlowerTextPosition through Gson each time it is called, while getTextPosRaw returns the
 * text untouched. setTextPos stores the raw string, so the next getTextPos call parses the new
 * value.
 */
package com.evrovex.puzzle.helper.net.dto;

import gson.GsonProvider;

import java.util.ArrayList;
import java.util.List;

public final class FlowerListDto extends BaseDto {

    private int count;

    private List<Flower> list;

    public FlowerListDto() {
        // Non-null empty list until setList replaces it.
        this.list = new ArrayList<>();
    }

    public final int getCount() {
        return this.count;
    }

    public final List<Flower> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<FlowerListDto.Flower> list) {
        this.list = list;
    }

    public static final class Flower {

        private String bgImg = "";

        private String fontId = "";

        private String fontKey = "";

        private String fontMd5 = "";

        private String fontName = "";

        private String textPos = "";

        private String thumbImg = "";

        public final String getBgImg() {
            return this.bgImg;
        }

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

        // textPos holds the text position as JSON
        public final FlowerTextPosition getTextPos() {
            // createGson is called and the JSON parsed on every call, returning a new object, so
            // edits to a returned FlowerTextPosition are not saved back into textPos. With the
            // default empty string Gson returns null, and malformed JSON makes Gson throw
            // JsonSyntaxException.
            return GsonProvider.INSTANCE.createGson().fromJson(this.textPos, FlowerTextPosition.class);
        }

        public final String getTextPosRaw() {
            return this.textPos;
        }

        public final String getThumbImg() {
            return this.thumbImg;
        }

        public final void setBgImg(String bgImg) {
            this.bgImg = bgImg;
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

        public final void setTextPos(String textPos) {
            this.textPos = textPos;
        }

        public final void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }
    }
}
