/*
 * Shows one photo inside a collage frame and lets the user pan, pinch-zoom, rotate and filter it,
 * copying the resulting transform into a PhotoFrameWidgetModel. A tap without movement toggles
 * edit mode. In edit mode, touches change a private Matrix through translateImage and
 * handlePinchScale. On release, clampScale and constrainTranslation pull the matrix back so the
 * image covers the view again, and MatrixAnimator eases between the two states. Outside edit mode,
 * drags go to the listener as raw screen deltas. applyMatrix is the only place that sets
 * imageMatrix, and it refreshes imageRect and the model first. The source bitmap loads in a
 * coroutine on the main dispatcher, and a filtered copy is kept beside it so either can be shown
 * without refitting.
 */
package app.stitch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import app.editor.util.BitmapSizeHelper
import app.editor.util.ImageLoader
import app.util.ColorResolver
import app.util.DimensionConverter
import app.util.ZIndexHelper
import app.util.BitmapFiltersKt.applyFilter
import app.widget.InteractiveWidget
import app.widget.InteractiveWidgetHelper
import app.widget.ParentContainer
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Filter
import com.evrovex.puzzle.model.editor.PhotoFrameWidgetModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.google.gson.Gson

/**
 * Implements CoroutineScope so setImagePath can launch work tied to this view's job, and
 * InteractiveWidget so a parent container can toggle editing and collect a copy of the model.
 */
