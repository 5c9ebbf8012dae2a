/*
 * Wraps one nested DataBean that holds a work id. The data field starts null, while a DataBean's
 * workId starts as an empty string.
 */
package com.evrovex.puzzle.helper.net.dto;

public final class WorkUUIDDto extends BaseDto {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static final class DataBean {
        private String workId = "";

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }
    }

}
