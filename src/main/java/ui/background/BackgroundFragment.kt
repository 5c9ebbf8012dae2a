/*
 * Shows a bottom panel with two swipeable pages, colors and textures, and keeps the tab row in
 * step with the ViewPager: a tap on a tab moves the pager, and the page-change listener then
 * restyles the tabs. The child list pages call the forward methods here, which pass each event on
 * to a Callback found on the parent fragment or the activity. The supportCustom flag comes from
 * the arguments in onViewCreated and reaches the texture page when that page is created.
 * setMaterialMode can change the flag later. Views looked up by id are cached for as long as the
 * view exists, and the cache is cleared in onDestroyView.
 */
package ui.background

import base.BaseFragment
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.res.ResourceIds
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Background
import com.evrovex.puzzle.model.ColorModel
import app.editor.adapter.FragmentListPagerAdapter

class BackgroundFragment : BaseFragment() {

    /**
     * Receives the events relayed from the child pages, plus the back button's onBackgroundHidden.
     */
    interface Callback {
        fun onColorPickerRequested(color: ColorModel)
        fun onCustomRequested()
        fun onBackgroundSelected(background: Background)
        fun onBackgroundHidden()
    }

    /**
     * The list order is fixed: index 0 is the color page and index 1 is the texture page.
     * clearSelections, setMaterialMode and the page listener all rely on those positions.
     */
    private val fragments: List<Fragment> by lazy {
        // supportCustom is read when this list is first built, so it must be set from arguments
        // before the pager adapter is created; otherwise the texture page gets false.
        // Pages restored by the system are reused so the list matches what the pager shows.
        val restored = childFragmentManager.fragments
        listOf(
            restored.firstOrNull { it is ColorListFragment } ?: ColorListFragment.newInstance(),
            restored.firstOrNull { it is TextureListFragment }
                ?: TextureListFragment.newInstance(supportCustom)
        )
    }

    /**
     * Built on first use in setupPager. It uses childFragmentManager, so the pages are children of
     * this fragment and their parentFragment is this class.
     */
    private val pagerAdapter: FragmentListPagerAdapter by lazy {
        FragmentListPagerAdapter(childFragmentManager, fragments)
    }

    // 优先使用 parentFragment，其次 activity
    private val callback: Callback? by lazy {
        // Resolved on first access and then kept. If neither host implements Callback, every
        // forward and the back-button notification do nothing.
        when {
            parentFragment is Callback -> parentFragment as Callback
            activity != null && activity is Callback -> activity as Callback
            else -> null
        }
    }

