/*
 * Shows a sticker picker with a horizontal row of brand tabs above a ViewPager2 of brand pages,
 * and a seek bar plus buttons whose events go to a Callback. The tab list and the pager are both
 * built on the brand list held by StickerBrandViewModel, which onCreate takes from
 * StickerPresenter. onCreate must run before either adapter is first used. When the presenter
 * updates the brand list, a LiveData observer refreshes both adapters and applies any pending
 * brand id. Tab clicks move the pager, and page changes highlight and scroll to the matching tab,
 * so the two stay in step.
 */
package app.sticker.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import app.editor.adapter.StickerBrandPagerAdapter
import app.editor.adapter.StickerBrandTabAdapter
import app.editor.util.GradientUtil
import app.editor.util.RotationHelper
import app.res.ResourceIds
import app.sticker.presenter.StickerPresenter
import app.sticker.view.StickerBrandView
import app.util.DimensionConverter
import app.util.ToastHelper
import app.editor.viewmodel.StickerBrandViewModel
import app.widget.StatusView
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Sticker
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

/**
 * As the StickerBrandView, it lets the presenter drive the loading, error and empty states through
 * statusView.
 */
class StickerFragment : BaseFragment(), StickerBrandView {

    /**
     * Maps a view id to the View found for it. It is cleared in onDestroyView so that a new view
     * hierarchy is looked up again rather than served from old entries.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private lateinit var viewModel: StickerBrandViewModel
    private lateinit var statusView: StatusView

    /**
     * Resolved once, on first use: the parent fragment is tried first, then the activity. If
     * neither implements Callback it stays null, and every forward below is then skipped by the
     * safe call.
     */
    private val callback: Callback? by lazy {
        (parentFragment as? Callback) ?: (activity as? Callback)
    }

    /**
     * Built with this fragment, and onCreate also calls setView(this) before reading its
     * viewModel.
     */
    private val controller by lazy {
        StickerPresenter(this)
    }

    /**
     * Both adapters take the brand list from viewModel, so they must not be touched before
     * onCreate has set it.
     */
    private val tabAdapter by lazy {
        StickerBrandTabAdapter(R.layout.rv_item_sticker_tab, viewModel.getBrands())
    }

    private val pageAdapter by lazy {
        StickerBrandPagerAdapter(this, viewModel.getBrands())
    }

    /**
     * Forwards the chosen sticker, then shows the seek label and bar so the controls appear once a
     * sticker is picked.
     */
    fun showSticker(sticker: Sticker) {
        callback?.onStickerChosen(sticker)
        (findCachedViewById(ResourceIds.seekLabel) as TextView).visibility = View.VISIBLE
        (findCachedViewById(ResourceIds.seekBar) as IndicatorSeekBar).visibility = View.VISIBLE
    }

    fun selectBrand(brandId: String) {
        // An id not (yet) in the list gives -1: it is kept pending and applied when the brands arrive.
        val position = viewModel.getBrands().indexOfFirst { it.brandId == brandId }
        if (position == -1) viewModel.setSelectedTab(brandId)
        (findCachedViewById(ResourceIds.stickerPager) as ViewPager2).setCurrentItem(position, true)
    }

    /**
     * Takes a 0..1 fraction and scales it to the bar's 0..100 range, the inverse of the division
     * in the seek listener: 0.35 becomes 35.
     */
    fun setSeekProgress(progress: Float) {
        (findCachedViewById(ResourceIds.seekBar) as IndicatorSeekBar).setProgress(progress * 100)
    }

    fun setControlsVisible(visible: Boolean) {
        // INVISIBLE rather than GONE, so the label and bar keep their layout space while hidden.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        (findCachedViewById(ResourceIds.seekLabel) as TextView).visibility = visibility
        (findCachedViewById(ResourceIds.seekBar) as IndicatorSeekBar).visibility = visibility
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views after the view is destroyed, so findCachedViewById never returns
        // views from a destroyed hierarchy.
        clearViewCache()
    }

