package com.tencent.open.info;

import sf.d0_2;
import sf.e0_2;

/**
 * Exposes item details read from a source object; count and length are captured once at
 * construction, the title lazily on first request.
 */
class ItemInfo implements InfoSource {
    private String cachedTitle = null;
    private int count;
    private int index;
    private int length = 0;
    private d0_2 source = null;

    public ItemInfo(d0_2 cursor, int index) {
        this.source = cursor;
        this.index = index;
        this.count = this.source.h();
        e0_2 item = this.source.c();
        if (item != null) {
            // Length stays 0 when the source has no current item; the value is narrowed to int.
            this.length = (int) item.h();
        }
    }

    @Override
    public String getTitle() {
        if (this.cachedTitle == null) {
            e0_2 item = this.source.c();
            if (item != null) {
                this.cachedTitle = item.r();
            }
            // Caches an empty string when no title exists so later calls skip the lookup; if no
            // item was available at first call, it is never retried.
            if (this.cachedTitle == null) {
                this.cachedTitle = "";
            }
        }
        return this.cachedTitle;
    }

    @Override
    public int getLength() {
        return this.length;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public String toString() {
        // Fields are appended with no separators, so adjacent numbers run together.
        return new StringBuilder(getClass().getSimpleName()).append('@').append(hashCode()).append(this.cachedTitle).append(this.count).append(this.index).append(this.length).toString();
    }
}
