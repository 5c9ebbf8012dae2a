/*
 * Holds a font download response: BaseDto status strings plus one Info record with downloadUrl,
 * fontId and fontMd5 strings.
 */
package com.evrovex.puzzle.helper.net.dto;

public final class FontDownloadInfo extends BaseDto {

    /**
     * Stays null until setData is called or a deserializer sets it.
     */
    private Info data;

    public final Info getData() {
        return this.data;
    }

    public final void setData(Info data) {
        this.data = data;
    }

    public static final class Info {

        private String downloadUrl = "";

        private String fontId = "";

        /**
         * Stored as given; this class does not compare it against any downloaded data.
         */
        private String fontMd5 = "";

        public final String getDownloadUrl() {
            return this.downloadUrl;
        }

        public final String getFontId() {
            return this.fontId;
        }

        public final String getFontMd5() {
            return this.fontMd5;
        }

        public final void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public final void setFontId(String fontId) {
            this.fontId = fontId;
        }

        public final void setFontMd5(String fontMd5) {
            this.fontMd5 = fontMd5;
        }
    }
}
