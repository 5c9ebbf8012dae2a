// A small stand-in for Contour (app.cash.contour:contour, which no registry serves): how a given size is applied.
package com.squareup.contour

enum class SizeMode {
    Exact,
    AtMost
}
