package com.evrovex.puzzle.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.absoluteValue

/**
 * Wraps a sideways scrolling tab row inside a ViewPager2 or a bottom sheet: while the row can still
 * scroll the way the finger moves, the parents are kept from taking the gesture.
 */
class DSLTabNestedScrollableHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * The system's touch slop in pixels. Moves smaller than this in both axes do not decide the
     * direction.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var initialX = 0f
    private var initialY = 0f

    private fun canChildScroll(delta: Float): Boolean {
        val child = if (childCount > 0) getChildAt(0) else return false
        // A negative delta is a finger moving left, which scrolls the content towards its end
        // (direction 1). A positive delta checks direction -1.
        return child.canScrollHorizontally(if (delta < 0) 1 else -1)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        // This host never intercepts the gesture itself; it only tells its parents whether they
        // may.
        return super.onInterceptTouchEvent(e)
    }

    private fun handleInterceptTouchEvent(e: MotionEvent) {
        // Nothing to protect when the row cannot scroll either way.
        if (!canChildScroll(-1f) && !canChildScroll(1f)) return
        if (e.action == MotionEvent.ACTION_DOWN) {
            initialX = e.x
            initialY = e.y
            // On down, the parents are held off until a move shows which way the finger goes.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - initialX
            val dy = e.y - initialY
            // A mostly vertical move, or a sideways one past the row's end, goes to the parents.
            if (dx.absoluteValue > touchSlop || dy.absoluteValue > touchSlop) {
                if (dy.absoluteValue > dx.absoluteValue) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Parents stay held off only while the row can still scroll the way dx points.
                    parent.requestDisallowInterceptTouchEvent(canChildScroll(dx))
                }
            }
        }
    }
}
