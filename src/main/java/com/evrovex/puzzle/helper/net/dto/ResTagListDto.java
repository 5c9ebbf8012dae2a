/*
 * Holds a tag list response made of a count and Tag entries, and converts each Tag into the
 * view-model Tag.
 */
package com.evrovex.puzzle.helper.net.dto;

import java.util.ArrayList;
import java.util.List;

public final class ResTagListDto extends BaseDto {
    /**
     * Stored as given; it is not checked against list.size().
     */
    private int count;
    private List<Tag> list = new ArrayList<>();

    public final int getCount() {
        return this.count;
    }

    public final List<Tag> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<Tag> list) {
        this.list = list;
    }

    public static final class Tag {
        private String tagId = "";
        private String tagName = "";

        public final String getTagId() {
            return this.tagId;
        }

        public final String getTagName() {
            return this.tagName;
        }

        public final void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public final void setTagName(String tagName) {
            this.tagName = tagName;
        }

        /**
         * Builds a new view-model Tag from the current id and name on each call; later setter
         * calls do not change a Tag already returned.
         */
        public final com.evrovex.puzzle.model.viewmodel.Tag toTagVm() {
            return new com.evrovex.puzzle.model.viewmodel.Tag(this.tagId, this.tagName);
        }
    }
}
