/*
 * A horizontal hue slider: a rounded bar holds the full hue circle from left to right, and the
 * user drags a round white thumb along it. onMeasure sizes the view and computes barRect and
 * thumbRect. onDraw renders the gradient once into a cached bitmap, then draws that bitmap clipped
 * to a pill shape and draws the thumb over it. onTouchEvent moves the thumb and reads the colour
 * under it from the same bitmap, so reporting a colour relies on onDraw having created the buffer.
 * The radius set during measurement drives the thumb size, the bar insets and the touch clamping
 * alike.
 */
package com.evrovex.puzzle.widget.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.ColorParsingKt;
import app.util.DimensionConverter;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ColorBarView extends View {
   public static final Companion Companion = new Companion(null);
   /**
    * Half the measured height, set in onMeasure and updateThumbRect. It is both the thumb's radius
    * and the bar's horizontal inset on each side.
    */
   public float radius;
   /**
    * Null until the first onDraw and not rebuilt afterwards. If barRect later changes size, the
    * first bitmap is stretched into the new rect rather than redrawn.
    */
   public ColorBarView.BitmapCanvas buffer;
   public ColorBarView.OnColorChangedListener listener;
   public Map<Integer, View> viewMap;
   public final RectF barRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
   public final RectF thumbRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
   public final Paint thumbPaint;
   public final Paint borderPaint;
   public final Paint linePaint;
   public Path clipPath;

   public ColorBarView(Context context, AttributeSet attrs) {
      // Mask 4 makes the bridge pass a style attribute of 0 while keeping attrs.
      this(context, attrs, 0, 4, null);
   }

   public ColorBarView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.viewMap = new LinkedHashMap<>();
      Paint fillPaint = new Paint();
      fillPaint.setAntiAlias(true);
      fillPaint.setColor(-1);
      this.thumbPaint = fillPaint;
      Paint strokePaint = new Paint();
      strokePaint.setAntiAlias(true);
      strokePaint.setStrokeWidth(DimensionConverter.INSTANCE.dpToPx(1.0F));
      strokePaint.setColor(ColorParsingKt.parseColor("#FFEAEAEA"));
      strokePaint.setStyle(Paint.Style.STROKE);
      this.borderPaint = strokePaint;
      Paint gradientPaint = new Paint();
      gradientPaint.setAntiAlias(true);
      this.linePaint = gradientPaint;
      this.clipPath = new Path();
   }

   // Default-argument bridge: bit 2 drops the attributes, bit 4 resets the style attribute
   public ColorBarView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   /**
    * Keeps red, green and blue and forces full alpha, so the listener gets an opaque colour even
    * when the sampled pixel is partly transparent.
    */
   public final int toOpaqueColor(int color) {
      return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
   }

   public final int getBottomPadding() {
      return this.getPaddingBottom();
   }

   public final int getTopPadding() {
      return this.getPaddingTop();
   }

   /**
    * Puts the thumb back at its starting rect, from radius to twice the radius horizontally, using
    * the measured height, and requests a redraw.
    */
   public final void updateThumbRect() {
      float left = this.radius = (float)this.getMeasuredHeight() / 2.0F;
      this.thumbRect.set(left, (float)this.getTopPadding(), this.radius * 2, (float)(this.getMeasuredHeight() - this.getBottomPadding()));
      this.invalidate();
   }

   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      if (this.buffer == null) {
         // Render the hue gradient once, one vertical line per pixel column
         ColorBarView.BitmapCanvas created = new ColorBarView.BitmapCanvas();
         this.buffer = created;
         Intrinsics.checkNotNull(created);
         // The bitmap matches barRect's size at this moment, truncated to whole pixels.
         // Bitmap.createBitmap throws if either size is 0, which happens when the view is no wider
         // than its height; for example, width 66 gives radius 33 and a bar width of 0.
         created.setBitmap(Bitmap.createBitmap((int)this.barRect.width(), (int)this.barRect.height(), Bitmap.Config.ARGB_8888));
         ColorBarView.BitmapCanvas target = this.buffer;
         Intrinsics.checkNotNull(target);
         ColorBarView.BitmapCanvas source = this.buffer;
         Intrinsics.checkNotNull(source);
         Bitmap gradient = source.getBitmap();
         Intrinsics.checkNotNull(gradient);
         target.setCanvas(new Canvas(gradient));
         // Hue starts at 0 and rises by 360/width per column. For a 234-pixel bar the step is
         // about 1.54 degrees, and the last column sits just under 360.
         int width = (int)this.barRect.width();
         int[] colors = new int[width];
         float hue = 0.0F;

         int column;
         for(column = 0; column < width; ++column) {
            colors[column] = Color.HSVToColor(new float[]{hue, 1.0F, 1.0F});
            hue += 360.0F / (float)width;
         }

         // Each column becomes a full-height vertical line of a single colour, so touch handling
         // can sample any row; it uses row 0.
         for(column = 0; column < width; ++column) {
            this.linePaint.setColor(colors[column]);
            ColorBarView.BitmapCanvas canvasHolder = this.buffer;
            Intrinsics.checkNotNull(canvasHolder);
            Canvas bufferCanvas = canvasHolder.getCanvas();
            Intrinsics.checkNotNull(bufferCanvas);
            float x = (float)column;
            ColorBarView.BitmapCanvas bitmapHolder = this.buffer;
            Intrinsics.checkNotNull(bitmapHolder);
            Bitmap lineBitmap = bitmapHolder.getBitmap();
            Intrinsics.checkNotNull(lineBitmap);
            bufferCanvas.drawLine(x, 0.0F, x, (float)lineBitmap.getHeight(), this.linePaint);
         }
      }

      // The clip is saved and restored around the bar so that only the bitmap is trimmed to the
      // pill shape, not the thumb drawn afterwards.
      canvas.save();
      // The path is reused between frames; without the reset, each draw would add another rounded
      // rect to it.
      this.clipPath.reset();
      this.clipPath.addRoundRect(this.barRect, this.barRect.height() / 2.0F, this.barRect.height() / 2.0F, Path.Direction.CW);
      canvas.clipPath(this.clipPath);
      ColorBarView.BitmapCanvas current = this.buffer;
      Intrinsics.checkNotNull(current);
      Bitmap bitmap = current.getBitmap();
      Intrinsics.checkNotNull(bitmap);
      // A null source rect draws the whole bitmap, scaled into barRect.
      canvas.drawBitmap(bitmap, null, this.barRect, null);
      canvas.restore();
      // Both circles share the thumb's centre and a radius shrunk by 1dp. The white fill is drawn
      // first and the 1dp grey stroke over it, which keeps the ring within the view's height.
      canvas.drawCircle(this.thumbRect.centerX(), this.thumbRect.centerY(), this.radius - (float)DimensionConverter.INSTANCE.dpToPxInt(1), this.thumbPaint);
      canvas.drawCircle(this.thumbRect.centerX(), this.thumbRect.centerY(), this.radius - (float)DimensionConverter.INSTANCE.dpToPxInt(1), this.borderPaint);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int width;
      int height;
      // Only when both sides are exact is the given height used; otherwise the height is fixed at
      // 22dp and the width is the spec size.
      if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
         width = MeasureSpec.getSize(widthMeasureSpec);
         height = MeasureSpec.getSize(heightMeasureSpec);
      } else {
         width = MeasureSpec.getSize(widthMeasureSpec);
         height = DimensionConverter.INSTANCE.dpToPxInt(22);
      }

      this.radius = (float)height / 2.0F;
      // The starting thumb spans from radius to twice the radius horizontally and lies between the
      // top and bottom paddings vertically.
      this.thumbRect.set(this.radius, (float)this.getTopPadding(), this.radius * 2, (float)(height - this.getBottomPadding()));
      // The bar is a third of the view height, vertically centred
      int barHeight = (int)((float)height / 3.0F);
      // The bar is inset by radius on both sides, so the thumb centre can reach each end. For
      // example, width 300 and height 66 give radius 33 and barHeight 22, and with no padding
      // barRect is (33, 22, 267, 44).
      this.barRect.set(this.radius, (float)(height - barHeight) / 2.0F + (float)this.getTopPadding(), (float)width - this.radius, (float)barHeight + (float)(height - barHeight) / 2.0F - (float)this.getBottomPadding());
      this.setMeasuredDimension(width, height);
   }

   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      int touchX = (int)event.getX();
      // Only down and move actions move the thumb. Every event is still consumed by returning
      // true.
      if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
         // Touch x is clamped to the range from radius to measuredWidth minus radius so the whole
         // thumb stays inside the view. With width 300 and radius 33, x 10 becomes 33 and x 290
         // becomes 267.
         if ((float)touchX <= this.radius) {
            touchX = (int)this.radius;
         }

         if ((float)touchX > (float)this.getMeasuredWidth() - this.radius) {
            touchX = (int)((float)this.getMeasuredWidth() - this.radius);
         }

         // Unlike the starting rect, this one is centred on the touch point and spans one radius
         // on each side.
         this.thumbRect.set((float)touchX - this.radius, (float)this.getTopPadding(), (float)touchX + this.radius, (float)(this.getMeasuredHeight() - this.getBottomPadding()));
         if (this.listener != null) {
            ColorBarView.BitmapCanvas current = this.buffer;
            Intrinsics.checkNotNull(current);
            Bitmap bitmap = current.getBitmap();
            Intrinsics.checkNotNull(bitmap);
            // The bitmap column is the touch x minus the bar's left inset, and the check skips
            // columns outside the bitmap. At the right clamp, 267 - 33 = 234 on a 234-pixel
            // bitmap, so no colour is sent.
            if ((int)((float)touchX - this.radius) < bitmap.getWidth()) {
               int pixelX = (int)((float)touchX - this.radius);
               ColorBarView.BitmapCanvas pixelSource = this.buffer;
               Intrinsics.checkNotNull(pixelSource);
               Bitmap pixelBitmap = pixelSource.getBitmap();
               Intrinsics.checkNotNull(pixelBitmap);
               int pixel = pixelBitmap.getPixel(pixelX, 0);
               ColorBarView.OnColorChangedListener callback = this.listener;
               Intrinsics.checkNotNull(callback);
               callback.onColorChanged(this.toOpaqueColor(pixel));
            }
         }

         this.invalidate();
      }

      return true;
   }

   /**
    * Only one listener is kept, so a new call replaces the previous one; null is rejected by the
    * parameter check.
    */
   public final void setOnColorChangedListener(ColorBarView.OnColorChangedListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.listener = listener;
   }

   // Cached gradient bitmap together with the canvas that draws into it
   public final class BitmapCanvas {
      public Canvas canvas;
      public Bitmap bitmap;

      public final Bitmap getBitmap() {
         return this.bitmap;
      }

      public final Canvas getCanvas() {
         return this.canvas;
      }

      public final void setBitmap(Bitmap bitmap) {
         this.bitmap = bitmap;
      }

      public final void setCanvas(Canvas canvas) {
         this.canvas = canvas;
      }
   }

   /**
    * Receives the opaque colour under the thumb for each down or move event whose column falls
    * inside the bitmap.
    */
   public interface OnColorChangedListener {
      void onColorChanged(int color);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
