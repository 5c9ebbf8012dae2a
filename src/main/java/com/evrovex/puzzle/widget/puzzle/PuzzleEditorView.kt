/*
 * Each start method sets the mode, empties the canvas with resetCanvas and waits through fitCanvas
 * for the parent's size before adding views, so content is built only once canvasSize is known.
 * Widgets are this view's own children, and child order is their z order. The view registers
 * itself as each widget's listener and routes taps, drags and frame buttons to a single selection
 * held in selectedView and shown by the floating menu. Each change is bracketed in
 * EditorHistoryController, with a capture call before and a commit call after. Filters go to the
 * selected photo, or to all photos when none is selected.
 */
package com.evrovex.puzzle.widget.puzzle

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.core.view.doOnLayout
import app.editor.util.BitmapSizeHelper
import app.editor.util.ImageLoader
import app.editor.util.RotationHelper
import app.flower.FlowerView
import app.scroll.ScrollContainer
import app.stitch.BackgroundView
import app.stitch.FlowerEventListener
import app.stitch.ImageViewBase
import app.stitch.PhotoEditListener
import app.stitch.PhotoFrameView
import app.stitch.PhotoStitchView
import app.stitch.PuzzleImageView
import app.stitch.StickerView
import app.stitch.StitchLayout
import app.stitch.TextWidgetView
import app.stitch.ZoomRotateImageView
import app.util.BitmapFiltersKt.applyFilter
import app.util.ColorResolver
import app.util.ResourceUtilsKt.toHexColorString
import app.util.deepCopy
import app.widget.InteractiveWidget
import app.widget.ParentContainer
import app.widget.WidgetOverlayView
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Background
import com.evrovex.puzzle.model.ColorModel
import com.evrovex.puzzle.model.Filter
import com.evrovex.puzzle.model.Font
import com.evrovex.puzzle.model.Sticker
import com.evrovex.puzzle.model.editor.AspectRatio
import com.evrovex.puzzle.model.editor.BackgroundWidgetModel
import com.evrovex.puzzle.model.editor.FlowerModel
import com.evrovex.puzzle.model.editor.FrameButton
import com.evrovex.puzzle.model.editor.ImageWidgetModel
import com.evrovex.puzzle.model.editor.Layout
import com.evrovex.puzzle.model.editor.PhotoFrameWidgetModel
import com.evrovex.puzzle.model.editor.StickerWidgetModel
import com.evrovex.puzzle.model.editor.TemplateModel
import com.evrovex.puzzle.model.editor.TextWidgetModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel
import model.SessionItem
import constants.EditorConstants
import floating.FloatingActionMenu
import gson.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import puzzle.editor.history.EditorHistoryController
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * The editor canvas. It is sized to the mode's ratio inside its parent and holds the photos of the
 * mode (one photo, the cells of a layout, a long stitch or movie lines, or a template's page) with
 * the stickers, texts and flower texts laid over them. It is the listener of every widget it holds:
 * it keeps one widget selected, shows the floating action menu on it, records edits in the history
 * and tells the screen through its PhotoEditListener.
 */
class PuzzleEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ParentContainer, FlowerEventListener, CoroutineScope {

    /**
     * With a SupervisorJob, a failing cell load does not cancel the other loads launched in this
     * scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val history = EditorHistoryController(this)

    /**
     * Built by ViewInitializer on first use; since resetCanvas clears the selection and that hides
     * the menu, the first start method creates it.
     */
    private val floatingMenu: FloatingActionMenu by lazy(ViewInitializer(context))

    private var listener: PhotoEditListener? = null

    /**
     * Set by each start method. setCanvasRatio and the filter calls branch on it.
     */
    var funcType = EditorConstants.PHOTO_EDIT
        private set

    /** The canvas size the widgets' models are measured against. */
    var canvasSize = Size(0, 0)
        private set

    /** The scroller of a stitch taller than the canvas; null in the other modes. */
    var scrollView: ScrollContainer? = null
        private set

    var photoStitchView: PhotoStitchView? = null
        private set

    var stitchLayout: StitchLayout? = null
        private set

    var backgroundView: BackgroundView? = null
        private set

    /**
     * Empty outside layout puzzle. dispatchDraw and clearSelectionState walk it, so other modes
     * draw no cell borders.
     */
    private var layoutList: List<Layout> = emptyList()
    /**
     * Border sizes and the radius are stored as well as passed on, so layoutCells can reapply them
     * to cells created later.
     */
    private var outerBorder = 0
    private var innerBorder = 0
    private var radius = 0
    /**
     * The one widget whose frame shows, or null. It is written only by setActiveView,
     * clearSelectionState and onImageClick.
     */
    private var selectedView: InteractiveWidget? = null
    /**
     * True once the current round of typing has opened a history edit; it keeps every keystroke
     * from opening another.
     */
    private var textEditing = false

    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(R.dimen.view_border_width)
        color = ColorResolver.getColor(context, R.color.viewBorder)
    }

    init {
        setWillNotDraw(false)
    }

    /** The widgets' models as JSON, compared with the saved state to tell whether anything changed. */
    val editorData: String
        get() = GsonProvider.INSTANCE.createGson().toJson(widgets().mapNotNull { it.widgetData })

    fun setListenerAndBindAction(listener: PhotoEditListener) {
        this.listener = listener
        // Passes the history's undo and redo availability to the screen on each change.
        history.setOnChanged { canUndo, canRedo -> listener.onUndoRedoStateChanged(canUndo, canRedo) }
    }

    //<editor-fold desc="modes">
    /** Photo edit: the first photo fills a canvas of its own ratio, with a filter when one is given. */
    fun startPhotoBeauty(photos: List<String>, filterId: String = "") {
        funcType = EditorConstants.PHOTO_EDIT
        resetCanvas()
        // first() throws on an empty list, so at least one photo path is required.
        val path = photos.first()
        val size = BitmapSizeHelper.getImageSize(File(path))
        // The canvas takes the photo's own ratio; for example, a 3000 by 4000 photo gives 0.75.
        fitCanvas(size.width.toFloat() / size.height) {
            addBackground()
            val model = PhotoFrameWidgetModel(canvasSize)
            model.image = path
            val frame = PhotoFrameView(context, model)
            addPhotoFrame(frame, model)
            // Runs after the frame is added: it reads the image size again, recentres the frame
            // and resizes it.
            fitPhotoFrame(frame)
            // A blank id leaves the photo unfiltered.
            if (filterId.isNotBlank()) {
                frame.setFilter(Filter().apply { id = filterId })
            }
        }
    }

    /** Layout puzzle: one cell per Layout, on a canvas of the given ratio. */
    fun startLayoutPuzzle(ratio: Float, layouts: List<Layout>) {
        funcType = EditorConstants.LAYOUT_PUZZLE
        resetCanvas()
        fitCanvas(ratio) {
            addBackground()
            setLayoutList(layouts)
        }
    }

    fun setLayoutList(layouts: List<Layout>) {
        clearSelectionState()
        // The children are copied to a list before removal, so removing views does not disturb the
        // iteration.
        children.filterIsInstance<ImageViewBase>().toList().forEach { removeView(it) }
        layoutList = layouts
        layouts.forEach { layout ->
            val cell = ImageViewBase(context, layout)
            // A tap toggles this cell's selection through onCellTap.
            cell.setOnClickListener { onCellTap(cell) }
            addView(cell)
        }
        // Cells are given their layout rects before loading. The loads then run asynchronously in
        // this view's scope.
        layoutCells()
        children.filterIsInstance<ImageViewBase>().forEach { loadCell(it) }
    }

    /** Long stitch: the photos one under another at the canvas width, in a scroller. */
    fun setupPhotoStitch(photos: ArrayList<String>) {
        funcType = EditorConstants.LONG_PHOTO_STITCH
        resetCanvas()
        // With -1 the canvas takes the whole parent, and the stitch scrolls inside it rather than
        // being fitted.
        fitCanvas(-1f) {
            val stitch = PhotoStitchView(context)
            stitch.setWidgetListener(this)
            photoStitchView = stitch
            addScroller(stitch)
            // The photos are set only after the stitch has been laid out, when it has a width.
            stitch.doOnLayout { stitch.setPhotos(photos) }
        }
    }

    /** Movie lines: the first photo in full, then a strip of each next one. */
    fun setupMovieLinesStitch(photos: ArrayList<String>) {
        funcType = EditorConstants.MOVIE_LINES
        resetCanvas()
        fitCanvas(-1f) {
            val lines = StitchLayout(context)
            stitchLayout = lines
            addScroller(lines)
            lines.doOnLayout { lines.setPhotos(photos) }
        }
    }

    fun setMovieLineHeight(height: Float) {
        stitchLayout?.updateLinesHeightRatio(height)
    }

    /** Template: the template's widgets in z order; its photo frames take the photos in turn. */
    fun startTemplatePuzzle(template: TemplateModel, photos: ArrayList<String>) {
        funcType = EditorConstants.TEMPLATE
        resetCanvas()
        fitCanvas(template.size.width.toFloat() / template.size.height) {
            var photoIndex = 0
            // Models are added in ZIndexComparator order, so each later view sits above the
            // earlier ones.
            template.data.sortedWith(ZIndexComparator()).forEach { model ->
                model.setEditorSize(canvasSize)
                when (model) {
                    is BackgroundWidgetModel -> {
                        val view = BackgroundView(context, model)
                        backgroundView = view
                        view.setWidgetListener(this)
                        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    }
                    is PhotoFrameWidgetModel -> {
                        // Photos are handed out in turn and wrap around. With 2 photos and 3
                        // frames, the frames get photos 0, 1 and 0. With no photos, the template's
                        // own image stays.
                        if (photos.isNotEmpty()) model.image = photos[photoIndex++ % photos.size]
                        addPhotoFrame(PhotoFrameView(context, model), model)
                    }
                    is ImageWidgetModel -> {
                        // Only image widgets of type photoFrame take a photo, and they share the
                        // counter with the photo frames.
                        if (model.type == "photoFrame" && photos.isNotEmpty()) model.image = photos[photoIndex++ % photos.size]
                        addWidgetView(PuzzleImageView(context, model))
                    }
                    is StickerWidgetModel -> addWidgetView(StickerView(context, model))
                    is TextWidgetModel -> addWidgetView(TextWidgetView(context, model).apply { setFrameButtons(textFrameButtons()) })
                    is FlowerModel -> addWidgetView(FlowerView(context, model))
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="canvas">
    /**
     * Sizes the canvas to the ratio inside its parent once the parent has a size; a ratio of 0 or
     * less (the original ratio) takes the whole parent.
     */
    private fun fitCanvas(ratio: Float, then: () -> Unit) {
        // The parent must already be set and be a View; the cast throws otherwise.
        val host = parent as View
        // doOnLayout runs at once if the parent is already laid out, otherwise after its next
        // layout, so then() may run after the caller has returned.
        host.doOnLayout {
            val w = host.width
            val h = host.height
            val size = when {
                ratio <= 0f -> Size(w, h)
                // A parent wider than the ratio is fitted by height, otherwise by width. A 1080 by
                // 1600 parent gives 800 by 1600 at ratio 0.5, and 1080 by 1080 at ratio 1.
                w.toFloat() / h > ratio -> Size((h * ratio).toInt(), h)
                else -> Size(w, (w / ratio).toInt())
            }
            canvasSize = size
            layoutParams = LayoutParams(size.width, size.height, Gravity.CENTER)
            then()
        }
    }

    /**
     * Takes every view off the canvas and forgets the mode's views, so a start method builds from
     * nothing.
     */
    private fun resetCanvas() {
        clearSelectionState()
        setOnTouchListener(null)
        removeAllViews()
        scrollView = null
        photoStitchView = null
        stitchLayout = null
        backgroundView = null
        layoutList = emptyList()
    }

    private fun addScroller(content: View) {
        val scroll = ScrollContainer(context)
        scrollView = scroll
        scroll.addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun addBackground() {
        val view = BackgroundView(context, BackgroundWidgetModel(canvasSize).apply { setEditorSize(canvasSize) })
        backgroundView = view
        view.setWidgetListener(this)
        // Inserted at index 0, below the children already there; moveChild then keeps index 0 for
        // it.
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun addPhotoFrame(frame: PhotoFrameView, model: PhotoFrameWidgetModel) {
        frame.setWidgetListener(this)
        // The frame is sized from the model's pixel size on the current canvas.
        addView(frame, LayoutParams(model.width.toInt(), model.height.toInt()))
        if (model.image.isNotBlank()) {
            // The image is set after layout, once the frame has its size.
            frame.doOnLayout { frame.setImagePath(model.image) }
        }
    }

    /** The photo of photo edit keeps its ratio, centred in the canvas. */
    private fun fitPhotoFrame(frame: PhotoFrameView) {
        val model = frame.getWidgetModel()
        val size = BitmapSizeHelper.getImageSize(File(model.image))
        val fitted = RotationHelper.fitSizeToRatio(canvasSize.width, canvasSize.height, size.width.toFloat() / size.height)
        model.centerXRatio = 0.5f
        model.centerYRatio = 0.5f
        model.widthRatio = fitted.width.toFloat() / canvasSize.width
        // The fitted size is stored as fractions of the canvas, so setEditorSize can turn it back
        // into pixels for any canvas size.
        model.heightRatio = fitted.height.toFloat() / canvasSize.height
        model.setEditorSize(canvasSize)
        frame.layoutParams = LayoutParams(model.width.toInt(), model.height.toInt())
        frame.updateLayoutMargins()
    }

    fun setCanvasRatio(ratio: Float) {
        // Only photo edit and layout puzzle resize; every other mode ignores the call.
        if (funcType != EditorConstants.PHOTO_EDIT && funcType != EditorConstants.LAYOUT_PUZZLE) return
        fitCanvas(ratio) {
            backgroundView?.getWidgetData()?.setEditorSize(canvasSize)
            children.filterIsInstance<PhotoFrameView>().forEach {
                fitPhotoFrame(it)
                // The image is loaded again so it fills the frame's new size.
                it.setImagePath(it.getWidgetModel().image)
            }
            layoutCells()
        }
    }

    fun changeBackgroundRatio(aspectRatio: AspectRatio) {
        val background = backgroundView ?: return
        // Capture before and commit after bracket the ratio change as one history step.
        history.captureBackgroundState(backgroundView = background, beforeChangeView = this)
        background.setAspectRatio(aspectRatio)
        setCanvasRatio(aspectRatio.getRatio(context))
        history.commitBackgroundChange(backgroundView = background, afterChangeView = this)
    }

    fun changeAspectRatioTitle(aspectRatioTitle: String) {
        photoStitchView?.applyAspectRatio(aspectRatioTitle)
    }

    fun setBackgroundTexture(background: Background) {
        val view = backgroundView ?: return
        history.captureBackgroundState(backgroundView = view)
        view.setTexture(background)
        history.commitBackgroundChange(backgroundView = view)
    }

    fun setBackgroundColorModel(color: ColorModel) {
        val view = backgroundView ?: return
        history.captureBackgroundState(backgroundView = view)
        view.setColor(color.color)
        history.commitBackgroundChange(backgroundView = view)
    }

    /**
     * Each border goes to whichever mode view exists. layoutCells applies the stored value to
     * layout cells.
     */
    fun setOuterBorderSize(size: Int) {
        outerBorder = size
        photoStitchView?.setOuterBorderSize(size)
        stitchLayout?.outerBorderSize = size
        layoutCells()
    }

    fun setInnerBorderSize(size: Int) {
        innerBorder = size
        photoStitchView?.setInnerBorderSize(size)
        stitchLayout?.innerBorderSize = size
        layoutCells()
    }

    /**
     * Existing cells take the radius at once, and layoutCells reapplies it to cells placed later.
     */
    fun setRadius(radius: Int) {
        this.radius = radius
        photoStitchView?.setRadius(radius)
        stitchLayout?.setRadius(radius)
        children.filterIsInstance<ImageViewBase>().forEach { it.setCornerRadius(radius.toFloat()) }
        invalidate()
    }

    /** Places each cell on its Layout's rect, inside the borders. */
    private fun layoutCells() {
        children.filterIsInstance<ImageViewBase>().forEach { cell ->
            val layout = cell.layoutModel
            // Each layout recomputes its rect from the canvas size, then the outer and inner
            // borders, before the cell is placed on that rect.
            layout.initSize(canvasSize.width, canvasSize.height)
            layout.setOuterBorder(outerBorder.toFloat())
            layout.setInnerBorder(innerBorder.toFloat())
            val rect = layout.layoutRect
            cell.layoutParams = LayoutParams(rect.width().toInt(), rect.height().toInt()).apply {
                leftMargin = rect.left.toInt()
                topMargin = rect.top.toInt()
            }
            cell.setCornerRadius(radius.toFloat())
            // Asks the cell to place its image again once its new size is laid out.
            cell.setNeedInitImgPosAndSizeWhenLayoutChanged(true)
        }
        invalidate()
    }

    private fun loadCell(cell: ImageViewBase) {
        val layout = cell.layoutModel
        launch {
            // The unfiltered bitmap is stored and any filtered one dropped, so a newly loaded
            // photo starts without its filter applied.
            val bitmap = ImageLoader.loadBitmapFromLocal(context, layout.imagePath, Size(canvasSize.width, canvasSize.height))
            layout.withoutFilterBitmap = bitmap
            layout.applyFilterBitmap = null
            cell.setNeedInitImgPosAndSizeWhenLayoutChanged(true)
            cell.setImageBitmap(bitmap)
        }
    }

    private fun onCellTap(cell: ImageViewBase) {
        // Tapping the selected cell again deselects it.
        if (selectedView === cell) {
            deselect()
        } else {
            selectWidget(cell)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The selected cell's frame is drawn over the photos.
        layoutList.forEach { it.drawBorder(canvas, borderPaint, radius.toFloat()) }
    }
    //</editor-fold>

    //<editor-fold desc="widgets">
    private fun widgets(): List<InteractiveWidget> = children.filterIsInstance<InteractiveWidget>().toList()

    /**
     * The widget reports its events to this view and is added above every other child.
     */
    private fun addWidgetView(view: View) {
        (view as InteractiveWidget).setWidgetListener(this)
        addView(view)
    }

    /** A widget the user adds: recorded, then selected. */
    private fun addWidget(view: View) {
        addWidgetView(view)
        // The new widget is handed to the history once it is a child, then selected so its frame
        // and menu show.
        history.recordBeforeChange(view as InteractiveWidget)
        selectWidget(view)
    }

    /** A new widget sits in the middle of the canvas; its size comes from its content. */
    private fun centredModel(model: WidgetBaseModel): WidgetBaseModel {
        // Only the centre and the container size are set; the size is left to the model.
        model.containerSize = canvasSize
        model.centerX = canvasSize.width / 2f
        model.centerY = canvasSize.height / 2f
        return model
    }

    /** A photo frame of a template being made: the photo at its own size in the middle, movable while making. */
    fun addTemplatePhotoFrame(path: String) {
        val model = ImageWidgetModel(canvasSize)
        model.image = path
        model.centerXRatio = 0.5f
        model.centerYRatio = 0.5f
        addWidget(PuzzleImageView(context, model).apply {
            forMakeTemplate = true
            setPhotoFrameMode()
        })
    }

    fun addStickerFromFile(path: String) {
        val model = StickerWidgetModel(canvasSize)
        model.localImage = path
        centredModel(model)
        addWidget(StickerView(context, model))
    }

    /**
     * In preview mode a chosen sticker takes the place of the selected one; otherwise it is added.
     */
    fun applySticker(sticker: Sticker, isPreview: Boolean) {
        val model = StickerWidgetModel(canvasSize)
        model.stickerId = sticker.id
        model.image = sticker.resImg
        // The model keeps the sticker's id and resource image as well as the path of its local
        // file.
        model.localImage = sticker.getStickerFile(context).path
        model.disColor = sticker.disColor
        centredModel(model)
        val view = StickerView(context, model)
        val old = selectedView as? StickerView
        // The new sticker takes the old one's child index, keeping the z order, and the swap is
        // recorded as one history step. Without a selected sticker, a preview adds a new one like
        // a normal pick.
        if (isPreview && old != null) {
            val index = indexOfChild(old)
            removeView(old)
            view.setWidgetListener(this)
            addView(view, index)
            history.recordStickerSwap(this, old, view)
            selectWidget(view)
        } else {
            addWidget(view)
        }
    }

    fun addTextWidget(text: String) {
        val model = TextWidgetModel(canvasSize)
        model.text = text
        centredModel(model)
        val view = TextWidgetView(context, model)
        view.setFrameButtons(textFrameButtons())
        addWidget(view)
    }

    /** A flower chosen while a text is selected takes the text's place with its words; otherwise it is added. */
    fun addFlowerWidget(flower: FlowerModel) {
        // The picked flower is deep-copied, so edits to the new widget leave the picked model
        // unchanged.
        val model = flower.deepCopy()
        centredModel(model)
        val text = selectedView as? TextWidgetView
        if (text != null) {
            // The selected text's words move into the flower, which takes the text's child index.
            model.text = text.textModel.text
            val view = FlowerView(context, model)
            val index = indexOfChild(text)
            removeView(text)
            view.setWidgetListener(this)
            addView(view, index)
            history.recordTextAndFlowerChange(this, text, view)
            selectWidget(view)
        } else {
            addWidget(FlowerView(context, model))
        }
    }

    /**
     * Delete sits at top left and edit at top right. The scale and rotate handle at bottom right
     * has no button action.
     */
    private fun textFrameButtons() = listOf(
        FrameButton(resources, R.drawable.ic_frame_delete, FrameButton.Location.LT, EditorConstants.ButtonAction.DELETE),
        FrameButton(resources, R.drawable.ic_frame_edit, FrameButton.Location.RT, EditorConstants.ButtonAction.EDIT),
        FrameButton(resources, R.drawable.ic_frame_scale_or_rotation, FrameButton.Location.RB, null)
    )

    private fun deleteWidget(view: InteractiveWidget) {
        // The widget goes to the history while still a child, before it is removed.
        history.recordAfterChange(view)
        removeView(view as View)
        clearSelectionState()
        listener?.onViewDeselected(view)
    }

    private fun copyWidget(view: InteractiveWidget) {
        // Only these four widget kinds are copied; any other returns without adding anything. The
        // copy is added on top and selected.
        val copy: View = when (view) {
            is PuzzleImageView -> view.duplicate()
            is StickerView -> view.copySticker()
            is TextWidgetView -> view.copyView().apply { setFrameButtons(textFrameButtons()) }
            is FlowerView -> view.duplicate()
            else -> return
        }
        addWidget(copy)
    }

    /** Puts the photo of a path in the widget that asked for it. */
    fun replacePhoto(view: InteractiveWidget, path: String) {
        // Each kind takes the path its own way. Frames and stitch images change in place, and
        // cells reload. Image and sticker widgets are rebuilt from the updated model at the old
        // index.
        when (view) {
            is PhotoFrameView -> view.setImagePath(path)
            is ImageViewBase -> {
                view.layoutModel.imagePath = path
                loadCell(view)
            }
            is ZoomRotateImageView -> photoStitchView?.replaceImage(path)
            is PuzzleImageView -> {
                // The model is changed in place and shared with the new view, which takes the old
                // index and is selected.
                val model = view.getWidgetData() as ImageWidgetModel
                model.image = path
                val index = indexOfChild(view)
                removeView(view)
                val copy = PuzzleImageView(context, model)
                copy.setWidgetListener(this)
                addView(copy, index)
                selectWidget(copy)
            }
            is StickerView -> {
                val model = view.getWidgetData() as StickerWidgetModel
                model.localImage = path
                val index = indexOfChild(view)
                removeView(view)
                val copy = StickerView(context, model)
                copy.setWidgetListener(this)
                addView(copy, index)
                history.recordStickerSwap(this, view, copy)
                selectWidget(copy)
            }
        }
    }

    /** Puts picked photos, in order, into the page's photos, one each. */
    fun replacePhotos(items: List<SessionItem>) {
        // Views pair with items in child order, and zip stops at the shorter list. With 3 frames
        // and 5 photos, 3 frames are filled; with 5 frames and 3 photos, 2 keep their photo.
        children.filter { it is ImageViewBase || it is PhotoFrameView || it is PuzzleImageView }.toList()
            .zip(items).forEach { (view, item) -> replacePhoto(view as InteractiveWidget, item.path) }
    }

    /** Removes every photo frame of the page. */
    fun clearAllFrames() {
        clearSelectionState()
        // EditableViewPredicate decides which children go; the list is copied before any removal.
        children.filter(EditableViewPredicate).toList().forEach { removeView(it) }
    }
    //</editor-fold>

    //<editor-fold desc="selection">
    fun getCurrSelectedView(): InteractiveWidget? = selectedView

    fun getCurrSelectedStickerView(): StickerView? = selectedView as? StickerView

    fun getCurrSelectedZoomTextView(): TextWidgetView? = selectedView as? TextWidgetView

    fun getCurrEditImage(): PuzzleImageView? = selectedView as? PuzzleImageView

    /**
     * Selects without clearing first. A layout cell also marks its layout and redraws, so its
     * border shows.
     */
    fun setActiveView(view: InteractiveWidget) {
        selectedView = view
        view.setEditable(true)
        if (view is ImageViewBase) {
            view.layoutModel.isSelected = true
            invalidate()
        }
        showFloatingMenu(view)
        listener?.onViewSelected(view)
    }

    /**
     * Clearing first leaves the chosen widget as the only editable one.
     */
    fun selectWidget(view: InteractiveWidget) {
        clearSelectionState()
        setActiveView(view)
    }

    fun clearSelectionState() {
        // Every widget, layout and stitch image is deselected, not only the current one.
        selectedView = null
        widgets().forEach { it.setEditable(false) }
        layoutList.forEach { it.isSelected = false }
        photoStitchView?.clearSelection()
        floatingMenu.hide()
        invalidate()
    }

    private fun deselect() {
        val view = selectedView
        clearSelectionState()
        // The screen hears of a deselection only when something was selected.
        if (view != null) listener?.onViewDeselected(view)
    }

    fun refreshWidgets() {
        widgets().forEach {
            it.onWidgetRefresh()
            it.updateZIndex()
        }
        requestLayout()
    }

    /**
     * An attach or detach shifts the other children's indexes, so each widget updates its z index.
     */
    override fun notifyChildChanged() {
        widgets().forEach { it.updateZIndex() }
    }

    private fun showFloatingMenu(view: InteractiveWidget) {
        // Overlay widgets get the main actions, with the text flag for text and flower text. Photo
        // frames and stitch images get the image actions. Other widgets show no menu.
        val items = when (view) {
            is WidgetOverlayView -> FloatingActionMenu.createMainActions(context, view is TextWidgetView || view is FlowerView)
            is PhotoFrameView, is ZoomRotateImageView -> FloatingActionMenu.createImageActions(context, false)
            else -> return
        }
        floatingMenu.setItems(items)
        floatingMenu.onItemClickListener = { onFloatingAction(view, it.action) }
        // The menu is anchored only when the canvas sits in a FrameLayout.
        if (parent is FrameLayout) {
            floatingMenu.showAnchoredTo(view as View, this)
        }
    }

    /** What an item of the floating action menu does to the widget it shows on. */
    fun onFloatingAction(view: InteractiveWidget, action: Int) {
        when (action) {
            // Moves are child indexes: top is the last child, up and down step by one, and bottom
            // is index 0. moveChild clamps each of them.
            FloatingActionMenu.ActionType.ACTION_MOVE_TOP.value -> moveChild(view as View, childCount - 1)
            FloatingActionMenu.ActionType.ACTION_MOVE_UP.value -> moveChild(view as View, indexOfChild(view) + 1)
            FloatingActionMenu.ActionType.ACTION_MOVE_DOWN.value -> moveChild(view as View, indexOfChild(view) - 1)
            FloatingActionMenu.ActionType.ACTION_MOVE_BOTTOM.value -> moveChild(view as View, 0)
            FloatingActionMenu.ActionType.ACTION_COPY.value -> copyWidget(view)
            FloatingActionMenu.ActionType.ACTION_TEXT_EDIT.value -> listener?.onTextEditOpened(view)
            FloatingActionMenu.ActionType.ACTION_REPLACE.value -> listener?.onViewEdit(view)
            FloatingActionMenu.ActionType.ACTION_ROTATION.value -> when (view) {
                is ZoomRotateImageView -> view.animateRotate(90f)
                is PhotoFrameView -> view.rotateImage(90f)
            }
            FloatingActionMenu.ActionType.ACTION_FLIP.value -> when (view) {
                is ZoomRotateImageView -> view.flip()
                is PhotoFrameView -> view.flipHorizontal()
            }
            FloatingActionMenu.ActionType.ACTION_FILTER.value -> listener?.onPhotoFilterSelected(view)
        }
    }

    /** Moves a widget in the z order; the background stays at the bottom. */
    private fun moveChild(view: View, index: Int) {
        // With a background present, index 0 stays its own. With a background and 5 children, a
        // move to 0 becomes 1 and a move to 7 becomes 4.
        val lowest = if (backgroundView != null) 1 else 0
        val target = index.coerceIn(lowest, childCount - 1)
        // The old index is captured before and the new order committed after, as one history step.
        // refreshWidgets then updates each widget's z index.
        history.captureChildIndex(view)
        removeView(view)
        addView(view, target)
        history.commitChildOrder(view)
        refreshWidgets()
    }
    //</editor-fold>

    //<editor-fold desc="filters">
    /** The selected photo, or every photo of the page when none is selected. */
    private fun filterTargets(): List<InteractiveWidget> {
        val selected = selectedView
        if (selected != null) return listOf(selected)
        // With no selection, the EditableViewPredicate children come first, then the layout cells.
        return children.filter(EditableViewPredicate).map { it as InteractiveWidget }.toList() +
                children.filterIsInstance<ImageViewBase>().toList()
    }

    fun setFilter(filter: Filter) {
        // A long stitch keeps its photos inside photoStitchView, so the filter goes there instead
        // of to the children.
        if (funcType == EditorConstants.LONG_PHOTO_STITCH) {
            photoStitchView?.setFilter(filter)
            return
        }
        filterTargets().forEach { view ->
            when (view) {
                is PhotoFrameView -> view.setFilter(filter)
                is PuzzleImageView -> view.setFilter(filter)
                is ImageViewBase -> {
                    val file = filter.getFilterFile(context)
                    val layout = view.layoutModel
                    // The id and full intensity are stored even when the filter file is missing or
                    // the photo has not loaded. The filtered bitmap is made only when both exist.
                    layout.filterId = filter.id
                    layout.filterIntensity = 1f
                    view.setFilter(filter)
                    val source = layout.withoutFilterBitmap ?: return@forEach
                    if (!file.exists()) return@forEach
                    layout.filterBitmap = BitmapFactory.decodeFile(file.path)
                    // The filtered bitmap is kept beside the unfiltered one, so intensity changes
                    // and the compare button switch between them without reloading.
                    layout.applyFilterBitmap = applyFilter(source, context, layout.filterBitmap!!, 1f)
                    view.setImageBitmap(layout.applyFilterBitmap)
                }
            }
        }
    }

    fun setFilterIntensity(intensity: Float) {
        if (funcType == EditorConstants.LONG_PHOTO_STITCH) {
            photoStitchView?.setFilterIntensity(intensity)
            return
        }
        filterTargets().forEach { view ->
            when (view) {
                is PhotoFrameView -> view.setFilterIntensity(intensity)
                is PuzzleImageView -> view.setFilterIntensity(intensity)
                is ImageViewBase -> {
                    val layout = view.layoutModel
                    layout.filterIntensity = intensity
                    view.setFilterIntensity(intensity)
                    val source = layout.withoutFilterBitmap ?: return@forEach
                    // Without a filter bitmap from setFilter, only the stored intensity changes.
                    val filterBitmap = layout.filterBitmap ?: return@forEach
                    layout.applyFilterBitmap = applyFilter(source, context, filterBitmap, intensity)
                    view.setImageBitmap(layout.applyFilterBitmap)
                }
            }
        }
    }

    fun clearFilter() {
        if (funcType == EditorConstants.LONG_PHOTO_STITCH) {
            photoStitchView?.clearFilter()
            return
        }
        filterTargets().forEach { view ->
            when (view) {
                is PhotoFrameView -> view.clearFilter()
                is PuzzleImageView -> view.clearFilter()
                is ImageViewBase -> {
                    val layout = view.layoutModel
                    // Back to the unfiltered state: empty id, full intensity, no filter bitmaps,
                    // and the unfiltered photo shown.
                    layout.filterId = ""
                    layout.filterIntensity = 1f
                    layout.filterBitmap = null
                    layout.applyFilterBitmap = null
                    view.setFilter(null)
                    view.setImageBitmap(layout.withoutFilterBitmap)
                }
            }
        }
    }

    /** Shows the filtered photos again after showOriginalImage. */
    fun showFilteredImage() {
        if (funcType == EditorConstants.LONG_PHOTO_STITCH) {
            photoStitchView?.refreshCurrentFilter()
            return
        }
        // Cells without a filtered bitmap keep what they show.
        filterTargets().forEach { view ->
            when (view) {
                is PhotoFrameView -> view.showFilteredImage()
                is PuzzleImageView -> view.applyFilterOverlay()
                is ImageViewBase -> view.layoutModel.applyFilterBitmap?.let { view.setImageBitmap(it) }
            }
        }
    }

    /** Shows the photos without their filter while the compare button is held. */
    fun showOriginalImage() {
        if (funcType == EditorConstants.LONG_PHOTO_STITCH) {
            photoStitchView?.removeCurrentFilter()
            return
        }
        filterTargets().forEach { view ->
            when (view) {
                is PhotoFrameView -> view.showOriginalImage()
                is PuzzleImageView -> view.removeFilterOverlay()
                is ImageViewBase -> view.layoutModel.withoutFilterBitmap?.let { view.setImageBitmap(it) }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="text and sticker edits">
    private val selectedText: TextWidgetView? get() = selectedView as? TextWidgetView

    private val selectedFlower: FlowerView? get() = selectedView as? FlowerView

    /** Opens an edit of the selected widget in the history. */
    fun beginEdit() {
        // With nothing selected, neither this nor endEdit touches the history.
        selectedView?.let { history.captureWidgetSnapshot(it) }
    }

    /** Closes the edit that beginEdit opened. */
    fun endEdit() {
        selectedView?.let { history.commitReplacedWidget(it) }
        // Resets the flag, so the next typing opens a new edit.
        textEditing = false
    }

    fun endStickerEdit() {
        (selectedView as? StickerView)?.let { history.commitReplacedWidget(it) }
    }

    /** A new round of typing starts; its first change opens an edit. */
    fun resetTextEdit() {
        textEditing = false
    }

    fun beforeTextChangedEdit(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Only the first change of a round opens an edit, so a whole round of typing undoes as one
        // step.
        if (!textEditing && (selectedText != null || selectedFlower != null)) {
            textEditing = true
            beginEdit()
        }
    }

    fun onTextChangedEdit(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence becomes empty text.
        val text = s?.toString() ?: ""
        selectedText?.setText(text)
        selectedFlower?.let {
            it.flowerModel.text = text
            it.onTextUpdated(text)
        }
    }

    fun afterTextChangedEdit(s: Editable?) {
        selectedText?.requestLayout()
    }

    fun setTextBold(bold: Boolean) {
        selectedText?.setBold(bold)
        selectedFlower?.let {
            it.flowerModel.isBold = bold
            it.invalidate()
        }
    }

    fun setTextAlphaValue(progress: Int) {
        // Progress 0 to 100 becomes an alpha of 0 to 1; for example, 40 gives 0.4.
        selectedText?.setAlphaValue(progress / 100f)
    }

    fun setTextColor(color: ColorModel) {
        selectedText?.setColorValue(color.color)
        selectedFlower?.let {
            it.flowerModel.textColor = color.color
            it.invalidate()
        }
    }

    fun setTextStroke(color: Int) {
        selectedText?.showTextStroke(color)
    }

    fun setTextSpacing(spacing: Float) {
        selectedText?.setLetterSpacingValue(spacing)
    }

    fun setTextSize(size: Int) {
        selectedText?.let {
            // The size becomes a scale of the default text size; a size equal to TEXT_SIZE_DEFAULT
            // gives 1.
            it.textModel.scale = size / TextWidgetView.TEXT_SIZE_DEFAULT
            it.requestLayout()
        }
    }

    fun setTextScale(scale: Float) {
        selectedText?.let {
            it.textModel.scale = scale
            it.requestLayout()
        }
    }

    fun setTextRotation(degree: Float) {
        selectedText?.let {
            it.textModel.degree = degree
            it.setRotationDegrees(degree)
        }
    }

    fun setTextFont(font: Font) {
        selectedText?.setTypeface(font)
    }

    fun clearTextStyle() {
        selectedText?.apply {
            hideTextShadow()
            hideTextStroke()
            setBold(false)
        }
    }

    fun setStickerAlpha(alpha: Float) {
        (selectedView as? StickerView)?.applyAlpha(alpha)
    }

    /** Colours the selected sticker, text or flower text; with none selected, the canvas background. */
    fun applyColorToSelection(color: Int) {
        when (val view = selectedView) {
            // With nothing selected, the colour goes through setBackgroundColorModel and is
            // recorded in the history. Any other selected kind is left unchanged.
            null -> setBackgroundColorModel(ColorModel(toHexColorString(color)))
            is StickerView -> view.applyStickerColor(color)
            is TextWidgetView -> view.setColorValue(toHexColorString(color))
            is FlowerView -> {
                view.flowerModel.textColor = toHexColorString(color)
                view.invalidate()
            }
        }
    }
    //</editor-fold>

    fun undo() {
        // Selection is cleared first, so no frame or menu stays on a widget the history changes.
        clearSelectionState()
        history.undo()
    }

    fun redo() {
        clearSelectionState()
        history.redo()
    }

    //<editor-fold desc="widget events">
    override fun onEditStart(view: InteractiveWidget) {
        // A widget's own gesture brackets its edit: the start takes a snapshot, and the end
        // commits it and shows the menu again if the widget is selected.
        history.captureWidgetSnapshot(view)
    }

    override fun onEditEnd(view: InteractiveWidget) {
        history.commitReplacedWidget(view)
        if (view === selectedView) showFloatingMenu(view)
    }

    override fun onMoved(view: InteractiveWidget) {
        // The menu hides while a widget moves; onEditEnd shows it again.
        floatingMenu.hide()
    }

    /** A drag on a widget that is not selected picks it up. */
    override fun onDrag(view: InteractiveWidget, dx: Float, dy: Float) {
        if (view is WidgetOverlayView) {
            // Only overlay widgets move by drag.
            if (view !== selectedView) selectWidget(view)
            view.moveBy(dx, dy)
        }
    }

    override fun onDragEnd(view: InteractiveWidget) {
        listener?.onViewReleased(view)
    }

    override fun onRelease(view: InteractiveWidget) {
        listener?.onViewReleased(view)
    }

    override fun onTap(view: InteractiveWidget) {
        when {
            view is BackgroundView -> deselect()
            // A photo frame switches its own edit state on each tap.
            view is PhotoFrameView && !view.isEditing() -> deselect()
            // Tapping the selected widget again keeps it selected.
            view === selectedView -> Unit
            else -> selectWidget(view)
        }
    }

    override fun onDoubleTap(view: InteractiveWidget) {
        // A double tap is passed on as the screen's long-press event.
        listener?.onViewLongPressed(view)
    }

    override fun onAttached(view: InteractiveWidget) {
        view.updateZIndex()
    }

    override fun onButtonClick(view: InteractiveWidget, action: EditorConstants.ButtonAction) {
        when (action) {
            EditorConstants.ButtonAction.DELETE -> deleteWidget(view)
            // Edit opens the text editor for text and flower text, and the general edit for any
            // other widget.
            EditorConstants.ButtonAction.EDIT ->
                if (view is TextWidgetView || view is FlowerView) listener?.onTextEditOpened(view) else listener?.onViewEdit(view)
        }
    }

    override fun onBlankClick() {
        deselect()
    }

    override fun onImageClick(view: InteractiveWidget) {
        // In a long stitch the selection comes from the stitch view, not the widget that clicked.
        // It is shown without setActiveView, so no widget is set editable here.
        val selected = photoStitchView?.getSelectedImageView()
        if (selected == null) {
            deselect()
        } else {
            selectedView = selected
            showFloatingMenu(selected)
            listener?.onViewSelected(selected)
        }
    }

    override fun onImageSwap(first: InteractiveWidget, second: InteractiveWidget) {
        floatingMenu.hide()
    }

    override fun onImageResize(view: InteractiveWidget) {
        floatingMenu.hide()
    }
    //</editor-fold>
}
