package app.util

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import kotlin.math.sqrt

/**
 * A widget's z-index is its position among its parent's children; raise and lower lift a view above
 * its siblings while it is hovered without changing that order.
 */
object ZIndexHelper {
    /**
     * Returns -1 when the view has no ViewGroup parent.
     */
    fun getZIndex(view: View): Int = (view.parent as? ViewGroup)?.indexOfChild(view) ?: -1

    fun raise(view: View) {
        // 4dp of translationZ draws the view above siblings with lower elevation, and the child
        // order stays the same.
        view.translationZ = DimensionConverter.dpToPx(4f)
    }

    fun lower(view: View) {
        view.translationZ = 0f
    }

    fun getDistance(p1: PointF, p2: PointF): Float {
        val dx = p2.x - p1.x
        val dy = p2.y - p1.y
        return sqrt(dx * dx + dy * dy)
    }
}
