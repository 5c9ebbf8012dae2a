// A small stand-in for Contour (app.cash.contour:contour, which no registry serves): a resolved value on the x axis.
// From Java an XInt is a plain int; `of` stands for the value's constructor and `box` for its boxing, which Kotlin
// writes under names Java cannot call.
package com.squareup.contour

@JvmInline
value class XInt(val value: Int) {
    operator fun plus(other: XInt): XInt = XInt(value + other.value)
    operator fun minus(other: XInt): XInt = XInt(value - other.value)
    operator fun div(other: Int): XInt = XInt(value / other)
    operator fun compareTo(other: XInt): Int = value.compareTo(other.value)

    companion object {
        @JvmStatic
        fun of(value: Int): Int = value

        @JvmStatic
        @JvmName("box")
        fun box(value: Int): XInt? = XInt(value)
    }
}
