/*
 * Holds a sticker list response: inherited status strings, a count and a list of
 * ColorChangingSticker records. Each record mixes string fields with int fields; every int field
 * starts at -1 and every string at an empty string, so a record whose int fields were never filled
 * can be told apart from one holding zero. count and list are set independently, and getList hands
 * out the stored list itself rather than a copy.
 */
package com.evrovex.puzzle.helper.net.dto;

import java.util.ArrayList;
import java.util.List;

public final class ColorChangingStickerListDto extends BaseDto {

    private int count;

    private List<ColorChangingSticker> list;

    public ColorChangingStickerListDto() {
        // Begins empty and non-null; setList may swap in any list, including null.
        this.list = new ArrayList<>();
    }

    public final int getCount() {
        return this.count;
    }

    public final List<ColorChangingSticker> getList() {
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<ColorChangingStickerListDto.ColorChangingSticker> list) {
        this.list = list;
    }

    public static final class ColorChangingSticker {

        /**
         * -1 is the initial value for this and the other int fields; if a deserializer builds the
         * object through the implicit no-arg constructor and the field is absent, -1 remains.
         */
        private int adNum = -1;

        private String brandCode = "";
        private int buyStatus = -1;

        private String img = "";

        private int isFixed = -1;
        private int isNew = -1;

        private int pasterNum = -1;

        private String resImg = "";

        private String title = "";

        private String unLockType = "";

        public final int getAdNum() {
            return this.adNum;
        }

        public final String getBrandCode() {
            return this.brandCode;
        }

        public final int getBuyStatus() {
            return this.buyStatus;
        }

        public final String getImg() {
            return this.img;
        }

        public final int getPasterNum() {
            return this.pasterNum;
        }

        public final String getResImg() {
            return this.resImg;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getUnLockType() {
            return this.unLockType;
        }

        /**
         * Returns the raw int rather than a boolean, so -1, 0 and any other value come back
         * exactly as stored; setFixed is the matching setter, and isNew works the same way.
         */
        public final int isFixed() {
            return this.isFixed;
        }

        public final int isNew() {
            return this.isNew;
        }

        public final void setAdNum(int adNum) {
            this.adNum = adNum;
        }

        public final void setBrandCode(String brandCode) {
            this.brandCode = brandCode;
        }

        public final void setBuyStatus(int buyStatus) {
            this.buyStatus = buyStatus;
        }

        public final void setFixed(int isFixed) {
            this.isFixed = isFixed;
        }

        public final void setImg(String img) {
            this.img = img;
        }

        public final void setNew(int isNew) {
            this.isNew = isNew;
        }

        public final void setPasterNum(int pasterNum) {
            this.pasterNum = pasterNum;
        }

        public final void setResImg(String resImg) {
            this.resImg = resImg;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setUnLockType(String unLockType) {
            this.unLockType = unLockType;
        }
    }
}
