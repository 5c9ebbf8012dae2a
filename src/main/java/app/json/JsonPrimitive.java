/*
 * Wraps one JSON scalar (a boolean, a number or a string) and converts it on demand to other Java
 * types. The getAs methods read numbers directly and parse strings otherwise. equals and hashCode
 * compare integral numbers by their long value and all other numbers by their double value.
 */
package app.json;

import java.math.BigInteger;

import internal.LazilyParsedNumber;
import internal.PrimitiveBoxes;

public final class JsonPrimitive extends JsonElement {

   /**
    * Holds the Boolean, Number or String returned by PrimitiveBoxes. equals and hashCode still
    * cope with a null value here.
    */
   public final Object value;

   public JsonPrimitive(Boolean value) {
      this.value = PrimitiveBoxes.box(value);
   }

   public JsonPrimitive(Number value) {
      this.value = PrimitiveBoxes.box(value);
   }

   public JsonPrimitive(String value) {
      this.value = PrimitiveBoxes.box(value);
   }

   /**
    * Only BigInteger, Long, Integer, Short and Byte count as integral. Double, Float, BigDecimal
    * and strings of digits do not, so the string "5" is never integral.
    */
   public static boolean isIntegral(JsonPrimitive primitive) {
      boolean isNumber = primitive.value instanceof Number;
      boolean integral = false;
      if(isNumber) {
         Number number = (Number)primitive.value;
         if(number instanceof BigInteger || number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte) {
            integral = true;
         }
      }

      return integral;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other == null) {
         return false;
      } else {
         if(JsonPrimitive.class != other.getClass()) {
            return false;
         } else {
            JsonPrimitive primitive = (JsonPrimitive)other;
            if(this.value == null) {
               return primitive.value == null;
            } else if(isIntegral(this) && isIntegral(primitive)) {
               boolean sameValue;
               if(this.getAsNumber().longValue() == primitive.getAsNumber().longValue()) {
                  sameValue = true;
               } else {
                  sameValue = false;
               }

               return sameValue;
            } else {
               // Mixed or floating-point numbers are compared as doubles, so Double 5.0 equals
               // Integer 5, and Float 0.5f equals Double 0.5.
               Object ownValue = this.value;
               if(ownValue instanceof Number && primitive.value instanceof Number) {
                  double first = this.getAsNumber().doubleValue();
                  double second = primitive.getAsNumber().doubleValue();
                  boolean sameNumber;
                  if(first == second) {
                     sameNumber = true;
                  } else {
                     // two NaN values count as equal
                     if(Double.isNaN(first)) {
                        sameNumber = Double.isNaN(second);
                     } else {
                        sameNumber = false;
                     }
                  }

                  return sameNumber;
               } else {
                  // Strings and booleans fall back to their own equals. The string "5" never
                  // equals the number 5, because the branch above needs both values to be a
                  // Number.
                  return ownValue.equals(primitive.value);
               }
            }
         }
      }
   }

   public boolean getAsBoolean() {
      // A string is parsed case-insensitively, and only "true" gives true. A number goes through
      // getAsString, so 1 becomes "1" and gives false.
      return this.isBoolean()?((Boolean)this.value).booleanValue():Boolean.parseBoolean(this.getAsString());
   }

   public double getAsDouble() {
      double result;
      if(this.isNumber()) {
         result = this.getAsNumber().doubleValue();
      } else {
         // Non-numbers are parsed from getAsString, so "2.5" gives 2.5. A boolean gives "true",
         // which throws NumberFormatException.
         result = Double.parseDouble(this.getAsString());
      }

      return result;
   }

   public int getAsInt() {
      int result;
      if(this.isNumber()) {
         // Numbers are narrowed with intValue, so Double 2.9 gives 2.
         result = this.getAsNumber().intValue();
      } else {
         // The string "12" gives 12, while "1.5" throws NumberFormatException because parseInt
         // accepts no fraction.
         result = Integer.parseInt(this.getAsString());
      }

      return result;
   }

   public long getAsLong() {
      long result;
      if(this.isNumber()) {
         result = this.getAsNumber().longValue();
      } else {
         result = Long.parseLong(this.getAsString());
      }

      return result;
   }

   /**
    * A string value is wrapped in a new LazilyParsedNumber on each call. A boolean value fails the
    * cast with ClassCastException.
    */
   public Number getAsNumber() {
      Object raw = this.value;
      Number result;
      if(raw instanceof String) {
         result = new LazilyParsedNumber((String)raw);
      } else {
         result = (Number)raw;
      }

      return result;
   }

   public String getAsString() {
      String result;
      // A number is printed with its own toString, so Integer 5 gives "5" and Double 5.0 gives
      // "5.0".
      if(this.isNumber()) {
         result = this.getAsNumber().toString();
      } else if(this.isBoolean()) {
         result = ((Boolean)this.value).toString();
      } else {
         // Reached for strings and for a null value, which comes back as null.
         result = (String)this.value;
      }

      return result;
   }

   @Override
   public int hashCode() {
      if(this.value == null) {
         // A fixed hash for a null value, consistent with equals treating two null values as
         // equal.
         return 31;
      } else {
         long bits;
         if(isIntegral(this)) {
            // Integral values hash from their long value, the same value equals compares.
            bits = this.getAsNumber().longValue();
         } else {
            Object raw = this.value;
            if(raw instanceof Number) {
               // Non-integral numbers hash from their double bit pattern.
               bits = Double.doubleToLongBits(this.getAsNumber().doubleValue());
            } else {
               raw = this.value;
               return raw.hashCode();
            }
         }

         // Folds 64 bits into 32. For Long 1L<<32 the high word 1 is XORed with the low word 0,
         // giving hash 1; for 5 the result stays 5.
         return (int)(bits >>> 32 ^ bits);
      }
   }

   public boolean isBoolean() {
      boolean result;
      if(this.value instanceof Boolean) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public boolean isNumber() {
      boolean result;
      if(this.value instanceof Number) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public boolean isString() {
      boolean result;
      if(this.value instanceof String) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
