/*
 * Hosts three editing pages, fonts, style and spacing, in a ViewPager2 with icon-only tabs, and
 * passes page events on to a Callback host, the parent fragment first and then the activity. The
 * forwarding methods turn page events into Callback calls. bindTextModel goes the other way and
 * pushes a TextWidgetModel's current settings into each page. Both it and initViews need the
 * fragment's view to exist, since their view lookups are asserted non-null.
 */
package app.textedit

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import app.textedit.TextFragment.TextPagerAdapter
import app.res.ResourceIds
import app.util.DimensionConverter
import app.util.ColorParsingKt.parseColor
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.ColorModel
import com.evrovex.puzzle.model.Font
import com.evrovex.puzzle.model.editor.TextWidgetModel
import java.io.File

class TextEditFragment : BaseFragment() {

    /**
     * The forwarding methods below each call one of these; when no host implements Callback the
     * event is dropped.
     */
    interface Callback {
        fun onShadowStyle()
        fun onBoldOn()
        fun onAlphaSelected(alpha: Float)
        fun onStrokeWhite()
        fun onColorSelected(colorBean: ColorModel)
        fun onFontSelected(font: Font)
        fun onArrangementSelected(arrangement: Int)
        fun onSpacingSelected(spacing: Float)
        fun onLineSpacingSelected(spacing: Float)
        fun onAlignmentChanged(alignment: Int)

        fun onClose()
        fun onClearTextStyle()
        fun onSeekStart()
        fun onSeekStop()
        fun onStrokeBlack()
        fun onShadowOff()
        fun onBoldOff()
    }

    /**
     * Resolved once on first access and then kept, so the host is fixed from that point on.
     */
    private val callback: Callback? by lazy {
        (parentFragment as? Callback)
            ?: (activity as? Callback)
    }

    companion object {
        fun newInstance(): TextEditFragment {
            return TextEditFragment()
        }
    }

