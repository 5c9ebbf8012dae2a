/*
 * Draws the button within its bounds, sized from the shorter side. It is clickable from the start,
 * so it takes taps as a click target.
 */
package com.evrovex.puzzle.widget.common.button

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The camera's round shutter button: a white disc inside a white ring.
 */
class CircularLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    init {
        isClickable = true
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        paint.style = Paint.Style.STROKE
        // The ring's width is 8% of the radius, and the ring is inset by that width. For example,
        // a 200 px view gives radius 100, stroke 8, ring radius 92 and disc radius 78.
        paint.strokeWidth = radius * 0.08f
        canvas.drawCircle(width / 2f, height / 2f, radius - paint.strokeWidth, paint)
        paint.style = Paint.Style.FILL
        canvas.drawCircle(width / 2f, height / 2f, radius * 0.78f, paint)
    }
}
