/*
 * Holds a response that adds one nested Info record, with bgId and resImg strings, to the status
 * strings inherited from BaseDto.
 */
package com.evrovex.puzzle.helper.net.dto;

public final class BackgroundDownloadInfoDto extends BaseDto {

    /**
     * Null until setData is called or a deserializer fills it, so callers of getData must handle
     * null.
     */
    private Info data;

    public final Info getData() {
        return this.data;
    }

    public final void setData(Info data) {
        this.data = data;
    }

    public static final class Info {

        private String bgId = "";

        private String resImg = "";

        public final String getBgId() {
            return this.bgId;
        }

        public final String getResImg() {
            return this.resImg;
        }

        public final void setBgId(String bgId) {
            this.bgId = bgId;
        }

        public final void setResImg(String resImg) {
            this.resImg = resImg;
        }
    }
}
