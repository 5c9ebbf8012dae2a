// A small stand-in for Contour (app.cash.contour:contour, which no registry serves): a ViewGroup whose children
// are placed by an x and a y solver each (leftTo/topTo, with an optional widthOf/heightOf). The layout takes all
// the space it is given, or, after contourWidthWrapContent/contourHeightWrapContent, wraps its children and its
// padding. From Java the XInt/YInt results are plain ints.
package com.squareup.contour

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.squareup.contour.solvers.HasLeft
import com.squareup.contour.solvers.HasTop
import com.squareup.contour.solvers.SimpleAxisSolver
import com.squareup.contour.solvers.XAxisSolver
import com.squareup.contour.solvers.YAxisSolver
import com.squareup.contour.wrappers.ParentGeometry
import kotlin.math.max

open class ContourLayout(context: Context) : ViewGroup(context) {
    private val density: Float = context.resources.displayMetrics.density
    private val geometry = ParentGeometry(this)
    private var widthWrapContent = false
    private var heightWrapContent = false

    /** The solvers of one child; also the receiver of its layout lambdas. */
    class LayoutSpec(val x: XAxisSolver, val y: YAxisSolver, override val parent: ParentGeometry) :
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), LayoutContainer

    val Int.dip: Int get() = (density * this).toInt()
    val Int.xdip: XInt @JvmName("getXdip") get() = XInt(dip)
    val Int.ydip: YInt @JvmName("getYdip") get() = YInt(dip)

    fun contourWidthWrapContent() {
        widthWrapContent = true
    }

    fun contourHeightWrapContent() {
        heightWrapContent = true
    }

    fun leftTo(provider: LayoutContainer.() -> XInt): HasLeft = SimpleAxisSolver { provider().value }

    fun topTo(provider: LayoutContainer.() -> YInt): HasTop = SimpleAxisSolver { provider().value }

    fun View.layoutBy(x: XAxisSolver, y: YAxisSolver, addToViewGroup: Boolean = true) {
        val spec = LayoutSpec(x, y, geometry)
        val view = this
        // A child without an exact size is measured with both its specs; the result settles both axes.
        val measure = {
            view.measure(x.measureSpec(), y.measureSpec())
            x.onRangeResolved(view.measuredWidth)
            y.onRangeResolved(view.measuredHeight)
        }
        x.onAttach(spec, measure)
        y.onAttach(spec, measure)
        layoutParams = spec
        if (addToViewGroup && parent == null) addView(this)
    }

    fun View.applyLayout(x: XAxisSolver, y: YAxisSolver, addToViewGroup: Boolean = true) =
        layoutBy(x, y, addToViewGroup)

    @JvmName("right")
    fun View.right(): XInt = XInt(spec().x.max())

    @JvmName("width")
    fun View.width(): XInt = XInt(spec().x.range())

    @JvmName("centerX")
    fun View.centerX(): XInt = XInt(spec().x.mid())

    @JvmName("bottom")
    fun View.bottom(): YInt = YInt(spec().y.max())

    private fun View.spec(): LayoutSpec {
        require(parent === this@ContourLayout) { "Referencing view outside of ViewGroup." }
        return layoutParams as LayoutSpec
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) {
            val spec = getChildAt(i).layoutParams as LayoutSpec
            spec.x.clear()
            spec.y.clear()
        }
        var right = 0
        var bottom = 0
        if (widthWrapContent || heightWrapContent) {
            for (i in 0 until childCount) {
                val spec = getChildAt(i).layoutParams as LayoutSpec
                right = max(right, spec.x.max())
                bottom = max(bottom, spec.y.max())
            }
        }
        setMeasuredDimension(
            if (widthWrapContent) right + paddingRight else MeasureSpec.getSize(widthMeasureSpec),
            if (heightWrapContent) bottom + paddingBottom else MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val spec = child.layoutParams as LayoutSpec
            child.measure(spec.x.measureSpec(), spec.y.measureSpec())
            child.layout(spec.x.min(), spec.y.min(), spec.x.max(), spec.y.max())
        }
    }
}
