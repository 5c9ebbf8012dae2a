/*
 * Holds a sticker brand list response: a count and Brand entries, each with an id, a name, a
 * thumbnail and an isFixed int.
 */
package com.evrovex.puzzle.helper.net.dto;

import java.util.ArrayList;
import java.util.List;

public final class StickerBrandListDto extends BaseDto {
    /**
     * Stored as given; it is not checked against list.size().
     */
    private int count;
    private List<Brand> list = new ArrayList<>();

    public final int getCount() {
        return this.count;
    }

    public final List<Brand> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<Brand> list) {
        this.list = list;
    }

    public static final class Brand {
        private String brandId = "";
        private String brandName = "";
        /**
         * Kept as an int: isFixed() returns it unchanged and setFixed stores any value, so no
         * boolean mapping happens here.
         */
        private int isFixed;
        private String thumbImg = "";

        public final String getBrandId() {
            return this.brandId;
        }

        public final String getBrandName() {
            return this.brandName;
        }

        public final String getThumbImg() {
            return this.thumbImg;
        }

        public final int isFixed() {
            return this.isFixed;
        }

        public final void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public final void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public final void setFixed(int isFixed) {
            this.isFixed = isFixed;
        }

        public final void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }
    }
}
