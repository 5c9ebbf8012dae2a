package com.evrovex.puzzle.widget.ui;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DimensionConverter;

/**
 * Saturation/value square for one hue (the hue comes from ColorBarView): saturation runs left to
 * right, value top to bottom. It reports the colour under its round thumb.
 */
public final class ColorPanelView extends View {
   /**
    * Hue in degrees (0 to 360), then saturation and value (0 to 1). It starts at red with full
    * saturation and value, the same state reset() restores.
    */
   public final float[] hsv = new float[]{0.0F, 1.0F, 1.0F};
   public final RectF panelRect = new RectF();
   public final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public ColorPanelView.OnColorChangedListener listener;

   public ColorPanelView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.thumbPaint.setStyle(Paint.Style.STROKE);
      this.thumbPaint.setStrokeWidth(DimensionConverter.dpToPx(2.0F));
      // -1 is opaque white, so the thumb ring is white.
      this.thumbPaint.setColor(-1);
   }

   public final int getColor() {
      return Color.HSVToColor(this.hsv);
   }

   /**
    * Takes the hue of the given colour; the thumb keeps its saturation and value. With notify the
    * listener gets the colour now under the thumb.
    */
   public final void setColor(int color, boolean notify) {
      // Only the hue is copied; the saturation and value of the given colour are dropped.
      float[] picked = new float[3];
      Color.colorToHSV(color, picked);
      this.hsv[0] = picked[0];
      this.invalidate();
      if (notify && this.listener != null) {
         this.listener.onColorChanged(this.getColor());
      }
   }

   /**
    * Back to the first hue (red, where ColorBarView's thumb starts), thumb at the top-right corner.
    */
   public final void reset() {
      this.hsv[0] = 0.0F;
      this.hsv[1] = 1.0F;
      this.hsv[2] = 1.0F;
      this.invalidate();
   }

   public final void setOnColorChangedListener(ColorPanelView.OnColorChangedListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.listener = listener;
   }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // The panel is the area inside the padding; drawing and touch both map through this rect.
      this.panelRect.set(this.getPaddingLeft(), this.getPaddingTop(), w - this.getPaddingRight(), h - this.getPaddingBottom());
   }

   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      // The rect is empty before the first size change, or when padding fills the view.
      if (this.panelRect.isEmpty()) {
         return;
      }
      float radius = DimensionConverter.dpToPx(8.0F);
      int hueColor = Color.HSVToColor(new float[]{this.hsv[0], 1.0F, 1.0F});
      // White to the pure hue across, then transparent to black down over it.
      this.panelPaint.setShader(new LinearGradient(this.panelRect.left, 0.0F, this.panelRect.right, 0.0F, -1, hueColor, Shader.TileMode.CLAMP));
      canvas.drawRoundRect(this.panelRect, radius, radius, this.panelPaint);
      // This pass must follow the hue pass so the darkening lies over it.
      this.panelPaint.setShader(new LinearGradient(0.0F, this.panelRect.top, 0.0F, this.panelRect.bottom, 0, Color.BLACK, Shader.TileMode.CLAMP));
      canvas.drawRoundRect(this.panelRect, radius, radius, this.panelPaint);
      // Example: saturation 0.5, left 16, width 200 gives x = 116. Value 1 puts the thumb at the
      // top.
      float x = this.panelRect.left + this.hsv[1] * this.panelRect.width();
      float y = this.panelRect.top + (1.0F - this.hsv[2]) * this.panelRect.height();
      canvas.drawCircle(x, y, DimensionConverter.dpToPx(8.0F), this.thumbPaint);
   }

   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // Down and move pick the colour under the finger, clamped to the panel.
      if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && !this.panelRect.isEmpty()) {
         float x = Math.max(this.panelRect.left, Math.min(event.getX(), this.panelRect.right));
         float y = Math.max(this.panelRect.top, Math.min(event.getY(), this.panelRect.bottom));
         // The clamping above keeps both results within 0 to 1. The isEmpty guard keeps width and
         // height above zero for these divisions.
         this.hsv[1] = (x - this.panelRect.left) / this.panelRect.width();
         this.hsv[2] = 1.0F - (y - this.panelRect.top) / this.panelRect.height();
         // The listener fires on every down and move, before the redraw.
         if (this.listener != null) {
            this.listener.onColorChanged(this.getColor());
         }
         this.invalidate();
      }
      // Returning true for every action keeps the move events coming after the down.
      return true;
   }

   public interface OnColorChangedListener {
      void onColorChanged(int color);
   }
}
