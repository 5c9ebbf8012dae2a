/*
 * Lays out a vertical strip of photos, one ZoomRotateImageView child per StitchPiece, and every
 * method pairs pieces[i] with getChildAt(i) by position. onMeasure and onLayout stack the pieces
 * with outer and inner borders and a small pixel overlap. Where a touch starts decides what
 * happens: on the selected piece's bottom strip this view resizes it, elsewhere on the selected
 * piece the child takes the gesture and a drop on another piece swaps their images, and a tap
 * toggles selection. Filter methods keep each piece's original, filter source and blended bitmaps
 * in step and push the shown one to the matching child.
 */
package app.stitch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.core.view.children

import app.editor.util.BitmapSizeHelper
import app.editor.util.ImageLoader
import app.scroll.ScrollContainer
import app.util.DimensionConverter
import app.util.ZIndexHelper
import app.util.BitmapFiltersKt.applyFilter
import app.util.ListUtilsKt.swap
import app.widget.InteractiveWidget

import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Filter

import kotlin.coroutines.CoroutineContext
import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.File

/**
 * Implements InteractiveWidget so that one FlowerEventListener receives blank clicks, image
 * clicks, resizes and swaps, and CoroutineScope so that photo loading runs on the main dispatcher
 * under scope.
 */
class PhotoStitchView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), CoroutineScope, InteractiveWidget {

    /**
     * Per-photo size, bitmap and hit-test state. Sizes are in pixels, and bounds and touchArea are
     * in this view's coordinates, rewritten by layoutBounds on every onLayout.
     */
    class StitchPiece {
        /**
         * setPhotos and replaceImage set originalWidth to the view's width at load time and
         * originalHeight to the decoded bitmap's height.
         */
        var originalWidth: Int = 0
        var originalHeight: Int = 0
        var displayWidth: Int = 0
        /**
         * Kept as a Float so that small per-event drag deltas add up in stretchHeight; after each
         * stretch it lies between 40dp and maxHeight.
         */
        var displayHeight: Float = 0f
        /**
         * Upper limit for displayHeight: the original height, or width / ratio after
         * updateForRatio.
         */
        var maxHeight: Int = 0
        var path: String = ""
        var filterId: String = ""
        /**
         * Strength passed to applyFilter. setFilter resets it to 1, setFilterIntensity overwrites
         * it, and removeCurrentFilter renders at 0 without changing it.
         */
        var intensity: Float = 1.0f

        // Bitmap decoded from the filter file
        var sourceBitmap: Bitmap? = null
        /**
         * Output of applyFilter on originalBitmap. Every place that shows a piece prefers this
         * over originalBitmap when it is non-null.
         */
        var blendedBitmap: Bitmap? = null
        var originalBitmap: Bitmap? = null
        val bounds: RectF = RectF()

        // Bottom strip of the piece that acts as the resize handle
        val touchArea: RectF = RectF()
        /**
         * toggleSelectionAt leaves at most one piece selected, and findSelectedPiece returns the
         * first selected one.
         */
        var selected: Boolean = false

        /**
         * Any earlier stretch is discarded. For example, ratio 16/9 with width 1080 gives
         * displayHeight 607.5 and maxHeight 607, while null restores the original height.
         */
        fun updateForRatio(ratio: Float?) {
            if (ratio == null) {
                displayWidth = originalWidth
                maxHeight = originalHeight
                displayHeight = maxHeight.toFloat()
            } else {
                displayWidth = originalWidth
                displayHeight = displayWidth / ratio
                maxHeight = displayHeight.toInt()
            }
        }

        /**
         * Clamps after adding, and the 40dp floor is checked last, so it wins if maxHeight is
         * below 40dp. For example, with maxHeight 600 and height 580, dy +50 gives 630 and then
         * 600; dy -700 gives 40dp.
         */
        fun stretchHeight(dy: Float) {
            displayHeight += dy
            if (displayHeight > maxHeight) {
                displayHeight = maxHeight.toFloat()
            }
            if (displayHeight < DimensionConverter.dpToPx(40f)) {
                displayHeight = DimensionConverter.dpToPx(40f)
            }
        }

        fun containsTouch(x: Float, y: Float): Boolean {
            return touchArea.contains(x, y)
        }