    companion object {
        /**
         * The default here shows the custom button, but a fragment restored without arguments
         * reads false in onCreate.
         */
        fun newInstance(defaultSelectBrandId: String = "", showCustomButton: Boolean = true): StickerFragment {
            // Both values travel in the arguments Bundle so they are read back in onCreate.
            return StickerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DEFAULT_SELECT_BRAND_ID, defaultSelectBrandId)
                    putBoolean(ARG_IS_SHOW_CUSTOM_BUTTON, showCustomButton)
                }
            }
        }

        private const val ARG_DEFAULT_SELECT_BRAND_ID = "ARG_DEFAULT_SELECT_BRAND_ID"
        private const val ARG_IS_SHOW_CUSTOM_BUTTON = "ARG_IS_SHOW_CUSTOM_BUTTON"
    }

    /**
     * The exception is not shown. The error state's reload listener requests the brands again.
     */
    override fun onError(e: Exception) {
        statusView.showError()
    }

    override fun showToast(message: String) {
        ToastHelper.showToast(message)
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    /**
     * Ending the load switches statusView back to the wrapped content.
     */
    override fun hideLoading() {
        statusView.showContent()
    }

    // The brand tabs open no dialog.
    override fun showDialog(message: String) {
    }

    override fun dismissDialog() {
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_sticker

    /**
     * Listeners are attached before loadBrands is called at the end, so the first result already
     * reaches the observer.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun setupListeners() {
        statusView.onReloadListener = {
            controller.loadBrands()
        }
        // Any change to the brand list rebuilds both adapters in full, then looks for the pending
        // brand id in the new list.
        viewModel.getBrandsLiveData().observe(this) {
            tabAdapter.notifyDataSetChanged()
            pageAdapter.notifyDataSetChanged()
            val position = viewModel.getBrands().indexOfFirst {
                it.brandId == viewModel.getSelectedTab()
            }
            // Example: pending "b2" with brands [b1, b2, b3] gives position 1, so the pager
            // scrolls to page 1. If the id is absent, -1 is skipped and the id stays pending for
            // the next update.
            position.takeIf { it != -1 }?.let {
                (findCachedViewById(ResourceIds.stickerPager) as ViewPager2).setCurrentItem(it, true)
                // Clearing the pending id stops later list updates from jumping back to this
                // brand.
                viewModel.setSelectedTab("")
            }
        }
        // Clicks are ignored while RotationHelper disallows them. Otherwise the tab is highlighted
        // and the pager is moved to the same index.
        tabAdapter.setOnItemClickListener { adapter, _, position ->
            if (!RotationHelper.isClickAllowed()) {
                return@setOnItemClickListener
            }
            (adapter as StickerBrandTabAdapter).setSelectedPosition(position)
            (findCachedViewById(ResourceIds.stickerPager) as ViewPager2).currentItem = position
        }
        (findCachedViewById(ResourceIds.stickerPager) as ViewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Runs for swipes, tab clicks and programmatic moves alike, so the tab highlight
            // always follows the current page.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabAdapter.setSelectedPosition(position)
                (findCachedViewById(ResourceIds.brandTabList) as RecyclerView).smoothScrollToPosition(position)
            }
        })
        (findCachedViewById(ResourceIds.dismissButton) as FrameLayout).setOnClickListener {
            callback?.onDismissRequested()
        }
        (findCachedViewById(ResourceIds.secondaryButton) as FrameLayout).setOnClickListener {
            callback?.onStickerEngineRequested()
        }
        (findCachedViewById(ResourceIds.seekBar) as IndicatorSeekBar).setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                // Each callback gets the same 0..1 fraction.
                callback?.onSeekStarted(seekBar.progressFloat / 100)
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                callback?.onSeekFinished(seekBar.progressFloat / 100)
            }

            override fun onSeeking(seekParams: SeekParams) {
                callback?.onSeekChanging(seekParams.progressFloat / 100)
            }
        })
        (findCachedViewById(ResourceIds.customButton) as LinearLayout).setOnClickListener {
            callback?.onBackRequested()
        }
        // Started last, after the observer and listeners exist.
        controller.loadBrands()
    }

    /**
     * viewModel is set here, and the lazy adapters depend on it. The default brand id becomes the
     * pending tab. A missing show-custom-button flag reads false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller.setView(this)
        viewModel = controller.viewModel
        arguments?.let {
            viewModel.setSelectedTab(it.getString(ARG_DEFAULT_SELECT_BRAND_ID, ""))
            viewModel.setShowCustomButton(it.getBoolean(ARG_IS_SHOW_CUSTOM_BUTTON, false))
        }
    }

    /**
     * statusView is created first because the presenter's state callbacks use it.
     * updateCustomButton reads the flag stored in onCreate.
     */
    override fun initViews() {
        initStatusView()
        updateCustomButton()
        initTabList()
        initPager()
    }

    // Looks a view up in the fragment's root once and keeps it for later calls.
    fun findCachedViewById(id: Int): View? {
        // Returns null when the fragment has no view or the id is not found. Null is not cached,
        // so a later call tries the lookup again.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    private fun initStatusView() {
        // The loading, error and empty states are shown over the content with id llPageContent.
        statusView = StatusView.wrapFragmentContent(this, R.id.llPageContent)
    }

    private fun initPager() {
        (findCachedViewById(ResourceIds.stickerPager) as ViewPager2).adapter = pageAdapter
        (findCachedViewById(ResourceIds.stickerPager) as ViewPager2).offscreenPageLimit = 1
    }

    /**
     * Tabs get 19dp between items and 12dp at the left and right edges, with no top or bottom
     * edge.
     */
    private fun initTabList() {
        (findCachedViewById(ResourceIds.brandTabList) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findCachedViewById(ResourceIds.brandTabList) as RecyclerView).addItemDecoration(
            SpacingItemDecoration(
                Spacing(
                    horizontal = DimensionConverter.dpToPxInt(19),
                    edges = Rect(
                        DimensionConverter.dpToPxInt(12),
                        DimensionConverter.dpToPxInt(0),
                        DimensionConverter.dpToPxInt(12),
                        0
                    )
                )
            )
        )
        (findCachedViewById(ResourceIds.brandTabList) as RecyclerView).adapter = tabAdapter
    }

    /**
     * Shows or removes the custom button according to the view model, and gives it a fixed solid
     * fill with 4dp corner radius.
     */
    fun updateCustomButton() {
        (findCachedViewById(ResourceIds.customButton) as LinearLayout).visibility = if (viewModel.isShowCustomButton()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        (findCachedViewById(ResourceIds.customButton) as LinearLayout).background = GradientUtil.createSolidDrawable(
            Color.parseColor("#FFF2E0FD"),
            DimensionConverter.dpToPx(4f)
        )
    }

    override fun showEmpty() {
        statusView.showEmpty()
    }

    /**
     * The three seek methods receive the bar progress as a 0..1 fraction.
     */
    interface Callback {
        fun onStickerEngineRequested()
        fun onBackRequested()
        fun onStickerChosen(sticker: Sticker)
        fun onDismissRequested()
        fun onSeekFinished(progress: Float)
        fun onSeekChanging(progress: Float)
        fun onSeekStarted(progress: Float)
    }
}
