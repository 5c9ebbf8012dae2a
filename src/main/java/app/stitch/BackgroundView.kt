/*
 * Shows a solid colour behind a full-size ImageView, plus an optional local image either stretched
 * as the ImageView's bitmap or tiled as its background drawable, and keeps a BackgroundWidgetModel
 * in step with what is shown. Setters write the model first and then start a coroutine that
 * decodes the image and applies it. Touches go through onTouchEvent, which reports a tap or a drag
 * to the listener and only starts a drag after the finger passes the touch slop. setupView runs
 * once, on the first attach.
 */
package app.stitch

import com.google.gson.Gson
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import constants.EditorConstants
import app.editor.util.ImageLoader
import app.util.ToastHelper
import app.util.ZIndexHelper
import app.util.ResourceUtilsKt.getFormattedString
import app.widget.InteractiveWidget
import app.widget.InteractiveWidgetHelper
import app.widget.ParentContainer
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Background
import com.evrovex.puzzle.model.editor.AspectRatio
import com.evrovex.puzzle.model.editor.BackgroundWidgetModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs

class BackgroundView(
    context: Context,
    backgroundModel: BackgroundWidgetModel,
    attrs: AttributeSet? = null
): FrameLayout(context, attrs), CoroutineScope, InteractiveWidget {

    companion object {
    }

    /**
     * Setters change this model in place, and getWidgetData returns a separate copy of it.
     */
    private val model = backgroundModel

    /**
     * Keeps setupView from running again on a later attach, because adding imageView a second time
     * would fail while it already has a parent.
     */
    private var initialized = false
    private var listener: FlowerEventListener? = null

    private val imageView = ImageView(context)
    private val job: Job = Job()

    /**
     * The last values give the delta for each move event, and the down values give the total
     * distance for the slop test. Raw screen coordinates stay stable while the view itself is
     * being moved.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f
    private var downRawX = 0f
    private var downRawY = 0f
    private var dragging = false

    /**
     * This is the device-scaled distance, in pixels, that a touch may travel before it counts as a
     * drag.
     */
    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    /**
     * Coroutines run on the main thread, so the ImageView can be updated directly once
     * decodeBitmap resumes. All loads share job as their parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun updateZIndex() {
        model.zIndex = ZIndexHelper.getZIndex(this)
    }

    override fun getInteractiveState(): Boolean {
        return model.isInteractive
    }

    // Deep copy of the model through a JSON round trip
    override fun getWidgetData(): WidgetBaseModel {
        return Gson().fromJson(Gson().toJson(model), BackgroundWidgetModel::class.java)
    }

    override fun setWidgetListener(listener: FlowerEventListener) {
        this.listener = listener
    }

    fun hasAspectRatio(): Boolean {
        return model.aspectRatio != null
    }

    /**
     * Clears both the tiled drawable and the bitmap, so neither display mode is left visible, and
     * sets the colour back to white.
     */
    fun reset() {
        model.bgId = ""
        model.image = ""
        model.localImage = ""
        model.repeat = false
        model.color = "#ffffff"
        setColor(model.color)
        imageView.background = null
        imageView.setImageBitmap(null)
    }

    private fun setupView() {
        tag = "backgroundView"
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        setOnClickListener {
            listener?.onTap(this)
        }

        setColor(model.color)

        // Loads from model.localImage, as bind and setTexture do.
        launch {
            val image = model.localImage
            if (!image.isBlank()) {
                // repeat picks the display mode: true tiles the image, false stretches it as a
                // bitmap.
                if (model.repeat) {
                    launch {
                        applyBitmap(decodeBitmap(image))
                    }
                } else {
                    launch {
                        imageView.setImageBitmap(decodeBitmap(image))
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!initialized) {
            setupView()
            initialized = true
        }

        (parent as? ParentContainer)?.notifyChildChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (parent as? ParentContainer)?.notifyChildChanged()
    }

    /**
     * Example with a slop of 8: down at x=100, then a move to 105 stays a tap. A move to 110 sets
     * dragging and sends dx=10, because lastRawX is still the down point. A following move to 115
     * sends dx=5. Returning true claims the whole gesture, so the move and up events keep
     * arriving.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                lastRawX = event.rawX
                lastRawY = event.rawY
                listener?.onEditStart(this)
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.rawX - downRawX) > touchSlop || abs(event.rawY - downRawY) > touchSlop) {
                    dragging = true
                }
                if (dragging) {
                    val dx = event.rawX - lastRawX
                    val dy = event.rawY - lastRawY
                    listener?.onDrag(this, dx, dy)
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    listener?.onDragEnd(this)
                    listener?.onRelease(this)
                } else {
                    listener?.onTap(this)
                }
                // Cleared after every up event so the next gesture starts as a tap.
                dragging = false
            }
        }

        return true
    }

    private suspend fun decodeBitmap(path: String) = ImageLoader.loadBitmapFromLocal(context, path, EditorConstants.defaultSize())

    // Tiled texture background
    private fun applyBitmap(bitmap: Bitmap) {
        val drawable = BitmapDrawable(resources, bitmap)
        drawable.let {
            it.setDither(true)
            it.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
        imageView.setBackgroundDrawable(drawable)
    }

    /**
     * Applies only the colour and image from the given model. Each branch clears the other display
     * mode first, and a blank path leaves the current image in place.
     */
    fun bind(backgroundModel: BackgroundWidgetModel) {
        setColor(backgroundModel.color)

        launch {
            val image = backgroundModel.localImage
            if (!image.isBlank()) {
                if (backgroundModel.repeat) {
                    imageView.setImageBitmap(null)
                    launch {
                        applyBitmap(decodeBitmap(image))
                    }
                } else {
                    imageView.background = null
                    launch {
                        imageView.setImageBitmap(decodeBitmap(image))
                    }
                }
            }
        }
    }

    fun setAspectRatio(ratio: AspectRatio?) {
        model.aspectRatio = ratio
    }

    fun setColor(color: String) {
        model.color = color
        setBackgroundColor(Color.parseColor(color))
    }

    override fun setEditable(editable: Boolean) {
        InteractiveWidgetHelper.setEditable(this, editable)
    }

    override fun setInteractiveState(interactive: Boolean) {
        model.isInteractive = interactive
    }

    /**
     * Moves to stretched mode: clears any tiled drawable and the texture id and turns repeat off,
     * while model.image is left unchanged.
     */
    fun setLocalImage(localImagePath: String) {
        imageView.background = null
        model.bgId = ""
        model.localImage = localImagePath
        model.repeat = false
        launch {
            imageView.setImageBitmap(decodeBitmap(model.localImage))
        }
    }

    /**
     * A null background clears the id, the URL and the path. Any exception from decoding or tiling
     * is caught and shown as a toast that includes its message, or an empty string if there is
     * none.
     */
    fun setTexture(background: Background?) {
        imageView.setImageBitmap(null)
        model.bgId = background?.id ?: ""
        model.image = background?.bgResUrl ?: ""
        model.localImage = background?.getBackgroundFile(context)?.path ?: ""
        model.repeat = true

        launch {
            try {
                val localImage = model.localImage
                applyBitmap(decodeBitmap(localImage))
            } catch (e: Exception) {
                ToastHelper.showToast(getFormattedString(R.string.error_message, e.message ?: ""))
            }
        }
    }

}
