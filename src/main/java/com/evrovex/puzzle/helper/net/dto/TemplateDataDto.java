/*
 * Holds a single template reply, where data wraps the templateId, its content string and a
 * compressFlag.
 */
package com.evrovex.puzzle.helper.net.dto;

public final class TemplateDataDto extends BaseDto {
    /**
     * Null until it is set.
     */
    private TemplateData data;

    public final TemplateData getData() {
        return this.data;
    }

    public final void setData(TemplateData data) {
        this.data = data;
    }

    public static final class TemplateData {
        /**
         * Kept as a plain int; content is returned exactly as set, and nothing here reads
         * compressFlag to transform it.
         */
        private int compressFlag;
        private String content = "";
        private String templateId = "";

        public final int getCompressFlag() {
            return this.compressFlag;
        }

        public final String getContent() {
            return this.content;
        }

        public final String getTemplateId() {
            return this.templateId;
        }

        public final void setCompressFlag(int compressFlag) {
            this.compressFlag = compressFlag;
        }

        public final void setContent(String content) {
            this.content = content;
        }

        public final void setTemplateId(String templateId) {
            this.templateId = templateId;
        }
    }
}
