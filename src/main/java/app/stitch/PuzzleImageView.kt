/*
 * Shows one editable image on a puzzle canvas: it decodes a bitmap, optionally blends a filter
 * image into it, and centers it in an ImageView inside a frame that also holds four corner buttons
 * and four edge handles. imageModel is the single source of truth for center, unscaled size via
 * baseWidth/baseHeight, scale, rotation, flip, alpha and filter, and layoutChildren turns it into
 * frame bounds and child sizes. Loading runs once on first attach: bitmap, size, image view,
 * buttons, layout, listeners, in that order. Body drags move the frame, pinches scale it, the
 * corner button scales and rotates, and edge handles resize along the rotated axes, each bracketed
 * by eventListener onEditStart/onEditEnd calls.
 */
package app.stitch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Filter
import com.evrovex.puzzle.model.editor.ImageWidgetModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel
import constants.EditorConstants
import app.editor.util.BitmapSizeHelper
import app.editor.util.ImageLoader
import app.editor.util.RotationHelper
import kotlinx.coroutines.launch
import com.google.gson.Gson
import app.util.ColorResolver
import app.util.ToastHelper
import app.util.ZIndexHelper
import app.util.BitmapFiltersKt.applyFilter
import app.widget.ParentContainer
import app.widget.WidgetOverlayView
import java.io.File
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/*
由一个 ImageView 和 8 个操作按钮组成:
1.
一个 ImageView, 显示图片内容
2.
8 个按钮, 用来做删除, 编辑, 缩放旋转, 翻转, 以及拖动四条边调整大小等操作
 */
