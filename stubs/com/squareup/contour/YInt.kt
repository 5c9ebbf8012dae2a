// A small stand-in for Contour (app.cash.contour:contour, which no registry serves): a resolved value on the y axis.
// From Java a YInt is a plain int; `of` stands for the value's constructor and `box` for its boxing, which Kotlin
// writes under names Java cannot call.
package com.squareup.contour

@JvmInline
value class YInt(val value: Int) {
    operator fun plus(other: YInt): YInt = YInt(value + other.value)

    companion object {
        @JvmStatic
        fun of(value: Int): Int = value

        @JvmStatic
        @JvmName("box")
        fun box(value: Int): YInt? = YInt(value)
    }
}
