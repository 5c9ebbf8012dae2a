package app.flower

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.Gravity
import android.widget.FrameLayout
import app.stitch.FlowerEventListener
import app.util.ColorResolver
import app.util.DimensionConverter
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.editor.FlowerModel

/**
 * The text of a flower-text widget: a FlowerTextView placed over the flower's picture at the text
 * rect its model gives (ratios of the picture), with a dashed tip around it while the widget is
 * selected.
 */
@SuppressLint("ViewConstructor")
class FlowerTextView2(context: Context, private var textModel: FlowerModel) : FrameLayout(context) {
    private val textView = FlowerTextView(context, null, textModel)
    private var listener: FlowerEventListener? = null
    private var editable = false
    private var tipShown = false

    private val tipPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = DimensionConverter.dpToPx(1f)
        color = ColorResolver.getColor(context, R.color.viewBorder)
        pathEffect = DashPathEffect(floatArrayOf(DimensionConverter.dpToPx(4f), DimensionConverter.dpToPx(3f)), 0f)
    }

    init {
        // FrameLayout skips onDraw by default; without this line the dashed tip is never drawn.
        setWillNotDraw(false)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Starts at 0×0, centred in the parent, and applyLayout sets the real size at once.
        // Translation is measured from that centre.
        layoutParams = LayoutParams(0, 0, Gravity.CENTER)
        applyLayout()
    }

    fun setOnEventListener(listener: FlowerEventListener) {
        this.listener = listener
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    fun showTip(show: Boolean) {
        tipShown = show
        // Redraws so the tip appears or disappears at once.
        invalidate()
    }

    fun updateText(text: String) {
        textModel.text = text
        textView.setText(text)
    }

    fun setTextModel(textModel: FlowerModel) {
        this.textModel = textModel
        textView.updateModel(textModel)
    }

    /**
     * Scales the text by the change since the last call, e.g. 1.5 when the widget went from 2.0 to
     * 3.0, and lays the text rect out again.
     */
    fun setScale(deltaScale: Float) {
        textView.textSize *= deltaScale
        // Stored back so the model keeps the scaled size.
        textModel.textSize = textView.textSize
        applyLayout()
        // Order matters: the width is set before the lines are rebuilt, so they wrap at the new
        // width.
        textView.updateLayout((textModel.width * textModel.textWidthRatio).toInt())
        textView.buildTextLines()
        textView.invalidate()
    }

    /**
     * The text rect follows the picture's current size: its size and its offset from the
     * picture's centre are the model's ratios of that size.
     */
    fun applyLayout() {
        val width = textModel.width
        val height = textModel.height
        val lp = layoutParams as LayoutParams
        lp.width = (width * textModel.textWidthRatio).toInt()
        lp.height = (height * textModel.textHeightRatio).toInt()
        layoutParams = lp
        // The text wraps at this width.
        textModel.textWidth = lp.width.toFloat()
        textModel.textHeight = lp.height.toFloat()
        // The centre offset as a fraction of the picture, times its size. Example: left 0.1 and
        // width 0.4 put the centre at 0.3, so on a 1000 px picture translationX is (0.3 - 0.5) ×
        // 1000 = -200.
        translationX = (textModel.textLeftRatio + textModel.textWidthRatio / 2 - 0.5f) * width
        translationY = (textModel.textTopRatio + textModel.textHeightRatio / 2 - 0.5f) * height
        // Rotates about the view's own centre, which is the text rect's centre.
        rotation = textModel.textDegree
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (tipShown) {
            // The stroke is centred on the rect's edge, so insetting by half the stroke keeps the
            // whole line inside the view.
            val inset = tipPaint.strokeWidth / 2
            canvas.drawRect(inset, inset, width - inset, height - inset, tipPaint)
        }
    }
}
