/*
 * Holds a resource category list response: a count and Category entries, each with an id, a
 * display name and a resType string.
 */
package com.evrovex.puzzle.helper.net.dto;

import java.util.ArrayList;
import java.util.List;

public final class ResCategoryListDto extends BaseDto {
    /**
     * Stored as given; it is not checked against list.size().
     */
    private int count;
    private List<Category> list = new ArrayList<>();

    public final int getCount() {
        return this.count;
    }

    public final List<Category> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<Category> list) {
        this.list = list;
    }

    /**
     * Fields start as empty strings, so a category with no values set yields "" rather than null
     * from its getters.
     */
    public static final class Category {
        private String cateId = "";
        private String cateName = "";
        private String resType = "";

        public final String getCateId() {
            return this.cateId;
        }

        public final String getCateName() {
            return this.cateName;
        }

        public final String getResType() {
            return this.resType;
        }

        public final void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public final void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public final void setResType(String resType) {
            this.resType = resType;
        }
    }
}