@SuppressLint("ViewConstructor")
class PuzzleImageView(
    // 上下文
    context: Context,
    // 之前保存的 ImageWidgetModel 对象, 包含了图片的显示状态参数
    private var imageModel: ImageWidgetModel,
    attrs: AttributeSet? = null
) : WidgetOverlayView(context, attrs) {

    /**
     * Read from ViewConfiguration in startLoading; it stays 0 until then, so any movement counts
     * as a drag.
     */
    private var touchSlop: Int = 0
    /**
     * Previous raw screen position of the active finger; every move handler advances it only after
     * using it as the reference point.
     */
    private var lastRawX: Float = 0f
    private var lastRawY: Float = 0f
    /**
     * During edge-handle drags this holds the current event's raw position, and
     * computeDragDistance subtracts lastRawX/lastRawY from it to get the per-event step.
     */
    private var downRawX: Float = 0f
    private var downRawY: Float = 0f
    /**
     * Gates the edit and delete buttons and the four edge handles; the scale and flip buttons do
     * not depend on it.
     */
    private var supportDragBorderChangeSize: Boolean = false
    /**
     * Set to one of the DRAG_* constants before each resize step so computeDragDistance knows
     * whether to measure along the width or the height.
     */
    private var dragMode: Int = 0
    /**
     * Separates a tap from a drag when the finger lifts, and decides whether onEditEnd is sent; it
     * is reset to false on every ending event that reads it.
     */
    private var moved: Boolean = false
    /**
     * True while a pinch is running; it blocks single-finger move handling until ACTION_UP clears
     * it.
     */
    private var scaling: Boolean = false
    /**
     * Set once the corner button has actually moved, so onEditEnd is sent only for a real scale or
     * rotate gesture.
     */
    private var rotating: Boolean = false
    private var photoFrame: Boolean = false
    /**
     * Template mode sizes the bitmap from the file and template scale factor, ignores
     * isInteractive in setEditable, and accepts touches even when the model is not interactive.
     */
    var forMakeTemplate: Boolean = false

    /**
     * Keeps startLoading from running again when the view is detached and reattached.
     */
    private var initialized = false
    /**
     * Unscaled image size; the displayed size is always baseWidth * imageModel.scale by baseHeight
     * * imageModel.scale.
     */
    private var baseWidth: Float = 0f
    private var baseHeight: Float = 0f

    /**
     * Decoded image, kept unfiltered so any filter or intensity change can be recomputed from it.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * The filter's own image, the second input to applyFilter.
     */
    private var filterBitmap: Bitmap? = null
    /**
     * Result of applyFilter; createImageView shows it in place of sourceBitmap when it is not
     * null.
     */
    private var filteredBitmap: Bitmap? = null
    private var imageView: ImageView? = null

    // 子控件的资源, 在使用的时候才会加载
    private val deleteDrawable: Drawable by lazy {
        ColorResolver.getDrawable(context, R.drawable.ic_frame_delete)
    }

    private val editDrawable: Drawable by lazy {
        ColorResolver.getDrawable(context, R.drawable.ic_frame_edit)
    }

    private val scaleOrRotationDrawable: Drawable by lazy {
        ColorResolver.getDrawable(context, R.drawable.ic_frame_scale_or_rotation)
    }

    private val flipDrawable: Drawable by lazy {
        ColorResolver.getDrawable(context, R.drawable.ic_frame_flip)
    }

    private val verticalBarDrawable: Drawable by lazy {
        ColorResolver.getDrawable(context, R.drawable.ic_vertical_drag_bar)
    }

    private val horizontalBarDrawable: Drawable by lazy {
        ColorResolver.getDrawable(context, R.drawable.ic_horizontal_drag_bar)
    }

    // 这是承载图片的 ImageView 外面的 frameLayout 上面的 按钮
    private val deleteButton: Button by lazy { Button(context) }
    private val editButton: Button by lazy { Button(context) }
    private val scaleOrRotationButton: Button by lazy { Button(context) }
    private val flipButton: Button by lazy { Button(context) }
    private val leftDragButton: Button by lazy { Button(context) }
    private val topDragButton: Button by lazy { Button(context) }
    private val rightDragButton: Button by lazy { Button(context) }
    private val bottomDragButton: Button by lazy { Button(context) }

    /**
     * Square size of every button, and also the extra width and height layoutChildren adds around
     * the image so buttons at the frame corners are centered on the image corners.
     */
    private val buttonSize: Int by lazy { scaleOrRotationDrawable.intrinsicWidth }
    private val borderPaint: Paint = Paint()

    /**
     * Shared by the edge-handle handlers and the corner-button listener: downPoint is where the
     * gesture began, lastPoint the previous rotation sample, currentPoint the newest sample.
     */
    private var downPoint: PointF = PointF()
    private var lastPoint: PointF = PointF()
    private var currentPoint: PointF = PointF()

    /**
     * Timestamp of the last ACTION_DOWN, passed to RotationHelper.isTapGesture when deciding
     * whether a move is still a tap.
     */
    private var lastTapTime: Long = 0
    /**
     * Built on first use; onTouchEvent only feeds it events that have more than one pointer.
     */
    private val scaleGestureDetector: ScaleGestureDetector by lazy {
        ScaleGestureDetector(context, ScaleListener()).apply {
            RotationHelper.disableMinSpan(this)
        }
    }
    /**
     * The getter refreshes and returns the same PointF on each read, so a caller holding it sees
     * later moves without a new allocation.
     */
    val centerPoint: PointF = PointF(imageModel.centerX, imageModel.centerY)
        get() {
            field.set(imageModel.centerX, imageModel.centerY)
            return field
        }

    /**
     * A stroke-only paint, so drawBorder outlines the image without filling over it.
     */
    init {
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = context.getResources().getDimension(R.dimen.view_border_width)
        borderPaint.color = ColorResolver.getColor(context, R.color.viewBorder)
        borderPaint.style = Paint.Style.STROKE

        lastTapTime = System.currentTimeMillis()
    }

    /**
     * Only reports the action; removing the view is left to the listener.
     */
    private fun onDeleteClick(v: View) {
        eventListener?.onButtonClick(this, EditorConstants.ButtonAction.DELETE)
    }

    private fun onEditClick(v: View) {
        eventListener?.onButtonClick(this, EditorConstants.ButtonAction.EDIT)
    }

    /**
     * The toggle and the visual flip sit between onEditStart and onEditEnd so the listener records
     * them as one edit.
     */
    private fun onFlipClick(v: View) {
        eventListener?.onEditStart(this)
        imageModel.isFlipped = !imageModel.isFlipped
        setFlipRotation(imageModel.isFlipped)
        eventListener?.onEditEnd(this)
    }

    /**
     * Down starts an edit and hides the controls; each move resizes from the left edge; any other
     * action (up or cancel) shows the controls again and ends the edit only if the movement passed
     * touchSlop.
     */
    private fun onLeftDragTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                eventListener?.onEditStart(this)
                downPoint.set(event.rawX, event.rawY)
                lastRawX = event.rawX
                lastRawY = event.rawY
                hideControls()
            }

            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - downPoint.x) >= touchSlop) {
                    moved = true
                }
                dragMode = DRAG_LEFT
                downRawX = event.rawX
                downRawY = event.rawY
                // growWidthByLeftDrag reads downRawX minus lastRawX, so lastRawX must be advanced
                // after this call and not before it.
                growWidthByLeftDrag()
                lastRawX = event.rawX
                lastRawY = event.rawY
            }

            else -> {
                showControlsIfNeeded()

                if (moved) {
                    eventListener?.onEditEnd(this)
                    moved = false
                }
            }
        }

        return true
    }

    /**
     * Same flow as the left handle, but it grows the width toward the right edge with DRAG_RIGHT.
     */
    private fun onRightDragTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                eventListener?.onEditStart(this)
                downPoint.set(event.rawX, event.rawY)
                lastRawX = event.rawX
                lastRawY = event.rawY
                hideControls()
            }

            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - downPoint.x) >= touchSlop) {
                    moved = true
                }
                dragMode = DRAG_RIGHT
                downRawX = event.rawX
                downRawY = event.rawY
                growWidthByRightDrag()
                lastRawX = event.rawX
                lastRawY = event.rawY
            }

            else -> {
                showControlsIfNeeded()

                if (moved) {
                    eventListener?.onEditEnd(this)
                    moved = false
                }
            }
        }

        return true
    }

    /**
     * Same flow as the left handle, with slop measured on y and the height changed from the top
     * edge.
     */
    private fun onTopDragTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                eventListener?.onEditStart(this)
                downPoint.set(event.rawX, event.rawY)
                lastRawX = event.rawX
                lastRawY = event.rawY
                hideControls()
            }

            MotionEvent.ACTION_MOVE -> {
                if (abs(event.y - downPoint.y) >= touchSlop) {
                    moved = true
                }
                dragMode = DRAG_TOP
                downRawX = event.rawX
                downRawY = event.rawY
                growHeightByTopDrag()
                lastRawX = event.rawX
                lastRawY = event.rawY
            }

            else -> {
                showControlsIfNeeded()

                if (moved) {
                    eventListener?.onEditEnd(this)
                    moved = false
                }
            }
        }

        return true
    }

    /**
     * Same flow as the top handle, growing the height from the bottom edge.
     */
    private fun onBottomDragTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                eventListener?.onEditStart(this)
                downPoint.set(event.rawX, event.rawY)
                lastRawX = event.rawX
                lastRawY = event.rawY
                hideControls()
            }

            MotionEvent.ACTION_MOVE -> {
                if (abs(event.y - downPoint.y) >= touchSlop) {
                    moved = true
                }
                dragMode = DRAG_BOTTOM
                downRawX = event.rawX
                downRawY = event.rawY
                growHeightByBottomDrag()
                // downRawX/downRawY were just set from this event, so this advances the reference
                // to the current position, as the other handles do.
                lastRawX = downRawX
                lastRawY = downRawY
            }

            else -> {
                showControlsIfNeeded()

                if (moved) {
                    eventListener?.onEditEnd(this)
                    moved = false
                }
            }
        }

        return true
    }

    /**
     * Storing alpha in the model lets layoutChildren reapply it and keeps it in saved widget data.
     */
    override fun applyAlpha(alpha: Float) {
        super.applyAlpha(alpha)
        imageModel.alpha = alpha
        if (imageView != null) {
            imageView!!.setAlpha(alpha)
        }
    }

    /**
     * Ignored unless editable; the controls are hidden during the move and onTouchEvent shows them
     * again on ACTION_UP.
     */
    override fun moveBy(dx: Float, dy: Float) {
        if (!isEditable()) return

        // The center is stored as a float, so fractional deltas accumulate across moves.
        imageModel.centerX += dx
        imageModel.centerY += dy
        hideControls()
        layoutChildren()
        onRotationChanged(imageModel.degree)
        eventListener?.onMoved(this)
    }

    val imageViewAlpha: Float
        get() = imageModel.alpha

    val filterIntensity: Float
        get() = imageModel.filterIntensity

    /**
     * A Gson round trip gives the caller an independent copy, so edits to the returned object do
     * not reach the live model.
     */
    override fun getWidgetData(): WidgetBaseModel? {
        return Gson()
            .fromJson(
                Gson()
                    .toJson(imageModel),
                ImageWidgetModel::class.java
            )
    }

    /**
     * Empty here; moves, pinches and corner-button rotations call it after each layout update.
     */
    override fun onRotationChanged(scaledDegree: Float) {
    }

    override fun getInteractiveState(): Boolean {
        return imageModel.isInteractive
    }

    override fun setInteractiveState(enable: Boolean) {
        imageModel.isInteractive = enable
    }

    fun getIsPhotoFrame(): Boolean {
        return photoFrame
    }

    /**
     * The size set here is temporary: layoutChildren later replaces it with the scaled image size
     * plus buttonSize. Every button starts non-clickable; the setOnClickListener calls in
     * setupButtonListeners make the clickable ones clickable again.
     */
    private fun setupButtons() {
        this.id = View.generateViewId()
        // 初始化, 按照图片的宽高填充布局
        val layoutParams = FrameLayout.LayoutParams(
            imageModel.width.toInt() + deleteDrawable.intrinsicWidth,
            imageModel.height.toInt() + deleteDrawable.intrinsicHeight
        )

        this.setLayoutParams(layoutParams)
        // Without this the frame would skip onDraw, and the editing border would never be drawn.
        this.setWillNotDraw(false)

        deleteButton.background = deleteDrawable
        deleteButton.setFocusable(false)
        deleteButton.setFocusableInTouchMode(false)
        deleteButton.isClickable = false
        // Corner buttons start INVISIBLE and keep their space, while the edge handles start GONE.
        deleteButton.visibility = INVISIBLE
        this.addView(
            deleteButton,
            FrameLayout.LayoutParams(buttonSize, buttonSize).apply { gravity = Gravity.TOP or Gravity.START })

        editButton.background = editDrawable
        editButton.setFocusable(false)
        editButton.setFocusableInTouchMode(false)
        editButton.isClickable = false
        editButton.visibility = INVISIBLE
        this.addView(
            editButton,
            FrameLayout.LayoutParams(buttonSize, buttonSize).apply { gravity = Gravity.TOP or Gravity.END })

        scaleOrRotationButton.background = scaleOrRotationDrawable
        scaleOrRotationButton.setFocusable(false)
        scaleOrRotationButton.setFocusableInTouchMode(false)
        scaleOrRotationButton.isClickable = false
        scaleOrRotationButton.visibility = INVISIBLE
        this.addView(
            scaleOrRotationButton,
            FrameLayout.LayoutParams(buttonSize, buttonSize).apply { gravity = Gravity.BOTTOM or Gravity.END })

        flipButton.background = flipDrawable
        flipButton.setFocusable(false)
        flipButton.setFocusableInTouchMode(false)
        flipButton.isClickable = false
        flipButton.visibility = INVISIBLE
        this.addView(
            flipButton,
            FrameLayout.LayoutParams(buttonSize, buttonSize).apply { gravity = Gravity.BOTTOM or Gravity.START })

        // Edge handles use the vertical bar on the left and right sides and the horizontal bar on
        // the top and bottom.
        leftDragButton.background = verticalBarDrawable
        leftDragButton.setFocusable(false)
        leftDragButton.setFocusableInTouchMode(false)
        leftDragButton.isClickable = false
        leftDragButton.visibility = GONE
        this.addView(
            leftDragButton,
            FrameLayout.LayoutParams(buttonSize, buttonSize).apply { gravity = Gravity.CENTER_VERTICAL or Gravity.START })

        topDragButton.background = horizontalBarDrawable
        topDragButton.setFocusable(false)
        topDragButton.setFocusableInTouchMode(false)
        topDragButton.isClickable = false
        topDragButton.visibility = GONE
        this.addView(
            topDragButton,
            FrameLayout.LayoutParams(buttonSize, buttonSize).apply { gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP })

        rightDragButton.background = verticalBarDrawable
        rightDragButton.setFocusable(false)
        rightDragButton.setFocusableInTouchMode(false)
        rightDragButton.isClickable = false
        rightDragButton.visibility = GONE
        this.addView(
            rightDragButton,
            FrameLayout.LayoutParams(buttonSize, buttonSize).apply { gravity = Gravity.CENTER_VERTICAL or Gravity.END })

        bottomDragButton.background = horizontalBarDrawable
        bottomDragButton.setFocusable(false)
        bottomDragButton.setFocusableInTouchMode(false)
        bottomDragButton.isClickable = false
        bottomDragButton.visibility = GONE
        this.addView(
            bottomDragButton,
            FrameLayout.LayoutParams(buttonSize, buttonSize).apply { gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM })
        
        // Applies the flag set before loading, which may reveal the handles and the edit button
        // straight away.
        setIsSupportDragBorderChangeSize(supportDragBorderChangeSize)
    }

    private fun setDragButtonVisible(visible: Boolean) {
        val dragButtonVisibility = if (visible) VISIBLE else GONE
        leftDragButton.visibility = dragButtonVisibility
        topDragButton.visibility = dragButtonVisibility
        rightDragButton.visibility = dragButtonVisibility
        bottomDragButton.visibility = dragButtonVisibility
    }

    /**
     * Entry point for callers; it does nothing while the widget is not editable.
     */
    override fun showControlsIfEnabled() {
        if (!isEditable()) return

        showControlsIfNeeded()
    }

    /**
     * Hides the corner buttons only; edge-handle visibility is left unchanged.
     */
    private fun hideControls() {
        setControlsVisibility(GONE)
    }

    // 只有父布局中存在背景图层时才显示操作按钮
    private fun showControlsIfNeeded() {
        // Relies on hasBackgroundView, which is false while the view has no parent.
        if (hasBackgroundView()) {
            setControlsVisibility(VISIBLE)
        }
    }

    /**
     * Scans every sibling in the parent for a String tag equal to "backgroundView".
     */
    fun hasBackgroundView(): Boolean {
        if (parent == null) return false

        for (view in (parent as ViewGroup).children) {
            if ((view.tag as? String) == "backgroundView") {
                return true
            }
        }
        return false
    }

    /**
     * Selection switches the border background on or off; the edit and delete buttons and the
     * handles follow it only when border resizing is supported.
     */
    override fun setControlsVisible(isSelected: Boolean) {
        if (isSelected) {
            setBackgroundResource(R.drawable.sticker_border)
            scaleOrRotationButton.visibility = View.VISIBLE
            flipButton.visibility = View.VISIBLE
            if (supportDragBorderChangeSize) {
                editButton.visibility = View.VISIBLE
                deleteButton.visibility = View.VISIBLE
                setDragButtonVisible(true)
            }
        } else {
            background = null
            scaleOrRotationButton.visibility = View.INVISIBLE
            flipButton.visibility = View.INVISIBLE
            if (supportDragBorderChangeSize) {
                editButton.visibility = View.INVISIBLE
                deleteButton.visibility = View.INVISIBLE
                setDragButtonVisible(false)
            }
        }
    }

    /**
     * Outside template mode a widget whose model is not interactive is always forced to
     * non-editable, whatever the caller asks.
     */
    override fun setEditable(editable: Boolean) {
        if (forMakeTemplate) {
            super.setEditable(editable)
        } else {
            val editableState = if (imageModel.isInteractive) editable else false
            super.setEditable(editableState)
        }
    }

    override fun updateZIndex() {
        imageModel.zIndex = ZIndexHelper.getZIndex(this)
    }

    /**
     * Each step needs the one before it: initSize reads sourceBitmap, createImageView uses the
     * size initSize stores, setupButtons adds the buttons after the image so they draw above it,
     * and layoutChildren casts the LayoutParams that setupButtons set. Any exception skips the
     * rest of the steps and shows its message, or an empty string, as a toast.
     */
    fun startLoading() {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop

        launch {
            try {
                this@PuzzleImageView.loadBitmap()
                initSize()
                createImageView()
                setupButtons()
                layoutChildren()
                setupButtonListeners()
                setControlsVisible(isEditable())
            } catch (e: Exception) {
                ToastHelper.showToast(e.message ?: "")
            }
        }
    }

    /**
     * A width or height that truncates to 0 means no saved size, so the bitmap is fitted into the
     * container at its own aspect ratio and the center is rebuilt from the stored ratios. For
     * example, a 1000x800 container and a fit of 1000x500 give widthRatio 1.0 and heightRatio
     * 0.625. Requires sourceBitmap to be loaded, or the !! throws and startLoading's catch reports
     * it.
     */
    private fun initSize() {
        if (imageModel.width.toInt() == 0 || imageModel.height.toInt() == 0) {
            val maxWidth = imageModel.containerSize.width
            val maxHeight = imageModel.containerSize.height
            // The 1.0f factor makes the ratio a float division.
            val bitmapWidth = sourceBitmap!!.width * 1.0f
            val bitmapHeight = sourceBitmap!!.height
            val bitmapRatio = bitmapWidth / bitmapHeight
            val fittedSize = RotationHelper.fitSizeToRatio(maxWidth, maxHeight, bitmapRatio)

            baseWidth = fittedSize.width.toFloat()
            baseHeight = fittedSize.height.toFloat()
            imageModel.width = fittedSize.width.toFloat()
            imageModel.height = fittedSize.height.toFloat()
            imageModel.widthRatio = (fittedSize.width * 1.0f) / imageModel.containerSize.width
            imageModel.heightRatio = (fittedSize.height * 1.0f) / imageModel.containerSize.height
            imageModel.centerX = imageModel.containerSize.width * imageModel.centerXRatio
            imageModel.centerY = imageModel.containerSize.height * imageModel.centerYRatio
        } else {
            baseWidth = imageModel.width
            baseHeight = imageModel.height
        }
    }

    /**
     * Returns 0 before the image view or its drawable exists; otherwise width over height, for
     * example 1200x800 gives 1.5.
     */
    val imageRatio: Float
        get() {
            if (imageView == null) return 0.0f
            if (imageView!!.drawable == null) return 0.0f
            val drawable = imageView!!.drawable
            val ratio = (drawable.intrinsicWidth * 1.0f) / drawable.intrinsicHeight
            return ratio
        }

    /**
     * A blank filterId means no filter, which is the state clearFilter leaves.
     */
    fun hasFilter(): Boolean {
        return !imageModel.filterId.isBlank()
    }

    /**
     * Loading happens only on the first attach, but the parent container is told about the change
     * on every attach and detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!initialized) {
            startLoading()

            initialized = true
        }

        val p = parent as? ParentContainer
        p?.notifyChildChanged()

        eventListener?.onAttached(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val p = parent as? ParentContainer
        p?.notifyChildChanged()
    }

    // 处于编辑状态时绘制边框
    @SuppressLint("MissingSuperCall")
    override fun onDraw(canvas: Canvas) {
        // Only the border is drawn here; the image and buttons draw themselves as children.
        if (isEditable()) {
            drawBorder(canvas)
        }
    }

    // 把拖动四条边的按钮产生的偏移量, 按照当前的旋转角度, 转换成控件自身方向上的位移量
    fun computeDragDistance(): Float {
        // Each component is the current raw position minus the previous one, so the result is the
        // step for this event only. The angle is brought into [0, 360) and picks, in 45-degree
        // bands, which screen axis and sign follow the handle's own axis. For example, at 100
        // degrees a right-handle move of (5, 12) returns deltY = 12, and at -30 degrees the angle
        // becomes 330 and the raw deltX is used.
        var deltX: Float = this.downRawX - this.lastRawX
        val deltY: Float = this.downRawY - this.lastRawY
        val cycle = 360f
        var degree = imageModel.degree % cycle

        if (degree != 0.0f) {
            if (degree < 0.0f) {
                degree += cycle
            }

            if (degree <= 45.0f) {
                return if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) {
                    deltX
                } else {
                    deltY
                }
            } else if (degree <= 90.0f) {
                return if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) {
                    deltY
                } else {
                    -deltX
                }
            } else if (degree <= 135.0f) {
                return if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) {
                    deltY
                } else {
                    -deltX
                }
            } else if (degree <= 180.0f) {
                return if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) {
                    -deltX
                } else {
                    -deltY
                }
            } else if (degree <= 225.0f) {
                return if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) {
                    -deltX
                } else {
                    -deltY
                }
            } else if (degree <= 270.0f) {
                return if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) {
                    -deltY
                } else {
                    deltX
                }
            } else if (degree <= 315.0f) {
                return if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) {
                    -deltY
                } else {
                    deltX
                }
            } else {
                return if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) {
                    deltX
                } else {
                    deltY
                }
            }
        } else {
            return if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) deltX else deltY
        }
    }

    // 旋转状态下改变高度时, 按旋转角度把中心点沿控件的纵向移动
    fun shiftCenterY(shrinkDegree: Float, widthChange: Float, oldWidth: Float) {
        // This equals -widthChange / 2, so its absolute value is half the size change.
        val deltaWidthProject: Float = (oldWidth - widthChange) / 2 - oldWidth / 2

        // This reduces to shrinkDegree converted to radians.
        val r = ((90 - (90 - shrinkDegree)).toDouble() * PI) / 180.0

        val deltaX = (abs(deltaWidthProject) * sin(r)).toFloat()
        val deltaY = (abs(deltaWidthProject) * cos(r)).toFloat()

        if (widthChange < 0) {
            imageModel.centerX += deltaX * imageModel.scale
            imageModel.centerY -= deltaY * imageModel.scale
        } else {
            imageModel.centerX -= deltaX * imageModel.scale
            imageModel.centerY += deltaY * imageModel.scale
        }
    }

    // 旋转状态下改变宽度时, 按旋转角度把中心点沿控件的横向移动
    fun shiftCenterX(shrinkDegree: Float, widthChange: Float, oldWidth: Float) {
        var degree = shrinkDegree
        if (degree < 0) {
            degree += 360
        }
        val deltaWidthProject: Float = (oldWidth - widthChange) / 2 - oldWidth / 2
        val r = ((90 - degree).toDouble() * PI) / 180.0

        val deltaX = (abs(deltaWidthProject) * sin(r)).toFloat()
        val deltaY = (abs(deltaWidthProject) * cos(r)).toFloat()

        if (widthChange < 0) {
            imageModel.centerX -= deltaX * imageModel.scale
            imageModel.centerY -= deltaY * imageModel.scale
        } else {
            imageModel.centerX += deltaX * imageModel.scale
            imageModel.centerY += deltaY * imageModel.scale
        }
    }

    /**
     * The screen distance is divided by scale to get an unscaled change, and results below 0 are
     * rejected, though 0 is allowed. Unrotated, the center moves by half the displayed growth so
     * the top edge stays put. For example, at scale 2 a 40 px drag adds 20 to baseHeight and moves
     * centerY by +20.
     */
    private fun growHeightByBottomDrag() {
        val distance = computeDragDistance()
        val heightChange = distance / imageModel.scale
        val candidateHeight = baseHeight + heightChange
        if (candidateHeight < 0) return

        val cycle = 360f
        val degree = imageModel.degree % cycle
        if (degree == 0.0f) {
            imageModel.centerY += (heightChange / 2) * imageModel.scale
        } else {
            shiftCenterY(degree, heightChange, baseHeight)
        }

        baseHeight = candidateHeight
        this.layoutChildren()
    }

    /**
     * The change is subtracted, so dragging up (negative distance) grows the height. The center
     * still moves by heightChange / 2 * scale, which keeps the bottom edge fixed. For example, at
     * scale 2 a -40 px drag adds 20 to the height and moves centerY by -20.
     */
    private fun growHeightByTopDrag() {
        val distance = computeDragDistance()
        val heightChange = distance / imageModel.scale
        val candidateHeight = baseHeight - heightChange
        if (candidateHeight < 0) return

        val cycle = 360f
        val degree = imageModel.degree % cycle
        if (degree == 0.0f) {
            imageModel.centerY += (heightChange / 2) * imageModel.scale
        } else {
            shiftCenterY(degree, heightChange, baseHeight)
        }

        baseHeight = candidateHeight
        this.layoutChildren()
    }

    /**
     * Width counterpart of the bottom drag: the left edge stays fixed at 0 degrees, and rotated
     * frames use shiftCenterX.
     */
    private fun growWidthByRightDrag() {
        val distance: Float = computeDragDistance()
        val widthChange: Float = distance / imageModel.scale
        val candidateWidth: Float = baseWidth + widthChange
        if (candidateWidth < 0) return

        val cycle = 360f
        val degree = imageModel.degree % cycle
        if (degree == 0f) {
            imageModel.centerX += (widthChange / 2) * imageModel.scale
        } else {
            shiftCenterX(degree, widthChange, baseWidth)
        }

        baseWidth = candidateWidth
        this.layoutChildren()
    }

    /**
     * Width counterpart of the top drag: the change is subtracted from the width, and the center
     * shift keeps the right edge fixed at 0 degrees.
     */
    private fun growWidthByLeftDrag() {
        val distance: Float = computeDragDistance()
        val widthChange: Float = distance / imageModel.scale
        val candidateWidth: Float = baseWidth - widthChange
        if (candidateWidth < 0) return

        val cycle = 360f
        val degree = imageModel.degree % cycle
        if (degree == 0f) {
            imageModel.centerX += widthChange / 2 * imageModel.scale
        } else {
            shiftCenterX(degree, widthChange, baseWidth)
        }

        baseWidth = candidateWidth
        this.layoutChildren()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupButtonListeners() {
        deleteButton.setOnClickListener { v -> onDeleteClick(v) }

        editButton.setOnClickListener { v -> onEditClick(v) }

        scaleOrRotationButton.setOnTouchListener(object : OnTouchListener {
            // Both values are captured again on every ACTION_DOWN, so the pivot and reference
            // distance stay constant during one gesture even though the view moves and rotates.
            var centerPointOnScreen: PointF = viewCenterOnScreen
            var tempButtonToViewCenterDistance: Float = 0f

            // Scale comes from getScaleFactor using the finger, the captured pivot and the
            // captured reference distance. The angle from lastPoint to currentPoint is added to
            // the model degree, which snapTo90Degrees then adjusts. lastPoint advances only when
            // the finger has moved from the down point.
            fun onButtonTouchMove(event: MotionEvent) {
                currentPoint.set(event.rawX, event.rawY)
                if (abs(currentPoint.x - downPoint.x) > 0f || abs(currentPoint.y - downPoint.y) > 0f) {
                    rotating = true

                    imageModel.scale = RotationHelper.getScaleFactor(
                        currentPoint,
                        centerPointOnScreen,
                        tempButtonToViewCenterDistance
                    )

                    val rotationAngle = RotationHelper.getRotationAngle(
                        centerPointOnScreen,
                        lastPoint,
                        currentPoint
                    )
                    imageModel.degree += rotationAngle
                    imageModel.degree =
                        RotationHelper.snapTo90Degrees(context, imageModel.degree)
                    this@PuzzleImageView.layoutChildren()
                    onRotationChanged(imageModel.degree)
                    lastPoint.set(currentPoint.x, currentPoint.y)
                }
            }

            // The pivot and distance are refreshed here because the view may have moved or been
            // resized since the last gesture.
            fun onButtonTouchDown(event: MotionEvent) {
                downPoint.set(event.rawX, event.rawY)
                lastPoint.set(event.rawX, event.rawY)
                centerPointOnScreen = viewCenterOnScreen
                tempButtonToViewCenterDistance = buttonToViewCenterDistance
                eventListener?.onEditStart(this@PuzzleImageView)
            }

            // The final angle is snapped with snapTo45Degrees and applied; onEditEnd is sent only
            // if a move happened, and the rotating flag is reset for the next gesture.
            fun onButtonTouchUp() {
                imageModel.degree = RotationHelper.snapTo45Degrees(imageModel.degree)
                setRotationAngle(imageModel.degree)
                if (rotating) {
                    eventListener?.onEditEnd(this@PuzzleImageView)
                }
                rotating = false
            }

            override fun onTouch(
                v: View,
                event: MotionEvent
            ): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> onButtonTouchDown(event)
                    MotionEvent.ACTION_MOVE -> onButtonTouchMove(event)
                    MotionEvent.ACTION_UP -> onButtonTouchUp()
                }
                return true
            }
        })

        flipButton.setOnClickListener { v -> onFlipClick(v) }

        leftDragButton.setOnTouchListener { v, event -> onLeftDragTouch(v, event) }
        rightDragButton.setOnTouchListener { v, event -> onRightDragTouch(v, event) }
        topDragButton.setOnTouchListener { v, event -> onTopDragTouch(v, event) }
        bottomDragButton.setOnTouchListener { v, event -> onBottomDragTouch(v, event) }
    }

    // 把 ImageWidgetModel 对象的参数, 反映到当前的显示中
    private fun layoutChildren() {
        setRotationAngle(imageModel.degree)
        setFlipRotation(imageModel.isFlipped)
        applyAlpha(imageModel.alpha)

        // The frame is the scaled image plus one buttonSize, placed so its center is the model
        // center. For example, base 200x100, scale 1.5, buttonSize 40 and center (500, 400) give a
        // 340x190 frame at left 330, top 305.
        val width = (baseWidth * imageModel.scale + buttonSize).toInt()

        val height = (baseHeight * imageModel.scale + buttonSize).toInt()

        val left = (imageModel.centerX - width / 2.0f).toInt()
        val top = (imageModel.centerY - height / 2.0f).toInt()

        // layout() moves the frame right away, and the margins below keep the same position on
        // later layout passes.
        this.layout(left, top, left + width, top + height)

        // The cast needs FrameLayout.LayoutParams, which setupButtons installs.
        val layoutParams = this.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = height
        layoutParams.setMargins(left, top, 0, 0)
        this.setLayoutParams(layoutParams)

        // The model's width and height are stored as the scaled size only once the image view
        // exists.
        if (imageView != null) {
            imageModel.width = baseWidth * imageModel.scale
            imageModel.height = baseHeight * imageModel.scale
            val imageViewLayoutParams = imageView!!.layoutParams
            imageViewLayoutParams.width = (baseWidth * imageModel.scale).toInt()
            imageViewLayoutParams.height = (baseHeight * imageModel.scale).toInt()
            imageView!!.setLayoutParams(imageViewLayoutParams)
        }
    }

    /**
     * The left and top arguments are stored as the center coordinates.
     */
    fun setCenterPosition(left: Float, top: Float) {
        imageModel.centerX = left
        imageModel.centerY = top
        this.layoutChildren()
    }

    /**
     * Only rotates the frame; there is no relayout and no listener call.
     */
    fun setRotationDegree(degree: Float) {
        imageModel.degree = degree
        setRotationAngle(degree)
    }

    /**
     * Used by the corner-button listener as the pivot for both scale and angle.
     */
    private val viewCenterOnScreen: PointF
        // 获取这个控件的中心, 相对于屏幕的坐标
        get() {
            val viewLocationOnScreen = IntArray(2) { 0 }
            this.getLocationOnScreen(viewLocationOnScreen)

            val viewCenterBeforeRotation = floatArrayOf(
                viewLocationOnScreen[0] + this.getMeasuredWidth() / 2.0f,
                viewLocationOnScreen[1] + this.getMeasuredHeight() / 2.0f
            )

            // 以控件在屏幕上的左上角为旋转中心, 按照当前的旋转量, 算一下中心点旋转后的位置
            val matrix = Matrix()
            matrix.postRotate(
                this.getRotation(),
                viewLocationOnScreen[0].toFloat(),
                viewLocationOnScreen[1].toFloat()
            )
            val viewCenterAfterRotation = floatArrayOf(0.0f, 0.0f)
            matrix.mapPoints(viewCenterAfterRotation, viewCenterBeforeRotation)

            return PointF(viewCenterAfterRotation[0], viewCenterAfterRotation[1])
        }

    /**
     * Turning interaction off also forces the widget non-editable; turning it on does not restore
     * editability.
     */
    fun setIsInteractive(isInteractive: Boolean) {
        imageModel.isInteractive = isInteractive
        if (!isInteractive) {
            setEditable(false)
        }
    }

    /**
     * Can be called before loading; setupButtons applies the stored flag again when the buttons
     * are added.
     */
    fun setIsSupportDragBorderChangeSize(isSupportDragBorderChangeSize: Boolean) {
        supportDragBorderChangeSize = isSupportDragBorderChangeSize
        setDragButtonVisible(isSupportDragBorderChangeSize)
        editButton.visibility = if (isSupportDragBorderChangeSize) VISIBLE else INVISIBLE
        requestLayout()
    }

    /**
     * The type string and interactivity are written into the model, so they persist in saved
     * widget data.
     */
    fun setImageMode() {
        this.photoFrame = false
        imageModel.type = "image"
        imageModel.isInteractive = true
    }

    fun setPhotoFrameMode() {
        this.photoFrame = true
        imageModel.type = "photoFrame"
        imageModel.isInteractive = false
    }

    /**
     * In template mode the decode size is the file's pixel size times templateScaleFactor; for
     * example, 4000x3000 at 0.25 gives 1000x750, which overwrites the model size and rebuilds the
     * center from ratios. Otherwise the container size is passed to the loader. If a filter is set
     * and its file decodes, filteredBitmap is built at the stored intensity; if decoding yields
     * null, filteredBitmap stays null and the source image is shown.
     */
    private suspend fun loadBitmap() {
        val containerSize = if (forMakeTemplate) {
            val imageSize = BitmapSizeHelper.getImageSize(File(imageModel.image))
            val thumbnailWidth = (imageSize.width * imageModel.templateScaleFactor).toInt()
            val thumbnailHeight = (imageSize.height * imageModel.templateScaleFactor).toInt()
            val thumbnailSize = Size(thumbnailWidth, thumbnailHeight)
            imageModel.width = thumbnailSize.width.toFloat()
            imageModel.height = thumbnailSize.height.toFloat()
            imageModel.centerX = imageModel.containerSize.width * imageModel.centerXRatio
            imageModel.centerY = imageModel.containerSize.height * imageModel.centerYRatio
            thumbnailSize
        } else {
            imageModel.containerSize
        }

        val imagePath = imageModel.image
        sourceBitmap = ImageLoader.loadBitmapFromLocal(context, imagePath, containerSize)
        if (this@PuzzleImageView.hasFilter()) {
            filterBitmap = BitmapFactory.decodeFile(imageModel.getFilterFile(context).path)
            filteredBitmap = filterBitmap?.let {
                applyFilter(
                    sourceBitmap!!,
                    context,
                    it,
                    imageModel.filterIntensity
                )
            }
        }
    }

    // 应用一个滤镜特效
    fun setFilter(filter: Filter) {
        // The model's filter fields are updated even before the bitmap is loaded; the image only
        // changes when sourceBitmap and the decoded filter are both present, and it is rendered at
        // intensity 1.0.
        this.imageModel.filterId = filter.id
        imageModel.setFilter(filter.resUrl)
        imageModel.localFilterPath = filter.getFilterFile(context).path
        if (sourceBitmap != null) {
            filterBitmap = BitmapFactory.decodeFile(imageModel.localFilterPath)
            if (filterBitmap != null) {
                filteredBitmap =
                    applyFilter(sourceBitmap!!, context, filterBitmap!!, 1.0f)
                // Copying the density makes the filtered bitmap display at the same scale as the
                // source.
                filteredBitmap?.setDensity(sourceBitmap!!.getDensity())
                imageView?.setImageBitmap(filteredBitmap)
            }
        }
    }

    /**
     * FIT_XY stretches the bitmap to whatever size layoutChildren sets, and CENTER gravity leaves
     * a buttonSize / 2 margin on each side for the buttons.
     */
    private fun createImageView() {
        this.imageView = ImageView(context)
        this.imageView!!.setScaleType(ImageView.ScaleType.FIT_XY)
        this.imageView!!.setAlpha(imageModel.alpha)

        this.imageView!!.setImageBitmap(if (this.filteredBitmap != null) this.filteredBitmap else this.sourceBitmap)
        this.addView(this.imageView, FrameLayout.LayoutParams(
            imageModel.width.toInt(),
            imageModel.height.toInt()
        ).apply {
            gravity = Gravity.CENTER
        })
    }

    /**
     * Resets scale to 1 so the displayed size equals the given size and the unscaled base matches
     * it.
     */
    fun setImageSize(imageSize: Size) {
        this.imageModel.width = imageSize.width.toFloat()
        this.imageModel.height = imageSize.height.toFloat()
        baseWidth = this.imageModel.width
        baseHeight = this.imageModel.height
        this.imageModel.scale = 1.0f
        this.layoutChildren()
    }

    // 使用一个已经保存的 ImageWidgetModel 对象参数, 把他恢复显示出来
    fun attachToGroup(
        puzzleGroup: ViewGroup,
        imageWidgetModel: ImageWidgetModel,
        resetSize: Boolean = false
    ) {
        // If the view is already a child, its model is replaced by a deep copy of the given one
        // and relaid out. Otherwise the view is added at the current model's zIndex and the method
        // runs once more, now taking the first branch.
        if (puzzleGroup.indexOfChild(this) != -1) {
            imageModel =
                Gson()
                    .fromJson(
                        Gson()
                            .toJson(imageWidgetModel),
                        ImageWidgetModel::class.java
                    )
            if (resetSize) {
                // The new size comes from the given model's width and height, and scale is reset
                // to 1.
                this.setImageSize(
                    Size(
                        imageWidgetModel.width.toInt(),
                        imageWidgetModel.height.toInt()
                    )
                )
            }

            layoutChildren()
            return
        } else {
            puzzleGroup.addView(this, imageModel.zIndex)
            this.attachToGroup(puzzleGroup, imageWidgetModel, resetSize)
        }
    }

    fun clearFilter() {
        // The model, filter bitmap and filtered bitmap are cleared, and the view shows the source
        // image again.
        imageModel.filterId = ""
        // Intensity goes back to its 1.0 default too, so a later setFilter starts from full
        // strength in the model.
        imageModel.filterIntensity = 1.0f
        filterBitmap = null
        filteredBitmap = null
        imageView?.setImageBitmap(sourceBitmap)
    }

    /**
     * Half the diagonal of the unscaled image; for example, 300x400 gives sqrt(150² + 200²) = 250.
     * It is the reference length captured for corner-button scaling.
     */
    private val buttonToViewCenterDistance: Float
        get() {
            val halfWidth = baseWidth / 2.0f
            val halfHeight = baseHeight / 2.0f
            return sqrt(halfWidth.pow(2) + halfHeight.pow(2))
        }

    private fun setRotationAngle(degree: Float) {
        // Kotlin's % keeps the sign, so -30 stays -30, which is the same visual rotation as 330.
        this.rotation = degree % 360
    }

    /**
     * Pinch scaling multiplies the model scale by each step's factor and clamps the result to
     * [0.2, 5]; for example, 4 × 1.5 = 6 becomes 5.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            eventListener?.onEditStart(this@PuzzleImageView)
            return super.onScaleBegin(detector)
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Returning false while not editable means the scale change is not applied.
            if (!isEditable()) return false

            scaling = true
            imageModel.scale *= detector.scaleFactor
            imageModel.scale = max(0.2f, min(imageModel.scale, 5.0f))
            hideControls()
            layoutChildren()
            onRotationChanged(imageModel.degree)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            super.onScaleEnd(detector)
            if (!isEditable()) {
                return
            }
            showControlsIfNeeded()
            eventListener?.onEditEnd(this@PuzzleImageView)
        }
    }

    /**
     * Returning false for a non-interactive, non-template widget lets the touch fall through to
     * views behind it. Otherwise every event is consumed: one finger drags (the frame if editable,
     * or just an onDrag report), a pinch sets scaling and suppresses drag handling, and ACTION_UP
     * either clears scaling or reports a tap or the end of a drag.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 图片不可交互, 且不是在制作模板时, 不处理触摸事件
        if (!imageModel.isInteractive && !forMakeTemplate) {
            return false
        }

        if (event.pointerCount > 1) {
            // 多指操作时交给缩放手势处理
            scaleGestureDetector.onTouchEvent(event)
        }

        if (!scaling) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    eventListener?.onEditStart(this)
                    lastTapTime = System.currentTimeMillis()
                }

                MotionEvent.ACTION_MOVE -> {
                    // The move counts as a drag once isTapGesture rejects it given the previous
                    // point and the down time.
                    if (!RotationHelper.isTapGesture(lastRawX, lastRawY, event.rawX, event.rawY, lastTapTime)) {
                        moved = true
                    }

                    val dx = event.rawX - lastRawX
                    val dy = event.rawY - lastRawY

                    if (isEditable()) {
                        moveBy(dx, dy)
                    } else {
                        eventListener?.onDrag(this, dx, dy)
                    }
                    // Deltas are per event, so the reference point advances after each move.
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
            }
        }

        if (event.action == MotionEvent.ACTION_UP) {
            if (scaling) {
                scaling = false
            } else {
                if (!moved) {
                    eventListener?.onTap(this)
                } else {
                    if (isEditable()) {
                        showControlsIfEnabled()
                    } else {
                        eventListener?.onDragEnd(this)
                    }
                    eventListener?.onEditEnd(this)
                }
                moved = false
            }
        }

        return true
    }

    /**
     * The copy is a deep Gson copy moved 30 px right and down, with a new id and the same resize
     * flag. It is not attached; its bitmap loads when it is first attached to a window.
     */
    fun duplicate(): PuzzleImageView {
        val gson = Gson()
        val copiedModel =
            gson.fromJson(
                gson.toJson(imageModel),
                ImageWidgetModel::class.java
            )
        copiedModel.centerX += 30f
        copiedModel.centerY += 30f

        val copy = PuzzleImageView(context, copiedModel)
        copy.id = View.generateViewId()
        copy.supportDragBorderChangeSize = this.supportDragBorderChangeSize
        return copy
    }

    /**
     * Edit and delete follow the resize flag; the scale and flip buttons always take the given
     * visibility.
     */
    private fun setControlsVisibility(visibility: Int) {
        if (supportDragBorderChangeSize) {
            editButton.visibility = visibility
            deleteButton.visibility = visibility
        }
        scaleOrRotationButton.visibility = visibility
        flipButton.visibility = visibility
    }

    /**
     * The filter is recomputed from the unfiltered source each time, so repeated intensity changes
     * do not stack. Only the model value changes while either bitmap is missing.
     */
    fun setFilterIntensity(intensity: Float) {
        imageModel.filterIntensity = intensity
        if (sourceBitmap != null && filterBitmap != null) {
            filteredBitmap = applyFilter(
                sourceBitmap!!,
                context,
                filterBitmap!!,
                intensity
            )
            filteredBitmap?.setDensity(sourceBitmap!!.getDensity())
            imageView?.setImageBitmap(filteredBitmap)
        }
    }

    fun drawBorder(canvas: Canvas) {
        // The rectangle is inset by half a button on each side, so it traces the image edges; for
        // example, a 340x190 frame with buttonSize 40 gives (20, 20, 320, 170).
        val left = buttonSize / 2.0f

        val top = buttonSize / 2.0f

        val right = width - (buttonSize / 2.0f)

        val bottom = height - (buttonSize / 2.0f)

        canvas.drawRect(left, top, right, bottom, borderPaint)
    }

    /**
     * This and removeFilterOverlay only replace what the ImageView shows, at the stored intensity
     * or at 0; neither changes filteredBitmap or the model.
     */
    fun applyFilterOverlay() {
        val source = sourceBitmap
        val filter = filterBitmap
        if (source != null && filter != null) {
            val filtered = applyFilter(source, context, filter, imageModel.filterIntensity)
            filtered.setDensity(source.getDensity())
            imageView?.setImageBitmap(filtered)
        }
    }

    fun removeFilterOverlay() {
        val source = sourceBitmap
        val filter = filterBitmap
        if (source != null && filter != null) {
            val filtered = applyFilter(source, context, filter, 0.0f)
            filtered.setDensity(source.getDensity())
            imageView?.setImageBitmap(filtered)
        }
    }

    fun setFlipRotation(isFlipped: Boolean) {
        // Does nothing before the image view exists; layoutChildren reapplies the flip on every
        // relayout.
        if (imageView == null) return
        // A 180-degree Y rotation mirrors the image horizontally inside the frame, while the
        // buttons stay where they are.
        imageView!!.setRotationY(if (isFlipped) 180.0f else 0.0f)
    }

    /**
     * The DRAG_* values are only compared for equality in computeDragDistance.
     */
    companion object {
        private const val DRAG_LEFT = 1
        private const val DRAG_TOP = 2
        private const val DRAG_RIGHT = 3
        private const val DRAG_BOTTOM = 4
    }
}
