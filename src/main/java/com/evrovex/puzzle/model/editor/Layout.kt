/*
 * Models one cell of a collage grid. Its position is stored as ratios of the view, turned into
 * pixel edges by initSize, and inset by border sizes to give layoutRect, from which width, height,
 * the border and the drag bars are all derived. A side shared with neighbouring cells carries a
 * SizingRule, and dragging that side moves the edges of the listed cells. drawDragBar also records
 * the touch rects that getTouchBorderDirection hit-tests, so bars must be drawn while selected
 * before touches on them register. swap exchanges image and filter state between two cells and
 * leaves their geometry in place.
 */
package com.evrovex.puzzle.model.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.editor.util.ResourceFileCache
import app.util.DimensionConverter
import java.io.File

class Layout {
  companion object {
    private const val TOUCH_PADDING = 10
  }

  /**
   * Lists the cells whose edges a drag on one side moves. Which edge each list moves, and which
   * list is checked against the limit, depends on the drag method.
   */
  class SizingRule {
    /**
     * Size will be increased by dragging.
     */
    var increase = mutableListOf<Layout>()

    /**
     * Size will be decreased by dragging
     */
    var decrease = mutableListOf<Layout>()
  }

  /**
   * NONE is returned when a touch hits no drag bar.
   */
  enum class Direction {
    LEFT, TOP, RIGHT, BOTTOM, NONE
  }

  var leftRatio = 0f

  var topRatio = 0f

  var widthRatio = 0f

  var heightRatio = 0f

  var innerBorderSize = 0f

  var outerBorderSize = 0f

  var imagePath: String = ""

  var applyFilterBitmap: Bitmap? = null

  var withoutFilterBitmap: Bitmap? = null

  var filterBitmap: Bitmap? = null

  var filterId: String = ""

  var filterIntensity: Float = 1f

  /**
   * Pixel edges stay at -1 until initSize derives them from the ratios.
   */
  var left = -1f

  var top = -1f

  var right = -1f

  var bottom = -1f

  var isSelected = false

  /**
   * A null rule marks an outer side: it gets no drag bar and is inset by outerBorderSize instead
   * of half the inner border.
   */
  var onLeftSide : SizingRule? = null

  var onTopSide : SizingRule? = null

  var onRightSide : SizingRule? = null

  var onBottomSide : SizingRule? = null

  var leftDragBarRect = RectF()

  var topDragBarRect = RectF()

  var rightDragBarRect = RectF()

  var bottomDragBarRect = RectF()

  /**
   * These rects keep their last values while the cell is unselected, because drawDragBar returns
   * before updating them.
   */
  var leftDragBarTouchRect = RectF()

  var topDragBarTouchRect = RectF()

  var rightDragBarTouchRect = RectF()

  var bottomDragBarTouchRect = RectF()

  fun getFilterFile(context: Context): File? = ResourceFileCache.getFilterFileById(context, filterId)

  /**
   * The check is on the list that shrinks for the given sign of dx. The increase cells shrink when
   * their left moves right, and the decrease cells shrink when their right moves left. With limit
   * 100, widths 150 and 120, and dx -30, the minimum is 120, so the drag proceeds and leaves 90.
   * The check runs before the move, so a cell can end up to |dx| under the limit. An empty list
   * makes minOf throw.
   */
  fun dragToLeft(dx: Int, widthLimit: Int) {
    // Stop when the smallest affected layout has reached the limit
    if (dx < 0) {
      // A null rule gives 0, which stops the drag for any non-negative limit.
      val minWidth = onLeftSide?.decrease?.minOf { it.width } ?: 0f
      if (minWidth <= widthLimit) {
        return
      }
    }

    if (dx > 0) {
      val minNextWidth = onLeftSide?.increase?.minOf { it.width } ?: 0f
      if (minNextWidth <= widthLimit) {
        return
      }
    }

    onLeftSide?.increase?.forEach {
      it.left += dx
    }

    onLeftSide?.decrease?.forEach {
      it.right += dx
    }
  }

  /**
   * This mirrors dragToLeft vertically. The increase cells get their top moved, and the decrease
   * cells get their bottom moved.
   */
  fun dragToTop(dy: Int, heightLimit: Int) {
    if (dy < 0) {
      val minHeight = onTopSide?.decrease?.minOf { it.height } ?: 0f
      if (minHeight <= heightLimit) {
        return
      }
    }

    if (dy > 0) {
      val minNextHeight = onTopSide?.increase?.minOf { it.height } ?: 0f
      if (minNextHeight <= heightLimit) {
        return
      }
    }

    onTopSide?.increase?.forEach {
      it.top += dy
    }

    onTopSide?.decrease?.forEach {
      it.bottom += dy
    }
  }

