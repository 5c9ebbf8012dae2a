/*
 * Shows a sticker made of a background bitmap with a text child on top, inside an editor canvas.
 * On initialize it launches a coroutine that loads the bitmap, sizes the widget from the model or
 * from the screen width, and then adds and binds its children. addToEditor either attaches the
 * view to a parent at the model's zIndex, or, if it is already attached, copies the model and lays
 * out size, position, rotation and alpha. The scale field holds the last applied scale, so the
 * text child only ever receives the change between scales. Whether the view is editable depends on
 * forMakeTemplate and on the model's isInteractive flag.
 */
package app.flower

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.evrovex.puzzle.model.editor.FlowerModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel

import app.editor.util.ImageLoader
import app.editor.util.ViewCaptureHelper
import app.util.deepCopy
import app.util.ZIndexHelper
import app.puzzle.flower.FlowerWidget
import kotlinx.coroutines.launch

/**
 * 花字容器
 *
 */
class FlowerView(
    context: Context,
    flowerModel: FlowerModel,
    attrs: AttributeSet? = null,
) : FlowerWidget(context, flowerModel, attrs) {
    /**
     * 花字
     */
    private var textWidget: FlowerTextView2? = null

    private var imageView: ImageView? = null

    private var bitmap: Bitmap? = null

    /**
     * 是否用于模板制作
     */
    var forMakeTemplate = false

    private var scale: Float = 1.0f

    override fun onTextUpdated(text: String) {
        textWidget?.updateText(text)
    }

    override fun onInitialize() {
        // Order matters here: the bitmap must be loaded before initSize and setupView, which both
        // read it.
        launch {
            bitmap = loadBackgroundBitmap(context)
            initSize()
            setup()
            setupView()
        }
    }

    private fun addImageView(bitmap: Bitmap) {
        val imageView = ImageView(context)
        imageView.setImageBitmap(bitmap)
        this.imageView = imageView

        val lp = android.widget.FrameLayout.LayoutParams(
            flowerModel.width.toInt(),
            flowerModel.height.toInt()
        )
        lp.gravity = Gravity.CENTER
        addView(imageView, lp)
    }

    /**
     * 添加花字
     */
    private fun addTextWidget() {
        val textWidget = FlowerTextView2(context, flowerModel)
        this@FlowerView.eventListener?.let {
            textWidget.setOnEventListener(it)
        }
        this.textWidget = textWidget
        addView(this.textWidget)
    }

    /**
     * 应用相对上一次缩放的改变量。
     */
    private fun applyScale(newScale: Float) {
        // The text child gets a ratio, not an absolute scale: going from 1.0 to 1.5 passes 1.5,
        // then going from 1.5 to 3.0 passes 2.0.
        val deltaScale = newScale / scale
        this.scale = newScale
        textWidget?.setScale(deltaScale)
    }

    fun duplicate(): FlowerView {
        val flowerModel = flowerModel.deepCopy()
        // centerXY 偏移一下
        flowerModel.centerX += 30
        flowerModel.centerY += 30
        flowerModel.scale = 1f

        val flowerView = FlowerView(context, flowerModel)
        flowerView.id = View.generateViewId()
        return flowerView
    }

    override fun getWidgetData(): WidgetBaseModel {
        // Returns the result of deepCopy rather than the live flowerModel itself.
        return flowerModel.deepCopy()
    }

    /**
     * 初始化花字应有的尺寸
     */
    private fun initSize() {
        // Both sizes are checked after truncation, so a width of 0.5 counts as missing. Otherwise
        // the width is a third of the screen and the height keeps the bitmap's aspect ratio: a
        // 1080 screen gives 360, and a 200x100 bitmap (ratio 2) gives 180. The result is written
        // back to the model so that bindModel and addToEditor see it.
        if (flowerModel.width.toInt() != 0 && flowerModel.height.toInt() != 0) {
            initialWidth = flowerModel.width
            initialHeight = flowerModel.height
        } else {
            initialWidth = ViewCaptureHelper.getScreenSize(context).width / 3f
            // Needs the bitmap loaded, but only on this branch, where the model has no size.
            initialHeight = initialWidth / (bitmap!!.width * 1f / bitmap!!.height)

            with(flowerModel) {
                width = initialWidth
                height = initialHeight
            }
        }
    }

    private fun setupView() {
        // ViewGroups skip their own drawing by default; this turns drawing back on for this
        // container.
        setWillNotDraw(false)
        // The image is added before the text so the text sits above it in child order.
        bitmap?.let { addImageView(it) }
        addTextWidget()
        bindModel(flowerModel)
        // Reapplies the current state now that textWidget exists, because earlier calls had no
        // text child to reach.
        setEditable(isEditable)

    }

    override fun getInteractiveState(): Boolean = flowerModel.isInteractive

    override fun setInteractiveState(value: Boolean) {
        flowerModel.isInteractive = value
    }

    override fun onScaleChanged(scale: Float) {
        applyScale(scale)
    }

    override fun onRotationChanged(rotation: Float) {

    }

    override fun updateZIndex() {
        flowerModel.zIndex = ZIndexHelper.getZIndex(this)
    }

    /**
     * In template mode, or when the model is interactive, the flag is passed through; otherwise
     * both this view and the text are forced to not editable.
     */
    override fun setEditable(editable: Boolean) {
        if (forMakeTemplate) {
            // 用于模板制作器的编辑态
            super.setEditable(editable)
            textWidget?.setEditable(editable)

        } else {
            if (flowerModel.isInteractive) {
                // 可交互
                super.setEditable(editable)
                textWidget?.setEditable(editable)

            } else {
                // 不可交互
                super.setEditable(false)
                textWidget?.setEditable(false)
            }
        }
    }

    override fun setControlsVisible(active: Boolean) {
        super.setControlsVisible(active)
        textWidget?.showTip(active)
    }

    /**
     * 加载背景图片
     */
    suspend fun loadBackgroundBitmap(context: Context): Bitmap? {
        return ImageLoader.loadBitmapFromLocal(
            context,
            flowerModel.localBgImage,
            Size(Int.MIN_VALUE, Int.MIN_VALUE),
        )
    }


    /**
     * 根据 [flowerModel] 进行渲染
     */
    fun addToEditor(parent: ViewGroup, flowerModel: FlowerModel) {
        // If the view is not yet a child, it is added at an index equal to zIndex and the method
        // calls itself once, which then takes this branch.
        if (parent.indexOfChild(this) != -1) {
            this.flowerModel = flowerModel.deepCopy()
            textWidget?.setTextModel(this.flowerModel)
            // Set directly so later applyScale ratios are measured from this model's scale.
            scale = flowerModel.scale

            val width = flowerModel.width
            val height = flowerModel.height
            // The container is btnSize larger than the content. With centerX 500, width 200 and
            // btnSize 40, the width is 240 and the left margin is 380. With centerY 400 and height
            // 100, the height is 140 and the top margin is 330.
            val parentWidth = width + btnSize
            val parentHeight = height + btnSize
            val parentCenterX = flowerModel.centerX
            val parentCenterY = flowerModel.centerY - parentHeight.div(2)

            applyRotation(flowerModel.degree)
            applyAlpha(flowerModel.alpha)

            val lp = layoutParams as FrameLayout.LayoutParams
            lp.width = parentWidth.toInt()
            lp.height = parentHeight.toInt()
            lp.leftMargin = (parentCenterX - parentWidth.div(2)).toInt()
            lp.topMargin = parentCenterY.toInt()
            layoutParams = lp

            // 底图尺寸
            imageView?.let { imageView ->
                val lp = imageView.layoutParams
                // Uses the model size as is, whereas bindModel multiplies the initial size by the
                // scale.
                lp.width = width.toInt()
                lp.height = height.toInt()
                imageView.layoutParams = lp
            }

            textWidget?.applyLayout()
        } else {
            parent.addView(this, flowerModel.zIndex)
            addToEditor(parent, flowerModel)
        }
    }

    override fun bindModel(flowerModel: FlowerModel) {

        // 背景尺寸
        imageView?.let { imageView ->
            val lp = imageView.layoutParams
            // An initialWidth of 360 with scale 1.5 gives 540.
            lp.width = (initialWidth * flowerModel.scale).toInt()
            lp.height = (initialHeight * flowerModel.scale).toInt()
            imageView.layoutParams = lp
        }
    }


    companion object {

    }
}
