// A small stand-in for Contour (app.cash.contour:contour, which no registry serves): the parent's edges as seen by
// its children, inside its padding.
package com.squareup.contour.wrappers

import android.view.View
import com.squareup.contour.XInt
import com.squareup.contour.YInt

class ParentGeometry(private val view: View) {
    @JvmName("left")
    fun left(): XInt = XInt(view.paddingLeft)

    @JvmName("top")
    fun top(): YInt = YInt(view.paddingTop)
}
