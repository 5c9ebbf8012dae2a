// A small stand-in for Contour (app.cash.contour:contour, which no registry serves): the receiver of the layout
// lambdas, giving them the parent's geometry.
package com.squareup.contour

import com.squareup.contour.wrappers.ParentGeometry

interface LayoutContainer {
    val parent: ParentGeometry
}
