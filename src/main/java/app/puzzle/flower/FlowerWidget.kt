/*
 * Places an editable overlay widget from a FlowerModel and lets the user move, rotate and scale
 * it. updateLayout turns the model's center, scale, degree and alpha into this view's rotation,
 * padded size and top-left margins, then hands the model to the subclass through bindModel. Touch
 * input arrives on three paths: single-finger drags in onTouchEvent go to moveBy or to the
 * listener, the bottom-end handle button rotates and scales around the view's on-screen center,
 * and two-finger pinches go through ScaleListener. setup must run addControlButtons before
 * updateLayout, because updateLayout casts the FrameLayout.LayoutParams that addControlButtons
 * creates.
 */
package app.puzzle.flower

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.Button
import android.widget.FrameLayout
import constants.EditorConstants
import app.editor.util.RotationHelper
import app.util.ColorResolver
import app.widget.InteractiveWidgetHelper
import app.widget.ParentContainer
import app.widget.WidgetOverlayView
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.editor.FlowerModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Subclasses supply the content through bindModel and one-time setup through onInitialize. Both
 * base-class hooks are called from here.
 */
@SuppressLint("ViewConstructor")
abstract class FlowerWidget(
    context: Context, var flowerModel: FlowerModel,
    attributeSet: AttributeSet?
) : WidgetOverlayView(context, attributeSet) {

    // 双指缩放相关的状态标志
    var scaling = false

    // 记录初始尺寸 缩放和旋转的基准
    var initialWidth = 0f
    /**
     * These stay 0 until something assigns them. updateLayout multiplies them by
     * flowerModel.scale, so until then the content size is 0 and only the btnSize padding is left.
     */
    var initialHeight = 0f

    // 最后一次触摸事件的坐标
    var lastRawX = 0f
    /**
     * These are screen coordinates of the previous touch event. Each move computes its delta
     * against them and then overwrites them, so moveBy only ever receives the motion since the
     * last event.
     */
    var lastRawY = 0f

    // 按下时的系统时间
    var downTime = System.currentTimeMillis()

    // 按钮到视图中心点的距离
    private val buttonToViewCenterDistance by lazy {
        // This is read once on first use and keeps the half-diagonal of the unscaled initial size;
        // getScaleFactor measures the finger distance against it.
        val halfWidth = initialWidth / 2
        val halfHeight = initialHeight / 2
        // For example, an initial size of 200x150 gives halves of 100 and 75, so the distance is
        // sqrt(10000 + 5625) = 125. Because the value is lazy, it is fixed by whatever
        // initialWidth and initialHeight hold at the first read.
        sqrt(halfWidth.pow(2) + halfHeight.pow(2))
    }

    // 移动距离阈值
    var touchSlop = 2

    // 删除按钮和编辑按钮的图标
    private val deleteDrawable by lazy { ColorResolver.getDrawable(context, R.drawable.ic_frame_delete) }
    private val editDrawable by lazy { ColorResolver.getDrawable(context, R.drawable.ic_frame_edit) }

    // 定义删除按钮、编辑按钮和缩放/旋转按钮
    private val deleteButton by lazy { Button(context) }
    private val editButton by lazy { Button(context) }
    /**
     * The buttons are created on first access, which happens in addControlButtons.
     */
    private val scaleOrRotationButton by lazy { Button(context) }

    // 按钮的大小
    val btnSize by lazy { scaleOrRotationDrawable.intrinsicWidth }

    // 定义是否移动、是否旋转和缩放
    var moved = false
    /**
     * moved becomes true once the handle finger leaves touchSlop, and stays true until the next
     * ACTION_DOWN. rotating is true only between the first such move and ACTION_UP.
     */
    var rotating = false

    // 按下、上一次和当前的触摸点
    var downPoint = PointF()
    var lastPoint = PointF()
    /**
     * The handle listener fills these with raw screen coordinates. lastPoint moves forward after
     * each applied step, so every rotation angle is the increment since the previous step.
     */
    var currentPoint = PointF()

    // 标记组件是否已经初始化
    var initialized = false

    // 缩放/旋转按钮的图标
    private val scaleOrRotationDrawable by lazy {
        ColorResolver.getDrawable(
            context,
            R.drawable.ic_frame_scale_or_rotation
        )
    }

    /**
     * The detector is created on the first multi-pointer event and reports to ScaleListener.
     * RotationHelper.disableMinSpan is applied to it before first use.
     */
    private val scaleGestureDetector by lazy {
        ScaleGestureDetector(context, ScaleListener()).apply {
            RotationHelper.disableMinSpan(this)
        }
    }

    // 是否发生了拖动
    var dragged = false

    // 第一次点击时间
    var firstTapTime = 0L

    // 第二次点击时间
    var secondTapTime = 0L

    // 点击次数
    var tapCount = 0

    /**
     * This is the anti-aliased stroke used by drawBorder around the content area.
     */
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = context.resources.getDimension(R.dimen.view_border_width)
        color = ColorResolver.getColor(context, R.color.viewBorder)
        style = Paint.Style.STROKE
    }

    /**
     * The center is the on-screen top-left plus half the measured size, rotated about that
     * top-left by the current rotation. For example, location (100,200), size 300x200 and rotation
     * 90 give the unrotated center (250,300), an offset of (150,100), a rotated offset of
     * (-100,150) and a result of (0,350).
     */
    private fun getViewCenterOnScreen(): PointF {
        val location = IntArray(2)
        getLocationOnScreen(location)
        val centerX = location[0] + measuredWidth / 2f
        val centerY = location[1] + measuredHeight / 2f

        val matrix = Matrix().apply {
            postRotate(rotation, location[0].toFloat(), location[1].toFloat())
        }

        val centerPoint = floatArrayOf(centerX, centerY)
        val transformedCenterPoint = floatArrayOf(0f, 0f)
        matrix.mapPoints(transformedCenterPoint, centerPoint)

        return PointF(transformedCenterPoint[0], transformedCenterPoint[1])
    }

    abstract fun bindModel(flowerModel: FlowerModel)
    /**
     * Example: initial 200x100, scale 1.5, btnSize 48 and center (500,400) give a padded size of
     * 348x198 and a model size of 300x150. Margins are 500 - 348/2 = 326 and 400 - 198/2 = 301,
     * where the integer division drops any odd pixel.
     */
    fun updateLayout() {
        applyRotation(flowerModel.degree)
        applyAlpha(flowerModel.alpha)


        val widthWithPadding = (initialWidth * flowerModel.scale + btnSize).toInt()
        val heightWithPadding = (initialHeight * flowerModel.scale + btnSize).toInt()


        flowerModel.apply {
            width = initialWidth * flowerModel.scale
            height = initialHeight * flowerModel.scale
        }

        val x = (flowerModel.centerX - widthWithPadding / 2).toInt()
        val y = (flowerModel.centerY - heightWithPadding / 2).toInt()

        // This cast fails unless addControlButtons has already installed FrameLayout.LayoutParams.
        val layoutParams = layoutParams as FrameLayout.LayoutParams
        layoutParams.width = widthWithPadding
        layoutParams.height = heightWithPadding
        layoutParams.setMargins(x, y, 0, 0)
        setLayoutParams(layoutParams)
        bindModel(flowerModel)
        Log.i("wk", flowerModel.toString())
    }

    /**
     * This is a no-op hook for subclasses.
     */
    open fun onTextUpdated(text: String) {

    }


    /**
     * This is a no-op hook. It receives the new scale after each handle step and each pinch step.
     */
    open fun onScaleChanged(scale: Float) {

    }

    /**
     * The rectangle is inset by half a button, so it runs through the corner buttons' centers.
     * With btnSize 48 on a 348x198 view it spans (24,24)-(324,174), which is exactly the 300x150
     * scaled content.
     */
    fun drawBorder(canvas: Canvas) {
        canvas.drawRect(
            btnSize / 2f,
            btnSize / 2f,
            width.toFloat() - btnSize / 2f,
            height.toFloat() - btnSize / 2f,
            borderPaint
        )
    }

    fun hideControls() {
        setControlsVisibility(GONE)
    }

    /**
     * This runs once, from the first onAttachedToWindow, guarded by initialized.
     */
    abstract fun onInitialize()

    /**
     * The order matters: the buttons and layout params must exist before listeners are bound and
     * before updateLayout casts the params.
     */
    fun setup() {
        addControlButtons()
        bindListeners()
        updateLayout()
    }

    @SuppressLint("ClickableViewAccessibility", "Range")
    fun bindListeners() {
        // 处理删除和编辑按钮的逻辑
        deleteButton.setOnClickListener {
            eventListener?.onButtonClick(this, EditorConstants.ButtonAction.DELETE)
        }

        editButton.setOnClickListener {
            eventListener?.onButtonClick(this, EditorConstants.ButtonAction.EDIT)
        }

        // This is captured at bind time and then refreshed on every ACTION_DOWN, because the view
        // may have moved or rotated since.
        var centerPointOnScreen = getViewCenterOnScreen()

        // 绑定旋转和缩放按钮的触摸事件
        scaleOrRotationButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 按下时，记录初始点
                    downPoint.set(event.rawX, event.rawY)
                    lastPoint.set(event.rawX, event.rawY)

                    centerPointOnScreen =
                        getViewCenterOnScreen() // 获取视图在屏幕上的位置，并计算中心点 用于计算视图中心点
                    eventListener?.onEditStart(this)
                    moved = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // 移动时，判断是否为旋转或缩放操作
                    parent.requestDisallowInterceptTouchEvent(true)
                    currentPoint.set(
                        event.rawX,
                        event.rawY
                    )

                    // A move of more than touchSlop pixels on either axis from the down point
                    // counts as a gesture. Smaller jitter changes nothing.
                    if (abs(currentPoint.x - downPoint.x) > touchSlop || abs(currentPoint.y - downPoint.y) > touchSlop) {
                        moved = true
                    }

                    if (moved) {
                        rotating = true // 认为是旋转或缩放操作

                        // The finger's distance from the center, compared with the unscaled
                        // half-diagonal, sets the absolute scale. The value is stored without the
                        // 0.2 to 5 bounds that the pinch path applies.
                        flowerModel.scale =
                            RotationHelper.getScaleFactor(
                                currentPoint,
                                centerPointOnScreen,
                                buttonToViewCenterDistance
                            )

                        // 更新旋转角度
                        flowerModel.degree = flowerModel.degree +
                                RotationHelper.getRotationAngle(
                                    centerPointOnScreen,
                                    lastPoint,
                                    currentPoint
                                )
                        // The incremental angle around the center is added to the stored degree,
                        // and the sum is then passed through RotationHelper.snapTo90Degrees.
                        flowerModel.degree = RotationHelper.snapTo90Degrees(
                            context,
                            flowerModel.degree
                        )

                        // 更新布局
                        updateLayout()

                        onScaleChanged(flowerModel.scale)
                        onRotationChanged(flowerModel.degree)

                        // lastPoint advances only after moved becomes true, so the first applied
                        // angle is measured from the down point.
                        lastPoint.set(currentPoint)
                    }

                }

                MotionEvent.ACTION_UP -> {
                    // 操作结束，重置标志
                    flowerModel.degree = RotationHelper.snapTo45Degrees(flowerModel.degree)
                    applyRotation(flowerModel.degree)

                    if (moved) {
                        eventListener?.onEditEnd(this)
                    }
                    rotating = false // 结束旋转或缩放
                }
            }
            // Returning true consumes every event, so the button keeps receiving the gesture's
            // move and up events.
            true
        }
    }


    // 添加控制按钮（删除、编辑和缩放或旋转）到视图中
    fun addControlButtons() {
        // A ViewGroup skips onDraw by default; enabling drawing lets onDraw paint the border.
        setWillNotDraw(false)
        id = generateViewId()
        // This is an initial size from the model plus one button of padding. updateLayout later
        // replaces it.
        val size = (flowerModel.width + btnSize).toInt()
        val height = (flowerModel.height + btnSize).toInt()
        layoutParams = FrameLayout.LayoutParams(size, height)

        // 添加删除按钮
        deleteButton.background = deleteDrawable
        deleteButton.isFocusable = false
        deleteButton.isFocusableInTouchMode = false
        // setOnClickListener in bindListeners makes the button clickable again, and setup runs
        // that after this.
        deleteButton.isClickable = false
        var params =
            FrameLayout.LayoutParams(btnSize, btnSize).apply { gravity = Gravity.TOP or Gravity.START }
        addView(deleteButton, params)

        // 添加编辑按钮
        editButton.background = editDrawable
        editButton.isFocusable = false
        editButton.isFocusableInTouchMode = false
        editButton.isClickable = false
        // The edit button sits in the top-end corner, opposite the delete button.
        params = FrameLayout.LayoutParams(btnSize, btnSize).apply { gravity = Gravity.TOP or Gravity.END }
        addView(editButton, params)

        // 添加缩放或旋转按钮
        scaleOrRotationButton.background = scaleOrRotationDrawable
        scaleOrRotationButton.isFocusable = false
        scaleOrRotationButton.isFocusableInTouchMode = false
        scaleOrRotationButton.isClickable = false
        params =
            FrameLayout.LayoutParams(btnSize, btnSize).apply { gravity = Gravity.BOTTOM or Gravity.END }
        addView(scaleOrRotationButton, params)
    }

    fun applyRotation(degree: Float) {
        // Kotlin % keeps the sign, so 370 becomes 10 and -30 stays -30. The model's own degree is
        // not normalized.
        rotation = degree % 360
    }

    fun showControls() {
        setControlsVisibility(VISIBLE)
    }

    fun setControlsVisibility(visibility: Int) {
        deleteButton.visibility = visibility
        editButton.visibility = visibility
        // Unlike setControlsVisible, this does not call invalidate.
        scaleOrRotationButton.visibility = visibility
    }


    // 触摸事件拖动部分代码
    override fun moveBy(dx: Float, dy: Float) {

        // 检查是否被选中
        if (!isEditable()) return

        // The deltas are added in full, so sub-pixel finger motion is kept across events.
        flowerModel.centerX = (flowerModel.centerX + dx)
        flowerModel.centerY = (flowerModel.centerY + dy)

        // Controls are hidden for the whole drag. onTouchEvent restores them on ACTION_UP through
        // showControlsIfEnabled.
        hideControls()
        updateLayout()

        // This is notified even though a move leaves the degree unchanged.
        onRotationChanged(flowerModel.degree)
        eventListener?.onMoved(this)
    }

    override fun showControlsIfEnabled() {
        // 在使用控制按钮之前，需要判断视图是否被选中
        if (isEditable()) {
            showControls()
        }
    }

    override fun getInteractiveState(): Boolean {
        // The interactive state is read and written through InteractiveWidgetHelper.
        return InteractiveWidgetHelper.getInteractiveState(this)
    }

    override fun setInteractiveState(state: Boolean) {
        InteractiveWidgetHelper.setInteractiveState(this, state)
    }

    override fun getWidgetData(): WidgetBaseModel? {
        return InteractiveWidgetHelper.getWidgetData(this)
    }

    override fun setControlsVisible(visible: Boolean) {
        val visibility = if (visible) VISIBLE else GONE
        deleteButton.visibility = visibility
        scaleOrRotationButton.visibility = visibility
        editButton.visibility = visibility
        invalidate() // 触发重新绘制视图
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 检查组件是否已初始化
        if (!initialized) {
            initialized = true
            onInitialize()
        }
        (parent as? ParentContainer)?.notifyChildChanged()
        // initialized keeps onInitialize to a single run across re-attaches, but the parent and
        // listener are notified on every attach.
        eventListener?.onAttached(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (parent as? ParentContainer)?.notifyChildChanged()
    }

    override fun onDraw(canvas: Canvas) {
        if (isEditable()) {
            // Only the border is drawn here. The corner buttons are child views and draw
            // themselves.
            drawBorder(canvas) // 绘制边框
        }
    }

    // 处理拖动、单击、双击和双指缩放
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 当前组件不允许交互时
        if (!flowerModel.isInteractive()) return false

        if (event.pointerCount > 1) {
            // Only events with two or more pointers reach the scale detector.
            scaleGestureDetector.onTouchEvent(event) // 处理缩放手势检测器的触摸事件
        }


        // While a pinch is active, single-finger drag handling is skipped. scaling is set in
        // onScale and cleared on ACTION_UP.
        if (!scaling) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    eventListener?.onEditStart(this)
                    downTime = System.currentTimeMillis()
                }

                MotionEvent.ACTION_MOVE -> {
                    parent.requestDisallowInterceptTouchEvent(true)

                    // 判断当前触摸事件是否为点按操作
                    if (!RotationHelper.isTapGesture(
                            lastRawX,
                            lastRawY,
                            event.rawX,
                            event.rawY,
                            downTime
                        )
                    ) {
                        // The tap test uses the previous move position, not the down position.
                        // Once dragged is set it stays set until ACTION_UP clears it.
                        dragged = true
                    }
                    val deltaX = event.rawX - lastRawX
                    val deltaY = event.rawY - lastRawY

                    if (isEditable()) {
                        // When editable the widget moves itself. Otherwise the raw delta goes to
                        // the listener.
                        moveBy(deltaX, deltaY)
                    } else {
                        // 未选中时交给监听器处理拖动
                        eventListener?.onDrag(this, deltaX, deltaY)
                    }

                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
            }
        }

        // An ACTION_UP after a pinch only clears scaling, with no tap or drag handling.
        if (event.action == MotionEvent.ACTION_UP) {
            // 并且重置缩放状态
            if (scaling) {
                scaling = false
            } else {
                if (!dragged) {
                    eventListener?.onTap(this)

                    // onTap fires on every tap, including both taps of a double tap. The first tap
                    // starts a 500 ms reset, and a second tap fires onDoubleTap only if it comes
                    // within 400 ms. Taps at 0 and 300 ms count as a double tap; at 0 and 450 ms
                    // they do not, but the counters are still cleared.
                    tapCount++
                    if (tapCount == 1) {
                        firstTapTime = System.currentTimeMillis()
                        postDelayed({
                            tapCount = 0
                            firstTapTime = 0L
                            secondTapTime = 0L
                        }, 500L)
                    } else if (tapCount == 2) {
                        secondTapTime = System.currentTimeMillis()
                        if (secondTapTime - firstTapTime < 400L) {
                            eventListener?.onDoubleTap(this)
                        }
                        tapCount = 0
                        firstTapTime = 0L
                        secondTapTime = 0L
                    }
                } else {
                    // A finished drag restores the controls on an editable widget. Otherwise it
                    // reports onDragEnd; both cases then report onEditEnd.
                    if (isEditable()) {
                        showControlsIfEnabled()
                    } else {
                        eventListener?.onDragEnd(this)
                    }
                    eventListener?.onEditEnd(this)
                }
                dragged = false
            }
        }
        return true
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Returning false leaves scaling false and lets the detector keep accumulating the
            // factor until an event is handled.
            if (!isEditable()) return false
            // 请求父视图不拦截触摸事件
            requestDisallowInterceptTouchEvent(true)
            // 设置缩放状态为true
            scaling = true
            flowerModel.scale *= detector.scaleFactor
            // The scale is clamped to between 0.2 and 5. For example, 4.5 × 1.2 = 5.4, which
            // becomes 5.
            flowerModel.scale = max(0.2f, min(flowerModel.scale, 5f))
            hideControls()
            updateLayout()

            onScaleChanged(flowerModel.scale)
            onRotationChanged(flowerModel.degree)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            eventListener?.onEditStart(this@FlowerWidget)
            return super.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            super.onScaleEnd(detector)
            // This restores the controls that onScale hid, for an editable widget only.
            if (!isEditable()) return
            // 显示控制按钮
            showControls()
            eventListener?.onEditEnd(this@FlowerWidget)
        }
    }
}