        fun boundsContain(x: Float, y: Float): Boolean {
            return bounds.contains(x, y)
        }

        /**
         * touchArea is the full-width bottom 30dp of bounds. Since stretchHeight keeps
         * displayHeight at 40dp or more, the strip normally fits inside the piece.
         */
        fun layoutBounds(l: Float, t: Float, r: Float, b: Float) {
            bounds.set(l, t, r, b)
            touchArea.set(l, b - DimensionConverter.dpToPxInt(30), r, b)
        }
    }

    /**
     * Order matters: onLayout stacks the pieces top to bottom in this order, and index i always
     * means child i.
     */
    private val pieces = ArrayList<StitchPiece>()

    /**
     * Width over height, set by applyAspectRatio. null means each photo keeps its own proportions.
     */
    var aspectRatio: Float? = null
    /**
     * outerBorder pads the left, top and bottom edges of the strip, and is also subtracted from
     * displayWidth on the right. innerBorder is the gap between pieces.
     */
    var outerBorder = 0
    var innerBorder = 0
    var cornerRadius = 0f
    /**
     * Set once the pointer goes touchSlop away from the down point on either axis. On ACTION_UP it
     * decides between a tap and a drag, and it is reset there.
     */
    private var moved = false

    // Drag-to-resize state
    private var dragging = false
    /**
     * Raw screen coordinates of ACTION_DOWN, used for the slop test. lastY is the previous raw Y
     * used for resize deltas.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Non-null only during a resize drag, so that onMeasure can count this piece at its maxHeight.
     */
    private var movingPiece: StitchPiece? = null

    private var listener: FlowerEventListener? = null
    /**
     * While true, both touch methods return true at once, so this view swallows every touch and
     * its children get none.
     */
    private var previewing = false

    /**
     * Every launch here runs on Dispatchers.Main plus this job, so cancelling it cancels pending
     * photo loads.
     */
    var scope: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    override fun setWidgetListener(listener: FlowerEventListener) {
        this.listener = listener
    }

    fun setPreviewing(previewing: Boolean) {
        this.previewing = previewing
    }

    init {
        setWillNotDraw(false)
    }

    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    private var aspectRatioTitle: String = ""
    /**
     * Pixels by which neighbouring pieces overlap; onLayout and onMeasure each subtract it twice
     * per gap.
     */
    var overlap = 1

    /**
     * Splits on ':' and returns w / h, so "4:3" gives 1.333. A part that is not a number gives
     * null, and a title with no colon gives w == h, which is 1. It compares the aspectRatioTitle
     * field, not title, so applyAspectRatio must assign that field first.
     */
    private fun parseAspectRatio(title: String): Float? {
        if (aspectRatioTitle == context.getString(R.string.pic_original_ratio)) return null
        val parts = title.split(":")
        val w = parts.first().toFloatOrNull()
        val h = parts.last().toFloatOrNull()
        return if (w != null && h != null) w / h else null
    }

    /**
     * This is the value onInterceptTouchEvent returns. When true, this view takes the gesture
     * itself; when false, the gesture is left to the child under the finger. It is reset to true
     * on every ACTION_UP.
     */
    var allowParentIntercept = true

    // Nearest scrolling ancestor
    private val scrollView: ScrollContainer?
        get() {
            // Walks up the ancestors on every access and returns the first ScrollContainer, or
            // null.
            var v: View? = parent as? View
            while (v != null) {
                if (v is ScrollContainer) return v
                v = v.parent as? View
            }
            return null
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a FrameLayout grandparent gets this listener, and it replaces any listener already
        // set there. onRootTouch consumes every event and reports each ACTION_UP as a blank click.
        val root = parent?.parent
        if (root is FrameLayout) {
            root.setOnTouchListener { v, ev -> onRootTouch(v, ev) }
        }
    }