    /**
     * Stays false until onViewCreated reads the arguments or setMaterialMode sets it.
     */
    private var supportCustom: Boolean = false
    /**
     * Keyed by view id. It only holds views from the current view hierarchy.
     */
    private val cachedViews: MutableMap<Int, View> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that views from the destroyed hierarchy are not handed out after the view is
        // created again.
        cachedViews.clear()
    }

    companion object {
        /**
         * The flag goes into the arguments, so it is available again when the system recreates the
         * fragment.
         */
        fun newInstance(isSupportCustom: Boolean = false): Fragment {
            val fragment = BackgroundFragment()
            val bundle = Bundle().apply {
                putBoolean("arg_is_support_custom", isSupportCustom)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bottom_background
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before super.onViewCreated, so the value is already set while the base class runs
        // its setup.
        arguments?.let {
            supportCustom = it.getBoolean("arg_is_support_custom", false)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupListeners() {
        findViewCached<ImageButton>(ResourceIds.btnBack)!!.run {
            setOnClickListener { onBackButtonClick(it) }
        }
        findViewCached<RelativeLayout>(ResourceIds.rlColorTab)!!.run {
            setOnClickListener { onColorTabClick(it) }
        }
        findViewCached<RelativeLayout>(ResourceIds.rlTextureTab)!!.run {
            setOnClickListener { onTextureTabClick(it) }
        }

        findViewCached<ViewPager>(ResourceIds.viewPager)!!.run {
            // Both swipes and tab taps end up here, because setCurrentItem also reports the page
            // change. Positions other than 0 and 1 are ignored.
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> showColorTab()
                        1 -> showTextureTab()
                    }
                }
            })
        }
    }

    override fun initViews() {
        setupPager()
    }

    // 缓存 findViewById 的结果，视图销毁时清空
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(id: Int): T? {
        // A miss (null) is not cached, so later calls try the lookup again. With no view, the
        // method returns null and callers using !! throw.
        var field = cachedViews[id]
        if (field == null) {
            field = view?.findViewById(id)
            field?.let { cachedViews[id] = it }
        }
        return field as T?
    }

    /**
     * 清除子fragment的选择
     */
    private fun clearSelections() {
        (fragments[0] as? ColorListFragment)?.clearSelection()
        (fragments[1] as? TextureListFragment)?.clearSelection()
    }

    // ====== 事件回调 / UI 更新 ======

    private fun onBackButtonClick(view: View) {
        // The host is notified first, then the highlight is cleared on both pages.
        callback?.onBackgroundHidden()
        clearSelections()
    }

    private fun onColorTabClick(view: View) {
        // Only moves the pager; the tab styling follows through onPageSelected.
        findViewCached<ViewPager>(ResourceIds.viewPager)!!.setCurrentItem(0)
    }

    private fun onTextureTabClick(view: View) {
        findViewCached<ViewPager>(ResourceIds.viewPager)!!.setCurrentItem(1)
    }

    private fun showTextureTab() {
        findViewCached<ImageView>(ResourceIds.ivTextureIndicator)!!.visibility = View.VISIBLE
        findViewCached<ImageView>(ResourceIds.ivColorIndicator)!!.visibility = View.GONE
        // The selected tab's text gets the darker of the two colors and the other tab gets the
        // lighter one; showColorTab mirrors this.
        findViewCached<TextView>(ResourceIds.tvTextureTab)!!.setTextColor(Color.parseColor("#282828"))
        findViewCached<TextView>(ResourceIds.tvColorTab)!!.setTextColor(Color.parseColor("#989898"))
    }

    private fun showColorTab() {
        findViewCached<ImageView>(ResourceIds.ivColorIndicator)!!.visibility = View.VISIBLE
        findViewCached<ImageView>(ResourceIds.ivTextureIndicator)!!.visibility = View.GONE
        findViewCached<TextView>(ResourceIds.tvColorTab)!!.setTextColor(Color.parseColor("#282828"))
        findViewCached<TextView>(ResourceIds.tvTextureTab)!!.setTextColor(Color.parseColor("#989898"))
    }

    private fun setupPager() {
        // This first access creates the page list and the adapter, so supportCustom must already
        // hold its final value.
        findViewCached<ViewPager>(ResourceIds.viewPager)!!.adapter = pagerAdapter
    }

    /**
     * Material mode (photo editing) offers the picked-photo entry at the head of the textures; a
     * change after the texture list was built reloads it.
     */
    fun setMaterialMode(isMaterial: Boolean) {
        // Updates the field and the arguments, and the texture page if it exists. fragments[1]
        // forces the page list to be built if it is not built yet, and that build reads the new
        // supportCustom.
        supportCustom = isMaterial
        arguments?.putBoolean("arg_is_support_custom", isMaterial)
        (fragments[1] as? TextureListFragment)?.setSupportCustom(isMaterial)
    }

    // ====== 与 INTERFACE/子Fragment交互的转发接口 ======

    fun forwardColorChanged(color: ColorModel) {
        // A tapped color is passed on as onColorPickerRequested, not as a background selection.
        callback?.onColorPickerRequested(color)
    }

    fun forwardCustomRequest() {
        callback?.onCustomRequested()
    }

    fun forwardBackgroundChanged(background: Background) {
        callback?.onBackgroundSelected(background)
    }
}
