/*
 * Shows a horizontally scrolling row of tabs, each an icon over a title. setTabs copies the Tab
 * list and builds one item view per tab into a single reused container, storing the Tab in that
 * view's tag. Clicks (onClick) and programmatic selection (selectTab, selectTabByTitle) read the
 * tag back, set each Tab's selected flag and call updateViewState to swap its icon and background.
 * The listener is called before the newly chosen tab's view is redrawn.
 */
package com.evrovex.puzzle.widget.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.children
import androidx.core.view.get
import com.evrovex.puzzle.R
import app.editor.util.GradientUtil
import app.util.ColorResolver
import app.util.DimensionConverter

class BottomNavigationBar : HorizontalScrollView, View.OnClickListener {

    /**
     * Holds both icon resources so updateViewState can swap between them without rebuilding the
     * item view.
     */
    class Tab {
        var title = ""
        var selected = false
        @DrawableRes
        var selectedIconRes: Int = 0
        @DrawableRes
        var unselectedIconRes: Int = 0

        /**
         * Relies on the layout built by setTabs: child 0 is the icon container and its child 0 is
         * the ImageView. A selected tab gets a solid rounded background with an 8 dp radius, and
         * an unselected one gets none.
         */
        fun updateViewState(viewGroup: ViewGroup) {
            val iconContainer = viewGroup.getChildAt(0) as ViewGroup
            val iconView = iconContainer[0] as ImageView

            iconView.setImageResource(if (selected) selectedIconRes else unselectedIconRes)
            viewGroup.setBackgroundDrawable(if(selected) GradientUtil.createSolidDrawable(Color.parseColor("#FFEEE6FF"), DimensionConverter.dpToPx(8f)) else null)
        }

        override fun toString(): String {
            return "Tab(title='$title', isSelected=$selected, selectedIconRes=$selectedIconRes, unSelectIconRes=$unselectedIconRes)"
        }
    }

    private val llTabsContainer: LinearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            // isFillViewport is not a LinearLayout property, so it resolves to this scroll view
            // and stretches the row to at least the viewport width.
            isFillViewport = true
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private var tabTextSize = 12f
    private var iconSize = Size(DimensionConverter.dpToPxInt(17), DimensionConverter.dpToPxInt(17))
    private var firstTabMarginStart = DimensionConverter.dpToPxInt(26)
    private var lastTabMarginEnd = DimensionConverter.dpToPxInt(26)
    private var tabMargin = DimensionConverter.dpToPxInt(22)
    private var tabPadding = DimensionConverter.dpToPxInt(12)

    var onTabClickListener: ((Tab, index: Int) -> Unit)? = null
    private var tabs = mutableListOf<Tab>()
    /**
     * Throws a NullPointerException when no tab is selected, including before setTabs runs.
     */
    val selectedTab: Tab get() {
        return tabs.firstOrNull {
            it.selected
        }!!
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        isHorizontalScrollBarEnabled = false
        setPadding(0, 0, 0, DimensionConverter.dpToPxInt(12))
    }

    /**
     * Removes all old views before rebuilding. The container is lazy and reused, so it must be
     * detached and emptied before it is added again.
     */
    fun setTabs(tabs: List<Tab>, listener: ((Tab, index: Int) -> Unit)?) {
        removeAllViews()
        llTabsContainer.removeAllViews()
        onTabClickListener = listener

        this.tabs.clear()
        this.tabs.addAll(tabs)

        addView(llTabsContainer)

        for (i in tabs.indices) {
            val tab = tabs[i]
            val tabItemView = LinearLayout(context).apply {
                tag = tab
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(tabPadding, DimensionConverter.dpToPxInt(5), tabPadding, DimensionConverter.dpToPxInt(5))
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // With three tabs: index 0 gets marginStart 26 dp, index 1 gets 22 dp, and
                    // index 2 gets 22 dp start and 26 dp end. With a single tab, index 0 matches
                    // the first branch, so it gets no end margin.
                    when (i) {
                        0 -> marginStart = firstTabMarginStart
                        tabs.indices.last -> {
                            marginStart = tabMargin
                            marginEnd = lastTabMarginEnd
                        }
                        else -> marginStart = tabMargin
                    }
                }
            }

            val iconContainer = FrameLayout(tabItemView.context)
            val iconView = ImageView(iconContainer.context).apply {
                setImageResource(if (tab.selected) tab.selectedIconRes else tab.unselectedIconRes)
            }

            val iconLayoutParams = FrameLayout.LayoutParams(iconSize.width, iconSize.height)
                .apply {
                    // The icon sits bottom-centred with 3 dp above and 4 dp below, which sets the
                    // gap above the title.
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    setMargins(0, DimensionConverter.dpToPxInt(3), 0, DimensionConverter.dpToPxInt(4))
                }

            iconContainer.addView(iconView, iconLayoutParams)

            val textView = TextView(context).apply {
                text = tab.title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize)
                setTextColor(ColorResolver.getColor(context, R.color.textTitle))
                includeFontPadding = false
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            tabItemView.addView(iconContainer, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
            tabItemView.addView(textView)

            tabItemView.setOnClickListener(this)

            llTabsContainer.addView(tabItemView)
        }
    }

    /**
     * Reads getChildAt(0), which is the tab container once setTabs has run. Tabs before the index
     * are deselected and redrawn as the loop goes. If the target is already selected, the return
     * leaves selectTab entirely, so tabs after it keep their state and the listener is not called.
     */
    fun selectTab(index: Int) {
        val tabsContainer = getChildAt(0) as ViewGroup
        tabsContainer.children.forEachIndexed { idx, view ->
            val tab = view.tag as Tab
            if (idx == index) {
                if (!tab.selected) {
                    onTabClickListener?.invoke(tab, index)
                    tab.selected = true
                } else {
                    return
                }
            } else {
                tab.selected = false
            }

            tab.updateViewState(view as ViewGroup)
        }
    }

    /**
     * An unknown title yields index -1, which deselects every tab without calling the listener.
     */
    fun selectTabByTitle(title: String) {
        val index = tabs.indexOfFirst { it.title == title }
        selectTab(index)
    }

    /**
     * Clicks on the selected tab are ignored, so the listener fires only when the selection
     * changes.
     */
    override fun onClick(view: View) {
        val tab = view.tag as Tab

        if (tab.selected) {
            return
        }

        // indexOf compares Tab objects by identity, since Tab does not override equals, so the
        // index matches this tab's position in the copied list.
        onTabClickListener?.invoke(tab, tabs.indexOf(tab))

        llTabsContainer.children.forEach { child ->
            val childTab = child.tag as Tab
            // Marks only the clicked view's tab as selected and redraws every item.
            childTab.selected = child == view
            childTab.updateViewState(child as ViewGroup)
        }
    }
}
