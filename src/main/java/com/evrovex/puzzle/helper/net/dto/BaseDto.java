/*
 * Base class holding four status strings, each set to an empty string in the constructor and
 * exposed only through getters.
 */
package com.evrovex.puzzle.helper.net.dto;

import java.io.Serializable;

public class BaseDto implements Serializable {
   /**
    * Final and without setters, so apart from reflection these keep their empty values after
    * construction.
    */
   private final String reCode;
   private final String reMsg;
   private final String busCode;
   private final String busMsg;

   public BaseDto() {
      this.reCode = "";
      this.reMsg = "";
      this.busCode = "";
      this.busMsg = "";
   }

   public final String getBusCode() {
      return this.busCode;
   }

   public final String getBusMsg() {
      return this.busMsg;
   }

   public final String getReCode() {
      return this.reCode;
   }

   public final String getReMsg() {
      return this.reMsg;
   }
}
