/*
 * Stacks photos vertically inside a scrolling parent, with configurable outer and inner borders.
 * setPhotos loads each image in a coroutine on the main dispatcher, sizes it to the available
 * width while keeping its aspect ratio, records a PhotoEntry and adds a matching
 * ZoomRotateImageView child. onMeasure and onLayout both read the same photos list: the first
 * photo gets its full height, and each later one gets a strip of its height times
 * linesHeightRatio, with neighbours overlapping by a fixed pixel count. Children and photos must
 * stay in the same order, because layout pairs them by index.
 */
package app.stitch

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.core.util.component1
import androidx.core.util.component2
import app.editor.util.BitmapSizeHelper
import app.editor.util.ImageLoader
import app.scroll.ScrollContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import androidx.core.view.children

class StitchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), CoroutineScope {
    var outerBorderSize = 0
        set(value) {
            field = value
            requestLayout()
        }
    var innerBorderSize = 0
        set(value) {
            field = value
            requestLayout()
        }

    private var radius = 0f
    /**
     * Subtracted twice for each gap between photos: once from each later strip's height and once
     * from the step to the next top, which onMeasure matches with overlap * 2.
     */
    private var overlap = 1
    var linesHeightRatio = 0.3f

    override val coroutineContext get() = Dispatchers.Main + job

    /**
     * Coroutines started with launch run on the main thread under this job.
     */
    private var job: Job = Job()

    class PhotoEntry {
        var width = 0
        var height = 0
        var path = ""
        var bitmap: Bitmap? = null
    }

    private val photos = ArrayList<PhotoEntry>()

    private val scrollView: ScrollContainer? get() {
        // The walk starts at this view itself and returns the nearest ScrollContainer, or null if no
        // ancestor is one.
        for (view in generateSequence<View>(this) { it.parent as? View }) {
            if (view is ScrollContainer) {
                return view
            }
        }
        return null
    }

    fun updateLinesHeightRatio(lineHeightRatio: Float) {
        this.linesHeightRatio = lineHeightRatio
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        var y = outerBorderSize
        for (i in photos.indices) {
            val view = getChildAt(i)
            val photo = photos[i]
            val l = outerBorderSize
            val r = photo.width - outerBorderSize
            // Only the first photo is shown in full; the following ones show a strip scaled by linesHeightRatio
            val h = if (i == 0) photo.height else (photo.height * linesHeightRatio).toInt() - overlap
            view.layout(l, y, r, y + h)
            y += h + innerBorderSize - overlap
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var height = 0f
        for ((i, p) in photos.withIndex()) {
            val n = if (i == 0) p.height.toFloat() else p.height.toFloat() * linesHeightRatio
            height += n
        }
        // The outer border is added twice and the inner border once per gap, while each gap loses
        // two overlap pixels, matching the advances made in onLayout.
        height += (outerBorderSize * 2 + (photos.size - 1) * innerBorderSize).toFloat() - (photos.size - 1) * overlap * 2
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height.toInt())
    }

    fun setPhotos(paths: ArrayList<String>) {
        launch {
            paths.forEach { path ->
                val (width0, height0) = BitmapSizeHelper.getImageSize(File(path))
                val width = (parent as View).width
                // The height keeps the image's aspect ratio: a 2000x1000 image at a width of 1080
                // gives 540.
                val height = (this@StitchLayout.width.toFloat() * height0 / width0).toInt()
                val image = ImageLoader.loadBitmapFromLocal(context, path, Size(width, height))
                val photo = PhotoEntry().also {
                    it.width = width
                    it.height = height
                    it.path = path
                    it.bitmap = image
                }
                photos.add(photo)

                val view = ZoomRotateImageView(context).also { v ->
                    v.setImageBitmap(photo.bitmap)
                }
                // Child i gets layout params equal to the size of photos[i], so onLayout can pair
                // the two by index.
                addView(view, LayoutParams(photo.width, photo.height))
            }
            requestLayout()
        }
    }

    fun setRadius(radius: Int) {
        this.radius = radius.toFloat()
        // The radius reaches only ZoomRotateImageView children that exist now; views added later keep
        // their own radius.
        children.filterIsInstance(ZoomRotateImageView::class.java).forEach {
            it.setCornerRadius(this.radius)
        }
    }
}
