/*
 * Holds a response with one nested FilterInfo record carrying filterId and resImg strings on top
 * of the BaseDto status strings.
 */
package com.evrovex.puzzle.helper.net.dto;

public final class FilterInfoDto extends BaseDto {
   /**
    * Null until setData runs or a deserializer fills it, while the inner strings default to empty
    * instead.
    */
   private FilterInfoDto.FilterInfo data;

   public final FilterInfoDto.FilterInfo getData() {
      return this.data;
   }

   public final void setData(FilterInfoDto.FilterInfo data) {
      this.data = data;
   }

   public static final class FilterInfo {
      private String filterId = "";
      private String resImg = "";

      public final String getFilterId() {
         return this.filterId;
      }

      public final String getResImg() {
         return this.resImg;
      }

      public final void setFilterId(String filterId) {
         this.filterId = filterId;
      }

      public final void setResImg(String resImg) {
         this.resImg = resImg;
      }
   }
}