  /**
   * The roles are swapped relative to dragToLeft. Moving left shrinks the increase cells, whose
   * right edge moves, and moving right shrinks the decrease cells, whose left edge moves.
   */
  fun dragToRight(dx: Int, widthLimit: Int) {
    if (dx < 0) {
      val minWidth = onRightSide?.increase?.minOf { it.width } ?: 0f
      if (minWidth <= widthLimit) {
        return
      }
    }

    if (dx > 0) {
      val minNextWidth = onRightSide?.decrease?.minOf { it.width } ?: 0f
      if (minNextWidth <= widthLimit) {
        return
      }
    }

    onRightSide?.increase?.forEach {
      it.right += dx
    }

    onRightSide?.decrease?.forEach {
      it.left += dx
    }
  }

  /**
   * This mirrors dragToRight vertically: the increase cells' bottoms and the decrease cells' tops
   * move by dy.
   */
  fun dragToBottom(dy: Int, heightLimit: Int) {
    if (dy < 0) {
      val minHeight = onBottomSide?.increase?.minOf { it.height } ?: 0f
      if (minHeight <= heightLimit) {
        return
      }
    }

    if (dy > 0) {
      val minNextHeight = onBottomSide?.decrease?.minOf { it.height } ?: 0f
      if (minNextHeight <= heightLimit) {
        return
      }
    }

    onBottomSide?.increase?.forEach {
      it.bottom += dy
    }

    onBottomSide?.decrease?.forEach {
      it.top += dy
    }
  }

  fun drawBorder(canvas: Canvas, paint: Paint, rx: Float) {
    if (isSelected) {
      // A stroke is centred on its path, so insetting by half the stroke width keeps the whole
      // border inside layoutRect.
      val border = paint.strokeWidth / 2
      canvas.drawRoundRect(layoutRect.left + border, layoutRect.top + border, layoutRect.right - border, layoutRect.bottom - border, rx, rx, paint)
    }
  }

  /**
   * Each bar is centred on a line outSide pixels in from its edge. Its length is heightPercent of
   * that side, and it is centred along it. For example, with height 400 and heightPercent 0.5, the
   * bar starts 100 below the top and spans 200.
   */
  fun drawDragBar(canvas: Canvas, paint: Paint, width: Int, paddingBetweenImage: Int, heightPercent: Float, rx: Float = 0f) {
    if (!isSelected) {
      return
    }
    val outSide = paddingBetweenImage / 2

    /**
     * Left side bar
     */
    if (onLeftSide != null) {
      leftDragBarRect.set(
        layoutRect.left + outSide - width / 2f,
        layoutRect.top + height * (1 - heightPercent) / 2,
        layoutRect.left + outSide + width / 2f,
        layoutRect.top + height * (1 - heightPercent) / 2 + height * heightPercent)
      // The touch area widens only across the bar, by TOUCH_PADDING dp on each side, so thin bars
      // are easier to grab.
      leftDragBarTouchRect.set(
        leftDragBarRect.left - DimensionConverter.dpToPxInt(TOUCH_PADDING),
        leftDragBarRect.top,
        leftDragBarRect.right + DimensionConverter.dpToPxInt(TOUCH_PADDING),
        leftDragBarRect.bottom)
      canvas.drawRoundRect(leftDragBarRect, rx, rx, paint)
    }

    /**
     * Top side bar
     */
    if (onTopSide != null) {
      topDragBarRect.set(
        layoutRect.left + this.width * (1 - heightPercent) / 2,
        layoutRect.top + outSide - width / 2f,
        layoutRect.left + this.width * (1 - heightPercent) / 2 + this.width * heightPercent,
        layoutRect.top + outSide + width / 2f)
      topDragBarTouchRect.set(
        topDragBarRect.left,
        topDragBarRect.top - DimensionConverter.dpToPxInt(TOUCH_PADDING),
        topDragBarRect.right,
        topDragBarRect.bottom + DimensionConverter.dpToPxInt(TOUCH_PADDING))
      canvas.drawRoundRect(topDragBarRect, rx, rx, paint)
    }

    /**
     * Right side bar
     */
    if (onRightSide != null) {
      rightDragBarRect.set(
        layoutRect.right - outSide - width / 2f,
        layoutRect.top - outSide + height * (1 - heightPercent) / 2,
        layoutRect.right - outSide + width / 2f,
        layoutRect.top - outSide + height * (1 - heightPercent) / 2 + height * heightPercent)
      rightDragBarTouchRect.set(
        rightDragBarRect.left - DimensionConverter.dpToPxInt(TOUCH_PADDING),
        rightDragBarRect.top,
        rightDragBarRect.right + DimensionConverter.dpToPxInt(TOUCH_PADDING),
        rightDragBarRect.bottom)
      canvas.drawRoundRect(rightDragBarRect, rx, rx, paint)
    }

    /**
     * Bottom side bar
     */
    if (onBottomSide != null) {
      bottomDragBarRect.set(
        layoutRect.left + this.width * (1 - heightPercent) / 2,
        layoutRect.bottom - outSide - width / 2f,
        layoutRect.left + this.width * (1 - heightPercent) / 2 + this.width * heightPercent,
        layoutRect.bottom - outSide + width / 2f)
      bottomDragBarTouchRect.set(
        bottomDragBarRect.left,
        bottomDragBarRect.top - DimensionConverter.dpToPxInt(TOUCH_PADDING),
        bottomDragBarRect.right,
        bottomDragBarRect.bottom + DimensionConverter.dpToPxInt(TOUCH_PADDING))
      canvas.drawRoundRect(bottomDragBarRect, rx, rx, paint)
    }
  }

