/*
 * Holds a sticker list response: a count and Sticker entries, each with a pasterId, a resImg
 * string and a discolor int.
 */
package com.evrovex.puzzle.helper.net.dto;

import java.util.ArrayList;
import java.util.List;

public final class StickerListDto extends BaseDto {
    private int count;
    /**
     * Starts empty; setList may replace it with any list, including null.
     */
    private List<Sticker> list = new ArrayList<>();

    public final int getCount() {
        return this.count;
    }

    public final List<Sticker> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<Sticker> list) {
        this.list = list;
    }

    public static final class Sticker {
        /**
         * Stored and returned as a raw int; nothing here interprets its value.
         */
        private int discolor;
        private String pasterId = "";
        private String resImg = "";

        public final int getDiscolor() {
            return this.discolor;
        }

        public final String getPasterId() {
            return this.pasterId;
        }

        public final String getResImg() {
            return this.resImg;
        }

        public final void setDiscolor(int discolor) {
            this.discolor = discolor;
        }

        public final void setPasterId(String pasterId) {
            this.pasterId = pasterId;
        }

        public final void setResImg(String resImg) {
            this.resImg = resImg;
        }
    }
}
