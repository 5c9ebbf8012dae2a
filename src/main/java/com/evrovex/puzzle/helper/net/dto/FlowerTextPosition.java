/*
 * Holds the text styling that FlowerListDto.Flower.getTextPos decodes from JSON: boolean flags,
 * strings, the text itself and a set of float values. When the object is built through the
 * implicit no-arg constructor, fields missing from the JSON keep their initial values of false, 0f
 * or an empty string.
 */
package com.evrovex.puzzle.helper.net.dto;

public final class FlowerTextPosition {
   /**
    * Booleans start false, so an absent flag reads as off.
    */
   private boolean bold;
   /**
    * Strings start empty rather than null; no colour format is checked here.
    */
   private String color = "";
   private boolean enableShadow;
   private boolean enableStroke;
   /**
    * Floats start at 0f; this class stores them without any range check or conversion.
    */
   private float h;
   private String shadowColor = "";
   private float shadowDx;
   private float shadowDy;
   private float shadowRadius;
   private float size;
   private String strokeColor = "";
   private float strokeW;
   private String text = "";
   private float w;
   private float x;
   private float y;

   public final boolean getBold() {
      return this.bold;
   }

   public final String getColor() {
      return this.color;
   }

   public final boolean getEnableShadow() {
      return this.enableShadow;
   }

   public final boolean getEnableStroke() {
      return this.enableStroke;
   }

   public final float getH() {
      return this.h;
   }

   public final String getShadowColor() {
      return this.shadowColor;
   }

   public final float getShadowDx() {
      return this.shadowDx;
   }

   public final float getShadowDy() {
      return this.shadowDy;
   }

   public final float getShadowRadius() {
      return this.shadowRadius;
   }

   public final float getSize() {
      return this.size;
   }

   public final String getStrokeColor() {
      return this.strokeColor;
   }

   public final float getStrokeW() {
      return this.strokeW;
   }

   public final String getText() {
      return this.text;
   }

   public final float getW() {
      return this.w;
   }

   public final float getX() {
      return this.x;
   }

   public final float getY() {
      return this.y;
   }

   /**
    * Setters store values as given, so a null string replaces the empty default and the matching
    * getter then returns null.
    */
   public final void setBold(boolean bold) {
      this.bold = bold;
   }

   public final void setColor(String color) {
      this.color = color;
   }

   public final void setEnableShadow(boolean enableShadow) {
      this.enableShadow = enableShadow;
   }

   public final void setEnableStroke(boolean enableStroke) {
      this.enableStroke = enableStroke;
   }

   public final void setH(float h) {
      this.h = h;
   }

   public final void setShadowColor(String shadowColor) {
      this.shadowColor = shadowColor;
   }

   public final void setShadowDx(float shadowDx) {
      this.shadowDx = shadowDx;
   }

   public final void setShadowDy(float shadowDy) {
      this.shadowDy = shadowDy;
   }

   public final void setShadowRadius(float shadowRadius) {
      this.shadowRadius = shadowRadius;
   }

   public final void setSize(float size) {
      this.size = size;
   }

   public final void setStrokeColor(String strokeColor) {
      this.strokeColor = strokeColor;
   }

   public final void setStrokeW(float strokeW) {
      this.strokeW = strokeW;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final void setW(float w) {
      this.w = w;
   }

   public final void setX(float x) {
      this.x = x;
   }

   public final void setY(float y) {
      this.y = y;
   }
}
