/*
 * Holds the reply to saving a work, where data wraps the workId that was returned.
 */
package com.evrovex.puzzle.helper.net.dto;

public final class SaveWorkResultDto extends BaseDto {
    /**
     * Null until it is set.
     */
    private DataBean data;

    public final DataBean getData() {
        return this.data;
    }

    public final void setData(DataBean data) {
        this.data = data;
    }

    public static final class DataBean {
        private String workId = "";

        public final String getWorkId() {
            return this.workId;
        }

        public final void setWorkId(String workId) {
            this.workId = workId;
        }
    }
}
