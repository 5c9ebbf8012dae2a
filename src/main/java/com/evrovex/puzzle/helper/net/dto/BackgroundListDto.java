/*
 * Holds a list response: the inherited status strings, a count and a list of Background records,
 * each with bgId, bgName and thumbImg strings that default to empty.
 */
package com.evrovex.puzzle.helper.net.dto;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundListDto extends BaseDto {

    /**
     * Stored apart from list; nothing here keeps it equal to list.size().
     */
    private int count;

    private List<BackgroundListDto.Background> list;

    public BackgroundListDto() {
        // Starts as an empty mutable list, so getList is non-null unless setList is later given
        // null.
        this.list = new ArrayList<>();
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show in this object.
     */
    public final List<BackgroundListDto.Background> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<BackgroundListDto.Background> list) {
        this.list = list;
    }

    public static final class Background {

        private String bgId = "";

        private String bgName = "";

        private String thumbImg = "";

        public final String getBgId() {
            return this.bgId;
        }

        public final String getBgName() {
            return this.bgName;
        }

        public final String getThumbImg() {
            return this.thumbImg;
        }

        public final void setBgId(String bgId) {
            this.bgId = bgId;
        }

        public final void setBgName(String bgName) {
            this.bgName = bgName;
        }

        public final void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }
    }
}
