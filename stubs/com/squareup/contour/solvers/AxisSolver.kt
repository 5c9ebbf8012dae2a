// A small stand-in for Contour (app.cash.contour:contour, which no registry serves): the solvers that place a
// child on one axis. A solver starts at an edge (leftTo/topTo) and takes its size from widthOf/heightOf, or else
// from measuring the child.
package com.squareup.contour.solvers

import com.squareup.contour.LayoutContainer
import com.squareup.contour.SizeMode
import com.squareup.contour.XInt
import com.squareup.contour.YInt

interface AxisSolver {
    fun min(): Int
    fun mid(): Int
    fun max(): Int
    fun range(): Int
    fun measureSpec(): Int
    fun onAttach(parent: LayoutContainer, measure: () -> Unit)
    fun onRangeResolved(range: Int)
    fun clear()
}

interface XAxisSolver : AxisSolver
interface YAxisSolver : AxisSolver

interface HasLeft : XAxisSolver {
    fun widthOf(mode: SizeMode = SizeMode.Exact, provider: LayoutContainer.() -> XInt): XAxisSolver
}

interface HasTop : YAxisSolver {
    fun heightOf(mode: SizeMode = SizeMode.Exact, provider: LayoutContainer.() -> YInt): YAxisSolver
}