    // 点击事件
    private fun onRootTouch(v: View, ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_UP -> listener?.onBlankClick()
        }
        return true
    }

    /**
     * The child that was last under the finger while a gesture that began on the selected piece
     * moves. It is used to raise and lower children as the finger crosses them, and cleared on
     * ACTION_UP.
     */
    private var pressedView: View? = null
    private val tempRect = Rect()

    private val strokeWidth = DimensionConverter.dpToPx(3f)

    /**
     * One Paint serves both the outline and the handle, so onDrawForeground sets its style before
     * each draw.
     */
    private val strokePaint by lazy {
        Paint().apply {
            isAntiAlias = true
            strokeWidth = this@PhotoStitchView.strokeWidth
            style = Paint.Style.STROKE
            color = Color.parseColor("#FF936AE7")
        }
    }

    /**
     * Drawn in the foreground so that the selection outline sits on top of the child images.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        val selected = pieces.firstOrNull { it.selected } ?: return

        // Insetting by half the stroke keeps the whole stroke inside bounds. For example, at 3dp
        // with density 3 the stroke is 9px and the inset is 4.5px.
        val left = selected.bounds.left + strokeWidth / 2
        val top = selected.bounds.top + strokeWidth / 2
        val right = selected.bounds.right - strokeWidth / 2
        val bottom = selected.bounds.bottom - strokeWidth / 2

        strokePaint.style = Paint.Style.STROKE
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, strokePaint)

        // The handle marks the resize strip. With displayWidth 1080 it is 194.4px wide, spans x
        // 442.8 to 637.2 and is 8dp tall, ending at the inset bottom edge.
        val handleWidth = selected.displayWidth * 0.18f
        val handleHeight = DimensionConverter.dpToPxInt(8)
        strokePaint.style = Paint.Style.FILL
        canvas.drawRect(
            selected.displayWidth / 2f - handleWidth / 2,
            bottom - handleHeight,
            selected.displayWidth / 2f + handleWidth / 2,
            bottom,
            strokePaint
        )
    }

    /**
     * Returning true sends this gesture to onTouchEvent, and Android then stops calling this
     * method for that gesture. The MOVE and UP branches below therefore only run while it keeps
     * returning false, which means while the child under a selected piece handles the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (previewing) return true
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX; downY = ev.rawY
                lastX = ev.rawX; lastY = ev.rawY
                val selected = findSelectedPiece()
                // Outside the selected piece, this view takes the gesture and the parent may
                // scroll. Inside it, parent scrolling is blocked; the resize strip goes to
                // onTouchEvent, and the rest of the piece goes to the child.
                if (selected == null || !selected.boundsContain(ev.x, ev.y)) {
                    allowParentIntercept = true
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    allowParentIntercept = selected.containsTouch(ev.x, ev.y)
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (abs(ev.rawX - downX) >= touchSlop || abs(ev.rawY - downY) >= touchSlop) {
                    moved = true
                }
                // Re-sent on every move because requestDisallowInterceptTouchEvent must be set
                // again during a gesture.
                parent.requestDisallowInterceptTouchEvent(!allowParentIntercept)

                //多指滑动不处理
                if (ev.pointerCount == 1 && getSelectedImageView() != null) {
                    // Cases: on the first entry onto another piece, raise it. When moving from one
                    // other piece onto a third, lower the previous one unless it is the selected
                    // view, then raise the new one. On returning to the selected view, lower the
                    // previous one.
                    val moveView = viewAt(ev.x.toInt(), ev.y.toInt())
                    if (getSelectedImageView() != moveView) { // 移到到其它图片上
                        if (pressedView == null) {
                            moveView?.let { ZIndexHelper.raise(it) }
                        } else if (pressedView != moveView) { // 移动到了最外层
                            if (pressedView != getSelectedImageView()) {
                                pressedView?.let {
                                    ZIndexHelper.lower(
                                        it
                                    )
                                }
                            }
                            moveView?.let { ZIndexHelper.raise(it) }
                        }
                    } else if (pressedView != getSelectedImageView()) { // 移回到原图
                        pressedView?.let { ZIndexHelper.lower(it) }
                    }
                    pressedView = moveView
                }
            }

            MotionEvent.ACTION_UP -> {
                val actionUpView = viewAt(ev.x.toInt(), ev.y.toInt())
                val selectedImageView = getSelectedImageView()

                if (actionUpView != selectedImageView) {
                    pressedView?.let { ZIndexHelper.lower(it) }
                }

                // selectedImageView was read before the toggle, so onImageClick receives the view
                // that was selected when the finger went down.
                if (!moved) {
                    toggleSelectionAt(ev.x, ev.y)
                    invalidate()
                    selectedImageView?.let { listener?.onImageClick(it) }
                } else if (ev.pointerCount == 1) {
                    // A single-finger drop onto a different child swaps the two images.
                    if (actionUpView != selectedImageView && actionUpView != null && selectedImageView != null) {
                        swapImages(actionUpView, selectedImageView)
                    }
                }
                moved = false
                allowParentIntercept = true
                pressedView = null
            }
        }
        return allowParentIntercept
    }

    /**
     * The pieces trade list positions while the views stay in place, so a shows b's former image
     * and b shows a's. Because the selected flag moves with its piece, the selection ends up on
     * a's position. Both children re-fit on the next layout, and requestLayout re-stacks the
     * swapped heights.
     */
    private fun swapImages(a: View?, b: ZoomRotateImageView) {
        // The cast assumes the view under the finger is a ZoomRotateImageView, and viewAt can return
        // any child.
        val i = pieces.indexOf(pieceFor(a as ZoomRotateImageView))
        val j = pieces.indexOf(pieceFor(b))
        swap(pieces, i, j)
        pieces[i].let { p ->
            a.setNeedInitImgPosAndSizeWhenLayoutChanged(true)
            a.setImageBitmap(p.blendedBitmap ?: p.originalBitmap)
        }
        pieces[j].let { p ->
            b.setNeedInitImgPosAndSizeWhenLayoutChanged(true)
            b.setImageBitmap(p.blendedBitmap ?: p.originalBitmap)
        }

        listener?.onImageSwap(b, a as InteractiveWidget)

        requestLayout()
    }

    /**
     * Also reached when no child consumed ACTION_DOWN. Resizing starts only if the down lands in
     * the selected piece's bottom strip.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (previewing) return true

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX; downY = event.rawY
                lastX = event.rawX; lastY = event.rawY
                val selected = findSelectedPiece()
                dragging = selected?.containsTouch(event.x, event.y) == true
            }

            MotionEvent.ACTION_MOVE -> {
                if (abs(event.rawX - downX) >= touchSlop || abs(event.rawY - downY) >= touchSlop) {
                    moved = true
                }
                // Drag to resize selected piece height
                findSelectedPiece()?.let { piece ->
                    if (dragging) {
                        // The height changes by the raw Y step since the last move. For example,
                        // lastY 500 and rawY 520 stretch the piece by 20px. lastY only advances
                        // while dragging.
                        movingPiece = piece
                        requestDisallowInterceptTouchEvent(true)
                        piece.stretchHeight(event.rawY - lastY)
                        notifyImageMoved()
                        requestLayout()
                        lastY = event.rawY
                        // While the last piece grows, the scroll container is scrolled to y = this
                        // view's height.
                        if (pieces.last() == piece) {
                            scrollView?.scrollTo(0, height)
                        }
                    }
                }
                getSelectedImageView()?.refreshMatrix()
            }

            // Unlike the intercept path, the listener here gets the view that is selected after
            // the toggle. requestLayout runs after movingPiece is cleared so that onMeasure drops
            // its maxHeight.
            MotionEvent.ACTION_UP -> {
                if (!moved) {
                    toggleSelectionAt(event.x, event.y)
                    invalidate()
                    getSelectedImageView()?.let { listener?.onImageClick(it) }
                }
                moved = false
                dragging = false
                movingPiece = null
                requestLayout()
            }
        }
        return true
    }

    /**
     * Trace with outerBorder 10, innerBorder 5, overlap 1 and heights 100 and 200: piece 0 spans
     * 10 to 110, currentY becomes 114, and piece 1 spans 114 to 313.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var currentY = outerBorder
        pieces.forEachIndexed { index, _ ->
            val child = getChildAt(index)
            val pic = pieces[index]
            pic.layoutBounds(
                outerBorder.toFloat(),
                currentY.toFloat(),
                pic.displayWidth - outerBorder.toFloat(),
                currentY.toFloat() + pic.displayHeight - if (index == 0) 0 else overlap
            )
            child.layout(
                pic.bounds.left.toInt(),
                pic.bounds.top.toInt(),
                pic.bounds.right.toInt(),
                pic.bounds.bottom.toInt()
            )
            // Advances by the laid-out height, which for every piece but the first is already
            // reduced by overlap, and then subtracts overlap again.
            currentY += pic.bounds.height().toInt() + innerBorder - overlap
        }
    }

    /**
     * Matches onLayout: with the numbers above, 20 + 300 + 5 - 2 = 323, which is 313 plus the
     * bottom outerBorder. During a drag, the moving piece counts at maxHeight, so the measured
     * height does not shrink while it is dragged shorter.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val totalHeight: Float
        if (movingPiece == null) {
            totalHeight = pieces.map { it.displayHeight }.sum()
        } else {
            totalHeight = pieces.map { if (it == movingPiece) it.maxHeight.toFloat() else it.displayHeight }.sum()
        }
        val finalHeight = outerBorder * 2 + totalHeight.toInt() + innerBorder * (pieces.size - 1) - overlap * (pieces.size - 1) * 2
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), finalHeight)
    }

    private fun findSelectedPiece(): StitchPiece? = pieces.firstOrNull { it.selected }

    /**
     * Each piece ends up selected only if it contains the point and was not already selected.
     * Tapping the selected piece therefore deselects it, tapping another piece moves the
     * selection, and tapping outside clears it. Callers pass view-local ev.x and ev.y, the same
     * space as bounds.
     */
    fun toggleSelectionAt(rawX: Float, rawY: Float) {
        pieces.forEach { piece ->
            piece.selected = piece.bounds.contains(rawX, rawY) && !piece.selected
        }
    }

    fun clearSelection() {
        pieces.forEach { it.selected = false }
        requestLayout()
    }

    /**
     * The coroutine reads width when it runs, so the view must already have a non-zero width. For
     * example, width 1080 and a 4000x3000 photo request 1080x810. Each call appends more pieces.
     */
    fun setPhotos(photos: ArrayList<String>) {
        launch {
            photos.forEach { path ->
                val file = File(path)
                val size = BitmapSizeHelper.getImageSize(file)
                val imgW = size.width
                val imgH = size.height

                val originalWidth = width
                val originalHeight = (originalWidth.toFloat() * imgH / imgW).toInt()

                val bitmap = ImageLoader.loadBitmapFromLocal(context, path, Size(originalWidth, originalHeight))
                val pic = StitchPiece()
                pic.originalWidth = originalWidth
                // Uses the decoded bitmap's height, which may differ from the requested 810.
                pic.originalHeight = bitmap.height
                pic.displayWidth = pic.originalWidth
                pic.maxHeight = pic.originalHeight
                pic.displayHeight = pic.maxHeight.toFloat()
                pic.path = path
                pic.originalBitmap = bitmap
                // The piece and its child are added in the same step, which keeps the indices
                // aligned. onLayout overrides the child's position.
                pieces.add(pic)
                val imageView = ZoomRotateImageView(context)
                imageView.setImageBitmap(bitmap)
                addView(imageView, LayoutParams(pic.displayWidth, pic.displayHeight.toInt()))
            }
            requestLayout()
        }
    }

    /**
     * Works on the selected piece; with no selection, the loaded bitmap goes unused. Sizes reset
     * to the new image's proportions, so any stretch is lost, and an existing filter source is
     * reapplied at the stored intensity.
     */
    fun replaceImage(path: String) {
        launch {
            val size = BitmapSizeHelper.getImageSize(File(path))
            val originalWidth = width
            val originalHeight = (originalWidth.toFloat() * size.height / size.width).toInt()

            val bitmap = ImageLoader.loadBitmapFromLocal(context, path, Size(originalWidth, originalHeight))
            findSelectedPiece()?.let { pic ->
                pic.originalWidth = originalWidth
                pic.originalHeight = bitmap.height
                pic.displayWidth = pic.originalWidth
                pic.maxHeight = pic.originalHeight
                pic.displayHeight = pic.maxHeight.toFloat()
                pic.path = path
                pic.originalBitmap = bitmap
                if (pic.sourceBitmap != null) {
                    pic.blendedBitmap = applyFilter(pic.originalBitmap!!, context, pic.sourceBitmap!!, pic.intensity)
                    pic.blendedBitmap!!.density = pic.originalBitmap!!.density
                }
                getSelectedImageView()?.let { iv ->
                    iv.setNeedInitImgPosAndSizeWhenLayoutChanged(true)
                    iv.setImageBitmap(pic.blendedBitmap ?: pic.originalBitmap)
                }
                requestLayout()
            }
        }
    }

    /**
     * Each piece's height is recomputed from the new ratio, discarding drag resizes, and each
     * child re-fits its current bitmap.
     */
    fun applyAspectRatio(title: String) {
        aspectRatioTitle = title
        aspectRatio = parseAspectRatio(title)
        pieces.forEachIndexed { index, piece ->
            piece.updateForRatio(aspectRatio)
            val child = getChildAt(index)
            if (child is ZoomRotateImageView) {
                child.setNeedInitImgPosAndSizeWhenLayoutChanged(true)
                // The filtered bitmap is kept after a ratio change when a filter is set.
                child.setImageBitmap(piece.blendedBitmap ?: piece.originalBitmap)
            }
        }
        requestLayout()
    }

    fun setInnerBorderSize(px: Int) {
        innerBorder = px
        requestLayout()
    }

    fun setOuterBorderSize(px: Int) {
        outerBorder = px
        requestLayout()
        // Posted so that resetFit runs after the layout pass requested above has given the
        // children their new sizes.
        post {
            forEachImageView { it.resetFit() }
        }
    }

    /**
     * Children get the radius for their clipping, and invalidate redraws the outline with it.
     */
    fun setRadius(radius: Int) {
        cornerRadius = radius.toFloat()
        forEachImageView { it.setCornerRadius(cornerRadius) }
        invalidate()
    }

    /**
     * With no selection, the filter applies to every child; otherwise it applies only to the
     * selected one. If the filter file is missing, the child's setFilter, filterId and intensity
     * still change, but the shown bitmap stays as it was.
     */
    fun setFilter(filter: Filter) {
        val iv = getSelectedImageView()
        if (iv == null) {
            forEachImageView { child ->
                child.setFilter(filter)
                val pic = pieceFor(child)
                pic.filterId = filter.id
                pic.intensity = 1f
                val orig = pic.originalBitmap ?: return@forEachImageView
                val file = filter.getFilterFile(context)
                if (!file.exists()) return@forEachImageView
                pic.sourceBitmap = BitmapFactory.decodeFile(file.path)
                pic.blendedBitmap = applyFilter(orig, context, pic.sourceBitmap!!, pic.intensity)
                pic.blendedBitmap!!.density = orig.density
                child.setImageBitmap(pic.blendedBitmap!!)
            }
        } else {
            iv.setFilter(filter)
            val pic = findSelectedPiece()
            if (pic != null) {
                pic.filterId = filter.id
                pic.intensity = 1f
                val orig = pic.originalBitmap
                if (orig != null) {
                    val file = filter.getFilterFile(context)
                    if (file.exists()) {
                        pic.sourceBitmap = BitmapFactory.decodeFile(file.path)
                        pic.blendedBitmap = applyFilter(orig, context, pic.sourceBitmap!!, pic.intensity)
                        pic.blendedBitmap!!.density = orig.density
                        iv.setImageBitmap(pic.blendedBitmap!!)
                    }
                }
            }
        }
    }

    /**
     * Targets the selected child, or every child when nothing is selected, and returns each one to
     * its original bitmap.
     */
    fun clearFilter() {
        val iv = getSelectedImageView()
        if (iv == null) {
            forEachImageView { child ->
                child.setFilter(null)
                val pic = pieceFor(child)
                pic.filterId = ""
                // blendedBitmap is cleared too, so code that prefers it, such as swapImages
                // and replaceImage, shows the original image.
                pic.sourceBitmap = null
                pic.blendedBitmap = null
                pic.intensity = 1f
                pic.originalBitmap?.let { child.setImageBitmap(it) }
            }
        } else {
            iv.setFilter(null)
            val pic = pieceFor(iv)
            pic.filterId = ""
            pic.sourceBitmap = null
            pic.blendedBitmap = null
            pic.intensity = 1f
            pic.originalBitmap?.let { iv.setImageBitmap(it) }
        }
    }

    /**
     * The intensity is stored even when the piece has no filter source, and later re-renders such
     * as replaceImage and refreshCurrentFilter use it.
     */
    fun setFilterIntensity(value: Float) {
        val iv = getSelectedImageView()
        if (iv == null) {
            forEachImageView { child ->
                child.setFilterIntensity(value)
                val pic = pieceFor(child)
                pic.intensity = value
                val src = pic.sourceBitmap ?: return@forEachImageView
                val orig = pic.originalBitmap ?: return@forEachImageView
                pic.blendedBitmap = applyFilter(orig, context, src, value)
                pic.blendedBitmap!!.density = orig.density
                child.setImageBitmap(pic.blendedBitmap!!)
            }
        } else {
            iv.setFilterIntensity(value)
            val pic = pieceFor(iv)
            pic.intensity = value
            val src = pic.sourceBitmap ?: return
            val orig = pic.originalBitmap ?: return
            pic.blendedBitmap = applyFilter(orig, context, src, value)
            pic.blendedBitmap!!.density = orig.density
            iv.setImageBitmap(pic.blendedBitmap!!)
        }
    }

    /**
     * Re-renders at the stored intensity, which restores a piece after removeCurrentFilter.
     */
    fun refreshCurrentFilter() {
        val iv = getSelectedImageView()
        if (iv == null) {
            forEachImageView { child ->
                val pic = pieceFor(child)
                val src = pic.sourceBitmap ?: return@forEachImageView
                val orig = pic.originalBitmap ?: return@forEachImageView
                pic.blendedBitmap = applyFilter(orig, context, src, pic.intensity)
                pic.blendedBitmap!!.density = orig.density
                child.setImageBitmap(pic.blendedBitmap!!)
            }
        } else {
            val pic = pieceFor(iv)
            val src = pic.sourceBitmap ?: return
            val orig = pic.originalBitmap ?: return
            pic.blendedBitmap = applyFilter(orig, context, src, pic.intensity)
            pic.blendedBitmap!!.density = orig.density
            iv.setImageBitmap(pic.blendedBitmap!!)
        }
    }

    /**
     * Renders at intensity 0 but keeps sourceBitmap, filterId and intensity, so
     * refreshCurrentFilter can bring the filter back.
     */
    fun removeCurrentFilter() {
        val iv = getSelectedImageView()
        if (iv == null) {
            forEachImageView { child ->
                val pic = pieceFor(child)
                val src = pic.sourceBitmap ?: return@forEachImageView
                val orig = pic.originalBitmap ?: return@forEachImageView
                pic.blendedBitmap = applyFilter(orig, context, src, 0f)
                pic.blendedBitmap!!.density = orig.density
                child.setImageBitmap(pic.blendedBitmap!!)
            }
        } else {
            val pic = pieceFor(iv)
            val src = pic.sourceBitmap ?: return
            val orig = pic.originalBitmap ?: return
            pic.blendedBitmap = applyFilter(orig, context, src, 0f)
            pic.blendedBitmap!!.density = orig.density
            iv.setImageBitmap(pic.blendedBitmap!!)
        }
    }

    /**
     * Maps the selected piece to the child at the same index. It returns null if nothing is
     * selected or that child is not a ZoomRotateImageView.
     */
    fun getSelectedImageView(): ZoomRotateImageView? {
        val selected = findSelectedPiece() ?: return null
        return getChildAt(pieces.indexOf(selected)) as? ZoomRotateImageView
    }

    /**
     * imageView must be a direct child; otherwise indexOfChild gives -1 and pieces[-1] throws.
     */
    private fun pieceFor(imageView: ZoomRotateImageView): StitchPiece {
        return pieces[indexOfChild(imageView)]
    }

    private fun forEachImageView(action: (ZoomRotateImageView) -> Unit) {
        children.forEach { if (it is ZoomRotateImageView) action(it) }
    }

    /**
     * The first child in child order wins. With innerBorder 0 and overlap 1, the shared row
     * belongs to both frames, and the upper piece is returned.
     */
    private fun viewAt(x: Int, y: Int): View? {
        for (child in children) {
            tempRect.set(child.left, child.top, child.right, child.bottom)
            if (tempRect.contains(x, y)) {
                return child
            }
        }
        return null
    }

    /**
     * Reports the selected child after each resize step of a drag.
     */
    private fun notifyImageMoved() {
        val iv = getSelectedImageView()
        if (iv != null) {
            listener?.onImageResize(iv)
        }
    }
}