open class PhotoFrameView(
    context: Context, photoFrameModel: PhotoFrameWidgetModel, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle), InteractiveWidget, CoroutineScope {
    /**
     * The live model instance. Transform, filter, size and z-index fields are written straight
     * into it, and getWidgetModel returns this same object.
     */
    private val model = photoFrameModel
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Reused buffer for currentRotateDegree, so reading the angle does not allocate an array on
     * every touch release.
     */
    private val unitVector = floatArrayOf(1f, 0f)

    private var maxScale = 10f

    // 动画时长
    private var animDuration = 300

    private var scaleEnabled = true
    private var translateEnabled = true
    private var animateEnabled = true

    private var scaleMode = 1

    // 图片自动适应宽度的缩放
    private var coverScale = 1f

    // 图片自动适应窗口的缩放
    private var fitScale = 1f

    // 图片矩阵
    private var matrix = Matrix()

    // 图片真实范围
    private var imageRect = RectF()

    // 首次显示需要自适应
    private var needsFit = true

    // 缩放开始点
    private val pointerStart1 = PointF()
    private val pointerStart2 = PointF()

    // 缩放实时点
    private val pointerCurrent1 = PointF()
    private val pointerCurrent2 = PointF()

    // 当前 scale
    private var currentScale = 1f

    // 过程中出现过2根手指
    private var isZooming = false

    // 上一次处理的触摸点
    private var lastTouchPoint = PointF()

    // 当前中点
    private val midPoint = PointF()

    // 是否正在平移
    private var isPanning = false

    private val pinchVector = PointF()

    private val matrixAnimator = MatrixAnimator()

    /**
     * Each holds the nine entries of a Matrix. The animator keeps references to these same arrays,
     * not copies, so writing to them while an animation runs changes what it interpolates.
     */
    private val startValues = FloatArray(9)
    private val endValues = FloatArray(9)

    // 判断是否有过缩放/平移
    private var matrixChanged = false

    private val scaleCenterPoint = PointF()

    // 旋转角度
    private var rotateDegree = 0f

    /**
     * mapVectors ignores translation, so mapping (1,0) yields (s·cosθ, s·sinθ) for a matrix with
     * scale s and rotation θ. atan2 then gives θ in the range -180 to 180 whatever the scale.
     * Example: a matrix rotated by 90 maps (1,0) to (0,s), which gives 90.
     */
    private val currentRotateDegree: Float
        get() {
            unitVector[0] = 1f
            unitVector[1] = 0f
            matrix.mapVectors(unitVector)
            return Math.toDegrees(Math.atan2(unitVector[1].toDouble(), unitVector[0].toDouble())).toFloat()
        }

    // Inspect current rotation angle.
    private val rotationQuadrant: Int
        get() {
            // atan2 limits the angle to -180 to 180, so abs lies between 0 and 180. For example,
            // -90 gives 90 and returns 1, while 180 gives 0. Quadrant 1 selects coverScale in
            // clampScale.
            val angle = abs(currentRotateDegree)
            // 一象限合并0度和360度
            return if (angle > 45f && angle <= 135f) {
                // 二象限(45, 135]
                1
            } else {
                // 一象限[0, 45]
                // 一象限(315, 0]
                0
            }
            // 三四象限默认为0
        }

    /**
     * Modes other than 0 and 1 leave scaleCenterPoint at whatever it held last, which is initially
     * (0,0).
     */
    private fun getScaleCenter(): PointF {
        when (scaleMode) {
            0 -> {
                // 固定中心点
                scaleCenterPoint.set(imageRect.centerX(), imageRect.centerY())
            }
            1 -> {
                // 手指中心点
                scaleCenterPoint.set(lastTouchPoint.x, lastTouchPoint.y)
            }
        }
        return scaleCenterPoint
    }

    /**
     * Averages every pointer in the event. On ACTION_POINTER_UP this still includes the finger
     * being lifted. Example: pointers at (0,0) and (100,40) give (50,20).
     */
    private fun midPoint(event: MotionEvent): PointF {
        // ((x1 + x2)/2, (y1 + y2)/2)
        // ((x1 + x2 + x3)/3, (y1 + y2 + y3)/3)
        midPoint.set(0f, 0f)
        val count = event.pointerCount
        for (i in 0 until count) {
            midPoint.x += event.getX(i)
            midPoint.y += event.getY(i)
        }
        midPoint.x /= count.toFloat()
        midPoint.y /= count.toFloat()
        return midPoint
    }

    init {
        // readAttributes must run first, because initView copies animDuration into the animator.
        readAttributes(attrs)
        initView()
    }

    private fun initView() {
        scaleType = ScaleType.MATRIX
        matrixAnimator.duration = animDuration.toLong()
        // model.degree rotates the whole view through View.rotation, separately from the image
        // matrix that rotateImage changes.
        setRotateDegree(model.degree)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateLayoutMargins()

        (parent as? ParentContainer)?.notifyChildChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any running transform animation so it no longer writes to the matrix once the view
        // is detached.
        matrixAnimator.cancel()

        (parent as? ParentContainer)?.notifyChildChanged()
    }



    /**
     * Created lazily on the first draw while editable. The stroke is centred on the view's edge.
     */
    private val borderPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = ColorResolver.getColor(context, R.color.viewBorder)
            style = Paint.Style.STROKE
            strokeWidth = DimensionConverter.dpToPx(6F)
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            // Attributes are read by index. Each default matches the field's initializer, so a
            // view built without attrs behaves the same as one with none set.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TransformativeImageView)
            maxScale = ta.getFloat(0, 10f)
            animDuration = ta.getInteger(6, 300)
            scaleEnabled = ta.getBoolean(4, true)
            translateEnabled = ta.getBoolean(5, true)
            animateEnabled = ta.getBoolean(2, true)
            scaleMode = ta.getInt(7, 1)

            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The draw filter turns on anti-aliasing and bitmap filtering, so scaled or rotated
        // bitmaps are drawn smoothly.
        canvas.drawFilter = drawFilter
        super.onDraw(canvas)

        // 绘制外框
        if (isEditable()) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), borderPaint)
        }
    }

    /**
     * Maps the drawable's bounds through the current matrix, giving the image's on-screen
     * rectangle in view coordinates. With no drawable, the previous rectangle is left unchanged.
     */
    private fun updateImageRect() {
        if (drawable != null) {
            imageRect.set(drawable.bounds)
            matrix.mapRect(imageRect, imageRect)
        }
    }

    /**
     * Movement is measured in raw screen coordinates. When not editable, onDrag may move the view
     * itself, which would shift local coordinates under the finger.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val downPoint = PointF()
    private val lastRawPoint = PointF()
    private var moved = false
    private var editable = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val mid = midPoint(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN
            -> {
                downPoint.set(event.rawX, event.rawY)
                if (isEditable()) {
                    lastTouchPoint.set(mid) // 缩放中点/拖动起始点
                    matrixChanged = false
                    matrixAnimator.cancel() // 停掉所有动画
                    isZooming = false
                    isPanning = false

                    // Three or more pointers set neither flag, so such a gesture neither pans nor
                    // zooms.
                    when (event.pointerCount) {
                        1 -> isPanning = true
                        2 -> {
                            isZooming = true
                            pointerStart1.set(event.getX(0), event.getY(0)) // 缩放起始点
                            pointerStart2.set(event.getX(1), event.getY(1))
                            pinchVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) // 缩放起始向量
                        }
                    }
                } else {
                    // Outside edit mode, every down or pointer-down resets the drag origin and
                    // calls onEditStart.
                    lastRawPoint.set(event.rawX, event.rawY)
                    listener?.onEditStart(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // moved becomes true once the finger has travelled touchSlop from the down point
                // on either axis. It decides below whether the release counts as a tap.
                if (abs(event.rawX - downPoint.x) >= touchSlop || abs(event.rawY - downPoint.y) >= touchSlop) {
                    moved = true
                }

                if (isEditable()) {
                    if (isPanning) {
                        translateImage(mid)
                    }
                    if (isZooming) {
                        handlePinchScale(event)
                    }
                    if (imageMatrix != matrix) {
                        matrixChanged = true // 标记当前存在修改
                    }
                    // While a gesture is active, each move event is pushed to the view and model
                    // at once.
                    if (isPanning || isZooming) {
                        applyMatrix()
                    }
                } else {
                    val dx = event.rawX - lastRawPoint.x
                    val dy = event.rawY - lastRawPoint.y
                    listener?.onDrag(this, dx, dy)
                    lastRawPoint.set(event.rawX, event.rawY)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting any finger stops both pan and zoom. A finger that stays down does
                // nothing until a new down event arrives.
                isZooming = false
                isPanning = false
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL
            -> {
                // This branch checks the editable field, whereas the down and move branches call
                // the overridable isEditable.
                if (editable) {
                    if (scaleEnabled || translateEnabled) {
                        // 记录当前转换
                        matrix.getValues(startValues)

                        // 限制缩放和位移
                        if (scaleEnabled) {
                            clampScale()
                        }
                        if (translateEnabled) {
                            constrainTranslation()
                        }

                        // 更新转换
                        matrix.getValues(endValues)

                        if (animateEnabled) {
                            // 开始动画
                            matrixAnimator.animateBetween(startValues, endValues)
                            // Cancelling before start makes the animation run from the beginning.
                            // If one were still running, its end callback would apply the newly
                            // stored endValues.
                            matrixAnimator.cancel()
                            matrixAnimator.start()
                        } else {
                            // 应用转换
                            applyMatrix()
                        }
                    }
                    isZooming = false
                    isPanning = false
                } else {
                    if (moved) {
                        listener?.onDragEnd(this)
                        listener?.onRelease(this)
                    }
                }

                // A release without movement toggles edit mode. A tap on an editable view
                // therefore still runs the clamp above before editing turns off.
                if (!moved) {
                    editable = !editable
                    invalidate()
                    if (editable) {
                        listener?.onTap(this)
                    } else {
                        listener?.onTap(this)
                    }
                }
                moved = false
            }
        }
        super.onTouchEvent(event)
        return true
    }

    open fun isEditable(): Boolean {
        return editable
    }

    fun isEditing(): Boolean {
        return editable
    }

    override fun setEditable(editable: Boolean) {
        this.editable = editable
        invalidate()
    }

    /**
     * Unlike setEditable, this does not invalidate, so the border only updates on the next draw.
     */
    fun setEditableState(editable: Boolean) {
        this.editable = editable
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable == null) return
        // needsFit is true only after setImagePath. Bitmap swaps made by filter calls keep the
        // user's current pan and zoom.
        if (needsFit) {
            fitImage()
        }
    }


    // 自适应窗口
    private fun fitImage() {
        matrixAnimator.cancel()

        // The matrix is reset, so the drawable's plain bounds are measured. The scales are then
        // computed against the view's current width and height.
        matrix.reset() // 重置矩阵
        updateImageRect() // 更新图片范围

        // 计算缩放
        val scaleX = width / imageRect.width()
        val scaleY = height / imageRect.height()
        // The larger ratio makes the image cover the view. Example: a 300×400 image in a 600×400
        // view gives max(2, 1) = 2, which scales it to 600×800.
        fitScale = max(scaleX, scaleY)

        // 计算宽度适应的缩放
        val coverScaleX = height / imageRect.width()
        val coverScaleY = width / imageRect.height()
        // Width and height are swapped to cover the view when the image is turned 90°. In the same
        // example this gives max(400/300, 600/400) = 1.5, so the turned image becomes 600×450.
        coverScale = max(coverScaleX, coverScaleY)

        currentScale = fitScale * 1f

        // 应用缩放
        matrix.postScale(currentScale, currentScale, imageRect.centerX(), imageRect.centerY())

        updateImageRect() // 更新图片范围

        // 应用平移
        val dx = (right - left) / 2f - imageRect.centerX()
        val dy = (bottom - top) / 2f - imageRect.centerY()
        matrix.postTranslate(dx, dy)

        applyMatrix()
    }

    // 约束当前缩放
    private fun clampScale() {
        val scaleCenter = getScaleCenter()
        val degree = rotationQuadrant
        // 0度
        if (degree == 0 && currentScale < fitScale) {
            val scale = fitScale / currentScale
            matrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y)
            currentScale *= scale
            return
        }
        // 90度
        if (degree == 1 && currentScale < coverScale) {
            val scale = coverScale / currentScale
            matrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y)
            currentScale *= scale
            return
        }
        // maxScale
        val scale = if (currentScale > maxScale) {
            maxScale / currentScale
        } else {
            1f
        }
        matrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y)
        currentScale *= scale
    }

    // 约束当前平移
    private fun constrainTranslation() {
        // Needs a fresh imageRect because clampScale may just have changed the matrix.
        updateImageRect()
        var dx = 0f
        var dy = 0f

        // When the image is wider than the view, any gap at an edge is closed. Example: with a
        // view width of 600 and an image from 30 to 930, dx = -30. A narrower image is centred
        // instead. The vertical check below works the same way.
        if (imageRect.width() > width) {
            if (imageRect.left > 0) {
                dx = -imageRect.left
            } else if (imageRect.right < width) {
                dx = width - imageRect.right
            }
        } else {
            dx = width / 2f - imageRect.centerX()
        }
        if (imageRect.height() > height) {
            if (imageRect.top > 0) {
                dy = -imageRect.top
            } else if (imageRect.bottom < height) {
                dy = height - imageRect.bottom
            }
        } else {
            dy = height / 2f - imageRect.centerY()
        }
        matrix.postTranslate(dx, dy)
    }

    // 实时应用手指缩放
    private fun handlePinchScale(event: MotionEvent) {
        val scaleCenter = getScaleCenter()

        pointerCurrent1.set(event.getX(0), event.getY(0))
        pointerCurrent2.set(event.getX(1), event.getY(1))
        // The ratio is taken against the previous event, because the start points are replaced
        // below. Example: a finger distance going from 100 to 110 gives a scale of 1.1 for that
        // step. currentScale accumulates these steps.
        val scale = distance(pointerCurrent1, pointerCurrent2) / distance(pointerStart1, pointerStart2)

        currentScale *= scale
        matrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y)

        // 更新缩放起始点
        pointerStart1.set(pointerCurrent1)
        pointerStart2.set(pointerCurrent2)
    }

    // 实时应用手指拖动
    private fun translateImage(midPoint: PointF) {
        // Pans by how far the pointers' midpoint moved since the last processed event.
        val dx = midPoint.x - lastTouchPoint.x
        val dy = midPoint.y - lastTouchPoint.y
        matrix.postTranslate(dx, dy)
        lastTouchPoint.set(midPoint)
    }

    fun updateLayoutMargins() {
        // Converts the model's centre and size into top-left margins. The parent's layoutParams
        // must be MarginLayoutParams.
        val centerX = model.centerX
        val top = (model.centerY - model.height / 2).toInt()
        val width = model.width

        val lp = layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins((centerX - width / 2).toInt(), top, 0, 0)
    }

    private fun applyMatrix() {
        // Order matters: updateModel reads imageRect, so the rectangle must be refreshed first.
        updateImageRect()
        updateModel()
        imageMatrix = matrix
    }

    fun setFilter(filter: Filter) {
        // Filter details are stored in the model even before a bitmap exists, so setImagePath can
        // apply them once it loads.
        needsFit = false
        model.filterId = filter.id
        model.filter = filter.resUrl
        model.localFilterPath = filter.getFilterFile(context).path
        if (originalBitmap == null) {
            return
        }
        filterBitmap = BitmapFactory.decodeFile(model.localFilterPath)
        // Applies the filter at full intensity. setFilterIntensity later re-filters the original
        // with the same filterBitmap.
        filteredBitmap = applyFilter(originalBitmap!!, context, filterBitmap!!, 1f)
        // 保持像素密度和原图一致
        filteredBitmap!!.density = originalBitmap!!.density
        setImageBitmap(filteredBitmap)
    }

    fun setFilterIntensity(intensity: Float) {
        needsFit = false
        model.filterIntensity = intensity
        if (originalBitmap == null || filterBitmap == null) {
            return
        }
        filteredBitmap = applyFilter(originalBitmap!!, context, filterBitmap!!, intensity)
        // 保持像素密度和原图一致
        filteredBitmap!!.density = originalBitmap!!.density
        setImageBitmap(filteredBitmap)
    }

    fun setImagePath(path: String) {
        needsFit = true
        model.image = path
        // Runs on Dispatchers.Main under the view's SupervisorJob, so a failing load does not
        // cancel other launched work.
        launch {
            // 原图小于指定尺寸时取消尺寸限制
            val size = BitmapSizeHelper.getImageSize(File(path))
            // Example: an 800×600 source with an override of 1024×1024 is smaller in both
            // dimensions, so the override is replaced.
            if (size.width < model.overrideSize.width || size.height < model.overrideSize.height) {
                model.overrideSize = Size(Int.MIN_VALUE, Int.MIN_VALUE)
            }
            originalBitmap = ImageLoader.loadBitmapFromLocal(context, path, model.overrideSize)
            // hasFilter reads model.filterId, so a filter chosen before the image loaded is
            // applied here.
            if (!hasFilter()) {
                setImageBitmap(originalBitmap)
            } else {
                filterBitmap = BitmapFactory.decodeFile(model.localFilterPath)
                filteredBitmap = applyFilter(originalBitmap!!, context, filterBitmap!!, 1f)
                // 保持像素密度和原图一致
                filteredBitmap!!.density = originalBitmap!!.density
                setImageBitmap(filteredBitmap)
            }
        }
    }

    /**
     * Swaps the displayed bitmap without refitting. Nothing is shown until a filter has been
     * applied.
     */
    fun showFilteredImage() {
        needsFit = false
        filteredBitmap?.let {
            setImageBitmap(it)
        }
    }

    fun showOriginalImage() {
        needsFit = false
        originalBitmap?.let {
            setImageBitmap(it)
        }
    }

    fun clearFilter() {
        needsFit = false
        // A blank filterId makes hasFilter false from now on, and the intensity returns to 1.
        model.filterId = ""
        model.filter = ""
        model.filterIntensity = 1f
        filterBitmap = null
        filteredBitmap = null
        setImageBitmap(originalBitmap)
    }

    // 任何转换时更新 Model
    private fun updateModel() {
        // Stores the image's top-left corner in view coordinates, the tracked scale, and the last
        // angle passed to rotateImage.
        model.offsetX = imageRect.left
        model.offsetY = imageRect.top
        model.imageScale = currentScale
        model.imageDegree = rotateDegree
    }

    fun rotateImage(degree: Float) {
        rotateDegree = degree
        // A running animation is ended first, so its final matrix is applied before rotating.
        matrixAnimator.cancel()
        matrix.getValues(startValues)

        // The rotation is added to the current matrix around the image's centre, so successive
        // calls add up.
        matrix.postRotate(degree, imageRect.centerX(), imageRect.centerY())

        // 限制缩放和位移
        clampScale()
        constrainTranslation()

        // 更新转换
        matrix.getValues(endValues)
        // 开始动画
        matrixAnimator.animateBetween(startValues, endValues)
        matrixAnimator.cancel()
        matrixAnimator.start()

    }

    private fun setRotateDegree(degree: Float) {
        // rem keeps the sign. For example, -450 becomes -90.
        rotation = degree.rem(360)
    }

    // 绕Y轴翻转
    fun flipHorizontal() {
        // Any rotationY that truncates to a non-zero value resets to 0. A value that truncates to
        // 0 becomes 180.
        rotationY = if (rotationY.toInt() == 0) 180f else 0f
    }

    /**
     * Interpolates the nine matrix entries linearly over a 0 to 1 fraction, and applies each frame
     * through applyMatrix so the model follows. With rotation, intermediate frames are not pure
     * rotations. For example, halfway from identity to a 90° turn the 2×2 part is [0.5, -0.5; 0.5,
     * 0.5].
     */
    inner class MatrixAnimator : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {
        private var startValues: FloatArray? = null
        private var endValues: FloatArray? = null
        private val tempValues = FloatArray(9)

        init {
            setFloatValues(0f, 1f)
            addUpdateListener(this)
            addListener(object : AnimatorListenerAdapter() {
                // Sets the exact end matrix however the animation stopped, including after cancel.
                override fun onAnimationEnd(animation: Animator) {
                    // 动画完成后应用最终变换
                    val end = endValues ?: return
                    matrix.setValues(end)
                    applyMatrix()
                }
            })
        }

        fun animateBetween(start: FloatArray, end: FloatArray) {
            startValues = start
            endValues = end
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (startValues == null || endValues == null) return
            for (i in 0..8) {
                tempValues[i] = startValues!![i] + (endValues!![i] - startValues!![i]) * animation.animatedValue as Float
            }
            matrix.setValues(tempValues)
            applyMatrix()
        }
    }

    /**
     * Plain Euclidean distance, used for the pinch ratio.
     */
    private fun distance(p1: PointF, p2: PointF): Float {
        val dx = p2.x - p1.x
        val dy = p2.y - p1.y
        return sqrt(dx * dx + dy * dy)
    }

    private var listener: FlowerEventListener? = null
    override fun setWidgetListener(listener: FlowerEventListener) {
        this.listener = listener
    }

    private var originalBitmap: Bitmap? = null
    private var filteredBitmap: Bitmap? = null
    private var filterBitmap: Bitmap? = null
    /**
     * The parent job for coroutines launched by this view.
     */
    private var job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun updateZIndex() {
        this.model.zIndex = ZIndexHelper.getZIndex(this)
    }

    val filterIntensity: Float
        get() = model.filterIntensity

    fun hasFilter() = !model.filterId.isBlank()

    override fun getInteractiveState(): Boolean = InteractiveWidgetHelper.getInteractiveState(this)

    override fun setInteractiveState(value: Boolean) {
        InteractiveWidgetHelper.setInteractiveState(this, value)
    }

    override fun getWidgetData(): WidgetBaseModel {
            // DeepCopy using Json
            return Gson().fromJson<PhotoFrameWidgetModel>(
                Gson().toJson(model), PhotoFrameWidgetModel::class.java
            )
        }
    fun getWidgetModel() = model

    companion object
}
