/*
 * Holds a count and a list of Template entries. Each entry carries a page width and height, a
 * render image string, an identifier, a total height kept as text, and a selection flag. Every
 * field starts non-null: the list is an empty ArrayList and the Template strings are empty.
 * Readers therefore see empty values rather than null until a setter stores something else.
 */
package com.evrovex.puzzle.helper.net.dto;

import java.util.ArrayList;
import java.util.List;

public final class TemplateListDto extends BaseDto {

    private int count;

    /**
     * setList stores the given reference as it is, so passing null makes getList return null. The
     * count field is separate and is not kept in step with the list's size.
     */
    private List<Template> list = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Template> getList() {
        return list;
    }

    public void setList(List<Template> list) {
        this.list = list;
    }

    public static final class Template {
        private int pageHeight;
        private int pageWidth;
        private String renderImg = "";
        private String templateId = "";
        /**
         * Kept as a String although the page sizes are ints, so callers must parse it before doing
         * arithmetic with it.
         */
        private String totalHeight = "";
        /**
         * A mutable flag with getter isSelected and setter setSelected; it starts false.
         */
        private boolean isSelected;

        public int getPageHeight() {
            return pageHeight;
        }

        public void setPageHeight(int pageHeight) {
            this.pageHeight = pageHeight;
        }

        public int getPageWidth() {
            return pageWidth;
        }

        public void setPageWidth(int pageWidth) {
            this.pageWidth = pageWidth;
        }

        public String getRenderImg() {
            return renderImg;
        }

        public void setRenderImg(String renderImg) {
            this.renderImg = renderImg;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getTotalHeight() {
            return totalHeight;
        }

        public void setTotalHeight(String totalHeight) {
            this.totalHeight = totalHeight;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        @Override
        public String toString() {
            return "Template(pageHeight=" + pageHeight + ", pageWidth=" + pageWidth + ", renderImg='" + renderImg
                    + "', templateId='" + templateId + "', totalHeight='" + totalHeight + "', isSelected=" + isSelected
                    + ")";
        }
    }
}
