/*
 * Displays one editable sticker image on an editor canvas, with a border and four corner buttons
 * for delete, edit, flip and drag-to-scale-and-rotate. When first attached to a window it loads
 * the bitmap, fixes the unscaled base size, adds the image and the buttons, and lays itself out;
 * until then the image view is null. Each gesture (one-finger drag, pinch, corner-button drag,
 * flip) writes into the sticker model first, and refreshLayout then derives the view bounds, image
 * size and rotation from that model. Callers receive copies of the model made by Gson round trips
 * and learn about edits, taps and drags through eventListener.
 */
package app.stitch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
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

import app.widget.ParentContainer
import app.widget.WidgetOverlayView

import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.editor.StickerWidgetModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel

import constants.EditorConstants

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.launch

import com.google.gson.Gson

import app.editor.util.ImageLoader
import app.editor.util.RotationHelper

import app.util.ColorResolver
import app.util.ZIndexHelper
import app.util.ResourceUtilsKt.toHexColorString

/**
 * @Describe:可编辑贴纸视图
 */
@SuppressLint("ViewConstructor")
class StickerView @JvmOverloads constructor(
    context: Context,
    stickerModel: StickerWidgetModel,
    attrs: AttributeSet? = null,
) : WidgetOverlayView(context, attrs) {

    companion object

    /**
     * Pixel distance the scale/rotate button must travel from its down point before it starts
     * changing the sticker; it is read from ViewConfiguration when loading starts and is 0 before
     * that.
     */
    private var touchSlop = 0

    /**
     * Raw screen coordinates of the previous body touch event; raw values are used because the
     * view moves under the finger, which would skew view-local coordinates.
     */
    private var lastRawX = 0f

    private var lastRawY = 0f

    // 是否发生位移
    private var hasMoved = false

    // 是否发生过缩放/旋转
    private var hasRotated = false

    // 是否正在进行缩放手势
    private var isScaling = false

    // 记录点击次数
    private var tapCount = 0

    // 第一次点击时的时间
    private var firstTapTime = 0L

    // 第二次点击时的时间
    private var secondTapTime = 0L

    // 贴纸数据模型,用于保存和更新贴纸属性（图片路径、位置、缩放、旋转）
    private var stickerModel: StickerWidgetModel = stickerModel

    // 模板制作模式
    var forMakeTemplate = false

    // 避免重复初始化的标志位
    private var initialized: Boolean = false

    // 原始宽度，避免多次累乘（无缩放）
    private var baseWidth = 0f

    // 原始高度（无缩放）
    private var baseHeight = 0f

    // 贴纸实际显示的图片视图,用于加载和显示贴纸图片
    private var stickerImageView: ImageView? = null

    // 贴纸显示的Bitmap对象,用于设置贴纸图片
    private var stickerBitmap: Bitmap? = null
        get() {
            return field
        }

    /**
     * Button backgrounds are resolved lazily on first use in addControlButtons, where
     * deleteDrawable's intrinsic size also pads the first layout params.
     */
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

    /**
     * The buttons are created lazily, so setButtonsVisibility or setControlsVisible create them if
     * called early, but they become children only in addControlButtons.
     */
    private val deleteButton: Button by lazy { Button(context) }

    private val editButton: Button by lazy { Button(context) }

    private val scaleOrRotationButton: Button by lazy { Button(context) }

    private val flipButton: Button by lazy { Button(context) }

    // 按钮尺寸
    private val btnSize: Int by lazy { scaleOrRotationDrawable.intrinsicWidth }

    /**
     * Stroke paint for the edit border drawn in onDraw; its width and colour come from resources.
     */
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = context.resources.getDimension(R.dimen.view_border_width)
        color = ColorResolver.getColor(context, R.color.viewBorder)
        style = Paint.Style.STROKE
    }

    // 触摸状态
    var isMoving = false

    /**
     * Raw screen point where a scale/rotate button drag began; it is used only for the touch-slop
     * test.
     */
    private val downPoint = PointF()

    /**
     * Previous applied raw point of the button drag; each rotation step is measured from here to
     * currentPoint.
     */
    private val lastPoint = PointF()

    private val currentPoint = PointF()

    // 按钮距离中心距离
    private val buttonToCenterDistance: Float by lazy {
        // Distance from the centre to a corner of the unscaled sticker, e.g. base 300×200 gives
        // sqrt(150² + 100²) ≈ 180.3. Being lazy, it is fixed at first access in onScaleTouch and
        // ignores the current scale.
        sqrt(
            (baseWidth / 2).pow(2) +
                    (baseHeight / 2).pow(2)
        )
    }

    // 记录按钮触摸时的 view 中心点，用于计算缩放和旋转
    private lateinit var centerPointOnScreen: PointF

    // 防误触
    private var lastTouchTime = System.currentTimeMillis()

    /**
     * Read from the model each time, so the value applyAlpha stores is the one refreshLayout
     * reapplies.
     */
    val stickerAlpha: Float get() = stickerModel.alpha

    /**
     * Interactive state lives in the model, so it travels with getWidgetData, copySticker and
     * attachTo.
     */
    override fun getInteractiveState(): Boolean = stickerModel.isInteractive

    override fun setInteractiveState(value: Boolean) {
        stickerModel.isInteractive = value
    }

    override fun getWidgetData(): WidgetBaseModel {
        // Returns a copy made by serialising the model to JSON and back, so callers can edit the
        // result without affecting this view.
        val jsonManager = Gson()
        return jsonManager.fromJson(
            jsonManager.toJson(stickerModel),
            StickerWidgetModel::class.java,
        )
    }

    /**
     * 添加贴纸图片
     */
    private fun addStickerImage(bitmap: Bitmap) {
        val imageView = ImageView(context)
        // A tinted sticker shows a recoloured copy built from stickerColor; stickerBitmap itself
        // stays untinted, so the colour can be changed again later.
        val displayBitmap = if (stickerModel.isNeedChangeColor) {
            tintBitmap(bitmap, Color.parseColor(stickerModel.stickerColor))
        } else {
            bitmap
        }
        imageView.setImageBitmap(displayBitmap)
        imageView.alpha = stickerAlpha
        stickerImageView = imageView

        // The image starts at the model's size; refreshLayout then overwrites it with base size
        // times scale. Gravity CENTER keeps it in the middle of the button padding.
        val params = FrameLayout.LayoutParams(
            stickerModel.width.toInt(),
            stickerModel.height.toInt()
        ).apply {
            gravity = Gravity.CENTER
        }
        addView(imageView, params)
    }

    private fun refreshLayout() {
        // 恢复旋转和翻转
        setRotationDegree(stickerModel.degree)
        // Rotation turns the whole view, buttons included, while the flip mirrors only the image
        // view, so the buttons are never mirrored.
        applyFlipRotation(stickerModel.isFlipped)
        applyAlpha(stickerAlpha)

        // 布局位置尺寸
        val widthWithPadding = (baseWidth * stickerModel.scale + btnSize).toInt()
        // Bounds are the scaled sticker plus one button size, leaving half a button on each side.
        // Example: base 300, scale 1.5 and btnSize 60 give a width of 510; with centerX 500 the
        // left edge is 500 − 255 = 245. Integer division drops half a pixel on odd sizes.
        val heightWithPadding = (baseHeight * stickerModel.scale + btnSize).toInt()
        val left = (stickerModel.centerX - widthWithPadding / 2).toInt()
        val top = (stickerModel.centerY - heightWithPadding / 2).toInt()
        // layout() moves the view at once; the layout params below are set to the same bounds, so
        // a later layout pass by the parent keeps them.
        layout(left, top, left + widthWithPadding, top + heightWithPadding)

        // layout参数同步，保持FrameLayout一致性
        (layoutParams as FrameLayout.LayoutParams).apply {
            width = widthWithPadding
            height = heightWithPadding
            setMargins(left, top, 0, 0)
        }.also { layoutParams = it }

        // Skipped until the image has been added, so before loading finishes only the outer bounds
        // change and the model's width and height stay as given.
        stickerImageView?.let { imageView ->

            // 同步模型宽高
            stickerModel.width = baseWidth * stickerModel.scale
            stickerModel.height = baseHeight * stickerModel.scale

            // imageView尺寸同步
            val imageLayoutParams = imageView.layoutParams
            imageLayoutParams.width = stickerModel.width.toInt()
            imageLayoutParams.height = stickerModel.height.toInt()
            imageView.layoutParams = imageLayoutParams
        }
    }

    fun applyStickerColor(color: Int) {
        // Only the hex string is stored. The tint is always drawn from the untinted stickerBitmap,
        // so repeated recolours don't stack; before the bitmap loads, nothing is redrawn here.
        stickerModel.stickerColor = toHexColorString(color)
        // 对 bitmap 应用染色
        stickerBitmap?.let { bitmap ->
            stickerImageView?.setImageBitmap(tintBitmap(bitmap, color))
        }
    }

    // 工具函数：染色路径图
    private fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        // New blank bitmap with the source's size, pixel config and density, so it displays at the
        // same scale as the original.
        val tintedBitmap = bitmap.config?.let { config ->
            Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                config,
            )
        }!!.apply {
            density = bitmap.density
        }
        val canvas = Canvas(tintedBitmap)

        val paint = Paint().apply {
            // SRC_IN keeps each source pixel's alpha but replaces its colour with the tint, so
            // transparent areas stay transparent and the opaque shape becomes a flat silhouette.
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return tintedBitmap
    }

    fun copySticker(): StickerView {
        val jsonManager = Gson()

        // The model is copied by a JSON round trip, so the new sticker shares no objects with this
        // one.
        val widgetModel = jsonManager.fromJson(
            jsonManager.toJson(stickerModel),
            StickerWidgetModel::class.java,
        )
        widgetModel.apply {
            // 复制贴纸向右下偏移
            centerX += 30
            centerY += 30
            // Scale resets to 1 while width and height keep the scaled size, so the copy looks the
            // same size: base 300 at scale 2 stores width 600, and the copy's computeStickerSize
            // takes 600 as its base at scale 1.
            scale = 1F
        }

        return StickerView(
            context = context,
            stickerModel = widgetModel,
        ).apply {
            // The copy gets its own view id and is returned unattached; it loads its bitmap once
            // it is added to a window.
            id = generateViewId()
        }
    }

    private fun drawBorder(canvas: Canvas) {
        // 计算边框绘制的坐标和尺寸
        val left = btnSize / 2f
        // Inset by half a button on each side, which matches the image edges inside the padded
        // bounds, so the border runs through the centres of the corner buttons.
        val top = btnSize / 2f
        val right = width - btnSize / 2f
        val bottom = height - btnSize / 2f

        // 使用borderPaint画笔绘制矩形边框
        canvas.drawRect(left, top, right, bottom, borderPaint)
    }

    private fun applyFlipRotation(isFlipped: Boolean) {
        val imageView = stickerImageView ?: return

        // 180° around the Y axis mirrors the image horizontally; assigning the angle instead of
        // toggling it means repeated calls with the same flag give the same result.
        val rotationY = if (isFlipped) 180f else 0f

        imageView.rotationY = rotationY
    }

    override fun applyAlpha(alpha: Float) {
        // Written to both the view and the model, so later refreshLayout calls reapply the same
        // alpha.
        stickerImageView?.alpha = alpha
        stickerModel.alpha = alpha
    }

    override fun updateZIndex() {
        // ZIndexHelper works out the depth from this view, and storing it lets getWidgetData and
        // copies carry it; attachTo uses model.zIndex as the child index.
        val zIndex = ZIndexHelper.getZIndex(this)
        stickerModel.zIndex = zIndex
    }

    /**
     * 隐藏控制按钮
     */
    private fun hideControls() {
        setButtonsVisibility(View.GONE)
    }

    /**
     * 显示控制按钮
     */
    private fun showControls() {
        setButtonsVisibility(View.VISIBLE)
    }

    fun setRotationDegree(degree: Float) {
        // Kotlin's % keeps the sign of the dividend: 370 becomes 10, −30 stays −30 and −400
        // becomes −40.
        rotation = degree % 360
    }

    private fun setButtonsVisibility(buttonsVisibility: Int) {
        deleteButton.visibility = buttonsVisibility
        editButton.visibility = buttonsVisibility
        scaleOrRotationButton.visibility = buttonsVisibility
        flipButton.visibility = buttonsVisibility
    }

    private fun startBitmapLoading() {
        // Read here because loading only starts once the view is attached.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // The steps run in order after the suspending load, so computeStickerSize sees the bitmap
        // and setupView sees the base size.
        launch {
            // 加载贴纸路径图
            stickerBitmap = loadLocalBitmap(context)

            // 根据设置宽高计算初始显示尺寸
            computeStickerSize()

            setupView()
        }
    }

    private fun bindButtonListeners() {
        deleteButton.setOnClickListener(::onDeleteClicked)
        editButton.setOnClickListener(::onEditClicked)
        flipButton.setOnClickListener(::onFlipClicked)
        // Gives the lateinit field a value; each ACTION_DOWN on the scale button recomputes it.
        centerPointOnScreen = viewCenterOnScreen
        // A touch listener is used because the button is dragged; returning true keeps the rest of
        // the gesture coming to it.
        scaleOrRotationButton.setOnTouchListener { v, event ->
            onScaleTouch(v, event)
            true
        }
    }

    private fun addControlButtons() {
        id = generateViewId()
        // Initial params are the model size plus one delete-icon size; refreshLayout replaces the
        // width, height and margins right after this.
        layoutParams = FrameLayout.LayoutParams(
            stickerModel.width.plus(deleteDrawable.intrinsicWidth).toInt(),
            stickerModel.height.plus(deleteDrawable.intrinsicHeight).toInt(),
        )
        // Without this, a view group skips its own onDraw and the border would never be painted.
        setWillNotDraw(false)

        // 设置删除按钮
        deleteButton.apply {
            background = deleteDrawable
            isFocusable = false
            isFocusableInTouchMode = false
            // setOnClickListener in bindButtonListeners makes delete, edit and flip clickable
            // again; the scale button gets only a touch listener.
            isClickable = false
        }
        // Each button is btnSize square and pinned to a corner: delete top-left, edit top-right,
        // scale/rotate bottom-right, flip bottom-left.
        val btnLayoutParams = FrameLayout.LayoutParams(
            btnSize,
            btnSize,
        ).apply {
            gravity = Gravity.START or Gravity.TOP
        }
        addView(deleteButton, btnLayoutParams)

        // 设置编辑按钮
        editButton.apply {
            background = editDrawable
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
        }
        val editBtnLayoutParam = FrameLayout.LayoutParams(
            btnSize,
            btnSize,
        ).apply {
            gravity = Gravity.END or Gravity.TOP
        }
        addView(editButton, editBtnLayoutParam)

        // 设置缩放/旋转按钮（使用setOnTouchListener处理拖拽）
        scaleOrRotationButton.apply {
            background = scaleOrRotationDrawable
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
        }
        val scaleOrRotationLayoutParams = FrameLayout.LayoutParams(
            btnSize,
            btnSize,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.END
        }
        addView(scaleOrRotationButton, scaleOrRotationLayoutParams)

        // 设置翻转按钮
        flipButton.apply {
            background = flipDrawable
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
        }
        val flipLayoutParams = FrameLayout.LayoutParams(
            btnSize,
            btnSize,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.START
        }
        addView(flipButton, flipLayoutParams)
    }

    // 工具函数：计算初始宽高
    private fun computeStickerSize() {
        // A zero width or height means no size is stored yet. Example: a container 900 wide gives
        // a base width of 300, and a 600×400 bitmap (ratio 1.5) gives a base height of 200.
        if (stickerModel.width.toInt() == 0 || stickerModel.height.toInt() == 0) {
            // 设置成宽度，高度按原始bitmap等比例缩放（宽度为容器宽度的三分之一）
            baseWidth = stickerModel.containerSize.width / 3f
            // This branch needs the loaded bitmap for its aspect ratio.
            baseHeight = baseWidth / (stickerBitmap!!.width.toFloat() / stickerBitmap!!.height)

            // 同步模型宽高
            stickerModel.width = baseWidth
            stickerModel.height = baseHeight
        } else {
            // Stored sizes are taken as the unscaled base; refreshLayout multiplies them by scale.
            baseWidth = stickerModel.width
            baseHeight = stickerModel.height
        }
    }

    private fun setupView() {
        // 添加贴纸图片
        stickerBitmap?.let { addStickerImage(it) }

        // 添加控制按钮（删除、编辑、缩放、翻转）
        addControlButtons()

        // 更新尺寸和旋转
        refreshLayout()

        // 绑定按钮事件监听器
        bindButtonListeners()

        // The buttons start visible only if the view is editable when setup ends.
        setControlsVisible(isEditable)
    }

    /**
     * The sticker counts as recolourable only when disColor is exactly 1.
     */
    fun isRecolorable() = stickerModel.disColor == 1

    /**
     * 从本地加载 Bitmap
     */
    private suspend fun loadLocalBitmap(context: Context): Bitmap? {
        return ImageLoader.loadBitmapFromLocal(
            context,
            stickerModel.localImage,
            Size(Int.MIN_VALUE, Int.MIN_VALUE),
        )
    }

    /** 将当前贴纸附加到父容器（支持创建和更新）*/
    fun attachTo(
        viewGroup: ViewGroup,
        model: StickerWidgetModel,
    ) {
        // The first call adds the view at model.zIndex and then calls itself once; that second
        // call finds the view and takes the update branch.
        if (viewGroup.indexOfChild(this) == -1) {
            // 不存在：添加并递归调用
            viewGroup.addView(this, model.zIndex)
            attachTo(viewGroup, model)
        } else {
            // 已存在：更新模型
            this.stickerModel = Gson().fromJson(
                Gson().toJson(model),
                StickerWidgetModel::class.java,
            )
            // The incoming model has been copied, so later edits by the caller don't reach this
            // view. The image follows the new colour flag: tinted from stickerBitmap, or the
            // untinted bitmap restored.
            if (this.stickerModel.isNeedChangeColor) {
                applyStickerColor(Color.parseColor(this.stickerModel.stickerColor))
            } else {
                stickerImageView?.setImageBitmap(stickerBitmap)
            }

            // 更新布局
            refreshLayout()

        }
    }

    /** 移动贴纸视图 */
    override fun moveBy(dx: Float, dy: Float) {
        if (!isEditable) {
            return
        }

        // The steps are added in full, so sub-pixel finger motion is kept across events.
        stickerModel.centerX += dx
        stickerModel.centerY += dy

        // Controls stay hidden during a drag and come back on ACTION_UP through
        // showControlsIfEnabled.
        hideControls()
        refreshLayout()
        // onRotationChanged has an empty body in this class.
        onRotationChanged(stickerModel.degree)
        eventListener?.onMoved(this)
    }

    override fun setControlsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        deleteButton.visibility = visibility
        editButton.visibility = visibility
        scaleOrRotationButton.visibility = visibility
        flipButton.visibility = visibility

        // invalidate triggers onDraw, which draws the border based on isEditable rather than on
        // button visibility.
        invalidate()
    }

    override fun onRotationChanged(degrees: Float) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This guard means reattaching, for example after attachTo or a reorder, neither loads the
        // bitmap nor adds children a second time.
        if (!initialized) {
            initialized = true
            startBitmapLoading()
        }
        (parent as? ParentContainer)?.notifyChildChanged()
        eventListener?.onAttached(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (parent as? ParentContainer)?.notifyChildChanged()
    }

    override fun onDraw(canvas: Canvas) {
        // There is no super call, so this view paints only the border; its children are still
        // drawn by dispatchDraw.
        if (isEditable) {
            drawBorder(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 不可交互且非模板制作模式时，让触摸事件穿透到下方视图
        if (!stickerModel.isInteractive && !forMakeTemplate) {
            // Returning false hands the whole gesture to views underneath.
            return false
        }

        // 处理缩放手势（支持捏合缩放）
        if (event.pointerCount > 1) {
            // The pinch detector receives events only while two or more fingers are down, and is
            // created on first use.
            scaleGestureDetector.onTouchEvent(event)
        }

        // Once a pinch has set isScaling, single-finger moves are ignored until ACTION_UP.
        if (!isScaling) {

            // 请求父容器不拦截触摸事件
            requestDisallowInterceptTouchEvent(true)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastRawX = event.rawX
                    lastRawY = event.rawY

                    // 触摸开始回调
                    eventListener?.onEditStart(this)

                    // 记录触摸时间
                    lastTouchTime = System.currentTimeMillis()
                }

                MotionEvent.ACTION_MOVE -> {
                    // hasMoved is set when RotationHelper does not treat the motion as a tap; the
                    // positions compared are the previous event's, while the time is that of
                    // ACTION_DOWN.
                    if (!RotationHelper.isTapGesture(
                            lastRawX, lastRawY, event.rawX, event.rawY,
                            lastTouchTime
                        )
                    ) {
                        hasMoved = true
                    }
                    // These are deltas between consecutive raw events, so each move applies only
                    // the step since the last event.
                    val dx = event.rawX - lastRawX
                    val dy = event.rawY - lastRawY

                    // An editable sticker moves itself; otherwise the drag is only reported to the
                    // listener.
                    if (isEditable) {
                        moveBy(dx, dy)
                    } else {
                        eventListener?.onDrag(this, dx, dy)
                    }

                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
            }
        }

        // This check sits outside the isScaling block, so the end of a pinch is still handled
        // here.
        if (event.action == MotionEvent.ACTION_UP) {
            if (isScaling) {
                // Releasing after a pinch skips tap and drag-end handling and leaves hasMoved
                // unchanged.
                isScaling = false
            } else {
                // 单击
                if (!hasMoved) {
                    eventListener?.onTap(this)
                    // onTap fires for every tap. Example: a first tap at 0 ms records the time and
                    // schedules a reset at 500 ms; a second tap at 300 ms gives a difference of
                    // 300 < 400 and fires onDoubleTap, while one at 450 ms only resets the count.
                    tapCount++
                    when (tapCount) {
                        1 -> {
                            firstTapTime = System.currentTimeMillis()

                            // 0.5秒后重置点击记录
                            postDelayed({
                                tapCount = 0
                                firstTapTime = 0L
                                secondTapTime = 0L
                            }, 500)
                        }

                        2 -> {
                            secondTapTime = System.currentTimeMillis()
                            val timeDiff = secondTapTime - firstTapTime
                            // 双击间隔检测（400ms 内）
                            if (timeDiff < 400) {
                                eventListener?.onDoubleTap(this)
                            }
                            tapCount = 0
                            firstTapTime = 0L
                            secondTapTime = 0L
                        }
                    }
                } else {
                    if (isEditable) {
                        // A finished drag brings back the controls that moveBy hid.
                        showControlsIfEnabled()
                    } else {
                        eventListener?.onDragEnd(this)
                    }

                    // 无论是否正在编辑
                    eventListener?.onEditEnd(this)
                }

                // 重置移动标记
                hasMoved = false
            }
        }

        // The gesture is consumed whenever the sticker accepts touches, so its later events keep
        // arriving here.
        return true
    }

    override fun setEditable(editable: Boolean) {
        // Template mode passes the request through unchanged; otherwise a non-interactive model
        // forces the view to be non-editable.
        if (forMakeTemplate) {
            // 模板制作模式（需要可编辑）
            super.setEditable(editable)
        } else {
            // 交互被禁用时不可编辑
            super.setEditable(if (!stickerModel.isInteractive) false else editable)
        }
    }

    override fun showControlsIfEnabled() {
        if (!isEditable) { // 不可编辑时不显示控制按钮
            return
        }

        showControls()
    }

    // 按钮触发事件回调处理

    private fun onDeleteClicked(view: View) {
        // Delete and edit only report to the listener; this view does not remove or change itself.
        eventListener?.onButtonClick(this, EditorConstants.ButtonAction.DELETE)
    }

    private fun onEditClicked(view: View) {
        eventListener?.onButtonClick(this, EditorConstants.ButtonAction.EDIT)
    }

    private fun onFlipClicked(view: View) {
        eventListener?.onEditStart(this)

        // The model's flag is toggled and the image mirrored at once, between start and end
        // callbacks, so the listener sees a single edit.
        stickerModel.isFlipped = !stickerModel.isFlipped
        applyFlipRotation(stickerModel.isFlipped)

        eventListener?.onEditEnd(this)
    }

    private val scaleGestureDetector by lazy {
        ScaleGestureDetector(context, ScaleListener()).apply {
            // RotationHelper.disableMinSpan configures the detector before it handles any event.
            RotationHelper.disableMinSpan(this)
        }
    }

    private val viewCenterOnScreen: PointF
        get() {
            val location = IntArray(2)
            // location receives the screen position of the view's top-left corner.
            getLocationOnScreen(location)

            // 当前未旋转的中心点
            val centerUnrotated = floatArrayOf(
                location[0] + measuredWidth / 2f,
                location[1] + measuredHeight / 2f,
            )

            // 映射旋转后的位置
            val matrix = Matrix()
            // The unrotated centre is turned about that corner by the view's rotation, which gives
            // the on-screen centre of the rotated view; it is the fixed pivot for button scaling
            // and rotation.
            matrix.postRotate(
                rotation,
                location[0].toFloat(),
                location[1].toFloat(),
            )

            val rotatedCenter = floatArrayOf(0f, 0f)
            matrix.mapPoints(rotatedCenter, centerUnrotated)
            return PointF(rotatedCenter[0], rotatedCenter[1])
        }

    /**
     * 处理缩放/旋转按钮的触摸
     */
    private fun onScaleTouch(
        v: View,
        event: MotionEvent,
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoving = false
                downPoint.set(event.rawX, event.rawY)
                lastPoint.set(event.rawX, event.rawY)

                // The centre is captured once per drag, so it stays fixed while refreshLayout
                // keeps changing the view.
                centerPointOnScreen = viewCenterOnScreen
                eventListener?.onEditStart(this)
            }

            MotionEvent.ACTION_MOVE -> {
                requestDisallowInterceptTouchEvent(true)
                currentPoint.set(event.rawX, event.rawY)

                // 判断是否滑动（位移是否超过阈值）
                if (!isMoving) {
                    val dx = abs(currentPoint.x - downPoint.x)
                    val dy = abs(currentPoint.y - downPoint.y)
                    // The slop is tested on each axis separately against the down point; once it
                    // is passed, isMoving stays true for the rest of the drag.
                    if (dx > touchSlop || dy > touchSlop) {
                        isMoving = true
                    }
                }

                if (isMoving) {
                    hasRotated = true

                    // 缩放比例计算与应用
                    val scaleFactor =
                        RotationHelper.getScaleFactor(
                            currentPoint, centerPointOnScreen,
                            buttonToCenterDistance,
                        )
                    // Scale is replaced, not multiplied, by the value RotationHelper derives from
                    // the finger, the fixed centre and buttonToCenterDistance; the 0.2–5 clamp of
                    // the pinch path is not applied here.
                    stickerModel.scale = scaleFactor

                    // 旋转角度计算与应用
                    val rotationAngle =
                        RotationHelper.getRotationAngle(centerPointOnScreen, lastPoint, currentPoint)
                    // Rotation accumulates the angle step from lastPoint to currentPoint around
                    // the centre; lastPoint stays at the down point until the slop is passed, so
                    // the first step includes that travel.
                    stickerModel.degree += rotationAngle

                    // 角度吸附
                    stickerModel.degree = RotationHelper.snapTo90Degrees(
                        context,
                        stickerModel.degree,
                    )

                    refreshLayout()
                    onRotationChanged(stickerModel.degree)

                    // lastPoint advances only after a step is applied, so the next angle is
                    // measured from here.
                    lastPoint.set(currentPoint.x, currentPoint.y)
                }
            }

            MotionEvent.ACTION_UP -> {
                // On release the angle is snapped to a 45° step and applied directly to the view.
                stickerModel.degree = RotationHelper.snapTo45Degrees(stickerModel.degree)
                setRotationDegree(stickerModel.degree)
                // onEditEnd is sent only if the drag passed the slop, matching the change actually
                // made.
                if (hasRotated) {
                    eventListener?.onEditEnd(this@StickerView)
                }
                hasRotated = false
            }
        }

        return true
    }

    /**
     * 捏合缩放手势监听器
     */
    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!isEditable) { // 不可编辑时不处理缩放
                return false
            }

            requestDisallowInterceptTouchEvent(true) // 防止父容器拦截触摸事件
            // This blocks single-finger moves in onTouchEvent until the next ACTION_UP.
            isScaling = true // 标记为正在缩放手势

            // 应用缩放因子到贴纸模型
            stickerModel.scale *= detector.scaleFactor

            // 限制缩放范围在 0.2x ~ 5x 之间
            stickerModel.scale = max(0.2f, min(stickerModel.scale, 5f))

            // The clamp above is applied per event: scale 4 with factor 1.5 gives 6, clamped to 5,
            // and 0.25 × 0.5 gives 0.125, raised to 0.2.
            hideControls()
            refreshLayout()
            onRotationChanged(stickerModel.degree)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            eventListener?.onEditStart(this@StickerView)
            // The default result is true, so the detector goes on to deliver onScale events.
            return super.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            super.onScaleEnd(detector)
            if (!isEditable) { // 不可编辑时不处理缩放
                // A non-editable pinch ends with no controls shown and no onEditEnd.
                return
            }

            showControls()
            eventListener?.onEditEnd(this@StickerView)
        }
    }
}
