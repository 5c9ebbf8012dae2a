/*
 * Wraps a color string and converts it to an Android color int.
 */
package com.evrovex.puzzle.model

import android.graphics.Color

data class ColorModel(
    val color: String
) {
    /**
     * Color.parseColor throws IllegalArgumentException when the string is not a recognized color.
     */
    fun getIntColor(): Int {
        return Color.parseColor(color)
    }
}