    private lateinit var pagerAdapter: TextPagerAdapter
    /**
     * List order fixes the page indices, 0 font, 1 style, 2 spacing; tabIcons and the casts in
     * bindTextModel depend on that same order.
     */
    private val fragments by lazy {
        // Pages restored by the system are reused so the list matches what the pager shows.
        val restored = childFragmentManager.fragments
        listOf(
            restored.firstOrNull { it is FontListFragment } ?: FontListFragment.newInstance(),
            restored.firstOrNull { it is TextStyleFragment } ?: TextStyleFragment.newInstance(),
            restored.firstOrNull { it is TextSpacingFragment } ?: TextSpacingFragment.newInstance()
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_custom_text

    /**
     * Holds views of the current view hierarchy only; it is cleared in onDestroyView so a
     * recreated view never receives stale references from it.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Pairs of unselected and selected icons, indexed by tab position.
     */
    private val tabIcons = listOf(
        R.drawable.ic_custom_text_font to
            R.drawable.ic_custom_text_font_selected,
        R.drawable.ic_color to
            R.drawable.ic_color_selected,
        R.drawable.ic_text_align to
            R.drawable.ic_text_align_selected
    )

    /**
     * If findViewById returns null, the return exits the whole function before getOrPut stores
     * anything, so misses are retried on the next call; because the cast is unchecked, a wrong T
     * fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<View?>(id) ?: return null
        } as T?
    }

    override fun initViews() {
        super.initViews()
        setupViewPager()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Each tab gets a 20dp ImageView showing the unselected icon for its position; updateTabIcon
     * swaps in the selected variant.
     */
    private fun setupViewPager() {
        pagerAdapter = TextPagerAdapter(this, fragments)

        val viewPager = findViewCached<ViewPager2>(ResourceIds.viewPager)!!
        viewPager.adapter = pagerAdapter

        val tabLayout = findViewCached<TabLayout>(ResourceIds.tabLayout)!!
        tabLayout.let {
            TabLayoutMediator(it, viewPager) { tab, position ->
                val imageView = ImageView(context).apply {
                    setImageResource(tabIcons[position].first)
                    layoutParams = ViewGroup.LayoutParams(
                        DimensionConverter.dpToPxInt(20),
                        DimensionConverter.dpToPxInt(20)
                    )
                }
                tab.customView = imageView
            }.attach()

            // The selection listener is added after attach and so misses the starting selection;
            // tab 0 is highlighted directly instead.
            it.getTabAt(0)?.let { tab -> updateTabIcon(tab, true) }

            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let { t -> updateTabIcon(t, true) }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let { t -> updateTabIcon(t, false) }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
    }

    /**
     * The cast assumes the custom view is the ImageView the mediator installed.
     */
    private fun updateTabIcon(tab: TabLayout.Tab, isSelected: Boolean) {
        tab.customView?.let { view ->
            (view as ImageView).setImageResource(
                if (isSelected) tabIcons[tab.position].second
                else tabIcons[tab.position].first
            )
        }
    }

    /**
     * Close is the only control wired here; the other events reach the host through the forwarding
     * methods below.
     */
    override fun setupListeners() {
        findViewCached<ImageButton>(ResourceIds.closeButton)!!.setOnClickListener {
            callback?.onClose()
        }
    }

    /**
     * Shows the font page without animation, then copies the model's font, style and layout values
     * into the pages; the safe casts skip any page whose type does not match.
     */
    fun bindTextModel(textModel: TextWidgetModel) {
        findViewCached<ViewPager2>(ResourceIds.viewPager)!!.setCurrentItem(0, false)

        // 字体设置
        (fragments[0] as? FontListFragment)?.scrollToFile(File(textModel.font))

        // 样式设置
        (fragments[1] as? TextStyleFragment)?.let { style ->
            style.selectColor(parseColor(textModel.color))
            style.updateStroke(textModel.isShowTextStroke, textModel.textStrokeColor)
            style.setOtherImageHighlightSafe(textModel.isBold)
            style.updateImageHighlightSafe(textModel.isShowTextShadow)
            // The seek bar receives alpha times 100, so an alpha of 0.4 becomes 40.
            style.setSeekProgress(textModel.alpha * 100)
        }

        // 排版设置
        (fragments[2] as? TextSpacingFragment)?.let { spacing ->
            spacing.setSeekProgress(textModel.letterSpacing, textModel.lineSpacingMultiplier)
            spacing.updateArrangement(textModel.arrangement)
            spacing.updateAlignment(textModel.alignment)
        }
    }

    fun onFontPicked(font: Font) {
        callback?.onFontSelected(font)
    }

    fun onSpacingChanged(spacing: Float) {
        callback?.onSpacingSelected(spacing)
    }

    fun onLineSpacingChanged(lineSpacing: Float) {
        callback?.onLineSpacingSelected(lineSpacing)
    }

    fun onColorPicked(colorBean: ColorModel) {
        callback?.onColorSelected(colorBean)
    }

    fun onBoldOn() {
        callback?.onBoldOn()
    }

    fun onAlphaChanged(alpha: Float) {
        callback?.onAlphaSelected(alpha)
    }

    fun onArrangementChanged(value: Int) {
        callback?.onArrangementSelected(value)
    }

    fun onShadowChanged() {
        callback?.onShadowStyle()
    }

    fun onStrokeWhite() {
        callback?.onStrokeWhite()
    }

    fun onBoldOff() {
        callback?.onBoldOff()
    }

    /**
     * The names differ from the Callback's: onStyleReset calls onClearTextStyle, and onShadowReset
     * calls onShadowOff.
     */
    fun onStyleReset() {
        callback?.onClearTextStyle()
    }

    fun onShadowReset() {
        callback?.onShadowOff()
    }

    fun onSeekStopped() {
        callback?.onSeekStop()
    }

    fun onStrokeBlack() {
        callback?.onStrokeBlack()
    }

    fun onSeekStarted() {
        callback?.onSeekStart()
    }

    fun onAlignmentChanged(value: Int) {
        callback?.onAlignmentChanged(value)
    }
}
