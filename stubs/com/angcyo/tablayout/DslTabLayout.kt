// A small stand-in for DslTabLayout (com.angcyo.tablayout), which no registry serves: lays its child
// views out as a row of tabs, one of them selected (the first by default). Tapping a tab or calling
// setCurrentItem selects it; a row wider than the layout can be dragged and scrolls to the selected tab.
package com.angcyo.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max

/**
 * The XML attributes are ignored and no indicator is drawn, where the library's DslTabLayout
 * styles itself from them and draws a tab indicator.
 */
open class DslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    val tabLayoutConfig = DslTabLayoutConfig()
    private var selectedIndex = -1
    private var contentWidth = 0
    private var lastX = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) {
        tabLayoutConfig.config()
        restyle()
    }

    /** Selects tab [index]; with [notify] the config's onSelectItemView may refuse it first. */
    @JvmOverloads
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        val view = getChildAt(index) ?: return
        if (notify && tabLayoutConfig.onSelectItemView(view, index, true, fromUser)) return
        selectedIndex = index
        restyle()
        scrollTo(((view.left + view.right - width) / 2).coerceIn(0, max(0, contentWidth - width)), 0)
    }

    private fun restyle() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isSelected = i == selectedIndex
            tabLayoutConfig.onStyleItemView(child, i, i == selectedIndex)
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), true, true) }
        if (selectedIndex < 0) selectedIndex = 0
        val index = indexOfChild(child)
        child.isSelected = index == selectedIndex
        tabLayoutConfig.onStyleItemView(child, index, index == selectedIndex)
    }

    override fun removeAllViews() {
        super.removeAllViews()
        selectedIndex = -1
        scrollTo(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = paddingLeft + paddingRight
        var height = 0
        val unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, unbounded, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            width += child.measuredWidth + lp.leftMargin + lp.rightMargin
            height = max(height, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        contentWidth = width
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        val inner = height - paddingTop - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            x += lp.leftMargin
            val top = paddingTop + lp.topMargin + (inner - lp.topMargin - lp.bottomMargin - child.measuredHeight) / 2
            child.layout(x, top, x + child.measuredWidth, top + child.measuredHeight)
            x += child.measuredWidth + lp.rightMargin
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = ev.x; dragging = false }
            MotionEvent.ACTION_MOVE -> if (contentWidth > width && abs(ev.x - lastX) > touchSlop) {
                dragging = true
                lastX = ev.x
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                scrollTo((scrollX + (lastX - event.x).toInt()).coerceIn(0, max(0, contentWidth - width)), 0)
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?) = p is LayoutParams

    override fun generateDefaultLayoutParams() = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?) = LayoutParams(context, attrs)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams) =
        if (p is MarginLayoutParams) LayoutParams(p) else LayoutParams(p)

    class LayoutParams : FrameLayout.LayoutParams {
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: MarginLayoutParams) : super(source)
        constructor(source: ViewGroup.LayoutParams) : super(source)
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    }
}
