/*
 * Shows an editable, movable text widget: it lays out the text held in a TextWidgetModel and draws
 * a border, the corner buttons and separate stroke and shadow passes. It turns touches into move,
 * pinch-scale, corner-drag scale and rotation, button clicks, and single or double taps. The model
 * is the shared state: setters write into it and request layout or a redraw, onMeasure derives
 * line baselines, button regions and the view size from it, and applyModelToView places the view
 * so its center sits at the model's center. Frame buttons must be supplied before the first
 * measure, because btnSize reads the first one. Drags work in raw screen coordinates against the
 * view center captured on ACTION_DOWN.
 */
package app.stitch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Font
import com.evrovex.puzzle.model.editor.FrameButton
import com.evrovex.puzzle.model.editor.TextWidgetModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel

import app.editor.util.RotationHelper
import app.util.ColorResolver
import app.util.DimensionConverter
import app.util.ZIndexHelper
import app.util.ColorParsingKt.parseColor
import app.util.ResourceUtilsKt.toHexColorString
import app.util.ResourceUtilsKt.withAlpha

import com.google.gson.Gson

import app.widget.WidgetOverlayView
import app.widget.ParentContainer

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * textModel is a var because attachToParent swaps in a deep copy of another model; every setter
 * below writes into whichever instance is current.
 */
