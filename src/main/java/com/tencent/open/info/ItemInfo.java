/*
 * Wraps one OkHttp response as an InfoSource. The status code and declared body length are
 * captured at construction, and the body text is read lazily on the first getTitle call.
 */
package com.tencent.open.info;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

class ItemInfo implements InfoSource {
    private String cachedTitle = null;
    private int count;
    private int index;
    private int length = 0;
    private Response source = null;

    public ItemInfo(Response cursor, int index) {
        this.source = cursor;
        this.index = index;
        // count holds the HTTP status code.
        this.count = this.source.code();
        ResponseBody item = this.source.body();
        if (item != null) {
            // contentLength is -1 when unknown and is narrowed to int here. With no body, length
            // stays 0.
            this.length = (int) item.contentLength();
        }
    }

    @Override
    public String getTitle() throws IOException {
        // A response body can be read only once, so the text is cached. A missing body yields an
        // empty string.
        if (this.cachedTitle == null) {
            ResponseBody item = this.source.body();
            if (item != null) {
                this.cachedTitle = item.string();
            }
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
        // The fields are appended with no separators.
        return new StringBuilder(getClass().getSimpleName()).append('@').append(hashCode()).append(this.cachedTitle).append(this.count).append(this.index).append(this.length).toString();
    }
}
