// A small stand-in for Contour (app.cash.contour:contour, which no registry serves): a solver anchored at its
// min edge. Values are worked out on first use and kept until the layout is measured again, so a child may
// refer to the edges of the children laid out before it.
package com.squareup.contour.solvers

import android.view.View
import com.squareup.contour.LayoutContainer
import com.squareup.contour.SizeMode
import com.squareup.contour.XInt
import com.squareup.contour.YInt

class SimpleAxisSolver(private val minLambda: LayoutContainer.() -> Int) : HasLeft, HasTop {
    private lateinit var container: LayoutContainer
    private lateinit var measure: () -> Unit
    private var sizeMode = SizeMode.Exact
    private var sizeLambda: (LayoutContainer.() -> Int)? = null
    private var min = Int.MIN_VALUE
    private var range = Int.MIN_VALUE

    override fun widthOf(mode: SizeMode, provider: LayoutContainer.() -> XInt): XAxisSolver {
        sizeMode = mode
        sizeLambda = { provider().value }
        return this
    }

    override fun heightOf(mode: SizeMode, provider: LayoutContainer.() -> YInt): YAxisSolver {
        sizeMode = mode
        sizeLambda = { provider().value }
        return this
    }

    override fun onAttach(parent: LayoutContainer, measure: () -> Unit) {
        container = parent
        this.measure = measure
    }

    override fun min(): Int {
        if (min == Int.MIN_VALUE) min = container.minLambda()
        return min
    }

    override fun mid(): Int = min() + range() / 2

    override fun max(): Int = min() + range()

    override fun range(): Int {
        if (range == Int.MIN_VALUE) {
            val size = sizeLambda
            // An exact size needs no measuring; otherwise the child is measured and reports back.
            if (size != null && sizeMode == SizeMode.Exact) range = container.size() else measure()
        }
        return range
    }

    override fun measureSpec(): Int {
        val size = sizeLambda ?: return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val mode = if (sizeMode == SizeMode.Exact) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST
        return View.MeasureSpec.makeMeasureSpec(container.size(), mode)
    }

    override fun onRangeResolved(range: Int) {
        this.range = range
    }

    override fun clear() {
        min = Int.MIN_VALUE
        range = Int.MIN_VALUE
    }
}
