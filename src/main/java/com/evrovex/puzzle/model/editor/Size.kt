/*
 * Plain mutable pair of integer width and height, both defaulting to 0.
 */
package com.evrovex.puzzle.model.editor

data class Size(
    var width: Int = 0,
    var height: Int = 0
)
