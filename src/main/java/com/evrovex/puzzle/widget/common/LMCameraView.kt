/*
 * Adds a tap ring to the camera preview. onTouchEvent records where and when a touch starts, and
 * on release decides whether it was a short tap. If so, showIndicatorAt places the ring and
 * startIndicatorAnimation plays one shared ScaleAnimation. The animating flag, set and cleared by
 * that animation's listener, blocks new rings until the current one ends. Every touch event is
 * still passed on to CameraView.
 */
package com.evrovex.puzzle.widget.common

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import com.evrovex.puzzle.R
import com.otaliastudios.cameraview.CameraView
import app.util.DimensionConverter
import kotlin.math.abs

class LMCameraView : CameraView{

    private var indicator: View
    private val downPoint = PointF()
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var indicatorSize = DimensionConverter.dpToPxInt(50)

    private var animating = false
    private var downTime: Long = 0L

    /**
     * Shrinks to 65% on both axes around the indicator's centre (half its size), and one instance
     * is reused for every tap.
     */
    private var scaleAnimation = ScaleAnimation(1.0f, 0.65f, 1.0f, 0.65f, indicatorSize/2.0f, indicatorSize/2.0f)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        // Created here rather than at the declaration so it can use the constructor's context
        // before initIndicator adds it as a child.
        indicator = View(context)
        initIndicator()
    }

    private fun initIndicator() {
        val p = FrameLayout.LayoutParams(indicatorSize, indicatorSize)
        indicator.layoutParams = p
        indicator.setBackgroundResource(R.drawable.shape_circle_white_stroke)
        indicator.visibility = View.GONE
        addView(indicator)
    }

    private fun showIndicatorAt(event: MotionEvent) {
        val lp: FrameLayout.LayoutParams = indicator.layoutParams as FrameLayout.LayoutParams
        // Puts the ring's top-left corner 60 px left of and above the touch point, e.g. a tap at
        // (200, 300) gives margins (140, 240).
        lp.leftMargin = (event.x - 60f).toInt()
        lp.topMargin = (event.y - 60f).toInt()

        indicator.layoutParams = lp
        indicator.visibility = View.VISIBLE
        startIndicatorAnimation()
    }

    private fun startIndicatorAnimation() {
        scaleAnimation.duration = 300
        // setAnimationListener replaces the previous listener on each tap, and onAnimationEnd
        // hides the ring again.
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animation) {
                animating = false
                indicator.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        indicator.startAnimation(scaleAnimation)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downPoint.x = event.x
                downPoint.y = event.y
            }
            MotionEvent.ACTION_UP -> {
                // Example: down at (100, 100) and up at (104, 103) 400 ms later gives a larger
                // offset of 4, which counts as a tap when touchSlop is above 4.
                val xOffset = abs(event.x - downPoint.x)
                val yOffset = abs(event.y - downPoint.y)
                // a short tap that barely moved shows the focus indicator
                if (System.currentTimeMillis() - downTime < 1000 && xOffset.coerceAtLeast(yOffset) < touchSlop && !animating) {
                    showIndicatorAt(event)
                }
            }
        }

        return super.onTouchEvent(event)
    }
}