  /**
   * The check order decides the winner where touch rects overlap, such as near corners. A RectF
   * that has never been set is empty and contains nothing, so NONE is returned until bars are
   * drawn.
   */
  fun getTouchBorderDirection(x: Float, y: Float): Direction {
    return when {
      leftDragBarTouchRect.contains(x, y) -> Direction.LEFT
      topDragBarTouchRect.contains(x, y) -> Direction.TOP
      rightDragBarTouchRect.contains(x, y) -> Direction.RIGHT
      bottomDragBarTouchRect.contains(x, y) -> Direction.BOTTOM
      else -> Direction.NONE
    }
  }

  /**
   * A new rect is built on each access from the current edges and borders. Shared sides are inset
   * by half the inner border, so two neighbours leave one full gap between them. With an inner
   * border of 10 and a shared edge at 300, one cell ends at 295 and the other starts at 305.
   */
  val layoutRect: RectF
    get() {
      val rectF = RectF()
      rectF.set(left + (if (onLeftSide == null) outerBorderSize else innerBorderSize / 2), rectF.top, rectF.right, rectF.bottom)
      rectF.set(rectF.left, top + (if (onTopSide == null) outerBorderSize else innerBorderSize / 2), rectF.right, rectF.bottom)
      rectF.set(rectF.left, rectF.top, right - (if (onRightSide == null) outerBorderSize else innerBorderSize / 2), rectF.bottom)
      rectF.set(rectF.left, rectF.top, rectF.right, if (onBottomSide == null) bottom - outerBorderSize else bottom - innerBorderSize / 2)
      return rectF
    }

  val width: Float
    get() {
      return layoutRect.width()
    }

  val height: Float
    get() {
      return layoutRect.height()
    }

  /**
   * For example, viewWidth 1000, leftRatio 0.25 and widthRatio 0.5 give left 250 and right 750.
   */
  fun initSize(viewWidth: Int, viewHeight: Int) {
    left = viewWidth * leftRatio
    right = left + viewWidth * widthRatio
    top = viewHeight * topRatio
    bottom = top + viewHeight * heightRatio
  }

  fun setInnerBorder(border: Float) {
    innerBorderSize = border
  }

  fun setOuterBorder(border: Float) {
    outerBorderSize = border
  }

  /**
   * Only image and filter state change hands, with bitmaps swapped by reference. Edges, ratios,
   * borders, selection and sizing rules stay with each cell.
   */
  fun swap(another: Layout) {
    var tmp = imagePath
    imagePath = another.imagePath
    another.imagePath = tmp

    tmp = filterId
    filterId = another.filterId
    another.filterId = tmp

    val localFilterIntensity = filterIntensity
    filterIntensity = another.filterIntensity
    another.filterIntensity = localFilterIntensity

    var localBitmap = withoutFilterBitmap
    withoutFilterBitmap = another.withoutFilterBitmap
    another.withoutFilterBitmap = localBitmap

    localBitmap = applyFilterBitmap
    applyFilterBitmap = another.applyFilterBitmap
    another.applyFilterBitmap = localBitmap

    localBitmap = filterBitmap
    filterBitmap = another.filterBitmap
    another.filterBitmap = localBitmap
  }
}
