package com.evrovex.puzzle.helper.net.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a filter list response: inherited status strings, a count and a list of Filter records
 * with six string fields, all defaulting to empty strings. The DTO only stores values; it does not
 * check count against the list or validate any of the strings.
 */
public final class FilterListDto extends BaseDto {

    /**
     * Independent of list; setCount and setList each change one without touching the other.
     */
    private int count;

    private List<Filter> list;

    public FilterListDto() {
        // Non-null empty list by default, so iterating right after construction yields no items.
        this.list = new ArrayList<>();
    }

    public final int getCount() {
        return this.count;
    }

    public final List<Filter> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<FilterListDto.Filter> list) {
        this.list = list;
    }

    public static final class Filter {

        private String coverImg = "";

        private String filterId = "";

        private String filterName = "";

        private String marketImg = "";

        private String thumbImg = "";

        /**
         * Kept as a raw string; no parsing happens here, so its format is whatever the sender put
         * in.
         */
        private String labelColor = "";

        public final String getCoverImg() {
            return this.coverImg;
        }

        public final String getFilterId() {
            return this.filterId;
        }

        public final String getFilterName() {
            return this.filterName;
        }

        public final String getLabelColor() {
            return this.labelColor;
        }

        public final String getMarketImg() {
            return this.marketImg;
        }

        public final String getThumbImg() {
            return this.thumbImg;
        }

        public final void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public final void setFilterId(String filterId) {
            this.filterId = filterId;
        }

        public final void setFilterName(String filterName) {
            this.filterName = filterName;
        }

        public final void setLabelColor(String labelColor) {
            this.labelColor = labelColor;
        }

        public final void setMarketImg(String marketImg) {
            this.marketImg = marketImg;
        }

        public final void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }
    }
}