class TextWidgetView(
    context: Context,
    var textModel: TextWidgetModel,
    attrs: AttributeSet? = null
) : WidgetOverlayView(context, attrs) {
    //<editor-fold desc="变量">
    var lineSpacingExtra = 0f
    /**
     * Scale factor from RotationHelper at the last handled touch point; during a bottom-right
     * button drag the difference between it and currentScaleFactor is added to the model scale.
     */
    var previousScaleFactor = 0f
    var currentScaleFactor = 0f
    /**
     * Holds a FrameButton.Location value, or 0 when the press did not land on a button; set on
     * ACTION_DOWN and reset to 0 on every ACTION_UP.
     */
    var touchedButton = 0//触摸到的边框上的按钮
    /**
     * tapCount, firstTapTime and secondTapTime together detect a double tap on ACTION_UP; all
     * three go back to 0 after a second tap or after a 500 ms timer.
     */
    private var tapCount = 0
    private var firstTapTime: Long = 0
    private var secondTapTime: Long = 0
    /**
     * Running y offset built in onMeasure; after the loop it is the top edge of the bottom buttons
     * and sets the measured height.
     */
    private var bottomButtonY = 0f

    /**
     * Each corner lookup runs once on first use and keeps that button object, so a later
     * setFrameButtons call does not refresh these four.
     */
    private val ltButton by lazy {
        frameButtons.find { it.location == FrameButton.Location.LT }
    }
    private val rtButton by lazy {
        frameButtons.find { it.location == FrameButton.Location.RT }
    }
    private val lbButton by lazy {
        frameButtons.find { it.location == FrameButton.Location.LB }
    }
    private val rbButton by lazy {
        frameButtons.find { it.location == FrameButton.Location.RB }
    }
    /**
     * The first button's size is used as padding on every side of the text, so reading it while
     * frameButtons is empty throws.
     */
    private val btnSize by lazy {
        frameButtons[0].size()
    }

    //是否在缩放中
    private var scaling = false
    /**
     * Becomes true once the finger has moved more than touchSlop from downPoint; while true,
     * ACTION_UP skips click and tap handling.
     */
    private var moved = false

    //用来判断是否在制作模板中
    var forMakeTemplate = false

    /**
     * 是否已经执行过onAttachedToWindow中的初始化
     */
    private var attached = false
    /**
     * buttonsVisibility and borderVisibility only gate drawing in onDraw; the button regions still
     * exist, but findButtonAt is not called on ACTION_DOWN while the buttons are hidden.
     */
    private var buttonsVisibility = View.VISIBLE
    private var borderVisibility = View.VISIBLE
    private val frameButtons = mutableListOf<FrameButton>()
    /**
     * Rebuilt by countLines in ArrangementMode.FIRST; getLineText reads it, so countLines must run
     * before any getLineText call.
     */
    private lateinit var staticLayout: StaticLayout

    /**
     * 文字容器
     */
    val textBounds = Rect()
    /**
     * Only used to draw the button bitmaps.
     */
    private val bitmapPaint: Paint = Paint().apply {
        isAntiAlias = true
    }
    private val borderPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(R.dimen.view_border_width)
        color = ColorResolver.getColor(context, R.color.viewBorder)
    }
    /**
     * measurePaint keeps the fixed TEXT_SIZE_DEFAULT size and feeds measureContent, which yields
     * the diagonal for scale gestures; drawPaint takes the model's textSize in onMeasure and is
     * the paint used for drawing.
     */
    private val measurePaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
    }
    private val drawPaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
    }
    /**
     * Cleared and refilled on every onMeasure; onDraw draws exactly these entries.
     */
    val textLines = mutableListOf<TextInfo>()
    private val touchSlop by lazy {
        // Twice the platform touch slop, so a slightly wobbly tap still counts as a click.
        ViewConfiguration.get(context).scaledTouchSlop * 2
    }

    /**
     * 正在处理的文本对角线长度
     */
    private var diagonal = -1f

    /**
     * downPoint, lastPoint and currentPoint are raw screen coordinates; the view itself moves and
     * rotates during a drag, so local coordinates would shift under the finger.
     */
    var downPoint = PointF()
        private set
    var lastPoint = PointF()
        private set
    var currentPoint = PointF()
        private set

    /**
     * 文字在屏幕上的中心点
     */
    var centerPoint = PointF()
        /**
         * Set on ACTION_DOWN and kept for the whole gesture, so rotation and scale are measured
         * about a fixed point even while the view is re-laid out.
         */
        private set

    /**
     * Fed only events with two or more pointers; its listener sets scaling, which pauses
     * single-finger handling.
     */
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    //</editor-fold>

    //<editor-fold desc="init">
    init {
        // An unbounded width means lines break only at explicit newlines, never by wrapping.
        staticLayout = buildStaticLayout(
            textModel.text,
            measurePaint,
            Int.MAX_VALUE,
            textModel.layoutAlignment
        )
    }

    object AlignmentMode {
        val FIRST = 1
        val SECOND = 2
        val THIRD = 3
    }

    /**
     * FIRST splits the text at its line breaks through staticLayout; any other value puts one code
     * point on each line, which stacks the characters vertically.
     */
    object ArrangementMode {
        val FIRST = 1
        val SECOND = 2
    }
    //</editor-fold>

    //<editor-fold desc="工具方法">
    fun setAlignmentValue(align: Int, apply: Boolean = true) {
        // Writes the raw alignment, then reads the model's layoutAlignment back so both paints
        // follow it; apply = false lets applyModelToView batch several setters without extra
        // layout passes.
        textModel.alignment = align
        val a = toPaintAlign(textModel.layoutAlignment)
        measurePaint.textAlign = a
        drawPaint.textAlign = a
        if (apply) {
            requestLayout()
        }
    }

    /**
     * A layout is requested rather than just a redraw, because onMeasure is where drawPaint takes
     * the model color.
     */
    fun setColorValue(color: String) {
        textModel.color = color
        requestLayout()
    }

    fun setLineSpacingValue(spacing: Float, apply: Boolean = true) {
        textModel.lineSpacingMultiplier = spacing
        if (apply) {
            requestLayout()
        }
    }

    fun setArrangementValue(arrangement: Int, apply: Boolean = true) {
        textModel.arrangement = arrangement
        if (apply) {
            requestLayout()
        }
    }

    /**
     * Alpha is applied only in onDraw's fill pass, so a redraw is enough.
     */
    fun setAlphaValue(value: Float) {
        textModel.alpha = value
        invalidate()
    }

    /**
     * Only measurePaint is updated here; drawPaint takes the model's letter spacing in its next
     * onMeasure.
     */
    fun setLetterSpacingValue(letterSpacing: Float, apply: Boolean = true) {
        textModel.letterSpacing = letterSpacing
        measurePaint.letterSpacing = textModel.letterSpacing
        if (apply) {
            requestLayout()
        }
    }

    /**
     * The diagonal is recomputed from the new content so a scale drag that starts before the next
     * ACTION_DOWN uses the new size.
     */
    fun setText(text: String) {
        textModel.text = text
        var bound = measureContent()
        diagonal = calculateDiagonal(bound.width, bound.height)
        requestLayout()
    }

    /**
     * 将传入的align转换为Paint.Align
     */
    private fun toPaintAlign(alignment: Layout.Alignment): Paint.Align {
        // Any alignment other than ALIGN_NORMAL or ALIGN_CENTER, including ALIGN_OPPOSITE, maps to
        // RIGHT.
        return if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            Paint.Align.LEFT
        } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
            Paint.Align.CENTER
        } else {
            Paint.Align.RIGHT
        }
    }

    private fun setScaleValue(value: Float) {
        textModel.scale = value
        requestLayout()
    }

    /**
     * x and y are in view-local coordinates; the first region that contains the point wins, and 0
     * means no button was hit.
     */
    fun findButtonAt(x: Int, y: Int): Int {
        return frameButtons.firstOrNull {
            it.region.contains(x, y)
        }?.location ?: 0
    }

    override fun updateZIndex() {
        textModel.zIndex = ZIndexHelper.getZIndex(this)
    }

    private fun hideButtons() {
        buttonsVisibility = View.GONE
        invalidate()
    }

    private fun showButtons() {
        buttonsVisibility = View.VISIBLE
        invalidate()
    }

    fun hideBorder() {
        borderVisibility = View.GONE
        invalidate()
    }

    fun showBorder() {
        borderVisibility = View.VISIBLE
        invalidate()
    }

    fun setBold(bold: Boolean) {
        textModel.isBold = bold
        invalidate()
    }

    /**
     * The JSON round trip gives the copy its own model, so edits to the copy do not reach this
     * widget; the copy is shifted 30 px right and down so it does not cover the source.
     */
    fun copyView(): TextWidgetView {
        val originModel =
            Gson().fromJson(
                Gson().toJson(textModel),
                TextWidgetModel::class.java
            )
        val offset = 30f
        originModel.centerX = originModel.centerX + offset
        originModel.centerY = originModel.centerY + offset
        val copy = TextWidgetView(context, originModel)
        copy.id = View.generateViewId()
        return copy
    }

    override fun showControlsIfEnabled() {
        if (isEditable) {
            showButtons()
        }
    }

    /**
     * The model keeps the font URL, local file path and id; measurePaint takes the resolved
     * typeface at once, and drawPaint takes it in onMeasure.
     */
    fun setTypeface(typeface: Font) {
        with(textModel) {
            font = typeface.fontResUrl
            localFont = typeface.getFontFile(context).path
            fontId = typeface.id
        }
        measurePaint.typeface = textModel.typeface
        requestLayout()
    }

    /**
     * The x anchor that matches the paint alignment, which drawText uses as the left, center or
     * right point of each line; with width 300 and btnSize 40, CENTER gives 150, RIGHT gives 260
     * and LEFT gives 40.
     */
    private val drawTextLineStartX: Float
        get() {
            return when (drawPaint.textAlign) {
                Paint.Align.CENTER -> measuredWidth / 2f
                Paint.Align.RIGHT -> measuredWidth - btnSize.toFloat()
                else -> btnSize.toFloat()
            }
        }

    /**
     * Takes the view's top-left location on screen, adds half the measured size, and rotates that
     * point about the location by the view's current rotation.
     */
    private val viewCenterOnScreen: PointF
        /**
         * 获得当前控件的中心点在当前屏幕的绝对坐标值
         */
        get() {
            val location = intArrayOf(0, 0)
            getLocationOnScreen(location)

            //控件中心点的坐标
            val centerPoint = floatArrayOf(
                location[0] + measuredWidth / 2f,
                location[1] + measuredHeight / 2f
            )
            //如果控件旋转了，则也求出旋转后的坐标
            val matrix = Matrix()
            matrix.postRotate(
                rotation,
                location[0].toFloat(),
                location[1].toFloat()
            )
            val rotatedPoint = floatArrayOf(0f, 0f)
            matrix.mapPoints(rotatedPoint, centerPoint)
            return PointF(rotatedPoint[0], rotatedPoint[1])
        }

    /**
     * 计算文本内容加上按钮后的宽高
     */
    private fun measureContent(): Size {
        // Gap = textSize * 0.2 * multiplier. Height starts at btnSize, adds each line's bounds
        // height plus the gap, then one more gap. E.g. textSize 60, multiplier 1 (gap 12), two
        // lines of bounds height 45, btnSize 40: 40 + 57 + 57 + 12 = 166, returned as 166 + 40 =
        // 206 tall and maxWidth + 80 wide.
        val lineSpacingPixels = measurePaint.textSize * 0.2f * textModel.lineSpacingMultiplier
        var totalHeight = btnSize
        var maxWidth = 0
        val lines = countLines(textModel.text)

        for (i in 0 until lines) {
            val line = getLineText(i)
            val width = measurePaint.measureText(line).toInt()
            if (width > maxWidth) {
                maxWidth = width
            }
            val bounds = Rect()
            measurePaint.getTextBounds(line, 0, line.length, bounds)
            totalHeight += (bounds.height() + lineSpacingPixels).toInt()
        }
        totalHeight += lineSpacingPixels.toInt()
        // For empty text maxWidth stays 0, giving a square two buttons wide, the same size
        // onMeasure picks for empty text.
        return if (maxWidth == 0 || totalHeight == 0) {
            //默认文字为空时的宽高
            Size(btnSize * 2, btnSize * 2)
        } else {
            Size(maxWidth + btnSize * 2, totalHeight + btnSize)
        }
    }

    private fun buildStaticLayout(
        text: CharSequence, paint: TextPaint, width: Int,
        alignment: Layout.Alignment,
        spacingMult: Float = 1.0f, spacingAdd: Float = 0.0f,
        includePad: Boolean = false
    ): StaticLayout {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Builder.setLineSpacing takes (add, multiplier), which is why the arguments appear in
            // that order.
            return StaticLayout.Builder.obtain(text, 0, textModel.text.length, paint, width)
                .setAlignment(alignment)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .build()
        } else {
            return StaticLayout(
                text, measurePaint,
                textModel.containerSize.width - btnSize * 2,
                textModel.layoutAlignment,
                1f, 0f,
                false
            )
        }
    }

    /**
     * Distance from the content center to a corner inset by half a button on each side; e.g. w
     * 200, h 120, btnSize 40 gives sqrt(80² + 40²) ≈ 89.4.
     */
    private fun calculateDiagonal(w: Int, h: Int): Float {
        return kotlin.math.sqrt(
            ((w - btnSize) / 2.0).pow(2.0) + ((h - btnSize) / 2.0).pow(2.0)
        ).toFloat()
    }

    /**
     * In FIRST mode this rebuilds staticLayout as a side effect; the other mode counts code
     * points, so a surrogate pair counts as one line.
     */
    private fun countLines(text: String): Int {
        if (textModel.arrangement == ArrangementMode.FIRST) {
            staticLayout = buildStaticLayout(
                textModel.text, measurePaint, Int.MAX_VALUE, textModel.layoutAlignment
            )
            return staticLayout.lineCount
        } else {
            return text.codePointCount(0, text.length)
        }
    }

    /**
     * In FIRST mode a line's end offset includes its trailing newline; drawTextLines trims it
     * before drawing.
     */
    private fun getLineText(index: Int): String {
        return if (textModel.arrangement == ArrangementMode.FIRST) {
            val start = staticLayout.getLineStart(index)
            val end = staticLayout.getLineEnd(index)
            staticLayout.text.subSequence(start, end).toString()
        } else {
            // One character per line, indexed by code point, so a surrogate pair stays on one
            // line.
            val start = textModel.text.offsetByCodePoints(0, index)
            val end = textModel.text.offsetByCodePoints(start, 1)
            textModel.text.substring(start, end)
        }
    }
    //</editor-fold>

    fun showTextShadow() {
        textModel.isShowTextShadow = true
        invalidate()
    }

    fun hideTextShadow() {
        textModel.isShowTextShadow = false
        invalidate()
    }

    fun showTextStroke(color: Int) {
        textModel.isShowTextStroke = true
        // The stroke color is stored in the model as a hex string, and parseColor reads it back at
        // draw time.
        textModel.textStrokeColor = toHexColorString(color)
        invalidate()
    }

    fun hideTextStroke() {
        textModel.isShowTextStroke = false
        invalidate()
    }

    //<editor-fold desc="继承方法">
    fun initView() {
        // Runs once per view from onAttachedToWindow: it assigns a fresh id, records the text-size
        // ratio, resets measurePaint and shows the controls only when editable.
        RotationHelper.disableMinSpan(scaleDetector)

        id = View.generateViewId()
        updateTextSizeRatio()
        applyPaintStyle()
        setControlsVisible(isEditable)
    }

    /**
     * measurePaint deliberately ignores the model's size and letter spacing, so measureContent,
     * and through it the diagonal, uses a fixed reference size.
     */
    private fun applyPaintStyle() {
        measurePaint.textSize = TEXT_SIZE_DEFAULT
        measurePaint.letterSpacing = 0f
        measurePaint.textAlign = toPaintAlign(textModel.layoutAlignment)
        measurePaint.typeface = textModel.typeface
    }

    /**
     * Offsets are added as Float, so sub-pixel drag steps are kept.
     */
    override fun moveBy(offsetX: Float, offsetY: Float) {
        // A no-op unless editable; the model center takes the offset and applyModelToView
        // re-positions the view, while the buttons stay hidden until ACTION_UP calls
        // showControlsIfEnabled.
        if (!isEditable) {
            return
        }
        textModel.apply {
            centerX = centerX + offsetX
            centerY = centerY + offsetY
        }
        applyModelToView()
        //隐藏
        hideButtons()
        onRotationChanged(textModel.degree)
        eventListener?.onMoved(this)
    }

    override fun setControlsVisible(active: Boolean) {
        if (active) {
            showBorder()
            showButtons()
        } else {
            hideBorder()
            hideButtons()
        }
    }

    /**
     * Outside template-making, a non-interactive model forces the view to be non-editable whatever
     * is requested.
     */
    override fun setEditable(editable: Boolean) {
        if (forMakeTemplate) {
            super.setEditable(editable)
        } else {
            super.setEditable(if (!textModel.isInteractive) false else editable)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The attached flag keeps a detach and re-attach from running initView again and changing
        // the id.
        if (!attached) {
            initView()
            attached = true
        }
        (parent as? ParentContainer)?.notifyChildChanged()
        eventListener?.onAttached(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (parent as? ParentContainer)?.notifyChildChanged()
    }

    /**
     * When the view is not yet a child it is added at model.zIndex (used as the child index), then
     * the call repeats once to take the second branch; that branch stores a deep copy of model and
     * applies it.
     */
    fun attachToParent(viewGroup: ViewGroup, model: TextWidgetModel) {
        val isAttached = viewGroup.indexOfChild(this) != -1
        if (!isAttached) {
            viewGroup.addView(this, model.zIndex)
            attachToParent(viewGroup, model)
        } else {
            textModel =
                Gson().fromJson(
                    Gson().toJson(model),
                    TextWidgetModel::class.java
                )
            applyModelToView()
        }
    }

    /**
     * The stroke and shadow pass draws first and the plain fill pass draws over it, so the fill
     * covers the inner half of the stroke and sits above the shadow.
     */
    override fun onDraw(canvas: Canvas) {
        //draw border
        if (borderVisibility == View.VISIBLE) {
            drawBorder(canvas)
        }

        //draw buttons
        if (buttonsVisibility == View.VISIBLE) {
            drawButtons(canvas)
        }

        //draw stroke and shadow
        drawPaint.isFakeBoldText = textModel.isBold
        if (textModel.isShowTextStroke) {
            drawPaint.strokeWidth = drawPaint.textSize * textModel.strokeWidthRatio
            drawPaint.style = Paint.Style.STROKE
            drawPaint.color = parseColor(textModel.textStrokeColor)
            drawPaint.strokeJoin = Paint.Join.ROUND
        }
        if (textModel.isShowTextShadow) {
            drawPaint.setShadowLayer(
                textModel.shadowRadius,
                drawPaint.textSize * textModel.shadowDxRatio,
                drawPaint.textSize * textModel.shadowDyRatio,
                parseColor(textModel.shadowColor)
            )
        }
        if (textModel.isShowTextStroke || textModel.isShowTextShadow) {
            drawTextLines(canvas)
        }
        // Clears the stroke and shadow so the fill pass draws only the model color, with the model
        // alpha applied.
        drawPaint.strokeWidth = 0f
        drawPaint.color = withAlpha(parseColor(textModel.color), textModel.alpha)
        drawPaint.style = Paint.Style.FILL
        drawPaint.strokeJoin = Paint.Join.MITER
        drawPaint.setShadowLayer(0f, 0f, 0f, parseColor(textModel.shadowColor))
        drawTextLines(canvas)
    }

    /**
     * draw border
     */
    private fun drawBorder(canvas: Canvas) {
        canvas.drawRect(textBounds, borderPaint)
    }

    private fun drawButtons(canvas: Canvas) {
        for (frameButton in frameButtons) {
            canvas.drawBitmap(
                frameButton.bitmap,
                frameButton.region.bounds.left.toFloat(),
                frameButton.region.bounds.top.toFloat(),
                bitmapPaint
            )
        }
    }

    /**
     * trim() drops the newline kept by getLineText plus any surrounding spaces; y is each line's
     * baseline as set in onMeasure.
     */
    private fun drawTextLines(canvas: Canvas) {
        for (line in textLines) {
            canvas.drawText(
                line.text.trim(),
                drawTextLineStartX,
                line.y,
                drawPaint
            )
        }
    }

    /**
     * The measure specs are ignored: setMeasuredDimension below sizes the view from its content
     * alone.
     */
    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        textLines.clear()
        drawPaint.textSize = textModel.textSize
        drawPaint.letterSpacing = textModel.letterSpacing
        drawPaint.color = parseColor(textModel.color)
        drawPaint.textAlign = toPaintAlign(textModel.layoutAlignment)
        drawPaint.typeface = textModel.typeface
        drawPaint.isFakeBoldText = textModel.isBold
        measurePaint.isFakeBoldText = textModel.isBold

        if (textModel.isShowTextStroke) {
            drawPaint.strokeWidth = drawPaint.textSize * textModel.strokeWidthRatio
            drawPaint.style = Paint.Style.STROKE
            drawPaint.color = parseColor(textModel.textStrokeColor)
            drawPaint.strokeJoin = Paint.Join.ROUND

            measurePaint.strokeWidth = measurePaint.textSize * textModel.strokeWidthRatio
            measurePaint.style = Paint.Style.STROKE
        } else {
            drawPaint.strokeWidth = 0f
            drawPaint.style = Paint.Style.FILL
            drawPaint.strokeJoin = Paint.Join.MITER

            measurePaint.strokeWidth = 0f
            measurePaint.style = Paint.Style.FILL
        }
        if (textModel.isShowTextShadow) {
            drawPaint.setShadowLayer(
                textModel.shadowRadius,
                drawPaint.textSize * textModel.shadowDxRatio,
                drawPaint.textSize * textModel.shadowDyRatio,
                parseColor(textModel.shadowColor)
            )
            measurePaint.setShadowLayer(
                textModel.shadowRadius, measurePaint.textSize * textModel.shadowDxRatio,
                measurePaint.textSize * textModel.shadowDyRatio,
                parseColor(textModel.shadowColor)
            )
        } else {
            drawPaint.setShadowLayer(0f, 0f, 0f, parseColor(textModel.shadowColor))
            measurePaint.setShadowLayer(0f, 0f, 0f, parseColor(textModel.shadowColor))
        }
        // 额外行间距, 正值表示增加额外行间距, 负值表示减少行间距
        lineSpacingExtra =
            textModel.textSize * 0.2f * (textModel.lineSpacingMultiplier - 1.0f)

        // Lines are stacked from btnSize down. Each adds the font height (bottom - top), plus
        // lineSpacingExtra for every line after the first, and its baseline is that running bottom
        // minus the descent. E.g. btnSize 40, height 60, descent 14, extra 5: baselines at 86 and
        // 151, running total 165.
        bottomButtonY = btnSize.toFloat()

        //文字区域
        if (textModel.text.length > 0) {
            // staticLayout is built with measurePaint's size, which does not change the line
            // count, since breaks come only from newlines.
            val lineCount = countLines(textModel.text)
            for (i in 0 until lineCount) {
                val lineText = getLineText(i)
                val lineWidth = drawPaint.measureText(lineText)
                val fm = drawPaint.fontMetrics
                val lineHeight = (fm.bottom - fm.top).toInt()
                bottomButtonY += lineHeight.toFloat()
                if (i != 0) {
                    bottomButtonY += lineSpacingExtra
                }
                textLines.add(
                    TextInfo(
                        lineText,
                        lineWidth, lineHeight, bottomButtonY - fm.descent
                    )
                )
            }
        }

        val textW = if (textLines.isEmpty()) {
            0
        } else {
            textLines.maxOf { it.width }.toInt()
        }

        // Top buttons sit in the top corners, and bottom buttons start at bottomButtonY; with
        // textW 200 and the example above, RT spans x 240..280 and LB spans y 165..205.
        ltButton?.region?.set(0, 0, btnSize, btnSize)
        rtButton?.region?.set(textW + btnSize, 0, textW + btnSize * 2, btnSize)
        lbButton?.region?.set(0, bottomButtonY.toInt(), btnSize, (bottomButtonY + btnSize).toInt())
        rbButton?.region?.set(
            textW + btnSize, bottomButtonY.toInt(),
            textW + btnSize * 2,
            (bottomButtonY + btnSize).toInt()
        )
        //控件宽高边框周围的距离
        val halfBtnSize = btnSize / 2f
        // The border is inset half a button from each edge, so it runs through the button centers;
        // the example gives (20, 20, 260, 185).
        textBounds[halfBtnSize.toInt(), halfBtnSize.toInt(), (btnSize + textW + halfBtnSize).toInt()] = (
                                                                                        bottomButtonY + halfBtnSize).toInt()
        var w: Int
        var h: Int
        // With empty text, textW is 0 and bottomButtonY is still btnSize, so all four regions fill
        // a square two buttons wide, which becomes the view size.
        if (textW == 0 || bottomButtonY.toInt() == 0) {
            //默认文字为空时的宽高
            w = btnSize * 2
            h = btnSize * 2
        } else {
            w = textW + btnSize * 2
            h = bottomButtonY.toInt() + btnSize
        }
        setMeasuredDimension(w, h)
    }

    /**
     * width is measured with drawPaint, height is the font height, and y is the baseline.
     */
    data class TextInfo(var text: String, var width: Float, var height: Int, var y: Float)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        /**
         * A size change re-centers the view, because the model stores its center, not its top-left
         * corner.
         */
        if (diagonal < 0) {
            diagonal = calculateDiagonal(w, h)
        }
        applyModelToView()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets touches on a non-interactive widget reach views below, except while
        // making a template.
        if (!textModel.isInteractive && !forMakeTemplate) {
            return false
        }

        //scale gesture
        if (event.pointerCount >= 2) {
            scaleDetector.onTouchEvent(event)
        }
        //正在缩放时不处理按下和移动
        if (!scaling) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    eventListener?.onEditStart(this)

                    lastPoint.set(event.rawX, event.rawY)
                    currentPoint.set(event.rawX, event.rawY)
                    downPoint = PointF(event.rawX, event.rawY)


                    // Local x and y are used here because button regions are in view coordinates.
                    touchedButton = if (buttonsVisibility == View.VISIBLE) {
                        findButtonAt(event.x.toInt(), event.y.toInt())
                    } else {
                        0
                    }
                    centerPoint = viewCenterOnScreen
                    val bound = measureContent()
                    diagonal = calculateDiagonal(bound.width, bound.height)
                    // The reference scale for this gesture; each move adds only the change since
                    // the previous event.
                    previousScaleFactor =
                        RotationHelper.getScaleFactor(lastPoint, centerPoint, diagonal)
                }
                MotionEvent.ACTION_MOVE -> {

                    // Stops parent scrolling from taking over the gesture once the finger moves.
                    parent.requestDisallowInterceptTouchEvent(true)
                    currentPoint.set(event.rawX, event.rawY)
                    //移动距离大于指定值，才算移动
                    if (abs(event.rawX - downPoint.x) > touchSlop || abs(event.rawY - downPoint.y) > touchSlop) {
                        moved = true
                    }

                    //没有触摸到边框上的按钮
                    if (touchedButton == 0) {
                        val offsetX = event.rawX - lastPoint.x
                        val offsetY = event.rawY - lastPoint.y
                        if (isEditable) {
                            moveBy(offsetX, offsetY)
                        } else {
                            eventListener?.onDrag(this, offsetX, offsetY)
                        }
                    }
                    // Dragging the bottom-right button scales and rotates together: the change in
                    // scale factor is added to the model scale. The angle swept about centerPoint
                    // from lastPoint to currentPoint is added to the degree, which RotationHelper
                    // then snaps.
                    if (touchedButton == FrameButton.Location.RB) {
                        if (moved && isEditable) {
                            if (textModel.text.length > 0) {
                                currentScaleFactor =
                                    RotationHelper.getScaleFactor(currentPoint, centerPoint, diagonal)
                                val offset = currentScaleFactor - previousScaleFactor
                                textModel.scale = textModel.scale + offset
                                // setScaleValue runs before the 0.2 to 5 clamp below, so the
                                // requested layout may use an unclamped scale for this frame.
                                setScaleValue(textModel.scale)
                                previousScaleFactor = currentScaleFactor
                                if (textModel.scale < 0.2f) {
                                    textModel.scale = 0.2f
                                }
                                if (textModel.scale > 5f) {
                                    textModel.scale = 5f
                                }
                                textModel.degree =
                                    textModel.degree + RotationHelper.getRotationAngle(
                                        centerPoint,
                                        lastPoint,
                                        currentPoint
                                    )
                                textModel.degree = RotationHelper.snapTo90Degrees(context, textModel.degree)
                                setRotationDegrees(textModel.degree)
                            }
                        }
                    }
                    // Must come last, so the offsets and the angle above were measured from the
                    // previous event's point.
                    lastPoint[event.rawX] = event.rawY
                }
            }
        }
        if (event.action == MotionEvent.ACTION_UP) {
            // Lifting after a pinch only ends the pinch; no click or tap is reported.
            if (scaling) {
                scaling = false
            } else {
                if (!moved) {
                    if (touchedButton == FrameButton.Location.LT) {
                        ltButton?.let {
                            eventListener?.onButtonClick(this, it.action)
                        }
                    } else if (touchedButton == FrameButton.Location.RT) {
                        rtButton?.let {
                            eventListener?.onButtonClick(this, it.action)
                        }
                    } else if (touchedButton == FrameButton.Location.LB) {
                        lbButton?.let {
                            eventListener?.onButtonClick(this, it.action)
                        }
                    } else if (touchedButton == FrameButton.Location.RB) {
                        //旋转缩放按钮没有点击事件
                    } else {
                        // onTap fires on every tap. The first tap starts a 500 ms reset, and a
                        // second tap within 400 ms also fires onDoubleTap. E.g. taps at 0 and 350
                        // ms fire it; taps at 0 and 450 ms only reset the count.
                        eventListener?.onTap(this)
                        ++tapCount
                        if (tapCount == 1) {
                            firstTapTime = System.currentTimeMillis()
                            postDelayed({
                                tapCount = 0
                                secondTapTime = 0L
                                firstTapTime = secondTapTime
                            }, 500L)
                        } else if (tapCount == 2) {
                            secondTapTime = System.currentTimeMillis()
                            if (secondTapTime - firstTapTime < 400L) {
                                eventListener?.onDoubleTap(this)
                            }
                            tapCount = 0
                            secondTapTime = 0L
                            firstTapTime = secondTapTime
                        }
                    }
                } else {
                    //手指拖动之后不响应单击事件
                    if (isEditable) {
                        showControlsIfEnabled()
                    } else {
                        eventListener?.onDragEnd(this)
                    }
                    eventListener?.onEditEnd(this)
                }
            }
            // Cleared on every lift so the next gesture starts with no button and no movement.
            touchedButton = 0
            moved = false
        }
        return true
    }
    //</editor-fold>

    fun updateTextSizeRatio() {
        //换算旋转放大缩小时文字的宽度
        textModel.textSizeRatio = textModel.textSize / textModel.containerSize.width
    }

    /**
     * Replaces the list in place; the corner lookups and btnSize keep whatever they cached on
     * first use.
     */
    fun setFrameButtons(buttons: List<FrameButton>) {
        this.frameButtons.apply {
            clear()
            addAll(buttons)
        }
    }

    /**
     * The setters run with apply = false so no extra layout is requested. The view is then placed
     * so its measured box is centered on the model center; e.g. centerX 300 and measuredWidth 200
     * give left 200.
     */
    fun applyModelToView() {
        setRotationDegrees(textModel.degree)
        drawPaint.color = parseColor(textModel.color)
        setLineSpacingValue(textModel.lineSpacingMultiplier, false)
        setLetterSpacingValue(textModel.letterSpacing, false)
        setArrangementValue(textModel.arrangement, false)
        setAlignmentValue(textModel.alignment, false)
        setAlphaValue(textModel.alpha)

        val l = (textModel.centerX - measuredWidth / 2f).toInt()
        val t = (textModel.centerY - measuredHeight / 2f).toInt()
        layout(
            l, t,
            l + measuredWidth, t + measuredHeight
        )
        // The margins are written as well, so the FrameLayout parent keeps the same position on
        // its next layout; the cast throws if the parent uses another params type.
        val params = layoutParams as FrameLayout.LayoutParams
        params.leftMargin = l
        params.topMargin = t
        params.width = measuredWidth
        params.height = measuredHeight
        layoutParams = params
        // The model records the measured size, so saved data matches what is on screen.
        textModel.width = measuredWidth.toFloat()
        textModel.height = measuredHeight.toFloat()
    }

    /**
     * Returns a deep copy, so callers cannot change this view's model through the result.
     */
    override fun getWidgetData(): WidgetBaseModel {
        return Gson().fromJson(
            Gson().toJson(textModel),
            TextWidgetModel::class.java
        )
    }

    override fun setInteractiveState(interactive: Boolean) {
        textModel.isInteractive = interactive
    }

    override fun getInteractiveState(): Boolean {
        return textModel.isInteractive
    }

    fun setRotationDegrees(degree: Float) {
        // Kotlin's % keeps the sign: 370 gives 10 and -30 stays -30.
        rotation = degree % 360
    }

    /**
     * The pinch multiplies the model scale by each step's factor and clamps it to 0.2..5 (4.5 ×
     * 1.2 = 5.4 becomes 5). Buttons are hidden during the pinch and shown again when it ends, as
     * long as there is text.
     */
    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            eventListener?.onEditStart(this@TextWidgetView)
            return super.onScaleBegin(detector)
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            var handled = false
            if (isEditable) {
                if (textModel.text.length > 0) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    // Setting scaling pauses ACTION_DOWN and ACTION_MOVE handling until ACTION_UP
                    // clears it.
                    scaling = true
                    textModel.scale = textModel.scale * detector.scaleFactor
                    textModel.scale = max(0.2f, min(textModel.scale, 5.0f))
                    hideButtons()
                    setScaleValue(textModel.scale)
                    onRotationChanged(textModel.degree)
                    handled = true
                }
            }
            return handled
        }

        /**
         * onEditEnd is reported even when nothing was scaled, matching the onEditStart sent in
         * onScaleBegin.
         */
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            if (isEditable) {
                if (textModel.text.length > 0) {
                    showButtons()
                }
            }
            eventListener?.onEditEnd(this@TextWidgetView)
        }
    }

    companion object {
        /**
         * 20 sp converted to pixels, used only by measurePaint as the fixed reference size.
         */
        val TEXT_SIZE_DEFAULT = DimensionConverter.spToPx(20f)
    }

}
