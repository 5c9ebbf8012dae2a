/*
 * Holds an upload signature reply read with Gson. Its data carries an uploadUrl, an imgUrl and a
 * headers object with Content-Type and Host values.
 */
package com.evrovex.puzzle.helper.net.dto;

import com.google.gson.annotations.SerializedName;

public final class SignatureDto extends BaseDto {
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    public static final class DataBean {
        /**
         * Null until set, or when the reply has no headers object.
         */
        private HeadersBean headers;
        /**
         * Both URLs default to empty strings, so the getters return "" rather than null when no
         * value was set.
         */
        private String imgUrl = "";
        private String uploadUrl = "";

        public final HeadersBean getHeaders() {
            return this.headers;
        }

        public final String getImgUrl() {
            return this.imgUrl;
        }

        public final String getUploadUrl() {
            return this.uploadUrl;
        }

        public final void setHeaders(HeadersBean headers) {
            this.headers = headers;
        }

        public final void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public final void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public static final class HeadersBean {
            @SerializedName("Content-Type")
            private String contentType = "";
            @SerializedName("Host")
            private String host = "";

            public final String getContentType() {
                return this.contentType;
            }

            public final String getHost() {
                return this.host;
            }

            public final void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public final void setHost(String host) {
                this.host = host;
            }
        }
    }
}
